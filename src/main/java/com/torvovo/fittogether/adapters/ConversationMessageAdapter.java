/*
 * Binds conversation messages into chat rows and puts each message on the sent or received side by
 * comparing its author's id with the signed-in user id read from preferences. A null list entry is
 * reported as the loading view type and gets a blank placeholder view. Every other entry is
 * inflated from message_item_view and filled in onBindViewHolder. A row can also show a story
 * preview, either as text or as an image loaded with Glide. A long press reports the row's
 * position to the ClickListener, but only for the signed-in user's own messages.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.marlonlom.utilities.timeago.TimeAgo;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.apiresponse.ConversationMessage;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.model.message.Message;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

public class ConversationMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private final List<ConversationMessage> list;
    private final Context mContext;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final ClickListener itemClickListener;
    /**
     * Signed-in user id, read once at construction; it decides the sent or received side for every
     * bound row.
     */
    private String userId = "";

    public ConversationMessageAdapter(List<ConversationMessage> list, Context context, ClickListener itemClickListener) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
        userId = Utilities.getInstance(context).getStringPreferences("userID");
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row; only real ViewHolder instances are filled in
        // onBindViewHolder.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof ViewHolder) {
            // Any exception while binding, such as a null user or a null story field reaching
            // isEmpty, is caught here. The row then keeps whatever was set before the failure, and
            // the error is only logged.
            try {
                ConversationMessage conversation = list.get(position);
                final ViewHolder itemHolder = (ViewHolder) holder;
                Message message = conversation.getMessage();
                UserInfo userInfo = conversation.getUser();
                // Both story containers are hidden first, so a recycled holder never keeps the
                // previous row's story before the branches below reveal the right one.
                itemHolder.storySendContainer.setVisibility(View.GONE);
                itemHolder.storyReceiveContainer.setVisibility(View.GONE);
                String name = userInfo.getFirstName()+ " "+ userInfo.getLastName();
                itemHolder.tvName.setText(name);
                String commentText = "";
                // An empty or missing body leaves commentText as "", so the bubble shows no text
                // instead of failing.
                if(!TextUtils.isEmpty(message.getBody())) {
                    commentText = Util.replaceNewLine(message.getBody());
                }
                // The created-at string is parsed by Util and turned by TimeAgo into a relative
                // phrase, which is shown under whichever bubble is visible.
                String date = TimeAgo.using(Util.getMessageDateTimeFromString(message.getCreatedAt()));
                // Ids are matched ignoring case. Own messages use the sent views and others use
                // the receive views. Each branch hides the opposite pair so a recycled row never
                // shows both sides.
                if(userId.equalsIgnoreCase(userInfo.getId())) {
                    itemHolder.tvCommentText.setText(Html.fromHtml(commentText));
                    itemHolder.tvDateSent.setText(date);
                    itemHolder.tvCommentTextReceive.setVisibility(View.GONE);
                    itemHolder.tvDateReceive.setVisibility(View.GONE);
                    itemHolder.tvCommentText.setVisibility(View.VISIBLE);
                    itemHolder.tvDateSent.setVisibility(View.VISIBLE);
                    // A story shows only when both preview and type are non-empty. Type "text"
                    // puts the preview string into the text view; any other type loads the preview
                    // as an image path with "https:" prepended.
                    if(conversation.getStoryPreview().isEmpty() || conversation.getStoryType().isEmpty()) {
                        itemHolder.storySendContainer.setVisibility(View.GONE);
                        itemHolder.ivSendStoryImage.setVisibility(View.GONE);
                    }else {
                        itemHolder.storySendContainer.setVisibility(View.VISIBLE);
                        if (!conversation.getStoryType().equals("text")) {
                            itemHolder.ivSendStoryImage.setVisibility(View.VISIBLE);
                            itemHolder.tvStorySend.setVisibility(View.GONE);
                            Glide.with(mContext).load("https:"+conversation.getStoryPreview() ).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(itemHolder.ivSendStoryImage);
                        } else {
                            itemHolder.ivSendStoryImage.setVisibility(View.GONE);
                            itemHolder.tvStorySend.setVisibility(View.VISIBLE);
                            itemHolder.tvStorySend.setText(conversation.getStoryPreview());
                        }
                    }
                }else {
                    // Mirrors the sent branch, using the receive-side views and container.
                    itemHolder.tvCommentTextReceive.setText(Html.fromHtml(commentText));
                    itemHolder.tvDateReceive.setText(date);
                    itemHolder.tvCommentTextReceive.setVisibility(View.VISIBLE);
                    itemHolder.tvDateReceive.setVisibility(View.VISIBLE);
                    itemHolder.tvCommentText.setVisibility(View.GONE);
                    itemHolder.tvDateSent.setVisibility(View.GONE);
                    if(conversation.getStoryPreview().isEmpty() || conversation.getStoryType().isEmpty()) {
                        itemHolder.storyReceiveContainer.setVisibility(View.GONE);
                        itemHolder.ivReceiveStoryImage.setVisibility(View.GONE);
                    }else {
                        itemHolder.storyReceiveContainer.setVisibility(View.VISIBLE);
                        if (!conversation.getStoryType().equals("text")) {
                            itemHolder.ivReceiveStoryImage.setVisibility(View.VISIBLE);
                            itemHolder.tvReceiveStory.setVisibility(View.GONE);
                            Glide.with(mContext).load("https:"+conversation.getStoryPreview() ).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(itemHolder.ivReceiveStoryImage);
                        } else {
                            itemHolder.ivReceiveStoryImage.setVisibility(View.GONE);
                            itemHolder.tvReceiveStory.setVisibility(View.VISIBLE);
                            itemHolder.tvReceiveStory.setText(conversation.getStoryPreview());
                        }
                    }
                }
                // The author's profile image is set the same way on both sides.
                Util.setProfileImage(userInfo, itemHolder.ivImage, mContext);
                // A new long-click listener replaces the old one on each bind. It reads the user
                // id from preferences again when pressed, and it reports only the signed-in user's
                // messages, passing the position captured at this bind.
                itemHolder.mainItemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        String userId = Utilities.getInstance(mContext).getStringPreferences("userID");
                        if(userId.equalsIgnoreCase(conversation.getUser().getId())) {
                            itemClickListener.onItemLongClicked(position);
                        }
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
                itemHolder.mainItemView.setTag(itemHolder);
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item type gets a message holder; the loading type gets an empty placeholder holder.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.message_item_view, parent, false);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            holder.mainItemView.setOnClickListener(this);
            return holder;

        }
        return new RecyclerView.ViewHolder(new View(mContext)) {};
    }

    /**
     * One layout holds both the sent and received bubbles and story blocks; binding picks a side
     * by toggling visibility.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvName, tvCommentText, tvCommentTextReceive, tvDateReceive, tvDateSent;
        public final ImageView ivImage, ivSendStoryImage, ivReceiveStoryImage;
        public final RelativeLayout storyReceiveContainer, storySendContainer;
        public final TextView tvReceiveStory, tvStorySend;

        public ViewHolder(View view) {
            super(view);
            mainItemView = view;
            tvName = view.findViewById(R.id.tvName);
            tvCommentText = view.findViewById(R.id.tvCommentText);
            tvCommentTextReceive = view.findViewById(R.id.tvCommentTextReceive);
            tvDateReceive = view.findViewById(R.id.tvDateReceive);
            tvDateSent = view.findViewById(R.id.tvDateSent);
            ivImage = view.findViewById(R.id.ivImage);
            storyReceiveContainer = view.findViewById(R.id.storyReceiveContainer);
            storySendContainer = view.findViewById(R.id.storySendContainer);
            ivReceiveStoryImage = view.findViewById(R.id.ivReceiveStoryImage);
            ivSendStoryImage = view.findViewById(R.id.ivSendStoryImage);
            tvReceiveStory = view.findViewById(R.id.tvReceiveStory);
            tvStorySend = view.findViewById(R.id.tvStorySend);

        }
    }

    /**
     * Implemented by the hosting screen; it receives the bound position of a long-pressed own
     * message.
     */
    public interface ClickListener {
        void onItemLongClicked(int position);
    }
}
