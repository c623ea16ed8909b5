package com.miladex.service;

import android.content.Intent;
import android.service.notification.NotificationListenerService;

import com.miladex.base.AppPrefs;
import com.miladex.base.VieApplication;
import com.miladex.util.Logger2;

import org.webrtc.videoengine.VideoEngine;

/**
 * The background service that holds the session: started, it signs in with the stored credentials unless a login
 * is already open; stopped, it ends the session. It is also the notification listener that the battery guidance
 * asks the user to allow, which keeps the process alive.
 */
public class SimpleService extends NotificationListenerService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!VideoEngine.get().isLoggedIn() && AppPrefs.hasStoredToken()) {
            ((VieApplication) getApplication()).startLogin("Service");
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger2.logInfo("SimpleService stopped");
        VideoEngine.get().logout();
        super.onDestroy();
    }
}
