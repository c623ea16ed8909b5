package com.miladex.storage;

import static com.miladex.storage.RecordingTestSupport.clickBound;
import static com.miladex.storage.RecordingTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.event.EventBusHelper;
import com.miladex.event.TryRecordRouteEvent;
import com.miladex.map.MapManager;
import com.miladex.map.RecordingFileManager;
import com.miladex.map.RecordingHeader;
import com.miladex.recording.RecordingStorage;
import com.miladex.util.TimeUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The location folder list and the route file list, on route files the test writes.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationListsTest {
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() {
        RecordingStorage.initStorage();
        AppPrefs.setLastUsername("bob");
        File[] files = RecordingFileManager.dataDir.listFiles();
        if (files != null) {
            for (File file : files) file.delete();
        }
        TransferStateStore.clearByType(1);
        MapManager.getInstance().rebuild();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private static File route(String deviceId, String time, int seconds) {
        RecordingFileManager manager = RecordingFileManager.getInstance();
        String path = manager.createFile(deviceId, TimeUtils.parseFileName(time));
        RecordingHeader header = new RecordingHeader(deviceId, "Kid", TimeUtils.parseFileName(time), seconds, null);
        manager.writeRecordingHeader(path, header);
        File file = new File(manager.renameFile(path, header));
        MapManager.getInstance().refresh();
        return file;
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controller = c;
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    @Test
    public void emptyFolderListOffersToTryRecordingARoute() {
        RecordingFolderListActivity activity = start(RecordingFolderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordingFolderListActivity.class)
                        .putExtra("com.miladex.EXTRA_RECORDING_TYPE", 1));
        assertTrue(activity.folderListFragment instanceof FolderListFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.ptr_frame_layout).getVisibility());
        TextView tryNow = (TextView) activity.findViewById(R.id.action_bt);
        assertEquals(activity.getString(R.string.try_now), tryNow.getText().toString());

        final boolean[] asked = {false};
        Object subscriber = new Object() {
            public void onEventMainThread(TryRecordRouteEvent event) {
                asked[0] = true;
            }
        };
        EventBusHelper.register(subscriber);
        tryNow.performClick();
        EventBusHelper.unregister(subscriber);
        assertTrue(asked[0]);
    }

    @Test
    public void routeFolderOpensItsRoutesAndARoutePlaysBackOrIsDeleted() {
        File older = route("dev1", "2024-05-01-10-00-00", 90);
        File newer = route("dev1", "2024-05-02-10-00-00", 120);
        RecordingFolderListActivity folders = start(RecordingFolderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordingFolderListActivity.class)
                        .putExtra("com.miladex.EXTRA_RECORDING_TYPE", 1));
        View folder = row((RecyclerView) folders.findViewById(R.id.list), 0);
        assertEquals("dev1", ((TextView) folder.findViewById(R.id.name)).getText().toString());
        assertEquals("2", ((TextView) folder.findViewById(R.id.count)).getText().toString());
        folder.performClick();
        Intent open = Shadows.shadowOf(folders).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("com.miladex.EXTRA_RECORDING_TYPE", -1));
        assertTrue(AppPrefs.isRecordingLocationFolderClicked());
        controller.pause().stop().destroy();

        RecordingFileListActivity routes = start(RecordingFileListActivity.class, open);
        assertTrue(routes.fileFragment instanceof RecordingListFragment2);
        assertEquals("dev1 (2)", routes.getSupportActionBar().getTitle().toString());
        RecyclerView list = (RecyclerView) routes.findViewById(R.id.list);
        View first = row(list, 0);
        assertEquals("02:00", ((TextView) first.findViewById(R.id.text_r1)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.share).getVisibility());
        first.findViewById(R.id.preview).performClick();
        Intent playback = Shadows.shadowOf(routes).getNextStartedActivity();
        assertEquals("com.miladex.map.MapActivity", playback.getComponent().getClassName());
        assertEquals(newer.getName(), playback.getStringExtra("com.miladex.EXTRA_RECORDING_FILE"));

        row(list, 1).performLongClick();
        clickBound(routes.findViewById(R.id.delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_bt).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals("dev1 (1)", routes.getSupportActionBar().getTitle().toString());
    }
}
