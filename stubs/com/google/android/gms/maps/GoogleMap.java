// Stand-in for Play services' com.google.android.gms.maps.GoogleMap (play-services-maps): the served 17.0.0 library is
// AndroidX-based (its SupportMapFragment is an androidx Fragment) and cannot be used with this app's support-library code.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a SupportMapFragment. Nothing is drawn: the fragment's view is a plain view. The map
 * keeps its camera, markers, lines and circles, works out what the camera shows from the view's
 * size, and calls its listeners on the main thread as the library does: camera listeners after
 * each move, the load callback once the view is laid out, the click listener on a click of the
 * view (at the camera's target).
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();

    private View view;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;

    private OnCameraIdleListener idleListener;
    private OnCameraMoveListener moveListener;
    private OnCameraMoveStartedListener moveStartedListener;
    private OnMapLoadedCallback loadedCallback;
    private View.OnLayoutChangeListener loadWaiter;
    private Runnable pendingAnimation;
    private CancelableCallback pendingCallback;

    GoogleMap(View view) {
        attach(view);
    }

    /**
     * The fragment's view, new each time the fragment's view is made.
     */
    void attach(View view) {
        this.view = view;
        view.setOnClickListener(clickForwarder);
    }

    private OnMapClickListener clickListener;

    private final View.OnClickListener clickForwarder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onMapClick(camera.target);
            }
        }
    };

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        cancelAnimation();
        camera = update.apply(camera, view.getWidth(), view.getHeight(), density());
        cameraMoved();
    }

    public final void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /**
     * The move is worked out now (so a bounds update on an unlaid map throws here) and made on the
     * next turn of the main loop; a camera change before then cancels it.
     */
    public final void animateCamera(CameraUpdate update, final CancelableCallback callback) {
        cancelAnimation();
        final CameraPosition target = update.apply(camera, view.getWidth(), view.getHeight(), density());
        pendingCallback = callback;
        pendingAnimation = new Runnable() {
            @Override
            public void run() {
                pendingAnimation = null;
                pendingCallback = null;
                camera = target;
                cameraMoved();
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        handler.post(pendingAnimation);
    }

    private void cancelAnimation() {
        if (pendingAnimation != null) {
            handler.removeCallbacks(pendingAnimation);
            pendingAnimation = null;
            CancelableCallback callback = pendingCallback;
            pendingCallback = null;
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    private void cameraMoved() {
        if (moveStartedListener != null) {
            moveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        if (moveListener != null) {
            moveListener.onCameraMove();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (idleListener != null && pendingAnimation == null) {
                    idleListener.onCameraIdle();
                }
            }
        });
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public final Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    /**
     * Removes every marker, line and circle.
     */
    public final void clear() {
        markers.clear();
        polylines.clear();
        circles.clear();
    }

    /**
     * Called once the view has a size, at once (on the next turn of the main loop) if it has one
     * already. A later callback replaces one not yet called.
     */
    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loadWaiter != null) {
            view.removeOnLayoutChangeListener(loadWaiter);
            loadWaiter = null;
        }
        if (callback == null) {
            return;
        }
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fireLoaded();
                }
            });
        } else {
            loadWaiter = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (right > left && bottom > top) {
                        v.removeOnLayoutChangeListener(this);
                        loadWaiter = null;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                fireLoaded();
                            }
                        });
                    }
                }
            };
            view.addOnLayoutChangeListener(loadWaiter);
        }
    }

    private void fireLoaded() {
        OnMapLoadedCallback callback = loadedCallback;
        loadedCallback = null;
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Showing the own position needs a location permission, else SecurityException, as the
     * library does.
     */
    public final void setMyLocationEnabled(boolean enabled) {
        if (enabled
                && view.getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && view.getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        moveListener = listener;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListener = listener;
    }

    /**
     * The region the camera shows in the view as laid out now (a point while it has no size).
     */
    public final Projection getProjection() {
        float density = density();
        double world = CameraUpdate.worldSize(camera.zoom, density);
        double halfWidth = view.getWidth() / world / 2;
        double halfHeight = view.getHeight() / world / 2;
        double x = CameraUpdate.toX(camera.target.longitude);
        double y = CameraUpdate.toY(camera.target.latitude);
        LatLng southwest = CameraUpdate.fromXY(x - halfWidth, Math.min(1, y + halfHeight));
        LatLng northeast = CameraUpdate.fromXY(x + halfWidth, Math.max(0, y - halfHeight));
        return new Projection(new VisibleRegion(new LatLngBounds(southwest, northeast)));
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }
}
