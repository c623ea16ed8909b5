// Stand-in for the ad network's ad listener (see AdView): how a load ends.
package com.google.android.gms.ads;

public abstract class AdListener {
    public abstract void onAdLoaded();

    public abstract void onAdFailedToLoad(int errorCode);
}
