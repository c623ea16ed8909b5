/*
 * Binds HeaderView's summary label and button by id and routes debounced taps on the button to
 * onButtonClicked with the tapped view. unbind clears both fields and the click listener, and
 * throws IllegalStateException if called a second time.
 */
package com.miladex.storage;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class HeaderView_ViewBinding implements Unbinder {
  private HeaderView target;

  private View seeOtherButton;

  public HeaderView_ViewBinding(final HeaderView target, View source) {
    this.target = target;

    View view;
    target._summaryTv = Utils.findRequiredViewAsType(source, R.id.summary, "field '_summaryTv'", TextView.class);
    // One lookup serves both the field and the click method; castView then checks that the view is
    // a Button.
    view = Utils.findRequiredView(source, R.id.view, "field '_seeOtherBt' and method 'onButtonClicked'");
    target._seeOtherBt = Utils.castView(view, R.id.view, "field '_seeOtherBt'", Button.class);
    seeOtherButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._summaryTv = null;
    target._seeOtherBt = null;

    // Removing the listener drops the anonymous listener's reference to the target.
    seeOtherButton.setOnClickListener(null);
    seeOtherButton = null;
  }
}
