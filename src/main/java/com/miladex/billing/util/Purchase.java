package com.miladex.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned product as the billing service reports it: the purchase JSON and its signature. Both
 * are kept as received, so the purchase can be stored and rebuilt (AppPrefs.setCachedPurchase /
 * getCachedPurchase).
 */
public class Purchase {
    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String developerPayload;
    private final boolean autoRenewing;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        autoRenewing = o.optBoolean("autoRenewing");
    }

    public String getItemType() {
        return itemType;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return sku;
    }

    /**
     * True when the purchase JSON names no product.
     */
    public boolean isMissingSku() {
        return sku.isEmpty();
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "): " + originalJson;
    }
}
