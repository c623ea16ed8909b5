/*
 * Builds the app's dialogs, all with the same dialog style, differing only in type (MessageDialog
 * or NotifyDialog) and in how the user can dismiss them.
 */
package com.miladex.util;

import android.content.Context;

import com.miladex.ui.notify.MessageDialog;
import com.miladex.ui.notify.NotifyDialog;

import cn.trackview.findphone.R;

public class DialogFactory {
    /**
     * The back key still closes this dialog, but a touch outside it does not.
     */
    public static MessageDialog createDialogNoOutsideCancel(Context context) {
        MessageDialog dialog = new MessageDialog(context, R.style.dialog_vbrook);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The same dialog as createCancelableDialog, as the NotifyDialog type of the older screens.
     */
    public static NotifyDialog createNotifyDialog(Context context) {
        NotifyDialog dialog = new NotifyDialog(context, R.style.dialog_vbrook);
        dialog.setCancelable(true);
        return dialog;
    }

    public static NotifyDialog createDialog(Context context) {
        return createNotifyDialog(context);
    }

    public static MessageDialog createCancelableDialog(Context context) {
        return createDialog(context, true);
    }

    /**
     * With cancelable false, the back key no longer dismisses the dialog.
     */
    public static MessageDialog createDialog(Context context, boolean cancelable) {
        MessageDialog dialog = new MessageDialog(context, R.style.dialog_vbrook);
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
