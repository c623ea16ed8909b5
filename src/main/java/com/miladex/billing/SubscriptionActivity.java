package com.miladex.billing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.pingplusplus.android.Pingpp;
import com.miladex.analytics.Analytics;
import com.miladex.base.DeviceConfig;
import com.miladex.base.VApplication;
import com.miladex.base.VFragmentActivity;
import com.miladex.billing.util.RecurlyManager;
import com.miladex.event.EventBusHelper;
import com.miladex.util.FragmentUtils;
import com.miladex.util.Logger2;
import com.miladex.util.Navigator;
import com.miladex.util.ViewUtils;

/**
 * The subscription screen, opened by Navigator.showSubscription (a feature asking for a plan
 * tier) and Navigator.showBuySheet. First the plan table: picking a price (or continuing with
 * the preselected one) opens the payment step, SelectPaymentFragment (Google Play or the web
 * store) or, on China editions, ChinaSelectPaymentFragment (Ping++). A Play purchase finishes the
 * screen (BillingManager). A web-store checkout comes back here through its return link
 * (cn.trackview.findphone://recurly?plan=CODE) and a Ping++ payment through onActivityResult;
 * either way the plan is then asked from the pay server, and the screen closes only once the
 * licence it returns holds the plan that was bought.
 */
public class SubscriptionActivity extends VFragmentActivity {
    @BindView(R.id.tab_plans) TabView _tabPlans;
    @BindView(R.id.tab_payment) TabView _tabPayment;
    @BindView(R.id.plans_container) View _plansContainer;
    @BindView(R.id.sub_table) SubscriptionTableView _table;

    private final PurchaseManager purchaseManager = PurchaseManager.getInstance();
    private final BillingManager billingManager = BillingManager.getInstance();
    /**
     * The plan code of a checkout or payment that came back, until the pay server's plan query
     * answers; null when none is awaited.
     */
    String awaitedPlanCode;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_subscription;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        getSupportActionBar().setTitle(R.string.subscription);
        _tabPlans.setText(R.string.step_choose_plan);
        _tabPayment.setText(R.string.step_payment);

        Intent intent = getIntent();
        int planId = intent.getIntExtra(Navigator.EXTRA_PLAN_ID, 0);
        int level = intent.getIntExtra(Navigator.EXTRA_PLAN_LEVEL, 0);
        int source = intent.getIntExtra(Navigator.EXTRA_BUY_SOURCE, -1);
        Analytics.trackEventWithTwoParams("SHOW_SUBSCRIPTION", "feature " + planId + " level " + level,
                "source " + source);
        selectTier(level);

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateStep();
            }
        });
        updateStep();

        EventBusHelper.register(eventListener);
        billingManager.setActivity(this);
        billingManager.refreshInventory(false);
        handleCheckoutReturn(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleCheckoutReturn(intent);
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(eventListener);
        if (billingManager.activity == this) {
            billingManager.setActivity(null);
        }
        super.onDestroy();
    }

    /**
     * Preselects the plan column of the tier a feature needs; the table's third column stands for
     * every tier above gold. Tier 0 (none asked) keeps the table's own choice.
     */
    void selectTier(int tier) {
        if (tier <= 0) {
            return;
        }
        _table.clearChecked();
        _table.setSelectedPlan(Math.min(tier, 3));
        _table.updateSelection();
    }

    @OnClick(R.id.continue_bt)
    void onContinueClicked() {
        showPayment(_table.getSelectedProduct());
    }

    void showPayment(String productId) {
        Analytics.trackEventWithParam("BT_SELECT_PLAN", productId);
        Fragment fragment = DeviceConfig.isChinaBuild()
                ? ChinaSelectPaymentFragment.newInstance(productId)
                : SelectPaymentFragment.newInstance(productId);
        FragmentUtils.replaceFragmentSlideLeft(this, fragment);
    }

    /**
     * Step 1 shows the table; step 2 (a payment fragment on the back stack) hides it.
     */
    void updateStep() {
        boolean paying = getSupportFragmentManager().getBackStackEntryCount() > 0;
        ViewUtils.setVisible(_plansContainer, !paying);
        _tabPlans.setState(paying ? 0 : 1);
        _tabPayment.setState(paying ? 1 : 0);
    }

    /**
     * The web store's return link names the plan bought; the plan itself is taken only from the
     * pay server's licence, so the link is just the cue to ask for it.
     */
    void handleCheckoutReturn(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        RecurlyManager recurly = RecurlyManager.getInstance();
        String planCode = recurly.getPlanFromUri(uri);
        if (planCode == null || planCode.isEmpty()) {
            planCode = recurly.pendingPlanCode;
        }
        Logger2.logInfo("SubscriptionActivity: checkout returned, plan %s", planCode);
        Analytics.trackEventWithParam("RECURLY_RETURN", planCode);
        awaitPlan(planCode, "CheckoutReturn");
    }

    /**
     * Asks the pay server for the user's plan; the answer (PlanQueriedEvent) tells whether the
     * plan code was bought.
     */
    void awaitPlan(String planCode, String key) {
        awaitedPlanCode = planCode;
        VApplication.showShortToast(R.string.checking_payment);
        RecurlyManager.getInstance().queryUserPlan(key);
    }

    void onPlanQueried() {
        if (awaitedPlanCode == null) {
            return;
        }
        RecurlyPlan plan = RecurlyPlan.loadLicense(false);
        boolean bought = plan.isValid() && plan.matchesSku(awaitedPlanCode);
        Logger2.logInfo("SubscriptionActivity: plan %s bought %b", awaitedPlanCode, bought);
        awaitedPlanCode = null;
        if (bought) {
            VApplication.showShortToast(R.string.thanks_for_purchase_plan);
            finish();
        } else {
            VApplication.showShortToast(R.string.payment_not_completed);
        }
    }

    /**
     * The Ping++ payment's answer: "success", "fail", "cancel" or "invalid".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != Pingpp.REQUEST_CODE_PAYMENT || data == null) {
            return;
        }
        String result = data.getStringExtra("pay_result");
        Logger2.logInfo("SubscriptionActivity: Ping++ result %s %s", result, data.getStringExtra("error_msg"));
        Analytics.trackEventWithTwoParams("PINGPP_RESULT", result, data.getStringExtra("error_msg"));
        if ("success".equals(result)) {
            // Ping++ charges always buy the yearly plan of the chosen tier
            String product = _table.getSelectedProduct();
            String yearly = product.substring(0, product.indexOf('_') + 1) + "yearly";
            awaitPlan(RecurlyManager.getInstance().getPlanCode(yearly), "PingppPaid");
        } else {
            VApplication.showShortToast(R.string.payment_not_completed);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_subscription, menu);
        return true;
    }

    /**
     * Unsubscribing is offered only to a user with a paid plan.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_unsubscribe).setVisible(!purchaseManager.isFree());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_unsubscribe) {
            Navigator.startActivitySafely(this, new Intent(this, UnsubscribeActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    EventBusHelper.Subscriber eventListener = new EventBusHelper.Subscriber() {
        /**
         * A price picked in the table opens its payment step.
         */
        public void onEventMainThread(SubscriptionTableView.PlanSelectedEvent e) {
            EventBusHelper.removeSticky(e);
            showPayment(_table.getSelectedProduct());
        }

        public void onEventMainThread(RecurlyManager.PlanQueriedEvent e) {
            onPlanQueried();
        }

        public void onEventMainThread(RecurlyManager.ManageUrlChangedEvent e) {
            _table.updatePromo();
        }

        public void onEventMainThread(PurchaseManager.PlanLimit e) {
            supportInvalidateOptionsMenu();
        }
    };
}
