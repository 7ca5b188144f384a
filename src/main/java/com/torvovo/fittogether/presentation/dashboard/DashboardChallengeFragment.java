/*
 * Shows the signed-in user's challenge posts in a swipe-to-refresh list and keeps that list in
 * step with the server. The fitbit_id preference keys every request. hitProfileFitFeedsRequest
 * fetches the posts and refills list in place, and the ProfileFitFeedsAdapter built in initialize
 * reads that same list. The fragment is the adapter's click listener, so kudos, share, edit, image
 * and profile taps come back here. EventBus messages received between onStart and onDestroyView
 * trigger reloads or comment-count updates. The first load is sent from onCreate, while the
 * adapter and empty-state text that its reply updates are created later, in onCreateView.
 */
package com.torvovo.fittogether.presentation.dashboard;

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
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetMyFeedsResponse;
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

public class DashboardChallengeFragment extends Fragment implements View.OnClickListener, ProfileFitFeedsAdapter.ClickListener, ActionMenuAdapter.onDialogItemClickListener {
    /**
     * The adapter holds this list by reference. It is final and only cleared or refilled in place,
     * so every change reaches the adapter through a notify call rather than a new list.
     */
    private final List<PostsItem> list = new ArrayList<>();
    private ProfileFitFeedsAdapter mAdapter;
    private SwipeRefreshLayout swipeView;
    private CustomTextView tvContents;
    /**
     * Loading dialog created in onCreate. It is shown only for full reloads, not for kudos
     * requests.
     */
    private Dialog progressBar;

    /**
     * Set each time showActionMenu runs, so that onDialogItemClicked can dismiss the menu that is
     * showing.
     */
    private DialogPlus dialog;
    private ArrayList<Item> itemsArrayList;

    /**
     * Sends the kudos toggle for one post. By the time a reply arrives, onKudosClicked has already
     * flipped the local state, so only failures need action: they undo that flip.
     */
    private void hitKudosRequest(PostsItem postsItem) {
        String fitbit_id = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        AppController.getApiService().updateKudosResponse(fitbit_id, postsItem.getPost().getId()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // Retrofit calls onResponse for any HTTP reply, so a non-2xx status is routed to
                // onFailure to get the same revert as a network error.
                if (!response.isSuccessful())
                    onFailure(call, new Exception("HTTP " + response.code()));
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
                // The count moves opposite to the current flag before the flag is flipped back.
                // Example: a tap took the count from 5 to 6 and set kudo, so this restores 5 and
                // then clears kudo.
                postsItem.setKudosCount(postsItem.isKudo() ? postsItem.getKudosCount() - 1 : postsItem.getKudosCount() + 1);
                postsItem.setKudo(!postsItem.isKudo());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reloads the whole challenge list. The swipe spinner is stopped at once because the modal
     * progress dialog takes over as the loading indicator. With no connection, a toast is shown
     * and nothing else changes.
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
        progressBar.show();

        AppController.getApiService().getMyChallengesResponse(fitBitId).enqueue(new Callback<GetMyFeedsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetMyFeedsResponse> call, @NonNull Response<GetMyFeedsResponse> response) {
                // Dismissed before parsing, so the dialog closes even when the body cannot be
                // read.
                Util.dismissDialog(progressBar);
                try {
                    // A null body or null post list throws here, before the clear, so the old
                    // items stay on screen and the user is told the load failed.
                    List<PostsItem> challengesResponses = response.body().getPosts();
                    list.clear();
                    mAdapter.notifyDataSetChanged();

                    // An empty result shows the no-challenge text; any non-empty result hides it.
                    if (challengesResponses.size() == 0) {
                        tvContents.setText(R.string.no_challange);
                        tvContents.setVisibility(View.VISIBLE);
                    } else {
                        tvContents.setVisibility(View.GONE);
                    }

                    if (!challengesResponses.isEmpty()) {
                        list.addAll(challengesResponses);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }

            }

            @Override
            public void onFailure(@NonNull Call<GetMyFeedsResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    private void initialize(View view) {
        swipeView = view.findViewById(R.id.swipeView);
        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        tvContents = view.findViewById(R.id.tvContents);

        // A vertical list whose rows come from list. The adapter also receives the RecyclerView
        // and this fragment as its click listener.
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ProfileFitFeedsAdapter(recyclerView, list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);

        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh does a full reload through the same path as the first load.
                hitProfileFitFeedsRequest();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering when the view goes away stops events from reaching a fragment whose list
        // views no longer exist.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onSharePostClicked(String myMessage, String post_id) {
        hitProfileFitFeedsRequest();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run several times while the view lives, and greenrobot EventBus throws if a
        // subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onMessageEvent(MessageEvent messageEvent) {
        // Type 1 shows the event's message, then reloads. Type 100 reloads without a message. Type
        // 111 sets the comment count of the post at the event's position and redraws only that
        // row. A position outside list throws, and the error is only logged.
        if (messageEvent.type == 1) {
            Util.showToastMsg(getActivity(), messageEvent.message);
            hitProfileFitFeedsRequest();
        }
        if (messageEvent.type == 100) {
            hitProfileFitFeedsRequest();
        }
        if (messageEvent.type == 111) {
            try {
                int updatedCommentCount = messageEvent.size;
                int position = messageEvent.position;
                list.get(position).setCommentCount(updatedCommentCount);
                mAdapter.notifyItemChanged(position);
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
        // Stores a new image URL on the post at position and redraws just that row. A bad position
        // is logged and otherwise ignored.
        try {
            Log.e("Updated Link", imageUrl + "      Position : " + position);
            list.get(position).getPost().setImage(imageUrl);
            mAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    @Override
    public void onKudosClicked(int position, CustomTextView tvKudosCount) {
        // Without a connection the tap only shows a toast, so no local state changes that could
        // not be sent.
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        Log.e("Kudos", "Position : " + position);
        PostsItem postsItem = list.get(position);
        // The request is sent and the local state below changes without waiting for a reply.
        // A refused or failed request reverts the local state.
        hitKudosRequest(postsItem);
        // Example: kudo false with a count of 5 becomes kudo true with 6. A second tap gives back
        // 5 and false.
        if (list.get(position).isKudo()) {
            list.get(position).setKudosCount(postsItem.getKudosCount() - 1);
        } else {
            list.get(position).setKudosCount(postsItem.getKudosCount() + 1);
        }
        list.get(position).setKudo(!postsItem.isKudo());

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUserProfileClicked(PostsItem postsItem) {
        Util.launchProfile(getActivity(), postsItem.getUser());
    }

    private void showActionMenu() {
        // Builds the add-action menu from the items made in onCreate. It appears as a four-column
        // grid expanded to the _240sdp dimension, converted to whole pixels.
        ActionMenuAdapter adapter = new ActionMenuAdapter(getActivity(), itemsArrayList, this);
        dialog = DialogPlus.newDialog(getActivity()).setAdapter(adapter).setContentHolder(new GridHolder(4)).setExpanded(true, (int) getResources().getDimension(R.dimen._240sdp)).create();
        dialog.show();
    }

    @Override
    public void onAddButtonClicked(int position) {
        showActionMenu();
    }

    @Override
    public void onDialogItemClicked(int position) {
        // Only reached from the menu that showActionMenu built, so dialog is set. The chosen grid
        // position is passed unchanged to FtUtils.launchScreen.
        Log.e("item Position", "Position :" + position);
        dialog.dismiss();
        FtUtils.launchScreen(getActivity(), position);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The loading dialog must exist before the first request, because
        // hitProfileFitFeedsRequest shows it. The menu items are built once here for
        // showActionMenu.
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every menu item to other handlers.
        return false;
    }
}
