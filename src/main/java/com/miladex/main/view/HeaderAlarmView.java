/*
 * Posts a sticky AlarmEvent built with 0 when the alarm button is clicked; the companion binding
 * class attaches that click.
 */
package com.miladex.main.view;

import android.widget.FrameLayout;

import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.event.AlarmEvent;
import com.miladex.event.EventBusHelper;

public class HeaderAlarmView extends FrameLayout {

    @OnClick(R.id.alarm_btn)
    public void onAlarmClick() {
        EventBusHelper.postSticky(new AlarmEvent(0));
    }

    protected HeaderAlarmView() {
        super(null);
    }
}
