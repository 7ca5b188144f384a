/*
 * Robolectric tests for what a signed-in user can do to posts in the home feed, checked both on
 * the visible rows and in the shared backend store. A backend is started once for the class
 * through FeedScreens and emptied before each test. Each test then seeds users and posts, signs
 * in, and waits until the feed shows the expected row count. It taps views or menu items and
 * compares row text, toasts and the store's kudos, posts, postReports and eventAttendees lists.
 * The feed lists the newest post first. Several tests add a newer post and pull to refresh, which
 * moves the earlier row to position 1 and shows that its state came back from the backend.
 */
package com.torvovo.fittogether.presentation.fragments;

import static com.torvovo.fittogether.presentation.Screens.alert;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.backend;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.choose;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.click;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.description;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.feed;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.homeFeed;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.items;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.post;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.pullToRefresh;
import static com.torvovo.fittogether.presentation.Screens.signIn;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.text;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.toastAfter;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.user;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.utilities.Constants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * What a reader does with a post in the home feed: kudos, edit and delete an own post,
 * report another's, join or leave an event; which menu a post's dots offer, and that a
 * blocked author's posts leave the feed.
 */
@RunWith(RobolectricTestRunner.class)
public class PostActionsTest {

    @BeforeClass
    public static void backend() {
        FeedScreens.start();
    }

    @Before
    public void emptyStore() {
        FeedScreens.emptyStore();
    }

    @Test
    public void kudosAreGivenAndTakenBackAndKept() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        post(ben, "text", "Ben ran");
        MainActivity activity = signIn(ann);
        RecyclerView feed = homeFeed(activity, 1);
        // With no kudos the counter shows empty text, not "0"; the tap sets "1" locally at once,
        // before the backend has recorded anything.
        assertEquals("", text(feed, 0, R.id.tvKudos));
        click(feed, 0, R.id.tvKudos);
        assertEquals("1", text(feed, 0, R.id.tvKudos));
        // The backend write is asynchronous, so the test waits before reading the store.
        idleUntil(() -> backend.store.kudos.size() == 1);
        assertEquals(ann.get("id"), backend.store.kudos.get(0).get("account_id"));

        // Kept: a refresh shows it from the stand-in; a second tap takes it back.
        post(ben, "text", "Ben again");
        // After the refresh, Ben's first post is row 1, and its "1" comes from the backend's kudos
        // list.
        pullToRefresh(activity.findViewById(R.id.swipeView));
        idleUntil(() -> feed.getAdapter().getItemCount() == 2);
        assertEquals("1", text(feed, 1, R.id.tvKudos));
        // A second tap clears the counter locally and then removes the stored kudos.
        click(feed, 1, R.id.tvKudos);
        assertEquals("", text(feed, 1, R.id.tvKudos));
        idleUntil(() -> backend.store.kudos.isEmpty());
    }

    @Test
    public void ownPostIsEditedInline() {
        JsonObject ann = user("Ann");
        JsonObject post = post(ann, "text", "Old words");
        MainActivity activity = signIn(ann);
        RecyclerView feed = homeFeed(activity, 1);
        click(feed, 0, R.id.tvMenuDots);
        // choose() taps the item with this label in the dialog that is open.
        choose("Edit Post");
        AlertDialog edit = alert();
        EditText message = edit.findViewById(R.id.etMessage);
        assertEquals("Old words", message.getText().toString());
        // Text made only of spaces counts as empty and is rejected with a toast.
        message.setText("  ");
        assertEquals("Please enter description", toastAfter(() -> edit.findViewById(R.id.tvSubmit).performClick()));
        message.setText("New words #run");
        assertEquals("Post edited successfully", toastAfter(() -> edit.findViewById(R.id.tvSubmit).performClick()));
        // A successful edit writes into the same JsonObject in the store; the row text updates
        // later, so the test waits for it.
        assertEquals("New words #run", post.get("text").getAsString());
        idleUntil(() -> "New words #run".equals(description(feed, 0)));
    }

    @Test
    public void ownPostIsDeleted() {
        JsonObject ann = user("Ann");
        post(ann, "text", "Keep me");
        post(ann, "text", "Drop me");
        MainActivity activity = signIn(ann);
        // Row 0 is "Drop me", the newest post; deleting it leaves one row in the feed and one post
        // in the store.
        RecyclerView feed = homeFeed(activity, 2);
        click(feed, 0, R.id.tvMenuDots);
        assertEquals("Post deleted successfully", toastAfter(() -> choose("Delete Post")));
        assertEquals(1, feed.getAdapter().getItemCount());
        assertEquals("Keep me", description(feed, 0));
        assertEquals(1, backend.store.posts.size());
        assertEquals("Keep me", backend.store.posts.get(0).get("text").getAsString());
    }

    @Test
    public void othersPostIsReportedAndLeavesTheFeed() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        post(ben, "text", "Fine post");
        post(ben, "text", "Bad post");
        MainActivity activity = signIn(ann);
        RecyclerView feed = homeFeed(activity, 2);
        click(feed, 0, R.id.tvMenuDots);
        choose("Report Post");
        AlertDialog report = alert();
        // The report dialog lists Constants.options, and OK with nothing chosen shows a toast.
        assertEquals(Arrays.asList(Constants.options), items());
        assertEquals("Please select an option", toastAfter(() -> report.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        // The last option asks for the user's own words, two letters at least.
        choose("Something else");
        EditText message = report.findViewById(R.id.etMessage);
        // One letter is rejected.
        message.setText("x");
        assertEquals("Please type your message", toastAfter(() -> report.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        message.setText("Selling fake pills");
        assertEquals("Post has been reported successfully",
                toastAfter(() -> report.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        // The reported post leaves the feed at once (2 rows become 1), and the report is stored
        // with the typed words and the entity type "post".
        assertEquals(1, feed.getAdapter().getItemCount());
        JsonObject kept = backend.store.postReports.get(0);
        assertEquals("Selling fake pills", kept.get("feedback").getAsString());
        assertEquals("post", kept.get("entity_type").getAsString());
        // It stays out of the reporter's feed.
        post(ben, "text", "Newer post");
        pullToRefresh(activity.findViewById(R.id.swipeView));
        // After the refresh, the two rows are the newer post and "Fine post"; the reported post
        // stays hidden.
        idleUntil(() -> feed.getAdapter().getItemCount() == 2);
        assertEquals("Fine post", description(feed, 1));
    }

    @Test
    public void aBlockedAuthorsPostsLeaveTheFeed() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        JsonObject cy = user("Cy");
        post(cy, "text", "Cy's words");
        post(ben, "text", "Ben's first");
        post(ben, "text", "Ben's second");
        MainActivity activity = signIn(ann);
        RecyclerView feed = homeFeed(activity, 3);
        // Row 0 is Ben's second post; blocking him removes both of his posts, so 3 rows become 1.
        click(feed, 0, R.id.tvMenuDots);
        choose("Block User");
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> feed.getAdapter().getItemCount() == 1);
        assertEquals("Cy's words", description(feed, 0));
        // Blocking works both ways: Ben no longer sees Ann's posts either.
        post(ann, "text", "Ann's words");
        post(cy, "text", "Cy again");
        RecyclerView bens = feed(signIn(ben), FitFeedsFragment.class);
        // Ben sees four of the five posts: both of Cy's and both of his own, newest first, without
        // Ann's.
        idleUntil(() -> bens.getAdapter().getItemCount() == 4 && "Cy again".equals(description(bens, 0)));
        assertEquals("Ben's second", description(bens, 1));
    }

    @Test
    public void dotsOfferEditOrDeleteOnOwnPostsAndReportsOnOthers() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        JsonObject admin = user("Eve");
        // This email gives the user the admin menu checked at the end of the test.
        admin.addProperty("email", "admin@fittogether.com");
        post(ben, "text", "Ben's words");
        post(ann, "fitbit", "Ann's day");
        post(ann, "event", "Ann's event").add("events", JsonParser.parseString("{\"id\":7,\"title\":\"Swim\"}"));
        JsonObject challenge = post(ann, "challenge", "Ann's challenge");
        // A challenge post needs its challenge details and a challengeto list for the row to bind.
        challenge.add("challenges", JsonParser.parseString("{\"id\":3,\"category_id\":1,\"multiuser_challenge\":0}"));
        challenge.add("challengeto", JsonParser.parseString("[{\"id\":\"2\",\"first_name\":\"Ben\"}]"));
        post(ann, "photo", "Ann's photo");
        post(ann, "text", "Ann's words");
        MainActivity activity = signIn(ann);
        RecyclerView feed = homeFeed(activity, 6);
        // The expected menus follow feed order, newest first: Ann's text and photo offer edit and
        // delete; her challenge, event and fitbit posts offer delete only; Ben's post at row 5
        // offers the report menu.
        String[][] menus = {{"Edit Post", "Delete Post"}, {"Edit Post", "Delete Post"}, {"Delete Post"}, {"Delete Post"},
                {"Delete Post"}, Constants.reportArray};
        for (int i = 0; i < menus.length; i++) {
            click(feed, i, R.id.tvMenuDots);
            assertEquals("row " + i, Arrays.asList(menus[i]), items());
            // Each dialog is dismissed so that the next click opens a new one for alert() and
            // items() to read.
            alert().dismiss();
        }
        // An admin's menu on another's post starts with the admin actions.
        activity = signIn(admin);
        RecyclerView adminFeed = homeFeed(activity, 6);
        // Row 5 is Ben's post, the only one in the feed not written by the admin.
        click(adminFeed, 5, R.id.tvMenuDots);
        assertEquals(Arrays.asList(Constants.reportAdminActionArray), items());
    }

    @Test
    public void eventRowJoinsAndLeaves() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        post(ben, "event", "Come along").add("events", JsonParser.parseString(
                "{\"id\":9,\"title\":\"Run club\",\"event_date\":\"05-03-2030\",\"event_start_time\":\"07:00 AM\"}"));
        MainActivity activity = signIn(ann);
        RecyclerView feed = homeFeed(activity, 1);
        String join = activity.getString(R.string.join);
        String leave = activity.getString(R.string.leave);
        // The label switches to "leave" as soon as it is tapped; the backend then stores one
        // attendee with event id 9 and Ann's account id.
        assertEquals(join, text(feed, 0, R.id.btnJoin));
        click(feed, 0, R.id.btnJoinContainer);
        assertEquals(leave, text(feed, 0, R.id.btnJoin));
        idleUntil(() -> backend.store.eventAttendees.size() == 1);
        assertEquals(9, backend.store.eventAttendees.get(0).get("event_id").getAsInt());
        assertEquals(ann.get("id"), backend.store.eventAttendees.get(0).get("account_id"));

        // Kept: a refresh shows it from the stand-in; a second tap leaves.
        post(ben, "text", "See you there");
        pullToRefresh(activity.findViewById(R.id.swipeView));
        idleUntil(() -> feed.getAdapter().getItemCount() == 2);
        // After the refresh, the event is row 1 and still shows "leave", taken from the stored
        // attendee; a second tap switches the label back and deletes the stored attendee.
        assertEquals(leave, text(feed, 1, R.id.btnJoin));
        click(feed, 1, R.id.btnJoinContainer);
        assertEquals(join, text(feed, 1, R.id.btnJoin));
        idleUntil(() -> backend.store.eventAttendees.isEmpty());
    }

    @Test
    public void eventJoinTheServerRefusesIsTakenBack() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        JsonObject post = post(ben, "event", "Come along");
        post.add("events", JsonParser.parseString(
                "{\"id\":9,\"title\":\"Run club\",\"event_date\":\"05-03-2030\",\"event_start_time\":\"07:00 AM\"}"));
        MainActivity activity = signIn(ann);
        RecyclerView feed = homeFeed(activity, 1);
        String join = activity.getString(R.string.join);
        // Ben deletes his event meanwhile, so the stand-in no longer knows it and refuses the join.
        synchronized (backend.store) {
            // Removing the post under the store's lock means the backend no longer knows event 9
            // when the join request arrives.
            backend.store.posts.remove(post);
        }
        // The refused join shows this toast, the label goes back to "join", and no attendee is
        // stored.
        assertEquals("Something went wrong, server not responding",
                toastAfter(() -> click(feed, 0, R.id.btnJoinContainer)));
        idleUntil(() -> join.equals(text(feed, 0, R.id.btnJoin)));
        assertEquals(0, backend.store.eventAttendees.size());
    }
}
