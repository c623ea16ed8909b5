// Stand-in for Play services' com.google.android.gms.common.GooglePlayServicesUtil (play-services-base): the served
// 17.0.0 library is AndroidX-based and cannot be used with this app's support-library code (see GoogleApiAvailability).
package com.google.android.gms.common;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.util.Scanner;

public final class GooglePlayServicesUtil {
    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private GooglePlayServicesUtil() {
    }

    /**
     * The open-source notice of the Play services installed on the phone, kept as its raw resource
     * oss_notice; null when Play services (or its notice) is not there.
     */
    public static String getOpenSourceSoftwareLicenseInfo(Context context) {
        Uri uri = new Uri.Builder().scheme("android.resource").authority(PLAY_SERVICES_PACKAGE)
                .appendPath("raw").appendPath("oss_notice").build();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
