package com.miladex.base;

/**
 * The edition checks under the names the older screens use; each answers from DeviceConfig.
 */
public class Region {

    public static boolean isChina() {
        return DeviceConfig.isChinaBuild();
    }

    public static boolean isTablet() {
        return DeviceConfig.isTablet();
    }

    /**
     * Agent editions, which leave out the terms of service and the app's own branding.
     */
    public static boolean isCustomBuild() {
        return DeviceConfig.isAgentChina();
    }

    /**
     * The video settings rows (resolution, MP4 recording, dual voice and video).
     */
    public static boolean isConfigEnabled() {
        return DeviceConfig.isDtvAlt();
    }

    /**
     * The pro upsell.
     */
    public static boolean isProEnabled() {
        return DeviceConfig.isFeatureL();
    }

    /**
     * The email offered on the login form when no user is stored: the last one used.
     */
    public static String getDefaultUser() {
        return AppPrefs.getLastEmail();
    }
}
