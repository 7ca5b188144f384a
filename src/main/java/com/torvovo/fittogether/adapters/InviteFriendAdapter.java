/*
 * Lists users in a RecyclerView for inviting as friends, showing name, username, location and
 * profile photo. Each row's invite label passes the row position and user id to the ClickListener,
 * and removeItem drops a row while keeping the remaining rows' captured positions current.
 * getFilteredList and setFilter together narrow the list by a name query.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private List<User> list;
    private final Context mContext;
    private final ClickListener itemClickListener;

    public interface ClickListener {
        void onInvite(int position, int id);
    }

    public InviteFriendAdapter(List<User> list, Context context, ClickListener itemClickListener) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns originalFriendList itself for an empty query, otherwise a new list of users whose
     * "first last" name contains the query after lowercasing both; query must not be null.
     */
    public List<User> getFilteredList(List<User> originalFriendList, String query) {
        List<User> filteredList = new ArrayList<>();
        if (!query.isEmpty()) {
            for (User user : originalFriendList) {
                String word = "";
                // A null first or last name becomes the text "null" here, so the query "null"
                // matches such users.
                String displayName = user.getFirstName() + " " + user.getLastName();
                if (!TextUtils.isEmpty(displayName))
                    word += displayName;

                if (Util.containsIgnoreCase(word.toLowerCase(), query.toLowerCase())) {
                    filteredList.add(user);
                }
            }

            originalFriendList = filteredList;

        }
        return originalFriendList;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final User user = list.get(position);
            final ViewHolder viewHolder = (ViewHolder) holder;
            String fullName = user.getFirstName() + " " + user.getLastName();
            viewHolder.tvName.setText(fullName);
            viewHolder.tvUsername.setText(user.getUserName());
            String address = user.getUserLocation();

            // A null location shows as empty text so a recycled row does not keep the previous
            // user's address.
            if (address == null) {
                viewHolder.tvAddress.setText("");
            } else {
                viewHolder.tvAddress.setText(address);
            }

            Util.setProfileImage(user, viewHolder.ivImage, mContext);

            viewHolder.mainItemView.setTag(viewHolder);

            // The position and user are captured at bind time; the index reaches the listener,
            // which can pass it on to removeItem.
            viewHolder.tvInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onInvite(position, user.getId());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        ViewHolder vHolder = (ViewHolder) v.getTag();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.invite_friend_item_view, parent, false);
            ViewHolder vHolder = new ViewHolder(view);
            view.setTag(vHolder);
            // The adapter receives taps on the whole row, and the holder is stored as the view's
            // tag.
            vHolder.mainItemView.setOnClickListener(this);

            return vHolder;
        }
        return null;
    }

    public void setFilter(List<User> friendModelArrayList) {
        // Copies into a new list and redraws all rows; the argument list can change afterwards
        // without affecting the adapter.
        list = new ArrayList<>();
        list.addAll(friendModelArrayList);
        notifyDataSetChanged();
    }

    /**
     * Removes by index, animates the removal, then rebinds every later row so their captured
     * positions shift down: with five users, removing position 1 leaves four and rebinds 4 - 1 = 3
     * rows at positions 1 to 3; a position outside 0 to size - 1 makes List.remove throw
     * IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        list.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final CustomTextView tvName;
        public final CustomTextView tvUsername;
        public final CustomTextView tvAddress;
        public final ImageView ivImage;
        public final View mainItemView;
        public final CustomTextView tvInvite;

        /**
         * Each id must exist in invite_friend_item_view, otherwise its field is null and binding
         * throws.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;
            tvName = mainItemView.findViewById(R.id.tvName);
            tvUsername = mainItemView.findViewById(R.id.tvUsername);
            tvInvite = mainItemView.findViewById(R.id.tvInvite);
            tvAddress = mainItemView.findViewById(R.id.tvAddress);
            ivImage = mainItemView.findViewById(R.id.ivImage);
        }
    }
}
