package com.miladex.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.event.EventBus;

/**
 * A cover over the whole screen until the passcode is typed: the PIN of the password protection,
 * or, with setUseLoginPwd(true), the password of the login. Unlocking hides it and posts a
 * PasscodeEvent.
 */
public class PasscodeProtectionView extends FrameLayout {

    /**
     * Posted when the right passcode was typed.
     */
    public static class PasscodeEvent {}

    private EditText passwordEt;
    private TextView errHintTv;
    private boolean useLoginPwd;

    public PasscodeProtectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_passcode_cover, this);

        passwordEt = (EditText) findViewById(R.id.password);
        errHintTv = (TextView) findViewById(R.id.err_hint);
        findViewById(R.id.unlock_bt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPasscode();
            }
        });
        // Touches must not reach the screen below.
        setClickable(true);
    }

    public PasscodeProtectionView(Context context) {
        this(context, null);
    }

    public void setUseLoginPwd(boolean useLoginPwd) {
        this.useLoginPwd = useLoginPwd;
    }

    public void show() {
        passwordEt.setText("");
        errHintTv.setText("");
        setVisibility(View.VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    void checkPasscode() {
        String expected = useLoginPwd ? AppPrefs.getLastPassword() : AppPrefs.getPasswordProtection();
        if (passwordEt.getText().toString().equals(expected)) {
            hide();
            EventBus.post(new PasscodeEvent());
        } else {
            passwordEt.setText("");
            errHintTv.setText(R.string.invalid_pin_code);
        }
    }
}
