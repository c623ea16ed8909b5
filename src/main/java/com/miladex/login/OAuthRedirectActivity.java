package com.miladex.login;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.base.VFragmentActivity;
import com.miladex.event.EventBusHelper;
import com.miladex.event.StringCell;
import com.miladex.util.Navigator;

/**
 * Where Google's sign-in page sends the browser back to the app (OAuthLogin.oauthRedirectUri, e.g.
 * "cn.trackview.findphone://oauth2redirect?code=..."). It exchanges the code for the tokens, and
 * stays with a loading message until the login with them is answered: a login opens the main
 * screen; a refused code or login goes back to the login screen with the error (OAuthLogin.abortLogin).
 */
public class OAuthRedirectActivity extends VFragmentActivity {

    private EventBusHelper.Subscriber loginListener = new EventBusHelper.Subscriber() {
        public void onEventMainThread(StringCell s) {
            if ("LOGIN_SUCCESSFUL".equals(s.value)) {
                hideLoadingDialog();
                Navigator.startMainActivity(OAuthRedirectActivity.this);
                finish();
            } else if ("WRONG_PASSWORD".equals(s.value)) {
                hideLoadingDialog();
                OAuthLogin.abortLogin(OAuthRedirectActivity.this);
            }
        }
    };

    /**
     * No layout of its own: only the loading message shows.
     */
    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(loginListener);

        Uri redirect = getIntent().getData();
        String code = redirect == null ? null : redirect.getQueryParameter("code");
        if (TextUtils.isEmpty(code)) {
            // Consent refused or cancelled: the page returns "error" instead of a code.
            Analytics.trackEventWithParam("ERR_LOGIN", "NO_CODE:" + (redirect == null ? "" : redirect.getQueryParameter("error")));
            OAuthLogin.abortLogin(this);
            return;
        }

        showLoadingMessage(R.string.loading);
        OAuthLogin.exchangeAuthCode(this, code);
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(loginListener);
        super.onDestroy();
    }
}
