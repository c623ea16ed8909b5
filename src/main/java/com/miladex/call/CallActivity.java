package com.miladex.call;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.base.DeviceManager;
import com.miladex.base.NickHelper;
import com.miladex.base.RemoteCommand;
import com.miladex.base.VFragmentActivity;
import com.miladex.base.VieApplication;
import com.miladex.call.view.BaseCallBottomBar;
import com.miladex.call.view.BottomBarEvents;
import com.miladex.call.view.CallBottomBar;
import com.miladex.call.view.CallLeftBar;
import com.miladex.call.view.CallTopBar;
import com.miladex.call.view.DualVideoBottomBar;
import com.miladex.call2.CallCallbackManager;
import com.miladex.camera.LocalMonitor;
import com.miladex.event.CallEvent;
import com.miladex.event.EventBusHelper;
import com.miladex.event.FlagHolder;
import com.miladex.main.devices.Device;
import com.miladex.util.Logger2;
import com.miladex.util.Navigator;
import com.miladex.util.ViewUtils;

import org.webrtc.videoengine.VideoCaptureAndroid;

/**
 * Video with another device: live video of its camera, or dual video, where both sides send.
 * The bars post their buttons as events; this screen turns each into its action on the engine:
 * commands for the engine itself (RemoteCommand.send) and, for the other device's camera during
 * live video, commands to that device (RemoteCommand.sendToWithArgs). A remote hang-up or reject
 * closes it.
 * <p>
 * Extras (see Navigator): the device, whether the call is dual video, and whether this side
 * places it. Without a device it is the incoming call just accepted, taken from
 * CallCallbackManager.
 */
public class CallActivity extends VFragmentActivity implements BaseCallBottomBar.Callback {

    /** Posted by the bottom bar's menu button: shows or hides the top and left bars. */
    public static class BarToggleEvent {
    }

    /** Commands to the other device. */
    static final String CMD_HANGUP = "userhangup";
    static final String CMD_REJECT = "reject";
    static final String CMD_SWITCH_CAMERA = "switchcamera";
    static final String CMD_FLASH = "enableflash";
    static final String CMD_NIGHT_VISION = "enablefixllp";

    private VieApplication app;
    private Device device;
    private boolean dualVideo;
    private boolean callStart;
    private int rotation;
    /** False while registering, so events kept on the bus from before are not acted on. */
    private boolean ready;
    private boolean ended;
    /** Whether this screen took the camera from motion detection. */
    private boolean monitorStopped;

    private CallTopBar topBar;
    private CallLeftBar leftBar;
    private BaseCallBottomBar bottomBar;
    private ViewGroup localContainer;
    private SurfaceView localView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_call;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        app = (VieApplication) getApplication();

        Intent intent = getIntent();
        device = intent.getParcelableExtra(Navigator.EXTRA_CONTACT);
        dualVideo = intent.getBooleanExtra(Navigator.EXTRA_DUAL_VIDEO, false);
        callStart = intent.getBooleanExtra(Navigator.EXTRA_CALL_START, false);
        if (device == null) {
            device = callerDevice();
        }
        if (device == null) {
            Logger2.logWarning("CallActivity: no device and no call in progress");
            finish();
            return;
        }
        init();
        startCall();
    }

    /** The device of the incoming call in progress, or null when there is none. */
    private Device callerDevice() {
        String jid = CallCallbackManager.getInstance().getCallerJid();
        if (jid == null) {
            return null;
        }
        Device caller = DeviceManager.getInstance().getDevice(jid);
        if (caller == null) {
            caller = new Device();
            caller.jid = jid;
            int slash = jid.indexOf('/');
            caller.name = slash > 0 ? jid.substring(0, slash) : jid;
            String nick = CallCallbackManager.getInstance().getCallerName();
            caller.model = nick != null ? nick : jid.substring(slash + 1);
        }
        return caller;
    }

    @Override
    protected void init() {
        topBar = (CallTopBar) findViewById(R.id.call_top_bar);
        leftBar = (CallLeftBar) findViewById(R.id.call_left_bar);
        localContainer = (ViewGroup) findViewById(R.id.local_video_container);
        CallBottomBar lightBar = (CallBottomBar) findViewById(R.id.call_bottom_bar);
        DualVideoBottomBar tvBar = (DualVideoBottomBar) findViewById(R.id.dual_video_bottom_bar);
        // The television editions get the bar made for a remote control.
        boolean tv = DeviceConfig.isTvOrFmp();
        bottomBar = tv ? tvBar : lightBar;
        ViewUtils.setVisible(lightBar, !tv);
        ViewUtils.setVisible(tvBar, tv);

        topBar.setUser(device);
        leftBar.setUser(device);
        bottomBar.setDevice(device);
        bottomBar.setCallback(this);
        applyDualMode();

        ready = false;
        EventBusHelper.register(busSubscriber);
        ready = true;
    }

    private void startCall() {
        if (dualVideo) {
            // The call takes this device's camera from motion detection until it ends.
            LocalMonitor.getInstance().stopMonitor();
            monitorStopped = true;
        }
        if (!dualVideo) {
            RemoteCommand.send("call_start " + device.jid + " dual=0");
        } else if (callStart) {
            RemoteCommand.send("call_start " + device.jid + " dual=1");
        } else {
            RemoteCommand.send("call_accept " + device.jid);
        }
    }

    /** Live video shows the bar's recording and talk buttons, dual video this side's picture. */
    private void applyDualMode() {
        bottomBar.setDualMode(dualVideo);
        leftBar.setMode(dualVideo ? 2 : 1);
        if (dualVideo && localView == null) {
            localView = new SurfaceView(this);
            localContainer.addView(localView);
            VideoCaptureAndroid.setLocalPreview(localView.getHolder());
        } else if (!dualVideo && localView != null) {
            VideoCaptureAndroid.setLocalPreview(null);
            localContainer.removeView(localView);
            localView = null;
        }
        ViewUtils.setVisible(localContainer, dualVideo);
    }

    @Override
    public void onRecordRequested() {
        app.startRecording(NickHelper.getNickForJid(device.jid));
    }

    @Override
    public void onBackPressed() {
        hangUp();
    }

    /** Ends the call from this side: the other device is told, the engine drops the call. */
    private void hangUp() {
        if (!ended) {
            ended = true;
            RemoteCommand.sendToWithArgs(device.jid, CMD_HANGUP, "");
            RemoteCommand.send("call_hangup " + device.jid);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(busSubscriber);
        if (device != null) {
            if (app.isRecording()) {
                app.stopRecording();
            }
            if (localView != null) {
                VideoCaptureAndroid.setLocalPreview(null);
            }
            if (monitorStopped && LocalMonitor.getInstance().isAnyDetectionEnabled()) {
                LocalMonitor.getInstance().startMonitor(null);
            }
        }
        super.onDestroy();
    }

    private static String onOff(boolean on) {
        return on ? "1" : "0";
    }

    private void onToggle(BottomBarEvents.ToggleEvent event) {
        Logger2.logInfo("Call ToggleEvent:%s %b", event.type, event.enabled);
        switch (event.type) {
            case HANGUP:
                hangUp();
                break;
            case VIDEO:
                AppPrefs.setAudioOnly(!event.enabled);
                RemoteCommand.send("video_enable " + onOff(event.enabled));
                leftBar.refreshVideoToggle();
                break;
            case AUDIO:
                AppPrefs.setVideoOnly(!event.enabled);
                RemoteCommand.send("audio_enable " + onOff(event.enabled));
                break;
            case FLASH:
                if (dualVideo) {
                    VideoCaptureAndroid.SetFlashlight(event.enabled);
                } else {
                    RemoteCommand.sendToWithArgs(device.jid, CMD_FLASH, onOff(event.enabled));
                }
                break;
            case NIGHT_VISION:
                if (dualVideo) {
                    app.setNightVision(event.enabled);
                } else {
                    RemoteCommand.sendToWithArgs(device.jid, CMD_NIGHT_VISION, onOff(event.enabled));
                }
                break;
            case DUAL_VIDEO:
                dualVideo = event.enabled;
                if (dualVideo && !monitorStopped) {
                    LocalMonitor.getInstance().stopMonitor();
                    monitorStopped = true;
                }
                RemoteCommand.send("dual_video " + onOff(event.enabled));
                applyDualMode();
                break;
            default:
                // detection toggles belong to the local preview
                break;
        }
    }

    private void toggleBars() {
        boolean show = topBar.getVisibility() != View.VISIBLE;
        ViewUtils.setVisible(topBar, show);
        ViewUtils.setVisible(leftBar, show);
    }

    EventBusHelper.Subscriber busSubscriber = new EventBusHelper.Subscriber() {

        public void onEventMainThread(BottomBarEvents.ToggleEvent event) {
            EventBusHelper.removeSticky(event);
            if (ready) {
                onToggle(event);
            }
        }

        public void onEventMainThread(BottomBarEvents.SwitchCameraEvent event) {
            EventBusHelper.removeSticky(event);
            if (!ready) {
                return;
            }
            // Dual video turns this side's camera, live video the other device's.
            if (dualVideo) {
                RemoteCommand.send("switch_camera");
            } else {
                RemoteCommand.sendToWithArgs(device.jid, CMD_SWITCH_CAMERA, "");
            }
        }

        public void onEventMainThread(BottomBarEvents.ShowEvent event) {
            EventBusHelper.removeSticky(event);
            if (ready) {
                rotation = (rotation + 90) % 360;
                RemoteCommand.send("render_rotation " + rotation);
            }
        }

        /** Push to talk: this side's microphone goes to the other device while the button is held. */
        public void onEventMainThread(FlagHolder event) {
            EventBusHelper.removeSticky(event);
            if (ready) {
                RemoteCommand.send("talk " + onOff(event.getActive()));
            }
        }

        public void onEventMainThread(BarToggleEvent event) {
            EventBusHelper.removeSticky(event);
            if (ready) {
                toggleBars();
            }
        }

        /** The other device hung up or turned the call down. */
        public void onEventMainThread(CallEvent event) {
            String target = RemoteCommand.parse(event.message).target;
            if (CMD_HANGUP.equals(target) || CMD_REJECT.equals(target)) {
                ended = true;
                finish();
            }
        }
    };
}
