/*
 * Shows a gym's weekly opening hours as seven editable day rows and saves the edits. When the view
 * is created the fragment requests the manager's gym settings, and the response callback keeps the
 * returned Timing and rebuilds the rows from Monday to Sunday. Tapping a row's start or end time
 * records which row and which edge was tapped, then opens a time picker set to half-hour steps.
 * The chosen time is written both into the row and into the matching day fields of the shared
 * Timing. Continue sends that Timing through the settings manager and the update callback moves on
 * to the trainer fee step, while Skip moves on without saving.
 */
package com.torvovo.fittogether.presentation.setupwizard.gymmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.GymTimingsAdapter;
import com.torvovo.fittogether.interfaces.OnManagerMainGymListener;
import com.torvovo.fittogether.model.apiresponse.GetSettingAboutGymManagerResponse;
import com.torvovo.fittogether.model.appmodels.Timing;
import com.torvovo.fittogether.model.classes.GymTimings;
import com.torvovo.fittogether.presentation.managers.SettingsApiManager;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.WeekDay;
import com.torvovo.fittogether.utilities.Wizards;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SwManagerGymTimingsFragment extends Fragment
    implements View.OnClickListener, OnManagerMainGymListener, GymTimingsAdapter.ClickListener,
    TimePickerDialog.OnTimeSetListener {
  private CustomTextView tvDots;
  private CustomTextView tvContinue;
  private CustomTextView tvSkip;
  private RecyclerView recyclerView;
  /**
   * Rows shared with the adapter. setTimings fills them in Monday-to-Sunday order, and
   * updateGymTimings maps a row index back to a day through WeekDay.getDay, so the two orders have
   * to agree.
   */
  private List<GymTimings> list = new ArrayList<>();
  private GymTimingsAdapter mAdapter;
  /**
   * Stays null until a settings response carries an account gym, and Continue refuses to save
   * while it is null.
   */
  private Timing timing = null;
  /**
   * With HOUR_INTERVAL 1 and MINUTE_INTERVAL 30, the picker only offers half-hour times such as
   * 9:00 and 9:30.
   */
  private int HOUR_INTERVAL = 1;
  private int MINUTE_INTERVAL = 30;
  /**
   * Together with selectedItem and isStartTime, this holds the context of the last row tap, which
   * onTimeSet reads when the picker returns.
   */
  private int selectedPosition = 0;
  private GymTimings selectedItem = null;
  private boolean isStartTime = false;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    return false;
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The request is made after onCreateView, so the adapter and list already exist when the
    // response fills them.
    new SettingsApiManager(getActivity()).getManagerMainGyms(this);
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.sw_manager_gym_timing_fragment, container, false);

    initializeViews(view);

    return view;
  }

  private void initializeViews(View view) {
    tvDots = view.findViewById(R.id.tvDots);
    tvContinue = view.findViewById(R.id.tvContinue);
    tvSkip = view.findViewById(R.id.tvSkip);
    tvSkip.setVisibility(View.VISIBLE);
    recyclerView = view.findViewById(R.id.recycler_view);

    tvContinue.setVisibility(View.VISIBLE);
    tvContinue.setOnClickListener(this);
    tvSkip.setOnClickListener(this);

    Util.setSelectedDotColor(getActivity(), Wizards.MANAGER_GYM_TIMINGS_SCREEN, tvDots);

    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
    recyclerView.setItemAnimator(new DefaultItemAnimator());

    recyclerView.setLayoutManager(mLayoutManager);

    // The adapter gets this same list instance. setTimings and onTimeSet change it in place and
    // then notify the adapter, so the field must never be reassigned to a new list.
    mAdapter = new GymTimingsAdapter(list, getActivity(), this);
    recyclerView.setAdapter(mAdapter);
  }

  /**
   * Only appends rows. The caller clears the list first, otherwise a second response would show
   * fourteen rows.
   */
  private void setTimings(Timing timing) {
    list.add(new GymTimings("Monday", Util.getGymFormattedTime(timing.getMondayStart()),
        Util.getGymFormattedTime(timing.getMondayEnd())));

    list.add(new GymTimings("Tuesday", Util.getGymFormattedTime(timing.getTuesdayStart()),
        Util.getGymFormattedTime(timing.getTuesdayEnd())));

    list.add(new GymTimings("Wednesday", Util.getGymFormattedTime(timing.getWednesdayStart()),
        Util.getGymFormattedTime(timing.getWednesdayEnd())));

    list.add(new GymTimings("Thursday", Util.getGymFormattedTime(timing.getThrusdayStart()),
        Util.getGymFormattedTime(timing.getThrusdayEnd())));

    list.add(new GymTimings("Friday", Util.getGymFormattedTime(timing.getFridayStart()),
        Util.getGymFormattedTime(timing.getFridayEnd())));

    list.add(new GymTimings("Saturday", Util.getGymFormattedTime(timing.getSaturdayStart()),
        Util.getGymFormattedTime(timing.getSaturdayEnd())));

    list.add(new GymTimings("Sunday", Util.getGymFormattedTime(timing.getSundayStart()),
        Util.getGymFormattedTime(timing.getSundayEnd())));

    mAdapter.notifyDataSetChanged();
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tvContinue:
        // Nothing has been loaded yet, so there is no Timing to send.
        if (timing == null) {
          Util.showToastMsg(getActivity(), getString(R.string.str_select_gym_timing));
          return;
        } else {
          new SettingsApiManager(getActivity()).updateGymTimings(timing, this);
        }
        break;
      case R.id.tvSkip:
        Util.launchSatUpWizards(getActivity(), new SwManagerTrainerFeeFragment());
        break;
    }
  }

  @Override public void onManagerMainGymResponse(GetSettingAboutGymManagerResponse response) {
    // Without an account gym, timing stays null and the list keeps its previous contents.
    if (response.getAccountGym() == null) {
      return;
    }
    timing = response.getAccountGym().getTimings();
    // Clearing before the rebuild keeps exactly seven rows even if the response arrives more than
    // once.
    list.clear();
    setTimings(timing);
  }

  @Override public void onManagerMainGymUpdate() {
    Util.launchSatUpWizards(getActivity(), new SwManagerTrainerFeeFragment());
  }

  @Override public void onGymTimingClicked(int position, GymTimings gymTimings, boolean isStart) {
    isStartTime = isStart;
    selectedItem = gymTimings;
    selectedPosition = position;
    showTimeDialog();
  }

  @Override public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
    // Reformats the picked hour and minute into the same string form that setTimings produces, so
    // the row and the Timing hold strings in the same format.
    String selectedTime = Util.getGymFormattedTime(hourOfDay, minute);

    if (isStartTime) {
      selectedItem.setStartTime(selectedTime);
    } else {
      selectedItem.setEndTime(selectedTime);
    }

    // Writes the edited item back at its index, so the adapter sees the change when it is notified
    // below.
    list.set(selectedPosition, selectedItem);
    // Copies the edit into the Timing, so Continue sends what the user sees.
    updateGymTimings(selectedPosition, selectedItem);
    mAdapter.notifyDataSetChanged();
  }

  private void showTimeDialog() {
    int selectedHour, selectedMinute;

    // Seeds the picker from whichever edge was tapped. For example, a row showing a start of 9:30
    // opens the picker at hour 9, minute 30.
    if (isStartTime) {
      selectedHour = Util.getHoursIn24FormatFromSting(selectedItem.getStartTime());
      selectedMinute = Util.getMinuteIn30FormatFromSting(selectedItem.getStartTime());
    } else {
      selectedHour = Util.getHoursIn24FormatFromSting(selectedItem.getEndTime());
      selectedMinute = Util.getMinuteIn30FormatFromSting(selectedItem.getEndTime());
    }

    Calendar now = Calendar.getInstance();

    // The current clock time only serves as the constructor default and is replaced by
    // setInitialSelection. The false argument turns off 24-hour mode.
    TimePickerDialog tpd = TimePickerDialog.newInstance(this, now.get(Calendar.HOUR_OF_DAY),
        now.get(Calendar.MINUTE), false);

    tpd.setInitialSelection(selectedHour, selectedMinute);
    tpd.setTimeInterval(HOUR_INTERVAL, MINUTE_INTERVAL);

    // Uses the activity's framework FragmentManager, because this picker is shown through that
    // manager rather than through the fragment's own.
    tpd.show(getActivity().getFragmentManager(), SwManagerGymTimingsFragment.class.getSimpleName());
  }

  private void updateGymTimings(int selectedPosition, GymTimings gymTimings) {
    WeekDay weekDay = WeekDay.getDay(selectedPosition);

    // Each case writes both start and end from the row, so the edge the user did not touch is
    // rewritten with its current value.
    switch (weekDay) {
      case MONDAY:
        timing.setMondayStart(gymTimings.getStartTime());
        timing.setMondayEnd(gymTimings.getEndTime());
        break;
      case TUESDAY:
        timing.setTuesdayStart(gymTimings.getStartTime());
        timing.setTuesdayEnd(gymTimings.getEndTime());
        break;
      case WEDNESDAY:
        timing.setWednesdayStart(gymTimings.getStartTime());
        timing.setWednesdayEnd(gymTimings.getEndTime());
        break;
      case THURSDAY:
        timing.setThrusdayStart(gymTimings.getStartTime());
        timing.setThrusdayEnd(gymTimings.getEndTime());
        break;
      case FRIDAY:
        timing.setFridayStart(gymTimings.getStartTime());
        timing.setFridayEnd(gymTimings.getEndTime());
        break;
      case SATURDAY:
        timing.setSaturdayStart(gymTimings.getStartTime());
        timing.setSaturdayEnd(gymTimings.getEndTime());
        break;
      case SUNDAY:
        timing.setSundayStart(gymTimings.getStartTime());
        timing.setSundayEnd(gymTimings.getEndTime());
        break;
    }
  }
}
