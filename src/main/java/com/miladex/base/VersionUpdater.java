package com.miladex.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import cn.trackview.findphone.R;

import com.miladex.auth.RequestHelper;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.DialogFactory;
import com.miladex.util.Logger2;
import com.miladex.util.Navigator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The latest version of the app and the in-house ad, as the app's remote config announces them.
 * The last answer is kept, so both are known from the start of the next run, before the config is
 * read again.
 *
 * The config is a JSON object: "build" the build number of the latest version and "name" its
 * version name; "ads" the in-house ad with "show" (true to show it), "title", "text", "button"
 * and "link" (the page its button opens).
 */
public class VersionUpdater {
    private static final String CONFIG_URL = "https://vendor.example/remote_config/version.json";
    private static final String PREF_VERSION_CONFIG = "PREF_VERSION_CONFIG";

    private static VersionUpdater instance;

    private JSONObject config = new JSONObject();

    public static VersionUpdater getInstance() {
        if (instance == null) {
            instance = new VersionUpdater();
        }
        return instance;
    }

    private VersionUpdater() {
        parse(AppPrefs.getAppPrefs().getString(PREF_VERSION_CONFIG, null));
    }

    /**
     * Reads the remote config again; the answer replaces the kept one.
     */
    public void checkVersion() {
        Request request = new StringRequest(Request.Method.GET, CONFIG_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (parse(response)) {
                            AppPrefs.savePrefString(PREF_VERSION_CONFIG, response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger2.logError("checkVersion " + (error == null ? "null" : error.getMessage()));
                    }
                });
        RequestHelper.send(request, "checkVersion");
    }

    private boolean parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            config = new JSONObject(json);
            return true;
        } catch (JSONException e) {
            Logger2.logError("VersionUpdater: bad config " + e.getMessage());
            return false;
        }
    }

    /**
     * Whether a later build than this one is out.
     */
    public boolean isUpdateRequired() {
        return config.optInt("build", 0) > VApplication.getBuildNumber();
    }

    /**
     * Offers the latest version: its store page (the download page where the app is not sold on
     * the store).
     */
    public void showUpdateDialog(final Activity activity) {
        MessageDialog dialog = DialogFactory.createCancelableDialog(activity);
        dialog.setTitle(R.string.update_available_title);
        dialog.setMessage(VApplication.getFormattedString(R.string.update_available_msg,
                config.optString("name", "")));
        dialog.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                String url = TextUtils.isEmpty(VApplication.marketUrl) ? VApplication.downloadUrl : VApplication.marketUrl;
                Navigator.openUrl(activity, url);
                di.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.showSafely(activity);
    }

    /**
     * Whether the in-house ad is on.
     */
    public boolean isShown() {
        return ads().optBoolean("show", false);
    }

    public String getAdsTitle() {
        return ads().optString("title", "");
    }

    public String getAdsText() {
        return ads().optString("text", "");
    }

    public String getAdsButtonText() {
        return ads().optString("button", "");
    }

    public String getAdsLink() {
        return ads().optString("link", "");
    }

    private JSONObject ads() {
        JSONObject ads = config.optJSONObject("ads");
        return ads == null ? new JSONObject() : ads;
    }
}
