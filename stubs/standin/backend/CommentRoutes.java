package standin.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's calls on a post's comments and their replies: feeds/get_user_comments/{post id},
 * feeds/post_comment_count, feeds/create_comment (a form with text, or a multipart body with an
 * "image" or "video" file, the video through the uploadservice stand-in), feeds/edit_comment,
 * feeds/delete_comment, feeds/comment_likes and feeds/comment_reply_likes (each a toggle of the
 * caller's kudo), feeds/get_comment_replies, feeds/create_comment_reply (form, JSON or multipart),
 * PATCH feeds/edit_comment_reply and DELETE feeds/destroy_comment_reply. Comments and replies are
 * kept in the Store (comments, commentReplies, commentLikes, replyLikes); only a comment's or
 * reply's author may edit or delete it (403 for anyone else). Uploaded files are kept by
 * BackendServer.keepFile, a comment or reply holding the kept name, and served back under
 * /media/. The caller is the user whose fit_id came as Authorization.
 */
class CommentRoutes {

    private final Store store;
    private final BackendServer server;

    private CommentRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer server) {
        CommentRoutes routes = new CommentRoutes(server);
        server.route("GET", "/api/v1/feeds/get_user_comments/*", routes::comments);
        server.route("GET", "/api/v1/feeds/post_comment_count", routes::count);
        server.route("POST", "/api/v1/feeds/create_comment", routes::create);
        server.route("POST", "/api/v1/feeds/edit_comment", routes::edit);
        server.route("POST", "/api/v1/feeds/delete_comment", routes::delete);
        server.route("POST", "/api/v1/feeds/comment_likes", routes::likeComment);
        server.route("POST", "/api/v1/feeds/comment_reply_likes", routes::likeReply);
        server.route("GET", "/api/v1/feeds/get_comment_replies", routes::replies);
        server.route("POST", "/api/v1/feeds/create_comment_reply", routes::createReply);
        server.route("PATCH", "/api/v1/feeds/edit_comment_reply", routes::editReply);
        server.route("DELETE", "/api/v1/feeds/destroy_comment_reply", routes::destroyReply);
    }

    /** The number of comments on the post with this id (FeedRoutes' comment_count). */
    static int countFor(Store store, String postId) {
        int count = 0;
        for (JsonObject comment : store.comments) {
            if (comment.get("post_id").getAsString().equals(postId)) count++;
        }
        return count;
    }

    // ------------------------------------------------------------------ comments

    private Object comments(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        String postId = path.substring(path.lastIndexOf('/') + 1);
        synchronized (store) {
            JsonObject me = store.caller(exchange);
            List<Object> comments = new ArrayList<>();
            for (JsonObject comment : store.comments) {
                if (comment.get("post_id").getAsString().equals(postId)) comments.add(comment(me, comment));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("comment", comments);
            return answer;
        }
    }

    private Object count(HttpExchange exchange) throws IOException {
        String postId = BackendServer.params(exchange).get("post_id");
        synchronized (store) {
            store.caller(exchange);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("count", countFor(store, postId));
            answer.put("success", true);
            return answer;
        }
    }

    private Object create(HttpExchange exchange) throws IOException {
        Body body = Body.of(exchange);
        synchronized (store) {
            JsonObject me = store.caller(exchange);
            String postId = body.field("post_id");
            if (postId == null || post(postId) == null) throw failure(404);
            JsonObject comment = new JsonObject();
            comment.addProperty("id", nextId(store.comments));
            comment.addProperty("post_id", postId);
            comment.add("account_id", me.get("id"));
            comment.addProperty("text", nonNull(body.field("text")));
            comment.addProperty("created_at", Instant.now().toString());
            media(me, comment, body, "comment_type");
            store.comments.add(comment);
            Map<String, Object> created = new LinkedHashMap<>();
            created.put("id", comment.get("id").getAsInt());
            created.put("text", Store.text(comment, "text"));
            created.put("edit_text", Store.text(comment, "text"));
            created.put("created_at", Store.text(comment, "created_at"));
            created.put("comment_type", Store.text(comment, "comment_type"));
            if (comment.has("image")) created.put("image", url(Store.text(comment, "image")));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("commented_by", Store.user(me));
            answer.put("comment_text", Store.text(comment, "text"));
            answer.put("comments", created);
            answer.put("time", "Just now");
            return answer;
        }
    }

    private Object edit(HttpExchange exchange) throws IOException {
        Map<String, String> params = BackendServer.params(exchange);
        synchronized (store) {
            JsonObject me = store.caller(exchange);
            JsonObject comment = own(me, store.comments, params.get("id"));
            comment.addProperty("text", nonNull(params.get("text")));
            List<Object> comments = new ArrayList<>();
            comments.add(comment(me, comment));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("comment", comments);
            return answer;
        }
    }

    private Object delete(HttpExchange exchange) throws IOException {
        Map<String, String> params = BackendServer.params(exchange);
        synchronized (store) {
            JsonObject me = store.caller(exchange);
            JsonObject comment = own(me, store.comments, params.get("id"));
            String id = comment.get("id").getAsString();
            store.comments.remove(comment);
            store.commentReplies.removeIf(reply -> reply.get("comment_id").getAsString().equals(id));
            store.commentLikes.removeIf(like -> like.get("comment_id").getAsString().equals(id));
            return "{\"success\":true}";
        }
    }

    private Object likeComment(HttpExchange exchange) throws IOException {
        Map<String, String> params = BackendServer.params(exchange);
        synchronized (store) {
            JsonObject me = store.caller(exchange);
            if (find(store.comments, params.get("comment_id")) == null) throw failure(404);
            return toggle(store.commentLikes, "comment_id", params.get("comment_id"), me);
        }
    }

    private Object likeReply(HttpExchange exchange) throws IOException {
        Map<String, String> params = BackendServer.params(exchange);
        synchronized (store) {
            JsonObject me = store.caller(exchange);
            if (find(store.commentReplies, params.get("reply_id")) == null) throw failure(404);
            return toggle(store.replyLikes, "reply_id", params.get("reply_id"), me);
        }
    }

    // ------------------------------------------------------------------ replies

    private Object replies(HttpExchange exchange) throws IOException {
        String commentId = BackendServer.params(exchange).get("id");
        synchronized (store) {
            JsonObject me = store.caller(exchange);
            List<Object> replies = new ArrayList<>();
            for (JsonObject reply : store.commentReplies) {
                if (reply.get("comment_id").getAsString().equals(commentId)) replies.add(reply(me, reply));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("success", true);
            answer.put("replies", replies);
            return answer;
        }
    }

    private Object createReply(HttpExchange exchange) throws IOException {
        Body body = Body.of(exchange);
        synchronized (store) {
            JsonObject me = store.caller(exchange);
            String commentId = body.field("comment_id");
            if (commentId == null || find(store.comments, commentId) == null) throw failure(404);
            JsonObject reply = new JsonObject();
            reply.addProperty("id", nextId(store.commentReplies));
            reply.addProperty("comment_id", commentId);
            reply.add("account_id", me.get("id"));
            reply.addProperty("reply", nonNull(body.field("reply")));
            reply.addProperty("created_at", Instant.now().toString());
            media(me, reply, body, "reply_type");
            store.commentReplies.add(reply);
            return replyAnswer(me, reply);
        }
    }

    private Object editReply(HttpExchange exchange) throws IOException {
        Map<String, String> params = BackendServer.params(exchange);
        synchronized (store) {
            JsonObject me = store.caller(exchange);
            JsonObject reply = own(me, store.commentReplies, params.get("id"));
            reply.addProperty("reply", nonNull(params.get("reply")));
            reply.addProperty("updated_at", Instant.now().toString());
            return replyAnswer(me, reply);
        }
    }

    private Object destroyReply(HttpExchange exchange) throws IOException {
        Map<String, String> params = BackendServer.params(exchange);
        synchronized (store) {
            JsonObject me = store.caller(exchange);
            JsonObject reply = own(me, store.commentReplies, params.get("id"));
            String id = reply.get("id").getAsString();
            store.commentReplies.remove(reply);
            store.replyLikes.removeIf(like -> like.get("reply_id").getAsString().equals(id));
            return "{\"success\":true}";
        }
    }

    private Map<String, Object> replyAnswer(JsonObject me, JsonObject reply) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("reply", reply(me, reply));
        return answer;
    }

    // ------------------------------------------------------------------ the app's shapes

    /** A Comment of model/fitfeedsdata as the caller sees it, with its latest reply. */
    private Map<String, Object> comment(JsonObject me, JsonObject comment) {
        JsonObject author = store.findUser("id", comment.get("account_id").getAsString());
        Map<String, Object> item = new LinkedHashMap<>();
        String id = comment.get("id").getAsString();
        item.put("id", comment.get("id").getAsInt());
        item.put("text", Store.text(comment, "text"));
        item.put("edit_text", Store.text(comment, "text"));
        item.put("created_at", Store.text(comment, "created_at"));
        item.put("comment_time", Store.age(Store.text(comment, "created_at")));
        item.put("user_id", comment.get("account_id").getAsString());
        if (author != null) {
            Map<String, Object> account = Store.user(author);
            account.remove("id");
            item.putAll(account);
        }
        item.put("liked", like(store.commentLikes, "comment_id", id, me) != null);
        item.put("likes_count", likes(store.commentLikes, "comment_id", id));
        JsonObject latest = null;
        int replies = 0;
        for (JsonObject reply : store.commentReplies) {
            if (reply.get("comment_id").getAsString().equals(id)) {
                latest = reply;
                replies++;
            }
        }
        item.put("reply_remaining_count", Math.max(replies - 1, 0));
        item.put("recent_reply", latest == null ? new LinkedHashMap<>() : reply(me, latest));
        item.put("comment_type", Store.text(comment, "comment_type"));
        if (comment.has("image")) item.put("image", url(Store.text(comment, "image")));
        if (comment.has("video")) item.put("video", url(Store.text(comment, "video")));
        return item;
    }

    /** A Reply of model/reply as the caller sees it. */
    private Map<String, Object> reply(JsonObject me, JsonObject reply) {
        JsonObject author = store.findUser("id", reply.get("account_id").getAsString());
        String id = reply.get("id").getAsString();
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", reply.get("id").getAsInt());
        item.put("account_id", reply.get("account_id").getAsInt());
        item.put("comment_id", reply.get("comment_id").getAsInt());
        item.put("created_at", Store.text(reply, "created_at"));
        item.put("updated_at", reply.has("updated_at") ? Store.text(reply, "updated_at") : Store.text(reply, "created_at"));
        item.put("reply", Store.text(reply, "reply"));
        item.put("edit_reply", Store.text(reply, "reply"));
        if (author != null) item.put("account", Store.user(author));
        item.put("reply_type", Store.text(reply, "reply_type"));
        if (reply.has("image")) item.put("image", urlObject(Store.text(reply, "image")));
        if (reply.has("video")) item.put("video", urlObject(Store.text(reply, "video")));
        item.put("liked", like(store.replyLikes, "reply_id", id, me) != null);
        item.put("count", likes(store.replyLikes, "reply_id", id));
        return item;
    }

    private static Map<String, Object> urlObject(String url) {
        Map<String, Object> object = new LinkedHashMap<>();
        object.put("url", url);
        return object;
    }

    private String url(String name) {
        return server.url("media/" + name);
    }

    // ------------------------------------------------------------------ kudos

    private static JsonObject like(List<JsonObject> likes, String field, String id, JsonObject me) {
        for (JsonObject like : likes) {
            if (like.get(field).getAsString().equals(id)
                    && like.get("account_id").getAsString().equals(me.get("id").getAsString())) return like;
        }
        return null;
    }

    private static int likes(List<JsonObject> likes, String field, String id) {
        int count = 0;
        for (JsonObject like : likes) {
            if (like.get(field).getAsString().equals(id)) count++;
        }
        return count;
    }

    /** The caller's kudo given, or taken back when it was given; answers the new count. */
    private static Object toggle(List<JsonObject> likes, String field, String id, JsonObject me) {
        JsonObject like = like(likes, field, id, me);
        if (like != null) {
            likes.remove(like);
        } else {
            like = new JsonObject();
            like.addProperty(field, id);
            like.add("account_id", me.get("id"));
            likes.add(like);
        }
        return "{\"success\":true,\"count\":" + likes(likes, field, id) + "}";
    }

    // ------------------------------------------------------------------ helpers

    /** Keeps an "image" or "video" file of the body on the item, and its type ("text" without). */
    private void media(JsonObject me, JsonObject item, Body body, String typeField) {
        String type = "text";
        for (String kind : new String[]{"image", "video"}) {
            Body.Part part = body.file(kind);
            if (part == null) continue;
            item.addProperty(kind, server.keepFile(me, part));
            type = kind;
        }
        item.addProperty(typeField, type);
    }

    private JsonObject post(String id) {
        for (JsonObject post : store.posts) {
            if (post.get("id").getAsString().equals(id)) return post;
        }
        return null;
    }

    private static JsonObject find(List<JsonObject> items, String id) {
        for (JsonObject item : items) {
            if (item.get("id").getAsString().equals(id)) return item;
        }
        return null;
    }

    /** The caller's own item with this id: 404 when there is none, 403 when another wrote it. */
    private static JsonObject own(JsonObject me, List<JsonObject> items, String id) {
        JsonObject item = find(items, id);
        if (item == null) throw failure(404);
        if (!item.get("account_id").getAsString().equals(me.get("id").getAsString())) throw failure(403);
        return item;
    }

    private static int nextId(List<JsonObject> items) {
        int id = 1;
        for (JsonObject item : items) id = Math.max(id, item.get("id").getAsInt() + 1);
        return id;
    }

    private static BackendServer.Failure failure(int status) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", false);
        return new BackendServer.Failure(status, body);
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
