package com.miladex.base;

import android.content.pm.PackageManager;

import java.util.Locale;

public class LocaleUtils {

    public static boolean isChinese() {
        return "zh".equalsIgnoreCase(Locale.getDefault().getLanguage());
    }

    /**
     * Firebase messaging needs Google Play services, which China editions go without.
     */
    public static boolean isFcmSupported() {
        if (DeviceConfig.isChinaBuild()) {
            return false;
        }
        try {
            VApplication.getInstance().getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
