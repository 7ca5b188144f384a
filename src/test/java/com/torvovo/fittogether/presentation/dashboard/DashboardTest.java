/*
 * Tests the dashboard reached from MainActivity's menu, using the Screens helpers to sign in, wait
 * on the looper and find views, and a backend whose store each test fills directly with JSON
 * users, posts, appointments, event attendances and fitspots. Before each test the five
 * collections are cleared. openDashboard() opens the tab host and waits for its appointments page,
 * page() finds the child page now on screen, and feedOfTab() selects a tab and counts its feed
 * rows or checks its empty text. The tests check the tab order, what the appointments page and its
 * "view more" screens list, that a long-press delete reaches the store, and which posts each of
 * the other three feeds keeps.
 */
package com.torvovo.fittogether.presentation.dashboard;

import static com.torvovo.fittogether.presentation.Screens.count;
import static com.torvovo.fittogether.presentation.Screens.firstAlert;
import static com.torvovo.fittogether.presentation.Screens.gyms;
import static com.torvovo.fittogether.presentation.Screens.idle;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.Screens.row;
import static com.torvovo.fittogether.presentation.Screens.shown;
import static com.torvovo.fittogether.presentation.Screens.signIn;
import static com.torvovo.fittogether.presentation.Screens.text;
import static com.torvovo.fittogether.presentation.Screens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.TestBackend;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.fragmenttabs.DashboardIconTabsFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;

import standin.backend.BackendServer;

/**
 * The menu's Dashboard from the launcher with a signed-in user: its four tabs, the
 * appointments, events and suggestions with their "view more" screens and the long-press delete of
 * an appointment, my challenges, my statistics, my gyms' feed.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Static because it is started once per class; the helpers below write into its store.
     */
    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @BeforeClass
    public static void backend() {
        backend = TestBackend.start();
    }

    @Before
    public void emptyStore() {
        // All five collections are cleared under the store's lock, the same lock the data helpers
        // take when adding.
        synchronized (backend.store) {
            backend.store.users.clear();
            backend.store.posts.clear();
            backend.store.appointments.clear();
            backend.store.eventAttendees.clear();
            backend.store.fitspots.clear();
        }
    }

    @Test
    public void dashboardShowsItsFourTabs() {
        // signIn returns the MainActivity opened for this user; the helpers below need it in the
        // field.
        activity = signIn(user("Ann", 3));
        openDashboard();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.pager);
        Class<?>[] pages = {DashboardAppointmentsFragment.class, DashboardChallengeFragment.class,
                DashboardStatisticsFragment.class, DashboardGymsFragment.class};
        assertEquals(pages.length, tabs.getTabCount());
        // Going from the last tab to the first makes every select move the pager, including the
        // final return to tab 0, which is already selected at the start.
        for (int i = pages.length - 1; i >= 0; i--) {
            tabs.getTabAt(i).select();
            idle();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(pages[i], page().getClass());
        }
    }

    @Test
    public void appointmentsEventsAndSuggestionsShowWithTheirViewMore() {
        JsonObject me = user("Ben", 1);
        JsonObject trainer = user("Cat", 2);
        // Four future appointments, four events that Ben joined and four fitspots all involve Cat.
        // Cat plus Trainer2 to Trainer4 makes the four suggested trainers.
        for (int i = 1; i <= 4; i++) {
            appointment(i, me, trainer, LocalDate.now().plusDays(i), "Session " + i);
            event(i, trainer, me, LocalDate.now().plusDays(i));
            fitspot(i, trainer);
            if (i > 1) user("Trainer" + i, 2);
        }
        // This one is in the past and has the roles swapped; the expected count of 4 leaves it
        // out.
        appointment(5, trainer, me, LocalDate.now().minusDays(1), "Past");
        activity = signIn(me);
        openDashboard();
        View page = page().getView();
        RecyclerView appointments = page.findViewById(R.id.recycler_view);
        // The page loads its lists with separate requests, so the wait covers all three lists
        // before anything is read.
        idleUntil(() -> count(page, R.id.recyclerViewSuggestedFitspot) == 4 && count(page, R.id.recyclerViewEvents) == 4
                && appointments.getAdapter().getItemCount() == 4);
        assertEquals("4 new appointments", text(page, R.id.tvAppointmentCount));
        // Each row is expected to show the title, a dash and the location: "Session 1" at "Main
        // St" gives "Session 1- Main St".
        assertEquals("Session 1- Main St", text(appointments.getChildAt(0), R.id.tvDescription));
        assertEquals(4, count(page, R.id.recyclerViewSuggestedTrainers));

        int[] viewMore = {R.id.tvViewMoreAppointments, R.id.tvViewMoreEvents, R.id.tvViewMoreTrainers, R.id.tvViewMoreFitspot};
        Class<?>[] screens = {SuggestedAppointmentsFragment.class, SuggestedEventsFragment.class,
                SuggestedTrainersFragment.class, SuggestedFitspotFragment.class};
        for (int i = 0; i < viewMore.length; i++) {
            // Each "view more" replaces the dashboard, so the dashboard is opened again before
            // every link after the first.
            if (i > 0) openDashboard();
            View more = page().getView().findViewById(viewMore[i]);
            // The link is expected to become visible only once its list has loaded, so the test
            // waits for it before clicking.
            idleUntil(() -> more.getVisibility() == View.VISIBLE);
            more.performClick();
            idle();
            assertEquals(screens[i], shown(activity).getClass());
            RecyclerView list = shown(activity).getView().findViewById(R.id.recyclerView);
            // Every "view more" screen is expected to list the same four items as its section,
            // through a view with the id recyclerView.
            idleUntil(() -> list.getAdapter().getItemCount() == 4);
        }
    }

    @Test
    public void longPressDeletesAnAppointment() {
        // Dan is a trainer (type 2), and both appointments name him as "trainor_id", so they
        // appear on his page.
        JsonObject me = user("Dan", 2);
        JsonObject member = user("Eve", 1);
        appointment(1, member, me, LocalDate.now(), "Today");
        appointment(2, member, me, LocalDate.now().plusDays(1), "Tomorrow");
        activity = signIn(me);
        openDashboard();
        RecyclerView appointments = page().getView().findViewById(R.id.recycler_view);
        idleUntil(() -> appointments.getAdapter().getItemCount() == 2);
        // Long-pressing the first row ("Today") should ask for confirmation; after the positive
        // button, both the list and the store should drop to the single "Tomorrow" appointment.
        appointments.getChildAt(0).performLongClick();
        idle();
        AlertDialog confirm = firstAlert();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> appointments.getAdapter().getItemCount() == 1);
        assertEquals(1, backend.store.appointments.size());
        assertEquals("Tomorrow", backend.store.appointments.get(0).get("title").getAsString());
        assertEquals("Tomorrow- Main St", text(appointments.getChildAt(0), R.id.tvDescription));
    }

    @Test
    public void myChallengesAreTheOnesIMadeOrWasChallengedIn() {
        JsonObject me = user("Fay", 1);
        JsonObject friend = user("Gus", 1);
        JsonObject other = user("Hal", 1);
        // Fay made post 1 and was challenged in post 2, so she sees 2; Hal was challenged only in
        // post 3, so he sees 1. Post 4 is not a challenge, and a user in no challenge gets the
        // empty text.
        post(1, me, "challenge", friend);
        post(2, friend, "challenge", me);
        post(3, friend, "challenge", other);
        post(4, me, "text", null);
        activity = signIn(me);
        assertEquals(2, feedOfTab(1, R.string.no_challange));
        activity = signIn(other);
        assertEquals(1, feedOfTab(1, R.string.no_challange));
        activity = signIn(user("Ivy", 1));
        assertEquals(0, feedOfTab(1, R.string.no_challange));
    }

    @Test
    public void myStatisticsAreMyOwnFitbitPosts() {
        JsonObject me = user("Jo", 1);
        JsonObject friend = user("Kim", 1);
        // Only Jo's own fitbit posts count: 2. Kim's fitbit post and Jo's photo are left out.
        post(1, me, "fitbit", null);
        post(2, me, "fitbit", null);
        post(3, friend, "fitbit", null);
        post(4, me, "photo", null);
        activity = signIn(me);
        assertEquals(2, feedOfTab(2, R.string.no_stats));
        activity = signIn(user("Lou", 1));
        assertEquals(0, feedOfTab(2, R.string.no_stats));
    }

    @Test
    public void myGymsFeedHasTheCheckInsAtMyGymsAndTheirManagersPosts() {
        JsonObject manager = user("Max", 3);
        // The manager's "account_gym" carries the manager's own id and place "place-1", which is
        // the gym Ned lists.
        JsonObject gym = new JsonObject();
        gym.add("id", manager.get("id"));
        gym.addProperty("place_id", "place-1");
        manager.add("account_gym", gym);
        JsonObject me = user("Ned", 1);
        // gyms() comes from Screens and builds a user's gym list from the place ids given.
        me.add("gyms", gyms("place-1"));
        JsonObject neighbour = user("Oli", 1);
        neighbour.add("gyms", gyms("place-2", "place-1"));
        // Five posts are stored and three are expected in Ned's feed; Pat, who has no gyms, should
        // get the empty text.
        post(1, manager, "text", null);
        checkIn(2, neighbour, 2);
        checkIn(3, neighbour, 1);
        checkIn(4, me, 1);
        post(5, neighbour, "text", null);
        activity = signIn(me);
        assertEquals(3, feedOfTab(3, R.string.no_gym));
        // The newest row, my own check-in, shows its text as the home feed does.
        ArrayList<View> found = new ArrayList<>();
        // The row's text is built by post() as type, a space and id, so the check-in with id 4
        // reads "checkin 4".
        row(page().getView().findViewById(R.id.recycler_view), 0).findViewsWithText(found, "checkin 4", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        activity = signIn(user("Pat", 1));
        assertEquals(0, feedOfTab(3, R.string.no_gym));
    }

    // ------------------------------------------------------------------ the stand-in's data

    /** An appointment in the shape Store.appointments tells. */
    private static void appointment(int id, JsonObject by, JsonObject with, LocalDate day, String title) {
        // Every appointment shares the description, location, gym and times; only the day and the
        // title vary. LocalDate prints as ISO year-month-day, so start_date becomes that date
        // followed by "T09:00".
        JsonObject appointment = new JsonObject();
        appointment.addProperty("id", id);
        appointment.add("account_id", by.get("id"));
        appointment.add("trainor_id", with.get("id"));
        appointment.addProperty("title", title);
        appointment.addProperty("description", "Legs");
        appointment.addProperty("location", "Main St");
        appointment.addProperty("gyms", "1");
        appointment.addProperty("start_date", day + "T09:00");
        appointment.addProperty("start_time", "09:00 AM");
        appointment.addProperty("end_date", day + "T10:00");
        appointment.addProperty("end_time", "10:00 AM");
        synchronized (backend.store) {
            backend.store.appointments.add(appointment);
        }
    }

    /** An event post (its "events" part, as the feed keeps it) that the attendee joined. */
    private static void event(int id, JsonObject creator, JsonObject attendee, LocalDate day) {
        // The event's post gets id 100 plus the event id (event 1 is post 101), keeping it apart
        // from the small ids given to post() directly. The event data is nested under "events" on
        // that post.
        JsonObject post = post(100 + id, creator, "event", null);
        JsonObject event = new JsonObject();
        event.addProperty("id", id);
        event.add("account_id", creator.get("id"));
        event.addProperty("title", "Run " + id);
        event.addProperty("event_date", day.toString());
        event.addProperty("event_start_time", "07:00");
        event.addProperty("event_end_time", "08:00");
        event.addProperty("location", "Park");
        post.add("events", event);
        // The attendance record links the event id to the attendee, which is what marks the event
        // as joined.
        JsonObject attendance = new JsonObject();
        attendance.addProperty("event_id", id);
        attendance.add("account_id", attendee.get("id"));
        synchronized (backend.store) {
            backend.store.eventAttendees.add(attendance);
        }
    }

    /** A fitspot in the shape Store.fitspots tells, followed by its creator. */
    private static void fitspot(int id, JsonObject creator) {
        JsonObject fitspot = new JsonObject();
        fitspot.addProperty("id", id);
        fitspot.addProperty("title", "Spot " + id);
        fitspot.addProperty("location", "Hill " + id);
        fitspot.add("account_id", creator.get("id"));
        // The creator is listed as the fitspot's only follower.
        JsonArray followers = new JsonArray();
        followers.add(creator.get("id"));
        fitspot.add("followers", followers);
        synchronized (backend.store) {
            backend.store.fitspots.add(fitspot);
        }
    }

    /** A public post of the type (a challenge of the author to "to" when to is not null). */
    private static JsonObject post(int id, JsonObject author, String type, JsonObject to) {
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.add("account_id", author.get("id"));
        post.addProperty("post_type", type);
        post.addProperty("text", type + " " + id);
        post.addProperty("share_with", "Public");
        // Each post is dated id minutes ago, so post 1 is one minute old and post 4 four minutes
        // old.
        post.addProperty("created_at", Instant.now().minus(id, ChronoUnit.MINUTES).toString());
        // A challenge post carries the challenge under "challenges" and the challenged user under
        // "challengeto", a one-element array whose id is written as a string.
        if (to != null) {
            JsonObject challenge = new JsonObject();
            challenge.addProperty("id", id);
            challenge.addProperty("multiuser_challenge", 0);
            challenge.add("account_id", author.get("id"));
            challenge.add("to_id", to.get("id"));
            post.add("challenges", challenge);
            JsonArray challenged = new JsonArray();
            JsonObject challengee = new JsonObject();
            challengee.addProperty("id", to.get("id").getAsString());
            challengee.add("first_name", to.get("first_name"));
            challenged.add(challengee);
            post.add("challengeto", challenged);
        }
        // The post is returned after it is stored, so callers can still add fields to the same
        // object.
        synchronized (backend.store) {
            backend.store.posts.add(post);
        }
        return post;
    }

    /** A check-in at the author's gym of this id (its "gyms" list, as CheckInActivity sends it). */
    private static void checkIn(int id, JsonObject author, int gymId) {
        // The gym id is added after post() has put the post in the store, so it lands on the
        // stored object itself.
        post(id, author, "checkin", null).addProperty("gyms", gymId);
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the dashboard from the menu and waits for its first tab's requests. */
    private void openDashboard() {
        // The dashboard is an entry inside the menu opened by action_menu, so it takes two clicks
        // with the looper run after each.
        shadowOf(activity).clickMenuItem(R.id.action_menu);
        idle();
        activity.findViewById(R.id.action_dashboard).performClick();
        idle();
        assertTrue(shown(activity) instanceof DashboardIconTabsFragment);
        // The tab host appears before its pages, so the wait lasts until the appointments page is
        // the one on screen.
        idleUntil(() -> page() instanceof DashboardAppointmentsFragment);
    }

    /** Opens the dashboard's tab and returns how many posts its feed shows (the "none" text for none). */
    private int feedOfTab(int tab, int none) {
        // The dashboard is opened again on every call, so the method also works right after a new
        // signIn.
        openDashboard();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        idle();
        View page = page().getView();
        TextView contents = page.findViewById(R.id.tvContents);
        // The answer either fills the list or shows the "none" text.
        idleUntil(() -> count(page, R.id.recycler_view) > 0 || contents.getVisibility() == View.VISIBLE);
        int count = count(page, R.id.recycler_view);
        // Exactly one of the two should show: rows when there are posts, the empty text when there
        // are none.
        assertEquals(count == 0, contents.getVisibility() == View.VISIBLE);
        if (count == 0) assertEquals(activity.getString(none), contents.getText().toString());
        return count;
    }

    /** The dashboard page on screen (the one whose menu is visible). */
    private Fragment page() {
        // Returns null while the dashboard is not on screen or has no page with a view yet;
        // idleUntil conditions using instanceof simply stay false then.
        Fragment dashboard = shown(activity);
        if (!(dashboard instanceof DashboardIconTabsFragment)) return null;
        for (Fragment fragment : dashboard.getChildFragmentManager().getFragments()) {
            // The pager may keep neighbouring pages alive with views, so menu visibility, which
            // only the current page is expected to have, picks the one on screen.
            if (fragment.isMenuVisible() && fragment.getView() != null) return fragment;
        }
        return null;
    }
}
