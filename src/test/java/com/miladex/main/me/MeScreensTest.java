package com.miladex.main.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.main.MainActivity;
import com.miladex.main.MainTestSupport;
import com.miladex.util.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * The Me tab of the main screen and the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    @Before
    public void setUp() {
        MainTestSupport.signIn();
    }

    @Test
    public void theMeTabOffersTheUpgradeToAFreePlanAndOpensItsScreens() {
        MainActivity main = MainTestSupport.openMain(null).get();
        MainTestSupport.showTab(main, MainActivity.TAB_ME);
        View tab = main.getFragment(MainActivity.TAB_ME).getView();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.me_upgrade),
                ((TextView) tab.findViewById(R.id.upgrade_tv)).getText().toString());
        tab.findViewById(R.id.subscription).performClick();
        ShadowLooper.idleMainLooper();
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals("com.miladex.billing.SubscriptionActivity", buy.getComponent().getClassName());
        assertEquals(1, buy.getIntExtra(Navigator.EXTRA_BUY_SOURCE, -1));

        tab.findViewById(R.id.advanced).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AdvancedSettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.connectivity).performClick();
        assertEquals(ConnectivityActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClosedAdAreaStaysClosedAtTheNextStart() {
        MainActivity main = MainTestSupport.openMain(null).get();
        MainTestSupport.showTab(main, MainActivity.TAB_ME);
        main.getFragment(MainActivity.TAB_ME).getView().findViewById(R.id.ads_close_bt).performClick();

        MainActivity again = MainTestSupport.openMain(null).get();
        MainTestSupport.showTab(again, MainActivity.TAB_ME);
        assertEquals(View.GONE, again.getFragment(MainActivity.TAB_ME).getView().findViewById(R.id.ads_area).getVisibility());
    }

    @Test
    public void anAdvancedSettingIsSavedAndShownAgainNextTime() {
        AdvancedSettingsActivity first = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        first.findViewById(R.id.alert_cb).findViewById(R.id.checkbox).performClick();
        assertTrue(AppPrefs.isAlarmMode());

        AdvancedSettingsActivity again = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        assertTrue(again._alertCb.isChecked());
        assertFalse(again._hdVideoCb.isChecked());
    }

    @Test
    public void aTapOnALockedRowOffersThePlans() {
        AdvancedSettingsActivity settings = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        settings.findViewById(R.id.hd_video_cb).findViewById(R.id.checkedbox_row).performClick();
        Intent plans = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.miladex.billing.SubscriptionActivity", plans.getComponent().getClassName());
        assertEquals(13, plans.getIntExtra(Navigator.EXTRA_PLAN_ID, -1));
    }

    @Test
    public void theHdRowAskedForBlinksOnceAndStops() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvancedSettingsActivity.class)
                .putExtra("key_hd_flash", true);
        AdvancedSettingsActivity settings = Robolectric.buildActivity(AdvancedSettingsActivity.class, intent).setup().get();
        View row = settings.findViewById(R.id.hd_video_cb).findViewById(R.id.checkedbox_row);
        int tip = RuntimeEnvironment.getApplication().getResources().getColor(R.color.tip_flash_color);
        int white = RuntimeEnvironment.getApplication().getResources().getColor(R.color.text_white);

        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1000));
        assertEquals(tip, ((ColorDrawable) row.getBackground()).getColor());
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(300));
        assertEquals(white, ((ColorDrawable) row.getBackground()).getColor());

        row.setBackgroundColor(Color.BLUE);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(3000));
        assertEquals(Color.BLUE, ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void connectivityShowsTheWaysToKeepThePhoneConnected() {
        ConnectivityActivity screen = Robolectric.buildActivity(ConnectivityActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.optimization).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.whitelist).getVisibility());
        View drawOver = screen.findViewById(R.id.drawOver);
        drawOver.performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
    }
}
