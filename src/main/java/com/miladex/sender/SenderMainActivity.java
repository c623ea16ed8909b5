/*
 * Runs the sender variant of the main screen: it loads its own layout, binds the passcode cover
 * and subscribes to the event bus for the cover's passcode event. On each start a signed-out user
 * is sent to login, and an expired passcode shows the cover and blocks the options menu. When the
 * passcode event arrives, the menu and screen lock are restored.
 */
package com.miladex.sender;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;

import butterknife.ButterKnife;
import butterknife.BindView;

import cn.trackview.findphone.R;

import com.miladex.base.Session;
import com.miladex.event.EventBus;
import com.miladex.main.MainActivity;
import com.miladex.main.view.PasscodeProtectionView;
import com.miladex.util.IntentHelper;
import com.miladex.util.Logger;
import com.miladex.util.ViewUtils;

public class SenderMainActivity extends MainActivity {
    
    @BindView(R.id.passcode_cover)
    protected PasscodeProtectionView _passcodeCover;

    /**
     * True while lockApp has the cover up; onPrepareOptionsMenu returns false then, so no menu is
     * shown.
     */
    protected boolean passcodeLocked;

    /**
     * Handles the cover's PasscodeEvent on the main thread: it clears the lock flag, passes true
     * to setScreenLock and rebuilds the menu.
     */
    private EventBus.Subscriber passcodeEventListener = new EventBus.Subscriber() {
        public void onEventMainThread(PasscodeProtectionView.PasscodeEvent e) {
            passcodeLocked = false;
            ViewUtils.setScreenLock(SenderMainActivity.this, true);
            invalidateOptionsMenu();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // overwrite content view res
        setContentView(R.layout.activity_main_sender);
        // Binds from the decor view, so it must follow setContentView. The registration below is
        // undone in onDestroy.
        SenderMainActivity$$ViewInjector.inject(this, getWindow().getDecorView());

        EventBus.register(passcodeEventListener);
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(passcodeEventListener);
        super.onDestroy();
    }

    /**
     * The sender signs in through Session, as onStart checks.
     */
    @Override
    protected boolean isSignedIn() {
        return Session.isSignedIn();
    }

    @Override
    protected void onStart() {
        if (!Session.isSignedIn()) {
            IntentHelper.startLogin((Context) this);
            finish();
        }
        // The cover is told to use the login password before checkPasscode decides whether to show
        // it.
        _passcodeCover.setUseLoginPwd(true);
        checkPasscode();
        super.onStart();
    }

    @Override
    protected void setupMenu(Menu menu) {
        // Hides share and contact after the base menu is built, so both items must exist in that
        // menu.
        super.setupMenu(menu);

        // invisible menu items
        menu.findItem(R.id.menu_share).setVisible(false);
        menu.findItem(R.id.menu_contact).setVisible(false);
    }

    protected void checkPasscode() {
        // An expired passcode locks the screen and shows the cover; otherwise the cover is hidden.
        boolean isLastPasswordExpired = Session.isPasscodeExpired();
        if (isLastPasswordExpired) {
            Logger.d("Activity.checkPasscode isLastPwdExpired %b", isLastPasswordExpired);
            ViewUtils.setScreenLock(this, false);
            lockApp();
        } else {
            _passcodeCover.hide();
        }
    }

    protected void lockApp() {
        passcodeLocked = true;
        invalidateOptionsMenu();
        _passcodeCover.show();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (passcodeLocked) {
            return false;
        } else {
            return super.onPrepareOptionsMenu(menu);
        }
    }
}
