/*
 * Drives the account screens under Robolectric against the backend that TestBackend starts. The
 * splash screen is set up so that it hands off to login. Login's back button is expected to start
 * the landing screen. Each of the landing screen's two links is then checked on a freshly built
 * copy. clickAndFollow pairs a click with reading the next started intent from the activity's
 * shadow, so each assertion sees only what that click started.
 */
package com.torvovo.fittogether.presentation.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.TestBackend;
import com.torvovo.fittogether.presentation.activities.SplashActivity;
import com.torvovo.fittogether.utilities.Utilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the login screen's back button, the landing screen opens email sign-in and sign-up. */
@RunWith(RobolectricTestRunner.class)
public class LoginMainActivityTest {

    @BeforeClass
    public static void backend() {
        // Runs once before any test in the class; the returned server is not kept because nothing
        // on it is inspected here.
        TestBackend.start();
    }

    /**
     * Reads the shadow's queue of started intents, which gives null when the click started
     * nothing; the caller's getComponent call would then fail with a NullPointerException rather
     * than an assertion message.
     */
    private static Intent clickAndFollow(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void landingOpensEmailSignInAndSignUp() {
        // Stored before SplashActivity is set up, because the intent the splash screen starts is
        // then expected to carry the login screen.
        Utilities.getInstance(RuntimeEnvironment.getApplication()).saveBooleanPreferences("onBoardSkip", true);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent login = shadowOf(splash).getNextStartedActivity();
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();

        Intent landing = clickAndFollow(loginActivity, R.id.backBtn);
        assertEquals(LoginMainActivity.class.getName(), landing.getComponent().getClassName());

        LoginMainActivity main = Robolectric.buildActivity(LoginMainActivity.class, landing).setup().get();
        assertEquals(LoginActivity.class.getName(), clickAndFollow(main, R.id.btnSigninEmail).getComponent().getClassName());

        // A second landing screen is built from the same intent so the sign-up click does not act
        // on a screen whose sign-in link was already clicked.
        main = Robolectric.buildActivity(LoginMainActivity.class, landing).setup().get();
        assertEquals(SignUpActivity.class.getName(), clickAndFollow(main, R.id.tvSignUP).getComponent().getClassName());
    }
}
