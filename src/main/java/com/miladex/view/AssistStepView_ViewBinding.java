/*
 * Wires an AssistStepView to its layout. The constructor fills the target's fields with the
 * required views and puts a click listener on step 1 that calls onStep1Clicked. unbind clears the
 * fields and the listener, and a second call throws IllegalStateException.
 */
package com.miladex.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class AssistStepView_ViewBinding implements Unbinder {
  private AssistStepView target;

  private View step1View;

  public AssistStepView_ViewBinding(final AssistStepView target, View source) {
    this.target = target;

    View view;
    target._step3 = Utils.findRequiredViewAsType(source, R.id.step3, "field '_step3'", TextView.class);
    target._assistCb = Utils.findRequiredViewAsType(source, R.id.not_show_cb, "field '_assistCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.step1, "method 'onStep1Clicked'");
    step1View = view;
    // The debouncing listener filters out rapid repeated clicks before onStep1Clicked runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStep1Clicked();
      }
    });
  }

  @Override
  public void unbind() {
    AssistStepView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._step3 = null;
    target._assistCb = null;

    step1View.setOnClickListener(null);
    step1View = null;
  }
}
