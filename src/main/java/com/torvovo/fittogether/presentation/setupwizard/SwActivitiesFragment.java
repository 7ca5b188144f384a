/*
 * Setup-wizard step where the user picks activities from a server-provided list. After the view
 * exists, SettingsApiManager fetches the activities and returns them through onActivitiesResponse.
 * That callback refills the single list instance shared with the adapter. Tapping a row toggles
 * that item's selected flag in place. Continue sends the whole list back and moves to the
 * thank-you step once onUpdateActivitiesResponse fires; Skip goes there directly.
 */
package com.torvovo.fittogether.presentation.setupwizard;

import android.content.res.TypedArray;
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

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.SettingActivitiesAdapter;
import com.torvovo.fittogether.interfaces.OnActivitiesListener;
import com.torvovo.fittogether.model.appmodels.SettingActivity;
import com.torvovo.fittogether.presentation.managers.SettingsApiManager;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Wizards;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class SwActivitiesFragment extends Fragment implements View.OnClickListener, SettingActivitiesAdapter.ClickListener, OnActivitiesListener {

    /**
     * The same instance is handed to the adapter, so it is only ever cleared and refilled, never
     * reassigned.
     */
    private List<SettingActivity> list = new ArrayList<>();
    private List<String> idList = new ArrayList<>();

    private SettingActivitiesAdapter mAdapter;
    private RecyclerView recyclerView;
    private CustomTextView tvDots, tvContinue, tvSkip;
    /**
     * Obtained in onCreate and recycled in onDestroy; the two calls must stay paired.
     */
    private TypedArray images;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        images = getResources().obtainTypedArray(R.array.activities_images_array);
    }

    @Override
    public void onDestroy() {
        images.recycle();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sw_activitites_fragment, container, false);
        initializeViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Issued after onCreateView, so mAdapter already exists when the response callback calls
        // notifyDataSetChanged.
        new SettingsApiManager(getActivity()).getActivities(this);
    }

    private void initializeViews(View v) {
        tvDots = v.findViewById(R.id.tvDots);
        tvContinue = v.findViewById(R.id.tvContinue);
        tvSkip = v.findViewById(R.id.tvSkip);
        recyclerView = v.findViewById(R.id.recycler_view);

        tvContinue.setVisibility(View.VISIBLE);
        tvContinue.setOnClickListener(this);
        tvSkip.setVisibility(View.VISIBLE);
        tvSkip.setOnClickListener(this);
        // Highlights the progress dot that matches the user's type.
        setSelectedActivitiesScreen();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new SettingActivitiesAdapter(list, getActivity(), this, true);
        recyclerView.setAdapter(mAdapter);
    }

    // User types: 1 member, 2 trainer, 3 gym manager
    private void setSelectedActivitiesScreen() {
        // With no user, or a type other than 1 to 3, no dot is highlighted.
        if (AppController.getUser_2() != null) {
            switch (AppController.getUser_2().getUserType()) {
                case 1:
                    Util.setSelectedDotColor(getActivity(), Wizards.ACTIVITIES_SCREEN, tvDots);
                    break;
                case 2:
                    Util.setSelectedDotColor(getActivity(), Wizards.TRAINER_ACTIVITIES_SCREEN, tvDots);
                    break;
                case 3:
                    Util.setSelectedDotColor(getActivity(), Wizards.MANAGER_ACTIVITIES_SCREEN, tvDots);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvContinue:
                // Sends every item, selected or not; the selection travels as each item's own
                // flag.
                new SettingsApiManager(getActivity()).updateActivities(list, this);
                break;

            case R.id.tvSkip:
                Util.launchSatUpWizards(getActivity(), new SwThankYouFragment());
                break;
        }
    }

    @Override
    public void onItemClicked(int position, SettingActivity activity) {
        // The item is looked up by position in the shared list and its flag is flipped, so a
        // second tap deselects it.
        SettingActivity clickedActivity = list.get(position);
        clickedActivity.setSelected(!clickedActivity.getSelected());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivitiesResponse(List<SettingActivity> list) {
        // The list is cleared and refilled rather than replaced, because the adapter keeps a
        // reference to this instance.
        this.list.clear();
        this.list.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdateActivitiesResponse() {
        // The wizard advances only after the server confirms the update.
        Util.launchSatUpWizards(getActivity(), new SwThankYouFragment());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
