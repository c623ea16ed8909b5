/*
 * Creates, fills, renames and catalogues location recording files (.tlr) in one shared data
 * directory. A recording file is created empty by createFile or createBgFile, gets its three
 * header lines from writeRecordingHeader and then location lines from appendLocations.
 * updateDurationHeader later overwrites the duration in place, and the rename methods put the
 * duration into the file name. scanRecordings reconciles the database with the directory: it drops
 * rows of type 1 whose file is gone and inserts rows parsed from files not yet recorded.
 */
package com.miladex.map;

import com.miladex.base.AppPrefs;
import com.miladex.event.EventBusHelper;
import com.miladex.event.IntPair;
import com.miladex.recording.RecordingStorage;
import com.miladex.model.DaoHelper;
import com.miladex.model.Recording;
import com.miladex.util.CallbackTask;
import com.miladex.util.CrashReporter;
import com.miladex.util.GeneralUtils;
import com.miladex.util.Logger2;
import com.miladex.util.TimeUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordingFileManager {
    private static RecordingFileManager instance;
    /**
     * Reassigned by each write call and closed in that call's finally block, so no stream stays
     * open between calls.
     */
    private PrintWriter writer;
    public final static String VERSION_TAG = "#VERSION:";
    public final static String DURATION_TAG = "#DURATION:";
    public final static String HEADER_TAG = "#HEADER:";
    /**
     * Must be set through setDataDir before any other member runs, because building paths,
     * creating the directory and listing files all dereference it.
     */
    public static File dataDir;

    private RecordingFileManager() {
    }

    public static RecordingFileManager getInstance() {
        if(instance == null) {
            instance = new RecordingFileManager();
        }
        return instance;
    }

    public static void setDataDir(File dir) {
        dataDir = dir;
    }

    public String getDataDirPath() {
        return dataDir.getAbsolutePath();
    }

    public static void initDataDir() {
        RecordingStorage.ensureStoreDir();
        ensureDataDir();
    }

    private static void ensureDataDir() {
        if(!dataDir.exists() || !dataDir.isDirectory()) {
            dataDir.mkdirs();
        }
    }
    
    /**
     * Builds <dataDir>/<user>_<device>_<time>_0_BG.tlr. The trailing 0 is the duration slot that
     * renameBgFile replaces, and it is what isBgFile matches through BG_FILE_POSTFIX.
     */
    public String buildBgFilePath(String deviceId, Date start) {
        String path = String.format("%s/%s_%s_%s_%s_BG.tlr", dataDir,
                AppPrefs.getLastUsername(),
                deviceId,
                TimeUtils.formatFileName(start),
                "0");   
        return path;
    }

    /**
     * Same layout as buildBgFilePath without _BG, so parseRecording can read user, device, start
     * time and duration back from the underscore-separated name.
     */
    public String buildFilePath(String deviceId, Date start) {
        String path = String.format("%s/%s_%s_%s_%s.tlr", dataDir,
                AppPrefs.getLastUsername(),
                deviceId,
                TimeUtils.formatFileName(start),
                "0");
        return path;
    }

    /**
     * Deletes any file already at the path, so a recording with the same device and start time
     * starts empty. Returns null when the file can't be created, otherwise its absolute path.
     */
    public String createBgFile(String deviceId, Date startTime) {
        initDataDir();
        File file = new File(buildBgFilePath(deviceId, startTime));
        if(file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            CrashReporter.logError(e);
            return null;
        }
        return file.getAbsolutePath();
    }

    public String createFile(String deviceId, Date startTime) {
        initDataDir();
        File file = new File(buildFilePath(deviceId, startTime));
        if(file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            CrashReporter.logError(e);
            return null;
        }
        return file.getAbsolutePath();
    }
    
    /**
     * Appends the version, duration and header lines and returns false when the file is missing or
     * writing fails. It must run on the empty file before appendLocations: RecordingFileReader
     * rejects a file whose first three lines aren't these tags in this order, and
     * updateDurationHeader expects the duration line to start right after the version line.
     */
    public boolean writeRecordingHeader(String filePath, RecordingHeader rh) {
        File file = new File(filePath);
        if(!file.exists()) {
            return false;
        }
        
        try {
            FileOutputStream fout;
            fout = new FileOutputStream(file, true);
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fout, "UTF8"));
            writer = new PrintWriter(bw);
            writer.println(rh.getVersionLine());
            writer.println(rh.getDurationLine());
            writer.println(rh.getHeaderLine());
            writer.flush();
        } catch (IOException e) {
            Logger2.logError("LocationRecordingManager write location data failed");
            return false;
        } finally {
            if(writer != null) {
                writer.close();
            }
        }
        
        return true;
    }

    /**
     * Overwrites the duration line in place at the offset given by the version line length, e.g. 9
     * + 3 + 1 = 13 bytes. %010d always gives 10 characters for any int, the same width as
     * getDurationLine, so the header line after it is not shifted. Does nothing when the file is
     * missing, and errors are only logged.
     */
    public void updateDurationHeader(String filePath, int duration) {
        File file = new File(filePath);
        if(!file.exists()) {
            return;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            raf.seek(RecordingHeader.getVersionLineLength());
            raf.writeBytes(DURATION_TAG + String.format("%010d", duration));
        } catch (IOException e) {
            Logger2.logError("LocationRecordingManager Update location record header failed");
        } finally {
            if(raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * Appends one line per record, using its toString, in list order. Null or empty lists and
     * missing files are ignored, and write errors are only logged.
     */
    public void appendLocations(String filePath, List<LocationRecordData> locations) {
        if(locations == null || locations.isEmpty()) {
            return;
        }

        File file = new File(filePath);
        if(!file.exists()) {
            return;
        }

        try {
            FileOutputStream fout;
            fout = new FileOutputStream(file, true);
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fout, "UTF8"));
            writer = new PrintWriter(bw);
            for(LocationRecordData location : locations) {
                writer.println(location.toString());
            }
            writer.flush();
        }
        catch(IOException e) {
            Logger2.logError("LocationRecordingManager Write location data failed");
        }
        finally {
            if(writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Stripping _BG.tlr plus one more character removes the 0 duration slot, e.g. u_d_t_0_BG.tlr
     * with duration 120 becomes u_d_t_120_BG.tlr. Returns null when the name doesn't end in
     * _0_BG.tlr or the file is missing.
     */
    public String renameBgFile(String srcPath, RecordingHeader rh) {
        if(!isBgFile(srcPath)) {
            return null;
        }
        File srcFile = new File(srcPath);
        if(!srcFile.exists()) {
            return null;
        }
        String destPath = String.format("%s%s%s%s",
                srcPath.substring(0, srcPath.length() - "_BG.tlr".length() - 1),
                rh.getDuration(),
                "_BG",
                ".tlr");
        srcFile.renameTo(new File(destPath));
        return destPath;
    }

    /**
     * Works like renameBgFile for plain files: u_d_t_0.tlr with duration 120 becomes
     * u_d_t_120.tlr. Only the .tlr suffix is checked, and the single character before it is the
     * one dropped.
     */
    public String renameFile(String srcPath, RecordingHeader rh) {
        if(!isTlrFile(srcPath)) {
            return null;
        }
        File srcFile = new File(srcPath);
        if(!srcFile.exists()) {
            return null;
        }
        String destPath = String.format("%s%s%s",
                srcPath.substring(0, srcPath.length() - ".tlr".length() - 1),
                rh.getDuration(),
                ".tlr");
        srcFile.renameTo(new File(destPath));
        return destPath;
    }

    /**
     * Returns null when the directory is empty or can't be listed, and otherwise a list of .tlr
     * files, which may be empty. Background files are included because they also end in .tlr.
     */
    public List<File> listRecordingFiles() {
        List<File> recordings = null;
        File[] files = dataDir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        recordings = new ArrayList<File>(files.length);
        for (File file : files) {
            if (file.isFile() && isTlrFile(file.getName())) {
                recordings.add(file);
            }
        }

        return recordings;
    }

    /**
     * Deletions and imports are added together, so a sync runs only when the database changed. The
     * sticky IntPair carries that count with 1, and it is posted even when the count is 0.
     */
    public void scanRecordings() {
        CallbackTask.execute(new CallbackTask.Callback() {
            private int count = 0;

            @Override
            public void runInBackground() {
                count = removeInvalidRecords();
                count += importFiles();
                if(count > 0) {
                    MapManager.getInstance().syncRecordings();
                }
            }
            @Override
            public void onFinished() {
                EventBusHelper.postSticky(new IntPair(count, 1));
            }
        });
    }

    /**
     * Skips files whose absolute path is already recorded, and counts only files that parse into a
     * Recording.
     */
    private int importFiles() {
        List<File> list = listRecordingFiles();
        int count = 0;
        if (list != null) {
            for (File file : list) {
                if (!DaoHelper.get().recordingExist(file.getAbsolutePath())) {
                    Recording recording = parseRecording(file);
                    if (recording != null) {
                        DaoHelper.get().insertRecording(recording);
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Background files not yet renamed are read from their header, since their name still holds 0
     * as duration. Any other name is split on underscores into sign-in option, device id, start
     * time and duration, e.g. u_d_t_120.tlr gives 120. Fewer than four parts gives null, and a
     * duration that doesn't parse as a long stays 1000.
     */
    public static Recording parseRecording(File file) {
        if(file == null) {
            return null;
        }
        String filename = file.getName();
        if (file.exists() && isBgFile(filename)) {
            return recordingFromHeader(file);
        } else {
            String filenameWOExtension = GeneralUtils.splitAndGet(filename, ".tlr", 0);
            if (org.apache.commons.lang3.StringUtils.isEmpty(filenameWOExtension)) {
                return null;
            }
            String[] split = filenameWOExtension.split("_");
            if (split.length < 4) {
                return null;
            }
            String signinOption = split[0];
            String deviceId = split[1];
            String timestampFromFilename = split[2];
            String durationFromFilename = split[3];
            Date startTime = TimeUtils.parseFileName(timestampFromFilename);
            long duration = 1000L; //initial value, replaced by the duration from the file name when it parses
            try {
                duration = Long.valueOf(durationFromFilename);
            } catch (Exception e) {
                //ignore
            }
            String filePath = dataDir.getAbsolutePath() + File.separator + filename;
            return new Recording(null, filePath, signinOption, deviceId, 1, duration, startTime, new Date(file.lastModified()), file.length(), 0);
        }
    }

    /**
     * Returns null when the header can't be read. The duration comes from the header's duration
     * line, not from the file name.
     */
    public static Recording recordingFromHeader(File file) {
        RecordingHeader header = RecordingFileReader.readHeader(file);
        return header == null ? null : new Recording(null, file.getAbsolutePath(), header.getDeviceId(), header.getLabel(), 1, (long) header.getDuration(), header.getStartTime(), new Date(file.lastModified()), file.length(), 0);
    }

    /**
     * Checks only rows of type 1, the type importFiles inserts. A row whose file no longer exists
     * is deleted, and the number removed is returned.
     */
    private int removeInvalidRecords() {
        //delete invalid data from table
        List<Recording> allRecordings = DaoHelper.get().getRecordingsByType(1);
        int removed = 0;
        for(Recording rec : allRecordings) {
            File videoFile = new File(rec.getFilename());
            if(!videoFile.exists()) {
                DaoHelper.get().deleteRecording(rec.getId());
                removed++;
            }
        }
        Logger2.logAnalytics("LocationRecordingManager removeInvalidDBRecord: removed %d of %d", removed, allRecordings.size());
        return removed;
    }

    public static boolean isTlrFile(String filePath) {
        return filePath != null && filePath.endsWith(".tlr");
    }

    /**
     * Matches only background files that have not been renamed yet, because a renamed file has its
     * duration where the 0 was.
     */
    public static boolean isBgFile(String filePath) {
        return filePath != null && filePath.endsWith(BG_FILE_POSTFIX);
    }

    public static final String BG_FILE_POSTFIX = "_0_BG.tlr";
}
