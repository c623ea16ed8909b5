/*
 * Builds the "me" screen. It is a scrollable list of plan, detection, place alert, location
 * history and settings items, plus device and user info, kept current from the billing, location
 * history and device singletons. onViewCreated sets the fixed icons and texts, and each onResume
 * and each bus event re-reads plan level, history state and device info into the views. Clicks on
 * the detection, place and history items go through MePermissions, which calls back into this
 * fragment's granted, rationale, denied and never-ask-again handlers. onRequestPermissionsResult
 * routes the system's answer back through that same class.
 */
package com.miladex.main.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.base.AppPrefs;
import com.miladex.base.BaseFragment;
import com.miladex.base.DeviceConfig;
import com.miladex.base.DeviceManager;
import com.miladex.base.NickHelper;
import com.miladex.base.PowerStateManager;
import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;
import com.miladex.billing.PurchaseManager;
import com.miladex.billing.util.RecurlyManager;
import com.miladex.event.EventBusHelper;
import com.miladex.event.LocationHistoryEnabledEvent;
import com.miladex.event.ScrollToBottomEvent;
import com.miladex.geofencing.GeofenceDialogs;
import com.miladex.login.NicknameUtil;
import com.miladex.main.devices.Device;
import com.miladex.map.LocationUtils;
import com.miladex.map.locationhistory.LocationHistoryManager;
import com.miladex.permission.PermissionHelper;
import com.miladex.remote.RemoteSettings;
import com.miladex.util.Logger2;
import com.miladex.util.Navigator;
import com.miladex.util.ViewUtils;
import com.miladex.view.MeListItem;

import permissions.dispatcher.PermissionRequest;

public class MeFragment extends BaseFragment {
  @BindView(R.id.geofencing) MeListItem _geofencingView;
  @BindView(R.id.subscription) MeListItem _subscriptionView;
  @BindView(R.id.advanced) MeListItem _advancedView;
  @BindView(R.id.location_history) MeListItem _historyView;
  @BindView(R.id.detection) MeListItem _detectionView;
  @BindView(R.id.scroll) ScrollView _scroll;
  @BindView(R.id.try_area) View _tryArea;
  @BindView(R.id.ads_area) View _adsArea;
  @BindView(R.id.free_try_title) TextView _tryTitleTv;
  @BindView(R.id.free_try_detail) TextView _tryDetailTv;
  @BindView(R.id.improve_area) View _improveArea;
  @BindView(R.id.device_name_tv) TextView _deviceNameTv;
  @BindView(R.id.device_type_tv) TextView _deviceTypeTv;
  @BindView(R.id.username_tv) TextView _usernameTv;
  @BindView(R.id.upgrade_tv) TextView _upgradeTv;

  /**
   * Shared history state. The switch listener writes it, and syncHistorySwitch and
   * refreshHistoryState read it back into the view.
   */
  private LocationHistoryManager historyManager = LocationHistoryManager.getInstance();

  private PurchaseManager billingManager = PurchaseManager.getInstance();

  /**
   * Runs when the user flips the history switch. Turning on needs location services. If they are
   * off, the switch is forced back to unchecked and a dialog is shown instead, so the switch does
   * not stay on while history stays disabled. Turning off always disables history and restores the
   * plain subtitle.
   */
  CompoundButton.OnCheckedChangeListener historyToggleListener = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Logged before the location check, so an attempt refused because location is off is still
      // recorded as checked.
      Analytics.trackEventWithLocal("ENABLE_LOC", isChecked, true);
      if (isChecked) {
        // A location mode of 0 means location services are off
        if (LocationUtils.getLocationMode(getContext()) != 0) {
          // Only the first successful enable posts the sticky event. The flag is marked before
          // posting, so later enables, even from new fragment instances, skip it. Because the
          // event is sticky, a subscriber that registers later still receives it.
          if (!AppPrefs.isFirstTlr()) {
            AppPrefs.markFirstTlr();
            EventBusHelper.postSticky(new LocationHistoryEnabledEvent());
          }
          _historyView.setSubText(R.string.location_history_subtitle_on);
          historyManager.enable();
        } else {
          _historyView.setSwitchChecked(false);
          GeofenceDialogs.showLocationServiceOffDialog(getContext());
        }
      } else {
        _historyView.setSubText(R.string.location_history_subtitle);
        historyManager.disable();
      }
    }
  };

  /**
   * Registered from onCreate to onDestroy. Each handler runs on the main thread, so it can touch
   * views directly. Plan and management-URL changes redraw the plan-dependent items, and remote
   * commands re-read the history state.
   */
  EventBusHelper.Subscriber eventListener = new EventBusHelper.Subscriber() {
    public void onEventMainThread(PurchaseManager.PlanLimit event) {
      refreshPlanViews();
    }

    public void onEventMainThread(RecurlyManager.ManageUrlChangedEvent event) {
      refreshPlanViews();
    }

    public void onEventMainThread(RemoteSettings.RemoteCommandEvent event) {
      refreshHistoryState();
    }

    public void onEventMainThread(NickHelper.NickChangedEvent event) {
      // Nick changes for any other jid are ignored; only the user's own jid triggers a reaction.
      if (event.jid.equals(VieApplication.getSelfJid())) {
        onSelfNickChanged();
      }
    }

    public void onEventMainThread(AppPrefs.UsernameChangedEvent event) {
      // Updates the shared self Device before redrawing, so every later refreshDeviceInfo call
      // shows the new name too.
      device.name = AppPrefs.getLastUsername();
      refreshDeviceInfo();
    }

    public void onEventMainThread(ScrollToBottomEvent event) {
      // Scroll to the bottom
      _scroll.fullScroll(View.FOCUS_DOWN);
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    layoutResId = R.layout.fragment_me;
    EventBusHelper.register(eventListener);
  }

  /**
   * Captured once when the instance is constructed: field initializers run before any lifecycle
   * method, whatever their position in the class. The username event mutates this object's name in
   * place.
   */
  private Device device = DeviceManager.getInstance().getSelfDevice();

  @Override
  public void onDestroy() {
    EventBusHelper.unregister(eventListener);
    super.onDestroy();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    _subscriptionView.setIcon(R.drawable.ic_subscription);
    _subscriptionView.setText(R.string.subscription);
    _subscriptionView.showSubIcon();

    _detectionView.setIcon(R.drawable.ic_detection);
    _detectionView.setText(R.string.motion_sound_detection);

    // Without geofencing support the item is hidden and its texts are never set. When supported,
    // the subtitle embeds the device model with its suffix stripped.
    if (DeviceConfig.isGeofencingSupported()) {
      _geofencingView.setIcon(R.drawable.ic_geofencing);
      _geofencingView.setText(R.string.place_alert);
      _geofencingView.setSubText(VApplication.getFormattedString(R.string.geo_fencing_des,
          NicknameUtil.stripSuffix(device.model)));
      ViewUtils.setVisible(_geofencingView, true);
    } else {
      ViewUtils.setVisible(_geofencingView, false);
    }

    _advancedView.setIcon(R.drawable.ic_advanced_settings);
    _advancedView.setText(R.string.me_settings);

    _historyView.setIcon(R.drawable.ic_location_history);
    _historyView.setText(R.string.location_history_title);
    // Initial subtitle comes from the current history state; onResume re-applies it through
    // refreshHistoryState.
    _historyView.setSubText(LocationHistoryManager.getInstance().isEnabled() ?
        R.string.location_history_subtitle_on : R.string.location_history_subtitle);
    // The switch inside the item has its own listener, separate from the item click, which goes to
    // routeClick.
    _historyView.setSwitchClicked(historyToggleListener);

    _tryTitleTv.setText(R.string.try_now_free_trial);
    _tryDetailTv.setText(R.string.free_trial_detail);
    // A false default shows the banner on first run. Once adsCloseClicked stores true, the banner
    // stays hidden on every later view creation.
    ViewUtils.setVisible(_adsArea, !AppPrefs.getAppPrefs().getBoolean("PREF_ADS_CLOSED_TL", false));
  }

  @Override
  public void onResume() {
    // Redraws everything from current state on each return to the screen. refreshPlanViews decides
    // first whether the history item shows a switch at all; the switch state and subtitle are
    // applied after that.
    super.onResume();
    refreshPlanViews();
    syncHistorySwitch();
    refreshImproveArea();
    refreshDeviceInfo();
    refreshHistoryItem();
    refreshHistoryState();
  }

  @OnClick(R.id.subscription)
  void subscriptionClick() {
    // Opens the buy sheet with argument 1, the same call that freeTry makes.
    Navigator.showBuySheet(getContext(), 1);
  }

  @OnClick(R.id.detection)
  void detectionClick() {
    // The detection screen opens only through openDetectionActivity, once all detection
    // permissions are held or granted.
    MePermissions.requestDetectionPermission(this);
  }

  @OnClick(R.id.advanced)
  void advancedClick() {
    startActivity(new Intent(getContext(), AdvancedSettingsActivity.class));
  }

  @OnClick(R.id.connectivity)
  void connectivityClick() {
    startActivity(new Intent(getContext(), ConnectivityActivity.class));
  }

  @OnClick(R.id.free_try_bt)
  void freeTry() {
    Navigator.showBuySheet(getContext(), 1);
  }

  @OnClick(R.id.ads_area)
  void adsClicked() {
    Analytics.trackEvent("BT_ADS_CLICKED");
    Navigator.openWebsite(getContext());
  }

  @OnClick(R.id.ads_close_bt)
  void adsCloseClicked() {
    // Hides the banner at once, then persists the flag so onViewCreated keeps it hidden on later
    // visits.
    ViewUtils.setVisible(_adsArea, false);
    Analytics.trackEvent("BT_ADS_CLOSED");
    AppPrefs.savePrefBoolean("PREF_ADS_CLOSED_TL", true);
  }

  @OnClick(R.id.avatar_edit)
  void editDeviceName() {
    NickHelper.showChangeNickDialog(getContext());
  }

  @OnClick(R.id.geofencing)
  void placeClick() {
    MePermissions.requestPlacePermission(this);
  }

  @OnClick(R.id.location_history)
  void routeClick() {
    MePermissions.requestHistoryPermission(this);
  }

  @OnLongClick(R.id.avatar_iv)
  boolean avatarLongClick() {
    return false;
  }

  /**
   * Reached only from MePermissions, after the full detection permission set is held or has just
   * been granted.
   */
  @SuppressWarnings("MissingPermission")
  void openDetectionActivity() {
    startActivity(new Intent(getContext(), DetectionActivity.class));
  }

  /**
   * The rationale step shows nothing. It proceeds at once, which asks the system again with the
   * same request code. The place and history variants below behave the same way.
   */
  void showDetectionRationale(final PermissionRequest request) {
    request.proceed();
  }

  /**
   * Never-ask-again and plain denial both end in the same PermissionHelper prompt; only the log
   * text differs.
   */
  void handleDetectionNeverAskAgain() {
    Logger2.logDebug("PERMISSION", "onDetectionNeverAskAgain");
    PermissionHelper.showPermissionRequest(getActivity());
  }

  void handleDetectionDenied() {
    Logger2.logDebug("PERMISSION", "onDetectionDenied");
    PermissionHelper.showPermissionRequest(getActivity());
  }

  /**
   * Notifies the application about the location permission before opening the place alert screen
   * for this device.
   */
  @SuppressWarnings("MissingPermission")
  void onPlacePermissionGranted() {
    ((VieApplication) getActivity().getApplication()).onLocationPermissionGranted();

    Navigator.openGeoFencing((Context) getActivity(), device, true);
  }

  void showPlaceRationale(final PermissionRequest request) {
    request.proceed();
  }

  void handlePlaceNeverAskAgain() {
    Logger2.logDebug("PERMISSION", "onPlaceNeverAskAgain");
    PermissionHelper.showPermissionRequest(getActivity());
  }

  void handlePlaceDenied() {
    Logger2.logDebug("PERMISSION", "onPlaceDenied");
    PermissionHelper.showPermissionRequest(getActivity());
  }

  @SuppressWarnings("MissingPermission")
  void onHistoryPermissionGranted() {
    ((VieApplication) getActivity().getApplication()).onLocationPermissionGranted();

    // Plan levels below 3 cannot use history. At level 2, for example, the buy sheet opens and the
    // switch is untouched. At level 3 or above, the event is logged and control passes to the
    // item's clickSwitch.
    if (billingManager.getPlanLevel() < 3) {
      Navigator.showBuySheet(getActivity(), 1);
    } else {
      Analytics.trackEvent("LOCATION_HISTORY_LOCAL_BT");
      _historyView.clickSwitch();
    }
  }

  void showHistoryRationale(final PermissionRequest request) {
    request.proceed();
  }

  void handleHistoryNeverAskAgain() {
    Logger2.logDebug("PERMISSION", "onRouteNeverAskAgain");
    PermissionHelper.showPermissionRequest(getActivity());
  }

  void handleHistoryDenied() {
    Logger2.logDebug("PERMISSION", "onRouteDenied");
    PermissionHelper.showPermissionRequest(getActivity());
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // MePermissions maps the request code back to a feature and picks its granted, denied or
    // never-ask-again handler.
    MePermissions.handlePermissionResult(this, requestCode, grantResults);
  }

  void syncHistorySwitch() {
    _historyView.setSwitchChecked(historyManager.isEnabled());
  }

  /**
   * Three cases. When DeviceConfig.isDtvXLarge is true, the area is always hidden. When isTvOrFmp
   * is false, it shows whenever PowerStateManager reports support. Otherwise it shows only on
   * Marshmallow or later, while battery optimization is not yet ignored and the battery settings
   * can be opened.
   */
  void refreshImproveArea() {
    if (DeviceConfig.isDtvXLarge()) {
      ViewUtils.setVisible(_improveArea, false);
    } else if (!DeviceConfig.isTvOrFmp()) {
      ViewUtils.setVisible(_improveArea, PowerStateManager.isSupported());
    } else {
      ViewUtils.setVisible(_improveArea, PowerStateManager.isMarshmallowOrLater() &&
          !PowerStateManager.isIgnoringBatteryOptimizations2(getContext())
          && PowerStateManager.canOpenBatterySettings(getContext()));
    }
  }

  void refreshSubscription() {
    // Levels 1, 2 and 3 each show their own badge with the manage text. Any other level, such as
    // 0, clears the badge with resource 0 and shows the upgrade text.
    switch (billingManager.getPlanLevel()) {
      case 1:
        _subscriptionView.setSubIcon(R.drawable.silver_big);
        _upgradeTv.setText(R.string.me_manage);
        break;
      case 2:
        _subscriptionView.setSubIcon(R.drawable.gold_big);
        _upgradeTv.setText(R.string.me_manage);
        break;
      case 3:
        _subscriptionView.setSubIcon(R.drawable.platinum_big);
        _upgradeTv.setText(R.string.me_manage);
        break;
      default:
        _subscriptionView.setSubIcon(0);
        _upgradeTv.setText(R.string.me_upgrade);
        break;
    }
  }

  void refreshDeviceInfo() {
    // Shows the stripped model, then the DeviceManager device name, then the self device's name
    // field, which the username event keeps updated.
    _deviceNameTv.setText(NicknameUtil.stripSuffix(device.model));
    _deviceTypeTv.setText(DeviceManager.getDeviceName());
    _usernameTv.setText(device.name);
  }

  void refreshFreeTry() {
    // The trial area is visible exactly when canUseLicenseFeature returns true.
    boolean canUseFeature = billingManager.canUseLicenseFeature();
    ViewUtils.setVisible(_tryArea, canUseFeature);
  }

  void refreshHistoryItem() {
    // The item is hidden unless isChinaOrGlobal is true. Otherwise the level-3 threshold from
    // onHistoryPermissionGranted applies: below it, the switch is swapped for a badge; at or above
    // it, the switch shows. The arrow is hidden in both cases.
    if (!DeviceConfig.isChinaOrGlobal()) {
      ViewUtils.setVisible(_historyView, false);
    } else {
      ViewUtils.setVisible(_historyView, true);

      if (billingManager.getPlanLevel() < 3) {
        _historyView.hideSwitch();
        _historyView.showSubIcon();
        _historyView.setSubIcon(R.drawable.titanium_big);
        _historyView.hideArrow();
      } else {
        _historyView.showSwitch();
        _historyView.hideSubIcon();
        _historyView.hideArrow();
      }
    }
  }

  void refreshGeofencingItem() {
    // Below level 3, a badge replaces the arrow; at 3 or above, the arrow shows. Whether the item
    // is visible at all stays as onViewCreated set it.
    if (billingManager.getPlanLevel() < 3) {
      _geofencingView.showSubIcon();
      _geofencingView.setSubIcon(R.drawable.titanium_big);
      _geofencingView.hideArrow();
    } else {
      _geofencingView.showArrow();
      _geofencingView.hideSubIcon();
    }
  }

  void refreshHistoryState() {
    // Switch and subtitle are both taken from the manager's current enabled state, so they never
    // disagree after this call.
    _historyView.setSwitchChecked(LocationHistoryManager.getInstance().isEnabled());
    _historyView.setSubText(LocationHistoryManager.getInstance().isEnabled() ?
        R.string.location_history_subtitle_on : R.string.location_history_subtitle);
  }

  void refreshPlanViews() {
    // Called from onResume and from the plan and management-URL events, so all plan-dependent
    // views are redrawn together.
    refreshSubscription();
    refreshFreeTry();
    refreshHistoryItem();
    refreshGeofencingItem();
  }

  void onSelfNickChanged() {
  }

  public static class UnusedHolder {
  }
}
