package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's events and appointments: events/create and PUT events/edit_event (multipart, with
 * an "image" file), event_details, the calendar (events/get_events), invites (invite_list,
 * event_single_invite, event_invite_all, event_single_delete, event_delete_all, and the invited
 * user's answer, events/event_request), an event's comments and kudos, and the appointments of
 * two users (appointments/save_user_appointment, and the booked user's answer,
 * appointments/approve_user_event). Each call finds its user by the fit_id the app sends as
 * Authorization; ids of events come Base64-encoded.
 * <ul>
 * <li>An event is a post of the Store's posts with post_type "event" and an "events" object (the
 * app's Events JSON: id, account_id, title, description, event_date and event_end_date as
 * yyyy-MM-dd (the app sends them month first, MM-dd-yyyy), event_start_time and event_end_time as
 * the app's time labels ("9:00am"), location, event_type "Public" or "Private", image_file_name (a
 * kept file's address without the scheme), post_id, status); made at a fitspot or in a group, the
 * post also has fitspot_id / group_id and a "fitspot" / "group" object, as PostRoutes marks posts
 * made there. A private event's post is shared "Only Me": only its creator, invitees and attendees
 * see it. Event ids and appointment ids come from one sequence, so that the calendar, which lists
 * both, and event_details tell them apart.</li>
 * <li>Invites are the Store's eventInvites; each leaves the invited user an "event_request"
 * notification (SocialRoutes.notify) with its Events part. Accepting joins the event (the
 * Store's eventAttendees, as events/add_del_attending keeps them); either answer drops the invite
 * and its notification. An event's attenders are its invitees and attendees, "status" true for
 * those who joined; its creator removes them one by one or all at once.</li>
 * <li>An event's comments are comments on its post (the Store's comments, as CommentRoutes keeps
 * them) and its kudos the post's kudos, so the counts the feed and the events tabs show are theirs.
 * Only a comment's author edits or deletes it.</li>
 * <li>An appointment (the Store's appointments) is booked by the caller with another user
 * (trainor_id) at a gym; the booked user gets an "Appointment Request" notification naming the
 * appointment's id, accepts it ("approved" true) or rejects it (the appointment is dropped).
 * Either user edits it by saving it again with its id. Both see it on their calendar.</li>
 * </ul>
 */
class EventRoutes {

    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter MONTH_FIRST = DateTimeFormatter.ofPattern("MM-dd-yyyy");
    private final BackendServer server;
    private final Store store;

    private EventRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer server) {
        EventRoutes routes = new EventRoutes(server);
        server.route("POST", "/api/v1/events/create", routes::create);
        server.route("PUT", "/api/v1/events/edit_event", routes::edit);
        server.route("GET", "/api/v1/event_details", routes::details);
        server.route("GET", "/api/v1/events/get_events", routes::calendar);
        server.route("GET", "/api/v1/events/invite_list", routes::inviteList);
        server.route("POST", "/api/v1/events/event_single_invite", routes::inviteOne);
        server.route("POST", "/api/v1/events/event_invite_all", routes::inviteAll);
        server.route("POST", "/api/v1/events/event_single_delete", routes::removeOne);
        server.route("POST", "/api/v1/events/event_delete_all", routes::removeAll);
        server.route("POST", "/api/v1/events/event_request", routes::answerInvite);
        server.route("GET", "/api/v1/events/get_event_comments/*", routes::comments);
        server.route("POST", "/api/v1/events/create_comment_on_event", routes::comment);
        server.route("POST", "/api/v1/events/edit_event_comment", routes::editComment);
        server.route("POST", "/api/v1/events/delete_event_comment", routes::deleteComment);
        server.route("GET", "/api/v1/events/give_event_kudos", routes::kudos);
        server.route("POST", "/api/v1/appointments/save_user_appointment", routes::saveAppointment);
        server.route("POST", "/api/v1/appointments/approve_user_event", routes::answerAppointment);
    }

    // ------------------------------------------------------------------ events

    /**
     * A new event post (title, description, the dates and times, location, event_type, a fitspot_id
     * or group_id in Base64, an "image"), and its invites: the users of the query's invite_friends
     * ("[3, 8]"), and with invite "true" the fitspot's followers or the group's members. 422 for a
     * missing title or start date, an end before the start, or an unknown fitspot or group.
     */
    private Object create(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String invitees = BackendServer.params(exchange).get("invite_friends");
        Body body = Body.of(exchange);
        synchronized (store) {
            JsonObject post = new JsonObject();
            int postId = 1;
            for (JsonObject other : store.posts) postId = Math.max(postId, other.get("id").getAsInt() + 1);
            post.addProperty("id", postId);
            post.add("account_id", me.get("id"));
            post.addProperty("post_type", "event");
            String now = Instant.now().toString();
            post.addProperty("created_at", now);
            post.addProperty("status", 1);
            JsonObject event = new JsonObject();
            event.addProperty("id", nextEventId());
            event.add("account_id", me.get("id"));
            event.addProperty("post_id", postId);
            event.addProperty("status", true);
            event.addProperty("created_at", now);
            fill(me, post, event, body);
            post.add("events", event);
            store.posts.add(post);
            invite(me, post, invitees, body.field("invite"));
            Map<String, Object> answer = ok("Event created successfully");
            answer.put("post", post.deepCopy());
            return answer;
        }
    }

    /**
     * The creator's edit of event_id (its fields as create takes them; a new "image" replaces the
     * cover), and invites of the users of invite_friends not yet invited. 403 for anyone else.
     */
    private Object edit(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String invitees = BackendServer.params(exchange).get("invite_friends");
        Body body = Body.of(exchange);
        synchronized (store) {
            JsonObject post = eventPost(decode(body.field("event_id")));
            if (post == null) throw failure(404, "event not found");
            if (!mine(me, post)) throw failure(403, "not your event");
            JsonObject event = post.getAsJsonObject("events");
            fill(me, post, event, body);
            invite(me, post, invitees, null);
            Map<String, Object> answer = ok("Event updated successfully");
            answer.put("post", post.deepCopy());
            return answer;
        }
    }

    /** Sets the event's fields (and its post's text, sharing and place) from the request. */
    private void fill(JsonObject me, JsonObject post, JsonObject event, Body body) {
        String title = body.field("title");
        LocalDate start = day(body.field("event_date"));
        String endText = body.field("event_end_date");
        LocalDate end = endText == null || endText.trim().isEmpty() ? start : day(endText);
        if (title == null || title.trim().isEmpty() || start == null || end == null) throw failure(422, "Title and dates are needed");
        if (end.isBefore(start)) throw failure(422, "The event ends before it starts");
        String type = "Private".equalsIgnoreCase(body.field("event_type")) ? "Private" : "Public";
        String location = nonNull(body.field("location")).trim();
        String fitspotId = id(body.field("fitspot_id"));
        String groupId = id(body.field("group_id"));
        JsonObject fitspot = fitspotId == null ? null : find(store.fitspots, fitspotId);
        JsonObject group = groupId == null ? null : find(store.groups, groupId);
        if (fitspotId != null && fitspot == null) throw failure(422, "No such fitspot");
        if (groupId != null && group == null) throw failure(422, "No such group");
        for (String place : new String[]{"fitspot", "group"}) {
            post.remove(place + "_id");
            post.remove(place);
            event.remove(place + "_id");
        }
        if (fitspot != null) {
            post.addProperty("fitspot_id", fitspot.get("id").getAsInt());
            post.add("fitspot", fitspot.deepCopy());
            event.addProperty("fitspot_id", fitspot.get("id").getAsInt());
            if (location.isEmpty()) location = nonNull(Store.text(fitspot, "location"));
        }
        if (group != null) {
            JsonObject part = new JsonObject();
            part.add("id", group.get("id"));
            part.add("title", group.get("title"));
            post.addProperty("group_id", group.get("id").getAsInt());
            post.add("group", part);
            event.addProperty("group_id", group.get("id").getAsInt());
        }
        event.addProperty("title", title.trim());
        event.addProperty("description", nonNull(body.field("description")).trim());
        event.addProperty("event_date", start.toString());
        event.addProperty("event_end_date", end.toString());
        event.addProperty("event_start_time", nonNull(body.field("event_start_time")));
        event.addProperty("event_end_time", nonNull(body.field("event_end_time")));
        event.addProperty("location", location);
        event.addProperty("event_type", type);
        Body.Part image = body.file("image");
        if (image != null) {
            event.addProperty("image_file_name", server.keep(me, image));
            event.addProperty("image_content_type", image.contentType);
            event.addProperty("image_file_size", String.valueOf(image.bytes.length));
            event.addProperty("image_updated_at", Instant.now().toString());
        }
        String now = Instant.now().toString();
        event.addProperty("updated_at", now);
        post.addProperty("updated_at", now);
        post.addProperty("text", event.get("description").getAsString());
        post.addProperty("share_with", type.equals("Private") ? "Only Me" : "Public");
    }

    /**
     * EventDetailResponse: the event (or the appointment) of event_id with its creator, whether
     * the caller attends, and a page of its attenders with their total. 404 for one the caller may
     * not see.
     */
    private Object details(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        String id = decode(params.get("event_id"));
        synchronized (store) {
            JsonObject post = eventPost(id);
            List<Map<String, Object>> attenders = new ArrayList<>();
            Map<String, Object> item = new LinkedHashMap<>();
            boolean attending;
            if (post != null) {
                if (!maySee(me, post)) throw failure(404, "event not found");
                JsonObject event = post.getAsJsonObject("events");
                for (String userId : people(event)) {
                    JsonObject user = store.findUser("id", userId);
                    if (user != null) attenders.add(attender(user, attends(userId, id)));
                }
                attending = attends(me.get("id").getAsString(), id);
                item.put("creator", creator(store.findUser("id", post.get("account_id").getAsString())));
                item.put("event", event.deepCopy());
                item.put("image_url", nonNull(Store.text(event, "image_file_name")));
                item.put("location", Store.text(event, "location"));
                item.put("post_id", post.get("id").getAsInt());
            } else {
                JsonObject appointment = find(store.appointments, id);
                if (appointment == null || !inAppointment(me, appointment)) throw failure(404, "event not found");
                JsonObject other = store.findUser("id", Store.text(appointment, "trainor_id"));
                if (other != null) attenders.add(attender(other, appointment.has("approved") && appointment.get("approved").getAsBoolean()));
                attending = true;
                item.put("creator", creator(store.findUser("id", Store.text(appointment, "account_id"))));
                item.put("event", calendarItem(appointment));
                item.put("image_url", "");
                item.put("location", Store.text(appointment, "location"));
                item.put("post_id", 0);
            }
            List<Object> items = new ArrayList<>();
            items.add(item);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("attending", attending);
            answer.put("event_attenders", page(attenders, params.get("page")));
            answer.put("event_item", items);
            answer.put("total_attenders", attenders.size());
            return answer;
        }
    }

    /**
     * The calendar of the user whose id came Base64-encoded as account_id: a list of
     * GetEventsResponseItem, the events it made or attends that the caller may see, then its
     * appointments that the caller is part of.
     */
    private Object calendar(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String of = decode(BackendServer.params(exchange).get("account_id"));
        List<Object> items = new ArrayList<>();
        synchronized (store) {
            if (store.findUser("id", of) == null) throw failure(404, "user not found");
            for (JsonObject post : store.posts) {
                JsonObject event = event(post);
                if (event == null || !maySee(me, post)) continue;
                if (of.equals(post.get("account_id").getAsString()) || attends(of, event.get("id").getAsString())) {
                    items.add(event.deepCopy());
                }
            }
            for (JsonObject appointment : store.appointments) {
                if (inAppointment(me, appointment) && (of.equals(Store.text(appointment, "account_id")) || of.equals(Store.text(appointment, "trainor_id")))) {
                    items.add(calendarItem(appointment));
                }
            }
        }
        return items;
    }

    // ------------------------------------------------------------------ invites

    /**
     * GetNotInviteEventListResponse: a page of the caller's friends (two users who asked each
     * other) who are neither the event's creator nor invited to it nor attending it.
     */
    private Object inviteList(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        List<Map<String, Object>> friends = new ArrayList<>();
        synchronized (store) {
            JsonObject post = visibleEvent(me, decode(params.get("event_id")));
            for (JsonObject friend : invitable(me, post)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", friend.get("id").getAsString());
                item.put("first_name", Store.text(friend, "first_name"));
                item.put("last_name", Store.text(friend, "last_name"));
                item.put("user_name", Store.text(friend, "user_name"));
                item.put("avatar", Store.text(friend, "avatar"));
                item.put("user_type", friend.get("user_type").getAsInt());
                friends.add(item);
            }
        }
        return Collections.singletonMap("not_invited", page(friends, params.get("page")));
    }

    /** Invites the user invite_ids to event_id. 404 for an unknown user or event. */
    private Object inviteOne(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        synchronized (store) {
            JsonObject post = visibleEvent(me, decode(params.get("event_id")));
            JsonObject user = store.findUser("id", params.get("invite_ids"));
            if (user == null) throw failure(404, "user not found");
            invite(me, post, user);
            return ok("Invitation sent");
        }
    }

    /** Invites every friend of the caller that invite_list offers for event_id. */
    private Object inviteAll(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        synchronized (store) {
            JsonObject post = visibleEvent(me, decode(params.get("event_id")));
            for (JsonObject friend : invitable(me, post)) invite(me, post, friend);
            return ok("Invitations sent");
        }
    }

    /** The creator takes the user delete_id off event_id: its invite and its attendance. */
    private Object removeOne(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        synchronized (store) {
            JsonObject post = ownEvent(me, decode(params.get("event_id")));
            remove(post, params.get("delete_id"));
            return ok("Removed");
        }
    }

    /** The creator takes every invitee and attendee off event_id. */
    private Object removeAll(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        synchronized (store) {
            JsonObject post = ownEvent(me, decode(params.get("event_id")));
            for (String userId : people(post.getAsJsonObject("events"))) remove(post, userId);
            return ok("Removed");
        }
    }

    /**
     * The caller's answer ("Accept" or "Reject" as type) to its invite to the event whose id came
     * Base64-encoded as id: accepting joins the event; the invite and its notification go. 404
     * when the caller has no such invite.
     */
    private Object answerInvite(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        String eventId = decode(params.get("id"));
        String myId = me.get("id").getAsString();
        synchronized (store) {
            JsonObject invite = invite(eventId, myId);
            if (invite == null) throw failure(404, "invite not found");
            dropInvite(invite);
            if ("accept".equalsIgnoreCase(params.get("type")) && !attends(myId, eventId)) {
                JsonObject attendee = new JsonObject();
                attendee.addProperty("event_id", Integer.parseInt(eventId));
                attendee.add("account_id", me.get("id"));
                store.eventAttendees.add(attendee);
            }
            return ok("accept".equalsIgnoreCase(params.get("type")) ? "Invite accepted" : "Invite rejected");
        }
    }

    /**
     * Invites the users of invitees ("[3, 8]", unknown ones skipped) to the event, and with
     * followers "true" the followers of its fitspot or the members of its group.
     */
    private void invite(JsonObject me, JsonObject post, String invitees, String followers) {
        String list = nonNull(invitees).replace("[", "").replace("]", "").trim();
        for (String id : list.isEmpty() ? new String[0] : list.split(",")) {
            JsonObject user = store.findUser("id", id.trim());
            if (user != null) invite(me, post, user);
        }
        if (!"true".equalsIgnoreCase(followers)) return;
        JsonObject place = post.has("fitspot_id") ? find(store.fitspots, Store.text(post, "fitspot_id"))
                : post.has("group_id") ? find(store.groups, Store.text(post, "group_id")) : null;
        String field = post.has("fitspot_id") ? "followers" : "members";
        if (place == null || !place.has(field)) return;
        for (JsonElement id : place.getAsJsonArray(field)) {
            JsonObject user = store.findUser("id", id.getAsString());
            if (user != null) invite(me, post, user);
        }
    }

    /**
     * Invites the user to the event, unless it made the event, is invited already or attends it:
     * an invite, and an "event_request" notification with the event as an Events part.
     */
    private void invite(JsonObject me, JsonObject post, JsonObject user) {
        JsonObject event = post.getAsJsonObject("events");
        String eventId = event.get("id").getAsString();
        String userId = user.get("id").getAsString();
        if (userId.equals(post.get("account_id").getAsString()) || invite(eventId, userId) != null || attends(userId, eventId)) return;
        JsonObject invite = new JsonObject();
        invite.addProperty("event_id", event.get("id").getAsInt());
        invite.add("account_id", user.get("id"));
        invite.add("inviter_id", me.get("id"));
        invite.addProperty("created_at", Instant.now().toString());
        store.eventInvites.add(invite);
        JsonObject entry = SocialRoutes.notify(store, user, me, "event_request", "Event Invitation",
                Store.name(me) + " invited you to " + Store.text(event, "title"), eventId);
        JsonObject events = new JsonObject();
        JsonObject creator = store.findUser("id", post.get("account_id").getAsString());
        events.add("account", person(creator == null ? me : creator));
        events.add("event", event.deepCopy());
        for (String field : new String[]{"event_date", "event_start_time", "event_end_time", "location"}) {
            events.add(field, event.get(field));
        }
        events.addProperty("img", Store.text(event, "image_file_name"));
        entry.add("event_request", events);
    }

    /** Takes the user off the event: its invite (with its notification) and its attendance. */
    private void remove(JsonObject post, String userId) {
        String eventId = post.getAsJsonObject("events").get("id").getAsString();
        JsonObject invite = invite(eventId, userId);
        if (invite != null) dropInvite(invite);
        store.eventAttendees.removeIf(attendee -> attendee.get("event_id").getAsString().equals(eventId)
                && attendee.get("account_id").getAsString().equals(userId));
    }

    /** Drops the invite and the "event_request" notification it left. */
    private void dropInvite(JsonObject invite) {
        store.eventInvites.remove(invite);
        store.notifications.removeIf(entry -> "event_request".equals(Store.text(entry, "notification_type"))
                && invite.get("account_id").getAsString().equals(Store.text(entry, "recipient_id"))
                && invite.get("event_id").getAsString().equals(Store.text(entry, "notification_id")));
    }

    /** The caller's friends the event's invite list offers. */
    private List<JsonObject> invitable(JsonObject me, JsonObject post) {
        String eventId = post.getAsJsonObject("events").get("id").getAsString();
        List<JsonObject> friends = new ArrayList<>();
        for (JsonObject other : store.users) {
            String id = other.get("id").getAsString();
            if (other != me && Store.friends(me, other) && !id.equals(post.get("account_id").getAsString())
                    && invite(eventId, id) == null && !attends(id, eventId)) {
                friends.add(other);
            }
        }
        return friends;
    }

    // ------------------------------------------------------------------ comments and kudos

    /** GetEventCommentsResponse: the comments (Comments) on the event whose id ends the path, oldest first. */
    private Object comments(HttpExchange exchange) {
        JsonObject me = store.caller(exchange);
        String path = exchange.getRequestURI().getPath();
        synchronized (store) {
            JsonObject post = visibleEvent(me, path.substring(path.lastIndexOf('/') + 1));
            List<Object> comments = new ArrayList<>();
            for (JsonObject comment : store.comments) {
                if (comment.get("post_id").getAsString().equals(post.get("id").getAsString())) comments.add(comment(comment));
            }
            return Collections.singletonMap("comment", comments);
        }
    }

    /** PostEventCommentResponse: the caller's new comment (text) on event_id. 422 for an empty text. */
    private Object comment(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        String text = nonNull(params.get("text")).trim();
        synchronized (store) {
            JsonObject post = visibleEvent(me, decode(params.get("event_id")));
            if (text.isEmpty()) throw failure(422, "Please add your comment first");
            JsonObject comment = new JsonObject();
            comment.addProperty("id", nextId(store.comments));
            comment.add("post_id", post.get("id"));
            comment.add("account_id", me.get("id"));
            comment.addProperty("text", text);
            comment.addProperty("comment_type", "text");
            comment.addProperty("created_at", Instant.now().toString());
            store.comments.add(comment);
            JsonObject eventComment = new JsonObject();
            eventComment.add("id", comment.get("id"));
            eventComment.addProperty("text", text);
            eventComment.addProperty("edit_text", text);
            eventComment.add("account_id", me.get("id"));
            eventComment.add("event_id", post.getAsJsonObject("events").get("id"));
            eventComment.add("created_at", comment.get("created_at"));
            eventComment.add("updated_at", comment.get("created_at"));
            eventComment.addProperty("status", true);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("comments", eventComment);
            answer.put("comment_text", text);
            answer.put("commented_by", person(me));
            answer.put("time", "Just now");
            return answer;
        }
    }

    /** GetEventCommentsResponse with the caller's own comment id, its text set to text. */
    private Object editComment(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        String text = nonNull(params.get("text")).trim();
        synchronized (store) {
            JsonObject comment = ownComment(me, params.get("id"));
            if (text.isEmpty()) throw failure(422, "Please add your comment first");
            comment.addProperty("text", text);
            comment.addProperty("updated_at", Instant.now().toString());
            List<Object> comments = new ArrayList<>();
            comments.add(comment(comment));
            return Collections.singletonMap("comment", comments);
        }
    }

    /** Deletes the caller's own comment id. */
    private Object deleteComment(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String id = BackendServer.params(exchange).get("id");
        synchronized (store) {
            store.comments.remove(ownComment(me, id));
            store.commentLikes.removeIf(like -> like.get("comment_id").getAsString().equals(id));
            return ok("Comment deleted");
        }
    }

    /** Gives the caller's kudo to the event of event_id (its post's kudos), or takes it back. */
    private Object kudos(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String id = decode(BackendServer.params(exchange).get("event_id"));
        synchronized (store) {
            JsonObject post = visibleEvent(me, id);
            boolean removed = store.kudos.removeIf(kudo -> kudo.get("post_id").getAsString().equals(post.get("id").getAsString())
                    && kudo.get("account_id").getAsString().equals(me.get("id").getAsString()));
            if (!removed) {
                JsonObject kudo = new JsonObject();
                kudo.add("post_id", post.get("id"));
                kudo.add("account_id", me.get("id"));
                store.kudos.add(kudo);
            }
            return ok(removed ? "kudo removed" : "kudo given");
        }
    }

    // ------------------------------------------------------------------ appointments

    /**
     * Books an appointment of the caller with trainor_id (title, description, the gym of gyms,
     * start_date and end_date "yyyy-MM-ddTHH:mm", start_time and end_time as the app's labels),
     * which leaves the booked user an "Appointment Request" notification; or, with an id, saves
     * that appointment of the caller's anew. 422 for an unknown or own trainor_id, a missing title,
     * an unreadable date or an end before the start; 404 for an id that is not the caller's.
     */
    private Object saveAppointment(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        synchronized (store) {
            JsonObject with = store.findUser("id", params.get("trainor_id"));
            String title = nonNull(params.get("title")).trim();
            LocalDateTime start = moment(params.get("start_date"));
            LocalDateTime end = moment(params.get("end_date"));
            if (with == null || with == me) throw failure(422, "Please select username");
            if (title.isEmpty()) throw failure(422, "Please enter title");
            if (start == null || end == null || end.isBefore(start)) throw failure(422, "Please select correct time");
            String id = params.get("id");
            JsonObject appointment;
            if (id != null) {
                appointment = find(store.appointments, id);
                if (appointment == null || !inAppointment(me, appointment)) throw failure(404, "appointment not found");
            } else {
                appointment = new JsonObject();
                appointment.addProperty("id", nextEventId());
                appointment.add("account_id", me.get("id"));
                appointment.addProperty("approved", false);
                appointment.addProperty("created_at", Instant.now().toString());
            }
            appointment.addProperty("title", title);
            appointment.addProperty("description", nonNull(params.get("description")).trim());
            appointment.addProperty("location", gymAddress(me, params.get("gyms")));
            appointment.add("trainor_id", with.get("id"));
            appointment.addProperty("gyms", params.get("gyms"));
            for (String field : new String[]{"start_date", "start_time", "end_date", "end_time"}) {
                appointment.addProperty(field, params.get(field));
            }
            if (id == null) {
                store.appointments.add(appointment);
                SocialRoutes.notify(store, with, me, "Appointment Request", "Appointment Request",
                        Store.name(me) + " asked for an appointment: " + title, appointment.get("id").getAsString());
            }
            Map<String, Object> answer = ok(id == null ? "Appointment created successfully" : "Appointment updated successfully");
            answer.put("appointment", appointment.deepCopy());
            return answer;
        }
    }

    /**
     * The booked user's answer ("Accept" or "Reject" as type) to the appointment request of id:
     * accepted, the appointment is approved and its booker told; rejected, it is dropped. The
     * request's notification goes either way. 404 for an appointment not booked with the caller.
     */
    private Object answerAppointment(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        String id = params.get("id");
        synchronized (store) {
            JsonObject appointment = find(store.appointments, id);
            if (appointment == null || !me.get("id").getAsString().equals(Store.text(appointment, "trainor_id"))) {
                throw failure(404, "appointment not found");
            }
            store.notifications.removeIf(entry -> "Appointment Request".equals(Store.text(entry, "notification_type"))
                    && me.get("id").getAsString().equals(Store.text(entry, "recipient_id")) && id.equals(Store.text(entry, "notification_id")));
            JsonObject booker = store.findUser("id", Store.text(appointment, "account_id"));
            if ("accept".equalsIgnoreCase(params.get("type"))) {
                appointment.addProperty("approved", true);
                if (booker != null) {
                    SocialRoutes.notify(store, booker, me, "Appointment Approved", "Appointment Approved",
                            Store.name(me) + " accepted your appointment: " + Store.text(appointment, "title"), id);
                }
                return ok("Appointment accepted");
            }
            store.appointments.remove(appointment);
            return ok("Appointment rejected");
        }
    }

    /** The appointment as the calendar's GetEventsResponseItem. */
    private static JsonObject calendarItem(JsonObject appointment) {
        JsonObject item = new JsonObject();
        item.add("id", appointment.get("id"));
        item.addProperty("account_id", Integer.parseInt(Store.text(appointment, "account_id")));
        for (String field : new String[]{"title", "description", "location"}) item.add(field, appointment.get(field));
        item.addProperty("event_date", datePart(Store.text(appointment, "start_date")));
        item.addProperty("event_end_date", datePart(Store.text(appointment, "end_date")));
        item.add("event_start_time", appointment.get("start_time"));
        item.add("event_end_time", appointment.get("end_time"));
        item.addProperty("event_type", "Appointment");
        item.addProperty("status", appointment.has("approved") && appointment.get("approved").getAsBoolean());
        return item;
    }

    /** The address (or name) of the caller's gym of this id, or of the gym manager's gym of this id, or null. */
    private String gymAddress(JsonObject me, String gymId) {
        if (gymId == null) return null;
        if (me.has("gyms")) {
            for (JsonElement element : me.getAsJsonArray("gyms")) {
                JsonObject gym = element.getAsJsonObject();
                if (gymId.equals(Store.text(gym, "id"))) {
                    return Store.text(gym, "gym_address") != null ? Store.text(gym, "gym_address") : Store.text(gym, "gym_name");
                }
            }
        }
        JsonObject manager = store.findUser("id", gymId);
        JsonObject gym = manager != null && manager.has("account_gym") ? manager.getAsJsonObject("account_gym") : null;
        if (gym == null) return null;
        for (String field : new String[]{"address", "gym_address", "name", "gym_name"}) {
            if (Store.text(gym, field) != null) return Store.text(gym, field);
        }
        return null;
    }

    // ------------------------------------------------------------------ finding things

    /** The next id of an event or an appointment: one more than the highest of both. */
    private int nextEventId() {
        int max = 0;
        for (JsonObject post : store.posts) {
            JsonObject event = event(post);
            if (event != null && event.has("id")) max = Math.max(max, event.get("id").getAsInt());
        }
        for (JsonObject appointment : store.appointments) max = Math.max(max, appointment.get("id").getAsInt());
        return max + 1;
    }

    private static JsonObject event(JsonObject post) {
        return post.has("events") && post.get("events").isJsonObject() ? post.getAsJsonObject("events") : null;
    }

    /** The post of the event with this id, or null. */
    private JsonObject eventPost(String eventId) {
        for (JsonObject post : store.posts) {
            JsonObject event = event(post);
            if (event != null && event.has("id") && event.get("id").getAsString().equals(eventId)) return post;
        }
        return null;
    }

    /** The post of the event the caller may see; 404 for any other. */
    private JsonObject visibleEvent(JsonObject me, String eventId) {
        JsonObject post = eventPost(eventId);
        if (post == null || !maySee(me, post)) throw failure(404, "event not found");
        return post;
    }

    /** The post of the caller's own event; 404 when there is none, 403 when it is another's. */
    private JsonObject ownEvent(JsonObject me, String eventId) {
        JsonObject post = eventPost(eventId);
        if (post == null) throw failure(404, "event not found");
        if (!mine(me, post)) throw failure(403, "not your event");
        return post;
    }

    /** A public event, or a private one that the caller made, is invited to or attends. */
    private boolean maySee(JsonObject me, JsonObject post) {
        JsonObject event = post.getAsJsonObject("events");
        String myId = me.get("id").getAsString();
        String eventId = event.get("id").getAsString();
        return !"Private".equalsIgnoreCase(Store.text(event, "event_type")) || mine(me, post)
                || invite(eventId, myId) != null || attends(myId, eventId);
    }

    /** The ids of the event's invitees, then of its attendees who were not invited, in order. */
    private List<String> people(JsonObject event) {
        String eventId = event.get("id").getAsString();
        List<String> ids = new ArrayList<>();
        for (JsonObject invite : store.eventInvites) {
            if (invite.get("event_id").getAsString().equals(eventId)) ids.add(invite.get("account_id").getAsString());
        }
        for (JsonObject attendee : store.eventAttendees) {
            String id = attendee.get("account_id").getAsString();
            if (attendee.get("event_id").getAsString().equals(eventId) && !ids.contains(id)) ids.add(id);
        }
        return ids;
    }

    private JsonObject invite(String eventId, String userId) {
        for (JsonObject invite : store.eventInvites) {
            if (invite.get("event_id").getAsString().equals(eventId) && invite.get("account_id").getAsString().equals(userId)) return invite;
        }
        return null;
    }

    private boolean attends(String userId, String eventId) {
        for (JsonObject attendee : store.eventAttendees) {
            if (attendee.get("event_id").getAsString().equals(eventId) && attendee.get("account_id").getAsString().equals(userId)) return true;
        }
        return false;
    }

    private static boolean inAppointment(JsonObject me, JsonObject appointment) {
        String myId = me.get("id").getAsString();
        return myId.equals(Store.text(appointment, "account_id")) || myId.equals(Store.text(appointment, "trainor_id"));
    }

    /** The caller's own comment id; 404 when there is none, 403 when it is another's. */
    private JsonObject ownComment(JsonObject me, String id) {
        JsonObject comment = find(store.comments, id);
        if (comment == null) throw failure(404, "comment not found");
        if (!comment.get("account_id").getAsString().equals(me.get("id").getAsString())) throw failure(403, "not your comment");
        return comment;
    }

    private static JsonObject find(List<JsonObject> items, String id) {
        for (JsonObject item : items) {
            if (id != null && item.has("id") && item.get("id").getAsString().equals(id)) return item;
        }
        return null;
    }

    private static boolean mine(JsonObject me, JsonObject post) {
        return post.get("account_id").getAsString().equals(me.get("id").getAsString());
    }

    // ------------------------------------------------------------------ answers

    /** A comment as the app's Comments: its text and its author flattened in. */
    private Map<String, Object> comment(JsonObject comment) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", comment.get("id").getAsInt());
        item.put("text", Store.text(comment, "text"));
        item.put("edit_text", Store.text(comment, "text"));
        item.put("created_at", Store.text(comment, "created_at"));
        item.put("comment_time", Store.age(Store.text(comment, "created_at")));
        JsonObject author = store.findUser("id", comment.get("account_id").getAsString());
        item.put("user_id", comment.get("account_id").getAsString());
        if (author != null) {
            item.put("first_name", Store.text(author, "first_name"));
            item.put("last_name", Store.text(author, "last_name"));
            item.put("user_type", author.get("user_type").getAsInt());
            item.put("avatar", Store.text(author, "avatar"));
            item.put("pic", Store.text(author, "pic"));
        }
        return item;
    }

    /** An EventAttendersItem: the user, and whether it joined. */
    private static Map<String, Object> attender(JsonObject user, boolean joined) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", user.get("id").getAsString());
        item.put("first_name", Store.text(user, "first_name"));
        item.put("last_name", Store.text(user, "last_name"));
        item.put("avatar", Store.text(user, "avatar"));
        item.put("status", joined);
        return item;
    }

    /** A Creator: the user's id (as text), name and type. */
    private static Map<String, Object> creator(JsonObject user) {
        Map<String, Object> creator = new LinkedHashMap<>();
        if (user == null) return creator;
        creator.put("id", user.get("id").getAsString());
        creator.put("first_name", Store.text(user, "first_name"));
        creator.put("last_name", Store.text(user, "last_name"));
        creator.put("user_type", user.get("user_type").getAsInt());
        return creator;
    }

    /** The fields of a User that lists show. */
    private static JsonObject person(JsonObject user) {
        JsonObject person = new JsonObject();
        for (String field : new String[]{"id", "first_name", "last_name", "user_name", "avatar", "pic", "user_type"}) {
            if (user.has(field)) person.add(field, user.get(field));
        }
        return person;
    }

    private static <T> List<T> page(List<T> all, String page) {
        int from = (page == null || page.isEmpty() ? 0 : Integer.parseInt(page) - 1) * PAGE_SIZE;
        from = Math.max(from, 0);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + PAGE_SIZE, all.size())));
    }

    private static int nextId(List<JsonObject> items) {
        int max = 0;
        for (JsonObject item : items) max = Math.max(max, item.get("id").getAsInt());
        return max + 1;
    }

    private static Map<String, Object> ok(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("status", 200);
        answer.put("message", message);
        return answer;
    }

    private static BackendServer.Failure failure(int status, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", false);
        body.put("message", message);
        return new BackendServer.Failure(status, body);
    }

    // ------------------------------------------------------------------ ids, dates and text

    /** A Base64-encoded id as its digits; 422 when missing or unreadable. */
    private static String decode(String base64) {
        String id = id(base64);
        if (id == null || !id.matches("\\d+")) throw failure(422, "id missing");
        return id;
    }

    /** An id as sent (Base64 of the digits, or the digits), or null when empty. */
    private static String id(String sent) {
        if (sent == null || sent.trim().isEmpty()) return null;
        if (sent.trim().matches("\\d+")) return sent.trim();
        try {
            return new String(Base64.getDecoder().decode(sent.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return sent;
        }
    }

    /** A day sent month first (MM-dd-yyyy, as the event screen shows it) or year first; null when unreadable. */
    private static LocalDate day(String text) {
        if (text == null) return null;
        String trimmed = text.trim();
        try {
            return trimmed.matches("\\d{4}-.*") ? LocalDate.parse(trimmed) : LocalDate.parse(trimmed, MONTH_FIRST);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** "yyyy-MM-ddTHH:mm" (the time's hour may have one digit); null when unreadable. */
    private static LocalDateTime moment(String text) {
        if (text == null) return null;
        String[] parts = text.trim().split("T");
        LocalDate day = day(parts[0]);
        if (day == null || parts.length != 2 || !parts[1].matches("\\d{1,2}:\\d{2}")) return null;
        String[] time = parts[1].split(":");
        int hour = Integer.parseInt(time[0]);
        int minute = Integer.parseInt(time[1]);
        return hour < 24 && minute < 60 ? day.atTime(hour, minute) : null;
    }

    private static String datePart(String moment) {
        return moment == null ? null : moment.split("T")[0];
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
