/*
 * Carries one notification's display data between Android components as a Parcelable: an id, a
 * title, message text, a message flag, and optional conversation, sender and notification ids. The
 * constructors fill different subsets of these and leave the rest at 0 or null. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order, because a Parcel holds
 * values by position, not by name.
 */
package com.torvovo.fittogether.model.pushnotifications;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationInfo implements Parcelable {

    private int id;

    /**
     * Set from the isReply argument of each constructor that takes one.
     */
    private boolean isMessage;

    private String notificationTitle;

    private String message;

    private int conversationId;

    private String senderId;

    private int notificationId;

    /**
     * Java already zeroes these fields, so the assignments change nothing, and senderId,
     * notificationTitle and message stay null.
     */
    public NotificationInfo() {
        this.id = 0;
        this.notificationId = 0;
        this.conversationId = 0;
        this.isMessage = false;
    }

    /**
     * notificationId, conversationId and senderId keep their defaults here: 0, 0 and null.
     */
    public NotificationInfo(int id, String title, String message, boolean isReply) {
        this.id = id;
        this.notificationTitle = title;
        this.message = message;
        this.isMessage = isReply;
    }

    /**
     * Only notificationId is left at its default of 0 here.
     */
    public NotificationInfo(int id, int conversationId, String senderId, String title, String message, boolean isReply) {
        this.id = id;
        this.conversationId = conversationId;
        this.senderId = senderId;
        this.notificationTitle = title;
        this.message = message;
        this.isMessage = isReply;
    }

    public NotificationInfo(int id, int notificationId, int conversationId, String senderId, String
            title, String message, boolean isReply) {
        this.id = id;
        this.notificationId = notificationId;
        this.conversationId = conversationId;
        this.senderId = senderId;
        this.notificationTitle = title;
        this.message = message;
        this.isMessage = isReply;
    }

    /**
     * Reads back in the exact order writeToParcel wrote: three ints, three strings, then the flag
     * byte. Swapping any two reads would silently shift values into the wrong fields.
     */
    protected NotificationInfo(Parcel in) {
        id = in.readInt();
        notificationId = in.readInt();
        conversationId = in.readInt();
        senderId = in.readString();
        notificationTitle = in.readString();
        message = in.readString();
        // Any nonzero byte counts as true, which matches the 1 or 0 written in writeToParcel.
        isMessage = in.readByte() != 0;
    }

    /**
     * Android calls this to rebuild instances from a Parcel, and newArray only allocates an empty
     * array of the requested size.
     */
    public static final Creator<NotificationInfo> CREATOR = new Creator<NotificationInfo>() {
        @Override
        public NotificationInfo createFromParcel(Parcel in) {
            return new NotificationInfo(in);
        }

        @Override
        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };

    public int getConversationId() {
        return conversationId;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getSenderId() {
        return senderId;
    }

    public boolean isMessage() {
        return isMessage;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Overload of setMessage chosen by the argument's static type: a String replaces the message
     * text, while a boolean sets the isMessage flag.
     */
    public void setMessage(boolean message) {
        isMessage = message;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(notificationId);
        dest.writeInt(conversationId);
        dest.writeString(senderId);
        dest.writeString(notificationTitle);
        dest.writeString(message);
        dest.writeByte((byte) (isMessage ? 1 : 0));
    }
}
