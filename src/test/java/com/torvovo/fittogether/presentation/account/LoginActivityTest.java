/*
 * Tests email sign-in and the screen it routes to. Accounts are made through the backend's signup
 * endpoints, and login is opened as the launcher opens it for a signed-out user. A fresh profile
 * goes to the setup wizard, one with a birth date and location goes to contact invites, and one
 * with doNotShowAgain saved goes to the main screen. Bad passwords, unknown emails, disabled or
 * unverified accounts each give their own toast. The two social buttons go through Lock's
 * activity, whose fields are found by tag. The resulting backend user carries the provider, the
 * name and an Auth0 id.
 */
package com.torvovo.fittogether.presentation.account;

import static com.torvovo.fittogether.presentation.account.AccountFlows.idleUntil;
import static com.torvovo.fittogether.presentation.account.AccountFlows.nextScreen;
import static com.torvovo.fittogether.presentation.account.AccountFlows.openLogin;
import static com.torvovo.fittogether.presentation.account.AccountFlows.toastAfterClick;
import static com.torvovo.fittogether.presentation.account.AccountFlows.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.auth0.android.lock.LockActivity;
import com.google.gson.JsonObject;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.TestBackend;
import com.torvovo.fittogether.presentation.activities.InviteContactsActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.SetUpWizardActivity;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/** Email sign-in and its routing, its refusals, and Facebook / Apple sign-in through Lock. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Kept so tests can edit and inspect the backend's users directly.
     */
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Types the email and password and signs in; returns the screen the login routes to. */
    private static Intent signIn(String email, String password) {
        LoginActivity login = openLogin();
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.btnSignin).performClick();
        Intent next = nextScreen(login);
        assertEquals(string(R.string.str_login_success_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        return next;
    }

    /**
     * Opens a fresh login each time and returns the text of the toast the click leads to.
     */
    private static String refusal(String email, String password) {
        LoginActivity login = openLogin();
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, password);
        return toastAfterClick(login, R.id.btnSignin);
    }

    @Test
    public void signsInAndGoesWhereTheUserIsLeftOff() throws Exception {
        String fitId = AccountFlows.signUp(server, "dana@example.com", "secret1");
        // Refused locally by the length rule, with the minimum-length toast, before the real
        // sign-in below.
        assertEquals(string(R.string.strValidPasswordMin), refusal("dana@example.com", " abc "));

        // The signup sent no location, so the first sign-in routes to the wizard with
        // fromWalkThrough set.
        Intent wizard = signIn("dana@example.com", "secret1");
        assertEquals(SetUpWizardActivity.class.getName(), wizard.getComponent().getClassName());
        assertTrue(wizard.getBooleanExtra("fromWalkThrough", false));
        JsonObject user = server.store.findUser("fit_id", fitId);
        // The device token reaches the backend after sign-in, so this waits until the stored user
        // has it.
        idleUntil(() -> user.has("device_token"));
        assertEquals(Util.getDeviceToken(), user.get("device_token").getAsString());

        // Edits the stored user directly, so the next sign-in sees a complete profile and routes
        // to contact invites.
        user.addProperty("dob", "1990-07-05");
        user.addProperty("user_location", "Austin, TX, USA");
        assertEquals(InviteContactsActivity.class.getName(), signIn("dana@example.com", "secret1").getComponent().getClassName());

        // openLogin keeps this preference through its clearing, so the next sign-in goes straight
        // to the main screen.
        Utilities.getInstance(RuntimeEnvironment.getApplication()).saveBooleanPreferences("doNotShowAgain", true);
        assertEquals(MainActivity.class.getName(), signIn("dana@example.com", "secret1").getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordAnUnknownEmailAndADisabledAccountSayWhy() throws Exception {
        String fitId = AccountFlows.signUp(server, "eli@example.com", "secret1");
        assertEquals(string(R.string.str_wrong_email_password_error), refusal("eli@example.com", "secret2"));
        assertEquals(string(R.string.str_login_email), refusal("nobody@example.com", "secret1"));

        // Same account and correct password as before; only the disabled flag changes the result.
        server.store.findUser("fit_id", fitId).addProperty("disabled", true);
        assertEquals(string(R.string.str_account_disabled), refusal("eli@example.com", "secret1"));
    }

    @Test
    public void aTokenWithoutEmailVerifiedAsksToVerify() throws Exception {
        AccountFlows.signUp(server, "gil@example.com", "secret1");
        // Removes the flag from the Auth0-side user, so the issued token no longer says the email
        // is verified.
        server.store.auth0Users.stream().filter(u -> u.get("email").getAsString().equals("gil@example.com"))
                .forEach(u -> u.remove("email_verified"));
        assertEquals(string(R.string.str_verify_email_msg), refusal("gil@example.com", "secret1"));
    }

    @Test
    public void signsInWithFacebookAndAppleThroughLock() {
        // Each row holds the provider, the email and the full name typed into Lock.
        String[][] ways = {{"facebook", "fay@example.com", "Fay Ray"}, {"apple", "abe@example.com", "Abe Lin"}};
        for (String[] way : ways) {
            LoginActivity login = openLogin();
            login.findViewById(way[0].equals("facebook") ? R.id.btnSigninFacebook : R.id.btnSigninApple).performClick();
            View lock = Robolectric.buildActivity(LockActivity.class, shadowOf(login).getNextStartedActivity())
                    .setup().get().getWindow().getDecorView();
            ((TextView) lock.findViewWithTag("email")).setText(way[1]);
            ((TextView) lock.findViewWithTag("name")).setText(way[2]);
            ((CheckBox) lock.findViewWithTag("terms")).setChecked(true);
            lock.findViewWithTag("sign_in").performClick();

            // A first social sign-in routes to the setup wizard, like a fresh email account.
            assertEquals(SetUpWizardActivity.class.getName(), nextScreen(login).getComponent().getClassName());
            assertEquals(string(R.string.str_login_success_msg), ShadowToast.getTextOfLatestToast());
            JsonObject user = server.store.findUser("email", way[1]);
            assertEquals(way[0], user.get("provider").getAsString());
            assertEquals(way[2], user.get("first_name").getAsString() + " " + user.get("last_name").getAsString());
            // Built as provider, a bar, then fit_id; for Apple that is "apple|" followed by the
            // user's fit_id.
            String auth0Id = way[0] + "|" + user.get("fit_id").getAsString();
            assertTrue(server.store.auth0Users.stream().anyMatch(u -> u.get("user_id").getAsString().equals(auth0Id)));
        }
    }
}
