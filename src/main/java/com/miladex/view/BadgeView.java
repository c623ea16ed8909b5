/*
 * A frame that inflates its badge layout into itself from any of its three constructors. It binds
 * through ButterKnife but declares no bound fields of its own.
 */
package com.miladex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import cn.trackview.findphone.R;

public class BadgeView extends FrameLayout {
    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_badge, this);
        ButterKnife.bind(this);
    }
}
