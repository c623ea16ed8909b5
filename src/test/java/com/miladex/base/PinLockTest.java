package com.miladex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.trackview.findphone.R;

import com.miladex.billing.util.Purchase;
import com.miladex.billing.util.PurchaseCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The PIN asked when a protected app comes to the foreground (VFragmentActivity). */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    public static class Screen extends VFragmentActivity {
        @Override
        protected int getLayoutResId() {
            return R.layout.view_footer;
        }
    }

    @Before
    public void setUp() {
        // Screens of other tests left started: this one must come to the foreground.
        VFragmentActivity.count = 0;
        // A free plan, whatever earlier tests bought.
        com.miladex.billing.PurchaseManager.getInstance().setTemporaryPlan(null);
        PurchaseCache.applyPurchase(null);
    }

    @After
    public void tearDown() {
        AppPrefs.setCachedPurchase(null);
        PurchaseCache.applyPurchase(null);
    }

    @Test
    public void freePlanDoesNotAskForThePin() {
        AppPrefs.setPasswordProtection("1234");
        Robolectric.buildActivity(Screen.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongPinsLockTheAppAndTheRightOneOpensIt() throws Exception {
        // Tests only: a paid plan with the PIN feature.
        PurchaseCache.applyPurchase(new Purchase("subs",
                "{\"packageName\":\"cn.trackview.findphone\",\"productId\":\"gold_monthly4\",\"autoRenewing\":true}", "test"));
        AppPrefs.setPasswordProtection("1234");

        ActivityController<Screen> first = Robolectric.buildActivity(Screen.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        EditText pin = findEditText(dialog.findViewById(R.id.password));
        pin.setText("1234");
        assertFalse(dialog.isShowing());
        // A rotation keeps the app in the foreground: no second PIN.
        first.recreate();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        first.pause().stop();

        Robolectric.buildActivity(Screen.class).setup();
        dialog = ShadowDialog.getLatestDialog();
        pin = findEditText(dialog.findViewById(R.id.password));
        for (int i = 0; i < 15; i++) {
            pin.setText("0000");
        }
        assertTrue(AppPrefs.isAppLocked());
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
