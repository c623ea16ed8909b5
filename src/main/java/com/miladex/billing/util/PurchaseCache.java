/*
 * Decides which purchase PurchaseManager sees. A fresh purchase replaces the cache, and when there
 * is no fresh purchase the cached one is used until it is too old. The cache is a static field
 * loaded from AppPrefs when the class loads, and it is written back to AppPrefs on each change.
 */
package com.miladex.billing.util;

import com.miladex.analytics.Analytics;
import com.miladex.base.AppPrefs;
import com.miladex.billing.PurchaseManager;
import com.miladex.util.Logger2;

public class PurchaseCache {
    private static Purchase cachedPurchase = AppPrefs.getCachedPurchase();
    // 49 hours
    private static Long cacheMaxAgeMillis = 176400000L;

    public static void applyPurchase(Purchase purchase) {
        if (purchase != null) {
            cachePurchase(purchase);
        } else if (cachedPurchase == null) {
            PurchaseManager.getInstance().setPurchase(null);
        } else if (isCacheExpired()) {
            cachePurchase(null);
        } else {
            // use cached
            Logger2.logInfo("Use cache purchase: " + cachedPurchase);
            PurchaseManager.getInstance().setPurchase(cachedPurchase);
            // The cached purchase is still applied even when its SKU is missing; that case is only
            // reported.
            if (cachedPurchase.isMissingSku()) {
                Analytics.trackErrorWithParam("ERR_PURCHASE_MISSING", cachedPurchase.getSku()
                        + " " + AppPrefs.getLastEmail());
            }
        }
    }

    private static void cachePurchase(Purchase purchase) {
        cachedPurchase = purchase;
        AppPrefs.setCachedPurchase(purchase);
        PurchaseManager.getInstance().setPurchase(purchase);
    }

    private static boolean isCacheExpired() {
        Long time = AppPrefs.getCachedPurchaseTime();
        // Compares now with the stored time plus the max age, so a purchase cached at time T
        // counts as fresh up to T + 176400000 ms.
        return System.currentTimeMillis() > time + cacheMaxAgeMillis;
    }
}
