package com.miladex.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miladex.base.AppPrefs;
import com.miladex.base.VApplication;
import com.miladex.billing.util.RecurlyManager;
import com.miladex.event.EventBusHelper;
import com.miladex.util.FragmentUtils;
import com.miladex.util.Navigator;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import cn.trackview.findphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The subscription screen as its callers open it: the plan table, the payment step, and each way
 * to pay coming back unpaid from its stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    private final PurchaseManager plans = PurchaseManager.getInstance();

    @Before
    public void setUp() {
        PlanRulesTest.resetToFree();
    }

    @Test
    public void opensFromNavigatorOnTheTierAskedAndGoesToPayment() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.showSubscription(caller, 10, 2);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), started.getComponent().getClassName());

        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class, started).setup().get();
        assertEquals("gold_yearly4", screen._table.getSelectedProduct());

        screen.findViewById(R.id.continue_bt).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(View.GONE, screen._plansContainer.getVisibility());
        String planText = ((TextView) screen.findViewById(R.id.plan_text)).getText().toString();
        assertTrue(planText, planText.contains(VApplication.getStringRes(R.string.gold_plan)));
        assertTrue(planText, planText.contains("US$39.99"));
    }

    @Test
    public void playPurchaseComesBackUnpaid() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.showBuySheet(caller, 1);
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        BillingManager billing = BillingManager.getInstance();
        for (int i = 0; i < 200 && !(billing.isSetUp() && plans.hasInventory()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        screen.findViewById(R.id.continue_bt).performClick();
        ShadowLooper.idleMainLooper();

        screen.findViewById(R.id.pay_play).performClick();
        ShadowLooper.idleMainLooper();

        // neither "thanks" nor "try again": the purchase reached the service, which took no payment
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(plans.isFree());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void webStoreCheckoutReturnsAndItsLicenceIsRefused() {
        AppPrefs.setLastEmail("ann.lee+home@mail.example");
        ActivityController<SubscriptionActivity> controller = Robolectric.buildActivity(SubscriptionActivity.class,
                new Intent()).setup();
        SubscriptionActivity screen = controller.get();
        screen.findViewById(R.id.continue_bt).performClick();
        ShadowLooper.idleMainLooper();

        screen.findViewById(R.id.pay_other).performClick();
        ShadowLooper.idleMainLooper();
        String checkout = shadowOf(screen).getNextStartedActivity().getDataString();
        assertTrue(checkout, checkout.startsWith("https://store.vendor.example/subscribe/t-y-a?email="));
        assertEquals("ann.lee+home@mail.example", Uri.parse(checkout).getQueryParameter("email"));

        Intent returnLink = new Intent(Intent.ACTION_VIEW, Uri.parse("cn.trackview.findphone://recurly?plan=t-y-a"));
        assertEquals(SubscriptionActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(returnLink, 0).activityInfo.name);
        controller.newIntent(returnLink);
        assertEquals("t-y-a", screen.awaitedPlanCode);

        // the pay server answers with a licence for that plan, which the engine refuses to decrypt
        AppPrefs.savePrefString("PREF_RECURLY_LICENSE", "u=ann.lee+home@mail.example&ed=2999.01.01&pt=5&pc=1");
        EventBusHelper.postSticky(new RecurlyManager.PlanQueriedEvent());
        ShadowLooper.idleMainLooper();

        assertEquals(VApplication.getStringRes(R.string.payment_not_completed), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(plans.isFree());
    }

    @Test
    public void chinaPaymentShowsTheYuanPriceAndComesBackNotCompleted() {
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class, new Intent()).setup().get();
        FragmentUtils.replaceFragmentSlideLeft(screen, ChinaSelectPaymentFragment.newInstance("titanium_yearly1"));
        ShadowLooper.idleMainLooper();
        String confirm = ((Button) screen.findViewById(R.id.confirm_pay)).getText().toString();
        assertTrue(confirm, confirm.endsWith("\uffe5368"));

        // the pay server's charge, handed to Ping++ as ChinaSelectPaymentFragment does
        Pingpp.createPayment(screen, "{\"id\":\"ch_1\",\"channel\":\"alipay\",\"amount\":36800}");
        ShadowActivity.IntentForResult payment = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, payment.requestCode);
        PaymentActivity paymentScreen = Robolectric.buildActivity(PaymentActivity.class, payment.intent).create().get();
        shadowOf(screen).receiveResult(payment.intent, shadowOf(paymentScreen).getResultCode(),
                shadowOf(paymentScreen).getResultIntent());

        assertEquals(VApplication.getStringRes(R.string.payment_not_completed), ShadowToast.getTextOfLatestToast());
        assertTrue(plans.isFree());
    }
}
