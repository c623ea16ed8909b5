/*
 * Connects PlaceListFragment to its layout. The list, empty view and tips layout are looked up as
 * required views and assigned to the fragment. The close icon is wired to OnClickImageClose
 * through a debouncing listener. unbind clears those fields and the listener, and throws if called
 * twice.
 */
package com.miladex.geofencing;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.ui.EmptyView;

public class PlaceListFragment_ViewBinding implements Unbinder {
  private PlaceListFragment target;

  /**
   * Held only so unbind can remove the close icon's listener.
   */
  private View viewImageClose;

  public PlaceListFragment_ViewBinding(final PlaceListFragment target, View source) {
    this.target = target;

    View view;
    target._recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field '_recyclerView'", RecyclerView.class);
    target._emptyVw = Utils.findRequiredViewAsType(source, R.id.empty_vw, "field '_emptyVw'", EmptyView.class);
    target._layoutTips = Utils.findRequiredViewAsType(source, R.id.layout_tips, "field '_layoutTips'", RelativeLayout.class);
    // The close icon gets no fragment field; it is only wired to the method.
    view = Utils.findRequiredView(source, R.id.image_close, "method 'OnClickImageClose'");
    viewImageClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickImageClose();
      }
    });
  }

  @Override
  public void unbind() {
    PlaceListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._recyclerView = null;
    target._emptyVw = null;
    target._layoutTips = null;

    viewImageClose.setOnClickListener(null);
    viewImageClose = null;
  }
}
