/*
 * Shows the user's friends in a vertical paged list and suggested friends in a horizontal paged
 * list. Both lists are first filled from lists cached in AppController and then refreshed from the
 * API through Retrofit. A page-1 request replaces a list and writes the result back to the cache.
 * Later pages come from each adapter's load-more listener and are appended to the list. While a
 * page request is pending, a trailing null entry serves as the loading row, and the page counters
 * and canLoadMore flags hold off further page requests. A sticky EventBus event of type 703,
 * received between onStart and onDestroyView, triggers a full friends reload.
 */
package com.torvovo.fittogether.presentation.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.FriendsAdapter;
import com.torvovo.fittogether.adapters.SuggestedFriendsAdapter;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetFriendsListResponse;
import com.torvovo.fittogether.model.apiresponse.GetSuggestedFriendsResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.fragmenttabs.ProfileTabsFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.UserProfileTabsFragment;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendsFragment extends Fragment implements View.OnClickListener, FriendsAdapter.ClickListener, SuggestedFriendsAdapter.ClickListener {
    /**
     * Loading row for suggestions; setProgressVisibality hides it whenever suggestions already
     * exist.
     */
    private LinearLayout llProgress;
    private RecyclerView recyclerView;
    /**
     * Backing list handed to FriendsAdapter; while a page request is pending it can end with a
     * null loading entry.
     */
    private List<User> list = new ArrayList<>();
    /**
     * Backing list for SuggestedFriendsAdapter, with the same null loading-entry rule as the
     * friends list.
     */
    private List<UserInfo> suggestedFriendsList = new ArrayList<>();
    /**
     * Created in onCreate and dismissed by both callbacks of the full friends request.
     */
    private Dialog progressBar;
    private CustomTextView tvContents, tvFriends;
    private FriendsAdapter mAdapter;
    private Toolbar toolbar;
    /**
     * Last suggestions page requested: starts at 1, moves up before each page request and back
     * down on failure, and onResume resets it to 1.
     */
    private int page = 1;
    /**
     * Last friends page requested; hitFriendsListRequest resets it to 1.
     */
    private int pageFriends = 1;
    private RelativeLayout rlToolbarIcon;
    /**
     * Id of the user from AppController.getUser_2(), as a string; while it is empty, neither full
     * request is sent.
     */
    private String userID = "";
    private RecyclerView recyclerViewSuggestedFriends;
    private SuggestedFriendsAdapter mSuggestedFriendsAdapter;

    /**
     * Each flag is false while a page request is pending or after an empty page, so the load-more
     * methods do nothing until a reset.
     */
    private boolean canLoadMoreFriends = true;
    private boolean canLoadMore = true;

    /**
     * Fills the list from the cache only when it is empty, so a recreated view doesn't add the
     * cached friends twice, and then refreshes from the server once the user id is known.
     */
    private void getFriendsList() {
        try {
            if (list.isEmpty()) {
                List<User> myFriendsList = AppController.getMyFriendsList();
                if (!myFriendsList.isEmpty()) {
                    list.addAll(myFriendsList);
                    mAdapter.notifyDataSetChanged();
                }
            }
            if (!TextUtils.isEmpty(userID)) {
                hitFriendsListRequest();
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * No notify call is made here; onViewCreated runs this after initialize has built the adapter.
     */
    private void getSuggestedFriendsList() {
        try {
            if (suggestedFriendsList.isEmpty()) {
                suggestedFriendsList.addAll(AppController.getSuggestedFriendsList());
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Send friends List Request to server and get response
     */
    private void hitFriendsListPageRequest() {
        // Returning while offline leaves pageFriends and the flag as they were, so a later scroll
        // can try again.
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String fitbitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // The flag is cleared and the page advanced before enqueueing, so load-more calls during
        // the request are ignored; after page 1 the request asks for page 2.
        canLoadMoreFriends = false;
        pageFriends ++;
        Call<GetFriendsListResponse> call = AppController.getApiService().getFriendsListResponse(fitbitId, userID, pageFriends);
        call.enqueue(new Callback<GetFriendsListResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetFriendsListResponse> call, @NonNull Response<GetFriendsListResponse> response) {
                try {
                    List<User> friends;
                    if (response.isSuccessful()) {
                        friends = response.body().getUser();
                    } else {
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                        friends = new ArrayList<>();
                    }
                    // Drops the null loading row that loadMoreFriends appended before calling this
                    // method.
                    list.remove(null);
                    // An empty page, which a failed response also produces, stops paging until a
                    // full reload sets the flag again.
                    if (!friends.isEmpty()) {
                        setFriendsList(friends);
                        canLoadMoreFriends = true;
                    } else {
                        canLoadMoreFriends = false;
                        mAdapter.notifyDataSetChanged();
                    }
                    mAdapter.setLoaded();
                } catch (Exception e) {
                    Util.showToastMsg(getActivity(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetFriendsListResponse> call, @NonNull Throwable t) {
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                list.remove(null);
                // Undoes the increment so the next load-more asks for the same page again; the
                // guard keeps the counter at 1 or above.
                if (pageFriends > 1)
                    pageFriends--;
                canLoadMoreFriends = true;
                mAdapter.notifyDataSetChanged();
                mAdapter.setLoaded();
            }
        });
    }

    /**
     * Send friends List Request to server and get response
     */
    private void hitFriendsListRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String fitbitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // A full reload starts paging over from page 1 and enables load-more again.
        pageFriends = 1;
        canLoadMoreFriends = true;
        Call<GetFriendsListResponse> call = AppController.getApiService().getFriendsListResponse(fitbitId, userID, pageFriends);
        call.enqueue(new Callback<GetFriendsListResponse>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call<GetFriendsListResponse> call, @NonNull Response<GetFriendsListResponse> response) {
                // The dialog is dismissed before parsing, so it closes even when parsing throws.
                Util.dismissDialog(progressBar);
                try {
                    // Clearing before the success check means a failed response leaves an empty
                    // list, and setFriendsList then shows the no-friends text.
                    list.clear();
                    if (response.isSuccessful()) {
                        if (response.body() != null)
                            tvFriends.setText("Friends (" + response.body().getTotalFriends() + ")");
                        List<User> friends = response.body().getUser();
                        setFriendsList(friends);
                        // The page is saved and cached so that the next getFriendsList fills the
                        // list from it at once.
                        Util.saveMyFriendsList(friends);
                        AppController.setMyFriendsList(friends);
                    } else {
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                        List<User> friends = new ArrayList<>();
                        setFriendsList(friends);
                    }
                } catch (Exception e) {
                    Util.showToastMsg(getActivity(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetFriendsListResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Failure", t.getMessage());
                // On failure the list keeps what it already holds.
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Send suggested friends List Request to server and get response
     */
    private void hitSuggestedFriendsPageRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String fitbitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // Same order as the friends page request: the flag is cleared and page is advanced before
        // the call goes out.
        canLoadMore = false;
        page++;
        Call<GetSuggestedFriendsResponse> call = AppController.getApiService().getSuggestedFriendsResponse(fitbitId, page);
        call.enqueue(new Callback<GetSuggestedFriendsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetSuggestedFriendsResponse> call, @NonNull Response<GetSuggestedFriendsResponse> response) {
                try {
                    List<UserInfo> suggestedFriends;
                    if (response.isSuccessful()) {
                        suggestedFriends = response.body().getUser();
                    } else {
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                        suggestedFriends = new ArrayList<>();
                    }
                    // Both branches remove the loading row and call setLoaded; they differ only in
                    // whether rows are appended and paging stays enabled.
                    if (!suggestedFriends.isEmpty()) {
                        canLoadMore = true;
                        suggestedFriendsList.remove(null);
                        suggestedFriendsList.addAll(suggestedFriends);
                        mSuggestedFriendsAdapter.notifyDataSetChanged();
                        mSuggestedFriendsAdapter.setLoaded();
                    } else {
                        canLoadMore = false;
                        suggestedFriendsList.remove(null);
                        mSuggestedFriendsAdapter.notifyDataSetChanged();
                        mSuggestedFriendsAdapter.setLoaded();
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetSuggestedFriendsResponse> call, @NonNull Throwable t) {
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                suggestedFriendsList.remove(null);
                // Rolls page back so a retry asks for the same page again, never going below 1.
                if (page > 1)
                    page--;
                canLoadMore = true;
                mSuggestedFriendsAdapter.notifyDataSetChanged();
                mSuggestedFriendsAdapter.setLoaded();
            }
        });
    }

    /**
     * Send suggested friends List Request to server and get response
     */
    private void hitSuggestedFriendsRequest() {
        try {
            if (!Util.isConnectingToInternet(getActivity())) {
                Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                return;
            }
            String fitbitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
            // Uses the current page, which onResume sets to 1 before calling this method.
            Call<GetSuggestedFriendsResponse> call = AppController.getApiService().getSuggestedFriendsResponse(fitbitId, page);
            // Called from onCreate before llProgress exists, so in that case setProgressVisibality
            // does nothing.
            setProgressVisibality(true);
            call.enqueue(new Callback<GetSuggestedFriendsResponse>() {
                @Override
                public void onResponse(@NonNull Call<GetSuggestedFriendsResponse> call, @NonNull Response<GetSuggestedFriendsResponse> response) {
                    setProgressVisibality(false);
                    try {
                        // Replaces the suggestions outright; a null body throws inside
                        // setSuggestedFriendsList and this catch shows it as a toast.
                        setSuggestedFriendsList(response.body());
                    } catch (Exception e) {
                        Util.showToastMsg(getActivity(), "Something went wrong");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GetSuggestedFriendsResponse> call, @NonNull Throwable t) {
                    setProgressVisibality(false);
                    Log.e("Failure", t.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }
            });
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    private void initialize(View view) {
        llProgress = view.findViewById(R.id.llProgress);
        recyclerView = view.findViewById(R.id.recycler_view);
        tvFriends = view.findViewById(R.id.tvFriends);
        recyclerViewSuggestedFriends = view.findViewById(R.id.recycler_view_suggested_friends);
        // Uses the activity toolbar, which onCreateView must look up before calling initialize.
        Util.initToolBar(toolbar, getResources().getString(R.string.fragment_friends), getActivity());

        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);

        // The fragment serves as the click listener, and the adapter's load-more callback routes
        // to loadMoreFriends.
        mAdapter = new FriendsAdapter(recyclerView, list, getActivity(), this, true);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreFriends();
            }
        });

        WrapContentLinearLayoutManager mLayoutManagerSuggestedFriends = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewSuggestedFriends.setLayoutManager(mLayoutManagerSuggestedFriends);
        // Horizontal list with its own load-more callback, routed to loadMoreSuggestedFriends.
        mSuggestedFriendsAdapter = new SuggestedFriendsAdapter(recyclerViewSuggestedFriends, suggestedFriendsList, getActivity(), this, false);
        recyclerViewSuggestedFriends.setAdapter(mSuggestedFriendsAdapter);
        mSuggestedFriendsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreSuggestedFriends();
            }
        });
        tvContents = view.findViewById(R.id.tvContents);
        // Navigation taps go to MainActivity.logoClicked; they are ignored once the fragment is
        // detached and getActivity returns null.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null)
                    activity.logoClicked();
            }
        });
    }

    /**
     * Load More friends list
     */
    private void loadMoreFriends() {
        // Paging needs the flag plus at least 10 entries, so a list shorter than that never asks
        // for another page.
        if (canLoadMoreFriends) {
            boolean isInternetConnected = Util.isConnectingToInternet(getActivity());
            if (list != null && list.size() >= 10) {
                try {
                    if (!isInternetConnected) {
                        Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                    } else {
                        // Appends the null loading row. Posting the notify to the RecyclerView
                        // defers it to the view's message queue instead of running it inside the
                        // current callback.
                        list.add(null);
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyItemInserted(list.size() - 1);
                            }
                        });
                        hitFriendsListPageRequest();
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }
        }
    }

    /**
     * Load More suggested friends list
     */
    private void loadMoreSuggestedFriends() {
        // Same pattern as loadMoreFriends, but the minimum here is 3 suggestions.
        if (canLoadMore) {
            if (suggestedFriendsList != null && suggestedFriendsList.size() >= 3) {
                try {
                    boolean isInternetConnected = Util.isConnectingToInternet(getActivity());
                    if (!isInternetConnected) {
                        Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                        return;
                    }
                    // Null loading placeholder. hitSuggestedFriendsPageRequest removes it
                    // whichever way its response goes.
                    suggestedFriendsList.add(null);
                    recyclerViewSuggestedFriends.post(new Runnable() {
                        @Override
                        public void run() {
                            mSuggestedFriendsAdapter.notifyItemInserted(suggestedFriendsList.size() - 1);
                        }
                    });
                    hitSuggestedFriendsPageRequest();

                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }
        }
    }

    /**
     * Appends rather than replaces; callers that need replacement clear the list first. E.g. 10
     * existing plus 10 new friends gives setTotalRecords(20).
     */
    private void setFriendsList(List<User> friends) {
        list.addAll(friends);
        // The empty-state text shows only when the combined list is empty, not merely when the new
        // page is.
        if (list.isEmpty()) {
            tvContents.setText(R.string.no_friends);
            tvContents.setVisibility(View.VISIBLE);
        } else
            tvContents.setVisibility(View.GONE);

        mAdapter.setTotalRecords(list.size());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The hide rule wins over the show request whenever suggestions already exist, so a refresh of
     * existing suggestions shows no indicator.
     */
    private void setProgressVisibality(boolean isProgress) {
        if (llProgress != null) {
            if (isProgress)
                llProgress.setVisibility(View.VISIBLE);
            else
                llProgress.setVisibility(View.GONE);

            if (!suggestedFriendsList.isEmpty()) {
                llProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the suggestions and writes them to both stores so that getSuggestedFriendsList can
     * fill the list from them later.
     */
    private void setSuggestedFriendsList(GetSuggestedFriendsResponse body) {
        suggestedFriendsList.clear();
        suggestedFriendsList.addAll(body.getUser());
        mSuggestedFriendsAdapter.notifyDataSetChanged();
        Util.saveSuggestedFriendsList(body.getUser());
        AppController.setSuggestedFriendsList(body.getUser());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        progressBar = Util.loadingDialog(getActivity());
        Util.setFilterVisibality(getActivity(), false);
        if (AppController.getUser_2() != null) {
            userID = AppController.getUser_2().getId() + "";
            if (!TextUtils.isEmpty(userID)) {
                hitSuggestedFriendsRequest();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.friends_fragment, container, false);
        // Looks the toolbar up on the activity; initialize then uses it for the title and
        // navigation click.
        toolbar = getActivity().findViewById(R.id.toolbar);
        rlToolbarIcon = getActivity().findViewById(R.id.rlToolbarIcon);
        if (rlToolbarIcon != null) {
            rlToolbarIcon.setVisibility(View.VISIBLE);
        }
        initialize(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters what onStart registered, so no events reach this fragment once its view is
        // gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Because the subscription is sticky, registering delivers the last posted MessageEvent even
     * if it was posted earlier. Removing the type 703 sticky event means it triggers only one
     * reload, not another on each re-registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        try {
            if (event.type == 703) {
                MessageEvent stickyEvent = EventBus.getDefault().getStickyEvent(MessageEvent.class);
                if (stickyEvent != null && stickyEvent.type == 703) {
                    EventBus.getDefault().removeStickyEvent(stickyEvent);
                    hitFriendsListRequest();
                }
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    @Override
    public void onFriedListChange() {
        if (suggestedFriendsList.size() <= 3) {
            loadMoreFriends();
        }
    }

    @Override
    public void onItemClicked(int position, User user) {
        if (user != null) {
            String userId = user.getId() + "";
            String userType = user.getUserType() + "";
            String firstName = user.getFirstName();
            String lastName = user.getLastName();
            // Missing names become empty strings, so the name passed on never contains the text
            // "null".
            if (firstName == null)
                firstName = "";
            if (lastName == null)
                lastName = "";
            Fragment fragment;
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putString("userType", userType);
            bundle.putString("userNmae", firstName + " " + lastName);
            bundle.putBoolean("friendsFrom", true);
            // Opens the user's own profile screen when the clicked id matches the stored userID
            // preference, ignoring case; otherwise it opens the other-user profile.
            if (userId.equalsIgnoreCase(Utilities.getInstance(getActivity()).getStringPreferences("userID")))
                fragment = new ProfileTabsFragment();
            else
                fragment = new UserProfileTabsFragment();
            fragment.setArguments(bundle);

            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.main_fragment, fragment);
            // Adding the transaction to the back stack makes Back return to this list.
            ft.addToBackStack(null);
            ft.commit();

        }
    }

    @Override
    public void onResume() {
        Util.setFilterVisibality(getActivity(), false);
        // Every resume reloads suggestions from the first page and lets them page again,
        // discarding pages loaded earlier.
        page = 1;
        canLoadMore = true;
        hitSuggestedFriendsRequest();
        // The toolbar is null only if onCreateView didn't find it, in which case the title isn't
        // refreshed.
        if (toolbar != null)
            Util.initToolBar(toolbar, getResources().getString(R.string.fragment_friends), getActivity());
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard avoids registering twice, which EventBus rejects with an exception, when
        // onStart runs again without onDestroyView in between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSuggestedItemClicked(int position, UserInfo userInfo) {
        // Suggested entries open their profile through Util.launchProfile instead of the fragment
        // transaction used for friends.
        Util.launchProfile(getActivity(), userInfo);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has built both adapters, which getFriendsList notifies when the
        // cache has entries.
        getFriendsList();
        getSuggestedFriendsList();
    }
}
