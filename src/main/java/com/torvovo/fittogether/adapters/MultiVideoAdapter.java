/*
 * Shows picked videos from a list of Uri values, each row loading a Glide preview of the file at
 * the URI's path plus a formatted size line. A null list entry becomes a row that holds only a
 * ProgressBar. Taps and long presses on a preview go to the ClickListener given at construction,
 * and updateAdapter swaps in a new list and redraws every row.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.utilities.FileUtils;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.io.File;
import java.util.List;

public class MultiVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<Uri> list;
    private final Context mContext;
    private final ClickListener itemClickListener;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Holds the file of the most recently bound row; each bind overwrites it, so it does not
     * belong to any one row.
     */
    private File mFile;

    public MultiVideoAdapter(List<Uri> list, Context context, ClickListener itemClickListener) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty, so getItemViewType and onBindViewHolder are never asked
        // for a position.
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading placeholder, for which onCreateViewHolder builds a bare
        // ProgressBar holder.
        return (list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            // Loading rows use an anonymous holder, not ViewHolder, so they skip all binding.
            if (holder instanceof ViewHolder) {
                Log.e("URi", "" + list.get(position));
                final Uri uri = list.get(position);
                // The URI's path is read as a local file path; if getPath returns null, the File
                // constructor throws and the outer catch logs it, leaving the row's earlier
                // contents.
                mFile = new File(uri.getPath());
                final ViewHolder mHolder = (ViewHolder) holder;
                // Preview and size sit in their own try, so a failure there still lets the click
                // listeners below be set.
                try {
                    Glide.with(mContext).load(mFile)
                            .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(mHolder.ivImagePreview);
                    String fileSize = FileUtils.getDefaultFileSize(mFile);
                    // The video_size string is a format pattern that receives the readable size
                    // from FileUtils.
                    mHolder.tvVideoSize.setText(String.format(mContext.getString(R.string.video_size), fileSize));
                    mHolder.tvVideoSize.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                }
                // position and uri are the values at bind time, captured in the lambdas.
                mHolder.ivImagePreview.setOnClickListener(view -> itemClickListener.onItemClicked(position, uri));
                mHolder.ivImagePreview.setOnLongClickListener(view -> {
                    itemClickListener.onItemLongClicked(position);
                    // Returning false leaves the long press unconsumed.
                    return false;
                });
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.multiple_video_item_view, parent, false);
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
            ((ViewHolder) viewHolder).mainItemView.setOnClickListener(this);
        } else {
            viewHolder = new RecyclerView.ViewHolder(new ProgressBar(mContext)) {
            };
        }
        return viewHolder;
    }

    /**
     * Keeps the given list itself rather than a copy, and notifyDataSetChanged rebinds every row.
     */
    public void updateAdapter(List<Uri> uris) {
        this.list = uris;
        notifyDataSetChanged();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final ImageView ivImagePreview;
        public final ImageView ivPlay;
        public final CustomTextView tvVideoSize;

        public ViewHolder(View mainItemView) {
            super(mainItemView);
            this.mainItemView = mainItemView;
            this.ivImagePreview = mainItemView.findViewById(R.id.ivImagePreview);
            this.ivPlay = mainItemView.findViewById(R.id.ivPlay);
            this.tvVideoSize = mainItemView.findViewById(R.id.tvVideoSize);
        }
    }

    /**
     * Callbacks for a preview tap, with position and the row's URI, and for a long press, with
     * position only.
     */
    public interface ClickListener {
        void onItemClicked(int position, Uri uri);

        void onItemLongClicked(int position);
    }
}
