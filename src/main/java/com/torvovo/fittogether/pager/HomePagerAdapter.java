/*
 * Supplies the home screen ViewPager with its pages. getCount returns the tab count given at
 * construction, and getItem builds a page on demand. On each call getItem reads the user type from
 * preferences and maps the position to a fragment. User types "1", "2" and "3" share the same
 * seven-tab order: feeds, challenge, fitspot, statistics, gyms, groups, goals. No arguments are
 * attached, so each fragment starts with no Bundle from this adapter.
 */
package com.torvovo.fittogether.pager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torvovo.fittogether.presentation.fragments.ChallengeFragment;
import com.torvovo.fittogether.presentation.fragments.FitFeedsFragment;
import com.torvovo.fittogether.presentation.fragments.FitspotFragment;
import com.torvovo.fittogether.presentation.fragments.GoalsFragment;
import com.torvovo.fittogether.presentation.fragments.GroupsFragment;
import com.torvovo.fittogether.presentation.fragments.GymsFragment;
import com.torvovo.fittogether.presentation.fragments.StatisticsFragment;
import com.torvovo.fittogether.utilities.Utilities;

public class HomePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Page count as supplied; getItem maps positions 0 to 6, so a count of 7 covers every mapped
     * tab.
     */
    private final int mNumOfTabs;
    /**
     * Used only to reach the preference store.
     */
    private final Context context;

    public HomePagerAdapter(Context context, FragmentManager fm, int NumOfTabs) {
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
        // Read on every call, so the mapping follows the stored type at the moment each page is
        // built.
        String userType = Utilities.getInstance(context).getStringPreferences("userType");
        Fragment fragment = null;
        // Each block tests a different value, so at most one assigns the fragment.
        if (userType.equalsIgnoreCase("1")) {
            switch (position) {
                case 0:
                    fragment = new FitFeedsFragment();
                    break;
                case 1:
                    fragment = new ChallengeFragment();
                    break;
                case 2:
                    fragment = new FitspotFragment();
                    break;
                case 3:
                    fragment = new StatisticsFragment();
                    break;
                case 4:
                    fragment = new GymsFragment();
                    break;
                case 5:
                    fragment = new GroupsFragment();
                    break;
                case 6:
                    fragment = new GoalsFragment();
                    break;
            }
        }

        // Identical to the type "1" mapping; for example, position 3 gives the statistics
        // fragment.
        if (userType.equalsIgnoreCase("2")) {
            switch (position) {
                case 0:
                    fragment = new FitFeedsFragment();
                    break;
                case 1:
                    fragment = new ChallengeFragment();
                    break;
                case 2:
                    fragment = new FitspotFragment();
                    break;
                case 3:
                    fragment = new StatisticsFragment();
                    break;
                case 4:
                    fragment = new GymsFragment();
                    break;
                case 5:
                    fragment = new GroupsFragment();
                    break;
                case 6:
                    fragment = new GoalsFragment();
                    break;
            }
        }
        // Identical again; for example, position 6 gives the goals fragment.
        if (userType.equalsIgnoreCase("3")) {
            switch (position) {
                case 0:
                    fragment = new FitFeedsFragment();
                    break;
                case 1:
                    fragment = new ChallengeFragment();
                    break;
                case 2:
                    fragment = new FitspotFragment();
                    break;
                case 3:
                    fragment = new StatisticsFragment();
                    break;
                case 4:
                    fragment = new GymsFragment();
                    break;
                case 5:
                    fragment = new GroupsFragment();
                    break;
                case 6:
                    fragment = new GoalsFragment();
                    break;
            }
        }
        // Null when the user type is not "1", "2" or "3", or when the position is outside 0 to 6.
        return fragment;
    }
}
