/*
 * Shows a group's feed of posts in a paged list, with a "postMessage" header item on top,
 * pull-to-refresh, load-more on scroll, kudos toggling, and a list of users that can be mentioned.
 * The group id comes from the fragment arguments. A full reload replaces the whole list from page
 * 1, and a page request appends the next page after a null placeholder row. The fields page,
 * canLoadMore and feedGeneration tie the two request paths together so that a stale page response
 * cannot land on a newer feed. EventBus events from elsewhere trigger reloads, comment-count
 * updates and suggestion refreshes.
 */
package com.torvovo.fittogether.presentation.group;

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

public class GroupProfileFitFeedsFragment extends Fragment implements View.OnClickListener, ProfileFitFeedsAdapter.ClickListener, ActionMenuAdapter.onDialogItemClickListener, SuggestionsAdapter.ClickListener {

    private RecyclerView rvSuggestions;
    /**
     * Set by showActionMenu so that onDialogItemClicked can dismiss the same menu. It is null
     * until the menu has been shown once.
     */
    private DialogPlus dialog;
    private ProfileFitFeedsAdapter mAdapter;
    private SwipeRefreshLayout swipeView;
    /**
     * The adapter is given this same instance, so every change here must be made in place and
     * followed by a notify call. While a page loads, its last element is a null placeholder.
     */
    private List<PostsItem> list = new ArrayList<>();
    private SuggestionsAdapter mSuggestionsAdapter;
    /**
     * The last page number requested. A full reload sets it back to 1.
     */
    private int page = 1;
    private Dialog progressBar;
    private ArrayList<Item> itemsArrayList;
    /**
     * Gates the load-more listener. It is false while a page request is in flight and after an
     * empty page marks the end of the feed.
     */
    private boolean canLoadMore = true;
    /**
     * Bumped on each successful full reload. A page response whose captured value differs is
     * dropped. For example, a page 3 request leaves with generation 2, the user refreshes and the
     * generation becomes 3, so the late page 3 is not appended to the new list.
     */
    private int feedGeneration = 0;
    /**
     * Read from the "userId" argument and stays empty when that key is absent. It is sent
     * base64-encoded, and a non-empty value turns on the edit hint.
     */
    private String groupId = "";
    private List<User> suggestionsList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The first load starts here, before any view exists. The progress dialog is created first
        // because the request shows it.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("userId")) {
                groupId = bundle.getString("userId");
            }
        }
        progressBar = Util.loadingDialog(getActivity());
        hitProfileFitFeedsRequest();
        itemsArrayList = FtUtils.generateFitspotActionMenuItemsList();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_fitfeeds_fragment, container, false);
        initialize(view);
        return view;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onUserProfileClicked(PostsItem item) {
        Util.launchProfile(getActivity(), item.getUser());
    }

    /**
     * Checks connectivity first, so the local toggle only happens when a request is actually sent.
     */
    @Override
    public void onKudosClicked(int position, CustomTextView text) {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        Log.e("Kudos", "Position : " + position);
        PostsItem item = list.get(position);
        hitKudosRequest(item);
        // The count must change before the flag flips, because the new count depends on the old
        // flag. For example, a liked post with 5 kudos becomes 4 and then unliked. This local
        // change is rolled back if the request fails.
        list.get(position).setKudosCount(list.get(position).isKudo() ? item.getKudosCount() - 1 : item.getKudosCount() + 1);
        list.get(position).setKudo(!item.isKudo());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSharePostClicked(String msg, String link) {
        hitProfileFitFeedsRequest();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onImageLoad(int position, String imageBase64) {
        Log.e("Updated Link", imageBase64 + "      Position : " + position);
        list.get(position).getPost().setImage(imageBase64);
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onAddButtonClicked(int type) {
        showActionMenu();
    }

    @Override
    public void onDialogItemClicked(int type) {
        dialog.dismiss();
        FtUtils.launchGroupScreenPost(getActivity(), type, groupId);
    }

    @Override
    public void onEditPost() {
        hitProfileFitFeedsRequest();
    }

    /**
     * Wires both lists. The feed adapter gets the shared list plus the group id and the "group"
     * context.
     */
    private void initialize(View view) {
        swipeView = view.findViewById(R.id.swipeView);
        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ProfileFitFeedsAdapter(mRecyclerView, list, getActivity(), this, groupId, "group");
        mRecyclerView.setAdapter(mAdapter);

        rvSuggestions = view.findViewById(R.id.recycler_view_friends);
        LinearLayoutManager suggestionsLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        rvSuggestions.setItemAnimator(new DefaultItemAnimator());
        rvSuggestions.setLayoutManager(suggestionsLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvSuggestions.getContext(), suggestionsLayoutManager.getOrientation());
        rvSuggestions.addItemDecoration(dividerItemDecoration);
        mSuggestionsAdapter = new SuggestionsAdapter(suggestionsList, getActivity(), this);
        rvSuggestions.setAdapter(mSuggestionsAdapter);

        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A list needs at least five items, the header included, before paging starts. A
                // header with three posts is four items, so it never asks for page 2.
                if (canLoadMore && list != null && list.size() >= 5) {
                    try {
                        if (!Util.isConnectingToInternet(getActivity())) {
                            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                            return;
                        }
                        // placeholder item while the next page loads, removed when it arrives
                        list.add(null);
                        mAdapter.notifyItemInserted(list.size() - 1);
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

        // This runs last because setSuggestionData uses both adapters created above.
        setSuggestionData(AppController.getSuggestionsList());
    }

    /**
     * Replaces the whole feed with page 1 and invalidates any page request still in flight.
     */
    private void hitProfileFitFeedsRequest() {
        // This null check is needed because the first call comes from onCreate, before initialize
        // has found the view.
        if (swipeView != null) {
            if (swipeView.isRefreshing())
                swipeView.setRefreshing(false);
        }
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();
        page = 1;
        // The user id comes from the "fitbit_id" preference and the group id is sent
        // base64-encoded. The response touches mAdapter, which onCreateView sets up.
        AppController.getApiService().getGroupFitFeedsResponse(userId, Util.base64Encode(groupId), page).enqueue(new Callback<GetFitsportFitFeedsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetFitsportFitFeedsResponse> call, @NonNull Response<GetFitsportFitFeedsResponse> response) {
                // The dialog is dismissed before parsing, so it closes even when the body throws.
                Util.dismissDialog(progressBar);
                try {
                    List<PostsItem> response_list = response.body().getPosts();
                    // first item of type "postMessage" at the top of the feed
                    PostsItem headerItem = new PostsItem();
                    Post post = new Post();
                    post.setPostType("postMessage");
                    headerItem.setPost(post);
                    // The header goes in at index 0, so the adapter always sees it as the first
                    // row.
                    response_list.add(0, headerItem);
                    // Resetting the generation, canLoadMore and the adapter's loading state lets
                    // scrolling ask for page 2 of this new feed.
                    feedGeneration++;
                    canLoadMore = true;
                    mAdapter.setLoaded();
                    // The list is cleared in place rather than reassigned, because the adapter
                    // holds the same reference.
                    list.clear();
                    mAdapter.notifyDataSetChanged();
                    if (!response_list.isEmpty()) {
                        list.addAll(response_list);
                        mAdapter.notifyDataSetChanged();
                    }
                    if(!groupId.equalsIgnoreCase("")) {
                        mAdapter.setEditHint("Start a discussion here");
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetFitsportFitFeedsResponse> call, @NonNull Throwable t) {
                // The list keeps its old content, and only the dialog and a toast reflect the
                // failure.
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Appends the next page. The caller has already put the null placeholder at the end of the
     * list.
     */
    private void hitProfileFitFeedsPageRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        // Blocks further page loads while this request is in flight. A non-empty page or a failed
        // request sets it back to true.
        canLoadMore = false;
        // Captured so the callbacks can tell whether a full reload happened while this request was
        // out.
        final int requestGeneration = feedGeneration;
        String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // The page number moves forward before the request is sent. A failed request steps it
        // back, and a full reload resets it to 1.
        page++;
        AppController.getApiService().getGroupFitFeedsResponse(userId, Util.base64Encode(groupId), page).enqueue(new Callback<GetFitsportFitFeedsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetFitsportFitFeedsResponse> call, @NonNull Response<GetFitsportFitFeedsResponse> response) {
                if (requestGeneration != feedGeneration) {
                    return;
                }
                try {
                    List<PostsItem> response_list = response.body().getPosts();
                    // Either way, the last element, the placeholder, is removed first. A non-empty
                    // page is appended and re-enables paging, while an empty page leaves
                    // canLoadMore false until the next full reload.
                    if (!response_list.isEmpty()) {
                        canLoadMore = true;
                        list.remove(list.size() - 1);
                        list.addAll(response_list);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                    } else {
                        canLoadMore = false;
                        list.remove(list.size() - 1);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    // A parse error is handled like a network failure, which steps page back and
                    // re-enables paging.
                    onPageLoadFailed();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetFitsportFitFeedsResponse> call, @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
                // A stale failure is ignored so that page-- does not undo a newer reset. For
                // example, after a reload sets page to 1, a stale failure would otherwise make it
                // 0.
                if (requestGeneration != feedGeneration) {
                    return;
                }
                onPageLoadFailed();
            }
        });
    }

    /**
     * Undoes the effects of the page request: it steps the page number back, re-enables paging and
     * drops the placeholder.
     */
    private void onPageLoadFailed() {
        page--;
        canLoadMore = true;
        // It only removes the last element when that element is the null placeholder, so a real
        // post is never removed if the placeholder was already taken out.
        if (!list.isEmpty() && list.get(list.size() - 1) == null) {
            list.remove(list.size() - 1);
            mAdapter.notifyDataSetChanged();
        }
        mAdapter.setLoaded();
        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
    }

    /**
     * A success is ignored. A failure reverses the local toggle on the captured item with the same
     * rule. For example, a post turned to unliked with 4 kudos goes back to 5 and liked.
     */
    private void hitKudosRequest(PostsItem item) {
        String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        AppController.getApiService().updateKudosResponse(userId, item.getPost().getId()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
                item.setKudosCount(item.isKudo() ? item.getKudosCount() - 1 : item.getKudosCount() + 1);
                item.setKudo(!item.isKudo());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows the action items in a four-column grid, with its expanded height taken from a
     * dimension resource. The dialog is kept so that the click handler can dismiss it.
     */
    private void showActionMenu() {
        final ActionMenuAdapter adapter = new ActionMenuAdapter(getActivity(), itemsArrayList, this, 1);

        dialog = DialogPlus.newDialog(getActivity())
                .setAdapter(adapter)
                .setContentHolder(new GridHolder(4))
                .setExpanded(true, (int) getResources().getDimension(R.dimen._240sdp))
                .create();
        dialog.show();
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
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
                int size = event.size;
                int position = event.position;
                list.get(position).setCommentCount(size);
                mAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Copies the users into the shared suggestions list in place, then hands both that list and
     * its adapter to the feed adapter. Any exception here ends in a generic toast.
     */
    private void setSuggestionData(List<User> list) {
        try {
            suggestionsList.clear();
            suggestionsList.addAll(list);
            mSuggestionsAdapter.notifyDataSetChanged();
            mAdapter.setSuggestionList(suggestionsList);
            mAdapter.setSuggestionList(mSuggestionsAdapter);
        } catch (Exception e) {
            Util.showToastMsg(getActivity(), "Something went wrong");
        }
    }

    @Override
    public void onSuggestionItemClicked(int pos, User user) {
        if (user != null) {
            mAdapter.setMention(user);
        }
    }

    @Override
    public void onSuggestionDisplay(boolean isShow) {
        if (isShow) {
            rvSuggestions.setVisibility(View.VISIBLE);
        } else {
            rvSuggestions.setVisibility(View.GONE);
        }
    }

}
