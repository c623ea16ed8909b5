/*
 * Connects SettingsFragment to its inflated view. The constructor looks up each view by id, casts
 * it to the field's type and assigns it, and gives the seven clickable views listeners that call
 * the fragment's click methods. unbind reverses this by clearing every field and listener so the
 * views stop pointing at the fragment, and it may run only once.
 */
package com.miladex.main.settings;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.view.AboutItem;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterward marks the bindings as cleared.
   */
  private SettingsFragment target;

  /**
   * Each clickable view is kept so unbind can remove its listener. Plain fields need no such
   * reference.
   */
  private View resolutionView;

  private View sendResolutionView;

  private View minBandwidthView;

  private View configView;

  private View scanView;

  private View actionView;

  private View whitelistOkView;

  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field when the id is absent from
    // the layout, so a missing view fails at bind time rather than later. The quoted description
    // only feeds that message.
    target._scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field '_scroll'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.resolution_cb, "field '_resolutionCb' and method 'onResolutionClick'");
    // The type is checked in a separate step, so a view found by id but of the wrong class also
    // fails with a message naming the field.
    target._resolutionCb = Utils.castView(view, R.id.resolution_cb, "field '_resolutionCb'", CheckedTextRow.class);
    resolutionView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap opens the
    // dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onResolutionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.send_resolution_cb, "field '_sendResolutionCb' and method 'onSendResolutionClick'");
    target._sendResolutionCb = Utils.castView(view, R.id.send_resolution_cb, "field '_sendResolutionCb'", CheckedTextRow.class);
    sendResolutionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendResolutionClick();
      }
    });
    target._recordMp4Cb = Utils.findRequiredViewAsType(source, R.id.record_mp4, "field '_recordMp4Cb'", CheckedTextRow.class);
    target._dualVoiceCb = Utils.findRequiredViewAsType(source, R.id.dual_voice, "field '_dualVoiceCb'", CheckedTextRow.class);
    target._dualVideoCb = Utils.findRequiredViewAsType(source, R.id.dual_video, "field '_dualVideoCb'", CheckedTextRow.class);
    view = Utils.findRequiredView(source, R.id.min_bandwidth, "field '_minBandwidthCb' and method 'onMinBandwidthClick'");
    target._minBandwidthCb = Utils.castView(view, R.id.min_bandwidth, "field '_minBandwidthCb'", CheckedTextRow.class);
    minBandwidthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMinBandwidthClick();
      }
    });
    target._autoAcceptCb = Utils.findRequiredViewAsType(source, R.id.auto_accept, "field '_autoAcceptCb'", CheckedTextRow.class);
    target._broadcastingCb = Utils.findRequiredViewAsType(source, R.id.broadcasting, "field '_broadcastingCb'", CheckedTextRow.class);
    target._watcherCb = Utils.findRequiredViewAsType(source, R.id.watcher, "field '_watcherCb'", CheckedTextRow.class);
    target._vp9Cb = Utils.findRequiredViewAsType(source, R.id.vp9_cb, "field '_vp9Cb'", CheckedTextRow.class);
    target._monitorDeviceCb = Utils.findRequiredViewAsType(source, R.id.monitor_device_cb, "field '_monitorDeviceCb'", CheckedTextRow.class);
    view = Utils.findRequiredView(source, R.id.config_bt, "field '_configBt' and method 'onConfigClicked'");
    target._configBt = Utils.castView(view, R.id.config_bt, "field '_configBt'", AboutItem.class);
    configView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is forwarded because onConfigClicked takes it as a parameter;
        // onScanClicked takes none.
        target.onConfigClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_bt, "field '_scanBt' and method 'onScanClicked'");
    target._scanBt = Utils.castView(view, R.id.scan_bt, "field '_scanBt'", AboutItem.class);
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScanClicked();
      }
    });
    target._rateDlg = Utils.findRequiredViewAsType(source, R.id.rate_dlg, "field '_rateDlg'", RateShareDialog.class);
    view = Utils.findRequiredView(source, R.id.action_bt, "field '_actionBt' and method 'onActionClicked'");
    target._actionBt = Utils.castView(view, R.id.action_bt, "field '_actionBt'", Button.class);
    actionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionClicked(v);
      }
    });
    target._adsContainer = Utils.findRequiredViewAsType(source, R.id.ads_container, "field '_adsContainer'", InHouseAdsView.class);
    // _promo and _whitelistTip are plain Views, so the lookup needs no cast.
    target._promo = Utils.findRequiredView(source, R.id.promo_container, "field '_promo'");
    target._promoTitle = Utils.findRequiredViewAsType(source, R.id.news_title, "field '_promoTitle'", TextView.class);
    target._promoDetail = Utils.findRequiredViewAsType(source, R.id.news_detail, "field '_promoDetail'", TextView.class);
    target._whitelistTip = Utils.findRequiredView(source, R.id.whitelist_container, "field '_whitelistTip'");
    target._versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field '_versionTv'", TextView.class);
    // This button has no field, only a click method, so it is looked up only to attach the
    // listener.
    view = Utils.findRequiredView(source, R.id.whitelist_ok_bt, "method 'onWhiteListClicked'");
    whitelistOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWhiteListClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above catches a repeated call.
    this.target = null;

    // Nulling every field drops the fragment's references to the views of its layout.
    target._scroll = null;
    target._resolutionCb = null;
    target._sendResolutionCb = null;
    target._recordMp4Cb = null;
    target._dualVoiceCb = null;
    target._dualVideoCb = null;
    target._minBandwidthCb = null;
    target._autoAcceptCb = null;
    target._broadcastingCb = null;
    target._watcherCb = null;
    target._vp9Cb = null;
    target._monitorDeviceCb = null;
    target._configBt = null;
    target._scanBt = null;
    target._rateDlg = null;
    target._actionBt = null;
    target._adsContainer = null;
    target._promo = null;
    target._promoTitle = null;
    target._promoDetail = null;
    target._whitelistTip = null;
    target._versionTv = null;

    // Removing each listener breaks the view-to-fragment link that the anonymous listeners hold
    // through target.
    resolutionView.setOnClickListener(null);
    resolutionView = null;
    sendResolutionView.setOnClickListener(null);
    sendResolutionView = null;
    minBandwidthView.setOnClickListener(null);
    minBandwidthView = null;
    configView.setOnClickListener(null);
    configView = null;
    scanView.setOnClickListener(null);
    scanView = null;
    actionView.setOnClickListener(null);
    actionView = null;
    whitelistOkView.setOnClickListener(null);
    whitelistOkView = null;
  }
}
