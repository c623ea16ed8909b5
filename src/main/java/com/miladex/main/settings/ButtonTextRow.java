/*
 * Settings row that inflates row_text_button into itself as a vertical LinearLayout. It binds the
 * title, subtitle, checkbox, arrow, divider and the row container. Setters change the text and
 * visibility of those views, and setting a subtitle always makes it visible. The int-id overloads
 * resolve strings through VApplication, and the subtitle overload also parses HTML. stateEnabled
 * is stored together with the container's background: enabled shows a selectable background,
 * disabled shows a flat disabled colour.
 */
package com.miladex.main.settings;

import android.content.Context;
import android.text.Html;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trackview.findphone.R;

import com.miladex.base.VApplication;
import com.miladex.util.ViewUtils;

public class ButtonTextRow extends LinearLayout {
    @BindView(R.id.title_tv)
    TextView _titleTv;
    @BindView(R.id.subtitle_tv)
    TextView _subtitleTv;
    @BindView(R.id.checkbox)
    CheckBox _checkbox;
    @BindView(R.id.arrow)
    ImageView _arrow;
    @BindView(R.id.divider)
    View _divider;
    @BindView(R.id.checkedboxRow)
    View checkedboxRow;

    /**
     * The constructor reads this field after the field initializers have run, so inflation uses
     * this layout.
     */
    private int layoutRes = R.layout.row_text_button;
    /**
     * Only changes the background and what the getter returns. The shown code does not block
     * clicks when it is false.
     */
    private boolean stateEnabled = true;

    public ButtonTextRow(Context context) {
        this(context, null);
    }

    public ButtonTextRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // Attaches the layout to this row. ButterKnife.bind has to come after this, because the
        // bound ids exist only once the layout is inflated.
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        ButterKnife.bind(this);
    }

    public void setTitle(int stringId) {
        setTitle(VApplication.getStringRes(stringId));
    }

    public void setTitle(CharSequence title) {
        _titleTv.setText(title);
    }

    public void setSubtitle(int stringId) {
        // Html.fromHtml turns markup in the string resource into styled text; for example, bold
        // tags render as bold.
        setSubtitle(Html.fromHtml(VApplication.getStringRes(stringId)));
    }

    public void setSubtitle(CharSequence subtitle) {
        _subtitleTv.setText(subtitle);
        ViewUtils.setVisible(_subtitleTv, true);
    }

    public void setSubtitleMovementMethod(MovementMethod movementMethod) {
        _subtitleTv.setMovementMethod(movementMethod);
    }

    public void setStateEnabled(boolean enabled) {
        this.stateEnabled = enabled;
        if (stateEnabled) {
            checkedboxRow.setBackgroundResource(R.drawable.ab_selectable_background);
        } else {
            checkedboxRow.setBackgroundResource(R.color.ui_bg_disable);
        }
    }

    public boolean getStateEnabled() {
        return stateEnabled;
    }

    public void setImageVis(boolean vis) {
        ViewUtils.setVisible(_arrow, vis);
    }

    public void setCheckboxVis(boolean vis) {
        ViewUtils.setVisible(_checkbox, vis);
    }

    public void setChecked(boolean checked) {
        _checkbox.setChecked(checked);
    }

    public void setDividerVis(boolean vis) {
        ViewUtils.setVisible(_divider, vis);
    }

    public void hideDivider() {
        ViewUtils.setVisible(_divider, false);
    }

    public void setArrowImage(int id) {
        _arrow.setImageResource(id);
    }
}
