/*
 * Signs up accounts through SignUpActivity, reached from login's sign-up link, and checks both the
 * toasts the screen shows and the records the backend server keeps. fill builds a fresh screen
 * from the same intent on every call and fills in every field, so each attempt starts from an
 * untouched form. One rejected attempt comes first. The loop then creates one account for each
 * user type from 1 to 3 and checks the stored user and its matching auth0 user. The last two
 * attempts reuse a username and an email that the loop already took.
 */
package com.torvovo.fittogether.presentation.account;

import static com.torvovo.fittogether.presentation.account.AccountFlows.nextScreen;
import static com.torvovo.fittogether.presentation.account.AccountFlows.openLogin;
import static com.torvovo.fittogether.presentation.account.AccountFlows.toastAfterClick;
import static com.torvovo.fittogether.presentation.account.AccountFlows.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/** From login's sign-up link, a social user, a trainer and a gym manager sign up; login opens. */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {
    /**
     * Kept so the test can read the users and auth0 users that the server's store holds after each
     * sign-up.
     */
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Only the user-type button, first name, username and email vary between calls; the last name
     * and both password fields always match, and the agree box is ticked, so any rejection comes
     * from the varied fields.
     */
    private static SignUpActivity fill(Intent intent, int typeButton, String firstName, String username, String email) {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        signUp.findViewById(typeButton).performClick();
        type(signUp, R.id.etFirstName, firstName);
        type(signUp, R.id.etLastName, "Moss");
        type(signUp, R.id.etUserName, username);
        type(signUp, R.id.etEmail, email);
        type(signUp, R.id.etPassword, "secret1");
        type(signUp, R.id.etConfirmPassword, "secret1");
        ((CheckBox) signUp.findViewById(R.id.cbAgree)).setChecked(true);
        return signUp;
    }

    @Test
    public void eachTypeSignsUpAndLoginOpens() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tvSignUP).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();

        SignUpActivity signUp = fill(intent, R.id.btnSocialUser, "Jo", "jomoss", "jo@example.com");
        // Differs from the loop's attempts only in the shorter first name and the addresses, and
        // is expected to stop at the first-name validation toast.
        assertEquals(string(R.string.strValidFirstName), toastAfterClick(signUp, R.id.btnSignUp));

        int[] buttons = {R.id.btnSocialUser, R.id.btnTrainer, R.id.btnGymManager};
        // The loop variable serves three purposes: it is the user_type the server must store, it
        // picks the button through buttons[type - 1] (1 social user, 2 trainer, 3 gym manager),
        // and it makes each username and email unique.
        for (int type = 1; type <= 3; type++) {
            signUp = fill(intent, buttons[type - 1], "Kim", "kimmoss" + type, "kim" + type + "@example.com");
            signUp.findViewById(R.id.btnSignUp).performClick();
            assertEquals(LoginActivity.class.getName(), nextScreen(signUp).getComponent().getClassName());
            assertEquals(string(R.string.str_verification_email_sent_msg), ShadowToast.getTextOfLatestToast());

            JsonObject user = server.store.findUser("email", "kim" + type + "@example.com");
            assertEquals(type, user.get("user_type").getAsInt());
            assertEquals("kimmoss" + type, user.get("user_name").getAsString());
            // The auth0 user id is expected to be "auth0|" followed by the user's fit_id; a fit_id
            // of 12, for example, gives "auth0|12".
            String auth0Id = "auth0|" + user.get("fit_id").getAsString();
            assertTrue(server.store.auth0Users.stream().anyMatch(u -> u.get("user_id").getAsString().equals(auth0Id)));
        }

        // The loop's first pass already stored the username kimmoss1, so this attempt, with a new
        // email, must fail on the username alone.
        signUp = fill(intent, R.id.btnTrainer, "Kim", "kimmoss1", "kim9@example.com");
        assertEquals(string(R.string.str_user_already_exist_msg), toastAfterClick(signUp, R.id.btnSignUp));
        // The reverse case: a new username, but the email kim1 was stored by the loop's first
        // pass.
        signUp = fill(intent, R.id.btnTrainer, "Kim", "kimmoss9", "kim1@example.com");
        assertEquals(string(R.string.str_email_already_exist_msg), toastAfterClick(signUp, R.id.btnSignUp));
    }
}
