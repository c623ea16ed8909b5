/*
 * Extends the parent binding with a debounced click listener on the cloud sync banner that calls
 * onCloudSyncClick. unbind removes this listener and then lets the parent clear the shared view
 * fields; a second unbind throws IllegalStateException.
 */
package com.miladex.storage;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class CloudFolderListBaseFragment_ViewBinding extends CloudFileListBaseFragment_ViewBinding {
  /**
   * Kept apart from the parent's private target, so each level can detect a repeated unbind.
   */
  private CloudFolderListBaseFragment target;

  private View cloudSyncView;

  public CloudFolderListBaseFragment_ViewBinding(final CloudFolderListBaseFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.text_cloud_sync, "method 'onCloudSyncClick'");
    cloudSyncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloudSyncClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    cloudSyncView.setOnClickListener(null);
    cloudSyncView = null;

    super.unbind();
  }
}
