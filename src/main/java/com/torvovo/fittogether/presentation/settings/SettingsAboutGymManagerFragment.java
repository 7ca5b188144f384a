/*
 * Loads a gym manager's "about" settings from the server, fills an editable form with them, and
 * posts the whole form back when Save is tapped. onViewCreated asks SettingsApiManager for the
 * data, and its callback onManagerMainGymResponse fills the text fields, the franchise and
 * affiliate toggles, three spinners and a weekly opening-hours list. User edits are held in fields
 * (spinner positions, toggle strings, address, place id and the shared Timing object) until
 * hitUpdateAboutRequest reads them. Saving needs a loaded response first, because the method
 * returns early while timing is still null and indexes the spinner option lists.
 */
package com.torvovo.fittogether.presentation.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.GymTimingsAdapter;
import com.torvovo.fittogether.interfaces.OnManagerMainGymListener;
import com.torvovo.fittogether.model.apiresponse.GetSettingAboutGymManagerResponse;
import com.torvovo.fittogether.model.appmodels.Amenity;
import com.torvovo.fittogether.model.appmodels.Specialty;
import com.torvovo.fittogether.model.appmodels.Timing;
import com.torvovo.fittogether.model.classes.GymTimings;
import com.torvovo.fittogether.presentation.managers.SettingsApiManager;
import com.torvovo.fittogether.presentation.setupwizard.gymmanager.SwManagerGymTimingsFragment;
import com.torvovo.fittogether.presentation.setupwizard.gymmanager.SwManagerTrainerFeeFragment;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.utilities.WeekDay;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomSpinner;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment itself is the listener for view clicks, the settings load callback, timing row taps
 * in the adapter and the time picker result, so each of these lands in a method of this class.
 */
public class SettingsAboutGymManagerFragment extends Fragment implements View.OnClickListener, OnManagerMainGymListener, GymTimingsAdapter.ClickListener, TimePickerDialog.OnTimeSetListener {
    private Toolbar toolbarSetting;
    private CustomTextView toolbarBtn;
    private CustomTextView etGymName ;
    private CustomEditText etFee;

    private CustomTextView tvFranchiseYes;
    private CustomTextView tvFranchiseNo ;
    private CustomTextView tvAffiliateYes ;
    private CustomTextView tvAffiliateNo ;

    private CustomSpinner tvSpecialty ;
    private CustomSpinner tvGroupClass ;
    private CustomSpinner tvAmenities ;

    private Dialog progressBar;
    /**
     * Last loaded server response; it is null until the first load completes, and the adapter
     * setup methods read option lists from it.
     */
    private GetSettingAboutGymManagerResponse mResponse = null;

    private List<Specialty> specialties = new ArrayList<>();
    private List<Specialty> groupClassesList = new ArrayList<>();
    private List<Amenity> amenityList = new ArrayList<>();

    /**
     * Indexes into specialties, groupClassesList and amenityList; each spinner's listener keeps
     * its index current, and hitUpdateAboutRequest sends the id found at that index.
     */
    private int mSpecialtyPosition = 0, mGroupClassPosition = 0, mAmenityPosition = 0;
    /**
     * Hold "", "1" or "0" as set by the toggle helpers; the save request sends them as they are.
     */
    private String mFranchise = "", mAffiliate = "";
    /**
     * Address and place id come from the loaded gym or from a place picked in autocomplete, and
     * are sent back on save.
     */
    private String mAddress  = "";
    private String placeId = "";
    /**
     * Tags the autocomplete request so onActivityResult can tell its result apart from others.
     */
    private final int GYM_BELONG_REQUEST_CODE = 102;

    private SwipeRefreshLayout swipeView;
    private RecyclerView recyclerView;
    private GymTimingsAdapter mAdapter;
    /**
     * Backing list for the timings adapter: one row per weekday, filled from Monday to Sunday by
     * setTimings.
     */
    private List<GymTimings> list = new ArrayList<>();
    /**
     * Day-by-day open and close times from the loaded gym; updateGymTimings writes edits into it,
     * and the save request reads every start and end from it.
     */
    private Timing timing = null;
    /**
     * The picker moves in steps of 1 hour and 30 minutes. selectedPosition, along with
     * selectedItem and isStartTime, keeps track of the row and the end (start or close) being
     * edited between the row tap and onTimeSet.
     */
    private int HOUR_INTERVAL = 1, MINUTE_INTERVAL = 30,selectedPosition = 0;
    private GymTimings selectedItem = null;
    private boolean isStartTime = false;
    private String[] timesArray;



    public SettingsAboutGymManagerFragment() { }

    /**
     * Builds the place-autocomplete intent through Util and starts it for a result, which comes
     * back in onActivityResult with the same request code.
     */
    private void autoCompleteSearchIntent(int requestCode, CustomTextView gymName) {
        Intent mIntent = Util.getAutoCompleteSearchIntent(getActivity(), requestCode, gymName);
        startActivityForResult(mIntent, requestCode);
    }

    /**
     * Stops the pull-to-refresh indicator right away, so it does not wait for the response, then
     * reloads. The result arrives in onManagerMainGymResponse, which clears the timings list
     * before refilling it so rows are not added twice.
     */
    private void hitAboutOptionsRequest() {
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
        SettingsApiManager mApiManager = new SettingsApiManager(getActivity());
        mApiManager.getManagerMainGyms(this);
    }
    /**
     * Collects the form state and sends it in one update call. The user id is the "fitbit_id"
     * string preference, and each of specialty, group class and amenity is sent as a one-element
     * list holding the id of the currently selected option.
     */
    private void hitUpdateAboutRequest() {
        String fitbitID = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        String gymname = etGymName.getText().toString().trim();
        String fee = etFee.getText().toString().trim();
        // timing is only set by a completed load, so Save before the first response does nothing.
        if (timing == null) {
            return;
        }

        ArrayList<String> speciality = new ArrayList<>();
        speciality.add(specialties.get(mSpecialtyPosition).getId() + "");

        ArrayList<String> groupclasses = new ArrayList<>();
        groupclasses.add(groupClassesList.get(mGroupClassPosition).getId() + "");

        ArrayList<String> amenities = new ArrayList<>();
        amenities.add(amenityList.get(mAmenityPosition).getId() + "");

        // Connectivity is checked before the progress dialog is shown, so an offline tap only
        // shows a toast and never leaves a dialog open.
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        // The gym name is passed in three argument slots and the address in two, matching this API
        // method's parameter list. Each weekday's times come from timing, which holds the loaded
        // values plus any picker edits.
        AppController.getApiService().updateSettingAboutGymManagerResponse(fitbitID, speciality, mFranchise, groupclasses, mAffiliate, fee,
                amenities, timing.getSundayStart(), timing.getSundayEnd(), timing.getMondayStart(), timing.getMondayEnd(),
                timing.getTuesdayStart(), timing.getTuesdayEnd(), timing.getWednesdayStart(), timing.getWednesdayEnd(),
                timing.getThrusdayStart(), timing.getThrusdayEnd(), timing.getFridayStart(), timing.getFridayEnd(),
                timing.getSaturdayStart(), timing.getSaturdayEnd(),
                gymname, gymname, gymname, mAddress, mAddress, placeId).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call,@NonNull Response<Object> response) {
                // The dialog is dismissed first in both callbacks, so it closes whatever the
                // outcome.
                Util.dismissDialog(progressBar);
                try {
                    // A non-2xx HTTP status counts as a failure here even though the network call
                    // finished; the response body is not read.
                    if (response.isSuccessful()) {
                        Util.showToastMsg(getActivity(), "About settings have been updated successfully");
                    } else {
                        Util.showToastMsg(getActivity(), "Something went wrong, please try again");
                    }
                }catch (Exception e){
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    private void initToolBar(View view) {
        toolbarSetting = view.findViewById(R.id.toolbarSetting);
        toolbarBtn = view.findViewById(R.id.tvSettingToolbar);
        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Save");
        // The toolbar's text button acts as Save.
        toolbarBtn.setOnClickListener(view1 -> hitUpdateAboutRequest());
        Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.settingsTabAbout), requireActivity());
    }

    /**
     * Binds the form views and wires the shared click handler. It also sets up the timings
     * RecyclerView over the same list object that setTimings later fills, so notifyDataSetChanged
     * is enough to show new rows.
     */
    private void initializeViews(View view) {
        swipeView =  view.findViewById(R.id.swipeView);
        etGymName = view.findViewById(R.id.etGymName);
        etFee = view.findViewById(R.id.etFee);
        tvFranchiseYes = view.findViewById(R.id.tvFranchiseYes);
        tvFranchiseNo = view.findViewById(R.id.tvFranchiseNo);
        tvAffiliateYes = view.findViewById(R.id.tvAffiliateYes);
        tvAffiliateNo = view.findViewById(R.id.tvAffiliateNo);
        tvSpecialty = view.findViewById(R.id.tvSpecialty);
        tvGroupClass = view.findViewById(R.id.tvGroupClass);
        tvAmenities = view.findViewById(R.id.tvAmenities);

        tvFranchiseYes.setOnClickListener(this);
        tvFranchiseNo.setOnClickListener(this);
        tvAffiliateYes.setOnClickListener(this);
        tvAffiliateNo.setOnClickListener(this);
        // The gym name field is clickable rather than typed into: a click opens place
        // autocomplete.
        etGymName.setOnClickListener(this);

        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitAboutOptionsRequest();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter reports row taps back through onGymTimingClicked because this fragment is
        // passed as its ClickListener.
        mAdapter = new GymTimingsAdapter(list, getActivity(), this, true);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Fills the amenities spinner from the response and preselects the gym's saved amenity. The
     * listener styles the closed spinner's shown view (child 0) white with the app font and
     * records the chosen index.
     */
    private void setAmenityAdapter() {
        amenityList = mResponse.getAmenity();
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.item_spinner_text, amenityList);
        arrayAdapter.setDropDownViewResource(R.layout.item_spinner);
        tvAmenities.setAdapter(arrayAdapter);
        tvAmenities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                TextView t = ((TextView) arg0.getChildAt(0));
                t.setTextColor(getResources().getColor(R.color.textColorWhite));
                t.setText(amenityList.get(position).getName());
                mAmenityPosition = position;
                try {
                    // A failure to load the font is only logged; the text stays with its default
                    // typeface.
                    t.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font)));
                } catch (Exception e) {
                    Log.d("Exception ", e.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) { }
        });

        // Only the first saved id is used. It is compared as a string, ignoring case, with each
        // option's id; if several options match, the last one wins. No match leaves the spinner's
        // default selection, and an empty list or a null first entry selects position 0.
        List<String> list = mResponse.getAccountGym().getAmenities();
        if (!list.isEmpty() && list.get(0) != null) {
            String amenity = list.get(0);
            for (int i = 0; i < amenityList.size(); i++) {
                if (amenity.equalsIgnoreCase(amenityList.get(i).getId() + "")) {
                    tvAmenities.setSelection(i);
                    mAmenityPosition = i;
                }
            }
        } else {
            if (!amenityList.isEmpty()) {
                tvAmenities.setSelection(0);
            }
        }
    }

    /**
     * Copies plain values from the loaded gym into the form and into mAddress and placeId, which
     * are otherwise only changed by autocomplete.
     */
    private void setFields() {
        if (mResponse == null) {
            return;
        }

        etGymName.setText(mResponse.getAccountGym().getName());
        mAddress = mResponse.getAccountGym().getAddress();
        etFee.setText(mResponse.getAccountGym().getFee());
        placeId = mResponse.getAccountGym().getPlaceId();
        // String concatenation turns the value into text; anything other than "", "1" or "0"
        // leaves mFranchise and the toggle colours unchanged.
        setSelectedFranchiseTextColor(mResponse.getAccountGym().getFranchise() + "");
        mAffiliate = mResponse.getAccountGym().getTrainClientAtYourGym() + "";
        // Any value other than "1", including the text "null" that concatenating a null produces,
        // is shown as No and hides the fee field.
        if (mAffiliate != null && mAffiliate.equalsIgnoreCase("1")) {
            setSelectedFeeTextColor("1");
        } else {
            setSelectedFeeTextColor("0");
        }
    }

    /**
     * Sets up the group class spinner in the same way as the amenities spinner, preselecting the
     * first id in the gym's saved group classes. Its options are taken from the response's
     * getSpecialty list.
     */
    private void setGroupClassAdapter() {
        groupClassesList = mResponse.getSpecialty();
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.item_spinner_text, groupClassesList);
        arrayAdapter.setDropDownViewResource(R.layout.item_spinner);
        tvGroupClass.setAdapter(arrayAdapter);
        tvGroupClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                TextView t = ((TextView) arg0.getChildAt(0));
                t.setTextColor(getResources().getColor(R.color.textColorWhite));
                t.setText(groupClassesList.get(position).getName());
                mGroupClassPosition = position;
                try {
                    t.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font)));
                } catch (Exception e) {
                    Log.d("Exception ", e.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) { }
        });

        List<String> list = mResponse.getAccountGym().getGroupclasses();
        if (!list.isEmpty() && list.get(0) != null) {
            String groupClass = list.get(0);
            for (int i = 0; i < groupClassesList.size(); i++) {
                if (groupClass.equalsIgnoreCase(groupClassesList.get(i).getId() + "")) {
                    tvGroupClass.setSelection(i);
                    mGroupClassPosition = i;
                }
            }
        } else {
            if (!groupClassesList.isEmpty()) {
                tvGroupClass.setSelection(0);
            }
        }
    }

    /**
     * Orange marks the chosen option. The fee field is shown only for "1". An empty or null value
     * clears mAffiliate and looks like No. Any other value changes nothing.
     */
    private void setSelectedFeeTextColor(String value) {
        if (value == null || value.equalsIgnoreCase("")) {
            tvAffiliateYes.setTextColor(getResources().getColor(R.color.textColorWhite));
            tvAffiliateNo.setTextColor(getResources().getColor(R.color.orange));
            mAffiliate = "";
            etFee.setVisibility(View.GONE);
        } else if (value.equalsIgnoreCase("1")) {
            tvAffiliateYes.setTextColor(getResources().getColor(R.color.orange));
            tvAffiliateNo.setTextColor(getResources().getColor(R.color.textColorWhite));
            mAffiliate = value;
            etFee.setVisibility(View.VISIBLE);
        } else if (value.equalsIgnoreCase("0")) {
            tvAffiliateYes.setTextColor(getResources().getColor(R.color.textColorWhite));
            tvAffiliateNo.setTextColor(getResources().getColor(R.color.orange));
            mAffiliate = value;
            etFee.setVisibility(View.GONE);
        }
    }

    /**
     * Same colour scheme as the fee toggle, but it only updates mFranchise and never touches field
     * visibility.
     */
    private void setSelectedFranchiseTextColor(String value) {
        if (value == null || value.equalsIgnoreCase("")) {
            tvFranchiseYes.setTextColor(getResources().getColor(R.color.textColorWhite));
            tvFranchiseNo.setTextColor(getResources().getColor(R.color.orange));
            mFranchise = "";
        } else if (value.equalsIgnoreCase("1")) {
            tvFranchiseYes.setTextColor(getResources().getColor(R.color.orange));
            tvFranchiseNo.setTextColor(getResources().getColor(R.color.textColorWhite));
            mFranchise = value;
        } else if (value.equalsIgnoreCase("0")) {
            tvFranchiseYes.setTextColor(getResources().getColor(R.color.textColorWhite));
            tvFranchiseNo.setTextColor(getResources().getColor(R.color.orange));
            mFranchise = value;
        }
    }

    /**
     * Fills the specialty spinner and preselects the first saved specialty id, using the same
     * matching rules as the amenities spinner.
     */
    private void setSpecialityAdapter() {
        specialties = mResponse.getSpecialty();
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.item_spinner_text, specialties);
        arrayAdapter.setDropDownViewResource(R.layout.item_spinner);
        tvSpecialty.setAdapter(arrayAdapter);
        tvSpecialty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                TextView t = ((TextView) arg0.getChildAt(0));
                t.setTextColor(getResources().getColor(R.color.textColorWhite));
                t.setText(specialties.get(position).getName());
                mSpecialtyPosition = position;
                try {
                    t.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font)));
                } catch (Exception e) {
                    Log.d("Exception ", e.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) { }
        });

        List<String> list = mResponse.getAccountGym().getSpecialties();
        if (!list.isEmpty() && list.get(0) != null) {
            String mSpecialtyId = list.get(0);
            for (int i = 0; i < specialties.size(); i++) {
                if (mSpecialtyId.equalsIgnoreCase(specialties.get(i).getId() + "")) {
                    tvSpecialty.setSelection(i);
                    mSpecialtyPosition = i;
                }
            }
        } else {
            if (!specialties.isEmpty()) {
                tvSpecialty.setSelection(0);
            }
        }
    }

    /**
     * Appends seven formatted rows, Monday first and Sunday last, so adapter position 0 is Monday.
     * It does not clear the list itself; the caller must clear it first.
     */
    private void setTimings(Timing timings) {
        list.add(new GymTimings("Monday", Util.getGymFormattedTime(timings.getMondayStart()), Util.getGymFormattedTime(timings.getMondayEnd())));
        list.add(new GymTimings("Tuesday", Util.getGymFormattedTime(timings.getTuesdayStart()), Util.getGymFormattedTime(timings.getTuesdayEnd())));
        list.add(new GymTimings("Wednesday", Util.getGymFormattedTime(timings.getWednesdayStart()), Util.getGymFormattedTime(timings.getWednesdayEnd())));
        list.add(new GymTimings("Thursday", Util.getGymFormattedTime(timings.getThrusdayStart()), Util.getGymFormattedTime(timings.getThrusdayEnd())));
        list.add(new GymTimings("Friday", Util.getGymFormattedTime(timings.getFridayStart()), Util.getGymFormattedTime(timings.getFridayEnd())));
        list.add(new GymTimings("Saturday", Util.getGymFormattedTime(timings.getSaturdayStart()), Util.getGymFormattedTime(timings.getSaturdayEnd())));
        list.add(new GymTimings("Sunday", Util.getGymFormattedTime(timings.getSundayStart()), Util.getGymFormattedTime(timings.getSundayEnd())));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the picker at the tapped row's current start or end time. The current clock time
     * passed to newInstance is replaced by setInitialSelection; for example, if Util reads hour 21
     * and minute 30 from the row, the dialog opens at 21:30.
     */
    private void showTimeDialog() {
        int hour;
        String time;
        if (isStartTime) {
            hour = Util.getHoursIn24FormatFromSting(selectedItem.getStartTime());
            time = selectedItem.getStartTime();
        } else {
            hour = Util.getHoursIn24FormatFromSting(selectedItem.getEndTime());
            time = selectedItem.getEndTime();
        }
        int minute = Util.getMinuteIn30FormatFromSting(time);

        final Calendar calendar = Calendar.getInstance();
        int hh = calendar.get(Calendar.HOUR_OF_DAY);
        int mm = calendar.get(Calendar.MINUTE);
        TimePickerDialog tpd = TimePickerDialog.newInstance(this, hh, mm, false);
        tpd.setInitialSelection(hour, minute);
        // With a 1-hour and 30-minute interval, only whole and half hours can be picked.
        tpd.setTimeInterval(HOUR_INTERVAL, MINUTE_INTERVAL);
        tpd.show(getActivity().getFragmentManager(), SwManagerGymTimingsFragment.class.getSimpleName());
    }
    /**
     * Copies an edited row's start and end into the matching weekday of timing so the next save
     * sends them. The row position is turned into a day by WeekDay.getDay, which has to match the
     * Monday-first order used by setTimings.
     */
    private void updateGymTimings(int pos, GymTimings item) {
        WeekDay day = WeekDay.getDay(pos);
        switch (day) {
            case MONDAY:
                timing.setMondayStart(item.getStartTime());
                timing.setMondayEnd(item.getEndTime());
                break;
            case TUESDAY:
                timing.setTuesdayStart(item.getStartTime());
                timing.setTuesdayEnd(item.getEndTime());
                break;
            case WEDNESDAY:
                timing.setWednesdayStart(item.getStartTime());
                timing.setWednesdayEnd(item.getEndTime());
                break;
            case THURSDAY:
                timing.setThrusdayStart(item.getStartTime());
                timing.setThrusdayEnd(item.getEndTime());
                break;
            case FRIDAY:
                timing.setFridayStart(item.getStartTime());
                timing.setFridayEnd(item.getEndTime());
                break;
            case SATURDAY:
                timing.setSaturdayStart(item.getStartTime());
                timing.setSaturdayEnd(item.getEndTime());
                break;
            case SUNDAY:
                timing.setSundayStart(item.getStartTime());
                timing.setSundayEnd(item.getEndTime());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code check is repeated inside the place branch, and only a non-null place updates
        // the name, address and place id.
        if (requestCode == GYM_BELONG_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                if (place != null && requestCode == GYM_BELONG_REQUEST_CODE) {
                    etGymName.setText(place.getName());
                    mAddress = place.getAddress().toString();
                    placeId = place.getId();
                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.e("Place", status.getStatusMessage());
            }
        }
    }

    /**
     * Routes each click by view identity: the name field opens autocomplete, and the toggles store
     * "1" or "0" and recolour themselves.
     */
    @Override
    public void onClick(View v) {
        if (v == etGymName) {
            autoCompleteSearchIntent(GYM_BELONG_REQUEST_CODE, etGymName);
        } else if (v == tvFranchiseYes) {
            setSelectedFranchiseTextColor("1");
        } else if (v == tvFranchiseNo) {
            setSelectedFranchiseTextColor("0");
        } else if (v == tvAffiliateYes) {
            setSelectedFeeTextColor("1");
        } else if (v == tvAffiliateNo) {
            setSelectedFeeTextColor("0");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu callbacks below are empty or return false, so the fragment adds no menu items
        // and handles none.
        setHasOptionsMenu(true);

        timesArray = getResources().getStringArray(R.array.times_array);
        // The loading dialog is created once here and reused by every save.
        progressBar = Util.loadingDialog(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before onViewCreated starts the load, because the response callback
        // writes into them.
        View view = inflater.inflate(R.layout.settings_about_gym_manager_fragment, container, false);
        initToolBar(view);
        initializeViews(view);
        return view;
    }

    @Override
    public void onGymTimingClicked(int pos, GymTimings item, boolean isStartTime) {
        this.isStartTime = isStartTime;
        this.selectedItem = item;
        this.selectedPosition = pos;
        showTimeDialog();
    }

    @Override
    public void onManagerMainGymResponse(GetSettingAboutGymManagerResponse result) {
        mResponse = result;
        setFields();
        setSpecialityAdapter();
        setGroupClassAdapter();
        setAmenityAdapter();
        timing = result.getAccountGym().getTimings();
        list.clear();
        setTimings(timing);
    }

    @Override
    public void onManagerMainGymUpdate() {
        // Opens the setup wizard at the trainer fee step when the manager reports a main-gym
        // update.
        Util.launchSatUpWizards(getActivity(), new SwManagerTrainerFeeFragment());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false lets normal menu processing continue.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the toolbar title and back action each time the fragment becomes visible; the
        // null check skips this before a view has been created.
        if (toolbarSetting != null)
            Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.settingsTabAbout), getActivity());
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        String time = Util.getGymFormattedTime(hourOfDay, minute);
        if (isStartTime) {
            selectedItem.setStartTime(time);
        } else {
            selectedItem.setEndTime(time);
        }
        list.set(selectedPosition, selectedItem);
        updateGymTimings(selectedPosition, selectedItem);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first load once the view exists; onManagerMainGymResponse receives the
        // result.
        SettingsApiManager mApiManager = new SettingsApiManager(getActivity());
        mApiManager.getManagerMainGyms(this);
    }
}
