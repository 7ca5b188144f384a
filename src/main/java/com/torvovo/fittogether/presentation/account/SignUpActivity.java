/*
 * Registration form where the user picks an account type, fills in names, username, email and a
 * password entered twice, and accepts the terms. validateFields checks the inputs in a fixed order
 * and shows only the first failure. A passing form is sent as a SignupRequest through
 * Auth0Manager.signup, with this activity as the listener. Either onSignupSuccess overload then
 * opens LoginActivity and closes this screen.
 */
package com.torvovo.fittogether.presentation.account;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnSignupRequestListener;
import com.torvovo.fittogether.model.datamodel.SignupRequest;
import com.torvovo.fittogether.presentation.managers.Auth0Manager;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomButton;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener, OnSignupRequestListener {
    private final String TAG = SignUpActivity.class.getSimpleName();
    private CustomButton btnSignUp, btnSocialUser, btnTrainer, btnGymManager;
    private CustomEditText etFirstName, etLastName, etUserName, etEmail, etPassword, etConfirmPassword;
    private CustomTextView tvSignUP, tvTerms;
    private String mFirstName, mLastName, mUserName, mEmail, mPassword;
    // Starts at 1 (social user), so a user who never taps a type button signs up with type 1.
    private int mUserType = 1;
    private CheckBox cbAgree;
    private ImageView backBtn;
    private Auth0Manager auth0Manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sign_up);
        initialize();
    }

    private SignupRequest getSignupRequest() {
        return new SignupRequest(mFirstName, mLastName, mUserName, mEmail.toLowerCase(), mPassword, mUserType);
    }

    // Finishing stops back from returning to the filled-in form.
    private void goToLogin() {
        Util.startNewActivity(this, new LoginActivity());
        finish();
    }

    private void initialize() {
        btnSignUp = findViewById(R.id.btnSignUp);
        etFirstName = findViewById(R.id.etFirstName);
        etLastName = findViewById(R.id.etLastName);
        etUserName = findViewById(R.id.etUserName);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        tvSignUP = findViewById(R.id.tvSignUP);
        btnSocialUser = findViewById(R.id.btnSocialUser);
        btnTrainer = findViewById(R.id.btnTrainer);
        btnGymManager = findViewById(R.id.btnGymManager);
        cbAgree = findViewById(R.id.cbAgree);
        tvTerms = findViewById(R.id.tvTerms);
        backBtn = findViewById(R.id.backBtn);
        btnSignUp.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        tvSignUP.setOnClickListener(this);
        tvTerms.setOnClickListener(this);

        btnSocialUser.setOnClickListener(this);
        btnTrainer.setOnClickListener(this);
        btnGymManager.setOnClickListener(this);
        // The terms text is built from an HTML string resource as spannable text.
        tvTerms.setText(Html.fromHtml(getString(R.string.str_agree_terms)), TextView.BufferType.SPANNABLE);
        auth0Manager = new Auth0Manager(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSignUp:
                if (validateFields()) {
                    // The request is built only after validateFields has stored the trimmed
                    // fields.
                    auth0Manager.signup(getSignupRequest(), this);
                }
                break;
            case R.id.btnSocialUser:
                updateUserUi(1);
                break;
            case R.id.btnTrainer:
                updateUserUi(2);
                break;
            case R.id.btnGymManager:
                updateUserUi(3);
                break;
            case R.id.tvSignUP:
                goToLogin();
                break;
            case R.id.tvTerms:
                // Opens the external policy page through Util.launchURL and leaves this screen
                // open.
                Util.launchURL(this, "https://app.termly.io/document/privacy-policy/abeb29de-c9a1-46aa-9718-87e90120d0e1");
                break;
            case R.id.backBtn:
                Util.startNewActivity(this, new LoginMainActivity());
                finish();
                break;
        }
    }

    private void setSelected(CustomButton customButton) {
        customButton.setTextColor(getResources().getColor(R.color.orange));
    }

    private void setUnSelected(CustomButton customButton) {
        customButton.setTextColor(getResources().getColor(R.color.textColorWhite));
    }

    // 1 = social user, 2 = trainer, 3 = gym manager
    private void updateUserUi(int userType) {
        mUserType = userType;
        switch (userType) {
            case 1:
                setSelected(btnSocialUser);
                setUnSelected(btnTrainer);
                setUnSelected(btnGymManager);
                break;
            case 2:
                setSelected(btnTrainer);
                setUnSelected(btnSocialUser);
                setUnSelected(btnGymManager);
                break;
            case 3:
                setSelected(btnGymManager);
                setUnSelected(btnTrainer);
                setUnSelected(btnSocialUser);
                break;

        }
    }

    // Each field is trimmed before its length check, so spaces never count. The checks run in
    // order, and the first failure decides the message. For example, a first name of "Al" (2
    // letters) fails before anything else is looked at. The confirm-password length is checked
    // before equality, so a short confirm field gets its own message. The terms box is checked
    // last.
    private boolean validateFields() {
        boolean isValid = false;
        String errorMsg;
        mFirstName = Util.getTrimmedText(etFirstName);
        mLastName = Util.getTrimmedText(etLastName);
        mUserName = Util.getTrimmedText(etUserName);
        mEmail = Util.getTrimmedText(etEmail);
        mPassword = Util.getTrimmedText(etPassword);
        String mConfirmPassword = Util.getTrimmedText(etConfirmPassword);
        if (mUserType == 0) {
            errorMsg = getString(R.string.strUserType);
        } else if (mFirstName.length() < 3) {
            errorMsg = getString(R.string.strValidFirstName);
        } else if (mLastName.length() < 3) {
            errorMsg = getString(R.string.strValidLastName);
        } else if (mUserName.length() < 6) {
            errorMsg = getString(R.string.strValidUserName);
        } else if (!Util.isValidEmail(mEmail)) {
            errorMsg = getString(R.string.strValidEmail);
        } else if (mPassword.length() < 6) {
            errorMsg = getString(R.string.strValidPasswordMin);
        } else if (mConfirmPassword.length() < 6) {
            errorMsg = getString(R.string.strValidConfirmPasswordMin);
        } else if (!mConfirmPassword.equals(mPassword)) {
            errorMsg = getString(R.string.strPasswordMatch);
        } else if (!cbAgree.isChecked()) {
            errorMsg = getString(R.string.strValidAcceptTerms);
        } else {
            isValid = true;
            errorMsg = "";
        }

        if (!errorMsg.isEmpty()) Util.showToastMsg(errorMsg);
        return isValid;
    }

    @Override
    public void onSignupSuccess(String response, SignupRequest request) {
        // Both overloads do the same thing: go to login.
        goToLogin();
    }

    @Override
    public void onSignupSuccess() {
        goToLogin();
    }

    // Puts the signup response under "fit_id" beside the request fields. The user type becomes
    // text by concatenation, so type 2 is stored as "2".
    public void signUpEvent(SignupRequest request, String response) {
        Bundle bundle = new Bundle();

        bundle.putString("fit_id", response);
        bundle.putString("Name", request.getFirstName() + " " + request.getLastName());
        bundle.putString("Username", request.getUserName());
        bundle.putString("UserType", request.getUserType() + "");
        bundle.putString("Email", request.getEmail());

    }

}
