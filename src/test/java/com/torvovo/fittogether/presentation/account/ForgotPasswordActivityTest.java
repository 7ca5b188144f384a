/*
 * Goes from the login screen's forgot link to the forgot-password screen. That screen is built
 * from the intent login started. A malformed email and a well-formed unknown one each give their
 * own toast. A known email padded with spaces sends the reset mail, reopens login, shows the reset
 * toast and finishes the screen.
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

/** From login's "forgot password", a known email gets the reset mail and login opens again. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {
    /**
     * Kept so the test can read the mails the backend recorded.
     */
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void aKnownEmailGetsTheResetMail() throws Exception {
        // Signs up the account whose email the last attempt uses.
        AccountFlows.signUp(server, "ivy@example.com", "secret1");
        LoginActivity login = openLogin();
        // Only records the started intent; the next line builds the screen from it.
        login.findViewById(R.id.tvForgot).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();

        // No dot-suffix after the domain, so the email format check refuses it.
        type(forgot, R.id.etEmail, "ivy@example");
        assertEquals(string(R.string.strValidEmail), toastAfterClick(forgot, R.id.btnForgotPassword));
        // Passes the format check, but no signed-up account has this email.
        type(forgot, R.id.etEmail, "ivan@example.com");
        assertEquals(string(R.string.str_email_not_exist), toastAfterClick(forgot, R.id.btnForgotPassword));

        type(forgot, R.id.etEmail, " ivy@example.com ");
        // Uses performClick rather than toastAfterClick, because success is shown by the next
        // screen, which nextScreen waits for.
        forgot.findViewById(R.id.btnForgotPassword).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(forgot).getComponent().getClassName());
        assertEquals(string(R.string.str_reset_password_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(forgot.isFinishing());
        // The recorded address has no spaces, so the padded input was trimmed before it was sent.
        assertEquals("{\"to\":\"ivy@example.com\",\"template\":\"reset_email\"}", server.store.auth0Mails.get(0).toString());
    }
}
