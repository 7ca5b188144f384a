/*
 * Shows the friends-only feed of posts in a RecyclerView, fetched page by page with the user's
 * stored fitbit_id. onCreate starts the first load, which replaces the list with page 1 and a
 * synthetic header post. The adapter's load-more callback appends a null placeholder row and
 * requests the next page, and that page's answer takes the placeholder's place. The fields page,
 * canLoadMore and feedGeneration coordinate these requests, so that a refresh makes page answers
 * started before it be ignored. Kudos toggles are applied locally first and reverted if the call
 * fails, and EventBus messages between onStart and onDestroyView trigger reloads or comment count
 * updates.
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

public class FriendsOnlyFragment extends Fragment implements View.OnClickListener, ProfileFitFeedsAdapter.ClickListener, ActionMenuAdapter.onDialogItemClickListener {
    /**
     * Rows handed to the adapter; it is changed in place, each change is followed by an adapter
     * notify call, and it may end with a null placeholder while a page is loading.
     */
    private final List<PostsItem> list = new ArrayList<>();

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeView;
    private Dialog progressBar;
    private ProfileFitFeedsAdapter mAdapter;
    private Toolbar toolbar;

    /**
     * Number of the last page requested: a refresh sets it to 1, each page request raises it
     * first, and resetPageLoad lowers it again when that page fails.
     */
    private int page = 1;
    private boolean canLoadMore = true;
    /**
     * Raised by each refresh answer; page callbacks keep the value they started with and drop
     * their answer if it has changed, and since it is only compared for equality, wraparound does
     * no harm.
     */
    private int feedGeneration = 0;

    private DialogPlus dialog;
    private ArrayList<Item> itemsArrayList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_fitfeeds_fragment, container, false);
        initialize(rootView);
        return rootView;
    }

    /**
     * binding layout views and listeners.
     *
     * @param rootView root view of the layout.
     */
    private void initialize(View rootView) {
        swipeView = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ProfileFitFeedsAdapter(recyclerView, list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);

        // The toolbar belongs to the hosting activity, not to this fragment's layout, so it is
        // looked up through getActivity.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        Util.initToolBar(toolbar, getResources().getString(R.string.titleFriendsOnly), getActivity());

        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging needs at least five rows, and the header counts: a first answer of the
                // header plus three posts gives four rows, so onLoadMore never requests page 2.
                if (canLoadMore && list != null && list.size() >= 5) {
                    try {
                        if (!Util.isConnectingToInternet(getActivity())) {
                            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                        } else {
                            // null entry acts as the loading placeholder row
                            list.add(null);
                            // The insert notification is posted rather than called directly, so
                            // the adapter is not notified from inside the scroll callback that
                            // fired onLoadMore.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.notifyItemInserted(list.size() - 1);
                                }
                            });
                            hitProfileFitFeedsPageRequest();
                        }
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
     * Apis call to get server response.
     */
    private void hitProfileFitFeedsRequest() {
        // The swipe spinner is stopped before the connectivity check, so it does not keep spinning
        // when the device is offline.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        final String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        page = 1;
        canLoadMore = true;
        // progressBar is created in onCreate just before the first call here, so that order must
        // be kept or show would hit a null dialog.
        progressBar.show();
        AppController.getApiService().getHomeFitFeedsResponse(fitBitId, "friends_only", page).enqueue(new Callback<GetHomeFitFeedsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Response<GetHomeFitFeedsResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    // On an HTTP error Retrofit gives a null body, so this line throws, the catch
                    // below logs it, and the old rows stay on screen.
                    List<PostsItem> feeds = response.body().getPosts();

                    // The header row is put at index 0, so feeds holds at least this row when it
                    // reaches the list.
                    PostsItem headerItem = new PostsItem();

                    Post post = new Post();
                    post.setPostType("postMessage");
                    headerItem.setPost(post);
                    feeds.add(0, headerItem);

                    // Clearing drops any loading placeholder left by a page request together with
                    // the old rows, and that request's late answer is then ignored.
                    list.clear();
                    feedGeneration++;
                    // page and canLoadMore are reset again here because a page request may have
                    // changed them between the call and this answer.
                    page = 1;
                    canLoadMore = true;
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setLoaded();
                    if (!feeds.isEmpty()) {
                        list.addAll(feeds);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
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
     * Apis call to load page wise more data.
     */
    private void hitProfileFitFeedsPageRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        // Blocks further onLoadMore calls until this page answers. A non-empty page or a failure
        // turns it back on. An empty page stops paging until a refresh.
        canLoadMore = false;
        final String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // Raised before the call so the request asks for the next page; if it fails, resetPageLoad
        // lowers it, so page 2 failing sets page back to 1 and the next scroll asks for 2 again.
        page++;
        final int generation = feedGeneration;
        AppController.getApiService().getHomeFitFeedsResponse(fitBitId, "friends_only", page).enqueue(new Callback<GetHomeFitFeedsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Response<GetHomeFitFeedsResponse> response) {
                // A refresh answered after this request started, so the list already holds a fresh
                // page 1 and these posts would not fit after it.
                if (generation != feedGeneration) {
                    return;
                }
                try {
                    List<PostsItem> feeds = response.body().getPosts();
                    if (!feeds.isEmpty()) {
                        canLoadMore = true;
                        // Drops the trailing null placeholder added by onLoadMore before appending
                        // the new posts.
                        list.remove(list.size() - 1);
                        list.addAll(feeds);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                    } else {
                        // An empty page means the feed has ended; paging stays off until a refresh
                        // sets canLoadMore back to true.
                        canLoadMore = false;
                        list.remove(list.size() - 1);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    // A null body or null post list lands here and is undone like a network
                    // failure.
                    resetPageLoad();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Throwable t) {
                // The failure is logged before the generation check, so stale failures are logged
                // too.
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
        // The placeholder is removed only if it is still the last row, so this does nothing to a
        // list a refresh has already rebuilt.
        if (!list.isEmpty() && list.get(list.size() - 1) == null) {
            list.remove(list.size() - 1);
        }
        // page never drops below 1.
        if (page > 1) {
            page = page - 1;
        }
        // Paging is turned back on so the next scroll to the end retries the same page.
        canLoadMore = true;
        mAdapter.notifyDataSetChanged();
        mAdapter.setLoaded();
    }

    /**
     * Apis call to update kudos status of the feed at that position
     *
     * @param feedsModel post item at current position
     */
    private void hitKudosRequest(PostsItem feedsModel) {
        final String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // The request is sent before onKudosClicked flips the local state, but Retrofit on Android
        // delivers callbacks on the main thread afterwards, so the revert below sees the flipped
        // values.
        AppController.getApiService().updateKudosResponse(fitBitId, feedsModel.getPost().getId()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // A non-2xx answer is routed to onFailure with a synthetic exception so that it
                // reverts the toggle too.
                if (!response.isSuccessful())
                    onFailure(call, new Exception("HTTP " + response.code()));
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
                // Undoes the local flip: with isKudo now true and count 4, the count goes back to
                // 3 and isKudo back to false.
                feedsModel.setKudosCount(feedsModel.isKudo() ? feedsModel.getKudosCount() - 1 : feedsModel.getKudosCount() + 1);
                feedsModel.setKudo(!feedsModel.isKudo());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Must come before the first load, which shows this dialog.
        progressBar = Util.loadingDialog(getActivity());
        // The feed is loaded once per fragment instance; the list field outlives view recreation,
        // and onCreateView builds a new adapter over it.
        hitProfileFitFeedsRequest();

        // Built once and reused by each showActionMenu call.
        itemsArrayList = FtUtils.generateActionMenuItemsList();
        Util.setFilterVisibality(getActivity(), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false lets the activity or other fragments handle the menu item.
        return false;
    }

    /**
     * Toggles the kudos status of the post at the clicked position and updates its count.
     *
     * @param position clicked item position
     */
    @Override
    public void onKudosClicked(int position, CustomTextView kudosCountView) {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        Log.e("Kudos", "Position : " + position);
        // The position indexes the list directly, header row included.
        PostsItem feedsModel = list.get(position); //get feedModel at current position

        hitKudosRequest(feedsModel); //call kudos update api

        //update kudos count and kudos status after the operation
        feedsModel.setKudosCount(list.get(position).isKudo() ? feedsModel.getKudosCount() - 1 : feedsModel.getKudosCount() + 1);
        list.get(position).setKudo(!feedsModel.isKudo());

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Action performed on user profile image clicked in the feed.
     *
     * @param feedsModel post item of the feed at current position
     */
    @Override
    public void onUserProfileClicked(PostsItem feedsModel) {
        Util.launchProfile(getActivity(), feedsModel.getUser());

    }

    /**
     * Initializing the bottom menu on add button click.
     */
    @Override
    public void onAddButtonClicked(int position) {
        showActionMenu();
    }

    /**
     * reload the feed after a post is edited
     */
    @Override
    public void onEditPost() {
        hitProfileFitFeedsRequest();
    }

    private void showActionMenu() {
        ActionMenuAdapter adapter = new ActionMenuAdapter(getActivity(), itemsArrayList, this);
        // A grid of four columns, expanded to the height of the _240sdp dimension; the dialog is
        // kept in a field so onDialogItemClicked can dismiss it.
        dialog = DialogPlus.newDialog(getActivity())
                .setAdapter(adapter)
                .setContentHolder(new GridHolder(4))
                .setExpanded(true, (int) getResources().getDimension(R.dimen._240sdp))
                .create();
        dialog.show();
    }

    @Override
    public void onDialogItemClicked(int position) {
        Log.e("item Position", "Position :" + position);
        dialog.dismiss();
        // The position in itemsArrayList chooses which screen is launched.
        FtUtils.launchScreen(getActivity(), position);
    }

    /**
     * Update the image link to its post after uploading at that current position
     *
     * @param position    post position to be updated
     * @param updatedLink image link string complete path
     */
    @Override
    public void onImageLoad(int position, String updatedLink) {
        // The position may no longer exist after a refresh, and the catch keeps that from
        // crashing.
        try {
            Log.e("Updated Link", updatedLink + "      Position : " + position);
            PostsItem model = list.get(position);

            model.getPost().setImage(updatedLink);
            mAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Subscribe the event from EventBus to perform any action on its fire
     *
     * @param event MessageEvent sent with its unique identifier
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Type 1 shows the event message and reloads, type 100 reloads without a message, and type
        // 111 updates one post's comment count.
        if (event.type == 1) {
            Util.showToastMsg(getActivity(), event.message);

            hitProfileFitFeedsRequest();
        }

        if (event.type == 100) {

            hitProfileFitFeedsRequest();
        }

        if (event.type == 111) {
            try {
                int count = event.size;
                int pos = event.position;
                // event.position may be stale after a refresh; an out-of-range index is caught and
                // logged.
                PostsItem feedsModel = list.get(pos);
                feedsModel.setCommentCount(count);
                mAdapter.notifyItemChanged(pos);
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }

        }
    }

    /**
     * Reload the feed after a post is shared.
     */
    @Override
    public void onSharePostClicked(String mSharedUserID, String description) {
        hitProfileFitFeedsRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        Util.setFilterVisibality(getActivity(), true);
        // The title is set again on return because the toolbar belongs to the activity and other
        // screens can change it.
        if (toolbar != null)
            Util.initToolBar(toolbar, getResources().getString(R.string.titleFriendsOnly), getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again after each onStop, but unregistering happens only in onDestroyView,
        // so the check avoids registering twice while the fragment stays registered when stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered with the view because the handlers change the list and adapter that the
        // view uses.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
