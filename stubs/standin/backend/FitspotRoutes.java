package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's fitspots beyond making one (PostRoutes makes them and their check-ins): the
 * user's fitspots (fitspots/index), following one (add_del_going), the owner's edit, picture and cover
 * (edit, update_profile_image, cover) and a fitspot's profile (about, feed, images, videos,
 * get_events, get_group). Each call finds its user by the fit_id the app sends as Authorization;
 * a fitspot's id comes as digits or Base64 of them.
 * <p>
 * The fitspots are the Store's fitspots, with their "followers"; the owner is the one who made
 * it (account_id). A fitspot's feed, photos, videos and events are the Store's posts made there
 * (fitspot_id), its check-ins those of post_type "checkin", and its groups the Store's groups whose
 * address is the fitspot's location.
 * <p>
 * Uploaded pictures are kept by BackendServer.keep and served back under /media/, their
 * addresses without the scheme, as the app puts "https:" before them.
 */
class FitspotRoutes {

    private final BackendServer server;
    private final Store store;

    private FitspotRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer server) {
        FitspotRoutes routes = new FitspotRoutes(server);
        server.route("GET", "/api/v1/fitspots/index", routes::index);
        server.route("POST", "/api/v1/fitspots/add_del_going", routes::follow);
        server.route("POST", "/api/v1/fitspots/edit", routes::edit);
        server.route("POST", "/api/v1/fitspots/update_profile_image", routes::picture);
        server.route("POST", "/api/v1/fitspots/cover", routes::cover);
        server.route("GET", "/api/v1/fitspots/about", routes::about);
        server.route("GET", "/api/v1/fitspots/feed", routes::feed);
        server.route("GET", "/api/v1/fitspots/images", routes::images);
        server.route("GET", "/api/v1/fitspots/videos", routes::videos);
        server.route("GET", "/api/v1/fitspots/get_events", routes::events);
        server.route("GET", "/api/v1/fitspots/get_group", routes::groups);
    }

    /**
     * GetFitspotsResponse: the fitspots the caller made or follows, oldest first (the list an
     * event's location is picked from).
     */
    private Object index(HttpExchange exchange) {
        JsonObject me = store.caller(exchange);
        List<JsonObject> fitspots = new ArrayList<>();
        synchronized (store) {
            for (JsonObject fitspot : store.fitspots) {
                if (GroupRoutes.owner(fitspot, me) || following(fitspot, me)) fitspots.add(fitspot.deepCopy());
            }
        }
        return Collections.singletonMap("fitspots", fitspots);
    }

    /** The caller follows ("add") or stops following ("remove") fitspot id; again changes nothing. */
    private Object follow(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        String type = params.get("type");
        synchronized (store) {
            JsonObject fitspot = fitspot(params.get("id"));
            JsonArray followers = fitspot.getAsJsonArray("followers");
            if ("add".equals(type)) {
                if (!following(fitspot, me)) followers.add(me.get("id").getAsString());
                return GroupRoutes.status("Following");
            } else if ("remove".equals(type)) {
                for (int i = followers.size() - 1; i >= 0; i--) {
                    if (followers.get(i).getAsString().equals(me.get("id").getAsString())) followers.remove(i);
                }
                return GroupRoutes.status("Not following");
            }
            throw GroupRoutes.failure(400, "type is add or remove");
        }
    }

    /** The owner's new title, description, location and picture ("fitspot_image") of fitspot id (query). */
    private Object edit(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String id = BackendServer.params(exchange).get("id");
        Body body = Body.of(exchange);
        synchronized (store) {
            JsonObject fitspot = own(me, id);
            String title = body.field("title");
            String location = body.field("location");
            if (GroupRoutes.blank(title) || GroupRoutes.blank(location)) throw GroupRoutes.failure(422, "Name and location are needed");
            fitspot.addProperty("title", title.trim());
            fitspot.addProperty("location", location.trim());
            fitspot.addProperty("description", body.field("description"));
            Body.Part image = body.file("fitspot_image");
            if (image != null) fitspot.addProperty("fitspot_image", server.keep(me, image));
            return GroupRoutes.status("Fitspot updated successfully");
        }
    }

    /** The owner's new picture ("fitspot_image") of fitspot id. */
    private Object picture(HttpExchange exchange) throws IOException {
        return GroupRoutes.upload(server, exchange, "fitspot_image", "fitspot_image", this::own);
    }

    /** The owner's new cover ("cover") of fitspot id. */
    private Object cover(HttpExchange exchange) throws IOException {
        return GroupRoutes.upload(server, exchange, "cover", "cover_image", this::own);
    }

    /**
     * GetFitspotAboutResponse: the fitspot as its profile shows it, its activities' names, its
     * followers ("goings"), today's check-ins, its groups' count, and whether the caller follows
     * it and owns it.
     */
    private Object about(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        synchronized (store) {
            JsonObject fitspot = fitspot(BackendServer.params(exchange).get("id"));
            Map<String, Object> about = new LinkedHashMap<>();
            about.put("title", Store.text(fitspot, "title"));
            about.put("location", Store.text(fitspot, "location"));
            about.put("description", Store.text(fitspot, "description"));
            List<String> activities = new ArrayList<>();
            if (fitspot.has("activity_ids")) {
                for (JsonElement id : fitspot.getAsJsonArray("activity_ids")) {
                    int index = Integer.parseInt(id.getAsString()) - 1;
                    if (index >= 0 && index < SettingsRoutes.ACTIVITIES.size()) activities.add(SettingsRoutes.ACTIVITIES.get(index));
                }
            }
            about.put("activities", activities);
            List<Object> goings = new ArrayList<>();
            for (JsonElement id : fitspot.getAsJsonArray("followers")) {
                JsonObject follower = store.findUser("id", id.getAsString());
                if (follower != null && !GroupRoutes.gone(follower)) goings.add(GroupRoutes.user(follower));
            }
            about.put("goings", goings);
            int checkIns = 0;
            String today = LocalDate.now(ZoneOffset.UTC).toString();
            for (JsonObject post : store.posts) {
                if ("checkin".equals(Store.text(post, "post_type")) && fitspot.get("id").getAsString().equals(Store.text(post, "fitspot_id"))
                        && String.valueOf(Store.text(post, "created_at")).startsWith(today)) checkIns++;
            }
            about.put("checkin_count", checkIns);
            about.put("active_group", groupsAt(fitspot).size());
            about.put("going_or_not", following(fitspot, me));
            about.put("is_join", following(fitspot, me));
            about.put("is_owner", GroupRoutes.owner(fitspot, me));
            about.put("cover_image", Store.text(fitspot, "cover_image"));
            about.put("image", Store.text(fitspot, "fitspot_image"));
            return Collections.singletonMap("about", about);
        }
    }

    /** GetFitsportFitFeedsResponse: a page of the posts made at the fitspot that the caller may see. */
    private Object feed(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        synchronized (store) {
            JsonObject fitspot = fitspot(params.get("id"));
            return Collections.singletonMap("posts", GroupRoutes.page(
                    GroupRoutes.feedOf(store, me, "fitspot_id", fitspot.get("id").getAsString()), params.get("page")));
        }
    }

    /** GetFitspotPhotosResponse: the pictures of the posts made at the fitspot, newest first. */
    private Object images(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        synchronized (store) {
            JsonObject fitspot = fitspot(BackendServer.params(exchange).get("id"));
            return Collections.singletonMap("photos", GroupRoutes.photosOf(store, me, "fitspot_id", fitspot.get("id").getAsString()));
        }
    }

    /** GetFitspotProfileVideos: the videos of the posts made at the fitspot, newest first. */
    private Object videos(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        synchronized (store) {
            JsonObject fitspot = fitspot(BackendServer.params(exchange).get("id"));
            return Collections.singletonMap("video", GroupRoutes.videosOf(store, me, "fitspot_id", fitspot.get("id").getAsString()));
        }
    }

    /** GetFitspotEventsResponse: the events made at the fitspot, newest first. */
    private Object events(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        synchronized (store) {
            JsonObject fitspot = fitspot(BackendServer.params(exchange).get("id"));
            return Collections.singletonMap("events", GroupRoutes.eventsOf(store, me, "fitspot_id", fitspot.get("id").getAsString()));
        }
    }

    /**
     * GetFitspotGroupsResponse: the groups at the fitspot (FitspotGroups), with their members'
     * count, the caller's friends among them, and whether the caller is a member and the owner.
     */
    private Object groups(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        List<Object> groups = new ArrayList<>();
        synchronized (store) {
            JsonObject fitspot = fitspot(BackendServer.params(exchange).get("id"));
            for (JsonObject group : groupsAt(fitspot)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", group.get("id").getAsInt());
                String title = Store.text(group, "title");
                item.put("full_name", title);
                item.put("initials", title == null || title.isEmpty() ? "" : title.substring(0, 1).toUpperCase());
                item.put("description", Store.text(group, "description"));
                item.put("type", group.get("is_public").getAsBoolean() ? "Public" : "Private");
                item.put("avatar", Store.text(group, "image"));
                List<Object> friends = new ArrayList<>();
                for (JsonElement id : group.getAsJsonArray("members")) {
                    JsonObject member = store.findUser("id", id.getAsString());
                    if (member != null && member != me && Store.friends(me, member)) friends.add(GroupRoutes.user(member));
                }
                item.put("friends", friends);
                item.put("friend_count", friends.size());
                item.put("members", group.getAsJsonArray("members").size());
                item.put("is_joined", GroupRoutes.member(group, me));
                item.put("is_owner", GroupRoutes.owner(group, me));
                groups.add(item);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 200);
        answer.put("success", true);
        answer.put("group", groups);
        return answer;
    }

    // ------------------------------------------------------------------ helpers

    /** The groups whose address is the fitspot's location (ignoring case), newest first. */
    private List<JsonObject> groupsAt(JsonObject fitspot) {
        List<JsonObject> groups = new ArrayList<>();
        String location = Store.text(fitspot, "location");
        for (int i = store.groups.size() - 1; i >= 0; i--) {
            JsonObject group = store.groups.get(i);
            if (location != null && location.trim().equalsIgnoreCase(String.valueOf(Store.text(group, "address")).trim())) groups.add(group);
        }
        return groups;
    }

    private static boolean following(JsonObject fitspot, JsonObject user) {
        for (JsonElement id : fitspot.getAsJsonArray("followers")) {
            if (id.getAsString().equals(user.get("id").getAsString())) return true;
        }
        return false;
    }

    /** The fitspot of this id (as sent), or 404. */
    private JsonObject fitspot(String sent) {
        String id = GroupRoutes.id(sent);
        for (JsonObject fitspot : store.fitspots) {
            if (fitspot.get("id").getAsString().equals(id)) return fitspot;
        }
        throw GroupRoutes.failure(404, "No such fitspot");
    }

    /** The caller's own fitspot of this id, 404 for none, 403 for another's. */
    private JsonObject own(JsonObject me, String sent) {
        JsonObject fitspot = fitspot(sent);
        if (!GroupRoutes.owner(fitspot, me)) throw GroupRoutes.failure(403, "Not the owner of the fitspot");
        return fitspot;
    }
}
