/*
 * A settings-style row with an icon, main and secondary text, an optional trailing icon, arrow,
 * badge, divider, toggle switch and loading spinner. Construction inflates the row layout into
 * this view and binds the children. After that, callers configure single children through setters
 * for content, size or visibility. setSubText also reveals the secondary text. setLoadingVis hides
 * the sub icon and switch when the spinner shows, but does not restore them when it hides.
 */
package com.miladex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trackview.findphone.R;

import com.kyleduo.switchbutton.SwitchButton;
import com.miladex.util.ViewUtils;

public class MeListItem extends LinearLayout {

    @BindView(R.id.icon)
    ImageView _iconIv;

    @BindView(R.id.desc)
    TextView _descTv;

    @BindView(R.id.sub_desc)
    TextView _subDescView;

    @BindView(R.id.sub_icon)
    ImageView _subIconView;

    @BindView(R.id.arrow)
    ImageView _arrow;

    @BindView(R.id.badge)
    View _badge;

    @BindView(R.id.divider)
    View _divider;

    @BindView(R.id.root)
    View _rootView;

    @BindView(R.id.toggle)
    SwitchButton _switch;

    @BindView(R.id.loading_pb)
    ProgressBar _loading;

    public MeListItem(Context context) {
        this(context, null);
    }

    public MeListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        setBackgroundResource(R.drawable.ab_selectable_background);
        inflate(getContext(), R.layout.view_me_item, this);
        ButterKnife.bind(this);
        // The tag is captured once, here. An id assigned later with setId is not copied to the
        // switch.
        _switch.setTag(getId());
        setFocusable(true);
    }

    public void setText(int textResId) {
        _descTv.setText(textResId);
    }

    public void setSubText(int textResId) {
        _subDescView.setText(textResId);
        ViewUtils.setVisible(_subDescView, true);
    }

    public void setSubText(String text){
        _subDescView.setText(text);
        ViewUtils.setVisible(_subDescView, true);
    }

    public void setIcon(int drawableResId) {
        _iconIv.setImageResource(drawableResId);
    }

    public void setIconSize(int width, int height) {
        // Arguments are in dp and converted to pixels, and the existing params object is changed
        // in place.
        _iconIv.getLayoutParams().width = ViewUtils.dpToPx(getContext(), width);
        _iconIv.getLayoutParams().height = ViewUtils.dpToPx(getContext(), height);
    }

    public void setSubIcon(int drawableResId) {
        _subIconView.setImageResource(drawableResId);
    }

    public void showSubIcon() {
        ViewUtils.setVisible(_subIconView, true);
    }

    public void hideSubIcon() {
        ViewUtils.setVisible(_subIconView, false);
    }

    /**
     * Hiding the spinner leaves the sub icon and switch hidden; call showSubIcon or showSwitch to
     * bring them back.
     */
    public void setLoadingVis(boolean vis) {
        ViewUtils.setVisible(_loading, vis);
        if (vis) {
            ViewUtils.setVisible(_subIconView, false);
            ViewUtils.setVisible(_switch, false);
        }
    }

    public void resetSubIconSize() {
        // The cast requires the sub icon's parent in the layout to be a LinearLayout, or a
        // ClassCastException is thrown. WRAP_CONTENT undoes any size set by setSubIconSize.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) _subIconView.getLayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        _subIconView.setLayoutParams(layoutParams);
    }

    public void setSubIconSize(int width, int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) _subIconView.getLayoutParams();
        // Unlike setIconSize, these values are raw pixels and are not converted from dp.
        layoutParams.height = height;
        layoutParams.width = width;
        _subIconView.setLayoutParams(layoutParams);
    }

    public void showDivider() {
        ViewUtils.setVisible(_divider, true);
    }

    public void showBadge() {
        ViewUtils.setVisible(_badge, true);
    }

    public void hideArrow() {
        ViewUtils.setVisible(_arrow, false);
    }

    public void showArrow() {
        ViewUtils.setVisible(_arrow, true);
    }

    public View getIcon() {
        return this._iconIv;
    }

    public void setVerticalSpace(int space) {
        // The same converted value goes to the top and bottom. The left and right padding are
        // copied from this row, not from _rootView.
        int paddingV推荐 = ViewUtils.dpToPx(getContext(), space);
        _rootView.setPadding(this.getPaddingLeft(), paddingV推荐,
                this.getPaddingRight(), paddingV推荐);
    }

    public void setDividerMargin (int margin) {
        // The divider's parent must be a RelativeLayout. Only the left and right margins are set,
        // in dp, and top and bottom are reset to zero.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)_divider.getLayoutParams();
        layoutParams.setMargins(ViewUtils.dpToPx(getContext(), margin),0, ViewUtils.dpToPx(getContext(), margin),0);
    }

    // switch method
    public void setSwitchChecked(boolean isSwitchChecked) {
        // Sets the state without firing the listener registered through setSwitchClicked.
        _switch.setCheckedImmediatelyNoEvent(isSwitchChecked);
    }

    public void setSwitchClicked(CompoundButton.OnCheckedChangeListener listener) {
        _switch.setOnCheckedChangeListener(listener);
    }

    public void clickSwitch() {
        // Unlike setSwitchChecked, this goes through the click path, so a registered change
        // listener sees the toggle.
        _switch.performClick();
    }

    public void setSwichCilckable(boolean isSwitchClickAble) {
        _switch.setClickable(isSwitchClickAble);
    }

    public void showSwitch() {
        ViewUtils.setVisible(_switch, true);
    }

    public void hideSwitch() {
        ViewUtils.setVisible(_switch, false);
    }

    /**
     * Only VISIBLE counts, so both INVISIBLE and GONE return false.
     */
    public boolean getSwitchIsVisible() {
        return _switch.getVisibility() == VISIBLE;
    }

}
