package com.miladex.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of the China login screen. It fills the window, so the screen measures the keyboard against
 * it and anchors its QR popups to it.
 */
public class LoginLayout extends FrameLayout {

    public LoginLayout(Context context) {
        super(context);
    }

    public LoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
