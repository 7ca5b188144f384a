/*
 * Shows the signed-in user's "fitspot" feed as a paged, pull-to-refresh list, and lets the user
 * give kudos, open profiles and open a grid action menu. hitProfileFitFeedsRequest loads page 1
 * and replaces the shared list. When the adapter asks for more, hitProfileFitFeedsPageRequest
 * appends the next page behind a null footer row, and resetPageLoad undoes a failed page. page,
 * canLoadMore and feedGeneration tie these paths together: every full reload bumps the generation,
 * so a page reply started before it is dropped. EventBus messages, received between onStart and
 * onDestroyView, trigger reloads or comment-count updates.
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

public class FitspotFragment extends Fragment implements View.OnClickListener,
        ProfileFitFeedsAdapter.ClickListener, ActionMenuAdapter.onDialogItemClickListener {

    /**
     * Backing list shared by reference with the adapter, so every change here must be followed by
     * a notify call; a trailing null element marks the loading footer.
     */
    private final List<PostsItem> list = new ArrayList<>();
    //View Binding
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeView;
    private Dialog progressBar;
    //Vars
    private Toolbar toolbar;
    /**
     * Last page number requested; 1 after a full reload and raised before each page request.
     */
    private int page = 1;
    /**
     * Set false while a page request is in flight or after an empty page, so the load-more
     * listener does nothing.
     */
    private boolean canLoadMore = true;
    /**
     * Counts completed full reloads; page callbacks compare their captured copy against it to
     * detect a stale reply.
     */
    private int feedGeneration = 0;
    private ProfileFitFeedsAdapter mAdapter;
    private DialogPlus dialog;
    private ArrayList<Item> itemsArrayList;

    // override methods
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.profile_fitfeeds_fragment, container, false);
        initialize(root);
        return root;
    }

    // override methods
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        progressBar = Util.loadingDialog(getActivity());
        // Runs before onCreateView, so swipeView is still null here, which is why
        // hitProfileFitFeedsRequest null-checks it.
        hitProfileFitFeedsRequest();
        itemsArrayList = FtUtils.generateActionMenuItemsList();
        Util.setFilterVisibality(getActivity(), true);
    }


    // Initialize views
    private void initialize(View v) {
        swipeView = v.findViewById(R.id.swipeView);
        recyclerView = v.findViewById(R.id.recycler_view);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new ProfileFitFeedsAdapter(recyclerView, list, getActivity(),this);
        recyclerView.setAdapter(mAdapter);
        //Toolbar
        toolbar = getActivity().findViewById(R.id.toolbar);
        Util.initToolBar(toolbar, getResources().getString(R.string.titleFitSpot), getActivity());

        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Needs at least 5 rows before paging, so a short first page never triggers a
                // second request.
                if (canLoadMore && list != null && list.size() >= 5) {
                    try {
                        if (Util.isConnectingToInternet(getActivity())) {
                            // Null entry shows the loading footer
                            list.add(null);
                            // The insert notification is posted to the RecyclerView rather than
                            // sent at once, since this listener may fire while the view is still
                            // laying out or scrolling.
                            recyclerView.post(new Runnable() {
                                public void run() {
                                    mAdapter.notifyItemInserted(list.size() - 1);
                                }
                            });
                            hitProfileFitFeedsPageRequest();
                        } else {
                            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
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
                // The full reload turns the spinner off as soon as it starts, rather than when the
                // reply arrives.
                hitProfileFitFeedsRequest();
            }
        });

    }

    @Override
    public void onClick(View v) {
    }


    /* Send kudos update to server*/
    private void hitKudosRequest(PostsItem model) {
        String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // The UI is flipped by onKudosClicked before this reply arrives; this callback only
        // reverts it.
        AppController.getApiService().updateKudosResponse(userId, model.getPost().getId()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // A non-2xx reply is routed through onFailure so it undoes the optimistic toggle
                // just like a network error.
                if (!response.isSuccessful())
                    onFailure(call, new Exception("HTTP " + response.code()));
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable throwable) {
                Log.e("Exception", throwable.getMessage());
                // Reverses the earlier toggle, for example count 4 with kudo set goes back to 3
                // with kudo cleared.
                model.setKudosCount(model.isKudo() ? model.getKudosCount() - 1 : model.getKudosCount() + 1);
                model.setKudo(!model.isKudo());
                mAdapter.notifyDataSetChanged();
            }
        });

    }


    /*On scroll loader*/
    private void hitProfileFitFeedsPageRequest() {
        if (Util.isConnectingToInternet(getActivity())) {
            // Blocks further load-more calls until this reply re-enables them.
            canLoadMore = false;
            String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
            page = page + 1;
            // Captures the generation so a full reload that finishes first makes this reply stale.
            final int generation = feedGeneration;
            AppController.getApiService().getHomeFitFeedsResponse(userId, "fitspot", page).enqueue(new Callback<GetHomeFitFeedsResponse>() {

                @Override
                public void onResponse(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Response<GetHomeFitFeedsResponse> response) {
                    // A stale reply would remove the last real row and append posts to a list that
                    // has already been replaced.
                    if (generation != feedGeneration) {
                        return;
                    }
                    try {
                        List<PostsItem> listResponse = response.body().getPosts();
                        if (!listResponse.isEmpty()) {
                            canLoadMore = true;
                            // Drops the null footer added by the load-more listener before
                            // appending the new posts.
                            list.remove(list.size() - 1);
                            list.addAll(listResponse);
                            mAdapter.notifyDataSetChanged();
                            mAdapter.setLoaded();
                        } else {
                            // An empty page means the feed is exhausted, so paging stays off until
                            // the next full reload resets canLoadMore.
                            canLoadMore = false;
                            list.remove(list.size() - 1);
                            mAdapter.notifyDataSetChanged();
                            mAdapter.setLoaded();
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                        // A missing body or posts list lands here and is handled like a network
                        // failure.
                        resetPageLoad();
                    }


                }

                @Override
                public void onFailure(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Throwable throwable) {
                    Log.e("Exception", throwable.getMessage());
                    if (generation != feedGeneration) {
                        return;
                    }
                    resetPageLoad();
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }
            });
        } else {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
        }
    }


    /*Undo a page load that returned no usable page*/
    private void resetPageLoad() {
        // Removes the footer only if it is still the last element, so a real post is never
        // dropped.
        if (!list.isEmpty() && list.get(list.size() - 1) == null) {
            list.remove(list.size() - 1);
        }
        // Steps page back so the same page is asked for again: after page 2 fails, page returns to
        // 1 and the next scroll requests 2.
        if (page > 1) {
            page = page - 1;
        }
        canLoadMore = true;
        mAdapter.notifyDataSetChanged();
        mAdapter.setLoaded();
    }


    /*Get all user fitspots using filter type*/
    private void hitProfileFitFeedsRequest() {

        // The spinner is stopped when the request starts, not when it finishes; the progress
        // dialog shows loading instead.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }

        if (Util.isConnectingToInternet(getActivity())) {
            String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
            page = 1;
            canLoadMore = true;
            progressBar.show();
            AppController.getApiService().getHomeFitFeedsResponse(userId, "fitspot", page).enqueue(new Callback<GetHomeFitFeedsResponse>() {

                @Override
                public void onFailure(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Throwable throwable) {
                    Util.dismissDialog(progressBar);
                    Log.e("Exception", throwable.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }

                @Override
                public void onResponse(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Response<GetHomeFitFeedsResponse> response) {
                    Util.dismissDialog(progressBar);
                    try {
                        List<PostsItem> listResponse = response.body().getPosts();
                        // A synthetic first row typed "postMessage" is put at position 0, so every
                        // successful reply yields at least one row.
                        PostsItem postModel = new PostsItem();
                        Post postFileModel = new Post();
                        postFileModel.setPostType("postMessage");
                        //Open message type model passing to show
                        postModel.setPost(postFileModel);
                        //Add object at position zero
                        listResponse.add(0, postModel);
                        /*Clear previous list */
                        list.clear();
                        // A page request still in flight answers for the old list, so it is
                        // ignored.
                        feedGeneration++;
                        // page and canLoadMore are reset again here because page requests may have
                        // changed them while this call was in flight.
                        page = 1;
                        canLoadMore = true;
                        // Notifies after clearing and again after filling, so the adapter never
                        // holds positions for rows that were removed.
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                        if (!listResponse.isEmpty()) {
                            list.addAll(listResponse);
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                    }

                }
            });
        } else {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects a second register call for the same subscriber, so the check guards
        // repeated onStart calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering in onDestroyView, paired with onStart, stops events from touching the list
        // or adapter once the view is gone.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        /*RefreshCode 1 refresh data*/
        if (event.type == 1) {
            Util.showToastMsg(getActivity(), event.message);
            hitProfileFitFeedsRequest();
        }
        /*RefreshCode 100 refresh data*/
        if (event.type == 100) {
            hitProfileFitFeedsRequest();
        }
        //Refresh comment count
        if (event.type == 111) {
            try {
                int commentsCount = event.size;
                int itemPosition = event.position;
                // Position comes from the sender; if it is out of range, the exception is caught
                // and only logged.
                list.get(itemPosition).setCommentCount(commentsCount);
                mAdapter.notifyItemChanged(itemPosition);
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        Util.setFilterVisibality(getActivity(), true);
        if (toolbar != null) {
            Util.initToolBar(toolbar, getResources().getString(R.string.titleFitSpot), getActivity());
        }
    }

    //Show plus button menu options list
    private void showActionMenu() {
        ActionMenuAdapter adapter = new ActionMenuAdapter(getActivity(), itemsArrayList, this);
        // Builds a new four-column grid dialog each time and stores it in dialog, which
        // onDialogItemClicked later dismisses.
        dialog = DialogPlus.newDialog(getActivity())
                .setAdapter(adapter)
                .setContentHolder(new GridHolder(4))
                .setExpanded(true, (int) this.getResources().getDimension(R.dimen._240sdp))
                .create();
        dialog.show();

    }

    //Menu list item click
    @Override
    public void onDialogItemClicked(int position) {
        Log.e("item Position", "Position :" + position);
        // Relies on showActionMenu having created dialog; clicks only come from that dialog's
        // adapter.
        dialog.dismiss();
        FtUtils.launchScreen(getActivity(), position);
    }

    @Override
    public void onAddButtonClicked(int position) {
        showActionMenu();
    }

    @Override
    public void onSharePostClicked(String message, String postedDate) {
        hitProfileFitFeedsRequest();
    }

    @Override
    public void onEditPost() {
        hitProfileFitFeedsRequest();
    }

    @Override
    public void onImageLoad(int position, String imageUrl) {
        try {
            Log.e("Updated Link", imageUrl + "      Position : " + position);
            // Stores the resolved image URL on the post so the rebound row, and any later rebind,
            // uses it.
            list.get(position).getPost().setImage(imageUrl);
            mAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }

    }

    @Override
    public void onKudosClicked(int position, CustomTextView textView) {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        Log.e("Kudos", "Position : " + position);
        // Optimistic update: the request is sent first and the count and flag are flipped at once,
        // e.g. 3 unset becomes 4 set, and hitKudosRequest flips them back if the call fails.
        PostsItem model = list.get(position);
        //Hitting api
        hitKudosRequest(model);
        //Set kudos count
        if (list.get(position).isKudo()) {
            int kudosCount = model.getKudosCount();
            kudosCount = kudosCount - 1;
            list.get(position).setKudosCount(kudosCount);
        } else {
            int kudosCount = model.getKudosCount();
            kudosCount = kudosCount + 1;
            list.get(position).setKudosCount(kudosCount);
        }
        // Setting kudos status
        list.get(position).setKudo(!model.isKudo());
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onUserProfileClicked(PostsItem model) {
        Util.launchProfile(getActivity(), model.getUser());
    }
}
