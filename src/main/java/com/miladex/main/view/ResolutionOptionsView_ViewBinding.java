/*
 * Looks up the res_group view, checks that it is a RadioGroup and stores it in the target's field.
 * unbind clears that field and refuses to run twice.
 */
package com.miladex.main.view;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class ResolutionOptionsView_ViewBinding implements Unbinder {
    private ResolutionOptionsView target;

    public ResolutionOptionsView_ViewBinding(ResolutionOptionsView target, View view) {
        this.target = target;

        target._group = Utils.findRequiredViewAsType(view, R.id.res_group, "field '_group'", RadioGroup.class);
    }

    @Override
    public void unbind() {
        ResolutionOptionsView target = this.target;

        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling this.target before the write makes any later unbind throw, while the local
        // variable still reaches the target.
        this.target = null;

        target._group = null;
    }
}
