package com.miladex.service;

import static com.miladex.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.Camera;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import cloudserver.CloudServer;

import cn.trackview.findphone.R;

import com.googleapis.oauth2.SignInServer;
import com.miladex.base.AppPrefs;
import com.miladex.base.PushManager;
import com.miladex.base.VieApplication;
import com.miladex.camera.CameraTestSupport;
import com.miladex.camera.LocalMonitor;
import com.miladex.main.MainActivity;
import com.miladex.main.MainTestSupport;
import com.miladex.main.message.MessageRow;
import com.miladex.notification.MessageFormatter;
import com.miladex.notification.NotificationHelper;
import com.miladex.storage.CloudTestSupport;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.CipherUtils;
import com.miladex.util.Navigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * The alerts of the account's phones through the push service (its stand-in), from the main screen's start.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private SignInServer signIn;
    private CloudServer cloud;
    private MainActivity main;
    private View tab;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The helper keeps the application of its first use; each test has a new one.
        ReflectionHelpers.setStaticField(NotificationHelper.class, "context", app);
        ReflectionHelpers.setStaticField(NotificationHelper.class, "manager", null);
        signIn = new SignInServer().start();
        cloud = CloudTestSupport.startCloud(signIn, folder.getRoot());
        MainTestSupport.signIn();
        PushTestSupport.installPlayServices();
        VieApplication.database.deleteAllMessages();
        main = MainTestSupport.openMain(null).get();
        PushTestSupport.runRegistration();
        MainTestSupport.showTab(main, MainActivity.TAB_MESSAGES);
        tab = main.getFragment(MainActivity.TAB_MESSAGES).getView();
    }

    @After
    public void tearDown() {
        cloud.stop();
        signIn.stop();
    }

    private ListView list() {
        return (ListView) tab.findViewById(R.id.listview);
    }

    private int shown() {
        return list().getAdapter().getCount() - list().getFooterViewsCount();
    }

    private List<String> notified() {
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (n.extras.getCharSequence(Notification.EXTRA_TITLE) != null) {
                texts.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        return texts;
    }

    @Test
    public void anotherPhonesAlertsAreListedAndNotified() throws Exception {
        PushTestSupport.push(cloud, PushTestSupport.alert(7, "", "Kitchen", "2024-01-02-10-00-00"));
        PushTestSupport.push(cloud, PushTestSupport.alert(19, CipherUtils.encode("Home", "YOUR_API_KEY"), "Garden", "2024-01-03-10-00-00"));
        waitFor("the alerts", () -> shown() == 2);

        MessageRow place = (MessageRow) list().getAdapter().getView(0, null, list());
        assertEquals("Garden", place.textL1.getText().toString());
        assertEquals("Place arrived: Home", place.textBottom.getText().toString());
        MessageRow motion = (MessageRow) list().getAdapter().getView(1, null, list());
        assertEquals("Kitchen", motion.textL1.getText().toString());
        assertEquals("Motion", motion.textBottom.getText().toString());
        assertTrue(notified().toString(), notified().containsAll(Arrays.asList(
                "Alert from Kitchen / Motion", "Alert from Garden / Place arrived: Home")));
    }

    @Test
    public void theDeviceFilterListsTheChosenPhonesAlertsOnly() throws Exception {
        // Two phones of the account, as this phone sends its alerts under each nickname.
        AppPrefs.savePrefString("PREF_LAST_NICKNAME", "Garage");
        MessageFormatter.getInstance().sendMessage(7, "", "alarm");
        AppPrefs.savePrefString("PREF_LAST_NICKNAME", "Kitchen");
        MessageFormatter.getInstance().sendMessage(8, "", "alarm");
        waitFor("the alerts", () -> shown() == 2);

        Spinner devices = (Spinner) tab.findViewById(R.id.device_selector).findViewById(R.id.spinner);
        assertEquals("Garage", devices.getAdapter().getItem(1));
        devices.setSelection(1);
        devices.getOnItemSelectedListener().onItemSelected(devices, null, 1, 1);
        ShadowLooper.idleMainLooper();

        assertEquals(1, shown());
        assertEquals("Garage", ((MessageRow) list().getAdapter().getView(0, null, list())).textL1.getText().toString());
    }

    @Test
    public void aMutedPhoneListsTheAlertWithoutANotification() throws Exception {
        AppPrefs.setMuteNotif(true);
        PushTestSupport.push(cloud, PushTestSupport.alert(8, "", "Kitchen", "2024-01-02-10-00-00"));
        waitFor("the alert", () -> shown() == 1);
        assertEquals(new ArrayList<String>(), notified());
    }

    private boolean clearOffered() {
        Menu menu = new PopupMenu(main, tab).getMenu();
        main.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.menu_clear).isVisible();
    }

    @Test
    public void clearAllOfTheMessagesTabEmptiesIt() throws Exception {
        PushTestSupport.push(cloud, PushTestSupport.alert(7, "", "Kitchen", "2024-01-02-10-00-00"));
        waitFor("the alert", () -> shown() == 1);
        assertTrue(clearOffered());

        shadowOf(main).clickMenuItem(R.id.menu_clear);
        ShadowLooper.idleMainLooper();
        ((MessageDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.positive_bt).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, tab.findViewById(R.id.empty_vw).getVisibility());
        assertTrue(VieApplication.database.getMessages(null, null).isEmpty());
        MainTestSupport.showTab(main, MainActivity.TAB_DEVICES);
        assertFalse(clearOffered());
    }

    @Test
    public void aMotionThisPhoneDetectsGoesToTheAccountsTopic() throws Exception {
        CameraTestSupport.grantDevicePermissions();
        CameraTestSupport.addCameras(1);
        try {
            LocalMonitor.getInstance().setMotionMode(true);
            Camera camera = CameraTestSupport.monitorCamera();
            Camera.Size size = camera.getParameters().getPreviewSize();
            byte[] dark = new byte[size.width * size.height * 3 / 2];
            byte[] bright = dark.clone();
            Arrays.fill(bright, 0, size.width * size.height, (byte) 200);
            shadowOf(camera).invokePreviewCallback(dark);
            shadowOf(camera).invokePreviewCallback(bright);

            waitFor("the alert push", () -> !cloud.messagesFor(PushTestSupport.topic()).isEmpty());
            String alert = cloud.messagesFor(PushTestSupport.topic()).get(0);
            assertTrue(alert, alert.startsWith("alert::") && alert.contains("\"type\":7"));
        } finally {
            CameraTestSupport.closeAll();
        }
    }

    @Test
    public void afterALogoutTheOldAccountsAlertsNoLongerArrive() throws Exception {
        String old = PushTestSupport.topic();
        Navigator.logout(main);
        AppPrefs.setLastEmail("carol@example.com");
        PushManager.subscribeToTopic();
        PushTestSupport.runRegistration();

        PushTestSupport.push(cloud, old, PushTestSupport.alert(7, "", "Kitchen", "2024-01-02-10-00-00"));
        PushTestSupport.push(cloud, PushTestSupport.alert(8, "", "Attic", "2024-01-02-11-00-00"));
        waitFor("the new account's alert", () -> !VieApplication.database.getMessages(null, null).isEmpty());
        Thread.sleep(300);
        assertEquals(1, VieApplication.database.getMessages(null, null).size());
        assertEquals("Attic", VieApplication.database.getMessages(null, null).get(0).getNickname());
    }
}
