package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The backend's friends list, notifications, conversations and messages, blocks, profile reports
 * and user search.
 * <ul>
 * <li>Friendships come from the users' "sent_requests" (FriendRoutes): two users who asked each
 * other are friends, and a request not answered yet is a friend request notification of the user
 * it was sent to (its id is the sender's id; the ids of those read are in the recipient's
 * "read_requests").</li>
 * <li>Every other notification is an entry of the Store's notifications (see {@link #notify}).</li>
 * <li>A message goes into the conversation of its two users (made with the first message) and
 * counts as unread ("message_count") for the one it was sent to; reading the conversation marks
 * it read.</li>
 * <li>A user's "blocked_users" holds the ids it blocked: they leave its search, and the feed drops
 * their posts.</li>
 * </ul>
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
        server.route("POST", "/api/v1/is_read_notification", routes::readNotification);
        server.route("GET", "/api/v1/conversations/get_conv", routes::conversations);
        server.route("GET", "/api/v1/conversations/get_messages", routes::messages);
        server.route("POST", "/api/v1/conversations/delete_message", routes::deleteMessage);
        server.route("POST", "/api/v1/messages/send_message", routes::sendMessage);
        server.route("POST", "/api/v1/messages/notify_all_users", routes::sendToUsers);
        server.route("POST", "/api/v1/block_account", routes::block);
        server.route("POST", "/api/v1/unblock", routes::unblock);
        server.route("GET", "/api/v1/blocked_accounts", routes::blockedUsers);
        server.route("POST", "/api/v1/feeds/report_profile", routes::reportProfile);
        server.route("GET", "/api/v1/profiles/search_all", routes::search);
    }

    /**
     * Leaves a notification of sender for recipient in the Store (an unread one, counted in the
     * recipient's "notification_count") and returns it: type is its notification_type
     * ("event_request" and "group_invite" need the "event_request" (Events) or "join_request"
     * (JoinRequest) part that the caller adds), body its text, notificationId what it names (as
     * the app sends it back), or null.
     */
    static JsonObject notify(Store store, JsonObject recipient, JsonObject sender, String type, String title,
                             String body, String notificationId) {
        synchronized (store) {
            int id = nextId(store.notifications);
            long now = System.currentTimeMillis() / 1000;
            JsonObject notification = new JsonObject();
            notification.addProperty("id", id);
            notification.addProperty("body", body);
            notification.addProperty("type_of_notification", type);
            notification.add("sender_id", sender.get("id"));
            notification.add("recipient_id", recipient.get("id"));
            notification.addProperty("is_read", false);
            notification.addProperty("created_at", Instant.ofEpochSecond(now).toString());
            JsonObject entry = new JsonObject();
            entry.addProperty("id", id);
            entry.add("recipient_id", recipient.get("id"));
            entry.add("sender_id", sender.get("id"));
            entry.addProperty("notification_type", type);
            entry.addProperty("notification_title", title);
            entry.addProperty("is_read", false);
            entry.addProperty("created_at", now);
            entry.addProperty("notification_id", notificationId);
            entry.add("notification", notification);
            store.notifications.add(entry);
            count(recipient, "notification_count");
            return entry;
        }
    }

    /** Adds one to the user's unread count of this name. */
    static void count(JsonObject user, String field) {
        user.addProperty(field, (user.has(field) && !user.get(field).isJsonNull() ? user.get(field).getAsInt() : 0) + 1);
    }

    /**
     * GetFriendsListResponse: the friends (as User) of the user whose id came in the "id" header
     * (the caller without one), a page of ten at a time, and their total.
     */
    private Object friendsList(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String id = exchange.getRequestHeaders().getFirst("id");
        List<Map<String, Object>> friends = new ArrayList<>();
        synchronized (store) {
            JsonObject of = id == null ? me : store.findUser("id", id);
            if (of == null) throw notFound("user not found");
            for (JsonObject other : store.users) {
                if (other != of && asked(of, other) && asked(other, of)) friends.add(Store.user(other));
            }
        }
        Map<String, Object> answer = ok();
        answer.put("total_friends", String.valueOf(friends.size()));
        answer.put("friends", page(friends, BackendServer.params(exchange).get("page")));
        return answer;
    }

    /**
     * GetNotificationsResponse, the notification tabs: the friend requests sent to the caller
     * ("friendable"), its event invites ("event"), its group join requests ("joining_request") and
     * the rest of its notifications ("notifications").
     */
    private Object notifications(HttpExchange exchange) {
        JsonObject me = store.caller(exchange);
        List<Object> friendables = new ArrayList<>();
        List<Object> events = new ArrayList<>();
        List<Object> joinRequests = new ArrayList<>();
        List<Object> others = new ArrayList<>();
        synchronized (store) {
            for (JsonObject other : requestsTo(me)) friendables.add(friendable(other));
            for (JsonObject entry : notificationsOf(me)) {
                String type = entry.get("notification_type").getAsString();
                if (type.equals("event_request")) {
                    if (entry.has("event_request")) events.add(entry.get("event_request").deepCopy());
                } else if (type.equals("group_invite")) {
                    if (entry.has("join_request")) joinRequests.add(entry.get("join_request").deepCopy());
                } else {
                    others.add(notificationsObject(entry));
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("event", events);
        answer.put("friendable", friendables);
        answer.put("joining_request", joinRequests);
        answer.put("notifications", others);
        return answer;
    }

    /**
     * GetAllNotificationsResponse: the caller's notifications (NotificationsList), newest first, a
     * page of ten at a time: a "friend_request" for each friend request sent to the caller, then
     * the Store's notifications of the caller.
     */
    private Object notificationsList(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        long now = System.currentTimeMillis() / 1000;
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (store) {
            for (JsonObject other : requestsTo(me)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", other.get("id").getAsInt());
                item.put("notification_type", "friend_request");
                item.put("notification_title", "Friend Request");
                item.put("is_read", String.valueOf(contains(me, "read_requests", other.get("id").getAsString())));
                item.put("created_at", now);
                item.put("friendable", friendable(other));
                list.add(item);
            }
            List<JsonObject> entries = notificationsOf(me);
            Collections.reverse(entries);
            for (JsonObject entry : entries) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", entry.get("id").getAsInt());
                item.put("notification_type", entry.get("notification_type").getAsString());
                item.put("notification_title", Store.text(entry, "notification_title"));
                item.put("is_read", String.valueOf(entry.get("is_read").getAsBoolean()));
                item.put("created_at", entry.get("created_at").getAsLong());
                if (entry.has("event_request")) item.put("event_request", entry.get("event_request").deepCopy());
                if (entry.has("join_request")) item.put("join_request", entry.get("join_request").deepCopy());
                item.put("notifications_object", notificationsObject(entry));
                list.add(item);
            }
        }
        Map<String, Object> answer = ok();
        answer.put("notification_list", page(list, BackendServer.params(exchange).get("page")));
        return answer;
    }

    /** Marks the caller's notification (Base64-encoded notification_id, of notification_type) read. */
    private Object readNotification(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        String id = decode(params.get("notification_id"));
        synchronized (store) {
            if ("friend_request".equals(params.get("notification_type"))) {
                if (!contains(me, "read_requests", id)) list(me, "read_requests").add(id);
                return ok();
            }
            for (JsonObject entry : notificationsOf(me)) {
                if (entry.get("id").getAsString().equals(id)) {
                    entry.addProperty("is_read", true);
                    entry.getAsJsonObject("notification").addProperty("is_read", true);
                    return ok();
                }
            }
        }
        throw notFound("notification not found");
    }

    /**
     * GetMyConversationsResponse: the caller's conversations (Conversation: its id, its latest
     * Message and the other user as UserInfo), latest first, a page of ten at a time.
     */
    private Object conversations(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (store) {
            List<JsonObject> latest = new ArrayList<>();
            for (JsonObject conversation : store.conversations) {
                if (!isMember(conversation, me)) continue;
                JsonObject last = null;
                for (JsonObject message : store.messages) {
                    if (message.get("conversation_id").getAsInt() == conversation.get("id").getAsInt()) last = message;
                }
                if (last != null) latest.add(last);
            }
            latest.sort(Comparator.comparingInt((JsonObject message) -> message.get("id").getAsInt()).reversed());
            for (JsonObject message : latest) {
                JsonObject conversation = conversation(message.get("conversation_id").getAsInt());
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("conversation_id", conversation.get("id").getAsInt());
                item.put("message", message.deepCopy());
                JsonObject other = other(conversation, me);
                if (other != null) item.put("user", Store.user(other));
                list.add(item);
            }
        }
        return Collections.singletonMap("conversations", page(list, BackendServer.params(exchange).get("page")));
    }

    /**
     * GetMessagesResponse: the messages of the conversation whose Base64-encoded id is cid
     * (ConversationMessage: the Message and its sender as UserInfo), oldest first; those sent to
     * the caller are read from now on. 404 for a conversation the caller is not in.
     */
    private Object messages(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        int id = Integer.parseInt(decode(BackendServer.params(exchange).get("cid")));
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (store) {
            JsonObject conversation = conversation(id);
            if (conversation == null || !isMember(conversation, me)) throw notFound("conversation not found");
            for (JsonObject message : store.messages) {
                if (message.get("conversation_id").getAsInt() != id) continue;
                if (message.get("account_id").getAsInt() != me.get("id").getAsInt()) message.addProperty("is_read", true);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("message", message.deepCopy());
                JsonObject sender = store.findUser("id", message.get("account_id").getAsString());
                if (sender != null) item.put("user", Store.user(sender));
                list.add(item);
            }
        }
        return Collections.singletonMap("conversations", list);
    }

    /** Deletes the caller's own message whose id is id; 404 for any other. */
    private Object deleteMessage(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String id = BackendServer.params(exchange).get("id");
        synchronized (store) {
            for (JsonObject message : store.messages) {
                if (message.get("id").getAsString().equals(id) && message.get("account_id").getAsInt() == me.get("id").getAsInt()) {
                    store.messages.remove(message);
                    return ok();
                }
            }
        }
        throw notFound("message not found");
    }

    /**
     * GetCreateMessageResponse: sends body from the caller to the user whose Base64-encoded id is
     * recipient_id, and answers the new Message (no "success" text, which the app shows as an
     * error). 404 for an unknown recipient, 422 for an empty body.
     */
    private Object sendMessage(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        String body = params.get("body");
        synchronized (store) {
            JsonObject recipient = store.findUser("id", decode(params.get("recipient_id")));
            if (recipient == null) throw notFound("user not found");
            return Collections.singletonMap("message", send(me, recipient, body).deepCopy());
        }
    }

    /**
     * Sends body from the caller to each user of ids (as the app writes a list: "[12, 40]"), or to
     * every other user when the list is empty. 404 for an unknown user, 422 for an empty body.
     */
    private Object sendToUsers(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        String ids = params.getOrDefault("ids", "").replace("[", "").replace("]", "").trim();
        synchronized (store) {
            List<JsonObject> recipients = new ArrayList<>();
            if (ids.isEmpty()) {
                for (JsonObject other : store.users) {
                    if (other != me) recipients.add(other);
                }
            } else {
                for (String id : ids.split(",")) {
                    JsonObject recipient = store.findUser("id", id.trim());
                    if (recipient == null) throw notFound("user not found");
                    recipients.add(recipient);
                }
            }
            for (JsonObject recipient : recipients) send(me, recipient, params.get("body"));
        }
        Map<String, Object> answer = ok();
        answer.put("message", "Message sent");
        return answer;
    }

    /** The new message from sender to recipient, in the conversation of the two (made if new). */
    private JsonObject send(JsonObject sender, JsonObject recipient, String body) {
        if (body == null || body.trim().isEmpty()) {
            throw new BackendServer.Failure(422, Collections.singletonMap("error", "message is empty"));
        }
        JsonObject conversation = null;
        for (JsonObject each : store.conversations) {
            if (isMember(each, sender) && isMember(each, recipient)) conversation = each;
        }
        if (conversation == null) {
            conversation = new JsonObject();
            conversation.addProperty("id", nextId(store.conversations));
            JsonArray members = new JsonArray();
            members.add(sender.get("id").getAsInt());
            members.add(recipient.get("id").getAsInt());
            conversation.add("members", members);
            store.conversations.add(conversation);
        }
        String now = Instant.now().toString();
        JsonObject message = new JsonObject();
        message.addProperty("id", nextId(store.messages));
        message.add("conversation_id", conversation.get("id"));
        message.add("account_id", sender.get("id"));
        message.addProperty("body", body);
        message.addProperty("is_read", false);
        message.addProperty("created_at", now);
        message.addProperty("updated_at", now);
        store.messages.add(message);
        count(recipient, "message_count");
        return message;
    }

    /** Blocks the user whose id is id: the id goes into the caller's "blocked_users". */
    private Object block(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        synchronized (store) {
            String id = existing(BackendServer.params(exchange).get("id"));
            if (!contains(me, "blocked_users", id)) list(me, "blocked_users").add(id);
        }
        return ok();
    }

    /** Unblocks the user whose id is id. */
    private Object unblock(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String id = BackendServer.params(exchange).get("id");
        synchronized (store) {
            JsonArray blocked = list(me, "blocked_users");
            for (int i = blocked.size() - 1; i >= 0; i--) {
                if (blocked.get(i).getAsString().equals(id)) blocked.remove(i);
            }
        }
        return ok();
    }

    /** BlockedUsersResponse: the users the caller blocked. */
    private Object blockedUsers(HttpExchange exchange) {
        JsonObject me = store.caller(exchange);
        List<Map<String, Object>> users = new ArrayList<>();
        synchronized (store) {
            for (JsonElement id : list(me, "blocked_users")) {
                JsonObject other = store.findUser("id", id.getAsString());
                if (other != null) users.add(Store.user(other));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("users", users);
        return answer;
    }

    /** Records the caller's report of the profile whose id is account_id, for reason. */
    private Object reportProfile(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        synchronized (store) {
            JsonObject report = new JsonObject();
            report.add("account_id", me.get("id"));
            report.addProperty("reported_id", existing(params.get("account_id")));
            report.addProperty("reason", params.get("reason"));
            report.addProperty("created_at", Instant.now().toString());
            store.profileReports.add(report);
        }
        Map<String, Object> answer = ok();
        answer.put("message", "Profile Reported successfully");
        return answer;
    }

    /**
     * GetSearchResponse: the users (Search of search_type 1) whose name or user name holds the
     * text of search, ignoring case, but the caller and the users it blocked or who blocked it, a
     * page of ten at a time, with the number of results after this page.
     */
    private Object search(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        String text = params.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (store) {
            String myId = me.get("id").getAsString();
            for (JsonObject other : store.users) {
                String name = Store.text(other, "first_name") + " " + Store.text(other, "last_name");
                String userName = Store.text(other, "user_name");
                if (text.isEmpty() || other == me || contains(me, "blocked_users", other.get("id").getAsString())
                        || contains(other, "blocked_users", myId)) continue;
                if (!name.toLowerCase(Locale.ROOT).contains(text) && (userName == null || !userName.toLowerCase(Locale.ROOT).contains(text))) {
                    continue;
                }
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("id", other.get("id").getAsInt());
                result.put("title", name);
                result.put("user_name", userName);
                result.put("search_type", 1);
                result.put("user_type", other.get("user_type").getAsInt());
                result.put("avatar", Store.text(other, "avatar"));
                result.put("pic", Store.text(other, "pic"));
                found.add(result);
            }
        }
        String page = params.get("page");
        int shown = (page == null ? 1 : Integer.parseInt(page)) * PAGE_SIZE;
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("search", page(found, page));
        answer.put("remaining_count", Math.max(0, found.size() - shown));
        return answer;
    }

    /** The users who asked to be friends with this one, and whom it did not ask back. */
    private List<JsonObject> requestsTo(JsonObject me) {
        List<JsonObject> requests = new ArrayList<>();
        for (JsonObject other : store.users) {
            if (other != me && asked(other, me) && !asked(me, other)) requests.add(other);
        }
        return requests;
    }

    /** The Store's notifications of this user, oldest first. */
    private List<JsonObject> notificationsOf(JsonObject me) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject entry : store.notifications) {
            if (entry.get("recipient_id").getAsInt() == me.get("id").getAsInt()) mine.add(entry);
        }
        return mine;
    }

    /** A Notifications: the notification, what it names, and its sender. */
    private Map<String, Object> notificationsObject(JsonObject entry) {
        JsonObject sender = store.findUser("id", entry.get("sender_id").getAsString());
        Map<String, Object> notifications = new LinkedHashMap<>();
        notifications.put("img", sender == null ? null : Store.text(sender, "avatar"));
        notifications.put("notification", entry.get("notification").deepCopy());
        notifications.put("notification_id", Store.text(entry, "notification_id"));
        if (sender != null) notifications.put("notification_sender", Store.user(sender));
        notifications.put("time", "");
        return notifications;
    }

    private JsonObject conversation(int id) {
        for (JsonObject conversation : store.conversations) {
            if (conversation.get("id").getAsInt() == id) return conversation;
        }
        return null;
    }

    private static boolean isMember(JsonObject conversation, JsonObject user) {
        for (JsonElement member : conversation.getAsJsonArray("members")) {
            if (member.getAsInt() == user.get("id").getAsInt()) return true;
        }
        return false;
    }

    /** The conversation's other member, or null when that user is gone. */
    private JsonObject other(JsonObject conversation, JsonObject me) {
        for (JsonElement member : conversation.getAsJsonArray("members")) {
            if (member.getAsInt() != me.get("id").getAsInt()) return store.findUser("id", member.getAsString());
        }
        return null;
    }

    /** The id of an existing user; 404 for any other. */
    private String existing(String id) {
        if (store.findUser("id", id) == null) throw notFound("user not found");
        return id;
    }

    /** A Friendable: the member who sent the request. */
    private static Map<String, Object> friendable(JsonObject member) {
        Map<String, Object> friendable = new LinkedHashMap<>();
        friendable.put("member", Store.user(member));
        friendable.put("img", Store.text(member, "avatar"));
        friendable.put("time", "");
        return friendable;
    }

    /** Page 1 (also without a page) is the first ten. */
    private static <T> List<T> page(List<T> all, String page) {
        int from = (page == null ? 0 : Integer.parseInt(page) - 1) * PAGE_SIZE;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + PAGE_SIZE, all.size())));
    }

    /** One more than the highest id of the list: 1 for an empty one. */
    private static int nextId(List<JsonObject> list) {
        int max = 0;
        for (JsonObject each : list) max = Math.max(max, each.get("id").getAsInt());
        return max + 1;
    }

    /** Whether from asked to be friends with to. */
    private static boolean asked(JsonObject from, JsonObject to) {
        return contains(from, "sent_requests", to.get("id").getAsString());
    }

    private static boolean contains(JsonObject user, String list, String id) {
        if (!user.has(list)) return false;
        for (JsonElement element : user.getAsJsonArray(list)) {
            if (element.getAsString().equals(id)) return true;
        }
        return false;
    }

    /** The user's list under this name, added empty when there is none yet. */
    private static JsonArray list(JsonObject user, String name) {
        if (!user.has(name)) user.add(name, new JsonArray());
        return user.getAsJsonArray(name);
    }

    private static String decode(String base64) {
        if (base64 == null) throw new BackendServer.Failure(422, Collections.singletonMap("error", "id missing"));
        return new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
    }

    private static BackendServer.Failure notFound(String what) {
        return new BackendServer.Failure(404, Collections.singletonMap("error", what));
    }

    private static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("status", 200);
        return answer;
    }
}
