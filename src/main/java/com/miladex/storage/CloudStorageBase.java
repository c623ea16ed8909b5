package com.miladex.storage;

import android.content.Context;

import com.android.volley.Response;
import com.miladex.auth.TokenManager;
import com.miladex.map.locationhistory.LocationHistoryHelper;
import com.miladex.model.Recording;
import com.miladex.storage.model.CloudFile;
import com.miladex.util.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the cloud backends (Google Drive, China Mobile cloud). The two backends name the same
 * steps differently; here each step reached by one name is passed on to the other, so callers may
 * use either: initialize/onSyncStart/start, syncRootFolder/checkRootFolder, listRecordings/
 * refreshFolder, makeDir/createFolder, upload/uploadFile, downloadFile/download,
 * tryContinuePendingUploads/continuePendingUploads, cancelOperations/cancelUploads, reset/clearAll.
 * The last name of each chain does nothing here: it is the one a backend overrides when it has
 * that step.
 */
public abstract class CloudStorageBase {
    protected CloudRecordingStore storageProvider;
    // Cloud files by name
    protected Map<String, CloudFile> fileStates = new ConcurrentHashMap<>();

    public CloudRecordingStore getStorageProvider() {
        return storageProvider;
    }

    /**
     * Starts syncing: finds or creates the backend's folder, lists it and continues pending
     * uploads.
     */
    public void initialize() {
        onSyncStart();
    }

    public void onSyncStart() {
        start();
    }

    public void start() {
        syncRootFolder();
    }

    public void onSyncStop() {
        cancelOperations();
    }

    public void syncRootFolder() {
        checkRootFolder();
    }

    public void checkRootFolder() {
    }

    /**
     * Renews the credentials a backend puts on its requests; the base sends none.
     */
    public void setAuthHeader() {
    }

    /**
     * Drops running transfers and their upload marks.
     */
    public void reset() {
        clearAll();
    }

    public void pause() {
    }

    public void makeDir(String dirID, String dirName) {
        createFolder(dirID, dirName);
    }

    public void createFolder(String parentFolderId, String name) {
    }

    public void deleteFile(String fileId) {
        deleteFile(fileId, null);
    }

    public void deleteCloudFile(CloudFile file, String tag, Response.Listener userCallback) {
    }

    public void deleteFile(String fileId, String tag) {
        deleteFile(fileId, tag, null);
    }

    public void deleteFile(String fileId, String tag, Response.Listener usrCallback) {
        deleteCloudFile(getCloudFile(fileId), tag, usrCallback);
    }

    /**
     * Uploads a file of the provider's download folder; recordingType 1 (automatic) waits for
     * Wi-Fi unless mobile data may be used.
     */
    public void upload(String filePath, int recordingType) {
        uploadFile(filePath, recordingType);
    }

    public void uploadFile(String localPath, int source) {
    }

    public void upload2(String filePath, int recordingType) {
    }

    public void upload(String filePath, int recordingType,  final Response.Listener<CloudFile> callback, final Response.ErrorListener errorCallback) {
    }

    public void updateContent(String fileId, String localFilePath, int mimeType, final Response.Listener callback, final Response.ErrorListener errorListener) {
    }

    public void rename(final String fileId, String oldPath, final String newName, final Response.Listener callback, Response.ErrorListener errorListener) {
    }

    public void downloadFile(String fileName) {
        download(fileName);
    }

    public void download(String fileName) {
    }

    public void onAttach(Context context) {
    }

    /**
     * Leaves the cloud: transfers stop and the lists show local files only.
     */
    public void onDetach(Context context) {
        reset();
        storageProvider.startSync();
        fileStates.clear();
    }

    public void onConfigChanged(Context context, boolean force) {
    }

    public CloudFile getCloudFile(String fileName) {
        return fileStates.get(fileName);
    }

    /**
     * Lists the cloud folder and updates the file states; force replaces the states of the last
     * listing.
     */
    public void listRecordings(String nextPageToken, boolean force) {
        refreshFolder(nextPageToken, force);
    }

    public void refreshFolder(String folderId, boolean force) {
    }

    /**
     * Called when uploads may go on (Wi-Fi reached, or mobile data allowed): pending uploads
     * continue.
     */
    public void stopSync() {
        tryContinuePendingUploads();
    }

    /**
     * Called when uploads must wait for Wi-Fi (left Wi-Fi, or mobile data no longer allowed):
     * running transfers stop, and their recordings stay pending.
     */
    public void startSync() {
        cancelOperations();
    }

    public void tryContinuePendingUploads() {
        continuePendingUploads();
    }

    public void continuePendingUploads() {
    }

    public void cancelOperations() {
        cancelUploads();
    }

    public void cancelUploads() {
    }

    public void clearAll() {
        cancelOperations();
        storageProvider.stopSync();
    }

    /**
     * Signs in to the backend. Backends that use the app's own sign-in just start syncing.
     */
    public void login(Context context) {
        onSyncStart();
    }

    /**
     * Signs out of the backend: transfers stop and the lists show local files only.
     */
    public void logout(Context context) {
        reset();
        storageProvider.startSync();
    }

    /**
     * Gets a new access token; expired tells that the old one no longer works. The base asks the
     * app's token manager, which renews the Google token.
     */
    public void refreshToken(Context context, boolean expired) {
        TokenManager.getInstance().enqueue(null);
    }

    // Update cloud file state
    public void updateFileStates(List<CloudFile> files, boolean force) {
        if (force || (files != null && files.size() != 0)) {
            if (force) {
                fileStates.clear();
                TransferStateStore.clearFinished(storageProvider.getSyncVersion());
            }

            List<Recording> records = new ArrayList<>();
            if (files != null && files.size() != 0) {
                for (CloudFile file : files) {
                    Recording record = storageProvider.findRecording(file.getName());
                    if (record != null) {
                        records.add(record);
                        fileStates.put(file.getName(), file);
                        updateFileState(file);
                        LocationHistoryHelper.getInstance().updateBackgroundFile(file, record);
                    }
                }
                LocationHistoryHelper.getInstance().finishBackgroundFiles(records);
            }

            Logger2.logDebug("Cloud", "updateFileStates %d", files == null ? 0 : files.size());
            storageProvider.saveRecordings(records, force);
        }
    }

    public void updateFileState(CloudFile file) {
        switch (TransferStateStore.getState(file.getName(), storageProvider.getSyncVersion())) {
            case -1:
                TransferStateStore.setState(file.getName(), 1, storageProvider.getSyncVersion());
                break;
            case 0:
                TransferStateStore.setState(file.getName(), 3, storageProvider.getSyncVersion());
                break;
            default:
                break;
        }
    }

    public void setFileState(String fileName, int state) {
        TransferStateStore.setState(fileName, state, storageProvider.getSyncVersion());
        storageProvider.resetSync();
    }
}
