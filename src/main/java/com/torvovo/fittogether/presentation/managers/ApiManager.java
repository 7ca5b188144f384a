/*
 * Wraps the app's server calls behind one object tied to a Context and the token read when it is
 * built. Most public methods store the caller's listener in a field, check connectivity and hand
 * off to a private method that enqueues an asynchronous Retrofit call. Most callbacks dismiss one
 * shared loading dialog, check the HTTP status and the body's success flag, and then report to the
 * stored listener; exceptions are logged, not rethrown. Listeners live in fields shared by every
 * request of a kind, so the one that fires is whichever was stored last. A successful username
 * change chains into hitUserRequest to refresh the cached user.
 */
package com.torvovo.fittogether.presentation.managers;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnAdminActionSuccessListener;
import com.torvovo.fittogether.interfaces.OnAppVersionSuccessResponseListener;
import com.torvovo.fittogether.interfaces.OnBlockedUserSuccessListener;
import com.torvovo.fittogether.interfaces.OnCommentKudosResponseListener;
import com.torvovo.fittogether.interfaces.OnDisabledAccountSuccessListener;
import com.torvovo.fittogether.interfaces.OnFeedsSuccessResponseListener;
import com.torvovo.fittogether.interfaces.OnReplyKudosResponseListener;
import com.torvovo.fittogether.interfaces.OnSearchActionListener;
import com.torvovo.fittogether.interfaces.OnSuccessResponseListener;
import com.torvovo.fittogether.interfaces.OnUserBlockListener;
import com.torvovo.fittogether.interfaces.OnUserUnBlockListener;
import com.torvovo.fittogether.model.apiresponse.AdminActionResponse;
import com.torvovo.fittogether.model.apiresponse.BlockedUsersResponse;
import com.torvovo.fittogether.model.apiresponse.ChangePasswordResponse;
import com.torvovo.fittogether.model.apiresponse.ChangeUsernameResponse;
import com.torvovo.fittogether.model.apiresponse.DeleteAccountResponse;
import com.torvovo.fittogether.model.apiresponse.DeletePhotoResponse;
import com.torvovo.fittogether.model.apiresponse.GetAppVersionResponse;
import com.torvovo.fittogether.model.apiresponse.GetHomeFitFeedsResponse;
import com.torvovo.fittogether.model.apiresponse.SearchActionResponse;
import com.torvovo.fittogether.model.appmodels.UserLogin;
import com.torvovo.fittogether.model.datamodel.UserActions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.NetworkUtil;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds per-request state (listeners, dialog, token) in fields, so one instance used by several
 * screens makes them share the same listeners and the same loading dialog.
 */
public class ApiManager {
    private String email;
    private OnFeedsSuccessResponseListener onFeedsSuccessResponseListener;
    private OnDisabledAccountSuccessListener onDisabledAccountSuccessListener;
    private final String TAG = ApiManager.class.getSimpleName();
    /**
     * Read once in the constructor from the stored preferences; a later change to that preference
     * is not seen by this instance, and every request below sends this value.
     */
    private String token;
    private Context mContext;
    /**
     * One Dialog serves every request, so two overlapping calls share it and the first callback to
     * finish dismisses it for both.
     */
    private Dialog progressBar;

    /**
     * Builds the loading dialog from the given Context up front, so each later request reuses that
     * Dialog and never creates its own.
     */
    public ApiManager(Context mContext) {
        this.mContext = mContext;
        this.token = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        progressBar = Util.loadingDialog(this.mContext);
    }

    private void hitUserDetailRequest() {

    }

    private void showMessage(int message) {
        Util.showToastMsg(mContext, mContext.getString(message));
    }

    private void showErrorMessage() {
        Util.showToastMsg(mContext, mContext.getString(R.string.str_server_exception_error));
    }

    // ************************ get feeds ****************************
    public void getFeedsRequest(int page) {
        // Offline calls return silently: no request is sent and no listener callback fires, so
        // callers get no onFailure for a missing connection.
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitProfileFitFeedsRequest(page);
        }
    }

    /**
     * The listener is stored before the connectivity check, so it stays registered even when
     * offline and is reused by the overload without a listener.
     */
    public void getFeedsRequest(int page, OnFeedsSuccessResponseListener mListener) {
        onFeedsSuccessResponseListener = mListener;
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitProfileFitFeedsRequest(page);
        }
    }

    private void hitProfileFitFeedsRequest(int page) {
        // Shown unconditionally here, unlike the disabled-accounts path, which lets the caller
        // skip it for quiet paging.
        progressBar.show();
        AppController.getApiService().getHomeFitFeedsResponse(token, page).enqueue(new Callback<GetHomeFitFeedsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Response<GetHomeFitFeedsResponse> response) {
                // Dismissed before the try block, so the dialog closes even if the listener throws
                // while handling the body.
                Util.dismissDialog(progressBar);
                try {
                    // A non-2xx status skips the listener entirely; only a transport failure in
                    // onFailure reaches onFailure, and a null body is passed through as it is.
                    if (response.isSuccessful())
                        if (onFeedsSuccessResponseListener != null)
                            onFeedsSuccessResponseListener.onSuccess(response.body());
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Throwable t) {
                // The listener hears of the failure before the dialog is dismissed, so a listener
                // that shows its own UI does so while the loading dialog is still up.
                if (onFeedsSuccessResponseListener != null)
                    onFeedsSuccessResponseListener.onFailure();
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
            }
        });
    }

    // ************************ get single post ****************************
    public void getSinglePostRequest(String id, OnFeedsSuccessResponseListener mListener) {
        // Shares onFeedsSuccessResponseListener with the feed requests, so starting a single-post
        // load redirects any pending feed callback to this listener.
        onFeedsSuccessResponseListener = mListener;
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitSinglePostRequest(id);
        }
    }

    private void hitSinglePostRequest(String id) {
        progressBar.show();
        // The id travels as a String, unlike the int ids used by the delete and kudos calls; the
        // response is the same feed type as the paged feed.
        AppController.getApiService().getFitFeedsSinglePostResponse(token, id).enqueue(new Callback<GetHomeFitFeedsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Response<GetHomeFitFeedsResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    // Both conditions are checked together, so a non-2xx status or a missing
                    // listener simply does nothing.
                    if (response.isSuccessful() && onFeedsSuccessResponseListener != null) {
                        onFeedsSuccessResponseListener.onSuccess(response.body());
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Throwable t) {
                if (onFeedsSuccessResponseListener != null) {
                    onFeedsSuccessResponseListener.onFailure();
                }
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
            }
        });
    }

    // *********************** disabled account requests ************************
    public void disabledAccountsRequest(OnDisabledAccountSuccessListener onDisabledAccountSuccessListener, int page, boolean showProgress) {
        // The stored listener is used only by this request type; each call replaces the previous
        // one.
        this.onDisabledAccountSuccessListener = onDisabledAccountSuccessListener;
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitDisabledAccountsRequestRequest(page, showProgress);
        }
    }

    private void hitDisabledAccountsRequestRequest(int page, boolean showProgress) {
        // Lets a caller load later pages without a blocking dialog, while the callbacks still call
        // dismissDialog either way.
        if (showProgress)
            progressBar.show();

        AppController.getApiService().getDisabledAccountsResponse(token, page).enqueue(new Callback<BlockedUsersResponse>() {
            @Override
            public void onResponse(@NonNull Call<BlockedUsersResponse> call, @NonNull Response<BlockedUsersResponse> response) {
                try {
                    Util.dismissDialog(progressBar);
                    if (response.isSuccessful()) {
                        // A null body throws here and lands in the catch; the listener is not told.
                        boolean success = response.body().getSuccess();
                        // On a 2xx response a false success flag becomes onFailure, so the
                        // listener gets exactly one callback unless the body is null or the
                        // listener throws.
                        if (onDisabledAccountSuccessListener != null) {
                            if (success) {
                                // Passes only the user list from the body; the success flag has
                                // already been consumed.
                                onDisabledAccountSuccessListener.onSuccess(response.body().getUsers());
                            } else {
                                onDisabledAccountSuccessListener.onFailure();
                            }
                        }
                    } else if (onDisabledAccountSuccessListener != null) {
                        // Unlike the blocked-users request, an HTTP error status is reported as a
                        // failure here.
                        onDisabledAccountSuccessListener.onFailure();
                    }
                } catch (Exception e) {
                    // Dismissed again because the exception may have been thrown before the first
                    // dismissal ran.
                    Util.dismissDialog(progressBar);
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<BlockedUsersResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e(TAG, t.getMessage());
                // Transport failures reach the listener too, so every non-exception outcome
                // produces one callback.
                if (onDisabledAccountSuccessListener != null)
                    onDisabledAccountSuccessListener.onFailure();
            }
        });
    }

    // *********************** blocked user requests ************************
    private OnBlockedUserSuccessListener onBlockedUserSuccessListener;

    public void blockedUserRequest(OnBlockedUserSuccessListener listener) {
        // Only this request uses this field; a second call before the first returns makes both
        // responses go to the newer listener.
        onBlockedUserSuccessListener = listener;
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitBlockedUsersRequestRequest();
        }
    }

    private void hitBlockedUsersRequestRequest() {
        // Shown every time; there is no quiet mode as in the disabled-accounts request.
        progressBar.show();
        AppController.getApiService().getBlockedUsersResponse(token).enqueue(new Callback<BlockedUsersResponse>() {
            @Override
            public void onResponse(@NonNull Call<BlockedUsersResponse> call, @NonNull Response<BlockedUsersResponse> response) {
                try {
                    Util.dismissDialog(progressBar);
                    // An HTTP error status never reaches the listener; only a 2xx body with a
                    // success flag produces a callback.
                    if (response.isSuccessful()) {
                        boolean success = response.body().getSuccess();
                        if (onBlockedUserSuccessListener != null) {
                            if (success) {
                                onBlockedUserSuccessListener.onSuccess(response.body().getUsers());
                            } else {
                                onBlockedUserSuccessListener.onFailure();
                            }
                        }
                    }
                } catch (Exception e) {
                    Util.dismissDialog(progressBar);
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<BlockedUsersResponse> call, @NonNull Throwable t) {
                // Transport failures only close the dialog and log; the listener is not told, so a
                // caller waiting for a result gets nothing.
                Util.dismissDialog(progressBar);
                Log.e(TAG, t.getMessage());
            }
        });
    }


    // ************************* change password ***************************
    private OnSuccessResponseListener onSuccessResponseListener;

    public void changePasswordRequest(String password, OnSuccessResponseListener listener) {
        // This field is shared with disable, delete, album and post requests, so whichever of them
        // was started last receives the callback.
        this.onSuccessResponseListener = listener;
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitChangePasswordRequest(password);
        }
    }

    private void hitChangePasswordRequest(String password) {
        progressBar.show();
        // The password goes to the server as given; nothing is validated or trimmed here.
        AppController.getApiService().changePasswordResponse(token, password).enqueue(new Callback<ChangePasswordResponse>() {
            @Override
            public void onResponse(@NonNull Call<ChangePasswordResponse> call, @NonNull Response<ChangePasswordResponse> response) {
                try {
                    Util.dismissDialog(progressBar);
                    if (response.isSuccessful()) {
                        boolean success = response.body().getSuccess();
                        // A false success flag yields onFailure plus a toast, but the toast
                        // appears only when a listener is registered, as both sit inside the same
                        // null check.
                        if (success) {
                            if (onSuccessResponseListener != null) {
                                onSuccessResponseListener.onSuccess();
                            }
                        } else {
                            if (onSuccessResponseListener != null) {
                                onSuccessResponseListener.onFailure();
                                // Uses the Util.showToastMsg overload that takes no Context, with
                                // a fixed English text rather than a string resource.
                                Util.showToastMsg("Something went wrong, password change failed.");
                            }
                        }
                    }
                } catch (Exception e) {
                    // No dismissal is needed here because it already ran as the first step of the
                    // try block.
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ChangePasswordResponse> call, @NonNull Throwable t) {
                // Transport failures only close the dialog and log; the password listener is not
                // notified.
                Util.dismissDialog(progressBar);
                Log.e(TAG, t.getMessage());
            }
        });
    }


    // ************************* change username ***************************
    public void changeUsernameRequest(String username) {
        // Takes no listener: the only visible outcome is the server's message as a toast, followed
        // by a refresh of the cached user.
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitChangeUsernameRequest(username);
        }
    }

    private void hitChangeUsernameRequest(String username) {
        progressBar.show();
        AppController.getApiService().changeUsernameResponse(token, username).enqueue(new Callback<ChangeUsernameResponse>() {
            @Override
            public void onResponse(@NonNull Call<ChangeUsernameResponse> call, @NonNull Response<ChangeUsernameResponse> response) {
                try {
                    Util.dismissDialog(progressBar);
                    if (response.isSuccessful()) {
                        // Shows whatever message the server returned, whether it reports success
                        // or not, since no success flag is checked first.
                        Util.showToastMsg(response.body().getMessage());
                        // Refreshes the cached user so the new username shows up elsewhere; this
                        // needs AppController.getUser_2() to be non-null, or the exception lands
                        // in the catch below.
                        hitUserRequest();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ChangeUsernameResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e(TAG, t.getMessage());
            }
        });
    }


    // ************************* get search ***************************
    private OnSearchActionListener onSearchActionListener;

    public void getSearchActions(String username, int searchNewFriend, OnSearchActionListener onSearchActionListener) {
        // The listener is stored before the connectivity check, so the overload without a listener
        // later reuses it.
        this.onSearchActionListener = onSearchActionListener;
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitSearchActionRequest(username, searchNewFriend);
        }
    }

    /**
     * Reuses whichever search listener was stored by an earlier call; if none was ever set, the
     * response is dropped.
     */
    public void getSearchActions(String username, int searchNewFriend) {
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitSearchActionRequest(username, searchNewFriend);
        }
    }

    /**
     * searchNewFriend is never sent to the server; it is captured by the callback and handed back
     * so the caller can tell which search mode produced the results.
     */
    private void hitSearchActionRequest(String username, int searchNewFriend) {
        progressBar.show();
        AppController.getApiService().getSearchActionResponse(token, username).enqueue(new Callback<SearchActionResponse>() {
            @Override
            public void onResponse(@NonNull Call<SearchActionResponse> call, @NonNull Response<SearchActionResponse> response) {
                try {
                    Util.dismissDialog(progressBar);
                    if (response.isSuccessful()) {
                        boolean success = response.body().isSuccess();
                        // A false success flag, an HTTP error or a transport failure all end
                        // silently with no listener callback.
                        if (success && onSearchActionListener != null) {
                            onSearchActionListener.onSearchSuccess(response.body(), searchNewFriend);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<SearchActionResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e(TAG, t.getMessage());
            }
        });
    }

    // ************************ user unblock ****************************
    private OnUserUnBlockListener onUserUnBlockListener;

    public void unBlockUserRequest(String userId, OnUserUnBlockListener onUserUnBlockListener) {
        // Stored before the connectivity check, so an offline call still replaces the previous
        // unblock listener.
        this.onUserUnBlockListener = onUserUnBlockListener;
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitUserUnBlockRequest(userId);
        }
    }

    private void hitUserUnBlockRequest(String friendId) {

        progressBar.show();
        // The body type is Object, so only the HTTP status decides success; the body's contents
        // are never read.
        AppController.getApiService().userUnBlockResponse(token, friendId).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                try {
                    Util.dismissDialog(progressBar);
                    if (response.isSuccessful()) {
                        if (onUserUnBlockListener != null) {
                            // Takes no arguments, so the listener must remember on its own which
                            // user it asked to unblock.
                            onUserUnBlockListener.onUserUnBlockResponse();
                        }
                        hitUserDetailRequest();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e(TAG, t.getMessage());
            }
        });
    }

    // ******************** block user ******************
    private OnUserBlockListener onUserBlockListener;

    public void userBlockRequest(final String userId, OnUserBlockListener onUserBlockListener) {
        // The listener is stored as soon as the dialog opens, even if the user then cancels, so a
        // later block from another screen replaces it.
        this.onUserBlockListener = onUserBlockListener;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        builder.setTitle(mContext.getResources().getString(R.string.str_title_block_user));
        builder.setMessage(mContext.getResources().getString(R.string.str_msg_block_user));
        builder.setCancelable(true);
        // The network request starts only on the positive button, and connectivity is checked at
        // tap time rather than when the dialog opened.
        builder.setPositiveButton(R.string.block, (dialog, which) -> {
            dialog.dismiss();
            if (NetworkUtil.isConnectedToInternet(mContext)) {
                hitUserBlockRequest(userId);
            }
        });
        // Cancel only closes the dialog; no listener callback fires, so callers see no signal for
        // a declined block.
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    private void hitUserBlockRequest(String friendId) {

        progressBar.show();
        // As with unblock, success depends only on the HTTP status; the Object body is ignored.
        AppController.getApiService().userBlockResponse(token, friendId).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                try {
                    Util.dismissDialog(progressBar);
                    if (response.isSuccessful()) {
                        if (onUserBlockListener != null) {
                            onUserBlockListener.onUserBlockResponse();
                        }
                        hitUserDetailRequest();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e(TAG, t.getMessage());
            }
        });
    }


    // ************************* disable account  ***************************
    public void disableAccountRequest(OnSuccessResponseListener listener) {
        // Shares onSuccessResponseListener with password, delete and album requests; the latest
        // registration wins.
        this.onSuccessResponseListener = listener;
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitDisableAccountRequestRequest();
        }
    }

    private void hitDisableAccountRequestRequest() {
        // No progress dialog is shown for this request, so the caller must give its own feedback
        // while it runs.
        AppController.getApiService().disableAccountResponse(token).enqueue(new Callback<DeleteAccountResponse>() {
            @Override
            public void onResponse(@NonNull Call<DeleteAccountResponse> call, @NonNull Response<DeleteAccountResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        boolean success = response.body().getSuccess();
                        // On a 2xx response the body's flag picks onSuccess or onFailure; an HTTP
                        // error or a transport failure only logs, with no callback.
                        if (onSuccessResponseListener != null) {
                            if (success) {
                                onSuccessResponseListener.onSuccess();
                            } else {
                                onSuccessResponseListener.onFailure();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<DeleteAccountResponse> call, @NonNull Throwable t) {
                Log.e(TAG, t.getMessage());
            }
        });
    }


    // ************************* delete account  ***************************
    public void deleteAccountRequest(OnSuccessResponseListener listener) {
        this.onSuccessResponseListener = listener;
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitDeleteAccountRequestRequest();
        }
    }

    private void hitDeleteAccountRequestRequest() {
        // The stored token fills both arguments of deleteAccountResponse; no progress dialog is
        // shown.
        AppController.getApiService().deleteAccountResponse(token, token).enqueue(new Callback<DeleteAccountResponse>() {
            @Override
            public void onResponse(@NonNull Call<DeleteAccountResponse> call, @NonNull Response<DeleteAccountResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        boolean success = response.body().getSuccess();
                        // Same outcome rules as disabling: a 2xx response yields exactly one
                        // callback, while HTTP errors and transport failures only log.
                        if (onSuccessResponseListener != null) {
                            if (success) {
                                onSuccessResponseListener.onSuccess();
                            } else {
                                onSuccessResponseListener.onFailure();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<DeleteAccountResponse> call, @NonNull Throwable t) {
                Log.e(TAG, t.getMessage());
            }
        });
    }

    // ************************* delete album  ***************************
    public void deleteAlbumRequest(int albumId, OnSuccessResponseListener listener) {
        // Each delete request overwrites the shared listener, so starting an album delete and a
        // photo delete together sends both results to the second listener.
        this.onSuccessResponseListener = listener;
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitDeleteAlbumRequest(albumId);
        }
    }

    private void hitDeleteAlbumRequest(int albumId) {
        progressBar.show();
        AppController.getApiService().deleteAlbumResponse(token, albumId).enqueue(new Callback<DeletePhotoResponse>() {
            @Override
            public void onResponse(@NonNull Call<DeletePhotoResponse> call, @NonNull Response<DeletePhotoResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    if (response.isSuccessful()) {
                        // A false isSuccess produces no callback at all, while a transport failure
                        // produces onFailure, so the listener cannot count on hearing about every
                        // outcome.
                        if (response.body().isSuccess()) {
                            if (onSuccessResponseListener != null) {
                                onSuccessResponseListener.onSuccess();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<DeletePhotoResponse> call, @NonNull Throwable t) {
                if (onSuccessResponseListener != null) {
                    onSuccessResponseListener.onFailure();
                }
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
            }
        });
    }

    // ************************* delete album photo  ***************************
    public void deleteAlbumPhotoRequest(int photoId, OnSuccessResponseListener listener) {
        // Stored before the connectivity check, like the other delete requests, so offline calls
        // still replace the shared listener.
        this.onSuccessResponseListener = listener;
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitDeleteAlbumPhotoRequest(photoId);
        }
    }

    private void hitDeleteAlbumPhotoRequest(int photoId) {
        progressBar.show();
        AppController.getApiService().deleteAlbumPhotoResponse(token, photoId).enqueue(new Callback<DeletePhotoResponse>() {
            @Override
            public void onResponse(@NonNull Call<DeletePhotoResponse> call, @NonNull Response<DeletePhotoResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    if (response.isSuccessful()) {
                        // Same rule as album deletion: only a 2xx response whose flag is true
                        // reaches onSuccess.
                        if (response.body().isSuccess()) {
                            if (onSuccessResponseListener != null) {
                                onSuccessResponseListener.onSuccess();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<DeletePhotoResponse> call, @NonNull Throwable t) {
                if (onSuccessResponseListener != null) {
                    onSuccessResponseListener.onFailure();
                }
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
            }
        });
    }

    // ************************* delete post  ***************************
    public void deletePostRequest(int postId) {
        // Reuses whatever success listener an earlier request left in the shared field, which may
        // belong to a different operation such as a password change.
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitDeletePostRequest(postId);
        }
    }

    public void deletePostRequest(int postId, OnSuccessResponseListener listener) {
        this.onSuccessResponseListener = listener;
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitDeletePostRequest(postId);
        }
    }

    private void hitDeletePostRequest(int postId) {
        progressBar.show();
        // The response is read as a plain String and never parsed; a 2xx status alone counts as
        // deleted.
        AppController.getApiService().deletePostResponse(token, postId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Util.dismissDialog(progressBar);
                try {
                    if (response.isSuccessful()) {
                        if (onSuccessResponseListener != null) {
                            onSuccessResponseListener.onSuccess();
                        }
                        // The confirmation toast appears on every 2xx response, whether or not a
                        // listener is registered.
                        Util.showToastMsg(mContext, mContext.getResources().getString(R.string.str_post_deleted));
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // On transport failure the listener is told before the dialog closes; no failure
                // toast is shown.
                if (onSuccessResponseListener != null) {
                    onSuccessResponseListener.onFailure();
                }
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
            }
        });
    }

    // ************************* app version  ***************************
    private OnAppVersionSuccessResponseListener onAppVersionSuccessResponseListener;

    public void appVersionRequest(OnAppVersionSuccessResponseListener listener) {
        // Runs without a progress dialog so it can be checked quietly, for example at startup.
        this.onAppVersionSuccessResponseListener = listener;
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitAppVersionRequestRequest();
        }
    }

    private void hitAppVersionRequestRequest() {
        AppController.getApiService().getAppVersionResponse(token).enqueue(new Callback<GetAppVersionResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetAppVersionResponse> call, @NonNull Response<GetAppVersionResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        String latestVersion = response.body().getVersion();
                        // TextUtils.isEmpty covers both null and empty, so the listener is called
                        // only when the server returned some version text; comparing it with the
                        // installed version is left to the listener.
                        if (!TextUtils.isEmpty(latestVersion)) {
                            if (onAppVersionSuccessResponseListener != null) {
                                onAppVersionSuccessResponseListener.onAppUpdate(latestVersion);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetAppVersionResponse> call, @NonNull Throwable t) {
                // A transport failure only logs; the listener is never told that the check did not
                // run.
                Log.e(TAG, t.getMessage());
            }
        });
    }


    // ************************* admin actions  ***************************

    private OnAdminActionSuccessListener onAdminActionSuccessListener;

    /**
     * Public entry point that shares its name with the private overload below; the two differ only
     * in whether a listener is passed.
     */
    public void hitAdminActionsRequest(UserActions actions, String targetId, String actionCode, OnAdminActionSuccessListener listener) {
        this.onAdminActionSuccessListener = listener;
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitAdminActionsRequest(actions, targetId, actionCode);
        }
    }

    /**
     * actionCode must be non-null, since equalsIgnoreCase is called on it; actions supplies the
     * email and password sent with each admin call.
     */
    private void hitAdminActionsRequest(UserActions actions, String targetId, String actionCode) {
        progressBar.show();
        // Assigned in both branches below, so call is never null when enqueue runs.
        Call<AdminActionResponse> call = null;
        // post actions and account actions use different endpoints
        if (actionCode.equalsIgnoreCase("delete_post") || actionCode.equalsIgnoreCase("hide_post")) {
            // Matching ignores case, so "DELETE_POST" or "Hide_Post" also goes here, while any
            // other code, for example "disable", falls through to the account endpoint.
            call = AppController.getApiService().adminPostActionsRepose(token, actions.getEmail(), actions.getPassword(), actionCode, targetId);
        } else {
            call = AppController.getApiService().adminAccountActionsRepose(token, actions.getEmail(), actions.getPassword(), actionCode, targetId);
        }
        call.enqueue(new Callback<AdminActionResponse>() {
            @Override
            public void onResponse(@NonNull Call<AdminActionResponse> call, @NonNull Response<AdminActionResponse> response) {
                try {
                    Util.dismissDialog(progressBar);
                    if (response.isSuccessful()) {
                        // The server's message is shown as a toast in both branches; only a true
                        // success flag also notifies the listener.
                        if (response.body().getSuccess()) {
                            if (onAdminActionSuccessListener != null) {
                                // The action code is echoed back so one listener can tell a hidden
                                // post from a deleted one or an account action.
                                onAdminActionSuccessListener.onAdminActionSuccess(actionCode);
                            }
                            Util.showToastMsg(mContext, response.body().getMessage());
                        } else
                            Util.showToastMsg(mContext, response.body().getMessage());
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<AdminActionResponse> call, @NonNull Throwable t) {
                // Transport failures close the dialog and log only; no toast or listener callback
                // follows.
                Util.dismissDialog(progressBar);
                Log.e(TAG, t.getMessage());
            }
        });
    }

    // ************************ comment kudos ****************************

    private OnCommentKudosResponseListener onCommentKudosResponseListener;

    /**
     * Reuses the comment kudos listener stored by an earlier call, if any; otherwise only the
     * dialog is shown and dismissed.
     */
    public void hitCommentKudos(int commentId) {
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitCommentKudosRequest(commentId);
        }
    }

    public void hitCommentKudos(int commentId, OnCommentKudosResponseListener listener) {
        // Stored before the connectivity check, so it also serves later calls to the overload
        // without a listener.
        this.onCommentKudosResponseListener = listener;
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitCommentKudosRequest(commentId);
        }
    }

    private void hitCommentKudosRequest(int commentId) {
        progressBar.show();
        // The String body is never read; the server's reply is not parsed.
        AppController.getApiService().updateCommentKudos(token, commentId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    Util.dismissDialog(progressBar);
                    // isSuccessful is not checked, so any HTTP response, even an error status,
                    // fires onCommentKudosSuccess; only a transport failure skips the listener.
                    if (onCommentKudosResponseListener != null) {
                        onCommentKudosResponseListener.onCommentKudosSuccess();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Logs before dismissing, and the listener is not notified, so the caller's kudos
                // state is not rolled back here.
                Log.e(TAG, t.getMessage());
                Util.dismissDialog(progressBar);
            }
        });
    }

    // ************************ reply kudos ****************************

    private OnReplyKudosResponseListener onReplyKudosResponseListener;

    /**
     * Reuses the reply kudos listener stored by an earlier call; this field is separate from the
     * comment kudos listener.
     */
    public void hitReplyKudos(int replyId) {
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitReplyKudosRequest(replyId);
        }
    }

    public void hitReplyKudos(int replyId, OnReplyKudosResponseListener listener) {
        this.onReplyKudosResponseListener = listener;
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitReplyKudosRequest(replyId);
        }
    }

    private void hitReplyKudosRequest(int replyId) {
        progressBar.show();
        // Mirrors the comment kudos call, using updateReplyKudos and a reply id instead of a
        // comment id.
        AppController.getApiService().updateReplyKudos(token, replyId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    Util.dismissDialog(progressBar);
                    // As with comment kudos, any HTTP response counts as success because the
                    // status is not checked.
                    if (onReplyKudosResponseListener != null) {
                        onReplyKudosResponseListener.onReplyKudosSuccess();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(TAG, t.getMessage());
                Util.dismissDialog(progressBar);
            }
        });
    }

    /**
     * This reads email and fit id from the user cached in AppController, not from this instance's
     * token. AppController.getUser_2() must be non-null, or this throws on the calling thread before
     * anything is sent. No progress dialog is shown.
     */
    public void hitUserRequest() {
        AppController.getApiService().getUserLoginResponse(AppController.getUser_2().getEmail(), AppController.getUser_2().getFitId()).enqueue(new Callback<UserLogin>() {
            @Override
            public void onResponse(@NonNull Call<UserLogin> call, @NonNull Response<UserLogin> response) {
                try {
                    // A null body, as with an HTTP error status, throws here and is caught, so the
                    // cached user stays as it was.
                    AppController.setUser(response.body().getUser());
                } catch (Exception e) {
                    // Uses android.util.Log directly rather than the app's Log wrapper used
                    // everywhere else in this class.
                    android.util.Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserLogin> call, @NonNull Throwable t) {
                // The cached user is left unchanged when the request fails to reach the server.
                Log.e("Exception", t.getMessage());
            }
        });
    }

}
