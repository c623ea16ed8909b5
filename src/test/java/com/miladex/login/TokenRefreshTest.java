package com.miladex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.googleapis.oauth2.SignInServer;
import com.miladex.auth.RequestHelper;
import com.miladex.auth.TokenManager;
import com.miladex.base.AppPrefs;
import com.miladex.base.VieApplication;
import com.miladex.event.EventBusHelper;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Google token's life: a fresh token is used as it is, an old one is refreshed before the
 * waiting request goes out, and a refused refresh ends the session.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {
    private SignInServer server;
    private final String[] answer = new String[1];
    private final boolean[] marker = new boolean[1];

    private final Object markerListener = new EventBusHelper.Subscriber() {
        public void onEvent(RequestHelper.TokenRefreshMarker m) {
            marker[0] = true;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.startSignInServer("ann@example.com", "Ann", "Lee");
        LoginTestSupport.signIn(server, "ann@example.com");
    }

    @After
    public void tearDown() {
        EventBusHelper.unregister(markerListener);
        RequestHelper.setSessionValid(true);
        server.stop();
    }

    /**
     * A user-info request that reads the token when it goes out, as the Drive requests do.
     */
    private Request<String> profileRequest() {
        return new StringRequest(Request.Method.GET, server.getBaseUrl() + "/oauth2/v3/userinfo",
                response -> answer[0] = response, error -> answer[0] = "error") {
            @Override
            public Map<String, String> getHeaders() {
                return Collections.singletonMap("Authorization", "Bearer " + AppPrefs.getOauthToken());
            }
        };
    }

    private static void ageToken() {
        AppPrefs.getAppPrefs().edit()
                .putLong("PREF_LAST_GTOKEN_TIME", System.currentTimeMillis() - 3 * 3600_000L).commit();
    }

    @Test
    public void aFreshTokenIsUsedAndAnOldOneRefreshedFirst() throws Exception {
        assertFalse(TokenManager.getInstance().isTokenExpired());
        assertTrue(RequestHelper.trySendAuthenticated(profileRequest(), "test"));
        LoginTestSupport.waitFor("the profile", () -> answer[0] != null);
        assertTrue(answer[0].contains("ann@example.com"));

        String oldToken = AppPrefs.getOauthToken();
        ageToken();
        answer[0] = null;
        assertFalse(RequestHelper.trySendAuthenticated(profileRequest(), "test"));

        LoginTestSupport.waitFor("the queued request", () -> answer[0] != null);
        assertTrue(answer[0].contains("ann@example.com"));
        assertNotEquals(oldToken, AppPrefs.getOauthToken());
        assertFalse(TokenManager.getInstance().isTokenExpired());
    }

    @Test
    public void aRefusedRefreshEndsTheSession() throws Exception {
        EventBusHelper.register(markerListener);
        server.revoke(AppPrefs.getRefreshToken());
        ageToken();

        assertFalse(RequestHelper.trySendAuthenticated(profileRequest(), "test"));

        LoginTestSupport.waitFor("the end of the session", () -> !RequestHelper.isSessionValid());
        assertTrue(marker[0]);
        assertEquals(null, answer[0]);
        // Later requests are not even queued.
        assertFalse(RequestHelper.trySendAuthenticated(profileRequest(), "test"));
        // Nor does the next start log in again with the stored token.
        VieApplication.getInstance().startLogin("OnStart");
        ShadowLooper.idleMainLooper();
        assertFalse(RequestHelper.isSessionValid());
    }
}
