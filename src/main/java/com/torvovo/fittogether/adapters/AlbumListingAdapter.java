/*
 * Shows album photos as a grid of tappable images, each loaded with Glide from a URL made by
 * putting "https:" in front of the stored image path. A tap reports the row position to
 * ClickListener. A long press opens a delete dialog, but only when the signed-in userId equals
 * accountId. Deletion is optimistic: the item leaves the list at once, and the delete request is
 * sent with this adapter as its response listener. onFailure puts the item back at its remembered
 * index. onSuccess clears that state and reports either an emptied album or a changed one. The two
 * pending fields hold one deletion at a time, so a second delete before the first answer replaces
 * them.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnSuccessResponseListener;
import com.torvovo.fittogether.model.fitfeedsdata.AlbumImages;
import com.torvovo.fittogether.presentation.managers.ApiManager;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.NetworkUtil;
import com.torvovo.fittogether.utilities.Utilities;

import java.util.List;

public class AlbumListingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, OnSuccessResponseListener {
    private final int VIEW_TYPE_PHOTO = 0;

    private final List<AlbumImages> list;
    private final Context mContext;
    private final ClickListener itemClickListener;
    /**
     * Read from the "userID" preference and compared with accountId on each long press to decide
     * whether deletion is offered.
     */
    private int userId;
    private int accountId;
    /**
     * Item removed by the request now in flight, with its former index; -1 and null mean no delete
     * is pending.
     */
    private AlbumImages pendingDeleteItem;
    private int pendingDeleteIndex = -1;



    public AlbumListingAdapter(List<AlbumImages> list, int accountId, Context mContext,
                               ClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
        this.accountId = accountId;
        // Integer.parseInt throws NumberFormatException when the stored string is missing or not a
        // decimal integer, so construction fails in that case.
        userId = Integer.parseInt(Utilities.getInstance(mContext).getStringPreferences("userID"));
    }

    private void deletePhoto(AlbumImages item) {
        // When offline, nothing happens: the dialog is already dismissed and the item stays in the
        // list.
        if (NetworkUtil.isConnectedToInternet(mContext)){
            // The index must be taken before the removal below, because onFailure needs it to
            // restore the row in place.
            pendingDeleteIndex = list.indexOf(item);
            pendingDeleteItem = item;
            new ApiManager(mContext).deleteAlbumPhotoRequest(item.getId(), this);
            // The list changes without waiting for the server's answer, and onFailure reverses it
            // if needed.
            list.remove(item);
            // A full rebind also refreshes the positions captured by each row's click listener,
            // which would otherwise point one row off after the removal.
            notifyDataSetChanged();

        }
    }

    private void showDeletePhotoDialog(AlbumImages item){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        builder.setTitle(mContext.getResources().getString(R.string.str_title_delete_photo));
        builder.setMessage(mContext.getResources().getString(R.string.str_msg_delete_photo));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed first, then deletePhoto runs the network check and the
                // optimistic removal.
                deletePhoto(item);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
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
            String url = "https:" + item.getImage();
            try {
                Glide.with(mContext)
                        .load(url)
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(holder1.ivImage);


            } catch (Exception ex) {
                Log.e("Error", ex.toString());
            }

            holder1.mainItemView.setTag(holder1);
            // This per-row listener replaces the adapter-wide one set in onCreateViewHolder. It
            // captures the position at bind time, which stays valid only because every list change
            // calls notifyDataSetChanged.
            holder1. mainItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClicked(position);
                }
            });

            holder1. mainItemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Only the album owner gets the delete dialog, and that long press is consumed.
                    // Otherwise returning false leaves the long press unconsumed, so releasing it
                    // also fires the click listener and onItemClicked.
                    if (userId == accountId){
                        showDeletePhotoDialog(item);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_PHOTO) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.album_listing_item_view, parent, false);
            ViewHolderPhotos holder = new ViewHolderPhotos(view);
            view.setTag(holder);
            // Overwritten at bind time by the per-position listener, so this empty handler only
            // applies to a view that has not yet been bound.
            holder.mainItemView.setOnClickListener(this);
            return holder;
        }
        return null;
    }

    @Override
    public void onFailure() {
        if (pendingDeleteItem != null && pendingDeleteIndex >= 0) {
            // Math.min clamps the index in case the list shrank while the request was pending. For
            // example, a saved index of 4 with the list now 3 long inserts at 3, the end.
            list.add(Math.min(pendingDeleteIndex, list.size()), pendingDeleteItem);
            notifyDataSetChanged();
        }
        // Both fields are reset on every failure, even when nothing was restored.
        pendingDeleteItem = null;
        pendingDeleteIndex = -1;
    }

    @Override
    public void onSuccess() {
        pendingDeleteItem = null;
        pendingDeleteIndex = -1;
        // An empty list after a successful delete means the last photo is gone, so the caller gets
        // onAlbumDeleted instead of onItemChanged.
        if (list.size() == 0){
            itemClickListener.onAlbumDeleted();
        }else {
            itemClickListener.onItemChanged();
        }
    }

    public interface ClickListener {
        void onItemChanged();

        void onItemClicked(int position);

        void onAlbumDeleted();


    }

    private class ViewHolderPhotos extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final ImageView ivImage;


        public ViewHolderPhotos(View view) {
            super(view);
            this.mainItemView = view;
            ivImage = view.findViewById(R.id.ivImage);

        }
    }

}
