package com.torvovo.fittogether.presentation.fragmenttabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.pager.DashboardPagerAdapter;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;

/**
 * The menu's Dashboard: a strip of icon tabs over a ViewPager with DashboardPagerAdapter's four
 * pages (appointments and suggestions, challenges, statistics, gyms). The tab strip and the pager
 * select the same position in both directions.
 */
public class DashboardIconTabsFragment extends Fragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private Toolbar toolbar;

    private void setupViewPager(View view, int position) {

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        // DashboardPagerAdapter only has pages for user types "1", "2" and "3", so the tabs are
        // added for those types only; any other value leaves the strip empty and the pager with no
        // pages. The icons follow the adapter's order.
        String userType = Utilities.getInstance(getActivity()).getStringPreferences("userType");
        if (userType.equalsIgnoreCase("1") || userType.equalsIgnoreCase("2") || userType.equalsIgnoreCase("3")) {
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_tb_appointment).setContentDescription(R.string.dashboardTabAppointments));
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_tb_challenge).setContentDescription(R.string.dashboardTabChallenges));
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_tb_statistics).setContentDescription(R.string.dashboardTabStatistics));
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_tb_gym).setContentDescription(R.string.dashboardTabGyms));
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // The page count comes from the tabs added above, so pages and tabs stay one-to-one.
        final PagerAdapter adapter = new DashboardPagerAdapter(getContext(), getChildFragmentManager(),
                tabLayout.getTabCount());

        viewPager.setOffscreenPageLimit(0);

        viewPager.setAdapter(adapter);

        // This listener moves the tab indicator when the user swipes, while onTabSelected moves
        // the pager when a tab is tapped.
        viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(position);
        adapter.notifyDataSetChanged();

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    if (mainActivity != null) {
                        mainActivity.logoClicked();
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar belongs to the activity and is shared with other screens, hence the null
        // checks wherever it is used.
        toolbar = getActivity().findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_logo_tool_menu);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dashboard_icon_tabs_fragment, container, false);
        int currentItem = 0;
        setupViewPager(view, currentItem);

        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.fragment_dashboard));
        }

        return view;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onResume() {

        // The icon and title are set again on every resume, so the shared toolbar shows this
        // screen's values when the user comes back from a "view more" screen.
        Util.setFilterVisibality(getActivity(), false);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_logo_tool_menu);
            toolbar.setTitle(getString(R.string.fragment_dashboard));
        }

        super.onResume();
    }
}
