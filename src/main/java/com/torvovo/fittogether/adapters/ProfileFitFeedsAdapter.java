/*
 * Binds a paged feed of posts into a RecyclerView, choosing a row layout from each post's type and
 * filling it from a list of PostsItem objects that the caller owns and this adapter also edits
 * when posts are deleted, reported or hidden by an admin. A scroll listener added in each
 * constructor asks the OnLoadMoreListener for the next page, then stays quiet until setLoaded is
 * called. Taps on rows open activities, dialogs or profile screens, and menu actions send Retrofit
 * or ApiManager requests whose callbacks change the list, show toasts or tell the owning screen
 * through ClickListener and EventBus. Most binders share the same helpers for kudos, comments,
 * menu dots and HTML headers, and every bind runs inside one catch that only logs failures.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkOnClickListener;
import com.luseen.autolinklibrary.AutoLinkTextView;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.hashtag.Mention;
import com.torvovo.fittogether.hashtag.OnHashTagClickListener;
import com.torvovo.fittogether.hashtag.views.HashTagEditText;
import com.torvovo.fittogether.hashtag.views.HashTagView;
import com.torvovo.fittogether.interfaces.OnAdminActionSuccessListener;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.interfaces.OnSearchActionListener;
import com.torvovo.fittogether.interfaces.OnUserBlockListener;
import com.torvovo.fittogether.model.apiresponse.GetTaggedUserResponse;
import com.torvovo.fittogether.model.apiresponse.SearchActionResponse;
import com.torvovo.fittogether.model.apiresponse.StoriesResponseItem;
import com.torvovo.fittogether.model.apiresponse.VideoAlbumItem;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.datamodel.UserActions;
import com.torvovo.fittogether.model.fitfeedsdata.AlbumImages;
import com.torvovo.fittogether.model.fitfeedsdata.ChallengeCategory;
import com.torvovo.fittogether.model.fitfeedsdata.Challenges;
import com.torvovo.fittogether.model.fitfeedsdata.Challengeto;
import com.torvovo.fittogether.model.fitfeedsdata.Fitbit;
import com.torvovo.fittogether.model.fitfeedsdata.Fitspot;
import com.torvovo.fittogether.model.fitfeedsdata.GoalPost;
import com.torvovo.fittogether.model.fitfeedsdata.Post;
import com.torvovo.fittogether.model.fitfeedsdata.PostsItem;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.model.notifications.Event;
import com.torvovo.fittogether.model.search.KudosAndComments;
import com.torvovo.fittogether.network.ApiInterface;
import com.torvovo.fittogether.presentation.activities.AlbumViewActivity;
import com.torvovo.fittogether.presentation.activities.CommentsActivity;
import com.torvovo.fittogether.presentation.activities.CreatePostActivity;
import com.torvovo.fittogether.presentation.activities.HashTagFeedsActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.PictureViewCommentsActivity;
import com.torvovo.fittogether.presentation.activities.VideoPlayerActivity;
import com.torvovo.fittogether.presentation.fragmenttabs.FitspotProfileTabsFragment;
import com.torvovo.fittogether.presentation.managers.ApiManager;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.SearchType;
import com.torvovo.fittogether.utilities.StatusCode;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomSpinner;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.percolate.mentions.Mentions;
import com.percolate.mentions.QueryListener;
import com.percolate.mentions.SuggestionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFitFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, QueryListener, SuggestionsListener, OnHashTagClickListener, OnSearchActionListener, OnUserBlockListener, OnAdminActionSuccessListener {
    /**
     * Codes passed from getItemViewType to onCreateViewHolder; the two must agree, because a code
     * that onCreateViewHolder does not recognise produces the empty fallback row. A post whose
     * type string matches nothing keeps VIEW_TYPE_ITEM and gets the generic row that prints its
     * type name.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final int VIEW_TYPE_CHALLENGE = 2;
    private final int VIEW_TYPE_MULTI_CHALLENGE = 3;
    private final int VIEW_TYPE_VIDEO = 4;
    private final int VIEW_TYPE_ALBUM = 5;
    private final int VIEW_TYPE_PHOTO = 6;
    private final int VIEW_TYPE_TEXT = 7;
    private final int VIEW_TYPE_CHECK_IN = 8;
    private final int VIEW_TYPE_LINK = 9;
    private final int VIEW_TYPE_STATISTICS = 10;
    private final int VIEW_TYPE_FIT_SPOT = 11;
    private final int VIEW_TYPE_GOALS = 12;
    private final int VIEW_TYPE_GROUP = 13;
    private final int VIEW_TYPE_EVENT = 14;
    private final int VIEW_TYPE_ALBUM_VIDEO = 15;
    private final int VIEW_TYPE_POST_MESSAGE = 20;

    private final String EMPTY = "";

    /*Class Variable Section*/
    private final ClickListener itemClickListener;
    /**
     * Rows are removed from this list when a post report gets a response.
     * Adapter positions index straight into this list, so each bound position must be within its
     * range.
     */
    private final List<PostsItem> list;
    private final ArrayAdapter<CharSequence> mAdapter;
    private final Typeface customFont;
    /**
     * Full set of users that mention queries are matched against; setSuggestionList(List) replaces
     * its contents rather than the reference, so this final list is always the one filtered.
     */
    private final List<User> suggestionsList = new ArrayList<>();
    private final Context mContext;
    private final Typeface boldFont;
    /**
     * Refreshed from the layout manager on every scroll event and read only by that same listener
     * to decide whether to page.
     */
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * Rows of slack before the end that trigger paging: with 40 rows and row 25 the last one
     * visible, 25 + 20 = 45 is at least 40, so the next page is requested.
     */
    private final int visibleThreshold = 20;
    /**
     * Becomes true when a page is requested and goes back to false only through setLoaded, so
     * scrolling past the threshold asks once per page.
     */
    private boolean isLoading;
    private String TAG = ProfileFitFeedsAdapter.class.getSimpleName();
    /**
     * Receives page requests; while it is null the scroll listener still marks loading but asks
     * nobody.
     */
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Scratch values reused by setEventHolder on every event bind; inFormat is created once with a
     * day-month-year pattern, while outFormat is rebuilt each time it is used.
     */
    private Date date;
    private SimpleDateFormat outFormat, inFormat = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Built by initMentions and used by setMention; setMention calls insertMention on it, so
     * initMentions has to run before any mention is set.
     */
    private Mentions mentions;
    /**
     * Adapter for the mention suggestion list; onQueryReceived does nothing until
     * setSuggestionList(SuggestionsAdapter) has provided it.
     */
    private SuggestionsAdapter mSuggestionsAdapter;
    /**
     * Single loading dialog shared by the create-post, link preview and mention lookup calls;
     * delete, edit and report requests build their own local dialog, so those can overlap without
     * closing each other's dialog.
     */
    private final Dialog progressBar;

    private List<StoriesResponseItem> storiesResponseItems = new ArrayList<>();

    /**
     * Post handed to the latest admin action request; onAdminActionSuccess removes it from the
     * list, so it has to be set before the request goes out, which performAdminActions does.
     */
    private PostsItem selectedItem;
    private int shareTypeSelected = 0;
    /**
     * Must be non-null before any menu-dots tap, because that tap calls a method on it.
     * That is userId, which each post's account id is compared with.
     */
    private String mShareType = "", userId = "", mFitspotId = "", mPostRequestType = "",
            editHint = "", toId = "";
    /**
     * Index chosen in whichever report dialog is open; each report dialog resets it to -1 on
     * opening, and -1 means nothing has been picked, so Submit only shows a toast.
     */
    private int selectedOption = -1;
    /**
     * showActionButton is only stored from the constructor that takes it; isAdminActions is
     * refreshed each time the menu for another user's post opens and picks both the option array
     * and the handler for that menu.
     */
    private boolean showActionButton = true, isAdminActions = false;
    private String myStory = "";

    /**
     * Generic row used for VIEW_TYPE_ITEM, holding only the text view that shows the post type
     * name.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        public final View mainItemView;
        public final CustomTextView tvFeedType;

        public ViewHolder(View view) {
            super(view);

            mainItemView = view;
            tvFeedType = view.findViewById(R.id.tvFeedType);

        }
    }

    /**
     * Adapter for a personal feed. It reads the signed-in user id from stored preferences for the
     * ownership checks behind the menu dots, loads both typefaces from assets and adds the paging
     * scroll listener; the RecyclerView must already use a LinearLayoutManager, since the cast
     * throws for any other kind of manager.
     */
    public ProfileFitFeedsAdapter(RecyclerView recyclerView, List<PostsItem> list, Context context, ClickListener itemClickListener) {
        this.list = list;
        mShareType = "";
        mContext = context;
        this.itemClickListener = itemClickListener;
        // Built once here and kept for the adapter's lifetime, which is why the shared requests
        // dismiss it instead of creating a new one.
        progressBar = Util.loadingDialog(context);
        userId = Utilities.getInstance(context).getStringPreferences("userID");
        customFont = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font));
        boldFont = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.boldFont));
        mAdapter = ArrayAdapter.createFromResource(mContext, R.array.home_filter, R.layout.simple_grid_filter_item_view);
        // Captured as final so the anonymous listener can read the item count and the last visible
        // position on each scroll.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Paging fires when no load is pending and the last visible row is within
                // visibleThreshold of the end; e.g. 30 rows with row 12 visible gives 12 + 20 =
                // 32, which is at least 30.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is attached, so once triggered nothing more is
                    // requested until setLoaded resets it.
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Adapter for a fitspot or group feed: same setup as the personal form, plus the id and
     * request type ("fitspot" or "group") that launchCreatePost, hitCreatePostRequest and
     * hitCreateLinkPostRequest use to choose their target.
     */
    public ProfileFitFeedsAdapter(RecyclerView recyclerView, List<PostsItem> list, Context context, ClickListener itemClickListener, String fitspotId, String postRequestType) {
        this.list = list;
        mShareType = "";
        mContext = context;
        this.itemClickListener = itemClickListener;
        mFitspotId = fitspotId;
        mPostRequestType = postRequestType;
        progressBar = Util.loadingDialog(context);
        userId = Utilities.getInstance(context).getStringPreferences("userID");
        customFont = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font));
        boldFont = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.boldFont));
        mAdapter = ArrayAdapter.createFromResource(mContext, R.array.home_filter, R.layout.simple_grid_filter_item_view);
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Same setup as the personal form with showActionButton taken from the caller; the fitspot id
     * and request type stay empty, so posts go to the personal endpoints.
     */
    public ProfileFitFeedsAdapter(RecyclerView recyclerView, List<PostsItem> list, Context context, ClickListener itemClickListener, boolean showActionBtn) {
        this.list = list;
        mShareType = "";
        mContext = context;
        this.itemClickListener = itemClickListener;
        progressBar = Util.loadingDialog(context);
        userId = Utilities.getInstance(context).getStringPreferences("userID");
        customFont = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font));
        boldFont = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.boldFont));
        showActionButton = showActionBtn;
        mAdapter = ArrayAdapter.createFromResource(mContext, R.array.home_filter, R.layout.simple_grid_filter_item_view);
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Sends the block for the post's author; ApiManager reports back through onUserBlockResponse
     * on this adapter, which then broadcasts the refresh events.
     */
    private void blockUser(PostsItem item) {
        new ApiManager(mContext).userBlockRequest(item.getUser().getId(), this);
    }

    /**
     * Stored admin credentials with a non-empty password are reused directly; otherwise the
     * password dialog collects them and calls performAdminActions itself, so both paths end in the
     * same request.
     */
    private void hitAdminActions(PostsItem item, String type) {
        UserActions userActions = Util.getUserActionData(mContext);
        if (userActions != null && !TextUtils.isEmpty(userActions.getPassword()))
            performAdminActions(item, type, userActions);
        else
            showPasswordDialog(item, type);
    }

    /**
     * Called after the row has already been flipped on screen, so the request only confirms the
     * change. Any unsuccessful status or transport failure undoes it through revertAttending; a
     * successful status keeps the optimistic value without reading the body.
     */
    private void hitAttendingOrNotAttending(int eventId, String requestType) {
        String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        // The event id goes out base64-encoded from its decimal text, so 42 is encoded from the
        // string "42"; the fitbit id from preferences is sent as stored.
        String eid = Util.base64Encode("" + eventId);
        ApiInterface apiService = AppController.getApiService();
        Call<String> addAttendingCall = apiService.eventAttendingOrNotAttendingResponse(fitbitId, eid, requestType);
        addAttendingCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (!response.isSuccessful()) {
                    revertAttending(eventId, requestType);
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // Log error here since request failed
                Log.e("Exception", t.getMessage());
                revertAttending(eventId, requestType);
            }
        });
    }

    /**
     * Rolls back an attending change the server did not accept. It searches by event id rather
     * than position because rows may have moved while the request ran, and every row for the same
     * event is updated so duplicates stay consistent. A failed "remove" sets attending back to
     * true; a failed "add" sets it back to false.
     */
    private void revertAttending(int eventId, String requestType) {
        for (PostsItem item : list) {
            // Boxing eventId and calling equals avoids unboxing the event's id, so a row whose
            // event has a null id simply does not match.
            if (item != null && item.getEvent() != null && Integer.valueOf(eventId).equals(item.getEvent().getId())) {
                item.setAttending(requestType.equalsIgnoreCase("remove"));
            }
        }
        // The whole list is redrawn because more than one row may have changed and their positions
        // are not tracked.
        notifyDataSetChanged();
        Util.showToastMsg(mContext, "Something went wrong, server not responding");
    }

    /**
     * Posts text together with a crawled link preview. A non-empty fitspot id combined with
     * request type "group" or "fitspot" picks the matching endpoint; every other combination,
     * including a fitspot id with some other type, falls through to the personal link endpoint,
     * which adds toId only when it is set.
     */
    private void hitCreateLinkPostRequest(String comment, String shareType, String url, String mediaType, String mediaUrl, String linkTitle, String linkDesc) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }
        String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        // Shows the shared dialog; both callbacks close it through Util.dismissDialog.
        progressBar.show();
        Call<Object> call;
        if (!TextUtils.isEmpty(mFitspotId) && mPostRequestType.equalsIgnoreCase("group"))
            call = AppController.getApiService().createGroupLinkPostResponse(fitbitId, comment, "link", shareType, url, mediaType, mediaUrl, linkTitle, linkDesc, mFitspotId);
        else if (!TextUtils.isEmpty(mFitspotId) && mPostRequestType.equalsIgnoreCase("fitspot"))
            call = AppController.getApiService().createFitspotLinkPostResponse(fitbitId, comment, "link", shareType, url, mediaType, mediaUrl, linkTitle, linkDesc, mFitspotId);
        else {
            if (toId.equalsIgnoreCase(""))
                call = AppController.getApiService().createLinkPostResponse(fitbitId, comment, "link", shareType, url, mediaType, mediaUrl, linkTitle, linkDesc);
            else
                call = AppController.getApiService().createLinkPostResponse(fitbitId, comment, "link", shareType, url, mediaType, mediaUrl, linkTitle, linkDesc, toId);
        }
        // Any server response, whatever its status, counts as done: the dialog closes and the
        // owner hears onSharePostClicked with two empty strings so it can reload. Only a transport
        // failure shows the error toast.
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                Util.dismissDialog(progressBar);
                try {
                    // The listener call is wrapped so an exception in the owner's reload is logged
                    // instead of escaping the network callback.
                    itemClickListener.onSharePostClicked("", "");
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                // Log error here since request failed
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(mContext, "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Posts plain text. Here any non-empty fitspot id sends the post to the fitspot endpoint with
     * mPostRequestType as its type, so a group feed reaches that same endpoint with "group"; with
     * no fitspot id it goes to the personal endpoint, adding toId when set.
     */
    private void hitCreatePostRequest(String comment, String privacy) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }
        String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        progressBar.show();
        Call<Object> call;
        if (mFitspotId.equalsIgnoreCase("")) {
            if (toId.equalsIgnoreCase(""))
                call = AppController.getApiService().createPostResponse(fitbitId, comment, "text", privacy);
            else
                call = AppController.getApiService().createPostResponse(fitbitId, comment, "text", privacy, toId);
        } else {
            call = AppController.getApiService().createFitspotPostResponse(fitbitId, comment, mPostRequestType, privacy, mFitspotId);
        }
        // Same completion rule as the link variant: any response closes the dialog and asks the
        // owner to reload, and only a transport failure shows a toast.
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                progressBar.dismiss();
                try {
                    itemClickListener.onSharePostClicked("", "");
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                // Log error here since request failed
                progressBar.dismiss();
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(mContext, "Something went wrong, server not responding");
            }
        });

    }

    /**
     * Deletes the post on the server and, only on a successful status, removes it from the shared
     * list. An unsuccessful status keeps the row and shows a toast; a transport failure just
     * closes the dialog and logs, leaving no message on screen.
     */
    private void hitDeletePostRequest(PostsItem item) {
        // Check for internet connection
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }

        // Progress dialog
        final Dialog progressBar = Util.loadingDialog(mContext);
        String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");

        Call<String> call = AppController.getApiService().deletePostResponse(fitbitId, item.getPost().getId());
        progressBar.show();

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                progressBar.dismiss();
                try {
                    if (response.isSuccessful()) {
                        // Removed by object, not by position, because the row can move while the
                        // request is in flight; the full redraw is needed since the old index is
                        // not known.
                        list.remove(item);
                        notifyDataSetChanged();
                        Util.showToastMsg(mContext, "Post deleted successfully");
                    } else {
                        Util.showToastMsg(mContext, "Something went wrong, server not responding");
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // Log error here since request failed
                progressBar.dismiss();
                Log.e("Exception", t.getMessage());
            }
        });

    }

    /**
     * Sends the edited text for the post id. The row in the list is not changed here, so the new
     * text appears only once the owner reloads in onEditPost; a non-successful status shows a
     * toast and a transport failure only logs.
     */
    private void hitEditPostRequest(PostsItem item, String comment) {
        // Check for internet connection
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }

        // Progress dialog
        final Dialog progressBar = Util.loadingDialog(mContext);
        String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");

        Call<String> call = AppController.getApiService().editPostResponse(fitbitId, comment, item.getPost().getId());

        // Show loading dialog
        progressBar.show();

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                progressBar.dismiss();
                try {
                    if (response.isSuccessful()) {
                        Util.showToastMsg(mContext, "Post edited successfully");
                        itemClickListener.onEditPost();
                    } else {
                        Util.showToastMsg(mContext, "Something went wrong, server not responding");
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // Log error here since request failed
                progressBar.dismiss();
                Log.e("Exception", t.getMessage());
            }
        });

    }

    /**
     * Resolves a mentioned user name to a profile. The profile opens only when the body's status
     * equals StatusCode.SUCCESS; any other status, a missing body that throws inside the try, or a
     * transport failure all end in the same "User profile not found" toast.
     */
    private void hitHashTagUserRequest(String tag) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }
        String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        // Uses the shared dialog, so a lookup running while a post is being created shows and
        // closes the same dialog.
        progressBar.show();
        Call<GetTaggedUserResponse> profileCall = AppController.getApiService().getTaggedUserResponse(fitbitId, tag);
        profileCall.enqueue(new Callback<GetTaggedUserResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetTaggedUserResponse> call, @NonNull Response<GetTaggedUserResponse> response) {
                progressBar.dismiss();
                try {
                    if (response.body().getStatus() == StatusCode.SUCCESS)
                        Util.launchProfile(mContext, response.body().getUser());
                    else
                        Util.showToastMsg(mContext, "User profile not found");
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    Util.showToastMsg(mContext, "User profile not found");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetTaggedUserResponse> call, @NonNull Throwable t) {
                // Log error here since request failed
                progressBar.dismiss();
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(mContext, "User profile not found");
            }
        });

    }

    /**
     * Callbacks to the screen hosting the feed. Positions passed are the adapter positions
     * captured when the row was bound.
     */
    public interface ClickListener {
        void onUserProfileClicked(PostsItem item);

        /**
         * Fired by the plus button on the compose row at the top of the feed.
         */
        void onAddButtonClicked(int position);

        /**
         * Fired only after a successful edit, since this adapter leaves the edited row's text
         * unchanged.
         */
        void onEditPost();

        /**
         * Fired with two empty strings after any create-post response, as the reload signal for
         * new text and link posts.
         */
        void onSharePostClicked(String shareTypeSelected, String comment);

        /**
         * Also receives the kudos text view, so the owner can update the count and icon in place
         * after toggling.
         */
        void onKudosClicked(int position, CustomTextView tvKudos);

        void onImageLoad(int position, String url);
    }

    /**
     * Reports a user account. reportType carries either the chosen preset reason or the typed
     * message; unlike post reports nothing is removed from the list, whatever the outcome.
     */
    private void hitReportProfileRequest(int id, String reportType) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }
        final Dialog progressBar = Util.loadingDialog(mContext);
        String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        // The numeric account id is sent as its decimal string.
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
                        Util.showToastMsg(mContext, "Something went wrong, server not responding");
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                progressBar.dismiss();
                Util.showToastMsg(mContext, "Something went wrong, server not responding");
                Log.e("Exception", t.getMessage());

            }
        });
    }

    /**
     * When the server accepts the report the post is removed and the whole list is redrawn.
     * Otherwise the list stays as it is.
     */
    private void hitReportRequest(PostsItem item, String reportType) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }
        final Dialog progressBar = Util.loadingDialog(mContext);
        String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        // Sends the literal item type "post" with the post id as text and the reason or message as
        // the report type.
        Call<Object> call = AppController.getApiService().reportPostResponse(fitbitId, "post", "" + item.getPost().getId(), reportType);
        progressBar.show();
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                progressBar.dismiss();
                try {
                    if (response.isSuccessful()) {
                        Util.showToastMsg(mContext, "Post has been reported successfully");
                        // Qualified with the outer instance because this runs inside the anonymous
                        // callback; removal is by object, so it works even if the row has moved.
                        ProfileFitFeedsAdapter.this.list.remove(item);
                        ProfileFitFeedsAdapter.this.notifyDataSetChanged();
                    } else {
                        Util.showToastMsg(mContext, "Something went wrong, server not responding");
                    }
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
     * Attaches the mention helper to the given edit text with this adapter as both query and
     * suggestions listener, so typed mention queries arrive in onQueryReceived and setMention can
     * later insert a picked user.
     */
    private void initMentions(HashTagEditText etText) {
        mentions = new Mentions.Builder(mContext, etText)
                .highlightColor(R.color.red)
                .suggestionsListener(this)
                .queryListener(this)
                .build();
    }

    /**
     * Starts the composer with extras describing where the post goes: fitspot and group feeds pass
     * the id and post type; otherwise toId is added only when set, so the own-feed case starts
     * with no extras. The tapped view is not used.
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
     * Sends the whole image list as a Serializable extra plus the index to open at; the cast
     * succeeds only when the list object itself is Serializable, as ArrayList is.
     */
    private void launchAlbumView(int checkInt, List<AlbumImages> list) {
        Intent intent = new Intent(mContext, AlbumViewActivity.class);
        intent.putExtra("albumImagesList", (Serializable) list);
        intent.putExtra("position", checkInt);
        mContext.startActivity(intent);
    }

    /**
     * Opens the fitspot's profile on MainActivity's back stack, passing the fitspot id under
     * "userId" along with the stored user type and the fitspot title. A null item or a post
     * without a fitspot does nothing; mContext has to be a MainActivity or the cast throws.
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
                MainActivity activity = (MainActivity) mContext;
                activity.launchFragmentWithBackStack(bundle, new FitspotProfileTabsFragment());
            }
        }
    }

    /**
     * Starts the picture viewer with the post id, album images, kudos and comment state and the
     * position packed into one KudosAndComments extra. It goes through MainActivity with request
     * code 401 so the viewer's result returns there, which means mContext has to be a MainActivity
     * for the cast.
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
     * Turns composed text into a post. Without any link a plain text post is sent. Otherwise the
     * first link found is crawled for a preview, and the post becomes a link post only when the
     * crawl returns a final URL and at least one image; the link is then cut from the comment and
     * sent as its own field with the first image, the title and the description.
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
                    // The crawl runs asynchronously, so the shared dialog covers the wait until
                    // onPos.
                    progressBar.show();
                }

                @Override
                public void onPos(SourceContent sourceContent, boolean isNull) {
                    progressBar.dismiss();
                    try {
                        // A null result or an empty final URL means the preview failed, and the
                        // original text goes out unchanged as a text post.
                        if (isNull || sourceContent.getFinalUrl().equals("")) {
                            hitCreatePostRequest(postsTEXT, requestType);
                        } else {
                            List<String> imageList = sourceContent.getImages();
                            Log.e(TAG, imageList.toString());
                            String title = sourceContent.getTitle();
                            String description = sourceContent.getDescription();
                            if (!imageList.isEmpty()) {
                                String postImageUrl = imageList.get(0);
                                // For text "Leg day " followed by the link, the comment sent is
                                // "Leg day " and the link travels separately; replace removes
                                // every occurrence of that link string, not just the first.
                                hitCreateLinkPostRequest(postsTEXT.replace(postLink, ""), requestType, postLink, "link", postImageUrl, title, description);
                            } else {
                                hitCreatePostRequest(postsTEXT, requestType);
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
     * Replaces one URLSpan in the builder with a ClickableSpan over the same range and flags, so
     * taps on header links stay inside the app. Links starting with '#' open the hashtag feed for
     * result 401; any other link text is sent to search along with the row position read from the
     * text view's tag.
     */
    private void makeHeaderLinkClickable(final SpannableStringBuilder strBuilder, final URLSpan span, final CustomTextView textView) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                String url = span.getURL();
                Log.e("url", url);
                // Falls back to 1 when the view has no tag; setPostHeaderTextView stores the bound
                // position as the tag before setting the text, so bound views carry one.
                int position = 1;
                Object tag = textView.getTag();
                if (tag != null) {
                    position = Integer.parseInt(tag.toString());
                }
                Log.e("Position Tag t", String.valueOf(tag));
                // The span keeps the href exactly as written in the HTML, so a hashtag link
                // arrives as "#word" and is passed on with its '#'.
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
                // Keeps the theme's link color but removes the underline that clickable spans draw
                // by default.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
        // The range is read before the old span is removed, because getSpanStart returns -1 for a
        // span that is no longer attached; removing it also keeps the default URL handling from
        // acting on the same tap.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Post-level actions ("delete_post", "hide_post") send the post id, while account actions send
     * the author's user id. The item is remembered in selectedItem first so onAdminActionSuccess
     * can drop that row once ApiManager reports success.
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
     * Maps the admin menu index to a handler: 0 admin actions, 1 report the post, 2 block the
     * author, 3 report the author. The index comes from a dialog built over
     * Constants.reportAdminActionArray, so these cases follow that array's order; other indexes do
     * nothing.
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
     * Same handlers for ordinary users, shifted by one because there is no admin entry: 0 report
     * post, 1 block, 2 report author, matching the dialog built over Constants.reportArray.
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
     * Asks the server what a tapped header link refers to; tagId travels through ApiManager and
     * comes back as viewPosition in onSearchSuccess.
     */
    private void search(String keyword, int tagId) {
        ApiManager apiManager = new ApiManager(mContext);
        apiManager.getSearchActions(keyword, tagId, this);
    }

    /**
     * Binds an album row. Besides the shared header, kudos, comments and menu, it fills between
     * one and four thumbnail slots depending on how many images the post has, shows a counter when
     * there are more than four, and makes every slot open the album viewer at the index that slot
     * displays.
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
        // Visibility is decided from the raw text, while the text actually shown comes from
        // getEditText.
        String desc = post.getText();
        if ((desc == null || desc.equalsIgnoreCase(""))) {
            albumHolder.tvDescription.setVisibility(View.GONE);
        } else {
            albumHolder.tvDescription.setVisibility(View.VISIBLE);
            setPostHeaderTextView(albumHolder.tvDescription, post.getEditText(), position);
            // Linkify with a non-zero mask strips existing URLSpans, so only the ClickableSpans
            // made in setPostHeaderTextView survive next to the links Linkify adds.
            Linkify.addLinks(albumHolder.tvDescription, Linkify.ALL);
        }
        Util.setProfileImage(user, albumHolder.ivHeaderLeftImage, mContext);
        final List<AlbumImages> list = item.getAlbumImagesList();
        // An empty list matches no branch below, so the slots keep whatever the recycled holder
        // showed; a null list throws here and the row stays as far as it got, through the catch in
        // onBindViewHolder.
        int imageSize = list.size();
        Log.e("Size>>>>.", imageSize + "");
        if (imageSize == 1) {
            // Stored image paths have no scheme, so "https:" is prefixed before validating and
            // loading; an invalid URL skips the load and leaves the previous image in that view.
            isUrlValid = Util.isValidURL("https:" + list.get(0).getImage());

            if (isUrlValid) {
                Glide.with(mContext)
                        .load("https:" + list.get(0).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(albumHolder.ivImage);
            }
            // A single image uses only the main slot; the second slot and the bottom strip are
            // hidden.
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

            // Two images sit side by side in ivImage and ivImage01; the bottom strip and all of
            // its slots are hidden.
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

            // Three images: the main slot plus two in the bottom strip; the side slot and the
            // strip's last slot are hidden.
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

            // Four images fill the main slot and all three strip slots, and the overflow counter
            // is hidden.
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

            // More than four uses the same four slots, loading only the first four images; for 7
            // images the counter text is formatted with 7 - 4 = 3.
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
        // The holder is stored as the row view's tag, as every binder here does.
        albumHolder.mainItemView.setTag(albumHolder);
        // The row and the main image open at the first image; the other slots open at the image
        // they display.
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
        albumHolder.ivImage01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ivImage01 only shows in the two-image layout, where it holds the second image.
                launchAlbumView(1, list);
            }
        });
        albumHolder.ivImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the three-or-more layout the strip's first slot holds the second image, so it
                // opens at 1 like ivImage01.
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
        albumHolder.tvImageCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter overlays the fourth slot, so it opens at that same image rather than
                // at the first hidden one.
                launchAlbumView(3, list);
            }
        });
        albumHolder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signed-in user's id is compared case-insensitively with the post's account
                // id turned into text, so an id of 57 matches "57". Own posts get edit and delete;
                // other posts get the report and block menu.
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
                // Opens the author's profile screen through Util.launchProfile.
                showProfileImage(user);
            }
        });
    }

    /**
     * Binds a video album row. Up to five previews are laid out by count, each tile opens the
     * player with the video it previews, and a null or empty album hides the preview area. The
     * whole body sits in its own try, so a failure here only logs and never reaches
     * onBindViewHolder's catch.
     */
    private void setAlbumHolderVideo(final RecyclerView.ViewHolder holderMain, final int position)
    {
        try {
            final PostsItem data = (list.get(position));
            final ViewHolderAlbumVideo holder = (ViewHolderAlbumVideo) holderMain;
            final UserInfo userInfo = data.getUser();
            final Post post = (data.getPost());
            holder.tvHeaderLeftTime.setText(data.getTime());
            setKudos(data.isKudo(), holder.tvKudos, data);
            setKudosClickListeners(position, holder.tvKudos);
            setCommentClickListeners(position, holder.tvComments);
            setCommentCount(data, holder.tvComments);
            setDotsView(data, holder.tvMenuDots);
            setPostHeaderTextView(holder.tvHeaderLeftTitle, post.getHeader(), position);

            // Null and empty text both hide the description; other text shows getEditText with
            // links added.
            String text = post.getText();
            if (text == null)
            {
                holder.tvDescription.setVisibility(View.GONE);
            } else if (!text.equalsIgnoreCase("")) {
                holder.tvDescription.setVisibility(View.VISIBLE);
                setPostHeaderTextView(holder.tvDescription, post.getEditText(), position);
                Linkify.addLinks(holder.tvDescription, Linkify.ALL);
            } else {
                holder.tvDescription.setVisibility(View.GONE);
            }

            Util.setProfileImage(userInfo, holder.ivHeaderLeftImage, mContext);

            final  List<VideoAlbumItem> videoAlbum = data.getVideoAlbum();
            // A one-element array so the anonymous listeners below can assign to it; each tap
            // overwrites it with the URL it opens, so its value between taps carries no meaning.
            final String[] imageUrl = {""};

            // Sizes above five match no case below, so the container is shown with whatever the
            // recycled holder last displayed.
            if (videoAlbum != null && videoAlbum.size() > 0)
            {
                holder.videoContainer.setVisibility(View.VISIBLE);
                int size = videoAlbum.size();
                Log.e("Size>>>>.", size + "");
                switch (size) {
                    case 1: // One Video
                        // here we show 1 preview Image
                        if (videoAlbum.get(0).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(0).getPreview())) {
                            // The stored preview path gets "https:" in front; a null preview or a
                            // URL that fails validation skips the load.
                            imageUrl[0] = "https:" + videoAlbum.get(0).getPreview();
                            Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview);
                        }

                        // One video uses the main preview only; the side tile and the bottom strip
                        // are hidden.
                        holder.ivVideo01.setVisibility(View.GONE);
                        holder.llBottom.setVisibility(View.GONE);

                        break;

                    case 2: // Two Videos
                        if (videoAlbum.get(0).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(0).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(0).getPreview();
                            Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview);
                        }

                        // With two videos the second preview goes into the side tile's image view.
                        if (videoAlbum.get(1).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(1).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(1).getPreview();
                            Log.e("Video", imageUrl[0]);
                            Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview01);
                        }

                        // Two videos: main preview plus the side tile ivVideo01, with the strip
                        // hidden.
                        holder.llBottom.setVisibility(View.GONE);
                        holder.ivVideo01.setVisibility(View.VISIBLE);
                        holder.ivVideo1.setVisibility(View.GONE);
                        holder.ivVideo2.setVisibility(View.GONE);
                        holder.ivVideo3.setVisibility(View.GONE);

                        break;

                    case 3: // Three Videos
                        // here we show 3 preview Images
                        holder.llBottom.setVisibility(View.VISIBLE);
                        // ivVideo01 is hidden here, before the loads below, so the visibility
                        // checks that follow always pick the strip image views ivImagePreview1 and
                        // ivImagePreview2 for three videos.
                        holder.ivVideo01.setVisibility(View.GONE);
                        holder.ivVideo1.setVisibility(View.VISIBLE);
                        holder.ivVideo2.setVisibility(View.VISIBLE);
                        holder.ivVideo3.setVisibility(View.GONE);

                        if (videoAlbum.get(0).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(0).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(0).getPreview();
                            Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview);
                        }

                        if (videoAlbum.get(1).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(1).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(1).getPreview();
                            if (holder.ivVideo01.getVisibility() == View.GONE) {
                                Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview1);
                            } else {
                                Log.e("Video", imageUrl[0]);
                                Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview01);
                            }
                        }

                        if (videoAlbum.get(2).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(2).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(2).getPreview();
                            if (holder.ivVideo01.getVisibility() == View.GONE) {
                                Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview2);
                            } else {
                                Log.e("Video", imageUrl[0]);
                                Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview1);
                            }
                        }
                        break;

                    case 4: // Four Videos
                        // here we show 4 preview Images
                        holder.llBottom.setVisibility(View.VISIBLE);
                        // Same for four: ivVideo01 is hidden first, so the second to fourth
                        // previews go into the three strip image views.
                        holder.ivVideo01.setVisibility(View.GONE);
                        holder.ivVideo1.setVisibility(View.VISIBLE);
                        holder.ivVideo2.setVisibility(View.VISIBLE);
                        holder.ivVideo3.setVisibility(View.VISIBLE);

                        if (videoAlbum.get(0).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(0).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(0).getPreview();
                            Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview);
                        }

                        if (videoAlbum.get(1).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(1).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(1).getPreview();
                            if (holder.ivVideo01.getVisibility() == View.GONE) {
                                Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview1);
                            } else {
                                Log.e("Video", imageUrl[0]);
                                Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview01);
                            }
                        }

                        if (videoAlbum.get(2).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(2).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(2).getPreview();
                            if (holder.ivVideo01.getVisibility() == View.GONE) {
                                Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview2);
                            } else {
                                Log.e("Video", imageUrl[0]);
                                Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview1);
                            }
                        }
                        if (videoAlbum.get(3).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(3).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(3).getPreview();
                            if (holder.ivVideo01.getVisibility() == View.GONE) {
                                Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview3);
                            } else {
                                Log.e("Video", imageUrl[0]);
                                Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview2);
                            }
                        }
                        break;

                    // Five videos use every tile: the main one, the side tile for the second
                    // preview, and the three strip tiles for the third to fifth.
                    case 5: // Five Videos
                        // here we show 5 preview Images
                        if (videoAlbum.get(0).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(0).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(0).getPreview();
                            Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview);
                        }
                        if (videoAlbum.get(1).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(1).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(1).getPreview();
                            Log.e("Video", imageUrl[0]);
                            Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview01);
                        }

                        if (videoAlbum.get(2).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(2).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(2).getPreview();
                            Log.e("Video", imageUrl[0]);
                            Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview1);
                        }
                        if (videoAlbum.get(3).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(3).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(3).getPreview();
                            Log.e("Video", imageUrl[0]);
                            Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview2);
                        }
                        if (videoAlbum.get(4).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(4).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(4).getPreview();
                            Log.e("Video", imageUrl[0]);
                            Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview3);
                        }
                        holder.llBottom.setVisibility(View.VISIBLE);
                        holder.ivVideo01.setVisibility(View.VISIBLE);
                        holder.ivVideo1.setVisibility(View.VISIBLE);
                        holder.ivVideo2.setVisibility(View.VISIBLE);
                        holder.ivVideo3.setVisibility(View.VISIBLE);
                        break;
                }
            }
            else
            {
                holder.videoContainer.setVisibility(View.GONE);
            }

            holder.mainItemView.setTag(holder);
            holder.mainItemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tapping the row plays the first video, the same one the main preview shows.
                    if (videoAlbum != null && videoAlbum.size() > 0) {
                        imageUrl[0] = "https:" + videoAlbum.get(0).getVideo();
                        if (Util.isValidURL(imageUrl[0])) {
                            mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                        }
                    }
                }
            });

            holder.ivVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (videoAlbum != null && videoAlbum.size() > 0) {
                            imageUrl[0] = "https:" + videoAlbum.get(0).getVideo();
                            if (Util.isValidURL(imageUrl[0])) {
                                mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            });

            holder.ivVideo01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (videoAlbum != null && videoAlbum.size() > 0) {
                            // ivVideo01 is visible only for two or five videos, and in both
                            // layouts it previews the second video.
                            imageUrl[0] = "https:" + videoAlbum.get(1).getVideo();
                            if (Util.isValidURL(imageUrl[0])) {
                                mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            });
            // The first strip tile previews the second video for three or four videos, and the
            // third for five, because with five the side tile already holds the second.
            holder.ivVideo1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (videoAlbum != null && videoAlbum.size() > 0) {
                            if (videoAlbum.size() == 3) {
                                imageUrl[0] = "https:" + videoAlbum.get(1).getVideo();
                                if (Util.isValidURL(imageUrl[0])) {
                                    mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                                }
                            } else if (videoAlbum.size() == 4) {

                                imageUrl[0] = "https:" + videoAlbum.get(1).getVideo();
                                if (Util.isValidURL(imageUrl[0])) {
                                    mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                                }
                            } else {
                                imageUrl[0] = "https:" + videoAlbum.get(2).getVideo();
                                if (Util.isValidURL(imageUrl[0])) {
                                    mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            });
            // The second strip tile holds the third video for three or four videos; for five,
            // where ivVideo01 is visible, it holds the fourth.
            holder.ivVideo2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (videoAlbum != null && videoAlbum.size() > 0) {
                            if (videoAlbum.size() == 4) {
                                imageUrl[0] = "https:" + videoAlbum.get(2).getVideo();
                                if (Util.isValidURL(imageUrl[0])) {
                                    mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                                }
                            } else if (videoAlbum.size() == 3) {
                                imageUrl[0] = "https:" + videoAlbum.get(2).getVideo();
                                if (Util.isValidURL(imageUrl[0])) {
                                    mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                                }
                            } else {
                                if (holder.ivVideo01.getVisibility() == View.VISIBLE) {
                                    imageUrl[0] = "https:" + videoAlbum.get(3).getVideo();
                                    if (Util.isValidURL(imageUrl[0])) {
                                        mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                                    }
                                } else {
                                    imageUrl[0] = "https:" + videoAlbum.get(1).getVideo();
                                    if (Util.isValidURL(imageUrl[0])) {
                                        mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            });
            // The third strip tile is shown only for four or five videos: it plays the fourth
            // video for four and the fifth for five, where ivVideo01 is visible.
            holder.ivVideo3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (videoAlbum != null && videoAlbum.size() > 0) {
                            if (videoAlbum.size() == 4) {
                                imageUrl[0] = "https:" + videoAlbum.get(3).getVideo();
                                if (Util.isValidURL(imageUrl[0])) {
                                    mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                                }
                            } else {
                                if (holder.ivVideo01.getVisibility() == View.VISIBLE) {
                                    imageUrl[0] = "https:" + videoAlbum.get(4).getVideo();
                                    if (Util.isValidURL(imageUrl[0])) {
                                        mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                                    }
                                } else {
                                    imageUrl[0] = "https:" + videoAlbum.get(3).getVideo();
                                    if (Util.isValidURL(imageUrl[0])) {
                                        mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            });

            holder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userId.equalsIgnoreCase(data.getPost().getAccountId() + "")) {
                        showMyPostActionDialog(data);
                    } else
                        showOtherPostActionDialog(data);
                }
            });
            holder.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProfileImage(userInfo);
                }
            });
        }
        catch (Exception e)
        {
            Log.d("videoAlbum", e.toString());
        }
    }

    /**
     * Only the label changes between the two states, "leave" when attending and "join" otherwise;
     * both use the same red background and white text.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void setAttendingOrNotAttending(boolean attending, CustomTextView btnJoin, LinearLayout btnJoinContainer) {
        if (attending) {
            btnJoin.setText(R.string.leave);
            btnJoinContainer.setBackground(mContext.getResources().getDrawable(R.drawable.ic_small_button_bg_red));
            btnJoin.setTextColor(mContext.getResources().getColor(R.color.textColorWhite));
        } else {
            btnJoin.setText(R.string.join);
            btnJoinContainer.setBackground(mContext.getResources().getDrawable(R.drawable.ic_small_button_bg_red));
            btnJoin.setTextColor(mContext.getResources().getColor(R.color.textColorWhite));
        }
    }

  /**
   * Always shows the menu dots; whether a tap opens the owner or the visitor menu is decided in
   * each binder's click listener.
   */
  private void setDotsView(PostsItem post, ImageView tvMenuView) {
    String currentAccountId = "" + post.getPost().getAccountId();
    boolean isMyPost = userId.equalsIgnoreCase(currentAccountId);
    tvMenuView.setVisibility(View.VISIBLE);
  }

  /**
   * The post id is looked up in the list when tapped, using the position captured at bind time.
   * The comments screen opens for result 401 through MainActivity with that position so the host
   * can update the row; without a connection only a toast is shown.
   */
  private void setCommentClickListeners(final int position, CustomTextView tvView) {

    tvView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (Util.isConnectingToInternet(mContext)) {
          Intent intent = new Intent(mContext, CommentsActivity.class);
          intent.putExtra("postId", list.get(position).getPost().getId());
          intent.putExtra("position", position);
          MainActivity activity = (MainActivity) mContext;
          if (activity != null) {
            activity.startActivityForResult(intent, 401);

          }

        } else {
          Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
        }

      }
    });

  }

  /**
   * Zero shows no number at all, so the icon stands alone; any other count is shown as plain
   * digits.
   */
  private void setCommentCount(PostsItem post, CustomTextView tvView) {
    int commentCount = post.getCommentCount();
    if (commentCount == 0) {
      tvView.setText("");
    } else {
      tvView.setText("" + commentCount);
    }

  }


  /**
   * Binds an event row: author header, a card with image, title, host line, day and month badge,
   * weekday and start time, and a join or leave button that updates the list at once and then
   * confirms with the server. Taps on the card or the row open event details for result with the
   * event id and position.
   */
  private void setEventHolder(RecyclerView.ViewHolder holder, int position) {

    final PostsItem data = list.get(position);
    final ViewHolderEvent viewHolder = (ViewHolderEvent) holder;
    final UserInfo user = data.getUser();
    final Post post = data.getPost();
    final Event event = data.getEvent();

    viewHolder.tvHeaderLeftTime.setText(data.getTime());
    boolean isKudo = data.isKudo();
    setKudos(isKudo, viewHolder.tvKudos, data);
    setKudosClickListeners(position, viewHolder.tvKudos);
    setCommentClickListeners(position, viewHolder.tvComments);
    setCommentCount(data, viewHolder.tvComments);
    setDotsView(data, viewHolder.tvMenuDots);


    setPostHeaderTextView(viewHolder.tvHeaderLeftTitle, post.getHeader(), position);
    Util.setProfileImage(user, viewHolder.ivHeaderLeftImage, mContext);
    // The author's picture is loaded into both the header and the host section inside the card.
    Util.setProfileImage(user, viewHolder.ivUserImage, mContext);
    viewHolder.ivUserName.setText(user.getFirstName() + " " + user.getLastName());

    if (event != null) {
      String eventDesc = event.getDescription();
      if (eventDesc == null || eventDesc.equalsIgnoreCase("")) {
        viewHolder.tvDescription.setVisibility(View.GONE);
      } else {
        viewHolder.tvDescription.setVisibility(View.VISIBLE);
        setPostHeaderTextView(viewHolder.tvDescription, eventDesc, position);
        Linkify.addLinks(viewHolder.tvDescription, Linkify.ALL);
      }


      String imageFileName = event.getImageFileName();

      // A blank name or the literal "group.jpg" counts as no image and hides the picture; any
      // other name gets "https:" in front and must pass validation.
      if (imageFileName != null && !imageFileName.equalsIgnoreCase("group.jpg") && !imageFileName.equalsIgnoreCase("")) {
        String imagePath = "https:" + imageFileName;

        try {
          boolean isValidURL = Util.isValidURL(imagePath);
          if (isValidURL) {
            viewHolder.ivImage.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(imagePath)
                .apply(GlideRequestOptions.defaultPlaceHolderOptions).into(viewHolder.ivImage);
          } else {
            viewHolder.ivImage.setVisibility(View.GONE);
          }


        } catch (Exception e) {
          Log.e("Error", e.toString());
        }

      } else {
        viewHolder.ivImage.setVisibility(View.GONE);
      }

      String shareWith = post.getShareWith();
      String name = data.getUser().getFirstName() + " " + data.getUser().getLastName();
      // Only the host's name is wrapped in a font tag, so after Html.fromHtml a share setting
      // "Friends" by First Last reads "Friends - Hosted by First Last" with just the name colored.
      String hostedBy = shareWith + " - Hosted by " + "<font color='#2F8352'>" + name + "" + "</font>";
      viewHolder.tvDate.setText(event.getTitle());

      viewHolder.tvEventName.setText(Html.fromHtml(hostedBy));

      String dateRaw = event.getEventDate();
      String convertedString = Util.getEventDateFromString(dateRaw);
      // The converted date is split on '-': the first part goes to the day badge and the second to
      // the month badge. Without a '-' both keep the recycled row's text.
      if (convertedString.contains("-")) {
        String[] convertedValues = convertedString.split("-");
        viewHolder.tvDay.setText(convertedValues[0]);
        viewHolder.tvMonth.setText(convertedValues[1]);
      }

      boolean attending = data.getAttending();
      // The stored flag chooses the button label when the row is drawn.
      if (attending) {
        setAttendingOrNotAttending(true, viewHolder.btnJoin, viewHolder.btnJoinContainer);
      } else {
        setAttendingOrNotAttending(false, viewHolder.btnJoin, viewHolder.btnJoinContainer);
      }

      viewHolder.tvEventName.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          Util.launchProfile(mContext, data.getUser());
        }
      });

      // Parses the raw event date with the day-month-year inFormat and prints its short weekday
      // name in the default locale, " @" and the start time, e.g. "Sat @7:00 AM". A date in
      // another format throws and only logs, leaving the old time text.
      try {
        date = inFormat.parse(event.getEventDate());
        outFormat = new SimpleDateFormat("EE");
        String day = outFormat.format(date);
        viewHolder.tvTime.setText(day + " @" + event.getEventStartTime());
      } catch (Exception e) {
        Log.d("dateFormat", e.getMessage());
      }
    }

    viewHolder.tvEventCreatorName.setText(user.getFirstName() + " " + user.getLastName());
    viewHolder.tvEventCreatorName.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (user != null) {
          Util.launchProfile(mContext, user);
        }

      }
    });

    viewHolder.mainItemView.setTag(viewHolder);
    viewHolder.ivImage.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (event != null) {
          String urlImage = "https:" + event.getImageFileName();
          // The image tap opens the picture viewer with the event's image, prefixed with "https:".
          launchPicture(data, position, urlImage);
        }

      }
    });

    viewHolder.tvMenuDots.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Own event posts only offer deletion, through the delete-only menu.
        if (userId.equalsIgnoreCase("" + data.getPost().getAccountId())) {
          showMyPostActionDialogDeleteOnly(data);
        } else {
          showOtherPostActionDialog(data);
        }
      }
    });


    // Ignored when the row has no event. Otherwise the flag in the list is flipped and drawn
    // first, then the request goes out; if the server rejects it, revertAttending finds the row by
    // event id and undoes the flip.
    viewHolder.btnJoinContainer.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (event == null) {
          return;
        }
        if (Util.isConnectingToInternet(mContext)) {

          boolean attending = list.get(position).getAttending();
          if (attending) {
            if (!list.get(position).getAttending()) {
              return;
            }
            list.get(position).setAttending(false);
            // The full redraw will rebind this row too; the direct button update right after keeps
            // it correct until that rebind happens.
            notifyDataSetChanged();
            setAttendingOrNotAttending(false, viewHolder.btnJoin, viewHolder.btnJoinContainer);
            hitAttendingOrNotAttending(list.get(position).getEvent().getId(), "remove");
          } else {
            list.get(position).setAttending(true);
            notifyDataSetChanged();
            setAttendingOrNotAttending(true, viewHolder.btnJoin, viewHolder.btnJoinContainer);
            hitAttendingOrNotAttending(list.get(position).getEvent().getId(), "add");
          }

        } else {
          Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
        }

      }
    });

    viewHolder.ivHeaderLeftImage.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        showProfileImage(user);
      }
    });

    // Both the event card and the whole row open event details for result, passing the event id
    // and the bound position so the result can be matched to this row.
    viewHolder.rlEventView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (event != null) {
          event.getGroupId();
          event.getFitspotId();
          event.getId().intValue();

          Util.launchEventDetailForResult(mContext, event.getId(), position);

        }
      }
    });
    viewHolder.mainItemView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (event != null) {
          Util.launchEventDetailForResult(mContext, event.getId(), position);
        }

      }
    });

  }

  /**
   * Binds a one-on-one challenge: challenger on the left, first challenged user on the right, each
   * with an end count formatted by category, plus winner badges from
   * Util.setSingleChallengeWinner, the remaining time and a title made of the category's name and
   * type.
   */
  private void setChallengeHolder(RecyclerView.ViewHolder holder, int position) {
    final PostsItem data = list.get(position);
    final ViewHolderChallenge viewHolder = (ViewHolderChallenge) holder;
    Challenges challenge = data.getChallenges();
    List<Challengeto> challengeTo = data.getChallengeto();
    final UserInfo user = data.getUser();
    final ChallengeCategory challengeCategory = data.getChallengeCategory();

    boolean isKudo = data.isKudo();
    setKudos(isKudo, viewHolder.tvKudos, data);
    setKudosClickListeners(position, viewHolder.tvKudos);
    setCommentClickListeners(position, viewHolder.tvComments);
    setCommentCount(data, viewHolder.tvComments);
    setDotsView(data, viewHolder.tvMenuDots);

    if (user != null) {
      String firstName = user.getFirstName();
      viewHolder.tvLeftFirstName.setText(firstName);
      String lastName = user.getLastName();
      viewHolder.tvLeftLastName.setText(lastName);
      viewHolder.tvUserName.setText(firstName + " " + lastName);
      Util.setChallengeImage(user, viewHolder.ivHeaderLeftImage, mContext);
      Util.setChallengeImage(user, viewHolder.ivLeftChallengeImage, mContext);

    } else {
      viewHolder.tvLeftFirstName.setText("");
      viewHolder.tvLeftLastName.setText("");
    }

    Util.setSingleChallengeWinner(viewHolder.tvWinner1, viewHolder.tvWinner2, data);

    // Only the first challenged user is shown; an empty list clears the right-hand names but
    // leaves the right image as it was.
    if (!challengeTo.isEmpty()) {
      Challengeto challengeTo1 = challengeTo.get(0);
      if (challengeTo1 != null) {
        Util.setProfileImageForChallenge(challengeTo1, viewHolder.ivRightChallengeImage, mContext);
        viewHolder.tvRightFirstName.setText(challengeTo1.getFirstName());
        viewHolder.tvRightLastName.setText(challengeTo1.getLastName());
      }
    } else {
      viewHolder.tvRightFirstName.setText("");
      viewHolder.tvRightLastName.setText("");
    }
    // Remaining time shows only when the post carries text for it.
    if (TextUtils.isEmpty(data.getRemainingTime())) {
      viewHolder.tvRemainingTime.setVisibility(View.GONE);
    } else {
      viewHolder.tvRemainingTime.setVisibility(View.VISIBLE);
      viewHolder.tvRemainingTime.setText(data.getRemainingTime());
    }

    if (challengeCategory != null) {
      // The title joins name and type with a space, so a name "Steps" and type "Daily" give "Steps
      // Daily".
      String title = challengeCategory.getName() + " " + challengeCategory.getCtype();
      viewHolder.tvHeaderLeftTitle.setText(title);
    } else {
      viewHolder.tvHeaderLeftTitle.setText("");
    }

    int categoryId = 0;
    if (challenge != null) {
      categoryId = challenge.getCategoryId();
      // Steps and calories are plain counts; other categories are distances
      if (categoryId == 1 || categoryId == 2) {
        viewHolder.tvLeftStepsCount.setText(Util.convertToCount(challenge.getFirstUserEndFitbitcount()));
        viewHolder.tvRightStepsCount.setText(Util.convertToCount(challenge.getSecondUserEndFitbitcount()));
      } else {
        viewHolder.tvLeftStepsCount.setText(Util.convertToMilesCount(challenge.getFirstUserEndFitbitcount()));
        viewHolder.tvRightStepsCount.setText(Util.convertToMilesCount(challenge.getSecondUserEndFitbitcount()));
      }

    } else {
      viewHolder.tvLeftStepsCount.setText("");
      viewHolder.tvRightStepsCount.setText("");
    }

    // The time is prefixed with " - " so it reads as a suffix after the title.
    viewHolder.tvHeaderLeftTime.setText(" - " + data.getTime());

    // categoryId stays 0 when there is no challenge object; 0 or any id other than 1 to 3 leaves
    // both unit labels empty.
    if (categoryId == 1) {
      viewHolder.tvLeftSteps.setText("Steps");
      viewHolder.tvRightSteps.setText("Steps");
    } else if (categoryId == 2) {
      viewHolder.tvLeftSteps.setText("Calories");
      viewHolder.tvRightSteps.setText("Calories");
    } else if (categoryId == 3) {
      viewHolder.tvLeftSteps.setText("Miles");
      viewHolder.tvRightSteps.setText("Miles");
    } else {
      viewHolder.tvLeftSteps.setText("");
      viewHolder.tvRightSteps.setText("");
    }
    viewHolder.tvMenuDots.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (userId.equalsIgnoreCase("" + data.getPost().getAccountId())) {
          // Own challenge posts only offer deletion.
          showMyPostActionDialogDeleteOnly(data);
        } else {
          showOtherPostActionDialog(data);
        }
      }
    });

    viewHolder.ivHeaderLeftImage.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        showProfileImage(user);
      }
    });
    viewHolder.mainItemView.setTag(viewHolder);

  }


  /**
   * Binds a check-in row: the usual header and description, and a static map image centred on the
   * post's coordinates with a marker.
   */
  private void setCheckInHolder(RecyclerView.ViewHolder holder, int position) {
    final PostsItem data = list.get(position);
    final ViewHolderCheckIn viewHolder = (ViewHolderCheckIn) holder;
    final UserInfo user = data.getUser();
    final Post post = data.getPost();
    viewHolder.tvHeaderLeftTime.setText(data.getTime());

    boolean isKudo = data.isKudo();
    setKudos(isKudo, viewHolder.tvKudos, data);
    setKudosClickListeners(position, viewHolder.tvKudos);
    setCommentClickListeners(position, viewHolder.tvComments);
    setCommentCount(data, viewHolder.tvComments);
    setDotsView(data, viewHolder.tvMenuDots);

    if (user != null) {
      Util.setProfileImage(user, viewHolder.ivHeaderLeftImage, mContext);
    }

    setPostHeaderTextView(viewHolder.tvHeaderLeftTitle, post.getHeader(), position);

    String text = post.getText();
    if (text == null || text.equalsIgnoreCase("")) {
      viewHolder.tvDescription.setVisibility(View.GONE);
    } else {
      viewHolder.tvDescription.setVisibility(View.VISIBLE);
      String editText = post.getEditText();
      setPostHeaderTextView(viewHolder.tvDescription, editText, position);
      Linkify.addLinks(viewHolder.tvDescription, Linkify.ALL);
    }


    try {
      // Coordinates start from Constants.DEFAULT_LAT and DEFAULT_LNG, and a non-empty list
      // replaces each one that is not null. A list with a single entry throws on the second get
      // and, inside this try, only logs, so no map is loaded.
      List<Double> latLong = data.getLatLong();
      Double lat = Constants.DEFAULT_LAT;
      Double lng = Constants.DEFAULT_LNG;
      if (!latLong.isEmpty()) {
        Double _lat = latLong.get(0);
        Double _lng = latLong.get(1);
        if (_lat != null) {
          lat = _lat;
        }
        if (_lng != null) {
          lng = _lng;
        }

      }
      // Static map request; only the trailing marker position changes per post, so latitude 40.5
      // and longitude -73.9 end it with "40.5,-73.9".
      String address =
          "https://maps.google.com/maps/api/staticmap?&zoom=13&size=600x320&key=YOUR_GOOGLE_MAPS_API_KEY&maptype=roadmap&style=element:geometry%7Cinvert_lightness:true&style=feature:landscape.natural.terrain%7Celement:geometry%7Cvisibility:on&style=feature:landscape%7Celement:geometry.fill%7Ccolor:0x303030&style=feature:poi%7Celement:geometry.fill%7Ccolor:0x404040&style=feature:poi.park%7Celement:geometry.fill%7Ccolor:0x222222&style=feature:water%7Celement:geometry%7Ccolor:0x333333&style=feature:transit%7Celement:geometry%7Cvisibility:on%7Ccolor:0x101010&style=feature:road%7Celement:geometry.stroke%7Cvisibility:on&style=feature:road.local%7Celement:geometry.fill%7Ccolor:0x606060&style=feature:road.arterial%7Celement:geometry.fill%7Ccolor:0x888888&style=feature:road.local%7Celement:geometry.fill%7Ccolor:0x606060&style=feature:road|color:0x606060|visibility:simplified&markers=size:mid|color:red|" + lat + "," + lng;

      Glide.with(mContext).load(address).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(viewHolder.ivMap);

    } catch (Exception e) {
      Log.e("Error", e.toString());
    }

    viewHolder.tvMenuDots.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (userId.equalsIgnoreCase("" + data.getPost().getAccountId())) {
          showMyPostActionDialog(data);
        } else {
          showOtherPostActionDialog(data);
        }
      }
    });
    viewHolder.mainItemView.setTag(viewHolder);

    viewHolder.ivHeaderLeftImage.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        showProfileImage(user);
      }
    });
  }

    /**
     * Binds a fitspot post. An attached image takes priority, then a video with its preview, and
     * only when neither is present is the fitspot panel shown, with a map at the post's
     * coordinates and the fitspot's own image or the bundled logo. Taps on the panel open the
     * fitspot profile; taps on the media area play the video or open the picture.
     */
    private void setFitSpotHolder(RecyclerView.ViewHolder holder, int position) {
        PostsItem item = list.get(position);
        ViewHolderFitSpot viewHolderFeatured = (ViewHolderFitSpot) holder;
        final UserInfo mUserInfo = item.getUser();
        final Post post = item.getPost();
        final Fitspot fitspot = item.getFitspot();
        viewHolderFeatured.tvHeaderLeftTime.setText(item.getTime());
        setKudos(item.isKudo(), viewHolderFeatured.tvKudos, item);
        setKudosClickListeners(position, viewHolderFeatured.tvKudos);
        setCommentClickListeners(position, viewHolderFeatured.tvComments);
        setCommentCount(item, viewHolderFeatured.tvComments);
        setDotsView(item, viewHolderFeatured.tvMenuDots);
        /*set left title*/
        String header = post.getHeader();
        setPostHeaderTextView(viewHolderFeatured.tvHeaderLeftTitle, header, position);
        String postTextToShow = post.getText();
        if (postTextToShow == null || postTextToShow.equalsIgnoreCase("")) {
            viewHolderFeatured.tvDescription.setVisibility(View.GONE);
        } else {
            viewHolderFeatured.tvDescription.setVisibility(View.VISIBLE);
            String editText = post.getEditText();
            setPostHeaderTextView(viewHolderFeatured.tvDescription, editText, position);
            Linkify.addLinks(viewHolderFeatured.tvDescription, Linkify.ALL);
        }
        /*location for the map preview, defaults when missing*/
        String mLatitudeString;
        String mLongitudeString;
        // Empty coordinates use the defaults, and a null entry is replaced by its own default, so
        // a missing latitude alone still gives a usable map.
        List<Double> postLatlng = item.getLatLong();
        if (postLatlng.isEmpty()) {
            mLatitudeString = String.valueOf(Constants.DEFAULT_LAT);
            mLongitudeString = String.valueOf(Constants.DEFAULT_LNG);
        } else {
            Double mLatitude = postLatlng.get(0);
            Double mLongitude = postLatlng.get(1);
            if (mLatitude == null) {
                mLatitude = Constants.DEFAULT_LAT;
            }
            if (mLongitude == null) {
                mLongitude = Constants.DEFAULT_LNG;
            }
            mLatitudeString = mLatitude.toString();
            mLongitudeString = mLongitude.toString();
        }
        String video = post.getVideo();
        String videoImage = post.getImage();
        /*when image is present!*/
        if (Util.isValidLink(videoImage)) {
            viewHolderFeatured.rlVideo.setVisibility(View.VISIBLE);
            viewHolderFeatured.llFitspot.setVisibility(View.GONE);
            viewHolderFeatured.ivVideoImage.setVisibility(View.VISIBLE);
            viewHolderFeatured.ivPlay.setVisibility(View.GONE);
            viewHolderFeatured.ivVideoImage2.setVisibility(View.GONE);
            // The scheme is added only in this branch, so the imageUrl captured below carries it
            // only when an image is attached.
            videoImage = "https:" + videoImage;
            try {
                if (Util.isValidURL(videoImage)) {
                    Glide.with(mContext)
                            .load(videoImage).apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(viewHolderFeatured.ivVideoImage);
                }
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
        } /*when video is present!*/ else if (Util.isValidLink(video)) {
            viewHolderFeatured.rlVideo.setVisibility(View.VISIBLE);
            viewHolderFeatured.llFitspot.setVisibility(View.GONE);
            video = "https:" + post.getVideo();
            viewHolderFeatured.ivPlay.setVisibility(View.VISIBLE);
            viewHolderFeatured.ivVideoImage.setVisibility(View.GONE);
            viewHolderFeatured.ivVideoImage2.setVisibility(View.VISIBLE);
            try {
                String link;
                // The post item's preview image is preferred; without one the video URL itself is
                // handed to Glide as the thumbnail source.
                if (item.getPreview() != null && !item.getPreview().equals("")) {
                    link = "https:" + item.getPreview();
                } else {
                    link = "https:" + post.getVideo();
                }
                if (Util.isValidURL(link)) {
                    Glide.with(mContext)
                            .load(link).apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(viewHolderFeatured.ivVideoImage2);
                }
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
            /*when fitspot attached!*/
        } else {
            // With no media the panel is shown; without a fitspot nothing below loads into it, and
            // the check after this block hides its two image views.
            viewHolderFeatured.rlVideo.setVisibility(View.GONE);
            viewHolderFeatured.llFitspot.setVisibility(View.VISIBLE);
            viewHolderFeatured.ivVideoImage.setVisibility(View.GONE);
            viewHolderFeatured.ivPlay.setVisibility(View.GONE);
            viewHolderFeatured.ivVideoImage2.setVisibility(View.GONE);
            if (fitspot != null) {
                String url = "https://maps.google.com/maps/api/staticmap?&zoom=13&size=600x320&key=YOUR_GOOGLE_MAPS_API_KEY&maptype=roadmap&style=element:geometry%7Cinvert_lightness:true&style=feature:landscape.natural.terrain%7Celement:geometry%7Cvisibility:on&style=feature:landscape%7Celement:geometry.fill%7Ccolor:0x303030&style=feature:poi%7Celement:geometry.fill%7Ccolor:0x404040&style=feature:poi.park%7Celement:geometry.fill%7Ccolor:0x222222&style=feature:water%7Celement:geometry%7Ccolor:0x333333&style=feature:transit%7Celement:geometry%7Cvisibility:on%7Ccolor:0x101010&style=feature:road%7Celement:geometry.stroke%7Cvisibility:on&style=feature:road.local%7Celement:geometry.fill%7Ccolor:0x606060&style=feature:road.arterial%7Celement:geometry.fill%7Ccolor:0x888888&style=feature:road.local%7Celement:geometry.fill%7Ccolor:0x606060&style=feature:road|color:0x606060|visibility:simplified&markers=size:mid|color:red|" +
                        mLatitudeString + "," + mLongitudeString;

                Glide.with(mContext)
                        .load(url).apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(viewHolderFeatured.ivMap);
                String fitspotImageUrl = "https:" + fitspot.getFitspotImage();
                // An empty image or the default logo path shows the bundled logo instead of
                // downloading; an image URL that fails validation hides both image views.
                if (!TextUtils.isEmpty(fitspot.getFitspotImage()) && !fitspot.getFitspotImage().equalsIgnoreCase("global/nav_logo_3.png")) {
                    if (Util.isValidURL(fitspotImageUrl)) {
                        viewHolderFeatured.ivFitspot.setVisibility(View.GONE);
                        viewHolderFeatured.ivImage.setVisibility(View.VISIBLE);
                        Glide.with(mContext)
                                .load(fitspotImageUrl).apply(GlideRequestOptions.defaultPlaceHolderOptions)
                                .into(viewHolderFeatured.ivImage);
                    } else {
                        viewHolderFeatured.ivImage.setVisibility(View.GONE);
                        viewHolderFeatured.ivFitspot.setVisibility(View.GONE);
                    }
                } else {
                    viewHolderFeatured.ivFitspot.setImageResource(R.drawable.ic_ft_logo);
                    viewHolderFeatured.ivFitspot.setVisibility(View.VISIBLE);
                    viewHolderFeatured.ivImage.setVisibility(View.GONE);
                }
            }
        }
        // When no fit spot area with an attached fit spot is shown, these two views are hidden.
        if (fitspot == null || viewHolderFeatured.llFitspot.getVisibility() != View.VISIBLE) {
            viewHolderFeatured.ivFitspot.setVisibility(View.GONE);
            viewHolderFeatured.ivImage.setVisibility(View.GONE);
        }
        viewHolderFeatured.llFitspot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchFitspot(item);
            }
        });
        // Final copies for the listener; videoUrl carries "https:" only when the video branch ran,
        // and imageUrl only when the image branch ran.
        final String videoUrl = video;
        final String imageUrl = videoImage;
        /*on video click*/
        viewHolderFeatured.rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On tap the raw post fields are checked again, video before image, to pick
                // between the player and the picture viewer.
                if (Util.isValidLink(post.getVideo())) {
                    if (Util.isValidURL(videoUrl)) {
                        mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", videoUrl));
                    }
                } else if (Util.isValidLink(post.getImage())) {
                    launchPicture(item, position, imageUrl);
                }
            }
        });
        Util.setProfileImage(mUserInfo, viewHolderFeatured.ivHeaderLeftImage, mContext);
        viewHolderFeatured.mainItemView.setTag(viewHolderFeatured);
        viewHolderFeatured.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId.equalsIgnoreCase("" + item.getPost().getAccountId())) {
                    showMyPostActionDialog(item);
                } else {
                    showOtherPostActionDialog(item);
                }
            }
        });
        viewHolderFeatured.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileImage(mUserInfo);
            }
        });
    }

    /**
     * Binds a goals row: header and kudos as usual, and a horizontal list of the post's goals. A
     * new layout manager and child adapter are created on every bind, so a recycled row never
     * keeps the goals of the post it showed before.
     */
    private void setGoalsHolder(RecyclerView.ViewHolder holder, int position) {
        PostsItem item = list.get(position);
        ViewHolderGoals viewHolderGoals = (ViewHolderGoals) holder;
        final UserInfo mUserInfo = item.getUser();
        /*set kudos*/
        setKudos(item.isKudo(), viewHolderGoals.tvKudos, item);
        setKudosClickListeners(position, viewHolderGoals.tvKudos);
        setCommentClickListeners(position, viewHolderGoals.tvComments);
        setCommentCount(item, viewHolderGoals.tvComments);
        setDotsView(item, viewHolderGoals.tvMenuDots);
        /*set left title*/
        setPostHeaderTextView(viewHolderGoals.tvHeaderLeftTitle, item.getPost().getHeader(), position);
        viewHolderGoals.tvHeaderLeftTime.setText(item.getTime());
        Util.setProfileImage(mUserInfo, viewHolderGoals.ivHeaderLeftImage, mContext);
        /*show the goals in a horizontal list*/
        List<GoalPost> goalPosts = item.getGoalPosts();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        viewHolderGoals.recyclerView.setLayoutManager(layoutManager);
        ProfileGoalsChildAdapter mGoalsAdapter = new ProfileGoalsChildAdapter(goalPosts, mContext);
        viewHolderGoals.recyclerView.setAdapter(mGoalsAdapter);
        viewHolderGoals.mainItemView.setTag(viewHolderGoals);
        viewHolderGoals.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId.equalsIgnoreCase("" + item.getPost().getAccountId())) {
                    // Own goal posts only offer deletion.
                    showMyPostActionDialogDeleteOnly(item);
                } else {
                    showOtherPostActionDialog(item);
                }
            }
        });
        viewHolderGoals.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileImage(mUserInfo);
            }
        });
    }

    /**
     * Binds a group post with the same media rules as the fitspot row, image first, then video
     * with preview, else no media, but without the fitspot panel.
     */
    private void setGroupHolder(RecyclerView.ViewHolder holder, int position) {
        PostsItem item = list.get(position);
        ViewHolderGroup viewHolderGroup = (ViewHolderGroup) holder;
        final UserInfo mUserInfo = item.getUser();
        final Post post = item.getPost();
        setKudos(item.isKudo(), viewHolderGroup.tvKudos, item);
        setKudosClickListeners(position, viewHolderGroup.tvKudos);
        setCommentClickListeners(position, viewHolderGroup.tvComments);
        setCommentCount(item, viewHolderGroup.tvComments);
        setDotsView(item, viewHolderGroup.tvMenuDots);
        viewHolderGroup.tvHeaderLeftTime.setText(item.getTime());
        /*set left title*/
        String header = post.getHeader();
        setPostHeaderTextView(viewHolderGroup.tvHeaderLeftTitle, header, position);
        String postTextToShow = post.getText();
        if (postTextToShow == null || postTextToShow.equalsIgnoreCase("")) {
            viewHolderGroup.tvDescription.setVisibility(View.GONE);
        } else {
            viewHolderGroup.tvDescription.setVisibility(View.VISIBLE);
            String editText = post.getEditText();
            setPostHeaderTextView(viewHolderGroup.tvDescription, editText, position);
            Linkify.addLinks(viewHolderGroup.tvDescription, Linkify.ALL);
        }
        String video = post.getVideo();
        String videoImage = post.getImage();
        /*when image is present!*/
        if (Util.isValidLink(videoImage)) {
            videoImage = "https:" + videoImage;
            viewHolderGroup.ivVideoImage.setVisibility(View.VISIBLE);
            viewHolderGroup.ivPlay.setVisibility(View.GONE);
            viewHolderGroup.ivVideoImage2.setVisibility(View.GONE);
            try {
                if (Util.isValidURL(videoImage)) {
                    Glide.with(mContext)
                            .load(videoImage).apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(viewHolderGroup.ivVideoImage);
                }
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
        } /*when video is present!*/ else if (Util.isValidLink(video)) {
            video = "https:" + post.getVideo();
            viewHolderGroup.ivPlay.setVisibility(View.VISIBLE);
            viewHolderGroup.ivVideoImage.setVisibility(View.GONE);
            viewHolderGroup.ivVideoImage2.setVisibility(View.VISIBLE);
            try {
                String link;
                // TextUtils.isEmpty covers both null and empty previews; without one the video
                // URL, already carrying "https:", serves as the thumbnail source.
                if (!TextUtils.isEmpty(item.getPreview())) {
                    link = "https:" + item.getPreview();
                } else {
                    link = video;
                }
                if (Util.isValidURL(link)) {
                    Glide.with(mContext)
                            .load(link).apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(viewHolderGroup.ivVideoImage2);
                }
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
        } else {
            // Posts with neither image nor video hide all media views, leaving only the text.
            viewHolderGroup.ivVideoImage.setVisibility(View.GONE);
            viewHolderGroup.ivPlay.setVisibility(View.GONE);
            viewHolderGroup.ivVideoImage2.setVisibility(View.GONE);
        }
        Util.setProfileImage(mUserInfo, viewHolderGroup.ivHeaderLeftImage, mContext);
        final String videoUrl = video;
        final String imageUrl = videoImage;
        viewHolderGroup.rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isValidLink(post.getVideo())) {
                    if (Util.isValidURL(videoUrl)) {
                        mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", videoUrl));
                    }
                } else if (Util.isValidLink(post.getImage())) {
                    launchPicture(item, position, imageUrl);
                }
            }
        });
        viewHolderGroup.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId.equalsIgnoreCase("" + item.getPost().getAccountId())) {
                    showMyPostActionDialog(item);
                } else {
                    showOtherPostActionDialog(item);
                }
            }
        });
        viewHolderGroup.mainItemView.setTag(viewHolderGroup);
        viewHolderGroup.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileImage(mUserInfo);
            }
        });
    }

    /* set the tags */
    private void setHashTags(AutoLinkTextView autoLinkTextView) {
        /*set auto link for hashtag*/
        autoLinkTextView.addAutoLinkMode(
                AutoLinkMode.MODE_HASHTAG,
                AutoLinkMode.MODE_MENTION,
                AutoLinkMode.MODE_PHONE,
                AutoLinkMode.MODE_URL,
                AutoLinkMode.MODE_EMAIL
        );
        //set the link colors
        autoLinkTextView.setHashtagModeColor(mContext.getResources().getColor(R.color.red));
        // All five auto-link types get the same color, and the custom font is applied; only
        // mention taps act, looking the name up without its '@', while every other type just
        // toasts the mode's name.
        autoLinkTextView.setMentionModeColor(mContext.getResources().getColor(R.color.red));
        autoLinkTextView.setPhoneModeColor(mContext.getResources().getColor(R.color.red));
        autoLinkTextView.setUrlModeColor(mContext.getResources().getColor(R.color.red));
        autoLinkTextView.setEmailModeColor(mContext.getResources().getColor(R.color.red));
        // setTypeface is guarded so a font problem leaves the default font instead of failing the
        // setup.
        try {
            autoLinkTextView.setTypeface(customFont);
        } catch (Exception e) {
            Log.d("Exception ", e.getMessage());
        }
        //set hashtag custom click listener
        autoLinkTextView.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                // For "@runner " the lookup gets "runner": every '@' is removed and the rest
                // trimmed.
                if (AutoLinkMode.MODE_MENTION.equals(autoLinkMode)) {
                    String userName = matchedText.replace("@", "");
                    hitHashTagUserRequest(userName.trim());
                } else {
                    Util.showToastMsg(mContext, autoLinkMode.toString());
                }
            }
        });
    }

    /**
     * Colors the label and swaps the heart icon to show whether the current user gave kudos, then
     * shows the count; zero shows an empty label so only the icon remains.
     */
    private void setKudos(boolean marked, CustomTextView textView, PostsItem post) {
        int icon;
        if (marked) {
            textView.setTextColor(mContext.getResources().getColor(R.color.red));
            icon = R.drawable.ic_like_selected;
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.textColorLightBlack));
            icon = R.drawable.ic_like;
        }
        // The icon goes on the left at its intrinsic size; the zeros leave the top, right and
        // bottom without a drawable.
        textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        int kudosCount = post.getKudosCount();
        if (kudosCount == 0) {
            textView.setText("");
        } else {
            textView.setText("" + kudosCount);
        }
    }

    /**
     * Kudos toggling is left to the host, which gets the bound position and the view so it can
     * update the label in place after its own request.
     */
    private void setKudosClickListeners(final int position, final CustomTextView textView) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onKudosClicked(position, textView);
            }
        });
    }

    /**
     * For user type 3 a non-empty gym name is shown in place of the person's name; every other
     * type, and type 3 without a gym name, shows first and last name. A null user clears the
     * title.
     */
    private void setLeftTitle(CustomTextView tvTitle, UserInfo userInfo) {
        if (userInfo != null) {
            if (userInfo.getUserType() == 3) {
                String gymName = userInfo.getGymName();
                if (gymName == null || gymName.equalsIgnoreCase("")) {
                    tvTitle.setText(userInfo.getFirstName() + " " + userInfo.getLastName());
                } else {
                    tvTitle.setText(gymName);
                }
            } else {
                tvTitle.setText(userInfo.getFirstName() + " " + userInfo.getLastName());
            }
        } else {
            tvTitle.setText("");
        }
    }

    /**
     * Binds a link post. With link type "link" the thumbnail, title and description come from the
     * stored preview fields, and a play icon marks links that Util.isVideoUrl accepts; a blank
     * link type hides the whole preview. Title and description visibility are then set again from
     * their values.
     */
    private void setLinkHolder(RecyclerView.ViewHolder holder, int position) {
        PostsItem item = list.get(position);
        ViewHolderLink viewHolderLink = (ViewHolderLink) holder;
        final UserInfo mUserInfo = item.getUser();
        final Post post = item.getPost();
        viewHolderLink.tvHeaderLeftTime.setText(item.getTime());
        setKudos(item.isKudo(), viewHolderLink.tvKudos, item);
        setKudosClickListeners(position, viewHolderLink.tvKudos);
        setCommentClickListeners(position, viewHolderLink.tvComments);
        setCommentCount(item, viewHolderLink.tvComments);
        setDotsView(item, viewHolderLink.tvMenuDots);
        /*set left title*/
        String header = post.getHeader();
        setPostHeaderTextView(viewHolderLink.tvHeaderLeftTitle, header, position);
        if (TextUtils.isEmpty(post.getText())) {
            viewHolderLink.tvDescription.setVisibility(View.GONE);
        } else {
            viewHolderLink.tvDescription.setVisibility(View.VISIBLE);
            String editText = post.getEditText();
            setPostHeaderTextView(viewHolderLink.tvDescription, editText, position);
            Linkify.addLinks(viewHolderLink.tvDescription, Linkify.ALL);
        }
        String imageUrl = "";
        String url = "";
        String description = "";
        String linkLabel = "";
        String linkType = post.getLinkType();
        if (!TextUtils.isEmpty(linkType)) {
            // Only "link" fills the preview; any other non-empty type changes nothing in this
            // block.
            if (linkType.equalsIgnoreCase("link")) {
                viewHolderLink.ivLink.setVisibility(View.VISIBLE);
                viewHolderLink.tvLinkTitle.setVisibility(View.VISIBLE);
                viewHolderLink.tvLinkDescription.setVisibility(View.VISIBLE);
                url = post.getLink();
                imageUrl = post.getLinkThumbnail();
                description = post.getLinkDescription();
                linkLabel = post.getLinkTitle();
                if (TextUtils.isEmpty(imageUrl)) {
                    viewHolderLink.ivLink.setVisibility(View.GONE);
                } else {
                    // A thumbnail that fails URLUtil.isValidUrl only hides the play icon; ivLink
                    // keeps the visible state set a few lines above.
                    if (!URLUtil.isValidUrl(imageUrl)) {
                        viewHolderLink.ivPlay.setVisibility(View.GONE);
                    } else {
                        viewHolderLink.ivLink.setVisibility(View.VISIBLE);
                        Glide.with(mContext)
                                .load(imageUrl).apply(GlideRequestOptions.defaultPlaceHolderOptions)
                                .into(viewHolderLink.ivLink);
                        if (Util.isVideoUrl(url)) {
                            viewHolderLink.ivPlay.setVisibility(View.VISIBLE);
                        } else {
                            viewHolderLink.ivPlay.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            viewHolderLink.ivLink.setVisibility(View.GONE);
            viewHolderLink.ivPlay.setVisibility(View.GONE);
            viewHolderLink.tvLinkTitle.setVisibility(View.GONE);
            viewHolderLink.tvLinkDescription.setVisibility(View.GONE);
        }
        // This pass overrides the earlier visibility for title and description, so empty values
        // end up hidden whichever branch ran above.
        if (TextUtils.isEmpty(linkLabel)) {
            viewHolderLink.tvLinkTitle.setText("");
            viewHolderLink.tvLinkTitle.setVisibility(View.GONE);
        } else {
            viewHolderLink.tvLinkTitle.setText(linkLabel);
            viewHolderLink.tvLinkTitle.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(description)) {
            viewHolderLink.tvLinkDescription.setText(description);
            viewHolderLink.tvLinkDescription.setVisibility(View.GONE);
        } else {
            viewHolderLink.tvLinkDescription.setText(description);
            viewHolderLink.tvLinkDescription.setVisibility(View.VISIBLE);
        }
        Util.setProfileImage(mUserInfo, viewHolderLink.ivHeaderLeftImage, mContext);
        viewHolderLink.mainItemView.setTag(viewHolderLink);
        // Row taps hand the link to Util.watchYoutubeVideo whatever it points to; when no preview
        // was stored the URL is empty.
        final String linkUrl = url;
        /*redirect to url*/
        viewHolderLink.mainItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.watchYoutubeVideo(mContext, linkUrl);
            }
        });
        viewHolderLink.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId.equalsIgnoreCase("" + item.getPost().getAccountId())) {
                    showMyPostActionDialog(item);
                } else {
                    showOtherPostActionDialog(item);
                }
            }
        });
        viewHolderLink.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileImage(mUserInfo);
            }
        });
    }

    /**
     * Binds a Fitbit summary: calories, steps and distance are shown as the strings the Fitbit
     * object provides.
     */
    private void setStatisticsHolder(RecyclerView.ViewHolder holder, int position) {
        final PostsItem item = list.get(position);

        final ProfileFitFeedsAdapter.ViewHolderStatistics viewHolder = (ProfileFitFeedsAdapter.ViewHolderStatistics) holder;

        final UserInfo user = item.getUser();
        final Post post = item.getPost();
        final Fitbit fitbit = item.getFitbit();

        viewHolder.tvHeaderLeftTime.setText(item.getTime());

        setKudos(item.isKudo(), viewHolder.tvKudos, item);
        setKudosClickListeners(position, viewHolder.tvKudos);
        setCommentClickListeners(position, viewHolder.tvComments);
        setCommentCount(item, viewHolder.tvComments);
        setDotsView(item, viewHolder.tvMenuDots);

        setPostHeaderTextView(viewHolder.tvHeaderLeftTitle, post.getHeader(), position);

        if (fitbit != null) {
            viewHolder.tvCaloriesCount.setText(item.getFitbit().getCalories());
            viewHolder.tvStepsCount.setText(item.getFitbit().getSteps());
            viewHolder.tvMilesCount.setText(item.getFitbit().getDistance());
        } else {
            // With no Fitbit data each counter shows "0", so a recycled row never keeps another
            // post's values.
            viewHolder.tvCaloriesCount.setText("0");
            viewHolder.tvStepsCount.setText("0");
            viewHolder.tvMilesCount.setText("0");
        }

        Util.setProfileImage(user, viewHolder.ivHeaderLeftImage, mContext);

        viewHolder.mainItemView.setTag(viewHolder);

        viewHolder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (userId.equalsIgnoreCase(item.getPost().getAccountId() + "")) {
                    // Own statistics posts only offer deletion.
                    showMyPostActionDialogDeleteOnly(item);
                } else {
                    showOtherPostActionDialog(item);
                }

            }
        });

        viewHolder.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileImage(user);
            }
        });

    }

    /**
     * Binds a text-only post: header, the description from getEditText when the raw text is not
     * empty, and the shared footer and menu.
     */
    private void setTextHolder(RecyclerView.ViewHolder holder, int position) {
        final PostsItem item = list.get(position);

        final ViewHolderText viewHolder = (ViewHolderText) holder;

        final UserInfo user = item.getUser();
        final Post post = item.getPost();

        viewHolder.tvHeaderLeftTime.setText(item.getTime());

        setKudos(item.isKudo(), viewHolder.tvKudos, item);
        setKudosClickListeners(position, viewHolder.tvKudos);
        setCommentClickListeners(position, viewHolder.tvComments);
        setCommentCount(item, viewHolder.tvComments);
        setDotsView(item, viewHolder.tvMenuDots);

        setPostHeaderTextView(viewHolder.tvHeaderLeftTitle, post.getHeader(), position);

        String text = post.getText();

        if (text == null || text.equalsIgnoreCase("")) {
            viewHolder.tvDescription.setVisibility(View.GONE);
        } else {
            setPostHeaderTextView(viewHolder.tvDescription, post.getEditText(), position);
            viewHolder.tvDescription.setVisibility(View.VISIBLE);

            Linkify.addLinks(viewHolder.tvDescription, Linkify.ALL);
        }

        Util.setProfileImage(user, viewHolder.ivHeaderLeftImage, mContext);

        viewHolder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (userId.equalsIgnoreCase(item.getPost().getAccountId() + "")) {
                    showMyPostActionDialog(item);
                } else {
                    showOtherPostActionDialog(item);
                }

            }
        });

        viewHolder.mainItemView.setTag(viewHolder);

        viewHolder.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileImage(user);
            }
        });
    }

    /**
     * Binds a single-photo post; the whole row opens the picture viewer at this position with the
     * full image URL.
     */
    private void setPhotoHolder(RecyclerView.ViewHolder holder, int pos) {
        final PostsItem item = list.get(pos);
        // Final copy so the click listeners can capture it.
        final int position = pos;

        final ViewHolderPhoto viewHolder = (ViewHolderPhoto) holder;

        final UserInfo user = item.getUser();
        final Post post = item.getPost();

        viewHolder.tvHeaderLeftTime.setText(item.getTime());

        setKudos(item.isKudo(), viewHolder.tvKudos, item);
        setKudosClickListeners(position, viewHolder.tvKudos);
        setCommentClickListeners(position, viewHolder.tvComments);
        setCommentCount(item, viewHolder.tvComments);
        setDotsView(item, viewHolder.tvMenuDots);

        setPostHeaderTextView(viewHolder.tvHeaderLeftTitle, post.getHeader(), position);

        // Stored image paths carry no scheme, so "https:" is prepended before validating and
        // loading.
        final String postImage = "https:" + post.getImage();

        String text = post.getText();

        if (text == null || text.equalsIgnoreCase("")) {
            viewHolder.tvDescription.setVisibility(View.GONE);
        } else {
            viewHolder.tvDescription.setVisibility(View.VISIBLE);
            setPostHeaderTextView(viewHolder.tvDescription, post.getEditText(), position);
            Linkify.addLinks(viewHolder.tvDescription, Linkify.ALL);
        }

        try {
            Util.setProfileImage(user, viewHolder.ivHeaderLeftImage, mContext);

            if (Util.isValidURL(postImage)) {
                Glide.with(mContext).load(postImage).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(viewHolder.ivImage);
            }

        } catch (Exception e) {
            Log.e("Error", e.toString());
        }

        viewHolder.mainItemView.setTag(viewHolder);

        viewHolder.mainItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPicture(item, position, "https:" + post.getImage());
            }
        });

        viewHolder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (userId.equalsIgnoreCase(item.getPost().getAccountId() + "")) {
                    showMyPostActionDialog(item);
                } else {
                    showOtherPostActionDialog(item);
                }

            }
        });

        viewHolder.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileImage(user);
            }
        });
    }

    /**
     * Renders a header or body string as HTML with clickable links. Null or empty input becomes an
     * empty string, and Util.replaceNewLine runs before parsing because Html.fromHtml treats raw
     * line breaks as plain whitespace. Each URLSpan from the HTML is swapped for an in-app
     * ClickableSpan, the row position is stored as the view's tag for those spans, and the
     * movement method lets the spans receive taps.
     */
    private void setPostHeaderTextView(CustomTextView textView, String header, int position) {
        String headerText = Util.replaceNewLine(TextUtils.isEmpty(header) ? "" : header);

        CharSequence sequence;
        // FROM_HTML_MODE_COMPACT needs API 24; older devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sequence = Html.fromHtml(headerText, Html.FROM_HTML_MODE_COMPACT);
        } else {
            sequence = Html.fromHtml(headerText);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(sequence);
        // Spans are collected into an array before the loop, since makeHeaderLinkClickable adds
        // and removes spans on the same builder while it runs.
        URLSpan[] urls = builder.getSpans(0, sequence.length(), URLSpan.class);

        for (URLSpan span : urls) {
            makeHeaderLinkClickable(builder, span, textView);
        }

        // The tag has to hold the position before any tap, because the ClickableSpan reads it to
        // pick the search position.
        textView.setTag(position);
        textView.setText(builder);
        // Without a movement method ClickableSpans are drawn but ignore taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Binds the compose row at the top of the feed: the signed-in user's picture from
     * AppController.getUser_2, a prompt, a tap target that opens the composer, and a plus button
     * handled by the host.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setPostMessageHolder(RecyclerView.ViewHolder holder, int position) {
        PostsItem item = list.get(position);

        ViewHolderPostMessage viewHolder = (ViewHolderPostMessage) holder;

        User user = AppController.getUser_2();

        if (user != null) {
            Util.setProfileImage(user, viewHolder.userProfile, mContext);
        }

        // Own feed shows a status prompt; someone else's feed, a fitspot or a group asks for a message
        if (TextUtils.isEmpty(toId) && !mPostRequestType.equalsIgnoreCase("fitspot")
                && !mPostRequestType.equalsIgnoreCase("group")) {
            viewHolder.messsageText.setText("What's on your mind?");
        } else {
            viewHolder.messsageText.setText("Leave a message");
        }

        // The lambdas capture the position at bind time for onAddButtonClicked.
        viewHolder.postMessageContainer.setOnClickListener(view -> launchCreatePost(view));
        viewHolder.tvAddPost.setOnClickListener(view -> itemClickListener.onAddButtonClicked(position));

        viewHolder.mainItemView.setTag(viewHolder);
    }

    /**
     * Linkifies the view and routes taps: valid YouTube links open with Util.watchYoutubeVideo,
     * other valid URLs with Util.openURL, and returning false for anything else leaves the tap to
     * the library's default handling.
     */
    private void setUrlClickListeners(HashTagView textView) {
        textView.setMovementMethod(BetterLinkMovementMethod.newInstance());

        BetterLinkMovementMethod.linkify(Linkify.ALL, textView)
                .setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
                    @Override
                    public boolean onClick(TextView view, String url) {
                        if (URLUtil.isValidUrl(url)) {
                            if (Util.isYoutubeUrl(url)) {
                                Util.watchYoutubeVideo(mContext, url);
                                return true;
                            }
                            Util.openURL(mContext, url);
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * Binds a single-video post: the thumbnail comes from the post item's preview or, without one,
     * from the video URL itself, and tapping the thumbnail plays the video URL captured at bind.
     */
    private void setVideoHolder(RecyclerView.ViewHolder holder, int position) {
        final PostsItem item = list.get(position);

        final ViewHolderVideo viewHolder = (ViewHolderVideo) holder;

        final UserInfo user = item.getUser();
        final Post post = item.getPost();

        setKudos(item.isKudo(), viewHolder.tvKudos, item);
        setKudosClickListeners(position, viewHolder.tvKudos);
        setCommentClickListeners(position, viewHolder.tvComments);
        setCommentCount(item, viewHolder.tvComments);
        setDotsView(item, viewHolder.tvMenuDots);

        viewHolder.tvHeaderLeftTime.setText(item.getTime());

        // videoUrl keeps the scheme-prefixed video address used for playback, separate from the
        // thumbnail source chosen below.
        String videoUrl = "";
        if (post != null) {
            videoUrl = "https:" + post.getVideo();

            String text = post.getText();

            if (text == null || text.equalsIgnoreCase("")) {
                viewHolder.tvDescription.setVisibility(View.GONE);
            } else {
                setPostHeaderTextView(viewHolder.tvDescription, post.getEditText(), position);

                viewHolder.tvDescription.setVisibility(View.VISIBLE);
                Linkify.addLinks(viewHolder.tvDescription, Linkify.ALL);
            }
        }

        setPostHeaderTextView(viewHolder.tvHeaderLeftTitle, post.getHeader(), position);

        String url;

        // A non-empty preview wins; otherwise the video address with "https:" prefixed is used as
        // the image source.
        if (item.getPreview() != null && !item.getPreview().equals("")) {
            url = "https:" + item.getPreview();
        } else {
            url = "https:" + post.getVideo();
        }

        final String clickUrl = videoUrl;

        try {

            Util.setProfileImage(user, viewHolder.ivHeaderLeftImage, mContext);

            if (url != null) {
                if (Util.isValidURL(url)) {
                    Log.e("Video", url);

                    Glide.with(mContext).load(url).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(viewHolder.ivVideoImage);
                }
            } else {
                if (Util.isValidURL(videoUrl)) {
                    Log.e("Video", videoUrl);

                    Glide.with(mContext).load(videoUrl).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(viewHolder.ivVideoImage);
                }

            }

        } catch (Exception e) {
            Log.e("Error", e.toString());
        }

        viewHolder.ivVideoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Util.isValidURL(clickUrl)) {
                    mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", clickUrl));
                }

            }
        });

        viewHolder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (userId.equalsIgnoreCase(item.getPost().getAccountId() + "")) {
                    showMyPostActionDialog(item);
                } else {
                    showOtherPostActionDialog(item);
                }

            }
        });

        viewHolder.mainItemView.setTag(viewHolder);

        viewHolder.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileImage(user);
            }
        });
    }

    /**
     * Binds a challenge with several participants: challenger name and banner, the challenger's
     * end count in the category's unit, the winner label from Util.setMultiChallengeWinner, and a
     * horizontal list of everyone challenged with the winner id handed to the child adapter.
     */
    private void setMultiChallengeHolder(RecyclerView.ViewHolder holder, int position) {
        final PostsItem item = list.get(position);

        ViewHolderMultiChallenge viewHolder = (ViewHolderMultiChallenge) holder;

        final Challenges challenges = item.getChallenges();
        List<Challengeto> challengeToList = item.getChallengeto();

        final UserInfo user = item.getUser();

        final ChallengeCategory challengeCategory = item.getChallengeCategory();

        String winnerId = null;


        setKudos(item.isKudo(), viewHolder.tvKudos, item);
        setKudosClickListeners(position, viewHolder.tvKudos);
        setCommentClickListeners(position, viewHolder.tvComments);
        setCommentCount(item, viewHolder.tvComments);
        setDotsView(item, viewHolder.tvMenuDots);

        if (user != null) {

            viewHolder.tvLeftFirstName.setText(" - " + user.getFirstName());
            viewHolder.tvLeftLastName.setText(user.getLastName());

            viewHolder.tvUsername.setText(user.getFirstName() + " " + user.getLastName());

            // The banner uses the challenger's original avatar with the challenge placeholder
            // options rather than the normal profile image.
            Glide.with(mContext).load("https:" + user.getOriginalAvatar()).apply(GlideRequestOptions.defaultPlaceHolderOptionsForChallenge).into(viewHolder.ivBannerImage);
        } else {
            viewHolder.tvLeftFirstName.setText("");
            viewHolder.tvLeftLastName.setText("");
        }

        Util.setProfileImage(user, viewHolder.ivHeaderLeftImage, mContext);

        Util.setMultiChallengeWinner(viewHolder.tvWinner, item);

        if (challengeCategory != null) {
            String categoryName = challengeCategory.getName() + " " + challengeCategory.getCtype();
            viewHolder.tvHeaderLeftTitle.setText(categoryName);
        } else {
            viewHolder.tvHeaderLeftTitle.setText("");
        }

        if (TextUtils.isEmpty(item.getRemainingTime())) {
            viewHolder.tvRemainingTime.setVisibility(View.GONE);
        } else {
            viewHolder.tvRemainingTime.setVisibility(View.VISIBLE);
            viewHolder.tvRemainingTime.setText(item.getRemainingTime());
        }

        int categoryId = 0;
        if (challenges != null) {

            // winnerId stays null when there is no challenge object, and the child adapter then
            // receives null.
            winnerId = challenges.getWinnerId();
            categoryId = challenges.getCategoryId();

            if (categoryId == 1 || categoryId == 2) {
                viewHolder.tvLeftStepsCount.setText(Util.convertToCount(challenges.getFirstUserEndFitbitcount()));
            } else {
                viewHolder.tvLeftStepsCount.setText(Util.convertToMilesCount(challenges.getFirstUserEndFitbitcount()));
            }

        } else {
            viewHolder.tvLeftStepsCount.setText("");
        }

        viewHolder.tvHeaderLeftTime.setText(" - " + item.getTime());

        if (categoryId == 1) {
            viewHolder.tvLeftSteps.setText("Steps");
        } else if (categoryId == 2) {
            viewHolder.tvLeftSteps.setText("Calories");
        } else if (categoryId == 3) {
            viewHolder.tvLeftSteps.setText("Miles");
        } else {
            viewHolder.tvLeftSteps.setText("");
        }

        // A new list is built on every bind so the child adapter never shares the post's own list;
        // an empty source leaves it empty.
        List<Challengeto> challengedUsers = new ArrayList<>();

        if (!challengeToList.isEmpty()) {
            challengedUsers.clear();
            challengedUsers.addAll(item.getChallengeto());
        }

        // A fresh child adapter and layout manager per bind, so a recycled row shows only this
        // post's participants.
        ProfileMultiChallengeAdapter adapter = new ProfileMultiChallengeAdapter(challengedUsers, mContext, winnerId);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        viewHolder.recyclerView.setLayoutManager(layoutManager);

        viewHolder.recyclerView.setAdapter(adapter);

        viewHolder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (userId.equalsIgnoreCase(item.getPost().getAccountId() + "")) {
                    showMyPostActionDialog(item);
                } else {
                    showOtherPostActionDialog(item);
                }

            }
        });

        viewHolder.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileImage(user);
            }
        });

        viewHolder.mainItemView.setTag(viewHolder);
    }

    /**
     * Offers four admin actions. Each index becomes the action string sent to the server: 0
     * "delete_post", 1 "hide_post", 2 "disable_account", 3 "delete_account", so these cases follow
     * the order of Constants.adminActionOptionsArray.
     */
    private void showAdminActionsDialog(final PostsItem postItem) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        builder.setCancelable(true);
        builder.setTitle("Admin Actions");

        builder.setItems(Constants.adminActionOptionsArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {

                    case 0:
                        hitAdminActions(postItem, "delete_post");
                        break;


                    case 1:
                        hitAdminActions(postItem, "hide_post");
                        break;

                    case 2:
                        hitAdminActions(postItem, "disable_account");
                        break;

                    case 3:
                        hitAdminActions(postItem, "delete_account");
                        break;
                }

            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();

    }

    /**
     * Shows an edit box filled with the post's current text rendered from HTML. Submit trims the
     * text and refuses empty input with a toast; otherwise it starts hitEditPostRequest and closes
     * at once, leaving the outcome to that request's toasts.
     */
    private void showEditPostDialog(final PostsItem postItem) {

        // The dialog is created and shown before the field is filled, so the text is set on a view
        // that is already on screen.
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.AlertDialog).create();

        View view = LayoutInflater.from(mContext).inflate(R.layout.fitfeeds_edit_post, null);

        final HashTagEditText editText = view.findViewById(R.id.etMessage);
        CustomTextView tvSubmit = view.findViewById(R.id.tvSubmit);

        dialog.setView(view);
        dialog.show();

        String text = postItem.getPost().getText();

        editText.setText(TextUtils.isEmpty(text) ? "" : Html.fromHtml(Util.replaceNewLine(text)));

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String editedText = editText.getText().toString().trim();

                // Whitespace-only input trims to length 0 and is refused like empty input.
                if (editedText.length() > 0) {
                    hitEditPostRequest(postItem, editedText);
                    dialog.dismiss();
                } else {
                    Util.showToastMsg(mContext, "Please enter description");
                }
            }
        });

    }

    /**
     * Footer row shown for null list entries while a page loads; its spinner is set indeterminate
     * on every bind.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public final ProgressBar progressBar;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }
    /**
     * Show dialog for my posts
     *
     * @param postItem
     */
    private void showMyPostActionDialog(final PostsItem postItem) {
        // Menu for the signed-in user's own posts: index 0 opens the edit dialog, index 1 deletes.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        builder.setCancelable(true);
        builder.setItems(new CharSequence[]
                        {"Edit Post", "Delete Post"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 0) {
                            showEditPostDialog(postItem);

                        } else if (which == 1) {
                            hitDeletePostRequest(postItem);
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

    /**
     * Show delete-only dialog for my posts
     *
     * @param postItem
     */
    private void showMyPostActionDialogDeleteOnly(final PostsItem postItem) {
        // Delete-only variant used by the event, one-on-one challenge, goals and statistics rows,
        // whose content has no edit option here.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        builder.setCancelable(true);
        builder.setItems(new CharSequence[]
                        {"Delete Post"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 0) {
                            hitDeletePostRequest(postItem);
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

    /**
     * Show dialog for others user posts
     *
     * @param postItem
     */
    private void showOtherPostActionDialog(final PostsItem postItem) {
        // Menu for posts by other users, offering report and block options, plus admin actions
        // when Util.checkAdminActions allows them.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        builder.setCancelable(true);
        // Read into the field each time the menu opens; the item handler reads the same field when
        // tapped, so both the options and their handling follow this read.
        isAdminActions = Util.checkAdminActions(mContext);
        builder.setItems(isAdminActions ? Constants.reportAdminActionArray : Constants.reportArray,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (isAdminActions) {
                            reportAdminActions(postItem, which);
                        } else {
                            reportPosts(postItem, which);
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

    /**
     * Show admin credentials dialog before performing an admin action
     *
     * @param postItem
     */
    private void showPasswordDialog(PostsItem postItem, String action) {
        // Collects admin email and password before an admin action. The email must pass
        // Util.isValidEmail and the trimmed password must be at least 6 characters; failing either
        // shows a toast and keeps the dialog open. The whole setup is wrapped so inflation
        // problems only log.
        try {

            final AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.AlertDialog).create();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View dialogView = inflater.inflate(R.layout.fitfeeds_admin_password, null);
            HashTagEditText etMessage = dialogView.findViewById(R.id.etMessage);
            TextView tvSubmit = dialogView.findViewById(R.id.tvSubmit);
            CustomEditText etEmail = dialogView.findViewById(R.id.etEmail);
            CustomEditText etPassword = dialogView.findViewById(R.id.etPassword);
            CheckBox cbRememberMe = dialogView.findViewById(R.id.cbRememberMe);
            alertDialog.setView(dialogView);
            alertDialog.show();
            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String email = etEmail.getText().toString().trim();
                    String password = etPassword.getText().toString().trim();
                    boolean rememberMe = cbRememberMe.isChecked();
                    if (!Util.isValidEmail(email)) {
                        Util.showToastMsg(mContext.getString(R.string.strValidEmail));
                        return;
                    } else if (password.length() < 6) {
                        Util.showToastMsg(mContext.getString(R.string.strValidPasswordMin));
                        return;
                    }
                    UserActions actions = new UserActions();
                    // With "remember me" the pair is saved through Util and the returned object is
                    // used; otherwise a stored object is reused, or a new one made, and the new
                    // pair is set on it without calling the save helper.
                    if (rememberMe) {
                        actions = Util.saveUserActionData(mContext, email, password);
                    } else {
                        UserActions stored = Util.getUserActionData(mContext);
                        if (stored != null) {
                            actions = stored;
                        }
                        actions.setEmail(email);
                        actions.setPassword(password);
                    }

                    // The keyboard is hidden before the request starts, and the dialog closes
                    // right after it has been sent.
                    Util.hideKeyboard(mContext, etEmail);
                    performAdminActions(postItem, action, actions);
                    alertDialog.dismiss();
                }
            });
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    private void showProfileImage(UserInfo userInfo) {
        Util.launchProfile(mContext, userInfo);
    }

    /**
     * Show report options for a post
     *
     * @param postItem
     */
    private void showReportDialog(final PostsItem postItem) {
        // Report dialog for a post with the preset reasons from Constants.options and a message
        // field revealed by one option. The Submit button's listener is replaced after show,
        // because a listener given to the builder would close the dialog on every press, even with
        // nothing chosen.
        AlertDialog.Builder adb = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        final CharSequence[] options = Constants.options;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.fitfeeds_report_post, null);
        CustomEditText etMessage = dialogView.findViewById(R.id.etMessage);
        adb.setView(dialogView);
        adb.setCancelable(false);
        adb.setTitle("Select an option");
        // Reset so a choice from an earlier report dialog cannot carry over into this one.
        selectedOption = -1;
        adb.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                selectedOption = which;

                // Index 7 is the only option that reveals the message field; picking another hides
                // it again.
                if (selectedOption == 7) {
                    etMessage.setVisibility(View.VISIBLE);
                } else {
                    etMessage.setVisibility(View.GONE);
                }


            }
        }).setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            // Empty placeholder; the real handler is attached to the button after show.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        final AlertDialog reportDialog = adb.create();
        reportDialog.show();
        // getButton returns the button only once the dialog is shown, which is why this follows
        // reportDialog.show().
        Button theButton = reportDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing chosen keeps the dialog open with a toast; a preset reason is sent as
                // its text; index 7 needs a typed message of at least 2 characters after trimming,
                // which is sent instead of the option's text.
                if (selectedOption == -1) {
                    Util.showToastMsg(mContext, "Please select an option");
                } else if (selectedOption != 7) {
                    reportDialog.dismiss();
                    hitReportRequest(postItem, options[selectedOption].toString());
                } else {
                    String message = etMessage.getText().toString().trim();
                    if (message.length() < 2) {
                        Util.showToastMsg(mContext, "Please type your message");
                    } else {
                        reportDialog.dismiss();
                        hitReportRequest(postItem, message);
                    }
                }

            }
        });

    }

    /**
     * Show report options for the post author's profile
     *
     * @param postItem
     */
    private void showUserReportDialog(final PostsItem postItem) {
        // Same flow as the post report, aimed at the post's author: reasons come from
        // Constants.userReportOptions, and the account id from the post goes to
        // hitReportProfileRequest.
        AlertDialog.Builder adb = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        final CharSequence[] options = Constants.userReportOptions;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.fitfeeds_report_post, null);
        CustomEditText etMessage = dialogView.findViewById(R.id.etMessage);
        adb.setView(dialogView);
        adb.setCancelable(false);
        adb.setTitle("Please select a problem");
        selectedOption = -1;
        adb.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                selectedOption = which;

                // Here index 5 is the option that reveals and then requires the typed message.
                if (selectedOption == 5) {
                    etMessage.setVisibility(View.VISIBLE);
                } else {
                    etMessage.setVisibility(View.GONE);
                }


            }
        }).setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        final AlertDialog reportDialog = adb.create();
        reportDialog.show();
        Button theButton = reportDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedOption == -1) {
                    Util.showToastMsg(mContext, "Please select an option");
                } else if (selectedOption != 5) {
                    reportDialog.dismiss();
                    hitReportProfileRequest(postItem.getPost().getAccountId(), options[selectedOption].toString());
                } else {
                    String message = etMessage.getText().toString().trim();
                    if (message.length() < 2) {
                        Util.showToastMsg(mContext, "Please type your message");
                    } else {
                        reportDialog.dismiss();
                        hitReportProfileRequest(postItem.getPost().getAccountId(), message);
                    }
                }

            }
        });

    }

    /**
     * Required by the suggestions listener; visibility is driven from onQueryReceived instead.
     */
    @Override
    public void displaySuggestions(boolean display) {
    }

    /**
     * Returns the users whose lowercased first name, last name and user name, joined without
     * spaces and with nulls as empty, pass Util.containsIgnoreCaseSuggestions against the
     * lowercased query; first "Ana", last "Ruiz" and user name "ar9" are checked as "anaruizar9".
     * onQueryReceived filters through Util.filter rather than this method.
     */
    public List<User> filter(List<User> list, String query) {
        List<User> filtered = new ArrayList<>();

        for (User item : list) {
            String firstName = item.getFirstName();
            String lastName = item.getLastName();
            String userName = item.getUserName();
            if (firstName == null) {
                firstName = "";
            }
            if (lastName == null) {
                lastName = "";
            }
            if (userName == null) {
                userName = "";
            }
            String wholeName = firstName.toLowerCase() + lastName.toLowerCase() + userName.toLowerCase();

            if (Util.containsIgnoreCaseSuggestions(wholeName, query.toLowerCase())) {
                filtered.add(item);
            }
        }

        return filtered;
    }

    /**
     * A null list counts as empty, so the RecyclerView shows nothing instead of failing.
     */
    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }


    /**
     * Chooses the layout code from the post type string, compared case-insensitively. Null rows
     * are the paging spinner, and a null or unlisted type keeps VIEW_TYPE_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_ITEM;

        if (list.get(position) == null) {
            viewType = VIEW_TYPE_LOADING;
        } else {
            PostsItem item = list.get(position);
            if (item != null) {
                String postType = item.getPost().getPostType();
                if (postType != null) {
                    if (postType.equalsIgnoreCase("challenge")) {

                        Challenges challenges = item.getChallenges();
                        if (challenges != null) {
                            // Challenges whose multi-user flag equals 1 get the multi layout and
                            // all others the single one; a post with no challenge object also gets
                            // the single layout.
                            viewType = (challenges.getMultiuserChallenge().intValue() == 1) ?
                                    VIEW_TYPE_MULTI_CHALLENGE : VIEW_TYPE_CHALLENGE;
                        } else {
                            viewType = VIEW_TYPE_CHALLENGE;
                        }

                    } else if (postType.equalsIgnoreCase("video")) {
                        // "video" posts whose link Util.isValidVideoLink rejects are drawn by
                        // setLinkHolder, which reads the stored link preview fields.
                        if (Util.isValidVideoLink(item.getPost().getVideo())) {
                            viewType = VIEW_TYPE_VIDEO;
                        } else {
                            viewType = VIEW_TYPE_LINK;
                        }

                    } else if (postType.equalsIgnoreCase("Album")) {
                        viewType = VIEW_TYPE_ALBUM;
                    } else if (postType.equalsIgnoreCase("photo")) {
                        viewType = VIEW_TYPE_PHOTO;

                    } else if (postType.equalsIgnoreCase("text")) {
                        viewType = VIEW_TYPE_TEXT;

                    } else if (postType.equalsIgnoreCase("checkin")) {
                        viewType = VIEW_TYPE_CHECK_IN;

                    } else if (postType.equalsIgnoreCase("link")) {
                        viewType = VIEW_TYPE_LINK;

                    } else if (postType.equalsIgnoreCase("fitbit")) {
                        viewType = VIEW_TYPE_STATISTICS;

                    } else if (postType.equalsIgnoreCase("fitspot")) {
                        viewType = VIEW_TYPE_FIT_SPOT;

                    } else if (postType.equalsIgnoreCase("goals")) {
                        viewType = VIEW_TYPE_GOALS;

                    } else if (postType.equalsIgnoreCase("group")) {
                        viewType = VIEW_TYPE_GROUP;

                    } else if (postType.equalsIgnoreCase("event")) {
                        viewType = VIEW_TYPE_EVENT;

                    } else if (postType.equalsIgnoreCase("postMessage")) {
                        viewType = VIEW_TYPE_POST_MESSAGE;

                    } else if (postType.equalsIgnoreCase("video_album")) {
                        viewType = VIEW_TYPE_ALBUM_VIDEO;
                    }
                }
            } else {
                viewType = VIEW_TYPE_LOADING;
            }
        }
        return viewType;
    }

    /**
     * Crawls a URL for preview data and loads the first image found into imgView; the play icon
     * shows only when the canonical URL is "m.youtube.com", case aside. When the crawl finds no
     * images neither view changes.
     */
    public void loadImageFromURL(String url, final ImageView imgView, final ImageView ivPlayPause) {
        TextCrawler textCrawler = new TextCrawler();

        textCrawler.makePreview(new LinkPreviewCallback() {

            @Override
            public void onPre() {
            }

            @Override
            public void onPos(SourceContent sourceContent, boolean isNull) {

                List<String> images = sourceContent.getImages();

                if (!images.isEmpty()) {
                    Glide.with(mContext)
                            .load(images.get(0))
                            .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(imgView);
                    if (sourceContent.getCannonicalUrl().equalsIgnoreCase("m.youtube.com")) {
                        ivPlayPause.setVisibility(View.VISIBLE);
                    } else {
                        ivPlayPause.setVisibility(View.GONE);
                    }
                }
            }

        }, url);
    }


    /**
     * Called by ApiManager after a successful admin action: post actions drop selectedItem from
     * the list and redraw, and account actions post a MessageEvent with code 100 for EventBus
     * subscribers.
     */
    @Override
    public void onAdminActionSuccess(String action) {

        // Exact, case-sensitive match against the action strings that showAdminActionsDialog
        // passes along.
        if (action.equals("delete_post") || action.equals("hide_post")) {
            list.remove(selectedItem);
            notifyDataSetChanged();
        } else {
            EventBus.getDefault().post(new MessageEvent(100));
        }


    }

    /**
     * Dispatches on the holder's class rather than the view type, and each binder reads
     * list.get(position) itself. Any exception thrown by a binder is logged with its message,
     * leaving that row as far as it got. EmptyViewHolder matches no branch, so fallback rows are
     * never filled.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {

        try {

            if (holder instanceof ViewHolder) {
                PostsItem item = list.get(position);
                ViewHolder genericViewHolder = (ViewHolder) holder;
                // The generic row shows the raw type name, or a fixed resource string when the
                // type is null.
                if (item.getPost().getPostType() == null) {
                    genericViewHolder.tvFeedType.setText(mContext.getString(R.string.post_type_not_define));
                } else {
                    genericViewHolder.tvFeedType.setText(item.getPost().getPostType());
                }

                genericViewHolder.mainItemView.setTag(genericViewHolder);

            } else if (holder instanceof ViewHolderChallenge) {
                setChallengeHolder(holder, position);
            } else if (holder instanceof ViewHolderMultiChallenge) {
                setMultiChallengeHolder(holder, position);
            } else if (holder instanceof ViewHolderVideo) {
                setVideoHolder(holder, position);
            } else if (holder instanceof ViewHolderAlbum) {
                setAlbumHolder(holder, position);
            } else if (holder instanceof ViewHolderPhoto) {
                setPhotoHolder(holder, position);
            } else if (holder instanceof ViewHolderText) {
                setTextHolder(holder, position);
            } else if (holder instanceof ViewHolderCheckIn) {
                setCheckInHolder(holder, position);
            } else if (holder instanceof ViewHolderLink) {
                setLinkHolder(holder, position);
            } else if (holder instanceof ViewHolderStatistics) {
                setStatisticsHolder(holder, position);
            } else if (holder instanceof ViewHolderFitSpot) {
                setFitSpotHolder(holder, position);
            } else if (holder instanceof ViewHolderGoals) {
                setGoalsHolder(holder, position);
            } else if (holder instanceof ViewHolderGroup) {
                setGroupHolder(holder, position);
            } else if (holder instanceof ViewHolderEvent) {
                setEventHolder(holder, position);
            } else if (holder instanceof ViewHolderPostMessage) {
                setPostMessageHolder(holder, position);
            } else if (holder instanceof LoadingViewHolder) {
                ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
            } else if (holder instanceof ViewHolderAlbumVideo) {
                setAlbumHolderVideo(holder, position);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Handles taps from HashTagView texts. '@' looks up the user by name with every '@' removed
     * and spaces trimmed; '#' opens the hashtag feed for result 401 with '#' put back in front,
     * since the text arrives without its prefix. Other prefixes only trigger the redraw at the
     * start.
     */
    @Override
    public void onClick(HashTagView hashTagView, char prefix, String text) {

        notifyDataSetChanged();

        if (prefix == '@') {
            // User profile text as 'text'
            hitHashTagUserRequest(text.replace("@", "").trim());

        } else if (prefix == '#') {
            // Hashtag is tapped as '#text'
            Intent intentHashTag = new Intent(mContext, HashTagFeedsActivity.class);
            intentHashTag.putExtra("hashTag", "#" + text);
            MainActivity activity = (MainActivity) mContext;
            if (activity != null) {
                activity.startActivityForResult(intentHashTag, 401);
            }
        }

    }

    /**
     * Inflates the layout for the view type and wraps it in its holder. Each row's root gets this
     * adapter as click listener, whose onClick does nothing, until a binder sets its own. An
     * unknown type or an inflation error leaves viewHolder null and ends in the empty fallback
     * row, so the method never returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater;
        View view;
        RecyclerView.ViewHolder viewHolder = null;

        try {
            // Every branch inflates without attaching to the parent, because RecyclerView attaches
            // rows itself.
            if (viewType == VIEW_TYPE_POST_MESSAGE) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_add_post_item_view, viewGroup, false);
                viewHolder = new ViewHolderPostMessage(view);
                view.setTag(viewHolder);
                ((ViewHolderPostMessage) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == VIEW_TYPE_ITEM) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.profile_fitfeeds_item_view, viewGroup, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
                ((ViewHolder) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == VIEW_TYPE_CHALLENGE) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_challage_item_view, viewGroup, false);
                viewHolder = new ViewHolderChallenge(view);
                view.setTag(viewHolder);
                ((ViewHolderChallenge) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == VIEW_TYPE_MULTI_CHALLENGE) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_multi_challage_item_view, viewGroup, false);
                viewHolder = new ViewHolderMultiChallenge(view);
                view.setTag(viewHolder);
                ((ViewHolderMultiChallenge) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == VIEW_TYPE_VIDEO) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_video_item_view, viewGroup, false);
                viewHolder = new ViewHolderVideo(view);
                view.setTag(viewHolder);
                ((ViewHolderVideo) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == VIEW_TYPE_ALBUM) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_album_item_view, viewGroup, false);
                viewHolder = new ViewHolderAlbum(view);
                view.setTag(viewHolder);
                ((ViewHolderAlbum) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == VIEW_TYPE_PHOTO) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_photo_item_view, viewGroup, false);
                viewHolder = new ViewHolderPhoto(view);
                view.setTag(viewHolder);
                ((ViewHolderPhoto) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == VIEW_TYPE_TEXT) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_text_item_view, viewGroup, false);
                viewHolder = new ViewHolderText(view);
                view.setTag(viewHolder);
                ((ViewHolderText) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == VIEW_TYPE_CHECK_IN) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_check_in_item_view, viewGroup, false);
                viewHolder = new ViewHolderCheckIn(view);
                view.setTag(viewHolder);
                ((ViewHolderCheckIn) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == VIEW_TYPE_LINK) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_link_item_view, viewGroup, false);
                viewHolder = new ViewHolderLink(view);
                view.setTag(viewHolder);
                ((ViewHolderLink) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == VIEW_TYPE_STATISTICS) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_statistics_item_view, viewGroup, false);
                viewHolder = new ViewHolderStatistics(view);
                view.setTag(viewHolder);
                ((ViewHolderStatistics) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == VIEW_TYPE_FIT_SPOT) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_fit_spot_item_view, viewGroup, false);
                viewHolder = new ViewHolderFitSpot(view);
                view.setTag(viewHolder);
                ((ViewHolderFitSpot) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == VIEW_TYPE_GOALS) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_goals_item_view, viewGroup, false);
                viewHolder = new ViewHolderGoals(view);
                view.setTag(viewHolder);
                ((ViewHolderGoals) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == VIEW_TYPE_GROUP) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_group_item_view, viewGroup, false);
                viewHolder = new ViewHolderGroup(view);
                view.setTag(viewHolder);
                ((ViewHolderGroup) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == VIEW_TYPE_EVENT) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_event_item_view, viewGroup, false);
                viewHolder = new ViewHolderEvent(view);
                view.setTag(viewHolder);
                ((ViewHolderEvent) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == VIEW_TYPE_LOADING) {
                // Loading rows get neither a tag nor a click listener.
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.item_loading, viewGroup, false);
                viewHolder = new LoadingViewHolder(view);
            } else if (viewType == VIEW_TYPE_ALBUM_VIDEO) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_album_video_item_view, viewGroup, false);
                viewHolder = new ViewHolderAlbumVideo(view);
                view.setTag(viewHolder);
                ((ViewHolderAlbumVideo) viewHolder).mainItemView.setOnClickListener(this);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            // Reset so a holder built before the failure is replaced by the fallback row instead
            // of being returned.
            viewHolder = null;
        }
        // Unknown view types and failures while building a row fall back to an empty row.
        if (viewHolder == null) {
            layoutInflater = LayoutInflater.from(this.mContext);
            view = layoutInflater.inflate(R.layout.empty_item_view, viewGroup, false);
            viewHolder = new EmptyViewHolder(view);
            view.setTag(viewHolder);
            ((EmptyViewHolder) viewHolder).mainItemView.setOnClickListener(this);
        }
        return viewHolder;
    }

    /**
     * Called by the mention helper as the user types. A null or empty query hides the suggestions;
     * otherwise the full suggestion list is filtered with Util.filter, handed to the adapter, and
     * shown only when something matched. Nothing happens until
     * setSuggestionList(SuggestionsAdapter) has run.
     */
    @Override
    public void onQueryReceived(String query) {
        if (mSuggestionsAdapter != null) {
            if (query == null) {
                mSuggestionsAdapter.setDisplay(false);
            } else if (query.equalsIgnoreCase("")) {
                mSuggestionsAdapter.setDisplay(false);
            } else {
                List<User> newList = Util.filter(suggestionsList, query);
                mSuggestionsAdapter.setFilter(newList);
                if (newList.isEmpty()) {
                    mSuggestionsAdapter.setDisplay(false);
                } else {
                    mSuggestionsAdapter.setDisplay(true);
                }

            }
        }
    }

    /**
     * Opens the screen that fits the search result type: user, fitspot, album, group or navigation
     * to a location; gyms only get a toast, and any other type does nothing. viewPosition is the
     * tag id passed to search and is forwarded for albums.
     */
    @Override
    public void onSearchSuccess(SearchActionResponse response, int viewPosition) {
        SearchType type = SearchType.getSearchType(response.getType());

        switch (type) {
            case USER:

                Util.launchProfile(mContext, response.getUser());

                break;
            case GYM:

                Util.showToastMsg(mContext, mContext.getString(R.string.str_msg_gym_profile_not_available));

                break;
            case FITSPOT:

                Util.launchFitspotProfile(mContext, response.getFitspot());

                break;
            case ALBUM:

                Util.launchAlbumProfile(mContext, response.getPostsItem(),
                        viewPosition, false);

                break;
            case LOCATION:

                Util.launchGoogleNavigation(mContext, response.getLocation());
                break;

            case GROUP:

                Util.launchGroupProfile(mContext, response.getGroup());

                break;

            default:
                break;
        }

    }

    /**
     * After a block succeeds, posts MessageEvents with codes 100 and 701 for EventBus subscribers.
     */
    @Override
    public void onUserBlockResponse() {
        EventBus.getDefault().post(new MessageEvent(100));

        EventBus.getDefault().post(new MessageEvent(701));
    }

    public void setEditHint(String hint) {
        this.editHint = hint;
    }

    /**
     * The host calls this after each page is appended; until then the scroll listener requests
     * nothing more.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Inserts the user's name as a mention into the edit text given to initMentions; a null user
     * is ignored.
     */
    public void setMention(User user) {
        if (user != null) {
            Mention mention = new Mention();
            mention.setMentionName(user.getUserName());
            mentions.insertMention(mention);

        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Stores the suggestion adapter that onQueryReceived updates and refreshes it once.
     */
    public void setSuggestionList(SuggestionsAdapter suggestionAdapter) {
        mSuggestionsAdapter = suggestionAdapter;
        mSuggestionsAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the given users into the adapter's own list, replacing the earlier ones.
     */
    public void setSuggestionList(List<User> list) {
        suggestionsList.clear();
        suggestionsList.addAll(list);
    }

    /**
     * A non-empty id sends personal posts and the composer to that user's feed and switches the
     * compose prompt to asking for a message.
     */
    public void setToId(String id) {
        this.toId = id;
    }

    private class ViewHolderFilter extends RecyclerView.ViewHolder {

        public final View postHeader;
        public final View postFooter;
        final View view;
        final CustomTextView textView;

        public ViewHolderFilter(View itemView) {
            super(itemView);
            this.view = itemView;
            textView = view.findViewById(R.id.text_view);
            postHeader = view.findViewById(R.id.postHeader);
            postFooter = view.findViewById(R.id.postFooter);

        }
    }

    private class ViewHolderStory extends RecyclerView.ViewHolder {

        public final View mainItemView;
        public final RecyclerView rcFilter;
        public final RecyclerView rcStory;
        public final View postHeader;
        public final View postFooter;

        public ViewHolderStory(View itemView) {
            super(itemView);
            this.mainItemView = itemView;
            rcFilter = mainItemView.findViewById(R.id.rcFilter);
            rcStory = mainItemView.findViewById(R.id.rcFilter);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);

        }
    }

    /**
     * Compose row at the top of the feed; setPostMessageHolder uses its picture, prompt text,
     * container and plus button.
     */
    private class ViewHolderPostMessage extends RecyclerView.ViewHolder {

        public final View mainItemView;
        public final ImageView tvAddPost;
        public final CustomTextView tvShare;
        public final HashTagEditText etMessage;
        public final CustomSpinner shareType;
        public final View postHeader;
        public final View postFooter;
        public final CustomTextView messsageText;
        public final LinearLayout postMessageContainer;
        public final CircleImageView userProfile;

        public ViewHolderPostMessage(View itemView) {
            super(itemView);
            this.mainItemView = itemView;
            tvAddPost = mainItemView.findViewById(R.id.tvAddPost);
            tvShare = mainItemView.findViewById(R.id.tvShare);
            etMessage = mainItemView.findViewById(R.id.etMessage);
            shareType = mainItemView.findViewById(R.id.shareType);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
            messsageText = mainItemView.findViewById(R.id.messsageText);
            postMessageContainer = mainItemView.findViewById(R.id.postMessageContainer);
            userProfile = mainItemView.findViewById(R.id.userProfile);
        }
    }

    /**
     * Each holder finds its views once when the row is inflated, so every bind reuses them;
     * postHeader and postFooter are looked up on each row type.
     */
    private class ViewHolderGoals extends RecyclerView.ViewHolder {

        public final View mainItemView;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final RecyclerView recyclerView;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final View postHeader;
        public final View postFooter;

        public ViewHolderGoals(View itemView) {
            super(itemView);
            this.mainItemView = itemView;
            ivHeaderLeftImage = mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = mainItemView.findViewById(R.id.tvHeaderLeftTime);
            recyclerView = mainItemView.findViewById(R.id.recycler_view);
            tvKudos = mainItemView.findViewById(R.id.tvKudos);
            tvComments = mainItemView.findViewById(R.id.tvComments);
            tvMenuDots = mainItemView.findViewById(R.id.tvMenuDots);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);

        }
    }

    /**
     * Event row views; ivUserImage and ivUserName show the author inside the card, separate from
     * the header.
     */
    private class ViewHolderEvent extends RecyclerView.ViewHolder {

        public final View mainItemView;
        public final AdjustableImageView ivImage;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final CustomTextView tvDescription;
        public final CustomTextView tvAccept;
        public final CustomTextView tvReject;
        public final CustomTextView tvDate;
        public final CustomTextView tvEventName;
        public final CustomTextView tvMonth;
        public final CustomTextView tvDay;
        public final View postHeader;
        public final View postFooter;
        public final RelativeLayout rlEventView;
        public final CustomTextView btnJoin;
        public final LinearLayout btnJoinContainer;
        public final CustomTextView tvTime;
        public final CustomTextView tvEventCreatorName;
        public final CircleImageView ivUserImage;
        public final CustomTextView ivUserName;

        public ViewHolderEvent(View itemView) {
            super(itemView);
            this.mainItemView = itemView;
            ivImage = mainItemView.findViewById(R.id.ivImage);
            ivHeaderLeftImage = mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = mainItemView.findViewById(R.id.tvKudos);
            tvComments = mainItemView.findViewById(R.id.tvComments);
            tvMenuDots = mainItemView.findViewById(R.id.tvMenuDots);
            tvDescription = mainItemView.findViewById(R.id.tvDescription);
            tvAccept = mainItemView.findViewById(R.id.tvAccept);
            tvReject = mainItemView.findViewById(R.id.tvReject);
            tvDate = mainItemView.findViewById(R.id.tvDate);
            tvEventName = mainItemView.findViewById(R.id.tvEventName);
            tvMonth = mainItemView.findViewById(R.id.tvMonth);
            tvDay = mainItemView.findViewById(R.id.tvDay);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
            rlEventView = mainItemView.findViewById(R.id.rlEventView);
            btnJoin = mainItemView.findViewById(R.id.btnJoin);
            btnJoinContainer = mainItemView.findViewById(R.id.btnJoinContainer);
            tvTime = mainItemView.findViewById(R.id.tvTime);
            tvEventCreatorName = mainItemView.findViewById(R.id.tvEventCreatorName);
            ivUserImage = mainItemView.findViewById(R.id.ivUserImage);
            ivUserName = mainItemView.findViewById(R.id.ivUserName);

        }
    }

    /**
     * Fit spot row: rlVideo with its image views shows attached media, while llFitspot holds the
     * map and fitspot image used when no media is attached.
     */
    private class ViewHolderFitSpot extends RecyclerView.ViewHolder {

        public final View mainItemView;
        public final ImageView ivImage;
        public final ImageView ivFitspot;
        public final ImageView ivMap;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final CustomTextView tvDescription;
        public final RelativeLayout rlVideo;
        public final LinearLayout llFitspot;
        public final AdjustableImageView ivVideoImage;
        public final ImageView ivVideoImage2;
        public final ImageView ivPlay;
        public final View postHeader;
        public final View postFooter;

        public ViewHolderFitSpot(View itemView) {
            super(itemView);
            this.mainItemView = itemView;
            ivImage = mainItemView.findViewById(R.id.ivImage);
            ivFitspot = mainItemView.findViewById(R.id.ivFitspot);
            ivMap = mainItemView.findViewById(R.id.ivMap);
            ivHeaderLeftImage = mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = mainItemView.findViewById(R.id.tvKudos);
            tvComments = mainItemView.findViewById(R.id.tvComments);
            tvMenuDots = mainItemView.findViewById(R.id.tvMenuDots);
            tvDescription = mainItemView.findViewById(R.id.tvDescription);
            rlVideo = mainItemView.findViewById(R.id.rlVideo);
            llFitspot = mainItemView.findViewById(R.id.llFitspot);
            ivVideoImage = mainItemView.findViewById(R.id.ivVideoImage);
            ivVideoImage2 = mainItemView.findViewById(R.id.ivVideoImage2);
            ivPlay = mainItemView.findViewById(R.id.ivPlay);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);

        }
    }

    private class ViewHolderStatistics extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final CustomTextView tvCaloriesCount;
        public final CustomTextView tvCalories;
        public final CustomTextView tvStepsCount;
        public final CustomTextView tvSteps;
        public final CustomTextView tvMilesCount;
        public final CustomTextView tvMiles;
        public final View postHeader;
        public final View postFooter;

        public ViewHolderStatistics(View itemView) {
            super(itemView);
            mainItemView = itemView;
            ivHeaderLeftImage = (CircleImageView) mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) mainItemView.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) mainItemView.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) mainItemView.findViewById(R.id.tvMenuDots);
            tvCaloriesCount = (CustomTextView) mainItemView.findViewById(R.id.tvCaloriesCount);
            tvCalories = (CustomTextView) mainItemView.findViewById(R.id.tvCalories);
            tvStepsCount = (CustomTextView) mainItemView.findViewById(R.id.tvStepsCount);
            tvSteps = (CustomTextView) mainItemView.findViewById(R.id.tvSteps);
            tvMilesCount = (CustomTextView) mainItemView.findViewById(R.id.tvMilesCount);
            tvMiles = (CustomTextView) mainItemView.findViewById(R.id.tvMiles);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
        }
    }

    private class ViewHolderLink extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final ImageView ivLink;
        public final ImageView ivPlay;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final CustomTextView tvDescription;
        public final CustomTextView tvLinkTitle;
        public final CustomTextView tvLinkDescription;
        public final View postHeader;
        public final View postFooter;

        public ViewHolderLink(View itemView) {
            super(itemView);
            mainItemView = itemView;
            ivLink = (ImageView) mainItemView.findViewById(R.id.ivLink);
            ivPlay = (ImageView) mainItemView.findViewById(R.id.ivPlay);
            ivHeaderLeftImage = (CircleImageView) mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) mainItemView.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) mainItemView.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) mainItemView.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) mainItemView.findViewById(R.id.tvDescription);
            tvLinkTitle = (CustomTextView) mainItemView.findViewById(R.id.tvLinkTitle);
            tvLinkDescription = (CustomTextView) mainItemView.findViewById(R.id.tvLinkDescription);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
        }
    }

    private class ViewHolderCheckIn extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final ImageView ivMap;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final CustomTextView tvDescription;
        public final View postHeader;
        public final View postFooter;

        public ViewHolderCheckIn(View itemView) {
            super(itemView);
            mainItemView = itemView;
            ivMap = (ImageView) mainItemView.findViewById(R.id.ivMap);
            ivHeaderLeftImage = (CircleImageView) mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) mainItemView.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) mainItemView.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) mainItemView.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) mainItemView.findViewById(R.id.tvDescription);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
        }
    }

    private class ViewHolderText extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final CustomTextView tvDescription;
        public final View postHeader;
        public final View postFooter;

        public ViewHolderText(View itemView) {
            super(itemView);
            mainItemView = itemView;
            ivHeaderLeftImage = (CircleImageView) mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) mainItemView.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) mainItemView.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) mainItemView.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) mainItemView.findViewById(R.id.tvDescription);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
        }
    }

    private class ViewHolderPhoto extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final AdjustableImageView ivImage;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final CustomTextView tvDescription;
        public final View postHeader;
        public final View postFooter;

        public ViewHolderPhoto(View itemView) {
            super(itemView);
            mainItemView = itemView;
            ivImage = (AdjustableImageView) mainItemView.findViewById(R.id.ivImage);
            ivHeaderLeftImage = (CircleImageView) mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) mainItemView.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) mainItemView.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) mainItemView.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) mainItemView.findViewById(R.id.tvDescription);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
        }
    }


    /**
     * Video album row; ivVideo and ivVideo01 are the main and side tiles, ivVideo1 to ivVideo3 the
     * strip tiles, each paired with the image view of the same suffix that shows its preview.
     */
    private class ViewHolderAlbumVideo extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final RelativeLayout ivVideo;
        public final RelativeLayout ivVideo01;
        public final RelativeLayout ivVideo1;
        public final RelativeLayout ivVideo2;
        public final RelativeLayout ivVideo3;
        public final ImageView ivImagePreview;
        public final ImageView ivImagePreview01;
        public final ImageView ivImagePreview1;
        public final ImageView ivImagePreview2;
        public final ImageView ivImagePreview3;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final LinearLayout llBottom;
        public final LinearLayout llTwoView;
        public final RelativeLayout rlVideo3;
        public final CustomTextView tvDescription;
        public final View postHeader;
        public final View postFooter;
        public final RelativeLayout videoContainer;

        public ViewHolderAlbumVideo(View itemView) {
            super(itemView);
            mainItemView = itemView;
            ivVideo = (RelativeLayout) mainItemView.findViewById(R.id.ivVideo);
            ivVideo01 = (RelativeLayout) mainItemView.findViewById(R.id.ivVideo01);
            ivVideo1 = (RelativeLayout) mainItemView.findViewById(R.id.ivVideo1);
            ivVideo2 = (RelativeLayout) mainItemView.findViewById(R.id.ivVideo2);
            ivVideo3 = (RelativeLayout) mainItemView.findViewById(R.id.ivVideo3);
            ivImagePreview = (ImageView) mainItemView.findViewById(R.id.ivImagePreview);
            ivImagePreview01 = (ImageView) mainItemView.findViewById(R.id.ivImagePreview01);
            ivImagePreview1 = (ImageView) mainItemView.findViewById(R.id.ivImagePreview1);
            ivImagePreview2 = (ImageView) mainItemView.findViewById(R.id.ivImagePreview2);
            ivImagePreview3 = (ImageView) mainItemView.findViewById(R.id.ivImagePreview3);
            ivHeaderLeftImage = (CircleImageView) mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) mainItemView.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) mainItemView.findViewById(R.id.tvComments);
            llBottom = (LinearLayout) mainItemView.findViewById(R.id.llBottom);
            llTwoView = (LinearLayout) mainItemView.findViewById(R.id.llTwoView);
            rlVideo3 = (RelativeLayout) mainItemView.findViewById(R.id.rlImage3);
            tvMenuDots = (ImageView) mainItemView.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) mainItemView.findViewById(R.id.tvDescription);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
            videoContainer = (RelativeLayout) mainItemView.findViewById(R.id.videoContainer);
        }
    }

    /**
     * Photo album row; ivImage is the main slot, ivImage01 the side slot for two images, ivImage1
     * to ivImage3 the bottom strip, and tvImageCount the overflow counter over the fourth slot.
     */
    private class ViewHolderAlbum extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final ImageView ivImage;
        public final ImageView ivImage01;
        public final ImageView ivImage1;
        public final ImageView ivImage2;
        public final ImageView ivImage3;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final LinearLayout llBottom;
        public final LinearLayout llTwoView;
        public final RelativeLayout rlImage3;
        public final CustomTextView tvDescription;
        public final CustomTextView tvImageCount;
        public final View postHeader;
        public final View postFooter;

        public ViewHolderAlbum(View itemView) {
            super(itemView);
            mainItemView = itemView;
            ivImage = (ImageView) mainItemView.findViewById(R.id.ivImage);
            ivImage01 = (ImageView) mainItemView.findViewById(R.id.ivImage01);
            ivImage1 = (ImageView) mainItemView.findViewById(R.id.ivImage1);
            ivImage2 = (ImageView) mainItemView.findViewById(R.id.ivImage2);
            ivImage3 = (ImageView) mainItemView.findViewById(R.id.ivImage3);
            ivHeaderLeftImage = (CircleImageView) mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) mainItemView.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) mainItemView.findViewById(R.id.tvComments);
            llBottom = (LinearLayout) mainItemView.findViewById(R.id.llBottom);
            llTwoView = (LinearLayout) mainItemView.findViewById(R.id.llTwoView);
            rlImage3 = (RelativeLayout) mainItemView.findViewById(R.id.rlImage3);
            tvImageCount = (CustomTextView) mainItemView.findViewById(R.id.tvImageCount);
            tvMenuDots = (ImageView) mainItemView.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) mainItemView.findViewById(R.id.tvDescription);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
        }
    }

    private class ViewHolderGroup extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final AdjustableImageView ivVideoImage;
        public final ImageView ivVideoImage2;
        public final ImageView ivPlay;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final RelativeLayout rlVideo;
        public final CustomTextView tvDescription;
        public final View postHeader;
        public final View postFooter;

        public ViewHolderGroup(View itemView) {
            super(itemView);
            mainItemView = itemView;
            ivVideoImage = (AdjustableImageView) mainItemView.findViewById(R.id.ivVideoImage);
            ivVideoImage2 = (ImageView) mainItemView.findViewById(R.id.ivVideoImage2);
            ivPlay = (ImageView) mainItemView.findViewById(R.id.ivPlay);
            ivHeaderLeftImage = (CircleImageView) mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) mainItemView.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) mainItemView.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) mainItemView.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) mainItemView.findViewById(R.id.tvDescription);
            rlVideo = (RelativeLayout) mainItemView.findViewById(R.id.rlVideo);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
        }
    }

    private class ViewHolderVideo extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final ImageView ivVideoImage;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final CustomTextView tvDescription;
        public final View postHeader;
        public final View postFooter;

        public ViewHolderVideo(View itemView) {
            super(itemView);
            mainItemView = itemView;
            ivVideoImage = (ImageView) mainItemView.findViewById(R.id.ivVideoImage);
            ivHeaderLeftImage = (CircleImageView) mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) mainItemView.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) mainItemView.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) mainItemView.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) mainItemView.findViewById(R.id.tvDescription);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
        }
    }


    /**
     * Multi-user challenge row; recyclerView lists the challenged users horizontally.
     */
    private class ViewHolderMultiChallenge extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final ImageView ivBannerImage;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvLeftStepsCount;
        public final CustomTextView tvLeftSteps;
        public final CustomTextView tvLeftFirstName;
        public final CustomTextView tvLeftLastName;
        public final RecyclerView recyclerView;
        public final CustomTextView tvWinner;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final CustomTextView tvRemainingTime;
        public final CustomTextView tvUsername;
        public final View postHeader;
        public final View postFooter;

        public ViewHolderMultiChallenge(View itemView) {
            super(itemView);
            mainItemView = itemView;
            ivBannerImage = (ImageView) mainItemView.findViewById(R.id.ivBannerImage);
            ivHeaderLeftImage = (CircleImageView) mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvLeftStepsCount = (CustomTextView) mainItemView.findViewById(R.id.tvLeftStepsCount);
            tvLeftSteps = (CustomTextView) mainItemView.findViewById(R.id.tvLeftSteps);
            tvLeftFirstName = (CustomTextView) mainItemView.findViewById(R.id.tvLeftFirstName);
            tvLeftLastName = (CustomTextView) mainItemView.findViewById(R.id.tvLeftLastName);
            tvWinner = (CustomTextView) mainItemView.findViewById(R.id.tvWinner);
            recyclerView = (RecyclerView) mainItemView.findViewById(R.id.recycler_view);
            tvKudos = (CustomTextView) mainItemView.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) mainItemView.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) mainItemView.findViewById(R.id.tvMenuDots);
            tvRemainingTime = (CustomTextView) mainItemView.findViewById(R.id.tvRemainingTime);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
            tvUsername = (CustomTextView) mainItemView.findViewById(R.id.tvUsername);
        }
    }

    /**
     * One-on-one challenge row with left and right sides for the challenger and the first
     * challenged user; tvUserName is read from the view id tvUsername.
     */
    private class ViewHolderChallenge extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CircleImageView ivHeaderLeftImage;
        public final CircleImageView ivHeaderRightImage1;
        public final CircleImageView ivHeaderRightImage2;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvLeftStepsCount;
        public final CustomTextView tvLeftSteps;
        public final CustomTextView tvLeftFirstName;
        public final CustomTextView tvLeftLastName;
        public final CustomTextView tvRightStepsCount;
        public final CustomTextView tvRightSteps;
        public final CustomTextView tvRightFirstName;
        public final CustomTextView tvRightLastName;
        public final CustomTextView tvWinner1;
        public final CustomTextView tvWinner2;
        public final ImageView ivLeftChallengeImage;
        public final ImageView ivRightChallengeImage;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final CustomTextView tvRemainingTime;
        public final View postHeader;
        public final View postFooter;
        public final CustomTextView tvUserName;

        public ViewHolderChallenge(View mainItemView) {
            super(mainItemView);
            this.mainItemView = mainItemView;
            ivHeaderLeftImage = mainItemView.findViewById(R.id.ivHeaderLeftImage);
            ivHeaderRightImage1 = mainItemView.findViewById(R.id.ivHeaderRightImage1);
            ivHeaderRightImage2 = mainItemView.findViewById(R.id.ivHeaderRightImage2);
            tvHeaderLeftTitle = mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvLeftStepsCount = mainItemView.findViewById(R.id.tvLeftStepsCount);
            tvLeftSteps = mainItemView.findViewById(R.id.tvLeftSteps);
            tvLeftFirstName = mainItemView.findViewById(R.id.tvLeftFirstName);
            tvLeftLastName = mainItemView.findViewById(R.id.tvLeftLastName);
            tvRightStepsCount = mainItemView.findViewById(R.id.tvRightStepsCount);
            tvRightSteps = mainItemView.findViewById(R.id.tvRightSteps);
            tvRightFirstName = mainItemView.findViewById(R.id.tvRightFirstName);
            tvRightLastName = mainItemView.findViewById(R.id.tvRightLastName);
            tvWinner1 = mainItemView.findViewById(R.id.tvWinner1);
            tvWinner2 = mainItemView.findViewById(R.id.tvWinner2);
            ivLeftChallengeImage = mainItemView.findViewById(R.id.ivLeftChallengeImage);
            ivRightChallengeImage = mainItemView.findViewById(R.id.ivRightChallengeImage);
            tvKudos = mainItemView.findViewById(R.id.tvKudos);
            tvComments = mainItemView.findViewById(R.id.tvComments);
            tvMenuDots = mainItemView.findViewById(R.id.tvMenuDots);
            tvRemainingTime = mainItemView.findViewById(R.id.tvRemainingTime);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
            tvUserName = mainItemView.findViewById(R.id.tvUsername);
        }
    }
}
