/*
 * Maps one chat message object from JSON onto boxed fields, so any key that is absent or null
 * stays null rather than becoming 0 or false. Gson binds each field by its @SerializedName key,
 * while the plain getters and setters give the rest of the program read and write access.
 */
package com.torvovo.fittogether.model.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Message {
    @SerializedName("account_id")
    @Expose
    private Integer accountId;

    @SerializedName("body")
    @Expose
    private String body;

    @SerializedName("conversation_id")
    @Expose
    private Integer conversationId;

    /**
     * Timestamps stay as the raw JSON text; nothing here parses them into dates.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * Typed as Integer while is_read is Boolean, so this key must arrive as a number or numeric
     * string; a JSON true or false here makes Gson's parse fail.
     */
    @SerializedName("is_hidden")
    @Expose
    private Integer isHidden;

    @SerializedName("is_read")
    @Expose
    private Boolean isRead;

    /**
     * The message type is kept as a bare code; no mapping of its values is defined here.
     */
    @SerializedName("message_type")
    @Expose
    private Integer messageType;

    @SerializedName("recipient_status")
    @Expose
    private Boolean recipientStatus;

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public Integer getAccountId() {
        return accountId;
    }

    public String getBody() {
        return body;
    }

    public Integer getConversationId() {
        return conversationId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIsHidden() {
        return isHidden;
    }

    public Integer getMessageType() {
        return messageType;
    }

    /**
     * These accessor names drop the is prefix, but Gson binds through the is_read key on the
     * field, so renaming the methods does not change parsing.
     */
    public Boolean getRead() {
        return isRead;
    }

    public Boolean getRecipientStatus() {
        return recipientStatus;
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

    public void setBody(String body) {
        this.body = body;
    }

    public void setConversationId(Integer conversationId) {
        this.conversationId = conversationId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsHidden(Integer isHidden) {
        this.isHidden = isHidden;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public void setRead(Boolean read) {
        isRead = read;
    }

    public void setRecipientStatus(Boolean recipientStatus) {
        this.recipientStatus = recipientStatus;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
