/*
 * Shows the settings screen: rows for viewing resolution, MP4 recording and two-way voice and
 * video, a device-config entry, a rate-and-share panel, a promo area and a battery-whitelist tip.
 * Settings are read from Session into the rows on each start and written back to Session when a
 * row's switch changes, with one shared listener routing the changes. An event subscriber,
 * registered in onCreate and removed in onDestroy, refreshes parts of the screen when the
 * resolution, plan, manage URL or power state changes, and it scrolls to the top on one tab event.
 * Views are bound in onViewCreated, before setupRows and refresh use them.
 */
package com.miladex.main.config;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.BindView;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.base.BaseFragment;
import com.miladex.base.DeviceManager;
import com.miladex.base.PowerStateManager;
import com.miladex.base.Region;
import com.miladex.base.ResolutionSettings;
import com.miladex.base.Session;
import com.miladex.base.ShareHelper;
import com.miladex.base.VieApplication;
import com.miladex.billing.PurchaseManager;
import com.miladex.billing.util.RecurlyManager;
import com.miladex.event.EventBus;
import com.miladex.event.PowerStateEvent;
import com.miladex.analytics.Analytics;
import com.miladex.main.MainActivity;
import com.miladex.util.IntentHelper;
import com.miladex.util.Navigator;
import com.miladex.util.ViewUtils;
import com.miladex.view.AboutItem;

public class ConfigFragment extends BaseFragment {

    @BindView(R.id.action_bt)
    Button _actionBt;
    @BindView(R.id.config_bt)
    AboutItem _configBt;

    @BindView(R.id.whitelist_container)
    View _whitelistTip;

    @BindView(R.id.resolution_cb)
    CheckedTextRow _resolutionCb;

    @BindView(R.id.record_mp4)
    CheckedTextRow _recordMp4Cb;

    @BindView(R.id.dual_voice)
    CheckedTextRow _dualVoiceCb;

    @BindView(R.id.dual_video)
    CheckedTextRow _dualVideoCb;

    @BindView(R.id.rate_dlg)
    RateShareDialog _rateDlg;

    @BindView(R.id.promo_container)
    View _promo;

    @BindView(R.id.scroll)
    ScrollView _scroll;

    private VieApplication application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layoutId = R.layout.fragment_config;

        application = (VieApplication) getActivity().getApplication();
        EventBus.register(eventListener);
    }

    @Override
    public void onDestroy() {
        // The subscriber is removed before the base teardown, so no event reaches a fragment that
        // is being destroyed.
        EventBus.unregister(eventListener);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because the setup below and setupRows dereference the bound
        // fields.
        ConfigFragment$$ViewInjector.inject(this, view);

        _configBt.setTextAndIcon(R.string.device_config, R.drawable.ic_local_blue);
        _configBt.setIconMarginLeft(30);
        _configBt.setArrowMarginRight(30);

        // The rate-and-share panel is visible only when ShareHelper reports the global build.
        ViewUtils.setVisible(_rateDlg, ShareHelper.isGlobalBuild());

        setupRows();
    }

    /**
     * Sets only labels, listeners and visibility; the checked states are filled from Session in
     * refresh. Each row is hidden unless the region has config enabled. The resolution row has no
     * toggle and opens a picker on tap instead.
     */
    void setupRows() {
        _resolutionCb.setTitle("观看视频分辨率");
        _resolutionCb.setShowToggle(false);
        ViewUtils.setVisible(_resolutionCb, Region.isConfigEnabled());

        _recordMp4Cb.setTitle("使用MP4格式录像");
        _recordMp4Cb.setSubtitle("手机的安卓版本至少为18才有效");
        _recordMp4Cb.setSwitchChangedListener(checkedChangeListener);
        ViewUtils.setVisible(_recordMp4Cb, Region.isConfigEnabled());

        _dualVoiceCb.setTitle("使用双向语音");
        _dualVoiceCb.setSubtitle("观看端开启后,所有的呼叫都自动变为双向语音");
        _dualVoiceCb.setSwitchChangedListener(checkedChangeListener);
        ViewUtils.setVisible(_dualVoiceCb, Region.isConfigEnabled());

        _dualVideoCb.setTitle("使用双向视频");
        _dualVideoCb.setSubtitle("观看端开启后,所有的呼叫都自动变为双向视频");
        _dualVideoCb.setSwitchChangedListener(checkedChangeListener);
        ViewUtils.setVisible(_dualVideoCb, Region.isConfigEnabled());
    }

    void updatePromo() {
        ViewUtils.setVisible(_promo, PurchaseManager.getInstance().canUseLicenseFeature());
    }

    void updateWhitelistTip() {
        // The tip shows only when all three conditions hold: the device runs Marshmallow or later,
        // the app is not yet ignoring battery optimizations, and battery settings can be opened.
        // Because && stops at the first false, the context checks are skipped on older versions.
        ViewUtils.setVisible(_whitelistTip, PowerStateManager.isMarshmallowOrLater() && !PowerStateManager.isIgnoringBatteryOptimizations2(getContext()) && PowerStateManager.canOpenBatterySettings(getContext()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-reading on each start picks up settings that changed while the fragment was stopped.
        refresh();
    }

    private void refresh() {
        updateResolutionSubtitle();
        _recordMp4Cb.setChecked(Session.isRecordMp4());
        _dualVoiceCb.setChecked(Session.isDualVoice());
        _dualVideoCb.setChecked(Session.isDualVideo());

        updatePromo();

        updateWhitelistTip();
    }

    @OnClick(R.id.action_bt)
    void onActionClicked(View view) {
        IntentHelper.open(getActivity(), 7, 3);
    }

    @OnClick(R.id.whitelist_ok_bt)
    void onWhiteListClicked(View view) {
        // The value is logged before the system request opens, so it records the whitelist state
        // at the moment of the tap.
        Analytics.logValue("SETUP_BTN", PowerStateManager.isWhitelistNeeded());
        PowerStateManager.requestIgnoreBatteryOptimization(getActivity());
    }

    @OnClick(R.id.config_bt)
    void onConfigClicked(View view) {
        // Opens the config screen for this phone's own device, as DeviceManager reports it.
        Navigator.openDeviceConfig(getActivity(), DeviceManager.getInstance().getSelfDevice());
    }

    /**
     * This is called on start and on every ResolutionSettings.ResolutionChanged, so the subtitle follows the
     * picker.
     */
    private void updateResolutionSubtitle() {
        String s = ResolutionSettings.getResolutionLabel(false);
        _resolutionCb.setSubtitle("当前分辨率为 " + s);
    }

    @OnClick(R.id.resolution_cb)
    void onResolutionClick() {
        ResolutionSettings.showResolutionDialog(getActivity());
    }

    /**
     * Each of these handlers writes the switch state straight to Session, which refresh reads back
     * on the next start.
     */
    void onRecordMp4Changed(boolean checked) {
        Session.setRecordMp4(checked);
    }

    void onDualVoiceChanged(boolean checked) {
        Session.setDualVoice(checked);
    }

    void onDualVideoChanged(boolean checked) {
        Session.setDualVideo(checked);
    }

    // Each row's switch carries the row's view id as its tag
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A switch whose tag matches none of the three ids is ignored.
            switch ((Integer) buttonView.getTag()) {
                case R.id.record_mp4: onRecordMp4Changed(isChecked); break;
                case R.id.dual_voice: onDualVoiceChanged(isChecked); break;
                case R.id.dual_video: onDualVideoChanged(isChecked); break;
                default: break;
            }
        }
    };

    EventBus.Subscriber eventListener = new EventBus.Subscriber() {
        public void onEventMainThread(ResolutionSettings.ResolutionChanged e) {
            updateResolutionSubtitle();
        }

        public void onEventMainThread(MainActivity.TabEvent e) {
            // Only tab value 3 scrolls back to the top; other tab values are ignored.
            if (e.tab == 3) {
                _scroll.smoothScrollTo(0, 0);
            }
        }

        public void onEventMainThread(PurchaseManager.PlanLimit e) {
            // A plan change can alter both the panel's pro button and the promo area.
            _rateDlg.updateProButton();
            updatePromo();
        }

        public void onEventMainThread(RecurlyManager.ManageUrlChangedEvent e) {
            // A new manage URL re-evaluates only the promo, whose visibility comes from
            // canUseLicenseFeature.
            updatePromo();
        }

        public void onEventMainThread(PowerStateEvent e) {
            updateWhitelistTip();
        }

    };

}
