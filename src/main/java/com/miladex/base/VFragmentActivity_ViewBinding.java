/*
 * ButterKnife binding for VFragmentActivity: the constructor looks up the toolbar and toolbar user
 * views by id in the source view and stores them on the target, and unbind clears both. Both
 * lookups are optional, so a missing view leaves null.
 */
package com.miladex.base;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class VFragmentActivity_ViewBinding implements Unbinder {
  private VFragmentActivity target;

  public VFragmentActivity_ViewBinding(VFragmentActivity target, View source) {
    this.target = target;

    target._toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
    target._toolbarUser = Utils.findOptionalViewAsType(source, R.id.toolbar_user, "field '_toolbarUser'", TextView.class);
  }

  @Override
  public void unbind() {
    VFragmentActivity target = this.target;
    // A second unbind throws, since the target reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._toolbar = null;
    target._toolbarUser = null;
  }
}
