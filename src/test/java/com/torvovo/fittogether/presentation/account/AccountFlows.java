package com.torvovo.fittogether.presentation.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvovo.fittogether.presentation.activities.SplashActivity;
import com.torvovo.fittogether.utilities.Utilities;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/** What the account screens' tests share: the launcher's way to login, typing, waiting for the stand-in. */
final class AccountFlows {

    private AccountFlows() {
    }

    /**
     * The login screen as the launcher opens it for a signed-out user who skipped the guide (no
     * sign-in kept in the preferences, as after logout, which keeps doNotShowAgain).
     */
    static LoginActivity openLogin() {
        Utilities utilities = Utilities.getInstance(RuntimeEnvironment.getApplication());
        boolean doNotShowAgain = utilities.getBooleanPreferences("doNotShowAgain");
        utilities.clearAllSharedPreferences();
        utilities.saveBooleanPreferences("onBoardSkip", true);
        utilities.saveBooleanPreferences("doNotShowAgain", doNotShowAgain);
        Intent login = shadowOf(Robolectric.setupActivity(SplashActivity.class)).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    /** A database user made as Auth0Manager.signup makes one (Auth0, then the backend); returns its fit_id. */
    static String signUp(BackendServer server, String email, String password) throws IOException {
        String id = post(server, "auth0/dbconnections/signup", "email", email, "password", password,
                "connection", "Username-Password-Authentication").get("_id").getAsString();
        post(server, "api/v1/accounts/signup", "userId", "auth0|" + id, "provider", "auth0", "email", email,
                "first_name", "Sam", "last_name", "Lee", "user_type", "1", "username", email.split("@")[0]);
        return id;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view and waits for the toast it leads to; returns its text. */
    static String toastAfterClick(Activity activity, int id) {
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the next screen the activity starts. */
    static Intent nextScreen(Activity activity) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper, where the answers arrive, until the condition holds (at most 10 s). */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for the stand-in", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static JsonObject post(BackendServer server, String path, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        Request request = new Request.Builder().url(server.url(path)).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
