package com.miladex.storage;

import android.content.Context;

import com.android.volley.k;
import com.miladex.map.locationhistory.LocationHistoryHelper;
import com.miladex.model.Recording;
import com.miladex.storage.model.CloudFile;
import com.miladex.util.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class CloudStorageBase {
    protected CloudRecordingStore storageProvider;
    // Cloud files by name
    protected Map<String, CloudFile> fileStates = new ConcurrentHashMap<>();

    public CloudRecordingStore getStorageProvider() {
        return storageProvider;
    }

    public void initialize() {
    }

    public void reset() {
    }

    public void pause() {
    }

    public void makeDir(String dirID, String dirName) {
    }

    public void deleteFile(String fileId) {
    }

    public void deleteCloudFile(CloudFile file, String tag, k.b userCallback) {
    }

    public void deleteFile(String fileId, String tag) {
    }

    public void deleteFile(String fileId, String tag, k.b usrCallback) {
    }

    public void upload(String filePath, int recordingType) {
    }

    public void upload2(String filePath, int recordingType) {
    }

    public void upload(String filePath, int recordingType,  final k.b<CloudFile> callback, final k.a errorCallback) {
    }

    public void updateContent(String fileId, String localFilePath, int mimeType, final k.b callback, final k.a errorListener) {
    }

    public void rename(final String fileId, String oldPath, final String newName, final k.b callback, k.a errorListener) {
    }

    public void downloadFile(String fileName) {
    }

    public void onAttach(Context context) {
    }

    public void onDetach(Context context) {
    }

    public void onConfigChanged(Context context, boolean force) {
    }

    public CloudFile getCloudFile(String fileName) {
        return fileStates.get(fileName);
    }

    public void listRecordings(String nextPageToken, boolean force) {
    }

    public void stopSync() {
    }

    public void startSync() {
    }

    public void clearAll() {
    }

    // Update cloud file state
    public void updateFileStates(List<CloudFile> files, boolean force) {
        if (force || (files != null && files.size() != 0)) {
            if (force) {
                fileStates.clear();
                TransferStateStore.clearFinished(storageProvider.getSyncVersion());
            }

            List<Recording> records = new ArrayList<>(files.size());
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

            Logger2.logDebug("Cloud", "updateFileStates %d", files.size());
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
