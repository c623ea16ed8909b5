package com.miladex.storage.cloud2;

import android.text.TextUtils;

import com.google.firebase.firestore.DocumentSnapshot;
import com.miladex.auth.RequestHelper;
import com.miladex.base.DeviceConfig;
import com.miladex.base.DeviceManager;
import com.miladex.util.CrashReporter;
import com.miladex.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Signals between the devices of the account, sent as push messages "signaling::{json}" to the
 * push token ("dtoken") in each device document. The JSON holds the action, the document path it
 * concerns, the sender's uid ("from") and the target's uid ("to"); a target whose token is no
 * longer registered has its document deleted (RequestHelper).
 */
public class SignalManager {
    private static SignalManager instance;

    private SignalManager() {
    }

    public static synchronized SignalManager getInstance() {
        if (instance == null) {
            instance = new SignalManager();
        }
        return instance;
    }

    /**
     * Sends the signal to every other logged-in device known from the device documents (Firestore,
     * or the China cloud on China builds).
     */
    public void broadcastSignal(String action, String path) {
        int sent = 0;
        if (DeviceConfig.isChinaCloudEnabled()) {
            ChinaCloudManager docs = ChinaCloudManager.getInstance();
            for (JSONObject doc : docs.getAllDocs()) {
                if (!"logout".equals(docs.getStringField(doc, "status"))
                        && send(doc.optString("uid"), docs.getStringField(doc, "dtoken"), action, path)) {
                    sent++;
                }
            }
        } else {
            FirestoreSync docs = FirestoreSync.getInstance();
            for (DocumentSnapshot doc : docs.getAllDocs()) {
                if (!docs.isLogoutDoc(doc) && send(doc.getId(), doc.getString("dtoken"), action, path)) {
                    sent++;
                }
            }
        }
        Logger2.logInfo("signal %s %s sent to %d devices", action, path, sent);
    }

    /**
     * Whether the device with this dname lists the capability in its document's "caps".
     */
    public boolean isDnameCapable(String dname, String capability) {
        DocumentSnapshot doc = FirestoreSync.getInstance().getDocByDname(dname);
        Object caps = doc == null ? null : doc.get("caps");
        return caps instanceof List && ((List<?>) caps).contains(capability);
    }

    /**
     * Wakes the other devices so they report their state.
     */
    public void wakeAllDevices() {
        broadcastSignal("wake", "devices/" + DeviceConfig.getFullUniqueId());
    }

    /**
     * A signal of another device: a "wake" makes this one report itself; on China builds a changed
     * document is read again (Firestore's are watched).
     */
    public void onSignal(String json) {
        try {
            JSONObject signal = new JSONObject(json);
            String action = signal.optString("action");
            if ("wake".equals(action)) {
                DeviceManager.getInstance().sendRosterToGcm("OnWake");
            } else if ("doc_update".equals(action) && DeviceConfig.isChinaCloudEnabled()) {
                ChinaCloudManager.getInstance().fetchDevice(signal.optString("from"));
            }
        } catch (JSONException e) {
            CrashReporter.logError(e);
        }
    }

    private boolean send(String uid, String token, String action, String path) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            return false;
        }
        try {
            JSONObject signal = new JSONObject();
            signal.put("action", action);
            signal.put("path", path);
            signal.put("from", DeviceConfig.getFullUniqueId());
            signal.put("to", uid);
            JSONObject data = new JSONObject();
            data.put("message", "signaling::" + signal);
            JSONObject body = new JSONObject();
            body.put("to", token);
            body.put("priority", "high");
            body.put("data", data);
            RequestHelper.sendGcm(body, false);
            return true;
        } catch (JSONException e) {
            CrashReporter.logError(e);
            return false;
        }
    }
}
