/*
 * Settings row that inflates row_text_checkbox into itself and binds its views. A tap anywhere on
 * the row container toggles the checkbox, but only while the checkbox is visible. At construction
 * the checkbox is tagged with the row's id, so a listener passed to setSwitchChangedListener can
 * read that id from the button's tag. Other setters change the title style, subtitle text and
 * links, divider visibility, and the container's height and padding.
 */
package com.miladex.main.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.base.VApplication;
import com.miladex.util.ViewUtils;

public class CheckedBoxTextRow extends LinearLayout {

    @BindView(R.id.title_area)
    LinearLayout _titleArea;
    @BindView(R.id.title_tv)
    TextView _titleTv;
    @BindView(R.id.subtitle_tv)
    TextView _subtitleTv;
    @BindView(R.id.checkbox)
    CheckBox _checkBox;
    @BindView(R.id.checkedbox_row)
    LinearLayout _checkedBoxRow;
    @BindView(R.id.divider)
    View _divider;

    boolean smallTitle = false; // true to use small font size of the title

    private int layoutRes = R.layout.row_text_checkbox;

    public CheckedBoxTextRow(Context context) {
        this(context, null);
    }

    public CheckedBoxTextRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        ButterKnife.bind(this);
        // At this point getId returns the id from the XML attributes, or View.NO_ID (-1) for a row
        // built in code. A later setId does not update the tag.
        _checkBox.setTag(getId());
    }

    public void setSmallTitle(boolean smallTitle) {
        this.smallTitle = smallTitle;
        // Small title: normal weight at 16sp. Otherwise: bold at 17sp. The layout's own title
        // style stays in place until this method is called.
        _titleTv.setTypeface(null, smallTitle ? Typeface.NORMAL : Typeface.BOLD);
        _titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTitle ? 16 : 17);
    }

    public void setTitle(int stringId) {
        setTitle(VApplication.getStringRes(stringId));
    }

    public void setTitle(CharSequence title) {
        _titleTv.setText(title);
    }

    public void setSubtitle(int stringId) {
        setSubtitle(Html.fromHtml(VApplication.getStringRes(stringId)));
    }

    public void setSubtitle(CharSequence subtitle) {
        _subtitleTv.setText(subtitle);
        ViewUtils.setVisible(_subtitleTv, true);
    }

    public void enableSubtitleLinks() {
        ViewUtils.enableLinkMovement(_subtitleTv);
    }

    public void setDividerVis(boolean vis) {
        ViewUtils.setVisible(_divider, vis);
    }

    public void setChecked(boolean checked) {
        _checkBox.setChecked(checked);
    }

    public boolean isChecked() {
        return _checkBox.isChecked();
    }

    public void setSwitchChangedListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        _checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setMinHeight(int minHeight) {
        _checkedBoxRow.setMinimumHeight(minHeight);
    }

    public void setVerticalPadding(int padding) {
        // Keeps the left and right padding and sets top and bottom to the same pixel value; for
        // example, 12 gives 12px above and 12px below.
        _checkedBoxRow.setPadding(
                _checkedBoxRow.getPaddingLeft(),
                padding,
                _checkedBoxRow.getPaddingRight(),
                padding
        );
    }

    @OnClick(R.id.checkedbox_row)
    void onRowClicked() {
        // A tap on a row whose checkbox is hidden does nothing. performClick toggles the checkbox
        // and fires its change listener, just as a direct tap would.
        if (_checkBox.getVisibility() == VISIBLE) {
            _checkBox.performClick();
        }
    }
}
