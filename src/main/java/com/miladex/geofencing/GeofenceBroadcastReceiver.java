package com.miladex.geofencing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.miladex.notification.MessageFormatter;
import com.miladex.util.CipherUtils;
import com.miladex.util.Logger2;

/**
 * Receives the fence transitions of this device's places (GeofenceManager's pending intent) and
 * sends the place alert to the account's other devices: alert type 19 (place arrived) or 20 (place
 * left), with the place's name encrypted.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {
    static final int TYPE_PLACE_ARRIVED = 19;
    static final int TYPE_PLACE_LEFT = 20;

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event == null) {
            return;
        }
        int type;
        switch (event.getGeofenceTransition()) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                type = TYPE_PLACE_ARRIVED;
                break;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                type = TYPE_PLACE_LEFT;
                break;
            default:
                Logger2.logError("GeoFence unknown transition %d", event.getGeofenceTransition());
                return;
        }
        for (Geofence geofence : event.getTriggeringGeofences()) {
            // A place removed after its fence fired has no name any more: no alert.
            String name = GeofenceManager.getInstance().getPlaceName(geofence.getRequestId());
            if (name == null) {
                continue;
            }
            Logger2.logInfo("GeoFence %s %s", type == TYPE_PLACE_ARRIVED ? "arrived at" : "left", name);
            MessageFormatter.getInstance().sendMessage(type, CipherUtils.encode(name, "YOUR_API_KEY"), "geofence");
        }
    }
}
