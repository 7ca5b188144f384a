/*
 * Feeds MyGym entries into rows from profile_about_gym_item_view. onCreateViewHolder inflates a
 * row and caches its name and address views in the holder, and onBindViewHolder fills them for
 * each position. The address view's visibility is decided again on every bind, because
 * RecyclerView reuses rows for different gyms.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.profileabout.MyGym;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

/**
 * Lists the gyms a member or trainer belongs to on the profile About page: the gym's name and
 * its address under it.
 */
public class ProfileAboutGymAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; a null list shows no rows.
     */
    private final List<MyGym> list;
    private final Context mContext;

    public ProfileAboutGymAdapter(List<MyGym> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding never reads it.
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            MyGym gym = list.get(position);
            ViewHolder itemHolder = (ViewHolder) holder;
            itemHolder.tvTitle.setText(gym.getGymName());
            // A gym without an address shows the name alone.
            itemHolder.tvAddress.setText(gym.getGymAddress());
            // Only null hides the address; an empty string leaves the view visible but blank. Both
            // states are set on every bind because a recycled row may have been hidden for an
            // earlier gym.
            itemHolder.tvAddress.setVisibility(gym.getGymAddress() == null ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false; RecyclerView adds the row itself, and parent only supplies layout
        // params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.profile_about_gym_item_view, parent, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final CustomTextView tvTitle;
        public final CustomTextView tvAddress;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvAddress = view.findViewById(R.id.tvAddress);
        }
    }
}
