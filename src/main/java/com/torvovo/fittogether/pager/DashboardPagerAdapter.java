/*
 * Supplies the dashboard ViewPager with its pages: the pager asks getCount for the number of tabs
 * and calls getItem whenever it needs a page built. getItem reads the stored user type from
 * preferences on every call and then chooses a fragment by position. User types "1", "2" and "3"
 * all map positions 0 to 3 to the same four fragments: appointments, challenge, statistics and
 * gyms. Because the preference is read on each call, a change to it affects only pages built
 * afterwards.
 */
package com.torvovo.fittogether.pager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torvovo.fittogether.presentation.dashboard.DashboardAppointmentsFragment;
import com.torvovo.fittogether.presentation.dashboard.DashboardChallengeFragment;
import com.torvovo.fittogether.presentation.dashboard.DashboardGymsFragment;
import com.torvovo.fittogether.presentation.dashboard.DashboardStatisticsFragment;
import com.torvovo.fittogether.utilities.Utilities;

public class DashboardPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Page count reported to the pager as given by the caller; getItem maps only positions 0 to 3.
     */
    private final int mNumOfTabs;
    /**
     * Held only to reach the preference store inside getItem.
     */
    private final Context context;

    public DashboardPagerAdapter(Context context, FragmentManager fm, int NumOfTabs) {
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
        // Read again for each page instead of once in the constructor.
        String userType = Utilities.getInstance(context).getStringPreferences("userType");
        Fragment fragment = null;
        // The three blocks test different values, so at most one of them assigns a fragment.
        if (userType.equalsIgnoreCase("1")) {
            if (position == 0) {
                fragment = new DashboardAppointmentsFragment();
            } else if (position == 1) {
                fragment = new DashboardChallengeFragment();
            } else if (position == 2) {
                fragment = new DashboardStatisticsFragment();
            } else if (position == 3) {
                fragment = new DashboardGymsFragment();
            }
        }

        if (userType.equalsIgnoreCase("2")) {
            switch (position) {
                case 0:
                    fragment = new DashboardAppointmentsFragment();
                    break;
                case 1:
                    fragment = new DashboardChallengeFragment();
                    break;
                case 2:
                    fragment = new DashboardStatisticsFragment();
                    break;
                case 3:
                    fragment = new DashboardGymsFragment();
                    break;
            }
        }
        if (userType.equalsIgnoreCase("3")) {
            switch (position) {
                case 0:
                    fragment = new DashboardAppointmentsFragment();
                    break;
                case 1:
                    fragment = new DashboardChallengeFragment();
                    break;
                case 2:
                    fragment = new DashboardStatisticsFragment();
                    break;
                case 3:
                    fragment = new DashboardGymsFragment();
                    break;
            }
        }
        // Stays null when the user type is not "1", "2" or "3", or when the position is outside 0
        // to 3.
        return fragment;
    }
}
