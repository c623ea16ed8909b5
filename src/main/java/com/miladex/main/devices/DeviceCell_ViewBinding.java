/*
 * Binds DeviceCell's nine child views from the given source view into its package-visible fields,
 * matching the @BindView ids. unbind nulls every one of those fields and can run only once.
 */
package com.miladex.main.devices;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class DeviceCell_ViewBinding implements Unbinder {
  private DeviceCell target;

  public DeviceCell_ViewBinding(DeviceCell target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field description if the id is missing or the view has a
    // different type.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.subtitleTv = Utils.findRequiredViewAsType(source, R.id.subtitle_tv, "field 'subtitleTv'", TextView.class);
    // The layout must declare R.id.slider as a DeviceSlider, or this cast check fails.
    target.slider = Utils.findRequiredViewAsType(source, R.id.slider, "field 'slider'", DeviceSlider.class);
    target.lock = Utils.findRequiredViewAsType(source, R.id.lock, "field 'lock'", ImageView.class);
    target.imgNetwork = Utils.findRequiredViewAsType(source, R.id.img_network, "field 'imgNetwork'", ImageView.class);
    target.imgBattery = Utils.findRequiredViewAsType(source, R.id.img_battery, "field 'imgBattery'", ImageView.class);
    target.imgDetection = Utils.findRequiredViewAsType(source, R.id.img_detection, "field 'imgDetection'", ImageView.class);
    target.imgLocation = Utils.findRequiredViewAsType(source, R.id.img_location, "field 'imgLocation'", ImageView.class);
  }

  @Override
  public void unbind() {
    DeviceCell target = this.target;
    // A second unbind throws instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, DeviceCell methods that touch its views would find null fields, so they must not
    // run after unbind.
    target.container = null;
    target.titleTv = null;
    target.subtitleTv = null;
    target.slider = null;
    target.lock = null;
    target.imgNetwork = null;
    target.imgBattery = null;
    target.imgDetection = null;
    target.imgLocation = null;
  }
}
