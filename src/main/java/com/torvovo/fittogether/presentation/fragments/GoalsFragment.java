/*
 * Shows a paged feed of "goals" posts, fetched for the stored fitbit_id, in a RecyclerView with
 * swipe-to-refresh. A full load fetches page 1, puts a placeholder "postMessage" post first and
 * replaces the list. It runs on create, on refresh, after an edit or share, and on some bus
 * events. Scrolling near the end appends a null loading row and fetches the next page, whose reply
 * removes that row. Both loaders share page, canLoadMore and feedGeneration, and a successful full
 * load bumps feedGeneration so page replies started before it are dropped. Kudos taps change the
 * item at once and are reverted if the server call fails.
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

public class GoalsFragment extends Fragment implements View.OnClickListener, ProfileFitFeedsAdapter.ClickListener, ActionMenuAdapter.onDialogItemClickListener {

    /**
     * Action menu entries, built once in onCreate and handed to each ActionMenuAdapter made by
     * showActionMenu.
     */
    private ArrayList<Item> itemsArrayList;
    /**
     * Set only by showActionMenu; onDialogItemClicked dismisses it, so that callback assumes the
     * menu was shown first.
     */
    private DialogPlus dialog;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeView;
    /**
     * Created in onCreate before the first full load, because hitProfileFitFeedsRequest calls show
     * on it.
     */
    private Dialog progressBar;

    /**
     * Backing list shared by reference with the adapter. While a page request is in flight its
     * last element is a null loading row, and after a full load index 0 is the placeholder post.
     */
    private final List<PostsItem> list = new ArrayList<>();
    private ProfileFitFeedsAdapter mAdapter;
    /**
     * Last page number requested: set to 1 by a full load, raised before each page request and
     * lowered again by resetPageLoad.
     */
    private int page = 1;
    private boolean canLoadMore = true;
    /**
     * Each page request captures this value, and its reply is ignored if a later full load has
     * changed it.
     */
    private int feedGeneration = 0;
    /**
     * Sends the kudos toggle before onKudosClicked flips the item locally, and undoes that flip on
     * failure. For example, kudo true with count 5 becomes false with 4 on tap; on failure isKudo
     * is false, so the count goes back to 5 and kudo to true.
     */
    private void hitKudosRequest(PostsItem object) {
        String fitbitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        int postId = object.getPost().getId();
        Call<String> call = AppController.getApiService().updateKudosResponse(fitbitId, postId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // A kudos the server refused is taken back as a failed one is.
                if (!response.isSuccessful())
                    onFailure(call, new Exception("HTTP " + response.code()));
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
                object.setKudosCount(object.isKudo() ? object.getKudosCount() - 1 : object.getKudosCount() + 1);
                object.setKudo(!object.isKudo());
                // The whole list is refreshed because the callback keeps only the item, not its
                // position.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Expects onLoadMore to have just appended the null loading row, since every reply path
     * removes the last element.
     */
    private void hitProfileFitFeedsPageRequest() {
        String errorMessage = "Please make sure your device is connected with internet.";
        if (Util.isConnectingToInternet(getActivity()))
        {
            // Blocks further load-more triggers while this page is in flight. It is set back to
            // true when the server returns a non-empty page or the request fails, so an empty page
            // ends paging until a refresh.
            canLoadMore = false;
            page = page + 1;
            final int generation = feedGeneration;
            String fitbitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
            Call<GetHomeFitFeedsResponse> call = AppController.getApiService().getHomeFitFeedsResponse(fitbitId, "goals", page);
            call.enqueue(new Callback<GetHomeFitFeedsResponse>() {
                @Override
                public void onResponse(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Response<GetHomeFitFeedsResponse> response) {
                    // A full load has already cleared the list and reset page and canLoadMore, so
                    // this stale reply must not touch them.
                    if (generation != feedGeneration) {
                        return;
                    }
                    try {
                        GetHomeFitFeedsResponse responeBody = response.body();
                        // A missing body or posts list throws here and ends in the catch, which
                        // undoes the page step.
                        List<PostsItem> postsItemList = responeBody.getPosts();
                        if (!postsItemList.isEmpty()) {
                            canLoadMore = true;
                            // Drops the loading row before adding the posts, so the null does not
                            // stay in the middle of the feed.
                            list.remove(list.size() - 1);
                            list.addAll(postsItemList);
                            mAdapter.notifyDataSetChanged();
                            mAdapter.setLoaded();
                        } else {
                            // An empty page stops paging until the next full load sets canLoadMore
                            // back to true.
                            canLoadMore = false;
                            list.remove(list.size() - 1);
                            mAdapter.notifyDataSetChanged();
                            mAdapter.setLoaded();
                        }
                    } catch (Exception ex) {
                        Log.e("Exception", ex.getMessage());
                        resetPageLoad();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Throwable t) {
                    Log.e("Exception", t.getMessage());
                    // The staleness check comes after logging so every failure is still logged.
                    if (generation != feedGeneration) {
                        return;
                    }
                    resetPageLoad();
                    String errorMsg = "Something went wrong, server not responding";
                    Util.showToastMsg(getActivity(), errorMsg);

                }
            });

        }else{
            Util.showToastMsg(getActivity(),errorMessage);
        }
    }


    /*Undo a page load that returned no usable page*/
    private void resetPageLoad() {
        // The trailing null is removed only if present, so posts are left alone when the row was
        // already removed before an exception. If page 3 fails, page returns to 2 and the next
        // scroll asks for page 3 again; the page > 1 guard keeps it from going below 1.
        if (!list.isEmpty() && list.get(list.size() - 1) == null) {
            list.remove(list.size() - 1);
        }
        if (page > 1) {
            page = page - 1;
        }
        canLoadMore = true;
        mAdapter.notifyDataSetChanged();
        mAdapter.setLoaded();
    }



    /**
     * Reloads page 1 and replaces the whole list; reached from onCreate, refresh, edit, share and
     * bus events 1 and 100.
     */
    private void hitProfileFitFeedsRequest() {
        // The swipe spinner is hidden as soon as the load starts, and the progress dialog is shown
        // instead.
        if (swipeView!=null && swipeView.isRefreshing() == true) {
            // Hide swipe to refresh icon animation
            swipeView.setRefreshing(false);
        }
        String errorMessage = "Please make sure your device is connected with internet.";
        if (Util.isConnectingToInternet(getActivity())) {
            String fitbitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
            // Reset before the request and again on success, so a page request fired meanwhile
            // starts from page 1.
            page = 1;
            canLoadMore = true;
            progressBar.show();
            Call<GetHomeFitFeedsResponse> call = AppController.getApiService().getHomeFitFeedsResponse(fitbitId, "goals", page);
            call.enqueue(new Callback<GetHomeFitFeedsResponse>() {
                @Override
                public void onResponse(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Response<GetHomeFitFeedsResponse> response) {
                    // The dialog is dismissed on both reply paths before anything else runs.
                    Util.dismissDialog(progressBar);
                    try {
                        GetHomeFitFeedsResponse responeBody = response.body();
                        List<PostsItem> postsItemList = responeBody.getPosts();
                        //Inserting dummy post
                        PostsItem dummyPostItem = new PostsItem();
                        // The placeholder post carries only the post type "postMessage" and always
                        // sits at index 0.
                        Post dummyPost = new Post();
                        dummyPost.setPostType("postMessage");
                        dummyPostItem.setPost(dummyPost);
                        postsItemList.add(0, dummyPostItem);

                        // The list is cleared only after the body is read, so a failed or
                        // unparsable full load keeps the old feed.
                        list.clear();
                        // A page request still in flight answers for the old list, so it is
                        // ignored.
                        feedGeneration++;
                        page = 1;
                        canLoadMore = true;
                        // The adapter is notified once for the cleared list and again after the
                        // new posts are added.
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                        if (!postsItemList.isEmpty()) {
                            list.addAll(postsItemList);
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        Log.e("Exception", ex.getMessage());
                        // On this path feedGeneration is not bumped, so a page request still in
                        // flight is still applied.
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Throwable t) {
                    Util.dismissDialog(progressBar);
                    Log.e("Exception", t.getMessage());
                    String errorMsg = "Something went wrong, server not responding";
                    Util.showToastMsg(getActivity(), errorMsg);

                }
            });

        } else {
            Util.showToastMsg(getActivity(), errorMessage);

        }
    }

    /**
     * Binds the views, attaches the adapter to the shared list, wires load-more and refresh, and
     * titles the host activity's toolbar.
     */
    private void initialize(View view) {
        swipeView = view.findViewById(R.id.swipeView);
        recyclerView = view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ProfileFitFeedsAdapter(recyclerView, list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);
        toolbar = getActivity().findViewById(R.id.toolbar);
        Util.initToolBar(toolbar, getResources().getString(R.string.titleGoal), getActivity());
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No paging below 5 items, a count that includes the placeholder, so placeholder
                // plus 3 posts (4 items) never loads more. canLoadMore is false while a page is in
                // flight or after an empty page.
                if (!canLoadMore || list == null || list.size() < 5) {
                    return;
                }
                try {
                    if(!Util.isConnectingToInternet(getActivity()))
                    {
                        String errorMessage = "Please make sure your device is connected with internet.";
                        Util.showToastMsg(getActivity(),errorMessage);
                        return;
                    }
                    // The null is the loading row; the notification is posted so it runs after the
                    // current RecyclerView pass instead of inside the scroll callback.
                    list.add(null);
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyItemInserted(list.size() - 1);
                        }
                    });
                    // Must come after the null is added, because every reply path removes the last
                    // element.
                    hitProfileFitFeedsPageRequest();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }

            }
        });

        // On swipe to refresh
        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is a full load from page 1.
                hitProfileFitFeedsRequest();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for menu callbacks, though both menu callbacks below add and handle nothing.
        setHasOptionsMenu(true);
        progressBar = Util.loadingDialog(getActivity());
        // The first load starts before the view exists; the adapter is created later in
        // onCreateView.
        hitProfileFitFeedsRequest();
        itemsArrayList = FtUtils.generateActionMenuItemsList();
        Util.setFilterVisibality(getActivity(), true);

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.profile_fitfeeds_fragment, container, false);
        initialize(v);

        return v;
    }

    /**
     * Paired with the registration in onStart, so events stop once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Puts the new image link on the post at that position; a bad position or a null row throws,
     * and the exception is caught and logged.
     */
    @Override
    public void onImageLoad(int position, String imageLink) {
        try {
            Log.e("Updated Link", imageLink+"      Position : "+position);
            list.get(position).getPost().setImage(imageLink);
            mAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }

    }

    @Override
    public void onEditPost() {
        hitProfileFitFeedsRequest();
    }

    @Override
    public void onUserProfileClicked(PostsItem data) {
        Util.launchProfile(getActivity(), data.getUser());

    }

    /**
     * When offline nothing changes except a toast. Otherwise the request is queued first and the
     * item is flipped here; Retrofit on Android delivers callbacks on the main thread, so this
     * flip finishes before any revert.
     */
    @Override
    public void onKudosClicked(final int position, CustomTextView txtVw) {
        String errorMessage = "Please make sure your device is connected with internet.";
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), errorMessage);
            return;
        }
        Log.e("Kudos","Position : "+position);
        PostsItem currentItem = list.get(position);
        hitKudosRequest(currentItem);
        int currentKudos;
        // For example, kudo false with count 2 becomes count 3 and kudo true.
        if (list.get(position).isKudo()) {
            currentKudos = currentItem.getKudosCount().intValue() - 1;
            list.get(position).setKudosCount(currentKudos);
        } else {
            currentKudos = currentItem.getKudosCount().intValue() + 1;
            list.get(position).setKudosCount(currentKudos);
        }
        list.get(position).setKudo(!currentItem.isKudo());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSharePostClicked(String shareType, String postId) {
        // Any share reloads the feed from page 1.
        hitProfileFitFeedsRequest();
    }

    @Override
    public void onAddButtonClicked(int position) {
        showActionMenu();
    }


    /**
     * Shows the action items in a four-column grid at a fixed expanded height and keeps the dialog
     * so the item callback can dismiss it.
     */
    private void showActionMenu() {
        ActionMenuAdapter adapter = new ActionMenuAdapter(getActivity(), itemsArrayList, this);

        dialog = DialogPlus.newDialog(getActivity())
                .setAdapter(adapter)
                .setContentHolder(new GridHolder(4))
                .setExpanded(true, (int) getResources().getDimension(R.dimen._240sdp))
                .create();

        dialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids a second registration when onStart runs again before onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }
    /**
     * Type 1 shows the message and reloads, type 100 only reloads, and type 111 sets the comment
     * count at the given position. The values differ, so at most one branch runs and other types
     * are ignored.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if (event.type == 1) {
            Util.showToastMsg(getActivity(),event.message);
            hitProfileFitFeedsRequest();
        }
        if (event.type == 100) {
            hitProfileFitFeedsRequest();
        }
        if (event.type == 111) {
            try {
                int count = event.size;
                int eventPosition= event.position;
                // The position comes from the event and may not match the current list; an index
                // error is caught and logged.
                list.get(eventPosition).setCommentCount(count);
                mAdapter.notifyItemChanged(eventPosition);
            } catch (Exception ex) {
                Log.e("Exception", ex.getMessage());
            }


        }
    }
    @Override
    public void onDialogItemClicked(int positionClicked) {
        Log.e("item Position", "Position :" + positionClicked);
        // The menu is dismissed before the chosen screen opens; the clicked position picks the
        // screen.
        dialog.dismiss();
        FtUtils.launchScreen(getActivity(), positionClicked);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar and filter belong to the host activity, so the title and filter visibility
        // are set again each time the fragment resumes.
        Util.setFilterVisibality(getActivity(), true);
        if (toolbar != null) {
            Util.initToolBar(toolbar, getResources().getString(R.string.titleGoal), getActivity());
        }
    }
}
