package com.miladex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.miladex.map.locationhistory.LocationHistoryManager;
import com.miladex.map.locationhistory.RouteRecorder;
import com.miladex.model.DaoHelper;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Location history: enabled, it records this device's fixes into a growing background file, finished and
 * listed once disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationHistoryTest {

    @Test
    public void enabledHistoryRecordsFixesIntoTheDaysFile() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        RecordingFileManager.setDataDir(new File(app.getFilesDir(), "Location"));
        ReflectionHelpers.setStaticField(MapManager.class, "instance", null);
        ReflectionHelpers.setStaticField(RouteRecorder.class, "instance", null);
        ReflectionHelpers.setStaticField(DaoHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationHistoryManager.class, "instance", null);
        LocationHistoryManager history = LocationHistoryManager.getInstance();

        history.enable();
        assertTrue(history.isEnabled());
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(MapActivityTest.fix(48.85, 2.35, System.currentTimeMillis()));
        ShadowLooper.idleMainLooper();
        List<File> files = RecordingFileManager.getInstance().listRecordingFiles();
        assertEquals(1, files.size());
        assertTrue(RecordingFileManager.isBgFile(files.get(0).getName()));

        history.disable();
        assertFalse(history.isEnabled());
        files = RecordingFileManager.getInstance().listRecordingFiles();
        assertEquals(1, files.size());
        // Finished: the duration replaces the 0 in the name, and the route is among the location recordings.
        assertFalse(RecordingFileManager.isBgFile(files.get(0).getName()));
        assertEquals(1, RecordingFileReader.readRecording(files.get(0)).getLocations().size());
        assertTrue(MapManager.getInstance().getFilesForDevice(
                MapManager.getInstance().getDeviceKeys().get(0)).contains(files.get(0).getName()));
    }
}
