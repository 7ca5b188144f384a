/*
 * Shows a paged list of UserInfo members in a RecyclerView, where a null entry in the list gets a
 * loading row instead of a member row. The constructor installs a scroll listener that asks the
 * OnLoadMoreListener for more data as the user nears the end. The isLoading flag blocks further
 * requests until the owner calls setLoaded. Row taps reach this adapter's onClick, which recovers
 * the ViewHolder from the view tag and passes the current position and member to the
 * ClickListener. setFilter swaps in a copy of a new list and clearAdapter empties the current one,
 * and both refresh every row.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.layoutmanager.LoadingViewHolder;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Number of rows from the end at which more data is requested: with 100 items and the last
     * visible position at 60, 100 <= 60 + 40 holds and a load starts.
     */
    private final int visibleThreshold = 40;
    private final Context mContext;
    private final ClickListener itemClickListener;
    private List<UserInfo> list;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment a load is triggered until setLoaded is called, so the scroll listener
     * does not call onLoadMore again on every scroll event.
     */
    private boolean isLoading;
    private int lastVisibleItem, totalItemCount;

    public GroupMembersAdapter(RecyclerView recyclerView, List<UserInfo> list, Context mContext, ClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
        // The RecyclerView must already have a LinearLayoutManager or this cast fails; the scroll
        // listener reads the item count and last visible position from it.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is registered, so after one trigger
                    // only setLoaded re-enables loading.
                    isLoading = true;
                }
            }
        });

    }

    public void clearAdapter() {
        // Empties the list object the adapter currently holds, which is the caller's own list
        // unless setFilter has replaced it.
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty RecyclerView instead of failing.
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        UserInfo member = list.get(position);
        // A null entry gets the loading layout; every other entry gets the member layout.
        return member == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Loading rows need no binding, so only member holders are filled in.
        if (holder instanceof ViewHolder) {
            final UserInfo userDetail = list.get(position);

            ViewHolder memberHolder = (ViewHolder) holder;
            String name = userDetail.getFirstName() + " " + userDetail.getLastName();
            memberHolder.tvName.setText(name);
            String title = userDetail.getUserName();
            // An empty string is set for a missing user name so a recycled row does not keep the
            // previous member's title.
            if (title == null) {
                memberHolder.tvTitle.setText("");
            } else {
                memberHolder.tvTitle.setText(title);
            }

            Util.setProfileImage(userDetail, memberHolder.ivImage, mContext);
            // Tags the row with its holder so onClick can recover it from the tapped view.
            memberHolder.mainItemView.setTag(memberHolder);

        }
    }

    @Override
    public void onClick(View view) {
        // The tag on the row view is its ViewHolder, set when the holder is created and again on
        // each bind.
        final ViewHolder holder = (ViewHolder) view.getTag();
        final int position = holder.getAdapterPosition();
        // getAdapterPosition returns NO_POSITION (-1) while the row's position is not known, for
        // example during removal, and list.get(-1) would throw.
        if (holder.mainItemView == view && position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemClicked(position, list.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 0 inflates a member row and routes its taps through this adapter's onClick; type 1
        // inflates the progress row.
        if (viewType == VIEW_TYPE_ITEM) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.gym_members_item_view, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
            ViewHolder vh = (ViewHolder) holder;
            vh.mainItemView.setOnClickListener(this);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);
            holder = new LoadingViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.empty_item_view, parent, false);
            holder = new EmptyViewHolder(view);
        }
        return holder;
    }

    public void setFilter(List<UserInfo> list) {
        // Copies the given items into a new list, so later changes to the argument do not reach
        // the adapter and clearAdapter no longer empties the caller's original list.
        this.list = new ArrayList<>();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Called by the owner once a requested page has been added, which lets the scroll listener
     * trigger the next load.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    //--Item Clicks----//
    public interface ClickListener {
        /**
         * Receives the adapter position at click time and the member stored at that position.
         */
        void onItemClicked(int position, UserInfo userDetail);
    }


//------------------------------------------ View Holder Initialisers ------------------------------------------//
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final CustomTextView tvTitle;
        public final CustomTextView tvName;
        public final CircleImageView ivImage;
        public final View mainItemView;

        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;
            // Getting views
            this.tvTitle = (CustomTextView) mainItemView.findViewById(R.id.tvTitle);
            this.tvName = (CustomTextView) mainItemView.findViewById(R.id.tvName);
            this.ivImage = (CircleImageView) mainItemView.findViewById(R.id.ivImage);
        }
    }

}
