package com.miladex.util;

import android.text.TextUtils;

import com.miladex.auth.RequestHelper;
import com.miladex.base.RemoteCommand;
import com.miladex.service.RegistrationIntentService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the account's other devices about a change ("new_recording", "delete_loc_recording", ...) by a push to
 * the account's topic, which reaches every device.
 */
public class MessageSender {

    /** A push "type::text" to the account's topic; kept for resend when there is no connection. */
    public static void broadcastMessage(String type, String text) {
        push(type, text, null);
    }

    /** The same push, from this device (its jid as "from"), which the receiver leaves out. */
    public static void sendMessageFiltered(String type, String text) {
        push(type, text, RemoteCommand.getJid());
    }

    private static void push(String type, String text, String from) {
        String topic = RegistrationIntentService.getTopic();
        if (TextUtils.isEmpty(topic)) {
            Logger2.logInfo("MessageSender %s: no topic", type);
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("message", type + "::" + text);
            data.putOpt("from", from);
            JSONObject body = new JSONObject();
            body.put("to", topic);
            body.put("data", data);
            RequestHelper.sendGcm(body, true);
        } catch (JSONException e) {
            CrashReporter.logError(e);
        }
    }
}
