package com.miladex.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceManager;
import com.miladex.base.Session;
import com.miladex.main.MainTestSupport;
import com.miladex.main.devices.Device;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.webrtc.videoengine.VideoEngine;

/**
 * The settings of another device, as Navigator.openDeviceConfig opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceConfigTest {
    private DeviceConfigActivity screen;

    @Before
    public void setUp() {
        MainTestSupport.enableClicks();
        Session.markGuideShown();
        AppPrefs.setLastUsername("bob");
    }

    private View open(Device device) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openDeviceConfig(from, device);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(DeviceConfigActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(DeviceConfigActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen.findViewById(R.id.fragment_container);
    }

    private static Device device(String name, boolean online) {
        Device device = new Device();
        device.jid = "bob/" + name;
        device.model = name;
        device.name = "bob";
        device.state = online ? 0 : 1;
        return device;
    }

    @Test
    public void aChangedSettingGoesToTheDeviceAndAPlanFeatureOffersThePlan() {
        DeviceManager.getInstance().getDeviceInfo("bob/Kitchen").set(RemoteSettings.SOUND, "1");
        View page = open(device("Kitchen", true));

        View motion = page.findViewById(R.id.motion_cb);
        assertTrue(((android.widget.Checkable) page.findViewById(R.id.sound_cb).findViewById(R.id.checkbox)).isChecked());
        motion.findViewById(R.id.checkbox).performClick();
        assertTrue(VideoEngine.get().getSent().contains("send bob/Kitchen cmd=set_config\targs=c_lmm=1\n"));

        // A free plan lacks private mode: its row offers the plan instead of the switch.
        View privateMode = page.findViewById(R.id.private_mode_cb);
        assertEquals(View.GONE, privateMode.findViewById(R.id.checkbox).getVisibility());
        privateMode.findViewById(R.id.plan_icon).performClick();
        ShadowLooper.idleMainLooper();
        Intent plans = shadowOf(screen).getNextStartedActivity();
        assertEquals(9, plans.getIntExtra(Navigator.EXTRA_PLAN_ID, -1));
    }

    @Test
    public void anOfflineDeviceCannotBeChangedAndACloudDeviceCanBeRemoved() {
        Device device = device("Garden", false);
        device.deviceId = "uid-garden";
        device.type = 1;
        View page = open(device);

        View motion = page.findViewById(R.id.motion_cb);
        assertEquals(View.GONE, motion.findViewById(R.id.checkbox).getVisibility());
        motion.findViewById(R.id.checkedbox_row).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        View remove = page.findViewById(R.id.remove_bt);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.positive_bt).performClick();
        assertTrue(screen.isFinishing());
    }
}
