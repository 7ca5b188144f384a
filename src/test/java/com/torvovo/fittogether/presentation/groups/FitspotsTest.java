/*
 * Exercises the fitspot screens under Robolectric, with the Screens.KnownPlaces shadow set on the
 * class. Each test seeds users, fitspots, groups and events straight into the backend store and
 * signs in afresh, which sets the activity field. It then opens a fitspot's
 * FitspotProfileTabsFragment inside MainActivity and checks its header and tab pages, or follows a
 * tap to another activity built from the next started Intent. Seeding and reading go through the
 * store's lock, and assertions read the same JSON objects that were seeded to see what the backend
 * changed in them. The row helper lays a list out at a fixed size, so a view holder exists for any
 * position the tests ask for.
 */
package com.torvovo.fittogether.presentation.groups;

import static com.torvovo.fittogether.presentation.Screens.befriend;
import static com.torvovo.fittogether.presentation.Screens.chooseInDialog;
import static com.torvovo.fittogether.presentation.Screens.choosePlace;
import static com.torvovo.fittogether.presentation.Screens.clickText;
import static com.torvovo.fittogether.presentation.Screens.count;
import static com.torvovo.fittogether.presentation.Screens.file;
import static com.torvovo.fittogether.presentation.Screens.frame;
import static com.torvovo.fittogether.presentation.Screens.idle;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.Screens.lastPost;
import static com.torvovo.fittogether.presentation.Screens.next;
import static com.torvovo.fittogether.presentation.Screens.open;
import static com.torvovo.fittogether.presentation.Screens.select;
import static com.torvovo.fittogether.presentation.Screens.shown;
import static com.torvovo.fittogether.presentation.Screens.shownAlert;
import static com.torvovo.fittogether.presentation.Screens.signInAfresh;
import static com.torvovo.fittogether.presentation.Screens.text;
import static com.torvovo.fittogether.presentation.Screens.textOrNull;
import static com.torvovo.fittogether.presentation.Screens.toastAfterClick;
import static com.torvovo.fittogether.presentation.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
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
import com.torvovo.fittogether.presentation.Screens;
import com.torvovo.fittogether.TestBackend;
import com.torvovo.fittogether.presentation.activities.EventLocationActivity;
import com.torvovo.fittogether.presentation.activities.EventPostActivity;
import com.torvovo.fittogether.presentation.activities.FitspotEditActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.PicturePostActivity;
import com.torvovo.fittogether.presentation.fragmenttabs.DashboardIconTabsFragment;
import com.torvovo.fittogether.presentation.fitspot.FitspotProfileAboutFragment;
import com.torvovo.fittogether.presentation.fitspot.FitspotProfileEventsFragment;
import com.torvovo.fittogether.presentation.fitspot.FitspotProfileFitFeedsFragment;
import com.torvovo.fittogether.presentation.fitspot.FitspotProfileGroupsFragment;
import com.torvovo.fittogether.presentation.fitspot.FitspotProfilePhotosFragment;
import com.torvovo.fittogether.presentation.fragments.FitspotFragment;
import com.torvovo.fittogether.presentation.fragments.FitspotListFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.FitspotProfileTabsFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Locale;

import standin.backend.BackendServer;

/**
 * Fitspots: a fitspot's profile and tabs from a feed row and the dashboard's
 * suggestions, following, checking in, an event there, the owner's edit and picture,
 * posting there, a followed fitspot as an event's location (GroupsTest picks a place).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.KnownPlaces.class)
public class FitspotsTest {
    /**
     * Set once in backend() and shared by every test. The helpers lock its store whenever they
     * read or change it.
     */
    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The MainActivity of the latest sign-in. openFitspot, page and homePage all work inside it,
     * so signIn must run first in each test.
     */
    private MainActivity activity;

    @BeforeClass
    public static void backend() {
        backend = TestBackend.start();
        // Spinners tell of a selection once laid out, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @Before
    public void storageMayBeRead() {
        // Granted before each test, so the gallery picks in the edit and picture tests can read
        // the chosen file.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Lets the answers still on their way arrive while this test's screens are there. */
    @After
    public void settle() {
        // Keeps running the main looper for 300 ms of wall-clock time, sleeping 5 ms between
        // passes, so late replies are delivered while this test's screens are still there.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt during the wait fails the test instead of being ignored.
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void profileFromTheFitspotsFeedShowsItsTabs() {
        JsonObject ben = user("Ben");
        JsonObject ann = user("Ann");
        befriend(ann, ben);
        fitspot(ben, "Pier Steps", "Pier 5");
        // Of the two groups, only this one shares the fitspot's location, "Pier 5". The header's
        // "1 Groups Active" and the groups tab count only this one.
        group(ben, "Pier Runners", "Pier 5");
        group(ben, "Elsewhere Club", "Dock 9");
        signIn(ann);
        ((TabLayout) activity.findViewById(R.id.homeTabs)).getTabAt(2).select();
        idle();
        RecyclerView feed = homePage(FitspotFragment.class).getView().findViewById(R.id.recycler_view);
        idleUntil(() -> shows(feed, "Pier Steps"));
        View row = rowShowing(feed, "Pier Steps");
        row.findViewById(R.id.llFitspot).performClick();
        idle();
        assertTrue(shown(activity) instanceof FitspotProfileTabsFragment);
        View profile = shown(activity).getView();
        idleUntil(() -> "Pier Steps".equals(textOrNull(profile, R.id.tvProfileName)));
        assertEquals("Pier 5", textOrNull(profile, R.id.tvProfileAddress));
        // No check-in posts have been seeded, so the day's count is 0.
        assertEquals("0 Checkins Today", textOrNull(profile, R.id.tvChallenges));
        assertEquals("1 Groups Active", textOrNull(profile, R.id.tvGoals));
        // The viewer is not among the followers; only the owner is, so the button offers to
        // follow.
        assertEquals(app.getString(R.string.follow), textOrNull(profile, R.id.tvProfileAddFriends));
        // The edit button stays hidden for anyone but the owner.
        assertEquals(View.GONE, profile.findViewById(R.id.tvEditFitspot).getVisibility());
        // About: its description; feed: the post that made it; groups: the one at its place, Ben's.
        View about = page(FitspotProfileAboutFragment.class, 1).getView();
        // "Stairs by the water" is the description every fitspot() seed gets. The same text is the
        // body of the post that made the fitspot, which the feed tab shows next.
        idleUntil(() -> "Stairs by the water".equals(textOrNull(about, R.id.tvDescription)));
        RecyclerView posts = page(FitspotProfileFitFeedsFragment.class, 0).getView().findViewById(R.id.recycler_view);
        idleUntil(() -> shows(posts, "Stairs by the water"));
        RecyclerView groups = page(FitspotProfileGroupsFragment.class, 5).getView().findViewById(R.id.recycler_view);
        idleUntil(() -> count(groups) == 1);
        assertEquals("Pier Runners", textOrNull(row(groups, 0), R.id.tvName));
    }

    @Test
    public void aGroupAtTheFitspotIsJoinedFromItsGroupsTabButNotLeftByItsOwner() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        JsonObject pier = fitspot(ben, "Dock Steps", "Dock 1");
        JsonObject mine = group(ann, "Ann's Dock Crew", "Dock 1");
        JsonObject bens = group(ben, "Ben's Dock Crew", "Dock 1");
        signIn(ann);
        openFitspot(pier);
        RecyclerView groups = page(FitspotProfileGroupsFragment.class, 5).getView().findViewById(R.id.recycler_view);
        idleUntil(() -> count(groups) == 2);
        // Newest first: Ben's, then Ann's own.
        assertEquals("Ben's Dock Crew", textOrNull(row(groups, 0), R.id.tvName));
        row(groups, 0).findViewById(R.id.tvJoinGroup).performClick();
        // Members are stored as id strings, so the wait looks for the id in quotes inside the JSON
        // text.
        idleUntil(() -> bens.get("members").toString().contains("\"" + ann.get("id").getAsString() + "\""));
        assertEquals("You are the owner of group", toastAfterClick(row(groups, 1).findViewById(R.id.tvJoinGroup)));
        // The owner's own group still has just the owner as its member after the refused join.
        assertEquals("[\"" + ann.get("id").getAsString() + "\"]", mine.get("members").toString());
    }

    @Test
    public void followAndUnfollowFromTheProfileAndFromTheSuggestions() {
        JsonObject ben = user("Ben");
        JsonObject pier = fitspot(ben, "Harbor Loop", "Harbor");
        fitspot(ben, "Bay Walk", "Bay");
        JsonObject ann = signIn(user("Ann"));
        openFitspot(pier);
        View profile = shown(activity).getView();
        idleUntil(() -> app.getString(R.string.follow).equals(textOrNull(profile, R.id.tvProfileAddFriends)));
        profile.findViewById(R.id.tvProfileAddFriends).performClick();
        idleUntil(() -> app.getString(R.string.un_follow).equals(textOrNull(profile, R.id.tvProfileAddFriends)));
        assertTrue(followers(pier).contains("\"" + ann.get("id").getAsString() + "\""));
        profile.findViewById(R.id.tvProfileAddFriends).performClick();
        idleUntil(() -> app.getString(R.string.follow).equals(textOrNull(profile, R.id.tvProfileAddFriends)));
        // After unfollowing, only the owner's id, written first by fitspot(), is left in the
        // followers.
        assertEquals("[\"" + ben.get("id").getAsString() + "\"]", followers(pier));

        // The dashboard suggests it; its follow button follows it, its row opens the profile.
        shadowOf(activity).clickMenuItem(R.id.action_menu);
        idle();
        activity.findViewById(R.id.action_dashboard).performClick();
        idle();
        assertTrue(shown(activity) instanceof DashboardIconTabsFragment);
        View dashboard = shown(activity).getView();
        // The suggestions list may not exist yet while the dashboard loads, so the null check
        // comes first.
        idleUntil(() -> dashboard.findViewById(R.id.recyclerViewSuggestedFitspot) != null
                && shows(dashboard.findViewById(R.id.recyclerViewSuggestedFitspot), "Harbor Loop"));
        RecyclerView suggested = dashboard.findViewById(R.id.recyclerViewSuggestedFitspot);
        // Following from the suggestions shows the request_sent string, adds the viewer to the
        // followers and drops that row. The fitspot still unfollowed, "Bay Walk", remains.
        assertEquals(app.getString(R.string.request_sent), toastAfterClick(rowShowing(suggested, "Harbor Loop").findViewById(R.id.tvAddFriend)));
        assertTrue(followers(pier).contains("\"" + ann.get("id").getAsString() + "\""));
        assertFalse(shows(suggested, "Harbor Loop"));
        rowShowing(suggested, "Bay Walk").performClick();
        idle();
        assertTrue(shown(activity) instanceof FitspotProfileTabsFragment);
        View bay = shown(activity).getView();
        // Tapping the remaining suggestion opens its profile, which offers to follow.
        idleUntil(() -> "Bay Walk".equals(textOrNull(bay, R.id.tvProfileName))
                && app.getString(R.string.follow).equals(textOrNull(bay, R.id.tvProfileAddFriends)));
    }

    @Test
    public void checkInFromTheProfile() {
        JsonObject ben = user("Ben");
        JsonObject park = fitspot(ben, "Park Bars", "North Park");
        JsonObject ann = signIn(user("Ann"));
        openFitspot(park);
        View profile = shown(activity).getView();
        idleUntil(() -> "0 Checkins Today".equals(textOrNull(profile, R.id.tvChallenges)));
        // The count before the tap, so the assert below proves exactly one post was added.
        int posts = backend.store.posts.size();
        profile.findViewById(R.id.tvProfileMessage).performClick();
        idle();
        AlertDialog confirm = shownAlert();
        // The question names the fitspot by its title, here "Park Bars".
        assertEquals("Do you want to check in at Park Bars Fitspot?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "1 Checkins Today".equals(textOrNull(profile, R.id.tvChallenges)));
        assertEquals(posts + 1, backend.store.posts.size());
        JsonObject post = lastPost();
        assertEquals("checkin", post.get("post_type").getAsString());
        assertEquals(park.get("id"), post.get("fitspot_id"));
        assertEquals(ann.get("id"), post.get("account_id"));
    }

    @Test
    public void anEventMadeAtTheFitspotShowsOnItsEventsTab() {
        JsonObject ben = user("Ben");
        JsonObject meadow = fitspot(ben, "Meadow", "South Meadow");
        // A fitspot the user does not follow. The location picker's fitspot list leaves it out, so
        // only the followed one is offered.
        fitspot(ben, "Not Followed Spot", "Elsewhere");
        event(ben, meadow, "Sunrise Yoga");
        JsonObject ann = signIn(user("Ann"));
        synchronized (backend.store) {
            // Followers hold id strings. The user is added under the store's lock, after sign-in
            // and before the profile opens.
            meadow.getAsJsonArray("followers").add(ann.get("id").getAsString());
        }
        openFitspot(meadow);
        View profile = shown(activity).getView();
        idleUntil(() -> "Meadow".equals(textOrNull(profile, R.id.tvProfileName)));
        FitspotProfileEventsFragment events = page(FitspotProfileEventsFragment.class, 4);
        RecyclerView list = events.getView().findViewById(R.id.recycler_view);
        idleUntil(() -> count(list) == 1 && shows(list, "Sunrise Yoga"));
        events.getView().findViewById(R.id.tvCreateEvent).performClick();
        // The Intent from tvCreateEvent is taken here, so the next() after the header tap gets the
        // one that tap started.
        assertEquals(meadow.get("id").getAsString(), next().getStringExtra("fitspotId"));

        profile.findViewById(R.id.tvProfileChallenge).performClick();
        EventPostActivity screen = open(next(), EventPostActivity.class);
        type(screen, R.id.etName, "Evening Stretch");
        type(screen, R.id.etDescription, "Bring a mat");
        screen.findViewById(R.id.tvDate).performClick();
        idle();
        // Two days after today, so the chosen date is later than the current day.
        LocalDate day = LocalDate.now().plusDays(2);
        // Looked up by its fragment tag exactly as written, leading space included.
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag(" DOB");
        // The picker counts months from 0, so getMonthValue() - 1 is passed, e.g. April, month 4,
        // becomes 3.
        picker.onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Passes the chosen date to the screen's listener before the dialog is dismissed.
        picker.notifyOnDateListener();
        picker.dismiss();
        idle();
        // The location is picked from the Fitspot tab, which lists the fitspots Ann follows.
        screen.findViewById(R.id.tvLocation).performClick();
        // The location screen was started for a result. Its Intent is kept so that screen's result
        // can be delivered back below.
        ShadowActivity.IntentForResult picking = shadowOf(screen).getNextStartedActivityForResult();
        EventLocationActivity location = open(picking.intent, EventLocationActivity.class);
        ((TabLayout) location.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        RecyclerView fitspots = null;
        for (Fragment fragment : location.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FitspotListFragment) fitspots = fragment.getView().findViewById(R.id.recyclerView);
        }
        assertNotNull(fitspots);
        // Copied into an effectively final local for the lambda below.
        RecyclerView choices = fitspots;
        idleUntil(() -> count(choices) == 1);
        assertEquals("Meadow", textOrNull(row(choices, 0), R.id.tvName));
        row(choices, 0).performClick();
        assertTrue(location.isFinishing());
        // Hands the location screen's result code and Intent back to the event screen, as
        // returning from that activity would.
        shadowOf(screen).receiveResult(picking.intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        idle();
        assertEquals("Meadow", textOrNull(screen.getWindow().getDecorView(), R.id.tvLocation));
        // Spinner items are picked by position. The selection is reported to the screen because
        // backend() set real spinner selection.
        select(screen, R.id.spStartTime, 21);
        select(screen, R.id.spEndTime, 23);
        screen.findViewById(R.id.tvToolbar).performClick();
        idleUntil(screen::isFinishing);
        JsonObject post = lastPost();
        assertEquals("event", post.get("post_type").getAsString());
        assertEquals(meadow.get("id").getAsString(), post.get("fitspot_id").getAsString());
        // Back at the fitspot, its events tab lists it.
        openFitspot(meadow);
        RecyclerView shown = page(FitspotProfileEventsFragment.class, 4).getView().findViewById(R.id.recycler_view);
        // The seeded event plus the new one make two events on the tab.
        idleUntil(() -> count(shown) == 2 && shows(shown, "Evening Stretch"));
    }

    @Test
    public void theOwnerEditsTheFitspotAfterTheChecks() throws Exception {
        JsonObject ann = user("Ann");
        JsonObject park = fitspot(ann, "Old Track", "East Field");
        signIn(ann);
        openFitspot(park);
        View profile = shown(activity).getView();
        View editButton = profile.findViewById(R.id.tvEditFitspot);
        // The edit button is awaited rather than checked at once, because it appears only after
        // the profile has loaded.
        idleUntil(() -> editButton.getVisibility() == View.VISIBLE);
        editButton.performClick();
        Intent editing = next();
        assertEquals(FitspotEditActivity.class.getName(), editing.getComponent().getClassName());

        // Saved before the activities arrived: none chosen yet.
        FitspotEditActivity early;
        // The save tap must stay inside this block. The existing comment relies on the store's
        // lock to keep the activities from arriving first.
        synchronized (backend.store) {
            early = Robolectric.buildActivity(FitspotEditActivity.class, editing).setup().get();
            assertEquals("Please select activities", toastAfterClick(early.findViewById(R.id.tvToolbar)));
        }
        // A second edit screen from the same Intent, opened normally, so its fields have loaded.
        FitspotEditActivity edit = open(editing, FitspotEditActivity.class);
        assertEquals("Old Track", textOrNull(edit.getWindow().getDecorView(), R.id.etName));
        View update = edit.findViewById(R.id.tvToolbar);
        // With the name emptied, the name check fires before the location check.
        type(edit, R.id.etName, "");
        assertEquals("Please enter name", toastAfterClick(update));
        type(edit, R.id.etName, "New Track");
        ((TextView) edit.findViewById(R.id.tvLocation)).setText(" ");
        assertEquals("Please enter location", toastAfterClick(update));
        edit.findViewById(R.id.tvLocation).performClick();
        // The place is chosen through the shadow configured on the class.
        choosePlace(edit, "West Field");
        type(edit, R.id.etDescription, "400 m, rubber");
        update.performClick();
        idleUntil(edit::isFinishing);
        // The fitspot seeded above is the object the backend updates in place.
        assertEquals("New Track", park.get("title").getAsString());
        assertEquals("West Field", park.get("location").getAsString());
        assertEquals("400 m, rubber", park.get("description").getAsString());
        idleUntil(() -> "New Track".equals(textOrNull(profile, R.id.tvProfileName)));

        profile.findViewById(R.id.ivProfilePhotoEdit).performClick();
        // Picks the dialog's first option, which starts the gallery, and returns that Intent so a
        // picture can be handed back to the activity.
        ShadowActivity.IntentForResult gallery = chooseInDialog(activity, 0);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("track.png"))));
        // The upload and the profile's reload show the loading dialog until done.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Waits until the loading dialog has closed, so both the upload and the reload have
        // finished.
        idleUntil(() -> !loading.isShowing());
        assertTrue(park.get("fitspot_image").getAsString().endsWith("track.png"));

        // The home Fitspots feed names it as it is now.
        ((TabLayout) activity.findViewById(R.id.homeTabs)).getTabAt(2).select();
        idle();
        RecyclerView feed = homePage(FitspotFragment.class).getView().findViewById(R.id.recycler_view);
        idleUntil(() -> shows(feed, "New Track"));
    }

    @Test
    public void picturePostAtTheFitspotShowsOnItsFeedAndPhotos() throws Exception {
        JsonObject ben = user("Ben");
        JsonObject park = fitspot(ben, "Lake Path", "Lake");
        signIn(user("Ann"));
        openFitspot(park);
        FitspotProfileFitFeedsFragment feedTab = page(FitspotProfileFitFeedsFragment.class, 0);
        RecyclerView feed = feedTab.getView().findViewById(R.id.recycler_view);
        // frame() is called on every pass so the feed lays out its first row, the one holding the
        // add-post button.
        idleUntil(() -> {
            frame();
            return feed.getChildCount() > 0 && feed.getChildAt(0).findViewById(R.id.tvAddPost) != null;
        });
        feed.getChildAt(0).findViewById(R.id.tvAddPost).performClick();
        idle();
        // The add-post button opens a chooser in the activity's window, and its "Picture" entry
        // starts PicturePostActivity.
        clickText(activity.getWindow().getDecorView(), "Picture");
        PicturePostActivity picture = open(next(), PicturePostActivity.class);
        ShadowActivity.IntentForResult gallery = chooseInDialog(picture, 0);
        shadowOf(picture).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("lake.png"))));
        idle();
        type(picture, R.id.etMessage, "Calm water");
        picture.findViewById(R.id.tvToolbar).performClick();
        idleUntil(picture::isFinishing);
        JsonObject post = lastPost();
        assertEquals(park.get("id").getAsString(), post.get("fitspot_id").getAsString());
        assertEquals("photo", post.get("post_type").getAsString());
        RecyclerView photos = page(FitspotProfilePhotosFragment.class, 2).getView().findViewById(R.id.recycler_view);
        idleUntil(() -> {
            frame();
            // The adapter's count and the list's child count must both be 1, so the photo is not
            // only in the data but also laid out as a row.
            return count(photos) == 1 && photos.getChildCount() == 1;
        });
    }

    @Test
    public void fitspotWithoutPhotosSaysSoOnItsPhotosTab() {
        JsonObject ben = user("Ben");
        JsonObject park = fitspot(ben, "Bare Hill", "Hill 2");
        signIn(user("Ann"));
        openFitspot(park);
        View tab = page(FitspotProfilePhotosFragment.class, 2).getView();
        // Waits for the empty-state text to become visible, then checks that it is the no_photos
        // string and that the list holds no rows.
        idleUntil(() -> tab.findViewById(R.id.tvContents).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.no_photos), textOrNull(tab, R.id.tvContents));
        assertEquals(0, count(tab.findViewById(R.id.recycler_view)));
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject user(String first) {
        // The user record is then given a user_name of the lower-cased first name followed by the
        // id, e.g. first name Ann with id 7 gives "ann7", and an email built from that same name.
        JsonObject user = Screens.user(first, 1);
        synchronized (backend.store) {
            // Locale.ROOT keeps the lower-casing the same under any default locale.
            String name = first.toLowerCase(Locale.ROOT) + user.get("id").getAsString();
            user.addProperty("user_name", name);
            user.addProperty("email", name + "@example.com");
        }
        return user;
    }

    /** A fitspot with the post that made it, as fitspots/create keeps them. */
    private static JsonObject fitspot(JsonObject owner, String title, String location) {
        JsonObject fitspot = new JsonObject();
        synchronized (backend.store) {
            // Ids follow the list size, so fitspots seeded in a test are numbered from one more
            // than the number already stored.
            fitspot.addProperty("id", backend.store.fitspots.size() + 1);
            fitspot.addProperty("title", title);
            fitspot.addProperty("description", "Stairs by the water");
            fitspot.addProperty("location", location);
            fitspot.add("account_id", owner.get("id"));
            JsonArray activities = new JsonArray();
            // Every seeded fitspot has exactly one activity id.
            activities.add("1");
            fitspot.add("activity_ids", activities);
            JsonArray followers = new JsonArray();
            // The owner is the first follower, stored as an id string like every follower this
            // file adds.
            followers.add(owner.get("id").getAsString());
            fitspot.add("followers", followers);
            backend.store.fitspots.add(fitspot);
            JsonObject post = newPost(owner, "fitspot", "Stairs by the water");
            post.add("fitspot_id", fitspot.get("id"));
            // The post gets a deep copy, so later edits of the fitspot, such as a new title, do
            // not change the copy embedded in its post.
            post.add("fitspot", fitspot.deepCopy());
            post.add("lat_long", new JsonArray());
            backend.store.posts.add(post);
        }
        return fitspot;
    }

    private static JsonObject group(JsonObject owner, String title, String address) {
        JsonObject group = new JsonObject();
        synchronized (backend.store) {
            // Ids follow the list size, as for fitspots. The owner becomes the group's first and
            // only member, stored as an id string.
            group.addProperty("id", backend.store.groups.size() + 1);
            group.addProperty("title", title);
            group.addProperty("description", "Meets at " + address);
            group.addProperty("address", address);
            group.addProperty("is_public", true);
            group.add("account_id", owner.get("id"));
            JsonArray members = new JsonArray();
            members.add(owner.get("id").getAsString());
            group.add("members", members);
            backend.store.groups.add(group);
        }
        return group;
    }

    /** An event at the fitspot: a post of post_type "event" with its "events". */
    private static void event(JsonObject author, JsonObject fitspot, String title) {
        synchronized (backend.store) {
            JsonObject post = newPost(author, "event", "");
            JsonObject event = new JsonObject();
            // The event's id is derived from the number of posts in the store.
            event.addProperty("id", 700 + backend.store.posts.size());
            event.addProperty("title", title);
            event.addProperty("description", "Mats provided");
            event.addProperty("event_date", "2027-04-02");
            event.addProperty("event_start_time", "06:00 AM");
            event.addProperty("event_end_time", "07:00 AM");
            event.add("account_id", author.get("id"));
            // The event carries the fitspot id as a string, while the post keeps the fitspot's own
            // id element.
            event.addProperty("fitspot_id", fitspot.get("id").getAsString());
            post.add("events", event);
            post.add("fitspot_id", fitspot.get("id"));
            backend.store.posts.add(post);
        }
    }

    private static JsonObject newPost(JsonObject author, String type, String text) {
        JsonObject post = new JsonObject();
        // New ids are one more than the largest id in the store, and at least 1: posts with ids 3
        // and 5 give 6, and an empty store gives 1. Callers must hold the store's lock, as
        // fitspot() and event() do.
        int id = 1;
        for (JsonObject other : backend.store.posts) id = Math.max(id, other.get("id").getAsInt() + 1);
        post.addProperty("id", id);
        post.add("account_id", author.get("id"));
        post.addProperty("post_type", type);
        post.addProperty("text", text);
        post.addProperty("share_with", "Public");
        post.addProperty("created_at", Instant.now().toString());
        post.addProperty("status", 1);
        return post;
    }

    /**
     * Returns the followers as JSON text, read under the store's lock.
     */
    private static String followers(JsonObject fitspot) {
        synchronized (backend.store) {
            return fitspot.get("followers").toString();
        }
    }
    /**
     * Sets the activity field used by the other helpers. Returning the user lets a call wrap
     * creation, as in signIn(user("Ann")).
     */
    private JsonObject signIn(JsonObject user) {
        activity = signInAfresh(user);
        return user;
    }

    /** Opens the fitspot's profile as a feed row of it does. */
    private void openFitspot(JsonObject fitspot) {
        // Builds the arguments the profile reads, with key names kept exactly as written, and
        // pushes the profile onto the back stack of MainActivity.
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("userId", fitspot.get("id").getAsString());
        bundle.putString("userType", "1");
        bundle.putString("userNmae", fitspot.get("title").getAsString());
        activity.launchFragmentWithBackStack(bundle, new FitspotProfileTabsFragment());
        idle();
        assertTrue(shown(activity) instanceof FitspotProfileTabsFragment);
    }

    private <T extends Fragment> T homePage(Class<T> type) {
        ViewPager pager = activity.findViewById(R.id.homePager);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only the page currently shown has a visible menu, and its container id is the
            // pager's. The loop therefore returns the FitspotFragment on screen rather than any
            // other fragment of that class.
            if (type.isInstance(fragment) && fragment.isMenuVisible() && fragment.getId() == pager.getId()) return type.cast(fragment);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Selects the profile's tab and returns its page. */
    private <T extends Fragment> T page(Class<T> type, int tab) {
        Fragment profile = shown(activity);
        ((TabLayout) profile.getView().findViewById(R.id.tabs)).getTabAt(tab).select();
        idle();
        // Returns the first child fragment of the requested class that has a view. The tab numbers
        // used in this file are 0 feed, 1 about, 2 photos, 4 events and 5 groups.
        for (Fragment fragment : profile.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) return type.cast(fragment);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static View row(RecyclerView list, int position) {
        // Measures and lays out the list at a fixed 2000 by 4000 pixels, since it has no real
        // window. It scrolls to the position and lays out again, so the holder for that position
        // is bound before it is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 4000);
        list.scrollToPosition(position);
        list.layout(0, 0, 2000, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Fails with the position in the message when no holder exists for it, for example past
        // the end of the list.
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static boolean shows(RecyclerView list, String text) {
        return rowShowing(list, text) != null;
    }

    /** The row of the list that shows the text, or null. */
    private static View rowShowing(RecyclerView list, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Lays out each row in turn and stops at the first one where findViewsWithText finds a
        // view whose text contains the given text, ignoring case. An empty list returns null.
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return row;
        }
        return null;
    }
}
