/*
 * Groups one join request entry from JSON: the group name, an img string, the inviter as a User
 * and the nested JoiningRequest record. Gson fills each field from its key, leaving any missing
 * part null.
 */
package com.torvovo.fittogether.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.appmodels.User;

public class JoinRequest {
    @SerializedName("group_name")
    @Expose
    private String groupName;
    @SerializedName("img")
    @Expose
    private String img;
    /**
     * Holds the full inviter object, separate from the nested record's inviter_id; nothing here
     * keeps the two in step.
     */
    @SerializedName("inviter")
    @Expose
    private User inviter;
    @SerializedName("joining_request")
    @Expose
    private JoiningRequest joiningRequest;

    public String getGroupName() {
        return groupName;
    }

    public String getImg() {
        return img;
    }

    public User getInviter() {
        return inviter;
    }

    public JoiningRequest getJoiningRequest() {
        return joiningRequest;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setInviter(User inviter) {
        this.inviter = inviter;
    }

    public void setJoiningRequest(JoiningRequest joiningRequest) {
        this.joiningRequest = joiningRequest;
    }
}
