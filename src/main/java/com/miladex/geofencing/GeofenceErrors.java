/*
 * Turns a failed geofencing task's exception into a user-facing message. Every failure also
 * records an analytics event tagged with the action that failed. ApiException status codes are
 * mapped case by case in codeMessage; anything else counts as an unknown error.
 */
package com.miladex.geofencing;

import cn.trackview.findphone.R;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.miladex.analytics.Analytics;
import com.miladex.base.VApplication;

class GeofenceErrors {
    public static String errorMessage(Exception exception, String action) {
        // Only Play services API exceptions carry a status code; any other exception, or null,
        // takes the generic branch.
        if (exception instanceof ApiException) {
            ApiException apiException = (ApiException) exception;
            return codeMessage(apiException.getStatusCode(), action);
        } else {
            Analytics.trackEventWithParamPair("GEOFENCE_EXCEPTION", "GEOFENCE_UNKNOWN_ERROR", action);
            return VApplication.getStringRes(R.string.geo_fence_failed_tip);
        }
    }

    public static String codeMessage(int code, String action) {
        switch (code) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                Analytics.trackEventWithParamPair("GEOFENCE_EXCEPTION", "GEOFENCE_NOT_AVAILABLE", action);
                // Besides returning the location-off text, this case sets the manager's enabled
                // flag.
                GeofenceManager.getInstance().enable();
                return VApplication.getStringRes(R.string.location_service_off_content);

            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                Analytics.trackEventWithParamPair("GEOFENCE_EXCEPTION", "GEOFENCE_TOO_MANY_GEOFENCES", action);
                return VApplication.getStringRes(R.string.geo_fence_failed_tip);

            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                Analytics.trackEventWithParamPair("GEOFENCE_EXCEPTION", "GEOFENCE_TOO_MANY_PENDING_INTENTS", action);
                return VApplication.getStringRes(R.string.geo_fence_failed_tip);

            default:
                // The raw code is appended to the event label so unmapped codes stay
                // distinguishable, e.g. code 13 gives "GEOFENCE_UNKNOWN_ERROR code:13".
                Analytics.trackEventWithParamPair("GEOFENCE_EXCEPTION", "GEOFENCE_UNKNOWN_ERROR code:" + code, action);
                return VApplication.getStringRes(R.string.geo_fence_failed_tip);
        }
    }
}
