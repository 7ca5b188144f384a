/*
 * Shows incoming friend requests in a pull-to-refresh list. onCreate() makes the loading dialog
 * and starts the first fetch, and onCreateView() then inflates the layout and wires the list,
 * adapter and swipe listener in initialize(). Each fetch sends the stored fitbit id and
 * base64-encoded user id to the notifications API. It wraps every returned friendable as a type-1
 * NotificationItems and swaps these into the list the adapter reads. An empty result shows a
 * no-request text instead of rows.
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
import com.torvovo.fittogether.model.notifications.Friendable;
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

public class NotificationFriendRequestFragment extends Fragment implements View.OnClickListener, NotificationsAdapter2.ClickListener {
    /**
     * The adapter is built on this same instance, so each fetch replaces its contents in place and
     * then announces the change with notifyDataSetChanged().
     */
    private final List<NotificationItems> list = new ArrayList<>();
    private CustomButton btnSave;
    private Dialog progressBar;
    private CustomTextView tvContents;
    private SwipeRefreshLayout swipeView;
    private NotificationsAdapter2 mAdapter;

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the menu callbacks at the end of this class to be called.
        setHasOptionsMenu(true);
        final Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("userType")) {
                final String userType = args.getString("userType");
            }
            if (args.containsKey("userId")) {
                final String userId = args.getString("userId");
            }
        }
        // Must exist before the first fetch, which shows it right away.
        progressBar = Util.loadingDialog(getActivity());
        // Runs before onCreateView(), so the view fields are still null here; the callback relies
        // on tvContents and mAdapter having been set by initialize() by the time the reply
        // arrives.
        hitNotificationsRequest();
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_trainers_fragment, container, false);
        final Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        initialize(view);
        return view;
    }

    private void hitNotificationsRequest() {
        // The swipe listener calls this while its spinner runs; the spinner is stopped at once and
        // the loading dialog stands in for it. On the first call from onCreate() swipeView is
        // still null, hence the check.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
        // When offline, only a toast is shown; the list and the dialog are left untouched.
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
        } else {
            progressBar.show();
            String fitbit_user_id = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
            // Only the user id is base64-encoded; the fitbit id goes as stored.
            String user_id = Util.base64Encode(Utilities.getInstance(getActivity()).getStringPreferences("userID"));
            Call<GetNotificationsResponse> getNotificationsResponseCall = AppController.getApiService().getNotificationsResponse(fitbit_user_id, user_id);
            getNotificationsResponseCall.enqueue(new Callback<GetNotificationsResponse>() {
                @Override
                public void onResponse(@NonNull Call<GetNotificationsResponse> call, @NonNull Response<GetNotificationsResponse> response) {
                    progressBar.dismiss();
                    // A null body or friendables list throws here; it is logged and a message is
                    // shown, and since clear() is never reached, the old rows stay.
                    try {
                        List<NotificationItems> items = new ArrayList<>();
                        List<Friendable> friendables = response.body().getFriendables();
                        if (!friendables.isEmpty()) {
                            for (Friendable item : friendables) {
                                NotificationItems notificationItems = new NotificationItems();
                                notificationItems.setFriendable(item);
                                // Type 1 tags a row as a friend request; the events screen uses 2
                                // for its rows.
                                notificationItems.setType(1);
                                items.add(notificationItems);
                            }
                            tvContents.setVisibility(View.GONE);
                        }
                        else {
                            // Even on this path the list below is still cleared, so stale requests
                            // vanish behind the message.
                            tvContents.setText(R.string.no_request);
                            tvContents.setVisibility(View.VISIBLE);
                        }
                        // Replacing rather than appending keeps repeated refreshes from
                        // duplicating rows; for example, 2 requests fetched twice still show 2
                        // rows.
                        list.clear();
                        list.addAll(items);
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GetNotificationsResponse> call, @NonNull Throwable t) {
                    // Network errors or an unparsable reply land here; the dialog is closed and
                    // the list keeps its current rows.
                    progressBar.dismiss();
                    Log.e("Exception", t.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }
            });
        }
    }

    private void initialize(View v) {
        swipeView = v.findViewById(R.id.swipeView);
        tvContents = v.findViewById(R.id.tvContents);
        final RecyclerView recyclerView = v.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));
        // The adapter gets this fragment as its click listener and the same list that
        // hitNotificationsRequest() refills.
        mAdapter = new NotificationsAdapter2(list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);
        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull runs a full fetch again, including the connectivity check.
                hitNotificationsRequest();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning false lets the activity or other fragments handle the item.
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_search);
    }

}
