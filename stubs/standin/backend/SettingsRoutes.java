package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's settings calls that the setup wizard makes (presentation/managers/SettingsApiManager
 * and the Sw* steps): the about options of members and trainers, the trainer tab, the gym of a gym
 * manager, the activities, and the profile and cover photo uploads (the feed post of the
 * wizard's last step is PostRoutes'). Each call finds its user by the fit_id the app sends as
 * Authorization, saves into that user's JSON in the Store, and answers from what was saved there:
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
 * Uploaded files are kept by BackendServer.keep and served back under /media/ (the avatar's
 * address with "http:", the cover's without a scheme).
 * <p>
 * The settings screens' first loads answer from the user too, each screen its stand-in's own
 * list of options, and the user's choices when it has made any: "user_email" (a UserEmail) for
 * the e-mail notifications, "user_privacy" (a UserPrivacy) for privacy, "push_settings" (the
 * Settings flags) for push notifications (the blocked users are SocialRoutes' blocked_accounts).
 * The disabled accounts are the users whose "disabled" is true. The admin portal's sign-in page,
 * which the app's admin screen shows, is served under /admins/sign_in.
 * <p>
 * The settings screens save into the same user, under the User model's names where it has one:
 * <ul>
 * <li>basic info: first_name, last_name, account_url, mobile (the Authorization comes as a form
 * field there);</li>
 * <li>about: bio, gender, user_location, zipcode, dob, my_trainer, goals (ids as text), industry,
 * company, relationship_id, reason_id, belong, and "selected_profession" and "trainer_contacts",
 * which the about options answer beside the account; a gym manager's gym also keeps specialties,
 * groupclasses and franchise;</li>
 * <li>the trainer tab: its texts in "other_data" (a UserGym);</li>
 * <li>social links: fb_link, tw_link, google_link, linked_link;</li>
 * <li>"user_email", "user_privacy" and "push_settings" as above; user_name by change_username, which
 * refuses a name another user has.</li>
 * </ul>
 * The about screens' options are the stand-in's own lists (goals, professions, relationships,
 * reasons; a gym's specialties and amenities, as the app's specialty_array and amenities_array),
 * and the trainers a member may pick are the users of type 2.
 * <p>
 * accounts/disable sets the user's "disabled", accounts/delete its "deleted" (its posts go);
 * AccountRoutes' login refuses both. accounts/admin_actions acts for an admin who signs again with
 * the e-mail and password of its own Auth0 database user (sent as headers): delete_post and
 * hide_post ("hidden") on a post, disable_account, delete_account and enable_account on a user.
 */
class SettingsRoutes {

    /** The stand-in's own list of activities; an activity's id is its position + 1. */
    static final List<String> ACTIVITIES = Arrays.asList("Running", "Cycling", "Swimming",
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

    /** The about options' goals, professions, relationships and reasons, each by id (position + 1). */
    static final List<String> GOALS = Arrays.asList("Lose weight", "Build muscle", "Get fit",
            "Train for an event", "Stay healthy");
    private static final List<String> PROFESSIONS = Arrays.asList("Student", "Engineer", "Teacher", "Healthcare",
            "Business", "Other");
    static final List<String> RELATIONSHIPS = Arrays.asList("Single", "In a relationship", "Married",
            "It's complicated");
    private static final List<String> REASONS = Arrays.asList("Find a trainer", "Find workout partners",
            "Track my progress", "Join a gym", "Meet friends");

    /** A gym's specialties and amenities, by id (position + 1), as the app's specialty_array and amenities_array. */
    private static final List<String> SPECIALTIES = Arrays.asList("Weight Loss", "Strength Training", "Bodybuilding",
            "Cardio Fitness");
    private static final List<String> AMENITIES = Arrays.asList("Parking", "Locker Rooms", "Showers", "Sauna",
            "Swimming Pool", "Wi-Fi", "Personal Training", "Group Classes", "Childcare", "Towel Service", "Juice Bar",
            "24-Hour Access");

    /** The e-mail notification flags of UserEmail, in the order of EMAIL_SETTINGS. */
    private static final List<String> EMAIL_FLAGS = Arrays.asList("new_rating", "new_appointment_request",
            "new_review", "appointment_approve", "group_invitation", "mentioned_in", "comment_on_post",
            "friend_request_approved", "new_friend_request", "new_message");

    /** The privacy fields of UserPrivacy, in the order of PRIVACIES (bio is a number there). */
    private static final List<String> PRIVACY_FIELDS = Arrays.asList("profile_pic", "email", "mobile", "birthday",
            "work", "location", "bio");

    /** The trainer tab's texts, kept in the trainer's UserGym. */
    private static final List<String> TRAINER_TEXTS = Arrays.asList("fitness_discpline", "certs", "awards", "bootcamp",
            "location_bootcamp", "affiliate", "url", "train_user_type", "home_training", "group_training");

    /** Disabled accounts per page. */
    private static final int PAGE_SIZE = 10;

    private final BackendServer server;
    private final Store store;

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
        server.route("GET", "/api/v1/settings/email_notification_settings", routes::emailSettings);
        server.route("GET", "/api/v1/settings/privacy", routes::privacy);
        server.route("GET", "/api/v1/settings/get_push_notification_settings", routes::pushSettings);
        server.route("GET", "/api/v1/accounts/get_disabled_accounts", routes::disabledAccounts);
        server.route("POST", "/api/v1/settings/update_profile", routes::updateProfile);
        server.route("POST", "/api/v1/settings/update_social_settings", routes::updateSocialLinks);
        server.route("POST", "/api/v1/settings/update_email_settings", routes::updateEmailSettings);
        server.route("POST", "/api/v1/settings/update_privacy", routes::updatePrivacy);
        server.route("POST", "/api/v1/settings/update_push_notification_settings", routes::updatePushSettings);
        server.route("POST", "/api/v1/change_username", routes::changeUsername);
        server.route("POST", "/api/v1/accounts/disable", routes::disable);
        server.route("DELETE", "/api/v1/accounts/delete", routes::delete);
        server.route("POST", "/api/v1/accounts/admin_actions", routes::adminActions);
        server.route("GET", "/admins/sign_in", routes::adminSignIn);
    }

    /**
     * AboutOptionsResponseNew: the account (its goals an empty list until it saves some), its gyms,
     * the options, the trainers a member may pick (name and id, after "No trainer" with no id),
     * and the profession text and trainer contact choice it saved.
     */
    private Object aboutOptions(HttpExchange exchange) {
        JsonObject user = store.caller(exchange);
        synchronized (store) {
            JsonObject answer = new JsonObject();
            JsonObject account = user.deepCopy();
            if (!account.has("goals")) account.add("goals", new JsonArray());
            answer.add("account", account);
            answer.add("gym_id", list(user, "gyms").deepCopy());
            answer.add("goal", options(GOALS));
            answer.add("professions", options(PROFESSIONS));
            answer.add("relationship", options(RELATIONSHIPS));
            answer.add("reason", options(REASONS));
            JsonArray trainers = new JsonArray();
            trainers.add(strings(Arrays.asList("No trainer", "")));
            for (JsonObject other : store.users) {
                if ("2".equals(Store.text(other, "user_type")) && other != user && !flag(other, "disabled") && !flag(other, "deleted")) {
                    trainers.add(strings(Arrays.asList(Store.text(other, "first_name") + " " + Store.text(other, "last_name"),
                            other.get("id").getAsString())));
                }
            }
            answer.add("account_trainers", trainers);
            for (String field : new String[]{"selected_profession", "trainer_contacts"}) {
                if (user.has(field)) answer.add(field, user.get(field).deepCopy());
            }
            return answer;
        }
    }

    /**
     * The member's and the trainer's about form: each wizard step sends its own fields (the date
     * of birth as birthday and / or birth_format, user_location, gender, or the gym lists), the
     * settings screens all of them (the goals as goal[] from a member, goals[] from a trainer).
     */
    private Object updateAbout(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = form(exchange);
        JsonObject user = store.caller(exchange);
        synchronized (store) {
            String dob = first(form, "birthday") != null ? first(form, "birthday") : first(form, "birth_format");
            if (dob != null) user.addProperty("dob", dob);
            for (String field : new String[]{"user_location", "gender", "bio", "zipcode", "my_trainer", "industry",
                    "company", "belong", "selected_profession", "trainer_contacts"}) {
                if (first(form, field) != null) user.addProperty(field, first(form, field));
            }
            if (first(form, "relationship") != null) user.addProperty("relationship_id", first(form, "relationship"));
            if (first(form, "reason") != null) user.addProperty("reason_id", first(form, "reason"));
            List<String> goals = form.containsKey("goal[]") ? form.get("goal[]") : form.get("goals[]");
            if (goals != null) user.add("goals", strings(goals));
            if (form.containsKey("user_gym_id[]")) user.add("gyms", gyms(form));
        }
        return profileResponse();
    }

    /** GetSettingTrainerNewResponse: the account, its main gyms and its specialties. */
    private Object trainerTab(HttpExchange exchange) {
        JsonObject user = store.caller(exchange);
        synchronized (store) {
            JsonObject answer = new JsonObject();
            answer.add("account", user.deepCopy());
            answer.add("user_gym", list(user, "user_gym").deepCopy());
            answer.add("other_data", trainerData(user).deepCopy());
            return answer;
        }
    }

    /**
     * The trainer tab: the specialties, the main gyms, and from the settings screen its texts. A
     * list sent empty leaves no field in the form, so an empty form changes nothing.
     */
    private Object updateTrainerTab(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = form(exchange);
        JsonObject user = store.caller(exchange);
        synchronized (store) {
            if (form.containsKey("specialties[]")) {
                trainerData(user).add("specialties", strings(form.get("specialties[]")));
            }
            if (form.containsKey("user_gym_id[]")) user.add("user_gym", gyms(form));
            for (String field : TRAINER_TEXTS) {
                if (first(form, field) != null) trainerData(user).addProperty(field, first(form, field));
            }
        }
        return Collections.singletonMap("success", true);
    }

    /** GetSettingAboutGymManagerResponse: the manager's gym, and the specialties and amenities to pick from. */
    private Object managerAbout(HttpExchange exchange) {
        JsonObject user = store.caller(exchange);
        synchronized (store) {
            JsonObject answer = new JsonObject();
            answer.add("account_gym", gym(user).deepCopy());
            answer.add("specialty", options(SPECIALTIES));
            answer.add("amenity", options(AMENITIES));
            return answer;
        }
    }

    /**
     * The manager's gym form: each wizard step sends its own fields (name and address, amenity[],
     * the day timings, or train_client_at_your_gym and fee), the settings screen all of them with
     * specialty[], groupclasses[] and franchise ("1", "0", or "" for no choice). The gym's name is
     * also the user's gym_name. A list sent empty leaves no field in the form, so an empty form
     * changes nothing.
     */
    private Object updateGym(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = form(exchange);
        JsonObject user = store.caller(exchange);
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
            if (form.containsKey("specialty[]")) gym.add("specialties", strings(form.get("specialty[]")));
            if (form.containsKey("groupclasses[]")) gym.add("groupclasses", strings(form.get("groupclasses[]")));
            if (first(form, "franchise") != null) gym.add("franchise", number(first(form, "franchise")));
            for (String day : new String[]{"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"}) {
                for (String bound : new String[]{"_start", "_end"}) {
                    String value = first(form, day + bound);
                    if (value != null) gym.getAsJsonObject("timings").addProperty(day + bound, value);
                }
            }
            if (first(form, "train_client_at_your_gym") != null) {
                gym.add("train_client_at_your_gym", number(first(form, "train_client_at_your_gym")));
            }
            if (first(form, "fee") != null) gym.addProperty("fee", first(form, "fee"));
        }
        return Collections.singletonMap("success", true);
    }

    /** GetSettingActivitiesResponse: every activity, and the ids of the user's. */
    private Object activities(HttpExchange exchange) {
        JsonObject user = store.caller(exchange);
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
        JsonObject user = store.caller(exchange);
        synchronized (store) {
            user.add("activity_id", strings(form.getOrDefault("activity[]", Collections.emptyList())));
        }
        return Collections.singletonMap("success", true);
    }

    /** The "avatar" part becomes the user's avatar. */
    private Object updateAvatar(HttpExchange exchange) throws IOException {
        JsonObject user = store.caller(exchange);
        Body.Part part = part(exchange, "avatar");
        String url = "http:" + server.keep(user, part);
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
        JsonObject user = store.caller(exchange);
        Body.Part part = part(exchange, "cover");
        String coverImg = server.keep(user, part);
        synchronized (store) {
            user.addProperty("cover_img", coverImg);
            user.addProperty("cover_file_name", part.fileName);
            user.addProperty("cover_content_type", part.contentType);
            user.addProperty("cover_file_size", String.valueOf(part.bytes.length));
            user.addProperty("cover_updated_at", Instant.now().toString());
        }
        return Collections.singletonMap("cover_img", coverImg);
    }

    /** GetSettingEmail: the e-mail notifications, and the user's choices (none until it saves them). */
    private Object emailSettings(HttpExchange exchange) {
        JsonObject user = store.caller(exchange);
        synchronized (store) {
            JsonObject answer = new JsonObject();
            answer.add("email_settings", options(EMAIL_SETTINGS));
            if (user.has("user_email")) answer.add("user_email", user.get("user_email").deepCopy());
            return answer;
        }
    }

    /** GetSettingPrivacy: the privacy options, and the user's choices (none until it saves them). */
    private Object privacy(HttpExchange exchange) {
        JsonObject user = store.caller(exchange);
        synchronized (store) {
            JsonObject answer = new JsonObject();
            answer.add("privacies", options(PRIVACIES));
            if (user.has("user_privacy")) answer.add("user_privacy", user.get("user_privacy").deepCopy());
            return answer;
        }
    }

    /** NotificationSettingsResponse: the user's push notification flags, every one on until it saves its own. */
    private Object pushSettings(HttpExchange exchange) {
        JsonObject user = store.caller(exchange);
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

    /** BlockedUsersResponse: a page (page, from 1) of the disabled accounts. */
    private Object disabledAccounts(HttpExchange exchange) throws IOException {
        store.caller(exchange);
        String page = BackendServer.params(exchange).get("page");
        int from = (page == null ? 0 : Integer.parseInt(page) - 1) * PAGE_SIZE;
        synchronized (store) {
            JsonArray users = new JsonArray();
            int index = 0;
            for (JsonObject other : store.users) {
                if (flag(other, "disabled") && !flag(other, "deleted") && index++ >= from && users.size() < PAGE_SIZE) {
                    users.add(account(other));
                }
            }
            return accounts(users);
        }
    }

    /**
     * The basic info form, whose Authorization comes as a form field: the names, the web address
     * and the mobile (the user_name it sends is the one the user has; the avatar has its own
     * route). Answers "1", which the app takes as saved.
     */
    private Object updateProfile(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = form(exchange);
        JsonObject user = store.findUser("fit_id", first(form, "Authorization"));
        if (user == null) throw new BackendServer.Failure(401, Collections.singletonMap("error", "unauthorized"));
        synchronized (store) {
            for (String field : new String[]{"first_name", "last_name", "account_url", "mobile"}) {
                if (first(form, field) != null) user.addProperty(field, first(form, field));
            }
        }
        return "1";
    }

    /** The four social links (an empty one clears it). */
    private Object updateSocialLinks(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = form(exchange);
        JsonObject user = store.caller(exchange);
        synchronized (store) {
            for (String field : new String[]{"fb_link", "tw_link", "google_link", "linked_link"}) {
                if (first(form, field) != null) user.addProperty(field, first(form, field));
            }
        }
        return result(true, "Social settings saved");
    }

    /**
     * The e-mail notification flags sent ("true" or "false"; each user type's form sends its own
     * subset) go into the user's UserEmail, whose other flags stay on.
     */
    private Object updateEmailSettings(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = form(exchange);
        JsonObject user = store.caller(exchange);
        synchronized (store) {
            JsonObject email = choices(user, "user_email", EMAIL_FLAGS);
            for (String flag : EMAIL_FLAGS) {
                if (first(form, flag) != null) email.addProperty(flag, Boolean.parseBoolean(first(form, flag)));
            }
        }
        return result(true, "Email settings saved");
    }

    /**
     * The privacy choices, "1" shown or "0" hidden ("" leaves one as it is), into the user's
     * UserPrivacy, all shown until it saves.
     */
    private Object updatePrivacy(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = form(exchange);
        JsonObject user = store.caller(exchange);
        synchronized (store) {
            boolean first = !user.has("user_privacy");
            JsonObject privacy = choices(user, "user_privacy", PRIVACY_FIELDS);
            if (first) privacy.addProperty("bio", 1);
            for (String field : PRIVACY_FIELDS) {
                String value = first(form, field);
                if (value == null || value.isEmpty()) continue;
                if (field.equals("bio")) privacy.addProperty(field, "1".equals(value) ? 1 : 0);
                else privacy.addProperty(field, "1".equals(value));
            }
        }
        return result(true, "Privacy settings saved");
    }

    /** The push notification flags, all sent every time ("true" or "false"). */
    private Object updatePushSettings(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = form(exchange);
        JsonObject user = store.caller(exchange);
        synchronized (store) {
            JsonObject settings = choices(user, "push_settings", PUSH_SETTINGS);
            for (String flag : PUSH_SETTINGS) {
                if (first(form, flag) != null) settings.addProperty(flag, Boolean.parseBoolean(first(form, flag)));
            }
        }
        return result(true, "Notification settings saved");
    }

    /** ChangeUsernameResponse: the new username, unless another user has it (ignoring case). */
    private Object changeUsername(HttpExchange exchange) throws IOException {
        String username = String.valueOf(first(form(exchange), "username")).trim();
        JsonObject user = store.caller(exchange);
        synchronized (store) {
            JsonObject other = store.findUser("user_name", username);
            if (other != null && other != user) return result(false, "This username is already taken");
            user.addProperty("user_name", username);
        }
        return result(true, "Your username has been changed");
    }

    /** DeleteAccountResponse: the user is disabled; its next login is refused, and the admins list it. */
    private Object disable(HttpExchange exchange) {
        JsonObject user = store.caller(exchange);
        synchronized (store) {
            user.addProperty("disabled", true);
        }
        return result(true, "Account disabled");
    }

    /** DeleteAccountResponse: the user is deleted, with its posts; its next login is refused. */
    private Object delete(HttpExchange exchange) {
        JsonObject user = store.caller(exchange);
        synchronized (store) {
            delete(user);
        }
        return result(true, "Account deleted");
    }

    /**
     * AdminActionResponse: an admin's action (account_action) on a post (post_id: delete_post,
     * hide_post) or a user (account_id: disable_account, delete_account, enable_account). The
     * admin signs again with the e-mail and password of its own Auth0 database user, sent as the
     * email and password headers; anything else is refused with a message, as is a target that
     * doesn't exist.
     */
    private Object adminActions(HttpExchange exchange) throws IOException {
        JsonObject admin = store.caller(exchange);
        Map<String, List<String>> form = form(exchange);
        String email = exchange.getRequestHeaders().getFirst("email");
        String password = exchange.getRequestHeaders().getFirst("password");
        String action = String.valueOf(first(form, "account_action")).toLowerCase();
        synchronized (store) {
            if (!signsIn(admin, email, password)) return result(false, "Wrong email or password");
            if (action.equals("delete_post") || action.equals("hide_post")) {
                String id = first(form, "post_id");
                JsonObject post = null;
                for (JsonObject each : store.posts) {
                    if (each.get("id").getAsString().equals(id)) post = each;
                }
                if (post == null) return result(false, "No post found");
                if (action.equals("hide_post")) {
                    post.addProperty("hidden", true);
                    return result(true, "Post hidden");
                }
                store.posts.remove(post);
                store.kudos.removeIf(kudo -> kudo.get("post_id").getAsString().equals(id));
                return result(true, "Post deleted");
            }
            JsonObject user = store.findUser("id", first(form, "account_id"));
            if (user == null || flag(user, "deleted")) return result(false, "No user found");
            switch (action) {
                case "disable_account":
                    user.addProperty("disabled", true);
                    return result(true, "Account disabled");
                case "enable_account":
                    user.addProperty("disabled", false);
                    return result(true, "Account enabled");
                case "delete_account":
                    delete(user);
                    return result(true, "Account deleted");
                default:
                    return result(false, "Unknown action " + action);
            }
        }
    }

    /** Marks the user deleted and drops its posts with their kudos. */
    private void delete(JsonObject user) {
        user.addProperty("deleted", true);
        String id = user.get("id").getAsString();
        List<String> postIds = new ArrayList<>();
        for (JsonObject post : store.posts) {
            if (post.get("account_id").getAsString().equals(id)) postIds.add(post.get("id").getAsString());
        }
        store.posts.removeIf(post -> postIds.contains(post.get("id").getAsString()));
        store.kudos.removeIf(kudo -> postIds.contains(kudo.get("post_id").getAsString()));
    }

    /** Whether the e-mail and password are those of the user's own Auth0 database user. */
    private boolean signsIn(JsonObject user, String email, String password) {
        if (email == null || !email.equalsIgnoreCase(Store.text(user, "email"))) return false;
        for (JsonObject auth0User : store.auth0Users) {
            if (Auth0Routes.DATABASE.equals(Store.text(auth0User, "connection")) && email.equalsIgnoreCase(Store.text(auth0User, "email"))
                    && auth0User.has("password") && auth0User.get("password").getAsString().equals(password)) {
                return true;
            }
        }
        return false;
    }

    /** The user's choices under this name (made with every flag on, the first time). */
    private static JsonObject choices(JsonObject user, String name, List<String> flags) {
        if (!user.has(name)) {
            JsonObject choices = new JsonObject();
            choices.add("account_id", user.get("id"));
            for (String flag : flags) choices.addProperty(flag, true);
            user.add(name, choices);
        }
        return user.getAsJsonObject(name);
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

    /** An answer with success and message (DeleteAccountResponse, AdminActionResponse, ChangeUsernameResponse). */
    private static JsonObject result(boolean success, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        answer.addProperty("message", message);
        return answer;
    }

    private static boolean flag(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() && object.get(field).getAsBoolean();
    }

    /** A whole number, or null for "" (no choice). */
    private static JsonElement number(String value) {
        return value.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(Integer.parseInt(value));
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

    /**
     * The manager's gym (its id is the user's), made with nothing set yet when there is none; its
     * lists are there, empty, until something is chosen.
     */
    private static JsonObject gym(JsonObject user) {
        if (!user.has("account_gym")) {
            JsonObject gym = new JsonObject();
            gym.add("id", user.get("id"));
            gym.add("account_id", user.get("id"));
            gym.add("timings", new JsonObject());
            gym.addProperty("train_client_at_your_gym", 0);
            user.add("account_gym", gym);
        }
        JsonObject gym = user.getAsJsonObject("account_gym");
        for (String list : new String[]{"amenities", "specialties", "groupclasses"}) {
            if (!gym.has(list)) gym.add(list, new JsonArray());
        }
        if (!gym.has("timings")) gym.add("timings", new JsonObject());
        return gym;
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

    /** The form fields (Body), each name with all its values in order (for the name[] lists). */
    private static Map<String, List<String>> form(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = new LinkedHashMap<>();
        Body body = Body.of(exchange);
        for (Body.Part part : body.parts) {
            if (part.fileName == null) form.computeIfAbsent(part.name, key -> body.fields(key));
        }
        return form;
    }

    /** The multipart body's file with this part name; 400 when there is none. */
    private static Body.Part part(HttpExchange exchange, String name) throws IOException {
        Body.Part part = Body.of(exchange).file(name);
        if (part == null) throw new BackendServer.Failure(400, Collections.singletonMap("error", "no " + name + " file"));
        return part;
    }
}
