/*
 * Supplies the three onboarding pages to a pager: getCount fixes the page count at three, and
 * getItem builds a fresh fragment for each position.
 */
package com.torvovo.fittogether.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torvovo.fittogether.guide.Screen1;
import com.torvovo.fittogether.guide.Screen2;
import com.torvovo.fittogether.guide.Screen3;

/**
 * The three onboarding pages of GuideActivity, in order.
 */
public class TabAdapters extends FragmentPagerAdapter {

    public TabAdapters(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Keep this in step with the cases in getItem.
        return 3;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Screen1();
            case 1:
                return new Screen2();
            // Position 2 lands here, as would any position past 1.
            default:
                return new Screen3();
        }
    }
}
