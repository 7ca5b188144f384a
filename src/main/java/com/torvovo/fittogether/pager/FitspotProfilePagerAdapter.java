/*
 * Builds the pages of a fitspot profile pager, each one a new fragment that receives the fitspot
 * id, the user type and, when one was given, an event id as arguments. The two constructors differ
 * only in whether an event id is stored. getItem creates a fresh Bundle on each call and picks one
 * of six fragments by position. User types "1", "2" and "3" share one order: feeds, about, photos,
 * videos, events, groups. The bundle is attached to the chosen fragment before it is returned.
 */
package com.torvovo.fittogether.pager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torvovo.fittogether.presentation.fitspot.FitspotProfileAboutFragment;
import com.torvovo.fittogether.presentation.fitspot.FitspotProfileEventsFragment;
import com.torvovo.fittogether.presentation.fitspot.FitspotProfileFitFeedsFragment;
import com.torvovo.fittogether.presentation.fitspot.FitspotProfileGroupsFragment;
import com.torvovo.fittogether.presentation.fitspot.FitspotProfilePhotosFragment;
import com.torvovo.fittogether.presentation.fitspot.FitspotProfileVideosFragment;

public class FitspotProfilePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Page count as supplied by the caller; getItem maps positions 0 to 5.
     */
    private final int mNumOfTabs;
    private final Context context;
    /**
     * Both constructors overwrite userType and fitspotId. eventId keeps its empty default when the
     * five-argument constructor is used, and that default suppresses the "eventId" argument.
     */
    private String userType = "1";
    private String fitspotId = "";
    private String eventId = "";

    public FitspotProfilePagerAdapter(Context context, FragmentManager fm, int NumOfTabs, String userType, String fitspotId) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.context = context;
        this.userType = userType;
        this.fitspotId = fitspotId;
    }

    public FitspotProfilePagerAdapter(Context context, FragmentManager fm, int NumOfTabs, String userType, String fitspotId, String eventId) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.context = context;
        this.userType = userType;
        this.fitspotId = fitspotId;
        this.eventId = eventId;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A new Bundle for each page, so no two pages share an arguments object.
        Bundle bundle = new Bundle();
        // The fitspot id is stored under the key "userId".
        bundle.putString("userId", fitspotId);
        bundle.putString("userType", userType);
        // TextUtils.isEmpty is true for both null and "", so the key is added only when an actual
        // event id was passed.
        if (!TextUtils.isEmpty(eventId)) {
            bundle.putString("eventId", eventId);
        }
        // Exactly one of these three blocks can match, because each tests a different user type
        // value.
        if (userType.equalsIgnoreCase("1")) {
            if (position == 0) {
                fragment = new FitspotProfileFitFeedsFragment();
            } else if (position == 1) {
                fragment = new FitspotProfileAboutFragment();
            } else if (position == 2) {
                fragment = new FitspotProfilePhotosFragment();
            } else if (position == 3) {
                fragment = new FitspotProfileVideosFragment();
            } else if (position == 4) {
                fragment = new FitspotProfileEventsFragment();
            } else if (position == 5) {
                fragment = new FitspotProfileGroupsFragment();
            }
        }
        // Same position-to-fragment order as the type "1" block above.
        if (userType.equalsIgnoreCase("2")) {
            switch (position) {
                case 0:
                    fragment = new FitspotProfileFitFeedsFragment();
                    break;
                case 1:
                    fragment = new FitspotProfileAboutFragment();
                    break;
                case 2:
                    fragment = new FitspotProfilePhotosFragment();
                    break;
                case 3:
                    fragment = new FitspotProfileVideosFragment();
                    break;
                case 4:
                    fragment = new FitspotProfileEventsFragment();
                    break;
                case 5:
                    fragment = new FitspotProfileGroupsFragment();
                    break;
            }
        }
        // Same order again; for example, position 4 gives the events fragment for every user type.
        if (userType.equalsIgnoreCase("3")) {
            switch (position) {
                case 0:
                    fragment = new FitspotProfileFitFeedsFragment();
                    break;
                case 1:
                    fragment = new FitspotProfileAboutFragment();
                    break;
                case 2:
                    fragment = new FitspotProfilePhotosFragment();
                    break;
                case 3:
                    fragment = new FitspotProfileVideosFragment();
                    break;
                case 4:
                    fragment = new FitspotProfileEventsFragment();
                    break;
                case 5:
                    fragment = new FitspotProfileGroupsFragment();
                    break;
            }
        }
        // The arguments are set before the pager adds the fragment, so the fragment can read them
        // once it is attached.
        fragment.setArguments(bundle);
        return fragment;
    }
}
