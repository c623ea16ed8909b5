/*
 * A FrameLayout that reports every completed layout pass to one optional listener, so a caller can
 * act once the children's positions and sizes are known.
 */
package com.miladex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ObservableFrameLayout extends FrameLayout {
    public interface LayoutListener {
        void onLaidOut();
    }

    private LayoutListener listener;

    public ObservableFrameLayout(Context context) {
        super(context);
    }

    public ObservableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(LayoutListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Called after super.onLayout so the children are already placed. It fires on every pass,
        // including when changed is false. setListener replaces any earlier listener, and null
        // turns notification off.
        if (listener != null) {
            listener.onLaidOut();
        }
    }
}
