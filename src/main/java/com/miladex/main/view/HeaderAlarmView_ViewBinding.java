/*
 * Attaches a debouncing click listener to the alarm button that calls the target's onAlarmClick,
 * and removes it on unbind. The button has no field on the target, so this binding keeps the
 * reference itself.
 */
package com.miladex.main.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class HeaderAlarmView_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind throws IllegalStateException.
     */
    private HeaderAlarmView target;

    private View alarmButton;

    public HeaderAlarmView_ViewBinding(HeaderAlarmView target, View view) {
        this.target = target;

        View alarm = Utils.findRequiredView(view, R.id.alarm_btn, "method 'onAlarmClick'");
        alarmButton = alarm;
        alarm.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAlarmClick();
            }
        });
    }

    @Override
    public void unbind() {
        HeaderAlarmView target = this.target;

        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Detaching the listener releases the target it captured.
        alarmButton.setOnClickListener(null);
        alarmButton = null;
    }
}
