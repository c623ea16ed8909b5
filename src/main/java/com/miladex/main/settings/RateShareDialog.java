/*
 * An in-layout panel, not a window, with rate, share, buy-pro, translate, later and no buttons.
 * setupViews inflates layoutRes, finds each button and points all of them at one listener, which
 * tells them apart by reference. Rate opens showLikeDialog. That dialog asks whether the user
 * likes the app, sends a yes to rating and a no to the contact form, and logs each answer. Later
 * and no only hide the panel.
 */
package com.miladex.main.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.base.DeviceConfig;
import com.miladex.base.FeedbackMailer;
import com.miladex.base.ShareHelper;
import com.miladex.billing.PurchaseManager;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.DialogFactory;
import com.miladex.util.Navigator;
import com.miladex.util.ViewUtils;

import java.util.Locale;

public class RateShareDialog extends FrameLayout {

    protected int layoutRes = R.layout.view_rate_share;

    private TextView downloadProBt;

    private TextView rateUsBt;

    private TextView recommendBt;

    private TextView laterBt;

    private TextView noBt;

    private TextView translateBt;

    public RateShareDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupViews();
    }

    public RateShareDialog(Context context) {
        this(context, null);
    }

    /**
     * Called from the constructor. clickListener is already set by then, because field
     * initializers run after super() and before the constructor body.
     */
    protected void setupViews() {
        inflate(getContext(), layoutRes, this);

        downloadProBt = (TextView) findViewById(R.id.download_pro_bt);
        downloadProBt.setOnClickListener(clickListener);

        rateUsBt = (TextView) findViewById(R.id.rate_us_bt);
        rateUsBt.setOnClickListener(clickListener);

        recommendBt = (TextView) findViewById(R.id.recommend_us_bt);
        // When ShareHelper.isFacebookInstalled reports false, the share button gets 0 as its left
        // drawable.
        if (!ShareHelper.isFacebookInstalled(getContext())) {
            ViewUtils.setLeftDrawable(recommendBt, 0);
        }
        recommendBt.setOnClickListener(clickListener);

        laterBt = (TextView) findViewById(R.id.later_bt);
        laterBt.setOnClickListener(clickListener);

        noBt = (TextView) findViewById(R.id.no_bt);
        noBt.setOnClickListener(clickListener);

        translateBt = (TextView) findViewById(R.id.translate_bt);
        translateBt.setOnClickListener(clickListener);

        updateDownloadProVisibility();
    }

    /**
     * Buy-pro shows only when DeviceConfig.isFeatureL() is true and the purchase state is free. It
     * is public so callers can check again after the purchase state changes.
     */
    public void updateDownloadProVisibility() {
        ViewUtils.setVisible(downloadProBt, DeviceConfig.isFeatureL() && PurchaseManager.getInstance().isFree());
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Views are compared by identity with the fields set in setupViews; a view that
            // matches none of them is ignored.
            if (view == rateUsBt) {
                Analytics.trackEventWithEnabled("BT_RATE", true);
                showLikeDialog(getContext());
            } else if (view == downloadProBt) {
                Navigator.showBuySheet(getContext(), 2);
            } else if (view == recommendBt) {
                Analytics.trackEventWithEnabled("BT_SHARE", true);
                ShareHelper.shareApp(getContext(), true);
            } else if (view == laterBt) {
                // Later and no behave the same here: each only hides the panel.
                setVisibility(GONE);
            } else if (view == noBt) {
                setVisibility(GONE);
            } else if (view == translateBt) {
                Intent targetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getTranslationDocLink()));
                Navigator.startActivitySafely(getContext(), targetIntent);
            }
        }
    };

    /**
     * Static so it can be shown without the panel; both button handlers capture context.
     */
    public static void showLikeDialog(final Context context) {
        MessageDialog dialog = DialogFactory.createCancelableDialog(context);
        dialog.setTitle(R.string.like_this_app);
        dialog.setMessage(R.string.hear_feedback);

        dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Analytics.trackEventWithEnabled("BT_LIKE", true);
                ShareHelper.rateApp(context);
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Analytics.trackEventWithEnabled("BT_LIKE", false);
                FeedbackMailer.openContactUs(context);
                dialogInterface.dismiss();
            }
        });

        dialog.show();
    }

    private String getTranslationDocLink() {
        // Appends the default locale's language code as the query, for example "fr" for French.
        return "http://appsite.example/redirect/tr.html?" + Locale.getDefault().getLanguage();
    }
}
