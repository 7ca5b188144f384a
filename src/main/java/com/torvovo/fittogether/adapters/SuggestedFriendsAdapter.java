/*
 * Shows suggested users in a RecyclerView, either as a full list or as a horizontal strip. The
 * user can send a friend or follow request, dismiss a suggestion, or open the person's image or
 * profile. The adapter works on the caller's own list, in which a null entry becomes a loading
 * row. An add or remove request that goes through deletes the user from that list and reports it
 * through ClickListener.onFriedListChange. A tap on the row itself goes through the adapter's
 * onClick to onSuggestedItemClicked, while a scroll listener requests more data near the end and
 * waits for setLoaded before requesting again.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuggestedFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener,Constants {

    private final List<UserInfo> list;
    private final Context mContext;
    /**
     * Receives row taps, and the list-change notices that follow add or remove requests.
     */
    private final ClickListener itemClickListener;
    private Dialog progressDialog;
    private OnLoadMoreListener onLoadMoreListener;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Set when load-more fires and cleared only by setLoaded.
     */
    private boolean isLoading;
    private final int visibleThreshold = 20;
    private int lastVisibleItem, totalItemCount;
    /**
     * Besides the layouts, decides what a tap on the image or name does. In list mode it shows the
     * profile image; otherwise it opens the profile.
     */
    private boolean isListView;
    /**
     * Layout resource ids chosen once in the constructor from isListView, so onCreateViewHolder
     * does not branch on the mode.
     */
    private int itemLayoutView;
    private int loaderView;

    public interface ClickListener {
        void onSuggestedItemClicked(int position,UserInfo suggestedFriend);
        void onFriedListChange();
    }

    /**
     * The RecyclerView must already use a LinearLayoutManager, because the scroll listener casts
     * it and reads its positions.
     */
    public SuggestedFriendsAdapter(RecyclerView recyclerView, final List<UserInfo> list,
                                   final Context mContext, ClickListener mClickListener, boolean
                                           isListView) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = mClickListener;
        this.isListView=isListView;

        if(isListView){
            itemLayoutView=R.layout.suggested_friend_list_item_view;
            loaderView=R.layout.item_loading;
        }else{
            itemLayoutView=R.layout.suggested_friend_item_view;
            loaderView=R.layout.item_loading_horizontal;
        }

        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager
                        .findLastVisibleItemPosition();
                // With 25 items and the last visible at position 4, the check is 25 <= 24, which
                // is false, so nothing loads. At position 5 it is 25 <= 25, so onLoadMore fires
                // once and isLoading blocks repeats.
                if (!isLoading
                        && totalItemCount <= (lastVisibleItem
                        + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;

                }
            }
        });
    }
    /**
     * Sends a friend request for the user at position, with the user's id Base64-encoded and the
     * stored fitbit_id. When offline it shows a toast and sends nothing. The outer try logs,
     * without rethrowing, any exception raised while preparing the call, such as an index outside
     * the list.
     */
    private void hitAddFriendRequest(final int position){
        try {
            if (!Util.isConnectingToInternet(mContext)) {
                Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
                return;
            }

            progressDialog = Util.loadingDialog(mContext);
            String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");

            final UserInfo requestedUser = list.get(position);
            String friendId = Util.base64Encode(requestedUser.getId());
            progressDialog.show();
            Call<String> call = AppController.getApiService().addFriendResponse(fitbitId,friendId);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                    progressDialog.dismiss();
                    // On a non-2xx status only the error toast appears; the user stays in the list
                    // and the listener is not called.
                    if (!response.isSuccessful()) {
                        Util.showToastMsg(mContext,"Something went wrong, server not responding");
                        return;
                    }
                    try {
                        // Removes the user captured when the request was sent; any exception from the
                        // removal is only logged.
                        list.remove(requestedUser);
                        Util.showToastMsg(mContext,mContext.getString(R.string.request_sent));
                        notifyDataSetChanged();
                        itemClickListener.onFriedListChange();
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                    progressDialog.dismiss();
                    Log.e("Exception", t.getMessage());
                    Util.showToastMsg(mContext,"Something went wrong, server not responding");

                }
            });
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Dismisses the suggestion at position. Unlike the add request, this one sends the id as
     * stored, not Base64-encoded. Any reply that reaches onResponse, whatever its HTTP status,
     * removes the user and notifies the listener. Only onFailure leaves the list as it is.
     */
    private void hitRemoveFriendRequest(final int position){
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }

        progressDialog = Util.loadingDialog(mContext);
        String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");

        final UserInfo removedUser = list.get(position);
        String friendId = removedUser.getId();
        progressDialog.show();
        Call<Object> call = AppController.getApiService().reomveSuggestedFriendResponse(fitbitId,friendId);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                progressDialog.dismiss();
                try {
                    list.remove(removedUser);
                    Util.showToastMsg(mContext,mContext.getString(R.string.removed_request_sent));
                    notifyDataSetChanged();
                    itemClickListener.onFriedListChange();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(mContext,"Something went wrong, server not responding");

            }
        });

    }

    /**
     * Empties the caller's list as well, because the adapter holds that same list.
     */
    public void clearAdapter(){
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading row; any other entry is a user row.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Loading rows are left as inflated, with nothing bound.
        if (holder instanceof ViewHolder) {
            final UserInfo suggestedFriend = list.get(position);
            final ViewHolder viewHolder = (ViewHolder) holder;

            int userType =suggestedFriend.getUserType();
            // User types 1, 2 and 3 map to the social user, trainer and manager labels. Any other
            // value clears tvTitle.
            if(userType==1){
                viewHolder.tvTitle.setText(mContext.getString(R.string.social_user));
            }else if(userType==2){
                viewHolder.tvTitle.setText(mContext.getString(R.string.trainer));
            }else if(userType==3){
                viewHolder.tvTitle.setText(mContext.getString(R.string.manager));
            }else{
                viewHolder.tvTitle.setText("");
            }

            String fullName = suggestedFriend.getFullName();

            viewHolder.tvName.setText(fullName);

            Util.setProfileImage(suggestedFriend,viewHolder.ivImage,mContext);

            // Social users, type 1, get the add-friend label and every other type gets the follow
            // label. Both labels send the same add request.
            if(suggestedFriend.getUserType()==1){
               viewHolder.tvAddFriend.setText(R.string.add_friendsLbl);
            }else{
               viewHolder.tvAddFriend.setText(R.string.follow);
            }
            viewHolder.tvAddFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This position is the one bound here. When the list changes, a rebind
                    // installs a new listener with the updated position.
                    hitAddFriendRequest(position);
                }
            });

            viewHolder.tvRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hitRemoveFriendRequest(position);
                }
            });

            viewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(isListView){
                        Util.showProfileImage(suggestedFriend,mContext);
                    }else{
                        Util.launchProfile(mContext,suggestedFriend);
                    }

                }
            });

            viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isListView){
                        Util.showProfileImage(suggestedFriend,mContext);
                    }else{
                        Util.launchProfile(mContext,suggestedFriend);
                    }

                }
            });

            // mainItemView is the item view itself, so this tag is the same holder set in
            // onCreateViewHolder.
            viewHolder.mainItemView.setTag(viewHolder);
        }

    }

    /**
     * Handles row taps routed from onCreateViewHolder. The position comes from getAdapterPosition
     * at click time, not bind time. A holder already removed from the adapter reports NO_POSITION
     * and is ignored.
     */
    @Override
    public void onClick(View v) {
        final ViewHolder viewHolder = (ViewHolder) v.getTag();
        int position = viewHolder.getAdapterPosition();
        if(viewHolder.mainItemView==v && position != RecyclerView.NO_POSITION){
            itemClickListener.onSuggestedItemClicked(position,list.get(position));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Uses the layouts chosen in the constructor. getItemViewType produces only the two types
        // handled here.
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == VIEW_TYPE_ITEM) {
            View view = inflater.inflate(itemLayoutView, parent, false);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            // The adapter itself handles row taps. onBindViewHolder sets no listener on
            // mainItemView, so this one stays in place.
            holder.mainItemView.setOnClickListener(this);
            return holder;
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = inflater.inflate(loaderView, parent, false);
            return new LoadingViewHolder(view);
        }

        return null;
    }

    /**
     * Call this once the requested page has been handled. Until then, the scroll listener does not
     * request more.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Looks up the row's views once, at creation. Both item layouts must contain these ids,
     * because the same holder serves both modes.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvName;
        public final ImageView ivImage;
        public final CustomTextView tvAddFriend;
        public final CustomTextView tvRemove;
        public final CustomTextView tvTitle;


        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;
            tvName = (CustomTextView) itemView.findViewById(R.id.tvName);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            tvAddFriend = (CustomTextView) itemView.findViewById(R.id.tvAddFriend);
            tvRemove = (CustomTextView) itemView.findViewById(R.id.tvRemove);
            tvTitle = (CustomTextView) itemView.findViewById(R.id.tvTitle);

        }
    }

    /**
     * Wraps the progress row, vertical or horizontal, inflated for null entries. It has nothing to
     * bind.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View v) {
            super(v);
        }
    }

    /**
     * May be set after construction, because the scroll listener reads this field on every scroll.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


}
