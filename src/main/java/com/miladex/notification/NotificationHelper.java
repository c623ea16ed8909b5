/*
 * Builds and posts the app's notifications through one lazily fetched NotificationManager held in
 * static state. Message alerts go through showMessageNotification: in legacy mode each replaces
 * the last at one id, otherwise each gets the next rotating id in a shared group, and a group
 * summary is posted once two or more alert ids are active. Status, detection and contact
 * notifications use their own fixed ids and PendingIntent request codes. Every post except the
 * summary goes through postNotification, which records an analytics event first; on API 26 and up
 * the channel ids set on builders must match those made by createChannels.
 */
package com.miladex.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.base.RecordingManager;
import com.miladex.base.VApplication;
import com.miladex.billing.PurchaseManager;
import com.miladex.main.devices.Device;
import com.miladex.main.message.MessageRow;
import com.miladex.model.Message;
import com.miladex.util.CrashReporter;
import com.miladex.util.Logger2;
import com.miladex.util.Navigator;
import com.miladex.util.TimeUtils;

import java.util.Date;
import java.util.Locale;

/**
 * Notification posting for this app. Alert ids 13000..13579 rotate so several alerts can show at
 * once. The fixed ids 13580 (detection), 13581 (status), 13582 (contact) and 13583 (summary) sit
 * outside that range, so the alert count and the alert sweep never touch them.
 */
public class NotificationHelper {

    /**
     * Used only as the group key shared by alerts and their summary, never as a channel id.
     */
    static String alertChannelId = "cn.trackview.findphone.alert";

    public static final boolean legacyMode = DeviceConfig.isSdkBelow24;

    /**
     * Last alert id handed out; starting at 13000, the first alert gets 13001.
     */
    private static int alertId = 13000;


    /**
     * Application context captured once, when the class loads, and used for every intent and
     * builder here.
     */
    static private Context context = VApplication.getInstance();

    private static NotificationManager manager;

    /**
     * The ids "default" and "channel1" are the same strings passed to builder.setChannelId(...)
     * further down, so renaming one side alone breaks the match. Once a channel exists, creating
     * it again with the same id does not change its importance.
     */
    public static void createChannels() {
        if (! DeviceConfig.isSdkBelow26) {
            String name = "default";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(name, name, importance);
            getManager().createNotificationChannel(channel);

            name = "channel1";
            importance = NotificationManager.IMPORTANCE_MIN;
            channel = new NotificationChannel(name, name, importance);
            getManager().createNotificationChannel(channel);
        }
    }

    public static boolean isAlertSuppressed() {
        // Read from a cached prefs flag on each call; message, text and contact notifications and
        // the detection reminder all check it first.
        boolean isSilentMode = AppPrefs.isCachedFlag();
        return isSilentMode;
    }

    public static void showMessageNotification(Message message) {
        if (isAlertSuppressed()) {
            return;
        }

        String device = message.getNickname();
        // The subject is the nickname template with the sender's nickname substituted, formatted
        // in Locale.US.
        String subject = String.format(Locale.US, MessageRow.getNickTemp(), device);
        String content = MessageFormatter.format(message.getType(), message.getText());

        // The parsed time becomes the notification's timestamp through setWhen below.
        Date date = TimeUtils.parseFileName(message.getTime());

        Intent resultIntent = null;

        int messageType = message.getType();
        // Types 7 to 13 open the device screen when that nickname is watched, otherwise main tab
        // 1; every other type opens main tab 2.
        if (messageType >= 7 &&
                messageType <= 13) {
            // open the device's screen if that device is already being watched
            if (RecordingManager.getInstance().getWatchedNicknames().contains(device)) {
                resultIntent = Navigator.createDeviceIntent(context, device, 0);
            } else {
                resultIntent = Navigator.createMainTabIntent(context, 1);
            }
        } else {
            resultIntent = Navigator.createMainTabIntent(context, 2);
        }

        // PendingIntents match on request code and intent, ignoring extras, so alerts whose
        // intents differ only in extras share one, and FLAG_UPDATE_CURRENT gives it the newest
        // extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                0,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setContentTitle(subject)
                        .setContentText(content)
                        .setSmallIcon(R.drawable.ic_home)
                        .setContentIntent(resultPendingIntent)
                        .setAutoCancel(true)
                        .setWhen(date.getTime())
                        .setVibrate(new long[]{500, 500});

        // For types 7 to 13 a repost to an id still showing updates it without sound or vibration;
        // other types alert on every post.
        if (messageType >= 7 &&
                messageType <= 13) {
            builder.setOnlyAlertOnce(true);
        } else {
            builder.setOnlyAlertOnce(false);
        }

        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        if (! DeviceConfig.isSdkBelow26) {
            builder.setChannelId("default");
        }

        // Legacy mode posts every alert to 13579, replacing the previous one; otherwise the alert
        // joins the group under the next rotating id and the summary is refreshed afterwards.
        if (legacyMode) {
            postNotification(builder, 4, 13579);
        } else {
            builder.setGroup(alertChannelId);

            int alertId = nextAlertId();
            postNotification(builder, 4, alertId);

            showSummaryNotification();
        }
    }

    /**
     * Pre-increments within 13000..13579: from 13000 the first call returns 13001, and at 13579 it
     * wraps to 13000, so after 580 alerts an id repeats and replaces any alert still shown under
     * it.
     */
    public static int nextAlertId() {
        if (alertId < 13579) {
            alertId++;
        } else {
            alertId = 13000;
        }

        return alertId;
    }

    private static int countAlertNotifications() {
        int alertCount = 0;
        // Scans this app's active notifications for ids in the alert range; returns 0 when none
        // are active and logs the count only when some are.
        StatusBarNotification[] notifications = getManager().getActiveNotifications();
        if (notifications != null && notifications.length != 0) {
            for (StatusBarNotification notification : notifications) {
                if (notification.getId() >= 13000 && notification.getId() <= 13579) {
                    alertCount++;
                }
            }

            Logger2.logAnalytics("Number Of Alert Notifications --->" + alertCount);
        }

        return alertCount;
    }

    protected static void showSummaryNotification() {
        int notificationCount = countAlertNotifications();
        // Posted only while at least two alerts are showing; with one or none the summary is
        // neither posted nor removed here.
        if (notificationCount <= 1) {
            return;
        }

        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                0,
                Navigator.createMainTabIntent(context, 2),
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        // Carries the same group key as the alerts, with setGroupSummary, and uses request code 0
        // with main tab 2 like ordinary message alerts.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_home)
                        .setStyle(new NotificationCompat.BigTextStyle())
                        .setGroup(alertChannelId)
                        .setContentIntent(resultPendingIntent)
                        .setAutoCancel(true)
                        .setGroupSummary(true);

        if (! DeviceConfig.isSdkBelow26) {
            builder.setChannelId("default");
        }

        Notification n = builder.build();

        getManager().notify(13583, n);
    }

    /**
     * Looked up on first use and cached for all later calls.
     */
    private static NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    public static void dismissAlerts() {
        if (legacyMode) {
            cancelNotification(13579);
        } else {
            clearAlertsAndSummary();
        }
    }

    private static void clearAlertsAndSummary() {
        // With two or more alerts active only the summary is cancelled and the alerts stay;
        // otherwise, if any notification is active, each alert-range id found and then the summary
        // are cancelled.
        int notificationCount = countAlertNotifications();
        if (notificationCount > 1) {
            cancelNotification(13583);
            return;
        }

        StatusBarNotification[] notifications = getManager().getActiveNotifications();
        if (notifications != null && notifications.length != 0) {
            for (StatusBarNotification notification : notifications) {
                if (notification.getId() >= 13000 && notification.getId() <= 13579) {
                    cancelNotification(notification.getId());
                }
            }

            cancelNotification(13583);
        }
    }

    public static void cancelAll2() {
        try {
            // Any exception from cancelAll is reported to the crash reporter instead of being
            // thrown.
            getManager().cancelAll();
        } catch (Exception e) {
            CrashReporter.logError(e);
        }
    }

    public static void cancelNotification(int id) {
        getManager().cancel(id);
    }

    public static void showTextNotification(String text) {
        if (isAlertSuppressed()) {
            return;
        }

        NotificationCompat.Builder builder = buildStatusNotification(text);
        // Status text always goes to id 13581 with analytics type 0, so each call replaces the
        // previous status.
        postNotification(builder, 0, 13581);
    }

    public static NotificationCompat.Builder buildStatusNotification(String text) {
        Intent resultIntent = Navigator.createSwitcherIntent(context);
        // The extra value differs per kind of notification: 0 here, 1 for detection, 3 for
        // contact.
        resultIntent.putExtra("com.miladex.EXTRA_NOTIF", 0);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                0,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        // Ongoing and not auto-cancelled, so it stays after a tap; it has no vibration and uses
        // the minimum-importance channel1.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setContentText(text)
                        .setSmallIcon(R.drawable.ic_home)
                        .setContentIntent(resultPendingIntent)
                        .setAutoCancel(false)
                        .setOngoing(true)
                        .setVibrate((long[]) null);

        if (! DeviceConfig.isSdkBelow26) {
            builder.setChannelId("channel1");
        }

        return builder;
    }

    public static void showDetectionStillOn() {
        // Skipped when password protection is on and the c_pinp feature is owned, when alerts are
        // suppressed, or when notifications are disabled in prefs.
        if (AppPrefs.hasPasswordProtection() && PurchaseManager.getInstance().hasFeature("c_pinp")) {
            return;
        }

        if (isAlertSuppressed()) {
            return;
        }

        if (AppPrefs.isDisableNotif()) {
            return;
        }

        String text = VApplication.getStringRes(R.string.detection_still_on);
        Intent resultIntent = Navigator.createSwitcherIntent(context);
        resultIntent.putExtra("com.miladex.EXTRA_NOTIF", 1);

        // Request code 1 keeps this PendingIntent apart from the status one, whose switcher intent
        // differs only in extras and would otherwise be shared.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                1,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setContentText(text)
                        .setSmallIcon(R.drawable.ic_home)
                        .setContentIntent(resultPendingIntent)
                        .setAutoCancel(false)
                        .setOngoing(true)
                        .setVibrate((long[]) null);

        if (! DeviceConfig.isSdkBelow26) {
            builder.setChannelId("channel1");
        }

        postNotification(builder, 1, 13580);
    }

    /**
     * The type is the analytics code callers pass: 4 message alert, 0 status, 1 detection, 3
     * contact.
     */
    public static void postNotification(NotificationCompat.Builder builder, int type, int id) {
        Notification n = builder.build();
        Analytics.trackEventWithCodeOnly("NOTIF_SHOWN", type);
        getManager().notify(id, n);
    }

    public static void showContactNotification(String title, String text, Device device) {
        if (isAlertSuppressed()) {
            return;
        }

        Intent resultIntent = Navigator.createSwitcherIntent(context);
        resultIntent.putExtra("com.miladex.EXTRA_NOTIF", 3);
        resultIntent.putExtra("com.miladex.EXTRA_CONTACT", device);

        // Request code 3 keeps the contact PendingIntent, with its Device extra, apart from the
        // status and detection ones.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                3,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setSmallIcon(R.drawable.ic_home)
                        .setContentIntent(resultPendingIntent)
                        .setAutoCancel(true);

        if (! DeviceConfig.isSdkBelow26) {
            builder.setChannelId("default");
        }

        postNotification(builder, 3, 13582);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static NotificationCompat.Builder buildHiddenNotification(final Context ctx) {
        // Returns the builder without posting it; a tap opens the system details page for this
        // app's package, and channel1 is set when isSdkBelow26 is false.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        PendingIntent pi = PendingIntent.getActivity(ctx, 0,
                Navigator.createAppDetailsIntent(DeviceConfig.getAppPackage()),
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(R.drawable.ic_home)
                .setContentText(VApplication.getStringRes(R.string.hide_notif_in_system))
                .setContentTitle(VApplication.getStringRes(R.string.app_in_use))
                .setContentIntent(pi);

        if (! DeviceConfig.isSdkBelow26) {
            builder.setChannelId("channel1");
        }

        return builder;
    }
}
