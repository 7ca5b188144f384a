/*
 * Robolectric tests for five settings screens that share one pattern: sign a fresh user in, open
 * the settings row, change a control, save, and assert the toast and the field written to the
 * user's JSON record in the backend store. Each test then reopens the screen from the same
 * activity and checks that the saved choice is shown while an untouched neighbour keeps its state.
 * Rows are found by list position through SettingsFlows.row, and toggle and check read the switch
 * or check icon in such a row.
 */
package com.torvovo.fittogether.presentation.settings;

import static com.torvovo.fittogether.presentation.settings.SettingsFlows.choose;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.open;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.row;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.save;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.settings;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.signIn;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.text;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.type;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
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

/**
 * Activities, privacy, e-mail notifications, push notifications and the trainer
 * tab: a choice saved shows when the screen opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsChoicesTest {

    /**
     * Runs once for the class, so the tests share one backend; each uses its own new user.
     */
    @BeforeClass
    public static void backend() {
        SettingsFlows.start();
    }

    @Test
    public void chosenActivitiesAreSavedAndShownAgain() {
        JsonObject user = user("Ann", 1, "ann@example.com");
        MainActivity activity = signIn(user);
        Fragment activities = open(activity, R.id.tvActivities);
        // Row 1 is Cycling; selecting it stores activity_id as an array of string ids, here ["2"].
        assertEquals("Cycling", ((TextView) row(activities, 1).findViewById(R.id.tvTitle)).getText().toString());
        row(activities, 1).performClick();
        assertEquals("Activities settings have been updated successfully", save(activities));
        assertEquals("[\"2\"]", user.get("activity_id").toString());

        activities = open(activity, R.id.tvActivities);
        // Compares the resource each check icon was created from: the chosen row uses the selected
        // circle and row 0 the plain one.
        assertEquals(R.drawable.ic_black_circle_selected, check(activities, 1));
        assertEquals(R.drawable.ic_black_circle, check(activities, 0));
    }

    @Test
    public void aHiddenPrivacyFieldIsSavedAndShownAgain() {
        JsonObject user = user("Bea", 1, "bea@example.com");
        MainActivity activity = signIn(user);
        Fragment privacy = open(activity, R.id.tvPrivacy);
        // Toggle 0 starts switched on.
        assertTrue(toggle(privacy, 0).isChecked());
        toggle(privacy, 1).performClick();
        assertEquals("Privacy settings have been updated successfully", save(privacy));
        JsonObject saved = user.getAsJsonObject("user_privacy");
        // The switched-off field is stored as boolean false, while the untouched bio stays the
        // integer 1.
        assertFalse(saved.get("email").getAsBoolean());
        assertEquals(1, saved.get("bio").getAsInt());

        privacy = open(activity, R.id.tvPrivacy);
        assertFalse(toggle(privacy, 1).isChecked());
        assertTrue(toggle(privacy, 6).isChecked());
    }

    @Test
    public void anEmailNotificationTurnedOffIsSavedAndShownAgain() {
        JsonObject user = user("Cal", 3, "cal@example.com");
        MainActivity activity = signIn(user);
        Fragment email = open(activity, R.id.tvEmail);
        toggle(email, 9).performClick();
        assertEquals("Email settings have been updated successfully", save(email));
        // Only the tapped notification changes; new_rating stays true.
        assertFalse(user.getAsJsonObject("user_email").get("new_message").getAsBoolean());
        assertTrue(user.getAsJsonObject("user_email").get("new_rating").getAsBoolean());

        email = open(activity, R.id.tvEmail);
        assertFalse(toggle(email, 9).isChecked());
        assertTrue(toggle(email, 8).isChecked());
    }

    @Test
    public void aPushNotificationTurnedOffIsSavedAndShownAgain() {
        JsonObject user = user("Dee", 2, "dee@example.com");
        MainActivity activity = signIn(user);
        Fragment push = open(activity, R.id.tvNotifications);
        // The row at position 2 is Join Gym Request, saved under join_gym_request.
        assertEquals("Join Gym Request", ((TextView) row(push, 2).findViewById(R.id.tvTitle)).getText().toString());
        toggle(push, 2).performClick();
        assertEquals("Notification settings have been updated successfully", save(push));
        assertFalse(user.getAsJsonObject("push_settings").get("join_gym_request").getAsBoolean());

        push = open(activity, R.id.tvNotifications);
        assertFalse(toggle(push, 2).isChecked());
        assertTrue(toggle(push, 3).isChecked());
    }

    @Test
    public void theTrainerTabIsSavedAndShownAgain() {
        JsonObject member = user("Eve", 1, "eve@example.com");
        // A type 1 user gets no trainer row; Fin, of type 2, does.
        assertEquals(View.GONE, settings(signIn(member)).getView().findViewById(R.id.tvTrainer).getVisibility());
        JsonObject user = user("Fin", 2, "fin@example.com");
        MainActivity activity = signIn(user);
        Fragment trainer = open(activity, R.id.tvTrainer);
        type(trainer, R.id.etCarts, "NASM");
        trainer.getView().findViewById(R.id.tvBootCampYes).performClick();
        choose(trainer, R.id.tvSpecialty, ((Spinner) trainer.getView().findViewById(R.id.tvSpecialty)).getCount() - 1);
        assertEquals("Trainer settings have been updated successfully", save(trainer));
        JsonObject saved = user.getAsJsonObject("other_data");
        // "NASM" is saved as "nasm", and the field shows the lower-cased value when reopened.
        assertEquals("nasm", saved.get("certs").getAsString());
        assertEquals("Yes", saved.get("bootcamp").getAsString());
        // The last specialty in the spinner is saved as ["4"].
        assertEquals("[\"4\"]", saved.get("specialties").toString());

        trainer = open(activity, R.id.tvTrainer);
        assertEquals("nasm", text(trainer, R.id.etCarts));
        // The chosen Yes is shown by orange text.
        assertEquals(trainer.getResources().getColor(R.color.orange),
                ((TextView) trainer.getView().findViewById(R.id.tvBootCampYes)).getCurrentTextColor());
        assertEquals("Cardio Fitness", ((Spinner) trainer.getView().findViewById(R.id.tvSpecialty)).getSelectedItem());
        save(trainer);
        // Saving again without touching the spinner still writes ["4"], so restoring the selection
        // on reopen does not replace the stored specialty.
        assertEquals("[\"4\"]", user.getAsJsonObject("other_data").get("specialties").toString());
    }

    private static CompoundButton toggle(Fragment screen, int position) {
        return row(screen, position).findViewById(R.id.simpleSwitch);
    }

    private static int check(Fragment screen, int position) {
        ImageView check = row(screen, position).findViewById(R.id.ivCheck);
        // Returns the drawable resource id the icon was created from, for comparison with
        // R.drawable values.
        return shadowOf(check.getDrawable()).getCreatedFromResId();
    }
}
