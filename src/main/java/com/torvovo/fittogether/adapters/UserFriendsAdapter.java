/*
 * Lists users in a RecyclerView, showing each user's type label, full name and profile image, plus
 * an arrow when the arrow flag is on. A tap on the row body reports the position and user to
 * ClickListener. The image and name open the user's profile unless the adapter is in
 * challenge-search mode, and the arrow always opens the profile. Only the constructor that takes a
 * RecyclerView adds paging: it calls load-more when the user scrolls within ten rows of the end,
 * then waits for setLoaded. setFilter swaps in a new copy of the list, and clearAdapter then
 * clears that copy rather than the caller's list.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.layoutmanager.LoadingViewHolder;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class UserFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * A null entry maps to the loading type and any other entry maps to the item type.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private List<User> list;
    private final ClickListener itemClickListener;
    private final Context mContext;
    /**
     * Both flags are false unless a constructor sets them.
     */
    private boolean isArrowVisible = false, isChallengeSearch = false;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set when load-more fires and cleared by setLoaded.
     */
    private boolean isLoading;
    /**
     * Load-more fires once the last visible row is within this many positions of the end.
     */
    private int visibleThreshold = 10;
    private int lastVisibleItem, totalItemCount;
    private Gson gson = new Gson();
    /**
     * This constructor attaches no scroll listener, so an adapter built with it never calls
     * load-more.
     */
    public UserFriendsAdapter(final List<User> list, final Context mContext, final ClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }

    public UserFriendsAdapter(boolean isChallengeSearch, final List<User> list, final Context mContext, final ClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.isChallengeSearch = isChallengeSearch;
        this.itemClickListener = itemClickListener;
    }

    public UserFriendsAdapter(final List<User> list, final Context mContext, final ClickListener itemClickListener, boolean isArrowVisible) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
        this.isArrowVisible = isArrowVisible;
    }

    /**
     * The RecyclerView must already use a LinearLayoutManager, or this cast throws.
     */
    public UserFriendsAdapter(RecyclerView mRecyclerView, final List<User> list, final Context mContext, final ClickListener itemClickListener, boolean isArrowVisible) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
        this.isArrowVisible = isArrowVisible;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();

                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // With 30 items, last visible index 19 gives 30 <= 29 and no load, while index 20
                // gives 30 <= 30 and loads ten rows before the end. An empty list gives 0 <= 9, so
                // it loads immediately.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is registered.
                    isLoading = true;
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearAdapter() {
        // Clears whichever list is current: the caller's list until setFilter replaces it, then
        // setFilter's copy.
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception during binding is logged and swallowed, and the row keeps whatever the
        // holder showed before.
        try {
            if (holder instanceof ViewHolder) {
                final User user = list.get(position);
                ViewHolder viewHolder = (ViewHolder) holder;
                if (user != null) {
                    // User types 1, 2 and 3 map to the social-user, trainer and manager labels;
                    // any other value leaves tvTitle unchanged.
                    if (user.getUserType() == 1) {
                        viewHolder.tvTitle.setText(mContext.getString(R.string.social_user));
                    } else if (user.getUserType() == 2) {
                        viewHolder.tvTitle.setText(mContext.getString(R.string.trainer));
                    } else if (user.getUserType() == 3) {
                        viewHolder.tvTitle.setText(mContext.getString(R.string.manager));
                    }
                    // String concatenation prints a missing first or last name as "null".
                    String name = user.getFirstName() + " " + user.getLastName();
                    viewHolder.tvName.setText(name);

                    Util.setProfileImage(user, viewHolder.ivImage, mContext);
                    // The arrow is only ever made visible here; when the flag is off, its
                    // visibility comes from the layout.
                    if (isArrowVisible) {
                        viewHolder.ivRight.setVisibility(View.VISIBLE);
                    }
                    // In challenge-search mode, the image and name get no profile listener in this
                    // bind.
                    if (!isChallengeSearch) {
                        viewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Util.launchProfile(mContext, user);
                            }
                        });
                        viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Util.launchProfile(mContext, user);
                            }
                        });
                    }
                    // The arrow opens the profile in every mode.
                    viewHolder.ivRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Util.launchProfile(mContext, user);
                        }
                    });
                    viewHolder.mainItemView.setTag(viewHolder);
                }
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());

        }
    }

    @Override
    public void onClick(View view) {
        try {
            // The holder was stored as the view's tag in onCreateViewHolder. If the position is -1
            // because the row is being removed, list.get throws and the catch below logs it.
            ViewHolder holder = (ViewHolder) view.getTag();
            int position = holder.getAdapterPosition();
            // Only mainItemView is registered with this listener, so only row-body taps reach the
            // callback.
            if (holder.mainItemView == view) {
                itemClickListener.onItemClicked(position, list.get(position));
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only 0 or 1, so the final branch runs only for other type codes.
        if (viewType == VIEW_TYPE_ITEM) {
            View mainView = LayoutInflater.from(mContext).inflate(R.layout.search_user_item_view_with_arrow, parent, false);
            ViewHolder viewHolder = new ViewHolder(mainView);
            mainView.setTag(viewHolder);
            viewHolder.mainItemView.setOnClickListener(this);
            return viewHolder;
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.empty_item_view, parent, false);
            return new EmptyViewHolder(view);
        }
    }

    /**
     * Replaces the list reference with a fresh copy of users, so later changes to either list do
     * not affect the other. users must not be null, and every row is then redrawn.
     */
    public void setFilter(List<User> users) {
        list = new ArrayList<>();
        list.addAll(users);
        notifyDataSetChanged();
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
     * Receives the tapped row's adapter position and its user.
     */
    public interface ClickListener {
        void onItemClicked(int position, User user);
    }

    /**
     * Looks up the row's views once per inflated row, including the right-hand arrow.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvName;
        public final CustomTextView tvTitle;
        public final CircleImageView ivImage;
        public final ImageView ivRight;

        public ViewHolder(View view) {
            super(view);
            mainItemView = view;
            tvTitle = view.findViewById(R.id.tvTitle);
            tvName = view.findViewById(R.id.tvName);
            ivImage = view.findViewById(R.id.ivImage);
            ivRight = view.findViewById(R.id.ivRight);
        }

    }

}
