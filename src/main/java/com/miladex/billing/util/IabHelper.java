package com.miladex.billing.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.miladex.util.Logger2;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the Google Play in-app billing service: set-up, inventory queries (product details
 * and owned purchases) and the purchase flow. Listeners are called on the main thread. Only one
 * inventory query or purchase flow runs at a time; starting another meanwhile throws
 * IabAsyncInProgressException. An owned purchase is accepted only when its signature verifies
 * against the app's public key; the others are left out of the inventory.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    // the helper's own result codes
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;

    static final String ITEM_TYPE_INAPP = "inapp";
    static final String ITEM_TYPE_SUBS = "subs";

    // the service's response codes 0..8
    private static final String[] responseDescs = {"OK", "User canceled", "Service unavailable",
            "Billing unavailable", "Item unavailable", "Developer error", "Error",
            "Item already owned", "Item not owned"};

    private static final String TAG = "IabHelper";

    private final Context context;
    private final String signatureBase64;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InAppBillingService service;
    private boolean debugLog = false;
    private boolean setupDone = false;
    private boolean subscriptionsSupported = false;
    private boolean disposed = false;

    // the running inventory query or purchase flow, null when none runs
    private final Object asyncLock = new Object();
    private String asyncOperation;

    /**
     * @param base64PublicKey the app's RSA public key (X.509, base64) that Play signs purchases
     *                        for
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /**
     * Connects to the billing service and checks that it supports in-app billing (and whether it
     * supports subscriptions). The listener hears the result on the main thread, once connected.
     */
    public void startSetup(final SetupFinishedListener listener) {
        checkNotDisposed();
        if (setupDone) {
            throw new IllegalStateException("IabHelper is already set up.");
        }
        logDebug("Starting in-app billing setup.");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) {
                    return;
                }
                service = InAppBillingService.getInstance();
                int response = service.isBillingSupported(ITEM_TYPE_INAPP);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    listener.onSetupFinished(new IabResult(response, "In-app billing is not supported."));
                    return;
                }
                subscriptionsSupported = service.isBillingSupported(ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                logDebug("Subscriptions supported: %b", subscriptionsSupported);
                setupDone = true;
                listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * Queries the owned purchases and, when querySkuDetails is set, the details of the owned
     * products and of the given in-app (moreItemSkus) and subscription (moreSubsSkus) products;
     * either list may be null. The query runs in the background; the listener hears the result
     * on the main thread.
     */
    public void queryInventory(final boolean querySkuDetails, final List<String> moreItemSkus,
                               final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("queryInventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = null;
                try {
                    inventory = queryInventory(querySkuDetails, moreItemSkus, moreSubsSkus);
                } catch (IabException e) {
                    result = e.getResult();
                }
                final IabResult finalResult = result;
                final Inventory finalInventory = inventory;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        flagEndAsync();
                        if (!disposed) {
                            listener.onQueryInventoryFinished(finalResult, finalInventory);
                        }
                    }
                });
            }
        }, "IabQueryInventory").start();
    }

    /**
     * Buys sku (of itemType "inapp" or "subs") on Play's purchase screen over act; oldSkus are the
     * owned subscriptions the new one replaces (empty for none) and extraData the developer payload
     * stored with the purchase. The listener hears the result on the main thread: the purchase on
     * success, otherwise a failure such as the user cancelling. requestCode tags the flow in the
     * log.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
                                   int requestCode, final PurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        String packageName = act.getPackageName();
        flagStartAsync("launchPurchaseFlow");
        logDebug("Launching purchase flow for %s (%s), request code %d", sku, itemType, requestCode);

        IabResult result;
        Purchase purchase = null;
        if (ITEM_TYPE_SUBS.equals(itemType) && !subscriptionsSupported) {
            result = new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available.");
        } else {
            int response = service.buy(packageName, sku, itemType, oldSkus, extraData);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, "Purchase of " + sku + " was not completed.");
            } else {
                try {
                    purchase = findOwnedPurchase(packageName, itemType, sku);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful.");
                } catch (IabException e) {
                    result = e.getResult();
                }
            }
        }
        logDebug("Purchase flow finished: %s", result);

        final IabResult finalResult = result;
        final Purchase finalPurchase = purchase;
        handler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (!disposed) {
                    listener.onPurchaseFinished(finalResult, finalPurchase);
                }
            }
        });
    }

    /**
     * Releases the service. Refused while an inventory query or purchase flow runs.
     */
    public void dispose() throws IabAsyncInProgressException {
        synchronized (asyncLock) {
            if (asyncOperation != null) {
                throw new IabAsyncInProgressException("Can't dispose while " + asyncOperation + " is in progress.");
            }
            disposed = true;
        }
        logDebug("Disposing.");
        setupDone = false;
        service = null;
    }

    /**
     * The name of a service response code or of one of the helper's own codes.
     */
    public static String getResponseDesc(int code) {
        if (code >= 0 && code < responseDescs.length) {
            return responseDescs[code];
        }
        switch (code) {
            case IABHELPER_BAD_RESPONSE:
                return "Bad response received";
            case IABHELPER_VERIFICATION_FAILED:
                return "Purchase signature verification failed";
            case IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE:
                return "Subscriptions not available";
            default:
                return "Unknown response";
        }
    }

    private Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus)
            throws IabException {
        Inventory inventory = new Inventory();
        queryPurchases(inventory, ITEM_TYPE_INAPP);
        if (querySkuDetails) {
            querySkuDetails(inventory, ITEM_TYPE_INAPP, moreItemSkus);
        }
        if (subscriptionsSupported) {
            queryPurchases(inventory, ITEM_TYPE_SUBS);
            if (querySkuDetails) {
                querySkuDetails(inventory, ITEM_TYPE_SUBS, moreSubsSkus);
            }
        }
        return inventory;
    }

    private void queryPurchases(Inventory inventory, String itemType) throws IabException {
        for (InAppBillingService.Receipt receipt : service.getPurchases(context.getPackageName(), itemType)) {
            if (verifySignature(receipt.purchaseData, receipt.signature)) {
                inventory.addPurchase(toPurchase(receipt));
            } else {
                Logger2.logError("IabHelper: left out a purchase whose signature does not verify: %s",
                        receipt.purchaseData);
            }
        }
    }

    private void querySkuDetails(Inventory inventory, String itemType, List<String> moreSkus) throws IabException {
        List<String> skus = new ArrayList<>(inventory.getOwnedSkus(itemType));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) {
                    skus.add(sku);
                }
            }
        }
        if (skus.isEmpty()) {
            return;
        }
        try {
            for (String json : service.getSkuDetails(itemType, skus)) {
                inventory.addSkuDetails(new SkuDetails(json));
            }
        } catch (JSONException e) {
            throw new IabException(new IabResult(IABHELPER_BAD_RESPONSE, "Unreadable product details."));
        }
    }

    private Purchase findOwnedPurchase(String packageName, String itemType, String sku) throws IabException {
        for (InAppBillingService.Receipt receipt : service.getPurchases(packageName, itemType)) {
            Purchase purchase = toPurchase(receipt);
            if (sku.equals(purchase.getSku())) {
                if (!verifySignature(receipt.purchaseData, receipt.signature)) {
                    throw new IabException(new IabResult(IABHELPER_VERIFICATION_FAILED,
                            "Signature verification failed for " + sku + "."));
                }
                return purchase;
            }
        }
        throw new IabException(new IabResult(IABHELPER_BAD_RESPONSE, "The purchase of " + sku + " is not reported."));
    }

    private Purchase toPurchase(InAppBillingService.Receipt receipt) throws IabException {
        try {
            return new Purchase(receipt.itemType, receipt.purchaseData, receipt.signature);
        } catch (JSONException e) {
            throw new IabException(new IabResult(IABHELPER_BAD_RESPONSE, "Unreadable purchase data."));
        }
    }

    /**
     * True only when signature is the SHA1withRSA signature of data made with the private key
     * that belongs to the app's public key. A missing or unreadable key or signature fails.
     */
    private boolean verifySignature(String data, String signature) {
        if (TextUtils.isEmpty(signatureBase64) || TextUtils.isEmpty(data) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(signatureBase64, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(data.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException | UnsupportedEncodingException e) {
            Logger2.logError("IabHelper: signature check failed: %s", e.toString());
            return false;
        }
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of.");
        }
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IabHelper is not set up; can't " + operation + ".");
        }
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        synchronized (asyncLock) {
            if (asyncOperation != null) {
                throw new IabAsyncInProgressException("Can't start " + operation + " because "
                        + asyncOperation + " is in progress.");
            }
            asyncOperation = operation;
        }
        logDebug("Starting %s.", operation);
    }

    private void flagEndAsync() {
        synchronized (asyncLock) {
            logDebug("Ending %s.", asyncOperation);
            asyncOperation = null;
        }
    }

    private void logDebug(String text, Object... args) {
        if (debugLog) {
            Logger2.logDebug(TAG, text, args);
        }
    }

    public interface SetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * For consuming in-app products. The app sells only subscriptions, which are never consumed,
     * so it has no callback.
     */
    public interface ConsumeFinishedListener {
    }

    /**
     * Thrown when an operation is started (or the helper disposed of) while an inventory query or
     * purchase flow runs.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
