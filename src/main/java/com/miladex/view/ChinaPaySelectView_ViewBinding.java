/*
 * Looks up ChinaPaySelectView's text and check image by id and stores them in its fields, throwing
 * if either is missing or has another type. unbind nulls both, and a second call throws
 * IllegalStateException.
 */
package com.miladex.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class ChinaPaySelectView_ViewBinding implements Unbinder {
  private ChinaPaySelectView target;

  public ChinaPaySelectView_ViewBinding(ChinaPaySelectView target, View source) {
    this.target = target;

    target._payTv = Utils.findRequiredViewAsType(source, R.id.pay_str, "field '_payTv'", TextView.class);
    target._checkIv = Utils.findRequiredViewAsType(source, R.id.check_iv, "field '_checkIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChinaPaySelectView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._payTv = null;
    target._checkIv = null;
  }
}
