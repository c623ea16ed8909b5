/*
 * Base activity that sets the subclass layout, tints the status bar, binds views with ButterKnife
 * and lets the toolbar's navigation icon finish the activity. A static counter shared by all
 * instances tracks started activities. Its moves from and to zero report foreground and background
 * to the application, and configuration changes are kept from counting as either. On a real return
 * to the foreground with PIN protection on, a white mask hides the window behind a PIN dialog that
 * counts wrong entries until the app locks.
 */
package com.miladex.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trackview.findphone.R;

import com.statusbar.util.StatusBarColorHelper;
import com.miladex.analytics.Analytics;
import com.miladex.analytics.UmengAnalytics;
import com.miladex.billing.PurchaseManager;
import com.miladex.event.AlarmEvent;
import com.miladex.event.EventBusHelper;
import com.miladex.ui.CustomPwdView;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.CrashReporter;

import java.util.Locale;

public abstract class VFragmentActivity extends AppCompatActivity {

    /**
     * Bound optionally, so it stays null when the layout has no toolbar; initToolbarBase checks
     * for that.
     */
    @BindView(R.id.toolbar)
    protected Toolbar _toolbar;

    @BindView(R.id.toolbar_user)
    protected TextView _toolbarUser;

    /**
     * Counts started activities that have _changeCount set, summed over every instance: onStart
     * adds one, onStop removes one, and zero means none of them is visible.
     */
    protected static int count = 0;
    /**
     * Set while a configuration change (a rotation) recreates the activity: its stop and the new
     * instance's start leave the app in the foreground, and the PIN is not asked again.
     */
    private static boolean recreating = false;
    /**
     * True while this instance's PIN dialog is open, so another onStart does not open a second
     * one.
     */
    private boolean isShow = false;

    protected boolean _isVisible;
    /**
     * When false, this activity is left out of the counter and never triggers the foreground
     * callback or the PIN check.
     */
    protected boolean _changeCount = true;
    protected Handler _fragmentHandler = new Handler(Looper.getMainLooper());
    protected ProgressDialog _progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onSetOrientation();

        if (getLayoutResId() != 0) {
            // If inflation or the tint throws, the error is reported and the activity finishes
            // before binding, so no views get bound.
            try {
                setContentView(getLayoutResId());
                // Masks out the fullscreen bit; the status bar is tinted only for windows that are
                // not fullscreen.
                if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                    StatusBarColorHelper.setColor(this, getResources().getColor(R.color.toolbar_bg), 0);
                }
            } catch (Exception e) {
                CrashReporter.logError(e);
                finish();
                return;
            }
        }

        ButterKnife.bind(this);

        initToolbarBase();
    }

    void initToolbarBase() {
        if (_toolbar != null) {
            setSupportActionBar(_toolbar);
        }

        // The back action is wired only when the toolbar layout already has a navigation icon.
        if (_toolbar != null && _toolbar.getNavigationIcon() != null) {
            _toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected void onSetLocale() {
        if (DeviceConfig.isChinaBuild()) {
            Resources resources = getResources();
            Locale locale = new Locale("zh");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    protected abstract int getLayoutResId();

    protected void onSetOrientation() {
        DeviceConfig.lockLandscapeIfTv(this);
    }

    protected void showOverLockScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Analytics.startSession(this);
        Analytics.init();

        _isVisible = true;

        // Example: A starts with count 0, so onForeground runs and count becomes 1. A opens B: B's
        // start makes it 2 and A's stop brings it back to 1. Rotating B: its stop gives 0 with
        // recreating true, so no onBackground. The new B sees 0 but recreating, skips onForeground
        // and the PIN, clears the flag and counts 1.
        if (_changeCount) {
            if (count == 0 && !recreating) {
                VApplication.getInstance().onForeground();

                if (AppPrefs.hasPasswordProtection() && !isShow){
                    // The PIN is asked only when the purchased feature is present and the app is
                    // not already locked.
                    if (PurchaseManager.getInstance().hasFeature("c_pinp") && !AppPrefs.isAppLocked()){
                        showPwdDialog();
                    }
                }
            }
            recreating = false;
            count++;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        Analytics.endSession(this);

        _isVisible = false;

        if (_changeCount) {
            count--;
            // Read before the zero test, so a rotation's stop does not report the background.
            recreating = isChangingConfigurations();

            if (count == 0 && !recreating) {
                VApplication.getInstance().onBackground();
            }
        }
    }

    public static boolean isAppForeground() {
        return count > 0;
    }

    public boolean isVisible() {
        return _isVisible;
    }

    @Override
    protected void onResume() {
        super.onResume();

        UmengAnalytics.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        UmengAnalytics.onActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        super.onDestroy();
    }

    /**
     * Empty hook for subclasses; VPagerActivity overrides it to attach its adapter.
     */
    protected void init() {
    }

    public void showLoadingDialog() {
        showLoadingMessage(R.string.loading);
    }

    private void prepareLoadingDialog() {
        if (_progressDialog == null) {
            _progressDialog = new ProgressDialog(this, R.style.MyProcessDialog);
        }
    }

    public void showLoadingMessage() {
        prepareLoadingDialog();
        _progressDialog.setMessage("");
        _progressDialog.show();
    }

    public void showLoadingMessage(int stringId) {
        prepareLoadingDialog();
        _progressDialog.setMessage(VApplication.getStringRes(stringId));
        _progressDialog.show();
    }

    public void hideLoadingDialog() {
        if (_progressDialog != null && _progressDialog.isShowing()) {
            _progressDialog.dismiss();
        }
    }

    /**
     * Wrong PIN entries since the last correct one or the last lock; it is kept across dialog
     * openings.
     */
    int errorCount = 0;
    MessageDialog pwdDialog;
    private void showPwdDialog(){
        // The mask goes up first so the activity's content stays hidden behind the dialog.
        addMaskView();

        // The dialog is built once and its window widened to full width; getAttributes returns
        // WindowManager.LayoutParams, so the cast back holds.
        if (pwdDialog == null){
            pwdDialog = new MessageDialog(this, R.style.dialog_vbrook);
            ViewGroup.LayoutParams layout = pwdDialog.getWindow().getAttributes();
            layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
            pwdDialog.getWindow().setAttributes((WindowManager.LayoutParams) layout);

        }
        isShow = true;
        // The content is inflated anew on every show, so no earlier error hint remains.
        final View layout = View.inflate(this, R.layout.view_password_input, null);
        final CustomPwdView passwordView = (CustomPwdView) layout.findViewById(R.id.password);
        final TextView errHintView = (TextView) layout.findViewById(R.id.err_hint);
        pwdDialog.setContentWithPadding(layout, 0);
        pwdDialog.setTitle(R.string.enter_pin_code);
        final Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.anim_shake);
        passwordView.setPasswordListener(new CustomPwdView.PasswordListener() {
             @Override
             public void onInputChanged(String s) {
                 super.onInputChanged(s);
             }

             @Override
             public void onInputComplete() {
                 // Compares the whole entry with the stored PIN once input is complete.
                 if (!passwordView.getText().equals(AppPrefs.getPasswordProtection())){
                     passwordView.clearPassword();
                     errHintView.setText(R.string.invalid_pin_code);
                     layout.startAnimation(shakeAnim);
                     errorCount++;
                     // The fifth wrong entry posts one sticky AlarmEvent. The fifteenth posts
                     // another, marks the app locked, resets the count and swaps the PIN dialog
                     // for the locked-app dialog, leaving the mask in place.
                     if (errorCount == 5) {
                         EventBusHelper.postSticky(new AlarmEvent(16));
                     }

                     if (errorCount == 15){
                        EventBusHelper.postSticky(new AlarmEvent(17));
                         AppPrefs.setAppLocked(true);
                         errorCount = 0;
                         pwdDialog.dismiss();
                         showUnInstallDialog();
                     }
                 } else {
                     // A correct PIN restores resize input mode, removes the mask, closes the
                     // dialog and clears the open flag and error count.
                     DeviceConfig.setAdjustResize(VFragmentActivity.this);
                     getRootViewGroup().removeView(getMaskView());
                     pwdDialog.dismiss();
                     isShow = false;
                     errorCount = 0;
                 }
             }

             @Override
             public void onInputCancelled() {
             }
         });

        // Pan mode holds while the dialog is shown; the correct-PIN path switches back to resize.
        DeviceConfig.setAdjustPan(pwdDialog);
        pwdDialog.show();
    }

    MessageDialog uninstallDialog;
    View maskView;
    ViewGroup viewGroup;

    private View getMaskView(){
        // One full-size white view, created lazily and shared by the PIN and locked-app dialogs.
        if (maskView == null){
            maskView = new View(this);
            maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            maskView.setBackgroundColor(Color.WHITE);
        }
        return maskView;
    }

    private ViewGroup getRootViewGroup(){
        if (viewGroup == null){
            viewGroup = (ViewGroup) getWindow().getDecorView().getRootView();
        }
        return viewGroup;
    }

    protected void showUnInstallDialog(){
        // Built once with its message; later calls only show it again over the mask.
        if (uninstallDialog == null){
            uninstallDialog = new MessageDialog(this, R.style.dialog_vbrook);
            uninstallDialog.setMessage(R.string.local_app_locked);
        }
        addMaskView();
        uninstallDialog.show();
    }

    private void addMaskView(){
        final ViewGroup viewGroup = getRootViewGroup();
        final View maskView = getMaskView();
        // The parent check keeps the mask from being added twice, which addView rejects for a view
        // that already has a parent.
        if (maskView.getParent() != viewGroup){
            viewGroup.addView(maskView);
        }
    }

    public void hideInputMethod() {
        // Runs 50 ms later on the main looper and uses the decor view's window token, so it hides
        // the keyboard for the whole window.
        _fragmentHandler.postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                InputMethodManager ipnm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
                if ( ipnm != null )
                {
                    ipnm.hideSoftInputFromWindow( getWindow().getDecorView().getWindowToken(), 0 );
                }
            }
        }, 50);
    }

}
