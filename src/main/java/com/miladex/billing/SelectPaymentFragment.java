/*
 * Shows one plan with its store price and offers two ways to buy it: billingManager.purchase or a
 * subscription through RecurlyManager. The product id from newInstance selects the tier for the
 * icon, name and promo, and a second tier for the period label. The plan text adds the
 * RecurlyManager price only for non-VIP users. While the view exists, the fragment listens for
 * ManageUrlChangedEvent and refreshes the platinum promo each time one arrives.
 */
package com.miladex.billing;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.base.BaseFragment;
import com.miladex.base.VApplication;
import com.miladex.billing.util.RecurlyManager;
import com.miladex.event.EventBusHelper;
import com.miladex.util.ViewUtils;

public class SelectPaymentFragment extends BaseFragment {
    @BindView(R.id.plan_icon)
    ImageView _planIcon;
    @BindView(R.id.plan_text)
    TextView _planText;
    @BindView(R.id.pay_play)
    View _playBtn;
    @BindView(R.id.pay_other)
    View _otherBt;
    @BindView(R.id.platinum_promo)
    View _platinumPromo;

    int planType;
    int secondaryPlanType;
    String productId;
    private PurchaseManager planCatalog = PurchaseManager.getInstance();
    private BillingManager billingManager = BillingManager.getInstance();

    public static SelectPaymentFragment newInstance(String productId) {
        SelectPaymentFragment fragment = new SelectPaymentFragment();
        Bundle args = new Bundle();
        args.putString("productId", productId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutResId = R.layout.fragment_select_payment;
        productId = getArguments().getString("productId");
        planType = PurchaseManager.getSkuTier(productId);
        // Kept apart from planType: this value only chooses the period label in updatePlanInfo.
        secondaryPlanType = planCatalog.getPurchaseTier(productId);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in onViewCreated, so no event refreshes the promo after the
        // bound views are gone.
        EventBusHelper.unregister(paymentChangedListener);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        updatePlanInfo();
        updatePlatinumPromo();

        EventBusHelper.register(paymentChangedListener);
    }

    void updatePlanInfo() {
        _planIcon.setImageResource(planCatalog.getPlanIcon(planType));
        String numLicense = VApplication.getStringRes(planCatalog.getPlanName(planType));
        boolean isVip = billingManager.isVip();
        String planText = numLicense + " " + planCatalog.getSkuPrice(productId);
        // VIP users see only the store price; others also get the RecurlyManager price in
        // parentheses on a new line.
        if (!isVip) {
            planText += "<br>(" + RecurlyManager.getInstance().getPriceLabel(productId) + ")";
        }
        planText = planText + " " + VApplication.getStringRes(planCatalog.getPlanPeriodName(
                secondaryPlanType));
        _planText.setText(Html.fromHtml(planText));
    }

    public void updatePlatinumPromo() {
        // Visible only when the license feature is available and this is the top tier; any other
        // tier hides it.
        boolean visible = planCatalog.canUseLicenseFeature()
                && planType == PurchaseManager.getMaxPlanLevel();
        ViewUtils.setVisible(_platinumPromo, visible);
    }

    @OnClick(R.id.pay_play)
    public void onPayWithPlayClicked() {
        Analytics.trackEventWithDays("BT_BUY_GOOGLE", "Select " + productId);
        billingManager.purchase(productId);
    }

    @OnClick(R.id.pay_other)
    public void onPayWithOtherClicked() {
        // The channel is set before tracking so the analytics label reads Select followed by the
        // product id.
        RecurlyManager.getInstance().setChannel("Select");
        Analytics.trackEventWithUser("BT_BUY_RECURLY",
                RecurlyManager.getInstance().getChannel() + " " + productId);
        RecurlyManager.getInstance().subscribe(getActivity(), productId);
    }

    /**
     * Each ManageUrlChangedEvent re-runs updatePlatinumPromo on the main thread.
     */
    EventBusHelper.Subscriber paymentChangedListener = new EventBusHelper.Subscriber() {
        public void onEventMainThread(RecurlyManager.ManageUrlChangedEvent event) {
            updatePlatinumPromo();
        }
    };
}
