/*
 * Shows one album's photos in a RecyclerView, loading each image with Glide. Tapping a photo opens
 * ProfileAlbumViewActivity with the whole list and the tapped index. A long press by the album's
 * owner opens a yes/no dialog; yes sends a delete request through ApiManager. When the server
 * confirms, the photo is removed from the shared list, the rows are refreshed, and an EventBus
 * message says whether the album is now empty. The adapter is its own OnSuccessResponseListener:
 * the request's inner callback updates the list, then hands control to the adapter's onSuccess or
 * onFailure.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.interfaces.OnSuccessResponseListener;
import com.torvovo.fittogether.model.profilephotos.AlbumName;
import com.torvovo.fittogether.model.profilephotos.AlbumPhoto;
import com.torvovo.fittogether.presentation.activities.ProfileAlbumViewActivity;
import com.torvovo.fittogether.presentation.managers.ApiManager;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.NetworkUtil;
import com.torvovo.fittogether.utilities.Utilities;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class ProfileAlbumChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, OnSuccessResponseListener {

    /**
     * A null list entry gets VIEW_TYPE_LOADING and every other entry gets VIEW_TYPE_ITEM;
     * onCreateViewHolder builds a holder only for VIEW_TYPE_ITEM.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * The caller's list is kept by reference, not copied, so deletions made here also change the
     * caller's list.
     */
    private final List<AlbumPhoto> list;
    private final Context mContext;
    private AlbumName albumName;
    /**
     * Compared with albumName.getAccountId() on each long press to decide whether deletion is
     * offered.
     */
    private int userId;

    public ProfileAlbumChildAdapter(List<AlbumPhoto> arrayList, AlbumName albumName, Context context) {
        this.list = arrayList;
        this.mContext = context;
        this.albumName = albumName;
        // The stored userID preference must parse as a decimal int, or construction throws
        // NumberFormatException.
        this.userId = Integer.parseInt(Utilities.getInstance(context).getStringPreferences("userID"));
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading row; for example, a list of [photo, photo, null] reports
        // types 0, 0, 1.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only item rows are bound; a loading position has no holder of this class, so nothing is
        // set for it.
        if (holder instanceof ViewHolder) {
            final AlbumPhoto albumPhoto = list.get(position);
            final ViewHolder holdr = (ViewHolder) holder;

            // The stored image value is joined to the https: scheme with nothing in between, so a
            // value that begins with two slashes becomes a full https URL.
            String url = "https:" + albumPhoto.getImage();
            // An exception thrown here is only logged, so binding continues and the click
            // listeners below are still attached.
            try {
                Glide.with(mContext)
                        .load(url)
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(holdr.ivImage);
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
            holdr.mainItemView.setTag(holdr);
            holdr.mainItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProfileAlbumViewActivity.class);
                    // The viewer gets the whole list plus this row's index, so it can start at the
                    // tapped photo. The cast requires the list's runtime class to be Serializable,
                    // as ArrayList is. position is the value captured when the row was bound.
                    intent.putExtra("albumImagesList", (Serializable) list);
                    intent.putExtra("position", position);
                    mContext.startActivity(intent);
                }
            });
            holdr.mainItemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only the album owner may delete photos
                    if (userId == albumName.getAccountId()) {
                        showDeletePhotoDialog(albumPhoto);
                    }
                    // Returning true consumes the long press for the owner; for anyone else, false
                    // leaves it unconsumed, so the view may still treat it as an ordinary click.
                    return userId == albumName.getAccountId();
                }
            });
        }
    }

    /**
     * Builds a cancelable confirmation dialog; only the yes button goes on to deletePhoto, while
     * no, back or a tap outside just closes it.
     */
    private void showDeletePhotoDialog(final AlbumPhoto photo) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        alertDialogBuilder.setTitle(mContext.getResources().getString(R.string.str_title_delete_photo));
        alertDialogBuilder.setMessage(mContext.getResources().getString(R.string.str_msg_delete_photo));
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                deletePhoto(photo);
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void deletePhoto(final AlbumPhoto albumPhoto) {
        // With no connection the method returns without a request or any message, and the photo
        // stays in the list.
        boolean isConnected = NetworkUtil.isConnectedToInternet(mContext);
        if (isConnected) {
            ApiManager apiManager = new ApiManager(mContext);
            // The photo is identified to the server only by its id; the anonymous listener updates
            // the list first, then delegates to this adapter's own callbacks.
            apiManager.deleteAlbumPhotoRequest(albumPhoto.getId(), new OnSuccessResponseListener() {
                @Override
                public void onSuccess() {
                    // The photo leaves the shared list once the server confirms the deletion,
                    // before onSuccess's size check, so that check sees the album without it.
                    // remove(Object) drops the first entry equal to it.
                    list.remove(albumPhoto);
                    // A full refresh rebinds every row, so each row's captured position and click
                    // listener match the shortened list.
                    notifyDataSetChanged();
                    ProfileAlbumChildAdapter.this.onSuccess();
                }

                @Override
                public void onFailure() {
                    // Failure goes to the adapter's onFailure, which has no body, so the list and
                    // the screen stay as they were.
                    ProfileAlbumChildAdapter.this.onFailure();
                }
            });
        }
    }

    /**
     * Attached to each new item view in onCreateViewHolder but replaced during binding, so it
     * receives no clicks from bound photo rows.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProfileAlbumChildAdapter.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(this.mContext).inflate(R.layout.profile_album_child_item_view, parent, false);
            holder = new ProfileAlbumChildAdapter.ViewHolder(view);
            view.setTag(holder);
            // onBindViewHolder later overwrites this listener with the one that opens the viewer.
            holder.mainItemView.setOnClickListener(this);
        }
        return holder;
    }

    /**
     * Runs only after the inner delete callback has removed the photo. For example, deleting the
     * only photo leaves size 0 and posts 651, while deleting one photo of three leaves 2 and posts
     * 650.
     */
    @Override
    public void onSuccess() {
        // 651 when the album is now empty, 650 when photos remain
        if (list.size() == 0) {
            EventBus.getDefault().post(new MessageEvent(651));
        } else {
            EventBus.getDefault().post(new MessageEvent(650));
        }
    }

    @Override
    public void onFailure() {

    }

    /**
     * Holds the row root, which carries the click handlers and the holder tag, and the image view
     * that Glide loads into.
     */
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
