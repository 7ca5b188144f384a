/*
 * Backs a small grid of media choices: picture, album and video. Each row shows the Item's name
 * and an icon fixed by position. A tap reports the row position to the camera-action listener.
 * Rows are reused through a ViewHolder kept in the row's tag, and the filter item layout supplies
 * the row view.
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

public class CameraActionMenuAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Item> items;
    private final onDialogCameraActionItemClickListener itemClickListener;
    private int fitSpot = 0;

    /**
     * The three-argument form leaves fitSpot at 0.
     */
    public CameraActionMenuAdapter(Context context, ArrayList<Item> items, onDialogCameraActionItemClickListener itemClickListener) {
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    public CameraActionMenuAdapter(Context context, ArrayList<Item> items, onDialogCameraActionItemClickListener itemClickListener, int fitSpot) {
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
        // ArrayList.get throws IndexOutOfBoundsException for a position outside the list.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolder viewHolder = null;

        // Inflate and tag a new row, or reuse a recycled one through the holder stored in its tag.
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

        // A fresh listener per bind keeps a reused row from reporting a stale position.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onDialogCameraActionItemClicked(position);
            }
        });

        // Only slots 0 to 2 get icons, e.g. position 2 gets the video icon. Any later position
        // sets none and keeps the image the row already had.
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

            default:
                break;
        }
        return rowView;
    }

    public interface onDialogCameraActionItemClickListener {
        void onDialogCameraActionItemClicked(int position);
    }

    /**
     * Caches the row's views so they are looked up only once per inflation.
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
