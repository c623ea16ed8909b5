package com.miladex.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.miladex.auth.NetworkMonitor;
import com.miladex.auth.RequestHelper;
import com.miladex.billing.BillingManager;
import com.miladex.call2.CallCallbackManager;
import com.miladex.event.AlarmEvent;
import com.miladex.event.BooleanToggle;
import com.miladex.event.EventBusHelper;
import com.miladex.event.StringCell;
import com.miladex.geofencing.GeofenceManager;
import com.miladex.model.DaoSession;
import com.miladex.model.Database;
import com.miladex.model.LogDao;
import com.miladex.notification.MessageFormatter;
import com.miladex.notification.NotificationHelper;
import com.miladex.recording.RecordingStorage;
import com.miladex.util.Logger2;
import com.miladex.util.RelayServers;
import com.miladex.util.RomManager;

import org.webrtc.videoengine.VideoEngine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Locale;

/**
 * The application the manifest names: VApplication's start, plus the local database, the login to the video
 * engine's server (its result is posted as a StringCell: LOGIN_SUCCESSFUL, WRONG_PASSWORD, ..., and the login
 * change as a BooleanToggle), the account name rules and the recording of a call.
 */
public class VieApplication extends VApplication {

    public static final String DEFAULT_WEB_SERVER = "app-site.example";

    public static Database database;
    public static DaoSession daoSession;
    public static LogDao logStore;
    /** The login server typed on the China login screen; empty for the default one. */
    public static String localServer = "";

    public String lastVideoResolution = "";

    private String recordingPath;
    private Date recordingStart;

    private static final VideoEngine.Listener engineListener = new VideoEngine.Listener() {
        @Override
        public void onEngineEvent(String name, String value) {
            if ("login".equals(name)) {
                Logger2.logInfo("login result %s", value);
                RequestHelper.setSessionValid(VideoEngine.LOGIN_SUCCESSFUL.equals(value));
                EventBusHelper.post(new StringCell(value));
                EventBusHelper.post(new BooleanToggle(VideoEngine.LOGIN_SUCCESSFUL.equals(value)));
            }
        }
    };

    /** This device's alarms (detections, wrong PINs, the alarm button) go out to the account's other devices. */
    private static final EventBusHelper.Subscriber alarmListener = new EventBusHelper.Subscriber() {
        public void onEvent(AlarmEvent event) {
            MessageFormatter.getInstance().sendMessage(event.type, "", "alarm");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        database = new Database(this);
        daoSession = new DaoSession(this);
        logStore = new LogDao(this);
        localServer = AppPrefs.getAppPrefs().getString("PREF_VB_LOCAL_SERVER", "");
        RecordingStorage.initStorage();
        applyServerConfig();
        RelayServers.applyRelaySetting();
        NotificationHelper.createChannels();
        NetworkMonitor.register(this);
        PowerStateManager.getInstanceWith(this);
        PowerStateManager.registerReceivers(this);
        RomManager.checkRomVersion();
        RequestHelper.resendQueued();
        BillingManager.getInstance().refreshInventory(false);
        VideoEngine.get().addListener(engineListener);
        EventBusHelper.register(alarmListener);
        CallCallbackManager.getInstance().start();
        if (AppPrefs.hasStoredToken()) {
            startLogin("OnStart");
        }
    }

    public static VieApplication getInstance() {
        return (VieApplication) VApplication.getInstance();
    }

    public static Context getAppContext() {
        return VApplication.getInstance();
    }

    /** The invoker that the cloud SDK's calls name: the application. */
    public static Object d() {
        return getInstance();
    }

    public static boolean isLowRamDevice() {
        ActivityManager am = (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /** The web server of sign-up and password reset: the local server when one is set. */
    public static String getWebServer() {
        return "https://" + (TextUtils.isEmpty(localServer) ? DEFAULT_WEB_SERVER : localServer);
    }

    public static void applyServerConfig() {
        VideoEngine.get().setServer(TextUtils.isEmpty(localServer) ? DEFAULT_WEB_SERVER : localServer);
    }

    /** Logs in to the engine's server with the stored password, or the stored token when there is none. */
    public void startLogin(String reason) {
        Logger2.logInfo("startLogin %s", reason);
        String password = AppPrefs.getLastPassword();
        if (!TextUtils.isEmpty(password)) {
            VideoEngine.get().login(AppPrefs.getLastUsername(), password);
        } else {
            VideoEngine.get().loginWithToken(AppPrefs.getLastUsername(), AppPrefs.getActiveToken());
        }
    }

    /** A finished Google sign-in: the engine's server takes the checked token. */
    public void handleLogin(String reason) {
        Logger2.logInfo("handleLogin %s", reason);
        VideoEngine.get().loginWithToken(AppPrefs.getLastUsername(), AppPrefs.getActiveToken());
    }

    /** The older screens' name for startLogin. */
    public void login(String reason) {
        startLogin(reason);
    }

    public boolean isLoggedIn() {
        return VideoEngine.get().isLoggedIn();
    }

    /** The geofences that waited for the location permission are loaded. */
    public void onLocationPermissionGranted() {
        GeofenceManager.getInstance().init();
    }

    /** Tells the app's components, through a local broadcast with that action. */
    public void broadcastEvent(String action) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    /** Hands the engine the video settings as saved now. */
    public void onVideoSettingsChanged() {
        RemoteCommand.send(String.format(Locale.US, "video_settings hd=%d", AppPrefs.isHdVideo() ? 1 : 0));
    }

    /** Night vision of this device's camera in the engine: level 1 on, 0 off (the bar sets finer levels). */
    public void setNightVision(boolean enabled) {
        RemoteCommand.send("enablefixllp " + (enabled ? 1 : 0));
    }

    public void rejectCall(String jid) {
        RemoteCommand.sendToWithArgs(jid, "reject", "");
    }

    /** Records the call with the device into a file named after the account and the device. */
    public void startRecording(String deviceName) {
        recordingPath = RecordingStorage.buildFilePath(deviceName);
        recordingStart = new Date();
        RemoteCommand.send("record_start " + recordingPath);
    }

    public boolean isRecording() {
        return recordingPath != null;
    }

    /** Ends the recording; the file gets its start time and duration in its name. */
    public void stopRecording() {
        if (recordingPath == null) {
            return;
        }
        RemoteCommand.send("record_stop " + recordingPath);
        if (new File(recordingPath).exists()) {
            RecordingStorage.renameRecordingFileDefault(recordingPath, recordingStart,
                    (System.currentTimeMillis() - recordingStart.getTime()) / 1000);
            RecordingStorage.refreshRecordings();
        }
        recordingPath = null;
        recordingStart = null;
    }

    public static String getSelfJid() {
        return RemoteCommand.getJid();
    }

    public static String getCurrentJid() {
        return getSelfJid();
    }

    public static String normalizeEmail(String email) {
        return email.trim().toLowerCase(Locale.US);
    }

    /** The account name of an email: the email with "@" as "%", so it fits a jid and a file name. */
    public static String emailToUsername(String email) {
        return normalizeEmail(email).replace('@', '%');
    }

    public static String toUsername(String email) {
        return emailToUsername(email);
    }

    public static String userFromEmail(String email) {
        return emailToUsername(email);
    }

    /** The email of an account name; a name typed without "@" is an account of the default server. */
    public static String usernameToEmail(String username) {
        return username.contains("%") ? username.replace('%', '@') : username + "@" + DEFAULT_WEB_SERVER;
    }

    /** The login secret the older screens derive from an email: its SHA-256 in hex. */
    public static String passwordFromEmail(String email) {
        return sha256(normalizeEmail(email));
    }

    public static String passwordFromUser(String user) {
        return sha256(user.trim());
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
