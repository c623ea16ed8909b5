/*
 * Holds app-wide values that are read once from resources, build flags and system settings into
 * static fields. Most are set when the class loads, so it must first be touched after
 * VApplication.onCreate has stored the application resources. The Android ID is the exception: it
 * is filled in later by loadAndroidId.
 */
package com.miladex.base;

import android.provider.Settings;

import cn.trackview.findphone.R;

public class AppSettings {
    public static boolean enabled = false;

    public static int textDarkColor = VApplication.getAppResources().getColor(R.color.text_dark);
    public static int textLightColor = VApplication.getAppResources().getColor(R.color.text_light);
    public static int textWhiteColor = VApplication.getAppResources().getColor(R.color.text_white);

    /**
     * Same dimension as globalPaddingPx, read through VApplication.getDimensionPixel.
     */
    public static int globalPadding = VApplication.getDimensionPixel(R.dimen.global_padding);

    public static boolean flag = true;

    public static final String demoVideoUrl =
            DeviceConfig.isChinaBuild() ? "http://app-site.example/redirect/demovideo.html"
                    : "http://app-site.example/redirect/demovideo_global.html";

    public static final String licenseKey = VApplication.getStringRes(R.string.license_key);

    public static final byte[] emptyBytes = new byte[]{};
    /**
     * Stays empty until loadAndroidId runs; VApplication.init calls it at startup.
     */
    public static String androidId = "";

    public static int globalPaddingPx = VApplication.getAppResources().getDimensionPixelSize(R.dimen.global_padding);
    public static int globalPaddingSmallPx = VApplication.getAppResources().getDimensionPixelSize(R.dimen.global_padding_small);
    public static int globalLargePaddingPx = VApplication.getAppResources().getDimensionPixelSize(R.dimen.global_large_padding);

    public static void loadAndroidId() {
        androidId = Settings.Secure.getString(VApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
