/*
 * Builds a Plan from a license stored in preferences. loadLicense passes the license through
 * RemoteCommand.query and splits it into key=value fields. It checks the user and the expiry date,
 * and only then marks the plan valid and sets tier and period. Failures are reported to analytics
 * and, when notify is set, ask RecurlyManager to re-query the plan. Trial plans take their tier
 * and period from a plan code instead.
 */
package com.miladex.billing;

import android.app.Activity;
import android.text.TextUtils;

import com.miladex.analytics.Analytics;
import com.miladex.base.AppPrefs;
import com.miladex.base.RemoteCommand;
import com.miladex.billing.util.RecurlyManager;
import com.miladex.login.OAuthLogin;
import com.miladex.util.Logger2;
import com.miladex.util.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RecurlyPlan extends Plan {
	private boolean valid;
	private Map<String, String> licenseParams = new HashMap<>();
	private Map<String, String> licenseFields = new HashMap<>(4);
	private String accountToken;
	protected boolean trial;
	static private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
	RecurlyManager billingUtil = RecurlyManager.getInstance();

	public boolean isValid() {
		return valid;
	}

	public static RecurlyPlan createTrial(String planCode) {
		RecurlyPlan plan = new RecurlyPlan();
		plan.trial = true;
		plan.setPlanFromSku(planCode);
		return plan;
	}

	public static RecurlyPlan loadLicense(boolean notify) {
		String license = AppPrefs.getAppPrefs().getString("PREF_RECURLY_LICENSE", "");
		RecurlyPlan plan = new RecurlyPlan();
		plan.accountToken = RecurlyManager.getInstance().getManageUrl();
		license = plan.decryptLicense(license);
		plan.applyLicense(license, notify);
		return plan;
	}

	void applyLicense(String l, boolean notify) {
		Logger2.logInfo("Recurly license: %s", l);
		// Reset first so that any early return leaves the plan invalid.
		valid = false;
		if (TextUtils.isEmpty(l)) {
			logLicenseError("LicenseEmpty", notify);
			return;
		}
		parseLicense(l);
		String expectedUser = AppPrefs.getLastEmail();
		String u = licenseFields.get("u");
		// Field u must equal the last email saved in AppPrefs; a license issued for another
		// account is rejected.
		if (!expectedUser.equals(u)) {
			logLicenseError("LicenseWrongUser", notify);
			return;
		}
		if (!checkExpiry(notify)) {
			return;
		}
		valid = true;
		// Current format: pt is the tier and pc a zero-based period, so pc=0 gives level 1 and
		// pc=1 gives level 2.
		if (licenseFields.containsKey("pt")) {
			tier = Integer.parseInt(licenseFields.get("pt"));
			String period = licenseFields.get("pc");
			level = Integer.parseInt(period) + 1;
			return;
		}

		// legacy license
		switch (Integer.parseInt(licenseFields.get("p"))) {
		// Legacy codes 1 to 3 are tiers 1 to 3 at level 2, and codes 4 to 6 are the same tiers at
		// level 1. Any other code leaves the plan valid with tier and level unchanged.
		case 1:
			tier = 1;
			level = 2;
			break;
		case 2:
			tier = 2;
			level = 2;
			break;
		case 3:
			tier = 3;
			level = 2;
			break;
		case 4:
			tier = 1;
			level = 1;
			break;
		case 5:
			tier = 2;
			level = 1;
			break;
		case 6:
			tier = 3;
			level = 1;
			break;
		}
	}

	boolean checkExpiry(boolean notify) {
		Date expiryDate;
		try {
			expiryDate = dateFormat.parse(licenseFields.get("ed"));
		} catch (ParseException e) {
			logLicenseError("LicenseDateParseWrong", notify);
			return false;
		}

		Date now = Calendar.getInstance().getTime();
		// A gap of 2 is reported as expired yet still accepted; a gap of 4 is rejected.
		int dayGap = TimeUtils.daysBetween(now, expiryDate);
		// reported as expired after 1 day, rejected after 3 days
		if (dayGap > 1) {
			logLicenseError("LicenseExpired", notify);
			if (dayGap > 3) {
				Logger2.logError("License expired %d days", dayGap);
				return false;
			}
		}

		return true;
	}

	void logLicenseError(String reason, boolean notify) {
		Analytics.trackErrorWithParam("ERR_RECURLY", reason + " " + notify);
		if (notify) {
			// Only loads with notify true reach this re-query; refreshPlan loads with false.
			billingUtil.queryUserPlan("invalidLic");
		}
	}

	void parseLicense(String licenseJson) {
		// Fields are &-separated key=value pairs; a repeated key keeps its last value.
		String[] keyValues = licenseJson.split("&");
		String[] parts;
		for (int i = 0; i < keyValues.length; i++) {
			parts = keyValues[i].split("=");
			licenseFields.put(parts[0], parts[1]);
		}
	}

	public void setPlanFromSku(String sku) {
		// A null code gives tier 0 and level 0, the free values.
		if (sku == null) {
			tier = 0;
			level = 0;
		} else {
			tier = billingUtil.getPlanType(sku);
			level = billingUtil.getPlanPeriod(sku);
		}
	}

	@Override
	public void openAccount(Activity activity) {
		// Opens the manage URL captured in loadLicense; plans from createTrial have no token set.
		OAuthLogin.openChromeTab(activity, accountToken, "RecurlyAccount");
	}

	private String decryptLicense(String license) {
		return RemoteCommand.query("decrypt_license " + license);
	}

	public boolean matchesSku(String sku) {
		int tier = billingUtil.getPlanType(sku);
		int level = billingUtil.getPlanPeriod(sku);
		// True only when both tier and period match the values RecurlyManager derives from the
		// SKU.
		return this.tier == tier && this.level == level;
	}

}
