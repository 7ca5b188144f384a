package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

/**
 * Shows a profile's specialities (trainers, user type "2") or amenities (gyms, user type "3").
 * The list holds ids, which are 1-based positions in specialty_array or amenities_array, so id
 * "3" is shown with the third title and icon. An entry that is not such an id is shown as it is.
 */
public class ProfileAboutSpecialityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int FIRST_INDEX = 1;
    private final List<String> list;
    private final Context mContext;
    private final String[] titlesList;
    private final TypedArray images;
    private final int[] imageIds;

    public ProfileAboutSpecialityAdapter(List<String> list, Context context, String userType) {
        this.list = list;
        this.mContext = context;
        // Gyms list amenities; every other type is read as specialities.
        if ("3".equalsIgnoreCase(userType)) {
            titlesList = context.getResources().getStringArray(R.array.amenities_array);
            images = context.getResources().obtainTypedArray(R.array.amenities_images_array);
        } else {
            titlesList = context.getResources().getStringArray(R.array.specialty_array);
            images = context.getResources().obtainTypedArray(R.array.specialities_images_array);
        }
        imageIds = new int[images.length()];
        for (int i = 0; i < imageIds.length; i++) {
            imageIds[i] = images.getResourceId(i, R.drawable.ic_speciality_placeholder);
        }
        images.recycle();
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            String id = list.get(position);
            ViewHolder itemHolder = (ViewHolder) holder;
            int index = -1;
            try {
                index = Integer.parseInt(id.trim()) - FIRST_INDEX;
            } catch (Exception e) {
                // not an id: the text itself is shown
            }
            if (index >= 0 && index < titlesList.length) {
                itemHolder.tvTitle.setText(titlesList[index]);
                itemHolder.ivImage.setImageResource(imageIds[index]);
            } else {
                itemHolder.tvTitle.setText(id);
                itemHolder.ivImage.setImageResource(R.drawable.ic_speciality_placeholder);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.profile_about_speciality_item_view, parent, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final CustomTextView tvTitle;
        public final ImageView ivImage;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            ivImage = view.findViewById(R.id.ivImage);
        }
    }
}
