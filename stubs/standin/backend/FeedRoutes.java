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
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend's feeds and what a reader does with a post: the home feed and its category tabs,
 * a single post, the hashtag feed, kudos, editing, deleting and reporting a post, joining an
 * event, a tagged user, the links in a post's text, and an album's pictures.
 * <p>
 * A feed is the Store's posts the caller may see, newest first, ten a page: its own, "Public"
 * ones and "Friends" ones of its friends (two users who asked each other, as FriendRoutes
 * records), but none by a user that the caller blocked or that blocked it (the users'
 * "blocked_users"), none by a disabled or deleted user, none the caller reported, none hidden
 * ("hidden" true). A post_type narrows it: "friends_only" to the posts shared with friends, "gym" to the
 * check-ins at a gym (a post with "gyms" or "dummy_gym_id"), any other to that post_type.
 * <p>
 * Each post is answered as the feed's PostsItem: the stored post (a Post, with account_id its
 * author) as "post", the parts a PostsItem holds beside the post ("album_images", "challenges",
 * "events", "fitspot", ...) lifted out of the stored post when it carries them (a fitspot or
 * group as the Store holds it now, not the copy the post kept when it was made), the author as
 * "user", the caller's kudo, the kudos count and the comment count, its age as "time", and for
 * an event whether the caller attends it. The post's "header" names the author and what the post
 * is, and its "edit_text" is its text; both as the HTML the rows show, whose links are "#tag"
 * for a hashtag (the app opens the hashtag feed) and, for the rest, a path that GET search
 * resolves: "users/{id}" (a user: the author, the wall's owner, a mentioned @user_name),
 * "fitspots/{id}", "groups/{id}", "albums/{post id}" (an album post's pictures) and
 * "locations/{lat},{lng}".
 */
class FeedRoutes {

    private static final int PAGE_SIZE = 10;
    /** The keys of a PostsItem, beside "post", that a stored post may carry for it. */
    private static final String[] ITEM_PARTS = {"video_album", "album", "album_images", "fitbit", "challenge_category",
            "group", "challengeto", "challenges", "preview", "remaining_time", "goal_post", "fitspot", "events", "lat_long"};
    private static final Pattern TAG = Pattern.compile("(?<![\\w&])([#@])(\\w+)");
    private final Store store;

    private FeedRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        FeedRoutes routes = new FeedRoutes(server.store);
        server.route("GET", "/api/v1/feeds/get_posts", routes::posts);
        server.route("GET", "/api/v1/get_comment_posts", routes::post);
        server.route("GET", "/api/v1/profiles/get_tag_posts", routes::tagPosts);
        server.route("GET", "/api/v1/profiles/user_details", routes::userDetails);
        server.route("POST", "/api/v1/feeds/give_kudos", routes::kudos);
        server.route("POST", "/api/v1/feeds/edit_post", routes::edit);
        server.route("POST", "/api/v1/feeds/destroy_post", routes::destroy);
        server.route("POST", "/api/v1/feeds/send_feedback", routes::report);
        server.route("POST", "/api/v1/events/add_del_attending", routes::attend);
        server.route("GET", "/api/v1/get_tagged_user/*", routes::taggedUser);
        server.route("GET", "/api/v1/search", routes::search);
        server.route("DELETE", "/api/v1/delete_album_image", routes::deleteAlbumImage);
    }

    /** GetHomeFitFeedsResponse: a page of the feed (PostsItem), filtered by post_type when sent. */
    private Object posts(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        String type = params.get("post_type");
        List<Map<String, Object>> posts = new ArrayList<>();
        synchronized (store) {
            for (int i = store.posts.size() - 1; i >= 0; i--) {
                JsonObject post = store.posts.get(i);
                if (visible(me, post) && ofType(post, type)) posts.add(item(me, post));
            }
        }
        return Collections.singletonMap("posts", page(posts, params.get("page")));
    }

    /** GetHomeFitFeedsResponse with the one post of post_id, or none. */
    private Object post(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String id = BackendServer.params(exchange).get("post_id");
        List<Map<String, Object>> posts = new ArrayList<>();
        synchronized (store) {
            JsonObject post = findPost(id);
            if (post != null && visible(me, post)) posts.add(item(me, post));
        }
        return Collections.singletonMap("posts", posts);
    }

    /** GetHashTagFitFeedsResponse: a page of the posts whose text has #tag (any case). */
    private Object tagPosts(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        String tag = params.getOrDefault("tag", "").replace("#", "").trim();
        List<Map<String, Object>> posts = new ArrayList<>();
        synchronized (store) {
            for (int i = store.posts.size() - 1; i >= 0; i--) {
                JsonObject post = store.posts.get(i);
                if (!tag.isEmpty() && visible(me, post) && tags(Store.text(post, "text"), '#').contains(tag.toLowerCase(Locale.ROOT))) {
                    posts.add(item(me, post));
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 200);
        answer.put("posts", page(posts, params.get("page")));
        return answer;
    }

    /** GetUsersDetailResponse: the caller's friends (as User), whom a post can mention. */
    private Object userDetails(HttpExchange exchange) {
        JsonObject me = store.caller(exchange);
        List<Map<String, Object>> friends = new ArrayList<>();
        synchronized (store) {
            for (JsonObject other : store.users) {
                if (other != me && Store.friends(me, other)) friends.add(Store.user(other));
            }
        }
        return Collections.singletonMap("user", friends);
    }

    /**
     * The feed's PostsItem of the post for the caller, or null when the caller may not see it: for
     * the feeds of a group or a fitspot (GroupRoutes, FitspotRoutes).
     */
    static Map<String, Object> itemFor(Store store, JsonObject me, JsonObject post) {
        FeedRoutes routes = new FeedRoutes(store);
        return routes.visible(me, post) ? routes.item(me, post) : null;
    }

    /**
     * Gives the caller's kudo to post_id, which leaves the author a "Kudos Received" notification
     * naming the post (its id in Base64, as the notifications list decodes it); or takes the kudo
     * back when the caller gave one.
     */
    private Object kudos(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String id = BackendServer.params(exchange).get("post_id");
        synchronized (store) {
            JsonObject post = findPost(id);
            if (post == null || !visible(me, post)) throw notFound();
            JsonObject given = kudo(me, post);
            if (given != null) {
                store.kudos.remove(given);
            } else {
                JsonObject kudo = new JsonObject();
                kudo.add("post_id", post.get("id"));
                kudo.add("account_id", me.get("id"));
                store.kudos.add(kudo);
                JsonObject author = store.findUser("id", post.get("account_id").getAsString());
                if (author != null && author != me) {
                    SocialRoutes.notify(store, author, me, "Kudos Received", "Kudos", Store.name(me) + " gave kudos to your post",
                            Base64.getEncoder().encodeToString(post.get("id").getAsString().getBytes(StandardCharsets.UTF_8)));
                }
            }
            return status(given == null ? "kudo given" : "kudo removed");
        }
    }

    /** Sets the text of the caller's own post id. */
    private Object edit(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        synchronized (store) {
            JsonObject post = ownPost(me, params.get("id"));
            post.addProperty("text", params.getOrDefault("text", ""));
            post.addProperty("updated_at", Instant.now().toString());
            return status("post edited");
        }
    }

    /** Deletes the caller's own post id, with its kudos. */
    private Object destroy(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String id = BackendServer.params(exchange).get("id");
        synchronized (store) {
            JsonObject post = ownPost(me, id);
            store.posts.remove(post);
            store.kudos.removeIf(kudo -> kudo.get("post_id").getAsString().equals(id));
            return status("post deleted");
        }
    }

    /** Keeps the caller's report (entity_type, entity_id, feedback) of a post it may see. */
    private Object report(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        synchronized (store) {
            JsonObject post = findPost(params.get("entity_id"));
            if (post == null || !visible(me, post)) throw notFound();
            JsonObject report = new JsonObject();
            report.add("account_id", me.get("id"));
            report.addProperty("entity_type", params.get("entity_type"));
            report.add("entity_id", post.get("id"));
            report.addProperty("feedback", params.get("feedback"));
            store.postReports.add(report);
            return status("reported");
        }
    }

    /** The caller joins ("add") or leaves ("remove") the event whose id came Base64-encoded as id. */
    private Object attend(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        String eventId;
        try {
            eventId = new String(Base64.getDecoder().decode(params.getOrDefault("id", "").trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new BackendServer.Failure(400, Collections.singletonMap("error", "bad event id"));
        }
        String type = params.get("type");
        synchronized (store) {
            if (findEvent(eventId) == null) throw notFound();
            JsonObject attendance = attendance(me, eventId);
            if ("add".equals(type) && attendance == null) {
                JsonObject attendee = new JsonObject();
                attendee.addProperty("event_id", Integer.parseInt(eventId));
                attendee.add("account_id", me.get("id"));
                store.eventAttendees.add(attendee);
            } else if ("remove".equals(type) && attendance != null) {
                store.eventAttendees.remove(attendance);
            } else if (!"add".equals(type) && !"remove".equals(type)) {
                throw new BackendServer.Failure(400, Collections.singletonMap("error", "type is add or remove"));
            }
            return status("add".equals(type) ? "attending" : "not attending");
        }
    }

    /** GetTaggedUserResponse: the user whose user_name follows get_tagged_user/ (status 404 for none). */
    private Object taggedUser(HttpExchange exchange) {
        store.caller(exchange);
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, Object> answer = new LinkedHashMap<>();
        synchronized (store) {
            JsonObject tagged = store.findUser("user_name", name);
            answer.put("status", tagged == null ? 404 : 200);
            if (tagged != null) answer.put("user", Store.user(tagged));
        }
        return answer;
    }

    /**
     * SearchActionResponse: what a link of a post's text names (its url, as the class javadoc
     * lists them), with success false for a link that names nothing the Store holds.
     */
    private Object search(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String url = BackendServer.params(exchange).getOrDefault("url", "");
        String[] parts = url.replaceFirst("^/+", "").split("/", 2);
        String id = parts.length == 2 ? parts[1] : "";
        Map<String, Object> answer = new LinkedHashMap<>();
        synchronized (store) {
            switch (parts[0]) {
                case "users": {
                    JsonObject other = store.findUser("id", id);
                    if (other != null) answer(answer, 1, "user", Store.user(other));
                    break;
                }
                case "fitspots": {
                    JsonObject fitspot = null;
                    for (JsonObject kept : store.fitspots) {
                        if (kept.get("id").getAsString().equals(id)) fitspot = kept;
                    }
                    if (fitspot == null) fitspot = part("fitspot", id);
                    if (fitspot != null) answer(answer, 3, "fitspot", fitspot);
                    break;
                }
                case "groups": {
                    JsonObject group = current("group", part("group", id));
                    if (group != null) answer(answer, 6, "group", group);
                    break;
                }
                case "albums": {
                    JsonObject post = findPost(id);
                    if (post != null && visible(me, post)) answer(answer, 4, "posts", item(me, post));
                    break;
                }
                case "locations": {
                    String[] latLng = id.split(",");
                    if (latLng.length == 2) {
                        List<Double> location = new ArrayList<>();
                        location.add(Double.parseDouble(latLng[0]));
                        location.add(Double.parseDouble(latLng[1]));
                        answer(answer, 5, "location", location);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        if (answer.isEmpty()) answer.put("success", false);
        return answer;
    }

    /** DeletePhotoResponse: takes picture id out of the caller's own album post (the last one takes the post). */
    private Object deleteAlbumImage(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String id = BackendServer.params(exchange).get("id");
        synchronized (store) {
            for (JsonObject post : store.posts) {
                JsonArray images = post.has("album_images") && post.get("album_images").isJsonArray()
                        ? post.getAsJsonArray("album_images") : new JsonArray();
                for (JsonElement image : images) {
                    if (image.getAsJsonObject().get("id").getAsString().equals(id)) {
                        if (!mine(me, post)) throw new BackendServer.Failure(403, Collections.singletonMap("success", false));
                        images.remove(image);
                        if (images.size() == 0) store.posts.remove(post);
                        return Collections.singletonMap("success", true);
                    }
                }
            }
        }
        throw new BackendServer.Failure(404, Collections.singletonMap("success", false));
    }

    // ------------------------------------------------------------------ the feed's PostsItem

    /**
     * A PostsItem: the post (with its header and edit_text), its parts, its author (UserInfo, with
     * a gym manager's gym_name), the caller's kudo, the counts, its age and, for an event, the
     * caller's attendance.
     */
    private Map<String, Object> item(JsonObject me, JsonObject stored) {
        JsonObject post = stored.deepCopy();
        Map<String, Object> item = new LinkedHashMap<>();
        for (String part : ITEM_PARTS) {
            if (post.has(part)) item.put(part, post.remove(part));
        }
        for (String part : new String[]{"fitspot", "group"}) {
            if (item.containsKey(part)) item.put(part, current(part, object(stored, part)));
        }
        JsonObject author = store.findUser("id", post.get("account_id").getAsString());
        Map<String, Object> user = author == null ? new LinkedHashMap<>() : Store.user(author);
        if (author != null) user.put("id", author.get("id").getAsString());
        JsonObject gym = author == null ? null : object(author, "account_gym");
        if (gym != null) user.put("gym_name", Store.text(gym, "gym_name"));
        post.addProperty("header", header(stored, author));
        post.addProperty("edit_text", html(Store.text(stored, "text")));
        item.put("user", user);
        item.put("post", post);
        item.put("kudo", kudo(me, stored) != null);
        int kudos = 0;
        for (JsonObject kudo : store.kudos) {
            if (kudo.get("post_id").getAsString().equals(stored.get("id").getAsString())) kudos++;
        }
        item.put("kudos_count", kudos);
        item.put("comment_count", CommentRoutes.countFor(store, stored.get("id").getAsString()));
        item.put("time", Store.age(Store.text(stored, "created_at")));
        JsonObject event = stored.has("events") && stored.get("events").isJsonObject() ? stored.getAsJsonObject("events") : null;
        if (event != null && event.has("id")) item.put("attending", attendance(me, event.get("id").getAsString()) != null);
        return item;
    }

    /** "<author> added a photo", "<author> created the fitspot <title>", ..., with links. */
    private String header(JsonObject post, JsonObject author) {
        StringBuilder header = new StringBuilder(author == null ? "" : link("users/" + author.get("id").getAsString(), Store.name(author)));
        String type = String.valueOf(Store.text(post, "post_type")).toLowerCase(Locale.ROOT);
        JsonObject fitspot = current("fitspot", object(post, "fitspot"));
        JsonObject group = current("group", object(post, "group"));
        switch (type) {
            case "photo":
                header.append(" added a photo");
                break;
            case "album":
                header.append(" added ").append(link("albums/" + post.get("id").getAsString(), "an album"));
                break;
            case "video":
            case "video_album":
                header.append(" added a video");
                break;
            case "link":
                header.append(" shared a link");
                break;
            case "checkin":
                header.append(" checked in");
                if (fitspot != null) {
                    header.append(" at ").append(link("fitspots/" + fitspot.get("id").getAsString(), Store.text(fitspot, "title")));
                } else if (post.has("lat_long") && post.get("lat_long").isJsonArray() && post.getAsJsonArray("lat_long").size() == 2) {
                    JsonArray latLng = post.getAsJsonArray("lat_long");
                    String place = Store.text(post, "selected_location");
                    header.append(" at ").append(link("locations/" + latLng.get(0).getAsString() + "," + latLng.get(1).getAsString(),
                            place == null ? "a place" : place));
                } else if (Store.text(post, "selected_location") != null) {
                    header.append(" at ").append(escape(Store.text(post, "selected_location")));
                }
                break;
            case "fitspot":
                header.append(" created a fitspot");
                if (fitspot != null) header.append(" ").append(link("fitspots/" + fitspot.get("id").getAsString(), Store.text(fitspot, "title")));
                break;
            case "challenge":
                header.append(" posted a challenge");
                break;
            case "goals":
                header.append(" set new goals");
                break;
            case "fitbit":
                header.append(" shared their statistics");
                break;
            case "event":
                header.append(" created an event");
                break;
            default:
                break;
        }
        String wall = Store.text(post, "to_id") != null ? Store.text(post, "to_id") : Store.text(post, "post_from");
        JsonObject owner = wall == null ? null : store.findUser("id", wall);
        if (owner != null && owner != author) header.append(" &gt; ").append(link("users/" + wall, Store.name(owner)));
        if (group != null && group.has("id")) {
            String title = Store.text(group, "title");
            header.append(" in ").append(link("groups/" + group.get("id").getAsString(), title == null ? "a group" : title));
        }
        return header.toString();
    }

    /** The text as HTML: #tags link to their feed and @user_names to the user they name. */
    private String html(String text) {
        if (text == null) return "";
        String escaped = escape(text);
        Matcher matcher = TAG.matcher(escaped);
        StringBuilder html = new StringBuilder();
        while (matcher.find()) {
            String tag = matcher.group(2);
            String replacement = matcher.group();
            if (matcher.group(1).equals("#")) {
                replacement = link("#" + tag, "#" + tag);
            } else {
                JsonObject tagged = store.findUser("user_name", tag);
                if (tagged != null) replacement = link("users/" + tagged.get("id").getAsString(), "@" + tag);
            }
            matcher.appendReplacement(html, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(html);
        return html.toString();
    }

    /** The #tags (or @names) of a text, lower case. */
    private static List<String> tags(String text, char prefix) {
        List<String> tags = new ArrayList<>();
        if (text == null) return tags;
        Matcher matcher = TAG.matcher(text);
        while (matcher.find()) {
            if (matcher.group(1).charAt(0) == prefix) tags.add(matcher.group(2).toLowerCase(Locale.ROOT));
        }
        return tags;
    }

    private static String link(String href, String label) {
        return "<a href=\"" + escape(href) + "\">" + escape(label == null ? "" : label) + "</a>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ who sees what

    private boolean visible(JsonObject me, JsonObject post) {
        if (post.has("hidden") && post.get("hidden").getAsBoolean()) return false;
        String author = post.get("account_id").getAsString();
        if (author.equals(me.get("id").getAsString())) return true;
        JsonObject other = store.findUser("id", author);
        if (other == null || blocked(me, other) || blocked(other, me)) return false;
        for (String gone : new String[]{"disabled", "deleted"}) {
            if (other.has(gone) && other.get(gone).getAsBoolean()) return false;
        }
        for (JsonObject report : store.postReports) {
            if (report.get("account_id").getAsString().equals(me.get("id").getAsString())
                    && report.get("entity_id").getAsString().equals(post.get("id").getAsString())) return false;
        }
        String shareWith = Store.text(post, "share_with");
        if ("Only Me".equalsIgnoreCase(shareWith)) return false;
        if ("Friends".equalsIgnoreCase(shareWith)) return Store.friends(me, other);
        return true;
    }

    private static boolean ofType(JsonObject post, String type) {
        if (type == null || type.isEmpty()) return true;
        if (type.equals("friends_only")) return "Friends".equalsIgnoreCase(Store.text(post, "share_with"));
        if (type.equals("gym")) {
            return "checkin".equalsIgnoreCase(Store.text(post, "post_type")) && (post.has("gyms") || Store.text(post, "dummy_gym_id") != null);
        }
        return type.equalsIgnoreCase(Store.text(post, "post_type"));
    }

    /** Whether "by" has "whom" in its "blocked_users". */
    private static boolean blocked(JsonObject by, JsonObject whom) {
        if (!by.has("blocked_users") || !by.get("blocked_users").isJsonArray()) return false;
        for (JsonElement id : by.getAsJsonArray("blocked_users")) {
            if (id.getAsString().equals(whom.get("id").getAsString())) return true;
        }
        return false;
    }

    private static boolean mine(JsonObject me, JsonObject post) {
        return post.get("account_id").getAsString().equals(me.get("id").getAsString());
    }

    // ------------------------------------------------------------------ finding things

    private JsonObject findPost(String id) {
        for (JsonObject post : store.posts) {
            if (post.get("id").getAsString().equals(id)) return post;
        }
        return null;
    }

    /** The caller's own post id: 404 when there is none, 403 when it is another's. */
    private JsonObject ownPost(JsonObject me, String id) {
        JsonObject post = findPost(id);
        if (post == null) throw notFound();
        if (!mine(me, post)) throw new BackendServer.Failure(403, Collections.singletonMap("error", "not your post"));
        return post;
    }

    /** The event (a post's "events") of this id, or null. */
    private JsonObject findEvent(String id) {
        return part("events", id);
    }

    /** The first post's part (fitspot, group, events) with this id, as stored. */
    private JsonObject part(String name, String id) {
        for (JsonObject post : store.posts) {
            JsonObject part = object(post, name);
            if (part != null && part.has("id") && part.get("id").getAsString().equals(id)) return part;
        }
        return null;
    }

    /**
     * The fitspot or group (name) that a post's copy of it names by id, as the Store holds it now
     * (a group as its GroupItem); the copy itself when the Store holds none of that id, or null.
     */
    private JsonObject current(String name, JsonObject copy) {
        if (copy == null || !copy.has("id")) return copy;
        if (name.equals("group")) return GroupRoutes.find(store, copy.get("id").getAsString()) == null ? copy
                : GroupRoutes.groupItem(store, copy.get("id").getAsInt());
        for (JsonObject fitspot : store.fitspots) {
            if (fitspot.get("id").getAsString().equals(copy.get("id").getAsString())) return fitspot.deepCopy();
        }
        return copy;
    }

    private JsonObject kudo(JsonObject me, JsonObject post) {
        for (JsonObject kudo : store.kudos) {
            if (kudo.get("post_id").getAsString().equals(post.get("id").getAsString())
                    && kudo.get("account_id").getAsString().equals(me.get("id").getAsString())) return kudo;
        }
        return null;
    }

    private JsonObject attendance(JsonObject me, String eventId) {
        for (JsonObject attendee : store.eventAttendees) {
            if (attendee.get("event_id").getAsString().equals(eventId)
                    && attendee.get("account_id").getAsString().equals(me.get("id").getAsString())) return attendee;
        }
        return null;
    }

    private static JsonObject object(JsonObject from, String name) {
        return from.has(name) && from.get(name).isJsonObject() ? from.getAsJsonObject(name) : null;
    }

    // ------------------------------------------------------------------ answers

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, String page) {
        int from = (page == null ? 0 : Integer.parseInt(page) - 1) * PAGE_SIZE;
        return new ArrayList<>(all.subList(Math.min(Math.max(from, 0), all.size()), Math.min(Math.max(from + PAGE_SIZE, 0), all.size())));
    }

    private static void answer(Map<String, Object> answer, int type, String key, Object value) {
        answer.put("success", true);
        answer.put("type", type);
        answer.put(key, value);
    }

    private static Map<String, Object> status(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 200);
        answer.put("message", message);
        return answer;
    }

    private static BackendServer.Failure notFound() {
        return new BackendServer.Failure(404, Collections.singletonMap("error", "not found"));
    }

}
