/*
 * Fills MapBottomBar's view fields from the inflated layout and clears them again, following
 * ButterKnife's binding convention. Every lookup is required, so a missing id fails while binding
 * instead of leaving a null field.
 */
package com.miladex.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class MapBottomBar_ViewBinding implements Unbinder {
  private MapBottomBar target;

  public MapBottomBar_ViewBinding(MapBottomBar target, View source) {
    this.target = target;

    // Only recording_iv is checked against a type, because it is the only field declared more
    // narrowly than View.
    target._geofenceIv = Utils.findRequiredView(source, R.id.geofencing, "field '_geofenceIv'");
    target._historyIv = Utils.findRequiredView(source, R.id.location_history, "field '_historyIv'");
    target._directionIv = Utils.findRequiredView(source, R.id.direction, "field '_directionIv'");
    target._recordingBt = Utils.findRequiredView(source, R.id.recording, "field '_recordingBt'");
    target._recordingIv = Utils.findRequiredViewAsType(source, R.id.recording_iv, "field '_recordingIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    MapBottomBar target = this.target;
    // A second unbind throws, because the target reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._geofenceIv = null;
    target._historyIv = null;
    target._directionIv = null;
    target._recordingBt = null;
    target._recordingIv = null;
  }
}
