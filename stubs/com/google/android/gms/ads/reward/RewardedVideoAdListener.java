// Stand-in for the ad network's rewarded-video listener (see RewardedVideoAd).
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    /** The user watched the video to its end and earned the reward. */
    void onRewarded();

    void onRewardedVideoAdClosed();
}
