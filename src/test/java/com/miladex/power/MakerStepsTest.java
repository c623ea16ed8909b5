package com.miladex.power;

import static com.miladex.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cloudserver.CloudServer;

import cn.trackview.findphone.R;

import com.googleapis.oauth2.SignInServer;
import com.miladex.base.AppPrefs;
import com.miladex.main.me.ConnectivityActivity;
import com.miladex.storage.CloudTestSupport;
import com.miladex.util.RomManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * The makers' power steps come from the remote config (its stand-in's rom.json).
 */
@RunWith(RobolectricTestRunner.class)
public class MakerStepsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aMakerInTheRemoteTableGetsItsRowsAndSettingsScreen() throws Exception {
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setManufacturer("Xiaomi");
        SignInServer signIn = new SignInServer().start();
        CloudServer cloud = CloudTestSupport.startCloud(signIn, folder.getRoot());
        try {
            // what the Application's start asks, before the test could point the setting at the stand-in
            RomManager.checkRomVersion();
            waitFor("the makers' table", () -> AppPrefs.getRomVersion() == 1);

            ConnectivityActivity screen = Robolectric.buildActivity(ConnectivityActivity.class).setup().get();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.background_start).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.open_window_bg).getVisibility());
            screen.findViewById(R.id.background_start).performClick();
            Intent settings = shadowOf(screen).getNextStartedActivity();
            assertEquals("com.miui.securitycenter", settings.getComponent().getPackageName());
        } finally {
            cloud.stop();
            signIn.stop();
        }
    }
}
