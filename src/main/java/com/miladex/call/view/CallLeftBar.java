/*
 * A vertical call menu panel that inflates call_left_bar, sets its camera, flash, night-vision,
 * video and audio toggles from AppPrefs and DeviceConfig, and draws a dark background with a
 * pointed bottom edge. Each toggle click posts a BottomBarEvents event carrying the button's
 * checked state through EventBusHelper. Checking night vision also reveals a seek bar whose
 * changes go out as remote enablefixllp commands, either without a target or to the Device given
 * through setUser. The mode passed to setMode decides whether the video toggle is shown.
 */
package com.miladex.call.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.base.RemoteCommand;
import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;
import com.miladex.event.EventBusHelper;
import com.miladex.main.devices.Device;
import com.miladex.ui.CheckableImageView;
import com.miladex.util.Logger2;
import com.miladex.util.ViewUtils;

public class CallLeftBar extends FrameLayout {
    @BindView(R.id.call_menu_bar) LinearLayout _callMenuBar;
    @BindView(R.id.switch_camera) CheckableImageView _switchBt;
    @BindView(R.id.toggle_flash) CheckableImageView _flashBt;
    @BindView(R.id.toggle_nightvision) CheckableImageView _nightVisionBt;
    @BindView(R.id.video_bt) CheckableImageView _videoOnBt;
    @BindView(R.id.audio_bt) CheckableImageView _audioOnBt;
    @BindView(R.id.nightvision_sb) AppCompatSeekBar _nightVisionSb;
    @BindView(R.id.layout_sb) RelativeLayout _layoutSb;
    private boolean ready;
    private VieApplication application;
    // 1 shows the video toggle, 2 hides it
    private int mode = 1;

    /**
     * Target for seek-bar commands; while null they go through RemoteCommand.send instead of to a
     * device jid.
     */
    private Device device;

    public CallLeftBar(Context context) {
        this(context, null);
    }

    public CallLeftBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setUser(Device device) {
        this.device = device;
    }

    protected void initViews() {
        application = (VieApplication) VApplication.getInstance();
        inflate(getContext(), R.layout.call_left_bar, this);
        // views
        ButterKnife.bind(this);
        // init
        ready = false;
        // Video is checked unless prefs disable it; audio is checked unless prefs say video only,
        // and shown only when DeviceConfig.isDtvAlt() is true.
        _videoOnBt.setChecked(!AppPrefs.isVideoDisabled());
        _audioOnBt.setChecked(!AppPrefs.isVideoOnly());
        ViewUtils.setVisible(_audioOnBt, DeviceConfig.isDtvAlt());
        _switchBt.setChecked(!AppPrefs.isVideoDisabled());
        ViewUtils.setVisible(_switchBt, true);
        updateVideoMode();
        setupMenuBackground();
    }

    private void updateVideoMode() {
        // Values other than 1 and 2 leave the video toggle's visibility unchanged.
        switch (mode) {
            case 1:
                ViewUtils.setVisible(_videoOnBt, true);
                break;
            case 2:
                ViewUtils.setVisible(_videoOnBt, false);
                break;
        }
    }

    public void refreshVideoToggle() {
        this._videoOnBt.setChecked(!AppPrefs.isVideoDisabled());
    }

    public void setMode(int mode) {
        this.mode = mode;
        updateVideoMode();
    }

    private void setupMenuBackground() {
        Shape shape = new Shape() {
            Path path = new Path();

            @Override
            protected void onResize(float w, float h) {
                path.reset();
                path.lineTo(0, h - (int) (w * 0.4));
                path.lineTo(w / 2, h);
                path.lineTo(w, h - (int) (w * 0.4));
                path.lineTo(w, 0);
                path.close();
            }

            @Override
            public void draw(Canvas canvas, Paint paint) {
                canvas.drawPath(path, paint);
            }
        };
        ShapeDrawable d = new ShapeDrawable(shape);
        d.getPaint().setColor(getResources().getColor(R.color.black_overlay));
        _callMenuBar.setBackgroundDrawable(d);
    }

    @OnClick(R.id.switch_camera) public void onSwitchCameraClick() {
        EventBusHelper.postSticky(new BottomBarEvents.SwitchCameraEvent());
    }

    @OnClick(R.id.rotate_video) public void onRotateVideoClick() {
        EventBusHelper.postSticky(new BottomBarEvents.ShowEvent());
    }

    @OnClick(R.id.toggle_flash) public void onFlashClick() {
        EventBusHelper.postSticky(new BottomBarEvents.ToggleEvent(BottomBarEvents.ToggleType.FLASH, _flashBt.isChecked()));
    }

    @OnClick(R.id.video_bt) public void onVideoClick() {
        EventBusHelper.postSticky(new BottomBarEvents.ToggleEvent(BottomBarEvents.ToggleType.VIDEO, _videoOnBt.isChecked()));
    }

    @OnClick(R.id.audio_bt) public void onAudioClick() {
        EventBusHelper.postSticky(new BottomBarEvents.ToggleEvent(BottomBarEvents.ToggleType.AUDIO, _audioOnBt.isChecked()));
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new ViewUtils.SimpleSeekBarListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is shifted by one to form the tone: progress 9 gives the argument "10".
            Logger2.logAnalytics("Seekbar progress: %d", progress);
            String tone = Integer.toString(progress + 1);
            // Without a device the tone is appended to the command text; with one, it goes as a
            // separate argument to device.jid.
            if (device == null) {
              RemoteCommand.send("enablefixllp " + tone);
            } else {
              RemoteCommand.sendToWithArgs(device.jid, "enablefixllp", tone);
            }
        }
    };

    @OnClick(R.id.toggle_nightvision) public void onNightVisionClick() {
        EventBusHelper.postSticky(new BottomBarEvents.ToggleEvent(BottomBarEvents.ToggleType.NIGHT_VISION, _nightVisionBt.isChecked()));
        // Unchecking sets INVISIBLE, so the seek bar layout keeps its space.
        ViewUtils.setVisibility(_layoutSb, _nightVisionBt.isChecked() ? View.VISIBLE : View.INVISIBLE);
        if (_nightVisionBt.isChecked()) {
            // On the first check the progress is reset before any listener exists, so nothing is
            // sent; on later checks the listener is already attached, and a change back to 9 sends
            // tone 10.
            _nightVisionSb.setProgress(9);
            _nightVisionSb.setOnSeekBarChangeListener(seekBarListener);
        }
    }

    /**
     * Only unchecks the two toggles; the seek bar layout keeps its current visibility.
     */
    public void hideToggles() {
        ViewUtils.setChecked(_flashBt, false);
        ViewUtils.setChecked(_nightVisionBt, false);
    }

    public int getNightVisionSbVis() {
        // Falls back to INVISIBLE when the layout field is null, as after unbind.
        return _layoutSb != null ? _layoutSb.getVisibility() : View.INVISIBLE;
    }

    public void setNightVisionVis(int visibility) {
        if (_layoutSb != null) {
            _layoutSb.setVisibility(visibility);
        }
    }

    public int getMenuBarWidth() {
        // Returns 0 until the bar has been laid out.
        return _callMenuBar.getWidth();
    }
}
