/*
 * Drives the app under Robolectric against a shared test backend to check the two profile screens.
 * Each test seeds users as JSON objects in the backend's store through user(), signs one of them
 * in with signInAfresh, then moves on by clicking a menu item or a friend-list row. It then
 * asserts which fragment is shown and what its text views hold. The backend starts once for the
 * class and its user list is cleared before each test, so every test builds its own users.
 */
package com.torvovo.fittogether.presentation.profile;

import static com.torvovo.fittogether.presentation.Screens.idle;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.Screens.shown;
import static com.torvovo.fittogether.presentation.Screens.signInAfresh;
import static com.torvovo.fittogether.presentation.Screens.textOrNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.TestBackend;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.fragmenttabs.ProfileTabsFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.UserProfileTabsFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** The signed-in user's own profile from the menu, another user's profile from a name. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Set once in backend() before any test runs; user() and the synchronized blocks lock and edit
     * its store, so they rely on that order.
     */
    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by each test from signInAfresh; clickMenu reads it, so a test must sign in first.
     */
    private MainActivity activity;

    @BeforeClass
    public static void backend() {
        backend = TestBackend.start();
    }

    @Before
    public void noUsers() {
        // Only the user list is emptied here; anything else in the store carries over between
        // tests.
        backend.store.users.clear();
    }

    @Test
    public void myProfileFromTheMenuShowsMyData() {
        JsonObject ann = user("Ann", 1, "Runs every morning");
        activity = signInAfresh(ann);
        clickMenu(R.id.action_menu);
        activity.findViewById(R.id.action_my_profile).performClick();
        idle();
        assertTrue(shown(activity) instanceof ProfileTabsFragment);
        View profile = shown(activity).getView();
        // The name and bio are passed to idleUntil as conditions rather than asserted once. The
        // challenge count is asserted directly after the name matches, and a new user is expected
        // to show zero.
        idleUntil(() -> "Ann Lee".equals(textOrNull(profile, R.id.tvProfileName)));
        assertEquals("0 Challenges Completed", textOrNull(profile, R.id.tvChallenges));
        idleUntil(() -> "Runs every morning".equals(textOrNull(profile, R.id.tvAboutMe)));
    }

    /** The server holds my birthday empty: the rest of my about page is still filled. */
    @Test
    public void myProfileWithoutABirthdayStillShowsMyBio() {
        JsonObject ann = user("Ann", 1, "Runs every morning");
        activity = signInAfresh(ann);
        // The birthday is blanked after sign-in, so only the profile screen reads the empty value;
        // the store is locked while the JSON changes.
        synchronized (backend.store) {
            ann.addProperty("dob", "");
        }
        clickMenu(R.id.action_menu);
        activity.findViewById(R.id.action_my_profile).performClick();
        idle();
        View profile = shown(activity).getView();
        idleUntil(() -> "Runs every morning".equals(textOrNull(profile, R.id.tvAboutMe)));
    }

    @Test
    public void anotherUsersProfileFromANameShowsTheirData() {
        JsonObject ann = user("Ann", 1, "Runs every morning");
        JsonObject ben = user("Ben", 2, "Coach of champions");
        // Each user lists the other's id, as a string, in sent_requests, and Ben is then the
        // single row the friends list is expected to show.
        ann.add("sent_requests", new JsonArray());
        ann.getAsJsonArray("sent_requests").add(ben.get("id").getAsString());
        ben.add("sent_requests", new JsonArray());
        ben.getAsJsonArray("sent_requests").add(ann.get("id").getAsString());
        activity = signInAfresh(ann);
        clickMenu(R.id.action_friends);
        RecyclerView friends = shown(activity).getView().findViewById(R.id.recycler_view);
        // The adapter is checked for null before its count is read.
        idleUntil(() -> friends.getAdapter() != null && friends.getAdapter().getItemCount() == 1);
        row(friends, 0).findViewById(R.id.tvName).performClick();
        idle();
        assertTrue(shown(activity) instanceof UserProfileTabsFragment);
        View profile = shown(activity).getView();
        idleUntil(() -> "Ben Lee".equals(textOrNull(profile, R.id.tvProfileName)));
        // Ben was created with type 2, and the line under his name is expected to read the trainer
        // string.
        assertEquals(activity.getString(R.string.trainer), textOrNull(profile, R.id.tvProfileAddress));
        // Both asked: a followed trainer.
        assertEquals(activity.getString(R.string.un_follow), textOrNull(profile, R.id.tvProfileAddFriends));
        idleUntil(() -> "Coach of champions".equals(textOrNull(profile, R.id.tvAboutMe)));
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject user(String first, int type, String bio) {
        // The last name is always Lee, so Ann appears as Ann Lee. fit_id is fit- plus the new id,
        // the email is the lowercased first name at example.com, and the birthday is fixed at
        // 1990-05-01.
        JsonObject user = new JsonObject();
        synchronized (backend.store) {
            int id = backend.store.nextUserId();
            user.addProperty("id", id);
            user.addProperty("fit_id", "fit-" + id);
            user.addProperty("first_name", first);
            user.addProperty("last_name", "Lee");
            user.addProperty("email", first.toLowerCase() + "@example.com");
            user.addProperty("user_type", type);
            user.addProperty("dob", "1990-05-01");
            user.addProperty("bio", bio);
            backend.store.users.add(user);
        }
        return user;
    }

    private void clickMenu(int id) {
        // The Robolectric shadow selects the menu item as if tapped, and idle lets the screen
        // change run before the caller looks.
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position with no view holder, so the
        // list is measured exactly at 480 by 2000 and laid out first to create its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
