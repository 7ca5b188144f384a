/*
 * Shows a trainer's settings form, fills it from an asynchronous API request and sends the edited
 * values back when the toolbar Save button is tapped. The load starts in onCreate; onCreateView
 * then inflates and binds the views; the load's callback stores the response and calls
 * setSpecialtyAdapter and setFields, which write into those views and into the fields below. Four
 * yes/no pairs keep their choice in string fields, and up to three gym slots keep Places results
 * in parallel per-slot strings, filled either from the server or from the autocomplete screen.
 * hitUpdateTrainerRequest reads the edit texts, these fields and mPosition to build the update
 * call.
 */
package com.torvovo.fittogether.presentation.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.torvovo.fittogether.model.apiresponse.GetSettingTrainerNewResponse;
import com.torvovo.fittogether.model.appmodels.UserGym;
import com.torvovo.fittogether.model.profileabout.GymList;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.SnappyDBUtil;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomSpinner;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsTrainerFragment extends Fragment implements View.OnClickListener {

    /**
     * Loading dialog created once in onCreate, shown before each request and dismissed in every
     * callback path.
     */
    private  Dialog progressBar;
    private CustomSpinner tvSpecialty;
    private SwipeRefreshLayout swipeView;
    private CustomEditText etCarts;
    private CustomEditText etOtherQualifications;
    private CustomEditText etLocationBootCamp;
    private CustomEditText etAffiliate;
    private CustomEditText etWebsite;
    private CustomEditText etFitnessDisciplines;
    private CustomTextView tvBootCampYes;
    private CustomTextView tvBootCampNo;
    private CustomTextView tvGroupTrainingYes;
    private CustomTextView tvGroupTrainingNo;
    private CustomTextView tvTrainMenWomenYes;
    private CustomTextView tvHomeTrainingYes;
    private CustomTextView tvTrainMenWomenNo;
    private CustomTextView toolbarBtn;
    private CustomTextView tvHomeTrainingNo;
    private Toolbar toolbarSetting;
    /**
     * Last successful load result; setFields does nothing while it is null.
     */
    private GetSettingTrainerNewResponse mResponse = null;
    /**
     * Each of these four holds the chosen yes/no text as passed to its setter, or "" when nothing
     * is chosen, and is sent unchanged with the update.
     */
    private String mBootCamp = "";
    private String mGroupTraining = "";
    private String mTrainMenWomen = "";
    private String mHomeTraining = "";
    /**
     * Zero-based specialty spinner index; the update sends it plus one, so index 2 goes out as
     * specialty 3.
     */
    private int mPosition = 0;
    private CustomTextView etGymBelong;
    private CustomTextView etGymBelong2;
    private CustomTextView etGymBelong3;
    /**
     * Request codes for the three gym slots; onActivityResult uses them to decide which slot
     * receives the picked place.
     */
    private final int GYM_BELONG_REQUEST_CODE = 102;
    private final int GYM_BELONG_REQUEST_CODE_2 = 103;
    private final int GYM_BELONG_REQUEST_CODE_3 = 104;
    private RelativeLayout rlGymBelong2;
    private RelativeLayout rlGymBelong3;
    private CustomTextView tvAddGymBelong;
    private ImageView ivCross2;
    private ImageView ivCross3;
    /**
     * Slot 1 gym data, always sent with the update even when empty.
     */
    private String place_id = "";
    private String display_name = "";
    private String user_gym_name = "";
    private String user_gym_address = "";
    private String user_gym_formatted_address = "";


    /**
     * Slot 2 gym data; it is only sent when display_name_2 is non-empty, so clearing that name
     * drops the slot from the update.
     */
    private String place_id_2 = "";
    private String display_name_2 = "";
    private String user_gym_name_2 = "";
    private String user_gym_address2 = "";
    private String user_gym_formatted_address2 = "";


    /**
     * Slot 3 gym data, sent under the same non-empty display name rule as slot 2.
     */
    private String place_id_3 = "";
    private String display_name_3 = "";
    private String user_gym_name_3 = "";
    private String user_gym_address3 = "";
    private String user_gym_formatted_address3 = "";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The dialog must exist before hitSettingsTrainerRequest calls show on it.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        progressBar = Util.loadingDialog(getActivity());
        // The request is asynchronous, so its result is applied through setFields to views that
        // onCreateView binds after this method returns.
        hitSettingsTrainerRequest();


    }
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_trainer_fragment, container, false);
        // The toolbar is set up before the other views; its Save button starts the update request.
        initToolBar(view);
        initializeViews(view);
        return view;
    }

    /**
     * Builds the autocomplete intent through Util for the given slot and starts it so the result
     * comes back to onActivityResult with the same request code.
     */
    private void autoCompleteSearchIntent(int requestCode, CustomTextView view) {
        Intent intent = Util.getAutoCompleteSearchIntent(getActivity(), requestCode, view);
        startActivityForResult(intent, requestCode);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 101 passes this check but matches none of the slot branches below, so a place
        // returned with it changes nothing.
        if ((requestCode == 101 || requestCode == GYM_BELONG_REQUEST_CODE || requestCode == GYM_BELONG_REQUEST_CODE_2 || requestCode == GYM_BELONG_REQUEST_CODE_3)) {
            if (resultCode == Activity.RESULT_OK) {
                // On success the picked place's name goes into the slot's text view, and its id,
                // name and address fill that slot's fields; name is stored both as gym name and
                // display name, address as both address and formatted address.
                Place place = Autocomplete.getPlaceFromIntent(data);
                if (place != null) {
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

    @Override
    public void onClick(View v) {
        // Gym slot views open the place picker, each pair of yes/no views goes to its group's
        // setter with the localized yes or no string, and the add and cross views show or hide the
        // extra slots.
        if (v == etGymBelong) {
            autoCompleteSearchIntent(GYM_BELONG_REQUEST_CODE, etGymBelong);
        } else if (v == tvBootCampYes) {
            setSelectedTextColor(getString(R.string.yes));
        } else if (v == tvBootCampNo) {
            setSelectedTextColor(getString(R.string.no));
        } else if (v == tvGroupTrainingYes) {
            setSelectedGroupTrainingTextColor(getString(R.string.yes));
        } else if (v == tvGroupTrainingNo) {
            setSelectedGroupTrainingTextColor(getString(R.string.no));
        } else if (v == tvTrainMenWomenYes) {
            setSelectedTrainMenWomenTextColor(getString(R.string.yes));
        } else if (v == tvTrainMenWomenNo) {
            setSelectedTrainMenWomenTextColor(getString(R.string.no));
        } else if (v == tvHomeTrainingYes) {
            setSelectedHomeTrainingTextColor(getString(R.string.yes));
        } else if (v == tvHomeTrainingNo) {
            setSelectedHomeTrainingTextColor(getString(R.string.no));
        } else if (v == etGymBelong2) {
            autoCompleteSearchIntent(GYM_BELONG_REQUEST_CODE_2, etGymBelong2);
        } else if (v == etGymBelong3) {
            autoCompleteSearchIntent(GYM_BELONG_REQUEST_CODE_3, etGymBelong3);
        } else if (v == tvAddGymBelong) {
            // Reveals slots in order: the first tap shows slot 2, the next shows slot 3 and hides
            // the add button because no more slots exist; if only slot 2 was removed, the next tap
            // brings slot 2 back.
            if(rlGymBelong2.getVisibility()==View.GONE){
                rlGymBelong2.setVisibility(View.VISIBLE);
            }else if(rlGymBelong3.getVisibility()==View.GONE){
                rlGymBelong3.setVisibility(View.VISIBLE);
                tvAddGymBelong.setVisibility(View.GONE);
            }
        } else if (v == ivCross2) {
            // Removing a slot clears its text, hides it and clears id and names, which keeps it
            // out of the update; the add button returns so a slot can be added again.
            etGymBelong2.setText("");
            rlGymBelong2.setVisibility(View.GONE);
            place_id_2 = "";
            display_name_2 = "";
            user_gym_name_2 = "";
            tvAddGymBelong.setVisibility(View.VISIBLE);
        } else if (v == ivCross3) {
            etGymBelong3.setText("");
            rlGymBelong3.setVisibility(View.GONE);
            place_id_3 = "";
            display_name_3 = "";
            user_gym_name_3 = "";
            tvAddGymBelong.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the specialty options from the string array resource into the spinner and listens for
     * selection changes.
     */
    private void setSpecialtyAdapter() {

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.specialty_array, R.layout.item_spinner_text);
        adapter.setDropDownViewResource(R.layout.item_spinner);
        tvSpecialty.setAdapter(adapter);
        tvSpecialty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View navView, int pos, long id) {
                // The spinner's child at index 0 is the view showing the current choice; it is
                // recolored white and given the asset font each time a choice is made.
                TextView selectedText = (TextView) parent.getChildAt(0);
                selectedText.setTextColor(getResources().getColor(R.color.textColorWhite));
                // Recording the index here is what the update later sends, so a choice made by
                // setSelection in setFields is stored too.
                mPosition = pos;

                // A missing or unreadable font asset is only logged; the chosen index is already
                // saved above.
                try {
                    selectedText.setTypeface(Typeface.createFromAsset(
                            getActivity().getAssets(), getString(R.string.font)));
                } catch (Exception e) {
                    Log.d("Exception ", e.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    private void hitSettingsTrainerRequest() {
        // Stops a pull-to-refresh spinner when this runs from a swipe; on the first call from
        // onCreate swipeView is still null and this is skipped.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
        // Without a connection only a toast is shown and no request is made.
        if (Util.isConnectingToInternet(getActivity())) {
            // The user id sent to the server is read from shared preferences under the key
            // "fitbit_id".
            String userId = Utilities.getInstance(getActivity())
                    .getStringPreferences("fitbit_id");
            progressBar.show();
            AppController.getApiService().getSettingTrainerResponseNew
                    (userId).enqueue(new Callback<GetSettingTrainerNewResponse>() {
                @Override
                public void onResponse(@NonNull Call<GetSettingTrainerNewResponse> call,
                                       @NonNull Response<GetSettingTrainerNewResponse> response) {
                    // Dismissed first so the dialog closes on every outcome, including the early
                    // return and the catch below.
                    Util.dismissDialog(progressBar);
                    try {
                        // A failed status or empty body shows the same toast as a network failure
                        // and leaves the form as it was.
                        if (!response.isSuccessful() || response.body() == null) {
                            Util.showToastMsg(getActivity(),
                                    "Something went wrong, server not responding");
                            return;
                        }
                        // The response must be stored before setFields, which reads it; the
                        // spinner adapter is set first so setFields can select a specialty index.
                        mResponse = response.body();
                        setSpecialtyAdapter();
                        setFields();
                        // The account from the response is cached in SnappyDB under "userData"
                        // after the form is filled; an exception in any of these steps is logged
                        // and stops the rest.
                        SnappyDBUtil.saveObject("userData", response.body().getAccount());
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GetSettingTrainerNewResponse> call, @NonNull Throwable t) {
                    Util.dismissDialog(progressBar);
                    Log.e("Exception", t.getMessage());
                    Util.showToastMsg(getActivity(),
                            "Something went wrong, server not responding");
                }
            });
        } else
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
    }

    private void hitUpdateTrainerRequest() {
        // Every free-text field is lowercased before sending, so "Yoga" is sent as "yoga".
        String trainerFitnessDiscipline = etFitnessDisciplines.getText().toString().toLowerCase();
        String trainerCerts = etCarts.getText().toString().toLowerCase();
        String trainerAwards = etOtherQualifications.getText().toString().toLowerCase();
        String trainerLocationBootCamp = etLocationBootCamp.getText().toString().toLowerCase();
        String trainerAffiliate = etAffiliate.getText().toString().toLowerCase();
        String trainerWebsite = etWebsite.getText().toString().toLowerCase();
        ArrayList<Integer> trainerSpecialty = new ArrayList<>();
        // A single-element list holding the one-based specialty, matching the "1" to "4" codes
        // that setFields reads back.
        trainerSpecialty.add(mPosition + 1);

        // Five parallel lists in which index i describes the same gym: slot 1 is always index 0
        // and each filled extra slot adds one entry to every list.
        ArrayList<String> user_gym_place_ids = new ArrayList<>();
        ArrayList<String> user_gym_displaynames = new ArrayList<>();
        ArrayList<String> user_gym_names = new ArrayList<>();
        ArrayList<String> user_gym_address_formatted = new ArrayList<>();
        ArrayList<String> user_gym_addresses = new ArrayList<>();

        user_gym_place_ids.add(place_id);
        user_gym_names.add(user_gym_name);
        user_gym_displaynames.add(display_name);
        user_gym_addresses.add(user_gym_address);
        user_gym_address_formatted.add(user_gym_formatted_address);

        // Example: with slot 2 empty and slot 3 filled, the lists have two entries each and slot
        // 3's gym sits at index 1.
        if (!TextUtils.isEmpty(display_name_2)) {
            user_gym_place_ids.add(place_id_2);
            user_gym_names.add(user_gym_name_2);
            user_gym_displaynames.add(display_name_2);
            user_gym_addresses.add(user_gym_address2);
            user_gym_address_formatted.add(user_gym_formatted_address2);
        }

        if (!TextUtils.isEmpty(display_name_3)) {
            user_gym_place_ids.add(place_id_3);
            user_gym_names.add(user_gym_name_3);
            user_gym_displaynames.add(display_name_3);
            user_gym_addresses.add(user_gym_address3);
            user_gym_address_formatted.add(user_gym_formatted_address3);
        }

        // The lists are built before the connection check, but nothing is sent and only a toast
        // appears when offline.
        if (Util.isConnectingToInternet(getActivity())) {
            String userId = Utilities.getInstance(getActivity())
                    .getStringPreferences("fitbit_id");
            progressBar.show();
            AppController.getApiService().updateSettingTrainerResponseNew
                    (userId, trainerFitnessDiscipline, trainerCerts, trainerAwards,
                            mBootCamp, trainerLocationBootCamp, trainerAffiliate, trainerWebsite, mTrainMenWomen, mHomeTraining,
                            mGroupTraining, trainerSpecialty, user_gym_place_ids, user_gym_names, user_gym_displaynames, user_gym_address_formatted
                            , user_gym_addresses)
                    .enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(@NonNull Call<Object> call,
                                               @NonNull Response<Object> response) {
                            Util.dismissDialog(progressBar);
                            try {
                                // Any successful status counts as saved; the response body is not
                                // read.
                                if (response.isSuccessful()) {
                                    Util.showToastMsg(getActivity(), "Trainer settings have been updated successfully");
                                } else {
                                    Util.showToastMsg(getActivity(),
                                            "Something went wrong, server not responding");
                                }
                            } catch (Exception e) {
                                Log.e("Exception", e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                            Util.dismissDialog(progressBar);
                            Log.e("Exception", t.getMessage());
                            Util.showToastMsg(getActivity(),
                                    "Something went wrong, server not responding");
                        }
                    });
        } else
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
    }

    /**
     * Applies mResponse to the form: the four yes/no pairs, the text fields, the specialty
     * selection, and the visibility and values of the three gym slots.
     */
    private void setFields() {
        if (mResponse != null) {
            // The main gym text is cleared first, so it stays empty when the server returns no
            // gyms.
            etGymBelong.setText("");
            UserGym userTrainerFitnessData = mResponse.getOtherData();
            List<GymList> gyms = mResponse.getGymLists();
            if (userTrainerFitnessData != null) {
                // Each setter accepts null or "" as "nothing chosen", so missing server values
                // show the empty state instead of failing.
                setSelectedTextColor(userTrainerFitnessData.getBootcamp());
                setSelectedGroupTrainingTextColor(userTrainerFitnessData.getGroupTraining());
                setSelectedTrainMenWomenTextColor(userTrainerFitnessData.getTrainUserType());
                setSelectedHomeTrainingTextColor(userTrainerFitnessData.getHomeTraining());
                etFitnessDisciplines.setText(userTrainerFitnessData.getFitnessDiscpline());
                etCarts.setText(userTrainerFitnessData.getCerts());
                etOtherQualifications.setText(userTrainerFitnessData.getAwards());
                etLocationBootCamp.setText(userTrainerFitnessData.getLocationBootcamp());
                etAffiliate.setText(userTrainerFitnessData.getAffiliate());
                etWebsite.setText(userTrainerFitnessData.getUrl());
                List<String> specialites = mResponse.getOtherData().getSpecialties();
                // Only the first specialty is used; the codes "1" to "4" become indices 0 to 3,
                // and any other code leaves mPosition and the spinner unchanged.
                if (!specialites.isEmpty()) {
                    String specialityFlag = specialites.get(0);
                    if (specialityFlag.equalsIgnoreCase("1")) {
                        mPosition = 0;
                        tvSpecialty.setSelection(mPosition);
                    } else if (specialityFlag.equalsIgnoreCase("2")) {
                        mPosition = 1;
                        tvSpecialty.setSelection(mPosition);
                    } else if (specialityFlag.equalsIgnoreCase("3")) {
                        mPosition = 2;
                        tvSpecialty.setSelection(mPosition);
                    } else if (specialityFlag.equalsIgnoreCase("4")) {
                        mPosition = 3;
                        tvSpecialty.setSelection(mPosition);
                    }

                } else
                    tvSpecialty.setSelection(0);

            }
            // Hides slots beyond the returned count and clears their names so they drop out of the
            // next update; with three gyms the add button is hidden because all slots are in use,
            // and with no gyms none of these branches runs.
            if (gyms.size() == 1) {
                rlGymBelong3.setVisibility(View.GONE);
                rlGymBelong2.setVisibility(View.GONE);
                etGymBelong2.setText("");
                etGymBelong3.setText("");
                display_name_2 = "";
                display_name_3 = "";
            } else if (gyms.size() == 2) {
                rlGymBelong3.setVisibility(View.GONE);
                rlGymBelong2.setVisibility(View.VISIBLE);
                etGymBelong3.setText("");
                display_name_3 = "";
            } else if (gyms.size() == 3) {
                tvAddGymBelong.setVisibility(View.GONE);
                rlGymBelong3.setVisibility(View.VISIBLE);
            }

            // Copies gym i into slot i + 1; only the first three entries are used, and slots 2 and
            // 3 are made visible as they are filled.
            for (int i = 0; i < gyms.size(); i++) {
                GymList gym = gyms.get(i);
                if (i == 0) {
                    etGymBelong.setText(gym.getGymName());
                    user_gym_name = gym.getGymName();
                    display_name = gym.getGymName();
                    place_id = gym.getPlaceId();
                    user_gym_address = gym.getGymAddress();
                    // Slot 1's formatted address is filled with the gym name, as are slots 2 and 3
                    // below.
                    user_gym_formatted_address = gym.getGymName();

                }

                if (i == 1) {
                    etGymBelong2.setText(gym.getGymName());
                    user_gym_name_2 = gym.getGymName();
                    display_name_2 = gym.getGymName();
                    place_id_2 = gym.getPlaceId();
                    rlGymBelong2.setVisibility(View.VISIBLE);
                    user_gym_address2 = gym.getGymAddress();
                    user_gym_formatted_address2 = gym.getGymName();
                }

                if (i == 2) {

                    etGymBelong3.setText(gym.getGymName());
                    user_gym_name_3 = gym.getGymName();
                    display_name_3 = gym.getGymName();
                    place_id_3 = gym.getPlaceId();
                    rlGymBelong3.setVisibility(View.VISIBLE);
                    user_gym_address3 = gym.getGymAddress();
                    user_gym_formatted_address3 = gym.getGymName();

                }
            }
        }
    }

    /**
     * The toolbar button is shown, titled "Save", and wired to send the update; Util sets the back
     * action and the title.
     */
    private void initToolBar(View view) {
        toolbarSetting = view.findViewById(R.id.toolbarSetting);
        toolbarBtn = view.findViewById(R.id.tvSettingToolbar);
        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Save");
        toolbarBtn.setOnClickListener(v-> hitUpdateTrainerRequest());
        Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.settingsTabTrainer), requireActivity());
    }

    /**
     * Binds the form views; these must exist before any load result reaches setFields or any click
     * is handled.
     */
    private void initializeViews(View view) {
        swipeView = view.findViewById(R.id.swipeView);
        etFitnessDisciplines = view.findViewById(R.id.etFitnessDisciplines);
        etCarts = view.findViewById(R.id.etCarts);
        etOtherQualifications = view.findViewById(R.id.etOtherQlifications);
        etLocationBootCamp = view.findViewById(R.id.etLocationBootCamp);
        etAffiliate = view.findViewById(R.id.etAffiliate);
        etWebsite = view.findViewById(R.id.etWebsite);
        etGymBelong = view.findViewById(R.id.etMainGymYouTrain);
        etGymBelong2 = view.findViewById(R.id.etGymBelong2);
        etGymBelong3 = view.findViewById(R.id.etGymBelong3);
        rlGymBelong2 = view.findViewById(R.id.rlGymBelong2);
        rlGymBelong3 = view.findViewById(R.id.rlGymBelong3);
        tvAddGymBelong = view.findViewById(R.id.tvAddGymBelong);
        ivCross2 = view.findViewById(R.id.ivCross2);
        ivCross3 = view.findViewById(R.id.ivCross3);
        tvBootCampYes = view.findViewById(R.id.tvBootCampYes);
        tvBootCampNo = view.findViewById(R.id.tvBootCampNo);
        tvGroupTrainingYes = view.findViewById(R.id.tvGroupTrainingYes);
        tvGroupTrainingNo = view.findViewById(R.id.tvGroupTrainingNo);
        tvTrainMenWomenYes = view.findViewById(R.id.tvTrainMenWomenYes);
        tvTrainMenWomenNo = view.findViewById(R.id.tvTrainMenWomenNo);
        tvHomeTrainingYes = view.findViewById(R.id.tvHomeTrainingYes);
        tvHomeTrainingNo = view.findViewById(R.id.tvHomeTrainingNo);
        tvSpecialty = view.findViewById(R.id.tvSpecialty);
        // All these views share onClick, which tells them apart by reference.
        tvBootCampYes.setOnClickListener(this);
        tvBootCampNo.setOnClickListener(this);
        tvGroupTrainingYes.setOnClickListener(this);
        tvGroupTrainingNo.setOnClickListener(this);
        tvTrainMenWomenYes.setOnClickListener(this);
        tvTrainMenWomenNo.setOnClickListener(this);
        tvHomeTrainingYes.setOnClickListener(this);
        tvHomeTrainingNo.setOnClickListener(this);
        etGymBelong.setOnClickListener(this);
        etGymBelong2.setOnClickListener(this);
        etGymBelong3.setOnClickListener(this);
        tvAddGymBelong.setOnClickListener(this);
        ivCross2.setOnClickListener(this);
        ivCross3.setOnClickListener(this);

        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        // Pull-to-refresh repeats the load, which rewrites the form and the gym slot fields from
        // the server.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitSettingsTrainerRequest();
            }
        });
    }

    /**
     * Sets the boot camp pair: null or "" colors "no" orange and clears the choice, while yes or
     * no, matched ignoring case against the localized strings, colors the chosen side orange and
     * stores the text as given; any other text changes nothing.
     */
    private void setSelectedTextColor(String text) {
        if (text == null || text.equalsIgnoreCase("")) {
            tvBootCampYes.setTextColor(getResources().getColor(R.color.textColorWhite));
            tvBootCampNo.setTextColor(getResources().getColor(R.color.orange));
            mBootCamp = "";
        } else if (text.equalsIgnoreCase(getString(R.string.yes))) {
            tvBootCampYes.setTextColor(getResources().getColor(R.color.orange));
            tvBootCampNo.setTextColor(getResources().getColor(R.color.textColorWhite));
            mBootCamp = text;
        } else if (text.equalsIgnoreCase(getString(R.string.no))) {
            tvBootCampYes.setTextColor(getResources().getColor(R.color.textColorWhite));
            tvBootCampNo.setTextColor(getResources().getColor(R.color.orange));
            mBootCamp = text;
        }
    }

    /**
     * Same rules as setSelectedTextColor, applied to the group training pair and mGroupTraining.
     */
    private void setSelectedGroupTrainingTextColor(String text) {
        if (text == null || text.equalsIgnoreCase("")) {
            tvGroupTrainingYes.setTextColor(getResources().getColor(R.color.textColorWhite));
            tvGroupTrainingNo.setTextColor(getResources().getColor(R.color.orange));
            mGroupTraining = "";
        } else if (text.equalsIgnoreCase(getString(R.string.yes))) {
            tvGroupTrainingYes.setTextColor(getResources().getColor(R.color.orange));
            tvGroupTrainingNo.setTextColor(getResources().getColor(R.color.textColorWhite));
            mGroupTraining = text;
        } else if (text.equalsIgnoreCase(getString(R.string.no))) {
            tvGroupTrainingYes.setTextColor(getResources().getColor(R.color.textColorWhite));
            tvGroupTrainingNo.setTextColor(getResources().getColor(R.color.orange));
            mGroupTraining = text;
        }
    }
    /**
     * Same rules as setSelectedTextColor, applied to the train men/women pair and mTrainMenWomen.
     */
    private void setSelectedTrainMenWomenTextColor(String text){
        if (text == null || text.equalsIgnoreCase("")) {
            tvTrainMenWomenYes.setTextColor(getResources().getColor(R.color.textColorWhite));
            tvTrainMenWomenNo.setTextColor(getResources().getColor(R.color.orange));
            mTrainMenWomen = "";
        } else if (text.equalsIgnoreCase(getString(R.string.yes))) {
            tvTrainMenWomenYes.setTextColor(getResources().getColor(R.color.orange));
            tvTrainMenWomenNo.setTextColor(getResources().getColor(R.color.textColorWhite));
            mTrainMenWomen = text;
        } else if (text.equalsIgnoreCase(getString(R.string.no))) {
            tvTrainMenWomenYes.setTextColor(getResources().getColor(R.color.textColorWhite));
            tvTrainMenWomenNo.setTextColor(getResources().getColor(R.color.orange));
            mTrainMenWomen = text;
        }
    }
    /**
     * Same rules as setSelectedTextColor, applied to the home training pair and mHomeTraining.
     */
    private void setSelectedHomeTrainingTextColor(String text){
        if (text == null || text.equalsIgnoreCase("")) {
            tvHomeTrainingYes.setTextColor(getResources().getColor(R.color.textColorWhite));
            tvHomeTrainingNo.setTextColor(getResources().getColor(R.color.orange));
            mHomeTraining = "";
        } else if (text.equalsIgnoreCase(getString(R.string.yes))) {
            tvHomeTrainingYes.setTextColor(getResources().getColor(R.color.orange));
            tvHomeTrainingNo.setTextColor(getResources().getColor(R.color.textColorWhite));
            mHomeTraining = text;
        } else if (text.equalsIgnoreCase(getString(R.string.no))) {
            tvHomeTrainingYes.setTextColor(getResources().getColor(R.color.textColorWhite));
            tvHomeTrainingNo.setTextColor(getResources().getColor(R.color.orange));
            mHomeTraining = text;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is only bound once the view exists, so this check skips a resume without a
        // view; the back action and title are applied again on every resume.
        if (toolbarSetting != null) {
            Util.initToolBarBackAction(toolbarSetting,
                    getResources().getString(R.string.settingsTabTrainer), getActivity());
        }
    }

}
