package com.miladex.billing;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.base.VFragmentActivity_ViewBinding;

/**
 * Binds the steps, the plan table and the continue button; the toolbar is bound by the base.
 */
public class SubscriptionActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  private SubscriptionActivity target;

  private View viewContinueBt;

  public SubscriptionActivity_ViewBinding(final SubscriptionActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target._tabPlans = Utils.findRequiredViewAsType(source, R.id.tab_plans, "field '_tabPlans'", TabView.class);
    target._tabPayment = Utils.findRequiredViewAsType(source, R.id.tab_payment, "field '_tabPayment'", TabView.class);
    target._plansContainer = Utils.findRequiredView(source, R.id.plans_container, "field '_plansContainer'");
    target._table = Utils.findRequiredViewAsType(source, R.id.sub_table, "field '_table'", SubscriptionTableView.class);
    view = Utils.findRequiredView(source, R.id.continue_bt, "method 'onContinueClicked'");
    viewContinueBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SubscriptionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._tabPlans = null;
    target._tabPayment = null;
    target._plansContainer = null;
    target._table = null;

    viewContinueBt.setOnClickListener(null);
    viewContinueBt = null;

    super.unbind();
  }
}
