/*
 * Runs the app's Auth0 account flows: password login, signup, social login through the Lock
 * screen, forgot-password, email checks and password change. Each public entry point stores the
 * caller's listener in a field. It then starts a chain of Retrofit calls only when NetworkUtil
 * reports a connection; when offline, nothing runs and no listener is called. Most requests show
 * the one shared progress dialog and dismiss it in their callbacks. Password login, the Lock
 * callback and the social profile paths all end in hitUserLoginRequest, which fetches the app's
 * user record and hands it to onLoginRequestListener.
 */
package com.torvovo.fittogether.presentation.managers;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.auth0.android.Auth0;
import com.auth0.android.authentication.AuthenticationAPIClient;
import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.jwt.JWT;
import com.auth0.android.lock.AuthenticationCallback;
import com.auth0.android.lock.Lock;
import com.auth0.android.lock.LockCallback;
import com.auth0.android.result.Credentials;
import com.auth0.android.result.UserIdentity;
import com.auth0.android.result.UserProfile;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnCheckEmailRequestListener;
import com.torvovo.fittogether.interfaces.OnForgotPasswordListener;
import com.torvovo.fittogether.interfaces.OnLoginRequestListener;
import com.torvovo.fittogether.interfaces.OnSignupRequestListener;
import com.torvovo.fittogether.interfaces.OnSuccessResponseListener;
import com.torvovo.fittogether.model.apiresponse.Auth0ChangePasswordResponse;
import com.torvovo.fittogether.model.apiresponse.Auth0LoginResponse;
import com.torvovo.fittogether.model.apiresponse.Auth0SignUpResponse;
import com.torvovo.fittogether.model.apiresponse.Auth0TokenResponse;
import com.torvovo.fittogether.model.apiresponse.FacebookResponse;
import com.torvovo.fittogether.model.apiresponse.UserSignUpResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.appmodels.UserLogin;
import com.torvovo.fittogether.model.datamodel.SignupRequest;
import com.torvovo.fittogether.model.requestmodel.AuthRequest;
import com.torvovo.fittogether.utilities.FtConstants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.NetworkUtil;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every string lookup, toast, dialog and the Lock activity launch go through the single Context
 * given to the constructor, and startActivity is called on it with no extra intent flags.
 */
public class Auth0Manager {

    private final String TAG = Auth0Manager.class.getSimpleName();
    private Context mContext;
    /**
     * Shared by login, facebookSocialLogin and socialLogin; because the field is overwritten on
     * each call, only the most recent caller receives the login result.
     */
    private OnLoginRequestListener onLoginRequestListener;
    /**
     * Set by signup and read only in the last step of the signup chain, after the app API accepts
     * the new user.
     */
    private OnSignupRequestListener onSignupRequestListener;

    /**
     * Rebuilt from the client id and domain string resources each time Lock is configured or a
     * user-info lookup starts, so it never carries state between flows.
     */
    private Auth0 account;
    /**
     * At most one Lock instance is held; onDestroyLock releases it, and hitAuth0SocialLoginRequest
     * calls that before building a new one so the earlier instance is destroyed first.
     */
    private Lock lock;
    /**
     * One dialog serves every request, so overlapping requests show and dismiss the same instance,
     * and the first callback to finish hides it for all of them.
     */
    private Dialog progressBar;
    private OnForgotPasswordListener onForgotPasswordListener;
    private OnCheckEmailRequestListener onCheckEmailRequestListener;

    /**
     * Used only by the two-step password change; both the token step and the update step report
     * failure through it.
     */
    private OnSuccessResponseListener onSuccessResponseListener;
    /**
     * Builds the loading dialog once here, so the same dialog object is reused for the manager's
     * whole life.
     */
    public Auth0Manager(Context context) {
        mContext = context;
        progressBar = Util.loadingDialog(context);
    }

    /**
     * Fetches a management token first and then updates the password with it; the listener is
     * stored before the connectivity check, but offline no callback fires at all.
     */
    public void changePasswordRequest(String newPassword, OnSuccessResponseListener onSuccessResponseListener) {
        this.onSuccessResponseListener = onSuccessResponseListener;
        if (NetworkUtil.isConnectedToInternet(mContext))
            hitChangePasswordRequest(newPassword);
    }



    /**
     * The answer arrives later as onEmailExist(true) or onEmailExist(false); server errors are
     * shown as toasts instead of reaching the listener.
     */
    public void checkEmailExist(String email, OnCheckEmailRequestListener onCheckEmailRequestListener) {
        this.onCheckEmailRequestListener = onCheckEmailRequestListener;
        if (NetworkUtil.isConnectedToInternet(mContext))
            hitCheckEmailExistRequest(email);
    }

    /**
     * Sends profile data the caller already gathered straight to the app API, skipping Lock
     * entirely; this path shows no progress dialog.
     */
    public void facebookSocialLogin(OnLoginRequestListener onLoginRequestListener, FacebookResponse response) {
        this.onLoginRequestListener = onLoginRequestListener;
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitSocialLoginFacebookRequest(response);
        }
    }

    /**
     * On any HTTP reply the reset message is shown and onForgotPasswordSuccess is called; only a
     * transport failure shows the server error instead.
     */
    public void forgotPassword(String email, OnForgotPasswordListener onForgotPasswordListener) {
        this.onForgotPasswordListener = onForgotPasswordListener;
        if (NetworkUtil.isConnectedToInternet(mContext))
            hitForgotPasswordRequest(email);
    }

    /**
     * Two steps: an Auth0 password-realm token request, then, if the returned id token marks the
     * email as verified, the app's own user lookup.
     */
    public void login(String email, String password, OnLoginRequestListener onLoginRequestListener) {
        this.onLoginRequestListener = onLoginRequestListener;
        if (NetworkUtil.isConnectedToInternet(mContext))
            hitAuth0LoginRequest(email, password);
    }

    /**
     * The null check and the reset to null let this be called repeatedly, for example from the
     * host's teardown and again before building a new Lock.
     */
    public void onDestroyLock() {
        if (null != lock) {
            lock.onDestroy(mContext);
            lock = null;
        }
    }

    /**
     * Signup runs three calls in order: a username check on the app API, Auth0 user creation, then
     * app registration using the new Auth0 id.
     */
    public void signup(SignupRequest request, OnSignupRequestListener onSignupRequestListener) {
        this.onSignupRequestListener = onSignupRequestListener;
        if (NetworkUtil.isConnectedToInternet(mContext)) {
            hitCheckUserExistRequest(request);
        }
    }

    /**
     * type 1 restricts Lock to the connection named by R.string.facebook and 2 to R.string.apple;
     * any other value builds Lock with an empty connection list.
     */
    public void socialLogin(OnLoginRequestListener onLoginRequestListener, int type) {
        this.onLoginRequestListener = onLoginRequestListener;
        if (NetworkUtil.isConnectedToInternet(mContext))
            hitAuth0SocialLoginRequest(type);
    }

    /**
     * Receives the Lock result and routes it by the id token's subject. A subject containing the
     * facebook resource string goes to the facebook branch and one containing the apple string to
     * the apple branch; anything else is treated as a database user.
     */
    private LockCallback callback = new AuthenticationCallback() {
        @Override
        public void onAuthentication(Credentials credentials) {
            try {

                // The id token is decoded locally to read its claims; any decode failure or
                // missing claim throws into the catch below.
                JWT jwt = new JWT(credentials.getIdToken());
                String subject = jwt.getSubject();
                // An empty subject skips every branch, so the user gets no message and no login.
                if (!TextUtils.isEmpty(subject)) {
                    String email = jwt.getClaim("email").asString();
                    if (subject.contains(mContext.getString(R.string.facebook))) {
                        hitJWTSocialLoginFacebookRequest(jwt);
                        Log.e("1"," Facebook login");
                    } else if (subject.contains(mContext.getString(R.string.apple))) {
                        hitJWTSocialLoginAppleRequest(jwt);
                        Log.e("2"," Apple login");
                    } else {
                        // Strips the database-connection prefix, for example subject auth0|5f2
                        // gives 5f2, which is sent to the app API together with the email claim.
                        String userId = subject.replace("auth0|", "");
                        // asBoolean yields null when the claim is missing; Boolean.TRUE.equals
                        // treats that as unverified instead of throwing on unboxing.
                        if (Boolean.TRUE.equals(jwt.getClaim("email_verified").asBoolean())) {
                            Log.e("3"," Email login");
                            hitUserLoginRequest(userId, email);
                        } else {
                            showMessage(R.string.str_verify_email_msg);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure in the routing above is only logged; the Lock screen has already
                // closed and the user sees no toast.
                Log.e(TAG, e.getMessage());
            }
        }

        @Override
        public void onError(@NonNull AuthenticationException e) {
            // Lock errors are only logged, so the caller's login listener is never told about
            // them.
            Log.e(TAG, e.getMessage());
        }
    };

    /**
     * Requests a token from Auth0 with the password-realm grant and scope openid, so the reply
     * includes an id token; the realm limits it to the database connection.
     */
    private void hitAuth0LoginRequest(String email, String paswword) {
        progressBar.show();
        String clientID = mContext.getString(R.string.com_auth0_client_id);
        AppController.getAuth0ApiService().getAuth0LoginResponse("Android", paswword, email
                , "openid", clientID, "Username-Password-Authentication", "http://auth0.com/oauth/grant-type/password-realm").enqueue(new Callback<Auth0LoginResponse>() {
            @Override
            public void onFailure(@NonNull Call<Auth0LoginResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e(TAG, t.getMessage());
                showMessage(R.string.str_server_exception_error);
            }

            @Override
            public void onResponse(@NonNull Call<Auth0LoginResponse> call, @NonNull Response<Auth0LoginResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    // On a non-2xx reply Retrofit's body() is null, getIdToken throws, and the
                    // catch reports wrong credentials. The email passed on is the one the user
                    // typed, not a token claim.
                    jwtToken(response.body().getIdToken(), email);
                } catch (Exception e) {
                    showMessage(R.string.str_wrong_email_password_error);
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Applies the same rule as the Lock callback's database branch: the user id is the subject
     * minus auth0|, and only a true email_verified claim leads on to the app login.
     */
    private void jwtToken(String idToken, String email) {
        try {
            JWT jwt = new JWT(idToken);
            String subject = jwt.getSubject();
            // A null subject throws here and the catch below only logs it, so the login ends
            // without a message.
            String userId = subject.replace("auth0|", "");
            if (Boolean.TRUE.equals(jwt.getClaim("email_verified").asBoolean())) {
                hitUserLoginRequest(userId, email);
            } else {
                showMessage(R.string.str_verify_email_msg);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Sends the username for both query parameters of the app's existence check before any Auth0
     * account is created.
     */
    private void hitCheckUserExistRequest(SignupRequest request) {
        progressBar.show();
        AppController.getApiService().getCheckUserExistResponse(request.getUserName(), request.getUserName()).enqueue(new Callback<String>() {
            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e(TAG, t.getMessage());
                showMessage(R.string.str_server_exception_error);
            }

            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Util.dismissDialog(progressBar);
                try {
                    // A body containing true lets signup continue to Auth0; any other text is
                    // shown as user-already-exists. A null body throws and is reported as a server
                    // error.
                    if (response.body().contains("true")) {
                        hitAuth0SignUpRequest(request);
                    } else {
                        showMessage(R.string.str_user_already_exist_msg);
                    }
                } catch (Exception e) {
                    showMessage(R.string.str_server_exception_error);
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Creates the Auth0 database user from the request's email and password, passing an empty
     * string as the third argument and the database connection name last.
     */
    private void hitAuth0SignUpRequest(SignupRequest request) {
        progressBar.show();
        String clientID = mContext.getString(R.string.com_auth0_client_id);
        AppController.getAuth0ApiService().getAuth0SignUpResponse(request.getEmail(), request.getPassword(), "", clientID
                , "Username-Password-Authentication").enqueue(new Callback<Auth0SignUpResponse>() {
            @Override
            public void onFailure(@NonNull Call<Auth0SignUpResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e(TAG, t.getMessage());
                showMessage(R.string.str_server_exception_error);
            }

            @Override
            public void onResponse(@NonNull Call<Auth0SignUpResponse> call, @NonNull Response<Auth0SignUpResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    // Only a 2xx reply carries the new Auth0 id, which the next step needs to
                    // register the user with the app.
                    if (response.isSuccessful()) {
                        Auth0SignUpResponse auth0SignUpResponse = response.body();
                        hitSignUpRequest(request, auth0SignUpResponse.getId());
                    } else {
                        // Every non-2xx reply, and any exception in this callback, ends with the
                        // email-already-exists toast.
                        if (response.code() == FtConstants.STATUS_CODE)
                            showMessage(R.string.str_email_already_exist_msg);
                        else
                            showMessage(R.string.str_email_already_exist_msg);
                    }
                } catch (Exception e) {
                    showMessage(R.string.str_email_already_exist_msg);
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Registers the user with the app API under auth0| plus the Auth0 id, for example 5f2 becomes
     * auth0|5f2, while the signup listener receives the bare id.
     */
    private void hitSignUpRequest(SignupRequest request, String userId) {
        String userID = "auth0|" + userId;
        progressBar.show();
        AppController.getApiService().getUserSignUpResponse(userID, "auth0", "", request.getEmail(), request.getFirstName()
                , request.getLastName(), request.getUserType(), request.getUserName(), "", "urn:auth0:fittogetherzap:Username-Password-Authentication")
                .enqueue(new Callback<UserSignUpResponse>() {
                    @Override
                    public void onFailure(@NonNull Call<UserSignUpResponse> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e(TAG, t.getMessage());
                        showMessage(R.string.str_server_exception_error);
                    }

                    @Override
                    public void onResponse(@NonNull Call<UserSignUpResponse> call, @NonNull Response<UserSignUpResponse> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            // Any non-null body counts as success. The toast tells the user to
                            // verify their email, because later logins only proceed when
                            // email_verified is true.
                            if (response.body() != null) {
                                showMessage(R.string.str_verification_email_sent_msg);
                                if (onSignupRequestListener != null)
                                    onSignupRequestListener.onSignupSuccess(userId, request);
                            } else {
                                showMessage(R.string.str_email_already_exist_msg);
                            }
                        } catch (Exception e) {
                            showMessage(R.string.str_failed_to_signup_msg);
                            Log.e(TAG, e.getMessage());
                        }
                    }
                });
    }

    /**
     * Builds a fresh Lock limited to the chosen social connection and starts its activity; the
     * outcome comes back through the callback field.
     */
    private void hitAuth0SocialLoginRequest(int type) {
        try {
            List<String> connection = new ArrayList<>();
            if (type == 1) {
                connection.add(mContext.getString(R.string.facebook));
            }
            if (type == 2) {
                connection.add(mContext.getString(R.string.apple));
            }
            // Destroying the previous Lock first keeps at most one instance alive when social
            // login is started more than once.
            onDestroyLock();
            account = new Auth0(mContext.getString(R.string.com_auth0_client_id), mContext.getString(R.string.com_auth0_domain));
            // Sign-up, forgot-password and show-password are turned off, and the terms must be
            // accepted. The fittogether scheme is used for the redirect back into the app, and the
            // apple connection gets the Style_Apple button style.
            lock = Lock.newBuilder(account, callback)
                    .allowLogIn(true)
                    .setMustAcceptTerms(true)
                    .closable(true)
                    .allowSignUp(false)
                    .allowForgotPassword(false)
                    .allowShowPassword(false)
                    .allowedConnections(connection)
                    .withScheme("fittogether")
                    .withAuthStyle(mContext.getString(R.string.apple) ,R.style.Style_Apple)
                    .build(mContext);
            // The Lock activity runs on its own, and its result reaches the callback field rather
            // than this method.
            mContext.startActivity(lock.newIntent(mContext));
        } catch (Exception e) {
            // Failures while building or starting Lock are only logged, and the login listener is
            // not called.
            Log.e("Exception",e.getMessage());
        }
    }

    /**
     * Asks Auth0 to send a reset email for the database connection, using the app's client id.
     */
    private void hitForgotPasswordRequest(String email) {
        progressBar.show();
        String clientID = mContext.getString(R.string.com_auth0_client_id);
        AppController.getAuth0ApiService().getForgotPasswordResponse(email, clientID, "Username-Password-Authentication").enqueue(new Callback<String>() {
            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e(TAG, t.getMessage());
                showMessage(R.string.str_server_exception_error);
            }

            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Util.dismissDialog(progressBar);
                // The reset message is shown for every response, including error statuses, since
                // the response code is not checked here.
                showMessage(R.string.str_reset_password_msg);
                if (onForgotPasswordListener != null)
                    onForgotPasswordListener.onForgotPasswordSuccess();
            }
        });
    }

    /**
     * The common final step of every login path: it asks the app API for the user by email and
     * provider id, checks errors and the disabled flag, then calls onLoginSuccess.
     */
    private void hitUserLoginRequest(String userId, String email) {
        progressBar.show();
        AppController.getApiService().getUserLoginResponse(email, userId).enqueue(new Callback<UserLogin>() {
            @Override
            public void onFailure(@NonNull Call<UserLogin> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e(TAG, t.getMessage());
                Util.showToastMsg(mContext, "Your account is disabled, To enable your account, please contact to fittogether admin.");
            }

            @Override
            public void onResponse(@NonNull Call<UserLogin> call, @NonNull Response<UserLogin> response) {
                Util.dismissDialog(progressBar);
                try {
                    // A non-empty errors string takes priority over any user in the body; it is
                    // matched by substring against the disabled, deleted and not-found resource
                    // strings, and any other text is shown as is.
                    String errors = response.body().getErrors();
                    if (!TextUtils.isEmpty(errors)) {
                        if (errors.contains(mContext.getString(R.string.str_disabled))) {
                            showMessage(R.string.str_account_disabled);
                        } else if (errors.contains(mContext.getString(R.string.str_deleted))) {
                            showMessage(R.string.str_account_deleted);
                        } else if (errors.contains(mContext.getString(R.string.str_no_user_found))) {
                            showMessage(R.string.str_account_not_found);
                        } else {
                            showMessage(errors);
                        }
                    } else {
                        // A present user with the disabled flag set is stopped here with the
                        // disabled message; otherwise the listener is called.
                        User user = response.body().getUser();
                        if (user != null) {
                            boolean disabled = user.isDisabled();
                            if (disabled) {
                                showMessage(R.string.str_account_disabled);
                            } else {
                                if (onLoginRequestListener != null) {
                                    // The gym account id is stored globally only on a 2xx reply,
                                    // but onLoginSuccess is called either way.
                                    if(response.isSuccessful()) {
                                        AppController.setGymAccountId(response.body().getGymAccountId());
                                    }
                                    onLoginRequestListener.onLoginSuccess(response.body().getUser());
                                }
                            }
                        } else {
                            // With no user in the body, onLoginSuccess still runs and receives
                            // null, so listeners must handle a null user.
                            if (onLoginRequestListener != null) {
                                if(response.isSuccessful()) {
                                    AppController.setGymAccountId(response.body().getGymAccountId());
                                }
                                onLoginRequestListener.onLoginSuccess(response.body().getUser());
                            }
                        }
                    }
                } catch (Exception e) {
                    // A null body makes getErrors throw, which lands here as the generic server
                    // error.
                    showMessage(R.string.str_server_exception_error);
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Calls the Auth0 update endpoint with the Authorization value built in
     * hitChangePasswordRequest and the target id auth0| plus the id stored under the fitbit_id
     * preference.
     */
    private void hitUpdatePasswordRequest(String password, String token) {
        progressBar.show();
        AuthRequest authRequest = new AuthRequest(password, "Username-Password-Authentication");
        String id = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        // The user id comes from preferences rather than from this manager, so the update targets
        // whatever id was last saved there.
        AppController.getAuth0ApiService().updatePasswordResponse(token, "auth0|" + id, authRequest).enqueue(new Callback<Auth0ChangePasswordResponse>() {
            @Override
            public void onFailure(@NonNull Call<Auth0ChangePasswordResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e(TAG, t.getMessage());
                if (onSuccessResponseListener != null)
                    onSuccessResponseListener.onFailure();
            }

            @Override
            public void onResponse(@NonNull Call<Auth0ChangePasswordResponse> call, @NonNull Response<Auth0ChangePasswordResponse> response) {
                try {
                    Util.dismissDialog(progressBar);
                    if (response.isSuccessful()) {
                        // The change counts as successful only when the reply is 2xx and its error
                        // code is empty; anything else reports onFailure.
                        if (TextUtils.isEmpty(response.body().getErrorCode())) {
                            if (onSuccessResponseListener != null)
                                onSuccessResponseListener.onSuccess();
                        } else {
                            if (onSuccessResponseListener != null) {
                                onSuccessResponseListener.onFailure();
                                Util.showToastMsg("Something went wrong, password change failed.");
                            }
                        }
                    } else if (onSuccessResponseListener != null) {
                        onSuccessResponseListener.onFailure();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Rebuilds the facebook profile from id token claims and registers it with the app API before
     * running the normal user login.
     */
    private void hitJWTSocialLoginFacebookRequest(JWT jwt) {
        String email = jwt.getClaim("email").asString();
        String type = mContext.getString(R.string.facebook);
        String userName = jwt.getClaim("nickname").asString();
        String lastName = jwt.getClaim("family_name").asString();
        String firstName = jwt.getClaim("given_name").asString();
        String id = jwt.getSubject();
        // The app API gets the bare provider id, for example facebook|123 becomes 123, and the
        // same id is reused for the picture link and the later login.
        String fbId = id.replace("facebook|", "");
        String facebookType = mContext.getString(R.string.facebook);
        if (facebookType.contains(type)) {
            // The picture link comes from formatting the facebook_profile_link resource with the
            // bare id.
            String fbPic = String.format(mContext.getString(R.string.facebook_profile_link), fbId);
            // No progress dialog is shown on this path, so neither callback needs to dismiss one.
            AppController.getApiService().getFacebookLoginResponse(fbId, facebookType, "social", email, firstName, lastName, userName, fbPic).enqueue(new Callback<Object>() {
                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                    Log.e(TAG, t.getMessage());
                    showMessage(R.string.str_server_exception_error);
                }

                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    try {
                        Object data = response.body();
                        // A null body ends the flow silently; only a non-null body leads on to
                        // hitUserLoginRequest.
                        if (data != null) {
                            hitUserLoginRequest(fbId, email);
                        }
                    } catch (Exception e) {
                        Util.showToastMsg(e.getMessage());
                        Log.e(TAG, e.getMessage());
                    }
                }
            });

        }
    }

    /**
     * Mirrors the facebook claim path for the apple connection, except that the picture comes
     * straight from the picture claim.
     */
    private void hitJWTSocialLoginAppleRequest(JWT jwt) {
        try {
            String email = jwt.getClaim("email").asString();
            String type = mContext.getString(R.string.apple);
            String userName = jwt.getClaim("nickname").asString();
            String lastName = jwt.getClaim("family_name").asString();
            String firstName = jwt.getClaim("given_name").asString();
            String id = jwt.getSubject();
            // Strips apple| from the subject so the app API and the later login receive the bare
            // provider id.
            String appleId = id.replace("apple|", "");
            String appleType = mContext.getString(R.string.apple);
            String applePic = jwt.getClaim("picture").asString();
            // Logs every profile value sent to the server, including the email, at error level.
            Log.e("apple","appleId :"+appleId+"\n"+"provider :"+appleType+"\n"+"connection :social" +"\n"+"email :"+email+"\n"+"firstName :"+firstName+"\n"+"lastName :"+lastName+"" +"\n"+"nickname :"+userName+"" +"\n"+"applePic :"+applePic+"\n");
            if (appleType.contains(type)) {
                AppController.getApiService().getAppleLoginResponse(appleId, appleType, "social", email, firstName, lastName, userName, applePic).enqueue(new Callback<Object>() {
                    @Override
                    public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                        Log.e(TAG, t.getMessage());
                        showMessage(R.string.str_server_exception_error);
                    }

                    @Override
                    public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                        try {
                            Object data = response.body();
                            if (data != null) {
                                hitUserLoginRequest(appleId, email);
                            }
                        } catch (Exception e) {
                            Util.showToastMsg(e.getMessage());
                            Log.e(TAG, e.getMessage());
                        }
                    }
                });


            }
        } catch (Exception ex) {

        }
    }

    /**
     * Uses the single-argument existence check on the app API and turns its text body into a
     * boolean for the listener.
     */
    private void hitCheckEmailExistRequest(String email) {
        progressBar.show();
        AppController.getApiService().getCheckUserExistResponse(email).enqueue(new Callback<String>() {
            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e(TAG, t.getMessage());
                showMessage(R.string.str_server_exception_error);
            }

            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Util.dismissDialog(progressBar);
                try {
                    if (response.isSuccessful()) {
                        String body = response.body();
                        // A 2xx body containing true reports true, and any other 2xx body reports
                        // false; the listener is called without a null check, so a null listener
                        // ends in the catch.
                        if (body.contains("true")) {
                            onCheckEmailRequestListener.onEmailExist(true);
                        } else {
                            onCheckEmailRequestListener.onEmailExist(false);
                        }
                    } else {
                        showMessage(R.string.str_server_exception_error);
                    }
                } catch (Exception e) {
                    showMessage(R.string.str_server_exception_error);
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Gets a management API token with the client-credentials grant, using the client_id resource
     * and the key from Util.getTokenKey, then continues to the password update.
     */
    private void hitChangePasswordRequest(String newPassword) {
        progressBar.show();
        String clientId = mContext.getString(R.string.client_id);
        AppController.getAuth0ApiService().getAuth0TokenResponse(clientId, Util.getTokenKey(),
                "https://tenant.example/api/v2/", "client_credentials").enqueue(new Callback<Auth0TokenResponse>() {
            @Override
            public void onFailure(@NonNull Call<Auth0TokenResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e(TAG, t.getMessage());
                if (onSuccessResponseListener != null)
                    onSuccessResponseListener.onFailure();
            }

            @Override
            public void onResponse(@NonNull Call<Auth0TokenResponse> call, @NonNull Response<Auth0TokenResponse> response) {
                try {
                    Util.dismissDialog(progressBar);
                    if (response.isSuccessful()) {
                        // The Authorization value is the token type, a space, then the token, for
                        // example Bearer abc. An empty token reports failure instead.
                        if (!TextUtils.isEmpty(response.body().getAccessToken())) {
                            // The update request is only sent while a listener is set; without one
                            // the flow stops here silently.
                            if (onSuccessResponseListener != null)
                                hitUpdatePasswordRequest(newPassword, response.body().getTokenType() + " " + response.body().getAccessToken());
                        } else {
                            if (onSuccessResponseListener != null) {
                                onSuccessResponseListener.onFailure();
                                Util.showToastMsg("Something went wrong, password change failed.");
                            }
                        }
                    } else if (onSuccessResponseListener != null) {
                        onSuccessResponseListener.onFailure();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Reads the facebook identity from a Lock user profile and registers it with the app API, then
     * logs in with that identity's id.
     */
    private void hitSocialLoginFacebookRequest(UserProfile profile) {
        String email = profile.getEmail();
        String type = mContext.getString(R.string.facebook);
        String userName = profile.getNickname();
        String lastName = profile.getFamilyName();
        String firstName = profile.getGivenName();
        String id = "";
        String facebookType = "";
        List<UserIdentity> identities = profile.getIdentities();
        // Every identity is scanned; when several match the facebook string, the last one sets the
        // id and provider.
        for (UserIdentity ui : identities) {
            String fbId = ui.getId();
            String provider = ui.getProvider();
            // The contains test also accepts providers that merely include the resource string,
            // and equalsIgnoreCase accepts differences in case.
            if (provider.contains(type) || (provider.equalsIgnoreCase(type))) {
                facebookType = ui.getProvider();
                id = fbId;
            }
        }
        if (facebookType.contains(type)) {
            String fbPic = String.format(mContext.getString(R.string.facebook_profile_link), id);
            // The anonymous callback can only capture effectively final locals, and id is
            // reassigned in the loop, so it is copied here.
            String finalId = id;
            AppController.getApiService().getFacebookLoginResponse(id, facebookType, "social", email, firstName, lastName, userName, fbPic).enqueue(new Callback<Object>() {
                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                    Log.e(TAG, t.getMessage());
                    showMessage(R.string.str_server_exception_error);
                }

                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    try {
                        Object data = response.body();
                        if (data != null) {
                            hitUserLoginRequest(finalId, email);
                        }
                    } catch (Exception e) {
                        Util.showToastMsg(e.getMessage());
                        Log.e(TAG, e.getMessage());
                    }
                }
            });

        }
    }

    /**
     * Sends the caller's FacebookResponse fields unchanged; the connection value comes from the
     * response object rather than a fixed social string.
     */
    private void hitSocialLoginFacebookRequest(FacebookResponse facebookResponse) {
        AppController.getApiService().getFacebookLoginResponse(facebookResponse.getId(), facebookResponse.getProvider(), facebookResponse.getConnection(),
                facebookResponse.getEmail(), facebookResponse.getFirstName(), facebookResponse.getLastName(), facebookResponse.getUserName(),
                facebookResponse.getPic()).enqueue(new Callback<Object>() {
            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Log.e(TAG, t.getMessage());
                // Unlike the other social paths, a transport failure here shows a fixed English
                // text instead of a string resource.
                Util.showToastMsg(mContext, "Something went wrong, server not responding");
            }

            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                try {
                    Object data = response.body();
                    if (data != null) {
                        // The login uses the same id and email that were just sent to the app API,
                        // so both calls refer to one account.
                        hitUserLoginRequest(facebookResponse.getId(), facebookResponse.getEmail());
                    }
                } catch (Exception e) {
                    Util.showToastMsg(e.getMessage());
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Builds the apple registration from a Lock user profile. First and last names come from the
     * extra info map, since this path does not read them from profile getters.
     */
    private void hitSocialLoginAppleRequest(UserProfile profile) {
        try {
            String email = profile.getEmail();
            String type = mContext.getString(R.string.apple);
            String userName = profile.getNickname();
            String id = "";
            String appleType = "";
            List<UserIdentity> identities = profile.getIdentities();
            for (UserIdentity ui : identities) {
                String appleId = ui.getId();
                String provider = ui.getProvider();
                if (provider.contains(type) || (provider.equalsIgnoreCase(type))) {
                    appleType = ui.getProvider();
                    id = appleId;
                }
            }
            // Concatenating an empty string turns a null picture URL into the text null rather
            // than failing.
            String applePic = profile.getPictureURL() + "";
            String firstName = "";
            String lastName = "";
            Map<String, Object> extraInfo = profile.getExtraInfo();
            // Names stay empty when the keys are absent; toString on a key present with a null
            // value throws into the silent outer catch.
            if(!extraInfo.isEmpty()) {
                if(extraInfo.containsKey("first_name")){
                    firstName = extraInfo.get("first_name").toString();
                    Log.e("first_name",firstName);
                }

                if(extraInfo.containsKey("last_name")){
                    lastName = extraInfo.get("last_name").toString();
                    Log.e("last_name",lastName);
                }
            }
            Log.e("apple","appleId :"+id+"\n"+"provider :"+appleType+"\n"+"connection :social" +"\n"+"email :"+email+"\n"+"firstName :"+firstName+"\n"+"lastName :"+lastName+"" +"\n"+"nickname :"+userName+"" +"\n"+"applePic :"+applePic+"\n"+"getName :"+profile.getName()+"\n"+"getAppMetadata :"+profile.getAppMetadata().toString()+"\n"+"getExtraInfo :"+profile.getExtraInfo().toString()+"\n");
            if (appleType.contains(type)) {
                // The copy is needed because id is reassigned inside the loop and so cannot be
                // captured by the callback.
                String finalId = id;
                AppController.getApiService().getAppleLoginResponse(id, appleType, "social", email, firstName, lastName, userName, applePic).enqueue(new Callback<Object>() {
                    @Override
                    public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                        Log.e(TAG, t.getMessage());
                        showMessage(R.string.str_server_exception_error);
                    }

                    @Override
                    public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                        try {
                            Object data = response.body();
                            if (data != null) {
                                hitUserLoginRequest(finalId, email);
                            }
                        } catch (Exception e) {
                            Util.showToastMsg(e.getMessage());
                            Log.e(TAG, e.getMessage());
                        }
                    }
                });

            }
        } catch (Exception ex) {

        }
    }

    /**
     * Resolves the resource id against the stored context before showing the toast.
     */
    private void showMessage(int messageId) {
        Util.showToastMsg(mContext, mContext.getString(messageId));
    }

    /**
     * Shows server-supplied or prebuilt text as it is, with no resource lookup.
     */
    private void showMessage(String messageId) {
        Util.showToastMsg(mContext, messageId);
    }

    /**
     * Exchanges an Auth0 access token for the user profile through the authentication client, then
     * feeds it to the facebook profile path; failures are only logged.
     */
    private void socialJwtToken(String accessToken) {
        account = new Auth0(mContext.getString(R.string.com_auth0_client_id), mContext.getString(R.string.com_auth0_domain));
        AuthenticationAPIClient client = new AuthenticationAPIClient(account);
        client.userInfo(accessToken)
                .start(new com.auth0.android.callback.AuthenticationCallback<UserProfile>() {

                    @Override
                    public void onSuccess(UserProfile profile) {
                        hitSocialLoginFacebookRequest(profile);
                    }

                    @Override
                    public void onFailure(AuthenticationException error) {
                        Log.e(TAG, error.getMessage());
                    }
                });
    }
    /**
     * Same profile lookup as socialJwtToken, but the result is routed to the apple profile
     * registration.
     */
    private void socialJwtTokenForApple(String accessToken) {
        account = new Auth0(mContext.getString(R.string.com_auth0_client_id), mContext.getString(R.string.com_auth0_domain));
        AuthenticationAPIClient client = new AuthenticationAPIClient(account);
        client.userInfo(accessToken)
                .start(new com.auth0.android.callback.AuthenticationCallback<UserProfile>() {

                    @Override
                    public void onSuccess(UserProfile profile) {
                        hitSocialLoginAppleRequest(profile);
                    }

                    @Override
                    public void onFailure(AuthenticationException error) {
                        Log.e(TAG, error.getMessage());
                    }
                });
    }

}
