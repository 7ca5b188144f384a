package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's dashboard calls: the menu's Dashboard tabs (the user's appointments and events,
 * suggested trainers and fitspots, challenges, statistics and gym posts) and the gym manager's
 * Manage Gym screen (check-in count, class slots, most active members, trainers working) with its
 * classes list. The suggested trainers are the other trainers (user_type 2) the user has not sent
 * a friend request to ("sent_requests", as FriendRoutes keeps it), a page of ten at a time. The
 * Store holds no appointments, events, fitspots, challenge, statistics or gym posts, check-ins or
 * classes yet, so those lists are empty and the counts zero.
 */
class DashboardRoutes {

    private static final int PAGE_SIZE = 10;
    private final Store store;

    private DashboardRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        DashboardRoutes routes = new DashboardRoutes(server.store);
        server.route("GET", "/api/v1/profiles/my_appointments", routes::myAppointments);
        server.route("GET", "/api/v1/profiles/my_events", routes::myEvents);
        server.route("GET", "/api/v1/profiles/get_suggested_trainer", routes::suggestedTrainers);
        server.route("GET", "/api/v1/profiles/suggested_fitspot", routes::suggestedFitspots);
        server.route("GET", "/api/v1/profiles/my_challenges", routes::posts);
        server.route("GET", "/api/v1/profiles/my_stats", routes::posts);
        server.route("GET", "/api/v1/profiles/my_dashboard_gyms", routes::posts);
        server.route("GET", "/api/v1/gym_checkins", routes::checkins);
        server.route("GET", "/api/v1/get_slots", routes::slots);
        server.route("GET", "/api/v1/most_active_members", routes::mostActiveMembers);
        server.route("GET", "/api/v1/trainers_working", routes::trainersWorking);
        server.route("GET", "/api/v1/profiles/show_classes", routes::classes);
        server.route("GET", "/api/v1/profiles/trainers", routes::gymTrainers);
    }

    /** GetMyAppointmentsResponse: none yet. */
    private Object myAppointments(HttpExchange exchange) {
        user(exchange);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("count", 0);
        answer.put("appointment", new ArrayList<>());
        return answer;
    }

    /** GetMyEventsResponse: none yet. */
    private Object myEvents(HttpExchange exchange) {
        user(exchange);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("count", 0);
        answer.put("eventattender", new ArrayList<>());
        return answer;
    }

    /** GetSuggestedTrainerResponse: the page's trainers as UserInfo, and how many there are in all. */
    private Object suggestedTrainers(HttpExchange exchange) throws IOException {
        JsonObject me = user(exchange);
        String page = BackendServer.params(exchange).get("page");
        int from = (page == null ? 0 : Integer.parseInt(page) - 1) * PAGE_SIZE;
        List<Map<String, Object>> trainers = new ArrayList<>();
        synchronized (store) {
            for (JsonObject other : store.users) {
                String id = other.get("id").getAsString();
                if (other != me && other.get("user_type").getAsInt() == 2 && !requested(me, id)) {
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("id", id);
                    info.put("first_name", text(other, "first_name"));
                    info.put("last_name", text(other, "last_name"));
                    info.put("user_name", text(other, "user_name"));
                    info.put("avatar", text(other, "avatar"));
                    info.put("gym_name", text(other, "gym_name"));
                    info.put("user_type", 2);
                    trainers.add(info);
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("status", 200);
        answer.put("count", trainers.size());
        answer.put("user", trainers.subList(Math.min(from, trainers.size()), Math.min(from + PAGE_SIZE, trainers.size())));
        return answer;
    }

    /** GetSuggestedFitspotsResponse: the Store has no fitspots. */
    private Object suggestedFitspots(HttpExchange exchange) {
        user(exchange);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("status", 200);
        answer.put("count", 0);
        answer.put("suggested_fitspots", new ArrayList<>());
        return answer;
    }

    /** GetMyFeedsResponse / GetHomeFitFeedsResponse: no challenge, statistics or gym posts yet. */
    private Object posts(HttpExchange exchange) {
        user(exchange);
        return Collections.singletonMap("posts", new ArrayList<>());
    }

    /** GetCheckInCountResponse: no check-ins in any period. */
    private Object checkins(HttpExchange exchange) {
        user(exchange);
        return Collections.singletonMap("count", 0);
    }

    /** GetAvailableSlotsResponse: the gym has no classes of any kind, so no slots. */
    private Object slots(HttpExchange exchange) {
        user(exchange);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("total_slots", 0);
        answer.put("occupied_slots", 0);
        return answer;
    }

    /** GetMostActiveMembersResponse: nobody has checked in. */
    private Object mostActiveMembers(HttpExchange exchange) {
        user(exchange);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("mostActive", new ArrayList<>());
        return answer;
    }

    /** GetTrainersWorkingResponse: no classes, so no trainer works on any day. */
    private Object trainersWorking(HttpExchange exchange) {
        user(exchange);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("TrainersWorking", new ArrayList<>());
        return answer;
    }

    /**
     * GetClassesResponse of the user whose Base64-encoded id is id: that user as profileuser and
     * no classes; 404 for an unknown user.
     */
    private Object classes(HttpExchange exchange) throws IOException {
        user(exchange);
        JsonObject profile = target(BackendServer.params(exchange).get("id"));
        Map<String, Object> answer = new LinkedHashMap<>();
        synchronized (store) {
            answer.put("cover_img", text(profile, "cover_img"));
            answer.put("profileuser", profile.deepCopy());
        }
        answer.put("gym_class", new ArrayList<>());
        return answer;
    }

    /**
     * GetTrainersResponse of the gym whose manager's Base64-encoded id is id: the Store does not
     * tie trainers to a gym yet, so none.
     */
    private Object gymTrainers(HttpExchange exchange) throws IOException {
        user(exchange);
        target(BackendServer.params(exchange).get("id"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("trainers", new ArrayList<>());
        answer.put("other_data", new ArrayList<>());
        return answer;
    }

    /** The user whose Base64-encoded id came; 404 for any other. */
    private JsonObject target(String encodedId) {
        JsonObject user = null;
        if (encodedId != null) {
            try {
                user = store.findUser("id", new String(Base64.getDecoder().decode(encodedId), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException ignored) {
                // Not Base64: no such user.
            }
        }
        if (user == null) throw new BackendServer.Failure(404, Collections.singletonMap("error", "user not found"));
        return user;
    }

    /** The user whose fit_id came as Authorization; 401 for any other. */
    private JsonObject user(HttpExchange exchange) {
        JsonObject user = store.findUser("fit_id", exchange.getRequestHeaders().getFirst("Authorization"));
        if (user == null) throw new BackendServer.Failure(401, Collections.singletonMap("error", "unauthorized"));
        return user;
    }

    private static boolean requested(JsonObject user, String id) {
        if (!user.has("sent_requests")) return false;
        for (JsonElement element : user.getAsJsonArray("sent_requests")) {
            if (element.getAsString().equals(id)) return true;
        }
        return false;
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : null;
    }
}
