/*
 * Backs a grid of action choices. It shows each Item's name, and a tap reports the row position to
 * the listener. The icon for a row comes from one of two position tables, chosen by fitSpot. When
 * fitSpot is 1, only slots 0 to 3 get icons: picture, album, video and event. Otherwise slots 0 to
 * 7 and 9 get icons. Rows are reused through a ViewHolder stored in the row's tag.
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

public class ActionMenuAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Item> items;
    private final onDialogItemClickListener itemClickListener;
    /**
     * Read only in getView. A value of 1 selects the short icon table; any other value, including
     * the default 0, selects the long one.
     */
    private int fitSpot = 0;

    /**
     * The three-argument form leaves fitSpot at 0, so it always uses the long icon table.
     */
    public ActionMenuAdapter(Context context, ArrayList<Item> items, onDialogItemClickListener itemClickListener) {
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Nothing else writes fitSpot, so the mode set here holds for the adapter's whole life.
     */
    public ActionMenuAdapter(Context context, ArrayList<Item> items, onDialogItemClickListener itemClickListener, int fitSpot) {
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
        // Ids are positions, so an id identifies a slot, not a specific Item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolder viewHolder = null;

        // A null convertView means a new row must be inflated and tagged with its holder.
        // Otherwise the tag set earlier is cast back.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.simple_grid_item_view, parent, false);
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

        // Rebound on each call so that a reused row reports its current position.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onDialogItemClicked(position);
            }
        });

        // The table is chosen on every bind, and the Item itself plays no part. Callers must order
        // the items to match these slots.
        if (fitSpot == 1) {
            switch (position) {
                case 0:
                    viewHolder.imageView.setImageResource(R.drawable.ic_ac_picture);
                    break;
                case 1:
                    viewHolder.imageView.setImageResource(R.drawable.ic_ac_album);
                    break;
                case 2:
                    viewHolder.imageView.setImageResource(R.drawable.ic_ac_video);
                    break;
                case 3:
                    // This case has no break and runs on into default, which only breaks, so the
                    // event icon is what stays set.
                    viewHolder.imageView.setImageResource(R.drawable.ic_ac_event);
                default:
                    break;
            }

        } else {
            // Long table, e.g. position 5 gives the fitspot icon and 7 the event icon. Position 8
            // and anything past 9 set no icon and keep the image the view already had.
            switch (position) {
                case 0:
                    viewHolder.imageView.setImageResource(R.drawable.ic_ac_picture);
                    break;
                case 1:
                    viewHolder.imageView.setImageResource(R.drawable.ic_ac_album);
                    break;
                case 2:
                    viewHolder.imageView.setImageResource(R.drawable.ic_ac_video);
                    break;
                case 3:
                    viewHolder.imageView.setImageResource(R.drawable.ic_ac_challenge);
                    break;
                case 4:
                    viewHolder.imageView.setImageResource(R.drawable.ic_ac_check_in);
                    break;
                case 5:
                    viewHolder.imageView.setImageResource(R.drawable.ic_ac_fitspot);
                    break;
                case 6:
                    viewHolder.imageView.setImageResource(R.drawable.ic_ac_goal);
                    break;
                case 7:
                    viewHolder.imageView.setImageResource(R.drawable.ic_ac_event);
                    break;
                case 9:
                    viewHolder.imageView.setImageResource(R.drawable.ic_ac_group);
                    break;

                default:
                    break;
            }
        }


        return rowView;
    }

    public interface onDialogItemClickListener {
        void onDialogItemClicked(int position);
    }

    /**
     * Holds the root, text and image views looked up once when the row is inflated.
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
