// Stand-in for the ad network's rewarded video (see AdView), which is not served here. It has no
// video to serve: a load ends with "no fill", nothing is ever loaded to show, and no reward is
// ever granted.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The answer comes later on the main thread: onRewardedVideoAdFailedToLoad(no fill).
     */
    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = false;
                if (listener != null) {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the loaded video; without one (always, here) nothing happens.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
    }
}
