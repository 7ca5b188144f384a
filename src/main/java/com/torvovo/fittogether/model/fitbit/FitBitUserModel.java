/*
 * Maps a token response onto a Gson bean: access and refresh tokens, expiry, scope, token type and
 * user id. The fields keep the snake_case JSON names, while the accessors use camelCase.
 */
package com.torvovo.fittogether.model.fitbit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FitBitUserModel {

	@SerializedName("access_token")
	@Expose
	private String access_token;

	/**
	 * Stored as a String even when the JSON holds a number, because Gson's string adapter reads
	 * 28800 as "28800"; working out an expiry time needs Long.parseLong first.
	 */
	@SerializedName("expires_in")
	@Expose
	private String expires_in;

	@SerializedName("refresh_token")
	@Expose
	private String refresh_token;

	@SerializedName("scope")
	@Expose
	private String scope;

	@SerializedName("token_type")
	@Expose
	private String token_type;

	@SerializedName("user_id")
	@Expose
	private String user_id;

	public String getAccessToken() {
		return this.access_token;
	}

	public String getExpiresIn() {
		return this.expires_in;
	}

	public String getRefreshToken() {
		return this.refresh_token;
	}

	public String getScope() {
		return this.scope;
	}

	public String getTokenType() {
		return this.token_type;
	}

	public String getUserId() {
		return this.user_id;
	}

	/**
	 * The setter parameters are camelCase but they write the snake_case fields, so serialization
	 * still emits the access_token key.
	 */
	public void setAccessToken(final String accessToken) {
		this.access_token = accessToken;
	}

	public void setExpiresIn(final String expiresIn) {
		this.expires_in = expiresIn;
	}

	public void setRefreshToken(final String refreshToken) {
		this.refresh_token = refreshToken;
	}

	public void setScope(final String scope) {
		this.scope = scope;
	}

	public void setTokenType(final String tokenType) {
		this.token_type = tokenType;
	}

	public void setUserId(final String userId) {
		this.user_id = userId;
	}

}
