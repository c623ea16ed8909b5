package com.miladex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.miladex.base.AppPrefs;
import com.miladex.base.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {
    private Application app;
    private SharedPreferences prefs;
    private int completions;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completions++;
            }
        }, new IntentFilter("registrationComplete"));
    }

    private void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Runs the service the way PushManager starts it after a sign-in. */
    private void register() {
        PushManager.subscribeToTopic();
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, started).create().get().onHandleIntent(started);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void subscribesTheAccountTopicAndDropsItOnSignOut() {
        installPlayServices();
        AppPrefs.setLastEmail("ann.lee@example.com");

        register();

        assertEquals("/topics/ann.lee%example.com", RegistrationIntentService.getTopic());
        assertTrue(prefs.getBoolean("sentTokenToServer", false));
        assertEquals(1, completions);

        RegistrationIntentService.unsubscribeFromTopic();
        assertFalse(prefs.getBoolean("sentTokenToServer", true));
    }

    @Test
    public void aRefusedTopicIsReportedAsNotSent() {
        installPlayServices();
        AppPrefs.setLastEmail("ann+home@example.com");

        register();

        assertFalse(prefs.getBoolean("sentTokenToServer", true));
        assertEquals(1, completions);
    }

    @Test
    public void withoutPlayServicesNothingIsSubscribed() {
        AppPrefs.setLastEmail("bob@example.com");

        register();

        assertNotEquals("/topics/bob%example.com", RegistrationIntentService.getTopic());
        assertTrue(prefs.getBoolean("sentTokenToServer", false));
        assertEquals(1, completions);
    }
}
