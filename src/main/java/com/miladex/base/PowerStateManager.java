/*
 * Tracks device power conditions and guides the user to exempt the app from battery optimization.
 * The conditions are charging state, battery level, idle (Doze) mode and screen on/off. A lazily
 * created singleton subscribes to the event bus when it is built and re-reads charging state on
 * each PowerStateEvent and PowerEvent; wake-type PowerEvents also take or release a partial wake
 * lock. Static helpers read the sticky ACTION_BATTERY_CHANGED intent cached in batteryIntent. Once
 * registerReceivers has run, batteryReceiver refreshes that cache and pushes the derived bucket
 * and percent to DeviceManager and LocationHistoryManager. The remaining helpers check whether
 * settings screens exist, build the intents to open them, and show the dialogs that walk the user
 * through whitelisting.
 */
package com.miladex.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.annotation.TargetApi;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.event.EventBusHelper;
import com.miladex.event.PowerEvent;
import com.miladex.event.PowerStateEvent;
import com.miladex.map.locationhistory.LocationHistoryManager;
import com.miladex.service.SimpleService;
import com.miladex.ui.OptimizationMethodsView;
import com.miladex.ui.WhitelistStepView;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.DialogFactory;
import com.miladex.util.Logger2;
import com.miladex.util.Navigator;

import java.lang.ref.WeakReference;

public class PowerStateManager {
    /**
     * Only the first caller's application is kept. Call getInstanceWith with a non-null
     * application before getInstance, because the constructor passes it straight to isCharging,
     * which calls registerReceiver on it.
     */
    private static PowerStateManager instance;

    public static PowerStateManager getInstance() {
        return getInstanceWith(null);
    }

    /**
     * Later calls ignore the argument and return the existing instance.
     */
    public static PowerStateManager getInstanceWith(VieApplication application) {
        if (instance == null)
            instance = new PowerStateManager(application);
        return instance;
    }

    /**
     * The weak reference lets the activity be collected while this singleton lives; setActivity
     * replaces it wholesale.
     */
    private WeakReference<Activity> activityRef;
    private VieApplication application;

    public void setActivity(Activity activity){
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Field initializers run before this body, so busSubscriber already exists when it is
     * registered here.
     */
    private PowerStateManager(VieApplication application) {
        EventBusHelper.register(busSubscriber);
        this.application = application;
        updatePowerState();
    }

    /**
     * Both handlers re-read charging state. Only a PowerEvent of TYPE_WAKE touches the wake lock,
     * and its acquire flag chooses between acquiring and releasing.
     */
    EventBusHelper.Subscriber busSubscriber = new EventBusHelper.Subscriber() {

        public void onEventMainThread(PowerStateEvent event) {
            updatePowerState();
        }

        public void onEventMainThread(PowerEvent pe) {
            updatePowerState();
            if (pe.type == PowerEvent.TYPE_WAKE) {
                if (pe.acquire) {
                    VApplication.acquirePartialWakeLock(0);
                } else {
                    VApplication.tryReleasePartialLock();
                }
            }
        }

    };

    /**
     * Reads charging state and writes it to the analytics log; the partial-lock value logged is a
     * fixed false, and the result is false.
     */
    private boolean updatePowerState() {
        boolean isCharging = isCharging(application);
        Logger2.logAnalytics("updatePowerState isCharging: %b, partial lock: %b", isCharging, false);
        return false;
    }

    public static boolean isCharging(Context context) {
        // A null receiver registers nothing and just returns the last sticky battery broadcast, or
        // null if none has been sent yet.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return false;
        }
        // Only STATUS_CHARGING counts, so a plugged-in battery reporting STATUS_FULL yields false.
        return intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING;
    }

    /**
     * Filled lazily by the two getters below and overwritten by batteryReceiver on every change.
     * Until registerReceivers runs, the getters keep returning the first snapshot they fetched.
     */
    public static Intent batteryIntent;

    /**
     * @return -1 not sticky
     */
    public static int getBatteryLevelBucket(Context context) {
        // Stays -1 only when no battery broadcast is available.
        int result = -1;
        if (batteryIntent == null) {
            batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        if (batteryIntent != null) {
            int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                // Charging short-circuits to bucket 5 whatever the level.
                return 5;
            }
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Integer percent, then bucketed with strict greater-than. For example, level 45 with
            // scale 60 gives 75, which is above 70, so bucket 3. Exactly 90 falls in 3 and exactly
            // 20 in 0; a missing level (-1) with scale 100 gives -1, bucket 0.
            result = level * 100 / scale;
            result = result > 90 ? 4 : result > 70 ? 3 : result > 50 ? 2 : result > 20 ? 1 : 0;
        }
        return result;
    }

    /**
     * Unlike the bucket, the percent ignores charging status, so a charging phone at 40 of 100
     * returns 40 here but 5 from getBatteryLevelBucket.
     */
    public static int getBatteryPercent(Context context) {
        int result = -1;
        if (batteryIntent == null) {
            batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        if (batteryIntent != null) {
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            result = level * 100 / scale;
        }
        return result;
    }

    public static boolean isWakeLockHeld() {
        return false;
    }

    /**
     * Does nothing below Android M. Devices needing whitelisting go straight to the system
     * request. Otherwise the step dialog appears only if a battery-optimization settings screen
     * resolves; if not, nothing is shown.
     */
    public static void showWhitelistDialog(final Context context) {
        if (!isMarshmallowOrLater()) {
            return;
        }

        if (isWhitelistNeeded()) {
            PowerStateManager.requestIgnoreBatteryOptimization(context);
        } else if (PowerStateManager.canOpenBatterySettings(context)) {

            MessageDialog dialog = DialogFactory.createCancelableDialog(context);
            dialog.setTitle(R.string.follow_steps);
            dialog.setContent(new WhitelistStepView(context));
            dialog.setPositiveButton(R.string.continue_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PowerStateManager.openBatteryOptimizationSettings(context);
                    Analytics.trackEventWithFlag("WHITELIST_BTN", true);
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Analytics.trackEventWithFlag("WHITELIST_BTN", false);
                    dialog.dismiss();
                }
            });

            // The context must be an Activity, or this cast throws ClassCastException.
            dialog.showSafely((Activity) context);
            Analytics.trackEvent("WHITELIST_DLG");
        }
    }

    public static void showOptimizationDialog(final Context context) {
        MessageDialog dialog = DialogFactory.createCancelableDialog(context);
        dialog.setTitle(R.string.opt_steps_title);
        final OptimizationMethodsView methodsView = new OptimizationMethodsView(context);
        // The view takes 80% of the screen width, e.g. 1080 px gives 864 px, truncated by the int
        // cast.
        final int width = (int) (DeviceConfig.getScreenWidth() * 0.8f);
        methodsView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContent(methodsView);
        dialog.hideButtonBar();
        dialog.showSafely((Activity) context);
        Analytics.trackEvent("OPT_STEPS_DLG");
    }

    /**
     * True for every device except those DeviceConfig.isTvOrFmp reports.
     */
    public static boolean isWhitelistNeeded() {
        return !DeviceConfig.isTvOrFmp();
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean canOpenNotificationSettings() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }
        // Uses the raw action string. resolveActivity returning null means no installed app
        // handles it, so the method reports false.
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        if (intent.resolveActivity(VApplication.getInstance().getPackageManager()) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reports false below API 23, where the PowerManager call does not exist.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isIgnoringBatteryOptimizations2(Context context) {
        boolean ignoring = false;
        if (DeviceConfig.sdkBelow23) {
            return false;
        } else {
            String packageName = context.getPackageName();
            PowerManager powerMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            ignoring = powerMgr.isIgnoringBatteryOptimizations(packageName);
        }
        return ignoring;
    }

    /**
     * On API 23 and later this reads idle mode through the application instance, so it works
     * without a passed context.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isDeviceIdle() {
        if (DeviceConfig.sdkBelow23) {
            return false;
        } else {
            PowerManager pManager = (PowerManager) VApplication.getInstance().getSystemService(Context.POWER_SERVICE);
            return pManager.isDeviceIdleMode();
        }
    }

    /**
     * An app already exempt is sent to the general list, since the per-package request would have
     * nothing to ask. Otherwise the per-package request is tried and, if unhandled, the general
     * screen. The final check keeps startActivity from throwing ActivityNotFoundException when
     * neither resolves.
     */
    public static void requestIgnoreBatteryOptimization(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent i = new Intent();
            String packageName = context.getPackageName();

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            Intent request;
            if (pm.isIgnoringBatteryOptimizations(packageName)) {
                i.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                request = i;
            } else {
                request = new Intent();
                request.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                request.setData(Uri.parse("package:" + packageName));
                // fall back to the general settings screen, without the package data
                if (!Navigator.canHandleIntent(request)) {
                    i.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    request = i;
                }
            }
            if (Navigator.canHandleIntent(request)) {
                context.startActivity(request);
            }
        }
    }

    /**
     * Starts the screen without checking that it resolves. showWhitelistDialog only reaches this
     * after canOpenBatterySettings returned true.
     */
    public static void openBatteryOptimizationSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent i = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            context.startActivity(i);
        }
    }

    public static boolean canOpenBatterySettings(Context context) {
        return (new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)).resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * The secure setting lists flattened component names ("package/class"). The check is a
     * substring match against this app's SimpleService, and it returns false when the setting is
     * absent.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        ComponentName cn = new ComponentName(context, SimpleService.class);
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");

        return flat != null && flat.contains(cn.flattenToString());
    }

    public static void openNotificationListenerSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            context.startActivity(intent);
        }
    }

    /**
     * Registered at runtime because screen on/off broadcasts reach only dynamically registered
     * receivers. All work is skipped unless FeatureFlags enables power monitoring.
     */
    static BroadcastReceiver deviceStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (FeatureFlags.isPowerMonitoringEnabled()) {
                String action = intent.getAction();
                if (PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED.equals(action)) {
                    boolean isIdle = isDeviceIdle();
                    Logger2.logInfo("onDeviceIdleChanged() idle: %b", isIdle);
                    Analytics.trackEventWithFlag("IDLE_MODE_CHANGED", isIdle);
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    Logger2.logInfo("screen on");
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    Logger2.logInfo("screen off");

                }

            }
        }
    };

    /**
     * The cache is updated first so that the two getters below read this broadcast rather than an
     * older snapshot. The percent goes to setPointCount and the bucket to setOwnBattery.
     */
    static BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                batteryIntent = intent;
                DeviceManager.getInstance().setOwnBattery(PowerStateManager.getBatteryLevelBucket(VieApplication.getAppContext()));
                LocationHistoryManager.getInstance().setPointCount(PowerStateManager.getBatteryPercent(VieApplication.getAppContext()));
            }
        }
    };

    /**
     * Because ACTION_BATTERY_CHANGED is sticky, registering batteryReceiver delivers the current
     * state to it at once, priming batteryIntent.
     */
    public static void registerReceivers(Context context) {
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        stateFilter.addAction(Intent.ACTION_SCREEN_ON);
        stateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(deviceStateReceiver, stateFilter);

        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(batteryReceiver, batteryFilter);
    }

    /**
     * True from API 30 up, by negating the DeviceConfig flag.
     */
    public static boolean isPowerSaveAllowed() {
        return !DeviceConfig.sdkBelow30;
    }

    /**
     * True from API 26 up, by the same negation of the DeviceConfig flag.
     */
    public static boolean isAutoStartAllowed() {
        return !DeviceConfig.sdkBelow26;
    }

}
