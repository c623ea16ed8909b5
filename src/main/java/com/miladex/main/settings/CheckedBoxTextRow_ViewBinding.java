/*
 * Binds CheckedBoxTextRow's six views from the inflated layout and sends clicks on the row
 * container to onRowClicked through a debouncing listener. The container is both a field and a
 * click target. It is looked up once, cast for the field, and also kept in rowView so unbind can
 * remove its listener.
 */
package com.miladex.main.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class CheckedBoxTextRow_ViewBinding implements Unbinder {
  private CheckedBoxTextRow target;

  private View rowView;

  public CheckedBoxTextRow_ViewBinding(final CheckedBoxTextRow target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, and castView throws if the view is not
    // a LinearLayout.
    view = Utils.findRequiredView(source, R.id.checkedbox_row, "field '_checkedBoxRow' and method 'onRowClicked'");
    target._checkedBoxRow = Utils.castView(view, R.id.checkedbox_row, "field '_checkedBoxRow'", LinearLayout.class);
    rowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Debouncing ignores further clicks until clicks are re-enabled on the main thread, so a
        // quick double tap does not toggle the checkbox twice.
        target.onRowClicked();
      }
    });
    target._titleArea = Utils.findRequiredViewAsType(source, R.id.title_area, "field '_titleArea'", LinearLayout.class);
    target._titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field '_titleTv'", TextView.class);
    target._subtitleTv = Utils.findRequiredViewAsType(source, R.id.subtitle_tv, "field '_subtitleTv'", TextView.class);
    target._checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field '_checkBox'", CheckBox.class);
    target._divider = Utils.findRequiredView(source, R.id.divider, "field '_divider'");
  }

  @Override
  public void unbind() {
    CheckedBoxTextRow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._checkedBoxRow = null;
    target._titleArea = null;
    target._titleTv = null;
    target._subtitleTv = null;
    target._checkBox = null;
    target._divider = null;

    // Removing the listener after the fields are nulled means a later tap cannot reach
    // onRowClicked while _checkBox is null.
    rowView.setOnClickListener(null);
    rowView = null;
  }
}
