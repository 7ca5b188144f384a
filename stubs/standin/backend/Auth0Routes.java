package standin.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's Auth0 tenant, under /auth0/ (network/Auth0ApiInterface): database sign-up,
 * the password grant, the reset mail and the management API's password change, plus the grant
 * that the Lock stand-in (com.auth0.android.lock.LockActivity) uses for a Facebook or Apple
 * sign-in. Its users and the mails it sent are kept in the Store. Addresses count as verified at
 * once (the stand-in has no inbox to click a link in). An id_token is a JWT signed with HS256 and
 * a key of the stand-in's own; the app decodes it without checking the signature.
 */
class Auth0Routes {

    static final String DATABASE = "Username-Password-Authentication";

    /**
     * The stand-in's own grant, for LockActivity: the provider's sign-in page is the form on that
     * screen, which sends the connection, the e-mail and the name the user typed.
     */
    static final String SOCIAL_GRANT = "social";

    private static final String PASSWORD_REALM_GRANT = "http://auth0.com/oauth/grant-type/password-realm";

    private final Store store;
    private final byte[] signingKey = new byte[32];
    /** Management API tokens handed out by the client_credentials grant. */
    private final Set<String> managementTokens = ConcurrentHashMap.newKeySet();

    private Auth0Routes(Store store) {
        this.store = store;
        new SecureRandom().nextBytes(signingKey);
    }

    static void register(BackendServer server) {
        Auth0Routes routes = new Auth0Routes(server.store);
        server.route("POST", "/auth0/dbconnections/signup", routes::signup);
        server.route("POST", "/auth0/oauth/token", routes::token);
        server.route("POST", "/auth0/dbconnections/change_password", routes::changePassword);
        server.route("PATCH", "/auth0/api/v2/users/*", routes::updateUser);
    }

    /** Registers a database user; answers its id without the "auth0|" prefix. */
    private Object signup(HttpExchange exchange) throws IOException {
        Map<String, String> params = BackendServer.params(exchange);
        String email = params.get("email");
        String password = params.get("password");
        if (isEmpty(email) || isEmpty(password)) {
            throw badRequest("invalid_signup", "Invalid sign up");
        }
        synchronized (store) {
            if (findUser(DATABASE, email) != null) {
                throw badRequest("user_exists", "The user already exists.");
            }
            JsonObject user = newUser(DATABASE, "auth0", email);
            user.addProperty("password", password);
            JsonObject answer = new JsonObject();
            answer.addProperty("_id", user.get("user_id").getAsString().substring("auth0|".length()));
            answer.addProperty("email_verified", true);
            answer.addProperty("email", email);
            return answer;
        }
    }

    private Object token(HttpExchange exchange) throws IOException {
        Map<String, String> params = BackendServer.params(exchange);
        String grant = String.valueOf(params.get("grant_type"));
        JsonObject user;
        switch (grant) {
            case PASSWORD_REALM_GRANT:
                user = DATABASE.equals(params.get("realm")) ? findUser(DATABASE, params.get("username")) : null;
                if (user == null || !user.get("password").getAsString().equals(params.get("password"))) {
                    throw new BackendServer.Failure(403, error("invalid_grant", "Wrong email or password."));
                }
                break;
            case SOCIAL_GRANT:
                user = socialUser(params.get("connection"), params.get("email"), params.get("name"));
                break;
            case "client_credentials":
                if (isEmpty(params.get("client_id")) || isEmpty(params.get("client_secret"))) {
                    throw new BackendServer.Failure(401, error("access_denied", "Unauthorized"));
                }
                String accessToken = UUID.randomUUID().toString();
                managementTokens.add(accessToken);
                JsonObject answer = new JsonObject();
                answer.addProperty("access_token", accessToken);
                answer.addProperty("scope", "update:users");
                answer.addProperty("expires_in", 86400);
                answer.addProperty("token_type", "Bearer");
                return answer;
            default:
                throw new BackendServer.Failure(403, error("unsupported_grant_type", "Unsupported grant type: " + grant));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", UUID.randomUUID().toString());
        answer.addProperty("id_token", idToken(user, params.get("client_id"), exchange));
        answer.addProperty("scope", "openid");
        answer.addProperty("expires_in", 86400);
        answer.addProperty("token_type", "Bearer");
        return answer;
    }

    /** Sends the reset mail to a database user; answers the same text for any address, as Auth0 does. */
    private Object changePassword(HttpExchange exchange) throws IOException {
        Map<String, String> params = BackendServer.params(exchange);
        synchronized (store) {
            JsonObject user = findUser(params.get("connection"), params.get("email"));
            if (user != null) {
                JsonObject mail = new JsonObject();
                mail.addProperty("to", user.get("email").getAsString());
                mail.addProperty("template", "reset_email");
                store.auth0Mails.add(mail);
            }
        }
        return "We've just sent you an email to reset your password.";
    }

    /** The management API's user PATCH: sets the password of the user in the path. */
    private Object updateUser(HttpExchange exchange) {
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        if (!authorization.startsWith("Bearer ") || !managementTokens.contains(authorization.substring(7))) {
            throw new BackendServer.Failure(401, managementError(401, "Unauthorized", "Invalid token", "invalid_token"));
        }
        String userId = exchange.getRequestURI().getPath().substring("/auth0/api/v2/users/".length());
        JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                .getAsJsonObject();
        synchronized (store) {
            JsonObject user = null;
            for (JsonObject candidate : store.auth0Users) {
                if (candidate.get("user_id").getAsString().equals(userId)) user = candidate;
            }
            if (user == null) {
                throw new BackendServer.Failure(404, managementError(404, "Not Found", "The user does not exist.", "inexistent_user"));
            }
            if (body.has("password")) {
                user.addProperty("password", body.get("password").getAsString());
            }
            JsonObject answer = user.deepCopy();
            answer.remove("password");
            return answer;
        }
    }

    /** The Facebook or Apple user with this e-mail, made on their first sign-in. */
    private JsonObject socialUser(String connection, String email, String name) {
        if (!"facebook".equals(connection) && !"apple".equals(connection)) {
            throw new BackendServer.Failure(400, error("invalid_request", "Unknown connection: " + connection));
        }
        if (isEmpty(email)) {
            throw new BackendServer.Failure(400, error("invalid_request", "An e-mail is needed"));
        }
        synchronized (store) {
            JsonObject user = findUser(connection, email);
            if (user == null) {
                user = newUser(connection, connection, email);
                String[] names = String.valueOf(name).trim().split("\\s+", 2);
                user.addProperty("given_name", names[0]);
                user.addProperty("family_name", names.length > 1 ? names[1] : "");
            }
            return user;
        }
    }

    /** Adds a user of this connection, its id made of 24 hex digits like Auth0's. */
    private JsonObject newUser(String connection, String provider, String email) {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        JsonObject user = new JsonObject();
        user.addProperty("user_id", provider + "|" + id);
        user.addProperty("connection", connection);
        user.addProperty("email", email.toLowerCase());
        user.addProperty("email_verified", true);
        String nickname = email.substring(0, Math.max(0, email.indexOf('@')));
        user.addProperty("nickname", nickname);
        store.auth0Users.add(user);
        return user;
    }

    private JsonObject findUser(String connection, String email) {
        synchronized (store) {
            for (JsonObject user : store.auth0Users) {
                if (user.get("connection").getAsString().equals(connection)
                        && user.get("email").getAsString().equalsIgnoreCase(String.valueOf(email))) {
                    return user;
                }
            }
        }
        return null;
    }

    /** A JWT with the user's profile claims, signed with HS256. */
    private String idToken(JsonObject user, String clientId, HttpExchange exchange) {
        JsonObject header = new JsonObject();
        header.addProperty("alg", "HS256");
        header.addProperty("typ", "JWT");
        JsonObject claims = new JsonObject();
        claims.addProperty("iss", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/auth0/");
        claims.addProperty("sub", user.get("user_id").getAsString());
        claims.addProperty("aud", clientId);
        long now = System.currentTimeMillis() / 1000;
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + 36000);
        for (String claim : new String[]{"email", "email_verified", "nickname", "given_name", "family_name"}) {
            if (user.has(claim)) claims.add(claim, user.get(claim));
        }
        String unsigned = base64(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + base64(claims.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return unsigned + "." + base64(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** The authentication API's error body. */
    private static JsonObject error(String error, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        return body;
    }

    /** The database connection's error: 400 with name, code, description and statusCode. */
    private static BackendServer.Failure badRequest(String code, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("name", "BadRequestError");
        body.addProperty("code", code);
        body.addProperty("description", description);
        body.addProperty("statusCode", 400);
        return new BackendServer.Failure(400, body);
    }

    /** The management API's error body. */
    private static JsonObject managementError(int status, String error, String message, String errorCode) {
        JsonObject body = new JsonObject();
        body.addProperty("statusCode", status);
        body.addProperty("error", error);
        body.addProperty("message", message);
        body.addProperty("errorCode", errorCode);
        return body;
    }
}
