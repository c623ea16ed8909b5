package com.miladex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;

import cn.trackview.findphone.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.miladex.main.devices.Device;
import com.miladex.map.locationhistory.RouteRecorder;
import com.miladex.model.DaoHelper;
import com.miladex.storage.RecordingFileListActivity;
import com.miladex.util.Navigator;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device map screen and the route recording it plays back, through Navigator's routes.
 */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    private Activity host;

    @Before
    public void setUp() {
        RecordingFileManager.setDataDir(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Location"));
        ReflectionHelpers.setStaticField(MapManager.class, "instance", null);
        ReflectionHelpers.setStaticField(RouteRecorder.class, "instance", null);
        ReflectionHelpers.setStaticField(DaoHelper.class, "instance", null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static Location fix(double lat, double lng, long time) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(time);
        location.setAccuracy(10);
        return location;
    }

    private MapActivity open(Intent intent) {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    private static <T> T field(Object target, String name) {
        return ReflectionHelpers.getField(target, name);
    }

    @Test
    public void recordedRouteIsPlayedBackWhole() {
        long t0 = System.currentTimeMillis();
        RouteRecorder recorder = RouteRecorder.getInstance();
        recorder.setDevice("Pixel");
        recorder.startRecording(fix(48.0, 2.0, t0));
        recorder.addLocation(fix(48.001, 2.001, t0 + 60_000));
        // half a second over: the recorder's own start comes a moment after t0
        recorder.addLocation(fix(48.002, 2.004, t0 + 120_500));
        recorder.stopRecording();

        List<String> files = MapManager.getInstance().getFilesForDevice("Pixel");
        assertEquals(1, files.size());
        assertTrue(files.get(0), files.get(0).endsWith("_120.tlr"));

        Navigator.openLocationPlayback(host, files.get(0));
        MapActivity activity = open(Shadows.shadowOf(host).getNextStartedActivity());

        Object delegate = field(activity, "delegate");
        Polyline path = field(delegate, "pathLine");
        assertEquals(Arrays.asList(new LatLng(48.0, 2.0), new LatLng(48.001, 2.001), new LatLng(48.002, 2.004)),
                path.getPoints());
        assertEquals(new LatLng(48.0, 2.0), ((Marker) field(delegate, "startMarker")).getPosition());
        assertEquals(new LatLng(48.002, 2.004), ((Marker) field(delegate, "endMarker")).getPosition());
        // The camera was fitted to the route once the map was laid out: both ends are in view.
        GoogleMap map = field(delegate, "googleMap");
        LatLngBounds shown = map.getProjection().getVisibleRegion().latLngBounds;
        for (LatLng end : Arrays.asList(new LatLng(48.0, 2.0), new LatLng(48.002, 2.004))) {
            assertTrue(end + " in " + shown.southwest + ".." + shown.northeast,
                    shown.southwest.latitude <= end.latitude && end.latitude <= shown.northeast.latitude
                            && shown.southwest.longitude <= end.longitude && end.longitude <= shown.northeast.longitude);
        }
    }

    @Test
    public void deviceMapShowsLastHistoryPointAndItsBars() {
        RecordingFileManager files = RecordingFileManager.getInstance();
        Date start = new Date(System.currentTimeMillis() - 600_000);
        String path = files.createBgFile("Pixel", start);
        files.writeRecordingHeader(path, new RecordingHeader("Pixel", "Pixel", start, 0, null));
        files.appendLocations(path, Arrays.asList(
                new LocationRecordData(start, 48.85, 2.35, 5, 30, "gps"),
                new LocationRecordData(new Date(start.getTime() + 300_000), 48.86, 2.34, 5, 30, "gps")));
        Device device = new Device();
        device.model = "Pixel";
        device.jid = "pixel@example";

        Navigator.openMap(host, device);
        MapActivity activity = open(Shadows.shadowOf(host).getNextStartedActivity());

        Object delegate = field(activity, "delegate");
        Marker marker = field(delegate, "locationMarker");
        assertEquals(new LatLng(48.86, 2.34), marker.getPosition());
        assertEquals("Pixel", marker.getTitle());
        // The address lookup ran for the marker (no geocoder data here).
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_address_found), marker.getSnippet());

        GoogleMap map = field(delegate, "googleMap");
        activity.findViewById(R.id.satellite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        // History: the device has recordings, so its own list opens.
        activity.findViewById(R.id.location_history).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordingFileListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Pixel", next.getStringExtra("com.miladex.EXTRA_RECORDING_FOLDER"));
    }

    @Test
    public void updateStartMarkerMovesTheStartMarkerOnly() {
        Navigator.openMap(host, null);
        MapActivity activity = open(Shadows.shadowOf(host).getNextStartedActivity());
        GoogleMapDelegate delegate = field(activity, "delegate");

        delegate.updateLocation(fix(10, 20, 1), "here");
        delegate.updateStartMarker(fix(11, 21, 2), "start");
        ShadowLooper.idleMainLooper();

        assertEquals(new LatLng(11, 21), ((Marker) field(delegate, "startMarker")).getPosition());
        assertNotEquals(new LatLng(11, 21), ((Marker) field(delegate, "locationMarker")).getPosition());
    }
}
