package com.miladex.map;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.trackview.findphone.R;

import com.miladex.base.VFragmentActivity;
import com.miladex.event.EventBusHelper;
import com.miladex.login.NicknameUtil;
import com.miladex.main.devices.Device;
import com.miladex.map.locationhistory.RouteRecorder;
import com.miladex.storage.TransferStateStore;
import com.miladex.storage.event.LocationHistoryNextFileEvent;
import com.miladex.storage.event.LocationHistoryUpdateDurationEvent;
import com.miladex.util.Logger2;
import com.miladex.util.Navigator;
import com.miladex.util.TimeUtils;
import com.miladex.view.LocationRecordingBar;
import com.miladex.view.MapBottomBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The map screen, on Google Maps or AMap (MapProvider) through a MapDelegate. Opened by
 * Navigator.openMap it shows a device where its location history last put it, following the
 * history as it grows; opened by Navigator.openLocationPlayback it plays back a recorded route:
 * its path, start and end, stops, framed whole. ShowOwnMapActivity shows this device with its own
 * fixes. The action bar names the device (video, ring); the bottom bar leads to directions,
 * history, places and route recording; the side bar switches satellite view and records a route.
 * A tap on the map hides or shows the bars.
 */
public class MapActivity extends VFragmentActivity {
    /**
     * Staying within STOP_RADIUS metres for STOP_MINUTES or longer makes a stop on a route.
     */
    private static final float STOP_RADIUS = 100;
    private static final long STOP_MINUTES = 10;

    protected MapDelegate delegate;

    /** The device shown (openMap); null for a played back route and for the own map. */
    protected Device device;
    /** The route played back (openLocationPlayback), as its file name or path. */
    protected String recordingFile;
    /** The latest position shown; subclasses set it from their fixes, then call refreshMap. */
    protected Location lastLocation;
    /** 1 while a route is recorded (RouteRecorder, started here or from the bottom bar), else 0. */
    protected int recordingState;

    protected ActionbarMap actionbar;
    protected MapBottomBar bottomBar;
    protected LocationRecordingBar recordingBar;

    private String title;
    private String deviceKey;
    private List<LocationRecordData> route;
    private boolean routeShown;
    private boolean clickListenerSet;
    private boolean barsShown = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getLayoutResId asks the delegate, and VFragmentActivity.onCreate asks getLayoutResId.
        delegate = MapProvider.useAmap() ? new AMapDelegate(this) : new GoogleMapDelegate(this);
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        device = getIntent().getParcelableExtra(Navigator.EXTRA_CONTACT);
        recordingFile = getIntent().getStringExtra(Navigator.EXTRA_RECORDING_FILE);
        actionbar = (ActionbarMap) findViewById(R.id.actionbar_map);
        bottomBar = (MapBottomBar) findViewById(R.id.map_bottom_bar);
        recordingBar = (LocationRecordingBar) findViewById(R.id.location_recording_bar);
        recordingBar.setSatelliteListener(satelliteListener);
        recordingBar.setRecordingListener(recordListener);

        init();

        delegate.onCreate(savedInstanceState);
        EventBusHelper.register(historyListener);
    }

    @Override
    protected int getLayoutResId() {
        return delegate.getLayoutId();
    }

    /**
     * Sets the screen up for what it shows: a route to play back, a device, or (device and route
     * both absent) this device.
     */
    @Override
    protected void init() {
        super.init();
        recordingState = RouteRecorder.getInstance().isRecording() ? 1 : 0;
        if (!TextUtils.isEmpty(recordingFile)) {
            File file = recordingFile.contains(File.separator) ? new File(recordingFile)
                    : new File(RecordingFileManager.getInstance().getDataDirPath(), recordingFile);
            LocationRecording recording = RecordingFileReader.readRecording(file);
            route = recording != null ? recording.getLocations() : new ArrayList<LocationRecordData>();
            title = recording != null ? recording.getHeader().getLabel() : file.getName();
            actionbar.setNickTv(title);
            actionbar.hideButtons();
            bottomBar.setVisibility(View.GONE);
            recordingBar.setRecordingListener(null);
            recordingBar.findViewById(R.id.recording).setVisibility(View.GONE);
            if (!route.isEmpty()) {
                lastLocation = route.get(route.size() - 1).toLocation();
            }
        } else if (device != null) {
            deviceKey = NicknameUtil.stripSuffix(device.model).replace('_', '-');
            title = deviceKey;
            actionbar.setNickTv(title);
            actionbar.setDevice(device);
            bottomBar.setDevice(device);
            RouteRecorder.getInstance().setDevice(deviceKey);
            loadDeviceLocation();
        } else {
            title = NicknameUtil.stripSuffix(NicknameUtil.getNickname());
            actionbar.setNickTv(title);
            actionbar.hideButtons();
            bottomBar.setVisibility(View.GONE);
            RouteRecorder.getInstance().setDevice(null);
        }
        recordingBar.setDirectionDest(lastLocation);
        bottomBar.setDirectionDest(lastLocation);
        bottomBar.updateRecordingIcon();
        showRecordingState();
    }

    /**
     * The device's last position: the last point of its newest location recording here. A newer
     * copy in the cloud is fetched, and historyListener reads it once it is here.
     */
    private void loadDeviceLocation() {
        List<String> files = MapManager.getInstance().getFilesForDevice(deviceKey);
        if (files.isEmpty()) {
            Logger2.logInfo("Map: no location history of %s", deviceKey);
            return;
        }
        String newest = files.get(0);
        if (TransferStateStore.getState(newest, 1) == 1) {
            MapManager.getInstance().downloadFile(newest);
        }
        LocationRecording recording = RecordingFileReader.readRecording(
                new File(RecordingFileManager.getInstance().getDataDirPath(), newest));
        if (recording != null && !recording.getLocations().isEmpty()) {
            List<LocationRecordData> points = recording.getLocations();
            lastLocation = points.get(points.size() - 1).toLocation();
        }
    }

    /**
     * Called by the delegates once the map can be drawn on, and after every new position: draws
     * the route once, or moves the location marker to lastLocation, and records it while a route
     * is recorded from the bottom bar.
     */
    void refreshMap() {
        recordingState = RouteRecorder.getInstance().isRecording() ? 1 : 0;
        if (!clickListenerSet) {
            clickListenerSet = true;
            delegate.setMapClickListener(new MapDelegate.ClickCallback() {
                @Override
                public void onClick() {
                    toggleBars();
                }
            });
        }
        if (route != null) {
            if (!routeShown) {
                routeShown = true;
                showRoute();
            }
            return;
        }
        if (lastLocation != null) {
            delegate.updateLocation(lastLocation, title);
            recordingBar.setDirectionDest(lastLocation);
            bottomBar.setDirectionDest(lastLocation);
        }
    }

    /**
     * The route: start and end markers titled with their times, the path with its stops, the
     * camera fitted to every point. Addresses are filled marker by marker (AMap).
     */
    private void showRoute() {
        if (route.isEmpty()) {
            return;
        }
        LocationRecordData first = route.get(0);
        LocationRecordData last = route.get(route.size() - 1);
        delegate.clearMarkers();
        delegate.setFillAllSnippets(true);
        delegate.addStartMarker(first.toLocation(), TimeUtils.formatLogTime(first.getTimestamp()));
        delegate.drawPath(route, findStops(route));
        delegate.addEndMarker(last.toLocation(), TimeUtils.formatLogTime(last.getTimestamp()));
        List<Location> locations = new ArrayList<>(route.size());
        for (LocationRecordData point : route) {
            locations.add(point.toLocation());
        }
        delegate.zoomToBounds(locations);
    }

    /**
     * The first point of each stay of STOP_MINUTES or longer within STOP_RADIUS of it.
     */
    static List<LocationRecordData> findStops(List<LocationRecordData> points) {
        List<LocationRecordData> stops = new ArrayList<>();
        float[] distance = new float[1];
        int i = 0;
        while (i < points.size()) {
            LocationRecordData anchor = points.get(i);
            int j = i + 1;
            while (j < points.size()) {
                LocationRecordData next = points.get(j);
                Location.distanceBetween(anchor.getLatitude(), anchor.getLongitude(),
                        next.getLatitude(), next.getLongitude(), distance);
                if (distance[0] > STOP_RADIUS) {
                    break;
                }
                j++;
            }
            LocationRecordData end = points.get(j - 1);
            if (anchor.getTimestamp() != null && end.getTimestamp() != null
                    && end.getTimestamp().getTime() - anchor.getTimestamp().getTime() >= STOP_MINUTES * 60 * 1000) {
                stops.add(anchor);
                i = j;
            } else {
                i++;
            }
        }
        return stops;
    }

    /**
     * Starts a route with nothing in it yet; the fixes shown from now on are added by
     * recordLocation.
     */
    protected boolean startRecording() {
        boolean started = RouteRecorder.getInstance().startRecording(null);
        recordingState = started ? 1 : 0;
        showRecordingState();
        return started;
    }

    protected void stopRecording() {
        RouteRecorder.getInstance().stopRecording();
        recordingState = 0;
        showRecordingState();
    }

    /**
     * Adds lastLocation to the route being recorded.
     */
    protected void recordLocation() {
        RouteRecorder.getInstance().addLocation(lastLocation);
    }

    private void showRecordingState() {
        if (recordingState != 0) {
            recordingBar.showRecordingStarted();
        } else {
            recordingBar.showRecordingStopped();
        }
        bottomBar.updateRecordingIcon();
    }

    private void toggleBars() {
        barsShown = !barsShown;
        recordingBar.setVisibility(barsShown ? View.VISIBLE : View.GONE);
        if (device != null) {
            bottomBar.setVisibility(barsShown ? View.VISIBLE : View.GONE);
        }
    }

    private final View.OnClickListener satelliteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            delegate.toggleMapType();
            recordingBar.toggleSatellite();
        }
    };

    private final View.OnClickListener recordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (recordingState == 0) {
                startRecording();
            } else {
                stopRecording();
            }
        }
    };

    /**
     * The watched device's history grew (or went on in a new file): its new last position is
     * shown, and recorded while a route is recorded.
     */
    private final EventBusHelper.Subscriber historyListener = new EventBusHelper.Subscriber() {
        public void onEventMainThread(LocationHistoryUpdateDurationEvent event) {
            onHistoryChanged();
        }

        public void onEventMainThread(LocationHistoryNextFileEvent event) {
            onHistoryChanged();
        }
    };

    private void onHistoryChanged() {
        if (device == null) {
            return;
        }
        Location before = lastLocation;
        loadDeviceLocation();
        if (lastLocation != null && (before == null || lastLocation.getTime() != before.getTime()
                || lastLocation.getLatitude() != before.getLatitude()
                || lastLocation.getLongitude() != before.getLongitude())) {
            refreshMap();
            if (recordingState != 0) {
                recordLocation();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onPause() {
        delegate.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(historyListener);
        if (delegate != null && !isFinishingEarly()) {
            delegate.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * True when onCreate gave up before the delegate was set up (the layout could not be made).
     */
    private boolean isFinishingEarly() {
        return actionbar == null;
    }
}
