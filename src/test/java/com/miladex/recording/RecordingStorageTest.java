package com.miladex.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.miladex.base.AppPrefs;
import com.miladex.base.RecordingManager;
import com.miladex.event.EventBusHelper;
import com.miladex.event.IntPair;
import com.miladex.map.RecordingFileManager;
import com.miladex.model.DaoHelper;
import com.miladex.model.Recording;
import com.miladex.util.TimeUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The local video store: folders, file names built and parsed, rename on finish, DB reconcile.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingStorageTest {

    private static Recording parse(String name) {
        return RecordingStorage.parseRecording(new File(RecordingStorage.storeDir, name));
    }

    @Test
    public void fileNamesParseWithAndWithoutSequenceDetectionAndShortNames() {
        RecordingStorage.initStorage();
        Date start = TimeUtils.parseFileName("2024-05-01-10-20-30");

        Recording plain = parse("bob_Cam_2024-05-01-10-20-30_65.mp4");
        assertEquals("bob", plain.getUsername());
        assertEquals("Cam", plain.getNickname());
        assertEquals(start, plain.getDate());
        assertEquals(65L, plain.getDuration().longValue());
        assertEquals(RecordingStorage.getStoreDirPath() + "/bob_Cam_2024-05-01-10-20-30_65.mp4", plain.getFilename());

        Recording withSeq = parse("bob_Cam_2024-05-01-10-20-30_65_2.mp4");
        assertEquals("Cam", withSeq.getNickname());
        assertEquals(65L, withSeq.getDuration().longValue());

        Recording detection = parse("bob_Detection-Kid_2024-05-01-10-20-30_7.tvr");
        assertEquals("Kid", detection.getNickname());
        assertEquals(7L, detection.getDuration().longValue());

        // Fewer than four parts: device and date split at the first dash, no duration.
        AppPrefs.setLastUsername("me");
        Recording shortName = parse("Cam-2024-05-01-10-20-30.mp4");
        assertEquals("me", shortName.getUsername());
        assertEquals("Cam", shortName.getNickname());
        assertEquals(start, shortName.getDate());
        assertEquals(0L, shortName.getDuration().longValue());

        // A duration that is not a number falls back to 1000.
        assertEquals(1000L, parse("bob_Cam_2024-05-01-10-20-30_x.mp4").getDuration().longValue());
        assertNull(parse("bob_Cam_2024-05-01-10-20-30_65.txt"));
    }

    @Test
    public void finishedRecordingIsRenamedListedAndReconciledWithTheDatabase() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The database outlives each test's app: no rows of earlier tests.
        for (Recording old : DaoHelper.get().getRecordingsByType(0)) DaoHelper.get().deleteRecording(old.getId());
        AppPrefs.setLastUsername("bob");
        RecordingStorage.initStorage();
        assertTrue(new File(RecordingStorage.storeDir, "log").isDirectory());
        assertEquals(new File(RecordingStorage.storeDir, "Location").getAbsolutePath(),
                RecordingFileManager.getInstance().getDataDirPath());

        String path = RecordingStorage.buildFilePath("Cam");
        assertEquals(RecordingStorage.storeDir + "/bob_Cam", path);
        assertTrue(new File(path).createNewFile());
        Date start = TimeUtils.parseFileName("2024-05-01-10-20-30");
        String finished = RecordingStorage.renameRecordingFile(path, start, 65, 3);
        assertEquals(path + "_2024-05-01-10-20-30_65_3.mp4", finished);
        assertTrue(new File(finished).exists());
        assertTrue(new File(RecordingStorage.storeDir, "notes.txt").createNewFile());
        List<File> listed = RecordingStorage.listRecordingFiles();
        assertEquals(1, listed.size());
        assertEquals(new File(finished), listed.get(0));

        // A row whose file is gone goes; the new file gets a row.
        String gone = RecordingStorage.storeDir + "/bob_Cam_2024-04-01-10-00-00_5.mp4";
        DaoHelper.get().insertRecording(new Recording(null, gone, "bob", "Cam", 0, 5L, start, start, 0L, 0));
        final int[] changes = {-1};
        Object subscriber = new Object() {
            public void onEventMainThread(IntPair pair) {
                if (pair.getSecond() == 0) changes[0] = pair.getFirst();
            }
        };
        EventBusHelper.register(subscriber);
        RecordingStorage.refreshRecordings();
        ShadowLooper.idleMainLooper();
        EventBusHelper.unregister(subscriber);

        assertEquals(2, changes[0]);
        assertTrue(DaoHelper.get().recordingExist(finished));
        assertFalse(DaoHelper.get().recordingExist(gone));
        assertTrue(RecordingManager.getInstance().getFilesForDevice("Cam").contains(new File(finished).getName()));
    }
}
