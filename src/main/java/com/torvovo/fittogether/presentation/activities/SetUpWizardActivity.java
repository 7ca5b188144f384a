package com.torvovo.fittogether.presentation.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.presentation.setupwizard.SwWelcomeFragment;
import com.torvovo.fittogether.utilities.Util;

/**
 * Hosts the setup wizard fragments in R.id.main_fragment. It opens on SwWelcomeFragment, and Back
 * always asks before leaving.
 */
public class SetUpWizardActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout mainView;
    /**
     * True only when launched with the "fromWalkThrough" extra set. Fragments read it through
     * getIsFromWalkThrough, and skipping the wizard then goes on to InviteContactsActivity.
     */
    private boolean isFromWalkThrough = false;
    public boolean getIsFromWalkThrough() {
        return isFromWalkThrough;
    }

    /**
     * Puts the step number under "value". launchFragment sets the same bundle as arguments again.
     */
    private void changeHomeFragment(Fragment mFragment, int i) {

        Bundle bundle = new Bundle();
        bundle.putInt("value", i);
        mFragment.setArguments(bundle);
        launchFragment(bundle, mFragment);
    }

    /*
        code to launch fragments as per fragment object and arguments
     */
    private void launchFragment(Bundle bundle, Fragment mFragment) {
        try {
            mFragment.setArguments(bundle);
            FragmentManager mFragmentManager = getSupportFragmentManager();
            // Clears the whole back stack first. This variant adds no entry, so the new fragment
            // leaves nothing to pop.
            mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.main_fragment, mFragment);
            mFragmentTransaction.commit();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Clears the back stack, then adds the replacement as its only entry.
     */
    public void launchFragment(Fragment mFragment) {
        try {
            FragmentManager mFragmentManager = getSupportFragmentManager();
            mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.main_fragment, mFragment);
            mFragmentTransaction.addToBackStack(null);
            mFragmentTransaction.commit();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    public void launchFragmentBackStackInclusive(Bundle bundle, Fragment mFragment) {
        try {
            mFragment.setArguments(bundle);
            FragmentManager mFragmentManager = getSupportFragmentManager();
            mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.main_fragment, mFragment);
            mFragmentTransaction.addToBackStack(null);
            mFragmentTransaction.commit();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Keeps earlier entries and pushes a new one, so previous steps stay on the stack.
     */
    public void launchFragmentWithBackStack(Bundle bundle, Fragment mFragment) {
        try {
            mFragment.setArguments(bundle);
            FragmentManager mFragmentManager = getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.main_fragment, mFragment);
            mFragmentTransaction.addToBackStack(null);
            mFragmentTransaction.commit();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Keeps earlier entries and pushes one, like launchFragmentWithBackStack but without setting
     * arguments.
     */
    public void launchFragmentWithoutBackStack(Fragment mFragment) {
        try {
            FragmentManager mFragmentManager = getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.main_fragment, mFragment);
            mFragmentTransaction.addToBackStack(null);
            mFragmentTransaction.commit();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Clears the stack and replaces with no back stack entry. Unlike the launch methods above,
     * exceptions are not caught here.
     */
    public void launchMFragment(Bundle bundle, Fragment mFragment) {
        mFragment.setArguments(bundle);
        FragmentManager mFragmentManager = getSupportFragmentManager();
        mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.main_fragment, mFragment);
        mFragmentTransaction.commit();
    }

    public void launchSimpleFragment(Bundle bundle, Fragment mFragment) {
        mFragment.setArguments(bundle);
        FragmentManager mFragmentManager = getSupportFragmentManager();
        mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.main_fragment, mFragment);
        mFragmentTransaction.commit();
    }

    /*
        code to show dialog asking whether to skip the setup wizard
     */
    private void showDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.AlertDialog);
        mBuilder.setTitle(getResources().getString(R.string.app_name))
                .setMessage(getResources().getString(R.string.str_skip_wizards))
                .setCancelable(true)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only a walkthrough launch continues to inviting contacts; otherwise
                        // skipping just closes the wizard.
                        if (isFromWalkThrough) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("fromWalkThrough", isFromWalkThrough);
                            Util.startNewActivity(SetUpWizardActivity.this, new InviteContactsActivity(), bundle);
                        }
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Back never pops wizard fragments; it always asks whether to skip the wizard.
     */
    @Override
    public void onBackPressed() {
        showDialog();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_wizard_activity);

        Intent intent = getIntent();
        if(intent != null && intent.hasExtra("fromWalkThrough")) {
            isFromWalkThrough = intent.getBooleanExtra("fromWalkThrough", false);
        }

        launchFragment(new SwWelcomeFragment());
    }
}
