package com.miladex.sender;

import butterknife.ButterKnife;

import cn.trackview.findphone.R;

public class SenderMainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.miladex.sender.SenderMainActivity target, Object source) {
    // findRequiredView fails when passcode_cover is absent from the layout, so the field is never
    // left null after inject.
    target._passcodeCover = (com.miladex.main.view.PasscodeProtectionView) finder.findRequiredView(source, R.id.passcode_cover, "field '_passcodeCover'");
  }

  public static void reset(com.miladex.sender.SenderMainActivity target) {
    // Drops the reference so the view can be released.
    target._passcodeCover = null;
  }
}
