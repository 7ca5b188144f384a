package standin.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's servers (its REST backend, the Auth0 tenant and Fitbit): one small
 * in-memory HTTP server on a free loopback port. Routes are "METHOD path" below a prefix
 * ("/api/v1/" for the backend and the story calls, "/auth0/", "/fitbit/"); each answers from the
 * state that earlier requests left, in the JSON the app's model classes read. A path with no route
 * gets 404.
 */
public class BackendServer {

    /** Answers one request: returns the body (a String as it is, anything else as JSON). */
    public interface Route {
        Object answer(HttpExchange exchange) throws IOException;
    }

    private static final Gson gson = new Gson();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final HttpServer server;

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on a free loopback port. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        return backend;
    }

    /** Points the app's settings (the base URLs its clients read) at this server. */
    public BackendServer pointAppAtIt() {
        System.setProperty("fittogether.api.url", url("api/v1/"));
        System.setProperty("fittogether.story.url", url("api/v1/"));
        System.setProperty("fittogether.auth0.url", url("auth0/"));
        System.setProperty("fittogether.fitbit.url", url("fitbit/"));
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Route route = routes.get(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        int status = 200;
        Object body;
        try {
            body = route != null ? route.answer(exchange) : null;
            if (route == null) {
                status = 404;
                body = Collections.singletonMap("error", "not_found");
            }
        } catch (RuntimeException e) {
            status = 500;
            body = Collections.singletonMap("error", String.valueOf(e.getMessage()));
        }
        byte[] bytes = (body instanceof String ? (String) body : gson.toJson(body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body instanceof String ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
