package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The backend's endpoints behind the main screen: the user's gyms (the gyms saved in the about
 * options, each with the gym manager whose gym has the same place), logout from a device, the store's app version,
 * the unread counts behind the badges ("message_count" and "notification_count" of the user), and
 * the Fitbit sync, which checks the user's Fitbit tokens against Fitbit's accounts in the Store,
 * and Fitbit's token endpoint under /fitbit/ (network/FitBitApiInterface), which trades the code
 * of Fitbit's sign-in for the account's tokens.
 */
class ShellRoutes {

    private final Store store;

    private ShellRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        ShellRoutes routes = new ShellRoutes(server.store);
        server.route("GET", "/api/v1/get_all_gyms", routes::gyms);
        server.route("POST", "/api/v1/accounts/logout", routes::logout);
        server.route("GET", "/api/v1/google_play_app_version", routes::appVersion);
        server.route("GET", "/api/v1/profiles/get_notifications_count", routes::counts);
        server.route("GET", "/api/v1/profiles/update_badge_count_messages", exchange -> routes.clear(exchange, "message_count"));
        server.route("GET", "/api/v1/profiles/update_badge_count_notifications", exchange -> routes.clear(exchange, "notification_count"));
        server.route("POST", "/api/v1/feeds/save_fitbit", routes::saveFitbit);
        server.route("GET", "/api/v1/feeds/get_refresh_token", routes::refreshToken);
        server.route("POST", "/fitbit/token", routes::fitbitToken);
    }

    /** GetGymsResponse: the user's gyms as MyGym. */
    private Object gyms(HttpExchange exchange) {
        Map<String, Object> answer = ok();
        synchronized (store) {
            answer.put("gyms", myGyms(store, store.caller(exchange)));
        }
        return answer;
    }

    /**
     * The user's gyms (the about options' gyms) as MyGym, each with the gym manager whose gym has
     * the same place; a gym no manager runs has gym_manager_id 0.
     */
    static List<Map<String, Object>> myGyms(Store store, JsonObject user) {
        List<Map<String, Object>> gyms = new ArrayList<>();
        if (!user.has("gyms")) return gyms;
        for (JsonElement element : user.getAsJsonArray("gyms")) {
            JsonObject gym = element.getAsJsonObject();
            JsonObject manager = manager(store, Store.text(gym, "place_id"));
            Map<String, Object> myGym = new LinkedHashMap<>();
            myGym.put("id", gym.get("id").getAsInt());
            myGym.put("gym_name", Store.text(gym, "gym_name"));
            myGym.put("gym_address", Store.text(gym, "gym_address"));
            myGym.put("gym_manager_id", manager == null ? 0 : manager.get("id").getAsInt());
            if (manager != null) {
                myGym.put("gym_manager_name", manager.get("first_name").getAsString() + " " + manager.get("last_name").getAsString());
                myGym.put("gym_manager_user_type", manager.get("user_type").getAsInt());
            }
            gyms.add(myGym);
        }
        return gyms;
    }

    /** The gym manager whose gym is at this place, or null. */
    private static JsonObject manager(Store store, String placeId) {
        for (JsonObject other : store.users) {
            if (placeId != null && other.has("account_gym") && placeId.equals(Store.text(other.getAsJsonObject("account_gym"), "place_id"))) {
                return other;
            }
        }
        return null;
    }

    /** Drops the push token of the device that logs out. */
    private Object logout(HttpExchange exchange) throws IOException {
        String token = BackendServer.params(exchange).get("device_token");
        synchronized (store) {
            JsonObject user = store.caller(exchange);
            if (user.has("device_token") && user.get("device_token").getAsString().equals(token)) {
                user.remove("device_token");
            }
        }
        return ok();
    }

    private Object appVersion(HttpExchange exchange) {
        return Collections.singletonMap("version", store.appVersion);
    }

    private Object counts(HttpExchange exchange) {
        Map<String, Object> answer = ok();
        synchronized (store) {
            JsonObject user = store.caller(exchange);
            answer.put("message_count", count(user, "message_count"));
            answer.put("notification_count", count(user, "notification_count"));
        }
        return answer;
    }

    private Object clear(HttpExchange exchange, String count) {
        synchronized (store) {
            store.caller(exchange).addProperty(count, 0);
        }
        return ok();
    }

    /** Status 200 when Fitbit accepts the access token of the account uid, 401 otherwise. */
    private Object saveFitbit(HttpExchange exchange) throws IOException {
        Map<String, String> params = BackendServer.params(exchange);
        Map<String, Object> answer = new LinkedHashMap<>();
        synchronized (store) {
            JsonObject user = store.caller(exchange);
            JsonObject account = fitbitAccount(params.get("uid"));
            boolean valid = account != null && account.get("access_token").getAsString().equals(params.get("oauth_token"));
            if (valid) {
                user.addProperty("uid", params.get("uid"));
                user.addProperty("oauth_token", params.get("oauth_token"));
                user.addProperty("fitbit_referesh_token", account.get("refresh_token").getAsString());
            }
            answer.put("success", valid);
            answer.put("status", valid ? 200 : 401);
        }
        return answer;
    }

    /** New tokens for a refresh token that Fitbit holds (the old ones stop working), else 401. */
    private Object refreshToken(HttpExchange exchange) throws IOException {
        Map<String, String> params = BackendServer.params(exchange);
        Map<String, Object> answer = new LinkedHashMap<>();
        synchronized (store) {
            store.caller(exchange);
            JsonObject account = fitbitAccount(params.get("uid"));
            if (account == null || !account.get("refresh_token").getAsString().equals(params.get("fitbit_referesh_token"))) {
                answer.put("success", false);
                answer.put("status", 401);
                return answer;
            }
            account.addProperty("access_token", UUID.randomUUID().toString());
            account.addProperty("refresh_token", UUID.randomUUID().toString());
            answer.put("success", true);
            answer.put("status", 200);
            answer.put("uid", account.get("uid").getAsString());
            answer.put("oauth_token", account.get("access_token").getAsString());
            answer.put("fitbit_referesh_token", account.get("refresh_token").getAsString());
        }
        return answer;
    }

    /**
     * Fitbit's authorization_code grant: the tokens of the account that holds the code (once; the
     * code is used up), else 400 invalid_grant as Fitbit answers.
     */
    private Object fitbitToken(HttpExchange exchange) throws IOException {
        Map<String, String> params = BackendServer.params(exchange);
        synchronized (store) {
            for (JsonObject account : store.fitbitAccounts) {
                if ("authorization_code".equals(params.get("grant_type")) && account.has("code")
                        && account.get("code").getAsString().equals(params.get("code"))) {
                    account.remove("code");
                    Map<String, Object> answer = new LinkedHashMap<>();
                    answer.put("access_token", account.get("access_token").getAsString());
                    answer.put("expires_in", 28800);
                    answer.put("refresh_token", account.get("refresh_token").getAsString());
                    answer.put("token_type", "Bearer");
                    answer.put("user_id", account.get("uid").getAsString());
                    return answer;
                }
            }
        }
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("errorType", "invalid_grant");
        error.put("message", "Authorization code invalid: " + params.get("code"));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("errors", Collections.singletonList(error));
        body.put("success", false);
        throw new BackendServer.Failure(400, body);
    }

    private JsonObject fitbitAccount(String uid) {
        for (JsonObject account : store.fitbitAccounts) {
            if (account.get("uid").getAsString().equals(uid)) return account;
        }
        return null;
    }

    private static int count(JsonObject user, String field) {
        return user.has(field) ? user.get(field).getAsInt() : 0;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("status", 200);
        return answer;
    }
}
