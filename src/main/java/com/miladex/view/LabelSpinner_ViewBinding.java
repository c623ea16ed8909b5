/*
 * Fills LabelSpinner's _spinner field by id, throwing when it is missing or not a Spinner. unbind
 * nulls it, and a second call throws IllegalStateException.
 */
package com.miladex.view;

import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class LabelSpinner_ViewBinding implements Unbinder {
  private LabelSpinner target;

  public LabelSpinner_ViewBinding(LabelSpinner target, View source) {
    this.target = target;

    target._spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field '_spinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    LabelSpinner target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._spinner = null;
  }
}
