/*
 * Lists gyms by display name, with a cross icon on every row except the first. A row tap calls
 * ClickListener.onItemClicked and a cross tap calls onItemRemove, each with the position and
 * GymData. The adapter never changes its own list; removal is left to the listener.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.classes.GymData;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

public class SwGymsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final List<GymData> list;
    private final Context mContext;
    private final ClickListener itemClickListener;

    public SwGymsAdapter(List<GymData> list, Context mContext, ClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }


    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return (list.get(position) == null) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Null entries have no holder type here, since onCreateViewHolder builds holders only for
        // item rows.
        if (holder instanceof ViewHolder) {
            final GymData gym = list.get(position);
            ViewHolder mHolder = (ViewHolder) holder;

            String name = gym.getDisplayName();

            mHolder.tvTitle.setText(name);

            // Click Listeners
            mHolder.mainItemView.setTag(mHolder);
            // The first row has no remove control. Visibility is set both ways because views are
            // recycled between positions.
            if (position == 0) {
                mHolder.ivCross.setVisibility(View.GONE);
            } else {
                mHolder.ivCross.setVisibility(View.VISIBLE);
            }

            mHolder.ivCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time together with the bound GymData.
                    itemClickListener.onItemRemove(position, gym);
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        // Uses the current adapter position and skips NO_POSITION, so a row being removed or
        // rebound is not reported.
        ViewHolder holder = (ViewHolder) v.getTag();
        int position = holder.getAdapterPosition();

        if (holder.mainItemView == v && position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemClicked(position, list.get(position));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.sw_gym_item_view, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
            viewHolder.mainItemView.setOnClickListener(this);
            return viewHolder;

        }
        return null;
    }


    public interface ClickListener {
        void onItemClicked(int position, GymData gymData);

        void onItemRemove(int position, GymData gymData);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        public final CustomTextView tvTitle;
        public final ImageView ivCross;
        public final View mainItemView;

        public ViewHolder(View view) {
            super(view);
            mainItemView = view;
            tvTitle = (CustomTextView) view.findViewById(R.id.tvTitle);
            ivCross = (ImageView) view.findViewById(R.id.ivCross);
        }
    }

}
