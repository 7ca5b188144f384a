package com.torvovo.fittogether.model.fitfeedsdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.apiresponse.CommentImage;

/**
 * The comment the server stored after a post, text or image. The comments screen copies it into
 * a Comment row instead of reloading the list.
 */
public class CreateComment {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("text")
    @Expose
    private String text;
    /**
     * Held apart from "text". Nothing here copies one into the other.
     */
    @SerializedName("edit_text")
    @Expose
    private String editText;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * "image" or "video" for a media comment, null for plain text.
     */
    @SerializedName("comment_type")
    @Expose
    private String commentType;
    /**
     * Null when the comment carries no picture.
     */
    @SerializedName("image")
    @Expose
    private CommentImage image;

    public String getCommentType() {
        return commentType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getEditText() {
        return editText;
    }

    public Integer getId() {
        return id;
    }

    public CommentImage getImage() {
        return image;
    }

    public String getText() {
        return text;
    }
}
