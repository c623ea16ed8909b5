// Stand-in for Play services' com.google.android.gms.common.api.Status (play-services-basement): the served 17.0.0
// library is AndroidX-based and cannot be used with this app's support-library code.
package com.google.android.gms.common.api;

/**
 * The outcome of a Play services call: a status code and an optional message.
 */
public final class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", resolution=null, message=" + statusMessage + "}";
    }
}
