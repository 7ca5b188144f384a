/*
 * Robolectric tests for the account settings screens, the admin's disabled-accounts list and the
 * admin actions on feed posts, all run against the backend started once for the class. They assert
 * both the toasts shown and the JSON user and post records in the backend store. Each test adds
 * its users to the store directly with user(), or through the sign-up requests of signUp when a
 * password is needed, then signs one in and walks from the menu to a screen, a dialog or the feed.
 * The private helpers at the end tap through intents, list dialogs and the credentials dialog, so
 * a test reads as a sequence of user steps. The store lives as long as the class, so records from
 * one test remain for the others; admin() reuses a single admin account for that reason.
 */
package com.torvovo.fittogether.presentation.settings;

import static com.torvovo.fittogether.presentation.settings.SettingsFlows.backend;
import static com.torvovo.fittogether.presentation.Screens.idle;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.logIn;
import static com.torvovo.fittogether.presentation.Screens.next;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.open;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.row;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.settings;
import static com.torvovo.fittogether.presentation.Screens.settle;
import static com.torvovo.fittogether.presentation.Screens.shown;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.signIn;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.signUp;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.toastAfterClick;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.presentation.account.ChangePasswordRequestActivity;
import com.torvovo.fittogether.presentation.account.LoginActivity;
import com.torvovo.fittogether.presentation.activities.ChangeUsernameActivity;
import com.torvovo.fittogether.presentation.activities.DeleteAccountActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.fragments.FitFeedsFragment;
import com.torvovo.fittogether.utilities.Constants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;

/**
 * Blocked users, the username, the password reset mail, deleting or disabling the
 * account and the next login, the admin's disabled accounts; and what an admin does to a post
 * or its author from the post's menu (accounts/admin_actions).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAccountTest {

    /**
     * Runs once before any test, so every test in this class shares one backend and the users and
     * posts it accumulates.
     */
    @BeforeClass
    public static void backend() {
        SettingsFlows.start();
    }

    /**
     * Resolves the resource through the application, so assertions compare against the same text
     * the screens show.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void aBlockedUserIsListedUntilUnblocked() {
        JsonObject blocked = user("Bo", 2, "bo@example.com");
        JsonObject user = user("Ann", 1, "ann@example.com");
        JsonArray ids = new JsonArray();
        // The blocked list holds user ids as strings, copied from the blocked user's "id"
        // property.
        ids.add(blocked.get("id").getAsString());
        user.add("blocked_users", ids);
        Fragment screen = open(signIn(user), R.id.tvBlockedUsers);
        assertTrue(screen instanceof BlockedUserFragment);
        assertEquals("Bo Lee", ((TextView) row(screen, 0).findViewById(R.id.tvName)).getText().toString());
        // In this row tvAddFriend unblocks. Once the request settles, the user's stored array is
        // empty and row 0 no longer exists, so row returns null.
        row(screen, 0).findViewById(R.id.tvAddFriend).performClick();
        settle();
        assertEquals(0, user.getAsJsonArray("blocked_users").size());
        assertNull(row(screen, 0));
    }

    @Test
    public void twoUsersUnblockedOneAfterTheOtherBothLeaveTheList() {
        JsonObject first = user("Ike", 2, "ike@example.com");
        JsonObject second = user("Jo", 2, "jo@example.com");
        JsonObject user = user("Kim", 1, "kim@example.com");
        JsonArray ids = new JsonArray();
        ids.add(first.get("id").getAsString());
        ids.add(second.get("id").getAsString());
        user.add("blocked_users", ids);
        Fragment screen = open(signIn(user), R.id.tvBlockedUsers);
        // Both rows are fetched before either tap, so the second tap goes to a row taken from the
        // two-entry list; a single settle then follows both clicks.
        View firstRow = row(screen, 0);
        View secondRow = row(screen, 1);
        firstRow.findViewById(R.id.tvAddFriend).performClick();
        secondRow.findViewById(R.id.tvAddFriend).performClick();
        settle();
        assertEquals(0, user.getAsJsonArray("blocked_users").size());
        assertNull(row(screen, 0));
    }

    @Test
    public void theUsernameChangesUnlessTooShortOrTaken() {
        JsonObject other = user("Cy", 1, "cy@example.com");
        JsonObject user = user("Dee", 1, "dee@example.com");
        MainActivity activity = signIn(user);
        Activity change = start(activity, R.id.tvChangeUsername, ChangeUsernameActivity.class);
        TextView name = change.findViewById(R.id.etUserName);
        // The field starts filled with the stored user_name.
        assertEquals(user.get("user_name").getAsString(), name.getText().toString());
        name.setText("dee");
        // tvSettingToolbar is the save control. toastAfterClick waits for a new toast and returns
        // its text, so each attempt is checked on its own.
        assertEquals(string(R.string.strValidUserName), toastAfterClick(change.findViewById(R.id.tvSettingToolbar)));
        name.setText(other.get("user_name").getAsString().toUpperCase());
        // Another user's name in upper case still counts as taken, so the comparison with existing
        // names ignores case.
        assertEquals("This username is already taken", toastAfterClick(change.findViewById(R.id.tvSettingToolbar)));
        name.setText(" deelee77 ");
        // Surrounding spaces are dropped: " deelee77 " is stored as "deelee77".
        assertEquals("Your username has been changed", toastAfterClick(change.findViewById(R.id.tvSettingToolbar)));
        assertEquals("deelee77", user.get("user_name").getAsString());

        // A fresh ChangeUsernameActivity shows the new name, so the change reaches what the screen
        // loads from, not only the backend record.
        change = start(activity, R.id.tvChangeUsername, ChangeUsernameActivity.class);
        assertEquals("deelee77", ((TextView) change.findViewById(R.id.etUserName)).getText().toString());
    }

    @Test
    public void thePasswordRowSendsTheResetMail() throws Exception {
        // signUp goes through the auth sign-up endpoint, so this account has the password that
        // user() accounts lack.
        JsonObject user = signUp("Eve", "eve@example.com", "secret1");
        Activity request = start(signIn(user), R.id.tvChangePassword, ChangePasswordRequestActivity.class);
        ((TextView) request.findViewById(R.id.etEmail)).setText("eve@example.com");
        assertEquals(string(R.string.str_reset_password_msg), toastAfterClick(request.findViewById(R.id.btnForgotPassword)));
        // The newest entry in auth0Mails is the one this request produced.
        JsonObject mail = backend.store.auth0Mails.get(backend.store.auth0Mails.size() - 1);
        assertEquals("eve@example.com", mail.get("to").getAsString());
    }

    @Test
    public void aDisabledAccountMaySignInNoMoreAndADeletedOneLosesItsPosts() throws Exception {
        JsonObject disabling = signUp("Fay", "fay@example.com", "secret1");
        Activity screen = start(signIn(disabling), R.id.tvDelete, DeleteAccountActivity.class);
        // Saving with neither radio button checked only shows this toast; the same screen is used
        // next.
        assertEquals("Please select an option", toastAfterClick(screen.findViewById(R.id.tvSettingToolbar)));
        // leave checks the option, saves, confirms the dialog, and asserts that LoginActivity
        // starts and this screen finishes.
        leave(screen, R.id.rbDisableAccount);
        assertTrue(disabling.get("disabled").getAsBoolean());
        // Disabling sets only "disabled" and leaves "deleted" absent.
        assertFalse(disabling.has("deleted"));
        // logIn clears the preferences and signs in through the screen the launcher opens; the
        // shown toast is the account-disabled message.
        assertEquals(string(R.string.str_account_disabled), logIn("fay@example.com", "secret1"));

        JsonObject deleting = signUp("Gus", "gus@example.com", "secret1");
        JsonObject post = new JsonObject();
        post.addProperty("id", 900);
        post.add("account_id", deleting.get("id"));
        // The post is added to the store directly, so the test can check that deleting its author
        // removes it.
        backend.store.posts.add(post);
        leave(start(signIn(deleting), R.id.tvDelete, DeleteAccountActivity.class), R.id.rbDeleteAccount);
        assertTrue(deleting.get("deleted").getAsBoolean());
        // The owner's post record is gone from the store after deletion.
        assertFalse(backend.store.posts.contains(post));
        assertEquals(string(R.string.str_account_deleted), logIn("gus@example.com", "secret1"));
    }

    @Test
    public void anAdminEnablesADisabledAccountWithItsOwnPassword() throws Exception {
        JsonObject disabled = user("Hal", 1, "hal@example.com");
        disabled.addProperty("disabled", true);
        // admin() either finds the admin record or signs it up with the password secret1.
        MainActivity activity = signIn(admin());
        shadowOf(activity).clickMenuItem(R.id.action_menu);
        idle();
        activity.findViewById(R.id.action_disabled).performClick();
        settle();
        Fragment screen = shown(activity);
        assertTrue(screen instanceof DisabledAccountsFragment);
        assertEquals("Hal Lee", ((TextView) row(screen, 0).findViewById(R.id.tvName)).getText().toString());

        // The dialog is filled with the admin's e-mail; a wrong password leaves Hal disabled.
        assertEquals("Wrong email or password", enable(screen, "secret2"));
        assertTrue(disabled.get("disabled").getAsBoolean());
        // The admin's own password secret1 succeeds and clears Hal's flag.
        assertEquals("Account enabled", enable(screen, "secret1"));
        assertFalse(disabled.get("disabled").getAsBoolean());
        assertNull(row(screen, 0));
    }

    @Test
    public void anAdminActsOnAPostOrItsAuthorFromTheFeed() throws Exception {
        JsonObject ben = user("Ben", 1, "ben@example.com");
        JsonObject cal = user("Cal", 1, "cal@example.com");
        // created_at places the post with the highest n first, so the rows run toDelete, toHide,
        // toDisable, calsPost.
        JsonObject calsPost = post(cal, 1);
        JsonObject toDisable = post(ben, 2);
        JsonObject toHide = post(ben, 3);
        JsonObject toDelete = post(ben, 4);
        MainActivity activity = signIn(admin());
        // Waits until the feed shows exactly these four posts.
        RecyclerView feed = feed(activity, 4);

        // Without "remember me" the credentials serve this action only.
        adminAction(feed, "Delete Post");
        // Delete Post acts on row 0, the newest post (n=4).
        assertEquals("Post deleted", signInDialog("secret1", false));
        assertFalse(backend.store.posts.contains(toDelete));
        // The feed drops to three rows before the next action, so row 0 is then toHide.
        idleUntil(() -> feed.getAdapter().getItemCount() == 3);
        adminAction(feed, "Hide Post");
        // Checking "remember me" here means the later actions open no credentials dialog.
        assertEquals("Post hidden", signInDialog("secret1", true));
        assertTrue(toHide.get("hidden").getAsBoolean());
        idleUntil(() -> feed.getAdapter().getItemCount() == 2);
        // Remembered: no more questions; the feed loads again without the author's posts.
        adminAction(feed, "Disable Account");
        idleUntil(() -> feed.getAdapter().getItemCount() == 1);
        assertTrue(ben.get("disabled").getAsBoolean());
        // Disabling keeps the author's posts in the store; only the feed stops showing them.
        assertTrue(backend.store.posts.contains(toDisable));
        // Row 0 is now Cal's post, so the account deleted is Cal's.
        adminAction(feed, "Delete Account");
        idleUntil(() -> feed.getAdapter().getItemCount() == 0);
        assertTrue(cal.get("deleted").getAsBoolean());
        // Deleting the account also removes its posts from the store.
        assertFalse(backend.store.posts.contains(calsPost));
    }

    /** The admin (of the app's admin e-mail), signed up once with the password secret1. */
    private static JsonObject admin() throws Exception {
        // On the first call the admin does not exist yet; later calls reuse the record instead of
        // signing the same e-mail up again.
        JsonObject admin = backend.store.findUser("email", "admin@fittogether.com");
        return admin != null ? admin : signUp("Ida", "admin@fittogether.com", "secret1");
    }

    /** A public text post by the author, the later the higher n. */
    private static JsonObject post(JsonObject author, int n) {
        JsonObject post = new JsonObject();
        // With n from 1 to 4 the ids are 801 to 804, distinct from the 900 used in the deletion
        // test.
        post.addProperty("id", 800 + n);
        post.add("account_id", author.get("id"));
        post.addProperty("text", "Post " + n);
        post.addProperty("post_type", "text");
        post.addProperty("share_with", "Public");
        // created_at is now minus (100 - n) seconds: n=4 is 96 s old and n=1 is 99 s old, so a
        // higher n is newer. Instant.toString writes ISO-8601.
        post.addProperty("created_at", Instant.now().minusSeconds(100 - n).toString());
        backend.store.posts.add(post);
        return post;
    }

    /** The home feed, once it shows this many posts. */
    private static RecyclerView feed(MainActivity activity, int rows) {
        // Searches the activity's fragments for the home feed, then waits until its adapter holds
        // the given count.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof FitFeedsFragment) {
                RecyclerView feed = page.getView().findViewById(R.id.recycler_view);
                idleUntil(() -> feed.getAdapter().getItemCount() == rows);
                return feed;
            }
        }
        // Fails the test when no feed fragment is attached.
        throw new AssertionError("no home feed");
    }

    /** Opens the first post's menu, then its admin actions, and picks this one. */
    private static void adminAction(RecyclerView feed, String action) {
        // Scrolling and idling first makes position 0 bound, since
        // findViewHolderForAdapterPosition returns null for a position with no view.
        feed.scrollToPosition(0);
        idle();
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvMenuDots).performClick();
        idle();
        // Entry 0 of Constants.reportAdminActionArray opens the admin actions; the action itself
        // is then chosen by its label.
        pick(Constants.reportAdminActionArray[0]);
        pick(action);
    }

    private static void pick(String item) {
        // Works on the newest dialog and matches items by their toString text.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).toString().equals(item)) {
                shadowOf(menu.getListView()).performItemClick(i);
                idle();
                return;
            }
        }
        // Fails with the label that no item matched.
        throw new AssertionError("no " + item);
    }

    /** Signs the admin in the credentials dialog on screen; returns the toast. */
    private static String signInDialog(String password, boolean remember) {
        // The dialog on screen is the newest one; the admin's e-mail is always typed and only the
        // password varies.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etEmail)).setText("admin@fittogether.com");
        ((TextView) dialog.findViewById(R.id.etPassword)).setText(password);
        ((CheckBox) dialog.findViewById(R.id.cbRememberMe)).setChecked(remember);
        return toastAfterClick(dialog.findViewById(R.id.tvSubmit));
    }

    /** Taps Enable on the first row and signs in the dialog it opens with this password; returns the toast. */
    private static String enable(Fragment screen, String password) {
        // In the disabled-accounts row tvAddFriend is the Enable button, which opens the
        // credentials dialog.
        row(screen, 0).findViewById(R.id.tvAddFriend).performClick();
        idle();
        return signInDialog(password, false);
    }

    /** Taps the settings row and returns the screen it starts, created. */
    private static Activity start(MainActivity activity, int row, Class<? extends Activity> screen) {
        settings(activity).getView().findViewById(row).performClick();
        // next() returns the intent the row fired; its target class must be the expected screen.
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup creates, starts and resumes the activity with that intent; settle then lets its
        // loading finish.
        Activity started = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return started;
    }

    /** Chooses the option, saves, confirms; the account leaves for the login screen. */
    private static void leave(Activity screen, int option) {
        ((RadioButton) screen.findViewById(option)).setChecked(true);
        screen.findViewById(R.id.tvSettingToolbar).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // After confirming, the next started activity is the login screen.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
