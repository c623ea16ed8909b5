package com.miladex.push;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.miladex.main.HmsConnector;
import com.miladex.util.Logger2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HmsConnectorTest {

    @Test
    public void connectingWithoutATokenAsksHuaweiPushForOne() {
        PackageInfo hms = new PackageInfo();
        hms.packageName = "com.huawei.hwid";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(hms);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Logger2.resetLog();

        HmsConnector.connect(activity);
        ShadowLooper.idleMainLooper();

        String log = Logger2.getLogContent().toString();
        assertTrue(log, log.contains("HMS connect end: 0"));
        assertTrue(log, log.contains("HMS get token start"));
        // No Huawei push server is reachable here, so the request is refused.
        assertTrue(log, log.contains("HMS get token end: -1002"));
    }
}
