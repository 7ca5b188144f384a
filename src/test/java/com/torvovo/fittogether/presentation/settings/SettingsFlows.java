package com.torvovo.fittogether.presentation.settings;

import static com.torvovo.fittogether.presentation.Screens.idle;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.Screens.settle;
import static com.torvovo.fittogether.presentation.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.TestBackend;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.presentation.Screens;
import com.torvovo.fittogether.presentation.account.LoginActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.SplashActivity;
import com.torvovo.fittogether.presentation.fragmenttabs.SettingsTabsFragment;
import com.torvovo.fittogether.utilities.Utilities;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.backend.BackendServer;

/**
 * What the settings tests share: a user of the stand-in signed in as the login screen leaves it,
 * the way from the menu to a settings row, and waiting for the stand-in's answers.
 */
final class SettingsFlows {
    static BackendServer backend;

    private SettingsFlows() {
    }

    /**
     * Starts the stand-in; from @BeforeClass, before the application reads the settings. Spinners
     * tell their listeners of a selection as Android does, once laid out (Robolectric's own way
     * calls them at once, before the spinner has a view to show it in).
     */
    static void start() {
        backend = TestBackend.start();
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** A user of the stand-in with the data the shell needs (name, date of birth). */
    static JsonObject user(String first, int type, String email) {
        JsonObject user = new JsonObject();
        synchronized (backend.store) {
            int id = backend.store.nextUserId();
            user.addProperty("id", id);
            user.addProperty("fit_id", "fit-" + id);
            user.addProperty("first_name", first);
            user.addProperty("last_name", "Lee");
            user.addProperty("user_name", first.toLowerCase() + "lee" + id);
            user.addProperty("email", email);
            user.addProperty("user_type", type);
            user.addProperty("dob", "1990-05-01");
            backend.store.users.add(user);
        }
        return user;
    }

    /**
     * A member who signed up with an Auth0 password, as Auth0Manager.signup makes one (Auth0, then
     * the backend), with the date of birth the shell needs; returns the backend's user.
     */
    static JsonObject signUp(String first, String email, String password) throws IOException {
        String id = post("auth0/dbconnections/signup", "email", email, "password", password,
                "connection", "Username-Password-Authentication").get("_id").getAsString();
        JsonObject user = post("api/v1/accounts/signup", "userId", "auth0|" + id, "provider", "auth0", "email", email,
                "first_name", first, "last_name", "Lee", "user_type", "1", "username", email.split("@")[0]);
        JsonObject stored = backend.store.findUser("id", user.getAsJsonObject("user").get("id").getAsString());
        stored.addProperty("dob", "1990-05-01");
        return stored;
    }

    /** Signs in on the login screen, as the launcher opens it for a signed-out user; returns the toast it shows. */
    static String logIn(String email, String password) {
        Utilities utilities = Utilities.getInstance(RuntimeEnvironment.getApplication());
        utilities.clearAllSharedPreferences();
        utilities.saveBooleanPreferences("onBoardSkip", true);
        Intent intent = shadowOf(Robolectric.setupActivity(SplashActivity.class)).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((TextView) login.findViewById(R.id.etEmail)).setText(email);
        ((TextView) login.findViewById(R.id.etPassword)).setText(password);
        return toastAfterClick(login.findViewById(R.id.btnSignin));
    }

    private static JsonObject post(String path, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        Request request = new Request.Builder().url(backend.url(path)).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Signs the user in as the login screen does, then starts the app from its launcher. */
    static MainActivity signIn(JsonObject user) {
        Utilities.saveUserData(RuntimeEnvironment.getApplication(), new Gson().fromJson(user, User.class));
        Intent main = shadowOf(Robolectric.setupActivity(SplashActivity.class)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        settle();
        return activity;
    }

    /** Opens the menu's settings. */
    static SettingsTabsFragment settings(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_menu);
        idle();
        activity.findViewById(R.id.action_settings).performClick();
        settle();
        return (SettingsTabsFragment) shown(activity);
    }

    /** Opens the menu's settings, then its row; returns the screen the row opens, once loaded. */
    static Fragment open(MainActivity activity, int row) {
        settings(activity).getView().findViewById(row).performClick();
        settle();
        return shown(activity);
    }

    /** Taps the screen's Save and returns the toast it leads to. */
    static String save(Fragment screen) {
        return toastAfterClick(screen.getView().findViewById(R.id.tvSettingToolbar));
    }

    static String toastAfterClick(View view) {
        int shown = ShadowToast.shownToastCount();
        view.performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Fragment screen, int id, String text) {
        ((TextView) screen.getView().findViewById(id)).setText(text);
    }

    static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    /** Picks the spinner's item as a user does: the spinner lays out and tells its listener. */
    static void choose(Fragment screen, int spinner, int position) {
        ((Spinner) screen.getView().findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Taps the place field and picks the place typed into the Places search it opens (on a device
     * with no Geocoder, so the place comes without coordinates).
     */
    static void place(MainActivity activity, Fragment screen, int field, String place) {
        ShadowGeocoder.setIsPresent(false);
        screen.getView().findViewById(field).performClick();
        Screens.choosePlace(activity, place);
    }

    /** The row at this position of the screen's list, laid out. */
    static View row(Fragment screen, int position) {
        RecyclerView list = screen.getView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(position);
    }
}
