/*
 * A combined date and time picker that starts at the current moment and reports every change as
 * one Date through a DateTimeListener. Each picker's callback reads the other picker's current
 * values, so a change on either side yields the full date and time. setDate moves both pickers by
 * updating the shared calendar and rerunning their setup.
 */
package com.miladex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trackview.findphone.R;

import java.util.Calendar;
import java.util.Date;

public class DateTimePicker extends LinearLayout {

    @BindView(R.id.date_picker)
    DatePicker _datePicker;
    @BindView(R.id.time_picker)
    TimePicker _timePicker;

    /**
     * Holds the moment used at setup. It is read only by the init methods and changed only by
     * setDate, never by user edits.
     */
    private Calendar calendar = Calendar.getInstance();

    public DateTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DateTimePicker(Context context) {
        this(context, null);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_date_time_picker, this);
        ButterKnife.bind(this);

        initDatePicker();
        initTimePicker();
    }

    private void initDatePicker() {
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        _datePicker.init(currentYear, currentMonth, currentDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (dateTimeListener != null) {
                    // Date counts years from 1900, so a picked year Y is passed as Y - 1900. The
                    // month is passed unchanged because both Date and DatePicker number months
                    // from 0.
                    dateTimeListener.onDateTimeChanged(new Date(year-1900, monthOfYear, dayOfMonth, _timePicker.getCurrentHour(),
                            _timePicker.getCurrentMinute()));
                }
            }
        });
    }

    private void initTimePicker() {
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        _timePicker.setIs24HourView(true);
        // On the first setup no time listener is attached yet, so these initial values are not
        // reported. When called from setDate, the earlier listener is still attached while they
        // are set.
        _timePicker.setCurrentHour(currentHour);
        _timePicker.setCurrentMinute(currentMinute);
        _timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                if (dateTimeListener != null) {
                    dateTimeListener.onDateTimeChanged(new Date(_datePicker.getYear()-1900, _datePicker.getMonth(),
                            _datePicker.getDayOfMonth(), hourOfDay, minute));
                }
            }
        });
    }

    public void setDate(Date date) {
        // date must not be null; both pickers are set up again from the calendar and get fresh
        // change listeners.
        calendar.setTime(date);
        initDatePicker();
        initTimePicker();
    }

    private DateTimeListener dateTimeListener;

    public void setDateTimeListener(DateTimeListener l) {
        dateTimeListener = l;
    }

    public interface DateTimeListener {
        void onDateTimeChanged(Date date);
    }
}
