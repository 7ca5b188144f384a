/*
 * Checks messaging between users under Robolectric, against a backend that TestBackend starts once
 * for the class; users, conversations and messages are cleared before every test. Tests create
 * users with a name, a number and an email, and sign one in afresh. Each later screen is reached
 * through MainActivity's menu or built with Robolectric from the intent the last click started,
 * since started activities are only recorded, not launched. Input checks are read from the toast
 * that a click or the search key produces, and each send is checked on screen and in the store.
 */
package com.torvovo.fittogether.presentation.fragments;

import static com.torvovo.fittogether.presentation.Screens.alert;
import static com.torvovo.fittogether.presentation.Screens.idle;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.Screens.ids;
import static com.torvovo.fittogether.presentation.Screens.next;
import static com.torvovo.fittogether.presentation.Screens.shown;
import static com.torvovo.fittogether.presentation.Screens.signInAfresh;
import static com.torvovo.fittogether.presentation.Screens.text;
import static com.torvovo.fittogether.presentation.Screens.toastAfterClick;
import static com.torvovo.fittogether.presentation.Screens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.TestBackend;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.search.Search;
import com.torvovo.fittogether.presentation.activities.DirectMessageActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.MessageActivity;
import com.torvovo.fittogether.presentation.activities.SearchActivity;
import com.torvovo.fittogether.presentation.fragmenttabs.UserProfileTabsFragment;
import com.torvovo.fittogether.utilities.Utilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * Messages between two users: write to a friend (compose screen, profile dialog) and its
 * checks, the other reads the conversation and answers, delete a message, a message to
 * users picked by search, and the user search screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Shared by the class-level start and every test; the tests read its store directly.
     */
    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the MainActivity of the latest sign-in; the message screens are separate activities
     * built from its intents.
     */
    private MainActivity activity;

    @BeforeClass
    public static void backend() {
        backend = TestBackend.start();
    }

    /** Only this test's users and messages. */
    @Before
    public void nothingYet() {
        // Clearing these makes messages.get(0) and get(1) this test's first and second messages,
        // and inbox counts start at zero.
        backend.store.users.clear();
        backend.store.conversations.clear();
        backend.store.messages.clear();
    }

    @Test
    public void aMessageToAFriendIsReadAndAnswered() {
        // Two plain users, made friends by the helper below, so Ann may write to Ben.
        JsonObject ann = user("Ann", 1, "ann@example.com");
        JsonObject ben = user("Ben", 1, "ben@example.com");
        befriend(ann, ben);
        activity = signInAfresh(ann);
        // The feed loads the friends that the compose screen suggests.
        idleUntil(() -> !AppController.getSuggestionsList().isEmpty());
        shadowOf(activity).clickMenuItem(R.id.action_messages);
        idle();
        assertTrue(shown(activity) instanceof MessageFragment);
        // The add button starts MessageActivity, which the test then builds itself from that
        // intent.
        shown(activity).getView().findViewById(R.id.fabAdd).performClick();
        Intent compose = next();
        assertEquals(MessageActivity.class.getName(), compose.getComponent().getClassName());
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, compose).setup().get();
        View send = screen.findViewById(R.id.ivSend);
        // Send checks the message first and the recipient second, so the empty-message toast comes
        // before the recipient toast.
        assertEquals("Please add your message first", toastAfterClick(send));
        ((EditText) screen.findViewById(R.id.etMessage)).setText("Hi Ben");
        assertEquals("Please select a recipient", toastAfterClick(send));
        ((EditText) screen.findViewById(R.id.etName)).setText("Be");
        RecyclerView suggestions = screen.findViewById(R.id.recyclerSearchView);
        assertEquals("Ben Lee", text(row(suggestions, 0), R.id.tvName));
        row(suggestions, 0).performClick();
        assertEquals(screen.getString(R.string.str_msg_delivered), toastAfterClick(send));
        // The stored message carries the body and the sender's id as account_id, and the
        // recipient's message_count reads 1.
        JsonObject sent = backend.store.messages.get(0);
        assertEquals("Hi Ben", sent.get("body").getAsString());
        assertEquals(ann.get("id"), sent.get("account_id"));
        assertEquals(1, ben.get("message_count").getAsInt());

        // Ben finds it in his inbox and answers.
        activity = signInAfresh(ben);
        shadowOf(activity).clickMenuItem(R.id.action_messages);
        idle();
        RecyclerView inbox = shown(activity).getView().findViewById(R.id.recycler_view);
        idleUntil(() -> inbox.getAdapter().getItemCount() == 1 && "Ann Lee".equals(text(row(inbox, 0), R.id.tvName)));
        assertEquals("Hi Ben", text(row(inbox, 0), R.id.tvCommentText));
        row(inbox, 0).performClick();
        // Tapping the row starts MessageActivity again, now for that conversation; loading it
        // marks Ann's message as read in the store.
        MessageActivity thread = Robolectric.buildActivity(MessageActivity.class, next()).setup().get();
        RecyclerView messages = thread.findViewById(R.id.recycler_view);
        idleUntil(() -> messages.getAdapter().getItemCount() == 1);
        // Received messages use tvCommentTextReceive, while one's own messages use tvCommentText,
        // as the deletion test reads.
        assertEquals("Hi Ben", text(row(messages, 0), R.id.tvCommentTextReceive));
        assertTrue(sent.get("is_read").getAsBoolean());
        ((EditText) thread.findViewById(R.id.etMessage)).setText("Hi Ann");
        assertEquals(thread.getString(R.string.str_msg_delivered), toastAfterClick(thread.findViewById(R.id.ivSend)));
        // The answer is in the list right after the toast, and it is stored with the same
        // conversation_id and Ben as account_id.
        assertEquals(2, messages.getAdapter().getItemCount());
        JsonObject answer = backend.store.messages.get(1);
        assertEquals(sent.get("conversation_id"), answer.get("conversation_id"));
        assertEquals(ben.get("id"), answer.get("account_id"));
    }

    @Test
    public void aMessageFromAProfileIsSentAndDeleted() {
        JsonObject cy = user("Cy", 1, "cy@example.com");
        // Dee is created with 2; Cy reaches her profile through his friends list.
        JsonObject dee = user("Dee", 2, "dee@example.com");
        befriend(cy, dee);
        activity = signInAfresh(cy);
        shadowOf(activity).clickMenuItem(R.id.action_friends);
        idle();
        RecyclerView friends = shown(activity).getView().findViewById(R.id.recycler_view);
        idleUntil(() -> friends.getAdapter().getItemCount() == 1);
        row(friends, 0).performClick();
        idle();
        assertTrue(shown(activity) instanceof UserProfileTabsFragment);
        // The profile's message button opens a dialog, not a screen, with its own text field and
        // submit view; an empty text is refused with a toast.
        shown(activity).getView().findViewById(R.id.tvProfileMessage).performClick();
        idle();
        AlertDialog dialog = alert();
        View submit = dialog.findViewById(R.id.tvSubmit);
        assertEquals("Please enter your message", toastAfterClick(submit));
        ((EditText) dialog.findViewById(R.id.etMessage)).setText("See you at the gym");
        assertEquals(activity.getString(R.string.str_msg_delivered), toastAfterClick(submit));
        assertEquals("See you at the gym", backend.store.messages.get(0).get("body").getAsString());

        // In the conversation, a long press on one's own message deletes it.
        shadowOf(activity).clickMenuItem(R.id.action_messages);
        idle();
        RecyclerView inbox = shown(activity).getView().findViewById(R.id.recycler_view);
        // The wait also checks that the row names Dee as the other side.
        idleUntil(() -> inbox.getAdapter().getItemCount() == 1 && "Dee Lee".equals(text(row(inbox, 0), R.id.tvName)));
        row(inbox, 0).performClick();
        MessageActivity thread = Robolectric.buildActivity(MessageActivity.class, next()).setup().get();
        RecyclerView messages = thread.findViewById(R.id.recycler_view);
        idleUntil(() -> messages.getAdapter().getItemCount() == 1);
        assertEquals("See you at the gym", text(row(messages, 0), R.id.tvCommentText));
        // A long press on Cy's own message asks for confirmation, and the positive button removes
        // it from both the list and the store.
        row(messages, 0).performLongClick();
        idle();
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> messages.getAdapter().getItemCount() == 0);
        assertTrue(backend.store.messages.isEmpty());
    }

    @Test
    public void aMessageGoesToTheUsersPickedBySearch() {
        user("Eve", 1, "admin@fittogether.com");
        JsonObject fay = user("Fay", 1, "fay@example.com");
        // Eve was created first, so store.users.get(0) is her; the object returned when she was
        // created is not kept.
        activity = signInAfresh(backend.store.users.get(0));
        shadowOf(activity).clickMenuItem(R.id.action_menu);
        idle();
        // The direct message entry is in the menu, and its click starts DirectMessageActivity.
        activity.findViewById(R.id.action_direct_message).performClick();
        Intent direct = next();
        assertEquals(DirectMessageActivity.class.getName(), direct.getComponent().getClassName());
        DirectMessageActivity screen = Robolectric.buildActivity(DirectMessageActivity.class, direct).setup().get();
        EditText search = screen.findViewById(R.id.etSearch);
        EditText message = screen.findViewById(R.id.etMessage);
        View send = screen.findViewById(R.id.ivSend);
        // The search field reacts to the keyboard's search key: an empty query and a query with no
        // match each give their own toast.
        assertEquals("Please type something to search", toastAfterAction(search));
        search.setText("zz");
        assertEquals("No result found", toastAfterAction(search));
        // Send checks the message before the recipients, as the compose screen does.
        assertEquals("Please add your message first", toastAfterClick(send));
        message.setText("Class moved to 7 pm");
        assertEquals("Please add your user first", toastAfterClick(send));

        // Typing alone starts the search here; the wait covers the backend's answer.
        search.setText("Fay");
        RecyclerView found = screen.findViewById(R.id.recycler_view_suggestion);
        idleUntil(() -> found.getAdapter().getItemCount() == 1);
        // Tapping a result adds that user to the chosen list. Searching for Fay again and tapping
        // her a second time is refused, so each user is added once.
        row(found, 0).performClick();
        RecyclerView chosen = screen.findViewById(R.id.recycler_view_friends);
        assertEquals("Fay Lee", text(row(chosen, 0), R.id.tvName));
        search.setText("Fay");
        idleUntil(() -> found.getAdapter().getItemCount() == 1);
        assertEquals("User already added", toastAfterClick(row(found, 0)));
        // One send goes to every chosen user, here only Fay, whose message_count then reads 1.
        assertEquals("Message sent", toastAfterClick(send));
        JsonObject sent = backend.store.messages.get(0);
        assertEquals("Class moved to 7 pm", sent.get("body").getAsString());
        assertEquals(1, fay.get("message_count").getAsInt());
    }

    @Test
    public void theSearchScreenHandsBackTheUserPicked() {
        // Hal is created with 2 and his row shows the trainer label; Halle's name also contains
        // "Hal".
        JsonObject gus = user("Gus", 1, "gus@example.com");
        JsonObject hal = user("Hal", 2, "hal@example.com");
        user("Halle", 1, "halle@example.com");
        // Gus blocks Halle, who is users.get(2). He is saved as the local user through Utilities
        // without signing in, so SearchActivity runs for him on its own.
        gus.add("blocked_users", ids(backend.store.users.get(2)));
        Utilities.saveUserData(app, new Gson().fromJson(gus, User.class));
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup().get();
        EditText search = screen.findViewById(R.id.etSearch);
        assertEquals("Please type something to search", toastAfterAction(search));
        search.setText("Zed");
        assertEquals("No result found", toastAfterAction(search));
        search.setText("Hal");
        RecyclerView found = screen.findViewById(R.id.recycler_view);
        // Only one result is expected for "Hal", with Halle in Gus's blocked list.
        idleUntil(() -> found.getAdapter().getItemCount() == 1);
        assertEquals("Hal Lee", text(row(found, 0), R.id.tvName));
        assertEquals(screen.getString(R.string.trainer), text(row(found, 0), R.id.tvType));
        // Picking a row finishes the screen with RESULT_OK and puts a Search in the userSearch
        // extra, carrying the picked user's id.
        row(found, 0).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Search picked = (Search) shadowOf(screen).getResultIntent().getSerializableExtra("userSearch");
        assertEquals(hal.get("id").getAsInt(), picked.getId().intValue());
    }

    // ------------------------------------------------------------------ helpers

    /** The two asked each other, as accepting a friend request leaves them. */
    private static void befriend(JsonObject a, JsonObject b) {
        // Each is put in the other's sent_requests; add replaces any list already stored under
        // that key.
        a.add("sent_requests", ids(b));
        b.add("sent_requests", ids(a));
    }

    /**
     * Lays the list out at 480 by 2000 pixels so its holders exist; a position outside that area
     * has no holder and the lookup fails with a NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The keyboard's search key in this field. */
    private static String toastAfterAction(EditText field) {
        // The toast count is taken first, so the wait ends only on a toast shown after this
        // action; the text returned is the latest toast's.
        int shown = ShadowToast.shownToastCount();
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }
}
