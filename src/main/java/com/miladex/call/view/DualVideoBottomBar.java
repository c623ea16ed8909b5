/*
 * A bottom bar for dual video that inflates dual_video_bottom_bar and binds its own copies of the
 * hangup, audio, video, rotate and camera buttons, plus flash and dual-video toggles. It keeps
 * dual mode in dualMode2 and replaces the base visibility logic: in dual mode the hangup button
 * takes the dual-video button's place and audio is checked. Clicks post BottomBarEvents through
 * EventBusHelper, reading checked state from this class's fields.
 */
package com.miladex.call.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.event.EventBusHelper;
import com.miladex.ui.CheckableImageView;
import com.miladex.util.Logger2;
import com.miladex.util.ViewUtils;

public class DualVideoBottomBar extends BaseCallBottomBar {
    @BindView(R.id.hangup_bt) View _hangupBt;
    @BindView(R.id.audio_bt) CheckableImageView _audioBt;
    @BindView(R.id.video_bt) CheckableImageView _videoOnBt;
    @BindView(R.id.rotate_video) CheckableImageView _rotateVideo;
    @BindView(R.id.switch_camera) CheckableImageView _switchBt;
    @BindView(R.id.toggle_flash) CheckableImageView _flashBt;
    @BindView(R.id.dualVideo_bt) CheckableImageView _dualVideoBt;

    /**
     * Separate from the base dualMode, which this class never sets; it is still false when the
     * base constructor first applies it, so the bar starts with the dual-video button shown and
     * hangup hidden.
     */
    boolean dualMode2;

    @Override
    public void setDualMode(boolean dual) {
        this.dualMode2 = dual;
        applyDualMode();
    }

    @Override
    protected void initView() {
        layoutRes = R.layout.dual_video_bottom_bar;
        super.initView();
    }

    @Override
    void applyDualMode() {
        if (dualMode2) {
            ViewUtils.setVisible(_dualVideoBt, false);
            ViewUtils.setVisible(_hangupBt, true);
            _audioBt.setChecked(true);
            // Points left focus from the rotate button at whichever of the two buttons is visible.
            _rotateVideo.setNextFocusLeftId(R.id.hangup_bt);
        } else {
            ViewUtils.setVisible(_dualVideoBt, true);
            ViewUtils.setVisible(_hangupBt, false);
            _audioBt.setChecked(false);
            _rotateVideo.setNextFocusLeftId(R.id.dualVideo_bt);
        }
    }

    @Override
    @OnClick(R.id.switch_camera) public void onSwitchCameraClick() {
        Logger2.logInfo("DualVideoBottomBar.onSwitchCameraClick");
        EventBusHelper.postSticky(new BottomBarEvents.SwitchCameraEvent());
    }

    @OnClick(R.id.toggle_flash) public void onFlashClick() {
        EventBusHelper.postSticky(new BottomBarEvents.ToggleEvent(BottomBarEvents.ToggleType.FLASH, _flashBt.isChecked()));
    }

    @Override
    @OnClick(R.id.video_bt) public void onVideoClick() {
        EventBusHelper.postSticky(new BottomBarEvents.ToggleEvent(BottomBarEvents.ToggleType.VIDEO, _videoOnBt.isChecked()));
    }

    @Override
    @OnClick(R.id.audio_bt) public void onAudioClick() {
        // Reads _audioBt, this class's field, not the base _audioOnBt.
        EventBusHelper.postSticky(new BottomBarEvents.ToggleEvent(BottomBarEvents.ToggleType.AUDIO, _audioBt.isChecked()));
    }

    @OnClick(R.id.dualVideo_bt) public void onDualVideoClick() {
        EventBusHelper.postSticky(new BottomBarEvents.ToggleEvent(BottomBarEvents.ToggleType.DUAL_VIDEO, _dualVideoBt.isChecked()));
    }

    @Override
    @OnClick(R.id.hangup_bt) public void onHangupClick(View v) {
        EventBusHelper.postSticky(new BottomBarEvents.ToggleEvent(BottomBarEvents.ToggleType.HANGUP, true));
    }

    @Override
    @OnClick(R.id.rotate_video) public void onRotateVideoClick() {
        EventBusHelper.postSticky(new BottomBarEvents.ShowEvent());
    }

    public DualVideoBottomBar(Context context) {
        this(context, null);
    }

    /**
     * The base constructor runs initView, which inflates this bar's layout.
     */
    public DualVideoBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
