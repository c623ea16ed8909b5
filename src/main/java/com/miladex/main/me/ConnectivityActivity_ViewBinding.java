/*
 * Binds the connectivity screen's two guidance views to the activity's fields, and clears them in
 * reverse order on unbind.
 */
package com.miladex.main.me;

import android.view.View;

import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.base.VFragmentActivity_ViewBinding;
import com.miladex.ui.OptimizationMethodsView;
import com.miladex.ui.WhitelistStepView;

public class ConnectivityActivity_ViewBinding extends VFragmentActivity_ViewBinding {
    private ConnectivityActivity target;

    public ConnectivityActivity_ViewBinding(ConnectivityActivity target, View source) {
        super(target, source);

        this.target = target;

        // A missing id or a view of another type makes this lookup throw, naming the field in the
        // message.
        target._optimizationView = Utils.findRequiredViewAsType(source, R.id.optimization, "field '_optimizationView'", OptimizationMethodsView.class);
        target._whitelistView = Utils.findRequiredViewAsType(source, R.id.whitelist_view, "field '_whitelistView'", WhitelistStepView.class);
    }

    @Override
    public void unbind() {
        ConnectivityActivity target = this.target;
        // Unbinding twice throws instead of silently clearing already-null fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target._optimizationView = null;
        target._whitelistView = null;

        super.unbind();
    }
}
