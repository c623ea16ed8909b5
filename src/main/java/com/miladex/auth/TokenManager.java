/*
 * Holds requests that need a fresh access token and starts a token refresh through OAuthLogin only
 * when none is marked as running. enqueue adds a request or a TokenRefreshMarker to the pending
 * queue. When the new token arrives, processQueue drains the queue, sending requests again through
 * RequestHelper and broadcasting "TokenRefreshed" for the marker. isTokenExpired, based on the
 * time stored in preferences, decides when RequestHelper routes requests here.
 */
package com.miladex.auth;

import com.android.volley.Request;
import com.miladex.analytics.Analytics;
import com.miladex.auth.RequestHelper.TokenRefreshMarker;
import com.miladex.base.AppPrefs;
import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;
import com.miladex.login.OAuthLogin;

import java.util.concurrent.LinkedBlockingQueue;

public class TokenManager {
    static TokenManager instance;

    LinkedBlockingQueue<Object> pending = new LinkedBlockingQueue<>();

    boolean refreshing = false;
    boolean refreshQueued = false;

    // seconds
    private int tokenLifetime = 3600;

    public static TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    /**
     * A null argument queues nothing but still starts a refresh when none is running.
     */
    public synchronized void enqueue(Object o) {
        if (o != null) {
            if (o instanceof TokenRefreshMarker) {
                // Only one marker is held at a time; refreshQueued stays true until processQueue
                // takes it.
                if (!refreshQueued) {
                    refreshQueued = true;
                    pending.offer(o);
                }
            } else {
                pending.offer(o);
            }
        }

        if (!refreshing) {
            refreshing = true;
            OAuthLogin.tryGetNewToken(true, new OAuthLogin.TokenCallback() {
                @Override
                public void onAccessToken(String accessToken) {
                    // The flag is cleared before draining, so a request that is queued again
                    // during the drain starts a new refresh.
                    refreshing = false;
                    processQueue();
                }
            });
        }

    }

    public synchronized Object poll() {
        return pending.poll();
    }

    public synchronized void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    synchronized void processQueue() {
        for (Object request = poll(); request != null; request = poll()) {
            if (request instanceof TokenRefreshMarker) {
                refreshQueued = false;
                OAuthLogin.savePreferenceEmail(AppPrefs.getLastEmail());
                ((VieApplication) VApplication.getInstance()).broadcastEvent("TokenRefreshed");
            } else if (request instanceof Request) {
                // The request goes back through the session and expiry checks, so it can be
                // dropped or queued again here.
                RequestHelper.trySendAuthenticated((Request) request, "process");
            }
        }
    }

    // Treats the token as expired 1200 seconds before its lifetime ends
    public boolean isTokenExpired() {
        long lastTokenTime = AppPrefs.getAppPrefs().getLong("PREF_LAST_GTOKEN_TIME", 0);
        // With the default lifetime of 3600 s, the token counts as expired 2400 s, or 2,400,000
        // ms, after PREF_LAST_GTOKEN_TIME. With no stored time, the default of 0 makes it count as
        // expired.
        return  (System.currentTimeMillis() - lastTokenTime) > 1000 * (getTokenLifetime() - 1200);
    }

    public static void logTokenExpired() {
        long lastTokenTime = AppPrefs.getAppPrefs().getLong("PREF_LAST_GTOKEN_TIME", 0);
        Analytics.trackErrorWithParam("ERR_TOKEN_EXPIRED", Long.toString((System.currentTimeMillis() - lastTokenTime)));
    }

    public int getTokenLifetime() {
        return tokenLifetime;
    }

    public void setTokenLifetime(int tokenLifetime) {
        this.tokenLifetime = tokenLifetime;
    }
}
