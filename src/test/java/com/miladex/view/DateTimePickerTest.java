package com.miladex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TimePicker;

import cn.trackview.findphone.R;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateTimePickerTest {

    @Test
    public void timeChangeReportsDateAndTimeTogether() {
        DateTimePicker picker = new DateTimePicker(RuntimeEnvironment.getApplication());
        final Date[] reported = new Date[1];
        picker.setDate(new Date(121, 4, 17, 8, 30));
        picker.setDateTimeListener(new DateTimePicker.DateTimeListener() {
            @Override
            public void onDateTimeChanged(Date date) {
                reported[0] = date;
            }
        });

        ((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentHour(21);

        assertNotNull(reported[0]);
        assertEquals(new Date(121, 4, 17, 21, 30), reported[0]);
    }
}
