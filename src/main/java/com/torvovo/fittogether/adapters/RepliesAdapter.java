/*
 * Displays a comment and its replies in one RecyclerView. Each row is a comment or a reply, chosen
 * by its item type, and gets text with tappable hashtag and mention links, a media preview, a
 * kudos toggle and owner-only actions. Kudos taps change the shared list in place and refresh it
 * before the API call is sent. Profile taps, reply edits and hashtag taps all act through the
 * hosting ReplyActivity, which mContext must be. The url and uri fields are scratch values shared
 * by every bind. etMessage is set by setEditTextView and then filled when a user taps a reply
 * link.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.github.marlonlom.utilities.timeago.TimeAgo;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.hashtag.views.HashTagEditText;
import com.torvovo.fittogether.interfaces.OnSearchActionListener;
import com.torvovo.fittogether.layoutmanager.LoadingViewHolder;
import com.torvovo.fittogether.model.apiresponse.SearchActionResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitfeedsdata.Comment;
import com.torvovo.fittogether.model.reply.AccountReply;
import com.torvovo.fittogether.model.reply.Reply;
import com.torvovo.fittogether.model.reply.ReplyItem;
import com.torvovo.fittogether.pager.ImagePagerActivity;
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
 * Implements OnSearchActionListener so that mention lookups started by search() report back to
 * onSearchSuccess on this same adapter. The View.OnClickListener part is registered on every row,
 * but its onClick does nothing.
 */
public class RepliesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, OnSearchActionListener {

    private final Context mContext;
    private final ClickListener itemClickListener;
    /**
     * Holds comment and reply entries, plus null entries that stand for a loading row. Kudos
     * toggles change it in place, and a successful reply delete removes from it.
     */
    private final List<ReplyItem> list;
    /**
     * Any item type other than 2 or 3 maps to this value, and onCreateViewHolder then inflates the
     * empty placeholder view for it.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Read once at construction from the "userID" preference. It is compared, ignoring case, with
     * comment and reply owner ids to decide whether the owner menus and actions are shown.
     */
    private String userId;
    /**
     * Scratch fields reused on every bind. url holds the latest preview address and uri the latest
     * video address. Each bind copies uri into a local before using it in a listener.
     */
    private String url = "";
    private String uri = "";
    /**
     * Stays null until setEditTextView is called, and setMentionUserName does nothing while it is
     * null.
     */
    private HashTagEditText etMessage;

    public RepliesAdapter(List<ReplyItem> list, Context context, ClickListener itemClickListener) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
        userId = Utilities.getInstance(context).getStringPreferences("userID");
    }

    /**
     * Only sends the request. The caller has already flipped the liked flag and count locally
     * before calling this.
     */
    private void hitCommentKudos(int post_id) {
        new ApiManager(mContext).hitCommentKudos(post_id);
    }

    /**
     * Deletes the reply at the given row. The id is read before the connectivity check, so an
     * invalid position throws even when offline. With no connection it shows a toast and sends
     * nothing.
     */
    private void hitDeleteReplyRequest(final int pos) {
        int replyId = list.get(pos).getReply().getId();
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }
        String fitbit_id = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        // The stored "fitbit_id" preference is sent along with the reply id to identify the
        // caller.
        Call<String> call = AppController.getApiService().deleteReplyResponse(fitbit_id, replyId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // A non-2xx response leaves the list unchanged and shows nothing to the user.
                if (!response.isSuccessful()) {
                    return;
                }
                try {
                    // Removes the entry at the position the action dialog was opened for, then
                    // rebinds all rows. It also posts a MessageEvent with code 711 on the default
                    // EventBus for any subscribers.
                    list.remove(pos);
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new MessageEvent(711));
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // A network failure is only logged, and the row stays in the list.
                Log.e("Exception", t.getMessage());
            }
        });
    }

    private void hitReplyKudos(int replyId) {
        new ApiManager(mContext).hitReplyKudos(replyId);
    }

    /**
     * Opens the full-screen image viewer. It passes the path as stored on the model, not the
     * "https:"-prefixed address used for the preview.
     */
    private void launchPicture(String imageUrl) {
        try {
            Intent intent = new Intent(mContext, ImagePagerActivity.class);
            intent.putExtra("commentImage", imageUrl);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Opens no screen itself. It returns the profile extras to whoever started ReplyActivity as
     * RESULT_OK and then finishes that activity. The cast throws ClassCastException if mContext is
     * any other type; the null check covers only a null context.
     */
    private void launchProfile(Bundle extras) {
        Intent intent = new Intent();
        intent.putExtras(extras);
        ReplyActivity activity = (ReplyActivity) mContext;
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * Swaps a URLSpan from the parsed HTML for a ClickableSpan over the same range with the same
     * flags. Links beginning with "#" open HashTagFeedsActivity with request code 401. Any other
     * link is passed to search() as a mention lookup.
     */
    private void makeHeaderLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, CustomTextView tvText) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                String url = span.getURL();
                Log.e("url", url);
                if (url.startsWith("#")) {
                    Intent intent = new Intent(mContext, HashTagFeedsActivity.class);
                    intent.putExtra("hashTag", url);
                    // Started from ReplyActivity so that its result comes back to that activity
                    // rather than to this adapter.
                    ComponentActivity activity = (ReplyActivity) mContext;
                    if (activity != null) {
                        activity.startActivityForResult(intent, 401);
                    }
                } else {
                    search(url, 1);
                }
            }

            // Does not call the default implementation, so only the two paint settings below apply
            // to the link.
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
        // The new span is attached before the old one is removed, while the start, end and flags
        // read earlier are still valid. Removing the URLSpan stops LinkMovementMethod from also
        // firing its default open-in-browser action.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Passes this adapter as the listener, so a resolved user ends up in onSearchSuccess and then
     * in launchProfile.
     */
    private void search(String action, int type) {
        ApiManager apiManager = new ApiManager(mContext);
        apiManager.getSearchActions(action, type, this);
    }

    /**
     * Binds a comment row. All media views are hidden first because holders are recycled and may
     * still show a previous row's preview. The reply section and "view more" are always hidden
     * here. The menu dots appear only when the logged-in user owns the comment.
     */
    private void setCommentViewHolder(RecyclerView.ViewHolder holder, int listPosition) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            final Comment comment = list.get(listPosition).getComment();

            viewHolder.mediaContainer.setVisibility(View.GONE);
            viewHolder.ivPlay.setVisibility(View.GONE);
            String fullName = comment.getFullName();
            viewHolder.tvName.setText(fullName);
            String text = comment.getText();
            if (text != null && !text.isEmpty()) {
                viewHolder.tvCommentText.setVisibility(View.VISIBLE);
                setDescriptionTextView(viewHolder.tvCommentText, text);
            } else {
                viewHolder.tvCommentText.setVisibility(View.GONE);
            }
            Util.setProfileImage(comment, viewHolder.ivImage, mContext);
            // Converts the createdAt string to epoch millis, and TimeAgo turns that into relative
            // text for display.
            long commentTime = Util.getMessageDateTimeFromString(comment.getCreatedAt());
            viewHolder.tvTime.setText(TimeAgo.using(commentTime));
            setKudos(comment.getLiked(), viewHolder.tvKudos, comment.getLikesCount());
            if (userId.equalsIgnoreCase(comment.getUserId())) {
                viewHolder.ivMenuDots.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivMenuDots.setVisibility(View.GONE);
            }
            viewHolder.llReply.setVisibility(View.GONE);
            viewHolder.tvViewMore.setVisibility(View.GONE);

            if (comment.getCommentType() != null) {
                if (comment.getCommentType().equals("image")) {
                    if (comment.getImage() != null) {
                        url = "https:" + comment.getImage();
                        viewHolder.mediaContainer.setVisibility(View.VISIBLE);
                        viewHolder.ivPlay.setVisibility(View.GONE);
                        DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(viewHolder.ivImagePreview);

                        // The placeholder drawable is requested as a thumbnail, so it shows until
                        // the full image finishes loading.
                        Glide.with(mContext)
                                .load(url)
                                .thumbnail(Glide.with(mContext)
                                        .load(R.drawable.ic_image_place_holder))
                                .into(imageViewTarget);

                    } else {
                        viewHolder.mediaContainer.setVisibility(View.GONE);
                        viewHolder.ivPlay.setVisibility(View.GONE);
                    }
                } else if (comment.getCommentType().equals("video")) {
                    if (comment.getVideoComment() != null) {
                        // A missing video path clears uri, so the play icon below is hidden for
                        // this comment.
                        uri = "https:" + comment.getVideoComment();
                    } else {
                        uri = "";
                    }
                    if (comment.getVideoThumbnailForComment() != null) {
                        url = "https:" + comment.getVideoThumbnailForComment();
                        viewHolder.mediaContainer.setVisibility(View.VISIBLE);
                        // With a thumbnail but no video address, the preview is shown without the
                        // play icon.
                        viewHolder.ivPlay.setVisibility(uri.isEmpty() ? View.GONE : View.VISIBLE);
                        Glide.with(mContext).load(url).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(viewHolder.ivImagePreview);
                    } else {
                        viewHolder.mediaContainer.setVisibility(View.GONE);
                        viewHolder.ivPlay.setVisibility(View.GONE);
                    }
                }
            } else {
                viewHolder.mediaContainer.setVisibility(View.GONE);
                viewHolder.ivPlay.setVisibility(View.GONE);
            }
            // Copies the shared field, because later binds overwrite uri. The play button keeps
            // the address from this bind.
            final String uri2 = uri;
            viewHolder.ivPlay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                    intent.putExtra("videoUrl", uri2);
                    mContext.startActivity(intent);
                }
            });

            // Only image comments open the viewer when the preview is tapped. Video previews
            // respond only through the play icon.
            viewHolder.ivImagePreview.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (comment.getCommentType() != null) {
                        if (comment.getCommentType().equals("image")) {
                            launchPicture(comment.getImage());
                        }
                    }
                }
            });

            viewHolder.mainItemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showActionDialog(comment, listPosition);
                    // Returning false leaves the long press unconsumed, so the framework may still
                    // run its own long-press handling.
                    return false;
                }
            });

            viewHolder.ivMenuDots.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showActionDialog(comment, listPosition);
                }
            });

            viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProfile(comment);
                }
            });

            viewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProfile(comment);
                }
            });

            // Updates kudos optimistically. With the connection up, a liked comment with 5 kudos
            // becomes unliked with 4, or an unliked one becomes liked with 6. The full refresh
            // repaints the row through setKudos, and then the request is sent. Offline, nothing
            // changes.
            viewHolder.tvKudos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Util.isConnectingToInternet(mContext)) {
                        Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
                        return;
                    }
                    Comment cmt = list.get(listPosition).getComment();
                    if (list.get(listPosition).getComment().getLiked()) {
                        list.get(listPosition).getComment().setLikesCount(cmt.getLikesCount() - 1);
                    } else {
                        list.get(listPosition).getComment().setLikesCount(cmt.getLikesCount() + 1);
                    }
                    list.get(listPosition).getComment().setLiked(!cmt.getLiked());
                    notifyDataSetChanged();
                    hitCommentKudos(cmt.getId());
                }
            });

            // Puts "@userName " into the message box so the user can reply to this comment's
            // author.
            viewHolder.tvComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String userName = list.get(listPosition).getComment().getUserName();
                        if (!TextUtils.isEmpty(userName)) {
                            setMentionUserName(userName);
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            });

            viewHolder.mainItemView.setTag(viewHolder);
        }
    }

    /**
     * Turns stored text into styled, tappable text. Null or empty input becomes "". Newlines are
     * converted by Util.replaceNewLine, and the result is parsed as HTML, in compact mode on API
     * 24 and above.
     */
    private void setDescriptionTextView(CustomTextView tvText, String desc) {
        if (TextUtils.isEmpty(desc)) {
            desc = "";
        }
        desc = Util.replaceNewLine(desc);
        Spanned htmlContent;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_COMPACT: line break between items
            htmlContent = Html.fromHtml(desc,
                    Html.FROM_HTML_MODE_COMPACT);
        } else {
            htmlContent = Html.fromHtml(desc);
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(htmlContent);
        // Collects every anchor the HTML produced. For example, <a href="#run">#run</a> gives one
        // URLSpan with the URL "#run", which then opens the hashtag feed for "#run".
        URLSpan[] urls = spannable.getSpans(0, htmlContent.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeHeaderLinkClickable(spannable, span, tvText);
        }
        tvText.setText(spannable);
        // Without LinkMovementMethod, the TextView would not send taps to the clickable spans.
        tvText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A liked item gets the primary color and the selected icon, and an unliked one gets white and
     * the plain icon. A count of 0 shows empty text instead of "0". count is unboxed for the
     * comparison, so it must not be null.
     */
    private void setKudos(boolean isLiked, CustomTextView tvKudos, Integer count) {
        if (isLiked) {
            tvKudos.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            tvKudos.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_small_kudos_selected_icon, 0, 0, 0);
        } else {
            tvKudos.setTextColor(mContext.getResources().getColor(R.color.textColorWhite));
            tvKudos.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_small_kudos_icon, 0, 0, 0);
        }
        tvKudos.setText((count == 0) ? "" : String.valueOf(count));
    }

    /**
     * Binds a reply row. The whole bind is inside a try block, so an exception partway through is
     * only logged and the row keeps whatever was set before it. Media views are reset first for
     * the same recycling reason as comment rows.
     */
    private void setReplyViewHolder(RecyclerView.ViewHolder holder, int listPosition) {
        try {
            if (holder instanceof ReplyViewHolder) {
                final ReplyViewHolder replyHolder = (ReplyViewHolder) holder;
                final Reply reply = list.get(listPosition).getReply();
                replyHolder.mediaReplyContainer.setVisibility(View.GONE);
                replyHolder.ivReplyPlay.setVisibility(View.GONE);
                String replyText = reply.getReply();
                if (replyText == null || replyText.isEmpty()) {
                    replyHolder.tvCommentTextReply.setVisibility(View.GONE);
                } else {
                    replyHolder.tvCommentTextReply.setVisibility(View.VISIBLE);
                    setDescriptionTextView(replyHolder.tvCommentTextReply, replyText);
                }
                AccountReply account = reply.getAccount();
                // The author name is set only when an account is present. Without one, the profile
                // taps do nothing, because showProfile(Reply) checks for it.
                if (account != null) {
                    String fullName = reply.getAccount().getFullName();
                    replyHolder.tvNameReply.setText(fullName);
                }
                long replyTime = Util.getMessageDateTimeFromString(reply.getCreatedAt());
                replyHolder.tvTimeReply.setText(TimeAgo.using(replyTime));
                setKudos(reply.isLiked(), replyHolder.tvKudosReply, reply.getCount());
                Util.setProfileImage(account, replyHolder.ivImageReply, mContext);
                if (reply.getAccount() != null) {
                    // The account id is joined with an empty string so it can be compared as text
                    // with the stored user id.
                    if (userId.equalsIgnoreCase(reply.getAccount().getId() + "")) {
                        replyHolder.ivMenuDotsReply.setVisibility(View.VISIBLE);
                    } else {
                        replyHolder.ivMenuDotsReply.setVisibility(View.GONE);
                    }
                } else {
                    replyHolder.ivMenuDotsReply.setVisibility(View.GONE);
                }
                if (reply.getReplyType() != null) {
                    if (reply.getReplyType().equals("image")) {
                        if (reply.getImage() != null) {
                            if (reply.getImage().getUrl() != null) {
                                url = "https:" + reply.getImage().getUrl();
                                replyHolder.mediaReplyContainer.setVisibility(View.VISIBLE);
                                replyHolder.ivReplyPlay.setVisibility(View.GONE);
                                DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(replyHolder.ivImageReplyPreview);
                                Glide.with(mContext)
                                        .load(url)
                                        .thumbnail(Glide.with(mContext)
                                                .load(R.drawable.ic_image_place_holder))
                                        .into(imageViewTarget);
                            }
                        } else {
                            replyHolder.mediaReplyContainer.setVisibility(View.GONE);
                            replyHolder.ivReplyPlay.setVisibility(View.GONE);
                        }
                    } else if (reply.getReplyType().equals("video")) {
                        // Here uri is updated only when a video address exists.
                        if (reply.getVideoComment() != null && reply.getVideoComment().getUrl() != null) {
                            uri = "https:" + reply.getVideoComment().getUrl();
                        }
                        if (reply.getVideoThumbnailForComment() != null) {
                            if (reply.getVideoThumbnailForComment().getUrl() != null) {
                                url = "https:" + reply.getVideoThumbnailForComment().getUrl();
                                replyHolder.mediaReplyContainer.setVisibility(View.VISIBLE);
                                // The play icon is shown whenever a thumbnail address exists.
                                replyHolder.ivReplyPlay.setVisibility(View.VISIBLE);
                                Glide.with(mContext).load(url).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(replyHolder.ivImageReplyPreview);
                            }
                        } else {
                            replyHolder.mediaReplyContainer.setVisibility(View.GONE);
                            replyHolder.ivReplyPlay.setVisibility(View.GONE);
                        }
                    }
                } else {
                    replyHolder.mediaReplyContainer.setVisibility(View.GONE);
                    replyHolder.ivReplyPlay.setVisibility(View.GONE);
                }

                final String uri2 = uri;
                replyHolder.ivReplyPlay.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                        intent.putExtra("videoUrl", uri2);
                        mContext.startActivity(intent);
                    }
                });
                replyHolder.ivImageReplyPreview.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (reply.getReplyType() != null) {
                            if (reply.getReplyType().equals("image")) {
                                launchPicture(reply.getImage().getUrl());
                            }
                        }
                    }
                });
                replyHolder.tvKudosReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!Util.isConnectingToInternet(mContext)) {
                            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
                            return;
                        }
                        // Reads the holder's current adapter position at tap time instead of the
                        // position from bind time. It gives up on NO_POSITION, which the holder
                        // reports while detached or while a layout change is pending.
                        int itemPosition = replyHolder.getAdapterPosition();
                        if (itemPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        Reply replyData = list.get(itemPosition).getReply();
                        if (list.get(itemPosition).getReply().isLiked()) {
                            replyData.setCount(replyData.getCount() - 1);
                        } else {
                            replyData.setCount(replyData.getCount() + 1);
                        }
                        // Writes the same Reply object back into the item and then flips its liked
                        // flag, so the count change and the flag change stay together.
                        list.get(itemPosition).setReply(replyData);
                        list.get(itemPosition).getReply().setLiked(!replyData.isLiked());
                        notifyDataSetChanged();
                        hitReplyKudos(replyData.getId());
                    }
                });
                replyHolder.tvCommentsReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // A reply without an account throws here, and the exception is caught
                            // and logged below.
                            String userName = list.get(listPosition).getReply().getAccount().getUserName();
                            if (!TextUtils.isEmpty(userName)) {
                                setMentionUserName(userName);
                            }
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage());
                        }
                    }
                });

                replyHolder.tvNameReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProfile(reply);
                    }
                });
                replyHolder.ivImageReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProfile(reply);
                    }
                });
                replyHolder.ivMenuDotsReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the position captured at bind time. The dialog opens only for the
                        // reply's owner.
                        showReplyActionDialog(listPosition);
                    }
                });
                // The last row gets the rounded-bottom background. Every other row gets back the
                // drawable saved when its holder was created, because a recycled holder may have
                // been the last row before.
                if (listPosition == list.size() - 1) {
                    replyHolder.replyContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_black_bottom_round_corner_container2));
                } else {
                    replyHolder.replyContainer.setBackground(replyHolder.defaultReplyBackground);
                }
                replyHolder.mainItemView.setTag(replyHolder);
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Forwards the position to the ClickListener only when the logged-in user wrote the comment.
     * Otherwise nothing happens.
     */
    private void showActionDialog(Comment comment, int
            commentPosition) {
        if (userId.equalsIgnoreCase(comment.getUserId())) {
            itemClickListener.onItemLongClicked(commentPosition);
        }
    }

    private void showProfile(Comment comment) {
        Bundle extras = new Bundle();
        // Joins with an empty string, so a null user id or user type becomes the text "null"
        // instead of throwing.
        extras.putString("userId", comment.getUserId() + "");
        extras.putString("userType", comment.getUserType() + "");
        extras.putString("userNmae", comment.getFullName());
        launchProfile(extras);
    }

    /**
     * Does nothing when the reply has no account, so no extras are returned and ReplyActivity
     * stays open.
     */
    private void showProfile(Reply reply) {
        if (reply.getAccount() != null) {
            Bundle extras = new Bundle();
            extras.putString("userId", reply.getAccount().getId() + "");
            extras.putString("userType", reply.getAccount().getUserType() + "");
            extras.putString("userNmae", reply.getAccount().getFullName());
            launchProfile(extras);
        }
    }

    /**
     * Offers Edit (index 0) or Delete (index 1) to the reply's owner only. The reply at this
     * position must have an account, because its id is read before the owner check.
     */
    private void showReplyActionDialog(int commentPosition) {
        if (userId.equalsIgnoreCase(list.get(commentPosition).getReply().getAccount().getId() + "")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
            builder.setCancelable(true);
            builder.setItems(new CharSequence[]
                            {"Edit Reply", "Delete Reply"},
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                startActivityForResult(commentPosition);
                            } else if (which == 1) {
                                hitDeleteReplyRequest(commentPosition);
                            }
                        }
                    });
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }
    }

    /**
     * Opens EditReplyActivity with request code 402, through ReplyActivity, so the result goes to
     * that activity. It sends the reply id under "commentId", the editable text, and the row
     * position so the edited row can be found.
     */
    private void startActivityForResult(int commentPosition) {
        Intent intent = new Intent(mContext, EditReplyActivity.class);
        intent.putExtra("commentId", list.get(commentPosition).getReply().getId());
        intent.putExtra("commentText", list.get(commentPosition).getReply().getEditReply());
        intent.putExtra("position", commentPosition);
        ComponentActivity activity = (ReplyActivity) mContext;
        if (activity != null) {
            activity.startActivityForResult(intent, 402);
        }
    }

    /**
     * A null list counts as empty, with no rows.
     */
    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Picks the layout for each row. A null entry gives VIEW_TYPE_LOADING, item type 2 gives a
     * comment row and item type 3 a reply row. Anything else, for example 5, gives VIEW_TYPE_ITEM,
     * which onCreateViewHolder inflates as an empty view.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_ITEM;
        if (list.get(position) == null) {
            viewType = VIEW_TYPE_LOADING;
        } else {
            int type = list.get(position).getItemType();
            if (type == 2) {
                viewType = 2;
            } else if (type == 3) {
                viewType = 3;
            }
        }
        return viewType;
    }

    /**
     * The lint warning is suppressed because binding stores the position inside click listeners.
     * Loading and empty holders get no binding at all.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            setCommentViewHolder(holder, position);
        } else if (holder instanceof ReplyViewHolder) {
            setReplyViewHolder(holder, position);
        }
    }

    /**
     * Every comment and reply row is registered with this listener, so a tap on the row body
     * itself does nothing.
     */
    @Override
    public void onClick(View v) {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 2) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.comments_item_view2, parent, false);
            holder = new ViewHolder(itemView);
            itemView.setTag(holder);
            //Here we use one onClick listener for our whole view holder
            ((ViewHolder) holder).mainItemView.setOnClickListener(this);
        } else if (viewType == 3) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.reply_single_item_view, parent, false);
            holder = new ReplyViewHolder(itemView);
            itemView.setTag(holder);
            //Here we use one onClick listener for our whole view holder
            ((ReplyViewHolder) holder).mainItemView.setOnClickListener(this);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.empty_item_view, parent, false);
            return new EmptyViewHolder(view);
        }
        return holder;
    }

    /**
     * Handles a resolved mention link. A USER result builds the same extras as showProfile and
     * passes them to launchProfile, which finishes ReplyActivity. Any other result type is
     * ignored.
     */
    @Override
    public void onSearchSuccess(SearchActionResponse searchActionResponse, int searchType) {
        SearchType type = SearchType.getSearchType(searchActionResponse.getType());
        switch (type) {
            case USER:
                User user = searchActionResponse.getUser();
                Bundle extras = new Bundle();
                extras.putString("userId", user.getId() + "");
                extras.putString("userType", user.getUserType() + "");
                extras.putString("userNmae", user.getFullName());
                launchProfile(extras);
                break;
            default:
                break;
        }
    }

    /**
     * Caches the reply row's views once per inflation. defaultReplyBackground keeps the layout's
     * own background so the bind can restore it after a row stops being the last one.
     */
    private class ReplyViewHolder extends RecyclerView.ViewHolder {

        public final View mainItemView;
        public final LinearLayout llReply;
        public final ImageView ivImageReply;
        public final CustomTextView tvNameReply;
        public final CustomTextView tvCommentTextReply;
        public final CustomTextView tvTimeReply;
        public final CustomTextView tvKudosReply;
        public final CustomTextView tvCommentsReply;
        public final ImageView ivMenuDotsReply;
        public final RelativeLayout replyContainer;
        public final ImageView ivImageReplyPreview;
        public final ImageView ivReplyPlay;
        public final RelativeLayout mediaReplyContainer;
        public final Drawable defaultReplyBackground;

        public ReplyViewHolder(View mainItem) {
            super(mainItem);
            mainItemView = mainItem;
            llReply = mainItem.findViewById(R.id.llReply);
            ivImageReply = mainItem.findViewById(R.id.ivImageReply);
            tvNameReply = mainItem.findViewById(R.id.tvNameReply);
            tvCommentTextReply = mainItem.findViewById(R.id.tvCommentTextReply);
            tvTimeReply = mainItem.findViewById(R.id.tvReplyTime);
            tvKudosReply = mainItem.findViewById(R.id.tvKudosReply);
            tvCommentsReply = mainItem.findViewById(R.id.tvCommentsReply);
            ivMenuDotsReply = mainItem.findViewById(R.id.ivMenuDotsReply);
            replyContainer = mainItem.findViewById(R.id.replyContainer);
            ivImageReplyPreview = mainItem.findViewById(R.id.ivImageReplyPreview);
            ivReplyPlay = mainItem.findViewById(R.id.ivReplyPlay);
            mediaReplyContainer = mainItem.findViewById(R.id.mediaReplyContainer);
            defaultReplyBackground = replyContainer.getBackground();
        }
    }

    /**
     * Caches the comment row's views once per inflation, so binding does not repeat the
     * findViewById lookups.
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
        public final ImageView ivImagePreview;
        public final ImageView ivPlay;
        public final RelativeLayout mediaContainer;

        public ViewHolder(View mainItem) {
            super(mainItem);
            mainItemView = mainItem;
            tvName = mainItem.findViewById(R.id.tvName);
            tvCommentText = mainItem.findViewById(R.id.tvCommentText);
            ivImage = mainItem.findViewById(R.id.ivImage);
            ivMenuDots = mainItem.findViewById(R.id.ivMenuDots);
            tvTime = mainItem.findViewById(R.id.tvTime);
            tvViewMore = mainItem.findViewById(R.id.tvViewMore);
            tvKudos = mainItem.findViewById(R.id.tvKudos);
            tvComments = mainItem.findViewById(R.id.tvComments);
            llReply = mainItem.findViewById(R.id.llReply);
            ivImageReply = mainItem.findViewById(R.id.ivImageReply);
            tvNameReply = mainItem.findViewById(R.id.tvNameReply);
            tvCommentTextReply = mainItem.findViewById(R.id.tvCommentTextReply);
            tvTimeReply = mainItem.findViewById(R.id.tvTimeReply);
            tvKudosReply = mainItem.findViewById(R.id.tvKudosReply);
            tvCommentsReply = mainItem.findViewById(R.id.tvCommentsReply);
            ivImagePreview = mainItem.findViewById(R.id.ivImagePreview);
            ivPlay = mainItem.findViewById(R.id.ivPlay);
            mediaContainer = mainItem.findViewById(R.id.mediaContainer);
        }
    }

    /**
     * Receives the position of a comment the logged-in user owns, on a long press or a tap on its
     * menu dots.
     */
    public interface ClickListener {
        void onItemLongClicked(int position);
    }

    /**
     * Connects the message box so that tapping a reply link can fill it. Until this is called,
     * those taps change nothing.
     */
    public void setEditTextView(HashTagEditText etMessage) {
        this.etMessage = etMessage;
    }

    public void setMentionUserName(String userName) {
        if (etMessage != null && !TextUtils.isEmpty(userName)) {
            try {
                if (!userName.equalsIgnoreCase(AppController.getUser_2().getUserName())) {
                    etMessage.setText("@" + userName + " ");
                } else {
                    etMessage.setText("");
                }
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }
        }
    }
}
