package com.miladex.base;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.event.EventBusHelper;
import com.miladex.login.LoginSession;
import com.miladex.login.NicknameUtil;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.DialogFactory;

/**
 * Device nicknames: the name shown for a jid, this device's own name and the dialogs that change it.
 */
public class NickHelper {

    private static final String PREF_DUPLICATE_PROMPT_DONE = "PREF_DUPLICATE_PROMPT_DONE";

    /** Posted when the nickname of a device changes; jid is that device's. */
    public static class NickChangedEvent {
        public final String jid;

        public NickChangedEvent(String jid) {
            this.jid = jid;
        }
    }

    /** The nickname the roster knows for the jid, else its device part without the suffix. */
    public static String getNickForJid(String jid) {
        String nick = DeviceManager.getInstance().getNicknameFor(jid);
        if (TextUtils.isEmpty(nick) && jid != null) {
            nick = jid.substring(jid.indexOf('/') + 1);
        }
        return NicknameUtil.stripSuffix(nick);
    }

    public static String getNickOrDefault() {
        return NicknameUtil.getNickname();
    }

    public static String replaceSpacesWithDash(String text) {
        return text == null ? null : text.replace(' ', '-');
    }

    /** True until the duplicate-name prompt has been shown once. */
    public static boolean shouldShowDuplicateDialog() {
        return !AppPrefs.getAppPrefs().getBoolean(PREF_DUPLICATE_PROMPT_DONE, false);
    }

    public static void showDuplicateNameDialog(Context context) {
        AppPrefs.savePrefBoolean(PREF_DUPLICATE_PROMPT_DONE, true);
        showNickDialog(context, VApplication.getFormattedString(R.string.duplicate_device_name, getNickOrDefault()));
    }

    public static void showChangeNickDialog(Context context) {
        showNickDialog(context, null);
    }

    /** Saves the name typed (cleaned as at login); an empty one keeps the name the device has. */
    private static void showNickDialog(Context context, String message) {
        final MessageDialog dialog = DialogFactory.createCancelableDialog(context);
        final EditText input = new EditText(context);
        input.setSingleLine();
        input.setText(getNickOrDefault());
        dialog.setTitle(R.string.change_device_name);
        // The message stands above the input: setContent alone would replace it.
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        if (message != null) {
            TextView text = new TextView(context);
            text.setText(Html.fromHtml(message));
            content.addView(text);
        }
        content.addView(input);
        dialog.setContent(content);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                String nick = LoginSession.cleanInput(input.getText().toString());
                if (!TextUtils.isEmpty(nick) && !nick.equals(getNickOrDefault())) {
                    AppPrefs.savePrefString("PREF_LAST_NICKNAME", nick);
                    EventBusHelper.post(new NickChangedEvent(RemoteCommand.getJid()));
                }
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }
}
