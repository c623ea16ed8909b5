/*
 * Binds MessageRow's three text views and its icon to views looked up by id under the source view.
 * unbind clears them again and may be called only once.
 */
package com.miladex.main.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class MessageRow_ViewBinding implements Unbinder {
  private MessageRow target;

  public MessageRow_ViewBinding(MessageRow target, View source) {
    this.target = target;

    // Each lookup throws, naming its field, when the id is absent or the view is not of the
    // expected class.
    target.textL1 = Utils.findRequiredViewAsType(source, R.id.text_l1, "field 'textL1'", TextView.class);
    target.textR1 = Utils.findRequiredViewAsType(source, R.id.text_r1, "field 'textR1'", TextView.class);
    target.textBottom = Utils.findRequiredViewAsType(source, R.id.text_bottom, "field 'textBottom'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    MessageRow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is dropped first, so a repeat unbind throws at the check above.
    this.target = null;

    target.textL1 = null;
    target.textR1 = null;
    target.textBottom = null;
    target.icon = null;
  }
}
