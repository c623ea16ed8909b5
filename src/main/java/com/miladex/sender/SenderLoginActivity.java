/*
 * Runs the sender's sign-in screen. initViews reads remembered values from Session and wires the
 * help, contact, Google and up-button handlers, and initLoginViews then copies the saved user and
 * password into the form, so initViews must run first. A tap on either login view stores the
 * cleaned nickname through saveCredentials, then either validates the form in attemptLogin or
 * opens the web login. attemptLogin and loginWith both end in completeLogin, which writes the user
 * and password into Session, asks the application to log in, starts the main screen and finishes
 * this activity. On first run the terms of service text is read off the main thread and shown in a
 * dialog.
 */
package com.miladex.sender;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.base.VApplication;
import com.miladex.base.BaseActivity;
import com.miladex.base.ContactHelper;
import com.miladex.base.Region;
import com.miladex.base.Session;
import com.miladex.base.VieApplication;
import com.miladex.login.LoginDialogs;
import com.miladex.login.LoginSession;
import com.miladex.login.WebLoginLauncher;
import com.miladex.main.view.ActionbarMain;
import com.miladex.util.BackgroundTask;
import com.miladex.util.IntentHelper;
import com.miladex.util.ViewUtils;

public class SenderLoginActivity extends BaseActivity {

    /**
     * Built in initViews from the saved secret; it supplies the nickname hint and, after
     * saveCredentials, the token written back to Session as the secret.
     */
    protected LoginSession loginSession;

    protected WebView webView;

    // UI references.
    protected EditText nicknameField;
    protected EditText emailField;
    protected EditText passwordField;
    protected View loginButton;
    protected View gmailLoginView;
    protected View helpView;
    protected TextView contactUsView;
    protected View unusedView;

    protected ViewGroup signupContainer;
    protected ActionbarMain actionBar;

    /**
     * Set by attemptLogin from the form or by loginWith from its arguments, and read by
     * completeLogin, which may replace email with a value derived from it.
     */
    protected String email, password;

    /**
     * Filled from Session in initViews and copied into the email and password fields by
     * initLoginViews.
     */
    protected String savedUser = "";
    protected String savedPassword = "";
    protected String savedSecret = "";

    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Read by initViews when it calls setContentView, so a subclass can assign a different layout
     * before that call.
     */
    protected int layoutId = R.layout.activity_login_sender;

    protected boolean webShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off window animations so the screen appears without a transition.
        getWindow().setWindowAnimations(0);

        // Passes false, the same value SenderMainActivity passes to setScreenLock while its
        // passcode cover is shown.
        ViewUtils.setScreenLock(this, false);

        // Order matters: initLoginViews puts savedUser and savedPassword into the form, and only
        // initViews loads them.
        initViews();
        initLoginViews();
    }

    @Override
    protected void initViews() {
        setContentView(layoutId);

        // Set up the nickname
        nicknameField = (EditText) findViewById(R.id.nickname);

        // Uses the remembered user when remember is on, otherwise the current Session user;
        // outside China an empty result falls back to the region's default user.
        savedUser = Session.isRemembered() ? Session.getRememberedUser()
                : Session.getUser();
        if (TextUtils.isEmpty(savedUser) && !Region.isChina()) {
            savedUser = Region.getDefaultUser();
        }
        savedPassword = Session.getPassword();
        savedSecret = Session.getSecret();

        // The saved secret seeds the login session, whose default nickname becomes the nickname
        // field's hint.
        loginSession = new LoginSession(savedSecret);
        ViewUtils.setHint(nicknameField, loginSession.getDefaultNickname());

        helpView = findViewById(R.id.help);
        helpView.setOnClickListener(helpClickListener);

        contactUsView = (TextView) findViewById(R.id.contact_us);
        contactUsView.setOnClickListener(contactClickListener);

        boolean firstRun = Session.isFirstRun();

        // Custom builds show neither dialog. On first run only the terms are shown, even if the
        // failure extra is set.
        if (!Region.isCustomBuild()) {
            if (firstRun) {
                // show terms of service
                loadTermsOfService();
            } else {
                // A caller can set this boolean extra to report a failed login; without the extra
                // it is false and no dialog appears.
                boolean loginFailure = getIntent().getBooleanExtra("com.miladex.EXTRA_FAILURE", false);
                if (loginFailure) {
                    LoginDialogs.showLoginFailed(this);
                }
            }
        }

        gmailLoginView = findViewById(R.id.login_gmail_web);
        // Google web login is hidden in China and on tablets; elsewhere it shares
        // loginClickListener with the login button, which tells the two apart by view identity.
        if (Region.isChina() || Region.isTablet()) {
            ViewUtils.setVisible(gmailLoginView, false);
        } else {
            gmailLoginView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_google_selectable));
            gmailLoginView.setOnClickListener(loginClickListener);
        }

        signupContainer = (ViewGroup) findViewById(R.id.signup_container);
        actionBar = (ActionbarMain) findViewById(R.id.action_bar);

        // The up button only closes the signup container when it is showing; unlike the back key,
        // it never finishes the activity.
        actionBar.setUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close signup view
                if (signupContainer.getVisibility() == View.VISIBLE) {
                    ViewUtils.setVisible(signupContainer, false);
                }
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        webShown = false;
    }

    protected void initLoginViews() {
        // Set up the email.
        emailField = (EditText) findViewById(R.id.email);
        emailField.setText(savedUser);

        // Set up the password.
        passwordField = (EditText) findViewById(R.id.password);
        passwordField.setText(savedPassword);

        passwordField
                .setOnEditorActionListener(editorActionListener);

        loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(loginClickListener);
    }

    /**
     * Cleans the nickname, stores it as the login session's email, writes the cleaned text back
     * into the field and saves the session token as the Session secret. It runs before every
     * click-driven login and in loginWith.
     */
    protected void saveCredentials() {
        String inputNickname = nicknameField.getText().toString();

        inputNickname = LoginSession.cleanInput(inputNickname);
        loginSession.setEmail(inputNickname);
        nicknameField.setText(inputNickname);
        Session.setSecret(loginSession.getToken());
    }

    protected void startGoogleLogin() {
        Analytics.logEvent("BT_LOGIN", 1);

        WebLoginLauncher.launch(this, WebLoginLauncher.baseUrl + WebLoginLauncher.loginPath, "Login");
    }

    /**
     * saveCredentials runs first for either view, and then the clicked view picks form validation
     * or web login.
     */
    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            saveCredentials();

            if (v == loginButton) {
                Analytics.logEvent("BT_LOGIN", 2);
                attemptLogin();
            } else if (v == gmailLoginView) {
                startGoogleLogin();
            }
        }
    };

    /**
     * The keyboard's login action, or IME_NULL as Android reports for an Enter key, submits the
     * form and consumes the event by returning true. This path skips saveCredentials.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int id,
                KeyEvent keyEvent) {
            if (id == R.id.login || id == EditorInfo.IME_NULL) {
                attemptLogin();
                return true;
            }
            return false;
        }
    };

    private View.OnClickListener helpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the user manual in an outside viewer and picks the China page when
            // Region.isChina() is true.
            String url = Region.isChina() ?
                "http://app-vendor.example/cn/manual.html" :
                "http://app-vendor.example/manual.html";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    };

    private View.OnClickListener contactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ContactHelper.contactUs(SenderLoginActivity.this);
        }
    };

    /**
     * The full terms string is read in runInBackground into the task's own field, and onComplete
     * passes that field to the terms dialog.
     */
    private void loadTermsOfService() {
        BackgroundTask.execute(new BackgroundTask.Task() {

            String termsText;

            @Override
            public void runInBackground() {
                termsText = VApplication.getStringRes(R.string.term_of_service_full);
            }

            @Override
            public void onComplete() {
                LoginDialogs.showTermsOfService(SenderLoginActivity.this, termsText);
            }

        });
    }

    /**
     * Attempts to sign in with the account specified by the login form.
     * If a field is missing, the error is presented and no actual login
     * attempt is made.
     */
    public boolean attemptLogin() {

        // Reset errors.
        emailField.setError(null);
        passwordField.setError(null);

        // Store values at the time of the login attempt.
        email = emailField.getText().toString();
        password = passwordField.getText().toString();

        // The password is checked before the email, so when both are empty focusView ends on the
        // email field. Example: empty email and a filled password give one error, focus on email,
        // a false result and no login.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid password.
        if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(R.string.error_field_required));
            focusView = passwordField;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            emailField.setError(getString(R.string.error_field_required));
            focusView = emailField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            completeLogin();
        }

        // True only when both fields were non-empty, in which case completeLogin has already run.
        return !cancel;
    }

    /**
     * Logs in with the given values and skips attemptLogin's empty-field checks, though
     * saveCredentials still stores the nickname first.
     */
    public void loginWith(String email, String password) {
        saveCredentials();
        this.email = email;
        this.password = password;
        completeLogin();
    }

    protected void completeLogin() {
        // Text containing '@' is split by VieApplication into a user and a password, and that
        // password is saved to Session and kept in email. Any other text becomes the user name,
        // its password is derived from it, and remember is switched off. Example: 'ab' has no '@',
        // so the Session user becomes 'ab'.
        if (email.contains("@")) {
            Session.setUser(VieApplication.userFromEmail(email));
            email = VieApplication.passwordFromEmail(email);
            Session.setPassword(email);
        } else {
            String encrypted = VieApplication.passwordFromUser(email);
            Session.setUser(email);
            Session.setPassword(encrypted);
            Session.setRemember(false);
        }
        // In both branches the typed password goes to Session as the secret key.
        Session.setSecretKey(password);
        Analytics.onLogin();

        ((VieApplication) VApplication.getInstance()).login("NewLogin");

        // The main screen starts only after Session holds the new values; finish then takes the
        // login screen off the back stack.
        IntentHelper.startMain((Context) this);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while finishing. Otherwise an open signup container closes first, and
        // a second press leaves.
        if (isFinishing()) {
            return;
        }
        if (signupContainer.getVisibility() == View.VISIBLE) {
            ViewUtils.setVisible(signupContainer, false);
        } else {
            finish();
        }
    }

}
