/*
 * A trainer setup-wizard step for the trainer's location. It shows the stored location, lets the
 * user pick a new one through Places autocomplete and saves it before the main-gym step opens. The
 * text of tvLocation is the only state: onViewCreated fills it from the current user, and an
 * autocomplete result overwrites it with the place's address. Next trims and checks that text,
 * then sends it. onLocationUpdate then opens SwTrainerMainGymFragment.
 */
package com.torvovo.fittogether.presentation.setupwizard.trainer;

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

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnLocationUpdateListener;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.presentation.managers.SettingsApiManager;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Wizards;
import com.torvovo.fittogether.widgets.CustomTextView;

public class SwTrainerLocationFragment extends Fragment implements View.OnClickListener, OnLocationUpdateListener {

    private CustomTextView tvDots, tvNext, tvLocation;
    /**
     * Set only by validateUserLocation, just before it is sent, so it always holds the trimmed
     * text from the latest Next click.
     */
    private String mUserLocation;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so tvLocation has already been found when it is filled.
        setUserLocation();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sw_trainer_location_fragment, container, false);
        initializeViews(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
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
            case R.id.tvLocation:
                // Request code 101 is the one onActivityResult accepts; the text view is passed to
                // Util, which builds the intent.
                autoCompleteSearchIntent(101, tvLocation);
                break;
            case R.id.tvNext:
                // The update is sent only when the field holds non-blank text.
                if (validateUserLocation()) {
                    new SettingsApiManager(getActivity()).updateTrainerUserLocation(mUserLocation, this);
                }
                break;

        }

    }

    private void setUserLocation() {
        User user = AppController.getUser_2();
        tvLocation.setText(user.getUserLocation());
    }

    private void initializeViews(View v) {
        tvDots = (CustomTextView) v.findViewById(R.id.tvDots);
        tvNext = (CustomTextView) v.findViewById(R.id.tvNext);
        tvLocation = (CustomTextView) v.findViewById(R.id.tvLocation);
        tvNext.setVisibility(View.VISIBLE);
        tvNext.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvNext.setText(getString(R.string.str_save_and_continue));
        Util.setSelectedDotColor(getActivity(), Wizards.LOCATION_SCREEN, tvDots);

    }

    private void autoCompleteSearchIntent(int requestcode, CustomTextView view) {
        try {
            // Failures while building or starting the intent end in a toast, and the field keeps
            // its text.
            Intent intent = Util.getAutoCompleteSearchIntent(getActivity(), requestcode, view);
            startActivityForResult(intent, requestcode);
        } catch (Exception e) {
            Util.showToastMsg(getActivity(), "Unable to open location search. Please try again.");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 101 changes the field; a cancelled search keeps the
        // previous text.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            Place place = Autocomplete.getPlaceFromIntent(data);
            if (place != null) {
                // The field shows the place's address, not its name, and that address is what Next
                // sends.
                tvLocation.setText(place.getAddress());
            }
        }
    }

    private boolean validateUserLocation() {

        // The text is trimmed first, so a field holding only spaces counts as empty and shows the
        // prompt toast.
        mUserLocation = Util.getTrimmedText(tvLocation);
        if (TextUtils.isEmpty(mUserLocation)) {
            Util.showToastMsg(getActivity(), getString(R.string.str_select_current_location));
            return false;
        }
        return true;

    }

    @Override
    public void onLocationUpdate() {
        // Called back after the location update; moves the wizard to the main-gym step.
        Util.launchSatUpWizards(getActivity(), new SwTrainerMainGymFragment());
    }

}
