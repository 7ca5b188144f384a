/*
 * Robolectric tests that drive MainActivity against an in-process test backend to check the
 * notification screens: friend requests accepted and rejected, group join requests, event invites
 * and challenges answered from the tabbed notifications screen, and a push message whose tapped
 * system notification opens the plain notifications list. The backend is started once per class,
 * and only its users and notifications are emptied before each test. Each test therefore seeds its
 * own JSON users and entries, then reads the same JsonObjects back to see what the app wrote. The
 * activity field is replaced on every sign-in, and the tab helper always works on the latest
 * activity.
 */
package com.torvovo.fittogether.presentation.fragments;

import static com.torvovo.fittogether.presentation.Screens.idle;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.Screens.ids;
import static com.torvovo.fittogether.presentation.Screens.row;
import static com.torvovo.fittogether.presentation.Screens.shown;
import static com.torvovo.fittogether.presentation.Screens.signInAfresh;
import static com.torvovo.fittogether.presentation.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.TestBackend;
import com.torvovo.fittogether.fcm.MyFirebaseMessagingService;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.presentation.Screens;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.fragmenttabs.NotificationsTabsFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.UserProfileTabsFragment;
import com.torvovo.fittogether.presentation.notifications.NotificationEventRequestFragment;
import com.torvovo.fittogether.presentation.notifications.NotificationFriendRequestFragment;
import com.torvovo.fittogether.presentation.notifications.NotificationJoinRequestFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/**
 * The notifications: a friend request one user sends the other accepts or rejects, a group
 * join request, an event invite, the other notifications (the approved request that opens
 * the profile, a challenge to accept), and the notifications list a tapped push opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reassigned by each sign-in; tab() reads this field, so a new sign-in must come before the
     * tabs are opened for that user.
     */
    private MainActivity activity;

    @BeforeClass
    public static void backend() {
        backend = TestBackend.start();
    }

    /** Only this test's users and notifications. */
    @Before
    public void nothingYet() {
        // Emptying the notifications list also restarts the ids that notification() derives from
        // its size, so each test's first entry gets id 1.
        backend.store.users.clear();
        backend.store.notifications.clear();
    }

    @Test
    public void aFriendRequestIsAcceptedAndTheSenderIsTold() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        JsonObject cy = user("Cy");
        // Ben asks Ann from his friends tab; Cy has asked her too.
        activity = signInAfresh(ben);
        // The friends screen is reached through the bottom menu; idle() lets the fragment
        // transaction run before its view is read.
        shadowOf(activity).clickMenuItem(R.id.action_friends);
        idle();
        RecyclerView suggestions = shown(activity).getView().findViewById(R.id.recycler_view_suggested_friends);
        // Of the three users, the two other than Ben are suggested, with Ann first.
        idleUntil(() -> suggestions.getAdapter().getItemCount() == 2);
        assertEquals("Ann Lee", text(row(suggestions, 0), R.id.tvName));
        row(suggestions, 0).findViewById(R.id.tvAddFriend).performClick();
        // The tap is sent to the backend asynchronously; the wait ends once the backend has
        // written sent_requests onto Ben's own JsonObject.
        idleUntil(() -> ben.has("sent_requests"));
        // Cy's request is written straight into the store in the same shape, without going through
        // the UI, so Ann sees two requests.
        cy.add("sent_requests", ids(ann));

        activity = signInAfresh(ann);
        // Tab 0 is the friend-request page.
        RecyclerView requests = tab(0, NotificationFriendRequestFragment.class);
        idleUntil(() -> requests.getAdapter().getItemCount() == 2);
        assertEquals("Ben Lee", text(row(requests, 0), R.id.tvName));
        assertEquals(activity.getString(R.string.add_friend), text(row(requests, 0), R.id.tvType));
        // Accepting drops the row (count goes 2 to 1) and is stored as Ann's own sent request back
        // to Ben, which moves Cy's request to row 0.
        row(requests, 0).findViewById(R.id.tvAccept).performClick();
        idleUntil(() -> requests.getAdapter().getItemCount() == 1);
        assertEquals(ids(ben), ann.get("sent_requests"));
        assertEquals("Cy Lee", text(row(requests, 0), R.id.tvName));
        // Rejecting drops the last row and empties the sender's sent_requests array.
        row(requests, 0).findViewById(R.id.tvReject).performClick();
        idleUntil(() -> requests.getAdapter().getItemCount() == 0);
        assertEquals(new JsonArray(), cy.get("sent_requests"));

        // Ben is told; "See" opens Ann's profile.
        activity = signInAfresh(ben);
        // Tab 3 holds the other notifications; Ann's accept left one "Friend Request Approved"
        // entry addressed to Ben.
        RecyclerView others = tab(3, NotificationsFragment2.class);
        idleUntil(() -> others.getAdapter().getItemCount() == 1);
        assertEquals("Ann Lee", text(row(others, 0), R.id.tvName));
        assertEquals("Friend Request Approved", text(row(others, 0), R.id.tvType));
        assertEquals("Ann Lee accepted your friend request", text(row(others, 0), R.id.tvDescription));
        // The reply button opens the profile screen, whose arguments carry Ann's id as a string
        // under "userId".
        row(others, 0).findViewById(R.id.tvReply).performClick();
        idle();
        assertTrue(shown(activity) instanceof UserProfileTabsFragment);
        assertEquals(ann.get("id").getAsString(), shown(activity).getArguments().getString("userId"));
    }

    @Test
    public void joinRequestsEventInvitesAndChallengesAreAnswered() {
        JsonObject dee = user("Dee");
        JsonObject eve = user("Eve");
        // The group invite carries a nested join_request with the group name, the inviter and the
        // joining request itself.
        JsonObject joinRequest = notification(dee, eve, "group_invite", "Group Invite", null);
        JsonObject request = new JsonObject();
        request.addProperty("id", 7);
        request.addProperty("group_id", 3);
        request.add("account_id", eve.get("id"));
        request.add("inviter_id", eve.get("id"));
        JsonObject join = new JsonObject();
        join.addProperty("group_name", "Runners");
        // Round-tripping Eve through User.class keeps only the fields User maps, giving the
        // inviter the shape the app expects.
        join.add("inviter", new Gson().toJsonTree(new Gson().fromJson(eve, User.class)));
        join.add("joining_request", request);
        joinRequest.add("join_request", join);
        // The event invite reuses the same inviter tree as its account and adds the event, its
        // day, start and end times, and location.
        JsonObject invite = notification(dee, eve, "event_request", "Event Invite", null);
        JsonObject event = new JsonObject();
        event.addProperty("id", 9);
        event.addProperty("title", "Park run");
        JsonObject events = new JsonObject();
        events.add("account", join.get("inviter"));
        events.add("event", event);
        events.addProperty("event_date", "2030-06-01");
        events.addProperty("event_start_time", "08:00 AM");
        events.addProperty("event_end_time", "09:00 AM");
        events.addProperty("location", "Main Park");
        invite.add("event_request", events);
        // This entry ties Dee to challenge post 5; accepting the challenge must flip its accepted
        // flag to true.
        JsonObject challenged = new JsonObject();
        challenged.add("id", dee.get("id"));
        challenged.addProperty("accepted", false);
        JsonObject post = new JsonObject();
        post.addProperty("id", 5);
        post.add("account_id", eve.get("id"));
        post.addProperty("post_type", "challenge");
        post.add("challengeto", new JsonArray());
        post.getAsJsonArray("challengeto").add(challenged);
        backend.store.posts.add(post);
        // The body holds HTML markup, which the row renders as plain text; notification_id is
        // overwritten with "5" so that it matches the challenge post's id instead of the default
        // "c" + id.
        notification(dee, eve, "Challenge", "Challenge", "Eve challenged you to <b>10 km</b>").addProperty("notification_id", "5");

        activity = signInAfresh(dee);
        // The last tab holds them all: the join request, the invite, then the challenge.
        RecyclerView others = tab(3, NotificationsFragment2.class);
        // All three entries appear in tab 3 in store order, so the challenge is row 2.
        idleUntil(() -> others.getAdapter().getItemCount() == 3);
        assertEquals(activity.getString(R.string.group_invite), text(row(others, 0), R.id.tvType));
        View challenge = row(others, 2);
        assertEquals("Challenge", text(challenge, R.id.tvType));
        assertEquals("Eve challenged you to 10 km", text(challenge, R.id.tvDescription));
        // Accepting writes into the same JsonObject that the test holds, and removes the row, so
        // the count goes from 3 to 2.
        challenge.findViewById(R.id.tvAccept).performClick();
        idleUntil(() -> others.getAdapter().getItemCount() == 2);
        assertTrue(challenged.get("accepted").getAsBoolean());
        // Opened again, the tab lists the other two only.
        activity = signInAfresh(dee);
        RecyclerView again = tab(3, NotificationsFragment2.class);
        idleUntil(() -> again.getAdapter().getItemCount() == 2);

        // Tab 1 lists join requests; the name comes from the inviter and the description from the
        // group name.
        RecyclerView joins = tab(1, NotificationJoinRequestFragment.class);
        idleUntil(() -> joins.getAdapter().getItemCount() == 1);
        assertEquals("Eve Lee", text(row(joins, 0), R.id.tvName));
        assertEquals("Runners", text(row(joins, 0), R.id.tvDescription));
        row(joins, 0).findViewById(R.id.tvAccept).performClick();
        idleUntil(() -> joins.getAdapter().getItemCount() == 0);

        // Tab 2 lists event invites; the description joins the title, day, start and end times,
        // and location, exactly as asserted.
        RecyclerView invites = tab(2, NotificationEventRequestFragment.class);
        idleUntil(() -> invites.getAdapter().getItemCount() == 1);
        assertEquals(activity.getString(R.string.invite_you), text(row(invites, 0), R.id.tvType));
        assertEquals("Park run on , 2030-06-01 08:00 AM - 09:00 AM at Main Park", text(row(invites, 0), R.id.tvDescription));
        row(invites, 0).findViewById(R.id.tvReject).performClick();
        idleUntil(() -> invites.getAdapter().getItemCount() == 0);

    }

    @Test
    public void aTappedPushOpensTheListWhereARequestIsReadAndAccepted() {
        JsonObject fay = user("Fay");
        JsonObject gus = user("Gus");
        // The backend holds Gus's request to Fay before the push arrives.
        gus.add("sent_requests", ids(fay));
        activity = signInAfresh(fay);
        Bundle message = new Bundle();
        // The payload's inner notification id is Gus's id, and the lookup below asks the
        // NotificationManager for a notification posted under that same number.
        message.putString("data", "{\"notifications_object\":{\"title\":\"Gus\",\"body\":\"Friend request\","
                + "\"is_message_notification\":false,\"notification\":{\"id\":" + gus.get("id").getAsInt() + "}}}");
        // setupService creates the service and runs onCreate; onMessageReceived is then called
        // directly with a RemoteMessage built from the Bundle.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow of the PendingIntent gives back the Intent that a tap would fire; building
        // MainActivity with it stands for the tap.
        Intent tapped = shadowOf(shadowOf(manager).getNotification(gus.get("id").getAsInt()).contentIntent).getSavedIntent();
        activity = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        // The push opens the single notifications list, not the tabbed screen.
        assertTrue(shown(activity) instanceof NotificationsFragment);
        RecyclerView list = shown(activity).getView().findViewById(R.id.recycler_view);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Gus Lee", text(row(list, 0), R.id.tvName));
        assertEquals("Friend Request", text(row(list, 0), R.id.tvType));

        // A tap marks it read and opens the sender's profile; accepting makes them friends.
        row(list, 0).performClick();
        idle();
        // Marking the request read is asynchronous; the backend records it on Fay's JsonObject as
        // read_requests.
        idleUntil(() -> fay.has("read_requests"));
        assertEquals(ids(gus), fay.get("read_requests"));
        assertTrue(shown(activity) instanceof UserProfileTabsFragment);
        activity.goBack();
        idle();
        // The list view is looked up again because going back recreates the fragment's view.
        RecyclerView again = shown(activity).getView().findViewById(R.id.recycler_view);
        row(again, 0).findViewById(R.id.tvAccept).performClick();
        idleUntil(() -> again.getAdapter().getItemCount() == 0);
        assertEquals(ids(gus), fay.get("sent_requests"));
        // Index 0 holds the approval because the notifications list was emptied before this test
        // and the test seeds none of its own.
        JsonObject told = backend.store.notifications.get(0);
        assertEquals(gus.get("id"), told.get("recipient_id"));
        assertEquals("Friend Request Approved", told.get("notification_type").getAsString());
    }

    // ------------------------------------------------------------------ helpers

    /** A member of the stand-in named "first Lee". */
    private static JsonObject user(String first) {
        // Every user in this class is made with the same second argument, and the rows show each
        // one as the given first name plus " Lee".
        return Screens.user(first, 1);
    }

    /** A notification another user's action (an invite, a challenge) left for the recipient. */
    private static JsonObject notification(JsonObject recipient, JsonObject sender, String type, String title, String body) {
        // The store is locked so that reading the size and adding the entry happen together; after
        // the per-test clear, the third entry gets id 3 and notification_id "c3".
        synchronized (backend.store) {
            int id = backend.store.notifications.size() + 1;
            JsonObject notification = new JsonObject();
            notification.addProperty("id", id);
            // A null body is stored as JSON null, as the join request and the invite pass.
            notification.addProperty("body", body);
            notification.addProperty("type_of_notification", type);
            JsonObject entry = new JsonObject();
            entry.addProperty("id", id);
            entry.add("recipient_id", recipient.get("id"));
            entry.add("sender_id", sender.get("id"));
            entry.addProperty("notification_type", type);
            entry.addProperty("notification_title", title);
            entry.addProperty("is_read", false);
            // The creation time is stored in seconds, not milliseconds.
            entry.addProperty("created_at", System.currentTimeMillis() / 1000);
            entry.addProperty("notification_id", "c" + id);
            entry.add("notification", notification);
            backend.store.notifications.add(entry);
            return entry;
        }
    }

    /** Opens the notifications (once) and the tab at this position; returns its list. */
    private RecyclerView tab(int position, Class<? extends Fragment> page) {
        // The screen is opened only when it is not already shown, so later calls after one sign-in
        // just switch tabs.
        if (!(shown(activity) instanceof NotificationsTabsFragment)) {
            shadowOf(activity).clickMenuItem(R.id.action_notifications);
            idle();
        }
        TabLayout tabs = shown(activity).getView().findViewById(R.id.tabs);
        // The order of the four tabs is friend requests, join requests, event invites and other
        // notifications, which are the positions the tests use.
        assertEquals(4, tabs.getTabCount());
        tabs.getTabAt(position).select();
        idle();
        // Each page is a child fragment, found by its class; if none matches, the test fails with
        // the page's name.
        for (Fragment fragment : shown(activity).getChildFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) return fragment.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }
}
