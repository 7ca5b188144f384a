/*
 * Shows Search entries as rows with a name, a profile image and a close icon. Tapping the close
 * icon and tapping the row itself both call onItemDeleteClicked with the row's current adapter
 * position and its entry. The adapter removes nothing itself, so the caller must update the list
 * and notify. A null entry is reported as the loading view type.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.search.Search;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DirectMessageFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private final List<Search> list;
    private final Context mContext;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private final ClickListener itemClickListener;

    public DirectMessageFriendsAdapter(List<Search> list, Context context, ClickListener itemClickListener ) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry reports the loading type; only the item type gets an inflated message
        // holder.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof ViewHolder) {
            final Search friend = list.get(position);
            final ViewHolder itemHolder = (ViewHolder) holder;
            String title = friend.getTitle();
            itemHolder.tvName.setText(title);
            Util.setProfileImage(friend, itemHolder.ivImage, mContext);
            // The close icon reads the position at click time.
            itemHolder.ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read now, not at bind time, because a removal shifts later
                    // rows. NO_POSITION means the holder is being removed or is not laid out yet,
                    // so the click is dropped.
                    int adapterPosition = itemHolder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The entry is fetched with the same index, so the position and the friend
                    // passed on always match.
                    itemClickListener.onItemDeleteClicked(adapterPosition, list.get(adapterPosition));
                }
            });
            itemHolder.mainItemView.setTag(itemHolder);
        }
    }

    @Override
    public void onClick(View v) {
        // The holder comes from the row view's tag, set in onCreateViewHolder and again at bind.
        ViewHolder holder = (ViewHolder) v.getTag();
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Only a click on the row root is forwarded, and it uses the same delete callback as the
        // close icon.
        if(holder.mainItemView == v) {
            itemClickListener.onItemDeleteClicked(position, list.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.user_friend_item_view2, parent, false);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            holder.mainItemView.setOnClickListener(this);
            return holder;

        }
        return null;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvName;
        public final CircleImageView ivImage;
        public final ImageView ivClose;
        public ViewHolder(View view) {
            super(view);
            mainItemView = view;
            tvName = view.findViewById(R.id.tvName);
            ivClose = view.findViewById(R.id.ivClose);
            ivImage = view.findViewById(R.id.ivImage);
        }
    }

    /**
     * The caller removes the given entry; the adapter only reports it.
     */
    public interface ClickListener {
        void onItemDeleteClicked(int position,  Search friend);

    }
}
