/*
 * Lets a gym manager pick a main gym through Places autocomplete and then saves it. When the view
 * is created the fragment fetches the current settings, and if an account gym exists it builds
 * GymData from it and shows the gym's name. Tapping the search field opens the overlay
 * autocomplete, seeded with the current text. A successful result replaces gymData with the chosen
 * place's values and shows the place's name. Save and continue sends gymData, and the update
 * callback moves on to the amenities step.
 */
package com.torvovo.fittogether.presentation.setupwizard.gymmanager;

import android.app.Activity;
import android.content.Intent;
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

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnManagerMainGymListener;
import com.torvovo.fittogether.model.apiresponse.GetSettingAboutGymManagerResponse;
import com.torvovo.fittogether.model.appmodels.AccountGymM;
import com.torvovo.fittogether.model.classes.GymData;
import com.torvovo.fittogether.presentation.managers.SettingsApiManager;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Wizards;
import com.torvovo.fittogether.widgets.CustomTextView;

public class SwManagerMainGymFragment extends Fragment
    implements View.OnClickListener, OnManagerMainGymListener {
  private CustomTextView tvDots, tvNext, tvSearch;
  /**
   * Comes either from the server account, which keeps its id, or from a picked place, which uses
   * id 0. It is sent unchanged on save.
   */
  private GymData gymData;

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

    new SettingsApiManager(getActivity()).getManagerMainGyms(this);
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.sw_manager_main_gym_fragment, container, false);

    initializeViews(view);

    return view;
  }

  private void initializeViews(View view) {
    tvDots = view.findViewById(R.id.tvDots);
    tvNext = view.findViewById(R.id.tvNext);
    tvSearch = view.findViewById(R.id.tvSearch);

    tvNext.setVisibility(View.VISIBLE);
    tvNext.setText(R.string.str_save_and_continue);

    tvNext.setOnClickListener(this);
    tvSearch.setOnClickListener(this);

    Util.setSelectedDotColor(getActivity(), Wizards.MANAGER_MAIN_GYM_SCREEN, tvDots);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tvNext:
        // Checks the displayed text, not gymData. Only the server response and the search result
        // set that text, so neither path can leave gymData unset while the text is filled.
        if (TextUtils.isEmpty(tvSearch.getText())) {
          Util.showToastMsg(getActivity(), getString(R.string.str_manager_gym_name));
        } else {
          new SettingsApiManager(getActivity()).updateManagerMainGyms(gymData, this);
        }
        break;
      case R.id.tvSearch:
        // Request code 102 has to match the case in onActivityResult, otherwise the picked place
        // is ignored.
        autoCompleteGymSearchIntent(102, tvSearch.getText().toString());
        break;
    }
  }

  @Override public void onManagerMainGymResponse(GetSettingAboutGymManagerResponse response) {
    AccountGymM account = response.getAccountGym();

    if (account != null) {
      // Name and address are each passed twice, so both pairs of GymData fields start out with the
      // same values.
      gymData =
          new GymData(account.getId(), account.getPlaceId(), account.getName(), account.getName(),
              account.getAddress(), account.getAddress());

      tvSearch.setText(account.getName());
    }
  }

  @Override public void onManagerMainGymUpdate() {
    Util.launchSatUpWizards(getActivity(), new SwGymAmenitiesFragment());
  }

  private void autoCompleteGymSearchIntent(int code, String gymName) {
    // Any exception from Places initialisation or from building the intent is caught and shown as
    // a toast, so tapping search does not crash the screen.
    try {
      Places.initialize(getActivity(), "YOUR_PLACES_API_KEY");

      Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY,
          Util.getPlacesFieldsList()).setInitialQuery(gymName).build(getActivity());

      startActivityForResult(intent, code);
    } catch (Exception e) {
      Util.showToastMsg(getActivity(), "Unable to open gym search. Please try again.");
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A cancelled or failed search leaves both gymData and the displayed text unchanged.
    if (resultCode == Activity.RESULT_OK) {
      Place place = Autocomplete.getPlaceFromIntent(data);

      switch (requestCode) {
        case 102:
          gymData = getGymDataFromSearchedPlace(place);
          tvSearch.setText(gymData.getDisplayName());
          break;
      }
    }
  }

  private GymData getGymDataFromSearchedPlace(Place place) {
    // Passes 0 for the first field, where the server path passes the account id.
    return new GymData(0, place.getId(), place.getName(), place.getName(), place.getAddress(),
        place.getAddress());
  }
}
