/*
 * Binds the web-login button, with a debounced click that calls onWebLoginClicked, and the
 * agreement text view after the base bindings; unbind clears both fields and the listener, then
 * the base bindings, and it throws if called twice.
 */
package com.miladex.login;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class LoginActivity_ViewBinding extends BaseLoginActivity_ViewBinding {
  private LoginActivity target;

  private View loginWebView;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login_gmail_web, "field '_loginWebBt' and method 'onWebLoginClicked'");
    target._loginWebBt = view;
    loginWebView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWebLoginClicked();
      }
    });
    target._agreementTv = Utils.findRequiredViewAsType(source, R.id.agreement_tv, "field '_agreementTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._loginWebBt = null;
    target._agreementTv = null;

    loginWebView.setOnClickListener(null);
    loginWebView = null;

    super.unbind();
  }
}
