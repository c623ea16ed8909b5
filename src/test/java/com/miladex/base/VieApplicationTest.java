package com.miladex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import com.miladex.event.EventBusHelper;
import com.miladex.event.StringCell;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.videoengine.VideoEngine;

@RunWith(RobolectricTestRunner.class)
public class VieApplicationTest {

    @Test
    public void startFromManifestRunsInitToTheEnd() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof VieApplication);
        assertEquals("Find Phone", VApplication.appName);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), VApplication.packageName);
        assertEquals(1, AppPrefs.getAppOnCreate());
        assertNotNull(VieApplication.database);
        assertNotNull(VieApplication.daoSession);
        assertNotNull(VieApplication.logStore);
        // The relay setting reached the engine (setting 0: no relay host).
        assertEquals("", VideoEngine.get().getRelay());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("default"));
        assertNotNull(nm.getNotificationChannel("channel1"));
    }

    @Test
    public void showToastShowsTheMessage() {
        VApplication.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginResultReachesSubscribersAsStringCell() {
        final List<String> results = new ArrayList<>();
        EventBusHelper.Subscriber listener = new EventBusHelper.Subscriber() {
            public void onEventMainThread(StringCell s) {
                results.add(s.value);
            }
        };
        EventBusHelper.register(listener);
        VideoEngine.get().addAccount("ann", "secret");
        AppPrefs.setLastUsername("ann");

        AppPrefs.setLastPassword("wrong");
        VieApplication.getInstance().startLogin("NewLogin");
        ShadowLooper.idleMainLooper();
        AppPrefs.setLastPassword("secret");
        VieApplication.getInstance().startLogin("NewLogin");
        ShadowLooper.idleMainLooper();
        EventBusHelper.unregister(listener);

        assertEquals(2, results.size());
        assertEquals("WRONG_PASSWORD", results.get(0));
        assertEquals("LOGIN_SUCCESSFUL", results.get(1));
        assertTrue(VieApplication.getInstance().isLoggedIn());
    }

    @Test
    public void accountNamesRoundTrip() {
        assertEquals("ann%mail.example", VieApplication.emailToUsername(" Ann@Mail.example "));
        assertEquals("ann@mail.example", VieApplication.usernameToEmail("ann%mail.example"));
        assertEquals("bob@" + VieApplication.DEFAULT_WEB_SERVER, VieApplication.usernameToEmail("bob"));
        assertNull(com.miladex.login.NicknameUtil.stripSuffix(null));
        assertEquals("Pixel", com.miladex.login.NicknameUtil.stripSuffix("Pixel#2"));
    }
}
