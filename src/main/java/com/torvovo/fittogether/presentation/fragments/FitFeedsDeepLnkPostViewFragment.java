/*
 * Shows one feed post, fetched from the API by id, and can jump straight to its comments. onCreate
 * reads the post id and a comments flag from the arguments and starts the fetch, and onCreateView
 * builds the lists that the response fills. Pull-to-refresh, share, edit and EventBus messages all
 * rerun that same fetch, which replaces the shared list behind the feed adapter. Kudos taps change
 * that list at once, and a separate request either confirms the change or rolls it back. A second
 * list of user suggestions passes mention picks back to the feed adapter.
 */
package com.torvovo.fittogether.presentation.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetHomeFitFeedsResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitfeedsdata.PostsItem;
import com.torvovo.fittogether.presentation.activities.CommentsActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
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

/**
 * Acts as the click listener for the feed adapter, the suggestions adapter and the action menu
 * dialog, so their callbacks all land here and act on the shared list.
 */
public class FitFeedsDeepLnkPostViewFragment extends Fragment implements View.OnClickListener, ProfileFitFeedsAdapter.ClickListener, ActionMenuAdapter.onDialogItemClickListener, SuggestionsAdapter.ClickListener {
    private ProfileFitFeedsAdapter mAdapter;
    private Dialog progressBar;
    /**
     * The feed adapter holds this list by reference, so every update changes it in place and then
     * notifies the adapter.
     */
    private final List<PostsItem> list = new ArrayList<>();
    private boolean canLoadMore = true;
    private CustomTextView tvContents;
    private SwipeRefreshLayout swipeView;
    private Toolbar toolbar;
    /**
     * Sent with every fetch, and stays empty when the arguments carry no postId key.
     */
    private String extraPostId = "";
    private ArrayList<Item> itemsArrayList;
    private DialogPlus dialog;
    /**
     * When not empty, the comments screen opens once after the post loads. It is cleared when that
     * happens or when the user refreshes.
     */
    private String showComments = "";
    private final List<User> suggestionsList = new ArrayList<>();
    private RecyclerView rvSuggestions;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The loading dialog is built once here and reused by every fetch, so it must exist before
        // hitProfileFitFeedsRequest runs below.
        progressBar = Util.loadingDialog(getActivity());

        Bundle bundle = getArguments();
        try {
            // The toolbar is looked up in the host activity rather than in this fragment's layout.
            // The try block also catches a null activity, leaving the default ids in place.
            toolbar = getActivity().findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setNavigationIcon(R.drawable.ic_back_arrow_left);
            }

            if (bundle != null) {
                if (bundle.containsKey("postId")) {
                    extraPostId = bundle.getString("postId");
                }
                if (bundle.containsKey("showComments")) {
                    showComments = bundle.getString("showComments");
                }
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        // The fetch starts before onCreateView, so swipeView is still null here, which the request
        // checks for. Its callback uses tvContents and mAdapter, which initialize sets.
        hitProfileFitFeedsRequest();
        // The menu items are built once and reused each time showActionMenu opens the grid.
        itemsArrayList = FtUtils.generateActionMenuItemsList();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_fitfeeds_fragment, container, false);
        initialize(view);
        return view;
    }

    /**
     * Hands back navigation to MainActivity, and does nothing when the fragment has no activity.
     */
    private void gotBack() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.goBack();
        }
    }

    private void initialize(View view) {
        swipeView = view.findViewById(R.id.swipeView);
        tvContents = view.findViewById(R.id.tvContents);
        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ProfileFitFeedsAdapter(mRecyclerView, list, getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);

        rvSuggestions = view.findViewById(R.id.recycler_view_friends);
        LinearLayoutManager mLayoutManagerFriends = new WrapContentLinearLayoutManager(getActivity());
        rvSuggestions.setItemAnimator(new DefaultItemAnimator());
        rvSuggestions.setLayoutManager(mLayoutManagerFriends);
        // The divider follows the manager's orientation, so rows in the suggestion list are
        // separated along the scroll axis.
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(rvSuggestions.getContext(), mLayoutManagerFriends.getOrientation());
        rvSuggestions.addItemDecoration(dividerDecoration);
        SuggestionsAdapter mSuggestionsAdapter = new SuggestionsAdapter(suggestionsList, getActivity(), this);
        rvSuggestions.setAdapter(mSuggestionsAdapter);

        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        // A manual refresh clears showComments first, so reloading the post does not open the
        // comments screen again.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showComments = "";
                hitProfileFitFeedsRequest();
            }
        });

        if (toolbar != null) {
            toolbar.setTitle("Post");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    gotBack();
                }
            });
        }
    }

    private void hitProfileFitFeedsRequest() {
        // Stops the pull-to-refresh spinner at once, because the modal loading dialog shows
        // progress instead.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }

        // This returns before the dialog is shown, so there is nothing to dismiss when offline.
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();

        Call<GetHomeFitFeedsResponse> call = AppController.getApiService().getFitFeedsSinglePostResponse(fitBitId, extraPostId);
        call.enqueue(new Callback<GetHomeFitFeedsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Response<GetHomeFitFeedsResponse> response) {
                // The dialog is dismissed before the body is parsed, so it closes whatever happens
                // next.
                Util.dismissDialog(progressBar);
                // A null body or null posts list throws on the next lines before list.clear, so
                // the old list stays and the generic toast is shown.
                try {
                    List<PostsItem> result = response.body().getPosts();
                    if (result.isEmpty()) {
                        tvContents.setVisibility(View.VISIBLE);
                    } else {
                        tvContents.setVisibility(View.GONE);
                    }
                    // The list is cleared even when the result is empty, so a post that is no
                    // longer returned disappears and tvContents shows in its place.
                    list.clear();
                    mAdapter.notifyDataSetChanged();
                    if (!result.isEmpty()) {
                        list.addAll(result);
                        mAdapter.notifyDataSetChanged();

                        // The comments screen opens only after the post is in the list, because
                        // showCommentsScreen reads the post id from index 0.
                        if (!TextUtils.isEmpty(showComments)) {
                            showCommentsScreen();
                        }
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onImageLoad(int position, String url) {
        // The URL reported by the adapter is stored on that row's post, and only that row is
        // redrawn. A position outside the list is caught and logged.
        try {
            Log.e("Updated Link", url + "      Position : " + position);
            list.get(position).getPost().setImage(url);
            mAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    @Override
    public void onKudosClicked(int position, CustomTextView tvKudosCount) {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        Log.e("Kudos", "Position : " + position);
        PostsItem item = list.get(position);
        // The request goes out before the local toggle. If the request fails or is rejected, the
        // local count and flag are rolled back.
        hitKudosRequest(item);
        // The item and list.get(position) are the same object. Example: a count of 5 with kudo
        // false becomes 6 with kudo true, and a failed request later takes it back to 5 and false.
        list.get(position).setKudosCount(!list.get(position).isKudo() ? (item.getKudosCount() + 1) : item.getKudosCount() - 1);
        list.get(position).setKudo(!item.isKudo());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddButtonClicked(int position) {
        // Every add-button tap opens the same action grid, whatever the position.
        showActionMenu();
    }

    @Override
    public void onSharePostClicked(String link, String title) {
        // Sharing and editing both just reload the post from the server.
        hitProfileFitFeedsRequest();
    }

    @Override
    public void onEditPost() {
        hitProfileFitFeedsRequest();
    }

    /**
     * Only the user id and post id are sent. A successful response leaves the local toggle in
     * place.
     */
    private void hitKudosRequest(final PostsItem item) {
        String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        Call<String> call = AppController.getApiService().updateKudosResponse(fitBitId, item.getPost().getId());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (!response.isSuccessful()) {
                    revertKudos(item);
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
                revertKudos(item);
            }
        });
    }

    /**
     * Undoes onKudosClicked's toggle on the same item object. If the flag is true, the count drops
     * by one, otherwise it rises by one, and then the flag flips back. It works from the item's
     * current state, so it expects no other toggle in between.
     */
    private void revertKudos(PostsItem item) {
        item.setKudosCount(item.isKudo() ? item.getKudosCount() - 1 : item.getKudosCount() + 1);
        item.setKudo(!item.isKudo());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A fresh dialog is built on each call and kept in the field so onDialogItemClicked can
     * dismiss it. The grid holder lays out four items per row, and the expanded height comes from
     * a dimension resource.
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
        // The tapped grid position is passed unchanged to FtUtils.launchScreen, which maps it to a
        // screen.
        FtUtils.launchScreen(getActivity(), position);
    }

    @Override
    public void onUserProfileClicked(PostsItem post) {
        Util.launchProfile(getActivity(), post.getUser());
    }

    @Override
    public void onResume() {
        // The title is set again each time the fragment resumes, since the toolbar belongs to the
        // activity and may have been retitled meanwhile.
        if (toolbar != null) {
            toolbar.setTitle("Post");
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering twice on repeated onStart calls. Unregistering waits until
        // onDestroyView, so events still arrive after onStop while the view exists.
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

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Types 1 and 100 both reload the post, and type 1 also shows the event message. Any other
        // type besides 111 is ignored.
        if (event.type == 1) {
            Util.showToastMsg(getActivity(), event.message);
            hitProfileFitFeedsRequest();
        }
        if (event.type == 100) {
            hitProfileFitFeedsRequest();
        }
        // comment count of a post changed
        if (event.type == 111) {
            try {
                int commentSize = event.size;
                int position = event.position;
                // The position comes from the event. One outside the list is caught and logged,
                // and no row is changed.
                list.get(position).setCommentCount(commentSize);
                mAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }
        }
    }

    @Override
    public void onSuggestionDisplay(boolean mustDisplay) {
        // The suggestions adapter decides when its list should show, and this only switches
        // visibility.
        if (mustDisplay) {
            rvSuggestions.setVisibility(View.VISIBLE);
        } else {
            rvSuggestions.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuggestionItemClicked(int position, User user) {
        // A picked suggestion is passed to the feed adapter as a mention, and null picks are
        // ignored.
        if (user != null) {
            mAdapter.setMention(user);
        }
    }

    /**
     * Opens CommentsActivity for the first post, always at position 0, since this screen holds one
     * post.
     */
    private void showCommentsScreen() {
        try {
            if (!Util.isConnectingToInternet(getActivity())) {
                Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                return;
            }
            // The flag is cleared only after the offline check passes. If the device is offline,
            // it stays set and the next successful load tries again.
            showComments = "";
            Intent mIntent = new Intent(getActivity(), CommentsActivity.class);
            mIntent.putExtra("postId", list.get(0).getPost().getId());//post id
            mIntent.putExtra("position", 0);
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                // The activity starts CommentsActivity rather than this fragment, so the result
                // for request code 401 is delivered to MainActivity.
                activity.startActivityForResult(mIntent, 401);
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }
}
