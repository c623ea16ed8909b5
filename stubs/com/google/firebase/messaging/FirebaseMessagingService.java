// Stand-in for Firebase Cloud Messaging's service base class (com.google.firebase.messaging.FirebaseMessagingService).
// The app's subclass, declared in its manifest for com.google.firebase.MESSAGING_EVENT, is handed each message
// that the push stand-in (FirebaseMessaging) receives, on the stand-in's thread, as the push service would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each data message pushed to this device's token or to a topic it subscribed to. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The service made for one delivery, as the system makes it: on the app's context, created first. */
    void deliver(Context app, RemoteMessage message) {
        attachBaseContext(app);
        onCreate();
        onMessageReceived(message);
        onDestroy();
    }
}
