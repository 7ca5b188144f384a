/*
 * Lists disabled accounts one page at a time. onCreate requests page 1; when the adapter calls
 * onLoadMore, loadMoreDisabledAccounts appends a null placeholder row, raises page and requests
 * the next page. onSuccess removes that placeholder, appends the new users and turns off further
 * paging once a page comes back empty, while onFailure steps page back. page, canLoadMore and list
 * are state shared by these methods, and each load-more cycle ends with mAdapter.setLoaded.
 */
package com.torvovo.fittogether.presentation.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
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

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.DisabledAccountsAdapter;
import com.torvovo.fittogether.interfaces.OnDisabledAccountSuccessListener;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.presentation.managers.ApiManager;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class DisabledAccountsFragment extends Fragment implements View.OnClickListener, OnDisabledAccountSuccessListener {

    private DisabledAccountsAdapter mAdapter;
    private SwipeRefreshLayout swipeView;
    private CustomTextView tvContents;
    /**
     * Shared with the adapter; while a later page loads, its last element is null, which stands
     * for the loading row.
     */
    private final List<User> list = new ArrayList<>();
    private Toolbar toolbarSetting;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Number of the most recently requested page; starts at 1 and rises by one per load-more.
     */
    private int page = 1;
    /**
     * Set false when a later page returns no users, which makes loadMoreDisabledAccounts return at
     * once from then on.
     */
    private boolean canLoadMore = true;

    private void getDisabledAccounts() {
        // Sends the current page with true as the third argument; later pages pass false.
        new ApiManager(getActivity()).disabledAccountsRequest(this, page, true);
    }

    private void getDisabledAccountsWithPage() {
        // Raised before the request, so from page 1 this asks for page 2; onFailure undoes the
        // increase.
        page++;
        new ApiManager(getActivity()).disabledAccountsRequest(this, page, false);
    }

    private void initToolBar(View view) {
        // Hides the activity's main toolbar so only this fragment's toolbarSetting shows.
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        toolbarSetting = view.findViewById(R.id.toolbarSetting);
        Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.fragment_disabled_accounts), requireActivity());
    }

    private void initialize(View view) {
        swipeView = view.findViewById(R.id.swipeView);
        tvContents = view.findViewById(R.id.tvContents);

        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        // The divider uses the layout manager's orientation, so lines run between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        this.mAdapter = new DisabledAccountsAdapter(recyclerView, list, getActivity(), true);
        recyclerView.setAdapter(mAdapter);
        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refreshing only stops the spinner; no request is sent and the list is unchanged.
                if (swipeView != null && swipeView.isRefreshing()) {
                    swipeView.setRefreshing(false);
                }
            }
        });

        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreDisabledAccounts();
            }
        });
    }

    private void loadMoreDisabledAccounts() {
        if (!canLoadMore) {
            return;
        }
        boolean isNetworkAvailable = Util.isConnectingToInternet(getActivity());
        // With fewer than 3 rows, for example a first page of 2 users, no further page is
        // requested.
        if (list == null || list.size() < 3) {
            return;
        }
        try {
            if (isNetworkAvailable) {
                // Null item shows the loading row while the next page is fetched
                list.add(null);

                // Posting defers the insert notification to the view's message queue instead of
                // running it inside the adapter's load-more callback; list.size() - 1 is read when
                // the runnable runs.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyItemInserted(list.size() - 1);
                    }
                });
                // Sent after the placeholder is added, so onSuccess can rely on the last element
                // being that null row.
                getDisabledAccountsWithPage();
            } else {
                Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            }
        } catch (Exception ex) {
            Log.e("Exception", ex.getMessage());
        }

    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Util.setFilterVisibality(getActivity(), false);
        getDisabledAccounts();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.disabled_users_fragment, container, false);
        initToolBar(view);
        initialize(view);
        return view;
    }

    @Override
    public void onFailure() {
        // A refused page drops its loading row and lets paging retry.
        if (page > 1) {
            // For example, a failed request for page 3 brings page back to 2, so the next
            // load-more asks for page 3 again; list.remove(null) deletes the first null element,
            // the placeholder.
            page--;
            list.remove(null);
            mAdapter.notifyDataSetChanged();
            mAdapter.setLoaded();
        }
    }

    @Override
    public void onResume() {
        Util.setFilterVisibality(getActivity(), false);
        if (toolbarSetting != null) {
            Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.fragment_disabled_accounts), getActivity());
        }
        super.onResume();
    }


    @Override
    public void onSuccess(List<User> tempList) {
        // The empty-state text shows only for a first page that returned nothing while nothing was
        // already listed.
        if (list.isEmpty() && tempList.isEmpty() && page == 1) {
            tvContents.setVisibility(View.VISIBLE);
        } else {
            // page above 1 means this reply answers a load-more, so the last element is the null
            // placeholder.
            if (page > 1) {
                // Drop the loading placeholder added by loadMoreDisabledAccounts
                list.remove(list.size() - 1);
                if (!tempList.isEmpty()) {
                    canLoadMore = true;

                } else {
                    // An empty later page ends paging: page 4 returning 0 users sets this false
                    // and no page 5 is requested.
                    canLoadMore = false;
                }
                mAdapter.setLoaded();
            }
            tvContents.setVisibility(View.GONE);
            // Appended after the placeholder is removed, so new users follow existing ones without
            // a gap.
            list.addAll(tempList);
            mAdapter.notifyDataSetChanged();
        }

    }
}
