package com.miladex.storage;

import static com.miladex.login.LoginTestSupport.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.trackview.findphone.R;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.server.McloudOAuthServer;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.oAuth.ui.OAuthActivity;
import com.miladex.base.AppPrefs;
import com.miladex.event.EventBusHelper;
import com.miladex.storage.cloud.CloudStorageHelper;
import com.miladex.storage.event.CloudLoginEvent;
import com.miladex.storage.event.CloudTokenRefreshEvent;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Recordings on the China Mobile cloud (its SDK stand-in keeps the drive in a local folder; sign-in
 * goes to the OAuth server stand-in): the login page, uploads, the listing and its transfer states,
 * downloads, deletes, token refresh and logout, through the helper as a China build makes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChinaMobileCloudTest {
    private static final String ACCOUNT = "13800138000";

    private final List<Integer> logins = new ArrayList<>();
    private final List<Integer> refreshes = new ArrayList<>();
    private Application app;
    private Activity host;
    private McloudOAuthServer server;
    private CloudStorageHelper cloud;

    public void onEventMainThread(CloudLoginEvent e) {
        logins.add(e.getResult());
    }

    public void onEventMainThread(CloudTokenRefreshEvent e) {
        refreshes.add(e.getResult());
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new McloudOAuthServer().start();
        server.addApp(app.getString(R.string.mcloud_app_id), app.getString(R.string.mcloud_app_key));
        server.addAccount(ACCOUNT, "secret");
        // As CloudStorage2.startChinaSdk/getLocalStorage do on a China build; the SDK's server
        // addresses then point at the stand-in.
        CloudStorageHelper.initSdk(app);
        McloudSdk.getInstance().set("addr_oauth_portal", server.getPortalUrl());
        McloudSdk.getInstance().set("addr_rif_https", server.getBaseUrl());
        cloud = new CloudStorageHelper(new VideoStorageProvider());
        RecordingTestSupport.freshVideoFolder();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        EventBusHelper.register(this);
    }

    @After
    public void tearDown() {
        EventBusHelper.unregister(this);
        McloudSdk.getInstance().mCloudOAuthApi().oAuthClean();
        server.stop();
    }

    /** The login page that CloudStorageHelper.login opens. */
    private OAuthActivity openLoginPage() throws Exception {
        cloud.login(host);
        Intent[] started = new Intent[1];
        waitFor("the login page", () -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(OAuthActivity.class, started[0]).setup().get();
    }

    /**
     * The user signs in on the portal page; the WebView follows the portal's redirect back to the app.
     */
    private static void signIn(OAuthActivity page, String password) throws Exception {
        WebView web = page.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        URL portal = new URL(shadow.getLastLoadedUrl());
        HttpURLConnection form = (HttpURLConnection) new URL(portal, portal.getPath()).openConnection();
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            out.write((portal.getQuery() + "&account=" + ACCOUNT + "&password=" + password).getBytes(UTF_8));
        }
        String redirect = form.getHeaderField("Location");
        form.disconnect();
        shadow.getWebViewClient().onPageStarted(web, redirect, null);
    }

    private void login() throws Exception {
        signIn(openLoginPage(), "secret");
        waitFor("the video folder", () -> !TextUtils.isEmpty(AppPrefs.getDriveVideoRootId()));
    }

    @Test
    public void aRefusedLoginStaysLoggedOutAndALoginGivesAToken() throws Exception {
        OAuthActivity page = openLoginPage();
        signIn(page, "wrong");
        waitFor("the refusal", () -> logins.contains(2));
        assertTrue(page.isFinishing());
        assertEquals(0, CloudStorageHelper.getStorageType());

        // A page that outlived its listener (the process was recreated) just closes on the redirect.
        page = openLoginPage();
        org.robolectric.util.ReflectionHelpers.setStaticField(OAuthActivity.class, "mListener", null);
        signIn(page, "secret");
        assertTrue(page.isFinishing());

        login();
        assertEquals(1, CloudStorageHelper.getStorageType());
        assertTrue(server.isLive(McsConfig.get("user_token_oauth_access")));
        assertTrue(logins.contains(1));
        assertTrue(AppPrefs.isAutoUploadActive());
    }

    @Test
    public void aRecordingUploadsListsAndDownloadsAgain() throws Exception {
        login();
        File video = RecordingTestSupport.video("cam", "20261219-101500", 30);
        byte[] bytes = new byte[300_000];
        new Random(7).nextBytes(bytes);
        Files.write(video.toPath(), bytes);
        String name = video.getName();

        cloud.upload(name, 0);
        waitFor("the upload", () -> TransferStateStore.getState(name, 0) == 3);

        // A phone that has only the cloud copy: the listing shows it to download.
        assertTrue(video.delete());
        TransferStateStore.clearByType(0);
        cloud.listRecordings(AppPrefs.getDriveVideoRootId(), true);
        waitFor("the listing", () -> TransferStateStore.getState(name, 0) == 1);
        assertEquals(300_000, cloud.getCloudFile(name).getSize());

        cloud.downloadFile(name);
        waitFor("the download", () -> TransferStateStore.getState(name, 0) == 3);
        assertArrayEquals(bytes, Files.readAllBytes(video.toPath()));
    }

    @Test
    public void theCloudFileIsDeletedTheTokenRenewedAndLogoutEndsTheSession() throws Exception {
        login();
        File video = RecordingTestSupport.video("cam", "20261219-111500", 10);
        Files.write(video.toPath(), new byte[1000]);
        String name = video.getName();
        cloud.upload(name, 0);
        waitFor("the upload", () -> cloud.getCloudFile(name) != null);

        cloud.deleteFile(name);
        cloud.listRecordings(AppPrefs.getDriveVideoRootId(), true);
        waitFor("the listing without it", () -> cloud.getCloudFile(name) == null);

        String token = McsConfig.get("user_token_oauth_access");
        cloud.refreshToken(app, false);
        waitFor("the new token", () -> refreshes.contains(1));
        assertNotEquals(token, McsConfig.get("user_token_oauth_access"));
        assertTrue(server.isLive(McsConfig.get("user_token_oauth_access")));

        cloud.logout(app);
        assertEquals(0, CloudStorageHelper.getStorageType());
        assertNull(McsConfig.get("user_token_oauth_refresh"));
    }
}
