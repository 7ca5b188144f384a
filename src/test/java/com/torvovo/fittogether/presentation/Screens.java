package com.torvovo.fittogether.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.TestBackend;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.network.ApiClient;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.SplashActivity;
import com.torvovo.fittogether.presentation.fragments.FitFeedsFragment;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import standin.backend.BackendServer;

/**
 * What the screen tests share: the backend stand-in's data, signing in from the launcher as
 * MainActivityTest does, waiting on the main looper for the stand-in's answers, and working the
 * screens' views, lists, dialogs, pickers and toasts.
 */
public final class Screens {
    private Screens() {
    }

    private static BackendServer backend() {
        return TestBackend.start();
    }

    // ------------------------------------------------------------------ the stand-in's data

    /** A user of the stand-in of this type named "first Lee", with the data the shell needs. */
    public static JsonObject user(String first, int type) {
        return user(first, type, first.toLowerCase() + "@example.com");
    }

    /** A user of the stand-in of this type named "first Lee", with this email and the data the shell needs. */
    public static JsonObject user(String first, int type, String email) {
        BackendServer backend = backend();
        JsonObject user = new JsonObject();
        synchronized (backend.store) {
            int id = backend.store.nextUserId();
            user.addProperty("id", id);
            user.addProperty("fit_id", "fit-" + id);
            user.addProperty("first_name", first);
            user.addProperty("last_name", "Lee");
            user.addProperty("email", email);
            user.addProperty("user_type", type);
            user.addProperty("dob", "1990-05-01");
            backend.store.users.add(user);
        }
        return user;
    }

    /** Two users who asked each other to be friends. */
    public static void befriend(JsonObject a, JsonObject b) {
        for (JsonObject[] pair : new JsonObject[][]{{a, b}, {b, a}}) {
            if (!pair[0].has("sent_requests")) pair[0].add("sent_requests", new JsonArray());
            pair[0].getAsJsonArray("sent_requests").add(pair[1].get("id").getAsString());
        }
    }

    /** The users' ids, as the stand-in keeps them in lists. */
    public static JsonArray ids(JsonObject... users) {
        JsonArray ids = new JsonArray();
        for (JsonObject user : users) ids.add(user.get("id").getAsString());
        return ids;
    }

    /** Gyms of these Places ids, numbered from 1. */
    public static JsonArray gyms(String... placeIds) {
        JsonArray gyms = new JsonArray();
        for (int i = 0; i < placeIds.length; i++) {
            JsonObject gym = new JsonObject();
            gym.addProperty("id", i + 1);
            gym.addProperty("place_id", placeIds[i]);
            gym.addProperty("gym_name", "Gym " + (i + 1));
            gyms.add(gym);
        }
        return gyms;
    }

    /** The post the stand-in stored last. */
    public static JsonObject lastPost() {
        BackendServer backend = backend();
        synchronized (backend.store) {
            return backend.store.posts.get(backend.store.posts.size() - 1);
        }
    }

    /** A one-pixel PNG in the app's cache, as a picker hands one back. */
    public static File file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        return file;
    }

    // ------------------------------------------------------------------ screens

    /** Signs the user in as the login screen does, then starts the app from its launcher. */
    public static MainActivity signIn(JsonObject user) {
        Application app = RuntimeEnvironment.getApplication();
        Utilities.saveUserData(app, new Gson().fromJson(user, User.class));
        Intent main = shadowOf(Robolectric.setupActivity(SplashActivity.class)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        return activity;
    }

    /** Signs the user in (after whoever was signed in logs out), as signIn does. */
    public static MainActivity signInAfresh(JsonObject user) {
        Application app = RuntimeEnvironment.getApplication();
        Util.logoutFromApp(app);
        shadowOf(app).clearNextStartedActivities();
        return signIn(user);
    }

    /** Starts the screen of this intent, which must be that screen. */
    public static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The screen MainActivity shows over the home tabs, or null. */
    public static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    /** The next screen the app starts. */
    public static Intent next() {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Goes back to the home feed (reloaded) and scrolls through it until a row shows the text; returns the feed. */
    public static RecyclerView homeFeedShowing(MainActivity main, String text) {
        ((TabLayout) main.findViewById(R.id.homeTabs)).getTabAt(0).select();
        idle();
        FitFeedsFragment home = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FitFeedsFragment) home = (FitFeedsFragment) fragment;
        }
        assertNotNull(home);
        RecyclerView feed = home.getView().findViewById(R.id.recycler_view);
        ArrayList<View> found = new ArrayList<>();
        idleUntil(() -> {
            // The feed shows a row or two at a time: scroll through it.
            for (int row = 0; row < feed.getAdapter().getItemCount() && found.isEmpty(); row++) {
                feed.scrollToPosition(row);
                frame();
                feed.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            }
            return !found.isEmpty();
        });
        return feed;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the view, or null where there is no such view. */
    public static String textOrNull(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The rows of the list. */
    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The rows of the list of this id. */
    public static int count(View root, int id) {
        return ((RecyclerView) root.findViewById(id)).getAdapter().getItemCount();
    }

    /** The row of the list at this position, once laid out. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
        idle();
    }

    /** Clicks the view that shows the text (or the nearest parent that takes clicks). */
    public static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = null;
        for (View candidate : found) {
            if (((TextView) candidate).getText().toString().equals(text)) view = candidate;
        }
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** Selects a spinner item as a user does, once the spinner shows its items. */
    public static void select(Activity screen, int spinner, int position) {
        select(screen.getWindow().getDecorView(), spinner, position);
    }

    /** Selects a spinner item as a user does, once the spinner shows its items. */
    public static void select(View root, int spinner, int position) {
        Spinner view = root.findViewById(spinner);
        idleUntil(() -> {
            frame();
            return view.getCount() > position && view.getChildCount() > 0;
        });
        view.setSelection(position);
        frame();
        idle();
    }

    /** Types the place into the Places stand-in that the screen opened and hands its answer back. */
    public static void choosePlace(Activity screen, String place) {
        ShadowActivity.IntentForResult search = shadowOf(screen).getNextStartedActivityForResult();
        ActivityController<AutocompleteActivity> controller = Robolectric.buildActivity(AutocompleteActivity.class, search.intent).setup();
        AutocompleteActivity places = controller.get();
        ViewGroup form = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(place);
        form.getChildAt(1).performClick();
        idleUntil(places::isFinishing);
        controller.pause().stop().destroy();
        shadowOf(screen).receiveResult(search.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        idle();
    }

    // ------------------------------------------------------------------ dialogs and toasts

    /** The alert on screen (the app's loading dialogs aside) that came last, or null. */
    public static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) return (AlertDialog) shown.get(i);
        }
        return null;
    }

    /** The alert on screen (the app's loading dialogs aside) that came first, or null. */
    public static AlertDialog firstAlert() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) return (AlertDialog) dialog;
        }
        return null;
    }

    /** As firstAlert, failing where there is none. */
    public static AlertDialog shownAlert() {
        AlertDialog alert = firstAlert();
        if (alert == null) throw new AssertionError("no alert");
        return alert;
    }

    /** Picks the item of the dialog on screen; returns the screen the choice started for a result, if any. */
    public static ShadowActivity.IntentForResult chooseInDialog(Activity screen, int item) {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = dialog instanceof AlertDialog
                ? ((AlertDialog) dialog).getListView() : ((android.app.AlertDialog) dialog).getListView();
        shadowOf(items).performItemClick(item);
        idle();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** Clicks the view and waits for the toast it brings; returns its text. */
    public static String toastAfterClick(View view) {
        int shown = ShadowToast.shownToastCount();
        view.performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    // ------------------------------------------------------------------ the main looper

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a frame pass, so that views lay out. */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until no request to the backend is left and its answers have arrived. */
    public static void settle() {
        Dispatcher calls = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        do {
            idleUntil(() -> calls.runningCallsCount() == 0);
            idle();
        } while (calls.runningCallsCount() > 0);
    }

    /** Runs the main looper, where the stand-in's answers arrive, until the condition holds (at most 10 s). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Geocoding, which the Places stand-in asks for a place's coordinates: every place is at one spot. */
    @Implements(Geocoder.class)
    public static class KnownPlaces {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected void getFromLocationName(String name, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
                                           double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
            Address address = new Address(Locale.US);
            address.setFeatureName(name);
            address.setLatitude(40.78);
            address.setLongitude(-73.96);
            listener.onGeocode(Collections.singletonList(address));
        }
    }
}
