/*
 * Wraps a Google Play purchase as a Plan: tier comes from the SKU prefix, period level from
 * monthly or yearly, and renewal from the purchase, so gold_yearly4 gives tier 2 and level 2.
 */
package com.miladex.billing;

import android.app.Activity;

import com.miladex.base.ShareHelper;
import com.miladex.billing.util.Purchase;

public class PurchasedPlan extends Plan {
	private Purchase purchase;
	private String sku;

	private PurchasedPlan()  {
	}

	public PurchasedPlan(Purchase purchase) {
		this.purchase = purchase;
		if (purchase != null) {
			sku = this.purchase.getSku();
			tier = PurchaseManager.getInstance().getSkuTier(sku);
			level = PurchaseManager.getInstance().getPurchaseTier(sku);
			renewing = this.purchase.isAutoRenewing();
		}
	}

	public String getSku() {
		return sku;
	}

	@Override
	public void openAccount(Activity activity) {
		ShareHelper.rateApp(activity);
	}
}
