package com.miladex.billing;

import static com.miladex.login.LoginTestSupport.waitFor;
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

import butterknife.internal.DebouncingOnClickListener;

import cloudserver.CloudServer;

import com.googleapis.oauth2.SignInServer;
import com.miladex.base.VApplication;
import com.miladex.login.LoginTestSupport;
import com.miladex.storage.CloudTestSupport;
import com.miladex.util.FragmentUtils;
import com.miladex.util.Navigator;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import cn.trackview.findphone.R;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The subscription screen as its callers open it: the plan table, the payment step, and each way
 * to pay coming back unpaid from its stand-in; the user and pay servers are those of stubs/cloudserver.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final PurchaseManager plans = PurchaseManager.getInstance();

    @Before
    public void setUp() {
        PlanRulesTest.resetToFree();
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true); // an earlier test's click may leave it off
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
    public void webStoreCheckoutReturnsAndThePayServerHasNoPlan() throws Exception {
        SignInServer signIn = LoginTestSupport.startSignInServer("ann.lee+home@mail.example", "Ann", "Lee");
        LoginTestSupport.signIn(signIn, "ann.lee+home@mail.example");
        CloudServer cloud = CloudTestSupport.startCloud(signIn, folder.getRoot());
        try {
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

            // the user server (its stand-in) grants no licence
            waitFor("the plan query", () -> screen.awaitedPlanCode == null);
            assertEquals(VApplication.getStringRes(R.string.payment_not_completed), ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
            assertTrue(plans.isFree());
        } finally {
            cloud.stop();
            signIn.stop();
        }
    }

    @Test
    public void chinaChargeIsMadeByThePayServerAndComesBackNotCompleted() throws Exception {
        SignInServer signIn = new SignInServer().start();
        CloudServer cloud = CloudTestSupport.startCloud(signIn, folder.getRoot());
        try {
            SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class, new Intent()).setup().get();
            FragmentUtils.replaceFragmentSlideLeft(screen, ChinaSelectPaymentFragment.newInstance("titanium_yearly1"));
            ShadowLooper.idleMainLooper();
            Button confirm = screen.findViewById(R.id.confirm_pay);
            assertTrue(confirm.getText().toString(), confirm.getText().toString().endsWith("\uffe5368"));

            confirm.performClick();
            waitFor("the charge", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
            File[] kept = new File(folder.getRoot(), "charges").listFiles();
            assertEquals(1, kept.length);
            JSONObject charge = new JSONObject(new String(Files.readAllBytes(kept[0].toPath()), "UTF-8"));
            assertEquals("alipay", charge.getString("channel"));
            assertEquals(36800, charge.getInt("amount"));

            // handed to Ping++ (its stand-in), which takes no payment
            ShadowActivity.IntentForResult payment = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(Pingpp.REQUEST_CODE_PAYMENT, payment.requestCode);
            assertTrue(payment.intent.getExtras().toString().contains(charge.getString("id")));
            PaymentActivity paymentScreen = Robolectric.buildActivity(PaymentActivity.class, payment.intent).create().get();
            shadowOf(screen).receiveResult(payment.intent, shadowOf(paymentScreen).getResultCode(),
                    shadowOf(paymentScreen).getResultIntent());

            assertEquals(VApplication.getStringRes(R.string.payment_not_completed), ShadowToast.getTextOfLatestToast());
            assertTrue(plans.isFree());
        } finally {
            cloud.stop();
            signIn.stop();
        }
    }
}
