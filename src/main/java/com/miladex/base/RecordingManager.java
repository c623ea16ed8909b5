/*
 * Manages the list of recordings in the local store directory as a lazily created singleton on top
 * of RecordingCache. The constructor binds local cloud storage and the prefs access tracker as the
 * cache's backends. Deletion and detection paths ask the system media scanner to rescan recording
 * files. Thumbnails come either from a cloud file's thumbnail link or from the local file,
 * depending on the transfer state held in TransferStateStore.
 */
package com.miladex.base;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.miladex.model.Recording;
import com.miladex.recording.RecordingStorage;
import com.miladex.storage.CloudStorage;
import com.miladex.storage.PrefsAccessTracker;
import com.miladex.storage.TransferStateStore;
import com.miladex.storage.model.CloudFile;
import com.miladex.util.CrashReporter;
import com.miladex.util.Logger2;

import java.io.File;

public class RecordingManager extends RecordingCache {

    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static RecordingManager instance;

    private RecordingManager() {
        cloudStorage = CloudStorage.getLocalStorage();
        deviceStats = PrefsAccessTracker.getInstance();
    }

    public static RecordingManager getInstance() {
        if (instance == null) {
            instance = new RecordingManager();
        }
        return instance;
    }

    /**
     * Only files that RecordingStorage accepts as recordings are broadcast for scanning; a failure
     * is reported to CrashReporter, not thrown.
     */
    public static void isDetectionFile(File videoFile) {
        if (RecordingStorage.isRecordingFile(videoFile)) {
            Uri contentUri = Uri.fromFile(videoFile);
            try {
                broadcastMediaScan(contentUri);
            } catch (Exception e) {
                CrashReporter.logError(e);
            }
        }
    }

    private static void broadcastMediaScan(Uri recordingContentUri) {
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", recordingContentUri);
        VApplication.getInstance().sendBroadcast(mediaScanIntent);
    }

    @Override
    public void deleteFile(final String filename, boolean updateStat) {
        // A transfer state of 1 skips the rescan, as does a name with no entry in
        // recordingsByName. Otherwise the cached recording's own file path is rescanned before the
        // superclass removes the entry.
        int status = TransferStateStore.getState(filename, getRecordingType());
        if (status != 1
                && recordingsByName.get(filename) != null) {
            scanExternalFile(new File(recordingsByName.get(filename).getFilename()));
        }
        super.deleteFile(filename, updateStat);
    }

    /**
     * Asks the system to rescan the given recording file so the media store is updated.
     */
    public static void scanExternalFile(File deletedFile) {
        if (RecordingStorage.isRecordingFile(deletedFile)) {
            Uri contentUri = Uri.fromFile(deletedFile);
            // Older platforms get a media-mounted broadcast for the file URI; newer ones scan the
            // single path through MediaScannerConnection, and the callback only logs the result.
            if (DeviceConfig.sdkBelow19) {
                VApplication.getInstance().sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", contentUri));
            } else {
                MediaScannerConnection.scanFile(VApplication.getInstance(),
                        new String[]{deletedFile.getAbsolutePath()},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Logger2.logAnalytics("ExternalStorage " + "Scanned " + path + ":");
                                Logger2.logAnalytics("ExternalStorage " + "-> uri=" + uri);
                            }
                        });
            }
        }
    }

    @Override
    public String getDeviceKey(Recording recording) {
        String deviceName = recording.getNickname();
        // Strips the prefix, so a nickname of "Detection-Cam1" gives the key "Cam1"; other
        // nicknames are returned unchanged.
        if (deviceName.startsWith("Detection-")) {
            return deviceName.substring("Detection-".length());
        }
        return deviceName;
    }

    public void loadPreview(String fileName, ImageView imageView) {
        loadThumbnail(fileName, imageView);
    }

    public void loadThumbnail(String fileName, ImageView imageView) {
        // Only mp4 names get an image. State 1 with a known cloud file uses its thumbnail link;
        // every other mp4 loads the local file from the store directory through Glide.
        int status = TransferStateStore.getState(fileName, getRecordingType());
        Uri thumbnailUri = null;
        if (RecordingStorage.isMp4Name(fileName)) {
            if (status == 1
                    && getCloudFile(fileName) != null) {
                CloudFile cloudFile = getCloudFile(fileName);
                if (!org.apache.commons.lang3.StringUtils.isEmpty(cloudFile.getThumbnailLink())) {
                    thumbnailUri = Uri.parse(cloudFile.getThumbnailLink());
                } else {
                    // An empty cloud thumbnail link returns without touching the view, so it keeps
                    // whatever image it showed before.
                    return;
                }
            } else {
                thumbnailUri = Uri.fromFile(new File(RecordingStorage.getStoreDirPath(), fileName));
            }
            Glide.with(VApplication.getInstance())
                    .load(thumbnailUri)
                    .centerCrop()
                    .into(imageView);
        } else {
            // Clear redundant images
            imageView.setImageDrawable(null);
            // Stop loading when the file doesn't need to
            Glide.clear(imageView);
        }
    }

    @Override
    public int getRecordingType() {
        // Type 0 is the key this cache passes to TransferStateStore with each file name.
        return 0;
    }

    @Override
    public String getDirectory() {
        return RecordingStorage.getStoreDirPath();
    }

    @Override
    public Recording createRecording(File videoFile) {
        return RecordingStorage.parseRecording(videoFile);
    }
}
