/*
 * Drives the app under Robolectric against a test backend to check a fitspot event's kudos and
 * comments. The backend starts once per class and its store is emptied before each test. The test
 * seeds a user, a fitspot and an event post tied to it, then works the fitspot's events tab, the
 * comments screen and its edit screen. After each step it checks both what the list shows and what
 * the backend stored.
 */
package com.torvovo.fittogether.presentation.events;

import static com.torvovo.fittogether.presentation.events.EventScreens.backend;
import static com.torvovo.fittogether.presentation.events.EventScreens.event;
import static com.torvovo.fittogether.presentation.events.EventScreens.fitspot;
import static com.torvovo.fittogether.presentation.events.EventScreens.fitspotEvents;
import static com.torvovo.fittogether.presentation.Screens.idle;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.Screens.next;
import static com.torvovo.fittogether.presentation.Screens.open;
import static com.torvovo.fittogether.presentation.events.EventScreens.returnResult;
import static com.torvovo.fittogether.presentation.Screens.row;
import static com.torvovo.fittogether.presentation.events.EventScreens.signIn;
import static com.torvovo.fittogether.presentation.Screens.text;
import static com.torvovo.fittogether.presentation.Screens.toastAfterClick;
import static com.torvovo.fittogether.presentation.Screens.type;
import static com.torvovo.fittogether.presentation.events.EventScreens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.presentation.activities.EditEventCommentsActivity;
import com.torvovo.fittogether.presentation.activities.EventCommentsActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * An event's comments, from the events tab of the fitspot it was made at: written (not empty),
 * edited and deleted by their author; and the event's kudos.
 */
@RunWith(RobolectricTestRunner.class)
public class EventCommentsTest {

    @BeforeClass
    public static void backend() {
        EventScreens.start();
    }

    @Before
    public void emptyStore() {
        // Empties every store list the tests fill, so kudos or comments left by one test never
        // shift the next test's size and index checks.
        EventScreens.emptyStore();
    }

    @Test
    public void commentsOnAFitspotsEventAreWrittenEditedAndDeleted() {
        JsonObject me = user("Ann", 1);
        JsonObject fitspot = fitspot(1, "Pier Steps", me);
        JsonObject post = event(1, me, "Stair sprints", LocalDate.now().plusDays(1));
        // event() has already added this post to backend.store.posts, so the post is changed under
        // the same lock that guards the store; the deep copy keeps the post's fitspot a separate
        // object from the one in store.fitspots.
        synchronized (backend.store) {
            post.addProperty("fitspot_id", 1);
            post.add("fitspot", fitspot.deepCopy());
        }
        signIn(me);
        RecyclerView events = fitspotEvents(fitspot).getView().findViewById(R.id.recycler_view);
        idleUntil(() -> events.getAdapter().getItemCount() == 1);
        row(events, 0).findViewById(R.id.tvKudos).performClick();
        idleUntil(() -> backend.store.kudos.size() == 1);
        // event(1, ...) gives the post the id 100 + 1 = 101, so the kudos has to point at 101, not
        // at the event's own id 1.
        assertEquals(post.get("id"), backend.store.kudos.get(0).get("post_id"));

        row(events, 0).findViewById(R.id.tvComments).performClick();
        EventCommentsActivity comments = open(next(), EventCommentsActivity.class);
        // An empty message is refused with a toast before any comment is sent.
        assertEquals("Please add your comment first", toastAfterClick(comments.findViewById(R.id.ivSend)));
        type(comments, R.id.etMessage, "Count me in");
        comments.findViewById(R.id.ivSend).performClick();
        RecyclerView list = comments.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Count me in", text(row(list, 0), R.id.tvCommentText));
        assertEquals(post.get("id"), backend.store.comments.get(0).get("post_id"));

        row(list, 0).performLongClick();
        choose(0); // Edit Comment
        // The edit screen is started for a result; peeking leaves that start recorded, so
        // returnResult can still take it with getNextStartedActivityForResult and hand the edit's
        // result back to comments.
        EditEventCommentsActivity edit = open(shadowOf(comments).peekNextStartedActivityForResult().intent, EditEventCommentsActivity.class);
        type(edit, R.id.etMessage, "Count me in twice");
        shadowOf(edit).clickMenuItem(R.id.action_update);
        returnResult(comments, edit);
        assertEquals("Comment updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Count me in twice", text(row(list, 0), R.id.tvCommentText));
        assertEquals("Count me in twice", backend.store.comments.get(0).get("text").getAsString());

        row(list, 0).performLongClick();
        choose(1); // Delete Comment
        // The row leaving the list and the store emptying show that the delete reached the
        // backend.
        idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(backend.store.comments.isEmpty());
    }

    /** Picks the item of the list dialog on screen. */
    private static void choose(int item) {
        // The long click's dialog is waited for until it exists and is showing; the cast holds
        // only for an AlertDialog, and the final idle lets the chosen action run.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = ((AlertDialog) dialog).getListView();
        shadowOf(items).performItemClick(item);
        idle();
    }
}
