package com.miladex.login;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.googleapis.oauth2.SignInServer;
import com.miladex.base.AppPrefs;

import java.net.HttpURLConnection;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.webrtc.videoengine.VideoEngine;

/**
 * Helpers of the login tests: waiting for work that answers on other threads (Volley) and on the
 * main looper (the engine's events).
 */
public final class LoginTestSupport {

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Clicks a view bound by ButterKnife. Its debounced clicks stay off until a runnable posted on
     * the main looper runs; a test that ended before it ran would leave every later click ignored,
     * so the switch is turned back on first.
     */
    static void click(View view) throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        view.performClick();
    }

    /**
     * The sign-in stand-in with one account, the setting that sends the app's sign-in requests to
     * it, and the video engine's server checking its tokens there.
     */
    public static SignInServer startSignInServer(String email, String givenName, String familyName) throws Exception {
        SignInServer server = new SignInServer().start();
        server.addAccount(email, givenName, familyName);
        AppPrefs.savePrefString(OAuthLogin.PREF_SIGNIN_BASE, server.getBaseUrl());
        VideoEngine.get().setSignInService(server.getBaseUrl());
        return server;
    }

    /**
     * What the browser does with the OAuth page: Google's consent page (here its stand-in) signs the
     * account in and answers with the redirect back to the app, carrying the code.
     */
    static Uri consent(SignInServer server, String oauthPage) throws Exception {
        URL page = new URL(oauthPage.replace("https://accounts.google.com", server.getBaseUrl()));
        HttpURLConnection connection = (HttpURLConnection) page.openConnection();
        connection.setInstanceFollowRedirects(false);
        try {
            return Uri.parse(connection.getHeaderField("Location"));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A Google sign-in through the code exchange, up to the stored profile.
     */
    public static void signIn(SignInServer server, String email) throws Exception {
        Uri redirect = consent(server, OAuthLogin.oauthLink + OAuthLogin.oauthRedirectUri);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OAuthLogin.exchangeAuthCode(host, redirect.getQueryParameter("code"));
        waitFor("the profile", () -> email.equals(AppPrefs.getLastEmail()));
    }

    private LoginTestSupport() {
    }
}
