/*
 * Shows event attendees, with a full name and a profile image on each row. A null list entry
 * becomes a loading row. The constructor adds a scroll listener to the given RecyclerView for
 * endless paging: once the last visible row is within 20 of the end, onLoadMore fires a single
 * time. isLoading then stays true until the caller calls setLoaded. clearAdapter empties the
 * shared list and redraws. Each bound row's view is tagged with its holder so the click handler
 * can read the holder back.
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

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.model.apiresponse.EventAttendersItem;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

public class AttendingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private final List<EventAttendersItem> list;
    private final Context mContext;

    private boolean isVerticalScroll = true;
    private boolean isLoading;
    private int lastVisibleItem, totalItemCount;
    /**
     * Loading starts 20 rows before the end. With 40 items, last visible position 20 gives 40 <=
     * 40 and triggers; position 19 gives 40 <= 39 and does not.
     */
    private final int visibleThreshold = 20;
    private OnLoadMoreListener onLoadMoreListener;


    public AttendingAdapter(RecyclerView recyclerView, List<EventAttendersItem> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;

        // Requires a LinearLayoutManager already set on the RecyclerView; another manager type
        // fails with ClassCastException here.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // isLoading is set even when no listener exists, so later loads wait for setLoaded
                // either way.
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
        // Empties the list passed to the constructor in place, so the caller's list is cleared
        // too. isLoading is left as it was.
        list.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;

    }


    @Override
    public int getItemViewType(int position) {
        // A null entry selects the item_loading layout instead of an attendee row.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            EventAttendersItem item = list.get(position);
            ViewHolder holder1 = (ViewHolder) holder;
            String name= item.getFirstName() + " " + item.getLastName();
            holder1.tvName.setText(name);
            // Util.setProfileImage receives the whole attendee item and fills ivImage from it.
            Util.setProfileImage(item, holder1.ivImage, mContext);
            // The tag lets onClick recover this holder from the clicked view.
            holder1.mainItemView.setTag(holder1);

        }
    }

    @Override
    public void onClick(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        int position = holder.getAdapterPosition();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.attending_list_item_view, parent, false);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            // Every attendee row uses the adapter itself as its click handler, which reads the
            // holder from the view tag.
            holder.mainItemView.setOnClickListener(this);
            return holder;
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        isLoading = false;
    }


    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
        }
    }

    public interface ClickListener {
        void onItemClick();

    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvName;
        public final ImageView ivImage;


        public ViewHolder(View view) {
            super(view);
            this.mainItemView = view;
            tvName = view.findViewById(R.id.tvName);
            ivImage = view.findViewById(R.id.ivImage);
        }
    }

}
