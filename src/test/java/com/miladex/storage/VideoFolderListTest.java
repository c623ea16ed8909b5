package com.miladex.storage;

import static com.miladex.login.LoginTestSupport.waitFor;
import static com.miladex.storage.RecordingTestSupport.clickBound;
import static com.miladex.storage.RecordingTestSupport.row;
import static com.miladex.storage.RecordingTestSupport.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;
import com.miladex.event.EventBusHelper;

import java.io.File;
import java.util.Arrays;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.videoengine.VideoEngine;

/**
 * The video folder list (RecordingListFragment) in its own screen, on recordings the test writes.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFolderListTest {
    private ActivityController<RecordingFolderListActivity> controller;

    @Before
    public void setUp() {
        RecordingTestSupport.freshVideoFolder();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private RecordingFolderListActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordingFolderListActivity.class)
                .putExtra("com.miladex.EXTRA_RECORDING_TYPE", 0);
        controller = Robolectric.buildActivity(RecordingFolderListActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowPerDeviceWithCountAndUnreadOpensItsFiles() throws Exception {
        video("Cam", "2024-05-01-10-00-00", 60);
        video("Cam", "2024-05-02-10-00-00", 61);
        video("Door", "2024-04-01-10-00-00", 5);
        // The unread counters live as long as the process: earlier cloud listings may have counted some.
        PrefsAccessTracker.getInstance().removeAccess("Cam");
        PrefsAccessTracker.getInstance().removeAccess("Door");
        PrefsAccessTracker.getInstance().recordAccess("Door");

        RecordingFolderListActivity activity = start();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);

        assertEquals(2, activity.folderListFragment.adapter.getDataCount());
        View cam = row(list, 0);
        assertEquals("Cam", text(cam, R.id.name));
        assertEquals("2", text(cam, R.id.count));
        assertEquals(View.GONE, cam.findViewById(R.id.unread).getVisibility());
        View door = row(list, 1);
        assertEquals("Door", text(door, R.id.name));
        assertEquals("1", text(door, R.id.unread));
        assertEquals(View.VISIBLE, door.findViewById(R.id.unread).getVisibility());
        // Not signed in to the cloud: the banner asks for it.
        TextView banner = (TextView) activity.findViewById(R.id.text_cloud_sync);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(activity.getString(R.string.cloud_storage_sync_not_login), banner.getText().toString());

        door.performClick();

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordingFileListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Door", next.getStringExtra("com.miladex.EXTRA_RECORDING_FOLDER"));
        assertEquals(0, next.getIntExtra("com.miladex.EXTRA_RECORDING_TYPE", -1));
        assertEquals(0, PrefsAccessTracker.getInstance().getAccessCount("Door"));
    }

    @Test
    public void aCallRecordingGetsItsDevicesFolder() throws Exception {
        video("Cam", "2024-05-01-10-00-00", 60);
        RecordingFolderListActivity activity = start();
        AppPrefs.setLastUsername("bob");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // As the call screen records: the engine writes the file that the app names.
        VieApplication.getInstance().startRecording("Tablet");
        String start = VideoEngine.get().getSent().get(VideoEngine.get().getSent().size() - 1);
        assertTrue(new File(start.substring("record_start ".length())).createNewFile());
        VieApplication.getInstance().stopRecording();

        waitFor("the device's folder", () -> activity.folderListFragment.adapter.items.contains("Tablet"));
        assertEquals(Arrays.asList("Tablet", "Cam"), activity.folderListFragment.adapter.items);
    }

    @Test
    public void deletingSelectedFoldersDeletesEveryFileOfThoseDevices() throws Exception {
        File cam1 = video("Cam", "2024-05-01-10-00-00", 60);
        File cam2 = video("Cam", "2024-05-02-10-00-00", 61);
        File door = video("Door", "2024-04-01-10-00-00", 5);
        File gate = video("Gate", "2024-03-01-10-00-00", 5);
        RecordingFolderListActivity activity = start();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        View bar = activity.findViewById(R.id.multi_actionbar);

        row(list, 0).performLongClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.upload).getVisibility());
        row(list, 2).performClick();
        assertEquals("2", ((TextView) bar.findViewById(R.id.count_tv)).getText().toString());
        clickBound(bar.findViewById(R.id.delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_bt).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(cam1.exists());
        assertFalse(cam2.exists());
        assertFalse(gate.exists());
        assertTrue(door.exists());
        assertEquals(VApplication.getFormattedString(R.string.recordings_deleted, 3), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(activity.folderListFragment.isSelectionMode());
        assertEquals(Arrays.asList("Door"), activity.folderListFragment.adapter.items);
    }

    @Test
    public void barButtonsPostTheirActionWithTheirBar() {
        RecordingFolderListActivity activity = start();
        MultiSelectionBar bar = (MultiSelectionBar) activity.findViewById(R.id.multi_actionbar);
        final MultiSelectionBar.ActionEvent[] seen = new MultiSelectionBar.ActionEvent[1];
        Object subscriber = new Object() {
            public void onEventMainThread(MultiSelectionBar.ActionEvent event) {
                seen[0] = event;
            }
        };
        EventBusHelper.register(subscriber);
        clickBound(bar.findViewById(R.id.cancel));
        assertEquals(0, seen[0].action);
        assertTrue(seen[0].bar == bar);
        clickBound(bar.findViewById(R.id.upload));
        assertEquals(2, seen[0].action);
        EventBusHelper.unregister(subscriber);
    }
}
