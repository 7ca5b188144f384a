/*
 * Supplies the settings screen's pages to a pager. The caller fixes the page count, and each page
 * is built on demand from the role code stored in preferences under "userType". Roles "1", "2" and
 * "3" each map positions to their own sequence of settings fragments. All three share the basic,
 * activities and social pages but differ in the about, email and extra pages. The role is reread
 * on every getItem call rather than kept in a field, so a changed stored value affects pages built
 * after the change.
 */
package com.torvovo.fittogether.pager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torvovo.fittogether.presentation.settings.SettingsAboutFragment;
import com.torvovo.fittogether.presentation.settings.SettingsAboutGymManagerFragment;
import com.torvovo.fittogether.presentation.settings.SettingsAboutTrainerFragment;
import com.torvovo.fittogether.presentation.settings.SettingsActivitiesFragment;
import com.torvovo.fittogether.presentation.settings.SettingsBasicFragment;
import com.torvovo.fittogether.presentation.settings.SettingsEmailFragment;
import com.torvovo.fittogether.presentation.settings.SettingsEmailGymManagerFragment;
import com.torvovo.fittogether.presentation.settings.SettingsEmailTrainerFragment;
import com.torvovo.fittogether.presentation.settings.SettingsPrivacyFragment;
import com.torvovo.fittogether.presentation.settings.SettingsSocialFragment;
import com.torvovo.fittogether.presentation.settings.SettingsTrainerFragment;
import com.torvovo.fittogether.utilities.Utilities;

public class SettingsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Page count reported to the pager; it should equal the number of cases for the current role
     * (6 for "1", 7 for "2", 5 for "3"), because getItem only builds fragments for those
     * positions.
     */
    private final int mNumOfTabs;
    private final Context context;


    public SettingsPagerAdapter(Context context, FragmentManager fm, int numberOfTabs) {
        super(fm);
        this.mNumOfTabs = numberOfTabs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        // Read fresh on each call and compared as a string, not parsed as a number; ignoring case
        // makes no difference for these digit codes.
        String userType = Utilities.getInstance(context).getStringPreferences("userType");


        // Role "1": basic, about, activities, privacy, social and email pages at positions 0 to 5.
        if (userType.equalsIgnoreCase("1")) {
            switch (position) {
                case 0:
                    fragment = new SettingsBasicFragment();
                    break;
                case 1:
                    fragment = new SettingsAboutFragment();
                    break;
                case 2:
                    fragment = new SettingsActivitiesFragment();
                    break;
                case 3:
                    fragment = new SettingsPrivacyFragment();
                    break;
                case 4:
                    fragment = new SettingsSocialFragment();
                    break;
                case 5:
                    fragment = new SettingsEmailFragment();
                    break;
            }
        }
        // Role "2" adds a trainer page at position 3, which pushes privacy, social and the trainer
        // email page to positions 4 to 6.
        if (userType.equalsIgnoreCase("2")) {
            switch (position) {
                case 0:
                    fragment = new SettingsBasicFragment();
                    break;
                case 1:
                    fragment = new SettingsAboutTrainerFragment();
                    break;
                case 2:
                    fragment = new SettingsActivitiesFragment();
                    break;
                case 3:
                    fragment = new SettingsTrainerFragment();
                    break;
                case 4:
                    fragment = new SettingsPrivacyFragment();
                    break;
                case 5:
                    fragment = new SettingsSocialFragment();
                    break;
                case 6:
                    fragment = new SettingsEmailTrainerFragment();
                    break;
            }
        }

        // Role "3" has no privacy page, so social moves up to position 3 and the gym manager email
        // page sits at position 4.
        if (userType.equalsIgnoreCase("3")) {
            switch (position) {
                case 0:
                    fragment = new SettingsBasicFragment();
                    break;
                case 1:
                    fragment = new SettingsAboutGymManagerFragment();
                    break;
                case 2:
                    fragment = new SettingsActivitiesFragment();
                    break;
                case 3:
                    fragment = new SettingsSocialFragment();
                    break;
                case 4:
                    fragment = new SettingsEmailGymManagerFragment();
                    break;
            }
        }

        // Stays null when the role is none of the three codes or the position has no case for that
        // role.
        return fragment;
    }
}
