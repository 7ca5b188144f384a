package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One event with its creator and a page of its attenders. The editor gets the whole response as
 * Gson JSON in the "eventDetail" extra and reads it back with Gson, so every field here must
 * survive that round trip. Both lists stay null when their keys are missing.
 */
public class EventDetailResponse {

    /**
     * Whether the viewer attends the event. Boxed, so a missing key reads as null.
     */
    @SerializedName("attending")
    @Expose
    private Boolean attending;

    @SerializedName("event_attenders")
    @Expose
    private List<EventAttendersItem> eventAttenders = null;

    /**
     * Holds a single item in practice; callers read only index 0.
     */
    @SerializedName("event_item")
    @Expose
    private List<EventItem> eventItem = null;

    /**
     * The count over all pages, not the size of eventAttenders.
     */
    @SerializedName("total_attenders")
    @Expose
    private int totalAttenders;

    public Boolean getAttending() {
        return attending;
    }

    public List<EventAttendersItem> getEventAttenders() {
        return eventAttenders;
    }

    public List<EventItem> getEventItem() {
        return eventItem;
    }

    public int getTotalAttenders() {
        return totalAttenders;
    }

    /**
     * The event, its creator and the post that announced it. The image url is protocol-relative.
     */
    public static class EventItem {

        @SerializedName("creator")
        @Expose
        private Creator creator;

        @SerializedName("event")
        @Expose
        private GetEventsResponseItem event;

        @SerializedName("image_url")
        @Expose
        private String imageUrl;

        @SerializedName("location")
        @Expose
        private String location;

        /**
         * The feed post of the event, used to delete it. A missing key reads as 0.
         */
        @SerializedName("post_id")
        @Expose
        private int postId;

        public Creator getCreator() {
            return creator;
        }

        public GetEventsResponseItem getEvent() {
            return event;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLocation() {
            return location;
        }

        public int getPostId() {
            return postId;
        }
    }
}
