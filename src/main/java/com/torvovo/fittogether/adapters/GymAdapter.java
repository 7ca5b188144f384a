/*
 * Lists MyGym entries with a name, an address and a static map image, and uses a null entry in the
 * list as a loading row. The constructor adds a scroll listener that calls the OnLoadMoreListener
 * once the last visible row comes within visibleThreshold rows of the end. The isLoading flag then
 * blocks repeat calls until the owner calls setLoaded. Each bound row builds a Google Static Maps
 * URL from the gym's coordinates, or from the default coordinates in Constants when it has none.
 * Glide then loads that image into the row's map view.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.model.profileabout.MyGym;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

public class GymAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Rows from the end that trigger a load: with 50 items, a last visible position of 30 gives 50
     * <= 30 + 20 and calls onLoadMore, while 29 gives 50 <= 49, which is false.
     */
    private final int visibleThreshold = 20;
    private final Context mContext;
    /**
     * Kept by reference, so rows the caller adds to this list appear once the adapter is notified.
     */
    private final List<MyGym> list;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    private int lastVisibleItem, totalItemCount;

    public GymAdapter(RecyclerView recyclerView, List<MyGym> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;

        // Requires a LinearLayoutManager on the RecyclerView; the cast fails with any other layout
        // manager.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set whether or not a listener exists, so only setLoaded re-enables loading
                    // after the first trigger.
                    isLoading = true;
                }
            }
        });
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
        MyGym gym = list.get(position);
        // A null entry gets the loading layout; every other entry gets the gym row layout.
        return gym == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final MyGym gym = list.get(position);
            ViewHolder gymHolder = (ViewHolder) holder;
            gymHolder.tvTitle.setText(gym.getGymName());
            gymHolder.tvDescription.setText(gym.getGymAddress());

            String mapString;
            // Index 0 is used as latitude and index 1 as longitude when the URL is built.
            final List<Double> latLong = gym.getLatLong();
            // An empty coordinate list sends the marker to the default position from Constants
            // instead.
            final boolean empty = latLong.isEmpty();
            try {
                String latitude = "";
                String longitude = "";
                if (!empty) {
                    latitude = String.valueOf(latLong.get(0));
                    longitude = String.valueOf(latLong.get(1));
                    // The URL sets zoom 13, a 600x320 image, a road map with a series of style
                    // rules, and a mid-size red marker. The coordinates go last because they
                    // complete the markers parameter as latitude,longitude.
                    mapString = "https://maps.google.com/maps/api/staticmap?&zoom=13&size=600x320&key=YOUR_GOOGLE_MAPS_API_KEY&maptype=roadmap"
                            + "&style=element:geometry%7Cinvert_lightness:true"
                            + "&style=feature:landscape.natural.terrain%7Celement:geometry%7Cvisibility:on"
                            + "&style=feature:landscape%7Celement:geometry.fill%7Ccolor:0x303030"
                            + "&style=feature:poi%7Celement:geometry.fill%7Ccolor:0x404040"
                            + "&style=feature:poi.park%7Celement:geometry.fill%7Ccolor:0x222222"
                            + "&style=feature:water%7Celement:geometry%7Ccolor:0x333333"
                            + "&style=feature:transit%7Celement:geometry%7Cvisibility:on%7Ccolor:0x101010"
                            + "&style=feature:road%7Celement:geometry.stroke%7Cvisibility:on"
                            + "&style=feature:road.local%7Celement:geometry.fill%7Ccolor:0x606060"
                            + "&style=feature:road.arterial%7Celement:geometry.fill%7Ccolor:0x888888"
                            + "&style=feature:road.local%7Celement:geometry.fill%7Ccolor:0x606060&style=feature:road|color:0x606060|visibility:simplified"
                            + "&markers=size:mid|color:red|"
                            + latitude + "," + longitude;
                } else {
                    // Builds the same URL as the branch above; only the source of the marker
                    // coordinates differs.
                    latitude = String.valueOf(Constants.DEFAULT_LAT);
                    longitude = String.valueOf(Constants.DEFAULT_LNG);
                    mapString = "https://maps.google.com/maps/api/staticmap?&zoom=13&size=600x320&key=YOUR_GOOGLE_MAPS_API_KEY&maptype=roadmap"
                            + "&style=element:geometry%7Cinvert_lightness:true"
                            + "&style=feature:landscape.natural.terrain%7Celement:geometry%7Cvisibility:on"
                            + "&style=feature:landscape%7Celement:geometry.fill%7Ccolor:0x303030"
                            + "&style=feature:poi%7Celement:geometry.fill%7Ccolor:0x404040"
                            + "&style=feature:poi.park%7Celement:geometry.fill%7Ccolor:0x222222"
                            + "&style=feature:water%7Celement:geometry%7Ccolor:0x333333"
                            + "&style=feature:transit%7Celement:geometry%7Cvisibility:on%7Ccolor:0x101010"
                            + "&style=feature:road%7Celement:geometry.stroke%7Cvisibility:on"
                            + "&style=feature:road.local%7Celement:geometry.fill%7Ccolor:0x606060"
                            + "&style=feature:road.arterial%7Celement:geometry.fill%7Ccolor:0x888888"
                            + "&style=feature:road.local%7Celement:geometry.fill%7Ccolor:0x606060&style=feature:road|color:0x606060|visibility:simplified"
                            + "&markers=size:mid|color:red|"
                            + latitude + "," + longitude;
                }
                // Glide fetches the image in the background with the shared request options from
                // GlideRequestOptions and sets it on the row's map view when it arrives.
                Glide.with(mContext)
                        .load(mapString)
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(gymHolder.ivMap);
            } catch (Exception ex) {
                // Any exception while reading the coordinates or starting the load, such as a
                // coordinate list with only one value, is logged, and that row gets no new map
                // request.
                Log.e("Error", ex.toString());
            }
            // Tags the row with its holder, matching the tag set when the holder was created.
            gymHolder.mainItemView.setTag(gymHolder);
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view types 0 and 1 assign a holder.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.gym_item_view, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
            ViewHolder vh = (ViewHolder) holder;
            vh.mainItemView.setOnClickListener(this);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);
            holder = new LoadingViewHolder(view);
        }
        return holder;
    }

    /**
     * Called by the owner once the requested page is in the list, which lets the scroll listener
     * trigger the next load.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final CustomTextView tvTitle;
        public final CustomTextView tvDescription;
        public final ImageView ivMap;
        public final View mainItemView;

        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;
            // Getting views
            this.tvTitle = (CustomTextView) mainItemView.findViewById(R.id.tvTitle);
            this.tvDescription = (CustomTextView) mainItemView.findViewById(R.id.tvDescription);
            this.ivMap = (ImageView) mainItemView.findViewById(R.id.ivMap);
        }
    }

    //--Loading----//
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        /**
         * The progress indicator of the loading row used for null entries; it is looked up once at
         * creation and not changed in this adapter.
         */
        public final ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }
}
