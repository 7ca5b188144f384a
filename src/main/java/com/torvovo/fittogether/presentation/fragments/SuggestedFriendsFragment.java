/*
 * Shows suggested friends for the stored "fitbit_id" in a paged list and offers ways to leave for
 * MainActivity. onCreate reads the "fromWalkThrough" argument and starts the first request,
 * onCreateView uses that flag to decide the back icon, and the first answer's users are appended
 * to the list the adapter shows. Further pages load when the adapter reports scrolling or a list
 * change, with a null loading row, page and canLoadMore coordinating each request. Skip, "do not
 * show" and toolbar navigation each start MainActivity and finish the host activity; "do not show"
 * also saves a preference.
 */
package com.torvovo.fittogether.presentation.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.SuggestedFriendsAdapter;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetSuggestedFriendsResponse;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuggestedFriendsFragment extends Fragment implements View.OnClickListener, SuggestedFriendsAdapter.ClickListener, Constants {
    /**
     * Shared with SuggestedFriendsAdapter and changed in place; a null entry at the end is the
     * loading row.
     */
    private final List<UserInfo> suggestedFriendsList = new ArrayList<>();
    private RecyclerView recyclerViewSuggestedFriends;
    private Toolbar toolbar;
    private Dialog progressBar;
    private SuggestedFriendsAdapter mSuggestedFriendsAdapter;
    private CustomTextView tvContents, tvDoNotShow, tvSkip;
    /**
     * Page last requested: the first request uses its current value, 1, and each page request
     * increments it before the call.
     */
    private int page = 1;
    private boolean canLoadMore = true;
    /**
     * Set only from the "fromWalkThrough" argument; when true, no back icon is put on the toolbar.
     */
    private boolean isFromWalkThrough = false;

    /**
     * Fetches the next page after loadMoreFriends has appended the null loading row; on success
     * the new users take that row's place, and any failure goes to restoreAfterFailedPage.
     */
    private void hitSuggestedFriendsPageRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String fitID = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // Cleared before the call so further scroll or list-change callbacks do not start a second
        // request for the same page.
        canLoadMore = false;
        page = page + 1;
        AppController.getApiService().getSuggestedFriendsResponse(fitID, page).enqueue(new Callback<GetSuggestedFriendsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetSuggestedFriendsResponse> call, @NonNull Response<GetSuggestedFriendsResponse> response) {
                try {
                    GetSuggestedFriendsResponse suggestedFriendsResponse = response.body();
                    // A null body throws here, before the loading row is removed, so
                    // restoreAfterFailedPage still finds and removes it.
                    List<UserInfo> friends = suggestedFriendsResponse.getUser();
                    // The loading row is removed in both branches; an empty page sets canLoadMore
                    // false, and only restoreAfterFailedPage sets it back to true.
                    suggestedFriendsList.remove(suggestedFriendsList.size() - 1);
                    if (!friends.isEmpty()) {
                        canLoadMore = true;
                        suggestedFriendsList.addAll(friends);
                    } else {
                        canLoadMore = false;
                    }
                    mSuggestedFriendsAdapter.notifyDataSetChanged();
                    mSuggestedFriendsAdapter.setLoaded();
                } catch (Exception error) {
                    Log.e("Exception", error.getMessage());
                    restoreAfterFailedPage();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetSuggestedFriendsResponse> call, @NonNull Throwable t) {
                Log.e("Failure", t.getMessage());
                restoreAfterFailedPage();
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Removes the loading row if it is still there, steps page back and lets paging try again.
     */
    private void restoreAfterFailedPage() {
        // The null check keeps a real user from being removed when the loading row is already
        // gone, for example when getUser returned null and isEmpty threw after the removal.
        if (!suggestedFriendsList.isEmpty() && suggestedFriendsList.get(suggestedFriendsList.size() - 1) == null) {
            suggestedFriendsList.remove(suggestedFriendsList.size() - 1);
        }
        // Example: a failed request for page 3 sets page back to 2, so the next load asks for page
        // 3 again.
        page = page - 1;
        canLoadMore = true;
        mSuggestedFriendsAdapter.notifyDataSetChanged();
        mSuggestedFriendsAdapter.setLoaded();
    }

    /**
     * Loads the first page without a loading row; its users are appended to the list, not swapped
     * into it.
     */
    private void hitSuggestedFriendsRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String fitID = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        AppController.getApiService().getSuggestedFriendsResponse(fitID, page).enqueue(new Callback<GetSuggestedFriendsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetSuggestedFriendsResponse> call, @NonNull Response<GetSuggestedFriendsResponse> response) {
                try {
                    GetSuggestedFriendsResponse suggestedFriendsResponse = response.body();
                    setSuggestedFriendsList(suggestedFriendsResponse);
                } catch (Exception error) {
                    // A null body or user list lands here and only shows a toast; the list stays
                    // as it was.
                    Util.showToastMsg(getActivity(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetSuggestedFriendsResponse> call, @NonNull Throwable t) {
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Wires the text actions, the divider-decorated list, the load-more listener and the toolbar
     * back action; it needs the toolbar field set first, which onCreateView does before calling
     * it.
     */
    private void initialize(View view) {
        tvContents = (CustomTextView) view.findViewById(R.id.tvContents);
        tvDoNotShow = (CustomTextView) view.findViewById(R.id.tvDoNotShow);
        tvSkip = (CustomTextView) view.findViewById(R.id.tvSkip);

        tvDoNotShow.setOnClickListener(this);
        tvSkip.setOnClickListener(this);

        recyclerViewSuggestedFriends = (RecyclerView) view.findViewById(R.id.recycler_view_suggested_friends);

        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerViewSuggestedFriends.getContext(), layoutManager.getOrientation());
        recyclerViewSuggestedFriends.addItemDecoration(dividerItemDecoration);
        recyclerViewSuggestedFriends.setLayoutManager(layoutManager);

        mSuggestedFriendsAdapter = new SuggestedFriendsAdapter(recyclerViewSuggestedFriends, suggestedFriendsList, getActivity(), this, true);
        recyclerViewSuggestedFriends.setAdapter(mSuggestedFriendsAdapter);

        mSuggestedFriendsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreFriends();
            }
        });
        // The toolbar belongs to the host activity; its back action opens MainActivity and
        // finishes the host activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.startNewActivity(getActivity(), new MainActivity());

                getActivity().finish();
            }
        });
    }

    /**
     * Shared entry for the adapter's load-more and list-change callbacks. It needs paging enabled
     * and at least 3 entries, and only then acts on the network result, so being offline with
     * fewer entries shows no toast.
     */
    private void loadMoreFriends() {
        if (canLoadMore) {
            boolean isNetworkConnected = Util.isConnectingToInternet(getActivity());
            if (suggestedFriendsList != null && suggestedFriendsList.size() >= 3) {
                try {
                    if (!isNetworkConnected) {
                        Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                        return;
                    }
                    // null entry acts as the loading row until the next page arrives
                    suggestedFriendsList.add(null);
                    // Posts the insert notice to the view's message queue, so it runs after the
                    // callback that asked for more.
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
     * Adds the first page's users after whatever the list already holds; a null user list throws
     * and is caught by the caller.
     */
    private void setSuggestedFriendsList(GetSuggestedFriendsResponse response) {
        suggestedFriendsList.addAll(response.getUser());
        mSuggestedFriendsAdapter.notifyDataSetChanged();
    }

    /**
     * Both actions open MainActivity and finish the host activity; "do not show" first saves the
     * "doNotShowAgain" preference as true.
     */
    @Override
    public void onClick(View v) {
        if (v == tvSkip) {
            Util.startNewActivity(getActivity(), new MainActivity());
            getActivity().finish();
        }
        if (v == tvDoNotShow) {
            Utilities.getInstance(getActivity()).saveBooleanPreferences("doNotShowAgain", true);
            Util.startNewActivity(getActivity(), new MainActivity());
            getActivity().finish();
        }
    }

    /**
     * Reads the walkthrough flag before onCreateView uses it and starts the first request, whose
     * answer arrives later and updates the adapter set up in initialize.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();

        if (bundle != null && bundle.containsKey("fromWalkThrough")) {
            isFromWalkThrough = bundle.getBoolean("fromWalkThrough", false);
        }
        progressBar = Util.loadingDialog(getActivity());
        hitSuggestedFriendsRequest();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.suggested_friends_fragment, container, false);
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.fragment_suggested_friends));
        if (!isFromWalkThrough) {
            toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        }
        initialize(view);
        return view;
    }

    @Override
    public void onSuggestedItemClicked(int position, UserInfo suggestedFriendItem) {
    }


    /**
     * A change to the friend list reported by the adapter tries to load the next page through the
     * same checks as scrolling.
     */
    @Override
    public void onFriedListChange() {
        loadMoreFriends();
    }

    /**
     * Restores the title and, outside the walkthrough, the back icon on the activity's toolbar
     * each time the fragment resumes; it skips both if onCreateView has not set the toolbar yet.
     */
    @Override
    public void onResume() {
        if (toolbar != null) {
            if (!isFromWalkThrough) {
                toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
            }
            toolbar.setTitle(getString(R.string.fragment_suggested_friends));
        }
        super.onResume();
    }
}
