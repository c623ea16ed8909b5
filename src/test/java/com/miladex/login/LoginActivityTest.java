package com.miladex.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.customtabs.CustomTabsIntent;
import android.view.View;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Google login screen: where sign-in opens the OAuth page, sign-up, the agreement of the first
 * login, and a redirect without a code.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static void installChrome() {
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        chrome.applicationInfo = new ApplicationInfo();
        chrome.applicationInfo.packageName = chrome.packageName;
        chrome.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chrome);
    }

    @Test
    public void signInOpensTheOAuthPageInACustomTabOrABrowserOrAsksForOne() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View signIn = login.findViewById(R.id.login_gmail_web);
        String page = OAuthLogin.oauthLink + OAuthLogin.oauthRedirectUri;

        installChrome();
        LoginTestSupport.click(signIn);
        Intent tab = shadowOf(login).getNextStartedActivity();
        assertEquals("com.android.chrome", tab.getPackage());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertEquals(page, tab.getDataString());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.android.chrome");
        LoginTestSupport.click(signIn);
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertNull(browser.getPackage());
        assertEquals(page, browser.getDataString());

        // No app can open the page: the dialog offers to install a browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        LoginTestSupport.click(signIn);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void signUpOpensGoogleAccountsAndOnlyTheFirstLoginShowsTheAgreement() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView agreement = login.findViewById(R.id.agreement_tv);
        assertEquals(View.VISIBLE, agreement.getVisibility());
        assertTrue(agreement.getText().toString().contains(login.getString(R.string.term_of_service)));

        LoginTestSupport.click(login.findViewById(R.id.signup_bt));
        Intent addAccount = shadowOf(login).getNextStartedActivity();
        assertEquals(Settings.ACTION_ADD_ACCOUNT, addAccount.getAction());
        assertArrayEquals(new String[] {"com.google"}, addAccount.getStringArrayExtra(Settings.EXTRA_ACCOUNT_TYPES));

        AppPrefs.setFirstLoginTime(System.currentTimeMillis());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.agreement_tv).getVisibility());
    }

    @Test
    public void aRedirectWithoutACodeGoesBackToLoginWithTheError() {
        Intent refused = new Intent(Intent.ACTION_VIEW,
                Uri.parse(OAuthLogin.oauthRedirectUri + "?error=access_denied"));
        OAuthRedirectActivity redirect = Robolectric.buildActivity(OAuthRedirectActivity.class, refused).setup().get();

        assertEquals(LoginActivity.class.getName(),
                shadowOf(redirect).getNextStartedActivity().getComponent().getClassName());
        assertEquals(redirect.getString(R.string.authorization_error), ShadowToast.getTextOfLatestToast());
        assertTrue(redirect.isFinishing());
    }
}
