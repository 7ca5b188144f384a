package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The backend's calls that make posts: the text, link, picture and video posts of
 * feeds/create_post (a form, or a multipart body with a "photo" or "video_album[]" files),
 * albums (feeds/create_album, "album[]" files), challenges (challenges/create with one Base64
 * to_id, challenges/create_multi_challenge with raw to_id[]), goals (create_fitbit_goal, a JSON
 * body), check-ins (feeds/check_in: a place, one of the user's gyms, or a fitspot) and fitspots
 * (fitspots/create, and fitspots/my_fitspots: those the user made or follows). Each call finds
 * its user by the fit_id the app sends as Authorization.
 * <p>
 * Each post goes into the Store's posts as the JSON of model/fitfeedsdata's Post (id, account_id,
 * text, post_type (text, link, photo, video_album, Album, challenge, goals, checkin or fitspot:
 * the kind of content, whatever target the app named in post_type), share_with, the link fields,
 * image, video, created_at) and where it went: to_id (another user's wall, sent as post_from),
 * fitspot_id, or group_id with "group" (a GroupItem with its id). The parts of the post that
 * PostsItem holds beside the Post are kept in the same object under PostsItem's names, which the
 * feed lifts out (FeedRoutes, which also writes each post's header and edit_text): album and
 * album_images, video_album, challenges, challengeto, challenge_category, remaining_time,
 * goal_post, fitspot and lat_long. A check-in keeps selected_location and, at a gym, "gyms" (the
 * gym's id); a challenge leaves a "Challenge" notification (SocialRoutes.notify) for each user it
 * challenges, whose answer (challenges/challenge_request) is kept on that user's entry of
 * challengeto ("accepted", and "status" "accepted" or "rejected") and drops the notification. A
 * fitspot made here is also posted to the feed (post_type fitspot, with an empty lat_long: no
 * coordinates are known).
 * <p>
 * Uploaded files are kept by BackendServer.keep and served back under /media/, their addresses
 * without the scheme, as the feed rows put "https:" before them.
 */
class PostRoutes {

    /** The challenge categories by category_id - 1. */
    private static final List<String> CATEGORIES = Arrays.asList("Steps", "Calories", "Miles");

    private final BackendServer server;
    private final Store store;

    private PostRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer server) {
        PostRoutes routes = new PostRoutes(server);
        server.route("POST", "/api/v1/feeds/create_post", routes::createPost);
        server.route("POST", "/api/v1/feeds/create_album", routes::createAlbum);
        server.route("POST", "/api/v1/challenges/create", routes::createChallenge);
        server.route("POST", "/api/v1/challenges/create_multi_challenge", routes::createChallenge);
        server.route("POST", "/api/v1/challenges/challenge_request", routes::answerChallenge);
        server.route("POST", "/api/v1/create_fitbit_goal", routes::createGoals);
        server.route("POST", "/api/v1/feeds/check_in", routes::checkIn);
        server.route("POST", "/api/v1/fitspots/create", routes::createFitspot);
        server.route("GET", "/api/v1/fitspots/my_fitspots", routes::myFitspots);
    }

    /**
     * A post of text, a link, a picture ("photo") or videos ("video_album[]"), on the user's own
     * feed, another user's wall (post_from), a fitspot (post_type fitspot with group_id, or
     * fitspot_id) or a group (post_type group, or a link with group_id).
     */
    private Object createPost(HttpExchange exchange) throws IOException {
        JsonObject user = store.caller(exchange);
        Body body = Body.of(exchange);
        synchronized (store) {
            JsonObject post = newPost(user, body);
            String sent = body.field("post_type");
            String kind;
            if (body.file("photo") != null) {
                kind = "photo";
                Body.Part photo = body.file("photo");
                post.addProperty("image", server.keep(user, photo));
                post.addProperty("image_file_name", photo.fileName);
                post.addProperty("image_content_type", photo.contentType);
                post.addProperty("image_file_size", String.valueOf(photo.bytes.length));
                post.addProperty("image_updated_at", post.get("created_at").getAsString());
            } else if (!body.files("video_album[]").isEmpty()) {
                kind = "video_album";
                JsonArray videos = new JsonArray();
                for (Body.Part video : body.files("video_album[]")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", videos.size() + 1);
                    item.add("post_id", post.get("id"));
                    item.addProperty("video", server.keep(user, video));
                    videos.add(item);
                }
                post.add("video_album", videos);
                post.addProperty("video", videos.get(0).getAsJsonObject().get("video").getAsString());
            } else if (body.field("link") != null) {
                kind = "link";
                for (String field : new String[]{"link", "link_type", "link_thumbnail", "link_title", "link_description"}) {
                    post.addProperty(field, body.field(field));
                }
            } else {
                kind = "text";
            }
            post.addProperty("post_type", kind);
            String target = body.field("fitspot_id") != null ? "fitspot" : "group".equalsIgnoreCase(sent)
                    || ("link".equals(kind) && body.field("group_id") != null) ? "group" : "fitspot".equalsIgnoreCase(sent) ? "fitspot" : "";
            String targetId = body.field("fitspot_id") != null ? body.field("fitspot_id") : body.field("group_id");
            if (!target.isEmpty() && targetId != null) addTarget(post, target, targetId);
            store.posts.add(post);
            return created(post);
        }
    }

    /**
     * An album: its title and the "album[]" pictures, on the user's own feed, another user's wall
     * (post_from), or the fitspot or group that current_controller names (current_profile, its id
     * in Base64).
     */
    private Object createAlbum(HttpExchange exchange) throws IOException {
        JsonObject user = store.caller(exchange);
        Body body = Body.of(exchange);
        synchronized (store) {
            JsonObject post = newPost(user, body);
            post.addProperty("post_type", "Album");
            post.addProperty("album", body.field("title"));
            JsonArray images = new JsonArray();
            int imageId = 1;
            for (JsonObject other : store.posts) {
                for (JsonElement image : other.has("album_images") ? other.getAsJsonArray("album_images") : new JsonArray()) {
                    imageId = Math.max(imageId, image.getAsJsonObject().get("id").getAsInt() + 1);
                }
            }
            for (Body.Part picture : body.files("album[]")) {
                JsonObject image = new JsonObject();
                image.addProperty("id", imageId++);
                image.add("album_id", post.get("id"));
                image.addProperty("image", server.keep(user, picture));
                image.addProperty("image_file_name", picture.fileName);
                image.addProperty("image_content_type", picture.contentType);
                image.addProperty("image_file_size", picture.bytes.length);
                image.add("created_at", post.get("created_at"));
                images.add(image);
            }
            if (images.size() == 0) throw new BackendServer.Failure(422, Collections.singletonMap("message", "No pictures"));
            post.add("album_images", images);
            String controller = body.field("current_controller");
            if (("fitspot".equalsIgnoreCase(controller) || "group".equalsIgnoreCase(controller)) && body.field("current_profile") != null) {
                addTarget(post, controller.toLowerCase(Locale.ROOT), body.field("current_profile"));
            }
            store.posts.add(post);
            Map<String, Object> answer = created(post);
            answer.put("message", "Album created successfully");
            return answer;
        }
    }

    /**
     * A challenge of category_id (1 steps, 2 calories, 3 miles) for qty days (0: until the end of
     * today) to one user (to_id, in Base64) or several (to_id[]), each of whom must exist.
     */
    private Object createChallenge(HttpExchange exchange) throws IOException {
        JsonObject user = store.caller(exchange);
        Body body = Body.of(exchange);
        synchronized (store) {
            List<String> ids = new ArrayList<>(body.fields("to_id[]"));
            if (body.field("to_id") != null) ids.add(body.field("to_id"));
            JsonArray opponents = new JsonArray();
            for (String id : ids) {
                JsonObject other = store.findUser("id", id(id));
                if (other == null || other == user) {
                    throw new BackendServer.Failure(422, Collections.singletonMap("message", "No such user: " + id));
                }
                JsonObject opponent = new JsonObject();
                for (String field : new String[]{"id", "first_name", "last_name", "user_name", "avatar", "pic", "user_type"}) {
                    if (other.has(field)) opponent.add(field, other.get(field));
                }
                opponent.addProperty("id", other.get("id").getAsString());
                opponent.addProperty("multiuser_challenge", body.fields("to_id[]").isEmpty() ? 0 : 1);
                opponent.addProperty("second_user_end_fitbitcount", "0");
                opponent.addProperty("accepted", false);
                opponents.add(opponent);
            }
            int category = Integer.parseInt(body.field("category_id"));
            int days = Integer.parseInt(body.field("qty"));
            if (opponents.size() == 0 || category < 1 || category > 3 || days < 0) {
                throw new BackendServer.Failure(422, Collections.singletonMap("message", "Invalid challenge"));
            }
            JsonObject post = newPost(user, body);
            post.addProperty("post_type", "challenge");
            post.addProperty("share_with", "Public");
            Instant validTill = days == 0 ? LocalDate.now(ZoneOffset.UTC).plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant()
                    : Instant.now().plus(Duration.ofDays(days));
            JsonObject challenge = new JsonObject();
            challenge.add("id", post.get("id"));
            challenge.add("account_id", user.get("id"));
            challenge.addProperty("creater_id", user.get("id").getAsString());
            challenge.addProperty("category_id", category);
            challenge.addProperty("qty", days);
            challenge.addProperty("multiuser_challenge", body.fields("to_id[]").isEmpty() ? 0 : 1);
            challenge.addProperty("to_id", opponents.get(0).getAsJsonObject().get("id").getAsInt());
            challenge.addProperty("status", "pending");
            challenge.addProperty("accept_status", 0);
            challenge.addProperty("first_user_end_fitbitcount", "0");
            challenge.addProperty("second_user_end_fitbitcount", "0");
            challenge.add("created_at", post.get("created_at"));
            challenge.addProperty("valid_till", validTill.toString());
            post.add("challenges", challenge);
            post.add("challengeto", opponents);
            JsonObject kind = new JsonObject();
            kind.addProperty("name", CATEGORIES.get(category - 1));
            kind.addProperty("ctype", "Challenge");
            post.add("challenge_category", kind);
            post.addProperty("remaining_time", remaining(validTill));
            store.posts.add(post);
            String name = (nonNull(Store.text(user, "first_name")) + " " + nonNull(Store.text(user, "last_name"))).trim();
            for (JsonElement opponent : opponents) {
                SocialRoutes.notify(store, store.findUser("id", opponent.getAsJsonObject().get("id").getAsString()), user,
                        "Challenge", "Challenge", name + " challenged you", post.get("id").getAsString());
            }
            return created(post);
        }
    }

    /**
     * The challenged caller's answer ("Accept" or "Reject" as type) to the challenge of id (its
     * post's id, as the "Challenge" notification names it; notificationId, the notification's own
     * id in Base64, is not needed to find it). The notification goes either way. 404 for a
     * challenge that doesn't challenge the caller.
     */
    private Object answerChallenge(HttpExchange exchange) throws IOException {
        JsonObject user = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        String id = id(params.getOrDefault("id", ""));
        boolean accept = "accept".equalsIgnoreCase(params.get("type"));
        synchronized (store) {
            for (JsonObject post : store.posts) {
                if (!post.get("id").getAsString().equals(id) || !post.has("challengeto")) continue;
                for (JsonElement opponent : post.getAsJsonArray("challengeto")) {
                    if (!opponent.getAsJsonObject().get("id").getAsString().equals(user.get("id").getAsString())) continue;
                    opponent.getAsJsonObject().addProperty("accepted", accept);
                    opponent.getAsJsonObject().addProperty("status", accept ? "accepted" : "rejected");
                    store.notifications.removeIf(entry -> "Challenge".equals(Store.text(entry, "notification_type"))
                            && user.get("id").getAsString().equals(Store.text(entry, "recipient_id")) && id.equals(Store.text(entry, "notification_id")));
                    Map<String, Object> answer = new LinkedHashMap<>();
                    answer.put("success", true);
                    answer.put("message", accept ? "Challenge accepted" : "Challenge rejected");
                    return answer;
                }
            }
        }
        throw new BackendServer.Failure(404, Collections.singletonMap("message", "No such challenge"));
    }

    /** The goals of the JSON body ({"goals": [{goal_type, qty, duration}]}), as one post. */
    private Object createGoals(HttpExchange exchange) throws IOException {
        JsonObject user = store.caller(exchange);
        JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        synchronized (store) {
            JsonArray goals = new JsonArray();
            JsonArray texts = new JsonArray();
            for (JsonElement element : request.getAsJsonArray("goals")) {
                JsonObject sent = element.getAsJsonObject();
                String type = sent.get("goal_type").getAsString();
                String duration = sent.get("duration").getAsString();
                int days = duration.equalsIgnoreCase("Weekly") ? 7 : duration.equalsIgnoreCase("Monthly") ? 30 : 1;
                Instant expires = LocalDate.now(ZoneOffset.UTC).plusDays(days).atStartOfDay(ZoneOffset.UTC).toInstant();
                JsonObject goal = new JsonObject();
                goal.addProperty("goal_heading", duration + " " + type);
                goal.addProperty("score1", "0");
                goal.addProperty("target", sent.get("qty").getAsString());
                goal.addProperty("expires", expires.toString());
                goal.addProperty("remaining_time", remaining(expires));
                goal.addProperty("progress", 0);
                goals.add(goal);
                texts.add(sent.get("qty").getAsString() + " " + type + " " + duration);
            }
            if (goals.size() == 0) throw new BackendServer.Failure(422, Collections.singletonMap("message", "No goals"));
            JsonObject post = newPost(user, new Body());
            post.addProperty("post_type", "goals");
            post.addProperty("share_with", "Public");
            post.add("fitbit_goals", texts);
            post.add("goal_post", goals);
            store.posts.add(post);
            Map<String, Object> answer = created(post);
            answer.put("message", "Goals created successfully");
            return answer;
        }
    }

    /**
     * A check-in at a place (selected_location, latitude, longitude), at one of the user's gyms
     * (gyms: its id among the user's gyms, or a gym manager's id for the gym's own) or at a fitspot
     * (fitspots: its id).
     */
    private Object checkIn(HttpExchange exchange) throws IOException {
        JsonObject user = store.caller(exchange);
        Body body = Body.of(exchange);
        synchronized (store) {
            JsonObject post = newPost(user, body);
            post.addProperty("post_type", "checkin");
            String place = body.field("selected_location");
            JsonArray latLong = new JsonArray();
            if (body.field("fitspots") != null) {
                JsonObject fitspot = fitspot(body.field("fitspots"));
                if (fitspot == null) throw new BackendServer.Failure(422, Collections.singletonMap("message", "No such fitspot"));
                post.add("fitspot_id", fitspot.get("id"));
                post.add("fitspot", fitspot.deepCopy());
                addCoordinates(latLong, Store.text(fitspot, "latitude"), Store.text(fitspot, "longitude"));
            } else if (body.field("gyms") != null) {
                JsonObject gym = gym(user, body.field("gyms"));
                if (gym == null) throw new BackendServer.Failure(422, Collections.singletonMap("message", "No such gym"));
                post.addProperty("gyms", body.field("gyms"));
            } else {
                if (place == null || place.isEmpty()) throw new BackendServer.Failure(422, Collections.singletonMap("message", "No place"));
                addCoordinates(latLong, body.field("latitude"), body.field("longitude"));
            }
            post.addProperty("selected_location", place);
            if (latLong.size() == 2) post.add("lat_long", latLong);
            store.posts.add(post);
            return created(post);
        }
    }

    /**
     * A fitspot (title, description, location, and a "fitspot_image" when sent) with the
     * activities of the query's activity_ids[]; its creator follows it. It is posted to the feed.
     */
    private Object createFitspot(HttpExchange exchange) throws IOException {
        JsonObject user = store.caller(exchange);
        List<String> activities = new ArrayList<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals("activity_ids[]")) {
                activities.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Body body = Body.of(exchange);
        synchronized (store) {
            String title = body.field("title");
            String location = body.field("location");
            if (title == null || title.trim().isEmpty() || location == null || location.trim().isEmpty() || activities.isEmpty()) {
                throw new BackendServer.Failure(422, Collections.singletonMap("message", "Name, location and activities are needed"));
            }
            JsonObject fitspot = new JsonObject();
            int id = 1;
            for (JsonObject other : store.fitspots) id = Math.max(id, other.get("id").getAsInt() + 1);
            fitspot.addProperty("id", id);
            fitspot.addProperty("title", title);
            fitspot.addProperty("description", body.field("description"));
            fitspot.addProperty("location", location);
            fitspot.add("account_id", user.get("id"));
            Body.Part image = body.file("fitspot_image");
            if (image != null) fitspot.addProperty("fitspot_image", server.keep(user, image));
            JsonArray activityIds = new JsonArray();
            for (String activity : activities) activityIds.add(activity);
            fitspot.add("activity_ids", activityIds);
            JsonArray followers = new JsonArray();
            followers.add(user.get("id").getAsString());
            fitspot.add("followers", followers);
            store.fitspots.add(fitspot);

            JsonObject post = newPost(user, new Body());
            post.addProperty("post_type", "fitspot");
            post.addProperty("share_with", "Public");
            post.addProperty("text", nonNull(Store.text(fitspot, "description")));
            post.add("fitspot_id", fitspot.get("id"));
            post.add("fitspot", fitspot.deepCopy());
            post.add("lat_long", new JsonArray());
            store.posts.add(post);
            Map<String, Object> answer = created(post);
            answer.put("fitspot", fitspot.deepCopy());
            return answer;
        }
    }

    /** GetFitspotsResponse: the fitspots the user made or follows. */
    private Object myFitspots(HttpExchange exchange) {
        JsonObject user = store.caller(exchange);
        List<JsonObject> mine = new ArrayList<>();
        synchronized (store) {
            for (JsonObject fitspot : store.fitspots) {
                for (JsonElement follower : fitspot.getAsJsonArray("followers")) {
                    if (follower.getAsString().equals(user.get("id").getAsString())) {
                        mine.add(fitspot.deepCopy());
                        break;
                    }
                }
            }
        }
        return Collections.singletonMap("fitspots", mine);
    }

    // ------------------------------------------------------------------ the post

    /**
     * A post by the user with a new id, its text (posttextnew), share_with, the wall it went to
     * (post_from) and the time.
     */
    private JsonObject newPost(JsonObject user, Body body) {
        int id = 1;
        for (JsonObject post : store.posts) id = Math.max(id, post.get("id").getAsInt() + 1);
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.add("account_id", user.get("id"));
        String text = body.field("posttextnew");
        post.addProperty("text", nonNull(text));
        post.addProperty("share_with", body.field("share_with") == null || body.field("share_with").isEmpty()
                ? "Public" : body.field("share_with"));
        String wall = body.field("post_from");
        if (wall != null && !wall.isEmpty()) {
            JsonObject owner = store.findUser("id", id(wall));
            if (owner == null) throw new BackendServer.Failure(422, Collections.singletonMap("message", "No such user: " + wall));
            post.addProperty("to_id", owner.get("id").getAsString());
        }
        String now = Instant.now().toString();
        post.addProperty("created_at", now);
        post.addProperty("updated_at", now);
        post.addProperty("status", 1);
        return post;
    }

    /**
     * The fitspot or group (its id as sent: digits, or Base64 of them) that the post went to; a
     * group as its GroupItem (id, and the title of a kept group).
     */
    private void addTarget(JsonObject post, String target, String sent) {
        int id = Integer.parseInt(id(sent));
        post.addProperty(target + "_id", id);
        if (target.equals("group")) {
            post.add("group", GroupRoutes.groupItem(store, id));
        }
    }

    /** "5 hours left", "2 days left", or "Ended". */
    private static String remaining(Instant end) {
        long minutes = Duration.between(Instant.now(), end).toMinutes();
        if (minutes <= 0) return "Ended";
        if (minutes < 60) return minutes + " min left";
        if (minutes < 60 * 24) return (minutes / 60) + " hours left";
        return (minutes / (60 * 24)) + " days left";
    }

    private static Map<String, Object> created(JsonObject post) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("post", post.deepCopy());
        return answer;
    }

    private static void addCoordinates(JsonArray latLong, String latitude, String longitude) {
        try {
            if (latitude != null && longitude != null) {
                latLong.add(Double.parseDouble(latitude));
                latLong.add(Double.parseDouble(longitude));
            }
        } catch (NumberFormatException e) {
            // no coordinates
        }
    }

    private JsonObject fitspot(String id) {
        for (JsonObject fitspot : store.fitspots) {
            if (fitspot.get("id").getAsString().equals(id(id))) return fitspot;
        }
        return null;
    }

    /** The user's gym of this id (the about options' gyms), or the gym of the gym manager of this id. */
    private JsonObject gym(JsonObject user, String id) {
        if (user.has("gyms")) {
            for (JsonElement gym : user.getAsJsonArray("gyms")) {
                if (gym.getAsJsonObject().get("id").getAsString().equals(id)) return gym.getAsJsonObject();
            }
        }
        JsonObject manager = store.findUser("id", id);
        return manager != null && manager.has("account_gym") ? manager.getAsJsonObject("account_gym") : null;
    }

    /** An id as sent: digits as they are, anything else Base64 of the digits. */
    private static String id(String sent) {
        if (sent.matches("\\d+")) return sent;
        try {
            return new String(Base64.getDecoder().decode(sent.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return sent;
        }
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
