/*
 * Shows the first setup wizard step. It marks the welcome position in the progress dots and picks
 * a welcome text by the current user's type. On Next it hands over to the profile photo step
 * through Util.launchSatUpWizards.
 */
package com.torvovo.fittogether.presentation.setupwizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Wizards;
import com.torvovo.fittogether.widgets.CustomTextView;

public class SwWelcomeFragment extends Fragment implements View.OnClickListener {

    private CustomTextView tvNext,tvDots,tvWelcomeContent;

    // method used to initialize the views
    private void initializeViews(View view) {

        // Views are looked up and configured each time onCreateView inflates the layout, so a
        // rebuilt view gets its dots, text and click listener again.
        tvDots = view.findViewById(R.id.tvDots);
        tvNext = view.findViewById(R.id.tvNext);
        tvWelcomeContent = view.findViewById(R.id.tvWelcomeContent);
        tvNext.setVisibility(View.VISIBLE);
        tvNext.setOnClickListener(this);
        Util.setSelectedDotColor(getActivity(),Wizards.WELCOME_SCREEN,tvDots);
        setWelcomeContents();
    }

    private void setWelcomeContents() {
        // With no user, or a user type other than 1, 2 or 3, the welcome text stays as the layout
        // defines it.
        if(AppController.getUser_2()!=null) {
            // user types: 1 regular, 2 trainer, 3 manager
            switch (AppController.getUser_2().getUserType()) {
                case 1:
                    tvWelcomeContent.setText(R.string.str_welcome_content);
                    break;
                case 2:
                    tvWelcomeContent.setText(R.string.str_trainer_welcome_content);
                    break;
                case 3:
                    tvWelcomeContent.setText(R.string.str_manager_welcome_content);
                    break;
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            /* inflate the xml layout to current scope */
        View view = inflater.inflate(R.layout.sw_welcome_fragment, container, false);

            /* calling initialize view to init all components */
        initializeViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu is enabled, but both menu callbacks below do nothing, so this fragment
        // adds no items and handles none.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNext:
                // A new SwProfilePhotoFragment is created on each tap; tvNext is the only view
                // this fragment listens to.
                Util.launchSatUpWizards(getActivity(), new SwProfilePhotoFragment());
                break;
        }
    }
}
