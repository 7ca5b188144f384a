/*
 * Runs the trainer setup-wizard step where the trainer builds a list of main gyms. Once the view
 * exists it asks `SettingsApiManager` for the saved gyms, and `onTrainerMainGymResponse` rebuilds
 * the shared `list`. The search button opens a Places autocomplete overlay to add a gym, and
 * tapping a row reopens it to replace that row. `onActivityResult` turns the picked `Place` into a
 * `GymData`. Continue sends the list to the manager, whose `onTrainerMainGymUpdate` callback moves
 * on to `SwTrainerGymFragment`; Skip moves on without saving.
 */
package com.torvovo.fittogether.presentation.setupwizard.trainer;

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
import com.torvovo.fittogether.interfaces.OnTrainerMainGymListener;
import com.torvovo.fittogether.model.apiresponse.GetSettingTrainerNewResponse;
import com.torvovo.fittogether.model.classes.GymData;
import com.torvovo.fittogether.model.profileabout.GymList;
import com.torvovo.fittogether.presentation.managers.SettingsApiManager;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Wizards;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class SwTrainerMainGymFragment extends Fragment implements
        View.OnClickListener, SwGymsAdapter.ClickListener, OnTrainerMainGymListener {

    private SwGymsAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * The adapter is built on this same list instance, so every change here needs a
     * `notifyDataSetChanged` call before it shows on screen.
     */
    private List<GymData> list = new ArrayList<>();
    private CustomTextView tvDots, tvContinue, tvSearch, tvSkip;
    /**
     * Holds the row last tapped, or -1 before any tap. The same value is also passed as the
     * autocomplete request code, so a result can be matched back to its row.
     */
    private int selectedGymIndex = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu stays empty, and `onOptionsItemSelected` returns false for every item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch starts here rather than in `onCreate` because `onCreateView` has already
        // created `mAdapter`, which the response callback notifies.
        SettingsApiManager manager = new SettingsApiManager(getActivity());
        manager.getTrainerMainGyms(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sw_trainer_main_gym_fragment, container, false);
        initializeViews(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {

            default:
                return false;
        }
    }

    /**
     * The request code tells `onActivityResult` what to do with the pick: 102 appends a gym, and a
     * row index replaces that row. Any exception while initialising Places or launching the intent
     * shows a toast instead of opening search.
     */
    private void autoCompleteGymSearchIntent(int requestCode, String query) {
        try {
            Places.initialize(getActivity(), "YOUR_PLACES_API_KEY");
            // Set the fields to specify which types of place data to
            // return after the user has made a selection.

            // Start the autocomplete intent.
            Intent intent = new Autocomplete.IntentBuilder(
                    AutocompleteActivityMode.OVERLAY, Util.getPlacesFieldsList())
                    .setInitialQuery(query)
                    .build(getActivity());
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Util.showToastMsg(getActivity(), "Unable to open gym search. Please try again.");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed search skips the list change, but the adapter is still refreshed
        // below.
        if (resultCode == Activity.RESULT_OK) {
            Place place = Autocomplete.getPlaceFromIntent(data);
            if (place != null) {

                // 102 is the code the search button uses, so the chosen place is added to the end
                // of the list.
                if (requestCode == 102) {
                    list.add(getGymDataFromSearchedPlace(place));
                }

                // Row taps use the row index as the request code. For example, tapping the third
                // row sends 2, and the picked place overwrites `list[2]`.
                if (requestCode == selectedGymIndex) {
                    list.set(selectedGymIndex, getGymDataFromSearchedPlace(place));
                }
            }

        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The place name fills both name arguments and the address fills both address arguments. The
     * first argument is 0, whereas gyms loaded from the server carry their `getId()` there.
     */
    private GymData getGymDataFromSearchedPlace(Place place) {
        return new GymData(0, place.getId(), place.getName(), place.getName(),
                place.getAddress(), place.getAddress());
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

        // Highlights this step's dot in the wizard progress indicator.
        Util.setSelectedDotColor(getActivity(), Wizards.TRAINER_MAIN_GYM_SCREEN, tvDots);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new SwGymsAdapter(list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClicked(int index, GymData gymData) {
        // The index is stored before launching so that `onActivityResult` can match the result to
        // this row. The search opens pre-filled with the gym's display name.
        selectedGymIndex = index;
        autoCompleteGymSearchIntent(index, gymData.getDisplayName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvContinue:
                // An empty list blocks Continue and shows the same max-gym message string used by
                // the search limit.
                if (list.isEmpty()) {
                    Util.showToastMsg(getActivity(), getString(R.string.str_max_gym_message));
                    return;
                }
                SettingsApiManager manager = new SettingsApiManager(getActivity());
                // Control returns through `onTrainerMainGymUpdate`, which advances the wizard.
                manager.updateTrainerMainGyms(list, this);
                break;

            case R.id.tvSkip:
                Util.launchSatUpWizards(getActivity(), new SwTrainerGymFragment());
                break;

            case R.id.tvSearch:
                // Search only opens while fewer than three gyms are listed. With three, the toast
                // shows instead.
                if (list.size() < 3)
                    autoCompleteGymSearchIntent(102, tvSearch.getText().toString());
                else
                    Util.showToastMsg(getActivity(), getString(R.string.str_max_gym_message));
                break;
        }
    }

    @Override
    public void onItemRemove(int index, GymData mainGym) {
        // Removes by adapter position and then refreshes the whole list.
        list.remove(index);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTrainerMainGymResponse(GetSettingTrainerNewResponse response) {
        List<GymList> listGyms = response.getGymLists();
        // The list is cleared before refilling, so a repeated response replaces the gyms instead
        // of appending duplicates.
        list.clear();
        for (GymList gym : listGyms) {
            GymData data = new GymData(gym.getId(), gym.getPlaceId(), gym.getGymName(),
                    gym.getGymName(), gym.getGymAddress(), gym.getGymAddress());
            list.add(data);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTrainerMainGymUpdate() {
        Util.launchSatUpWizards(getActivity(), new SwTrainerGymFragment());
    }
}
