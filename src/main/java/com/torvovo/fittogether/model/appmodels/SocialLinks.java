package com.torvovo.fittogether.model.appmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Four link strings. Nothing here checks that they are well-formed URLs or non-empty.
 */
public class SocialLinks {

	@SerializedName("fb_link")
	@Expose
	private String fbLink;
	@SerializedName("google_link")
	@Expose
	private String googleLink;
	/**
	 * The JSON key is "linked_link" while the field and accessors say linkedIn. The key must stay
	 * as it is, or the value is no longer read.
	 */
	@SerializedName("linked_link")
	@Expose
	private String linkedInLink;
	@SerializedName("tw_link")
	@Expose
	private String twLink;

	/**
	 * 
	 * @return
	 *     The fbLink
	 */
	public String getFbLink() {
		return fbLink;
	}

	/**
	 * 
	 * @param fbLink
	 *     The fb_link
	 */
	public void setFbLink(String fbLink) {
		this.fbLink = fbLink;
	}

	/**
	 * 
	 * @return
	 *     The googleLink
	 */
	public String getGoogleLink() {
		return googleLink;
	}

	/**
	 * 
	 * @param googleLink
	 *     The google_link
	 */
	public void setGoogleLink(String googleLink) {
		this.googleLink = googleLink;
	}

	/**
	 * 
	 * @return
	 *     The linkedInLink
	 */
	public String getLinkedInLink() {
		return linkedInLink;
	}

	/**
	 * 
	 * @param linkedInLink
	 *     The linked_link
	 */
	public void setLinkedInLink(String linkedInLink) {
		this.linkedInLink = linkedInLink;
	}

	/**
	 * 
	 * @return
	 *     The twLink
	 */
	public String getTwLink() {
		return twLink;
	}

	/**
	 * 
	 * @param twLink
	 *     The tw_link
	 */
	public void setTwLink(String twLink) {
		this.twLink = twLink;
	}

}
