/*
 * Builds and maintains a settings screen. onViewCreated binds the views, titles the rows and shows
 * or hides them by build type, and wires the switches to one shared listener that either writes a
 * preference or sends a remote broadcast command. Each onStart re-reads preferences, license state
 * and power-management state into the rows, so changes made elsewhere show when the screen
 * returns. Clicks on the resolution and bandwidth rows open dialogs in ResolutionSettings, and the
 * new choice comes back through event-bus events that rewrite subtitles and, for bandwidth, notify
 * the application. Most video rows are set up only when DeviceConfig.isDtvAlt() holds.
 */
package com.miladex.main.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.base.AppPrefs;
import com.miladex.base.AppSettings;
import com.miladex.base.BaseFragment;
import com.miladex.base.DeviceConfig;
import com.miladex.base.DeviceManager;
import com.miladex.base.PowerStateManager;
import com.miladex.base.RemoteCommand;
import com.miladex.base.ResolutionSettings;
import com.miladex.base.VApplication;
import com.miladex.base.ShareHelper;
import com.miladex.base.VFragmentActivity;
import com.miladex.base.VieApplication;
import com.miladex.billing.PurchaseManager;
import com.miladex.event.EventBusHelper;
import com.miladex.login.QrMsgCodec;
import com.miladex.util.Navigator;
import com.miladex.util.ViewUtils;
import com.miladex.view.AboutItem;

import java.util.Locale;

public class SettingsFragment extends BaseFragment {
    /**
     * Fields are package-private rather than private because the binding class in this package
     * assigns them in its constructor and nulls them in unbind.
     */
    @BindView(R.id.ads_container)
    InHouseAdsView _adsContainer;
    @BindView(R.id.scroll)
    ScrollView _scroll;
    @BindView(R.id.resolution_cb)
    CheckedTextRow _resolutionCb;
    @BindView(R.id.send_resolution_cb)
    CheckedTextRow _sendResolutionCb;
    @BindView(R.id.record_mp4)
    CheckedTextRow _recordMp4Cb;
    @BindView(R.id.dual_voice)
    CheckedTextRow _dualVoiceCb;
    @BindView(R.id.dual_video)
    CheckedTextRow _dualVideoCb;
    @BindView(R.id.min_bandwidth)
    CheckedTextRow _minBandwidthCb;

    @BindView(R.id.auto_accept)
    CheckedTextRow _autoAcceptCb;
    @BindView(R.id.broadcasting)
    CheckedTextRow _broadcastingCb;
    @BindView(R.id.watcher)
    CheckedTextRow _watcherCb;
    @BindView(R.id.vp9_cb)
    CheckedTextRow _vp9Cb;
    @BindView(R.id.monitor_device_cb)
    CheckedTextRow _monitorDeviceCb;

    @BindView(R.id.config_bt)
    AboutItem _configBt;
    @BindView(R.id.scan_bt)
    AboutItem _scanBt;
    @BindView(R.id.rate_dlg)
    RateShareDialog _rateDlg;
    @BindView(R.id.action_bt)
    Button _actionBt;
    @BindView(R.id.promo_container)
    View _promo;
    @BindView(R.id.news_title)
    TextView _promoTitle;
    @BindView(R.id.news_detail)
    TextView _promoDetail;
    @BindView(R.id.whitelist_container)
    View _whitelistTip;
    @BindView(R.id.version_tv)
    TextView _versionTv;

    /**
     * Set in onCreate and used only by updateMinBandwidthSubtitle to tell the application that
     * video settings changed.
     */
    private VieApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned in onCreate, which the fragment lifecycle runs before the view is created, so
        // the layout id is in place before any view creation step.
        this.layoutResId = R.layout.fragment_settings;
        // The activity is attached during onCreate; the cast requires the application object to be
        // a VieApplication.
        app = (VieApplication) getActivity().getApplication();
        // Registration spans the fragment's whole lifetime, not just while visible, and is paired
        // with the unregister in onDestroy. The subscriber field is initialized at construction,
        // so it is not null here even though it is declared further down.
        EventBusHelper.register(subscriber);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops dialog events from reaching a destroyed
        // fragment whose views are gone.
        EventBusHelper.unregister(subscriber);
        super.onDestroy();
    }

    /**
     * The resolution and bandwidth dialogs report a new choice through these events.
     */
    EventBusHelper.Subscriber subscriber = new EventBusHelper.Subscriber() {
        // showOnCaller picks the row to refresh: true rewrites the sending-resolution row, false
        // rewrites the receiving one.
        public void onEventMainThread(ResolutionSettings.ResolutionChanged event) {
            updateResolutionSubtitle(event.showOnCaller);
        }

        // Passing false refreshes the subtitle and also calls app.onVideoSettingsChanged, so a
        // bandwidth choice made in the dialog takes effect. The refresh in syncCheckedStates
        // passes true instead.
        public void onEventMainThread(ResolutionSettings.MinBandwidthChanged event) {
            updateMinBandwidthSubtitle(false);
        }
    };

    /**
     * Each row tags its switch with the row's view id, which tells the setting apart.
     */
    CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton view, boolean checked) {
            // The tag must be an Integer holding one of the row ids below; any other id falls
            // through to default and is ignored. Every branch persists the new state as soon as
            // the switch changes.
            switch ((Integer) view.getTag()) {
                case R.id.record_mp4:
                    AppPrefs.setRecordMp4(checked);
                    break;
                case R.id.dual_voice:
                    AppPrefs.setDualVoice(checked);
                    break;
                case R.id.dual_video:
                    AppPrefs.setDualVideo(checked);
                    break;
                case R.id.auto_accept:
                    AppPrefs.savePrefBoolean("PREF_AUTO_ACCEPT", checked);
                    break;
                case R.id.vp9_cb:
                    AppPrefs.savePrefBoolean("PREF_VP9_ENABLED", checked);
                    break;
                case R.id.monitor_device_cb:
                    AppPrefs.setMonitorDevice(checked);
                    break;
                case R.id.broadcasting:
                    // The same command as the broadcasting row of the advanced settings.
                    String jid = DeviceManager.getInstance().getNickname("lsB");
                    // Parameters are tab-separated key=value pairs. Turning the switch on adds the
                    // last password, and turning it off sends only the command and jid. For
                    // example, checking the switch sends "send", the nickname, then
                    // cmd=StartBroadcast, jid and pwd joined by tabs, ended by a newline.
                    // Locale.US keeps the formatting independent of the device locale.
                    String params = checked
                            ? String.format(Locale.US, "cmd=StartBroadcast\tjid=%s\tpwd=%s", RemoteCommand.getJid(), AppPrefs.getLastPassword())
                            : String.format(Locale.US, "cmd=StopBroadcast\tjid=%s", RemoteCommand.getJid());
                    RemoteCommand.send(String.format(Locale.US, "send %s %s\n", jid, params));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any field access below, since every bound view field is null until then.
        ButterKnife.bind(this, view);
        _configBt.setTextAndIcon(R.string.device_config, R.drawable.ic_setting_blue);
        _configBt.setIconMarginLeft(30);
        _configBt.setArrowMarginRight(30);
        // Hidden first, so every build except the China build with QR messaging enabled keeps the
        // scan row hidden.
        ViewUtils.setVisible(_scanBt, false);
        if (DeviceConfig.isChinaBuild() && QrMsgCodec.enabled) {
            ViewUtils.setVisible(_scanBt, true);
            _scanBt.setTextAndIcon(R.string.scan_qrcode, R.drawable.ic_scan_qrcode_blue);
            _scanBt.setIconMarginLeft(30);
            _scanBt.setArrowMarginRight(30);
        }
        // The rate and share view appears only on the global build.
        ViewUtils.setVisible(_rateDlg, ShareHelper.isGlobalBuild());
        // These run once per view. Checked states are filled later by onStart through
        // refreshViews, which the lifecycle calls after this method, so the listeners are already
        // attached.
        setupMonitorSwitch();
        setupResolutionRows();
    }

    /**
     * Acts only when AppSettings.enabled: it titles the monitor row and attaches the shared
     * listener but leaves the row hidden. syncMonitorChecked fills its checked state under the
     * same flag.
     */
    void setupMonitorSwitch() {
        if (AppSettings.enabled) {
            _monitorDeviceCb.setTitle(R.string.setting_monitor);
            _monitorDeviceCb.setSwitchChangedListener(switchListener);
            ViewUtils.setVisible(_monitorDeviceCb, false);
        }
    }

    /**
     * Does nothing unless isDtvAlt holds. Inside, the three dialog rows and the VP9 row become
     * visible, because the isDtvAlt calls are true here. The other rows get titles and listeners
     * but stay hidden.
     */
    void setupResolutionRows() {
        if (DeviceConfig.isDtvAlt()) {
            _resolutionCb.setTitle(R.string.setting_resolution);
            // No toggle: this row only opens the resolution dialog through onResolutionClick, and
            // its subtitle shows the current value.
            _resolutionCb.setShowToggle(false);
            ViewUtils.setVisible(_resolutionCb, DeviceConfig.isDtvAlt());

            _sendResolutionCb.setTitle(R.string.setting_sending_resolution);
            _sendResolutionCb.setShowToggle(false);
            ViewUtils.setVisible(_sendResolutionCb, DeviceConfig.isDtvAlt());

            _minBandwidthCb.setTitle(R.string.setting_min_bandwidth);
            _minBandwidthCb.setShowToggle(false);
            ViewUtils.setVisible(_minBandwidthCb, DeviceConfig.isDtvAlt());

            _recordMp4Cb.setTitle("使用MP4格式录像");
            _recordMp4Cb.setSubtitle("手机的安卓版本至少为18才有效");
            _recordMp4Cb.setSwitchChangedListener(switchListener);
            ViewUtils.setVisible(_recordMp4Cb, false);

            _dualVoiceCb.setTitle("使用双向语音");
            _dualVoiceCb.setSubtitle("呼叫端开启后,所有的呼叫都自动变为双向语音");
            _dualVoiceCb.setSwitchChangedListener(switchListener);
            ViewUtils.setVisible(_dualVoiceCb, false);

            _dualVideoCb.setTitle(R.string.setting_dual_video);
            _dualVideoCb.setSubtitle(R.string.setting_dual_video_text);
            _dualVideoCb.setSwitchChangedListener(switchListener);
            ViewUtils.setVisible(_dualVideoCb, false);

            _autoAcceptCb.setTitle("自动接听双向视频");
            _autoAcceptCb.setSubtitle("开启后,会自动接听双向视频呼叫");
            _autoAcceptCb.setSwitchChangedListener(switchListener);
            ViewUtils.setVisible(_autoAcceptCb, false);

            _broadcastingCb.setTitle(R.string.setting_broadcasting);
            _broadcastingCb.setSubtitle(R.string.setting_broadcasting_text);
            _broadcastingCb.setSwitchChangedListener(switchListener);
            ViewUtils.setVisible(_broadcastingCb, false);

            _watcherCb.setTitle(R.string.setting_start_watch);
            _watcherCb.setSubtitle(R.string.setting_start_watch_text);
            _watcherCb.setShowToggle(false);
            // The watcher row has no switch. A click opens the watcher screen directly instead of
            // going through switchListener.
            _watcherCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openWatcher(getActivity());
                }
            });
            ViewUtils.setVisible(_watcherCb, false);

            _vp9Cb.setTitle(R.string.setting_vp9);
            _vp9Cb.setSubtitle(R.string.setting_vp9_text);
            _vp9Cb.setSwitchChangedListener(switchListener);
            ViewUtils.setVisible(_vp9Cb, DeviceConfig.isDtvAlt());

            // Explicit D-pad focus order for the settings rows
            if (DeviceConfig.isDtvChinaBuild()) {
                _configBt.setNextFocusDownId(R.id.resolution_cb);
                _resolutionCb.setNextFocusDownId(R.id.send_resolution_cb);
                _sendResolutionCb.setNextFocusDownId(R.id.min_bandwidth);
                _minBandwidthCb.setNextFocusDownId(R.id.vp9_cb);
                // The down chain ends at the monitor row when that row is in use; otherwise it
                // jumps to the whitelist button.
                if (AppSettings.enabled) {
                    _vp9Cb.setNextFocusDownId(R.id.monitor_device_cb);
                } else {
                    _vp9Cb.setNextFocusDownId(R.id.whitelist_ok_bt);
                }

                // Up links mirror the down chain, so moving up retraces the same path.
                _resolutionCb.setNextFocusUpId(R.id.config_bt);
                _sendResolutionCb.setNextFocusUpId(R.id.resolution_cb);
                _minBandwidthCb.setNextFocusUpId(R.id.send_resolution_cb);
                _vp9Cb.setNextFocusUpId(R.id.min_bandwidth);
                if (AppSettings.enabled) {
                    _monitorDeviceCb.setNextFocusUpId(R.id.vp9_cb);
                }
            }
        }
    }

    void updatePromo() {
        // The promo block shows exactly when the license feature can be used; _promoTitle and
        // _promoDetail are not filled here.
        boolean isSubscriptionAvailable = PurchaseManager.getInstance().canUseLicenseFeature();
        ViewUtils.setVisible(_promo, isSubscriptionAvailable);
    }

    void updateAds() {
        _adsContainer.refresh();
    }

    void updateWhitelistTip() {
        // Non-TV devices depend only on isSupported. TV or FMP devices need Android 6.0 or later,
        // battery optimizations still applied to the app, and a battery settings screen that can
        // be opened.
        if (!DeviceConfig.isTvOrFmp()) {
            ViewUtils.setVisible(_whitelistTip, PowerStateManager.isSupported());
        } else {
            boolean visible =
                    PowerStateManager.isMarshmallowOrLater()
                            && !PowerStateManager.isIgnoringBatteryOptimizations2(getContext())
                            && PowerStateManager.canOpenBatterySettings(getContext());
            ViewUtils.setVisible(_whitelistTip, visible);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so values changed in dialogs, other screens or
        // purchases show when the user returns.
        refreshViews();
    }

    private void refreshViews() {
        updatePromo();
        updateWhitelistTip();
        updateAds();
        syncMonitorChecked();
        syncCheckedStates();
    }

    void syncCheckedStates() {
        // Gated on isDtvAlt to match setupResolutionRows, because the rows touched here are set up
        // only there.
        if (DeviceConfig.isDtvAlt()) {
            // false refreshes the receiving-resolution row and true the sending row, so both
            // subtitles are rebuilt from the current labels.
            updateResolutionSubtitle(false);
            updateResolutionSubtitle(true);
            // Passing true refreshes only the text. A plain refresh therefore never triggers
            // app.onVideoSettingsChanged().
            updateMinBandwidthSubtitle(true);
            _recordMp4Cb.setChecked(AppPrefs.isRecordMp4());
            _dualVoiceCb.setChecked(AppPrefs.isDualVoice());
            _dualVideoCb.setChecked(AppPrefs.isDualVideo());
            _autoAcceptCb.setChecked(AppPrefs.isAutoAccept());
            _vp9Cb.setChecked(AppPrefs.isVp9Enabled());
        }
    }

    void syncMonitorChecked() {
        if (AppSettings.enabled) {
            _monitorDeviceCb.setChecked(AppPrefs.isMonitorDevice());
        }
    }

    @OnClick(R.id.action_bt)
    void onActionClicked(View v) {
        Navigator.showSubscription(getActivity(), 7, 3);
    }

    @OnClick(R.id.whitelist_ok_bt)
    void onWhiteListClicked(View v) {
        // The event is logged before the branch, using whether a whitelist is needed as its flag.
        Analytics.trackEventWithFlag("SETUP_BTN", PowerStateManager.isWhitelistNeeded());
        // Uses the same device split as updateWhitelistTip: non-TV devices get the optimization
        // dialog, TV or FMP devices get the whitelist dialog.
        if (!DeviceConfig.isTvOrFmp()) {
            PowerStateManager.showOptimizationDialog(getActivity());
        } else {
            PowerStateManager.showWhitelistDialog(getActivity());
        }
    }

    @OnClick(R.id.config_bt)
    void onConfigClicked(View view) {
        // Opens device configuration for this device's own entry from DeviceManager.
        Navigator.openDeviceConfig(getActivity(), DeviceManager.getInstance().getSelfDevice());
    }

    @OnClick(R.id.scan_bt)
    void onScanClicked() {
        Analytics.trackEventWithFlag("QR_BT_SCAN", 0);
        // The host context must be a VFragmentActivity, or the cast throws ClassCastException.
        Navigator.startCapture((VFragmentActivity) getContext());
    }

    @OnClick(R.id.resolution_cb)
    void onResolutionClick() {
        ResolutionSettings.showResolutionDialog(getActivity());
    }

    @OnClick(R.id.send_resolution_cb)
    void onSendResolutionClick() {
        ResolutionSettings.showResolutionDialog(getActivity(), true);
    }

    @OnClick(R.id.min_bandwidth)
    void onMinBandwidthClick() {
        ResolutionSettings.showMinBandwidthDialog(getActivity());
    }

    /**
     * The subtitle is the localized prefix followed directly by the label, with no separator added
     * here. For example, a label of 720p is appended to the prefix text as is.
     */
    private void updateResolutionSubtitle(boolean isSendingSettings) {
        String resLabel = ResolutionSettings.getResolutionLabel(isSendingSettings);
        String subtitle = VApplication.getStringRes(R.string.setting_current_resolution) + resLabel;
        if (isSendingSettings) {
            _sendResolutionCb.setSubtitle(subtitle);
        } else {
            _resolutionCb.setSubtitle(subtitle);
        }
    }

    /**
     * force=true is the quiet path used on each start and only rewrites the text. force=false is
     * the event path and also notifies the application after the text is updated.
     */
    private void updateMinBandwidthSubtitle(boolean force) {
        String minBandwidth = ResolutionSettings.getMinBandwidthLabel();
        _minBandwidthCb.setSubtitle(VApplication.getStringRes(R.string.setting_min_bandwidth_text) + minBandwidth);
        if (!force) {
            app.onVideoSettingsChanged();
        }
    }
}
