/*
 * Lists a profile's videos. Each row shows an HTML title with tappable links, a preview thumbnail,
 * and a delete icon shown only for the signed-in user's own videos. Link taps are handled through
 * BetterLinkMovementMethod: YouTube URLs go to Util.watchYoutubeVideo and other valid URLs to
 * Util.openURL. Row taps reach the adapter's onClick, which finds the holder through the view tag
 * and passes the position and item to the ClickListener given to the constructor. A confirmed
 * delete, from the icon or a long press, sends a request and removes the video from the shared
 * list at once.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.appmodels.Video;
import com.torvovo.fittogether.presentation.managers.ApiManager;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.NetworkUtil;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

public class ProfileVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private final List<Video> list;
    private final Context mContext;
    /**
     * Called without a null check in onClick, so it must be non-null whenever rows can be tapped.
     */
    private final ClickListener itemClickListener;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Compared with Video.getAccountId() to decide who may delete a video.
     */
    private int userId;

    public interface ClickListener {
        void onItemClicked(int position, Video data);
    }


    public ProfileVideoAdapter(List<Video> list, Context context, ClickListener clickListener) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = clickListener;
        // Integer.parseInt throws NumberFormatException when the stored id is not a decimal
        // integer.
        userId = Integer.parseInt(Utilities.getInstance(mContext).getStringPreferences("userID"));
    }

    @Override
    public int getItemViewType(int position) {

        // A null entry maps to VIEW_TYPE_LOADING, which gets no layout in onCreateViewHolder.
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
                view = LayoutInflater.from(mContext).inflate(R.layout.profile_video_item_view, parent, false);
                viewHolder = new ViewHolder(view);
                // onClick reads this tag back to find the holder, so the tag must be set before
                // any tap.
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

            Video data = list.get(position);
            ViewHolder holder = (ViewHolder) viewHolder;

            String videoTitle = data.getText();
            // The title is HTML: it is parsed to styled text, then links are added.
            // setUrlClickListeners re-linkifies and installs the handler that makes them tappable;
            // the parsed HTML anchors are then put back.
            Spanned titleText = Html.fromHtml(videoTitle);
            holder.tvTitle.setText(titleText);
            // Linkify.addLinks with a nonzero mask removes existing URLSpans, including the
            // anchors parsed from the HTML.
            Linkify.addLinks(holder.tvTitle, Linkify.ALL);

            // The preview path is scheme-relative like photo paths. If the result is not a valid
            // URL, no load is issued and any earlier load on the ImageView is cleared.
            String videoThumbnailUrl = "https:" + data.getPreview();
            if (Util.isValidURL(videoThumbnailUrl)) {

                Glide.with(mContext).load(videoThumbnailUrl).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImage);
            }
            else {

                Glide.with(mContext).clear(holder.ivImage);
            }

            // Ownership drives the delete icon, e.g. userId 7 with a video account id of 7 shows
            // it, and any other id hides it.
            holder.ivCross.setVisibility(userId == data.getAccountId() ? View.VISIBLE : View.GONE);
            setUrlClickListeners(holder.tvTitle);
            // This must run after setUrlClickListeners, whose own linkify pass would strip the
            // HTML anchors again.
            restoreUrlSpans(holder.tvTitle, titleText);
            // No ownership check is made here, because the icon is GONE for other users and a gone
            // view receives no taps.
            holder.ivCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showDeleteVideoDialog(data);
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (userId == data.getAccountId()) {

                        showDeleteVideoDialog(data);
                        return true;
                    }

                    // Returning false leaves the long press unconsumed for non-owners.
                    return false;
                }
            });
            viewHolder.itemView.setTag(viewHolder);
        }
    }

    /**
     * Re-adds the URLSpans found in source, at the same start, end and flags, on the TextView's
     * current text. The offsets line up because linkifying adds spans but keeps the characters. If
     * the text is not Spannable, nothing is added.
     */
    private void restoreUrlSpans(TextView textView, Spanned source) {

        CharSequence text = textView.getText();
        if (!(text instanceof Spannable)) {
            return;
        }
        Spannable spannable = (Spannable) text;
        for (URLSpan span : source.getSpans(0, source.length(), URLSpan.class)) {
            // A fresh URLSpan with the same URL is attached instead of reusing the span object
            // from source.
            spannable.setSpan(new URLSpan(span.getURL()), source.getSpanStart(span),
                    source.getSpanEnd(span), source.getSpanFlags(span));
        }
    }

    /**
     * Installs the link movement method and a click handler on the title. The handler returns true
     * only for URLs that URLUtil accepts, after routing them by type.
     */
    private void setUrlClickListeners(CustomTextView textView) {

        textView.setMovementMethod(BetterLinkMovementMethod.newInstance());
        BetterLinkMovementMethod.linkify(Linkify.ALL, textView)
                .setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
                    @Override
                    public boolean onClick(TextView tv, String url) {

                        if (URLUtil.isValidUrl(url)) {

                            if (Util.isYoutubeUrl(url)) {

                                Util.watchYoutubeVideo(mContext, url);
                            }
                            else {

                                Util.openURL(mContext, url);
                            }

                            return true;
                        }

                        // Invalid URLs are reported as not handled by this listener.
                        return false;
                    }
                });
    }

    /**
     * The request is sent without a callback, and the video is removed locally right after it is
     * issued, without waiting for a server response. When offline, neither happens.
     */
    private void deleteVideo(Video video) {

        if (NetworkUtil.isConnectedToInternet(mContext)) {

            ApiManager apiManager = new ApiManager(mContext);
            apiManager.deletePostRequest(video.getId());

            // List.remove(Object) drops the first element equal to video, using Video's equals.
            list.remove(video);
            notifyDataSetChanged();
        }
    }

    /**
     * The dialog can be cancelled with back or an outside tap. Only Yes calls deleteVideo.
     */
    private void showDeleteVideoDialog(final Video data) {

        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        alertDialogBuilderUserInput.setTitle(mContext.getResources().getString(R.string.str_title_delete_video));
        alertDialogBuilderUserInput.setMessage(mContext.getResources().getString(R.string.str_msg_delete_video));
        alertDialogBuilderUserInput.setCancelable(true);
        alertDialogBuilderUserInput.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                        deleteVideo(data);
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

        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being removed
        // or laid out. Such clicks are ignored.
        ViewHolder holder = (ViewHolder) v.getTag();
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // This adapter is set only on mainItemView, which is the itemView, so this holds for every
        // click registered in onCreateViewHolder.
        if (holder.itemView == v) {
            itemClickListener.onItemClicked(position, list.get(position));
        }
    }

    /**
     * The casts assume the layout's tvTitle is a CustomTextView and ivImage and ivCross are
     * ImageViews; a different view type throws ClassCastException when the holder is built.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        public final View mainItemView;
        private final CustomTextView tvTitle;
        private final ImageView ivImage;
        private final ImageView ivCross;


        public ViewHolder(View view) {
            super(view);

            mainItemView = view;
            tvTitle = (CustomTextView) view.findViewById(R.id.tvTitle);
            ivImage = (ImageView) view.findViewById(R.id.ivImage);
            ivCross = (ImageView) view.findViewById(R.id.ivCross);
        }
    }
}
