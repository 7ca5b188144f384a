package standin.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * The backend's accounts endpoints (sign-up, login, the device's push token) and the two checks
 * the sign-up and sign-in screens make first. A user's fit_id, the app's API token, is the id its
 * sign-in service gave it: the Auth0 database id, or the Facebook or Apple id.
 */
class AccountRoutes {

    private final Store store;

    private AccountRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        AccountRoutes routes = new AccountRoutes(server.store);
        server.route("GET", "/api/v1/settings/check_user_data", routes::checkUserData);
        server.route("GET", "/api/v1/settings/check_email", routes::checkEmail);
        server.route("POST", "/api/v1/accounts/signup", routes::signup);
        server.route("POST", "/api/v1/accounts/login", routes::login);
        server.route("POST", "/api/v1/accounts/register_fcm_token", routes::registerFcmToken);
    }

    /** "true" while the username is free. */
    private Object checkUserData(HttpExchange exchange) throws IOException {
        Map<String, String> params = BackendServer.params(exchange);
        String username = params.containsKey("register_username") ? params.get("register_username") : params.get("username");
        return String.valueOf(store.findUser("user_name", username) == null);
    }

    /** "true" when no account signs in to this email with a password (none at all, or a social one only). */
    private Object checkEmail(HttpExchange exchange) throws IOException {
        String email = BackendServer.params(exchange).get("email");
        synchronized (store) {
            for (JsonObject user : store.users) {
                if (String.valueOf(email).equalsIgnoreCase(Store.text(user, "email")) && "auth0".equals(Store.text(user, "provider"))) {
                    return "false";
                }
            }
        }
        return "true";
    }

    /**
     * Adds the user that signed up with Auth0 (userId "auth0|id", user_type) or with Facebook or
     * Apple (userId is their id, pic); a social user signs up again at every sign-in and gets the
     * user it has.
     */
    private Object signup(HttpExchange exchange) throws IOException {
        Map<String, String> params = BackendServer.params(exchange);
        String userId = params.get("userId");
        if (userId == null || userId.isEmpty()) {
            throw new BackendServer.Failure(422, answer(false, "userId is missing", null));
        }
        String fitId = userId.substring(userId.indexOf('|') + 1);
        synchronized (store) {
            JsonObject user = store.findUser("fit_id", fitId);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("id", store.nextUserId());
                user.addProperty("fit_id", fitId);
                user.addProperty("first_name", params.get("first_name"));
                user.addProperty("last_name", params.get("last_name"));
                user.addProperty("user_name", params.get("username"));
                user.addProperty("email", String.valueOf(params.get("email")).toLowerCase());
                user.addProperty("user_type", params.containsKey("user_type") ? Integer.parseInt(params.get("user_type")) : 1);
                user.addProperty("provider", params.get("provider"));
                user.addProperty("connection", params.get("connection"));
                user.addProperty("pic", params.get("pic"));
                user.addProperty("disabled", false);
                store.users.add(user);
            }
            return answer(true, null, user);
        }
    }

    /** Answers the user of this fit_id (UserLogin), or why it can't sign in, in "errors". */
    private Object login(HttpExchange exchange) throws IOException {
        JsonObject user = store.findUser("fit_id", BackendServer.params(exchange).get("fit_id"));
        if (user == null) {
            return answer(false, "No user found", null);
        }
        if (user.has("deleted") && user.get("deleted").getAsBoolean()) {
            return answer(false, "This account is deleted", null);
        }
        if (user.has("disabled") && user.get("disabled").getAsBoolean()) {
            return answer(false, "This account is disabled", null);
        }
        return answer(true, null, user);
    }

    /** Keeps the device's push token on the user of the fit_id. */
    private Object registerFcmToken(HttpExchange exchange) throws IOException {
        Map<String, String> params = BackendServer.params(exchange);
        synchronized (store) {
            JsonObject user = store.findUser("fit_id", params.get("fit_id"));
            if (user == null) {
                throw new BackendServer.Failure(401, answer(false, "No user found", null));
            }
            user.addProperty("device_token", params.get("device_token"));
        }
        return answer(true, null, null);
    }

    private static JsonObject answer(boolean success, String errors, JsonObject user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        if (errors != null) answer.addProperty("errors", errors);
        if (user != null) answer.add("user", user);
        return answer;
    }
}
