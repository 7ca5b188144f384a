/*
 * Drives SuggestedFriendsActivity under Robolectric against a backend started once for the class,
 * whose in-memory store each test fills with users before opening the screen. open() signs one
 * user in, then walks through the invite screen's contacts-permission denial so that the invite
 * screen itself starts the suggestions screen, and waits on the main looper until the list has the
 * expected number of rows. The tests then click rows and buttons and check the started intents,
 * the toasts, the fields the backend writes into the signed-in user's JSON, and the
 * "doNotShowAgain" preference.
 */
package com.torvovo.fittogether.presentation.activities;

import static com.torvovo.fittogether.presentation.Screens.text;
import static com.torvovo.fittogether.presentation.Screens.toastAfterClick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.karumi.dexter.DexterActivity;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.TestBackend;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.utilities.Utilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/**
 * After the invite screen of the walkthrough, the new user sees the other users as
 * suggestions, sends a request to one, removes another, and goes on to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestedFriendsActivityTest {

    private static BackendServer backend;
    /**
     * Both are set by open(), so row() and assertMainOpens() are valid only after open() has run
     * in the same test.
     */
    private SuggestedFriendsActivity activity;
    private RecyclerView list;

    @BeforeClass
    public static void backend() {
        backend = TestBackend.start();
    }

    /** No users, and no choice saved yet (the app's preferences outlive a test in their singleton). */
    @Before
    public void freshStart() {
        // Only the users a test adds may be suggested, since the row count each test passes to
        // open() is every stored user except the signed-in one.
        backend.store.users.clear();
        Utilities.getInstance(RuntimeEnvironment.getApplication()).saveBooleanPreferences("doNotShowAgain", false);
    }

    @Test
    public void addsOneRemovesOneAndSkipsToMain() {
        // Sam is a type 1 user with three other users, so open(me, 3) waits for all three; Ann
        // (type 1) should show the social-user title and an add label, and Ben (type 2) the
        // trainer title and a follow label.
        JsonObject me = user("Sam", 1, null);
        JsonObject ann = user("Ann", 1, backend.url("files/ann.png"));
        JsonObject ben = user("Ben", 2, null);
        // Cy is only needed as the suggestion that reaches the top once Ann and Ben have left the
        // list.
        user("Cy", 3, null);
        open(me, 3);
        assertEquals("Ann Lee", text(row(0), R.id.tvName));
        assertEquals(activity.getString(R.string.social_user), text(row(0), R.id.tvTitle));
        assertEquals(activity.getString(R.string.add_friendsLbl), text(row(0), R.id.tvAddFriend));
        assertEquals(activity.getString(R.string.trainer), text(row(1), R.id.tvTitle));
        assertEquals(activity.getString(R.string.follow), text(row(1), R.id.tvAddFriend));

        // The picture of a suggestion opens full screen.
        row(0).findViewById(R.id.ivImage).performClick();
        // Clicking the image should start PictureViewActivity, with Ann's avatar URL as the
        // "photoURL" extra.
        Intent picture = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureViewActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(ann.get("avatar").getAsString(), picture.getStringExtra("photoURL"));
        // The viewer is built from the very intent that was started, so its toolbar title is
        // checked as the user would see it.
        Toolbar viewer = Robolectric.buildActivity(PictureViewActivity.class, picture).setup().get().findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.lblPicture), viewer.getTitle().toString());

        // Adding Ann should toast and take her row away, so Ben moves up to position 0.
        assertEquals(activity.getString(R.string.request_sent), toastAfterClick(row(0).findViewById(R.id.tvAddFriend)));
        // The id is stored as a number but is expected back as a string inside a JSON array: id 2
        // would give ["2"]. The check reads the same object that was added to the store.
        assertEquals("[\"" + ann.get("id").getAsString() + "\"]", me.get("sent_requests").toString());
        assertEquals("Ben Lee", text(row(0), R.id.tvName));
        // Removing Ben is recorded in "removed_suggestions" rather than "sent_requests", and Cy
        // moves up to position 0.
        assertEquals(activity.getString(R.string.removed_request_sent), toastAfterClick(row(0).findViewById(R.id.tvRemove)));
        assertEquals("[\"" + ben.get("id").getAsString() + "\"]", me.get("removed_suggestions").toString());
        assertEquals("Cy Lee", text(row(0), R.id.tvName));

        // Skip leaves for MainActivity and must leave "doNotShowAgain" false, unlike the button in
        // the next test.
        activity.findViewById(R.id.tvSkip).performClick();
        assertMainOpens();
        assertFalse(Utilities.getInstance(activity).getBooleanPreferences("doNotShowAgain"));
    }

    @Test
    public void doNotShowAgainIsRemembered() {
        // Dee (type 3) has one other user, so exactly one row is awaited.
        JsonObject me = user("Dee", 3, null);
        user("Eve", 2, null);
        open(me, 1);
        // This button should both leave for MainActivity and store true, so the screen is not
        // offered again.
        activity.findViewById(R.id.tvDoNotShow).performClick();
        assertMainOpens();
        assertTrue(Utilities.getInstance(activity).getBooleanPreferences("doNotShowAgain"));
    }

    /** A user in the stand-in, named "first Lee". */
    private static JsonObject user(String first, int type, String avatar) {
        // The id is drawn and the user added as one step under the store's lock. A null avatar is
        // stored by Gson as JsonNull.
        JsonObject user = new JsonObject();
        synchronized (backend.store) {
            int id = backend.store.nextUserId();
            user.addProperty("id", id);
            // The fit_id is derived from the numeric id: id 7 gives "fit-7".
            user.addProperty("fit_id", "fit-" + id);
            user.addProperty("first_name", first);
            user.addProperty("last_name", "Lee");
            user.addProperty("user_type", type);
            user.addProperty("avatar", avatar);
            backend.store.users.add(user);
        }
        return user;
    }

    /**
     * Signs the user in and opens the screen as the walkthrough's invite screen does once the user
     * declines to share contacts; waits for the suggestions, all users not yet asked.
     */
    private void open(JsonObject me, int others) {
        Application app = RuntimeEnvironment.getApplication();
        // The JSON is turned into the app's User model and saved, so the screens find a signed-in
        // user.
        Utilities.saveUserData(app, new Gson().fromJson(me, User.class));
        // The "fromWalkThrough" flag is what makes the invite screen ask for contacts and then
        // move on to the suggestions.
        Intent invite = new Intent(app, InviteContactsActivity.class).putExtra("fromWalkThrough", true);
        InviteContactsActivity inviteScreen = Robolectric.buildActivity(InviteContactsActivity.class, invite).setup().get();
        // Dexter asks in a screen of its own; the user declines, then answers NO to the settings dialog.
        Intent ask = shadowOf(app).getNextStartedActivity();
        // Dexter asks for the permission from its own activity, so it is built from the intent the
        // app started.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        // This intent is consumed and ignored only so that later reads of started activities
        // return the ones the test checks.
        shadowOf(app).getNextStartedActivity(); // the system's permission request
        // Denying READ_CONTACTS (request code 0) leads Dexter to the settings dialog that the next
        // lines wait for and dismiss.
        dexter.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The looper is run once so the work posted by the NO click starts the suggestions screen
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The intent is read from the invite screen, not from the application, because it is that
        // screen that starts the suggestions.
        Intent suggestions = shadowOf(inviteScreen).getNextStartedActivity();
        assertEquals(SuggestedFriendsActivity.class.getName(), suggestions.getComponent().getClassName());
        activity = Robolectric.buildActivity(SuggestedFriendsActivity.class, suggestions).setup().get();
        list = activity.findViewById(R.id.recycler_view_suggested_friends);
        // The suggestions arrive from the backend asynchronously, so the looper is run until the
        // adapter holds exactly the expected count.
        idleUntil(() -> list.getAdapter().getItemCount() == others);
    }

    private View row(int position) {
        // The RecyclerView only creates view holders during layout, so it is measured and laid out
        // (480 by 2000 pixels) before each lookup. A position that does not fit gets no holder and
        // fails with a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void assertMainOpens() {
        // Leaving must both start MainActivity and finish this screen, so that Back does not
        // return to the suggestions.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Runs the main looper, where the answers arrive, until the condition holds (at most 10 s). */
    private static void idleUntil(BooleanSupplier condition) {
        // The 10-second deadline turns a hang into a failure with a message. The 5 ms sleep lets
        // answers arriving on other threads post to the looper before it is idled again.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for the stand-in", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt is rethrown as unchecked so the test fails instead of carrying on.
                throw new IllegalStateException(e);
            }
        }
    }
}
