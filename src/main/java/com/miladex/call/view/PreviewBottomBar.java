/*
 * Frame layout for the local preview screen whose buttons become sticky EventBus posts.
 * PreviewActivity picks these up from the bus. On construction it inflates its layout and binds
 * the views. It then copies LocalMonitor's motion and sound detection state onto the two toggles,
 * and syncDetectionState can be called again later to refresh them. Flash and night vision post
 * the button's checked state. Motion and sound instead post the inverse of LocalMonitor's current
 * state. Night vision also shows a seekbar whose progress is sent out as a remote command.
 */
package com.miladex.call.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.base.RemoteCommand;
import com.miladex.camera.LocalMonitor;
import com.miladex.event.EventBusHelper;
import com.miladex.ui.CheckableImageView;
import com.miladex.util.Logger2;
import com.miladex.util.ViewUtils;

public class PreviewBottomBar extends FrameLayout {

  @BindView(R.id.toggle_flash)
  CheckableImageView _flashBt;

  @BindView(R.id.toggle_nightvision)
  CheckableImageView _nightVisionBt;

  @BindView(R.id.nightvision_sb)
  SeekBar _nightVisionSb;

  @BindView(R.id.switch_camera)
  CheckableImageView _switchBt;

  @BindView(R.id.motion_detection)
  CheckableImageView _motionBt;

  @BindView(R.id.sound_detection)
  CheckableImageView _soundBt;

  private boolean initialized;

  public PreviewBottomBar(Context context) {
    this(context, null);
  }

  public PreviewBottomBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    // setupViews must come first because syncDetectionState uses the buttons it binds.
    this.setupViews();
    syncDetectionState();
  }

  /**
   * Setup view inflation and inner views
   */
  protected void setupViews() {
    inflate(getContext(), R.layout.preview_bottom_bar, this);
    // Binding here attaches the click handlers below to the inflated buttons.
    ButterKnife.bind(this);
    initialized = false;
    // On DTV China builds the night vision button starts with focus.
    if (DeviceConfig.isDtvChinaBuild()) {
      _nightVisionBt.requestFocus();
    }
  }

  @OnClick(R.id.switch_camera)
  public void onSwitchCameraClick() {
    EventBusHelper.postSticky(new BottomBarEvents.SwitchCameraEvent());
  }

  @OnClick(R.id.toggle_flash)
  public void onFlashClick() {
    // Posted as sticky, so a subscriber that registers after the click still receives the last
    // event of this type.
    EventBusHelper.postSticky(new BottomBarEvents.ToggleEvent(BottomBarEvents.ToggleType.FLASH, _flashBt.isChecked()));
  }

  @OnClick(R.id.toggle_nightvision)
  public void onNightVisionClick() {
    EventBusHelper.postSticky(new BottomBarEvents.ToggleEvent(BottomBarEvents.ToggleType.NIGHT_VISION, _nightVisionBt.isChecked()));
    // toggle nightVision seekbar
    ViewUtils.setVisibility(_nightVisionSb, _nightVisionBt.isChecked() ? View.VISIBLE : View.INVISIBLE);
    if (_nightVisionBt.isChecked()) {
      // The first time night vision is enabled, the listener is attached only after this reset, so
      // the reset sends no command. The listener then stays attached, so a later reset from, say,
      // 4 to 9 does send "enablefixllp 10".
      _nightVisionSb.setProgress(9);
      _nightVisionSb.setOnSeekBarChangeListener(seekListener);
    }
  }

  @OnClick(R.id.motion_detection)
  public void onMotionClick() {
    // Any use of motion or sound detection turns off the tip that PreviewActivity shows on start.
    AppPrefs.setShowMdsdTip(false);
    // The value posted is the inverse of LocalMonitor's current state, not the button's state. The
    // button is corrected afterwards through syncDetectionState.
    EventBusHelper.postSticky(new BottomBarEvents.ToggleEvent(BottomBarEvents.ToggleType.MOTION_DETECTION, !LocalMonitor.isMotionEnabled()));
  }

  @OnClick(R.id.sound_detection)
  public void onSoundClick() {
    AppPrefs.setShowMdsdTip(false);
    EventBusHelper.postSticky(new BottomBarEvents.ToggleEvent(BottomBarEvents.ToggleType.SOUND_DETECTION, !LocalMonitor.isSoundEnabled()));
  }

  private SeekBar.OnSeekBarChangeListener seekListener = new ViewUtils.SimpleSeekBarListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      Logger2.logAnalytics("Seekbar progress: %d", progress);
      // Progress is sent plus one, so progress 0 sends "enablefixllp 1" and progress 9 sends
      // "enablefixllp 10".
      RemoteCommand.send("enablefixllp " + Integer.toString(progress + 1));
    }
  };

  /**
   * PreviewActivity calls this on each DetectionStateEvent so the toggles follow LocalMonitor
   * whatever changed it.
   */
  public void syncDetectionState() {
    _motionBt.setChecked(LocalMonitor.isMotionEnabled());
    _soundBt.setChecked(LocalMonitor.isSoundEnabled());
  }
}
