/*
 * Robolectric tests drive the app's group screens against an in-process backend whose store the
 * tests seed and inspect directly. Each test puts users, groups, posts or events into
 * backend.store while holding its monitor. It then signs a user in, which replaces the activity
 * field, and reaches a group profile through the groups tab or by launching the profile fragment
 * with a bundle. It clicks through and polls with idleUntil until views or the store show the
 * expected state. The helpers find fragments through the activity's main_fragment container and
 * the profile's child fragment manager, and force RecyclerView layout to reach rows.
 */
package com.torvovo.fittogether.presentation.groups;

import static com.torvovo.fittogether.presentation.Screens.befriend;
import static com.torvovo.fittogether.presentation.Screens.chooseInDialog;
import static com.torvovo.fittogether.presentation.Screens.choosePlace;
import static com.torvovo.fittogether.presentation.Screens.clickText;
import static com.torvovo.fittogether.presentation.Screens.count;
import static com.torvovo.fittogether.presentation.Screens.file;
import static com.torvovo.fittogether.presentation.Screens.frame;
import static com.torvovo.fittogether.presentation.Screens.idle;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.Screens.lastPost;
import static com.torvovo.fittogether.presentation.Screens.next;
import static com.torvovo.fittogether.presentation.Screens.open;
import static com.torvovo.fittogether.presentation.Screens.select;
import static com.torvovo.fittogether.presentation.Screens.shownAlert;
import static com.torvovo.fittogether.presentation.Screens.signInAfresh;
import static com.torvovo.fittogether.presentation.Screens.text;
import static com.torvovo.fittogether.presentation.Screens.textOrNull;
import static com.torvovo.fittogether.presentation.Screens.toastAfterClick;
import static com.torvovo.fittogether.presentation.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.android.material.tabs.TabLayout;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.presentation.Screens;
import com.torvovo.fittogether.TestBackend;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.presentation.activities.EventLocationActivity;
import com.torvovo.fittogether.presentation.activities.EventPostActivity;
import com.torvovo.fittogether.presentation.activities.GroupActivity;
import com.torvovo.fittogether.presentation.activities.GroupEditActivity;
import com.torvovo.fittogether.presentation.activities.InviteFriendsActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.PicturePostActivity;
import com.torvovo.fittogether.presentation.fragments.GroupsFragment;
import com.torvovo.fittogether.presentation.notifications.NotificationJoinRequestFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.GroupProfileTabsFragment;
import com.torvovo.fittogether.presentation.group.GroupProfileAboutFragment;
import com.torvovo.fittogether.presentation.group.GroupProfileEventsFragment;
import com.torvovo.fittogether.presentation.group.GroupProfileFitFeedsFragment;
import com.torvovo.fittogether.presentation.group.GroupProfileMembersFragment;
import com.torvovo.fittogether.utilities.Util;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Locale;

import standin.backend.BackendServer;

/**
 * Groups from the home tab: my and public groups, making a group, its profile
 * and tabs, joining and leaving, the owner's edit, picture and cover, inviting friends
 * (and the invite answered from the notifications), a message to the group, posting and
 * an event in it (at a place from the event location's search).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.KnownPlaces.class)
public class GroupsTest {
    /**
     * Started once for the whole class, so its store is shared by every test and only grows. This
     * is why group ids come from the list size and why invite counts subtract requests belonging
     * to other groups.
     */
    private static BackendServer backend;
    /**
     * Used to read string resources for the expected labels and to grant permissions through its
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced on each signIn; every helper that reads the screen goes through whichever activity
     * was signed in last.
     */
    private MainActivity activity;

    @BeforeClass
    public static void backend() {
        // Runs once before any test, so users, groups and posts seeded by earlier tests remain
        // visible to later ones.
        backend = TestBackend.start();
        // Spinners tell of a selection once laid out, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @Before
    public void storageMayBeRead() {
        // Granted before every test, so the steps that pick pictures from files run with storage
        // read permission in place.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Lets the answers still on their way arrive while this test's screens are there. */
    @After
    public void settle() {
        // Keeps idling the main looper for about 300 ms of wall-clock time. With a 5 ms sleep
        // between passes, that is at most about 60 passes.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                // The sleep gives background work time to post its results, which the next idle()
                // then runs while the screens still exist.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Rethrown unchecked, so the hook needs no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Checks which groups appear in each list. Ann owns one private group and Ben owns one public
     * and one private group. Only Ann's group should be in her list, and only Ben's public group
     * in the open list.
     */
    @Test
    public void myAndPublicGroupsOpenTheirProfile() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        group(ann, "Ann's Private Runners", false);
        group(ben, "Ben's Open Lifters", true);
        group(ben, "Ben's Secret Club", false);
        signIn(ann);
        GroupsFragment groups = groupsTab();
        RecyclerView mine = groups.getView().findViewById(R.id.recycler_view);
        RecyclerView open = groups.getView().findViewById(R.id.recycler_view1);
        // Both lists must settle at exactly one row. This shows that Ben's private group is in
        // neither list and that Ann's own group is not repeated among the open ones.
        idleUntil(() -> count(mine) == 1 && count(open) == 1);
        assertEquals("Ann's Private Runners", textOrNull(row(mine, 0), R.id.tvName));
        assertEquals("Ben's Open Lifters", textOrNull(row(open, 0), R.id.tvName));
        // Tapping the open group's row replaces the main_fragment container with that group's
        // profile.
        row(open, 0).performClick();
        idle();
        View profile = profile().getView();
        idleUntil(() -> "Ben's Open Lifters".equals(textOrNull(profile, R.id.tvProfileName)));
        // Ann is not a member of Ben's group, so the profile's button offers to join.
        assertEquals(app.getString(R.string.join_group), textOrNull(profile, R.id.tvProfileAddFriends));
    }

    @Test
    public void makingAGroupNeedsANameAndAPlace() throws Exception {
        // signIn returns the same user object, so the created group's members can be compared
        // against Ann's id.
        JsonObject ann = signIn(user("Ann"));
        GroupsFragment groups = groupsTab();
        groups.getView().findViewById(R.id.fabAdd).performClick();
        GroupActivity screen;
        View create;
        // Filled in and sent before the activities arrived: none chosen yet.
        synchronized (backend.store) {
            screen = open(next(), GroupActivity.class);
            create = screen.findViewById(R.id.tvToolbar);
            // The checks run in a fixed order: the name first, then the address, then the
            // activities. Each later message only appears once the earlier field is filled.
            assertEquals("Please enter name", toastAfterClick(create));
            type(screen, R.id.etName, "Dawn Patrol");
            type(screen, R.id.etDescription, "Early runs");
            assertEquals("Please enter address", toastAfterClick(create));
            screen.findViewById(R.id.tvLocation).performClick();
            // choosePlace fills the location field from the place search; the field then shows the
            // place's name.
            choosePlace(screen, "Central Park");
            assertEquals("Central Park", textOrNull(screen.getWindow().getDecorView(), R.id.tvLocation));
            assertEquals("Please select activities", toastAfterClick(create));
        }
        android.widget.Spinner activities = screen.findViewById(R.id.multiselectSpinner);
        // The activities spinner gets its entries only after the monitor is released. Creating
        // waits until it has at least one, and no activity is picked by hand before the click.
        idleUntil(() -> activities.getCount() > 0);
        create.performClick();
        // The screen finishing is taken as the sign that the create request succeeded.
        idleUntil(screen::isFinishing);
        // Groups are appended, so the last one in the store is the one just made.
        JsonObject group = lastGroup();
        assertEquals("Dawn Patrol", group.get("title").getAsString());
        assertEquals("Early runs", group.get("description").getAsString());
        assertEquals("Central Park", group.get("address").getAsString());
        // No visibility was chosen on screen, so the stored group is expected to come out public.
        assertTrue(group.get("is_public").getAsBoolean());
        // The members array holds the creator's id as a string, and the creator is its only entry.
        assertEquals("[\"" + ann.get("id").getAsString() + "\"]", group.get("members").toString());
        // The groups tab hears of it and lists it among mine.
        RecyclerView mine = groups.getView().findViewById(R.id.recycler_view);
        idleUntil(() -> count(mine) == 1 && "Dawn Patrol".equals(textOrNull(row(mine, 0), R.id.tvName)));
    }

    /**
     * The seeded group has Ann as owner and Ben as a second member, one post by Ben and one event
     * by Ann. Ben opens it from his own list.
     */
    @Test
    public void profileTabsShowTheGroupsMembersPostsAndEvents() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        JsonObject group = group(ann, "Hill Climbers", true);
        join(group, ben);
        post(ben, group, "Hill repeats at six");
        event(ann, group, "Summit Day");
        signIn(ben);
        openGroupFromMyList("Hill Climbers");
        View profile = profile().getView();
        // The count comes from the two entries in the members array. It is trimmed because the
        // label may carry surrounding whitespace.
        idleUntil(() -> "2 Members".equals(textOrNull(profile, R.id.tvMembers).trim()));
        // Ben is a member, so the button offers to leave.
        assertEquals(app.getString(R.string.leave_group), textOrNull(profile, R.id.tvProfileAddFriends));
        // Feed: the post made in the group.
        RecyclerView feed = page(GroupProfileFitFeedsFragment.class, 0).getView().findViewById(R.id.recycler_view);
        idleUntil(() -> shows(feed, "Hill repeats at six"));
        // Members: the owner first.
        RecyclerView members = page(GroupProfileMembersFragment.class, 4).getView().findViewById(R.id.recycler_view);
        idleUntil(() -> count(members) == 2);
        assertEquals("Ann Lee", textOrNull(row(members, 0), R.id.tvName));
        // Events: the event made in the group.
        RecyclerView events = page(GroupProfileEventsFragment.class, 5).getView().findViewById(R.id.recycler_view);
        idleUntil(() -> count(events) == 1 && shows(events, "Summit Day"));
    }

    /**
     * The about tab must show the description again after another profile was opened over the
     * group and then left with back.
     */
    @Test
    public void aboutTabIsFilledAgainBackFromAProfile() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        group(ann, "Hill Climbers", true);
        signIn(ann);
        openGroupFromMyList("Hill Climbers");
        View about = page(GroupProfileAboutFragment.class, 1).getView();
        // The seeded description is the title followed by " meet weekly".
        idleUntil(() -> "Hill Climbers meet weekly".equals(textOrNull(about, R.id.tvDescription)));
        // Ben's JSON is mapped to a User with Gson so the app's own launcher can open his profile
        // over the group's.
        Util.launchProfile(activity, new Gson().fromJson(ben, User.class));
        idle();
        activity.onBackPressed();
        idle();
        // The page is looked up again rather than reused, because after going back the earlier
        // view may no longer be the one shown.
        View again = page(GroupProfileAboutFragment.class, 1).getView();
        idleUntil(() -> "Hill Climbers meet weekly".equals(textOrNull(again, R.id.tvDescription)));
    }

    /**
     * Ann taps join twice before any answer arrives. She must end up listed once, and a third tap
     * must take her out again.
     */
    @Test
    public void joiningTwiceMakesOneMemberAndLeavingLeaves() {
        JsonObject ben = user("Ben");
        JsonObject group = group(ben, "Open Lifters", true);
        JsonObject ann = signIn(user("Ann"));
        openGroupFromPublicList("Open Lifters");
        View profile = profile().getView();
        View join = profile.findViewById(R.id.tvProfileAddFriends);
        idleUntil(() -> app.getString(R.string.join_group).equals(textOrNull(profile, R.id.tvProfileAddFriends)));
        // Two taps before the answer: two requests to join.
        join.performClick();
        join.performClick();
        idleUntil(() -> app.getString(R.string.leave_group).equals(textOrNull(profile, R.id.tvProfileAddFriends)));
        // Exact JSON order: the owner's id first, then Ann's once, despite the two join requests.
        assertEquals("[\"" + ben.get("id").getAsString() + "\",\"" + ann.get("id").getAsString() + "\"]", members(group));
        // Her button now reads leave, so this tap sends a leave request.
        join.performClick();
        idleUntil(() -> app.getString(R.string.join_group).equals(textOrNull(profile, R.id.tvProfileAddFriends)));
        assertEquals("[\"" + ben.get("id").getAsString() + "\"]", members(group));
    }

    /**
     * The owner's tap on leave changes nothing. In the second part, Ben's join request to a
     * private group stays pending until Ann accepts it in her notifications.
     */
    @Test
    public void theOwnerCantLeaveAndAPrivateGroupAsksItsOwner() {
        JsonObject ann = user("Ann");
        JsonObject closed = group(ann, "Closed Circle", false);
        signIn(ann);
        openGroupFromMyList("Closed Circle");
        View profile = profile().getView();
        idleUntil(() -> app.getString(R.string.leave_group).equals(textOrNull(profile, R.id.tvProfileAddFriends)));
        // The tap shows a loading dialog. Once it is gone, the label and the members are checked
        // to be unchanged.
        clickAndWait(profile.findViewById(R.id.tvProfileAddFriends));
        assertEquals(app.getString(R.string.leave_group), textOrNull(profile, R.id.tvProfileAddFriends));
        assertEquals("[\"" + ann.get("id").getAsString() + "\"]", members(closed));

        // Another user asks to join the private group; the owner lets them in from the notifications.
        JsonObject ben = signIn(user("Ben"));
        // The private group is in neither of Ben's lists, so its profile is opened directly with
        // the bundle from args.
        activity.launchFragmentWithBackStack(args(closed), new GroupProfileTabsFragment());
        idle();
        View other = profile().getView();
        idleUntil(() -> app.getString(R.string.join_group).equals(textOrNull(other, R.id.tvProfileAddFriends)));
        // For a private group, joining only asks the owner, so the label stays join and the
        // members list stays as it was.
        clickAndWait(other.findViewById(R.id.tvProfileAddFriends));
        assertEquals(app.getString(R.string.join_group), textOrNull(other, R.id.tvProfileAddFriends));
        assertEquals("[\"" + ann.get("id").getAsString() + "\"]", members(closed));
        signIn(ann);
        acceptFromNotifications("Ben Lee");
        // Accepting appends Ben's id after the owner's.
        assertEquals("[\"" + ann.get("id").getAsString() + "\",\"" + ben.get("id").getAsString() + "\"]", members(closed));
    }

    /**
     * The owner renames the group, changes its description, then sets its picture and its cover
     * from the gallery, checking each change in the store.
     */
    @Test
    public void theOwnerEditsTheGroupAndItsPictures() throws Exception {
        JsonObject ann = user("Ann");
        JsonObject group = group(ann, "Trail Crew", true);
        signIn(ann);
        openGroupFromMyList("Trail Crew");
        View profile = profile().getView();
        // Waits until the view is shown before tapping it; for the owner, it opens the edit
        // screen.
        idleUntil(() -> profile.findViewById(R.id.llProfileMessage).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.llProfileMessage).performClick();
        GroupEditActivity edit = open(next(), GroupEditActivity.class);
        assertEquals("Trail Crew", textOrNull(edit.getWindow().getDecorView(), R.id.etName));
        View update = edit.findViewById(R.id.tvToolbar);
        // A one-letter name is rejected with the same message as an empty one.
        type(edit, R.id.etName, "T");
        assertEquals("Please enter name", toastAfterClick(update));
        type(edit, R.id.etName, "Trail Crew North");
        type(edit, R.id.etDescription, "Weekend trails");
        update.performClick();
        idleUntil(edit::isFinishing);
        // The screen changed the store's group object in place, so the reference kept by the test
        // sees the new title.
        assertEquals("Trail Crew North", group.get("title").getAsString());
        assertEquals("Weekend trails", group.get("description").getAsString());
        idleUntil(() -> "Trail Crew North".equals(textOrNull(profile, R.id.tvProfileName)));

        // The picture and the cover, from the gallery.
        profile.findViewById(R.id.ivProfilePhotoEdit).performClick();
        pickPicture("face.png");
        // The upload adds an image key to the group; waiting for that key marks the picture as
        // saved.
        idleUntil(() -> group.has("image"));
        profile.findViewById(R.id.ivProfileBackgroundImage).performClick();
        pickPicture("cover.png");
        idleUntil(() -> group.has("cover_image"));
        // Only the file name's ending is compared, so whatever path the stored value carries
        // before it is allowed.
        assertTrue(group.get("image").getAsString().endsWith("face.png"));
        assertTrue(group.get("cover_image").getAsString().endsWith("cover.png"));
    }

    /**
     * Ann invites her two friends to her private group, one by one and then all who are left. Ben
     * accepts from his notifications.
     */
    @Test
    public void invitedFriendAcceptsFromTheNotifications() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        JsonObject cy = user("Cy");
        befriend(ann, ben);
        befriend(ann, cy);
        JsonObject group = group(ann, "Swim Squad", false);
        signIn(ann);
        openGroupFromMyList("Swim Squad");
        View profile = profile().getView();
        idleUntil(() -> "Swim Squad".equals(textOrNull(profile, R.id.tvProfileName)));
        // For the owner, this view opens the invite screen for the group.
        profile.findViewById(R.id.llProfileChallenge).performClick();
        InviteFriendsActivity invite = open(next(), InviteFriendsActivity.class);
        RecyclerView friends = invite.findViewById(R.id.recycler_view);
        // Both of Ann's friends are listed; neither is a member yet.
        idleUntil(() -> count(friends) == 2);
        assertEquals("Ben Lee", textOrNull(row(friends, 0), R.id.tvName));
        assertEquals("Invitation sent successfully", toastAfterClick(row(friends, 0).findViewById(R.id.tvInvite)));
        // An invited friend drops out of the list, leaving only Cy.
        idleUntil(() -> count(friends) == 1);
        // Cy is still to invite: invite everyone left.
        assertEquals("Invitation sent successfully", toastAfterClick(invite.findViewById(R.id.tvToolbar)));
        // The total minus the requests of other groups gives this group's requests. For example, 5
        // stored requests of which 3 come from earlier tests' groups leaves 2: one for Ben and one
        // for Cy.
        assertEquals(2, backend.store.groupRequests.size() - requestsBefore(group));
        // Invites do not add members by themselves; Ann is still the only member.
        assertEquals("[\"" + ann.get("id").getAsString() + "\"]", members(group));

        signIn(ben);
        acceptFromNotifications("Ann Lee");
        // Accepting the invite appends Ben after Ann.
        assertEquals("[\"" + ann.get("id").getAsString() + "\",\"" + ben.get("id").getAsString() + "\"]", members(group));
    }

    @Test
    public void messageToTheGroupNeedsText() {
        JsonObject ann = user("Ann");
        group(ann, "Chatty Cyclists", true);
        signIn(ann);
        openGroupFromMyList("Chatty Cyclists");
        View profile = profile().getView();
        idleUntil(() -> "Chatty Cyclists".equals(textOrNull(profile, R.id.tvProfileName)));
        // This view opens the message dialog, which shownAlert then returns.
        profile.findViewById(R.id.ivChallenge).performClick();
        idle();
        AlertDialog dialog = shownAlert();
        View send = dialog.findViewById(R.id.tvSubmit);
        // An empty message is refused and the dialog stays open.
        assertEquals("Please enter your message", toastAfterClick(send));
        ((EditText) dialog.findViewById(R.id.etMessage)).setText("Ride at 7");
        assertEquals(app.getString(R.string.str_msg_delivered), toastAfterClick(send));
        // A delivered message closes the dialog.
        assertFalse(dialog.isShowing());
    }

    /**
     * The owner adds a picture post and an event to the group's feed. The event's place comes from
     * the location search, and the events tab lists the event afterwards.
     */
    @Test
    public void picturePostAndEventInTheGroup() throws Exception {
        JsonObject ann = user("Ann");
        JsonObject group = group(ann, "Photo Walkers", true);
        signIn(ann);
        openGroupFromMyList("Photo Walkers");
        GroupProfileFitFeedsFragment feedTab = page(GroupProfileFitFeedsFragment.class, 0);
        RecyclerView feed = feedTab.getView().findViewById(R.id.recycler_view);
        // The feed's first row carries the add-post control. The check is repeated until that row
        // is bound and has it.
        idleUntil(() -> {
            frame();
            return feed.getChildCount() > 0 && feed.getChildAt(0).findViewById(R.id.tvAddPost) != null;
        });
        feed.getChildAt(0).findViewById(R.id.tvAddPost).performClick();
        idle();
        // Tapping the add control shows a choice of post kinds; "Picture" opens the picture post
        // screen.
        clickText(activity.getWindow().getDecorView(), "Picture");
        PicturePostActivity picture = open(next(), PicturePostActivity.class);
        // Picks the first option of the screen's dialog and returns the intent it started for a
        // result.
        ShadowActivity.IntentForResult gallery = chooseInDialog(picture, 0);
        // Answers that request as a gallery would, with OK and the file's Uri.
        shadowOf(picture).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("walk.png"))));
        idle();
        type(picture, R.id.etMessage, "Bridge at dusk");
        picture.findViewById(R.id.tvToolbar).performClick();
        idleUntil(picture::isFinishing);
        JsonObject post = lastPost();
        // The post made from the group's feed carries the group's id.
        assertEquals(group.get("id").getAsString(), post.get("group_id").getAsString());
        assertEquals("Photo Walkers", post.getAsJsonObject("group").get("title").getAsString());
        // Called directly so the feed tab reloads and shows the new post.
        feedTab.onEditPost();
        idleUntil(() -> shows(feed, "Bridge at dusk"));

        // The grid's Events: an event in the group, at a place from the location search.
        feed.getChildAt(0).findViewById(R.id.tvAddPost).performClick();
        idle();
        clickText(activity.getWindow().getDecorView(), "Events");
        Intent making = next();
        // The event screen is started with the group's id under the groupId extra.
        assertEquals(group.get("id").getAsString(), making.getStringExtra("groupId"));
        EventPostActivity event = open(making, EventPostActivity.class);
        type(event, R.id.etName, "Night Walk");
        type(event, R.id.etDescription, "Lights on the river");
        event.findViewById(R.id.tvDate).performClick();
        idle();
        // Four days ahead keeps the chosen date in the future.
        LocalDate day = LocalDate.now().plusDays(4);
        // The tag " DOB" starts with a space; the lookup only finds the picker with the tag
        // spelled exactly so.
        DatePickerDialog picker = (DatePickerDialog) event.getFragmentManager().findFragmentByTag(" DOB");
        // The picker takes a zero-based month: March, month value 3, is passed as 2.
        picker.onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Without this call the event screen would not be told of the chosen date.
        picker.notifyOnDateListener();
        picker.dismiss();
        idle();
        event.findViewById(R.id.tvLocation).performClick();
        // The location screen is started for a result, so its answer must be relayed back.
        ShadowActivity.IntentForResult picking = shadowOf(event).getNextStartedActivityForResult();
        EventLocationActivity location = open(picking.intent, EventLocationActivity.class);
        location.findViewById(R.id.etSearchLocation).performClick();
        choosePlace(location, "River Bridge");
        // Choosing a place finishes the location screen with its result already set.
        assertTrue(location.isFinishing());
        // Passes the location screen's result code and intent to the event screen, as the system
        // would on return.
        shadowOf(event).receiveResult(picking.intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        idle();
        assertEquals("River Bridge", textOrNull(event.getWindow().getDecorView(), R.id.tvLocation));
        select(event, R.id.spStartTime, 21);
        select(event, R.id.spEndTime, 23);
        event.findViewById(R.id.tvToolbar).performClick();
        idleUntil(event::isFinishing);
        post = lastPost();
        // The newest post is the event, stored as a post of type event in the group.
        assertEquals("event", post.get("post_type").getAsString());
        assertEquals(group.get("id").getAsString(), post.get("group_id").getAsString());

        // The events tab lists it; its button opens the event screen for the group too.
        GroupProfileEventsFragment events = page(GroupProfileEventsFragment.class, 5);
        RecyclerView list = events.getView().findViewById(R.id.recycler_view);
        idleUntil(() -> count(list) == 1 && shows(list, "Night Walk"));
        events.getView().findViewById(R.id.tvCreateEvent).performClick();
        // The events tab's create button also starts the event screen with the group's id.
        assertEquals(group.get("id").getAsString(), next().getStringExtra("groupId"));
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject user(String first) {
        // The first name is passed on with 1; the store keeps users as JSON objects.
        JsonObject user = Screens.user(first, 1);
        synchronized (backend.store) {
            String name = first.toLowerCase(Locale.ROOT) + user.get("id").getAsString();
            user.addProperty("user_name", name);
            user.addProperty("email", name + "@example.com");
        }
        return user;
    }

    /** A group of the stand-in, as groups/create keeps one. */
    private static JsonObject group(JsonObject owner, String title, boolean open) {
        JsonObject group = new JsonObject();
        synchronized (backend.store) {
            // The id is the list size plus one, so with two groups stored the new one gets 3. It
            // stays unique while groups are only ever appended.
            group.addProperty("id", backend.store.groups.size() + 1);
            group.addProperty("title", title);
            // The about tab test expects exactly this text.
            group.addProperty("description", title + " meet weekly");
            group.addProperty("address", "Main St");
            group.addProperty("is_public", open);
            // The owner's id is copied in its JSON form as the account id.
            group.add("account_id", owner.get("id"));
            group.addProperty("created_at", "2026-01-01T10:00:00Z");
            JsonArray members = new JsonArray();
            // Members are kept as strings, with the owner first; the assertions compare this exact
            // order.
            members.add(owner.get("id").getAsString());
            group.add("members", members);
            backend.store.groups.add(group);
        }
        return group;
    }

    /**
     * Appends without a duplicate check, straight into the stored group.
     */
    private static void join(JsonObject group, JsonObject user) {
        synchronized (backend.store) {
            group.getAsJsonArray("members").add(user.get("id").getAsString());
        }
    }

    /**
     * Serialized under the monitor, so the string is a snapshot consistent with concurrent changes
     * from the backend.
     */
    private static String members(JsonObject group) {
        synchronized (backend.store) {
            return group.get("members").toString();
        }
    }

    /** A text post in the group, as feeds/create_post keeps one. */
    private static void post(JsonObject author, JsonObject group, String text) {
        synchronized (backend.store) {
            // newPost reads the posts list, so it is called only inside this synchronized block.
            JsonObject post = newPost(author, "text", text);
            post.add("group_id", group.get("id"));
            JsonObject item = new JsonObject();
            // The post embeds the group's id and title, in the same shape that the picture post
            // test reads back.
            item.add("id", group.get("id"));
            item.add("title", group.get("title"));
            post.add("group", item);
            backend.store.posts.add(post);
        }
    }

    /** An event made in the group: a post of post_type "event" with its "events". */
    private static JsonObject event(JsonObject author, JsonObject group, String title) {
        synchronized (backend.store) {
            JsonObject post = newPost(author, "event", "");
            JsonObject event = new JsonObject();
            // The event's own id is 500 plus the current post count, so with 3 posts stored it is
            // 503.
            event.addProperty("id", 500 + backend.store.posts.size());
            event.addProperty("title", title);
            event.addProperty("description", "Top of the hill");
            event.addProperty("event_date", "2027-03-01");
            event.addProperty("event_start_time", "08:00 AM");
            event.addProperty("event_end_time", "11:00 AM");
            event.add("account_id", author.get("id"));
            // Inside the event the group id is stored as a string, while on the post it stays in
            // the group's own JSON form.
            event.addProperty("group_id", group.get("id").getAsString());
            post.add("events", event);
            post.add("group_id", group.get("id"));
            backend.store.posts.add(post);
            return post;
        }
    }

    /**
     * The caller must hold the store's monitor, because the loop reads the posts list.
     */
    private static JsonObject newPost(JsonObject author, String type, String text) {
        JsonObject post = new JsonObject();
        int id = 1;
        // The id is one more than the largest stored id, or 1 when there are none. With ids 1 and
        // 4 stored, the new post gets 5.
        for (JsonObject other : backend.store.posts) id = Math.max(id, other.get("id").getAsInt() + 1);
        post.addProperty("id", id);
        post.add("account_id", author.get("id"));
        post.addProperty("post_type", type);
        post.addProperty("text", text);
        post.addProperty("share_with", "Public");
        // The current instant makes the seeded post the newest one at the time it is made.
        post.addProperty("created_at", java.time.Instant.now().toString());
        post.addProperty("status", 1);
        return post;
    }

    private static JsonObject lastGroup() {
        synchronized (backend.store) {
            // Throws if no group is stored; it is only called after a create has finished.
            return backend.store.groups.get(backend.store.groups.size() - 1);
        }
    }

    /** The notifications of join requests and invites kept so far. */
    private static int requestsTo() {
        // Counts requests across all groups. Accepting one is expected to lower this total by one.
        synchronized (backend.store) {
            return backend.store.groupRequests.size();
        }
    }

    /**
     * Counts only the requests of other groups, despite its name; the caller subtracts it from the
     * total.
     */
    private static int requestsBefore(JsonObject group) {
        synchronized (backend.store) {
            int others = 0;
            for (JsonObject request : backend.store.groupRequests) {
                if (!request.get("group_id").getAsString().equals(group.get("id").getAsString())) others++;
            }
            return others;
        }
    }
    private JsonObject signIn(JsonObject user) {
        // signInAfresh gives a new main activity for the user, and every later lookup uses it.
        activity = signInAfresh(user);
        return user;
    }

    /** The home tabs' groups tab (index 5). */
    private GroupsFragment groupsTab() {
        ((TabLayout) activity.findViewById(R.id.homeTabs)).getTabAt(5).select();
        idle();
        ViewPager pager = activity.findViewById(R.id.homePager);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A fragment only counts if it is a GroupsFragment, its menu is visible (the pager's
            // current page), and it sits in the home pager rather than elsewhere.
            if (fragment instanceof GroupsFragment && fragment.isMenuVisible() && fragment.getId() == pager.getId()) {
                return (GroupsFragment) fragment;
            }
        }
        throw new AssertionError("no groups tab");
    }

    private void openGroupFromMyList(String title) {
        openGroupFrom(R.id.recycler_view, title);
    }

    private void openGroupFromPublicList(String title) {
        openGroupFrom(R.id.recycler_view1, title);
    }

    /**
     * Polls until a row in the given list shows the title, then opens it and checks that the
     * profile tabs replaced the main fragment.
     */
    private void openGroupFrom(int list, String title) {
        RecyclerView groups = groupsTab().getView().findViewById(list);
        // A one-element array lets the lambda record the row it found; when several rows match,
        // the last one wins.
        int[] at = {-1};
        idleUntil(() -> {
            for (int i = 0; i < count(groups); i++) {
                if (title.equals(textOrNull(row(groups, i), R.id.tvName))) at[0] = i;
            }
            return at[0] >= 0;
        });
        row(groups, at[0]).performClick();
        idle();
        assertTrue(profile() instanceof GroupProfileTabsFragment);
    }

    /**
     * Opens a group profile without going through a list. The group's id goes under userId, its
     * title under userNmae, and userType is "1".
     */
    private static android.os.Bundle args(JsonObject group) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("userId", group.get("id").getAsString());
        bundle.putString("userType", "1");
        bundle.putString("userNmae", group.get("title").getAsString());
        return bundle;
    }

    private Fragment profile() {
        // Whatever fragment currently fills the main container: the group profile, or the
        // notifications after the menu item is clicked.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    /** Selects the profile's tab and returns its page. */
    private <T extends Fragment> T page(Class<T> type, int tab) {
        // Selecting a tab can leave other pages alive; the first child fragment of the wanted type
        // that has a view is returned.
        Fragment profile = profile();
        ((TabLayout) profile.getView().findViewById(R.id.tabs)).getTabAt(tab).select();
        idle();
        for (Fragment fragment : profile.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) return type.cast(fragment);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Opens the notifications' join requests and accepts the one from this user. */
    private void acceptFromNotifications(String from) {
        // The notifications menu item replaces the main fragment. Its tab 1 holds the join
        // requests and invites.
        shadowOf(activity).clickMenuItem(R.id.action_notifications);
        idle();
        TabLayout tabs = profile().getView().findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        idle();
        RecyclerView joins = null;
        for (Fragment fragment : profile().getChildFragmentManager().getFragments()) {
            if (fragment instanceof NotificationJoinRequestFragment) joins = fragment.getView().findViewById(R.id.recycler_view);
        }
        assertNotNull(joins);
        RecyclerView list = joins;
        // Exactly one request is expected, and its row must name the sender.
        idleUntil(() -> count(list) == 1);
        assertEquals(from, textOrNull(row(list, 0), R.id.tvName));
        // Taken before the tap, so completion shows up as the stored total dropping by one and the
        // list emptying.
        int requests = requestsTo();
        row(list, 0).findViewById(R.id.tvAccept).performClick();
        idleUntil(() -> requestsTo() == requests - 1 && count(list) == 0);
    }

    /** Clicks and waits until the loading dialog that the click showed is gone. */
    private static void clickAndWait(View view) {
        view.performClick();
        // Taken right after the click, so it is the loading dialog that the click opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        idleUntil(() -> !loading.isShowing());
    }

    /**
     * Picks a picture in the gallery that the profile's picture or cover opened, and waits until
     * its upload and the profile's reload are done (the loading dialog they show is gone).
     */
    private void pickPicture(String name) throws Exception {
        // The first option of the dialog is the gallery; its result is then faked with the named
        // file.
        ShadowActivity.IntentForResult gallery = chooseInDialog(activity, 0);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(name))));
        Dialog loading = ShadowDialog.getLatestDialog();
        idleUntil(() -> !loading.isShowing());
    }

    private static View row(RecyclerView list, int position) {
        // Measures and lays out a 2000 by 4000 pixel list. Rows are bound this way even though no
        // real window draws them.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 4000);
        // Scrolling first and laying out a second time binds the holder at that position, even
        // when it lay outside the first layout.
        list.scrollToPosition(position);
        list.layout(0, 0, 2000, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Fails with the position when the adapter has no row there.
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Whether a row of the list shows the text (scrolling through it). */
    private static boolean shows(RecyclerView list, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Checks each row in turn, scrolling as needed, and stops at the first row holding the
        // text.
        for (int i = 0; i < count(list) && found.isEmpty(); i++) {
            row(list, i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }
}
