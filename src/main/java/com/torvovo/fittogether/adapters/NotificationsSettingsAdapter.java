/*
 * Binds a list of PushNotificationSetting to rows holding a title and a SwitchCompat, and turns
 * taps on a row's switch into show or hide callbacks keyed by adapter position. onCreateViewHolder
 * inflates each row once, tags the switch with its holder and registers this adapter as the
 * switch's click listener. onBindViewHolder then fills the row from the setting at that position,
 * and onClick reads the holder back from the tag. The adapter never writes the new switch state
 * into the list itself.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.appmodels.PushNotificationSetting;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Adapter for push notification setting rows, each with a switch that reports show or hide by
 * position.
 */
public class NotificationsSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {

    private final List<PushNotificationSetting> list;
    private final ClickListener itemClickListener;
    private final Context mContext;

    public NotificationsSettingsAdapter(List<PushNotificationSetting> list, Context context, ClickListener itemClickListener) {
        this.list = list;
        mContext = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never reached with a null list.
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        PushNotificationSetting setting = list.get(position);
        // The cast holds because onCreateViewHolder only ever creates this inner ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.tvTitle.setText(setting.getName());
        // The switch reports through a click listener rather than a checked-change listener, so
        // this programmatic setChecked on a recycled row does not fire a show or hide callback.
        viewHolder.simpleSwitch.setChecked(setting.isSelected());
    }

    @Override
    public void onClick(View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        // Read at tap time, not at bind time, so a row that has moved reports its current
        // position. It can be NO_POSITION while the row is being removed, which the check below
        // skips.
        int position = viewHolder.getAbsoluteAdapterPosition();
        // Only switch clicks are reported. The switch has already toggled when onClick runs, so
        // isChecked gives the new state.
        if (viewHolder.simpleSwitch == v && position != RecyclerView.NO_POSITION) {
            if (viewHolder.simpleSwitch.isChecked()) {
                itemClickListener.onItemShowClicked(position);
            } else {
                itemClickListener.onItemHideClicked(position);
            }
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.settings_notifications_item_view, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        // The switch carries the holder, because onClick receives the switch itself as v.
        vh.simpleSwitch.setTag(vh);
        // One listener, this adapter, serves every row; the tag set above tells the rows apart.
        vh.simpleSwitch.setOnClickListener(this);
        return vh;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final CustomTextView tvTitle;
        public final SwitchCompat simpleSwitch;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            simpleSwitch = itemView.findViewById(R.id.simpleSwitch);
        }
    }

    public interface ClickListener {
        void onItemShowClicked(int pos);

        void onItemHideClicked(int pos);
    }
}
