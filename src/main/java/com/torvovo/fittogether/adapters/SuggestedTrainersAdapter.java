/*
 * Shows suggested trainers in a RecyclerView, one row each with gym name, full name, profile image
 * and an add control, plus loading rows for null entries. Each constructor attaches a scroll
 * listener that calls the OnLoadMoreListener when the end of the list comes near, then blocks
 * further calls until setLoaded. Tapping add runs hitAddFriendRequest, which sends a Retrofit
 * request and, on success, removes that trainer from the shared list, redraws, and calls
 * ClickListener.onSuggestedTrainerListChange. Tapping the image, the name or the row opens the
 * trainer's profile, and isVerticalScroll picks one of two row layouts.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuggestedTrainersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final List<UserInfo> list;
    private final Context mContext;
    private final ClickListener itemClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set to true once a load-more is triggered, even when no listener is registered, and only
     * setLoaded clears it, so each batch triggers at most one onLoadMore.
     */
    private boolean isLoading;
    private Dialog progressDialog;
    private  boolean isVerticalScroll = true;

    /**
     * Refreshed on every scroll event from the layout manager and read only by the same scroll
     * check.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Load-more fires when the last visible position plus this value reaches the item count; with
     * 30 items it fires once position 10 is visible (30 <= 10 + 20).
     */
    private final int visibleThreshold = 20;

    /**
     * Keeps the caller's list by reference, so later removals and clears change that same list,
     * and uses the vertical row layout.
     */
    public SuggestedTrainersAdapter(RecyclerView recyclerView, List<UserInfo> list,
                                    Context mContext, ClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;

        // The RecyclerView must already have a LinearLayoutManager set; the cast fails on any
        // other manager, and the scroll listener needs it to read positions.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();

        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        totalItemCount = layoutManager.getItemCount();

                        lastVisibleItem = layoutManager
                                .findLastVisibleItemPosition();

                        // Any list of 20 or fewer items satisfies this on the first scroll, since
                        // lastVisibleItem is at least 0 when a row is shown.
                        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            // End has been reached
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            isLoading = true;

                        }
                    }
                });


    }


    /**
     * Same as the first constructor, but isVerticalScroll false makes onCreateViewHolder inflate
     * the horizontal row layout.
     */
    public SuggestedTrainersAdapter(RecyclerView recyclerView, List<UserInfo> list,
                          Context mContext, ClickListener itemClickListener,
                          boolean isVerticalScroll) {


        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener ;
        this.isVerticalScroll = isVerticalScroll;

        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();

        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        totalItemCount = layoutManager.getItemCount();

                        lastVisibleItem = layoutManager
                                .findLastVisibleItemPosition();

                        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            // End has been reached
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            isLoading = true;

                        }
                    }
                });

    }

    /**
     * Checks connectivity first and returns with a toast, without showing the dialog, when
     * offline. Otherwise it base64-encodes the trainer id at the given position and sends it with
     * the stored "fitbit_id" preference. Callbacks arrive on the main thread, where the list is
     * changed.
     */
    private void hitAddFriendRequest(int position) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext,"Please make sure your device is connected with internet.");
            return;
        }

        // A new dialog is created per request and kept in the field so both callbacks can dismiss
        // it.
        progressDialog = Util.loadingDialog(mContext);

        Utilities prefUtilities = Utilities.getInstance(mContext);
        String accessToken = prefUtilities.getStringPreferences("fitbit_id");

        String trainerId = list.get(position).getId();
        trainerId = Util.base64Encode(trainerId);
        progressDialog.show();
        Call<String> call = AppController.getApiService().addFriendResponse(accessToken,trainerId);
        // The anonymous callback needs an effectively final copy of the position taken when the
        // row was bound.
        final int finalPosition = position;
        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                progressDialog.dismiss();
                // A non-2xx reply keeps the row and only shows a toast.
                if (!response.isSuccessful()) {
                    Util.showToastMsg(mContext, "Something went wrong, server not responding");
                    return;
                }
                try {
                    // Any exception from the removal or the listener is caught and only logged, so
                    // the dialog is already dismissed and the app keeps running.
                    list.remove(finalPosition);
                    Util.showToastMsg(mContext, mContext.getString(R.string.request_sent));
                    // A full refresh rebinds every row, so each add listener captures its new
                    // position after the shift caused by the removal.
                    notifyDataSetChanged();
                    itemClickListener.onSuggestedTrainerListChange();


                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());

                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // On network failure the list is left unchanged.
                progressDialog.dismiss();
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(mContext, "Something went wrong, server not responding");

            }
        });


    }



    /**
     * Clears the list shared with the caller, not a copy.
     */
    public void clearAdapter() {
        list.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading placeholder row.
        return (list.get(position) == null) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Loading rows have nothing to bind.
        if (holder instanceof ViewHolder) {
            final UserInfo info = list.get(position);
            ViewHolder mHolder = (ViewHolder) holder;
            String title = info.getGymName();

            // Visibility is set in both branches because recycled views may still carry the
            // previous row's state.
            if (title != null && !title.equalsIgnoreCase("")) {
                mHolder.tvTitle.setText(title);
                mHolder.tvTitle.setVisibility(View.VISIBLE);
            } else {
                mHolder.tvTitle.setVisibility(View.GONE);
            }

            String name = info.getFirstName() + " " + info.getLastName();
            mHolder.tvName.setText(name);
            Util.setProfileImage(info, mHolder.ivImage, mContext);

            // Click Listeners

            mHolder.tvAddFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position from this bind, which stays correct because every removal
                    // triggers a full rebind.
                    hitAddFriendRequest(position);
                }
            });
            mHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (isVerticalScroll){

                    }else{

                    }
                    Util.launchProfile(mContext, info);
                }
            });
            mHolder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (isVerticalScroll){

                    }else{

                    }
                    Util.launchProfile(mContext, info);

                }
            });
            // The tag lets onClick recover the holder from the clicked root view.
            mHolder.mainItemView.setTag(mHolder);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles taps on the row root. getAdapterPosition gives the current position, and
        // NO_POSITION (for example, during a pending refresh) is ignored.
        ViewHolder holder = (ViewHolder) v.getTag();
        int position = holder.getAdapterPosition();

        if (holder.mainItemView == v && position != RecyclerView.NO_POSITION) {
            Util.launchProfile(mContext, list.get(position));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            View view ;
            if (isVerticalScroll){
                view = LayoutInflater.from(mContext).inflate(R.layout.suggested_trainer_item_view, parent, false);
            }else{
                view = LayoutInflater.from(mContext).inflate(R.layout.suggested_trainer_item_view_horizontal, parent, false);
            }

            ViewHolder viewHolder = new ViewHolder(view);
            // The tag is set here as well as in onBindViewHolder, so clicks work before the first
            // bind completes.
            view.setTag(viewHolder);
            viewHolder.mainItemView.setOnClickListener(this);
            return viewHolder;

        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }

        return null;
    }

    /**
     * The owner calls this after appending the next page so that scrolling can trigger onLoadMore
     * again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        public final CustomTextView tvName;
        public final CircleImageView ivImage;
        public final CustomTextView tvAddFriend;
        public final CustomTextView tvTitle;
        public final View mainItemView;

        public ViewHolder(View view) {
            super(view);
            mainItemView = view;
            tvName = (CustomTextView) view.findViewById(R.id.tvName);
            ivImage = (CircleImageView) view.findViewById(R.id.ivImage);
            tvAddFriend = (CustomTextView) view.findViewById(R.id.tvAddFriend);
            tvTitle = (CustomTextView) view.findViewById(R.id.tvTitle);
        }
    }


    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Called only after a friend request succeeds and the trainer was removed from the list.
     */
    public interface ClickListener {
        void onSuggestedTrainerListChange() ;
    }


}
