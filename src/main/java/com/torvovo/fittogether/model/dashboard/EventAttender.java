package com.torvovo.fittogether.model.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.User;

/**
 * Wraps an Attender and its account User along with display strings. Gson fills the nested objects
 * from the "account" and "eventattender" keys, and either stays null if its key is missing.
 */
public class EventAttender {

	@SerializedName("account")
	@Expose
	private User account;

	@SerializedName("date")
	@Expose
	private String date;

	/**
	 * date and date_format are two separate strings taken as received. Nothing here parses or
	 * checks one against the other.
	 */
	@SerializedName("date_format")
	@Expose
	private String dateFormat;

	/**
	 * The key is all lowercase, and the getter and setter keep that spelling (getEventattender).
	 */
	@SerializedName("eventattender")
	@Expose
	private Attender eventattender;

	@SerializedName("img")
	@Expose
	private String img;

	@SerializedName("location")
	@Expose
	private String location;

	/**
	 * 
	 * @return The account
	 */
	public User getAccount() {
		return this.account;
	}

	/**
	 * 
	 * @return The date
	 */
	public String getDate() {
		return this.date;
	}

	/**
	 * 
	 * @return The dateFormat
	 */
	public String getDateFormat() {
		return this.dateFormat;
	}

	/**
	 * 
	 * @return The eventattender
	 */
	public Attender getEventattender() {
		return this.eventattender;
	}

	/**
	 * 
	 * @return The img
	 */
	public String getImg() {
		return this.img;
	}

	/**
	 * 
	 * @return The location
	 */
	public String getLocation() {
		return this.location;
	}

	/**
	 * 
	 * @param account
	 *            The account
	 */
	public void setAccount(final User account) {
		this.account = account;
	}

	/**
	 * 
	 * @param date
	 *            The date
	 */
	public void setDate(final String date) {
		this.date = date;
	}

	/**
	 * 
	 * @param dateFormat
	 *            The date_format
	 */
	public void setDateFormat(final String dateFormat) {
		this.dateFormat = dateFormat;
	}

	/**
	 * 
	 * @param eventattender
	 *            The eventattender
	 */
	public void setEventattender(final Attender eventattender) {
		this.eventattender = eventattender;
	}

	/**
	 * 
	 * @param img
	 *            The img
	 */
	public void setImg(final String img) {
		this.img = img;
	}

	/**
	 * 
	 * @param location
	 *            The location
	 */
	public void setLocation(final String location) {
		this.location = location;
	}

}
