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
 * asked to be friends with, "removed_suggestions" those it dismissed; the suggestions are every
 * other user not in either list, a page of ten at a time.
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
    }

    /** GetSuggestedFriendsResponse: the page's users as UserInfo. */
    private Object suggestedFriends(HttpExchange exchange) throws IOException {
        JsonObject me = user(exchange);
        String page = BackendServer.params(exchange).get("page");
        int from = (page == null ? 0 : Integer.parseInt(page) - 1) * PAGE_SIZE;
        List<Map<String, Object>> suggestions = new ArrayList<>();
        synchronized (store) {
            for (JsonObject other : store.users) {
                String id = other.get("id").getAsString();
                if (other != me && !contains(me, "sent_requests", id) && !contains(me, "removed_suggestions", id)) {
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("id", id);
                    info.put("first_name", text(other, "first_name"));
                    info.put("last_name", text(other, "last_name"));
                    info.put("user_name", text(other, "user_name"));
                    info.put("avatar", text(other, "avatar"));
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

    /** Records a request to the user whose Base64-encoded id is to_id. */
    private Object friendRequest(HttpExchange exchange) throws IOException {
        JsonObject me = user(exchange);
        String id = new String(Base64.getDecoder().decode(BackendServer.params(exchange).get("to_id")), StandardCharsets.UTF_8);
        return add(me, "sent_requests", target(id));
    }

    /** Records that the user dismissed the suggestion with this id. */
    private Object removeSuggestion(HttpExchange exchange) throws IOException {
        JsonObject me = user(exchange);
        return add(me, "removed_suggestions", target(BackendServer.params(exchange).get("id")));
    }

    private Object add(JsonObject me, String list, String id) {
        synchronized (store) {
            if (!me.has(list)) me.add(list, new JsonArray());
            if (!contains(me, list, id)) me.getAsJsonArray(list).add(id);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("status", 200);
        return answer;
    }

    /** The id of an existing user; 404 for any other. */
    private String target(String id) {
        if (store.findUser("id", id) == null) throw new BackendServer.Failure(404, Collections.singletonMap("error", "user not found"));
        return id;
    }

    /** The user whose fit_id came as Authorization; 401 for any other. */
    private JsonObject user(HttpExchange exchange) {
        JsonObject user = store.findUser("fit_id", exchange.getRequestHeaders().getFirst("Authorization"));
        if (user == null) throw new BackendServer.Failure(401, Collections.singletonMap("error", "unauthorized"));
        return user;
    }

    private static boolean contains(JsonObject user, String list, String id) {
        if (!user.has(list)) return false;
        for (JsonElement element : user.getAsJsonArray(list)) {
            if (element.getAsString().equals(id)) return true;
        }
        return false;
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : null;
    }
}
