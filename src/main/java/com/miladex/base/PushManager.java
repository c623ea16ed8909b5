package com.miladex.base;

import android.content.Intent;

import com.miladex.service.RegistrationIntentService;

import java.util.HashMap;
import java.util.Map;

/**
 * Push messages between this account's devices: the send endpoint and its headers, and the subscription to the
 * account's topic.
 */
public class PushManager {

    public static final String SEND_URL = "https://fcm.googleapis.com/fcm/send";

    public static String getSendUrl() {
        return SEND_URL;
    }

    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    /** Subscribes to the account's topic on the registration service's worker thread. */
    public static void subscribeToTopic() {
        VApplication app = VApplication.getInstance();
        app.startService(new Intent(app, RegistrationIntentService.class));
    }
}
