/*
 * Shows UnsubscribeFragment inside the fragment-container layout that getLayoutResId supplies. It
 * adds a new instance through FragmentUtils on each onCreate and sets the action bar title to the
 * unsubscribe string.
 */
package com.miladex.billing;

import android.os.Bundle;

import cn.trackview.findphone.R;

import com.miladex.base.BaseFragment;
import com.miladex.base.VFragmentActivity;
import com.miladex.util.FragmentUtils;

public class UnsubscribeActivity extends VFragmentActivity {
  BaseFragment fragment;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_fragment_container;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    fragment = new UnsubscribeFragment();
    FragmentUtils.addFragment(this, fragment);

    setActionBarTitle();
  }

  private void setActionBarTitle() {
    getSupportActionBar().setTitle(R.string.unsubscribe);
  }
}
