/*
 * Shows a profile's media as a vertical list of sections: each section is either a flat photo grid
 * of three columns or a named album grid of two columns, depending on the item's getType() value.
 * Each bound row builds its own child adapter, ProfilePhotosChildAdapter or
 * ProfileAlbumChildAdapter, over that section's list. The signed-in user id is read from
 * preferences once, in the constructor, and compared with an album's account id to decide whether
 * the menu icon appears. Tapping that icon asks for confirmation and then sends an album delete
 * request with this adapter as the callback, whose onSuccess posts MessageEvent(651) on the
 * default EventBus.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.interfaces.OnSuccessResponseListener;
import com.torvovo.fittogether.model.profilephotos.AlbumName;
import com.torvovo.fittogether.model.profilephotos.AlbumPhoto;
import com.torvovo.fittogether.model.profilephotos.Photo;
import com.torvovo.fittogether.model.profilephotos.ProfilePhotosAlbum;
import com.torvovo.fittogether.presentation.managers.ApiManager;
import com.torvovo.fittogether.utilities.NetworkUtil;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own OnSuccessResponseListener, so results of the album delete request come back to
 * onSuccess and onFailure below.
 */
public class ProfilePhotosAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, OnSuccessResponseListener {

    private final List<ProfilePhotosAlbum> list;
    private final Context mContext;
    private final ClickListener itemClickListener;
    /**
     * These constants must match what ProfilePhotosAlbum.getType() returns: 0 selects the photo
     * grid holder and 1 the album holder in onCreateViewHolder.
     */
    private final int VIEW_TYPE_PHOTO = 0;
    private final int VIEW_TYPE_ALBUM = 1;
    /**
     * Compared with AlbumName.getAccountId() to decide album ownership.
     */
    private int userId;

    public interface ClickListener {
    }

    public ProfilePhotosAlbumAdapter(List<ProfilePhotosAlbum> list, Context context, ClickListener clickListener) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = clickListener;
        // Integer.parseInt throws NumberFormatException if the stored value is not a decimal
        // integer, so construction fails in that case.
        userId = Integer.parseInt(Utilities.getInstance(mContext).getStringPreferences("userID"));
    }

    @Override
    public int getItemViewType(int position) {

        // RecyclerView asks only for positions below getItemCount, which is 0 for a null list, so
        // the null branch is not reached during normal layout.
        return list != null ? list.get(position).getType() : 0;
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
            case VIEW_TYPE_PHOTO:

                // Both view types inflate the same layout; only the holder class differs, and
                // onBindViewHolder branches on that class.
                view = LayoutInflater.from(mContext).inflate(R.layout.profile_photo_album_item_view, parent, false);
                viewHolder = new ViewHolderPhotos(view);
                view.setTag(viewHolder);
                ((ViewHolderPhotos) viewHolder).mainItemView.setOnClickListener(this);
                return viewHolder;
            case VIEW_TYPE_ALBUM:

                view = LayoutInflater.from(mContext).inflate(R.layout.profile_photo_album_item_view, parent, false);
                viewHolder = new ViewHolderAlbum(view);
                view.setTag(viewHolder);
                ((ViewHolderAlbum) viewHolder).mainItemView.setOnClickListener(this);
                return viewHolder;

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof ViewHolderPhotos) {

            ViewHolderPhotos holder = (ViewHolderPhotos) viewHolder;

            // The local list shadows the field, so the field must be reached through the qualified
            // ProfilePhotosAlbumAdapter.this.list.
            List<Photo> list = ProfilePhotosAlbumAdapter.this.list.get(position).getPhoto();

            // A new layout manager and child adapter are created on every bind, so a recycled row
            // drops the grid it showed before.
            holder.recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            ProfilePhotosChildAdapter adapter = new ProfilePhotosChildAdapter(list, mContext);
            holder.recyclerView.setAdapter(adapter);

            // An empty photo section gets a blank header instead of the photos title.
            if (list.isEmpty()) {

                holder.tvName.setText("");
            }
            else {

                holder.tvName.setText(R.string.photos);
            }

            // Photo sections never show the menu; only albums offer deletion here.
            holder.ivMenuDots.setVisibility(View.GONE);

            viewHolder.itemView.setTag(viewHolder);

        }
        else {

            if (viewHolder instanceof ViewHolderAlbum) {

                ViewHolderAlbum holder = (ViewHolderAlbum) viewHolder;

                // Here list still means the field, because the local list is declared on the next
                // line.
                ProfilePhotosAlbum data = list.get(position);
                List<AlbumPhoto> list = data.getAlbumPhoto().getAlbumPhotos();

                AlbumName albumName = data.getAlbumPhoto().getAlbumName();

                holder.recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                ProfileAlbumChildAdapter adapter = new ProfileAlbumChildAdapter(list, albumName, mContext);
                holder.recyclerView.setAdapter(adapter);

                holder.tvName.setText(data.getAlbumPhoto().getAlbumName().getTitle());

                // For example, userId 42 and an album account id of 42 show the menu; any other
                // account id hides it.
                if (userId == albumName.getAccountId()) {
                    holder.ivMenuDots.setVisibility(View.VISIBLE);
                }
                else holder.ivMenuDots.setVisibility(View.GONE);

                viewHolder.itemView.setTag(viewHolder);

                // A new listener is attached on each bind, capturing this row's albumName.
                // Ownership is checked again at tap time before the dialog opens.
                holder.ivMenuDots.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (userId == albumName.getAccountId()) {

                            // The album's own id is sent, not its account id.
                            showDeleteAlbumDialog(albumName.getId());
                        }
                    }
                });
            }
        }
    }


    /**
     * Deletes the album with the given id. When offline it sends nothing and gives no feedback.
     * The adapter's own list is not changed here.
     */
    private void deleteAlbum(int id) {

        if (NetworkUtil.isConnectedToInternet(mContext)) {

            ApiManager apiManager = new ApiManager(mContext);
            // Passing this routes the server result to this adapter's onSuccess or onFailure.
            apiManager.deleteAlbumRequest(id, this);
        }
    }


    /**
     * The dialog can be cancelled with back or an outside tap. Only the Yes button leads to
     * deleteAlbum; No just dismisses.
     */
    private void showDeleteAlbumDialog(final int albumId) {

        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        alertDialogBuilderUserInput.setTitle(mContext.getResources().getString(R.string.str_title_delete_album));
        alertDialogBuilderUserInput.setMessage(mContext.getResources().getString(R.string.str_msg_delete_album));
        alertDialogBuilderUserInput.setCancelable(true);
        alertDialogBuilderUserInput.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                        deleteAlbum(albumId);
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

        // The adapter does not reload its own data here; it only posts the event.
        EventBus.getDefault().post(new MessageEvent(651));
    }

    @Override
    public void onFailure() {

    }


    /**
     * Both holder classes look up the same three ids because they share one layout.
     */
    private class ViewHolderPhotos extends RecyclerView.ViewHolder {

        public final View mainItemView;
        private final RecyclerView recyclerView;
        private final CustomTextView tvName;
        private final ImageView ivMenuDots;


        public ViewHolderPhotos(View view) {
            super(view);

            mainItemView = view;
            recyclerView = view.findViewById(R.id.recycler_view);
            tvName = view.findViewById(R.id.tvName);
            ivMenuDots = view.findViewById(R.id.ivMenuDots);
        }
    }

    private class ViewHolderAlbum extends RecyclerView.ViewHolder {

        public final View mainItemView;
        private final RecyclerView recyclerView;
        private final CustomTextView tvName;
        private final ImageView ivMenuDots;

        public ViewHolderAlbum(View view) {
            super(view);

            mainItemView = view;
            tvName = view.findViewById(R.id.tvName);
            recyclerView = view.findViewById(R.id.recycler_view);
            ivMenuDots = view.findViewById(R.id.ivMenuDots);
        }
    }
}
