/*
 * Full-screen forgot-password form without a title bar. The user enters an email, which is trimmed
 * and validated, then checked with Auth0Manager before a reset request is sent. Results come back
 * through the two listener callbacks this activity implements, and a successful request leads to
 * the login screen. The back and sign-in controls both open the login screen and finish this
 * activity.
 */
package com.torvovo.fittogether.presentation.account;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnCheckEmailRequestListener;
import com.torvovo.fittogether.interfaces.OnForgotPasswordListener;
import com.torvovo.fittogether.presentation.managers.Auth0Manager;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomButton;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener,OnForgotPasswordListener,OnCheckEmailRequestListener {

    private Auth0Manager auth0Manager;
    private CustomButton btnForgotPassword;
    private CustomTextView tvSignIn;
    private CustomEditText etEmail;
    private ImageView backBtn;
    private String mEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView; Android throws if a window feature is requested
        // after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forgot_password);
        initialize();
    }


    private void goToLogin() {
        Util.startNewActivity(this, new LoginActivity());
        finish();
    }


    private void initialize() {
        btnForgotPassword = findViewById(R.id.btnForgotPassword);
        tvSignIn = findViewById(R.id.tvSignIn);
        etEmail = findViewById(R.id.etEmail);
        backBtn = findViewById(R.id.backBtn);

        btnForgotPassword.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        tvSignIn.setOnClickListener(this);
        auth0Manager=new Auth0Manager(this);
    }

    /**
     * Also sets mEmail, which checkEmailExist and the later reset request both read.
     */
    private boolean validateFields() {
        mEmail = Util.getTrimmedText(etEmail);
        if (!Util.isValidEmail(mEmail)) {
            Util.showToastMsg(getString(R.string.strValidEmail));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnForgotPassword:
                if (validateFields()) {
                    auth0Manager.checkEmailExist(mEmail,this);
                }
                break;
            case R.id.tvSignIn:
                goToLogin();
                break;
            // Does the same as goToLogin, written out inline.
            case R.id.backBtn:
                Util.startNewActivity(this, new LoginActivity());
                finish();
                break;
        }
    }

    @Override
    public void onForgotPasswordSuccess() {
        // After a successful request the user is sent to login and this screen is finished.
        goToLogin();
    }
    @Override
    public void onEmailExist(boolean isEmailExist) {
        // A true result stops with a toast; false sends the reset request for mEmail.
        if (isEmailExist){
            Util.showToastMsg(getApplicationContext(),getString(R.string.str_email_not_exist));
        }else {
            hitForgotPasswordRequest();
        }

    }

    private void hitForgotPasswordRequest() {
        auth0Manager.forgotPassword(mEmail, this);
    }
}
