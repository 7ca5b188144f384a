/*
 * Binds group entries into cards that show the group's type, member count, name, description,
 * friend count, avatar and a nested horizontal list, plus a join or leave label. Taps on that
 * label go to the supplied ClickListener. A null entry in the list is reported as the loading view
 * type; onCreateViewHolder gives it a bare ProgressBar holder, and onBindViewHolder leaves that
 * holder untouched. The constructor stores the caller's list as given, so the caller changes it
 * and then notifies the adapter.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.fitspot.FitspotGroups;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FitspotGroupMembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * The two view type values only need to differ; getItemViewType and onCreateViewHolder must
     * agree on them.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final List<FitspotGroups> list;
    private final FitspotGroupMembersAdapter.ClickListener itemClickListener;
    private final Context mContext;

    public FitspotGroupMembersAdapter(List<FitspotGroups> list, Context mContext,
                                      FitspotGroupMembersAdapter.ClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry acts as a placeholder row, so a caller can add null to show a spinner in
        // the list.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FitspotGroupMembersAdapter.ViewHolder) {
            FitspotGroups model = list.get(position);
            FitspotGroupMembersAdapter.ViewHolder userHolder = (FitspotGroupMembersAdapter.ViewHolder) holder;

            userHolder.tvType.setText(model.getType());
            // The int is concatenated into the label, so a count of 12 shows "12 Members".
            userHolder.tvMembers.setText(model.getMembers() + " Members");
            userHolder.tvName.setText(model.getFullName());
            userHolder.tvDescription.setText(model.getDescription());
            // The friend count is put into the friends_members resource string through
            // String.format.
            userHolder.tvFriends.setText(String.format(mContext.getString(R.string.friends_members),
                    model.getFriendCount()));

            String avatarImage = "https:" + model.getAvatar();
            try {
                if (Util.isValidURL(avatarImage))
                    Glide.with(mContext).load(avatarImage).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(userHolder.ivImage);
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }

            new ArrayList<>().addAll(model.getFriends());
            // Each bind builds a new child adapter and a new horizontal layout manager for this
            // row's nested list, and passes the whole group model to it.
            FitspotChildGroupMemberAdapter adapter = new FitspotChildGroupMemberAdapter(model, mContext);

            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                    LinearLayoutManager.HORIZONTAL, false);
            userHolder.recyclerView.setLayoutManager(layoutManager);
            userHolder.recyclerView.setAdapter(adapter);

            // The label reads "leave" only for a member who is not the owner. An owner, or someone
            // not yet joined, sees "join".
            if (model.getJoined() && !model.getOwner())
                userHolder.tvJoinGroup.setText(R.string.leave_group);
            else
                userHolder.tvJoinGroup.setText(R.string.join_group);
            // The listener is replaced on every bind. It reports the position and model that were
            // captured when this bind ran.
            userHolder.tvJoinGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClicked(position, model);
                }
            });

            userHolder.mainItemView.setTag(userHolder);
        }

    }

    @Override
    public void onClick(View v) {
        FitspotGroupMembersAdapter.ViewHolder holder = (FitspotGroupMembersAdapter.ViewHolder) v.getTag();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Item rows store their holder as the view's tag, and the adapter itself is set as the
        // row's click listener.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fitspot_group_members_item_view, viewGroup, false);
            FitspotGroupMembersAdapter.ViewHolder holder = new FitspotGroupMembersAdapter.ViewHolder(view);
            view.setTag(holder);
            holder.mainItemView.setOnClickListener(this);
            return holder;
        } else {
            // The loading row is an anonymous holder around a ProgressBar created in code, with no
            // inflated layout.
            return new RecyclerView.ViewHolder(new ProgressBar(mContext)) {
            };
        }
    }

    /**
     * Looks up each child view by id once when a row is inflated, so binds can reuse the
     * references.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvMembers;
        public final CustomTextView tvName;
        public final CustomTextView tvType;
        public final CustomTextView tvDescription;
        public final CustomTextView tvFriends;
        public final CircleImageView ivImage;
        public final CustomTextView tvJoinGroup;
        public final RecyclerView recyclerView;

        public ViewHolder(View view) {
            super(view);
            mainItemView = view;
            tvMembers = view.findViewById(R.id.tvMembers);
            tvName = view.findViewById(R.id.tvName);
            tvType = view.findViewById(R.id.tvType);
            tvDescription = view.findViewById(R.id.tvDescription);
            tvFriends = view.findViewById(R.id.tvFriends);
            ivImage = view.findViewById(R.id.ivImage);
            tvJoinGroup = view.findViewById(R.id.tvJoinGroup);
            recyclerView = view.findViewById(R.id.recycler_view);
        }
    }

    /**
     * Receives join or leave taps with the row index and that row's group model.
     */
    public interface ClickListener {
        void onItemClicked(int index, FitspotGroups model);
    }
}
