package com.miladex.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import cloudserver.CloudServer;

import com.miladex.base.AppPrefs;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * This phone on the push service (its stand-in): Play services installed, the registration that the app started
 * run as the system runs it, and the pushes of the account's other phones.
 */
public final class PushTestSupport {
    private PushTestSupport() {
    }

    public static void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the services the app started so far that subscribe the account's topic. */
    public static void runRegistration() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (RegistrationIntentService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(RegistrationIntentService.class, started).create().get().onHandleIntent(started);
            }
        }
    }

    /** The topic of the signed-in account. */
    public static String topic() {
        return "/topics/" + AppPrefs.getLastEmail().replace("@", "%");
    }

    /** A push of another phone of the account to the account's topic, as its sends make it. */
    public static void push(CloudServer cloud, String message) throws Exception {
        push(cloud, topic(), message);
    }

    public static void push(CloudServer cloud, String topic, String message) throws Exception {
        push(cloud, topic, message, null);
    }

    /** A push that names the phone it is from, as MessageSender.sendMessageFiltered makes it. */
    public static void push(CloudServer cloud, String topic, String message, String from) throws Exception {
        JSONObject data = new JSONObject().put("message", message).putOpt("from", from);
        JSONObject body = new JSONObject().put("to", topic).put("data", data);
        HttpURLConnection conn = (HttpURLConnection) new URL(cloud.getBaseUrl() + "/fcm/send").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        conn.getInputStream().close();
        conn.disconnect();
    }

    /** An alert as MessageFormatter.sendMessage makes it on the phone of that nickname. */
    public static String alert(int type, String text, String nick, String time) throws Exception {
        return "alert::" + new JSONObject().put("type", type).put("text", text).put("user", "bob/" + nick).put("nick", nick)
                .put("time", time).put("source", "alarm");
    }
}
