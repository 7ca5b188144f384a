/*
 * Shows suggested fitspots in a RecyclerView, with a vertical or a horizontal item layout, and
 * lets the user follow a fitspot, view its picture or open its profile. The adapter keeps the list
 * it is given rather than a copy, so a removal after a follow, or clearAdapter, also changes the
 * caller's list. A null entry in that list is drawn as a loading row. A scroll listener calls the
 * OnLoadMoreListener once the last visible item comes within visibleThreshold of the end. It then
 * stays silent until setLoaded is called, so the caller must call setLoaded after handling each
 * page.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.model.fitfeedsdata.Fitspot;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.PictureViewActivity;
import com.torvovo.fittogether.presentation.fragmenttabs.FitspotProfileTabsFragment;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuggestedFitspotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private final List<Fitspot> list;
    private final Context mContext;
    /**
     * Called through onSuggestedFitspotListChange after a successful follow has removed the
     * fitspot from the list.
     */
    private final ClickListener itemClickListener;
    /**
     * Each follow request replaces this with a new loading dialog, and that request's callback
     * dismisses it.
     */
    private Dialog progressDialog;
    private OnLoadMoreListener onLoadMoreListener;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Set when load-more fires and cleared only by setLoaded. While it is true, the scroll
     * listener never calls onLoadMore again.
     */
    private boolean isLoading;
    /**
     * The number of positions past the last visible item within which load-more fires. The scroll
     * listener shows a worked case.
     */
    private final int visibleThreshold = 20;
    private int lastVisibleItem, totalItemCount;
    /**
     * Picks the item layout in onCreateViewHolder. It stays true unless the five-argument
     * constructor passes false.
     */
    private boolean isVerticalScroll=true;
    /**
     * Callback to the host screen. Its only method runs after a successful follow has shrunk the
     * list.
     */
    public interface ClickListener {
        void onSuggestedFitspotListChange();
    }

    /**
     * The RecyclerView must already have a LinearLayoutManager. With another manager type the cast
     * throws here, and with no manager at all onScrolled throws on the first scroll.
     */
    public SuggestedFitspotAdapter(RecyclerView recyclerView, final List<Fitspot> list,
                                   final Context mContext, ClickListener mClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = mClickListener;

        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager
                        .findLastVisibleItemPosition();
                // Fires when the end lies within visibleThreshold positions of the last visible
                // one. With 30 items and the last visible at position 10, 30 <= 10 + 20, so
                // load-more fires; with 31 items it waits. isLoading is set even when no listener
                // is registered.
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
     * Uses the same scroll handling as the other constructor and also takes the layout choice,
     * where false selects the horizontal item layout.
     */
    public SuggestedFitspotAdapter(RecyclerView recyclerView, final List<Fitspot> list,
                                   final Context mContext, ClickListener mClickListener,boolean isVerticalScroll) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = mClickListener;
        this.isVerticalScroll=isVerticalScroll;

        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager
                        .findLastVisibleItemPosition();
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
     * Sends an "add" follow request for the fitspot at this position. On a successful server
     * response, that fitspot is removed and the listener is told the list changed.
     */
    private void hitFollowFitspotRequest(final int position){
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }

        // The dialog is shown only after the preference and id lookups. Both callback paths
        // dismiss it.
        progressDialog = Util.loadingDialog(mContext);
        String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");

        // The object is captured now, and the callback removes it with remove(Object) rather than
        // by index. Shifts in the list while the request is in flight therefore do not change
        // which entry goes.
        final Fitspot fitspot = list.get(position);
        // The numeric id is turned into a string and then Base64-encoded. It is sent with the
        // stored fitbit_id preference and the action "add".
        String fitspotId = Util.base64Encode(fitspot.getId()+"");
        progressDialog.show();
        Call<String> call = AppController.getApiService().followUnFollowRequest(fitbitId,fitspotId,"add");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                progressDialog.dismiss();
                try {
                    // Retrofit calls onResponse for any HTTP status, so the status is checked
                    // first. The fitspot captured when the request was sent is removed, and any
                    // exception from the removal is only logged.
                    if (!response.isSuccessful()) {
                        Util.showToastMsg(mContext,"Something went wrong, server not responding");
                        return;
                    }
                    list.remove(fitspot);
                    Util.showToastMsg(mContext,mContext.getString(R.string.request_sent));
                    // Rebinding every row refreshes the positions held by each row's click
                    // listeners, so they match the shortened list.
                    notifyDataSetChanged();
                    itemClickListener.onSuggestedFitspotListChange();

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

    }

     /**
      * Opens the profile of the fitspot at position. Its id, the stored userType preference and
      * its title go into a Bundle for MainActivity.launchFragmentWithBackStack. mContext must be a
      * MainActivity or the cast throws. A null entry, which is a loading row, opens nothing.
      */
     private void launchFitspot(final int position){
        Fitspot suggestedFitspot = list.get(position);
        if(suggestedFitspot!=null){
            String fitspotId = suggestedFitspot.getId()+"";
            String userType = Utilities.getInstance(mContext).getStringPreferences("userType");
            Bundle b = new Bundle();
            b.putString("userId",fitspotId);
            b.putString("userType",userType);
            b.putString("userNmae",suggestedFitspot.getTitle());
            FitspotProfileTabsFragment fitspotProfileTabsFragment = new FitspotProfileTabsFragment();
            fitspotProfileTabsFragment.setArguments(b);
            MainActivity mainActivity=(MainActivity)mContext;
            if(mainActivity!=null){
                mainActivity.launchFragmentWithBackStack(b,new FitspotProfileTabsFragment());
            }


        }
    }

    /**
     * Empties the same list object the caller passed in, then redraws.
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
        // A null entry marks a loading row; any other entry is a fitspot row.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Loading rows are left as inflated, with nothing bound.
        if (holder instanceof ViewHolder) {
            final Fitspot suggestedFitspot = list.get(position);
            final ViewHolder viewHolder = (ViewHolder) holder;

            String fullName = suggestedFitspot.getTitle();


            viewHolder.tvName.setText(fullName);


            // A missing or empty location hides the line instead of leaving a blank gap.
            String location = suggestedFitspot.getLocation();
            if (location != null && !location.equalsIgnoreCase("")) {
                viewHolder.tvTitle.setText(location);
                viewHolder.tvTitle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvTitle.setVisibility(View.GONE);
            }



            String imageURL;
            // The image loads only when the stored value is non-empty, is not the placeholder path
            // global/nav_logo_3.png, and forms a valid URL once prefixed with "https:". The
            // assignment inside the condition runs only after the first two checks pass.
            if (!TextUtils.isEmpty(suggestedFitspot.getFitspotImage()) &&
                    !suggestedFitspot.getFitspotImage().equalsIgnoreCase("global/nav_logo_3.png") &&
                    Util.isValidURL(imageURL = "https:" + suggestedFitspot.getFitspotImage())) {
                Glide.with(mContext).load(imageURL).apply(GlideRequestOptions.profileImageOptions

                ).into(viewHolder.ivImage);
            } else {
                // Clearing Glide's pending load and the drawable keeps a recycled view from
                // showing the previous row's picture over the default avatar background.
                Glide.with(mContext).clear(viewHolder.ivImage);
                viewHolder.ivImage.setImageDrawable(null);
                viewHolder.ivImage.setBackgroundResource(R.drawable.ic_default_profile_avatar);
            }

            viewHolder.tvAddFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This position is the one bound here. When the list changes, a rebind
                    // replaces this listener with the new position.
                    hitFollowFitspotRequest(position);
                }
            });

            viewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prepends "https:" to the stored path; nothing opens when no image is set.
                    if (TextUtils.isEmpty(suggestedFitspot.getFitspotImage())) {
                        return;
                    }
                    String imageURL = "https:" + suggestedFitspot.getFitspotImage();
                    Intent intent = new Intent(mContext, PictureViewActivity.class);
                    intent.putExtra("photoURL", imageURL);
                    mContext.startActivity(intent);
                }
            });

            // This replaces the adapter-level listener installed in onCreateViewHolder, because a
            // view keeps a single click listener.
            viewHolder.mainItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   launchFitspot(position);
                }
            });
            viewHolder.mainItemView.setTag(viewHolder);
        }

    }

    @Override
    public void onClick(View v) {
        final ViewHolder viewHolder = (ViewHolder) v.getTag();
        int position = viewHolder.getAdapterPosition();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType produces only these two types, so each row gets one of the two holders.
        if (viewType == VIEW_TYPE_ITEM) {
            View view;
            if(isVerticalScroll){
               view = LayoutInflater.from(mContext).inflate(R.layout.suggested_fitspot_item_view, parent, false);
            }else{
               view = LayoutInflater.from(mContext).inflate(R.layout.suggested_fitspot_item_view_horizontal, parent, false);
            }
            ViewHolder holder = new ViewHolder(view);
            // The holder is stored as the view's tag so that a click handler can recover it from
            // the clicked view.
            view.setTag(holder);
            holder.mainItemView.setOnClickListener(this);
            return holder;
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);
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
     * Looks up the row's views once, at creation. Both the vertical and the horizontal layout must
     * contain these ids, because the same holder serves both.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvName;
        public final CircleImageView ivImage;
        public final CustomTextView tvAddFriend;
        public final CustomTextView tvTitle;


        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;
            tvName = (CustomTextView) itemView.findViewById(R.id.tvName);
            ivImage = (CircleImageView) itemView.findViewById(R.id.ivImage);
            tvAddFriend = (CustomTextView) itemView.findViewById(R.id.tvAddFriend);
            tvTitle = (CustomTextView) itemView.findViewById(R.id.tvTitle);

        }
    }

    /**
     * Wraps the progress row inflated for null entries. It has nothing to bind.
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
