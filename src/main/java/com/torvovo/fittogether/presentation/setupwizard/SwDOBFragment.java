/*
 * Runs the date-of-birth step of the setup wizard. The user picks a month, day and year on three
 * wheels, and Save and Continue sends the formatted date through SettingsApiManager.updateDOB. The
 * next step, SwLocationFragment, opens only when the onDOBUpdate callback arrives. onCreate loads
 * the typeface, onCreateView styles the wheels and attaches listeners, and onViewCreated seeds the
 * wheels from the stored user's date of birth. The selectedYear, selectedMonth and selectedDay
 * fields hold the choice as it stands: the month and day are 1-based numbers, kept current by the
 * wheel listeners and read when Save is tapped.
 */
package com.torvovo.fittogether.presentation.setupwizard;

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

public class SwDOBFragment extends Fragment implements View.OnClickListener, OnDOBUpdateListener {

    private CustomTextView tvNext;
    private CustomTextView tvDots;
    private WheelPicker wpMonth;
    private WheelDayPicker wpDay;
    private WheelYearPicker wpYear;
    private Typeface typeface;
    private int selectedYear;
    private int selectedDay;
    private int selectedMonth;
    /**
     * Reused as the month wheel's data; getMonth clears it before refilling so repeated calls do
     * not append duplicates.
     */
    private List<String> monthsList = new ArrayList<>();

    /**
     * Copies the default locale's month names in calendar order, so wheel position 0 is the first
     * month and the listener adds one to get a month number.
     */
    private List<String> getMonth() {
        monthsList.clear();
        DateFormatSymbols symbols = new DateFormatSymbols();
        String[] mMonths = symbols.getMonths();
        for (int i = 0; i < mMonths.length; i++) {
            monthsList.add(mMonths[i]);
        }
        return monthsList;
    }

    /**
     * Passes the 1-based month and day fields unchanged to Util.getFormattedDateOfBirth; the log
     * lines only record the values.
     */
    private String getSelectedDateOfBirth() {

        String mUpdateDate = Util.getFormattedDateOfBirth(selectedYear, selectedMonth, selectedDay);

        Log.e("Year", "" + selectedYear);
        Log.e("Month", "" + selectedMonth);
        Log.e("Day", "" + selectedDay);

        Log.e("New Selected", mUpdateDate);

        return mUpdateDate;
    }

    /**
     * Cyclic, so scrolling past the last day of the month wraps to the first.
     */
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
        // Converts the 0-based wheel position to a month number, for example position 2 gives 3,
        // and hands the same number to the day wheel so it can recompute how many days to show.
        wpMonth.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                selectedMonth = picker.getCurrentItemPosition() + 1;
                wpDay.setMonth(picker.getCurrentItemPosition() + 1);
                Log.e("WP Month", picker.getData().get(position).toString());
                // Change selected index
                selectedDay = wpDay.getSelectedItemPosition();
                // The day wheel's position is 0-based while day numbers start at 1, so position 30
                // becomes day 31 before it is selected again.
                selectedDay++;
                wpDay.setSelectedDay(selectedDay);
            }
        });

        wpDay.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Parses the shown label rather than the position, so selectedDay is the day
                // number itself.
                selectedDay = Integer.parseInt(picker.getData().get(position).toString());
                Log.e("WP Day", picker.getData().get(position).toString());
            }
        });


        wpYear.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                selectedYear = Integer.parseInt(picker.getData().get(position).toString());
                // Passing the year lets the day wheel adjust February between 28 and 29 days; the
                // day is then re-read and re-selected as in the month listener.
                wpDay.setYear(Integer.parseInt(picker.getData().get(position).toString()));
                // Change selected index
                selectedDay = wpDay.getSelectedItemPosition();
                selectedDay++;
                wpDay.setSelectedDay(selectedDay);
                Log.e("WP Year", picker.getData().get(position).toString());
            }
        });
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
        wpMonth.setData(getMonth());
    }

    private void initializeViews(View view) {
        tvDots = (CustomTextView) view.findViewById(R.id.tvDots);
        tvNext = (CustomTextView) view.findViewById(R.id.tvNext);
        wpMonth = (WheelPicker) view.findViewById(R.id.wpMonth);
        wpDay = (WheelDayPicker) view.findViewById(R.id.wpDay);
        wpYear = (WheelYearPicker) view.findViewById(R.id.wpYear);

        tvNext.setVisibility(View.VISIBLE);
        tvNext.setOnClickListener(this);
        tvNext.setText(getString(R.string.str_save_and_continue));

        Util.setSelectedDotColor(getActivity(), Wizards.DOB_SCREEN, tvDots);

        initializeYearPickerView();
        initializeMonthPickerView();
        initializeDayPickerView();
        initializeListeners();
    }

    /**
     * The range starts at 1900 and ends ten years before the year the wheel holds when this runs.
     * That is before setDateOfBirth changes the selection.
     */
    private void initializeYearPickerView() {
        wpYear.setCurved(true);
        wpYear.setCyclic(true);
        wpYear.setYearStart(1900);
        wpYear.setYearEnd(wpYear.getSelectedYear() - 10);
        wpYear.setIndicator(true);
        wpYear.setIndicatorColor(getResources().getColor(R.color.bgLineColor));
        wpYear.setIndicatorSize(getResources().getDimensionPixelSize(R.dimen.wheel_indicator));
        wpYear.setItemTextSize(getResources().getDimensionPixelSize(R.dimen._16ssp));
        wpYear.setTypeface(typeface);
        wpYear.setItemTextColor(getResources().getColor(R.color.bgLineColor));
        wpYear.setSelectedItemTextColor(getResources().getColor(R.color.textColorWhite));
    }

    /**
     * Called after the wheels exist. The month from Util is used directly as a wheel position and
     * then incremented, so it is treated as 0-based: a value of 4 selects the fifth entry and
     * stores 5. With no stored date, the values default to 1 January 1900.
     */
    private void setDateOfBirth() {
        String mCurrentDob = AppController.getUser_2().getDob();
        if (!TextUtils.isEmpty(mCurrentDob)) {
            selectedYear = Util.getYearFromDate(mCurrentDob);
            selectedMonth = Util.getMonthFromDate(mCurrentDob);
            selectedDay = Util.getDayFromDate(mCurrentDob);
            wpMonth.setSelectedItemPosition(selectedMonth);
            selectedMonth += 1;
        } else {
            selectedYear = 1900;
            selectedMonth = 1;
            selectedDay = 1;
            wpMonth.setSelectedItemPosition(0);
        }
        // Year and month are given to the day wheel before setSelectedDay, so the day is picked
        // within that month's range.
        wpYear.setSelectedYear(selectedYear);
        wpDay.setYear(selectedYear);
        wpDay.setMonth(selectedMonth);
        wpDay.setSelectedDay(selectedDay);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvNext:
                // Only sends the request; this fragment is passed as the listener, and navigation
                // waits for onDOBUpdate.
                new SettingsApiManager(getActivity())
                        .updateDOB(getSelectedDateOfBirth(), this);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Loaded here because onCreate runs before onCreateView, where the initialize methods
        // apply it to all three wheels.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Semibold.ttf");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.sw_dob_fragment, container, false);
        initializeViews(mView);
        return mView;
    }

    @Override
    public void onDOBUpdate() {
        // Callback from updateDOB; it replaces this step with the location step.
        Util.launchSatUpWizards(getActivity(), new SwLocationFragment());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has found and styled the wheels, which setDateOfBirth needs.
        setDateOfBirth();
    }
}
