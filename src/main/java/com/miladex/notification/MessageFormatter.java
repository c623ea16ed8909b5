package com.miladex.notification;

import android.text.TextUtils;

import com.miladex.auth.RequestHelper;
import com.miladex.base.AlarmTypes;
import com.miladex.base.AppPrefs;
import com.miladex.base.RemoteCommand;
import com.miladex.util.CipherUtils;
import com.miladex.util.CrashReporter;
import com.miladex.util.Logger2;
import com.miladex.util.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * Alert messages between the devices of an account: the text one shows, and the sending of this
 * device's alerts.
 *
 * The text is the name of the alert's type, the same name the message list's type filter offers
 * (AlarmTypes), followed by the message's own text for the types that carry one: the place of a
 * place alert (sent encrypted, see CipherUtils.encode) and the text of an "others" alert.
 */
public class MessageFormatter {
    static final int TYPE_OTHERS = 18;
    static final int TYPE_PLACE_ARRIVED = 19;
    static final int TYPE_PLACE_LEFT = 20;

    /**
     * The key the places are encrypted with.
     */
    private static final String PLACE_KEY = "YOUR_API_KEY";

    private static MessageFormatter instance;

    public static MessageFormatter getInstance() {
        if (instance == null) {
            instance = new MessageFormatter();
        }
        return instance;
    }

    public static String format(int type, String text) {
        boolean known = type >= 0 && type < AlarmTypes.alarmTypeList.size();
        String name = AlarmTypes.alarmTypeList.get(known ? type : TYPE_OTHERS);
        if (TextUtils.isEmpty(text)) {
            return name;
        }
        if (type == TYPE_PLACE_ARRIVED || type == TYPE_PLACE_LEFT) {
            return name + ": " + decryptPlace(text);
        }
        if (!known || type == TYPE_OTHERS) {
            return name + ": " + text;
        }
        return name;
    }

    /**
     * A place name that is not encrypted (from an older sender) is shown as it came.
     */
    private static String decryptPlace(String text) {
        try {
            return CipherUtils.decrypt(text, PLACE_KEY);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * Sends an alert of this device to the account's other devices, as a push message
     * "alert::{json}" to the account's topic (the one RegistrationIntentService subscribes the
     * devices to). The JSON holds the type, the text, the sender's jid and nickname, the time in
     * file-name form and the source that raised the alert (e.g. "geofence"). A message that cannot
     * go out for want of a connection is sent again later.
     */
    public void sendMessage(int type, String text, String source) {
        String email = AppPrefs.getLastEmail();
        if (TextUtils.isEmpty(email)) {
            Logger2.logError("MessageFormatter.sendMessage: no account");
            return;
        }
        try {
            JSONObject alert = new JSONObject();
            alert.put("type", type);
            alert.put("text", text);
            alert.put("user", RemoteCommand.getJid());
            alert.put("nick", AppPrefs.getLastNickname());
            alert.put("time", TimeUtils.formatFileName(new Date()));
            alert.put("source", source);
            JSONObject data = new JSONObject();
            data.put("message", "alert::" + alert);
            JSONObject body = new JSONObject();
            body.put("to", "/topics/" + email.replace("@", "%"));
            body.put("priority", "high");
            body.put("data", data);
            Logger2.logInfo("send alert %d from %s", type, source);
            RequestHelper.sendGcm(body, true);
        } catch (JSONException e) {
            CrashReporter.logError(e);
        }
    }
}
