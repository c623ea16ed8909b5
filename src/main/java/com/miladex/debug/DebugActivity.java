/*
 * Shows the debug screen: the activity uses the shared fragment-container layout from
 * getLayoutResId, adds a DebugOptionFragment to it and sets the action bar title to "Debug".
 */
package com.miladex.debug;

import android.os.Bundle;

import cn.trackview.findphone.R;

import com.miladex.base.VFragmentActivity;
import com.miladex.util.FragmentUtils;

public class DebugActivity extends VFragmentActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentUtils.addFragment(this, new DebugOptionFragment());

        getSupportActionBar().setTitle("Debug");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fragment_container;
    }
}
