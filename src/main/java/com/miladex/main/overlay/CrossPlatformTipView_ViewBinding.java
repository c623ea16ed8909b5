/*
 * Connects the tip_close view in the inflated layout to CrossPlatformTipView.close through a
 * debouncing click listener. It keeps that view so unbind can remove the listener and drop both
 * references.
 */
package com.miladex.main.overlay;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class CrossPlatformTipView_ViewBinding implements Unbinder {
  private CrossPlatformTipView target;

  private View tipCloseView;

  public CrossPlatformTipView_ViewBinding(CrossPlatformTipView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no tip_close view, and the description string names
    // the method in that error.
    view = Utils.findRequiredView(source, R.id.tip_close, "method 'close'");
    tipCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails fast here instead of touching the view that was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tipCloseView.setOnClickListener(null);
    tipCloseView = null;
  }
}
