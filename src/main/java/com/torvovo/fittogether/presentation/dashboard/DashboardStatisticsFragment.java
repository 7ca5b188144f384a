/*
 * Loads the user's statistics posts into a pull-to-refresh feed, with a text view that shows when
 * the list is empty. It also updates posts from EventBus messages, adapter callbacks and a grid
 * action menu. Events are received from onStart until onDestroyView. A kudos tap changes the post
 * locally at once and sends the request; if the request fails or returns a non-success status, the
 * change is undone. The fragment owns the list that the adapter draws, so every update edits that
 * list and then notifies the adapter.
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

public class DashboardStatisticsFragment extends Fragment implements View.OnClickListener, ProfileFitFeedsAdapter.ClickListener, ActionMenuAdapter.onDialogItemClickListener {

    private SwipeRefreshLayout swipeView;
    /**
     * This is the adapter's backing list, so an index here matches an adapter position, which the
     * position-based callbacks below rely on.
     */
    private final List<PostsItem> list = new ArrayList<>();
    private ProfileFitFeedsAdapter mAdapter;
    private CustomTextView tvContents;
    private Dialog progressBar;
    private DialogPlus dialog;
    /**
     * The action menu items are built once in onCreate and reused each time the menu dialog opens.
     */
    private  ArrayList<Item> itemsArrayList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        progressBar = Util.loadingDialog(getActivity());

        // This request starts before the view exists, so swipeView is still null during this first
        // call.
        hitStatisticsRequest();
        itemsArrayList = FtUtils.generateActionMenuItemsList();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.profile_fitfeeds_fragment, container, false);
        initialize(mainView);
        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run again after onStop without onDestroyView in between. EventBus throws if
        // the same subscriber registers twice, so registration is guarded.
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

    // Called when a MessageEvent is posted
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // The type checks are separate ifs, not else-ifs. Type 1 shows the message and reloads,
        // type 100 reloads without a message, and type 111 sets the comment count of the post at
        // event.position.
        if (event.type == 1) {
            Util.showToastMsg(getActivity(), event.message);
            hitStatisticsRequest();
        }

        if (event.type == 100) {
            hitStatisticsRequest();
        }

        if (event.type == 111) {
            // A position outside the list throws here. The exception is logged, and the list is
            // left unchanged.
            try {
                int size = event.size;
                int pos = event.position;
                list.get(pos).setCommentCount(size);
                mAdapter.notifyItemChanged(pos);
            } catch (Exception ex) {
                Log.e("Exception", ex.getMessage());
            }
        }
    }

    /**
     * Reloads the whole post list. Any reload from a swipe, event or callback runs the same steps:
     * stop the spinner, check the connection, show the dialog and enqueue the call.
     */
    private void hitStatisticsRequest() {

        if (swipeView != null) {
            if (swipeView.isRefreshing()) {
                swipeView.setRefreshing(false);
            }
        }

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        String fitBitToken = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();
        AppController.getApiService().getMyStatisticsResponse(fitBitToken).enqueue(new Callback<GetMyFeedsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetMyFeedsResponse> call, @NonNull Response<GetMyFeedsResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    GetMyFeedsResponse itemResponse = response.body();
                    List<PostsItem> dataList = itemResponse.getPosts();
                    // The list is cleared and the adapter notified before the size check, so an
                    // empty response leaves an empty list with the no_stats text showing. If posts
                    // are null, the size check throws after the clear and an error message shows.
                    list.clear();
                    mAdapter.notifyDataSetChanged();
                    if (dataList.size() == 0) {
                        tvContents.setText(R.string.no_stats);
                        tvContents.setVisibility(View.VISIBLE);
                    } else {
                        tvContents.setVisibility(View.GONE);
                    }
                    // When the list is not empty, it is refilled and the adapter is notified a
                    // second time after the clear above.
                    if (!dataList.isEmpty()) {
                        list.addAll(dataList);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    Log.e("Exception", ex.getMessage());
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
        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        tvContents = view.findViewById(R.id.tvContents);
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The fragment passes itself as the click listener, so the adapter's profile, add, kudos,
        // image, edit and share callbacks all come back to the methods below.
        mAdapter = new ProfileFitFeedsAdapter(mRecyclerView, list, getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);

        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitStatisticsRequest();
            }
        });
    }

    private void showActionMenu() {
        // This local adapter only feeds the dialog. The grid has 4 columns and is expanded to the
        // _240sdp height.
        ActionMenuAdapter adapter = new ActionMenuAdapter(getActivity(),itemsArrayList,this);
        // The dialog is kept in a field so that onDialogItemClicked can dismiss it.
        dialog = DialogPlus.newDialog(getActivity())
                .setAdapter(adapter)
                .setContentHolder(new GridHolder(4))
                .setExpanded(true, (int) getResources().getDimension(R.dimen._240sdp))
                .create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onUserProfileClicked(PostsItem item) {
        Util.launchProfile(getActivity(), item.getUser());
    }

    @Override
    public void onAddButtonClicked(int position) {
        // The position is not used, so every post opens the same action menu.
        showActionMenu();
    }

    @Override
    public void onKudosClicked(int position,CustomTextView tv) {
        // When offline, this returns before the request is sent or the count changes.
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        Log.e("Kudos", "Position : " + position);
        PostsItem item = list.get(position);
        // The request is sent before the local toggle, but its callback keeps this same item
        // object, so a rollback works on the toggled values.
        hitKudosRequest(item);

        // item and list.get(position) are the same object. For example, kudo false with count 5
        // becomes kudo true with count 6.
        if(list.get(position).isKudo()){
            list.get(position).setKudosCount(item.getKudosCount()-1);
        }else{
            list.get(position).setKudosCount(item.getKudosCount()+1);
        }

        list.get(position).setKudo(!item.isKudo());
        mAdapter.notifyDataSetChanged();
    }

    private void hitKudosRequest(PostsItem item) {
        String fitBitToken = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // The response body is ignored; a failure rolls the local toggle back.
        AppController.getApiService().updateKudosResponse(fitBitToken,item.getPost().getId()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // A non-success status is sent through onFailure, so it rolls back exactly as a
                // network error does.
                if (!response.isSuccessful())
                    onFailure(call, new Exception("HTTP " + response.code()));
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
                // This reverses the toggle. With kudo true and count 6, the count goes back to 5
                // and kudo to false.
                item.setKudosCount(item.isKudo() ? item.getKudosCount() - 1 : item.getKudosCount() + 1);
                item.setKudo(!item.isKudo());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onImageLoad(int position, String imageURL) {
        // The adapter reports a new image URL for a post. An invalid position or a null post is
        // caught and logged.
        try {
            Log.e("Updated Link",imageURL+"      Position : "+position);
            list.get(position).getPost().setImage(imageURL);
            mAdapter.notifyItemChanged(position);
        } catch (Exception ex) {
            Log.e("Exception", ex.getMessage());
        }
    }

    @Override
    public void onEditPost() {
        // Editing a post reloads the whole list rather than updating one row.
        hitStatisticsRequest();
    }

    @Override
    public void onSharePostClicked(String id, String shareLink) {
        // The id and link are not used; sharing only reloads the list.
        hitStatisticsRequest();
    }

    @Override
    public void onDialogItemClicked(int position) {
        Log.e("item Position","Position :"+position);
        // The dialog is dismissed before the screen opens, and the clicked grid position picks the
        // screen in FtUtils.launchScreen.
        dialog.dismiss();
        FtUtils.launchScreen(getActivity(),position);
    }
}
