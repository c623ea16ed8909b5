// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging);
// firebase-messaging is not served by any registry here. A plain stand-in that lets the app run:
// topic names are checked, subscriptions are kept in memory for this process, and while one is held the messages
// pushed to the subscribed topics are fetched from the push server (stubs/cloudserver, found through the app's
// PREF_CLOUD_BASE setting, which takes the place of https://fcm.googleapis.com; none is reached without it) and
// handed to the app's service for com.google.firebase.MESSAGING_EVENT, each once.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirebaseMessaging {
    private static final String TOPIC_PREFIX = "/topics/";
    /** The characters a topic name may use, 1 to 900 of them. */
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private static FirebaseMessaging instance;

    private static final long POLL_MS = 100;

    private final Set<String> topics = Collections.synchronizedSet(new HashSet<String>());
    /** This installation, for which the push server keeps how far each topic was delivered. */
    private final String instanceId = UUID.randomUUID().toString();
    private Thread poller;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * @throws IllegalArgumentException for a name (after an optional "/topics/") with other characters
     */
    public void subscribeToTopic(String topic) {
        topics.add(checkTopic(topic));
        synchronized (this) {
            if (poller == null) {
                poller = new Thread(this::poll, "push stand-in");
                poller.setDaemon(true);
                poller.start();
            }
        }
    }

    /**
     * @throws IllegalArgumentException as subscribeToTopic
     */
    public void unsubscribeFromTopic(String topic) {
        topics.remove(checkTopic(topic));
    }

    private static String checkTopic(String topic) {
        String name = topic != null && topic.startsWith(TOPIC_PREFIX) ? topic.substring(TOPIC_PREFIX.length()) : topic;
        if (name == null || !TOPIC_NAME.matcher(name).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        return name;
    }

    private void poll() {
        while (true) {
            try {
                Thread.sleep(POLL_MS);
                Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                String[] names;
                synchronized (topics) {
                    names = topics.toArray(new String[0]);
                }
                for (String name : names) {
                    fetch(app, name);
                }
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                // no server or no app now: tried again
            }
        }
    }

    private void fetch(Context app, String name) throws Exception {
        String base = PreferenceManager.getDefaultSharedPreferences(app).getString("PREF_CLOUD_BASE", "");
        if (base.isEmpty()) {
            return;
        }
        URL url = new URL(base + "/fcm/receive?to="
                + URLEncoder.encode(TOPIC_PREFIX + name, "UTF-8") + "&device=" + instanceId);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        JSONArray messages;
        try (InputStream in = conn.getInputStream()) {
            messages = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            conn.disconnect();
        }
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        for (int i = 0; i < messages.length() && !services.isEmpty(); i++) {
            JSONObject data = messages.getJSONObject(i);
            Map<String, String> map = new HashMap<>();
            for (java.util.Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, data.getString(key));
            }
            FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(services.get(0).serviceInfo.name)
                    .getDeclaredConstructor().newInstance();
            service.deliver(app, new RemoteMessage(map));
        }
    }
}
