/*
 * Screen that hosts the change-password form: onCreate sets the layout, styles the toolbar and
 * places a fresh ChangePasswordFragment in the main_fragment container.
 */
package com.torvovo.fittogether.presentation.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.presentation.settings.ChangePasswordFragment;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;

public class ChangePasswordActivity extends AppCompatActivity implements Constants {


    /* Initialize toolbar */
    private void initToolBar() {
        // Any failure while setting up the toolbar is only logged, so the screen still opens.
        try {
            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.lblChangePassword));
            toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
            toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);

            setSupportActionBar(toolbar);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }


    //  launch Fragment
    private void launchFragment(Fragment fragment) {
        try {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            // Popping inclusively from null clears every back-stack entry, so the new fragment is
            // the only one left and back leaves the activity.
            fragmentManager.popBackStack(null, fragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main_fragment, fragment);
            // The transaction isn't added to the back stack, and any exception during the swap is
            // logged.
            fragmentTransaction.commit();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the invite_contacts_activity layout, which must provide both the toolbar and the
        // main_fragment container.
        setContentView(R.layout.invite_contacts_activity);

        initToolBar();
        // The toolbar is set up before the fragment is placed.
        launchFragment(new ChangePasswordFragment());
    }


}
