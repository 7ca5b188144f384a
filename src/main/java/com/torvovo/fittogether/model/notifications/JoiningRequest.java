/*
 * Maps one joining request record from JSON: account, group and inviter ids, seen and status
 * flags, a hidden marker and timestamps. Boxed fields let absent keys stay null, and Gson binds
 * them through the @SerializedName keys.
 */
package com.torvovo.fittogether.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JoiningRequest {
    @SerializedName("account_id")
    @Expose
    private Integer accountId;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * group_id is an Integer here, so the JSON must send a number or numeric string; Event keeps
     * its group_id as a String instead.
     */
    @SerializedName("group_id")
    @Expose
    private Integer groupId;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("inviter_id")
    @Expose
    private Integer inviterId;
    /**
     * A number, unlike seen and status; a JSON true or false for this key fails the parse.
     */
    @SerializedName("is_hidden")
    @Expose
    private Integer isHidden;
    /**
     * Null here means the key was missing or null, which callers must check before unboxing to
     * boolean.
     */
    @SerializedName("seen")
    @Expose
    private Boolean seen;
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public Integer getAccountId() {
        return accountId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public Integer getId() {
        return id;
    }

    public Integer getInviterId() {
        return inviterId;
    }

    public Integer getIsHidden() {
        return isHidden;
    }

    public Boolean getSeen() {
        return seen;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInviterId(Integer inviterId) {
        this.inviterId = inviterId;
    }

    public void setIsHidden(Integer isHidden) {
        this.isHidden = isHidden;
    }

    public void setSeen(Boolean seen) {
        this.seen = seen;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
