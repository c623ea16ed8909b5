/*
 * Keeps a provider's recordings in step with a folder in the Google Drive v3 files API, using
 * Volley requests built by a DriveRequests factory. Setup starts at checkRootFolder, which finds
 * or creates the account folder; once an id is known, setRootFolder lists its recordings and
 * restarts pending uploads, and a failed check is retried on the main looper after ten minutes.
 * Uploads use resumable sessions: fileIds maps each local name to "init" or a session URL, and 308
 * replies carry a Range header from which the next chunk is sent. Downloads append chunks to a
 * local file until its length equals the cloud size.
 */
package com.miladex.storage.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miladex.analytics.Analytics;
import com.miladex.auth.ByteArrayRequest;
import com.miladex.auth.LocationRequest2;
import com.miladex.auth.NetworkMonitor;
import com.miladex.auth.RequestHelper;
import com.miladex.base.AppPrefs;
import com.miladex.event.EventBusHelper;
import com.miladex.map.RecordingFileManager;
import com.miladex.map.locationhistory.LocationHistoryHelper;
import com.miladex.model.DaoHelper;
import com.miladex.model.Recording;
import com.miladex.storage.CloudRequests2;
import com.miladex.storage.CloudRecordingStore;
import com.miladex.storage.CloudStorageBase;
import com.miladex.storage.DriveRequests;
import com.miladex.storage.ErrorInfo;
import com.miladex.storage.VideoStorageProvider;
import com.miladex.storage.cloud3.GsonRequest;
import com.miladex.storage.cloud3.PriorityGsonRequest;
import com.miladex.storage.event.CloudMakeDirEvent;
import com.miladex.storage.model.CloudFile;
import com.miladex.storage.model.CloudFileList;
import com.miladex.util.CrashReporter;
import com.miladex.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shares fileStates and storageProvider with CloudStorageBase; fileIds and the retry handler
 * belong to this class alone.
 */
public class DriveStorage extends CloudStorageBase {

    /**
     * Maps a local file name to "init" while a session is being opened, or to the session URL once
     * known; entries are removed on upload success and all cleared by clearAll.
     */
    Map<String, String> fileIds = new ConcurrentHashMap<String, String>();
    /**
     * Main-looper handler, used here only to post and cancel rootRetry.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    DriveRequests requestFactory;
    /**
     * Filled by setAuthHeader with a bearer Authorization value built from the stored OAuth token.
     */
    private Map<String, String> headers = new HashMap<String, String>();

    /**
     * The request factory is built once from the provider's Drive folder id, so a later change to
     * that id is not seen by this instance.
     */
    public DriveStorage(CloudRecordingStore csp) {
        this.storageProvider = csp;
        requestFactory = new DriveRequests(
                storageProvider.getDriveFolderId());
    }

    @Override
    public void start() {
        // Without a stored OAuth token nothing is set up and no request is sent.
        if (!TextUtils.isEmpty(AppPrefs.getOauthToken())) {
            setAuthHeader();
            checkRootFolder();
        }
    }

    @Override
    public void makeDir(final String rootFolderId, final String folderName) {
        Response.Listener l = new Response.Listener<CloudFile>() {
            @Override
            public void onResponse(CloudFile cloudFile) {
                if (cloudFile == null) {
                    Logger2.logDebug("Cloud", "makeDir " + folderName
                            + " response null !!!");
                    // An empty reply schedules a new root check in ten minutes; the error listener
                    // below posts the same failure event but schedules no retry.
                    scheduleRetry();
                    EventBusHelper.post(new CloudMakeDirEvent(2, rootFolderId, folderName));
                } else {
                    Logger2.logDebug("Cloud", "makeDir " + folderName
                            + " succeed !!!");
                    Logger2.logAnalytics("Created folder %s", folderName);
                    // The new folder's id goes through updateRootFolder, which lists it and
                    // restarts pending uploads unless it already matches the sync token.
                    updateRootFolder(cloudFile.getId());
                    EventBusHelper.post(new CloudMakeDirEvent(1, rootFolderId, folderName));
                }
            }
        };
        CloudRequests2.CreateFolderRequest errorListener = new CloudRequests2.CreateFolderRequest() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                Logger2.logDebug("Cloud", "makeDir " + folderName
                        + " error !!!");
                EventBusHelper.post(new CloudMakeDirEvent(2, rootFolderId, folderName));
            }
        };

        Logger2.logDebug("Cloud", "makeDir " + folderName
                + " start !!!");
        GsonRequest req = requestFactory.createFolder(rootFolderId, folderName, l, errorListener);
        req.setTag("REQUEST_TAG_DEFAULT");
        RequestHelper.send(req, "makeDir");
    }

    @Override
    public void deleteFile(String fileName) {
        deleteFile(fileName, null);
    }

    @Override
    public void deleteFile(String fileName, String accountEmail) {
        deleteFile(fileName, accountEmail, null);
    }

    @Override
    public void deleteCloudFile(final CloudFile file, String accountEmail, Response.Listener listener) {
        // Returns only when there is neither a listed file nor an id to fall back on.
        if (file == null
                && TextUtils.isEmpty(accountEmail)) {
            return;
        }
        // Without a listed file, accountEmail carries the id to delete and stands in for the name.
        final String name = file != null ? file.getName() : accountEmail;
        Logger2.logInfo("delete file ---> " + name + " / " + accountEmail + " / " + file);
        // The default listener removes the recording from the provider by name once the delete
        // call succeeds; a caller's listener replaces that step.
        if (listener == null) {
            listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Logger2.logDebug("Cloud", "Remote file %s deleted", name);
                    storageProvider.removeRecording(name);
                }
            };
        }
        PriorityGsonRequest request = requestFactory.deleteFile(name, file != null ? file.getId() : accountEmail, listener);
        request.setTag("REQUEST_TAG_DEFAULT");
        RequestHelper.send(request, "deleteFile");
    }

    @Override
    public void deleteFile(String fileName,
                           final String accountEmail, Response.Listener listener) {
        // getCloudFile may return null for an unknown name, in which case deleteCloudFile uses
        // accountEmail as the id.
        deleteCloudFile(getCloudFile(fileName), accountEmail, listener);
    }

    @Override
    public void updateContent(String fileId, final String fileName, final int uploadType,
                              final Response.Listener listener, Response.ErrorListener errorListener) {
        // Progress goes to 1 before the request and to 3 only on success; errors go straight to
        // the caller's errorListener without a progress change.
        storageProvider.updateUploadProgress(fileName, 1, uploadType);
        Response.Listener l = new Response.Listener<CloudFile>() {
            @Override
            public void onResponse(CloudFile cloudFile) {
                storageProvider.updateUploadProgress(fileName, 3, uploadType);
                if (listener != null) {
                    listener.onResponse(cloudFile);
                }
            }
        };
        // The local source is the download directory plus the name; if the factory returns null
        // nothing is sent and progress stays at 1.
        PriorityGsonRequest request = requestFactory.uploadFile(fileId,
                storageProvider.getDownloadUrl() + "/" + fileName, l, errorListener);
        if (request != null) {
            RequestHelper.send(request, true, "updatecontent");
        }
    }

    @Override
    public void rename(String fileId, final String oldName, final String newName,
                       final Response.Listener listener, Response.ErrorListener errorListener) {
        // An empty id returns without calling either listener.
        if (TextUtils.isEmpty(fileId)) {
            return;
        }
        RequestHelper.send(requestFactory.renameFile(fileId, newName, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                // The cached state moves to the new name only after the server confirms, and only
                // if the old name had one.
                if (fileStates.get(oldName) != null) {
                    fileStates.put(newName, fileStates.get(oldName));
                    fileStates.remove(oldName);
                }
                if (listener != null) {
                    listener.onResponse(o);
                }
            }
        }, errorListener), "rename");
    }

    @Override
    public void download(String fileName) {
        downloadFile(fileName, 0);
    }

    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void onDetach(Context context) {
        // clearAll stops sync and drops upload sessions before the default tag is passed on and
        // sync is started again, so the restart begins with no tracked sessions.
        clearAll();
        RequestHelper.sendUrl("REQUEST_TAG_DEFAULT");
        storageProvider.startSync();
        if (fileStates != null) {
            fileStates.clear();
        }
    }

    @Override
    public void onConfigChanged(Context context, boolean debug) {

    }

    @Override
    public void setAuthHeader() {
        headers.put("Authorization", "Bearer " + AppPrefs.getOauthToken());
    }

    /**
     * Kept as one instance so removeCallbacks in setRootFolder can cancel every queued retry.
     */
    Runnable rootRetry = new Runnable() {
        @Override
        public void run() {
            checkRootFolder();
        }
    };

    @Override
    public void checkRootFolder() {
        // The sync token is used as the root folder id; when one is stored the folder is applied
        // at once, and the listing below still runs to confirm it.
        String rootFolderId = storageProvider.getSyncToken();

        if (!TextUtils.isEmpty(rootFolderId)) {
            setRootFolder(rootFolderId);
        }

        String query;
        try {
            // Searches by the provider's folder name, newest first; encoding failure is logged and
            // the check ends with no retry.
            query = "?q=" + URLEncoder.encode(storageProvider.getFolderName(), "UTF-8") + "&orderBy=createdTime+desc";
        } catch (UnsupportedEncodingException e) {
            CrashReporter.logError(e);
            return;
        }

        Response.Listener l = new Response.Listener<CloudFileList>() {
            @Override
            public void onResponse(CloudFileList response) {
                if (response == null || response.isEmpty()) {
                    Logger2.logDebug("Cloud", "check folder  "
                            + storageProvider.getAccountEmail() + " not exist !!!");
                    // No matching folder means a new one is made under the provider's root with
                    // the account email as its name.
                    createRootFolder();
                } else {
                    Logger2.logDebug("Cloud", "check folder  "
                            + storageProvider.getAccountEmail() + " ---> " + response.getFiles().size());
                    Analytics.trackEventWithParam(storageProvider instanceof VideoStorageProvider
                            ? "TRACKVIEW_FOLDER_NUM" : "LOCATION_FOLDER_NUM", String.valueOf(response.getFiles().size()));

                    // The ids of the returned files go to updateRootFolder.
                    updateRootFolder(response.getFileIds());
                    Analytics.trackEvent("ERR_FOLDER_EMPTY");
                }
            }
        };
        CloudRequests2.ListFileRequest errorListener = new CloudRequests2.ListFileRequest() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                Logger2.logDebug("Cloud", "check folder  "
                        + storageProvider.getAccountEmail() + " --->  error !!!");
                // A failed listing retries the whole check after ten minutes.
                scheduleRetry();
            }
        };

        Logger2.logDebug("Cloud", "check folder  " + storageProvider.getAccountEmail() + " start !!!");

        listFiles(query, l, errorListener);
    }

    public void listFiles(String query,
                          Response.Listener<CloudFileList> listener,
                          CloudRequests2.CloudRequest errorListener) {

        listFiles(query, listener, errorListener, false);
    }

    public void listFiles(String query,
                          Response.Listener<CloudFileList> listener,
                          CloudRequests2.CloudRequest errorListener, boolean isList) {

        // The query is appended directly to the files endpoint, so callers must start it with "?".
        String url = "https://www.googleapis.com/drive/v3/files" + query;
        Logger2.logInfo("listFiles url %s", url);
        PriorityGsonRequest request = requestFactory.listFiles(url, listener, errorListener);
        request.setTag("REQUEST_TAG_DEFAULT");
        // Only true is passed on; false uses the two-argument send.
        if (isList) {
            RequestHelper.send(request, isList, "listFiles");
        } else {
            RequestHelper.send(request, "listFiles");
        }
    }

    private void updateRootFolder(String cloudFileId) {
        // Skips setRootFolder only when the id is non-empty and equal to the stored sync token;
        // for example stored "abc" with incoming "abc" does nothing, while incoming "xyz" applies
        // "xyz". The comparison reads getSyncToken while setRootFolder writes through
        // setPageToken.
        if (TextUtils.isEmpty(cloudFileId) || TextUtils.isEmpty(storageProvider.getSyncToken())
                || !cloudFileId.equals(storageProvider.getSyncToken())) {

            setRootFolder(cloudFileId);
        }
    }

    private void createRootFolder() {
        makeDir(storageProvider.getRootFolderId(), storageProvider.getAccountEmail());
    }

    private void setRootFolder(String rootFolderId) {
        Logger2.logDebug("Cloud", "onRootFolderSet --->" + rootFolderId);
        // Cancels queued retries first, so a confirmed folder ends the ten-minute retry loop.
        mainHandler.removeCallbacks(rootRetry);
        storageProvider.setPageToken(rootFolderId);

        // Uses the large page of 900 entries, then resumes any uploads left pending.
        listRecordings(rootFolderId, true);
        continuePendingUploads();
    }

    private void scheduleRetry() {
        // 10 * 60 * 1000 = 600000 ms; each call queues another run, and all are removed together
        // by setRootFolder.
        mainHandler.postDelayed(rootRetry, 10 * 60 * 1000);
    }

    @Override
    public void listRecordings(final String folderName, final boolean largePage) {
        try {
            // The value from getFolderIdByName is URL-encoded and used as the q filter of the
            // listing.
            String folderId = storageProvider.getFolderIdByName(folderName);
            // Page size is 900 for a large page and 100 otherwise.
            String query = "?pageSize=" + (largePage ? 900 : 100) + "&";
            query += "q=" + URLEncoder.encode(folderId, "UTF-8");
            // fields limits each file entry to the listed attributes, newest created first.
            query += "&fields=kind,files(kind,id,name,mimeType,size,thumbnailLink,parents)&orderBy=createdTime+desc";

            Response.Listener l = new Response.Listener<CloudFileList>() {
                @Override
                public void onResponse(CloudFileList response) {
                    if (response != null) {
                        Logger2.logDebug("Cloud", "Cloud recording found under folder %s, %d",
                                new Object[]{folderName, response.size()});
                        // Cloud entries are merged into fileStates before the provider's local
                        // state is cleared.
                        updateFileStates(response.getFiles(), largePage);
                        storageProvider.clearLocalState();
                    }
                }
            };

            ErrorInfo e = new ErrorInfo(1, 5);
            // ErrorInfo(1, 5) is handed to the base listener, which handles the failure; the
            // override adds nothing.
            CloudRequests2.ListFileRequest errorListener = new CloudRequests2.ListFileRequest(e) {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                }
            };

            listFiles(query, l, errorListener, true);
        } catch (Exception e) {
            CrashReporter.logError(e);
        }
    }

    private String getFileId(String name) {
        return fileIds.get(name);
    }

    private void putFileId(String name, String id) {
        fileIds.put(name, id);
    }

    private void removeFileId(String name) {
        fileIds.remove(name);
    }

    @Override
    public void continuePendingUploads() {
        // Needs a network connection and a known root folder; otherwise nothing is queued.
        if (!NetworkMonitor.isConnected() || TextUtils.isEmpty(storageProvider.getSyncToken())) {
            return;
        }
        List<Recording> pendingRecordings =
                DaoHelper.get().getRecordingsByTypeAndStatus(storageProvider.getSyncVersion(), 2);
        if (fileIds.isEmpty()) {
            pendingRecordings.addAll(DaoHelper.get().getRecordingsByTypeAndStatus(storageProvider.getSyncVersion(), 1));
        }

        if (pendingRecordings == null || pendingRecordings.isEmpty()) {
            return;
        }
        Logger2.logInfo("tryContinuePendingUploads size: " + pendingRecordings.size());
        for (Recording pendingRecording : pendingRecordings) {
            // Files that RecordingFileManager marks as tlr are never uploaded here.
            if (RecordingFileManager.isTlrFile(pendingRecording.getFilename())) {
                continue;
            }
            Logger2.logInfo("tryContinuePendingUploads file: " + pendingRecording.getFilename());
            String fileName = pendingRecording.getFilename();
            // Only the last path part is passed, since uploads read from the download directory;
            // "/a/b/rec.mp4" becomes "rec.mp4".
            upload(fileName.substring(fileName.lastIndexOf("/") + 1),
                    pendingRecording.getUploadtype());
        }

        restorePendingUploads();
    }


    public void restorePendingUploads() {
        // Saved uploads are stored as a JSON map under a key that ends with the provider's current
        // file id.
        String json = AppPrefs.getAppPrefs().getString("PREF_PENDING_UPLOAD" + storageProvider.getCurrentFileId(), null);
        if (!TextUtils.isEmpty(json)) {
            // The preference is emptied before parsing, so each saved entry is restored once even
            // if an upload then fails.
            AppPrefs.savePrefString("PREF_PENDING_UPLOAD" + storageProvider.getCurrentFileId(), "");
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            Gson gson = new Gson();
            Map<String, String> savedFiles = gson.fromJson(json, type);
            // Only the keys are used; each is uploaded as type 1 and so passes the Wi-Fi check in
            // upload.
            for (String name : savedFiles.keySet()) {
                upload(name, 1);
            }
        }
    }

    @Override
    public void cancelUploads() {
        RequestHelper.sendUrl("REQUEST_TAG_UPLOAD");
    }

    @Override
    public void upload(final String fileName, final int uploadType) {
        // Only type 1 is held back, and only when mobile data is disallowed and Wi-Fi is off;
        // progress is set to 2 and no request is sent.
        if (!AppPrefs.isUploadUseMobileData() && uploadType == 1
                && !NetworkMonitor.isWifi()) {

            storageProvider.updateUploadProgress(fileName, 2, uploadType);
        } else {
            upload2(fileName, uploadType);
        }
    }

    @Override
    public void upload2(final String fileName, final int uploadType) {
        upload(fileName, uploadType, null, null);
    }

    @Override
    public void upload(final String fileName, final int uploadType,
                       final Response.Listener<CloudFile> listener, final Response.ErrorListener errorListener) {
        storageProvider.updateUploadProgress(fileName, 1, uploadType);

        // A stored session URL is reused from offset 0; a missing entry or "init" opens a new
        // session.
        final String uploadInitUrl = getFileId(fileName);
        final CloudRequests2.CloudRequest err = createErrorListener(fileName, uploadType, errorListener);

        if (uploadInitUrl != null && !uploadInitUrl.equals("init")) {
            sendChunk(uploadInitUrl, fileName, 0, listener, err,
                    uploadType);
        } else {
            // "init" is stored before the sync-token check, so an upload stopped here keeps that
            // entry until success or clearAll.
            putFileId(fileName, "init");
            if (TextUtils.isEmpty(storageProvider.getSyncToken())) {
                Analytics.trackEvent("ERR_FOLDER_EMPTY");
                return;
            }
            Response.Listener l = new Response.Listener<String>() {
                @Override
                public void onResponse(String uploadUrl) {
                    // The session URL is stored so a later upload of the same name reuses it
                    // instead of opening a new session.
                    putFileId(fileName, uploadUrl);
                    sendChunk(uploadUrl, fileName, 0, listener, err,
                            uploadType);
                }
            };
            createUploadSession(storageProvider.getUploadUrl(), fileName, l, err);
        }
    }

    private void createUploadSession(
            String url, String name, Response.Listener<String> listener, CloudRequests2.CloudRequest errorListener) {

        LocationRequest2 req = requestFactory.createUploadSession(
                url, name, listener, errorListener);
        // Low priority and the upload tag keep these requests behind others and group them with
        // every chunk for cancelUploads.
        req.setPriority(Request.Priority.LOW);
        req.setTag("REQUEST_TAG_UPLOAD");
        RequestHelper.send(req, true, "upload1");
    }

    private void resumeUpload(String uploadInitUrl, String fileName, int fileOffset,
                              CloudRequests2.CloudRequest errListener, int uploadType) {
        sendChunk(uploadInitUrl, fileName, fileOffset, null, errListener,
                uploadType);
    }

    private void sendChunk(String uploadInitUrl, final String fileName, int fileOffset,
                           final Response.Listener<CloudFile> listener,
                           CloudRequests2.CloudRequest errorListener, final int uploadType) {
        Response.Listener l = new Response.Listener<CloudFile>() {
            @Override
            public void onResponse(CloudFile cloudFile) {
                onUploadSuccess(fileName, cloudFile, uploadType);
                if (listener != null) {
                    listener.onResponse(cloudFile);
                }
            }
        };
        // The chunk is read from the download directory starting at fileOffset; a null request
        // means nothing is sent.
        PriorityGsonRequest fileReq = requestFactory.uploadChunk(uploadInitUrl,
                storageProvider.getDownloadUrl() + "/" + fileName,
                fileOffset, l, errorListener);
        if (fileReq != null) {
            fileReq.setPriority(Request.Priority.LOW);
            fileReq.setTag("REQUEST_TAG_UPLOAD");
            RequestHelper.send(fileReq, true, "upload2");
        }
    }

    private void onUploadSuccess(String fileName, CloudFile cloudFile, int uploadType) {
        // Dropping the session first means a later upload of the same name opens a new one.
        removeFileId(fileName);

        storageProvider.updateUploadProgress(fileName, 3, uploadType);
        // State is set under the cloud name, while the cached CloudFile below is keyed by the
        // local name.
        setFileState(cloudFile.getName(), 3);

        Logger2.logDebug("Cloud", fileName + " upload success !!!");
        Recording r = storageProvider.findRecording(fileName);
        if (r == null) {
            fileStates.put(fileName, cloudFile);
        } else {
            // The size comes from the local recording, and linkRecording is told whether this was
            // a type 1 upload.
            cloudFile.setSize(r.getSize());
            fileStates.put(fileName, cloudFile);
            storageProvider.linkRecording(cloudFile, r, uploadType == 1);
        }
    }

    private void resumeFromRange(String fileName, String range,
                                 CloudRequests2.CloudRequest errorListener, int uploadType) {
        if (range != null) {
            // A header such as "bytes=0-524287" splits into "bytes=0" and "524287", giving a next
            // offset of 524288; a header without "-" is ignored.
            String[] range2 = range.split("-");
            if (range2.length >= 2) {
                int fileOffset = Integer.parseInt(range2[1]) + 1;
                // Resumes on the stored session URL with no success listener, so only
                // onUploadSuccess runs when the last chunk lands.
                resumeUpload(getFileId(fileName), fileName, fileOffset,
                        errorListener, uploadType);
            }
        }
    }

    private CloudRequests2.CloudRequest createErrorListener(final String fileName,
                                                            final int uploadType, final Response.ErrorListener errorListener) {
        // Type 1 wraps the caller's errorListener and forwards every error except 308; other types
        // get a DownloadErrorListener, which never sees the caller's listener.
        return uploadType == 1 ? new UploadErrorListener(fileName) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                if ((volleyError.networkResponse == null || volleyError.networkResponse.statusCode != 308)
                        && errorListener != null) {
                    errorListener.onErrorResponse(volleyError);
                }
            }
        } : new DownloadErrorListener(fileName);
    }

    private boolean handleResumeError(CloudRequests2.CloudRequest errListener, VolleyError volleyError, String filePath, int uploadType) {
        boolean resumed = false;
        // 308 means the server holds part of the file, so the next chunk is sent from its Range
        // header.
        if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 308) {
            // upload error triggered by 308 indicate that we are uploading in chunk which is fine, skip.
            String range = volleyError.networkResponse.headers.get("Range");
            resumeFromRange(filePath, range, errListener, uploadType);
            resumed = true;
        } else {
            // Any other error sets progress 2 and file state 0, and the method returns false.
            storageProvider.updateUploadProgress(filePath, 2, uploadType);
            setFileState(filePath, 0);
        }
        return resumed;
    }

    /**
     * Used by createErrorListener for upload types other than 1; base handling runs only when the
     * error did not lead to a resume.
     */
    public class DownloadErrorListener extends CloudRequests2.SimpleUploadRequest {

        public DownloadErrorListener(String file) {
            super(file);
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            boolean resumed = handleResumeError(this, volleyError, filePath, 0);

            if (!resumed) {
                super.onErrorResponse(volleyError);
            }
        }
    }


    public class UploadErrorListener extends CloudRequests2.UploadRequest {

        public UploadErrorListener(String file) {
            super(file);
            // Sets ErrorInfo(1, 5) on the inherited errorInfo field for type 1 uploads.
            errorInfo = new ErrorInfo(1, 5);
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // The base handler runs on every error, including 308, before the resume check.
            super.onErrorResponse(volleyError);
            boolean resumed = handleResumeError(this, volleyError, filePath, 1);

            if (resumed) {
            }
        }
    }

    public void downloadFile(String fileName, int offset) {
        // The entry is looked up from the cached listing, and its name keys every state change
        // below.
        final CloudFile cloudFile = getCloudFile(fileName);
        Response.Listener l = new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] bytes) {
                onDownloadComplete(cloudFile, offset, bytes);
            }
        };

        CloudRequests2.DownloadRequest eListener = new CloudRequests2.DownloadRequest() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // A failed chunk sets state 1; the partial local file is left as it is.
                setFileState(cloudFile.getName(), 1);
            }
        };
        ByteArrayRequest req = requestFactory.downloadChunk(
                cloudFile, offset, l, eListener);
        if (req != null) {
            // State 4 is set only when a request was actually built.
            setFileState(cloudFile.getName(), 4);
            req.setTag("REQUEST_TAG_DEFAULT");
            RequestHelper.send(req, "downloadFile");
        }

    }

    private void onDownloadComplete(CloudFile cloudFile, int offset, byte[] data) {
        Logger2.logAnalytics("Remote file %s downloaded, offset: %d, size: %d",
                cloudFile.getName(), offset, data.length);
        try {
            // Only a bare file name is accepted, so the write target stays inside the download
            // directory.
            if (!isPlainFileName(cloudFile.getName())) {
                Logger2.logDebug("Cloud", "Remote file %s skipped, invalid name", cloudFile.getName());
                return;
            }
            File f = new File(storageProvider.getDownloadUrl(), cloudFile.getName());
            // Offset 0 truncates any earlier copy; a later offset appends the chunk to it.
            boolean append = offset > 0;
            FileOutputStream fos = new FileOutputStream(f, append);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
            // When the length matches, state becomes 3 and metadata is updated; for example a
            // 1000-byte file after a 400-byte chunk asks for offset 400 next.
            if (f.length() == cloudFile.getSize()) {
                setFileState(cloudFile.getName(), 3);
                LocationHistoryHelper.getInstance().updateRecordingMetadata(cloudFile);
            } else {
                // The file is not complete yet, continue downloading from its current length.
                downloadFile(cloudFile.getName(), (int) f.length());
            }
        } catch (Exception e) {
            CrashReporter.logError(e);
        }
    }

    private static boolean isPlainFileName(String name) {
        // Rejects empty names, "." and "..", any slash or backslash, and any name that File would
        // shorten; "rec.mp4" passes and "a/b" fails.
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.equals(new File(name).getName());
    }

    @Override
    public void clearAll() {
        // Drops every upload session, so later uploads open new ones, and stops the provider's
        // sync.
        cancelUploads();
        if (fileIds != null) {
            fileIds.clear();
        }
        storageProvider.stopSync();
    }
}
