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
import java.util.List;

/**
 * The profile screens' own request, profiles/act_me (GetProfileAboutResponse): the caller's profile,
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
    private final Store store;

    private ProfileRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        ProfileRoutes routes = new ProfileRoutes(server.store);
        server.route("GET", "/api/v1/profiles/act_me", routes::actMe);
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
