/*
 * Email-and-password sign-in screen that also starts social sign-in and links to sign-up, password
 * reset and the login menu. All clicks go through onClick. Email sign-in runs in steps:
 * validateFields fills mEmail and mPassword, Auth0Manager.checkEmailExist answers through
 * onEmailExist, and only then hitLoginRequest calls Auth0Manager.login. A successful login comes
 * back through onLoginSuccess to setUserData, which stores the user, registers the device and
 * picks the next screen. socialFacebookLogin holds a Facebook SDK flow that reads the profile
 * through the Graph API and passes it to Auth0Manager.facebookSocialLogin; onActivityResult hands
 * results to the CallbackManager that this flow creates.
 */
package com.torvovo.fittogether.presentation.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnCheckEmailRequestListener;
import com.torvovo.fittogether.interfaces.OnLoginRequestListener;
import com.torvovo.fittogether.model.apiresponse.FacebookResponse;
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
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, OnLoginRequestListener, OnCheckEmailRequestListener
{
    private final String TAG = LoginActivity.class.getSimpleName();
    private CustomButton btnSignInFacebook, btnSigninApple, btnLogin;
    private CustomEditText etEmail, etPassword;
    private CustomTextView tvSignUP, tvForgotPassword;
    private String fbUserId, fbAccessToken;
    private String mEmail, mPassword, mName, mProfileUrl, mFirstName, mLastName;
    private Profile profile;
    // Created only in socialFacebookLogin, and onActivityResult forwards every result to it, so
    // that method must have run before a result arrives.
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    private ImageView backBtn;
    private Auth0Manager auth0Manager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);


        Util.getDeviceToken();
        initialize();
    }


    // Passes the Facebook profile to Auth0Manager, with this activity as the caller.
    private void hitFacebookRequest(FacebookResponse facebookResponse)
    {
        auth0Manager.facebookSocialLogin(this, facebookResponse);
    }

    // Reads mEmail and mPassword as validateFields left them, so it must follow a passing
    // validation. Passing this as the OnLoginRequestListener routes the result to onLoginSuccess.
    private void hitLoginRequest()
    {
        auth0Manager.login(mEmail, mPassword, this);
    }

    // All six clickable views share this activity as their listener, and onClick tells them apart
    // by view id. auth0Manager is created here, after the views are bound.
    private void initialize()
    {
        btnSignInFacebook = findViewById(R.id.btnSigninFacebook);
        btnSigninApple = findViewById(R.id.btnSigninApple);
        btnLogin = findViewById(R.id.btnSignin);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        tvSignUP = findViewById(R.id.tvSignUP);
        tvForgotPassword = findViewById(R.id.tvForgot);
        backBtn = findViewById(R.id.backBtn);
        btnLogin.setOnClickListener(this);
        tvSignUP.setOnClickListener(this);
        btnSignInFacebook.setOnClickListener(this);
        btnSigninApple.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        auth0Manager = new Auth0Manager(this);
    }

    private void registerDevice()
    {
        new DeviceManager(this).registerDeviceRequest();
    }

    // Saves the user, shows a success toast and registers the device, then routes to one screen
    // and finishes. A user missing profile data goes to the setup wizard. A user with the
    // doNotShowAgain preference goes to the main screen. Everyone else goes to invite contacts. If
    // any step throws, finish is skipped, so the user stays on this screen and sees the
    // wrong-email/password toast.
    private void setUserData(User user)
    {
        try
        {

            Utilities.saveUserData(getApplicationContext(), user);
            Util.showToastMsg(getApplicationContext(), getString(R.string.str_login_success_msg));
            registerDevice();
            Utilities mUtilsInstance = Utilities.getInstance(getApplicationContext());
            Bundle bundle = new Bundle();
            // The same bundle goes to the wizard and to invite contacts, but not to MainActivity.
            bundle.putBoolean("fromWalkThrough", true);
            // The missing-data check comes first, so an incomplete profile goes to the wizard even
            // when doNotShowAgain is set.
            if (Util.isUserDataMissing())
            {
                SetUpWizardActivity wizardActivity = new SetUpWizardActivity();
                Util.startNewActivity(this, wizardActivity, bundle);
            } else if (mUtilsInstance.getBooleanPreferences("doNotShowAgain"))
            {
                Util.startNewActivity(this, new MainActivity());
            } else
            {
                InviteContactsActivity contactsActivity = new InviteContactsActivity();
                Util.startNewActivity(this, contactsActivity, bundle);
            }
            finish();

        } catch (Exception e)
        {
            Util.showToastMsg(getString(R.string.str_wrong_email_password_error));
            Log.e(TAG, e.getMessage());
        }
    }

    private void socialFacebookLogin()
    {
        // The SDK is initialised before LoginManager is fetched and used.
        FacebookSdk.sdkInitialize(this);
        loginManager = LoginManager.getInstance();
        callbackManager = CallbackManager.Factory.create();
        loginManager.logInWithReadPermissions(this, Arrays.asList("email", "public_profile", "user_birthday"));
        // The callback fires only once onActivityResult passes the login result to
        // callbackManager.
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
                // Asks the Graph API for the logged-in user's own profile, using the token from
                // the login result.
                GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback()
                {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response)
                    {
                        // A null object means the Graph request gave no data, and in that case
                        // nothing further happens.
                        if (object != null)
                        {
                            try
                            {

                                // getString throws JSONException if a field is absent, for example
                                // when email permission was not granted. The catch then only
                                // prints the stack trace, and no login is sent.
                                String email = object.getString("email");
                                String facebookID = object.getString("id");
                                String firstName = object.getString("first_name");
                                // The profile URL comes from formatting a string resource with the
                                // Facebook id.
                                String facebookProfileUrl = String.format(getApplicationContext().getString(R.string.facebook_profile_link), facebookID);
                                String lastName = object.getString("last_name");
                                String username = StringUtils.substringBefore(email, "@");
                                FacebookResponse facebookResponse = new FacebookResponse(firstName, lastName, username,
                                        email, facebookID, facebookProfileUrl,
                                        getApplicationContext().getString(R.string.facebook), "social");

                                hitFacebookRequest(facebookResponse);
                            } catch (JSONException | NullPointerException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                Bundle bundle = new Bundle();
                // Limits the response to the four fields read in onCompleted.
                bundle.putString("fields", "id, email,first_name,last_name");
                graphRequest.setParameters(bundle);
                // Runs asynchronously, so onCompleted fires after onSuccess has returned.
                graphRequest.executeAsync();
            }

            @Override
            public void onCancel()
            {
                Log.d("facebookLogin", "onCancel");
            }

            @Override
            public void onError(FacebookException error)
            {
                Log.d("facebookLogin", "onError: " + error.getMessage());
            }
        });
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnSignin:
                if (validateFields())
                {
                    // Email sign-in never logs in directly; the next step happens in onEmailExist.
                    auth0Manager.checkEmailExist(mEmail, this);
                }
                break;
            case R.id.btnSigninFacebook:
                // Both the Facebook and Apple buttons use Auth0Manager.socialLogin; the Facebook
                // button passes provider 1 and the Apple button 2.
                auth0Manager.socialLogin(this, 1);
                break;
            case R.id.btnSigninApple:
                auth0Manager.socialLogin(this, 2);
                break;
            case R.id.tvSignUP:
                Util.startNewActivity(this, new SignUpActivity());
                // Finishing replaces this screen with sign-up, so back does not return here.
                finish();
                break;
            case R.id.tvForgot:
                // Started without finishing, so back returns to this login screen.
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
            case R.id.backBtn:
                Util.startNewActivity(this, new LoginMainActivity());
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        // Forwards the result to the Facebook CallbackManager before the normal activity handling.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Checks for null because auth0Manager is only assigned in initialize.
        if (auth0Manager != null) auth0Manager.onDestroyLock();
    }

    // Trims both fields and stores them in mEmail and mPassword, which hitLoginRequest later
    // reads. The email is checked before the password, and only the first failure is shown. For
    // example, a valid email with the 5-character password "abcde" fails the minimum of 6. An
    // empty errorMsg marks success.
    private boolean validateFields()
    {
        boolean isValid = false;
        String errorMsg;
        mEmail = Util.getTrimmedText(etEmail);
        mPassword = Util.getTrimmedText(etPassword);
        if (!Util.isValidEmail(mEmail))
        {
            errorMsg = getString(R.string.strValidEmail);
        } else if (mPassword.length() < 6)
        {
            errorMsg = getString(R.string.strValidPasswordMin);
        } else
        {
            isValid = true;
            errorMsg = "";
        }
        if (!errorMsg.isEmpty()) Util.showToastMsg(errorMsg);
        return isValid;
    }

    @Override
    public void onLoginSuccess(User user)
    {
        setUserData(user);
    }

    @Override
    public void onEmailExist(boolean isExist)
    {
        // When the check reports true, the user sees the str_login_email toast and no login runs.
        // When it reports false, the login request goes ahead.
        if (isExist)
        {
            Util.showToastMsg(getApplicationContext(), getString(R.string.str_login_email));
        } else
        {
            hitLoginRequest();
        }
    }

    public void loginEvent(User user, String providor)
    {
        Bundle bundle = new Bundle();
        bundle.putString("fit_id", user.getFitId());
        bundle.putString("id", user.getId() + "");
        bundle.putString("Name", user.getFirstName() + " " + user.getLastName());
        bundle.putString("Username", user.getUserName());
        bundle.putString("UserType", user.getUserType() + "");
        bundle.putString("Email", user.getEmail());

    }

}
