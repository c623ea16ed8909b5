/*
 * Supplies the app's alarm type names from string-array resources. The shared list is built once,
 * from the newer array, when the class first loads, so the application resources must already be
 * set by then.
 */
package com.miladex.base;

import cn.trackview.findphone.R;

import java.util.Arrays;
import java.util.List;

public class AlarmTypes {

    public static final List<String> alarmTypeList = Arrays.asList(getNewAlarmTypesArray());

    public static final String[] getAlarmTypesArray() {
        return VApplication.getAppResources().getStringArray(R.array.alarmtype_array);
    }

    public static final String[] getNewAlarmTypesArray() {
        return VApplication.getAppResources().getStringArray(R.array.new_alarm_type_array);
    }
}
