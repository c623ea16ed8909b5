package com.miladex.map.locationhistory;

import com.miladex.event.EventBusHelper;
import com.miladex.map.RecordingFileManager;
import com.miladex.model.DaoHelper;
import com.miladex.model.Recording;
import com.miladex.storage.TransferStateStore;
import com.miladex.storage.event.LocationHistoryNextFileEvent;
import com.miladex.storage.event.LocationHistoryUpdateDurationEvent;
import com.miladex.storage.model.CloudFile;
import com.miladex.util.Logger2;

import java.io.File;
import java.util.List;

/**
 * Keeps local copies of location history in step with the cloud. A background recording is
 * uploaded while it grows under the name "..._0_BG.tlr", and renamed to "..._duration_BG.tlr"
 * when it ends; other devices list and download those cloud files.
 */
public class LocationHistoryHelper {
    private static final int TYPE_LOCATION = 1;

    private static LocationHistoryHelper instance;

    private LocationHistoryHelper() {
    }

    public static synchronized LocationHistoryHelper getInstance() {
        if (instance == null) {
            instance = new LocationHistoryHelper();
        }
        return instance;
    }

    /**
     * Called for each listed cloud file that maps to a recording. A growing background file whose
     * local copy differs in size from the cloud copy is marked remote-only (state 1), so it is
     * downloaded again, and lists redraw its duration.
     */
    public void updateBackgroundFile(CloudFile file, Recording record) {
        File local = localFile(file.getName());
        if (local == null || !RecordingFileManager.isBgFile(file.getName())) {
            return;
        }
        // A copy being downloaded (state 4) is short on purpose.
        if (local.exists() && local.length() != file.getSize()
                && TransferStateStore.getState(file.getName(), TYPE_LOCATION) != 4) {
            Logger2.logDebug("Cloud", "background file %s grew to %d", file.getName(), file.getSize());
            TransferStateStore.setState(file.getName(), 1, TYPE_LOCATION);
            EventBusHelper.post(new LocationHistoryUpdateDurationEvent());
        }
    }

    /**
     * Called once a listing is done with the recordings it matched. For each finished background
     * recording, a local copy still under its growing name is renamed to the finished name (or
     * dropped when that name exists already), and lists drop the old name.
     */
    public void finishBackgroundFiles(List<Recording> records) {
        for (Recording record : records) {
            String name = new File(record.getFilename()).getName();
            if (!name.endsWith("_BG.tlr") || RecordingFileManager.isBgFile(name)) {
                continue;
            }
            // "u_d_t_3600_BG.tlr" was growing as "u_d_t_0_BG.tlr".
            String stem = name.substring(0, name.length() - "_BG.tlr".length());
            int cut = stem.lastIndexOf('_');
            if (cut < 0) {
                continue;
            }
            String growingName = stem.substring(0, cut) + RecordingFileManager.BG_FILE_POSTFIX;
            File growing = localFile(growingName);
            if (growing == null || !growing.exists()) {
                continue;
            }
            File finished = localFile(name);
            boolean moved = !finished.exists() && growing.renameTo(finished);
            if (!moved) {
                growing.delete();
            }
            Logger2.logDebug("Cloud", "background file %s finished as %s", growingName, name);
            TransferStateStore.removeState(growingName, TYPE_LOCATION);
            EventBusHelper.post(new LocationHistoryNextFileEvent(growingName));
        }
    }

    /**
     * Called when a download has completed. A downloaded location recording is added to the
     * recordings database like one recorded here; a growing background file also makes lists
     * redraw, since its duration is only known from its header.
     */
    public void updateRecordingMetadata(CloudFile file) {
        File local = localFile(file.getName());
        if (local == null || !RecordingFileManager.isTlrFile(file.getName()) || !local.exists()) {
            return;
        }
        if (!DaoHelper.get().recordingExist(local.getAbsolutePath())) {
            Recording recording = RecordingFileManager.parseRecording(local);
            if (recording != null) {
                DaoHelper.get().insertRecording(recording);
            }
        }
        if (RecordingFileManager.isBgFile(file.getName())) {
            EventBusHelper.post(new LocationHistoryUpdateDurationEvent());
        }
    }

    /**
     * The file of that name in the location data folder, or null before the folder is set.
     */
    private static File localFile(String name) {
        return RecordingFileManager.dataDir == null || name == null ? null
                : new File(RecordingFileManager.dataDir, name);
    }
}
