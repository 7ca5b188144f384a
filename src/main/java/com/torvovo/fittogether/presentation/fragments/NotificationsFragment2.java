/*
 * Shows notifications from one request whose answer holds four category lists, flattened into a
 * single list of NotificationItems for NotificationsAdapter2. onCreate sends the request,
 * onCreateView builds the list and sets up the activity's toolbar, and pull-to-refresh sends it
 * again. Each successful answer replaces the whole list; there is no paging and nothing is cached.
 */
package com.torvovo.fittogether.presentation.fragments;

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
import com.torvovo.fittogether.model.notifications.Events;
import com.torvovo.fittogether.model.notifications.Friendable;
import com.torvovo.fittogether.model.notifications.JoinRequest;
import com.torvovo.fittogether.model.notifications.NotificationItems;
import com.torvovo.fittogether.model.notifications.Notifications;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsFragment2 extends Fragment implements View.OnClickListener, NotificationsAdapter2.ClickListener {


    private SwipeRefreshLayout swipeView;
    private NotificationsAdapter2 mAdapter;
    private Toolbar toolbar;
    /**
     * Shown at the start of every request and dismissed first thing in both callbacks.
     */
    private Dialog progressBar;

    /**
     * Backs the adapter and is replaced as a whole on each successful response.
     */
    private final List<NotificationItems> list = new ArrayList<>();


    public NotificationsFragment2() {
        // nothing to do
    }

    //--------------------------------------------------------------------------
    // [# Life Cycle Implementation #]
    //--------------------------------------------------------------------------
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("userType")) {
                bundle.getString("userType");
            }
            if (bundle.containsKey("userId")) {
                bundle.getString("userId");
            }
        }

        // Created before the request below, which shows it at once.
        progressBar = Util.loadingDialog(this.getActivity());
        // The callback calls mAdapter, which onCreateView sets; an exception there is caught,
        // logged and shown as a toast.
        hitNotificationsRequest();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.profile_trainers_fragment, container, false);
        toolbar = getActivity().findViewById(R.id.toolbar);
        // The toolbar is the host activity's; title and menu icon are set here and again on every
        // resume.
        toolbar.setTitle(getString(R.string.fragment_Notifications));
        toolbar.setNavigationIcon(R.drawable.ic_logo_tool_menu);
        initialize(view);

        return view;
    }

    public void onResume() {
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_logo_tool_menu);
            toolbar.setTitle(getString(R.string.fragment_Notifications));
        }
        super.onResume();
    }

    //--------------------------------------------------------------------------
    // [# Click Event Implementation #]
    //--------------------------------------------------------------------------
    @Override
    public void onClick(View view) {

    }

    //--------------------------------------------------------------------------
    // [# Helper Methods Implementation #]
    //--------------------------------------------------------------------------
    private void hitNotificationsRequest() {

        // Stops the swipe spinner at once, leaving the progress dialog as the only indicator until
        // the answer arrives; offline, nothing is sent and the list stays as it is.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        progressBar.show();

        String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        String encoded = Util.base64Encode(Utilities.getInstance(getActivity()).getStringPreferences("userID"));
        // First argument is the stored fitbit_id preference, second the base64 form of the stored
        // userID preference.
        AppController.getApiService().getNotificationsResponse(userId, encoded).enqueue(new Callback<GetNotificationsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetNotificationsResponse> call, @NonNull Response<GetNotificationsResponse> response) {
                progressBar.dismiss();
                try {
                    // Items are grouped in a fixed order, friendables, join requests, events, then
                    // notifications, each tagged with the type code the adapter reads: 1, 4, 2 and
                    // 3. Example: 2 friendables, 1 join request, no events and 3 notifications
                    // give 6 items typed 1, 1, 4, 3, 3, 3.
                    List<NotificationItems> dataList = new ArrayList<>();
                    // Each of the four category lists must be non-null. A null one throws, is
                    // logged and reported to the user, and leaves the previous list on screen.
                    List<Friendable> friendableList = Objects.requireNonNull(response.body()).getFriendables();
                    if (!friendableList.isEmpty()) {
                        for (Friendable friendable : friendableList) {
                            NotificationItems data = new NotificationItems();
                            data.setFriendable(friendable);
                            data.setType(1);
                            dataList.add(data);
                        }
                    }

                    List<JoinRequest> joinRequestList = Objects.requireNonNull(response.body()).getJoinRequest();
                    if (!joinRequestList.isEmpty()) {
                        for (JoinRequest join : joinRequestList) {
                            NotificationItems data = new NotificationItems();
                            data.setJoinRequest(join);
                            data.setType(4);
                            dataList.add(data);
                        }
                    }

                    List<Events> eventList = Objects.requireNonNull(response.body()).getEvents();
                    if (!eventList.isEmpty()) {
                        for (Events event : eventList) {
                            NotificationItems data = new NotificationItems();
                            data.setEvents(event);
                            data.setType(2);
                            dataList.add(data);
                        }
                    }

                    List<Notifications> notifiList = Objects.requireNonNull(response.body()).getNotifications();
                    if (!notifiList.isEmpty()) {
                        for (Notifications noti : notifiList) {
                            NotificationItems data = new NotificationItems();
                            data.setNotifications(noti);
                            data.setType(3);
                            dataList.add(data);
                        }
                    }

                    // Replaced only after all four lists are read, so a failure partway keeps the
                    // old items on screen.
                    list.clear();
                    list.addAll(dataList);

                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, please try again");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetNotificationsResponse> call, @NonNull Throwable t) {
                progressBar.dismiss();
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    private void initialize(View view) {
        swipeView = view.findViewById(R.id.swipeView);

        CustomTextView tvContents = view.findViewById(R.id.tvContents);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        // Draws a divider between rows along the layout manager's orientation, vertical by
        // default.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), mLayoutManager.getOrientation()));

        mAdapter = new NotificationsAdapter2(list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);

        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitNotificationsRequest();
            }
        });
        // Navigation taps go to MainActivity.logoClicked, so the host activity must be a
        // MainActivity for the cast to succeed; a detached fragment ignores the tap.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity parentActivity = (MainActivity) getActivity();
                if (parentActivity != null) {
                    parentActivity.logoClicked();
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_search);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves the selected item to the activity or to other fragments.
        return false;
    }
}
