/*
 * Small tappable tip view that inflates its layout into itself and, when the tip is clicked, posts
 * OverlayController.ShowOverlayEvent on the app EventBus.
 */
package com.miladex.main.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.event.EventBus;

public class OverlayShowTip extends FrameLayout {

    public OverlayShowTip(Context context) {
        this(context, null);
    }

    public OverlayShowTip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayShowTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_show_overlay_tip, this);
        // Binding goes through the generated injector, called directly, which requires showOverlay
        // to stay visible to this package.
        OverlayShowTip$$ViewInjector.inject(this, this);
    }

    @OnClick(R.id.tip)
    void showOverlay() {
        EventBus.post(new OverlayController.ShowOverlayEvent());
    }
}
