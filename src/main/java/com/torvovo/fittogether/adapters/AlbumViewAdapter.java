/*
 * Shows album images read-only in AdjustableImageView rows. Each image is loaded with Glide from a
 * URL made by putting "https:" in front of the stored image path. Every row uses the single photo
 * view type. The click handler attached in onCreateViewHolder has an empty body, so taps have no
 * effect here.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.fitfeedsdata.AlbumImages;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Utilities;

import java.util.List;

public class AlbumViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    private final int VIEW_TYPE_PHOTO = 0;
    private final List<AlbumImages> list;
    private final Context mContext;


    public AlbumViewAdapter(List<AlbumImages> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        Utilities.getInstance(mContext).getStringPreferences("userID");
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;

    }


    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_PHOTO;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderPhotos) {
            final ViewHolderPhotos holder1 = (ViewHolderPhotos) holder;
            final AlbumImages item = list.get(position);

            // Logs the list size each time a row is bound.
            Log.e("SSSSSSSSSSSSSSSSSSS",""+list.size());
            // The stored image value must start with "//" for the "https:" prefix to form a full
            // address.
            String url = "https:" + item.getImage();
            try {
                Glide.with(mContext)
                        .load(url)
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(holder1.ivImage);
            } catch (Exception ex) {
                Log.e("Error", ex.toString());
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_PHOTO) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.album_view, parent, false);
            ViewHolderPhotos holder = new ViewHolderPhotos(view);
            view.setTag(holder);
            holder.mainItemView.setOnClickListener(this);
            return holder;
        }
        return null;
    }

    private class ViewHolderPhotos extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final AdjustableImageView ivImage;


        public ViewHolderPhotos(View view) {
            super(view);
            this.mainItemView = view;
            ivImage = view.findViewById(R.id.ivImage);

        }
    }

}
