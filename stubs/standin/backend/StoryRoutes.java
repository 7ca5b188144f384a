package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's stories: feeds/create_story (a text story as a form; a picture as a multipart
 * "image" part, a video as a multipart "video" part, each with story_type and an optional caption
 * in "text"), the home strip (feeds/get_stories), the caller's own (feeds/my_story), and the
 * story viewer's calls (StoryApiInterface): view_story, create_stories_kudo, remove_story,
 * accounts/admin_delete_story, create_story_comments, report_story and kudos_users_list.
 * <p>
 * Stories live in Store.stories for 24 hours. The strip lists, ten users a page, the friends (two
 * users who asked each other) with stories the caller may see: none by a user who blocked the
 * caller or whom it blocked, none by a disabled or deleted user, none the caller reported; the
 * user whose story is newest first. Uploaded files are kept by BackendServer.keep and served back
 * under /media/, their addresses without the scheme (the app puts "https:" before them).
 * An admin is a user whose e-mail the app lists as an admin's (admin@fittogether.com).
 */
class StoryRoutes {

    private static final int PAGE_SIZE = 10;
    private static final String ADMIN_EMAIL = "admin@fittogether.com";
    private final Store store;
    private final BackendServer server;

    private StoryRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer server) {
        StoryRoutes routes = new StoryRoutes(server);
        server.route("POST", "/api/v1/feeds/create_story", routes::create);
        server.route("GET", "/api/v1/feeds/get_stories", routes::stories);
        server.route("GET", "/api/v1/feeds/my_story", routes::myStories);
        server.route("GET", "/api/v1/feeds/view_story", routes::view);
        server.route("POST", "/api/v1/feeds/create_stories_kudo", routes::kudo);
        server.route("DELETE", "/api/v1/feeds/remove_story", routes::remove);
        server.route("POST", "/api/v1/accounts/admin_delete_story", routes::adminRemove);
        server.route("POST", "/api/v1/feeds/create_story_comments", routes::comment);
        server.route("POST", "/api/v1/feeds/report_story", routes::report);
        server.route("GET", "/api/v1/feeds/kudos_users_list", routes::viewers);
    }

    /** Keeps the caller's new story; 422 without a known story_type, its text or its file. */
    private Object create(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, String> uploads = new LinkedHashMap<>();
        readBody(exchange, me, fields, uploads);
        String type = fields.getOrDefault("story_type", "");
        String text = fields.getOrDefault("text", "");
        String file = uploads.get(type);
        if (!Arrays.asList("text", "image", "video").contains(type)) throw failure(422, "story_type is text, image or video");
        if (type.equals("text") ? text.trim().isEmpty() : file == null) throw failure(422, "a " + type + " story needs its " + type);
        synchronized (store) {
            int id = 1;
            for (JsonObject other : store.stories) id = Math.max(id, other.get("id").getAsInt() + 1);
            JsonObject story = new JsonObject();
            story.addProperty("id", id);
            story.add("account_id", me.get("id"));
            story.addProperty("story_type", type);
            story.addProperty("text", type.equals("text") ? text : "");
            story.addProperty("caption", type.equals("text") ? "" : text);
            story.addProperty("image", file == null ? "" : file);
            story.addProperty("preview", file == null ? text : file);
            story.addProperty("video_thumbnail", "");
            story.addProperty("share_with", "Friends");
            story.addProperty("created_at", Instant.now().toString());
            story.add("views", new JsonArray());
            story.add("kudos", new JsonArray());
            story.add("comments", new JsonArray());
            story.add("reports", new JsonArray());
            store.stories.add(story);
            return status("Story created");
        }
    }

    /** GetStoriesResponse: a page of the friends with stories, and the caller's newest story. */
    private Object stories(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        int page = number(BackendServer.params(exchange).get("page"), 1);
        Map<String, Object> answer = new LinkedHashMap<>();
        synchronized (store) {
            Map<String, List<JsonObject>> byUser = new LinkedHashMap<>();
            JsonObject mine = null;
            for (int i = store.stories.size() - 1; i >= 0; i--) {
                JsonObject story = store.stories.get(i);
                if (!live(story)) continue;
                if (own(me, story)) {
                    if (mine == null) mine = story;
                } else if (visible(me, story)) {
                    byUser.computeIfAbsent(story.get("account_id").getAsString(), k -> new ArrayList<>()).add(0, story);
                }
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> entry : byUser.entrySet()) {
                items.add(item(me, store.findUser("id", entry.getKey()), entry.getValue()));
            }
            int from = Math.min((Math.max(page, 1) - 1) * PAGE_SIZE, items.size());
            int to = Math.min(from + PAGE_SIZE, items.size());
            answer.put("stories", new ArrayList<>(items.subList(from, to)));
            answer.put("my_story", mine == null ? "" : mine.get("preview").getAsString());
            answer.put("my_story_type", mine == null ? "" : mine.get("story_type").getAsString());
            answer.put("remaining_count", items.size() - to);
        }
        return answer;
    }

    /** MyStoriesResponse: the caller's live stories, oldest first, with their views. */
    private Object myStories(HttpExchange exchange) {
        JsonObject me = store.caller(exchange);
        List<Map<String, Object>> mine = new ArrayList<>();
        synchronized (store) {
            for (JsonObject story : store.stories) {
                if (own(me, story) && live(story)) {
                    Map<String, Object> item = story(me, story);
                    item.put("views_count", story.getAsJsonArray("views").size());
                    mine.add(item);
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("my_stories", mine);
        return answer;
    }

    /** Marks another's story viewed by the caller (once). */
    private Object view(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        synchronized (store) {
            JsonObject story = seen(me, exchange);
            if (!own(me, story) && !contains(story.getAsJsonArray("views"), me)) story.getAsJsonArray("views").add(me.get("id"));
            return status("Story viewed");
        }
    }

    /** Gives the caller's kudo to the story, or takes it back when it gave one. */
    private Object kudo(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        synchronized (store) {
            JsonObject story = seen(me, exchange);
            JsonArray kudos = story.getAsJsonArray("kudos");
            if (contains(kudos, me)) {
                remove(kudos, me);
                return status("Kudo removed");
            }
            kudos.add(me.get("id"));
            return status("Kudo given");
        }
    }

    /** Deletes the caller's own story; 403 for another's. */
    private Object remove(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        synchronized (store) {
            JsonObject story = find(BackendServer.params(exchange).get("story_id"));
            if (!own(me, story)) throw failure(403, "only the author deletes a story");
            store.stories.remove(story);
            return status("Story deleted");
        }
    }

    /** An admin's account_action "delete_story" on any story; 403 for any other caller. */
    private Object adminRemove(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> form = BackendServer.params(exchange);
        synchronized (store) {
            if (!ADMIN_EMAIL.equalsIgnoreCase(Store.text(me, "email"))) throw failure(403, "admins only");
            if (!"delete_story".equals(form.get("account_action"))) throw failure(422, "unknown account_action");
            store.stories.remove(find(form.get("story_id")));
            return status("Story deleted");
        }
    }

    /** Keeps the caller's comment (body) on the story; 422 for an empty one. */
    private Object comment(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> form = BackendServer.params(exchange);
        String body = form.getOrDefault("body", "").trim();
        if (body.isEmpty()) throw failure(422, "body is empty");
        synchronized (store) {
            JsonObject story = seen(me, form.get("story_id"));
            JsonObject comment = new JsonObject();
            comment.add("account_id", me.get("id"));
            comment.addProperty("body", body);
            comment.addProperty("created_at", Instant.now().toString());
            story.getAsJsonArray("comments").add(comment);
            return status("Comment created");
        }
    }

    /** Keeps the caller's report (reason) of the story, which then leaves the caller's strip. */
    private Object report(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> form = BackendServer.params(exchange);
        synchronized (store) {
            JsonObject story = seen(me, form.get("story_id"));
            JsonObject report = new JsonObject();
            report.add("account_id", me.get("id"));
            report.addProperty("reason", form.getOrDefault("reason", ""));
            story.getAsJsonArray("reports").add(report);
            return status("Story reported");
        }
    }

    /** ViewsOnStoriesResponse: a page (ten) of those who viewed the caller's own story. */
    private Object viewers(HttpExchange exchange) throws IOException {
        JsonObject me = store.caller(exchange);
        Map<String, String> params = BackendServer.params(exchange);
        int page = Math.max(number(params.get("page"), 1), 1);
        synchronized (store) {
            JsonObject story = find(params.get("story_id"));
            if (!own(me, story)) throw failure(403, "only the author sees the viewers");
            JsonArray views = story.getAsJsonArray("views");
            List<Map<String, Object>> accounts = new ArrayList<>();
            int from = Math.min((page - 1) * PAGE_SIZE, views.size());
            int to = Math.min(from + PAGE_SIZE, views.size());
            for (int i = from; i < to; i++) {
                JsonObject viewer = store.findUser("id", views.get(i).getAsString());
                if (viewer == null) continue;
                Map<String, Object> account = new LinkedHashMap<>();
                account.put("id", viewer.get("id").getAsInt());
                account.put("first_name", Store.text(viewer, "first_name"));
                account.put("last_name", Store.text(viewer, "last_name"));
                account.put("avatar", Store.text(viewer, "avatar"));
                accounts.add(account);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("remaining_count", views.size() - to);
            answer.put("accounts", accounts);
            return answer;
        }
    }

    /** A StoriesResponseItem of the strip: the author (with its newest story) and its stories. */
    private Map<String, Object> item(JsonObject me, JsonObject author, List<JsonObject> stories) {
        JsonObject newest = stories.get(stories.size() - 1);
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("id", author.get("id").getAsInt());
        account.put("first_name", Store.text(author, "first_name"));
        account.put("last_name", Store.text(author, "last_name"));
        account.put("avatar", Store.text(author, "avatar") == null ? "" : Store.text(author, "avatar"));
        account.put("pic", Store.text(author, "pic") == null ? "" : Store.text(author, "pic"));
        account.put("story_type", newest.get("story_type").getAsString());
        account.put("preview", newest.get("preview").getAsString());
        boolean read = true;
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject story : stories) {
            read &= contains(story.getAsJsonArray("views"), me);
            list.add(story(me, story));
        }
        account.put("read", read);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("account", account);
        item.put("stories", list);
        return item;
    }

    /** One story as StoriesResponseItem and MyStoriesItem read it. */
    private static Map<String, Object> story(JsonObject me, JsonObject story) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", story.get("id").getAsInt());
        for (String field : new String[]{"story_type", "image", "preview", "video_thumbnail", "text", "caption", "share_with"}) {
            item.put(field, story.get(field).getAsString());
        }
        item.put("created_at", Store.age(Store.text(story, "created_at")));
        item.put("kudos_count", story.getAsJsonArray("kudos").size());
        item.put("liked", contains(story.getAsJsonArray("kudos"), me));
        return item;
    }

    /** A story of the last 24 hours. */
    private static boolean live(JsonObject story) {
        return Duration.between(Instant.parse(story.get("created_at").getAsString()), Instant.now()).toHours() < 24;
    }

    private static boolean own(JsonObject me, JsonObject story) {
        return story.get("account_id").getAsString().equals(me.get("id").getAsString());
    }

    private boolean visible(JsonObject me, JsonObject story) {
        JsonObject author = store.findUser("id", story.get("account_id").getAsString());
        if (author == null || !friends(me, author) || blocked(me, author) || blocked(author, me)) return false;
        if (flag(author, "disabled") || flag(author, "deleted")) return false;
        for (JsonElement report : story.getAsJsonArray("reports")) {
            if (report.getAsJsonObject().get("account_id").getAsString().equals(me.get("id").getAsString())) return false;
        }
        return true;
    }

    /** The live story of story_id that the caller may see (its own or another's); 404 for any other. */
    private JsonObject seen(JsonObject me, HttpExchange exchange) throws IOException {
        return seen(me, BackendServer.params(exchange).get("story_id"));
    }

    private JsonObject seen(JsonObject me, String id) {
        JsonObject story = find(id);
        if (!live(story) || !(own(me, story) || visible(me, story))) throw failure(404, "story not found");
        return story;
    }

    private JsonObject find(String id) {
        for (JsonObject story : store.stories) {
            if (story.get("id").getAsString().equals(id)) return story;
        }
        throw failure(404, "story not found");
    }

    /** Reads the body (Body): its fields by name, and each file, kept, its address by its part name. */
    private void readBody(HttpExchange exchange, JsonObject me, Map<String, String> fields, Map<String, String> uploads) throws IOException {
        for (Body.Part part : Body.of(exchange).parts) {
            if (part.fileName == null) fields.put(part.name, new String(part.bytes, StandardCharsets.UTF_8));
            else uploads.put(part.name, server.keep(me, part));
        }
    }

    private static boolean friends(JsonObject a, JsonObject b) {
        return contains(a.getAsJsonArray("sent_requests"), b) && contains(b.getAsJsonArray("sent_requests"), a);
    }

    private static boolean blocked(JsonObject by, JsonObject whom) {
        return by.has("blocked_users") && by.get("blocked_users").isJsonArray() && contains(by.getAsJsonArray("blocked_users"), whom);
    }

    private static boolean flag(JsonObject user, String field) {
        return user.has(field) && !user.get(field).isJsonNull() && user.get(field).getAsBoolean();
    }

    /** Whether the array of ids holds the user's id. */
    private static boolean contains(JsonArray ids, JsonObject user) {
        if (ids == null) return false;
        for (JsonElement id : ids) {
            if (id.getAsString().equals(user.get("id").getAsString())) return true;
        }
        return false;
    }

    private static void remove(JsonArray ids, JsonObject user) {
        for (int i = ids.size() - 1; i >= 0; i--) {
            if (ids.get(i).getAsString().equals(user.get("id").getAsString())) ids.remove(i);
        }
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static Map<String, Object> status(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 200);
        answer.put("message", message);
        return answer;
    }

    private static BackendServer.Failure failure(int status, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", message);
        return new BackendServer.Failure(status, body);
    }
}
