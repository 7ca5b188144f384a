/*
 * Shows the challenge feed as a paged list of posts and lets the user give kudos, open profiles
 * and open an action menu. The first-page request fills the shared list with a placeholder
 * postMessage item followed by the fetched posts. The adapter's load-more callback appends a null
 * loading row and calls the page request, which swaps that row for the next posts. feedRequestId
 * is bumped on each successful first-page load, so page responses that answer for the replaced
 * list are dropped. Swipe refresh, post edits, shares and some EventBus messages all reload from
 * page 1.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.orhanobut.dialogplus.DialogPlus;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.ActionMenuAdapter;
import com.torvovo.fittogether.actions.Item;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.ProfileFitFeedsAdapter;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetHomeFitFeedsResponse;
import com.torvovo.fittogether.model.fitfeedsdata.Post;
import com.torvovo.fittogether.model.fitfeedsdata.PostsItem;
import com.torvovo.fittogether.utilities.FtUtils;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChallengeFragment extends Fragment implements View.OnClickListener, ProfileFitFeedsAdapter.ClickListener, ActionMenuAdapter.onDialogItemClickListener {
    /**
     * The adapter reads this same list; after a first-page load, index 0 holds the placeholder
     * item, and a trailing null marks a page load in progress.
     */
    private final List<PostsItem> list = new ArrayList<>();
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeView;
    private RecyclerView recyclerView;
    private ProfileFitFeedsAdapter mAdapter;
    private Dialog progressBar;

    /**
     * The action menu last shown, kept so onDialogItemClicked can dismiss it.
     */
    private DialogPlus dialog;
    /**
     * Menu entries built once in onCreate and reused each time the menu opens.
     */
    private ArrayList<Item> itemsArrayList;

    /**
     * Number of the last page requested.
     */
    private int page = 1;
    private boolean canLoadMore = true;
    /**
     * Generation counter: each page request captures it and ignores its own callbacks if the value
     * has changed by the time they arrive.
     */
    private int feedRequestId;

    /**
     * Undoes what the load-more path did before a page request. page steps back so the same page
     * is fetched next time, paging is allowed again, and the null loading row is dropped if it is
     * last. Example: a request for page 3 fails, page returns to 2, and the next scroll asks for 3
     * again.
     */
    private void restorePagingAfterError() {
        page = page - 1;
        canLoadMore = true;
        if (!list.isEmpty() && list.get(list.size() - 1) == null) {
            list.remove(list.size() - 1);
            mAdapter.notifyDataSetChanged();
        }
        mAdapter.setLoaded();
    }

    /**
     * The response body is ignored. The caller has already updated the kudo state locally; a
     * refused request or a network failure reverts that local update.
     */
    private void hitKudosRequest(final PostsItem item) {
        String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // Enqueued before onKudosClicked flips the local state, but the callback only runs after
        // that method returns, so it sees the flipped values.
        AppController.getApiService().updateKudosResponse(fitBitId, item.getPost().getId()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // A non-success status is routed into onFailure with the status code as the
                // message, so both paths share the same revert.
                if (!response.isSuccessful())
                    onFailure(call, new Exception("HTTP " + response.code()));
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                String msg = t.getMessage();
                com.torvovo.fittogether.utilities.Log.e("Exception", msg);
                // Reverses the optimistic flip: kudo true with 5 becomes false with 4, and false
                // with 4 becomes true with 5.
                if (item.isKudo()) {
                    item.setKudosCount(item.getKudosCount() - 1);
                } else {
                    item.setKudosCount(item.getKudosCount() + 1);
                }
                item.setKudo(!item.isKudo());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void hitProfileFitFeedsPageRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        // Cleared while the request is in flight, so further scroll events do not start a second
        // page load. It is set true again when a non-empty page arrives or the request fails, and
        // stays false after an empty page until another request sets it.
        canLoadMore = false;
        // Captured now so that a refresh finishing first turns this response into a no-op.
        final int requestId = feedRequestId;
        String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // Advanced before sending; restorePagingAfterError steps it back on any failure.
        page = page + 1;
        AppController.getApiService().getHomeFitFeedsResponse(fitBitId, "challenge", page).enqueue(new Callback<GetHomeFitFeedsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Response<GetHomeFitFeedsResponse> response) {
                if (requestId != feedRequestId) {
                    return;
                }
                try {
                    GetHomeFitFeedsResponse responseObject = response.body();
                    // A null body or null posts list throws here; the catch drops the null loading
                    // row and lets paging retry.
                    List<PostsItem> fitFeedsList = responseObject.getPosts();
                    if (!fitFeedsList.isEmpty()) {
                        canLoadMore = true;
                        // The last element is the null row added by the load-more listener.
                        list.remove(list.size() - 1);
                        list.addAll(fitFeedsList);
                        mAdapter.notifyDataSetChanged();

                        mAdapter.setLoaded();
                    } else {
                        canLoadMore = false;
                        list.remove(list.size() - 1);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                    }
                } catch (Exception e) {
                    com.torvovo.fittogether.utilities.Log.e("Exception", e.getMessage());
                    restorePagingAfterError();
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Throwable t) {
                if (requestId != feedRequestId) {
                    return;
                }
                String msg = t.getMessage();
                com.torvovo.fittogether.utilities.Log.e("Exception", msg);
                restorePagingAfterError();
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Loads page 1 and rebuilds the list; called from onCreate, swipe refresh, post edits, shares
     * and EventBus reloads.
     */
    private void hitProfileFitFeedsRequest() {
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // canLoadMore is reset when the first page arrives.
        page = 1;
        // Shown here and dismissed as the first step of either callback.
        progressBar.show();

        AppController.getApiService().getHomeFitFeedsResponse(fitBitId, "challenge", page).enqueue(new Callback<GetHomeFitFeedsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Response<GetHomeFitFeedsResponse> response) {
                try {
                    Util.dismissDialog(progressBar);
                    GetHomeFitFeedsResponse responseObject = response.body();
                    // A null body or null posts list throws and is caught; the dialog has already
                    // been dismissed and the current list stays as it was.
                    List<PostsItem> fitFeedsList = responseObject.getPosts();
                    // A placeholder item with post type postMessage is put at the top of the
                    // fetched posts, so the list is never empty after a successful load.
                    PostsItem item = new PostsItem();
                    Post post = new Post();
                    post.setPostType("postMessage");
                    item.setPost(post);
                    fitFeedsList.add(0, item);
                    list.clear();
                    // A page request still in flight answers for the old list, so it is ignored.
                    feedRequestId = feedRequestId + 1;
                    // Set again because a stale page callback can step page back while this
                    // request is in flight; the new generation shuts such callbacks out from here
                    // on.
                    page = 1;
                    mAdapter.notifyDataSetChanged();
                    if (!fitFeedsList.isEmpty()) {
                        list.addAll(fitFeedsList);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Paging is re-enabled even if an earlier empty page had stopped it.
                    canLoadMore = true;
                    mAdapter.setLoaded();
                } catch (Exception e) {
                    com.torvovo.fittogether.utilities.Log.e("Exception", e.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                String msg = t.getMessage();
                com.torvovo.fittogether.utilities.Log.e("Exception", msg);
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    private void initialize(View v) {
        swipeView = v.findViewById(R.id.swipeView);
        recyclerView = v.findViewById(R.id.recycler_view);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(manager);
        mAdapter = new ProfileFitFeedsAdapter(recyclerView, list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);
        // The toolbar belongs to the hosting activity and is stored so onResume can restore this
        // title.
        Util.initToolBar(toolbar = getActivity().findViewById(R.id.toolbar), getResources().getString(R.string.titleChallenge), getActivity());

        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With the placeholder counted, a first page of three posts never pages, while
                // four or more posts can.
                if (canLoadMore && list != null && list.size() >= 5) {
                    try {
                        if (!Util.isConnectingToInternet(getActivity())) {
                            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                            return;
                        }
                        // Loading row that the page callback or restorePagingAfterError removes
                        // later.
                        list.add(null);
                        // Posted so the insert is reported after the current callback returns
                        // rather than during it.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyItemInserted(list.size() - 1);
                            }
                        });
                        hitProfileFitFeedsPageRequest();
                    } catch (Exception e) {
                        com.torvovo.fittogether.utilities.Log.e("Exception", e.getMessage());
                    }
                }
            }
        });

        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads from page 1; hitProfileFitFeedsRequest stops the spinner itself.
                hitProfileFitFeedsRequest();
            }
        });
    }


    /* Show Action Menu*/
    private void showActionMenu() {
        // A new ActionMenuAdapter over itemsArrayList is built each time the menu opens.
        ActionMenuAdapter mAdapter = new ActionMenuAdapter(getActivity(), itemsArrayList, this);
        dialog = FtUtils.getActionMenu(getActivity(), mAdapter);
        dialog.show();
    }

    /* ClickListener Overriding Methods*/

    @Override
    public void onAddButtonClicked(int position) {
        // The position is unused; each add button opens the same menu.
        showActionMenu();
    }

    @Override
    public void onClick(View view) {

    }


    /*ProfileFitFeedsAdapter.ClickListener Overriding Methods*/

    @Override
    public void onUserProfileClicked(PostsItem postsItem) {
        Util.launchProfile(getActivity(), postsItem.getUser());

    }

    @Override
    public void onKudosClicked(int position, CustomTextView txtKudoCount) {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        com.torvovo.fittogether.utilities.Log.e("Kudos", "Position : " + position);
        // Optimistic update: the count and flag flip locally right away, so 7 without kudo becomes
        // 8 with kudo, and hitKudosRequest flips them back if the request fails.
        PostsItem item = list.get(position);
        hitKudosRequest(item);
        if (list.get(position).isKudo()) {
            list.get(position).setKudosCount(item.getKudosCount() - 1);

        } else {
            list.get(position).setKudosCount(item.getKudosCount() + 1);
        }
        list.get(position).setKudo(!item.isKudo());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEditPost() {
        hitProfileFitFeedsRequest();
    }

    @Override
    public void onImageLoad(int position, String imageUrl) {
        // Stores the reloaded image URL on the post at that position and redraws only that row; a
        // position outside the list throws and is only logged.
        try {
            com.torvovo.fittogether.utilities.Log.e("Updated Link", imageUrl + "      Position : " + position);
            list.get(position).getPost().setImage(imageUrl);
            mAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            com.torvovo.fittogether.utilities.Log.e("Exception", e.getMessage());
        }
    }


    /* ActionMenuAdapter.onDialogItemClickListener Overriding Methods*/

    @Override
    public void onDialogItemClicked(int position) {
        com.torvovo.fittogether.utilities.Log.e("item Position", "Position :" + position);
        dialog.dismiss();
        // The clicked menu position is passed straight to FtUtils to choose the screen.
        FtUtils.launchScreen(getActivity(), position);
    }

    @Override
    public void onSharePostClicked(String message, String type) {
        hitProfileFitFeedsRequest();
    }

    /* Fragment Lifecycle Overriding Methods*/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Built before the first request because that request shows it.
        progressBar = Util.loadingDialog(getActivity());
        hitProfileFitFeedsRequest();
        itemsArrayList = FtUtils.generateActionMenuItemsList();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_fitfeeds_fragment, container, false);
        initialize(rootView);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Returning false leaves the menu item for other handlers.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check prevents a second registration when onStart runs again before onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Types 1 and 100 both reload page 1, and type 1 also shows the event's message; type 111
        // sets the comment count at the given position and refreshes that row, and an out-of-range
        // position is only logged.
        if (event.type == 1) {
            Util.showToastMsg(getActivity(), event.message);
            hitProfileFitFeedsRequest();
        }
        if (event.type == 100) {
            hitProfileFitFeedsRequest();
        }
        if (event.type == 111) {
            try {
                int size = event.size;
                int position = event.position;
                list.get(position).setCommentCount(size);
                mAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                com.torvovo.fittogether.utilities.Log.e("Exception", e.getMessage());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered when the view is destroyed, paired with the registration in onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores this screen's title on the shared activity toolbar each time the fragment
        // resumes.
        if (toolbar != null) {
            Util.initToolBar(toolbar, getResources().getString(R.string.titleChallenge), getActivity());
        }
    }

}
