// Stand-in for Play services' com.google.android.gms.location.GeofencingClient (play-services-location): the served 17.0.0 library is
// AndroidX-based and cannot be used with this app's support-library code; this one works over Android's LocationManager.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers fences and reports their transitions. The fences of the app are kept in memory, by
 * request id (a new fence replaces one of the same id), and watched with location updates from the
 * GPS and network providers while any is registered. Each fix is checked against every fence; a
 * fence whose side changed, for a transition it asked for, gets its pending intent sent with the
 * event that GeofencingEvent.fromIntent reads. As with the library, at most 100 fences and 5
 * pending intents, and location must be on.
 */
public class GeofencingClient {
    static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    static final String EXTRA_REQUEST_IDS = "com.google.android.location.intent.extra.geofence_list";
    static final String EXTRA_LOCATION = "com.google.android.location.intent.extra.triggering_location";

    private static final int MAX_FENCES = 100;
    private static final int MAX_PENDING_INTENTS = 5;

    /** Registered fences of the app, by request id. */
    private static final Map<String, Registration> registrations = new LinkedHashMap<>();
    private static LocationManager watchedManager;
    private static Context appContext;

    private static final class Registration {
        final CircularGeofence fence;
        final PendingIntent intent;
        final long expiresAt;
        /** null until a fix has been seen, then whether the last fix was inside. */
        Boolean inside;

        Registration(CircularGeofence fence, PendingIntent intent) {
            this.fence = fence;
            this.intent = intent;
            this.expiresAt = fence.expirationDuration < 0 ? Long.MAX_VALUE
                    : SystemClock.elapsedRealtime() + fence.expirationDuration;
        }
    }

    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Throws SecurityException without the fine location permission, as the library does.
     */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        requirePermission();
        LocationManager manager = locationManager();
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return failure(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE);
        }
        synchronized (registrations) {
            Set<String> ids = new HashSet<>(registrations.keySet());
            Set<PendingIntent> intents = new HashSet<>();
            for (Registration registration : registrations.values()) {
                intents.add(registration.intent);
            }
            for (Geofence geofence : request.getGeofences()) {
                ids.add(geofence.getRequestId());
            }
            intents.add(pendingIntent);
            if (ids.size() > MAX_FENCES) {
                return failure(GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES);
            }
            if (intents.size() > MAX_PENDING_INTENTS) {
                return failure(GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS);
            }
            Location last = lastLocation(manager);
            for (Geofence geofence : request.getGeofences()) {
                Registration registration = new Registration((CircularGeofence) geofence, pendingIntent);
                registrations.put(geofence.getRequestId(), registration);
                if (last != null) {
                    registration.inside = registration.fence.contains(last);
                    // The initial trigger reports a device already inside (enter) or outside (exit).
                    int initial = registration.inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                    if ((request.getInitialTrigger() & initial) != 0 && (registration.fence.transitionTypes & initial) != 0) {
                        send(registration, initial, last);
                    }
                }
            }
            watch(manager);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        synchronized (registrations) {
            for (String id : requestIds) {
                registrations.remove(id);
            }
            unwatchIfIdle();
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        synchronized (registrations) {
            Iterator<Registration> it = registrations.values().iterator();
            while (it.hasNext()) {
                if (it.next().intent.equals(pendingIntent)) {
                    it.remove();
                }
            }
            unwatchIfIdle();
        }
        return Tasks.forResult(null);
    }

    private void requirePermission() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Geofence usage requires ACCESS_FINE_LOCATION");
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static Task<Void> failure(int code) {
        return Tasks.forException(new ApiException(new Status(code, null)));
    }

    private static Location lastLocation(LocationManager manager) {
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // A provider this app may not read is left out.
            }
        }
        return newest;
    }

    private void watch(LocationManager manager) {
        if (watchedManager == manager) {
            return;
        }
        if (watchedManager != null) {
            watchedManager.removeUpdates(fixListener);
        }
        appContext = context;
        watchedManager = manager;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.getAllProviders().contains(provider)) {
                manager.requestLocationUpdates(provider, 0, 0, fixListener, Looper.getMainLooper());
            }
        }
    }

    private static void unwatchIfIdle() {
        if (registrations.isEmpty() && watchedManager != null) {
            watchedManager.removeUpdates(fixListener);
            watchedManager = null;
        }
    }

    private static final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private static void onFix(Location location) {
        List<Registration> crossed = new ArrayList<>();
        List<Integer> transitions = new ArrayList<>();
        synchronized (registrations) {
            long now = SystemClock.elapsedRealtime();
            Iterator<Registration> it = registrations.values().iterator();
            while (it.hasNext()) {
                Registration registration = it.next();
                if (now >= registration.expiresAt) {
                    it.remove();
                    continue;
                }
                boolean inside = registration.fence.contains(location);
                Boolean before = registration.inside;
                registration.inside = inside;
                if (before == null || before == inside) {
                    continue;
                }
                int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                if ((registration.fence.transitionTypes & transition) != 0) {
                    crossed.add(registration);
                    transitions.add(transition);
                }
            }
            unwatchIfIdle();
        }
        for (int i = 0; i < crossed.size(); i++) {
            send(crossed.get(i), transitions.get(i), location);
        }
    }

    private static void send(Registration registration, int transition, Location location) {
        Intent event = new Intent();
        event.putExtra(EXTRA_TRANSITION, transition);
        event.putExtra(EXTRA_REQUEST_IDS, new String[]{registration.fence.requestId});
        event.putExtra(EXTRA_LOCATION, location);
        try {
            registration.intent.send(appContext, 0, event);
        } catch (PendingIntent.CanceledException e) {
            synchronized (registrations) {
                registrations.remove(registration.fence.requestId);
            }
        }
    }
}
