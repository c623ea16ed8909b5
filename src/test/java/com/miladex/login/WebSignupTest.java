package com.miladex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import cn.trackview.findphone.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.webrtc.videoengine.VideoEngine;

/**
 * Sign-up and password reset in the login screen's page view, and the page's bridge back to the
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSignupTest {
    private ActivityController<ChinaLoginActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void signUpAndResetOpenTheirPagesAndBackClosesThem() throws Exception {
        controller = Robolectric.buildActivity(ChinaLoginActivity.class).setup();
        ChinaLoginActivity screen = controller.get();
        View container = screen.findViewById(R.id.signup_container);
        ShadowWebView page = shadowOf((WebView) screen.findViewById(R.id.webview));

        LoginTestSupport.click(screen.findViewById(R.id.signup_bt));
        assertEquals("https://app-site.example/signup", page.getLastLoadedUrl());
        assertEquals(screen.getString(R.string.signup_title), screen.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(page.getJavascriptInterface("Android") instanceof WebAppInterface);

        // The first back closes the page; the screen stays.
        screen.onBackPressed();
        assertEquals(View.GONE, container.getVisibility());
        assertFalse(screen.isFinishing());

        LoginTestSupport.click(screen.findViewById(R.id.pwd_reset));
        assertEquals("https://app-site.example/pwd-reset", page.getLastLoadedUrl());
        assertEquals("Forget password", screen.getSupportActionBar().getTitle());
        assertTrue(screen.webPageShown);
    }

    @Test
    public void thePageLogsInThroughTheBridge() throws Exception {
        VideoEngine.get().addAccount("eve", "pw");
        controller = Robolectric.buildActivity(ChinaLoginActivity.class).setup();
        ChinaLoginActivity screen = controller.get();
        LoginTestSupport.click(screen.findViewById(R.id.signup_bt));
        WebAppInterface bridge = (WebAppInterface) shadowOf((WebView) screen.findViewById(R.id.webview))
                .getJavascriptInterface("Android");

        bridge.onRegisterSuccess("eve", "pw");
        assertFalse(screen.webPageShown);

        bridge.login("eve", "pw");
        LoginTestSupport.waitFor("the main screen", () -> screen.isFinishing());
        assertEquals("com.miladex.main.MainActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
