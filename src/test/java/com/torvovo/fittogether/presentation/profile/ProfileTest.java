package com.torvovo.fittogether.presentation.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.TestBackend;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.SplashActivity;
import com.torvovo.fittogether.presentation.fragmenttabs.ProfileTabsFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.UserProfileTabsFragment;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/** I1 the signed-in user's own profile from the menu, I4 another user's profile from a name. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @BeforeClass
    public static void backend() {
        backend = TestBackend.start();
    }

    @Before
    public void noUsers() {
        backend.store.users.clear();
    }

    @Test
    public void myProfileFromTheMenuShowsMyData() {
        JsonObject ann = user("Ann", 1, "Runs every morning");
        signIn(ann);
        clickMenu(R.id.action_menu);
        activity.findViewById(R.id.action_my_profile).performClick();
        idle();
        assertTrue(shown() instanceof ProfileTabsFragment);
        View profile = shown().getView();
        idleUntil(() -> "Ann Lee".equals(text(profile, R.id.tvProfileName)));
        assertEquals("0 Challenges Completed", text(profile, R.id.tvChallenges));
        idleUntil(() -> "Runs every morning".equals(text(profile, R.id.tvAboutMe)));
    }

    @Test
    public void anotherUsersProfileFromANameShowsTheirData() {
        JsonObject ann = user("Ann", 1, "Runs every morning");
        JsonObject ben = user("Ben", 2, "Coach of champions");
        ann.add("sent_requests", new JsonArray());
        ann.getAsJsonArray("sent_requests").add(ben.get("id").getAsString());
        ben.add("sent_requests", new JsonArray());
        ben.getAsJsonArray("sent_requests").add(ann.get("id").getAsString());
        signIn(ann);
        clickMenu(R.id.action_friends);
        RecyclerView friends = shown().getView().findViewById(R.id.recycler_view);
        idleUntil(() -> friends.getAdapter() != null && friends.getAdapter().getItemCount() == 1);
        row(friends, 0).findViewById(R.id.tvName).performClick();
        idle();
        assertTrue(shown() instanceof UserProfileTabsFragment);
        View profile = shown().getView();
        idleUntil(() -> "Ben Lee".equals(text(profile, R.id.tvProfileName)));
        assertEquals(activity.getString(R.string.trainer), text(profile, R.id.tvProfileAddress));
        // Both asked: a followed trainer.
        assertEquals(activity.getString(R.string.un_follow), text(profile, R.id.tvProfileAddFriends));
        idleUntil(() -> "Coach of champions".equals(text(profile, R.id.tvAboutMe)));
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject user(String first, int type, String bio) {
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

    private void signIn(JsonObject user) {
        Util.logoutFromApp(app);
        shadowOf(app).clearNextStartedActivities();
        Utilities.saveUserData(app, new Gson().fromJson(user, User.class));
        Intent main = shadowOf(Robolectric.setupActivity(SplashActivity.class)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
    }

    private void clickMenu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view, or null while the screen doesn't have it. */
    private static String text(View view, int id) {
        TextView text = view.findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleUntil(BooleanSupplier condition) {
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
}
