/*
 * Lets a gym manager pick the gym's amenities from a fixed list during setup, then save them or
 * skip to the gym timings step. onCreate loads the amenity names from a string array.
 * onViewCreated asks SettingsApiManager for the manager's gym, and the reply in
 * onManagerMainGymResponse rebuilds list with one item per name and marks the items whose ids the
 * gym already has. Taps toggle items in place, and Continue sends the whole list to be saved.
 * onManagerMainGymUpdate, the listener callback for that update, moves on to the timings step, as
 * Skip does without saving.
 */
package com.torvovo.fittogether.presentation.setupwizard.gymmanager;

import android.content.res.Resources;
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
import com.torvovo.fittogether.interfaces.OnManagerMainGymListener;
import com.torvovo.fittogether.model.apiresponse.GetSettingAboutGymManagerResponse;
import com.torvovo.fittogether.model.appmodels.AccountGymM;
import com.torvovo.fittogether.model.classes.SpecialitiesAmenities;
import com.torvovo.fittogether.presentation.managers.SettingsApiManager;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Wizards;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class SwGymAmenitiesFragment extends Fragment implements View.OnClickListener, OnManagerMainGymListener, SpecialitiesAmenitiesAdapter.ClickListener {

    private CustomTextView tvSkip;
    private CustomTextView tvContinue;
    private CustomTextView tvDots;
    private RecyclerView recyclerView;
    /**
     * Loaded in onCreate, which runs before onViewCreated starts the fetch, so it is set by the
     * time the reply is handled.
     */
    private String[] amenities;
    private SpecialitiesAmenitiesAdapter mAdapter;
    /**
     * Passed to the adapter at construction and afterwards only cleared and refilled, never
     * reassigned.
     */
    private List<SpecialitiesAmenities> list = new ArrayList<>();
    private List<String> selectedAmenitiesIds = new ArrayList<>();
    /**
     * Ids are built as INDEX plus the array position, so they start at 1.
     */
    private int INDEX = 1;

    // method used to initialize the views
    private void initializeViews(View view) {

        tvDots = view.findViewById(R.id.tvDots);
        tvContinue = view.findViewById(R.id.tvContinue);
        tvSkip = view.findViewById(R.id.tvSkip);
        recyclerView =  view.findViewById(R.id.recycler_view);
        tvSkip.setVisibility(View.VISIBLE);
        tvContinue.setVisibility(View.VISIBLE);
        tvContinue.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
        Util.setSelectedDotColor(getActivity(), Wizards.MANAGER_AMENITIES_SCREEN, tvDots);

        // for setting adapter to recycler view
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new SpecialitiesAmenitiesAdapter(list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClicked(int position, SpecialitiesAmenities specialitiesAmenities) {
        // Flips the selection flag of the item at that position, then redraws the whole list.
        boolean isSelected = list.get(position).isSelected();
        list.get(position).setSelected(!isSelected);
        mAdapter.notifyDataSetChanged();
    }

    // setting selected amenities in recycler view one by one
    private void setSelectedList() {
        // For each id from the gym, every item is compared case-insensitively. Items are only ever
        // set to selected here, never cleared, so this relies on list having just been rebuilt
        // with new items.
        for (int i = 0; i < selectedAmenitiesIds.size(); i++) {
            String id = selectedAmenitiesIds.get(i);

            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getId().equalsIgnoreCase(id)) {
                    list.get(j).setSelected(true);
                }
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onManagerMainGymResponse(GetSettingAboutGymManagerResponse getSettingAboutGymResponse) {
        getSettingAboutGymResponse.getAmenity();
        AccountGymM gymModel = getSettingAboutGymResponse.getAccountGym();
        selectedAmenitiesIds.clear();
        list.clear();
        // Without an account gym nothing is preselected. Its amenity list must be non-null; addAll
        // throws on null.
        if (gymModel != null) {
            selectedAmenitiesIds.addAll(gymModel.getAmenities());
        }
        // Example: with three names, the items get ids "1", "2" and "3"; if the gym returned
        // ["2"], setSelectedList marks only the second item.
        for (int i = 0; i < amenities.length; i++) {
            SpecialitiesAmenities gymAms = new SpecialitiesAmenities();
            gymAms.setId(Integer.toString(INDEX + i));
            gymAms.setTitle(amenities[i]);
            list.add(gymAms);
        }

        mAdapter.notifyDataSetChanged();
        setSelectedList();
    }

    @Override
    public void onManagerMainGymUpdate() {
        Util.launchSatUpWizards(getActivity(), new SwManagerGymTimingsFragment());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            /* inflate the xml layout to current scope */
        View view = inflater.inflate(R.layout.sw_amentities_fragment, container, false);

            /* calling initialize view to init all components */
        initializeViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch starts only after the adapter exists, since the reply writes into list and
        // notifies mAdapter.
        new SettingsApiManager(getActivity()).getManagerMainGyms(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Resources res = getResources();
        amenities = res.getStringArray(R.array.amenities_array);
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
        switch (v.getId()) {
            case R.id.tvContinue:
                // The full list is sent, selected and unselected items alike; moving on happens in
                // onManagerMainGymUpdate, not here.
                new SettingsApiManager(getActivity()).updateManagerAmenities(list, this);
                break;
            case R.id.tvSkip:
                // Skip moves on without sending the list.
                Util.launchSatUpWizards(getActivity(), new SwManagerGymTimingsFragment());
                break;
        }
    }
}
