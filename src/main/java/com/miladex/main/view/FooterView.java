/*
 * Shows a fixed footer by inflating a single layout into this frame when constructed.
 */
package com.miladex.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.trackview.findphone.R;

public class FooterView extends FrameLayout {

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Passing true attaches the inflated content directly as a child of this frame.
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_footer, this, true);
    }
}
