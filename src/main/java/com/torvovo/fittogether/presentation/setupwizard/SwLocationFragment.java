/*
 * Runs the location step of the setup wizard. It shows the stored user location, and tapping the
 * location opens a place autocomplete search built by Util. The chosen place's address is written
 * back into the same text view. On Save and Continue, the trimmed text is checked and sent through
 * updateSocialUserLocation. The onLocationUpdate callback then opens SwSocialGymFragment. The
 * mUserLocation field carries the checked text from validateUserLocation to the update call in
 * onClick.
 */
package com.torvovo.fittogether.presentation.setupwizard;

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

public class SwLocationFragment extends Fragment implements View.OnClickListener, OnLocationUpdateListener {

    /**
     * Ties the autocomplete result back to this screen in onActivityResult; the same code is used
     * to launch the search.
     */
    private static final int REQUEST_AUTO_LOCATION = 101;

    private CustomTextView tvNext;
    private CustomTextView tvDots;
    private CustomTextView tvLocation;

    /**
     * Written by validateUserLocation and read right after it in onClick, so it always holds the
     * text that passed the check.
     */
    private String mUserLocation;

    /**
     * Any failure building or starting the intent ends in a toast.
     */
    private void autoCompleteSearchIntent(int mRequestCode, CustomTextView view) {
        // Any exception from building or launching the search intent is caught, so a failed search
        // never closes the screen.
        try {
            Intent intent = Util.getAutoCompleteSearchIntent(getActivity(), mRequestCode, view);
            startActivityForResult(intent, mRequestCode);
        } catch (Exception e) {
            Util.showToastMsg(getActivity(), "Unable to open location search. Please try again.");
        }
    }

    private void initializeViews(View view) {
        tvDots = (CustomTextView) view.findViewById(R.id.tvDots);
        tvNext = (CustomTextView) view.findViewById(R.id.tvNext);
        tvLocation = (CustomTextView) view.findViewById(R.id.tvLocation);

        tvNext.setVisibility(View.VISIBLE);
        tvNext.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvNext.setText(getString(R.string.str_save_and_continue));

        Util.setSelectedDotColor(getActivity(), Wizards.LOCATION_SCREEN, tvDots);
    }

    /**
     * Prefills from the user held by AppController; it runs from onViewCreated, after tvLocation
     * has been found.
     */
    private void setUserLocation() {
        User mProfile = AppController.getUser_2();
        tvLocation.setText(mProfile.getUserLocation());
    }

    /**
     * Trims first, so a value of only spaces becomes empty, shows a toast and returns false.
     */
    private boolean validateUserLocation() {
        mUserLocation = Util.getTrimmedText(tvLocation);
        if (TextUtils.isEmpty(mUserLocation)) {
            Util.showToastMsg(getActivity(), getString(R.string.str_select_current_location));
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code changes the text; a cancelled search or a
        // null place leaves the previous location in place.
        if (requestCode == REQUEST_AUTO_LOCATION) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                if (place != null) {
                    tvLocation.setText(place.getAddress());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvNext:
                // Nothing is sent when the check fails; when it passes, the step moves on only
                // after onLocationUpdate is called back.
                if (validateUserLocation()) {
                    new SettingsApiManager(getActivity()).updateSocialUserLocation(mUserLocation, this);
                }
                break;
            case R.id.tvLocation:
                autoCompleteSearchIntent(REQUEST_AUTO_LOCATION, tvLocation);
                break;
        }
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
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.sw_location_fragment, container, false);
        initializeViews(mView);
        return mView;
    }

    @Override
    public void onLocationUpdate() {
        // Callback from updateSocialUserLocation; it opens the gym step.
        Util.launchSatUpWizards(getActivity(), new SwSocialGymFragment());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false so menu item handling falls through; this fragment adds no items in
        // onCreateOptionsMenu.
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUserLocation();
    }
}
