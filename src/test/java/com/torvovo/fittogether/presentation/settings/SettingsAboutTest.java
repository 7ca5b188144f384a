/*
 * Checks under Robolectric that the About settings form of each user type writes its fields to the
 * test backend and shows them again when reopened. Each test creates users with SettingsFlows.user
 * and signs one in. It opens About from settings, fills the form with type, choose, place and
 * clicks, then saves. The saved user JSON is inspected directly, and a second open checks the form
 * against it. Two tests pull to refresh first, to check that a reload neither repeats trainers nor
 * saves a gym slot it hid.
 */
package com.torvovo.fittogether.presentation.settings;

import static com.torvovo.fittogether.presentation.Screens.gyms;
import static com.torvovo.fittogether.presentation.Screens.settle;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.pullToRefresh;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.choose;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.open;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.place;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.save;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.settings;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.signIn;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.text;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.type;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.presentation.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The About screen of each user type saves its form and shows it when opened again. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest {

    /**
     * Starts the shared backend once before this class's tests; no reset between tests appears
     * here.
     */
    @BeforeClass
    public static void backend() {
        SettingsFlows.start();
    }

    @Test
    public void aMembersAboutIsSavedAndShownAgain() {
        // Tia, type 2, is created first so the member's trainer spinner can offer her; position 1
        // of that spinner is expected to hold her full name, and choosing it saves her id as
        // my_trainer.
        JsonObject trainer = user("Tia", 2, "tia@example.com");
        JsonObject user = user("Ann", 1, "ann@example.com");
        MainActivity activity = signIn(user);
        Fragment about = open(activity, R.id.tvAbout);
        assertTrue(about instanceof SettingsAboutFragment);
        type(about, R.id.etAboutYourself, "Runner and climber");
        type(about, R.id.etZip, "78701");
        // Tapping tvFemale saves gender as 1, and on reopening that choice shows as tvFemale's
        // text turning orange.
        about.getView().findViewById(R.id.tvFemale).performClick();
        // Position 2 of the goals spinner is saved as the one-element list ["3"]; the relation and
        // amenities spinners below likewise save position 2 as 3.
        choose(about, R.id.tvGoals, 2);
        Spinner trainers = spinner(about, R.id.tvYourTrainer);
        assertEquals("Tia Lee", trainers.getItemAtPosition(1).toString());
        choose(about, R.id.tvYourTrainer, 1);
        place(activity, about, R.id.etGymBelong, "Gold Gym");
        assertEquals("About settings have been updated successfully", save(about));
        // The menu's My Gym reads the gyms the shell loads again after the save.
        assertEquals("Gold Gym", activity.list.get(0).getGymName());
        assertEquals("Runner and climber", user.get("bio").getAsString());
        assertEquals("1", user.get("gender").getAsString());
        assertEquals("[\"3\"]", user.get("goals").toString());
        assertEquals(trainer.get("id").getAsString(), user.get("my_trainer").getAsString());
        // The birthday was not edited, so the save must keep 1990-05-01; on reopening it is shown
        // month first, as 05-01-1990.
        assertEquals("1990-05-01", user.get("dob").getAsString());

        // The about variable now holds the screen opened again, so the checks below read what the
        // form shows on the second open, not what was typed.
        about = open(activity, R.id.tvAbout);
        assertEquals("Runner and climber", text(about, R.id.etAboutYourself));
        assertEquals("78701", text(about, R.id.etZip));
        assertEquals("05-01-1990", text(about, R.id.tvBirthday));
        assertEquals(orange(about), ((TextView) about.getView().findViewById(R.id.tvFemale)).getCurrentTextColor());
        assertEquals(2, spinner(about, R.id.tvGoals).getSelectedItemPosition());
        assertEquals(1, spinner(about, R.id.tvYourTrainer).getSelectedItemPosition());
        assertEquals("Gold Gym", text(about, R.id.etGymBelong));
    }

    @Test
    public void aTrainersAboutIsSavedAndShownAgain() {
        JsonObject user = user("Tom", 2, "tom@example.com");
        MainActivity activity = signIn(user);
        Fragment about = open(activity, R.id.tvAbout);
        assertTrue(about instanceof SettingsAboutTrainerFragment);
        // For a type 2 user the form hides the trainer spinner.
        assertEquals(View.GONE, about.getView().findViewById(R.id.tvYourTrainer).getVisibility());
        type(about, R.id.etAboutYourself, "Strength coach");
        type(about, R.id.etCompany, "Iron Works");
        choose(about, R.id.tvRelation, 2);
        assertEquals("About settings have been updated successfully", save(about));
        assertEquals("Strength coach", user.get("bio").getAsString());
        assertEquals("3", user.get("relationship_id").getAsString());
        assertEquals("1990-05-01", user.get("dob").getAsString());

        about = open(activity, R.id.tvAbout);
        assertEquals("Strength coach", text(about, R.id.etAboutYourself));
        assertEquals("Iron Works", text(about, R.id.etCompany));
        assertEquals(2, spinner(about, R.id.tvRelation).getSelectedItemPosition());
    }

    @Test
    public void aRefreshListsEachTrainerOnce() {
        user("Uma", 2, "uma@example.com");
        Fragment about = open(signIn(user("Ivy", 1, "ivy@example.com")), R.id.tvAbout);
        // The count is taken before the refresh and compared after it, so the check holds however
        // many trainers the store has.
        int trainers = spinner(about, R.id.tvYourTrainer).getCount();
        pullToRefresh(about.getView().findViewById(R.id.swipeView));
        settle();
        assertEquals(trainers, spinner(about, R.id.tvYourTrainer).getCount());
    }

    @Test
    public void aGymSlotThatARefreshHidesIsNotSaved() {
        // Ty starts with one stored gym, place-1. A second slot is added and filled, then the
        // refresh reloads the form before saving, and the saved user must still hold just one gym.
        JsonObject user = user("Ty", 2, "ty@example.com");
        user.add("gyms", gyms("place-1"));
        MainActivity activity = signIn(user);
        Fragment about = open(activity, R.id.tvAbout);
        about.getView().findViewById(R.id.tvAddGymBelong).performClick();
        place(activity, about, R.id.etGymBelong2, "Iron Gym");
        pullToRefresh(about.getView().findViewById(R.id.swipeView));
        settle();
        assertEquals("About settings have been updated successfully", save(about));
        assertEquals(1, user.getAsJsonArray("gyms").size());
    }

    @Test
    public void aGymManagersGymIsSavedAndShownAgain() {
        JsonObject user = user("Max", 3, "max@example.com");
        MainActivity activity = signIn(user);
        // For a type 3 user the settings screen hides the privacy row.
        assertEquals(View.GONE, settings(activity).getView().findViewById(R.id.tvPrivacy).getVisibility());
        Fragment about = open(activity, R.id.tvAbout);
        assertTrue(about instanceof SettingsAboutGymManagerFragment);
        // Tapping Yes for franchise and affiliate saves franchise and train_client_at_your_gym as
        // 1 in the account_gym object.
        about.getView().findViewById(R.id.tvFranchiseYes).performClick();
        about.getView().findViewById(R.id.tvAffiliateYes).performClick();
        type(about, R.id.etFee, "40");
        choose(about, R.id.tvAmenities, 2);
        assertEquals("About settings have been updated successfully", save(about));
        JsonObject gym = user.getAsJsonObject("account_gym");
        assertEquals("40", gym.get("fee").getAsString());
        assertEquals(1, gym.get("train_client_at_your_gym").getAsInt());
        assertEquals(1, gym.get("franchise").getAsInt());
        assertEquals("[\"3\"]", gym.get("amenities").toString());

        about = open(activity, R.id.tvAbout);
        assertEquals("40", text(about, R.id.etFee));
        // After the save the fee field is expected to be visible on reopening, holding its saved
        // 40.
        assertEquals(View.VISIBLE, about.getView().findViewById(R.id.etFee).getVisibility());
        assertEquals(orange(about), ((TextView) about.getView().findViewById(R.id.tvFranchiseYes)).getCurrentTextColor());
        assertEquals(2, spinner(about, R.id.tvAmenities).getSelectedItemPosition());
    }

    /**
     * The generic findViewById result is cast to Spinner, so an id of another view type throws
     * ClassCastException here.
     */
    private static Spinner spinner(Fragment screen, int id) {
        return screen.getView().findViewById(id);
    }

    /**
     * The colour that marks a chosen toggle, compared with a toggle's current text colour.
     */
    private static int orange(Fragment screen) {
        return screen.getResources().getColor(R.color.orange);
    }
}
