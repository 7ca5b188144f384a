/*
 * Lets a social user choose up to three gyms in the setup wizard, using the Places autocomplete to
 * add or replace entries in a list shown by SwGymsAdapter. When the view is created, the user's
 * saved gyms are fetched and replace the list. Searches from the search field then append new
 * places, and a tap on an item replaces that entry. The list is shared with the adapter, so each
 * change is followed by notifyDataSetChanged. Continue sends the whole list to the server and
 * moves to the activities step once onGymUpdate fires; Skip moves there without saving.
 */
package com.torvovo.fittogether.presentation.setupwizard;

import android.app.Activity;
import android.content.Intent;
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

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.SwGymsAdapter;
import com.torvovo.fittogether.interfaces.OnGymUpdateListener;
import com.torvovo.fittogether.interfaces.OnSocialUserGymListener;
import com.torvovo.fittogether.model.apiresponse.AboutOptionsResponseNew;
import com.torvovo.fittogether.model.classes.GymData;
import com.torvovo.fittogether.model.profileabout.GymList;
import com.torvovo.fittogether.presentation.managers.SettingsApiManager;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Wizards;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class SwSocialGymFragment extends Fragment
        implements View.OnClickListener, SwGymsAdapter.ClickListener, OnSocialUserGymListener, OnGymUpdateListener {
    // Request code for adding a new gym from the search field
    private static final int SEARCH_GYM = 102;
    private CustomTextView tvDots, tvContinue, tvSkip, tvSearch;
    private RecyclerView recyclerView;
    private SwGymsAdapter mAdapter;
    /**
     * Shared with the adapter and changed in place, never replaced, so the adapter always sees the
     * current entries.
     */
    private List<GymData> list = new ArrayList<>();
    /**
     * Position of the gym being edited; it doubles as that search's request code, and -1 matches
     * no result.
     */
    private int selectedGymIndex = -1;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sw_social_gym_fragment, container, false);
        initializeViews(view);
        return view;
    }

    private void initializeViews(View view) {
        tvDots = view.findViewById(R.id.tvDots);
        tvContinue = view.findViewById(R.id.tvContinue);
        tvSkip = view.findViewById(R.id.tvSkip);
        tvSkip.setVisibility(View.VISIBLE);
        recyclerView = view.findViewById(R.id.recycler_view);
        tvSearch = view.findViewById(R.id.tvSearch);
        tvContinue.setVisibility(View.VISIBLE);
        tvContinue.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        Util.setSelectedDotColor(getActivity(), Wizards.GYM_SCREEN, tvDots);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new SwGymsAdapter(list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvContinue:
                // An empty list is not sent; a toast is shown instead.
                if (!list.isEmpty()) {
                    SettingsApiManager apiManager = new SettingsApiManager(getActivity());
                    apiManager.updateSocialUserGyms(list, this);
                } else {
                    Util.showToastMsg(getActivity(), getString(R.string.str_max_gym_message));
                }
                break;
            case R.id.tvSkip:
                SwActivitiesFragment fragment = new SwActivitiesFragment();
                Util.launchSatUpWizards(getActivity(), fragment);
                break;
            case R.id.tvSearch:
                // A new gym can be searched for only while fewer than three are listed; edits
                // started from an item tap are not counted against this.
                if (list.size() < 3)
                    autoCompleteGymSearchIntent(SEARCH_GYM, tvSearch.getText().toString());
                else
                    Util.showToastMsg(getActivity(), getString(R.string.str_max_gym_message));
                break;
        }
    }


    /**
     * Opens the Places autocomplete overlay, prefilled with text. The chosen place returns to
     * onActivityResult with this code. Any exception ends in a toast, and no search opens.
     */
    private void autoCompleteGymSearchIntent(int code, String text) {
        try {
            // Places must be initialised before the autocomplete intent is built.
            Places.initialize(getActivity(), "YOUR_PLACES_API_KEY");
            // The fields the returned place should carry come from Util.
            List<Place.Field> fields = Util.getPlacesFieldsList();
            Intent intent = new Autocomplete.IntentBuilder(
                    AutocompleteActivityMode.OVERLAY, fields)
                    .setInitialQuery(text)
                    .build(getActivity());
            startActivityForResult(intent, code);
        } catch (Exception e) {
            Util.showToastMsg(getActivity(), "Unable to open gym search. Please try again.");
        }
    }

    @Override
    public void onGymUpdate() {
        // Called after the server accepts the gym update.
        SwActivitiesFragment fragment = new SwActivitiesFragment();
        Util.launchSatUpWizards(getActivity(), fragment);
    }

    @Override
    public void onSocialGymResponse(AboutOptionsResponseNew aboutOptionsResponse) {
        // The server's gyms replace the whole list, so the entries shown match the saved set; name
        // and address are each passed twice to GymData.
        List<GymList> gymList = aboutOptionsResponse.getGymId();
        list.clear();
        for (GymList gym : gymList) {
            GymData gymData = new GymData(gym.getId(), gym.getPlaceId(), gym.getGymName(), gym.getGymName(),gym.getGymAddress(),gym.getGymAddress());
            list.add(gymData);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SettingsApiManager apiManager = new SettingsApiManager(getActivity());
        apiManager.getSocialUserGyms(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed search changes nothing, though the adapter is still refreshed
        // below.
        if (resultCode == Activity.RESULT_OK) {
            Place place = Autocomplete.getPlaceFromIntent(data);
            if (place != null) {
                // Example: a search from tvSearch returns code 102 and appends the place; tapping
                // the item at position 1 searches with code 1 and replaces list entry 1.
                if (requestCode == SEARCH_GYM) {
                    list.add(getGymDataFromSearchedPlace(place));
                }
                // An edited gym uses its list position as request code
                if (requestCode == selectedGymIndex) {
                    list.set(selectedGymIndex, getGymDataFromSearchedPlace(place));
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private GymData getGymDataFromSearchedPlace(Place googlePlace) {
        // New places get id 0, while gyms loaded from the server keep their own id; name and
        // address are each used twice, as in onSocialGymResponse.
        return new GymData(0, googlePlace.getId(), googlePlace.getName(), googlePlace.getName(), googlePlace.getAddress(), googlePlace.getAddress());
    }

    @Override
    public void onItemClicked(int pos, GymData gymData) {
        // Stored so that onActivityResult can match the returned request code to this position.
        selectedGymIndex = pos;
        autoCompleteGymSearchIntent(selectedGymIndex, gymData.getDisplayName());
    }

    @Override
    public void onItemRemove(int position, GymData gymData) {
        // Removal shifts later positions down, and the full refresh makes the adapter report the
        // new positions on later taps.
        list.remove(position);
        mAdapter.notifyDataSetChanged();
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
        // Returning false leaves every menu item to other handlers.
        return false;
    }
}
