/*
 * Gson target for a hashtag feed: a status code and a list of PostsItem.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.fitfeedsdata.PostsItem;

import java.util.List;

public class GetHashTagFitFeedsResponse {

    /**
     * Boxed Integer, null when the key is absent.
     */
    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * Null, not empty, when posts is missing. The same PostsItem type backs the home, fitspot and
     * my-feed replies.
     */
    @SerializedName("posts")
    @Expose
    private List<PostsItem> posts = null;

    public List<PostsItem> getPosts() {
        return posts;
    }

    public Integer getStatus() {
        return status;
    }

    public void setPosts(List<PostsItem> posts) {
        this.posts = posts;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
