/*
 * Shows search results of mixed kinds, namely users, groups and fit spots, in a RecyclerView, with
 * null entries shown as loading rows. onBindViewHolder picks the labels from each result's search
 * type and loads the picture through Util.setSearchPicture. The constructor's scroll listener asks
 * OnLoadMoreListener for another page only after setTotalRecords has set a positive count and the
 * last row has come into view. setLoaded allows requests again. Taps on result rows go through
 * onClick to the ClickListener, with the position and the Search item.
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

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * VIEW_TYPE_* codes are RecyclerView row kinds, while SEARCH_TYPE_* codes are compared with
     * Search.getSearchType; both sets use the value 1, but the code never compares one set with
     * the other.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final int SEARCH_TYPE_USER = 1;
    private final int SEARCH_TYPE_GROUP = 2;
    private final int SEARCH_TYPE_FITSPOT = 3;

    /**
     * Suffix added after the member count, so 12 becomes "12 Members".
     */
    private final String mMembers = " Members";

    private int visibleThreshold = 1;

    private final List<Search> list;
    private final Context mContext;
    private final ClickListener itemClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    private int lastVisibleItem, totalItemCount;

    /**
     * Stays 0 until setTotalRecords is called, and while it is 0 the scroll listener never asks
     * for more.
     */
    private int totalRecords = 0;

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;

    public SearchAdapter(RecyclerView recyclerView, List<Search> list, Context context, ClickListener clickListener) {
        this.list = list;
        mContext = context;
        itemClickListener = clickListener;

        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        this.recyclerView = recyclerView;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                if (totalRecords > 0) {
                    // With a threshold of 1, a request fires only once the last item is visible:
                    // with 10 items, 10 <= 9 + 1 holds at position 9 but not at position 8.
                    // isLoading then blocks repeats until setLoaded.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        isLoading = true;
                    }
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
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM; // VIEW_TYPE_ITEM = 0, VIEW_TYPE_LOADING = 1
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {
            Search currentSearch = list.get(position);

            ViewHolder viewHolder = (ViewHolder) holder;

            if (currentSearch != null) {

                viewHolder.tvName.setText(currentSearch.getTitle());
                String members = currentSearch.getMember() + mMembers;

                if (currentSearch.getSearchType() == SEARCH_TYPE_USER) {

                    // A missing user type counts as 1; a value outside 1 to 3 leaves tvType
                    // unchanged, so it keeps the text from this holder's previous binding.
                    int userType = 1;

                    if (currentSearch.getUserType() != null) {
                        userType = currentSearch.getUserType();
                    }

                    if (userType == 1) {
                        viewHolder.tvType.setText(mContext.getString(R.string.social_user));
                    } else if (userType == 2) {
                        viewHolder.tvType.setText(mContext.getString(R.string.trainer));
                    } else if (userType == 3) {
                        viewHolder.tvType.setText(mContext.getString(R.string.manager));
                    }

                    // User rows set the username but hide tvMembers; group and fit-spot rows set
                    // it VISIBLE again, because recycled holders move between result kinds.
                    viewHolder.tvMembers.setText(currentSearch.getUserName());
                    viewHolder.tvMembers.setVisibility(View.GONE);

                } else if (currentSearch.getSearchType() == SEARCH_TYPE_GROUP) {

                    viewHolder.tvType.setText(R.string.group);
                    viewHolder.tvMembers.setVisibility(View.VISIBLE);
                    viewHolder.tvMembers.setText(members);

                } else if (currentSearch.getSearchType() == SEARCH_TYPE_FITSPOT) {

                    viewHolder.tvType.setText(R.string.fit_spot);
                    viewHolder.tvMembers.setVisibility(View.VISIBLE);
                    viewHolder.tvMembers.setText(members);

                }

                // How the picture is chosen for each result kind is left to Util.setSearchPicture.
                Util.setSearchPicture(currentSearch, viewHolder.ivImage, mContext);

                viewHolder.mainItemView.setTag(viewHolder);

            }

        }

    }

    @Override
    public void onClick(View v) {
        // The holder comes from the tag set in onCreateViewHolder; NO_POSITION means the holder
        // has left the adapter, so the tap is dropped.
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        int position = viewHolder.getAdapterPosition();
        if (viewHolder.mainItemView == v && position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemClicked(position, list.get(position));
        }
    }


    /**
     * Any viewType other than item or loading gets an empty row, though getItemViewType only
     * returns 0 or 1.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.search_item_view, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
            viewHolder.mainItemView.setOnClickListener(this);
            return viewHolder;

        } else if (viewType == VIEW_TYPE_LOADING) {

            View v = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(v);

        } else {

            View view = LayoutInflater.from(mContext).inflate(R.layout.empty_item_view, parent, false);
            return new EmptyViewHolder(view);

        }

    }

    /**
     * Call this after a requested page has been added to the list, so that scrolling can request
     * the next one.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface ClickListener {
        void onItemClicked(int position, Search obj);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        public final CustomTextView tvName, tvType, tvMembers;
        public final CircleImageView ivImage;
        public final View mainItemView;

        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;
            tvType = itemView.findViewById(R.id.tvType);
            tvName = itemView.findViewById(R.id.tvName);
            tvMembers = itemView.findViewById(R.id.tvMembers);
            ivImage = itemView.findViewById(R.id.ivImage);
        }
    }

    /**
     * Paging starts only once the caller sets a positive value here; the number itself is never
     * compared with the item count.
     */
    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

}
