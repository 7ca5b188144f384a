/*
 * Robolectric tests of appointments and the calendar, sharing a backend and a MainActivity through
 * EventScreens. Each test empties the store and seeds users, events and appointments as JSON. It
 * then signs a user in and drives the screens with the Screens and EventScreens helpers. Outcomes
 * are read on screen, in toasts and in the backend's stored appointments and notifications.
 */
package com.torvovo.fittogether.presentation.events;

import static com.torvovo.fittogether.presentation.events.EventScreens.backend;
import static com.torvovo.fittogether.presentation.events.EventScreens.event;
import static com.torvovo.fittogether.presentation.events.EventScreens.actionGrid;
import static com.torvovo.fittogether.presentation.Screens.frame;
import static com.torvovo.fittogether.presentation.Screens.idle;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.events.EventScreens.main;
import static com.torvovo.fittogether.presentation.Screens.next;
import static com.torvovo.fittogether.presentation.events.EventScreens.notificationsTab;
import static com.torvovo.fittogether.presentation.Screens.open;
import static com.torvovo.fittogether.presentation.events.EventScreens.pickDate;
import static com.torvovo.fittogether.presentation.Screens.row;
import static com.torvovo.fittogether.presentation.Screens.select;
import static com.torvovo.fittogether.presentation.Screens.settle;
import static com.torvovo.fittogether.presentation.events.EventScreens.shown;
import static com.torvovo.fittogether.presentation.events.EventScreens.signIn;
import static com.torvovo.fittogether.presentation.Screens.text;
import static com.torvovo.fittogether.presentation.Screens.toastAfterClick;
import static com.torvovo.fittogether.presentation.Screens.type;
import static com.torvovo.fittogether.presentation.events.EventScreens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.profileabout.Appointments;
import com.torvovo.fittogether.presentation.activities.AppointmentPostActivity;
import com.torvovo.fittogether.presentation.activities.EventPostActivity;
import com.torvovo.fittogether.presentation.fragments.EventDetailFragment;
import com.torvovo.fittogether.presentation.fragments.NotificationsFragment2;
import com.torvovo.fittogether.presentation.fragmenttabs.ProfileTabsFragment;
import com.torvovo.fittogether.presentation.profile.ProfileAppointmentsFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Appointments and the calendar from MainActivity with a signed-in user: a trainer's
 * appointment with a searched member from a home tab's action grid (with its checks), which the
 * member accepts in the notifications; the profile's calendar of events and appointments (its day view keeps
 * those that start on the hour), an entry's detail, and a new event from an empty hour; an
 * appointment edited.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

    @BeforeClass
    public static void backend() {
        // Started once for the class; every test reuses the same backend and main activity.
        EventScreens.start();
    }

    @Before
    public void emptyStore() {
        // Each test starts from an empty store, so the ids the tests seed start afresh every time.
        EventScreens.emptyStore();
    }

    /** Picks the one member the name search found and fills in the title and description. */
    private static void pickFoundMember(AppointmentPostActivity screen) {
        // The name must already be typed: this waits until the search returns exactly one match.
        RecyclerView found = screen.findViewById(R.id.recycler_view);
        idleUntil(() -> found.getAdapter().getItemCount() == 1);
        // Tapping the result sets the member; the checks on share depend on it.
        row(found, 0).performClick();
        idle();
        type(screen, R.id.etTitle, "Leg day");
        type(screen, R.id.etDescription, "Squats");
    }

    @Test
    public void aTrainersAppointmentWithASearchedMemberWhoAcceptsIt() {
        // Type 2 is the trainer and type 1 the member of the class comment.
        JsonObject me = user("Ann", 2);
        // The gym list fills the gym spinner; its address is what the appointment later stores as
        // its location.
        me.add("gyms", gym());
        JsonObject member = user("Cat", 1);
        signIn(me);
        AppointmentPostActivity screen = open(actionGrid("Appointment"), AppointmentPostActivity.class);
        View share = screen.findViewById(R.id.tvShare);
        type(screen, R.id.etName, "Cat");
        // Sharing with only a typed name, before a member is picked from the results, is refused.
        assertEquals("Please select username", toastAfterClick(share));
        pickFoundMember(screen);
        screen.findViewById(R.id.tvDate).performClick();
        // The start date picker is found by the app's date string as its tag; a past day is
        // refused.
        pickDate(screen, screen.getString(R.string.date), LocalDate.now().minusDays(1));
        assertEquals("Please select current or coming date", ShadowToast.getTextOfLatestToast());
        LocalDate day = LocalDate.now().plusDays(1);
        screen.findViewById(R.id.tvDate).performClick();
        pickDate(screen, screen.getString(R.string.date), day);
        // The positions step two per hour, so 19, 21 and 23 are 9, 10 and 11 o'clock.
        select(screen, R.id.spStartTime, 21); // 10:00am
        select(screen, R.id.spEndTime, 19); // 9:00am
        assertEquals("Please select correct time", toastAfterClick(share));
        select(screen, R.id.spEndTime, 23); // 11:00am
        select(screen, R.id.spGym, 0);
        assertEquals("Appointment created successfully", toastAfterClick(share));
        assertTrue(screen.isFinishing());

        // The one appointment the share created.
        JsonObject booked = backend.store.appointments.get(0);
        assertEquals("Leg day", booked.get("title").getAsString());
        assertEquals(me.get("id").getAsString(), booked.get("account_id").getAsString());
        // The picked member is stored as trainor_id, with the signed-in trainer as account_id.
        assertEquals(member.get("id").getAsString(), booked.get("trainor_id").getAsString());
        // The start combines the picked day with the start time in 24-hour form, so 10:00am
        // becomes T10:00.
        assertEquals(day + "T10:00", booked.get("start_date").getAsString());
        assertEquals("11:00am", booked.get("end_time").getAsString());
        assertEquals("5 Main St", booked.get("location").getAsString());

        signIn(member);
        // The member's notifications tab at index 3 lists the request from Ann.
        RecyclerView requests = notificationsTab(3, NotificationsFragment2.class);
        idleUntil(() -> requests.getAdapter().getItemCount() == 1);
        assertEquals("Ann Lee", text(row(requests, 0), R.id.tvName));
        row(requests, 0).findViewById(R.id.tvAccept).performClick();
        // Accepting removes the request from the list once the backend has answered.
        idleUntil(() -> requests.getAdapter().getItemCount() == 0);
        // Read from the seeded JSON object itself, so this relies on the backend updating the
        // stored appointment in place.
        assertTrue(booked.get("approved").getAsBoolean());
        // Approval notifies the appointment's creator.
        assertEquals(me.get("id"), backend.store.notifications.get(0).get("recipient_id"));
        assertEquals("Appointment Approved", backend.store.notifications.get(0).get("notification_type").getAsString());
    }

    @Test
    public void anAppointmentEndingOnADayBeforeItStartsIsRefused() {
        JsonObject me = user("Ann", 2);
        me.add("gyms", gym());
        user("Cat", 1);
        signIn(me);
        AppointmentPostActivity screen = open(actionGrid("Appointment"), AppointmentPostActivity.class);
        View share = screen.findViewById(R.id.tvShare);
        type(screen, R.id.etName, "Cat");
        pickFoundMember(screen);
        screen.findViewById(R.id.tvDate).performClick();
        pickDate(screen, screen.getString(R.string.date), LocalDate.now().plusDays(2));
        // The end date has its own field, and its picker is tagged " Date", with the leading
        // space.
        screen.findViewById(R.id.tvEndDate).performClick();
        pickDate(screen, " Date", LocalDate.now().plusDays(1));
        select(screen, R.id.spStartTime, 21); // 10:00am
        select(screen, R.id.spEndTime, 23); // 11:00am
        select(screen, R.id.spGym, 0);
        // An end day before the start day is refused even though the end hour is after the start
        // hour.
        assertEquals("Please select correct date", toastAfterClick(share));
        assertFalse(screen.isFinishing());
        idle();
        // After the looper runs, still nothing has been saved.
        assertTrue(backend.store.appointments.isEmpty());
    }

    @Test
    public void theCalendarShowsTodaysEventAndAppointmentOnTheHour() {
        JsonObject me = user("Dan", 1);
        JsonObject trainer = user("Eve", 2);
        LocalDate today = LocalDate.now();
        // One of Dan's own events today, and an appointment today from 2 to 3 pm with Eve.
        event(1, me, "Hill repeats", today);
        appointment(2, me, trainer, today, "Leg day");
        signIn(me);
        ProfileAppointmentsFragment calendar = myCalendar();
        View page = calendar.getView();
        CompactCalendarView month = page.findViewById(R.id.calenderView);
        // The month view keys its entries by day, so today's local midnight is the lookup date.
        Date now = Date.from(today.atStartOfDay(ZoneId.systemDefault()).toInstant());
        idleUntil(() -> month.getEvents(now).size() == 2);
        WeekView day = page.findViewById(R.id.weekView);
        // One frame of layout gives the day view its height, which the check below needs before
        // its entries are read.
        frame();
        assertTrue("the day view has no height", day.getHeight() > 400);
        // Asks the day view's listener for this month's blocks directly instead of reading its
        // drawing.
        List<? extends WeekViewEvent> blocks = day.getMonthChangeListener().onMonthChange(today.getYear(), today.getMonthValue());
        List<String> shown = new ArrayList<>();
        for (WeekViewEvent block : blocks) {
            shown.add(block.getName() + " " + block.getStartTime().get(Calendar.HOUR_OF_DAY) + "-" + block.getEndTime().get(Calendar.HOUR_OF_DAY));
        }
        // The appointment's 14:00 to 15:00 becomes 14-15.
        assertEquals("[Hill repeats 9-10, Leg day 14-15]", shown.toString());

        // Tapping the event shows its detail, and from there the event's screen.
        day.getEventClickListener().onEventClick(blocks.get(0), new RectF());
        idleUntil(() -> "Dan Lee".equals(text(dialog(), R.id.tvEventCreatorName)));
        assertEquals("Hill repeats", text(dialog(), R.id.tvEventTitle));
        // Dan is the event's creator, so the edit control is visible.
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.editEvent).getVisibility());
        dialog().findViewById(R.id.btnViewEvent).performClick();
        idle();
        assertTrue(shown() instanceof EventDetailFragment);
        // An empty hour of the day opens a new event at that time.
        main.onBackPressed();
        idle();
        Calendar three = Calendar.getInstance();
        three.set(Calendar.HOUR_OF_DAY, 15);
        three.set(Calendar.MINUTE, 10);
        // A tap at 3:10 pm on an empty part of the day.
        day.getEmptyViewClickListener().onEmptyViewClicked(three);
        Intent event = next();
        assertEquals(EventPostActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(today.toString(), event.getStringExtra("extra_appointment_date"));
        // The tapped time is rounded down to the hour: 15:10 gives "3:00pm".
        assertEquals("3:00pm", event.getStringExtra("extra_appointment_time"));

        // The trainer's calendar shows the appointment too, but not the event.
        signIn(trainer);
        CompactCalendarView theirs = myCalendar().getView().findViewById(R.id.calenderView);
        // Only the appointment, which names Eve, counts for her.
        idleUntil(() -> theirs.getEvents(now).size() == 1);
    }

    @Test
    public void theCalendarDropsAnEventDeletedWhileItWasAway() {
        JsonObject me = user("Ida", 1);
        event(1, me, "Hill repeats", LocalDate.now());
        signIn(me);
        ProfileAppointmentsFragment calendar = myCalendar();
        CompactCalendarView month = calendar.getView().findViewById(R.id.calenderView);
        Date now = Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant());
        idleUntil(() -> month.getEvents(now).size() == 1);
        // The screen pauses while the user deletes the event elsewhere, and resumes.
        FragmentManager pages = calendar.getParentFragmentManager();
        // Capping the calendar at STARTED pauses it, as leaving the screen would.
        pages.beginTransaction().setMaxLifecycle(calendar, Lifecycle.State.STARTED).commitNow();
        synchronized (backend.store) {
            // Under the store's lock, as the backend's own access is.
            backend.store.posts.clear();
        }
        // Resuming the calendar must reload it; settle then lets that answer arrive.
        pages.beginTransaction().setMaxLifecycle(calendar, Lifecycle.State.RESUMED).commitNow();
        settle();
        assertTrue(month.getEvents(now).isEmpty());
    }

    @Test
    public void anAppointmentIsEdited() {
        JsonObject me = user("Fay", 1);
        me.add("gyms", gym());
        JsonObject trainer = user("Gil", 2);
        LocalDate day = LocalDate.now().plusDays(2);
        appointment(1, me, trainer, day, "Leg day");
        signIn(me);
        // Nothing in the app opens the editor (as in the first commit): it is opened with the extras it reads.
        Appointments appointment = new Gson().fromJson("{\"id\":1,\"title\":\"Leg day\",\"description\":\"Squats\"}", Appointments.class);
        // The extras use the keys the editor reads, "userNmae" spelled as it stands.
        Intent edit = new Intent(main, AppointmentPostActivity.class)
                .putExtra("userId", trainer.get("id").getAsString())
                .putExtra("userNmae", "Gil Lee")
                .putExtra("extra_appointment_date", day.toString())
                .putExtra("extra_appointment_time", "9:00am")
                .putExtra("extra_appointment_end_time", "10:00am")
                .putExtra("extra_appointment_obj", appointment);
        AppointmentPostActivity screen = Robolectric.buildActivity(AppointmentPostActivity.class, edit).setup().get();
        idle();
        // The title comes from the passed appointment object, not from the backend.
        assertEquals("Leg day", text(screen.getWindow().getDecorView(), R.id.etTitle));
        type(screen, R.id.etTitle, "Arm day");
        select(screen, R.id.spGym, 0);
        screen.findViewById(R.id.tvShare).performClick();
        idleUntil(screen::isFinishing);
        // Still a single appointment: the edit updated the seeded one.
        assertEquals(1, backend.store.appointments.size());
        JsonObject saved = backend.store.appointments.get(0);
        assertEquals("Arm day", saved.get("title").getAsString());
        // Start date and time come from the date and time extras, so 9:00am gives T09:00.
        assertEquals(day + "T09:00", saved.get("start_date").getAsString());
        assertEquals("9:00am", saved.get("start_time").getAsString());
        assertEquals("10:00am", saved.get("end_time").getAsString());
        // An edit sends no notification and leaves the appointment unapproved.
        assertTrue(backend.store.notifications.isEmpty());
        assertFalse(saved.has("approved") && saved.get("approved").getAsBoolean());
    }

    // ------------------------------------------------------------------ helpers

    /** One gym of the user's about options, with its address. */
    private static JsonArray gym() {
        // Gym id 1 matches the "1" that the seeded appointments store in their gyms field.
        JsonObject gym = new JsonObject();
        gym.addProperty("id", 1);
        gym.addProperty("place_id", "place-1");
        gym.addProperty("gym_name", "Gym 1");
        gym.addProperty("gym_address", "5 Main St");
        JsonArray gyms = new JsonArray();
        gyms.add(gym);
        return gyms;
    }

    /** An appointment of the day from 2 to 3 in the afternoon, in the shape Store.appointments tells. */
    private static void appointment(int id, JsonObject by, JsonObject with, LocalDate day, String title) {
        // Both dates carry the hour after a T, while start_time and end_time hold the 12-hour text
        // the screens show.
        JsonObject appointment = new JsonObject();
        appointment.addProperty("id", id);
        appointment.add("account_id", by.get("id"));
        appointment.add("trainor_id", with.get("id"));
        appointment.addProperty("title", title);
        appointment.addProperty("description", "Squats");
        appointment.addProperty("location", "5 Main St");
        appointment.addProperty("gyms", "1");
        appointment.addProperty("start_date", day + "T14:00");
        appointment.addProperty("start_time", "2:00pm");
        appointment.addProperty("end_date", day + "T15:00");
        appointment.addProperty("end_time", "3:00pm");
        synchronized (backend.store) {
            backend.store.appointments.add(appointment);
        }
    }

    /** Opens the signed-in member's profile from the menu and its calendar tab. */
    private static ProfileAppointmentsFragment myCalendar() {
        // Opens the profile through the menu, as a user would, then its calendar at tab index 4.
        shadowOf(main).clickMenuItem(R.id.action_menu);
        idle();
        main.findViewById(R.id.action_my_profile).performClick();
        idle();
        assertTrue(shown() instanceof ProfileTabsFragment);
        ((TabLayout) shown().getView().findViewById(R.id.tabs)).getTabAt(4).select();
        idle();
        // A one-element array lets the polling lambda hand back the fragment it found.
        ProfileAppointmentsFragment[] calendar = new ProfileAppointmentsFragment[1];
        idleUntil(() -> {
            for (Fragment fragment : shown().getChildFragmentManager().getFragments()) {
                // Only a resumed calendar fragment counts, so a page the tab adapter has built but
                // not shown is skipped.
                if (fragment instanceof ProfileAppointmentsFragment && fragment.isResumed()) calendar[0] = (ProfileAppointmentsFragment) fragment;
            }
            return calendar[0] != null;
        });
        return calendar[0];
    }

    /** The content of the dialog on screen. */
    private static View dialog() {
        // Found through the title view, whose root lets the tests look up any other view of the
        // dialog.
        return ShadowDialog.getLatestDialog().findViewById(R.id.tvEventTitle).getRootView();
    }
}
