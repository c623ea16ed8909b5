/*
 * Wires a CheckedTextRow to its inflated views. The constructor looks up each child by id, casts
 * it to the field's type and stores it on the row. It also gives the row container, the plan icon
 * and the not-supported icon click listeners that forward to onRowClicked, onBuyClicked and
 * onNotSupportClicked. References to those three views are kept so unbind can detach their
 * listeners. unbind nulls every bound field and may run only once.
 */
package com.miladex.main.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.kyleduo.switchbutton.SwitchButton;

public class CheckedTextRow_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a second unbind finds null and throws.
   */
  private CheckedTextRow target;

  private View viewCheckedBoxRow;

  private View viewPlanIcon;

  private View viewNotSupportBtn;

  public CheckedTextRow_ViewBinding(final CheckedTextRow target, View source) {
    this.target = target;

    View view;
    target._iconIv = Utils.findRequiredViewAsType(source, R.id.icon, "field '_iconIv'", ImageView.class);
    // findRequiredView throws if the id is absent; the description string names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.checkedbox_row, "field '_checkedBoxRow' and method 'onRowClicked'");
    target._checkedBoxRow = Utils.castView(view, R.id.checkedbox_row, "field '_checkedBoxRow'", LinearLayout.class);
    viewCheckedBoxRow = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap reaches
    // onRowClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRowClicked(clicked);
      }
    });
    target._titleArea = Utils.findRequiredViewAsType(source, R.id.title_area, "field '_titleArea'", LinearLayout.class);
    target._titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field '_titleTv'", TextView.class);
    target._subtitleTv = Utils.findRequiredViewAsType(source, R.id.subtitle_tv, "field '_subtitleTv'", TextView.class);
    target._checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field '_checkBox'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.plan_icon, "field '_planIcon' and method 'onBuyClicked'");
    target._planIcon = Utils.castView(view, R.id.plan_icon, "field '_planIcon'", ImageView.class);
    viewPlanIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBuyClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.not_support_btn, "field '_notSupportBt' and method 'onNotSupportClicked'");
    target._notSupportBt = Utils.castView(view, R.id.not_support_btn, "field '_notSupportBt'", ImageView.class);
    viewNotSupportBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNotSupportClicked();
      }
    });
    target._editBtn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field '_editBtn'", ImageView.class);
    // The divider is kept as a plain View, so it needs no cast.
    target._divider = Utils.findRequiredView(source, R.id.divider, "field '_divider'");
    target._loading = Utils.findRequiredViewAsType(source, R.id.loading_pb, "field '_loading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CheckedTextRow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes any later unbind call fail at once with the
    // exception above.
    this.target = null;

    target._iconIv = null;
    target._checkedBoxRow = null;
    target._titleArea = null;
    target._titleTv = null;
    target._subtitleTv = null;
    target._checkBox = null;
    target._planIcon = null;
    target._notSupportBt = null;
    target._editBtn = null;
    target._divider = null;
    target._loading = null;

    // The anonymous listeners capture target, so detaching them stops clicks from calling into a
    // row whose fields are now null.
    viewCheckedBoxRow.setOnClickListener(null);
    viewCheckedBoxRow = null;
    viewPlanIcon.setOnClickListener(null);
    viewPlanIcon = null;
    viewNotSupportBtn.setOnClickListener(null);
    viewNotSupportBtn = null;
  }
}
