package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's friend suggestions and friend requests. A user's "sent_requests" holds the ids it
 * asked to be friends with (or follows, or whose gym it joined), "removed_suggestions" those it
 * dismissed; the suggestions are every other user not in either list, a page of ten at a time.
 * Two users who asked each other are friends: accepting a request asks back (and tells the one who
 * asked, with a "Friend Request Approved" notification), rejecting it drops the request, and
 * cancelling drops the caller's request and, between friends, the other's too.
 */
class FriendRoutes {

    private static final int PAGE_SIZE = 10;
    private final Store store;

    private FriendRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        FriendRoutes routes = new FriendRoutes(server.store);
        server.route("GET", "/api/v1/profiles/get_suggested_friend", routes::suggestedFriends);
        server.route("POST", "/api/v1/friendships/friend_request", routes::friendRequest);
        server.route("POST", "/api/v1/profiles/remove_suggested_friend", routes::removeSuggestion);
        server.route("POST", "/api/v1/friendships/friend_request_cancel", routes::cancelRequest);
        server.route("PUT", "/api/v1/friendships/friend_request_accept", routes::acceptRequest);
        server.route("POST", "/api/v1/friendships/friend_request_reject", routes::rejectRequest);
    }

    /** GetSuggestedFriendsResponse: the page's users as UserInfo. */
    private Object suggestedFriends(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String page = BackendServer.params(exchange).get("page");
        int from = (page == null ? 0 : Integer.parseInt(page) - 1) * PAGE_SIZE;
        List<Map<String, Object>> suggestions = new ArrayList<>();
        synchronized (store) {
            for (JsonObject other : store.users) {
                String id = other.get("id").getAsString();
                if (other != me && !contains(me, "sent_requests", id) && !contains(me, "removed_suggestions", id)) {
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("id", id);
                    info.put("first_name", Store.text(other, "first_name"));
                    info.put("last_name", Store.text(other, "last_name"));
                    info.put("user_name", Store.text(other, "user_name"));
                    info.put("avatar", Store.text(other, "avatar"));
                    info.put("user_type", other.get("user_type").getAsInt());
                    suggestions.add(info);
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("status", 200);
        answer.put("user", suggestions.subList(Math.min(from, suggestions.size()), Math.min(from + PAGE_SIZE, suggestions.size())));
        return answer;
    }

    /**
     * Records a request to the user whose Base64-encoded id is to_id, which counts as an unread
     * notification of that user.
     */
    private Object friendRequest(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String id = target(decode(BackendServer.params(exchange).get("to_id")));
        synchronized (store) {
            if (!contains(me, "sent_requests", id)) SocialRoutes.count(store.findUser("id", id), "notification_count");
            return add(me, "sent_requests", id);
        }
    }

    /**
     * Drops the caller's request to (or friendship with) the user whose Base64-encoded id is
     * to_id: unfriend, unfollow, leave the gym.
     */
    private Object cancelRequest(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String id = target(decode(BackendServer.params(exchange).get("to_id")));
        synchronized (store) {
            remove(me, "sent_requests", id);
            remove(store.findUser("id", id), "sent_requests", me.get("id").getAsString());
        }
        return ok();
    }

    /**
     * Accepts the friend request of the user whose Base64-encoded id is id: the caller asks back,
     * and the one who asked gets a "Friend Request Approved" notification. 404 when it asked not.
     */
    private Object acceptRequest(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        synchronized (store) {
            JsonObject other = store.findUser("id", target(decode(BackendServer.params(exchange).get("id"))));
            if (!contains(other, "sent_requests", me.get("id").getAsString())) {
                throw new BackendServer.Failure(404, Collections.singletonMap("error", "no friend request"));
            }
            add(me, "sent_requests", other.get("id").getAsString());
            SocialRoutes.notify(store, other, me, "Friend Request Approved", "Friend Request Approved",
                    "<b>" + Store.text(me, "first_name") + " " + Store.text(me, "last_name") + "</b> accepted your friend request", null);
        }
        return ok();
    }

    /** Drops the friend request that the user whose Base64-encoded id is id sent the caller. */
    private Object rejectRequest(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        synchronized (store) {
            remove(store.findUser("id", target(decode(BackendServer.params(exchange).get("id")))), "sent_requests", me.get("id").getAsString());
        }
        return ok();
    }

    /** Records that the user dismissed the suggestion with this id. */
    private Object removeSuggestion(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        return add(me, "removed_suggestions", target(BackendServer.params(exchange).get("id")));
    }

    private Object add(JsonObject me, String list, String id) {
        synchronized (store) {
            if (!me.has(list)) me.add(list, new JsonArray());
            if (!contains(me, list, id)) me.getAsJsonArray(list).add(id);
        }
        return ok();
    }

    private static void remove(JsonObject user, String list, String id) {
        if (!user.has(list)) return;
        JsonArray ids = user.getAsJsonArray(list);
        for (int i = ids.size() - 1; i >= 0; i--) {
            if (ids.get(i).getAsString().equals(id)) ids.remove(i);
        }
    }

    private static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("status", 200);
        return answer;
    }

    private static String decode(String base64) {
        if (base64 == null) throw new BackendServer.Failure(422, Collections.singletonMap("error", "id missing"));
        return new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
    }

    /** The id of an existing user; 404 for any other. */
    private String target(String id) {
        if (store.findUser("id", id) == null) throw new BackendServer.Failure(404, Collections.singletonMap("error", "user not found"));
        return id;
    }

    private static boolean contains(JsonObject user, String list, String id) {
        if (!user.has(list)) return false;
        for (JsonElement element : user.getAsJsonArray(list)) {
            if (element.getAsString().equals(id)) return true;
        }
        return false;
    }
}
