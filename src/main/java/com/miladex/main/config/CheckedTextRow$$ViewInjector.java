package com.miladex.main.config;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import cn.trackview.findphone.R;

import com.kyleduo.switchbutton.SwitchButton;

public class CheckedTextRow$$ViewInjector {
  /**
   * Every id below must exist in row_checkbox. A missing id fails at inject time, and the quoted
   * text names the field and method it was meant for. Clicks are debounced.
   */
  public static void inject(final CheckedTextRow target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.checkedbox_row, "field '_checkedBoxRow'");
    target._checkedBoxRow = (LinearLayout) view;
    view = Utils.findRequiredView(source, R.id.title_area, "field '_titleArea'");
    target._titleArea = (LinearLayout) view;
    view = Utils.findRequiredView(source, R.id.title_tv, "field '_titleTv'");
    target._titleTv = (TextView) view;
    view = Utils.findRequiredView(source, R.id.subtitle_tv, "field '_subtitleTv'");
    target._subtitleTv = (TextView) view;
    view = Utils.findRequiredView(source, R.id.checkbox, "field '_checkBox'");
    target._checkBox = (SwitchButton) view;
    view = Utils.findRequiredView(source, R.id.purchase_btn, "field '_buyBt' and method 'onBuyClicked'");
    target._buyBt = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          // The tapped view is passed on, although onBuyClicked reads the switch's tag rather than
          // this view.
          target.onBuyClicked(clicked);
        }
      });
    view = Utils.findRequiredView(source, R.id.plan_icon, "field '_planIcon'");
    target._planIcon = (ImageView) view;
    view = Utils.findRequiredView(source, R.id.not_support_btn, "field '_notSupportBt' and method 'onNotSupportClicked'");
    target._notSupportBt = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onNotSupportClicked(clicked);
        }
      });
    view = Utils.findRequiredView(source, R.id.divider, "field '_divider'");
    // The divider is kept as a plain View, so any view type works in the layout.
    target._divider = view;
    view = Utils.findRequiredView(source, R.id.expand_container, "field '_expandContainer'");
    target._expandContainer = (FrameLayout) view;
  }

  /**
   * After reset the row's setters dereference null fields, so the row must not be used again until
   * it is re-injected.
   */
  public static void reset(CheckedTextRow target) {
    target._checkedBoxRow = null;
    target._titleArea = null;
    target._titleTv = null;
    target._subtitleTv = null;
    target._checkBox = null;
    target._buyBt = null;
    target._planIcon = null;
    target._notSupportBt = null;
    target._divider = null;
    target._expandContainer = null;
  }
}
