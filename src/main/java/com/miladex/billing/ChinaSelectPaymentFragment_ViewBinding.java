/*
 * Connects ChinaSelectPaymentFragment to its inflated view. Each required view is found by id and
 * type and stored in the fragment, and the confirm button serves both as the field _confirmBt and
 * as the click target for confirmPay. The confirm view is also held here so unbind can detach its
 * listener. unbind clears every field and throws if the bindings were already cleared.
 */
package com.miladex.billing;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.view.ChinaPaySelectView;

public class ChinaSelectPaymentFragment_ViewBinding implements Unbinder {
  private ChinaSelectPaymentFragment target;

  private View viewConfirmPay;

  public ChinaSelectPaymentFragment_ViewBinding(final ChinaSelectPaymentFragment target,
      View source) {
    this.target = target;

    View view;
    target._planIcon = Utils.findRequiredViewAsType(source, R.id.plan_icon, "field '_planIcon'", ImageView.class);
    target._planText = Utils.findRequiredViewAsType(source, R.id.plan_text, "field '_planText'", TextView.class);
    target._payAlipay = Utils.findRequiredViewAsType(source, R.id.pay_alipay, "field '_payAlipay'", ChinaPaySelectView.class);
    target._payWechat = Utils.findRequiredViewAsType(source, R.id.pay_wechat, "field '_payWechat'", ChinaPaySelectView.class);
    target._payBank = Utils.findRequiredViewAsType(source, R.id.pay_bank, "field '_payBank'", ChinaPaySelectView.class);
    target._platinumPromo = Utils.findRequiredView(source, R.id.platinum_promo, "field '_platinumPromo'");
    view = Utils.findRequiredView(source, R.id.confirm_pay, "field '_confirmBt' and method 'confirmPay'");
    // castView reuses the view found above instead of doing a second lookup, so the field and the
    // click handler share one button.
    target._confirmBt = Utils.castView(view, R.id.confirm_pay, "field '_confirmBt'", Button.class);
    viewConfirmPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmPay();
      }
    });
  }

  @Override
  public void unbind() {
    ChinaSelectPaymentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing fields makes a repeated unbind fail at the check above
    // instead of clearing twice.
    this.target = null;

    target._planIcon = null;
    target._planText = null;
    target._payAlipay = null;
    target._payWechat = null;
    target._payBank = null;
    target._platinumPromo = null;
    target._confirmBt = null;

    viewConfirmPay.setOnClickListener(null);
    viewConfirmPay = null;
  }
}
