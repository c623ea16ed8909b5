/*
 * Uses a remotely updated table of device brands to decide whether the app can send the user to
 * the phone's auto-start and pop-up window settings. It also opens those settings and checks
 * background-start permission on a few brands. The table is a Roms object parsed with Gson from
 * JSON kept in AppPrefs. checkRomVersion fetches a version number with Volley; when it is newer
 * than the stored one, updateRomConfig downloads the table, puts it into the shared static field
 * and saves both the JSON and the version. The lazily created singleton reads the stored JSON
 * once, in its constructor, and sees later downloads through the same static field.
 */
package com.miladex.util;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.miladex.base.AppPrefs;
import com.miladex.model.IntentDir;
import com.miladex.model.RomBean;
import com.miladex.model.Roms;
import com.miladex.auth.RequestHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

import static android.os.Build.BRAND;
import static android.os.Build.MANUFACTURER;
import static android.os.Build.VERSION.SDK_INT;

public class RomManager {
    private static RomManager instance = null;
    /**
     * Static, and shared by the singleton and the static download callbacks. It stays null when
     * nothing is stored or parsing yields nothing, and then every support check returns false.
     */
    private static Roms romConfig;

    private RomManager() {
        loadRomConfig();
    }

    private void loadRomConfig() {
        String jsonString = AppPrefs.getRomInfo();
        Gson gson = new Gson();
        romConfig = gson.fromJson(jsonString, Roms.class);
    }

    public static RomManager getInstance() {
        // Double-checked creation: the inner check stops two threads that both saw null from each
        // building an instance.
        if (instance == null) {
            synchronized(RomManager.class) {
                if (instance == null) {
                    instance = new RomManager();
                }
            }
        }
        return instance;
    }

    public static void checkRomVersion() {
        Request request = new StringRequest(Request.Method.GET, "https://vendor.example/remote_config/rom_version.json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            com.google.gson.JsonObject element = gson.fromJson(response, com.google.gson.JsonObject.class);
                            int version = element.get("v").getAsInt();
                            Logger2.logAnalytics("rom version v " + version +
                                    " local:" + AppPrefs.getRomVersion());
                            // Only a strictly higher remote version triggers the download; an
                            // equal or lower one does nothing. A parse error, such as a missing
                            // "v" key, is printed and skipped, and the raw response is still
                            // logged.
                            if (AppPrefs.getRomVersion() < version) {
                                updateRomConfig();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Logger2.logAnalytics("rom version " + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger2.logError("checkRomVersion" + (error == null ? "null" : error.getMessage()));
                    }
                });
        RequestHelper.send(request, "checkVersion");
    }

    public static void updateRomConfig() {
        Request request = new StringRequest(Request.Method.GET, "https://vendor.example/remote_config/rom.json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            Roms parsed = gson.fromJson(response, Roms.class);
                            if (parsed != null) {
                                // The in-memory table, the version and the stored JSON change only
                                // after a successful non-null parse, so a failed download leaves
                                // the previous table in use.
                                romConfig = parsed;
                                AppPrefs.setRomVersion(parsed.getV());
                                AppPrefs.setRomInfo(response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger2.logError("updateRomInfo" + (error == null ? "null" : error.getMessage()));
                    }
                });
        RequestHelper.send(request, "updateRom");
    }

    /**
     * A package without a launch entry gives a null intent. The resulting exception is printed here
     * and passed on to the caller.
     */
    private void launchPackage(Context context, String packageName) {
        try {
            Intent i = context.getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    private void startComponent(Context context, String packageName, String activityName) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, activityName));
        // NEW_TASK allows the activity to be started from a non-Activity context such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean isOpenWindowSupported() {
        return isRomSupported(false);
    }

    public boolean isAutoStartSupported() {
        return isRomSupported(true);
    }

    private boolean isRomSupported(boolean isForAutoStart) {
        // Without a loaded table or its entry list, no feature counts as supported.
        if (romConfig == null || romConfig.getRomBeans() == null) {
            return false;
        }
        for (int i = 0; i < romConfig.getRomBeans().size(); i++) {
            RomBean romBean = (RomBean) romConfig.getRomBeans().get(i);
            // Matching is a substring test on the lower-cased configured brand text: an entry
            // "abc,def" matches a device whose BRAND or MANUFACTURER is "def".
            if (romBean != null &&
                (romBean.getBrand().toLowerCase().contains(BRAND.toLowerCase()) ||
                 romBean.getBrand().toLowerCase().contains(MANUFACTURER.toLowerCase()))) {
                boolean isSupported = false;
                // the first matching brand decides; outside the API level range it is unsupported
                if (isForAutoStart) {
                    // A value of -1 leaves that bound open; otherwise both bounds are exclusive.
                    // With minimum 23 and highest 29, API 26 is supported but 23 and 29 are not.
                    // With minimum -1 and highest 29, every level below 29 is supported.
                    isSupported = !(((romBean.getAutoStartHighestApiLevel() != -1 &&
                            romBean.getAutoStartHighestApiLevel() <= SDK_INT))
                            || ((romBean.getAutoStartMinimumApiLevel() != -1 &&
                            romBean.getAutoStartMinimumApiLevel() >= SDK_INT)));
                } else {
                    isSupported = !(((romBean.getOpenWindowHighestApiLevel() != -1 &&
                        romBean.getOpenWindowHighestApiLevel() <= SDK_INT))
                        || ((romBean.getOpenWindowMinimumApiLevel() != -1 &&
                        romBean.getOpenWindowMinimumApiLevel() >= SDK_INT)));
                }
                if (isSupported) {
                    return true;
                }
                else {
                    return false;
                }
            }
        }
        return false;
    }

    public void openRomSettings(Context context) {
        if (romConfig != null && romConfig.getRomBeans() != null) {
            for (int i = 0; i < romConfig.getRomBeans().size(); i++) {
                boolean opened = false;
                RomBean romBean = (RomBean) romConfig.getRomBeans().get(i);
                // Unlike isRomSupported, only BRAND is matched here, not MANUFACTURER.
                if (romBean != null &&
                    (romBean.getBrand().toLowerCase().contains(BRAND.toLowerCase()))) {
                    ArrayList<IntentDir> intentDirs = romBean.getIntents();
                    if (intentDirs != null) {
                        // Intents are tried in list order, and the first one that starts without
                        // throwing ends the whole search.
                        for (int j = 0; j < intentDirs.size(); j++) {
                            IntentDir intentDir = intentDirs.get(j);
                            if (intentDir != null) {
                                try {
                                    if (intentDir.getActivityDir() == null || intentDir.getActivityDir().isEmpty()) {
                                        // launchPackage passes its failures on, so the next
                                        // intent is tried when it cannot start.
                                        launchPackage(context, intentDir.getPackageName());
                                    } else {
                                        startComponent(context, intentDir.getPackageName(), intentDir.getActivityDir());
                                    }
                                    opened = true;
                                    break;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger2.logAnalytics("open failed" + intentDir.getPackageName() + " " + intentDir.getActivityDir());
                                }
                            }
                        }
                    }
                }
                if (opened) {
                    return;
                }
            }
        }
        // Reached when no matching entry opened anything; it opens the system settings app's
        // launch screen instead, and a failure there is only printed.
        try {
            launchPackage(context, "com.android.settings");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSpecialBrand() {
        String brand = Build.BRAND.toLowerCase();
        if (brand == null || brand.isEmpty()) {
            return false;
        } else {
            // Only these three exact lower-cased brand values count.
            return brand.equals("xiaomi") ||
                   brand.equals("redmi") ||
                   brand.equals("vivo");
        }
    }

    // xiaomi and vivo
    public boolean checkBackgroundPermission(Context context) {
        boolean result = false;

        String brand = Build.BRAND.toLowerCase();
        if (brand == null || brand.isEmpty()) {
            result = false;
        } else {
            if (brand.equals("xiaomi") || brand.equals("redmi")) {
                result = checkXiaomiOps(context);
            } else if (brand.equals("vivo")) {
                result = checkVivoPermission(context);
            } else {
                // Brands without a specific check are treated as permitted.
                result = true;
            }
        }

        return result;
    }

    private Boolean checkXiaomiOps(Context context) {
        Boolean result = false;
        // Below API 19 there is no AppOpsManager to ask, so the permission is assumed to be
        // granted.
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager ops = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // checkOpNoThrow is called by reflection with a vendor-specific op number, the
                // caller's uid and its package. Only MODE_ALLOWED counts as granted; a missing
                // method or any other failure counts as not granted.
                Method method = ops.getClass().getMethod("checkOpNoThrow",
                        new Class[]{int.class, int.class, String.class});
                Integer ret = (Integer)method.invoke(ops,
                        new Object[]{10021, android.os.Process.myUid(), context.getPackageName()});
                if(ret == AppOpsManager.MODE_ALLOWED){
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                Logger2.logError("xiaomi ops check not support");
                result = false;
            }
        } else {
            result = true;
        }

        return result;
    }

    private Boolean checkVivoPermission(Context context) {
        Boolean result = false;

        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
        String selection = "pkgname = ?";
        String[] selectionArgs = new String[]{context.getPackageName()};
        // The default of 1 means that no matching row, a missing provider or a failed query all
        // count as not granted; only a currentstate of 0 grants the permission.
        int currentmode = 1;
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int state = cursor.getInt(cursor.getColumnIndex("currentstate"));
                    currentmode = state;
                }
                cursor.close();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        if(currentmode == 0 ){
            result = true;
        } else {
            result = false;
        }

        return result;
    }
}
