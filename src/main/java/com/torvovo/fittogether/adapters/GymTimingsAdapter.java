/*
 * Shows one row per GymTimings entry with its day, opening time and closing time. A tap on either
 * time is reported to a ClickListener with a flag saying which one was tapped. The constructor
 * that takes isSettingsTimings picks the settings row layout when it is true; the shorter
 * constructor leaves it false and uses the standard layout. Both constructors read the current
 * user's type from AppController and load specialty and amenity titles and images from resources.
 * A null entry in the list gets the loading view type.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.classes.GymTimings;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

public class GymTimingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final ClickListener itemClickListener;
    private final Context mContext;
    private final List<GymTimings> list;
    /**
     * Read once at construction from AppController.getUser_2(), which must therefore return a
     * non-null user when the adapter is built.
     */
    private final int userType;
    private final int FIRST_INDEX = 1;
    private final int INDEX = -1;
    private final String titlesList[];
    private final TypedArray images;
    private final String amenitiesTitleList[];
    private final TypedArray amenitiesImages;
    /**
     * Chooses the row layout in onCreateViewHolder; only the four-argument constructor can set it
     * to true.
     */
    private boolean isSettingsView = false;

    public GymTimingsAdapter(List<GymTimings> list, Context mContext, ClickListener itemClickListener) {
        this.list = list;
        this.itemClickListener = itemClickListener;
        this.mContext = mContext;
        userType = AppController.getUser_2().getUserType();
        titlesList = mContext.getResources().getStringArray(R.array.specialty_array);
        images = mContext.getResources().obtainTypedArray(R.array.specialities_images_array);

        amenitiesTitleList = mContext.getResources().getStringArray(R.array.amenities_array);
        amenitiesImages = mContext.getResources().obtainTypedArray(R.array.amenities_images_array);
        images.recycle();
        amenitiesImages.recycle();
    }

    /**
     * Runs the same setup as the constructor above, and also records which row layout to use.
     */
    public GymTimingsAdapter(List<GymTimings> list, Context mContext, ClickListener itemClickListener, boolean isSettingsTimings) {
        this.list = list;
        this.isSettingsView = isSettingsTimings;
        this.itemClickListener = itemClickListener;
        this.mContext = mContext;
        userType = AppController.getUser_2().getUserType();
        titlesList = mContext.getResources().getStringArray(R.array.specialty_array);
        images = mContext.getResources().obtainTypedArray(R.array.specialities_images_array);

        amenitiesTitleList = mContext.getResources().getStringArray(R.array.amenities_array);
        amenitiesImages = mContext.getResources().obtainTypedArray(R.array.amenities_images_array);
        images.recycle();
        amenitiesImages.recycle();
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
        GymTimings gymTimings = list.get(position);
        // A null entry maps to type 1 and all others to type 0.
        return gymTimings == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Only item holders are bound.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            final GymTimings gymTimings = list.get(position);
            viewHolder.tvDay.setText(gymTimings.getDay());
            viewHolder.tvOpen.setText(gymTimings.getStartTime());
            viewHolder.tvClose.setText(gymTimings.getEndTime());

            // The position and entry are captured at bind time. If items are inserted or removed,
            // the adapter must be notified so rows are rebound and the callback gets current
            // values.
            viewHolder.tvOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // true marks the opening time as the one tapped.
                    itemClickListener.onGymTimingClicked(position, gymTimings, true);
                }
            });
            viewHolder.tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // false marks the closing time as the one tapped.
                    itemClickListener.onGymTimingClicked(position, gymTimings, false);
                }
            });
            viewHolder.mainItemView.setTag(viewHolder);
        }
    }

    @Override
    public void onClick(View view) {
        final ViewHolder holder = (ViewHolder) view.getTag();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View view;
            // The settings layout and the standard layout must both contain tvDay, tvOpen and
            // tvClose, because one ViewHolder reads those ids from either layout.
            if (isSettingsView) {
                view = LayoutInflater.from(mContext).inflate(R.layout.sw_settings_gym_timings_item_view, parent, false);
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.sw_gym_timings_item_view, parent, false);
            }
            holder = new ViewHolder(view);
            view.setTag(holder);
            ViewHolder vh = (ViewHolder) holder;
            vh.mainItemView.setOnClickListener(this);
        }
        return holder;
    }

    public interface ClickListener {
        /**
         * isOpen is true when the opening-time view was tapped and false when the closing-time
         * view was tapped.
         */
        void onGymTimingClicked(int position, GymTimings gymTimings, boolean isOpen);
    }

//------------------------------------------ View Holder Initialisers ------------------------------------------//
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final CustomTextView tvDay;
        public final CustomTextView tvOpen;
        public final CustomTextView tvClose;
        public final View mainItemView;

        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;
            this.tvDay = (CustomTextView) mainItemView.findViewById(R.id.tvDay);
            this.tvOpen = (CustomTextView) mainItemView.findViewById(R.id.tvOpen);
            this.tvClose = (CustomTextView) mainItemView.findViewById(R.id.tvClose);
        }
    }

}
