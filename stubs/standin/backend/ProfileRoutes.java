package standin.backend;

import com.google.gson.Gson;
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

/**
 * The profile screens' requests. profiles/index (a user's wall: its own posts and those left on
 * it), profiles/photos (its picture and album posts), profiles/videos (its video posts) and
 * delete_album answer from the Store's posts as PostRoutes keeps them, each post only when the
 * caller may see it in the feed (FeedRoutes); profiles/members from the users who joined a gym
 * (their "sent_requests"); profiles/reviews and profiles/review_gym from Store.gymReviews;
 * attend_class and remove_from_class book and unbook Store.gymClasses (DashboardRoutes answers
 * show_classes and trainers). profiles/act_me (GetProfileAboutResponse): the caller's profile,
 * or with "id" (a user id in Base64) another user's, answered from what the Store holds:
 * <ul>
 * <li>"account": the user's JSON without its secrets (tokens, passwords) and its private lists,
 * with "is_user_blocked" true when either of the two users has the other in "blocked_users";</li>
 * <li>"friend_or_not", from the users' "sent_requests" (FriendRoutes): "1" when both asked (friends,
 * a followed trainer who follows back, a joined gym that asked back), "3" when only the caller
 * asked (pending, followed, joined), "2" otherwise;</li>
 * <li>"my_gyms": the user's gyms as ShellRoutes' get_all_gyms answers them (MyGym);</li>
 * <li>"about": its "about" (AboutProfile: a gym manager's gym, "account_gym", or a trainer's
 * specialties from "other_data"), "challange" (the challenges of Store.posts the user made or was
 * challenged to: "chal" those running, "expirechal" and "allchalenge" those ended) and
 * "cover_img" (SettingsRoutes);</li>
 * <li>"goals_completed": the goals of the user's goals posts whose score reached the target;</li>
 * <li>"gym_member": for a gym manager, the users who joined (asked) it;</li>
 * <li>"account_gym", "relationship" and "fitness_goal" (the names of the about options'
 * relationship_id and goals), "profession" ("selected_profession"), "social_links" (fb_link,
 * tw_link, google_link, linked_link; absent when none is saved);</li>
 * <li>"steps", "calories", "distance": "0", as the stand-in keeps no activity totals.</li>
 * </ul>
 */
class ProfileRoutes {

    /** What a user's JSON keeps that the profile must not show: secrets and the user's own lists. */
    private static final String[] PRIVATE = {"fit_id", "device_token", "password", "oauth_token",
            "fitbit_referesh_token", "uid", "access_token", "refresh_token", "sent_requests",
            "removed_suggestions", "blocked_users", "user_email", "user_privacy", "push_settings"};

    private static final Gson GSON = new Gson();
    private static final int PAGE_SIZE = 10;
    private final Store store;

    private ProfileRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        ProfileRoutes routes = new ProfileRoutes(server.store);
        server.route("GET", "/api/v1/profiles/act_me", routes::actMe);
        server.route("GET", "/api/v1/profiles/index", routes::feed);
        server.route("GET", "/api/v1/profiles/photos", routes::photos);
        server.route("GET", "/api/v1/profiles/videos", routes::videos);
        server.route("DELETE", "/api/v1/delete_album", routes::deleteAlbum);
        server.route("GET", "/api/v1/profiles/members", routes::gymMembers);
        server.route("GET", "/api/v1/profiles/reviews", routes::reviews);
        server.route("POST", "/api/v1/profiles/review_gym", routes::reviewGym);
        server.route("POST", "/api/v1/attend_class", routes::attendClass);
        server.route("POST", "/api/v1/remove_from_class", routes::removeFromClass);
    }

    /**
     * GetProfileFitFeedsResponse: a page (ten, newest first) of the posts on the wall of the user
     * whose id came in Base64 as id: the ones it made on its own feed (not at a group or a fitspot)
     * and the ones others left on its wall (to_id), those the caller may see, as the feed's
     * PostsItem (FeedRoutes).
     */
    private Object feed(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        List<Map<String, Object>> posts = new ArrayList<>();
        synchronized (store) {
            JsonObject of = profile(params.get("id"));
            String id = of.get("id").getAsString();
            for (int i = store.posts.size() - 1; i >= 0; i--) {
                JsonObject post = store.posts.get(i);
                boolean own = id.equals(text(post, "account_id")) && text(post, "to_id") == null
                        && !post.has("group_id") && !post.has("fitspot_id");
                if (!own && !id.equals(text(post, "to_id"))) continue;
                Map<String, Object> item = FeedRoutes.itemFor(store, me, post);
                if (item != null) posts.add(item);
            }
        }
        int page = params.get("page") == null ? 1 : Integer.parseInt(params.get("page"));
        int from = Math.min(Math.max(page - 1, 0) * PAGE_SIZE, posts.size());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("posts", new ArrayList<>(posts.subList(from, Math.min(from + PAGE_SIZE, posts.size()))));
        return answer;
    }

    /**
     * GetPhotosResponse of the user whose id came in Base64 as id, newest first, of the posts the
     * caller may see that the user made: "photos", its picture posts (Photo: the post's id,
     * account_id, image and its file fields, text, post_type, share_with, times), and "album", its
     * album posts (PhotoAlbum: "album_name" with the post's id, account_id, title, share_with and
     * times; "album_photos", the post's album_images); and the user's "cover_img".
     */
    private Object photos(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        JsonArray photos = new JsonArray();
        JsonArray albums = new JsonArray();
        JsonObject answer = new JsonObject();
        synchronized (store) {
            JsonObject of = profile(BackendServer.params(exchange).get("id"));
            for (JsonObject post : madeBy(me, of)) {
                if ("photo".equals(text(post, "post_type"))) {
                    JsonObject photo = new JsonObject();
                    for (String field : new String[]{"id", "account_id", "image", "image_file_name", "image_content_type",
                            "image_file_size", "image_updated_at", "text", "post_type", "share_with", "status", "created_at", "updated_at"}) {
                        if (post.has(field)) photo.add(field, post.get(field).deepCopy());
                    }
                    photos.add(photo);
                } else if ("Album".equals(text(post, "post_type")) && post.has("album_images")) {
                    JsonObject name = new JsonObject();
                    for (String field : new String[]{"id", "account_id", "share_with", "created_at", "updated_at"}) {
                        if (post.has(field)) name.add(field, post.get(field).deepCopy());
                    }
                    name.addProperty("title", text(post, "album"));
                    JsonObject album = new JsonObject();
                    album.add("album_name", name);
                    album.add("album_photos", post.get("album_images").deepCopy());
                    albums.add(album);
                }
            }
            answer.addProperty("cover_img", text(of, "cover_img"));
        }
        answer.add("photos", photos);
        answer.add("album", albums);
        return answer;
    }

    /**
     * GetProfileVideos of the user whose id came in Base64 as id: "video", its video posts the
     * caller may see, newest first, each a Video (the post's id, account_id, text, its first
     * video, share_with, to_id, times), and the user as "profile_user".
     */
    private Object videos(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        JsonArray videos = new JsonArray();
        JsonObject answer = new JsonObject();
        synchronized (store) {
            JsonObject of = profile(BackendServer.params(exchange).get("id"));
            for (JsonObject post : madeBy(me, of)) {
                if (!"video_album".equals(text(post, "post_type"))) continue;
                JsonObject video = new JsonObject();
                for (String field : new String[]{"id", "account_id", "text", "video", "preview", "post_type",
                        "share_with", "to_id", "status", "created_at", "updated_at"}) {
                    if (post.has(field)) video.add(field, post.get(field).deepCopy());
                }
                videos.add(video);
            }
            answer.add("profile_user", account(of));
        }
        answer.add("video", videos);
        return answer;
    }

    /** DeletePhotoResponse: deletes the caller's own album post id (an album's id is its post's), with its kudos. */
    private Object deleteAlbum(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String id = BackendServer.params(exchange).get("id");
        synchronized (store) {
            for (JsonObject post : store.posts) {
                if (!"Album".equals(text(post, "post_type")) || !post.get("id").getAsString().equals(id)) continue;
                if (!me.get("id").getAsString().equals(text(post, "account_id"))) {
                    throw new BackendServer.Failure(403, Collections.singletonMap("success", false));
                }
                store.posts.remove(post);
                store.kudos.removeIf(kudo -> kudo.get("post_id").getAsString().equals(id));
                return Collections.singletonMap("success", true);
            }
        }
        throw new BackendServer.Failure(404, Collections.singletonMap("success", false));
    }

    /**
     * GetMembersResponse: "user", the members of the gym of the gym manager whose id came in
     * Base64 as id (the users who asked to join it, as the header's count), without their secrets.
     */
    private Object gymMembers(HttpExchange exchange) throws IOException {
        store.caller(exchange);
        JsonArray members = new JsonArray();
        synchronized (store) {
            JsonObject gym = profile(BackendServer.params(exchange).get("id"));
            if (gym.get("user_type").getAsInt() == 3) {
                for (JsonObject other : store.users) {
                    if (other != gym && has(other, "sent_requests", gym)) members.add(account(other));
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("user", members);
        return answer;
    }

    /**
     * GetReviewsRequest: the reviews (Store.gymReviews) of the gym whose manager's user_name came
     * as id, newest first, each as Reviews ("review", and its writer as "user"), and the gym's
     * manager as "profile_user"; 404 for an unknown user_name.
     */
    private Object reviews(HttpExchange exchange) throws IOException {
        store.caller(exchange);
        JsonArray reviews = new JsonArray();
        JsonObject answer = new JsonObject();
        synchronized (store) {
            JsonObject gym = store.findUser("user_name", BackendServer.params(exchange).get("id"));
            if (gym == null) throw new BackendServer.Failure(404, Collections.singletonMap("error", "no such user"));
            for (int i = store.gymReviews.size() - 1; i >= 0; i--) {
                JsonObject review = store.gymReviews.get(i);
                JsonObject writer = store.findUser("id", text(review, "account_id"));
                if (!gym.get("id").getAsString().equals(text(review, "gym_id")) || writer == null) continue;
                JsonObject entry = new JsonObject();
                entry.add("review", review.deepCopy());
                entry.add("user", account(writer));
                reviews.add(entry);
            }
            answer.add("profile_user", account(gym));
        }
        answer.add("reviews", reviews);
        return answer;
    }

    /**
     * The caller's review (a non-blank "review") of the gym whose manager's id came in Base64 as
     * gym_id, kept in Store.gymReviews; 422 for a blank review, a user who is no gym manager, or
     * the caller's own gym.
     */
    private Object reviewGym(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> form = BackendServer.params(exchange);
        String text = form.getOrDefault("review", "").trim();
        synchronized (store) {
            JsonObject gym = profile(form.get("gym_id"));
            if (text.isEmpty() || gym == me || gym.get("user_type").getAsInt() != 3) {
                throw new BackendServer.Failure(422, Collections.singletonMap("error", "a review of another user's gym"));
            }
            int id = 1;
            for (JsonObject other : store.gymReviews) id = Math.max(id, other.get("id").getAsInt() + 1);
            String now = Instant.now().toString();
            JsonObject review = new JsonObject();
            review.addProperty("id", id);
            review.add("account_id", me.get("id"));
            review.add("gym_id", gym.get("id"));
            review.addProperty("review", text);
            review.addProperty("created_at", now);
            review.addProperty("updated_at", now);
            store.gymReviews.add(review);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("success", true);
            answer.put("message", "Review added successfully");
            return answer;
        }
    }

    /**
     * The caller books the class (Store.gymClasses) whose id came in Base64 as gym_class_id: its
     * id joins the class's "users"; 404 for no such class, 422 when the caller booked it already
     * or no slot is left.
     */
    private Object attendClass(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String sent = BackendServer.params(exchange).getOrDefault("gym_class_id", "");
        synchronized (store) {
            JsonObject gymClass = gymClass(decode(sent));
            JsonArray users = gymClass.getAsJsonArray("users");
            for (JsonElement user : users) {
                if (user.getAsString().equals(me.get("id").getAsString())) {
                    throw new BackendServer.Failure(422, Collections.singletonMap("error", "already booked"));
                }
            }
            if (users.size() >= gymClass.get("total_slot").getAsInt()) {
                throw new BackendServer.Failure(422, Collections.singletonMap("error", "no slot left"));
            }
            users.add(me.get("id"));
            return "{\"success\":true,\"message\":\"Class booked\"}";
        }
    }

    /**
     * Takes the member account_id out of the class gym_class_id (its id as it is): the member
     * itself, or the gym manager whose class it is; 403 for anyone else, 404 for no such class or
     * member.
     */
    private Object removeFromClass(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> form = BackendServer.params(exchange);
        String member = form.getOrDefault("account_id", "");
        synchronized (store) {
            JsonObject gymClass = gymClass(form.getOrDefault("gym_class_id", ""));
            String mine = me.get("id").getAsString();
            if (!mine.equals(member) && !mine.equals(text(gymClass, "account_id"))) {
                throw new BackendServer.Failure(403, Collections.singletonMap("error", "not your class"));
            }
            JsonArray users = gymClass.getAsJsonArray("users");
            for (JsonElement user : users) {
                if (user.getAsString().equals(member)) {
                    users.remove(user);
                    return "{\"success\":true,\"message\":\"Removed from class\"}";
                }
            }
            throw new BackendServer.Failure(404, Collections.singletonMap("error", "not a member of the class"));
        }
    }

    /** The user whose id came in Base64; 404 for none. */
    private JsonObject profile(String id) {
        JsonObject user = id == null ? null : store.findUser("id", decode(id));
        if (user == null) throw new BackendServer.Failure(404, Collections.singletonMap("error", "no such user"));
        return user;
    }

    /** The class of this id in Store.gymClasses; 404 for none. */
    private JsonObject gymClass(String id) {
        for (JsonObject gymClass : store.gymClasses) {
            if (gymClass.get("id").getAsString().equals(id)) return gymClass;
        }
        throw new BackendServer.Failure(404, Collections.singletonMap("error", "no such class"));
    }

    /** The posts the user made that the caller may see (FeedRoutes' rule), newest first. */
    private List<JsonObject> madeBy(JsonObject me, JsonObject of) {
        List<JsonObject> posts = new ArrayList<>();
        for (int i = store.posts.size() - 1; i >= 0; i--) {
            JsonObject post = store.posts.get(i);
            if (of.get("id").getAsString().equals(text(post, "account_id")) && FeedRoutes.itemFor(store, me, post) != null) {
                posts.add(post);
            }
        }
        return posts;
    }

    /** The user's JSON without its secrets and private lists. */
    private static JsonObject account(JsonObject user) {
        JsonObject account = user.deepCopy();
        for (String field : PRIVATE) account.remove(field);
        return account;
    }

    private Object actMe(HttpExchange exchange) throws IOException {
        String id = BackendServer.params(exchange).get("id");
        synchronized (store) {
            JsonObject me = store.findUser("fit_id", exchange.getRequestHeaders().getFirst("Authorization"));
            if (me == null) throw new BackendServer.Failure(401, Collections.singletonMap("error", "unauthorized"));
            JsonObject of = id == null ? me : store.findUser("id", decode(id));
            if (of == null) throw new BackendServer.Failure(404, Collections.singletonMap("error", "no such user"));

            JsonObject account = of.deepCopy();
            for (String field : PRIVATE) account.remove(field);
            account.addProperty("is_user_blocked", has(me, "blocked_users", of) || has(of, "blocked_users", me));

            JsonObject answer = new JsonObject();
            answer.add("account", account);
            boolean mine = has(me, "sent_requests", of), theirs = has(of, "sent_requests", me);
            answer.addProperty("friend_or_not", mine && theirs ? "1" : mine ? "3" : "2");
            answer.add("my_gyms", GSON.toJsonTree(ShellRoutes.myGyms(store, of)));
            answer.add("about", about(of));
            answer.addProperty("goals_completed", String.valueOf(goalsCompleted(of)));
            answer.addProperty("gym_member", String.valueOf(members(of)));
            if (of.has("account_gym")) answer.add("account_gym", of.get("account_gym").deepCopy());
            answer.addProperty("relationship", option(SettingsRoutes.RELATIONSHIPS, text(of, "relationship_id")));
            List<String> goals = new ArrayList<>();
            if (of.has("goals")) {
                for (JsonElement goal : of.getAsJsonArray("goals")) goals.add(option(SettingsRoutes.GOALS, goal.getAsString()));
            }
            answer.addProperty("fitness_goal", String.join(", ", goals));
            if (of.has("selected_profession") && of.get("selected_profession").isJsonPrimitive()) {
                answer.add("profession", of.get("selected_profession"));
            }
            JsonObject links = new JsonObject();
            for (String field : new String[]{"fb_link", "tw_link", "google_link", "linked_link"}) {
                if (text(of, field) != null) links.addProperty(field, text(of, field));
            }
            if (links.size() > 0) answer.add("social_links", links);
            for (String field : new String[]{"steps", "calories", "distance"}) answer.addProperty(field, "0");
            return answer;
        }
    }

    /** The About block: the profile's about, its challenge counts and its cover. */
    private JsonObject about(JsonObject user) {
        JsonObject inner = user.has("account_gym") ? user.getAsJsonObject("account_gym").deepCopy() : new JsonObject();
        if (!inner.has("specialties")) {
            inner.add("specialties", user.has("other_data") && user.getAsJsonObject("other_data").has("specialties")
                    ? user.getAsJsonObject("other_data").get("specialties").deepCopy() : new JsonArray());
        }
        if (!inner.has("amenities")) inner.add("amenities", new JsonArray());
        int running = 0, ended = 0;
        String id = user.get("id").getAsString();
        for (JsonObject post : store.posts) {
            if (!"challenge".equals(text(post, "post_type")) || !post.has("challenges")) continue;
            boolean in = id.equals(text(post.getAsJsonObject("challenges"), "account_id"));
            if (post.has("challengeto")) {
                for (JsonElement opponent : post.getAsJsonArray("challengeto")) {
                    in |= id.equals(text(opponent.getAsJsonObject(), "id"));
                }
            }
            if (!in) continue;
            String till = text(post.getAsJsonObject("challenges"), "valid_till");
            if (till != null && Instant.parse(till).isBefore(Instant.now())) ended++;
            else running++;
        }
        JsonObject challenges = new JsonObject();
        challenges.addProperty("allchalenge", ended);
        challenges.addProperty("chal", running);
        challenges.addProperty("expirechal", ended);
        JsonObject about = new JsonObject();
        about.add("about", inner);
        about.add("challange", challenges);
        about.addProperty("cover_img", text(user, "cover_img") == null ? "" : text(user, "cover_img"));
        return about;
    }

    /** The goals of the user's goals posts whose score reached their target. */
    private int goalsCompleted(JsonObject user) {
        int done = 0;
        for (JsonObject post : store.posts) {
            if (!"goals".equals(text(post, "post_type")) || !user.get("id").getAsString().equals(text(post, "account_id"))
                    || !post.has("goal_post")) continue;
            for (JsonElement element : post.getAsJsonArray("goal_post")) {
                JsonObject goal = element.getAsJsonObject();
                if (Double.parseDouble(text(goal, "score1")) >= Double.parseDouble(text(goal, "target"))) done++;
            }
        }
        return done;
    }

    /** The users who joined a gym manager's gym (asked to); 0 for anyone else. */
    private int members(JsonObject user) {
        int members = 0;
        if (user.get("user_type").getAsInt() != 3) return 0;
        for (JsonObject other : store.users) {
            if (other != user && has(other, "sent_requests", user)) members++;
        }
        return members;
    }

    /**
     * The name of an about option (one of SettingsRoutes' lists) by its id (position + 1), or null
     * for none, so that both answer the same names.
     */
    private static String option(List<String> options, String id) {
        try {
            int index = Integer.parseInt(id) - 1;
            return index >= 0 && index < options.size() ? options.get(index) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The user id the app sends in Base64 (Util.base64Encode), or as it came when it isn't. */
    private static String decode(String id) {
        try {
            return new String(Base64.getMimeDecoder().decode(id), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return id;
        }
    }

    private static boolean has(JsonObject user, String list, JsonObject other) {
        if (!user.has(list)) return false;
        for (JsonElement e : user.getAsJsonArray(list)) {
            if (e.getAsString().equals(other.get("id").getAsString())) return true;
        }
        return false;
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() && object.get(field).isJsonPrimitive()
                ? object.get(field).getAsString() : null;
    }
}
