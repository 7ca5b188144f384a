/*
 * Holds one gym account record as Gson reads it from JSON, with each field tied to a snake_case
 * key by @SerializedName. The getters and setters only read or replace the stored values, with no
 * checks. Boxed Integer fields and the three lists stay null when the JSON lacks the key or gives
 * null, so callers must null-check before unboxing or iterating. The nested timings object is
 * handed to Timings, whose own key names decide which day fields get filled.
 */
package com.torvovo.fittogether.model.appmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GymAccountId {

	@SerializedName("account_id")
	@Expose
	private Integer accountId;
	@SerializedName("address")
	@Expose
	private String address;
	/**
	 * Declared as Object, so Gson stores whatever JSON shape arrives: a String, a Double for a
	 * number, a map for an object, a list for an array, or null; fontColor behaves the same way.
	 */
	@SerializedName("color")
	@Expose
	private Object color;
	@SerializedName("created_at")
	@Expose
	private String createdAt;
	@SerializedName("dancetypes")
	@Expose
	private String dancetypes;
	@SerializedName("display_name")
	@Expose
	private String displayName;
	@SerializedName("fee")
	@Expose
	private Integer fee;
	@SerializedName("font_color")
	@Expose
	private Object fontColor;
	@SerializedName("formatted_addr")
	@Expose
	private String formattedAddr;
	@SerializedName("franchise")
	@Expose
	private Integer franchise;
	@SerializedName("id")
	@Expose
	private Integer id;
	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("place_id")
	@Expose
	private String placeId;
	@SerializedName("timings")
	@Expose
	private Timings timings;
	@SerializedName("train_client_at_your_gym")
	@Expose
	private Integer trainClientAtYourGym;
	@SerializedName("updated_at")
	@Expose
	private String updatedAt;
	/**
	 * The explicit null matches the default, so a missing specialties, groupclasses or amenities
	 * key leaves null rather than an empty list.
	 */
	@SerializedName("specialties")
	@Expose
	private List<String> specialties = null;
	@SerializedName("groupclasses")
	@Expose
	private List<String> groupclasses = null;
	@SerializedName("amenities")
	@Expose
	private List<String> amenities = null;

	public Integer getAccountId() {
		return accountId;
	}

	public void setAccountId(Integer accountId) {
		this.accountId = accountId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this object.
	 */
	public List<String> getAmenities() {
		return amenities;
	}

	public void setAmenities(List<String> amenities) {
		this.amenities = amenities;
	}

	public Object getColor() {
		return color;
	}

	public void setColor(Object color) {
		this.color = color;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getDancetypes() {
		return dancetypes;
	}

	public void setDancetypes(String dancetypes) {
		this.dancetypes = dancetypes;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Integer getFee() {
		return fee;
	}

	public void setFee(Integer fee) {
		this.fee = fee;
	}

	public Object getFontColor() {
		return fontColor;
	}

	public void setFontColor(Object fontColor) {
		this.fontColor = fontColor;
	}

	public String getFormattedAddr() {
		return formattedAddr;
	}

	public void setFormattedAddr(String formattedAddr) {
		this.formattedAddr = formattedAddr;
	}

	public Integer getFranchise() {
		return franchise;
	}

	public void setFranchise(Integer franchise) {
		this.franchise = franchise;
	}

	public List<String> getGroupclasses() {
		return groupclasses;
	}

	public void setGroupclasses(List<String> groupclasses) {
		this.groupclasses = groupclasses;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	public List<String> getSpecialties() {
		return specialties;
	}

	public void setSpecialties(List<String> specialties) {
		this.specialties = specialties;
	}

	public Timings getTimings() {
		return timings;
	}

	public void setTimings(Timings timings) {
		this.timings = timings;
	}

	public Integer getTrainClientAtYourGym() {
		return trainClientAtYourGym;
	}

	public void setTrainClientAtYourGym(Integer trainClientAtYourGym) {
		this.trainClientAtYourGym = trainClientAtYourGym;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

}
