/*
 * Implements the map delegate on the AMap SDK: a MapView in the activity's layout receives the
 * activity's lifecycle calls, and the delegate draws a live location marker, start and end markers
 * and a path polyline on it. Reverse-geocode lookups go through one GeocodeSearch created in
 * setupMap. Its listener stores the newest address in a shared field and writes it into marker
 * snippets: either the live marker or, in fill-all mode, each queued marker in insertion order.
 * onCreate must run first, because most drawing methods use the AMap it obtains.
 */
package com.miladex.map;

import android.location.Location;
import android.os.Bundle;

import cn.trackview.findphone.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.miladex.base.DeviceConfig;
import com.miladex.base.VApplication;
import com.miladex.util.CrashReporter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AMapDelegate implements MapDelegate {

    private MapActivity activity;

    private MapView mapView;

    private AMap aMap;

    private Marker locationMarker;
    protected Marker startMarker;
    protected Marker endMarker;
    protected PolylineOptions pathOptions;
    protected Polyline pathLine;

    /**
     * Tracked here rather than read back from the map; toggleMapType flips it and picks the map
     * type from it.
     */
    private boolean satelliteMode = false;

    /**
     * Set by the first camera change after setupMap, so the forced zoom to level 15 happens only
     * once per delegate.
     */
    private boolean cameraZoomed = false;

    /**
     * Latest reverse-geocoded address, possibly split onto two lines; new markers show it as their
     * snippet until a newer result arrives.
     */
    private String address;

    private GeocodeSearch geocodeSearch;

    /**
     * When true, geocode results fill the markers queued in markerPoints one by one; when false,
     * they go to the live location marker.
     */
    private boolean fillAllSnippets = false;

    /**
     * Markers still waiting for an address, kept in insertion order so the oldest is filled first;
     * clearMarkers empties it.
     */
    private LinkedHashMap<Marker, LatLonPoint> markerPoints;


    public AMapDelegate(MapActivity activity) {
        this.activity = activity;
        markerPoints = new LinkedHashMap<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_china;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        mapView = (MapView) activity.findViewById(R.id.map_container);
        // The MapView must get onCreate before getMap is used, because the AMap SDK needs the
        // host's lifecycle calls forwarded.
        mapView.onCreate(savedInstanceState);

        // Guarded so the map is set up only once, even if onCreate runs again on the same
        // delegate.
        if (aMap == null) {
            aMap = mapView.getMap();
            setupMap();
        }

        activity.refreshMap();
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }


    @Override
    public void updateLocation(Location location, String title) {
        // MapHelper creates or reuses the marker, and the snippet starts as the last known
        // address. When fill-all mode is off, the lookup below replaces it once the result
        // arrives.
        locationMarker = MapHelper.showLocationMarker(activity, aMap, locationMarker, location, title, address);
        locationMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location));
        locationMarker.setSnippet(address);

        // Get address from the coordinates
        LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
        // The lookup is skipped when GeocodeSearch could not be created in setupMap; the marker
        // then keeps its old snippet.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        if (geocodeSearch != null) {
            geocodeSearch.getFromLocationAsyn(query);
        }
    }

    @Override
    public void addStartMarker(Location location, String title) {
        startMarker = aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_begin)));

        startMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
        startMarker.setTitle(title);
        startMarker.setSnippet(address);

        LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
        // Queued so a fill-all geocode chain can give this marker its address; the query below
        // also starts that chain.
        markerPoints.put(startMarker, latLonPoint);

        // Get address from the coordinates
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        if (geocodeSearch != null) {
            geocodeSearch.getFromLocationAsyn(query);
        }
    }

    @Override
    public void addEndMarker(Location location, String title) {
        endMarker = aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_end)));

        endMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
        endMarker.setTitle(title);
        endMarker.setSnippet(address);

        LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
        // Queued without a query of its own: in fill-all mode it is looked up after an earlier
        // reply is applied and the chain asks for the next entry.
        markerPoints.put(endMarker, latLonPoint);
    }

    @Override
    public void clearMarkers() {
        // Cleared first, so no later geocode reply is written to the markers removed below.
        markerPoints.clear();

        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }

        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }

        if (pathLine != null) {
            pathLine.remove();
            pathLine = null;
        }
    }

    @Override
    public void addPathPoint(double lat, double lng) {

        // Options are built once and reused for each new polyline.
        if (pathOptions == null) {
            pathOptions = new PolylineOptions().color(activity.getResources().getColor(R.color.location_path_color));
        }

        if (pathLine == null) {
            // First point: create the polyline with an empty list, then append to it.
            pathLine = aMap.addPolyline(pathOptions);
            pathLine.setPoints(new ArrayList<LatLng>());

            pathLine.getPoints().add(new LatLng(lat, lng));
            pathLine.setPoints(pathLine.getPoints());
        } else {
            // The point is appended to the list from getPoints, and the list is written back with
            // setPoints so the drawn line shows it.
            pathLine.getPoints().add(new LatLng(lat, lng));
            pathLine.setPoints(pathLine.getPoints());
        }
    }

    @Override
    public void drawPath(List<LocationRecordData> data, List<LocationRecordData> data2) {
        if (data == null || data.isEmpty()) {
            return;
        }

        // Each call adds a new polyline holding all of data in order and keeps it in pathLine,
        // which clearMarkers removes.
        PolylineOptions polylineOptions = new PolylineOptions().color(activity.getResources().getColor(R.color.location_path_color));
        List<LatLng> latLngs = new ArrayList<>();

        for (LocationRecordData lrd : data) {
            latLngs.add(new LatLng(lrd.getLatitude(), lrd.getLongitude()));
        }

        pathLine = aMap.addPolyline(polylineOptions);
        pathLine.setPoints(latLngs);
    }

    @Override
    public void updateStartMarker(Location location, String title) {
        // No address is passed here and no lookup is started for the moved start marker.
        startMarker = MapHelper.showLocationMarker(activity, aMap, startMarker, location, title, null);
    }

    @Override
    public void zoomToBounds(List<Location> locations) {
        // The bounds cover every given location, but the camera moves only once the map reports it
        // has loaded.
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Location location : locations) {
            builder.include(MapHelper.toLatLng(location));
        }

        final LatLngBounds bounds = builder.build();

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, computeCameraPadding());
                // Fits the bounds over 1200 ms. Only when that animation finishes, and not when it
                // is cancelled, does the camera zoom in one more level.
                aMap.animateCamera(cu, 1200, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {

                        // 放大一点
                        CameraUpdate cu = CameraUpdateFactory.zoomIn();
                        aMap.animateCamera(cu);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
    }

    @Override
    public void setMapClickListener(final ClickCallback callback) {
        if (mapView != null) {
            // The tapped position is dropped; the callback is told only that the map was clicked.
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    callback.onClick();
                }
            });
        }
    }

    @Override
    public void toggleMapType() {
        if (aMap != null) {
            satelliteMode = !satelliteMode;

            if (satelliteMode) {
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
            } else {
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            }
        }
    }

    @Override
    public void setFillAllSnippets(boolean fillAll) {
        fillAllSnippets = fillAll;
    }

    protected void setupMap() {
        if (aMap != null) {
            aMap.moveCamera(MapHelper.defaultCameraUpdate());
            aMap.setInfoWindowAdapter(MapHelper.infoWindowAdapter);

            //marker点击的监听
            aMap.setOnMarkerClickListener(MapHelper.markerClickListener);

            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    // Only the first camera change after setup is acted on. For example, a map
                    // that opens at zoom 10 is moved to zoom 15, and later zoom changes are left
                    // alone.
                    if (!cameraZoomed) {
                        cameraZoomed = true;

                        if (cameraPosition.zoom != 15) {
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                        }
                    }
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {

                }
            });

            // If creation fails, geocodeSearch stays null, and updateLocation and addStartMarker
            // then skip their lookups.
            if (geocodeSearch == null) {
                // Created once along with the map. The search SDK refuses (AMapException) until
                // AMap's privacy terms were accepted; markers then go without addresses.
                try {
                    geocodeSearch = new GeocodeSearch(activity);
                    geocodeSearch.setOnGeocodeSearchListener(createGeocodeListener());
                } catch (AMapException e) {
                    CrashReporter.logError(e);
                }
            }
        }
    }

    /**
     * Handles every reverse-geocode reply from the single GeocodeSearch. A reply does not say
     * which marker it belongs to, so the target depends on fillAllSnippets and queue order.
     */
    protected GeocodeSearch.OnGeocodeSearchListener createGeocodeListener() {
        return new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // Any nonzero code shows a failure toast and leaves the snippets and the stored
                // address unchanged. In fill-all mode the queue then stays put and no next lookup
                // is sent.
                if (rCode != 0) {
                    VApplication.showToast(R.string.no_address_found);
                } else {
                    if (result == null || result.getRegeocodeAddress() == null || result.getRegeocodeAddress().getFormatAddress() == null) {
                        return;
                    }

                    RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                    int cityLen = 0;
                    // If any part is null, the sum throws before the assignment, so cityLen stays
                    // 0 and the address is not split.
                    try {
                        cityLen = regeocodeAddress.getProvince().length() + regeocodeAddress.getCity().length() + regeocodeAddress.getDistrict().length();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    address = regeocodeAddress.getFormatAddress();

                    // "xxx省xxx市xxx区xxxxxxx"
                    if (cityLen != 0 && address != null && address.length() > cityLen) {
                        address = address.substring(0, cityLen) + "\n" + address.substring(cityLen, address.length());
                    }

                    if (fillAllSnippets) {
                        // Fill the oldest pending marker, then look up the next one
                        if (!markerPoints.isEmpty()) {
                            // The oldest queued marker takes the address and leaves the queue, and
                            // the next entry, if any, is looked up. Queued markers are therefore
                            // filled one reply at a time. geocodeSearch is non-null here because
                            // this listener is only attached to it.
                            Map.Entry<Marker, LatLonPoint> first = markerPoints.entrySet().iterator().next();
                            first.getKey().setSnippet(address);
                            markerPoints.remove(first.getKey());

                            if (!markerPoints.isEmpty()) {
                                first = markerPoints.entrySet().iterator().next();
                                RegeocodeQuery query = new RegeocodeQuery(first.getValue(), 200, GeocodeSearch.AMAP);
                                geocodeSearch.getFromLocationAsyn(query);
                            }
                        }
                    } else {
                        // Otherwise only the live location marker is updated; start and end
                        // markers keep the snippet they were given.
                        if (locationMarker != null) {
                            locationMarker.setSnippet(address);
                        }
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        };
    }

    /**
     * Padding is chosen from the shorter screen side: for example, 180 gives 0, 360 gives 100 and
     * 1080 gives 200.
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
