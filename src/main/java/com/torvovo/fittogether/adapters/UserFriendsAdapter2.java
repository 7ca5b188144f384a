/*
 * Shows a list of users with their name, profile image and a close icon, and reports a delete
 * request through ClickListener. Both a tap on the close icon and a tap on the row call
 * onItemDeleteClicked with the row's current adapter position and its user. The adapter never
 * changes the list itself, so the row stays until the list is changed and the adapter notified
 * outside this class. Only item rows get a holder.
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
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UserFriendsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Only VIEW_TYPE_ITEM gets a holder in onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Holds the caller's list by reference.
     */
    private final List<User> list;
    private final ClickListener itemClickListener;
    private final Context mContext;
    public UserFriendsAdapter2(final List<User> list, final Context mContext, final ClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry maps to the loading type.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }


    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            // The user is captured at bind time, while the position is read live on each tap. If
            // this row was bound at 3 and an item above it is removed with notifyItemRemoved, a
            // tap reports position 2 with the same user.
            final User user = list.get(position);
            final ViewHolder viewHolder = (ViewHolder) holder;
            // String concatenation prints a missing first or last name as "null".
            String name = user.getFirstName() + " " + user.getLastName();
            viewHolder.tvName.setText(name);
            Util.setProfileImage(user, viewHolder.ivImage, mContext);
            viewHolder.ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the live adapter position, like the row tap, and ignores taps on a
                    // row that is being removed.
                    int currentPosition = viewHolder.getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    itemClickListener.onItemDeleteClicked(currentPosition, user);
                }
            });
            // The tag lets the adapter-wide onClick find this holder again from the clicked view.
            viewHolder.mainItemView.setTag(viewHolder);
        }

    }

    @Override
    public void onClick(View view) {
        // Row taps report a delete too, using the live adapter position; taps on a row being
        // removed (-1) are ignored.
        ViewHolder holder = (ViewHolder) view.getTag();
        int position = holder.getAdapterPosition();
        if (holder.mainItemView == view && position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemDeleteClicked(position, list.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than the item type returns a null holder.
        if (viewType == VIEW_TYPE_ITEM) {
            View mainView = LayoutInflater.from(mContext).inflate(R.layout.user_friend_item_view, parent, false);
            ViewHolder viewHolder = new ViewHolder(mainView);
            mainView.setTag(viewHolder);
            viewHolder.mainItemView.setOnClickListener(this);
            return viewHolder;
        }
        return null;
    }

    /**
     * Receives the position and user of the row whose delete was tapped.
     */
    public interface ClickListener {
        void onItemDeleteClicked(int position, User user);
    }

    /**
     * Looks up the name, image and close views once per inflated row.
     */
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
}
