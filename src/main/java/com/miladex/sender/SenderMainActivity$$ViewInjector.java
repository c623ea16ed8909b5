/*
 * Binds SenderMainActivity's passcode cover from a view tree by id, failing when the view is
 * absent, and reset clears that field again.
 */
package com.miladex.sender;

import android.view.View;

import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class SenderMainActivity$$ViewInjector {
  public static void inject(final com.miladex.sender.SenderMainActivity target, View source) {
    target._passcodeCover = (com.miladex.main.view.PasscodeProtectionView) Utils.findRequiredView(source, R.id.passcode_cover, "field '_passcodeCover'");
  }

  public static void reset(com.miladex.sender.SenderMainActivity target) {
    target._passcodeCover = null;
  }
}
