package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's friends, inbox and notifications, as the top menu's screens first ask for them.
 * Friendships come from the users' "sent_requests" (FriendRoutes): two users who asked each other
 * are friends, and a request not answered yet is a friend request notification of the user it was
 * sent to. No messages are kept yet, so the inbox and every conversation are empty.
 */
class SocialRoutes {

    private static final int PAGE_SIZE = 10;
    private final Store store;

    private SocialRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        SocialRoutes routes = new SocialRoutes(server.store);
        server.route("GET", "/api/v1/profiles/friends_list", routes::friendsList);
        server.route("GET", "/api/v1/profiles/notifications", routes::notifications);
        server.route("GET", "/api/v1/profiles/get_notifications_list", routes::notificationsList);
        server.route("GET", "/api/v1/conversations/get_conv", routes::conversations);
        server.route("GET", "/api/v1/conversations/get_messages", routes::conversations);
    }

    /**
     * GetFriendsListResponse: the friends (as User) of the user whose id came in the "id" header
     * (the caller without one), a page of ten at a time, and their total.
     */
    private Object friendsList(HttpExchange exchange) throws IOException {
        JsonObject me = user(exchange);
        String id = exchange.getRequestHeaders().getFirst("id");
        List<Map<String, Object>> friends = new ArrayList<>();
        synchronized (store) {
            JsonObject of = id == null ? me : store.findUser("id", id);
            if (of == null) throw new BackendServer.Failure(404, Collections.singletonMap("error", "user not found"));
            for (JsonObject other : store.users) {
                if (other != of && asked(of, other) && asked(other, of)) friends.add(user(other));
            }
        }
        Map<String, Object> answer = ok();
        answer.put("total_friends", String.valueOf(friends.size()));
        answer.put("friends", page(friends, BackendServer.params(exchange).get("page")));
        return answer;
    }

    /**
     * GetNotificationsResponse: the friend requests sent to the caller ("friendable"); no event
     * invitations, group join requests or other notifications are kept yet.
     */
    private Object notifications(HttpExchange exchange) {
        JsonObject me = user(exchange);
        List<Map<String, Object>> friendables = new ArrayList<>();
        synchronized (store) {
            for (JsonObject other : requestsTo(me)) friendables.add(friendable(other));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("event", new ArrayList<>());
        answer.put("friendable", friendables);
        answer.put("joining_request", new ArrayList<>());
        answer.put("notifications", new ArrayList<>());
        return answer;
    }

    /**
     * GetAllNotificationsResponse: the caller's notifications (NotificationsList), a page of ten at
     * a time: a "friend_request" for each friend request sent to the caller.
     */
    private Object notificationsList(HttpExchange exchange) throws IOException {
        JsonObject me = user(exchange);
        long now = System.currentTimeMillis() / 1000;
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (store) {
            for (JsonObject other : requestsTo(me)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", other.get("id").getAsInt());
                item.put("notification_type", "friend_request");
                item.put("notification_title", "Friend Request");
                item.put("is_read", "false");
                item.put("created_at", now);
                item.put("friendable", friendable(other));
                list.add(item);
            }
        }
        Map<String, Object> answer = ok();
        answer.put("notification_list", page(list, BackendServer.params(exchange).get("page")));
        return answer;
    }

    /** GetMyConversationsResponse and GetMessagesResponse: no messages are kept yet. */
    private Object conversations(HttpExchange exchange) {
        user(exchange);
        return Collections.singletonMap("conversations", new ArrayList<>());
    }

    /** The users who asked to be friends with this one, and whom it did not ask back. */
    private List<JsonObject> requestsTo(JsonObject me) {
        List<JsonObject> requests = new ArrayList<>();
        for (JsonObject other : store.users) {
            if (other != me && asked(other, me) && !asked(me, other)) requests.add(other);
        }
        return requests;
    }

    /** A Friendable: the member who sent the request. */
    private static Map<String, Object> friendable(JsonObject member) {
        Map<String, Object> friendable = new LinkedHashMap<>();
        friendable.put("member", user(member));
        friendable.put("img", text(member, "avatar"));
        friendable.put("time", "");
        return friendable;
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

    /** Page 1 (also without a page) is the first ten. */
    private static <T> List<T> page(List<T> all, String page) {
        int from = (page == null ? 0 : Integer.parseInt(page) - 1) * PAGE_SIZE;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + PAGE_SIZE, all.size())));
    }

    /** Whether from asked to be friends with to. */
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

    private static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("status", 200);
        return answer;
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : null;
    }
}
