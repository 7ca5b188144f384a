/*
 * Supplies the profile ViewPager with its pages. getItem reads the stored user type on each call
 * and chooses the fragment by position. Types "1" and "2" share a six-tab order: feeds, about,
 * photos, videos, appointments, classes. Type "3" uses an eight-tab order: feeds, about, photos,
 * videos, classes, trainers, members, reviews. The caller's tab count therefore has to match the
 * user type, 6 or 8, for every tab to map. No arguments are attached to the fragments.
 */
package com.torvovo.fittogether.pager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torvovo.fittogether.presentation.profile.ProfileAboutFragment;
import com.torvovo.fittogether.presentation.profile.ProfileAppointmentsFragment;
import com.torvovo.fittogether.presentation.profile.ProfileClassesFragment;
import com.torvovo.fittogether.presentation.profile.ProfileFitFeedsFragment;
import com.torvovo.fittogether.presentation.profile.ProfileMembersFragment;
import com.torvovo.fittogether.presentation.profile.ProfilePhotosFragment;
import com.torvovo.fittogether.presentation.profile.ProfileReviewsFragment;
import com.torvovo.fittogether.presentation.profile.ProfileTrainersFragment;
import com.torvovo.fittogether.presentation.profile.ProfileVideosFragment;
import com.torvovo.fittogether.utilities.Utilities;

public class ProfilePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Page count as given by the caller; positions that are valid depend on the user type read in
     * getItem.
     */
    private final int mNumOfTabs;
    /**
     * Used only to read the user type from preferences.
     */
    private final Context context;

    public ProfilePagerAdapter(Context context, FragmentManager fm, int NumOfTabs) {
        super(fm);
        mNumOfTabs = NumOfTabs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Read again on every call, so pages built after the preference changes follow the new
        // type.
        String userType = Utilities.getInstance(context).getStringPreferences("userType");
        Fragment fragment = null;
        // The three blocks test distinct values, so at most one assigns the fragment.
        if (userType.equalsIgnoreCase("1")) {
            if (position == 0) {
                fragment = new ProfileFitFeedsFragment();
            } else if (position == 1) {
                fragment = new ProfileAboutFragment();
            } else if (position == 2) {
                fragment = new ProfilePhotosFragment();
            } else if (position == 3) {
                fragment = new ProfileVideosFragment();
            } else if (position == 4) {
                fragment = new ProfileAppointmentsFragment();
            } else if (position == 5) {
                fragment = new ProfileClassesFragment();
            }
        }

        // Same mapping as type "1": six tabs ending with appointments and classes.
        if (userType.equalsIgnoreCase("2")) {
            switch (position) {
                case 0:
                    fragment = new ProfileFitFeedsFragment();
                    break;
                case 1:
                    fragment = new ProfileAboutFragment();
                    break;
                case 2:
                    fragment = new ProfilePhotosFragment();
                    break;
                case 3:
                    fragment = new ProfileVideosFragment();
                    break;
                case 4:
                    fragment = new ProfileAppointmentsFragment();
                    break;
                case 5:
                    fragment = new ProfileClassesFragment();
                    break;
            }
        }
        // Differs from types "1" and "2" from position 4 on. For example, position 4 gives classes
        // here but appointments for type "1", and positions 6 and 7 exist only for this type.
        if (userType.equalsIgnoreCase("3")) {
            switch (position) {
                case 0:
                    fragment = new ProfileFitFeedsFragment();
                    break;
                case 1:
                    fragment = new ProfileAboutFragment();
                    break;
                case 2:
                    fragment = new ProfilePhotosFragment();
                    break;
                case 3:
                    fragment = new ProfileVideosFragment();
                    break;
                case 4:
                    fragment = new ProfileClassesFragment();
                    break;
                case 5:
                    fragment = new ProfileTrainersFragment();
                    break;
                case 6:
                    fragment = new ProfileMembersFragment();
                    break;
                case 7:
                    fragment = new ProfileReviewsFragment();
                    break;
            }
        }
        // Null when the user type is unknown, or when the position lies beyond that type's mapped
        // range, such as position 6 for type "2".
        return fragment;
    }
}
