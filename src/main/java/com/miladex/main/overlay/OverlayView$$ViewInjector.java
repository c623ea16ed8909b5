/*
 * Binds OverlayView's five view fields from the given source, casting each required view found by
 * id to the field's type, so a layout holding another widget type at one of these ids fails with a
 * ClassCastException during injection. reset sets the same fields back to null; the fields are
 * package-private in OverlayView so this class can assign them.
 */
package com.miladex.main.overlay;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class OverlayView$$ViewInjector {
    public static void inject(OverlayView target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.pager, "field '_pager'");
        target._pager = (ViewPager) view;
        view = Utils.findRequiredView(source, R.id.close_bt, "field '_closeBt'");
        target._closeBt = (FrameLayout) view;
        view = Utils.findRequiredView(source, R.id.prev_bt, "field '_prevBt'");
        target._prevBt = (ImageView) view;
        view = Utils.findRequiredView(source, R.id.next_bt, "field '_nextBt'");
        target._nextBt = (ImageView) view;
        view = Utils.findRequiredView(source, R.id.guide_dots, "field '_dotsLayout'");
        target._dotsLayout = (LinearLayout) view;
    }

    public static void reset(OverlayView target) {
        target._pager = null;
        target._closeBt = null;
        target._prevBt = null;
        target._nextBt = null;
        target._dotsLayout = null;
    }
}
