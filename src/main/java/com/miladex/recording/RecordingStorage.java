/*
 * Chooses and creates the folder that holds recording files, names and renames those files, and
 * keeps the recording database in step with what is on disk. initStorage must run first: it sets
 * the static storeDir, which most of the other methods dereference. refreshRecordings deletes
 * database rows whose files are gone, then inserts rows for unregistered .mp4 and .tvr files using
 * parseRecording. It posts the number of changes as an IntPair. Recording file names carry the
 * username, device, start time and duration separated by underscores, which is the form
 * parseRecording reads back.
 */
package com.miladex.recording;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.base.NickHelper;
import com.miladex.base.RecordingManager;
import com.miladex.base.VApplication;
import com.miladex.event.EventBusHelper;
import com.miladex.event.IntPair;
import com.miladex.login.NicknameUtil;
import com.miladex.map.RecordingFileManager;
import com.miladex.model.DaoHelper;
import com.miladex.model.Recording;
import com.miladex.util.CallbackTask;
import com.miladex.util.CrashReporter;
import com.miladex.util.FileUtils;
import com.miladex.util.Logger2;
import com.miladex.util.Navigator;
import com.miladex.util.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class RecordingStorage {
    /**
     * Set only by initStorage. Until it has run, getStoreDirPath, listRecordingFiles,
     * parseRecording and playRecording throw NullPointerException.
     */
    public static File storeDir;
    public static File logDir;

    private static final List<String> recordingActions = new ArrayList<String>() {{
        this.add("new_recording");
        this.add("new_loc_recording");
        this.add("delete_recording");
        this.add("delete_loc_recording");
    }};
    /**
     * Exact, case-sensitive match against the four action strings.
     */
    public static boolean isRecordingAction(String action) {
        return recordingActions.contains(action);
    }

    /**
     * Tries three locations in order: the external storage root, then the app's external files
     * directory, then internal storage, keeping the first where the folder exists or can be made.
     */
    public static void initStorage() {
        Context context = VApplication.getInstance();
        boolean isExternalDir = true;
        String recordingName = getRecordingName();
        if (isSdCardMounted()) {
            storeDir = new File(Environment.getExternalStorageDirectory(), recordingName);
            Logger2.logInfo("getExternalStorageDirectory " + storeDir);
            isExternalDir = ensureStoreDir();
            // Reached when the public folder could not be created, for example when write access
            // is missing.
            if (!isExternalDir) {
                storeDir = new File(context.getExternalFilesDir(null), recordingName);
                Logger2.logInfo("getExternalFilesDir " + storeDir);
                isExternalDir = ensureStoreDir();
            }
        } else {
            isExternalDir = false;
        }
        // Also reached when no external media is mounted, because isExternalDir was forced to
        // false.
        if (!isExternalDir) {
            storeDir = new File(context.getFilesDir(), recordingName);
            isExternalDir = ensureStoreDir();
        }
        // The log and Location subfolders are made one level deep under storeDir, so they only
        // succeed once storeDir exists.
        logDir = new File(storeDir.getAbsolutePath() + "/log");
        ensureDirectory(logDir);
        File dataDir = new File(storeDir.getAbsolutePath() + "/Location");
        ensureDirectory(dataDir);
        RecordingFileManager.setDataDir(dataDir);
        Logger2.logInfo("sStoreDir: %s, sLogDir: %s", storeDir, logDir);
        // The flag now reflects the last ensureStoreDir call, so the toast appears only when even
        // the internal folder could not be made.
        if (!isExternalDir) {
            VApplication.showToast(R.string.check_sd);
        }
    }

    /**
     * mkdir creates one level only, so it returns false when the parent is missing. An existing
     * path counts as success even if it is a file.
     */
    private static boolean ensureDirectory(File dir) {
        if (dir.exists()) return true;
        return dir.mkdir();
    }

    /**
     * On success the preference is set, and getRecordingName reads it on later starts to find the
     * folder again.
     */
    public static boolean ensureStoreDir() {
        boolean isExist = ensureDirectory(storeDir);
        if (isExist) {
            AppPrefs.markRootFolderGenerated();
        }
        return isExist;
    }

    public static String getStoreDirPath() {
        return storeDir.getAbsolutePath();
    }

    public static String buildFilePath(String filename) {
        // Returns null when external media is not mounted. Example: storeDir "/s", last username
        // "u1", filename "cam" gives "/s/u1_cam", the form renameRecordingFile expects.
        return isSdCardMounted() ? String.format(Locale.US, "%s/%s_%s", storeDir, AppPrefs.getLastUsername(), filename) : null;
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getDetectionPrefix() {
        return "Detection-" + NicknameUtil.getNickname();
    }

    /**
     * Returns the new path, or "error" if the rename fails. Example: filePath "/s/u1_cam",
     * duration 5000, seq -1 gives "/s/u1_cam_<time>_5000.mp4". With seq 2 it gives
     * "/s/u1_cam_<time>_5000_2.mp4". The extension is ".tvr" below SDK 18.
     */
    public static String renameRecordingFile(String filePath, Date startTime, long duration, int seq) {
        String newFilePath;
        try {
            File oldFile = new File(filePath);
            String extension = DeviceConfig.isSdkAtLeast18() ? ".mp4" : ".tvr";
            if (seq == -1) {
                newFilePath = String.format(Locale.US, "%s_%s_%s%s",
                        filePath, TimeUtils.formatFileName(startTime), duration, extension);
            } else {
                newFilePath = String.format(Locale.US, "%s_%s_%s_%s%s",
                        filePath, TimeUtils.formatFileName(startTime), duration, seq, extension);
            }
            // renameTo reports failure by returning false rather than throwing, so both paths end
            // in "error".
            if (!oldFile.renameTo(new File(newFilePath))) {
                newFilePath = "error";
            }
        } catch (Exception e) {
            CrashReporter.logError(e);
            newFilePath = "error";
        }
        return newFilePath;
    }

    public static String renameRecordingFileDefault(String filePath, Date startTime, long duration) {
        return renameRecordingFile(filePath, startTime, duration, -1);
    }

    public static List<File> listRecordingFiles() {
        List<File> files = null;
        // listFiles gives null when storeDir is not a readable directory; this method then returns
        // null, not an empty list.
        File[] aFiles = storeDir.listFiles();
        if (aFiles != null) {
            files = new ArrayList<>(aFiles.length);
            for (File f : aFiles) {
                if (f.isFile() && (isTvrFile(f) || isRecordingFile(f))) {
                    files.add(f);
                }
            }
        }
        return files;
    }

    private static int addFilesToDb() {
        int insertCount = 0;
        List<File> files = listRecordingFiles();
        if (files != null) {
            for (File f : files) {
                String path = f.getAbsolutePath();
                // parseRecording stores storeDir's path plus "/" plus the name, the same string as
                // getAbsolutePath of a listed child, so this lookup matches rows inserted earlier.
                if (!DaoHelper.get().recordingExist(path)) {
                    Logger2.logAnalytics("File exist on disk but not in DB, add %s", path);
                    Recording recording = parseRecording(f);
                    // Files that parse to null are skipped and not counted.
                    if (recording != null) {
                        DaoHelper.get().insertRecording(recording);
                        insertCount ++;
                    }
                }
            }
            Logger2.logAnalytics("addFilesToDb: added %d of %d", insertCount, files.size());
        }
        return insertCount;
    }

    public static boolean isRecordingFile(File f) {
        return isMp4Name(f.getName());
    }

    public static boolean isTvrFile(File f) {
        return isTvrName(f.getName());
    }

    public static boolean isTvrName(String name) {
        if (name == null) return false;
        return name.endsWith(".tvr");
    }

    public static boolean isMp4Name(String name) {
        if (name == null) return false;
        return name.endsWith(".mp4");
    }

    /**
     * Parse recording from a file
     *
     * @param file the recording file
     * @return parsed recording object. null if parsing failed.
     */
    public static Recording parseRecording(File file) {
        Recording recording = null;
        // filename format: username_device_date_duration.tvr or .mp4
        if (file != null) {
            String filename = file.getName();
            String filenameWithoutExt;
            if (isTvrName(filename)) {
                filenameWithoutExt = filename.substring(0, filename.length() - ".tvr".length());
            } else if (isMp4Name(filename)) {
                filenameWithoutExt = filename.substring(0, filename.length() - ".mp4".length());
            } else {
                return recording;
            }
            if (!StringUtils.isEmpty(filenameWithoutExt)) {
                // Example: "u1_cam_<time>_5000_2.mp4" splits into five parts, giving username
                // "u1", device "cam", date "<time>" and length "5000"; any part after the fourth,
                // such as the sequence number, is ignored.
                String[] parts = filenameWithoutExt.split("_");
                String username = AppPrefs.getLastUsername();
                String device = "";
                String dateStr = "";
                String lengthStr = "";
                // Short names fall back to "device-date": the text before the first "-" is the
                // device, the rest is the date, and the username is the last one used. Without a
                // "-", both stay empty.
                if (parts.length < 4) {
                    int index = filenameWithoutExt.indexOf("-");
                    if (index >= 0) {
                        device = filenameWithoutExt.substring(0, index);
                        dateStr = filenameWithoutExt.substring(index + 1);
                    }
                    lengthStr = "0";
                } else {
                    username = parts[0];
                    device = parts[1];
                    dateStr = parts[2];
                    lengthStr = parts[3];
                    // Strips the prefix from getDetectionPrefix so only the nickname part remains
                    // as the device.
                    if (device.startsWith("Detection-"))
                        device = device.substring("Detection-".length());
                }
                Date sTime = TimeUtils.parseFileName(dateStr);
                // Duration stays 1000 when the length text is not a valid long; in the short-name
                // branch it becomes 0.
                long duration = 1000;
                try {
                    duration = Long.valueOf(lengthStr);
                } catch (Exception e) {
                }
                String filenameWithPath = getStoreDirPath() + "/" + filename;
                recording = new Recording(null, filenameWithPath, username, device, 0,
                        duration, sTime, new Date(file.lastModified()), file.length(), 0);
            }
        }
        return recording;
    }

    private static int removeInvalidDbRecords() {
        int removed = 0;
        // Only rows of type 0 are checked; a row is deleted when its stored path no longer exists
        // on disk.
        List<Recording> recordings = DaoHelper.get().getRecordingsByType(0);
        for (Recording recording : recordings) {
            File file = new File(recording.getFilename());
            if (!file.exists()) {
                DaoHelper.get().deleteRecording(recording.getId());
                ++removed;
            }
        }
        Logger2.logAnalytics("removeInvalidDBRecord: removed %d of %d", removed, recordings.size());
        return removed;
    }


    /**
     * filename is relative to storeDir. An .mp4 is opened through a content URI from FileUtils
     * with a read grant so the receiving player can open it; any other name goes to
     * Navigator.openUrl as a raw path.
     */
    public static void playRecording(Activity activity, String filename) {
        final String recordingFullName = RecordingStorage.getStoreDirPath() + "/" + filename;
        Logger2.logAnalytics("playback file: %s", recordingFullName);
        if (RecordingStorage.isMp4Name(recordingFullName)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = FileUtils.getUriForFile(activity, new File(recordingFullName));
            intent.setDataAndType(uri, "video/mp4");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Navigator.startActivitySafely(activity, intent);
        } else {
            Navigator.openUrl(activity, recordingFullName);
        }
    }

    /**
     * changeCount is written on the background side and read in onFinished, the only state the two
     * callbacks share.
     */
    public static void refreshRecordings() {
        CallbackTask.execute(new CallbackTask.Callback() {
            private int changeCount;

            @Override
            public void runInBackground() {
                // Stale rows are removed before new files are added, and each step returns its own
                // count; the sum decides whether RecordingManager reloads.
                int removed = removeInvalidDbRecords();
                int added = addFilesToDb();
                changeCount = added + removed;
                if (changeCount > 0) {
                    RecordingManager.getInstance().refresh();
                }
            }

            @Override
            public void onFinished() {
                // Posted even when nothing changed, so listeners also learn that a refresh
                // finished with 0 changes.
                EventBusHelper.postSticky(new IntPair(changeCount, 0));
            }
        });
    }

    public static boolean matchesRecording(Recording recording) {
        // Substring match anywhere in the stored full path, after NickHelper.replaceSpacesWithDash
        // is applied to "Detection-" plus the nickname.
        String prefix = NickHelper.replaceSpacesWithDash(getDetectionPrefix());
        return recording.getFilename().contains(prefix);
    }

    /**
     * Once the root folder has been marked as created, the same three locations used by
     * initStorage are searched for a folder named after the app. The first one that exists wins,
     * and "Recording" is used when none exist. Before that mark is set, the app name is returned
     * directly.
     */
    public static String getRecordingName() {
        String recordingName;
        if (AppPrefs.isRootFolderGenerated()) {
            String appName = VApplication.appName;
            Context context = VApplication.getInstance();
            if (isSdCardMounted()) {
                File storeDir = new File(Environment.getExternalStorageDirectory(), appName);
                if (storeDir.exists()) return storeDir.getName();
                storeDir = new File(context.getExternalFilesDir(null), appName);
                if (storeDir.exists()) return storeDir.getName();
            }
            File storeDir = new File(context.getFilesDir(), appName);
            recordingName = storeDir.exists() ? storeDir.getName() : "Recording";
        } else {
            recordingName = VApplication.appName;
        }
        return recordingName;
    }
}
