/*
 * A login screen that opens a web OAuth login in a Chrome tab and handles signup through the
 * system's add-account screen for Google accounts. init sets the signup label without its
 * underline markup and, when no first-login time is saved, shows an agreement text with links to
 * the terms of service and privacy pages.
 */
package com.miladex.login;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.base.AppPrefs;
import com.miladex.base.VApplication;
import com.miladex.util.ViewUtils;

import java.util.Locale;

public class LoginActivity extends BaseLoginActivity {

    @BindView(R.id.login_gmail_web)
    View _loginWebBt;

    @BindView(R.id.agreement_tv)
    TextView _agreementTv;

    /**
     * Limits the system add-account screen to these account types.
     */
    public static final String[] accountTypes = new String[] {
            "com.google"
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        // Strip the <u> tags from the "Sign up" label
        String signup = this.getResources().getString(R.string.signup);
        // Assumes a label starting with "<u>" also ends with the four characters "</u>", for
        // example "<u>Sign up</u>" becomes "Sign up".
        if (signup.startsWith("<u>")) {
            signup = signup.substring(3, signup.length() - 4);
            _signupBt.setText(signup);
        }
        else {
            _signupBt.setText(signup);
        }

        showAgreement();
    }

    void showAgreement() {
        long firstLoginTime = AppPrefs.getFirstLoginTime();
        // A stored first-login time of 0 means no login happened yet, and only then is the
        // agreement shown.
        if (firstLoginTime == 0) {
            String baseUrl = VApplication.getStringRes(R.string.trackview_url_en);
            String tosUrl = baseUrl + VApplication.getStringRes(R.string.tos_url);
            String privacyUrl = baseUrl + VApplication.getStringRes(R.string.privacy_url);
            // Locale.US keeps the format from localizing its arguments; the two links are put into
            // the localized agreement string.
            String tos = String.format(Locale.US, "<a href='%s'>%s</a>", tosUrl, VApplication.getStringRes(R.string.term_of_service));
            String privacy = String.format(Locale.US, "<a href='%s'>%s</a>", privacyUrl, VApplication.getStringRes(R.string.privacy));
            String agreement = VApplication.getFormattedString(R.string.agreement, tos, privacy);

            // Link movement makes the anchors in the HTML open on tap.
            ViewUtils.enableLinkMovement(_agreementTv);
            _agreementTv.setText(Html.fromHtml(agreement));
            ViewUtils.setVisible(_agreementTv, true);
        }
    }

    @OnClick(R.id.login_gmail_web)
    protected void onWebLoginClicked() {
        // Code 1 marks this web login; the China screen sends code 2 for its form login.
        Analytics.trackEventWithCodeOnly("BT_LOGIN", 1);
        saveNickname();
        // The redirect URI is appended right after the OAuth link to form the opened address.
        OAuthLogin.openChromeTab(this, OAuthLogin.oauthLink + OAuthLogin.oauthRedirectUri, "Login");
    }

    @Override
    protected void onSignupClicked() {
        Intent iSettings= new Intent(Settings.ACTION_ADD_ACCOUNT);
        iSettings.putExtra(Settings.EXTRA_ACCOUNT_TYPES,accountTypes);
        startActivity(iSettings);
    }
}
