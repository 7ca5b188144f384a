/*
 * Shows conversations, one row per Conversation, with the sender's name and picture, the message
 * body rendered from HTML and its age as relative time, and asks for more pages on scroll. Paging
 * follows one cycle: the scroll listener calls onLoadMore and sets isLoading, and the caller adds
 * rows and calls setLoaded; nothing is requested until setTotalRecords sets a positive total. Null
 * list entries are drawn as loading rows. Taps on a row go through the adapter's onClick to
 * ClickListener with the position and conversation, while taps on the picture or name open the
 * sender's profile.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.marlonlom.utilities.timeago.TimeAgo;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.layoutmanager.LoadingViewHolder;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.model.message.Conversation;
import com.torvovo.fittogether.model.message.Message;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * The caller's list itself is used, not a copy; rows change when the caller edits it and
     * notifies the adapter.
     */
    private List<Conversation> list;
    private Context mContext;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    /**
     * Rows before the end at which the next page is requested.
     */
    private int visibleThreshold = 40;
    private int lastVisibleItem, totalItemCount;
    private ClickListener itemClickListener;
    private int totalRecords = 0;

    public MessageAdapter(RecyclerView recyclerView, List<Conversation> list, Context context, ClickListener clickListener) {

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


                // Example: with 45 rows a request fires once the last visible position is 5 or
                // more (45 <= 5 + 40); isLoading then blocks repeats until setLoaded.
                if (totalRecords > 0 && !isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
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
        return (list != null ? list.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {

        return (this.list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM);
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder mRecyclerViewHolder, final int position) {

        if (mRecyclerViewHolder instanceof ViewHolder) {
            // Any exception while binding, such as a conversation without a message, is only
            // logged, and the row keeps whatever was set before the failure.
            try {
                final Conversation conversation = list.get(position);
                final ViewHolder itemHolder = (ViewHolder) mRecyclerViewHolder;
                final Message message = conversation.getMessage();
                final UserInfo userInfo = conversation.getUser();
                String text = message.getBody();
                // An empty or null body still goes through Html.fromHtml so the recycled row's old
                // text is replaced.
                if (!TextUtils.isEmpty(text)) {
                    itemHolder.tvCommentText.setText(Html.fromHtml(text));
                } else {
                    itemHolder.tvCommentText.setText(Html.fromHtml(""));
                }

                // Without user info, the name, time and image are cleared.
                if (userInfo != null) {
                    String userName = userInfo.getFirstName() + " " + userInfo.getLastName();
                    itemHolder.tvName.setText(userName);
                    // createdAt is turned into a timestamp by Util and shown as relative time by
                    // TimeAgo.
                    long time = Util.getMessageDateTimeFromString(message.getCreatedAt());
                    itemHolder.tvTime.setText(TimeAgo.using(time));
                    Util.setProfileImage(userInfo, itemHolder.ivImage, mContext);

                    itemHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Util.launchProfile(mContext, userInfo);
                        }
                    });
                    itemHolder.tvName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Util.launchProfile(mContext, userInfo);
                        }
                    });
                } else {
                    itemHolder.tvName.setText("");
                    itemHolder.tvTime.setText("");
                    Util.setProfileImage(userInfo, itemHolder.ivImage, mContext);
                    // Listeners are removed too, so a recycled row cannot open the profile of the
                    // user it showed before.
                    itemHolder.ivImage.setOnClickListener(null);
                    itemHolder.tvName.setOnClickListener(null);
                }

                // Returning false leaves the long press unconsumed, so releasing after a long
                // press still delivers the normal click.
                itemHolder.mainItemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        return false;
                    }
                });


                // Tagging the root with its holder lets onClick find it from the clicked view.
                itemHolder.mainItemView.setTag(itemHolder);
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }
        }
    }

    /**
     * Reads the holder from the view's tag and uses its current adapter position, so clicks follow
     * rows that moved after binding. A position of RecyclerView.NO_POSITION makes list.get throw,
     * and that or a failed cast is only logged.
     */
    @Override
    public void onClick(View view) {
        try {
            final ViewHolder holder = (ViewHolder) view.getTag();
            int position = holder.getAdapterPosition();

            if (holder.mainItemView == view) {
                itemClickListener.onItemClicked(position, list.get(position));
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder vw = null;
        // Item rows get the adapter itself as click listener; binding never replaces it.
        if (viewType == VIEW_TYPE_ITEM) {
            View mView = LayoutInflater.from(mContext).inflate(R.layout.conversation_message_item_view, viewGroup, false);
            vw = new ViewHolder(mView);
            mView.setTag(vw);
            ((ViewHolder) vw).mainItemView.setOnClickListener(this);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View mView = LayoutInflater.from(mContext).inflate(R.layout.item_loading, viewGroup, false);
            vw = new LoadingViewHolder(mView);
        } else {
            View mView = LayoutInflater.from(mContext).inflate(R.layout.empty_item_view, viewGroup, false);
            vw = new EmptyViewHolder(mView);
            mView.setTag(vw);
            ((EmptyViewHolder) vw).mainItemView.setOnClickListener(this);
        }

        return vw;
    }

    /**
     * Must be called once a requested page is in the list, or paging stops.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * A total of 0 or less keeps paging switched off.
     */
    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    /**
     * Called with the row's current adapter position and its Conversation when an item row is
     * tapped.
     */
    public interface ClickListener {
        void onItemClicked(int adapterPosition, Conversation data);

    }

    // View Holder in which we store the references to all the views of one item.
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvName;
        public final CustomTextView tvCommentText;
        public final CustomTextView tvTime;
        public final ImageView ivImage;


        public ViewHolder(final View itemView) {
            super(itemView);
            this.mainItemView = itemView;
            this.tvName = itemView.findViewById(R.id.tvName);
            this.tvCommentText = itemView.findViewById(R.id.tvCommentText);
            this.tvTime = itemView.findViewById(R.id.tvTime);
            this.ivImage = itemView.findViewById(R.id.ivImage);
        }
    }


}
