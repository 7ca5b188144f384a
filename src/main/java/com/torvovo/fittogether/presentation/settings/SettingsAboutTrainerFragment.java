/*
 * A settings form that loads a trainer's about details and choice lists from the API, shows them
 * in text fields and spinners, and posts the edited values back when Save is tapped. onCreate
 * starts the load, and its callback stores the response in mResponse before it fills the goal,
 * profession, relationship and reason spinners, the text fields and up to three gym slots. The
 * location field and each gym slot open Places autocomplete, and the result is routed back by
 * request code into that slot's string fields. The birthday comes from a date picker and is kept
 * as month-day-year text. The save path reads the same fields and spinner positions, so the lists
 * behind the spinners must match what the adapters show.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Settings screen that shows and updates a trainer's about details.
 */
public class SettingsAboutTrainerFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {


    /**
     * Request codes for the autocomplete screen: one for location and one for each of the three
     * gym slots. onActivityResult uses the code to decide which field and which set of gym strings
     * receives the chosen place.
     */
    private final int LOCATION_REQUEST_CODE = 101, GYM_BELONG_REQUEST_CODE = 102, GYM_BELONG_REQUEST_CODE_2 = 103, GYM_BELONG_REQUEST_CODE_3 = 104;
    private Toolbar toolbarSetting;
    /**
     * userType is read from preferences in onCreate, and the value "2" hides the trainer rows.
     * mGender holds "0", "1" or "" as set by setSelectedTextColor, and it is sent unchanged as the
     * gender.
     */
    private String userType, mGender = "";
    private Dialog progressBar;
    /**
     * Null until the options request succeeds. setFields checks for null, but the adapter setters
     * read it directly, so they run only from the response callback after it is assigned.
     */
    private AboutOptionsResponseNew mResponse = null;

    /*Declaring Widgets*/
    private CustomTextView toolbarBtn;
    private CustomEditText etAboutYourself, etIndustry, etCompany, etZip, etProfession;
    /**
     * spBirthday is a plain text view used as a button. Its text holds the birthday as
     * month-day-year, written by setFields or onDateSet and read back when saving.
     */
    private CustomTextView etLocation, etGymBelong, etGymBelong2, etGymBelong3, tvAddGymBelong, spBirthday;
    private CustomTextView tvMale, tvFemale;
    private CustomSpinner spGoals, spWhyHere, spYourTrainer, spProfession, spRelation;
    private SwipeRefreshLayout swipeView;
    private RelativeLayout rlGymBelong2, rlGymBelong3;
    private ImageView ivCross2, ivCross3;
    private final List<Trainers> trainersList = new ArrayList<>();
    /**
     * The lists behind the spinners are replaced by the server's lists in the adapter setters.
     * Saving calls get(selectedPosition) on them, so before the first response they are empty, get
     * throws, and the outer catch ends the save without a request.
     */
    private List<Profession> professionList = new ArrayList<>();
    private List<Relationship> relationshipList = new ArrayList<>();
    private List<Goal> goalList = new ArrayList<>();
    private List<Reason> reasonList = new ArrayList<>();

    /**
     * Gyms from the server. A size of 1, 2 or 3 decides which extra gym rows setFields shows, and
     * the first three entries fill slots 1 to 3.
     */
    private List<GymList> gymLists = new ArrayList<>();

    /**
     * GYM_1 fields
     */
    private String place_id = "", display_name = "", user_gym_name = "", user_gym_address = "", user_gym_formatted_address = "";
    /**
     * GYM_2 fields
     */
    private String place_id_2 = "", display_name_2 = "", user_gym_name_2 = "", user_gym_address2 = "", user_gym_formatted_address2 = "";
    /**
     * GYM_3 fields
     */
    private String place_id_3 = "", display_name_3 = "", user_gym_name_3 = "", user_gym_address3 = "", user_gym_formatted_address3 = "";

    /**
     * @param requestCode UniqueRequestCode unique to each edit text
     * @param v           'TextView' Getting callback for particular view
     *                    Passing AutoComplete intent, returning selected address
     */
    private void autoCompleteSearchIntent(int requestCode, CustomTextView v) {
        // The request code goes both into the intent builder and into startActivityForResult, so
        // the chosen place comes back to onActivityResult under the same code.
        startActivityForResult(Util.getAutoCompleteSearchIntent(getActivity(), requestCode, v), requestCode);
    }

    /**
     * Fetches the choice lists and the current account, then fills the whole form from the
     * response. It runs once from onCreate and again on each pull to refresh.
     */
    private void hitAboutOptionsRequest() {
        // The swipe spinner is stopped at once, even when the offline check below returns early,
        // and the progress dialog takes over as the busy indicator.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
        // The check runs before the dialog is shown, so going offline never leaves a dialog open.
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        // The stored fitbit_id preference is the key the API uses to find this account, both here
        // and in the update call.
        String fitBitID = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");

        // progressBar is built in onCreate before the first call here, so it is not null.
        progressBar.show();
        /**
         * Creating Api's Object
         */
        Call<AboutOptionsResponseNew> call = AppController.getApiService().getAboutOptionsTrainerResponse(fitBitID);
        /**
         * Enqueue for async call
         */
        call.enqueue(new Callback<AboutOptionsResponseNew>() {
            @Override
            public void onResponse(@NonNull Call<AboutOptionsResponseNew> call, @NonNull Response<AboutOptionsResponseNew> response) {
                // The dialog is dismissed before the body check, so a null body, an exception or a
                // normal fill all end with the dialog closed.
                Util.dismissDialog(progressBar);
                if (response.body() == null) {
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                    return;
                }
                try {
                    // The order matters: mResponse must be set before the adapter setters and
                    // setFields read it, and gymLists must be set before setFields counts it. If
                    // one step throws, the catch logs it and every later step is skipped; for
                    // example, a failure in setGoalsAdapter leaves the text fields and reasons
                    // unfilled.
                    mResponse = response.body();
                    gymLists = response.body().getGymId();
                    setProfessionAdapter();
                    setRelationshipAdapter();
                    setGoalsAdapter();
                    setFields();
                    setReasonAdapter();

                    // Caches the account object under the key "userData" through SnappyDBUtil.
                    SnappyDBUtil.saveObject("userData", response.body().getAccount());

                    // A null account makes this line throw, and the catch logs it after the form
                    // is already filled.
                    com.torvovo.fittogether.utilities.Log.e("data", response.body().getAccount().getFirstName());
                } catch (Exception e) {
                    com.torvovo.fittogether.utilities.Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<AboutOptionsResponseNew> call, @NonNull Throwable t) {
                // A network failure or parse error ends here with the dialog closed and a toast;
                // the form keeps whatever it showed before.
                Util.dismissDialog(progressBar);
                com.torvovo.fittogether.utilities.Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Runs from the toolbar Save button. It collects the form's values, turns the birthday back to
     * year-month-day, builds parallel gym lists, and sends one update request. The whole body is
     * inside a try, so any exception, such as an empty spinner list, is only logged and nothing is
     * sent.
     */
    private void hitUpdateAboutRequest() {
        try {
            String about, location = "", zip = "";
            String other = "";
            String industry = "", company = "", relationship = "";
            ArrayList<String> goals = new ArrayList<>();
            String birthday = "", whyHere = "";
            String gender = "";
            ArrayList<String> gymIds;
            ArrayList<String> gymName;
            ArrayList<String> gymDisplayName;
            ArrayList<String> gymAddress;
            List<String> gymFormattedAddress;

            // Parallel lists with one entry per gym slot that is sent, so index i in each list
            // describes the same gym.
            gymIds = new ArrayList<String>();
            gymName = new ArrayList<String>();
            gymDisplayName = new ArrayList<String>();
            gymAddress = new ArrayList<String>();
            gymFormattedAddress = new ArrayList<String>();

            about = etAboutYourself.getText().toString().trim();

            // mGender is set by setSelectedTextColor from the loaded account or from a male or
            // female tap.
            gender = mGender;

            location = etLocation.getText().toString().trim();

            zip = etZip.getText().toString().trim();

            // The free-text profession field is sent as the "other" argument.
            other = etProfession.getText().toString().trim();


            // Only one goal, the one selected in the spinner, is sent even though the argument is
            // a list. For example, position 2 sends goalList.get(2).getId() as a string.
            goals.add(goalList.get(spGoals.getSelectedItemPosition()).getId() + "");

            industry = etIndustry.getText().toString().trim();

            company = etCompany.getText().toString().trim();

            // The selected position maps to an id through relationshipList, which must be the same
            // list given to spRelation's adapter.
            relationship = relationshipList.get(spRelation.getSelectedItemPosition()).getId() + "";
            birthday = spBirthday.getText().toString();
            // An empty birthday sends the fixed value "1920-01-20" instead of an empty string.
            if (birthday.equalsIgnoreCase(""))
                birthday = "1920-01-20";
            else {
                // The shown text is month-day-year, as written by setFields. For example,
                // "07-15-1990" splits into 07, 15 and 1990 and is sent as "1990-07-15". Text with
                // fewer than three parts throws here, and the outer catch ends the method without
                // a request.
                String[] dayArray = birthday.split("-");
                String month = dayArray[0];
                String day = dayArray[1];
                String year = dayArray[2];
                birthday = year + "-" + month + "-" + day;
            }

            // The reason id is looked up the same way, through the spinner's selected position in
            // reasonList.
            whyHere = reasonList.get(spWhyHere.getSelectedItemPosition()).getId() + "";


            // Slot 1 is always added, even when its strings are still "", so every gym list sent
            // has at least one entry.
            gymIds.add(place_id);
            gymName.add(user_gym_name);
            gymDisplayName.add(display_name);
            gymAddress.add(user_gym_address);
            gymFormattedAddress.add(user_gym_formatted_address);


            // Slots 2 and 3 are added only when their display name is not empty, and the cross
            // buttons clear that name. For example, with slot 2 removed and slot 3 set, the lists
            // hold two entries and slot 3's gym sits at index 1.
            if (display_name_2 != null && !display_name_2.equalsIgnoreCase("")) {
                gymIds.add(place_id_2);
                gymName.add(user_gym_name_2);
                gymDisplayName.add(display_name_2);
                gymAddress.add(user_gym_address2);
                gymFormattedAddress.add(user_gym_formatted_address2);
            }

            if (display_name_3 != null && !display_name_3.equalsIgnoreCase("")) {
                gymIds.add(place_id_3);
                gymName.add(user_gym_name_3);
                gymDisplayName.add(display_name_3);
                gymAddress.add(user_gym_address3);
                gymFormattedAddress.add(user_gym_formatted_address3);
            }


            // The offline check comes after the values are read, so a failed read still ends in
            // the catch before this point.
            if (!Util.isConnectingToInternet(getActivity())) {
                Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                return;
            }
            String fitBitID = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");

            // The dialog is shown only once the request is about to be sent; both callbacks below
            // dismiss it.
            progressBar.show();
            /**
             * Creating Updateprofile api onject
             */
            Call<ProfileResponse> call = AppController.getApiService().updateTrainerAboutResponse(fitBitID, about, gender, location, zip, goals, industry, other, company, relationship, birthday, "n", whyHere, gymIds, gymName, gymDisplayName, gymAddress);
            /**
             * Enqueue for async call
             */
            call.enqueue(new Callback<ProfileResponse>() {
                @Override
                public void onResponse(@NonNull Call<ProfileResponse> call, @NonNull Response<ProfileResponse> response) {
                    // The dialog is dismissed before anything else, so it closes whether or not
                    // the body is usable.
                    Util.dismissDialog(progressBar);

                    try {
                        // A null body makes getMessage throw. The catch then logs it, and the
                        // success toast and the gym reload are skipped.
                        com.torvovo.fittogether.utilities.Log.e("data", response.body().getMessage());
                        Util.showToastMsg(getActivity(), "About settings have been updated successfully");
                        // After a successful save, the host activity is asked to reload its gyms.
                        // A host that is not a MainActivity makes the cast throw, and the catch
                        // only logs it.
                        MainActivity mainActivity = (MainActivity) getActivity();
                        if (mainActivity != null)
                            mainActivity.hitGetGymsRequest();
                    } catch (Exception e) {
                        com.torvovo.fittogether.utilities.Log.e("Exception", e.getMessage());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ProfileResponse> call, @NonNull Throwable t) {
                    Util.dismissDialog(progressBar);
                    com.torvovo.fittogether.utilities.Log.e("Exception", t.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }
            });
        } catch (Exception e) {
            com.torvovo.fittogether.utilities.Log.e("Exception", e.getMessage());
        }
    }


    /**
     * Sets up the settings toolbar with a visible Save button, which is the only way the update
     * request is sent.
     */
    private void initToolBar(View v) {
        /**
         * Initialize View
         */
        toolbarSetting = v.findViewById(R.id.toolbarSetting);
        toolbarBtn = v.findViewById(R.id.tvSettingToolbar);
        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Save");
        toolbarBtn.setOnClickListener(v1 -> hitUpdateAboutRequest());
        // requireActivity is safe to call here because this runs from onCreateView, while the
        // fragment is attached.
        Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.settingsTabAbout), requireActivity());
    }

    /**
     * Binds the form widgets, routes their clicks to onClick, hides the trainer rows for userType
     * "2", and wires pull to refresh.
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
        // The contact and trainer views are held only as locals, because the sole thing done with
        // them is hiding them below.
        CustomTextView tvContactingYes = view.findViewById(R.id.tvTrainerContactingYes);
        CustomTextView tvContactingNo = view.findViewById(R.id.tvTrainerContactingNo);
        TextView tvContactHeading = view.findViewById(R.id.tvTrainerContactHeading);
        LinearLayout llContactHeading = view.findViewById(R.id.llTrainerContactHeading);
        LinearLayout llTrainer = view.findViewById(R.id.llTrainer);

        etGymBelong2 = view.findViewById(R.id.etGymBelong2);
        etGymBelong3 = view.findViewById(R.id.etGymBelong3);
        rlGymBelong2 = view.findViewById(R.id.rlGymBelong2);
        rlGymBelong3 = view.findViewById(R.id.rlGymBelong3);
        tvAddGymBelong = view.findViewById(R.id.tvAddGymBelong);
        ivCross2 = view.findViewById(R.id.ivCross2);
        ivCross3 = view.findViewById(R.id.ivCross3);

        spYourTrainer = view.findViewById(R.id.tvYourTrainer);

        spProfession = view.findViewById(R.id.tvProfession);
        spRelation = view.findViewById(R.id.tvRelation);
        spBirthday = view.findViewById(R.id.tvBirthday);
        spGoals = view.findViewById(R.id.tvGoals);
        spWhyHere = view.findViewById(R.id.tvWhyHere);

        tvMale.setOnClickListener(this);
        tvFemale.setOnClickListener(this);

        spBirthday.setOnClickListener(this);

        etLocation.setOnClickListener(this);
        etGymBelong.setOnClickListener(this);
        etGymBelong2.setOnClickListener(this);
        etGymBelong3.setOnClickListener(this);
        tvAddGymBelong.setOnClickListener(this);
        ivCross2.setOnClickListener(this);
        ivCross3.setOnClickListener(this);

        // userType is set in onCreate, which runs before onCreateView. A null preference value
        // would make this call throw.
        if (userType.equalsIgnoreCase("2")) {
            spYourTrainer.setVisibility(View.GONE);
            llTrainer.setVisibility(View.GONE);
            tvContactHeading.setVisibility(View.GONE);
            llContactHeading.setVisibility(View.GONE);
        }

        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        // Pull to refresh reruns the full load, which refills every field and spinner from the new
        // response.
        swipeView.setOnRefreshListener(() -> {
            hitAboutOptionsRequest();
        });

    }

    /**
     * Copies the account from mResponse into the text fields, the gender colours and the gym
     * slots. It does nothing while mResponse is null.
     */
    private void setFields() {
        if (mResponse != null) {
            etAboutYourself.setText(mResponse.getAccount().getBio());
            etLocation.setText(mResponse.getAccount().getUserLocation());
            etIndustry.setText(mResponse.getAccount().getIndustry());
            etCompany.setText(mResponse.getAccount().getCompany());
            etProfession.setText(mResponse.getSelected_profession());
            String birthday = mResponse.getAccount().getDob();
            // The server's date is year-month-day and is shown as month-day-year. For example,
            // "1990-07-15" becomes "07-15-1990", which the save path turns back into "1990-07-15".
            // A null date, or one not in three parts, is passed to setText unchanged.
            if (birthday != null && birthday.split("-").length == 3) {
                String[] dayArray = birthday.split("-");
                String year = dayArray[0];
                String month = dayArray[1];
                String day = dayArray[2];
                birthday = month + "-" + day + "-" + year;
            }
            spBirthday.setText(birthday);
            // Besides colouring the gender labels, this sets mGender, which the save path sends.
            setSelectedTextColor(mResponse.getAccount().getGender());
            etZip.setText(mResponse.getAccount().getZipcode());
            // The gym count decides which extra rows are shown. For 1, slots 2 and 3 are hidden
            // and their display names cleared so saving skips them. For 2, only slot 3 is cleared.
            // For 3, the add button is hidden. With 0 or more than 3 gyms, no branch runs and row
            // visibility stays as it was.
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

            // Fills each slot's strings from the matching list entry; entries past the third are
            // ignored. The formatted address gets the same value as the address, since the server
            // gives only one.
            for (int i = 0; i < gymLists.size(); i++) {
                GymList gymList = gymLists.get(i);
                if (i == 0) {
                    etGymBelong.setText(gymList.getGymName());
                    user_gym_name = gymList.getGymName();
                    display_name = gymList.getGymName();
                    place_id = gymList.getPlaceId();
                    user_gym_address = gymList.getGymAddress();
                    user_gym_formatted_address = gymList.getGymAddress();
                }
                if (i == 1) {
                    etGymBelong2.setText(gymList.getGymName());
                    user_gym_name_2 = gymList.getGymName();

                    display_name_2 = gymList.getGymName();
                    place_id_2 = gymList.getPlaceId();
                    rlGymBelong2.setVisibility(View.VISIBLE);
                    user_gym_address2 = gymList.getGymAddress();
                    user_gym_formatted_address2 = gymList.getGymAddress();
                }

                if (i == 2) {
                    etGymBelong3.setText(gymList.getGymName());
                    user_gym_name_3 = gymList.getGymName();
                    display_name_3 = gymList.getGymName();
                    place_id_3 = gymList.getPlaceId();
                    rlGymBelong3.setVisibility(View.VISIBLE);

                    user_gym_address3 = gymList.getGymAddress();
                    user_gym_formatted_address3 = gymList.getGymAddress();
                }

            }
        }
    }

    /**
     * Shows the server's goals in spGoals and selects the account's first goal by id. The same
     * pattern is used for professions, reasons and relationships below.
     */
    private void setGoalsAdapter() {
        goalList = mResponse.getGoal();
        ArrayAdapter<Goal> myAdapter = new ArrayAdapter<Goal>(getActivity(), R.layout.item_spinner_text, goalList);
        myAdapter.setDropDownViewResource(R.layout.item_spinner);
        spGoals.setAdapter(myAdapter);

        spGoals.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner's child 0 is the collapsed view of the selected item. Each selection
                // recolours it, resets its text from the list, and loads the font asset named by
                // R.string.font; a font error is only logged.
                TextView tv = (TextView) parent.getChildAt(0);
                tv.setTextColor(getResources().getColor(R.color.textColorWhite));
                tv.setText(goalList.get(position).getName());
                try {
                    Typeface mFont = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font));
                    tv.setTypeface(mFont);
                } catch (Exception e) {
                    com.torvovo.fittogether.utilities.Log.d("Exception ", e.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        List<String> myGoalList;
        // Only the first of the account's goals is matched against the goal ids. A null goal list
        // throws here, and the response callback's catch ends the fill.
        myGoalList = mResponse.getAccount().getGoals();
        if (!myGoalList.isEmpty()) {
            String userGoal = myGoalList.get(0);
            if (userGoal != null && !userGoal.equalsIgnoreCase("")) {
                for (int i = 0; i < goalList.size(); i++) {
                    // Ids are compared as strings without regard to case, and each match calls
                    // setSelection, so if ids repeat, the last match wins.
                    if (userGoal.equalsIgnoreCase(goalList.get(i).getId() + ""))
                        spGoals.setSelection(i);
                }
            }
        } else {
            // With no saved goal, the first goal is selected; an empty goal list leaves the
            // spinner with no selection.
            if (!goalList.isEmpty())
                spGoals.setSelection(0);
        }
    }

    private void setProfessionAdapter() {
        professionList = mResponse.getProfessions();
        ArrayAdapter<Profession> myAdapter = new ArrayAdapter<Profession>(getActivity(), R.layout.item_spinner_text, professionList);
        myAdapter.setDropDownViewResource(R.layout.item_spinner);
        spProfession.setAdapter(myAdapter);

        spProfession.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) parent.getChildAt(0);
                tv.setTextColor(getResources().getColor(R.color.textColorWhite));
                tv.setText(professionList.get(position).getName());
                try {
                    Typeface mFont = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font));
                    tv.setTypeface(mFont);
                } catch (Exception e) {
                    com.torvovo.fittogether.utilities.Log.d("Exception ", e.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // A saved profession id with no match in the list leaves the spinner on the adapter's
        // first item.
        String userProfession = mResponse.getAccount().getProfessionId();
        if (userProfession != null) {
            for (int i = 0; i < professionList.size(); i++) {
                if (userProfession.equalsIgnoreCase(professionList.get(i).getId() + ""))
                    spProfession.setSelection(i);
            }
        } else {
            if (!professionList.isEmpty())
                spProfession.setSelection(0);
        }
    }

    /**
     * Shows the "why here" reasons and selects the account's reason by id, in the same way as the
     * goals.
     */
    private void setReasonAdapter() {
        reasonList = mResponse.getReason();
        ArrayAdapter<Reason> myAdapter = new ArrayAdapter<Reason>(getActivity(), R.layout.item_spinner_text, reasonList);
        myAdapter.setDropDownViewResource(R.layout.item_spinner);
        spWhyHere.setAdapter(myAdapter);

        spWhyHere.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) parent.getChildAt(0);
                tv.setTextColor(getResources().getColor(R.color.textColorWhite));
                tv.setText(reasonList.get(position).getName());
                try {
                    Typeface mFont = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font));
                    tv.setTypeface(mFont);
                } catch (Exception e) {
                    com.torvovo.fittogether.utilities.Log.d("Exception ", e.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The reason id is compared as a string with each reason's id; a null id falls back to the
        // first item when the list is not empty.
        String myReasonId = mResponse.getAccount().getReasonId();
        if (myReasonId != null) {
            for (int i = 0; i < reasonList.size(); i++) {
                if (myReasonId.equalsIgnoreCase(reasonList.get(i).getId() + ""))
                    spWhyHere.setSelection(i);
            }
        } else {
            if (!reasonList.isEmpty())
                spWhyHere.setSelection(0);
        }
    }

    /**
     * Shows the relationship choices and selects the account's relationship by id. The save path
     * reads relationshipList by the spinner position chosen here.
     */
    private void setRelationshipAdapter() {
        relationshipList = mResponse.getRelationship();
        ArrayAdapter<Relationship> myAdapter = new ArrayAdapter<Relationship>(getActivity(), R.layout.item_spinner_text, relationshipList);
        myAdapter.setDropDownViewResource(R.layout.item_spinner);
        spRelation.setAdapter(myAdapter);

        spRelation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) parent.getChildAt(0);
                tv.setTextColor(getResources().getColor(R.color.textColorWhite));
                tv.setText(relationshipList.get(position).getName());
                try {
                    Typeface mFont = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font));
                    tv.setTypeface(mFont);
                } catch (Exception e) {
                    com.torvovo.fittogether.utilities.Log.d("Exception ", e.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        String myRelationId = mResponse.getAccount().getRelationshipId();
        if (myRelationId != null) {
            for (int i = 0; i < relationshipList.size(); i++) {
                if (myRelationId.equalsIgnoreCase(relationshipList.get(i).getId() + ""))
                    spRelation.setSelection(i);
            }
        } else {
            if (!relationshipList.isEmpty())
                spRelation.setSelection(0);
        }
    }

    /**
     * Maps a gender code to label colours and stores it in mGender: "0" highlights tvMale, "1"
     * highlights tvFemale, and null clears both and stores "". Any other value changes nothing, so
     * mGender keeps its previous value.
     */
    private void setSelectedTextColor(String str) {
        if (str == null) {
            tvMale.setTextColor(getResources().getColor(R.color.textColorWhite));
            tvFemale.setTextColor(getResources().getColor(R.color.textColorWhite));
            str = "";
            mGender = str;
        } else if (str.equalsIgnoreCase("0")) {
            tvMale.setTextColor(getResources().getColor(R.color.orange));
            tvFemale.setTextColor(getResources().getColor(R.color.textColorWhite));
            mGender = str;
        } else if (str.equalsIgnoreCase("1")) {
            tvMale.setTextColor(getResources().getColor(R.color.textColorWhite));
            tvFemale.setTextColor(getResources().getColor(R.color.orange));
            mGender = str;
        }
    }

    /**
     * Builds Trainers from each inner list of the account's trainers, reading the name at index 0
     * and the id at index 1. An inner list with one element throws at get(1). It then selects the
     * account's trainer by id.
     */
    private void setTrainerAdapter() {
        for (int i = 0; i < mResponse.getAccountTrainers().size(); i++) {

            List<String> trainersName = mResponse.getAccountTrainers().get(i);
            if (!trainersName.isEmpty()) {
                Trainers trainers = new Trainers();
                trainers.setTrainerNmae(trainersName.get(0));
                trainers.setTrainerId(trainersName.get(1));
                trainersList.add(trainers);
            }
        }
        ArrayAdapter<Trainers> myAdapter = new ArrayAdapter<Trainers>(getActivity(), R.layout.item_spinner_text, trainersList);
        myAdapter.setDropDownViewResource(R.layout.item_spinner);
        spYourTrainer.setAdapter(myAdapter);

        spYourTrainer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) parent.getChildAt(0);
                tv.setTextColor(getResources().getColor(R.color.textColorWhite));
                tv.setText(trainersList.get(position).getTrainerNmae());
                try {
                    Typeface mFont = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font));
                    tv.setTypeface(mFont);
                } catch (Exception e) {
                    com.torvovo.fittogether.utilities.Log.d("Exception ", e.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        String myTrainerId = mResponse.getAccount().getMyTrainer();
        if (myTrainerId != null) {
            for (int i = 0; i < trainersList.size(); i++) {
                // The comparison calls getTrainerId on the list entry, so an entry built with a
                // null id throws here.
                if (trainersList.get(i).getTrainerId().equalsIgnoreCase(myTrainerId))
                    spYourTrainer.setSelection(i);
            }
        } else {
            if (!trainersList.isEmpty())
                spYourTrainer.setSelection(0);
        }
    }

    /**
     * Handles results from the autocomplete screen for the four request codes and ignores all
     * others.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOCATION_REQUEST_CODE || requestCode == GYM_BELONG_REQUEST_CODE || requestCode == GYM_BELONG_REQUEST_CODE_2 || requestCode == GYM_BELONG_REQUEST_CODE_3) {
            if (resultCode == Activity.RESULT_OK) {
                // A result that is not OK or an error, such as a cancel, leaves every field
                // unchanged.
                Place place = Autocomplete.getPlaceFromIntent(data);
                if (place != null) {
                    // The location field takes the place's address, while the gym slots take the
                    // name for display and store the id, name and address for saving. Only one
                    // branch can match, because the codes differ.
                    if (requestCode == LOCATION_REQUEST_CODE)
                        etLocation.setText(place.getAddress());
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
                com.torvovo.fittogether.utilities.Log.e("Place", status.getStatusMessage());
            }
        }
    }

    /**
     * Dispatches clicks by comparing the view with each stored widget. Every widget that registers
     * this listener in initializeViews has a branch here.
     */
    @Override
    public void onClick(View v) {
        if (v == etLocation)
            autoCompleteSearchIntent(LOCATION_REQUEST_CODE, etLocation);
        else if (v == etGymBelong)
            autoCompleteSearchIntent(GYM_BELONG_REQUEST_CODE, etGymBelong);
        else if (v == etGymBelong2)
            autoCompleteSearchIntent(GYM_BELONG_REQUEST_CODE_2, etGymBelong2);
        else if (v == etGymBelong3)
            autoCompleteSearchIntent(GYM_BELONG_REQUEST_CODE_3, etGymBelong3);
        else if (v == tvAddGymBelong) {
            // The add button reveals slot 2 first and then slot 3, and hides itself once both are
            // shown, so at most three gyms can be entered.
            if (rlGymBelong2.getVisibility() == View.GONE)
                rlGymBelong2.setVisibility(View.VISIBLE);
            else if (rlGymBelong3.getVisibility() == View.GONE) {
                rlGymBelong3.setVisibility(View.VISIBLE);
                tvAddGymBelong.setVisibility(View.GONE);
            }
        } else if (v == ivCross2) {
            // Removing slot 2 clears its id and names but leaves its address strings. The save
            // path still skips the slot, because it checks only the display name.
            etGymBelong2.setText("");
            place_id_2 = "";
            display_name_2 = "";
            user_gym_name_2 = "";
            rlGymBelong2.setVisibility(View.GONE);
            // The add button returns because a slot is free again.
            tvAddGymBelong.setVisibility(View.VISIBLE);
        } else if (v == ivCross3) {
            etGymBelong3.setText("");
            place_id_3 = "";
            display_name_3 = "";
            user_gym_name_3 = "";
            rlGymBelong3.setVisibility(View.GONE);
            tvAddGymBelong.setVisibility(View.VISIBLE);
        } else if (v == tvMale) {
            // Tapping a label sets the code that is saved: "0" for the male label and "1" for the
            // female label.
            setSelectedTextColor("0");
        } else if (v == tvFemale) {
            setSelectedTextColor("1");
        } else if (v == spBirthday) {
            // The picker opens at today's date; the birthday split below does not change the
            // picker's starting date.
            Calendar cal = Calendar.getInstance();
            DatePickerDialog datePickerDialog;
            datePickerDialog = DatePickerDialog.newInstance(this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            if (mResponse != null) {
                String birthday = mResponse.getAccount().getDob();
                if (birthday != null && birthday.split("-").length == 3) {
                    String[] dayArray = birthday.split("-");
                    String year = dayArray[0];
                    String month = dayArray[1];
                    String day = dayArray[2];
                }
            }

            // The dialog is shown through the activity's framework fragment manager, which the
            // dialog's show method is given here instead of the fragment's own.
            datePickerDialog.show(getActivity().getFragmentManager(), " DOB");
        }
    }

    /**
     * Reads userType and builds the progress dialog before starting the load, because the load
     * shows that dialog and initializeViews reads userType.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment asks for options menu callbacks, but the two below add no items and handle
        // none.
        setHasOptionsMenu(true);
        userType = Utilities.getInstance(getActivity()).getStringPreferences("userType");
        progressBar = Util.loadingDialog(getActivity());
        hitAboutOptionsRequest();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    /**
     * Returning false lets other handlers process the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_about_fragment, container, false);
        initToolBar(view);
        initializeViews(view);
        return view;
    }

    /**
     * Takes the picked date, rejects dates after today, and writes accepted ones to spBirthday
     * through Util.getAmericanDate. The save path splits that text on "-" as month, day and year,
     * so the text must keep that order.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month starts at 0, so it is raised to 1 to 12 before it is formatted or
        // compared.
        monthOfYear++;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Today is formatted and parsed back so that the comparison uses midnight rather than the
        // current time. Picking today is therefore not "after" and is accepted.
        String strDate = sdf.format(new Date());
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date currentDate = sdf2.parse(strDate);
            // For example, year 2090, month 1 and day 5 parse as 2090-01-05, which is after today,
            // so a toast is shown and the birthday text is cleared.
            Date selectedDate = sdf2.parse(year + "-" + monthOfYear + "-" + dayOfMonth);
            if (selectedDate.after(currentDate)) {
                Toast.makeText(getActivity(), "Selected Date is after current date", Toast.LENGTH_SHORT).show();
                spBirthday.setText("");
            } else {
                spBirthday.setText(Util.getAmericanDate(monthOfYear, dayOfMonth, year, "-"));
            }

        } catch (ParseException e) {
            com.torvovo.fittogether.utilities.Log.e("Error", e.toString());
        }
    }

    /**
     * Re-applies the toolbar title and back action each time the fragment resumes, such as after
     * returning from the autocomplete screen. The null check covers a resume with no view built
     * yet.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (toolbarSetting != null)
            Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.settingsTabAbout), getActivity());
    }

}
