package com.miladex.ads;

import android.view.View;
import android.view.ViewGroup;

import cn.trackview.findphone.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.miladex.analytics.Analytics;
import com.miladex.base.DeviceConfig;
import com.miladex.base.VApplication;
import com.miladex.billing.PurchaseManager;
import com.miladex.event.EventBusHelper;
import com.miladex.util.Logger2;
import com.miladex.util.ViewUtils;

import java.util.WeakHashMap;

/**
 * The ads of the free plans: a banner and a larger ad below the device list, and the rewarded
 * video of UnlockOptionsView. Ads run only on global editions and below the gold plan (the plan
 * table lists "no ads" from gold up). An ad view is shown only once its ad has loaded; the
 * network's answers come as events: AdSlot when the banner has an ad, AdCallback for the other
 * answers (the larger ad loaded, a load failed, the video closed or rewarded).
 */
public class AdManager {
    /** The lowest plan tier without ads. */
    private static final int NO_ADS_TIER = 2;

    private static AdManager instance;

    /** Load state of each ad view, by view. */
    private final WeakHashMap<View, AdState> states = new WeakHashMap<>();
    private RewardedVideoAd rewardedAd;
    private boolean rewardedPending;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public static boolean isEnabled() {
        return DeviceConfig.isGlobalBuild() && PurchaseManager.getInstance().getPlanLevel() < NO_ADS_TIER;
    }

    /**
     * Adds a banner to the root, or nothing (null) while ads are off.
     */
    public View createBanner(ViewGroup root) {
        return createAdView(root, true);
    }

    /**
     * Adds the larger ad to the root, or nothing (null) while ads are off.
     */
    public View createInterstitial(ViewGroup root) {
        return createAdView(root, false);
    }

    private View createAdView(ViewGroup root, final boolean banner) {
        if (!isEnabled() || root == null) {
            return null;
        }
        final AdView view = new AdView(root.getContext());
        view.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                setViewState(view, false, true);
                EventBusHelper.post(banner ? new AdSlot() : new AdCallback());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger2.logInfo("AdManager: %s ad failed to load: %d", banner ? "banner" : "second", errorCode);
                setViewState(view, false, false);
                EventBusHelper.post(new AdCallback());
            }
        });
        states.put(view, new AdState());
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Loads an ad into each given view that has none and is not loading one, while ads are on.
     */
    public void attachView(View... views) {
        if (!isEnabled()) {
            return;
        }
        for (View view : views) {
            AdState state = states.get(view);
            if (state != null && !state.loading && !state.loaded) {
                setViewState(view, true, false);
                ((AdView) view).loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Hides each given view that has no ad to show: while ads are off (a paid plan) or until its
     * ad has loaded.
     */
    public void detachView(View... views) {
        for (View view : views) {
            AdState state = states.get(view);
            if (state != null) {
                ViewUtils.setVisible(view, isEnabled() && state.loaded);
            }
        }
    }

    /**
     * Records the load state of an ad view; it shows once loaded, while ads are on.
     */
    public void setViewState(View view, boolean loading, boolean loaded) {
        AdState state = states.get(view);
        if (state == null) {
            return;
        }
        state.loading = loading;
        state.loaded = loaded;
        ViewUtils.setVisible(view, isEnabled() && loaded);
    }

    /**
     * Removes the banner from the root and releases its ad.
     */
    public void releaseBanner(ViewGroup root, View banner) {
        if (banner == null) {
            return;
        }
        states.remove(banner);
        if (root != null) {
            root.removeView(banner);
        }
        ((AdView) banner).destroy();
    }

    /**
     * Shows the rewarded video, loading it first if needed. When none can be had, the user is
     * told so.
     */
    public void showRewardedAd() {
        Analytics.trackEvent("BT_REWARD_AD");
        if (rewardedAd == null) {
            rewardedAd = new RewardedVideoAd(VApplication.getInstance());
            rewardedAd.setRewardedVideoAdListener(rewardedListener);
        }
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        } else {
            rewardedPending = true;
            rewardedAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private final RewardedVideoAdListener rewardedListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            if (rewardedPending) {
                rewardedPending = false;
                rewardedAd.show();
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            Logger2.logInfo("AdManager: rewarded video failed to load: %d", errorCode);
            if (rewardedPending) {
                rewardedPending = false;
                VApplication.showShortToast(R.string.no_ad_available);
            }
            EventBusHelper.post(new AdCallback());
        }

        @Override
        public void onRewarded() {
            Analytics.trackEvent("AD_REWARDED");
            EventBusHelper.post(new AdCallback());
        }

        @Override
        public void onRewardedVideoAdClosed() {
            EventBusHelper.post(new AdCallback());
        }
    };

    private static class AdState {
        boolean loading;
        boolean loaded;
    }

    /**
     * The banner has an ad to show.
     */
    public static class AdSlot {
    }

    /**
     * Any other answer of the ad network.
     */
    public static class AdCallback {
    }
}
