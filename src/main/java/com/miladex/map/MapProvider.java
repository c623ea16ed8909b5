package com.miladex.map;

import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;

/**
 * Chooses the map SDK: AMap (Gaode) or Google Maps.
 */
public class MapProvider {

    /**
     * China builds use AMap. With "auto switch map" on (advanced settings), the choice follows
     * where the last place was instead, as the navigation app does.
     */
    public static boolean useAmap() {
        if (AppPrefs.isAutoSwitchMap()) {
            return AppPrefs.isLastPlaceCn();
        }
        return DeviceConfig.isChinaBuild();
    }
}
