/*
 * Feeds a RecyclerView with Group entries, showing each as a normal group row, a create-group row
 * or a loading row depending on the entry. getItemViewType picks the row kind for each position,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it in.
 * The scroll listener added in the constructor asks the OnLoadMoreListener for more data once the
 * last visible row comes within 20 positions of the end. It then issues no further request until
 * setLoaded is called. Taps on normal rows reach this adapter's onClick, which finds the holder
 * from the view tag and passes the position and Group to the ClickListener.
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

import org.jetbrains.annotations.NotNull;

public class PublicGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Row-kind codes returned by getItemViewType and matched in onCreateViewHolder; they only need
     * to differ from one another.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final int VIEW_TYPE_GROUP = 2;

    /**
     * How many positions before the end of the list a load-more request fires.
     */
    private final int visibleThreshold = 20;

    private List<Group> list;
    private final Context mContext;
    private final ClickListener itemClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set to true when a load-more request is issued and cleared only by setLoaded; while it is
     * true, scrolling issues no new request.
     */
    private boolean isLoading;
    private int lastVisibleItem, totalItemCount;

    /**
     * The RecyclerView must already have a LinearLayoutManager, because it is read and cast here
     * and then used on every scroll event.
     */
    public PublicGroupAdapter(RecyclerView recyclerView, List<Group> list, Context context, ClickListener clickListener) {
        this.list = list;
        mContext = context;
        itemClickListener = clickListener;

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Example: with 40 items and the last visible row at position 20, 40 <= 20 + 20,
                // so a request fires; at position 19, 40 > 39 and nothing happens.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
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
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        // A null entry gives a loading row, a Group whose id equals -1177001 gives the
        // create-group row, and any other Group gives a normal row.
        if (list.get(position) != null) {
            Group currentGroup = list.get(position);

            if (currentGroup != null) {
                if (currentGroup.getId() == -1177001) {
                    return VIEW_TYPE_GROUP;
                } else {
                    return VIEW_TYPE_ITEM;
                }
            }

            return VIEW_TYPE_LOADING;

        } else {
            return VIEW_TYPE_LOADING;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Exceptions thrown while binding are logged rather than rethrown, so a bad entry leaves
        // its row partly filled instead of stopping the list.
        try {
            if (holder instanceof ViewHolder) {

                Group currentGroup = list.get(position);

                ViewHolder viewHolder = (ViewHolder) holder;
                viewHolder.tvName.setText(currentGroup.getFullName());
                viewHolder.tvTitle.setText(currentGroup.getPosts() + " new posts");

                // Prefixing "https:" turns a scheme-relative avatar path into a full URL; if the
                // result fails Util.isValidURL, the placeholder drawable is loaded instead.
                String currentGroupImageURL = "https:" + currentGroup.getAvatar();

                try {

                    if (currentGroup.isPublic()) {
                        viewHolder.tvType.setText("Public");
                    } else {
                        viewHolder.tvType.setText("Private");
                    }

                    if (Util.isValidURL(currentGroupImageURL)) {
                        Glide.with(mContext).load(currentGroupImageURL).apply(GlideRequestOptions.defaultPlaceHolderOptions)
                                .into(viewHolder.ivImage);
                    } else {
                        Glide.with(mContext).load(R.drawable.ic_image_place_holder).apply(GlideRequestOptions.defaultPlaceHolderOptions)
                                .into(viewHolder.ivImage);
                    }

                } catch (Exception ex) {
                    Log.e("Error", ex.toString());
                }

                // Tagging the row view with its holder lets onClick get the holder back from the
                // clicked view.
                viewHolder.mainItemView.setTag(viewHolder);

            } else if (holder instanceof ViewHolderGroup) {

                ViewHolderGroup viewHolderGroup = (ViewHolderGroup) holder;
                // The create-group row opens GroupActivity itself rather than going through
                // ClickListener; its listener is attached again on every bind.
                viewHolderGroup.tvGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent(mContext, GroupActivity.class);
                        mContext.startActivity(mIntent);
                    }
                });

            }

        } catch (Exception ex) {
            Log.e("Error", ex.toString());
        }

    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition gives the holder's current position, which can differ from the
        // position it was bound at after list changes; NO_POSITION means the holder has left the
        // adapter, so the tap is ignored.
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        int position = viewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (viewHolder.mainItemView == v) {
            itemClickListener.onItemClicked(position, list.get(position));
        }
    }


    /**
     * Only normal rows get this adapter as their click listener; create-group rows get theirs in
     * onBindViewHolder and loading rows get none; any other viewType returns null.
     */
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.group_item_view2, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
            viewHolder.mainItemView.setOnClickListener(this);
            return viewHolder;

        } else if (viewType == VIEW_TYPE_GROUP) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.group_create_item_view, parent, false);

            view.setTag(new ViewHolderGroup(view));
            return new ViewHolderGroup(view);

        } else if (viewType == VIEW_TYPE_LOADING) {

            View v = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(v);

        }

        return null;
    }

    /**
     * Replaces the list with a new ArrayList filled from groupList, so later changes to the
     * caller's list do not show here; notifyDataSetChanged then rebinds every row.
     */
    public void setFilter(List<Group> groupList) {
        list = new ArrayList<>();
        list.addAll(groupList);
        notifyDataSetChanged();
    }

    /**
     * Must be called once the requested data has been applied, or no further load-more requests
     * will fire.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Implemented by the owner to receive taps on normal group rows, with the tapped position and
     * its Group.
     */
    public interface ClickListener {
        void onItemClicked(int position, Group obj);
    }

    private static class ViewHolderGroup extends RecyclerView.ViewHolder {

        public final CustomTextView tvGroup;

        public ViewHolderGroup(View itemView) {
            super(itemView);
            tvGroup = itemView.findViewById(R.id.tvGroup);
        }

    }

    /**
     * Holder for normal rows; mainItemView is the row root, which onClick compares with the tapped
     * view.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        public final CustomTextView tvTitle, tvName, tvType;
        public final CircleImageView ivImage;
        public final View mainItemView;

        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;
            tvTitle = (CustomTextView) itemView.findViewById(R.id.tvTitle);
            tvName = (CustomTextView) itemView.findViewById(R.id.tvName);
            tvType = (CustomTextView) itemView.findViewById(R.id.tvType);
            ivImage = (CircleImageView) itemView.findViewById(R.id.ivImage);
        }
    }

    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public final ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

}
