package com.miladex.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.miladex.base.VApplication;
import com.miladex.billing.util.PurchaseCache;
import com.miladex.main.settings.CheckedBoxTextRow;
import com.miladex.util.Navigator;

import cn.trackview.findphone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Unsubscribing (from the subscription screen's menu) and the unlock options.
 */
@RunWith(RobolectricTestRunner.class)
public class UnsubscribeTest {

    @Before
    @After
    public void setUp() {
        PlanRulesTest.resetToFree();
    }

    @Test
    public void unsubscribingNeedsAReason() {
        UnsubscribeActivity screen = Robolectric.buildActivity(UnsubscribeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        screen.findViewById(R.id.unsub_btn).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(VApplication.getStringRes(R.string.select_reason), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void playSubscriberUnsubscribesInThePlayStore() throws Exception {
        PurchaseCache.applyPurchase(PlanRulesTest.paid("titanium_yearly1", true));
        SubscriptionActivity plansScreen = Robolectric.buildActivity(SubscriptionActivity.class, new Intent())
                .setup().get();
        assertTrue(shadowOf(plansScreen).clickMenuItem(R.id.menu_unsubscribe));
        Intent next = shadowOf(plansScreen).getNextStartedActivity();
        assertEquals(UnsubscribeActivity.class.getName(), next.getComponent().getClassName());

        UnsubscribeActivity screen = Robolectric.buildActivity(UnsubscribeActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        LinearLayout reasons = screen.findViewById(R.id.reasons_container);
        ((CheckedBoxTextRow) reasons.getChildAt(2)).setChecked(true);
        screen.findViewById(R.id.unsub_btn).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("market://details?id=cn.trackview.findphone",
                shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unlockOptionsBuyOrWatchAVideoThatNeverRewards() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UnlockOptionsView options = new UnlockOptionsView(host);
        host.setContentView(options);

        options.findViewById(R.id.reward_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(VApplication.getStringRes(R.string.no_ad_available), ShadowToast.getTextOfLatestToast());

        options.findViewById(R.id.buy_btn).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra(Navigator.EXTRA_BUY_SOURCE, -1));
    }
}
