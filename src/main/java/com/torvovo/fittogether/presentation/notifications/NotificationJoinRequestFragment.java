/*
 * Loads the signed-in user's pending join requests from the API and shows them in a
 * swipe-to-refresh list, with a message in place of the list when there are none. onCreate starts
 * the first request before any view exists, and onCreateView later builds the RecyclerView around
 * the shared list field. Each response, from that first load or from a pull-to-refresh, wraps
 * every JoinRequest in a NotificationItems of type 4. It then swaps the wrapped items into that
 * same list in place and tells the adapter to redraw.
 */
package com.torvovo.fittogether.presentation.notifications;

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
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.NotificationsAdapter2;
import com.torvovo.fittogether.model.apiresponse.GetNotificationsResponse;
import com.torvovo.fittogether.model.notifications.JoinRequest;
import com.torvovo.fittogether.model.notifications.NotificationItems;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomButton;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationJoinRequestFragment extends Fragment implements View.OnClickListener, NotificationsAdapter2.ClickListener {

    private SwipeRefreshLayout swipeView;
    private NotificationsAdapter2 mAdapter;
    private Dialog progressBar;
    /**
     * Owned by this fragment and handed to the adapter by reference, so it is only ever cleared
     * and refilled, never reassigned; a new List here would leave the adapter drawing the old one.
     */
    private final List<NotificationItems> list = new ArrayList<>();
    private CustomTextView tvContents;
    private CustomButton btnSave;

    public NotificationJoinRequestFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the menu callbacks below be invoked for this fragment.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("userType")) {
                String userType = args.getString("userType");
            }
            if (args.containsKey("userId")) {
                String userId = args.getString("userId");
            }
        }
        // The dialog must exist before hitNotificationsRequest, which shows it unless the device
        // is offline.
        progressBar = Util.loadingDialog(getActivity());
        // Runs before onCreateView, so swipeView is still null on this first call and the response
        // callback depends on initialize having set tvContents and mAdapter by the time it
        // arrives.
        hitNotificationsRequest();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_trainers_fragment, container, false);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        initialize(rootView);
        return rootView;
    }

    private void initialize(View rootView) {
        swipeView = rootView.findViewById(R.id.swipeView);
        tvContents = rootView.findViewById(R.id.tvContents);
        RecyclerView rvNotifications = rootView
                .findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvNotifications.setItemAnimator(new DefaultItemAnimator());
        rvNotifications.setLayoutManager(layoutManager);
        rvNotifications.addItemDecoration(new DividerItemDecoration(rvNotifications.getContext(), layoutManager.getOrientation()));
        // Passing this registers the fragment as the adapter's ClickListener for row actions.
        mAdapter = new NotificationsAdapter2(list, getActivity(), this);
        rvNotifications.setAdapter(mAdapter);
        swipeView.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorGoalOriange);
        // A pull-down reruns the same request, which replaces the whole list rather than appending
        // to it.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               hitNotificationsRequest();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_search);
    }

    private void hitNotificationsRequest() {
        // The swipe spinner is stopped at once and the modal loading dialog takes over; the null
        // check covers the first call from onCreate, made before initialize has set swipeView.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
        // When offline, only a toast is shown and the current list stays as it was; the loading
        // dialog is never shown, so nothing needs dismissing.
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        String fitbitId = Utilities.getInstance(getActivity()).
                getStringPreferences("fitbit_id");
        // Only the user id is Base64-encoded before sending; the fitbit id goes out exactly as
        // stored in preferences.
        String id = Util.base64Encode(Utilities.getInstance(getActivity()).
                getStringPreferences("userID"));
        Call<GetNotificationsResponse> call = AppController.getApiService().getNotificationsResponse(fitbitId, id);
        call.enqueue(new Callback<GetNotificationsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetNotificationsResponse> call, @NonNull Response<GetNotificationsResponse> response) {
                // Dismissed before parsing so the dialog closes even when the body turns out
                // unusable.
                progressBar.dismiss();
                try {
                    // Items are collected into a local list first, so the shared list is only
                    // touched once the whole body has been read.
                    List<NotificationItems> list = new ArrayList<>();
                    List<JoinRequest> joinRequestList = response.body().getJoinRequest();
                    // Example: two join requests give two type-4 items and hide the message; an
                    // empty list shows the no_join_request text and clears the shared list.
                    if (!joinRequestList.isEmpty()) {
                        for (JoinRequest joinRequestObj : joinRequestList) {
                            NotificationItems notificationItems = new NotificationItems();
                            notificationItems.setJoinRequest(joinRequestObj);
                            // 4 marks a join request item
                            notificationItems.setType(4);
                            list.add(notificationItems);
                        }
                        tvContents.setVisibility(View.GONE);
                    } else {
                        tvContents.setText(R.string.no_join_request);
                        tvContents.setVisibility(View.VISIBLE);
                    }
                    // Clearing and refilling in place keeps the adapter's reference valid;
                    // notifyDataSetChanged then redraws every row.
                    NotificationJoinRequestFragment.this.list.clear();
                    NotificationJoinRequestFragment.this.list.addAll(list);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetNotificationsResponse> call, @NonNull Throwable t) {
                // A network or conversion failure leaves the list unchanged; only the dialog is
                // closed and a toast shown.
                progressBar.dismiss();
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }


    @Override
    public void onClick(View v) {

    }

}
