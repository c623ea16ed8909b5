package com.miladex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.miladex.base.AppPrefs;
import com.miladex.event.EventBusHelper;
import com.miladex.event.IntPair;
import com.miladex.model.DaoHelper;
import com.miladex.model.Recording;
import com.miladex.recording.RecordingStorage;
import com.miladex.util.TimeUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Route (.tlr) files: header, points, duration update, rename, read back, scan into the database.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingFileManagerTest {
    private final RecordingFileManager manager = RecordingFileManager.getInstance();
    private final Date start = TimeUtils.parseFileName("2024-05-01-10-20-30");

    @Before
    public void setUp() {
        RecordingStorage.initStorage();
        AppPrefs.setLastUsername("bob");
    }

    private static LocationRecordData point(String time, double lat, double lng, float accuracy, String provider) {
        LocationRecordData data = new LocationRecordData(TimeUtils.parseFileName(time), lat, lng, 0f, 0, "");
        data.setAccuracy(accuracy);
        data.setAltitude(12.5);
        data.setProvider(provider);
        return data;
    }

    @Test
    public void routeFileKeepsHeaderPointsAndDurationThroughRename() {
        String path = manager.createFile("dev1", start);
        assertEquals(RecordingFileManager.dataDir + "/bob_dev1_2024-05-01-10-20-30_0.tlr", path);
        RecordingHeader header = new RecordingHeader("dev1", "Kid", start, 0, null);
        assertTrue(manager.writeRecordingHeader(path, header));
        manager.appendLocations(path, Arrays.asList(
                point("2024-05-01-10-20-31", 51.5, -0.125, 5f, "gps"),
                point("2024-05-01-10-21-31", 51.25, -0.5, 20f, "network")));
        manager.updateDurationHeader(path, 125);
        header.setDuration(125);
        String renamed = manager.renameFile(path, header);
        assertEquals(RecordingFileManager.dataDir + "/bob_dev1_2024-05-01-10-20-30_125.tlr", renamed);

        LocationRecording route = RecordingFileReader.readRecording(new File(renamed));
        assertEquals("#VERSION:002", route.getHeader().getVersionLine());
        assertEquals(125, route.getHeader().getDuration());
        assertEquals("dev1", route.getHeader().getDeviceId());
        assertEquals("Kid", route.getHeader().getLabel());
        assertEquals(start, route.getHeader().getStartTime());
        List<LocationRecordData> points = route.getLocations();
        assertEquals(2, points.size());
        Location second = points.get(1).toLocation();
        assertEquals(51.25, second.getLatitude(), 0);
        assertEquals(-0.5, second.getLongitude(), 0);
        assertEquals(20f, second.getAccuracy(), 0);
        assertEquals(12.5, second.getAltitude(), 0);
        assertEquals("network", second.getProvider());
        assertEquals(TimeUtils.parseFileName("2024-05-01-10-21-31").getTime(), second.getTime());

        Recording recording = RecordingFileManager.parseRecording(new File(renamed));
        assertEquals("dev1", recording.getNickname());
        assertEquals(125L, recording.getDuration().longValue());
        assertEquals(1, recording.getType().intValue());
    }

    @Test
    public void badHeaderReadsAsNoRoute() throws Exception {
        String path = manager.createFile("dev2", start);
        manager.appendLocations(path, Arrays.asList(point("2024-05-01-10-20-31", 1, 2, 3f, "gps")));
        assertNull(RecordingFileReader.readRecording(new File(path)));
        assertNull(RecordingFileManager.parseRecording(new File(RecordingFileManager.dataDir, "bob_dev2.tlr")));
    }

    @Test
    public void scanImportsBackgroundAndNamedFilesIntoTheDatabase() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String bg = manager.createBgFile("dev3", start);
        assertTrue(RecordingFileManager.isBgFile(bg));
        manager.writeRecordingHeader(bg, new RecordingHeader("dev3", "Kid", start, 42, null));
        // An unfinished background file has no duration in its name: the header gives it.
        assertEquals(42L, RecordingFileManager.parseRecording(new File(bg)).getDuration().longValue());
        String named = manager.createFile("dev4", start);
        manager.writeRecordingHeader(named, new RecordingHeader("dev4", "Kid", start, 0, null));

        final int[] count = {-1};
        Object subscriber = new Object() {
            public void onEventMainThread(IntPair pair) {
                if (pair.getSecond() == 1) count[0] = pair.getFirst();
            }
        };
        EventBusHelper.register(subscriber);
        manager.scanRecordings();
        ShadowLooper.idleMainLooper();
        EventBusHelper.unregister(subscriber);

        assertEquals(2, count[0]);
        assertTrue(DaoHelper.get().recordingExist(bg));
        assertTrue(DaoHelper.get().recordingExist(named));
    }
}
