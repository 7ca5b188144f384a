/*
 * Shows a profile's trainer appointments on a month calendar, with a list of the chosen day's
 * appointments, and lets the profile owner delete one. Building the view starts the profile-about
 * fetch. The fetch keeps every appointment in appointmentList, adds a calendar marker for each
 * parseable date, and fills list with the current day's entries. Tapping a day refilters list from
 * appointmentList. The full response is also posted on the default EventBus as a MessageEvent. A
 * long press offers deletion only when no "userId" argument was given, and a successful delete
 * removes the entry from list alone.
 */
package com.torvovo.fittogether.presentation.profile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.TrainerAppointmentsAdapter;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetProfileAboutResponse;
import com.torvovo.fittogether.model.profileabout.TrainerAppointment;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProfileTrainersAppointmentsFragment extends Fragment implements View.OnClickListener,
        TrainerAppointmentsAdapter.ClickListener {
    /**
     * Loading dialog shared by the fetch and delete requests.
     */
    private Dialog progressBar;
    /**
     * Adapter-backed list holding one day's appointments; it is always cleared and refilled in
     * place because the adapter keeps this reference.
     */
    private final List<TrainerAppointment> list = new ArrayList<>();
    /**
     * Every appointment from the last fetch; it is the source that each day's filter reads from.
     */
    private final List<TrainerAppointment> appointmentList = new ArrayList<>();
    private TrainerAppointmentsAdapter mAdapter;
    private CompactCalendarView compactCalendarView;
    private CustomTextView tvMonth;
    /**
     * Empty means the viewer's own profile: the fetch uses the one-argument API call and
     * long-press deletion is allowed. Any other value is base64-encoded for the fetch and blocks
     * deletion.
     */
    private String userID="";
    /**
     * Markers rebuilt on each fetch and handed to the calendar in one batch.
     */
    private final List<Event> events=new ArrayList<>();

    public ProfileTrainersAppointmentsFragment() {
        // Required empty public constructor
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        if (bundle!=null){
            String userType="";
            if (bundle.containsKey("userType")){
                userType=bundle.getString("userType");
            }
            if (bundle.containsKey("userId")){
                userID=bundle.getString("userId");
            }
        }
        setHasOptionsMenu(true);
        // Created here, so it exists before initialize starts the first fetch.
        progressBar = Util.loadingDialog(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves menu item handling to the activity.
        return false;
    }

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.profile_appointments_fragment, container, false);

        // initialize also starts the fetch, so every new view triggers a refetch.
        initialize(view);

        return view;
    }

    /**
     * set values and click listener
     */
    private void initialize(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        tvMonth = view.findViewById(R.id.tvMonth);
        RecyclerView.LayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        // The cast holds because WrapContentLinearLayoutManager is a LinearLayoutManager, as its
        // use in ProfileReviewsFragment shows.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), ((LinearLayoutManager) mLayoutManager).getOrientation()));
        mAdapter = new TrainerAppointmentsAdapter(list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);

        // The calendar must be found and configured before the fetch, since the response callback
        // writes events to it.
        compactCalendarView = view.findViewById(R.id.calenderView);
        initCalender();
        hitGetProfileAboutRequest();
        // The header starts at the current month and onMonthScroll updates it.
        tvMonth.setText(Util.getCalendarMonthYear());
    }

    /**
     * initialize calender view
     */
    private void initCalender() {
        compactCalendarView.setUseThreeLetterAbbreviation(false);
        compactCalendarView.setFirstDayOfWeek(Calendar.MONDAY);
        compactCalendarView.setIsRtl(false);

        // define a listener to receive callbacks when certain events happen.
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // Util turns Date.toString into a date string that is compared, trimmed and
                // ignoring case, with each appointment's getDateFormat.
                String cal_date = Util.getCalendarDateFromString(dateClicked.toString());
                list.clear();
                mAdapter.notifyDataSetChanged();
                // Rebuilds the day's list from the full set, so entries removed by a delete come
                // back when that day is tapped again.
                list.addAll(ProfileTrainersAppointmentsFragment.this.getAppointmentList(cal_date.trim()));
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                Log.e("month format", firstDayOfNewMonth.toString());
                // Scrolling changes only the header; the list keeps the last chosen day.
                String cal_month_year = Util.getCalendarMonthYearFromString(firstDayOfNewMonth.toString());
                tvMonth.setText(cal_month_year);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemLongClicked(final int position) {
        // Any non-empty userID returns silently, so no delete dialog appears on another user's
        // profile.
        if (!userID.equalsIgnoreCase("")){
            return;
        }
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
        } else {
            builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
        }
        builder.setTitle("Delete Appointment")
                .setMessage("Are you sure you want to delete this Appointment?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // position indexes list, the day view, not appointmentList.
                        hitDeleteAppointmentRequest(position);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * hit get profile about api
     */
    private void hitGetProfileAboutRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String fitbit_id = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();
        Call<GetProfileAboutResponse> call;
        // An empty id selects the one-argument overload.
        if (userID.equalsIgnoreCase("")){
            call = AppController.getApiService().getProfileAboutResponse(fitbit_id);
        }else {
            call = AppController.getApiService().getProfileAboutResponse(fitbit_id,Util.base64Encode(userID));
        }
        call.enqueue(new Callback<GetProfileAboutResponse>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void onResponse(@NonNull Call<GetProfileAboutResponse> call, @NonNull Response<GetProfileAboutResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    // All three lists and the view's markers are cleared, so a refetch starts
                    // clean and no marker is doubled.
                    list.clear();
                    appointmentList.clear();
                    events.clear();
                    compactCalendarView.removeAllEvents();
                    // A null body throws here, and the catch below shows the error toast instead.
                    appointmentList.addAll(response.body().getTrainerAppointment());
                    for (int i = 0; i < appointmentList.size(); i++) {
                        TrainerAppointment trainerAppointment = appointmentList.get(i);
                        String trainerStartDate = trainerAppointment.getDateFormat();
                        // Appointments with a null or empty date get no marker but stay in
                        // appointmentList.
                        if (trainerStartDate != null && !trainerStartDate.equalsIgnoreCase("")) {
                            // date is in year-month-day order
                            String[] dateParts = trainerStartDate.split("-");
                            // A value with fewer than three parts or a non-numeric part is
                            // skipped here, so only that appointment's marker is missing.
                            try {
                                int year = Integer.parseInt(dateParts[0]);
                                int month = Integer.parseInt(dateParts[1]);
                                int day = Integer.parseInt(dateParts[2]);
                                // The appointment id, turned into a string, becomes the marker's
                                // data.
                                addEvents(month, year, day, trainerAppointment.getAppointments().getId()+"");
                            } catch (NumberFormatException | ArrayIndexOutOfBoundsException dateEx) {
                                Log.e("Exception", "Invalid date: " + trainerStartDate);
                            }
                        }
                    }
                    compactCalendarView.addEvents(events);
                    // Forces a redraw so the new markers show right away.
                    compactCalendarView.invalidate();
                    mAdapter.notifyDataSetChanged();

                    // Shows today's appointments first, in the same format the day filter compares
                    // against.
                    String cal_date = Util.getCalendarCurrentDate();
                    list.addAll(ProfileTrainersAppointmentsFragment.this.getAppointmentList(cal_date.trim()));
                    mAdapter.notifyDataSetChanged();

                    // Posted only if every step above succeeded, because an exception jumps to the
                    // catch first.
                    EventBus.getDefault().post(new MessageEvent(response.body()));
                } catch (Exception ex) {
                    Log.e("Exception", ex.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetProfileAboutResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * This method will add events to the calendar view .
     */
    private void addEvents(int month, int year, int day, String data) {
        Log.e("Event Added", "month:" + month + " day:" + day + " year:" + year + " Appointment:" + data);
        // Starts from the current moment, so the marker keeps the current time of day.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // The day goes to 1 before the month changes, so a late day such as the 31st cannot roll
        // into the next month when the new month is shorter.
        calendar.set(Calendar.DATE, 1);
        calendar.setTime(calendar.getTime());
        if (month > -1) {
            // Calendar months are zero-based, so month 3 becomes index 2. Negative values leave
            // the current month in place.
            calendar.set(Calendar.MONTH, month - 1);
        }
        if (year > -1) {
            calendar.set(Calendar.ERA, GregorianCalendar.AD);
            calendar.set(Calendar.YEAR, year);
        }
        // Adding day - 1 to the 1st reaches the target: day 5 gives 1 + 4 = 5. A day past the
        // month's length carries into the next month.
        calendar.add(Calendar.DAY_OF_MONTH, day - 1);
        long timeInMillis = calendar.getTimeInMillis();
        events.add(new Event(getResources().getColor(R.color.colorPrimary), timeInMillis, data));
    }

    /**
     * return date wise events appointment list
     */
    private List<TrainerAppointment> getAppointmentList(String cal_date) {
        // Returns a new list. Entries with a null date never match.
        List<TrainerAppointment> dayAppointments = new ArrayList<>();
        for (TrainerAppointment appointment : appointmentList) {
            if (appointment.getDateFormat() != null && appointment.getDateFormat().trim().equalsIgnoreCase(cal_date)) {
                dayAppointments.add(appointment);
            }
        }
        return dayAppointments;
    }

    /**
     * hit delete appointment api
     */
    private void hitDeleteAppointmentRequest(final int position) {
        // The id is read before the connectivity check, from the day list at the long-pressed
        // position.
        int appointmentId = list.get(position).getAppointments().getId();
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String auth_token = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();
        // The appointment id is sent as a plain int, unlike the base64-encoded user id.
        Call<Object> call = AppController.getApiService().deleteAppointmentResponse(auth_token, appointmentId);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                Util.dismissDialog(progressBar);
                try {
                    if (response.isSuccessful()) {
                        // The entry is removed from list only; appointmentList and the calendar
                        // marker keep it until the next fetch.
                        list.remove(position);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Uses the application context from FacebookSdk rather than getActivity,
                        // so the toast does not depend on the fragment still being attached.
                        Util.showToastMsg(FacebookSdk.getApplicationContext(), "Something went wrong, server not responding");
                    }
                } catch (Exception ex) {
                    Log.e("Exception", ex.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(FacebookSdk.getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }
}
