/*
 * Lets the user define a circular place on a map: the camera centre is the place, a seek bar sets
 * the radius from 100 to 3000 metres, and a marker, circle and reverse-geocoded address line
 * follow the camera. Arguments from one of three factories choose the start point: an existing
 * place to edit, given coordinates, or the device's last known location. The map and the measured
 * layout size can arrive in either order, so onMapReady runs again once the size is known, and
 * showPlace does nothing with a camera move until both exist. A PlaceDoneEvent from the bus builds
 * or updates the PlaceInfo from the name field, seek bar and camera target, leaves the screen and
 * hands the place to PlaceManager.
 */
package com.miladex.geofencing;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.miladex.base.BaseFragment;
import com.miladex.base.VieApplication;
import com.miladex.event.EventBusHelper;
import com.miladex.event.MixedValue;
import com.miladex.event.PlaceDoneEvent;
import com.miladex.main.devices.Device;
import com.miladex.util.GeoUtil;
import com.miladex.util.Logger2;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class PlaceAddFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener , GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraMoveStartedListener, OnMapReadyCallback {
    @BindView(R.id.text_place_detail)
    TextView _textPlaceDetail;
    @BindView(R.id.edit_place_name)
    EditText _editPlaceName;
    @BindView(R.id.seek_bar)
    AppCompatSeekBar _seekBar;
    @BindView(R.id.map)
    FrameLayout _mapLayout;

    SupportMapFragment mapFragment;
    GoogleMap map;
    /**
     * Place being edited; null when adding until a PlaceDoneEvent creates one. While non-null its
     * radius sizes the drawn circle and follows the seek bar.
     */
    PlaceInfo place;
    Circle circle;
    Device device;

    boolean editMode = false;
    boolean self;
    boolean fromMap;
    /**
     * Radius in metres the camera was last fitted to; starts at 300, matching the default progress
     * 200 plus 100, and is compared with each new seek bar value to decide when to refit.
     */
    int radius = (int) 300;
    /**
     * Set by onCameraIdle when the visible region measures less than radius, forcing a camera
     * refit on the next seek bar change whatever its size.
     */
    boolean cameraAdjusted = false;

    /**
     * Start coordinates for the map factory; a 0 in either counts as unset in onMapReady.
     */
    double initLat,initLng;
    /**
     * Measured map container size in pixels; both stay 0 until the post in onCreateView runs, and
     * showPlace skips camera moves while either is 0.
     */
    int mapHeight = 0;
    int mapWidth = 0;

    private FusedLocationProviderClient locationClient;
    private Location lastLocation;

    private Geocoder geocoder;
    /**
     * Counts reverse-geocode lookups; a result is written only while its number still matches, so
     * a slow earlier lookup never overwrites a newer address.
     */
    private int geocodeRequest;

    /**
     * With editMode true, onCreateView reads the place and takes its radius for the first camera
     * fit.
     */
    public static PlaceAddFragment newEditInstance(Device device, PlaceInfo info, boolean editMode, boolean self) {
        PlaceAddFragment fragment = new PlaceAddFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_device", device);
        args.putParcelable("key_place", info);
        args.putBoolean("key_edit", editMode);
        args.putBoolean("key_self", self);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No place and no start point, so the map centres on the last known location.
     */
    public static PlaceAddFragment newSelfInstance(Device device, boolean self) {
        PlaceAddFragment fragment = new PlaceAddFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_device", device);
        args.putBoolean("key_self", self);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The given point is used only when fromMap is true and neither coordinate is 0.
     */
    public static PlaceAddFragment newMapInstance(Device device, boolean fromMap, double initLat, double initLng, boolean self) {
        PlaceAddFragment fragment = new PlaceAddFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_device", device);
        args.putBoolean("key_map", fromMap);
        args.putDouble("key_lat", initLat);
        args.putDouble("key_lng", initLng);
        args.putBoolean("key_self", self);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called when the fragment is first created.
     *
     * @param savedInstanceState The last saved instanced state of the Fragment,
     *                           or null if this is a freshly created Fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the listener lives for the whole fragment, not
        // just its view.
        EventBusHelper.register(busListener);

        layoutResId = R.layout.fragment_place_add;
        locationClient = LocationServices.getFusedLocationProviderClient(getActivity());

        // The default locale decides the language of the address lines shown by reverseGeocode.
        geocoder = new Geocoder(getContext(), Locale.getDefault());
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(busListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts the current editMode on the bus each time the fragment resumes.
        EventBusHelper.post(new MixedValue(3, editMode));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResId, container, false);
        ButterKnife.bind(this, view);

        if (getArguments() != null) {
            device = getArguments().getParcelable("key_device");
            editMode = getArguments().getBoolean("key_edit", false);
            // In edit mode the place is read without a null check; its radius replaces the default
            // 300.
            if (editMode) {
                place = getArguments().getParcelable("key_place");
                radius = place.getRadius();
            }
            fromMap = getArguments().getBoolean("key_map", false);
            if (fromMap) {
                initLat = getArguments().getDouble("key_lat", 0);
                initLng = getArguments().getDouble("key_lng", 0);
            }
            self = getArguments().getBoolean("key_self", false);
        }

        // The map fragment is created and getMapAsync requested once; replace re-attaches it to
        // each newly inflated container.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            mapFragment.getMapAsync(this);
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.map, mapFragment)
                .commit();

        view.post(new Runnable() {
            @Override
            public void run() {
                // The map size is known only after layout.
                mapHeight = _mapLayout.getMeasuredHeight();
                mapWidth = _mapLayout.getMeasuredWidth();
                Logger2.logAnalytics("map height/width --> " + mapHeight + "/" + mapWidth);
                // If the map arrived before the size, its earlier onMapReady could not move the
                // camera, so it runs again now with the size set.
                if (map != null) {
                    onMapReady(map);
                }
            }
        });

        return view;
    }

    @Override
    protected void onViewReady() {
        // Progress 0 to 2900 maps to a radius of 100 to 3000 metres by adding 100.
        _seekBar.setMax(2900);
        _seekBar.setOnSeekBarChangeListener(this);
        if (editMode && place != null) {
            _editPlaceName.setText(place.getName());
            // The stored radius is clamped before use, e.g. 50 becomes 100 with progress 0 and
            // 3500 becomes 3000 with progress 2900.
            if (place.getRadius() > 3000) {
                place.setRadius(3000);
            } else if (place.getRadius() < 100) {
                place.setRadius(100);
            }
            _seekBar.setProgress(place.getRadius() - 100);
        } else {
            // Progress 200 is a radius of 300, matching the radius field.
            _seekBar.setProgress(200);
        }
    }

    // Handle events from other component.
    protected EventBusHelper.Subscriber busListener = new EventBusHelper.Subscriber() {
        // Ignored until the map exists and the name is non-empty; an empty name shows a toast
        // instead.
        public void onEventMainThread(final PlaceDoneEvent event) {
            // When the map is not loaded yet, map.getCameraPosition() cannot be used.
            if (map == null || (!hasValidName())) {
                return;
            }
            // A new place gets both arrive and leave alerts on and a random UUID as its id.
            if (place == null) {
                place = new PlaceInfo();
                place.setArrive(true);
                place.setLeave(true);
                place.setId(UUID.randomUUID().toString());
            }
            place.setName(_editPlaceName.getText().toString());
            // Radius comes from the seek bar, e.g. progress 400 gives 500; the centre is the point
            // under the middle of the map.
            place.setRadius(_seekBar.getProgress() + 100);
            place.setLat(map.getCameraPosition().target.latitude);
            place.setLng(map.getCameraPosition().target.longitude);
            place.setTime(System.currentTimeMillis());
            Logger2.logAnalytics("Place Add --->" + place.getName() + "/" + place.getLat() + "/" + place.getLng());

            // Special handling here for confirm button.
            getActivity().onBackPressed();

            // Edit mode updates the place with its existing id; otherwise it is added as new.
            if (editMode) {
                PlaceManager.getInstance().updatePlace(device, place, self);
            } else {
                PlaceManager.getInstance().addPlace(device, place, self);
            }
        }
    };

    /**
     * Returns false and shows a toast when the name field is empty.
     */
    boolean hasValidName() {
        // Check name
        if (TextUtils.isEmpty(_editPlaceName.getText().toString())) {
            Logger2.logAnalytics("Name empty!");
            VieApplication.showShortToast(R.string.place_add_name_empty_tip);
            return false;
        }
        return true;
    }

    @OnClick(R.id.text_place_detail)
    void openAutocompleteActivity() {
        try {
            // Request code 1 is the one onActivityResult matches.
            Intent intent = new PlaceAutocomplete.IntentBuilder(1)
                    .build(getActivity());
            startActivityForResult(intent, 1);

        } catch (GooglePlayServicesRepairableException e) {
            // A repairable Play services problem shows the platform's error dialog for its status
            // code.
            GoogleApiAvailability.getInstance().getErrorDialog(
                    getActivity(), e.getConnectionStatusCode(), 0).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            Logger2.logError("Google Play Services is not available: " + GoogleApiAvailability.getInstance().getErrorString(e.errorCode));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 /* AUTOCOMPLETE_REQUEST_CODE */) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                Logger2.logInfo("Place Selected: " + place.getName());
                // Moves the camera, redraws marker and circle and starts a reverse geocode for the
                // picked point.
                if (map != null) {
                    showPlace(place.getLatLng(), true);
                }
                // Set after showPlace, and the lookup that showPlace started is dropped, so the
                // selected place's text is shown instead of the reverse-geocoded line.
                _textPlaceDetail.setText(place.getAddress());
                geocodeRequest++;
            } else if (resultCode == 2) {
                Logger2.logError("Error: Status = " + PlaceAutocomplete.getStatus(getActivity(), data).toString());
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        this.map.setMyLocationEnabled(true);
        this.map.setOnCameraIdleListener(this);
        this.map.setOnCameraMoveListener(this);
        this.map.setOnCameraMoveStartedListener(this);
        // Start point order: the edited place, then the given coordinates, then the last known
        // location.
        if (editMode && place != null) {
            showPlace(new LatLng(place.getLat(), place.getLng()), true);
        } else if (fromMap && initLat != 0 && initLng != 0) {
            showPlace(new LatLng(initLat, initLng), true);
        } else {
            moveToCurrentLocation();
        }
    }

    /**
     * Points the Google Map at the user's current location.
     */
    private void moveToCurrentLocation() {
        try {
            // The last location can be null, e.g. with no recent fix, and the camera then stays
            // where it is.
            locationClient.getLastLocation()
                    .addOnCompleteListener(getActivity(), new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(Task<Location> task) {
                            if (task.isSuccessful()) {
                                lastLocation = task.getResult();
                                if (lastLocation != null) {
                                    LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                                    showPlace(latLng, true);
                                }
                            }

                        }
                    });
        } catch (SecurityException ex) {
            Log.e("Exception: %s", ex.getMessage());
        }
    }

    @Override
    public void onCameraIdle() {
        Logger2.logAnalytics("onCameraIdle");
        // After any camera move stops, marker, circle and address follow the new centre without
        // moving the camera again.
        showPlace(map.getCameraPosition().target, false);

        // If the visible region is smaller than the radius, the camera is adjusted on the next radius change.
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        // The distance across the visible bounds from GeoUtil is compared with radius in metres.
        double distance = GeoUtil.getDistance(bounds);
        if (distance < radius) {
            cameraAdjusted = true;
        }
    }

    @Override
    public void onCameraMove() {
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        Logger2.logAnalytics("onCameraMoveStarted");
    }

    /**
     * With updateCamera the camera first fits a box around latlng, but if the map size is still
     * unknown the call returns and nothing is drawn.
     */
    void showPlace(LatLng latlng, boolean updateCamera) {
        if (updateCamera) {
            if (mapWidth == 0 || mapHeight == 0) {
                return;
            }
            // GeoUtil.getBounds receives radius times 2.0, e.g. 600 for a radius of 300.
            CameraUpdate cu = paddedBoundsCameraUpdate(latlng.latitude, latlng.longitude, radius, 2.0, mapWidth, mapHeight);
            map.moveCamera(cu);
        }
        // clear removes every marker and circle, so the old circle reference is dropped before a
        // new one is added.
        map.clear();
        circle = null;

        map.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place_location))
                .position(latlng));
        updateAddress(latlng);

        CircleOptions circleOptions = new CircleOptions()
                .center(latlng)
                .radius(place != null ? place.getRadius() : _seekBar.getProgress() + 100)
                .fillColor(VieApplication.getAppResources().getColor(R.color.place_circle_fill_color))
                .strokeColor(VieApplication.getAppResources().getColor(R.color.place_circle_stroke_color))
                .strokeWidth(VieApplication.getAppResources().getDimensionPixelSize(R.dimen.place_circle_stroke_width));
        circle = map.addCircle(circleOptions);
    }

    void updateAddress(LatLng latlng) {
        reverseGeocode(latlng.latitude, latlng.longitude);
    }

    /**
     * Geocoder blocks on I/O, so the lookup runs on a new thread and posts the first address line
     * back to the view; no result or an IOException gives empty text.
     */
    void reverseGeocode(final double lat, final double lng) {
        // Each call takes a new number; a later call, or an autocomplete pick raising the counter,
        // makes this result be dropped.
        final int request = ++geocodeRequest;
        // Captured so the posted update targets the view current when the lookup started.
        final TextView textView = _textPlaceDetail;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = "";
                try {
                    List<Address> list = geocoder.getFromLocation(lat, lng, 1);
                    if (list != null && list.size() != 0) {
                        text = list.get(0).getAddressLine(0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String address = text;
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request == geocodeRequest) {
                            textView.setText(address);
                        }
                    }
                });
            }
        }).start();
    }

    //SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean changed) {
        // The place's radius is kept in step so the circle and a later save use the new value.
        int newRadius = progress + 100;
        if (map != null && circle != null) {
            circle.setRadius(newRadius);
        }
        if (place != null) {
            place.setRadius(newRadius);
        }

        // Refits only on large changes: with radius 300, values above 360 or below 200 refit and
        // become the new radius, while values in between only resize the circle.
        if (map != null && (
                cameraAdjusted ||
                (newRadius > radius*1.2 || newRadius*1.5 < radius) // if the new radius is above 120% or below two thirds of the current one, adjust the camera.
                )) {
            cameraAdjusted = false;
            radius = newRadius;
            // Keeps the current centre and uses the same 2.0 scale as showPlace.
            double latitude = map.getCameraPosition().target.latitude;
            double longitude = map.getCameraPosition().target.longitude;
            map.animateCamera(boundsCameraUpdate(latitude, longitude, newRadius, 2.0));
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Fits radius times scale around the point with no padding; this size-less form of
     * newLatLngBounds relies on the map view already being laid out.
     */
    public static CameraUpdate boundsCameraUpdate(double lat, double lng, int radius, double scale){
        double[] bounds = GeoUtil.getBounds(lat, lng, radius*scale);
        LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
        // The two lat/lng pairs from GeoUtil.getBounds are both included, so the box spans them.
        latLngBounds.include(new LatLng(bounds[0], bounds[1]));
        latLngBounds.include(new LatLng(bounds[2], bounds[3]));
        return CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), 0);
    }

    /**
     * Builds a CameraUpdate that fits the bounds around the given point into a map of the given width and height.
     */
    public static CameraUpdate paddedBoundsCameraUpdate(double lat, double lng, int radius, double scale, int width, int height) {
        // Passing width and height lets the camera be fitted before the map view has a layout,
        // which is why callers pass a measured or computed size.
        double[] bounds = GeoUtil.getBounds(lat, lng, radius * scale);
        LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
        latLngBounds.include(new LatLng(bounds[0], bounds[1]));
        latLngBounds.include(new LatLng(bounds[2], bounds[3]));
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), width, height, 0);
        return cu;
    }
}
