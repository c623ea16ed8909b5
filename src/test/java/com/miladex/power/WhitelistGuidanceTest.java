package com.miladex.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import cn.trackview.findphone.R;

import com.miladex.base.PowerStateManager;
import com.miladex.ui.WhitelistStepView;
import com.miladex.util.ProtectedAppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WhitelistGuidanceTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void resolvable(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Settings";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void whitelistAsksTheSystemToExemptTheApp() {
        Intent request = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + app.getPackageName()));
        resolvable(request, "com.android.settings");
        resolvable(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS), "com.android.settings");

        PowerStateManager.showWhitelistDialog(activity);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, started.getAction());
        assertEquals(request.getData(), started.getData());

        // Once exempt, the general list opens instead of the request.
        Shadows.shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        PowerStateManager.showWhitelistDialog(activity);
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
                Shadows.shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(PowerStateManager.isIgnoringBatteryOptimizations2(app));
    }

    @Test
    public void withoutASettingsScreenNothingIsStarted() {
        PowerStateManager.showWhitelistDialog(activity);

        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void stepViewNamesTheAppAndOpensTheBatterySettings() {
        // ButterKnife's click debouncer is static: a click left by another test can still hold it off.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        WhitelistStepView steps = new WhitelistStepView(activity);

        String step4 = ((TextView) steps.findViewById(R.id.step4)).getText().toString();
        assertTrue(step4, step4.contains(app.getString(R.string.app_name)));
        steps.findViewById(R.id.step1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
                Shadows.shadowOf(activity).getNextStartedActivity().getAction());
    }

    private void battery(int status, int level) {
        PowerStateManager.batteryIntent = null;
        Intent changed = new Intent(Intent.ACTION_BATTERY_CHANGED);
        changed.putExtra(BatteryManager.EXTRA_STATUS, status);
        changed.putExtra(BatteryManager.EXTRA_LEVEL, level);
        changed.putExtra(BatteryManager.EXTRA_SCALE, 100);
        app.sendStickyBroadcast(changed);
    }

    @Test
    public void batteryIsReportedInBucketsAndChargingAsFive() {
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 45);
        assertEquals(1, PowerStateManager.getBatteryLevelBucket(app));
        assertEquals(45, PowerStateManager.getBatteryPercent(app));
        assertFalse(PowerStateManager.isCharging(app));

        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 91);
        assertEquals(4, PowerStateManager.getBatteryLevelBucket(app));

        battery(BatteryManager.BATTERY_STATUS_CHARGING, 10);
        assertEquals(5, PowerStateManager.getBatteryLevelBucket(app));
        assertTrue(PowerStateManager.isCharging(app));
    }

    private void huaweiPhone() {
        resolvable(new Intent().setClassName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity"), "com.huawei.systemmanager");
    }

    @Test
    public void huaweiProtectedAppDialogUntilTheUserOptsOut() {
        huaweiPhone();
        ProtectedAppHelper.showProtectedAppDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.negative_bt).performClick();
        assertFalse(dialog.isShowing());
        ProtectedAppHelper.showProtectedAppDialog(activity);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
