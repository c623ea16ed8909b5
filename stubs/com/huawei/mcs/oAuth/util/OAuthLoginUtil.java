// Stand-in for the MCS SDK OAuth helper (com.huawei.mcs.oAuth.util.OAuthLoginUtil); the SDK is not
// served by any registry. Token values are kept in McsConfig.
package com.huawei.mcs.oAuth.util;

import android.net.Uri;

import com.huawei.mcs.base.config.McsConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class OAuthLoginUtil {
    /** Epoch milliseconds at which the current tokens were stored. */
    public static final String KEY_TOKEN_TIME = "user_token_time";

    private static final String[] USER_KEYS = {
            "user_token_oauth_access", "user_token_oauth_refresh", "user_token_expire",
            "user_oauth_appid", "user_oauth_appkey", "user_account", "user_sysid", KEY_TOKEN_TIME};
    private static final String[] SERVER_KEYS = {"addr_oauth_portal", "addr_rif_https"};

    private OAuthLoginUtil() {
    }

    /**
     * Forgets the signed-in user: tokens, app credentials and account, in memory and on disk.
     */
    public static void oAuthClean() {
        Map<String, String> removed = new HashMap<String, String>();
        for (String key : USER_KEYS) {
            removed.put(key, null);
        }
        McsConfig.save(removed);
    }

    public static void setLastTokenTime(long time) {
        McsConfig.setString(KEY_TOKEN_TIME, Long.toString(time));
    }

    /**
     * 0 when no token time is stored.
     */
    public static long getLastTokenTime() {
        try {
            return Long.parseLong(McsConfig.get(KEY_TOKEN_TIME));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static void addUserInfo2Map(Map<String, String> map) {
        for (String key : USER_KEYS) {
            map.put(key, McsConfig.get(key));
        }
    }

    public static void addServerInfo2Map(Map<String, String> map) {
        for (String key : SERVER_KEYS) {
            map.put(key, McsConfig.get(key));
        }
    }

    /**
     * The login page URL: addr_oauth_portal with the authorization-code query, e.g.
     * "https://host/authorize.jsp?response_type=code&client_id=ID&redirect_uri=...".
     */
    public static String oAuthGenUrl(String appId, String redirectUrl, String state) {
        StringBuilder sb = new StringBuilder();
        appendParam(sb, "response_type", "code");
        appendParam(sb, "client_id", appId);
        appendParam(sb, "redirect_uri", redirectUrl);
        appendParam(sb, "state", state);
        String portal = McsConfig.get("addr_oauth_portal");
        return portal + (portal != null && portal.contains("?") ? "&" : "?") + sb;
    }

    /**
     * The "code" query parameter of the redirect URL, or null.
     */
    public static String oAuthGetCode(String url) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url).getQueryParameter("code");
    }

    /**
     * Appends "&name=value" (no "&" at the start), URL-encoded; null values are left out.
     */
    public static void appendParam(StringBuilder sb, String name, String value) {
        if (value == null) {
            return;
        }
        if (sb.length() > 0) {
            sb.append('&');
        }
        try {
            sb.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
