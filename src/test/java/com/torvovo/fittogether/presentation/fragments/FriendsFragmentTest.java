/*
 * Checks the friends tab and what one user does to another from it, under Robolectric, against a
 * backend that TestBackend starts once for the class and whose users are cleared before every
 * test. Tests create users in the backend store, sign in afresh to get a MainActivity, and move
 * between screens by clicking options menu items through the activity's shadow. They wait with
 * idleUntil or settle until lists or button labels reach the expected state. Each result is then
 * checked on screen through the list and row helpers, and in the store through fields such as
 * sent_requests, blocked_users and removed_suggestions, read off the user objects the test
 * created.
 */
package com.torvovo.fittogether.presentation.fragments;

import static com.torvovo.fittogether.presentation.Screens.alert;
import static com.torvovo.fittogether.presentation.Screens.befriend;
import static com.torvovo.fittogether.presentation.Screens.idle;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.Screens.settle;
import static com.torvovo.fittogether.presentation.Screens.next;
import static com.torvovo.fittogether.presentation.Screens.shown;
import static com.torvovo.fittogether.presentation.Screens.signInAfresh;
import static com.torvovo.fittogether.presentation.Screens.text;
import static com.torvovo.fittogether.presentation.Screens.toastAfterClick;
import static com.torvovo.fittogether.presentation.Screens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.TestBackend;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.MessageActivity;
import com.torvovo.fittogether.presentation.fragmenttabs.DashboardIconTabsFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.UserProfileTabsFragment;
import com.torvovo.fittogether.presentation.settings.BlockedUserFragment;
import com.torvovo.fittogether.utilities.Constants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/**
 * The friends tab and what a user does to another from there: the friends and suggestions,
 * add or remove a suggestion (and follow a suggested trainer), add friend / follow from a
 * profile and cancel, block, report, the blocked list and unblock.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsFragmentTest {
    /**
     * Static so that the class-level start and every test share the server and its store.
     */
    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by each test's sign-in; every helper reads the current screen through it, so it must be
     * assigned before they run.
     */
    private MainActivity activity;

    @BeforeClass
    public static void backend() {
        backend = TestBackend.start();
    }

    /** Only this test's users: the suggestions are every other user. */
    @Before
    public void noUsers() {
        // The server outlives each test, so users left over from earlier tests would add
        // suggestions and break the exact counts checked below.
        backend.store.users.clear();
    }

    @Test
    public void friendsTabListsFriendsAndSuggestions() {
        // Ben is created with 2 and his row shows the trainer title; Cy has no friendship and is
        // the only other user, so he is the only suggestion.
        JsonObject ann = user("Ann", 1);
        JsonObject ben = user("Ben", 2);
        befriend(ann, ben);
        user("Cy", 1);
        activity = signInAfresh(ann);
        clickMenu(R.id.action_friends);
        assertTrue(shown(activity) instanceof FriendsFragment);
        RecyclerView friends = list(R.id.recycler_view);
        RecyclerView suggestions = list(R.id.recycler_view_suggested_friends);
        idleUntil(() -> friends.getAdapter().getItemCount() == 1 && suggestions.getAdapter().getItemCount() == 1);
        // The header counts friends: "Friends (1)" here, for Ben alone.
        assertEquals("Friends (1)", text(shown(activity).getView(), R.id.tvFriends));
        assertEquals("Ben Lee", text(row(friends, 0), R.id.tvName));
        assertEquals(activity.getString(R.string.trainer), text(row(friends, 0), R.id.tvTitle));
        assertEquals("Cy Lee", text(row(suggestions, 0), R.id.tvName));

        // The arrow writes to the friend, the row opens the friend's profile.
        row(friends, 0).findViewById(R.id.ivRight).performClick();
        // The intent from next() must open MessageActivity and carry the friend as a JSON user
        // extra, which is parsed back with Gson to compare ids.
        Intent compose = next();
        assertEquals(MessageActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals(ben.get("id").getAsInt(), new Gson().fromJson(compose.getStringExtra("user"), User.class).getId());
        // Tapping the rest of the row opens the profile inside MainActivity, with the friend's id
        // passed as the userId argument string.
        row(friends, 0).performClick();
        idle();
        assertTrue(shown(activity) instanceof UserProfileTabsFragment);
        assertEquals(ben.get("id").getAsString(), shown(activity).getArguments().getString("userId"));
    }

    @Test
    public void suggestionsAreAskedOrRemovedAndTrainersFollowed() {
        // Three plain users; Dee signs in, so Eve and Fay are her two suggestions, in that order.
        JsonObject dee = user("Dee", 1);
        JsonObject eve = user("Eve", 1);
        JsonObject fay = user("Fay", 1);
        activity = signInAfresh(dee);
        clickMenu(R.id.action_friends);
        RecyclerView suggestions = list(R.id.recycler_view_suggested_friends);
        idleUntil(() -> suggestions.getAdapter().getItemCount() == 2);
        // The tab asks twice (on create and on resume): both answers come before the user taps.
        settle();
        // Adding Eve shows a toast, writes her id as the only entry in Dee's sent_requests and
        // drops her row, which is why Fay is at position 0 next.
        assertEquals(activity.getString(R.string.request_sent), toastAfterClick(row(suggestions, 0).findViewById(R.id.tvAddFriend)));
        assertEquals("[\"" + eve.get("id").getAsString() + "\"]", dee.get("sent_requests").toString());
        assertEquals("Fay Lee", text(row(suggestions, 0), R.id.tvName));
        // Removing Fay is recorded in removed_suggestions, not in sent_requests.
        assertEquals(activity.getString(R.string.removed_request_sent), toastAfterClick(row(suggestions, 0).findViewById(R.id.tvRemove)));
        assertEquals("[\"" + fay.get("id").getAsString() + "\"]", dee.get("removed_suggestions").toString());

        // The dashboard suggests trainers to follow.
        JsonObject gus = user("Gus", 2);
        clickMenu(R.id.action_menu);
        // The dashboard entry is a view looked up in the activity after the menu item has been
        // clicked and idled.
        activity.findViewById(R.id.action_dashboard).performClick();
        idle();
        assertTrue(shown(activity) instanceof DashboardIconTabsFragment);
        RecyclerView trainers = activity.findViewById(R.id.recyclerViewSuggestedTrainers);
        idleUntil(() -> trainers.getAdapter().getItemCount() == 1);
        assertEquals("Gus Lee", text(row(trainers, 0), R.id.tvName));
        assertEquals(activity.getString(R.string.request_sent), toastAfterClick(row(trainers, 0).findViewById(R.id.tvAddFriend)));
        // Checked with contains rather than equality, since Eve's id is already in sent_requests
        // from the tap above.
        assertTrue(dee.get("sent_requests").toString().contains("\"" + gus.get("id").getAsString() + "\""));
    }

    /** The strip asks for a next page once laid out; a reload answering first leaves that page nothing to drop. */
    @Test
    public void reopeningTheTabKeepsEverySuggestion() {
        // Oli sees the three others; Rae, the last created, must end at position 2 on each pass.
        JsonObject oli = user("Oli", 1);
        user("Pam", 1);
        user("Quin", 1);
        user("Rae", 1);
        activity = signInAfresh(oli);
        // Opening the tab twice repeats the load, so a reload that dropped or duplicated rows
        // shows up on the second pass.
        for (int open = 0; open < 2; open++) {
            clickMenu(R.id.action_friends);
            RecyclerView suggestions = list(R.id.recycler_view_suggested_friends);
            // The row is read only to force the layout that makes the strip ask for its next page;
            // settle then lets every pending answer arrive before the rows are counted.
            row(suggestions, 0);
            settle();
            assertEquals(3, suggestions.getAdapter().getItemCount());
            assertEquals("Rae Lee", text(row(suggestions, 2), R.id.tvName));
        }
    }

    @Test
    public void profileButtonAsksAndCancelsAsTheStatusGoes() {
        // Ivy is a plain user; Jon is created with 2 and gets a follow label instead of add
        // friend.
        JsonObject hal = user("Hal", 1);
        JsonObject ivy = user("Ivy", 1);
        JsonObject jon = user("Jon", 2);
        openProfileOf(hal, "Ivy Lee");
        TextView button = shown(activity).getView().findViewById(R.id.tvProfileAddFriends);
        // The label reads add friend only once the profile's status has loaded, so the test waits
        // for it before tapping.
        idleUntil(() -> activity.getString(R.string.add_friendsLbl).contentEquals(button.getText()));
        button.performClick();
        idleUntil(() -> activity.getString(R.string.pending).contentEquals(button.getText()));
        assertEquals("[\"" + ivy.get("id").getAsString() + "\"]", hal.get("sent_requests").toString());
        // A second tap while the request is pending cancels it, leaving sent_requests as an empty
        // array.
        button.performClick();
        idleUntil(() -> activity.getString(R.string.add_friendsLbl).contentEquals(button.getText()));
        assertEquals("[]", hal.get("sent_requests").toString());

        // A trainer is followed.
        activity.goBack();
        idle();
        openSuggestion("Jon Lee");
        TextView follow = shown(activity).getView().findViewById(R.id.tvProfileAddFriends);
        idleUntil(() -> activity.getString(R.string.follow).contentEquals(follow.getText()));
        follow.performClick();
        idleUntil(() -> activity.getString(R.string.un_follow).contentEquals(follow.getText()));
        // Following writes to the same sent_requests list as a friend request; Ivy left it on the
        // cancel, so Jon's id is the only entry.
        assertEquals("[\"" + jon.get("id").getAsString() + "\"]", hal.get("sent_requests").toString());
    }

    @Test
    public void aBlockedUserLeavesForTheBlockedListUntilUnblocked() {
        JsonObject kim = user("Kim", 1);
        JsonObject lou = user("Lou", 1);
        openProfileOf(kim, "Lou Lee");
        // The menu opens only after the profile has loaded, so blockMenu is retried inside the
        // wait; item 0 is block, which asks for confirmation first.
        idleUntil(() -> blockMenu() != null);
        shadowOf(blockMenu().getListView()).performItemClick(0);
        idle();
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the store holds exactly Lou in Kim's blocked_users; has() covers the first
        // polls, when Kim has no such field yet.
        idleUntil(() -> kim.has("blocked_users") && kim.get("blocked_users").toString().equals("[\"" + lou.get("id").getAsString() + "\"]"));
        // Once blocked, the profile screen is closed.
        idleUntil(() -> !(shown(activity) instanceof UserProfileTabsFragment));

        // Settings, Blocked users: unblocking drops the row.
        clickMenu(R.id.action_menu);
        activity.findViewById(R.id.action_settings).performClick();
        idle();
        activity.findViewById(R.id.tvBlockedUsers).performClick();
        idle();
        assertTrue(shown(activity) instanceof BlockedUserFragment);
        RecyclerView blocked = list(R.id.recycler_view);
        idleUntil(() -> blocked.getAdapter().getItemCount() == 1);
        assertEquals("Lou Lee", text(row(blocked, 0), R.id.tvName));
        // On this list the tvAddFriend view unblocks. The empty list and the empty array in the
        // store show that both sides changed.
        row(blocked, 0).findViewById(R.id.tvAddFriend).performClick();
        idleUntil(() -> blocked.getAdapter().getItemCount() == 0);
        assertEquals("[]", kim.get("blocked_users").toString());
    }

    @Test
    public void aProfileIsReportedWithAReason() {
        JsonObject max = user("Max", 1);
        JsonObject ned = user("Ned", 1);
        openProfileOf(max, "Ned Lee");
        idleUntil(() -> blockMenu() != null);
        // Item 1 of the same menu opens the report dialog: a single-choice list with a submit
        // button.
        shadowOf(blockMenu().getListView()).performItemClick(1);
        idle();
        AlertDialog report = alert();
        Button submit = report.getButton(AlertDialog.BUTTON_POSITIVE);
        // Submit checks in order: no choice gives the first toast, choice 5 asks for a typed
        // message, and choice 4 submits.
        assertEquals("Please select an option", toastAfterClick(submit));
        shadowOf(report.getListView()).performItemClick(5);
        assertEquals("Please type your message", toastAfterClick(submit));
        shadowOf(report.getListView()).performItemClick(4);
        assertEquals("Profile Reported successfully", toastAfterClick(submit));
        // The report is read as the last one stored. Its reason must be the text at the same
        // index, 4, in Constants.userReportOptions, so the dialog list and that array keep one
        // order.
        JsonObject stored = backend.store.profileReports.get(backend.store.profileReports.size() - 1);
        // account_id is compared as a JSON element and reported_id as text, so the second check
        // holds whether the id is stored as a number or a string.
        assertEquals(max.get("id"), stored.get("account_id"));
        assertEquals(ned.get("id").getAsString(), stored.get("reported_id").getAsString());
        assertEquals(Constants.userReportOptions[4], stored.get("reason").getAsString());
    }

    // ------------------------------------------------------------------ helpers

    /** Signs me in and opens the profile of a suggested user from the friends tab. */
    private void openProfileOf(JsonObject me, String name) {
        // Keeps the new activity in the field so the helpers read this sign-in's screen.
        activity = signInAfresh(me);
        openSuggestion(name);
    }

    /**
     * Scans the suggestions for the first row with that name and taps its name view, not the row,
     * to open the profile. It fails with an AssertionError naming the user if no row matches.
     */
    private void openSuggestion(String name) {
        clickMenu(R.id.action_friends);
        RecyclerView suggestions = list(R.id.recycler_view_suggested_friends);
        // Waits only for the first row, so the scan covers the rows loaded by then.
        idleUntil(() -> suggestions.getAdapter().getItemCount() > 0);
        for (int i = 0; i < suggestions.getAdapter().getItemCount(); i++) {
            if (name.equals(text(row(suggestions, i), R.id.tvName))) {
                row(suggestions, i).findViewById(R.id.tvName).performClick();
                idle();
                assertTrue(shown(activity) instanceof UserProfileTabsFragment);
                return;
            }
        }
        throw new AssertionError("no suggestion " + name);
    }

    /** The block / report menu, once the profile has loaded (until then its button does nothing). */
    private AlertDialog blockMenu() {
        // Tapping the background edit button on the shown profile opens the menu. The wait above
        // counts a null from alert() as the menu not yet being open.
        shown(activity).getView().findViewById(R.id.ivProfileBackgroundEdit).performClick();
        idle();
        return alert();
    }


    private void clickMenu(int id) {
        // Clicks the item through Robolectric's activity shadow, then idles so the fragment change
        // it starts is done before the caller reads the shown fragment.
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    private RecyclerView list(int id) {
        // Looked up in the shown fragment's view, so the fragment must already have switched;
        // assertNotNull turns a wrong screen into a clear failure.
        RecyclerView list = shown(activity).getView().findViewById(id);
        assertNotNull(list);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out the list at 480 by 2000 pixels makes it create and bind its
        // holders before one is read. A position outside that area has no holder, and the lookup
        // below then fails with a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
