package com.miladex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.base.VieApplication;
import com.miladex.event.EventBusHelper;
import com.miladex.event.StringCell;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.webrtc.videoengine.VideoEngine;

/**
 * The account form of the China login: the field rules, and each answer of the login server
 * (the engine stand-in) reaching its branch.
 */
@RunWith(RobolectricTestRunner.class)
public class ChinaLoginActivityTest {
    private ActivityController<ChinaLoginActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        VieApplication.localServer = "";
    }

    private ChinaLoginActivity start() {
        controller = Robolectric.buildActivity(ChinaLoginActivity.class).setup();
        return controller.get();
    }

    private static void type(ChinaLoginActivity screen, String user, String password) {
        ((EditText) screen.findViewById(R.id.email)).setText(user);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
    }

    @Test
    public void loginGoesToTheServerAndASuccessOpensTheMainScreen() throws Exception {
        VideoEngine.get().addAccount("bob", "pw");
        ChinaLoginActivity screen = start();
        type(screen, "bob", "pw");
        ((EditText) screen.findViewById(R.id.local_server_et)).setText("192.168.1.5");

        LoginTestSupport.click(screen.findViewById(R.id.login_button));

        LoginTestSupport.waitFor("the main screen", () -> screen.isFinishing());
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.miladex.main.MainActivity", main.getComponent().getClassName());
        assertEquals("bob", AppPrefs.getLastUsername());
        assertEquals("bob@" + VieApplication.DEFAULT_WEB_SERVER, AppPrefs.getLastEmail());
        // The local-server option: kept for the next start and used for the web pages.
        assertEquals("192.168.1.5", AppPrefs.getAppPrefs().getString("PREF_VB_LOCAL_SERVER", ""));
        assertEquals("https://192.168.1.5", VieApplication.getWebServer());
    }

    @Test
    public void emptyFieldsAreRefusedAndAnEmailIsMappedToItsAccount() throws Exception {
        ChinaLoginActivity screen = start();
        EditText email = screen.findViewById(R.id.email);
        EditText password = screen.findViewById(R.id.password);
        type(screen, "", "");

        LoginTestSupport.click(screen.findViewById(R.id.login_button));

        String required = screen.getString(R.string.error_field_required);
        assertEquals(required, String.valueOf(email.getError()));
        assertEquals(required, String.valueOf(password.getError()));
        assertEquals("", AppPrefs.getLastUsername());

        // The "no @" rule is the China build's; this build takes an email and maps it.
        type(screen, " Ann@Example.com ", "pw");
        LoginTestSupport.click(screen.findViewById(R.id.login_button));
        assertNull(email.getError());
        assertEquals("ann%example.com", AppPrefs.getLastUsername());
        assertEquals("ann@example.com", AppPrefs.getLastEmail());
    }

    @Test
    public void wrongPasswordClearsItAndOtherFailuresKeepTheScreen() throws Exception {
        VideoEngine.get().addAccount("bob", "pw");
        ChinaLoginActivity screen = start();
        type(screen, "bob", "nope");

        LoginTestSupport.click(screen.findViewById(R.id.login_button));

        LoginTestSupport.waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() == screen.notifyDialog
                && screen.notifyDialog.isShowing());
        assertEquals("", ((EditText) screen.findViewById(R.id.password)).getText().toString());
        assertTrue(TextUtils.isEmpty(AppPrefs.getLastPassword()));
        assertFalse(screen.isFinishing());

        // Any other answer only closes the QR popup.
        LoginTestSupport.click(screen.findViewById(R.id.qr_login));
        assertTrue(screen.qrPopup.isShowing());
        EventBusHelper.post(new StringCell(VideoEngine.SERVER_UNREACHABLE));
        assertFalse(screen.qrPopup.isShowing());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
