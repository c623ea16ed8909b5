/*
 * Binds MultiSelectionBar's count label, divider and upload button, and attaches debounced click
 * listeners to the upload, cancel and delete views; each listener calls onButtonClicked with the
 * tapped view. Each lookup throws if its id is missing from the source view. unbind clears the
 * three fields and removes the three listeners, and a second call throws IllegalStateException.
 */
package com.miladex.storage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class MultiSelectionBar_ViewBinding implements Unbinder {
  private MultiSelectionBar target;

  /**
   * Kept so unbind can detach the listener; cancel and delete have no field on the target, only
   * the click method.
   */
  private View uploadView;

  private View cancelView;

  private View deleteView;

  public MultiSelectionBar_ViewBinding(final MultiSelectionBar target, View source) {
    this.target = target;

    View view;
    target._countTv = Utils.findRequiredViewAsType(source, R.id.count_tv, "field '_countTv'", TextView.class);
    target._verticalBar = Utils.findRequiredViewAsType(source, R.id.vertical_bar, "field '_verticalBar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.upload, "field '_uploadBt' and method 'onButtonClicked'");
    target._uploadBt = Utils.castView(view, R.id.upload, "field '_uploadBt'", ImageView.class);
    uploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    // Cancel and delete are only looked up and not cast, because no typed field is bound to them.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onButtonClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "method 'onButtonClicked'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MultiSelectionBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the cleanup, so the check above fails on any later call.
    this.target = null;

    target._countTv = null;
    target._verticalBar = null;
    target._uploadBt = null;

    uploadView.setOnClickListener(null);
    uploadView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
