/*
 * Connects the layout to the China login activity's fields and click handlers, after the base
 * binding has done its own. The constructor looks up each required view by id, casts it to the
 * field's type and assigns it; the login, QR and password-reset views also get debounced click
 * listeners that call the matching activity methods. unbind clears those fields, removes the
 * listeners and then calls the base unbind, and it fails when called a second time.
 */
package com.miladex.login;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.main.settings.CheckedTextRow;

public class ChinaLoginActivity_ViewBinding extends BaseLoginActivity_ViewBinding {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  private ChinaLoginActivity target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View loginButtonView;

  private View qrLoginView;

  private View pwdResetView;

  public ChinaLoginActivity_ViewBinding(final ChinaLoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws when the view is missing or has another type.
    target._emailVw = Utils.findRequiredViewAsType(source, R.id.email, "field '_emailVw'", EditText.class);
    target._passwordVw = Utils.findRequiredViewAsType(source, R.id.password, "field '_passwordVw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_button, "field '_loginBt' and method 'onLoginClick'");
    target._loginBt = view;
    loginButtonView = view;
    // The debouncing listener drops extra clicks that come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.qr_login, "field '_qrLoginBt' and method 'onQrLoginClick'");
    target._qrLoginBt = Utils.castView(view, R.id.qr_login, "field '_qrLoginBt'", TextView.class);
    qrLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQrLoginClick(v);
      }
    });
    target._qrLoginDivider = Utils.findRequiredViewAsType(source, R.id.qr_login_divider, "field '_qrLoginDivider'", TextView.class);
    target._loginForm = Utils.findRequiredView(source, R.id.login_form, "field '_loginForm'");
    target._webCtr = Utils.findRequiredViewAsType(source, R.id.signup_container, "field '_webCtr'", ViewGroup.class);
    target._webview = Utils.findRequiredViewAsType(source, R.id.webview, "field '_webview'", WebView.class);
    view = Utils.findRequiredView(source, R.id.pwd_reset, "field '_pwdResetBt' and method 'onPwdResetClick'");
    target._pwdResetBt = Utils.castView(view, R.id.pwd_reset, "field '_pwdResetBt'", TextView.class);
    pwdResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPwdResetClick(v);
      }
    });
    target._cnServerCb = Utils.findRequiredViewAsType(source, R.id.cn_server_cb, "field '_cnServerCb'", CheckedTextRow.class);
    target._localServerEt = Utils.findRequiredViewAsType(source, R.id.local_server_et, "field '_localServerEt'", EditText.class);
    target._rootView = Utils.findRequiredViewAsType(source, R.id.login_root, "field '_rootView'", LoginLayout.class);
  }

  @Override
  public void unbind() {
    ChinaLoginActivity target = this.target;
    // A second unbind throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._emailVw = null;
    target._passwordVw = null;
    target._loginBt = null;
    target._qrLoginBt = null;
    target._qrLoginDivider = null;
    target._loginForm = null;
    target._webCtr = null;
    target._webview = null;
    target._pwdResetBt = null;
    target._cnServerCb = null;
    target._localServerEt = null;
    target._rootView = null;

    // The listeners are removed so the views no longer hold a reference to the activity.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    qrLoginView.setOnClickListener(null);
    qrLoginView = null;
    pwdResetView.setOnClickListener(null);
    pwdResetView = null;

    // The base bindings are cleared last, after this class's own.
    super.unbind();
  }
}
