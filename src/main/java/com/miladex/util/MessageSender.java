package com.miladex.util;

import android.text.TextUtils;

import com.miladex.auth.RequestHelper;
import com.miladex.base.DeviceManager;
import com.miladex.base.RemoteCommand;
import com.miladex.service.RegistrationIntentService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the account's other devices about a change ("new_recording", "delete_loc_recording", ...): by a push to
 * the account's topic, which reaches every device, or through the engine to the devices online now.
 */
public class MessageSender {

    /** A push "type::text" to the account's topic; kept for resend when there is no connection. */
    public static void broadcastMessage(String type, String text) {
        String topic = RegistrationIntentService.getTopic();
        if (TextUtils.isEmpty(topic)) {
            Logger2.logInfo("broadcastMessage %s: no topic", type);
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("message", type + "::" + text);
            JSONObject body = new JSONObject();
            body.put("to", topic);
            body.put("data", data);
            RequestHelper.sendGcm(body, true);
        } catch (JSONException e) {
            CrashReporter.logError(e);
        }
    }

    /** The same message to each device of the roster but this one. */
    public static void sendMessageFiltered(String type, String text) {
        String self = RemoteCommand.getJid();
        for (String jid : DeviceManager.getInstance().getJids()) {
            if (!jid.equals(self)) {
                RemoteCommand.sendToWithArgs(jid, type, text);
            }
        }
    }
}
