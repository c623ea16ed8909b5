/*
 * A call-screen bottom bar that inflates a layout chosen by its subclass, binds the buttons with
 * ButterKnife and turns taps into events posted through EventBusHelper. The constructor calls
 * initView, which subclasses override to set layoutRes before delegating here, and initView ends
 * by applying the dual-mode visibility. Recording is handled in place: a tap stops the
 * application's recording or asks the Callback to start one, then refreshes the icon. Holding the
 * speaking button posts a FlagHolder of true on press and false on release or cancel.
 */
package com.miladex.call.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.base.DeviceConfig;
import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;
import com.miladex.event.EventBusHelper;
import com.miladex.event.FlagHolder;
import com.miladex.main.devices.Device;
import com.miladex.ui.CheckableImageView;
import com.miladex.util.ViewUtils;

public class BaseCallBottomBar extends FrameLayout {
    @BindView(R.id.menu) ImageView _menuBt;
    @BindView(R.id.recording) ImageView _recordingBt;
    @BindView(R.id.speaking) ImageView _speakingBt;
    @BindView(R.id.hangup_bt) View _hangupBt;
    @BindView(R.id.switch_camera) CheckableImageView _switchBt;
    @BindView(R.id.video_bt) CheckableImageView _videoOnBt;
    @BindView(R.id.audio_bt) CheckableImageView _audioOnBt;
    @BindView(R.id.rotate_video) CheckableImageView _rotateBt;
    /**
     * Fetched in initView from the VApplication singleton; the cast fails with ClassCastException
     * unless the running application is a VieApplication.
     */
    VieApplication application;
    Device device;
    Callback callback;
    boolean dualMode = false;
    /**
     * Layout to inflate; 0 means nothing is inflated or bound, so subclasses set it inside their
     * initView before calling this one.
     */
    int layoutRes = 0;

    public interface Callback {
        void onRecordRequested();
    }

    public BaseCallBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before any subclass field initializers, so overrides may only rely on base fields
        // and on what they assign themselves.
        initView();
    }

    public void setDevice(Device device) {
        this.device = device;
        onDeviceSet();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setDualMode(boolean dual) {
        this.dualMode = dual;
        applyDualMode();
    }

    /**
     * Dual mode swaps the menu, recording and speaking buttons for the rotate, video and audio
     * toggles; outside dual mode the speaking button stays hidden when
     * DeviceConfig.isChinaDtvBuild() is true.
     */
    void applyDualMode() {
        if (dualMode) {
            ViewUtils.setVisible(_menuBt, false);
            ViewUtils.setVisible(_recordingBt, false);
            ViewUtils.setVisible(_speakingBt, false);
            ViewUtils.setVisible(_rotateBt, true);
            ViewUtils.setVisible(_videoOnBt, true);
            ViewUtils.setVisible(_audioOnBt, true);
        } else {
            ViewUtils.setVisible(_menuBt, true);
            ViewUtils.setVisible(_recordingBt, true);
            ViewUtils.setVisible(_speakingBt, !DeviceConfig.isChinaDtvBuild());
            ViewUtils.setVisible(_rotateBt, false);
            ViewUtils.setVisible(_videoOnBt, false);
            ViewUtils.setVisible(_audioOnBt, false);
        }
    }

    protected void onDeviceSet() {

    }

    protected void initView() {
        application = (VieApplication) VApplication.getInstance();
        if (layoutRes > 0) {
            inflate(getContext(), layoutRes, this);
            ButterKnife.bind(this);
        }
        // Needs the views bound above, which only happens when layoutRes is positive.
        _speakingBt.setOnTouchListener(touchListener);
        applyDualMode();
    }

    /**
     * When not recording, starting is left to the Callback; with no callback set, the tap only
     * refreshes the icon.
     */
    @OnClick(R.id.recording) public void onRecordingClick(View v) {
        if (application.isRecording()) {
            application.stopRecording();
        } else {
            if (callback != null) {
                callback.onRecordRequested();
            }
        }
        // Reads isRecording again after the call, so the icon shows whatever state the application
        // reports at that moment.
        updateRecordingIcon();
    }

    void updateRecordingIcon() {
        boolean recording = application.isRecording();
        _recordingBt.setImageResource(recording ? R.drawable.btn_rec_red : R.drawable.btn_rec_selectable);
    }

    @OnClick(R.id.hangup_bt) public void onHangupClick(View v) {
        EventBusHelper.postSticky(new BottomBarEvents.ToggleEvent(BottomBarEvents.ToggleType.HANGUP, true));
    }

    @OnClick(R.id.switch_camera) public void onSwitchCameraClick() {
        EventBusHelper.postSticky(new BottomBarEvents.SwitchCameraEvent());
    }

    @OnClick(R.id.rotate_video) public void onRotateVideoClick() {
        EventBusHelper.postSticky(new BottomBarEvents.ShowEvent());
    }

    @OnClick(R.id.video_bt) public void onVideoClick() {
        // Sends the toggle's checked state as read when the click handler runs.
        EventBusHelper.postSticky(new BottomBarEvents.ToggleEvent(BottomBarEvents.ToggleType.VIDEO, _videoOnBt.isChecked()));
    }

    @OnClick(R.id.audio_bt) public void onAudioClick() {
        EventBusHelper.postSticky(new BottomBarEvents.ToggleEvent(BottomBarEvents.ToggleType.AUDIO, _audioOnBt.isChecked()));
    }

    /**
     * Returns false so the touch is not consumed and the button's own touch handling still runs.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    EventBusHelper.postSticky(new FlagHolder(true));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    EventBusHelper.postSticky(new FlagHolder(false));
                    break;
            }
            return false;
        }
    };
}
