/*
 * Forwards every received broadcast to a callback without reading the intent.
 */
package com.miladex.billing.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PurchaseReceiver extends BroadcastReceiver {
    private Callback callback;

    public PurchaseReceiver(Callback callback) {
        this.callback = callback;
    }

    /**
     * After this, broadcasts still reach onReceive but do nothing.
     */
    public void clearCallback() {
        callback = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            callback.onResult();
        }
    }

    public interface Callback {
        void onResult();
    }
}
