/*
 * Wires a WhitelistStepView: it assigns the step-four TextView and routes clicks on step one to
 * onStep1Clicked. unbind undoes both. The step-one view is kept in a field so that its listener
 * can be removed later.
 */
package com.miladex.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class WhitelistStepView_ViewBinding implements Unbinder {
  private WhitelistStepView target;

  private View step1;

  public WhitelistStepView_ViewBinding(final WhitelistStepView target, View source) {
    this.target = target;

    View view;
    target._step4 = Utils.findRequiredViewAsType(source, R.id.step4, "field '_step4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.step1, "method 'onStep1Clicked'");
    step1 = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so a fast double tap
    // opens the settings only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStep1Clicked();
      }
    });
  }

  @Override
  public void unbind() {
    WhitelistStepView target = this.target;
    // The target is nulled before anything else, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._step4 = null;

    step1.setOnClickListener(null);
    step1 = null;
  }
}
