/*
 * Exercises MainActivity with a signed-in user. signIn stores the user through
 * Utilities.saveUserData, sets up SplashActivity to learn where the launcher sends that user, and
 * builds the shell from that intent into the activity field. Helpers such as shown, badge and
 * clickMenu always act on whatever that field holds last. Many screens answer the backend
 * asynchronously, so clicks are followed by idle or idleUntil on the main looper before anything
 * is asserted. The backend starts once for the class, and its store carries over from test to
 * test. A test that changes shared values on the store, such as appVersion, sets them back itself.
 */
package com.torvovo.fittogether.presentation.activities;

import static com.torvovo.fittogether.presentation.Screens.firstAlert;
import static com.torvovo.fittogether.presentation.Screens.idle;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.Screens.next;
import static com.torvovo.fittogether.presentation.Screens.open;
import static com.torvovo.fittogether.presentation.Screens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.TestBackend;
import com.torvovo.fittogether.fcm.MyFirebaseMessagingService;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.presentation.account.LoginActivity;
import com.torvovo.fittogether.presentation.fragments.ChallengeFragment;
import com.torvovo.fittogether.presentation.fragments.FitFeedsFragment;
import com.torvovo.fittogether.presentation.fragments.FitspotFragment;
import com.torvovo.fittogether.presentation.fragments.GoalsFragment;
import com.torvovo.fittogether.presentation.fragments.GroupsFragment;
import com.torvovo.fittogether.presentation.fragments.GymsFragment;
import com.torvovo.fittogether.presentation.fragments.ManageGymFragment;
import com.torvovo.fittogether.presentation.fragments.MessageFragment;
import com.torvovo.fittogether.presentation.fragments.NotificationsFragment;
import com.torvovo.fittogether.presentation.fragments.StatisticsFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.DashboardIconTabsFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.MenuTabsFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.ProfileTabsFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.SettingsTabsFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.UserProfileTabsFragment;
import com.torvovo.fittogether.presentation.settings.DisabledAccountsFragment;
import com.torvovo.fittogether.utilities.SnappyDBUtil;
import com.torvovo.fittogether.utilities.Utilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * The main shell from the launcher with a signed-in user: the home tabs, the menu per user
 * type, My Gym, My Trainer, feedback, admin, Fitbit, the version check, push
 * notifications, the badges, logout, the CLEAR_DATA push, and the profile that a
 * screen started from here hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shared by every test in the class; tests write to its store directly, for example its Fitbit
     * accounts and the advertised app version.
     */
    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by every signIn, and by tests that rebuild the shell from a notification's intent.
     */
    private MainActivity activity;

    @BeforeClass
    public static void backend() {
        backend = TestBackend.start();
    }

    @Test
    public void homeTabsSwitchBetweenTheSevenFeeds() {
        signIn(user("Ann", 1, "ann@example.com"));
        TabLayout tabs = activity.findViewById(R.id.homeTabs);
        ViewPager pager = activity.findViewById(R.id.homePager);
        Class<?>[] feeds = {FitFeedsFragment.class, ChallengeFragment.class, FitspotFragment.class, StatisticsFragment.class,
                GymsFragment.class, GroupsFragment.class, GoalsFragment.class};
        assertEquals(feeds.length, tabs.getTabCount());
        // Walking from the last tab down to the first means every select changes the page,
        // including the final step back to index 0.
        for (int i = feeds.length - 1; i >= 0; i--) {
            tabs.getTabAt(i).select();
            idle();
            assertEquals(i, pager.getCurrentItem());
            // Each selected page must be the fragment class listed at the same index of feeds.
            assertEquals(feeds[i], shownPage(pager).getClass());
        }
        // The action button opens the composers' grid; its first item the picture post.
        activity.findViewById(R.id.ivActionButton).performClick();
        idle();
        // The grid's items are found by their visible label, so this depends on the label text
        // rather than on a view id.
        clickText(activity.getWindow().getDecorView(), "Picture");
        assertEquals(PicturePostActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void menuShowsWhatTheUserTypeMay() {
        // Menu visibility is checked for each user type in turn: type 1 is a member, type 2 a
        // trainer and type 3 a gym manager.
        View member = menu(user("Ben", 1, "ben@example.com"));
        assertVisible(member, R.id.action_my_gym, R.id.action_my_trainer);
        assertGone(member, R.id.action_manage_gym, R.id.llAdminMenuContainer1, R.id.llAdminMenuContainer2);
        View trainer = menu(user("Cat", 2, "cat@example.com"));
        assertVisible(trainer, R.id.action_my_gym, R.id.action_manage_gym);
        assertGone(trainer, R.id.action_my_trainer);
        View manager = menu(user("Dan", 3, "dan@example.com"));
        assertVisible(manager, R.id.action_manage_gym);
        assertGone(manager, R.id.action_my_gym, R.id.action_my_trainer);
        // A type-3 user with the email the shell treats as admin is expected to see both admin
        // containers and also My Trainer, which a plain manager does not see.
        View admin = menu(user("Eli", 3, "admin@fittogether.com"));
        assertVisible(admin, R.id.action_my_trainer, R.id.llAdminMenuContainer1, R.id.llAdminMenuContainer2);
    }

    @Test
    public void incompleteProfileBlocksMyProfileAndMyGym() {
        JsonObject user = user("Fay", 1, "fay@example.com");
        // Without a date of birth the profile counts as incomplete, which is what sends the
        // launcher to the set-up wizard.
        user.remove("dob");
        Utilities.saveUserData(app, new Gson().fromJson(user, User.class));
        // The launcher sends the user to the wizard; the shell, opened all the same, blocks.
        assertEquals(SetUpWizardActivity.class.getName(), launch().getComponent().getClassName());
        // Built with no launcher intent, as if the shell had been opened directly.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickMenu(R.id.action_menu);
        assertEquals("please complete your profile first", toastAfterClick(R.id.action_my_profile));
        // No toast is read here; the check is only that My Gym leaves the menu fragment in place.
        activity.findViewById(R.id.action_my_gym).performClick();
        idle();
        assertTrue(shown() instanceof MenuTabsFragment);
    }

    @Test
    public void myGymOpensTheGymsProfileAndMyTrainerNeedsOne() {
        menu(user("Gus", 1, "gus@example.com"));
        // The plain member has neither gyms nor a trainer, so both items answer with a toast
        // instead of a screen.
        assertEquals("You don't have any gym", toastAfterClick(R.id.action_my_gym));
        assertEquals("You don't have any trainer", toastAfterClick(R.id.action_my_trainer));

        // The manager is only created, never signed in; its account_gym with place-1 gives the
        // member's first gym an owner, while place-2 has none.
        JsonObject manager = user("Hal", 3, "hal@example.com");
        JsonObject gym = new JsonObject();
        gym.addProperty("place_id", "place-1");
        manager.add("account_gym", gym);
        JsonObject member = user("Ivy", 1, "ivy@example.com");
        member.add("gyms", gyms("place-1", "place-2"));
        menu(member);
        activity.findViewById(R.id.action_my_gym).performClick();
        idle();
        AlertDialog choice = firstAlert();
        // The chooser lists one entry per gym in the member's "gyms" array.
        assertEquals(2, choice.getListView().getCount());
        // Item 1 is place-2, which has no manager, so only the not-available toast appears.
        shadowOf(choice.getListView()).performItemClick(1);
        idle();
        assertEquals(activity.getString(R.string.str_msg_gym_profile_not_available), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.action_my_gym).performClick();
        idle();
        shadowOf(firstAlert().getListView()).performItemClick(0);
        idle();
        assertTrue(shown() instanceof UserProfileTabsFragment);
        // The profile opened for place-1 is the manager's, passed to the fragment as its "userId"
        // argument.
        assertEquals(manager.get("id").getAsString(), shown().getArguments().getString("userId"));
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        // The admin user is used so that every menu item asserted below, including Manage Gym and
        // Admin, is visible.
        menu(user("Jo", 3, "admin@fittogether.com"));
        assertOpens(R.id.action_my_profile, ProfileTabsFragment.class);
        assertOpens(R.id.action_dashboard, DashboardIconTabsFragment.class);
        assertOpens(R.id.action_manage_gym, ManageGymFragment.class);
        assertOpens(R.id.action_settings, SettingsTabsFragment.class);
        assertOpens(R.id.action_disabled, DisabledAccountsFragment.class);
        assertStarts(R.id.action_invite_contacts, InviteContactsActivity.class.getName());
        assertStarts(R.id.action_wizards, SetUpWizardActivity.class.getName());
        assertStarts(R.id.action_direct_message, DirectMessageActivity.class.getName());
        assertStarts(R.id.action_admin, AdminViewActivity.class.getName());
        // Feedback starts no screen of the app; it fires an ACTION_SENDTO intent with a mailto
        // address.
        activity.findViewById(R.id.action_feedback).performClick();
        Intent mail = next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
        // The logo leaves the menu for the home tabs.
        activity.logoClicked();
        // Null means the main_fragment container holds nothing, leaving the home layout in view.
        assertNull(shown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llHome).getVisibility());
    }

    @Test
    public void fitbitSyncRenewsExpiredTokensOrOpensFitbitsLogin() {
        // The user carries an expired token together with the refresh token that the backend's
        // Fitbit account FB1 holds, so a sync has to go through a token refresh.
        JsonObject user = user("Kim", 1, "kim@example.com");
        JsonObject account = new JsonObject();
        account.addProperty("uid", "FB1");
        account.addProperty("access_token", "fresh");
        account.addProperty("refresh_token", "refresh-1");
        backend.store.fitbitAccounts.add(account);
        user.addProperty("uid", "FB1");
        user.addProperty("oauth_token", "expired");
        user.addProperty("fitbit_referesh_token", "refresh-1");
        menu(user);
        assertEquals("Fitbit synced successfully", toastAfterClick(R.id.tvFitbit));
        // The user's own JsonObject is read back, so the sync is expected to update this same
        // record on the backend with the account's fresh token.
        assertEquals(account.get("access_token").getAsString(), user.get("oauth_token").getAsString());

        // A user with no Fitbit tokens at all is sent to the browser's authorize page instead.
        menu(user("Lou", 1, "lou@example.com"));
        activity.findViewById(R.id.tvFitbit).performClick();
        assertTrue(next().getDataString().startsWith("https://www.fitbit.com/oauth2/authorize"));
    }

    @Test
    public void fitbitSignInComesBackToTheAppAndLinksTheAccount() {
        JsonObject account = new JsonObject();
        account.addProperty("uid", "FB2");
        account.addProperty("access_token", "token-2");
        account.addProperty("refresh_token", "refresh-2");
        // The code is what the backend matches to link this account when the redirect below
        // delivers it.
        account.addProperty("code", "code-2");
        backend.store.fitbitAccounts.add(account);
        JsonObject user = user("Vic", 1, "vic@example.com");
        menu(user);
        activity.findViewById(R.id.tvFitbit).performClick();
        assertTrue(next().getDataString().startsWith("https://www.fitbit.com/oauth2/authorize"));
        assertEquals("Fitbit synced successfully", fitbitRedirect("code-2"));
        assertEquals("FB2", user.get("uid").getAsString());
        // The token must also reach the local copy of the user stored in SnappyDB under
        // "userData", not just the backend record.
        assertEquals("token-2", SnappyDBUtil.getObject("userData", User.class).getOauthToken());
        // The next tap syncs with the kept tokens; the browser stays shut.
        assertEquals("Fitbit synced successfully", toastAfterClick(R.id.tvFitbit));
        // Null shows that no activity was started, so the sync used the kept tokens.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aCodeFitbitRefusesLinksNothing() {
        menu(user("Wes", 1, "wes@example.com"));
        activity.findViewById(R.id.tvFitbit).performClick();
        // Drains the browser intent so that the later next() sees only what the second tap
        // started.
        next();
        // No backend account holds this code, so nothing is linked and the following tap must open
        // the authorize page again.
        assertEquals("Something went wrong, server not responding", fitbitRedirect("unknown"));
        activity.findViewById(R.id.tvFitbit).performClick();
        assertTrue(next().getDataString().startsWith("https://www.fitbit.com/oauth2/authorize"));
    }

    @Test
    public void aNewerVersionAsksToUpdate() {
        // The app is not prompted while the backend advertises "1.0", but is prompted for "1.10".
        backend.store.appVersion = "1.0";
        signIn(user("May", 1, "may@example.com"));
        assertNull(firstAlert());
        backend.store.appVersion = "1.10";
        signIn(user("Ned", 1, "ned@example.com"));
        // Waits for the alert because the version check finishes after signIn's idle.
        idleUntil(() -> firstAlert() != null);
        firstAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button opens the store page for this app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
        // Set back because the backend store is shared with the other tests in this class.
        backend.store.appVersion = "1.0";
    }

    @Test
    public void badgesShowTheUnreadCountsUntilTheScreenIsOpened() {
        JsonObject user = user("Oli", 1, "oli@example.com");
        // The unread counts start on the user record, and the toolbar badges are filled from them.
        user.addProperty("message_count", 3);
        user.addProperty("notification_count", 5);
        signIn(user);
        // Waits until the badge text appears, since the counts arrive asynchronously after
        // sign-in.
        idleUntil(() -> "3".equals(badge(R.id.action_messages).getText().toString()));
        assertEquals("5", badge(R.id.action_notifications).getText().toString());
        clickMenu(R.id.action_messages);
        assertTrue(shown() instanceof MessageFragment);
        // Opening the messages screen is expected to reset message_count on the backend record,
        // which hides that badge while the notifications badge stays.
        idleUntil(() -> user.get("message_count").getAsInt() == 0);
        assertEquals(View.GONE, badge(R.id.action_messages).getVisibility());
        assertEquals(View.VISIBLE, badge(R.id.action_notifications).getVisibility());
    }

    @Test
    public void pushShowsANotificationThatOpensItsScreen() {
        JsonObject user = user("Pat", 1, "pat@example.com");
        signIn(user);
        // A message push: its notification id comes from the nested message (70), and its counts
        // are for the badges.
        push("{\"notifications_object\":{\"title\":\"Ray\",\"body\":\" Hello \",\"is_message_notification\":true,"
                + "\"message_count\":1,\"notification_count\":4,\"total_count\":5,\"conversations\":{\"conversation_id\":7,"
                + "\"message\":{\"id\":70,\"conversation_id\":7},\"user\":{\"id\":\"2\"}}}}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up under the message's id, and its content text is expected to be the body with
        // its surrounding spaces trimmed.
        Notification notification = shadowOf(manager).getNotification(70);
        assertEquals("Hello", shadowOf(notification).getContentText().toString());
        // The launcher badge count is stored as total_count (5).
        assertEquals(5, Utilities.getInstance(app).getIntegerPreferences("iconBadgeCount"));
        idle();
        // The toolbar badge takes notification_count (4), not total_count.
        assertEquals("4", badge(R.id.action_notifications).getText().toString());

        // The saved intent of the content PendingIntent is what a tap delivers, so building the
        // shell from it replays the tap.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        activity = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        assertTrue(shown() instanceof MessageFragment);
        // Besides showing MessageFragment, the shell goes on to start the conversation screen with
        // the push data attached as "notificationInfo".
        Intent conversation = next();
        assertEquals(MessageActivity.class.getName(), conversation.getComponent().getClassName());
        assertTrue(conversation.hasExtra("notificationInfo"));

        // A push that is not a message takes its id (80) from "notification" and opens the
        // notifications screen instead.
        push("{\"notifications_object\":{\"title\":\"Ray\",\"body\":\"Liked your post\",\"is_message_notification\":false,"
                + "\"notification\":{\"id\":80}}}");
        tapped = shadowOf(shadowOf(manager).getNotification(80).contentIntent).getSavedIntent();
        activity = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        assertTrue(shown() instanceof NotificationsFragment);
    }

    @Test
    public void logoutSignsOutAndTheNextStartOpensLogin() {
        // The record's device_token is expected to be removed from the backend by logout, which is
        // checked below.
        JsonObject user = user("Quin", 1, "quin@example.com");
        user.addProperty("device_token", "device-1");
        signIn(user);
        Utilities prefs = Utilities.getInstance(app);
        prefs.saveStringPreferences("deviceToken", "device-1");
        // Set before logout to prove that logout leaves this preference alone.
        prefs.saveBooleanPreferences("doNotShowAgain", true);
        clickMenu(R.id.action_menu);
        activity.findViewById(R.id.tvLogout).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // Logout both starts login and finishes the shell.
        assertTrue(activity.isFinishing());
        idleUntil(() -> !user.has("device_token"));
        assertTrue(prefs.getBooleanPreferences("doNotShowAgain"));
        assertTrue(prefs.getBooleanPreferences("onBoardSkip"));
        // The stored user id is emptied, which is why the next launch below opens login.
        assertEquals("", prefs.getStringPreferences("userID"));
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void clearDataPushSignsOut() {
        signIn(user("Rae", 1, "rae@example.com"));
        // A silent push with CLEAR_DATA signs the user out with no tap at all.
        push("{\"silent_notification\":{\"action\":\"CLEAR_DATA\"}}");
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(Utilities.getInstance(app).getBooleanPreferences("isUserLogin"));
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void aProfileHandedBackOpensHere() {
        JsonObject me = user("Sue", 1, "sue@example.com");
        signIn(me);
        Bundle profile = new Bundle();
        profile.putString("userId", "99");
        profile.putString("userType", "1");
        profile.putString("userNmae", "Tom Lee");
        // Request code 401 with RESULT_OK is the profile hand-back; another user's id opens their
        // profile tabs, and the user's own id opens ProfileTabsFragment.
        activity.onActivityResult(401, MainActivity.RESULT_OK, new Intent().putExtras(profile));
        idle();
        assertTrue(shown() instanceof UserProfileTabsFragment);
        profile.putString("userId", me.get("id").getAsString());
        activity.onActivityResult(401, MainActivity.RESULT_OK, new Intent().putExtras(profile));
        idle();
        assertTrue(shown() instanceof ProfileTabsFragment);
    }

    // ------------------------------------------------------------------ helpers

    private static JsonArray gyms(String... placeIds) {
        // Gym ids, names and addresses are numbered from 1 in the order of placeIds, so the first
        // place has id 1.
        JsonArray gyms = new JsonArray();
        for (int i = 0; i < placeIds.length; i++) {
            JsonObject gym = new JsonObject();
            gym.addProperty("id", i + 1);
            gym.addProperty("place_id", placeIds[i]);
            gym.addProperty("gym_name", "Gym " + (i + 1));
            gym.addProperty("gym_address", "Main St " + (i + 1));
            gyms.add(gym);
        }
        return gyms;
    }

    /** Signs the user in as the login screen does, then starts the app from its launcher. */
    private void signIn(JsonObject user) {
        Utilities.saveUserData(app, new Gson().fromJson(user, User.class));
        Intent main = launch();
        // Fails when the launcher routes elsewhere, such as to the wizard for a user with an
        // incomplete profile.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
    }

    /** The screen the launcher opens. */
    private Intent launch() {
        // Sets up a new SplashActivity on every call; the result is null if the splash screen
        // started nothing.
        return shadowOf(Robolectric.setupActivity(SplashActivity.class)).getNextStartedActivity();
    }

    /** Signs the user in and opens the menu tab; returns its view. */
    private View menu(JsonObject user) {
        // Each call signs in again and so replaces the activity field.
        signIn(user);
        clickMenu(R.id.action_menu);
        assertTrue(shown() instanceof MenuTabsFragment);
        return shown().getView();
    }

    /** Fitbit's sign-in sends the browser to the redirect with this code; returns the toast the app shows. */
    private String fitbitRedirect(String code) {
        // Builds the browsable VIEW intent that a browser fires for the redirect address.
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("fittogether://auth_callback?code=" + code))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager makes the test depend on the manifest declaring an
        // activity for this scheme and host.
        redirect.setClassName(app, app.getPackageManager().resolveActivity(redirect, 0).activityInfo.name);
        // Taken before the screen opens, so that a toast shown earlier in the test cannot satisfy
        // the wait.
        int shown = ShadowToast.shownToastCount();
        open(redirect, FitbitCallbackActivity.class);
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private void clickMenu(int id) {
        // Clicks the options-menu item by id through the activity's shadow, as a toolbar tap
        // would.
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    private TextView badge(int id) {
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The count lives inside the menu item's action view, not on the menu item itself.
        return toolbar.getMenu().findItem(id).getActionView().findViewById(R.id.tvBadgeCount);
    }

    private void push(String data) {
        Bundle message = new Bundle();
        message.putString("data", data);
        // Calls the service's handler directly with the JSON under the "data" key, as if the
        // message had arrived.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
    }

    private Fragment shown() {
        // Null while no fragment sits in main_fragment, that is, while the home tabs are showing.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    /** The page the pager shows (the one whose menu is visible). */
    private Fragment shownPage(ViewPager pager) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A ViewPager keeps neighbouring pages alive as fragments in the same container, so
            // the menu-visible flag is what singles out the current page.
            if (fragment.isMenuVisible() && fragment.getId() == pager.getId()) return fragment;
        }
        return null;
    }

    private void assertOpens(int item, Class<? extends Fragment> screen) {
        // The menu is reopened before every item because opening an item replaces the menu in
        // main_fragment.
        clickMenu(R.id.action_menu);
        activity.findViewById(item).performClick();
        idle();
        assertEquals(screen, shown().getClass());
    }

    private void assertStarts(int item, String screen) {
        clickMenu(R.id.action_menu);
        activity.findViewById(item).performClick();
        assertEquals(screen, next().getComponent().getClassName());
    }

    private static void assertVisible(View root, int... ids) {
        for (int id : ids) assertEquals(View.VISIBLE, root.findViewById(id).getVisibility());
    }

    private static void assertGone(View root, int... ids) {
        for (int id : ids) assertEquals(View.GONE, root.findViewById(id).getVisibility());
    }

    private String toastAfterClick(int id) {
        // Counting before the click makes the wait end only on a new toast, even when the same
        // text was shown before.
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void clickText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no view shows " + text, found.isEmpty());
        View view = found.get(0);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle();
    }
}
