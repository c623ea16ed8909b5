package com.miladex.billing;

import android.app.Activity;

import com.miladex.util.Navigator;

/**
 * A subscription plan: its tier (0 free, 1 silver, 2 gold, 3 platinum, 5 titanium), its period
 * (level: 0 none, 1 monthly, 2 yearly) and whether it renews through Play. PurchasedPlan fills it
 * from a Play purchase and RecurlyPlan from the Recurly licence; a plain Plan is the free plan.
 */
public class Plan {
	public static final Plan FREE = new Plan();
	protected int tier;
	protected int level;
	protected boolean renewing;

	public int getTier() {
		return tier;
	}

	public int getPeriod() {
		return level;
	}

	/**
	 * Orders plans: a higher tier always ranks higher, and within a tier yearly ranks above
	 * monthly.
	 */
	public int getRank() {
		return tier * 10 + level;
	}

	public boolean isRenewing() {
		return renewing;
	}

	/**
	 * The free plan has no account to manage, so the plans on offer are shown.
	 */
	public void openAccount(Activity activity) {
		Navigator.showBuySheet(activity, 1);
	}
}
