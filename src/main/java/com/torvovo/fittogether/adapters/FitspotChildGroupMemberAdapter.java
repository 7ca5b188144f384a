/*
 * Lists the friends of one FitspotGroups model as rows of full name and profile image, and opens
 * that user's profile on tap. The list is taken once from the model in the constructor. A null
 * entry gets an empty placeholder view instead of a row.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.model.fitspot.FitspotGroups;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Displays the members of a FitSpot group.
 */

class FitspotChildGroupMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Type 0 rows use the layout fitspot_group_child_item_view; other types get an empty view.
     */
    private final Context mContext;
    private final List<UserInfo> list;
    private final int VIEW_TYPE_ITEM = 0;


    /**
     * Keeps the model's friends list itself, and a null list shows no rows.
     */
    public FitspotChildGroupMemberAdapter(FitspotGroups model, Context mContext) {
        this.list = model.getFriends();
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return (list != null ? list.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks a null entry and gets an empty View from onCreateViewHolder.
        return list.get(position) == null ? 1 : VIEW_TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            final UserInfo user = list.get(position);
            final ViewHolder holder = (ViewHolder) viewHolder;
            // The full name is the first and last name joined by one space.
            String name = user.getFirstName() + " " + user.getLastName();
            holder.tvTitle.setText(name);

            Util.setProfileImage(user, holder.ivImage, mContext);

            // Replaces the adapter-level listener set in onCreateViewHolder and captures this
            // row's user, so the tap opens that profile.
            holder.mainItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.launchProfile(mContext, user);
                }
            });

            holder.mainItemView.setTag(holder);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        if (viewType == VIEW_TYPE_ITEM) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.fitspot_group_child_item_view, parent, false);
            viewHolder = new ViewHolder(itemView);
            itemView.setTag(viewHolder);
            ((ViewHolder) viewHolder).mainItemView.setOnClickListener(this);
        } else {
            // An anonymous holder around a bare View, so null entries take a slot but show
            // nothing.
            viewHolder = new RecyclerView.ViewHolder(new View(mContext)) {
            };
        }

        return viewHolder;
    }


    private class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView ivClose;
        public final View mainItemView;
        public final CircleImageView ivImage;
        public final CustomTextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;
            tvTitle = (CustomTextView) itemView.findViewById(R.id.tvTitle);
            ivImage = (CircleImageView) itemView.findViewById(R.id.ivImage);
            ivClose = (ImageView) itemView.findViewById(R.id.ivClose);
        }
    }
}
