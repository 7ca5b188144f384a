/*
 * Shows users as rows with a role title, full name and profile image, and loads more results as
 * the list is scrolled. The constructor that takes the RecyclerView adds a scroll listener that
 * calls OnLoadMoreListener once the last visible row comes within visibleThreshold rows of the
 * end. It then sets isLoading, so no further call is made until the caller invokes setLoaded.
 * Paging only starts after setTotalRecords supplies a positive count. Row taps reach ClickListener
 * through onClick, taps on the image or name open a profile, and the arrow opens MessageActivity
 * to compose a message to that user.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.content.Intent;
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
import com.torvovo.fittogether.presentation.activities.MessageActivity;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final FriendsAdapter.ClickListener itemClickListener;
    private final Context mContext;
    /**
     * This is set when a page is requested and cleared only by setLoaded, so one scroll burst asks
     * for at most one page.
     */
    private boolean isLoading;
    private int totalItemCount;
    private int lastVisibleItem;
    private List<User> list;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isArrowVisible = false;
    private boolean isChallengeSearch = false;
    /**
     * This is the number of rows before the end at which the next page is requested.
     */
    private int visibleThreshold = 40;
    /**
     * While this stays at 0, the scroll listener never requests more pages.
     */
    private int totalRecords = 0;
    private Gson gson = new Gson();

    /**
     * This constructor adds no scroll listener, so an adapter built this way never pages.
     */
    public FriendsAdapter(List<User> list, Context mContext, FriendsAdapter.ClickListener itemClickListener, boolean isArrowVisible) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
        this.isArrowVisible = isArrowVisible;
    }

    public FriendsAdapter(RecyclerView mRecyclerView, List<User> list, Context mContext,
                          FriendsAdapter.ClickListener itemClickListener, boolean isArrowVisible) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
        this.isArrowVisible = isArrowVisible;

        // The layout manager is read once, here. getLayoutManager must already return a
        // LinearLayoutManager, or the cast throws ClassCastException.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Example: with 50 items and the last visible position at 10, 50 <= 10 + 40 holds
                // and a load fires. isLoading is set even when no listener is registered, which
                // blocks paging until setLoaded is called.
                if (totalRecords > 0 && !isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    public void clearAdapter() {
        // Clears, in place, whichever list the adapter holds at the moment. That is the caller's
        // list until setFilter replaces it with the adapter's own copy.
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is inflated as the item_loading row by onCreateViewHolder.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            if (holder instanceof ViewHolder) {
                final User user = list.get(position);
                ViewHolder userHolder = (ViewHolder) holder;

                // User type 1, 2 or 3 maps to the social user, trainer or manager title. Any other
                // value leaves tvTitle as it already was.
                if (user.getUserType() == 1) {
                    userHolder.tvTitle.setText(mContext.getString(R.string.social_user));

                } else if (user.getUserType() == 2) {
                    userHolder.tvTitle.setText(mContext.getString(R.string.trainer));

                } else if (user.getUserType() == 3) {
                    userHolder.tvTitle.setText(mContext.getString(R.string.manager));
                }


                String name = user.getFirstName() + " " + user.getLastName();
                userHolder.tvName.setText(name);
                Util.setProfileImage(user, userHolder.ivImage, mContext);

                // isArrowVisible is fixed at construction and applies to every row.
                if (isArrowVisible) {
                    userHolder.ivRight.setVisibility(View.VISIBLE);
                }

                // When isChallengeSearch is false, tapping the image or the name opens that user's
                // profile through Util.launchProfile.
                if (!isChallengeSearch) {
                    userHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Util.launchProfile(mContext, user);

                        }
                    });

                    userHolder.tvName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Util.launchProfile(mContext, user);

                        }
                    });

                }


                userHolder.ivRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The user is passed to MessageActivity as a Gson JSON string under
                        // "user", together with the composeMessage flag set to true.
                        Intent intent = new Intent(mContext, MessageActivity.class);
                        intent.putExtra("composeMessage", true);
                        intent.putExtra("user", gson.toJson(user));
                        mContext.startActivity(intent);
                    }
                });

                userHolder.mainItemView.setTag(userHolder);
            }

        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // The holder comes from the tag set in onCreateViewHolder. getAdapterPosition gives the
        // row's current index even after inserts or removals, and NO_POSITION means the row is no
        // longer in the adapter, so it is skipped.
        FriendsAdapter.ViewHolder holder = (FriendsAdapter.ViewHolder) v.getTag();
        int position = holder.getAdapterPosition();
        if (holder.mainItemView == v && position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemClicked(position, list.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Item rows use search_user_item_view with the adapter as their click listener. Loading
        // rows use LoadingViewHolder, and any other type gets an EmptyViewHolder.
        if (viewType == VIEW_TYPE_ITEM) {
            view = LayoutInflater.from(mContext).inflate(R.layout.search_user_item_view, viewGroup, false);
            FriendsAdapter.ViewHolder userHolder = new FriendsAdapter.ViewHolder(view);
            view.setTag(userHolder);
            userHolder.mainItemView.setOnClickListener(this);
            holder = userHolder;
        } else if (viewType == VIEW_TYPE_LOADING) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, viewGroup, false);
            holder = new LoadingViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.empty_item_view, viewGroup, false);
            holder = new EmptyViewHolder(view);
        }
        return holder;
    }

    /**
     * Replaces the list with a new copy of users, so later changes to the passed list do not reach
     * the adapter.
     */
    public void setFilter(List<User> users) {
        list = new ArrayList<>();
        list.addAll(users);
        notifyDataSetChanged();
    }

    /**
     * Call this once a requested page has been added, so the scroll listener can request the next
     * one.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * A positive value turns paging on; the scroll listener only checks that the value is above 0.
     */
    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    /**
     * Looks up the row's views by id once when the row is inflated.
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

    /**
     * Receives taps on a whole row, with the row's current adapter position and its user.
     */
    public interface ClickListener {
        void onItemClicked(int index, User user);
    }

}
