// Stand-in for the Ping++ payment SDK (com.pingplusplus.android), which no package registry serves
// here. The SDK takes a charge made by the app's pay server and hands it to the payment app of its
// channel (Alipay, WeChat). No payment app is reachable from here, so the payment screen of this
// stand-in never pays: it answers "payment not completed" (see PaymentActivity).
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
    /**
     * The request code of the payment screen: its result comes back to the activity's
     * onActivityResult under this code, with the extra "pay_result" and, on a failure,
     * "error_msg".
     */
    public static final int REQUEST_CODE_PAYMENT = 0x5050;

    /**
     * Starts the payment of the charge (the pay server's charge JSON) over the activity.
     */
    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
