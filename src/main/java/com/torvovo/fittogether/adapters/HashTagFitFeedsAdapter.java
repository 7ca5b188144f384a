/*
 * Renders a feed of posts in a RecyclerView, picking one of about fifteen card layouts from each
 * post's type string and filling it from the matching PostsItem. Each card binder reuses the same
 * helpers for kudos, comment count, the menu button and header text, so those behave alike on
 * every card. User actions such as create, edit, delete, report, attend, block and admin
 * moderation go out as Retrofit or ApiManager requests. Their results either change the shared
 * list and refresh the adapter or are handed back to the host through ClickListener, EventBus or
 * an activity result. Paging uses a scroll listener that calls onLoadMore once and then waits
 * until the host calls setLoaded. The compose row builds the mentions helper on its first bind,
 * and suggestions only appear after a SuggestionsAdapter has been set through setSuggestionList.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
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
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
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
import com.torvovo.fittogether.model.appmodels.CustomUrl;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.datamodel.UserActions;
import com.torvovo.fittogether.model.fitfeedsdata.AlbumImages;
import com.torvovo.fittogether.model.fitfeedsdata.ChallengeCategory;
import com.torvovo.fittogether.model.fitfeedsdata.Challenges;
import com.torvovo.fittogether.model.fitfeedsdata.Challengeto;
import com.torvovo.fittogether.model.fitfeedsdata.Fitbit;
import com.torvovo.fittogether.model.fitfeedsdata.Fitspot;
import com.torvovo.fittogether.model.fitfeedsdata.GoalPost;
import com.torvovo.fittogether.model.fitfeedsdata.GroupItem;
import com.torvovo.fittogether.model.fitfeedsdata.Post;
import com.torvovo.fittogether.model.fitfeedsdata.PostsItem;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.model.notifications.Event;
import com.torvovo.fittogether.model.search.KudosAndComments;
import com.torvovo.fittogether.presentation.activities.AlbumViewActivity;
import com.torvovo.fittogether.presentation.activities.CommentsActivity;
import com.torvovo.fittogether.presentation.activities.HashTagFeedsActivity;
import com.torvovo.fittogether.presentation.activities.PictureViewCommentsActivity;
import com.torvovo.fittogether.presentation.activities.VideoPlayerActivity;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements several listener interfaces so collaborators can report back to this adapter. The
 * mentions library calls onQueryReceived and displaySuggestions, ApiManager search results arrive
 * in onSearchSuccess, block results in onUserBlockResponse and admin results in
 * onAdminActionSuccess. Hashtag views call onClick with the matched character. Binding assumes
 * mContext is a HashTagFeedsActivity, because several navigation paths cast it to that type.
 */
public class HashTagFitFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, QueryListener, SuggestionsListener, OnHashTagClickListener, OnSearchActionListener, OnUserBlockListener, OnAdminActionSuccessListener {

    /**
     * View type ids returned by getItemViewType and matched with == in onCreateViewHolder. A
     * non-null post whose type string matches none of the known names gets this generic type,
     * which shows only the raw type text.
     */
    private final int VIEW_TYPE_ITEM = 0;

    /**
     * Assigned only to null entries in list, which act as the paging spinner row at the end of the
     * feed.
     */
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * Used for challenge posts that are not multi-user, including challenge posts whose challenges
     * object is null.
     */
    private final int VIEW_TYPE_CHALLENGE = 2;

    /**
     * Chosen only when the challenge's multiuserChallenge value equals 1. Any other value falls
     * back to the two-person challenge layout.
     */
    private final int VIEW_TYPE_MULTI_CHALLENGE = 3;

    /**
     * Only video posts whose link passes Util.isValidVideoLink get this type; other video posts
     * are drawn with the link layout.
     */
    private final int VIEW_TYPE_VIDEO = 4;

    private final int VIEW_TYPE_ALBUM = 5;

    private final int VIEW_TYPE_PHOTO = 6;

    private final int VIEW_TYPE_TEXT = 7;

    private final int VIEW_TYPE_CHECK_IN = 8;

    /**
     * Shared by posts of type "link" and by video posts whose video link fails
     * Util.isValidVideoLink.
     */
    private final int VIEW_TYPE_LINK = 9;

    private final int VIEW_TYPE_STATISTICS = 10;

    private final int VIEW_TYPE_FIT_SPOT = 11;

    private final int VIEW_TYPE_GOALS = 12;

    private final int VIEW_TYPE_GROUP = 13;

    private final int VIEW_TYPE_EVENT = 14;

    /**
     * Type for the inline compose row, chosen when the post type is "postMessage". Only equality
     * with the value matters, because onCreateViewHolder compares the ids one by one.
     */
    private final int VIEW_TYPE_POST_MESSAGE = 20;

    /**
     * A single loading dialog built in the constructor. The create-post, tagged-user and
     * link-preview flows share it, while delete, edit and report build their own local dialog, so
     * those flows never dismiss each other's spinner.
     */
    private final Dialog progressBar;

    /**
     * Backing list shared by reference with the caller, so removals made here are visible to the
     * host and the reverse. Null entries mark loading rows. Delete, report and admin actions
     * remove posts from it directly and then refresh the whole adapter.
     */
    private final List<PostsItem> list;

    /**
     * How many rows before the end trigger the next page. With 40 items and the last visible
     * position at 20, the test 40 <= 20 + 20 holds, so onLoadMore fires; at position 19 it does
     * not.
     */
    private final int visibleThreshold = 20;

    private final String EMPTY = "";

    /**
     * Link preview models keyed by URL. loadLinkImages looks its URL up here and fills in an image
     * only where the stored image URL is still empty.
     */
    private final HashMap<String, CustomUrl> hashMap = new HashMap<>();

    /**
     * Users that mention queries are filtered against. setSuggestionList(List) appends without
     * clearing, so calling it twice keeps both batches.
     */
    private final List<User> suggestionsList = new ArrayList<>();

    private final Context mContext;

    /**
     * Share-type choices from R.array.share_type. One instance is attached to the spinner of every
     * compose row that gets bound.
     */
    private final ArrayAdapter<CharSequence> mAdapter;

    /**
     * Font loaded once from the asset path named in R.string.font and applied to auto-link text
     * views in setHashTags.
     */
    private final Typeface customFont;

    /**
     * Host callbacks for actions the adapter does not finish itself, such as kudos toggles,
     * refreshes after create or edit, hashtag navigation and link image updates.
     */
    private final ClickListener itemClickListener;

    /**
     * Updated on every scroll event from the layout manager and compared with totalItemCount to
     * decide whether to page.
     */
    private int lastVisibleItem;

    private int totalItemCount;

    /**
     * Spinner index remembered across rebinds of the compose row. It is set to 0 after each
     * successful share.
     */
    private int shareTypeSelected = 0;

    /**
     * True from the moment onLoadMore is triggered until the host calls setLoaded. While it is
     * true, scrolling never requests another page.
     */
    private boolean isLoading;

    /**
     * Text of the spinner item last selected, sent as the share type of new posts. It stays empty
     * until the spinner reports its first selection.
     */
    private String mShareType = "";

    /**
     * Logged-in user id read from preferences once, in the constructor. It is compared, ignoring
     * case, with each post's account id to choose between the own-post menu and the other-post
     * menu.
     */
    private String userId = "";

    /**
     * Empty for a plain feed. A non-empty value sends new posts to the fitspot create endpoint and
     * skips the link preview step.
     */
    private String mFitspotId = "";

    /**
     * Passed to the fitspot create endpoint as the post kind. It is only read when mFitspotId is
     * non-empty.
     */
    private String mPostRequestType = "";

    /**
     * Hint for the compose field. An empty value means the built-in default hint is shown.
     */
    private String editHint = "";

    /**
     * Index picked in a report dialog, with -1 meaning nothing is picked yet. Both report dialogs
     * share this field and each resets it to -1 when it opens.
     */
    private int selectedOption = -1;

    /**
     * Optional. When it is null, reaching the threshold still sets isLoading, so paging stays
     * blocked until setLoaded is called.
     */
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Built lazily on the first bind of a compose row and tied to that row's edit text. setMention
     * inserts into it, so it must exist before setMention is called.
     */
    private Mentions mentions;

    /**
     * Set through setSuggestionList(SuggestionsAdapter). While it is null, onQueryReceived ignores
     * every query.
     */
    private SuggestionsAdapter mSuggestionsAdapter;

    private String TAG = HashTagFitFeedsAdapter.class.getSimpleName();

    /**
     * Post that the last admin action was sent for; onAdminActionSuccess removes it on success. A
     * second admin action started before the first returns overwrites it.
     */
    private PostsItem selectedItem;

    /**
     * Refreshed each time the other-post menu opens. It decides both which option labels are shown
     * and how the tapped index is mapped.
     */
    private boolean isAdminActions = false;

    /**
     * Constructor for the general feed. mFitspotId stays empty, so new posts use the plain create
     * endpoint and go through the link preview. The RecyclerView must already have a
     * LinearLayoutManager, because the scroll listener depends on findLastVisibleItemPosition.
     */
    public HashTagFitFeedsAdapter(final RecyclerView mRecyclerView, List<PostsItem> list, Context mContext, final ClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;

        // Creates the shared loading dialog up front so network flows can show and dismiss the
        // same instance.
        progressBar = Util.loadingDialog(mContext);

        // The user id is read once here; if the preference changes later, this adapter does not
        // notice.
        userId = Utilities.getInstance(mContext).getStringPreferences("userID");
        customFont = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font));
        mAdapter = ArrayAdapter.createFromResource(mContext, R.array.share_type, R.layout.item_spinner_text_green);
        // The cast throws if the layout manager is not a LinearLayoutManager or is set after this
        // constructor runs. It is captured as final for the anonymous listener below.
        final LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // Requests the next page once the last visible item comes within the threshold of the end
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = mLayoutManager.getItemCount();
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                // The isLoading check makes one page request per threshold crossing instead of one
                // per scroll event.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so paging stays paused until
                    // setLoaded clears it.
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Fitspot constructor. It does the same setup as the general one, but stores the fitspot id
     * and request type, so new posts go to the fitspot endpoint without a link preview.
     */
    public HashTagFitFeedsAdapter(final RecyclerView mRecyclerView, List<PostsItem> list, Context mContext, final ClickListener itemClickListener, String mFitspotId, String mPostRequestType) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
        this.mFitspotId = mFitspotId;
        this.mPostRequestType = mPostRequestType;

        progressBar = Util.loadingDialog(mContext);

        userId = Utilities.getInstance(mContext).getStringPreferences("userID");
        customFont = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font));
        mAdapter = ArrayAdapter.createFromResource(mContext, R.array.share_type, R.layout.item_spinner_text_green);
        final LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // Requests the next page once the last visible item comes within the threshold of the end
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = mLayoutManager.getItemCount();
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Sends the block for the post author's id with this adapter as the listener; the outcome
     * arrives in onUserBlockResponse.
     */
    private void blockUser(final PostsItem item) {
        new ApiManager(mContext).userBlockRequest(item.getUser().getId(), this);
    }

    /**
     * Keeps users whose first name, last name and user name, lowercased and joined without
     * separators, contain the query according to Util.containsIgnoreCaseSuggestions. For first
     * "Ann", last "Lee" and user "alee", the joined text is "annleealee", which contains the query
     * "Lee". Null names count as empty text.
     */
    private List<User> filter(List<User> mSuggestionsList, String query) {
        final List<User> filteredModelList = new ArrayList<>();
        for (final User model : mSuggestionsList) {
            String firstName = model.getFirstName();
            String lastName = model.getLastName();
            String fullName = model.getUserName();
            if (firstName == null)
                firstName = "";

            if (lastName == null)
                lastName = "";

            if (fullName == null)
                fullName = "";
            // Because the names are joined with no gap, a query can match across the join. For
            // example, "nle" matches "Ann" followed by "Lee".
            if (Util.containsIgnoreCaseSuggestions((firstName.toLowerCase() + lastName.toLowerCase() + fullName.toLowerCase()), query.toLowerCase())) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Uses saved admin credentials when a UserActions record with a non-empty password exists.
     * Otherwise it asks for an email and password first, and that dialog goes on to
     * performAdminActions.
     */
    private void hitAdminActions(PostsItem postsItem, String action) {
        UserActions mActions = Util.getUserActionData(mContext);
        if (mActions == null || TextUtils.isEmpty(mActions.getPassword())) {
            showPasswordDialog(postsItem, action);
        } else {
            performAdminActions(postsItem, action, mActions);
        }
    }

    /**
     * Sends the attend change for an event that the click handler has already updated locally. On
     * a non-success status or a network failure, revertAttending undoes the local change for every
     * row showing that event.
     */
    private void hitAttendingOrNotAttending(int eventId, String type) {

        final String fitbit_id = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        // The event id is turned into its decimal text and then encoded with Util.base64Encode
        // before it is sent.
        String mEventId = Util.base64Encode("" + eventId);
        Call<String> call = AppController.getApiService().eventAttendingOrNotAttendingResponse(fitbit_id, mEventId, type);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // Only the failure case has work to do, because the optimistic update already
                // shows the success state.
                if (!response.isSuccessful()) {
                    revertAttending(eventId, type);
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable throwable) {
                Log.e("Exception", throwable.getMessage());
                revertAttending(eventId, type);
            }
        });
    }

    /**
     * Sets attending to the opposite of the requested change: false after a failed "add" and true
     * after any other type. It applies this to every non-null row carrying the same event id, then
     * redraws and shows a toast.
     */
    private void revertAttending(int eventId, String type) {
        for (PostsItem item : list) {
            // The id is compared in boxed form, so rows without an event, and rows with a
            // different id, are skipped.
            if (item != null && item.getEvent() != null && Integer.valueOf(eventId).equals(item.getEvent().getId())) {
                item.setAttending(!"add".equals(type));
            }
        }
        notifyDataSetChanged();
        Util.showToastMsg(mContext, "Something went wrong, server not responding");
    }

    /**
     * Returns early when offline. The general endpoint always sends the post kind "text" with the
     * chosen share type, while the fitspot endpoint sends mPostRequestType and the fitspot id. Any
     * HTTP response, whatever its status, reaches onSharePostClicked.
     */
    private void hitCreatePostRequest(final String message, final String type) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }

        String fitbit_id = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        Call<Object> call;
        // An empty fitspot id means the adapter was built with the general-feed constructor.
        if (mFitspotId.equalsIgnoreCase("")) {
            call = AppController.getApiService().createPostResponse(fitbit_id, message, "text", type);
        } else {
            call = AppController.getApiService().createFitspotPostResponse(fitbit_id, message, mPostRequestType, type, mFitspotId);
        }

        progressBar.show();
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                progressBar.dismiss();

                try {
                    // Empty arguments are passed; the host uses this callback to react to a
                    // finished create rather than to receive the message.
                    itemClickListener.onSharePostClicked("", "");
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable throwable) {
                progressBar.dismiss();

                Log.e("Exception", throwable.getMessage());
                Util.showToastMsg(mContext, "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Removes the post locally once the server accepts the delete. It calls notifyDataSetChanged because every
     * later row shifts up one position.
     */
    private void hitDeletePostRequest(final PostsItem postsItem) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }

        // A local dialog, so this request does not interfere with the shared progressBar field.
        final Dialog progressBar = Util.loadingDialog(mContext);
        final String fitbit_id = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        Call<String> call = AppController.getApiService().deletePostResponse(fitbit_id, postsItem.getPost().getId());
        progressBar.show();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                progressBar.dismiss();

                try {
                    if (response.isSuccessful()) {
                        // Removes by object identity or equality, not by position, so the right
                        // post goes even if the list shifted after the menu opened.
                        list.remove(postsItem);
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
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable throwable) {
                progressBar.dismiss();

                Log.e("Exception", throwable.getMessage());
            }
        });
    }

    /**
     * Sends the edited text for the post id. On success the local list is not changed; the host is
     * told through onEditPost so it can reload the post.
     */
    private void hitEditPostRequest(final PostsItem postsItem, String message) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }

        final Dialog progressBar = Util.loadingDialog(mContext);
        final String fitbit_id = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        Call<String> call = AppController.getApiService().editPostResponse(fitbit_id, message, postsItem.getPost().getId());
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
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable throwable) {
                progressBar.dismiss();

                Log.e("Exception", throwable.getMessage());
            }
        });
    }

    private void hitHashTagUserRequest(String userName) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }

        final String fitbit_id = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        Call<GetTaggedUserResponse> call = AppController.getApiService().getTaggedUserResponse(fitbit_id, userName);
        progressBar.show();
        call.enqueue(new Callback<GetTaggedUserResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetTaggedUserResponse> call, @NonNull Response<GetTaggedUserResponse> response) {
                progressBar.dismiss();

                try {
                    // On an unsuccessful response body() is null, so this throws and the catch
                    // below shows the toast.
                    if (response.body().getStatus() == StatusCode.SUCCESS) {
                        itemClickListener.onHashTagClicked(response.body().getUser());
                    } else {
                        Util.showToastMsg(mContext, "User profile not found");
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    Util.showToastMsg(mContext, "User profile not found");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetTaggedUserResponse> call, @NonNull Throwable throwable) {
                progressBar.dismiss();

                Log.e("Exception", throwable.getMessage());
                Util.showToastMsg(mContext, "User profile not found");
            }
        });
    }

    /**
     * Reports a user account; accountId is sent as its decimal text. The result is only shown as a
     * toast, and the list is left as it is.
     */
    private void hitReportProfileRequest(int accountId, String messages) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }
        final Dialog progressBar = Util.loadingDialog(mContext);
        final String fitbit_id = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        Call<Object> call = AppController.getApiService().reportProfileResponse(fitbit_id, String.valueOf(accountId), messages);
        progressBar.show();
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                progressBar.dismiss();

                try {
                    Context mToastContext;
                    String mToastMessage;
                    if (response.isSuccessful()) {
                        mToastContext = mContext;
                        mToastMessage = "Profile Reported successfully";
                    } else {
                        mToastContext = mContext;
                        mToastMessage = "Something went wrong, server not responding";
                    }
                    // Both branches choose the same context; only the message text differs between
                    // success and failure.
                    Util.showToastMsg(mToastContext, mToastMessage);
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable throwable) {
                progressBar.dismiss();
                Util.showToastMsg(mContext, "Something went wrong, server not responding");

                Log.e("Exception", throwable.getMessage());
            }
        });
    }

    /**
     * Reports the post with entity "post" and its id as a decimal string. When the server accepts
     * the report the post is removed from this list, so it disappears from the feed.
     */
    private void hitReportRequest(final PostsItem postsItem, String message) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }
        final Dialog progressBar = Util.loadingDialog(mContext);
        final String fitbit_id = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        String entity = "post";
        // The post id becomes a string by concatenation, for example 57 becomes "57".
        String entityId = "" + postsItem.getPost().getId();
        Call<Object> call = AppController.getApiService().reportPostResponse(fitbit_id, entity, entityId, message);
        progressBar.show();
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                progressBar.dismiss();

                try {
                    if (response.isSuccessful()) {
                        Util.showToastMsg(mContext, "Post has been reported successfully");
                        // Reported posts disappear from this list only after the server accepts
                        // the report.
                        list.remove(postsItem);
                        notifyDataSetChanged();
                    } else {
                        Util.showToastMsg(mContext, "Something went wrong, server not responding");
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable throwable) {
                progressBar.dismiss();
                Log.e("Exception", throwable.getMessage());
            }
        });
    }

    /**
     * Attaches the mentions library to the compose field. Highlighting uses R.color.red, and query
     * and suggestion events come back to onQueryReceived and displaySuggestions in this adapter.
     */
    private void initMentions(HashTagEditText editText) {
        mentions = new Mentions.Builder(mContext, editText)
                .highlightColor(R.color.red)
                .suggestionsListener(this)

                .queryListener(this)
                .build();
    }

    /**
     * Opens the album viewer at the tapped image index. The list goes into the Intent as
     * Serializable, so its runtime type must be serializable or the cast fails.
     */
    private void launchAlbumView(int position, List<AlbumImages> albumImagesList) {
        Intent mIntent = new Intent(mContext, AlbumViewActivity.class);
        mIntent.putExtra("albumImagesList", (Serializable) albumImagesList);
        mIntent.putExtra("position", position);
        mContext.startActivity(mIntent);
    }

    /**
     * Returns a fitspot to the host activity as result code 133 and finishes it, instead of
     * starting a new screen. The bundle carries the id as userId, the stored user type and the
     * title under the key spelled "userNmae". A null fitspot does nothing.
     */
    private void launchFitspot(Fitspot fitspot) {
        if (fitspot != null) {
            String selectedUserId = fitspot.getId() + "";
            String selectedUserType = Utilities.getInstance(mContext).getStringPreferences("userType");
            Bundle mBundle = new Bundle();
            mBundle.putString("userId", selectedUserId);
            mBundle.putString("userType", selectedUserType);
            mBundle.putString("userNmae", fitspot.getTitle());

            Intent returnIntent = new Intent();
            returnIntent.putExtras(mBundle);

            // This cast throws if the adapter runs under any other activity type; the null check
            // only covers a null context.
            HashTagFeedsActivity mActivity = (HashTagFeedsActivity) mContext;
            if (mActivity != null) {
                mActivity.setResult(133, returnIntent);
                mActivity.finish();
            }
        }
    }

    /**
     * Convenience overload that reads the fitspot from the post, so a post without one does
     * nothing.
     */
    private void launchFitspot(PostsItem item) {
        Fitspot fitspot = item.getFitspot();
        launchFitspot(fitspot);
    }

    /**
     * Same return-to-host pattern as the fitspot case, but with result code 103 and the group's id
     * and title.
     */
    private void launchGroupProfile(GroupItem groupItem) {
        if (groupItem != null) {
            String selectedUserId = groupItem.getId() + "";
            String selectedUserType = Utilities.getInstance(mContext).getStringPreferences("userType");
            Bundle mBundle = new Bundle();
            mBundle.putString("userId", selectedUserId);
            mBundle.putString("userType", selectedUserType);
            mBundle.putString("userNmae", groupItem.getTitle());

            Intent returnIntent = new Intent();
            returnIntent.putExtras(mBundle);

            HashTagFeedsActivity mActivity = (HashTagFeedsActivity) mContext;
            if (mActivity != null) {
                mActivity.setResult(103, returnIntent);
                mActivity.finish();
            }
        }
    }

    /**
     * Opens the picture viewer with a KudosAndComments snapshot of the post: id, album images,
     * kudos state and counts, and row position. It starts for result 401, the same code the
     * comment screen uses, so the host can update the row when it returns.
     */
    private void launchPicture(PostsItem item, int position, String imageURL) {
        Intent mIntent = new Intent(mContext, PictureViewCommentsActivity.class);
        KudosAndComments mItem = new KudosAndComments();
        mItem.setPostId(item.getPost().getId());
        mItem.setAlbumImagesList(item.getAlbumImagesList());
        mItem.setKudo(item.isKudo());
        mItem.setKudosCount(item.getKudosCount());
        mItem.setCommentCount(item.getCommentCount());
        mItem.setPosition(position);

        mIntent.putExtra("photoURL", imageURL);
        mIntent.putExtra("postItems", mItem);
        HashTagFeedsActivity mActivity = (HashTagFeedsActivity) mContext;
        if (mActivity != null) {
            mActivity.startActivityForResult(mIntent, 401);
        }
    }

    /**
     * Returns the chosen user to the host with RESULT_OK and finishes it. The name is first + " "
     * + last with nulls made empty, so first "Sam" with a null last name gives "Sam ". A null user
     * does nothing.
     */
    private void launchProfile(User item) {
        if (item != null) {
            String selectedUserId = item.getId() + "";
            String selectedUserType = item.getUserType() + "";

            String firstName = item.getFirstName();
            String lastName = item.getLastName();
            if (firstName == null)
                firstName = "";

            if (lastName == null)
                lastName = "";
            Bundle mBundle = new Bundle();
            mBundle.putString("userId", selectedUserId);
            mBundle.putString("userType", selectedUserType);
            mBundle.putString("userNmae", firstName + " " + lastName);

            Intent returnIntent = new Intent();
            returnIntent.putExtras(mBundle);

            HashTagFeedsActivity mActivity = (HashTagFeedsActivity) mContext;
            if (mActivity != null) {
                mActivity.setResult(Activity.RESULT_OK, returnIntent);
                mActivity.finish();
            }
        }
    }

    /**
     * Same as the User overload, but reads id, type and names from a post author's UserInfo.
     */
    private void launchProfile(UserInfo item) {
        if (item != null) {
            String selectedUserId = item.getId() + "";
            String selectedUserType = item.getUserType() + "";

            String firstName = item.getFirstName();
            String lastName = item.getLastName();
            if (firstName == null)
                firstName = "";

            if (lastName == null)
                lastName = "";
            Bundle mBundle = new Bundle();
            mBundle.putString("userId", selectedUserId);
            mBundle.putString("userType", selectedUserType);
            mBundle.putString("userNmae", firstName + " " + lastName);

            Intent returnIntent = new Intent();
            returnIntent.putExtras(mBundle);
            HashTagFeedsActivity mActivity = (HashTagFeedsActivity) mContext;
            if (mActivity != null) {
                mActivity.setResult(Activity.RESULT_OK, returnIntent);
                mActivity.finish();
            }
        }
    }

    /**
     * With no link in the message the post is created at once. With links, only the first is
     * previewed, and the post is created once the preview returns.
     */
    private void loadLink(final String message, final String type) {

        // Only the first extracted link is previewed; any later links are ignored here.
        List<String> mList = Util.extractLinksList(message);
        if (mList.isEmpty()) {
            hitCreatePostRequest(message, type);
        } else {
            String url = mList.get(0);
            TextCrawler mTextCrawler = new TextCrawler();
            mTextCrawler.makePreview(new LinkPreviewCallback() {
                @Override
                public void onPre() {
                    progressBar.show();
                }

                @Override
                public void onPos(final SourceContent sourceContent, boolean isNull) {
                    progressBar.dismiss();
                    // The post is created with the original message whether or not the preview
                    // resolved a final URL; the preview only delays the request.
                    if (!isNull && !sourceContent.getFinalUrl().equals("")) {
                        sourceContent.getImages();
                        hitCreatePostRequest(message, type);
                    } else {
                        hitCreatePostRequest(message, type);
                    }
                }
            }, url);
        }
    }

    /**
     * Fetches a preview of url and, when it has images, stores the first image in the CustomUrl
     * mapped to that url and reports it through onImageLoad with the model's position. A model
     * that already has an image is left alone, and an unknown url only writes a log entry.
     */
    private void loadLinkImages(final String url) {
        TextCrawler mTextCrawler = new TextCrawler();
        mTextCrawler.makePreview(new LinkPreviewCallback() {
            @Override
            public void onPre() {
            }

            @Override
            public void onPos(final SourceContent sourceContent, boolean isNull) {
                List<String> mImagesList = sourceContent.getImages();
                if (!mImagesList.isEmpty()) {
                    CustomUrl mModel = hashMap.get(url);
                    if (mModel != null) {
                        if (mModel.getImageUrl().equalsIgnoreCase("")) {
                            mModel.setImageUrl(mImagesList.get(0));
                            itemClickListener.onImageLoad(mModel.getPosition(), mImagesList.get(0));
                        }
                    } else {
                        Log.e("Not Fount in hash", "image not found in URL");
                    }
                }
            }
        }, url);
    }

    /**
     * Swaps one URLSpan for a ClickableSpan over the same range and flags, then removes the
     * original. Without the removal, the link movement method would also try to open the href as a
     * URL.
     */
    private void makeHeaderLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, final CustomTextView textView) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        final ClickableSpan clickable = new ClickableSpan() {
            // Hrefs starting with "#" go to the host as hashtags. Any other href is looked up with
            // search, using the row position stored in the text view tag, or 1 if there is no tag.
            public void onClick(View view) {
                String url = span.getURL();
                Log.e("url", url);
                Object position = textView.getTag();
                int pos;
                if (position != null) {
                    // The tag holds the row position because setPostHeaderTextView sets it before
                    // the text is shown.
                    pos = Integer.parseInt(position.toString());
                } else {
                    pos = 1;
                }
                Log.e("Position Tag t", textView.getTag().toString());
                if (url.startsWith("#")) {
                    itemClickListener.onHashClicked(url);
                } else {
                    search(url, pos);
                }
            }

            // Keeps the link colour but removes the underline, so the header links look like
            // styled text.
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Post-level actions ("delete_post" and "hide_post") target the post id. Account-level actions
     * target the author's user id. The post is kept in selectedItem so onAdminActionSuccess can
     * remove it later.
     */
    private void performAdminActions(PostsItem postsItem, String type, UserActions mActions) {
        selectedItem = postsItem;
        String adminType = type;
        String id;
        if (adminType.equalsIgnoreCase("delete_post") || adminType.equalsIgnoreCase("hide_post")) {
            id = postsItem.getPost().getId() + "";
        } else {
            id = postsItem.getUser().getId();
        }
        new ApiManager(mContext).hitAdminActionsRequest(mActions, id, type, this);
    }

    /**
     * Maps the admin menu index to an action: 0 opens admin actions, 1 reports the post, 2 blocks
     * the author and 3 reports the author. This order must stay the same as
     * Constants.reportAdminActionArray; other indexes do nothing.
     */
    private void reportAdminActions(PostsItem item, int position) {
        switch (position) {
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
     * Non-admin mapping: 0 reports the post, 1 blocks the author and 2 reports the author. This
     * order must stay the same as Constants.reportArray.
     */
    private void reportPosts(PostsItem item, int position) {
        switch (position) {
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
     * Looks up a header link term. The row position travels with the request, so onSearchSuccess
     * can pass it to album launches.
     */
    private void search(final String term, final int position) {
        new ApiManager(mContext).getSearchActions(term, position, this);
    }

    /**
     * Fills an album card based on the image count. One image uses the large view only. Two add a
     * side view. Three add a bottom row of two, and four a row of three. More than four look like
     * four, plus a "+N" overlay with N = count - 4, so seven images show 3. Each path gets
     * "https:" prepended and is loaded only if Util.isValidURL accepts it.
     */
    @SuppressLint("SetTextI18n")
    private void setAlbumHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final PostsItem item = list.get(position);
        ViewHolderAlbum holder = (ViewHolderAlbum) viewHolder;

        final UserInfo info = item.getUser();
        Post mPost = item.getPost();
        String time = item.getTime();
        holder.tvHeaderLeftTime.setText(time);

        // The same footer setup is repeated in every card binder: kudos state and tap handler,
        // comment tap and count, then the menu button.
        setKudos(item.isKudo(), holder.tvKudos, item);
        setKudosClickListeners(position, holder.tvKudos);
        setCommentClickListeners(position, holder.tvComments);
        setCommentCount(item, holder.tvComments);
        setDotsView(item, holder.tvMenuDots);

        setPostHeaderTextView(holder.tvHeaderLeftTitle, mPost.getHeader(), position);

        // The description is shown only when the plain text is non-empty, but what is displayed is
        // the edit-text variant parsed as HTML.
        String description = mPost.getText();

        if (description == null || description.equalsIgnoreCase("")) {
            holder.tvDescription.setVisibility(View.GONE);
        } else {
            holder.tvDescription.setVisibility(View.VISIBLE);
            setPostHeaderTextView(holder.tvDescription, mPost.getEditText(), position);
            Linkify.addLinks(holder.tvDescription, Linkify.ALL);
        }

        Util.setProfileImage(info, holder.ivHeaderLeftImage, mContext);

        final List<AlbumImages> albumImagesList = item.getAlbumImagesList();

        // With zero images none of the count branches run, so a recycled holder keeps the image
        // views from its previous binding.
        int count = albumImagesList.size();

        Log.e("Size>>>>.", "" + count);

        if (count == 1) {
            if (Util.isValidURL("https:" + albumImagesList.get(0).getImage())) {
                Glide.with(mContext)
                        .load("https:" + albumImagesList.get(0).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(holder.ivImage);
            }

            // Hiding llBottom also hides the small-image row, so the single-image case does not
            // need to touch those views one by one.
            holder.ivImage01.setVisibility(View.GONE);
            holder.llBottom.setVisibility(View.GONE);
        } else if (count == 2) {
            if (Util.isValidURL("https:" + albumImagesList.get(0).getImage())) {
                Glide.with(mContext)
                        .load("https:" + albumImagesList.get(0).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(holder.ivImage);
            }

            if (Util.isValidURL("https:" + albumImagesList.get(1).getImage())) {
                Glide.with(mContext)
                        .load("https:" + albumImagesList.get(1).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(holder.ivImage01);
            }

            holder.llBottom.setVisibility(View.GONE);
            holder.ivImage01.setVisibility(View.VISIBLE);
            holder.ivImage1.setVisibility(View.GONE);
            holder.ivImage2.setVisibility(View.GONE);
            holder.rlImage3.setVisibility(View.GONE);
            holder.ivImage3.setVisibility(View.GONE);
        } else if (count == 3) {
            if (Util.isValidURL("https:" + albumImagesList.get(0).getImage())) {
                Glide.with(mContext)
                        .load("https:" + albumImagesList.get(0).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(holder.ivImage);
            }

            if (Util.isValidURL("https:" + albumImagesList.get(1).getImage())) {
                Glide.with(mContext)
                        .load("https:" + albumImagesList.get(1).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(holder.ivImage1);
            }

            if (Util.isValidURL("https:" + albumImagesList.get(2).getImage())) {
                Glide.with(mContext)
                        .load("https:" + albumImagesList.get(2).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(holder.ivImage2);
            }
            holder.llBottom.setVisibility(View.VISIBLE);
            holder.ivImage01.setVisibility(View.GONE);
            holder.ivImage1.setVisibility(View.VISIBLE);
            holder.ivImage2.setVisibility(View.VISIBLE);
            holder.rlImage3.setVisibility(View.GONE);
            holder.ivImage3.setVisibility(View.GONE);
        } else if (count == 4) {
            if (Util.isValidURL("https:" + albumImagesList.get(0).getImage())) {
                Glide.with(mContext)
                        .load("https:" + albumImagesList.get(0).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(holder.ivImage);
            }

            if (Util.isValidURL("https:" + albumImagesList.get(1).getImage())) {
                Glide.with(mContext)
                        .load("https:" + albumImagesList.get(1).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(holder.ivImage1);
            }

            if (Util.isValidURL("https:" + albumImagesList.get(2).getImage())) {
                Glide.with(mContext)
                        .load("https:" + albumImagesList.get(2).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(holder.ivImage2);
            }

            if (Util.isValidURL("https:" + albumImagesList.get(3).getImage())) {
                Glide.with(mContext)
                        .load("https:" + albumImagesList.get(3).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(holder.ivImage3);
            }

            holder.llBottom.setVisibility(View.VISIBLE);
            holder.ivImage01.setVisibility(View.GONE);
            holder.ivImage1.setVisibility(View.VISIBLE);
            holder.ivImage2.setVisibility(View.VISIBLE);
            holder.rlImage3.setVisibility(View.VISIBLE);
            holder.ivImage3.setVisibility(View.VISIBLE);
            holder.tvImageCount.setVisibility(View.GONE);
        } else if (count > 4) {
            if (Util.isValidURL("https:" + albumImagesList.get(0).getImage())) {
                Glide.with(mContext)
                        .load("https:" + albumImagesList.get(0).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(holder.ivImage);
            }

            if (Util.isValidURL("https:" + albumImagesList.get(1).getImage())) {
                Glide.with(mContext)
                        .load("https:" + albumImagesList.get(1).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(holder.ivImage1);
            }

            if (Util.isValidURL("https:" + albumImagesList.get(2).getImage())) {
                Glide.with(mContext)
                        .load("https:" + albumImagesList.get(2).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(holder.ivImage2);
            }

            if (Util.isValidURL("https:" + albumImagesList.get(3).getImage())) {
                Glide.with(mContext)
                        .load("https:" + albumImagesList.get(3).getImage())
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(holder.ivImage3);
            }

            holder.llBottom.setVisibility(View.VISIBLE);
            holder.ivImage01.setVisibility(View.GONE);
            holder.ivImage1.setVisibility(View.VISIBLE);
            holder.ivImage2.setVisibility(View.VISIBLE);
            holder.rlImage3.setVisibility(View.VISIBLE);
            holder.ivImage3.setVisibility(View.VISIBLE);
            holder.tvImageCount.setVisibility(View.VISIBLE);
            // The overlay text comes from R.string.plus formatted with the number of images not
            // shown.
            holder.tvImageCount.setText(String.format(mContext.getString(R.string.plus), count - 4));
        }


        holder.mainItemView.setTag(holder);
        // Tapping the whole card opens the album at the first image; the image views below open it
        // at their own index.
        holder.mainItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAlbumView(0, albumImagesList);
            }
        });

        holder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAlbumView(0, albumImagesList);
            }
        });

        holder.ivImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAlbumView(1, albumImagesList);
            }
        });

        holder.ivImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAlbumView(2, albumImagesList);
            }
        });

        holder.ivImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAlbumView(3, albumImagesList);
            }
        });

        holder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The author sees edit and delete; anyone else sees the report menu, which has
                // extra options for admins.
                if (userId.equalsIgnoreCase("" + item.getPost().getAccountId())) {
                    showMyPostActionDialog(item);
                } else {
                    showOtherPostActionDialog(item);
                }
            }
        });

        holder.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileImage(info);
            }
        });
    }

    /**
     * Exactly one of the two buttons gets the filled green style and white text at any time:
     * Accept when attending, Reject otherwise.
     */
    private void setAttendingOrNotAttending(boolean isAttending, CustomTextView tvAccept, CustomTextView tvReject) {
        if (isAttending) {
            tvAccept.setTextColor(mContext.getResources().getColor(R.color.white));
            tvAccept.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_corner_green_gradient));

            tvReject.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            tvReject.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_corner_lines));
        } else {
            tvAccept.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            tvAccept.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_corner_lines));

            tvReject.setTextColor(mContext.getResources().getColor(R.color.white));
            tvReject.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_corner_green_gradient));
        }
    }

    /**
     * Two-person challenge card. The left side is the post author and the right side is the first
     * challengeto entry. Counts are formatted by category: 1 and 2 with convertToCount, anything
     * else with convertToMilesCount. Labels are 1 "Steps", 2 "Calories" and 3 "Miles". The
     * author's menu offers delete only.
     */
    @SuppressLint("SetTextI18n")
    private void setChallengeHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final PostsItem postsItem = list.get(position);
        ViewHolderChallenge holder = (ViewHolderChallenge) viewHolder;

        Challenges challenges = postsItem.getChallenges();
        List<Challengeto> challengeto = postsItem.getChallengeto();
        final UserInfo info = postsItem.getUser();
        ChallengeCategory challengeCategory = postsItem.getChallengeCategory();

        setKudos(postsItem.isKudo(), holder.tvKudos, postsItem);
        setKudosClickListeners(position, holder.tvKudos);
        setCommentClickListeners(position, holder.tvComments);
        setCommentCount(postsItem, holder.tvComments);
        setDotsView(postsItem, holder.tvMenuDots);
        if (info != null) {
            holder.tvLeftFirstName.setText(info.getFirstName());
            holder.tvLeftLastName.setText(info.getLastName());
        } else {
            holder.tvLeftFirstName.setText("");
            holder.tvLeftLastName.setText("");
        }

        Util.setProfileImage(info, holder.ivHeaderLeftImage, mContext);

        Util.setProfileImage(info, holder.ivLeftChallengeImage, mContext);

        // Winner labels are decided by Util.setSingleChallengeWinner from the whole post, not by
        // this method.
        Util.setSingleChallengeWinner(holder.tvWinner1, holder.tvWinner2, postsItem);
        // With no opponent, the right names are cleared but the right image keeps whatever the
        // recycled holder last showed.
        if (challengeto.isEmpty()) {
            holder.tvRightFirstName.setText("");
            holder.tvRightLastName.setText("");
        } else {
            Challengeto challengeto1 = challengeto.get(0);
            if (challengeto1 != null) {
                Util.setProfileImage(challengeto1, holder.ivRightChallengeImage, mContext);

                holder.tvRightFirstName.setText(challengeto1.getFirstName());
                holder.tvRightLastName.setText(challengeto1.getLastName());
            }
        }

        if (challengeCategory != null) {

            // The header title is the category name and ctype joined by a space.
            String title = challengeCategory.getName() + " " + challengeCategory.getCtype();
            holder.tvHeaderLeftTitle.setText(title);
        } else {
            holder.tvHeaderLeftTitle.setText("");
        }

        if (TextUtils.isEmpty(postsItem.getRemainingTime())) {
            holder.tvRemainingTime.setVisibility(View.GONE);
        } else {
            holder.tvRemainingTime.setVisibility(View.VISIBLE);
            holder.tvRemainingTime.setText(postsItem.getRemainingTime());
        }

        // Stays 0 when challenges is null, which leads to blank count and unit labels below.
        int categoryId = 0;
        if (challenges != null) {
            categoryId = challenges.getCategoryId();
            if (categoryId == 1 || categoryId == 2) {
                holder.tvLeftStepsCount.setText(Util.convertToCount(challenges.getFirstUserEndFitbitcount()));
                holder.tvRightStepsCount.setText(Util.convertToCount(challenges.getSecondUserEndFitbitcount()));
            } else {
                holder.tvLeftStepsCount.setText(Util.convertToMilesCount(challenges.getFirstUserEndFitbitcount()));
                holder.tvRightStepsCount.setText(Util.convertToMilesCount(challenges.getSecondUserEndFitbitcount()));
            }
        } else {
            holder.tvLeftStepsCount.setText("");
            holder.tvRightStepsCount.setText("");
        }

        String time = postsItem.getTime();
        holder.tvHeaderLeftTime.setText(time);

        if (categoryId == 1) {
            String msg = "Steps";
            holder.tvLeftSteps.setText(msg);
            holder.tvRightSteps.setText(msg);
        } else if (categoryId == 2) {
            String msg = "Calories";
            holder.tvLeftSteps.setText(msg);
            holder.tvRightSteps.setText(msg);
        } else if (categoryId == 3) {
            String msg = "Miles";
            holder.tvLeftSteps.setText(msg);
            holder.tvRightSteps.setText(msg);
        } else {
            holder.tvLeftSteps.setText("");
            holder.tvRightSteps.setText("");
        }

        holder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userId.equalsIgnoreCase("" + postsItem.getPost().getAccountId())) {
                    showMyPostActionDialogDeleteOnly(postsItem);
                } else {
                    showOtherPostActionDialog(postsItem);
                }
            }
        });

        holder.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileImage(info);
            }
        });

        holder.mainItemView.setTag(holder);
    }

    /**
     * Check-in card with a static map image centred on the post's coordinates. A missing
     * coordinate or a null entry falls back to Constants.DEFAULT_LAT or DEFAULT_LNG. A list with a
     * single element throws inside the try, so only a log entry is written and the map is not
     * loaded.
     */
    @SuppressLint("SetTextI18n")
    private void setCheckInHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final PostsItem postsItem = list.get(position);
        ViewHolderCheckIn holder = (ViewHolderCheckIn) viewHolder;

        final UserInfo info = postsItem.getUser();
        Post mPost = postsItem.getPost();
        holder.tvHeaderLeftTime.setText(postsItem.getTime());

        setKudos(postsItem.isKudo(), holder.tvKudos, postsItem);
        setKudosClickListeners(position, holder.tvKudos);
        setCommentClickListeners(position, holder.tvComments);
        setCommentCount(postsItem, holder.tvComments);
        setDotsView(postsItem, holder.tvMenuDots);

        setPostHeaderTextView(holder.tvHeaderLeftTitle, mPost.getHeader(), position);

        if (info != null) {
            Util.setProfileImage(info, holder.ivHeaderLeftImage, mContext);
        }

        String description = mPost.getText();

        if (description == null || description.equalsIgnoreCase("")) {
            holder.tvDescription.setVisibility(View.GONE);
        } else {
            holder.tvDescription.setVisibility(View.VISIBLE);
            setPostHeaderTextView(holder.tvDescription, mPost.getEditText(), position);
            Linkify.addLinks(holder.tvDescription, Linkify.ALL);
        }

        try {
            Util.setProfileImage(info, holder.ivHeaderLeftImage, mContext);

            List<Double> latLngList = postsItem.getLatLong();
            Double lat = Constants.DEFAULT_LAT;
            Double lng = Constants.DEFAULT_LNG;
            // Expects latitude at index 0 and longitude at index 1 whenever the list is non-empty.
            if (!latLngList.isEmpty()) {
                Double lat1 = latLngList.get(0);
                Double lng1 = latLngList.get(1);

                if (lat1 != null)
                    lat = lat1;

                if (lng1 != null)
                    lng = lng1;
            }

            // The coordinates are joined to the static map URL with their default Double text, so
            // 12.5 and -3.0 give the marker "12.5,-3.0".
            String url = "https://maps.google.com/maps/api/staticmap?&zoom=13&size=600x320&key=YOUR_GOOGLE_MAPS_API_KEY&maptype=roadmap" + "&style=element:geometry%7Cinvert_lightness:true" + "&style=feature:landscape.natural.terrain%7Celement:geometry%7Cvisibility:on" + "&style=feature:landscape%7Celement:geometry.fill%7Ccolor:0x303030" + "&style=feature:poi%7Celement:geometry.fill%7Ccolor:0x404040" + "&style=feature:poi.park%7Celement:geometry.fill%7Ccolor:0x222222" + "&style=feature:water%7Celement:geometry%7Ccolor:0x333333" + "&style=feature:transit%7Celement:geometry%7Cvisibility:on%7Ccolor:0x101010" + "&style=feature:road%7Celement:geometry.stroke%7Cvisibility:on" + "&style=feature:road.local%7Celement:geometry.fill%7Ccolor:0x606060" + "&style=feature:road.arterial%7Celement:geometry.fill%7Ccolor:0x888888" + "&style=feature:road.local%7Celement:geometry.fill%7Ccolor:0x606060" + "&style=feature:road|color:0x606060|visibility:simplified&markers=size:mid|color:red|" + lat + "," + lng;
            Glide.with(mContext)
                    .load(url)
                    .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                    .into(holder.ivMap);
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }

        holder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userId.equalsIgnoreCase("" + postsItem.getPost().getAccountId())) {
                    showMyPostActionDialog(postsItem);
                } else {
                    showOtherPostActionDialog(postsItem);
                }
            }
        });

        holder.mainItemView.setTag(holder);
        holder.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileImage(info);
            }
        });
    }

    /**
     * Opens the comment screen for the post at the captured position, started for result 401 from
     * the host. The list is read when the user taps, not when the row is bound, so a later change
     * to list can point the tap at a different post.
     */
    private void setCommentClickListeners(final int position, final CustomTextView tvComments) {
        tvComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Util.isConnectingToInternet(mContext)) {
                    Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
                    return;
                }

                Intent mIntent = new Intent(mContext, CommentsActivity.class);
                mIntent.putExtra("postId", list.get(position).getPost().getId());
                mIntent.putExtra("position", position);
                HashTagFeedsActivity mActivity = (HashTagFeedsActivity) mContext;
                if (mActivity != null) {
                    mActivity.startActivityForResult(mIntent, 401);
                }
            }
        });
    }

    /**
     * A count of zero shows empty text instead of "0", and the same rule applies to kudos in
     * setKudos.
     */
    private void setCommentCount(PostsItem item, CustomTextView tvComments) {
        int commentCount = item.getCommentCount();
        if (commentCount == 0) {
            tvComments.setText("");
        } else {
            tvComments.setText(String.valueOf(commentCount));
        }
    }

    /**
     * Both branches make the menu visible, so every card shows it; which menu opens is decided by
     * the tap handlers.
     */
    private void setDotsView(PostsItem postsItem, ImageView imageView) {
        String userID = postsItem.getPost().getAccountId() + "";
        String loginId = userId;
        if (loginId.equalsIgnoreCase(userID)) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Event card: title, day and month, host line, an optional image and attend buttons. The
     * attend state is changed locally first and then sent. The author's menu offers delete only.
     * When the post has no event, only the shared footer, header and tap handlers are set.
     */
    @SuppressLint("SetTextI18n")
    private void setEventHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final PostsItem postsItem = list.get(position);
        ViewHolderEvent holder = (ViewHolderEvent) viewHolder;

        final UserInfo info = postsItem.getUser();
        Post mPost = postsItem.getPost();
        final Event eventData = postsItem.getEvent();
        holder.tvHeaderLeftTime.setText(postsItem.getTime());

        setKudos(postsItem.isKudo(), holder.tvKudos, postsItem);
        setKudosClickListeners(position, holder.tvKudos);
        setCommentClickListeners(position, holder.tvComments);
        setCommentCount(postsItem, holder.tvComments);
        setDotsView(postsItem, holder.tvMenuDots);

        setPostHeaderTextView(holder.tvHeaderLeftTitle, mPost.getHeader(), position);

        Util.setProfileImage(info, holder.ivHeaderLeftImage, mContext);

        if (eventData != null) {
            String description = eventData.getDescription();

            if (description == null || description.equalsIgnoreCase("")) {
                holder.tvDescription.setVisibility(View.GONE);
            } else {
                holder.tvDescription.setVisibility(View.VISIBLE);
                setPostHeaderTextView(holder.tvDescription, description, position);
                Linkify.addLinks(holder.tvDescription, Linkify.ALL);
            }

            String imageFileName = eventData.getImageFileName();
            // An empty file name and the file name "group.jpg" both count as no image, so the
            // image view is hidden.
            if (imageFileName != null && !imageFileName.equalsIgnoreCase("group.jpg") && !imageFileName.equalsIgnoreCase("")) {
                String imageUrl = "https:" + imageFileName;
                try {
                    if (Util.isValidURL(imageUrl)) {
                        holder.ivImage.setVisibility(View.VISIBLE);
                        Glide.with(mContext)
                                .load(imageUrl)
                                .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                                .into(holder.ivImage);
                    } else {
                        holder.ivImage.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                }
            } else {
                holder.ivImage.setVisibility(View.GONE);
            }

            String shareWith = mPost.getShareWith();
            // The host's name is wrapped in an HTML font tag so Html.fromHtml shows it in green
            // after the share-with text.
            String text = shareWith + " . Hosted by <font color='#2F8352'>" + postsItem.getUser().getFirstName() + " " + postsItem.getUser().getLastName() + "</font>";
            holder.tvDate.setText(eventData.getTitle());
            holder.tvEventName.setText(Html.fromHtml(text));
            // The formatted date is split on "-": the first part fills the day and the second
            // fills the month. Without a "-", both views keep their previous text.
            String eventDate = Util.getEventDateFromString(eventData.getEventDate());
            if (eventDate.contains("-")) {
                String[] strings = eventDate.split("-");
                holder.tvDay.setText(strings[0]);
                holder.tvMonth.setText(strings[1]);
            }

            if (postsItem.getAttending()) {
                setAttendingOrNotAttending(true, holder.tvAccept, holder.tvReject);
            } else {
                setAttendingOrNotAttending(false, holder.tvAccept, holder.tvReject);
            }

            holder.tvEventName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.launchProfile(mContext, postsItem.getUser());
                }
            });
        }

        holder.mainItemView.setTag(holder);

        holder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eventData != null) {
                    String image = "https:" + eventData.getImageFileName();
                    launchPicture(postsItem, position, image);
                }
            }
        });

        holder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userId.equalsIgnoreCase("" + postsItem.getPost().getAccountId())) {
                    showMyPostActionDialogDeleteOnly(postsItem);
                } else {
                    showOtherPostActionDialog(postsItem);
                }
            }
        });

        // Works only when the event exists and the device is online, and only when the user is not
        // already attending, so repeated taps never send a second "add". The flag and button
        // styles change immediately; hitAttendingOrNotAttending undoes them if the server refuses.
        holder.tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eventData == null)
                    return;

                if (!Util.isConnectingToInternet(mContext)) {
                    Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
                    return;
                }

                if (!list.get(position).getAttending()) {
                    list.get(position).setAttending(true);
                    notifyDataSetChanged();
                    // The buttons are also styled directly so the change shows at once, before the
                    // rebind started by notifyDataSetChanged runs.
                    setAttendingOrNotAttending(true, holder.tvAccept, holder.tvReject);
                    hitAttendingOrNotAttending(list.get(position).getEvent().getId(), "add");
                }
            }
        });

        // Mirror of the accept handler. It acts only while the user is attending and sends
        // "remove".
        holder.tvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eventData == null)
                    return;

                if (!Util.isConnectingToInternet(mContext)) {
                    Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
                    return;
                }

                if (list.get(position).getAttending()) {
                    list.get(position).setAttending(false);
                    notifyDataSetChanged();
                    setAttendingOrNotAttending(false, holder.tvAccept, holder.tvReject);
                    hitAttendingOrNotAttending(list.get(position).getEvent().getId(), "remove");
                }
            }
        });

        holder.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileImage(info);
            }
        });

        holder.mainItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eventData != null) {
                    eventData.getId();
                }
            }
        });
    }

    /**
     * Fit spot card. An image takes the thumbnail first, then a video; with neither, the map and
     * fitspot card are shown instead.
     */
    @SuppressLint("SetTextI18n")
    private void setFitSpotHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final PostsItem postsItem = list.get(position);
        ViewHolderFitSpot holder = (ViewHolderFitSpot) viewHolder;

        final UserInfo info = postsItem.getUser();
        Post mPost = postsItem.getPost();
        final Fitspot fitspot = postsItem.getFitspot();
        holder.tvHeaderLeftTime.setText(postsItem.getTime());

        setKudos(postsItem.isKudo(), holder.tvKudos, postsItem);
        setKudosClickListeners(position, holder.tvKudos);
        setCommentClickListeners(position, holder.tvComments);
        setCommentCount(postsItem, holder.tvComments);
        setDotsView(postsItem, holder.tvMenuDots);

        setPostHeaderTextView(holder.tvHeaderLeftTitle, mPost.getHeader(), position);

        String description = mPost.getText();
        if (description == null || description.equalsIgnoreCase("")) {
            holder.tvDescription.setVisibility(View.GONE);
        } else {
            holder.tvDescription.setVisibility(View.VISIBLE);
            setPostHeaderTextView(holder.tvDescription, mPost.getEditText(), position);

            Linkify.addLinks(holder.tvDescription, Linkify.ALL);
        }

        String pictureLink;
        String videoLink;

        // The same coordinate fallback as the check-in card, used only when the map path below is
        // taken.
        List<Double> latLngList = postsItem.getLatLong();
        Double lat = Constants.DEFAULT_LAT;
        Double lng = Constants.DEFAULT_LNG;
        if (!latLngList.isEmpty()) {
            Double lat1 = latLngList.get(0);
            Double lng1 = latLngList.get(1);

            if (lat1 != null)
                lat = lat1;

            if (lng1 != null)
                lng = lng1;
        }

        videoLink = mPost.getVideo();
        pictureLink = mPost.getImage();

        // The order of checks matters: a valid image link beats a video link, and only posts with
        // neither show the map and fitspot card.
        if (Util.isValidLink(pictureLink)) {
            holder.rlVideo.setVisibility(View.VISIBLE);
            holder.llFitspot.setVisibility(View.GONE);
            pictureLink = "https:" + pictureLink;
            holder.ivVideoImage.setVisibility(View.VISIBLE);
            holder.ivPlay.setVisibility(View.GONE);
            holder.ivVideoImage2.setVisibility(View.GONE);
            try {
                if (Util.isValidURL(pictureLink)) {
                    Glide.with(mContext)
                            .load(pictureLink)
                            .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(holder.ivVideoImage);
                }
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
        } else if (Util.isValidLink(videoLink)) {
            holder.rlVideo.setVisibility(View.VISIBLE);
            holder.llFitspot.setVisibility(View.GONE);
            videoLink = "https:" + mPost.getVideo();
            holder.ivPlay.setVisibility(View.VISIBLE);
            holder.ivVideoImage.setVisibility(View.GONE);
            holder.ivVideoImage2.setVisibility(View.VISIBLE);

            try {
                if (Util.isValidURL(videoLink)) {
                    Glide.with(mContext)
                            .load(videoLink)
                            .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(holder.ivVideoImage2);
                }
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
        } else {
            holder.rlVideo.setVisibility(View.GONE);
            holder.llFitspot.setVisibility(View.VISIBLE);

            holder.ivVideoImage.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.GONE);
            holder.ivVideoImage2.setVisibility(View.GONE);
            if (fitspot != null) {
                String url = "https://maps.google.com/maps/api/staticmap?&zoom=13&size=600x320&key=YOUR_GOOGLE_MAPS_API_KEY&maptype=roadmap" + "&style=element:geometry%7Cinvert_lightness:true" + "&style=feature:landscape.natural.terrain%7Celement:geometry%7Cvisibility:on" + "&style=feature:landscape%7Celement:geometry.fill%7Ccolor:0x303030" + "&style=feature:poi%7Celement:geometry.fill%7Ccolor:0x404040" + "&style=feature:poi.park%7Celement:geometry.fill%7Ccolor:0x222222" + "&style=feature:water%7Celement:geometry%7Ccolor:0x333333" + "&style=feature:transit%7Celement:geometry%7Cvisibility:on%7Ccolor:0x101010" + "&style=feature:road%7Celement:geometry.stroke%7Cvisibility:on" + "&style=feature:road.local%7Celement:geometry.fill%7Ccolor:0x606060" + "&style=feature:road.arterial%7Celement:geometry.fill%7Ccolor:0x888888" + "&style=feature:road.local%7Celement:geometry.fill%7Ccolor:0x606060" + "&style=feature:road|color:0x606060|visibility:simplified&markers=size:mid|color:red|" + lat + "," + lng;
                Glide.with(mContext)
                        .load(url)
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(holder.ivMap);

                // An empty fitspot image and the path "global/nav_logo_3.png" both fall back to
                // the bundled logo drawable.
                if (!TextUtils.isEmpty(fitspot.getFitspotImage()) && !fitspot.getFitspotImage().equalsIgnoreCase("global/nav_logo_3.png")) {
                    String imageUrl = "https:" + fitspot.getFitspotImage();
                    if (Util.isValidURL(imageUrl)) {
                        holder.ivFitspot.setVisibility(View.GONE);
                        holder.ivImage.setVisibility(View.VISIBLE);

                        Glide.with(mContext)
                                .load(imageUrl)
                                .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                                .into(holder.ivImage);
                    } else {
                        holder.ivImage.setVisibility(View.GONE);
                        holder.ivFitspot.setVisibility(View.GONE);
                    }
                } else {
                    holder.ivFitspot.setImageResource(R.drawable.ic_ft_logo);
                    holder.ivFitspot.setVisibility(View.VISIBLE);
                    holder.ivImage.setVisibility(View.GONE);
                }
            }
        }

        // Clears both fitspot images whenever the map card is hidden or there is no fitspot, so a
        // recycled holder never shows an old fitspot picture.
        if (holder.llFitspot.getVisibility() != View.VISIBLE || fitspot == null) {
            holder.ivFitspot.setVisibility(View.GONE);
            holder.ivImage.setVisibility(View.GONE);
        }
        String finalPictureLink = pictureLink;
        String finalVideoLink = videoLink;

        holder.llFitspot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchFitspot(postsItem);
            }
        });

        holder.rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a tap, a valid video link starts the player first; otherwise a valid image
                // opens the picture viewer.
                if (Util.isValidLink(mPost.getVideo())) {
                    if (Util.isValidURL(finalVideoLink)) {
                        mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class)
                                .putExtra("videoUrl", finalVideoLink));
                    }
                } else if (Util.isValidLink(mPost.getImage())) {
                    launchPicture(postsItem, position, finalPictureLink);
                }
            }
        });

        Util.setProfileImage(info, holder.ivHeaderLeftImage, mContext);
        holder.mainItemView.setTag(holder);

        holder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userId.equalsIgnoreCase("" + postsItem.getPost().getAccountId())) {
                    showMyPostActionDialog(postsItem);
                } else {
                    showOtherPostActionDialog(postsItem);
                }
            }
        });
    }

    /**
     * Goals card. Each bind creates a new horizontal LinearLayoutManager and
     * ProfileGoalsChildAdapter for the post's goal list. The author's menu offers delete only.
     */
    private void setGoalsHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final PostsItem postsItem = list.get(position);
        ViewHolderGoals holder = (ViewHolderGoals) viewHolder;

        final Post mPost = postsItem.getPost();
        final UserInfo info = postsItem.getUser();

        setKudos(postsItem.isKudo(), holder.tvKudos, postsItem);
        setKudosClickListeners(position, holder.tvKudos);
        setCommentClickListeners(position, holder.tvComments);
        setCommentCount(postsItem, holder.tvComments);
        setDotsView(postsItem, holder.tvMenuDots);

        setPostHeaderTextView(holder.tvHeaderLeftTitle, mPost.getHeader(), position);

        holder.tvHeaderLeftTime.setText(postsItem.getTime());

        Util.setProfileImage(info, holder.ivHeaderLeftImage, mContext);

        List<GoalPost> mList = postsItem.getGoalPosts();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        holder.recyclerView.setLayoutManager(layoutManager);
        ProfileGoalsChildAdapter adapter = new ProfileGoalsChildAdapter(mList, mContext);
        holder.recyclerView.setAdapter(adapter);
        holder.mainItemView.setTag(holder);

        holder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userId.equalsIgnoreCase("" + postsItem.getPost().getAccountId())) {
                    showMyPostActionDialogDeleteOnly(postsItem);
                } else {
                    showOtherPostActionDialog(postsItem);
                }
            }
        });
    }

    /**
     * Group card. It shows an image thumbnail when the image link is valid, otherwise a video
     * thumbnail with a play icon, otherwise nothing. A tap on the media area plays the video or
     * opens the picture.
     */
    private void setGroupHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final PostsItem postsItem = list.get(position);
        ViewHolderGroup holder = (ViewHolderGroup) viewHolder;

        final UserInfo info = postsItem.getUser();
        Post mPost = postsItem.getPost();

        setKudos(postsItem.isKudo(), holder.tvKudos, postsItem);
        setKudosClickListeners(position, holder.tvKudos);
        setCommentClickListeners(position, holder.tvComments);
        setCommentCount(postsItem, holder.tvComments);
        setDotsView(postsItem, holder.tvMenuDots);

        holder.tvHeaderLeftTime.setText(postsItem.getTime());
        setPostHeaderTextView(holder.tvHeaderLeftTitle, mPost.getHeader(), position);

        String description = mPost.getText();

        if (description == null || description.equalsIgnoreCase("")) {
            holder.tvDescription.setVisibility(View.GONE);
        } else {
            holder.tvDescription.setVisibility(View.VISIBLE);
            setPostHeaderTextView(holder.tvDescription, mPost.getEditText(), position);
            Linkify.addLinks(holder.tvDescription, Linkify.ALL);
        }

        String pictureLink;
        String videoLink;
        videoLink = mPost.getVideo();
        pictureLink = mPost.getImage();

        if (Util.isValidLink(pictureLink)) {
            pictureLink = "https:" + pictureLink;
            holder.ivVideoImage.setVisibility(View.VISIBLE);
            holder.ivPlay.setVisibility(View.GONE);
            holder.ivVideoImage2.setVisibility(View.GONE);
            try {
                if (Util.isValidURL(pictureLink)) {
                    Glide.with(mContext)
                            .load(pictureLink)
                            .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(holder.ivVideoImage);
                }
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
        } else if (Util.isValidLink(videoLink)) {
            videoLink = "https:" + mPost.getVideo();
            holder.ivPlay.setVisibility(View.VISIBLE);
            holder.ivVideoImage.setVisibility(View.GONE);
            holder.ivVideoImage2.setVisibility(View.VISIBLE);

            try {
                // The thumbnail prefers the preview image; playback still uses the video link
                String previewLink = videoLink;
                if (!TextUtils.isEmpty(postsItem.getPreview())) {
                    previewLink = "https:" + postsItem.getPreview();
                }

                if (Util.isValidURL(previewLink)) {
                    Glide.with(mContext)
                            .load(previewLink)
                            .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(holder.ivVideoImage2);
                }
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }

        } else {
            // With no valid media, all three media views are hidden; rlVideo itself stays visible.
            holder.ivVideoImage.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.GONE);
            holder.ivVideoImage2.setVisibility(View.GONE);
        }

        Util.setProfileImage(info, holder.ivHeaderLeftImage, mContext);

        String finalPictureLink = pictureLink;
        String finalVideoLink = videoLink;
        holder.rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check here uses the raw video field even though the thumbnail was chosen
                // with the image first, so a post with both media plays the video when tapped.
                if (Util.isValidLink(mPost.getVideo())) {
                    if (Util.isValidURL(finalVideoLink)) {
                        mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class)
                                .putExtra("videoUrl", finalVideoLink));
                    }
                } else if (Util.isValidLink(mPost.getImage())) {
                    launchPicture(postsItem, position, finalPictureLink);
                }
            }
        });

        holder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userId.equalsIgnoreCase("" + postsItem.getPost().getAccountId())) {
                    showMyPostActionDialog(postsItem);
                } else {
                    showOtherPostActionDialog(postsItem);
                }
            }
        });
        holder.mainItemView.setTag(holder);
        holder.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileImage(info);
            }
        });
    }

    /**
     * Turns on hashtag, mention, phone, URL and email detection, all in the primary colour and the
     * custom font. A tapped mention drops "@", trims the name and resolves it to a user; every
     * other mode only shows a toast with the mode name.
     */
    private void setHashTags(AutoLinkTextView autoLinkTextView) {
        autoLinkTextView.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_MENTION, AutoLinkMode.MODE_PHONE, AutoLinkMode.MODE_URL, AutoLinkMode.MODE_EMAIL);
        autoLinkTextView.setHashtagModeColor(mContext.getResources().getColor(R.color.colorPrimary));
        autoLinkTextView.setMentionModeColor(mContext.getResources().getColor(R.color.colorPrimary));
        autoLinkTextView.setPhoneModeColor(mContext.getResources().getColor(R.color.colorPrimary));
        autoLinkTextView.setUrlModeColor(mContext.getResources().getColor(R.color.colorPrimary));
        autoLinkTextView.setEmailModeColor(mContext.getResources().getColor(R.color.colorPrimary));

        try {
            // A failure to apply the font is only logged, so the view keeps its default typeface.
            autoLinkTextView.setTypeface(customFont);
        } catch (Exception e) {
            Log.d("Exception ", e.getMessage());
        }

        autoLinkTextView.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String mMatchedText) {
                if (AutoLinkMode.MODE_MENTION.equals(autoLinkMode)) {
                    mMatchedText = mMatchedText.replace("@", "");
                    hitHashTagUserRequest(mMatchedText.trim());
                } else {
                    Util.showToastMsg(mContext, autoLinkMode.toString());
                }
            }
        });
    }

    /**
     * Liked posts get the primary colour and the selected icon, and others get the light text
     * colour and the plain icon. A count of zero clears the text.
     */
    private void setKudos(boolean isLike, CustomTextView textView, PostsItem item) {
        if (isLike) {
            textView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_selected, 0, 0, 0);
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.textColorLightBlack));
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
        }

        int kudosCount = item.getKudosCount();
        if (kudosCount == 0) {
            textView.setText("");
        } else {
            textView.setText(String.valueOf(kudosCount));
        }
    }

    /**
     * The toggle itself is left to the host, which receives the row position and the view so it
     * can restyle it after its own request.
     */
    private void setKudosClickListeners(final int position, final CustomTextView tvKudos) {
        tvKudos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onKudosClicked(position, tvKudos);
            }
        });
    }

    /**
     * For user type 3, a non-empty gym name replaces the person's name. Other types, or an empty
     * gym name, show first + " " + last. String concatenation turns a null name into the word
     * "null".
     */
    private void setLeftTitle(CustomTextView textView, UserInfo info) {
        if (info != null) {
            if (info.getUserType() == 3) {
                String gymName = info.getGymName();
                if (gymName == null || gymName.equalsIgnoreCase("")) {
                    textView.setText("" + info.getFirstName() + " " + info.getLastName());
                } else {
                    textView.setText("" + gymName);
                }
            } else {
                textView.setText("" + info.getFirstName() + " " + info.getLastName());
            }
        } else {
            textView.setText("");
        }
    }

    /**
     * Link card. Only linkType "link" fills the thumbnail, title and description; a play icon is
     * shown when Util.isVideoUrl accepts the link. Any other link type hides the media and leaves
     * title and description empty, so they end up hidden too. A tap on the card passes the link,
     * possibly empty, to Util.watchYoutubeVideo.
     */
    private void setLinkHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final PostsItem postsItem = list.get(position);
        ViewHolderLink holder = (ViewHolderLink) viewHolder;

        final UserInfo info = postsItem.getUser();
        Post mPost = postsItem.getPost();

        holder.tvHeaderLeftTime.setText(postsItem.getTime());
        setKudos(postsItem.isKudo(), holder.tvKudos, postsItem);
        setKudosClickListeners(position, holder.tvKudos);
        setCommentClickListeners(position, holder.tvComments);
        setCommentCount(postsItem, holder.tvComments);
        setDotsView(postsItem, holder.tvMenuDots);

        setPostHeaderTextView(holder.tvHeaderLeftTitle, mPost.getHeader(), position);

        if (TextUtils.isEmpty(mPost.getText())) {
            holder.tvDescription.setVisibility(View.GONE);
        } else {
            holder.tvDescription.setVisibility(View.VISIBLE);
            setPostHeaderTextView(holder.tvDescription, mPost.getEditText(), position);
            Linkify.addLinks(holder.tvDescription, Linkify.ALL);
        }

        String url = "";
        String linkType = mPost.getLinkType();
        String description = "";
        String title = "";

        if (!TextUtils.isEmpty(linkType)) {
            if (linkType.equalsIgnoreCase("link")) {
                holder.ivLink.setVisibility(View.VISIBLE);
                holder.tvLinkTitle.setVisibility(View.VISIBLE);
                holder.tvLinkDescription.setVisibility(View.VISIBLE);
                url = mPost.getLink();
                String imageUrl = mPost.getLinkThumbnail();
                description = mPost.getLinkDescription();
                title = mPost.getLinkTitle();
                if (TextUtils.isEmpty(imageUrl)) {
                    holder.ivLink.setVisibility(View.GONE);
                    holder.ivPlay.setVisibility(View.GONE);
                } else if (URLUtil.isValidUrl(imageUrl)) {
                    holder.ivLink.setVisibility(View.VISIBLE);

                    Glide.with(mContext)
                            .load(imageUrl)
                            .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(holder.ivLink);

                    if (Util.isVideoUrl(url)) {
                        holder.ivPlay.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivPlay.setVisibility(View.GONE);
                    }
                } else {
                    holder.ivLink.setVisibility(View.GONE);
                    holder.ivPlay.setVisibility(View.GONE);
                }
            } else {
                holder.ivLink.setVisibility(View.GONE);
                holder.ivPlay.setVisibility(View.GONE);
            }
        } else {
            holder.ivLink.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.GONE);
            holder.tvLinkTitle.setVisibility(View.GONE);
            holder.tvLinkDescription.setVisibility(View.GONE);
        }

        // Visibility is decided again from the final text, which overrides the earlier settings in
        // the "link" branch when the title or description is empty.
        if (TextUtils.isEmpty(title)) {
            holder.tvLinkTitle.setText("");
            holder.tvLinkTitle.setVisibility(View.GONE);
        } else {
            holder.tvLinkTitle.setText(title);
            holder.tvLinkTitle.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(description)) {
            holder.tvLinkDescription.setText(description);
            holder.tvLinkDescription.setVisibility(View.GONE);
        } else {
            holder.tvLinkDescription.setText(description);
            holder.tvLinkDescription.setVisibility(View.VISIBLE);
        }

        Util.setProfileImage(info, holder.ivHeaderLeftImage, mContext);

        holder.mainItemView.setTag(holder);

        final String finalUrl = url;
        holder.mainItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.watchYoutubeVideo(mContext, finalUrl);
            }
        });

        holder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userId.equalsIgnoreCase("" + postsItem.getPost().getAccountId())) {
                    showMyPostActionDialog(postsItem);
                } else {
                    showOtherPostActionDialog(postsItem);
                }
            }
        });

        holder.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileImage(info);
            }
        });
    }

    /**
     * Multi-user challenge card. Only the author's count is shown in the header area. All
     * participants go into a horizontal list whose adapter receives the winner id so it can mark
     * the winner. The category rules for formatting and labels are the same as in the two-person
     * card.
     */
    @SuppressLint("SetTextI18n")
    private void setMultiChallengeHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final PostsItem postsItem = list.get(position);
        ViewHolderMultiChallenge holder = (ViewHolderMultiChallenge) viewHolder;

        Challenges challenges = postsItem.getChallenges();
        String winnerId = null;
        List<Challengeto> challengeto = postsItem.getChallengeto();
        final UserInfo info = postsItem.getUser();
        ChallengeCategory challengeCategory = postsItem.getChallengeCategory();

        setKudos(postsItem.isKudo(), holder.tvKudos, postsItem);
        setKudosClickListeners(position, holder.tvKudos);
        setCommentClickListeners(position, holder.tvComments);
        setCommentCount(postsItem, holder.tvComments);
        setDotsView(postsItem, holder.tvMenuDots);

        if (info != null) {
            holder.tvLeftFirstName.setText(info.getFirstName());
            holder.tvLeftLastName.setText(info.getLastName());
        } else {
            holder.tvLeftFirstName.setText("");
            holder.tvLeftLastName.setText("");
        }

        Util.setProfileImage(info, holder.ivHeaderLeftImage, mContext);

        Util.setProfileImage(info, holder.ivBannerImage, mContext);

        // The winner text is decided by Util.setMultiChallengeWinner from the whole post.
        Util.setMultiChallengeWinner(holder.tvWinner, postsItem);

        if (challengeCategory != null) {
            String title = challengeCategory.getName() + " " + challengeCategory.getCtype();
            holder.tvHeaderLeftTitle.setText(title);
        } else {
            holder.tvHeaderLeftTitle.setText("");
        }


        if (TextUtils.isEmpty(postsItem.getRemainingTime())) {
            holder.tvRemainingTime.setVisibility(View.GONE);
        } else {
            holder.tvRemainingTime.setVisibility(View.VISIBLE);
            holder.tvRemainingTime.setText(postsItem.getRemainingTime());
        }

        int challengeId = 0;
        if (challenges != null) {
            winnerId = challenges.getWinnerId();
            challengeId = challenges.getCategoryId();

            if (challengeId == 1 || challengeId == 2) {
                holder.tvLeftStepsCount.setText(Util.convertToCount(challenges.getFirstUserEndFitbitcount()));
            } else {
                holder.tvLeftStepsCount.setText(Util.convertToMilesCount(challenges.getFirstUserEndFitbitcount()));
            }
        } else {
            holder.tvLeftStepsCount.setText("");
        }

        String time = postsItem.getTime();
        holder.tvHeaderLeftTime.setText(time);

        if (challengeId == 1) {
            String msg = "Steps";
            holder.tvLeftSteps.setText(msg);
        } else if (challengeId == 2) {
            String msg = "Calories";
            holder.tvLeftSteps.setText(msg);
        } else if (challengeId == 3) {
            String msg = "Miles";
            holder.tvLeftSteps.setText(msg);
        } else {
            holder.tvLeftSteps.setText("");
        }

        // The participants are copied into a new list, so the child adapter never holds the post's
        // own list.
        List<Challengeto> challengetos = new ArrayList<>();
        if (!challengeto.isEmpty()) {
            challengetos.clear();
            challengetos.addAll(postsItem.getChallengeto());
        }

        ProfileMultiChallengeAdapter adapter = new ProfileMultiChallengeAdapter(challengetos, mContext, winnerId);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        holder.recyclerView.setLayoutManager(layoutManager);
        holder.recyclerView.setAdapter(adapter);

        holder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userId.equalsIgnoreCase("" + postsItem.getPost().getAccountId())) {
                    showMyPostActionDialog(postsItem);
                } else {
                    showOtherPostActionDialog(postsItem);
                }
            }
        });

        holder.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileImage(info);
            }
        });

        holder.mainItemView.setTag(holder);
    }

    /**
     * Photo card. The image path gets "https:" prepended and is loaded only if it is a valid URL.
     * A tap anywhere on the card builds the same URL again and opens the picture viewer for this
     * post.
     */
    @SuppressLint("SetTextI18n")
    private void setPhotoHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final PostsItem item = list.get(position);
        ViewHolderPhoto holder = (ViewHolderPhoto) viewHolder;

        final UserInfo info = item.getUser();
        final Post mPost = item.getPost();
        String time = item.getTime();
        holder.tvHeaderLeftTime.setText(time);

        setKudos(item.isKudo(), holder.tvKudos, item);
        setKudosClickListeners(position, holder.tvKudos);
        setCommentClickListeners(position, holder.tvComments);
        setCommentCount(item, holder.tvComments);
        setDotsView(item, holder.tvMenuDots);

        setPostHeaderTextView(holder.tvHeaderLeftTitle, mPost.getHeader(), position);

        String image = mPost.getImage();
        image = "https:" + image;
        String description = mPost.getText();

        if (description == null || description.equalsIgnoreCase("")) {
            holder.tvDescription.setVisibility(View.GONE);
        } else {
            holder.tvDescription.setVisibility(View.VISIBLE);
            setPostHeaderTextView(holder.tvDescription, mPost.getEditText(), position);
            Linkify.addLinks(holder.tvDescription, Linkify.ALL);
        }
        try {
            Util.setProfileImage(info, holder.ivHeaderLeftImage, mContext);

            if (Util.isValidURL(image)) {
                Glide.with(mContext)
                        .load(image)
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(holder.ivImage);
            }

        } catch (Exception e) {
            Log.e("Error", e.toString());
        }

        holder.mainItemView.setTag(holder);
        holder.mainItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String image = "https:" + mPost.getImage();
                launchPicture(item, position, image);
            }
        });
        holder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userId.equalsIgnoreCase("" + item.getPost().getAccountId())) {
                    showMyPostActionDialog(item);
                } else {
                    showOtherPostActionDialog(item);
                }
            }
        });

        holder.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileImage(info);
            }
        });
    }

    /**
     * Turns header or description text into clickable rich text. Null or empty text becomes "".
     * Line breaks are replaced through Util.replaceNewLine before HTML parsing, with compact mode
     * on Android N and later. Every URLSpan is swapped for an in-app ClickableSpan.
     */
    private void setPostHeaderTextView(CustomTextView textView, String title, int position) {
        if (TextUtils.isEmpty(title))
            title = "";

        String headerText = Util.replaceNewLine(title);
        Spanned sp;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sp = Html.fromHtml(headerText, Html.FROM_HTML_MODE_COMPACT);
        } else {
            sp = Html.fromHtml(headerText);
        }

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sp);
        URLSpan[] urls = strBuilder.getSpans(0, sp.length(), URLSpan.class);

        for (URLSpan span : urls) {
            makeHeaderLinkClickable(strBuilder, span, textView);
        }
        // The tag is set before the text because the clickable spans read it when tapped to get
        // the row position.
        textView.setTag(position);
        textView.setText(strBuilder);
        // Without a movement method, a TextView does not pass taps to ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Binds the compose row. The mentions helper is created on the first bind only, so later rows
     * reuse the first edit text it was tied to. Share trims the text, rejects empty messages,
     * clears the field and then creates the post: through a link preview for the general feed,
     * directly for a fitspot. After that the spinner goes back to the first choice.
     */
    private void setPostMessageHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        PostsItem postsItem = list.get(position);
        final ViewHolderPostMessage holder = (ViewHolderPostMessage) viewHolder;

        if (mentions == null) {
            initMentions(holder.etMessage);
        }
        if (editHint.equalsIgnoreCase("")) {
            holder.etMessage.setHint("Post comments and start discussions here");
        } else {
            holder.etMessage.setHint(editHint);
        }

        holder.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Util.isConnectingToInternet(mContext)) {
                    Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
                    return;
                }
                String message = holder.etMessage.getText().toString().trim();
                if (message.length() > 0) {
                    holder.etMessage.setText("");
                    // The fitspot path skips the link preview and posts at once.
                    if (mFitspotId.equalsIgnoreCase("")) {
                        loadLink(message, mShareType);
                    } else {
                        hitCreatePostRequest(message, mShareType);
                    }
                    shareTypeSelected = 0;

                    // Resetting the selection lets the spinner listener set mShareType back to the
                    // first choice as well.
                    holder.shareType.setSelection(shareTypeSelected);
                } else {
                    Util.showToastMsg(mContext, "Please add your message");
                }
            }
        });

        holder.tvAddPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The same ArrayAdapter is attached again on every bind, so every compose row shows the
        // same share-type entries.
        mAdapter.setDropDownViewResource(R.layout.item_spinner_green);
        holder.shareType.setAdapter(mAdapter);
        holder.shareType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                // Only the item text is kept; it is sent as the share type with the next post.
                mShareType = adapterView.getItemAtPosition(i).toString();
                shareTypeSelected = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // The saved index is restored after the listener is attached, so mShareType matches what
        // the spinner shows.
        holder.shareType.setSelection(shareTypeSelected);
        holder.mainItemView.setTag(holder);
    }

    /**
     * Fitbit statistics card. It shows the calories, steps and distance strings exactly as
     * received, or "0" for each when the post has no fitbit data. The author's menu offers delete
     * only.
     */
    @SuppressLint("SetTextI18n")
    private void setStatisticsHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        final PostsItem postsItem = list.get(position);
        ViewHolderStatistics holder = (ViewHolderStatistics) viewHolder;

        final UserInfo info = postsItem.getUser();
        Post mPost = postsItem.getPost();
        Fitbit fitbit = postsItem.getFitbit();
        holder.tvHeaderLeftTime.setText(postsItem.getTime());

        setKudos(postsItem.isKudo(), holder.tvKudos, postsItem);
        setKudosClickListeners(position, holder.tvKudos);
        setCommentClickListeners(position, holder.tvComments);
        setCommentCount(postsItem, holder.tvComments);
        setDotsView(postsItem, holder.tvMenuDots);

        setPostHeaderTextView(holder.tvHeaderLeftTitle, mPost.getHeader(), position);

        if (fitbit != null) {
            String calories = postsItem.getFitbit().getCalories();
            String steps = postsItem.getFitbit().getSteps();
            String distance = postsItem.getFitbit().getDistance();

            holder.tvCaloriesCount.setText(calories);
            holder.tvStepsCount.setText(steps);
            holder.tvMilesCount.setText(distance);
        } else {
            String zero = "0";
            holder.tvCaloriesCount.setText(zero);
            holder.tvStepsCount.setText(zero);
            holder.tvMilesCount.setText(zero);
        }

        Util.setProfileImage(info, holder.ivHeaderLeftImage, mContext);

        holder.mainItemView.setTag(holder);
        holder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userId.equalsIgnoreCase("" + postsItem.getPost().getAccountId())) {
                    showMyPostActionDialogDeleteOnly(postsItem);
                } else {
                    showOtherPostActionDialog(postsItem);
                }
            }
        });
    }

    /**
     * Plain text card: header, optional description, author image and the shared footer. The
     * author's menu offers edit and delete.
     */
    @SuppressLint("SetTextI18n")
    private void setTextHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final PostsItem postsItem = list.get(position);
        ViewHolderText holder = (ViewHolderText) viewHolder;

        final UserInfo info = postsItem.getUser();
        final Post mPost = postsItem.getPost();
        holder.tvHeaderLeftTime.setText(postsItem.getTime());

        setKudos(postsItem.isKudo(), holder.tvKudos, postsItem);
        setKudosClickListeners(position, holder.tvKudos);
        setCommentClickListeners(position, holder.tvComments);
        setCommentCount(postsItem, holder.tvComments);
        setDotsView(postsItem, holder.tvMenuDots);

        setPostHeaderTextView(holder.tvHeaderLeftTitle, mPost.getHeader(), position);

        String description = mPost.getText();

        if (description == null || description.equalsIgnoreCase("")) {
            holder.tvDescription.setVisibility(View.GONE);
        } else {
            holder.tvDescription.setVisibility(View.VISIBLE);
            setPostHeaderTextView(holder.tvDescription, mPost.getEditText(), position);
            Linkify.addLinks(holder.tvDescription, Linkify.ALL);
        }

        Util.setProfileImage(info, holder.ivHeaderLeftImage, mContext);

        holder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userId.equalsIgnoreCase("" + postsItem.getPost().getAccountId())) {
                    showMyPostActionDialog(postsItem);
                } else {
                    showOtherPostActionDialog(postsItem);
                }
            }
        });

        holder.mainItemView.setTag(holder);

        holder.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileImage(info);
            }
        });
    }

    /**
     * Linkifies every pattern in the view. Valid URLs are handled here: video links open the
     * player flow and others open through Util.openURL, and returning true consumes the tap.
     * Returning false for invalid URLs leaves the tap to the default handling.
     */
    private void setUrlClickListeners(HashTagView tvHashTagView) {
        tvHashTagView.setMovementMethod(BetterLinkMovementMethod.newInstance());
        BetterLinkMovementMethod.linkify(Linkify.ALL, tvHashTagView).setOnLinkClickListener((textView, url) -> {
            if (URLUtil.isValidUrl(url)) {
                if (Util.isYoutubeUrl(url)) {
                    Util.watchYoutubeVideo(mContext, url);
                } else {
                    Util.openURL(mContext, url);
                }
                return true;
            }
            return false;
        });
    }

    /**
     * Video card. The thumbnail uses the preview path when the post has one, otherwise the video
     * path, each with "https:" prepended. A tap on the thumbnail starts VideoPlayerActivity with
     * the video URL, whichever URL the thumbnail used.
     */
    private void setVideoHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final PostsItem item = list.get(position);
        ViewHolderVideo holder = (ViewHolderVideo) viewHolder;

        final UserInfo info = item.getUser();
        final Post mPost = item.getPost();

        setKudos(item.isKudo(), holder.tvKudos, item);
        setKudosClickListeners(position, holder.tvKudos);
        setCommentClickListeners(position, holder.tvComments);
        setCommentCount(item, holder.tvComments);
        setDotsView(item, holder.tvMenuDots);

        setPostHeaderTextView(holder.tvHeaderLeftTitle, mPost.getHeader(), position);
        holder.tvHeaderLeftTime.setText(item.getTime());

        String videoURL = "https:" + mPost.getVideo();
        String description = mPost.getText();
        if (description == null || description.equalsIgnoreCase("")) {
            holder.tvDescription.setVisibility(View.GONE);
        } else {
            setPostHeaderTextView(holder.tvDescription, mPost.getEditText(), position);
            holder.tvDescription.setVisibility(View.VISIBLE);
            Linkify.addLinks(holder.tvDescription, Linkify.ALL);
        }
        String previewImage = "";
        // An empty preview falls back to the video path, so the thumbnail is requested from the
        // video URL itself.
        if (item.getPreview() != null && !item.getPreview().equals("")) {
            previewImage = "https:" + item.getPreview();
        } else {
            previewImage = "https:" + mPost.getVideo();
        }

        try {
            Util.setProfileImage(info, holder.ivHeaderLeftImage, mContext);

            if (previewImage != null) {
                if (Util.isValidURL(previewImage)) {
                    Log.e("Video", previewImage);

                    Glide.with(mContext)
                            .load(previewImage)
                            .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(holder.ivVideoImage);
                }
            } else {
                if (Util.isValidURL(videoURL)) {
                    Log.e("Video", videoURL);

                    Glide.with(mContext)
                            .load(videoURL)
                            .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(holder.ivVideoImage);
                }
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        holder.ivVideoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.isValidURL(videoURL)) {
                    mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class)
                            .putExtra("videoUrl", videoURL));
                }
            }
        });

        holder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userId.equalsIgnoreCase("" + item.getPost().getAccountId())) {
                    showMyPostActionDialog(item);
                } else {
                    showOtherPostActionDialog(item);
                }
            }
        });

        holder.mainItemView.setTag(holder);
        holder.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileImage(info);
            }
        });
    }

    /**
     * Maps the admin choices by index: 0 is "delete_post", 1 "hide_post", 2 "disable_account" and
     * 3 "delete_account". This order must stay the same as Constants.adminActionOptionsArray. Each
     * choice first checks for saved credentials through hitAdminActions.
     */
    private void showAdminActionsDialog(final PostsItem postsItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        builder.setCancelable(true);
        builder.setTitle("Admin Actions");
        builder.setItems(Constants.adminActionOptionsArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                switch (index) {
                    case 0:
                        hitAdminActions(postsItem, "delete_post");
                        break;

                    case 1:
                        hitAdminActions(postsItem, "hide_post");
                        break;

                    case 2:
                        hitAdminActions(postsItem, "disable_account");
                        break;

                    case 3:
                        hitAdminActions(postsItem, "delete_account");
                        break;
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Opens an edit box filled with the post text, parsed as HTML after line breaks are replaced.
     * Submit needs non-empty trimmed text and closes the dialog before the request finishes; an
     * empty field only shows a toast and keeps the dialog open.
     */
    @SuppressLint("SetTextI18n")
    private void showEditPostDialog(final PostsItem postsItem) {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.AlertDialog)
                .create();
        View subView = LayoutInflater.from(mContext).inflate(R.layout.fitfeeds_edit_post, null);
        final HashTagEditText etMessage = (HashTagEditText) subView.findViewById(R.id.etMessage);
        final CustomTextView tvSubmit = (CustomTextView) subView.findViewById(R.id.tvSubmit);
        alertDialog.setView(subView);
        alertDialog.show();

        String message = postsItem.getPost().getText();
        if (TextUtils.isEmpty(message)) {
            etMessage.setText("");
        } else {
            etMessage.setText(Html.fromHtml(Util.replaceNewLine(message)));
        }

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = etMessage.getText().toString().trim();
                if (message.length() > 0) {
                    hitEditPostRequest(postsItem, message);
                    alertDialog.dismiss();
                } else {
                    Util.showToastMsg(mContext, "Please enter description");
                }
            }
        });
    }

    /**
     * Author menu with two entries: index 0 edits and index 1 deletes.
     */
    private void showMyPostActionDialog(final PostsItem postsItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        builder.setCancelable(true);

        builder.setItems(new CharSequence[]{"Edit Post", "Delete Post"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                if (index == 0) {
                    showEditPostDialog(postsItem);
                } else if (index == 1) {
                    hitDeletePostRequest(postsItem);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Author menu for cards that cannot be edited: challenge, event, goals and statistics.
     */
    private void showMyPostActionDialogDeleteOnly(final PostsItem postsItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        builder.setCancelable(true);
        builder.setItems(new CharSequence[]{"Delete Post"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                if (index == 0) {
                    hitDeletePostRequest(postsItem);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Menu for posts by other users. isAdminActions is read once when the menu opens and used
     * again when an entry is tapped, so labels and handling always agree.
     */
    private void showOtherPostActionDialog(final PostsItem postsItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        builder.setCancelable(true);
        isAdminActions = Util.checkAdminActions(mContext);
        builder.setItems(isAdminActions ? Constants.reportAdminActionArray : Constants.reportArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                if (isAdminActions) {
                    reportAdminActions(postsItem, index);
                } else {
                    reportPosts(postsItem, index);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Asks for admin credentials. The email must pass Util.isValidEmail and the trimmed password
     * needs at least 6 characters, so "abc12" is rejected. With remember checked, the credentials
     * are saved through Util.saveUserActionData; otherwise they go into the saved record, or a new
     * one, for this action only. The admin action then runs at once.
     */
    private void showPasswordDialog(final PostsItem postsItem, final String type) {
        try {
            final AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.AlertDialog)
                    .create();
            View subView = LayoutInflater.from(mContext).inflate(R.layout.fitfeeds_admin_password, null);
            final HashTagEditText etMessage = (HashTagEditText) subView.findViewById(R.id.etMessage);
            final CustomTextView tvSubmit = (CustomTextView) subView.findViewById(R.id.tvSubmit);

            final CustomEditText etEmail = (CustomEditText) subView.findViewById(R.id.etEmail);
            final CustomEditText etPassword = (CustomEditText) subView.findViewById(R.id.etPassword);
            final CheckBox cbRememberMe = (CheckBox) subView.findViewById(R.id.cbRememberMe);
            alertDialog.setView(subView);
            alertDialog.show();
            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String email = etEmail.getText().toString().trim();
                    String password = etPassword.getText().toString().trim();
                    boolean isRemember = cbRememberMe.isChecked();

                    if (!Util.isValidEmail(email)) {
                        Util.showToastMsg(mContext.getString(R.string.strValidEmail));
                        return;
                    }

                    if (password.length() < 6) {
                        Util.showToastMsg(mContext.getString(R.string.strValidPasswordMin));
                        return;
                    }
                    UserActions mActions = new UserActions();
                    // Without remember, any saved record is reused as a base but only its email
                    // and password are overwritten in memory.
                    if (isRemember) {
                        mActions = Util.saveUserActionData(mContext, email, password);
                    } else {
                        UserActions savedActions = Util.getUserActionData(mContext);
                        if (savedActions != null) {
                            mActions = savedActions;
                        }
                        mActions.setEmail(email);
                        mActions.setPassword(password);
                    }

                    Util.hideKeyboard(mContext, etEmail);

                    performAdminActions(postsItem, type, mActions);

                    alertDialog.dismiss();

                }
            });
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Passes the author to launchProfile, which returns the user to the host activity rather than
     * showing an image.
     */
    private void showProfileImage(UserInfo info) {
        launchProfile(info);
    }

    /**
     * Report dialog for a post. Picking index 7 shows a free-text box that needs at least 2
     * trimmed characters. Any other index sends that option's text, so index 2 sends options[2].
     * Submit with nothing picked keeps the dialog open.
     */
    private void showReportDialog(final PostsItem postsItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        final CharSequence[] options = Constants.options;

        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.fitfeeds_report_post, null);
        final CustomEditText etMessage = (CustomEditText) dialogView.findViewById(R.id.etMessage);
        builder.setView(dialogView);
        builder.setCancelable(false);
        builder.setTitle("Select an option");

        // Reset on every open, because both report dialogs share this field.
        selectedOption = -1;

        builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int index) {
                selectedOption = index;

                if (selectedOption == 7)
                    etMessage.setVisibility(View.VISIBLE);
                else
                    etMessage.setVisibility(View.GONE);
            }
        });

        // A positive button has to be declared here so getButton can return it after show.
        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Replaces the default positive handler so the dialog stays open on invalid input
        Button submitButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedOption == -1) {
                    Util.showToastMsg(mContext, "Please select an option");
                } else if (selectedOption == 7) {
                    String message = etMessage.getText().toString().trim();
                    if (message.length() < 2) {
                        Util.showToastMsg(mContext, "Please type your message");
                    } else {
                        alertDialog.dismiss();
                        hitReportRequest(postsItem, "" + message);
                    }
                } else {
                    alertDialog.dismiss();
                    hitReportRequest(postsItem, "" + options[selectedOption].toString());
                }
            }
        });
    }

    /**
     * Report dialog for the post's author. Index 5 needs a typed message of at least 2 characters;
     * other indexes send the option text. The report uses the post's account id, not the post id.
     */
    private void showUserReportDialog(final PostsItem postsItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        final CharSequence[] options = Constants.userReportOptions;

        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.fitfeeds_report_post, null);
        final CustomEditText etMessage = (CustomEditText) dialogView.findViewById(R.id.etMessage);
        builder.setView(dialogView);
        builder.setCancelable(false);
        builder.setTitle("Please select a problem");

        selectedOption = -1;

        builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int index) {
                selectedOption = index;

                if (selectedOption == 5)
                    etMessage.setVisibility(View.VISIBLE);
                else
                    etMessage.setVisibility(View.GONE);
            }
        });

        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Replaces the default positive handler so the dialog stays open on invalid input
        Button submitButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedOption == -1) {
                    Util.showToastMsg(mContext, "Please select an option");
                } else if (selectedOption == 5) {
                    String message = etMessage.getText().toString().trim();
                    if (message.length() < 2) {
                        Util.showToastMsg(mContext, "Please type your message");
                    } else {
                        alertDialog.dismiss();
                        hitReportProfileRequest(postsItem.getPost().getAccountId(), "" + message);
                    }
                } else {
                    alertDialog.dismiss();
                    hitReportProfileRequest(postsItem.getPost().getAccountId(), "" + options[selectedOption].toString());
                }
            }
        });
    }

    /**
     * Left empty; the suggestion list's visibility is controlled in onQueryReceived instead.
     */
    @Override
    public void displaySuggestions(boolean isDisplaying) {

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
    }

    /**
     * Picks the card type from the post type string, compared case-insensitively in a fixed order.
     * A null entry becomes the loading row, and a null or unknown type becomes the generic item.
     * For example, "Challenge" with multiuserChallenge 1 gives the multi-challenge card, and
     * "video" with an invalid video link gives the link card.
     */
    @Override
    public int getItemViewType(int position) {
        if (list.get(position) != null) {
            PostsItem mItem = list.get(position);
            if (mItem != null) {
                String type = mItem.getPost().getPostType();
                if (type != null) {
                    if (type.equalsIgnoreCase("challenge")) {
                        Challenges challenges = mItem.getChallenges();
                        if (challenges != null) {
                            int isMulti = challenges.getMultiuserChallenge();
                            if (isMulti == 1)
                                return VIEW_TYPE_MULTI_CHALLENGE;
                        }

                        return VIEW_TYPE_CHALLENGE;
                    }

                    if (type.equalsIgnoreCase("video")) {
                        String videoLink = mItem.getPost().getVideo();
                        if (Util.isValidVideoLink(videoLink)) {
                            return VIEW_TYPE_VIDEO;
                        } else {
                            return VIEW_TYPE_LINK;
                        }
                    }

                    if (type.equalsIgnoreCase("Album")) {
                        return VIEW_TYPE_ALBUM;
                    }

                    if (type.equalsIgnoreCase("photo")) {
                        return VIEW_TYPE_PHOTO;
                    }

                    if (type.equalsIgnoreCase("text")) {
                        return VIEW_TYPE_TEXT;
                    }

                    if (type.equalsIgnoreCase("checkin")) {
                        return VIEW_TYPE_CHECK_IN;
                    }

                    if (type.equalsIgnoreCase("link")) {
                        return VIEW_TYPE_LINK;
                    }

                    if (type.equalsIgnoreCase("fitbit")) {
                        return VIEW_TYPE_STATISTICS;
                    }

                    if (type.equalsIgnoreCase("fitspot")) {
                        return VIEW_TYPE_FIT_SPOT;
                    }

                    if (type.equalsIgnoreCase("goals")) {
                        return VIEW_TYPE_GOALS;
                    }

                    if (type.equalsIgnoreCase("group")) {
                        return VIEW_TYPE_GROUP;
                    }

                    if (type.equalsIgnoreCase("event")) {
                        return VIEW_TYPE_EVENT;
                    }

                    if (type.equalsIgnoreCase("postMessage")) {
                        return VIEW_TYPE_POST_MESSAGE;
                    }
                }
            }

            return VIEW_TYPE_ITEM;
        } else {
            return VIEW_TYPE_LOADING;
        }
    }

    /**
     * Loads the first preview image of url into imageView. The play icon is shown only when the
     * canonical URL equals "m.youtube.com", ignoring case. A preview with no images leaves both
     * views as they were.
     */
    public void loadImageFromURL(String url, final ImageView imageView, final ImageView playIcon) {
        TextCrawler mTextCrawler = new TextCrawler();
        mTextCrawler.makePreview(new LinkPreviewCallback() {
            @Override
            public void onPre() {
            }

            @Override
            public void onPos(final SourceContent sourceContent, boolean isNull) {
                List<String> mImagesList = sourceContent.getImages();
                if (!mImagesList.isEmpty()) {
                    Glide.with(mContext)
                            .load(mImagesList.get(0))
                            .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(imageView);


                    if (sourceContent.getCannonicalUrl().equalsIgnoreCase("m.youtube.com")) {
                        playIcon.setVisibility(View.VISIBLE);
                    } else {
                        playIcon.setVisibility(View.GONE);
                    }
                }
            }
        }, url);
    }

    /**
     * Post-level actions remove the saved post and refresh the whole list. Account-level actions
     * post MessageEvent(100) on the default EventBus for subscribers to handle.
     */
    @Override
    public void onAdminActionSuccess(String action) {
        if (action.equals("delete_post") || action.equals("hide_post")) {
            list.remove(selectedItem);
            notifyDataSetChanged();
        } else {
            EventBus.getDefault().post(new MessageEvent(100));
        }
    }

    /**
     * Sends each holder to the binder for its class. Any exception is logged and swallowed, so one
     * malformed post leaves only its own row partly bound instead of crashing the feed. Loading
     * rows just set their spinner to indeterminate.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof ViewHolder) {
                PostsItem item = list.get(position);
                ViewHolder viewHolder = (ViewHolder) holder;
                if (item.getPost().getPostType() == null) {
                    viewHolder.tvFeedType.setText(R.string.post_type_not_define);
                } else {
                    viewHolder.tvFeedType.setText(item.getPost().getPostType());
                }

                viewHolder.mainItemView.setTag(viewHolder);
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
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Left empty; onCreateViewHolder registers it on every card root, and some binders later
     * replace that click listener with their own.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Redraws the list first. An '@' match drops the symbol, trims the name and resolves it to a
     * user. A '#' match goes to the host with "#" added back in front. Any other matched character
     * is ignored.
     */
    @Override
    public void onClick(HashTagView hashTagView, char matchedChar, String clickedText) {
        notifyDataSetChanged();
        if (matchedChar == '@') {
            clickedText = clickedText.replace("@", "");
            hitHashTagUserRequest(clickedText.trim());
        } else if (matchedChar == '#') {
            itemClickListener.onHashClicked("#" + clickedText);
        }
    }

    /**
     * Inflates the layout for the view type, tags the root with its holder and sets this adapter
     * as the root's click listener. An unknown type, or an exception while inflating, falls
     * through to the empty item layout, so this method never returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        try {
            if (type == VIEW_TYPE_ITEM) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.profile_fitfeeds_item_view, viewGroup, false);
                ViewHolder viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
                viewHolder.mainItemView.setOnClickListener(this);
                return viewHolder;
            } else if (type == VIEW_TYPE_CHALLENGE) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.fitfeeds_challage_item_view, viewGroup, false);
                ViewHolderChallenge viewHolder = new ViewHolderChallenge(view);
                view.setTag(viewHolder);
                viewHolder.mainItemView.setOnClickListener(this);
                return viewHolder;
            } else if (type == VIEW_TYPE_MULTI_CHALLENGE) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.fitfeeds_multi_challage_item_view, viewGroup, false);
                ViewHolderMultiChallenge viewHolder = new ViewHolderMultiChallenge(view);
                view.setTag(viewHolder);
                viewHolder.mainItemView.setOnClickListener(this);
                return viewHolder;
            } else if (type == VIEW_TYPE_VIDEO) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.fitfeeds_video_item_view, viewGroup, false);
                ViewHolderVideo viewHolder = new ViewHolderVideo(view);
                view.setTag(viewHolder);
                viewHolder.mainItemView.setOnClickListener(this);
                return viewHolder;
            } else if (type == VIEW_TYPE_ALBUM) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.fitfeeds_album_item_view, viewGroup, false);
                ViewHolderAlbum viewHolder = new ViewHolderAlbum(view);
                view.setTag(viewHolder);
                viewHolder.mainItemView.setOnClickListener(this);
                return viewHolder;
            } else if (type == VIEW_TYPE_PHOTO) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.fitfeeds_photo_item_view, viewGroup, false);
                ViewHolderPhoto viewHolder = new ViewHolderPhoto(view);
                view.setTag(viewHolder);
                viewHolder.mainItemView.setOnClickListener(this);
                return viewHolder;
            } else if (type == VIEW_TYPE_TEXT) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.fitfeeds_text_item_view, viewGroup, false);
                ViewHolderText viewHolder = new ViewHolderText(view);
                view.setTag(viewHolder);
                viewHolder.mainItemView.setOnClickListener(this);
                return viewHolder;
            } else if (type == VIEW_TYPE_CHECK_IN) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.fitfeeds_check_in_item_view, viewGroup, false);
                ViewHolderCheckIn viewHolder = new ViewHolderCheckIn(view);
                view.setTag(viewHolder);
                viewHolder.mainItemView.setOnClickListener(this);
                return viewHolder;
            } else if (type == VIEW_TYPE_LINK) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.fitfeeds_link_item_view, viewGroup, false);
                ViewHolderLink viewHolder = new ViewHolderLink(view);
                view.setTag(viewHolder);
                viewHolder.mainItemView.setOnClickListener(this);
                return viewHolder;
            } else if (type == VIEW_TYPE_STATISTICS) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.fitfeeds_statistics_item_view, viewGroup, false);
                ViewHolderStatistics viewHolder = new ViewHolderStatistics(view);
                view.setTag(viewHolder);
                viewHolder.mainItemView.setOnClickListener(this);
                return viewHolder;
            } else if (type == VIEW_TYPE_FIT_SPOT) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.fitfeeds_fit_spot_item_view, viewGroup, false);
                ViewHolderFitSpot viewHolder = new ViewHolderFitSpot(view);
                view.setTag(viewHolder);
                viewHolder.mainItemView.setOnClickListener(this);
                return viewHolder;
            } else if (type == VIEW_TYPE_GOALS) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.fitfeeds_goals_item_view, viewGroup, false);
                ViewHolderGoals viewHolder = new ViewHolderGoals(view);
                view.setTag(viewHolder);
                viewHolder.mainItemView.setOnClickListener(this);
                return viewHolder;
            } else if (type == VIEW_TYPE_GROUP) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.fitfeeds_group_item_view, viewGroup, false);
                ViewHolderGroup viewHolder = new ViewHolderGroup(view);
                view.setTag(viewHolder);
                viewHolder.mainItemView.setOnClickListener(this);
                return viewHolder;
            } else if (type == VIEW_TYPE_EVENT) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.fitfeeds_event_item_view, viewGroup, false);
                ViewHolderEvent viewHolder = new ViewHolderEvent(view);
                view.setTag(viewHolder);
                viewHolder.mainItemView.setOnClickListener(this);
                return viewHolder;
            } else if (type == VIEW_TYPE_POST_MESSAGE) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.fitfeeds_add_post_item_view, viewGroup, false);
                ViewHolderPostMessage viewHolder = new ViewHolderPostMessage(view);
                view.setTag(viewHolder);
                viewHolder.mainItemView.setOnClickListener(this);
                return viewHolder;
            } else if (type == VIEW_TYPE_LOADING) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, viewGroup, false);
                return new LoadingViewHolder(view);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.empty_item_view, viewGroup, false);
        EmptyViewHolder viewHolder = new EmptyViewHolder(view);
        view.setTag(viewHolder);
        viewHolder.mainItemView.setOnClickListener(this);
        return viewHolder;
    }

    /**
     * Does nothing until a SuggestionsAdapter is set. A null or empty query hides suggestions.
     * Otherwise the list is filtered, and suggestions are shown only when something matches; for
     * example, "zz" with no match hides them.
     */
    @Override
    public void onQueryReceived(String query) {
        if (mSuggestionsAdapter != null) {
            if (query == null) {
                mSuggestionsAdapter.setDisplay(false);
            } else {
                if (query.equalsIgnoreCase("")) {
                    mSuggestionsAdapter.setDisplay(false);
                } else {
                    List<User> list = filter(suggestionsList, query);
                    mSuggestionsAdapter.setFilter(list);
                    if (list.isEmpty()) {
                        mSuggestionsAdapter.setDisplay(false);
                    } else {
                        mSuggestionsAdapter.setDisplay(true);
                    }
                }
            }
        }
    }

    /**
     * Acts on the result type. A user, fitspot or group is returned to the host activity. A gym
     * shows a toast that the profile is not available. An album opens through
     * Util.launchAlbumProfile at the row position, and a location starts navigation. Types without
     * a case do nothing.
     */
    @Override
    public void onSearchSuccess(SearchActionResponse response, int position) {
        SearchType type = SearchType.getSearchType(response.getType());
        switch (type) {
            case USER:
                launchProfile(response.getUser());
                break;

            case GYM:
                Util.showToastMsg(mContext, mContext.getString(R.string.str_msg_gym_profile_not_available));
                break;

            case FITSPOT:
                launchFitspot(response.getFitspot());
                break;

            case GROUP:
                launchGroupProfile(response.getGroup());
                break;

            case ALBUM:
                Util.launchAlbumProfile(mContext, response.getPostsItem(), position, true);
                break;

            case LOCATION:
                Util.launchGoogleNavigation(mContext, response.getLocation());
                break;

        }
    }

    /**
     * Posts MessageEvent(100) and then MessageEvent(701) on the default EventBus; subscribers
     * decide how each event updates the screens.
     */
    @Override
    public void onUserBlockResponse() {
        EventBus.getDefault().post(new MessageEvent(100));
        EventBus.getDefault().post(new MessageEvent(701));
    }

    /**
     * Only takes effect the next time the compose row is bound.
     */
    public void setEditHint(String hint) {
        this.editHint = hint;
    }

    /**
     * Must be called once a page has been added; otherwise isLoading stays true and scrolling
     * never requests another page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Inserts the user's user name as a mention into the compose field. mentions must already
     * exist, which happens only after a compose row has been bound. A null user is ignored.
     */
    public void setMention(User model) {
        if (model != null) {
            Mention mention = new Mention();
            mention.setMentionName(model.getUserName());
            mentions.insertMention(mention);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        onLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Appends to the suggestion pool without clearing it.
     */
    public void setSuggestionList(List<User> list) {
        suggestionsList.addAll(list);
    }

    /**
     * Stores the adapter that onQueryReceived filters into and refreshes it straight away.
     */
    public void setSuggestionList(SuggestionsAdapter adapter) {
        this.mSuggestionsAdapter = adapter;
        mSuggestionsAdapter.notifyDataSetChanged();
    }

    /**
     * Callbacks through which the host handles kudos, refreshes after create or edit, hashtag and
     * mention navigation, and preview image updates.
     */
    public interface ClickListener {
        void onEditPost();

        void onHashClicked(String hashName);

        void onHashTagClicked(User user);

        void onImageLoad(int position, String url);

        void onKudosClicked(int position, CustomTextView tvKudos);

        void onSharePostClicked(String message, String shareType);

        void onUserProfileClicked(PostsItem postsItem);
    }

    /**
     * Holder for null rows; only its progress bar is touched during binding.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        final ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Holder for unknown post types; it only shows the raw type text, or a placeholder string when
     * the type is null.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        final View mainItemView;

        final CustomTextView tvFeedType;

        ViewHolder(View view) {
            super(view);
            this.mainItemView = view;
            tvFeedType = (CustomTextView) view.findViewById(R.id.tvFeedType);
        }
    }

    /**
     * Views for the two-person challenge card, looked up once per inflation so setChallengeHolder
     * can reuse them on every rebind.
     */
    private class ViewHolderChallenge extends RecyclerView.ViewHolder {

        final View mainItemView;

        final CircleImageView ivHeaderLeftImage;

        final CircleImageView ivHeaderRightImage1;

        final CircleImageView ivHeaderRightImage2;

        final CustomTextView tvHeaderLeftTitle;

        final CustomTextView tvHeaderLeftTime;

        final CustomTextView tvLeftStepsCount;

        final CustomTextView tvLeftSteps;

        final CustomTextView tvLeftFirstName;

        final CustomTextView tvLeftLastName;

        final CustomTextView tvRightStepsCount;

        final CustomTextView tvRightSteps;

        final CustomTextView tvRightFirstName;

        final CustomTextView tvRightLastName;

        final CustomTextView tvWinner1;

        final CustomTextView tvWinner2;

        final ImageView ivLeftChallengeImage;

        final ImageView ivRightChallengeImage;

        final CustomTextView tvKudos;

        final CustomTextView tvComments;

        final ImageView tvMenuDots;

        final CustomTextView tvRemainingTime;

        ViewHolderChallenge(View view) {
            super(view);
            this.mainItemView = view;
            ivHeaderLeftImage = (CircleImageView) view.findViewById(R.id.ivHeaderLeftImage);
            ivHeaderRightImage1 = (CircleImageView) view.findViewById(R.id.ivHeaderRightImage1);
            ivHeaderRightImage2 = (CircleImageView) view.findViewById(R.id.ivHeaderRightImage2);
            tvHeaderLeftTitle = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTime);
            tvLeftStepsCount = (CustomTextView) view.findViewById(R.id.tvLeftStepsCount);
            tvLeftSteps = (CustomTextView) view.findViewById(R.id.tvLeftSteps);
            tvLeftFirstName = (CustomTextView) view.findViewById(R.id.tvLeftFirstName);
            tvLeftLastName = (CustomTextView) view.findViewById(R.id.tvLeftLastName);
            tvRightStepsCount = (CustomTextView) view.findViewById(R.id.tvRightStepsCount);
            tvRightSteps = (CustomTextView) view.findViewById(R.id.tvRightSteps);
            tvRightFirstName = (CustomTextView) view.findViewById(R.id.tvRightFirstName);
            tvRightLastName = (CustomTextView) view.findViewById(R.id.tvRightLastName);
            tvWinner1 = (CustomTextView) view.findViewById(R.id.tvWinner1);
            tvWinner2 = (CustomTextView) view.findViewById(R.id.tvWinner2);
            ivLeftChallengeImage = (ImageView) view.findViewById(R.id.ivLeftChallengeImage);
            ivRightChallengeImage = (ImageView) view.findViewById(R.id.ivRightChallengeImage);
            tvKudos = (CustomTextView) view.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) view.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) view.findViewById(R.id.tvMenuDots);
            tvRemainingTime = (CustomTextView) view.findViewById(R.id.tvRemainingTime);
        }
    }

    /**
     * Views for the multi-user challenge card, including the nested RecyclerView that lists the
     * participants.
     */
    private class ViewHolderMultiChallenge extends RecyclerView.ViewHolder {

        final View mainItemView;

        final CircleImageView ivHeaderLeftImage;

        final CustomTextView tvHeaderLeftTitle;

        final CustomTextView tvHeaderLeftTime;

        final CustomTextView tvLeftStepsCount;

        final CustomTextView tvLeftSteps;

        final CustomTextView tvLeftFirstName;

        final CustomTextView tvLeftLastName;

        final CustomTextView tvWinner;

        final ImageView ivBannerImage;

        final RecyclerView recyclerView;

        final CustomTextView tvKudos;

        final CustomTextView tvComments;

        final ImageView tvMenuDots;

        final CustomTextView tvRemainingTime;

        ViewHolderMultiChallenge(View view) {
            super(view);
            this.mainItemView = view;
            ivBannerImage = (ImageView) view.findViewById(R.id.ivBannerImage);
            ivHeaderLeftImage = (CircleImageView) view.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTime);
            tvLeftStepsCount = (CustomTextView) view.findViewById(R.id.tvLeftStepsCount);
            tvLeftSteps = (CustomTextView) view.findViewById(R.id.tvLeftSteps);
            tvLeftFirstName = (CustomTextView) view.findViewById(R.id.tvLeftFirstName);
            tvLeftLastName = (CustomTextView) view.findViewById(R.id.tvLeftLastName);
            tvWinner = (CustomTextView) view.findViewById(R.id.tvWinner);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            tvKudos = (CustomTextView) view.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) view.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) view.findViewById(R.id.tvMenuDots);
            tvRemainingTime = (CustomTextView) view.findViewById(R.id.tvRemainingTime);
        }
    }

    /**
     * Views for the video card; ivVideoImage both shows the thumbnail and starts playback when
     * tapped.
     */
    private class ViewHolderVideo extends RecyclerView.ViewHolder {

        final View mainItemView;

        final CircleImageView ivHeaderLeftImage;

        final ImageView ivVideoImage;

        final CustomTextView tvHeaderLeftTitle;

        final CustomTextView tvHeaderLeftTime;

        final CustomTextView tvKudos;

        final CustomTextView tvComments;

        final ImageView tvMenuDots;

        final CustomTextView tvDescription;

        ViewHolderVideo(View view) {
            super(view);
            this.mainItemView = view;
            ivVideoImage = (ImageView) view.findViewById(R.id.ivVideoImage);
            ivHeaderLeftImage = (CircleImageView) view.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) view.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) view.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) view.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) view.findViewById(R.id.tvDescription);
        }
    }

    /**
     * Views for the group card. ivVideoImage holds image thumbnails and ivVideoImage2 holds video
     * thumbnails, with ivPlay drawn over the video.
     */
    private class ViewHolderGroup extends RecyclerView.ViewHolder {

        final View mainItemView;

        final AdjustableImageView ivVideoImage;

        final ImageView ivVideoImage2;

        final ImageView ivPlay;

        final CircleImageView ivHeaderLeftImage;

        final CustomTextView tvHeaderLeftTitle;

        final CustomTextView tvHeaderLeftTime;

        final CustomTextView tvKudos;

        final CustomTextView tvComments;

        final ImageView tvMenuDots;

        final CustomTextView tvDescription;

        final RelativeLayout rlVideo;


        ViewHolderGroup(View view) {
            super(view);
            this.mainItemView = view;
            ivVideoImage = (AdjustableImageView) view.findViewById(R.id.ivVideoImage);
            ivVideoImage2 = (ImageView) view.findViewById(R.id.ivVideoImage2);
            ivPlay = (ImageView) view.findViewById(R.id.ivPlay);
            ivHeaderLeftImage = (CircleImageView) view.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) view.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) view.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) view.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) view.findViewById(R.id.tvDescription);
            rlVideo = (RelativeLayout) view.findViewById(R.id.rlVideo);
        }
    }

    /**
     * Views for the album card. ivImage is the main image, ivImage01 the side view for two images,
     * and ivImage1 to ivImage3 the bottom row. tvImageCount is the "+N" overlay for albums with
     * more than four images.
     */
    private class ViewHolderAlbum extends RecyclerView.ViewHolder {

        final View mainItemView;

        final ImageView ivImage01;

        final ImageView ivImage;

        final ImageView ivImage1;

        final ImageView ivImage2;

        final ImageView ivImage3;

        final CircleImageView ivHeaderLeftImage;

        final CustomTextView tvHeaderLeftTitle;

        final CustomTextView tvHeaderLeftTime;

        final CustomTextView tvKudos;

        final CustomTextView tvComments;

        final LinearLayout llBottom;

        final LinearLayout llTwoView;

        final RelativeLayout rlImage3;

        final CustomTextView tvImageCount;

        final ImageView tvMenuDots;

        final CustomTextView tvDescription;

        ViewHolderAlbum(View view) {
            super(view);
            this.mainItemView = view;
            ivImage01 = (ImageView) view.findViewById(R.id.ivImage01);
            ivImage = (ImageView) view.findViewById(R.id.ivImage);
            ivImage1 = (ImageView) view.findViewById(R.id.ivImage1);
            ivImage2 = (ImageView) view.findViewById(R.id.ivImage2);
            ivImage3 = (ImageView) view.findViewById(R.id.ivImage3);
            ivHeaderLeftImage = (CircleImageView) view.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) view.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) view.findViewById(R.id.tvComments);
            llBottom = (LinearLayout) view.findViewById(R.id.llBottom);
            llTwoView = (LinearLayout) view.findViewById(R.id.llTwoView);
            rlImage3 = (RelativeLayout) view.findViewById(R.id.rlImage3);
            tvImageCount = (CustomTextView) view.findViewById(R.id.tvImageCount);
            tvMenuDots = (ImageView) view.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) view.findViewById(R.id.tvDescription);
        }
    }

    /**
     * Views for the photo card, with the main image in an AdjustableImageView.
     */
    private class ViewHolderPhoto extends RecyclerView.ViewHolder {

        final View mainItemView;

        final AdjustableImageView ivImage;

        final CircleImageView ivHeaderLeftImage;

        final CustomTextView tvHeaderLeftTitle;

        final CustomTextView tvHeaderLeftTime;

        final CustomTextView tvKudos;

        final CustomTextView tvComments;

        final ImageView tvMenuDots;

        final CustomTextView tvDescription;

        ViewHolderPhoto(View view) {
            super(view);
            this.mainItemView = view;
            ivImage = (AdjustableImageView) view.findViewById(R.id.ivImage);
            ivHeaderLeftImage = (CircleImageView) view.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) view.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) view.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) view.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) view.findViewById(R.id.tvDescription);
        }
    }

    /**
     * Views for the plain text card.
     */
    private class ViewHolderText extends RecyclerView.ViewHolder {

        final View mainItemView;

        final CircleImageView ivHeaderLeftImage;

        final CustomTextView tvHeaderLeftTitle;

        final CustomTextView tvHeaderLeftTime;

        final CustomTextView tvKudos;

        final CustomTextView tvComments;

        final ImageView tvMenuDots;

        final CustomTextView tvDescription;

        ViewHolderText(View view) {
            super(view);
            this.mainItemView = view;
            ivHeaderLeftImage = (CircleImageView) view.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) view.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) view.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) view.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) view.findViewById(R.id.tvDescription);
        }
    }

    /**
     * Views for the check-in card; ivMap receives the static map image.
     */
    private class ViewHolderCheckIn extends RecyclerView.ViewHolder {

        final View mainItemView;

        final ImageView ivMap;

        final CircleImageView ivHeaderLeftImage;

        final CustomTextView tvHeaderLeftTitle;

        final CustomTextView tvHeaderLeftTime;

        final CustomTextView tvKudos;

        final CustomTextView tvComments;

        final ImageView tvMenuDots;

        final CustomTextView tvDescription;

        ViewHolderCheckIn(View view) {
            super(view);
            this.mainItemView = view;
            ivMap = (ImageView) view.findViewById(R.id.ivMap);
            ivHeaderLeftImage = (CircleImageView) view.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) view.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) view.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) view.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) view.findViewById(R.id.tvDescription);
        }
    }

    /**
     * Views for the link card, with a thumbnail, an optional play icon and the link title and
     * description.
     */
    private class ViewHolderLink extends RecyclerView.ViewHolder {

        final View mainItemView;

        final ImageView ivLink;

        final ImageView ivPlay;

        final CircleImageView ivHeaderLeftImage;

        final CustomTextView tvHeaderLeftTitle;

        final CustomTextView tvHeaderLeftTime;

        final CustomTextView tvKudos;

        final CustomTextView tvComments;

        final ImageView tvMenuDots;

        final CustomTextView tvDescription;

        final CustomTextView tvLinkTitle;

        final CustomTextView tvLinkDescription;

        ViewHolderLink(View view) {
            super(view);
            this.mainItemView = view;
            ivLink = (ImageView) view.findViewById(R.id.ivLink);
            ivPlay = (ImageView) view.findViewById(R.id.ivPlay);
            ivHeaderLeftImage = (CircleImageView) view.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) view.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) view.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) view.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) view.findViewById(R.id.tvDescription);
            tvLinkTitle = (CustomTextView) view.findViewById(R.id.tvLinkTitle);
            tvLinkDescription = (CustomTextView) view.findViewById(R.id.tvLinkDescription);
        }
    }

    /**
     * Views for the statistics card; the three count views receive the calories, steps and
     * distance strings.
     */
    private class ViewHolderStatistics extends RecyclerView.ViewHolder {

        final View mainItemView;

        final CircleImageView ivHeaderLeftImage;

        final CustomTextView tvHeaderLeftTitle;

        final CustomTextView tvHeaderLeftTime;

        final CustomTextView tvKudos;

        final CustomTextView tvComments;

        final ImageView tvMenuDots;

        final CustomTextView tvCaloriesCount;

        final CustomTextView tvCalories;

        final CustomTextView tvStepsCount;

        final CustomTextView tvSteps;

        final CustomTextView tvMilesCount;

        final CustomTextView tvMiles;

        ViewHolderStatistics(View view) {
            super(view);
            this.mainItemView = view;
            ivHeaderLeftImage = (CircleImageView) view.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) view.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) view.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) view.findViewById(R.id.tvMenuDots);

            tvCaloriesCount = (CustomTextView) view.findViewById(R.id.tvCaloriesCount);
            tvCalories = (CustomTextView) view.findViewById(R.id.tvCalories);
            tvStepsCount = (CustomTextView) view.findViewById(R.id.tvStepsCount);
            tvSteps = (CustomTextView) view.findViewById(R.id.tvSteps);
            tvMilesCount = (CustomTextView) view.findViewById(R.id.tvMilesCount);
            tvMiles = (CustomTextView) view.findViewById(R.id.tvMiles);
        }
    }

    /**
     * Views for the fitspot card. rlVideo holds image or video media, and llFitspot holds the map,
     * the fitspot image and the logo fallback; only one of the two groups is visible at a time.
     */
    private class ViewHolderFitSpot extends RecyclerView.ViewHolder {

        final View mainItemView;

        final ImageView ivImage;

        final ImageView ivFitspot;

        final ImageView ivMap;

        final CircleImageView ivHeaderLeftImage;

        final CustomTextView tvHeaderLeftTitle;

        final CustomTextView tvHeaderLeftTime;

        final CustomTextView tvKudos;

        final CustomTextView tvComments;

        final ImageView tvMenuDots;

        final CustomTextView tvDescription;

        final RelativeLayout rlVideo;

        final LinearLayout llFitspot;

        final AdjustableImageView ivVideoImage;

        final ImageView ivVideoImage2;

        final ImageView ivPlay;

        ViewHolderFitSpot(View view) {
            super(view);
            this.mainItemView = view;
            ivImage = (ImageView) view.findViewById(R.id.ivImage);
            ivFitspot = (ImageView) view.findViewById(R.id.ivFitspot);
            ivMap = (ImageView) view.findViewById(R.id.ivMap);
            ivHeaderLeftImage = (CircleImageView) view.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) view.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) view.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) view.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) view.findViewById(R.id.tvDescription);
            rlVideo = (RelativeLayout) view.findViewById(R.id.rlVideo);
            llFitspot = (LinearLayout) view.findViewById(R.id.llFitspot);
            ivVideoImage = (AdjustableImageView) view.findViewById(R.id.ivVideoImage);
            ivVideoImage2 = (ImageView) view.findViewById(R.id.ivVideoImage2);
            ivPlay = (ImageView) view.findViewById(R.id.ivPlay);
        }
    }

    /**
     * Views for the goals card, whose nested RecyclerView gets a new adapter on every bind.
     */
    private class ViewHolderGoals extends RecyclerView.ViewHolder {

        final View mainItemView;

        final CircleImageView ivHeaderLeftImage;

        final CustomTextView tvHeaderLeftTitle;

        final CustomTextView tvHeaderLeftTime;

        final CustomTextView tvKudos;

        final CustomTextView tvComments;

        final ImageView tvMenuDots;

        final RecyclerView recyclerView;

        ViewHolderGoals(View view) {
            super(view);
            this.mainItemView = view;
            ivHeaderLeftImage = (CircleImageView) view.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTime);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            tvKudos = (CustomTextView) view.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) view.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) view.findViewById(R.id.tvMenuDots);
        }
    }

    /**
     * Views for the event card, including the Accept and Reject buttons and the day and month
     * parts of the event date.
     */
    private class ViewHolderEvent extends RecyclerView.ViewHolder {

        final View mainItemView;

        final AdjustableImageView ivImage;

        final CircleImageView ivHeaderLeftImage;

        final CustomTextView tvHeaderLeftTitle;

        final CustomTextView tvHeaderLeftTime;

        final CustomTextView tvKudos;

        final CustomTextView tvComments;

        final ImageView tvMenuDots;

        final CustomTextView tvDescription;

        final CustomTextView tvAccept;

        final CustomTextView tvReject;

        final CustomTextView tvDate;

        final CustomTextView tvEventName;

        final CustomTextView tvMonth;

        final CustomTextView tvDay;

        ViewHolderEvent(View view) {
            super(view);
            this.mainItemView = view;
            ivImage = (AdjustableImageView) view.findViewById(R.id.ivImage);
            ivHeaderLeftImage = (CircleImageView) view.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) view.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) view.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) view.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) view.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) view.findViewById(R.id.tvDescription);
            tvAccept = (CustomTextView) view.findViewById(R.id.tvAccept);
            tvReject = (CustomTextView) view.findViewById(R.id.tvReject);

            tvDate = (CustomTextView) view.findViewById(R.id.tvDate);
            tvEventName = (CustomTextView) view.findViewById(R.id.tvEventName);
            tvMonth = (CustomTextView) view.findViewById(R.id.tvMonth);
            tvDay = (CustomTextView) view.findViewById(R.id.tvDay);
        }
    }

    /**
     * Views for the compose row: the mention-aware edit text, the share-type spinner and the share
     * button.
     */
    private class ViewHolderPostMessage extends RecyclerView.ViewHolder {

        final View mainItemView;

        final CustomTextView tvShare;

        final ImageView tvAddPost;

        final HashTagEditText etMessage;

        final CustomSpinner shareType;

        ViewHolderPostMessage(View view) {
            super(view);
            this.mainItemView = view;
            tvAddPost = (ImageView) view.findViewById(R.id.tvAddPost);
            tvShare = (CustomTextView) view.findViewById(R.id.tvShare);
            etMessage = (HashTagEditText) view.findViewById(R.id.etMessage);
            shareType = (CustomSpinner) view.findViewById(R.id.shareType);
        }
    }
}
