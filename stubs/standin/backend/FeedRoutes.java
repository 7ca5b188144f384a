package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's home feed, stories and groups, as the home tabs first ask for them. The feed is
 * the Store's posts the caller may see (its own, "Public" ones, and "Friends" ones of its
 * friends), newest first, ten a page; a post_type narrows it to that type ("friends_only" to the
 * posts shared with friends). The users a post can mention are the caller's friends (two users
 * who asked each other, as FriendRoutes records). No stories or groups are kept yet, so those
 * lists are empty.
 */
class FeedRoutes {

    private static final int PAGE_SIZE = 10;
    private final Store store;

    private FeedRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        FeedRoutes routes = new FeedRoutes(server.store);
        server.route("GET", "/api/v1/feeds/get_posts", routes::posts);
        server.route("GET", "/api/v1/get_comment_posts", routes::post);
        server.route("GET", "/api/v1/profiles/user_details", routes::userDetails);
        server.route("GET", "/api/v1/feeds/get_stories", routes::stories);
        server.route("GET", "/api/v1/feeds/my_story", routes::myStories);
        server.route("GET", "/api/v1/groups/my_groups", routes::groups);
        server.route("GET", "/api/v1/groups/all_groups", routes::groups);
    }

    /** GetHomeFitFeedsResponse: a page of the feed (PostsItem), filtered by post_type when sent. */
    private Object posts(HttpExchange exchange) throws IOException {
        JsonObject me = user(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        String type = params.get("post_type");
        List<Map<String, Object>> posts = new ArrayList<>();
        synchronized (store) {
            for (int i = store.posts.size() - 1; i >= 0; i--) {
                JsonObject post = store.posts.get(i);
                if (visible(me, post) && ofType(post, type)) posts.add(item(post));
            }
        }
        String page = params.get("page");
        int from = (page == null ? 0 : Integer.parseInt(page) - 1) * PAGE_SIZE;
        return Collections.singletonMap("posts",
                new ArrayList<>(posts.subList(Math.min(from, posts.size()), Math.min(from + PAGE_SIZE, posts.size()))));
    }

    /** GetHomeFitFeedsResponse with the one post of post_id, or none. */
    private Object post(HttpExchange exchange) throws IOException {
        JsonObject me = user(exchange);
        String id = BackendServer.params(exchange).get("post_id");
        List<Map<String, Object>> posts = new ArrayList<>();
        synchronized (store) {
            for (JsonObject post : store.posts) {
                if (post.get("id").getAsString().equals(id) && visible(me, post)) posts.add(item(post));
            }
        }
        return Collections.singletonMap("posts", posts);
    }

    /** GetUsersDetailResponse: the caller's friends (as User), whom a post can mention. */
    private Object userDetails(HttpExchange exchange) {
        JsonObject me = user(exchange);
        List<Map<String, Object>> friends = new ArrayList<>();
        synchronized (store) {
            for (JsonObject other : store.users) {
                if (other != me && friends(me, other)) friends.add(user(other));
            }
        }
        return Collections.singletonMap("user", friends);
    }

    /** GetStoriesResponse: no stories are kept yet. */
    private Object stories(HttpExchange exchange) {
        user(exchange);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("stories", new ArrayList<>());
        answer.put("my_story", "");
        answer.put("my_story_type", "");
        answer.put("remaining_count", 0);
        return answer;
    }

    /** MyStoriesResponse: no stories are kept yet. */
    private Object myStories(HttpExchange exchange) {
        user(exchange);
        return Collections.singletonMap("my_stories", new ArrayList<>());
    }

    /** GetGroupsResponse: no groups are kept yet. */
    private Object groups(HttpExchange exchange) {
        user(exchange);
        return Collections.singletonMap("groups", new ArrayList<>());
    }

    /** A PostsItem: the post, its author (UserInfo), no kudos or comments yet, and its age. */
    private Map<String, Object> item(JsonObject post) {
        JsonObject author = store.findUser("id", post.get("account_id").getAsString());
        Map<String, Object> item = new LinkedHashMap<>();
        Map<String, Object> user = author == null ? new LinkedHashMap<>() : user(author);
        if (author != null) user.put("id", author.get("id").getAsString());
        item.put("user", user);
        item.put("post", post.deepCopy());
        item.put("kudo", false);
        item.put("kudos_count", 0);
        item.put("comment_count", 0);
        item.put("time", age(post));
        return item;
    }

    /** "Just now", "5 min ago", "3 hours ago", "2 days ago". */
    private static String age(JsonObject post) {
        String created = text(post, "created_at");
        if (created == null) return "";
        long minutes;
        try {
            minutes = Duration.between(Instant.parse(created), Instant.now()).toMinutes();
        } catch (RuntimeException e) {
            return created;
        }
        if (minutes < 1) return "Just now";
        if (minutes < 60) return minutes + " min ago";
        if (minutes < 60 * 24) return (minutes / 60) + " hours ago";
        return (minutes / (60 * 24)) + " days ago";
    }

    private boolean visible(JsonObject me, JsonObject post) {
        String author = post.get("account_id").getAsString();
        if (author.equals(me.get("id").getAsString())) return true;
        String shareWith = text(post, "share_with");
        if ("Only Me".equalsIgnoreCase(shareWith)) return false;
        if ("Friends".equalsIgnoreCase(shareWith)) {
            JsonObject other = store.findUser("id", author);
            return other != null && friends(me, other);
        }
        return true;
    }

    private static boolean ofType(JsonObject post, String type) {
        if (type == null || type.isEmpty()) return true;
        if (type.equals("friends_only")) return "Friends".equalsIgnoreCase(text(post, "share_with"));
        return type.equalsIgnoreCase(text(post, "post_type"));
    }

    /** The fields of a User that the lists show (not the user's own lists or fit_id). */
    private static Map<String, Object> user(JsonObject user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", user.get("id").getAsInt());
        info.put("first_name", text(user, "first_name"));
        info.put("last_name", text(user, "last_name"));
        info.put("user_name", text(user, "user_name"));
        info.put("avatar", text(user, "avatar"));
        info.put("pic", text(user, "pic"));
        info.put("user_type", user.get("user_type").getAsInt());
        return info;
    }

    /** Two users who asked each other to be friends. */
    private static boolean friends(JsonObject a, JsonObject b) {
        return asked(a, b) && asked(b, a);
    }

    private static boolean asked(JsonObject from, JsonObject to) {
        if (!from.has("sent_requests")) return false;
        String id = to.get("id").getAsString();
        for (JsonElement element : from.getAsJsonArray("sent_requests")) {
            if (element.getAsString().equals(id)) return true;
        }
        return false;
    }

    /** The user whose fit_id came as Authorization; 401 for any other. */
    private JsonObject user(HttpExchange exchange) {
        JsonObject user = store.findUser("fit_id", exchange.getRequestHeaders().getFirst("Authorization"));
        if (user == null) throw new BackendServer.Failure(401, Collections.singletonMap("error", "unauthorized"));
        return user;
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : null;
    }
}
