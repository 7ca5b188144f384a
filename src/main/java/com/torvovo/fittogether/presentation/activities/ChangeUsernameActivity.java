/*
 * Screen that hosts the change-username form: onCreate sets the change_username_activity layout
 * and places a fresh ChangeUsernameFragment in the main_fragment container.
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
import com.torvovo.fittogether.presentation.settings.ChangeUsernameFragment;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;

public class ChangeUsernameActivity extends AppCompatActivity implements Constants {


    /* Initialize toolbar */
    private void initToolBar() {
        // Any failure while setting up the toolbar is only logged.
        try {
            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.lblChangeUsername));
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
            // Clearing every back-stack entry inclusively leaves the new fragment as the only one,
            // so back leaves the activity.
            fragmentManager.popBackStack(null, fragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main_fragment, fragment);
            // The replacement isn't added to the back stack, and any exception is logged.
            fragmentTransaction.commit();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a main_fragment container for launchFragment to work.
        setContentView(R.layout.change_username_activity);
        launchFragment(new ChangeUsernameFragment());
    }
}
