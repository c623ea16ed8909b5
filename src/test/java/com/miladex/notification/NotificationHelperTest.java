package com.miladex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.billing.PurchaseManager;
import com.miladex.billing.util.Purchase;
import com.miladex.main.devices.Device;
import com.miladex.model.Message;
import com.miladex.util.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private static final String EXTRA_NOTIF = "com.miladex.EXTRA_NOTIF";
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The helper keeps the application of its first use; each test has a new one.
        ReflectionHelpers.setStaticField(NotificationHelper.class, "context", app);
        ReflectionHelpers.setStaticField(NotificationHelper.class, "manager", null);
        notifications = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        NotificationHelper.createChannels();
    }

    private Intent opened(Notification notification) {
        return Shadows.shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void detectionStillOnNoticeOpensTheMainScreen() {
        // A PIN alone does not hide the notice: the PIN protection feature must be in the plan too.
        AppPrefs.setPasswordProtection("1234");

        NotificationHelper.showDetectionStillOn();

        Notification notice = notifications.getNotification(13580);
        assertNotNull(notice);
        assertTrue((notice.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(app.getString(R.string.detection_still_on),
                notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent intent = opened(notice);
        assertEquals("com.miladex.main.MainActivity", intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(EXTRA_NOTIF, -1));
    }

    @Test
    public void detectionStillOnIsHiddenByPinOnAPaidPlanAndByMuting() throws Exception {
        AppPrefs.setPasswordProtection("1234");
        PurchaseManager.getInstance().setPurchase(
                new Purchase("subs", "{\"productId\":\"gold_monthly_4\",\"autoRenewing\":true}", ""));
        try {
            NotificationHelper.showDetectionStillOn();
            assertNull(notifications.getNotification(13580));
        } finally {
            PurchaseManager.getInstance().setPurchase(null);
        }

        AppPrefs.setPasswordProtection("");
        AppPrefs.setMuteNotif(true);
        NotificationHelper.showDetectionStillOn();
        assertNull(notifications.getNotification(13580));
    }

    @Test
    public void alertsOpenTheirTabAndGetASummaryFromTheSecondOn() {
        String time = TimeUtils.formatFileName(new Date());
        NotificationHelper.showMessageNotification(new Message(null, "ann", "Kitchen", 8, "", time));

        assertEquals(1, notifications.size());
        Notification motion = notifications.getAllNotifications().get(0);
        assertEquals(String.format(app.getString(R.string.nick_alert), "Kitchen"),
                motion.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // A detection alert of a device with no recordings here opens the recordings tab.
        assertEquals(1, opened(motion).getIntExtra("com.miladex.EXTRA_TAB", -1));

        NotificationHelper.showMessageNotification(new Message(null, "ann", "Kitchen", 2, "", time));
        assertEquals(3, notifications.size());
        Notification summary = notifications.getNotification(13583);
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        assertEquals(2, opened(summary).getIntExtra("com.miladex.EXTRA_TAB", -1));

        // With two alerts showing, dismissing removes only the summary.
        NotificationHelper.dismissAlerts();
        assertNull(notifications.getNotification(13583));
        assertEquals(2, notifications.size());
    }

    @Test
    public void theStatusTextIsNoAlert() {
        NotificationHelper.showTextNotification("status");
        NotificationHelper.showMessageNotification(
                new Message(null, "ann", "Kitchen", 8, "", TimeUtils.formatFileName(new Date())));
        assertNull(notifications.getNotification(13583));

        NotificationHelper.dismissAlerts();
        assertEquals(1, notifications.size());
        assertEquals("status", notifications.getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void contactNoticeCarriesTheDeviceAndMutingHidesAll() {
        Device device = new Device();
        device.name = "Kitchen";
        NotificationHelper.showContactNotification("title", "Kitchen is online", device);

        Intent intent = opened(notifications.getNotification(13582));
        assertEquals(3, intent.getIntExtra(EXTRA_NOTIF, -1));
        assertEquals("Kitchen", ((Device) intent.getParcelableExtra("com.miladex.EXTRA_CONTACT")).name);

        NotificationHelper.cancelAll2();
        AppPrefs.setMuteNotif(true);
        NotificationHelper.showContactNotification("title", "Kitchen is online", device);
        NotificationHelper.showTextNotification("status");
        NotificationHelper.showDetectionStillOn();
        assertEquals(0, notifications.size());
    }
}
