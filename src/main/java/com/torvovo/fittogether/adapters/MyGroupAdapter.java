/*
 * Lists groups with name, post count, a public or private label and avatar, plus a special
 * create-group entry and a loading row for null entries, choosing among three view types per
 * position. Taps on a normal group row go through the adapter's onClick, which looks up the
 * holder's current position and reports the group to ClickListener; the create-group entry starts
 * GroupActivity directly. The scroll listener installed by the constructor asks the
 * OnLoadMoreListener for more groups when the last visible row is within visibleThreshold of the
 * end, then waits for setLoaded before asking again. setFilter replaces the shown list with a copy
 * of a filtered one.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.model.groups.Group;
import com.torvovo.fittogether.presentation.activities.GroupActivity;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final ClickListener itemClickListener;
    private List<Group> list;
    private final Context mContext;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final int VIEW_TYPE_GROUP = 2;
    /**
     * Number of rows after the last visible one at which another page is requested.
     */
    private final int visibleThreshold = 20;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set when a page is requested and cleared by setLoaded; while set, scrolling requests
     * nothing.
     */
    private boolean isLoading;
    private int totalItemCount;
    private int lastVisibleItem;

    public MyGroupAdapter(RecyclerView recyclerView, List<Group> list, Context context, ClickListener itemClickListener) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
        // The RecyclerView must use a LinearLayoutManager, cast once here and read on every
        // scroll.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // For example, 25 loaded groups with the last visible at position 5 gives 25 <=
                // 25, so a page is requested.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even with no listener, so the next request waits for setLoaded.
                    isLoading = true;
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Null entries become loading rows; anything else is a normal group unless it carries the
        // create-group id.
        if (list.get(position) != null) {
            Group group = list.get(position);
            // a group with id -1177001 stands for the "create group" entry
            if (group != null && group.getId() == -1177001)
                viewType = VIEW_TYPE_GROUP;
            else
                viewType = VIEW_TYPE_ITEM;
        } else {
            viewType = VIEW_TYPE_LOADING;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            Group group = list.get(position);
            ViewHolder mHolder = (ViewHolder) holder;

            mHolder.tvName.setText(group.getFullName());
            // Shows the raw post count followed by "new posts".
            mHolder.tvTitle.setText(group.getPosts() + " new posts");
            // Avatars are stored without a scheme, so "https:" is prefixed; isValidURL then
            // decides between the remote image and the bundled placeholder drawable.
            String imageUrl = "https:" + group.getAvatar();
            try {
                if (group.isPublic()) {
                    mHolder.tvType.setText("Public");
                } else {
                    mHolder.tvType.setText("Private");
                }
                if (Util.isValidURL(imageUrl)) {
                    Glide.with(mContext)
                            .load(imageUrl)
                            .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(mHolder.ivImage);
                } else {
                    Glide.with(mContext)
                            .load(R.drawable.ic_image_place_holder)
                            .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(mHolder.ivImage);
                }
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
            // Keeps the tag pointing at the holder that onClick reads back.
            mHolder.mainItemView.setTag(mHolder);
        } else if (holder instanceof ViewHolderGroup) {
            ViewHolderGroup mHolderGroup = (ViewHolderGroup) holder;
            // The create entry binds no data; its label just opens GroupActivity from the
            // adapter's context.
            mHolderGroup.tvGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, GroupActivity.class);
                    mContext.startActivity(intent);
                }
            });

        }
    }

    @Override
    public void onClick(View view) {
        // Only normal group rows register this adapter as their listener, and their tag is set to
        // their ViewHolder, so the cast holds.
        ViewHolder holder = (ViewHolder) view.getTag();
        // The position is read at click time rather than bind time, so it follows later inserts
        // and removals.
        int position = holder.getAdapterPosition();
        // NO_POSITION comes back when the row has been removed or its position awaits a layout
        // pass; the tap is then ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (holder.mainItemView == view) {
            itemClickListener.onItemClicked(position, list.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v;
            v = LayoutInflater.from(mContext).inflate(R.layout.group_item_view, parent, false);
            viewHolder = new ViewHolder(v);
            // The tag lets onClick find the holder of the clicked view.
            v.setTag(viewHolder);
            ((ViewHolder) viewHolder).mainItemView.setOnClickListener(this);
        } else if (viewType == VIEW_TYPE_GROUP) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.group_create_item_view, parent, false);
            view.setTag(new ViewHolderGroup(view));
            viewHolder = new ViewHolderGroup(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            // Loading rows use the horizontal loading layout, whose progress bar has the id
            // progressBar1.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_loading_horizontal, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Copies the entries into a new list, so later changes to filterList do not reach the adapter,
     * then rebinds all rows.
     */
    public void setFilter(List<Group> filterList) {
        this.list = new ArrayList<>();
        this.list.addAll(filterList);
        notifyDataSetChanged();
    }

    /**
     * Call once a requested page has been added so scrolling can request the next one.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Receives the tapped group's current position and the group at it.
     */
    public interface ClickListener {
        void onItemClicked(int position, Group group);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CircleImageView ivImage;
        public final CustomTextView tvTitle;
        public final CustomTextView tvName;
        public final CustomTextView tvType;

        public ViewHolder(View mainItemView) {
            super(mainItemView);
            this.mainItemView = mainItemView;
            this.tvTitle = mainItemView.findViewById(R.id.tvTitle);
            this.tvName = mainItemView.findViewById(R.id.tvName);
            this.tvType = mainItemView.findViewById(R.id.tvType);
            this.ivImage = mainItemView.findViewById(R.id.ivImage);

        }
    }

    private class ViewHolderGroup extends RecyclerView.ViewHolder {
        public final CustomTextView tvGroup;

        public ViewHolderGroup(View mainItemView) {
            super(mainItemView);
            this.tvGroup = mainItemView.findViewById(R.id.tvGroup);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public final ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            this.progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }
}
