package com.miladex.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bar of the older sender screens: the user bar with its up button.
 */
public class ActionbarMain extends ActionbarUser {

    public ActionbarMain(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionbarMain(Context context) {
        this(context, null);
    }

    public void setUpListener(View.OnClickListener listener) {
        setUpButtonListener(listener);
    }
}
