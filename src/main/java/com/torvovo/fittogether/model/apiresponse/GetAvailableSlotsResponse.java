/*
 * Gson target holding two slot counts, read from the total_slots and occupied_slots keys.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAvailableSlotsResponse {

    @SerializedName("total_slots")
    @Expose
    private int totalSlots;

    /**
     * Both counts are primitive ints, so a missing key reads as 0. A reply lacking both keys
     * therefore looks the same as one reporting 0 slots out of 0.
     */
    @SerializedName("occupied_slots")
    @Expose
    private int occupiedSlots;

    public int getOccupiedSlots() {
        return occupiedSlots;
    }

    public int getTotalSlots() {
        return totalSlots;
    }

    public void setOccupiedSlots(int occupiedSlots) {
        this.occupiedSlots = occupiedSlots;
    }

    public void setTotalSlots(int totalSlots) {
        this.totalSlots = totalSlots;
    }
}
