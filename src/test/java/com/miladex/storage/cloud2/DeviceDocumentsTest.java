package com.miladex.storage.cloud2;

import static com.miladex.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import cloudserver.CloudServer;

import com.googleapis.oauth2.SignInServer;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.SetOptions;
import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.remote.DeviceConfigFragment;
import com.miladex.event.EventBusHelper;
import com.miladex.storage.CloudTestSupport;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device documents on the app's document server (China edition) and in Firestore, through their
 * stand-ins: each phone keeps its own document there, reads the others' and signals them.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDocumentsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SignInServer signIn;
    private CloudServer cloud;
    private final ChinaCloudManager docs = ChinaCloudManager.getInstance();
    private final String[] deleted = new String[1];

    private final Object deleteListener = new EventBusHelper.Subscriber() {
        public void onEvent(DeviceConfigFragment.DeviceIdEvent e) {
            deleted[0] = "seen";
        }
    };

    @Before
    public void setUp() throws Exception {
        signIn = new SignInServer().start();
        cloud = CloudTestSupport.startCloud(signIn, folder.getRoot());
        cloud.addAccount("dora@example.com", "pw");
        AppPrefs.setLastEmail("dora@example.com");
        AppPrefs.setLastPassword("pw");
    }

    @After
    public void tearDown() {
        EventBusHelper.unregister(deleteListener);
        docs.clearAll();
        cloud.stop();
        signIn.stop();
    }

    /**
     * This process as the phone with the id and nickname, logged in, with the push token its push
     * service stored.
     */
    private void phone(String id, String nickname) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
        AppPrefs.savePrefString("PREF_LAST_NICKNAME", nickname);
        AppPrefs.savePrefString("PREF_HW_TOKEN", "push-" + id);
        docs.clearAll();
        docs.onLoggedIn();
    }

    /** Reads all documents, as coming to the foreground does once they are stale. */
    private void download() throws Exception {
        docs.lastDownloadTime = null;
        docs.downloadIfStale();
        waitFor("the documents", () -> docs.lastDownloadTime != null);
    }

    private File ownDocument(String id) {
        return new File(folder.getRoot(), "documents/dora%40example.com/devices/" + id + ".json");
    }

    @Test
    public void eachPhoneListsTheOthersAndUploadsItsOwnOnlyWhenItChanged() throws Exception {
        phone("phone-b", "Kitchen");
        download();
        waitFor("Kitchen's document", () -> ownDocument("phone-b").exists());

        phone("phone-a", "Hall");
        download();
        assertEquals("phone-b", docs.getDocByDname("Kitchen").optString("uid"));
        assertEquals("push-phone-b", docs.getDtoken("phone-b"));
        assertNull(docs.getDocByDname("Hall"));
        waitFor("Hall's document", () -> ownDocument("phone-a").exists());

        long written = ownDocument("phone-a").lastModified();
        download();
        // An upload would follow the reading at once.
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(written, ownDocument("phone-a").lastModified());

        AppPrefs.savePrefString("PREF_LAST_NICKNAME", "Hallway");
        download();
        waitFor("the new name", () -> new String(java.nio.file.Files.readAllBytes(ownDocument("phone-a").toPath()))
                .contains("Hallway"));
        assertNotEquals(written, ownDocument("phone-a").lastModified());

        EventBusHelper.register(deleteListener);
        docs.deleteDevice("phone-b");
        assertEquals("seen", deleted[0]);
        assertNull(docs.getDocByDname("Kitchen"));
        waitFor("the deleted document", () -> !ownDocument("phone-b").exists());

        // Logging out leaves the document marked, for the others to leave this phone out.
        boolean[] loggedOut = new boolean[1];
        docs.logout(() -> loggedOut[0] = true);
        waitFor("the logout", () -> loggedOut[0]);
        assertTrue(new String(java.nio.file.Files.readAllBytes(ownDocument("phone-a").toPath())).contains("\"logout\""));
    }

    @Test
    public void aRefusedPasswordReadsAndWritesNothing() throws Exception {
        phone("phone-b", "Kitchen");
        download();
        waitFor("Kitchen's document", () -> ownDocument("phone-b").exists());

        phone("phone-a", "Hall");
        AppPrefs.setLastPassword("wrong");
        docs.lastDownloadTime = null;
        docs.downloadIfStale();
        Thread.sleep(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(docs.lastDownloadTime);
        assertTrue(docs.getAllDocs().isEmpty());
        assertTrue(!ownDocument("phone-a").exists());

        // A logout whose document is refused still ends.
        boolean[] loggedOut = new boolean[1];
        docs.logout(() -> loggedOut[0] = true);
        waitFor("the logout", () -> loggedOut[0]);
    }

    private static Map<String, Object> phoneDocument(String dname, String pushToken) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("dname", dname);
        fields.put("dtoken", pushToken);
        fields.put("status", "login");
        return fields;
    }

    @Test
    public void aSignalReachesEachOtherPhoneAndOneThePushServiceForgotLosesItsDocument() throws Exception {
        cloud.registerPushToken("push-kitchen");
        AppPrefs.savePrefString("PREF_HW_TOKEN", "push-self");
        AppPrefs.setIdToken("id-token");
        FirestoreSync sync = FirestoreSync.getInstance();
        sync.stopListening();
        sync.signInWithToken();
        CollectionReference devices = FirebaseFirestore.getInstance().collection("users/dora@example.com/devices");
        devices.document("phone-b").set(phoneDocument("Kitchen", "push-kitchen"), SetOptions.merge());
        devices.document("phone-c").set(phoneDocument("Attic", "push-gone"), SetOptions.merge());
        // As coming to the foreground does.
        sync.startListening();
        try {
            // This phone's document is new: the others are told.
            waitFor("the signal", () -> !cloud.messagesFor("push-kitchen").isEmpty());
            String signal = cloud.messagesFor("push-kitchen").get(0);
            assertTrue(signal, signal.startsWith("signaling::") && signal.contains("doc_update"));
            waitFor("the forgotten phone's document to go", () -> sync.getDocByDname("Attic") == null);
            assertEquals("phone-b", sync.getDocByDname("Kitchen").getId());
            // This phone's document carries its push token, so the others can signal it too.
            String[] ownToken = new String[1];
            ListenerRegistration reading = devices.addSnapshotListener((snapshot, error) -> {
                for (DocumentSnapshot doc : snapshot.getDocuments()) {
                    if (doc.getId().equals(DeviceConfig.getFullUniqueId())) {
                        ownToken[0] = doc.getString("dtoken");
                    }
                }
            });
            waitFor("this phone's push token", () -> "push-self".equals(ownToken[0]));
            reading.remove();
        } finally {
            sync.stopListening();
            devices.document("phone-b").delete();
            devices.document("phone-c").delete();
            devices.document(DeviceConfig.getFullUniqueId()).delete();
        }
    }
}
