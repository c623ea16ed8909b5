package com.miladex.remote;

import com.miladex.util.GeneralUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a device reports about itself to the account's other devices: its state (battery, network,
 * location, whether detection is on, platform, plan tier) and the settings another device may
 * change from the remote settings screen (DeviceConfigFragment). A report is one line of
 * tab-separated key=value pairs; the state keys are those of the device's cloud document
 * ("battery", "network", "location", "c_lmm", "c_lms", ...), so both sources of the device list
 * read alike. A value never reported reads as unknown, which the device list shows as no icon.
 */
public class RemoteSettings {
    /** Battery bucket 0..4, 5 while charging. */
    public static final String BATTERY = "battery";
    /** 0 not connected, 1 Wi-Fi, 2 other network. */
    public static final String NETWORK = "network";
    /** 0 while location is on. */
    public static final String LOCATION = "location";
    /** Motion detection on ("1") or off ("0"). */
    public static final String MOTION = "c_lmm";
    /** Sound detection on ("1") or off ("0"). */
    public static final String SOUND = "c_lms";
    /** The device's platform, e.g. "android", "ios", "pc" or "android-dtv". */
    public static final String PLATFORM = "platform";
    /** The plan tier the device runs under. */
    public static final String PLAN_TIER = "tier";

    /**
     * Posted when a command from another device changed this device's settings, so the screens
     * that show them read them again.
     */
    public static class RemoteCommandEvent {
    }

    private final Map<String, String> values = new LinkedHashMap<>();

    /**
     * The report line of these settings, as parse reads it.
     */
    public String toReport() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append('\t');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /**
     * Takes the values of a report line (toReport).
     */
    public void parse(String report) {
        for (String pair : report.split("\t")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                set(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }

    /**
     * Null when never reported.
     */
    public String get(String key) {
        return values.get(key);
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public boolean isEnabled(String key) {
        return GeneralUtils.isEnabledValue(get(key));
    }

    private int getInt(String key, int unknown) {
        try {
            String value = get(key);
            return value == null ? unknown : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return unknown;
        }
    }

    /**
     * -1 when unknown.
     */
    public int getBattery() {
        return getInt(BATTERY, -1);
    }

    public void setBattery(int bucket) {
        set(BATTERY, String.valueOf(bucket));
    }

    /**
     * 0 (not connected) when unknown.
     */
    public int getNetwork() {
        return getInt(NETWORK, 0);
    }

    public void setNetwork(int state) {
        set(NETWORK, String.valueOf(state));
    }

    /**
     * -1 when unknown.
     */
    public int getLocation() {
        return getInt(LOCATION, -1);
    }

    /**
     * "1" while motion or sound detection is on, "0" while both are off; null when unknown.
     */
    public String motionStatus() {
        if (get(MOTION) == null && get(SOUND) == null) {
            return null;
        }
        return GeneralUtils.boolToString(isEnabled(MOTION) || isEnabled(SOUND));
    }

    public String getPlatform() {
        return get(PLATFORM);
    }

    public void setPlanTier(int tier) {
        set(PLAN_TIER, String.valueOf(tier));
    }
}
