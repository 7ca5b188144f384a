/*
 * Pairs a feed Comment and a Reply with an Integer itemType in one Serializable object. Nothing
 * here ties the three together, so callers must set them consistently.
 */
package com.torvovo.fittogether.model.reply;

import com.torvovo.fittogether.model.fitfeedsdata.Comment;

import java.io.Serializable;

public class ReplyItem implements Serializable {

    public Integer getItemType() {
        return itemType;
    }

    public void setItemType(Integer itemType) {
        this.itemType = itemType;
    }

    /**
     * Starts at 0 rather than null, so getItemType can be unboxed before any setter has run.
     */
    Integer itemType = 0;

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    Comment comment;

    public Reply getReply() {
        return reply;
    }

    public void setReply(Reply reply) {
        this.reply = reply;
    }

    Reply reply;


}
