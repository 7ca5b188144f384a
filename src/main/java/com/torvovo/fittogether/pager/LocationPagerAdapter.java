/*
 * Supplies a two-page location pager: position 0 gives the empty-location fragment and position 1
 * gives the fitspot list. getCount returns the tab count passed to the constructor, and getItem
 * creates a new fragment on each call, with no arguments attached.
 */
package com.torvovo.fittogether.pager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torvovo.fittogether.presentation.fragments.FitspotListFragment;
import com.torvovo.fittogether.presentation.fragments.LocationEmptyFragment;

public class LocationPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Page count as supplied; only positions 0 and 1 are mapped.
     */
    private final int mNumOfTabs;
    private final Context context;

    public LocationPagerAdapter(Context context, FragmentManager fm, int NumOfTabs) {
        super(fm);
        mNumOfTabs = NumOfTabs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new LocationEmptyFragment();
                break;
            case 1:
                fragment = new FitspotListFragment();
                break;
        }
        // For any position other than 0 or 1, fragment is still null here.
        return fragment;
    }
}
