package com.miladex.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.base.AppPrefs;
import com.miladex.base.BaseFragment;
import com.miladex.base.DeviceConfig;
import com.miladex.base.FeedbackMailer;
import com.miladex.base.PushManager;
import com.miladex.base.Session;
import com.miladex.base.ShareHelper;
import com.miladex.base.VPagerActivity;
import com.miladex.base.VersionUpdater;
import com.miladex.billing.BillingManager;
import com.miladex.event.EmptyMarkerJ;
import com.miladex.event.EventBusHelper;
import com.miladex.event.LocationHistoryEnabledEvent;
import com.miladex.event.TryRecordRouteEvent;
import com.miladex.geofencing.GeofenceManager;
import com.miladex.main.devices.Device;
import com.miladex.main.me.DetectionActivity;
import com.miladex.main.overlay.TipScheduler;
import com.miladex.map.ShowOwnMapActivity;
import com.miladex.storage.CloudStorage2;
import com.miladex.storage.RecordingFragment;
import com.miladex.util.IntentHelper;
import com.miladex.util.Logger2;
import com.miladex.util.Navigator;

import permissions.dispatcher.PermissionRequest;

/**
 * The launcher screen: the tabs of the devices, the recordings, the messages and the user (me),
 * with the share and contact menu. It sends a first run to the guide and a user who is not signed
 * in to the login, and starts what the signed-in app runs while it is open (startServices).
 *
 * The tab events tell the tabs what happened to them; the fragments subscribe to the ones they
 * use. A subclass may show its own content view from initViews: it must hold the pager and the
 * tabs, which are looked up after it.
 */
public class MainActivity extends VPagerActivity {

    /**
     * What a notification opened the app for: 0 the status notification, 1 detection still on,
     * 3 a device (with Navigator.EXTRA_CONTACT).
     */
    public static final String EXTRA_NOTIF = "com.miladex.EXTRA_NOTIF";

    public static final int TAB_DEVICES = 0;
    public static final int TAB_RECORDINGS = 1;
    public static final int TAB_MESSAGES = 2;
    public static final int TAB_ME = 3;

    private static final String PREF_RECORDING_TAB_CLICKED = "PREF_RECORDING_TAB_CLICKED";

    /**
     * Posted when a tab is shown.
     */
    public static class TabSelectedEvent {
        public int tabIndex;

        public TabSelectedEvent(int tabIndex) {
            this.tabIndex = tabIndex;
        }
    }

    /**
     * Posted when the tab shown is tapped again; its list goes back to the top.
     */
    public static class TabReselectEvent {
        public int tabIndex;

        public TabReselectEvent(int tabIndex) {
            this.tabIndex = tabIndex;
        }
    }

    /**
     * The older name of TabReselectEvent, still heard by the old settings tab; posted with it.
     */
    public static class TabEvent {
        public int tab;

        public TabEvent(int tab) {
            this.tab = tab;
        }
    }

    /**
     * Posted when the devices tab, which holds the ads, is shown again.
     */
    public static class AdsRefreshEvent {
    }

    protected TabLayout _tabs;
    private MainPagerAdapter mainPagerAdapter;
    private boolean servicesStarted;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        if (Session.isFirstRun()) {
            // The guide opens the main screen again at its end.
            IntentHelper.openUserGuide(this, false);
            finish();
            return;
        }
        if (!isSignedIn()) {
            Navigator.showLogin(this);
            finish();
            return;
        }

        initViews();
        setupPager();
        EventBusHelper.register(eventListener);
        startServices();
        handleIntent(getIntent());
    }

    /**
     * A login that the app can renew by itself: the stored password or refresh token.
     */
    protected boolean isSignedIn() {
        return AppPrefs.hasStoredToken();
    }

    /**
     * Sets up the title of the main screen's own content view; a subclass shows its content view
     * here instead.
     */
    protected void initViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.app_name);
        }
    }

    private void setupPager() {
        _pager = (ViewPager) findViewById(R.id.pager);
        _tabs = (TabLayout) findViewById(R.id.tabs);
        mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        pagerAdapter = mainPagerAdapter;
        init();
        // Every tab stays alive, so each keeps its events and its list position.
        _pager.setOffscreenPageLimit(mainPagerAdapter.getCount() - 1);
        _tabs.setupWithViewPager(_pager);
        updateTabIcons();
        _pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }
        });
        _tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                EventBusHelper.post(new TabReselectEvent(tab.getPosition()));
                EventBusHelper.post(new TabEvent(tab.getPosition()));
            }
        });
    }

    void onTabSelected(int position) {
        Logger2.logInfo("MainActivity tab %d", position);
        Analytics.trackEventWithParam("TAB_SELECTED", String.valueOf(position));
        if (position == TAB_RECORDINGS && !AppPrefs.isRecordingTabClicked()) {
            // The recordings badge goes once the tab has been opened.
            AppPrefs.savePrefBoolean(PREF_RECORDING_TAB_CLICKED, true);
            updateTabIcons();
        }
        if (position == TAB_DEVICES) {
            EventBusHelper.post(new AdsRefreshEvent());
        }
        EventBusHelper.post(new TabSelectedEvent(position));
        supportInvalidateOptionsMenu();
    }

    /**
     * The icon of each tab, the recordings one with its badge while the adapter asks for it.
     */
    void updateTabIcons() {
        for (int i = 0; i < _tabs.getTabCount(); i++) {
            TabLayout.Tab tab = _tabs.getTabAt(i);
            if (tab != null) {
                tab.setIcon(mainPagerAdapter.getIconResId(i));
            }
        }
    }

    /**
     * What the signed-in app runs while the main screen is open: the Play billing, the push
     * topic of the account (the devices reach each other through it), the cloud sync of the
     * recordings where auto upload is on, the version check and the geofences. A trial starts on
     * the first day the main screen is seen.
     */
    private void startServices() {
        servicesStarted = true;
        if (TipScheduler.isTrialNotStarted()) {
            TipScheduler.setTrialStartTime(System.currentTimeMillis());
        }
        BillingManager billingManager = BillingManager.getInstance();
        billingManager.setActivity(this);
        billingManager.refreshInventory(false);
        PushManager.subscribeToTopic();
        CloudStorage2.refresh(true);
        VersionUpdater.getInstance().checkVersion();
        GeofenceManager.getInstance().init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (_pager != null) {
            handleIntent(intent);
        }
    }

    /**
     * A tab asked for by Navigator.createMainTabIntent, and what a notification opened the app
     * for.
     */
    void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra(Navigator.EXTRA_TAB)) {
            int tab = intent.getIntExtra(Navigator.EXTRA_TAB, TAB_DEVICES);
            if (tab >= 0 && tab < mainPagerAdapter.getCount()) {
                _pager.setCurrentItem(tab, false);
            }
        }
        switch (intent.getIntExtra(EXTRA_NOTIF, -1)) {
            case 0:
                _pager.setCurrentItem(TAB_DEVICES, false);
                break;
            case 1:
                // Detection is turned off on its own screen.
                _pager.setCurrentItem(TAB_ME, false);
                startActivity(new Intent(this, DetectionActivity.class));
                break;
            case 3:
                _pager.setCurrentItem(TAB_DEVICES, false);
                Device device = intent.getParcelableExtra(Navigator.EXTRA_CONTACT);
                if (device != null) {
                    Navigator.openDevice(this, device);
                }
                break;
            default:
                break;
        }
        // Handled once: a recreated screen does not open them again.
        intent.removeExtra(Navigator.EXTRA_TAB);
        intent.removeExtra(EXTRA_NOTIF);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        setupMenu(menu);
        return true;
    }

    /**
     * TVs have no way to share the app. The messages tab offers to clear them all.
     */
    protected void setupMenu(Menu menu) {
        menu.findItem(R.id.menu_share).setVisible(!DeviceConfig.isTvOrFmp());
        menu.findItem(R.id.menu_clear).setVisible(_pager != null && _pager.getCurrentItem() == TAB_MESSAGES);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share:
                Analytics.trackEventWithEnabled("BT_SHARE", true);
                ShareHelper.shareApp(this, false);
                return true;
            case R.id.menu_contact:
                // The log goes with the mail, which needs the storage.
                PermissionHelper.requestStorage(this);
                return true;
            case R.id.menu_clear:
                EventBusHelper.post(new EmptyMarkerJ());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A recordings list in selection mode leaves it first; only then does back leave the screen.
     */
    @Override
    public void onBackPressed() {
        BaseFragment fragment = getCurrentFragment();
        if (fragment instanceof RecordingFragment && ((RecordingFragment) fragment).isInSelectionMode()) {
            ((RecordingFragment) fragment).exitSelectionMode();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Scans a QR code, once the camera may be used.
     */
    void startScanner() {
        Navigator.startCapture(this);
    }

    void proceedScan(PermissionRequest request) {
        request.proceed();
    }

    void handleScanNeverAskAgain() {
        Logger2.logDebug("PERMISSION", "onScanNeverAskAgain");
        com.miladex.permission.PermissionHelper.showPermissionRequest(this);
    }

    void handleScanDenied() {
        Logger2.logDebug("PERMISSION", "onScanDenied");
        com.miladex.permission.PermissionHelper.showPermissionRequest(this);
    }

    /**
     * The contact form, once the storage may be used for the log.
     */
    void openFeedback() {
        FeedbackMailer.openContactUs(this);
    }

    void proceedContactUs(PermissionRequest request) {
        request.proceed();
    }

    void handleContactUsNeverAskAgain() {
        Logger2.logDebug("PERMISSION", "onContactUsNeverAskAgain");
        com.miladex.permission.PermissionHelper.showPermissionRequest(this);
    }

    void handleContactUsDenied() {
        Logger2.logDebug("PERMISSION", "onContactUsDenied");
        com.miladex.permission.PermissionHelper.showPermissionRequest(this);
    }

    EventBusHelper.Subscriber eventListener = new EventBusHelper.Subscriber() {
        // The first location history turns the recordings badge on.
        public void onEventMainThread(LocationHistoryEnabledEvent event) {
            updateTabIcons();
        }

        // "Try it now" of the empty location history of the recordings tab: this device's map,
        // where a route is recorded.
        public void onEventMainThread(TryRecordRouteEvent event) {
            EventBusHelper.removeSticky(event);
            startActivity(new Intent(MainActivity.this, ShowOwnMapActivity.class));
        }
    };

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(eventListener);
        if (servicesStarted) {
            BillingManager.getInstance().dispose();
        }
        super.onDestroy();
    }
}
