// Stand-in for the MCS SDK network helper (com.huawei.mcs.oAuth.util.NetworkUtil); the SDK is not
// served by any registry.
package com.huawei.mcs.oAuth.util;

import android.content.Context;
import android.webkit.CookieManager;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    /**
     * Expires every WebView cookie sent to url, so the login page starts a new session.
     */
    public static void clearCookies(Context context, String url) {
        if (url == null) {
            return;
        }
        CookieManager cookies = CookieManager.getInstance();
        String header = cookies.getCookie(url);
        if (header == null) {
            return;
        }
        for (String cookie : header.split(";")) {
            int eq = cookie.indexOf('=');
            String name = (eq < 0 ? cookie : cookie.substring(0, eq)).trim();
            if (!name.isEmpty()) {
                cookies.setCookie(url, name + "=; Max-Age=0");
            }
        }
        cookies.flush();
    }
}
