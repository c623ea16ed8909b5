/*
 * Base action bar that inflates the layout named by layoutRes and binds its title, subtitle, icon,
 * up and menu views into protected fields. It also offers setters for those views. The constructor
 * calls the overridable initViews, so subclasses can change layoutRes or act on the bound views.
 * The up-button visibility and listener setters act on upWrapper, the clickable wrapper, not on
 * the text view.
 */
package com.miladex.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.base.ColorRes;
import com.miladex.util.ViewUtils;

public class ActionbarUser extends FrameLayout {

    /**
     * Subclasses change this by assigning it in their initViews before super.initViews(). A field
     * initializer in a subclass would run too late, after this constructor has already inflated
     * the layout.
     */
    protected int layoutRes = R.layout.actionbar_user;

    protected View upWrapper;
    protected View userProfile;
    protected TextView upButton;
    protected TextView titleTv;
    protected TextView subtitleTv;
    protected ImageView iconIv;
    protected ImageView menuButton;
    protected ListPopupWindow popupMenu;

    public ActionbarUser(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initViews();
    }

    public ActionbarUser(Context paramContext) {
        this(paramContext, null);
    }

    protected void initViews() {
        inflate(getContext(), layoutRes, this);

        upWrapper = findViewById(R.id.up_wrapper);
        upButton = (TextView)findViewById(R.id.up_bt);
        userProfile = findViewById(R.id.user_profile);
        titleTv = (TextView)findViewById(R.id.title_tv);
        subtitleTv = (TextView)findViewById(R.id.subtitle_tv);
        iconIv = (ImageView)findViewById(R.id.icon_iv);

        menuButton = (ImageView)findViewById(R.id.menu_bt);
        popupMenu = new ListPopupWindow(getContext(), null, R.attr.popupMenuStyle);
    }

    /**
     * Only the title colour changes: true picks ColorRes.onlineColor and false picks the offline
     * colour. The subtitle is left untouched.
     */
    public void setOnlineStatus(boolean online) {
        if (online) {
            titleTv.setTextColor(ColorRes.onlineColor);
        } else {
            titleTv.setTextColor(ColorRes.offlineColor);
        }
    }

    public void setUpButtonVis(int visibility) {
        ViewUtils.setVisibility(upWrapper, visibility);
    }

    public void setUpButtonListener(View.OnClickListener onClickListener) {
        upWrapper.setOnClickListener(onClickListener);
    }

    public void setUpButtonText(int textId) {
        upButton.setText(textId);
    }
}
