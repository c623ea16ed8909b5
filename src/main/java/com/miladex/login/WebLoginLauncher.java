package com.miladex.login;

import android.app.Activity;

/**
 * The web (Google) login under the names the older sender screen uses; it opens the same OAuth page
 * as the login screen, through OAuthLogin.
 */
public class WebLoginLauncher {

    /**
     * The OAuth page; the login path appended to it is the redirect back to the app.
     */
    public static String baseUrl = OAuthLogin.oauthLink;
    public static String loginPath = OAuthLogin.oauthRedirectUri;

    public static void launch(Activity activity, String url, String tag) {
        OAuthLogin.openChromeTab(activity, url, tag);
    }
}
