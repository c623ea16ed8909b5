/*
 * Looks up the cell's check icon, text and overlay in the inflated view and assigns them to the
 * CellContainer's fields, failing if any view is missing or has the wrong type. unbind nulls those
 * fields and throws on a second call.
 */
package com.miladex.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class CellContainer_ViewBinding implements Unbinder {
  private CellContainer target;

  public CellContainer_ViewBinding(CellContainer target, View source) {
    this.target = target;

    target._checkIv = Utils.findRequiredViewAsType(source, R.id.check_iv, "field '_checkIv'", ImageView.class);
    target._text = Utils.findRequiredViewAsType(source, R.id.text, "field '_text'", TextView.class);
    target._overlay = Utils.findRequiredView(source, R.id.overlay_selected, "field '_overlay'");
  }

  @Override
  public void unbind() {
    CellContainer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail at the check above.
    this.target = null;

    target._checkIv = null;
    target._text = null;
    target._overlay = null;
  }
}
