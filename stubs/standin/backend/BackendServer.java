package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's servers (its REST backend, the Auth0 tenant and Fitbit): one small
 * in-memory HTTP server on a free loopback port. Routes are "METHOD path" below a prefix
 * ("/api/v1/" for the backend and the story calls, "/auth0/", "/fitbit/"); each answers from the
 * state that earlier requests left in the Store, in the JSON the app's model classes read. A path
 * with no route gets 404. Files uploaded to any route are kept here (keep) and served back under
 * /media/, as their own content type.
 */
public class BackendServer {

    /**
     * Answers one request: returns the body (a String or bytes as they are, anything else as JSON).
     * A Content-Type the route set on the exchange stays.
     */
    public interface Route {
        Object answer(HttpExchange exchange) throws IOException;
    }

    /** Thrown by a route to answer with another status than 200. */
    public static class Failure extends RuntimeException {
        final int status;
        final Object body;

        public Failure(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final Gson gson = new Gson();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    public final Store store = new Store();
    /** Uploaded files by the name they are served under. */
    private final Map<String, Body.Part> files = new ConcurrentHashMap<>();
    private final HttpServer server;

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        // Each exchange on a thread of its own, so that a client that never sends a request line
        // (an image loader speaking TLS to the "https:" address of an upload) holds up no other.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
    }

    /** Starts a server on a free loopback port. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.route("GET", "/media/*", backend::file);
        // Routes, one class per part of the app:
        Auth0Routes.register(backend);
        AccountRoutes.register(backend);
        SettingsRoutes.register(backend);
        ShellRoutes.register(backend);
        FriendRoutes.register(backend);
        FeedRoutes.register(backend);
        DashboardRoutes.register(backend);
        SocialRoutes.register(backend);
        PostRoutes.register(backend);
        ProfileRoutes.register(backend);
        StoryRoutes.register(backend);
        CommentRoutes.register(backend);
        EventRoutes.register(backend);
        GroupRoutes.register(backend);
        FitspotRoutes.register(backend);
        backend.server.start();
        return backend;
    }

    /** Points the app's settings (the base URLs its clients read) at this server. */
    public BackendServer pointAppAtIt() {
        System.setProperty("fittogether.api.url", url("api/v1/"));
        System.setProperty("fittogether.story.url", url("api/v1/"));
        System.setProperty("fittogether.auth0.url", url("auth0/"));
        System.setProperty("fittogether.fitbit.url", url("fitbit/"));
        System.setProperty("fittogether.admin.url", url("admins/sign_in"));
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    /** Keeps an uploaded file under a new name of the user's own and answers that name. */
    String keepFile(JsonObject user, Body.Part part) {
        String name = user.get("id").getAsString() + "-" + System.nanoTime() + "-"
                + String.valueOf(part.fileName).replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, part);
        return name;
    }

    /** Keeps an uploaded file and answers its address without the scheme, as the app puts "https:" before it. */
    String keep(JsonObject user, Body.Part part) {
        return url("media/" + keepFile(user, part)).replaceFirst("^https?:", "");
    }

    /** A kept file, by the name its path ends with (after /media/), as its own content type. */
    Object file(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        Body.Part part = files.get(path.substring(path.lastIndexOf('/') + 1));
        if (part == null) throw new Failure(404, Collections.singletonMap("error", "not_found"));
        exchange.getResponseHeaders().set("Content-Type", part.contentType);
        return part.bytes;
    }

    /** A path ending in "*" matches every path that starts with what comes before it. */
    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /** The query parameters, or the url-encoded form fields of a POST, PUT or PATCH body. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = type != null && type.startsWith("application/x-www-form-urlencoded")
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : null;
        for (String pairs : new String[]{query, body}) {
            if (pairs == null || pairs.isEmpty()) continue;
            for (String pair : pairs.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        Route route = routes.get(key);
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            String prefix = entry.getKey();
            if (route == null && prefix.endsWith("*") && key.startsWith(prefix.substring(0, prefix.length() - 1))) {
                route = entry.getValue();
            }
        }
        int status = 200;
        Object body;
        try {
            body = route != null ? route.answer(exchange) : null;
            if (route == null) {
                status = 404;
                body = Collections.singletonMap("error", "not_found");
            }
        } catch (Failure failure) {
            status = failure.status;
            body = failure.body;
        } catch (RuntimeException e) {
            status = 500;
            body = Collections.singletonMap("error", String.valueOf(e.getMessage()));
        }
        byte[] bytes = body instanceof byte[] ? (byte[]) body
                : (body instanceof String ? (String) body : gson.toJson(body)).getBytes(StandardCharsets.UTF_8);
        if (!exchange.getResponseHeaders().containsKey("Content-Type")) exchange.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "application/octet-stream"
                : body instanceof String ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
