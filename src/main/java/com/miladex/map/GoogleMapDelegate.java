/*
 * Implements the map delegate on the Google Maps SDK, using the SupportMapFragment in the
 * activity's layout. The GoogleMap arrives asynchronously: setupMap, run on each onResume, asks
 * the fragment for it, and onMapReady2 stores it, sets the first camera and asks the activity to
 * refresh. Until then googleMap is null and the drawing methods draw nothing. Marker addresses
 * come from a LocationUtils.AddressLookupTask started for each marker, not from a shared geocoder.
 */
package com.miladex.map;

import android.location.Location;
import android.os.Bundle;

import cn.trackview.findphone.R;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.miladex.base.DeviceConfig;
import com.miladex.util.Logger2;
import com.miladex.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class GoogleMapDelegate implements MapDelegate {

    private MapActivity activity;

    private GoogleMap googleMap;

    private Marker locationMarker;
    private Marker startMarker;
    private Marker endMarker;

    private Polyline pathLine;

    private List<LatLng> pathPoints = new ArrayList<>();
    /**
     * Last position given to updateLocation or updateStartMarker; it is stored even while the map
     * is not ready.
     */
    private LatLng currentPosition;

    public GoogleMapDelegate(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map;
    }

    /**
     * Nothing to do here: the fragment follows the activity lifecycle itself, and the map is
     * requested in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        // The first resume requests the map asynchronously; later resumes, with the map already
        // held, only ask the activity to redraw.
        setupMap();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void updateLocation(Location location, String title) {
        currentPosition = LocationUtils.toLatLng(location);

        if (googleMap != null && currentPosition != null) {

            Logger2.logAnalytics("mBestLocation: %s", LocationUtils.locationToString(location));

            // Keeps the current zoom and only re-centres the camera on the new position.
            float currentZoom = googleMap.getCameraPosition().zoom;
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(currentPosition, currentZoom);
            googleMap.moveCamera(update);

            // The marker is created once and moved afterwards, but every update still starts a new
            // address lookup for it.
            if (locationMarker == null) {
                locationMarker = LocationUtils.addMarker(googleMap, currentPosition, title);
                locationMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location));
            } else {
                locationMarker.setPosition(currentPosition);
            }

            new LocationUtils.AddressLookupTask(activity, null, locationMarker).execute(location);
        }
    }

    @Override
    public void addStartMarker(Location location, String title) {
        if (googleMap != null) {

            // Each start point gets two markers at the same position: a centred dot and the start
            // pin. The pin is added only if the dot was added, and only the pin gets an address
            // lookup.
            Marker marker = LocationUtils.addMarker(googleMap, location, title);
            if (marker != null) {
                marker.setAnchor(0.5f, 0.5f);
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_dot_port));

                startMarker = LocationUtils.addMarker(googleMap, location, title);
                if (startMarker != null) {
                    startMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_begin));
                    new LocationUtils.AddressLookupTask(activity, null, startMarker).execute(location);
                }
            }
        }
    }

    @Override
    public void addEndMarker(Location location, String title) {
        if (googleMap != null) {
            Marker marker = LocationUtils.addMarker(googleMap, location, title);
            if (marker != null) {
                marker.setAnchor(0.5f, 0.5f);
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_dot_port));

                pathPoints.clear();

                // Same dot-and-pin pair as addStartMarker, with the end icon on the pin.
                endMarker = LocationUtils.addMarker(googleMap, location, title);
                if (endMarker != null) {
                    endMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_end));
                    new LocationUtils.AddressLookupTask(activity, null, endMarker).execute(location);
                }
            }
        }
    }

    @Override
    public void clearMarkers() {

    }

    @Override
    public void addPathPoint(double lat, double lng) {
    }

    @Override
    public void drawPath(List<LocationRecordData> data, List<LocationRecordData> data2) {

        if (data == null || data.isEmpty()) {
            return;
        }

        if (googleMap != null) {

            // Width 24 with round caps at both ends. Each call adds a new polyline and holds it in
            // pathLine.
            PolylineOptions polylineOptions = new PolylineOptions()
                    .width(24)
                    .startCap(new RoundCap())
                    .endCap(new RoundCap())
                    .color(activity.getResources().getColor(R.color.location_path_color));

            List<LatLng> latLngs = new ArrayList<>();

            for (LocationRecordData lrd : data) {
                latLngs.add(new LatLng(lrd.getLatitude(), lrd.getLongitude()));
            }

            pathLine = googleMap.addPolyline(polylineOptions);
            pathLine.setPoints(latLngs);

            // 标记出停留点
            for (LocationRecordData stopData : data2) {
                // data2 must not be null here. A stop equal to the first or last record of data is
                // skipped. For example, with 5 records, a stop at index 0 or 4 is skipped, while
                // one at index 2, or one not found (-1), gets a dot.
                if (data.indexOf(stopData) == 0 || data.indexOf(stopData) == data.size() - 1) {
                    // 不标记出起始位置、或最后一个位置
                    continue;
                }

                // Each stop dot is titled with its formatted time and gets its own address lookup.
                Marker stopMarker = LocationUtils.addMarker(googleMap, stopData.toLocation(), TimeUtils.formatLogTime(stopData.getTimestamp()));
                if (stopMarker != null) {
                    stopMarker.setAnchor(0.5f, 0.5f);
                    stopMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_dot));
                    new LocationUtils.AddressLookupTask(activity, null, stopMarker).execute(stopData.toLocation());
                }
            }
        }
    }

    @Override
    public void updateStartMarker(Location location, String title) {
        // currentPosition is shared with updateLocation, so whichever call runs last decides the
        // stored position.
        currentPosition = LocationUtils.toLatLng(location);
        if (googleMap != null && currentPosition != null) {

            // Same re-centring as updateLocation, keeping the current zoom.
            float currentZoom = googleMap.getCameraPosition().zoom;
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(currentPosition, currentZoom);
            googleMap.moveCamera(update);

            // Like AMapDelegate: the start marker is moved (or added), then its address looked up.
            if (startMarker == null) {
                startMarker = LocationUtils.addMarker(googleMap, currentPosition, title);
                startMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_begin));
            } else {
                startMarker.setPosition(currentPosition);
            }
            new LocationUtils.AddressLookupTask(activity, null, startMarker).execute(location);
        }
    }

    @Override
    public void zoomToBounds(List<Location> locations) {
        if (googleMap != null) {

            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Location location : locations) {
                builder.include(LocationUtils.toLatLng(location));
            }

            final LatLngBounds bounds = builder.build();

            // The bounds are computed now, but the camera waits for the map-loaded callback. It
            // then fits the bounds with the computed padding and, once that animation finishes,
            // zooms out one level, whereas the AMap delegate zooms in.
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, computeCameraPadding());
                    googleMap.animateCamera(cu, new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            CameraUpdate cu = CameraUpdateFactory.zoomBy(-1);
                            googleMap.animateCamera(cu);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            });
        }
    }

    @Override
    public void setMapClickListener(final ClickCallback callback) {
        if (googleMap != null) {
            // Registered only if the map is ready, so a call before that has no effect; the tapped
            // position is not passed on.
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    callback.onClick();
                }
            });
        }
    }

    @Override
    public void toggleMapType() {
        if (googleMap != null) {
            // Reads the current type from the map, so any non-satellite type switches to satellite
            // and satellite goes back to normal.
            if (googleMap.getMapType() != GoogleMap.MAP_TYPE_SATELLITE) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        }
    }

    @Override
    public void setFillAllSnippets(boolean fillAll) {

    }

    /**
     * Forwards to onMapReady2 so subclasses can override how the ready map is handled.
     */
    OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            onMapReady2(googleMap);
        }
    };


    protected void setupMap() {
        if (googleMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_container);
            mapFragment.getMapAsync(mapReadyCallback);
        } else {
            activity.refreshMap();
        }
    }

    protected void onMapReady2(GoogleMap map) {
        if (null != map) {
            googleMap = map;

            googleMap.getUiSettings().setZoomControlsEnabled(false);

            // Starts at LocationUtils.ZERO_LATLNG with zoom 13; later updates keep whatever zoom
            // the camera has.
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(LocationUtils.ZERO_LATLNG, 13);
            googleMap.moveCamera(update);

            activity.refreshMap();
        }
    }

    /**
     * Same thresholds as the AMap delegate: a shorter side above 400 gives 200, 201 to 400 gives
     * 100, and 200 or less gives 0.
     */
    private int computeCameraPadding() {
        int screenLen = (int) Math.min(DeviceConfig.getScreenWidth(), DeviceConfig.getScreenHeight());

        int padding = 0;
        if (screenLen <= 400) {
            if (screenLen > 200) {
                padding = 100;
            }
        } else {
            padding = 200;
        }

        return padding;
    }
}
