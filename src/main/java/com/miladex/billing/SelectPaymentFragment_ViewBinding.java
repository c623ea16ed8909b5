/*
 * Binds SelectPaymentFragment's plan icon, text, two payment buttons and promo view by id, failing
 * on a missing or mistyped view. Each payment button is stored both in the fragment and here, so
 * unbind can remove the click listeners that route to onPayWithPlayClicked and
 * onPayWithOtherClicked. unbind then nulls all fields and refuses to run twice.
 */
package com.miladex.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class SelectPaymentFragment_ViewBinding implements Unbinder {
  private SelectPaymentFragment target;

  private View viewPayPlay;

  private View viewPayOther;

  public SelectPaymentFragment_ViewBinding(final SelectPaymentFragment target, View source) {
    this.target = target;

    View view;
    target._planIcon = Utils.findRequiredViewAsType(source, R.id.plan_icon, "field '_planIcon'", ImageView.class);
    target._planText = Utils.findRequiredViewAsType(source, R.id.plan_text, "field '_planText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pay_play, "field '_playBtn' and method 'onPayWithPlayClicked'");
    target._playBtn = view;
    viewPayPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayWithPlayClicked();
      }
    });
    // The shared local view is reassigned here, so the first button must already be saved in
    // viewPayPlay.
    view = Utils.findRequiredView(source, R.id.pay_other, "field '_otherBt' and method 'onPayWithOtherClicked'");
    target._otherBt = view;
    viewPayOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayWithOtherClicked();
      }
    });
    target._platinumPromo = Utils.findRequiredView(source, R.id.platinum_promo, "field '_platinumPromo'");
  }

  @Override
  public void unbind() {
    SelectPaymentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._planIcon = null;
    target._planText = null;
    target._playBtn = null;
    target._otherBt = null;
    target._platinumPromo = null;

    // Listeners are cleared through the references held here, because the fragment's own fields
    // were nulled just above.
    viewPayPlay.setOnClickListener(null);
    viewPayPlay = null;
    viewPayOther.setOnClickListener(null);
    viewPayOther = null;
  }
}
