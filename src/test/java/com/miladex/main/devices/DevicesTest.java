package com.miladex.main.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.miladex.auth.NetworkMonitor;
import com.miladex.auth.RequestHelper;
import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceManager;
import com.miladex.base.VieApplication;
import com.miladex.login.LoginActivity;
import com.miladex.main.MainActivity;
import com.miladex.main.MainTestSupport;
import com.miladex.storage.cloud2.FirestoreSync;
import com.miladex.util.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.webrtc.videoengine.VideoEngine;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The devices tab of the main screen, with the account's devices as the engine's server reports
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    private MainActivity main;
    private View tab;

    @Before
    public void setUp() {
        MainTestSupport.signIn();
        AppPrefs.setIdToken("id-token");
        // The engine and the roster live as long as the process: start each test signed out of
        // the engine, with no device online.
        for (String jid : DeviceManager.getInstance().getJids()) {
            VideoEngine.get().removeRosterEntry(jid);
        }
        VideoEngine.get().logout();
        RequestHelper.setSessionValid(true);
        ShadowLooper.idleMainLooper();
    }

    private static void logIn() {
        VideoEngine.get().addAccount("bob", "secret");
        AppPrefs.setLastPassword("secret");
        VieApplication.getInstance().startLogin("test");
        ShadowLooper.idleMainLooper();
    }

    private static void online(String device) {
        VideoEngine.get().addRosterEntry("bob/" + device, device);
        ShadowLooper.idleMainLooper();
    }

    private void openTab() {
        main = MainTestSupport.openMain(null).get();
        tab = main.getFragment(MainActivity.TAB_DEVICES).getView();
    }

    private ListView list() {
        return (ListView) tab.findViewById(R.id.listview);
    }

    /** The devices listed, without the footers. */
    private int listed() {
        return ((DevicesAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter()).getDeviceCount();
    }

    private DeviceCell cell(int position) {
        return (DeviceCell) list().getAdapter().getView(position, null, list());
    }

    private String emptyTitle() {
        return ((TextView) tab.findViewById(R.id.empty_vw).findViewById(R.id.title_tv)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void listsTheDevicesByNameAndLocksThoseBeyondThePlan() {
        logIn();
        online("Zeta");
        online("Alpha");
        openTab();

        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(2, listed());
        DeviceCell first = cell(0);
        DeviceCell second = cell(1);
        assertEquals("Alpha", first.titleTv.getText().toString());
        assertTrue(first.isSelectable());
        // A free plan has room for one device: the second one offers the plans.
        assertFalse(second.isSelectable());
        list().performItemClick(second, 1, 1);
        Intent plans = shadowOf(main).getNextStartedActivity();
        assertEquals("com.miladex.billing.SubscriptionActivity", plans.getComponent().getClassName());
        assertEquals(0, plans.getIntExtra(Navigator.EXTRA_PLAN_ID, -1));

        first.slider.videoIv.performClick();
        ShadowLooper.idleMainLooper();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals("com.miladex.call.CallActivity", call.getComponent().getClassName());
        assertEquals("bob/Alpha", ((Device) call.getParcelableExtra(Navigator.EXTRA_CONTACT)).jid);

        VideoEngine.get().removeRosterEntry("bob/Zeta");
        ShadowLooper.idleMainLooper();
        assertEquals(1, listed());
    }

    @Test
    public void aDeviceKnownByItsCloudDocumentIsListedOfflineAndOnceOnline() {
        // The Google sign-in signs in to Firestore; another phone of the account left its document.
        FirestoreSync.getInstance().signInWithToken();
        Map<String, Object> kitchen = new HashMap<>();
        kitchen.put("dname", "Kitchen");
        kitchen.put("status", "login");
        kitchen.put("os", "a");
        CollectionReference devices = FirebaseFirestore.getInstance().collection("users/bob@example.com/devices");
        devices.document("phone-b").set(kitchen, SetOptions.merge());
        try {
            logIn();
            openTab();

            assertEquals(1, listed());
            assertEquals("Kitchen", cell(0).titleTv.getText().toString());
            assertEquals("phone-b", FirestoreSync.getInstance().getDocByDname("Kitchen").getId());
            // This phone's own document is written for the others.
            List<String> names = new ArrayList<>();
            devices.addSnapshotListener((snapshot, error) -> {
                for (DocumentSnapshot doc : snapshot.getDocuments()) names.add(doc.getString("dname"));
            });
            ShadowLooper.idleMainLooper();
            assertTrue(names.contains(AppPrefs.getLastNickname()));

            // Online, it is the roster's device: listed once.
            online("Kitchen");
            assertEquals(1, listed());
        } finally {
            devices.document("phone-b").delete();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aLoginWithNoDeviceOnlineEndsInTheNoDeviceView() {
        openTab();
        VideoEngine.get().addAccount("bob", "secret");
        AppPrefs.setLastPassword("wrong");
        VieApplication.getInstance().startLogin("test");
        ShadowLooper.idleMainLooper();
        assertEquals(string(R.string.session_error_title), emptyTitle());

        AppPrefs.setLastPassword("secret");
        VieApplication.getInstance().startLogin("test");
        ShadowLooper.idleMainLooper();
        assertTrue(emptyTitle(), Arrays.asList(string(R.string.empty_view_no_device_title),
                string(R.string.empty_view_no_device_title_2)).contains(emptyTitle()));
    }

    @Test
    public void showsWhyNoDeviceIsListed() {
        openTab();
        assertEquals(string(R.string.contacts_loading_title), emptyTitle());

        RequestHelper.setSessionValid(false);
        VideoEngine.get().addRosterEntry("bob/Kitchen", "Kitchen");
        ShadowLooper.idleMainLooper();
        assertEquals(string(R.string.session_error_title), emptyTitle());
        tab.findViewById(R.id.empty_vw).findViewById(R.id.action_bt).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        RequestHelper.setSessionValid(true);
        VideoEngine.get().removeRosterEntry("bob/Kitchen");
        logIn();
        ShadowLooper.idleMainLooper();
        assertEquals(string(R.string.empty_view_no_device_title), emptyTitle());
        assertEquals(View.GONE, list().getVisibility());

        online("Kitchen");
        assertEquals(View.VISIBLE, list().getVisibility());
        // A network that stays away for a second replaces the list.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NetworkMonitor.onConnectivityChanged();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, list().getVisibility());
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, list().getVisibility());
        assertEquals(string(R.string.no_internet_title), emptyTitle());
    }

    @Test
    public void aCellPassesTheCallAndMapStateToItsSlider() {
        openTab();
        Device device = new Device();
        device.jid = "bob/Kitchen";
        device.model = "Kitchen";
        DeviceCell cell = new DeviceCell(main);
        cell.setDevice(device);
        // online, not locked, not scanning, no map, expanded, in a video call, no upgrade needed
        cell.updateState(true, false, false, false, true, true, false);
        assertEquals(R.drawable.ic_video_ing, shadowOf(cell.slider.videoIv.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_map_disable_btn, shadowOf(cell.slider.mapIv.getDrawable()).getCreatedFromResId());
    }
}
