/*
 * Builds the pages of a user's profile for a pager. It picks the fragment at each position from
 * the profile owner's role code given to the constructor, and passes the owner's id and role to
 * each page through fragment arguments. Roles "1" and "2" share the same seven pages: feed, about,
 * friends, photos, videos, appointments and classes. Role "3" has eight pages, dropping friends
 * and appointments and adding trainers, members and reviews. The six-argument constructor also
 * puts a creation value into the arguments.
 */
package com.torvovo.fittogether.pager;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torvovo.fittogether.presentation.profile.ProfileAboutFragment;
import com.torvovo.fittogether.presentation.profile.ProfileAppointmentsFragment;
import com.torvovo.fittogether.presentation.profile.ProfileClassesFragment;
import com.torvovo.fittogether.presentation.profile.ProfileFitFeedsFragment;
import com.torvovo.fittogether.presentation.profile.ProfileFriendsFragment;
import com.torvovo.fittogether.presentation.profile.ProfileMembersFragment;
import com.torvovo.fittogether.presentation.profile.ProfilePhotosFragment;
import com.torvovo.fittogether.presentation.profile.ProfileReviewsFragment;
import com.torvovo.fittogether.presentation.profile.ProfileTrainersFragment;
import com.torvovo.fittogether.presentation.profile.ProfileVideosFragment;

public class UserProfilePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Supplied by the caller; roles "1" and "2" have pages at positions 0 to 6 (7 pages), and role
     * "3" has pages at positions 0 to 7 (8 pages).
     */
    private final int mNumOfTabs;
    private final Context context;
    private String userType = "1";
    private String userID = "";
    private String createdAt = "";
    /**
     * One Bundle is held for the adapter's whole life; the constructor and every getItem call
     * write into this same instance before it is attached to the new fragment.
     */
    private final Bundle bundle = new Bundle();

    public UserProfilePagerAdapter(Context context, FragmentManager fm, int numberOfTabs, String userType, String userID) {
        super(fm);
        this.mNumOfTabs = numberOfTabs;
        this.context = context;
        this.userType = userType;
        this.userID = userID;
    }

    public UserProfilePagerAdapter(Context context, FragmentManager fm, int numberOfTabs, String userType, String userID, String createdAt) {
        super(fm);
        this.mNumOfTabs = numberOfTabs;
        this.context = context;
        this.userType = userType;
        this.userID = userID;
        this.createdAt = createdAt;
        // Stored under the key "createAt"; the createdAt field itself is not read anywhere else in
        // this class.
        bundle.putString("createAt", createdAt);
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {


        Fragment fragment = null;
        // Written on each call so the arguments carry the id and role given to the constructor;
        // because those values never change, repeated puts simply replace the same entries.
        bundle.putString("userId", userID);
        bundle.putString("userType", userType);

        if (userType.equalsIgnoreCase("1")) {
            switch (position) {
                case 0:
                    fragment = new ProfileFitFeedsFragment();
                    break;
                case 1:
                    fragment = new ProfileAboutFragment();
                    break;
                case 2:
                    fragment = new ProfileFriendsFragment();
                    break;
                case 3:
                    fragment = new ProfilePhotosFragment();
                    break;
                case 4:
                    fragment = new ProfileVideosFragment();
                    break;
                case 5:
                    fragment = new ProfileAppointmentsFragment();
                    break;
                case 6:
                    fragment = new ProfileClassesFragment();
                    break;
            }
        }

        // Identical mapping to role "1", position for position.
        if (userType.equalsIgnoreCase("2")) {
            switch (position) {
                case 0:
                    fragment = new ProfileFitFeedsFragment();
                    break;
                case 1:
                    fragment = new ProfileAboutFragment();
                    break;
                case 2:
                    fragment = new ProfileFriendsFragment();
                    break;
                case 3:
                    fragment = new ProfilePhotosFragment();
                    break;
                case 4:
                    fragment = new ProfileVideosFragment();
                    break;
                case 5:
                    fragment = new ProfileAppointmentsFragment();
                    break;
                case 6:
                    fragment = new ProfileClassesFragment();
                    break;
            }
        }

        // Role "3" example: position 2 is photos here but friends for the other roles, and
        // positions 5 to 7 exist only for this role.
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
        // Arguments are attached after the fragment is chosen, so each branch's fragment receives
        // the same id and role, plus the createAt entry when the six-argument constructor was
        // used.
        fragment.setArguments(bundle);
        return fragment;
    }
}
