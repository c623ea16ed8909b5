/*
 * Holds a radio group bound from the res_group id; a companion binding class sets and clears this
 * field.
 */
package com.miladex.main.view;

import android.widget.RadioGroup;
import android.widget.ScrollView;

import butterknife.BindView;

import cn.trackview.findphone.R;

public class MinBandwidthOptionsView extends ScrollView {
    @BindView(R.id.res_group) RadioGroup _group;

    protected MinBandwidthOptionsView() {
        super(null);
    }
}
