// Stand-in for Play services' com.google.android.gms.common.GooglePlayServicesNotAvailableException
// (play-services-basement): the served 17.0.0 library is AndroidX-based and cannot be used with this app's
// support-library code.
package com.google.android.gms.common;

/**
 * Play services are missing on this device and cannot be repaired.
 */
public final class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
