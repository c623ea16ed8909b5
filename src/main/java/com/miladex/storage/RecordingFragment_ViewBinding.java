/*
 * Binds RecordingFragment's _segmentControl to the segment_control view under the given root and
 * releases it on unbind; the view is required, so a layout without it fails when binding.
 */
package com.miladex.storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.view.SegmentControlView;

public class RecordingFragment_ViewBinding implements Unbinder {
  private RecordingFragment target;

  @UiThread
  public RecordingFragment_ViewBinding(RecordingFragment target, View source) {
    this.target = target;

    target._segmentControl = Utils.findRequiredViewAsType(source, R.id.segment_control, "field '_segmentControl'", SegmentControlView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordingFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._segmentControl = null;
  }
}
