package com.miladex.storage;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miladex.base.AppPrefs;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UnreadPrefs {

    private static Gson gson = new Gson();
    private static Type mapType = new TypeToken<HashMap<String, String>>(){}.getType();

    public static Map<String, String> getDeviceUnreadMap() {
        return loadMap("PREF_DEVICE_UNREAD_MAP");
    }

    public static Map<String, String> getDeviceLastUnreadTime() {
        return loadMap("PREF_LAST_UNREAD_TIME");
    }

    public static Map<String, String> getLocationDeviceUnreadMap() {
        return loadMap("PREF_LOCATION_DEVICE_UNREAD_MAP");
    }

    public static Map<String, String> getLocationLastUnreadTime() {
        return loadMap("PREF_LOCATION_LAST_UNREAD_TIME");
    }

    public static void saveDeviceUnread(Map<String, String> deviceMap, Map<String, String> timeMap) {
        saveMap("PREF_DEVICE_UNREAD_MAP", deviceMap);
        saveMap("PREF_LAST_UNREAD_TIME", timeMap);
    }

    public static void saveLocationUnread(Map<String, String> deviceMap, Map<String, String> timeMap) {
        saveMap("PREF_LOCATION_DEVICE_UNREAD_MAP", deviceMap);
        saveMap("PREF_LOCATION_LAST_UNREAD_TIME", timeMap);
    }

    private static Map<String, String> loadMap(String prefName) {
        SharedPreferences sp = AppPrefs.getAppPrefs();
        String json = sp.getString(prefName, null);
        Map<String, String> deviceUnreadMap;
        if (json == null) {
            deviceUnreadMap = new HashMap<>();
        } else {
            deviceUnreadMap = gson.fromJson(json, mapType);
        }
        return deviceUnreadMap;
    }

    private static void saveMap(String prefName, Map<String, String> dataMap) {
        String json = gson.toJson(dataMap);
        AppPrefs.savePrefString(prefName, json);
    }
}
