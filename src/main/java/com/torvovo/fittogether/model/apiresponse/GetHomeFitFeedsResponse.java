/*
 * Gson target wrapping a list of PostsItem read from the posts key.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.fitfeedsdata.PostsItem;

import java.util.List;

public class GetHomeFitFeedsResponse {

    /**
     * Null, not empty, when posts is absent.
     */
    @SerializedName("posts")
    @Expose
    private List<PostsItem> posts = null;

    public List<PostsItem> getPosts() {
        return posts;
    }

    public void setPosts(List<PostsItem> posts) {
        this.posts = posts;
    }

}
