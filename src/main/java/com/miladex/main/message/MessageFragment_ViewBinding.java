/*
 * Binds MessageFragment's list, two selectors and empty view to views looked up by id under the
 * source view. unbind nulls those fields again and may be called only once per binding.
 */
package com.miladex.main.message;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.ui.EmptyView;
import com.miladex.view.LeftDropDownSelector;
import com.miladex.view.RightDropDownSelector;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  public MessageFragment_ViewBinding(MessageFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the id is missing or the view is
    // not of the given class.
    target._listVw = Utils.findRequiredViewAsType(source, R.id.listview, "field '_listVw'", ListView.class);
    target._typeSpinner = Utils.findRequiredViewAsType(source, R.id.type_selector, "field '_typeSpinner'", LeftDropDownSelector.class);
    target._deviceSpinner = Utils.findRequiredViewAsType(source, R.id.device_selector, "field '_deviceSpinner'", RightDropDownSelector.class);
    target._emptyVw = Utils.findRequiredViewAsType(source, R.id.empty_vw, "field '_emptyVw'", EmptyView.class);
  }

  @Override
  public void unbind() {
    MessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind hits the check above and throws.
    this.target = null;

    target._listVw = null;
    target._typeSpinner = null;
    target._deviceSpinner = null;
    target._emptyVw = null;
  }
}
