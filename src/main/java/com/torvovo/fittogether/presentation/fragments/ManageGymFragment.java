/*
 * Drives a gym-manager dashboard with four panels: check-in count, occupied versus total class
 * slots, most active members, and trainers working. Each panel has a spinner whose listener stores
 * a filter in a field and then enqueues a Retrofit call keyed by the "fitbit_id" preference. The
 * callbacks write counts into text views or refill the lists behind two horizontal RecyclerView
 * adapters. Class choices come from the SnappyDB cache or, when that is empty or fails, from
 * SettingsApiManager, which calls back onActivitiesResponse. onCreate must run before
 * onCreateView, because the listeners use the loading dialog and the activity list it prepares.
 */
package com.torvovo.fittogether.presentation.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.MostActiveMembersAdapter;
import com.torvovo.fittogether.adapters.TrainersWorkingAdapter;
import com.torvovo.fittogether.interfaces.OnActivitiesListener;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetAvailableSlotsResponse;
import com.torvovo.fittogether.model.apiresponse.GetCheckInCountResponse;
import com.torvovo.fittogether.model.apiresponse.GetMostActiveMembersResponse;
import com.torvovo.fittogether.model.apiresponse.GetTrainersWorkingResponse;
import com.torvovo.fittogether.model.appmodels.SettingActivity;
import com.torvovo.fittogether.model.fitfeedsdata.MostActiveMembers;
import com.torvovo.fittogether.model.fitfeedsdata.TrainersWorkingMembers;
import com.torvovo.fittogether.presentation.activities.DateRangePickerActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.ManageClassesActivity;
import com.torvovo.fittogether.presentation.managers.SettingsApiManager;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.SnappyDBUtil;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomSpinner;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click target for the Manage Classes link and as the listener for both member
 * adapters and for the activities loader.
 */
public class ManageGymFragment extends Fragment implements View.OnClickListener, MostActiveMembersAdapter.ClickListener, TrainersWorkingAdapter.ClickListener, OnActivitiesListener {

    //Parent view
    private CustomTextView tvCheckInCount, tvCheckIn, tvCheckInToday, tvClassCount, tvClasses, tvClassTotalCount, tvClassToday, tvManageClasses;
    /**
     * Each spinner selects the filter for one panel, and each selection triggers that panel's
     * request.
     */
    private CustomSpinner spCheckIn, spClasses, spMostActiveMembers, spTrainersWorking;
    private ArrayAdapter<CharSequence> mCheckInAdapter, mMostActiveMembersAdapter, mTrainerWorkingAdapter;
    private ArrayAdapter<SettingActivity> mClassesAdapter;
    private RecyclerView rvMostActiveMembers, rvTrainersWorking;

    private Toolbar toolbar;
    private MostActiveMembersAdapter mostActiveMembersAdapter;
    private TrainersWorkingAdapter trainersWorkingAdapter;
    /**
     * Final lists that the RecyclerView adapters hold, so responses clear and refill them in place
     * instead of replacing them.
     */
    private final List<MostActiveMembers> mostActiveMembersList = new ArrayList<>();
    private final List<TrainersWorkingMembers> trainersWorkingList = new ArrayList<>();

    /**
     * Loading dialog created in onCreate; shown only for the most-active-members request and
     * dismissed by several callbacks.
     */
    private Dialog progressBar;
    /**
     * Backs the classes spinner; entries are appended from the cache or from the network callback,
     * and the adapter is rebuilt over this same list.
     */
    private List<SettingActivity> activityList = new ArrayList<>();

    /**
     * Start and end of the check-in window sent to the server; the spinner, the date-range result
     * and the helpers below overwrite both before each request.
     */
    private String strCheckInFromDate = Util.getDateTime();
    private String strCheckInToDate = Util.getYesterdayDateTime();
    /**
     * Period key for the most-active-members request; the empty string is what the first spinner
     * entry sends.
     */
    private String strMostActiveMembers = "";
    /**
     * Date sent for the trainers-working request: today, tomorrow, or a date picked in the
     * calendar.
     */
    private String strTrainersWorking = Util.getDateTime();
    /**
     * Labels from the check-in filter array, reused as the caption shown under the count once a
     * request succeeds.
     */
    private String[] checkinArray;

    /**
     * Id of the class chosen in the classes spinner, sent with the available-slots request.
     */
    private int specialityId;



    /**
     * Fills activityList before the views exist, so initialize can bind the classes spinner to
     * cached entries straight away.
     */
    private void getActivitiesList() {
        List<SettingActivity> activityListResponse;
        try {
            activityListResponse = SnappyDBUtil.getListData("activitiesList", SettingActivity.class);
            // An empty cache and a read error both fall back to the network, whose answer arrives
            // through onActivitiesResponse.
            if (activityListResponse.isEmpty()) {
                new SettingsApiManager(getActivity()).getActivities(this);
            } else {
                activityList.addAll(activityListResponse);
            }
        } catch (Exception ex) {
            Log.e("Exception", ex.getMessage());
            new SettingsApiManager(getActivity()).getActivities(this);
        }
    }

    /**
     * Fetches occupied and total slots for the class in specialityId and shows them as a count
     * plus a "/total" suffix.
     */
    private void hitAvailableSlotsRequest() {

        // Offline, the method only shows a toast; no call is made and the displayed numbers stay
        // as they were.
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        String fitBitId = Utilities.getInstance(getActivity())
                .getStringPreferences("fitbit_id");

        Call<GetAvailableSlotsResponse> callAvailableSlots = AppController
                .getApiService().getAvailableSlotsResponse(fitBitId,specialityId);
        callAvailableSlots.enqueue(new Callback<GetAvailableSlotsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetAvailableSlotsResponse> call, @NonNull Response<GetAvailableSlotsResponse> response) {
                try {
                    // Dismissed first so the dialog closes whatever the outcome; a non-successful
                    // response leaves the text unchanged without any message.
                    Util.dismissDialog(progressBar);

                    if (response.isSuccessful()) {
                        tvClassCount.setText(""+response.body().getOccupiedSlots());
                        tvClassTotalCount.setText("/"+response.body().getTotalSlots());
                    }//end if
                } catch (final Exception e) {
                    Util.dismissDialog(progressBar);
                    Util.showToastMsg(getActivity(), "Something went wrong");
                }//end try-catch
            }//end onResponse

            @Override
            public void onFailure(@NonNull Call<GetAvailableSlotsResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });

    }


    /**
     * Requests the check-in count between strCheckInFromDate and strCheckInToDate; strActionText
     * is the caption written under the count only after a successful reply.
     */
    private void hitCheckinRequests(final String strActionText) {

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        String fitBitId = Utilities.getInstance(getActivity())
                .getStringPreferences("fitbit_id");

        // The date fields are read when the call is built, so callers must set them before calling
        // this method.
        Call<GetCheckInCountResponse> callCheckInCounts = AppController
                .getApiService().getXCheckInCounts(fitBitId, strCheckInFromDate,strCheckInToDate);
        callCheckInCounts.enqueue(new Callback<GetCheckInCountResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetCheckInCountResponse> call, @NonNull Response<GetCheckInCountResponse> response) {
                try {

                    if (response.isSuccessful()) {
                        tvCheckInCount.setText(""+response.body().getCount());
                        tvCheckInToday.setText(strActionText);
                    }//end if
                } catch (final Exception e) {
                    Util.showToastMsg(getActivity(), "Something went wrong");
                }//end try-catch
            }//end onResponse

            @Override
            public void onFailure(@NonNull Call<GetCheckInCountResponse> call, @NonNull Throwable t) {
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });

    }

    /**
     * Loads the most active members for the period in strMostActiveMembers and pushes them into
     * the horizontal list.
     */
    private void hitMostActiveMembersRequest() {

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        String fitBitId = Utilities.getInstance(getActivity())
                .getStringPreferences("fitbit_id");

        Call<GetMostActiveMembersResponse> callMostActiveMembers = AppController
                .getApiService().getMostActiveMembersResponse(fitBitId, strMostActiveMembers);
        callMostActiveMembers.enqueue(new Callback<GetMostActiveMembersResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetMostActiveMembersResponse> call, @NonNull Response<GetMostActiveMembersResponse> response) {
                try {
                    Util.dismissDialog(progressBar);

                    if (response.isSuccessful()) {
                        List<MostActiveMembers> mostActiveMembers = response.body().getMostActiveMembers();
                        // Clear-then-addAll keeps the adapter's list reference valid;
                        // notifyDataSetChanged then redraws every row.
                        mostActiveMembersList.clear();
                        mostActiveMembersList.addAll(mostActiveMembers);
                        mostActiveMembersAdapter.notifyDataSetChanged();
                    }//end if
                } catch (final Exception e) {
                    Util.dismissDialog(progressBar);
                    Util.showToastMsg(getActivity(), "Something went wrong");
                }//end try-catch
            }//end onResponse

            @Override
            public void onFailure(@NonNull Call<GetMostActiveMembersResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });

    }

    /**
     * Loads the trainers working on the date in strTrainersWorking and refreshes the trainers list
     * in the same clear-and-refill way.
     */
    private void hitTrainersWorkingRequest() {

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        String fitBitId = Utilities.getInstance(getActivity())
                .getStringPreferences("fitbit_id");

        Call<GetTrainersWorkingResponse> callWorkingTrainers = AppController
                .getApiService().getTrainersWorkingResponse(fitBitId, strTrainersWorking);
        callWorkingTrainers.enqueue(new Callback<GetTrainersWorkingResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetTrainersWorkingResponse> call, @NonNull Response<GetTrainersWorkingResponse> response) {

                try {
                    Util.dismissDialog(progressBar);

                    if (response.isSuccessful()) {
                        List<TrainersWorkingMembers> trainersWorkingMembers = response.body().getTrainersWorkingMembers();
                        trainersWorkingList.clear();
                        trainersWorkingList.addAll(trainersWorkingMembers);
                        trainersWorkingAdapter.notifyDataSetChanged();
                    }//end if
                } catch (final Exception e) {
                    Util.dismissDialog(progressBar);
                    Util.showToastMsg(getActivity(), "Something went wrong");
                }//end try-catch

            }//end onResponse

            @Override
            public void onFailure(@NonNull Call<GetTrainersWorkingResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Binds the views and adapters for the layout passed in; toolbar must already be set, which
     * onCreateView does before calling this.
     */
    private void initialize(final View view) {

        //Title
        Util.initToolBar(toolbar, getResources().getString(R.string.fragment_manage_gym), getActivity());

        //Menu Icon
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation icon hands control to the hosting MainActivity; under any other
                // host the cast would throw.
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    mainActivity.logoClicked();
                }

            }
        });
        tvCheckInCount = view.findViewById(R.id.tvCheckInCount);
        tvCheckIn = view.findViewById(R.id.tvCheckIn);
        tvCheckInToday = view.findViewById(R.id.tvCheckInToday);

        tvClassCount = view.findViewById(R.id.tvClassCount);
        tvClasses = view.findViewById(R.id.tvClasses);
        tvClassTotalCount = view.findViewById(R.id.tvClassTotalCount);
        tvClassToday = view.findViewById(R.id.tvClassToday);
        tvManageClasses = view.findViewById(R.id.tvManageClasses);

        spClasses = view.findViewById(R.id.spClasses);

        tvManageClasses.setOnClickListener(this);

        // ******************* Set RV for the Most Active Member and Adapter *******************
        rvMostActiveMembers = view.findViewById(R.id.rvMostActiveMembers);
        rvTrainersWorking = view.findViewById(R.id.rvTrainersWorking);

        rvMostActiveMembers = view.findViewById(R.id.rvMostActiveMembers);

        // Both lists scroll horizontally and use a separate layout manager instance, because one
        // manager cannot serve two RecyclerViews.
        WrapContentLinearLayoutManager llManagerMostActive = new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rvMostActiveMembers.setLayoutManager(llManagerMostActive);

        // The adapter receives the fragment-owned list, so later responses reach the screen
        // through this shared reference.
        mostActiveMembersAdapter = new MostActiveMembersAdapter(rvMostActiveMembers, mostActiveMembersList, getActivity(), this, false);
        rvMostActiveMembers.setAdapter(mostActiveMembersAdapter);

        WrapContentLinearLayoutManager llManagerTrainerWorking = new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rvTrainersWorking.setLayoutManager(llManagerTrainerWorking);

        trainersWorkingAdapter = new TrainersWorkingAdapter(rvTrainersWorking, trainersWorkingList, getActivity(), this, false);
        rvTrainersWorking.setAdapter(trainersWorkingAdapter);

        // ******************* Set Spinners Adapters *******************
        setCheckInAdapter(view);
        // The spinners are wired last, after both RecyclerView adapters exist, because their first
        // selection can start requests whose callbacks notify those adapters.
        setClassesAdapter();
        setMostActiveMembersAdapter(view);
        setTrainerWorkingAdapter(view);

    }

    /**
     * Maps the three check-in filter positions: today, yesterday, or a custom range chosen in
     * DateRangePickerActivity.
     */
    private void setCheckInAdapter(final View view) {
        spCheckIn = view.findViewById(R.id.spCheckIn);
        checkinArray = this.getActivity().getResources().getStringArray(R.array.array_checkin_filters);
        mCheckInAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.array_checkin_filters, R.layout.item_spinner_selected_text_gray_dropdown);
        mCheckInAdapter.setDropDownViewResource(R.layout.item_spinner_green);
        spCheckIn.setAdapter(mCheckInAdapter);
        spCheckIn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    final TextView textView = (TextView) adapterView.getChildAt(0);

                    // For position 0 or 1 the date fields are set first and the request follows;
                    // the request reads them when it builds the call.
                    if (i == 0) {
                        setTodayCount();
                        hitCheckinRequests(checkinArray[0]);
                    }
                    if (i == 1) {
                        setYesterdayCount();
                        hitCheckinRequests(checkinArray[1]);
                    }
                    // A custom range sends no request here; it is sent from onActivityResult when
                    // the picker returns with request code 141.
                    if (i == 2) {
                        Intent intent = new Intent(getContext(), DateRangePickerActivity.class);
                        startActivityForResult(intent, 141);
                    }
                } catch (Exception ex) {
                    Log.e("Exception", ex.getMessage());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spCheckIn.setSelection(0);
    }

    /**
     * Can run twice: once from initialize and again from onActivitiesResponse, each time replacing
     * the adapter on the same list.
     */
    private void setClassesAdapter() {
        mClassesAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_selected_text_gray_dropdown, activityList);
        mClassesAdapter.setDropDownViewResource(R.layout.item_spinner_green);
        spClasses.setAdapter(mClassesAdapter);
        spClasses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView textView = (TextView) adapterView.getChildAt(0);
                // With an empty list nothing is sent, which keeps the list lookup in range before
                // any class entries exist.
                if(!activityList.isEmpty()){
                    // Position i maps straight into activityList because the adapter displays that
                    // same list in order.
                    specialityId = activityList.get(i).getId();
                    hitAvailableSlotsRequest();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spClasses.setSelection(0);
    }

    /**
     * Maps positions 0 to 3 to the keys "", "this_week", "this_month" and "this_year"; any other
     * position reuses the previous key.
     */
    private void setMostActiveMembersAdapter(final View view) {
        spMostActiveMembers = view.findViewById(R.id.spMostActiveMembers);
        mMostActiveMembersAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.array_most_active_members_filters, R.layout.item_spinner_selected_text_gray_dropdown);
        mMostActiveMembersAdapter.setDropDownViewResource(R.layout.item_spinner_green);
        spMostActiveMembers.setAdapter(mMostActiveMembersAdapter);
        spMostActiveMembers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView textView = (TextView) adapterView.getChildAt(0);
                if (i == 0) {
                    strMostActiveMembers = "";
                }
                if (i == 1) {
                    strMostActiveMembers = "this_week";
                }
                if (i == 2) {
                    strMostActiveMembers = "this_month";
                }
                if (i == 3) {
                    strMostActiveMembers = "this_year";
                }
                hitMostActiveMembersRequest();
                // The dialog is shown after enqueue, and only when a request was sent. Retrofit
                // delivers the callback later on the main thread, so show runs before the dismiss
                // in onResponse or onFailure.
                if (Util.isConnectingToInternet(getActivity())) {
                    progressBar.show();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spMostActiveMembers.setSelection(0);
    }

    /**
     * Sets both ends of the check-in window to today's date.
     */
    private void setTodayCount() {
        strCheckInFromDate = Util.getDateTime();
        strCheckInToDate = Util.getDateTime();
    }

    /**
     * Positions 0 and 1 request today or tomorrow right away; position 2 defers the request until
     * a date is picked in the calendar.
     */
    private void setTrainerWorkingAdapter(final View view) {
        spTrainersWorking = view.findViewById(R.id.spTrainersWorking);
        mTrainerWorkingAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.array_trainers_working_filters, R.layout.item_spinner_selected_text_gray_dropdown);
        mTrainerWorkingAdapter.setDropDownViewResource(R.layout.item_spinner_green);
        spTrainersWorking.setAdapter(mTrainerWorkingAdapter);
        spTrainersWorking.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView textView = (TextView) adapterView.getChildAt(0);
                if (i == 0) {
                    strTrainersWorking = Util.getDateTime();
                    hitTrainersWorkingRequest();
                }
                if (i == 1) {
                    strTrainersWorking = Util.getTomorrowDateTime();
                    hitTrainersWorkingRequest();
                }
                if (i == 2) {
                    showCalender();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spTrainersWorking.setSelection(0);
    }

    /**
     * Sets both ends of the check-in window to yesterday's date, so the count covers one day.
     */
    private void setYesterdayCount() {
        strCheckInFromDate = Util.getYesterdayDateTime();
        strCheckInToDate = Util.getYesterdayDateTime();
    }

    /**
     * Opens a date picker that starts on today; the listener rejects past days and requests
     * trainers for any other chosen day.
     */
    private void showCalender() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                // The picker reports months from zero, following Calendar, so index 2 becomes
                // month 3.
                int month = monthOfYear + 1;

                // Today is formatted and parsed again so it carries no time of day; a pick of
                // today is then not before it and is accepted.
                String myDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                try {
                    // Builds the date without zero padding, as in "year-3-5"; SimpleDateFormat
                    // still reads single-digit month and day fields.
                    Date selectedDate = sdf.parse(year + "-" + month + "-" + dayOfMonth);

                    if (selectedDate.before(sdf.parse(myDate))) {
                        Util.showToastMsg(getActivity(), "Please select current or coming date");
                    } else {
                        String strDate1 = ((month >= 10) ? ("" + year + "-" + month + "-" + dayOfMonth) : (year + "-" + "0" + month + "-" + dayOfMonth));
                        // The value sent to the server is built by Util.getSimpleDate from month,
                        // day and year with a "-" separator.
                        strTrainersWorking = Util.getSimpleDate(month,dayOfMonth,year,"-");
                        hitTrainersWorkingRequest();
                    }
                } catch (ParseException e) {
                    Log.e("Error", e.toString());
                }
                Log.e("date", strTrainersWorking);
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // The picker is shown through the framework FragmentManager of the host activity, not this
        // fragment's child manager.
        datePickerDialog.show(getActivity().getFragmentManager(), "checkIndate");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        progressBar = Util.loadingDialog(getActivity());
        getActivitiesList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout is inflated without attaching it to the parent; the toolbar is looked up on
        // the activity because the activity owns it.
        final View view = layoutInflater.inflate(R.layout.manage_gym_fragment, viewGroup, false);
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        initialize(view);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returning false leaves menu item handling to the activity and other fragments.
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
    }

    @Override
    public void onResume() {
        Util.setFilterVisibality(getActivity(), false);
        if (toolbar != null) {
            Util.initToolBar(toolbar, getResources().getString(R.string.fragment_manage_gym), getActivity());
        }
        super.onResume();

    }

    /**
     * Empty overrides: this screen takes no action on these notifications.
     */
    @Override
    public void onSuggestedFitspotListChange() {

    }

    @Override
    public void onSuggestedTrainerListChange() {

    }

    @Override
    public void onUpdateActivitiesResponse() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onClick(View view) {
        if (view == tvManageClasses) {
            Intent intent = new Intent(getActivity(), ManageClassesActivity.class);
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                mainActivity.startActivityForResult(intent, 401);
            }
        }
    }

    @Override
    public void onActivitiesResponse(List<SettingActivity> activityList) {
        this.activityList.addAll(activityList);
        setClassesAdapter();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 141) {
            if (data != null) {
                // A missing extra falls back to 0 through getLongExtra, and that 0 is still
                // converted and sent.
                Long startDate = data.getLongExtra("start_date",0);
                Long endDate = data.getLongExtra("end_date",0);
                strCheckInFromDate = Util.getDateFromMilliSeconds(startDate);
                strCheckInToDate = Util.getDateFromMilliSeconds(endDate);
                // The caption shown under the count is the range itself, as "start to end".
                hitCheckinRequests(strCheckInFromDate+" to "+strCheckInToDate);
            }

        }
    }
}
