/*
 * Lets the user pick a camera resolution. Inflation binds a radio group, and populateOptions
 * labels the buttons from ResolutionSettings and checks the saved choice for the chosen camera.
 * setSelected writes the index of the checked button back. Both methods identify an option by its
 * child index in the group, so the group's children must be in option order.
 */
package com.miladex.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trackview.findphone.R;

import com.miladex.base.ResolutionSettings;

public class ResolutionOptionsView extends ScrollView {
    @BindView(R.id.res_group) RadioGroup _group;

    public ResolutionOptionsView(Context context) {
        this(context, null);
    }

    public ResolutionOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.dialog_resolution_options, this);
        ButterKnife.bind(this);
    }

    public void populateOptions(boolean isFrontCam) {
        // populate the labels
        int resOptionCount = ResolutionSettings.getResolutionOptionCount();
        // Assumes the group has at least resOptionCount RadioButton children. getChildAt returns
        // null past the end, which would fail at setText.
        for (int i = 0; i < resOptionCount; i++) {
            RadioButton radio = (RadioButton)_group.getChildAt(i);
            radio.setText(ResolutionSettings.getResolutionLabel(i));
        }

        // select current option
        int option = ResolutionSettings.getResolutionOption(isFrontCam);
        // The stored option is used directly as a child index, so it must be lower than the
        // group's child count.
        RadioButton radio = (RadioButton)_group.getChildAt(option);
        radio.setChecked(true);
    }

    @Override
    public void setSelected(boolean isFrontCam) {
        // get selected option
        int i;
        int id = _group.getCheckedRadioButtonId();
        int count = _group.getChildCount();
        for (i = 0; i < count; i++) {
            if (_group.getChildAt(i).getId() == id) break;
        }
        // With nothing checked, getCheckedRadioButtonId returns -1, no child matches, the loop
        // ends with i equal to count, and option 0 is saved.
        int option = (i < count) ? i : 0;

        // update current option
        ResolutionSettings.setResolutionOption(option, isFrontCam);
    }
}
