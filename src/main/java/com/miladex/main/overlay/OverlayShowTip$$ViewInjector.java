/*
 * Looks up the required tip view in the given source and attaches a debounced click listener that
 * calls target.showOverlay(). Nothing is bound to fields, so reset has nothing to clear.
 */
package com.miladex.main.overlay;

import android.view.View;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import cn.trackview.findphone.R;

public class OverlayShowTip$$ViewInjector {
    public static void inject(final OverlayShowTip target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.tip, "method 'showOverlay'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View v
                    ) {
                        target.showOverlay();
                    }
                }
        );
    }

    public static void reset(OverlayShowTip target) {
    }
}
