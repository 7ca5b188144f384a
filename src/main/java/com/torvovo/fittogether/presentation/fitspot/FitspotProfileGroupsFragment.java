/*
 * Shows the groups of a fitspot, fetched in a single unpaged request, and lets the user join or
 * leave a group by tapping it. onCreate starts the fetch before the view exists, so its response
 * may find mAdapter and tvContents still null. groupsLoaded lets initialize show the empty message
 * later in that case. A tap on a group the user does not own sends "add" or "remove" depending on
 * its joined flag, then refetches the whole list. Both requests share the one loading dialog.
 */
package com.torvovo.fittogether.presentation.fitspot;

import android.app.Dialog;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.FitspotGroupMembersAdapter;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetFitspotGroupsResponse;
import com.torvovo.fittogether.model.fitspot.FitspotGroups;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FitspotProfileGroupsFragment extends Fragment implements View.OnClickListener,
        FitspotGroupMembersAdapter.ClickListener {

    private SwipeRefreshLayout swipeView;
    /**
     * The same instance is passed to FitspotGroupMembersAdapter, so clearing and refilling it here
     * changes what the list shows.
     */
    private final List<FitspotGroups> list = new ArrayList<>();
    private Dialog progressBar;
    private CustomTextView tvContents;
    private String fitspotId = "";
    private FitspotGroupMembersAdapter mAdapter;
    /**
     * Set only after a successful fetch has filled list. An empty list then means "no groups"
     * rather than "not loaded yet".
     */
    private boolean groupsLoaded = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("userId")) {
            fitspotId = bundle.getString("userId");
        }
        progressBar = Util.loadingDialog(getActivity());
        hitGroupsRequest();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_members_fragment, container, false);
        initialize(view);
        return view;
    }

    private void initialize(View view) {
        swipeView = view.findViewById(R.id.swipeView);
        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        tvContents = view.findViewById(R.id.tvContents);
        // Covers a fetch that finished before onCreateView, when the response had no text view to
        // update.
        if (groupsLoaded && list.size() == 0) {
            tvContents.setText(R.string.no_members);
            tvContents.setVisibility(View.VISIBLE);
        }
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new FitspotGroupMembersAdapter(list, getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);

        // Setup refresh listener which triggers new data loading
        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitGroupsRequest();
            }
        });

    }

    private void hitGroupsRequest() {

        // The swipe spinner is stopped because the loading dialog shown below replaces it.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }

        // When offline, no dialog is shown and the current list is kept unchanged.
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        progressBar.show();

        String accessKey = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");

        Call<GetFitspotGroupsResponse> call = AppController.getApiService().getFitspotGroupsResponse(accessKey, Util.base64Encode(fitspotId));
        call.enqueue(new Callback<GetFitspotGroupsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetFitspotGroupsResponse> call, @NonNull Response<GetFitspotGroupsResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    // An error status or a missing body keeps the previous list and only shows a
                    // toast. groupsLoaded is not set in this case.
                    if (!response.isSuccessful() || response.body() == null) {
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                        return;
                    }
                    list.clear();
                    // The fetched groups replace the whole list.
                    list.addAll(response.body().getGroup());
                    groupsLoaded = true;
                    // mAdapter is still null when this response arrives before the view is
                    // created. In that case initialize builds the adapter over the already filled
                    // list.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }

                    // Without a view there is nothing to toggle. initialize checks groupsLoaded
                    // and shows the message itself.
                    if (tvContents == null) {
                        return;
                    }
                    if (list.size() == 0) {
                        tvContents.setText(R.string.no_members);
                        tvContents.setVisibility(View.VISIBLE);
                    } else {
                        tvContents.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetFitspotGroupsResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    private void hitJoinUnJoinRequest(FitspotGroups group) {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        String accessKey = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");

        // For example, a group with joined true sends "remove", and any other group sends "add".
        String joinActionStatus = group.getJoined() ? "remove" : "add";

        progressBar.show();

        Call<String> call = AppController.getApiService().joinUnJoinFitsportGroupRequest(accessKey,
                Util.base64Encode(String.valueOf(group.getId())), joinActionStatus);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Util.dismissDialog(progressBar);
                try {

                    // The list is refetched on any response, whatever its HTTP status, so the
                    // joined flags always come from the server. The dialog dismissed above is
                    // shown again by that fetch.
                    hitGroupsRequest();

                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClicked(int position, FitspotGroups group) {

        // Owned groups are never toggled; only a toast is shown for them.
        if (!group.getOwner()) {
            hitJoinUnJoinRequest(group);
        } else {
            Util.showToastMsg(getActivity(), "You are the owner of group");
        }

    }
}
