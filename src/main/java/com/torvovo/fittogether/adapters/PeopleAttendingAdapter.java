/*
 * Binds a list of attenders that may be partial, using the fixed totalAttenders from the
 * constructor to work out how many are hidden. On each bind, the avatar goes through
 * Util.setProfileImage, the "+N" badge is decided only for the last position, and the tap is
 * rebound to that row's item.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.apiresponse.EventAttendersItem;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * The horizontal strip of attenders on an event: avatar and first name. The list may hold only
 * the first few of totalAttenders; the last avatar then carries "+N" for the ones not shown.
 * Tapping an attender reports it to the listener.
 */
public class PeopleAttendingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<EventAttendersItem> list;
    /**
     * The overall attender count, which can exceed list.size(); the difference is what the badge
     * reports.
     */
    private final int totalAttenders;
    private final Context mContext;
    private final ClickListener itemClickListener;

    public PeopleAttendingAdapter(List<EventAttendersItem> list, int totalAttenders, Context context, ClickListener itemClickListener) {
        this.list = list;
        this.totalAttenders = totalAttenders;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as no rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final EventAttendersItem item = list.get(position);
            ViewHolder itemHolder = (ViewHolder) holder;
            itemHolder.tvName.setText(item.getFirstName());
            Util.setProfileImage(item, itemHolder.ivImage, mContext);

            // For example 3 shown of 10 puts "+7" on the third avatar.
            int notShown = totalAttenders - list.size();
            if (position == list.size() - 1 && notShown > 0) {
                itemHolder.tvMore.setText("+" + notShown);
                itemHolder.tvMore.setVisibility(View.VISIBLE);
            } else {
                // Recycled rows must hide the badge again, or a former last row would keep its
                // "+N".
                itemHolder.tvMore.setVisibility(View.GONE);
            }

            // The listener closes over this bind's item, so a recycled row reports the attender it
            // now shows.
            itemHolder.mainItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be null, and then taps do nothing.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClicked(item);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.people_attending_item_view, parent, false);
        return new ViewHolder(view);
    }

    public interface ClickListener {
        void onItemClicked(EventAttendersItem item);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CircleImageView ivImage;
        public final CustomTextView tvName;
        public final CustomTextView tvMore;

        public ViewHolder(View view) {
            super(view);
            mainItemView = view;
            ivImage = view.findViewById(R.id.ivImage);
            tvName = view.findViewById(R.id.tvName);
            tvMore = view.findViewById(R.id.tvMore);
        }
    }
}
