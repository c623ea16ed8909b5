/*
 * Connects a CancelReasonsView to its inflated views. The radio group goes into the view's _group
 * field, and clicks on the payment link call onPaymentLinkClicked. unbind clears the field and the
 * link's listener, and throws if it is called again.
 */
package com.miladex.billing;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class CancelReasonsView_ViewBinding implements Unbinder {
  private CancelReasonsView target;

  private View viewPaymentTv;

  public CancelReasonsView_ViewBinding(final CancelReasonsView target, View source) {
    this.target = target;

    View view;
    target._group = Utils.findRequiredViewAsType(source, R.id.res_group, "field '_group'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.payment_tv, "method 'onPaymentLinkClicked'");
    // Kept here so unbind can still remove the listener after target has been released.
    viewPaymentTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPaymentLinkClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CancelReasonsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._group = null;

    viewPaymentTv.setOnClickListener(null);
    viewPaymentTv = null;
  }
}
