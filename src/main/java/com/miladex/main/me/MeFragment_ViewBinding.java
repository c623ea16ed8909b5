/*
 * Connects MeFragment's annotated fields and click handlers to the views of an inflated layout,
 * and disconnects them again. The constructor looks up each id in the source view and stores the
 * view in the fragment's field where one exists. It then attaches a listener that forwards to the
 * matching fragment method. Views that carry a handler are also kept in private fields here.
 * unbind clears the fragment fields and detaches the listeners, and it can succeed only once per
 * binding.
 */
package com.miladex.main.me;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.view.MeListItem;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks this binding as spent.
   */
  private MeFragment target;

  /**
   * Kept only so unbind can detach their listeners. Each is set once in the constructor.
   */
  private View adsAreaView;
  private View subscriptionView;
  private View detectionView;
  private View geofencingView;
  private View advancedView;
  private View historyView;
  private View connectivityView;
  private View freeTryView;
  private View adsCloseView;
  private View avatarEditView;
  private View avatarView;

  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with a message naming the field or method when the id is missing, and the
    // typed lookups also throw when the view has the wrong type. A broken layout therefore fails
    // at bind time, not later as a null field.
    target._scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field '_scroll'", ScrollView.class);
    target._tryArea = Utils.findRequiredView(source, R.id.try_area, "field '_tryArea'");
    // ads_area is both a field and a click target, so the same view is stored in the fragment,
    // kept for unbind, and given a listener.
    view = Utils.findRequiredView(source, R.id.ads_area, "field '_adsArea' and method 'adsClicked'");
    target._adsArea = view;
    adsAreaView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.adsClicked();
      }
    });
    target._tryTitleTv = Utils.findRequiredViewAsType(source, R.id.free_try_title, "field '_tryTitleTv'", TextView.class);
    target._tryDetailTv = Utils.findRequiredViewAsType(source, R.id.free_try_detail, "field '_tryDetailTv'", TextView.class);
    target._improveArea = Utils.findRequiredView(source, R.id.improve_area, "field '_improveArea'");
    target._deviceNameTv = Utils.findRequiredViewAsType(source, R.id.device_name_tv, "field '_deviceNameTv'", TextView.class);
    target._deviceTypeTv = Utils.findRequiredViewAsType(source, R.id.device_type_tv, "field '_deviceTypeTv'", TextView.class);
    target._usernameTv = Utils.findRequiredViewAsType(source, R.id.username_tv, "field '_usernameTv'", TextView.class);
    target._upgradeTv = Utils.findRequiredViewAsType(source, R.id.upgrade_tv, "field '_upgradeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.subscription, "field '_subscriptionView' and method 'subscriptionClick'");
    // castView checks that the view just found is a MeListItem before assigning the typed field.
    target._subscriptionView = Utils.castView(view, R.id.subscription, "field '_subscriptionView'", MeListItem.class);
    subscriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subscriptionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.detection, "field '_detectionView' and method 'detectionClick'");
    target._detectionView = Utils.castView(view, R.id.detection, "field '_detectionView'", MeListItem.class);
    detectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.detectionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.geofencing, "field '_geofencingView' and method 'placeClick'");
    target._geofencingView = Utils.castView(view, R.id.geofencing, "field '_geofencingView'", MeListItem.class);
    geofencingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.placeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.advanced, "field '_advancedView' and method 'advancedClick'");
    target._advancedView = Utils.castView(view, R.id.advanced, "field '_advancedView'", MeListItem.class);
    advancedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.advancedClick();
      }
    });
    // A click on the whole history item goes to routeClick, the permission flow. The switch inside
    // the item is wired separately by the fragment.
    view = Utils.findRequiredView(source, R.id.location_history, "field '_historyView' and method 'routeClick'");
    target._historyView = Utils.castView(view, R.id.location_history, "field '_historyView'", MeListItem.class);
    historyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.routeClick();
      }
    });
    // This view has a handler but no fragment field, so only the private reference keeps it for
    // unbind.
    view = Utils.findRequiredView(source, R.id.connectivity, "method 'connectivityClick'");
    connectivityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectivityClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.free_try_bt, "method 'freeTry'");
    freeTryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.freeTry();
      }
    });
    view = Utils.findRequiredView(source, R.id.ads_close_bt, "method 'adsCloseClicked'");
    adsCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.adsCloseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.avatar_edit, "method 'editDeviceName'");
    avatarEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editDeviceName();
      }
    });
    // Long click only. The handler's boolean result tells Android whether the long press was
    // consumed.
    view = Utils.findRequiredView(source, R.id.avatar_iv, "method 'avatarLongClick'");
    avatarView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.avatarLongClick();
      }
    });
  }

  @Override
  public void unbind() {
    MeFragment target = this.target;
    // A second unbind throws instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's fields so it no longer points into the old view tree.
    target._scroll = null;
    target._tryArea = null;
    target._adsArea = null;
    target._tryTitleTv = null;
    target._tryDetailTv = null;
    target._improveArea = null;
    target._deviceNameTv = null;
    target._deviceTypeTv = null;
    target._usernameTv = null;
    target._upgradeTv = null;
    target._subscriptionView = null;
    target._detectionView = null;
    target._geofencingView = null;
    target._advancedView = null;
    target._historyView = null;

    // Each anonymous listener holds the target fragment, so the listeners are detached as well as
    // the references dropped.
    adsAreaView.setOnClickListener(null);
    adsAreaView = null;
    subscriptionView.setOnClickListener(null);
    subscriptionView = null;
    detectionView.setOnClickListener(null);
    detectionView = null;
    geofencingView.setOnClickListener(null);
    geofencingView = null;
    advancedView.setOnClickListener(null);
    advancedView = null;
    historyView.setOnClickListener(null);
    historyView = null;
    connectivityView.setOnClickListener(null);
    connectivityView = null;
    freeTryView.setOnClickListener(null);
    freeTryView = null;
    adsCloseView.setOnClickListener(null);
    adsCloseView = null;
    avatarEditView.setOnClickListener(null);
    avatarEditView = null;
    // The avatar carries a long-click listener, not a click listener, so that is the one removed.
    avatarView.setOnLongClickListener(null);
    avatarView = null;
  }
}
