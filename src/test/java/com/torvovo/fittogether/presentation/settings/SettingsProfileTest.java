/*
 * Drives the profile screens of the settings flow end to end under Robolectric. Each test signs in
 * a user built by SettingsFlows, opens a settings fragment by tapping its entry, types into its
 * fields and saves. It then checks the toast text that save returns and the fields of the user
 * JsonObject. The assertions treat that object as the server's record: it takes the saved fields,
 * and it is left as it was when a check fails. Reopening the fragment afterwards shows whether the
 * saved values are filled back in.
 */
package com.torvovo.fittogether.presentation.settings;

import static com.torvovo.fittogether.presentation.Screens.idle;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.open;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.save;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.signIn;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.text;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.type;
import static com.torvovo.fittogether.presentation.settings.SettingsFlows.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.presentation.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Basic info (with a new photo) and social links: what is saved shows when the screen opens
 * again, and their checks.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsProfileTest {

    /**
     * Runs once for the whole class, before any test, so every test shares the same started flow.
     */
    @BeforeClass
    public static void backend() {
        SettingsFlows.start();
    }

    /**
     * Tests compare against the app's own message resources, so a change to a message's wording
     * does not break the validation tests.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void basicInfoIsSavedAndShownAgain() {
        JsonObject user = user("Ann", 1, "ann@example.com");
        MainActivity activity = signIn(user);
        Fragment basic = open(activity, R.id.tvBasic);
        assertEquals("Ann", text(basic, R.id.etFirstName));
        // The padding spaces are there on purpose: the record is expected to hold "Annabel", so
        // the save trims the first name.
        type(basic, R.id.etFirstName, " Annabel ");
        type(basic, R.id.etWebsite, "https://ann.example.com");
        // The three parts, 3, 3 and 4 digits, are joined in order into the single mobile value
        // "5551234567".
        type(basic, R.id.etMobile1, "555");
        type(basic, R.id.etMobile2, "123");
        type(basic, R.id.etMobile3, "4567");
        assertEquals("Basic settings have been updated successfully", save(basic));
        assertEquals("Annabel", user.get("first_name").getAsString());
        assertEquals("5551234567", user.get("mobile").getAsString());

        // Opening the screen a second time checks that the fields are filled from what was saved,
        // not only from what was typed.
        basic = open(activity, R.id.tvBasic);
        assertEquals("Annabel", text(basic, R.id.etFirstName));
        assertEquals("https://ann.example.com", text(basic, R.id.etWebsite));
        assertEquals("123", text(basic, R.id.etMobile2));
        assertEquals("4567", text(basic, R.id.etMobile3));
    }

    @Test
    public void basicInfoNeedsNamesOfThreeLettersAWebAddressAndWholeMobileParts() {
        JsonObject user = user("Bob", 1, "bob@example.com");
        Fragment basic = open(signIn(user), R.id.tvBasic);
        // "Al" has two letters, so the first-name check fails. Each later step corrects the field
        // before it, so the next save gets as far as the next check.
        type(basic, R.id.etFirstName, "Al");
        assertEquals(string(R.string.strValidFirstName), save(basic));
        type(basic, R.id.etFirstName, "Alan");
        // " Li " is four characters but still fails the last-name check, so the length is counted
        // after trimming ("Li", two letters).
        type(basic, R.id.etLastName, " Li ");
        assertEquals(string(R.string.strValidLastName), save(basic));
        type(basic, R.id.etLastName, "Lin");
        type(basic, R.id.etWebsite, "not a site");
        assertEquals(string(R.string.strValidWeb), save(basic));
        // An empty website passes, since the next save fails only on the mobile part.
        type(basic, R.id.etWebsite, "");
        // A part of two digits, "55", is enough to reject the mobile number.
        type(basic, R.id.etMobile1, "55");
        assertEquals(string(R.string.strValidMobile), save(basic));
        // None of the failing saves reached the record: the first name is unchanged and no mobile
        // field was written.
        assertEquals("Bob", user.get("first_name").getAsString());
        assertFalse(user.has("mobile"));
    }

    @Test
    public void aPickedPhotoBecomesTheAvatar() throws Exception {
        JsonObject user = user("Eli", 1, "eli@example.com");
        MainActivity activity = signIn(user);
        Fragment basic = open(activity, R.id.tvBasic);
        // The storage permission is granted up front, so tapping the photo goes straight on to the
        // choice dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        basic.getView().findViewById(R.id.ivProfilePhoto).performClick();
        // Lets the main looper run so the choice dialog is shown before it is read.
        idle();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first item of the choice dialog is the one that starts the content picker, as the
        // next assertion checks.
        shadowOf(choice.getListView()).performItemClick(0);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File photo = new File(activity.getCacheDir(), "eli.png");
        // Writes three bytes to a real file, which is why the record's avatar_file_size is
        // expected to be "3".
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The count is taken first so the wait below ends only on a toast raised by this upload,
        // not on an earlier one.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload finishes asynchronously, so the test waits for the new toast rather than
        // asserting at once.
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Basic settings have been updated successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(user.get("avatar").getAsString().endsWith("eli.png"));
        assertEquals("3", user.get("avatar_file_size").getAsString());
    }

    @Test
    public void socialLinksAreSavedAndShownAgain() {
        JsonObject user = user("Cy", 1, "cy@example.com");
        MainActivity activity = signIn(user);
        Fragment social = open(activity, R.id.tvSocial);
        type(social, R.id.etFacebook, "https://facebook.com/cy");
        type(social, R.id.etLinkedIn, "https://linkedin.com/in/cy");
        assertEquals("Social settings have been updated successfully", save(social));
        assertEquals("https://facebook.com/cy", user.get("fb_link").getAsString());
        // A link left empty is saved as an empty string rather than being left out.
        assertEquals("", user.get("tw_link").getAsString());

        social = open(activity, R.id.tvSocial);
        assertEquals("https://facebook.com/cy", text(social, R.id.etFacebook));
        assertEquals("https://linkedin.com/in/cy", text(social, R.id.etLinkedIn));
    }

    @Test
    public void eachSocialLinkMustBeAnAddress() {
        JsonObject user = user("Di", 1, "di@example.com");
        Fragment social = open(signIn(user), R.id.tvSocial);
        // Each row pairs a link field with the message its invalid value should bring, in the
        // order the checks are expected to run.
        int[][] checks = {{R.id.etFacebook, R.string.strValidFacebookUrl}, {R.id.etTwitter, R.string.strValidTwitterUrl},
                {R.id.etGoogle, R.string.strValidGoogleUrl}, {R.id.etLinkedIn, R.string.strValidLinkedInUrl}};
        for (int[] check : checks) {
            // "my page" is not an address. After its error is checked, the field gets a valid
            // address so the next save reaches the next field's check.
            type(social, check[0], "my page");
            assertEquals(string(check[1]), save(social));
            type(social, check[0], "https://example.com/di");
        }
        // Every save in the loop failed, so fb_link was never written to the record.
        assertFalse(user.has("fb_link"));
    }
}
