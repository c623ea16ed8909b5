package com.miladex.storage;

import static com.miladex.storage.RecordingTestSupport.clickBound;
import static com.miladex.storage.RecordingTestSupport.row;
import static com.miladex.storage.RecordingTestSupport.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.base.RecordingManager;
import com.miladex.base.VApplication;
import com.miladex.model.Recording;
import com.miladex.recording.RecordingStorage;

import java.io.File;
import java.util.Collections;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The file list screen (RecordingFileListActivity) over the video files of one folder.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingFileListTest {
    private ActivityController<RecordingFileListActivity> controller;

    @Before
    public void setUp() {
        RecordingTestSupport.freshVideoFolder();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private RecordingFileListActivity start(String folder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordingFileListActivity.class)
                .putExtra("com.miladex.EXTRA_RECORDING_FOLDER", folder)
                .putExtra("com.miladex.EXTRA_RECORDING_TYPE", 0);
        controller = Robolectric.buildActivity(RecordingFileListActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_header)
                .findViewById(R.id.title_tv)).getText().toString();
    }

    @Test
    public void titleCountsFilesAndPreviewPlaysTheMp4ThroughTheFileProvider() throws Exception {
        video("Cam", "2024-05-01-10-00-00", 60);
        File newest = video("Cam", "2024-05-02-10-00-00", 75);
        video("Door", "2024-05-03-10-00-00", 5);
        RecordingFileListActivity activity = start("Cam");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);

        assertEquals("Cam (2)", activity.getSupportActionBar().getTitle().toString());
        View first = row(list, 0);
        assertEquals("01:15", ((TextView) first.findViewById(R.id.text_r1)).getText().toString());
        first.findViewById(R.id.preview).performClick();

        Intent play = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertEquals("content", play.getData().getScheme());
        assertEquals("cn.trackview.findphone.provider", play.getData().getAuthority());
        assertTrue(play.getData().getPath().endsWith("/" + newest.getName()));
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void shareSendsTheLocalVideoThroughTheFileProvider() throws Exception {
        File video = video("Cam", "2024-05-01-10-00-00", 60);
        RecordingFileListActivity activity = start("Cam");
        row((RecyclerView) activity.findViewById(R.id.list), 0).findViewById(R.id.share).performClick();

        Intent send = Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        android.net.Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("cn.trackview.findphone.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/" + video.getName()));
    }

    @Test
    public void backLeavesSelectionBeforeClosing() throws Exception {
        video("Cam", "2024-05-01-10-00-00", 60);
        RecordingFileListActivity activity = start("Cam");
        row((RecyclerView) activity.findViewById(R.id.list), 0).performLongClick();
        assertTrue(activity.fileFragment.isSelectionMode());

        activity.onBackPressed();
        assertFalse(activity.fileFragment.isSelectionMode());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteSelectedRemovesTheFilesAndTheRows() throws Exception {
        File a = video("Cam", "2024-05-01-10-00-00", 60);
        File b = video("Cam", "2024-05-02-10-00-00", 61);
        File c = video("Cam", "2024-05-03-10-00-00", 62);
        RecordingFileListActivity activity = start("Cam");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        row(list, 0).performLongClick();
        row(list, 2).performClick();
        clickBound(activity.findViewById(R.id.delete));
        assertEquals(VApplication.getFormattedString(R.string.delete_recording_title, "2"), dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_bt).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(c.exists());
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertEquals(VApplication.getFormattedString(R.string.recordings_deleted, 2), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(b.getName()), activity.fileFragment.adapter.items);
        assertEquals("Cam (1)", activity.getSupportActionBar().getTitle().toString());
        assertFalse(activity.fileFragment.isSelectionMode());
    }

    @Test
    public void uploadAsksFirstWithoutNetworkOrOnMobileData() throws Exception {
        video("Cam", "2024-05-01-10-00-00", 60);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        RecordingFileListActivity activity = start("Cam");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        View upload = activity.findViewById(R.id.upload);

        row(list, 0).performLongClick();
        clickBound(upload);
        assertEquals(activity.getString(R.string.upload_no_network_dialog_title), dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_bt).performClick();
        assertTrue(activity.fileFragment.isSelectionMode());

        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        clickBound(upload);
        assertEquals(activity.getString(R.string.upload_use_mobile_data_dialog_title), dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_bt).performClick();
        assertFalse(activity.fileFragment.isSelectionMode());
    }

    @Test
    public void remoteOnlyFileAsksForStorageBeforeDownloadAndCannotBeShared() {
        String name = "bob_Cam_2024-05-04-10-00-00_30.mp4";
        RecordingManager.getInstance().addRecordings(Collections.singletonList(new Recording(null,
                RecordingStorage.getStoreDirPath() + "/" + name, "bob", "Cam", 0, 30L,
                new java.util.Date(), new java.util.Date(), 10L, 3)));
        TransferStateStore.setState(name, 1, 0);
        RecordingFileListActivity activity = start("Cam");
        View first = row((RecyclerView) activity.findViewById(R.id.list), 0);
        first.findViewById(R.id.preview).performClick();

        assertEquals(2, Shadows.shadowOf(activity).getLastRequestedPermission().requestCode & 0xffff);
        activity.fileFragment.onRequestPermissionsResult(2,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_request_title), dialogTitle());

        // Nor can it be shared yet: an alert says so.
        first.findViewById(R.id.share).performClick();
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.content_container);
        TextView message = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.share_alert_title), message.getText().toString());
    }
}
