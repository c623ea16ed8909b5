package com.miladex.map;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

import cn.trackview.findphone.R;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.miladex.analytics.Analytics;
import com.miladex.base.VApplication;
import com.miladex.util.CrashReporter;
import com.miladex.util.LogUtil;

import java.util.Calendar;
import java.util.List;

/**
 * Shows the device's own position on the map. Fixes come from the AMap client when
 * MapProvider.useAmap() is true, and from the platform LocationManager otherwise.
 */
public class ShowOwnMapActivity extends MapActivity {

    private LocationManager locationManager;
    private AMapLocationClient amapClient;
    private boolean gpsPromptAllowed;
    /**
     * The first AMap fix is applied without comparison, so it replaces the cached fix read in
     * init. Later fixes must pass isBetterLocation.
     */
    private boolean firstFixReceived = false;

    private final LocationListener gpsListener = new LocationUtils.LocationLogger() {
        @Override
        public void onLocationChanged(final Location location) {
            super.onLocationChanged(location);
            hideLoadingDialog();
            handleLocation(location);
        }
    };

    private final AMapLocationListener amapListener = new LocationUtils.AMapLocationLogger() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            super.onLocationChanged(location);
            if (location != null && location.getErrorCode() == 0) {
                // Replaces the fix's time with the current wall-clock time in milliseconds.
                location.setTime(Calendar.getInstance().getTime().getTime());
                if(firstFixReceived) {
                    handleLocation(location);
                } else {
                    applyLocation(location);
                    firstFixReceived = true;
                }
            }
        }
    };

    @Override
    protected void init() {
        super.init();
        // Reset on every init, so the GPS settings prompt is offered at least once per activity
        // instance.
        gpsPromptAllowed = true;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if(MapProvider.useAmap()) {
            //get cached location first
            try {
                amapClient = new AMapLocationClient(VApplication.getInstance());
            } catch (Exception e) {
                // The location SDK refuses until AMap's privacy terms were accepted.
                CrashReporter.logError(e);
                return;
            }
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Asks for a fix every 5000 ms in high-accuracy mode, with mock locations accepted and
            // the client cache disabled.
            option.setInterval(5000);
            option.setMockEnable(true);
            option.setLocationCacheEnable(false);
            amapClient.setLocationOption(option);
            amapClient.startLocation();
            // Read right after startLocation. The listener is only attached in onStart, so this
            // value seeds the map before any callback arrives.
            lastLocation = amapClient.getLastKnownLocation();
        } else {
            // Either provider may return null. The GPS fix replaces the network fix only when
            // isBetterLocation prefers it.
            lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (LocationUtils.isBetterLocation(gps, lastLocation)) {
                lastLocation = gps;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMap();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.logEvent("MAP", "true");

        if(MapProvider.useAmap()) {
            startAmapUpdates();
        } else {
            List<String> providers = locationManager.getAllProviders();
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // gpsPromptAllowed is cleared when the prompt opens, and after a return from
                // settings it equals whether GPS was switched on. If the user leaves it off,
                // onStart stops prompting until init runs again.
                if (!gpsEnabled && gpsPromptAllowed) {
                    VApplication.showToast(R.string.open_gps);
                    gpsPromptAllowed = false;
                    openLocationSettings();
                } else if (gpsEnabled){
                    // GPS reports at most every 20 s or 5 m and network every 10 s or 10 m. Both
                    // feed the same listener, and handleLocation keeps the better fix.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 20000, 5, gpsListener);
                }
            }

            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 10, gpsListener);
            }
        }
    }

    private void openLocationSettings() {
        try {
            // Any failure is swallowed, for example when no activity handles the intent. The map
            // then runs on network fixes only.
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
        } catch (Exception ignored) { }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case 1:
                // Request code 1 is the one used by openLocationSettings.
                gpsPromptAllowed = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                break;
            default:
                break;
        }
    }

    /**
     * Ignores fixes that are not better than lastLocation. An accepted fix is recorded only while
     * recordingState is non-zero.
     */
    private void handleLocation(Location location) {
        if (LocationUtils.isBetterLocation(location, lastLocation)) {
            lastLocation = location;
            refreshMap();
            if (recordingState != 0) {
                recordLocation();
            }
        }
    }

    /**
     * Ignores null but does no comparison and no recording.
     */
    private void applyLocation(Location location) {
        if(location != null ) {
            lastLocation = location;
            refreshMap();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only detaches the listener. The AMap client keeps running until onDestroy, and onStart
        // attaches the listener again.
        if(MapProvider.useAmap() && amapClient != null) {
            amapClient.unRegisterLocationListener(amapListener);
        } else if (locationManager != null) {
            locationManager.removeUpdates(gpsListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on init having created amapClient under the same provider choice.
        if(MapProvider.useAmap() && amapClient != null)
            amapClient.stopLocation();
    }

    private boolean startAmapUpdates() {
        if (amapClient == null) {
            return false;
        }
        amapClient.setLocationListener(amapListener);
        return true;
    }

    @Override
    protected boolean startRecording() {
        // Records the current lastLocation at once, so the track starts here instead of at the
        // next accepted fix.
        if (super.startRecording()) {
            LogUtil.info("LocalLocationRecording: Start to record");
            recordLocation();
            return true;
        }
        return false;
    }
}
