/*
 * Shows picked local images as thumbnails. Each Uri's path is opened as a File and drawn with
 * Glide. A null entry in the list gets a bare ProgressBar row instead of an image. A long press on
 * a thumbnail reports its position to ClickListener. updateAdapter swaps in a new list and redraws
 * everything.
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
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;

import java.io.File;
import java.util.List;

public class AlbumPictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private List<Uri> list;
    private final Context mContext;
    private final ClickListener itemClickListener;



    public AlbumPictureAdapter(List<Uri> list, Context mContext,
                               ClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }


    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;

    }


    @Override
    public int getItemViewType(int position) {
        // A null Uri marks a loading slot, which onCreateViewHolder turns into a ProgressBar
        // holder.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            try {
                Log.e("URi", "" + String.valueOf(list.get(position)));

                final Uri item = list.get(position);

                final ViewHolder holder1 = (ViewHolder) holder;
                try {

                    // The Uri's path part is used directly as a filesystem path, so only Uris
                    // whose path names a readable file show an image.
                    Glide.with(mContext).load(new File(item.getPath()))
                            .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(holder1.ivImage);

                } catch (Exception ex) {
                    Log.e("Error", ex.toString());
                }

                // The listener sits on the image rather than on the row. Returning false leaves
                // the long press unconsumed, so a click on the image can still fire after it.
                holder1.ivImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        itemClickListener.onItemLongClicked(position);
                        return false;
                    }
                });
                holder1.mainItemView.setTag(holder1);
            } catch (Exception ex) {
                Log.e("Exception", ex.getMessage());
            }
        }

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.album_picture_item_view, parent, false);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            holder.mainItemView.setOnClickListener(this);
            return holder;
        }
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
        // ProgressBar created in code.
        return new RecyclerView.ViewHolder(new ProgressBar(mContext)) {
        };
    }

    public interface ClickListener {
        void onItemLongClicked(int position);

    }

    public void updateAdapter(List<Uri> imagesList) {
        // The previous list object is emptied before the field is pointed at imagesList, so any
        // other holder of the old reference sees it empty.
        list.clear();
        list=imagesList;
        notifyDataSetChanged();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final ImageView ivImage;


        public ViewHolder(View view) {
            super(view);
            this.mainItemView = view;
            ivImage = view.findViewById(R.id.ivImage);

        }
    }

}
