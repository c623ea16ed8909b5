/*
 * Binds CallLeftBar's views from a source view and connects debounced click listeners to its
 * toggle handlers. Clickable views are kept in fields so unbind can remove their listeners; the
 * menu bar, the seek bar and its layout are bound as plain fields, and the rotate view is bound
 * only for its click. unbind clears everything and throws if called twice.
 */
package com.miladex.call.view;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.ui.CheckableImageView;

public class CallLeftBar_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind to mark the binding released.
   */
  private CallLeftBar target;

  private View switchView;
  private View flashView;
  private View nightVisionView;
  private View videoView;
  private View audioView;
  /**
   * Has no matching field on CallLeftBar; this reference exists only to detach the listener.
   */
  private View rotateView;

  public CallLeftBar_ViewBinding(CallLeftBar target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws with its description string when the id is missing or, for
    // typed lookups, the view is of another type.
    target._callMenuBar = Utils.findRequiredViewAsType(source, R.id.call_menu_bar, "field '_callMenuBar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.switch_camera, "field '_switchBt' and method 'onSwitchCameraClick'");
    target._switchBt = Utils.castView(view, R.id.switch_camera, "field '_switchBt'", CheckableImageView.class);
    switchView = view;
    // Debouncing drops any click arriving before the listener's posted re-enable has run, so a
    // quick double tap fires once.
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
    // The seek bar gets no listener here; CallLeftBar attaches its own when night vision is first
    // checked.
    target._nightVisionSb = Utils.findRequiredViewAsType(source, R.id.nightvision_sb, "field '_nightVisionSb'", AppCompatSeekBar.class);
    target._layoutSb = Utils.findRequiredViewAsType(source, R.id.layout_sb, "field '_layoutSb'", RelativeLayout.class);
    // The layout must still contain rotate_video, or this lookup throws, even though CallLeftBar
    // keeps no field for it.
    view = Utils.findRequiredView(source, R.id.rotate_video, "method 'onRotateVideoClick'");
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
    CallLeftBar target = this.target;
    // A second call finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._callMenuBar = null;
    target._switchBt = null;
    target._flashBt = null;
    target._nightVisionBt = null;
    target._videoOnBt = null;
    target._audioOnBt = null;
    target._nightVisionSb = null;
    target._layoutSb = null;

    // Listeners are removed after the target's fields are cleared; the kept view references stay
    // usable because they live in this binding.
    switchView.setOnClickListener(null);
    switchView = null;
    flashView.setOnClickListener(null);
    flashView = null;
    nightVisionView.setOnClickListener(null);
    nightVisionView = null;
    videoView.setOnClickListener(null);
    videoView = null;
    audioView.setOnClickListener(null);
    audioView = null;
    rotateView.setOnClickListener(null);
    rotateView = null;
  }
}
