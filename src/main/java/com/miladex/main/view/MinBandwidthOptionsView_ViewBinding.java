/*
 * Looks up the res_group view, checks that it is a RadioGroup and stores it in the target's field.
 * unbind clears that field once and throws IllegalStateException on any later call.
 */
package com.miladex.main.view;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class MinBandwidthOptionsView_ViewBinding implements Unbinder {
    private MinBandwidthOptionsView target;

    public MinBandwidthOptionsView_ViewBinding(MinBandwidthOptionsView target, View view) {
        this.target = target;

        target._group = Utils.findRequiredViewAsType(view, R.id.res_group, "field '_group'", RadioGroup.class);
    }

    @Override
    public void unbind() {
        MinBandwidthOptionsView target = this.target;

        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // this.target is nulled first so the guard trips on a repeat call, while the local
        // variable still reaches the target.
        this.target = null;
        target._group = null;
    }
}
