package com.miladex.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.base.VApplication;
import com.miladex.util.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for comparing fixes, placing map markers, building a static-map preview URL and
 * checking location providers.
 */
public class LocationUtils {
    public final static LatLng ZERO_LATLNG = new LatLng(0,0);

    /** Determines whether one Location reading is better than the current Location fix
    * @param location  The new Location that you want to evaluate
    * @param currentBestLocation  The current Location fix, to which you want to compare the new one
    */
    public static boolean isBetterLocation(Location location, Location currentBestLocation, int timeThresh) {
        boolean isBestLoc = false;
        if (location == null) {
            // No new location to evaluate
            isBestLoc = false;
        } else if (currentBestLocation == null ||
                (LocationManager.NETWORK_PROVIDER.equals(currentBestLocation.getProvider()) &&
                LocationManager.GPS_PROVIDER.equals(location.getProvider()))) {
            // A new location is always better than no location, and a GPS fix replaces a network one
            isBestLoc = true;
        } else {
            // Check whether the new location fix is newer or older
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            // timeThresh is in milliseconds, as Location.getTime() is. A fix exactly timeThresh
            // apart counts as neither significantly newer nor older.
            boolean isSignificantlyNewer = timeDelta > timeThresh;
            boolean isSignificantlyOlder = timeDelta < -timeThresh;
            boolean isNewer = timeDelta > 0;
            // If it's been more than timeThresh since the current location, use the new location
            if (isSignificantlyNewer) {
                isBestLoc = true;
                // If the new location is more than timeThresh older, it must be worse
            } else if (isSignificantlyOlder) {
                isBestLoc = false;
            } else {
                // Check whether the new location fix is more or less accurate
                int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                // The accuracy difference is cut to whole meters, so fixes less than 1 m apart
                // count as equally accurate. For example, 12.7 against 12.1 gives 0, and then the
                // newer fix wins.
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                // A fix more than 200 m worse is never taken. Up to that bound, a worse fix still
                // wins when it is newer and from the same provider.
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;
                // Check if the old and new location are from the same provider
                boolean isFromSameProvider = equalsNullable(location.getProvider(),
                        currentBestLocation.getProvider());
                // Determine location quality using a combination of timeliness and accuracy
                if (isMoreAccurate) {
                    // Inside the time window a more accurate fix wins even when it is older.
                    isBestLoc = true;
                }
                else if (isNewer && !isLessAccurate) {
                    isBestLoc = true;
                } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                    isBestLoc = true;
                } else {
                    isBestLoc = false;
                }
            }
        }
        return isBestLoc;
    }
    
    /**
     * Default window of 120000 ms, two minutes.
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {        
        return isBetterLocation(location, currentBestLocation, 120000);
    }

    /**
     * Null-tolerant equality: two null providers count as the same provider.
     */
    public static boolean equalsNullable(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
    /**
     * Returns null without touching the map when either argument is null.
     */
    public static Marker addMarker(GoogleMap map, Location loc, String title) {
        if(map == null || loc == null)
            return null;

        LatLng ll = LocationUtils.toLatLng(loc);
        Marker marker = map.addMarker(new MarkerOptions()
                .position(ll)
                .title(title));

        return marker;
    }

    /**
     * No null check here: map and loc must be non-null.
     */
    public static Marker addMarker(GoogleMap map, LatLng loc, String title) {
        Marker marker = map.addMarker(new MarkerOptions()
                .position(loc)
                .title(title));

        return marker;
    }

    public static LatLng toLatLng(Location location) {
        if(location == null) {
            return null;
        }

        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Only latitude and longitude are set; latLng must be non-null.
     */
    public static Location toLocation(String provider, LatLng latLng) {
        Location location = new Location(provider);
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }

    /**
     * Locale.US keeps a dot as the decimal separator, and %f prints six decimals, e.g.
     * "gps:12.500000,-3.250000". A null location gives an empty string.
     */
    public static String locationToString(Location location) {
        if(location == null) {
            return "";
        }

        return String.format(Locale.US, "%s:%f,%f",
                location.getProvider(),
                location.getLatitude(),
                location.getLongitude());
    }

    /**
     * Returns null for a null or empty list, a non-positive width or height, or a URL over 8192
     * characters. The start and end markers use the first and last points of the full list; only
     * the path is downsampled, to at most 380 points.
     */
    public static String buildStaticMapUrl(List<LocationRecordData> list, int width, int height) {
        String url = null;
        if(list == null || list.size() < 1 || width <= 0 || height <= 0) {
            return url;
        }
        String sizeStr = width + "x" + height;

        LocationRecordData start = list.get(0);
        LocationRecordData end = list.get(list.size() - 1);
        String startLoc = "icon:http://goo.gl/gorVQS|" + start.getLatitude() + "," + start.getLongitude();
        String endLoc = "icon:http://goo.gl/sHlWXW|" + end.getLatitude() + "," + end.getLongitude();

        StringBuilder path = new StringBuilder("color:0x00bdff|weight:2");
        List<LocationRecordData> sparseList = downsampleList(list);
        for (LocationRecordData location : sparseList) {
            path.append("|").append(location.getLatitude()).append(",").append(location.getLongitude());
        }
        final String URL_PATTERN = "http://maps.googleapis.com/maps/api/staticmap?size=%s&markers=%s&markers=%s&path=%s";

        url = String.format(URL_PATTERN, sizeStr, startLoc, endLoc, path.toString());
        if(url.length() > 8192) {
            Logger2.logInfo("LocationHistory too many data, cannot get preview image");
            url = null;
        }
        return url;
    }

    /**
     * Thins a list longer than 380 points to exactly 380; shorter lists come back as the same list
     * object. Example: 1000 points give modulus 240, groupSize 2 and rate 4. Removing at indices
     * 3, 6, ... 720 of the shrinking copy leaves 760 = 2 x 380. Then indices with (i - 1) % 2 ==
     * 0, i.e. 1, 3, ... 759, are kept: 380 points.
     */
    private static List<LocationRecordData> downsampleList(List<LocationRecordData> rawList) {
        List<LocationRecordData> sparseList = rawList;
        int size = rawList.size();
        int maxSize = 380;
        //only downsample when there are more points than maxSize
        if(size > maxSize) {
            List<LocationRecordData> list = new ArrayList<>();
            list.addAll(rawList);

            //drop evenly spaced items so the rest splits into whole groups
            int modulus = size % maxSize;
            //now we know size > maxSize
            int groupSize = size / maxSize;
            // The last removal index, modulus * (rate - 1), is at most size - modulus, while the
            // copy still holds size - modulus + 1 items, so every removal stays in range.
            if(modulus != 0) {
                int rate = size / modulus;
                for(int i = 0; i < modulus; i++) {
                    int index = (i + 1) * (rate - 1);
                    list.remove(index);
                }
                size = list.size();
            }
            sparseList = new ArrayList<>();
            for(int i = 0; i < size; i++) {
                // With groupSize 1, every remaining item is kept.
                int num = i - groupSize / 2;
                //in every group, get the one in the middle as sample data
                if(num % groupSize == 0) {
                    sparseList.add(list.get(i));
                }
            }
        }
        
        return sparseList;
    }

    /**
     * Returns 1 when the GPS or network provider is enabled, else 0. When
     * DeviceConfig.isDtvBuildCheck() is true the providers are not queried and 0 is returned.
     */
    public static int isLocationEnabled(Context context) {
        boolean locationEnabled = false;
        if(!DeviceConfig.isDtvBuildCheck()) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                locationEnabled = true;
            else if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                locationEnabled = true;
        }
        return Boolean.compare(locationEnabled, false);
    }

    private static final String PREF_FUSED_LOCATION = "PREF_FUSED_LOCATION";

    /**
     * The mock location setting (advanced settings): the location history then takes its fixes
     * from the fused provider, where mock locations are injected, instead of GPS and network.
     */
    public static void setFusedEnabled(boolean enabled) {
        AppPrefs.savePrefBoolean(PREF_FUSED_LOCATION, enabled);
    }

    public static boolean isFusedEnabled() {
        return AppPrefs.getAppPrefs().getBoolean(PREF_FUSED_LOCATION, false);
    }

    /**
     * The system location mode: 0 off, 1 sensors only (GPS), 2 battery saving (network), 3 high
     * accuracy. Where the setting is missing, isLocationEnabled gives 1 for on and 0 for off.
     */
    public static int getLocationMode(Context context) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            return isLocationEnabled(context);
        }
    }

    /** AsyncTask subclass for geocoding a given location and displaying the
     *  address in the UI.
     */
    static class AddressLookupTask extends AsyncTask<Location, Void, String> {
        private TextView addressView;
        private Marker marker;
        private Context context;
        
        public AddressLookupTask(Context context, TextView textView, Marker marker) {
            this.context = context;
            this.addressView = textView;
            this.marker = marker;
        }
        
        /**
         * Runs on a worker thread; Geocoder.getFromLocation is synchronous and may wait on the
         * network.
         */
        @Override
        protected String doInBackground(Location... locations) {
            return geocodeLocation(locations);
            
        }

        /**
         * Runs on the UI thread, so the TextView and marker are updated here.
         */
        @Override
        protected void onPostExecute(String result) {
            showAddress(result);
        }

        /**
         * Only the first location is used and at most one address is requested. Any exception, or
         * an empty result, leads to the no-address string.
         */
        protected String geocodeLocation(Location... locations) {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            Location location = locations[0];
            List<Address> addresses = null;
            try {
                addresses = geocoder.getFromLocation(
                        location.getLatitude(),
                        location.getLongitude(),
                        1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            String address = null;
            if(addresses != null && addresses.size() > 0) {
                Address addr = addresses.get(0);
                // Only a missing street number is blanked. Locale.US fixes the format, while the
                // geocoder itself uses the device locale.
                address = String.format(Locale.US, "%s %s, %s, %s",
                        addr.getSubThoroughfare() == null ? "" : addr.getSubThoroughfare(),
                        addr.getThoroughfare(),
                        addr.getLocality(),
                        addr.getCountryName());
            } else {
                address = VApplication.getStringRes(R.string.no_address_found);
            }

            return address;

        }
        
        /**
         * Either target may be null; each one present receives the same text.
         */
        protected void showAddress(String address) {
            
            if(addressView != null) {
                addressView.setText(address);
            }
            if(marker != null) {
                marker.setSnippet(address);
            }
        }
    }

    /**
     * Only logs each LocationListener callback; the values are not acted on.
     */
    public static class LocationLogger implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            Logger2.logAnalytics("onLocationChanged: " + location);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            Logger2.logAnalytics("onStatusChanged: " + s + " status: " + i);
        }

        @Override
        public void onProviderEnabled(String s) {
            Logger2.logAnalytics("onProviderEnabled: " + s);
        }

        @Override
        public void onProviderDisabled(String s) {
            Logger2.logAnalytics("onProviderDisabled: " + s);
        }
    }

    /**
     * Also usable as an AMap listener; the Android callbacks come from LocationLogger.
     */
    public static class AMapLocationLogger extends LocationLogger implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            Logger2.logAnalytics("aMapLocation onLocationChanged: " + aMapLocation);
        }
    }
}
