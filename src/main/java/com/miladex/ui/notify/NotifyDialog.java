package com.miladex.ui.notify;

import android.content.Context;

/**
 * The notice dialog under the name the older screens use. It is a MessageDialog in every respect;
 * DialogFactory.createNotifyDialog and createDialog(Context) build it.
 */
public class NotifyDialog extends MessageDialog {
    public NotifyDialog(Context context, int theme) {
        super(context, theme);
    }
}
