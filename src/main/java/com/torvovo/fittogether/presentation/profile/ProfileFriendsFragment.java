/*
 * Shows a paged list of a user's friends or followers in a RecyclerView. A full reload runs on
 * create and on pull-to-refresh: it resets to page 1 and replaces the rows. The adapter's
 * load-more callback sends page requests whose results are appended. The row list is shared with
 * the adapter, so each change here is followed by a notify call, and a trailing null marks the
 * loading row while a page is in flight. requestGeneration links each page response to the reload
 * it was sent under, so answers that arrive after a newer reload leave the rows alone.
 */
package com.torvovo.fittogether.presentation.profile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.torvovo.fittogether.adapters.UserFriendsAdapter;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.layoutmanager.WrapContentLLManager;
import com.torvovo.fittogether.model.apiresponse.GetFriendsListResponse;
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

public class ProfileFriendsFragment extends Fragment implements View.OnClickListener, UserFriendsAdapter.ClickListener {

    private RecyclerView recyclerView;
    private UserFriendsAdapter mAdapter;

    /**
     * Passed to the adapter at construction and mutated in place afterwards; every add, remove or
     * clear here is followed by a notify call so the adapter redraws.
     */
    private final List<User> list = new ArrayList<>();
    private Dialog progressBar;
    /**
     * Last page asked for. A reload sets it to 1, each page request increments it before sending,
     * and a failed current page request rolls it back. Example: after a reload it is 1, load-more
     * asks for 2, a failure returns it to 1, so the next load-more asks for 2 again.
     */
    private int page = 1;
    /**
     * Both stay empty strings when the argument is absent; userType "1" labels the total as
     * friends, and any other value labels it as followers.
     */
    private String userID = "", userType = "";
    /**
     * Set to false while a page request is in flight and after an empty page. Only a non-empty
     * page, a failed page request or a full reload turns it back on.
     */
    private boolean canLoadMore = true;
    /**
     * Incremented by each full reload; page callbacks compare the value captured at send time
     * against it to tell whether they are still current.
     */
    private int requestGeneration = 0;
    private CustomTextView tvFriends, tvContents;
    private SwipeRefreshLayout swipeView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Created here rather than with the views because the first request starts in onCreate and
        // shows it.
        progressBar = Util.loadingDialog(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("userId")) {
                userID = bundle.getString("userId");
            }

            if (bundle.containsKey("userType")) {
                userType = bundle.getString("userType");
            }

        }
        // Runs before onCreateView; the asynchronous callback relies on mAdapter, tvFriends and
        // tvContents having been assigned by the time it arrives.
        hitFriendsListRequest();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_friends_fragment, container, false);
        initialize(view);

        return view;
    }

    @Override
    public void onClick(View view) {
    }

    private void initialize(View view) {
        try {

            swipeView = view.findViewById(R.id.swipeView);
            recyclerView = view.findViewById(R.id.recycler_view);
            tvFriends = view.findViewById(R.id.tvFriends);
            WrapContentLLManager verticalManager = new WrapContentLLManager(getContext());
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setLayoutManager(verticalManager);
            mAdapter = new UserFriendsAdapter(recyclerView, list, getActivity(), this,true);
            recyclerView.setAdapter(mAdapter);

            // The adapter decides when to call this, and loadMoreFriends decides whether a request
            // is actually sent.
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMoreFriends();
                }
            });

            tvContents = view.findViewById(R.id.tvContents);
            swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
            swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh does a full reload, not a page fetch, so paging, page number
                    // and generation all reset.
                    hitFriendsListRequest();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMoreFriends() {

        if (canLoadMore) {
             boolean isInternetOn = Util.isConnectingToInternet(getActivity());
            // Paging needs at least 10 rows. Example: a first page of 7 friends means load-more
            // calls do nothing.
            if (list != null && list.size() >= 10) {

                try {
                    if (isInternetOn) {
                        // null item stands for the loading row at the end of the list
                        list.add(null);
                        // The insert notification is posted so it runs after the RecyclerView's
                        // current pass, since RecyclerView rejects adapter updates made during
                        // layout or scroll callbacks.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyItemInserted(list.size() - 1);
                            }
                        });
                        hitFriendsListPageRequest();

                    } else {
                        Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }
        }
    }

    private void hitFriendsListPageRequest() {

        // A page fetch also stops any pull-to-refresh spinner.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }

        if (Util.isConnectingToInternet(getActivity())) {
            String fitbid = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
            // Paging is blocked until this request's callback runs, and page is advanced before
            // sending so the call asks for the next page.
            canLoadMore = false;
            page += 1;
            // Captured at send time so the callback can detect a reload that started after this
            // request.
            final int generation = requestGeneration;
            Call<GetFriendsListResponse> call = AppController.getApiService().getFriendsListResponse(fitbid, userID, page);
            call.enqueue(new Callback<GetFriendsListResponse>() {
                @Override
                public void onResponse(@NonNull Call<GetFriendsListResponse> call, @NonNull Response<GetFriendsListResponse> response) {

                    try {
                        // A reload has happened since this request was sent, so the result, the
                        // rows and the page number are left untouched and only setLoaded is
                        // called.
                        if (generation != requestGeneration) {
                            mAdapter.setLoaded();
                            return;
                        }
                        // This local list shadows the field, which is reached through
                        // ProfileFriendsFragment.this below. It stays empty on an unsuccessful
                        // response, so that case ends paging just like an empty page.
                        List<User> list = new ArrayList<>();
                        if (response.isSuccessful()) {
                            list = response.body().getUser();
                        } else {
                            Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                        }

                        // drop the loading row
                        ProfileFriendsFragment.this.list.remove(ProfileFriendsFragment.this.list.size() - 1);

                        // A non-empty page appends its rows and re-enables paging. An empty page
                        // leaves paging off until the next reload, which is how the end of the
                        // list is detected.
                        if (!list.isEmpty()) {
                            setFriendsList(list);
                            canLoadMore = true;
                        } else {
                            canLoadMore = false;
                            mAdapter.notifyDataSetChanged();
                        }
                        // setLoaded is reached on every path of both page callbacks, stale ones
                        // included, so the adapter is always told the load finished.
                        mAdapter.setLoaded();
                    } catch (Exception e) {
                        Util.showToastMsg(getActivity(), "Something went wrong");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GetFriendsListResponse> call, @NonNull Throwable t) {
                    Log.e("Failure", t.getMessage());
                    // Only a current-generation failure undoes the page: it drops the loading row,
                    // steps page back and allows a retry.
                    if (generation == requestGeneration) {
                        list.remove(list.size() - 1);
                        mAdapter.notifyDataSetChanged();
                        page -= 1;
                        canLoadMore = true;
                    }
                    mAdapter.setLoaded();
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }
            });

        } else {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
        }
    }

    private void hitFriendsListRequest() {

        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }

        /**
         * check whether network connection available in device or not
         */
        boolean isInternetOn = Util.isConnectingToInternet(getActivity());

        if (isInternetOn) {
            // Paging is re-enabled and page reset before sending. Incrementing the generation
            // makes any page request still in flight stale.
            canLoadMore = true;
            progressBar.show();
            String fitbid = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
            page = 1;
            requestGeneration++;
            Call<GetFriendsListResponse> call = AppController.getApiService().getFriendsListResponse(fitbid, userID, page);
            call.enqueue(new Callback<GetFriendsListResponse>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(@NonNull Call<GetFriendsListResponse> call, @NonNull Response<GetFriendsListResponse> response) {
                    Util.dismissDialog(progressBar);
                    try {
                        // The old rows are cleared on every response, successful or not. An error
                        // response therefore ends with an empty list and the no-friends text.
                        list.clear();
                        mAdapter.notifyDataSetChanged();
                        List<User> list = new ArrayList<>();
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                if (userType.equalsIgnoreCase("1")) {
                                    // The total comes from the response body, not from the number
                                    // of rows received.
                                    tvFriends.setText("Total Friends: " + response.body().getTotalFriends());
                                } else {
                                    tvFriends.setText("Total Followers: " + response.body().getTotalFriends());
                                }
                            }

                            list = response.body().getUser();
                        } else {
                            Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                        }


                        // Appends to the list just cleared, so after a reload the rows are exactly
                        // the first page.
                        setFriendsList(list);
                    } catch (Exception e) {
                        Util.showToastMsg(getActivity(), "Something went wrong");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GetFriendsListResponse> call, @NonNull Throwable t) {
                    Util.dismissDialog(progressBar);
                    Log.e("Failure", t.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }
            });

        } else {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
        }
    }

    /**
     * Appends to the field and shows the no_friends message only when the combined list is empty,
     * hiding it otherwise. It then redraws all rows with a full data-set notification.
     */
    private void setFriendsList(List<User> list) {
        this.list.addAll(list);
        if (this.list.isEmpty()) {
            tvContents.setText(R.string.no_friends);
        }
        tvContents.setVisibility(this.list.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(int position, User user) {
        Util.launchProfile(getActivity(), user);
    }
}
