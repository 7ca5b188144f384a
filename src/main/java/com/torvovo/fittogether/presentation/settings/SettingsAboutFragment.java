/*
 * Loads the user's profile options from the server, fills an editable settings form with them, and
 * sends the edited values back when the toolbar Save button is pressed. onCreate starts the
 * options request. When the response arrives, the adapter setters build spinner lists from it, and
 * setFields copies the account values and up to three gym rows into the views and into the per-gym
 * string fields. Place picks from the autocomplete screen come back through onActivityResult, and
 * birthday picks come back through onDateSet; both overwrite the matching fields. Saving reads
 * each spinner's selected position as an index into the list the fragment holds, so each list must
 * stay the one its adapter wraps. After a successful save, the user record is fetched again and
 * cached.
 */
package com.torvovo.fittogether.presentation.settings;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.apiresponse.AboutOptionsResponseNew;
import com.torvovo.fittogether.model.apiresponse.ProfileResponse;
import com.torvovo.fittogether.model.appmodels.Goal;
import com.torvovo.fittogether.model.appmodels.Profession;
import com.torvovo.fittogether.model.appmodels.Reason;
import com.torvovo.fittogether.model.appmodels.Relationship;
import com.torvovo.fittogether.model.appmodels.Trainers;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.appmodels.UserLogin;
import com.torvovo.fittogether.model.profileabout.GymList;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.SnappyDBUtil;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomSpinner;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.apptik.widget.multiselectspinner.BaseMultiSelectSpinner;
import io.apptik.widget.multiselectspinner.MultiSelectSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Settings screen for the profile "about" section. It handles taps on the form's rows itself and
 * receives the birthday picker's result through onDateSet.
 */
public class SettingsAboutFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener{

    /**
     * Pull-to-refresh reruns the options request, which refills every field from the server.
     */
    private SwipeRefreshLayout swipeView;
    private CustomEditText etAboutYourself,etIndustry,etCompany,etZip,etProfession;
    private CustomTextView etGymBelong,etLocation,etGymBelong2,etGymBelong3;
    private ImageView ivCross2,ivCross3;
    private CustomTextView tvMale,tvFemale,tvTrainerContactingYes,tvTrainerContactingNo,tvAddGymBelong;
    private CustomSpinner spYourTrainer,spProfession,spGoals,spWhyHere,spRelation;
    private CustomTextView spBirthday;
    /**
     * One loading dialog, created in onCreate and shared by all three requests; each callback
     * dismisses it.
     */
    private Dialog progressBar;
    /**
     * Last options response. It stays null until the first response with a body, and setFields and
     * the birthday tap both check for that.
     */
    private AboutOptionsResponseNew mResponse = null;
    private CustomTextView toolbarBtn;
    private Toolbar toolbarSetting,toolbar;
    /**
     * Each code tells onActivityResult which field a returned place belongs to; the same value is
     * passed to the autocomplete screen as its request code.
     */
    private final int LOCATION_REQUEST_CODE = 101,GYM_BELONG_REQUEST_CODE=102,GYM_BELONG_REQUEST_CODE_2=103,GYM_BELONG_REQUEST_CODE_3=104;
    /**
     * Final, so the adapter built in setTrainerAdapter keeps wrapping this same list; it is
     * cleared and refilled on every load so spinner positions still index it.
     */
    private final List<Trainers> trainersList = new ArrayList<>();
    private User user;
    /**
     * Replaced by the response's list on each load; the spinner adapter wraps the new list, so the
     * selected position indexes the matching entry when saving.
     */
    private List<Profession> professionList = new ArrayList<>();
    private List<Relationship> relationshipList = new ArrayList<>();
    private List<Goal> goalList = new ArrayList<>();
    private List<Reason> reasonList = new ArrayList<>();
    private RelativeLayout rlGymBelong2,rlGymBelong3;
    /**
     * "0" after tapping the male option, "1" after tapping female, "" when the account has none;
     * it is sent unchanged on save.
     */
    private String mGender = "";
    /**
     * "1" for yes, "0" for no, "" when the server gave none; it is sent unchanged on save.
     */
    private String mTrainerContact = "";
    /**
     * Gyms on the account as returned by the server; its size decides which extra gym rows
     * setFields shows.
     */
    private List<GymList> gymLists = new ArrayList<>();
    /**
     * First gym slot. These five values are always sent on save, even when they are still empty
     * strings.
     */
    private String  place_id = "",
            display_name = "",
            user_gym_name = "",
            user_gym_address = "",
            user_gym_formatted_address = "";

    /**
     * Second gym slot, sent only while display_name_2 is not empty; the cross button clears it to
     * drop the gym.
     */
    private String  place_id_2 = "",
            display_name_2 = "",
            user_gym_name_2 = "",
            user_gym_address2 = "",
            user_gym_formatted_address2 = "";

    /**
     * Third gym slot, with the same rule as the second, keyed on display_name_3.
     */
    private String  place_id_3 = "",
            display_name_3 = "",
            user_gym_name_3 = "",
            user_gym_address3 = "",
            user_gym_formatted_address3 = "";

    /**
     * The request code doubles as the activity-result code, so onActivityResult can route the
     * picked place back to the field that opened the search.
     */
    private void autoCompleteSearchIntent(int requestCode, CustomTextView view) {
        startActivityForResult(Util.getAutoCompleteSearchIntent(getActivity(), requestCode, view), requestCode);
    }

    /**
     * Fetches the form's options and the account's current values, then fills the form from them.
     */
    private void hitAboutOptionsRequest() {
        // Stops the pull-to-refresh spinner first, so a refresh does not keep spinning when the
        // offline check below returns early.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }

        // When offline, it returns before the loading dialog is shown, so nothing is left to
        // dismiss.
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        Utilities utilities = Utilities.getInstance(getActivity());
        // The user id sent to the server is the one stored under the "fitbit_id" preference.
        String userId = utilities.getStringPreferences("fitbit_id");

        // The dialog is dismissed in both onResponse and onFailure.
        progressBar.show();
        Call<AboutOptionsResponseNew> call = AppController.getApiService().getAboutOptionsResponse(userId);
        call.enqueue(new Callback<AboutOptionsResponseNew>() {
            @Override
            public void onResponse(@NonNull Call<AboutOptionsResponseNew> call, @NonNull Response<AboutOptionsResponseNew> response) {
                Util.dismissDialog(progressBar);
                if (response.body() == null) {
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                    return;
                }
                try {
                    // Any exception in these steps is logged and skips the steps after it. For
                    // example, a failure in setFields leaves the reason spinner unfilled and the
                    // account uncached.
                    mResponse = response.body();
                    // gymLists must be assigned before setFields, which reads it to pick the gym
                    // rows. A null body is reported above and never reaches this point.
                    gymLists = response.body().getGymId();
                    setTrainerAdapter();
                    setProfessionAdapter();
                    setRelationshipAdapter();
                    setGoalsAdapter();
                    setFields();
                    setReasonAdapter();
                    // Caches the account under "userData", the key onCreate reads the user from,
                    // and also makes it the app-wide current user.
                    SnappyDBUtil.saveObject("userData", response.body().getAccount());
                    AppController.setUser(response.body().getAccount());
                    Log.e("data", response.body().getAccount().getFirstName());
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<AboutOptionsResponseNew> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Reads every form value, builds the request, and posts it. Everything runs inside one try, so
     * any lookup that throws is logged and no request is sent. For example, List.get is given -1
     * when a spinner has no selection.
     */
    private void hitUpdateAboutRequest() {
        try {
            String mAboutYou = etAboutYourself.getText().toString().trim();
            String gender;
            String location = etLocation.getText().toString().trim();
            String zipCode = etZip.getText().toString().trim();
            // The selected position indexes trainersList, which is the list the trainer spinner's
            // adapter wraps.
            String trainerId = trainersList.get(spYourTrainer.getSelectedItemPosition()).getTrainerId();
            String prof = etProfession.getText().toString().trim();
            gender = mGender;
            // The API takes a list of goals, but only the single goal chosen in the spinner is
            // placed in it.
            ArrayList<String> goalsList = new ArrayList<>();

            Integer goalId = goalList.get(spGoals.getSelectedItemPosition()).getId();
            goalsList.add(goalId + "");
            String industry = etIndustry.getText().toString().trim();
            String company = etCompany.getText().toString().trim();
            String relation = relationshipList.get(spRelation.getSelectedItemPosition()).getId() + "";
            String birthday = spBirthday.getText().toString();
            String modifiedDate = "";
            // An empty birthday field sends this fixed fallback date instead of nothing.
            if (birthday.equalsIgnoreCase("")) {
                modifiedDate = "1920-01-20";
            } else {
                // Shown as MM-dd-yyyy, sent as yyyy-MM-dd
                String[] dob = birthday.split("-");
                // The field holds month, day and year in that order, as written by onDateSet or
                // setFields, so index 0 is the month and index 2 the year.
                String month = dob[0];
                String day = dob[1];
                String year = dob[2];
                modifiedDate = year + "-" + month + "-" + day;
            }
            String whyHere = reasonList.get(spWhyHere.getSelectedItemPosition()).getId() + "";
            // Sent as the constant "n"; nothing on this screen changes it.
            String trainingFor = "n";

            // Five parallel lists in which index k describes the same gym in every list, so each
            // slot below must add to all five or to none.
            ArrayList<String> place_ids = new ArrayList<>();
            ArrayList<String> user_gym_names = new ArrayList<>();
            ArrayList<String> display_names = new ArrayList<>();
            ArrayList<String> formatted_address = new ArrayList<>();
            ArrayList<String> addresses = new ArrayList<>();

            // Slot one is added unconditionally, so the lists always hold at least one entry.
            place_ids.add(place_id);
            user_gym_names.add(user_gym_name);
            display_names.add(display_name);
            formatted_address.add(user_gym_formatted_address);
            addresses.add(user_gym_address);
            // Slot two is added only when its display name is set, so a gym removed with the cross
            // (which blanks display_name_2) is left out of the request.
            if (display_name_2 != null && !display_name_2.equalsIgnoreCase("")) {
                place_ids.add(place_id_2);
                user_gym_names.add(user_gym_name_2);
                display_names.add(display_name_2);
                formatted_address.add(user_gym_formatted_address2);
                addresses.add(user_gym_address2);
            }
            // Same rule for slot three, keyed on display_name_3.
            if (display_name_3 != null && !display_name_3.equalsIgnoreCase("")) {
                place_ids.add(place_id_3);
                user_gym_names.add(user_gym_name_3);
                display_names.add(display_name_3);
                formatted_address.add(user_gym_formatted_address3);
                addresses.add(user_gym_address3);
            }

            // The connectivity check comes after the form is read, so a read failure is logged
            // before any offline message would show.
            if (!Util.isConnectingToInternet(getActivity())) {
                Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                return;
            }

            Utilities utilities = Utilities.getInstance(getActivity());
            String userId = utilities.getStringPreferences("fitbit_id");

            progressBar.show();
            // modifiedDate fills two separate parameters of the API call.
            Call<ProfileResponse> call = AppController.getApiService().updateAboutResponse(userId, mAboutYou,
                    gender, location, zipCode, trainerId, goalsList, industry, prof, company, relation, modifiedDate,
                    modifiedDate, trainingFor, whyHere, mTrainerContact,  place_ids, user_gym_names, display_names, formatted_address, addresses);
            call.enqueue(new Callback<ProfileResponse>() {
                @Override
                public void onResponse(@NonNull Call<ProfileResponse> call, @NonNull Response<ProfileResponse> response) {
                    Util.dismissDialog(progressBar);
                    // A missing body is reported as a server error, and neither refresh below
                    // runs.
                    if (response.body() == null) {
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                        return;
                    }
                    try {
                        Util.showToastMsg(getActivity(), "About settings have been updated successfully");
                        Log.e("data", response.body().getMessage());
                        // getActivity() is null once the fragment is detached, and then both the
                        // gym refresh and the user reload are skipped. A host that is not
                        // MainActivity makes the cast throw, and the catch below logs it.
                        MainActivity activity = ((MainActivity) getActivity());
                        if (activity != null) {
                            activity.hitGetGymsRequest();
                            hitUserDetailRequest();
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ProfileResponse> call, @NonNull Throwable t) {
                    Util.dismissDialog(progressBar);
                    Log.e("Exception", t.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }
            });
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Re-fetches the user by the cached email and fit id, then stores the result the same three
     * ways: in the "userData" cache, as the app-wide user, and in this fragment's user field.
     */
    private void hitUserDetailRequest() {
        // When offline, it stops here, and the cached user stays as it was before the save.
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        progressBar.show();
        // user comes from the cache in onCreate, so this relies on a user having been stored under
        // "userData" earlier.
        Call<UserLogin> call = AppController.getApiService().getUserLoginResponse(user.getEmail(), user.getFitId());
        call.enqueue(new Callback<UserLogin>() {
            @Override
            public void onResponse(@NonNull Call<UserLogin> call, @NonNull Response<UserLogin> response) {
                Util.dismissDialog(progressBar);
                // With no body, response.body() is null and the call throws; the catch logs it and
                // the cache is left unchanged.
                try {
                    SnappyDBUtil.saveObject("userData", response.body().getUser());
                    AppController.setUser(response.body().getUser());
                    user = response.body().getUser();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserLogin> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }


    /**
     * Sets up the fragment's own toolbar with a Save button that posts the form, and hides the
     * activity's main toolbar while this screen is shown.
     */
    private void initToolBar(View view) {
        toolbarSetting = view.findViewById(R.id.toolbarSetting);
        toolbarBtn=view.findViewById(R.id.tvSettingToolbar);
        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Save");
        // Save posts whatever the form holds at the moment of the tap; there is no separate check
        // that the fields are valid.
        toolbarBtn.setOnClickListener(v -> hitUpdateAboutRequest());
        // The title comes from the settingsTabAbout string; the helper also wires the toolbar's
        // back action to this activity.
        Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.settingsTabAbout), requireActivity());
        toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Binds the form views and sends every tappable row to this fragment's onClick, which decides
     * what to do by comparing the tapped view against these fields.
     */
    private void initializeViews(View view) {
        swipeView = view.findViewById(R.id.swipeView);
        etAboutYourself = view.findViewById(R.id.etAboutYourself);
        etLocation = view.findViewById(R.id.etLocation);
        etGymBelong = view.findViewById(R.id.etGymBelong);
        etIndustry = view.findViewById(R.id.etIndustry);
        etCompany = view.findViewById(R.id.etCompany);
        etZip = view.findViewById(R.id.etZip);
        etProfession = view.findViewById(R.id.etProfession);
        tvMale = view.findViewById(R.id.tvMale);
        tvFemale = view.findViewById(R.id.tvFemale);
        tvTrainerContactingYes = view.findViewById(R.id.tvTrainerContactingYes);
        tvTrainerContactingNo = view.findViewById(R.id.tvTrainerContactingNo);

        etGymBelong2 = view.findViewById(R.id.etGymBelong2);
        etGymBelong3 = view.findViewById(R.id.etGymBelong3);
        rlGymBelong2 = view.findViewById(R.id.rlGymBelong2);
        rlGymBelong3 = view.findViewById(R.id.rlGymBelong3);
        tvAddGymBelong = view.findViewById(R.id.tvAddGymBelong);
        ivCross2 = view.findViewById(R.id.ivCross2);
        ivCross3 = view.findViewById(R.id.ivCross3);

        // The spinners are bound from ids that start with "tv"; the field names start with "sp".
        spYourTrainer = view.findViewById(R.id.tvYourTrainer);
        spProfession = view.findViewById(R.id.tvProfession);
        spRelation = view.findViewById(R.id.tvRelation);
        spBirthday = view.findViewById(R.id.tvBirthday);
        spGoals = view.findViewById(R.id.tvGoals);
        spWhyHere = view.findViewById(R.id.tvWhyHere);

        tvMale.setOnClickListener(this);
        tvFemale.setOnClickListener(this);
        tvTrainerContactingYes.setOnClickListener(this);
        tvTrainerContactingNo.setOnClickListener(this);
        // The birthday row is a text view that opens the date picker on tap, not a spinner.
        spBirthday.setOnClickListener(this);
        etLocation.setOnClickListener(this);
        etGymBelong.setOnClickListener(this);

        etGymBelong2.setOnClickListener(this);
        etGymBelong3.setOnClickListener(this);
        tvAddGymBelong.setOnClickListener(this);
        ivCross2.setOnClickListener(this);
        ivCross3.setOnClickListener(this);

        // A pull reruns the full options request, which resets unsaved edits to the server's
        // values.
        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitAboutOptionsRequest();
            }
        });
    }

    /**
     * Copies the account values from mResponse into the views and the gym slot fields. It needs
     * gymLists to be assigned first, and it does nothing while mResponse is null.
     */
    private void setFields() {
        if (mResponse != null) {
            etAboutYourself.setText(mResponse.getAccount().getBio());
            etLocation.setText(mResponse.getAccount().getUserLocation());
            etIndustry.setText(mResponse.getAccount().getIndustry());
            etCompany.setText(mResponse.getAccount().getCompany());
            // The profession text comes from a top-level response value, not from the account
            // object.
            etProfession.setText(mResponse.getSelected_profession());
            String birthday = mResponse.getAccount().getDob();
            if (birthday != null && birthday.split("-").length == 3) {
                // The server stores the date as yyyy-MM-dd and the form shows MM-dd-yyyy. For
                // example, "1990-07-15" becomes "07-15-1990". A null date leaves the field empty, and
                // one not in three parts is shown as it is.
                String[] dob = birthday.split("-");
                String year = dob[0];
                String month = dob[1];
                String day = dob[2];
                birthday = month + "-" + day + "-" + year;
            }
            // A null birthday reaches setText unchanged, which leaves the field empty.
            spBirthday.setText(birthday);
            // Both helpers also set mGender and mTrainerContact, which are what save sends.
            setSelectedTextColor(mResponse.getAccount().getGender());
            etZip.setText(mResponse.getAccount().getZipcode());
            setSelectedTrainerContactTextColor(mResponse.getTrainerContacts());
            // The gym count picks the visible rows. With 2 gyms, row three is hidden and
            // display_name_3 is blanked, so save sends two gyms. With 3, the add button is hidden.
            // With 0 or more than 3, no branch runs and the rows keep their current visibility.
            if (gymLists.size() == 1) {
                rlGymBelong3.setVisibility(View.GONE);
                rlGymBelong2.setVisibility(View.GONE);
                etGymBelong2.setText("");
                etGymBelong3.setText("");
                display_name_2 = "";
                display_name_3 = "";
            } else if (gymLists.size() == 2) {
                rlGymBelong3.setVisibility(View.GONE);
                rlGymBelong2.setVisibility(View.VISIBLE);
                etGymBelong3.setText("");
                display_name_3 = "";
            } else if (gymLists.size() == 3) {
                tvAddGymBelong.setVisibility(View.GONE);
                rlGymBelong3.setVisibility(View.VISIBLE);
            }

            // Only indexes 0 to 2 are copied; a fourth gym or later is ignored. The server's
            // single address fills both the plain and the formatted address of a slot.
            for (int i = 0; i < gymLists.size(); i++) {
                GymList bean = gymLists.get(i);

                if (i == 0) {
                    etGymBelong.setText(bean.getGymName());
                    user_gym_name = bean.getGymName();
                    display_name = bean.getGymName();
                    place_id = bean.getPlaceId();
                    user_gym_address = bean.getGymAddress();
                    user_gym_formatted_address = bean.getGymAddress();
                }

                if (i == 1) {
                    etGymBelong2.setText(bean.getGymName());
                    user_gym_name_2 = bean.getGymName();
                    display_name_2 = bean.getGymName();
                    place_id_2 = bean.getPlaceId();
                    rlGymBelong2.setVisibility(View.VISIBLE);
                    user_gym_address2 = bean.getGymAddress();
                    user_gym_formatted_address2 = bean.getGymAddress();

                }
                if (i == 2) {
                    etGymBelong3.setText(bean.getGymName());
                    user_gym_name_3 = bean.getGymName();
                    display_name_3 = bean.getGymName();
                    place_id_3 = bean.getPlaceId();
                    rlGymBelong3.setVisibility(View.VISIBLE);
                    user_gym_address3 = bean.getGymAddress();
                    user_gym_formatted_address3 = bean.getGymAddress();
                }
            }


        }
    }

    private MultiSelectSpinner multiSelectSpinner2;
    /**
     * Fills the multi-select spinner with every goal and ticks each one whose id appears in the
     * account's goal ids, which are parsed with Integer.parseInt. An empty account list ticks the
     * first goal instead, and at least one item must stay ticked.
     */
    private void setGoals() {
        goalList = mResponse.getGoal();
        ArrayAdapter<Goal> mAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_multiple_choice, goalList);

        multiSelectSpinner2.setListAdapter(mAdapter).setListener(new BaseMultiSelectSpinner.MultiSpinnerListener() {
            @Override
            public void onItemsSelected(boolean[] selected) {

            }
        }).setAllUncheckedText("none selected").setMinSelectedItems(1);

        List<String> goals = mResponse.getAccount().getGoals();
        if(!goals.isEmpty()) {
            if (!goals.isEmpty()){
                for (int i = 0; i < goalList.size(); i++) {
                    Goal goal = goalList.get(i);
                    for (int j = 0; j < goals.size(); j++) {
                        int goalId = Integer.parseInt(goals.get(j));
                        if (goal.getId() == goalId) {
                            multiSelectSpinner2.selectItem(i, true);
                        }
                    }
                }
            }
        }
        else
            multiSelectSpinner2.selectItem(0, true);
    }

    /**
     * Fills the single-choice goal spinner. Only the first of the account's goal ids is used to
     * choose its selection.
     */
    private void setGoalsAdapter() {
        goalList = mResponse.getGoal();
        ArrayAdapter<Goal> mAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_text, goalList);
        mAdapter.setDropDownViewResource(R.layout.item_spinner);
        spGoals.setAdapter(mAdapter);

        spGoals.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Child 0 is the collapsed view showing the current choice. On each selection it
                // is recoloured, given title case when not empty, and given the font named by the
                // font string from assets; a font failure is only logged.
                TextView selectedText = ((TextView) adapterView.getChildAt(0));
                selectedText.setTextColor(getResources().getColor(R.color.textColorWhite));
                String item = goalList.get(i).getName();
                if (item != null && !item.equalsIgnoreCase("")) item = Util.upperCaseAllFirst(item);
                selectedText.setText(item);
                try {
                    Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font));
                    selectedText.setTypeface(typeFace);
                } catch (Exception e) {
                    Log.d("Exception ", e.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Ids are compared as strings, so a goal with id 7 matches the entry "7". If several
        // options match, the last one found stays selected.
        List<String> goals = mResponse.getAccount().getGoals();
        if (!goals.isEmpty()) {
            String goal = goals.get(0);
            if (goal != null && !goal.equalsIgnoreCase("")) {
                for (int i = 0; i < goalList.size(); i++) {
                    Goal option = goalList.get(i);
                    if (goal.equalsIgnoreCase(option.getId() + "")) {
                        spGoals.setSelection(i);
                    }
                }
            }
        } else {
            // An account with no goals selects the first option, provided the list is not empty.
            if (!goalList.isEmpty()) spGoals.setSelection(0);
        }
    }

    /**
     * Fills the profession spinner and selects the account's profession by id. A null id selects
     * the first option; an id that matches no option leaves the spinner on whatever it already
     * shows.
     */
    private void setProfessionAdapter() {
        professionList = mResponse.getProfessions();
        ArrayAdapter<Profession> mAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_text, professionList);
        mAdapter.setDropDownViewResource(R.layout.item_spinner);
        spProfession.setAdapter(mAdapter);

        spProfession.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView selectedText = ((TextView) adapterView.getChildAt(0));
                selectedText.setTextColor(getResources().getColor(R.color.textColorWhite));
                selectedText.setText(professionList.get(i).getName());
                try {
                    Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font));
                    selectedText.setTypeface(typeFace);
                } catch (Exception e) {
                    Log.d("Exception ", e.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The account's profession id is a string and is compared with each option's id after
        // converting that id to text.
        String profession = mResponse.getAccount().getProfessionId();
        if (profession != null) {
            for (int i = 0; i < professionList.size(); i++) {
                Profession option = professionList.get(i);
                if (profession.equalsIgnoreCase(option.getId() + "")) {
                    spProfession.setSelection(i);
                }
            }
        } else {
            if (!professionList.isEmpty()) spProfession.setSelection(0);
        }
    }

    /**
     * Fills the "why here" spinner from the response's reasons and selects the account's reason id
     * by the same string comparison. A null id selects the first reason.
     */
    private void setReasonAdapter() {
        reasonList = mResponse.getReason();
        ArrayAdapter<Reason> mAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_text, reasonList);
        mAdapter.setDropDownViewResource(R.layout.item_spinner);
        spWhyHere.setAdapter(mAdapter);

        spWhyHere.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView selectedText = ((TextView) adapterView.getChildAt(0));
                selectedText.setTextColor(getResources().getColor(R.color.textColorWhite));
                String item = reasonList.get(i).getName();
                if (item != null && !item.equalsIgnoreCase("")) item = Util.upperCaseAllFirst(item);
                selectedText.setText(item);
                try {
                    Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font));
                    selectedText.setTypeface(typeFace);
                } catch (Exception e) {
                    Log.d("Exception ", e.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        String reason = mResponse.getAccount().getReasonId();
        if (reason != null) {
            for (int i = 0; i < reasonList.size(); i++) {
                Reason option = reasonList.get(i);
                if (reason.equalsIgnoreCase(option.getId() + "")) {
                    spWhyHere.setSelection(i);
                }
            }
        } else {
            if (!reasonList.isEmpty()) spWhyHere.setSelection(0);
        }
    }

    /**
     * Fills the relationship spinner and selects the account's relationship by id, with the same
     * null and no-match rules as the other spinners.
     */
    private void setRelationshipAdapter() {
        relationshipList = mResponse.getRelationship();
        ArrayAdapter<Relationship> mAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_text, relationshipList);
        mAdapter.setDropDownViewResource(R.layout.item_spinner);
        spRelation.setAdapter(mAdapter);

        spRelation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView selectedText = ((TextView) adapterView.getChildAt(0));
                selectedText.setTextColor(getResources().getColor(R.color.textColorWhite));
                selectedText.setText(relationshipList.get(i).getName());
                try {
                    Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font));
                    selectedText.setTypeface(typeFace);
                } catch (Exception e) {
                    Log.d("Exception ", e.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        String relationship = mResponse.getAccount().getRelationshipId();
        if (relationship != null) {
            for (int i = 0; i < relationshipList.size(); i++) {
                Relationship option = relationshipList.get(i);
                if (relationship.equalsIgnoreCase(option.getId() + "")) {
                    spRelation.setSelection(i);
                }
            }
        } else {
            if (!relationshipList.isEmpty()) spRelation.setSelection(0);
        }
    }

    /**
     * Highlights the chosen gender in orange and records it in mGender. Null clears both the
     * highlight and the value. Any value other than "0" or "1" changes neither the colours nor
     * mGender.
     */
    private void setSelectedTextColor(String value) {
        if (value == null) {
            tvMale.setTextColor(getResources().getColor(R.color.textColorWhite));
            tvFemale.setTextColor(getResources().getColor(R.color.textColorWhite));
            mGender = "";
        } else if (value.equalsIgnoreCase("0")) {
            tvMale.setTextColor(getResources().getColor(R.color.orange));
            tvFemale.setTextColor(getResources().getColor(R.color.textColorWhite));
            mGender = value;
        } else if (value.equalsIgnoreCase("1")) {
            tvMale.setTextColor(getResources().getColor(R.color.textColorWhite));
            tvFemale.setTextColor(getResources().getColor(R.color.orange));
            mGender = value;
        }
    }

    /**
     * Highlights yes or no in orange and records the choice in mTrainerContact. Null highlights
     * "no" but stores "", so saving sends an empty value rather than "0". Values other than "0" or
     * "1" change nothing.
     */
    private void setSelectedTrainerContactTextColor(String value) {
        if (value == null) {
            tvTrainerContactingYes.setTextColor(getResources().getColor(R.color.textColorWhite));
            tvTrainerContactingNo.setTextColor(getResources().getColor(R.color.orange));
            mTrainerContact = "";
        } else if (value.equalsIgnoreCase("1")) {
            tvTrainerContactingYes.setTextColor(getResources().getColor(R.color.orange));
            tvTrainerContactingNo.setTextColor(getResources().getColor(R.color.textColorWhite));
            mTrainerContact = value;
        } else if (value.equalsIgnoreCase("0")) {
            tvTrainerContactingYes.setTextColor(getResources().getColor(R.color.textColorWhite));
            tvTrainerContactingNo.setTextColor(getResources().getColor(R.color.orange));
            mTrainerContact = value;
        }
    }

    /**
     * Rebuilds trainersList from the response's list of string lists and binds it to the trainer
     * spinner. Empty entries are skipped, so spinner positions count only the trainers that were
     * added.
     */
    private void setTrainerAdapter() {
        trainersList.clear();
        // Each entry holds the trainer name at index 0 and the trainer id at index 1
        for (int i = 0; i < mResponse.getAccountTrainers().size(); i++) {
            List<String> trainerList = mResponse.getAccountTrainers().get(i);
            if (!trainerList.isEmpty()) {
                Trainers trainers = new Trainers();
                trainers.setTrainerNmae(trainerList.get(0));
                trainers.setTrainerId(trainerList.get(1));
                trainersList.add(trainers);
            }
        }
        // The adapter wraps trainersList itself, which is why that list is cleared and refilled in
        // place rather than replaced.
        ArrayAdapter<Trainers> mAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_text, trainersList);
        mAdapter.setDropDownViewResource(R.layout.item_spinner);
        spYourTrainer.setAdapter(mAdapter);

        spYourTrainer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView selectedText = ((TextView) adapterView.getChildAt(0));
                selectedText.setTextColor(getResources().getColor(R.color.textColorWhite));
                String item = trainersList.get(i).getTrainerNmae();
                if (item != null && !item.equalsIgnoreCase("")) item = Util.upperCaseAllFirst(item);
                selectedText.setText(item);
                try {
                    Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font));
                    selectedText.setTypeface(typeFace);
                } catch (Exception e) {
                    Log.d("Exception ", e.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The account's trainer id is matched against each trainer's id ignoring case. A null id
        // selects the first trainer when there is one.
        String trainerId = mResponse.getAccount().getMyTrainer();
        if (trainerId != null) {
            for (int i = 0; i < trainersList.size(); i++) {
                Trainers trainer = trainersList.get(i);
                if (trainer.getTrainerId().equalsIgnoreCase(trainerId)) {
                    spYourTrainer.setSelection(i);
                }
            }
        } else {
            if (!trainersList.isEmpty()) spYourTrainer.setSelection(0);
        }
    }

    /**
     * Handles results from the place search for the location field and the three gym slots; any
     * other request code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean isPlaceNull = false;
        if (requestCode == LOCATION_REQUEST_CODE || requestCode == GYM_BELONG_REQUEST_CODE || requestCode == GYM_BELONG_REQUEST_CODE_2 || requestCode == GYM_BELONG_REQUEST_CODE_3) {
            if (resultCode == Activity.RESULT_OK) {
                // A null place leaves every field as it was.
                Place place = Autocomplete.getPlaceFromIntent(data);
                if (place == null) isPlaceNull = true;
                if (!isPlaceNull) {
                    if (requestCode == LOCATION_REQUEST_CODE)
                        etLocation.setText(place.getAddress());
                    // A gym pick fills one slot: the place name becomes both display and gym name,
                    // and the place address becomes both the plain and the formatted address.
                    if (requestCode == GYM_BELONG_REQUEST_CODE) {
                        etGymBelong.setText(place.getName());
                        place_id = place.getId();
                        display_name = place.getName().toString();
                        user_gym_name = place.getName().toString();
                        user_gym_address = place.getAddress().toString();
                        user_gym_formatted_address = place.getAddress().toString();
                    } else if (requestCode == GYM_BELONG_REQUEST_CODE_2) {
                        etGymBelong2.setText(place.getName());
                        place_id_2 = place.getId();
                        display_name_2 = place.getName().toString();
                        user_gym_name_2 = place.getName().toString();
                        user_gym_address2 = place.getAddress().toString();
                        user_gym_formatted_address2 = place.getAddress().toString();
                    } else if (requestCode == GYM_BELONG_REQUEST_CODE_3) {
                        etGymBelong3.setText(place.getName());
                        place_id_3 = place.getId();
                        display_name_3 = place.getName().toString();
                        user_gym_name_3 = place.getName().toString();
                        user_gym_address3 = place.getAddress().toString();
                        user_gym_formatted_address3 = place.getAddress().toString();
                    }
                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.e("Place", status.getStatusMessage());
            }
        }
    }

    /**
     * Routes every tap registered in initializeViews by comparing the tapped view against the
     * bound fields.
     */
    @Override
    public void onClick(View v) {
        if (v == etLocation) {
            autoCompleteSearchIntent(LOCATION_REQUEST_CODE, etLocation);
        } else if (v == etGymBelong) {
            autoCompleteSearchIntent(GYM_BELONG_REQUEST_CODE, etGymBelong);
        } else if (v == etGymBelong2) {
            autoCompleteSearchIntent(GYM_BELONG_REQUEST_CODE_2, etGymBelong2);
        } else if (v == etGymBelong3) {
            autoCompleteSearchIntent(GYM_BELONG_REQUEST_CODE_3, etGymBelong3);
        } else if (v == tvAddGymBelong) {
            // The add button reveals row two first and row three on the next tap, then hides
            // itself once all three rows are shown.
            if (rlGymBelong2.getVisibility() == View.GONE) {
                rlGymBelong2.setVisibility(View.VISIBLE);
            } else if (rlGymBelong3.getVisibility() == View.GONE) {
                rlGymBelong3.setVisibility(View.VISIBLE);
                tvAddGymBelong.setVisibility(View.GONE);
            }
        } else if (v == ivCross2) {
            // Clears the second slot's text, place id and names, then hides the row. Blanking
            // display_name_2 is what makes save leave this gym out.
            etGymBelong2.setText("");
            place_id_2 = "";
            display_name_2 = "";
            user_gym_name_2 = "";
            rlGymBelong2.setVisibility(View.GONE);
            tvAddGymBelong.setVisibility(View.VISIBLE);
        } else if (v == ivCross3) {
            // Same for the third slot, keyed on display_name_3; the add button is shown again so a
            // gym can be added back.
            etGymBelong3.setText("");
            place_id_3 = "";
            display_name_3 = "";
            user_gym_name_3 = "";
            rlGymBelong3.setVisibility(View.GONE);
            tvAddGymBelong.setVisibility(View.VISIBLE);
        } else if (v == tvMale) {
            // Tapping a gender or trainer-contact option routes through the same helpers that
            // setFields uses, so colours and stored values stay in step.
            setSelectedTextColor("0");
        } else if (v == tvFemale) {
            setSelectedTextColor("1");
        } else if (v == tvTrainerContactingYes) {
            setSelectedTrainerContactTextColor("1");
        } else if (v == tvTrainerContactingNo) {
            setSelectedTrainerContactTextColor("0");
        } else if (v == spBirthday) {
            // The picker opens on today's date.
            Calendar now = Calendar.getInstance();
            DatePickerDialog dpd = DatePickerDialog.newInstance(SettingsAboutFragment.this,
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            );

            if (mResponse != null) {
                String birthday = mResponse.getAccount().getDob();
                if (birthday != null && birthday.split("-").length == 3) {
                    String[] dob = birthday.split("-");
                    String year = dob[0];
                    String month = dob[1];
                    String day = dob[2];
                }
            }
            // Shown through the activity's framework FragmentManager; because this fragment was
            // passed as the listener, the picked date arrives in onDateSet.
            dpd.show(getActivity().getFragmentManager(), " DOB");

        }
    }

    /**
     * Loads the cached user (needed later by hitUserDetailRequest), creates the shared loading
     * dialog, and starts the options request. All of this runs before onCreateView binds the form
     * views.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        user = SnappyDBUtil.getObject("userData", User.class);
        progressBar = Util.loadingDialog(getActivity());
        hitAboutOptionsRequest();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Toolbar setup runs before the form views are bound, so the Save button is wired as soon
        // as the view exists.
        View view = inflater.inflate(R.layout.settings_about_fragment, container, false);
        initToolBar(view);
        initializeViews(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { }

    /**
     * Returning false leaves menu item handling to the host and to other fragments.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onResume() {
        // Rewires the toolbar title and back action each time the screen resumes. The check skips
        // this when no view has been created yet.
        super.onResume();
        if (toolbarSetting != null)
            Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.settingsTabAbout), getActivity());
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Compares the picked day with today, both parsed without a time of day
        String selectedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        // Today is formatted and parsed back so that its time of day is dropped. Because after()
        // is strict, choosing today itself is accepted.
        String strDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd");
        Date pickedDate;
        try {
            pickedDate = sdfSource.parse(selectedDate);
            Date today = sdfSource.parse(strDate);
            if (pickedDate.after(today)) {
                Toast.makeText(getActivity(), "Selected Date is after current date", Toast.LENGTH_SHORT).show();
                // A future date is rejected and the field is cleared, so saving would then send
                // the fallback date.
                spBirthday.setText("");
            } else {
                // Stores the date in month-day-year order with "-" between the parts, which is the
                // order hitUpdateAboutRequest splits on.
                spBirthday.setText(Util.getAmericanDate(monthOfYear + 1, dayOfMonth, year, "-"));
            }
        } catch (ParseException e) {
            // On a parse failure the birthday field keeps its previous text.
            Log.e("Error", e.toString());
        }
    }
}
