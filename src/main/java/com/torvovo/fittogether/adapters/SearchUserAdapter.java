/*
 * Lists user search results, each showing a type label, a name and a picture, and reports row
 * clicks through ClickListener with the adapter position and the Search item. The rows come from
 * the list passed to the constructor or from a copy made by setFilter. clearAdapter empties
 * whichever list is current and redraws.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.search.Search;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Not final because setFilter swaps in a new copy; until then it is the caller's own list, so
     * clearAdapter empties that list too.
     */
    private List<Search> list;
    private final ClickListener itemClickListener;
    private final Context mContext;

    public SearchUserAdapter(List<Search> list, Context context, ClickListener itemClickListener) {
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
            Search result = list.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;

            // A missing user type defaults to 1; values 1, 2 and 3 map to the social user, trainer
            // and manager labels, and other values set no text.
            int userType = result.getUserType() != null ? result.getUserType() : 1;
            if (userType == 1) {
                viewHolder.tvTitle.setText(mContext.getString(R.string.social_user));
            } else if (userType == 2) {
                viewHolder.tvTitle.setText(mContext.getString(R.string.trainer));
            } else if (userType == 3) {
                viewHolder.tvTitle.setText(mContext.getString(R.string.manager));
            }

            viewHolder.tvName.setText(result.getTitle());
            Util.setSearchPicture(result, viewHolder.ivImage, mContext);

            // Stored as the tag so onClick can recover the holder from the clicked view.
            viewHolder.mainItemView.setTag(viewHolder);
        }
    }

    @Override
    public void onClick(View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        int position = viewHolder.getAdapterPosition();
        // Clicks on a row whose position is NO_POSITION, such as a row being removed, are ignored.
        if (viewHolder.mainItemView == v && position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemClicked(position, list.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.search_user_item_view, viewGroup, false);
            ViewHolder vh = new ViewHolder(view);
            // The tag is also set here so a row is clickable before its first bind.
            view.setTag(vh);
            vh.mainItemView.setOnClickListener(this);
            return vh;
        }

        return null;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvTitle;
        public final CustomTextView tvName;
        public final CircleImageView ivImage;

        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;
            tvTitle = mainItemView.findViewById(R.id.tvTitle);
            tvName = mainItemView.findViewById(R.id.tvName);
            ivImage = mainItemView.findViewById(R.id.ivImage);
        }
    }

    public void clearAdapter() {
        // Clears the list in place and redraws every row.
        this.list.clear();
        notifyDataSetChanged();
    }

    public interface ClickListener {
        void onItemClicked(int pos, Search result);
    }

    public void setFilter(List<Search> list) {
        // Copies the given entries into a fresh list, so later changes to the caller's list don't
        // reach the adapter until setFilter is called again.
        this.list = new ArrayList<>();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

}
