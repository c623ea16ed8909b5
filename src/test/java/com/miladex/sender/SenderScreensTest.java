package com.miladex.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.base.Session;
import com.miladex.base.VieApplication;
import com.miladex.login.LoginActivity;
import com.miladex.main.view.PasscodeProtectionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The older sender login and main screens, on today's helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class SenderScreensTest {

    @Test
    public void senderLoginStoresTheSessionAndOpensTheMainScreen() {
        Session.setUser("carl");
        Session.markGuideShown();
        SenderLoginActivity login = Robolectric.buildActivity(SenderLoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.email);
        EditText password = login.findViewById(R.id.password);
        assertEquals("carl", email.getText().toString());

        // Both fields are required.
        email.setText("");
        password.setText("");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.error_field_required), String.valueOf(email.getError()));
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.nickname)).setText(" Carl's / tablet ");
        email.setText("Carl@Example.com");
        password.setText("pw");
        login.findViewById(R.id.login_button).performClick();

        assertEquals("carl%example.com", Session.getUser());
        assertEquals(VieApplication.passwordFromEmail("carl@example.com"), Session.getPassword());
        assertEquals("pw", AppPrefs.getLastPassword());
        assertEquals("Carl's tablet", Session.getSecret());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals("com.miladex.main.MainActivity", main.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void senderMainSendsASignedOutUserToLoginAndCoversTheScreenUntilThePasscode() {
        Session.markGuideShown();
        // A screen finished in onCreate goes no further (Robolectric's setup would still start it).
        SenderMainActivity signedOut = Robolectric.buildActivity(SenderMainActivity.class).create().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signedOut.isFinishing());

        Session.setUser("carl");
        Session.setPassword(VieApplication.passwordFromUser("carl"));
        Session.setSecretKey("pw");
        AppPrefs.setPasswordProtection("1234");
        ActivityController<SenderMainActivity> controller = Robolectric.buildActivity(SenderMainActivity.class).setup();
        SenderMainActivity main = controller.get();
        PasscodeProtectionView cover = main.findViewById(R.id.passcode_cover);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertTrue(main.passcodeLocked);

        // The cover asks for the login password.
        EditText passcode = cover.findViewById(R.id.password);
        passcode.setText("1234");
        cover.findViewById(R.id.unlock_bt).performClick();
        assertEquals(View.VISIBLE, cover.getVisibility());

        passcode.setText("pw");
        cover.findViewById(R.id.unlock_bt).performClick();
        assertEquals(View.GONE, cover.getVisibility());
        assertFalse(main.passcodeLocked);
        controller.destroy();
    }
}
