package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend's settings calls that the setup wizard makes (presentation/managers/SettingsApiManager
 * and the Sw* steps): the about options of members and trainers, the trainer tab, the gym of a gym
 * manager, the activities, the profile and cover photo uploads, and the feed post of the wizard's
 * last step. Each call finds its user by the fit_id the app sends as Authorization, saves into that
 * user's JSON in the Store, and answers from what was saved there:
 * <ul>
 * <li>under the User model's own names: dob, user_location, gender, avatar, cover_*, and gym_name
 * (a gym manager's gym);</li>
 * <li>"gyms": the about options' gyms, a list of GymList (answered under "gym_id", a name the User
 * model reads as text);</li>
 * <li>"user_gym" and "other_data": the trainer tab's main gyms (GymList) and its UserGym
 * (specialties);</li>
 * <li>"account_gym": a gym manager's gym (AccountGymM: name, address, amenities, timings, fee);</li>
 * <li>"activity_id": the ids of the chosen activities;</li>
 * <li>"cover_img": the cover's address without its scheme, as the profile's About answers it.</li>
 * </ul>
 * Uploaded files are kept in memory and served back under /files/.
 * <p>
 * The settings screens' first loads answer from the user too, each screen its stand-in's own
 * list of options, and the user's choices when it has made any: "user_email" (a UserEmail) for
 * the e-mail notifications, "user_privacy" (a UserPrivacy) for privacy, "push_settings" (the
 * Settings flags) for push notifications, and "blocked_users", the ids of the users it blocked.
 * The disabled accounts are the users whose "disabled" is true. The admin portal's sign-in page,
 * which the app's admin screen shows, is served under /admins/sign_in.
 */
class SettingsRoutes {

    /** The stand-in's own list of activities; an activity's id is its position + 1. */
    private static final List<String> ACTIVITIES = Arrays.asList("Running", "Cycling", "Swimming",
            "Yoga", "Weight Training", "CrossFit", "Pilates", "Boxing", "Hiking", "Dancing");

    /** The e-mail notifications, by id (position + 1), in the order of the UserEmail flags the app maps them to. */
    private static final List<String> EMAIL_SETTINGS = Arrays.asList("New rating", "New appointment request",
            "New review", "Appointment approved", "Group invitation", "Mentioned in a post", "Comment on your post",
            "Friend request approved", "New friend request", "New message");

    /** The privacy options, by id (position + 1): what others may see of the profile. */
    private static final List<String> PRIVACIES = Arrays.asList("Profile picture", "Email", "Mobile", "Birthday",
            "Work", "Location", "Bio");

    /** The push notification flags of Settings, all on until the user saves its own. */
    private static final List<String> PUSH_SETTINGS = Arrays.asList("friend_request", "friend_request_approved",
            "join_gym_request", "appointment_request", "appointment_approve", "event_request", "group_invite",
            "group_post", "post_on_wall", "commented", "mentioned", "replied", "post_kudos", "reply_kudos",
            "comment_kudos", "challenge", "challenge_winner", "goal_crushed");

    /** Disabled accounts per page. */
    private static final int PAGE_SIZE = 10;

    private final BackendServer server;
    private final Store store;
    /** Uploaded files by name. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private SettingsRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer server) {
        SettingsRoutes routes = new SettingsRoutes(server);
        server.route("GET", "/api/v1/settings/get_social_about_options", routes::aboutOptions);
        server.route("GET", "/api/v1/settings/get_trainer_about_options", routes::aboutOptions);
        server.route("POST", "/api/v1/settings/update_social_user_about_options", routes::updateAbout);
        server.route("POST", "/api/v1/settings/update_trainer_user_about_options", routes::updateAbout);
        server.route("GET", "/api/v1/settings/get_setting_trainer_tab_data", routes::trainerTab);
        server.route("POST", "/api/v1/settings/update_setting_trainer_tab_data", routes::updateTrainerTab);
        server.route("GET", "/api/v1/settings/get_manager_about_options", routes::managerAbout);
        server.route("POST", "/api/v1/settings/update_about_gym", routes::updateGym);
        server.route("GET", "/api/v1/settings/activities", routes::activities);
        server.route("POST", "/api/v1/settings/get_update_activity", routes::updateActivities);
        server.route("POST", "/api/v1/settings/update_avatar", routes::updateAvatar);
        server.route("POST", "/api/v1/accounts/update_cover_image", routes::updateCover);
        server.route("POST", "/api/v1/feeds/create_post", routes::createPost);
        server.route("GET", "/files/*", routes::file);
        server.route("GET", "/api/v1/settings/email_notification_settings", routes::emailSettings);
        server.route("GET", "/api/v1/settings/privacy", routes::privacy);
        server.route("GET", "/api/v1/settings/get_push_notification_settings", routes::pushSettings);
        server.route("GET", "/api/v1/blocked_accounts", routes::blockedUsers);
        server.route("GET", "/api/v1/accounts/get_disabled_accounts", routes::disabledAccounts);
        server.route("GET", "/admins/sign_in", routes::adminSignIn);
    }

    /** AboutOptionsResponseNew: the account and its gyms. */
    private Object aboutOptions(HttpExchange exchange) {
        JsonObject user = user(exchange);
        synchronized (store) {
            JsonObject answer = new JsonObject();
            answer.add("account", user.deepCopy());
            answer.add("gym_id", list(user, "gyms").deepCopy());
            return answer;
        }
    }

    /**
     * The member's and the trainer's about form: each step sends its own fields (the date of birth
     * as birthday and / or birth_format, user_location, gender, or the gym lists).
     */
    private Object updateAbout(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = form(exchange);
        JsonObject user = user(exchange);
        synchronized (store) {
            String dob = first(form, "birthday") != null ? first(form, "birthday") : first(form, "birth_format");
            if (dob != null) user.addProperty("dob", dob);
            for (String field : new String[]{"user_location", "gender"}) {
                if (first(form, field) != null) user.addProperty(field, first(form, field));
            }
            if (form.containsKey("user_gym_id[]")) user.add("gyms", gyms(form));
        }
        return profileResponse();
    }

    /** GetSettingTrainerNewResponse: the account, its main gyms and its specialties. */
    private Object trainerTab(HttpExchange exchange) {
        JsonObject user = user(exchange);
        synchronized (store) {
            JsonObject answer = new JsonObject();
            answer.add("account", user.deepCopy());
            answer.add("user_gym", list(user, "user_gym").deepCopy());
            answer.add("other_data", trainerData(user).deepCopy());
            return answer;
        }
    }

    /**
     * The trainer tab: the specialties, or the main gyms. Either list sent empty leaves no field in
     * the form, so an empty form changes nothing.
     */
    private Object updateTrainerTab(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = form(exchange);
        JsonObject user = user(exchange);
        synchronized (store) {
            if (form.containsKey("specialties[]")) {
                trainerData(user).add("specialties", strings(form.get("specialties[]")));
            }
            if (form.containsKey("user_gym_id[]")) user.add("user_gym", gyms(form));
        }
        return Collections.singletonMap("success", true);
    }

    /** GetSettingAboutGymManagerResponse: the manager's gym. */
    private Object managerAbout(HttpExchange exchange) {
        JsonObject user = user(exchange);
        synchronized (store) {
            JsonObject answer = new JsonObject();
            answer.add("account_gym", gym(user).deepCopy());
            return answer;
        }
    }

    /**
     * The manager's gym form: each step sends its own fields (name and address, amenity[], the
     * day timings, or train_client_at_your_gym and fee). The gym's name is also the user's
     * gym_name. An amenity list sent empty leaves no field in the form, so an empty form changes
     * nothing.
     */
    private Object updateGym(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = form(exchange);
        JsonObject user = user(exchange);
        synchronized (store) {
            JsonObject gym = gym(user);
            if (first(form, "name") != null) {
                gym.addProperty("name", first(form, "name"));
                gym.addProperty("display_name", first(form, "display_name"));
                gym.addProperty("formatted_addr", first(form, "formatted_address"));
                gym.addProperty("address", first(form, "address"));
                gym.addProperty("place_id", first(form, "place_id"));
                user.addProperty("gym_name", first(form, "name"));
            }
            if (form.containsKey("amenity[]")) gym.add("amenities", strings(form.get("amenity[]")));
            for (String day : new String[]{"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"}) {
                for (String bound : new String[]{"_start", "_end"}) {
                    String value = first(form, day + bound);
                    if (value != null) gym.getAsJsonObject("timings").addProperty(day + bound, value);
                }
            }
            if (first(form, "train_client_at_your_gym") != null) {
                gym.addProperty("train_client_at_your_gym", Integer.parseInt(first(form, "train_client_at_your_gym")));
            }
            if (first(form, "fee") != null) gym.addProperty("fee", first(form, "fee"));
        }
        return Collections.singletonMap("success", true);
    }

    /** GetSettingActivitiesResponse: every activity, and the ids of the user's. */
    private Object activities(HttpExchange exchange) {
        JsonObject user = user(exchange);
        synchronized (store) {
            JsonArray activities = new JsonArray();
            for (int i = 0; i < ACTIVITIES.size(); i++) {
                JsonObject activity = new JsonObject();
                activity.addProperty("id", i + 1);
                activity.addProperty("name", ACTIVITIES.get(i));
                activities.add(activity);
            }
            JsonObject answer = new JsonObject();
            answer.add("activities", activities);
            answer.add("activity_id", list(user, "activity_id").deepCopy());
            return answer;
        }
    }

    /** The chosen activities, activity[]: none chosen sends none. */
    private Object updateActivities(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = form(exchange);
        JsonObject user = user(exchange);
        synchronized (store) {
            user.add("activity_id", strings(form.getOrDefault("activity[]", Collections.emptyList())));
        }
        return Collections.singletonMap("success", true);
    }

    /** The "avatar" part becomes the user's avatar. */
    private Object updateAvatar(HttpExchange exchange) throws IOException {
        JsonObject user = user(exchange);
        Part part = part(exchange, "avatar");
        String url = keep(user, part);
        synchronized (store) {
            user.addProperty("avatar", url);
            user.addProperty("avatar_file_name", part.fileName);
            user.addProperty("avatar_content_type", part.contentType);
            user.addProperty("avatar_file_size", String.valueOf(part.bytes.length));
            user.addProperty("avatar_updated_at", Instant.now().toString());
        }
        return Collections.singletonMap("avatar", url);
    }

    /** The "cover" part becomes the user's cover ("position" is the part the app fills with 4). */
    private Object updateCover(HttpExchange exchange) throws IOException {
        JsonObject user = user(exchange);
        Part part = part(exchange, "cover");
        String coverImg = keep(user, part).replaceFirst("^https?:", "");
        synchronized (store) {
            user.addProperty("cover_img", coverImg);
            user.addProperty("cover_file_name", part.fileName);
            user.addProperty("cover_content_type", part.contentType);
            user.addProperty("cover_file_size", String.valueOf(part.bytes.length));
            user.addProperty("cover_updated_at", Instant.now().toString());
        }
        return Collections.singletonMap("cover_img", coverImg);
    }

    /** A text post (posttextnew, post_type, share_with, and post_from when sent) by the user. */
    private Object createPost(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = form(exchange);
        JsonObject user = user(exchange);
        synchronized (store) {
            JsonObject post = new JsonObject();
            post.addProperty("id", store.posts.size() + 1);
            post.add("account_id", user.get("id"));
            post.addProperty("text", first(form, "posttextnew"));
            post.addProperty("post_type", first(form, "post_type"));
            post.addProperty("share_with", first(form, "share_with"));
            post.addProperty("post_from", first(form, "post_from"));
            post.addProperty("created_at", Instant.now().toString());
            store.posts.add(post);
            return Collections.singletonMap("post", post);
        }
    }

    /** An uploaded file, by the name its URL ends with. */
    private Object file(HttpExchange exchange) {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes = files.get(name);
        if (bytes == null) throw new BackendServer.Failure(404, Collections.singletonMap("error", "not_found"));
        return bytes;
    }

    /** GetSettingEmail: the e-mail notifications, and the user's choices (none until it saves them). */
    private Object emailSettings(HttpExchange exchange) {
        JsonObject user = user(exchange);
        synchronized (store) {
            JsonObject answer = new JsonObject();
            answer.add("email_settings", options(EMAIL_SETTINGS));
            if (user.has("user_email")) answer.add("user_email", user.get("user_email").deepCopy());
            return answer;
        }
    }

    /** GetSettingPrivacy: the privacy options, and the user's choices (none until it saves them). */
    private Object privacy(HttpExchange exchange) {
        JsonObject user = user(exchange);
        synchronized (store) {
            JsonObject answer = new JsonObject();
            answer.add("privacies", options(PRIVACIES));
            if (user.has("user_privacy")) answer.add("user_privacy", user.get("user_privacy").deepCopy());
            return answer;
        }
    }

    /** NotificationSettingsResponse: the user's push notification flags, every one on until it saves its own. */
    private Object pushSettings(HttpExchange exchange) {
        JsonObject user = user(exchange);
        synchronized (store) {
            JsonObject settings;
            if (user.has("push_settings")) {
                settings = user.getAsJsonObject("push_settings").deepCopy();
            } else {
                settings = new JsonObject();
                settings.add("account_id", user.get("id"));
                for (String flag : PUSH_SETTINGS) settings.addProperty(flag, true);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            answer.add("settings", settings);
            return answer;
        }
    }

    /** BlockedUsersResponse: the users this user blocked. */
    private Object blockedUsers(HttpExchange exchange) {
        JsonObject me = user(exchange);
        synchronized (store) {
            JsonArray users = new JsonArray();
            for (JsonElement id : list(me, "blocked_users")) {
                JsonObject other = store.findUser("id", id.getAsString());
                if (other != null) users.add(account(other));
            }
            return accounts(users);
        }
    }

    /** BlockedUsersResponse: a page (page, from 1) of the disabled accounts. */
    private Object disabledAccounts(HttpExchange exchange) throws IOException {
        user(exchange);
        String page = BackendServer.params(exchange).get("page");
        int from = (page == null ? 0 : Integer.parseInt(page) - 1) * PAGE_SIZE;
        synchronized (store) {
            JsonArray users = new JsonArray();
            int index = 0;
            for (JsonObject other : store.users) {
                if (other.has("disabled") && other.get("disabled").getAsBoolean() && index++ >= from && users.size() < PAGE_SIZE) {
                    users.add(account(other));
                }
            }
            return accounts(users);
        }
    }

    /** The admin portal's sign-in page, a plain HTML form. */
    private Object adminSignIn(HttpExchange exchange) {
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        return "<!DOCTYPE html>\n<html><head><title>FitTogether admin</title></head><body>\n"
                + "<h1>Admin sign in</h1>\n<form method=\"get\">\n"
                + "<p><label>Email <input type=\"email\" name=\"email\"></label></p>\n"
                + "<p><label>Password <input type=\"password\" name=\"password\"></label></p>\n"
                + "<p><button type=\"submit\">Sign in</button></p>\n</form>\n</body></html>\n";
    }

    /** The user whose fit_id came as Authorization; 401 for any other. */
    private JsonObject user(HttpExchange exchange) {
        JsonObject user = store.findUser("fit_id", exchange.getRequestHeaders().getFirst("Authorization"));
        if (user == null) throw new BackendServer.Failure(401, Collections.singletonMap("error", "unauthorized"));
        return user;
    }

    /** ProfileResponse, the about forms' answer. */
    private static Map<String, Object> profileResponse() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", "true");
        answer.put("message", "Saved");
        answer.put("status", 200);
        return answer;
    }

    /** The options (EmailSetting or Privacy) of these names, ids from 1, none selected. */
    private static JsonArray options(List<String> names) {
        JsonArray options = new JsonArray();
        for (int i = 0; i < names.size(); i++) {
            JsonObject option = new JsonObject();
            option.addProperty("id", i + 1);
            option.addProperty("name", names.get(i));
            option.addProperty("selected", false);
            options.add(option);
        }
        return options;
    }

    /** Another user as a list shows it (User): who it is, never its token. */
    private static JsonObject account(JsonObject other) {
        JsonObject account = new JsonObject();
        for (String field : new String[]{"id", "first_name", "last_name", "user_name", "avatar", "pic", "user_type"}) {
            if (other.has(field)) account.add(field, other.get(field).deepCopy());
        }
        return account;
    }

    /** BlockedUsersResponse with these users. */
    private static JsonObject accounts(JsonArray users) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("users", users);
        return answer;
    }

    /** The user's list under this name, empty when there is none yet. */
    private static JsonArray list(JsonObject user, String name) {
        return user.has(name) ? user.getAsJsonArray(name) : new JsonArray();
    }

    /** The trainer's UserGym, made with no specialties when there is none yet. */
    private static JsonObject trainerData(JsonObject user) {
        if (!user.has("other_data")) {
            JsonObject data = new JsonObject();
            data.add("account_id", user.get("id"));
            data.add("specialties", new JsonArray());
            user.add("other_data", data);
        }
        return user.getAsJsonObject("other_data");
    }

    /** The manager's gym (its id is the user's), made with nothing set yet when there is none. */
    private static JsonObject gym(JsonObject user) {
        if (!user.has("account_gym")) {
            JsonObject gym = new JsonObject();
            gym.add("id", user.get("id"));
            gym.add("account_id", user.get("id"));
            gym.add("amenities", new JsonArray());
            gym.add("timings", new JsonObject());
            gym.addProperty("train_client_at_your_gym", 0);
            user.add("account_gym", gym);
        }
        return user.getAsJsonObject("account_gym");
    }

    /**
     * GymList entries from the form's parallel lists: the place ids (user_gym_id[]), the names
     * (gym_name[]) and the addresses (user_gym_address[]); ids count from 1.
     */
    private static JsonArray gyms(Map<String, List<String>> form) {
        JsonArray gyms = new JsonArray();
        List<String> placeIds = form.get("user_gym_id[]");
        for (int i = 0; i < placeIds.size(); i++) {
            JsonObject gym = new JsonObject();
            gym.addProperty("id", i + 1);
            gym.addProperty("place_id", placeIds.get(i));
            gym.addProperty("gym_name", at(form.get("gym_name[]"), i));
            gym.addProperty("gym_address", at(form.get("user_gym_address[]"), i));
            gyms.add(gym);
        }
        return gyms;
    }

    private static String at(List<String> values, int i) {
        return values != null && i < values.size() ? values.get(i) : null;
    }

    private static JsonArray strings(List<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) array.add(value);
        return array;
    }

    private static String first(Map<String, List<String>> form, String name) {
        List<String> values = form.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The url-encoded form fields, each name with all its values in order (for the name[] lists). */
    private static Map<String, List<String>> form(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.isEmpty() ? new String[0] : body.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
        }
        return form;
    }

    /** One file part of a multipart body. */
    private static class Part {
        String fileName;
        String contentType;
        byte[] bytes;
    }

    /** Keeps the part's bytes under a name of the user's own and answers the URL they are served at. */
    private String keep(JsonObject user, Part part) {
        String name = user.get("id").getAsString() + "-" + System.nanoTime() + "-"
                + part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, part.bytes);
        return server.url("files/" + name);
    }

    /** The multipart body's part with this name; 400 when there is none. */
    private static Part part(HttpExchange exchange, String name) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (at >= 0) {
            byte[] delimiter = ("--" + type.substring(at + "boundary=".length()).replace("\"", ""))
                    .getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length + 2;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                int next = indexOf(body, delimiter, headersStart);
                if (headersEnd < 0 || next < 0) break;
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                if (headers.contains(" name=\"" + name + "\"")) {
                    Part part = new Part();
                    part.fileName = header(headers, "filename=\"", "\"", name);
                    part.contentType = header(headers, "Content-Type: ", "\r\n", "application/octet-stream");
                    // The content ends with the line break before the next delimiter.
                    part.bytes = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                    return part;
                }
                start = next;
            }
        }
        throw new BackendServer.Failure(400, Collections.singletonMap("error", "no " + name + " file"));
    }

    private static String header(String headers, String from, String to, String otherwise) {
        int at = headers.indexOf(from);
        if (at < 0) return otherwise;
        int end = headers.indexOf(to, at + from.length());
        return headers.substring(at + from.length(), end < 0 ? headers.length() : end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) j++;
            if (j == pattern.length) return i;
        }
        return -1;
    }
}
