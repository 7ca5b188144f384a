package standin.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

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
     * each account, which feeds/save_fitbit and feeds/get_refresh_token check against.
     */
    public final List<JsonObject> fitbitAccounts = new ArrayList<>();

    /** The next user id: 1, 2, ... */
    public synchronized int nextUserId() {
        return users.size() + 1;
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
