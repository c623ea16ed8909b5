package com.miladex.base;

import android.app.Activity;
import android.content.Context;

/**
 * Contacting support under the names the older screens use; FeedbackMailer does the work.
 */
public class ContactHelper {

    /**
     * The contact form.
     */
    public static void contactUs(Activity activity) {
        FeedbackMailer.openContactUs(activity);
    }

    /**
     * A plain mail to support, for feedback on the app.
     */
    public static void sendFeedback(Context context) {
        FeedbackMailer.sendSupportEmail(context, "", false);
    }
}
