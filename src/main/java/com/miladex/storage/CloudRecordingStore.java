/*
 * Declares what a cloud-synced recording store offers: starting, stopping and resetting sync, and
 * holding the folder ids, current file id, page and sync tokens and sync version. It also tracks
 * upload progress per remote folder and looks up folders and recordings by name. It saves, links
 * and removes Recording entries and exposes upload and download URLs and the account email.
 */
package com.miladex.storage;

import com.miladex.model.Recording;
import com.miladex.storage.model.CloudFile;

import java.util.List;

public interface CloudRecordingStore {
    void startSync();

    void stopSync();

    void resetSync();

    void clearLocalState();

    String getRootFolderId();

    String getDriveFolderId();

    String getCurrentFileId();

    String getPageToken();

    void setPageToken(String token);

    void setFolderName(String name);

    String getFolderName();

    int getSyncVersion();

    void updateUploadProgress(String remoteFolder, int state, int progress);

    boolean hasRecording(String filename);

    String getFolderIdByName(String folderName);

    Recording findRecording(String name);

    void saveRecordings(List<Recording> recordings, boolean linkFile);

    void linkRecording(CloudFile remoteFile, Recording recording, boolean updateRecording);

    void removeRecording(String fileName);

    String getSyncToken();

    void setSyncToken(String token);

    String getUploadUrl();

    String getDownloadUrl();

    String getAccountEmail();
}
