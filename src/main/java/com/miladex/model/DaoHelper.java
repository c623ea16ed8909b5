package com.miladex.model;

import com.miladex.base.VieApplication;

import java.util.List;

/**
 * Recording queries used by the local stores and the cloud backends, on top of
 * VieApplication.daoSession. Lists returned are fresh and may be changed by the caller.
 */
public class DaoHelper {
    private static DaoHelper instance;

    private final RecordingDao recordingDao;

    private DaoHelper(DaoSession session) {
        recordingDao = session.recordingDao;
    }

    public static synchronized DaoHelper get() {
        if (instance == null) {
            instance = new DaoHelper(VieApplication.daoSession);
        }
        return instance;
    }

    public boolean recordingExist(String path) {
        return !recordingDao.queryByFilename(path).isEmpty();
    }

    public void insertRecording(Recording recording) {
        recordingDao.insert(recording);
    }

    public void deleteRecording(Long id) {
        recordingDao.deleteByKey(id);
    }

    public void deleteRecordingByPath(String path) {
        recordingDao.deleteByFilename(path);
    }

    /**
     * Newest first.
     */
    public List<Recording> getRecordingsByType(int type) {
        return recordingDao.queryByType(type);
    }

    public List<Recording> getRecordingsByTypeAndStatus(int type, int status) {
        return recordingDao.queryByTypeAndStatus(type, status);
    }

    /**
     * Stores the upload state of the recording at this path; false when no row has that path.
     */
    public boolean updateUploadStatus(String path, int status, int uploadType) {
        return recordingDao.updateUpload(path, status, uploadType) > 0;
    }

    /**
     * Forgets every upload of this type that is running or waiting, so none is resumed.
     */
    public void clearUpload(int type) {
        recordingDao.clearUpload(type);
    }
}
