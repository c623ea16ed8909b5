package com.miladex.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.miladex.billing.util.Purchase;
import com.miladex.event.EventBusHelper;
import com.miladex.util.CrashReporter;
import com.miladex.util.Logger2;

import org.json.JSONException;

/**
 * The app's stored settings and account values. Each value has one key, so a value written under
 * one name (setGoogleToken, markHasFolderPerm, setLastUsername, ...) is read back under its other
 * name (getOauthToken, isAuthorizeGdrive, getUsername, ...).
 *
 * Two stores: the app prefs (the default shared preferences) hold the account and the switches;
 * the persist prefs hold the video settings (resolution, bandwidth, relay), which are written with
 * saveCachePrefInt and read with getPersistPrefs.
 */
public class AppPrefs {

    private static final String PERSIST_PREFS_NAME = "persist_prefs";

    // account
    private static final String PREF_LAST_EMAIL = "PREF_LAST_EMAIL";
    private static final String PREF_LAST_USERNAME = "PREF_LAST_USERNAME";
    private static final String PREF_LAST_NICKNAME = "PREF_LAST_NICKNAME";
    private static final String PREF_LAST_PASSWORD = "PREF_LAST_PASSWORD";
    private static final String PREF_TMP_PASSWORD = "PREF_TMP_PASSWORD";
    private static final String PREF_USE_EMAIL = "PREF_USE_EMAIL";
    private static final String PREF_USER_FNAME = "PREF_USER_FNAME";
    private static final String PREF_USER_LNAME = "PREF_USER_LNAME";
    private static final String PREF_FIRST_LOGIN_TIME = "PREF_FIRST_LOGIN_TIME";
    private static final String PREF_EMPTY_PLACEHOLDER = "PREF_EMPTY_PLACEHOLDER";

    // tokens
    private static final String PREF_REFRESH_TOKEN = "PREF_REFRESH_TOKEN";
    private static final String PREF_GOOGLE_TOKEN = "PREF_GOOGLE_TOKEN";
    // Read by TokenManager to tell whether the Google token has expired.
    private static final String PREF_LAST_GTOKEN_TIME = "PREF_LAST_GTOKEN_TIME";
    private static final String PREF_ID_TOKEN = "PREF_ID_TOKEN";
    private static final String PREF_HW_TOKEN = "PREF_HW_TOKEN";
    private static final String PREF_LAST_REFRESH_CLOUD_TOKEN_TIME = "PREF_LAST_REFRESH_CLOUD_TOKEN_TIME";

    // cloud storage
    private static final String PREF_AUTHORIZE_GDRIVE = "PREF_AUTHORIZE_GDRIVE";
    private static final String PREF_DRIVE_ROOT_ID = "PREF_DRIVE_ROOT_ID";
    private static final String PREF_DRIVE_VIDEO_ROOT_ID = "PREF_DRIVE_VIDEO_ROOT_ID";
    private static final String PREF_DRIVE_LOC_ROOT_ID = "PREF_DRIVE_LOC_ROOT_ID";
    private static final String PREF_AUTO_UPLOAD_ACTIVE = "PREF_AUTO_UPLOAD_ACTIVE";
    private static final String PREF_UPLOAD_USE_MOBILE_DATA = "PREF_UPLOAD_USE_MOBILE_DATA";
    private static final String PREF_ROOT_FOLDER_GENERATED = "PREF_ROOT_FOLDER_GENERATED";

    // billing
    private static final String PREF_CACHED_PURCHASE_TYPE = "PREF_CACHED_PURCHASE_TYPE";
    private static final String PREF_CACHED_PURCHASE_JSON = "PREF_CACHED_PURCHASE_JSON";
    private static final String PREF_CACHED_PURCHASE_SIGNATURE = "PREF_CACHED_PURCHASE_SIGNATURE";
    private static final String PREF_CACHED_PURCHASE_TIME = "PREF_CACHED_PURCHASE_TIME";
    private static final String PREF_PINGPP_CHARGE = "PREF_PINGPP_CHARGE";

    // switches
    private static final String PREF_HIGH_PERF_MODE = "PREF_HIGH_PERF_MODE";
    private static final String PREF_WIFI_LOCK_ON = "PREF_WIFI_LOCK_ON";
    private static final String PREF_ALARM_MODE = "PREF_ALARM_MODE";
    private static final String PREF_MUTE_NOTIF = "PREF_MUTE_NOTIF";
    private static final String PREF_SCREEN_OFF = "PREF_SCREEN_OFF";
    private static final String PREF_AUDIO_ONLY = "PREF_AUDIO_ONLY";
    private static final String PREF_VIDEO_ONLY = "PREF_VIDEO_ONLY";
    private static final String PREF_PRIVATE_MODE = "PREF_PRIVATE_MODE";
    private static final String PREF_HD_VIDEO = "PREF_HD_VIDEO";
    private static final String PREF_MONITOR_DEVICE = "PREF_MONITOR_DEVICE";
    private static final String PREF_AUTO_SWITCH_MAP = "PREF_AUTO_SWITCH_MAP";
    private static final String PREF_DEFAULT_BACK_CAM = "PREF_DEFAULT_BACK_CAM";
    private static final String PREF_RECORD_MP4 = "PREF_RECORD_MP4";
    private static final String PREF_DUAL_VOICE = "PREF_DUAL_VOICE";
    private static final String PREF_DUAL_VIDEO = "PREF_DUAL_VIDEO";
    private static final String PREF_AUTO_ACCEPT = "PREF_AUTO_ACCEPT";
    private static final String PREF_VP9_ENABLED = "PREF_VP9_ENABLED";
    private static final String PREF_SHOW_CPU_USAGE = "PREF_SHOW_CPU_USAGE";
    private static final String PREF_PASSWORD_PROTECTION = "PREF_PASSWORD_PROTECTION";
    private static final String PREF_APP_LOCKED = "PREF_APP_LOCKED";

    // tips and tours
    private static final String PREF_FIRST_USE = "PREF_FIRST_USE";
    private static final String PREF_SHOW_MDSD_TIP = "PREF_SHOW_MDSD_TIP";
    private static final String PREF_SHOW_PERMISSION_TIP = "PREF_SHOW_PERMISSION_TIP";
    private static final String PREF_FIRST_TLR = "PREF_FIRST_TLR";
    private static final String PREF_RECORDING_TAB_CLICKED = "PREF_RECORDING_TAB_CLICKED";
    private static final String PREF_RECORDING_SUB_TOUR_CLICKED = "PREF_RECORDING_SUB_TOUR_CLICKED";
    private static final String PREF_RECORDING_LOCATION_FOLDER_CLICKED = "PREF_RECORDING_LOCATION_FOLDER_CLICKED";
    private static final String PREF_REMOTE_HAS_LOGIN = "PREF_REMOTE_HAS_LOGIN";
    private static final String PREF_CROSS_PLATFORM_HAS_LOGIN = "PREF_CROSS_PLATFORM_HAS_LOGIN";

    // misc
    private static final String PREF_APP_ON_CREATE = "PREF_APP_ON_CREATE";
    private static final String PREF_ROM_VERSION = "PREF_ROM_VERSION";
    private static final String PREF_ROM_INFO = "PREF_ROM_INFO";
    private static final String PREF_PLACES = "PREF_PLACES";
    private static final String PREF_LAST_PLACE_CN = "PREF_LAST_PLACE_CN";

    /**
     * Posted after setLastUsername stores a user name different from the stored one.
     */
    public static class UsernameChangedEvent {
    }

    public static SharedPreferences getAppPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(VApplication.getInstance());
    }

    public static SharedPreferences getPersistPrefs() {
        return VApplication.getInstance().getSharedPreferences(PERSIST_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void savePrefString(String key, String value) {
        getAppPrefs().edit().putString(key, value).apply();
    }

    public static void savePrefInt(String key, int value) {
        getAppPrefs().edit().putInt(key, value).apply();
    }

    public static void savePrefBoolean(String key, boolean value) {
        getAppPrefs().edit().putBoolean(key, value).apply();
    }

    private static void savePrefLong(String key, long value) {
        getAppPrefs().edit().putLong(key, value).apply();
    }

    /**
     * Writes to the persist prefs, where getPersistPrefs reads it.
     */
    public static void saveCachePrefInt(String key, int value) {
        getPersistPrefs().edit().putInt(key, value).apply();
    }

    private static String getString(String key, String defValue) {
        return getAppPrefs().getString(key, defValue);
    }

    private static boolean getBoolean(String key, boolean defValue) {
        return getAppPrefs().getBoolean(key, defValue);
    }

    // ---- account

    public static String getLastEmail() {
        return getString(PREF_LAST_EMAIL, "");
    }

    public static void setLastEmail(String email) {
        savePrefString(PREF_LAST_EMAIL, email);
    }

    public static String getLastUsername() {
        return getString(PREF_LAST_USERNAME, "");
    }

    /**
     * The user name of the last login, the same value as getLastUsername.
     */
    public static String getUsername() {
        return getLastUsername();
    }

    public static void setLastUsername(String username) {
        String old = getLastUsername();
        savePrefString(PREF_LAST_USERNAME, username);
        if (!TextUtils.equals(old, username)) {
            Logger2.logInfo("AppPrefs username changed");
            EventBusHelper.post(new UsernameChangedEvent());
        }
    }

    public static String getLastNickname() {
        return getString(PREF_LAST_NICKNAME, "");
    }

    /**
     * The password of the last login. Null removes it.
     */
    public static String getLastPassword() {
        return getString(PREF_LAST_PASSWORD, "");
    }

    public static void setLastPassword(String password) {
        savePrefString(PREF_LAST_PASSWORD, password);
    }

    public static String getTmpPassword() {
        return getString(PREF_TMP_PASSWORD, "");
    }

    public static void setTmpPassword(String password) {
        savePrefString(PREF_TMP_PASSWORD, password);
    }

    /**
     * Whether the last login was typed as an email (true) or as a user name. Logins count as
     * email logins until a user name login clears it.
     */
    public static boolean isUseEmail() {
        return getBoolean(PREF_USE_EMAIL, true);
    }

    public static void setUseEmail(boolean useEmail) {
        savePrefBoolean(PREF_USE_EMAIL, useEmail);
    }

    public static String getUserFname() {
        return getString(PREF_USER_FNAME, "");
    }

    public static void setUserFname(String fname) {
        savePrefString(PREF_USER_FNAME, fname);
    }

    public static String getUserLname() {
        return getString(PREF_USER_LNAME, "");
    }

    public static void setUserLname(String lname) {
        savePrefString(PREF_USER_LNAME, lname);
    }

    /**
     * 0 until the first login is recorded.
     */
    public static long getFirstLoginTime() {
        return getAppPrefs().getLong(PREF_FIRST_LOGIN_TIME, 0);
    }

    public static void setFirstLoginTime(long timeInMillis) {
        savePrefLong(PREF_FIRST_LOGIN_TIME, timeInMillis);
    }

    /**
     * The agent code of China agent builds, sent with payments and shown after the version.
     * Empty by default.
     */
    public static String getEmptyPlaceholder() {
        return getString(PREF_EMPTY_PLACEHOLDER, "");
    }

    // ---- tokens

    /**
     * Null when no refresh token is stored.
     */
    public static String getRefreshToken() {
        return getString(PREF_REFRESH_TOKEN, null);
    }

    public static void setRefreshToken(String refreshToken) {
        savePrefString(PREF_REFRESH_TOKEN, refreshToken);
    }

    /**
     * Stores the Google access token, read back by getOauthToken, and its time, read by
     * TokenManager to tell when it expires.
     */
    public static void setGoogleToken(String token) {
        getAppPrefs().edit()
                .putString(PREF_GOOGLE_TOKEN, token)
                .putLong(PREF_LAST_GTOKEN_TIME, System.currentTimeMillis())
                .apply();
    }

    public static String getOauthToken() {
        return getString(PREF_GOOGLE_TOKEN, null);
    }

    public static void setIdToken(String idToken) {
        savePrefString(PREF_ID_TOKEN, idToken);
    }

    /**
     * The token that proves the login to the app's own servers: the stored login password on
     * China builds (which log in with user name and password), the Google id token elsewhere.
     */
    public static String getActiveToken() {
        if (DeviceConfig.isChinaBuild()) {
            return getLastPassword();
        }
        return getString(PREF_ID_TOKEN, "");
    }

    /**
     * Whether a login is stored that can be renewed without the user: the password on China
     * builds, the Google refresh token elsewhere.
     */
    public static boolean hasStoredToken() {
        if (DeviceConfig.isChinaBuild()) {
            return !TextUtils.isEmpty(getLastPassword());
        }
        return !TextUtils.isEmpty(getRefreshToken());
    }

    /**
     * The Huawei push token.
     */
    public static String getHwToken() {
        return getString(PREF_HW_TOKEN, "");
    }

    public static void setLastRefreshCloudTokenTime(long timeInMillis) {
        savePrefLong(PREF_LAST_REFRESH_CLOUD_TOKEN_TIME, timeInMillis);
    }

    // ---- cloud storage

    /**
     * Marks that the Google login granted access to the Drive folder; isAuthorizeGdrive reads it.
     */
    public static void markHasFolderPerm() {
        savePrefBoolean(PREF_AUTHORIZE_GDRIVE, true);
    }

    public static boolean isAuthorizeGdrive() {
        return getBoolean(PREF_AUTHORIZE_GDRIVE, false);
    }

    public static String getDriveRootId() {
        return getString(PREF_DRIVE_ROOT_ID, null);
    }

    public static void setDriveRootId(String id) {
        savePrefString(PREF_DRIVE_ROOT_ID, id);
    }

    public static String getDriveVideoRootId() {
        return getString(PREF_DRIVE_VIDEO_ROOT_ID, null);
    }

    public static void setDriveVideoRootId(String id) {
        savePrefString(PREF_DRIVE_VIDEO_ROOT_ID, id);
    }

    public static String getDriveLocRootId() {
        return getString(PREF_DRIVE_LOC_ROOT_ID, null);
    }

    public static void setDriveLocRootId(String id) {
        savePrefString(PREF_DRIVE_LOC_ROOT_ID, id);
    }

    public static boolean isAutoUploadActive() {
        return getBoolean(PREF_AUTO_UPLOAD_ACTIVE, false);
    }

    public static void setAutoUploadActive(boolean active) {
        savePrefBoolean(PREF_AUTO_UPLOAD_ACTIVE, active);
    }

    /**
     * Off by default: uploads wait for Wi-Fi.
     */
    public static boolean isUploadUseMobileData() {
        return getBoolean(PREF_UPLOAD_USE_MOBILE_DATA, false);
    }

    public static void setUploadUseMobileData(boolean useMobileData) {
        savePrefBoolean(PREF_UPLOAD_USE_MOBILE_DATA, useMobileData);
    }

    public static boolean isRootFolderGenerated() {
        return getBoolean(PREF_ROOT_FOLDER_GENERATED, false);
    }

    public static void markRootFolderGenerated() {
        savePrefBoolean(PREF_ROOT_FOLDER_GENERATED, true);
    }

    // ---- billing

    /**
     * The purchase kept by setCachedPurchase, or null when none is kept or it cannot be read.
     */
    public static Purchase getCachedPurchase() {
        SharedPreferences prefs = getAppPrefs();
        String json = prefs.getString(PREF_CACHED_PURCHASE_JSON, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Purchase(prefs.getString(PREF_CACHED_PURCHASE_TYPE, null), json,
                    prefs.getString(PREF_CACHED_PURCHASE_SIGNATURE, null));
        } catch (JSONException e) {
            CrashReporter.logError(e);
            return null;
        }
    }

    /**
     * Keeps the purchase (its original JSON and signature) with the current time, which
     * getCachedPurchaseTime returns. Null clears the cache.
     */
    public static void setCachedPurchase(Purchase purchase) {
        SharedPreferences.Editor editor = getAppPrefs().edit();
        if (purchase == null) {
            editor.remove(PREF_CACHED_PURCHASE_TYPE)
                    .remove(PREF_CACHED_PURCHASE_JSON)
                    .remove(PREF_CACHED_PURCHASE_SIGNATURE)
                    .remove(PREF_CACHED_PURCHASE_TIME);
        } else {
            editor.putString(PREF_CACHED_PURCHASE_TYPE, purchase.getItemType())
                    .putString(PREF_CACHED_PURCHASE_JSON, purchase.getOriginalJson())
                    .putString(PREF_CACHED_PURCHASE_SIGNATURE, purchase.getSignature())
                    .putLong(PREF_CACHED_PURCHASE_TIME, System.currentTimeMillis());
        }
        editor.apply();
    }

    public static Long getCachedPurchaseTime() {
        return getAppPrefs().getLong(PREF_CACHED_PURCHASE_TIME, 0);
    }

    public static void setPingppCharge(String charge) {
        savePrefString(PREF_PINGPP_CHARGE, charge);
    }

    // ---- switches

    public static boolean isHighPerfMode() {
        return getBoolean(PREF_HIGH_PERF_MODE, false);
    }

    public static void setHighPerfMode(boolean highPerf) {
        savePrefBoolean(PREF_HIGH_PERF_MODE, highPerf);
    }

    public static boolean isWifiLockOn() {
        return getBoolean(PREF_WIFI_LOCK_ON, false);
    }

    public static boolean isAlarmMode() {
        return getBoolean(PREF_ALARM_MODE, false);
    }

    public static void setAlarmMode(boolean alarmMode) {
        savePrefBoolean(PREF_ALARM_MODE, alarmMode);
    }

    public static boolean isMuteNotif() {
        return getBoolean(PREF_MUTE_NOTIF, false);
    }

    public static void setMuteNotif(boolean muteNotif) {
        savePrefBoolean(PREF_MUTE_NOTIF, muteNotif);
    }

    /**
     * The mute-notifications switch, which setting a PIN also turns on.
     */
    public static boolean isDisableNotif() {
        return isMuteNotif();
    }

    /**
     * Silent mode: while on, alert notifications are skipped. It is the mute-notifications switch.
     */
    public static boolean isCachedFlag() {
        return isMuteNotif();
    }

    public static boolean isScreenOff() {
        return getBoolean(PREF_SCREEN_OFF, false);
    }

    public static void setScreenOff(boolean screenOff) {
        savePrefBoolean(PREF_SCREEN_OFF, screenOff);
    }

    public static boolean isAudioOnly() {
        return getBoolean(PREF_AUDIO_ONLY, false);
    }

    public static void setAudioOnly(boolean audioOnly) {
        savePrefBoolean(PREF_AUDIO_ONLY, audioOnly);
    }

    /**
     * Audio-only mode is the mode with video disabled.
     */
    public static boolean isVideoDisabled() {
        return isAudioOnly();
    }

    public static boolean isVideoOnly() {
        return getBoolean(PREF_VIDEO_ONLY, false);
    }

    public static void setVideoOnly(boolean videoOnly) {
        savePrefBoolean(PREF_VIDEO_ONLY, videoOnly);
    }

    public static boolean isPrivateMode() {
        return getBoolean(PREF_PRIVATE_MODE, false);
    }

    public static void setPrivateMode(boolean privateMode) {
        savePrefBoolean(PREF_PRIVATE_MODE, privateMode);
    }

    public static boolean isHdVideo() {
        return getBoolean(PREF_HD_VIDEO, false);
    }

    public static void setHdVideo(boolean hd) {
        savePrefBoolean(PREF_HD_VIDEO, hd);
    }

    public static boolean isMonitorDevice() {
        return getBoolean(PREF_MONITOR_DEVICE, false);
    }

    public static void setMonitorDevice(boolean monitor) {
        savePrefBoolean(PREF_MONITOR_DEVICE, monitor);
    }

    public static boolean isAutoSwitchMap() {
        return getBoolean(PREF_AUTO_SWITCH_MAP, false);
    }

    public static void setAutoSwitchMap(boolean switchMap) {
        savePrefBoolean(PREF_AUTO_SWITCH_MAP, switchMap);
    }

    /**
     * Detection uses the front camera until the back one is chosen.
     */
    public static boolean isDefaultBackCam() {
        return getBoolean(PREF_DEFAULT_BACK_CAM, false);
    }

    public static void setDefaultBackCam(boolean back) {
        savePrefBoolean(PREF_DEFAULT_BACK_CAM, back);
    }

    public static boolean isRecordMp4() {
        return getBoolean(PREF_RECORD_MP4, false);
    }

    public static void setRecordMp4(boolean recordMp4) {
        savePrefBoolean(PREF_RECORD_MP4, recordMp4);
    }

    public static boolean isDualVoice() {
        return getBoolean(PREF_DUAL_VOICE, false);
    }

    public static void setDualVoice(boolean dualVoice) {
        savePrefBoolean(PREF_DUAL_VOICE, dualVoice);
    }

    public static boolean isDualVideo() {
        return getBoolean(PREF_DUAL_VIDEO, false);
    }

    public static void setDualVideo(boolean dualVideo) {
        savePrefBoolean(PREF_DUAL_VIDEO, dualVideo);
    }

    public static boolean isAutoAccept() {
        return getBoolean(PREF_AUTO_ACCEPT, false);
    }

    public static boolean isVp9Enabled() {
        return getBoolean(PREF_VP9_ENABLED, false);
    }

    public static void setShowCpuUsage(boolean show) {
        savePrefBoolean(PREF_SHOW_CPU_USAGE, show);
    }

    /**
     * The app PIN; empty when none is set.
     */
    public static String getPasswordProtection() {
        return getString(PREF_PASSWORD_PROTECTION, "");
    }

    public static void setPasswordProtection(String pin) {
        savePrefString(PREF_PASSWORD_PROTECTION, pin);
    }

    public static boolean hasPasswordProtection() {
        return !TextUtils.isEmpty(getPasswordProtection());
    }

    public static boolean isAppLocked() {
        return getBoolean(PREF_APP_LOCKED, false);
    }

    public static void setAppLocked(boolean locked) {
        savePrefBoolean(PREF_APP_LOCKED, locked);
    }

    // ---- tips and tours

    /**
     * True on a new install.
     */
    public static boolean isFirstUse() {
        return getBoolean(PREF_FIRST_USE, true);
    }

    public static boolean isShowMdsdTip() {
        return getBoolean(PREF_SHOW_MDSD_TIP, true);
    }

    public static void setShowMdsdTip(boolean show) {
        savePrefBoolean(PREF_SHOW_MDSD_TIP, show);
    }

    public static boolean isShowPermissionTip() {
        return getBoolean(PREF_SHOW_PERMISSION_TIP, true);
    }

    public static void dismissPermissionTip() {
        savePrefBoolean(PREF_SHOW_PERMISSION_TIP, false);
    }

    public static boolean isFirstTlr() {
        return getBoolean(PREF_FIRST_TLR, false);
    }

    public static void markFirstTlr() {
        savePrefBoolean(PREF_FIRST_TLR, true);
    }

    public static boolean isRecordingTabClicked() {
        return getBoolean(PREF_RECORDING_TAB_CLICKED, false);
    }

    public static boolean isRecordingSubTourClicked() {
        return getBoolean(PREF_RECORDING_SUB_TOUR_CLICKED, false);
    }

    public static void markRecordingSubTourClicked() {
        savePrefBoolean(PREF_RECORDING_SUB_TOUR_CLICKED, true);
    }

    public static boolean isRecordingLocationFolderClicked() {
        return getBoolean(PREF_RECORDING_LOCATION_FOLDER_CLICKED, false);
    }

    public static void markRecordingLocationFolderClicked() {
        savePrefBoolean(PREF_RECORDING_LOCATION_FOLDER_CLICKED, true);
    }

    public static boolean isRemoteHasLogin() {
        return getBoolean(PREF_REMOTE_HAS_LOGIN, false);
    }

    public static void markRemoteHasLogin() {
        savePrefBoolean(PREF_REMOTE_HAS_LOGIN, true);
    }

    public static boolean isCrossPlatformHasLogin() {
        return getBoolean(PREF_CROSS_PLATFORM_HAS_LOGIN, false);
    }

    public static void markCrossPlatformHasLogin() {
        savePrefBoolean(PREF_CROSS_PLATFORM_HAS_LOGIN, true);
    }

    // ---- misc

    /**
     * How many times the application has been created.
     */
    public static int getAppOnCreate() {
        return getAppPrefs().getInt(PREF_APP_ON_CREATE, 0);
    }

    public static void setAppOnCreate(int count) {
        savePrefInt(PREF_APP_ON_CREATE, count);
    }

    public static int getRomVersion() {
        return getAppPrefs().getInt(PREF_ROM_VERSION, 0);
    }

    public static void setRomVersion(int version) {
        savePrefInt(PREF_ROM_VERSION, version);
    }

    /**
     * The ROM table JSON, or null before it was first downloaded.
     */
    public static String getRomInfo() {
        return getString(PREF_ROM_INFO, null);
    }

    public static void setRomInfo(String json) {
        savePrefString(PREF_ROM_INFO, json);
    }

    /**
     * The encrypted place list of the geofences.
     */
    public static String getPlaces() {
        return getString(PREF_PLACES, "");
    }

    public static void setPlaces(String places) {
        savePrefString(PREF_PLACES, places);
    }

    /**
     * Whether the last place was in China, which picks the navigation app. Until known it follows
     * the build.
     */
    public static boolean isLastPlaceCn() {
        return getBoolean(PREF_LAST_PLACE_CN, DeviceConfig.isChinaBuild());
    }
}
