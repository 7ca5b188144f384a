/*
 * Plain holder for one participant's name, id, picture, step count and type, all stored as
 * Strings. The class has no Gson annotations, so any JSON mapping depends on the field names.
 */
package com.torvovo.fittogether.model.fitfeedsdata;

public class ChallengeUsers {

	private String firstName;

	private String id;

	/**
	 * Because of the capital L, a name-based mapper such as default Gson uses the key "LastName",
	 * while the accessors are still named getLastName and setLastName.
	 */
	private String LastName;
	private String profilePic;
	private String steps;
	private String type;

	public String getFirstName() {
		return this.firstName;
	}

	public String getId() {
		return this.id;
	}

	public String getLastName() {
		return this.LastName;
	}

	public String getProfilePic() {
		return this.profilePic;
	}

	public String getSteps() {
		return this.steps;
	}

	public String getType() {
		return this.type;
	}

	public void setFirstName(final String firstName) {
		this.firstName = firstName;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public void setLastName(final String LastName) {
		this.LastName = LastName;
	}

	public void setProfilePic(final String profilePic) {
		this.profilePic = profilePic;
	}

	public void setSteps(final String steps) {
		this.steps = steps;
	}

	public void setType(final String type) {
		this.type = type;
	}

}
