/*
 * Keeps a cache of other devices' documents from a remote document store, and keeps this device's
 * own document on the server in step with local settings. One shared instance indexes the same
 * parsed field objects by uid and by dname, and also keeps the last known copy of the own
 * document. downloadAllDevices fills these maps and then calls uploadIfDifferent, which rebuilds
 * the own document with buildOwnDoc and uploads it only when its fields changed. Every network
 * call goes through FirestoreClient. A successful upload or delete leads to a SignalManager
 * broadcast, and logout uploads a logout-status document before clearing the caches.
 */
package com.miladex.storage.cloud2;

import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miladex.analytics.Analytics;
import com.miladex.auth.NetworkMonitor;
import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.base.DeviceManager;
import com.miladex.base.VApplication;
import com.miladex.event.EventBusHelper;
import com.miladex.main.devices.Device;
import com.miladex.remote.DeviceConfigFragment;
import com.miladex.util.GeneralUtils;
import com.miladex.util.Logger2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChinaCloudManager {
    /**
     * Created lazily by the first getInstance call and never replaced afterwards.
     */
    private static ChinaCloudManager instance;

    private Gson gson = new Gson();

    /**
     * Both maps point to the same field objects for each remote device, and this device's own
     * document is kept out of them; during a full download the first document seen for a dname
     * wins.
     */
    Map<String, JSONObject> docsByDname      = new HashMap<String, JSONObject>(); // nickname/dname -> document
    Map<String, JSONObject> docsByUid        = new HashMap<String, JSONObject>(); // uid -> document
    /**
     * Last known own document, shaped as {"fields": {...}}, either parsed from the server or built
     * locally; uploadIfDifferent compares its fields against a fresh build.
     */
    HashMap<String, Object> ownDocFields     = new HashMap<String, Object>();
    Map<String, Device> devices              = new HashMap<String, Device>();

    /**
     * Set whenever a full listing arrives; while it is null, isStale reports stale.
     */
    Date lastDownloadTime;

    private boolean loggedIn;
    /**
     * Created in the constructor, so it posts to the looper of whichever thread first calls
     * getInstance.
     */
    Handler handler;

    /**
     * Counts retryUploadOnStart attempts, capped at 5; a successful upload resets it to 0.
     */
    int retryCount = 0;
    boolean ownDocUploaded = false;

    private ChinaCloudManager() {
        initState();
    }

    public static ChinaCloudManager getInstance() {
        if (instance == null) {
            instance = new ChinaCloudManager();
        }
        return instance;
    }

    private void initState() {
        loggedIn = false;
        handler = new Handler();
    }

    /**
     * Downloads right away only while the app is in the foreground; otherwise downloadIfStale
     * catches up later, because lastDownloadTime is still null.
     */
    public void onLoggedIn() {
        loggedIn = true;
        if (VApplication.getInstance().isForeground()) {
            downloadAllDevices();
        }
    }

    /**
     * Passes null fields and loggedIn false, so buildOwnDoc writes status "logout" and the
     * hw-token guard is skipped; the upload callback runs on success and on error, so the caches
     * are cleared either way.
     */
    public void logout(final CompletionCallback callback) {
        loggedIn = false;
        AppPrefs.setIdToken("");

        uploadOwnDocWithCallback(null, false, new CompletionCallback() {
            @Override
            public void onDone() {
                clearAll();

                if (callback != null) {
                    callback.onDone();
                }
            }
        });
    }

    public void retryUploadOnStart() {
        // Runs only while online, logged in with a hw token, and with the last upload not
        // confirmed; after 5 tries it stops until an upload succeeds and resets the count.
        if (NetworkMonitor.isConnected() && isReady() && !ownDocUploaded && retryCount < 5) {
            Logger2.logInfo("onServiceOnStart retry upload doc");
            retryCount++;
            uploadIfDifferent(ownDocFields);
        }
    }

    private boolean isReady() {
        return loggedIn && !TextUtils.isEmpty(AppPrefs.getHwToken());
    }

    public void downloadAllDevices() {
        Logger2.logInfo("ChinaCloudManager downloadAllDeviceFiles");

        // Clears before the request and again when the response arrives, so entries that
        // fetchDevice added in between are replaced by the full listing.
        clearAll();

        FirestoreClient.get(documentUrl(collectionName()), new DocumentCallback() {
            @Override
            public void onDocument(JSONObject object) {
                lastDownloadTime = Calendar.getInstance().getTime();
                clearDocs();
                JSONArray array = object.optJSONArray("documents");
                // A response without "documents" ends here without the own-document upload check.
                if (array == null) {
                    Analytics.trackError("CHINA_CLOUD_DOWNLOAD_ERROR");
                    return;
                }

                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject doc = array.getJSONObject(i);
                        String uid = doc.optString("name");
                        JSONObject fields = doc.optJSONObject("fields");
                        // Fields use typed wrappers, for example {"dname": {"stringValue": "x"}};
                        // if the wrapper is missing, the catch below skips this element.
                        String dname = fields.optJSONObject("dname").optString("stringValue");
                        if (org.apache.commons.lang3.StringUtils.isEmpty(dname)) {
                            Analytics.trackErrorWithParam("ERR_FIRESTORE", "No dname");
                            continue;
                        }

                        // The own document is recognised by its name matching the full unique id;
                        // it is converted to a plain map for comparison and is not indexed.
                        if (DeviceConfig.getFullUniqueId().equals(uid)) {
                            Type type = new TypeToken<HashMap<String, Object>>(){}.getType();
                            HashMap<String, Object> myfields = gson.fromJson(fields.toString(), type);
                            ownDocFields.put("fields", myfields);
                            continue;
                        }

                        // The uid is stored inside the fields object so that a lookup by dname can
                        // recover it, as deleteDeviceByName does.
                        fields.put("uid", uid);
                        // When a dname repeats, the later document is skipped entirely and is not
                        // indexed by uid either.
                        if (docsByDname.containsKey(dname)) {
                            continue;
                        }
                        docsByUid.put(uid, fields);
                        docsByDname.put(dname, fields);

                        EventBusHelper.postSticky(new FirestoreSync.DevicesChangedEvent());
                    } catch (Exception e) {
                        Analytics.trackError("JSON_PARSE_ERROR");
                    }
                }
                Logger2.logInfo("china cloud owndoc: %s", new JSONObject(ownDocFields).toString());
                // If no own document was listed, ownDocFields is empty and uploadIfDifferent
                // uploads a freshly built one.
                uploadIfDifferent(ownDocFields);
            }
        });
    }

    public void fetchDevice(final String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // Unlike the full download, this overwrites an existing entry with the same dname and does
        // not check for the own uid.
        FirestoreClient.get(documentUrl(devicePath(uid)), new DocumentCallback() {
            @Override
            public void onDocument(JSONObject object) {
                try {
                    JSONObject fields = object.optJSONObject("fields");
                    String dname = fields.optJSONObject("dname").optString("stringValue");
                    if (org.apache.commons.lang3.StringUtils.isEmpty(dname)) {
                        Analytics.trackErrorWithParam("ERR_FIRESTORE", "No dname");
                        return;
                    }
                    fields.put("uid", uid);
                    docsByUid.put(uid, fields);
                    docsByDname.put(dname, fields);

                    EventBusHelper.postSticky(new FirestoreSync.DevicesChangedEvent());
                } catch (Exception e) {
                    Analytics.trackError("JSON_PARSE_ERROR");
                }
            }
        });
    }

    public void deleteDevice(final String uid) {
        // The server delete and the local removal happen independently: the maps and the
        // DeviceIdEvent update at once, while the doc_delete broadcast waits for the server
        // response.
        FirestoreClient.delete(documentUrl(devicePath(uid)), new DocumentCallback() {
            @Override
            public void onDocument(JSONObject object) {
                Logger2.logInfo("china doc deleted %s", uid);
                scheduleDocDelete(uid);
            }
        });
        JSONObject doc = getDocByUid(uid);
        if (doc != null) {
            String dname = getStringField(doc, "dname");
            docsByDname.remove(dname);
            docsByUid.remove(uid);
        }
        EventBusHelper.postSticky(new DeviceConfigFragment.DeviceIdEvent(uid));
    }

    public void deleteDeviceByName(String dname) {
        JSONObject doc = getDocByDname(dname);
        if (doc != null) {
            String uid = doc.optString("uid");
            deleteDevice(uid);
        }
    }

    public void scheduleDocDelete(final String id) {
        // Broadcasts "devices/<id>" 2000 ms after the server confirms the delete.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SignalManager.getInstance().broadcastSignal("doc_delete", "devices/"+id);
            }
        }, 2000);
    }

    public void uploadOwnDoc(HashMap<String, Object> fields) {
        uploadOwnDocWithCallback(fields, true, null);
    }

    public interface CompletionCallback {
        void onDone();
    }

    /**
     * The loggedIn parameter hides the field of the same name and only chooses the status written
     * by buildOwnDoc.
     */
    public void uploadOwnDocWithCallback(HashMap<String, Object> fields,
                                         final boolean loggedIn,
                                         final CompletionCallback callback) {
        // without a hw token only the logout document is uploaded
        if (TextUtils.isEmpty(AppPrefs.getHwToken()) && loggedIn) {
            // A login upload without a hw token returns here, and the callback is not called.
            return;
        }

        // Only a locally built document replaces ownDocFields; when a caller supplies fields, they
        // are sent as given.
        if (fields == null || fields.isEmpty()) {
            fields = buildOwnDoc(loggedIn);
            ownDocFields = fields;
        }

        JSONObject body = new JSONObject(fields);

        // The own document lives at devices/<full unique id> under the account, and writes go
        // through FirestoreClient.post.
        FirestoreClient.post(documentUrl(devicePath(DeviceConfig.getFullUniqueId())),
                body, new DocumentCallback() {
                    @Override
                    public void onDocument(JSONObject object) {
                        retryCount = 0;
                        ownDocUploaded = true;
                        SignalManager.getInstance().broadcastSignal("doc_update",
                                "devices/" + DeviceConfig.getFullUniqueId());
                        if (callback != null) {
                            callback.onDone();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The callback still runs on error, so logout goes ahead even when the
                        // upload fails.
                        ownDocUploaded = false;
                        Analytics.trackErrorWithParam("ERR_FIRESTORE", "upload" + error.getMessage());
                        if (callback != null) {
                            callback.onDone();
                        }
                    }
                });
    }

    /**
     * Compares only the "fields" entries against a fresh login-status build; for example, a cached
     * own document with status "logout" differs and gets uploaded. Null or empty input always
     * uploads.
     */
    public void uploadIfDifferent(Map<String, Object> doc) {
        if (doc != null && !doc.isEmpty()) {
            HashMap<String, Object> newDoc = buildOwnDoc(true);
            boolean diff = !GeneralUtils.isSameMap((HashMap)doc.get("fields"), (HashMap)newDoc.get("fields"));
            if (diff) {
                Logger2.logInfo("ChinaCloudManager different data, upload");
                uploadOwnDoc(newDoc);
            } else {
                Logger2.logInfo("ChinaCloudManager same data, do not upload");
            }
        } else  {
            uploadOwnDoc((HashMap<String, Object>)null);
            Logger2.logInfo("ChinaCloudManager uploadIfDifferent own doc null");
        }
    }

    /**
     * Each field becomes {name: {type: value}}, and the result is wrapped as {"fields": fields}.
     */
    private HashMap<String, Object> buildOwnDoc(boolean loggedIn) {
        HashMap<String, Object> fields = new HashMap<String, Object>();

        putField(fields, "dname",   "stringValue",  AppPrefs.getLastNickname());
        putField(fields, "dtoken",  "stringValue",  AppPrefs.getHwToken());

        String ttype = DeviceConfig.isStBuild()?"hw_st":"hw_ws";
        putField(fields, "ttype", "stringValue", ttype);

        putField(fields, "status", "stringValue", loggedIn? "login" : "logout");
        // A missing stored token is only reported; the document is still built.
        if (AppPrefs.hasStoredToken() == false) {
            Analytics.trackErrorWithParam("ERR_FIRESTORE", "LOGIN_BUT_NO_TOKEN");
        }

        putField(fields, "cversion", "integerValue", 3518);

        // capabilities
        HashMap f1 = new HashMap<String, Object>();
        HashMap f2 = new HashMap<String, Object>();
        HashMap f3 = new HashMap<String, Object>();
        f1.put("stringValue", "buzz");
        f2.put("stringValue", "map");
        f3.put("stringValue", "alert");
        ArrayList f = new ArrayList<HashMap>();
        f.add(f1);
        f.add(f2);
        f.add(f3);
        HashMap cap = new HashMap<String, Object>();
        cap.put("values", f);
        putField(fields, "caps", "arrayValue", cap);

        putField(fields, "device", "stringValue", DeviceManager.getDeviceName());
        putField(fields, "os", "stringValue", "a");
        putField(fields, "client", "stringValue", DeviceConfig.getAppPackage());

        HashMap<String, Object> doc = new HashMap<String, Object>();
        doc.put("fields", fields);
        return doc;
    }

    private void putField(Map<String, Object> fields, String name, String fieldType, Object value) {
        HashMap fieldValue = new HashMap<String, Object>();
        fieldValue.put(fieldType, value);
        fields.put(name, fieldValue);
    }

    public void downloadIfStale() {
        if (loggedIn && isStale()) {
            downloadAllDevices();
        }
    }

    private boolean isStale() {
        // 300000 ms is 5 minutes since the last full listing.
        return lastDownloadTime == null ||
                System.currentTimeMillis() - lastDownloadTime.getTime() > 300000;
    }

    public Collection<JSONObject> getAllDocs() {
        // Returns the live values view of the uid map, so it reflects later downloads and clears.
        return docsByUid.values();
    }

    /**
     * Every path is scoped to the account of the last stored email.
     */
    private String documentUrl(String path) {
        return String.format("%s/users/%s/%s",
                "https://cloud-api.example/api/documents", AppPrefs.getLastEmail(), path);
    }

    private String devicePath(String docId) {
        return String.format("%s/%s", collectionName(), docId);
    }

    private String collectionName() {
        return "devices";
    }

    public void clearAll() {
        clearDocs();
        clearDevices();
    }

    public void clearDocs() {
        docsByDname.clear();
        docsByUid.clear();
        ownDocFields.clear();
    }

    public void clearDevices() {
        devices.clear();
    }

    public void putDevice(Device device) {
        // Devices are keyed by their model, and getDevice looks them up by that same key.
        devices.put(device.model, device);
    }

    public Device getDevice(String devId) {
        return devices.get(devId);
    }

    /**
     * Expects a status wrapper to be present; true only when its stringValue is exactly "logout".
     */
    public boolean isLoggedOut(JSONObject doc) {
        JSONObject status = doc.optJSONObject("status");
        return "logout".equals(status.optString("stringValue"));
    }

    public JSONObject getDocByDname(String dname) {
        return docsByDname.get(dname);
    }

    public JSONObject getDocByUid(String uid) {
        return docsByUid.get(uid);
    }

    public String getDtoken(String uid) {
        JSONObject doc = getDocByUid(uid);
        // Returns null for an unknown uid.
        return (doc == null)? null : doc.optJSONObject("dtoken").optString("stringValue");
    }

    public String getStringField(JSONObject doc, String name) {
        // Returns "" when the document is null, lacks the field, or the field has no stringValue;
        // for example {"dname": {"integerValue": 1}} gives "".
        return doc != null && doc.has(name)?
                (doc.optJSONObject(name).has("stringValue")? doc.optJSONObject(name).optString("stringValue") : "") : "";
    }

    public String getStringFieldByDname(String dname, String name) {
        JSONObject doc = docsByDname.get(dname);
        return getStringField(doc, name);
    }

    public String getTtype(String uid) {
        JSONObject doc = getDocByUid(uid);
        // Falls back to "hw_ws" when the uid is not cached.
        return doc == null? "hw_ws" : doc.optJSONObject("ttype").optString("stringValue");
    }
}
