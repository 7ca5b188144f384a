package com.torvovo.fittogether.model.fitfeedsdata;

/**
 * Author of a newly posted event comment, as PostEventCommentResponse reads it. The event comment
 * screen takes the author from the cached user instead, so no field of it is read and Gson skips
 * whatever the server sends here.
 */
public class CommentedBy {
}
