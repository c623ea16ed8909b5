/*
 * Binds an InHouseAdsView's title, detail and action button by id, and forwards debounced button
 * clicks to onButtonClicked. unbind nulls those fields, detaches the listener and throws if called
 * a second time.
 */
package com.miladex.main.settings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class InHouseAdsView_ViewBinding implements Unbinder {
  private InHouseAdsView target;

  /**
   * Kept so unbind can remove the button's listener, which captures target.
   */
  private View viewActionBt;

  public InHouseAdsView_ViewBinding(final InHouseAdsView target, View source) {
    this.target = target;

    View view;
    target._title = Utils.findRequiredViewAsType(source, R.id.ads_title, "field '_title'", TextView.class);
    target._detail = Utils.findRequiredViewAsType(source, R.id.ads_detail, "field '_detail'", TextView.class);
    // Fails with the given description if ads_action_bt is missing from the inflated layout.
    view = Utils.findRequiredView(source, R.id.ads_action_bt, "field '_actionBt' and method 'onButtonClicked'");
    target._actionBt = Utils.castView(view, R.id.ads_action_bt, "field '_actionBt'", Button.class);
    viewActionBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    InHouseAdsView target = this.target;
    // target is nulled on the first unbind, so this check turns a repeated call into an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._title = null;
    target._detail = null;
    target._actionBt = null;

    viewActionBt.setOnClickListener(null);
    viewActionBt = null;
  }
}
