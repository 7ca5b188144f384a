/*
 * Binds AboutMeModel title and value pairs into rows inflated from profile_about_item_view.
 * RecyclerView asks getItemCount for the size, calls onCreateViewHolder for each new row and
 * onBindViewHolder for each position it shows. The private holder looks up the two text views
 * once, so binding does no view lookups.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.profileabout.AboutMeModel;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

/**
 * Shows the account rows of the profile About page, one label and value per row ("Username",
 * "Email", ...). A missing value is shown as "-".
 */
public class ProfileAboutChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes show only after a notify call on
     * this adapter.
     */
    private final List<AboutMeModel> list;
    private final Context mContext;

    public ProfileAboutChildAdapter(List<AboutMeModel> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached with it.
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            AboutMeModel item = list.get(position);
            ViewHolder itemHolder = (ViewHolder) holder;
            itemHolder.tvTitle.setText(item.getTitle());
            // Null and an empty string both count as missing. A value is set on every bind, so a
            // recycled row never keeps text from an earlier position.
            itemHolder.tvValue.setText(TextUtils.isEmpty(item.getValue()) ? "-" : item.getValue());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.profile_about_item_view, parent, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final CustomTextView tvTitle;
        public final CustomTextView tvValue;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvValue = view.findViewById(R.id.tvValue);
        }
    }
}
