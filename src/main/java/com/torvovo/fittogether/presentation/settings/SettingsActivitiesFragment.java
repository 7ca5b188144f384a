/*
 * Lists activity types from the server, marks the ones the user has already chosen, and saves the
 * chosen set back. A fetch starts in onCreate and on pull-to-refresh. It gives each activity the
 * drawable at the same position in a resource array. It marks an activity selected when its id
 * appears in the server's id list. Tapping a row toggles its flag. Save sends the ids of all
 * selected rows. The typed array is obtained in onCreate and recycled in onDestroy, so it is only
 * valid between those calls.
 */
package com.torvovo.fittogether.presentation.settings;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.SettingActivitiesAdapter;
import com.torvovo.fittogether.model.apiresponse.GetSettingActivitiesResponse;
import com.torvovo.fittogether.model.appmodels.SettingActivity;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsActivitiesFragment extends Fragment implements View.OnClickListener, SettingActivitiesAdapter.ClickListener {
    private Dialog progressBar;
    private Toolbar toolbarSetting;
    private CustomTextView toolbarBtn;
    private SwipeRefreshLayout swipeView;
    private SettingActivitiesAdapter mAdapter;
    private final List<SettingActivity> list = new ArrayList<>();
    /**
     * Holds the ids last returned by the fetch. The save builds its own separate list from the
     * current selections.
     */
    private List<String> idList = new ArrayList<>();
    private TypedArray images;

    //Init
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        progressBar = Util.loadingDialog(getActivity());
        // Must be loaded before the fetch below, because the response handler reads images by
        // position.
        images = getResources().obtainTypedArray(R.array.activities_images_array);
        hitActivitiesRequest();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_activities_fragment, container, false);
        initToolBar(view);
        initialize(view);
        return view;
    }

    //ToolBar Setup
    private void initToolBar(View view) {
        toolbarSetting = view.findViewById(R.id.toolbarSetting);
        toolbarBtn = view.findViewById(R.id.tvSettingToolbar);
        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Save");
        toolbarBtn.setOnClickListener(view1 -> hitUpdateActivitiesRequest());
        Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.settingsTabActivities), requireActivity());
    }

    //UI setup
    private void initialize(final View view) {
        swipeView = view.findViewById(R.id.swipeView);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new SettingActivitiesAdapter(list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);
        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitActivitiesRequest();
            }
        });
    }

    //Get Activities Request
    private void hitActivitiesRequest() {
        // The null check covers the first call from onCreate, which runs before onCreateView has
        // created swipeView.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        Utilities utilities = Utilities.getInstance(getActivity());
        String fitbitId = utilities.getStringPreferences("fitbit_id");
        progressBar.show();
        AppController.getApiService().getSettingActivitiesResponse(fitbitId).enqueue(new Callback<GetSettingActivitiesResponse>() {
            @Override
            public void onFailure(@NonNull Call<GetSettingActivitiesResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }

            @Override
            public void onResponse(@NonNull Call<GetSettingActivitiesResponse> call, @NonNull Response<GetSettingActivitiesResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    // A null body throws here and ends in the catch below, leaving the list
                    // unchanged.
                    List<SettingActivity> activities = response.body().getActivities();
                    idList = response.body().getActivityId();

                    // With no id list from the server, every activity is explicitly unselected.
                    if (idList == null) {
                        for (int i = 0; i < activities.size(); i++) {
                            SettingActivity settingActivity = activities.get(i);
                            // The i-th activity gets the i-th drawable in the array, so the image
                            // order depends on the server's activity order. -1 is the value used
                            // when that entry has no resource id.
                            settingActivity.setImage(images.getResourceId(i, -1));
                            settingActivity.setSelected(false);
                        }
                    } else {
                        for (int i = 0; i < activities.size(); i++) {
                            SettingActivity settingActivity = activities.get(i);
                            settingActivity.setImage(images.getResourceId(i, -1));
                            //if list is not empty then

                            if (!idList.isEmpty()) {
                                for (int j = 0; j < idList.size(); j++) {
                                    // Ids are compared as strings without case, with the numeric
                                    // id turned into text. For example, id 7 matches "7". Matches
                                    // only ever set true, and the loop keeps going after a match.
                                    if (idList.get(j).equalsIgnoreCase("" + settingActivity.getId()))
                                        settingActivity.setSelected(true);
                                }
                            }
                        }
                    }

                    // Clearing and adding in place keeps the final list that was handed to the
                    // adapter.
                    list.clear();
                    list.addAll(activities);
                    mAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }

            }
        });
    }

    //Update Activities Request
    private void hitUpdateActivitiesRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        Utilities utilities = Utilities.getInstance(getActivity());
        String fitbitId = utilities.getStringPreferences("fitbit_id");
        // This local shadows the field. For example, if only the activities with ids 3 and 9 are
        // selected, it holds ["3", "9"]. With nothing selected, including before any load, an
        // empty list is sent.
        ArrayList<String> idList = new ArrayList<>();
        for (SettingActivity activity : list) {
            if (activity.getSelected())
                idList.add("" + activity.getId());
        }
        progressBar.show();
        // The whole selected set is sent, replacing the choices rather than adding to them.
        AppController.getApiService().updateSettingActivitiesResponse(fitbitId, idList).enqueue(new Callback<Object>() {
            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }

            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                // The dialog is closed before choosing the toast, so it goes away on every reply.
                Util.dismissDialog(progressBar);
                try {
                    // The success message appears only for a successful HTTP response.
                    if (response.isSuccessful())
                        Util.showToastMsg(getActivity(), "Activities settings have been updated successfully");
                    else
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar exists only after onCreateView. Each resume sets its back action and title
        // again.
        if(toolbarSetting!=null)
        Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.settingsTabActivities), getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This releases the array obtained in onCreate. images must not be read after this point.
        images.recycle();
    }

    @Override
    public void onItemClicked(int position, SettingActivity item) {
        // Tapping a row flips its flag, so a second tap undoes the first. Notifying the whole
        // adapter redraws every row.
        list.get(position).setSelected(!list.get(position).getSelected());
        mAdapter.notifyDataSetChanged();
    }
}
