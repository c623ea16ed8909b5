/*
 * Attaches a SubscriptionTableView to the views of its inflated layout. The constructor looks up
 * each view by resource id under source and stores it in a field of the target. For fourteen of
 * these views it also sets a click listener: six plan cells call target.onRadioButtonClicked with
 * the tapped cell, and eight row headers call target.onRowHeaderClicked with the tapped view.
 * Every view that gets a listener is also kept in a field here, so unbind can detach the listeners
 * after clearing the target's fields. Construction needs the whole layout to be present already,
 * and unbind may run only once.
 */
package com.miladex.billing;

import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class SubscriptionTableView_ViewBinding implements Unbinder {
  /**
   * The view whose fields are filled. Unbind sets this to null and uses that null to refuse a
   * second call.
   */
  private SubscriptionTableView target;

  /**
   * Kept only so unbind can remove this view's click listener. The other view fields below serve
   * the same purpose for their own views.
   */
  private View viewRadioMonthlySilver;

  private View viewRadioMonthlyGold;

  private View viewRadioMonthlyPlatinum;

  private View viewRadioYearlySilver;

  private View viewRadioYearlyGold;

  private View viewRadioYearlyPlatinum;

  /**
   * Header views from here on forward their clicks to onRowHeaderClicked rather than to
   * onRadioButtonClicked.
   */
  private View viewHeaderAds;

  private View viewHeaderMaxDevices;

  private View viewHeaderScreenOff;

  private View viewHeaderPrivateMode;

  private View viewHeaderAccessControl;

  private View viewHeaderLocation;

  private View viewHeaderGeofence;

  private View viewHeaderHdVideo;

  /**
   * Runs every lookup at once. findRequiredView throws an IllegalStateException, naming the field
   * or method from its description, when an id is absent under source. A layout that lacks any of
   * these ids therefore fails here rather than at first use.
   */
  public SubscriptionTableView_ViewBinding(SubscriptionTableView target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.radio_monthly_silver, "field '_radioMS' and method 'onRadioButtonClicked'");
    // castView fails if the view is not a CellContainer, so the layout element for this id must be
    // that class or a subclass of it.
    target._radioMS = Utils.castView(view, R.id.radio_monthly_silver, "field '_radioMS'", CellContainer.class);
    viewRadioMonthlySilver = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still being handled, so a fast double tap reaches the target once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is cast to CellContainer again before the call. It is the same view
        // cast for the field above, so the cast holds. All six plan cells share this handler, so
        // onRadioButtonClicked must tell them apart by the view it receives.
        target.onRadioButtonClicked(Utils.<CellContainer>castParam(v, "doClick", 0, "onRadioButtonClicked", 0, CellContainer.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_monthly_gold, "field '_radioMG' and method 'onRadioButtonClicked'");
    target._radioMG = Utils.castView(view, R.id.radio_monthly_gold, "field '_radioMG'", CellContainer.class);
    viewRadioMonthlyGold = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRadioButtonClicked(Utils.<CellContainer>castParam(v, "doClick", 0, "onRadioButtonClicked", 0, CellContainer.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_monthly_platinum, "field '_radioMP' and method 'onRadioButtonClicked'");
    target._radioMP = Utils.castView(view, R.id.radio_monthly_platinum, "field '_radioMP'", CellContainer.class);
    viewRadioMonthlyPlatinum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRadioButtonClicked(Utils.<CellContainer>castParam(v, "doClick", 0, "onRadioButtonClicked", 0, CellContainer.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_yearly_silver, "field '_radioYS' and method 'onRadioButtonClicked'");
    target._radioYS = Utils.castView(view, R.id.radio_yearly_silver, "field '_radioYS'", CellContainer.class);
    viewRadioYearlySilver = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRadioButtonClicked(Utils.<CellContainer>castParam(v, "doClick", 0, "onRadioButtonClicked", 0, CellContainer.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_yearly_gold, "field '_radioYG' and method 'onRadioButtonClicked'");
    target._radioYG = Utils.castView(view, R.id.radio_yearly_gold, "field '_radioYG'", CellContainer.class);
    viewRadioYearlyGold = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRadioButtonClicked(Utils.<CellContainer>castParam(v, "doClick", 0, "onRadioButtonClicked", 0, CellContainer.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_yearly_platinum, "field '_radioYP' and method 'onRadioButtonClicked'");
    target._radioYP = Utils.castView(view, R.id.radio_yearly_platinum, "field '_radioYP'", CellContainer.class);
    viewRadioYearlyPlatinum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRadioButtonClicked(Utils.<CellContainer>castParam(v, "doClick", 0, "onRadioButtonClicked", 0, CellContainer.class));
      }
    });
    // Headers pass the raw View to onRowHeaderClicked, with no cast.
    view = Utils.findRequiredView(source, R.id.header_ads, "field '_headerAds' and method 'onRowHeaderClicked'");
    target._headerAds = Utils.castView(view, R.id.header_ads, "field '_headerAds'", TextView.class);
    viewHeaderAds = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRowHeaderClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_max_devices, "field '_headerMaxDevices' and method 'onRowHeaderClicked'");
    target._headerMaxDevices = Utils.castView(view, R.id.header_max_devices, "field '_headerMaxDevices'", TextView.class);
    viewHeaderMaxDevices = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRowHeaderClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_screen_off, "field '_headerScreenOff' and method 'onRowHeaderClicked'");
    target._headerScreenOff = Utils.castView(view, R.id.header_screen_off, "field '_headerScreenOff'", TextView.class);
    viewHeaderScreenOff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRowHeaderClicked(v);
      }
    });
    // _headerSilver is kept as a plain View with no type check, while _headerPlatinum on the next
    // line must be a TextView.
    target._headerSilver = Utils.findRequiredView(source, R.id.header_silver, "field '_headerSilver'");
    target._headerPlatinum = Utils.findRequiredViewAsType(source, R.id.header_platinum, "field '_headerPlatinum'", TextView.class);
    // The cell and row fields below get no listener. They need no view field here, and unbind only
    // nulls them on the target.
    target._cell22 = Utils.findRequiredViewAsType(source, R.id.cell22, "field '_cell22'", CellContainer.class);
    target._cell23 = Utils.findRequiredViewAsType(source, R.id.cell23, "field '_cell23'", CellContainer.class);
    target._cell24 = Utils.findRequiredViewAsType(source, R.id.cell24, "field '_cell24'", CellContainer.class);
    target._cell32 = Utils.findRequiredViewAsType(source, R.id.cell32, "field '_cell32'", CellContainer.class);
    target._cell33 = Utils.findRequiredViewAsType(source, R.id.cell33, "field '_cell33'", CellContainer.class);
    target._cell34 = Utils.findRequiredViewAsType(source, R.id.cell34, "field '_cell34'", CellContainer.class);
    target._cell42 = Utils.findRequiredViewAsType(source, R.id.cell42, "field '_cell42'", CellContainer.class);
    target._cell43 = Utils.findRequiredViewAsType(source, R.id.cell43, "field '_cell43'", CellContainer.class);
    target._cell44 = Utils.findRequiredViewAsType(source, R.id.cell44, "field '_cell44'", CellContainer.class);
    target._cell82 = Utils.findRequiredViewAsType(source, R.id.cell82, "field '_cell82'", CellContainer.class);
    target._cell83 = Utils.findRequiredViewAsType(source, R.id.cell83, "field '_cell83'", CellContainer.class);
    target._cell84 = Utils.findRequiredViewAsType(source, R.id.cell84, "field '_cell84'", CellContainer.class);
    target._cell92 = Utils.findRequiredViewAsType(source, R.id.cell92, "field '_cell92'", CellContainer.class);
    target._cell93 = Utils.findRequiredViewAsType(source, R.id.cell93, "field '_cell93'", CellContainer.class);
    target._cell94 = Utils.findRequiredViewAsType(source, R.id.cell94, "field '_cell94'", CellContainer.class);
    target._cellA2 = Utils.findRequiredViewAsType(source, R.id.cellA2, "field '_cellA2'", CellContainer.class);
    target._cellA3 = Utils.findRequiredViewAsType(source, R.id.cellA3, "field '_cellA3'", CellContainer.class);
    target._cellA4 = Utils.findRequiredViewAsType(source, R.id.cellA4, "field '_cellA4'", CellContainer.class);
    target._cellB2 = Utils.findRequiredViewAsType(source, R.id.cellB2, "field '_cellB2'", CellContainer.class);
    target._cellB3 = Utils.findRequiredViewAsType(source, R.id.cellB3, "field '_cellB3'", CellContainer.class);
    target._cellB4 = Utils.findRequiredViewAsType(source, R.id.cellB4, "field '_cellB4'", CellContainer.class);
    target._cellC2 = Utils.findRequiredViewAsType(source, R.id.cellC2, "field '_cellC2'", CellContainer.class);
    target._cellC3 = Utils.findRequiredViewAsType(source, R.id.cellC3, "field '_cellC3'", CellContainer.class);
    target._cellC4 = Utils.findRequiredViewAsType(source, R.id.cellC4, "field '_cellC4'", CellContainer.class);
    target._platinumPromo = Utils.findRequiredView(source, R.id.platinum_promo, "field '_platinumPromo'");
    target._tableRemoteSettings = Utils.findRequiredView(source, R.id.table_remote_settings, "field '_tableRemoteSettings'");
    // Each row field must be a TableRow in the layout, or this lookup throws.
    target._powerSavingRow = Utils.findRequiredViewAsType(source, R.id.power_saving_row, "field '_powerSavingRow'", TableRow.class);
    target._locationRow = Utils.findRequiredViewAsType(source, R.id.location_row, "field '_locationRow'", TableRow.class);
    target._geofenceRow = Utils.findRequiredViewAsType(source, R.id.geofence_row, "field '_geofenceRow'", TableRow.class);
    target._noAdsRow = Utils.findRequiredViewAsType(source, R.id.no_ads_row, "field '_noAdsRow'", TableRow.class);
    target._yearlyRow = Utils.findRequiredViewAsType(source, R.id.yearly_row, "field '_yearlyRow'", TableRow.class);
    target._monthlyRow = Utils.findRequiredViewAsType(source, R.id.monthly_row, "field '_monthlyRow'", TableRow.class);
    target._hdVideoRow = Utils.findRequiredViewAsType(source, R.id.hd_video_row, "field '_hdVideoRow'", TableRow.class);
    // These five headers are bound for clicks only. The target has no field for them, so the only
    // reference kept is the listener view here.
    view = Utils.findRequiredView(source, R.id.header_private_mode, "method 'onRowHeaderClicked'");
    viewHeaderPrivateMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRowHeaderClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_access_control, "method 'onRowHeaderClicked'");
    viewHeaderAccessControl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRowHeaderClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_location, "method 'onRowHeaderClicked'");
    viewHeaderLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRowHeaderClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_geofence, "method 'onRowHeaderClicked'");
    viewHeaderGeofence = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRowHeaderClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_hd_video, "method 'onRowHeaderClicked'");
    viewHeaderHdVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRowHeaderClicked(v);
      }
    });
  }

  /**
   * Clears every binding the constructor made. Calling it a second time throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    SubscriptionTableView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is copied into a local and the field is nulled first. Any later call then fails
    // the check above, while the local still allows the clears below.
    this.target = null;

    // After these lines the target's view fields are null, so code in the target must not use them
    // after unbinding.
    target._radioMS = null;
    target._radioMG = null;
    target._radioMP = null;
    target._radioYS = null;
    target._radioYG = null;
    target._radioYP = null;
    target._headerAds = null;
    target._headerMaxDevices = null;
    target._headerScreenOff = null;
    target._headerSilver = null;
    target._headerPlatinum = null;
    target._cell22 = null;
    target._cell23 = null;
    target._cell24 = null;
    target._cell32 = null;
    target._cell33 = null;
    target._cell34 = null;
    target._cell42 = null;
    target._cell43 = null;
    target._cell44 = null;
    target._cell82 = null;
    target._cell83 = null;
    target._cell84 = null;
    target._cell92 = null;
    target._cell93 = null;
    target._cell94 = null;
    target._cellA2 = null;
    target._cellA3 = null;
    target._cellA4 = null;
    target._cellB2 = null;
    target._cellB3 = null;
    target._cellB4 = null;
    target._cellC2 = null;
    target._cellC3 = null;
    target._cellC4 = null;
    target._platinumPromo = null;
    target._tableRemoteSettings = null;
    target._powerSavingRow = null;
    target._locationRow = null;
    target._geofenceRow = null;
    target._noAdsRow = null;
    target._yearlyRow = null;
    target._monthlyRow = null;
    target._hdVideoRow = null;

    // Detaching each listener stops a later click from reaching the target after unbinding. The
    // view reference is then dropped as well.
    viewRadioMonthlySilver.setOnClickListener(null);
    viewRadioMonthlySilver = null;
    viewRadioMonthlyGold.setOnClickListener(null);
    viewRadioMonthlyGold = null;
    viewRadioMonthlyPlatinum.setOnClickListener(null);
    viewRadioMonthlyPlatinum = null;
    viewRadioYearlySilver.setOnClickListener(null);
    viewRadioYearlySilver = null;
    viewRadioYearlyGold.setOnClickListener(null);
    viewRadioYearlyGold = null;
    viewRadioYearlyPlatinum.setOnClickListener(null);
    viewRadioYearlyPlatinum = null;
    viewHeaderAds.setOnClickListener(null);
    viewHeaderAds = null;
    viewHeaderMaxDevices.setOnClickListener(null);
    viewHeaderMaxDevices = null;
    viewHeaderScreenOff.setOnClickListener(null);
    viewHeaderScreenOff = null;
    viewHeaderPrivateMode.setOnClickListener(null);
    viewHeaderPrivateMode = null;
    viewHeaderAccessControl.setOnClickListener(null);
    viewHeaderAccessControl = null;
    viewHeaderLocation.setOnClickListener(null);
    viewHeaderLocation = null;
    viewHeaderGeofence.setOnClickListener(null);
    viewHeaderGeofence = null;
    viewHeaderHdVideo.setOnClickListener(null);
    viewHeaderHdVideo = null;
  }
}
