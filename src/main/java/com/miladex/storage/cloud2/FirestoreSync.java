package com.miladex.storage.cloud2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.miladex.analytics.Analytics;
import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.base.DeviceManager;
import com.miladex.base.VApplication;
import com.miladex.event.EventBusHelper;
import com.miladex.geofencing.GeofenceManager;
import com.miladex.main.devices.Device;
import com.miladex.util.Logger2;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Device documents of the account in Firestore, at users/&lt;email&gt;/devices/&lt;uid&gt;: the
 * non-China twin of ChinaCloudManager. Signs in to Firebase with the Google id token, listens to
 * the collection while the app is in the foreground, keeps the other devices' documents by uid and
 * by dname (nickname), and keeps this device's own document up to date.
 */
public class FirestoreSync {
    private static FirestoreSync instance;

    private final FirebaseAuth auth = FirebaseAuth.getInstance();
    private final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Map<String, DocumentSnapshot> docsByDname = new HashMap<String, DocumentSnapshot>();
    private final Map<String, DocumentSnapshot> docsByUid = new HashMap<String, DocumentSnapshot>();
    private final Map<String, Device> devices = new HashMap<String, Device>();
    private DocumentSnapshot ownDoc;

    private ListenerRegistration registration;
    private boolean listenWanted = false;

    /**
     * Posted sticky whenever the documents of the other devices changed.
     */
    public static class DevicesChangedEvent {
        public DevicesChangedEvent() {
        }
    }

    private FirestoreSync() {
        auth.addAuthStateListener(new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                if (firebaseAuth.getCurrentUser() != null) {
                    Logger2.logInfo("firestore signed in %s", firebaseAuth.getCurrentUser().getUid());
                    if (listenWanted || VApplication.getInstance().isForeground()) {
                        startListening();
                    }
                }
            }
        });
    }

    public static synchronized FirestoreSync getInstance() {
        if (instance == null) {
            instance = new FirestoreSync();
        }
        return instance;
    }

    /**
     * Signs in to Firebase with the Google id token of the login; listening starts once signed in
     * while the app is in the foreground.
     */
    public void signInWithToken() {
        String idToken = AppPrefs.getActiveToken();
        if (TextUtils.isEmpty(idToken)) {
            Analytics.trackErrorWithParam("ERR_FIRESTORE", "NO_ID_TOKEN");
            return;
        }
        auth.signInWithCredential(GoogleAuthProvider.getCredential(idToken, null));
    }

    /**
     * Listens to the device documents (called when the app comes to the foreground). Without a
     * Firebase user it signs in first and listens afterwards.
     */
    public void startListening() {
        listenWanted = true;
        if (registration != null || TextUtils.isEmpty(AppPrefs.getLastEmail())) {
            return;
        }
        if (auth.getCurrentUser() == null) {
            signInWithToken();
            return;
        }
        Logger2.logInfo("firestore startListening");
        registration = devices().addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot snapshot, FirebaseFirestoreException error) {
                if (error != null) {
                    Analytics.trackErrorWithParam("ERR_FIRESTORE", "listen " + error.getMessage());
                    return;
                }
                onDocuments(snapshot.getDocuments());
            }
        });
    }

    /**
     * Stops listening (called when the app goes to the background); the documents stay known.
     */
    public void stopListening() {
        listenWanted = false;
        if (registration != null) {
            registration.remove();
            registration = null;
            Logger2.logInfo("firestore stopListening");
        }
    }

    /**
     * Reads the device documents once and logs them (debug screen).
     */
    public void readDevices() {
        if (TextUtils.isEmpty(AppPrefs.getLastEmail())) {
            Logger2.logInfo("firestore readDevices: no account");
            return;
        }
        final ListenerRegistration[] once = new ListenerRegistration[1];
        once[0] = devices().addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot snapshot, FirebaseFirestoreException error) {
                if (error != null) {
                    Logger2.logInfo("firestore readDevices failed: %s", error.getMessage());
                } else {
                    Logger2.logInfo("firestore readDevices: %d documents", snapshot.getDocuments().size());
                    for (DocumentSnapshot doc : snapshot.getDocuments()) {
                        Logger2.logInfo("firestore doc %s: %s", doc.getId(), doc.getData());
                    }
                }
                if (once[0] != null) {
                    once[0].remove();
                }
            }
        });
    }

    /**
     * Deletes a device's document (e.g. one whose push token is no longer registered) and, after
     * 2 s, tells the other devices.
     */
    public void deleteDevice(final String uid) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(AppPrefs.getLastEmail())) {
            return;
        }
        devices().document(uid).delete();
        DocumentSnapshot doc = docsByUid.remove(uid);
        if (doc != null) {
            docsByDname.remove(doc.getString("dname"));
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SignalManager.getInstance().broadcastSignal("doc_delete", "devices/" + uid);
            }
        }, 2000);
        EventBusHelper.postSticky(new DevicesChangedEvent());
    }

    /**
     * The places of this device (encrypted, as in AppPrefs.getPlaces), as other devices left them
     * in its document; "" when none.
     */
    public String getPlacesStr() {
        String places = ownDoc == null ? null : ownDoc.getString("places");
        return places == null ? "" : places;
    }

    /**
     * Whether the device with this dname has geofencing on.
     */
    public boolean isFenceOn(String dname) {
        return "on".equals(getDocField(dname, "fence"));
    }

    /**
     * A string field of the device with this dname; "" when unknown.
     */
    public String getDocField(String dname, String field) {
        DocumentSnapshot doc = getDocByDname(dname);
        String value = doc == null ? null : doc.getString(field);
        return value == null ? "" : value;
    }

    public DocumentSnapshot getDocByDname(String dname) {
        return docsByDname.get(dname);
    }

    /**
     * A number field; -1 when the document or the field is missing.
     */
    public Long getLongField(DocumentSnapshot doc, String field) {
        Long value = doc == null ? null : doc.getLong(field);
        return value == null ? -1L : value;
    }

    /**
     * A boolean field; false when the document or the field is missing.
     */
    public boolean getBoolField(DocumentSnapshot doc, String field) {
        Boolean value = doc == null ? null : doc.getBoolean(field);
        return value != null && value;
    }

    /**
     * The documents of the other devices.
     */
    public Collection<DocumentSnapshot> getAllDocs() {
        return docsByUid.values();
    }

    public boolean isLogoutDoc(DocumentSnapshot doc) {
        return "logout".equals(doc.getString("status"));
    }

    public void clearDevices() {
        devices.clear();
    }

    /**
     * Keeps a device made from a document, by its model (the dname).
     */
    public void putDevice(Device device) {
        devices.put(device.model, device);
    }

    private CollectionReference devices() {
        return firestore.collection("users/" + AppPrefs.getLastEmail() + "/devices");
    }

    private void onDocuments(List<DocumentSnapshot> docs) {
        String oldPlaces = getPlacesStr();
        docsByDname.clear();
        docsByUid.clear();
        ownDoc = null;
        String ownUid = DeviceConfig.getFullUniqueId();
        for (DocumentSnapshot doc : docs) {
            if (ownUid.equals(doc.getId())) {
                ownDoc = doc;
                continue;
            }
            String dname = doc.getString("dname");
            if (TextUtils.isEmpty(dname)) {
                Analytics.trackErrorWithParam("ERR_FIRESTORE", "No dname");
                continue;
            }
            // The first document of a dname wins, as on China builds.
            if (docsByDname.containsKey(dname)) {
                continue;
            }
            docsByUid.put(doc.getId(), doc);
            docsByDname.put(dname, doc);
        }
        EventBusHelper.postSticky(new DevicesChangedEvent());
        // Another device edited this device's places: they are merged and the fences follow.
        if (!getPlacesStr().equals(oldPlaces)) {
            GeofenceManager.getInstance().cloudUpdate(true);
        }
        uploadIfDifferent();
    }

    /**
     * Writes this device's fields when the stored document lacks them or holds other values;
     * fields written by others (such as places) are kept.
     */
    private void uploadIfDifferent() {
        Map<String, Object> fields = buildOwnDoc();
        if (ownDoc != null && sameFields(ownDoc.getData(), fields)) {
            return;
        }
        Logger2.logInfo("firestore own doc changed, upload");
        devices().document(DeviceConfig.getFullUniqueId()).set(fields, SetOptions.merge());
        SignalManager.getInstance().broadcastSignal("doc_update", "devices/" + DeviceConfig.getFullUniqueId());
    }

    private static boolean sameFields(Map<String, Object> stored, Map<String, Object> fields) {
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            Object old = stored.get(e.getKey());
            if (old == null ? e.getValue() != null : !old.equals(e.getValue())) {
                return false;
            }
        }
        return true;
    }

    private Map<String, Object> buildOwnDoc() {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("dname", AppPrefs.getLastNickname());
        fields.put("dtoken", AppPrefs.getHwToken());
        fields.put("status", "login");
        if (!AppPrefs.hasStoredToken()) {
            Analytics.trackErrorWithParam("ERR_FIRESTORE", "LOGIN_BUT_NO_TOKEN");
        }
        fields.put("cversion", (long) VApplication.getBuildNumber());
        fields.put("caps", Arrays.asList("buzz", "map", "alert"));
        fields.put("fence", DeviceConfig.isGeofenceSupported() ? "on" : "off");
        fields.put("device", DeviceManager.getDeviceName());
        fields.put("os", "a");
        fields.put("client", DeviceConfig.getAppPackage());
        return fields;
    }
}
