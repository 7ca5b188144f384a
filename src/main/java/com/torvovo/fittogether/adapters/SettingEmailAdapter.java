/*
 * Lists email settings, each with a name and an on/off switch bound from its selected flag. A tap
 * on the switch becomes onItemShowClicked or onItemHideClicked for that row's position, depending
 * on the state the switch has after the tap. The row itself is wired to the same listener, but its
 * clicks are ignored.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.appmodels.EmailSetting;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SettingEmailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final List<EmailSetting> list;
    private final ClickListener itemClickListener;
    private final Context mContext;

    public SettingEmailAdapter(List<EmailSetting> list, Context context, ClickListener itemClickListener) {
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
            EmailSetting setting = list.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.tvTitle.setText(setting.getName());
            // setChecked does not reach onClick, which listens only for clicks, so binding never
            // fires show or hide.
            viewHolder.simpleSwitch.setChecked(setting.getSelected());

            viewHolder.mainItemView.setTag(viewHolder);
            // Both the row and the switch carry the holder as their tag, because onClick looks it
            // up from whichever view was clicked.
            viewHolder.simpleSwitch.setTag(viewHolder);
        }
    }

    @Override
    public void onClick(View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        // The absolute position is the row's place across the whole RecyclerView, not within a
        // single nested adapter.
        int position = viewHolder.getAbsoluteAdapterPosition();
        if (viewHolder.simpleSwitch == v) {
            // SwitchCompat toggles its checked state before its click listener runs, so isChecked
            // is the new state: turning the switch on reports show, and turning it off reports
            // hide.
            if (viewHolder.simpleSwitch.isChecked()){
                itemClickListener.onItemShowClicked(position);
            }else {
                itemClickListener.onItemHideClicked(position);
            }
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.settings_email_item_view, viewGroup, false);
            ViewHolder vh = new ViewHolder(view);
            view.setTag(vh);
            // The row listener is registered too, but onClick acts only when the clicked view is
            // the switch.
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
