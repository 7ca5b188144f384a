/*
 * Robolectric tests that drive the gym manager's screens against a backend started once for the
 * class, whose store is emptied and seeded before each test. Each test saves a user as signed in,
 * launches through SplashActivity into MainActivity and opens Manage Gym from the menu. It then
 * runs the main looper until the backend's answers reach the views. Spinners, the date-range
 * picker and the class form's date picker are driven through their own widgets. Results are
 * checked on screen, in toasts and in the backend's stored classes.
 */
package com.torvovo.fittogether.presentation.dashboard;

import static com.torvovo.fittogether.presentation.Screens.count;
import static com.torvovo.fittogether.presentation.Screens.gyms;
import static com.torvovo.fittogether.presentation.Screens.idle;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.Screens.next;
import static com.torvovo.fittogether.presentation.Screens.text;
import static com.torvovo.fittogether.presentation.Screens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.TestBackend;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.presentation.activities.CreateClassActivity;
import com.torvovo.fittogether.presentation.activities.DateRangePickerActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.ManageClassesActivity;
import com.torvovo.fittogether.presentation.activities.SplashActivity;
import com.torvovo.fittogether.presentation.fragments.ManageGymFragment;
import com.torvovo.fittogether.utilities.Utilities;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import standin.backend.BackendServer;

/**
 * The gym manager's Manage Gym screen from the menu: its check-ins (today, yesterday, a date
 * range through DateRangePickerActivity), class slots, most active members and trainers working;
 * Manage Classes and Create Class with its past-date check; and what another type of user sees
 * there.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageGymTest {
    /**
     * Shared by every test; the tests read and seed its store directly, locking the store while
     * they change it.
     */
    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    /**
     * The seeded accounts, kept so tests can compare their ids with what the backend stores.
     */
    private JsonObject manager, trainer, ann, ben;

    @BeforeClass
    public static void backend() {
        // Started once because every test shares it; per-test isolation comes from clearing the
        // store in gym() instead.
        backend = TestBackend.start();
        // Spinners report their selection after layout, as on a device (Robolectric's own
        // default reports it at once, before a spinner has any child view).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * A gym (Max's, at place-1) with a trainer (Cat) and two members: Ann checked in twice today
     * and once at another gym, Ben once yesterday; today's Running class by Cat has both booked.
     */
    @Before
    public void gym() {
        // The store is cleared under its own lock, the same lock the seeding helpers take, so no
        // other code that locks it sees a half-emptied store.
        synchronized (backend.store) {
            backend.store.users.clear();
            backend.store.posts.clear();
            backend.store.gymClasses.clear();
        }
        // Type 3 is the manager, 2 the trainer and 1 a member, as the method's comment names them.
        manager = user("Max", 3);
        // The manager's gym reuses the manager's id and sits at place-1, the place the trainer's
        // and members' gym lists name, which is what ties them to this gym.
        JsonObject gym = new JsonObject();
        gym.add("id", manager.get("id"));
        gym.addProperty("place_id", "place-1");
        manager.add("account_gym", gym);
        trainer = user("Cat", 2);
        trainer.add("gyms", gyms("place-1"));
        ann = user("Ann", 1);
        ann.add("gyms", gyms("place-1", "place-2"));
        ben = user("Ben", 1);
        ben.add("gyms", gyms("place-1"));
        // Gym ids 1 and 2 index the author's gym list, so for Ann 1 is place-1 and 2 is place-2.
        // That gives place-1 two check-ins today; the third is the one at another gym.
        checkIn(1, ann, 1, Instant.now());
        checkIn(2, ann, 1, Instant.now());
        checkIn(3, ann, 2, Instant.now());
        // One day back, so it counts for Yesterday and not for Today.
        checkIn(4, ben, 1, Instant.now().minus(1, ChronoUnit.DAYS));
        // Ten slots with two booked is what the screen shows as "2" over "/10" and the class list
        // as "2/10 booked".
        gymClass(1, trainer, LocalDate.now(), 1, 10, ann, ben);
    }

    @Test
    public void managerSeesCheckInsSlotsMembersAndTrainers() {
        View screen = manageGym(manager);
        // The four values come from the backend, so the test polls until all of them are on screen
        // instead of asserting straight after opening.
        idleUntil(() -> "2".equals(text(screen, R.id.tvCheckInCount)) && "/10".equals(text(screen, R.id.tvClassTotalCount))
                && count(screen, R.id.rvMostActiveMembers) == 2 && count(screen, R.id.rvTrainersWorking) == 1);
        assertEquals("Today", text(screen, R.id.tvCheckInToday));
        assertEquals("2", text(screen, R.id.tvClassCount));
        RecyclerView members = screen.findViewById(R.id.rvMostActiveMembers);
        // Ann heads the list with her two place-1 check-ins; her place-2 check-in is not in that
        // count.
        assertEquals("Ann Lee", text(members.getChildAt(0), R.id.tvName));
        assertEquals("2 Check Ins", text(members.getChildAt(0), R.id.tvCheckinCount));
        assertEquals("Ben Lee", text(members.getChildAt(1), R.id.tvName));
        assertEquals("Cat Lee", text(((RecyclerView) screen.findViewById(R.id.rvTrainersWorking)).getChildAt(0), R.id.tvName));

        // Position 1 of the check-in filter is Yesterday, which only Ben's check-in falls in.
        select(screen, R.id.spCheckIn, 1);
        idleUntil(() -> "Yesterday".equals(text(screen, R.id.tvCheckInToday)));
        assertEquals("1", text(screen, R.id.tvCheckInCount));
        // Ben's check-in of yesterday was not this week's when today is a Monday.
        select(screen, R.id.spMostActiveMembers, 1);
        // On a Monday, getValue() is 1 and only Ann's check-ins of today are in the week, so one
        // row; on any other day Ben's is too, so two.
        int thisWeek = LocalDate.now().getDayOfWeek().getValue() == 1 ? 1 : 2;
        idleUntil(() -> count(screen, R.id.rvMostActiveMembers) == thisWeek);

        // A date range: the picker's own choice, from the first of this month to today.
        select(screen, R.id.spCheckIn, 2);
        // Choosing the range does not change the count at once; it starts the picker for a result,
        // which is taken here and run as its own activity.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DateRangePickerActivity.class.getName(), picker.getComponent().getClassName());
        DateRangePickerActivity range = Robolectric.buildActivity(DateRangePickerActivity.class, picker).setup().get();
        idle();
        // The picker shows its range dialog under the tag "Checkin", found once the activity has
        // set up and the looper has run.
        DialogFragment dialog = (DialogFragment) range.getSupportFragmentManager().findFragmentByTag("Checkin");
        dialog.getDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        idle();
        assertTrue(range.isFinishing());
        // Hands the picker's result back to MainActivity as the system would once the picker
        // finishes.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, shadowOf(range).getResultIntent());
        LocalDate today = LocalDate.now();
        idleUntil(() -> text(screen, R.id.tvCheckInToday).endsWith(" to " + today));
        assertEquals(today.withDayOfMonth(1) + " to " + today, text(screen, R.id.tvCheckInToday));
        // On the 1st the range holds only today, so Ann's two place-1 check-ins; on any later day
        // it holds yesterday as well and Ben's makes three.
        assertEquals(today.getDayOfMonth() > 1 ? "3" : "2", text(screen, R.id.tvCheckInCount));
    }

    /** Offline, another filter of the most active members asks nothing and leaves no loading dialog up. */
    @Test
    public void offlineFilterLeavesNoLoadingDialog() {
        View screen = manageGym(manager);
        // Both lists must have loaded first, so any dialog shown for the first load is gone before
        // going offline.
        idleUntil(() -> count(screen, R.id.rvMostActiveMembers) == 2 && count(screen, R.id.rvTrainersWorking) == 1);
        // Lets remaining answers finish so none lands after the offline step.
        settle();
        // With no active network info, the app's connectivity check finds no connection and shows
        // its toast instead of asking.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        select(screen, R.id.spMostActiveMembers, 2);
        assertEquals("Please make sure your device is connected with internet.", ShadowToast.getTextOfLatestToast());
        // Every dialog shown so far in the test must now be closed.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void otherUserTypesHaveNoGymToManage() {
        // The trainer has no account_gym, so the screen has no gym to count for.
        View screen = manageGym(trainer);
        idleUntil(() -> "Today".equals(text(screen, R.id.tvCheckInToday)));
        // Gives any late answer time to fill the counts, so the zeros below are final and not just
        // early.
        settle();
        assertEquals("0", text(screen, R.id.tvCheckInCount));
        assertEquals("Today", text(screen, R.id.tvCheckInToday));
        assertEquals(0, count(screen, R.id.rvMostActiveMembers));
        assertEquals(0, count(screen, R.id.rvTrainersWorking));
        // The same gym's numbers for its manager.
        View managers = manageGym(manager);
        idleUntil(() -> "2".equals(text(managers, R.id.tvCheckInCount)) && count(managers, R.id.rvMostActiveMembers) == 2);
    }

    @Test
    public void manageClassesListsTodaysClassesAndCreatesOne() {
        View screen = manageGym(manager);
        screen.findViewById(R.id.tvManageClasses).performClick();
        // The intent MainActivity started, checked before the activity is built from it.
        Intent manage = next();
        assertEquals(ManageClassesActivity.class.getName(), manage.getComponent().getClassName());
        ManageClassesActivity classes = Robolectric.buildActivity(ManageClassesActivity.class, manage).setup().get();
        RecyclerView list = classes.findViewById(R.id.recycler_view);
        // Waits for both the adapter's count and a laid-out row, since a row view only exists
        // after layout.
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Running", text(row, R.id.tvTitle));
        assertEquals("Trainer: Cat Lee", text(row, R.id.tvTrainerName));
        assertEquals("2/10 booked", text(row, R.id.tvSlots));

        // The add action of the class list opens the form.
        shadowOf(classes).clickMenuItem(R.id.action_add);
        Intent create = next();
        assertEquals(CreateClassActivity.class.getName(), create.getComponent().getClassName());
        CreateClassActivity form = Robolectric.buildActivity(CreateClassActivity.class, create).setup().get();
        // The trainer spinner fills from the backend with Cat, the only trainer at place-1; the
        // form is used only once that has loaded.
        idleUntil(() -> ((Spinner) form.findViewById(R.id.tvTrainer)).getCount() == 1);
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        pickDate(form, tomorrow);
        // The form shows the picked day as zero-padded month-day-year.
        assertEquals(tomorrow.format(DateTimeFormatter.ofPattern("MM-dd-yyyy")), text(form.getWindow().getDecorView(), R.id.tvDate));
        // The toolbar view is the form's save action.
        form.findViewById(R.id.tvToolbar).performClick();
        idleUntil(form::isFinishing);
        // The seeded class plus the one just made.
        assertEquals(2, backend.store.gymClasses.size());
        JsonObject made = backend.store.gymClasses.get(1);
        assertEquals(tomorrow.toString(), made.get("class_date").getAsString());
        assertEquals(trainer.get("id").getAsInt(), made.get("trainer_id").getAsInt());
        assertEquals(manager.get("id").getAsInt(), made.get("account_id").getAsInt());
        // Specialty 1, the same specialty_id as the seeded Running class.
        assertEquals(1, made.get("specialty_id").getAsInt());
        // The list hears of it and reloads.
        idleUntil(() -> "Class created successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aClassCannotBeSetInThePast() {
        // No MainActivity here: the form is built on its own, without extras, with just a saved
        // user.
        signInOnly(manager);
        CreateClassActivity form = Robolectric.buildActivity(CreateClassActivity.class).setup().get();
        idleUntil(() -> ((Spinner) form.findViewById(R.id.tvTrainer)).getCount() == 1);
        // Yesterday is refused, so the date field stays empty and saving asks for a date.
        pickDate(form, LocalDate.now().minusDays(1));
        assertEquals("Please select current or coming date", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form.getWindow().getDecorView(), R.id.tvDate));
        form.findViewById(R.id.tvToolbar).performClick();
        assertEquals("Please select date", ShadowToast.getTextOfLatestToast());
        // Lets any request run before checking that the store still holds only the seeded class.
        settle();
        assertEquals(1, backend.store.gymClasses.size());
    }

    // ------------------------------------------------------------------ the stand-in's data

    /** A check-in post at the author's gym of this id (its "gyms" list, as CheckInActivity sends it). */
    private static void checkIn(int id, JsonObject author, int gymId, Instant at) {
        // Stored in the shape the screen's counts read: a check-in post with a gym id and an
        // ISO-8601 instant as its creation time.
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.add("account_id", author.get("id"));
        post.addProperty("post_type", "checkin");
        post.addProperty("share_with", "Public");
        post.addProperty("gyms", gymId);
        post.addProperty("created_at", at.toString());
        synchronized (backend.store) {
            backend.store.posts.add(post);
        }
    }

    /** A class of the manager's gym in the shape Store.gymClasses tells. */
    private void gymClass(int id, JsonObject by, LocalDate day, int activity, int slots, JsonObject... booked) {
        // Always under the manager's account; the booked users go in as a list of their ids, and
        // total_slot is the slot count the screens show.
        JsonObject gymClass = new JsonObject();
        gymClass.addProperty("id", id);
        gymClass.add("account_id", manager.get("id"));
        gymClass.add("trainer_id", by.get("id"));
        gymClass.addProperty("specialty_id", activity);
        gymClass.addProperty("class_date", day.toString());
        gymClass.addProperty("class_time", "07:00 AM");
        gymClass.addProperty("duration", 60);
        gymClass.addProperty("total_slot", slots);
        gymClass.addProperty("status", true);
        JsonArray users = new JsonArray();
        for (JsonObject user : booked) users.add(user.get("id"));
        gymClass.add("users", users);
        synchronized (backend.store) {
            backend.store.gymClasses.add(gymClass);
        }
    }

    // ------------------------------------------------------------------ helpers

    private void signInOnly(JsonObject user) {
        // Gson maps the JSON account onto the app's User and saves it as the current user, so this
        // must run before any activity starts.
        Utilities.saveUserData(app, new Gson().fromJson(user, User.class));
    }

    /** Signs the user in, starts the app from its launcher and opens Manage Gym from the menu. */
    private View manageGym(JsonObject user) {
        signInOnly(user);
        // SplashActivity forwards a signed-in user to MainActivity; the test builds MainActivity
        // from that intent so it starts as the app would.
        Intent main = shadowOf(Robolectric.setupActivity(SplashActivity.class)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Kept in the field so tests can reach its shadow for started activities and results.
        activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        shadowOf(activity).clickMenuItem(R.id.action_menu);
        idle();
        activity.findViewById(R.id.action_manage_gym).performClick();
        idle();
        // Manage Gym replaces the main fragment container, so its view is the screen tests read.
        ManageGymFragment shown = (ManageGymFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        return shown.getView();
    }

    /** Picks the day in the form's date picker and confirms it. */
    private static void pickDate(CreateClassActivity form, LocalDate day) {
        form.findViewById(R.id.tvDate).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) form.getFragmentManager().findFragmentByTag(form.getString(R.string.date));
        // The picker takes a zero-based month: for March, getMonthValue() is 3 and 2 is passed.
        picker.onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle();
    }

    /** Runs the main looper for a while, for answers that change nothing on screen. */
    private static void settle() {
        // Wall-clock deadline of 300 ms; the looper keeps running until it passes, since there is
        // no view change to wait for.
        long end = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * Spinner selection is reported after layout (see backend()), so the looper is run to let the
     * selection listener fire before the test reads the result.
     */
    private static void select(View root, int spinner, int position) {
        ((Spinner) root.findViewById(spinner)).setSelection(position);
        idle();
    }
}
