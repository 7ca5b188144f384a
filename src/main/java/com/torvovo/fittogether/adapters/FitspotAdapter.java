/*
 * Shows a scrolling list of Fitspot rows, each with a title, an optional location and an image,
 * and hands the tapped one back to EventLocationActivity as its result before closing it. A scroll
 * listener added in the constructor calls the OnLoadMoreListener when the last visible row comes
 * within 20 rows of the end. It then blocks further calls until setLoaded clears the isLoading
 * flag. A null entry in the list is drawn as a loading row. Callers filter with getFilteredList
 * and pass the outcome to setFilter, which swaps in a copy of it.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.model.fitfeedsdata.Fitspot;
import com.torvovo.fittogether.presentation.activities.EventLocationActivity;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the list of FitSpots and returns the selected one to EventLocationActivity.
 */

public class FitspotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final Context mContext;
    /**
     * Backing rows, where null entries become loading rows. Until setFilter runs this is the
     * caller's own list, so clearAdapter empties that list too.
     */
    private List<Fitspot> list;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private Dialog progressDialog;
    private boolean isLoading, isVerticalScroll = true;
    private int totalItemCount, lastVisibleItem;
    private final int visibleThreshold = 20;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * The RecyclerView must already have a LinearLayoutManager, because it is cast here and read
     * on every scroll.
     */
    public FitspotAdapter(final RecyclerView mRecyclerView, List<Fitspot> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (!isLoading) {
                    // With a threshold of 20, 30 rows and the last visible row at position 12, 30
                    // <= 32, so more rows are requested. isLoading is then set even when no
                    // listener exists, and it stays set until setLoaded is called.
                    if (totalItemCount <= ((lastVisibleItem + visibleThreshold))) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        isLoading = true;
                    }
                }
            }
        });
    }

    /**
     * Packs the row's Fitspot under the key "fitSpot" and finishes the host activity with
     * RESULT_OK. The context must be an EventLocationActivity, or the cast throws
     * ClassCastException. A null row, which is the loading row, returns nothing.
     */
    private void setFitspotResult(int position) {
        Fitspot fitspot = list.get(position);
        if (fitspot != null) {
            Bundle b = new Bundle();
            b.putSerializable("fitSpot", fitspot);

            Intent result = new Intent();
            result.putExtras(b);

            EventLocationActivity parent = (EventLocationActivity) mContext;
            if (parent != null) {
                parent.setResult(Activity.RESULT_OK, result);
                parent.finish();
            }
        }
    }

    public void clearAdapter() {
        list.clear();
        notifyDataSetChanged();
    }


    /**
     * Matches titles case-insensitively through Util.containsIgnoreCase after lowercasing both
     * sides, and treats a null or empty title as "". A non-empty constraint yields a new list,
     * while an empty one returns originalList itself. A null constraint throws.
     */
    public List<Fitspot> getFilteredList(List<Fitspot> originalList, String constraint) {

        List<Fitspot> filteredList = new ArrayList<>();

        if (!constraint.isEmpty()) {
            for (Fitspot item : originalList) {
                String itemName = "";
                String name = item.getTitle();
                if (!TextUtils.isEmpty(name)) {
                    itemName += name;
                }

                if (Util.containsIgnoreCase(itemName.toLowerCase(), constraint.toLowerCase())) {
                    filteredList.add(item);
                }
            }
            return filteredList;
        } else {
            return originalList;
        }

    }

    @Override
    public int getItemCount() {
        return (list != null ? list.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading footer.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            final Fitspot model = list.get(position);
            final ViewHolder holder = (ViewHolder) viewHolder;

            String text = model.getTitle();

            holder.tvName.setText(text);

            text = model.getLocation();

            if (text != null && !text.equalsIgnoreCase("")) {
                holder.tvTitle.setText(text);
                holder.tvTitle.setVisibility(View.VISIBLE);
            } else {
                holder.tvTitle.setVisibility(View.GONE);
            }

            // An empty image path or the nav logo path falls back to the default avatar.
            if (!TextUtils.isEmpty(model.getFitspotImage()) && !model.getFitspotImage().equalsIgnoreCase("global/nav_logo_3.png")) {
                // The stored path gets the "https:" scheme in front before it is checked and
                // loaded.
                String url = "https:" + model.getFitspotImage();
                if (Util.isValidURL(url)) {
                    Glide.with(mContext).load(url).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImage);
                } else {
                    // Clearing first stops a Glide load still pending for a recycled row from
                    // replacing the avatar.
                    Glide.with(mContext).clear(holder.ivImage);
                    holder.ivImage.setImageResource(R.drawable.ic_default_profile_avatar);
                }
            } else {
                Glide.with(mContext).clear(holder.ivImage);
                holder.ivImage.setImageResource(R.drawable.ic_default_profile_avatar);
            }

            // Replaces the listener set in onCreateViewHolder and uses the position given at this
            // bind.
            holder.mainItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFitspotResult(position);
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
        // getItemViewType only produces types 0 and 1, so both branches below assign a holder for
        // every type it returns.
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        if (viewType == VIEW_TYPE_ITEM) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.fitspot_list_item_view, parent, false);
            viewHolder = new ViewHolder(itemView);
            itemView.setTag(viewHolder);
            ((ViewHolder) viewHolder).mainItemView.setOnClickListener(this);
        } else if (viewType == VIEW_TYPE_LOADING) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);
            viewHolder = new LoadingViewHolder(itemView);
        }
        return viewHolder;
    }

    /**
     * Copies originalList into a fresh ArrayList, so later clears here leave the caller's list
     * alone, then redraws all rows.
     */
    public void setFilter(List<Fitspot> originalList) {
        list = new ArrayList<>();
        list.addAll(originalList);
        notifyDataSetChanged();
    }

    /**
     * Must be called once a load-more finishes, or the scroll listener never asks again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CircleImageView ivImage;
        public final CustomTextView tvName, tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;
            tvName = (CustomTextView) itemView.findViewById(R.id.tvName);
            ivImage = (CircleImageView) itemView.findViewById(R.id.ivImage);
            tvTitle = (CustomTextView) itemView.findViewById(R.id.tvTitle);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
