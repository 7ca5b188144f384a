/*
 * Builds a notifications screen of a tab strip over a swipeable pager, and styles the activity's
 * shared toolbar while it is shown. Tabs come from the stored "userType" preference, and their
 * count sizes the NotificationsPagerAdapter. Tabs and pages stay in step both ways: a TabLayout
 * listener moves the tab indicator on swipes, and onTabSelected moves the pager on taps. onCreate
 * looks up the toolbar before onCreateView runs setupViewPager, which attaches the navigation
 * click handler.
 */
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
import com.torvovo.fittogether.pager.NotificationsPagerAdapter;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.utilities.Utilities;

public class NotificationsTabsFragment extends Fragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    /**
     * Assigned in setupViewPager and read by onTabSelected to follow tab taps.
     */
    private ViewPager viewPager;
    /**
     * Host activity's toolbar, found in onCreate; null when the activity has no view with that id,
     * and then every toolbar step is skipped.
     */
    private Toolbar toolbar;

    private void setupViewPager(View view, int position) {

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        // The four request tabs are added only when the preference equals "1", ignoring case; for
        // any other value the strip stays empty and the adapter gets a count of zero.
        if (Utilities.getInstance(getActivity()).getStringPreferences("userType").equalsIgnoreCase("1")) {
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.nTabFriendRequest)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.nTabJoinRequest)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.nTabEventRequest)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.nTabNotificationsRequest)));
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Tabs and pages match one for one, e.g. four tabs give four pages.
        final PagerAdapter adapter = new NotificationsPagerAdapter(getContext(), getChildFragmentManager(),
                tabLayout.getTabCount());

        viewPager.setOffscreenPageLimit(0);

        viewPager.setAdapter(adapter);

        // This listener moves the tab indicator on swipes; addOnPageChangeListener below adds this
        // fragment as a further listener, so both receive page events.
        viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(position);
        adapter.notifyDataSetChanged();

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Assumes the host is MainActivity; any other host makes this cast throw
                    // ClassCastException.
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

        toolbar = getActivity().findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_logo_tool_menu);

        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.notifications_tabs_fragment, container, false);
        int currentItem = 0;
        setupViewPager(view, currentItem);

        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.fragment_Notifications));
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

    /**
     * Reverse direction of the swipe listener: the tapped tab's index is the page index, since
     * both come from the same tabs.
     */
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

        // The toolbar is shared with the activity, so its icon and title are reapplied on every
        // resume, not only at creation.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_logo_tool_menu);
            toolbar.setTitle(getString(R.string.fragment_Notifications));
        }

        super.onResume();
    }
}
