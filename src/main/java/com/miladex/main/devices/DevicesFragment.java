/*
 * Shows the user's devices in a ListView backed by DevicesAdapter and switches between the list
 * and an EmptyView. Refreshes go through refreshDevices, which calls adapter.refresh and then
 * updateEmptyState. Many event-bus events trigger them, and the listener is registered in
 * onViewCreated and unregistered in onDestroyView. A main-looper Handler runs three delayed tasks:
 * the startup fetch (posted in onStart, removed in onStop), the overlay tip check 3.5 s after the
 * view is created, and a network check 1 s after updateEmptyState finds no connection. Ad views
 * are created once per view while logged in and released in onDestroyView; TipScheduler state
 * decides whether the adapter shows its footer.
 */
package com.miladex.main.devices;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;

import cn.trackview.findphone.R;

import com.miladex.ads.AdManager;
import com.miladex.analytics.Analytics;
import com.miladex.auth.NetworkMonitor;
import com.miladex.auth.RequestHelper;
import com.miladex.base.AppPrefs;
import com.miladex.base.BaseFragment;
import com.miladex.base.DeviceConfig;
import com.miladex.base.DeviceManager;
import com.miladex.base.NickHelper;
import com.miladex.base.VieApplication;
import com.miladex.billing.PurchaseManager;
import com.miladex.call2.CallCallbackManager;
import com.miladex.event.BooleanFlag;
import com.miladex.event.BooleanToggle;
import com.miladex.event.ContactsLoadingEvent;
import com.miladex.event.EventBusHelper;
import com.miladex.event.NetworkStateEvent;
import com.miladex.event.TitledPair;
import com.miladex.main.MainActivity;
import com.miladex.main.overlay.CrossPlatformTipView;
import com.miladex.main.overlay.TipScheduler;
import com.miladex.main.view.FooterLargeView;
import com.miladex.remote.DeviceConfigFragment;
import com.miladex.storage.cloud2.FirestoreSync;
import com.miladex.storage.cloud2.SignalManager;
import com.miladex.ui.EmptyView;
import com.miladex.util.Logger2;
import com.miladex.util.Navigator;
import com.miladex.util.ViewUtils;

public class DevicesFragment extends BaseFragment {

    /**
     * Null until onViewCreated, which is why several methods check it first.
     */
    private DevicesAdapter adapter;
    protected View adView;
    protected View secondAdView;
    protected AdManager adManager = AdManager.getInstance();
    private VieApplication app;

    @BindView(R.id.container)
    protected ViewGroup _rootView;
    @BindView(R.id.listview)
    ListView _listVw;
    @BindView(R.id.empty_vw)
    EmptyView _emptyVw;
    /**
     * Tied to the main looper so every posted task can touch views.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.layoutResId = R.layout.fragment_devices;
        // getActivity() must be non-null here; app is later used for the isLoggedIn checks.
        app = (VieApplication) getActivity().getApplication();
    }

    /**
     * Shows the duplicate name dialog when a device carries the same nick as this one.
     * */
    void checkPendingPrompt() {
        if(NickHelper.shouldShowDuplicateDialog()){
            //Check if there are devices with the same name
            String nick;
            // The break stops at the first jid whose nick matches this device's own nick, so at
            // most one dialog is posted per call, 1 s later. Empty nicks are skipped.
            for(String jid : DeviceManager.getInstance().getJids()){
                nick = NickHelper.getNickForJid(jid);
                if(org.apache.commons.lang3.StringUtils.isNotEmpty(nick)){
                    //Judging that the user's name this time is the same as last time
                    if(nick.equals(NickHelper.getNickOrDefault())){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NickHelper.showDuplicateNameDialog(getContext());
                            }
                        },1000);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows on return to the screen; adapter is still null if the view was never
        // created.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void removeDevice(String jid) {
        if(adapter != null) {
            adapter.removeDevice(jid);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The initial empty view depends only on connectivity. The list stays hidden until
        // updateEmptyState decides otherwise.
        if (NetworkMonitor.isConnected()) {
            _emptyVw.show(true, 0, R.string.contacts_loading_title, R.string.contacts_loading_msg, 0, null);
        } else {
            _emptyVw.show(false, R.drawable.ic_no_network, R.string.no_internet_title, R.string.no_internet_msg, 0, null);
        }
        hideList();

        // Set adapter
        adapter = new DevicesAdapter(getActivity(), _listVw);
        // The adapter gets a back-reference to this fragment, and the item click listeners belong
        // to the adapter.
        adapter.devicesFragment = this;
        _listVw.setAdapter(adapter);
        _listVw.setOnItemClickListener(adapter.itemClickListener);
        _listVw.setOnItemLongClickListener(adapter.itemLongClickListener);
        // On isDtvXLarge layouts, rows' child views take focus and the list itself does not.
        if (DeviceConfig.isDtvXLarge()) {
            _listVw.setItemsCanFocus(true);
            _listVw.setFocusable(false);
        }

        // The first refresh runs before the listener is registered, so events posted before this
        // point are not received.
        handler.postDelayed(overlayCheckTask, 3500);
        refreshDevices("init");

        EventBusHelper.register(eventListener);
    }

    void setupAds() {
        // The null checks keep repeated onStart calls from creating views or adding footers twice.
        // If both ad views come back null, no footer is added and the next call tries again.
        if (adView == null && secondAdView == null) {
            adView = AdManager.getInstance().createBanner(_rootView);
            secondAdView = AdManager.getInstance().createInterstitial(_rootView);
            ViewUtils.setVisible(adView, false);
            ViewUtils.setVisible(secondAdView, false);

            if (adView != null || secondAdView != null) {
                FooterLargeView fView = new FooterLargeView(getActivity());
                _listVw.addFooterView(fView);
                _listVw.setFooterDividersEnabled(false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger2.logAnalytics("DevicesFragment.onStart");
        // The startup fetch waits 500 ms when no devices are known yet and 50 ms otherwise. Ads
        // are set up only when logged in, but loadAds runs in every case.
        if (app.isLoggedIn()) {

            if (DeviceManager.getInstance().getDevices().isEmpty()) {
                handler.postDelayed(startupTask, 500);
            } else {
                handler.postDelayed(startupTask, 50);
            }

            setupAds();
            refreshAds();
        }

        loadAds();

    }

    @Override
    public void onStop() {
        // Removing the pending startup task keeps a stopped fragment from sending the roster and
        // waking devices.
        handler.removeCallbacks(startupTask);
        super.onStop();
    }

    void refreshAds() {
        adManager.attachView(adView, secondAdView);
    }

    @Override
    public void onDestroyView() {
        // Both ad views are released and nulled so setupAds builds fresh ones when the view is
        // recreated; the listener is unregistered before super tears the view down.
        AdManager.getInstance().releaseBanner(_rootView, adView);
        if (secondAdView != null) {
            _rootView.removeView(secondAdView);
            secondAdView = null;
        }
        adView = null;

        EventBusHelper.unregister(eventListener);
        super.onDestroyView();
    }

    /**
     * Each handler takes one event type and mostly funnels into refreshDevices with a label naming
     * the trigger.
     */
    EventBusHelper.Subscriber eventListener = new EventBusHelper.Subscriber() {

        public void onEventMainThread(MainActivity.TabSelectedEvent e) {
            // Tab 0 scrolls to the top; the null check covers events that arrive after the view
            // bindings are cleared.
            if (e.tabIndex == 0) {
                if (_listVw != null) {
                    _listVw.smoothScrollToPosition(0);
                }
            }
        }

        public void onEventMainThread(CallCallbackManager.EngineEvent e) {
            // For an "unavailable" engine event the value carries the jid. With cloud sync, the
            // device is removed only when Firestore has no document for the name returned by
            // getStatus; without it, the device is always removed.
            if ("unavailable".equals(e.name)) {
                String jid = e.value;
                if (DeviceConfig.isCloudSync()) {
                    String name = DeviceManager.getInstance().getStatus(jid);
                    if (FirestoreSync.getInstance().getDocByDname(name) == null) {
                        removeDevice(jid);
                    }
                } else {
                    removeDevice(jid);
                }

            }
        }

        public void onEventMainThread(DeviceConfigFragment.DeviceIdEvent e) {
            refreshDevices("deviceRemoved");
        }

        // Shows the loading state with a retry button that opens the login screen.
        public void onEventMainThread(ContactsLoadingEvent e) {
            if (_emptyVw != null) {
                _emptyVw.show(true, 0, R.string.contacts_loading_title, R.string.contacts_loading_msg, R.string.try_again, retryListener);
            }
        }

        // The subtitle carries the numeric status bitmask decoded in updateStatus.
        public void onEventMainThread(TitledPair e) {
            Logger2.logAnalytics("LMStatusReceivedEvent: %s %s", e.title, e.subtitle);
            updateStatus(e.subtitle);
        }

        public void onEventMainThread(RequestHelper.TokenRefreshMarker e) {
            refreshDevices("invalidrt");
        }

        public void onEventMainThread(BooleanFlag e) {
            refreshDevices("networkchange");
        }

        public void onEventMainThread( FirestoreSync.DevicesChangedEvent e) {
            refreshDevices("anydocmodified");
        }

        // After refreshing, the count drives the tips. With at least one device, the tip is reset
        // unless already dismissed. With two or more, it is dismissed unless pending, the overlay
        // check is cancelled and the footer hidden. With exactly one, showOverlayTip decides.
        public void onEventMainThread(DeviceManager.RosterChanged e) {
            refreshDevices("roster");

            int deviceCnt = adapter.getDeviceCount();
            if (deviceCnt > 0) {
                if (!TipScheduler.isTipDismissed()) {
                    TipScheduler.resetTip();
                }
                if (deviceCnt >= 2) {
                    if (!TipScheduler.isTipPending()) {
                        TipScheduler.dismissTip();
                    }
                    handler.removeCallbacks(overlayCheckTask);
                    notifyDevicesChanged();
                } else {
                    showOverlayTip();
                }

                checkPendingPrompt();
            }
        }

        // A positive limit resets or dismisses the tip and hides the footer; ads are detached and
        // the list refreshed for any limit.
        public void onEventMainThread(PurchaseManager.PlanLimit e) {
            Logger2.logInfo("DevicesFragment PlanChanged " + e.limit);
            if (e.limit > 0) {
                if (!TipScheduler.isTipDismissed()) {
                    TipScheduler.resetTip();
                }
                if(!TipScheduler.isTipPending()){
                    TipScheduler.dismissTip();
                }
                notifyDevicesChanged();
            }
            AdManager.getInstance().detachView(adView, secondAdView);
            refreshDevices("planchange");
        }

        public void onEventMainThread(BooleanToggle e) {
            refreshDevices("loginchange");
        }

        // Cancels any pending network check and only logs analytics when disconnected; the empty
        // view is left unchanged.
        public void onEventMainThread(NetworkStateEvent e) {
            handler.removeCallbacks(networkCheckTask);
            if (!NetworkMonitor.isConnected()) {
                Analytics.trackEventWithParam("ERR_UI", "NETWORK_STATE_WRONG");
            }
        }

        public void onEventMainThread(TipScheduler.TipExpiredEvent e) {
            notifyDevicesChanged();
        }

        public void onEventMainThread(CrossPlatformTipView.CloseTipEvent e) {
            notifyDevicesChanged();
        }

        public void onEventMainThread(MainActivity.AdsRefreshEvent e) {
            refreshAds();
        }

        // Only when ads are enabled: the banner's state is updated and both ad views are then
        // detached through updateAdVisibility.
        public void onEventMainThread(AdManager.AdSlot e) {
            if (AdManager.isEnabled()) {
                AdManager.getInstance().setViewState(adView, false, true);
                updateAdVisibility();
            }
        }

        public void onEventMainThread(AdManager.AdCallback e) {
            if (AdManager.isEnabled()) {
                updateAdVisibility();
            }
        }

    };

    /**
     * Every retry button on this screen opens the login screen, whatever the error shown.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Navigator.showLogin((Activity) getContext());
        }
    };

    private Runnable overlayCheckTask = new Runnable() {
        @Override
        public void run() {
            checkOverlayTips();
        }
    };

    Runnable startupTask = new Runnable() {
        @Override
        public void run() {
            fetchDevices();
        }
    };

    /**
     * Checks the connection again when it runs, so a reconnect during the 1 s delay leaves the
     * screen alone; otherwise it hides the list and shows no-network with retry.
     */
    Runnable networkCheckTask = new Runnable() {
        @Override
        public void run() {
            if (!NetworkMonitor.isConnected()) {
                hideList();
                _emptyVw.show(false, R.drawable.ic_no_network, R.string.no_internet_title, R.string.no_internet_msg, R.string.try_again, retryListener);
            }
        }
    };

    /**
     * The adapter refreshes only when logged in and created, but the empty state is recomputed
     * every time; eventName is passed along to updateEmptyState.
     */
    private void refreshDevices(String eventName) {
        if (app.isLoggedIn() && adapter != null) {
            adapter.refresh();
        }

        updateEmptyState(eventName);
    }

    /**
     * Sends the roster tagged "OnStart" and wakes every device, but only once the view and adapter
     * exist.
     */
    private void fetchDevices() {
        if (adapter != null) {
            DeviceManager.getInstance().sendRosterToGcm("OnStart");
            SignalManager.getInstance().wakeAllDevices();
        }
    }

    /**
     * Decodes a decimal bitmask: bit 0 means video call, bit 1 phone call, bit 2 caller busy. For
     * example, "5" is binary 101, so videoCalling and callerBusy are true and phoneCalling is
     * false. A non-numeric string leaves all three false.
     */
    private void updateStatus(String s) {
        boolean videoCalling = false;
        boolean phoneCalling = false;
        boolean callerBusy = false;

        try {
            int status = Integer.parseInt(s);
            videoCalling = (status & 0x1) != 0;
            phoneCalling = (status & 0x2) != 0;
            callerBusy =  (status & 0x4) != 0;
        } catch (Exception ex) {
        }
        adapter.setOptions(videoCalling, phoneCalling, callerBusy);
    }

    /**
     * Removing the pending network check first means only the latest call's schedule stands.
     * arrayList means the list should be shown. Being logged in makes it true; otherwise the empty
     * view depends on session validity and the stored token. A logged-in user with zero devices
     * still gets the no-device view, whose title depends on whether the tip was dismissed. For
     * example, logged in, connected, with 3 devices, the result is showList.
     */
    public void updateEmptyState(String eventName) {
        handler.removeCallbacks(networkCheckTask);

        if (adapter == null || _listVw == null) {
            return;
        }

        boolean connected = NetworkMonitor.isConnected();
        boolean arrayList = false;

        if (app.isLoggedIn()) {
            arrayList = true;
        } else if (!RequestHelper.isSessionValid()) {
            _emptyVw.show(false, R.drawable.ic_no_device, R.string.session_error_title, R.string.session_error_msg, R.string.try_again, retryListener);
        } else if (AppPrefs.hasStoredToken()) {
            _emptyVw.show(true, 0, R.string.contacts_loading_title, R.string.contacts_loading_msg, 0, null);
        } else {
            _emptyVw.show(true, 0, R.string.contacts_loading_title, R.string.contacts_loading_msg, 0, null);
        }

        if (!connected) {
            handler.postDelayed(networkCheckTask, 1000);
        }

        if (arrayList && adapter.getDeviceCount() == 0) {
            int title = TipScheduler.isTipDismissed() ? R.string.empty_view_no_device_title_2 : R.string.empty_view_no_device_title;
            _emptyVw.show(false, R.drawable.ic_no_device, title, 0, 0, null);
            arrayList = false;
        }

        if(arrayList){
            showList();
        } else {
            hideList();
        }
    }

    private void hideList() {
        ViewUtils.setVisible(_listVw, false);
    }

    /**
     * Showing the list also hides the empty view, while hideList leaves whatever the empty view is
     * showing.
     */
    private void showList() {
        ViewUtils.setVisible(_listVw, true);
        _emptyVw.hide();
    }

    /**
     * Skipped on DTV China builds. After resetting or dismissing the tip by device count, it
     * returns unless all of these hold: isNotVip is false, the plan is free, there are fewer than
     * 3 devices, and the trial week is not over. For example, 2 devices on a free plan within the
     * trial continues to showOverlayTip and scheduleTip.
     */
    private void checkOverlayTips() {
        if (DeviceConfig.isDtvChinaBuild()) return;

        int deviceCnt = adapter.getDeviceCount();

        if(deviceCnt >= 1 && !TipScheduler.isTipDismissed()) {
            TipScheduler.resetTip();
        }
        if(deviceCnt >= 2 && !TipScheduler.isTipPending()) {
            TipScheduler.dismissTip();
        }

        if (TipScheduler.isNotVip()
                || !PurchaseManager.getInstance().isFree()
                || deviceCnt >= 3
                || TipScheduler.isTrialWeekOver()) {
            return;
        }

        showOverlayTip();
        TipScheduler.scheduleTip();
        ensureOverlayIfPlanned();
    }

    void loadAds() {

        updateAdVisibility();
    }

    private void ensureOverlayIfPlanned() {
        if (PurchaseManager.getInstance().isFree()) {
            loadAds();
        }
    }

    /**
     * The footer appears only when the trial week is not over, no tip is pending, the plan is
     * free, and the tip has been dismissed.
     */
    private void showOverlayTip() {
        if (!TipScheduler.isTrialWeekOver() && !TipScheduler.isTipPending() && PurchaseManager.getInstance().isFree() && TipScheduler.isTipDismissed()) {
            adapter.showFooter();
        }
    }

    private void notifyDevicesChanged() {
        adapter.hideFooter();
    }

    /**
     * loadAds and the ad event handlers all end here, detaching both ad views through the shared
     * adManager.
     */
    private void updateAdVisibility() {
        adManager.detachView(adView, secondAdView);
    }

}
