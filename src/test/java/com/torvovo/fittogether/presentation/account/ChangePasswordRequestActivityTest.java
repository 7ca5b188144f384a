/*
 * Checks the password change request screen, started directly from an intent. An account is first
 * made through the backend's signup endpoints. A click with no email gives the valid-email toast.
 * After the email is typed, a click gives the reset toast, the screen finishes and the backend
 * records a reset mail to that address.
 */
package com.torvovo.fittogether.presentation.account;

import static com.torvovo.fittogether.presentation.account.AccountFlows.idleUntil;
import static com.torvovo.fittogether.presentation.account.AccountFlows.toastAfterClick;
import static com.torvovo.fittogether.presentation.account.AccountFlows.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/**
 * The password change request (opened from settings, which SettingsAccountTest does; here it is
 * started directly) sends the reset mail and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordRequestActivityTest {
    /**
     * Kept from TestBackend.start so the test can read what the backend stored.
     */
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    /**
     * Resolves the app's own strings, so toasts are compared with exactly what the screen shows.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void sendsTheResetMailAndCloses() throws Exception {
        // Makes the email known to the backend before the reset is requested.
        AccountFlows.signUp(server, "max@example.com", "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordRequestActivity.class);
        ChangePasswordRequestActivity request = Robolectric.buildActivity(ChangePasswordRequestActivity.class, intent).setup().get();

        // The email field is still empty here.
        assertEquals(string(R.string.strValidEmail), toastAfterClick(request, R.id.btnForgotPassword));

        type(request, R.id.etEmail, "max@example.com");
        assertEquals(string(R.string.str_reset_password_msg), toastAfterClick(request, R.id.btnForgotPassword));
        // Finishing may follow the toast later on the looper, so this waits instead of asserting
        // at once.
        idleUntil(request::isFinishing);
        assertEquals("{\"to\":\"max@example.com\",\"template\":\"reset_email\"}", server.store.auth0Mails.get(0).toString());
    }
}
