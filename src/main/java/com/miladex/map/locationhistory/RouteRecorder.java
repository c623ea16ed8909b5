package com.miladex.map.locationhistory;

import android.location.Location;

import com.miladex.base.AppPrefs;
import com.miladex.event.EventBusHelper;
import com.miladex.event.FolderCountEvent;
import com.miladex.login.NicknameUtil;
import com.miladex.map.LocationRecordData;
import com.miladex.map.MapManager;
import com.miladex.map.RecordingFileManager;
import com.miladex.map.RecordingHeader;
import com.miladex.model.DaoHelper;
import com.miladex.model.Recording;
import com.miladex.util.Logger2;

import java.io.File;
import java.util.Collections;
import java.util.Date;

/**
 * Records one route at a time into a .tlr file: the fixes the map screen shows while recording
 * (the device's own fixes on the own map, the watched device's on its map). The file is named
 * "user_device_time_0.tlr" while it grows and gets its duration in the name when the route ends;
 * it then joins the location recordings, and is uploaded when auto upload is on.
 */
public class RouteRecorder {
    private static RouteRecorder instance;

    /** Folder key of the device whose route is recorded; the own one when none was set. */
    private String deviceKey;
    private String filePath;
    private RecordingHeader header;
    private Date startTime;
    private LocationRecordData lastPoint;
    private int pointCount;

    private RouteRecorder() {
    }

    public static synchronized RouteRecorder getInstance() {
        if (instance == null) {
            instance = new RouteRecorder();
        }
        return instance;
    }

    public boolean isRecording() {
        return filePath != null;
    }

    /**
     * The device the next route belongs to (its nickname key); null for this device.
     */
    public void setDevice(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    /**
     * Starts a new route, with start as its first point when given. A route already being recorded
     * goes on. False when the file cannot be made.
     */
    public boolean startRecording(Location start) {
        if (isRecording()) {
            return true;
        }
        String key = deviceKey != null ? deviceKey : ownKey();
        Date now = new Date();
        String path = RecordingFileManager.getInstance().createFile(key, now);
        if (path == null) {
            return false;
        }
        header = new RecordingHeader(key, key, now, 0, null);
        if (!RecordingFileManager.getInstance().writeRecordingHeader(path, header)) {
            return false;
        }
        Logger2.logInfo("RouteRecorder start %s", path);
        startTime = now;
        filePath = path;
        lastPoint = null;
        pointCount = 0;
        addLocation(start);
        return true;
    }

    /**
     * Appends a fix to the route and brings the duration in the header up to it. The same fix
     * given twice (same time and place) is written once; nothing is written while not recording.
     */
    public void addLocation(Location location) {
        if (!isRecording() || location == null) {
            return;
        }
        Date time = location.getTime() > 0 ? new Date(location.getTime()) : new Date();
        LocationRecordData point = new LocationRecordData(time, location.getLatitude(), location.getLongitude(),
                location.getAccuracy(), location.getAltitude(), location.getProvider());
        if (point.equals(lastPoint)) {
            return;
        }
        RecordingFileManager.getInstance().appendLocations(filePath, Collections.singletonList(point));
        lastPoint = point;
        pointCount++;
        header.setDuration(secondsSinceStart(time));
        RecordingFileManager.getInstance().updateDurationHeader(filePath, header.getDuration());
    }

    /**
     * Ends the route: the duration goes into the header and the name. A route without a point is
     * deleted.
     */
    public void stopRecording() {
        if (!isRecording()) {
            return;
        }
        String path = filePath;
        filePath = null;
        if (pointCount == 0) {
            new File(path).delete();
            Logger2.logInfo("RouteRecorder dropped empty route %s", path);
            return;
        }
        header.setDuration(Math.max(header.getDuration(), secondsSinceStart(new Date())));
        RecordingFileManager.getInstance().updateDurationHeader(path, header.getDuration());
        String finished = RecordingFileManager.getInstance().renameFile(path, header);
        if (finished == null) {
            finished = path;
        }
        Logger2.logInfo("RouteRecorder stop %s", finished);
        Recording recording = RecordingFileManager.parseRecording(new File(finished));
        if (recording != null && !DaoHelper.get().recordingExist(finished)) {
            DaoHelper.get().insertRecording(recording);
        }
        MapManager.getInstance().refresh();
        if (AppPrefs.isAutoUploadActive()) {
            MapManager.getInstance().upload(new File(finished).getName(), 1);
        }
        EventBusHelper.post(new FolderCountEvent());
    }

    private int secondsSinceStart(Date time) {
        return (int) Math.max(0, (time.getTime() - startTime.getTime()) / 1000);
    }

    /**
     * This device's folder key: its nickname without the suffix, with "_" (the field separator of
     * the file names and header) made "-".
     */
    static String ownKey() {
        return NicknameUtil.stripSuffix(NicknameUtil.getNickname()).replace('_', '-');
    }
}
