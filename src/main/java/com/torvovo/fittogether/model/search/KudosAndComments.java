/*
 * Holds one post's kudo flag, kudo and comment counts, ids, album images and a position, all set
 * through setters. Unlike the Gson models nearby, it has no @SerializedName keys.
 */
package com.torvovo.fittogether.model.search;

import com.torvovo.fittogether.model.fitfeedsdata.AlbumImages;

import java.io.Serializable;
import java.util.List;

public class KudosAndComments implements Serializable {

    /**
     * The boxed Integer fields start as null, so unboxing getPosition or a count into an int
     * before its setter runs throws NullPointerException; kudo is primitive and starts as false.
     */
    private Integer position;

    private boolean kudo;

    private Integer kudosCount;

    private Integer commentCount;

    private Integer postId;

    private Integer accountId;

    private List<AlbumImages> albumImagesList;

    public Integer getAccountId() {
        return accountId;
    }

    public List<AlbumImages> getAlbumImagesList() {
        return albumImagesList;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public Integer getKudosCount() {
        return kudosCount;
    }

    public Integer getPosition() {
        return position;
    }

    public Integer getPostId() {
        return postId;
    }

    public boolean isKudo() {
        return kudo;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show through
     * getAlbumImagesList.
     */
    public void setAlbumImagesList(List<AlbumImages> albumImagesList) {
        this.albumImagesList = albumImagesList;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public void setKudo(boolean kudo) {
        this.kudo = kudo;
    }

    public void setKudosCount(Integer kudosCount) {
        this.kudosCount = kudosCount;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }
}
