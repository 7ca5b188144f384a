/*
 * Shows user suggestions, each with a role label, name and profile image, and reports a tap on a
 * row to ClickListener with its position and User. clear, addAll and clearAdapter change the
 * current list in place, while setFilter replaces it with a fresh copy. Null entries are drawn
 * with an empty layout, and setDisplay only forwards a visibility flag to the listener.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SuggestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Not final because setFilter swaps in a new list. After that, clear and addAll change the
     * copy, not the list given to the constructor.
     */
    private List<User> list;
    private final List<User> items = new ArrayList<>();
    private final Context mContext;
    private final ClickListener itemClickListener;
    private String currentQuery;

    public SuggestionsAdapter(List<User> list, Context mContext, ClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored; otherwise the items are appended and every row is redrawn.
     */
    public void addAll(List<User> items)
    {
        if(items!=null){
            list.addAll(items);
            notifyDataSetChanged();
        }
    }
    /**
     * Copies users into a new ArrayList, so later changes to the caller's list do not affect the
     * adapter. A null argument throws from addAll.
     */
    public void setFilter(List<User> users) {
        list = new ArrayList<>();
        list.addAll(users);
        notifyDataSetChanged();
    }

    public void clearAdapter() {
        list.clear();
        notifyDataSetChanged();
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            User item = list.get(position);
            ViewHolder mHolder = (ViewHolder) holder;
            int type = item.getUserType();

            // Maps user types 1, 2 and 3 to their role labels; any other value leaves tvTitle
            // unchanged.
            if (type == 1) {
                mHolder.tvTitle.setText(mContext.getString(R.string.social_user));
            } else if (type == 2) {
                mHolder.tvTitle.setText(mContext.getString(R.string.trainer));

            } else if (type == 3) {
                mHolder.tvTitle.setText(mContext.getString(R.string.manager));

            }


            String name = item.getFirstName() + " " + item.getLastName();
            mHolder.tvName.setText(name);
            Util.setProfileImage(item, mHolder.ivImage, mContext);

            mHolder.mainItemView.setTag(mHolder);
        }
    }

    /**
     * Lowercases with Locale.US so the stored text does not depend on the device language. An
     * empty query keeps the previous value, and a null query throws.
     */
    public void setCurrentQuery(String query) {
        if(!query.isEmpty()){
            currentQuery = query.toLowerCase(Locale.US);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // A root view without a ViewHolder tag is ignored.
            ViewHolder holder = (ViewHolder) v.getTag();

            if (holder == null) {
                return;
            }

            int position = holder.getAdapterPosition();

            if (holder.mainItemView == v) {

               // A NO_POSITION result (-1) makes list.get throw, which the catch below logs
               // instead of crashing.
               itemClickListener.onSuggestionItemClicked(position,list.get(position));
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.suggestions_item_view, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
            viewHolder.mainItemView.setOnClickListener(this);
            return viewHolder;

        } else {
            // Every non-item type, meaning a null entry, gets the empty layout and a holder with
            // nothing to bind.
            View view = LayoutInflater.from(mContext).inflate(R.layout.empty_item_view, parent, false);
            EmptyViewHolder emptyViewHolder = new EmptyViewHolder(view);
            view.setTag(emptyViewHolder);
            return emptyViewHolder;
        }
    }

    /**
     * Forwards the flag to the listener without changing the adapter.
     */
    public void setDisplay(boolean isVisible) {
        itemClickListener.onSuggestionDisplay(isVisible);
    }


    private class ViewHolder extends RecyclerView.ViewHolder {

        public final CustomTextView tvName;
        public final CustomTextView tvTitle;
        public final CircleImageView ivImage;
        public final View mainItemView;

        public ViewHolder(View view) {
            super(view);
            mainItemView = view;
            tvTitle = (CustomTextView) view.findViewById(R.id.tvTitle);
            tvName = (CustomTextView) view.findViewById(R.id.tvName);
            ivImage = (CircleImageView) view.findViewById(R.id.ivImage);
        }
    }


    public interface ClickListener {
        void onSuggestionItemClicked(int position, User item);

        void onSuggestionDisplay(boolean isVisible);
    }

}
