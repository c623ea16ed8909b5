/*
 * Shows a settings screen of switch rows bound by ButterKnife and keeps each row in step with a
 * value stored in AppPrefs. onCreate reads a blink flag from the intent, sets titles, listeners
 * and visibility once, and registers an event subscriber that onDestroy removes. onResume pulls
 * the stored values into the switches and refreshes the buy buttons. All toggling rows share one
 * listener that dispatches on the view tag to a save or apply method, and events for remote
 * commands, plan limits, cloud login and token refresh re-sync the switches or buy buttons.
 */
package com.miladex.main.me;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.base.AppPrefs;
import com.miladex.base.AppSettings;
import com.miladex.base.DeviceConfig;
import com.miladex.base.DeviceManager;
import com.miladex.base.NickHelper;
import com.miladex.base.PowerStateManager;
import com.miladex.base.RemoteCommand;
import com.miladex.base.VFragmentActivity;
import com.miladex.base.VieApplication;
import com.miladex.billing.PurchaseManager;
import com.miladex.billing.util.RecurlyManager;
import com.miladex.event.EventBusHelper;
import com.miladex.main.settings.CheckedTextRow;
import com.miladex.map.LocationUtils;
import com.miladex.remote.RemoteSettings;
import com.miladex.storage.CloudStorage2;
import com.miladex.storage.cloud.CloudStorageHelper;
import com.miladex.storage.event.CloudLoginEvent;
import com.miladex.storage.event.CloudTokenRefreshEvent;
import com.miladex.ui.CustomPwdView;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.Logger2;
import com.miladex.util.Navigator;
import com.miladex.util.ViewUtils;

import java.util.Locale;

/**
 * init dereferences every bound row right after super.onCreate returns, so the layout from
 * getLayoutResId must already be inflated and bound by then.
 */
public class AdvancedSettingsActivity extends VFragmentActivity{

    @BindView(R.id.private_mode_cb)
    CheckedTextRow _privateModeCb;

    @BindView(R.id.pwd_protect_cb)
    CheckedTextRow _pwdProtection;

    @BindView(R.id.screen_off_cb)
    CheckedTextRow _screenOffCb;

    @BindView(R.id.high_perf_cb)
    CheckedTextRow _highPerfCb;

    @BindView(R.id.alert_cb)
    CheckedTextRow _alertCb;

    @BindView(R.id.mute_alert_cb)
    CheckedTextRow _muteAlertCb;

    @BindView(R.id.auto_upload)
    CheckedTextRow _autoUploadCb;

    @BindView(R.id.upload_use_mobile_data)
    CheckedTextRow _uploadUseMobileData;

    @BindView(R.id.device_nick)
    CheckedTextRow _deviceNick;

    @BindView(R.id.hd_video_cb)
    CheckedTextRow _hdVideoCb;

    @BindView(R.id.broadcasting)
    CheckedTextRow _broadcastingCb;

    @BindView(R.id.mock_location)
    CheckedTextRow _mockLocation;

    @BindView(R.id.monitor_device_cb)
    CheckedTextRow _monitorDeviceCb;

    @BindView(R.id.auto_switch_map)
    CheckedTextRow _autoSwitchMapCb;

    @BindView(R.id.watcher)
    CheckedTextRow _watcherCb;

    @BindView(R.id.device_info)
    CheckedTextRow _deviceInfo;

    @BindView(R.id.audio_only_cb)
    CheckedTextRow _audioOnlyCb;

    @BindView(R.id.video_only_cb)
    CheckedTextRow _videoOnlyCb;

    @BindView(R.id.invitecall_cb)
    CheckedTextRow _inviteCallCb;

    private DeviceManager deviceManager = DeviceManager.getInstance();

    /**
     * Supplies the plan icons and the feature checks behind the buy buttons on the three paid
     * rows.
     */
    private PurchaseManager billingManager = PurchaseManager.getInstance();

    @BindView(R.id.trial_text)
    TextView _trialText;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_advanced_settings;
    }

    /**
     * Set from the "key_hd_flash" intent extra. When it is true, init starts a one-time highlight
     * on the HD video row.
     */
    private boolean hdFlashExtra = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be read before init, because init checks it to decide whether to start the
        // blink.
        this.hdFlashExtra = getIntent().getBooleanExtra("key_hd_flash", false);
        init();
        initDeveloperOptions();
        initBroadcasting();
        // The subscriber is registered only after every row is configured, so a refresh triggered
        // by an event never touches an unconfigured row. onDestroy unregisters it.
        EventBusHelper.register(this.eventListener);
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this.eventListener);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, so changes made elsewhere, such as a purchase
        // or a stored preference, appear without recreating the activity.
        refreshBuyButtons();
        refreshSwitches();
        onAccountChanged();
        refreshMonitorChecked();
    }

    @Override
    protected void init() {
        // Sets up every row exactly once. Checked states are left to refreshSwitches in onResume,
        // which runs after onCreate.
        getSupportActionBar().setTitle(R.string.me_settings);

        //private mode
        this._privateModeCb.setTitle(R.string.private_mode);
        this._privateModeCb.setSubtitle(R.string.private_mode_text);
        this._privateModeCb.setSwitchChangedListener(this.switchChangedListener);
        // Private mode and access control pass the same plan icon argument, while HD video passes
        // PurchaseManager.getMaxPlanLevel().
        this._privateModeCb.setPlanIcon(this.billingManager.getPlanIcon(2));
        ViewUtils.setVisible(this._privateModeCb, true);
        //pwd protection
        this._pwdProtection.setTitle(R.string.access_control);
        refreshPwdSubtitle();
        this._pwdProtection.setSwitchChangedListener(this.switchChangedListener);
        this._pwdProtection.setPlanIcon(this.billingManager.getPlanIcon(2));
        ViewUtils.setVisible(this._pwdProtection, true);
        //screen mode
        this._screenOffCb.setTitle(R.string.screen_off_mode);
        this._screenOffCb.setSwitchChangedListener(this.switchChangedListener);
        this._screenOffCb.setSubtitle(R.string.screen_off_mode_local);
        //high performance
        this._highPerfCb.setTitle(R.string.high_perf_mode);
        this._highPerfCb.setSubtitle(R.string.high_perf_mode_text);
        this._highPerfCb.setSwitchChangedListener(this.switchChangedListener);
        // This row is hidden when DeviceConfig.isDtvXLarge is true and visible otherwise.
        ViewUtils.setVisible(this._highPerfCb, !DeviceConfig.isDtvXLarge());
        //alert
        this._alertCb.setTitle(R.string.enable_alarm_mode);
        this._alertCb.setSubtitle(R.string.alarm_mode_text);
        this._alertCb.setSwitchChangedListener(this.switchChangedListener);
        ViewUtils.setVisible(this._alertCb, true);
        //mute alert
        this._muteAlertCb.setTitle(R.string.mute_notif);
        this._muteAlertCb.setSubtitle(R.string.mute_notif_text);
        this._muteAlertCb.setSwitchChangedListener(this.switchChangedListener);
        ViewUtils.setVisible(this._muteAlertCb, true);
        //audio only
        this._audioOnlyCb.setTitle(R.string.audio_only_mode);
        this._audioOnlyCb.setSubtitle(R.string.audio_only_mode_text);
        this._audioOnlyCb.setSwitchChangedListener(this.switchChangedListener);
        ViewUtils.setVisible(this._audioOnlyCb, true);
        //视频模式
        this._videoOnlyCb.setTitle("视频模式");
        this._videoOnlyCb.setSubtitle("勾选后默认不启动音频");
        this._videoOnlyCb.setSwitchChangedListener(this.switchChangedListener);
        ViewUtils.setVisible(this._videoOnlyCb, false);
        //auto upload
        this._autoUploadCb.setTitle(DeviceConfig.isChinaBuild() ? R.string.china_cloud_storage_title : R.string.auto_upload_title);
        this._autoUploadCb.setSubtitle(DeviceConfig.isChinaBuild() ? R.string.china_cloud_storage_text : R.string.auto_upload_text);
        this._autoUploadCb.setSwitchChangedListener(this.switchChangedListener);
        // The auto-upload row is hidden here, and nothing in this class shows it again.
        // refreshUploadViews changes only its divider.
        ViewUtils.setVisible(this._autoUploadCb, false);
        //upload over mobile data
        this._uploadUseMobileData.setTitle(R.string.upload_use_mobile_data_title);
        this._uploadUseMobileData.setSubtitle(R.string.upload_use_mobile_data_text);
        this._uploadUseMobileData.setSwitchChangedListener(this.switchChangedListener);
        // Hidden at first. refreshUploadViews shows it whenever the stored auto-upload flag is
        // true.
        ViewUtils.setVisible(this._uploadUseMobileData, false);
        //nickname
        ViewUtils.setVisible(this._deviceNick, false);
        //HD video
        this._hdVideoCb.setTitle(R.string.hd_video);
        this._hdVideoCb.setSubtitle(R.string.hd_video_text);
        this._hdVideoCb.setSwitchChangedListener(this.switchChangedListener);
        this._hdVideoCb.setPlanIcon(this.billingManager.getPlanIcon(PurchaseManager.getMaxPlanLevel()));
        // The blink starts with flash false. The row takes the tip colour after 1000 ms and
        // returns to white after another 300 ms, about 1300 ms after init in total.
        if (hdFlashExtra) {
            startHdVideoBlink(false);
        }

        //DTV XLarge
        if (DeviceConfig.isDtvXLarge()) {
            this._privateModeCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _privateModeCb.onRowClicked(v);
                }
            });
            this._pwdProtection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _pwdProtection.onRowClicked(v);
                }
            });
            this._screenOffCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _screenOffCb.onRowClicked(v);
                }
            });
            this._highPerfCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _highPerfCb.onRowClicked(v);
                }
            });
            this._alertCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _alertCb.onRowClicked(v);
                }
            });
            this._muteAlertCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _muteAlertCb.onRowClicked(v);
                }
            });
            this._audioOnlyCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _audioOnlyCb.onRowClicked(v);
                }
            });
            this._videoOnlyCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _videoOnlyCb.onRowClicked(v);
                }
            });
            this._autoUploadCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _autoUploadCb.onRowClicked(v);
                }
            });
            this._uploadUseMobileData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _uploadUseMobileData.onRowClicked(v);
                }
            });
            this._hdVideoCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _hdVideoCb.onRowClicked(v);
                }
            });
            this._mockLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _mockLocation.onRowClicked(v);
                }
            });
            this._monitorDeviceCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _monitorDeviceCb.onRowClicked(v);
                }
            });
        }

        //auto switch map
        this._autoSwitchMapCb.setTitle(R.string.auto_switch_map);
        this._autoSwitchMapCb.setSubtitle(R.string.auto_switch_map_desc);
        this._autoSwitchMapCb.setSwitchChangedListener(this.switchChangedListener);
        ViewUtils.setVisible(this._autoSwitchMapCb, true);
    }

    /**
     * The first call waits 1000 ms and applies the tip color, then posts the second pass, which
     * waits 300 ms and applies white again; that ends the blink.
     */
    void startHdVideoBlink(final boolean flash) {
        // Each pass posts a new runnable on _fragmentHandler. Only the flash-false pass reposts,
        // so there are exactly two colour changes.
        this._fragmentHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The colour choice is inverted: flash false applies tip_flash_color, and flash
                // true applies text_white.
                _hdVideoCb.setRowBackgroundColor(VieApplication.getColorRes(flash ? R.color.text_white : R.color.tip_flash_color));
                if (!flash) {
                    startHdVideoBlink(true);
                }
            }
        }, flash ? 300 : 1000);
    }

    /**
     * The developer rows are configured and shown only when AppSettings.enabled is set. Otherwise
     * they keep whatever state the inflated layout gives them.
     */
    void initDeveloperOptions() {
        if (AppSettings.enabled) {
            this._mockLocation.setTitle(R.string.setting_mock_location);
            this._mockLocation.setSubtitle(R.string.setting_mock_location_text);
            this._mockLocation.setSwitchChangedListener(this.switchChangedListener);
            // Inside this branch the argument is always true, so the row becomes visible.
            ViewUtils.setVisible(this._mockLocation, AppSettings.enabled);

            this._monitorDeviceCb.setTitle(R.string.setting_monitor);
            this._monitorDeviceCb.setSwitchChangedListener(this.switchChangedListener);
            ViewUtils.setVisible(this._monitorDeviceCb, AppSettings.enabled);
        }
    }

    /**
     * Only the monitor row's checked state is re-read here. No code in this class sets the mock
     * location row's checked state.
     */
    void refreshMonitorChecked() {
        if (AppSettings.enabled) {
            this._monitorDeviceCb.setChecked(AppPrefs.isMonitorDevice());
        }
    }

    /**
     * On DtvAlt builds both rows are configured and then hidden with setVisible false. The
     * broadcasting switch is the only path to sendBroadcastCommand.
     */
    void initBroadcasting() {
        if (DeviceConfig.isDtvAlt()) {
            this._broadcastingCb.setTitle(R.string.setting_broadcasting);
            this._broadcastingCb.setSubtitle(R.string.setting_broadcasting_text);
            this._broadcastingCb.setSwitchChangedListener(this.switchChangedListener);
            ViewUtils.setVisible(this._broadcastingCb, false);

            this._watcherCb.setTitle(R.string.setting_start_watch);
            this._watcherCb.setSubtitle(R.string.setting_start_watch_text);
            // The watcher row shows no toggle and acts as a plain button that opens the watcher
            // screen through Navigator.
            this._watcherCb.setShowToggle(false);
            this._watcherCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openWatcher((Activity) AdvancedSettingsActivity.this);
                }
            });
            ViewUtils.setVisible(this._watcherCb, false);
        }
    }

    void refreshPwdSubtitle() {
        _pwdProtection.setSubtitle(AppPrefs.hasPasswordProtection() ? R.string.reset_app_lock : R.string.access_control_sub);
    }

    /**
     * Builds one newline-terminated text command: the word send, the target name from getNickname,
     * then tab-separated key=value pairs. For example, with target T and own jid J, disabling
     * sends "send T cmd=StopBroadcast\tjid=J\n". Enabling uses StartBroadcast and adds pwd taken
     * from AppPrefs.getLastPassword.
     */
    void sendBroadcastCommand(boolean enable) {
        String jid = DeviceManager.getInstance().getNickname("lsB");
        // Locale.US keeps the formatted command the same whatever the device locale is.
        String params = enable ? String.format(Locale.US, "cmd=StartBroadcast\tjid=%s\tpwd=%s", RemoteCommand.getJid(), AppPrefs.getLastPassword()) : String.format(Locale.US, "cmd=StopBroadcast\tjid=%s", RemoteCommand.getJid());
        String cmd = String.format(Locale.US, "send %s %s\n", jid, params);
        RemoteCommand.send(cmd);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are only logged here. No request code triggers any further action.
        Logger2.logAnalytics("SettingsFragment.onActivityResult %d, %d", requestCode, resultCode);
    }

    /**
     * Most save methods follow one pattern: record the new value with Analytics, then write it to
     * AppPrefs. They leave the row alone, because its switch already shows the value.
     */
    void saveAlarmMode(boolean alarmMode) {
        Analytics.trackEventWithEnabled("BUTTON_ALARM_MODE", alarmMode);
        AppPrefs.setAlarmMode(alarmMode);
    }

    void saveMuteNotif(boolean muteNotif) {
        Analytics.trackEventWithEnabled("BUTTON_MUTE_NOTIF", muteNotif);
        AppPrefs.setMuteNotif(muteNotif);
    }

    void saveScreenOff(boolean screenOff) {
        Analytics.trackEventWithEnabled("BUTTON_SCREEN_OFF", screenOff);
        AppPrefs.setScreenOff(screenOff);
    }

    void saveAudioOnly(boolean audioOnly) {
        Analytics.trackEventWithEnabled("BUTTON_AUDIO_ONLY", audioOnly);
        AppPrefs.setAudioOnly(audioOnly);
    }
    void saveVideoOnly(boolean videoOnly) {
        Analytics.trackEventWithEnabled("BUTTON_VIDEO_ONLY", videoOnly);
        AppPrefs.setVideoOnly(videoOnly);
    }

    /**
     * Side effects happen only when the setting is enabled. Most devices get the optimization
     * dialog, and devices where isTvOrFmp is true get the whitelist dialog. Turning it off just
     * stores false.
     */
    void saveHighPerfMode(boolean highPerf) {
        Analytics.trackEventWithEnabled("BUTTON_HIGH_PERF_MODE", highPerf);
        AppPrefs.setHighPerfMode(highPerf);
        if (highPerf) {
            if (!DeviceConfig.isTvOrFmp()) {
                PowerStateManager.showOptimizationDialog(AdvancedSettingsActivity.this);
            } else {
                PowerStateManager.showWhitelistDialog(AdvancedSettingsActivity.this);
            }
        }
    }

    /**
     * On China builds, enabling stores nothing and only starts a login. The CloudLoginEvent
     * handler later stores true and re-checks the row when login reports result 1. On other
     * builds, the preference is stored first and then the connection is opened or closed to match
     * it.
     */
    void applyAutoUpload(boolean auto) {
        if (DeviceConfig.isChinaBuild()) {
            if (auto) {
                CloudStorage2.startLogin(this);
                // The row stays unchecked until a login event with result 1 confirms success.
                this._autoUploadCb.setChecked(false);
            } else {
                AppPrefs.setAutoUploadActive(auto);
                CloudStorage2.disconnect(VieApplication.getAppContext());
            }
        } else {
            AppPrefs.setAutoUploadActive(auto);
            if (auto) {
                CloudStorage2.connect();
            } else {
                CloudStorage2.disconnect(VieApplication.getAppContext());
            }
        }
        // Visibility follows the stored flag. In the China login case the mobile-data row
        // therefore stays hidden until login succeeds.
        refreshUploadViews();
    }

    void saveUploadMobileData(boolean mobile) {
        AppPrefs.setUploadUseMobileData(mobile);
        CloudStorage2.updateMobileDataUsage(false);
    }

    /**
     * Turning protection on stores nothing yet: the PIN dialog stores it on a matching OK or
     * unchecks the row on cancel. Turning it off clears the stored PIN at once and updates the
     * subtitle.
     */
    void applyPwdProtection(boolean pin) {
        if (pin) {
            showPinSetupDialog();
        } else {
            clearPin();
            refreshPwdSubtitle();
        }
    }

    void savePrivateMode(boolean privateMode) {
        Analytics.trackEventWithEnabled("BUTTON_PRIVATE", privateMode);
        AppPrefs.setPrivateMode(privateMode);
    }

    void saveHdVideo(boolean hd) {
        Analytics.trackEventWithEnabled("BT_HD_VIDEO", hd);
        AppPrefs.setHdVideo(hd);
        ((VieApplication)getApplication()).onVideoSettingsChanged();
    }

    void saveMonitorDevice(boolean monitor) {
        AppPrefs.setMonitorDevice(monitor);
    }

    void saveAutoSwitchMap(boolean switchMap) {
        AppPrefs.setAutoSwitchMap(switchMap);
    }

    /**
     * Pulls every stored toggle into its row. It runs from onResume, on remote command events, and
     * after a PIN is saved. The developer, broadcasting and mock location rows are not covered.
     */
    private void refreshSwitches() {
        _privateModeCb.setChecked(AppPrefs.isPrivateMode());
        _pwdProtection.setChecked(AppPrefs.hasPasswordProtection());
        _alertCb.setChecked(AppPrefs.isAlarmMode());
        _screenOffCb.setChecked(AppPrefs.isScreenOff());
        _audioOnlyCb.setChecked(AppPrefs.isAudioOnly());
        _videoOnlyCb.setChecked(AppPrefs.isVideoOnly());
        _muteAlertCb.setChecked(AppPrefs.isMuteNotif());
        _highPerfCb.setChecked(AppPrefs.isHighPerfMode());
        _autoUploadCb.setChecked(AppPrefs.isAutoUploadActive());
        _uploadUseMobileData.setChecked(AppPrefs.isUploadUseMobileData());
        _hdVideoCb.setChecked(AppPrefs.isHdVideo());
        _autoSwitchMapCb.setChecked(AppPrefs.isAutoSwitchMap());
        refreshUploadViews();
    }

    /**
     * Both the mobile-data row and the auto-upload divider follow the stored flag rather than the
     * switch. A row unchecked during a pending China login therefore stays consistent with the
     * preference.
     */
    private void refreshUploadViews() {
        ViewUtils.setVisible(this._uploadUseMobileData, AppPrefs.isAutoUploadActive());
        _autoUploadCb.setDividerVis(AppPrefs.isAutoUploadActive());
    }

    void onAccountChanged() {

    }

    /**
     * A buy button shows on each of the three paid rows whose feature key billingManager does not
     * report as owned. This is rerun on resume and on plan-limit and manage-URL events.
     */
    void refreshBuyButtons() {
        this._privateModeCb.setBuyButtonVis(!this.billingManager.hasFeature("c_prt"));
        this._pwdProtection.setBuyButtonVis(!this.billingManager.hasFeature("c_pinp"));
        this._hdVideoCb.setBuyButtonVis(!this.billingManager.hasFeature("c_hd"));
    }

    /**
     * Two CustomPwdView fields must both report complete before OK is enabled. Either one going
     * incomplete disables OK again, so the button never stays enabled on partial input.
     */
    private void showPinSetupDialog() {
        final MessageDialog dialog = new MessageDialog(this, R.style.dialog_vbrook);
        View pwdView = View.inflate(this, R.layout.view_password_protection, null);
        final CustomPwdView password1 = (CustomPwdView)pwdView.findViewById(R.id.password);
        final CustomPwdView password2 = (CustomPwdView)pwdView.findViewById(R.id.password_confirm);
        password1.setPasswordListener(new CustomPwdView.PasswordListener() {
            @Override
            public void onInputComplete() {
                password1.setInputComplete(true);
                if (password2.getInputComplete()) {
                    dialog.enablePositiveButton();
                }
                // After the first code is filled in, focus moves to the confirm field, even when
                // OK is not yet enabled.
                password2.requestFocus();
            }
            @Override
            public void onInputIncomplete() {
                dialog.disablePositiveButton();
            }
        });
        password2.setPasswordListener(new CustomPwdView.PasswordListener() {
            @Override
            public void onInputComplete() {
                password2.setInputComplete(true);
                if (password1.getInputComplete()) {
                    dialog.enablePositiveButton();
                    // Input is closed only once both fields are complete, which is the same moment
                    // OK becomes enabled.
                    password2.finishInput();
                }
            }
            @Override
            public void onInputIncomplete() {
                dialog.disablePositiveButton();
            }
        });
        final TextView errHint = (TextView)pwdView.findViewById(R.id.err_hint);
        dialog.setContentWithPadding(pwdView, 0);
        dialog.setTitle(R.string.setup_pin_code);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Restores the adjustResize mode that setAdjustPan replaced at show time. Cancel,
                // the Cancel button and a matching OK all restore it, but a mismatched OK does
                // not.
                DeviceConfig.setAdjustResize(AdvancedSettingsActivity.this);
                // Unchecks the row because no PIN was stored, so the switch matches
                // hasPasswordProtection again.
                AdvancedSettingsActivity.this._pwdProtection.setChecked(false);
            }
        });
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The two codes are compared as strings. On a mismatch only the hint text changes
                // and no dismiss is called.
                if (!password1.getText().equals(password2.getText())) {
                    errHint.setText(R.string.pin_code_not_match);
                } else {
                    AppPrefs.setPasswordProtection(password1.getText());
                    refreshPwdSubtitle();
                    DeviceConfig.setAdjustResize(AdvancedSettingsActivity.this);
                    dialog.dismiss();
                    // Saving a PIN also turns mute notifications on. refreshSwitches then shows
                    // both the access control and mute rows as checked.
                    saveMuteNotif(true);
                    refreshSwitches();
                }
            }
        });
        // OK starts disabled, and only the input listeners enable it once both fields are
        // complete.
        dialog.disablePositiveButton();
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AdvancedSettingsActivity.this._pwdProtection.setChecked(false);
                DeviceConfig.setAdjustResize(AdvancedSettingsActivity.this);
                dialog.dismiss();
            }
        });
        // This is paired with the setAdjustResize calls on each closing path of the dialog.
        DeviceConfig.setAdjustPan(dialog);
        dialog.show();
    }

    private void clearPin() {
        AppPrefs.setPasswordProtection("");
    }

    /**
     * A single listener serves every toggling row. Each row must set its switch's tag to its own
     * layout id, because getTag is unboxed to int and matched against those ids. A null tag throws
     * on unboxing, and an unmatched id does nothing.
     */
    CompoundButton.OnCheckedChangeListener switchChangedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton view, boolean checked) {
            switch ((int) view.getTag()) {
                case R.id.private_mode_cb:
                    savePrivateMode(checked);
                    break;
                case R.id.pwd_protect_cb:
                    applyPwdProtection(checked);
                    break;
                case R.id.hd_video_cb:
                    saveHdVideo(checked);
                    break;
                case R.id.mute_alert_cb:
                    saveMuteNotif(checked);
                    break;
                case R.id.screen_off_cb:
                    saveScreenOff(checked);
                    break;
                case R.id.high_perf_cb:
                    saveHighPerfMode(checked);
                    break;
                case R.id.alert_cb:
                    saveAlarmMode(checked);
                    break;
                case R.id.audio_only_cb:
                    saveAudioOnly(checked);
                    break;
                case R.id.video_only_cb:
                    saveVideoOnly(checked);
                    break;
                case R.id.auto_upload:
                    applyAutoUpload(checked);
                    break;
                case R.id.upload_use_mobile_data:
                    saveUploadMobileData(checked);
                    break;
                // This case is reachable only on DtvAlt builds, where initBroadcasting attaches
                // the listener, and then only if the hidden row is shown.
                case R.id.broadcasting:
                    sendBroadcastCommand(checked);
                    break;
                case R.id.mock_location:
                    // The mock location switch goes straight to LocationUtils, which keeps the
                    // setting itself.
                    LocationUtils.setFusedEnabled(checked);
                    break;
                case R.id.monitor_device_cb:
                    saveMonitorDevice(checked);
                    break;
                case R.id.auto_switch_map:
                    saveAutoSwitchMap(checked);
                    break;
            }
        }
    };

    /**
     * This field is built when the activity is constructed, so it already exists when onCreate
     * registers it and is the same object that onDestroy unregisters.
     */
    EventBusHelper.Subscriber eventListener = new EventBusHelper.Subscriber() {
        public void onEventMainThread(RemoteSettings.RemoteCommandEvent event) {
            refreshSwitches();
        }

        public void onEventMainThread(final PurchaseManager.PlanLimit event) {
            refreshBuyButtons();
        }

        public void onEventMainThread(final CloudLoginEvent event) {
            // Only a successful login (result 1) stores auto upload and checks the row. Any other
            // result leaves the preference alone. Either outcome is still passed to
            // CloudStorageHelper.
            if (event.getResult() == 1) {
                AppPrefs.setAutoUploadActive(event.getResult() == 1);
                // The row may be null when this event arrives, so the view update is skipped while
                // the stored preference is still written.
                if (AdvancedSettingsActivity.this._autoUploadCb != null) {
                    AdvancedSettingsActivity.this._autoUploadCb.setChecked(event.getResult() == 1);
                    refreshUploadViews();
                }
            }
            CloudStorageHelper.applyLoginResult(AdvancedSettingsActivity.this, event.getResult() == 1);
        }

        public void onEventMainThread(final CloudTokenRefreshEvent event) {
            // After a successful token refresh, the row is re-synced from the stored flag rather
            // than forced on.
            if (event.getResult() == 1 && AdvancedSettingsActivity.this._autoUploadCb != null) {
                AdvancedSettingsActivity.this._autoUploadCb.setChecked(AppPrefs.isAutoUploadActive());
                refreshUploadViews();
            }
        }

        public void onEventMainThread(final RecurlyManager.ManageUrlChangedEvent event) {
            refreshBuyButtons();
        }

        public void onEventMainThread(final NickHelper.NickChangedEvent event) {
            // Nickname changes for any jid other than the current account are ignored.
            if (event.jid.equals(VieApplication.getCurrentJid())) {
                onAccountChanged();
            }
        }
    };

}
