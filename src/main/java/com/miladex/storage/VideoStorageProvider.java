package com.miladex.storage;

import com.miladex.base.AppPrefs;
import com.miladex.base.RecordingManager;
import com.miladex.event.EventBusHelper;
import com.miladex.login.NicknameUtil;
import com.miladex.model.DaoHelper;
import com.miladex.model.Recording;
import com.miladex.recording.RecordingStorage;
import com.miladex.storage.event.CloudSynced;
import com.miladex.storage.event.FileUpdateEvent;
import com.miladex.storage.model.CloudFile;
import com.miladex.util.MessageSender;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class VideoStorageProvider implements CloudRecordingStore {
    @Override
    public String getRootFolderId() {
        return AppPrefs.getDriveRootId();
    }

    @Override
    public String getAccountEmail() {
        return "Video";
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
        return AppPrefs.getDriveVideoRootId();
    }

    @Override
    public String getUploadUrl() {
        return AppPrefs.getDriveVideoRootId();
    }

    @Override
    public Recording findRecording(String fileName) {
        File video = new File(fileName);
        return RecordingStorage.parseRecording(video);
    }

    @Override
    public void saveRecordings(List<Recording> records, boolean isFullSync) {
        if (isFullSync) {
            RecordingManager.getInstance().rebuild();
        }
        RecordingManager.getInstance().addRecordings(records);
    }

    @Override
    public String getDriveFolderId() {
        return "video/mp4";
    }

    @Override
    public void resetSync() {
        EventBusHelper.postSticky(new FileUpdateEvent(getSyncVersion()));
    }

    @Override
    public void linkRecording(CloudFile cf, Recording recording, boolean crossSync) {
        String key = RecordingManager.getInstance().getDeviceKey(recording);
        String nickname = NicknameUtil.getNickname();
        MessageSender.sendMessageFiltered("new_recording", String.format(Locale.US, "%s::%s", nickname, key));
        if (RecordingStorage.matchesRecording(recording) && crossSync) {
            RecordingManager.getInstance().deleteFile(cf.getName(), false);
        }
    }

    @Override
    public int getSyncVersion() {
        return 0;
    }

    @Override
    public void setPageToken(String token) {
        AppPrefs.setDriveVideoRootId(token);
    }

    @Override
    public void setFolderName(String name) {
        AppPrefs.setDriveRootId(name);
        CloudStorage2.initLocation();
    }

    @Override
    public String getDownloadUrl() {
        return RecordingStorage.getStoreDirPath();
    }

    @Override
    public String getCurrentFileId() {
        return "";
    }

    @Override
    public void startSync() {
        RecordingManager.getInstance().rebuild();
    }

    @Override
    public void stopSync() {
        DaoHelper.get().clearUpload(getSyncVersion());
    }

    @Override
    public boolean hasRecording(String fileName) {
        return RecordingStorage.isMp4Name(fileName) || RecordingStorage.isTvrName(fileName);
    }

    @Override
    public void removeRecording(String removeFileName) {
        String nickname = NicknameUtil.getNickname();
        MessageSender.sendMessageFiltered("delete_recording", String.format(Locale.US, "%s::%s", nickname, removeFileName));
    }

    @Override
    public void setSyncToken(String token) {
        RecordingManager.getInstance().removeUploadEntry(token);
    }

    @Override
    public void updateUploadProgress(String fileName, int state, int progress) {
        RecordingManager.getInstance().updateRecordingStatus(getDownloadUrl() + "/" + fileName, state, progress);
    }
}
