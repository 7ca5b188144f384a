/*
 * Shows the members of one group in a paged list with pull-to-refresh, and opens a member's
 * profile when a row is tapped. A full load fetches page 1 and replaces the whole list. When the
 * adapter asks for more rows, a null placeholder row is appended and the next page is fetched into
 * its place. The page counter, the canLoadMore flag and loadGeneration are shared by both request
 * paths. A full load resets the first two and bumps the generation, so page replies still in
 * flight are dropped instead of editing the new list.
 */
package com.torvovo.fittogether.presentation.group;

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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.GroupMembersAdapter;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetGroupMembersResponse;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupProfileMembersFragment extends Fragment implements View.OnClickListener,
        GroupMembersAdapter.ClickListener {
    private SwipeRefreshLayout swipeView;
    private RecyclerView recyclerView;
    /**
     * Rows handed to the adapter, with a trailing null while a next page is loading; every change
     * here is followed by a notify call on the adapter.
     */
    private final List<UserInfo> list = new ArrayList<>();
    private GroupMembersAdapter mAdapter;
    /**
     * Group id read from the "userId" argument and sent base64-encoded with every request; it
     * stays empty when the argument is absent.
     */
    private String groupId = "";
    /**
     * False while a page request is outstanding, or after a page came back empty; this blocks
     * further load-more requests until a full load sets it back to true.
     */
    private boolean canLoadMore = true;
    private Dialog progressBar;
    /**
     * Last requested page, starting at 1: a full load resets it, a page request increments it
     * before sending, and a failed page request decrements it again.
     */
    private int page = 1;
    /**
     * Incremented on each full reload so that page responses started before it are ignored.
     */
    private int loadGeneration = 0;
    private CustomTextView tvContents;

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null && args.containsKey("userId")) {
            groupId = args.getString("userId");
        }
        // The dialog must exist before the first request, because the request method shows it.
        progressBar = Util.loadingDialog(getActivity());
        // The first load starts before onCreateView, which is why the request methods check
        // swipeView for null.
        hitGroupMembersRequest();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater
                .inflate(R.layout.profile_members_fragment, container, false);
        initialize(fragmentView);
        return fragmentView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Handles initialization procedures of temporary and permanent variables.
     *
     * @param fragmentView : reference to initialize components
     */
    private void initialize(View fragmentView) {
        swipeView = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipeView);
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recycler_view);
        tvContents = (CustomTextView) fragmentView.findViewById(R.id.tvContents);

        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        mAdapter = new GroupMembersAdapter(recyclerView, list, getActivity(), GroupProfileMembersFragment.this);
        recyclerView.setAdapter(mAdapter);

        // Paging rules live in loadMoreMembers; the adapter only signals that it wants more rows.
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreMembers();
            }
        });

        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitGroupMembersRequest();
            }
        });
    }

    private void hitGroupMembersRequest() {
        // The pull spinner is stopped at once; the loading dialog shows progress instead.
        if (swipeView != null && swipeView.isRefreshing())
            swipeView.setRefreshing(false);
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        String fitbitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // Resets paging so the next load-more asks for page 2. Bumping the generation makes
        // replies to page requests sent before this reload be ignored.
        canLoadMore = true;
        page = 1;
        loadGeneration++;
        Call<GetGroupMembersResponse> call = AppController.getApiService().getGroupMembersResponse(fitbitId, Util.base64Encode(groupId), page);
        call.enqueue(new Callback<GetGroupMembersResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetGroupMembersResponse> call, @NonNull Response<GetGroupMembersResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    // The list is cleared first, so any load-more placeholder goes too. If the
                    // body is missing, the exception still leaves an empty list, and the catch
                    // notifies the adapter so the rows match it.
                    list.clear();
                    list.addAll(response.body().getUser());
                    // An empty first page shows the no-members text in place of the list.
                    if (list.size() == 0) {
                        tvContents.setText(R.string.no_members);
                        tvContents.setVisibility(View.VISIBLE);
                    } else {
                        tvContents.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetGroupMembersResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Adds a placeholder and requests the next page only while canLoadMore is true and at least 10
     * rows are shown; a shorter list is treated as complete. Example: 10 rows from page 1 lead to
     * a placeholder at index 10 and a request for page 2, while 7 rows stop here.
     */
    private void loadMoreMembers() {
        if (canLoadMore) {
            boolean isConnected = Util.isConnectingToInternet(getActivity());
            if (list == null || list.size() < 10) {
                return;
            }
            try {
                if (isConnected) {
                    list.add(null);
                    // The insert notification is posted to run after the current pass, since
                    // RecyclerView rejects adapter notifications made while it is scrolling or
                    // computing a layout.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyItemInserted(list.size() - 1);
                        }
                    });
                    hitGroupMembersPageRequest();
                } else {
                    Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                }
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }
        }
    }

    /**
     * Fetches the next page and puts its rows in place of the placeholder. canLoadMore is false
     * meanwhile, so no second page request starts. The captured generation lets the callbacks
     * notice a full load that began in between.
     */
    private void hitGroupMembersPageRequest() {
        if (swipeView != null && swipeView.isRefreshing())
            swipeView.setRefreshing(false);
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String fitbitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        canLoadMore = false;
        page++;
        final int generation = loadGeneration;
        Call<GetGroupMembersResponse> call = AppController.getApiService().getGroupMembersResponse(fitbitId, Util.base64Encode(groupId), page);
        call.enqueue(new Callback<GetGroupMembersResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetGroupMembersResponse> call, @NonNull Response<GetGroupMembersResponse> response) {
                // A full load began after this request and its reply clears the whole list,
                // placeholder included, so nothing is removed here; only the adapter's loading
                // state is reset.
                if (generation != loadGeneration) {
                    mAdapter.setLoaded();
                    return;
                }
                Util.dismissDialog(progressBar);
                try {
                    List<UserInfo> members;
                    // After the toast, an HTTP error is treated as an empty page, which stops
                    // further paging below.
                    if (response.isSuccessful()) {
                        members = response.body().getUser();
                    } else {
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                        members = new ArrayList<>();
                    }
                    // drop the loading placeholder added in loadMoreMembers()
                    list.remove(list.size() - 1);
                    // Example: 10 rows plus the placeholder, and page 2 brings 7 members, giving
                    // 17 rows with paging still on. An empty page sets canLoadMore false until the
                    // next full load.
                    if (!members.isEmpty()) {
                        list.addAll(members);
                        mAdapter.notifyDataSetChanged();
                        canLoadMore = true;
                        mAdapter.setLoaded();
                    } else {
                        canLoadMore = false;
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetGroupMembersResponse> call, @NonNull Throwable t) {
                if (generation != loadGeneration) {
                    mAdapter.setLoaded();
                    return;
                }
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                // drop the loading placeholder and allow the same page to be requested again
                list.remove(list.size() - 1);
                mAdapter.notifyDataSetChanged();
                // Stepping back lets the next load-more ask for the same page again. For example,
                // a failed page 3 sets page to 2, and the retry increments it back to 3.
                page--;
                canLoadMore = true;
                mAdapter.setLoaded();
            }
        });
    }

    @Override
    public void onItemClicked(int position, UserInfo userInfo) {
        Util.launchProfile(getActivity(), userInfo);
    }
}
