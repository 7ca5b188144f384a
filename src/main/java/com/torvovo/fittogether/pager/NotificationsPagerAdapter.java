/*
 * Supplies a notifications pager with four pages, none of which depends on the user type.
 * Positions 0 to 3 give friend requests, join requests, event requests and the general
 * notifications list. Each call to getItem creates a new fragment without arguments, and getCount
 * returns the tab count given at construction.
 */
package com.torvovo.fittogether.pager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torvovo.fittogether.presentation.fragments.NotificationsFragment2;
import com.torvovo.fittogether.presentation.notifications.NotificationEventRequestFragment;
import com.torvovo.fittogether.presentation.notifications.NotificationFriendRequestFragment;
import com.torvovo.fittogether.presentation.notifications.NotificationJoinRequestFragment;

public class NotificationsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Page count as supplied; getItem maps positions 0 to 3.
     */
    private final int mNumOfTabs;

    public NotificationsPagerAdapter(Context context, FragmentManager fm, int NumOfTabs) {
        super(fm);
        mNumOfTabs = NumOfTabs;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new NotificationFriendRequestFragment();
            case 1:
                return new NotificationJoinRequestFragment();
            case 2:
                return new NotificationEventRequestFragment();
            case 3:
                return new NotificationsFragment2();
            // Positions outside 0 to 3 return null.
            default:
                return null;
        }
    }
}
