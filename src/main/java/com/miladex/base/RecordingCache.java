package com.miladex.base;

import android.text.TextUtils;

import com.miladex.event.EventBusHelper;
import com.miladex.event.IntSlot;
import com.miladex.model.DaoHelper;
import com.miladex.model.Recording;
import com.miladex.storage.AccessTracker;
import com.miladex.storage.CloudStorage;
import com.miladex.storage.CloudStorageBase;
import com.miladex.storage.TransferStateStore;
import com.miladex.storage.event.DeviceRemoved;
import com.miladex.storage.model.CloudFile;
import com.miladex.util.CrashReporter;
import com.miladex.util.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory list of the recordings of one type, local files and cloud copies together, keyed by
 * file name and grouped into device folders by getDeviceKey. Transfer states of the names are kept
 * in TransferStateStore under getRecordingType(): 0 local only, 1 cloud only, 2 uploading,
 * 3 both, 4 downloading. Loaded from the local directory on first use.
 */
public abstract class RecordingCache {
    protected CloudStorageBase cloudStorage;
    // Unread counters of device folders
    protected AccessTracker deviceStats;
    protected Map<String, Recording> recordingsByName = new ConcurrentHashMap<>();

    // Every name seen since the process started, so that only later cloud arrivals count as unread.
    private final Set<String> knownNames = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private volatile boolean loaded = false;
    private volatile boolean cloudListed = false;

    public abstract String getDeviceKey(Recording recording);

    public abstract int getRecordingType();

    public abstract String getDirectory();

    /**
     * The recording a local file holds, or null when the file is not one of this type.
     */
    public abstract Recording createRecording(File file);

    public int getType() {
        return getRecordingType();
    }

    public CloudFile getCloudFile(String fileName) {
        return cloudStorage == null ? null : cloudStorage.getCloudFile(fileName);
    }

    /**
     * Rebuilds the list from the local directory alone; cloud entries come back with the next
     * listing (addRecordings).
     */
    public void rebuild() {
        Map<String, Recording> local = scanLocalFiles();
        if (local == null) {
            return;
        }
        for (String name : recordingsByName.keySet()) {
            if (!local.containsKey(name)) {
                dropEntry(name);
            }
        }
        recordingsByName.putAll(local);
        loaded = true;
    }

    /**
     * Reads the local directory again after files came or went, keeping the cloud entries.
     */
    public void refresh() {
        Map<String, Recording> local = scanLocalFiles();
        if (local == null) {
            return;
        }
        for (String name : recordingsByName.keySet()) {
            if (!local.containsKey(name) && getCloudFile(name) == null) {
                dropEntry(name);
            }
        }
        // A cloud-made entry whose file is now here is replaced by the local recording.
        recordingsByName.putAll(local);
        loaded = true;
    }

    /**
     * Adds recordings listed in the cloud. A local entry of the same name is kept. After the first
     * listing of this process, a name never seen before counts as unread for its device.
     */
    public void addRecordings(List<Recording> recordings) {
        ensureLoaded();
        if (recordings != null) {
            for (Recording recording : recordings) {
                String name = new File(recording.getFilename()).getName();
                if (!recordingsByName.containsKey(name)) {
                    recordingsByName.put(name, recording);
                }
                if (knownNames.add(name) && cloudListed && deviceStats != null) {
                    deviceStats.recordAccess(getDeviceKey(recording));
                }
            }
        }
        cloudListed = true;
    }

    public Recording getRecording(String fileName) {
        ensureLoaded();
        return fileName == null ? null : recordingsByName.get(fileName);
    }

    public Recording getRecording2(String fileName) {
        return getRecording(fileName);
    }

    /**
     * Device folders, the one with the newest recording first.
     */
    public List<String> getSortedDevices() {
        final Map<String, Date> newest = new HashMap<>();
        for (Recording recording : snapshot()) {
            String key = getDeviceKey(recording);
            Date date = recording.getDate();
            if (!newest.containsKey(key)
                    || (date != null && (newest.get(key) == null || date.after(newest.get(key))))) {
                newest.put(key, date);
            }
        }
        List<String> devices = new ArrayList<>(newest.keySet());
        Collections.sort(devices, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                long ta = newest.get(a) == null ? 0 : newest.get(a).getTime();
                long tb = newest.get(b) == null ? 0 : newest.get(b).getTime();
                if (ta != tb) {
                    return ta > tb ? -1 : 1;
                }
                return a.compareToIgnoreCase(b);
            }
        });
        return devices;
    }

    public List<String> getDeviceKeys() {
        return new ArrayList<>(getWatchedNicknames());
    }

    /**
     * Keys (device nicknames) of the devices that have recordings here.
     */
    public Set<String> getWatchedNicknames() {
        Set<String> keys = new LinkedHashSet<>();
        for (Recording recording : snapshot()) {
            keys.add(getDeviceKey(recording));
        }
        return keys;
    }

    /**
     * File names of the device's recordings, newest first.
     */
    public List<String> getFilesForDevice(String device) {
        List<Recording> recordings = new ArrayList<>();
        for (Recording recording : snapshot()) {
            if (getDeviceKey(recording).equals(device)) {
                recordings.add(recording);
            }
        }
        Collections.sort(recordings, new Comparator<Recording>() {
            @Override
            public int compare(Recording a, Recording b) {
                long ta = a.getDate() == null ? 0 : a.getDate().getTime();
                long tb = b.getDate() == null ? 0 : b.getDate().getTime();
                if (ta != tb) {
                    return ta > tb ? -1 : 1;
                }
                return b.getFilename().compareTo(a.getFilename());
            }
        });
        List<String> names = new ArrayList<>(recordings.size());
        for (Recording recording : recordings) {
            names.add(new File(recording.getFilename()).getName());
        }
        return names;
    }

    public List<String> getFileNames(String device) {
        return getFilesForDevice(device);
    }

    public int countForDevice(String device) {
        int count = 0;
        for (Recording recording : snapshot()) {
            if (getDeviceKey(recording).equals(device)) {
                count++;
            }
        }
        return count;
    }

    public int getFileCount(String device) {
        return countForDevice(device);
    }

    /**
     * Deletes the local file and its database row. With updateStat the cloud copy is deleted too
     * and the entry goes; without it a file that is also in the cloud stays listed as cloud only.
     */
    public void deleteFile(String fileName, boolean updateStat) {
        int type = getRecordingType();
        Recording recording = recordingsByName.get(fileName);
        String path = recording != null ? recording.getFilename()
                : new File(getDirectory(), fileName).getAbsolutePath();
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            Logger2.logInfo("RecordingCache delete failed: %s", path);
        }
        DaoHelper.get().deleteRecordingByPath(path);

        boolean inCloud = getCloudFile(fileName) != null;
        if (inCloud && updateStat) {
            cloudStorage.deleteFile(fileName);
        }
        if (inCloud && !updateStat) {
            TransferStateStore.setState(fileName, 1, type);
        } else {
            recordingsByName.remove(fileName);
            TransferStateStore.removeState(fileName, type);
        }
        // Open file lists of this type read their names again.
        EventBusHelper.post(new IntSlot(type));
    }

    public void delete(String fileName, boolean updateStat) {
        deleteFile(fileName, updateStat);
    }

    /**
     * Drops what is left of a device folder after its files were deleted and tells the folder
     * lists.
     */
    public void removeDeviceKey(String device) {
        for (Recording recording : snapshot()) {
            if (getDeviceKey(recording).equals(device)) {
                String name = new File(recording.getFilename()).getName();
                recordingsByName.remove(name);
                TransferStateStore.removeState(name, getRecordingType());
            }
        }
        EventBusHelper.post(new DeviceRemoved(getRecordingType(), device));
    }

    /**
     * The cloud copy was deleted elsewhere: a cloud-only entry goes, a file also kept here becomes
     * local only.
     */
    public void discardRecording(String fileName) {
        int type = getRecordingType();
        switch (TransferStateStore.getState(fileName, type)) {
            case 1:
            case 4:
                recordingsByName.remove(fileName);
                TransferStateStore.removeState(fileName, type);
                break;
            case 3:
                TransferStateStore.setState(fileName, 0, type);
                break;
            default:
                break;
        }
    }

    /**
     * Lists the cloud folder of this type again; force makes it a full listing that rebuilds the
     * list. Does nothing before the cloud folder is known.
     */
    public void syncCloud(boolean force) {
        if (cloudStorage == null || cloudStorage.getStorageProvider() == null) {
            return;
        }
        String folderId = cloudStorage.getStorageProvider().getSyncToken();
        if (!TextUtils.isEmpty(folderId)) {
            cloudStorage.listRecordings(folderId, force);
        }
    }

    /**
     * Starts the upload of a local file; false when the file is not here or no cloud storage is
     * logged in.
     */
    public boolean upload(String fileName, int uploadType) {
        if (cloudStorage == null || CloudStorage.getLoginState() != 1
                || !new File(getDirectory(), fileName).exists()) {
            return false;
        }
        cloudStorage.upload(fileName, uploadType);
        return true;
    }

    /**
     * Fetches a cloud-only file into the local directory.
     */
    public void downloadFile(String fileName) {
        if (getCloudFile(fileName) != null) {
            cloudStorage.downloadFile(fileName);
        }
    }

    public void download(String fileName) {
        downloadFile(fileName);
    }

    /**
     * Stores the upload state (1 uploading, 2 waiting, 3 uploaded) of the file at path, adding its
     * database row if it has none; an upload that starts shows as state 2 in the lists.
     */
    public void updateRecordingStatus(String path, int status, int uploadType) {
        File file = new File(path);
        String name = file.getName();
        if (!DaoHelper.get().updateUploadStatus(path, status, uploadType) && file.exists()) {
            Recording row = createRecording(file);
            if (row != null) {
                row.setStatus(status);
                row.setUploadtype(uploadType);
                DaoHelper.get().insertRecording(row);
            }
        }
        Recording cached = recordingsByName.get(name);
        if (cached != null) {
            cached.setStatus(status);
            cached.setUploadtype(uploadType);
        }
        if (status == 1 && cloudStorage != null) {
            cloudStorage.setFileState(name, 2);
        }
    }

    /**
     * A cloud file was downloaded: its cloud-made entry is replaced by the local file, stored as
     * already uploaded so that it is never sent again.
     */
    public void removeUploadEntry(String fileName) {
        Recording recording = createRecording(new File(getDirectory(), fileName));
        if (recording == null) {
            return;
        }
        recordingsByName.put(fileName, recording);
        if (!DaoHelper.get().updateUploadStatus(recording.getFilename(), 3, recording.getUploadtype())) {
            recording.setStatus(3);
            DaoHelper.get().insertRecording(recording);
        }
    }

    private void ensureLoaded() {
        if (!loaded) {
            rebuild();
        }
    }

    private List<Recording> snapshot() {
        ensureLoaded();
        return new ArrayList<>(recordingsByName.values());
    }

    private void dropEntry(String name) {
        recordingsByName.remove(name);
        if (TransferStateStore.getState(name, getRecordingType()) == 0) {
            TransferStateStore.removeState(name, getRecordingType());
        }
    }

    /**
     * Recordings of the local directory by file name, or null while the directory is not set up.
     * A name first seen here is local only (0); one known only from the cloud (1) is now in both
     * places (3).
     */
    private Map<String, Recording> scanLocalFiles() {
        Map<String, Recording> local = new HashMap<>();
        File[] files;
        try {
            files = new File(getDirectory()).listFiles();
        } catch (Exception e) {
            // The directory is unknown until the storage has been set up.
            CrashReporter.logError(e);
            return null;
        }
        if (files == null) {
            return local;
        }
        int type = getRecordingType();
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            Recording recording = createRecording(file);
            if (recording == null) {
                continue;
            }
            String name = file.getName();
            local.put(name, recording);
            knownNames.add(name);
            int state = TransferStateStore.getState(name, type);
            if (state == -1) {
                TransferStateStore.setState(name, 0, type);
            } else if (state == 1) {
                TransferStateStore.setState(name, 3, type);
            }
        }
        return local;
    }
}
