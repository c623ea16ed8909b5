package com.miladex.base;

import android.text.TextUtils;

/**
 * The login and settings values under the names the older screens use (sender login, guide, the
 * old settings tab). It keeps them in AppPrefs: values that AppPrefs has too are read and written
 * through it (user name, login password, recording switches), the rest under keys of their own.
 */
public class Session {

    // The password sent with the user name: derived from the email or user name at login.
    private static final String PREF_SESSION_PASSWORD = "PREF_SESSION_PASSWORD";
    // The LoginSession token behind the default nickname.
    private static final String PREF_SESSION_SECRET = "PREF_SESSION_SECRET";
    private static final String PREF_REMEMBER = "PREF_REMEMBER";
    private static final String PREF_REMEMBERED_USER = "PREF_REMEMBERED_USER";
    private static final String PREF_GUIDE_SHOWN = "PREF_GUIDE_SHOWN";

    public static String getUser() {
        return AppPrefs.getLastUsername();
    }

    public static void setUser(String user) {
        AppPrefs.setLastUsername(user);
    }

    public static String getPassword() {
        return AppPrefs.getAppPrefs().getString(PREF_SESSION_PASSWORD, "");
    }

    public static void setPassword(String password) {
        AppPrefs.savePrefString(PREF_SESSION_PASSWORD, password);
    }

    /**
     * The password the user typed, kept as the last login password.
     */
    public static void setSecretKey(String password) {
        AppPrefs.setLastPassword(password);
    }

    public static String getSecret() {
        return AppPrefs.getAppPrefs().getString(PREF_SESSION_SECRET, "");
    }

    public static void setSecret(String secret) {
        AppPrefs.savePrefString(PREF_SESSION_SECRET, secret);
    }

    public static boolean isRemembered() {
        return AppPrefs.getAppPrefs().getBoolean(PREF_REMEMBER, false);
    }

    /**
     * Turning remember on keeps the current user as the remembered one; turning it off forgets
     * him.
     */
    public static void setRemember(boolean remember) {
        AppPrefs.savePrefBoolean(PREF_REMEMBER, remember);
        AppPrefs.savePrefString(PREF_REMEMBERED_USER, remember ? getUser() : null);
    }

    public static String getRememberedUser() {
        return AppPrefs.getAppPrefs().getString(PREF_REMEMBERED_USER, "");
    }

    /**
     * Signed in once a user and its password are stored.
     */
    public static boolean isSignedIn() {
        return !TextUtils.isEmpty(getUser()) && !TextUtils.isEmpty(getPassword());
    }

    /**
     * A first run lasts until the guide has been gone through.
     */
    public static boolean isFirstRun() {
        return !AppPrefs.getAppPrefs().getBoolean(PREF_GUIDE_SHOWN, false);
    }

    public static void markGuideShown() {
        AppPrefs.savePrefBoolean(PREF_GUIDE_SHOWN, true);
    }

    /**
     * With passcode protection on, the passcode is asked again each time the main screen starts.
     */
    public static boolean isPasscodeExpired() {
        return AppPrefs.hasPasswordProtection();
    }

    public static boolean isRecordMp4() {
        return AppPrefs.isRecordMp4();
    }

    public static void setRecordMp4(boolean recordMp4) {
        AppPrefs.setRecordMp4(recordMp4);
    }

    public static boolean isDualVoice() {
        return AppPrefs.isDualVoice();
    }

    public static void setDualVoice(boolean dualVoice) {
        AppPrefs.setDualVoice(dualVoice);
    }

    public static boolean isDualVideo() {
        return AppPrefs.isDualVideo();
    }

    public static void setDualVideo(boolean dualVideo) {
        AppPrefs.setDualVideo(dualVideo);
    }
}
