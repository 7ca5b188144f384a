/*
 * Shows selectable activities, each with a name and a filled or empty circle taken from its
 * selected flag. The four-argument constructor picks the setup wizard row layout instead of the
 * settings one, and both layouts must provide tvTitle and ivCheck. A row click hands the position
 * and the SettingActivity to ClickListener. The adapter changes no selection itself, so the circle
 * changes only after the item's flag is updated and the row is bound again.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.appmodels.SettingActivity;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

/**
 * Adapter for the selectable activities in the settings or the setup wizard
 */
public class SettingActivitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final List<SettingActivity> list;
    private final SettingActivitiesAdapter.ClickListener itemClickListener;
    private final Context mContext;
    /**
     * Read only in onCreateViewHolder, so it decides the layout of every row this adapter creates.
     */
    private boolean isSetUpWizardsUi = false;

    /**
     * The three-argument form always uses the settings layout.
     */
    public SettingActivitiesAdapter(List<SettingActivity> list, Context context, SettingActivitiesAdapter.ClickListener itemClickListener) {
        this.list = list;
        mContext = context;
        this.itemClickListener = itemClickListener;
    }

    public SettingActivitiesAdapter(List<SettingActivity> list, Context context, SettingActivitiesAdapter.ClickListener itemClickListener, boolean isSetUpWizardsUi) {
        this.list = list;
        mContext = context;
        this.itemClickListener = itemClickListener;
        this.isSetUpWizardsUi = isSetUpWizardsUi;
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
        if (holder instanceof SettingActivitiesAdapter.ViewHolder) {
            SettingActivity activity = list.get(position);
            SettingActivitiesAdapter.ViewHolder viewHolder = (SettingActivitiesAdapter.ViewHolder) holder;

            viewHolder.tvTitle.setText(activity.getName());

            // The icon is chosen on every bind from getSelected, so a recycled row never keeps the
            // previous item's circle.
            viewHolder.ivCheck.setImageResource(activity.getSelected() ? R.drawable.ic_black_circle_selected
                    : R.drawable.ic_black_circle);

            // Stored as the tag so onClick can recover the holder from the clicked row.
            viewHolder.mainItemView.setTag(viewHolder);
        }
    }

    @Override
    public void onClick(View v) {
        SettingActivitiesAdapter.ViewHolder viewHolder = (SettingActivitiesAdapter.ViewHolder) v.getTag();
        int position = viewHolder.getAdapterPosition();
        // Only clicks on the row itself with a valid position are passed on; NO_POSITION means the
        // row is no longer part of the adapter's data.
        if (viewHolder.mainItemView == v && position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemClicked(position, list.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = null;
            if (isSetUpWizardsUi)
                view = LayoutInflater.from(mContext)
                        .inflate(R.layout.sw_activities_item_view, viewGroup, false);
            else
                view = LayoutInflater.from(mContext)
                        .inflate(R.layout.settings_activities_item_view, viewGroup, false);
            // Both layouts are read through the same holder, which looks views up by id.
            SettingActivitiesAdapter.ViewHolder vh = new SettingActivitiesAdapter.ViewHolder(view);
            view.setTag(vh);
            vh.mainItemView.setOnClickListener(this);
            return vh;
        }

        return null;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvTitle;
        public final ImageView ivCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;
            tvTitle = mainItemView.findViewById(R.id.tvTitle);
            ivCheck = mainItemView.findViewById(R.id.ivCheck);

        }
    }

    public interface ClickListener {
        void onItemClicked(int pos, SettingActivity activity);
    }
}
