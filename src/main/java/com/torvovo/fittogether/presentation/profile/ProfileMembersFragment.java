/*
 * Loads and shows the members of a user in a RecyclerView, reloading on pull-to-refresh. The
 * single request is sent from onCreate and on each refresh. Its callback replaces the shared row
 * list wholesale and toggles the empty-state view; there is no paging. The user whose members are
 * fetched is the "userId" argument if one was given, otherwise the stored logged-in user id, and
 * both are base64-encoded before sending.
 */
package com.torvovo.fittogether.presentation.profile;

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
import com.torvovo.fittogether.adapters.GymMembersAdapter;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetMembersResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileMembersFragment extends Fragment implements View.OnClickListener, GymMembersAdapter.ClickListener {

    private final List<User> list = new ArrayList<>();
    private GymMembersAdapter mAdapter;
    private Dialog progressBar;
    /**
     * Stays an empty string when no "userId" argument is passed, which makes the request use the
     * stored user id instead.
     */
    private String userID = "";
    private CustomTextView tvContents;
    private SwipeRefreshLayout swipeView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("userId")) {
                userID = bundle.getString("userId");
            }
        }

        progressBar = Util.loadingDialog(getActivity());
        // Sent before onCreateView; the asynchronous callback relies on mAdapter and tvContents
        // being assigned by the time it arrives.
        hitMembersRequest();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_members_fragment, container, false);
        initialize(view);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false reports the item as not handled here.
        return false;
    }

    @Override
    public void onClick(View view) {
    }

    private void initialize(View view) {

        swipeView = view.findViewById(R.id.swipeView);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        tvContents = view.findViewById(R.id.tvContents);

        WrapContentLinearLayoutManager verticalManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(verticalManager);
        // The adapter receives the same list instance that the callback clears and refills in
        // place.
        mAdapter = new GymMembersAdapter(list, getActivity());
        recyclerView.setAdapter(mAdapter);

        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitMembersRequest();
            }
        });

    }

    private void hitMembersRequest() {

        // The swipe spinner is stopped at once, and the blocking progress dialog shows loading
        // instead.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }


        boolean isInternetOn = Util.isConnectingToInternet(getActivity());

        if (isInternetOn) {
            progressBar.show();
            String fitbid = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
            // This local userID shadows the field, so this.userID below means the argument. The
            // encoded stored id is computed even when the argument is used.
            String userID = Util.base64Encode(Utilities.getInstance(getActivity()).getStringPreferences("userID"));
            // without a user id argument, the logged-in user's members are loaded
            Call<GetMembersResponse> call;
            if (this.userID.equalsIgnoreCase("")) {
                call = AppController.getApiService().getMembersResponse(fitbid, userID);
            } else {
                call = AppController.getApiService().getMembersResponse(fitbid, Util.base64Encode(this.userID));
            }
            call.enqueue(new Callback<GetMembersResponse>() {
                @Override
                public void onResponse(@NonNull Call<GetMembersResponse> call, @NonNull Response<GetMembersResponse> response) {
                    Util.dismissDialog(progressBar);
                    try {

                        // A null body throws here. The exception is caught below and only logged,
                        // so the previous rows stay on screen and no toast appears.
                        List<User> members = response.body().getUser();
                        // Replaces rather than appends. With zero members, tvContents becomes
                        // visible showing whatever text the layout gives it, since this fragment
                        // sets none.
                        list.clear();
                        list.addAll(members);
                        if (list.size() == 0) {
                            tvContents.setVisibility(View.VISIBLE);
                        } else {
                            tvContents.setVisibility(View.GONE);
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GetMembersResponse> call, @NonNull Throwable t) {
                    Util.dismissDialog(progressBar);
                    Log.e("Exception", t.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }
            });

        } else {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
        }
    }

}
