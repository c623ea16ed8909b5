/*
 * Hosts the about screen: onCreate runs init, which adds an AboutFragment to the container layout,
 * and that fragment later calls setToolbarTitle to set the title and make the toolbar's navigation
 * icon act as back.
 */
package com.miladex.about;

import android.os.Bundle;
import android.view.View;

import cn.trackview.findphone.R;

import com.miladex.base.VFragmentActivity;
import com.miladex.util.FragmentUtils;

public class AboutActivity extends VFragmentActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        FragmentUtils.addFragment(this, new AboutFragment());
    }

    public void setToolbarTitle(int res) {
        // Acts only when a toolbar with a navigation icon exists; otherwise the title and back
        // handling are left unchanged.
        if (_toolbar != null && _toolbar.getNavigationIcon() != null) {
            getSupportActionBar().setTitle(res);
            _toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }
}
