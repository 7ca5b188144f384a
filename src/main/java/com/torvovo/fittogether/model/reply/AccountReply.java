package com.torvovo.fittogether.model.reply;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The author of a reply, sent under "account". Serializable because Reply is, and a Reply with an
 * account travels between the comment screens.
 */
public class AccountReply implements Serializable {

    /**
     * Primitive: a missing id reads as 0.
     */
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("user_name")
    private String userName;
    @Expose
    @SerializedName("user_type")
    private int userType;
    @Expose
    @SerializedName("avatar")
    private String avatar;
    @Expose
    @SerializedName("pic")
    private String pic;

    public String getAvatar() {
        return avatar;
    }

    /**
     * First and last name joined by a space, the same text User.getFullName gives.
     */
    public String getFullName() {
        return firstName + " " + lastName;
    }

    public int getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }
}
