/*
 * Shows a paged feed of gym posts in a RecyclerView, with swipe-to-refresh, kudos toggling,
 * comment-count updates arriving over EventBus, and a grid action menu. A full load replaces the
 * list with page 1 and puts a compose-post header item in front of it. When the adapter asks for
 * more, a null footer is appended and the next page is requested. The list, page, canLoadMore and
 * feedGeneration fields are shared by both request paths, and feedGeneration lets a page response
 * that predates the latest full load be thrown away. Kudos changes show locally at once and are
 * reversed if the server call fails.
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

public class GymsFragment extends Fragment implements View.OnClickListener, ProfileFitFeedsAdapter.ClickListener, ActionMenuAdapter.onDialogItemClickListener {
    /**
     * Passed to the adapter, so every change here must be followed by a notify call. After a full
     * load, index 0 holds the header item, and while a page is loading the last entry is null.
     */
    private final List<PostsItem> list = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProfileFitFeedsAdapter mAdapter;
    private Dialog progressBar;
    /**
     * Number of the last page requested. It is 1 after a full load, goes up before each page
     * request and comes back down in resetPageLoad, e.g. a failed request for page 3 leaves it at
     * 2 so the next scroll asks for page 3 again.
     */
    private int page = 1;
    private boolean canLoadMore = true;
    /**
     * Each page request captures this value, and its callbacks do nothing once a full load has
     * raised it.
     */
    private int feedGeneration = 0;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeView;
    private DialogPlus dialog;
    private ArrayList<Item> itemsArrayList;

    public GymsFragment() {
    }

    /**
     * Sends the kudos toggle for the post's id, leaving local state alone on success. On failure
     * it undoes the toggle that onKudosClicked applied, which has already happened by then because
     * enqueue returns before any callback runs.
     */
    private void hitKudosRequest(PostsItem currentItem) {
        String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        Call<String> call = AppController.getApiService().updateKudosResponse(fitBitId, currentItem.getPost().getId());

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // A non-2xx reply is routed to onFailure so the local toggle is rolled back as
                // well.
                if (!response.isSuccessful())
                    onFailure(call, new Exception("HTTP " + response.code()));
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
                // Worked case: count 4 and not kudoed; the click makes it 5 and kudoed; a failure
                // sees isKudo true, so count goes back to 4 and the flag to false.
                currentItem.setKudosCount(currentItem.isKudo() ? currentItem.getKudosCount() - 1 : currentItem.getKudosCount() + 1);
                currentItem.setKudo(!currentItem.isKudo());
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Requests the next page of the "gym" feed and appends it, replacing the loading footer.
     */
    private void hitProfileFitFeedsPageRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        // Cleared before the call so repeated scroll callbacks cannot start a second page request.
        // It is set back to true when a non-empty page arrives or the request fails.
        canLoadMore = false;
        String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // Incremented before the call, so right after a full load the request asks for page 2.
        page++;
        final int generation = feedGeneration;
        Call<GetHomeFitFeedsResponse> call = AppController.getApiService().getHomeFitFeedsResponse(fitBitId, "gym",page);
        call.enqueue(new Callback<GetHomeFitFeedsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Response<GetHomeFitFeedsResponse> response) {
                if (generation != feedGeneration) {
                    return;
                }
                try {
                    // A null body throws here, and the catch below hands the cleanup to
                    // resetPageLoad.
                    List<PostsItem> newList = response.body().getPosts();
                    // Drop the loading placeholder appended in onLoadMore
                    if (!newList.isEmpty()) {
                        canLoadMore = true;
                        // Removes the last entry on the assumption that it is the null footer
                        // onLoadMore appended before calling this method.
                        list.remove(list.size() - 1);
                        list.addAll(newList);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                    } else {
                        // An empty page ends paging until the next full load. The page number
                        // stays at the value just requested.
                        canLoadMore = false;
                        list.remove(list.size() - 1);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    resetPageLoad();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Throwable t) {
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
        // Only a null tail is removed, so a real post is kept when the footer is already gone.
        if (!list.isEmpty() && list.get(list.size() - 1) == null) {
            list.remove(list.size() - 1);
        }
        // The page number never drops below 1.
        if (page > 1) {
            page = page - 1;
        }
        canLoadMore = true;
        mAdapter.notifyDataSetChanged();
        mAdapter.setLoaded();
    }

    /**
     * Reloads the feed from page 1 and replaces the whole list. The swipe spinner is stopped at
     * once and the progress dialog shows progress instead.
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

        // Paging is reset before the call and again once the response is parsed, because a page
        // request may have changed both in the meantime.
        page = 1;
        canLoadMore = true;
        progressBar.show();
        Call<GetHomeFitFeedsResponse> call = AppController.getApiService().getHomeFitFeedsResponse(fitBitId, "gym",page);
        call.enqueue(new Callback<GetHomeFitFeedsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Response<GetHomeFitFeedsResponse> response) {
                // The dialog is dismissed before parsing, so it closes even when the body is null
                // and the parse throws.
                Util.dismissDialog(progressBar);
                try {
                    List<PostsItem> newList = response.body().getPosts();
                    // Header item for composing a new post
                    PostsItem postItem = new PostsItem();
                    Post post = new Post();
                    post.setPostType("postMessage");
                    postItem.setPost(post);
                    // The header takes index 0, so it counts toward the five-entry threshold in
                    // onLoadMore.
                    newList.add(0, postItem);
                    // A page request still in flight answers for the old list, so it is ignored.
                    list.clear();
                    // Raising the generation after the clear makes any page callback still in
                    // flight return without touching the new list.
                    feedGeneration++;
                    page = 1;
                    canLoadMore = true;
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setLoaded();
                    if (!newList.isEmpty()) {
                        list.addAll(newList);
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
     * Wires the list, adapter, load-more listener and swipe refresh onto the inflated view. It
     * must run before any callback that uses mAdapter or swipeView.
     */
    private void initialize(View view) {
        swipeView = (SwipeRefreshLayout) view.findViewById(R.id.swipeView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ProfileFitFeedsAdapter(recyclerView, list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);
        // The toolbar belongs to the host activity, not to this fragment's layout.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        Util.initToolBar(toolbar, getResources().getString(R.string.titleGym), getActivity());
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // More is loaded only while paging is open and the list holds at least five
                // entries, header included.
                if (canLoadMore && list != null && list.size() >= 5) {
                    try {
                        if (!Util.isConnectingToInternet(getActivity())) {
                            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                            return;
                        }
                        // Null entry acts as the loading footer
                        list.add(null);
                        // The insert notification is posted rather than sent inline, moving it out
                        // of the RecyclerView callback that triggered load-more, where structural
                        // changes can be refused.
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

    @Override
    public void onClick(View v) {

    }
    /**
     * The first full load starts once per fragment creation, not on every view creation.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The dialog has to exist before hitProfileFitFeedsRequest, which calls show() on it.
        progressBar = Util.loadingDialog(getActivity());
        hitProfileFitFeedsRequest();
        itemsArrayList = FtUtils.generateActionMenuItemsList();
        Util.setFilterVisibality(getActivity(), true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_fitfeeds_fragment, container, false);
        initialize(view);
        return view;
    }

    /**
     * Pairs with the registration in onStart. The isRegistered check stops a second unregister
     * from throwing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onEditPost() {
        // Any post edit reloads the whole feed instead of patching one item.
        hitProfileFitFeedsRequest();
    }

    @Override
    public void onImageLoad(int position, String imageUrl) {
        try {
            Log.e("Updated Link", imageUrl + "     " + " Position : " + position);
            // Sets the new image URL on the post at that position. A bad index or the null footer
            // throws, and the catch only logs it.
            list.get(position).getPost().setImage(imageUrl);
            mAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    @Override
    public void onKudosClicked(int position, CustomTextView text) {
        if (Util.isConnectingToInternet(getActivity())) {
            Log.e("Kudos", "Position : " + position);
            PostsItem currentItem = list.get(position);
            // The local change below is applied right away; a failed request rolls it back.
            hitKudosRequest(currentItem);
            if (list.get(position).isKudo()) {
                list.get(position).setKudosCount(currentItem.getKudosCount() - 1);
            } else {
                list.get(position).setKudosCount(currentItem.getKudosCount() + 1);
            }
            list.get(position).setKudo(!currentItem.isKudo());
            mAdapter.notifyDataSetChanged();
        } else {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
        }
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Event codes: 1 shows the event message and reloads, 100 reloads silently, 111 sets the
        // comment count at a position. Each code is checked on its own.
        if (event.type == 1) {
            Util.showToastMsg(getActivity(), event.message);
            hitProfileFitFeedsRequest();
        } if (event.type == 100) {
            hitProfileFitFeedsRequest();
        }
        if (event.type == 111) {
            try {
                int count = event.size;
                int position = event.position;
                // Both position and count come from the event. An index outside the list throws
                // and is only logged.
                list.get(position).setCommentCount(count);
                mAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Util.setFilterVisibality(getActivity(), true);
        if (toolbar != null){
            Util.initToolBar(toolbar, getResources().getString(R.string.titleGym), getActivity());
        }
    }
    @Override
    public void onSharePostClicked(String msg, String path) {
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
    public void onUserProfileClicked(PostsItem item) {
        Util.launchProfile(getActivity(), item.getUser());
    }


    @Override
    public void onAddButtonClicked(int position) {
        showActionMenu();
    }

    private void showActionMenu() {
        // This local adapter hides the feed adapter field of the same name and exists only for the
        // menu dialog.
        ActionMenuAdapter mAdapter = new ActionMenuAdapter(getActivity(), itemsArrayList, this);

        // Four-column grid, expanded to a fixed height from a dimension resource. The dialog is
        // kept in a field so onDialogItemClicked can dismiss it.
        dialog = DialogPlus.newDialog(getActivity())
                .setAdapter(mAdapter)
                .setContentHolder(new GridHolder(4))
                .setExpanded(true,(int)getResources().getDimension(R.dimen._240sdp))
                .create();

        dialog.show();
    }

    @Override
    public void onDialogItemClicked(int index) {
        Log.e("item Position", "Position :" + index);
        dialog.dismiss();
        FtUtils.launchScreen(getActivity(), index);
    }
}
