package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for AigeStudio's WheelDayPicker: a WheelPicker of the days (1 to 28-31) of its year and
 * month, which start as today's; the selected day is kept, or moved to the month's last day.
 */
public class WheelDayPicker extends WheelPicker {

    private int year;
    private int month;

    public WheelDayPicker(Context context) {
        this(context, null);
    }

    public WheelDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;
        updateDays();
        setSelectedDay(today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The day of the month, starting at 1.
     */
    public void setSelectedDay(int day) {
        setSelectedItemPosition(day - 1);
    }

    /**
     * The month, 1 for January.
     */
    public void setMonth(int month) {
        this.month = month;
        updateDays();
    }

    public void setYear(int year) {
        this.year = year;
        updateDays();
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Integer> days = new ArrayList<>();
        for (int day = 1; day <= dayCount; day++) {
            days.add(day);
        }
        setData(days);
    }
}
