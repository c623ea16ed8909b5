// Stand-in for Play services' com.google.android.gms.location.places.ui.PlaceAutocomplete (play-services-places):
// that library is not served by any registry here, and its search screen needs Google's Places service. This
// stand-in reports the service as missing, so the app keeps its own address line.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * Place search. A result intent carries the picked place in the extras read by getPlace, or a
 * failure status read by getStatus.
 */
public class PlaceAutocomplete {
    private static final String EXTRA_NAME = "com.google.android.gms.location.places.NAME";
    private static final String EXTRA_ADDRESS = "com.google.android.gms.location.places.ADDRESS";
    private static final String EXTRA_LAT = "com.google.android.gms.location.places.LAT";
    private static final String EXTRA_LNG = "com.google.android.gms.location.places.LNG";
    private static final String EXTRA_STATUS = "com.google.android.gms.location.places.STATUS";
    private static final String EXTRA_STATUS_MESSAGE = "com.google.android.gms.location.places.STATUS_MESSAGE";

    /**
     * Builds the intent of the search screen in the given mode (1 full screen, 2 overlay).
     */
    public static class IntentBuilder {
        public IntentBuilder(int mode) {
        }

        /**
         * Google's Places service is not on this machine: SERVICE_MISSING (1).
         */
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException,
                GooglePlayServicesNotAvailableException {
            throw new GooglePlayServicesNotAvailableException(1);
        }
    }

    public static Place getPlace(Context context, Intent intent) {
        final String name = intent.getStringExtra(EXTRA_NAME);
        final String address = intent.getStringExtra(EXTRA_ADDRESS);
        final LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_LAT, 0), intent.getDoubleExtra(EXTRA_LNG, 0));
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }

            @Override
            public CharSequence getAddress() {
                return address;
            }
        };
    }

    public static Status getStatus(Context context, Intent intent) {
        return new Status(intent.getIntExtra(EXTRA_STATUS, 8), intent.getStringExtra(EXTRA_STATUS_MESSAGE));
    }
}
