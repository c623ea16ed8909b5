// Stand-in for the ad network's ad request (see AdView): what a load asks for; the app asks for
// any ad, so a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    /** The network had no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
