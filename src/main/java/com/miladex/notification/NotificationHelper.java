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
import android.support.v4.app.v;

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
 * once. The fixed ids 13580 (detection), 13582 (contact) and 13583 (summary) sit outside that
 * range, so the alert count and the alert sweep never touch them.
 */
public class NotificationHelper {

    static String alertChannelId = "cn.trackview.findphone.alert";

    /**
     * Below API 24 every alert reuses id 13579, so each new one replaces the last and no summary
     * is posted.
     */
    public static final boolean legacyMode = DeviceConfig.isSdkBelow24;

    private static int alertId = 13000;


    /**
     * Captured once when the class loads. Whatever getInstance returns at that moment is used by
     * every later call.
     */
    static private Context context = VApplication.getInstance();

    private static NotificationManager manager;

    /**
     * The ids "default" and "channel1" are the same strings passed to builder.b(...) further down,
     * so renaming one side alone breaks the match. Once a channel exists, creating it again with
     * the same id does not change its importance.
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

    /**
     * When this returns true, the message, text, detection-still-on and contact notifications are
     * all skipped. buildHiddenNotification ignores it.
     */
    public static boolean isAlertSuppressed() {
        boolean isSilentMode = AppPrefs.isCachedFlag();
        return isSilentMode;
    }

    public static void showMessageNotification(Message message) {
        if (isAlertSuppressed()) {
            return;
        }

        String device = message.getNickname();
        // Formatted with Locale.US so the subject does not change with the device locale.
        String subject = String.format(Locale.US, MessageRow.getNickTemp(), device);
        String content = MessageFormatter.format(message.getType(), message.getText());

        Date date = TimeUtils.toDate(message.getTime());

        Intent resultIntent = null;

        int messageType = message.getType();
        // Types 7..13 open the device screen if that nickname is already watched, and tab 1
        // otherwise. Every other type opens tab 2. The same range is tested again further down.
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

        // Request code 0 is shared with buildStatusNotification. With FLAG_UPDATE_CURRENT, an
        // equal intent under the same code reuses one PendingIntent, and its extras are
        // overwritten by the latest caller.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                0,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        v.c builder =
                new v.c(context)
                        .a((CharSequence) subject)
                        .b((CharSequence) content)
                        .a(R.drawable.ic_home)
                        .a(resultPendingIntent)
                        .c(true)
                        .a(date.getTime())
                        .a(new long[]{500, 500});

        if (messageType >= 7 &&
                messageType <= 13) {
            builder.b(true);
        } else {
            builder.b(false);
        }

        builder.a(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        if (! DeviceConfig.isSdkBelow26) {
            builder.b("default");
        }

        // The non-legacy branch only runs on API 24+, where getActiveNotifications (API 23) is
        // available to the summary code.
        if (legacyMode) {
            postNotification(builder, 4, 13579);
        } else {
            builder.a(alertChannelId);

            int alertId = nextAlertId();
            postNotification(builder, 4, alertId);

            showSummaryNotification();
        }
    }

    /**
     * Cycles through 580 ids. The first call returns 13001. When alertId is 13579, the next call
     * returns 13000, then 13001 again.
     */
    public static int nextAlertId() {
        if (alertId < 13579) {
            alertId++;
        } else {
            alertId = 13000;
        }

        return alertId;
    }

    /**
     * Counts active notifications whose id is in 13000..13579 inclusive. It returns 0 when none
     * are active.
     */
    private static int countAlertNotifications() {
        int alertCount = 0;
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

    /**
     * The summary appears only with two or more alerts showing. It always uses id 13583, so each
     * call replaces the previous summary.
     */
    protected static void showSummaryNotification() {
        int notificationCount = countAlertNotifications();
        if (notificationCount <= 1) {
            return;
        }

        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                0,
                Navigator.createMainTabIntent(context, 2),
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        v.c builder =
                new v.c(context)
                        .a(R.drawable.ic_home)
                        .a(new v.b())
                        .a(alertChannelId)
                        .a(resultPendingIntent)
                        .c(true)
                        .e(true);

        if (! DeviceConfig.isSdkBelow26) {
            builder.b("default");
        }

        Notification n = builder.a();

        getManager().notify(13583, n);
    }

    private static NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * Legacy mode has a single alert id to cancel. Otherwise the outcome depends on how many
     * alerts are active.
     */
    public static void dismissAlerts() {
        if (legacyMode) {
            cancelNotification(13579);
        } else {
            clearAlertsAndSummary();
        }
    }

    /**
     * With two or more alerts active, only the summary is cancelled and the individual alerts
     * stay. With zero or one, each alert in range is cancelled and then the summary. If nothing is
     * active at all, nothing is cancelled.
     */
    private static void clearAlertsAndSummary() {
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

    /**
     * Any exception is reported instead of propagating to the caller.
     */
    public static void cancelAll2() {
        try {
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

        v.c builder = buildStatusNotification(text);
        postNotification(builder, 0, 13579);
    }

    public static v.c buildStatusNotification(String text) {
        Intent resultIntent = Navigator.createSwitcherIntent(context);
        resultIntent.putExtra("com.miladex.EXTRA_NOTIF", 0);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                0,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        v.c builder =
                new v.c(context)
                        .b((CharSequence) text)
                        .a(R.drawable.ic_home)
                        .a(resultPendingIntent)
                        .c(false)
                        .a(true)
                        .a((long[]) null);

        if (! DeviceConfig.isSdkBelow26) {
            builder.b("channel1");
        }

        return builder;
    }

    public static void showDetectionStillOn() {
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
        // The extra value 1 and request code 1 keep this PendingIntent apart from the status one,
        // which uses code 0 with the same switcher intent.
        resultIntent.putExtra("com.miladex.EXTRA_NOTIF", 1);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                1,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        v.c builder =
                new v.c(context)
                        .b((CharSequence) text)
                        .a(R.drawable.ic_home)
                        .a(resultPendingIntent)
                        .c(false)
                        .a(true)
                        .a((long[]) null);

        if (! DeviceConfig.isSdkBelow26) {
            builder.b("channel1");
        }

        postNotification(builder, 1, 13580);
    }

    /**
     * The analytics event is recorded before notify, so it is still counted if notify throws.
     * `type` is the code sent with NOTIF_SHOWN.
     */
    public static void postNotification(v.c builder, int type, int id) {
        Notification n = builder.a();
        Analytics.trackEventWithCodeOnly("NOTIF_SHOWN", type);
        getManager().notify(id, n);
    }

    public static void showContactNotification(String title, String text, Device device) {
        if (isAlertSuppressed()) {
            return;
        }

        Intent resultIntent = Navigator.createSwitcherIntent(context);
        // Request code 3 keeps this PendingIntent and its contact extra separate from the other
        // switcher intents.
        resultIntent.putExtra("com.miladex.EXTRA_NOTIF", 3);
        resultIntent.putExtra("com.miladex.EXTRA_CONTACT", device);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                3,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        v.c builder =
                new v.c(context)
                        .b((CharSequence) text)
                        .a(R.drawable.ic_home)
                        .a(resultPendingIntent)
                        .c(true);

        if (! DeviceConfig.isSdkBelow26) {
            builder.b("default");
        }

        postNotification(builder, 3, 13582);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static v.c buildHiddenNotification(final Context ctx) {
        final v.c builder = new v.c(ctx);
        PendingIntent pi = PendingIntent.getActivity(ctx, 0,
                Navigator.createAppDetailsIntent(DeviceConfig.getAppPackage()),
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.a(R.drawable.ic_home)
                .b((CharSequence) VApplication.getStringRes(R.string.hide_notif_in_system))
                .a((CharSequence) VApplication.getStringRes(R.string.app_in_use))
                .a(pi);

        if (! DeviceConfig.isSdkBelow26) {
            builder.b("channel1");
        }

        return builder;
    }
}
