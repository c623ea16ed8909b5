package com.miladex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import cn.trackview.findphone.R;

import com.google.firebase.auth.FirebaseAuth;
import com.googleapis.oauth2.SignInServer;
import com.miladex.base.AppPrefs;
import com.miladex.base.VieApplication;
import com.miladex.guide.GuideActivity;
import com.miladex.main.MainActivity;
import com.miladex.service.RegistrationIntentService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start as a new user meets it: the guide, the Google login, the redirect with the
 * code, the tokens and profile, and the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {
    private SignInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent next(android.app.Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void firstRunGoesThroughTheGuideAndTheGoogleLoginToTheMainScreen() throws Exception {
        server = LoginTestSupport.startSignInServer("ann@example.com", "Ann", "Lee");

        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next(launcher, GuideActivity.class))
                .setup().get();
        ((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(2, false);
        LoginTestSupport.click(guide.findViewById(R.id.guide_entry_bt));
        MainActivity signedOut = Robolectric.buildActivity(MainActivity.class, next(guide, MainActivity.class))
                .setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(signedOut, LoginActivity.class))
                .setup().get();

        LoginTestSupport.click(login.findViewById(R.id.login_gmail_web));
        Uri redirect = LoginTestSupport.consent(server, shadowOf(login).getNextStartedActivity().getDataString());
        Intent back = new Intent(Intent.ACTION_VIEW, redirect);
        // The redirect comes back to the app's redirect screen.
        assertEquals(OAuthRedirectActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(back, 0).activityInfo.name);
        OAuthRedirectActivity landing = Robolectric.buildActivity(OAuthRedirectActivity.class, back).setup().get();

        LoginTestSupport.waitFor("the login", () -> landing.isFinishing());
        Intent main = next(landing, MainActivity.class);
        assertEquals("ann@example.com", AppPrefs.getLastEmail());
        assertEquals(VieApplication.emailToUsername("ann@example.com"), AppPrefs.getLastUsername());
        assertEquals("Ann", AppPrefs.getUserFname());
        assertFalse(TextUtils.isEmpty(AppPrefs.getRefreshToken()));
        assertFalse(TextUtils.isEmpty(AppPrefs.getOauthToken()));
        assertTrue(VieApplication.getInstance().isLoggedIn());
        // The push topic is subscribed and the cloud signed in with the same Google login.
        assertTrue(startedServices().contains(RegistrationIntentService.class.getName()));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(login.isFinishing());

        MainActivity shown = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertFalse(shown.isFinishing());
    }
}
