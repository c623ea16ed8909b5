/*
 * Connects DebugOptionFragment's RecyclerView field to the layout's recyclerView view, and clears
 * that field again in unbind.
 */
package com.miladex.debug;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class DebugOptionFragment_ViewBinding implements Unbinder {
  private DebugOptionFragment target;

  public DebugOptionFragment_ViewBinding(DebugOptionFragment target, View source) {
    this.target = target;

    // ButterKnife fails at bind time if the layout has no view with this id or if that view is not
    // a RecyclerView.
    target._recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field '_recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DebugOptionFragment target = this.target;
    // unbind works only once; a second call throws because the target has already been set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._recyclerView = null;
  }
}
