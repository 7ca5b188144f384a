/*
 * Runs the trainer setup-wizard step where the trainer ticks specialities from the
 * `specialty_array` string resource. It reuses the main-gym fetch: the response's other-data block
 * supplies the saved speciality ids. After the list is rebuilt from the resource array, those ids
 * are matched to pre-select items. Taps toggle each item's selected flag in place. Continue sends
 * the whole list to the manager, whose update callback opens `SwThankYouFragment`; Skip opens it
 * without saving.
 */
package com.torvovo.fittogether.presentation.setupwizard.trainer;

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

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.SpecialitiesAmenitiesAdapter;
import com.torvovo.fittogether.interfaces.OnTrainerMainGymListener;
import com.torvovo.fittogether.model.apiresponse.GetSettingTrainerNewResponse;
import com.torvovo.fittogether.model.appmodels.UserGym;
import com.torvovo.fittogether.model.classes.SpecialitiesAmenities;
import com.torvovo.fittogether.presentation.managers.SettingsApiManager;
import com.torvovo.fittogether.presentation.setupwizard.SwThankYouFragment;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Wizards;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class SwTrainerSpecialitiesFragment extends Fragment implements View.OnClickListener, OnTrainerMainGymListener,
        SpecialitiesAmenitiesAdapter.ClickListener {

    private SpecialitiesAmenitiesAdapter mAdapter;
    private RecyclerView recyclerView;
    private List<SpecialitiesAmenities> list = new ArrayList<>();
    /**
     * Holds speciality ids from the server as strings. They are compared case-insensitively with
     * the ids built from array positions.
     */
    private List<String> selectedSpecialitiesIds = new ArrayList<>();
    private CustomTextView tvDots, tvContinue, tvSkip;
    /**
     * This offset makes the first array entry's id "1" rather than "0".
     */
    private int INDEX = 1;
    private String[] specialities;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Loaded in `onCreate`, which runs before `onViewCreated` starts the fetch, so the array
        // is ready when the response builds the list.
        specialities = getResources().getStringArray(R.array.specialty_array);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SettingsApiManager manager = new SettingsApiManager(getActivity());
        // Uses the same fetch and callback as the gym step, but only `getOtherData()` from the
        // response is read here.
        manager.getTrainerMainGyms(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sw_speciality_fragment, container, false);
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

    private void initializeViews(View view) {
        tvDots = view.findViewById(R.id.tvDots);
        tvContinue = view.findViewById(R.id.tvContinue);
        tvSkip = view.findViewById(R.id.tvSkip);
        tvSkip.setVisibility(View.VISIBLE);
        recyclerView = view.findViewById(R.id.recycler_view);

        tvContinue.setVisibility(View.VISIBLE);
        tvContinue.setOnClickListener(this);
        tvSkip.setOnClickListener(this);

        Util.setSelectedDotColor(getActivity(), Wizards.TRAINER_SPECIALITIES_SCREEN, tvDots);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new SpecialitiesAmenitiesAdapter(list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClicked(int index, SpecialitiesAmenities item) {
        // Toggles the flag on the stored item itself, so the choice travels in `list` when
        // Continue is pressed.
        list.get(index).setSelected(!list.get(index).isSelected());
        mAdapter.notifyDataSetChanged();
    }

    private void setSelectedList() {
        // For each saved id, any item with a matching id is set to selected. This loop only ever
        // sets flags to true, so it depends on the freshly built unselected items. Saved ids with
        // no matching item are ignored.
        for (int i = 0; i < selectedSpecialitiesIds.size(); i++) {
            String id = selectedSpecialitiesIds.get(i);
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getId().equalsIgnoreCase(id)) {
                    list.get(j).setSelected(true);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvContinue:
                SettingsApiManager manager = new SettingsApiManager(getActivity());
                // The full list goes to the manager, unticked items included, with each item
                // carrying its selected flag.
                manager.updateTrainerSpecialities(list, this);
                break;

            case R.id.tvSkip:
                Util.launchSatUpWizards(getActivity(), new SwThankYouFragment());
                break;
        }
    }

    @Override
    public void onTrainerMainGymResponse(GetSettingTrainerNewResponse response) {
        UserGym userGym = response.getOtherData();
        // Both lists are cleared first, so a repeated response rebuilds them instead of appending
        // duplicates.
        selectedSpecialitiesIds.clear();
        list.clear();
        selectedSpecialitiesIds.addAll(userGym.getSpecialties());
        for (int i = 0; i < specialities.length; i++) {
            SpecialitiesAmenities item = new SpecialitiesAmenities();
            // Ids come from array position plus `INDEX`. For example, the third entry (i = 2) gets
            // id "3", so reordering the resource array changes which saved ids match which titles.
            item.setId(Integer.toString(INDEX + i));
            item.setTitle(specialities[i]);
            list.add(item);
        }
        mAdapter.notifyDataSetChanged();
        // This must run after the list is rebuilt; called earlier, there would be no items to
        // mark.
        setSelectedList();
    }

    @Override
    public void onTrainerMainGymUpdate() {
        Util.launchSatUpWizards(getActivity(), new SwThankYouFragment());
    }
}
