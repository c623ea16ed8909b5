/*
 * A username-or-email login screen that also offers QR-code login in a popup, plus signup and
 * password-reset pages in an embedded WebView. A login starts from the button, the keyboard
 * action, an AutoLoginEvent or a page's JavaScript call, and ends in doLogin, which stores the
 * server host and credentials in AppPrefs, restarts the tracking service and starts the login. The
 * result comes back as a StringCell bus event to eventListener, which opens the main screen or
 * clears the password and shows an error dialog. autoLoginPending links an auto-login request to
 * its result so that a sticky result event can be posted. A global layout listener tracks the soft
 * keyboard and slides the form up when the keyboard would cover the login button.
 */
package com.miladex.login;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;
import com.miladex.event.BooleanFlag;
import com.miladex.event.EventBusHelper;
import com.miladex.event.StringCell;
import com.miladex.login.qrMsg.ConnectionMsg;
import com.miladex.main.settings.CheckedTextRow;
import com.miladex.ui.AsteriskTransformationMethod;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.Navigator;
import com.miladex.util.ViewUtils;

/**
 * A login screen that offers login via email/password.
 */
public class ChinaLoginActivity extends BaseLoginActivity {

    // UI references.
    @BindView(R.id.email)
    EditText _emailVw;
    @BindView(R.id.password)
    EditText _passwordVw;
    @BindView(R.id.login_button)
    View _loginBt;
    @BindView(R.id.qr_login)
    TextView _qrLoginBt;
    @BindView(R.id.qr_login_divider)
    TextView _qrLoginDivider;
    @BindView(R.id.login_form)
    View _loginForm;
    @BindView(R.id.signup_container)
    ViewGroup _webCtr;
    @BindView(R.id.webview)
    WebView _webview;
    @BindView(R.id.pwd_reset)
    TextView _pwdResetBt;
    @BindView(R.id.cn_server_cb)
    CheckedTextRow _cnServerCb;
    @BindView(R.id.local_server_et)
    EditText _localServerEt;

    @BindView(R.id.login_root)
    LoginLayout _rootView;

    /**
     * Image view inside the QR popup; qrLoginManager fills it, and the QR event handlers replace
     * its drawable.
     */
    ImageView qrCodeView;
    TextView qrSubTitleView;
    PopupWindow qrPopup;
    PopupWindow helpPopup;
    /**
     * Created once in onCreate and reused for every wrong-password result.
     */
    MessageDialog notifyDialog;

    /**
     * Captured from the form at attempt time, or passed in by loginFromWeb; trimEmail and doLogin
     * can rewrite email before it is stored.
     */
    protected String email;
    protected String password;
    /**
     * Set true by loadWebPage and false by init and resetWebState.
     */
    protected boolean webPageShown;

    /**
     * Prefill values computed in init from saved preferences.
     */
    protected String defaultEmail = "";
    protected String defaultPassword = "";

    private QrLoginPresenter qrLoginManager = new QrLoginPresenter();
    /**
     * True only between a login started by AutoLoginEvent and its outcome, so only those attempts
     * post LoginSuccessEvent or WrongPasswordEvent.
     */
    private boolean autoLoginPending = false;
    /**
     * Threshold for deciding that a keyboard is shown; set lazily to the status bar height, and
     * measured keypad heights at or below it count as no keyboard.
     */
    private int keyboardHeight = 0;
    /**
     * Last known keyboard state, so the form moves only when the state changes and not on every
     * layout pass.
     */
    private boolean keyboardShown = false;
    /**
     * Amount by which the last measured keypad height exceeded keyboardHeight;
     * adjustFormForKeyboard subtracts it.
     */
    private int keyboardOffset = 0;

    /**
     * Posted sticky after a successful login that an AutoLoginEvent started.
     */
    public static class LoginSuccessEvent {}
    /**
     * Carries credentials that the event handler writes into the form before running the normal
     * validation and login.
     */
    public static class AutoLoginEvent {
        String email, password;

        public AutoLoginEvent(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    /**
     * Posted sticky when a login that an AutoLoginEvent started is rejected for a wrong password.
     */
    public static class WrongPasswordEvent {}
    public static class ConnectionEvent {
        public ConnectionMsg message;
        public ConnectionEvent(ConnectionMsg message) {
            this.message = message;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login_cn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the handlers can run only while this
        // activity exists.
        EventBusHelper.register(eventListener);

        initQrPopups();
        initHelpPopup();

        // setFlags replaces the paint's whole flag set with the underline flag, rather than adding
        // to it.
        _qrLoginBt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        _contactUs.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        _helpBt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The QR button and its divider are shown only when QrMsgCodec.enabled is set.
        ViewUtils.setVisible(_qrLoginBt, QrMsgCodec.enabled);
        ViewUtils.setVisible(_qrLoginDivider, QrMsgCodec.enabled);

        // Paired with unregister in onDestroy; start and stop follow onStart and onStop.
        qrLoginManager.register();

        notifyDialog = LoginDialogs.createErrorDialog(this);
    }

    /**
     * Builds the full-screen QR popup once and keeps its image and subtitle views in fields for
     * the bus event handlers.
     */
    private void initQrPopups() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = inflater.inflate(R.layout.layout_qrcode_login, null);

        qrCodeView = (ImageView)popupView.findViewById(R.id.qrcode_view);
        qrSubTitleView = (TextView)popupView.findViewById(R.id.qrcode_sub_title);

        // Close button
        View btView = popupView.findViewById(R.id.close_bt);

        btView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("QR_BT_RET");
                dismissQrPopup();
            }
        });

        // Help button
        btView = popupView.findViewById(R.id.qr_help_bt);
        // Opens the help popup on top of the QR popup; the help popup's own return button
        // dismisses it.
        btView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpPopup();
            }
        });

        qrPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        // An empty background plus setFocusable(true) lets the popup take key input such as Back,
        // while setOutsideTouchable(false) stops outside touches from closing it.
        qrPopup.setBackgroundDrawable(new BitmapDrawable());
        qrPopup.setOutsideTouchable(false);
        qrPopup.setFocusable(true);
    }

    private void initHelpPopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = inflater.inflate(R.layout.layout_qrcode_login_help, null);

        // ret button
        View btView = popupView.findViewById(R.id.ret_bt);

        btView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpPopup.dismiss();
            }
        });

        helpPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        helpPopup.setBackgroundDrawable(new BitmapDrawable());
        helpPopup.setOutsideTouchable(false);
        helpPopup.setFocusable(true);
        // Same setup as the QR popup, plus an enter and exit animation.
        helpPopup.setAnimationStyle(R.style.qrcode_anim);
    }

    private void dismissQrPopup() {
        // Safe to call when the popup is not showing; every StringCell event calls it.
        if (qrPopup != null && qrPopup.isShowing()) qrPopup.dismiss();
    }

    @Override
    protected void init() {
        // The email field is prefilled with the last email in email mode, otherwise with the last
        // username; the password is prefilled only on a DtvChina device, from the value doLogin
        // saved there.
        defaultEmail = AppPrefs.isUseEmail() ? AppPrefs.getLastEmail() : AppPrefs.getLastUsername();
        defaultPassword = DeviceConfig.isDtvChina() ? AppPrefs.getTmpPassword() : "";

        _toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides a visible web page; unlike Back, the toolbar button never finishes
                // the activity.
                if(_webCtr.getVisibility() == View.VISIBLE) {
                    ViewUtils.setVisible(_webCtr, false);
                }
            }

        });

        webPageShown = false;

        // Set up the login form.
        _loginForm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The window switches to adjust-resize on the first touch of the form; returning
                // false lets the touch reach the fields.
                DeviceConfig.setAdjustResize(ChinaLoginActivity.this);
                return false;
            }
        });

        // Moves the form up by shrinking its top padding, for example a top padding of 100 px with
        // an offset of 40 px leaves 60 px.
        int offset = (int)getResources().getDimension(R.dimen.login_input_area_top_offset);
        _loginForm.setPadding(_loginForm.getPaddingLeft(), _loginForm.getPaddingTop() - offset,
                _loginForm.getPaddingRight(), _loginForm.getPaddingBottom());

        // The listener is removed again in onDestroy.
        _loginForm.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Pre-fill the form
        _emailVw.setText(defaultEmail);
        // Both fields share one watcher so the button colours follow every edit.
        _emailVw.addTextChangedListener(textWatcher);
        _passwordVw.setText(defaultPassword);
        _passwordVw.addTextChangedListener(textWatcher);
        _passwordVw.setOnEditorActionListener(editorActionListener);
        _passwordVw.setVisibility(View.VISIBLE);
        _passwordVw.setTransformationMethod(new AsteriskTransformationMethod());

        // Focus goes to the email field when nothing was prefilled there, otherwise to the
        // password field.
        if (org.apache.commons.lang3.StringUtils.isEmpty(defaultEmail)) {
            _emailVw.requestFocus();
        }
        else {
            _passwordVw.requestFocus();
        }

        // Sets the initial colours for the prefilled text.
        updateButtonStates();
    }

    /**
     * Highlights signup when both fields are empty and login as soon as either has text, for
     * example email "a" with an empty password gives a blue login button and a gray signup button.
     */
    private void updateButtonStates() {
        if (TextUtils.isEmpty(_emailVw.getText()) && TextUtils.isEmpty(_passwordVw.getText())) {
            _loginBt.setBackgroundResource(R.drawable.bg_btn_login_gray);
            _signupBt.setBackgroundResource(R.drawable.bg_btn_login_blue);
        }
        else {
            _loginBt.setBackgroundResource(R.drawable.bg_btn_login_blue);
            _signupBt.setBackgroundResource(R.drawable.bg_btn_login_gray);
        }
    }

    /**
     * Skips form validation, trimEmail and the form fields, so the page's values go straight to
     * doLogin; WebAppInterface calls it on the UI thread.
     */
    public void loginFromWeb(String username, String pwd) {
        this.email = username;
        this.password = pwd;
        doLogin();
    }

    @OnClick(R.id.pwd_reset)
    public void onPwdResetClick(View v) {
        showPasswordReset();
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (invalid username, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    public boolean attemptLogin() {
        // Reset errors.
        ViewUtils.setErrorText(_emailVw, (String)null);
        ViewUtils.setErrorText(_passwordVw, (String)null);

        // Store values at the time of the login attempt.
        email = _emailVw.getText().toString();
        // Runs before validation, so an email made only of whitespace becomes empty and fails the
        // required check.
        trimEmail();
        password = _passwordVw.getText().toString();

        // save nickname
        saveNickname();

        // Each failing check overwrites focusView, so the last failing field gets the focus.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(password)) {
            ViewUtils.setErrorText(_passwordVw, getString(R.string.error_field_required));
            focusView = _passwordVw;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            // This check runs after the password check, so when both fields are empty the email
            // field gets the focus.
            ViewUtils.setErrorText(_emailVw, getString(R.string.error_field_required));
            focusView = _emailVw;
            cancel = true;
        }
        else if (DeviceConfig.isChinaBuild() && email.contains("@")) {
            // China builds accept only usernames; any input with "@" is rejected here.
            ViewUtils.setErrorText(_emailVw, getString(R.string.error_only_username));
            focusView = _emailVw;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the
            // form field with an error.
            focusView.requestFocus();
            // No login runs on this path, so any loading message is hidden.
            hideLoadingDialog();
        } else {
            doLogin();
        }

        // True exactly when doLogin was started.
        return !cancel;
    }

    /**
     * Removes every whitespace character, including inner ones, for example " a b " becomes "ab";
     * the field is rewritten only when something changed.
     */
    void trimEmail() {
        String trimmed = email.trim().replaceAll("\\s","");
        if (!email.equals(trimmed)) {
            email = trimmed;
            _emailVw.setText(email);
        }
    }

    protected void doLogin() {
        // The host is read only while the local-server field is visible, and it is written to the
        // static field and preferences only when it differs from the current value.
        if (_localServerEt.getVisibility() == View.VISIBLE) {
            String host = _localServerEt.getText().toString().trim();
            if (!VieApplication.localServer.equals(host)) {
                VieApplication.localServer = host;
                AppPrefs.savePrefString("PREF_VB_LOCAL_SERVER", host);
            }
        }

        // Runs on every login, whether or not the host changed.
        VieApplication.applyServerConfig();

        // The success and wrong-password handlers in eventListener hide this message again.
        showLoadingMessage(R.string.china_login_loading);

        // Map the email to username and real email
        if (email.contains("@")) {
            // Input containing "@" is treated as an email: the username is derived from it and the
            // normalized email replaces the typed one; this branch does not change the use-email
            // flag.
            AppPrefs.setLastUsername(VieApplication.emailToUsername(email));
            email = VieApplication.normalizeEmail(email);
            AppPrefs.setLastEmail(email);
        }
        else {
            // Input without "@" is a username: its mapped email is stored and the use-email flag
            // is cleared, so init will prefill the username next time.
            String realEmail = VieApplication.usernameToEmail(email);
            AppPrefs.setLastUsername(email);
            AppPrefs.setLastEmail(realEmail);
            AppPrefs.setUseEmail(false);
        }

        // Remember last password
        AppPrefs.setLastPassword(password);
        // Kept separately so init can prefill the password on DtvChina devices; a wrong password
        // clears the last password but not this one.
        if (DeviceConfig.isDtvChina()) {
            AppPrefs.setTmpPassword(password);
        }

        // Restart the service to log in
        Navigator.restartTrackViewService(VApplication.getInstance());

        // Track login
        Analytics.trackLogin();
        ((VieApplication) VApplication.getInstance()).startLogin("NewLogin");
    }

    @OnClick(R.id.login_button)
    public void onLoginClick(View v) {
        // The auto-login handler sends the same event and code.
        Analytics.trackEventWithCodeOnly("BT_LOGIN", 2);
        // The keyboard is hidden only when validation passed and a login started.
        if (attemptLogin())
            DeviceConfig.hideKeyboard(_passwordVw);
    }

    @OnClick(R.id.qr_login)
    public void onQrLoginClick(View v) {
        Analytics.trackEvent("QR_BT_SHOW");

        // save nickname
        saveNickname();

        showQrPopup();
    }

    @Override
    protected void onSignupClicked() {
        // save nickname
        saveNickname();

        showSignup();
    }

    /**
     * The URL is formatted with the current web server; the web container covers the form until
     * Back or the toolbar button hides it.
     */
    private void showSignup() {
        loadWebPage(getString(R.string.signup_url, VieApplication.getWebServer()));
        getSupportActionBar().setTitle(getString(R.string.signup_title));

        ViewUtils.setVisible(_webCtr, true);
    }

    private void showPasswordReset() {
        loadWebPage(getString(R.string.pwd_reset_url, VieApplication.getWebServer()));
        String title = getString(R.string.forget_password);

        // Drop a trailing question mark from the title
        if (title.endsWith("?")) title = title.substring(0, title.length() - 1);
        getSupportActionBar().setTitle(title);

        ViewUtils.setVisible(_webCtr, true);
    }

    /**
     * The handlers are chosen by event type; the QR handlers update the popup views built in
     * initQrPopups.
     */
    EventBusHelper.Subscriber eventListener = new EventBusHelper.Subscriber() {

        public void onEventMainThread(AutoLoginEvent e) {
            _emailVw.setText(e.email);
            _passwordVw.setText(e.password);
            // Set before the login so the outcome is reported back. Both outcomes clear it, and so
            // does a form validation failure.
            autoLoginPending = true;
            // Same steps as onLoginClick, keeping the validation result.
            Analytics.trackEventWithCodeOnly("BT_LOGIN", 2);
            if (attemptLogin()) DeviceConfig.hideKeyboard(_passwordVw);
            else autoLoginPending = false;
        }

        // Any BooleanFlag, whatever its value, clears the old image and asks the presenter for a
        // new code.
        public void onEventMainThread(BooleanFlag f) {
            qrCodeView.setImageDrawable(null);
            qrLoginManager.startQrLogin(qrCodeView);
        }

        // Shows a no-network image and message in place of the code.
        public void onEventMainThread(QrLoginPresenter.QrFailedEvent e) {
            qrCodeView.setImageDrawable(getResources().getDrawable(R.drawable.no_network));
            qrSubTitleView.setText(R.string.qr_no_network);
        }

        // Only the subtitle is reset here; the image is not touched.
        public void onEventMainThread(QrLoginPresenter.QrRefreshEvent e) {
            qrSubTitleView.setText(R.string.qr_login_sub_title);
        }

        public void onEventMainThread(StringCell s) {
            // Every StringCell closes the QR popup, even values other than the two handled below.
            dismissQrPopup();

            if ("LOGIN_SUCCESSFUL".equals(s.value)) {
                if (autoLoginPending) {
                    // A sticky post keeps the event on the bus for a subscriber that registers
                    // later.
                    EventBusHelper.postSticky(new LoginSuccessEvent());
                    autoLoginPending = false;
                }
                // The main screen starts before this activity finishes, so the login screen is not
                // returned to.
                Navigator.startMainActivity(ChinaLoginActivity.this);
                hideLoadingDialog();
                finish();
            }
            else if ("WRONG_PASSWORD".equals(s.value)) {
                hideLoadingDialog();
                // The typed and saved passwords are both cleared so the rejected one is not
                // prefilled or reused.
                _passwordVw.setText("");
                AppPrefs.setLastPassword(null); // Forget the saved password

                if (autoLoginPending) {
                    EventBusHelper.postSticky(new WrongPasswordEvent());
                    autoLoginPending = false;
                }

                // The isShowing check keeps repeated results from stacking dialogs.
                if (!notifyDialog.isShowing()) notifyDialog.showSafely(ChinaLoginActivity.this);
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int id, KeyEvent keyEvent) {
            // The custom login action or IME_NULL, such as Enter on a hardware keyboard, submits
            // the form; unlike the button, the result is ignored and the keyboard stays open.
            if (id == R.id.login || id == EditorInfo.IME_NULL) {
                attemptLogin();
                return true;
            }
            return false;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the text after an edit matters, so the other two callbacks are empty.
            updateButtonStates();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter runs only while the activity is visible, and gets the same image view the
        // QR popup shows.
        qrLoginManager.start(qrCodeView);
    }

    @Override
    protected void onStop() {
        qrLoginManager.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Presenter and bus listener are released before the superclass teardown, so no handler
        // runs on a destroyed activity.
        qrLoginManager.unregister();
        EventBusHelper.unregister(eventListener);

        resetWebState();
        // init adds the listener on every build, so it is removed on every build.
        ViewUtils.removeGlobalLayoutListener(_loginForm, layoutListener);

        super.onDestroy();
    }


    /**
     * Sets up JavaScript, both clients and the "Android" bridge again on each call, then loads the
     * page.
     */
    private void loadWebPage(String url) {
        _webview.getSettings().setJavaScriptEnabled(true);
        _webview.setWebChromeClient(new WebChromeClient());
        _webview.setWebViewClient(new WebViewClient());
        // Page scripts can call WebAppInterface's annotated methods through the name "Android".
        _webview.addJavascriptInterface(new WebAppInterface(this), "Android");
        _webview.loadUrl(url);
        webPageShown = true;
    }

    @Override
    public void onBackPressed() {
        // Ignores Back once the activity is already finishing.
        if (isFinishing()) return;

        // Back first closes a visible web page and finishes only when none is shown.
        if (_webCtr.getVisibility() == View.VISIBLE) {
            ViewUtils.setVisible(_webCtr, false);
        }
        else {
            finish();
        }
    }

    public void resetWebState() {
        webPageShown = false;
    }

    /**
     * Works out the keypad height as screen height minus the visible frame height; for example a
     * 1920 px root with no navigation bar and a frame from 60 to 1100 gives 1920 - 1040 = 880,
     * above a 60 px status bar threshold, so the keyboard counts as shown and keyboardOffset
     * becomes 820.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener(){
        @Override
        public void onGlobalLayout() {
            // The visible frame leaves out the status bar, so with no keyboard the result equals
            // the status bar height; using it as the threshold makes that case count as hidden.
            if (keyboardHeight == 0) {
                keyboardHeight = ViewUtils.getStatusBarHeight(ChinaLoginActivity.this);
            }

            Rect r = new Rect();
            _rootView.getWindowVisibleDisplayFrame(r);

            int screenHeight = _loginForm.getRootView().getHeight();
            // The navigation bar is removed from the screen height so it is not taken for a
            // keyboard.
            if (ViewUtils.hasNavigationBar(ChinaLoginActivity.this)) {
                screenHeight -= ViewUtils.getNavigationBarHeight(ChinaLoginActivity.this);
            }

            // r.bottom is the position above soft keypad or device button.
            int keypadHeight = screenHeight - (r.bottom - r.top);
            // Updated only when a keyboard is detected, so it keeps its last value while the
            // keyboard is hidden.
            if (keypadHeight > keyboardHeight) {
                keyboardOffset = keypadHeight - keyboardHeight;
            }

            // The form moves only when the state changes.
            if (keyboardShown) {
                if (keypadHeight <= keyboardHeight) {
                    keyboardShown = false;
                    restoreFormPosition();
                }
            } else if (keypadHeight > keyboardHeight) {
                keyboardShown = true;
                adjustFormForKeyboard();
            }
        }
    };

    /**
     * Puts the form back in place and clears field errors once the keyboard hides.
     */
    private void restoreFormPosition() {
        _loginForm.animate().translationY(0);
        ViewUtils.setErrorText(_emailVw, (String)null);
        ViewUtils.setErrorText(_passwordVw, (String)null);
    }

    /**
     * Computes the space left under the login button as screen height minus logo area, button
     * bottom, keyboardOffset and status bar; for example 1920 - 500 - 900 - 820 - 60 = -360, so
     * the form moves up by 380 px.
     */
    private void adjustFormForKeyboard() {
        float offset;
        if (DeviceConfig.isChinaBuild()) {
            offset = DeviceConfig.getScreenHeight() - _loginLogoArea.getHeight() - _loginBt.getBottom()
                    - keyboardOffset - ViewUtils.getStatusBarHeight(this);
        }
        else {
            offset = DeviceConfig.getScreenHeight() - _loginLogoArea.getHeight() - _loginBt.getBottom()
                    - keyboardOffset - ViewUtils.getStatusBarHeight(this);
        }

        // A non-negative result means the button is already clear of the keyboard, and the form
        // stays where it is; when it moves, 20 px extra margin is added.
        if (offset < 0) {
            _loginForm.animate().translationY(offset - 20);
        }

        // Field errors are cleared on each keyboard change in both directions.
        ViewUtils.setErrorText(_emailVw, (String)null);
        ViewUtils.setErrorText(_passwordVw, (String)null);
    }

    private void showQrPopup() {
        // Both popups are full-screen, so the gravity and zero offsets just anchor them to the
        // root view's window.
        qrPopup.showAtLocation(_rootView, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
    }

    private void showHelpPopup() {
        helpPopup.showAtLocation(_rootView, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
    }
}
