package com.miladex.map.locationhistory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.miladex.base.AppPrefs;
import com.miladex.base.VApplication;
import com.miladex.event.EventBusHelper;
import com.miladex.event.FolderCountEvent;
import com.miladex.map.LocationRecordData;
import com.miladex.map.LocationUtils;
import com.miladex.map.MapManager;
import com.miladex.map.RecordingFileManager;
import com.miladex.map.RecordingHeader;
import com.miladex.model.DaoHelper;
import com.miladex.model.Recording;
import com.miladex.permission.PermissionHelper;
import com.miladex.util.Logger2;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * This device's location history (Me tab): while enabled, fixes are recorded in the background into
 * one file per day, "user_device_time_0_BG.tlr", uploaded as it grows so the other devices can
 * follow it, and renamed with its duration when the day (or the history) ends. How dense the track
 * is follows the battery (setPointCount).
 */
public class LocationHistoryManager {
    private static final String PREF_LOCATION_HISTORY = "PREF_LOCATION_HISTORY";
    private static final long HOUR = 60 * 60 * 1000L;
    /** The growing file is uploaded again after this many new points. */
    private static final int POINTS_PER_UPLOAD = 10;

    private static LocationHistoryManager instance;

    /** Fixes per hour; 60 until the battery is known. */
    private int pointCount = 60;
    private boolean listening;
    private String filePath;
    private RecordingHeader header;
    private Date startTime;
    private Location lastFix;
    private int pointsInFile;

    private LocationHistoryManager() {
    }

    public static synchronized LocationHistoryManager getInstance() {
        if (instance == null) {
            instance = new LocationHistoryManager();
        }
        return instance;
    }

    public boolean isEnabled() {
        return AppPrefs.getAppPrefs().getBoolean(PREF_LOCATION_HISTORY, false);
    }

    public void enable() {
        AppPrefs.savePrefBoolean(PREF_LOCATION_HISTORY, true);
        startListening();
    }

    /**
     * Stops recording and finishes the file of the day.
     */
    public void disable() {
        AppPrefs.savePrefBoolean(PREF_LOCATION_HISTORY, false);
        stopListening();
        finishFile();
    }

    /**
     * Sets how many fixes an hour are recorded; PowerStateManager gives the battery percentage, so
     * a full battery records one fix every 36 s and a nearly empty one a fix an hour. It reports
     * the battery at start-up too, which is where an enabled history starts again after the app
     * was restarted.
     */
    public void setPointCount(int count) {
        count = Math.max(1, count);
        boolean changed = count != pointCount;
        pointCount = count;
        if (!isEnabled()) {
            return;
        }
        if (listening && changed) {
            stopListening();
        }
        startListening();
    }

    private long interval() {
        return HOUR / pointCount;
    }

    @SuppressLint("MissingPermission")
    private void startListening() {
        if (listening || !PermissionHelper.hasLocationPermission()) {
            return;
        }
        LocationManager manager = locationManager();
        for (String provider : providers()) {
            if (manager.getAllProviders().contains(provider)) {
                manager.requestLocationUpdates(provider, interval(), 0, listener, Looper.getMainLooper());
                listening = true;
            }
        }
        Logger2.logInfo("LocationHistory listening: %b, every %d ms", listening, interval());
    }

    private void stopListening() {
        if (listening) {
            locationManager().removeUpdates(listener);
            listening = false;
        }
    }

    /**
     * The fused provider with the mock location setting on (LocationUtils.isFusedEnabled), else
     * GPS and network.
     */
    private static String[] providers() {
        if (LocationUtils.isFusedEnabled()) {
            return new String[]{"fused"};
        }
        return new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    }

    private static LocationManager locationManager() {
        return (LocationManager) VApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
    }

    private final LocationListener listener = new LocationUtils.LocationLogger() {
        @Override
        public void onLocationChanged(Location location) {
            super.onLocationChanged(location);
            record(location);
        }
    };

    /**
     * Both providers report, so a fix within half an interval of the last one kept is dropped.
     */
    void record(Location location) {
        long time = location.getTime() > 0 ? location.getTime() : System.currentTimeMillis();
        if (lastFix != null && time - lastFix.getTime() < interval() / 2) {
            return;
        }
        lastFix = location;
        if (filePath != null && !sameDay(startTime, new Date(time))) {
            finishFile();
        }
        if (filePath == null && !startFile(new Date(time))) {
            return;
        }
        LocationRecordData point = new LocationRecordData(new Date(time), location.getLatitude(), location.getLongitude(),
                location.getAccuracy(), location.getAltitude(), location.getProvider());
        RecordingFileManager.getInstance().appendLocations(filePath, Collections.singletonList(point));
        header.setDuration((int) Math.max(0, (time - startTime.getTime()) / 1000));
        RecordingFileManager.getInstance().updateDurationHeader(filePath, header.getDuration());
        // Uploaded with its first point, then after every POINTS_PER_UPLOAD more.
        if (++pointsInFile % POINTS_PER_UPLOAD == 1) {
            MapManager.getInstance().upload(new File(filePath).getName(), 1);
        }
    }

    private boolean startFile(Date start) {
        String key = RouteRecorder.ownKey();
        String path = RecordingFileManager.getInstance().createBgFile(key, start);
        if (path == null) {
            return false;
        }
        header = new RecordingHeader(key, key, start, 0, null);
        RecordingFileManager.getInstance().writeRecordingHeader(path, header);
        filePath = path;
        startTime = start;
        pointsInFile = 0;
        return true;
    }

    /**
     * The file gets its duration in the name, joins the location recordings and is uploaded
     * under its final name. The duration runs to now, and is at least 1 s: a finished file named
     * "..._0_BG.tlr" would pass for a growing one.
     */
    private void finishFile() {
        if (filePath == null) {
            return;
        }
        long seconds = (System.currentTimeMillis() - startTime.getTime()) / 1000;
        header.setDuration((int) Math.max(1, Math.max(header.getDuration(), seconds)));
        RecordingFileManager.getInstance().updateDurationHeader(filePath, header.getDuration());
        String finished = RecordingFileManager.getInstance().renameBgFile(filePath, header);
        filePath = null;
        if (finished == null) {
            return;
        }
        Logger2.logInfo("LocationHistory finished %s", finished);
        Recording recording = RecordingFileManager.parseRecording(new File(finished));
        if (recording != null && !DaoHelper.get().recordingExist(finished)) {
            DaoHelper.get().insertRecording(recording);
        }
        MapManager.getInstance().refresh();
        MapManager.getInstance().upload(new File(finished).getName(), 1);
        EventBusHelper.post(new FolderCountEvent());
    }

    private static boolean sameDay(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
