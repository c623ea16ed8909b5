/*
 * Inflates a dismissable tip layout into this LinearLayout and binds its close button with
 * ButterKnife. Tapping close stores the cross-platform flag in AppPrefs before it posts
 * CloseTipEvent, so listeners that handle the event already see the flag set.
 */
package com.miladex.main.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.event.EventBusHelper;

public class CrossPlatformTipView extends LinearLayout {

    /**
     * Marker event with no payload. It is a non-static inner class, so each instance keeps a
     * reference to the view that posted it.
     */
    public class CloseTipEvent {
    }

    public CrossPlatformTipView(Context context) {
        this(context, null);
    }

    public CrossPlatformTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrossPlatformTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_cross_platform_tip, this);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.tip_close)
    public void close() {
        AppPrefs.markCrossPlatformHasLogin();
        EventBusHelper.post(new CloseTipEvent());
    }
}
