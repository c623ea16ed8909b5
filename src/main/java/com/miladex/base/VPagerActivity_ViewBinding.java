/*
 * ButterKnife binding that adds the pager to the parent binding. The pager lookup is required, so
 * a layout without it fails in the constructor, and unbind clears the pager before the parent
 * clears the toolbar fields.
 */
package com.miladex.base;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class VPagerActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  private VPagerActivity target;

  public VPagerActivity_ViewBinding(VPagerActivity target, View source) {
    super(target, source);

    this.target = target;

    target._pager = Utils.findRequiredViewAsType(source, R.id.pager, "field '_pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    VPagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._pager = null;

    super.unbind();
  }
}
