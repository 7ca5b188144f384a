package com.torvovo.fittogether.model.profileabout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The author of a review, sent under "user" beside it. The placeholder row that offers "create
 * review" carries an empty instance, so every field may be null there.
 */
public class UserReview {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    /**
     * Primitive: a missing "user_type" reads as 0.
     */
    @SerializedName("user_type")
    @Expose
    private int userType;
    /**
     * Path without a scheme; the reviews list prefixes "https:".
     */
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("pic")
    @Expose
    private String pic;

    public String getAvatar() {
        return avatar;
    }

    public String getFirstName() {
        return firstName;
    }

    public Integer getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPic() {
        return pic;
    }

    public int getUserType() {
        return userType;
    }
}
