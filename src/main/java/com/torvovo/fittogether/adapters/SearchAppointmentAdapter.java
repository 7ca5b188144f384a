/*
 * Shows search results in a RecyclerView and asks for the next page as the user scrolls to the
 * end. A scroll listener added in the constructor compares the last visible position with the item
 * count, calls the OnLoadMoreListener, and then blocks further requests until setLoaded is called.
 * No request fires until setTotalRecords has been given a positive count. A null list entry is
 * drawn as a loading row, and other entries are drawn as result rows whose clicks reach
 * ClickListener with their adapter position.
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
import com.torvovo.fittogether.model.search.Search;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Adapter for search results, loading more items when the list is scrolled near its end
 */
public class SearchAppointmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {

    /**
     * View types come from the list contents, so a null entry placed in the list shows a loading
     * row instead of a result.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * A getSearchType() value of 1 marks a result as a user, the only kind that gets a type label.
     */
    private final int SEARCH_TYPE_USER = 1;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private final List<Search> list;
    private final ClickListener itemClickListener;
    private final Context mContext;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Stays true from the moment a page is requested until the owner calls setLoaded, so scroll
     * events during the request don't ask again.
     */
    private boolean isLoading;
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    private int totalRecords = 0;

    public SearchAppointmentAdapter(RecyclerView recyclerView, List<Search> list, Context context,
                                    ClickListener itemClickListener) {
        this.list = list;
        mContext = context;
        this.itemClickListener = itemClickListener;
        // The RecyclerView must already have its layout manager set, and it must be a
        // LinearLayoutManager or this cast fails; the scroll listener reads positions from it.
        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With visibleThreshold 1 and 20 items, the check passes once position 19, the
                // last item, is visible (20 <= 19 + 1), but not at position 18.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager
                        .findLastVisibleItemPosition();

                // request the next page once the last visible item is within the threshold of the end
                if (totalRecords > 0 && !isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // The flag is raised even when no listener is set, so checks stay blocked
                    // until setLoaded is called either way.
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
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            Search result = list.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            if (result != null) {

                viewHolder.tvName.setText(result.getTitle());
                // Cleared first because holders are recycled; non-user results and users whose
                // type is other than 1 or 2 keep an empty label.
                viewHolder.tvType.setText("");
                if (result.getSearchType() == SEARCH_TYPE_USER) {
                    // A missing user type is treated as 1, a social user.
                    int userType = result.getUserType() != null ? result.getUserType() : 1;
                    if (userType == 1) {
                        viewHolder.tvType.setText(mContext.getString(R.string.social_user));
                    } else if (userType == 2) {
                        viewHolder.tvType.setText(mContext.getString(R.string.trainer));
                    }
                }

                Util.setSearchPicture(result, viewHolder.ivImage, mContext);
                // The holder is stored as the row's tag so onClick can recover it from the clicked
                // view.
                viewHolder.mainItemView.setTag(viewHolder);
            }
        }
    }

    @Override
    public void onClick(View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        int position = viewHolder.getAdapterPosition();
        // getAdapterPosition returns NO_POSITION while a row is being removed, so such clicks are
        // dropped instead of indexing the list with -1.
        if (viewHolder.mainItemView == v && position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemClicked(position, list.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.search_user_item_view, viewGroup, false);
            ViewHolder vh = new ViewHolder(view);
            view.setTag(vh);
            vh.mainItemView.setOnClickListener(this);
            return vh;
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.empty_item_view, viewGroup, false);
            return new EmptyViewHolder(view);
        }
    }

    public void setLoaded() {
        isLoading = false;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvType;
        public final CustomTextView tvName;
        public final CircleImageView ivImage;

        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;
            tvType = mainItemView.findViewById(R.id.tvTitle);
            tvName = mainItemView.findViewById(R.id.tvName);
            ivImage = mainItemView.findViewById(R.id.ivImage);
        }
    }

    public interface ClickListener {
        void onItemClicked(int pos, Search result);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Until this is given a value above zero, the scroll listener never requests more pages.
     */
    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public int getTotalRecords() {
        return totalRecords;
    }
}
