/*
 * Lets the user pay for one plan through a Chinese payment channel. The product id from
 * newInstance gives the plan tier, which sets the icon, name and price shown and the product name
 * sent with the charge. Alipay starts selected, with WeChat and bank as alternatives and bank
 * hidden; the click listener marks the option clicked and clears the other two. confirmPay
 * disables the button, builds the amount and product name, and requests a charge through
 * PingppApi. Each callback re-enables the button, and a non-null response is saved and handed to
 * the Pingpp SDK.
 */
package com.miladex.billing;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pingplusplus.android.Pingpp;
import com.miladex.base.AppPrefs;
import com.miladex.base.BaseFragment;
import com.miladex.base.VApplication;
import com.miladex.billing.pingpp.ChargeParams;
import com.miladex.billing.pingpp.PingppApi;
import com.miladex.util.CrashReporter;
import com.miladex.util.Logger2;
import com.miladex.util.ViewUtils;
import com.miladex.view.ChinaPaySelectView;

public class ChinaSelectPaymentFragment extends BaseFragment {
    @BindView(R.id.plan_icon)
    ImageView _planIcon;
    @BindView(R.id.plan_text)
    TextView _planText;
    @BindView(R.id.pay_bank)
    ChinaPaySelectView _payBank;
    @BindView(R.id.pay_alipay)
    ChinaPaySelectView _payAlipay;
    @BindView(R.id.pay_wechat)
    ChinaPaySelectView _payWechat;
    @BindView(R.id.platinum_promo)
    View _platinumPromo;
    @BindView(R.id.confirm_pay)
    Button _confirmBt;

    /**
     * Tier from PurchaseManager.getSkuTier; confirmPay turns 1, 2, 3 and 5 into a product-name
     * prefix.
     */
    int planType;
    String productId;
    /**
     * Set to 2 in onCreate and used only to pick the period label shown after the price.
     */
    int billingPeriod;
    private PurchaseManager planCatalog = PurchaseManager.getInstance();

    public static ChinaSelectPaymentFragment newInstance(String productId) {
        ChinaSelectPaymentFragment fragment = new ChinaSelectPaymentFragment();
        Bundle args = new Bundle();
        args.putString("productId", productId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutResId = R.layout.fragment_china_select_payment;
        // Needs the arguments bundle set by newInstance; getArguments() returns null for a
        // fragment created without one.
        productId = getArguments().getString("productId");
        planType = PurchaseManager.getSkuTier(productId);
        billingPeriod = 2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        updatePlanInfo();
        hidePlatinumPromo();
        // Appends a space, the fullwidth yen sign (U+FFE5) and the tier price to the label the
        // layout gave the button.
        _confirmBt.setText(_confirmBt.getText() + " \uffe5" + PingppApi.getPrice(planType));
    }

    @Override
    protected void onViewReady() {
        _payAlipay.setSelect(true);
        _payAlipay.setPayMethod(0);
        _payAlipay.setOnClickListener(paymentMethodClickListener);

        _payWechat.setSelect(false);
        _payWechat.setPayMethod(1);
        _payWechat.setOnClickListener(paymentMethodClickListener);

        _payBank.setSelect(false);
        _payBank.setPayMethod(2);
        _payBank.setOnClickListener(paymentMethodClickListener);
        // Bank is set up like the others but hidden, so only Alipay and WeChat can be tapped.
        ViewUtils.setVisible(_payBank, false);
    }

    void updatePlanInfo() {
        _planIcon.setImageResource(planCatalog.getPlanIcon(planType));
        String numLicense = VApplication.getStringRes(planCatalog.getPlanName(planType));
        // HTML text made of the plan name, a line break, then price and period, so a price of 68
        // gives a second line reading CN¥68 / followed by the period label.
        String planText = numLicense + "<br>CN\uffe5" + PingppApi.getPrice(planType) + " /";
        planText = planText + " " + VApplication.getStringRes(planCatalog.getPlanPeriodName(billingPeriod));
        _planText.setText(Html.fromHtml(planText));
    }

    public void hidePlatinumPromo() {
        ViewUtils.setVisible(_platinumPromo, false);
    }

    private View.OnClickListener paymentMethodClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == _payAlipay) {
                _payAlipay.setSelect(true);
                _payWechat.setSelect(false);
                _payBank.setSelect(false);
            } else if (view == _payWechat) {
                _payAlipay.setSelect(false);
                _payWechat.setSelect(true);
                _payBank.setSelect(false);
            } else if (view == _payBank) {
                _payAlipay.setSelect(false);
                _payWechat.setSelect(false);
                _payBank.setSelect(true);
            }
        }
    };

    @OnClick(R.id.confirm_pay)
    public void confirmPay() {
        // Disabled before the request so a second tap cannot start a second charge while this one
        // is pending.
        _confirmBt.setEnabled(false);

        // The price is in whole units and the amount in hundredths, so a price of 68 becomes 6800.
        int amount = PingppApi.getPrice(planType) * 100;
        String product = "";
        if (planType == 1) {
            product += "silver_";
        } else if (planType == 2) {
            product += "gold_";
        } else if (planType == 3) {
            product += "platinum_";
        } else if (planType == 5) {
            product += "titanium_";
        }

        // Every tier ends in yearly, so tier 2 yields gold_yearly.
        product += "yearly";

        if (_payAlipay.getSelected()) {
            submitPayment("alipay", amount, product);
        } else if (_payWechat.getSelected()) {
            submitPayment("wx", amount, product);
        }
    }

    private void submitPayment(String channel, int amount, String product) {
        PingppApi.createCharge(new ChargeParams(channel, amount, product), new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        _confirmBt.setEnabled(true);
                        // A null response is only logged, and no payment screen is started.
                        if (response == null) {
                            Logger2.logInfo("pingpp request null");
                        } else {
                            try {
                                Logger2.logInfo("pingpp charge response: " + response);
                                // Saved before the SDK call, so the charge stays stored even if
                                // createPayment throws.
                                AppPrefs.setPingppCharge(response.toString());
                                Pingpp.createPayment(getActivity(), response.toString());
                            } catch (Throwable t) {
                                Logger2.logError("pingpp create payment error: " + t.getMessage());
                                CrashReporter.logError(t, "charge");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        _confirmBt.setEnabled(true);
                        Logger2.logError("pingpp request error : " + error.getMessage());
                    }
                });
    }
}
