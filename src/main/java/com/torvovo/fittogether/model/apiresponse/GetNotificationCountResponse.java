/*
 * Gson target carrying a message count and a notification count, plus success and status values.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetNotificationCountResponse {

    /**
     * Both counts are primitive ints, so a missing key reads as 0, the same as a real count of
     * zero.
     */
    @SerializedName("message_count")
    @Expose
    private int messageCount;

    @SerializedName("notification_count")
    @Expose
    private int notificationCount;


    /**
     * The false and 0 initializers equal the Java defaults, so a reply lacking these keys gives
     * isSuccess false and getStatus 0.
     */
    @SerializedName("success")
    @Expose
    private boolean success = false;


    /**
     * status is a primitive int here, unlike the boxed Integer in other replies, so getStatus
     * never returns null.
     */
    @SerializedName("status")
    @Expose
    private int status = 0;



    public int getMessageCount() {
        return messageCount;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return success;
    }


    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
