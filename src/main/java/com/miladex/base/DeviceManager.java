package com.miladex.base;

import android.os.Build;
import android.text.TextUtils;

import com.miladex.event.EventBusHelper;
import com.miladex.login.NicknameUtil;
import com.miladex.main.devices.Device;
import com.miladex.remote.RemoteSettings;
import com.miladex.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.videoengine.VideoEngine;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The roster: the account's devices that the engine's server reports online, by jid (account/device name), with
 * the status name each reports, the settings each reports (RemoteSettings) and this device's own.
 */
public class DeviceManager implements VideoEngine.Listener {

    /** Posted when what is known of one device (its settings or nickname) changed. */
    public static class JidEvent {
        public final String jid;

        public JidEvent(String jid) {
            this.jid = jid;
        }
    }

    /** Posted when a device joined or left the roster. */
    public static class RosterChanged {
    }

    /** RemoteSettings keys of a device in private mode and of one that hides its icon. */
    public static final String KEY_PRIVATE = "prt";
    public static final String KEY_HIDE_ICON = "icn";

    private static DeviceManager instance;

    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, String> statuses = new HashMap<>();
    private final Map<String, RemoteSettings> infos = new HashMap<>();
    private final RemoteSettings ownInfo = new RemoteSettings();

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
            VideoEngine.get().addListener(instance);
        }
        return instance;
    }

    /** This phone's maker and model, e.g. "Google Pixel 7". */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The jid of the account's device of that name. */
    public static String makeRosterEntry(String model) {
        return AppPrefs.getLastUsername() + "/" + model;
    }

    @Override
    public void onEngineEvent(String name, String value) {
        if ("roster".equals(name)) {
            String status = VideoEngine.get().getRoster().get(value);
            Device device = new Device();
            device.jid = value;
            device.model = value.substring(value.indexOf('/') + 1);
            device.name = AppPrefs.getLastUsername();
            synchronized (this) {
                devices.put(value, device);
                statuses.put(value, TextUtils.isEmpty(status) ? device.model : status);
            }
            EventBusHelper.post(new RosterChanged());
        } else if ("unavailable".equals(name)) {
            synchronized (this) {
                devices.remove(value);
            }
            EventBusHelper.post(new RosterChanged());
        }
    }

    public synchronized Map<String, Device> getDevices() {
        return new LinkedHashMap<>(devices);
    }

    public synchronized Collection<String> getJids() {
        return new java.util.ArrayList<>(devices.keySet());
    }

    /** Null for a jid not in the roster. */
    public synchronized Device getDevice(String jid) {
        return jid == null ? null : devices.get(jid);
    }

    public synchronized boolean isOnline(String jid) {
        Device device = devices.get(jid);
        return device != null && device.isOnline();
    }

    /** The settings the device reported; empty (all unknown) before its first report. */
    public synchronized RemoteSettings getDeviceInfo(String jid) {
        RemoteSettings info = infos.get(jid);
        if (info == null) {
            info = new RemoteSettings();
            infos.put(jid, info);
        }
        return info;
    }

    public RemoteSettings getOwnInfo() {
        return ownInfo;
    }

    /** This device as the roster names it. */
    public Device getSelfDevice() {
        Device self = new Device();
        self.name = AppPrefs.getLastUsername();
        self.model = NicknameUtil.getNickname();
        self.jid = makeRosterEntry(self.model);
        self.type = 1;
        return self;
    }

    /** The status name the device reports (its cloud document name); null for an unknown jid. */
    public synchronized String getStatus(String jid) {
        return statuses.get(jid);
    }

    public void setStatus(String jid, String status) {
        synchronized (this) {
            statuses.put(jid, status);
        }
        EventBusHelper.post(new JidEvent(jid));
    }

    /** The nickname a device reports, or null. */
    public synchronized String getNicknameFor(String jid) {
        Device device = devices.get(jid);
        return device == null ? null : statuses.get(jid);
    }

    /** The jid of the roster device with that nickname, or null. */
    public synchronized String getNickname(String nickname) {
        for (Map.Entry<String, String> entry : statuses.entrySet()) {
            if (entry.getValue() != null && entry.getValue().equals(nickname)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public synchronized boolean isPrtSet(String jid) {
        return getDeviceInfo(jid).isEnabled(KEY_PRIVATE);
    }

    public synchronized boolean isIcnSet(String jid) {
        return getDeviceInfo(jid).isEnabled(KEY_HIDE_ICON);
    }

    public void setOwnBackground(int connectionState) {
        ownInfo.setNetwork(connectionState);
    }

    public void setOwnBattery(int bucket) {
        ownInfo.setBattery(bucket);
    }

    /**
     * A report that another device of the account pushed (sendRosterToGcm): what it reports of itself.
     */
    public void onRosterReport(String jid, String report) {
        if (TextUtils.isEmpty(jid) || report == null || jid.equals(RemoteCommand.getJid())) {
            return;
        }
        getDeviceInfo(jid).parse(report);
        EventBusHelper.post(new JidEvent(jid));
    }

    /**
     * Tells the account's other devices, through a push to the account's topic, which devices this one sees and
     * what it reports of itself.
     */
    public void sendRosterToGcm(String reason) {
        String topic = com.miladex.service.RegistrationIntentService.getTopic();
        if (TextUtils.isEmpty(topic)) {
            Logger2.logInfo("sendRosterToGcm %s: no topic yet", reason);
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("message", "roster::" + reason);
            data.put("from", RemoteCommand.getJid());
            data.put("report", ownInfo.toReport());
            JSONObject body = new JSONObject();
            body.put("to", topic);
            body.put("data", data);
            com.miladex.auth.RequestHelper.sendGcm(body, false);
        } catch (JSONException e) {
            com.miladex.util.CrashReporter.logError(e);
        }
    }
}
