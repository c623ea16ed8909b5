/*
 * A settings row that shows an icon, a title, an optional subtitle and one trailing control: a
 * switch, a plan (buy) icon, a not-supported icon, a progress spinner or an edit button. The
 * setters decide which control is visible, and they interact. setBuyButtonVis swaps the plan icon
 * and the switch, setSupported overrides both and later restores the buy state, and setLoadingVis
 * hides the switch and the not-supported icon. The flags userOnline and supported, together with
 * the current visibilities, decide what a tap on the row does in onRowClicked. The switch carries
 * the row's id as its tag, and onBuyClicked uses that tag to pick its subscription arguments.
 */
package com.miladex.main.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.kyleduo.switchbutton.SwitchButton;
import com.miladex.base.DeviceConfig;
import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;
import com.miladex.billing.PurchaseManager;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.DialogFactory;
import com.miladex.util.Navigator;
import com.miladex.util.ViewUtils;

public class CheckedTextRow extends LinearLayout {

    @BindView(R.id.icon)
    ImageView _iconIv;

    @BindView(R.id.checkedbox_row)
    LinearLayout _checkedBoxRow;

    @BindView(R.id.title_area)
    LinearLayout _titleArea;

    @BindView(R.id.title_tv)
    TextView _titleTv;

    @BindView(R.id.subtitle_tv)
    TextView _subtitleTv;

    @BindView(R.id.checkbox)
    SwitchButton _checkBox;

    @BindView(R.id.plan_icon)
    ImageView _planIcon;

    @BindView(R.id.not_support_btn)
    ImageView _notSupportBt;

    @BindView(R.id.edit_btn)
    ImageView _editBtn;

    @BindView(R.id.divider)
    View _divider;

    @BindView(R.id.loading_pb)
    ProgressBar _loading;

    boolean smallTitle;

    private boolean showToggle;

    private boolean buyButtonVisible;

    /**
     * Field initializers run after super() and before the rest of the constructor body, so
     * layoutId is already set when the constructor inflates it.
     */
    private int layoutId = R.layout.row_checkbox;

    /**
     * Default message for the not-supported dialog, read from resources at construction;
     * setNotSupportedText replaces it.
     */
    private String notSupportedText = VApplication.getStringRes(R.string.update_remote);

    private boolean supported = true;

    private boolean userOnline = true;

    public CheckedTextRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating into this row must come before ButterKnife.bind, which looks up the child
        // views and fails if a required one is missing.
        inflater.inflate(layoutId, this, true);

        ButterKnife.bind(this);
        // The tag is this row's id as read from the XML attributes at construction. An id set
        // later with setId does not update it. A row with no id gets View.NO_ID, which falls to
        // the default case in onBuyClicked.
        _checkBox.setTag(getId());
    }

    public CheckedTextRow(Context context) {
        this(context, null);
    }

    public void setSmallTitle(boolean smallTitle) {
        this.smallTitle = smallTitle;
        // Small titles use 16sp at normal weight; otherwise the title is 17sp bold.
        _titleTv.setTypeface(null, smallTitle ? Typeface.NORMAL: Typeface.BOLD);
        _titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTitle ? 16: 17);
    }

    public void setLoadingVis(boolean visible) {
        ViewUtils.setVisible(_loading, visible);
        // Showing the spinner also hides the switch and the not-supported icon. Hiding it only
        // hides the spinner, so the others stay hidden until another setter shows them.
        if (visible) {
            ViewUtils.setVisible(_notSupportBt, false);
            ViewUtils.setVisible(_checkBox, false);
        }
    }

    public void setTitle(int resId) {
        setTitle(VApplication.getStringRes(resId));
    }

    public void setTitle(CharSequence title) {
        _titleTv.setText(title);
    }

    public void setSubtitle(int resId) {
        // The string resource is parsed as HTML, so markup in it becomes styled text.
        setSubtitle(Html.fromHtml(VApplication.getStringRes(resId)));
    }

    public void setSubtitle(CharSequence subtitle) {
        _subtitleTv.setText(subtitle);
        // Any subtitle, even an empty one, makes the subtitle view visible.
        ViewUtils.setVisible(_subtitleTv, true);
    }

    public void setSubtitleMovementMethod(MovementMethod movement) {
        _subtitleTv.setMovementMethod(movement);
    }

    public void setUserOnline(boolean userOnline) {
        this.userOnline = userOnline;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
        if (supported) {
            ViewUtils.setVisible(_notSupportBt, false);
            // Re-applies the last buy-button state, so a row that becomes supported again shows
            // the plan icon or the switch as it did before.
            setBuyButtonVis(buyButtonVisible);
        } else {
            // buyButtonVisible keeps its value here, ready for a later setSupported(true).
            ViewUtils.setVisible(_checkBox, false);
            ViewUtils.setVisible(_planIcon, false);
            ViewUtils.setVisible(_notSupportBt, true);
        }
    }

    public void setNotSupportedText(String text) {
        this.notSupportedText = text;
    }

    public void setDividerVis(boolean visible) {
        ViewUtils.setVisible(_divider, visible);
    }

    public void setBuyButtonVis(boolean visible) {
        // Stored so setSupported(true) can restore it; the plan icon and the switch are always set
        // to opposite visibility here.
        this.buyButtonVisible = visible;
        ViewUtils.setVisible(_planIcon, visible);
        ViewUtils.setVisible(_checkBox, !visible);
    }

    public void setEditBtnVis(boolean visible) {
        ViewUtils.setVisible(_editBtn, visible);
    }

    public void setEditBtnImage(int res) {
        _editBtn.setImageResource(res);
    }

    public void setEditBtnClickable(View.OnClickListener listener) {
        _editBtn.setOnClickListener(listener);
    }

    public void setPlanIcon(int resId) {
        _planIcon.setImageResource(resId);
    }

    /*
     * Set value, while NOT performs listener callback.
     */

    public void setChecked(boolean value) {
        _checkBox.setCheckedImmediatelyNoEvent(value);
        // Only hides the spinner; the switch is not shown again by this call.
        setLoadingVis(false);
    }

    public void setShowToggle(boolean value) {
        showToggle = value;
        ViewUtils.setVisible(_checkBox, value);
    }

    public boolean isChecked() {
        return _checkBox.isChecked();
    }

    public void setSwitchChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        _checkBox.setOnCheckedChangeListener(listener);
    }

    public void setMinHeight(int height) {
        _checkedBoxRow.setMinimumHeight(height);
    }

    public void hideDivider() {
        ViewUtils.setVisible(_divider, false);
    }

    public void setIcon(int res) {
        _iconIv.setImageResource(res);
        _iconIv.setVisibility(VISIBLE);
    }

    public void showIcon() {
        _iconIv.setVisibility(VISIBLE);
    }

    public void setRowBackgroundColor(int color) {
        _checkedBoxRow.setBackgroundColor(color);
    }

    @OnClick(R.id.plan_icon)
    void onBuyClicked(View view) {
        // planId starts at 3 for any tag not listed. Each case sets both values: hd_video_cb gives
        // planId 13 and PurchaseManager's maximum level, and an unknown tag gives 3 and 3.
        int planId = 3;
        int level;
        // Unboxes the row id stored as the switch's tag in the constructor.
        switch ((Integer) _checkBox.getTag()) {
            case R.id.hd_video_cb:
                planId = 13;
                level = PurchaseManager.getMaxPlanLevel();
                break;
            case R.id.private_mode_cb:
                planId = 9;
                level = 2;
                break;
            case R.id.pwd_protect_cb:
                planId = 10;
                level = 2;
                break;
            case R.id.hide_notif_cb:
                planId = 4;
                level = 3;
                break;
            case R.id.change_icon_cb:
                planId = 5;
                level = 3;
                break;
            default:
                level = 3;
                break;
        }
        Navigator.showSubscription(getContext(), planId, level);
    }

    @OnClick(R.id.not_support_btn)
    void onNotSupportClicked() {
        MessageDialog dialog = DialogFactory.createCancelableDialog(getContext());
        dialog.setMessage(notSupportedText);
        dialog.setContentTopMargin();
        dialog.setPositiveButton(R.string.ok, null);
        dialog.show();
    }

    /*
     * Show user offline information
     */

    void showOfflineDialog() {
        MessageDialog dialog = DialogFactory.createCancelableDialog(getContext());
        dialog.setMessage(VieApplication.getStringRes(R.string.remote_device_offline));
        dialog.setContentTopMargin();
        dialog.setPositiveButton(R.string.ok, null);
        dialog.show();
    }

    /*
     * Default click listener
     */

    @OnClick(R.id.checkedbox_row)
    public void onRowClicked(View view) {
        // Precedence on a tap: a visible switch is toggled through performClick, which fires its
        // change listener. Otherwise offline beats unsupported, which beats a row click listener,
        // then the edit button, and the buy flow comes last. For example, an offline, unsupported
        // row shows only the offline dialog.
        if (_checkBox.getVisibility() == View.VISIBLE) {
            _checkBox.performClick();
        } else {
            if (!userOnline) {
                showOfflineDialog();
            } else if(!supported) {
                onNotSupportClicked();
            } else if (hasOnClickListeners() && !DeviceConfig.isDtvXLarge()) {
                performClick();
            } else if (_editBtn.getVisibility() == View.VISIBLE) {
                _editBtn.performClick();
            } else {
                onBuyClicked(view);
            }
        }
    }
}
