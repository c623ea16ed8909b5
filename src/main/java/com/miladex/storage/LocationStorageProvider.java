package com.miladex.storage;

import com.miladex.base.AppPrefs;
import com.miladex.event.EventBusHelper;
import com.miladex.login.NicknameUtil;
import com.miladex.map.MapManager;
import com.miladex.map.RecordingFileManager;
import com.miladex.model.DaoHelper;
import com.miladex.model.Recording;
import com.miladex.storage.event.CloudSynced;
import com.miladex.storage.event.FileUpdateEvent;
import com.miladex.storage.model.CloudFile;
import com.miladex.util.MessageSender;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class LocationStorageProvider implements CloudRecordingStore {
    @Override
    public String getRootFolderId() {
        return AppPrefs.getDriveRootId();
    }

    @Override
    public String getAccountEmail() {
        return "Location";
    }

    @Override
    public String getPageToken() {
        return "TrackView";
    }

    // Drive search for the files of the folder with this id
    @Override
    public String getFolderIdByName(String folderName) {
        return "'" + folderName + "' in parents and trashed = false";
    }

    // Drive search for this type's folder, named by getAccountEmail
    @Override
    public String getFolderName() {
        return "name = '" + getAccountEmail() + "' and mimeType = 'application/vnd.google-apps.folder' and trashed = false";
    }

    @Override
    public void clearLocalState() {
        EventBusHelper.postSticky(new CloudSynced(true, getSyncVersion()));
    }

    @Override
    public String getSyncToken() {
        return AppPrefs.getDriveLocRootId();
    }

    @Override
    public String getUploadUrl() {
        return AppPrefs.getDriveLocRootId();
    }

    @Override
    public Recording findRecording(String fileName) {
        File f = new File(fileName);
        return RecordingFileManager.getInstance().parseRecording(f);
    }

    @Override
    public void saveRecordings(List<Recording> records, boolean isFullSync) {
        if (isFullSync) {
            MapManager.getInstance().rebuild();
        }
        MapManager.getInstance().addRecordings(records);
    }

    @Override
    public String getDriveFolderId() {
        return "text/plain";
    }

    @Override
    public void resetSync() {
        EventBusHelper.postSticky(new FileUpdateEvent(getSyncVersion()));
    }

    @Override
    public void linkRecording(CloudFile cf, Recording recording, boolean crossSync) {
        String key = MapManager.getInstance().getDeviceKey(recording);
        String nickname = NicknameUtil.getNickname();
        MessageSender.broadcastMessage("new_loc_recording", String.format(Locale.US, "%s::%s", nickname, key));
    }

    @Override
    public int getSyncVersion() {
        return 1;
    }

    @Override
    public void setPageToken(String token) {
        AppPrefs.setDriveLocRootId(token);
    }

    @Override
    public void setFolderName(String name) {
        AppPrefs.setDriveRootId(name);
    }

    @Override
    public String getDownloadUrl() {
        return RecordingFileManager.getInstance().getDataDirPath();
    }

    @Override
    public String getCurrentFileId() {
        return "Location";
    }

    @Override
    public void startSync() {
        MapManager.getInstance().rebuild();
    }

    @Override
    public void stopSync() {
        DaoHelper.get().clearUpload(getSyncVersion());
    }

    @Override
    public boolean hasRecording(String fileName) {
        return RecordingFileManager.isTlrFile(fileName);
    }

    @Override
    public void removeRecording(String removeFileName) {
        String nickname = NicknameUtil.getNickname();
        MessageSender.broadcastMessage("delete_loc_recording", String.format(Locale.US, "%s::%s", nickname, removeFileName));
    }

    @Override
    public void setSyncToken(String token) {
        MapManager.getInstance().removeUploadEntry(token);
    }

    @Override
    public void updateUploadProgress(String fileName, int state, int progress) {
        MapManager.getInstance().updateRecordingStatus(getDownloadUrl() + "/" + fileName, state, progress);
    }
}
