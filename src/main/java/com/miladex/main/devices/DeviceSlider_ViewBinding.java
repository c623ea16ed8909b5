/*
 * Binds DeviceSlider's views: each icon is looked up by id in source, cast to ImageView, assigned
 * to the target's field, and given a debouncing click listener that forwards to target.onClick.
 * The icon views are also kept in this binder so unbind can detach their listeners. unbind works
 * once and throws on any later call.
 */
package com.miladex.main.devices;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class DeviceSlider_ViewBinding implements Unbinder {
  private DeviceSlider target;

  private View dualIvView;

  private View videoIvView;

  private View mapIvView;

  private View remoteIvView;

  /**
   * findRequiredView throws if the id is absent from source, so a layout missing one of these
   * views fails at bind time; the description string names the field and method in that error.
   * Each icon repeats the same find, cast, store and listen steps.
   */
  public DeviceSlider_ViewBinding(DeviceSlider target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dual_iv, "field 'dualIv' and method 'onClick'");
    target.dualIv = Utils.castView(view, R.id.dual_iv, "field 'dualIv'", ImageView.class);
    dualIvView = view;
    // DebouncingOnClickListener collapses rapid repeated clicks across bound views into a single
    // onClick dispatch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_iv, "field 'videoIv' and method 'onClick'");
    target.videoIv = Utils.castView(view, R.id.video_iv, "field 'videoIv'", ImageView.class);
    videoIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.map_iv, "field 'mapIv' and method 'onClick'");
    target.mapIv = Utils.castView(view, R.id.map_iv, "field 'mapIv'", ImageView.class);
    mapIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remote_iv, "field 'remoteIv' and method 'onClick'");
    target.remoteIv = Utils.castView(view, R.id.remote_iv, "field 'remoteIv'", ImageView.class);
    remoteIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The container has no click handler, so only the field is assigned and no view reference is
    // kept for unbind.
    target._container = Utils.findRequiredView(source, R.id.container, "field '_container'");
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind throw instead of touching fields that are
    // already cleared. After that, the target's fields are nulled and every stored icon view loses
    // its listener.
    DeviceSlider target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dualIv = null;
    target.videoIv = null;
    target.mapIv = null;
    target.remoteIv = null;
    target._container = null;

    dualIvView.setOnClickListener(null);
    dualIvView = null;
    videoIvView.setOnClickListener(null);
    videoIvView = null;
    mapIvView.setOnClickListener(null);
    mapIvView = null;
    remoteIvView.setOnClickListener(null);
    remoteIvView = null;
  }
}
