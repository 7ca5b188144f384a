package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for AigeStudio's WheelYearPicker: a WheelPicker of the years from its start to its end
 * year (1000 to 3000 until set), starting on the current year. Changing the range keeps the
 * selected year, or the nearest end of the range.
 */
public class WheelYearPicker extends WheelPicker {

    private int yearStart = 1000;
    private int yearEnd = 3000;

    public WheelYearPicker(Context context) {
        this(context, null);
    }

    public WheelYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateYears();
        setSelectedYear(Calendar.getInstance().get(Calendar.YEAR));
    }

    public void setYearStart(int yearStart) {
        int selectedYear = getSelectedYear();
        this.yearStart = yearStart;
        updateYears();
        setSelectedYear(selectedYear);
    }

    public void setYearEnd(int yearEnd) {
        int selectedYear = getSelectedYear();
        this.yearEnd = yearEnd;
        updateYears();
        setSelectedYear(selectedYear);
    }

    public int getSelectedYear() {
        return yearStart + getSelectedItemPosition();
    }

    public void setSelectedYear(int year) {
        setSelectedItemPosition(year - yearStart);
    }

    private void updateYears() {
        List<Integer> years = new ArrayList<>();
        for (int year = yearStart; year <= yearEnd; year++) {
            years.add(year);
        }
        setData(years);
    }
}
