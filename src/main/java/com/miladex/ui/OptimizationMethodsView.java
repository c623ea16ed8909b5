package com.miladex.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.base.DeviceConfig;
import com.miladex.base.PowerStateManager;
import com.miladex.main.settings.ButtonTextRow;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.DialogFactory;
import com.miladex.util.Navigator;
import com.miladex.util.RomManager;
import com.miladex.util.ViewUtils;
import com.miladex.view.AssistStepView;

/**
 * The ways to keep the app running in the background, one row each: the app as voice assistant,
 * notification access, the battery optimization whitelist, no auto-reset of permissions, drawing
 * over other apps, the ROM's auto start and its "open windows in the background" permission. A row
 * shows only where the device has that setting; its check shows whether it is already done, and
 * a tap opens the setting. The checks are read again whenever the window regains focus, i.e. when
 * the user comes back from a setting.
 */
public class OptimizationMethodsView extends LinearLayout {
    ButtonTextRow voiceAssit;
    ButtonTextRow notifAccess;
    ButtonTextRow whitelist;
    ButtonTextRow disableAutoReset;
    ButtonTextRow drawOver;
    ButtonTextRow backgroundStart;
    ButtonTextRow openWindowBg;

    public OptimizationMethodsView(Context context) {
        this(context, null);
    }

    public OptimizationMethodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.view_optimization_methods, this);
        ButterKnife.bind(this);
        setupRows();
        refresh();
    }

    private void setupRows() {
        setupRow(voiceAssit, R.string.opt_voice_assist, R.string.opt_voice_assist_text, true);
        voiceAssit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("OPT_VOICE_ASSIST");
                showAssistSteps();
            }
        });

        setupRow(notifAccess, R.string.opt_notif_access, R.string.opt_notif_access_text,
                PowerStateManager.canOpenNotificationSettings());
        notifAccess.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("OPT_NOTIF_ACCESS");
                PowerStateManager.openNotificationListenerSettings(getContext());
            }
        });

        setupRow(whitelist, R.string.opt_whitelist, R.string.opt_whitelist_text,
                PowerStateManager.isMarshmallowOrLater());
        whitelist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("OPT_WHITELIST");
                PowerStateManager.requestIgnoreBatteryOptimization(getContext());
            }
        });

        // Permissions of unused apps are reset from Android 11 on.
        setupRow(disableAutoReset, R.string.opt_auto_reset, R.string.opt_auto_reset_text,
                PowerStateManager.isPowerSaveAllowed());
        disableAutoReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("OPT_AUTO_RESET");
                Navigator.startActivitySafely(getContext(),
                        Navigator.createAppDetailsIntent(DeviceConfig.getAppPackage()));
            }
        });

        setupRow(drawOver, R.string.opt_draw_over, R.string.opt_draw_over_text,
                PowerStateManager.isMarshmallowOrLater());
        drawOver.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("OPT_DRAW_OVER");
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + DeviceConfig.getAppPackage()));
                Navigator.startActivitySafely(getContext(), intent);
            }
        });

        setupRow(backgroundStart, R.string.opt_background_start, R.string.opt_background_start_text,
                RomManager.getInstance().isAutoStartSupported());
        // The ROMs do not tell whether auto start is on.
        backgroundStart.setCheckboxVis(false);
        backgroundStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("OPT_AUTO_START");
                RomManager.getInstance().openRomSettings(getContext());
            }
        });

        setupRow(openWindowBg, R.string.opt_open_window_bg, R.string.opt_open_window_bg_text,
                RomManager.getInstance().isOpenWindowSupported());
        openWindowBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("OPT_OPEN_WINDOW_BG");
                RomManager.getInstance().openRomSettings(getContext());
            }
        });
        openWindowBg.hideDivider();
    }

    private void setupRow(ButtonTextRow row, int title, int subtitle, boolean available) {
        row.setTitle(title);
        row.setSubtitle(subtitle);
        // The row is tapped as a whole; its check only shows the state.
        row.setClickable(true);
        ViewUtils.setVisible(row, available);
    }

    /**
     * Shows for each row whether its setting is done; a done row is shown as such, yet can still
     * be opened.
     */
    void refresh() {
        Context context = getContext();
        setDone(voiceAssit, AssistStepView.isVoiceServiceEnabled());
        setDone(notifAccess, PowerStateManager.isNotificationListenerEnabled(context));
        setDone(whitelist, PowerStateManager.isIgnoringBatteryOptimizations2(context));
        setDone(disableAutoReset, Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && context.getPackageManager().isAutoRevokeWhitelisted());
        setDone(drawOver, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context));
        setDone(openWindowBg, RomManager.getInstance().checkBackgroundPermission(context));
    }

    private void setDone(ButtonTextRow row, boolean done) {
        row.setChecked(done);
        row.setStateEnabled(!done);
    }

    private void showAssistSteps() {
        MessageDialog dialog = DialogFactory.createCancelableDialog(getContext());
        dialog.setTitle(R.string.follow_steps);
        dialog.setContent(new AssistStepView(getContext()));
        dialog.setPositiveButton(R.string.continue_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                AssistStepView.openVoiceInputSettings(getContext());
                di.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.not_now, null);
        dialog.show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            refresh();
        }
    }
}
