package com.miladex.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.InAppBillingService;
import com.miladex.base.AppPrefs;
import com.miladex.base.VApplication;
import com.miladex.billing.util.Inventory;
import com.miladex.billing.util.Purchase;
import com.miladex.billing.util.PurchaseCache;
import com.miladex.billing.util.RecurlyManager;
import com.miladex.event.EventBusHelper;

import cn.trackview.findphone.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The entitlement rules the whole app reads (PurchaseManager), fed the way BillingManager feeds
 * them: Play inventories, the 49 h purchase cache, and the Recurly licence.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanRulesTest {
    private final PurchaseManager plans = PurchaseManager.getInstance();
    private PurchaseManager.PlanLimit lastLimit;

    /** Tests only: a Play subscription as the billing service reports a paid one. */
    static Purchase paid(String sku, boolean renewing) throws Exception {
        return new Purchase("subs", "{\"packageName\":\"cn.trackview.findphone\",\"productId\":\"" + sku
                + "\",\"autoRenewing\":" + renewing + "}", "test-signature");
    }

    /** Resets the singletons to a free user: no licence, no temporary plan, no cached purchase. */
    static void resetToFree() {
        PurchaseManager.getInstance().setTemporaryPlan(null);
        AppPrefs.setCachedPurchase(null); // else a purchase cached in this test would stay
        PurchaseCache.applyPurchase(null);
    }

    @Before
    @After
    public void setUp() {
        resetToFree();
    }

    @Test
    public void highestTierOfTheInventoryWins() throws Exception {
        Inventory inventory = inventoryOf(paid("silver_monthly4", true), paid("titanium_monthly1", true),
                paid("gold_yearly4", true));

        BillingManager.getInstance().processInventory(inventory);

        assertEquals(5, plans.getPlanLevel());
        assertEquals(1, plans.getPlanPeriod());
    }

    @Test
    public void paidPurchaseRaisesPlanAndLimits() throws Exception {
        assertTrue(plans.isFree());
        assertEquals(2, plans.getMaxLimit());
        EventBusHelper.register(limitListener);
        lastLimit = null; // the sticky one of an earlier change

        PurchaseCache.applyPurchase(paid("titanium_yearly1", true));
        ShadowLooper.idleMainLooper();
        EventBusHelper.unregister(limitListener);

        assertEquals(5, plans.getPlanLevel());
        assertEquals(25, plans.getMaxLimit());
        assertNotNull(lastLimit);
        assertEquals(5, lastLimit.limit);
    }

    @Test
    public void deviceLimitsPerTierAndWithinLimit() throws Exception {
        assertTrue(plans.isWithinLimit(0));
        assertFalse("free plan: the second device is beyond the limit", plans.isWithinLimit(1));

        PurchaseCache.applyPurchase(paid("silver_yearly4", true));
        assertEquals(5, plans.getMaxLimit());
        PurchaseCache.applyPurchase(paid("gold_yearly4", true));
        assertEquals(10, plans.getMaxLimit());
        assertTrue(plans.isWithinLimit(8));
        assertFalse(plans.isWithinLimit(9));
        // older gold SKUs keep the higher limit while they renew
        PurchaseCache.applyPurchase(paid("gold_monthly3", true));
        assertEquals(20, plans.getMaxLimit());
        PurchaseCache.applyPurchase(paid("gold_monthly3", false));
        assertEquals(10, plans.getMaxLimit());
    }

    @Test
    public void featuresNeedTheirMinimumTier() throws Exception {
        assertFalse(plans.hasFeature("c_pinp"));
        assertTrue("codes without a minimum are open", plans.hasFeature("c_unknown"));

        PurchaseCache.applyPurchase(paid("gold_monthly4", true));
        assertTrue(plans.hasFeature("c_pinp"));
        assertTrue(plans.hasFeature("c_prt"));
        assertFalse(plans.hasFeature("c_hd"));
        assertFalse(plans.hasIconsFeature());

        PurchaseCache.applyPurchase(paid("titanium_monthly1", true));
        assertTrue(plans.hasFeature("c_hd"));
        assertTrue(plans.hasIconsFeature());
    }

    @Test
    public void cachedPurchaseLastsFortyNineHours() throws Exception {
        PurchaseCache.applyPurchase(paid("gold_yearly4", true));

        // Play reports nothing: the cached purchase still counts
        PurchaseCache.applyPurchase(null);
        assertEquals(2, plans.getPlanLevel());

        AppPrefs.getAppPrefs().edit().putLong("PREF_CACHED_PURCHASE_TIME",
                System.currentTimeMillis() - 50 * 3600 * 1000L).commit();
        PurchaseCache.applyPurchase(null);
        assertTrue(plans.isFree());
        assertNull(AppPrefs.getCachedPurchase());
    }

    @Test
    public void licenceIsRefused() {
        AppPrefs.setLastEmail("user@mail.example");
        AppPrefs.savePrefString("PREF_RECURLY_LICENSE", "u=user@mail.example&ed=2999.01.01&pt=5&pc=1");

        assertFalse(RecurlyPlan.loadLicense(false).isValid());
        plans.refreshPlan();
        assertTrue(plans.isFree());
    }

    @Test
    public void titaniumPlanCodesMapToTheTitaniumTier() {
        RecurlyManager recurly = RecurlyManager.getInstance();
        String code = recurly.getPlanCode("titanium_yearly1");

        assertEquals("t-y-a", code);
        assertEquals(5, recurly.getPlanType(code));
        assertTrue(RecurlyPlan.createTrial(code).matchesSku(code));
        assertEquals(5, RecurlyPlan.createTrial("t-m-a").getTier());
    }

    @Test
    public void ownedSkuIsAlreadyPurchased() throws Exception {
        PurchaseCache.applyPurchase(paid("titanium_yearly1", true));

        BillingManager.getInstance().purchase("titanium_yearly1");

        assertEquals(VApplication.getStringRes(R.string.already_purchased), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseWithAForeignSignatureIsLeftOut() throws Exception {
        InAppBillingService.getInstance().addOwnedPurchase("subs", paid("silver_monthly4", true).getOriginalJson(),
                "c2lnbmVkIGJ5IGFub3RoZXIga2V5");
        EventBusHelper.register(inventoryListener);
        inventoryQueried = false; // the sticky one of an earlier query

        BillingManager.getInstance().refreshInventory(true);
        for (int i = 0; i < 200 && !inventoryQueried; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        EventBusHelper.unregister(inventoryListener);

        assertTrue(inventoryQueried);
        assertTrue(plans.isFree());
        assertEquals("$55.99", plans.getSkuPrice("titanium_yearly1"));
    }

    private boolean inventoryQueried;

    private final EventBusHelper.Subscriber inventoryListener = new EventBusHelper.Subscriber() {
        public void onEventMainThread(PurchaseManager.PlanListener e) {
            inventoryQueried = true;
        }
    };

    private final EventBusHelper.Subscriber limitListener = new EventBusHelper.Subscriber() {
        public void onEventMainThread(PurchaseManager.PlanLimit e) {
            lastLimit = e;
        }
    };

    /** An inventory as IabHelper builds it (its constructor and adder are the helper's own). */
    static Inventory inventoryOf(Purchase... purchases) throws Exception {
        Constructor<Inventory> constructor = Inventory.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Inventory inventory = constructor.newInstance();
        Method add = Inventory.class.getDeclaredMethod("addPurchase", Purchase.class);
        add.setAccessible(true);
        for (Purchase purchase : purchases) {
            add.invoke(inventory, purchase);
        }
        return inventory;
    }
}
