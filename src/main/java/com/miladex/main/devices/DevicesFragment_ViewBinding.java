/*
 * Binds DevicesFragment's empty view, list and root container by id, checking each view's type so
 * a missing or mistyped view fails at bind time. unbind nulls those fields, and because it clears
 * its own target first, a second call throws IllegalStateException.
 */
package com.miladex.main.devices;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.ui.EmptyView;

public class DevicesFragment_ViewBinding implements Unbinder {
  private DevicesFragment target;

  public DevicesFragment_ViewBinding(DevicesFragment target, View source) {
    this.target = target;

    target._emptyVw = Utils.findRequiredViewAsType(source, R.id.empty_vw, "field '_emptyVw'", EmptyView.class);
    target._listVw = Utils.findRequiredViewAsType(source, R.id.listview, "field '_listVw'", ListView.class);
    target._rootView = Utils.findRequiredViewAsType(source, R.id.container, "field '_rootView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    DevicesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._emptyVw = null;
    target._listVw = null;
    target._rootView = null;
  }
}
