/*
 * Shows members with their picture, name and check-in count, and asks for more data when scrolling
 * reaches the last row. Both constructors keep the caller's list and attach the same scroll
 * listener, which calls onLoadMore and then sets isLoading until setLoaded clears it. No record
 * total gates the request here. Null entries become loading rows. Taps on the row, picture or name
 * all open that member's profile through Util.launchProfile.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitfeedsdata.MostActiveMembers;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MostActiveMembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * With a threshold of 1, a request fires only when the last row is visible: at 10 rows, last
     * visible position 9 gives 10 <= 10, while 8 gives 10 <= 9 and no request.
     */
    private final int visibleThreshold = 1;
    private final ClickListener itemClickListener;
    /**
     * The caller's list, not a copy; clearAdapter empties it for the caller too.
     */
    private final List<MostActiveMembers> list;
    private final Context mContext;
    private int lastVisibleItem, totalItemCount;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    /**
     * Set only by the second constructor; otherwise it keeps its default of true.
     */
    private boolean isVerticalScroll = true;
    private Dialog progressDialog;


    public MostActiveMembersAdapter(RecyclerView recyclerView, List<MostActiveMembers> list, Context context, ClickListener clickListener) {

        this.list = list;
        mContext = context;
        this.itemClickListener = clickListener;
        // The RecyclerView must already use a LinearLayoutManager, or the cast or the scroll
        // listener fails.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();


                // Each time the end is reached after setLoaded, another request is made, since no
                // record total is checked; isLoading keeps it to one at a time.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }
    /**
     * Same scroll handling as the first constructor, additionally storing isVerticalScroll.
     */
    public MostActiveMembersAdapter(RecyclerView recyclerView, List<MostActiveMembers> list, Context context, ClickListener clickListener, boolean isVerticalScroll) {

        this.list = list;
        mContext = context;
        this.itemClickListener = clickListener;
        this.isVerticalScroll = isVerticalScroll;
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
                    isLoading = true;
                }
            }
        });
    }

    public void clearAdapter() {
        list.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return (list != null ? list.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {

        return (this.list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder mRecyclerViewHolder, final int position) {

        if (mRecyclerViewHolder instanceof ViewHolder) {
            // Each item entry must carry a non-null user, since its names are read directly.
            final User user = list.get(position).getUser();
            final ViewHolder itemHolder = (ViewHolder) mRecyclerViewHolder;
            String userName = user.getFirstName() + " " + user.getLastName();
            itemHolder.tvName.setText(userName);
            Util.setProfileImage(user, itemHolder.ivImage, mContext);

            // Shows the raw count followed by a fixed English suffix, so 12 becomes "12 Check
            // Ins".
            itemHolder.tvCheckinCount.setText(list.get(position).getCheckins()+" Check Ins");;

            // Picture and name each open the profile of the user captured at bind time.
            itemHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.launchProfile(mContext, user);
                }
            });
            itemHolder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.launchProfile(mContext, user);
                }
            });

            itemHolder.mainItemView.setTag(itemHolder);
        }
    }

    /**
     * Root-view taps use the holder's current adapter position and are ignored while it is
     * NO_POSITION, so a stale row never reads the list.
     */
    @Override
    public void onClick(View view) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        int position = holder.getAdapterPosition();


        if (holder.mainItemView == view && position != RecyclerView.NO_POSITION) {
            Util.launchProfile(mContext, list.get(position).getUser());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder mRecyclerViewHolder = null;

        if (viewType == VIEW_TYPE_ITEM) {
            // Item rows use the horizontal item layout and get the adapter as the root click
            // listener.
            View mView = LayoutInflater.from(mContext).inflate(R.layout.most_active_members_item_view_horizontal, viewGroup, false);

            mRecyclerViewHolder = new ViewHolder(mView);
            mView.setTag(mRecyclerViewHolder);
            ((ViewHolder) mRecyclerViewHolder).mainItemView.setOnClickListener(this);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View mView = LayoutInflater.from(mContext).inflate(R.layout.item_loading, viewGroup, false);
            mRecyclerViewHolder = new LoadingViewHolder(mView);
        }

        return mRecyclerViewHolder;
    }

    /**
     * Must be called once new data is in the list, or no further load-more requests are made.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface ClickListener {
        void onSuggestedTrainerListChange();

    }

    // View Holder in which we store the references to all the views of one item.
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvName;
        public final CircleImageView ivImage;
        public final CustomTextView tvCheckinCount;

        public ViewHolder(final View itemView) {
            super(itemView);
            this.mainItemView = itemView;
            this.tvName = itemView.findViewById(R.id.tvName);
            this.ivImage = itemView.findViewById(R.id.ivImage);
            this.tvCheckinCount = itemView.findViewById(R.id.tvCheckinCount);

        }
    }

    // View Holder for the loading indicator row.
    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(final View itemView) {
            super(itemView);

        }
    }

}
