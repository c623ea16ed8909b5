package com.miladex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import cn.trackview.findphone.R;

import com.miladex.map.locationhistory.RouteRecorder;
import com.miladex.model.DaoHelper;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * The own-location map: platform fixes, the better one kept, GPS-off prompt, route recording.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowOwnMapActivityTest {
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        RecordingFileManager.setDataDir(new File(app.getFilesDir(), "Location"));
        ReflectionHelpers.setStaticField(MapManager.class, "instance", null);
        ReflectionHelpers.setStaticField(RouteRecorder.class, "instance", null);
        ReflectionHelpers.setStaticField(DaoHelper.class, "instance", null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        locations = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    private static Location fix(String provider, double lat, long time, float accuracy) {
        Location location = MapActivityTest.fix(lat, 2.35, time);
        location.setProvider(provider);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void keepsBetterFixAndRecordsRoute() {
        long now = System.currentTimeMillis();
        Location gps = fix(LocationManager.GPS_PROVIDER, 48.85, now - 30_000, 8);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 48.80, now, 900));
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);

        ShowOwnMapActivity activity = Robolectric.buildActivity(ShowOwnMapActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertSame(gps, activity.lastLocation);

        activity.findViewById(R.id.location_recording_bar).findViewById(R.id.recording).performClick();
        // A worse fix (network, far less accurate, same time window) is ignored; a newer GPS fix is kept.
        locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 48.70, now - 20_000, 1500));
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 48.86, now, 6));
        ShadowLooper.idleMainLooper();
        assertEquals(48.86, activity.lastLocation.getLatitude(), 0);
        activity.findViewById(R.id.location_recording_bar).findViewById(R.id.recording).performClick();

        List<File> routes = RecordingFileManager.getInstance().listRecordingFiles();
        assertEquals(1, routes.size());
        List<LocationRecordData> points = RecordingFileReader.readRecording(routes.get(0)).getLocations();
        assertEquals(2, points.size());
        assertEquals(48.85, points.get(0).getLatitude(), 0);
        assertEquals(48.86, points.get(1).getLatitude(), 0);
    }

    @Test
    public void gpsOffOpensLocationSettings() {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<ShowOwnMapActivity> controller = Robolectric.buildActivity(ShowOwnMapActivity.class).setup();
        ShowOwnMapActivity activity = controller.get();

        Intent settings = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        assertNull(activity.lastLocation);

        // Back from the settings with GPS still off: no second prompt.
        controller.pause().stop().restart();
        Shadows.shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        controller.resume();
        assertNull(Shadows.shadowOf(activity).getNextStartedActivityForResult());
    }
}
