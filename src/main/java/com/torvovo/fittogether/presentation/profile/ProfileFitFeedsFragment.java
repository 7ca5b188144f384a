/*
 * Shows a paged feed of posts for the signed-in user's profile, or for another user whose id
 * arrives in the fragment arguments. A full reload fetches page 1 and rebuilds the shared list.
 * Scrolling near the end appends later pages behind a temporary null footer. Kudos taps update the
 * list first, then call the server and undo the change if the call fails. EventBus messages,
 * registered from onStart until onDestroyView, trigger reloads, suggestion refreshes and
 * comment-count updates, while a second list feeds mention suggestions into the post adapter.
 */
package com.torvovo.fittogether.presentation.profile;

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
import com.torvovo.fittogether.model.apiresponse.GetProfileFitFeedsResponse;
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

public class ProfileFitFeedsFragment extends Fragment implements View.OnClickListener,
        ProfileFitFeedsAdapter.ClickListener, ActionMenuAdapter.onDialogItemClickListener, SuggestionsAdapter.ClickListener {

    /**
     * Action-menu entries built once in onCreate and reused each time showActionMenu opens the
     * grid dialog.
     */
    private ArrayList<Item> itemsArrayList;
    /**
     * Backing list shared by reference with mAdapter, so it is only mutated in place and never
     * reassigned. After a reload, index 0 is the synthetic composer row; while a page loads, the
     * last entry is null.
     */
    private final List<PostsItem> list = new ArrayList<>();
    private ProfileFitFeedsAdapter mAdapter;
    private SuggestionsAdapter mSuggestionsAdapter;
    private RecyclerView recyclerView, rvSuggestions;
    /**
     * Last page requested from the server: reset to 1 on reload, raised before each page request
     * and lowered again if that request fails.
     */
    private int page = 1;
    private SwipeRefreshLayout swipeView;
    /**
     * Gate for onLoadMore; it is false while a page request is in flight and after an empty page,
     * so only one page request runs at a time.
     */
    private boolean canLoadMore = true;
    private DialogPlus dialog;
    private Dialog progressBar;
    /**
     * An empty userID means the feed is the signed-in user's own; otherwise it holds the profile
     * owner's id from the arguments.
     */
    private String userType = "", userID = "";
    private final List<User> suggestionsList = new ArrayList<>();


    /**
     * Runs after the caller has already toggled the item locally, so success needs no handling and
     * onResponse stays empty.
     */
    private void hitKudosRequest(PostsItem postsItem) {

        String fitbitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        AppController.getApiService().updateKudosResponse(fitbitId, postsItem.getPost().getId()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
                // Reverses the optimistic toggle: a post at 5 kudos with isKudo true, after a tap
                // from 4, drops back to 4 and isKudo becomes false.
                postsItem.setKudosCount(postsItem.isKudo() ? postsItem.getKudosCount() - 1 : postsItem.getKudosCount() + 1);
                postsItem.setKudo(!postsItem.isKudo());
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    private void hitProfileFitFeedsPageRequest() {

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(),
                    "Please make sure your device is connected with internet.");
            return;
        }

        // Cleared before sending, so scroll callbacks that arrive during the request cannot queue
        // a second page request.
        canLoadMore = false;
        // Falls back to the stored userID when no profile owner was passed in, matching the choice
        // made in hitProfileFitFeedsRequest.
        String id = userID.equalsIgnoreCase("") ? Utilities.getInstance(getActivity()).getStringPreferences("userID") : userID;
        String userId = Util.base64Encode(id);
        String fitbitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");

        // Incremented before the call, so the first load-more after a reload asks for page 2.
        page++;

        AppController.getApiService().getProfileFitFeedsResponse(fitbitId, userId, page).enqueue(new Callback<GetProfileFitFeedsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetProfileFitFeedsResponse> call, @NonNull Response<GetProfileFitFeedsResponse> response) {
                try {
                    List<PostsItem> items = response.body().getPosts();

                    // The last entry is the loading placeholder added in onLoadMore
                    if (!items.isEmpty()) {
                        canLoadMore = true;
                        // Drops the null footer that onLoadMore appended before the new posts are
                        // added after it.
                        list.remove(list.size() - 1);
                        list.addAll(items);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                    } else {
                        // An empty page ends paging. onLoadMore then does nothing until a full
                        // reload sets canLoadMore back to true.
                        canLoadMore = false;
                        list.remove(list.size() - 1);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                    }

                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    // Any failure while reading the body, such as a null body, is treated like a
                    // network failure, so the page number and footer are rolled back.
                    onPageRequestFailed();
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetProfileFitFeedsResponse> call, @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
                onPageRequestFailed();
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });

    }

    private void onPageRequestFailed() {
        // Restores the page number raised in hitProfileFitFeedsPageRequest so the same page is
        // requested on the next scroll; it never drops below 1.
        if (page > 1) page--;
        canLoadMore = true;
        // Removes the footer only if it is still there, because the response path may already have
        // removed it before the exception was thrown.
        if (!list.isEmpty() && list.get(list.size() - 1) == null) list.remove(list.size() - 1);
        mAdapter.notifyDataSetChanged();
        mAdapter.setLoaded();
    }


    private void hitProfileFitFeedsRequest() {

        // Stops the swipe spinner straight away because progressBar shows progress instead; this
        // also happens when the device is offline.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(),
                    "Please make sure your device is connected with internet.");
            return;
        }

        String userId = Util.base64Encode(Utilities.getInstance(getActivity()).getStringPreferences("userID"));
        String fitbitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // progressBar must already exist, which is why onCreate creates it before calling this
        // method.
        progressBar.show();
        // A reload always restarts paging from page 1 and replaces the whole list.
        page = 1;

        Call<GetProfileFitFeedsResponse> call;

        // Same id choice as in paging: the stored userID for the own profile, otherwise the
        // profile owner's id, each passed through Util.base64Encode.
        if (userID.equalsIgnoreCase("")) {
            call = AppController.getApiService().getProfileFitFeedsResponse(fitbitId, userId, page);
        } else {
            call = AppController.getApiService().getProfileFitFeedsResponse(fitbitId, Util.base64Encode(userID), page);
        }

        call.enqueue(new Callback<GetProfileFitFeedsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetProfileFitFeedsResponse> call, @NonNull Response<GetProfileFitFeedsResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    List<PostsItem> postsItems = response.body().getPosts();
                    // Leading entry that shows the message composer row
                    PostsItem postsItem = new PostsItem();
                    Post post = new Post();
                    post.setPostType("postMessage");
                    postsItem.setPost(post);
                    // Insert at index 0 so the composer row stays at the top of the list. It also
                    // counts toward the five-entry minimum in onLoadMore.
                    postsItems.add(0, postsItem);
                    list.clear();
                    mAdapter.notifyDataSetChanged();
                    if (!postsItems.isEmpty()) {
                        list.addAll(postsItems);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Re-enables paging even if an earlier empty page had disabled it.
                    canLoadMore = true;


                    // On another user's profile the composer hint changes to a message addressed
                    // to that user.
                    if (!userID.equalsIgnoreCase("")) {
                        mAdapter.setEditHint("Leave a message for your friend");
                    }

                } catch (Exception e) {
                    // Body errors here are only logged, with no toast, and canLoadMore and page
                    // are left as they were.
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetProfileFitFeedsResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Arguments are optional; without them userType and userID keep their empty defaults,
        // which selects the own-profile feed.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("userType")) {
                userType = bundle.getString("userType");
            }
            if (bundle.containsKey("userId")) {
                userID = bundle.getString("userId");
            }
        }
        // Created before the first request because hitProfileFitFeedsRequest calls
        // progressBar.show().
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
    public void onClick(View view) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    private void initialize(View rootView) {
        swipeView = rootView.findViewById(R.id.swipeView);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        WrapContentLinearLayoutManager mLayoutManager =
                new WrapContentLinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setLayoutManager(mLayoutManager);

        // The adapter receives the fragment's list instance, so every later change to list must be
        // followed by a notify call on mAdapter.
        mAdapter = new ProfileFitFeedsAdapter(recyclerView, list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);


        rvSuggestions = rootView.findViewById(R.id.recycler_view_friends);
        LinearLayoutManager suggestionsManager = new WrapContentLinearLayoutManager(getActivity());
        rvSuggestions.setItemAnimator(new DefaultItemAnimator());
        rvSuggestions.setLayoutManager(suggestionsManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvSuggestions.getContext(),
                suggestionsManager.getOrientation());
        rvSuggestions.addItemDecoration(dividerItemDecoration);
        // Wired to suggestionsList, which setSuggestionData refills in place so this adapter
        // always sees the current data.
        mSuggestionsAdapter = new SuggestionsAdapter(suggestionsList, getActivity(), this);
        rvSuggestions.setAdapter(mSuggestionsAdapter);


        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Load-more runs only when no request is in flight and the list has at least five
                // entries, the composer row included.
                if (canLoadMore && list != null && list.size() >= 5) {
                    try {
                        if (!Util.isConnectingToInternet(getActivity())) {
                            Util.showToastMsg(getActivity(),
                                    "Please make sure your device is connected with internet.");
                            return;
                        }
                        // null entry acts as the loading footer
                        list.add(null);
                        // The insert notice is posted to the view's message queue so it runs after
                        // the pass in which load-more was triggered, not inside it.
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
        // A pull-to-refresh performs the same full reload as the initial load.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitProfileFitFeedsRequest();
            }
        });

        setSuggestionData(AppController.getSuggestionsList());

        // The adapter gets a target id only when the profile belongs to someone other than the
        // stored user.
        if (!userID.equalsIgnoreCase("") &&
                !userID.equalsIgnoreCase(Utilities.getInstance(getActivity()).getStringPreferences("userID"))) {
            mAdapter.setToId(userID);
        }


    }

    /**
     * The parameter shadows the field, so this.suggestionsList names the adapter-backed list;
     * copying into it keeps both adapters pointing at the same instance. Any exception, such as a
     * null argument, ends in a toast.
     */
    private void setSuggestionData(List<User> suggestionsList) {
        try {
            this.suggestionsList.clear();
            this.suggestionsList.addAll(suggestionsList);
            mSuggestionsAdapter.notifyDataSetChanged();
            mAdapter.setSuggestionList(this.suggestionsList);
            mAdapter.setSuggestionList(mSuggestionsAdapter);
        } catch (Exception ex) {
            Util.showToastMsg(getActivity(), "Something went wrong");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The isRegistered checks pair this with onStart, since EventBus rejects registering the
        // same subscriber twice.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }


    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * Builds a new four-column grid dialog each time and keeps it in the dialog field so
     * onDialogItemClicked can close it.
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
    public void onDialogItemClicked(int position) {
        Log.e("item Position", "Position :" + position);
        dialog.dismiss();
        // On the own profile the chosen position is launched directly. On another profile the id
        // is passed along, except for position 8 when userType is "3", which posts a MessageEvent
        // of type 550 instead.
        if (userID.equalsIgnoreCase("")) {
            FtUtils.launchScreen(getActivity(), position);
        } else {
            if (userType != null && position == 8 && userType.equalsIgnoreCase("3")) {
                EventBus.getDefault().post(new MessageEvent(550));
            } else {
                FtUtils.launchScreen(getActivity(), position, userID);
            }
        }
    }

    @Override
    public void onAddButtonClicked(int pos) {
        showActionMenu();
    }

    @Override
    public void onKudosClicked(int position, CustomTextView tvKudosCount) {

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(),
                    "Please make sure your device is connected with internet.");
            return;
        }
        Log.e("Kudos", "Position : " + position);
        // The network call is started first, but its failure callback runs later, so it sees the
        // toggled state set just below and can reverse it.
        PostsItem item = list.get(position);
        hitKudosRequest(item);
        list.get(position).setKudosCount(list.get(position).isKudo() ? item.getKudosCount() - 1 : item.getKudosCount() + 1);
        list.get(position).setKudo(!list.get(position).isKudo());
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onEditPost() {
        hitProfileFitFeedsRequest();
    }

    @Override
    public void onUserProfileClicked(PostsItem userItem) {
        Util.launchProfile(getActivity(), userItem.getUser());
    }

    @Override
    public void onImageLoad(int position, String imageURL) {
        Log.e("Updated Link", imageURL + "      Position : " + position);
        // Updates the post object in place and redraws only that row, not the whole list.
        Post post = list.get(position).getPost();
        post.setImage(imageURL);
        mAdapter.notifyItemChanged(position);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent messageEvent) {
        // The checks are independent: types 1, 17 and 100 reload the feed, with type 1 also
        // showing its message, 702 reloads suggestions and 111 sets a comment count.
        if (messageEvent.type == 1) {
            Util.showToastMsg(getActivity(), messageEvent.message);
            hitProfileFitFeedsRequest();
        }

        if (messageEvent.type == 17) {
            hitProfileFitFeedsRequest();
        }

        if (messageEvent.type == 100) hitProfileFitFeedsRequest();

        if (messageEvent.type == 702) {
            setSuggestionData(AppController.getSuggestionsList());
        }

        if (messageEvent.type == 111) {
            try {
                int size = messageEvent.size;
                int position = messageEvent.position;
                // The event's position indexes the current list; if it is out of range, the
                // exception is caught and only logged.
                list.get(position).setCommentCount(size);
                mAdapter.notifyItemChanged(position);
            } catch (Exception ex) {
                Log.e("Exception", ex.getMessage());
            }
        }
    }

    @Override
    public void onSharePostClicked(String message, String image) {
        // Sharing ignores the message and image arguments and just reloads the feed.
        hitProfileFitFeedsRequest();
    }

    @Override
    public void onSuggestionItemClicked(int position, User item) {
        // A null suggestion is ignored; otherwise the adapter is given the user to mention.
        if (item != null) mAdapter.setMention(item);
    }

    @Override
    public void onSuggestionDisplay(boolean isShow) {
        // GONE rather than INVISIBLE, so the hidden suggestion list takes no layout space.
        rvSuggestions.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
