/*
 * Binds seven ButtonTextRow rows from an inflated layout onto the fields of an
 * OptimizationMethodsView, and clears them on unbind. The constructor looks up each row by id.
 * unbind nulls the target reference before the fields, so a binding can be released only once.
 */
package com.miladex.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.main.settings.ButtonTextRow;

public class OptimizationMethodsView_ViewBinding implements Unbinder {
  private OptimizationMethodsView target;

  /**
   * Utils.findRequiredViewAsType throws when an id is missing or has another type, so the source
   * layout must contain all seven rows.
   */
  public OptimizationMethodsView_ViewBinding(OptimizationMethodsView target, View source) {
    this.target = target;

    target.voiceAssit = Utils.findRequiredViewAsType(source, R.id.voiceAssit, "field 'voiceAssit'", ButtonTextRow.class);
    target.notifAccess = Utils.findRequiredViewAsType(source, R.id.notif_access, "field 'notifAccess'", ButtonTextRow.class);
    target.whitelist = Utils.findRequiredViewAsType(source, R.id.whitelist, "field 'whitelist'", ButtonTextRow.class);
    target.disableAutoReset = Utils.findRequiredViewAsType(source, R.id.disableAutoReset, "field 'disableAutoReset'", ButtonTextRow.class);
    target.drawOver = Utils.findRequiredViewAsType(source, R.id.drawOver, "field 'drawOver'", ButtonTextRow.class);
    target.backgroundStart = Utils.findRequiredViewAsType(source, R.id.background_start, "field 'backgroundStart'", ButtonTextRow.class);
    target.openWindowBg = Utils.findRequiredViewAsType(source, R.id.open_window_bg, "field 'openWindowBg'", ButtonTextRow.class);
  }

  @Override
  public void unbind() {
    OptimizationMethodsView target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so any later unbind call fails instead of nulling fields
    // again.
    this.target = null;

    target.voiceAssit = null;
    target.notifAccess = null;
    target.whitelist = null;
    target.disableAutoReset = null;
    target.drawOver = null;
    target.backgroundStart = null;
    target.openWindowBg = null;
  }
}
