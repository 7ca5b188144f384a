/*
 * Shows a paged, pull-to-refresh feed of posts fetched with the stored "fitbit_id", kept in one
 * list that the adapter and every network callback share. A full load replaces the list with a
 * synthetic first entry followed by page one. Scrolling appends a null loading row and asks for
 * the next page, whose posts then take that row's place. The fields page, canLoadMore and
 * feedGeneration coordinate these requests, so a failed page is retried and a page answer that
 * arrives after a full reload is dropped. Kudos are toggled locally at once and flipped back if
 * the server call fails, and EventBus messages trigger reloads or comment-count updates.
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
import com.orhanobut.dialogplus.GridHolder;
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
import com.torvovo.fittogether.utilities.Log;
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

public class StatisticsFragment extends Fragment implements View.OnClickListener, ProfileFitFeedsAdapter.ClickListener,
        ActionMenuAdapter.onDialogItemClickListener {
    /**
     * Backing list handed to ProfileFitFeedsAdapter, so it is changed in place and never
     * reassigned; a null entry is the loading row, and after a full load index 0 holds the
     * synthetic "postMessage" item.
     */
    private final List<PostsItem> list = new ArrayList<>();
    private DialogPlus dialog;
    private ProfileFitFeedsAdapter mAdapter;
    private SwipeRefreshLayout swipeView;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private ArrayList<Item> itemsArrayList;
    /**
     * Last page requested: a full load resets it to 1, each page request increments it before the
     * call, and a failed page request steps it back.
     */
    private int page = 1;
    /**
     * Gate for onLoadMore: false while a page request is in flight and after an empty page, true
     * again after a non-empty page, a failure or a full reload.
     */
    private boolean canLoadMore = true;
    /**
     * Incremented on each successful full load; a page callback compares it with the value
     * captured at request time and ignores its answer if they differ.
     */
    private int feedGeneration = 0;
    private Dialog progressBar;

    /**
     * Sends the kudos toggle for a post whose local state onKudosClicked flips right after this
     * call; any failure flips it back. Example: a count of 4, not liked, becomes 5 and liked
     * locally, and a failed call returns it to 4 and not liked.
     */
    private void hitKudosRequest(PostsItem postData) {
        String fitID;
        fitID = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        AppController.getApiService().updateKudosResponse(fitID, postData.getPost().getId()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // Non-2xx answers go through the same undo path as network errors.
                if (!response.isSuccessful())
                    onFailure(call, new Exception("HTTP " + response.code()));
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
                // Undoes the optimistic change using the current kudo flag: if the post is liked
                // now the count drops by one, otherwise it rises by one, and then the flag is
                // inverted.
                postData.setKudosCount(postData.isKudo() ? postData.getKudosCount() - 1 : postData.getKudosCount() + 1);
                postData.setKudo(!postData.isKudo());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fetches the page after the current one and appends it; onLoadMore has already added the null
     * loading row, which this request removes from the end of the list.
     */
    private void hitProfileFitFeedsPageRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        // Cleared before the call so repeated scroll callbacks cannot queue a second page request
        // for the same position.
        canLoadMore = false;
        String fitID;
        fitID = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        page = page + 1;
        // Captured so the response can tell whether a full reload replaced the list meanwhile.
        // Example: generation 0 is captured, a refresh succeeds and makes it 1, and this late
        // answer then returns early without touching the list.
        final int generation = feedGeneration;
        AppController.getApiService().getHomeFitFeedsResponse(fitID, "fitbit", page).enqueue(new Callback<GetHomeFitFeedsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Response<GetHomeFitFeedsResponse> response) {
                if (generation != feedGeneration) {
                    return;
                }
                // A null body or post list throws here, and resetPageLoad lets paging retry.
                try {
                    List<PostsItem> postsItems = response.body().getPosts();
                    if (!postsItems.isEmpty()) {
                        canLoadMore = true;
                        // Removes the trailing null loading row before appending, so the new posts
                        // follow the last real post.
                        list.remove(list.size() - 1);
                        list.addAll(postsItems);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                    } else {
                        // An empty page ends paging; only a full reload or a failed page sets
                        // canLoadMore back to true.
                        canLoadMore = false;
                        list.remove(list.size() - 1);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                    }
                } catch (Exception error) {
                    Log.e("Exception", error.getMessage());
                    resetPageLoad();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Throwable t) {
                // Logged before the generation check, so a stale failure is still logged but
                // changes nothing.
                Log.e("Exception", t.getMessage());
                if (generation != feedGeneration) {
                    return;
                }
                resetPageLoad();
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }


    /*Undo a page load that returned no usable page*/
    private void resetPageLoad() {
        // Only a trailing null is removed, so a real post is left alone if the loading row is
        // already gone.
        if (!list.isEmpty() && list.get(list.size() - 1) == null) {
            list.remove(list.size() - 1);
        }
        // Steps back to the page that last loaded, never below 1, so the next scroll asks for the
        // same page again; for example, a failed page 3 leaves page at 2.
        if (page > 1) {
            page = page - 1;
        }
        canLoadMore = true;
        mAdapter.notifyDataSetChanged();
        mAdapter.setLoaded();
    }

    /**
     * Reloads the feed from page 1 and replaces the whole list. progressBar must already exist,
     * which is why onCreate builds it before the first call.
     */
    private void hitProfileFitFeedsRequest() {
        // Stops the swipe spinner at once, since the progress dialog shows progress for this
        // request.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String fitID;
        fitID = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        page = 1;
        canLoadMore = true;
        progressBar.show();
        AppController.getApiService().getHomeFitFeedsResponse(fitID, "fitbit", page).enqueue(new Callback<GetHomeFitFeedsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Response<GetHomeFitFeedsResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    // A null body or post list throws here and is caught below, so the current
                    // list stays as it was.
                    List<PostsItem> postsItems = response.body().getPosts();
                    // Builds the synthetic first item, with post type "postMessage", which is
                    // inserted at index 0 of the response list ahead of every real post.
                    PostsItem postData = new PostsItem();
                    Post post = new Post();
                    post.setPostType("postMessage");
                    postData.setPost(post);
                    postsItems.add(0, postData);
                    list.clear();
                    // A page request still in flight answers for the old list, so it is ignored.
                    feedGeneration++;
                    // Resets paging again here because a page request started during this load may
                    // have advanced page or cleared canLoadMore.
                    page = 1;
                    canLoadMore = true;
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setLoaded();
                    // Always true after the insert at index 0, so the synthetic item is shown even
                    // when the server returns no posts.
                    if (!postsItems.isEmpty()) {
                        list.addAll(postsItems);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception error) {
                    Log.e("Exception", error.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Binds the views and wires the adapter to the shared list, the load-more listener and
     * pull-to-refresh; it is called from onCreateView, so it runs again each time the view is
     * recreated.
     */
    private void initialize(View view) {
        swipeView = (SwipeRefreshLayout) view.findViewById(R.id.swipeView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new ProfileFitFeedsAdapter(recyclerView, list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);
        // The toolbar is looked up in the host activity, not in this fragment's layout, and kept
        // so onResume can set the title again.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        Util.initToolBar(toolbar, getResources().getString(R.string.titleStatistics), getActivity());
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // At least 5 entries are needed, the synthetic first item included, so a short
                // feed never pages.
                if (canLoadMore && list != null && list.size() >= 5) {
                    try {
                        if (!Util.isConnectingToInternet(getActivity())) {
                            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                            return;
                        }
                        // null entry acts as the loading row until the next page arrives
                        list.add(null);
                        // Posts the insert notice to the view's message queue, so it runs after
                        // the callback that asked for more.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyItemInserted(list.size() - 1);
                            }
                        });
                        hitProfileFitFeedsPageRequest();
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            }
        });
        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitProfileFitFeedsRequest();
            }
        });
    }

    /**
     * Shows the action items from FtUtils in a four-column grid dialog; the dialog is kept in a
     * field so onDialogItemClicked can dismiss it.
     */
    private void showActionMenu() {
        ActionMenuAdapter actionMenuAdapter = new ActionMenuAdapter(getActivity(), itemsArrayList, this);
        dialog = DialogPlus.newDialog(getActivity())
                .setAdapter(actionMenuAdapter).setContentHolder(new GridHolder(4)).setExpanded(true, (int) getResources().getDimension(R.dimen._240sdp)).create(); // here is the content height you want
        dialog.show();
    }

    @Override
    public void onAddButtonClicked(int position) {
        showActionMenu();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Runs before the view exists: it builds the loading dialog first, because the full reload
     * shows it, then starts that reload, whose answer later fills the list the adapter uses.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        progressBar = Util.loadingDialog(getActivity());
        hitProfileFitFeedsRequest();
        itemsArrayList = FtUtils.generateActionMenuItemsList();
        Util.setFilterVisibality(getActivity(), true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_fitfeeds_fragment, container, false);
        initialize(view);
        return view;
    }

    /**
     * Counterpart of onStart, which registers again on each start; unregistering here stops event
     * delivery once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Relies on showActionMenu having set dialog; the position is passed to FtUtils.launchScreen
     * after the dialog closes.
     */
    @Override
    public void onDialogItemClicked(int position) {
        Log.e("item Position", "Position :" + position);
        dialog.dismiss();
        FtUtils.launchScreen(getActivity(), position);
    }

    @Override
    public void onEditPost() {
        hitProfileFitFeedsRequest();
    }

    /**
     * Stores the reloaded image URL on the post at that position; a bad position or a null post
     * throws and is only logged.
     */
    @Override
    public void onImageLoad(int position, String imageUrl) {
        try {
            Log.e("Updated Link", imageUrl + "      Position : " + position);
            list.get(position).getPost().setImage(imageUrl);
            mAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Updates the post before the server answers: the request is sent first, then the count and
     * the flag change locally, and hitKudosRequest reverts them if the call fails.
     */
    @Override
    public void onKudosClicked(int position, CustomTextView customTextView) {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        Log.e("Kudos", "Position : " + position);
        PostsItem postdata = list.get(position);
        hitKudosRequest(postdata);
        if (list.get(position).isKudo()) {
            list.get(position).setKudosCount(postdata.getKudosCount() - 1);
        } else {
            list.get(position).setKudosCount(postdata.getKudosCount() + 1);
        }
        list.get(position).setKudo(!postdata.isKudo());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reacts to posted MessageEvents by type: 1 shows its message and reloads, 100 reloads, and
     * 111 sets the comment count of the post at the event's position to event.size.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if (event.type == 1) {
            Util.showToastMsg(getActivity(), event.message);
            hitProfileFitFeedsRequest();
        }
        if (event.type == 100) {
            hitProfileFitFeedsRequest();
        }
        if (event.type == 111) {
            try {
                int commentCount = event.size;
                int position = event.position;
                list.get(position).setCommentCount(commentCount);
                mAdapter.notifyItemChanged(position);
            } catch (Exception error) {
                Log.e("Exception", error.getMessage());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Util.setFilterVisibality(getActivity(), true);
        if (toolbar != null) {
            Util.initToolBar(toolbar, getResources().getString(R.string.titleStatistics), getActivity());
        }
    }

    /**
     * The arguments are not used; sharing just reloads the feed.
     */
    @Override
    public void onSharePostClicked(String url, String postId) {
        hitProfileFitFeedsRequest();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onUserProfileClicked(PostsItem postData) {
        Util.launchProfile(getActivity(), postData.getUser());
    }
}
