/*
 * Extends the base binding with the menu button's click handler, binding this subclass's own
 * _menuBt field.
 */
package com.miladex.call.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class CallBottomBar_ViewBinding extends BaseCallBottomBar_ViewBinding {
  private CallBottomBar target;

  private View menuView;

  public CallBottomBar_ViewBinding(CallBottomBar target, View source) {
    // Base fields and listeners are bound first; the base binding puts no listener on the menu, so
    // this one is its only click handler.
    super(target, source);
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.menu, "field '_menuBt' and method 'onMenuClick'");
    target._menuBt = Utils.castView(view, R.id.menu, "field '_menuBt'", ImageView.class);
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CallBottomBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._menuBt = null;

    menuView.setOnClickListener(null);
    menuView = null;

    // Own fields are cleared before the base's; each class keeps its own target, so each checks
    // for a repeat unbind by itself.
    super.unbind();
  }
}
