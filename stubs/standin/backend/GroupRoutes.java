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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * The backend's groups: the user's groups and the public ones (groups/my_groups, all_groups),
 * making and editing a group with its picture and cover (create, edit, update_profile_image,
 * cover), its profile (about, members, feed, images, videos, get_events), joining and leaving
 * (add_del_member), inviting friends (invite_for_group, invite_all_for_group) and answering an
 * invite or a join request (group_request). Each call finds its user by the fit_id the app sends
 * as Authorization; a group's id comes as digits or Base64 of them.
 * <p>
 * The groups are the Store's groups, with their members; invites and join requests are the
 * Store's groupRequests, each of which leaves a "group_invite" notification (SocialRoutes.notify)
 * for the one who answers it. A public group takes whoever joins; joining a private group asks
 * its owner, and an invite lets the one invited in. The owner can't leave. Only the owner edits
 * the group. A group's feed, photos, videos and events are the Store's posts made in it
 * (group_id): events are posts of post_type "event" with their "events".
 * <p>
 * Uploaded pictures are kept by BackendServer.keep and served back under /media/, their
 * addresses without the scheme, as the app puts "https:" before them.
 */
class GroupRoutes {

    private static final int PAGE_SIZE = 10;
    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();
    private final BackendServer server;
    private final Store store;

    private GroupRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer server) {
        GroupRoutes routes = new GroupRoutes(server);
        server.route("GET", "/api/v1/groups/my_groups", routes::myGroups);
        server.route("GET", "/api/v1/groups/all_groups", routes::allGroups);
        server.route("POST", "/api/v1/groups/create", routes::create);
        server.route("PUT", "/api/v1/groups/edit", routes::edit);
        server.route("POST", "/api/v1/groups/update_profile_image", routes::picture);
        server.route("POST", "/api/v1/groups/cover", routes::cover);
        server.route("GET", "/api/v1/groups/about", routes::about);
        server.route("GET", "/api/v1/groups/members", routes::members);
        server.route("GET", "/api/v1/groups/feed", routes::feed);
        server.route("GET", "/api/v1/groups/images", routes::images);
        server.route("GET", "/api/v1/groups/videos", routes::videos);
        server.route("GET", "/api/v1/groups/get_events", routes::events);
        server.route("POST", "/api/v1/groups/add_del_member", routes::joinOrLeave);
        server.route("POST", "/api/v1/groups/invite_for_group", routes::invite);
        server.route("POST", "/api/v1/groups/invite_all_for_group", routes::inviteAll);
        server.route("POST", "/api/v1/groups/group_request", routes::answer);
    }

    /** The GroupItem (id, title) a post made in group id carries: the title of a kept group. */
    static JsonObject groupItem(Store store, int id) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        synchronized (store) {
            JsonObject group = find(store, String.valueOf(id));
            if (group != null) item.add("title", group.get("title"));
        }
        return item;
    }

    // ------------------------------------------------------------------ lists

    /** GetGroupsResponse: a page of the groups the caller is a member of, newest first. */
    private Object myGroups(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        List<Object> groups = new ArrayList<>();
        synchronized (store) {
            for (int i = store.groups.size() - 1; i >= 0; i--) {
                JsonObject group = store.groups.get(i);
                if (member(group, me)) groups.add(listed(group, me));
            }
        }
        return Collections.singletonMap("groups", page(groups, BackendServer.params(exchange).get("page")));
    }

    /** GetGroupsResponse: a page of the public groups, newest first ("isFollow": the caller's). */
    private Object allGroups(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        List<Object> groups = new ArrayList<>();
        synchronized (store) {
            for (int i = store.groups.size() - 1; i >= 0; i--) {
                JsonObject group = store.groups.get(i);
                if (group.get("is_public").getAsBoolean()) groups.add(listed(group, me));
            }
        }
        return Collections.singletonMap("groups", page(groups, BackendServer.params(exchange).get("page")));
    }

    // ------------------------------------------------------------------ making and editing

    /**
     * A group of group[title], group[description], group[address], group[is_public] ("true" or
     * "false") and group[group_image] when sent, owned by the caller, its first member.
     */
    private Object create(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Body body = Body.of(exchange);
        synchronized (store) {
            String title = body.field("group[title]");
            String address = body.field("group[address]");
            if (blank(title) || blank(address)) throw failure(422, "Name and address are needed");
            JsonObject group = new JsonObject();
            int id = 1;
            for (JsonObject other : store.groups) id = Math.max(id, other.get("id").getAsInt() + 1);
            group.addProperty("id", id);
            group.addProperty("title", title.trim());
            group.addProperty("description", body.field("group[description]"));
            group.addProperty("address", address.trim());
            group.addProperty("is_public", !"false".equalsIgnoreCase(body.field("group[is_public]")));
            group.add("account_id", me.get("id"));
            Body.Part image = body.file("group[group_image]");
            if (image != null) group.addProperty("image", server.keep(me, image));
            group.addProperty("created_at", Instant.now().toString());
            JsonArray members = new JsonArray();
            members.add(me.get("id").getAsString());
            group.add("members", members);
            store.groups.add(group);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("success", true);
            answer.put("message", "Group created successfully");
            answer.put("group", listed(group, me));
            return answer;
        }
    }

    /** The owner's new title, description, address, is_public and picture of group id (query). */
    private Object edit(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String id = BackendServer.params(exchange).get("id");
        Body body = Body.of(exchange);
        synchronized (store) {
            JsonObject group = own(me, id);
            String title = body.field("group[title]");
            String address = body.field("group[address]");
            if ((title != null && blank(title)) || (address != null && blank(address))) {
                throw failure(422, "Name and address are needed");
            }
            if (title != null) group.addProperty("title", title.trim());
            if (address != null) group.addProperty("address", address.trim());
            if (body.field("group[description]") != null) group.addProperty("description", body.field("group[description]"));
            if (body.field("group[is_public]") != null) {
                group.addProperty("is_public", !"false".equalsIgnoreCase(body.field("group[is_public]")));
            }
            Body.Part image = body.file("group[group_image]");
            if (image != null) group.addProperty("image", server.keep(me, image));
            return status("Group updated successfully");
        }
    }

    /** The owner's new picture ("group_image") of group id. */
    private Object picture(HttpExchange exchange) throws IOException {
        return upload(server, exchange, "group_image", "image", this::own);
    }

    /** The owner's new cover ("cover") of group id. */
    private Object cover(HttpExchange exchange) throws IOException {
        return upload(server, exchange, "cover", "cover_image", this::own);
    }

    /**
     * Keeps the file of part as field of the caller's own group or fitspot (FitspotRoutes) that own
     * finds by the body's id.
     */
    static Object upload(BackendServer server, HttpExchange exchange, String part, String field,
                         BiFunction<JsonObject, String, JsonObject> own) throws IOException {
        JsonObject me = server.store.caller(exchange);
        Body body = Body.of(exchange);
        synchronized (server.store) {
            JsonObject owned = own.apply(me, body.field("id"));
            Body.Part image = body.file(part);
            if (image == null) throw failure(422, "No picture");
            owned.addProperty(field, server.keep(me, image));
            return status("Picture updated");
        }
    }

    // ------------------------------------------------------------------ the profile

    /**
     * GetGroupAboutResponse: the group as its profile shows it, whether the caller is a member and
     * its owner, the member count, and the caller's friends whom it may still invite
     * ("invite_able": not members, not invited yet).
     */
    private Object about(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        synchronized (store) {
            JsonObject group = group(BackendServer.params(exchange).get("id"));
            Map<String, Object> about = new LinkedHashMap<>();
            about.put("title", Store.text(group, "title"));
            about.put("location", Store.text(group, "address"));
            about.put("activities", new ArrayList<>());
            about.put("is_public", group.get("is_public").getAsBoolean());
            about.put("is_joined", member(group, me));
            about.put("is_owner", owner(group, me));
            about.put("description", Store.text(group, "description"));
            List<Object> invitable = new ArrayList<>();
            for (JsonObject friend : invitable(group, me)) invitable.add(user(friend));
            about.put("invite_able", invitable);
            about.put("member_count", String.valueOf(group.getAsJsonArray("members").size()));
            about.put("cover_image", Store.text(group, "cover_image"));
            about.put("image", Store.text(group, "image"));
            return Collections.singletonMap("about", about);
        }
    }

    /** GetGroupMembersResponse: a page of the group's members (UserInfo), the owner first. */
    private Object members(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        List<Object> members = new ArrayList<>();
        synchronized (store) {
            JsonObject group = group(params.get("id"));
            for (JsonElement id : group.getAsJsonArray("members")) {
                JsonObject member = store.findUser("id", id.getAsString());
                if (member != null && (member == me || !gone(member))) members.add(user(member));
            }
        }
        return Collections.singletonMap("user", page(members, params.get("page")));
    }

    /** GetFitsportFitFeedsResponse: a page of the posts made in the group that the caller may see. */
    private Object feed(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        synchronized (store) {
            JsonObject group = group(params.get("id"));
            return Collections.singletonMap("posts", page(feedOf(store, me, "group_id", group.get("id").getAsString()),
                    params.get("page")));
        }
    }

    /** GetFitspotPhotosResponse: the pictures of the posts made in the group, newest first. */
    private Object images(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        synchronized (store) {
            JsonObject group = group(BackendServer.params(exchange).get("id"));
            return Collections.singletonMap("photos", photosOf(store, me, "group_id", group.get("id").getAsString()));
        }
    }

    /** GetFitspotProfileVideos: the videos of the posts made in the group, newest first. */
    private Object videos(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        synchronized (store) {
            JsonObject group = group(BackendServer.params(exchange).get("id"));
            return Collections.singletonMap("video", videosOf(store, me, "group_id", group.get("id").getAsString()));
        }
    }

    /** GetFitspotEventsResponse: the events made in the group, newest first. */
    private Object events(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        synchronized (store) {
            JsonObject group = group(BackendServer.params(exchange).get("id"));
            return Collections.singletonMap("events", eventsOf(store, me, "group_id", group.get("id").getAsString()));
        }
    }

    // ------------------------------------------------------------------ members

    /**
     * The caller joins ("add") or leaves ("remove") group id. Joining a public group, or one that
     * invited the caller, makes a member; joining a private one asks its owner (once). A member
     * joining again changes nothing; the owner can't leave (422).
     */
    private Object joinOrLeave(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        String type = params.get("type");
        synchronized (store) {
            JsonObject group = group(params.get("id"));
            if ("add".equals(type)) {
                if (member(group, me)) return status("Already a member");
                JsonObject invite = request(group, me, me);
                if (group.get("is_public").getAsBoolean() || invite != null) {
                    if (invite != null) drop(invite);
                    addMember(group, me);
                    return status("Joined the group");
                }
                if (request(group, me, owner(group)) == null) ask(group, me, me, owner(group), " asked to join ");
                return status("Request sent");
            } else if ("remove".equals(type)) {
                if (owner(group, me)) throw failure(422, "You are the owner of group");
                removeMember(group, me);
                return status("Left the group");
            }
            throw failure(400, "type is add or remove");
        }
    }

    /** A member of group_id invites account_id, a friend who isn't a member or invited yet. */
    private Object invite(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        synchronized (store) {
            JsonObject group = group(params.get("group_id"));
            JsonObject friend = store.findUser("id", id(params.getOrDefault("account_id", "")));
            if (friend == null || !invitable(group, me).contains(friend)) throw failure(422, "Can't invite this user");
            ask(group, friend, me, friend, " invited you to join ");
            return status("Invitation sent successfully");
        }
    }

    /** A member of group_id invites every friend it may still invite. */
    private Object inviteAll(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        synchronized (store) {
            JsonObject group = group(BackendServer.params(exchange).get("group_id"));
            if (!member(group, me)) throw failure(403, "Not a member");
            for (JsonObject friend : invitable(group, me)) ask(group, friend, me, friend, " invited you to join ");
            return status("Invitation sent successfully");
        }
    }

    /**
     * The caller answers its invite or join request id ("Accept" lets its user in, "Reject" not);
     * either way the request and its notification go.
     */
    private Object answer(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        String id = id(params.getOrDefault("id", ""));
        synchronized (store) {
            JsonObject request = null;
            for (JsonObject each : store.groupRequests) {
                if (each.get("id").getAsString().equals(id) && each.get("recipient_id").getAsString().equals(me.get("id").getAsString())) {
                    request = each;
                }
            }
            if (request == null) throw failure(404, "No such request");
            drop(request);
            JsonObject group = find(store, request.get("group_id").getAsString());
            JsonObject joining = store.findUser("id", request.get("account_id").getAsString());
            if ("accept".equalsIgnoreCase(params.get("type")) && group != null && joining != null && !member(group, joining)) {
                addMember(group, joining);
            }
            return status("accept".equalsIgnoreCase(params.get("type")) ? "Accepted" : "Rejected");
        }
    }

    /**
     * Keeps a request that "joining" joins the group, asked by inviter and answered by recipient,
     * with its "group_invite" notification for the recipient.
     */
    private void ask(JsonObject group, JsonObject joining, JsonObject inviter, JsonObject recipient, String verb) {
        int id = 1;
        for (JsonObject other : store.groupRequests) id = Math.max(id, other.get("id").getAsInt() + 1);
        JsonObject request = new JsonObject();
        request.addProperty("id", id);
        request.add("group_id", group.get("id"));
        request.add("account_id", joining.get("id"));
        request.add("inviter_id", inviter.get("id"));
        request.add("recipient_id", recipient.get("id"));
        request.addProperty("created_at", Instant.now().toString());
        store.groupRequests.add(request);

        JsonObject joiningRequest = new JsonObject();
        joiningRequest.addProperty("id", id);
        joiningRequest.addProperty("account_id", joining.get("id").getAsInt());
        joiningRequest.addProperty("group_id", group.get("id").getAsInt());
        joiningRequest.addProperty("inviter_id", inviter.get("id").getAsInt());
        joiningRequest.addProperty("is_hidden", 0);
        joiningRequest.addProperty("seen", false);
        joiningRequest.addProperty("status", false);
        joiningRequest.add("created_at", request.get("created_at"));
        joiningRequest.add("updated_at", request.get("created_at"));
        JsonObject joinRequest = new JsonObject();
        joinRequest.add("group_name", group.get("title"));
        joinRequest.addProperty("img", Store.text(group, "image"));
        joinRequest.add("inviter", GSON.toJsonTree(user(inviter)));
        joinRequest.add("joining_request", joiningRequest);
        String title = verb.contains("invited") ? "Group Invitation" : "Group Join Request";
        JsonObject entry = SocialRoutes.notify(store, recipient, inviter, "group_invite", title,
                Store.name(inviter) + verb + Store.text(group, "title"), String.valueOf(id));
        entry.add("join_request", joinRequest);
    }

    /** Drops the request and the notification it left. */
    private void drop(JsonObject request) {
        store.groupRequests.remove(request);
        store.notifications.removeIf(entry -> "group_invite".equals(Store.text(entry, "notification_type"))
                && request.get("id").getAsString().equals(Store.text(entry, "notification_id")));
    }

    /** The open request of the group that user joins, answered by recipient, or null. */
    private JsonObject request(JsonObject group, JsonObject joining, JsonObject recipient) {
        for (JsonObject request : store.groupRequests) {
            if (request.get("group_id").getAsString().equals(group.get("id").getAsString())
                    && request.get("account_id").getAsString().equals(joining.get("id").getAsString())
                    && (recipient == null || request.get("recipient_id").getAsString().equals(recipient.get("id").getAsString()))) {
                return request;
            }
        }
        return null;
    }

    /** The caller's friends who aren't members of the group and have no invite to it yet. */
    private List<JsonObject> invitable(JsonObject group, JsonObject me) {
        List<JsonObject> friends = new ArrayList<>();
        if (!member(group, me)) return friends;
        for (JsonObject other : store.users) {
            if (other != me && Store.friends(me, other) && !gone(other) && !member(group, other) && request(group, other, other) == null) {
                friends.add(other);
            }
        }
        return friends;
    }

    private static void addMember(JsonObject group, JsonObject user) {
        group.getAsJsonArray("members").add(user.get("id").getAsString());
    }

    private static void removeMember(JsonObject group, JsonObject user) {
        JsonArray members = group.getAsJsonArray("members");
        for (int i = members.size() - 1; i >= 0; i--) {
            if (members.get(i).getAsString().equals(user.get("id").getAsString())) members.remove(i);
        }
    }

    static boolean member(JsonObject group, JsonObject user) {
        for (JsonElement id : group.getAsJsonArray("members")) {
            if (id.getAsString().equals(user.get("id").getAsString())) return true;
        }
        return false;
    }

    /** Whether the user owns the group, or the fitspot (FitspotRoutes): its account_id. */
    static boolean owner(JsonObject group, JsonObject user) {
        return group.get("account_id").getAsString().equals(user.get("id").getAsString());
    }

    private JsonObject owner(JsonObject group) {
        return store.findUser("id", group.get("account_id").getAsString());
    }

    // ------------------------------------------------------------------ shared with FitspotRoutes

    /** The posts made where field (group_id, fitspot_id) is id, as the feed's PostsItem, newest first. */
    static List<Object> feedOf(Store store, JsonObject me, String field, String id) {
        List<Object> posts = new ArrayList<>();
        for (int i = store.posts.size() - 1; i >= 0; i--) {
            JsonObject post = store.posts.get(i);
            if (!id.equals(Store.text(post, field))) continue;
            Map<String, Object> item = FeedRoutes.itemFor(store, me, post);
            if (item != null) posts.add(item);
        }
        return posts;
    }

    /** Photo: each picture of a photo post or an album made where field is id, newest first. */
    static List<Object> photosOf(Store store, JsonObject me, String field, String id) {
        List<Object> photos = new ArrayList<>();
        for (int i = store.posts.size() - 1; i >= 0; i--) {
            JsonObject post = store.posts.get(i);
            if (!id.equals(Store.text(post, field)) || FeedRoutes.itemFor(store, me, post) == null) continue;
            List<JsonObject> pictures = new ArrayList<>();
            if (Store.text(post, "image") != null) pictures.add(post);
            if (post.has("album_images")) {
                for (JsonElement image : post.getAsJsonArray("album_images")) pictures.add(image.getAsJsonObject());
            }
            for (JsonObject picture : pictures) {
                Map<String, Object> photo = new LinkedHashMap<>();
                photo.put("id", picture.get("id").getAsInt());
                photo.put("account_id", post.get("account_id").getAsInt());
                photo.put("image", Store.text(picture, "image"));
                photo.put("image_thumb", Store.text(picture, "image"));
                photo.put("post_type", Store.text(post, "post_type"));
                photo.put("share_with", Store.text(post, "share_with"));
                photo.put("text", Store.text(post, "text"));
                photo.put("created_at", Store.text(picture, "created_at"));
                photos.add(photo);
            }
        }
        return photos;
    }

    /** Video: each video of a post made where field is id, newest first. */
    static List<Object> videosOf(Store store, JsonObject me, String field, String id) {
        List<Object> videos = new ArrayList<>();
        for (int i = store.posts.size() - 1; i >= 0; i--) {
            JsonObject post = store.posts.get(i);
            if (!id.equals(Store.text(post, field)) || !post.has("video_album") || FeedRoutes.itemFor(store, me, post) == null) continue;
            for (JsonElement element : post.getAsJsonArray("video_album")) {
                Map<String, Object> video = new LinkedHashMap<>();
                video.put("id", post.get("id").getAsInt());
                video.put("account_id", post.get("account_id").getAsInt());
                video.put("video", Store.text(element.getAsJsonObject(), "video"));
                video.put("preview", Store.text(post, "preview"));
                video.put("post_type", Store.text(post, "post_type"));
                video.put("share_with", Store.text(post, "share_with"));
                video.put("text", Store.text(post, "text"));
                video.put("created_at", Store.text(post, "created_at"));
                videos.add(video);
            }
        }
        return videos;
    }

    /**
     * EventPost: each event post made where field is id, newest first, with its date, the
     * caller's attendance and kudo, and the counts.
     */
    static List<Object> eventsOf(Store store, JsonObject me, String field, String id) {
        List<Object> events = new ArrayList<>();
        for (int i = store.posts.size() - 1; i >= 0; i--) {
            JsonObject post = store.posts.get(i);
            if (!id.equals(Store.text(post, field)) || !"event".equalsIgnoreCase(Store.text(post, "post_type"))
                    || !post.has("events") || !post.get("events").isJsonObject()) continue;
            Map<String, Object> item = FeedRoutes.itemFor(store, me, post);
            if (item == null) continue;
            JsonObject event = post.getAsJsonObject("events");
            Map<String, Object> eventPost = new LinkedHashMap<>();
            eventPost.put("events", event.deepCopy());
            eventPost.put("date", Store.text(event, "event_date"));
            eventPost.put("date_format", Store.text(event, "event_date"));
            eventPost.put("location", Store.text(event, "location"));
            eventPost.put("attending", item.containsKey("attending") && Boolean.TRUE.equals(item.get("attending")));
            eventPost.put("kudo", item.get("kudo"));
            eventPost.put("kudos_count", item.get("kudos_count"));
            eventPost.put("comment_count", item.get("comment_count"));
            eventPost.put("time", item.get("time"));
            eventPost.put("comment", new ArrayList<>());
            events.add(eventPost);
        }
        return events;
    }

    /** The fields of a User that lists show. */
    static Map<String, Object> user(JsonObject user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", user.get("id").getAsInt());
        for (String field : new String[]{"first_name", "last_name", "user_name", "avatar", "pic", "user_location"}) {
            info.put(field, Store.text(user, field));
        }
        info.put("user_type", user.has("user_type") ? user.get("user_type").getAsInt() : 1);
        return info;
    }

    /** A disabled or deleted user. */
    static boolean gone(JsonObject user) {
        for (String field : new String[]{"disabled", "deleted"}) {
            if (user.has(field) && user.get(field).getAsBoolean()) return true;
        }
        return false;
    }

    /** An id as sent: digits as they are, anything else Base64 of the digits. */
    static String id(String sent) {
        if (sent == null) return "";
        if (sent.matches("\\d+")) return sent;
        try {
            return new String(Base64.getDecoder().decode(sent.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return sent;
        }
    }

    static List<Object> page(List<Object> all, String page) {
        int from = (page == null || page.isEmpty() ? 0 : Integer.parseInt(page) - 1) * PAGE_SIZE;
        from = Math.min(Math.max(from, 0), all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + PAGE_SIZE, all.size())));
    }

    static Map<String, Object> status(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 200);
        answer.put("success", true);
        answer.put("message", message);
        return answer;
    }

    static BackendServer.Failure failure(int status, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", false);
        body.put("message", message);
        return new BackendServer.Failure(status, body);
    }

    static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    // ------------------------------------------------------------------ helpers

    /** A group of the list (Group): its name and initials, public or not, its post count, picture and the caller's membership. */
    private Map<String, Object> listed(JsonObject group, JsonObject me) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", group.get("id").getAsInt());
        String title = Store.text(group, "title");
        item.put("full_name", title);
        item.put("initials", title == null || title.isEmpty() ? "" : title.substring(0, 1).toUpperCase());
        item.put("is_public", group.get("is_public").getAsBoolean());
        int posts = 0;
        for (JsonObject post : store.posts) {
            if (group.get("id").getAsString().equals(Store.text(post, "group_id"))) posts++;
        }
        item.put("posts", posts);
        item.put("avatar", Store.text(group, "image"));
        item.put("isFollow", member(group, me));
        return item;
    }

    /** The group of this id (as sent), or 404. */
    private JsonObject group(String sent) {
        JsonObject group = find(store, id(sent));
        if (group == null) throw failure(404, "No such group");
        return group;
    }

    /** The caller's own group of this id, 404 for none, 403 for another's. */
    private JsonObject own(JsonObject me, String sent) {
        JsonObject group = group(sent);
        if (!owner(group, me)) throw failure(403, "Not the owner of the group");
        return group;
    }

    static JsonObject find(Store store, String id) {
        for (JsonObject group : store.groups) {
            if (group.get("id").getAsString().equals(id)) return group;
        }
        return null;
    }
}
