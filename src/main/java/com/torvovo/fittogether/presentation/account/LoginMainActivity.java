/*
 * Landing screen that offers Facebook, Apple or email sign-in and a sign-up link. The social
 * buttons call Auth0Manager.socialLogin with this activity. A successful login arrives at
 * onLoginSuccess, and setUserData stores the user, registers the device and routes to the next
 * screen with the same rules as LoginActivity. The email button and the sign-up link open their
 * screens and finish this one.
 */
package com.torvovo.fittogether.presentation.account;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnLoginRequestListener;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.presentation.activities.InviteContactsActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.SetUpWizardActivity;
import com.torvovo.fittogether.presentation.managers.Auth0Manager;
import com.torvovo.fittogether.presentation.managers.DeviceManager;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomButton;
import com.torvovo.fittogether.widgets.CustomTextView;

public class LoginMainActivity extends AppCompatActivity implements View.OnClickListener, OnLoginRequestListener {
    private final String TAG = LoginActivity.class.getSimpleName();
    private CustomButton btnSignInFacebook;
    private CustomButton btnSignInApple;
    private CustomButton btnEmail;

    private CustomTextView tvSignUp;
    private Auth0Manager auth0Manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_main);
        initialize();
    }


    /**
     * All four clickable views share this activity as their listener, and onClick tells them apart
     * by view id. Auth0Manager is created after the views are bound.
     */
    private void initialize() {
        btnSignInFacebook = findViewById(R.id.btnSigninFacebook);
        btnSignInApple = findViewById(R.id.btnSigninApple);
        btnEmail = findViewById(R.id.btnSigninEmail);
        tvSignUp = findViewById(R.id.tvSignUP);
        tvSignUp.setOnClickListener(this);
        btnEmail.setOnClickListener(this);
        btnSignInApple.setOnClickListener(this);
        btnSignInFacebook.setOnClickListener(this);
        auth0Manager = new Auth0Manager(this);
    }

    private void registerDevice() {
        new DeviceManager(this).registerDeviceRequest();
    }

    /**
     * Saves the user, shows a toast and registers the device before choosing the next screen.
     * finish runs only if nothing threw; on an exception the user stays here and sees the
     * wrong-email/password toast.
     */
    private void setUserData(User user) {
        try {

            Utilities.saveUserData(getApplicationContext(), user);
            Util.showToastMsg(getApplicationContext(), getString(R.string.str_login_success_msg));
            registerDevice();
            Utilities mUtilsInstance = Utilities.getInstance(getApplicationContext());
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromWalkThrough", true);
            // A user missing profile data goes to the wizard first, whatever doNotShowAgain holds.
            // Only the wizard and invite-contacts routes receive the fromWalkThrough bundle.
            if (Util.isUserDataMissing()) {
                SetUpWizardActivity wizardActivity = new SetUpWizardActivity();
                Util.startNewActivity(this, wizardActivity, bundle);
            } else if (mUtilsInstance.getBooleanPreferences("doNotShowAgain")) {
                Util.startNewActivity(this, new MainActivity());
            } else {
                InviteContactsActivity contactsActivity = new InviteContactsActivity();
                Util.startNewActivity(this, contactsActivity, bundle);
            }
            finish();

        } catch (Exception e) {
            Util.showToastMsg(getString(R.string.str_wrong_email_password_error));
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSigninFacebook:
                // The Facebook button passes provider 1 and the Apple button 2, the same values
                // LoginActivity uses.
                auth0Manager.socialLogin(this, 1);
                break;
            case R.id.btnSigninApple:
                auth0Manager.socialLogin(this, 2);
                break;
            case R.id.btnSigninEmail:
                // Finishing means that leaving LoginActivity through its back button starts a
                // fresh copy of this screen.
                Util.startNewActivity(this, new LoginActivity());
                finish();
                break;
            case R.id.tvSignUP:
                Util.startNewActivity(this, new SignUpActivity());
                finish();
                break;


        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checks for null because auth0Manager is only assigned in initialize.
        if (auth0Manager != null) auth0Manager.onDestroyLock();
    }

    @Override
    public void onLoginSuccess(User user) {
        setUserData(user);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
