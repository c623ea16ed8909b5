package com.miladex.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.miladex.base.PushRegistration;
import com.miladex.base.AppPrefs;
import com.miladex.base.LocaleUtils;
import com.miladex.util.LogUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Runs on the IntentService worker thread. It subscribes to the account's FCM topic and stores the
 * outcome under "sentTokenToServer". It always broadcasts "registrationComplete" locally, on
 * success and on failure.
 */
public class RegistrationIntentService extends IntentService {
    /**
     * Held only in process memory and never cleared. It is null until subscribeToTopic passes the
     * email check, so after a process restart unsubscribeFromTopic does nothing.
     */
    private static String topic;

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            subscribeToTopic();
            // Also set to true when FCM is unsupported or the email check fails, because those
            // paths return without throwing.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            LogUtil.error("Failed to complete token refresh %s", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }

        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void subscribeToTopic() {
        if(LocaleUtils.isFcmSupported()) {
            String email = AppPrefs.getLastEmail();
            if (!StringUtils.isEmpty(email)) {
                topic = "/topics/" + email.replace("@", "%");
                // Drop any previous subscription to the topic before subscribing again
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
                LogUtil.info("GCM subscribe to topic %s", topic);
            }
        }
    }

    public static String getTopic() { return topic; }

    public static void unsubscribeFromTopic() {
        if(LocaleUtils.isFcmSupported() && !StringUtils.isEmpty(topic)) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
            LogUtil.info("GCM unsubscribe to topic %s", topic);
            PushRegistration.reset();
        }
    }

}
