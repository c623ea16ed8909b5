/*
 * Sends Volley requests through one lazily built RequestQueue whose HTTP stack rewrites selected
 * service URLs onto a base stored in preferences. Plain sends go straight to the queue.
 * Authenticated sends first check the session flag and token age, and requests with an expired
 * token go to TokenManager, which sends them again after a refresh. Push messages go through
 * sendGcm, and bodies that fail for lack of connection wait in a queue saved in preferences until
 * resendQueued sends them again.
 */
package com.miladex.auth;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miladex.analytics.Analytics;
import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.base.PushManager;
import com.miladex.base.VieApplication;
import com.miladex.storage.cloud2.FirestoreSync;
import com.miladex.util.CrashReporter;
import com.miladex.util.Logger2;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {
    private static RequestQueue requestQueue;

    /**
     * Set where Drive, the document server and the push service can't be reached: the base (e.g.
     * "http://127.0.0.1:8090") that takes the place of https://www.googleapis.com in Drive's URLs,
     * of https://cloud-api.example in the document server's, of https://fcm.googleapis.com in
     * the push sends, of the user and pay servers (plans, payments) and of the remote config
     * (https://vendor.example/remote_config/). Other URLs go out as they are.
     */
    public static final String PREF_CLOUD_BASE = "PREF_CLOUD_BASE";

    /**
     * The base is read on each request, so changing PREF_CLOUD_BASE takes effect without
     * rebuilding the queue; an empty base leaves every URL as it is.
     */
    private static final HurlStack.UrlRewriter cloudRewriter = new HurlStack.UrlRewriter() {
        @Override
        public String rewriteUrl(String url) {
            String base = AppPrefs.getAppPrefs().getString(PREF_CLOUD_BASE, "");
            for (String prefix : new String[]{"https://www.googleapis.com/drive/",
                    "https://www.googleapis.com/upload/drive/", "https://cloud-api.example/",
                    "https://fcm.googleapis.com/", "https://user.vendor.example/", "https://user2.vendor.example/",
                    "https://pay.vendor.example/", "https://vendor.example/remote_config/"}) {
                if (!base.isEmpty() && url.startsWith(prefix)) {
                    // Cuts at the first slash after the host, so only the scheme and host are
                    // replaced and the whole path, including the prefix's own segment such as
                    // /drive/, follows the base.
                    return base + url.substring(prefix.indexOf('/', "https://".length()));
                }
            }
            return url;
        }
    };

    /**
     * Changed through setSessionValid; while false, sendAuthenticated drops requests instead of
     * sending or queuing them.
     */
    private static boolean sessionValid = true;

    private static Gson gson = new Gson();
    /**
     * Push bodies waiting for a connection; queueForResend rewrites PREF_RESEND_QUEUE after each
     * add.
     */
    private static Queue<JSONObject> resendQueue;

    /**
     * Arguments are first timeout in ms, maximum retries and backoff multiplier. The short policy
     * is 2.5 s with 3 retries and backoff 2, and the long one is 20 s with 1 retry and backoff 1.
     * retryPolicy is 20 s with 3 retries and backoff 2 and is used when both short and long retry
     * are asked for.
     */
    static DefaultRetryPolicy shortRetryPolicy;
    static DefaultRetryPolicy longRetryPolicy;
    static DefaultRetryPolicy retryPolicy;

    public static Response.Listener<JSONObject> logSuccessListener;
    public static Response.Listener<String> ignoreListener;
    public static ErrorLogListener errorListener;

    /**
     * Does nothing with the response; subclasses such as the one in sendGcm override onResponse
     * and call super.
     */
    public static class TaggedJsonListener implements Response.Listener<JSONObject> {
        public String tag = "";

        public TaggedJsonListener(String tag) {
            this.tag = tag;
        }

        @Override
        public void onResponse(JSONObject response) {
        }
    }

    /**
     * Logs each Volley failure to analytics and keeps the status code and message in fields for
     * subclasses to read.
     */
    public static class ErrorLogListener implements Response.ErrorListener {
        public String tag = "";

        public int statusCode;
        public String errorMessage;

        public ErrorLogListener(String tag) {
            this.tag = tag;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            statusCode = getStatusCode(error);
            errorMessage = getErrorBody(error);
            // -1 means no HTTP response arrived, so the body is empty and the message comes from
            // the error type or, failing that, from the error's own message.
            if (statusCode == -1) {
                if (error instanceof TimeoutError) {
                    errorMessage = "TimeoutError";
                } else if (error instanceof NoConnectionError) {
                    errorMessage = "NoConnectionError";
                }
                if (org.apache.commons.lang3.StringUtils.isEmpty(errorMessage)) {
                    errorMessage = error.getMessage();
                }
            }
            // For example, a timeout on the "gcm" listener is tracked as "gcm:TimeoutError:-1:"
            // followed by the error's message.
            Analytics.trackErrorWithParam("ERR_VOLLEY", tag + ":" + errorMessage + ":" + statusCode + ":" + error.getMessage());
        }
    }

    static {
        // Restores push bodies that failed before the last shutdown. Each queueForResend call
        // saves them as Gson JSON, which holds each JSONObject as its "nameValuePairs" map.
        String jsonString = AppPrefs.getAppPrefs().getString("PREF_RESEND_QUEUE", "");
        resendQueue = new LinkedBlockingQueue<>();
        if (!org.apache.commons.lang3.StringUtils.isEmpty(jsonString)) {
            try {
                List<Object> saved = gson.fromJson(jsonString, new TypeToken<List<Object>>() {
                }.getType());
                // A JSONException stops the restore but keeps the bodies already added.
                for (Object body : saved) {
                    resendQueue.add((JSONObject) fromSavedJson(body));
                }
            } catch (JSONException e) {
                CrashReporter.logError(e);
            }
        }

        shortRetryPolicy = new DefaultRetryPolicy(2500, 3, 2.0f);
        longRetryPolicy = new DefaultRetryPolicy(20000, 1, 1.0f);
        retryPolicy = new DefaultRetryPolicy(20000, 3, 2.0f);
        logSuccessListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger2.logAnalytics(response.toString());
            }
        };
        ignoreListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        };
        // Shared listener with an empty tag, for callers that don't need their own.
        errorListener = new ErrorLogListener("");
    }

    /**
     * Built on first use. On devices flagged sdkBelow26 the stack gets its own TLS socket factory,
     * and both stacks pass URLs through cloudRewriter.
     */
    private static void ensureRequestQueue() {
        if (requestQueue == null) {
            if (DeviceConfig.sdkBelow26) {
                requestQueue = Volley.newRequestQueue(VieApplication.getAppContext(), createSslStack());
            } else {
                requestQueue = Volley.newRequestQueue(VieApplication.getAppContext(), new HurlStack(cloudRewriter));
            }
        }
    }

    public static void setSessionValid(boolean valid) {
        sessionValid = valid;
    }

    public static boolean isSessionValid() {
        return sessionValid;
    }

    public static void send(Request request) {
        send(request, "test");
    }

    public static void send(Request request, String tag) {
        send(request, false, tag);
    }

    public static void send(Request request, boolean longRetry, String tag) {
        ensureRequestQueue();
        Analytics.trackEventWithParam("API_REQUEST", tag);
        // Without longRetry the request keeps whatever retry policy it already has.
        if (longRetry) {
            request.setRetryPolicy(longRetryPolicy);
        }
        requestQueue.add(request);
    }

    public static class TokenRefreshMarker {
    }

    public static boolean trySendAuthenticated(Request request, String tag) {
        return trySendAuthenticated(request, false, tag);
    }

    public static boolean trySendAuthenticated(Request request, boolean shortRetry, String tag) {
        return sendAuthenticated(request, shortRetry, false, tag);
    }

    // Queues the request until the token is refreshed when it has expired
    public static boolean sendAuthenticated(Request request, boolean shortRetry, boolean longRetry, String tag) {
        // An invalid session drops the request and returns false; nothing is queued for later.
        if (!isSessionValid()) {
            Logger2.logInfo("session expired, retry later");
            Analytics.trackEventWithParam("AUTH_REQUEST", tag + ":invalidSession");
            return false;
        }
        ensureRequestQueue();
        // TokenManager starts a refresh if none is running and later passes the request back
        // through trySendAuthenticated.
        if (TokenManager.getInstance().isTokenExpired()) {
            TokenManager.getInstance().enqueue(request);
            Analytics.trackEventWithParam("AUTH_REQUEST", tag +":tokenExpired");
            return false;
        }
        // With neither flag set, the request keeps its own policy.
        if (shortRetry && longRetry) {
            request.setRetryPolicy(retryPolicy);
        } else if (shortRetry) {
            request.setRetryPolicy(shortRetryPolicy);
        } else if (longRetry) {
            request.setRetryPolicy(longRetryPolicy);
        }
        Analytics.trackEventWithParam("AUTH_REQUEST", tag);
        requestQueue.add(request);
        // Returns true only when the request was added to the queue now.
        return true;
    }

    public static void sendUrl(String url) {
        ensureRequestQueue();
        requestQueue.cancelAll(url);
    }

    public static void sendGcm(final JSONObject body, final boolean retry) {
        // On these devices the body is neither sent nor queued.
        if (DeviceConfig.sdkBelow26) {
            Logger2.logError("Unable to send GCM message on Device sdk lower 26");
            return;
        }
        try {
            TaggedJsonListener gcmListener = new TaggedJsonListener("gcm") {
                @Override
                public void onResponse(JSONObject response) {
                    super.onResponse(response);
                    // The body is passed on so a NotRegistered result can find the device it was
                    // sent to.
                    handleGcmResults(response, body);
                }
            };
            ErrorLogListener onError = new ErrorLogListener("gcm") {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // Only a NoConnectionError with retry on saves the body for resendQueued;
                    // other errors, timeouts included, are only logged.
                    if (retry) {
                        if (error instanceof NoConnectionError) {
                            queueForResend(body);
                        }
                    }
                }
            };
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, PushManager.getSendUrl(), body, gcmListener, onError) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Headers come from PushManager each time the request asks for them.
                    return PushManager.getHeaders();
                }
            };
            send(request, "sendGcm");
        } catch (Exception e) {
            Logger2.logError("Unable to send GCM message. %s", e.toString());
        }
    }

    static void queueForResend(JSONObject body) {
        resendQueue.add(body);
        // The whole queue is written out as Gson JSON on each add.
        AppPrefs.savePrefString("PREF_RESEND_QUEUE", gson.toJson(resendQueue));
    }

    /** Turns a JSONObject that Gson saved as its "nameValuePairs" map back into a JSONObject. */
    private static Object fromSavedJson(Object value) throws JSONException {
        // Gson stores a JSONObject's fields under "nameValuePairs", so a map holding such a map is
        // rebuilt field by field, with each value converted the same way. Other values, such as
        // numbers that Gson read as Double, are returned as they are.
        if (value instanceof Map && ((Map<?, ?>) value).get("nameValuePairs") instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> pair : ((Map<?, ?>) ((Map<?, ?>) value).get("nameValuePairs")).entrySet()) {
                object.put((String) pair.getKey(), fromSavedJson(pair.getValue()));
            }
            return object;
        }
        return value;
    }

    public static void resendQueued() {
        Logger2.logInfo("tryResendRequests %d", resendQueue.size());
        while (!resendQueue.isEmpty()) {
            // Each body goes out with retry on, so one that fails again for lack of connection is
            // queued again.
            sendGcm(resendQueue.poll(), true);
        }
        // Clears the saved copy after the in-memory queue has been drained.
        AppPrefs.savePrefString("PREF_RESEND_QUEUE", "");
    }

    /**
     * Tracks every result error and returns false at the first NotRegistered result. Otherwise it
     * returns true, also when the response has no results or fails to parse.
     */
    static boolean handleGcmResults(JSONObject response, JSONObject body) {
        if (response.has("results")) {
            try {
                JSONArray results = response.getJSONArray("results");
                for (int i = 0; i < results.length(); i++) {
                    JSONObject res = results.getJSONObject(i);
                    if (res.has("error")) {
                        String error = res.optString("error");
                        Analytics.trackErrorWithParam("ERR_GCM", error);
                        if ("NotRegistered".equals(error)) {
                            handleNotRegistered(body);
                            return false;
                        }
                    }
                }
            } catch (JSONException e) {
                CrashReporter.logError(e);
            }
        }
        return true;
    }

    // Removes the target device of a signaling message that is no longer registered
    static void handleNotRegistered(JSONObject body) {
        String msg = body.optJSONObject("data").optString("message");
        // The first 11 characters, the length of "signaling::", are cut without checking what they
        // are. For example, a message signaling::{"to":"abc"} leaves {"to":"abc"}, and the target
        // is "abc".
        if (msg != null && msg.length() >= "signaling::".length()) {
            try {
                String signal = msg.substring("signaling::".length());
                JSONObject signalObj = new JSONObject(signal);
                String target = signalObj.optString("to");
                if (target != null) {
                    FirestoreSync.getInstance().deleteDevice(target);
                }
            } catch (JSONException e) {
                CrashReporter.logError(e);
            }
        }
    }

    public static int getStatusCode(VolleyError error) {
        // Returns -1 when no HTTP response came with the error.
        return error.networkResponse != null ? error.networkResponse.statusCode : -1;
    }

    public static String getErrorBody(VolleyError error) {
        // Returns an empty string when there is no response or no body.
        if (error.networkResponse == null || error.networkResponse.data == null) return "";
        try {
            return new String(error.networkResponse.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            CrashReporter.logError(e);
        }
        return "";
    }

    private static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try{
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults.
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // Null when the context could not be created or set up.
        return ssfFactory;
    }

    private static HurlStack createSslStack() {
        HurlStack stack = new HurlStack(cloudRewriter, createSslSocketFactory());
        return stack;
    }

}
