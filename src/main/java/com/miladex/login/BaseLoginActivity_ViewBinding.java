package com.miladex.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.base.VFragmentActivity_ViewBinding;

/**
 * Binds the views both login screens share and their clicks; the toolbar is bound by the base.
 */
public class BaseLoginActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  private BaseLoginActivity target;

  private View signupView;

  private View contactView;

  private View helpView;

  public BaseLoginActivity_ViewBinding(final BaseLoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target._nicknameEt = Utils.findRequiredViewAsType(source, R.id.nickname, "field '_nicknameEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.signup_bt, "field '_signupBt' and method 'onSignupClicked'");
    target._signupBt = Utils.castView(view, R.id.signup_bt, "field '_signupBt'", TextView.class);
    signupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignupClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_us, "field '_contactUs' and method 'onContactClicked'");
    target._contactUs = Utils.castView(view, R.id.contact_us, "field '_contactUs'", TextView.class);
    contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContactClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.help, "field '_helpBt' and method 'onHelpClicked'");
    target._helpBt = Utils.castView(view, R.id.help, "field '_helpBt'", TextView.class);
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHelpClicked();
      }
    });
    target._loginLogoArea = Utils.findRequiredView(source, R.id.logo, "field '_loginLogoArea'");
  }

  @Override
  public void unbind() {
    BaseLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._nicknameEt = null;
    target._signupBt = null;
    target._contactUs = null;
    target._helpBt = null;
    target._loginLogoArea = null;

    signupView.setOnClickListener(null);
    signupView = null;
    contactView.setOnClickListener(null);
    contactView = null;
    helpView.setOnClickListener(null);
    helpView = null;

    super.unbind();
  }
}
