package com.torvovo.fittogether.model.fitfeedsdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The category of a challenge post. The feed titles the post with the name followed by the
 * type, for example "10000 Steps". Serializable because PostsItem holds one.
 */
public class ChallengeCategory implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("ctype")
    @Expose
    private String ctype;

    public String getCtype() {
        return ctype;
    }

    public String getName() {
        return name;
    }
}
