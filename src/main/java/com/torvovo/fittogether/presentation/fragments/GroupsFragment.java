/*
 * Shows two group lists: the user's own groups in a horizontal strip and public groups in a
 * two-column grid. Each list is fed by a paged Retrofit endpoint keyed by the stored fitbit_id
 * preference. A full request resets that list's page to 1 and replaces its contents, also storing
 * the result through Util and AppController. A load-more request raised by the adapter appends a
 * null loading row, fetches the next page and swaps that row for the results. Swipe refresh,
 * EventBus messages and an update flag checked in onResume each trigger a full reload of the
 * user's groups, and tapping a group opens its profile tabs in place of this fragment.
 */
package com.torvovo.fittogether.presentation.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.MyGroupAdapter;
import com.torvovo.fittogether.adapters.PublicGroupAdapter;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.layoutmanager.WrapGridLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetGroupsResponse;
import com.torvovo.fittogether.model.groups.Group;
import com.torvovo.fittogether.presentation.activities.GroupActivity;
import com.torvovo.fittogether.presentation.fragmenttabs.GroupProfileTabsFragment;
import com.torvovo.fittogether.utilities.FtUtils;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the add button and for rows of both adapters, so one
 * onItemClicked handles taps from the own-groups strip and the public grid alike.
 */
public class GroupsFragment extends Fragment implements View.OnClickListener,
        MyGroupAdapter.ClickListener {
    private RecyclerView recyclerView, publicGroupsRecyclerView;
    /**
     * Shared by reference with MyGroupAdapter, so every change here must be followed by a notify
     * call on mAdapter; a trailing null entry is the loading row shown while a page is fetched.
     */
    private final List<Group> myGroupList = new ArrayList<>();
    /**
     * Shared with PublicGroupAdapter under the same rules as myGroupList, including the trailing
     * null loading row.
     */
    private final List<Group> publicGroupList = new ArrayList<>();
    private MyGroupAdapter mAdapter;
    private PublicGroupAdapter publicGroupAdapter;
    /**
     * Last page fetched for each list; full reloads set it back to 1 and each load-more increments
     * it before the call is made.
     */
    private int page = 1, publicGroupPage = 1;
    private SwipeRefreshLayout swipeView;
    private Toolbar toolbar;
    private ImageView fabAdd;
    /**
     * Gate for load-more: cleared while a page request is in flight or after an empty page, and
     * set again by a non-empty page or a full reload.
     */
    private boolean canLoadMore = true, canLoadMorePublicGroup = true;
    private RelativeLayout rlToolbarIcon;
    /**
     * One dialog is used by both full requests, so the first reply or cached list to call
     * dismissDialog hides it for both.
     */
    private Dialog progressBar;
    // Advanced each time a full reload replaces myGroupList, so older page replies are dropped.
    private int myGroupsGeneration;

    /**
     * Fetches the next page of the user's groups after onLoadMore has appended the null loading
     * row. Example: with 10 groups and page 1, the row makes 11 items and page becomes 2. A reply
     * of 10 groups removes index 10 and appends them for 20 items. An empty reply removes the row
     * and leaves canLoadMore false, so scrolling does nothing until a full reload.
     */
    private void hitGroupsPageRequest() {
        if (swipeView != null) {
            if (swipeView.isRefreshing()) {
                swipeView.setRefreshing(false);
            }
        }
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        page++;
        // Cleared before the call so repeated scroll callbacks cannot queue a second page while
        // this one is pending.
        canLoadMore = false;
        // Captured so the reply can tell whether a full reload replaced the list meanwhile.
        final int generation = myGroupsGeneration;
        Call<GetGroupsResponse> call = AppController.getApiService().getMyGroupsResponse(userId, page);
        call.enqueue(new Callback<GetGroupsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetGroupsResponse> call, @NonNull Response<GetGroupsResponse> response) {
                // Example: this request captured generation 0, then a swipe refresh reply cleared
                // the list and advanced it to 1. This reply is then discarded, so its groups are
                // not appended to the fresh list and nothing is removed from it; only the
                // adapter's loading state is released.
                if (generation != myGroupsGeneration) {
                    mAdapter.setLoaded();
                    return;
                }
                try {
                    GetGroupsResponse getGroupsResponse = response.body();
                    List<Group> groupList = getGroupsResponse.getGroups();
                    if (!groupList.isEmpty()) {
                        canLoadMore = true;
                        // Removes the null loading row, which must still be the last entry, before
                        // the new page is appended.
                        myGroupList.remove(myGroupList.size() - 1);
                        myGroupList.addAll(groupList);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                    } else {
                        canLoadMore = false;
                        myGroupList.remove(myGroupList.size() - 1);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                    }
                } catch (Exception e) {
                    // A null body or an empty list at removal lands here; the loading row is dropped.
                    Log.e("Exception", e.getMessage());
                    removeMyGroupsPlaceholder();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetGroupsResponse> call, @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
                // A stale failure must not touch a list that a full reload already rebuilt; the
                // toast is shown either way.
                if (generation == myGroupsGeneration) {
                    removeMyGroupsPlaceholder();
                }
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Removes the trailing entry only when it is the null loading row, so real groups are never
     * dropped if the row is already gone, and always releases the adapter's loading state.
     */
    private void removeMyGroupsPlaceholder() {
        if (!myGroupList.isEmpty() && myGroupList.get(myGroupList.size() - 1) == null) {
            myGroupList.remove(myGroupList.size() - 1);
            mAdapter.notifyDataSetChanged();
        }
        mAdapter.setLoaded();
    }

    private void removePublicGroupsPlaceholder() {
        if (!publicGroupList.isEmpty() && publicGroupList.get(publicGroupList.size() - 1) == null) {
            publicGroupList.remove(publicGroupList.size() - 1);
            publicGroupAdapter.notifyDataSetChanged();
        }
        publicGroupAdapter.setLoaded();
    }

    /**
     * Reloads the user's groups from page 1 behind the loading dialog; it is the single entry
     * point for swipe refresh, EventBus messages, onResume and onCreate.
     */
    private void hitGroupsRequest() {
        if (swipeView != null) {
            if (swipeView.isRefreshing()) {
                swipeView.setRefreshing(false);
            }
        }
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // Reset both here and in the reply, so a page request made after this call starts counting
        // from 1 again.
        page = 1;
        progressBar.show();

        Call<GetGroupsResponse> call = AppController.getApiService().getMyGroupsResponse(userId, page);
        call.enqueue(new Callback<GetGroupsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetGroupsResponse> call,
                                   @NonNull Response<GetGroupsResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    GetGroupsResponse getGroupsResponse = response.body();
                    // With no body the current list and the page state are left untouched; only a
                    // toast is shown.
                    if (getGroupsResponse == null) {
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                        return;
                    }
                    myGroupList.clear();
                    // Advancing the generation makes any page reply still in flight ignore itself
                    // instead of editing the rebuilt list.
                    myGroupsGeneration++;
                    page = 1;
                    Group empty = new Group();
                    empty.setId(-1177001);
                    myGroupList.addAll(getGroupsResponse.getGroups());
                    // Stores the first page through Util and AppController; loadMyGroupsList reads
                    // the AppController copy to fill an empty list before the network answers.
                    Util.saveMyGroupsList(getGroupsResponse.getGroups());
                    AppController.setMyGroupsList(getGroupsResponse.getGroups());
                    mAdapter.notifyDataSetChanged();
                    // Re-enables paging even if an earlier page came back empty.
                    canLoadMore = true;
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetGroupsResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Same paging flow as hitGroupsPageRequest for the public grid, with its own page counter and
     * flag, but without a generation check, so every reply edits publicGroupList directly.
     */
    private void hitPublicGroupsPageRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        publicGroupPage++;
        canLoadMorePublicGroup = false;
        Call<GetGroupsResponse> call = AppController.getApiService().getAllGroupsResponse(userId, publicGroupPage);
        call.enqueue(new Callback<GetGroupsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetGroupsResponse> call, @NonNull Response<GetGroupsResponse> response) {
                // A null body or an empty list makes the removal throw; the catch below then drops
                // the loading row only if it is still present.
                try {
                    GetGroupsResponse getGroupsResponse = response.body();
                    List<Group> groupList = getGroupsResponse.getGroups();
                    if (!groupList.isEmpty()) {
                        canLoadMorePublicGroup = true;
                        publicGroupList.remove(publicGroupList.size() - 1);
                        publicGroupList.addAll(groupList);
                        publicGroupAdapter.notifyDataSetChanged();
                        publicGroupAdapter.setLoaded();
                    } else {
                        canLoadMorePublicGroup = false;
                        publicGroupList.remove(publicGroupList.size() - 1);
                        publicGroupAdapter.notifyDataSetChanged();
                        publicGroupAdapter.setLoaded();
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    removePublicGroupsPlaceholder();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetGroupsResponse> call, @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
                removePublicGroupsPlaceholder();
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Reloads public groups from page 1 and stores them through Util and AppController, which
     * loadPublicGroupsList reads as a cache.
     */
    private void hitPublicGroupsRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        publicGroupPage = 1;
        progressBar.show();

        Call<GetGroupsResponse> call = AppController.getApiService().getAllGroupsResponse(userId, publicGroupPage);
        call.enqueue(new Callback<GetGroupsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetGroupsResponse> call, @NonNull Response<GetGroupsResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    GetGroupsResponse getGroupsResponse = response.body();
                    if (getGroupsResponse == null) {
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                        return;
                    }
                    // Only reached with a non-null body, so a failed reply keeps the previous
                    // public list.
                    publicGroupList.clear();
                    Group empty = new Group();
                    empty.setId(-1177001);
                    publicGroupList.addAll(getGroupsResponse.getGroups());
                    Util.saveGroupsList(getGroupsResponse.getGroups());
                    AppController.setGroupsList(getGroupsResponse.getGroups());
                    publicGroupAdapter.notifyDataSetChanged();
                    canLoadMorePublicGroup = true;
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetGroupsResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Wires both RecyclerViews to their adapters over the shared lists, sets up the toolbar, the
     * add button, swipe refresh and both load-more listeners. It runs from onCreateView, so
     * mAdapter exists before onViewCreated fills lists.
     */
    private void initialize(View view) {
        swipeView = view.findViewById(R.id.swipeView);
        recyclerView = view.findViewById(R.id.recycler_view);
        publicGroupsRecyclerView = view.findViewById(R.id.recycler_view1);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new MyGroupAdapter(recyclerView, myGroupList, getActivity(), this);
        recyclerView.setAdapter(mAdapter);

        publicGroupsRecyclerView.setHasFixedSize(false);
        // Two columns for the public grid, while the user's groups use a horizontal linear layout.
        publicGroupsRecyclerView.setLayoutManager(new WrapGridLayoutManager(requireActivity(), 2));
        publicGroupAdapter = new PublicGroupAdapter(publicGroupsRecyclerView, publicGroupList, getActivity(), this::onItemClicked);
        publicGroupsRecyclerView.setAdapter(publicGroupAdapter);


        toolbar = getActivity().findViewById(R.id.toolbar);
        rlToolbarIcon = getActivity().findViewById(R.id.rlToolbarIcon);
        rlToolbarIcon = getActivity().findViewById(R.id.rlToolbarIcon);
        if (rlToolbarIcon != null) {
            rlToolbarIcon.setVisibility(View.VISIBLE);
        }

        Util.initToolBar(toolbar, getResources().getString(R.string.titleGroup), getActivity());
        fabAdd = view.findViewById(R.id.fabAdd);
        fabAdd.setOnClickListener(this);

        swipeView.setColorSchemeResources(R.color.red, R.color.red);
        // Swipe refresh reloads only the user's groups; hitGroupsRequest itself stops the
        // refreshing indicator at once.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                canLoadMore = true;
                hitGroupsRequest();
                mAdapter.setLoaded();
            }
        });

        // The adapter calls this when scrolling nears the end of the strip; adding the null row
        // here is what the page reply later removes.
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Lists with fewer than 5 entries never page. Example: a first reply of 3 groups
                // leaves no further requests until the list holds at least 5.
                if (canLoadMore && myGroupList != null && myGroupList.size() >= 5) {
                    try {
                        if (!Util.isConnectingToInternet(getActivity())) {
                            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                            return;
                        }
                        myGroupList.add(null);
                        // Posted so the insert notification runs after the current scroll callback
                        // instead of during it.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyItemInserted(myGroupList.size() - 1);
                            }
                        });
                        hitGroupsPageRequest();
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            }
        });
        publicGroupAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Same threshold of 5 entries and the same loading-row steps as the user's groups
                // list.
                if (canLoadMorePublicGroup && publicGroupList != null && publicGroupList.size() >= 5) {
                    try {
                        if (!Util.isConnectingToInternet(getActivity())) {
                            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                            return;
                        }
                        publicGroupList.add(null);
                        publicGroupsRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                publicGroupAdapter.notifyItemInserted(publicGroupList.size() - 1);
                            }
                        });
                        hitPublicGroupsPageRequest();
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            }
        });
        FtUtils.setScrollView(publicGroupsRecyclerView, fabAdd, getActivity());
    }

    /**
     * Fills an empty own-groups list from the AppController copy so content shows before the
     * network reply. A non-empty cache hides the loading dialog early, and a list that already has
     * data is left alone.
     */
    private void loadMyGroupsList() {
        try {
            if (myGroupList.isEmpty()) {
                myGroupList.addAll(AppController.getMyGroupsList());
                if (!myGroupList.isEmpty()) {
                    Util.dismissDialog(progressBar);
                }
            }
        }catch (Exception e){
            Log.e("Exception", e.getMessage());
        }

    }

    /**
     * Same cache fill as loadMyGroupsList for the public grid, using the AppController groups
     * list.
     */
    private void loadPublicGroupsList() {
        try {
            if (publicGroupList.isEmpty()) {
                publicGroupList.addAll(AppController.getGroupsList());
                if (!publicGroupList.isEmpty()) {
                    Util.dismissDialog(progressBar);
                }
            }
        }catch (Exception e){
            Log.e("Exception", e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {

        // Only the add button is routed here; it opens GroupActivity to create a group.
        if (view == fabAdd) {
            Intent groupIntent = new Intent(getActivity(), GroupActivity.class);
            getActivity().startActivity(groupIntent);
        }
    }

    /**
     * Starts the user's groups reload before the view exists; its reply reaches the list and
     * adapter that initialize sets up.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Clears the update flag so onResume reloads only after something sets it again while this
        // fragment lives.
        AppController.setIsGroupUpdated(false);
        // Created before hitGroupsRequest because that call shows this dialog.
        progressBar = Util.loadingDialog(getActivity());
        hitGroupsRequest();
        Util.setFilterVisibality(getActivity(), false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.groups_fragment, container, false);
        initialize(view);
        return view;
    }

    /**
     * Unregisters from EventBus when the view goes away; onStart registers again when the fragment
     * returns.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Handles taps from both adapters and replaces main_fragment with the group's profile tabs.
     * The transaction is added to the back stack, so Back returns to this list.
     */
    @Override
    public void onItemClicked(int position, Group item) {
        // The null loading row can be tapped while a page loads and is ignored.
        if (item == null) {
            return;
        }
        // The group id is passed under the key userId and the group name under userNmae; these
        // keys are read by GroupProfileTabsFragment as written.
        String groupId = item.getId() + "";
        String userType = Utilities.getInstance(getActivity()).getStringPreferences("userType");
        String groupName = item.getFullName();
        Bundle b = new Bundle();
        b.putString("userId", groupId);
        b.putString("userType", userType);
        b.putString("userNmae", groupName);
        Fragment fragment = new GroupProfileTabsFragment();
        fragment.setArguments(b);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_fragment, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    // This method will be called when a MessageEvent is posted
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Only types 1 and 100 are handled; for either, any non-empty message is shown before the
        // user's groups are reloaded.
        if (event.type == 1 || event.type == 100) {
            if (!TextUtils.isEmpty(event.message)) {
                Util.showToastMsg(getActivity(), event.message);
            }
            hitGroupsRequest();
        }
    }

    /**
     * Refreshes the toolbar title each time the fragment returns to the foreground, and reloads
     * the user's groups if another screen set the update flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        Util.setFilterVisibality(getActivity(), false);
        if (toolbar != null) {
            Util.initToolBar(toolbar, getResources().getString(R.string.titleGroup), getActivity());
        }
        // Skipped while the list is empty, since the first load is still pending. The flag is
        // cleared after the reload starts so the next resume does not repeat it.
        if (!myGroupList.isEmpty() && AppController.isIsGroupUpdated()) {
            canLoadMore = true;
            hitGroupsRequest();
            mAdapter.setLoaded();
            AppController.setIsGroupUpdated(false);
        }
    }

    /**
     * Registers for MessageEvent posts while the fragment is started; the isRegistered check
     * prevents a double registration on repeated starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Runs after initialize, so adapters exist when the lists are filled.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the loading dialog and starts the public list reload; the two cache loads that
        // follow can hide the dialog at once if AppController already holds groups.
        hitPublicGroupsRequest();
        loadPublicGroupsList();
        loadMyGroupsList();
    }
}
