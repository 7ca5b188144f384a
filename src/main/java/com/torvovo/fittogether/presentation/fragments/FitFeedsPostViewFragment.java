/*
 * Shows one feed post, picked by the post id in the fragment arguments, in a list that every fetch
 * clears and refills. hitProfileFitFeedsRequest runs on create, on every resume, on
 * pull-to-refresh, after edit and share callbacks, and for some bus events. Each reply replaces
 * the contents of the list field that the post adapter renders. When the arguments ask for
 * comments, a non-empty fetch opens the comments screen and showComments is then emptied so later
 * fetches do not reopen it. Kudos taps change the item at once and are rolled back if the server
 * call fails.
 */
package com.torvovo.fittogether.presentation.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
 * Receives callbacks from the post adapter, the suggestions adapter and the action menu adapter,
 * so all three report back here.
 */
public class FitFeedsPostViewFragment extends Fragment implements
        View.OnClickListener, ProfileFitFeedsAdapter.ClickListener,
        ActionMenuAdapter.onDialogItemClickListener, SuggestionsAdapter.ClickListener {


    private SwipeRefreshLayout swipeView;
    private CustomTextView tvContents;
    private Dialog progressBar;
    private Toolbar toolbar;
    /**
     * Built in initialize over the list field, so it stays null until onCreateView has run.
     */
    private ProfileFitFeedsAdapter mAdapter;

    /**
     * The post adapter gets this same instance, so it is only changed in place and never
     * reassigned.
     */
    private final List<PostsItem> list = new ArrayList<>();
    private boolean canLoadMore = true;
    private final List<User> suggestionsList = new ArrayList<>();
    private RecyclerView rvSuggestions;

    /**
     * Defaults stay in place when an argument key is absent: extraPostId selects the post to
     * fetch, a non-empty showComments asks for the comments screen after loading, and nCommentId
     * is forwarded only when it is above zero.
     */
    private String extraPostId = "";
    private String showComments = "";
    private String mentionUserName = "";
    private int nCommentId = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Created before the first request, because hitProfileFitFeedsRequest shows this dialog.
        progressBar = Util.loadingDialog(getActivity());

        Bundle mArgs = getArguments();
        try {
            // The toolbar belongs to the host activity's layout, not this fragment's, so it is
            // looked up through getActivity and may be null.
            toolbar = getActivity().findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white); //setting back icon here
            }
            if (mArgs != null) {

                if (mArgs.containsKey("postId"))
                    extraPostId = mArgs.getString("postId");


                if (mArgs.containsKey("showComments"))
                    showComments = mArgs.getString("showComments");

                if (mArgs.containsKey("userNmae"))
                    mentionUserName = mArgs.getString("userNmae");

                if (mArgs.containsKey("nCommentId"))
                    nCommentId = mArgs.getInt("nCommentId");
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        // The first fetch starts before the view exists, and the reply touches tvContents and
        // mAdapter, so it relies on onCreateView having run. With the call in onResume, a new
        // fragment sends two fetches, and whichever reply arrives last decides the list.
        hitProfileFitFeedsRequest();
        // Built once and reused by every showActionMenu call.
        itemsArrayList = FtUtils.generateActionMenuItemsList();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The check keeps a repeated onStart from registering twice, which EventBus would reject
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_fitfeeds_fragment, container, false);
        initialize(rootView);
        return rootView;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on each resume because the toolbar is shared with the host activity.
        if (toolbar != null)
            toolbar.setTitle("Post");
        // Refetches on every resume, so returning from the comments activity shows fresh counts.
        hitProfileFitFeedsRequest();
    }


    /**
     * The host is cast to MainActivity; the null check only covers a fragment that is no longer
     * attached.
     */
    private void gotBack() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null)
            activity.goBack();
    }


    /**
     * EventBus calls this between onStart and onDestroyView. Only types 1, 100 and 111 are handled
     * and other types are ignored; type 1 also shows the event's message before refetching.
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

                // The event's position indexes into the list and its size becomes the comment
                // count. For example, position 0 with size 5 sets the post's count to 5 and
                // redraws row 0; an out-of-range position throws and is only logged.
                int size = event.size;
                int pos = event.position;

                list.get(pos).setCommentCount(size);
                mAdapter.notifyItemChanged(pos);
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here rather than in onStop means events still arrive while the fragment is
        // stopped but its view exists.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void hitProfileFitFeedsRequest() {

        // Stops any pull-to-refresh spinner as soon as a fetch starts, so the spinner never waits
        // for the reply.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
        // When offline the fetch is skipped and the list keeps what it showed before.
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        // The stored fitbit_id identifies the user to the API, and together with extraPostId it
        // selects the single post.
        String fitbit_id = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();
        Call<GetHomeFitFeedsResponse> call = AppController.getApiService().
                getFitFeedsSinglePostResponse(fitbit_id, extraPostId);

        call.enqueue(new Callback<GetHomeFitFeedsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Response<GetHomeFitFeedsResponse> response) {

                // Dismissed first so the dialog closes on every path through the reply.
                Util.dismissDialog(progressBar);
                try {
                    GetHomeFitFeedsResponse body = response.body();
                    // A non-2xx code or a missing body shows the empty-state text but leaves the
                    // list as it was.
                    if (!response.isSuccessful() || body == null) {
                        tvContents.setVisibility(View.VISIBLE);
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                        return;
                    }
                    List<PostsItem> postsList = body.getPosts();

                    // The empty-state text is visible exactly when the reply has no posts.
                    if (postsList.isEmpty()) {
                        tvContents.setVisibility(View.VISIBLE);
                    } else {
                        tvContents.setVisibility(View.GONE);
                    }

                    // Cleared even for an empty reply, so a post the server no longer returns
                    // disappears from the screen.
                    list.clear();
                    mAdapter.notifyDataSetChanged();
                    if (!postsList.isEmpty()) {
                        list.addAll(postsList);
                        mAdapter.notifyDataSetChanged();

                        // Opens only after a post has arrived, because showCommentsScreen reads
                        // list.get(0).
                        if (!TextUtils.isEmpty(showComments)) {
                            showCommentsScreen();
                        }
                    }

                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Throwable t) {
                // On a network failure the list keeps its old contents.
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }


    private void initialize(View root) {

        swipeView = root.findViewById(R.id.swipeView);
        tvContents = root.findViewById(R.id.tvContents);
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ProfileFitFeedsAdapter(recyclerView, list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);

        // The second list holds user suggestions; its visibility is driven by onSuggestionDisplay
        // calls from the post adapter.
        rvSuggestions = root.findViewById(R.id.recycler_view_friends);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        rvSuggestions.setItemAnimator(new DefaultItemAnimator());
        rvSuggestions.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvSuggestions.getContext(), layoutManager.getOrientation());
        rvSuggestions.addItemDecoration(dividerItemDecoration);
        SuggestionsAdapter suggestionsAdapter = new SuggestionsAdapter(suggestionsList, getActivity(), this);
        rvSuggestions.setAdapter(suggestionsAdapter);

        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing showComments means a manual refresh never opens the comments screen.
                showComments = "";
                hitProfileFitFeedsRequest();
            }
        });

        if (toolbar != null) {
            toolbar.setTitle("Post");
            // The back arrow on the shared toolbar goes to MainActivity.goBack through gotBack.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotBack();
                }
            });
        }
    }


    @Override
    public void onUserProfileClicked(PostsItem item) {
        Util.launchProfile(getActivity(), item.getUser());
    }

    @Override
    public void onImageLoad(int position, String updatedImage) {
        try {
            Log.e("Updated Link", updatedImage + "      Position : " + position);
            // Stores the new image link on the post at that position and redraws only that row; a
            // bad position is caught and logged.
            list.get(position).getPost().setImage(updatedImage);
            mAdapter.notifyItemChanged(position);

        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    @Override
    public void onSuggestionDisplay(boolean isVisible) {
        rvSuggestions.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSuggestionItemClicked(int position, User object) {
        if (object != null) {
            // A picked suggestion is passed to the post adapter as a mention.
            mAdapter.setMention(object);
        }
    }


    @Override
    public void onKudosClicked(int position, CustomTextView tvKudos) {


        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        Log.e("Kudos", "Position : " + position);
        // model and list.get(position) are the same object. Example: count 4 with no kudo becomes
        // count 5 with kudo set, and count 5 with kudo set becomes 4 with it cleared.
        PostsItem model = list.get(position);
        // The server call is sent before the local change. The count and flag are updated here
        // without waiting for a reply and are reverted if the call fails.
        hitKudosRequest(model);

        if (list.get(position).isKudo()) {
            list.get(position).setKudosCount(model.getKudosCount() - 1);
        } else {
            int kudosCount = (model.getKudosCount() + 1);
            list.get(position).setKudosCount(kudosCount);
        }

        list.get(position).setKudo(!model.isKudo());
        // Redraws every row, not just the tapped one.
        mAdapter.notifyDataSetChanged();
    }

    private void showCommentsScreen() {
        try {
            if (!Util.isConnectingToInternet(getActivity())) {
                Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                return;
            }

            // Cleared before launching, so the refetch in onResume on return does not open the
            // screen again.
            showComments = "";

            Intent intent = new Intent(getActivity(), CommentsActivity.class);
            // Always row 0, because this fragment holds the single fetched post, and the position
            // extra matches it.
            intent.putExtra("postId", list.get(0).getPost().getId());
            intent.putExtra("position", 0);
            intent.putExtra("userNmae", mentionUserName);


            // Zero is the default when no comment id was passed, so only positive ids are
            // forwarded.
            if (nCommentId > 0) {
                intent.putExtra("nCommentId", nCommentId);
            }

            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                // Started through the activity, so the result for request code 401 goes to
                // MainActivity's onActivityResult and not to this fragment.
                mainActivity.startActivityForResult(intent, 401);
            }

        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }


    /**
     * The string body is never read; only success or failure matters.
     */
    private void hitKudosRequest(PostsItem item) {

        String fitbit_id = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");

        AppController.getApiService().updateKudosResponse(fitbit_id, item.getPost().getId()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // Non-2xx replies go through onFailure, so both cases share the rollback.
                if (!response.isSuccessful())
                    onFailure(call, new Exception("HTTP " + response.code()));
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
                // Undoes the tap using the item's current flag. Example: after a tap that left
                // kudo set and count 5, a failure restores count 4 with kudo cleared. The captured
                // item is changed, not a list position.
                item.setKudosCount(item.isKudo() ? item.getKudosCount() - 1 : item.getKudosCount() + 1);
                item.setKudo(!item.isKudo());
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    private ArrayList<Item> itemsArrayList;
    private DialogPlus dialog;

    /**
     * Builds a new four-column dialog each time, with its height taken from the _240sdp dimension.
     * The dialog field keeps the latest one so onDialogItemClicked can dismiss it.
     */
    private void showActionMenu() {

        ActionMenuAdapter fAdapter = new ActionMenuAdapter(getActivity(), itemsArrayList, this);

        dialog = DialogPlus.newDialog(getActivity())
                .setAdapter(fAdapter)
                .setContentHolder(new GridHolder(4))
                .setExpanded(true, (int) getResources().getDimension(R.dimen._240sdp))
                .create();

        dialog.show();
    }

    @Override
    public void onEditPost() {
        // After an edit, the post is refetched so the row shows what the server now holds.
        hitProfileFitFeedsRequest();
    }

    @Override
    public void onAddButtonClicked(int position) {
        // The row position is not used, so every row opens the same menu.
        showActionMenu();
    }


    @Override
    public void onDialogItemClicked(int pos) {
        Log.e("item Position", "Position :" + pos);
        dialog.dismiss();
        // The grid index is passed straight to FtUtils.launchScreen, which chooses the screen to
        // open.
        FtUtils.launchScreen(getActivity(), pos);
    }

    @Override
    public void onSharePostClicked(String postId, String message) {
        // Sharing also refetches the post, so its row shows what the server now holds.
        hitProfileFitFeedsRequest();
    }
}
