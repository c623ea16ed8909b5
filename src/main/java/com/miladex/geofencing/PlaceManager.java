package com.miladex.geofencing;

import android.text.TextUtils;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.billing.PurchaseManager;
import com.miladex.event.EventBusHelper;
import com.miladex.event.PlaceChangedEvent;
import com.miladex.event.PlaceInfoWrapper;
import com.miladex.main.devices.Device;
import com.miladex.storage.cloud2.FirestoreSync;
import com.miladex.storage.cloud2.SignalManager;
import com.miladex.util.CipherUtils;
import com.miladex.util.Logger2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The places of this device (self) or of another device of the account, for the place screens.
 * This device's places live in GeofenceManager, which watches them; every device's places are also
 * kept, encrypted like AppPrefs' copy, in the "places" field of its cloud document, where the
 * other devices edit them and from where GeofenceManager.cloudUpdate takes them. Places need plan
 * level 3.
 */
public class PlaceManager {
    /**
     * Play services watch at most 100 fences for an app.
     */
    static final int MAX_PLACES = 100;
    private static final String KEY = "YOUR_API_KEY";

    private static PlaceManager instance;

    /** Places of the other devices read from their documents, by device model. */
    private final Map<String, ArrayList<PlaceInfo>> remotePlaces = new HashMap<>();

    private PlaceManager() {
    }

    public static synchronized PlaceManager getInstance() {
        if (instance == null) {
            instance = new PlaceManager();
        }
        return instance;
    }

    /**
     * Forgets the places read from the cloud, so they are read again.
     */
    public void reset() {
        remotePlaces.clear();
    }

    /**
     * A copy of the device's places; null below plan level 3, or for this device while its places
     * cannot be loaded (no geofencing here, no location permission).
     */
    public ArrayList<PlaceInfo> loadPlaces(Device device, boolean self) {
        if (PurchaseManager.getInstance().getPlanLevel() < 3) {
            return null;
        }
        ArrayList<PlaceInfo> places;
        if (self) {
            GeofenceManager.getInstance().init();
            places = GeofenceManager.getInstance().getPlaces();
        } else {
            places = remotePlaces(device);
        }
        return places == null ? null : new ArrayList<>(places);
    }

    /**
     * Whether the device may have one more place.
     */
    public boolean canAddPlace(Device device, boolean self) {
        ArrayList<PlaceInfo> places = loadPlaces(device, self);
        return places == null || places.size() < MAX_PLACES;
    }

    public void addPlace(Device device, PlaceInfo place, boolean self) {
        ArrayList<PlaceInfo> places = editablePlaces(device, self);
        if (places == null) {
            return;
        }
        places.add(place);
        save(device, places, self);
        if (self) {
            GeofenceManager.getInstance().addPlace(place);
        }
        EventBusHelper.post(new PlaceChangedEvent());
    }

    /**
     * Replaces the place of the same id (added when there is none). Its fence is registered again
     * with the new centre, radius and alerts; with both alerts off it has none.
     */
    public void updatePlace(Device device, PlaceInfo place, boolean self) {
        ArrayList<PlaceInfo> places = editablePlaces(device, self);
        if (places == null) {
            return;
        }
        int index = indexOf(places, place.getId());
        if (index >= 0) {
            places.set(index, place);
        } else {
            places.add(place);
        }
        save(device, places, self);
        if (self) {
            GeofenceManager.getInstance().removeGeofence(place);
            GeofenceManager.getInstance().resumePlace(place);
        }
        EventBusHelper.post(new PlaceInfoWrapper(place));
    }

    public void removePlace(Device device, PlaceInfo place, boolean self) {
        ArrayList<PlaceInfo> places = editablePlaces(device, self);
        if (places == null || place == null) {
            return;
        }
        int index = indexOf(places, place.getId());
        if (index >= 0) {
            places.remove(index);
        }
        save(device, places, self);
        if (self) {
            GeofenceManager.getInstance().removeGeofence(place);
        }
        EventBusHelper.post(new PlaceChangedEvent());
    }

    /**
     * The list the change is made in: GeofenceManager's own for this device.
     */
    private ArrayList<PlaceInfo> editablePlaces(Device device, boolean self) {
        if (PurchaseManager.getInstance().getPlanLevel() < 3) {
            return null;
        }
        if (self) {
            GeofenceManager.getInstance().init();
            return GeofenceManager.getInstance().getPlaces();
        }
        ArrayList<PlaceInfo> places = remotePlaces(device);
        return places;
    }

    private void save(Device device, ArrayList<PlaceInfo> places, boolean self) {
        if (self) {
            GeofenceManager.getInstance().setPlaces(places);
            uploadPlaces(DeviceConfig.getFullUniqueId(), places);
        } else {
            remotePlaces.put(device.model, places);
            DocumentSnapshot doc = FirestoreSync.getInstance().getDocByDname(device.model);
            if (doc != null) {
                uploadPlaces(doc.getId(), places);
            } else {
                Logger2.logError("PlaceManager: no cloud document of %s", device.model);
            }
        }
    }

    private ArrayList<PlaceInfo> remotePlaces(Device device) {
        ArrayList<PlaceInfo> places = remotePlaces.get(device.model);
        if (places != null) {
            return places;
        }
        String placeStr = FirestoreSync.getInstance().getDocField(device.model, "places");
        places = new ArrayList<>();
        if (!TextUtils.isEmpty(placeStr)) {
            try {
                Type type = new TypeToken<List<PlaceInfo>>() {
                }.getType();
                List<PlaceInfo> read = new Gson().fromJson(CipherUtils.decrypt(placeStr, KEY), type);
                if (read != null) {
                    places.addAll(read);
                }
            } catch (Exception e) {
                Logger2.logError("PlaceManager: unreadable places of %s: %s", device.model, e);
                return null;
            }
        }
        remotePlaces.put(device.model, places);
        return places;
    }

    /**
     * Writes the places into the "places" field of the device document users/&lt;email&gt;/devices/&lt;uid&gt;
     * (the document FirestoreSync reads) and tells the devices it changed.
     */
    private static void uploadPlaces(String uid, ArrayList<PlaceInfo> places) {
        if (!DeviceConfig.isFirestoreEnabled() || TextUtils.isEmpty(uid)) {
            return;
        }
        Map<String, Object> fields = new HashMap<>();
        fields.put("places", CipherUtils.encrypt(new Gson().toJson(places), KEY));
        FirebaseFirestore.getInstance().collection("users/" + AppPrefs.getLastEmail() + "/devices")
                .document(uid).set(fields, SetOptions.merge());
        SignalManager.getInstance().broadcastSignal("doc_update", "devices/" + uid);
    }

    private static int indexOf(List<PlaceInfo> places, String id) {
        for (int i = 0; i < places.size(); i++) {
            if (places.get(i).getId() != null && places.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
