/*
 * Shows blocked users in a RecyclerView, using a vertical list layout or a horizontal card layout
 * chosen at construction, and shows null list entries as loading rows. A scroll listener asks for
 * the next page when the last visible position comes within 20 of the item count, then stays quiet
 * until setLoaded is called. Tapping a row's action view sends an unblock request. When the
 * response arrives, the user's current index goes into selectedItem, and onUserUnBlockResponse
 * removes that row, refreshes the list and posts a MessageEvent on the default EventBus. Whole-row
 * taps reach the ClickListener with the holder's current adapter position.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.interfaces.OnUserUnBlockListener;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.presentation.managers.ApiManager;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BlockedUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, OnUserUnBlockListener, Constants {

    /**
     * getItemViewType returns VIEW_TYPE_LOADING for a null list entry and VIEW_TYPE_ITEM for
     * anything else, so these are the only two types onCreateViewHolder receives.
     */
    private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_LOADING = 1;
    private final List<User> list;
    private final Context mContext;
    private final ClickListener itemClickListener;
    private Dialog progressDialog;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set to true by the scroll listener after it asks for more and cleared only by setLoaded;
     * while it is true, scrolling triggers no further load.
     */
    private boolean isLoading;
    private int itemLayoutView, loaderView;
    private boolean isListView;
    /**
     * Example: with 40 items, a load fires once lastVisibleItem reaches 20, because 40 <= 20 + 20.
     */
    private final int visibleThreshold = 20;
    private int totalItemCount, lastVisibleItem;
    /**
     * Index of the user whose unblock response arrived; -1 makes onUserUnBlockResponse remove
     * nothing.
     */
    private int selectedItem = -1;

    public BlockedUsersAdapter(RecyclerView recyclerView, List<User> list, Context mContext, final ClickListener itemClickListener, boolean isListView) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
        this.isListView = isListView;
        if (isListView) {
            itemLayoutView = R.layout.blocked_user_list_item_view;
            loaderView = R.layout.item_loading;
        } else {
            itemLayoutView = R.layout.suggested_friend_item_view;
            loaderView = R.layout.item_loading_horizontal;
        }

        // The RecyclerView must already have a LinearLayoutManager (or a subclass) before this
        // adapter is built, because the scroll listener reads positions from it.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is registered, so later scrolls stay
                    // idle until setLoaded.
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Captures the User object rather than the position, so the response finds the user's index at
     * the time it arrives, even if rows moved in the meantime.
     */
    private void unBlockUser(int position) {
        final User user = list.get(position);
        if (user != null) {
            ApiManager apiManager = new ApiManager(mContext);
            apiManager.unBlockUserRequest("" + user.getId(), new OnUserUnBlockListener() {
                @Override
                public void onUserUnBlockResponse() {
                    // indexOf compares with equals and gives -1 when the user is no longer in the
                    // list, for example after clearAdapter; in that case onUserUnBlockResponse
                    // skips the removal.
                    selectedItem = list.indexOf(user);
                    BlockedUsersAdapter.this.onUserUnBlockResponse();
                }
            });
        }
    }

    /**
     * Clears the list object passed to the constructor in place, so the caller's list is emptied
     * too.
     */
    public void clearAdapter() {
        this.list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (list != null ? list.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    // Replace the contents of a view
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Loading rows are not bound.
        if (holder instanceof ViewHolder) {
            final User user = list.get(position);
            ViewHolder _vh = (ViewHolder) holder;
            // Only user types 1, 2 and 3 set a label; any other value leaves tvTitle unchanged.
            if (user.getUserType() == 1) {
                _vh.tvTitle.setText(mContext.getString(R.string.social_user));
            } else if (user.getUserType() == 2) {
                _vh.tvTitle.setText(mContext.getString(R.string.trainer));
            } else if (user.getUserType() == 3) {
                _vh.tvTitle.setText(mContext.getString(R.string.manager));
            }
            _vh.tvName.setText(user.getFullName());
            Util.setProfileImage(user, _vh.ivImage, mContext);

            ((ViewHolder) holder).tvAddFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The unblocked user's row is looked up again when its own response arrives,
                    // so onUserUnBlockResponse removes that row.
                    unBlockUser(position);
                }
            });

            ((ViewHolder) holder).ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In list mode a tap shows the user's profile image; in card mode it opens the
                    // profile.
                    if (isListView) {
                        Util.showProfileImage(user, mContext);
                    } else {
                        Util.launchProfile(mContext, user);
                    }
                }
            });
            ((ViewHolder) holder).tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isListView) {
                        Util.showProfileImage(user, mContext);
                    } else {
                        Util.launchProfile(mContext, user);
                    }
                }
            });
            ((ViewHolder) holder).mainItemView.setTag(holder);
        }
    }

    @Override
    public void onClick(final View v) {
        // getAdapterPosition gives the holder's current position, or NO_POSITION while the row is
        // being removed, and such taps are ignored.
        final ViewHolder holder = (ViewHolder) v.getTag();
        int position = holder.getAdapterPosition();
        if (holder.mainItemView == v && position != RecyclerView.NO_POSITION)
            itemClickListener.onSuggestedItemClicked(position, list.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Inflate the layout according to the view type
        if (viewType == VIEW_TYPE_ITEM) {
            View view = inflater.inflate(itemLayoutView, parent, false);
            RecyclerView.ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
            ((ViewHolder) viewHolder).mainItemView.setOnClickListener(this);
            return viewHolder;

        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = inflater.inflate(loaderView, parent, false);
            return new LoadingViewHolder(view);

        }
        return null;
    }

    @Override
    public void onUserUnBlockResponse() {
        if (selectedItem != -1) {
            // Removes the row found by indexOf and redraws the whole list.
            list.remove(selectedItem);
            notifyDataSetChanged();
            // Sends a MessageEvent carrying 701 on the default EventBus, so subscribers elsewhere
            // can react to the unblock.
            EventBus.getDefault().post(new MessageEvent(701));
        }
    }

    /**
     * Call this once a requested page has been added, so the scroll listener can trigger the next
     * load.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Holds the views of one user row; all are found by id in the inflated layout.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvName;
        public final CustomTextView tvTitle;
        public final ImageView ivImage;
        public final CustomTextView tvAddFriend;
        public final CustomTextView tvRemove;

        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;
            tvName = (CustomTextView) itemView.findViewById(R.id.tvName);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            tvAddFriend = (CustomTextView) itemView.findViewById(R.id.tvAddFriend);
            tvRemove = (CustomTextView) itemView.findViewById(R.id.tvRemove);
            tvTitle = (CustomTextView) itemView.findViewById(R.id.tvTitle);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Callbacks for the screen that hosts the list; onSuggestedItemClicked gets the adapter
     * position and the User at that position.
     */
    public interface ClickListener {
        void onSuggestedItemClicked(int position, User user);

        void onFriedListChange();
    }
}
