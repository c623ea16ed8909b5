package com.miladex.login;

import android.app.Activity;
import android.content.DialogInterface;

import cn.trackview.findphone.R;

import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.DialogFactory;

/**
 * The dialogs of the login screens: a failed login and the terms of service of the first run.
 */
public class LoginDialogs {

    /**
     * The dialog a refused login shows (wrong user name or password). It is built but not shown, so
     * a screen can keep one and show it again for each failure.
     */
    public static MessageDialog createErrorDialog(Activity activity) {
        MessageDialog dialog = DialogFactory.createCancelableDialog(activity);
        dialog.setTitle(R.string.error);
        dialog.setMessage(R.string.login_failed);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        });
        return dialog;
    }

    public static void showLoginFailed(Activity activity) {
        createErrorDialog(activity).showSafely(activity);
    }

    /**
     * The terms must be read through: the dialog closes only with its button.
     */
    public static void showTermsOfService(Activity activity, String termsText) {
        MessageDialog dialog = DialogFactory.createDialogNoOutsideCancel(activity);
        dialog.setTitle(R.string.term_of_service);
        dialog.setMessage(termsText);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        });
        dialog.showSafely(activity);
    }
}
