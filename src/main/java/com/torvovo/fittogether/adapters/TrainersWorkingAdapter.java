/*
 * Shows a list of trainer-member entries in a RecyclerView and opens a member's profile when their
 * image or row is tapped. Each row shows the wrapped user's full name, their bio (hidden when
 * empty) and their profile image. A null entry in the list is drawn as a loading row. The
 * constructors attach a scroll listener that calls the load-more listener once the last item
 * becomes visible, then sets isLoading. The caller must call setLoaded after adding each page, or
 * no further load-more call is made. The adapter keeps the caller's list itself, and clearAdapter
 * empties that same list.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitfeedsdata.TrainersWorkingMembers;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TrainersWorkingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * View type codes returned by getItemViewType: a null entry maps to the loading row and any
     * other entry maps to a member row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final List<TrainersWorkingMembers> list;
    private final ClickListener itemClickListener;
    private final Context mContext;
    private OnLoadMoreListener onLoadMoreListener;
    private Dialog progressDialog;
    /**
     * Becomes true as soon as a load-more request fires and is cleared only by setLoaded; while it
     * is true, scrolling triggers nothing.
     */
    private boolean isLoading;
    private int visibleThreshold = 1;
    /**
     * Both values are refreshed from the layout manager on every scroll callback.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Read in onCreateViewHolder when a member row is inflated; the four-argument constructor
     * leaves it true.
     */
    private boolean isVerticalScroll = true;

    @SuppressLint("NotifyDataSetChanged")
    public void clearAdapter() {
        // Clears the list the caller passed in, not a copy, then redraws every row.
        list.clear();
        notifyDataSetChanged();
    }
    public TrainersWorkingAdapter(RecyclerView mRecyclerView, final List<TrainersWorkingMembers> list, final Context mContext, final ClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
        // The RecyclerView must already have a LinearLayoutManager: any other manager makes this
        // cast throw, and a null manager makes the first scroll callback throw.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();

                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // This fires only when the last visible position is the final item. With 20 items,
                // index 19 gives 20 <= 20 and loads, while index 18 gives 20 <= 19 and does not.
                // An empty list gives 0 <= 0, so it also loads.
                if (!isLoading && totalItemCount <= (lastVisibleItem + 1)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is registered, so a listener added
                    // later is not called until setLoaded resets it.
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Works like the four-argument constructor, and also stores the scroll-direction flag read by
     * onCreateViewHolder.
     */
    public TrainersWorkingAdapter(RecyclerView mRecyclerView, final List<TrainersWorkingMembers> list, final Context mContext, final ClickListener itemClickListener, boolean isVerticalScroll) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
        this.isVerticalScroll = isVerticalScroll;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();

                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!isLoading && totalItemCount <= (lastVisibleItem + 1)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }


    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Loading rows have nothing to bind, so only member rows are filled.
        if (holder instanceof ViewHolder) {
            // Each entry wraps a User, and a null user here would throw while reading its name.
            final User user = list.get(position).getUser();
            final ViewHolder viewHolder = (ViewHolder) holder;
            String name = user.getFullName();
            viewHolder.tvName.setText(name);
            String bio = user.getBio();
            // A null or empty bio hides the line. The else branch sets it visible again because a
            // recycled holder may still be GONE from an earlier row.
            if (TextUtils.isEmpty(bio)) {
                viewHolder.tvTitle.setVisibility(View.GONE);
            } else {
                viewHolder.tvTitle.setText(bio);
                viewHolder.tvTitle.setVisibility(View.VISIBLE);
            }
            Util.setProfileImage(user, viewHolder.ivImage, mContext);
            // Listeners are set again on every bind so they capture this row's user rather than
            // the user a recycled holder showed before.
            viewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.launchProfile(mContext, user);
                }
            });
            // This replaces the adapter-wide listener set in onCreateViewHolder, so a bound row's
            // tap opens the profile.
            viewHolder.mainItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.launchProfile(mContext, user);
                }
            });

            viewHolder.mainItemView.setTag(viewHolder);
        }

    }

    @Override
    public void onClick(View view) {
        // Reads the holder stored as the view's tag in onCreateViewHolder.
        ViewHolder holder = (ViewHolder) view.getTag();
        int position = holder.getAdapterPosition();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the two codes gets a null holder.
        if (viewType == VIEW_TYPE_ITEM) {
            View mainView = isVerticalScroll ? LayoutInflater.from(mContext).inflate(R.layout.trainers_working_item_view_horizontal, parent, false) : LayoutInflater.from(mContext).inflate(R.layout.trainers_working_item_view_horizontal, parent, false);
            ViewHolder viewHolder = new ViewHolder(mainView);
            mainView.setTag(viewHolder);
            viewHolder.mainItemView.setOnClickListener(this);
            return viewHolder;
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    /**
     * Call this after a new page has been added, so the scroll listener can fire again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * The constructors store this callback as itemClickListener.
     */
    public interface ClickListener {
        void onSuggestedFitspotListChange();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not search the view
     * tree again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvName;
        public final CustomTextView tvTitle;
        public final CircleImageView ivImage;
        public ViewHolder(View view) {
            super(view);
            mainItemView = view;
            tvName = view.findViewById(R.id.tvName);
            ivImage = view.findViewById(R.id.ivImage);
            tvTitle = view.findViewById(R.id.tvTitle);
        }

    }

    /**
     * Holds the item_loading view; no data is bound to it.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
        }
    }

}
