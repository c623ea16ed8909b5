package com.miladex.call2;

import android.content.Context;
import android.content.Intent;

import com.miladex.base.RemoteCommand;
import com.miladex.base.VieApplication;
import com.miladex.call.AcceptCallActivity;
import com.miladex.event.CallEvent;
import com.miladex.event.CpuUsageEvent;
import com.miladex.event.EventBusHelper;
import com.miladex.util.Logger2;
import com.miladex.util.Navigator;

import org.webrtc.videoengine.VideoEngine;

import java.util.Map;

/**
 * Turns what the video engine reports into the app's events: an incoming call opens the
 * incoming-call screen, a message from another device is posted as a CallEvent (a remote hang-up,
 * a reject), the CPU load of a call as a CpuUsageEvent, and every report also as an EngineEvent
 * (e.g. "unavailable" with the jid of a device gone away).
 */
public class CallCallbackManager implements VideoEngine.Listener {

    /** A report of the engine: its name and value. */
    public static class EngineEvent {
        public final String name;
        public final String value;

        public EngineEvent(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /** The keys of an incoming call, in the engine's report and in the incoming-call screen's extras. */
    public static final String KEY_NAME = "name";
    public static final String KEY_JID = "jid";
    public static final String KEY_HW = "hw";
    public static final String KEY_VIDEO = "video";

    private static CallCallbackManager instance;

    private String callerJid;
    private String callerName;

    private CallCallbackManager() {
    }

    public static synchronized CallCallbackManager getInstance() {
        if (instance == null) {
            instance = new CallCallbackManager();
        }
        return instance;
    }

    /** Starts listening to the engine; once, when the app starts. */
    public void start() {
        VideoEngine.get().addListener(this);
    }

    /** The jid of the last device that called this one; null before any call. */
    public synchronized String getCallerJid() {
        return callerJid;
    }

    /** The nickname the last caller gave. */
    public synchronized String getCallerName() {
        return callerName;
    }

    @Override
    public void onEngineEvent(String name, String value) {
        if ("incomingcall".equals(name)) {
            onIncomingCall(RemoteCommand.parse(value).args);
        } else if ("message".equals(name)) {
            EventBusHelper.post(new CallEvent(value));
        } else if ("cpu".equals(name)) {
            EventBusHelper.post(new CpuUsageEvent(value));
        }
        EventBusHelper.post(new EngineEvent(name, value));
    }

    private void onIncomingCall(Map<String, String> call) {
        synchronized (this) {
            callerJid = call.get(KEY_JID);
            callerName = call.get(KEY_NAME);
        }
        Logger2.logInfo("incoming call from %s", callerJid);
        Context context = VieApplication.getAppContext();
        Intent intent = new Intent(context, AcceptCallActivity.class);
        intent.putExtra(KEY_NAME, callerName);
        intent.putExtra(KEY_JID, callerJid);
        intent.putExtra(KEY_HW, "1".equals(call.get(KEY_HW)));
        intent.putExtra(KEY_VIDEO, "1".equals(call.get(KEY_VIDEO)));
        Navigator.startActivitySafely(context, intent);
    }
}
