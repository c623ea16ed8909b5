/*
 * Handles Recurly subscriptions through a lazily created singleton: it opens the web checkout,
 * creates the backend user, queries the account's plan, and maps SKUs and plan codes to types,
 * periods and price labels. createUser and queryUserPlan each POST to a randomly chosen one of two
 * servers. They also schedule a backup request to the other server on a main-looper Handler, and
 * any reply cancels that backup. A successful plan query stores the license, manage URL and expiry
 * in AppPrefs, reports a pending checkout, refreshes PurchaseManager and posts a sticky
 * PlanQueriedEvent.
 */
package com.miladex.billing.util;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.miladex.auth.RequestHelper;
import com.miladex.auth.TokenManager;
import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.billing.BillingManager;
import com.miladex.billing.PurchaseManager;
import com.miladex.billing.RecurlyPlan;
import com.miladex.analytics.Analytics;
import com.miladex.event.EventBusHelper;
import com.miladex.login.OAuthLogin;
import com.miladex.util.FileUtils;
import com.miladex.util.Logger2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class RecurlyManager {

    private static RecurlyManager instance;

    // plan_code
    static String[] planCodes = {"", "s-y", "g-y", "p-y", "s-m", "g-m", "p-m", "t-y", "t-m"};
    // plan price in USD
    static String[] planPrices = {"0", "23.99", "39.99", "79.99", "2.99", "4.99", "9.99", "55.99", "6.99"};
    static String[] languages = {"en", "da", "de", "es", "fr", "hi", "ja", "nl", "pt", "ru", "tr", "zh"};

    /**
     * Package name to channel code, read by getAppChannel.
     */
    static HashMap channelPackages = new HashMap() {{
        put("com.miladex", "a_tv");
        put("net.cybrook.trackview", "a_ctv");
        put("net.cybrook.trackview", "a_cpro");
        put("cn.trackview.findphone", "a_ws");
        put("cn.trackview.shentan", "a_st");
        put("cn.trackview.ott", "a_ott");
    }};

    public boolean subscribing;
    /**
     * Plan code of the checkout started by subscribe; checkPendingPurchase reads it after the next
     * successful plan query and resets it to null.
     */
    public String pendingPlanCode;

    Random random = new Random();
    /**
     * Bound to the main looper, so backup tasks and error re-sends run on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set through setChannel and used only as a label in the RECURLY_PURCHASED event.
     */
    String channel = "";

    /**
     * Counts error replies for the current query; requestUserPlan and a successful reply reset it,
     * and onQueryError stops re-sending once it passes 3.
     */
    int queryRetryCount = 0;
    /**
     * The request last built by requestUserPlan, kept so onQueryError can enqueue the same object
     * again.
     */
    StringRequest activeQuery;

    /**
     * Kept so that a reply, or a new call, can remove the pending backup from the handler before
     * it runs.
     */
    QueryRetryTask queryUserRetry;
    CreateUserRetryTask createUserRetry;

    private RecurlyManager() {
    }

    public static RecurlyManager getInstance() {
        if (instance == null) {
            instance = new RecurlyManager();
        }
        return instance;
    }

    public void subscribe(Activity context, String sku) {
        subscribe(context, sku, false);
    }

    /**
     * Marks a checkout as in progress and keeps the plan code, so the next successful plan query
     * can report the purchase. China builds put the email in the path; other builds pass it and
     * the names, encoded, as query parameters.
     */
    public void subscribe(Activity context, String sku, boolean simpleLogin) {
        String planCode = getPlanCode(sku);
        String url;
        if (DeviceConfig.isChinaBuild()) {
            url = "https://store.vendor.example/subscribe/" + planCode + "/" + AppPrefs.getLastEmail();
        } else {
            url = "https://store.vendor.example/subscribe/" + planCode + "?email="
                    + FileUtils.encode(AppPrefs.getLastEmail()) + "&first_name=" + FileUtils.encode(AppPrefs.getUserFname())
                    + "&last_name=" + FileUtils.encode(AppPrefs.getUserLname());
        }
        // Both are set before the tab opens; the outcome is learned only through a later plan
        // query.
        subscribing = true;
        pendingPlanCode = planCode;
        OAuthLogin.openChromeTab(context, url, "Recurly");
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public String getPlanFromUri(Uri uri) {
        return uri.getQueryParameter("plan");
    }

    /**
     * true selects the main host, false the secondary one.
     */
    String getServerUrl(boolean main) {
        return main ? "https://user.vendor.example"
                : "https://user2.vendor.example";
    }

    public static String getAppChannel() {
        // Always looks up the cn.trackview.findphone entry, so the fallback applies only if that
        // key is absent from the map.
        String channel = (String) channelPackages.get("cn.trackview.findphone");
        if (channel == null) {
            channel = "a_unkonwn";
        }
        return channel;
    }

    void cancelCreateUserRetry() {
        // Removes only the most recently scheduled task; one that has already run is unaffected.
        if (createUserRetry != null) {
            handler.removeCallbacks(createUserRetry);
        }
    }

    void cancelQueryRetry() {
        if (queryUserRetry != null) {
            handler.removeCallbacks(queryUserRetry);
        }
    }

    int getRetryDelay() {
        // Delay before the backup request to the other server: 8 s on China builds, 5 s elsewhere.
        return DeviceConfig.isChinaBuild() ? 8 * 1000 : 5 * 1000;
    }

    /**
     * Creates the user on the Recurly backend, retrying on the other server after a delay.
     */
    public void createUser(final String key) {
        // The first request goes to a random server and the backup to the other, e.g. main true
        // sends to the main host now and, unless a reply arrives first, to the secondary host
        // after the delay.
        boolean main = random.nextBoolean();
        requestCreateUser(main, key);
        // An older backup is removed before the new one is posted, so at most one backup is
        // pending.
        cancelCreateUserRetry();
        createUserRetry = new CreateUserRetryTask(!main);
        handler.postDelayed(createUserRetry, getRetryDelay());
    }

    private void requestCreateUser(final boolean main, final String key) {
        Logger2.logInfo("createNewUser main server %b %s", main, key);
        Analytics.logFirebaseEvent("RECURLY_CREATE_USER", key);
        String url = getServerUrl(main) + "/pay/createuser.php";
        final String email = AppPrefs.getLastEmail();
        StringRequest createUserRequest = new StringRequest(1, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cancelling before parsing means even a malformed reply stops the backup.
                        cancelCreateUserRetry();
                        try {
                            JSONObject obj = new JSONObject(response);
                            int res = obj.getInt("res");
                            Logger2.logInfo("createNewUser res %d", res);
                            // res 1 is tracked as an error; any other value counts as created and
                            // posts a sticky UserCreatedEvent.
                            if (res == 1) {
                                Analytics.trackErrorWithParam("ERR_RECURLY", "CreateUserParam");
                            } else {
                                EventBusHelper.postSticky(new UserCreatedEvent());
                            }

                            // The plan is queried whether or not creation succeeded.
                            queryUserPlan("UserCreated");
                        } catch (JSONException e) {
                            Analytics.trackErrorWithParam("ERR_RECURLY", "CreateUserJson");
                        }
                    }
                }, new RequestHelper.ErrorLogListener("RecurlyCreateUser" + main)) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // The email was captured when the request was built, while the channel is read
                // when Volley calls getParams.
                Map<String, String> map = new HashMap<>();
                map.put("u", email);
                map.put("c", getAppChannel());
                return map;
            }
        };
        RequestHelper.send(createUserRequest, "createNewUser");
    }

    public static class UserCreatedEvent {
    }

    public static class PlanQueriedEvent {
    }

    public static class ManageUrlChangedEvent {
    }

    /**
     * Queries the active Recurly plan of the account, retrying on the other server after a delay.
     */
    public void queryUserPlan(final String key) {
        // Same random-server and backup scheme as createUser, with its own task and cancel method.
        boolean main = random.nextBoolean();
        requestUserPlan(main, key);
        cancelQueryRetry();
        queryUserRetry = new QueryRetryTask(!main);
        handler.postDelayed(queryUserRetry, getRetryDelay());
    }

    private void requestUserPlan(final boolean main, final String key) {
        Logger2.logInfo("queryUserPlan main server %b %s", main, key);
        Analytics.logFirebaseEvent("QUERY_RECURLY", key);
        String url = getServerUrl(main) + "/pay/user.php";
        final String email = AppPrefs.getLastEmail();
        // Every new request, backups included, restarts the error count.
        queryRetryCount = 0;
        activeQuery = new StringRequest(1, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any reply cancels the backup, including one that carries err.
                        cancelQueryRetry();
                        try {
                            JSONObject obj = new JSONObject(response);
                            String err = obj.optString("err");
                            // A non-empty err means failure; a reply without err gets optString's
                            // empty string and counts as success.
                            if (org.apache.commons.lang3.StringUtils.isNotEmpty(err)) {
                                onQueryError(err);
                            } else {
                                queryRetryCount = 0;
                                activeQuery = null;
                                // The reply is saved to AppPrefs before the pending purchase is
                                // checked and PurchaseManager is refreshed.
                                applyUserPlan(obj);
                                checkPendingPurchase();
                                PurchaseManager.getInstance().refreshPlan();
                                EventBusHelper.postSticky(new PlanQueriedEvent());
                            }
                        } catch (JSONException e) {
                            Analytics.trackErrorWithParam("ERR_RECURLY", "QueryErrorJson");
                        }
                    }
                }, new RequestHelper.ErrorLogListener("QueryRecurly" + main)) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("u", email);
                map.put("k", AppPrefs.getActiveToken());
                map.put("c", getAppChannel());
                return map;
            }
        };
        // China builds go through RequestHelper.send, other builds through sendAuthenticated.
        if (DeviceConfig.isChinaBuild()) {
            RequestHelper.send(activeQuery, true, "queryRecurlyChina");
        } else {
            RequestHelper.sendAuthenticated(activeQuery, false, true, "queryRecurly");
        }
    }

    void checkPendingPurchase() {
        // Reports RECURLY_PURCHASED only when the loaded plan matches the code from subscribe, but
        // clears the code either way, so each checkout is checked once.
        if (pendingPlanCode != null) {
            RecurlyPlan plan = RecurlyPlan.loadLicense(false);
            if (plan.matchesSku(pendingPlanCode)) {
                Analytics.trackEventWithParam("RECURLY_PURCHASED",
                        RecurlyManager.getInstance().getChannel() + " " + pendingPlanCode);
            }
            pendingPlanCode = null;
        }
    }

    void applyUserPlan(JSONObject response) {
        // Absent fields fall back to defaults: an empty license string, manageable 1 and
        // expire_date 0.
        AppPrefs.savePrefString("PREF_RECURLY_LICENSE", response.optString("code"));
        AppPrefs.savePrefInt("PREF_RECURLY_MANAGABLE", response.optInt("manageable", 1));
        String oldUrl = getManageUrl();
        String newUrl = response.optString("url");
        // ManageUrlChangedEvent is posted only when the URL differs from the stored one; a reply
        // without url stores an empty string.
        if (!oldUrl.equals(newUrl)) {
            Logger2.logInfo("recurly manage url changed");
            AppPrefs.savePrefString("PREF_RECURLY_MANAGE_URL", newUrl);
            EventBusHelper.postSticky(new ManageUrlChangedEvent());
        }
        // expire date
        long expireTime = response.optLong("expire_date");
        // expire_date is read as seconds and multiplied by 1000 for DateFormatUtils, which formats
        // in the default time zone; a missing value gives 0, the epoch.
        AppPrefs.savePrefString("PREF_PLAN_EXPIRED_DATE",
                org.apache.commons.lang3.time.DateFormatUtils.format(expireTime * 1000L, "yyyy.MM.dd"));
    }

    public String getManageUrl() {
        // The default account URL doubles as the no-user marker checked by hasRecurlyUser.
        return AppPrefs.getAppPrefs().getString("PREF_RECURLY_MANAGE_URL",
                "https://store.vendor.example/account/");
    }

    void onQueryError(String err) {
        Analytics.trackErrorWithParam("ERR_RECURLY", "QueryError" + err);
        // The count rises on every error, but only err 1 is re-sent, so the first three such
        // replies each re-enqueue the request after 3 s and a fourth does not.
        queryRetryCount++;
        if (queryRetryCount <= 3 && "1".equals(err)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Analytics.logFirebaseEvent("QUERY_RECURLY", "Err1");
                    // Re-sends the same request object through TokenManager's queue instead of
                    // calling requestUserPlan, so the count is not reset.
                    TokenManager.getInstance().enqueue(activeQuery);
                }
            }, 3000);
        }
    }

    public String getPriceLabel(String planCode) {
        // The argument goes through getPlanCode, so it is handled as a SKU. For example, a silver
        // monthly SKU gives s-m-a2, then s-m, index 4 and US$2.99. A code not in planCodes falls
        // back to index 0.
        String plan = getPlanCode(planCode).substring(0, 3);
        int index = Arrays.asList(planCodes).indexOf(plan);
        if (index < 0) {
            index = 0;
        }
        return "US$" + planPrices[index];
    }

    /**
     * Backup runnable posted by queryUserPlan; it sends one request to the server chosen when it
     * was scheduled and posts nothing further.
     */
    class QueryRetryTask implements Runnable {
        final boolean main;

        QueryRetryTask(boolean main) {
            this.main = main;
        }

        @Override
        public void run() {
            requestUserPlan(main, "backup");
        }
    }

    /**
     * Backup runnable posted by createUser, with the same one-shot behaviour as QueryRetryTask.
     */
    class CreateUserRetryTask implements Runnable {
        final boolean main;

        CreateUserRetryTask(boolean main) {
            this.main = main;
        }

        @Override
        public void run() {
            requestCreateUser(main, "backup");
        }
    }

    // Google SKU to plan code
    public String getPlanCode(String sku) {
        // Builds the tier letter, a period of -m or -y, then -a, adding 2 for monthly non-titanium
        // SKUs. For example, gold monthly gives g-m-a2, titanium monthly t-m-a and silver yearly
        // s-y-a, while an unrecognized SKU gives null.
        String plan = null;
        if (BillingManager.isSilverSku(sku)) {
            plan = "s";
        } else if (BillingManager.isGoldSku(sku)) {
            plan = "g";
        } else if (BillingManager.isPlatinumSku(sku)) {
            plan = "p";
        } else if (BillingManager.isTitaniumSku(sku)) {
            plan = "t";
        }
        if (plan != null) {
            plan += BillingManager.isMonthlySku(sku) ? "-m" : "-y";
            plan += "-a";
            if (BillingManager.isMonthlySku(sku) && !BillingManager.isTitaniumSku(sku)) {
                plan += "2";
            }
        }
        return plan;
    }

    /**
     * Reads the level before the first dash: s gives 1, g gives 2, p gives 3, t gives 5 (the
     * titanium tier). Anything else, or a code with no dash, gives 0.
     */
    public int getPlanType(String planCode) {
        int type = 0;
        if (!org.apache.commons.lang3.StringUtils.isEmpty(planCode)) {
            // Only the first segment is checked, so s-x also gives 1.
            String[] arr = planCode.split("-");
            if (arr.length >= 2) {
                String levelCode = arr[0];
                if ("s".equalsIgnoreCase(levelCode)) {
                    type = 1;
                } else if ("g".equalsIgnoreCase(levelCode)) {
                    type = 2;
                } else if ("p".equalsIgnoreCase(levelCode)) {
                    type = 3;
                } else if ("t".equalsIgnoreCase(levelCode)) {
                    type = 5;
                } else {
                    type = 0;
                }
            }
        }
        return type;
    }

    /**
     * Reads the second dash segment: m gives 1, y gives 2, and anything else, or fewer than two
     * segments, gives 0. For example, g-y-a2 gives 2.
     */
    public int getPlanPeriod(String planCode) {
        int period = 0;
        if (!org.apache.commons.lang3.StringUtils.isEmpty(planCode)) {
            String[] arr = planCode.split("-");
            if (arr.length >= 2) {
                String levelCode = arr[1];
                if ("m".equalsIgnoreCase(levelCode)) {
                    period = 1;
                } else if ("y".equalsIgnoreCase(levelCode)) {
                    period = 2;
                } else {
                    period = 0;
                }
            }
        }
        return period;
    }

    public static boolean hasNoRecurlyUser() {
        return !hasRecurlyUser();
    }

    public static boolean hasRecurlyUser() {
        // True once the stored manage URL differs from the default account page; the result is
        // also logged.
        boolean result = !RecurlyManager.getInstance().getManageUrl().equals("https://store.vendor.example/account/");
        Logger2.logInfo("hasRecurlyUser %b", result);
        return result;
    }
}
