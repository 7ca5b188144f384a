/*
 * Shows the settings menu: text rows that each open a settings screen or an account activity,
 * adapted to the signed-in user's type. onCreateView hides the activity's toolbar, sets up the
 * fragment's own toolbar with a back action, wires every row to onClick, and hides rows the user's
 * type does not use; onDestroy shows the activity toolbar again. The three account rows start
 * activities through Util, while the rest pick a fragment by user type and row id and pass it to
 * MainActivity.launchFragmentWithoutBackStack. User data comes from AppController.getUser_2().
 */
package com.torvovo.fittogether.presentation.fragmenttabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.presentation.account.ChangePasswordRequestActivity;
import com.torvovo.fittogether.presentation.activities.ChangeUsernameActivity;
import com.torvovo.fittogether.presentation.activities.DeleteAccountActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.settings.BlockedUserFragment;
import com.torvovo.fittogether.presentation.settings.NotificationSettingsFragment;
import com.torvovo.fittogether.presentation.settings.SettingsAboutFragment;
import com.torvovo.fittogether.presentation.settings.SettingsAboutGymManagerFragment;
import com.torvovo.fittogether.presentation.settings.SettingsAboutTrainerFragment;
import com.torvovo.fittogether.presentation.settings.SettingsActivitiesFragment;
import com.torvovo.fittogether.presentation.settings.SettingsBasicFragment;
import com.torvovo.fittogether.presentation.settings.SettingsEmailFragment;
import com.torvovo.fittogether.presentation.settings.SettingsPrivacyFragment;
import com.torvovo.fittogether.presentation.settings.SettingsSocialFragment;
import com.torvovo.fittogether.presentation.settings.SettingsTrainerFragment;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

public class SettingsTabsFragment extends Fragment implements View.OnClickListener {

    /**
     * toolbar is the host activity's toolbar, hidden while this fragment lives; toolbarSetting is
     * the fragment's own toolbar from its layout.
     */
    private Toolbar toolbar, toolbarSetting;

    /**
     * Row views; onClick compares the three account rows by reference and the others by view id.
     */
    private CustomTextView tvBasic, tvAbout, tvActivities, tvPrivacy, tvSocial, tvEmail, tvNotifications,
    tvTrainer, tvBlockedUsers,tvChangePassword,tvChangeUsername,tvDelete;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setHasOptionsMenu(true);

        // Called again in onResume with the same argument, so the setting holds after the fragment
        // comes back.
        Util.setFilterVisibality(getActivity(), false);



    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_home_tabs_fragment, container, false);

        // setViewVisibility reads the row fields, so initView has to run before it.
        initToolBar(view);

        initView(view);

        setViewVisibility();

        return view;
    }


   private void initToolBar(View view){


       // Expects the host activity's layout to contain R.id.toolbar; without it setVisibility
       // throws here. It is hidden so only toolbarSetting shows, and onDestroy reverses this.
       toolbar = getActivity().findViewById(R.id.toolbar);
       toolbar.setVisibility(View.GONE);

       toolbarSetting = view.findViewById(R.id.toolbarSetting);

       Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.settings), requireActivity());
   }

    private void initView(View view) {

        tvBasic = view.findViewById(R.id.tvBasic);
        tvAbout = view.findViewById(R.id.tvAbout);
        tvActivities = view.findViewById(R.id.tvActivities);
        tvPrivacy = view.findViewById(R.id.tvPrivacy);
        tvSocial = view.findViewById(R.id.tvSocial);
        tvEmail = view.findViewById(R.id.tvEmail);
        tvNotifications = view.findViewById(R.id.tvNotifications);
        tvTrainer = view.findViewById(R.id.tvTrainer);
        tvBlockedUsers = view.findViewById(R.id.tvBlockedUsers);
        tvChangePassword = view.findViewById(R.id.tvChangePassword);
        tvChangeUsername = view.findViewById(R.id.tvChangeUsername);
        tvDelete = view.findViewById(R.id.tvDelete);


        tvBasic.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        tvActivities.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        tvSocial.setOnClickListener(this);
        tvEmail.setOnClickListener(this);
        tvNotifications.setOnClickListener(this);
        tvTrainer.setOnClickListener(this);
        tvBlockedUsers.setOnClickListener(this);
        tvChangePassword.setOnClickListener(this);
        tvChangeUsername.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    /**
     * Hides rows by user type: type 1 hides tvTrainer, type 2 shows it, type 3 hides tvTrainer and
     * tvPrivacy. A null user or any other type keeps the layout's visibility, and any exception is
     * logged instead of thrown.
     */
    private void setViewVisibility(){
        try {
            User user = AppController.getUser_2();

            if (user != null){

                switch (user.getUserType()) {
                    case 1:

                        tvTrainer.setVisibility(View.GONE);

                        break;

                    case 2:

                        tvTrainer.setVisibility(View.VISIBLE);

                        break;
                    case 3:

                        tvTrainer.setVisibility(View.GONE);
                        tvPrivacy.setVisibility(View.GONE);

                        break;

                }
            }
        }catch (Exception e){
            Log.e("Error", e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

       // toolbar is assigned only in initToolBar, so the check covers a fragment whose view was
       // never created.
       if (toolbar != null)
            toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        Fragment fragment = null;

        // May be null when the fragment is detached; the launch step at the end checks this.
        MainActivity mainActivity = (MainActivity) getActivity();

        int id = view.getId();

        User user = AppController.getUser_2();

        // Without a user no row does anything, the account rows included.
        if (user == null)
            return;

        // The three account rows start activities for every user type, so they are checked before
        // the type switch.
        if (view == tvDelete) {
            Util.startNewActivity(getActivity(), new DeleteAccountActivity());

        } else if (view == tvChangePassword) {
            Util.startNewActivity(getActivity(), new ChangePasswordRequestActivity());

        } else if (view == tvChangeUsername) {
            Util.startNewActivity(getActivity(), new ChangeUsernameActivity());

        } else {
            // each user type has its own set of settings screens
            switch (user.getUserType()) {
                // Type 1 maps tvAbout to SettingsAboutFragment and has no tvTrainer case; clicking
                // a row with no case leaves fragment null.
                case 1:
                    switch (id) {
                        case R.id.tvBasic:
                            fragment = new SettingsBasicFragment();
                            break;

                        case R.id.tvAbout:

                            fragment = new SettingsAboutFragment();
                            break;

                        case R.id.tvActivities:
                            fragment = new SettingsActivitiesFragment();
                            break;

                        case R.id.tvPrivacy:
                            fragment = new SettingsPrivacyFragment();
                            break;

                        case R.id.tvSocial:
                            fragment = new SettingsSocialFragment();
                            break;

                        case R.id.tvEmail:
                            fragment = new SettingsEmailFragment();
                            break;

                        case R.id.tvNotifications:
                            fragment = new NotificationSettingsFragment();
                            break;

                        case R.id.tvBlockedUsers:
                            fragment = new BlockedUserFragment();
                            break;

                    }
                    break;

                // Type 2 is the only type with a tvTrainer case, and its tvAbout opens
                // SettingsAboutTrainerFragment.
                case 2:
                    switch (id) {
                        case R.id.tvBasic:
                            fragment = new SettingsBasicFragment();
                            break;

                        case R.id.tvAbout:

                            fragment = new SettingsAboutTrainerFragment();
                            break;

                        case R.id.tvActivities:
                            fragment = new SettingsActivitiesFragment();
                            break;

                        case R.id.tvPrivacy:
                            fragment = new SettingsPrivacyFragment();
                            break;

                        case R.id.tvSocial:
                            fragment = new SettingsSocialFragment();
                            break;

                        case R.id.tvEmail:
                            fragment = new SettingsEmailFragment();
                            break;

                        case R.id.tvNotifications:
                            fragment = new NotificationSettingsFragment();
                            break;

                        case R.id.tvTrainer:
                            fragment = new SettingsTrainerFragment();
                            break;

                        case R.id.tvBlockedUsers:
                            fragment = new BlockedUserFragment();
                            break;

                    }
                    break;

                // Type 3 has no tvPrivacy or tvTrainer case, the same rows setViewVisibility hides
                // for it; tvAbout opens SettingsAboutGymManagerFragment.
                case 3:
                    switch (id) {
                        case R.id.tvBasic:
                            fragment = new SettingsBasicFragment();
                            break;

                        case R.id.tvAbout:

                            fragment = new SettingsAboutGymManagerFragment();
                            break;

                        case R.id.tvActivities:
                            fragment = new SettingsActivitiesFragment();
                            break;

                        case R.id.tvSocial:
                            fragment = new SettingsSocialFragment();
                            break;

                        case R.id.tvEmail:
                            fragment = new SettingsEmailFragment();
                            break;

                        case R.id.tvNotifications:
                            fragment = new NotificationSettingsFragment();
                            break;

                        case R.id.tvBlockedUsers:
                            fragment = new BlockedUserFragment();
                            break;

                    }
                    break;
            }
            // fragment is still null for a row with no case or a user type other than 1, 2 or 3,
            // and is passed on as it is; nothing is launched once the fragment has no activity.
            if (mainActivity != null)
                mainActivity.launchFragmentWithoutBackStack(fragment);
        }
    }




    @Override
    public void onResume() {
        super.onResume();

        Util.setFilterVisibality(getActivity(), false);

        // toolbarSetting is null only before onCreateView has run; otherwise the title and back
        // action from initToolBar are set up again on each resume.
        if (toolbarSetting != null) {
            Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.settings), getActivity());

        }

    }

}
