package com.miladex.map;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.miladex.base.RecordingCache;
import com.miladex.base.VApplication;
import com.miladex.model.Recording;
import com.miladex.storage.CacheAccessTracker;
import com.miladex.storage.CloudStorage2;
import com.miladex.util.CallbackTask;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.trackview.findphone.R;

/**
 * The location recordings (.tlr routes, file type 1) of every device, local and in the cloud: the
 * location twin of RecordingManager. Devices are told apart by the nickname in the file's name or
 * header.
 */
public class MapManager extends RecordingCache {

    private static MapManager instance;

    /**
     * Preview URLs already worked out, by file name and size, so a list row does not read its
     * route again.
     */
    private final Map<String, String> previewUrls = new ConcurrentHashMap<>();

    private MapManager() {
        cloudStorage = CloudStorage2.getLocationStorage();
        deviceStats = CacheAccessTracker.getInstance();
    }

    public static synchronized MapManager getInstance() {
        if (instance == null) {
            instance = new MapManager();
        }
        return instance;
    }

    @Override
    public String getDeviceKey(Recording recording) {
        return recording.getNickname();
    }

    @Override
    public int getRecordingType() {
        return 1;
    }

    @Override
    public String getDirectory() {
        return RecordingFileManager.getInstance().getDataDirPath();
    }

    /**
     * Only .tlr files are location recordings.
     */
    @Override
    public Recording createRecording(File file) {
        return RecordingFileManager.isTlrFile(file.getName()) ? RecordingFileManager.parseRecording(file) : null;
    }

    /**
     * The recording files in the folder changed (RecordingFileManager.scanRecordings): the list
     * is read again, keeping the cloud entries.
     */
    public void syncRecordings() {
        refresh();
    }

    /**
     * Shows the route of a local recording as a static map picture of width x height px; the
     * route is read off the main thread. A recording that is only in the cloud, or whose route
     * cannot be drawn, keeps the placeholder.
     */
    public void loadThumbnail(final String fileName, final ImageView imageView, final int width, final int height) {
        imageView.setTag(R.id.map, fileName);
        imageView.setImageResource(R.drawable.loc_preview_placeholder);
        final String key = fileName + "@" + width + "x" + height;
        String known = previewUrls.get(key);
        if (known != null) {
            showPreview(imageView, known);
            return;
        }
        final File file = new File(getDirectory(), fileName);
        if (!file.exists()) {
            return;
        }
        CallbackTask.start(new CallbackTask.Callback() {
            private String url;

            @Override
            public void runInBackground() {
                LocationRecording recording = RecordingFileReader.readRecording(file);
                if (recording != null) {
                    url = LocationUtils.buildStaticMapUrl(recording.getLocations(), width, height);
                }
            }

            @Override
            public void onFinished() {
                if (url == null) {
                    return;
                }
                // A background file still grows, so its picture is worked out again next time.
                if (!RecordingFileManager.isBgFile(fileName)) {
                    previewUrls.put(key, url);
                }
                // The row may show another recording by now.
                if (fileName.equals(imageView.getTag(R.id.map))) {
                    showPreview(imageView, url);
                }
            }
        });
    }

    private static void showPreview(ImageView imageView, String url) {
        Glide.with(VApplication.getInstance())
                .load(url)
                .placeholder(R.drawable.loc_preview_placeholder)
                .centerCrop()
                .into(imageView);
    }
}
