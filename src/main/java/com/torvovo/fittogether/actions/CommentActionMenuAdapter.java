package com.torvovo.fittogether.actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;

/**
 * List adapter for the attach menu of the comment and reply screens. Each row is one media type,
 * in the order of FtUtils.generateCommentActionMenuItemsList: 0 is image, 1 is video.
 */
public class CommentActionMenuAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Item> items;
    private final onDialogItemClickListener itemClickListener;

    public CommentActionMenuAdapter(Context context, ArrayList<Item> items, onDialogItemClickListener itemClickListener) {
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled through convertView; the holder travels in the row's tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.comment_action_menu_item_view, parent, false);
            viewHolder = new ViewHolder(rowView);
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
        }

        Item currentItem = (Item) getItem(position);
        viewHolder.textView.setText(currentItem.getItemName());

        // Rebound on every call so a recycled row reports the position it shows now.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onDialogItemClicked(position);
            }
        });

        switch (position) {
            case 0:
                viewHolder.imageView.setImageResource(R.drawable.ic_ac_picture);
                break;
            case 1:
                viewHolder.imageView.setImageResource(R.drawable.ic_ac_video);
                break;

            default:
                break;
        }
        return rowView;
    }

    /**
     * The callback receives the tapped row's position: 0 image, 1 video.
     */
    public interface onDialogItemClickListener {
        void onDialogItemClicked(int position);
    }

    private class ViewHolder {
        public final View rootView;
        public final CustomTextView textView;
        public final ImageView imageView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.textView = (CustomTextView) rootView.findViewById(R.id.text_view);
            this.imageView = (ImageView) rootView.findViewById(R.id.image_view);
        }
    }
}
