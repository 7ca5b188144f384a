/*
 * Exchanges an authorization code for a FitBit user token at the relative path "token", sending an
 * Authorization header and form fields built by the caller.
 */
package com.torvovo.fittogether.network;

import com.torvovo.fittogether.model.fitbit.FitBitUserModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface FitBitApiInterface {

    /**
     * The field key is clientId in camelCase, unlike grant_type and redirect_uri.
     */
    @FormUrlEncoded
    @POST("token")
    Call<FitBitUserModel> getFitBitToken(@Header("Authorization") String authToken, @Field("clientId") String clientId,
                                         @Field("grant_type") String grantType, @Field("redirect_uri") String redirectUri, @Field("code") String code);


}
