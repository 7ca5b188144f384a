/*
 * A trainer setup-wizard step that keeps a list of gyms, shown in a RecyclerView. onViewCreated
 * asks SettingsApiManager for the trainer's saved gyms, and onTrainerGymResponse replaces the list
 * with them. The search field opens Places autocomplete with request code 102 to add a gym, and
 * tapping a row opens it with the row index as request code to replace that row. onActivityResult
 * turns the chosen Place into GymData. Continue sends the whole list and onGymUpdate opens the
 * specialities step, while Skip opens that step without saving. The list object is shared with
 * SwGymsAdapter, so every change is followed by notifyDataSetChanged.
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
import com.torvovo.fittogether.interfaces.OnGymUpdateListener;
import com.torvovo.fittogether.interfaces.OnTrainerGymListener;
import com.torvovo.fittogether.model.apiresponse.AboutOptionsResponseNew;
import com.torvovo.fittogether.model.classes.GymData;
import com.torvovo.fittogether.model.profileabout.GymList;
import com.torvovo.fittogether.presentation.managers.SettingsApiManager;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Wizards;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class SwTrainerGymFragment extends Fragment implements View.OnClickListener, SwGymsAdapter.ClickListener, OnTrainerGymListener, OnGymUpdateListener {
    private CustomTextView tvDots, tvContinue, tvSkip, tvSearch;
    private RecyclerView recyclerView;
    private SwGymsAdapter mAdapter;
    /**
     * This same list instance is handed to SwGymsAdapter, which is why mutating it in place and
     * notifying is enough to refresh the rows.
     */
    private List<GymData> list = new ArrayList<>();
    /**
     * Index of the last tapped row, used as the autocomplete request code for replacing it; -1
     * until a row is tapped.
     */
    private int selectedGymIndex = -1;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new SettingsApiManager(getActivity()).getTrainerGyms(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sw_trainer_gym_fragment, container, false);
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
            case R.id.tvContinue:
                // An empty list is never sent; a toast is shown instead.
                if (list.isEmpty()) {
                    Util.showToastMsg(getActivity(), getString(R.string.str_max_gym_message));
                } else {
                    new SettingsApiManager(getActivity()).updateTrainerGyms(list, this);
                }
                break;
            case R.id.tvSearch:
                // Adding through search is allowed only while fewer than 3 gyms are held, so a
                // fourth search shows the limit message.
                if (list.size() < 3) {
                    // Request code 102 marks an add; the search field's current text becomes the
                    // initial query.
                    autoCompleteGymSearchIntent(102, tvSearch.getText().toString());
                } else {
                    Util.showToastMsg(getActivity(), getString(R.string.str_max_gym_message));
                }
                break;
            case R.id.tvSkip:
                // Leaves without sending the list.
                Util.launchSatUpWizards(getActivity(), new SwTrainerSpecialitiesFragment());
                break;

        }

    }

    private void initializeViews(View v) {
        tvDots = (CustomTextView) v.findViewById(R.id.tvDots);
        tvContinue = (CustomTextView) v.findViewById(R.id.tvContinue);
        tvSkip = (CustomTextView) v.findViewById(R.id.tvSkip);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        tvSearch = (CustomTextView) v.findViewById(R.id.tvSearch);

        tvContinue.setVisibility(View.VISIBLE);
        tvContinue.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        Util.setSelectedDotColor(getActivity(), Wizards.TRAINER_GYM_SCREEN, tvDots);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new SwGymsAdapter(list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);


    }

    @Override
    public void onItemClicked(int index, GymData gymData) {
        // The row index becomes the request code, e.g. tapping row 1 starts autocomplete with code
        // 1 and prefills that gym's name.
        selectedGymIndex = index;
        autoCompleteGymSearchIntent(index, gymData.getDisplayName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Place place = Autocomplete.getPlaceFromIntent(data);
            if (place != null) {
                // The add and replace checks are independent; a code of 102 appends, and a code
                // equal to the last tapped row overwrites that row in place.
                if (requestCode == 102) {
                    list.add(getGymDataFromSearchedPlace(place));
                }
                if (requestCode == selectedGymIndex) {
                    list.set(selectedGymIndex, getGymDataFromSearchedPlace(place));
                }
            }
        }
        // Runs for every result, including cancelled ones, so the rows are redrawn either way.
        mAdapter.notifyDataSetChanged();
    }

    private GymData getGymDataFromSearchedPlace(Place place) {
        // Searched gyms get id 0, unlike gyms from the server, which keep their id. The place name
        // fills both name slots and the address fills both address slots.
        return new GymData(0, place.getId(), place.getName(), place.getName(), place.getAddress(), place.getAddress());
    }

    private void autoCompleteGymSearchIntent(int requestcode, String name) {
        // Any exception from initializing Places, building the intent or starting it ends in a
        // toast.
        try {
            // Places is initialized on every search before the intent is built, so each call works
            // even if nothing initialized it earlier.
            Places.initialize(getActivity(), "YOUR_PLACES_API_KEY");
            List<Place.Field> fields = Util.getPlacesFieldsList();
            Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields).setInitialQuery(name).build(getActivity());
            startActivityForResult(intent, requestcode);
        } catch (Exception e) {
            Util.showToastMsg(getActivity(), "Unable to open gym search. Please try again.");
        }
    }

    @Override
    public void onItemRemove(int index, GymData gymData) {
        // Removes by the index the adapter reports, then redraws all rows.
        list.remove(index);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTrainerGymResponse(AboutOptionsResponseNew response) {
        // The server's gyms replace whatever the list held, each mapped with its id, place id,
        // name and address.
        List<GymList> gyms = response.getGymId();
        list.clear();
        for (GymList gym : gyms) {
            GymData data = new GymData(gym.getId(), gym.getPlaceId(), gym.getGymName(), gym.getGymName(), gym.getGymAddress(), gym.getGymAddress());
            list.add(data);
        }
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onGymUpdate() {
        // Called back after the gym update; moves the wizard to the specialities step.
        Util.launchSatUpWizards(getActivity(), new SwTrainerSpecialitiesFragment());
    }
}
