/*
 * Drives MainActivity under Robolectric against a test backend to check how events are made,
 * shown, joined, edited, deleted and shared. Each test seeds users, friendships, events, invites
 * or attendees through the EventScreens helpers and signs in. It then works the screens by clicks,
 * typed text, picked dates and spinner positions. The checks cover the toasts and lists the user
 * sees and the records left in backend.store. Screens started for a result are opened from their
 * recorded intents and answered with returnResult. The known-places shadow in @Config lets the
 * location screen find "Central Park".
 */
package com.torvovo.fittogether.presentation.events;

import static com.torvovo.fittogether.presentation.events.EventScreens.backend;
import static com.torvovo.fittogether.presentation.Screens.choosePlace;
import static com.torvovo.fittogether.presentation.events.EventScreens.homeAction;
import static com.torvovo.fittogether.presentation.Screens.idle;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.Screens.lastPost;
import static com.torvovo.fittogether.presentation.Screens.open;
import static com.torvovo.fittogether.presentation.events.EventScreens.pickDate;
import static com.torvovo.fittogether.presentation.events.EventScreens.returnResult;
import static com.torvovo.fittogether.presentation.Screens.select;
import static com.torvovo.fittogether.presentation.events.EventScreens.signIn;
import static com.torvovo.fittogether.presentation.Screens.text;
import static com.torvovo.fittogether.presentation.Screens.toastAfterClick;
import static com.torvovo.fittogether.presentation.Screens.type;
import static com.torvovo.fittogether.presentation.events.EventScreens.user;
import static com.torvovo.fittogether.presentation.events.EventScreens.attend;
import static com.torvovo.fittogether.presentation.Screens.befriend;
import static com.torvovo.fittogether.presentation.events.EventScreens.dashboard;
import static com.torvovo.fittogether.presentation.events.EventScreens.event;
import static com.torvovo.fittogether.presentation.events.EventScreens.fitspot;
import static com.torvovo.fittogether.presentation.events.EventScreens.fitspotEvents;
import static com.torvovo.fittogether.presentation.events.EventScreens.invited;
import static com.torvovo.fittogether.presentation.Screens.next;
import static com.torvovo.fittogether.presentation.events.EventScreens.notificationsTab;
import static com.torvovo.fittogether.presentation.Screens.row;
import static com.torvovo.fittogether.presentation.events.EventScreens.shown;
import static com.torvovo.fittogether.presentation.events.EventScreens.tapInFeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.network.ApiClient;
import com.torvovo.fittogether.presentation.Screens;
import com.torvovo.fittogether.presentation.activities.AttendingListActivity;
import com.torvovo.fittogether.presentation.activities.EventDetailActivity;
import com.torvovo.fittogether.presentation.activities.EventLocationActivity;
import com.torvovo.fittogether.presentation.activities.InviteContactsActivity;
import com.torvovo.fittogether.presentation.activities.InviteFriendsActivity;
import com.torvovo.fittogether.presentation.fragments.AttendingListFragment;
import com.torvovo.fittogether.presentation.fragments.EventDetailFragment;
import com.torvovo.fittogether.presentation.notifications.NotificationEventRequestFragment;
import com.torvovo.fittogether.presentation.activities.EventPostActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import java.time.LocalDate;
import java.util.ArrayList;

/**
 * Events from MainActivity with a signed-in user: an event made from the action button's grid,
 * with an invited friend (and its checks: an empty name, an end before the start, a past date), an event's detail
 * from the feed and the dashboard, joining and leaving it and its attendees, editing and
 * deleting one's own event, inviting friends (the invitee accepts in the notifications),
 * removing all invitees; and a private event made in a fitspot's events tab, which invites its
 * followers and is no one else's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.KnownPlaces.class)
public class EventsTest {

    @BeforeClass
    public static void backend() {
        // Starts the shared backend once for the class, before any screen is opened.
        EventScreens.start();
    }

    @Before
    public void emptyStore() {
        // Clears the store before each test, so index 0 of a store list is always a record made by
        // the running test.
        EventScreens.emptyStore();
    }

    @Test
    public void eventFromTheActionGrid() {
        JsonObject me = user("Ann", 1);
        JsonObject friend = user("Bo", 1);
        befriend(me, friend);
        signIn(me);
        EventPostActivity screen = open(homeAction("Events"), EventPostActivity.class);
        View post = screen.findViewById(R.id.tvToolbar);
        LocalDate day = LocalDate.now().plusDays(3);
        // With nothing filled in, the name check comes first and the post is not sent.
        assertEquals("Please enter name", toastAfterClick(post));
        screen.findViewById(R.id.llInviteFriends).performClick();
        // peekNextStartedActivityForResult leaves the recorded start in place for returnResult at
        // the next step, which takes it and delivers the friends screen's result.
        InviteContactsActivity friends = open(shadowOf(screen).peekNextStartedActivityForResult().intent, InviteContactsActivity.class);
        ArrayList<View> shown = new ArrayList<>();
        // findViewsWithText adds matching views to shown; the condition holds once the friend list
        // has loaded and shows the friend's name.
        idleUntil(() -> {
            friends.getWindow().getDecorView().findViewsWithText(shown, "Bo Lee", View.FIND_VIEWS_WITH_TEXT);
            return !shown.isEmpty();
        });
        friends.findViewById(R.id.tvSelectAll).performClick();
        friends.findViewById(R.id.tvSendInvites).performClick();
        returnResult(screen, friends);
        // One selected friend gives a count of 1 on the form.
        assertEquals("1", text(screen.getWindow().getDecorView(), R.id.tvPeopleCount));
        type(screen, R.id.etName, "Sunrise run");
        type(screen, R.id.etDescription, "Five easy miles");
        screen.findViewById(R.id.tvDate).performClick();
        // " DOB" with its leading space is the tag under which the screen shows its date picker.
        pickDate(screen, " DOB", day);
        screen.findViewById(R.id.tvLocation).performClick();
        EventLocationActivity location = open(shadowOf(screen).peekNextStartedActivityForResult().intent, EventLocationActivity.class);
        location.findViewById(R.id.etSearchLocation).performClick();
        choosePlace(location, "Central Park");
        returnResult(screen, location);
        assertEquals("Central Park", text(screen.getWindow().getDecorView(), R.id.tvLocation));
        select(screen, R.id.spStartTime, 21); // 10:00am
        select(screen, R.id.spEndTime, 19); // 9:00am
        // An end of 9:00am before a start of 10:00am is refused; moving the end to 11:00am lets
        // the post go through.
        assertEquals("Please select correct time", toastAfterClick(post));
        select(screen, R.id.spEndTime, 23); // 11:00am
        post.performClick();
        // The screen finishing marks a successful post; lastPost then reads what the backend kept.
        idleUntil(screen::isFinishing);

        JsonObject stored = lastPost();
        assertEquals("event", stored.get("post_type").getAsString());
        assertEquals(me.get("id"), stored.get("account_id"));
        JsonObject event = stored.getAsJsonObject("events");
        assertEquals("Sunrise run", event.get("title").getAsString());
        assertEquals("Five easy miles", event.get("description").getAsString());
        assertEquals(day.toString(), event.get("event_date").getAsString());
        assertEquals("10:00am", event.get("event_start_time").getAsString());
        assertEquals("11:00am", event.get("event_end_time").getAsString());
        assertEquals("Central Park", event.get("location").getAsString());
        // No private choice was made, so the event is public.
        assertEquals("Public", event.get("event_type").getAsString());
        // Each invite also makes a notification for the invitee.
        assertEquals(friend.get("id"), backend.store.eventInvites.get(0).get("account_id"));
        assertEquals(friend.get("id"), backend.store.notifications.get(0).get("recipient_id"));
        tapInFeed("Sunrise run");
        assertEquals(EventDetailActivity.class.getName(), next().getComponent().getClassName());
    }

    /** Ten friends fill a page, so the list asks for the next one; Select All meanwhile passes its loading row. */
    @Test
    public void selectAllWhileMoreFriendsLoad() {
        JsonObject me = user("Ann", 1);
        for (int i = 0; i < 10; i++) befriend(me, user("Bo" + i, 1));
        signIn(me);
        EventPostActivity screen = open(homeAction("Events"), EventPostActivity.class);
        screen.findViewById(R.id.llInviteFriends).performClick();
        InviteContactsActivity friends;
        // The stand-in is held while the first page is asked for, and again once it has answered
        // (its answer not yet taken in), so that the page the list then asks for stays in flight.
        synchronized (backend.store) {
            friends = open(shadowOf(screen).peekNextStartedActivityForResult().intent, InviteContactsActivity.class);
        }
        // Spins until the first page's call has answered, so the second locked block below starts
        // before the list can ask for the next page.
        Dispatcher calls = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        while (calls.runningCallsCount() > 0) Thread.yield();
        RecyclerView list = friends.findViewById(R.id.recycler_view);
        synchronized (backend.store) {
            // 11 is ten friends plus the loading row; Select All and Send Invites run while that
            // row is still there.
            idleUntil(() -> list.getAdapter().getItemCount() == 11);
            friends.findViewById(R.id.tvSelectAll).performClick();
            friends.findViewById(R.id.tvSendInvites).performClick();
        }
        returnResult(screen, friends);
        // The count is 10, not 11: the loading row is not counted as a friend.
        assertEquals("10", text(screen.getWindow().getDecorView(), R.id.tvPeopleCount));
    }

    @Test
    public void aPastDayIsRefused() {
        signIn(user("Ben", 1));
        EventPostActivity screen = open(homeAction("Events"), EventPostActivity.class);
        screen.findViewById(R.id.tvDate).performClick();
        // Yesterday is refused with a toast and the date field stays empty.
        pickDate(screen, " DOB", LocalDate.now().minusDays(1));
        assertEquals("Please select current or coming date", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.tvDate));
        type(screen, R.id.etName, "Late run");
        type(screen, R.id.etDescription, "Too late");
        // With name and description given, the missing date is the next check, which shows the
        // refused day was never kept.
        assertEquals("Please enter Event start date", toastAfterClick(screen.findViewById(R.id.tvToolbar)));
    }

    @Test
    public void eventDetailFromTheFeedAndTheDashboardToJoinAndLeave() {
        JsonObject host = user("Cal", 1);
        JsonObject me = user("Dee", 1);
        event(1, host, "Hill repeats", LocalDate.now().plusDays(2));
        signIn(me);
        tapInFeed("Hill repeats");
        EventDetailActivity detail = open(next(), EventDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        idleUntil(() -> "Hill repeats".equals(text(page, R.id.tvEventTitle)));
        assertEquals("Cal Lee", text(page, R.id.tvEventCreatorName));
        assertEquals("Main Park", text(page, R.id.tvStreet));
        // Dee is not yet an attendee, so the button offers to join.
        assertEquals(detail.getString(R.string.join), text(page, R.id.joinLeaveEvent));
        assertEquals("Event join successfully", toastAfterClick(detail.findViewById(R.id.joinLeaveEventContainer)));
        assertEquals(detail.getString(R.string.leave), text(page, R.id.joinLeaveEvent));
        // Joining adds one attendee record for the signed-in user.
        assertEquals(me.get("id"), backend.store.eventAttendees.get(0).get("account_id"));
        detail.findViewById(R.id.btnViewAll).performClick();
        AttendingListActivity attending = open(next(), AttendingListActivity.class);
        RecyclerView people = attending.findViewById(R.id.attendingRecyclerview);
        // The attending list holds only Dee, who just joined.
        idleUntil(() -> people.getAdapter().getItemCount() == 1);
        assertEquals("Dee Lee", text(row(people, 0), R.id.tvName));

        // The dashboard lists the event now; its detail offers to leave it.
        RecyclerView events = dashboard(1).findViewById(R.id.recyclerViewEvents);
        // In the dashboard the detail opens as a fragment inside MainActivity, not as a new
        // activity.
        row(events, 0).performClick();
        idle();
        assertTrue(shown() instanceof EventDetailFragment);
        View fragment = shown().getView();
        // The fragment loads the attendance itself, so the label is waited for before leaving.
        idleUntil(() -> detail.getString(R.string.leave).equals(text(fragment, R.id.joinLeaveEvent)));
        assertEquals("Event leave successfully", toastAfterClick(fragment.findViewById(R.id.joinLeaveEventContainer)));
        // Leaving removes the only attendee record.
        assertTrue(backend.store.eventAttendees.isEmpty());
        fragment.findViewById(R.id.btnViewAll).performClick();
        idle();
        // View all here also stays inside MainActivity, as AttendingListFragment.
        assertTrue(shown() instanceof AttendingListFragment);
    }

    @Test
    public void ownEventIsEditedItsInviteeRemovedAndTheEventDeleted() {
        JsonObject me = user("Eli", 1);
        JsonObject friend = user("Fay", 1);
        event(1, me, "Hill repeats", LocalDate.now().plusDays(2));
        // Fay is invited to event id 1, which is the post with id 101 made just above.
        invited(friend, 1, me);
        signIn(me);
        tapInFeed("Hill repeats");
        EventDetailActivity detail = open(next(), EventDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        idleUntil(() -> "Hill repeats".equals(text(page, R.id.tvEventTitle)));
        // The signed-in user made this event, so the join/leave control is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.joinLeaveEventContainer).getVisibility());
        detail.findViewById(R.id.tvToolbarEdit).performClick();
        EventPostActivity editor = open(next(), EventPostActivity.class);
        View form = editor.getWindow().getDecorView();
        assertEquals("Hill repeats", text(form, R.id.etName));
        RecyclerView invitees = editor.findViewById(R.id.recyclerViewFriends);
        // The editor opens with the event's invitees listed; Fay is the only one.
        assertEquals("Fay Lee", text(row(invitees, 0), R.id.tvName));
        row(invitees, 0).findViewById(R.id.ivClose).performClick();
        // Removing an invitee reaches the backend at once, before the event is saved.
        idleUntil(() -> backend.store.eventInvites.isEmpty());
        type(editor, R.id.etName, "Hill sprints");
        editor.findViewById(R.id.tvToolbar).performClick();
        idleUntil(editor::isFinishing);
        // Saving the edit keeps the same post and changes its event's title.
        assertEquals("Hill sprints", lastPost().getAsJsonObject("events").get("title").getAsString());

        // The detail screen stays open behind the finished editor, so its delete button is still
        // there.
        assertEquals("Event deleted successfully", toastAfterClick(detail.findViewById(R.id.eventDelete)));
        assertTrue(detail.isFinishing());
        assertTrue(backend.store.posts.isEmpty());
    }

    @Test
    public void friendsAreInvitedAndAnInviteeAcceptsInTheNotifications() {
        JsonObject me = user("Gus", 1);
        JsonObject hal = user("Hal", 1);
        JsonObject ivy = user("Ivy", 1);
        befriend(me, hal);
        befriend(me, ivy);
        event(1, me, "Hill repeats", LocalDate.now().plusDays(2));
        signIn(me);
        tapInFeed("Hill repeats");
        EventDetailActivity detail = open(next(), EventDetailActivity.class);
        detail.findViewById(R.id.btnJoin).performClick();
        InviteFriendsActivity invite = open(next(), InviteFriendsActivity.class);
        RecyclerView friends = invite.findViewById(R.id.recycler_view);
        // Both befriended users are offered for inviting.
        idleUntil(() -> friends.getAdapter().getItemCount() == 2);
        assertEquals("Hal Lee", text(row(friends, 0), R.id.tvName));
        assertEquals("Invitation sent successfully", toastAfterClick(row(friends, 0).findViewById(R.id.tvInvite)));
        // An invited friend's row leaves the list, so one friend remains.
        assertEquals(1, friends.getAdapter().getItemCount());
        // The toolbar invites the friends still listed, after which tvContents becomes visible.
        assertEquals("Invitation sent successfully", toastAfterClick(invite.findViewById(R.id.tvToolbar)));
        assertEquals(View.VISIBLE, invite.findViewById(R.id.tvContents).getVisibility());
        // Two invites and two notifications: one each for Hal and Ivy.
        assertEquals(2, backend.store.eventInvites.size());
        assertEquals(2, backend.store.notifications.size());

        signIn(hal);
        // Signing Hal in swaps the signed-in user; tab 2 of the notifications holds event
        // requests.
        RecyclerView invites = notificationsTab(2, NotificationEventRequestFragment.class);
        idleUntil(() -> invites.getAdapter().getItemCount() == 1);
        assertEquals("Gus Lee", text(row(invites, 0), R.id.tvName));
        row(invites, 0).findViewById(R.id.tvAccept).performClick();
        idleUntil(() -> invites.getAdapter().getItemCount() == 0);
        assertEquals(hal.get("id"), backend.store.eventAttendees.get(0).get("account_id"));
        // Accepting turns Hal's invite into an attendee record and removes his invite and
        // notification; Ivy's invite and notification remain.
        assertEquals(1, backend.store.eventInvites.size());
        assertEquals(ivy.get("id"), backend.store.notifications.get(0).get("recipient_id"));
    }

    @Test
    public void theCreatorRemovesAllInvitees() {
        JsonObject me = user("Jo", 1);
        JsonObject kim = user("Kim", 1);
        JsonObject lou = user("Lou", 1);
        event(1, me, "Hill repeats", LocalDate.now().plusDays(2));
        invited(kim, 1, me);
        attend(lou, 1);
        signIn(me);
        tapInFeed("Hill repeats");
        EventDetailActivity detail = open(next(), EventDetailActivity.class);
        idleUntil(() -> "Hill repeats".equals(text(detail.getWindow().getDecorView(), R.id.tvEventTitle)));
        detail.findViewById(R.id.btnViewAll).performClick();
        AttendingListActivity attending = open(next(), AttendingListActivity.class);
        RecyclerView people = attending.findViewById(R.id.attendingRecyclerview);
        // Two rows: Kim, who is invited, and Lou, who attends, are listed together.
        idleUntil(() -> people.getAdapter().getItemCount() == 2);
        shadowOf(attending).clickMenuItem(R.id.action_remove_all);
        idleUntil(attending::isFinishing);
        assertEquals("Remove Successfully", ShadowToast.getTextOfLatestToast());
        // Remove all clears both the invites and the attendees of the event.
        assertTrue(backend.store.eventInvites.isEmpty());
        assertTrue(backend.store.eventAttendees.isEmpty());
    }

    @Test
    public void anEventAtAFitspotInvitesItsFollowersAndShowsInItsEventsTab() {
        JsonObject me = user("Max", 1);
        JsonObject follower = user("Ned", 1);
        // The fitspot's followers hold both Max, its creator, and Ned.
        JsonObject fitspot = fitspot(1, "Pier Steps", me, follower);
        signIn(me);
        fitspotEvents(fitspot).getView().findViewById(R.id.tvCreateEvent).performClick();
        EventPostActivity screen = open(next(), EventPostActivity.class);
        type(screen, R.id.etName, "Stair sprints");
        type(screen, R.id.etDescription, "Twenty flights");
        screen.findViewById(R.id.tvDate).performClick();
        pickDate(screen, " DOB", LocalDate.now().plusDays(1));
        select(screen, R.id.spStartTime, 13); // 6:00am
        select(screen, R.id.spEndTime, 15); // 7:00am
        // Private, with the invite box checked, makes an event that invites the fitspot's
        // followers.
        screen.findViewById(R.id.btnPrivate).performClick();
        ((CheckBox) screen.findViewById(R.id.cbInvite)).setChecked(true);
        screen.findViewById(R.id.tvToolbar).performClick();
        idleUntil(screen::isFinishing);

        JsonObject post = lastPost();
        // The post is tied to fitspot 1, and its location comes from the fitspot's "Pier 5"
        // because no place was picked.
        assertEquals(1, post.get("fitspot_id").getAsInt());
        JsonObject event = post.getAsJsonObject("events");
        assertEquals("Pier 5", event.get("location").getAsString());
        assertEquals("Private", event.get("event_type").getAsString());
        // Ned is the first invitee, and the invite is sent as an event_request notification.
        assertEquals(follower.get("id"), backend.store.eventInvites.get(0).get("account_id"));
        assertEquals("event_request", backend.store.notifications.get(0).get("notification_type").getAsString());
        RecyclerView events = fitspotEvents(fitspot).getView().findViewById(R.id.recycler_view);
        // Back in the fitspot's events tab, the new event is its only one.
        idleUntil(() -> events.getAdapter().getItemCount() == 1);

        // The private event is the follower's, who was invited, but no one else's.
        signIn(user("Oli", 1));
        View tab = fitspotEvents(fitspot).getView();
        idleUntil(() -> tab.findViewById(R.id.tvContents).getVisibility() == View.VISIBLE);
        // For Oli the tab shows tvContents and lists no events.
        assertEquals(0, ((RecyclerView) tab.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
