/*
 * Shows a list of filter names and colours the row whose position equals the static
 * AppController.filterPosition orange and all other rows white. The adapter only reads that shared
 * position; a tap on a row just reports the row's position to the onFilterItemClickListener. Every
 * row uses the same layout, so there is a single holder type.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.Item;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private ArrayList<Item>         list;
    private Context                 mContext;
    private int selectedColor;
    private int                     unselectedColor;
    public interface    onFilterItemClickListener  { void onFilterItemClicked(int position); }
    private onFilterItemClickListener    onFilterItemClickListener;


    public FilterAdapter(ArrayList<Item> list, Context context, FilterAdapter.onFilterItemClickListener listener) {
        this.list = list;
        this.mContext = context;
        this.onFilterItemClickListener = listener;
        // Both colours are resolved once here instead of on every bind.
        this.selectedColor = ContextCompat.getColor(mContext, R.color.orange);
        this.unselectedColor = ContextCompat.getColor(mContext, R.color.textColorWhite);

    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is logged, and the row stays as far as it was bound.
        try {
            ViewHolder viewHolder = (ViewHolder) holder;

            Item item = list.get(position);

            viewHolder.tvTitle.setText(item.getItemName());
            // Both colours are set each time because recycled rows would otherwise keep the
            // highlight from a previous position.
            viewHolder.tvTitle.setTextColor(position == AppController.filterPosition ? selectedColor : unselectedColor);
            // Replaces the no-op click handler set in onCreateViewHolder with one that reports
            // this row's position.
            viewHolder.mainItemView.setOnClickListener(v -> {
                onFilterItemClickListener.onFilterItemClicked(position);
            });



        } catch (Exception ex) {
            Log.e("Exception", ex.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.simple_grid_filter_item_view, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        holder.mainItemView.setOnClickListener(this);

        return holder;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvTitle;


        public ViewHolder(View itemView) {
            super(itemView);
            this.mainItemView = itemView;
            tvTitle = (CustomTextView) itemView.findViewById(R.id.text_view);
        }

    }
}
