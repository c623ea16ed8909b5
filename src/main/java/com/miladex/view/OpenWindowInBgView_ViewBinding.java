/*
 * Looks up OpenWindowInBgView's checkbox and its four text views by id, checking each against its
 * field type, and clears them on unbind. The quoted field names in the messages match the target's
 * fields, so a failed lookup reports which field could not be bound.
 */
package com.miladex.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class OpenWindowInBgView_ViewBinding implements Unbinder {
  private OpenWindowInBgView target;

  public OpenWindowInBgView_ViewBinding(OpenWindowInBgView target, View source) {
    this.target = target;

    target._notShowCb = Utils.findRequiredViewAsType(source, R.id.not_show_cb, "field '_notShowCb'", CheckBox.class);
    target.txTitle = Utils.findRequiredViewAsType(source, R.id.tx_title, "field 'txTitle'", TextView.class);
    target.txStep1 = Utils.findRequiredViewAsType(source, R.id.tx_step1, "field 'txStep1'", TextView.class);
    target.txStep2 = Utils.findRequiredViewAsType(source, R.id.tx_step2, "field 'txStep2'", TextView.class);
    target.txStep3 = Utils.findRequiredViewAsType(source, R.id.tx_step3, "field 'txStep3'", TextView.class);
  }

  @Override
  public void unbind() {
    OpenWindowInBgView target = this.target;
    // The target reference is dropped right after this check, so a second unbind always throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._notShowCb = null;
    target.txTitle = null;
    target.txStep1 = null;
    target.txStep2 = null;
    target.txStep3 = null;
  }
}
