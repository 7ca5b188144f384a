/*
 * Declares Retrofit calls to Auth0's token, signup and password-reset email endpoints, plus a user
 * PATCH under api/v2. The base URL comes from whichever Retrofit instance creates the interface.
 */
package com.torvovo.fittogether.network;

import com.torvovo.fittogether.model.apiresponse.Auth0ChangePasswordResponse;
import com.torvovo.fittogether.model.apiresponse.Auth0LoginResponse;
import com.torvovo.fittogether.model.apiresponse.Auth0SignUpResponse;
import com.torvovo.fittogether.model.apiresponse.Auth0TokenResponse;
import com.torvovo.fittogether.model.requestmodel.AuthRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * This class is used to send the request to server by using Retrofit 2 class approach.
 */

public interface Auth0ApiInterface {

    /**
     * Sends user credentials with realm, scope and grant type as form fields; the caller chooses
     * every value, so neither grant type nor realm is fixed here.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<Auth0LoginResponse> getAuth0LoginResponse(@Field("device") String device, @Field("password") String password, @Field("username") String username, @Field("scope") String scope, @Field("client_id") String clientId, @Field("realm") String realm, @Field("grant_type") String grantType);

    @FormUrlEncoded
    @POST("dbconnections/signup")
    Call<Auth0SignUpResponse> getAuth0SignUpResponse(@Field("email") String email, @Field("password") String password, @Field("user_metadata") String userMetadata, @Field("client_id") String clientId, @Field("connection") String connection);

    /**
     * Uses the same oauth/token path, but sends client id, secret and audience instead of a user's
     * credentials.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<Auth0TokenResponse> getAuth0TokenResponse(@Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("audience") String audience, @Field("grant_type") String grantType);

    /**
     * The body comes back as a String, which needs a String-capable converter such as the scalars
     * one that ApiClient.getClient adds.
     */
    @FormUrlEncoded
    @POST("dbconnections/change_password")
    Call<String> getForgotPasswordResponse(@Field("email") String email, @Field("client_id") String clientId, @Field("connection") String connection);

    /**
     * Sends the token unchanged as the Authorization header, so the caller must include any scheme
     * prefix; AuthRequest becomes the JSON body.
     */
    @PATCH("api/v2/users/{id}")
    Call<Auth0ChangePasswordResponse> updatePasswordResponse(@Header("Authorization") String token, @Path("id") String id, @Body AuthRequest request);


}
