package com.torvovo.fittogether.presentation.events;

import static com.torvovo.fittogether.presentation.Screens.clickText;
import static com.torvovo.fittogether.presentation.Screens.frame;
import static com.torvovo.fittogether.presentation.Screens.homeFeedShowing;
import static com.torvovo.fittogether.presentation.Screens.idle;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.Screens.next;
import static com.torvovo.fittogether.presentation.Screens.row;
import static com.torvovo.fittogether.presentation.Screens.select;
import static com.torvovo.fittogether.presentation.Screens.signInAfresh;
import static com.torvovo.fittogether.presentation.Screens.text;
import static com.torvovo.fittogether.presentation.Screens.type;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.TestBackend;
import com.torvovo.fittogether.model.fitfeedsdata.Fitspot;
import com.torvovo.fittogether.presentation.Screens;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.dashboard.DashboardAppointmentsFragment;
import com.torvovo.fittogether.presentation.fitspot.FitspotProfileEventsFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.NotificationsTabsFragment;
import com.torvovo.fittogether.utilities.Util;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Instant;
import java.time.LocalDate;
import java.util.Locale;

import standin.backend.BackendServer;

/**
 * What the event and appointment tests share: users, events and appointments of the backend
 * stand-in in the shapes its routes keep, signing in from the launcher as MainActivityTest does,
 * and working the screens' pickers, spinners and lists.
 */
final class EventScreens {
    static BackendServer backend;
    static MainActivity main;

    private EventScreens() {
    }

    /** Starts the stand-in before the application does (from @BeforeClass). */
    static void start() {
        backend = TestBackend.start();
        // A spinner reports a selection once it has laid out, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** Empties what the tests fill. */
    static void emptyStore() {
        synchronized (backend.store) {
            backend.store.users.clear();
            backend.store.posts.clear();
            backend.store.appointments.clear();
            backend.store.eventAttendees.clear();
            backend.store.eventInvites.clear();
            backend.store.notifications.clear();
            backend.store.comments.clear();
            backend.store.kudos.clear();
            backend.store.fitspots.clear();
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // ------------------------------------------------------------------ the stand-in's data

    /** A user of the stand-in of this type with the data the shell needs (name, date of birth). */
    static JsonObject user(String first, int type) {
        JsonObject user = Screens.user(first, type);
        synchronized (backend.store) {
            user.addProperty("user_name", first.toLowerCase(Locale.ROOT));
        }
        return user;
    }

    /** A public event post of the creator on the day, 9 to 10 in the morning, as events/create keeps it. */
    static JsonObject event(int id, JsonObject creator, String title, LocalDate day) {
        JsonObject post = new JsonObject();
        JsonObject event = new JsonObject();
        synchronized (backend.store) {
            int postId = 100 + id;
            post.addProperty("id", postId);
            post.add("account_id", creator.get("id"));
            post.addProperty("post_type", "event");
            post.addProperty("text", "Bring water");
            post.addProperty("share_with", "Public");
            post.addProperty("created_at", Instant.now().toString());
            event.addProperty("id", id);
            event.add("account_id", creator.get("id"));
            event.addProperty("post_id", postId);
            event.addProperty("title", title);
            event.addProperty("description", "Bring water");
            event.addProperty("event_date", day.toString());
            event.addProperty("event_end_date", day.toString());
            event.addProperty("event_start_time", "9:00am");
            event.addProperty("event_end_time", "10:00am");
            event.addProperty("location", "Main Park");
            event.addProperty("event_type", "Public");
            event.addProperty("status", true);
            post.add("events", event);
            backend.store.posts.add(post);
        }
        return post;
    }

    /** The user attends the event of this id. */
    static void attend(JsonObject user, int eventId) {
        JsonObject attendee = new JsonObject();
        attendee.addProperty("event_id", eventId);
        attendee.add("account_id", user.get("id"));
        synchronized (backend.store) {
            backend.store.eventAttendees.add(attendee);
        }
    }

    /** The inviter invited the user to the event of this id (without the notification). */
    static void invited(JsonObject user, int eventId, JsonObject inviter) {
        JsonObject invite = new JsonObject();
        invite.addProperty("event_id", eventId);
        invite.add("account_id", user.get("id"));
        invite.add("inviter_id", inviter.get("id"));
        synchronized (backend.store) {
            backend.store.eventInvites.add(invite);
        }
    }

    /** A fitspot in the shape Store.fitspots tells, made by the creator and followed by the followers too. */
    static JsonObject fitspot(int id, String title, JsonObject creator, JsonObject... followers) {
        JsonObject fitspot = new JsonObject();
        fitspot.addProperty("id", id);
        fitspot.addProperty("title", title);
        fitspot.addProperty("location", "Pier 5");
        fitspot.add("account_id", creator.get("id"));
        JsonArray ids = new JsonArray();
        ids.add(creator.get("id").getAsString());
        for (JsonObject follower : followers) ids.add(follower.get("id").getAsString());
        fitspot.add("followers", ids);
        synchronized (backend.store) {
            backend.store.fitspots.add(fitspot);
        }
        return fitspot;
    }

    // ------------------------------------------------------------------ screens

    /** Signs the user in as Screens.signInAfresh does, keeping the screen in main. */
    static JsonObject signIn(JsonObject user) {
        main = signInAfresh(user);
        return user;
    }

    /** The action button's grid: the screen with this label. */
    static Intent homeAction(String label) {
        main.findViewById(R.id.ivActionButton).performClick();
        idle();
        clickText(main.getWindow().getDecorView(), label);
        return next();
    }

    /** The + button of a home tab's composer row (the Challenges tab): its grid, and in it the screen with this label. */
    static Intent actionGrid(String label) {
        ((TabLayout) main.findViewById(R.id.homeTabs)).getTabAt(1).select();
        idle();
        ViewPager pager = main.findViewById(R.id.homePager);
        Fragment tab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isMenuVisible() && fragment.getId() == pager.getId()) tab = fragment;
        }
        RecyclerView feed = tab.getView().findViewById(R.id.recycler_view);
        idleUntil(() -> {
            frame();
            return feed.getChildCount() > 0;
        });
        feed.getChildAt(0).findViewById(R.id.tvAddPost).performClick();
        idle();
        clickText(main.getWindow().getDecorView(), label);
        return next();
    }

    static Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    /** Scrolls the home feed (reloaded) to the row that shows the text and taps that text. */
    static void tapInFeed(String text) {
        clickText(homeFeedShowing(main, text), text);
    }

    /** Opens the dashboard from the menu; returns its first tab's view once its events arrived. */
    static View dashboard(int events) {
        shadowOf(main).clickMenuItem(R.id.action_menu);
        idle();
        main.findViewById(R.id.action_dashboard).performClick();
        idle();
        View[] page = new View[1];
        idleUntil(() -> {
            for (Fragment fragment : shown().getChildFragmentManager().getFragments()) {
                if (fragment instanceof DashboardAppointmentsFragment && fragment.getView() != null) page[0] = fragment.getView();
            }
            return page[0] != null && ((RecyclerView) page[0].findViewById(R.id.recyclerViewEvents)).getAdapter().getItemCount() == events;
        });
        return page[0];
    }

    /** Opens the fitspot's profile (as its links do) and its events tab; returns that tab. */
    static Fragment fitspotEvents(JsonObject fitspot) {
        Util.launchFitspotProfile(main, new Gson().fromJson(fitspot, Fitspot.class));
        idle();
        ((TabLayout) shown().getView().findViewById(R.id.tabs)).getTabAt(4).select();
        idle();
        Fragment[] tab = new Fragment[1];
        idleUntil(() -> {
            for (Fragment fragment : shown().getChildFragmentManager().getFragments()) {
                if (fragment instanceof FitspotProfileEventsFragment && fragment.getView() != null) tab[0] = fragment;
            }
            return tab[0] != null;
        });
        return tab[0];
    }

    /** Opens the notifications (once) and the tab at this position; returns its list. */
    static RecyclerView notificationsTab(int position, Class<? extends Fragment> page) {
        if (!(shown() instanceof NotificationsTabsFragment)) {
            shadowOf(main).clickMenuItem(R.id.action_notifications);
            idle();
        }
        ((TabLayout) shown().getView().findViewById(R.id.tabs)).getTabAt(position).select();
        idle();
        for (Fragment fragment : shown().getChildFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) return fragment.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** Picks the day in the date picker the screen shows under this tag, and confirms it as its OK button does. */
    static void pickDate(Activity screen, String tag, LocalDate day) {
        idle();
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag(tag);
        assertNotNull("no date picker " + tag, picker);
        picker.onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.notifyOnDateListener();
        picker.dismiss();
        idle();
    }

    /** Hands the result of the screen that finished back to the one that started it for a result. */
    static void returnResult(Activity caller, Activity finished) {
        idleUntil(finished::isFinishing);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

}
