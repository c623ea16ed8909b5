/*
 * Binds an UnsubscribeFragment to its view. It fills _container and _unsubButton and routes clicks
 * on the unsubscribe, keep-plan and contact buttons to the matching fragment methods through
 * debounced listeners. The three clicked views are kept here so unbind can detach their listeners
 * after nulling the fragment's two fields. A second unbind throws.
 */
package com.miladex.billing;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class UnsubscribeFragment_ViewBinding implements Unbinder {
  private UnsubscribeFragment target;

  private View viewUnsub;

  private View viewKeepPlan;

  private View viewContact;

  public UnsubscribeFragment_ViewBinding(final UnsubscribeFragment target, View source) {
    this.target = target;

    View view;
    // Throws if reasons_container is absent or is not a LinearLayout.
    target._container = Utils.findRequiredViewAsType(source, R.id.reasons_container, "field '_container'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.unsub_btn, "field '_unsubButton' and method 'onUnsubClicked'");
    target._unsubButton = Utils.castView(view, R.id.unsub_btn, "field '_unsubButton'", Button.class);
    viewUnsub = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUnsubClicked();
      }
    });
    // The keep-plan and contact buttons have no field on the fragment, so only the views held here
    // refer to them.
    view = Utils.findRequiredView(source, R.id.keep_plan_btn, "method 'onKeepPlanClicked'");
    viewKeepPlan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKeepPlanClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_btn, "method 'onContactClicked'");
    viewContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContactClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UnsubscribeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so that a repeated call fails the check above.
    this.target = null;

    target._container = null;
    target._unsubButton = null;

    viewUnsub.setOnClickListener(null);
    viewUnsub = null;
    viewKeepPlan.setOnClickListener(null);
    viewKeepPlan = null;
    viewContact.setOnClickListener(null);
    viewContact = null;
  }
}
