/*
 * Shows a list of blocked users fetched through ApiManager, with pull-to-refresh. onCreate sends
 * the request before any view exists, and onCreateView builds the toolbar and the RecyclerView
 * over the shared list. The reply arrives in onSuccess, which refills that list, redraws the
 * adapter and toggles the empty-state text. A refresh gesture clears the spinner at once and sends
 * the same request again.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.BlockedUsersAdapter;
import com.torvovo.fittogether.interfaces.OnBlockedUserSuccessListener;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.presentation.managers.ApiManager;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class BlockedUserFragment extends Fragment implements View.OnClickListener, BlockedUsersAdapter.ClickListener, OnBlockedUserSuccessListener {

    private BlockedUsersAdapter mAdapter;
    private SwipeRefreshLayout swipeView;
    private CustomTextView tvContents;
    /**
     * The adapter is built over this same instance, so it is final and is only cleared and
     * refilled here, never reassigned; notifying the adapter is enough to show new contents.
     */
    private final List<User> list = new ArrayList<>();
    private Toolbar toolbarSetting;
    private int page = 1;
    private boolean canLoadMore = true;

    private void getBlockedUsers() {
        // This fragment is passed as the listener, so the reply comes back through onSuccess or
        // onFailure.
        new ApiManager(getActivity()).blockedUserRequest(this);
    }

    private void initToolBar(View view) {
        toolbarSetting = view.findViewById(R.id.toolbarSetting);
        // requireActivity throws if the fragment is not attached, whereas onResume passes
        // getActivity for the same call.
        Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.fragment_blocked_accounts), requireActivity());
    }

    private void initialize(View view) {
        swipeView = view.findViewById(R.id.swipeView);
        tvContents = view.findViewById(R.id.tvContents);

        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        // This fragment is also handed to the adapter as its ClickListener.
        this.mAdapter = new BlockedUsersAdapter(recyclerView, list, getActivity(), this,true);
        recyclerView.setAdapter(mAdapter);
        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The spinner is hidden as soon as the gesture fires rather than when the reply
                // arrives, so no loading indicator stays up during the new request.
                if (swipeView != null && swipeView.isRefreshing()) {
                    swipeView.setRefreshing(false);
                }
                getBlockedUsers();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Hides the host activity's filter control for this screen; onResume repeats it on every
        // return to the fragment.
        Util.setFilterVisibality(getActivity(), false);
        // Fetched in onCreate, so the request is sent once per fragment creation rather than on
        // every view rebuild.
        getBlockedUsers();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.blocked_users_fragment, container, false);
        initToolBar(view);
        initialize(view);
        return view;
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onFriedListChange() {

    }

    @Override
    public void onResume() {
        Util.setFilterVisibality(getActivity(), false);
        // toolbarSetting is null until onCreateView has run; once it exists, the title and back
        // action are reapplied on each resume.
        if (toolbarSetting != null) {
            Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.fragment_blocked_accounts), getActivity());
        }
        super.onResume();
    }


    @Override
    public void onSuccess(List<User> tempList) {
        // Clearing before addAll replaces the contents wholesale: a reply of 3 users after an
        // earlier reply of 5 leaves exactly 3 rows.
        list.clear();
        list.addAll(tempList);
        mAdapter.notifyDataSetChanged();
        // The empty-state text is shown only when the latest reply held no users, and hidden
        // otherwise.
        tvContents.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSuggestedItemClicked(int adapterPosition, User user) {

    }
}
