// Stand-in for Play services' com.google.android.gms.common.GooglePlayServicesRepairableException
// (play-services-basement): the served 17.0.0 library is AndroidX-based and cannot be used with this app's
// support-library code.
package com.google.android.gms.common;

import android.content.Intent;

/**
 * Play services are present but need the user's action (update, enable), which the error dialog
 * offers.
 */
public class GooglePlayServicesRepairableException extends Exception {
    private final int connectionStatusCode;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String message, Intent intent) {
        super(message);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
