package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's state, shared by its routes: the users (each the JSON object that the
 * app's User model reads), with their own settings and lists, kept in memory for as long as the
 * server runs.
 */
public class Store {
    public final List<JsonObject> users = new ArrayList<>();

    /**
     * The Auth0 tenant's users (user_id "connection|id", connection, email, the password of a
     * database user, and the profile claims its id_token carries).
     */
    public final List<JsonObject> auth0Users = new ArrayList<>();

    /** The mails the Auth0 tenant sent (to, template), oldest first. */
    public final List<JsonObject> auth0Mails = new ArrayList<>();

    /** The feed's posts (each a Post of model/fitfeedsdata, with account_id its author), oldest first. */
    public final List<JsonObject> posts = new ArrayList<>();

    /** The version the app store offers, which google_play_app_version reports. */
    public String appVersion = "1.0";

    /**
     * Fitbit's accounts (uid, access_token, refresh_token): the tokens that Fitbit accepts for
     * each account, which feeds/save_fitbit and feeds/get_refresh_token check against; "code",
     * when set, is the code Fitbit's sign-in gave for the account, which its token endpoint trades.
     */
    public final List<JsonObject> fitbitAccounts = new ArrayList<>();

    /** The kudos given to posts (post_id, account_id: who gave it), oldest first. */
    public final List<JsonObject> kudos = new ArrayList<>();

    /**
     * The reports of posts that feeds/send_feedback received (account_id: the reporter,
     * entity_type, entity_id: the post, feedback); a reported post leaves its reporter's feeds.
     */
    public final List<JsonObject> postReports = new ArrayList<>();

    /** Who attends which event (event_id: the id of a post's "events", account_id). */
    public final List<JsonObject> eventAttendees = new ArrayList<>();

    /**
     * The appointments between two users (appointments/save_user_appointment), oldest first. Each
     * holds the app's Appointments fields, id (int), title, description and location (the gym's
     * address, or null), and what was booked as the app sends it: account_id (who booked it) and
     * trainor_id (with whom), as user ids; gyms (the gym id sent); start_date and end_date
     * ("yyyy-MM-ddTHH:mm"); start_time and end_time ("hh:mm a"). The dashboard lists those of
     * either user from today on and deletes one through appointments/delete_user_event.
     */
    public final List<JsonObject> appointments = new ArrayList<>();

    /**
     * The gyms' classes (create_class), oldest first, each as the app's model/classes/Gym reads
     * it: id, account_id (the gym manager who made it: the gym is that user's account_gym),
     * trainer_id, specialty_id (an activity id of settings/activities), duration (minutes) and
     * total_slot, as ints; class_date ("yyyy-MM-dd"), class_time ("hh:mm a"), status (true),
     * created_at; plus "users", the ids (ints) of the members who booked it.
     */
    public final List<JsonObject> gymClasses = new ArrayList<>();

    /**
     * The notifications that another user's action left for a user (friend requests aside: they
     * are the users' "sent_requests" not asked back), oldest first. Each has "id" (from 1),
     * "recipient_id", "sender_id", "notification_type" ("event_request" for an event invite,
     * "group_invite" for a group join request, another for the rest, such as "Friend Request
     * Approved", "Challenge" or "Appointment Request"), "notification_title", "is_read",
     * "created_at" (epoch seconds), "notification_id" (what it names, as the app sends it back),
     * "notification" (a Notification of model/notifications), and for an invite or join request
     * its "event_request" (an Events) or "join_request" (a JoinRequest). SocialRoutes.notify adds
     * one; the route that answers an invite or request drops its entry.
     */
    public final List<JsonObject> notifications = new ArrayList<>();

    /** The conversations, each between two users: "id" (from 1) and "members", their two ids. */
    public final List<JsonObject> conversations = new ArrayList<>();

    /**
     * The messages, oldest first, each a Message of model/message: "id" (from 1),
     * "conversation_id", "account_id" (its sender), "body", "is_read", "created_at".
     */
    public final List<JsonObject> messages = new ArrayList<>();

    /** The profiles reported: "account_id" (who reported), "reported_id", "reason", "created_at". */
    public final List<JsonObject> profileReports = new ArrayList<>();

    /**
     * The fitspots (each a Fitspot of model/fitfeedsdata: id, title, description, location,
     * fitspot_image), with account_id their creator, activity_ids and "followers" (the ids of the
     * users who follow them, the creator first), oldest first.
     */
    public final List<JsonObject> fitspots = new ArrayList<>();

    /**
     * The comments on posts (CommentRoutes): "id" (from 1), "post_id", "account_id" (the author),
     * "text", "comment_type" ("text", "image" or "video"), "image"/"video" (a kept file's name) and
     * "created_at", oldest first.
     */
    public final List<JsonObject> comments = new ArrayList<>();

    /**
     * The replies to comments: "id" (from 1), "comment_id", "account_id" (the author), "reply",
     * "reply_type", "image"/"video", "created_at" and, once edited, "updated_at", oldest first.
     */
    public final List<JsonObject> commentReplies = new ArrayList<>();

    /** The kudos given to comments (comment_id, account_id: who gave it). */
    public final List<JsonObject> commentLikes = new ArrayList<>();

    /** The kudos given to replies (reply_id, account_id: who gave it). */
    public final List<JsonObject> replyLikes = new ArrayList<>();

    /**
     * The stories (StoryRoutes), oldest first: id, account_id (the author), story_type ("text",
     * "image" or "video"), text, caption, image (the file's address), preview (the file's address,
     * or the text), video_thumbnail, share_with, created_at (an Instant); plus "views" and "kudos"
     * (the ids of the users who viewed it or gave it kudos), "comments" (account_id, body,
     * created_at) and "reports" (account_id, reason). A story lives 24 hours.
     */
    public final List<JsonObject> stories = new ArrayList<>();

    /**
     * The groups (GroupRoutes), oldest first: "id" (from 1), "title", "description", "address",
     * "is_public" (a boolean), "account_id" (the owner), "image" and "cover_image" (a kept file's
     * address without the scheme, once uploaded), "created_at", and "members" (the ids of its
     * members as text, the owner first).
     */
    public final List<JsonObject> groups = new ArrayList<>();

    /**
     * The open invites to groups and requests to join them (GroupRoutes), oldest first: "id" (from
     * 1), "group_id", "account_id" (who would join), "inviter_id" (who asked: the member who
     * invited, or the user who asked to join a private group), "recipient_id" (who answers: the
     * one invited, or the group's owner) and "created_at". Each left a "group_invite"
     * notification; answering it (groups/group_request) drops both.
     */
    public final List<JsonObject> groupRequests = new ArrayList<>();

    /**
     * The reviews of gyms (profiles/review_gym), oldest first, each as the app's Review reads it:
     * "id" (from 1), "account_id" (its writer), "gym_id" (the id of the gym's manager), "review"
     * (its text), "created_at" and "updated_at".
     */
    public final List<JsonObject> gymReviews = new ArrayList<>();

    /**
     * The open invites to events (EventRoutes), oldest first: "event_id" (the id of a post's
     * "events"), "account_id" (the one invited), "inviter_id" and "created_at". Each left an
     * "event_request" notification; the invited user's answer (events/event_request), or the
     * event's creator taking the invitee off, drops both.
     */
    public final List<JsonObject> eventInvites = new ArrayList<>();

    /** The next user id: 1, 2, ... */
    public synchronized int nextUserId() {
        return users.size() + 1;
    }

    /** The user whose fit_id the app sent as Authorization; a 401 answer for any other. */
    public JsonObject caller(HttpExchange exchange) {
        JsonObject user = findUser("fit_id", exchange.getRequestHeaders().getFirst("Authorization"));
        if (user == null) throw new BackendServer.Failure(401, Collections.singletonMap("error", "unauthorized"));
        return user;
    }

    /** The field as text, or null when the object or the field is missing or null. */
    public static String text(JsonObject object, String field) {
        return object != null && object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : null;
    }

    /** Whether the user from asked the user to for friendship: to's id among from's "sent_requests". */
    public static boolean asked(JsonObject from, JsonObject to) {
        if (!from.has("sent_requests")) return false;
        for (JsonElement id : from.getAsJsonArray("sent_requests")) {
            if (id.getAsString().equals(to.get("id").getAsString())) return true;
        }
        return false;
    }

    /** Whether two users are friends: each asked the other. */
    public static boolean friends(JsonObject a, JsonObject b) {
        return asked(a, b) && asked(b, a);
    }

    /** The user's first and last name, without the missing one. */
    public static String name(JsonObject user) {
        return (String.valueOf(text(user, "first_name")) + " " + String.valueOf(text(user, "last_name"))).replace("null", "").trim();
    }

    /** The fields of a User that the lists show (not the user's own lists or fit_id). */
    public static Map<String, Object> user(JsonObject user) {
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

    /**
     * How long ago created (an Instant's text) was: "Just now", "5 min ago", "1 hour ago", "3 hours
     * ago", "2 days ago"; "" for none, and the text as it is when it is no Instant.
     */
    public static String age(String created) {
        if (created == null) return "";
        long minutes;
        try {
            minutes = Duration.between(Instant.parse(created), Instant.now()).toMinutes();
        } catch (RuntimeException e) {
            return created;
        }
        if (minutes < 1) return "Just now";
        if (minutes < 60) return minutes + " min ago";
        if (minutes < 60 * 24) return (minutes / 60) + (minutes < 120 ? " hour ago" : " hours ago");
        return (minutes / (60 * 24)) + " days ago";
    }

    /** The user whose field has this value (compared as text, ignoring case), or null. */
    public synchronized JsonObject findUser(String field, String value) {
        for (JsonObject user : users) {
            if (value != null && user.has(field) && !user.get(field).isJsonNull()
                    && user.get(field).getAsString().equalsIgnoreCase(value)) {
                return user;
            }
        }
        return null;
    }
}
