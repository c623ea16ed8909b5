// Stand-in for the payment screen of the Ping++ payment SDK (see Pingpp). It reads the charge and,
// since no payment app can take the payment here, answers at once: "invalid" for a charge without
// an id or a known channel, otherwise "fail" with the message "payment_not_completed".
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity {
    static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        String channel = null;
        String id = null;
        try {
            JSONObject charge = new JSONObject(getIntent().getStringExtra(EXTRA_CHARGE));
            channel = charge.optString("channel");
            id = charge.optString("id");
        } catch (JSONException | NullPointerException e) {
            // an unreadable charge is invalid
        }
        if (id == null || id.isEmpty() || !("alipay".equals(channel) || "wx".equals(channel))) {
            result.putExtra("pay_result", "invalid");
            result.putExtra("error_msg", "invalid_charge");
        } else {
            result.putExtra("pay_result", "fail");
            result.putExtra("error_msg", "payment_not_completed");
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
