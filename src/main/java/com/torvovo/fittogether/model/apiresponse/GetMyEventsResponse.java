/*
 * Gson target pairing a count with a list of EventAttender entries.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.dashboard.EventAttender;

import java.util.List;

public class GetMyEventsResponse {

    /**
     * Read from the JSON count key rather than computed from the list; 0 when absent.
     */
    @SerializedName("count")
    @Expose
    private int count = 0;

    /**
     * The lower-case key eventattender fills eventAttenders, which stays null when the key is
     * missing.
     */
    @SerializedName("eventattender")
    @Expose
    private List<EventAttender> eventAttenders;

    public int getCount() {
        return count;
    }

    public List<EventAttender> getEventAttenders() {
        return eventAttenders;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEventAttenders(List<EventAttender> eventAttenders) {
        this.eventAttenders = eventAttenders;
    }
}
