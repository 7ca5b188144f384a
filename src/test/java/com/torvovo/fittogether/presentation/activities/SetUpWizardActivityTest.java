/*
 * Robolectric tests that drive the setup wizard end to end for each user type (1 member, 2
 * trainer, 3 gym manager), plus a refused update, a gallery photo without a file path, and the
 * back button. Each test adds a user to the shared backend store, saves it on the device, lets
 * SplashActivity start SetUpWizardActivity, and then taps through the steps. next() waits for a
 * new resumed fragment in main_fragment and appends its class to steps, so one assertion checks
 * the whole route. The final assertions read fields on the very object added to
 * backend.store.users, so they pass only if the server's updates land on that object.
 */
package com.torvovo.fittogether.presentation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.TestBackend;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.presentation.Screens;
import com.torvovo.fittogether.presentation.setupwizard.SwActivitiesFragment;
import com.torvovo.fittogether.presentation.setupwizard.SwDOBFragment;
import com.torvovo.fittogether.presentation.setupwizard.SwLocationFragment;
import com.torvovo.fittogether.presentation.setupwizard.SwProfilePhotoFragment;
import com.torvovo.fittogether.presentation.setupwizard.SwSocialGymFragment;
import com.torvovo.fittogether.presentation.setupwizard.SwThankYouFragment;
import com.torvovo.fittogether.presentation.setupwizard.SwWelcomeFragment;
import com.torvovo.fittogether.presentation.setupwizard.gymmanager.SwGymAmenitiesFragment;
import com.torvovo.fittogether.presentation.setupwizard.gymmanager.SwManagerGymTimingsFragment;
import com.torvovo.fittogether.presentation.setupwizard.gymmanager.SwManagerMainGymFragment;
import com.torvovo.fittogether.presentation.setupwizard.gymmanager.SwManagerTrainerFeeFragment;
import com.torvovo.fittogether.presentation.setupwizard.trainer.SwTrainerDOBFragment;
import com.torvovo.fittogether.presentation.setupwizard.trainer.SwTrainerGymFragment;
import com.torvovo.fittogether.presentation.setupwizard.trainer.SwTrainerLocationFragment;
import com.torvovo.fittogether.presentation.setupwizard.trainer.SwTrainerMainGymFragment;
import com.torvovo.fittogether.presentation.setupwizard.trainer.SwTrainerSpecialitiesFragment;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/**
 * The launcher opens the setup wizard for a signed-in user whose data is missing; each
 * type walks its steps (skipping the photos), makes the mistakes the steps check, and ends with
 * the feedback post and the invite screen. The stand-in then holds what the steps saved.
 */
@RunWith(RobolectricTestRunner.class)
public class SetUpWizardActivityTest {

    /**
     * Started once for the class, so users and posts pile up across tests; nextUserId keeps each
     * test's user distinct, and tests must read only the entries they added.
     */
    private static BackendServer backend;
    /**
     * Reassigned by signInAndOpenWizard in every test; all helpers look up views through it.
     */
    private SetUpWizardActivity wizard;
    /**
     * The fragment last recorded by next(); the next call waits for a different instance, so a
     * step that re-creates itself still counts as new.
     */
    private Fragment step;
    /**
     * JUnit builds a fresh test instance per method, so this route starts empty in every test.
     */
    private final List<Class<?>> steps = new ArrayList<>();

    @BeforeClass
    public static void backend() {
        backend = TestBackend.start();
    }

    @Test
    public void memberSetsDateLocationGymsAndActivities() {
        // Type 1 with a last name but no date of birth, which is what makes the launcher pick the
        // wizard.
        JsonObject user = signInAndOpenWizard(1);
        walkCommonStart(R.string.str_welcome_content);
        click(R.id.tvNext); // the date of birth as the wheels first show it
        next();
        // Next with no place chosen must be refused with a toast and leave the step in place.
        click(R.id.tvNext);
        assertToast(R.string.str_select_current_location);
        click(R.id.tvLocation);
        choosePlace("Berlin");
        click(R.id.tvNext);
        next();
        // Continue with no gym gives the same message as one gym too many, so the limit is checked
        // at both ends.
        click(R.id.tvContinue);
        assertToast(R.string.str_max_gym_message);
        // Three picks fill the list; the fourth search below is refused before any picker opens,
        // and the saved list holds three gyms.
        for (String gym : new String[]{"Iron Gym", "Pulse Club", "Core Studio"}) {
            click(R.id.tvSearch);
            choosePlace(gym);
        }
        click(R.id.tvSearch);
        assertToast(R.string.str_max_gym_message);
        click(R.id.tvContinue);
        next();
        // Row 1 is expected to be saved as activity id "2", as the assertion below checks.
        clickItem(1); // an activity
        click(R.id.tvContinue);
        next();
        // Empty feedback is rejected first; the valid text is typed only after this toast.
        click(R.id.tvNext);
        assertToast(R.string.str_feedback_hint_validation);
        postFeedbackAndLeave(user, "Hello from Berlin");

        assertEquals(Arrays.asList(SwWelcomeFragment.class, SwProfilePhotoFragment.class, SwDOBFragment.class,
                SwLocationFragment.class, SwSocialGymFragment.class, SwActivitiesFragment.class,
                SwThankYouFragment.class), steps);
        assertEquals("1900-01-01", user.get("dob").getAsString());
        assertEquals("Berlin", user.get("user_location").getAsString());
        assertEquals(3, user.getAsJsonArray("gyms").size());
        assertEquals("Core Studio", user.getAsJsonArray("gyms").get(2).getAsJsonObject().get("gym_name").getAsString());
        assertEquals("[\"2\"]", user.get("activity_id").toString());
        // Reads the saved user again, so it shows that the wizard's updates reached the device
        // copy too.
        assertFalse(Util.isUserDataMissing());
    }

    @Test
    public void trainerSetsDateLocationGymsAndSpecialities() {
        // Type 2 with an empty last name; the trainer steps replace the member's date, location
        // and gym steps.
        JsonObject user = signInAndOpenWizard(2);
        walkCommonStart(R.string.str_trainer_welcome_content);
        click(R.id.tvNext);
        next();
        click(R.id.tvNext);
        assertToast(R.string.str_select_current_location);
        click(R.id.tvLocation);
        choosePlace("Munich");
        click(R.id.tvNext);
        next();
        // The trainer's first gym is saved under user_gym, and the later gym step fills gyms
        // instead.
        click(R.id.tvSearch); // main gym
        choosePlace("Iron Gym");
        click(R.id.tvContinue);
        next();
        click(R.id.tvSearch); // another gym
        choosePlace("Pulse Club");
        click(R.id.tvContinue);
        next();
        // Row 0 is expected to end up as specialty "1" under other_data.
        clickItem(0); // a speciality
        click(R.id.tvContinue);
        next();
        postFeedbackAndLeave(user, "Hello from a trainer");

        assertEquals(Arrays.asList(SwWelcomeFragment.class, SwProfilePhotoFragment.class, SwTrainerDOBFragment.class,
                SwTrainerLocationFragment.class, SwTrainerMainGymFragment.class, SwTrainerGymFragment.class,
                SwTrainerSpecialitiesFragment.class, SwThankYouFragment.class), steps);
        assertEquals("1900-01-01", user.get("dob").getAsString());
        assertEquals("Munich", user.get("user_location").getAsString());
        assertEquals("Iron Gym", user.getAsJsonArray("user_gym").get(0).getAsJsonObject().get("gym_name").getAsString());
        assertEquals("Pulse Club", user.getAsJsonArray("gyms").get(0).getAsJsonObject().get("gym_name").getAsString());
        assertEquals("[\"1\"]", user.getAsJsonObject("other_data").get("specialties").toString());
    }

    @Test
    public void gymManagerSetsGymAmenitiesTimingsAndFee() {
        // Type 3 skips date and location; its first own step is the main gym.
        JsonObject user = signInAndOpenWizard(3);
        walkCommonStart(R.string.str_manager_welcome_content);
        // Next before a gym is picked shows the gym-name toast.
        click(R.id.tvNext);
        assertToast(R.string.str_manager_gym_name);
        click(R.id.tvSearch);
        choosePlace("Iron Gym");
        click(R.id.tvNext);
        next();
        // Rows 0 and 2 become amenity ids "1" and "3"; row 1 is left out, so the saved ids are not
        // just a count.
        clickItem(0); // two amenities
        clickItem(2);
        click(R.id.tvContinue);
        next();
        // The list is filled by a request, so the test waits for all seven days before touching a
        // row.
        await(() -> recycler().getAdapter().getItemCount() == 7); // the week's timings, as saved
        await(() -> recycler().getChildCount() > 0);
        // Row 0 is Monday; tvOpen opens the opening-time picker.
        recycler().getChildAt(0).findViewById(R.id.tvOpen).performClick(); // Monday opens at 06:30
        settle();
        // The wdullaer dialog sits in the framework fragment manager, not the support one, under
        // the timings fragment's simple name.
        TimePickerDialog picker = (TimePickerDialog) wizard.getFragmentManager()
                .findFragmentByTag(SwManagerGymTimingsFragment.class.getSimpleName());
        RadialPickerLayout dial = picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker);
        // 6 h 30 min on the dial is saved as "06:30 AM" in monday_start, as asserted at the end.
        dial.setTime(new Timepoint(6, 30));
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        click(R.id.tvContinue);
        next();
        ((EditText) wizard.findViewById(R.id.tvFee)).setText("25");
        // The Yes button is saved as train_client_at_your_gym = 1.
        click(R.id.rbYes);
        click(R.id.tvContinue);
        next();
        postFeedbackAndLeave(user, "Hello from Iron Gym");

        assertEquals(Arrays.asList(SwWelcomeFragment.class, SwProfilePhotoFragment.class, SwManagerMainGymFragment.class,
                SwGymAmenitiesFragment.class, SwManagerGymTimingsFragment.class, SwManagerTrainerFeeFragment.class,
                SwThankYouFragment.class), steps);
        JsonObject gym = user.getAsJsonObject("account_gym");
        // The gym name sits at the top of the user; amenities, fee and timings sit under
        // account_gym.
        assertEquals("Iron Gym", user.get("gym_name").getAsString());
        assertEquals("[\"1\",\"3\"]", gym.get("amenities").toString());
        assertEquals("25", gym.get("fee").getAsString());
        assertEquals(1, gym.get("train_client_at_your_gym").getAsInt());
        assertEquals("06:30 AM", gym.getAsJsonObject("timings").get("monday_start").getAsString());
    }

    @Test
    public void activitiesTheServerRefusesKeepTheStepAndSaySo() {
        JsonObject user = signInAndOpenWizard(1);
        // Jumps straight to the activities step, so nothing earlier is saved for this user.
        Util.launchSatUpWizards(wizard, new SwActivitiesFragment());
        next();
        clickItem(1);
        backend.store.users.remove(user); // the account is gone: the update answers 401
        click(R.id.tvContinue);
        // The refusal arrives after the request returns, so the toast is polled for rather than
        // read once.
        await(() -> wizard.getString(R.string.str_server_exception_error).equals(ShadowToast.getTextOfLatestToast()));
        // The wizard must not advance when the update fails.
        assertTrue(shown() instanceof SwActivitiesFragment);
    }

    @Test
    public void photoFromAProviderWithoutAFilePathKeepsTheWizardGoing() throws Exception {
        signInAndOpenWizard(1);
        click(R.id.tvNext);
        next();
        // With the permission granted, tapping the photo opens the source chooser instead of a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(R.id.ivProfilePhoto);
        // Option 0 of the chooser is taken as the gallery; the returned request is what the result
        // must answer.
        ShadowActivity.IntentForResult gallery = Screens.chooseInDialog(wizard, 0);
        // A content Uri whose provider has no DATA column, as document providers hand back.
        File picture = new File(wizard.getFilesDir(), "gallery.png");
        // The picture must be inside the app's files directory for FileProvider with
        // R.string.authorities to serve it.
        Files.copy(Screens.file("gallery.png").toPath(), picture.toPath());
        Uri uri = FileProvider.getUriForFile(wizard, wizard.getString(R.string.authorities), picture);
        // Delivered against the same request intent, so the wizard's result handler treats it as
        // its own gallery pick.
        shadowOf(wizard).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
        settle();
        click(R.id.tvSkip);
        next();
        // Reaching the date step shows that the photo result did not stop the wizard.
        assertEquals(SwDOBFragment.class, step.getClass());
    }

    @Test
    public void backAsksThenSkipsTheWizardToInviteContacts() {
        signInAndOpenWizard(1);
        wizard.onBackPressed();
        // Back on the first step shows a confirmation dialog rather than leaving at once.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(wizard.getString(R.string.str_skip_wizards), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The positive button ends the wizard and goes to the invite screen with fromWalkThrough
        // set.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(wizard.isFinishing());
        Intent invite = shadowOf(wizard).getNextStartedActivity();
        assertEquals(InviteContactsActivity.class.getName(), invite.getComponent().getClassName());
        assertTrue(invite.getBooleanExtra("fromWalkThrough", false));
    }

    /**
     * Creates a user of this type in the stand-in, saves it on the device as a login does, and
     * follows the launcher to the wizard.
     */
    private JsonObject signInAndOpenWizard(int type) {
        // No geocoder: the Places stand-in then answers at once, without coordinates.
        ShadowGeocoder.setIsPresent(false);
        JsonObject user = new JsonObject();
        // The id and the list insert happen under the store's monitor, so they change together for
        // any other code that locks the store.
        synchronized (backend.store) {
            int id = backend.store.nextUserId();
            user.addProperty("id", id);
            user.addProperty("fit_id", "fit-" + id);
            user.addProperty("first_name", "Sam");
            // A member's data is missing without a date of birth; a trainer's or a gym's without
            // a last name (a social sign-in that gave none).
            user.addProperty("last_name", type == 1 ? "Lee" : "");
            user.addProperty("email", "sam" + id + "@example.com");
            user.addProperty("user_type", type);
            backend.store.users.add(user);
        }
        // Goes through Gson into User so the device copy has the same shape as a login's.
        Utilities.saveUserData(RuntimeEnvironment.getApplication(), new Gson().fromJson(user, User.class));
        // setupActivity runs the splash through resume; it must choose the wizard because the
        // user's data is missing.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SetUpWizardActivity.class.getName(), next.getComponent().getClassName());
        // Built from the splash's own intent, so any extras it passed reach the wizard.
        wizard = Robolectric.buildActivity(SetUpWizardActivity.class, next).setup().get();
        // Records the welcome step as the first entry of steps.
        next();
        return user;
    }

    /** Welcome (with the type's text), then the photo step, skipped. */
    private void walkCommonStart(int welcome) {
        // Each type gets its own welcome text, which shows which path the wizard chose.
        assertEquals(wizard.getString(welcome), ((TextView) wizard.findViewById(R.id.tvWelcomeContent)).getText().toString());
        click(R.id.tvNext);
        next();
        click(R.id.tvSkip);
        next();
    }

    /** Writes the feedback, posts it and follows the wizard to the invite screen. */
    private void postFeedbackAndLeave(JsonObject user, String feedback) {
        ((EditText) wizard.findViewById(R.id.tvFeedback)).setText(feedback);
        click(R.id.tvNext);
        // The post is sent asynchronously; the wizard finishes only after its answer.
        await(wizard::isFinishing);
        Intent invite = shadowOf(wizard).getNextStartedActivity();
        assertEquals(InviteContactsActivity.class.getName(), invite.getComponent().getClassName());
        assertTrue(invite.getBooleanExtra("fromWalkThrough", false));
        // The store is shared by all tests, so only the newest post is this test's.
        JsonObject post = backend.store.posts.get(backend.store.posts.size() - 1);
        assertEquals(feedback, post.get("text").getAsString());
        // Compares the JSON elements, so a number id must come back as the same number.
        assertEquals(user.get("id"), post.get("account_id"));
    }

    /** Types the place into the Places stand-in that the step opened and hands its answer back. */
    private void choosePlace(String place) {
        // The step started the autocomplete screen; its intent is needed both to build it and to
        // answer it.
        Intent search = shadowOf(wizard).getNextStartedActivity();
        ActivityController<AutocompleteActivity> controller = Robolectric.buildActivity(AutocompleteActivity.class, search).setup();
        AutocompleteActivity places = controller.get();
        // The form is the first view under content: child 0 is the query field and child 1 is the
        // button that submits it.
        ViewGroup form = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(place);
        form.getChildAt(1).performClick();
        await(places::isFinishing);
        // Torn down before the result goes back, so the wizard resumes as it would after a real
        // picker.
        controller.pause().stop().destroy();
        // Hands the picker's result code and data to the wizard as the answer to that same
        // request.
        shadowOf(wizard).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        settle();
    }

    /**
     * Waits for the wizard's next step and its first requests' answers (the stand-in's answers
     * arrive on the main looper; the gym step's list answer replaces what was picked before it).
     */
    private void next() {
        Fragment previous = step;
        // A new instance alone is not enough; it must also be resumed, or its views and first
        // requests may not exist yet.
        await(() -> shown() != previous && shown() != null && shown().isResumed());
        Screens.settle();
        step = shown();
        // Recording each step here lets a test compare the whole route in one assertion.
        steps.add(step.getClass());
    }

    private Fragment shown() {
        return wizard.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    private RecyclerView recycler() {
        return wizard.findViewById(R.id.recycler_view);
    }

    /** Clicks a row of the step's list once the list has come. */
    private void clickItem(int position) {
        // Rows appear only after the list request answers; getChildAt counts laid-out rows from
        // the top, so it matches the adapter position only while the list is unscrolled.
        await(() -> recycler().getChildCount() > position);
        recycler().getChildAt(position).performClick();
        settle();
    }

    private void click(int id) {
        wizard.findViewById(id).performClick();
        settle();
    }

    /** Runs what the click posted, up to the next drawn frame. */
    private static void settle() {
        // Moves the paused main looper's clock 50 ms ahead and runs every task due by then,
        // including posts delayed up to 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void assertToast(int message) {
        assertEquals(wizard.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private static void await(BooleanSupplier done) {
        // The 10-second limit is wall-clock time, so a step that never comes fails instead of
        // hanging the run.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Each round also advances the looper clock 50 ms, so delayed tasks become due while
            // polling.
            settle();
            try {
                // The short real sleep gives threads outside the main looper time to deliver
                // answers.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure, which is simpler than passing on the
                // checked exception.
                throw new AssertionError(e);
            }
        }
    }
}
