/*
 * Builds POST requests to the payment server's ping++ endpoints to create and retrieve charges and
 * to start a trial, and gives plan prices by plan type. Each request method builds its body and
 * attaches the caller's listeners. It then hands the request to RequestHelper.send with a tag, so
 * results arrive only through those listeners. Charge creation also adds the stored username and a
 * platform label derived from the build flags.
 */
package com.miladex.billing.pingpp;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.miladex.auth.RequestHelper;
import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.billing.util.RecurlyManager;
import com.miladex.util.CrashReporter;
import com.miladex.util.Logger2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PingppApi {
    /**
     * Uses the China-version price column.
     */
    public static int getPrice(int planType) {
        return getPrice(planType, true);
    }

    /**
     * Plan types follow RecurlyManager.getPlanType: 1, 2, 3 and 5 each have two amounts chosen by
     * the flag. Type 4, 0 or any other value falls through and gives 0. For example, getPrice(3,
     * false) returns 58.
     */
    public static int getPrice(int planType, boolean chinaVersion) {
        int price = 0;
        switch (planType) {
            case 1:
                price = chinaVersion ? 158 : 18;
                break;
            case 2:
                price = chinaVersion ? 268 : 38;
                break;
            case 3:
                price = chinaVersion ? 528 : 58;
                break;
            case 5:
                price = chinaVersion ? 368 : 48;
                break;
        }
        return price;
    }

    public static void createCharge(final ChargeParams chargeParams, final Response.Listener<JSONObject> response,
                                    Response.ErrorListener errorListener) {
        // With null params nothing is sent and neither listener is ever called.
        if (chargeParams == null) {
            return;
        }
        String url = "https://pay.vendor.example/pay/pingpp/create.php";
        JSONObject params = new JSONObject();
        try {
            params.put("channel", chargeParams.channel);
            params.put("amount", chargeParams.amount);
            params.put("product", chargeParams.product);
            params.put("username", AppPrefs.getUsername());
            params.put("platform", getPlatform());
            params.put("agent", AppPrefs.getEmptyPlaceholder());
        } catch (JSONException e) {
            Logger2.logAnalytics("charge param error");
        }
        // Method 1 is Volley's POST; the JSON object becomes the request body and the parsed JSON
        // reply goes to response.
        JsonObjectRequest req = new JsonObjectRequest(1, url,
                params, response, errorListener);
        RequestHelper.send(req, "chargeP++");
    }

    public static void retrieveCharge(final Charge charge, final Response.Listener<JSONObject> response,
                                      Response.ErrorListener errorListener) {
        // A charge with no id is not sent, and neither listener is called.
        if (charge == null || TextUtils.isEmpty(charge.getId())) {
            return;
        }
        String url = "https://pay.vendor.example/pay/pingpp/retrieve.php";
        JSONObject params = new JSONObject();
        try {
            params.put("chargeId", charge.getId());
        } catch (JSONException e) {
            Logger2.logError("retrieve param error: " + e.toString());
            CrashReporter.logError(e, "retrieve");
        }
        JsonObjectRequest req = new JsonObjectRequest(1, url,
                params, response, errorListener);
        RequestHelper.send(req, "retrieveP++");
    }

    public static void startTrial(final Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String url = "https://pay.vendor.example/pay/trial.php";
        // The body is form fields from getParams, which Volley calls at send time, so the email,
        // token and channel are read then rather than when startTrial runs.
        StringRequest req = new StringRequest(1, url,
                listener, errorListener) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                String username = AppPrefs.getLastEmail();
                String token = AppPrefs.getActiveToken();
                String channel = RecurlyManager.getAppChannel();
                Map<String, String> map = new HashMap<>();
                map.put("u", username);
                map.put("k", token);
                map.put("c", channel);
                return map;
            }
        };
        RequestHelper.send(req, "trialP++");
    }

    /**
     * The build flags are checked in order, so the first match wins; a build matching none gets an
     * empty string.
     */
    private static String getPlatform() {
        return DeviceConfig.isStBuild() ? "shentan"
                : DeviceConfig.isWsBuild() ? "weishi"
                : DeviceConfig.isAgentChina() ? "agent" : "";
    }
}
