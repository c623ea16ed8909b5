/*
 * Wires TVCaptureActivity's scanner view field and a debounced click on the close button, and
 * undoes both in unbind. The superclass binding runs first in the constructor and last in unbind.
 */
package com.miladex.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.mylhyl.zxing.scanner.ScannerView;
import com.miladex.base.VFragmentActivity_ViewBinding;

public class TVCaptureActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  private TVCaptureActivity target;

  private View closeView;

  public TVCaptureActivity_ViewBinding(final TVCaptureActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup throws with the quoted description if the id is missing or has the wrong
    // type.
    target._scannerView = Utils.findRequiredViewAsType(source, R.id.scanner_view, "field '_scannerView'", ScannerView.class);
    view = Utils.findRequiredView(source, R.id.bt_close, "method 'close'");
    // Kept so unbind can remove the click listener.
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    TVCaptureActivity target = this.target;
    // A second unbind throws instead of running the cleanup twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._scannerView = null;

    // The listener is detached before the reference is dropped, so the view no longer calls back
    // into the activity.
    closeView.setOnClickListener(null);
    closeView = null;

    super.unbind();
  }
}
