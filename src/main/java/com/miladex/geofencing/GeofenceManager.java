/*
 * Keeps the user's places in memory and saves them as encrypted JSON in app preferences. Each
 * place is registered as a Play services geofence whose transitions reach
 * GeofenceBroadcastReceiver through one shared PendingIntent. init loads the stored list and
 * registers it once device support, location permission and plan level allow. cloudUpdate
 * reconciles the list with the cloud copy, adding and removing fences for the differences, then
 * saves and notifies listeners. Every add and remove is asynchronous, and failures are reported
 * through resultCallback.
 */
package com.miladex.geofencing;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.base.VieApplication;
import com.miladex.billing.PurchaseManager;
import com.miladex.event.EventBusHelper;
import com.miladex.event.PlaceUpdatedEvent;
import com.miladex.event.TextBox;
import com.miladex.permission.PermissionHelper;
import com.miladex.storage.cloud2.FirestoreSync;
import com.miladex.util.CipherUtils;
import com.miladex.util.Logger2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GeofenceManager {

    private static GeofenceManager instance;

    /**
     * Set by enable, including from GeofenceErrors when the service reports geofencing
     * unavailable, and cleared by disable; within this class only isEnabled reads it.
     */
    private boolean enabled = false;

    /**
     * Null until init, mergeData or setPlaces assigns it. getPlaces returns this same object, and
     * clear empties it in place.
     */
    private ArrayList<PlaceInfo> places;
    private GeofencingClient geofencingClient;
    /**
     * Cached by geofencePendingIntent so that every add and removeAll use the same intent.
     */
    private PendingIntent pendingIntent;

    static public GeofenceManager getInstance() {
        if (instance == null)
            instance = new GeofenceManager();
        return instance;
    }

    private GeofenceManager() {
        if (DeviceConfig.isGeofenceSupported()) {
            this.geofencingClient = LocationServices.getGeofencingClient(VieApplication.getAppContext());
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void init() {
        Logger2.logInfo("GeoFence init !!!");
        // The checks run in order. An unsupported device or missing location permission leaves
        // everything as it is. A plan level below 3 also removes all registered fences and empties
        // the list.
        if (!DeviceConfig.isGeofenceSupported()) {
            return;
        }

        if (!PermissionHelper.hasLocationPermission()) {
            Logger2.logInfo("GeoFence init: has no location permission.");
            return;
        }

        if (PurchaseManager.getInstance().getPlanLevel() < 3) {
            Logger2.logInfo("GeoFence init: Plan not support, close.");
            clear();
            return;
        }

        // A non-empty list means places were already loaded, so fences are not registered twice;
        // an empty list is reloaded from preferences.
        if (places != null && places.size() > 0) {
            return;
        }

        String placeStr = AppPrefs.getPlaces();
        Logger2.logAnalytics("GeoFence init placeStr -->" + placeStr);
        if (TextUtils.isEmpty(placeStr)) {
            this.places = new ArrayList<>();
        } else {
            try {
                Type mType = new TypeToken<List<PlaceInfo>>() {
                }.getType();
                Gson gson = new Gson();
                // If decryption or parsing throws, places keeps its previous value, and a null
                // value is replaced by an empty list just below.
                this.places = gson.fromJson(
                        CipherUtils.decrypt(placeStr, "YOUR_API_KEY"), mType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.places == null) {
            this.places = new ArrayList<>();
        }
        addGeofences(this.places);
        Logger2.logInfo("GeoFence init place size -->" + this.places.size());
    }

    public void disable() {
        this.enabled = false;
        addGeofences(this.places);
    }

    public void enable() {
        this.enabled = true;
    }

    public void cloudUpdate(boolean update) {
        if (!DeviceConfig.isGeofenceSupported()) {
            return;
        }
        Logger2.logAnalytics("cloudUpdate !!!");
        // With update false nothing is merged or saved, but the place manager is still reset and
        // listeners are still notified.
        if (update) {
            String placeStr = FirestoreSync.getInstance().getPlacesStr();
            ArrayList<PlaceInfo> placeinfos = new ArrayList<>();
            boolean parsed = true;
            if (!TextUtils.isEmpty(placeStr)) {
                try {
                    Type mType = new TypeToken<List<PlaceInfo>>() {
                    }.getType();
                    Gson gson = new Gson();
                    placeinfos = gson.fromJson(
                            CipherUtils.decrypt(placeStr, "YOUR_API_KEY"), mType);
                } catch (Exception e) {
                    e.printStackTrace();
                    parsed = false;
                }
            }
            // A missing cloud copy becomes an empty list, which mergeData treats as clearing every
            // place. An unreadable copy leaves the local places and saved data untouched.
            if (parsed) {
                mergeData(placeinfos);
                saveLocal();
            }
        }

        // Runs whether or not anything changed, so screens listening for PlaceUpdatedEvent reload.
        PlaceManager.getInstance().reset();
        EventBusHelper.post(new PlaceUpdatedEvent());
    }

    /**
     * A null or empty cloud list clears everything. An empty local list adopts the cloud list
     * whole and registers it in one batch. Otherwise membership is tested with contains, so
     * matching rests on PlaceInfo.equals. Example: local [A, B] and cloud [B, C] remove A's fence,
     * keep B and add C's fence, giving [B, C] with kept places first.
     */
    private void mergeData(ArrayList<PlaceInfo> placeinfos) {
        Logger2.logAnalytics("mergeData !!!");
        if (placeinfos == null || placeinfos.size() == 0) {
            clear();
        } else if (this.places == null || this.places.size() == 0) {
            this.places = new ArrayList<>();
            this.places.addAll(placeinfos);
            addGeofences(this.places);
        } else {
            ArrayList<PlaceInfo> mergeList = new ArrayList<>();
            for (PlaceInfo place : this.places) {
                if (placeinfos.contains(place)) {
                    mergeList.add(place);
                } else {
                    Logger2.logAnalytics("Place Remove " + place.getName());
                    removeGeofenceOne(place);
                }
            }

            for (PlaceInfo mergedInfo : placeinfos) {
                if (!this.places.contains(mergedInfo)) {
                    Logger2.logAnalytics("Place Add " + mergedInfo.getName());
                    addGeofence(mergedInfo);
                    mergeList.add(mergedInfo);
                }
            }
            this.places = mergeList;
        }
    }

    /**
     * Returns the live list rather than a copy, so changing it changes the manager's state.
     */
    public ArrayList<PlaceInfo> getPlaces() {
        return places;
    }

    /**
     * Replaces the list and persists it; no geofence is registered or removed here.
     */
    public void setPlaces(ArrayList<PlaceInfo> placeinfos) {
        this.places = placeinfos;
        saveLocal();
    }

    /**
     * A null list is written as the JSON text null, which init later reads back as null and
     * replaces with an empty list.
     */
    void saveLocal() {
        Gson gson = new Gson();
        String placeStr = gson.toJson(places);
        AppPrefs.setPlaces(CipherUtils.encrypt(placeStr, "YOUR_API_KEY"));
    }

    public String getPlaceName(String placeId) {
        // Preferences are consulted only when the in-memory list is empty. If the list is
        // non-empty but lacks the id, null is returned without checking storage.
        if (this.places == null || this.places.size() == 0) {
            return lookupPlaceName(placeId);
        }

        for (PlaceInfo placeInfo : this.places) {
            if (placeInfo.getId().equals(placeId)) {
                return placeInfo.getName();
            }
        }
        return null;
    }

    /**
     * Decrypts and parses the saved list on every call without caching it. Any failure, empty
     * stored value or empty list yields null.
     */
    private String lookupPlaceName(String placeId) {
        String placeStr = AppPrefs.getPlaces();
        if (TextUtils.isEmpty(placeStr))
            return null;

        ArrayList<PlaceInfo> places;

        try {
            Type mType = new TypeToken<List<PlaceInfo>>() {
            }.getType();
            Gson gson = new Gson();
            places = gson.fromJson(
                    CipherUtils.decrypt(placeStr, "YOUR_API_KEY"), mType);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (places == null || places.size() == 0)
            return null;

        for (PlaceInfo placeInfo : places) {
            if (placeInfo.getId().equals(placeId)) {
                return placeInfo.getName();
            }
        }
        return null;
    }

    public void removeGeofence(PlaceInfo place) {
        removeGeofenceOne(place);
    }

    /**
     * Only registers a fence for the place; the place is not added to the list or saved.
     */
    public void addPlace(PlaceInfo place) {
        addGeofence(place);
    }

    public void resumePlace(PlaceInfo place) {
        addGeofence(place);
    }

    private GeofencingRequest buildRequest(Geofence geofence) {
        GeofencingRequest.Builder requestBuilder = new GeofencingRequest.Builder();
        // No initial trigger for fences the device is already in
        requestBuilder.setInitialTrigger(0);
        requestBuilder.addGeofence(geofence);
        return requestBuilder.build();
    }

    private GeofencingRequest buildRequestList(List<Geofence> fenceList) {
        GeofencingRequest.Builder requestBuilder = new GeofencingRequest.Builder();
        // No initial trigger for fences the device is already in
        requestBuilder.setInitialTrigger(0);
        requestBuilder.addGeofences(fenceList);
        return requestBuilder.build();
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT addresses the same broadcast intent on every call.
     * Caching keeps the single instance that removeAll matches against.
     */
    private PendingIntent geofencePendingIntent() {
        if (pendingIntent != null) {
            return pendingIntent;
        }
        Intent intent = new Intent(VieApplication.getAppContext(), GeofenceBroadcastReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(VieApplication.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * Both flags give ENTER | EXIT, and a single flag gives just that transition. The final
     * fallback covers the case of neither flag, which addGeofence and addGeofences already skip.
     */
    private int geofenceTransition(PlaceInfo place) {
        if (place.isArrive() && place.isLeave()) {
            return Geofence.GEOFENCE_TRANSITION_ENTER |
                    Geofence.GEOFENCE_TRANSITION_EXIT;
        } else if (place.isArrive()) {
            return Geofence.GEOFENCE_TRANSITION_ENTER;
        } else if (place.isLeave()) {
            return Geofence.GEOFENCE_TRANSITION_EXIT;
        }
        return Geofence.GEOFENCE_TRANSITION_ENTER |
                Geofence.GEOFENCE_TRANSITION_EXIT;
    }

    @SuppressLint("MissingPermission")
    private void addGeofence(PlaceInfo place) {
        // Places without an id, or with neither arrive nor leave enabled, are not registered. The
        // place id becomes the request id that removeGeofenceOne later removes by.
        if (place == null
                || TextUtils.isEmpty(place.getId())
                || !(place.isArrive() || place.isLeave())) {
            return;
        }
        Geofence geofence = new Geofence.Builder()
            .setRequestId(place.getId())
            .setCircularRegion(place.getLat(), place.getLng(), place.getRadius())
            .setExpirationDuration(Geofence.NEVER_EXPIRE)
            .setTransitionTypes(geofenceTransition(place))
            .build();
        Logger2.logInfo("GeoFence Add " + place.getName());
        // The request is sent asynchronously; success or failure arrives later through
        // resultCallback.
        geofencingClient.addGeofences(buildRequest(geofence), geofencePendingIntent()).addOnCompleteListener(resultCallback(true));
    }

    @SuppressLint("MissingPermission")
    private void addGeofences(List<PlaceInfo> placeList) {
        if (placeList == null || placeList.size() == 0) {
            return;
        }
        ArrayList<Geofence> fenceList = new ArrayList<>();
        for (PlaceInfo place : placeList) {
            if (place == null
                    || TextUtils.isEmpty(place.getId())
                    || !(place.isArrive() || place.isLeave())) {
                continue;
            }
            Geofence geofence = new Geofence.Builder()
                .setRequestId(place.getId())
                .setCircularRegion(place.getLat(), place.getLng(), place.getRadius())
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(geofenceTransition(place))
                .build();
            Logger2.logInfo("GeoFence Add " + place.getName());
            fenceList.add(geofence);
        }
        // When every place was filtered out, no GeofencingRequest is built at all.
        if (fenceList.size() == 0) {
            return;
        }

        geofencingClient.addGeofences(buildRequestList(fenceList), geofencePendingIntent()).addOnCompleteListener(resultCallback(true));
    }

    private void removeGeofenceOne(PlaceInfo place) {
        if (place == null) {
            return;
        }
        List<String> list = new ArrayList<>();
        list.add(place.getId());
        Logger2.logInfo("GeoFence Remove " + place.getName());
        // Removal is by request id, which is the place id set when the fence was added.
        geofencingClient.removeGeofences(list).addOnCompleteListener(resultCallback(false));
    }

    public void removeAll() {
        Logger2.logInfo("GeoFence Remove All");
        // Removes every fence registered through the shared pending intent, whatever its id.
        geofencingClient.removeGeofences(geofencePendingIntent())
                .addOnCompleteListener(resultCallback(false));
    }

    private OnCompleteListener<Void> resultCallback(final boolean isAdd) {
        return new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (!task.isSuccessful()) {
                    // A failure becomes a message from GeofenceErrors, tagged PLACE_ADD or
                    // PLACE_REMOVE, and is posted as a TextBox event; a success is only logged.
                    String errorMessage = GeofenceErrors.errorMessage(task.getException(), isAdd ? "PLACE_ADD" : "PLACE_REMOVE");
                    EventBusHelper.post(new TextBox(errorMessage));
                } else {
                    Logger2.logAnalytics(
                            isAdd ? "GeoFence Add success" : "GeoFence remove success");
                }
            }
        };
    }

    /**
     * Removal runs asynchronously while the list is emptied at once. Preferences are not touched,
     * so the saved copy survives until saveLocal runs.
     */
    public void clear() {
        removeAll();
        if (places != null) {
            places.clear();
        }
    }
}
