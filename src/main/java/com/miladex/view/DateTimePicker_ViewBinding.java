package com.miladex.view;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

/**
 * Both pickers are required. initView's picker setup runs only after this binding fills them.
 */
public class DateTimePicker_ViewBinding implements Unbinder {
  private DateTimePicker target;

  public DateTimePicker_ViewBinding(DateTimePicker target, View source) {
    this.target = target;

    target._datePicker = Utils.findRequiredViewAsType(source, R.id.date_picker, "field '_datePicker'", DatePicker.class);
    target._timePicker = Utils.findRequiredViewAsType(source, R.id.time_picker, "field '_timePicker'", TimePicker.class);
  }

  @Override
  public void unbind() {
    DateTimePicker target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._datePicker = null;
    target._timePicker = null;
  }
}
