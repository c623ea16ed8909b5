/*
 * Drives Google Play subscription billing through IabHelper, but only when
 * DeviceConfig.isGooglePlayGlobal() is true. startSetup creates the helper, registers a receiver
 * for purchase-update broadcasts and queries the inventory. Each query result flows through
 * processInventory and handlePurchase into PurchaseCache and then into the Recurly user check. The
 * single shared instance holds the helper, the Activity used to launch purchase flows, and the SKU
 * strings built from the suffix fields. purchase() needs setup to have finished and setActivity to
 * have supplied an Activity, and dispose() releases the helper so that late callbacks are ignored.
 * Static helpers sort SKUs into tiers by prefix, and several dialogs send users to the
 * subscription screen.
 */
package com.miladex.billing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.IntentFilter;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.base.AppSettings;
import com.miladex.base.DeviceConfig;
import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;
import com.miladex.billing.util.IabException;
import com.miladex.billing.util.IabHelper;
import com.miladex.billing.util.IabResult;
import com.miladex.billing.util.Inventory;
import com.miladex.billing.util.PurchaseCache;
import com.miladex.billing.util.Purchase;
import com.miladex.billing.util.PurchaseReceiver;
import com.miladex.billing.util.RecurlyManager;
import com.miladex.billing.util.SkuDetails;
import com.miladex.main.MainActivity;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.CrashReporter;
import com.miladex.util.DialogFactory;
import com.miladex.util.Logger2;
import com.miladex.util.Navigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillingManager {
    // SKUs for the products, built from the suffixes in initSkus()
    public static String silverMonthlySku;
    public static String silverYearlySku;
    public static String goldMonthlySku;
    public static String goldYearlySku;
    public static String titaniumMonthlySku;
    public static String titaniumYearlySku;
    /**
     * Created on the first getInstance call and then reused; the helper, receiver and Activity
     * held in it stay until dispose() clears them.
     */
    private static BillingManager instance;
    /**
     * Read only by handlePurchase: when it and AppSettings.enabled are both true, inventory and
     * purchase results are not applied.
     */
    private static boolean cacheSkipped = false;

    /**
     * PurchaseManager.getMaxLimit parses the last SKU character as a number, so the gold suffix
     * must stay a single digit.
     */
    public static String silverSuffix = "4";
    public static String goldSuffix = "4";
    public static String titaniumSuffix = "1";
    IabHelper iabHelper;
    PurchaseReceiver receiver;
    /**
     * Activity that launches purchase flows and that purchaseListener finishes after a successful
     * buy; it is set through setActivity and cleared by dispose.
     */
    Activity activity;
    /**
     * SKU of the auto-renewing plan being replaced by the current purchase flow, or null for a
     * first purchase; purchaseListener reads it to choose the analytics event.
     */
    private String previousSku;
    private String pendingSku;

    // billing currency
    private String currencyCode;
    private PurchaseManager purchaseManager = PurchaseManager.getInstance();
    /**
     * Reacts to the PURCHASES_UPDATED broadcast registered in startSetup by re-querying the full
     * inventory, so the changes the broadcast announces reach PurchaseCache.
     */
    private PurchaseReceiver.Callback receiverCallback = new PurchaseReceiver.Callback() {
        @Override
        public void onResult() {
            Logger2.logInfo("GoogleBillingManager: Received broadcast notification. Querying inventory.");
            queryInventory();
        }
    };

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // A failed query is only reported. A helper already cleared by dispose() or a null
            // inventory makes the callback a no-op, so results that arrive after dispose change
            // nothing.
            if (!result.isSuccess()) {
            	Analytics.trackErrorWithParam("ERR_IAB", result.getMessage());
            } else if (iabHelper == null || inventory == null) {
                // do nothing
            } else {
                Logger2.logInfo("Query inventory finished.");
                // Stored before processInventory so that getSkuPrice and hasInventory see the new
                // details; setInventory also posts a sticky PlanListener event.
                purchaseManager.setInventory(inventory);
                // store currency
                Map<String, SkuDetails> skuMap = inventory.getSkuDetailsMap();
                if(skuMap.size() > 0) {
                    // Takes the currency of whichever entry the map yields first, treating all six
                    // SKUs as priced in one currency. With an empty map, currencyCode keeps its
                    // previous value, which is null before the first result.
                    SkuDetails skuDetail = skuMap.entrySet().iterator().next().getValue();
                    currencyCode = skuDetail.getCurrencyCode();
                }

                processInventory(inventory);
            }
        }
    };

    // Listener that's called when we finish querying the subscriptions we own
    IabHelper.QueryInventoryFinishedListener purchasesListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Same guards as inventoryListener, but the inventory and currency are not stored, so
            // the prices from the last full query stay in place.
            if (!result.isSuccess()) {
            	Analytics.trackErrorWithParam("ERR_IAB", result.getMessage());
            } else if (iabHelper == null || inventory == null) {
                // do nothing
            } else {
                Logger2.logInfo("Query purchases finished.");
                processInventory(inventory);
            }
        }
    };

    IabHelper.PurchaseFinishedListener purchaseListener = new IabHelper.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(IabResult result, Purchase purchase) {
            Logger2.logInfo("GoogleBillingManager Purchase finished: " + result + ", purchase: " + purchase);

            // The helper is null once dispose() has run, and the result is then dropped rather
            // than applied to a released manager.
            if (iabHelper == null) return;

            // A failure sends the billing response code to analytics and an IabException to the
            // crash reporter; nothing is applied.
            if (result.isFailure()) {
                Analytics.trackEventWithCodeOnly("ERR_BUY_FAILED", result.getResponse());
                CrashReporter.logError(new IabException(result));
            } else if (!verifyPurchase(purchase)) {
                Analytics.trackEventWithCodeOnly("ERR_BUY_FAILED", 10);
                Logger2.logError("Error purchasing. Authenticity verification failed.");
            } else {
                final String sku = purchase.getSku();
                // previousSku is set by purchase() when an auto-renewing plan is being replaced,
                // so upgrades report both the new SKU and the old one.
                if(previousSku == null){
                    Analytics.trackEventWithDays("BUY_SUCCESS", sku);
                }else{
                    Analytics.trackEventWithTwoParams("BUY_SUCCESS" , sku, previousSku);
                }
                VApplication.showShortToast(R.string.thanks_for_purchase_plan);

                // Applies the new purchase at once instead of waiting for the next inventory
                // query.
                handlePurchase(purchase);

                // Only a SubscriptionActivity is closed after success, and only while Navigator
                // still considers it usable.
                if (activity instanceof SubscriptionActivity) {
                    if (!Navigator.isActivityInvalid(activity)) {
                        activity.finish();
                    }
                }
            }
        }
    };

    IabHelper.ConsumeFinishedListener consumeListener = new IabHelper.ConsumeFinishedListener() {};

    private BillingManager() {
        initSkus();
        // Runs once for the singleton, passing null before any inventory query has returned.
        PurchaseCache.applyPurchase(null);
    }

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * Runs only from the constructor, so the SKU fields use the suffix values in place when the
     * singleton is first created; for example, goldSuffix "4" yields "gold_monthly4" and
     * "gold_yearly4".
     */
    private void initSkus() {
        silverMonthlySku = "silver_monthly" + silverSuffix;
        silverYearlySku = "silver_yearly" + silverSuffix;
        goldMonthlySku = "gold_monthly" + goldSuffix;
        goldYearlySku = "gold_yearly" + goldSuffix;
        titaniumMonthlySku = "titanium_monthly" + titaniumSuffix;
        titaniumYearlySku = "titanium_yearly" + titaniumSuffix;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * True only after startSetup has built a helper and its asynchronous setup has reported done.
     */
    public boolean isSetUp() {
        return iabHelper != null && iabHelper.isSetupDone();
    }

    /**
     * Does nothing outside Play-global builds. When setup is not done, startSetup runs instead and
     * queries the inventory itself on success. Otherwise forceRefresh re-queries even when an
     * inventory is stored, and without it the query runs only until the first inventory arrives.
     */
    public void refreshInventory(boolean forceRefresh) {
    	if (DeviceConfig.isGooglePlayGlobal()) {
	        if (!isSetUp()) {
	            startSetup();
	        } else if (forceRefresh || !purchaseManager.hasInventory()) {
	            queryInventory();
	        }
    	}
    }

    /**
     * Fetches only the owned purchases. Before setup it falls back to startSetup, which in turn
     * queries the whole inventory.
     */
    public void refreshPurchases() {
    	if (DeviceConfig.isGooglePlayGlobal()) {
	        if (!isSetUp()) {
	            startSetup();
	        } else {
	            queryPurchases();
	        }
    	}
    }

    // Creates the billing helper and queries the inventory once setup has finished
    public void startSetup() {
    	if (DeviceConfig.isGooglePlayGlobal()) {
	        // Built with the application context and the license key from AppSettings rather than
	        // with the Activity.
	        iabHelper = new IabHelper(VieApplication.getAppContext(), AppSettings.licenseKey);
	        iabHelper.enableDebugLogging(AppSettings.enabled);
	
	        iabHelper.startSetup(new IabHelper.SetupFinishedListener() {
	            @Override
	            public void onSetupFinished(IabResult result) {
	                Logger2.logInfo("GoogleBillingManager Setup finished.");
	
	                // A failed setup is only logged; no receiver is registered and no query
	                // starts.
	                if (!result.isSuccess()) {
	                    CrashReporter.logError(new IabException(result));
	                } else if (iabHelper == null) {
	                    // do nothing
	                } else {
	                    // IAB is set up. Query inventory.
	
	                    // register receiver
	                    receiver = new PurchaseReceiver(receiverCallback);
	                    // The receiver is registered only after a successful setup, because its
	                    // callback calls queryInventory, which needs a ready helper.
	                    IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
	                    // Registered on the application object rather than an Activity; dispose()
	                    // calls clearCallback on it but does not unregister it.
	                    VApplication.getInstance().registerReceiver(receiver, filter);
	
	                    queryInventory();
	                }
	            }
	        });
    	}
    }

    // Retrieves the SKU details together with the purchases
    public void queryInventory() {
        Logger2.logInfo("Setup successful. Querying inventory.");
        // All six SKUs are listed so that their details and prices come back with the purchases.
        // Any exception, including one from a null helper before setup, goes to the crash
        // reporter.
        List<String> skuList = new ArrayList<>();
        skuList.add(silverMonthlySku);
        skuList.add(silverYearlySku);
        skuList.add(goldMonthlySku);
        skuList.add(goldYearlySku);
        skuList.add(titaniumMonthlySku);
        skuList.add(titaniumYearlySku);
        try {
            iabHelper.queryInventory(true, null, skuList, inventoryListener);
        } catch (Exception e) {
            CrashReporter.logError(e);
        }
    }

    // Retrieves purchases only
    public void queryPurchases() {
        Logger2.logInfo("Querying purchases only.");
        try {
            // Unlike queryInventory, errors here go to analytics rather than to the crash
            // reporter.
            iabHelper.queryInventory(false, null, null, purchasesListener);
        } catch (Exception e) {
        	Analytics.trackErrorWithParam("ERR_IAB", e.getMessage());
        }
    }

    public IabHelper getIabHelper() {
        return iabHelper;
    }

    public void purchase(String sku) {
        // oldSkus stays empty for a first purchase; with an active auto-renewing plan it holds
        // that plan's SKU and is passed to launchPurchaseFlow as the SKU being replaced.
        List<String> oldSkus = new ArrayList<>();
        // Reset on every call so that an earlier flow's SKU is not reported for this one.
        previousSku = null;
        Purchase currentPurchase = purchaseManager.getPurchase();

        // hasPurchase counts only auto-renewing purchases, so a non-renewing plan is neither
        // blocked as a duplicate nor sent as an old SKU.
        if(purchaseManager.hasPurchase()){
            if(currentPurchase.getSku().equals(sku)){
                VApplication.showShortToast(R.string.already_purchased);
                return;
            }
            previousSku = currentPurchase.getSku();
            oldSkus.add(previousSku);
        }

        pendingSku = sku;

        try {
            // Starts a "subs" flow with request code 3001 and an empty payload; the result arrives
            // in purchaseListener, and any exception shows a retry toast.
            iabHelper.launchPurchaseFlow(activity, sku, "subs", oldSkus, 3001, purchaseListener, "");
        } catch (Exception e) {
            CrashReporter.logError(e);
            VApplication.showShortToast(R.string.error_try_again);
        }
    }

    // Applies the highest subscription found in the inventory
    void processInventory(Inventory inventory) {
        logPurchases(inventory);

        List<Purchase> purchases = inventory.getAllPurchases();
        // With no purchases, handlePurchase receives null, which also skips the Recurly step in
        // trackPurchase.
        if(purchases.isEmpty()){
            handlePurchase(null);
        }else{
            // check highest purchase
            Purchase purchase = null;
            Purchase titaniumPurchase = null;
            Purchase platinumPurchase = null;
            Purchase goldPurchase = null;
            Purchase silverPurchase = null;

            Purchase p;
            // Each tier keeps the last purchase seen with its prefix; SKUs that match no prefix
            // are ignored.
            for(Purchase aPurchase : purchases){
                p = aPurchase;
                String sku = p.getSku();
                if (isSilverSku(sku)) {
                    silverPurchase = p;
                }else if(isGoldSku(sku)){
                    goldPurchase = p;
                }else if(isPlatinumSku(sku)){
                    platinumPurchase = p;
                }else if(isTitaniumSku(sku)){
                    titaniumPurchase = p;
                }
            }

            // Priority follows tier order: titanium, platinum, gold, silver. For example, owning
            // gold_monthly4 and silver_yearly4 applies the gold purchase.
            if(titaniumPurchase != null){
                purchase = titaniumPurchase;
            } else if(platinumPurchase != null){
                purchase = platinumPurchase;
            } else if(goldPurchase != null){
                purchase = goldPurchase;
            } else if(silverPurchase != null){
                purchase = silverPurchase;
            }

            // If purchases exist but none matches a known prefix, handlePurchase is not called and
            // PurchaseCache keeps whatever was applied before.
            if(purchase != null){
                handlePurchase(purchase);
            }
        }
    }

    public boolean isUsdCurrency(){
        // False until an inventory query has stored a currency.
        return "USD".equals(currencyCode);
    }

    // A user who already holds a paid plan
    public boolean isVip() {
        // Based on PurchaseManager's combined current plan (license, temporary plan or Play
        // purchase), not on Play purchases alone.
        return !purchaseManager.isFree();
    }

    /**
     * Logs every owned SKU with its auto-renew flag, for example "All Purchases:
     * gold_yearly4:renew(true)".
     */
    private void logPurchases(Inventory inventory){
        Map<String, Purchase> purchaseMap = inventory.getPurchaseMap();
        StringBuilder sb = new StringBuilder("All Purchases:");
        for(Purchase pur : purchaseMap.values()){
            sb.append(" " + pur.getSku() + ":renew(" + pur.isAutoRenewing() + ")");
        }
        Logger2.logInfo(sb.toString());
    }

    private void handlePurchase(Purchase purchase){
        // When both flags are true, results are neither cached nor checked against Recurly.
        if(AppSettings.enabled && cacheSkipped){
            return;
        }
        PurchaseCache.applyPurchase(purchase);
        trackPurchase(purchase);
    }

    // Creates a Recurly user for a Play purchase when there is none yet
    void trackPurchase(Purchase purchase){
        // Null purchases and logged-out users stop here; a Recurly user is created only when
        // RecurlyManager reports none yet.
        if (purchase == null || !((VieApplication) VApplication.getInstance()).isLoggedIn()) {
            return;
        }

        if(!RecurlyManager.hasRecurlyUser()){
            RecurlyManager.getInstance().createUser("PlayPurchase");
        }
    }

    // Releases the billing helper and the receiver callback
    public void dispose() {
    	if (DeviceConfig.isGooglePlayGlobal()) {
	        // Clearing the activity and helper makes pending callbacks hit their null-helper
	        // guards and return.
	        activity = null;
	        if (receiver != null) {
	            receiver.clearCallback();
	            receiver = null;
	        }
	        if (iabHelper != null) {
	            try {
	                iabHelper.dispose();
	            } catch (IabHelper.IabAsyncInProgressException e1) {
	            }
	            iabHelper = null;
	        }
    	}
    }

    boolean verifyPurchase(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();
        // payload is not verified
        return true;
    }

    /**
     * Substring test, so any SKU containing the word counts; silver_monthly4 is monthly.
     */
    public static boolean isMonthlySku(String sku) {
        return sku.contains("monthly");
    }

    public static boolean isYearlySku(String sku) {
        return sku.contains("yearly");
    }

    /**
     * Chooses by prefix: silver and gold get their own suffix, and every other SKU, platinum
     * included, gets titaniumSuffix.
     */
    public static String getSuffix(String sku, boolean monthly) {
        return isSilverSku(sku) ? silverSuffix : isGoldSku(sku) ? goldSuffix : titaniumSuffix;
    }

    public static boolean isSilverSku(String sku) {
        return sku.startsWith("silver_");
    }

    public static boolean isGoldSku(String sku) {
        return sku.startsWith("gold_");
    }

    public static boolean isPlatinumSku(String sku) {
        return sku.startsWith("platinum_");
    }

    public static boolean isTitaniumSku(String sku) {
        return sku.startsWith("titanium_");
    }

    /**
     * Maps prefixes to tiers 1, 2, 3 and 5; tier 4 is never returned, and unknown SKUs give 0.
     * PurchaseManager.getSkuTier uses the same mapping.
     */
    public static int getTier(String sku) {
        int tier = 0;
        if (BillingManager.isSilverSku(sku)) {
            tier = 1;
        } else if (BillingManager.isGoldSku(sku)) {
            tier = 2;
        } else if(BillingManager.isPlatinumSku(sku)) {
            tier = 3;
        } else if(BillingManager.isTitaniumSku(sku)) {
            tier = 5;
        }
        return tier;
    }

    // A device whose private mode is set can't be opened
    public void onLockedDeviceClicked(Activity activity) {
        showPrivateModeDialog(activity);
    }

    // A device that hides its icon needs a plan with the hidden mode
    public void onScanningDeviceClicked(Activity activity) {
        showHiddenModeDialog(activity);
    }

    // The device needs a higher plan: offers the plan with room for more devices than the current one
    public void showUpgrade(final Activity activity) {
        // The positive button opens the subscription screen for the tier group of the current
        // device limit. A free user has a limit of 2, giving group 1. A silver user has 5, giving
        // group 2. A non-renewing gold user has 10, giving group 3.
        final MessageDialog dialog = DialogFactory.createCancelableDialog(activity);
        dialog.setTitle(R.string.upgrade_required);
        dialog.setMessage(R.string.upgrade_required_detail);
        dialog.setPositiveButton(R.string.subscribe, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int arg1) {
                Navigator.showSubscription(activity, 0, purchaseManager.getTierGroup(purchaseManager.getMaxLimit()));
                di.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.no_thanks, null);
        dialog.showSafely(activity);
    }

    public void showHiddenModeDialog(final Activity activity) {
        // Unlike showUpgrade, the target passed to Navigator here is fixed and does not depend on
        // the current plan.
        final MessageDialog dialog = DialogFactory.createCancelableDialog(activity);
        dialog.setTitle(R.string.access_hidden_mode);
        dialog.setMessage(R.string.access_hidden_mode_detail);
        dialog.setPositiveButton(R.string.subscribe, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int arg1) {
                Navigator.showSubscription(activity, 6, 3);
                di.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.no_thanks, null);
        dialog.showSafely(activity);
    }

    public void showPrivateModeDialog(final Activity activity) {
        final MessageDialog dialog = DialogFactory.createCancelableDialog(activity);
        dialog.setTitle(R.string.access_private_mode);
        dialog.setMessage(R.string.access_private_mode_detail);
        // There is no negative button; OK closes the dialog and also finishes the calling screen
        // unless that screen is MainActivity.
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int arg1) {
                dialog.dismiss();
                if (!(activity instanceof MainActivity)) {
                    activity.finish();
                }
            }
        });
        dialog.showSafely(activity);
    }
}
