/*
 * Shows the account-deletion settings screen inside a plain activity. onCreate inflates the
 * layout, sets up the toolbar, then puts a SettingsDeleteAccountFragment into the main_fragment
 * container.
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
import com.torvovo.fittogether.presentation.settings.SettingsDeleteAccountFragment;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;

public class DeleteAccountActivity extends AppCompatActivity implements Constants {

    private void initToolBar() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            // The toolbar is hidden but is still configured and installed as the support action
            // bar.
            toolbar.setVisibility(View.GONE);
            toolbar.setTitle(getString(R.string.lblInviteContacts));
            toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
            toolbar.setNavigationIcon(R.drawable.ic_logo_tool_menu);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } catch (Exception ex) {
            // Any failure while setting up the toolbar is only logged, and the screen goes on
            // loading.
            Log.e("Exception", ex.getMessage());
        }

    }

    private void launchFragment(Fragment fragment) {
        try {
            FragmentManager mFragmentManager = getSupportFragmentManager();
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE empties the whole back stack
            // first, so the new fragment replaces any earlier one and Back does not return to it.
            mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main_fragment, fragment);
            // commit schedules the transaction rather than running it at once, so the fragment
            // attaches after this method returns.
            fragmentTransaction.commit();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_contacts_activity);

        // This must run after setContentView, because findViewById needs the inflated layout.
        initToolBar();

        //Set Default Screen.
        launchFragment(new SettingsDeleteAccountFragment());
    }
}
