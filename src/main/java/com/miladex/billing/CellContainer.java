/*
 * A table cell frame that inflates its own layout and switches between a checked look and an
 * unchecked look. Checked shows a pink background, and also the overlay if asked; unchecked shows
 * a selectable background. The overlay changes only if setShowOverlayWhenChecked(true) was called
 * before setChecked. The feature setters choose whether the cell shows a check icon or its text.
 */
package com.miladex.billing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trackview.findphone.R;

import com.miladex.util.ViewUtils;

public class CellContainer extends FrameLayout {
    @BindView(R.id.overlay_selected)
    View _overlay;
    @BindView(R.id.check_iv)
    ImageView _checkIv;
    @BindView(R.id.text)
    TextView _text;

    /**
     * Holds the last value passed to setChecked, which isChecked returns.
     */
    boolean checked;
    boolean showOverlayWhenChecked;

    public CellContainer(Context context) {
        this(context, null);
    }

    public CellContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_table_cell, this, true);
        ButterKnife.bind(this);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean b) {
        checked = b;
        if (b) {
            this.setBackgroundResource(R.color.pink);
            // When overlay tracking is off, the overlay keeps whatever visibility the layout or an
            // earlier call gave it.
            if (showOverlayWhenChecked) {
                ViewUtils.setVisible(_overlay, true);
            }
        } else {
            this.setBackgroundResource(R.drawable.ab_selectable_background);
            if (showOverlayWhenChecked) {
                ViewUtils.setVisible(_overlay, false);
            }
        }
    }

    public void setShowOverlayWhenChecked(boolean b) {
        showOverlayWhenChecked = b;
    }

    public void setFeatureIncluded() {
        ViewUtils.setVisible(_checkIv, true);
        ViewUtils.setVisible(_text, false);
    }

    /**
     * Hides only the text; the check icon keeps the visibility it already had.
     */
    public void setFeatureExcluded() {
        ViewUtils.setVisible(_text, false);
    }

    public void setText(String text) {
        _text.setText(text);
    }
}
