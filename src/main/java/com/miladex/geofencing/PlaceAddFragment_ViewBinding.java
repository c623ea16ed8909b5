/*
 * Binds PlaceAddFragment's views by id: the constructor finds the detail text, name field, seek
 * bar and map container in source, failing with a message naming the field if any is missing or of
 * the wrong type, and routes debounced clicks on the detail text to openAutocompleteActivity.
 * unbind clears those fields and the click listener and works once; a second call throws.
 */
package com.miladex.geofencing;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class PlaceAddFragment_ViewBinding implements Unbinder {
  private PlaceAddFragment target;

  /**
   * Kept so unbind can remove its click listener.
   */
  private View viewPlaceDetail;

  public PlaceAddFragment_ViewBinding(final PlaceAddFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.text_place_detail, "field '_textPlaceDetail' and method 'openAutocompleteActivity'");
    target._textPlaceDetail = Utils.castView(view, R.id.text_place_detail, "field '_textPlaceDetail'", TextView.class);
    viewPlaceDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openAutocompleteActivity();
      }
    });
    target._editPlaceName = Utils.findRequiredViewAsType(source, R.id.edit_place_name, "field '_editPlaceName'", EditText.class);
    target._seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field '_seekBar'", AppCompatSeekBar.class);
    target._mapLayout = Utils.findRequiredViewAsType(source, R.id.map, "field '_mapLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PlaceAddFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._textPlaceDetail = null;
    target._editPlaceName = null;
    target._seekBar = null;
    target._mapLayout = null;

    viewPlaceDetail.setOnClickListener(null);
    viewPlaceDetail = null;
  }
}
