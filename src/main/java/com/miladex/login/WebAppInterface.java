/*
 * A JavaScript bridge that loadWebPage attaches as "Android", letting the signup and reset pages
 * start a login with their credentials or report a finished registration, which only logs and
 * resets the web state.
 */
package com.miladex.login;

import android.webkit.JavascriptInterface;

import com.miladex.util.Logger2;

public class WebAppInterface {
    ChinaLoginActivity _activity;

    /** Instantiate the interface and set the context */
    WebAppInterface(ChinaLoginActivity a) {
        _activity = a;
    }

    @JavascriptInterface
    public void login(final String username, final String pwd) {
        Logger2.logInfo("WebAppInterface.login %s", username);

        // Bridge methods run off the main thread, so the login is posted to the UI thread.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _activity.loginFromWeb(username, pwd);
            }
        });
    }

    @JavascriptInterface
    public void onRegisterSuccess(String username, String pwd) {
        Logger2.logInfo("WebAppInterface.onRegisterSuccess %s", username);

        _activity.resetWebState();
    }
}
