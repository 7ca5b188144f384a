/*
 * Feeds a grid with one cell per label, each cell showing the label's text and an icon picked by
 * matching the label against fixed names.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torvovo.fittogether.R;

/**
 * Grid adapter that shows each label from labels with an icon chosen from that label.
 */
class ImageAdapter extends BaseAdapter {
    private final Context context;
    private final String[] labels;

    public ImageAdapter(Context context, String[] labels) {
        this.context = context;
        this.labels = labels;
    }

    @Nullable
    @Override
    public CharSequence[] getAutofillOptions() {
        // Reports no autofill options for this adapter's views.
        return new CharSequence[0];
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply the positions 0 to getCount() - 1.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView;

        // A recycled cell is reused as is and only a new cell is inflated, with no parent, so the
        // root's layout params from the XML are not applied.
        if (convertView == null) {
            gridView = new View(context);

            gridView = inflater.inflate(R.layout.simple_grid_item_view, null);
        } else {
            gridView = convertView;
        }

            TextView textView = (TextView) gridView
                    .findViewById(R.id.text_view);
            textView.setText(labels[position]);



            // set image based on selected text
            ImageView imageView =  gridView
                    .findViewById(R.id.image_view);

            int imageRes;
                // Matching is exact and case-sensitive: "Video" gets the burn icon, "Challenge"
                // the steps icon, and "Picture" or any other text such as "video" the run icon; a
                // null label makes the switch throw NullPointerException.
                switch (labels[position]) {
                    case "Video":
                        imageRes =  R.drawable.ic_burn;
                        break;
                    case "Challenge":
                        imageRes =  R.drawable.ic_steps;
                        break;
                    case "Picture":
                    default:
                        imageRes =  R.drawable.ic_run;
                        break;

            }

            // The icon is set on every call so a reused cell shows the icon for its new label.
            imageView.setImageResource(imageRes);

        return gridView;
    }
}
