package com.miladex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.event.EventBusHelper;
import com.miladex.guide.GuideActivity;
import com.miladex.login.LoginActivity;
import com.miladex.main.devices.Device;
import com.miladex.main.me.DetectionActivity;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MainTestSupport.signIn();
    }

    @Test
    public void showsTheFourTabsAndDropsTheRecordingsBadgeOnceOpened() {
        AppPrefs.markFirstTlr();
        final List<Integer> reselected = new ArrayList<>();
        Object listener = new EventBusHelper.Subscriber() {
            public void onEventMainThread(MainActivity.TabReselectEvent e) {
                reselected.add(e.tabIndex);
            }
        };
        EventBusHelper.register(listener);
        MainActivity main = MainTestSupport.openMain(null).get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);

        assertEquals(4, tabs.getTabCount());
        assertEquals("Messages", tabs.getTabAt(2).getText().toString());
        assertEquals(R.drawable.ic_tab_recording_badge_selectable, shadowOf(tabs.getTabAt(1).getIcon()).getCreatedFromResId());

        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertTrue(AppPrefs.isRecordingTabClicked());
        assertEquals(R.drawable.ic_tab_recording_selectable, shadowOf(tabs.getTabAt(1).getIcon()).getCreatedFromResId());

        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        EventBusHelper.unregister(listener);
        assertEquals(1, reselected.size());
        assertEquals(1, (int) reselected.get(0));
    }

    @Test
    public void sendsAFirstRunToTheGuideAndAnUnsignedUserToTheLogin() {
        AppPrefs.savePrefBoolean("PREF_GUIDE_SHOWN", false);
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(GuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        AppPrefs.savePrefBoolean("PREF_GUIDE_SHOWN", true);
        AppPrefs.setRefreshToken("");
        MainActivity unsigned = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(unsigned.isFinishing());
    }

    @Test
    public void opensTheTabAndTheScreenANotificationAsksFor() {
        MainActivity main = MainTestSupport.openMain(Navigator.createMainTabIntent(app, MainActivity.TAB_MESSAGES)).get();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());

        Intent detection = Navigator.createSwitcherIntent(app).putExtra(MainActivity.EXTRA_NOTIF, 1);
        main.onNewIntent(detection);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(DetectionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Device device = new Device();
        device.jid = "phone@example";
        main.onNewIntent(Navigator.createSwitcherIntent(app).putExtra(MainActivity.EXTRA_NOTIF, 3)
                .putExtra(Navigator.EXTRA_CONTACT, device));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals("com.miladex.call.CallActivity", call.getComponent().getClassName());
        assertEquals("phone@example", ((Device) call.getParcelableExtra(Navigator.EXTRA_CONTACT)).jid);
    }

    @Test
    public void contactMailsTheFormOnceTheStorageMayBeUsed() {
        MainActivity main = MainTestSupport.openMain(null).get();
        shadowOf(main).clickMenuItem(R.id.menu_contact);
        assertEquals(3, shadowOf(main).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(main).clickMenuItem(R.id.menu_contact);
        MessageDialog form = (MessageDialog) ShadowDialog.getLatestDialog();
        form.findViewById(R.id.issue).performClick();
        ShadowLooper.idleMainLooper();
        form.findViewById(R.id.positive_bt).performClick();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@app-site.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("lAl "));
    }
}
