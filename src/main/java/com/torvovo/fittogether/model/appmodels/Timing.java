package com.torvovo.fittogether.model.appmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Start and end time for each weekday, as raw strings. Nothing here parses them, checks their
 * format or checks that start comes before end. Fields are declared out of weekday order; Gson
 * matches keys by name, so that order does not affect reading.
 */
public class Timing {

	/**
	 * Reads the key "thursday_start" into the field thrusdayStart. Timings has the same fields but
	 * reads "thrusday_start" and "thrusday_end". Given the same JSON, one of the two classes
	 * always leaves both Thursday values null, and the other thirteen keys match in both.
	 */
	@SerializedName("thursday_start")
	@Expose
	private String thrusdayStart;
	@SerializedName("friday_end")
	@Expose
	private String fridayEnd;
	@SerializedName("wednesday_start")
	@Expose
	private String wednesdayStart;
	@SerializedName("tuesday_end")
	@Expose
	private String tuesdayEnd;
	@SerializedName("monday_end")
	@Expose
	private String mondayEnd;
	@SerializedName("tuesday_start")
	@Expose
	private String tuesdayStart;
	@SerializedName("sunday_start")
	@Expose
	private String sundayStart;
	@SerializedName("saturday_start")
	@Expose
	private String saturdayStart;
	@SerializedName("saturday_end")
	@Expose
	private String saturdayEnd;
	@SerializedName("friday_start")
	@Expose
	private String fridayStart;
	/**
	 * Any day missing from the JSON leaves both its start and end strings null. The same holds for
	 * every day, so callers must null-check each value separately.
	 */
	@SerializedName("sunday_end")
	@Expose
	private String sundayEnd;
	/**
	 * Pairs with thursday_start and uses the same "thursday" key spelling, while the field and
	 * accessors keep the thrusday spelling. Renaming the field does not change the key.
	 */
	@SerializedName("thursday_end")
	@Expose
	private String thrusdayEnd;
	@SerializedName("monday_start")
	@Expose
	private String mondayStart;
	@SerializedName("wednesday_end")
	@Expose
	private String wednesdayEnd;

	/**
	 * 
	 * @return
	 *     The thrusdayStart
	 */
	public String getThrusdayStart() {
		return thrusdayStart;
	}

	/**
	 * 
	 * @param thrusdayStart
	 *     The thursday_start
	 */
	public void setThrusdayStart(String thrusdayStart) {
		this.thrusdayStart = thrusdayStart;
	}

	/**
	 * 
	 * @return
	 *     The fridayEnd
	 */
	public String getFridayEnd() {
		return fridayEnd;
	}

	/**
	 * 
	 * @param fridayEnd
	 *     The friday_end
	 */
	public void setFridayEnd(String fridayEnd) {
		this.fridayEnd = fridayEnd;
	}

	/**
	 * 
	 * @return
	 *     The wednesdayStart
	 */
	public String getWednesdayStart() {
		return wednesdayStart;
	}

	/**
	 * 
	 * @param wednesdayStart
	 *     The wednesday_start
	 */
	public void setWednesdayStart(String wednesdayStart) {
		this.wednesdayStart = wednesdayStart;
	}

	/**
	 * 
	 * @return
	 *     The tuesdayEnd
	 */
	public String getTuesdayEnd() {
		return tuesdayEnd;
	}

	/**
	 * 
	 * @param tuesdayEnd
	 *     The tuesday_end
	 */
	public void setTuesdayEnd(String tuesdayEnd) {
		this.tuesdayEnd = tuesdayEnd;
	}

	/**
	 * 
	 * @return
	 *     The mondayEnd
	 */
	public String getMondayEnd() {
		return mondayEnd;
	}

	/**
	 * 
	 * @param mondayEnd
	 *     The monday_end
	 */
	public void setMondayEnd(String mondayEnd) {
		this.mondayEnd = mondayEnd;
	}

	/**
	 * 
	 * @return
	 *     The tuesdayStart
	 */
	public String getTuesdayStart() {
		return tuesdayStart;
	}

	/**
	 * 
	 * @param tuesdayStart
	 *     The tuesday_start
	 */
	public void setTuesdayStart(String tuesdayStart) {
		this.tuesdayStart = tuesdayStart;
	}

	/**
	 * 
	 * @return
	 *     The sundayStart
	 */
	public String getSundayStart() {
		return sundayStart;
	}

	/**
	 * 
	 * @param sundayStart
	 *     The sunday_start
	 */
	public void setSundayStart(String sundayStart) {
		this.sundayStart = sundayStart;
	}

	/**
	 * 
	 * @return
	 *     The saturdayStart
	 */
	public String getSaturdayStart() {
		return saturdayStart;
	}

	/**
	 * 
	 * @param saturdayStart
	 *     The saturday_start
	 */
	public void setSaturdayStart(String saturdayStart) {
		this.saturdayStart = saturdayStart;
	}

	/**
	 * 
	 * @return
	 *     The saturdayEnd
	 */
	public String getSaturdayEnd() {
		return saturdayEnd;
	}

	/**
	 * 
	 * @param saturdayEnd
	 *     The saturday_end
	 */
	public void setSaturdayEnd(String saturdayEnd) {
		this.saturdayEnd = saturdayEnd;
	}

	/**
	 * 
	 * @return
	 *     The fridayStart
	 */
	public String getFridayStart() {
		return fridayStart;
	}

	/**
	 * 
	 * @param fridayStart
	 *     The friday_start
	 */
	public void setFridayStart(String fridayStart) {
		this.fridayStart = fridayStart;
	}

	/**
	 * 
	 * @return
	 *     The sundayEnd
	 */
	public String getSundayEnd() {
		return sundayEnd;
	}

	/**
	 * 
	 * @param sundayEnd
	 *     The sunday_end
	 */
	public void setSundayEnd(String sundayEnd) {
		this.sundayEnd = sundayEnd;
	}

	/**
	 * 
	 * @return
	 *     The thrusdayEnd
	 */
	public String getThrusdayEnd() {
		return thrusdayEnd;
	}

	/**
	 * 
	 * @param thrusdayEnd
	 *     The thursday_end
	 */
	public void setThrusdayEnd(String thrusdayEnd) {
		this.thrusdayEnd = thrusdayEnd;
	}

	/**
	 * 
	 * @return
	 *     The mondayStart
	 */
	public String getMondayStart() {
		return mondayStart;
	}

	/**
	 * 
	 * @param mondayStart
	 *     The monday_start
	 */
	public void setMondayStart(String mondayStart) {
		this.mondayStart = mondayStart;
	}

	/**
	 * 
	 * @return
	 *     The wednesdayEnd
	 */
	public String getWednesdayEnd() {
		return wednesdayEnd;
	}

	/**
	 * 
	 * @param wednesdayEnd
	 *     The wednesday_end
	 */
	public void setWednesdayEnd(String wednesdayEnd) {
		this.wednesdayEnd = wednesdayEnd;
	}

}
