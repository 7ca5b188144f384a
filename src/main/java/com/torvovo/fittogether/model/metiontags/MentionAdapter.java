/*
 * Shows either a list of Friend or a list of Tag suggestions in a RecyclerView, one plain TextView
 * per row, and reports taps to a MentionItemClickListener. The isMentions flag picks which list
 * the count, bind and click steps read, and setMentions or setTags flips that flag and refreshes
 * the whole list.
 */
package com.torvovo.fittogether.model.metiontags;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MentionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Friend> mentions = null;
    private List<Tag> tags = null;

    /**
     * Both lists are kept; only this flag decides which one is shown, so the other list survives a
     * switch.
     */
    private boolean isMentions = true;

    private MentionItemClickListener itemClickListener;

    public MentionAdapter(MentionItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        if (isMentions) {
            // A null list counts as empty, so onBindViewHolder is never asked for rows before a
            // list is set.
            return mentions == null ? 0 : mentions.size();
        } else {
            return tags == null ? 0 : tags.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String text;
        if (isMentions) {
            text = mentions.get(position).getSuggestiblePrimaryText();
            ((TextView) holder.itemView).setText(text);
        } else {
            text = tags.get(position).getSuggestiblePrimaryText();
            ((TextView) holder.itemView).setText(text);
        }
        // The listener keeps the position from bind time but reads isMentions and the list when
        // tapped; it passes type 0 for a Friend and 1 for a Tag.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMentions) {
                    itemClickListener.onItemClick(mentions.get(position), position, 0);
                } else {
                    itemClickListener.onItemClick(tags.get(position), position, 1);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        TextView v = new TextView(parent.getContext());
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // setPadding takes pixels, while the text size above is in sp.
        v.setPadding(15, 10, 15, 10);
        return new RecyclerView.ViewHolder(v) {
        };
    }

    public void setMentions(List<Friend> mentions) {
        this.mentions = mentions;
        this.isMentions = true;
        notifyDataSetChanged();
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
        this.isMentions = false;
        notifyDataSetChanged();
    }
}
