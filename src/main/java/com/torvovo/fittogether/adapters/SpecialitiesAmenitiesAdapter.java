/*
 * Shows a list of SpecialitiesAmenities as RecyclerView rows, each with a title taken from a
 * string resource array by the item's numeric id and a filled or empty circle for its selected
 * state. Which title array is used depends on the current user's type, read once when the adapter
 * is built. onCreateViewHolder builds rows and onBindViewHolder fills them, storing the holder as
 * the row view's tag. onClick reads that tag back to find the row's adapter position and passes
 * the item at that position to the ClickListener.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.classes.SpecialitiesAmenities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

/**
 * The adapter is the click listener for every row, so a single onClick handles taps on all rows.
 */
public class SpecialitiesAmenitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private final List<SpecialitiesAmenities> list;
    private final ClickListener itemClickListener;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final Context mContext;
    private final String[] titlesList;
    private final TypedArray images;
    private final int FIRST_INDEX = 1;
    private final int INDEX = -1;
    private final String[] amenitiesTitleList;
    private final int userType;
    private final TypedArray amenitiesImages;

    public SpecialitiesAmenitiesAdapter(List<SpecialitiesAmenities> list, Context context, ClickListener itemClickListener) {
        this.list = list;
        this.itemClickListener = itemClickListener;
        mContext = context;
        // The user type is read only here, so a later change to it does not alter which titles
        // this adapter shows.
        userType = AppController.getUser_2().getUserType();
        titlesList = context.getResources().getStringArray(R.array.specialty_array);
        images = context.getResources().obtainTypedArray(R.array.specialities_images_array);
        amenitiesTitleList = context.getResources().getStringArray(R.array.amenities_array);
        amenitiesImages = context.getResources().obtainTypedArray(R.array.amenities_images_array);
        images.recycle();
        amenitiesImages.recycle();
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list entry marks a loading row; any other entry is a normal item row.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ViewHolder) {
            final ViewHolder itemHolder = (ViewHolder) holder;
            SpecialitiesAmenities model = list.get(position);
            String id=model.getId();
            try {
                // Ids start at 1, so id "1" maps to index 0 of the title array and id "5" to index
                // 4. A non-numeric id or an index outside the array throws, and the catch below
                // skips the rest of the binding, so the title and check icon keep whatever the
                // reused view last showed.
                int j = Integer.parseInt(id)- FIRST_INDEX;
                // user type 2 shows specialities, user type 3 shows amenities
                if(userType==2) {
                    itemHolder.tvTitle.setText(titlesList[j]);
                }else if(userType==3){
                    itemHolder.tvTitle.setText(amenitiesTitleList[j]);
                }

                if (model.isSelected()){
                    itemHolder.ivCheck.setImageResource(R.drawable.ic_black_circle_selected);
                }else{
                    itemHolder.ivCheck.setImageResource(R.drawable.ic_black_circle);
                }
                itemHolder.mainItemView.setOnClickListener(this);
            } catch (Exception e) {
                // ids that are not numbers or fall outside the title arrays are ignored
            }
            // This runs even when binding failed, so onClick can still find the holder from the
            // tapped view.
            itemHolder.mainItemView.setTag(itemHolder);

        }
    }

    @Override
    public void onClick(View v) {
        ViewHolder mViewHolder = (ViewHolder) v.getTag();
        // While the item is being removed or the layout is out of date, the position is
        // NO_POSITION and the tap is ignored.
        int position = mViewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Only a tap on the row's root view is reported, not a tap on a child view.
        if (mViewHolder.mainItemView == v) {
            // The item is read from the list at click time, so the listener gets the entry
            // currently at that position.
            itemClickListener.onItemClicked(position, list.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            //inflate your layout and pass it to view holder
            View view = LayoutInflater.from(mContext).inflate(R.layout.sw_specialities_amenities_item_view, parent, false);
            ViewHolder viewHolderItem = new ViewHolder(view);
            view.setTag(viewHolderItem);
            viewHolderItem.mainItemView.setOnClickListener(this);
            return viewHolderItem;
        }
        return null;
    }

    public interface ClickListener {

        void onItemClicked(int position, SpecialitiesAmenities obj);
    }

    /**
     * Looks up the title and check views once per row so each bind does not search the layout
     * again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        public final View mainItemView;
        public final CustomTextView tvTitle;
        public final ImageView ivCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;
            tvTitle = (CustomTextView) itemView.findViewById(R.id.tvTitle);
            ivCheck = (ImageView) itemView.findViewById(R.id.ivCheck);
        }
    }

}
