package com.miladex.main.config;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.BindView;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.kyleduo.switchbutton.SwitchButton;
import com.miladex.base.VApplication;
import com.miladex.ui.notify.NotifyDialog;
import com.miladex.util.DialogFactory;
import com.miladex.util.IntentHelper;
import com.miladex.util.ViewUtils;

/**
 * Settings row with a title, an optional subtitle, and a switch. The switch may be replaced by a
 * buy button or a not-supported icon.
 */
public class CheckedTextRow extends LinearLayout {

    private int layoutId = R.layout.row_checkbox;
    @BindView(R.id.checkedbox_row) LinearLayout _checkedBoxRow;
    @BindView(R.id.title_area) LinearLayout _titleArea;
    @BindView(R.id.title_tv)  TextView _titleTv;
    @BindView(R.id.subtitle_tv) TextView _subtitleTv;
    @BindView(R.id.checkbox) SwitchButton _checkBox;
    @BindView(R.id.purchase_btn) Button _buyBt;
    @BindView(R.id.plan_icon) ImageView _planIcon;
    @BindView(R.id.not_support_btn) ImageView _notSupportBt;
    @BindView(R.id.divider) View _divider;
    @BindView(R.id.expand_container) FrameLayout _expandContainer;
    boolean smallTitle;

    private boolean showToggle;
    private boolean buyButtonVisible;
    private String notSupportedText = VApplication.getStringRes(R.string.update_remote);
    private boolean supported = true;

    public CheckedTextRow(Context context) {
        this(context, null);
    }

    public CheckedTextRow(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        CheckedTextRow$$ViewInjector.inject(this, this);
        // The switch's tag records the row's id as set at construction, typically from XML, and
        // onBuyClicked switches on it. A later setId() does not update the tag.
        _checkBox.setTag(getId());
    }

    /**
     * The container holds at most one expanded view, since any previous one is removed first.
     */
    public void addExpandedView(View v, FrameLayout.LayoutParams params) {
        clearExpandedView();
        _expandContainer.addView(v, params);
    }

    public void clearExpandedView() {
        _expandContainer.removeAllViews();
    }

    public void setSmallTitle(boolean small) {
        smallTitle = small;
        _titleTv.setTypeface(null, small ? Typeface.NORMAL : Typeface.BOLD);
        _titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, small ? 16 : 17);
    }

    public void setTitle(int resId) {
        setTitle(VApplication.getStringRes(resId));
    }

    public void setTitle(CharSequence title) {
        _titleTv.setText(title);
    }

    public void setSubtitle(int resId) {
        // The resource string is parsed as HTML, so markup in it is rendered.
        setSubtitle(Html.fromHtml(VApplication.getStringRes(resId)));
    }

    public void setSubtitle(CharSequence subtitle) {
        _subtitleTv.setText(subtitle);
        ViewUtils.setVisible(_subtitleTv, true);
    }

    public void setSubtitleMovementMethod(MovementMethod mm) {
        _subtitleTv.setMovementMethod(mm);
    }

    /**
     * Turning support back on restores the last buy-button state, which also decides whether the
     * switch is shown. setBuyButtonVis and setShowToggle do not consult supported, so calling
     * either one after this shows the controls again.
     */
    public void setSupported(boolean supported) {
        this.supported = supported;
        if (supported) {
            ViewUtils.setVisible(_notSupportBt, false);
            setBuyButtonVis(buyButtonVisible);
        } else {
            ViewUtils.setVisible(_checkBox, false);
            ViewUtils.setVisible(_buyBt, false);
            ViewUtils.setVisible(_notSupportBt, true);
        }
    }

    public void setNotSupportedText(String text) {
        notSupportedText = text;
    }

    public void setDividerVis(boolean vis) {
        ViewUtils.setVisible(_divider, vis);
    }

    public void setBuyButtonText(int resId) {
        _buyBt.setText(resId);
    }

    /**
     * The buy button and the plan icon are shown together, and the switch only when they are
     * hidden.
     */
    public void setBuyButtonVis(boolean buyButtonVis) {
        buyButtonVisible = buyButtonVis;
        ViewUtils.setVisible(_buyBt, buyButtonVis);
        ViewUtils.setVisible(_planIcon, buyButtonVis);
        ViewUtils.setVisible(_checkBox, !buyButtonVis);
    }

    public void setPlanIcon(int resId) {
        _planIcon.setImageResource(resId);
    }

    public void setChecked(boolean checked) {
        // Sets the state without animation and without firing the change listener.
        _checkBox.setCheckedImmediatelyNoEvent(checked);
    }

    public void setShowToggle(boolean vis) {
        showToggle = vis;
        ViewUtils.setVisible(_checkBox, vis);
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

    public void setVerticalPadding(int px) {
        _checkedBoxRow.setPadding(
                _checkedBoxRow.getPaddingLeft(), px,
                _checkedBoxRow.getPaddingRight(), px);
    }

    public void hideDivider() {
        ViewUtils.setVisible(_divider, false);
    }

    @OnClick(R.id.purchase_btn)
    void onBuyClicked(View v) {
        // Rows with other ids, including rows without an id, keep v_min 3 and plan 3. The device
        // admin row uses plan 1. The (int) cast relies on the tag set in the constructor never
        // being null.
        boolean mAdmin = false;
        int v_min = 3;
        int plan = 3;
        switch ((int) _checkBox.getTag()) {
            case R.id.hide_notif_cb:
                v_min = 4;
                break;
            case R.id.change_icon_cb:
                v_min = 5;
                break;
            case R.id.private_mode_cb:
                v_min = 9;
                plan = 2;
                break;
            case R.id.device_admin_cb:
                mAdmin = true;
                v_min = 8;
                break;
        }
        if(mAdmin) {
            plan = 1;
        }
        IntentHelper.startPurchase(getContext(), v_min, plan);
    }

    @OnClick(R.id.not_support_btn)
    void onNotSupportClicked(View v) {
        NotifyDialog d = DialogFactory.createNotifyDialog(getContext());
        // Shows the text from setNotSupportedText, or update_remote by default.
        d.setMessage(notSupportedText);
        d.setPositiveButton(R.string.ok, null);
        d.show();
    }

}
