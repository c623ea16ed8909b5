package com.miladex.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.base.FeedbackMailer;
import com.miladex.base.VApplication;
import com.miladex.base.VFragmentActivity;
import com.miladex.event.EventBusHelper;
import com.miladex.event.StringCell;
import com.miladex.util.Navigator;

/**
 * The parts both login screens share: the device nickname field, the sign-up button, the help and
 * contact links and the logo area. The subclass's init runs once the views are bound. A login that
 * completes closes the screen, so the main screen opened for it is not left above a login screen.
 */
public abstract class BaseLoginActivity extends VFragmentActivity {

    @BindView(R.id.nickname)
    EditText _nicknameEt;

    @BindView(R.id.signup_bt)
    TextView _signupBt;

    @BindView(R.id.contact_us)
    TextView _contactUs;

    @BindView(R.id.help)
    TextView _helpBt;

    @BindView(R.id.logo)
    View _loginLogoArea;

    /**
     * Every StringCell of a successful login closes this screen; the screen that started the login
     * opens the main screen.
     */
    private EventBusHelper.Subscriber loginListener = new EventBusHelper.Subscriber() {
        public void onEventMainThread(StringCell s) {
            if ("LOGIN_SUCCESSFUL".equals(s.value)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base returns without binding when the layout cannot be set; the screen is finishing then.
        if (_signupBt == null) return;

        _nicknameEt.setText(AppPrefs.getLastNickname());
        _nicknameEt.setHint(new LoginSession(AppPrefs.getLastNickname()).getDefaultNickname());

        EventBusHelper.register(loginListener);
        init();
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(loginListener);
        super.onDestroy();
    }

    /**
     * Keeps the nickname typed (cleaned as LoginSession does) as this device's name; an empty field
     * keeps the device name it had, or the default one on the first login.
     */
    void saveNickname() {
        String nickname = LoginSession.cleanInput(_nicknameEt.getText().toString());
        if (TextUtils.isEmpty(nickname)) {
            nickname = new LoginSession(AppPrefs.getLastNickname()).getDefaultNickname();
        }
        AppPrefs.savePrefString("PREF_LAST_NICKNAME", nickname);
    }

    /**
     * The sign-up button (bound to R.id.signup_bt): each screen signs up its own way.
     */
    protected abstract void onSignupClicked();

    @OnClick(R.id.help)
    protected void onHelpClicked() {
        Navigator.openUrl(this, VApplication.getStringRes(DeviceConfig.isChinaBuild()
                ? R.string.china_trackview_mannual_url : R.string.trackview_mannual_url));
    }

    @OnClick(R.id.contact_us)
    protected void onContactClicked() {
        FeedbackMailer.openContactUs(this);
    }
}
