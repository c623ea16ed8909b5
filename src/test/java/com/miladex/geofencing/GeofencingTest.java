package com.miladex.geofencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import cn.trackview.findphone.R;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.gson.Gson;
import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.billing.RecurlyPlan;
import com.miladex.billing.PurchaseManager;
import com.miladex.main.MainActivity;
import com.miladex.main.MainTestSupport;
import com.miladex.main.devices.Device;
import com.miladex.storage.cloud2.FirestoreSync;
import com.miladex.util.CipherUtils;
import com.miladex.util.FragmentUtils;
import com.miladex.util.Navigator;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Place alerts, from Navigator's route to the place screens: list, add, summary, remove; the place store;
 * the fences; the plan gate.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofencingTest {
    private static final double LAT = 48.85;
    private static final double LNG = 2.35;

    private Application app;
    private ShadowLocationManager locations;
    private final Device me = new Device();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ReflectionHelpers.setStaticField(GeofenceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PlaceManager.class, "instance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(GeofencingClient.class, "registrations")).clear();
        locations = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LAT, LNG));
        me.model = "Me";
        setPlanLevel(3);
    }

    @After
    public void tearDown() {
        PurchaseManager.getInstance().setTemporaryPlan(null); // back to the free plan
    }

    /** A paid plan of this level, set by code (tests only); as the temporary plan it outlives a plan refresh. */
    private static void setPlanLevel(int level) {
        RecurlyPlan plan = new RecurlyPlan();
        ReflectionHelpers.setField(plan, "tier", level);
        ReflectionHelpers.setField(PurchaseManager.getInstance(), "temporaryPlan", plan);
        ReflectionHelpers.setField(PurchaseManager.getInstance(), "currentPlan", plan);
    }

    private static Location at(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static PlaceInfo place(String name, int radius) {
        PlaceInfo place = new PlaceInfo();
        place.setId(UUID.randomUUID().toString());
        place.setName(name);
        place.setLat(LAT);
        place.setLng(LNG);
        place.setRadius(radius);
        place.setArrive(true);
        place.setLeave(true);
        return place;
    }

    private GeofencingActivity openPlaces() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openGeoFencing(host, me, true);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        GeofencingActivity activity = Robolectric.buildActivity(GeofencingActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        for (int i = 0; i < 6; i++) {
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void placeAddedFromListIsStoredEncryptedAndWatched() {
        GeofencingActivity activity = openPlaces();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_vw).getVisibility());

        Shadows.shadowOf(activity).clickMenuItem(Menu.FIRST);   // add
        idle();
        Shadows.shadowOf(activity).clickMenuItem(Menu.FIRST);   // done, with no name
        idle();
        assertEquals(app.getString(R.string.place_add_name_empty_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(GeofenceManager.getInstance().getPlaces().isEmpty());

        ((EditText) activity.findViewById(R.id.edit_place_name)).setText("Home");
        Shadows.shadowOf(activity).clickMenuItem(Menu.FIRST);
        idle();
        List<PlaceInfo> places = GeofenceManager.getInstance().getPlaces();
        assertEquals(1, places.size());
        assertEquals("Home", places.get(0).getName());
        assertEquals(300, places.get(0).getRadius());
        assertEquals(LAT, places.get(0).getLat(), 1e-6);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount());

        // Stored encrypted, and read back whole by a new manager.
        assertFalse(AppPrefs.getPlaces().contains("Home"));
        ReflectionHelpers.setStaticField(GeofenceManager.class, "instance", null);
        GeofenceManager.getInstance().init();
        assertEquals(places, GeofenceManager.getInstance().getPlaces());

        // Its fence reports leaving and arriving to GeofenceBroadcastReceiver.
        locations.simulateLocation(at(LAT + 0.05, LNG));
        locations.simulateLocation(at(LAT, LNG));
        idle();
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        int exit = -1;
        int enter = -1;
        for (int i = 0; i < sent.size(); i++) {
            if (sent.get(i).getComponent() != null
                    && GeofenceBroadcastReceiver.class.getName().equals(sent.get(i).getComponent().getClassName())) {
                int transition = sent.get(i).getIntExtra("com.google.android.location.intent.extra.transition", 0);
                if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) exit = i;
                if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) enter = i;
            }
        }
        assertTrue("exit then enter: " + exit + ", " + enter, exit >= 0 && enter > exit);
    }

    /** Bob's account, with FirestoreSync listening to its device documents. */
    private static FirestoreSync listenAsBob() {
        AppPrefs.setLastEmail("bob@example.com");
        AppPrefs.setIdToken("id-token");
        FirestoreSync sync = FirestoreSync.getInstance();
        sync.stopListening();
        sync.signInWithToken();
        sync.startListening();
        idle();
        return sync;
    }

    @Test
    public void placesAnotherPhoneLeftInThisPhonesDocumentAreWatchedHere() {
        FirestoreSync sync = listenAsBob();
        Map<String, Object> fields = new HashMap<>();
        fields.put("places", CipherUtils.encrypt(new Gson().toJson(Collections.singletonList(place("Office", 500))),
                "YOUR_API_KEY"));
        DocumentReference own = FirebaseFirestore.getInstance().collection("users/bob@example.com/devices")
                .document(DeviceConfig.getFullUniqueId());
        try {
            own.set(fields, SetOptions.merge());
            idle();
            List<PlaceInfo> places = GeofenceManager.getInstance().getPlaces();
            assertEquals(1, places.size());
            assertEquals("Office", places.get(0).getName());
            assertEquals(1, ((Map<?, ?>) ReflectionHelpers.getStaticField(GeofencingClient.class, "registrations")).size());
        } finally {
            sync.stopListening();
            own.delete();
        }
    }

    @Test
    public void unreadablePlacesInADocumentNeitherClearNorOverwriteThePlaces() {
        FirestoreSync sync = listenAsBob();
        String readable = CipherUtils.encrypt(new Gson().toJson(Collections.singletonList(place("Office", 500))),
                "YOUR_API_KEY");
        DocumentReference own = FirebaseFirestore.getInstance().collection("users/bob@example.com/devices")
                .document(DeviceConfig.getFullUniqueId());
        DocumentReference tab = FirebaseFirestore.getInstance().collection("users/bob@example.com/devices")
                .document("tab-uid");
        Map<String, Object> tabFields = new HashMap<>();
        tabFields.put("dname", "Tab");
        tabFields.put("places", "unreadable");
        try {
            own.set(Collections.<String, Object>singletonMap("places", readable), SetOptions.merge());
            tab.set(tabFields, SetOptions.merge());
            idle();
            own.set(Collections.<String, Object>singletonMap("places", "unreadable"), SetOptions.merge());
            idle();
            assertEquals("Office", GeofenceManager.getInstance().getPlaces().get(0).getName());
            assertEquals(1, ((Map<?, ?>) ReflectionHelpers.getStaticField(GeofencingClient.class, "registrations")).size());

            Device other = new Device();
            other.model = "Tab";
            PlaceManager.getInstance().addPlace(other, place("Gym", 300), false);
            idle();
            assertEquals("unreadable", sync.getDocField("Tab", "places"));
        } finally {
            sync.stopListening();
            own.delete();
            tab.delete();
        }
    }

    @Test
    public void radiusIsHeldBetween100And3000() {
        GeofencingActivity activity = openPlaces();
        PlaceInfo big = place("Big", 5000);
        FragmentUtils.replaceFragmentSlideLeft(activity, PlaceAddFragment.newEditInstance(me, big, true, true));
        idle();
        assertEquals(2900, ((AppCompatSeekBar) activity.findViewById(R.id.seek_bar)).getProgress());
        Shadows.shadowOf(activity).clickMenuItem(Menu.FIRST);   // done
        idle();
        assertEquals(3000, GeofenceManager.getInstance().getPlaces().get(0).getRadius());

        FragmentUtils.replaceFragmentSlideLeft(activity, PlaceAddFragment.newEditInstance(me, place("Small", 50), true, true));
        idle();
        assertEquals(0, ((AppCompatSeekBar) activity.findViewById(R.id.seek_bar)).getProgress());
    }

    @Test
    public void belowPlanLevel3PlacesStayUnloadedAndAddOffersThePlans() {
        PlaceManager.getInstance().addPlace(me, place("Home", 300), true);
        assertEquals(1, ((Map<?, ?>) ReflectionHelpers.getStaticField(GeofencingClient.class, "registrations")).size());

        setPlanLevel(2);
        ReflectionHelpers.setStaticField(GeofenceManager.class, "instance", null);
        GeofenceManager.getInstance().init();

        assertNull(PlaceManager.getInstance().loadPlaces(me, true));
        assertNull(GeofenceManager.getInstance().getPlaces());
        assertTrue(((Map<?, ?>) ReflectionHelpers.getStaticField(GeofencingClient.class, "registrations")).isEmpty());

        GeofencingActivity activity = openPlaces();
        Shadows.shadowOf(activity).clickMenuItem(Menu.FIRST);   // add
        assertOffersThePlans(Shadows.shadowOf(activity).getNextStartedActivity());
        // The empty list's add button, and the map's geofence button, as the toolbar's add.
        activity.findViewById(R.id.empty_vw).findViewById(R.id.action_bt).performClick();
        idle();
        assertOffersThePlans(Shadows.shadowOf(activity).getNextStartedActivity());
        Activity map = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openGeoFencingAtLocation(map, me, LAT, LNG);
        assertOffersThePlans(Shadows.shadowOf(map).getNextStartedActivity());
    }

    private static void assertOffersThePlans(Intent started) {
        assertEquals("com.miladex.billing.SubscriptionActivity", started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra(Navigator.EXTRA_BUY_SOURCE, -1));
    }

    @Test
    public void theMeTabsPlaceRowLoadsTheStoredPlacesBeforeTheListOpens() {
        PlaceManager.getInstance().addPlace(me, place("Home", 300), true);
        MainTestSupport.signIn();
        MainActivity main = MainTestSupport.openMain(null).get();
        MainTestSupport.showTab(main, MainActivity.TAB_ME);
        // As after a new start, the stored place is not loaded yet.
        ReflectionHelpers.setStaticField(GeofenceManager.class, "instance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(GeofencingClient.class, "registrations")).clear();

        main.getFragment(MainActivity.TAB_ME).getView().findViewById(R.id.geofencing).performClick();
        idle();
        assertEquals(1, ((Map<?, ?>) ReflectionHelpers.getStaticField(GeofencingClient.class, "registrations")).size());
        assertEquals(GeofencingActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void placeSummarySwitchesAlertsAndRemovesOnConfirm() {
        PlaceManager.getInstance().addPlace(me, place("Home", 300), true);
        GeofencingActivity activity = openPlaces();
        RecyclerView list = activity.findViewById(R.id.list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();

        // Tapping the arrive row turns arrive alerts off at once.
        activity.findViewById(R.id.control_place_arrives).performClick();
        idle();
        assertFalse(GeofenceManager.getInstance().getPlaces().get(0).isArrive());
        assertTrue(GeofenceManager.getInstance().getPlaces().get(0).isLeave());

        activity.findViewById(R.id.btn_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_bt).performClick();
        idle();
        assertTrue(GeofenceManager.getInstance().getPlaces().isEmpty());
    }
}
