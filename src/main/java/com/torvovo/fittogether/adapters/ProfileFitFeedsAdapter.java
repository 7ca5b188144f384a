package com.torvovo.fittogether.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.hashtag.OnHashTagClickListener;
import com.torvovo.fittogether.interfaces.OnAdminActionSuccessListener;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.interfaces.OnSearchActionListener;
import com.torvovo.fittogether.interfaces.OnUserBlockListener;
import com.torvovo.fittogether.model.apiresponse.GetTaggedUserResponse;
import com.torvovo.fittogether.model.apiresponse.StoriesResponseItem;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.datamodel.UserActions;
import com.torvovo.fittogether.model.fitfeedsdata.PostsItem;
import com.torvovo.fittogether.network.ApiInterface;
import com.torvovo.fittogether.presentation.managers.ApiManager;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.percolate.mentions.Mentions;
import com.percolate.mentions.QueryListener;
import com.percolate.mentions.SuggestionsListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter for a profile feed of posts. It pages more items in while scrolling and issues post
 * create, edit, delete, share, block and admin requests.
 */
public class ProfileFitFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, QueryListener, SuggestionsListener, OnHashTagClickListener, OnSearchActionListener, OnUserBlockListener, OnAdminActionSuccessListener {
    /**
     * RecyclerView uses these values to choose and recycle holders, so each one must stay
     * distinct.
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

    private final ClickListener itemClickListener;
    private final List<PostsItem> list;
    private final ArrayAdapter<CharSequence> mAdapter;
    private final Typeface customFont;
    private final List<User> suggestionsList = new ArrayList<>();
    private final Context mContext;
    private final Typeface boldFont;
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * Counted in items, not pixels.
     */
    private final int visibleThreshold = 20;
    private boolean isLoading;
    private String TAG = ProfileFitFeedsAdapter.class.getSimpleName();
    private OnLoadMoreListener onLoadMoreListener;

    private Date date;
    /**
     * inFormat parses day-month-year strings such as "05-03-2021".
     */
    private SimpleDateFormat outFormat, inFormat = new SimpleDateFormat("dd-MM-yyyy");

    private Mentions mentions;
    private SuggestionsAdapter mSuggestionsAdapter;
    private final Dialog progressBar;

    private List<StoriesResponseItem> storiesResponseItems = new ArrayList<>();

    private PostsItem selectedItem;
    private int shareTypeSelected = 0;
    private String mShareType = "", userId = "", mFitspotId = "", mPostRequestType = "",
            editHint = "", toId = "";
    private int selectedOption = -1;
    private boolean showActionButton = true, isAdminActions = false;
    private String myStory = "";

    /**
     * tvFeedType is null when the inflated layout has no view with that id.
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
     * Every constructor attaches a scroll listener, so building a second adapter for the same
     * RecyclerView adds a second paging trigger. Typeface.createFromAsset throws if the font asset
     * named by the string resource is missing.
     */
    public ProfileFitFeedsAdapter(RecyclerView recyclerView, List<PostsItem> list, Context context, ClickListener itemClickListener) {
        this.list = list;
        mShareType = "";
        mContext = context;
        this.itemClickListener = itemClickListener;
        progressBar = Util.loadingDialog(context);
        userId = Utilities.getInstance(context).getStringPreferences("userID");
        customFont = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font));
        boldFont = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.boldFont));
        mAdapter = ArrayAdapter.createFromResource(mContext, R.array.home_filter, R.layout.simple_grid_filter_item_view);
        // The cast requires a LinearLayoutManager and throws ClassCastException for any other
        // kind. The manager is captured here, so replacing it on the RecyclerView later does not
        // affect this listener.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Load-more fires once the last visible position is within visibleThreshold items
                // of the end. With 30 items loaded and position 10 visible, 30 <= 10 + 20 holds,
                // so the next page is requested.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // This is set even when no listener is registered, so later scroll events do
                    // not request again while it stays true.
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Used for posting inside a group or fitspot. fitspotId and postRequestType choose the
     * endpoints in the create requests.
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
     * showActionBtn controls whether per-post action buttons are offered. The fitspot id stays
     * empty, so posts go to the plain endpoints.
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

    private void blockUser(PostsItem item) {
        // The result comes back through this adapter's OnUserBlockListener methods.
        new ApiManager(mContext).userBlockRequest(item.getUser().getId(), this);
    }

    private void hitAdminActions(PostsItem item, String type) {
        UserActions userActions = Util.getUserActionData(mContext);
        // A stored non-empty password allows the action to run directly. Otherwise the user is
        // prompted for it first.
        if (userActions != null && !TextUtils.isEmpty(userActions.getPassword()))
            performAdminActions(item, type, userActions);
        else
            showPasswordDialog(item, type);
    }

    private void hitAttendingOrNotAttending(int eventId, String requestType) {
        // Requests read the "fitbit_id" preference. This is a different key from the "userID" read
        // in the constructors.
        String userId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        // The event id is sent Base64-encoded as its decimal string, e.g. 42 is encoded from "42".
        String eid = Util.base64Encode("" + eventId);
        ApiInterface apiService = AppController.getApiService();
        Call<String> addAttendingCall = apiService.eventAttendingOrNotAttendingResponse(userId, eid, requestType);
        addAttendingCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // Log error here since request failed
                Log.e("Exception", t.getMessage());
            }
        });
    }

    /**
     * Creates a link post, choosing the group, fitspot or plain endpoint. On success the listener
     * is notified, and it returns early with a message when offline.
     */
    private void hitCreateLinkPostRequest(String comment, String linkTitle, String url, String linkType, String mediaType, String typeID, String imageUrl) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }
        String userId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        // This shares the adapter-wide dialog, so overlapping requests show and dismiss the same
        // dialog.
        progressBar.show();
        Call<Object> profileCall;
        // The group and fitspot endpoints need a non-empty fitspot id, and the request type is
        // matched ignoring case. Any other combination falls through to a plain link post.
        if (!TextUtils.isEmpty(mFitspotId) && mPostRequestType.equalsIgnoreCase("group"))
            profileCall = AppController.getApiService().createGroupLinkPostResponse(userId, comment, "link", linkTitle, url, linkType, mediaType, typeID, imageUrl, mFitspotId);
        else if (!TextUtils.isEmpty(mFitspotId) && mPostRequestType.equalsIgnoreCase("fitspot"))
            profileCall = AppController.getApiService().createFitspotLinkPostResponse(userId, comment, "link", linkTitle, url, linkType, mediaType, typeID, imageUrl, mFitspotId);
        else {
            // An empty toId selects the overload without a recipient. A non-empty one sends the
            // post to that user.
            if (toId.equalsIgnoreCase(""))
                profileCall = AppController.getApiService().createLinkPostResponse(userId, comment, "link", linkTitle, url, linkType, mediaType, typeID, imageUrl);
            else
                profileCall = AppController.getApiService().createLinkPostResponse(userId, comment, "link", linkTitle, url, linkType, mediaType, typeID, imageUrl, toId);
        }
        profileCall.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                Util.dismissDialog(progressBar);
                try {
                    // Exceptions thrown by the listener are logged rather than escaping the
                    // Retrofit callback.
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
     * Creates a text post with the given privacy. It goes to the fitspot endpoint when a fitspot
     * id is set.
     */
    private void hitCreatePostRequest(String comment, String privacy) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }
        String userId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        progressBar.show();
        Call<Object> loginCall;
        // A non-empty fitspot id sends mPostRequestType as the post type instead of "text" and
        // ignores toId. mFitspotId must not be null here, because equalsIgnoreCase is called on
        // it.
        if (mFitspotId.equalsIgnoreCase("")) {
            if (toId.equalsIgnoreCase(""))
                loginCall = AppController.getApiService().createPostResponse(userId, comment, "text", privacy);
            else
                loginCall = AppController.getApiService().createPostResponse(userId, comment, "text", privacy, toId);
        } else {
            loginCall = AppController.getApiService().createFitspotPostResponse(userId, comment, mPostRequestType, privacy, mFitspotId);
        }
        loginCall.enqueue(new Callback<Object>() {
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
     * Deletes the post on the server, then removes it locally. A failure is only logged and the
     * list is left unchanged.
     */
    private void hitDeletePostRequest(PostsItem item) {
        // Check for internet connection
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }

        // Progress dialog
        final Dialog progressBar = Util.loadingDialog(mContext);
        String userId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");

        Call<String> loginCall = AppController.getApiService().deletePostResponse(userId, item.getPost().getId());
        progressBar.show();

        loginCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                progressBar.dismiss();
                try {
                    // This removes the first element equal to the item passed in, then redraws the
                    // whole list because the removed position is not tracked.
                    list.remove(item);
                    notifyDataSetChanged();
                    Util.showToastMsg(mContext, "Post deleted successfully");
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
     * The list is not changed here. The listener's onEditPost is expected to reload it.
     */
    private void hitEditPostRequest(PostsItem item, String comment) {
        // Check for internet connection
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }

        // Progress dialog
        final Dialog progressBar = Util.loadingDialog(mContext);
        String userId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");

        Call<String> loginCall = AppController.getApiService().editPostResponse(userId, comment, item.getPost().getId());

        // Show loading dialog
        progressBar.show();

        loginCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                progressBar.dismiss();
                try {
                    Util.showToastMsg(mContext, "Post edited successfully");
                    itemClickListener.onEditPost();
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
     * Resolves a tapped tag to a user and opens their profile. Any failure ends in the same "not
     * found" message.
     */
    private void hitHashTagUserRequest(String tag) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }
        String userId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        progressBar.show();
        Call<GetTaggedUserResponse> profileCall = AppController.getApiService().getTaggedUserResponse(userId, tag);
        profileCall.enqueue(new Callback<GetTaggedUserResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetTaggedUserResponse> call, @NonNull Response<GetTaggedUserResponse> response) {
                progressBar.dismiss();
                try {
                    // A null body, as with an error status, throws here and lands in the catch,
                    // which shows the same "not found" message.
                    if (response.body().getStatus() == 200)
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
     * Callbacks from feed rows and from completed requests to the hosting screen.
     */
    public interface ClickListener {
        void onUserProfileClicked(PostsItem item);

        void onAddButtonClicked(int position);

        void onEditPost();

        /**
         * The adapter calls this with two empty strings after a create request returns.
         */
        void onSharePostClicked(String shareTypeSelected, String comment);

        void onKudosClicked(int position, CustomTextView tvKudos);

        void onImageLoad(int position, String url);
    }
}
