package com.miladex.billing;

import android.view.View;
import android.widget.Button;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import cn.trackview.findphone.R;

public class UnlockOptionsView$$ViewInjector {
  /**
   * Every id is required, so a layout without it fails at inject time. Debounced listeners drop a
   * second tap that arrives in quick succession.
   */
  public static void inject(final UnlockOptionsView target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.buy_btn, "field '_buyBt' and method 'onBuyClicked'");
    target._buyBt = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onBuyClicked();
        }
      });
    view = Utils.findRequiredView(source, R.id.reward_btn, "field '_rewardBt' and method 'onWatchRewardClicked'");
    target._rewardBt = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onWatchRewardClicked();
        }
      });
  }

  /**
   * Only the field references are cleared. The click listeners stay on the views.
   */
  public static void reset(UnlockOptionsView target) {
    target._buyBt = null;
    target._rewardBt = null;
  }
}
