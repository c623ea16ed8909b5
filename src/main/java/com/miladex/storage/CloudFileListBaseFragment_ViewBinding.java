/*
 * Binds CloudFileListBaseFragment's five view fields to views looked up by id in the source view,
 * and clears them again on unbind. Each lookup throws if its view is missing or has the wrong
 * type, so the layout must contain all five ids. unbind can run only once; a second call throws
 * IllegalStateException because target has already been nulled.
 */
package com.miladex.storage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.ui.EmptyView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class CloudFileListBaseFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private CloudFileListBaseFragment target;

  public CloudFileListBaseFragment_ViewBinding(CloudFileListBaseFragment target, View source) {
    this.target = target;

    target._recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field '_recyclerView'", RecyclerView.class);
    target._multiBar = Utils.findRequiredViewAsType(source, R.id.multi_actionbar, "field '_multiBar'", MultiSelectionBar.class);
    target._cloudSyncView = Utils.findRequiredViewAsType(source, R.id.text_cloud_sync, "field '_cloudSyncView'", TextView.class);
    target._ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptr_frame_layout, "field '_ptrFrameLayout'", PtrClassicFrameLayout.class);
    target._emptyVw = Utils.findRequiredViewAsType(source, R.id.empty_vw, "field '_emptyVw'", EmptyView.class);
  }

  @Override
  public void unbind() {
    CloudFileListBaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are, so any later unbind fails at the check above.
    this.target = null;

    target._recyclerView = null;
    target._multiBar = null;
    target._cloudSyncView = null;
    target._ptrFrameLayout = null;
    target._emptyVw = null;
  }
}
