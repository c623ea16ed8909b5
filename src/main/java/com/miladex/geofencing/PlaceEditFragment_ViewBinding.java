/*
 * Connects a PlaceEditFragment to its inflated layout. The constructor looks up each required view
 * and stores it in the fragment's fields. It also attaches click listeners that call the
 * fragment's arriveClick, leaveClick and removePlace. unbind reverses this by clearing the fields
 * and detaching the listeners, so the views no longer reference the fragment.
 */
package com.miladex.geofencing;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.kyleduo.switchbutton.SwitchButton;

public class PlaceEditFragment_ViewBinding implements Unbinder {
  private PlaceEditFragment target;

  /**
   * The three clickable views are kept only so unbind can detach their listeners.
   */
  private View viewPlaceArrives;

  private View viewPlaceLeaves;

  private View viewRemove;

  public PlaceEditFragment_ViewBinding(final PlaceEditFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the quoted text names the field
    // and method that needed it.
    view = Utils.findRequiredView(source, R.id.control_place_arrives, "field '_placeArrives' and method 'arriveClick'");
    target._placeArrives = Utils.castView(view, R.id.control_place_arrives, "field '_placeArrives'", RelativeLayout.class);
    viewPlaceArrives = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap calls
    // arriveClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.arriveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.control_place_leaves, "field '_placeLeaves' and method 'leaveClick'");
    target._placeLeaves = Utils.castView(view, R.id.control_place_leaves, "field '_placeLeaves'", RelativeLayout.class);
    viewPlaceLeaves = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.leaveClick();
      }
    });
    target._toggleArrive = Utils.findRequiredViewAsType(source, R.id.toggle_arrive, "field '_toggleArrive'", SwitchButton.class);
    target._toggleLeave = Utils.findRequiredViewAsType(source, R.id.toggle_leave, "field '_toggleLeave'", SwitchButton.class);
    target._textPlaceTip = Utils.findRequiredViewAsType(source, R.id.text_place_tip, "field '_textPlaceTip'", TextView.class);
    // The remove button is bound only to a method, so no fragment field is set for it.
    view = Utils.findRequiredView(source, R.id.btn_remove, "method 'removePlace'");
    viewRemove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.removePlace();
      }
    });
  }

  @Override
  public void unbind() {
    PlaceEditFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._placeArrives = null;
    target._placeLeaves = null;
    target._toggleArrive = null;
    target._toggleLeave = null;
    target._textPlaceTip = null;

    viewPlaceArrives.setOnClickListener(null);
    viewPlaceArrives = null;
    viewPlaceLeaves.setOnClickListener(null);
    viewPlaceLeaves = null;
    viewRemove.setOnClickListener(null);
    viewRemove = null;
  }
}
