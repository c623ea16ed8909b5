package com.miladex.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.miladex.base.DeviceManager;
import com.miladex.base.RemoteCommand;
import com.miladex.base.VieApplication;
import com.miladex.event.EventBusHelper;
import com.miladex.event.LongBox;
import com.miladex.event.NamePair;
import com.miladex.event.StringPair;
import com.miladex.model.Message;
import com.miladex.notification.NotificationHelper;
import com.miladex.recording.RecordingStorage;
import com.miladex.storage.cloud2.SignalManager;
import com.miladex.util.CrashReporter;
import com.miladex.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the push messages "type::text" of the account's other devices (to the account's topic or to this
 * device's token): an alert (MessageFormatter.sendMessage) is stored, shown as a notification and listed; a
 * recording added or deleted elsewhere (MessageSender) reaches the recording lists; a roster report
 * (DeviceManager.sendRosterToGcm) and a signal (SignalManager) reach their managers.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String message = remoteMessage.getData().get("message");
        int sep = message == null ? -1 : message.indexOf("::");
        if (sep < 0 || RemoteCommand.getJid().equals(remoteMessage.getData().get("from"))) {
            return;
        }
        String type = message.substring(0, sep);
        String text = message.substring(sep + 2);
        Logger2.logInfo("push %s", type);
        if ("alert".equals(type)) {
            onAlert(text);
        } else if (RecordingStorage.isRecordingAction(type)) {
            // "<nickname>::<file>": a new one makes the list sync, a deleted one is dropped from it
            if (type.startsWith("new")) {
                EventBusHelper.post(new StringPair(type + "::", text));
            } else {
                EventBusHelper.post(new NamePair(type + "::", text.substring(text.indexOf("::") + 2)));
            }
        } else if ("roster".equals(type)) {
            DeviceManager.getInstance().onRosterReport(remoteMessage.getData().get("from"), remoteMessage.getData().get("report"));
        } else if ("signaling".equals(type)) {
            SignalManager.getInstance().onSignal(text);
        }
    }

    private void onAlert(String json) {
        try {
            JSONObject alert = new JSONObject(json);
            Message message = new Message(null, alert.optString("user"), alert.optString("nick"),
                    alert.optInt("type"), alert.optString("text"), alert.optString("time"));
            long id = VieApplication.database.insertMessage(message);
            NotificationHelper.showMessageNotification(message);
            EventBusHelper.post(new LongBox(id));
        } catch (JSONException e) {
            CrashReporter.logError(e);
        }
    }
}
