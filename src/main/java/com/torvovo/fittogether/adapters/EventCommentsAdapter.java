/*
 * Renders an event's comments as rows showing the author's name, the comment text parsed as HTML
 * with clickable links, the profile image and a relative time. Ownership is decided by comparing
 * each comment's user id, ignoring case, with the "userID" preference read once at construction;
 * only owned comments show the menu dots and forward long presses or dot taps to the
 * ClickListener. Tapping a name or image, or a link whose search resolves to a user, puts that
 * user's id, type and name into a result Intent and finishes the hosting EventCommentsActivity.
 * Links starting with "#" open HashTagFeedsActivity instead, and other links go to ApiManager
 * search with this adapter as the listener.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

import androidx.recyclerview.widget.RecyclerView;

import com.github.marlonlom.utilities.timeago.TimeAgo;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnSearchActionListener;
import com.torvovo.fittogether.model.apiresponse.SearchActionResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitspot.Comments;
import com.torvovo.fittogether.presentation.activities.EventCommentsActivity;
import com.torvovo.fittogether.presentation.activities.HashTagFeedsActivity;
import com.torvovo.fittogether.presentation.managers.ApiManager;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.SearchType;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

public class EventCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements View.OnClickListener, OnSearchActionListener {
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up here; null
     * entries stand for loading rows.
     */
    private final List<Comments>    list;
    private final Context mContext;
    private final ClickListener itemClickListener;


    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Current user's id, read once when the adapter is built; later preference changes are not
     * seen.
     */
    private String userId;


    public EventCommentsAdapter(List<Comments> list, Context context, ClickListener clickListener) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = clickListener;
        userId = Utilities.getInstance(mContext).getStringPreferences("userID");
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry maps to the loading type and any other entry to a comment row.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /*
     *  ClickListener for long clicks on the user's own comments
     * */
    public interface ClickListener {
        /**
         * Receives the adapter position of a comment the current user wrote.
         */
        void onItemLongClicked(int pos);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only comment rows are bound; any other holder type is left as it is.
        if (holder instanceof ViewHolder) {
            Comments comments = list.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;

            String name = comments.getFullName();
            viewHolder.tvName.setText(name);

            String text = comments.getText();
            setDescriptionTextView(viewHolder.tvCommentText, text);
            Util.setProfileImage(comments, viewHolder.ivImage, mContext);

            viewHolder.mainItemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showActionDialog(comments, position);

                    // Returning false tells the framework the long press was not consumed.
                    return false;
                }
            });
            viewHolder.ivMenuDots.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showActionDialog(comments, position);
                }
            });
            // Both branches are needed because rows are recycled: without the GONE case a row
            // reused for someone else's comment would keep its dots visible.
            if (userId.equalsIgnoreCase(comments.getUserId())){
                viewHolder.ivMenuDots.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivMenuDots.setVisibility(View.GONE);
            }
            // The createdAt string is turned into epoch milliseconds, which TimeAgo formats as
            // text such as a few minutes ago.
            long messageDateTime = Util.getMessageDateTimeFromString(comments.getCreatedAt());
            CharSequence timeAgo = TimeAgo.using(messageDateTime);
            viewHolder.tvTime.setText(timeAgo);
            viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProfile(comments);
                }
            });
            viewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProfile(comments);
                }
            });
            viewHolder.mainItemView.setTag(viewHolder);

        }
    }

    /**
     * The "" + prefixes turn a null value into the string "null" instead of storing null in the
     * bundle.
     */
    private void showProfile(Comments comments){
        Bundle bundle = new Bundle();
        bundle.putString("userId", "" + comments.getUserId());
        bundle.putString("userType", "" + comments.getUserType());
        bundle.putString("userNmae", "" + comments.getFirstName() + " " + comments.getLastName());
        launchProfile(bundle);
    }

    /**
     * Does not open a profile screen itself: it sets RESULT_OK with the bundle and finishes the
     * activity. The cast throws ClassCastException unless mContext is an EventCommentsActivity;
     * the null check only covers a null context.
     */
    private void launchProfile(Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        EventCommentsActivity mActivity = ((EventCommentsActivity) mContext);
        if (mActivity != null) {
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }

    /**
     * Renders the comment text as HTML and makes its links clickable
     */
    private void setDescriptionTextView(final CustomTextView headerText, String text) {
        Spanned result;
        // Null or empty text becomes "", so the HTML parse always gets a string.
        String headerString = TextUtils.isEmpty(text) ? "" : text;
        headerString =  Util.replaceNewLine(headerString);
        // API 24 and above use the compact HTML mode; older versions use the single-argument
        // parse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(headerString, Html.FROM_HTML_MODE_COMPACT);
        } else {
            //noinspection deprecation
            result = Html.fromHtml(headerString);
        }
        // Copies the parsed text into a mutable builder so that each URLSpan can be swapped for a
        // custom ClickableSpan.
        final SpannableStringBuilder  strBuilder = new  SpannableStringBuilder(result);
        URLSpan[] urls = strBuilder.getSpans(0, result.length(), URLSpan.class);

        for(URLSpan span : urls) {
            makeHeaderLinkClickable(strBuilder, span, headerText);
        }

        headerText.setText(strBuilder);
        // Without LinkMovementMethod, taps on the text would not reach the ClickableSpans.
        headerText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Marks a span as a clickable text, clicking on which opens the hashtag feed or performs the search
     *
     * @param strBuilder The text that contains the link to be marked as clickable
     * @param span  The span to be converted to a clickable text
     */
    private void makeHeaderLinkClickable(final SpannableStringBuilder strBuilder, final URLSpan span, final CustomTextView headerText) {
        // The start, end and flags of the original span are kept so the replacement covers exactly
        // the same characters with the same behaviour.
        final int start = strBuilder.getSpanStart(span);
        final int end = strBuilder.getSpanEnd(span);
        final int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                String url = span.getURL();
                Log.e("url", url);
                // A hashtag link such as "#run" is passed whole as the "hashTag" extra and started
                // for result with request code 401.
                if (url.startsWith("#")){
                    Intent intent = new Intent(mContext, HashTagFeedsActivity.class);
                    intent.putExtra("hashTag", url);
                    EventCommentsActivity mActivity = ((EventCommentsActivity) mContext);
                    if (mActivity != null) {
                        mActivity.startActivityForResult(intent, 401);
                    }
                } else {
                    // Any other link text becomes a search query of type 1; the reply is handled
                    // by onSearchSuccess below.
                    search(url, 1);
                }
            }
            // Keeps the theme's link colour but removes the underline.
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        // Removing the URLSpan stops its own click handling from running alongside the new span.
        strBuilder.removeSpan(span);
    }

    private void search(String query, int type) {
        new ApiManager(mContext).getSearchActions(query, type, this);
    }

    @Override
    public void onSearchSuccess(SearchActionResponse searchActionResponse, int type) {
        // Only a USER result acts, opening that user's profile through launchProfile; every other
        // search type is ignored.
        SearchType searchType = SearchType.getSearchType(searchActionResponse.getType());
        switch (searchType) {
            case USER:
                User user = searchActionResponse.getUser();
                Bundle bundle = new Bundle();
                bundle.putString("userId", "" + user.getId());
                bundle.putString("userType", "" + user.getUserType());
                // The full name is stored without the "" prefix, so a null name stays null here,
                // unlike in showProfile.
                bundle.putString("userNmae", user.getFullName());
                launchProfile(bundle);

                break;
            default:
                break;
        }
    }

    private void showActionDialog(Comments comments, int position) {
        // Listeners are attached to every row, so this check is what keeps taps on other users'
        // comments from reaching the listener.
        if (userId.equalsIgnoreCase(comments.getUserId())) {
            itemClickListener.onItemLongClicked(position);
        }
    }

    @Override
    public void onClick(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.event_comments_item_view, parent, false);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            // This no-op click handler applies to every row; long presses and menu taps are set
            // separately in onBindViewHolder.
            holder.mainItemView.setOnClickListener(this);

            return holder;
        }

        return null;
    }

    /**
     * Looks up the row's child views once so that binding does not search the layout again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvName, tvCommentText, tvTime;
        public final ImageView ivImage , ivMenuDots;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mainItemView = itemView;
            tvName = (CustomTextView) itemView.findViewById(R.id.tvName);
            tvCommentText = (CustomTextView) itemView.findViewById(R.id.tvCommentText);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            ivMenuDots = itemView.findViewById(R.id.ivMenuDots);
            tvTime = itemView.findViewById(R.id.tvTime);


        }

    }
}
