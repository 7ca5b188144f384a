/*
 * Adapts a list of feed posts to a RecyclerView and connects each row's taps to actions. These
 * actions include reporting posts or profiles over the network, admin actions and keyword search
 * through ApiManager, and opening screens for post creation, album viewing, pictures with
 * comments, hashtag feeds and fitspot profiles. The adapter holds the post list, the context, a
 * shared progress dialog and the fields toId, mFitspotId and mPostRequestType, which decide where
 * a new post is addressed. Album rows are bound by filling up to four image slots according to the
 * album size, then attaching click listeners that open the album viewer at a fixed index. Network
 * and link-preview callbacks arrive later and then change the list, show toasts or start further
 * requests.
 */
package com.torvovo.fittogether.adapters;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.hashtag.OnHashTagClickListener;
import com.torvovo.fittogether.hashtag.views.HashTagEditText;
import com.torvovo.fittogether.interfaces.OnAdminActionSuccessListener;
import com.torvovo.fittogether.interfaces.OnSearchActionListener;
import com.torvovo.fittogether.interfaces.OnUserBlockListener;
import com.torvovo.fittogether.model.datamodel.UserActions;
import com.torvovo.fittogether.model.fitfeedsdata.AlbumImages;
import com.torvovo.fittogether.model.fitfeedsdata.Fitspot;
import com.torvovo.fittogether.model.fitfeedsdata.Post;
import com.torvovo.fittogether.model.fitfeedsdata.PostsItem;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.model.search.KudosAndComments;
import com.torvovo.fittogether.presentation.activities.AlbumViewActivity;
import com.torvovo.fittogether.presentation.activities.CreatePostActivity;
import com.torvovo.fittogether.presentation.activities.HashTagFeedsActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.PictureViewCommentsActivity;
import com.torvovo.fittogether.presentation.fragmenttabs.FitspotProfileTabsFragment;
import com.torvovo.fittogether.presentation.managers.ApiManager;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.percolate.mentions.Mentions;
import com.percolate.mentions.QueryListener;
import com.percolate.mentions.SuggestionsListener;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the listener interfaces so the adapter can pass itself as the callback to Mentions,
 * to ApiManager's search and admin requests, and to block and hashtag handling.
 */
public class ProfileFitFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, QueryListener, SuggestionsListener, OnHashTagClickListener, OnSearchActionListener, OnUserBlockListener, OnAdminActionSuccessListener {

    /**
     * Backing list of posts. hitReportRequest removes entries from it, so the adapter positions of
     * later posts shift by one after a report succeeds.
     */
    private final List<PostsItem> list;
    /**
     * Shared progress dialog used by the link-preview crawl in loadLink. The two report methods
     * create their own local dialog instead.
     */
    private final Dialog progressBar;
    /**
     * Used for toasts, intents and preferences. Several paths cast it to MainActivity, so it must
     * be that activity whenever those paths run.
     */
    private final Context mContext;
    private String TAG;
  
  /**
   * mPostRequestType is read whenever mFitspotId is non-empty in launchCreatePost, so it must be
   * non-null in that case. toId is only used for the plain-post branch.
   */
  private String toId, mPostRequestType;
    private String mFitspotId;
    /**
     * Compared with a post's account id to choose between the owner menu and the other-user menu.
     * It must be set before any menu tap.
     */
    private String userId;
    /**
     * Built by initMentions. Each call replaces the previous instance.
     */
    private Mentions mentions;
    /**
     * Remembers the post that the latest admin action targets, for use once the admin request
     * answers.
     */
    private PostsItem selectedItem;


    /**
     * Minimal holder keeping the row root and a feed-type label. The cast requires tvFeedType in
     * the layout to be a CustomTextView.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvFeedType;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mainItemView = itemView;
            this.tvFeedType = (CustomTextView) itemView.findViewById(R.id.tvFeedType);
        }
    }

    /**
     * Reports a user profile by id on behalf of the account stored under fitbit_id. When offline
     * it shows a toast and returns before any dialog is created. The local loading dialog is
     * dismissed in both callbacks. The same confirmation text is shown for a successful response,
     * an error response and a network failure.
     */
    private void hitReportProfileRequest(int id, String reportType) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }
        final Dialog progressBar = Util.loadingDialog(mContext);
        String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        // The call is built before the dialog appears. Retrofit's enqueue runs it in the
        // background and, on Android, delivers the callbacks on the main thread, so touching the
        // dialog and toasts there is allowed.
        Call<Object> call = AppController.getApiService().reportProfileResponse(fitbitId, String.valueOf(id), reportType);
        progressBar.show();
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                progressBar.dismiss();
                try {
                    if (response.isSuccessful()) {
                        Util.showToastMsg(mContext, "Profile Reported successfully");
                    } else {
                        Util.showToastMsg(mContext, "Profile Reported successfully");
                    }
                } catch (Exception e) {
                    // Only the toast can throw here, and any exception is logged rather than
                    // propagated out of the callback.
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                progressBar.dismiss();
                Util.showToastMsg(mContext, "Profile Reported successfully");
                Log.e("Exception", t.getMessage());

            }
        });
    }

    /**
     * On any server response the post is removed and the whole list is redrawn. On a network
     * failure the list stays as it is.
     */
    private void hitReportRequest(PostsItem item, String reportType) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }
        final Dialog progressBar = Util.loadingDialog(mContext);
        String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        // The post id is turned into a string by concatenation, and the literal "post" tells the
        // endpoint which kind of item is being reported.
        Call<Object> call = AppController.getApiService().reportPostResponse(fitbitId, "post", "" + item.getPost().getId(), reportType);
        progressBar.show();
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                progressBar.dismiss();
                try {
                    Util.showToastMsg(mContext, "Post has been reported successfully");
                    // remove(Object) drops the first entry equal to this item. The whole list is
                    // then redrawn because the removed index is not tracked.
                    ProfileFitFeedsAdapter.this.list.remove(item);
                    ProfileFitFeedsAdapter.this.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                progressBar.dismiss();
                Log.e("Exception", t.getMessage());

            }
        });
    }

    /**
     * Hooks mention handling onto the given edit text, with this adapter acting as both the query
     * listener and the suggestions listener.
     */
    private void initMentions(HashTagEditText etText) {
        mentions = new Mentions.Builder(mContext, etText)
                .highlightColor(R.color.red)
                .suggestionsListener(this)
                .queryListener(this)
                .build();
    }

    /**
     * Chooses the post target in order. A fitspot post needs mFitspotId set and type "fitspot",
     * and a group post needs mFitspotId set and type "group". Otherwise a plain post is started,
     * carrying toId only when it is non-empty. For example, mFitspotId "12" with type "GROUP"
     * takes the group branch, because the comparison ignores case.
     */
    private void launchCreatePost(View view) {
        Intent intent = new Intent(mContext, CreatePostActivity.class);
        if (!TextUtils.isEmpty(mFitspotId) && mPostRequestType.equalsIgnoreCase("fitspot")) {
            intent.putExtra("fitspotId", mFitspotId);
            intent.putExtra("postType", "fitspot");
            mContext.startActivity(intent);
        } else if (!TextUtils.isEmpty(mFitspotId) && mPostRequestType.equalsIgnoreCase("group")) {
            intent.putExtra("fitspotId", mFitspotId);
            intent.putExtra("postType", "group");
            mContext.startActivity(intent);
        } else {
            if (!TextUtils.isEmpty(toId)) {
                intent.putExtra("toId", toId);
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens the album viewer at index checkInt. The concrete list must implement Serializable, or
     * the cast throws ClassCastException before the intent is sent.
     */
    private void launchAlbumView(int checkInt, List<AlbumImages> list) {
        Intent intent = new Intent(mContext, AlbumViewActivity.class);
        intent.putExtra("albumImagesList", (Serializable) list);
        intent.putExtra("position", checkInt);
        mContext.startActivity(intent);
    }

    /**
     * Opens the fitspot's profile tabs on MainActivity's back stack, passing the fitspot id under
     * the key userId, the stored userType and the fitspot title. It does nothing when the post or
     * its fitspot is null.
     */
    private void launchFitspot(PostsItem postsItem) {
        if (postsItem != null) {
            Fitspot fitspot = postsItem.getFitspot();
            if (fitspot != null) {
                String fitspotId = "" + fitspot.getId();
                String userType = Utilities.getInstance(mContext).getStringPreferences("userType");
                Bundle bundle = new Bundle();
                bundle.putString("userId", fitspotId);
                bundle.putString("userType", userType);
                bundle.putString("userNmae", fitspot.getTitle());
                FitspotProfileTabsFragment fragment = new FitspotProfileTabsFragment();
                fragment.setArguments(bundle);
                // Throws ClassCastException unless the context is a MainActivity.
                MainActivity activity = (MainActivity) mContext;
                activity.launchFragmentWithBackStack(bundle, new FitspotProfileTabsFragment());
            }
        }
    }

    /**
     * Packs the post id, album images, kudo state, kudos and comment counts, and the tapped image
     * position into a KudosAndComments extra. It then starts the picture screen for a result with
     * request code 401, the same code the hashtag screen uses.
     */
    private void launchPicture(PostsItem postsItem, int position, String photoUrl) {
        Intent intent = new Intent(mContext, PictureViewCommentsActivity.class);
        KudosAndComments model = new KudosAndComments();
        model.setPostId(postsItem.getPost().getId());
        model.setAlbumImagesList(postsItem.getAlbumImagesList());
        model.setKudo(postsItem.isKudo());
        model.setKudosCount(postsItem.getKudosCount());
        model.setCommentCount(postsItem.getCommentCount());
        model.setPosition(position);
        intent.putExtra("photoURL", photoUrl);
        intent.putExtra("postItems", model);
        if (mContext != null) {
            ((MainActivity) mContext).startActivityForResult(intent, 401);
        }
    }

    /**
     * Creates a post from text, turning the first link found into a link preview. With no links
     * the text is posted plain straight away. Otherwise TextCrawler fetches the preview: onPre
     * shows the shared dialog and onPos hides it before deciding how to post.
     */
    private void loadLink(final String postsTEXT, final String requestType) {
        List<String> linkList = Util.extractLinksList(postsTEXT);
        if (linkList.isEmpty()) {
            hitCreatePostRequest(postsTEXT, requestType);
        } else {
            final String postLink = linkList.get(0);
            TextCrawler textCrawler = new TextCrawler();
            textCrawler.makePreview(new LinkPreviewCallback() {

                @Override
                public void onPre() {
                    progressBar.show();
                }

                @Override
                public void onPos(SourceContent sourceContent, boolean isNull) {
                    progressBar.dismiss();
                    try {
                        // isNull is tested first, so getFinalUrl is only read when a preview
                        // exists. An empty final URL falls back to a plain text post.
                        if (isNull || sourceContent.getFinalUrl().equals("")) {
                            hitCreatePostRequest(postsTEXT, requestType);
                        } else {
                            List<String> imageList = sourceContent.getImages();
                            Log.e(TAG, imageList.toString());
                            String title = sourceContent.getTitle();
                            String description = sourceContent.getDescription();
                            if (!imageList.isEmpty()) {
                                String postImageUrl = imageList.get(0);
                                // String.replace removes every occurrence of the link text from
                                // the body, not just the first. The first preview image, the title
                                // and the description go with the link post.
                                hitCreateLinkPostRequest(postsTEXT.replace(postLink, ""), requestType, postLink, "link", postImageUrl, title, description);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            }, postLink);
        }
    }

    /**
     * Replaces a URLSpan with a ClickableSpan over the same range and with the same flags. On
     * click, a URL starting with "#" opens the hashtag feed for a result with code 401. Any other
     * span text is sent to search, together with the position parsed from the text view's tag, or
     * 1 when there is no tag. The tag must hold an integer string, or parseInt throws.
     */
    private void makeHeaderLinkClickable(final SpannableStringBuilder strBuilder, final URLSpan span, final CustomTextView textView) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                String url = span.getURL();
                Log.e("url", url);
                int position = 1;
                Object tag = textView.getTag();
                if (tag != null) {
                    position = Integer.parseInt(tag.toString());
                }
                Log.e("Position Tag t", String.valueOf(tag));
                if (url.startsWith("#")) {
                    Intent intent = new Intent(mContext, HashTagFeedsActivity.class);
                    intent.putExtra("hashTag", url);
                    MainActivity activity = (MainActivity) mContext;
                    if (activity != null) {
                        activity.startActivityForResult(intent, 401);
                    }
                } else {
                    search(url, position);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                // Uses the paint's own link color, so the span follows the theme's link color.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
        // Removing the original URLSpan leaves only the custom span on this range, so a tap
        // reaches only the handler above.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Stores the item in selectedItem, then picks the target id. For delete_post and hide_post (in
     * any case) it uses the post id; for any other action it uses the author's user id. For
     * example, hide_post on post 57 sends "57". The request runs through ApiManager with this
     * adapter as the listener.
     */
    private void performAdminActions(PostsItem item, String action, UserActions userActions) {
        selectedItem = item;
        String id;
        if (action.equalsIgnoreCase("delete_post") || action.equalsIgnoreCase("hide_post")) {
            id = "" + item.getPost().getId();
        } else {
            id = item.getUser().getId();
        }
        ApiManager apiManager = new ApiManager(mContext);
        apiManager.hitAdminActionsRequest(userActions,id, action, this);
    }

    /**
     * Maps admin menu indexes to handlers: 0 opens admin actions, 1 reports the post, 2 blocks the
     * user and 3 reports the user. Any other index does nothing.
     */
    private void reportAdminActions(PostsItem item, int menuIndex) {
        switch (menuIndex) {
            case 0:
                showAdminActionsDialog(item);
                break;
            case 1:
                showReportDialog(item);
                break;
            case 2:
                blockUser(item);
                break;
            case 3:
                showUserReportDialog(item);
                break;
        }
    }

    /**
     * Same menu without the admin entry, so each handler sits one index lower than in
     * reportAdminActions.
     */
    private void reportPosts(PostsItem item, int menuIndex) {
        switch (menuIndex) {
            case 0:
                showReportDialog(item);
                break;
            case 1:
                blockUser(item);
                break;
            case 2:
                showUserReportDialog(item);
                break;
        }
    }

    /**
     * Hands the keyword and the tag position to ApiManager, passing this adapter as the callback
     * for the result.
     */
    private void search(String keyword, int tagId) {
        ApiManager apiManager = new ApiManager(mContext);
        apiManager.getSearchActions(keyword, tagId, this);
    }

    /**
     * Binds an album post in this order: header time and title, kudos and comment controls with
     * their listeners, the menu dots, the optional description and the author avatar. It then
     * fills the image slots according to the album size and attaches the click handlers. The
     * listeners capture the position given at bind time.
     */
    private void setAlbumHolder(final RecyclerView.ViewHolder holder, final int position) {
        boolean isUrlValid; 
        final PostsItem item = list.get(position);
        final ViewHolderAlbum albumHolder = (ViewHolderAlbum) holder;
        final UserInfo user = item.getUser();
        final Post post = item.getPost();
        albumHolder.tvHeaderLeftTime.setText(item.getTime());
        setKudos(item.isKudo(), albumHolder.tvKudos, item);
        setKudosClickListeners(position, albumHolder.tvKudos);
        setCommentClickListeners(position, albumHolder.tvComments);
        setCommentCount(item, albumHolder.tvComments);
        setDotsView(item, albumHolder.tvMenuDots);
        setPostHeaderTextView(albumHolder.tvHeaderLeftTitle, post.getHeader(), position);
        String desc = post.getText();
        // A null or empty text hides the description. Note that the check reads getText, while the
        // shown text comes from getEditText, and Linkify then adds every link type it detects.
        if ((desc == null || desc.equalsIgnoreCase(""))) {
            albumHolder.tvDescription.setVisibility(View.GONE);
        } else {
            albumHolder.tvDescription.setVisibility(View.VISIBLE);
            setPostHeaderTextView(albumHolder.tvDescription, post.getEditText(), position);
            Linkify.addLinks(albumHolder.tvDescription, Linkify.ALL);
        }
        Util.setProfileImage(user, albumHolder.ivHeaderLeftImage, mContext);
        final List<AlbumImages> list = item.getAlbumImagesList();
        int imageSize = list.size();
        Log.e("Size>>>>.", imageSize + "");
        if (imageSize == 1) {
            // Each stored path gets "https:" prepended, so the values are expected to be
            // scheme-relative, such as "//host/path". A path is loaded only if the result passes
            // Util.isValidURL; otherwise that ImageView is left as it was.
            isUrlValid = Util.isValidURL("https:" + list.get(0).getImage());

            if (isUrlValid) {
                Glide.with(mContext)
                        .load("https:" + list.get(0).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(albumHolder.ivImage);
            }
            albumHolder.ivImage01.setVisibility(View.GONE);
            albumHolder.llBottom.setVisibility(View.GONE);
        } else if (imageSize == 2) {
            isUrlValid = Util.isValidURL("https:" + list.get(0).getImage());

            if (isUrlValid) {
                Glide.with(mContext)
                        .load("https:" + list.get(0).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(albumHolder.ivImage);
            }
            isUrlValid = Util.isValidURL("https:" + list.get(1).getImage());

            if (isUrlValid) {
                Glide.with(mContext)
                        .load("https:" + list.get(1).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(albumHolder.ivImage01);
            }

            albumHolder.llBottom.setVisibility(View.GONE);
            albumHolder.ivImage01.setVisibility(View.VISIBLE);
            albumHolder.ivImage1.setVisibility(View.GONE);
            albumHolder.ivImage2.setVisibility(View.GONE);
            albumHolder.rlImage3.setVisibility(View.GONE);
            albumHolder.ivImage3.setVisibility(View.GONE);
        } else if (imageSize == 3) {
            isUrlValid = Util.isValidURL("https:" + list.get(0).getImage());

            if (isUrlValid) {
                Glide.with(mContext)
                        .load("https:" + list.get(0).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(albumHolder.ivImage);
            }
            isUrlValid = Util.isValidURL("https:" + list.get(1).getImage());

            if (isUrlValid) {
                Glide.with(mContext)
                        .load("https:" + list.get(1).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(albumHolder.ivImage1);
            }
            isUrlValid = Util.isValidURL("https:" + list.get(2).getImage());

            if (isUrlValid) {
                Glide.with(mContext)
                        .load("https:" + list.get(2).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(albumHolder.ivImage2);
            }

            albumHolder.llBottom.setVisibility(View.VISIBLE);
            albumHolder.ivImage01.setVisibility(View.GONE);
            albumHolder.ivImage1.setVisibility(View.VISIBLE);
            albumHolder.ivImage2.setVisibility(View.VISIBLE);
            albumHolder.rlImage3.setVisibility(View.GONE);
            albumHolder.ivImage3.setVisibility(View.GONE);
        } else if (imageSize == 4) {
            isUrlValid = Util.isValidURL("https:" + list.get(0).getImage());

            if (isUrlValid) {
                Glide.with(mContext)
                        .load("https:" + list.get(0).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(albumHolder.ivImage);
            }
            isUrlValid = Util.isValidURL("https:" + list.get(1).getImage());

            if (isUrlValid) {
                Glide.with(mContext)
                        .load("https:" + list.get(1).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(albumHolder.ivImage1);
            }
            isUrlValid = Util.isValidURL("https:" + list.get(2).getImage());

            if (isUrlValid) {
                Glide.with(mContext)
                        .load("https:" + list.get(2).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(albumHolder.ivImage2);
            }
            isUrlValid = Util.isValidURL("https:" + list.get(3).getImage());

            if (isUrlValid) {
                Glide.with(mContext)
                        .load("https:" + list.get(3).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(albumHolder.ivImage3);
            }

            albumHolder.llBottom.setVisibility(View.VISIBLE);
            albumHolder.ivImage01.setVisibility(View.GONE);
            albumHolder.ivImage1.setVisibility(View.VISIBLE);
            albumHolder.ivImage2.setVisibility(View.VISIBLE);
            albumHolder.rlImage3.setVisibility(View.VISIBLE);
            albumHolder.ivImage3.setVisibility(View.VISIBLE);
            albumHolder.tvImageCount.setVisibility(View.GONE);
        } else if (imageSize > 4) {
            isUrlValid = Util.isValidURL("https:" + list.get(0).getImage());

            if (isUrlValid) {
                Glide.with(mContext)
                        .load("https:" + list.get(0).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(albumHolder.ivImage);
            }
            isUrlValid = Util.isValidURL("https:" + list.get(1).getImage());

            if (isUrlValid) {
                Glide.with(mContext)
                        .load("https:" + list.get(1).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(albumHolder.ivImage1);
            }
            isUrlValid = Util.isValidURL("https:" + list.get(2).getImage());

            if (isUrlValid) {
                Glide.with(mContext)
                        .load("https:" + list.get(2).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(albumHolder.ivImage2);
            }
            isUrlValid = Util.isValidURL("https:" + list.get(3).getImage());

            if (isUrlValid) {
                Glide.with(mContext)
                        .load("https:" + list.get(3).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(albumHolder.ivImage3);
            }

            albumHolder.llBottom.setVisibility(View.VISIBLE);
            albumHolder.ivImage01.setVisibility(View.GONE);
            albumHolder.ivImage1.setVisibility(View.VISIBLE);
            albumHolder.ivImage2.setVisibility(View.VISIBLE);
            albumHolder.rlImage3.setVisibility(View.VISIBLE);
            albumHolder.ivImage3.setVisibility(View.VISIBLE);
            albumHolder.tvImageCount.setVisibility(View.VISIBLE);
            // Number of images beyond the four shown
            albumHolder.tvImageCount.setText(String.format(mContext.getString(R.string.plus), imageSize - 4));
        }
        // The holder is stored as the row view's tag.
        albumHolder.mainItemView.setTag(albumHolder);
        // Tapping the row or the main image opens the album at index 0.
        albumHolder.mainItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAlbumView(0, list);
            }
        });
        albumHolder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAlbumView(0, list);
            }
        });
        // ivImage01 and ivImage1 both open index 1, because for any album size only one of them is
        // visible.
        albumHolder.ivImage01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAlbumView(1, list);
            }
        });
        albumHolder.ivImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAlbumView(1, list);
            }
        });
        albumHolder.ivImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAlbumView(2, list);
            }
        });
        albumHolder.ivImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAlbumView(3, list);
            }
        });
        // The overlay sits with the fourth slot, so tapping it opens the viewer at that fourth
        // image rather than at the first hidden one.
        albumHolder.tvImageCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAlbumView(3, list);
            }
        });
        albumHolder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post's account id is compared with userId as a string, ignoring case. A
                // match gives the owner menu, and anything else gives the other-user menu.
                if (userId.equalsIgnoreCase("" + item.getPost().getAccountId())) {
                    showMyPostActionDialog(item);
                } else {
                    showOtherPostActionDialog(item);
                }
            }
        });
        albumHolder.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the author avatar shows that user's profile image.
                showProfileImage(user);
            }
        });
    }
}
