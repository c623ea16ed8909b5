// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging);
// firebase-messaging is not served by any registry here. A plain stand-in that lets the app run:
// topic names are checked, subscriptions are kept in memory for this process, and no message
// server is reached.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class FirebaseMessaging {
    private static final String TOPIC_PREFIX = "/topics/";
    /** The characters a topic name may use, 1 to 900 of them. */
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private static FirebaseMessaging instance;

    private final Set<String> topics = Collections.synchronizedSet(new HashSet<String>());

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
}
