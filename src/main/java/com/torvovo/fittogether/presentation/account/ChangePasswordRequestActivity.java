/*
 * Asks for an email address and starts a password-reset request for it. Either the toolbar's Save
 * text or the forgot-password button validates the trimmed email, then asks Auth0Manager whether
 * the email exists. The answer arrives in onEmailExist, which either shows a toast or sends the
 * reset request. The success callback of that request closes the screen, and the sign-in link
 * opens the login screen and finishes this one.
 */
package com.torvovo.fittogether.presentation.account;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnCheckEmailRequestListener;
import com.torvovo.fittogether.interfaces.OnForgotPasswordListener;
import com.torvovo.fittogether.presentation.managers.Auth0Manager;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomButton;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;

public class ChangePasswordRequestActivity extends AppCompatActivity implements View.OnClickListener,OnForgotPasswordListener,OnCheckEmailRequestListener {

    private Auth0Manager auth0Manager;
    Toolbar toolbar;
    private CustomTextView toolbarBtn;
    private CustomButton btnForgotPassword;
    private CustomTextView tvSignIn;
    private CustomEditText etEmail;
    private String mEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initToolBar();
        // initToolBar runs first, but its Save listener reads auth0Manager only when clicked, and
        // by then initialize has created it.
        initialize();
    }


    private void goToLogin() {
        Util.startNewActivity(this, new LoginActivity());
        finish();
    }


    /**
     * Initialize Toolbar
     */
    private void initToolBar() {
        // Any exception while setting up the toolbar is only logged, so the screen still opens,
        // possibly without the toolbar actions.
        try {
            toolbar = findViewById(R.id.toolbarSetting);
            this.toolbarBtn = findViewById(R.id.tvSettingToolbar);
            toolbar.setTitle(getString(R.string.lblChangePassword));
            toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
            toolbarBtn.setVisibility(View.VISIBLE);
            toolbarBtn.setText("Save");
            // Follows the same validate-then-check path as the forgot-password button in onClick.
            toolbarBtn.setOnClickListener(v -> {
                if (validateFields())
                    auth0Manager.checkEmailExist(mEmail,this);
            });
            toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    private void initialize() {
        btnForgotPassword = findViewById(R.id.btnForgotPassword);
        tvSignIn = findViewById(R.id.tvSignIn);
        etEmail = findViewById(R.id.etEmail);

        btnForgotPassword.setOnClickListener(this);
        tvSignIn.setOnClickListener(this);
        auth0Manager=new Auth0Manager(this);
    }


    /**
     * Stores the trimmed text in mEmail as a side effect; the later callbacks use that stored
     * value, so this must run before checkEmailExist.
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
        }
    }

    @Override
    public void onForgotPasswordSuccess() {
        // After a successful reset request the screen only closes, returning to whatever opened
        // it, whereas ForgotPasswordActivity goes to login.
        finish();
    }

    @Override
    public void onEmailExist(boolean isEmailExist) {
        // A true result ends the flow with a toast; only false goes on to the reset request, which
        // reuses mEmail from the last validation.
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
