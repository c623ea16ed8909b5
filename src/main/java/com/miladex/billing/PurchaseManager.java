/*
 * Holds the app's effective subscription plan and answers plan questions such as device limits,
 * feature access, codes and display names. refreshPlan combines up to three sources: the Recurly
 * license read from preferences, a temporary plan set through setTemporaryPlan, and the Play
 * purchase given to setPurchase. It keeps the highest-ranked one as currentPlan and posts a sticky
 * PlanLimit event when the rank changes. The Play inventory stored by setInventory supplies
 * prices. Most lookups index static arrays by tier, so they expect tiers 0 to 5.
 */
package com.miladex.billing;

import android.app.Activity;

import cn.trackview.findphone.R;

import com.miladex.base.AppSettings;
import com.miladex.base.DeviceConfig;
import com.miladex.base.DeviceManager;
import com.miladex.billing.util.Inventory;
import com.miladex.billing.util.Purchase;
import com.miladex.billing.util.RecurlyManager;
import com.miladex.billing.util.SkuDetails;
import com.miladex.event.EventBusHelper;
import com.miladex.util.Logger2;

import java.util.HashMap;

public class PurchaseManager {
	private static PurchaseManager instance;
	RecurlyPlan licensePlan;
	RecurlyPlan temporaryPlan;
	PurchasedPlan purchasedPlan;
	/**
	 * Stays Plan.FREE until the first refreshPlan.
	 */
	Plan currentPlan = Plan.FREE;
	public static int silverThreshold = 2;
	public static int goldThreshold = 5;
	public static int platinumThreshold = 10;
	public static int platinumPlusThreshold = 20;
	public static int titaniumThreshold = 25;
	public static int titaniumPlusThreshold = 25;
	// level => limit
	private static int[] planLimits = new int[] { silverThreshold,
			goldThreshold, platinumThreshold, titaniumThreshold,
			titaniumThreshold, titaniumPlusThreshold };
	/**
	 * Maps each feature key to a minimum tier; keys that are not listed are open to every tier. A
	 * key mapped to 2 is allowed for gold (2), platinum (3) and titanium (5), but not for silver
	 * (1).
	 */
	private static HashMap<String, Integer> featureMinPlans = new HashMap<String, Integer>() {
		{
			put("c_scr", 3);
			put("c_ntf", 3);
			put("c_icn", 3);
			put("c_prt", 2);
			put("c_pinp", 2);
			put("c_loc", 3);
			put("c_hd", 3);
		}
	};
	/**
	 * Indexed by tier 0 to 5; index 4 holds 0, a tier the SKU mappings never produce.
	 */
	private static int[] planNameIds = new int[] { R.string.free_plan,
			R.string.silver_plan, R.string.gold_plan, R.string.platinum_plan,
			0, R.string.titanium_plan };
	private static int[] planShortNameIds = new int[] { R.string.free,
			R.string.silver, R.string.gold, R.string.platinum, 0,
			R.string.titanium };
	/**
	 * Indexed by period level: 0 free, 1 monthly, 2 yearly, matching getPurchaseTier.
	 */
	private static int[] planPeriodNameIds = new int[] { R.string.free_plan,
			R.string.monthly, R.string.yearly, };
	private static int[] planIconIds = new int[] {
			0,
			R.drawable.silver_big,
			R.drawable.gold_big,
			R.drawable.platinum_big,
			0,
			R.drawable.titanium_big, };
	private Purchase purchase;
	public static Plan defaultPlan = new Plan();
	private Inventory inventory;

	private PurchaseManager() {
		init();
	}

	public void init() {
	}

	public void loadLicensePlan() {
		// Loads with notify true, so license errors also ask RecurlyManager to re-query the user's
		// plan; refreshPlan then reloads with notify false.
		licensePlan = RecurlyPlan.loadLicense(true);
		if (licensePlan.isValid()) {
			refreshPlan();
		}
	}

	public static PurchaseManager getInstance() {
		if (instance == null) {
			instance = new PurchaseManager();
		}
		return instance;
	}

	public int getPlanIcon(int level) {
		return planIconIds[level];
	}

	public boolean hasInventory() {
		return inventory != null;
	}

	public boolean hasPurchase() {
		// Only an auto-renewing purchase counts as held.
		return purchase != null && purchase.isAutoRenewing();
	}

	public Plan getCurrentPlan() {
		return currentPlan;
	}

	public void showCurrentPlan(Activity activity) {
		getCurrentPlan().openAccount(activity);
	}

	public boolean refreshPlan() {
		if (AppSettings.enabled) {
		}
		licensePlan = RecurlyPlan.loadLicense(false);
		RecurlyPlan plan = licensePlan;

		// Rank decides between the sources: the temporary plan replaces the license only when it
		// ranks higher, and the purchase replaces that result only when it ranks higher still.
		if (temporaryPlan != null && temporaryPlan.getRank() > plan.getRank()) {
			plan = temporaryPlan;
			Logger2.logInfo("Using temporary sub %d", plan.getRank());
		}

		// The device record gets the license or temporary tier before the Play purchase is
		// weighed, so a higher purchase alone does not change it.
		DeviceManager.getInstance().getOwnInfo().setPlanTier(plan.getTier());

		int previousLevel = currentPlan.getRank();
		if (purchasedPlan != null && purchasedPlan.getRank() > plan.getRank()) {
			currentPlan = purchasedPlan;
		} else {
			currentPlan = plan;
		}

		// Compares ranks, not objects: swapping in a different plan of equal rank returns false
		// and posts nothing.
		boolean changed = previousLevel != currentPlan.getRank();
		if (changed) {
			Logger2.logInfo("subscription changed to: %d", currentPlan.getRank());
			// PlanLimit carries the new plan's tier in its limit field; sticky posting lets
			// subscribers that register later still read it.
			EventBusHelper.postSticky(new PlanLimit(currentPlan.getTier()));
		}
		return changed;
	}

	public class PlanLimit {
		public int limit;

		public PlanLimit(int limit) {
			this.limit = limit;
		}
	}

	public void setTemporaryPlan(RecurlyPlan plan) {
		this.temporaryPlan = plan;
		refreshPlan();
	}

	public void setInventory(Inventory inventory) {
		this.inventory = inventory;
		// The event has no fields; it only signals that the new inventory, and so its prices, is
		// in place.
		EventBusHelper.postSticky(new PlanListener());
	}

	public boolean hasIconsFeature() {
		return hasFeature("c_icn");
	}

	public int getPlanLevel() {
		return currentPlan.getTier();
	}

	public boolean isFree() {
		// Tier 0 or below counts as free.
		return getPlanLevel() <= 0;
	}

	public boolean isPlatinumLevel() {
		return getPlanLevel() == 3;
	}

	public class PlanListener {
	}

	public boolean hasNoLicense() {
		return licensePlan == null || licensePlan.getTier() == 0;
	}

	public int getLicenseLevel() {
		if (licensePlan == null) {
			licensePlan = RecurlyPlan.loadLicense(false);
		}
		return licensePlan.getTier();
	}

	public void setPurchase(Purchase purchase) {
		Logger2.logInfo("PurchaseManager.setPurchase "
				+ (purchase != null ? purchase.getSku() : "null"));
		this.purchase = purchase;
		// A null purchase still yields a PurchasedPlan, with its fields left as Plan initializes
		// them.
		purchasedPlan = new PurchasedPlan(purchase);
		refreshPlan();
	}

	public static int getSkuTier(String sku) {
		return BillingManager.isSilverSku(sku) ? 1
				: BillingManager.isGoldSku(sku) ? 2
						: BillingManager.isPlatinumSku(sku) ? 3
								: BillingManager.isTitaniumSku(sku) ? 5 : 0;
	}

	public int getPurchaseTier(String sku) {
		// Returns the period level: 1 monthly, 2 yearly, 0 otherwise; gold_yearly4 gives 2.
		return BillingManager.isMonthlySku(sku) ? 1
				: BillingManager.isYearlySku(sku) ? 2 : 0;
	}

	public Purchase getPurchase() {
		return purchase;
	}

	public int getPlanPeriod() {
		return currentPlan.getPeriod();
	}

	public int getMaxLimit() {
		int maxLever = getPlanLevel();
		int maxLimit;
		// Renewing gold plans read the SKU's last character: gold_monthly3 gives 20 devices and
		// gold_monthly4 gives 10. The cast needs currentPlan to be a PurchasedPlan whenever it is
		// renewing at tier 2.
		if (maxLever == 2 && currentPlan.isRenewing()) {
			// older gold SKUs (suffix below 4) get the higher limit
			String sku = ((PurchasedPlan) currentPlan).getSku();
			int suffix = Integer.parseInt(sku.substring(sku.length() - 1));
			maxLimit = suffix < 4 ? platinumPlusThreshold : platinumThreshold;
		} else {
			// Other cases use planLimits by tier: free 2, silver 5, gold 10, platinum 25, titanium
			// 25.
			maxLimit = getLimit(maxLever);
		}
		return maxLimit;
	}

	public int getPlanName(int level) {
		return planNameIds[level];
	}

	public int getPlanShortName(int level) {
		return planShortNameIds[level];
	}

	public int getPlanPeriodName(int level) {
		return planPeriodNameIds[level];
	}

	public int getLimit(int level) {
		return planLimits[level];
	}

	public boolean isWithinLimit(int count) {
		// Passes outright unless DeviceConfig.isFeatureL(), and also when
		// DeviceConfig.isDtvChinaBuild(). Otherwise the count must stay below the limit minus one:
		// with a limit of 10, counts up to 8 pass and 9 fails.
		return !DeviceConfig.isFeatureL() || DeviceConfig.isDtvChinaBuild()
				|| count < getMaxLimit() - 1;
	}

	public int getTierGroup(int count) {
		// Maps a device count to a tier group: below 5 is group 1, 5 to 9 is group 2, and 10 or
		// more is group 3.
		return count < goldThreshold ? 1 : count < platinumThreshold ? 2 : 3;
	}

	public boolean hasFeature(String feature) {
		if (featureMinPlans.containsKey(feature)) {
			int minLevel = featureMinPlans.get(feature);
			return getPlanLevel() >= minLevel;
		} else {
			return true;
		}
	}

	public static int getMaxPlanLevel() {
		return 5;
	}

	public boolean isBelowMaxLevel() {
		return getPlanLevel() < getMaxPlanLevel();
	}

	public boolean canUseLicenseFeature() {
		return DeviceConfig.isFeatureL() && RecurlyManager.hasNoRecurlyUser()
				&& isBelowMaxLevel();
	}

	public String getSkuPrice(String sku) {
		// Returns an empty string before any inventory exists and for a SKU without details.
		if (!hasInventory()) {
			return "";
		}

		SkuDetails detail = inventory.getSkuDetails(sku);

		return detail != null ? detail.getPrice() : "";
	}

	public String getPlanCode() {
		String code = null;
		if (!isFree()) {
			Plan plan = getCurrentPlan();
			int planLevel = plan.getTier();
			// Any tier other than 1 or 2, titanium included, is coded P. A renewing gold plan with
			// period 2 gives "GYg", and free plans give null.
			code = planLevel == 1 ? "S" : planLevel == 2 ? "G" : "P";
			code += plan.getPeriod() == 1 ? "M" : "Y";
			code += plan.isRenewing() ? "g" : DeviceConfig.isChinaBuild() ? "p" : "r";
		}
		return code;
	}

	public static boolean isPremiumSku(String sku) {
		return isPremiumLevel(BillingManager.getTier(sku));
	}

	public static boolean isPremiumLevel(int tier) {
		// Only tiers 3 and 5 qualify, and only for users without a Recurly account who are below
		// tier 5, so a titanium user is never premium here.
		return (tier == 3 || tier == 5) && RecurlyManager.hasNoRecurlyUser()
				&& getInstance().isBelowMaxLevel();
	}

}
