/*
 * Gson target for a notifications reply. The JSON keys status, success and notification_list fill
 * the three fields, which are read back through plain getters and setters.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.notifications.NotificationsList;

import java.util.List;

public class GetAllNotificationsResponse {

    /**
     * Boxed Integer, so it stays null when the reply has no status key, unlike the primitive
     * success flag, which falls back to false.
     */
    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("success")
    @Expose
    private boolean success;

    /**
     * Null, not empty, when notification_list is absent from the JSON.
     */
    @SerializedName("notification_list")
    @Expose
    private List<NotificationsList> list;

    public List<NotificationsList> getList() {
        return list;
    }

    public Integer getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setList(List<NotificationsList> list) {
        this.list = list;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
