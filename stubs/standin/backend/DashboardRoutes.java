package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The backend's dashboard calls: the menu's Dashboard tabs and the gym manager's Manage Gym
 * screen with its classes.
 * <ul>
 * <li>The user's appointments (Store.appointments it booked or was booked for) and events (the
 * "events" part of the Store's posts that it made or attends, as Store.eventAttendees records),
 * from today on, soonest first, ten a page; an appointment is deleted by either of its users.</li>
 * <li>Suggested trainers: the other trainers (user_type 2) the user has not sent a friend request
 * to ("sent_requests", as FriendRoutes keeps it); suggested fitspots: the Store's fitspots the
 * user neither made nor follows. Ten a page.</li>
 * <li>My challenges: the challenge posts the user made or was challenged in (the post's
 * "challengeto" list, as PostRoutes keeps it); my statistics: its own "fitbit" posts; my gyms'
 * feed: the check-ins at its gyms and the posts of their managers, ten a page. Newest first, as
 * the feed's PostsItem (FeedRoutes builds them, and leaves out those the user may not see).</li>
 * <li>A gym is a gym manager's (user_type 3) "account_gym", told by its place_id. A user's gyms are
 * the place_ids of its "gyms" and "user_gym" lists (GymList, as SettingsRoutes keeps them), its
 * own account_gym, and the gyms whose managers it sent a request to (joined). A check-in at a gym
 * is a post of post_type "checkin" whose gym id ("gyms" or "dummy_gym_id", as sent) is the id of
 * an entry of its author's "gyms" at that place or, when the author has no entry of that id, the
 * gym manager's id (as PostRoutes reads it); its day is the post's created_at.</li>
 * <li>Manage Gym answers for the caller's own gym (a gym manager's): the check-ins from from_date
 * to to_date, the slots of its classes of an activity from today on (booked of total), its members
 * by check-ins in a period (this_week, this_month, this_year, or always), and the trainers of its
 * classes on a day. Any other user has no gym: no check-ins, slots, members or trainers.</li>
 * <li>Classes (Store.gymClasses): a gym's, or the ones a trainer teaches or a member booked, by day,
 * activity and trainer; a gym manager creates them for its gym with one of its trainers (the
 * trainers, user_type 2, whose gyms include its gym).</li>
 * </ul>
 */
class DashboardRoutes {

    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter DAY_LABEL = DateTimeFormatter.ofPattern("EEE, MMM dd", Locale.US);
    private final Store store;

    private DashboardRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        DashboardRoutes routes = new DashboardRoutes(server.store);
        server.route("GET", "/api/v1/profiles/my_appointments", routes::myAppointments);
        server.route("DELETE", "/api/v1/appointments/delete_user_event", routes::deleteAppointment);
        server.route("GET", "/api/v1/profiles/my_events", routes::myEvents);
        server.route("GET", "/api/v1/profiles/get_suggested_trainer", routes::suggestedTrainers);
        server.route("GET", "/api/v1/profiles/suggested_fitspot", routes::suggestedFitspots);
        server.route("GET", "/api/v1/profiles/my_challenges", routes::myChallenges);
        server.route("GET", "/api/v1/profiles/my_stats", routes::myStatistics);
        server.route("GET", "/api/v1/profiles/my_dashboard_gyms", routes::myGymPosts);
        server.route("GET", "/api/v1/gym_checkins", routes::checkins);
        server.route("GET", "/api/v1/get_slots", routes::slots);
        server.route("GET", "/api/v1/most_active_members", routes::mostActiveMembers);
        server.route("GET", "/api/v1/trainers_working", routes::trainersWorking);
        server.route("GET", "/api/v1/profiles/show_classes", routes::classes);
        server.route("GET", "/api/v1/profiles/trainers", routes::gymTrainers);
        server.route("POST", "/api/v1/create_class", routes::createClass);
    }

    // ------------------------------------------------------------------ appointments and events

    /** GetMyAppointmentsResponse: a page of the user's appointments (Appointment) and their count. */
    private Object myAppointments(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String page = BackendServer.params(exchange).get("page");
        List<JsonObject> mine = new ArrayList<>();
        List<Map<String, Object>> appointments = new ArrayList<>();
        synchronized (store) {
            for (JsonObject appointment : store.appointments) {
                LocalDate day = day(Store.text(appointment, "start_date"));
                if ((is(me, appointment, "account_id") || is(me, appointment, "trainor_id")) && day != null && !day.isBefore(LocalDate.now())) {
                    mine.add(appointment);
                }
            }
            mine.sort(Comparator.comparing(appointment -> Store.text(appointment, "start_date")));
            for (JsonObject appointment : mine) {
                Map<String, Object> record = new LinkedHashMap<>();
                for (String field : new String[]{"id", "title", "description", "location"}) record.put(field, element(appointment, field));
                LocalDate day = day(Store.text(appointment, "start_date"));
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("account", person(store.findUser("id", Store.text(appointment, "account_id"))));
                item.put("appointments", record);
                item.put("date", DAY_LABEL.format(day) + (Store.text(appointment, "start_time") == null ? "" : " " + Store.text(appointment, "start_time")));
                item.put("date_format", day.toString());
                appointments.add(item);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("count", appointments.size());
        answer.put("appointment", page(appointments, page));
        return answer;
    }

    /** Deletes the appointment of this id that the user booked or was booked for; 404 for any other. */
    private Object deleteAppointment(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String id = BackendServer.params(exchange).get("id");
        synchronized (store) {
            for (JsonObject appointment : store.appointments) {
                if (String.valueOf(Store.text(appointment, "id")).equals(id) && (is(me, appointment, "account_id") || is(me, appointment, "trainor_id"))) {
                    store.appointments.remove(appointment);
                    return ok("Appointment deleted");
                }
            }
        }
        throw new BackendServer.Failure(404, error("appointment not found"));
    }

    /** GetMyEventsResponse: a page of the events the user made or attends (EventAttender), and their count. */
    private Object myEvents(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String page = BackendServer.params(exchange).get("page");
        List<JsonObject[]> mine = new ArrayList<>();
        List<Map<String, Object>> events = new ArrayList<>();
        synchronized (store) {
            for (JsonObject post : store.posts) {
                JsonObject event = object(post, "events");
                LocalDate day = event == null ? null : day(Store.text(event, "event_date"));
                if (day == null || day.isBefore(LocalDate.now())) continue;
                String creator = Store.text(event, "account_id") != null ? Store.text(event, "account_id") : Store.text(post, "account_id");
                if (id(me).equals(creator) || attends(me, Store.text(event, "id"))) mine.add(new JsonObject[]{post, event});
            }
            mine.sort(Comparator.comparing(pair -> Store.text(pair[1], "event_date") + " " + Store.text(pair[1], "event_start_time")));
            for (JsonObject[] pair : mine) {
                JsonObject event = pair[1];
                String creator = Store.text(event, "account_id") != null ? Store.text(event, "account_id") : Store.text(pair[0], "account_id");
                LocalDate day = day(Store.text(event, "event_date"));
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("account", person(store.findUser("id", creator)));
                item.put("eventattender", event.deepCopy());
                item.put("date", DAY_LABEL.format(day));
                item.put("date_format", day.toString());
                item.put("location", Store.text(event, "location"));
                item.put("img", Store.text(event, "image"));
                events.add(item);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("count", events.size());
        answer.put("eventattender", page(events, page));
        return answer;
    }

    // ------------------------------------------------------------------ suggestions

    /** GetSuggestedTrainerResponse: the page's trainers as UserInfo, and how many there are in all. */
    private Object suggestedTrainers(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String page = BackendServer.params(exchange).get("page");
        List<Map<String, Object>> trainers = new ArrayList<>();
        synchronized (store) {
            for (JsonObject other : store.users) {
                if (other != me && other.get("user_type").getAsInt() == 2 && !listed(me, "sent_requests", id(other))) {
                    Map<String, Object> info = person(other);
                    info.put("id", id(other));
                    trainers.add(info);
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("status", 200);
        answer.put("count", trainers.size());
        answer.put("user", page(trainers, page));
        return answer;
    }

    /** GetSuggestedFitspotsResponse: the page's fitspots (Fitspot) the user neither made nor follows. */
    private Object suggestedFitspots(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String page = BackendServer.params(exchange).get("page");
        List<Map<String, Object>> fitspots = new ArrayList<>();
        synchronized (store) {
            for (JsonObject fitspot : store.fitspots) {
                if (!is(me, fitspot, "account_id") && !listed(fitspot, "followers", id(me))) {
                    Map<String, Object> suggestion = map(fitspot);
                    suggestion.remove("followers");
                    fitspots.add(suggestion);
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("status", 200);
        answer.put("count", fitspots.size());
        answer.put("suggested_fitspots", page(fitspots, page));
        return answer;
    }

    // ------------------------------------------------------------------ the dashboard's feeds

    /** GetMyFeedsResponse: the challenge posts the user made or was challenged in. */
    private Object myChallenges(HttpExchange exchange) {
        JsonObject me = store.caller(exchange);
        List<Map<String, Object>> posts = new ArrayList<>();
        synchronized (store) {
            for (int i = store.posts.size() - 1; i >= 0; i--) {
                JsonObject post = store.posts.get(i);
                if ("challenge".equalsIgnoreCase(Store.text(post, "post_type")) && (mine(me, post) || challenged(me, post))) {
                    add(posts, me, post);
                }
            }
        }
        return posts(posts);
    }

    /** GetMyFeedsResponse: the user's own statistics ("fitbit") posts. */
    private Object myStatistics(HttpExchange exchange) {
        JsonObject me = store.caller(exchange);
        List<Map<String, Object>> posts = new ArrayList<>();
        synchronized (store) {
            for (int i = store.posts.size() - 1; i >= 0; i--) {
                JsonObject post = store.posts.get(i);
                if ("fitbit".equalsIgnoreCase(Store.text(post, "post_type")) && mine(me, post)) add(posts, me, post);
            }
        }
        return posts(posts);
    }

    /** GetHomeFitFeedsResponse: a page of the check-ins at the user's gyms and their managers' posts. */
    private Object myGymPosts(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String page = BackendServer.params(exchange).get("page");
        List<Map<String, Object>> posts = new ArrayList<>();
        synchronized (store) {
            Set<String> places = places(me);
            for (int i = store.posts.size() - 1; i >= 0; i--) {
                JsonObject post = store.posts.get(i);
                JsonObject author = store.findUser("id", Store.text(post, "account_id"));
                boolean managers = author != null && places.contains(place(author));
                boolean checkin = false;
                for (String place : places) checkin |= checkinAt(post, place);
                if (managers || checkin) add(posts, me, post);
            }
        }
        return posts(page(posts, page));
    }

    // ------------------------------------------------------------------ Manage Gym

    /** GetCheckInCountResponse: the check-ins at the caller's gym from from_date to to_date ("yyyy-MM-dd"). */
    private Object checkins(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        LocalDate from = day(params.get("from_date"));
        LocalDate to = day(params.get("to_date"));
        if (from == null || to == null) throw new BackendServer.Failure(422, error("from_date and to_date are yyyy-MM-dd"));
        int count = 0;
        synchronized (store) {
            for (JsonObject checkin : checkins(me)) {
                LocalDate day = createdOn(checkin);
                if (day != null && !day.isBefore(from) && !day.isAfter(to)) count++;
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("count", count);
        return answer;
    }

    /** GetAvailableSlotsResponse: the booked and total slots of the gym's classes of specialty_id from today on. */
    private Object slots(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String specialty = BackendServer.params(exchange).get("specialty_id");
        int total = 0;
        int occupied = 0;
        synchronized (store) {
            for (JsonObject gymClass : gymClasses(me)) {
                LocalDate day = day(Store.text(gymClass, "class_date"));
                if (String.valueOf(Store.text(gymClass, "specialty_id")).equals(specialty) && day != null && !day.isBefore(LocalDate.now())) {
                    total += gymClass.get("total_slot").getAsInt();
                    occupied += gymClass.getAsJsonArray("users").size();
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("total_slots", total);
        answer.put("occupied_slots", occupied);
        return answer;
    }

    /**
     * GetMostActiveMembersResponse: the users who checked in at the caller's gym in the period "by"
     * (this_week from Monday, this_month, this_year; any other value: always), most check-ins first.
     */
    private Object mostActiveMembers(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        String by = BackendServer.params(exchange).getOrDefault("by", "");
        LocalDate today = LocalDate.now();
        LocalDate from = "this_week".equals(by) ? today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                : "this_month".equals(by) ? today.withDayOfMonth(1)
                : "this_year".equals(by) ? today.withDayOfYear(1) : LocalDate.MIN;
        Map<String, Integer> counts = new LinkedHashMap<>();
        List<Map<String, Object>> members = new ArrayList<>();
        synchronized (store) {
            for (JsonObject checkin : checkins(me)) {
                LocalDate day = createdOn(checkin);
                if (day != null && !day.isBefore(from)) counts.merge(Store.text(checkin, "account_id"), 1, Integer::sum);
            }
            List<String> ids = new ArrayList<>(counts.keySet());
            ids.sort(Comparator.comparing(counts::get).reversed());
            for (String id : ids) {
                JsonObject member = store.findUser("id", id);
                if (member == null) continue;
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("user", person(member));
                entry.put("checkins", counts.get(id));
                members.add(entry);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("mostActive", members);
        return answer;
    }

    /** GetTrainersWorkingResponse: the trainers of the caller's gym's classes on date ("yyyy-MM-dd"). */
    private Object trainersWorking(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        LocalDate date = day(BackendServer.params(exchange).get("date"));
        List<Map<String, Object>> trainers = new ArrayList<>();
        synchronized (store) {
            Set<String> seen = new LinkedHashSet<>();
            for (JsonObject gymClass : gymClasses(me)) {
                JsonObject trainer = store.findUser("id", Store.text(gymClass, "trainer_id"));
                if (trainer != null && date != null && date.equals(day(Store.text(gymClass, "class_date"))) && seen.add(id(trainer))) {
                    Map<String, Object> entry = new LinkedHashMap<>();
                    entry.put("trainer", person(trainer));
                    trainers.add(entry);
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("TrainersWorking", trainers);
        return answer;
    }

    // ------------------------------------------------------------------ classes

    /**
     * GetClassesResponse of the user whose Base64-encoded id is id: that user as profileuser and its
     * classes (a gym manager's gym's; a trainer's or member's, the ones it teaches or booked) as
     * GymClass, on date, of class_type_id and with trainer_id when sent, soonest first; 404 for an
     * unknown user.
     */
    private Object classes(HttpExchange exchange) throws IOException {
        store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        LocalDate date = day(params.get("date"));
        String type = params.get("class_type_id");
        String trainer = params.get("trainer_id");
        Map<String, Object> answer = new LinkedHashMap<>();
        List<Map<String, Object>> classes = new ArrayList<>();
        synchronized (store) {
            JsonObject profile = target(params.get("id"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject gymClass : store.gymClasses) {
                boolean theirs = profile.get("user_type").getAsInt() == 3 ? is(profile, gymClass, "account_id")
                        : is(profile, gymClass, "trainer_id") || listed(gymClass, "users", id(profile));
                if (theirs && (date == null || date.equals(day(Store.text(gymClass, "class_date"))))
                        && (isEmpty(type) || type.equals(Store.text(gymClass, "specialty_id")))
                        && (isEmpty(trainer) || trainer.equals(Store.text(gymClass, "trainer_id")))) {
                    found.add(gymClass);
                }
            }
            found.sort(Comparator.comparing(gymClass -> Store.text(gymClass, "class_date") + " " + time(Store.text(gymClass, "class_time"))));
            for (JsonObject gymClass : found) classes.add(gymClass(gymClass));
            answer.put("cover_img", Store.text(profile, "cover_img"));
            answer.put("profileuser", person(profile));
        }
        answer.put("gym_class", classes);
        return answer;
    }

    /**
     * GetTrainersResponse of the gym whose manager's Base64-encoded id is id: the trainers whose
     * gyms include it (User), with each one's TrainerOtherData (its id, its activities' names and
     * its classes at the gym from today on); 404 for an unknown user.
     */
    private Object gymTrainers(HttpExchange exchange) throws IOException {
        store.caller(exchange);
        String encodedId = BackendServer.params(exchange).get("id");
        List<Map<String, Object>> trainers = new ArrayList<>();
        List<Map<String, Object>> others = new ArrayList<>();
        synchronized (store) {
            JsonObject gym = target(encodedId);
            for (JsonObject trainer : trainers(gym)) {
                trainers.add(person(trainer));
                List<String> activities = new ArrayList<>();
                if (trainer.has("activity_id")) {
                    for (JsonElement activity : trainer.getAsJsonArray("activity_id")) activities.add(activityName(activity.getAsString()));
                }
                int classes = 0;
                for (JsonObject gymClass : store.gymClasses) {
                    LocalDate day = day(Store.text(gymClass, "class_date"));
                    if (is(gym, gymClass, "account_id") && is(trainer, gymClass, "trainer_id") && day != null && !day.isBefore(LocalDate.now())) classes++;
                }
                Map<String, Object> other = new LinkedHashMap<>();
                other.put("id", id(trainer));
                other.put("specilities", String.join(", ", activities));
                other.put("classes", String.valueOf(classes));
                others.add(other);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("trainers", trainers);
        answer.put("other_data", others);
        return answer;
    }

    /**
     * GetGynClassesResponse: a class of the caller's gym on class_date ("MM-dd-yyyy" as the app
     * sends it, or "yyyy-MM-dd"), from today on, with one of the gym's trainers (trainer_id), an
     * activity (specialty_id), class_time, duration and total_slot. 403 for a user with no gym,
     * 422 for a missing or wrong value.
     */
    private Object createClass(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> form = BackendServer.params(exchange);
        synchronized (store) {
            if (me.get("user_type").getAsInt() != 3) throw new BackendServer.Failure(403, error("only a gym manager creates classes"));
            LocalDate day = day(form.get("class_date"));
            JsonObject trainer = store.findUser("id", form.get("trainer_id"));
            if (day == null || day.isBefore(LocalDate.now())) throw new BackendServer.Failure(422, error("class_date is today or later"));
            if (trainer == null || !trainers(me).contains(trainer)) throw new BackendServer.Failure(422, error("trainer_id is not a trainer of the gym"));
            if (activityName(form.get("specialty_id")) == null) throw new BackendServer.Failure(422, error("unknown specialty_id"));
            if (isEmpty(form.get("class_time"))) throw new BackendServer.Failure(422, error("class_time is missing"));
            JsonObject gymClass = new JsonObject();
            int id = 1;
            for (JsonObject other : store.gymClasses) id = Math.max(id, other.get("id").getAsInt() + 1);
            try {
                gymClass.addProperty("id", id);
                gymClass.add("account_id", me.get("id"));
                gymClass.addProperty("trainer_id", Integer.parseInt(form.get("trainer_id")));
                gymClass.addProperty("specialty_id", Integer.parseInt(form.get("specialty_id")));
                gymClass.addProperty("class_date", day.toString());
                gymClass.addProperty("class_time", form.get("class_time"));
                gymClass.addProperty("duration", Integer.parseInt(form.get("duration")));
                gymClass.addProperty("total_slot", Integer.parseInt(form.get("total_slot")));
            } catch (NumberFormatException e) {
                throw new BackendServer.Failure(422, error("duration and total_slot are numbers"));
            }
            gymClass.addProperty("status", true);
            gymClass.addProperty("created_at", Instant.now().toString());
            gymClass.add("users", new JsonArray());
            store.gymClasses.add(gymClass);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("message", "Class created successfully");
        return answer;
    }

    /** A GymClass: the class record as "gym", its activity, trainer, bookings and booked members. */
    private Map<String, Object> gymClass(JsonObject stored) {
        JsonObject record = stored.deepCopy();
        JsonArray booked = record.remove("users").getAsJsonArray();
        Map<String, Object> activity = new LinkedHashMap<>();
        activity.put("id", record.get("specialty_id").getAsInt());
        activity.put("name", activityName(record.get("specialty_id").getAsString()));
        List<Map<String, Object>> users = new ArrayList<>();
        for (JsonElement id : booked) {
            JsonObject member = store.findUser("id", id.getAsString());
            if (member == null) continue;
            Map<String, Object> info = person(member);
            info.put("id", id(member));
            users.add(info);
        }
        Map<String, Object> gymClass = new LinkedHashMap<>();
        gymClass.put("activity", activity);
        gymClass.put("book_count", users.size());
        gymClass.put("gym", record);
        gymClass.put("trainer", person(store.findUser("id", Store.text(record, "trainer_id"))));
        gymClass.put("users", users);
        return gymClass;
    }

    // ------------------------------------------------------------------ gyms and check-ins

    /** The place_id of the user's own gym (a gym manager's account_gym), or null. */
    private static String place(JsonObject user) {
        JsonObject gym = object(user, "account_gym");
        return gym == null || user.get("user_type").getAsInt() != 3 ? null : Store.text(gym, "place_id");
    }

    /**
     * The place_ids of the user's gyms: its own, those of its "gyms" and "user_gym", and those of
     * the gym managers it sent a request to (joined their gym).
     */
    private Set<String> places(JsonObject user) {
        Set<String> places = new LinkedHashSet<>();
        if (place(user) != null) places.add(place(user));
        if (user.has("sent_requests") && user.get("sent_requests").isJsonArray()) {
            for (JsonElement id : user.getAsJsonArray("sent_requests")) {
                JsonObject manager = store.findUser("id", id.getAsString());
                if (manager != null && place(manager) != null) places.add(place(manager));
            }
        }
        for (String list : new String[]{"gyms", "user_gym"}) {
            if (!user.has(list) || !user.get(list).isJsonArray()) continue;
            for (JsonElement gym : user.getAsJsonArray(list)) {
                if (gym.isJsonObject() && Store.text(gym.getAsJsonObject(), "place_id") != null) places.add(Store.text(gym.getAsJsonObject(), "place_id"));
            }
        }
        return places;
    }

    /** The check-ins at the user's own gym; none for a user with no gym. */
    private List<JsonObject> checkins(JsonObject user) {
        List<JsonObject> checkins = new ArrayList<>();
        String place = place(user);
        for (JsonObject post : store.posts) {
            if (place != null && checkinAt(post, place)) checkins.add(post);
        }
        return checkins;
    }

    /** Whether the post is a check-in at the gym at this place, as the class javadoc tells. */
    private boolean checkinAt(JsonObject post, String place) {
        String gymId = Store.text(post, "gyms") != null ? Store.text(post, "gyms") : Store.text(post, "dummy_gym_id");
        if (!"checkin".equalsIgnoreCase(Store.text(post, "post_type")) || gymId == null || place == null) return false;
        JsonObject author = store.findUser("id", Store.text(post, "account_id"));
        if (author != null && author.has("gyms") && author.get("gyms").isJsonArray()) {
            for (JsonElement gym : author.getAsJsonArray("gyms")) {
                if (gym.isJsonObject() && gymId.equals(Store.text(gym.getAsJsonObject(), "id"))) {
                    return place.equals(Store.text(gym.getAsJsonObject(), "place_id"));
                }
            }
        }
        JsonObject manager = store.findUser("id", gymId);
        return manager != null && place.equals(place(manager));
    }

    /** The classes of the user's own gym; none for a user with no gym. */
    private List<JsonObject> gymClasses(JsonObject user) {
        List<JsonObject> classes = new ArrayList<>();
        for (JsonObject gymClass : store.gymClasses) {
            if (place(user) != null && is(user, gymClass, "account_id")) classes.add(gymClass);
        }
        return classes;
    }

    /** The trainers whose gyms include the gym manager's gym. */
    private List<JsonObject> trainers(JsonObject manager) {
        List<JsonObject> trainers = new ArrayList<>();
        String place = place(manager);
        for (JsonObject user : store.users) {
            if (place != null && user.get("user_type").getAsInt() == 2 && places(user).contains(place)) trainers.add(user);
        }
        return trainers;
    }

    /** The day a post was made (its created_at, in this machine's zone), or null. */
    private static LocalDate createdOn(JsonObject post) {
        try {
            return LocalDate.ofInstant(Instant.parse(Store.text(post, "created_at")), ZoneId.systemDefault());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The day of "yyyy-MM-dd" (month and day may be unpadded, and a time may follow after "T" or a
     * space) or of "MM-dd-yyyy"; null for anything else.
     */
    private static LocalDate day(String text) {
        if (isEmpty(text)) return null;
        String[] parts = text.trim().split("[T ]")[0].split("-");
        try {
            if (parts.length != 3) return null;
            if (parts[0].length() == 4) return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            if (parts[2].length() == 4) return LocalDate.of(Integer.parseInt(parts[2]), Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /** "09:30 AM" as "09:30" and "09:30 PM" as "21:30", so that times sort by the clock. */
    private static String time(String time) {
        if (time == null) return "";
        try {
            return java.time.LocalTime.parse(time.trim().toUpperCase(Locale.US), DateTimeFormatter.ofPattern("hh:mm a", Locale.US)).toString();
        } catch (RuntimeException e) {
            return time;
        }
    }

    /**
     * The name of the activity of this id as settings/activities answers it (SettingsRoutes keeps
     * the stand-in's one list of activities, an activity's id being its position + 1), or null.
     */
    private static String activityName(String id) {
        try {
            int index = Integer.parseInt(id) - 1;
            return index >= 0 && index < SettingsRoutes.ACTIVITIES.size() ? SettingsRoutes.ACTIVITIES.get(index) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ posts

    /** Adds the feed's PostsItem of the post (as FeedRoutes builds it) when the user may see the post. */
    private void add(List<Map<String, Object>> posts, JsonObject me, JsonObject post) {
        Map<String, Object> item = FeedRoutes.itemFor(store, me, post);
        if (item != null) posts.add(item);
    }

    private static boolean mine(JsonObject me, JsonObject post) {
        return id(me).equals(Store.text(post, "account_id"));
    }

    /** Whether the user is in the post's "challengeto" list. */
    private static boolean challenged(JsonObject me, JsonObject post) {
        if (!post.has("challengeto") || !post.get("challengeto").isJsonArray()) return false;
        for (JsonElement to : post.getAsJsonArray("challengeto")) {
            if (to.isJsonObject() && id(me).equals(Store.text(to.getAsJsonObject(), "id"))) return true;
        }
        return false;
    }

    private boolean attends(JsonObject me, String eventId) {
        for (JsonObject attendee : store.eventAttendees) {
            if (attendee.get("event_id").getAsString().equals(eventId) && attendee.get("account_id").getAsString().equals(id(me))) return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ users and answers

    /** The fields of a User that the lists show (not the user's own lists or fit_id); empty for null. */
    private static Map<String, Object> person(JsonObject user) {
        Map<String, Object> info = new LinkedHashMap<>();
        if (user == null) return info;
        info.put("id", user.get("id").getAsInt());
        for (String field : new String[]{"first_name", "last_name", "user_name", "avatar", "pic", "gym_name"}) info.put(field, Store.text(user, field));
        info.put("user_type", user.get("user_type").getAsInt());
        return info;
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
        if (user == null) throw new BackendServer.Failure(404, error("user not found"));
        return user;
    }

    /** Whether the record's field holds the user's id. */
    private static boolean is(JsonObject user, JsonObject record, String field) {
        return id(user).equals(Store.text(record, field));
    }

    private static boolean listed(JsonObject object, String list, String id) {
        if (object == null || !object.has(list) || !object.get(list).isJsonArray()) return false;
        for (JsonElement element : object.getAsJsonArray(list)) {
            if (element.getAsString().equals(id)) return true;
        }
        return false;
    }

    private static Map<String, Object> posts(List<Map<String, Object>> posts) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("posts", posts);
        return answer;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, String page) {
        int from = (page == null ? 0 : Integer.parseInt(page) - 1) * PAGE_SIZE;
        return new ArrayList<>(all.subList(Math.min(Math.max(from, 0), all.size()), Math.min(Math.max(from + PAGE_SIZE, 0), all.size())));
    }

    private static Map<String, Object> ok(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("message", message);
        return answer;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", message);
        return answer;
    }

    private static Map<String, Object> map(JsonObject object) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) map.put(entry.getKey(), entry.getValue());
        return map;
    }

    private static Object element(JsonObject object, String field) {
        return object.has(field) ? object.get(field) : null;
    }

    private static JsonObject object(JsonObject from, String name) {
        return from.has(name) && from.get(name).isJsonObject() ? from.getAsJsonObject(name) : null;
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
