/*
 * Extends the base activity binding: the superclass binds its own fields first, then tips_webview
 * is bound to _webview. unbind clears _webview before the superclass's cleanup, and it throws if
 * the bindings were already cleared.
 */
package com.miladex.main.settings;

import android.view.View;

import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.base.VFragmentActivity_ViewBinding;
import com.miladex.ui.ProgressWebView;

public class SettingTipsActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  private SettingTipsActivity target;

  public SettingTipsActivity_ViewBinding(SettingTipsActivity target, View source) {
    super(target, source);

    this.target = target;

    target._webview = Utils.findRequiredViewAsType(source, R.id.tips_webview, "field '_webview'", ProgressWebView.class);
  }

  @Override
  public void unbind() {
    SettingTipsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._webview = null;

    super.unbind();
  }
}
