/*
 * Binds a list of Comment objects to RecyclerView rows. Each row shows the author, a relative
 * time, HTML text with tappable links, a like count, an optional image or video preview, and a
 * block for the comment's most recent reply. Taps on a row open the reply, edit-reply, video
 * player, image pager or hashtag screens, mostly through startActivityForResult on the hosting
 * CommentsActivity, so the context passed in must be that activity. Profile taps do not open a
 * screen: they put a profile bundle in the activity result and finish the activity. Kudos taps
 * change the list in place, redraw it, then send the request through ApiManager. Non-hashtag links
 * start a search with this adapter as listener, and onSearchSuccess turns a user hit into the same
 * profile result.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.github.marlonlom.utilities.timeago.TimeAgo;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.hashtag.views.HashTagEditText;
import com.torvovo.fittogether.interfaces.OnSearchActionListener;
import com.torvovo.fittogether.model.apiresponse.SearchActionResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitfeedsdata.Comment;
import com.torvovo.fittogether.model.reply.AccountReply;
import com.torvovo.fittogether.model.reply.Reply;
import com.torvovo.fittogether.pager.ImagePagerActivity;
import com.torvovo.fittogether.presentation.activities.CommentsActivity;
import com.torvovo.fittogether.presentation.activities.EditReplyActivity;
import com.torvovo.fittogether.presentation.activities.HashTagFeedsActivity;
import com.torvovo.fittogether.presentation.activities.ReplyActivity;
import com.torvovo.fittogether.presentation.activities.VideoPlayerActivity;
import com.torvovo.fittogether.presentation.managers.ApiManager;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.SearchType;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own OnSearchActionListener, so results of searches started from link taps come back
 * to onSearchSuccess on this adapter.
 */
public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, OnSearchActionListener {

    /**
     * Backing rows, shared with the caller and changed in place by the kudos and delete-reply
     * handlers; a null entry marks a loading row.
     */
    private final List<Comment> list;
    private final Context mContext;
    private final ClickListener itemClickListener;
    /**
     * Current user's id, read once from the "userID" preference; compared case-insensitively with
     * comment and reply author ids to decide who sees the owner menus.
     */
    private String userId;

    /**
     * getItemViewType returns one of these two values, and onCreateViewHolder inflates a row only
     * for VIEW_TYPE_ITEM.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Message box from the host screen, given through setEditTextView; setMentionUserName writes
     * into it only once this is set.
     */
    private HashTagEditText etMessage;
    /**
     * Author to mention in the reply screen, set by the reply click handlers just before
     * launchReplyScreen reads it; an empty value means no "userNmae" extra is sent.
     */
    private String mentionUserName = "";

    /**
     * Media addresses written while each row binds; the bind copies uri into a final local so each
     * play listener keeps the video address it saw when its row was bound.
     */
    private String url = "";
    private String uri = "";

    public CommentsAdapter(List<Comment> list, Context context, ClickListener itemClickListener) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
        this.userId = Utilities.getInstance(context).getStringPreferences("userID");
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with list [commentA, null], position 0 gives VIEW_TYPE_ITEM and position 1
        // gives VIEW_TYPE_LOADING.
        return (list.get(position) == null) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Only item rows are inflated here, using the comments_item_view layout without attaching
        // it to the parent yet.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.comments_item_view, parent, false);
            ViewHolder itemHolder = new ViewHolder(view);
            // The holder is stored as the view's tag so onClick, which receives only the view, can
            // get the holder back.
            view.setTag(itemHolder);
            itemHolder.mainItemView.setOnClickListener(this);
            viewHolder = itemHolder;
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of throwing.
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        // The type check limits binding to comment rows; any other holder is left as it is.
        if (viewHolder instanceof ViewHolder) {
            final Comment comments = list.get(position);
            final ViewHolder holder = (ViewHolder) viewHolder;
            // Holders are recycled, so both media views are reset to hidden first and only the
            // media branches below show them again.
            holder.mediaContainer.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.GONE);
            holder.tvName.setText(comments.getFullName());
            final String comment = comments.getText();
            // Empty or missing text hides the text view, so no blank line is left in the row.
            if(comment==null||comment.isEmpty()){
                holder.tvCommentText.setVisibility(View.GONE);
            }else {
                holder.tvCommentText.setVisibility(View.VISIBLE);
                setDescriptionTextView(holder.tvCommentText, comment);
            }

            Util.setProfileImage(comments, holder.ivImage, mContext);

            // The createdAt string is turned into a time value that TimeAgo formats as a relative
            // phrase shown in the time view.
            long time = Util.getMessageDateTimeFromString(comments.getCreatedAt());
            Log.d("time", "" + TimeAgo.using(time));
            holder.tvTime.setText("" + TimeAgo.using(time));

            setKudos(comments.getLiked(), holder.tvKudos, comments.getLikesCount());

            // The three-dot menu is shown only on comments written by the current user.
            if (userId.equalsIgnoreCase(comments.getUserId())) {
                holder.ivMenuDots.setVisibility(View.VISIBLE);
            } else {
                holder.ivMenuDots.setVisibility(View.GONE);
            }

            // The reply block is filled by setReplyView, which reads the reply again from the list
            // at this position.
            Reply recentReply = comments.getRecentReply();
            // The reply block is hidden when there is no recent reply or its createdAt is
            // empty. TextUtils.isEmpty counts null as empty too, so an empty Reply object also
            // hides the block.
            if (recentReply == null || TextUtils.isEmpty(recentReply.getCreatedAt())) {
                holder.llReply.setVisibility(View.GONE);
            } else {
                holder.llReply.setVisibility(View.VISIBLE);
                setReplyView(holder, position);
            }

            // For example, 3 remaining replies shows the view_more_reply string formatted with 3;
            // a count of 0 hides the link.
            final int replyRemainingCount = comments.getReplyRemainingCount();
            if (replyRemainingCount == 0) {
                holder.tvViewMore.setVisibility(View.GONE);
            } else {
                holder.tvViewMore.setVisibility(View.VISIBLE);
                holder.tvViewMore.setText(String.format(mContext.getString(R.string.view_more_reply), replyRemainingCount));
            }

            if (comments.getCommentType() != null) {
                if (comments.getCommentType().equals("image")) {
                    if (comments.getImage() != null) {
                        url = "https:" + comments.getImage();
                        holder.mediaContainer.setVisibility(View.VISIBLE);
                        holder.ivPlay.setVisibility(View.GONE);
                        // The placeholder drawable is loaded as a thumbnail request, so it shows
                        // in the preview until the full image arrives.
                        DrawableImageViewTarget target = new DrawableImageViewTarget(holder.ivImagePreview);
                        Glide.with(mContext)
                                .load(url)
                                .thumbnail(Glide.with(mContext).load(R.drawable.ic_image_place_holder))
                                .into(target);
                    } else {
                        holder.mediaContainer.setVisibility(View.GONE);
                        holder.ivPlay.setVisibility(View.GONE);
                    }
                } else if (comments.getCommentType().equals("video")) {
                    // uri is cleared first so a video comment without a video path does not keep
                    // the address set by an earlier bind.
                    uri = "";
                    if (comments.getVideoComment() != null) {
                        uri = "https:" + comments.getVideoComment();
                    }
                    // The preview, with the play icon over it, appears only when a thumbnail path
                    // exists, even if the video path is present.
                    if (comments.getVideoThumbnailForComment() != null) {
                        url = "https:" + comments.getVideoThumbnailForComment();
                        holder.mediaContainer.setVisibility(View.VISIBLE);
                        holder.ivPlay.setVisibility(View.VISIBLE);
                        Glide.with(mContext)
                                .load(url)
                                .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                                .into(holder.ivImagePreview);
                    } else {
                        holder.mediaContainer.setVisibility(View.GONE);
                        holder.ivPlay.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.mediaContainer.setVisibility(View.GONE);
                holder.ivPlay.setVisibility(View.GONE);
            }

            // A final copy is needed so the anonymous listener below can capture the current value
            // of the field.
            final String videoUrl = uri;

            holder.ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                    intent.putExtra("videoUrl", videoUrl);
                    mContext.startActivity(intent);
                }
            });

            // Tapping the preview opens the image pager only for image comments; video comments
            // are played from ivPlay.
            holder.ivImagePreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (comments.getCommentType() != null) {
                        if (comments.getCommentType().equals("image")) {
                            launchPicture(comments.getImage());
                        }
                    }
                }
            });

            //item longClick listener
            holder.mainItemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener receives the position captured at bind time.
                    showActionDialog(comments, position);
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });

            holder.ivMenuDots.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showActionDialog(comments, position);
                }
            });

            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProfile(comments);
                }
            });

            holder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProfile(comments);
                }
            });

            // hit comment kudos
            holder.tvKudos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When offline, only a toast is shown and the like state is left unchanged.
                    if (!Util.isConnectingToInternet(mContext)) {
                        Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
                    } else {
                        // Optimistic toggle: a liked comment with 5 likes becomes unliked with 4,
                        // and an unliked one with 0 becomes liked with 1, before the server is
                        // called.
                        Comment comment1 = list.get(position);
                        if (list.get(position).getLiked()) {
                            list.get(position).setLikesCount(comment1.getLikesCount() - 1);
                        } else {
                            list.get(position).setLikesCount(comment1.getLikesCount() + 1);
                        }
                        list.get(position).setLiked(!comment1.getLiked());

                        // Redrawing all rows makes setKudos repaint the colour, icon and count
                        // from the changed model.
                        notifyDataSetChanged();
                        // The request is sent after the local change, and its result is not
                        // applied back to the list.
                        hitCommentKudos(comment1.getId());
                    }
                }
            });

            (holder).tvComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Replying to the comment pre-fills a mention of the comment author's user
                    // name.
                    mentionUserName = list.get(position).getUserName();
                    launchReplyScreen(position);
                }
            });

            holder.tvViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "View more" opens the same reply screen without a mention.
                    mentionUserName = "";
                    launchReplyScreen(position);
                }
            });

            holder.tvViewMore.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return false;
                }
            });

            holder.mainItemView.setTag(holder);
        }
    }

    /**
     * Replaces a URLSpan made by the HTML parser with a ClickableSpan over the same range and
     * flags. Hashtag links open the hashtag feed with request code 401, and every other link goes
     * to search as a search action.
     */
    private void makeHeaderLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, final CustomTextView textView) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                final String url = span.getURL();
                Log.e("url", url);

                // For example, an href of "#run" opens HashTagFeedsActivity with the extra
                // "hashTag" set to "#run".
                if (url.startsWith("#")) {
                    Intent intent = new Intent(mContext, HashTagFeedsActivity.class);
                    intent.putExtra("hashTag", url);
                    // The context is cast to CommentsActivity, so this adapter must be created
                    // with that activity as its context.
                    CommentsActivity activity = (CommentsActivity) mContext;
                    if (activity != null) {
                        activity.startActivityForResult(intent, 401);
                    }
                } else {
                    search(url, 1);
                }
            }

            // Uses the paint's link colour without an underline, so links look like coloured text.
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        // Start, end and flags were read before the old span is removed, because a removed span no
        // longer has a position in the builder.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    private void search(String searchText, int type) {
        // The search result comes back to onSearchSuccess because this adapter is passed as the
        // listener; the type value is passed through unchanged.
        new ApiManager(mContext).getSearchActions(searchText, type, this);
    }

    /**
     * Null or empty content becomes "", which still goes through the same HTML parse.
     */
    private void setDescriptionTextView(final CustomTextView textView, String content) {
        if (TextUtils.isEmpty(content))
            content = "";

        content = Util.replaceNewLine(content);

        Spanned sp;

        // From API 24 the flags overload of Html.fromHtml is used; older versions only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sp = Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT);
        } else {
            sp = Html.fromHtml(content);
        }
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sp);
        // The anchors in the parsed HTML become URLSpans, and each one is swapped for the app's
        // own click handling.
        URLSpan[] urls = strBuilder.getSpans(0, sp.length(), URLSpan.class);

        for (URLSpan span : urls) {
            makeHeaderLinkClickable(strBuilder, span, textView);
        }
        textView.setText(strBuilder);
        // LinkMovementMethod is what sends taps on the text to the ClickableSpans; without it the
        // links would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Liked shows the primary colour and the selected icon, otherwise the light colour and the
     * plain icon. The count is blank when zero, so 0 shows "" and 12 shows "12".
     */
    private void setKudos(boolean isLiked, CustomTextView tvKudos, Integer likesCount) {
        if (isLiked) {
            tvKudos.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            tvKudos.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_small_kudos_selected_icon, 0, 0, 0);
        } else {
            tvKudos.setTextColor(mContext.getResources().getColor(R.color.textColorLightBlack));
            tvKudos.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_small_kudos_icon, 0, 0, 0);
        }
        tvKudos.setText(likesCount == 0 ? "" : String.valueOf(likesCount));
    }

    /**
     * Fills the reply block, and is called only when the recent reply has a non-empty createdAt.
     * It follows the comment's media logic, but reads URLs from nested objects whose getUrl values
     * may each be null.
     */
    private void setReplyView(final ViewHolder holder, final int position) {
        Reply recentReply = list.get(position).getRecentReply();

        // Reset for recycled holders, as for the comment media.
        holder.mediaReplyContainer.setVisibility(View.GONE);
        holder.ivReplyPlay.setVisibility(View.GONE);

        final String reply = recentReply.getReply();
        if (reply == null || reply.isEmpty()) {
            holder.tvCommentTextReply.setVisibility(View.GONE);
        } else {
            holder.tvCommentTextReply.setVisibility(View.VISIBLE);
            setDescriptionTextView(holder.tvCommentTextReply, reply);
        }

        if (recentReply.getReplyType() != null) {
            if (recentReply.getReplyType().equals("image")) {
                // Both the image object and its URL must be present before the preview is shown.
                if (recentReply.getImage() != null) {
                    if (recentReply.getImage().getUrl() != null) {
                        url = "https:" + recentReply.getImage().getUrl();
                        holder.mediaReplyContainer.setVisibility(View.VISIBLE);
                        holder.ivReplyPlay.setVisibility(View.GONE);
                        DrawableImageViewTarget target = new DrawableImageViewTarget(holder.ivImageReplyPreview);
                        Glide.with(mContext)
                                .load(url)
                                .thumbnail(Glide.with(mContext).load(R.drawable.ic_image_place_holder))
                                .into(target);
                    }
                } else {
                    holder.mediaReplyContainer.setVisibility(View.GONE);
                    holder.ivReplyPlay.setVisibility(View.GONE);
                }
            } else if (recentReply.getReplyType().equals("video")) {
                // Cleared so a video reply without a video URL does not keep an earlier address.
                uri = "";
                if (recentReply.getVideoComment() != null) {
                    if (recentReply.getVideoComment().getUrl() != null) {
                        uri = "https:" + recentReply.getVideoComment().getUrl();
                    }
                }
                if (recentReply.getVideoThumbnailForComment() != null) {
                    if (recentReply.getVideoThumbnailForComment().getUrl() != null) {
                        url = "https:" + recentReply.getVideoThumbnailForComment().getUrl();
                        holder.mediaReplyContainer.setVisibility(View.VISIBLE);
                        holder.ivReplyPlay.setVisibility(View.VISIBLE);
                        Glide.with(mContext)
                                .load(url)
                                .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                                .into(holder.ivImageReplyPreview);
                    }
                } else {
                    holder.mediaReplyContainer.setVisibility(View.GONE);
                    holder.ivReplyPlay.setVisibility(View.GONE);
                }
            }
        } else {
            holder.mediaReplyContainer.setVisibility(View.GONE);
            holder.ivReplyPlay.setVisibility(View.GONE);
        }

        // Captured for the reply play listener, in the same way as for the comment.
        final String videoUrl = uri;

        holder.ivReplyPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                intent.putExtra("videoUrl", videoUrl);
                mContext.startActivity(intent);
            }
        });

        holder.ivImageReplyPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recentReply.getReplyType() != null) {
                    if (recentReply.getReplyType().equals("image")) {
                        // Opens the pager with the reply image URL as stored, without the "https:"
                        // prefix used for the preview.
                        launchPicture(recentReply.getImage().getUrl());
                    }
                }
            }
        });

        final Reply finalCommentReply = recentReply;

        // Name, time, kudos, avatar, owner menu and the author click handlers are set only when
        // the reply carries an account.
        AccountReply accountReply = recentReply.getAccount();
        if (accountReply != null) {
            String fullName = recentReply.getAccount().getFullName();
            holder.tvNameReply.setText(fullName);
            long time = Util.getMessageDateTimeFromString(recentReply.getCreatedAt());
            // Uses the same relative-time formatting as the comment time.
            holder.tvTimeReply.setText("" + TimeAgo.using(time));

            setKudos(recentReply.isLiked(), holder.tvKudosReply, recentReply.getCount());

            Util.setProfileImage(accountReply, holder.ivImageReply, mContext);

            // The numeric account id is made into a string with "" + so it can be compared with
            // the stored user id.
            if (userId.equalsIgnoreCase("" + recentReply.getAccount().getId())) {
                holder.ivMenuDotsReply.setVisibility(View.VISIBLE);
            } else {
                holder.ivMenuDotsReply.setVisibility(View.GONE);
            }

            // hit reply kudos
            holder.tvKudosReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's current adapter position at tap time rather than the
                    // position captured at bind time, so the update hits the row now showing.
                    int pos = holder.getAdapterPosition();
                    if (!Util.isConnectingToInternet(mContext)) {
                        Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
                    } else {
                        // Same optimistic toggle as comment kudos, applied to the recent reply's
                        // count and liked flag.
                        Reply rp = list.get(pos).getRecentReply();
                        if (rp.isLiked()) {
                            list.get(pos).getRecentReply().setCount(rp.getCount() - 1);
                        } else {
                            list.get(pos).getRecentReply().setCount(rp.getCount() + 1);
                        }
                        list.get(pos).getRecentReply().setLiked(!rp.isLiked());
                        notifyDataSetChanged();
                        hitReplyKudos(rp.getId());
                    }
                }
            });

            // reply to a reply, mentioning its author
            (holder).tvCommentsReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Replying to a reply mentions the reply's author instead of the comment's
                    // author.
                    mentionUserName = list.get(holder.getAdapterPosition()).getRecentReply().getAccount().getUserName();
                    launchReplyScreen(holder.getAdapterPosition());
                }
            });

            holder.tvNameReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProfile(finalCommentReply);
                }
            });

            holder.ivImageReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProfile(finalCommentReply);
                }
            });

            // edit/delete reply options
            holder.ivMenuDotsReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens only when the current user wrote the reply.
                    showReplyActionDialog(holder.getAdapterPosition());
                }
            });
        }
    }

    /**
     * Deletes the comment's recent reply. The reply id and remaining count are read before the
     * call, and the "fitbit_id" preference is sent as the authorization value. Failures and
     * exceptions are only logged.
     */
    private void hitDeleteReplyRequest(int position) {
        try {
            // Taken before the async call so the callback uses the count as it was when the delete
            // started.
            final int replyRemainingCount = list.get(position).getReplyRemainingCount();
            int replyId = list.get(position).getRecentReply().getId();

            if (!Util.isConnectingToInternet(mContext)) {
                Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            } else {
                String authorization = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
                Call<String> call = AppController.getApiService().deleteReplyResponse(authorization, replyId);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                        try {
                            if (!response.isSuccessful()) {
                                // A non-successful response leaves the list and screen unchanged.
                                return;
                            }
                            // An empty Reply has no createdAt, so the next bind hides the reply
                            // block for this comment.
                            list.get(position).setRecentReply(new Reply());
                            notifyDataSetChanged();
                            // Posts MessageEvent 711 on the default EventBus so subscribers can
                            // react to the deleted reply.
                            EventBus.getDefault().post(new MessageEvent(711));

                            // When more replies remain, the activity reloads comments so the next
                            // reply can take the deleted one's place.
                            if (replyRemainingCount > 0) {
                                CommentsActivity activity = (CommentsActivity) mContext;
                                if (activity != null) {
                                    activity.hitGetUserCommentRequest();
                                }
                            }
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                        Log.e("Exception", t.getMessage());
                    }
                });
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * The like request is sent through a new ApiManager; no result is handled here.
     */
    private void hitCommentKudos(int commentId) {
        ApiManager apiManager = new ApiManager(mContext);
        apiManager.hitCommentKudos(commentId);
    }

    private void hitReplyKudos(int replyId) {
        ApiManager apiManager = new ApiManager(mContext);
        apiManager.hitReplyKudos(replyId);
    }

    /**
     * Only the author's comments reach the host listener; long presses on other people's comments
     * do nothing.
     */
    private void showActionDialog(Comment comment, int pos) {
        if (userId.equalsIgnoreCase(comment.getUserId())) {
            itemClickListener.onItemLongClicked(pos);
        }
    }

    /**
     * Opens the reply editor with request code 402. The reply id goes under "commentId" with its
     * editable text and row position, so the activity can match the result to the row.
     */
    private void startActivityForReplyResult(int position) {
        Intent intent = new Intent(mContext, EditReplyActivity.class);
        intent.putExtra("commentId", list.get(position).getRecentReply().getId());
        intent.putExtra("commentText", list.get(position).getRecentReply().getEditReply());
        intent.putExtra("position", position);
        CommentsActivity activity = (CommentsActivity) mContext;
        if (activity != null) {
            activity.startActivityForResult(intent, 402);
        }
    }

    /**
     * Does not open a profile itself: it returns the bundle as RESULT_OK and finishes
     * CommentsActivity, leaving the calling screen to show the profile.
     */
    private void launchProfile(Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        CommentsActivity activity = (CommentsActivity) mContext;
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * Builds the profile bundle from the comment author's id, type and full name.
     */
    private void showProfile(Comment comment) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", "" + comment.getUserId());
        bundle.putString("userType", "" + comment.getUserType());
        bundle.putString("userNmae", comment.getFullName());
        launchProfile(bundle);
    }

    /**
     * Does nothing when the reply has no account.
     */
    private void showProfile(Reply comment) {
        if (comment.getAccount() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", "" + comment.getAccount().getId());
            bundle.putString("userType", "" + comment.getAccount().getUserType());
            bundle.putString("userNmae", comment.getAccount().getFullName());
            launchProfile(bundle);
        }
    }

    /**
     * Opens the reply screen for a comment with request code 401, passing the comment id, its
     * position and the whole Comment object. The mention name is sent only when one was set just
     * before the call.
     */
    private void launchReplyScreen(int position) {
        try {
            final Comment comments = list.get(position);
            Intent intent = new Intent(mContext, ReplyActivity.class);
            intent.putExtra("postId", comments.getId());
            intent.putExtra("position", position);
            intent.putExtra("comments", comments);
            if (!TextUtils.isEmpty(mentionUserName)) {
                intent.putExtra("userNmae", mentionUserName);
            }
            CommentsActivity activity = (CommentsActivity) mContext;
            if (activity != null) {
                activity.startActivityForResult(intent, 401);
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Owner-only menu for the recent reply: item 0 edits and item 1 deletes the reply at this
     * position, and Cancel just dismisses the dialog.
     */
    private void showReplyActionDialog(int position) {
        if (userId.equalsIgnoreCase("" + list.get(position).getRecentReply().getAccount().getId())) {
            //create options AlertDialog
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
            builder.setCancelable(true);
            CharSequence[] items = new CharSequence[]{"Edit Reply", "Delete Reply"};
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        // Edit reply

                        startActivityForReplyResult(position);

                    } else if (which == 1) {
                        // Delete reply

                        hitDeleteReplyRequest(position);
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Implemented by the host to handle long presses and menu taps on the current user's own
     * comments.
     */
    public interface ClickListener {
        void onItemLongClicked(int position);
    }

    /**
     * Looks up every view of a comment row once, so binding does not repeat findViewById calls.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvName;
        public final CustomTextView tvCommentText;
        public final ImageView ivImage;
        public final ImageView ivMenuDots;
        public final CustomTextView tvTime;
        public final CustomTextView tvViewMore;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final LinearLayout llReply;
        public final ImageView ivImageReply;
        public final CustomTextView tvNameReply;
        public final CustomTextView tvCommentTextReply;
        public final CustomTextView tvTimeReply;
        public final CustomTextView tvKudosReply;
        public final CustomTextView tvCommentsReply;
        public final ImageView ivMenuDotsReply;
        public final ImageView ivImagePreview;
        public final ImageView ivPlay;
        public final RelativeLayout mediaContainer;
        public final ImageView ivImageReplyPreview;
        public final ImageView ivReplyPlay;
        public final RelativeLayout mediaReplyContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;
            tvName = itemView.findViewById(R.id.tvName);
            tvCommentText = itemView.findViewById(R.id.tvCommentText);
            ivImage = itemView.findViewById(R.id.ivImage);
            ivMenuDots = itemView.findViewById(R.id.ivMenuDots);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvViewMore = itemView.findViewById(R.id.tvViewMore);
            tvKudos = itemView.findViewById(R.id.tvKudos);
            tvComments = itemView.findViewById(R.id.tvComments);
            llReply = itemView.findViewById(R.id.llReply);
            ivImageReply = itemView.findViewById(R.id.ivImageReply);
            tvNameReply = itemView.findViewById(R.id.tvNameReply);
            tvCommentTextReply = itemView.findViewById(R.id.tvCommentTextReply);
            tvTimeReply = itemView.findViewById(R.id.tvReplyTime);
            tvKudosReply = itemView.findViewById(R.id.tvKudosReply);
            tvCommentsReply = itemView.findViewById(R.id.tvCommentsReply);
            ivMenuDotsReply = itemView.findViewById(R.id.ivMenuDotsReply);
            ivImagePreview = (ImageView) itemView.findViewById(R.id.ivImagePreview);
            ivPlay = (ImageView) itemView.findViewById(R.id.ivPlay);
            mediaContainer = (RelativeLayout) itemView.findViewById(R.id.mediaContainer);
            ivImageReplyPreview = (ImageView) itemView.findViewById(R.id.ivImageReplyPreview);
            ivReplyPlay = (ImageView) itemView.findViewById(R.id.ivReplyPlay);
            mediaReplyContainer = (RelativeLayout) itemView.findViewById(R.id.mediaReplyContainer);
        }
    }

    @Override
    public void onClick(View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
    }

    /**
     * Maps the response type through SearchType; only a user result is handled, turned into the
     * same profile bundle as showProfile. Other result types are ignored.
     */
    @Override
    public void onSearchSuccess(SearchActionResponse response, int type) {
        switch (SearchType.getSearchType(response.getType())) {
            case USER:
                User user = response.getUser();

                Bundle bundle = new Bundle();
                bundle.putString("userId", "" + user.getId());
                bundle.putString("userType", "" + user.getUserType());
                bundle.putString("userNmae", user.getFullName());
                launchProfile(bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the image pager with the path under "commentImage"; a failure to start it is logged
     * instead of thrown.
     */
    private void launchPicture(String picPath) {
        try {
            Intent intent = new Intent(mContext, ImagePagerActivity.class);
            intent.putExtra("commentImage", picPath);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Must be called before setMentionUserName can write into the message box.
     */
    public void setEditTextView(HashTagEditText etMessage) {
        this.etMessage = etMessage;
    }

    public void setMentionUserName(String userName) {
        try {
            if (etMessage != null && !TextUtils.isEmpty(userName) && AppController.getUser_2() != null) {
                if (!userName.equalsIgnoreCase(AppController.getUser_2().getUserName())) {
                    etMessage.setText("@" + userName + " ");
                } else {
                    etMessage.setText("");
                }
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }
}
