/*
 * Binds the dual-video call bar's seven buttons to its fields and click handlers, on top of what
 * the base bottom-bar binding sets up through super. The constructor finds each view by id in the
 * source and casts it to CheckableImageView when the field has that type. It keeps the view in a
 * private field and attaches a debouncing listener that calls the matching method on the target.
 * unbind undoes this once only: it nulls the target's fields, detaches every listener and then
 * lets the base binding clear its own views.
 */
package com.miladex.call.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.ui.CheckableImageView;

public class DualVideoBottomBar_ViewBinding extends BaseCallBottomBar_ViewBinding {
  /**
   * Kept so unbind can reach the bar's fields; setting it to null is also what marks the bindings
   * as cleared.
   */
  private DualVideoBottomBar target;

  /**
   * The bound views are held apart from the target's fields so their click listeners can still be
   * removed after those fields are nulled.
   */
  private View rotateVideoView;

  private View switchCameraView;

  private View flashView;

  private View videoView;

  private View audioView;

  private View dualVideoView;

  private View hangupView;

  public DualVideoBottomBar_ViewBinding(final DualVideoBottomBar target, View source) {
    // The base binding runs first against the same source view, so the shared bar views are bound
    // before this subclass adds its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout; the description string names
    // the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.rotate_video, "field '_rotateVideo' and method 'onRotateVideoClick'");
    target._rotateVideo = Utils.castView(view, R.id.rotate_video, "field '_rotateVideo'", CheckableImageView.class);
    rotateVideoView = view;
    // The debouncing listener drops clicks that follow the previous one too quickly, so a fast
    // double tap reaches onRotateVideoClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRotateVideoClick();
      }
    });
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
    view = Utils.findRequiredView(source, R.id.video_bt, "field '_videoOnBt' and method 'onVideoClick'");
    target._videoOnBt = Utils.castView(view, R.id.video_bt, "field '_videoOnBt'", CheckableImageView.class);
    videoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_bt, "field '_audioBt' and method 'onAudioClick'");
    target._audioBt = Utils.castView(view, R.id.audio_bt, "field '_audioBt'", CheckableImageView.class);
    audioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAudioClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dualVideo_bt, "field '_dualVideoBt' and method 'onDualVideoClick'");
    target._dualVideoBt = Utils.castView(view, R.id.dualVideo_bt, "field '_dualVideoBt'", CheckableImageView.class);
    dualVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDualVideoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.hangup_bt, "field '_hangupBt' and method 'onHangupClick'");
    // The hangup button is kept as a plain View with no cast, and its handler is the only one here
    // that receives the clicked view.
    target._hangupBt = view;
    hangupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHangupClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DualVideoBottomBar target = this.target;
    // A second unbind throws here instead of failing later on the already-nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._rotateVideo = null;
    target._switchBt = null;
    target._flashBt = null;
    target._videoOnBt = null;
    target._audioBt = null;
    target._dualVideoBt = null;
    target._hangupBt = null;

    // Each listener is removed before its reference is dropped; this is what stops the views from
    // calling back into the bar after unbind.
    rotateVideoView.setOnClickListener(null);
    rotateVideoView = null;
    switchCameraView.setOnClickListener(null);
    switchCameraView = null;
    flashView.setOnClickListener(null);
    flashView = null;
    videoView.setOnClickListener(null);
    videoView = null;
    audioView.setOnClickListener(null);
    audioView = null;
    dualVideoView.setOnClickListener(null);
    dualVideoView = null;
    hangupView.setOnClickListener(null);
    hangupView = null;

    // The base binding is cleared last, after this subclass's views.
    super.unbind();
  }
}
