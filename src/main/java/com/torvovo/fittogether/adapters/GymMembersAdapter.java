/*
 * Shows a full list of User entries with a role label, a full name and a profile picture, and
 * opens the tapped user's profile. Each row is wired in onBindViewHolder: the row, the name and
 * the picture each get a listener that calls Util.launchProfile with the user bound to that row.
 * Unlike the paged adapters, it has no scroll listener or load-more state, and the caller supplies
 * the whole list up front.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GymMembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final Context mContext;
    /**
     * Kept by reference, so changes the caller makes to this list show once the adapter is
     * notified.
     */
    private final List<User> list;

    public GymMembersAdapter(List<User> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        User user = list.get(position);
        // Null entries map to type 1 and all others to type 0.
        return user == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {
            final User user = list.get(position);

            ViewHolder memberHolder = (ViewHolder) holder;
            // A userType of 1, 2 or 3 selects the social user, trainer or manager label; any other
            // value leaves tvTitle untouched.
            if (user.getUserType() == 1) {
                memberHolder.tvTitle.setText(R.string.social_user);
            } else if (user.getUserType() == 2) {
                memberHolder.tvTitle.setText(R.string.trainer);
            } else if (user.getUserType() == 3) {
                memberHolder.tvTitle.setText(R.string.manager);
            }
            String name = user.getFirstName() + " " + user.getLastName();
            memberHolder.tvName.setText(name);

            Util.setProfileImage(user, memberHolder.ivImage, mContext);
            // New listeners are set on every bind so each one captures the user now bound to this
            // row. A recycled row therefore opens the profile of the user it currently shows.
            memberHolder.mainItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.launchProfile(mContext, user);
                }
            });
            // The name and the picture get the same action as the row, so a tap on either one also
            // opens the profile.
            memberHolder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.launchProfile(mContext, user);
                }
            });
            memberHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.launchProfile(mContext, user);
                }
            });
            memberHolder.mainItemView.setTag(memberHolder);

        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only type 0 gets a holder, inflated from the same member row layout used by the group
        // members list.
        if (viewType == VIEW_TYPE_ITEM) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.gym_members_item_view, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    //--Item Clicks----//
    public interface ClickListener {
    }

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
