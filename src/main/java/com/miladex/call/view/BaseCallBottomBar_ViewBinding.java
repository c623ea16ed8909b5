/*
 * Binds a BaseCallBottomBar's views from a source view and wires click handlers to its methods.
 * The constructor looks each required view up by id, casts it to the field's type and, for
 * clickable ones, attaches a debouncing listener that calls the matching handler on target; each
 * clicked view is also kept so unbind can detach it. unbind nulls the target's view fields and
 * removes the listeners, and may run once.
 */
package com.miladex.call.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.ui.CheckableImageView;

public class BaseCallBottomBar_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null here marks the binding as already released.
   */
  private BaseCallBottomBar target;

  /**
   * Views holding click listeners, kept only so unbind can remove them.
   */
  private View recordingView;
  private View hangupView;
  private View switchView;
  private View videoView;
  private View audioView;
  private View rotateView;

  public BaseCallBottomBar_ViewBinding(BaseCallBottomBar target, View source) {
    this.target = target;

    View view;
    // Field only, with no click handler; a subclass binding may add one for the same id.
    target._menuBt = Utils.findRequiredViewAsType(source, R.id.menu, "field '_menuBt'", ImageView.class);
    // The description string goes into the exception thrown when the id is missing or the view has
    // the wrong type.
    view = Utils.findRequiredView(source, R.id.recording, "field '_recordingBt' and method 'onRecordingClick'");
    target._recordingBt = Utils.castView(view, R.id.recording, "field '_recordingBt'", ImageView.class);
    recordingView = view;
    // ButterKnife's debouncing listener ignores any click arriving before its posted re-enable has
    // run, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRecordingClick(v);
      }
    });
    // No click listener here; the bar attaches its own touch listener to this button in initView.
    target._speakingBt = Utils.findRequiredViewAsType(source, R.id.speaking, "field '_speakingBt'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.hangup_bt, "field '_hangupBt' and method 'onHangupClick'");
    // No cast needed because _hangupBt is declared as a plain View.
    target._hangupBt = view;
    hangupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHangupClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_camera, "field '_switchBt' and method 'onSwitchCameraClick'");
    target._switchBt = Utils.castView(view, R.id.switch_camera, "field '_switchBt'", CheckableImageView.class);
    switchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchCameraClick();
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
    view = Utils.findRequiredView(source, R.id.audio_bt, "field '_audioOnBt' and method 'onAudioClick'");
    target._audioOnBt = Utils.castView(view, R.id.audio_bt, "field '_audioOnBt'", CheckableImageView.class);
    audioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAudioClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rotate_video, "field '_rotateBt' and method 'onRotateVideoClick'");
    target._rotateBt = Utils.castView(view, R.id.rotate_video, "field '_rotateBt'", CheckableImageView.class);
    rotateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRotateVideoClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copy, then clear the field first, so a second unbind fails at once with
    // IllegalStateException instead of touching released views.
    BaseCallBottomBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._menuBt = null;
    target._recordingBt = null;
    target._speakingBt = null;
    target._hangupBt = null;
    target._switchBt = null;
    target._videoOnBt = null;
    target._audioOnBt = null;
    target._rotateBt = null;

    // Detaching the listeners stops the views from calling back into the released bar.
    recordingView.setOnClickListener(null);
    recordingView = null;
    hangupView.setOnClickListener(null);
    hangupView = null;
    switchView.setOnClickListener(null);
    switchView = null;
    videoView.setOnClickListener(null);
    videoView = null;
    audioView.setOnClickListener(null);
    audioView = null;
    rotateView.setOnClickListener(null);
    rotateView = null;
  }
}
