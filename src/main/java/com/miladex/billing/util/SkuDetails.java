package com.miladex.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store details of a product, read from the JSON the billing service returns.
 */
public class SkuDetails {
    private final String sku;
    private final String price;
    private final String currencyCode;

    SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.getString("productId");
        price = o.optString("price");
        currencyCode = o.optString("price_currency_code");
    }

    public String getSku() {
        return sku;
    }

    /**
     * The price as the store formats it for the user, e.g. "$4.99".
     */
    public String getPrice() {
        return price;
    }

    /**
     * The ISO 4217 code of the price's currency, e.g. "USD".
     */
    public String getCurrencyCode() {
        return currencyCode;
    }
}
