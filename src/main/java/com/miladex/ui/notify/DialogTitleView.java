/*
 * Header view that inflates view_dialog_header into itself and exposes its title, subtitle and
 * button row as public fields. setMode switches the title between a compact look without buttons
 * and a larger one.
 */
package com.miladex.ui.notify;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trackview.findphone.R;

public class DialogTitleView extends FrameLayout {
    public TextView titleTv, subtitleTv;
    public LinearLayout buttonWell;

    public DialogTitleView(Context context) {
        this(context, null);
    }

    public DialogTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_dialog_header, this);
        titleTv = (TextView) findViewById(R.id.title_tv);
        subtitleTv = (TextView) findViewById(R.id.subtitle_tv);
        buttonWell = (LinearLayout) findViewById(R.id.button_well);
    }

    /**
     * Mode 1 empties and hides the button row, sets 16dip text and halves the padding, rounding
     * down (a 15px dimension gives 7px). Other modes set 22dip and full padding, but leave the
     * button row as an earlier mode 1 call left it.
     */
    public void setMode(int mode) {
        int padding = (int) getContext().getResources().getDimension(R.dimen.global_dialog_padding);
        // mode 1: compact header without buttons
        if (mode == 1) {
            buttonWell.removeAllViews();
            buttonWell.setVisibility(GONE);
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            padding /= 2;
        } else {
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
        }

        titleTv.setPadding(padding, padding, padding, padding);
    }
}
