package com.torvovo.fittogether.model.appmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Three plain strings. classes and specilities are single strings here, not lists as in
 * GymAccountId.
 */
public class TrainerOtherData {

	@SerializedName("specilities")
	@Expose
	private String specilities;
	/**
	 * id is a String here while other models use Integer ids. Gson reads a JSON number into it as
	 * text, so comparing it with numeric ids needs a conversion.
	 */
	@SerializedName("id")
	@Expose
	private String id;
	@SerializedName("classes")
	@Expose
	private String classes;

	/**
	 * 
	 * @return
	 *     The specilities
	 */
	public String getSpecilities() {
		return specilities;
	}

	/**
	 * 
	 * @param specilities
	 *     The specilities
	 */
	public void setSpecilities(String specilities) {
		this.specilities = specilities;
	}

	/**
	 * 
	 * @return
	 *     The id
	 */
	public String getId() {
		return id;
	}

	/**
	 * 
	 * @param id
	 *     The id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 
	 * @return
	 *     The classes
	 */
	public String getClasses() {
		return classes;
	}

	/**
	 * 
	 * @param classes
	 *     The classes
	 */
	public void setClasses(String classes) {
		this.classes = classes;
	}

}
