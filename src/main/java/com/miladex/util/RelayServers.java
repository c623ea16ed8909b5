/*
 * Picks the relay host name for the current build type and passes it to RemoteCommand.
 */
package com.miladex.util;

import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.base.RemoteCommand;

public class RelayServers {
    /**
     * Index 0 is the empty string, so the default setting of 0 selects no host.
     */
    private static String[] relayHosts = { "",
        "relay1.vendor.example",
        "relay2.vendor.example",
        "relay3.vendor.example",
    };

    public static String getRelayHost(int i) {
        String result = "";
        if (i >= 0 && i < relayHosts.length) {
            // Out-of-range indexes, negative ones included, also give "".
            result = relayHosts[i];
        }
        return result;
    }

    public static String getActiveRelayHost() {
        if (DeviceConfig.isDtvChinaBuild()) {
            return "ottrelay.vendor.example";
        } else if (DeviceConfig.isChinaBuild()) {
            // This build type always uses the host at index 3 and ignores the stored setting.
            return getRelayHost(3);
        } else {
            int setting = AppPrefs.getPersistPrefs().getInt(
                    "PREF_SETTING_RELAY",
                    0);
            return getRelayHost(setting);
        }

    }

    public static void applyRelaySetting() {
        String relayHost = getActiveRelayHost();
        Logger2.logAnalytics("Application onCreate applyRelaySetting: %s", relayHost);
        RemoteCommand.setRelay(relayHost);
    }
}
