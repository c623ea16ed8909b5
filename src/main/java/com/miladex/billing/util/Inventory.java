package com.miladex.billing.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The result of an inventory query: the details of the queried products and the owned purchases,
 * each by SKU.
 */
public class Inventory {
    private final Map<String, SkuDetails> skuMap = new LinkedHashMap<>();
    private final Map<String, Purchase> purchaseMap = new LinkedHashMap<>();

    Inventory() {
    }

    /**
     * The details of the product, or null when it was not queried or the store doesn't list it.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Map<String, SkuDetails> getSkuDetailsMap() {
        return Collections.unmodifiableMap(skuMap);
    }

    public Map<String, Purchase> getPurchaseMap() {
        return Collections.unmodifiableMap(purchaseMap);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchaseMap.values());
    }

    /**
     * The SKUs of the owned purchases of the type.
     */
    List<String> getOwnedSkus(String itemType) {
        List<String> skus = new ArrayList<>();
        for (Purchase purchase : purchaseMap.values()) {
            if (itemType.equals(purchase.getItemType())) {
                skus.add(purchase.getSku());
            }
        }
        return skus;
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
