/*
 * Hosts two layers in one layout: the home tabs inside llHome, and a fragment container whose back
 * stack holds every screen opened over them. Each back-stack change calls
 * showHomeWhenNothingOnTop, which switches the home layer, the action button and the toolbar
 * depending on whether the container is empty. The toolbar menu opens top tabs and shows unread
 * badges. Their counts come from the count request on each resume and from pushes delivered over
 * EventBus, and drop to zero when the inbox or the notifications open. On start it also loads the
 * user's gyms, checks the store version and opens any push passed in the intent.
 */
package com.torvovo.fittogether.presentation.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.orhanobut.dialogplus.DialogPlus;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.HomeActionMenuAdapter;
import com.torvovo.fittogether.interfaces.OnAppVersionSuccessResponseListener;
import com.torvovo.fittogether.model.apiresponse.GetGymsResponse;
import com.torvovo.fittogether.model.apiresponse.GetNotificationCountResponse;
import com.torvovo.fittogether.model.apiresponse.GetUpdateCountResponse;
import com.torvovo.fittogether.model.profileabout.MyGym;
import com.torvovo.fittogether.model.pushnotifications.NotificationInfo;
import com.torvovo.fittogether.model.pushnotifications.PushNotification;
import com.torvovo.fittogether.pager.HomePagerAdapter;
import com.torvovo.fittogether.presentation.fragments.FriendsFragment;
import com.torvovo.fittogether.presentation.fragments.MessageFragment;
import com.torvovo.fittogether.presentation.fragments.NotificationsFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.MenuTabsFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.NotificationsTabsFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.ProfileTabsFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.UserProfileTabsFragment;
import com.torvovo.fittogether.presentation.managers.ApiManager;
import com.torvovo.fittogether.utilities.FtUtils;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.StatusCode;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in home. The toolbar's top tabs (friends, messages, notifications, menu) and the
 * screens opened from anywhere show in R.id.main_fragment; with nothing there, the home tabs
 * (HomePagerAdapter) show, with the action button that opens the post composers. The toolbar logo
 * comes back to them.
 */
public class MainActivity extends AppCompatActivity implements OnAppVersionSuccessResponseListener {
    /**
     * Page count given to HomePagerAdapter; it matches the seven titles added in initHomeTabs, so
     * tabs and pages line up one to one.
     */
    private static final int HOME_TABS = 7;
    /**
     * The user's gyms, read by the menu's My Gym. Null until the first answer arrives.
     */
    public List<MyGym> list;
    /**
     * User name of the profile on screen, written by the profile tabs and read by their reviews tab.
     */
    public String profileUserName;
    private ImageView ivActionButton;
    private View llHome;
    private Toolbar toolbar;
    private DialogPlus homeActionMenu;
    /**
     * Unread counts drawn as badges in onPrepareOptionsMenu; written by the count request, by push
     * events and by the clear requests.
     */
    private int messageCount, notificationCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        llHome = findViewById(R.id.llHome);
        ivActionButton = (ImageView) findViewById(R.id.ivActionButton);
        ivActionButton.setOnClickListener(view -> homeActionMenu.show());
        // The sheet is built after the click listener that shows it, which works because that
        // listener only runs on a later tap. Choosing an item closes the sheet first, then FtUtils
        // opens the composer for that item's position.
        homeActionMenu = FtUtils.getHomeActionMenu(this, new HomeActionMenuAdapter(this,
                FtUtils.generateHomeActionMenuItemsList(), position -> {
                    homeActionMenu.dismiss();
                    FtUtils.launchActionScreen(this, position);
                }));
        initHomeTabs();
        // Registered after initHomeTabs so every later push, pop or replace checks again whether
        // the home layer shows.
        getSupportFragmentManager().addOnBackStackChangedListener(this::showHomeWhenNothingOnTop);
        // Registered here and unregistered in onDestroy, so pushes reach onPushNotification for
        // the activity's whole life.
        EventBus.getDefault().register(this);
        hitGetGymsRequest();
        new ApiManager(this).appVersionRequest(this);
        // A push tapped while the app was closed arrives in the launch intent; onNewIntent handles
        // pushes tapped while it runs.
        openNotification(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openNotification(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume so the badges catch up with anything missed in the background.
        hitNotificationCountRequest();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initHomeTabs() {
        TabLayout tabLayout = findViewById(R.id.homeTabs);
        ViewPager viewPager = findViewById(R.id.homePager);
        int[] titles = {R.string.str_home_feed, R.string.titleChallenge, R.string.titleFitSpot, R.string.titleStatistics,
                R.string.titleGym, R.string.titleGroup, R.string.titleGoal};
        for (int title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        viewPager.setAdapter(new HomePagerAdapter(this, getSupportFragmentManager(), HOME_TABS));
        // Together with the next line, keeps the selected tab and the swiped page in step in both
        // directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        // Sets the starting state, since no back-stack change fires on a fresh start.
        showHomeWhenNothingOnTop();
    }

    /**
     * The home tabs and the action button show while R.id.main_fragment is empty.
     */
    private void showHomeWhenNothingOnTop() {
        boolean home = getSupportFragmentManager().findFragmentById(R.id.main_fragment) == null;
        llHome.setVisibility(home ? View.VISIBLE : View.GONE);
        showActionButtonOnScreen(home);
        if (home) {
            // Home shows the logo block with no navigation icon or title; nothing is reset here
            // for the non-home case.
            toolbar.setNavigationIcon(null);
            toolbar.setTitle("");
            findViewById(R.id.rlToolbarIcon).setVisibility(View.VISIBLE);
        }
        // Rebuilds the menu so onPrepareOptionsMenu redraws the badges for the new state.
        invalidateOptionsMenu();
    }

    /**
     * The toolbar logo: leaves whatever R.id.main_fragment shows and goes back to the home tabs.
     */
    public void logoClicked() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE empties the whole back stack at once.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment top = fragmentManager.findFragmentById(R.id.main_fragment);
        // A fragment put in without a back-stack entry, for example by
        // launchFragmentWithoutBackStack on an empty stack, survives the pop, so it is removed by
        // hand. commitNow lets the check that follows see an empty container.
        if (top != null) {
            fragmentManager.beginTransaction().remove(top).commitNow();
        }
        showHomeWhenNothingOnTop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getActionView() != null) {
                // Items with a custom action view (the badge layouts) don't get the normal item
                // click, so the view's click is routed to onOptionsItemSelected by hand.
                item.getActionView().setOnClickListener(view -> onOptionsItemSelected(item));
            }
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The screen on top marks its own tab afterwards (MessageFragment, NotificationsFragment).
        Util.setMessageBadge(menu.getItem(1).getActionView(), false, messageCount);
        Util.setNotificaionBadge(menu.getItem(2).getActionView(), false, notificationCount);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_friends) {
            launchTopTab(null, new FriendsFragment());
        } else if (id == R.id.action_messages) {
            launchTopTab(null, new MessageFragment());
            // The count is cleared only for the messages and notifications tabs, after their
            // screen is launched.
            hitClearMessageCountRequest();
        } else if (id == R.id.action_notifications) {
            launchTopTab(null, new NotificationsTabsFragment());
            hitClearNotificationCountRequest();
        } else if (id == R.id.action_menu) {
            launchTopTab(null, new MenuTabsFragment());
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * A top tab takes the place of everything opened before it; back returns to the home tabs.
     */
    private void launchTopTab(Bundle bundle, Fragment fragment) {
        // For example, with three screens stacked, opening a top tab leaves a single entry, and
        // one back press reaches the home tabs.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        launchFragmentWithBackStack(bundle, fragment);
    }

    /**
     * The "notificationInfo" extra of a tapped push: a message opens the inbox, which opens the
     * conversation; any other notification opens the notifications list at that notification.
     */
    private void openNotification(Intent intent) {
        // Ordinary launches without the extra do nothing.
        if (intent == null || !intent.hasExtra("notificationInfo")) return;
        NotificationInfo info = intent.getParcelableExtra("notificationInfo");
        Bundle bundle = new Bundle();
        bundle.putParcelable("notificationInfo", info);
        // The opened fragment reads the notification from its arguments.
        launchTopTab(bundle, info.isMessage() ? new MessageFragment() : new NotificationsFragment());
        // Removing the extra means this intent object opens the notification only once.
        intent.removeExtra("notificationInfo");
    }

    /**
     * A push carries the unread counts; the badges follow them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushNotification(PushNotification pushNotification) {
        // The push's numbers replace the counts rather than adding to them, so they are taken as
        // totals.
        messageCount = pushNotification.getMessageCount();
        notificationCount = pushNotification.getNotificationCount();
        invalidateOptionsMenu();
    }

    private void hitNotificationCountRequest() {
        // Offline resumes skip the refresh and keep the last counts.
        if (!Util.isConnectingToInternet(this)) return;
        // The fitbit_id preference is the key these count calls send to the server.
        String token = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        AppController.getApiService().getNotificationCountResponse(token).enqueue(new Callback<GetNotificationCountResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetNotificationCountResponse> call, @NonNull Response<GetNotificationCountResponse> response) {
                // The badges change only on a SUCCESS status; any other answer keeps the previous
                // counts.
                if (response.body() != null && response.body().getStatus() == StatusCode.SUCCESS) {
                    messageCount = response.body().getMessageCount();
                    notificationCount = response.body().getNotificationCount();
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetNotificationCountResponse> call, @NonNull Throwable t) {
                Log.e("Failure", t.getMessage());
            }
        });
    }

    /**
     * Opening the inbox marks the messages seen: the server's count and the badge go to 0.
     */
    private void hitClearMessageCountRequest() {
        // Zeroed locally before the request, so the badge clears even if the call fails; the next
        // count refresh shows the server's value again.
        messageCount = 0;
        String token = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        AppController.getApiService().updateMessageCountResponse(token).enqueue(new CountCleared());
    }

    private void hitClearNotificationCountRequest() {
        notificationCount = 0;
        String token = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        AppController.getApiService().updateNotificationCountResponse(token).enqueue(new CountCleared());
    }

    /**
     * Nothing to do on success, since the local count is already zero, and failures are only
     * logged. Being static, it holds no reference to the activity.
     */
    private static class CountCleared implements Callback<GetUpdateCountResponse> {
        @Override
        public void onResponse(@NonNull Call<GetUpdateCountResponse> call, @NonNull Response<GetUpdateCountResponse> response) {
        }

        @Override
        public void onFailure(@NonNull Call<GetUpdateCountResponse> call, @NonNull Throwable t) {
            Log.e("Failure", t.getMessage());
        }
    }

    /**
     * The version the store offers: when it is newer than this build, the user is asked to update.
     */
    @Override
    public void onAppUpdate(String latestVersion) {
        String installed;
        try {
            // versionName of this installed package; a lookup failure or a null name skips the
            // prompt.
            installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // Only a strictly newer store version prompts; an equal or older one returns here.
        if (installed == null || compareVersions(latestVersion, installed) <= 0) return;
        new AlertDialog.Builder(this, R.style.AlertDialog)
                .setTitle(R.string.str_update_available_title)
                .setMessage(getString(R.string.str_update_available_msg, latestVersion))
                .setPositiveButton(R.string.str_update, (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()))))
                .setNegativeButton(R.string.str_later, null)
                .show();
    }

    /**
     * Compares dotted versions number by number: "1.10" is newer than "1.9".
     */
    private static int compareVersions(String a, String b) {
        // The shorter version is padded with zeros, so "1.2" equals "1.2.0". For "1.10" against
        // "1.9", 1 equals 1, then 10 beats 9 and a positive value is returned.
        String[] left = a.trim().split("\\."), right = b.trim().split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? parseVersionPart(left[i]) : 0;
            int r = i < right.length ? parseVersionPart(right[i]) : 0;
            if (l != r) return Integer.compare(l, r);
        }
        return 0;
    }

    private static int parseVersionPart(String part) {
        try {
            // Every non-digit is stripped first, so "3-beta" reads as 3. A part left empty, such
            // as "rc", or too long for an int fails to parse and counts as 0.
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 401: a screen started from here hands back the profile tapped there (userId, userType,
     * userNmae), which opens here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled results and results with no userId.
        if (requestCode == 401 && resultCode == RESULT_OK && data != null && data.hasExtra("userId")) {
            Bundle bundle = data.getExtras();
            String signedInUserId = Utilities.getInstance(this).getStringPreferences("userID");
            // The signed-in user's own id opens ProfileTabsFragment and any other id opens
            // UserProfileTabsFragment; the whole result bundle becomes the fragment's arguments.
            Fragment fragment = signedInUserId.equals(bundle.getString("userId")) ? new ProfileTabsFragment() : new UserProfileTabsFragment();
            launchFragmentWithBackStack(bundle, fragment);
        }
    }

    public void hitGetGymsRequest() {
        String fitID = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        AppController.getApiService().getGymsResponse(fitID, 1).enqueue(new Callback<GetGymsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetGymsResponse> call, @NonNull Response<GetGymsResponse> response) {
                // The gym list is replaced only when a body arrives; a failure leaves the previous
                // list, which is null at first.
                if (response.body() != null) {
                    list = response.body().getMyGyms();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetGymsResponse> call, @NonNull Throwable t) {
                Log.e("Failure", t.getMessage());
            }
        });
    }

    /**
     * Shows the fragment in R.id.main_fragment with the bundle as its arguments; back returns to
     * the screen before it.
     */
    public void launchFragmentWithBackStack(Bundle bundle, Fragment fragment) {
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever R.id.main_fragment shows, and with addToBackStack, back
        // restores it.
        transaction.replace(R.id.main_fragment, fragment);
        transaction.addToBackStack(null);
        // commit runs later; the back-stack listener updates the home layer once it has run.
        transaction.commit();
    }

    /**
     * Like launchFragmentWithBackStack, but the fragment takes the place of the one on screen, so
     * back skips it.
     */
    public void launchFragmentWithoutBackStack(Bundle bundle, Fragment fragment) {
        fragment.setArguments(bundle);
        launchFragmentWithoutBackStack(fragment);
    }

    public void launchFragmentWithoutBackStack(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops the top entry, if there is one, so the new fragment takes its slot. When the stack
        // was empty, the fragment goes in without an entry, which is why logoClicked removes
        // leftovers by hand.
        boolean stacked = fragmentManager.popBackStackImmediate();
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(R.id.main_fragment, fragment);
        if (stacked) {
            // An entry is added back only for the one popped, so the depth stays the same; a depth
            // of 2 stays 2 with the top screen swapped.
            transaction.addToBackStack(null);
        }
        transaction.commit();
        // Runs the transaction now so the call that follows sees the new fragment. A replace
        // without a back-stack entry fires no back-stack change, so nothing else would update the
        // home layer.
        fragmentManager.executePendingTransactions();
        showHomeWhenNothingOnTop();
    }

    public void goBack() {
        // Pops one entry later rather than at once; the back-stack listener then checks again
        // whether home should show.
        getSupportFragmentManager().popBackStack();
    }

    public ImageView getFloatingActionButton() {
        return ivActionButton;
    }

    /**
     * Public so other code can hide or show the button; showHomeWhenNothingOnTop sets it again on
     * every back-stack change.
     */
    public void showActionButtonOnScreen(boolean show) {
        ivActionButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
