/*
 * Shows a screen about improving connectivity. It makes one of two guidance views visible, chosen
 * by DeviceConfig.isTvOrFmp(), and sets the action bar title.
 */
package com.miladex.main.me;

import android.os.Bundle;

import butterknife.BindView;

import cn.trackview.findphone.R;

import com.miladex.base.DeviceConfig;
import com.miladex.base.VFragmentActivity;
import com.miladex.ui.OptimizationMethodsView;
import com.miladex.ui.WhitelistStepView;
import com.miladex.util.ViewUtils;

public class ConnectivityActivity extends VFragmentActivity {
    @BindView(R.id.optimization)
    OptimizationMethodsView _optimizationView;
    @BindView(R.id.whitelist_view)
    WhitelistStepView _whitelistView;

    @Override
    protected int getLayoutResId(){
        return R.layout.activity_connectivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init reads the bound view fields, so it must only run after those fields are bound.
        init();
    }

    @Override
    protected void init() {
        // Only one of the two views is switched to visible. The other keeps whatever visibility
        // the layout gives it, because this code never hides either view.
        if (!DeviceConfig.isTvOrFmp()) {
            ViewUtils.setVisible(_optimizationView, true);
        } else {
            ViewUtils.setVisible(_whitelistView, true);
        }
        // getSupportActionBar() can return null, for example under a theme without an action bar,
        // so the title is set only when a bar exists.
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(R.string.me_improve_connectivity);
    }
}
