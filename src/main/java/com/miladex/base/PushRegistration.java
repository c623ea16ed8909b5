package com.miladex.base;

import android.preference.PreferenceManager;

/**
 * The push registration state that RegistrationIntentService keeps in the default preferences:
 * "sentTokenToServer" is true once the account's topic subscription went through.
 */
public class PushRegistration {
    private static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    /**
     * Marks the registration as not sent, after the account's topic was dropped, so the next
     * sign-in registers again.
     */
    public static void reset() {
        PreferenceManager.getDefaultSharedPreferences(VApplication.getInstance()).edit()
                .putBoolean(SENT_TOKEN_TO_SERVER, false).apply();
    }
}
