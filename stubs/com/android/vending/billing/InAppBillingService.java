// Stand-in for Google Play's in-app billing service (the billing API that the Play Store app
// offers to other apps), which no package registry serves. It keeps the app's product listing and
// the owned purchases in memory and answers unpaid: billing is supported, the listed products come
// with their prices, nothing is owned, and a checkout never takes a payment, so it ends cancelled.
// Only tests put an owned purchase in, with addOwnedPurchase; the app never calls it.
package com.android.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_DEVELOPER_ERROR = 5;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    public static final String TYPE_INAPP = "inapp";
    public static final String TYPE_SUBS = "subs";

    private static final InAppBillingService instance = new InAppBillingService();

    // sku => listed product
    private final Map<String, Product> products = new LinkedHashMap<>();
    // package name => (sku => owned purchase)
    private final Map<String, Map<String, Receipt>> owned = new HashMap<>();

    private InAppBillingService() {
        // the subscriptions listed for the app, priced in US dollars
        list("silver_monthly4", TYPE_SUBS, 2990000L);
        list("silver_yearly4", TYPE_SUBS, 23990000L);
        list("gold_monthly4", TYPE_SUBS, 4990000L);
        list("gold_yearly4", TYPE_SUBS, 39990000L);
        list("titanium_monthly1", TYPE_SUBS, 6990000L);
        list("titanium_yearly1", TYPE_SUBS, 55990000L);
    }

    /**
     * The service of this process; Play runs one billing service for every app on the device.
     */
    public static InAppBillingService getInstance() {
        return instance;
    }

    /**
     * Both in-app products and subscriptions are supported; any other type is a developer error.
     */
    public synchronized int isBillingSupported(String itemType) {
        return isKnownType(itemType) ? RESULT_OK : RESULT_DEVELOPER_ERROR;
    }

    /**
     * The details (JSON: productId, type, price, price_amount_micros, price_currency_code) of the
     * listed products of the type among skus. SKUs that are not listed, or listed under another
     * type, are left out.
     */
    public synchronized List<String> getSkuDetails(String itemType, List<String> skus) throws JSONException {
        List<String> details = new ArrayList<>();
        for (String sku : skus) {
            Product product = products.get(sku);
            if (product != null && product.type.equals(itemType)) {
                details.add(product.toJson());
            }
        }
        return details;
    }

    /**
     * The purchases of the type that the package owns, each with the signature of its JSON.
     */
    public synchronized List<Receipt> getPurchases(String packageName, String itemType) {
        List<Receipt> receipts = new ArrayList<>();
        for (Receipt receipt : ownedBy(packageName).values()) {
            if (receipt.itemType.equals(itemType)) {
                receipts.add(receipt);
            }
        }
        return receipts;
    }

    /**
     * The checkout of sku for the package; oldSkus are the owned subscriptions it replaces. A
     * product that is not listed (or of another type) is unavailable, an owned one can't be bought
     * again, and every old SKU must be owned. A valid checkout still takes no payment here, so it
     * ends as cancelled by the user and nothing becomes owned; the developer payload would only be
     * stored with a paid purchase.
     */
    public synchronized int buy(String packageName, String sku, String itemType, List<String> oldSkus,
                                String developerPayload) {
        if (!isKnownType(itemType)) {
            return RESULT_DEVELOPER_ERROR;
        }
        Product product = products.get(sku);
        if (product == null || !product.type.equals(itemType)) {
            return RESULT_ITEM_UNAVAILABLE;
        }
        Map<String, Receipt> packagePurchases = ownedBy(packageName);
        if (packagePurchases.containsKey(sku)) {
            return RESULT_ITEM_ALREADY_OWNED;
        }
        if (oldSkus != null) {
            for (String oldSku : oldSkus) {
                if (!packagePurchases.containsKey(oldSku)) {
                    return RESULT_ITEM_NOT_OWNED;
                }
            }
        }
        return RESULT_USER_CANCELED;
    }

    /**
     * For tests: makes a purchase owned, as Play reports it: purchaseData is the purchase JSON
     * (with at least packageName and productId) and signature the signature of that JSON.
     */
    public synchronized void addOwnedPurchase(String itemType, String purchaseData, String signature)
            throws JSONException {
        JSONObject purchase = new JSONObject(purchaseData);
        ownedBy(purchase.getString("packageName"))
                .put(purchase.getString("productId"), new Receipt(itemType, purchaseData, signature));
    }

    private void list(String sku, String type, long priceMicros) {
        products.put(sku, new Product(sku, type, priceMicros));
    }

    private Map<String, Receipt> ownedBy(String packageName) {
        Map<String, Receipt> purchases = owned.get(packageName);
        if (purchases == null) {
            purchases = new LinkedHashMap<>();
            owned.put(packageName, purchases);
        }
        return purchases;
    }

    private static boolean isKnownType(String itemType) {
        return TYPE_INAPP.equals(itemType) || TYPE_SUBS.equals(itemType);
    }

    /**
     * An owned purchase: its type, its JSON and the signature of the JSON.
     */
    public static class Receipt {
        public final String itemType;
        public final String purchaseData;
        public final String signature;

        Receipt(String itemType, String purchaseData, String signature) {
            this.itemType = itemType;
            this.purchaseData = purchaseData;
            this.signature = signature;
        }
    }

    private static class Product {
        final String sku;
        final String type;
        final long priceMicros;

        Product(String sku, String type, long priceMicros) {
            this.sku = sku;
            this.type = type;
            this.priceMicros = priceMicros;
        }

        String toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", type);
            json.put("price", String.format(Locale.US, "$%.2f", priceMicros / 1000000.0));
            json.put("price_amount_micros", priceMicros);
            json.put("price_currency_code", "USD");
            return json.toString();
        }
    }
}
