/*
 * Lists users who have not yet been invited to an event, showing each user's name, username and
 * image, and forwards taps on a row's invite button with the position, id and item to the
 * ClickListener. A scroll listener placed on the RecyclerView calls onLoadMore when the last
 * visible row comes within 20 rows of the end, then blocks further calls until setLoaded is
 * called. Null entries are loading rows that get a spinner layout. For name search,
 * getFilteredListForEvent builds the matching list, and setFilterForEvent swaps the adapter onto a
 * copy of it.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.model.apiresponse.NotInvitedItem;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class to populate the list of users not yet invited to an event.
 *
 */

public class EventNotInviteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements View.OnClickListener {
    public interface ClickListener {
        void onEventInvite(int pos, String id, NotInvitedItem item);
    }

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private List<NotInvitedItem> list;
    private final Context mContext;
    private final ClickListener itemClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    /**
     * Updated on every scroll event and used only for the load-more check.
     */
    private int lastVisibleItem, totalItemCount;
    private final int visibleThreshold = 20;

    public EventNotInviteListAdapter(RecyclerView recyclerView, List<NotInvitedItem> list, Context context, ClickListener clickListener) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = clickListener;
        // The cast requires a LinearLayoutManager to be set on the RecyclerView before this
        // adapter is built.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Example: with 30 rows and the last visible at position 10, 30 <= 10 + 20
                // triggers a load. isLoading is set even when no listener is registered, so later
                // scrolls wait for setLoaded.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    public void clearAdapter() {
        // Clears the held list in place, so a list shared with the caller is emptied too.
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * An empty query returns the given list object unchanged. Otherwise it returns a new list of
     * the non-null items whose "first last" name contains the query, ignoring case, so loading
     * rows are dropped. Reassigning the parameter does not change the adapter's own list.
     */
    public List<NotInvitedItem> getFilteredListForEvent(List<NotInvitedItem> list, String query) {
        List<NotInvitedItem> filteredList = new ArrayList<>();
        if (!query.isEmpty()) {
            for (NotInvitedItem item : list) {
                if (item != null) {
                    String name = "";
                    String fullName = item.getFirstName() + " " + item.getLastName();
                    if (!TextUtils.isEmpty(fullName))
                        name += fullName;
                    if (Util.containsIgnoreCase(name.toLowerCase(), query.toLowerCase())) {
                        filteredList.add(item);
                    }
                }
            }
            list = filteredList;
        }

        return list;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            NotInvitedItem item = list.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            // The address view is hidden on every bind, so this list never shows it.
            viewHolder.tvAddress.setVisibility(View.GONE);

            String name = item.getFirstName() + " " + item.getLastName();
            viewHolder.tvName.setText(name);
            viewHolder.tvUsername.setText( item.getUserName());
            Util.setProfileImage(item, viewHolder.ivImage, mContext);

            viewHolder.mainItemView.setTag(viewHolder);
            // The lambda captures the position at bind time; removeItem rebinds the rows after a
            // removal so these positions stay current.
            viewHolder.tvInvite.setOnClickListener(view -> itemClickListener.onEventInvite(position, item.getId(), item));

        }
    }

    @Override
    public void onClick(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.invite_friend_item_view, parent, false);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            holder.mainItemView.setOnClickListener(this);

            return holder;
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);

            return new LoadingViewHolder(view);
        }

        return null;
    }

    public void removeItem(int position) {
        list.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one are rebound so their captured positions shift down. Example:
        // removing position 1 from 5 items leaves 4, so the range changed starts at 1 with 3 rows.
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvName, tvUsername, tvInvite, tvAddress;
        public final ImageView ivImage;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mainItemView = itemView;
            tvName = itemView.findViewById(R.id.tvName);
            tvUsername = itemView.findViewById(R.id.tvUsername);
            tvInvite = itemView.findViewById(R.id.tvInvite);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            ivImage = itemView.findViewById(R.id.ivImage);

        }

    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);

        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Must be called once a page has been added; until then the scroll listener will not request
     * more.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setFilterForEvent(List<NotInvitedItem> list) {
        // Copies into a new ArrayList, so later clearAdapter or removeItem calls do not change the
        // list that was passed in.
        this.list = new ArrayList<>();
        this.list.addAll(list);
        notifyDataSetChanged();
    }
}
