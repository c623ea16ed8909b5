/*
 * Binds PreviewBottomBar's six views and five click handlers for the ButterKnife.bind(this) call
 * in the bar's setupViews. Unlike the dual-video binding, it has no base binding. The constructor
 * finds each view by id and casts it to its field type. Every button except the seekbar gets a
 * debouncing listener that calls the bar's handler. unbind works once only: it nulls all six
 * fields on the bar and detaches the five listeners.
 */
package com.miladex.call.view;

import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.ui.CheckableImageView;

public class PreviewBottomBar_ViewBinding implements Unbinder {
  /**
   * Kept for unbind; it becomes null after the first unbind, which marks the bindings as cleared.
   */
  private PreviewBottomBar target;

  /**
   * Each clickable view is held here so its listener can be removed after the bar's field for it
   * has been nulled.
   */
  private View switchCameraView;

  private View flashView;

  private View nightVisionView;

  private View motionView;

  private View soundView;

  /**
   * source is the view that the ids are looked up under, which is the bar itself when bound
   * through ButterKnife.bind(this).
   */
  public PreviewBottomBar_ViewBinding(final PreviewBottomBar target, View source) {
    this.target = target;

    View view;
    // Throws if switch_camera is missing from the inflated layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.switch_camera, "field '_switchBt' and method 'onSwitchCameraClick'");
    target._switchBt = Utils.castView(view, R.id.switch_camera, "field '_switchBt'", CheckableImageView.class);
    switchCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchCameraClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.toggle_flash, "field '_flashBt' and method 'onFlashClick'");
    target._flashBt = Utils.castView(view, R.id.toggle_flash, "field '_flashBt'", CheckableImageView.class);
    flashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFlashClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.toggle_nightvision, "field '_nightVisionBt' and method 'onNightVisionClick'");
    target._nightVisionBt = Utils.castView(view, R.id.toggle_nightvision, "field '_nightVisionBt'", CheckableImageView.class);
    nightVisionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNightVisionClick();
      }
    });
    // The seekbar only fills a field and gets no click listener here, so it needs no separate view
    // reference. Its change listener is set by the bar when night vision is enabled.
    target._nightVisionSb = Utils.findRequiredViewAsType(source, R.id.nightvision_sb, "field '_nightVisionSb'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.motion_detection, "field '_motionBt' and method 'onMotionClick'");
    target._motionBt = Utils.castView(view, R.id.motion_detection, "field '_motionBt'", CheckableImageView.class);
    motionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMotionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sound_detection, "field '_soundBt' and method 'onSoundClick'");
    target._soundBt = Utils.castView(view, R.id.sound_detection, "field '_soundBt'", CheckableImageView.class);
    soundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSoundClick();
      }
    });
  }

  @Override
  public void unbind() {
    PreviewBottomBar target = this.target;
    // Calling unbind twice throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the bar's button fields are null, so its handlers must not run afterwards.
    target._switchBt = null;
    target._flashBt = null;
    target._nightVisionBt = null;
    target._nightVisionSb = null;
    target._motionBt = null;
    target._soundBt = null;

    // Removing the listeners stops clicks on the still-attached views from reaching the unbound
    // bar.
    switchCameraView.setOnClickListener(null);
    switchCameraView = null;
    flashView.setOnClickListener(null);
    flashView = null;
    nightVisionView.setOnClickListener(null);
    nightVisionView = null;
    motionView.setOnClickListener(null);
    motionView = null;
    soundView.setOnClickListener(null);
    soundView = null;
  }
}
