/*
 * Lists privacy settings, each with a name and a switch bound from its selected flag. Only taps on
 * the switch matter: onClick reads the switch's state after the tap and calls onItemShowClicked
 * when it is on and onItemHideClicked when it is off. The row's position in this adapter is passed
 * along.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.appmodels.Privacy;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

public class SettingPrivacyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final List<Privacy> list;
    private final ClickListener itemClickListener;
    private final Context mContext;

    public SettingPrivacyAdapter(List<Privacy> list, Context context, ClickListener itemClickListener) {
        this.list = list;
        mContext = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            Privacy privacy = list.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.tvTitle.setText(privacy.getName());
            // Binding the state with setChecked triggers no click, so no show or hide callback
            // fires while rows are drawn.
            viewHolder.simpleSwitch.setChecked(privacy.getSelected());

            viewHolder.mainItemView.setTag(viewHolder);
            // Each clickable view stores the holder, so onClick can find it from either the row or
            // the switch.
            viewHolder.simpleSwitch.setTag(viewHolder);
        }
    }

    @Override
    public void onClick(View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        // This is the row's position in this adapter's data, which is the index the callbacks
        // receive.
        int position = viewHolder.getAdapterPosition();
        if (viewHolder.simpleSwitch == v) {
            // The switch has already toggled when this runs, so a checked switch means the user
            // just turned it on.
            if (viewHolder.simpleSwitch.isChecked()) {
                itemClickListener.onItemShowClicked(position);
            } else {
                itemClickListener.onItemHideClicked(position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.settings_privacy_item_view, viewGroup, false);
            ViewHolder vh = new ViewHolder(view);
            view.setTag(vh);
            // Row clicks reach onClick but fall through, because it checks for the switch only.
            vh.mainItemView.setOnClickListener(this);
            vh.simpleSwitch.setOnClickListener(this);

            return vh;
        }

        return null;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvTitle;
        public final SwitchCompat simpleSwitch;

        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;
            tvTitle = mainItemView.findViewById(R.id.tvTitle);
            simpleSwitch = mainItemView.findViewById(R.id.simpleSwitch);
        }
    }

    public interface ClickListener {
        void onItemShowClicked(int pos);

        void onItemHideClicked(int pos);
    }
}
