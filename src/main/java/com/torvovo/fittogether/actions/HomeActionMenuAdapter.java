/*
 * Backs the home screen's action grid. It uses its own row layout and shows each Item's name. A
 * tap reports the row position to the listener. The icon comes from one of two position tables,
 * chosen by fitSpot. When fitSpot is 1, only slots 0 to 3 get icons. Otherwise slots 0 to 7 do,
 * ending with a sync icon at slot 7. Rows are reused through a ViewHolder stored in each row's
 * tag.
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

public class HomeActionMenuAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Item> items;
    private final onDialogItemClickListener itemClickListener;
    /**
     * Read only when binding. A value of 1 picks the short table; 0, the default, or any other
     * value picks the long one.
     */
    private int fitSpot = 0;

    /**
     * The three-argument form keeps fitSpot at 0 and so the long icon table.
     */
    public HomeActionMenuAdapter(Context context, ArrayList<Item> items, onDialogItemClickListener itemClickListener) {
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Nothing else changes fitSpot after this constructor.
     */
    public HomeActionMenuAdapter(Context context, ArrayList<Item> items, onDialogItemClickListener itemClickListener, int fitSpot) {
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
        // The position serves as the id, so ids follow slots, not Items.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolder viewHolder = null;

        // Inflate a new row and attach its holder as the tag, or reuse a recycled row and read
        // back the holder set here.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.home_action_menu_grid_item_view, parent, false);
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

        // Replaced on each bind so a recycled row reports the position it now shows.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onDialogItemClicked(position);
            }
        });

        // The table is picked per bind, and the Item's own data is not used. The items list must
        // be ordered to match these slots.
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
                    // This case runs on into default, which only breaks, so the event icon stays
                    // set.
                    viewHolder.imageView.setImageResource(R.drawable.ic_ac_event);
                default:
                    break;
            }

        } else {
            // Long table, e.g. position 4 gives the fitspot icon and 6 the event icon. Positions
            // from 8 up set no icon and keep the view's previous image.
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
                    viewHolder.imageView.setImageResource(R.drawable.ic_ac_check_in);
                    break;
                case 4:
                    viewHolder.imageView.setImageResource(R.drawable.ic_ac_fitspot);
                    break;
                case 5:
                    viewHolder.imageView.setImageResource(R.drawable.ic_ac_goal);
                    break;
                case 6:
                    viewHolder.imageView.setImageResource(R.drawable.ic_ac_event);
                    break;
                case 7:
                    viewHolder.imageView.setImageResource(R.drawable.ic_sync_fitbit);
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
     * Stores the row's root, text and image views, found once per inflation.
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
