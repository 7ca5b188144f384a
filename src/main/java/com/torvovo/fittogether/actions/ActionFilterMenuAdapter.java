/*
 * Feeds a grid of filter choices. Each row shows the name of the Item at its position and a fixed
 * icon chosen by that position. A tap on the row reports the position to the listener given at
 * construction. Rows are inflated once and then reused through a ViewHolder kept in the row's tag,
 * so getView only rebinds the text, icon and click handler. The items list is stored as passed,
 * not copied.
 */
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

public class ActionFilterMenuAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Backs getCount and getItem. Its order must match the icon slots in getView, because icons
     * are picked by index and not by anything in the Item.
     */
    private final ArrayList<Item> items;
    /**
     * Called on every row tap with no null check, so it must be non-null.
     */
    private final onDialogFilterItemClickListener itemClickListener;
    private int fitSpot = 0;

    /**
     * This form leaves fitSpot at its default of 0.
     */
    public ActionFilterMenuAdapter(Context context, ArrayList<Item> items, onDialogFilterItemClickListener itemClickListener) {
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    public ActionFilterMenuAdapter(Context context, ArrayList<Item> items, onDialogFilterItemClickListener itemClickListener, int fitSpot) {
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.fitSpot = fitSpot;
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
        // The id is just the position, so an id names a slot in the list rather than a particular
        // Item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolder viewHolder = null;

        // Either inflate a fresh row and attach its holder as the tag, or reuse a recycled row
        // whose tag was set here; the cast on getTag relies on that.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.simple_grid_filter_item_view, parent, false);
            viewHolder = new ViewHolder(rowView);
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // Get the current item from our data source
        Item currentItem = (Item) getItem(position);

        // Set the data to the views.
        viewHolder.textView.setText(currentItem.getItemName());

        // A new listener is set on each bind so that a recycled row reports the position it now
        // shows, not the one it was first built for.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onDialogFilterItemClicked(position);
            }
        });

        // Icons follow fixed slots 0 to 5, e.g. position 3 gets the gym icon. A position of 6 or
        // more sets no icon, so the image view keeps whatever it last held.
        switch (position) {
            case 0:
                viewHolder.imageView.setImageResource(R.drawable.ic_tb_challenge);
                break;
            case 1:
                viewHolder.imageView.setImageResource(R.drawable.ic_tb_fitspot);
                break;
            case 2:
                viewHolder.imageView.setImageResource(R.drawable.ic_tb_statistics);
                break;
            case 3:
                viewHolder.imageView.setImageResource(R.drawable.ic_tb_gym);
                break;
            case 4:
                viewHolder.imageView.setImageResource(R.drawable.ic_tb_goal);
                break;
            case 5:
                viewHolder.imageView.setImageResource(R.drawable.ic_tb_friends_only);
                break;
            default:
                break;
        }
        return rowView;
    }

    public interface onDialogFilterItemClickListener {
        void onDialogFilterItemClicked(int position);
    }

    /**
     * Caches the three views found once per inflated row, so rebinding needs no lookups.
     */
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
