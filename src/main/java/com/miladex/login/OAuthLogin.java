/*
 * Runs an OAuth sign-in against Google's token and user-info endpoints, then renews access tokens
 * later. The browser step opens the authorization link through openChromeTab or
 * openFallbackBrowser. The returned code goes to exchangeAuthCode, whose response stores the
 * tokens and chains into fetchUserInfo, which saves the profile and completes login.
 * tryGetNewToken later trades the stored refresh token for a new access token delivered through a
 * TokenCallback. The static retry counters, pending arguments and one main-looper handler are
 * shared by all requests; each failing request is re-posted after 3 seconds, for at most three
 * attempts.
 */
package com.miladex.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.customtabs.CustomTabsIntent;

import cn.trackview.findphone.R;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.miladex.analytics.Analytics;
import com.miladex.auth.RequestHelper;
import com.miladex.auth.TokenManager;
import com.miladex.base.AppPrefs;
import com.miladex.base.PushManager;
import com.miladex.base.ShareHelper;
import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;
import com.miladex.base.DeviceConfig;
import com.miladex.event.EventBusHelper;
import com.miladex.storage.cloud2.FirestoreSync;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.CrashReporter;
import com.miladex.util.DialogFactory;
import com.miladex.util.Logger2;
import com.miladex.util.Navigator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthLogin {

    private static final String CHROME_PACKAGE = "com.android.chrome";

    public static final String oauthLink = VApplication.getStringRes(R.string.oauth_link);
    /**
     * Opened in the store by the install button of showInstallBrowserDialog, so it must point at
     * the same package that openChromeTab pins.
     */
    public static final String chromePackageUri = VApplication.marketUrlPrefix + CHROME_PACKAGE;
    public static final String oauthRedirect = VApplication.getStringRes(R.string.oauth_redirect);
    /**
     * Sent as redirect_uri in the code exchange; the token endpoint rejects the exchange unless it
     * matches the redirect used when the code was issued.
     */
    public static final String oauthRedirectUri = VApplication.getStringRes(R.string.oauth_redirect_prefix) + oauthRedirect;

    private static String accessToken;
    /**
     * Bound to the main looper, so every delayed retry posted below runs on the UI thread
     * regardless of the thread that delivered the error.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set on a machine without Google's sign-in service: the base (e.g. "http://127.0.0.1:8089") that
     * takes the place of https://www.googleapis.com in the token and user-info requests.
     */
    public static final String PREF_SIGNIN_BASE = "PREF_SIGNIN_BASE";

    /**
     * With an empty preference the URL passes through unchanged; otherwise the fixed host prefix
     * is cut off and the remaining path is appended to the base, so base B and
     * ".../oauth2/v3/userinfo" give B + "/oauth2/v3/userinfo". Every caller passes a URL starting
     * with that prefix, which the substring relies on.
     */
    private static String signInUrl(String url) {
        String base = AppPrefs.getAppPrefs().getString(PREF_SIGNIN_BASE, "");
        return base.isEmpty() ? url : base + url.substring("https://www.googleapis.com".length());
    }
    /**
     * Receives the new access token only when a refresh response carries a non-empty access_token.
     */
    public interface TokenCallback {
        void onAccessToken(String token);
    }

    /**
     * Requires both an installed Chrome package and an SDK level above ICE_CREAM_SANDWICH_MR1 (API
     * 15).
     */
    public static boolean isChromeTabAvailable(Context ctx) {
        return Navigator.isPackageInstalled(ctx, CHROME_PACKAGE) && Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    /**
     * Because a Runnable takes no arguments, the failed exchange's code and activity are parked in
     * these fields for retryTokenTask to read.
     */
    static String pendingAuthCode;
    static Activity loginActivity;
    static int tokenRetryCount = 0;
    static Runnable retryTokenTask = new Runnable() {
        @Override
        public void run() {
            // The activity reference is cleared before the retry is sent, so the static field
            // holds no activity while the request is in flight; a further failure stores it again.
            Activity activity = loginActivity;
            loginActivity = null;
            exchangeAuthCode(activity, pendingAuthCode);
        }
    };

    public static class LoginErrorListener extends RequestHelper.ErrorLogListener {
        public LoginErrorListener(String tag) {
            super(tag);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            Analytics.trackDisconnect(tag);
        }
    }

    public static void exchangeAuthCode(final Activity activity, final String authCode) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, signInUrl("https://www.googleapis.com/oauth2/v4/token"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Resetting on success gives a later login its full set of retries.
                        tokenRetryCount = 0;
                        RequestHelper.setSessionValid(true);
                        handleTokenResponse(response);
                    }
                },
                new LoginErrorListener("InitToken") {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // Only a status of -1 is retried; any other status aborts the login at
                        // once.
                        if (statusCode == -1) {
                            pendingAuthCode = authCode;
                            loginActivity = activity;
                            tokenRetryCount++;
                            Analytics.trackEventWithParam("ERR_LOGIN", "InitToken" + statusCode + tokenRetryCount);
                            // Trace: the first failure makes the count 1 and retries, the second
                            // makes it 2 and retries, the third makes it 3, resets it and aborts,
                            // so the exchange runs at most three times.
                            if (tokenRetryCount > 2) {
                                tokenRetryCount = 0;
                                loginActivity = null;
                                abortLogin(activity);
                            }
                            else {
                                handler.postDelayed(retryTokenTask, 3_000);
                            }
                        } else {
                            abortLogin(activity);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // credentialParams returns a new map on each call, so the entries added here never
                // carry into another request.
                Map<String, String> params = credentialParams();
                params.put("redirect_uri", oauthRedirectUri);
                params.put("grant_type", "authorization_code");
                params.put("code", authCode);
                return params;
            }
        };
        RequestHelper.send(stringRequest, "requestToken");
    }

    /**
     * Opens the login screen before finishing the current activity, with the error toast shown
     * between them.
     */
    public static void abortLogin(Activity activity) {
        Navigator.showLogin(activity);
        showAuthError();
        activity.finish();
    }

    public static void showAuthError() {
        VApplication.showShortToast(R.string.authorization_error);
    }

    /**
     * Every field is optional: optString yields an empty string when a key is missing. A parse
     * failure is only printed, so nothing further in the login runs.
     */
    private static void handleTokenResponse(String response) {
        Logger2.logInfo("handleResponse");
        try {
            JSONObject json = new JSONObject(response);
            String refreshToken = json.optString("refresh_token");
            // The service is restarted only when a refresh token actually arrives.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(refreshToken)) {
                AppPrefs.setRefreshToken(refreshToken);
                Navigator.restartTrackViewService(VApplication.getInstance());
            }

            String at = json.optString("access_token");
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(at)) {
                AppPrefs.setGoogleToken(at);
                AppPrefs.markHasFolderPerm();
                accessToken = at;
                // The login continues to the user-info step only when an access token is present;
                // without one the flow stops here.
                fetchUserInfo(at);
            }

            String idToken = json.optString("id_token");
            // Written even when the key is missing, so an empty string then replaces any earlier
            // id token.
            AppPrefs.setIdToken(idToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static int userInfoRetryCount = 0;
    static Runnable retryUserInfoTask = new Runnable() {
        @Override
        public void run() {
            // The retry reads the token from preferences instead of reusing the original argument.
            fetchUserInfo(AppPrefs.getOauthToken());
        }
    };

    public static void fetchUserInfo(final String token) {
        Logger2.logInfo("getUserInfo");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, signInUrl("https://www.googleapis.com/oauth2/v3/userinfo"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        userInfoRetryCount = 0;
                        handleUserInfoResponse(response);
                    }
                },
                new LoginErrorListener("UserInfo") {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);

                        userInfoRetryCount++;
                        Analytics.trackEventWithParam("ERR_LOGIN", "API_FAILURE" + statusCode + userInfoRetryCount);
                        // After the third failure the counter is reset and nothing else happens:
                        // the login is neither completed nor aborted.
                        if (userInfoRetryCount > 2) {
                            userInfoRetryCount = 0;
                        }
                        else {
                            handler.postDelayed(retryUserInfoTask, 3_000);
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };
        RequestHelper.send(stringRequest, "getUserInfo");
    }

    private static void handleUserInfoResponse(String response) {
        Logger2.logInfo("handleUserResponse");
        try {
            JSONObject json = new JSONObject(response);
            String email = json.optString("email");
            // Without an email the login is not completed; only the analytics event records it.
            if (org.apache.commons.lang3.StringUtils.isEmpty(email)) {
                Analytics.trackEventWithParam("ERR_LOGIN", "NO_EMAIL");
            }
            else {
                AppPrefs.setUserFname(json.optString("given_name"));
                AppPrefs.setUserLname(json.optString("family_name"));
                savePreferenceEmail(email);
                // Cloud sign-in is started before onLoginComplete, so it begins before the
                // application's login handling.
                if (DeviceConfig.isCloudStorageEnabled()) {
                    FirestoreSync.getInstance().signInWithToken();
                }
                onLoginComplete();
            }
        } catch (JSONException e) {
            Analytics.trackEventWithParam("ERR_LOGIN", "EMAIL_PARSE_EXCEPTION");
            CrashReporter.logError(e);
        }
    }

    /**
     * Derives the stored username from the email and subscribes to push topics once the address is
     * known.
     */
    public static void savePreferenceEmail(String email) {
        Logger2.logInfo("updatePreference oauth email: %s", email);
        AppPrefs.setLastUsername(VieApplication.toUsername(email));
        AppPrefs.setLastEmail(email);
        PushManager.subscribeToTopic();
    }

    public static void onLoginComplete() {
        Analytics.trackLogin();
        Analytics.trackAppOpen();
        ((VieApplication)VApplication.getInstance()).handleLogin("NewLogin");
    }

    /**
     * Shared by the code exchange and the refresh request; each caller then adds its own grant
     * parameters.
     */
    private static Map<String, String> credentialParams() {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", "YOUR_OAUTH_CLIENT_ID");
        params.put("client_secret", "YOUR_OAUTH_CLIENT_SECRET");
        return params;
    }

    /**
     * Returns false only when no refresh token is stored, clearing the refreshing flag so the
     * TokenManager does not stay marked as refreshing. True means a request was sent, not that it
     * succeeded; an empty but non-null token is still sent.
     */
    public static boolean tryGetNewToken(boolean showErrors, TokenCallback callback) {
        boolean able = true;
        String refreshToken = AppPrefs.getRefreshToken();
        if (refreshToken == null) {
            able = false;
            TokenManager.getInstance().setRefreshing(false);
        }
        else {
            getNewToken(showErrors, refreshToken, callback);
        }
        return able;
    }

    static int newTokenRetryCount = 0;
    static TokenCallback pendingCallback;
    /**
     * Retries always pass true for showErrors and re-read the refresh token from preferences;
     * pendingCallback keeps the caller's callback for them.
     */
    static Runnable retryNewTokenTask = new Runnable() {
        @Override
        public void run() {
            getNewToken(true, AppPrefs.getRefreshToken(), pendingCallback);
        }
    };
    private static void getNewToken(final boolean showErrors, final String refreshToken, final TokenCallback callback) {
        Logger2.logInfo("try getNewToken");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, signInUrl("https://www.googleapis.com/oauth2/v4/token"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        newTokenRetryCount = 0;
                        RequestHelper.setSessionValid(true);
                        handleRefreshResponse(response, callback);
                    }
                },
                new LoginErrorListener("NewToken") {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);

                        // With showErrors false a failure is only logged by the base listener: no
                        // retry is posted and the refreshing flag is not cleared here.
                        if (showErrors) {
                            // A 400 ends the refresh without retry: the session is marked invalid
                            // and a sticky marker is posted for subscribers.
                            if (statusCode == 400) {
                                RequestHelper.setSessionValid(false);
                                TokenManager.getInstance().setRefreshing(false);
                                EventBusHelper.postSticky(new RequestHelper.TokenRefreshMarker());
                            }
                            else {
                                newTokenRetryCount++;
                                Analytics.trackEventWithParam("ERR_LOGIN", "NewToken" + statusCode + newTokenRetryCount);
                                // As with the code exchange, the third consecutive failure stops
                                // retrying and clears the refreshing flag.
                                if (newTokenRetryCount > 2) {
                                    TokenManager.getInstance().setRefreshing(false);
                                    newTokenRetryCount = 0;
                                }
                                else {
                                    pendingCallback = callback;
                                    handler.postDelayed(retryNewTokenTask, 3_000);
                                }
                            }
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = credentialParams();
                params.put("refresh_token", refreshToken);
                params.put("grant_type", "refresh_token");
                return params;
            }
        };
        RequestHelper.send(stringRequest, "getNewToken");
    }

    private static void handleRefreshResponse(String response, TokenCallback callback) {
        Logger2.logInfo("handleRefreshResponse");
        try {
            JSONObject json = new JSONObject(response);
            String at = json.optString("access_token");
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(at)) {
                // optInt yields 0 when expires_in is missing, so only a positive lifetime replaces
                // the one TokenManager already holds.
                int tokenLifetime = json.optInt("expires_in");
                if (tokenLifetime > 0) {
                    TokenManager.getInstance().setTokenLifetime(tokenLifetime);
                }
                AppPrefs.setGoogleToken(at);
                // A null callback is allowed; the token is still saved to preferences.
                if (callback != null)
                    callback.onAccessToken(at);
            }

            String idToken = json.optString("id_token");
            AppPrefs.setIdToken(idToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag gets a suffix naming the path taken, which ends up in the analytics event if no
     * browser can be opened.
     */
    public static void openChromeTab(Activity ctx, String oauthLink, String tag) {
        if (isChromeTabAvailable(ctx)) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setShowTitle(false);
            CustomTabsIntent customTabsIntent = builder.build();

            Intent i = customTabsIntent.intent;
            // Pinning the intent to Chrome means a launch failure cannot silently pick another
            // app; the catch then falls back to a generic browser intent.
            i.setPackage(CHROME_PACKAGE);
            i.setData(Uri.parse(oauthLink));
            // NO_HISTORY keeps the authorization page out of the back stack once the user leaves
            // it.
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            try {
                ctx.startActivity(i);
            }
            catch (Exception e) {
                // Fall back to a plain browser intent
                openFallbackBrowser(ctx, oauthLink, tag + "ChromeTabFailed");
            }
        }
        else {
            // Otherwise use other browser
            openFallbackBrowser(ctx, oauthLink, tag + "NoChromeTab");
        }
    }

    /**
     * Any exception from starting the generic view intent is treated as having no browser and
     * leads to the install dialog.
     */
    static void openFallbackBrowser(final Activity activity, final String link, final String tag) {
        Intent oauthView = createViewIntent(link);
        try {
            activity.startActivity(oauthView);
        } catch (Exception e) {
            // activity not found
            // No browser: unexpected
            showInstallBrowserDialog(activity, tag);
        }
    }

    static void showInstallBrowserDialog(final Activity activity, String tag) {
        // -1: Chrome not installed, 0: installed but disabled, 1: installed and enabled
        int appStateCode = -1;
        if (Navigator.isPackageInstalled(activity, CHROME_PACKAGE)) {
            appStateCode = 0;
            if (Navigator.isPackageEnabled(activity, CHROME_PACKAGE)) {
                appStateCode = 1;
            }
        }
        // For example, tag "LoginNoChromeTab" with Chrome installed but disabled gives
        // "LoginNoChromeTab0" for both analytics events.
        final String eventTag = tag + appStateCode;
        Analytics.trackEventWithParam("ERR_NO_BROWSER", eventTag);
        // The dialog cannot be dismissed by touching outside it; its only button sends the user to
        // the store for Chrome.
        MessageDialog dlg = DialogFactory.createDialogNoOutsideCancel(activity);
        dlg.setMessage(R.string.install_enable_browser);
        dlg.setPositiveButton(R.string.install_chrome, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ShareHelper.openPlayStore(activity, Uri.parse(chromePackageUri));
                Analytics.trackEventWithParam("BT_INSTALL_CHROME", eventTag);
                dialog.dismiss();
            }
        });
        dlg.showSafely(activity);
    }

    /**
     * Builds the plain view intent used when no Chrome tab can be shown, with the same no-history
     * flag as the tab.
     */
    protected static Intent createViewIntent(String link) {
        Intent result = new Intent(Intent.ACTION_VIEW);
        result.setData(Uri.parse(link));
        result.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return result;
    }
}
