package com.miladex.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import cn.trackview.findphone.R;

import com.miladex.billing.PurchaseManager;
import com.miladex.main.view.ContactUsView;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.CrashReporter;
import com.miladex.util.DialogFactory;
import com.miladex.util.FileUtils;
import com.miladex.util.Logger2;
import com.miladex.util.Navigator;

import java.io.File;
import java.util.Locale;

/**
 * Mails to the app's support: the contact form, and plain support mails. Every mail carries the
 * device information, so support can tell the app version, the device and the account; the log
 * of this run is attached when asked for.
 */
public class FeedbackMailer {

    private static final String LOG_FILE_NAME = "feedback_log.txt";

    /**
     * Shows the contact form. Sending it mails the topics chosen (as the form's tokens), and the
     * log when the topic is an issue or a subscription question.
     */
    public static void openContactUs(final Context context) {
        final ContactUsView contactView = new ContactUsView(context);
        final MessageDialog dialog = DialogFactory.createCancelableDialog(context);
        dialog.setTitle(R.string.contact_us);
        dialog.setContent(contactView);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                sendSupportEmail(context, contactView.getSelectedDetails(), contactView.hasDetailsSelected());
                di.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        // The context must be an Activity, as for every dialog of the app.
        dialog.showSafely((Activity) context);
    }

    /**
     * A mail to support whose text starts with the given details; attachLog adds the log of this
     * run.
     */
    public static void sendSupportEmail(Context context, String details, boolean attachLog) {
        String subject = VApplication.getStringRes(R.string.contact_us) + " - "
                + VApplication.getStringRes(R.string.app_name);
        sendEmail(context, subject, details, attachLog);
    }

    /**
     * A mail to support with the given subject and text.
     */
    public static void sendEmailWithText(Activity activity, String subject, String text) {
        sendEmail(activity, subject, text, false);
    }

    /**
     * The app and device facts support asks for, one per line.
     */
    public static StringBuilder buildDeviceInfo(Context context) {
        StringBuilder buf = new StringBuilder();
        buf.append(String.format(Locale.US, "App: %s %s (%d)\n",
                context.getPackageName(), getVersionName(context), VApplication.getBuildNumber()));
        buf.append(String.format(Locale.US, "Edition: %s\n", DeviceConfig.isChinaBuild() ? "china" : "global"));
        buf.append(String.format(Locale.US, "Device: %s %s (%s)\n", Build.MANUFACTURER, Build.MODEL, Build.DEVICE));
        buf.append(String.format(Locale.US, "Android: %s (API %d)\n", Build.VERSION.RELEASE, Build.VERSION.SDK_INT));
        buf.append(String.format(Locale.US, "Locale: %s\n", Locale.getDefault()));
        buf.append(String.format(Locale.US, "User: %s\n", AppPrefs.getLastUsername()));
        buf.append(String.format(Locale.US, "Email: %s\n", AppPrefs.getLastEmail()));
        buf.append(String.format(Locale.US, "Plan level: %d\n", PurchaseManager.getInstance().getPlanLevel()));
        buf.append(String.format(Locale.US, "Device id: %s\n", DeviceConfig.getFullUniqueId()));
        return buf;
    }

    private static void sendEmail(Context context, String subject, String text, boolean attachLog) {
        StringBuilder body = new StringBuilder();
        if (text != null && text.length() > 0) {
            body.append(text).append("\n\n");
        }
        body.append("----------Device info-----------\n").append(buildDeviceInfo(context));

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{VApplication.getStringRes(R.string.support_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (attachLog) {
            Uri logUri = writeLog(context);
            if (logUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, logUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        Navigator.startActivitySafely(context,
                Intent.createChooser(intent, VApplication.getStringRes(R.string.contact_us)));
    }

    /**
     * Writes the log of this run to a file the mail app may read; null when it cannot be shared,
     * and the mail then goes without it.
     */
    private static Uri writeLog(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File file = FileUtils.writeFile(context, new File(dir, LOG_FILE_NAME).getPath(),
                Logger2.getLogContent().toString());
        if (file == null) {
            return null;
        }
        try {
            return FileUtils.getUriForFile(context, file);
        } catch (Exception e) {
            CrashReporter.logError(e, "FeedbackMailer.writeLog");
            return null;
        }
    }

    private static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
