/*
 * Lets the user invite friends either to a group or to an event, chosen once by the launch extras:
 * a non-empty group id selects group mode, otherwise a non-zero event id selects event mode. In
 * group mode the whole list of group candidates is fetched in one request. In event mode the list
 * is fetched page by page as the user scrolls, with a null row at the end marking a page load in
 * flight. Each invite, or the toolbar's invite-all, is sent with Retrofit, and on success the list
 * is updated. The search field filters whichever list belongs to the active mode.
 */
package com.torvovo.fittogether.presentation.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.EventNotInviteListAdapter;
import com.torvovo.fittogether.adapters.InviteFriendAdapter;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.model.apiresponse.GetGroupAboutResponse;
import com.torvovo.fittogether.model.apiresponse.GetNotInviteEventListResponse;
import com.torvovo.fittogether.model.apiresponse.NotInvitedItem;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.groups.GroupAbout;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen to invite friends to a group or to an event
 */
public class InviteFriendsActivity extends AppCompatActivity implements Constants, InviteFriendAdapter.ClickListener,
        EventNotInviteListAdapter.ClickListener
        , TextWatcher {

    private SwipeRefreshLayout swipeView;
    private RecyclerView recyclerView;
    private InviteFriendAdapter mAdapter;
    /**
     * Full group candidate list from the last group fetch; search filtering always starts from
     * this list, not from what the adapter is showing.
     */
    private List<User> list = new ArrayList<>();
    private CustomTextView tvContents;
    private CustomTextView toolbarBtn;
    private CustomEditText etSearch;
    private ImageView ivClear;
    private Dialog progressBar;
    /**
     * An empty string means the screen is not in group mode; it is filled from the "userId" extra,
     * and when set it wins over eventId.
     */
    private String groupId = "";
    /**
     * Zero means the screen is not in event mode; event mode is only used when groupId is empty.
     */
    private int eventId = 0;
    private EventNotInviteListAdapter eventNotInviteListAdapter;
    /**
     * Number of the last page requested for the event list; a full reload sets it to 1 and each
     * page load raises it by one before the request.
     */
    private int page = 1;
    /**
     * Cleared when a page request returns an empty or null list, which stops further page loads
     * until the next full reload.
     */
    private boolean canLoadMore = true;
    /**
     * Counter raised on each full event-list reload. A page request keeps the value it started
     * with, and its callbacks do nothing once the values differ. Example: a page request starts at
     * 0, then a reload sets the counter to 1, so the late page reply is dropped.
     */
    private int pageGeneration = 0;
    /**
     * Source list for the event adapter; while a page is loading its last entry is null.
     */
    private final List<NotInvitedItem> notInvitedItems = new ArrayList<>();
    /**
     * When true, a single successful event invite returns the invited friend to the caller and
     * closes the screen.
     */
    private Boolean isEventForResult = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);

        progressBar = Util.loadingDialog(this);

        initToolBar();

        // Extras must be read before initialize, because initialize picks the adapter from groupId
        // and eventId.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("userId")) {
                groupId = intent.getStringExtra("userId");
            }
            if (intent.hasExtra("eventId")) {
                eventId = intent.getIntExtra("eventId", 0);
            }
            if (intent.hasExtra("eventForResult")) {
                isEventForResult = intent.getBooleanExtra("eventForResult", false);
            }
        }

        initialize();

        // With neither extra present, no request is made and no adapter is attached.
        if (!groupId.equalsIgnoreCase("")) {
            hitGetGroupAboutRequest(groupId);
        } else if (eventId != 0) {
            hitGetNotInvitedFriendList(eventId);
        }
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarBtn = findViewById(R.id.tvToolbar);
        toolbar.setTitle("Invite Friends");
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);

        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Invite All");

        // The click reads groupId and eventId only when it fires, so it sees the values set after
        // this method runs in onCreate. The -1 is the only position value that makes the event
        // invite-all reset the list.
        toolbarBtn.setOnClickListener(view -> {
            if (!groupId.equalsIgnoreCase(""))
                hitInviteAllFriendRequest();
            else if (eventId != 0)
                hitSendEventInviteAllRequest(-1);
        });

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

    private void initialize() {
        swipeView = findViewById(R.id.swipeView);
        recyclerView = findViewById(R.id.recycler_view);
        tvContents = findViewById(R.id.tvContents);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(linearLayoutManager);

        // Only the adapter for the active mode is created; the other stays null, and code for that
        // mode must not be reached.
        if (!groupId.equalsIgnoreCase("")) {
            mAdapter = new InviteFriendAdapter(list, this, this);
            recyclerView.setAdapter(mAdapter);
        } else if (eventId != 0) {
            eventNotInviteListAdapter = new EventNotInviteListAdapter(recyclerView, notInvitedItems, this, this);
            recyclerView.setAdapter(eventNotInviteListAdapter);
        }

        etSearch = findViewById(R.id.etSearch);
        ivClear = findViewById(R.id.ivClear);

        etSearch.addTextChangedListener(this);

        // Setting empty text also fires afterTextChanged, which resets the filter, before the list
        // is fetched again from the server.
        ivClear.setOnClickListener(v -> {
            Util.hideKeyboard(getApplicationContext(), findViewById(android.R.id.content).getRootView());
            etSearch.setText("");
            if (!groupId.equalsIgnoreCase("")) {
                hitGetGroupAboutRequest(groupId);
            } else if (eventId != 0) {
                hitGetNotInvitedFriendList(eventId);
            }
        });

        //To change the color of progress loader
        swipeView.setColorSchemeResources(R.color.red, R.color.red);

        // The pull gesture only stops the spinner; it starts no new request.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (swipeView != null && swipeView.isRefreshing()) {
                    swipeView.setRefreshing(false);
                }
            }
        });

        // The load-more hook exists only in event mode, since group mode fetches everything in one
        // request.
        if (eventNotInviteListAdapter != null)
            eventNotInviteListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMore();
                }
            });
    }

    /**
     * Pages load only after the list holds at least 5 entries and the last page was not empty.
     * Example: an event with 3 candidates never asks for page 2.
     */
    private void loadMore() {
        if (!canLoadMore || (notInvitedItems == null || notInvitedItems.size() < 5)) {
            return;
        }

        try {
            if (!Util.isConnectingToInternet(getApplicationContext())) {
                Util.showToastMsg(getApplicationContext(), "Please make sure your device is connected with internet.");
                return;
            }

            //add loading progress
            notInvitedItems.add(null);
            // The null entry stands for the loading row that removeLoadingRow and the page
            // callback later remove from the end.
            eventNotInviteListAdapter.notifyItemInserted(notInvitedItems.size() - 1);

            hitFriendInvitePageRequest();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Removes the trailing null only if it is still there, so it does nothing when a reload has
     * already cleared the list. setLoaded is called in every case, also when no row was removed.
     */
    private void removeLoadingRow() {
        int last = notInvitedItems.size() - 1;
        if (last >= 0 && notInvitedItems.get(last) == null) {
            notInvitedItems.remove(last);
            eventNotInviteListAdapter.notifyItemRemoved(last);
        }
        eventNotInviteListAdapter.setLoaded();
    }

    @Override
    public void onInvite(int position, int userId) {
        hitFriendInviteRequest(position, userId);
    }

    @Override
    public void onEventInvite(int position, String id, NotInvitedItem item) {
        // The adapter gives the id as a string; a non-numeric id throws NumberFormatException
        // here, before any request.
        hitSendEventInviteRequest(Integer.parseInt(id), position, item);
    }

    /**
     * Loads the next page of friends not yet invited to the event.
     */
    private void hitFriendInvitePageRequest() {
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }

        if (!Util.isConnectingToInternet(getApplicationContext())) {
            Util.showToastMsg(getApplicationContext(), "Please make sure your device is connected with internet.");
            return;
        }

        // The page is raised before the request. If the request fails, onFailure lowers it again,
        // so the next scroll asks for the same page. Example: after page 1, a failed load goes 2
        // then back to 1, and the retry requests 2 again.
        page++;

        String fitbitId = Utilities.getInstance(getApplicationContext()).getStringPreferences("fitbit_id");
        // Captures the current reload counter so the callbacks below can tell whether a reload
        // happened while this page was in flight.
        final int generation = pageGeneration;
        Call<GetNotInviteEventListResponse> call = AppController.getApiService()
                .getNotInvitedFriendList(fitbitId, Util.base64Encode(eventId + ""), page);
        call.enqueue(new Callback<GetNotInviteEventListResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetNotInviteEventListResponse> call,
                                   @NonNull Response<GetNotInviteEventListResponse> response) {
                if (generation != pageGeneration) {
                    return;
                }
                try {
                    Util.dismissDialog(progressBar);
                    if (response.isSuccessful()) {
                        GetNotInviteEventListResponse getInviteEventListResponse = response.body();

                        if (getInviteEventListResponse != null) {
                            if (getInviteEventListResponse.getNotInvited() != null) {
                                List<NotInvitedItem> notInvitedFriends = getInviteEventListResponse.getNotInvited();
                                if (!notInvitedFriends.isEmpty()) {
                                    canLoadMore = true;
                                    // Drops the trailing loading row that loadMore added, before
                                    // the new page is appended after it.
                                    notInvitedItems.remove(notInvitedItems.size() - 1);
                                    notInvitedItems.addAll(notInvitedFriends);
                                    eventNotInviteListAdapter.notifyDataSetChanged();
                                } else {
                                    // An empty page marks the end of the list, so no further pages
                                    // are requested.
                                    canLoadMore = false;
                                    //remove loading
                                    notInvitedItems.remove(notInvitedItems.size() - 1);
                                    eventNotInviteListAdapter.notifyDataSetChanged();
                                }
                                eventNotInviteListAdapter.setLoaded();

                            } else {
                                canLoadMore = false;
                                removeLoadingRow();
                                Util.showToastMsg(getApplicationContext(), "Something went wrong");
                            }
                        } else {
                            removeLoadingRow();
                            Util.showToastMsg(getApplicationContext(), "Something went wrong");
                        }
                    } else {
                        // A non-success status only removes the loading row; unlike onFailure, it
                        // leaves the page number raised.
                        removeLoadingRow();
                    }
                } catch (Exception e) {
                    Util.showToastMsg(getApplicationContext(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetNotInviteEventListResponse> call, @NonNull Throwable t) {
                if (generation != pageGeneration) {
                    return;
                }
                Util.dismissDialog(progressBar);
                removeLoadingRow();
                page--;
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Sends a group invite to a single friend
     *
     * @param position position at which the item is present in adapter
     * @param userId   id of user to be invited to the group
     */
    private void hitFriendInviteRequest(int position, int userId) {

        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }

        String fitbitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        progressBar.show();

        Call<Object> call = AppController.getApiService().inviteFriendResponse(fitbitId,
                Util.base64Encode(groupId), Util.base64Encode(userId + ""));
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                Util.dismissDialog(progressBar);
                try {
                    if (response.isSuccessful()) {
                        // The position is the one the adapter reported at click time, so the row
                        // removed is the one that was tapped.
                        mAdapter.removeItem(position);
                        Util.showToastMsg(getApplicationContext(), "Invitation sent successfully");
                    } else {
                        Util.showToastMsg(getApplicationContext(), "Something went wrong, Please try again");
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Hits api and gets list of friends already in and invited to the group
     *
     * @param groupId                is group id
     */
    private void hitGetGroupAboutRequest(String groupId) {

        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }

        String fitbitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        progressBar.show();

        Call<GetGroupAboutResponse> call = AppController.getApiService().getGroupAboutResponse(fitbitId, Util.base64Encode(groupId));
        call.enqueue(new Callback<GetGroupAboutResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetGroupAboutResponse> call,
                                   @NonNull Response<GetGroupAboutResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    // A null body or group throws here. The catch logs it and shows a message, so
                    // the list keeps its previous rows.
                    GroupAbout groupAbout = response.body().getGroupAbout();

                    // The list is emptied and filled in place because the search filter reads this
                    // same list object.
                    list.clear();
                    list.addAll(groupAbout.getUsers());

                    // A new adapter replaces the old one on each fetch; its listener goes to the
                    // same invite method as onInvite.
                    mAdapter = new InviteFriendAdapter(list, InviteFriendsActivity.this, (position, userId) ->
                            hitFriendInviteRequest(position, userId));
                    recyclerView.setAdapter(mAdapter);

                    // The empty-list message is shown only when the server returned no users.
                    if (list.size() == 0) {
                        tvContents.setText(R.string.no_friends);
                        tvContents.setVisibility(View.VISIBLE);
                    } else {
                        tvContents.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    Util.showToastMsg(getApplicationContext(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetGroupAboutResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * This method is to get event not include friend list.
     *
     * @param eventId id of the event
     */
    private void hitGetNotInvitedFriendList(int eventId) {
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }

        if (!Util.isConnectingToInternet(getApplicationContext())) {
            Util.showToastMsg(getApplicationContext(), "Please make sure your device is connected with internet.");
            return;
        }
        // Page state is reset before the request as well as in the response, so a scroll during
        // the fetch starts counting from page 1.
        page = 1;
        canLoadMore = true;
        progressBar.show();

        String fitbitId = Utilities.getInstance(getApplicationContext()).getStringPreferences("fitbit_id");
        Call<GetNotInviteEventListResponse> call = AppController.getApiService()
                .getNotInvitedFriendList(fitbitId, Util.base64Encode(eventId + ""), page);
        call.enqueue(new Callback<GetNotInviteEventListResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetNotInviteEventListResponse> call,
                                   @NonNull Response<GetNotInviteEventListResponse> response) {
                try {
                    // A successful response with no body only dismisses the dialog; it shows no
                    // message.
                    Util.dismissDialog(progressBar);
                    if (response.isSuccessful()) {
                        GetNotInviteEventListResponse getInviteEventListResponse = response.body();

                        if (getInviteEventListResponse != null) {
                            if (getInviteEventListResponse.getNotInvited() != null) {
                                List<NotInvitedItem> notInvitedFriends = getInviteEventListResponse.getNotInvited();
                                // A reload replaces the list rather than appending to it, and also
                                // discards any pending loading row. A page request still in flight
                                // answers for the old list, so it is ignored.
                                notInvitedItems.clear();
                                pageGeneration++;
                                page = 1;
                                canLoadMore = true;
                                // Clears the adapter's loading flag, because any loading row it
                                // was waiting on has just been dropped with the old list.
                                eventNotInviteListAdapter.setLoaded();
                                notInvitedItems.addAll(notInvitedFriends);
                                eventNotInviteListAdapter.notifyDataSetChanged();
                                if (notInvitedItems.size() == 0) {
                                    tvContents.setText(R.string.no_friends);
                                    tvContents.setVisibility(View.VISIBLE);
                                } else {
                                    tvContents.setVisibility(View.GONE);
                                }
                            } else
                                Util.showToastMsg(getApplicationContext(), "Something went wrong");
                        }
                    } else
                        Util.showToastMsg(getApplicationContext(), "Something went wrong");
                } catch (Exception e) {
                    Util.showToastMsg(getApplicationContext(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetNotInviteEventListResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * This method is used to send in all invite to group.
     */
    private void hitInviteAllFriendRequest() {

        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }

        String fitbitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        progressBar.show();

        // One request invites every candidate; the server decides who is included, and the app
        // sends no user list.
        Call<Object> call = AppController.getApiService().inviteAllFriendsResponse(fitbitId, Util.base64Encode(groupId));
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                Util.dismissDialog(progressBar);
                try {
                    if (response.isSuccessful()) {
                        Util.showToastMsg(getApplicationContext(), "Invitation sent successfully");
                        // On success the list is emptied and a new adapter is set, so the screen
                        // shows no rows and later searches match nothing until the next group
                        // fetch.
                        list.clear();
                        mAdapter = new InviteFriendAdapter(list, InviteFriendsActivity.this, (position, userId) ->
                                hitFriendInviteRequest(position, userId));
                        recyclerView.setAdapter(mAdapter);
                    } else {
                        Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Sends an event invite to a single friend
     *
     * @param userId   id of user to be invited to event
     * @param position position of selected item
     * @param item     selected item of user to be invited to event
     */
    private void hitSendEventInviteRequest(int userId, int position, NotInvitedItem item) {

        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }

        String fitbitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        progressBar.show();

        //encode eventId
        Log.d("encodeId", Util.base64Encode(eventId + ""));

        Call<Object> call = AppController.getApiService().sendEventInvite(fitbitId,
                Util.base64Encode(eventId + ""), userId);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                Util.dismissDialog(progressBar);
                try {
                    if (response.isSuccessful()) {
                        // Removes the tapped row from the adapter only after the server accepts
                        // the invite.
                        eventNotInviteListAdapter.removeItem(position);
                        Util.showToastMsg(getApplicationContext(), "Invitation sent successfully");
                        // In result mode the first successful invite closes the screen, so only
                        // one friend can be invited per visit.
                        if (isEventForResult)
                            sendResultForEvent(item);
                    } else {
                        Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * This method is used to send selected friend as result.
     *
     * @param notInvitedItem selected item for result
     */
    private void sendResultForEvent(NotInvitedItem notInvitedItem) {
        // The result always holds a list with exactly one friend, built from the invited item's
        // name, avatar and id.
        ArrayList<User> selectedFriends = new ArrayList<>();
        selectedFriends.add(new User(
                notInvitedItem.getFirstName(),
                notInvitedItem.getLastName(),
                notInvitedItem.getAvatar(),
                notInvitedItem.getId()));

        Intent result = new Intent();
        // The caller reads the friend from the "selectedFriends" extra with RESULT_OK; finish then
        // returns control to it.
        result.putExtra("selectedFriends", selectedFriends);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * This method is used to send in all invite to event.
     *
     * @param position position of selected item
     */
    private void hitSendEventInviteAllRequest(int position) {

        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }

        String fitbitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        progressBar.show();

        //encode eventId
        Log.d("encodeId", Util.base64Encode(eventId + ""));

        // The event id is encoded with base64Encode and sent with the flag true, asking the server
        // to invite all candidates.
        Call<Object> call = AppController.getApiService().sendEventInviteAll(fitbitId,
                Util.base64Encode(eventId + ""), true);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                Util.dismissDialog(progressBar);
                try {
                    if (response.isSuccessful()) {
                        // Only the toolbar passes -1. In normal mode the list is cleared and a new
                        // adapter is built. The load-more listener must be set again because
                        // initialize attached it only to the first adapter. Any other position
                        // value only shows the success message.
                        if (position == -1 && !isEventForResult) {
                            notInvitedItems.clear();
                            eventNotInviteListAdapter = new EventNotInviteListAdapter(recyclerView, notInvitedItems,
                                    getApplicationContext(), InviteFriendsActivity.this);
                            eventNotInviteListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    loadMore();
                                }
                            });
                            recyclerView.setAdapter(eventNotInviteListAdapter);

                            if (notInvitedItems.size() == 0) {
                                tvContents.setText(R.string.no_friends);
                                tvContents.setVisibility(View.VISIBLE);
                            } else {
                                tvContents.setVisibility(View.GONE);
                            }
                        } else if (position == -1) {
                            notInvitedItems.clear();
                            eventNotInviteListAdapter = new EventNotInviteListAdapter(recyclerView, notInvitedItems,
                                    getApplicationContext(), InviteFriendsActivity.this);
                            recyclerView.setAdapter(eventNotInviteListAdapter);
                            finish();
                        }
                        Util.showToastMsg(getApplicationContext(), "Invitation sent successfully");
                    } else {
                        Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int visibility = View.GONE;

        // The clear icon shows whenever the field still holds any text.
        if (s.length() > 0) {
            visibility = View.VISIBLE;
        }

        ivClear.setVisibility(visibility);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Filtering always starts from the full source list, so deleting characters brings rows
        // back. In event mode that list may still hold the trailing null loading row, which the
        // adapter's filter method receives.
        if (!groupId.equalsIgnoreCase(""))
            mAdapter.setFilter(mAdapter.getFilteredList(list, s.toString()));
        else if (eventId != 0)
            eventNotInviteListAdapter.setFilterForEvent(eventNotInviteListAdapter.
                    getFilteredListForEvent(notInvitedItems, s.toString()));
    }
}
