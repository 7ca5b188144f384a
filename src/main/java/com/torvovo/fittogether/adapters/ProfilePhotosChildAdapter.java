/*
 * Shows one section's photos as a thumbnail grid, loading each image with Glide from its path
 * prefixed with "https:". A tap opens PictureViewActivity with that same URL. A long press on a
 * photo owned by the signed-in user opens a delete confirmation. A confirmed delete sends a post
 * delete request; on success the photo is removed from the shared list and the grid is refreshed.
 * After that, onSuccess posts a MessageEvent whose code depends on whether the list is now empty.
 */
package com.torvovo.fittogether.adapters;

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
import com.torvovo.fittogether.model.profilephotos.Photo;
import com.torvovo.fittogether.presentation.activities.PictureViewActivity;
import com.torvovo.fittogether.presentation.managers.ApiManager;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.NetworkUtil;
import com.torvovo.fittogether.utilities.Utilities;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Package-private; ProfilePhotosAlbumAdapter creates one per photo section and passes that
 * section's photo list, which this adapter then modifies.
 */
class ProfilePhotosChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, OnSuccessResponseListener {

    private final List<Photo> list;
    private final Context mContext;
    /**
     * A null list entry maps to VIEW_TYPE_LOADING; only VIEW_TYPE_ITEM has a layout in
     * onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private int userId;

    public ProfilePhotosChildAdapter(List<Photo> list, Context context) {

        this.list = list;
        this.mContext = context;
        // Integer.parseInt throws NumberFormatException when the stored id is not a decimal
        // integer.
        userId = Integer.parseInt(Utilities.getInstance(mContext).getStringPreferences("userID"));
    }

    @Override
    public int getItemViewType(int position) {

        // No null check on list is needed here, because with a null list getItemCount is 0 and
        // RecyclerView never asks for a position.
        return list.get(position) != null ? VIEW_TYPE_ITEM : VIEW_TYPE_LOADING;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        View view;
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                view = LayoutInflater.from(mContext).inflate(R.layout.profile_photo_child_item_view, parent, false);
                viewHolder = new ViewHolder(view);
                // The holder is stored in the tag so handlers can recover it from the view.
                view.setTag(viewHolder);
                ((ViewHolder) viewHolder).mainItemView.setOnClickListener(this);
                return viewHolder;

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof ViewHolder) {

            Photo photo = list.get(position);

            ViewHolder holder = (ViewHolder) viewHolder;

            // Image paths are used scheme-relative: a path starting with "//" becomes a full https
            // URL.
            String url = "https:" + photo.getImage();
            try {

                // If an exception is thrown while starting the load, it is logged and binding
                // continues, so the tap and long-press handlers below are still installed.
                Glide.with(mContext).load(url).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImage);
            }
            catch (Exception e) {

                Log.e("Error", e.toString());
            }

            viewHolder.itemView.setTag(viewHolder);

            // mainItemView and itemView are the same view, so this listener replaces the
            // adapter-level one set in onCreateViewHolder.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, PictureViewActivity.class);
                    // The same URL is built as for the thumbnail, so the full view shows the same
                    // image.
                    intent.putExtra("photoURL", "https:" + photo.getImage());
                    mContext.startActivity(intent);
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Only the photo's owner, the account id equal to the signed-in user id, gets
                    // the delete dialog.
                    if (userId == photo.getAccountId()) {

                        showDeletePhotoDialog(photo);
                        return true;
                    }

                    // For other users' photos, returning false leaves the long press unconsumed,
                    // so the tap handler can still run when the finger lifts.
                    return false;
                }
            });
        }
    }


    /**
     * The photo is removed from the list once the server confirms the deletion, and stays if the
     * request fails. The list passed to the constructor is modified in place. When offline
     * nothing happens.
     */
    private void deletePhoto(final Photo photo) {

        if (NetworkUtil.isConnectedToInternet(mContext)) {

            ApiManager apiManager = new ApiManager(mContext);
            // An anonymous listener is used instead of this so the photo is removed before the
            // shared onSuccess logic runs.
            apiManager.deletePostRequest(photo.getId(), new OnSuccessResponseListener() {
                @Override
                public void onSuccess() {
                    // List.remove(Object) drops the first element that equals photo, using Photo's
                    // equals.
                    list.remove(photo);
                    // A full refresh rebinds every cell; there is no per-item removal animation.
                    notifyDataSetChanged();
                    ProfilePhotosChildAdapter.this.onSuccess();
                }

                @Override
                public void onFailure() {
                    ProfilePhotosChildAdapter.this.onFailure();
                }
            });
        }
    }


    /**
     * The dialog can be cancelled with back or an outside tap. Only Yes calls deletePhoto.
     */
    private void showDeletePhotoDialog(final Photo photo) {

        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        alertDialogBuilderUserInput.setTitle(mContext.getResources().getString(R.string.str_title_delete_photo));
        alertDialogBuilderUserInput.setMessage(mContext.getResources().getString(R.string.str_msg_delete_photo));
        alertDialogBuilderUserInput.setCancelable(true);
        alertDialogBuilderUserInput.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                        deletePhoto(photo);
                    }
                });

        alertDialogBuilderUserInput.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });
        alertDialogBuilderUserInput.show();
    }


    @Override
    public void onClick(View v) {


    }

    @Override
    public void onSuccess() {

        // Removal happens just before this call, so the size here already excludes the deleted
        // photo. An empty grid posts 651, otherwise 650.
        if (list.size() == 0) {

            EventBus.getDefault().post(new MessageEvent(651));
        }
        else {

            EventBus.getDefault().post(new MessageEvent(650));
        }
    }

    /**
     * A failed delete leaves the list and grid unchanged and shows nothing.
     */
    @Override
    public void onFailure() {

    }

    /**
     * Holds only the thumbnail view; taps are wired per bind on itemView.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        public final View mainItemView;
        private final ImageView ivImage;

        public ViewHolder(View view) {
            super(view);

            mainItemView = view;
            ivImage = (ImageView) view.findViewById(R.id.ivImage);
        }
    }
}
