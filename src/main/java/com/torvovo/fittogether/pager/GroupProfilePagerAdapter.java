/*
 * Builds the pages of a group profile pager, each one a new fragment that receives the group id,
 * the user type and, when one was given, an event id as arguments. The constructor without an
 * event id leaves that field empty, and then no "eventId" argument is added. On each call getItem
 * fills a new Bundle and chooses one of six fragments by position. User types "1", "2" and "3"
 * share one order: feeds, about, photos, videos, members, events. The bundle is attached before
 * the fragment is returned. Unlike the fitspot adapter, this one takes no Context.
 */
package com.torvovo.fittogether.pager;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torvovo.fittogether.presentation.group.GroupProfileAboutFragment;
import com.torvovo.fittogether.presentation.group.GroupProfileEventsFragment;
import com.torvovo.fittogether.presentation.group.GroupProfileFitFeedsFragment;
import com.torvovo.fittogether.presentation.group.GroupProfileMembersFragment;
import com.torvovo.fittogether.presentation.group.GroupProfilePhotosFragment;
import com.torvovo.fittogether.presentation.group.GroupProfileVideosFragment;

public class GroupProfilePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Page count as given by the caller; getItem maps positions 0 to 5.
     */
    private final int mNumOfTabs;
    /**
     * Both constructors overwrite userType and groupId. eventId stays empty unless the
     * five-argument constructor is used.
     */
    private String userType = "1";
    private String groupId = "";
    private String eventId = "";

    public GroupProfilePagerAdapter(FragmentManager fm, int NumOfTabs, String userType, String groupId) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.userType = userType;
        this.groupId = groupId;
    }

    public GroupProfilePagerAdapter(FragmentManager fm, int NumOfTabs, String userType, String groupId, String eventId) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.userType = userType;
        this.groupId = groupId;
        this.eventId = eventId;
    }


    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A fresh Bundle per page, so arguments are never shared between fragments.
        Bundle bundle = new Bundle();
        // The group id is stored under the key "userId", the same key the fitspot adapter uses for
        // its id.
        bundle.putString("userId", groupId);
        bundle.putString("userType", userType);
        // isEmpty covers both null and "", so the key appears only for a supplied event id.
        if (!TextUtils.isEmpty(eventId)) {
            bundle.putString("eventId", eventId);
        }
        // The blocks test distinct values, so at most one of them assigns the fragment.
        if (userType.equalsIgnoreCase("1")) {
            if (position == 0) {
                fragment = new GroupProfileFitFeedsFragment();
            } else if (position == 1) {
                fragment = new GroupProfileAboutFragment();
            } else if (position == 2) {
                fragment = new GroupProfilePhotosFragment();
            } else if (position == 3) {
                fragment = new GroupProfileVideosFragment();
            } else if (position == 4) {
                fragment = new GroupProfileMembersFragment();
            } else if (position == 5) {
                fragment = new GroupProfileEventsFragment();
            }
        }
        // Same order as the type "1" block; for example, position 4 gives the members fragment.
        if (userType.equalsIgnoreCase("2")) {
            switch (position) {
                case 0:
                    fragment = new GroupProfileFitFeedsFragment();
                    break;
                case 1:
                    fragment = new GroupProfileAboutFragment();
                    break;
                case 2:
                    fragment = new GroupProfilePhotosFragment();
                    break;
                case 3:
                    fragment = new GroupProfileVideosFragment();
                    break;
                case 4:
                    fragment = new GroupProfileMembersFragment();
                    break;
                case 5:
                    fragment = new GroupProfileEventsFragment();
                    break;
            }
        }
        // Same order again, so every user type sees the same six tabs.
        if (userType.equalsIgnoreCase("3")) {
            switch (position) {
                case 0:
                    fragment = new GroupProfileFitFeedsFragment();
                    break;
                case 1:
                    fragment = new GroupProfileAboutFragment();
                    break;
                case 2:
                    fragment = new GroupProfilePhotosFragment();
                    break;
                case 3:
                    fragment = new GroupProfileVideosFragment();
                    break;
                case 4:
                    fragment = new GroupProfileMembersFragment();
                    break;
                case 5:
                    fragment = new GroupProfileEventsFragment();
                    break;
            }
        }
        // The arguments must be attached here, before the pager adds the fragment, for the
        // fragment to read them later.
        fragment.setArguments(bundle);
        return fragment;
    }
}
