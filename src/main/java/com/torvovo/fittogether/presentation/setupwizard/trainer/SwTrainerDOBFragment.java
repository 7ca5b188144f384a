/*
 * A trainer setup-wizard step for picking a date of birth on three wheel pickers for year, month
 * and day. The pickers are preloaded from the current user's stored date and saved through
 * SettingsApiManager before the location step opens. onCreate loads the typeface, onCreateView
 * builds and styles the pickers with it, and onViewCreated seeds their selection, so these steps
 * must run in that order. The picker listeners keep selectedYear, selectedMonth and selectedDay up
 * to date, and the Next click reads those fields. The manager reports back through onDOBUpdate,
 * which opens SwTrainerLocationFragment.
 */
package com.torvovo.fittogether.presentation.setupwizard.trainer;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDayPicker;
import com.aigestudio.wheelpicker.widgets.WheelYearPicker;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnDOBUpdateListener;
import com.torvovo.fittogether.presentation.managers.SettingsApiManager;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Wizards;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class SwTrainerDOBFragment extends Fragment implements View.OnClickListener, OnDOBUpdateListener {
    private CustomTextView tvDots, tvNext;
    private Typeface typeface;
    private WheelYearPicker wpYear;
    private WheelDayPicker wpDay;
    private WheelPicker wpMonth;
    /**
     * Backing list for the month wheel; getMonth clears and refills it, so repeated calls never
     * duplicate entries.
     */
    private List<String> monthsList = new ArrayList<>();
    /**
     * selectedMonth is 1-based (first month = 1), as set by both the month listener and
     * setDateOfBirth; selectedDay is the day number itself, not a wheel position.
     */
    private int selectedYear, selectedMonth, selectedDay;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setDateOfBirth();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sw_trainer_dob_fragment, container, false);
        initializeViews(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The typeface is created here because onCreate runs before onCreateView, where every
        // picker's setTypeface call reads this field.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Semibold.ttf");

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tvNext:
                // The date is built from the three selected fields, not read back from the wheels.
                // This fragment is passed as the OnDOBUpdateListener, so onDOBUpdate is what moves
                // the wizard forward.
                String selectedDOB = getSelectedDateOfBirth();
                new SettingsApiManager(getActivity()).updateTrainerDOB(selectedDOB, this);
                break;

        }

    }

    private void initializeViews(View v) {
        tvDots = (CustomTextView) v.findViewById(R.id.tvDots);
        tvNext = (CustomTextView) v.findViewById(R.id.tvNext);
        wpMonth = (WheelPicker) v.findViewById(R.id.wpMonth);
        wpDay = (WheelDayPicker) v.findViewById(R.id.wpDay);
        wpYear = (WheelYearPicker) v.findViewById(R.id.wpYear);
        tvNext.setVisibility(View.VISIBLE);
        tvNext.setOnClickListener(this);
        tvNext.setText(getString(R.string.str_save_and_continue));
        // Highlights the progress dot that belongs to the DOB screen.
        Util.setSelectedDotColor(getActivity(), Wizards.DOB_SCREEN, tvDots);
        // All pickers are configured before the listeners are attached; the month and year
        // listeners reach into wpDay, so every picker must already be found.
        initializeYearPickerView();
        initializeMonthPickerView();
        initializeDayPickerView();
        initializeListeners();

    }

    private void initializeYearPickerView() {

        wpYear.setCurved(true);
        wpYear.setCyclic(true);
        wpYear.setYearStart(1900);
        // The last selectable year is 10 years before the year the widget holds at this point,
        // which is before setDateOfBirth picks one; the range starts at 1900.
        wpYear.setYearEnd(wpYear.getSelectedYear() - 10);
        wpYear.setIndicator(true);
        wpYear.setIndicatorColor(getResources().getColor(R.color.bgLineColor));
        wpYear.setIndicatorSize(getResources().getDimensionPixelSize(R.dimen.wheel_indicator));
        wpYear.setItemTextSize(getResources().getDimensionPixelSize(R.dimen._16ssp));
        wpYear.setTypeface(typeface);
        wpYear.setItemTextColor(getResources().getColor(R.color.bgLineColor));
        wpYear.setSelectedItemTextColor(getResources().getColor(R.color.textColorWhite));

    }

    private void initializeMonthPickerView() {

        wpMonth.setCurved(true);
        wpMonth.setCyclic(true);
        wpMonth.setIndicator(true);
        wpMonth.setIndicatorColor(getResources().getColor(R.color.bgLineColor));
        wpMonth.setIndicatorSize(getResources().getDimensionPixelSize(R.dimen.wheel_indicator));
        wpMonth.setItemTextSize(getResources().getDimensionPixelSize(R.dimen._16ssp));
        wpMonth.setTypeface(typeface);
        wpMonth.setItemTextColor(getResources().getColor(R.color.bgLineColor));
        wpMonth.setSelectedItemTextColor(getResources().getColor(R.color.textColorWhite));
        // Months are localized names from DateFormatSymbols for the default locale, so wheel
        // position 0 is the first month of the year.
        wpMonth.setData(getMonth());

    }

    private void initializeDayPickerView() {

        wpDay.setCurved(true);
        wpDay.setCyclic(true);
        wpDay.setIndicator(true);
        wpDay.setIndicatorColor(getResources().getColor(R.color.bgLineColor));
        wpDay.setIndicatorSize(getResources().getDimensionPixelSize(R.dimen.wheel_indicator));
        wpDay.setItemTextSize(getResources().getDimensionPixelSize(R.dimen._16ssp));
        wpDay.setTypeface(typeface);
        wpDay.setItemTextColor(getResources().getColor(R.color.bgLineColor));
        wpDay.setSelectedItemTextColor(getResources().getColor(R.color.textColorWhite));

    }

    private void initializeListeners() {

        wpMonth.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Converts the 0-based wheel position to a month number, e.g. position 0 gives 1
                // and position 11 gives 12; the day wheel is told the same month so its list
                // matches it.
                selectedMonth = picker.getCurrentItemPosition() + 1;
                wpDay.setMonth(picker.getCurrentItemPosition() + 1);
                Log.e("WP Month", picker.getData().get(position).toString());
                // Re-reads the day wheel's position after the month change and reselects day
                // position + 1, e.g. position 30 gives day 31, so selectedDay follows whatever the
                // day wheel now shows.
                selectedDay = wpDay.getSelectedItemPosition();
                selectedDay += 1;
                wpDay.setSelectedDay(selectedDay);
            }
        });

        wpDay.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The day is parsed from the item's text rather than taken from its position.
                selectedDay = Integer.parseInt(picker.getData().get(position).toString());
                Log.e("WP Day", picker.getData().get(position).toString());
            }
        });

        wpYear.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The year is parsed from the item text and also handed to the day wheel, which
                // then reselects its current day the same way the month listener does.
                selectedYear = Integer.parseInt(picker.getData().get(position).toString());
                wpDay.setYear(Integer.parseInt(picker.getData().get(position).toString()));
                selectedDay = wpDay.getSelectedItemPosition();
                selectedDay += 1;
                wpDay.setSelectedDay(selectedDay);
                Log.e("WP Year", picker.getData().get(position).toString());
            }
        });

    }

    private String getSelectedDateOfBirth() {

        // Formatting into the string sent to the server is left to Util; this method only supplies
        // the three numbers.
        String newSelectedDobServer = Util.getFormattedDateOfBirth(selectedYear, selectedMonth, selectedDay);
        Log.e("Year", "" + selectedYear);
        Log.e("Month", "" + selectedMonth);
        Log.e("Day", "" + selectedDay);
        Log.e("New Selected", newSelectedDobServer);
        return newSelectedDobServer;

    }

    private List<String> getMonth() {

        monthsList.clear();
        String[] months = new DateFormatSymbols().getMonths();
        for (int i = 0; i < months.length; i++) {
            monthsList.add(months[i]);
        }
        return monthsList;

    }

    private void setDateOfBirth() {

        // The stored month is used directly as a wheel position and only then incremented, so
        // Util.getMonthFromDate is treated as 0-based, e.g. 0 selects the first month and leaves
        // selectedMonth at 1.
        String dob = AppController.getUser_2().getDob();
        if (!TextUtils.isEmpty(dob)) {
            selectedYear = Util.getYearFromDate(dob);
            selectedMonth = Util.getMonthFromDate(dob);
            selectedDay = Util.getDayFromDate(dob);
            wpMonth.setSelectedItemPosition(selectedMonth);
            selectedMonth = selectedMonth + 1;
        } else {
            // With no stored date the wizard starts at day 1 of the first month of 1900, the start
            // of the year range.
            selectedYear = 1900;
            selectedMonth = 1;
            selectedDay = 1;
            wpMonth.setSelectedItemPosition(0);
        }
        // Year and month reach the day wheel before setSelectedDay, so the day is chosen from the
        // list built for that month and year.
        wpYear.setSelectedYear(selectedYear);
        wpDay.setYear(selectedYear);
        wpDay.setMonth(selectedMonth);
        wpDay.setSelectedDay(selectedDay);
    }

    @Override
    public void onDOBUpdate() {
        // Called back after the date update; moves the wizard to the location step.
        Util.launchSatUpWizards(getActivity(), new SwTrainerLocationFragment());
    }
}
