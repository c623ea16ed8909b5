/*
 * Provides an inline panel that invites the user to rate the app, share it, get the pro version,
 * or dismiss the panel. The constructor inflates the layout into this frame and wires every button
 * to one click listener, which tells the buttons apart by identity. The pro button's visibility is
 * recomputed by updateProButton, both at setup and whenever a caller asks. showRateDialog is a
 * static helper that asks whether the user likes the app and then sends them to rating or to
 * feedback.
 */
package com.miladex.main.config;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.base.ContactHelper;
import com.miladex.base.Region;
import com.miladex.base.ShareHelper;
import com.miladex.billing.PurchaseManager;
import com.miladex.ui.notify.NotifyDialog;
import com.miladex.util.DialogFactory;
import com.miladex.util.IntentHelper;
import com.miladex.util.ViewUtils;

public class RateShareDialog extends FrameLayout {

    protected int layoutId = R.layout.view_rate_share;
    private TextView rateUsBt;
    private TextView downloadProBt;
    private TextView laterBt;
    private TextView noBt;

    private TextView recommendUsBt;

    public RateShareDialog(Context context) {
        this(context, null);
    }

    public RateShareDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Runs from the constructor. layoutId and clickListener are field initializers, which run
     * before the constructor body, so both are already set here. A subclass's own field
     * initializers run only after this, too late to change the layout inflated here.
     */
    protected void initViews() {
        inflate(getContext(), layoutId, this);

        downloadProBt = (TextView) findViewById(R.id.download_pro_bt);
        downloadProBt.setOnClickListener(clickListener);
        rateUsBt = (TextView) findViewById(R.id.rate_us_bt);
        rateUsBt.setOnClickListener(clickListener);
        recommendUsBt = (TextView) findViewById(R.id.recommend_us_bt);
        if (!ShareHelper.isFacebookInstalled(getContext())) {
            // When that app is not installed, the share button's left icon is cleared by passing
            // 0.
            ViewUtils.setLeftDrawable(recommendUsBt, 0);
        }
        recommendUsBt.setOnClickListener(clickListener);
        laterBt = (TextView) findViewById(R.id.later_bt);
        laterBt.setOnClickListener(clickListener);
        noBt = (TextView) findViewById(R.id.no_bt);
        noBt.setOnClickListener(clickListener);

        updateProButton();
    }

    public void updateProButton() {
        // Visible only when the region allows pro and the user is on the free plan.
        ViewUtils.setVisible(downloadProBt, Region.isProEnabled() && PurchaseManager.getInstance().isFree());
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == rateUsBt) {
                Analytics.logEvent("BT_RATE", true);
                showRateDialog(getContext());
            } else if (v == downloadProBt) {
                IntentHelper.openPro(getContext(), 2);
            } else if (v == recommendUsBt) {
                Analytics.logEvent("BT_SHARE", true);
                ShareHelper.shareApp(getContext(), true);
            } else if (v == laterBt) {
                // Both later and no simply hide the panel; nothing here records the choice.
                setVisibility(GONE);
            } else if (v == noBt) {
                setVisibility(GONE);
            }
        }
    };

    public static void showRateDialog(final Context context) {
        NotifyDialog dialog = DialogFactory.createDialog(context);
        dialog.setTitle(R.string.like_this_app);
        dialog.setMessage(R.string.hear_feedback);
        // Either answer logs BT_LIKE with true or false, then sends the user to rating or to
        // feedback and closes the dialog.
        dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Analytics.logEvent("BT_LIKE", true);
                ShareHelper.rateApp(context);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Analytics.logEvent("BT_LIKE", false);
                ContactHelper.sendFeedback(context);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
