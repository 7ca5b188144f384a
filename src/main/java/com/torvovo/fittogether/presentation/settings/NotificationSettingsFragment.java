/*
 * Shows a user's push notification switches as a list and saves them back to the server. A fetch
 * runs in onCreate, on pull-to-refresh and after the view is built. It turns the server's settings
 * into eighteen named entries in a fixed order. The adapter's show and hide callbacks flip each
 * entry's selected flag. The toolbar Save button reads the flags back by position and sends them
 * all in one update call. The entry list is the only state that the fetch, the adapter callbacks
 * and the save share.
 */
package com.torvovo.fittogether.presentation.settings;

import android.app.Dialog;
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
import com.torvovo.fittogether.adapters.NotificationsSettingsAdapter;
import com.torvovo.fittogether.model.apiresponse.NotificationSettingsResponse;
import com.torvovo.fittogether.model.appmodels.PushNotificationSetting;
import com.torvovo.fittogether.model.appmodels.Settings;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's click listener so that row toggles reach this fragment's list.
 */
public class NotificationSettingsFragment extends Fragment implements View.OnClickListener, NotificationsSettingsAdapter.ClickListener {
    /**
     * Created in onCreate, before the first fetch runs, so every request path can show and dismiss
     * it.
     */
    private Dialog progressBar;
    private Toolbar toolbarSetting;
    private CustomTextView toolbarBtn;
    private SwipeRefreshLayout swipeView;
    private NotificationsSettingsAdapter mAdapter;
    /**
     * Final and shared with the adapter, so its contents are replaced in place and it is never
     * reassigned.
     */
    private final List<PushNotificationSetting> list = new ArrayList<>();

    //Init
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Must be built before the fetch on the next line, which calls show() on it.
        progressBar = Util.loadingDialog(getActivity());
        hitNotificationSettingsRequest();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_notifications_fragment, container, false);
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
        // Save reads the list as it stands at click time, including toggles the user has not yet
        // confirmed in any other way.
        toolbarBtn.setOnClickListener(view1 -> hitUpdateNotificationSettingsRequest());
        Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.settingsTabPushNotifications),requireActivity());
    }

    //UI setup
    private void initialize(final View view) {
        swipeView = view.findViewById(R.id.swipeView);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new NotificationsSettingsAdapter(list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);
        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh fetches again from the server, discarding unsaved toggles once
                // the response arrives.
                hitNotificationSettingsRequest();
            }
        });
    }


    //Get Notification Settings Request
    private void hitNotificationSettingsRequest() {
        // The null check is needed because onCreate calls this before onCreateView has set
        // swipeView. The spinner is cleared at once, not when the response arrives.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }

        // When offline, nothing is shown and no request is sent, so the list keeps its previous
        // contents.
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        Utilities utilities = Utilities.getInstance(getActivity());
        String fitbitId = utilities.getStringPreferences("fitbit_id");
        // The dialog is shown only after the connectivity check, so the early return never leaves
        // it open.
        progressBar.show();
        AppController.getApiService().getPushNotificationsSettingResponse(fitbitId).enqueue(new Callback<NotificationSettingsResponse>() {
            @Override
            public void onFailure(@NonNull Call<NotificationSettingsResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }

            @Override
            public void onResponse(@NonNull Call<NotificationSettingsResponse> call, @NonNull Response<NotificationSettingsResponse> response) {
                // The dialog is dismissed before any parsing, so it closes even when the body is
                // unusable.
                Util.dismissDialog(progressBar);
                try {
                    // A null body or null settings throws here, before the field list is touched.
                    Settings s = response.body().getSettings();

                    // This local list shadows the field. It is filled completely first, so a
                    // failure partway through leaves the displayed list unchanged.
                    List<PushNotificationSetting> list = new ArrayList<>();

                    //Setting the list of notifications according to the data either true or false returned from Api
                    list.add(new PushNotificationSetting("Friend Request", s.isFriendRequest()));
                    // The order of these eighteen entries fixes the indexes read in
                    // hitUpdateNotificationSettingsRequest. Index 0 is Friend Request and index 17 is Goal Crush.
                    list.add(new PushNotificationSetting("Friend Request Approved", s.isFriendRequestApproved()));
                    list.add(new PushNotificationSetting("Join Gym Request", s.isJoinGymRequest()));
                    list.add(new PushNotificationSetting("Appointment Request",s.isAppointmentRequest()));
                    list.add(new PushNotificationSetting("Appointment Request Approved",s.isAppointmentApprove()));
                    list.add(new PushNotificationSetting("Event Request", s.isEventRequest()));
                    list.add(new PushNotificationSetting("Group Invite", s.isGroupInvite()));
                    list.add(new PushNotificationSetting("Group Posts", s.isGroupPost()));
                    list.add(new PushNotificationSetting("Post On Wall", s.isPostOnWall()));
                    list.add(new PushNotificationSetting("Comments", s.isCommented()));
                    list.add(new PushNotificationSetting("Mentions", s.isMentioned()));
                    list.add(new PushNotificationSetting("Replies", s.isReplied()));
                    list.add(new PushNotificationSetting("Post Kudos", s.isPostKudos()));
                    list.add(new PushNotificationSetting("Reply Kudos", s.isReplyKudos()));
                    list.add(new PushNotificationSetting("Comments Kudos", s.isCommentKudos()));
                    list.add(new PushNotificationSetting("Challenge Request", s.isChallenge()));
                    list.add(new PushNotificationSetting("Challenge Winner", s.isChallengeWinner()));
                    list.add(new PushNotificationSetting("Goal Crush", s.isGoalCrushed()));

                    // The qualified name reaches the shadowed field. Clearing before addAll keeps
                    // exactly eighteen entries, not a growing list, on every refresh.
                    NotificationSettingsFragment.this.list.clear();
                    NotificationSettingsFragment.this.list.addAll(list);

                    mAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    // Any failure while parsing or updating the list ends up here and shows an
                    // error message to the user.
                    Log.e("Exception", e.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }

            }
        });
    }

    //Update Notification Settings Request
    private void hitUpdateNotificationSettingsRequest() {

        // The offline check comes before the empty check, so an offline user gets a toast even
        // before any settings have loaded.
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        Utilities utilities = Utilities.getInstance(getActivity());
        String fitbitId = utilities.getStringPreferences("fitbit_id");
        // Settings not loaded yet
        if (list.isEmpty()) {
            return;
        }
        // The dialog is shown only after both early returns, so it is never left open without a
        // request.
        progressBar.show();

        // Each flag is taken by position and passed positionally to the update call. For example,
        // list.get(2) is "Join Gym Request" and becomes the third setting argument, jogR.
        boolean friendR = list.get(0).isSelected();
        boolean friendRA = list.get(1).isSelected();
        boolean jogR = list.get(2).isSelected();
        boolean appR = list.get(3).isSelected();
        boolean appRA = list.get(4).isSelected();
        boolean er = list.get(5).isSelected();
        boolean groupI = list.get(6).isSelected();
        boolean groupP = list.get(7).isSelected();
        boolean postO = list.get(8).isSelected();
        boolean comment = list.get(9).isSelected();
        boolean mention = list.get(10).isSelected();
        boolean reply = list.get(11).isSelected();
        boolean postK = list.get(12).isSelected();
        boolean replyK = list.get(13).isSelected();
        boolean commentK = list.get(14).isSelected();
        boolean challenge = list.get(15).isSelected();
        boolean challengeW = list.get(16).isSelected();
        boolean goal = list.get(17).isSelected();

        // All eighteen flags are always sent together, not only the ones the user changed.
        AppController.getApiService().updateNotificationSettingsResponse(fitbitId, friendR, friendRA, jogR,
                appR, appRA, er, groupI, groupP, postO, comment, mention, reply, postK, replyK, commentK, challenge, challengeW, goal
        ).enqueue(new Callback<Object>() {
            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }

            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                // The dialog is dismissed first, so it closes whichever toast follows.
                Util.dismissDialog(progressBar);
                try {
                    // The success message appears only for a successful HTTP status.
                    if (response.isSuccessful()) {
                        Util.showToastMsg(getActivity(), "Notification settings have been updated successfully");
                    } else {
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                    }
                } catch (Exception e) {
                    // Only the exception is logged here, and no toast is shown.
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
        // The toolbar is null until onCreateView has run. The back action and title are set again
        // on every resume.
        if(toolbarSetting != null )
        Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.settingsTabPushNotifications), getActivity());
    }

    @Override
    public void onItemShowClicked(int position) {
        // Only the model flag changes. The value takes effect when Save builds the update request,
        // and setting it true twice has no extra effect.
        list.get(position).setSelected(true);
    }

    @Override
    public void onItemHideClicked(int position) {
        // This mirrors onItemShowClicked and clears the flag that Save later sends as false.
        list.get(position).setSelected(false);
    }
}
