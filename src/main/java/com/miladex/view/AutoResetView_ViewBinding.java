/*
 * Fills AutoResetView's checkbox field from the source view, failing if the id is missing or has
 * another type. unbind clears the field, and a second call throws IllegalStateException.
 */
package com.miladex.view;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class AutoResetView_ViewBinding implements Unbinder {
  private AutoResetView target;

  public AutoResetView_ViewBinding(AutoResetView target, View source) {
    this.target = target;

    target._notShowCb = Utils.findRequiredViewAsType(source, R.id.not_show_cb, "field '_notShowCb'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AutoResetView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._notShowCb = null;
  }
}
