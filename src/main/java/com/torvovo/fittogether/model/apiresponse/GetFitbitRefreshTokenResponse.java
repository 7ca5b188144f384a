/*
 * Gson target for a Fitbit token refresh reply. It holds an OAuth token, the account as a
 * UserInfo, a Fitbit refresh token, a uid, a message, and success and status values. Every field
 * is boxed or an object, so each reads null when its key is missing, and the getters and setters
 * pass values through unchanged.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;

public class GetFitbitRefreshTokenResponse {

    @SerializedName("oauth_token")
    @Expose
    private String oauthToken;

    /**
     * The JSON key is account, but the value is exposed through getUser and setUser.
     */
    @SerializedName("account")
    @Expose
    private UserInfo user;

    /**
     * Boxed Boolean, so unboxing it while null throws.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;

    /**
     * The key and accessor names keep the spelling referesh. Changing the SerializedName value
     * alone would stop this field from being filled unless the server's key changes too.
     */
    @SerializedName("fitbit_referesh_token")
    @Expose
    private String fitbitRefereshToken;

    @SerializedName("uid")
    @Expose
    private String uid;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Boxed Integer, null when the status key is absent.
     */
    @SerializedName("status")
    @Expose
    private Integer status;


    public String getFitbitRefereshToken() {
        return fitbitRefereshToken;
    }

    public String getMessage() {
        return message;
    }

    public String getOauthToken() {
        return oauthToken;
    }

    public Integer getStatus() {
        return status;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getUid() {
        return uid;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setFitbitRefereshToken(String fitbitRefereshToken) {
        this.fitbitRefereshToken = fitbitRefereshToken;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

}
