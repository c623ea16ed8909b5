package com.miladex.storage;

import static com.miladex.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cloudserver.CloudServer;

import com.googleapis.oauth2.SignInServer;
import com.miladex.base.AppPrefs;
import com.miladex.base.RecordingManager;
import com.miladex.base.RemoteCommand;
import com.miladex.base.Session;
import com.miladex.login.LoginTestSupport;
import com.miladex.login.NicknameUtil;
import com.miladex.main.MainActivity;
import com.miladex.main.MainTestSupport;
import com.miladex.model.DaoHelper;
import com.miladex.service.PushTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Recordings on Google Drive (its stand-in): the app's folder, chunked uploads, the listing and its
 * transfer states, ranged downloads, the Wi-Fi rule of automatic uploads, and a token the server
 * refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveSyncTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SignInServer signIn;
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        signIn = LoginTestSupport.startSignInServer("ann@example.com", "Ann", "Lee");
        LoginTestSupport.signIn(signIn, "ann@example.com");
        cloud = CloudTestSupport.startCloud(signIn, folder.getRoot());
        RecordingTestSupport.freshVideoFolder();
        // The auto-upload switch, then the start of the main screen's services.
        AppPrefs.setAutoUploadActive(true);
        CloudStorage2.refresh(true);
        waitFor("the video folder", () -> !TextUtils.isEmpty(AppPrefs.getDriveVideoRootId()));
    }

    @After
    public void tearDown() {
        CloudStorage2.detach(RuntimeEnvironment.getApplication());
        cloud.stop();
        signIn.stop();
    }

    private static byte[] recording(File file, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        return bytes;
    }

    @Test
    public void aRecordingUploadsInChunksListsAndDownloadsAgain() throws Exception {
        File video = RecordingTestSupport.video("cam", "20261219-101500", 30);
        byte[] bytes = recording(video, 5_000_000);
        String name = video.getName();

        assertTrue(RecordingManager.getInstance().upload(name, 0));
        waitFor("the upload", () -> TransferStateStore.getState(name, 0) == 3);

        // On a phone that has only the cloud copy, the listing shows it to download.
        assertTrue(video.delete());
        TransferStateStore.clearByType(0);
        CloudStorage2.getLocalStorage().listRecordings(AppPrefs.getDriveVideoRootId(), true);
        waitFor("the listing", () -> TransferStateStore.getState(name, 0) == 1);
        assertEquals(5_000_000, RecordingManager.getInstance().getCloudFile(name).getSize());

        RecordingManager.getInstance().downloadFile(name);
        waitFor("the download", () -> TransferStateStore.getState(name, 0) == 3);
        assertArrayEquals(bytes, Files.readAllBytes(video.toPath()));
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void anAutomaticUploadWaitsForWifiAndLeavingTheCloudForgetsItsCopies() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        File video = RecordingTestSupport.video("cam", "20261219-121500", 10);
        recording(video, 1000);
        String name = video.getName();

        CloudStorage2.getLocalStorage().upload(name, 1);
        assertTrue(DaoHelper.get().getRecordingsByTypeAndStatus(0, 2).stream().anyMatch(r -> r.getFilename().endsWith(name)));

        network(ConnectivityManager.TYPE_WIFI);
        waitFor("the upload on Wi-Fi", () -> TransferStateStore.getState(name, 0) == 3);

        // The auto-upload switch turned off.
        CloudStorage2.disconnect(RuntimeEnvironment.getApplication());
        assertNull(RecordingManager.getInstance().getCloudFile(name));
        // It shows as a local file again.
        assertEquals(0, TransferStateStore.getState(name, 0));
    }

    @Test
    public void aRefusedTokenIsRenewedAndThePendingUploadGoesOn() throws Exception {
        File video = RecordingTestSupport.video("cam", "20261219-111500", 10);
        recording(video, 1000);
        String name = video.getName();
        AppPrefs.setGoogleToken("ya29.no-longer-valid");

        assertTrue(RecordingManager.getInstance().upload(name, 0));
        waitFor("a new token", () -> !"ya29.no-longer-valid".equals(AppPrefs.getOauthToken()));
        // The refused upload waits as pending.
        waitFor("the refused upload", () -> DaoHelper.get().getRecordingsByTypeAndStatus(0, 2).stream()
                .anyMatch(r -> r.getFilename().endsWith(name)));
        assertEquals(0, TransferStateStore.getState(name, 0));

        CloudStorage2.refresh(false);
        waitFor("the upload", () -> TransferStateStore.getState(name, 0) == 3);
    }

    @Test
    public void aNewRecordingIsAnnouncedToTheOtherPhonesAndAnotherPhonesMakesTheListSync() throws Exception {
        Session.markGuideShown();
        PushTestSupport.installPlayServices();
        MainActivity main = MainTestSupport.openMain(null).get();
        PushTestSupport.runRegistration();
        MainTestSupport.showTab(main, MainActivity.TAB_RECORDINGS);
        // Another phone's recording in the account's Drive: here one uploaded whose copy is gone.
        File video = RecordingTestSupport.video("cam", "20261219-131500", 10);
        recording(video, 1000);
        String name = video.getName();
        assertTrue(RecordingManager.getInstance().upload(name, 0));
        waitFor("the upload", () -> TransferStateStore.getState(name, 0) == 3);
        String announced = "new_recording::" + NicknameUtil.getNickname() + "::";
        waitFor("the announcement", () -> cloud.messagesFor(PushTestSupport.topic()).stream().anyMatch(m -> m.startsWith(announced)));
        assertTrue(video.delete());
        TransferStateStore.clearByType(0);

        // This phone leaves its own announcements out; another phone's makes the list sync.
        PushTestSupport.push(cloud, PushTestSupport.topic(), "new_recording::cam::" + name, RemoteCommand.getJid());
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(-1, TransferStateStore.getState(name, 0));
        PushTestSupport.push(cloud, "new_recording::cam::" + name);
        waitFor("the listing", () -> TransferStateStore.getState(name, 0) == 1);
    }
}
