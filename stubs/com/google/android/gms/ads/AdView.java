// Stand-in for the banner view of the mobile ad network (Google Mobile Ads), which is not served
// here. An ad network is an outside service: this stand-in has no ads to serve, so every load ends
// with "no fill" and the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Asks for an ad. The answer comes later on the main thread: no ad is available, so the
     * listener hears onAdFailedToLoad(ERROR_CODE_NO_FILL). A destroyed view hears nothing.
     */
    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }
}
