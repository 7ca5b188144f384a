/*
 * Shows a fitspot's feed as a paged, pull-to-refresh list and keeps a list of user suggestions
 * beside it for mentions. A full reload (from onCreate, swipe, edits, shares or bus events)
 * replaces the shared `list` with a synthetic first item followed by page-1 posts. Scrolling near
 * the end appends a null placeholder row and fetches the next page; that response swaps the
 * placeholder for the new posts. `pageCall`, `page` and `canLoadMore` keep the two request kinds
 * apart, so a reload drops any page answer still pending. Kudos taps flip the item at once and
 * flip it back if the request fails; EventBus is registered in onStart and unregistered in
 * onDestroyView.
 */
package com.torvovo.fittogether.presentation.fitspot;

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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.torvovo.fittogether.adapters.SuggestionsAdapter;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetFitsportFitFeedsResponse;
import com.torvovo.fittogether.model.appmodels.User;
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

public class FitspotProfileFitFeedsFragment extends Fragment implements View.OnClickListener,
        ProfileFitFeedsAdapter.ClickListener, ActionMenuAdapter.onDialogItemClickListener, SuggestionsAdapter.ClickListener {

    private SwipeRefreshLayout swipeView;
    /**
     * The same instance is handed to ProfileFitFeedsAdapter, so every change here plus a notify
     * call is what the list shows. After a reload, index 0 is the synthetic "postMessage" item.
     * While a page request runs, the last element is a null placeholder.
     */
    private final List<PostsItem> list = new ArrayList<>();
    private ProfileFitFeedsAdapter mAdapter;
    private SuggestionsAdapter mSuggestionsAdapter;
    private Dialog progressBar;
    /**
     * Page last asked for. A full reload resets it to 1, a page request increments it before
     * building the call, and a failed page request decrements it again.
     */
    private int page = 1;
    /**
     * Cleared while a page request is in flight and when a page comes back empty. It is set true
     * again when a page returns posts, when a page request fails, and when a full reload completes.
     */
    private boolean canLoadMore = true;
    /**
     * The page request whose answer is still expected. A full reload clears it.
     */
    private Call<GetFitsportFitFeedsResponse> pageCall;
    /**
     * Taken from the "userId" argument and sent base64-encoded with every feed request. When it is
     * non-empty, a reload also sets the adapter's edit hint.
     */
    private String fitspotId = "";
    /**
     * Built once in onCreate and reused each time the action-menu grid dialog opens.
     */
    private ArrayList<Item> itemsArrayList;
    private RecyclerView rvSuggestions;
    /**
     * Dialog opened by the latest showActionMenu call; onDialogItemClicked dismisses it before
     * launching the post screen.
     */
    private DialogPlus dialog;
    private final List<User> suggestionsList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("userId")) {
            fitspotId = bundle.getString("userId");
        }
        // Created before the reload below because that reload shows it straight away.
        progressBar = Util.loadingDialog(getActivity());
        // Runs before onCreateView, so swipeView is still null and the refresh-indicator check in
        // the request is skipped.
        hitProfileFitFeedsRequest();
        itemsArrayList = FtUtils.generateFitspotActionMenuItemsList();
    }

    @Override
    public void onSharePostClicked(String discussion, String id) {
        // Both arguments are ignored; a share simply reloads the whole feed from page 1.
        hitProfileFitFeedsRequest();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_fitfeeds_fragment, container, false);
        initialize(view);
        return view;
    }

    private void initialize(View view) {
        swipeView = view.findViewById(R.id.swipeView);
        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The fragment's own list and fitspot id are passed here, so the load-more hook and the
        // request callbacks below work on the rows this adapter displays.
        mAdapter = new ProfileFitFeedsAdapter(mRecyclerView, list, getActivity(), this, fitspotId,"fitspot");
        mRecyclerView.setAdapter(mAdapter);

        rvSuggestions = view.findViewById(R.id.recycler_view_friends);
        LinearLayoutManager suggestionsManager = new WrapContentLinearLayoutManager(getActivity());
        rvSuggestions.setItemAnimator(new DefaultItemAnimator());
        rvSuggestions.setLayoutManager(suggestionsManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvSuggestions.getContext(),
                suggestionsManager.getOrientation());
        rvSuggestions.addItemDecoration(dividerItemDecoration);
        mSuggestionsAdapter = new SuggestionsAdapter(suggestionsList, getActivity(), this);
        rvSuggestions.setAdapter(mSuggestionsAdapter);

        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // canLoadMore is false while a page is in flight, so a second scroll cannot add a
                // second placeholder. Paging needs at least 5 rows; for example, the synthetic
                // item plus 4 posts is enough.
                if (canLoadMore && list != null && list.size() >= 5) {
                    try {
                        // This offline check returns before the placeholder is added, so nothing
                        // has to be undone.
                        if (!Util.isConnectingToInternet(getActivity())) {
                            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                            return;
                        }
                        //add null , so the adapter will check view_type and show progress bar at bottom
                        list.add(null);
                        mAdapter.notifyItemInserted(list.size() - 1);
                        // The placeholder must be the last element, because the page response and
                        // onPageRequestFailed both remove the last element.
                        hitProfileFitFeedsPageRequest();

                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            }
        });

        // Setup refresh listener which triggers new data loading
        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitProfileFitFeedsRequest();
            }
        });

        // Load suggestions
        setSuggestionData(AppController.getSuggestionsList());
    }

    private void hitProfileFitFeedsRequest() {
        // The swipe spinner is stopped at once because the loading dialog shown below takes its
        // place.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        // The stored "fitbit_id" preference is sent as the access key on every request in this
        // fragment.
        String accessKey = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");

        progressBar.show();
        // page is reset before the call is built, so the request always asks for page 1.
        page = 1;
        Call<GetFitsportFitFeedsResponse> call = AppController.getApiService().getFitsportFitFeedsResponse(accessKey, Util.base64Encode(fitspotId), page);
        call.enqueue(new Callback<GetFitsportFitFeedsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetFitsportFitFeedsResponse> call, @NonNull Response<GetFitsportFitFeedsResponse> response) {
                Util.dismissDialog(progressBar);
                try {

                    // A response with no body throws here. The catch below only logs it, so the
                    // list stays as it was.
                    List<PostsItem> postsItems = response.body().getPosts();
                    // A synthetic item whose post type is "postMessage" is put at index 0, ahead
                    // of the page-1 posts.
                    PostsItem composerItem = new PostsItem();
                    Post post = new Post();
                    post.setPostType("postMessage");
                    composerItem.setPost(post);
                    postsItems.add(0, composerItem);

                    // Clearing pageCall makes any page request still in flight fail the identity
                    // check in its callbacks. Its posts are then never appended to the freshly
                    // reloaded list, and the failure path does not change page either.
                    pageCall = null;
                    page = 1;
                    canLoadMore = true;
                    mAdapter.setLoaded();
                    list.clear();
                    mAdapter.notifyDataSetChanged();

                    if (!postsItems.isEmpty()) {
                        list.addAll(postsItems);
                        mAdapter.notifyDataSetChanged();
                    }

                    // The hint is set only when a fitspot id was supplied in the arguments.
                    if (!fitspotId.equalsIgnoreCase(""))
                        mAdapter.setEditHint("Start a discussion here");

                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetFitsportFitFeedsResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");

            }
        });
    }

    private void hitProfileFitFeedsPageRequest() {

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        // Cleared before the call goes out, so the load-more hook cannot start another page until
        // this one resolves.
        canLoadMore = false;
        String accessKey = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");

        // For example, after a reload page is 1, so the first load-more asks for page 2. If that
        // fails, page returns to 1 and the next attempt asks for 2 again.
        page++;
        Call<GetFitsportFitFeedsResponse> call = AppController.getApiService().getFitsportFitFeedsResponse(accessKey, Util.base64Encode(fitspotId), page);
        // Remembered so the callbacks can tell whether a later reload has superseded this call.
        pageCall = call;
        call.enqueue(new Callback<GetFitsportFitFeedsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetFitsportFitFeedsResponse> call, @NonNull Response<GetFitsportFitFeedsResponse> response) {
                // A stale answer is dropped whole. The reload that replaced it has already cleared
                // the list and its placeholder.
                if (call != pageCall) {
                    return;
                }
                try {
                    List<PostsItem> postsItems = response.body().getPosts();

                    if (!postsItems.isEmpty()) {
                        canLoadMore = true;
                        // Removes the null placeholder. Nothing else appends while canLoadMore is
                        // false, so it is still the last element.
                        list.remove(list.size() - 1);
                        list.addAll(postsItems);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                    } else {
                        // An empty page ends paging until the next full reload sets canLoadMore
                        // true again.
                        canLoadMore = false;
                        list.remove(list.size() - 1);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                    }

                } catch (Exception e) {
                    // Any exception here, such as a missing body, is handled the same way as a
                    // network failure: the placeholder is removed and page is restored.
                    Log.e("Exception", e.getMessage());
                    onPageRequestFailed();
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetFitsportFitFeedsResponse> call, @NonNull Throwable t) {
                // The error is logged even for superseded calls; only the list and page updates
                // are skipped for them.
                Log.e("Exception", t.getMessage());
                if (call != pageCall) {
                    return;
                }
                onPageRequestFailed();
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    private void onPageRequestFailed() {
        // The placeholder is removed only if the last row is actually null, so a list without one
        // is left alone.
        if (!list.isEmpty() && list.get(list.size() - 1) == null) {
            list.remove(list.size() - 1);
            mAdapter.notifyDataSetChanged();
        }
        // Undoes the increment made in hitProfileFitFeedsPageRequest, so the same page is asked
        // for on retry.
        page--;
        canLoadMore = true;
        mAdapter.setLoaded();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registration happens in onStart but removal happens here, so events can still arrive
        // between onStop and the view being destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onKudosClicked(int position, CustomTextView mKudos) {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        Log.e("Kudos", "Position : " + position);
        // postsItem and list.get(position) are the same object. The flag read on the next line is
        // therefore the value before the toggle: for example, a count of 3 with isKudo false
        // becomes 4 and true.
        PostsItem postsItem = list.get(position);
        // The request goes out before the local toggle, and a successful response is never applied back.
        hitKudosRequest(postsItem);

        list.get(position).setKudosCount(list.get(position).isKudo() ? postsItem.getKudosCount() - 1 : postsItem.getKudosCount() + 1);
        list.get(position).setKudo(!postsItem.isKudo());
        mAdapter.notifyDataSetChanged();
    }

    private void hitKudosRequest(PostsItem postsItem) {
        String accessKey = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        AppController.getApiService().updateKudosResponse(accessKey, postsItem.getPost().getId()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // A non-2xx status is sent to onFailure with an "HTTP <code>" message, so it
                // undoes the local toggle just as a network error does.
                if (!response.isSuccessful())
                    onFailure(call, new Exception("HTTP " + response.code()));
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
                // The item already holds the flipped state, so applying the same toggle again
                // restores it. For example, 4 and true go back to 3 and false.
                postsItem.setKudosCount(postsItem.isKudo() ? postsItem.getKudosCount() - 1 : postsItem.getKudosCount() + 1);
                postsItem.setKudo(!postsItem.isKudo());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onUserProfileClicked(PostsItem item) {
        Util.launchProfile(getActivity(), item.getUser());
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {

        // Each check is a separate if. Type 1 shows the event message and reloads, 100 only
        // reloads, 702 refreshes the suggestions, and 111 updates a single row's comment count.
        if (event.type == 1) {
            Util.showToastMsg(getActivity(), event.message);
            hitProfileFitFeedsRequest();
        }

        if (event.type == 100) {
            hitProfileFitFeedsRequest();
        }

        if (event.type == 702) {
            setSuggestionData(AppController.getSuggestionsList());
        }

        if (event.type == 111) {
            try {
                int count = event.size;
                int updatedPosition = event.position;

                // The event's position indexes the shared list directly. An out-of-range position
                // throws and is only logged.
                PostsItem postsItem = list.get(updatedPosition);
                postsItem.setCommentCount(count);
                mAdapter.notifyItemChanged(updatedPosition);
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }
        }
    }

    @Override
    public void onEditPost() {
        hitProfileFitFeedsRequest();
    }

    @Override
    public void onImageLoad(int position, String imageUrl) {

        Log.e("Updated Link", imageUrl + "      Position : " + position);
        // The new image URL is stored on the post at that position, and only that row is redrawn.
        PostsItem postsItem = list.get(position);
        postsItem.getPost().setImage(imageUrl);
        mAdapter.notifyItemChanged(position);
    }

    /**
     * Copies the users into the fragment's own list. It then hands both that list and its adapter
     * to the feed adapter through two setSuggestionList overloads. Any exception, such as a null
     * input list, ends in a generic toast.
     */
    private void setSuggestionData(List<User> usersList) {
        try {
            suggestionsList.clear();
            suggestionsList.addAll(usersList);
            mSuggestionsAdapter.notifyDataSetChanged();

            mAdapter.setSuggestionList(suggestionsList);
            mAdapter.setSuggestionList(mSuggestionsAdapter);
        } catch (Exception e) {
            Util.showToastMsg(getActivity(), "Something went wrong");
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard prevents a double registration when onStart runs again while this instance is
        // still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onAddButtonClicked(int position) {
        showActionMenu();
    }

    private void showActionMenu() {

        ActionMenuAdapter mAdapter = new ActionMenuAdapter(getActivity(), itemsArrayList, this, 1);
        // The action items are laid out as a 4-column grid, with the expanded height taken from
        // the _240sdp dimension.
        dialog = DialogPlus.newDialog(getActivity())
                .setAdapter(mAdapter)
                .setContentHolder(new GridHolder(4))
                .setExpanded(true, (int) getResources().getDimension(R.dimen._240sdp))
                .create();
        dialog.show();
    }

    @Override
    public void onDialogItemClicked(int position) {
        dialog.dismiss();
        // The clicked grid position and the fitspot id decide which post screen is opened.
        FtUtils.launchFitspotScreenPost(getActivity(), position, fitspotId);
    }

    @Override
    public void onSuggestionDisplay(boolean isSearched) {
        // The suggestions list is visible only while the feed adapter reports an active search.
        rvSuggestions.setVisibility(isSearched ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSuggestionItemClicked(int position, User user) {
        // A null user is ignored; otherwise the feed adapter is asked to insert a mention of that
        // user.
        if (user != null)
            mAdapter.setMention(user);
    }
}
