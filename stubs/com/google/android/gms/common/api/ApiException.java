// Stand-in for Play services' com.google.android.gms.common.api.ApiException (play-services-basement): the served
// 17.0.0 library is AndroidX-based and cannot be used with this app's support-library code.
package com.google.android.gms.common.api;

/**
 * A failed Play services call, carrying its status.
 */
public class ApiException extends Exception {
    private final Status status;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status);
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
