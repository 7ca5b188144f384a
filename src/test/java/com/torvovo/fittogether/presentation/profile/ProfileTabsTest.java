/*
 * These Robolectric tests drive the profile screens of MainActivity against an in-process backend
 * server whose store every test empties and then seeds with Gson JsonObjects. Each test signs in
 * through Screens.signInAfresh. It then opens its own profile from the menu (myProfile) or another
 * user's through Util.launchProfile (profileOf), and waits for the header to load. After that it
 * selects a tab by position and inspects that page's RecyclerView rows, dialogs, toasts and
 * started intents. Assertions read both the views and the backend's store lists, so the seeding
 * helpers and the assertions share the same JsonObjects. Tab positions differ by profile kind and
 * by whose profile it is, so each test picks its index for the profile it opened.
 */
package com.torvovo.fittogether.presentation.profile;

import static com.torvovo.fittogether.presentation.Screens.idle;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.Screens.signInAfresh;
import static com.torvovo.fittogether.presentation.Screens.text;
import static com.torvovo.fittogether.presentation.Screens.textOrNull;
import static com.torvovo.fittogether.presentation.Screens.toastAfterClick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.TestBackend;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.presentation.Screens;
import com.torvovo.fittogether.presentation.activities.AppointmentPostActivity;
import com.torvovo.fittogether.presentation.activities.CreatePostActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.PictureViewActivity;
import com.torvovo.fittogether.presentation.activities.ProfileAlbumViewActivity;
import com.torvovo.fittogether.presentation.activities.VideoPlayerActivity;
import com.torvovo.fittogether.presentation.fragmenttabs.ProfileTabsFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.UserProfileTabsFragment;
import com.torvovo.fittogether.presentation.settings.SettingsAboutFragment;
import com.torvovo.fittogether.utilities.Util;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.util.Locale;

import standin.backend.BackendServer;

/**
 * The profile from the program's start: a signed-in user opens its own profile
 * from the menu or another user's through Util.launchProfile (what every name calls), and works
 * its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabsTest {
    /**
     * Started once for the class and shared by every test, which is why the per-test setup has to
     * clear its store.
     */
    private static BackendServer backend;
    /**
     * Used through shadowOf to catch activities started by clicks, so the tests can read the
     * intents without launching them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by every signInAfresh call; shown(), tab() and the profile helpers always read
     * whichever activity is current, so views from an earlier sign-in are left behind.
     */
    private MainActivity activity;

    @BeforeClass
    public static void backend() {
        // The server's store is what the seeding helpers write into and the assertions read back.
        backend = TestBackend.start();
    }

    @Before
    public void empty() {
        // Clears the store under its own monitor, the same one the post and class helpers take
        // when they add records.
        synchronized (backend.store) {
            // Every list is emptied so that seeded ids such as 1, 2 and 3, and lookups of the last
            // post or message, never see records left by an earlier test.
            backend.store.users.clear();
            backend.store.posts.clear();
            backend.store.gymClasses.clear();
            backend.store.gymReviews.clear();
            backend.store.messages.clear();
            backend.store.conversations.clear();
        }
    }

    // ------------------------------------------------------------------ each type, own and another's

    /** A trainer's and a gym manager's own profile: their header, their tabs, the edit controls. */
    @Test
    public void ownProfileOfATrainerAndAGymShowsItsTabsAndEditControls() {
        // Type 2 gives the trainer subtitle that the assertion below expects.
        activity = signInAfresh(user("Ben", 2));
        View profile = myProfile();
        // The header is filled in asynchronously, so its name is the signal that the profile has
        // loaded.
        idleUntil(() -> "Ben Lee".equals(textOrNull(profile, R.id.tvProfileName)));
        assertEquals(activity.getString(R.string.trainer), textOrNull(profile, R.id.tvProfileAddress));
        // A trainer's own profile has six tabs; the Events week view sits at index 4.
        assertEquals(6, ((TabLayout) profile.findViewById(R.id.tabs)).getTabCount());
        for (int id : new int[]{R.id.ivProfilePhotoEdit, R.id.ivProfileBackgroundEdit, R.id.tvEdit}) {
            assertEquals(View.VISIBLE, profile.findViewById(id).getVisibility());
        }
        // The Events tab (its week view) opens.
        assertNotNull(tab(4, ProfileAppointmentsFragment.class).getView().findViewById(R.id.weekView));

        JsonObject max = gym("Max");
        JsonObject ann = user("Ann", 1);
        // The join is recorded before the manager signs in, so the gym's header counts one member.
        join(ann, max);
        activity = signInAfresh(max);
        View gym = myProfile();
        idleUntil(() -> "Iron Gym".equals(textOrNull(gym, R.id.tvProfileName)));
        assertEquals("1 Main St", textOrNull(gym, R.id.tvProfileAddress));
        // The leading spaces and the word are matched exactly as the header formats the count.
        assertEquals("   1 Members", textOrNull(gym, R.id.tvMembers));
        TabLayout tabs = gym.findViewById(R.id.tabs);
        // A gym's profile has eight tabs, with Reviews last at index 7.
        assertEquals(8, tabs.getTabCount());
        assertEquals(activity.getString(R.string.profileTabReview), tabs.getTabAt(7).getText().toString());
    }

    /** Another's profile (a social user, a gym) has no edit controls but the friend / join button. */
    @Test
    public void anotherUsersProfileHasNoEditControls() {
        JsonObject ann = user("Ann", 1);
        activity = signInAfresh(user("Kit", 1));
        // Opens the other user's profile, which lands in UserProfileTabsFragment rather than
        // ProfileTabsFragment.
        View profile = profileOf(ann);
        idleUntil(() -> "Ann Lee".equals(textOrNull(profile, R.id.tvProfileName)));
        assertEquals(activity.getString(R.string.social_user), textOrNull(profile, R.id.tvProfileAddress));
        assertEquals(activity.getString(R.string.add_friendsLbl), textOrNull(profile, R.id.tvProfileAddFriends));
        assertEquals(View.GONE, profile.findViewById(R.id.ivProfilePhotoEdit).getVisibility());
        // The other user's layout has no edit view at all (null), while the photo edit control
        // exists but is GONE.
        assertNull(profile.findViewById(R.id.tvEdit));
        // A social user's profile seen by someone else has seven tabs, one more than a trainer's
        // own.
        assertEquals(7, ((TabLayout) profile.findViewById(R.id.tabs)).getTabCount());

        // The gym's profile replaces Ann's in the main fragment container within the same
        // signed-in session.
        View gym = profileOf(gym("Max"));
        idleUntil(() -> "Iron Gym".equals(textOrNull(gym, R.id.tvProfileName)));
        // On a gym the friend button reads Join instead of Add friends.
        assertEquals(activity.getString(R.string.join), textOrNull(gym, R.id.tvProfileAddFriends));
        assertEquals(8, ((TabLayout) gym.findViewById(R.id.tabs)).getTabCount());
    }

    // ------------------------------------------------------------------ the header

    /** A picture from the gallery becomes the avatar, another the cover. */
    @Test
    public void avatarAndCoverAreChangedFromTheGallery() throws Exception {
        JsonObject ann = user("Ann", 1);
        activity = signInAfresh(ann);
        View profile = myProfile();
        idleUntil(() -> "Ann Lee".equals(textOrNull(profile, R.id.tvProfileName)));

        // pickPicture answers the toast that follows the upload, so the upload's success is read
        // from that message.
        assertEquals("Profile have been updated successfully", pickPicture(profile.findViewById(R.id.ivProfilePhotoEdit), "face.png"));
        // Reading ann afterwards works because the backend updates the same JsonObject the test
        // seeded.
        assertTrue(ann.get("avatar").getAsString().endsWith("face.png"));
        assertEquals("Profile have been updated successfully", pickPicture(profile.findViewById(R.id.ivProfileBackgroundEdit), "beach.png"));
        assertTrue(ann.get("cover_img").getAsString().endsWith("beach.png"));
    }

    /** The edit button opens the About settings. */
    @Test
    public void editOpensTheAboutSettings() {
        activity = signInAfresh(user("Ann", 1));
        View profile = myProfile();
        // Clicks the edit control on the header that myProfile has already waited for.
        profile.findViewById(R.id.tvEdit).performClick();
        idle();
        assertTrue(shown() instanceof SettingsAboutFragment);
    }

    /** Back from the About settings the edit button opened leaves them. */
    @Test
    public void backLeavesTheAboutSettingsTheEditButtonOpened() {
        activity = signInAfresh(user("Ann", 1));
        myProfile().findViewById(R.id.tvEdit).performClick();
        idle();
        assertTrue(shown() instanceof SettingsAboutFragment);
        // Back must pop the About settings off the fragment stack that the edit click pushed.
        activity.onBackPressed();
        idle();
        assertFalse(shown() instanceof SettingsAboutFragment);
    }

    /** The profile picture opens full screen. */
    @Test
    public void profilePictureOpensFullScreen() {
        JsonObject ann = user("Ann", 1);
        // The avatar is set before the profile opens so the header loads it.
        ann.addProperty("avatar", "//example.com/ann.png");
        activity = signInAfresh(user("Kit", 1));
        View profile = profileOf(ann);
        idleUntil(() -> "Ann Lee".equals(textOrNull(profile, R.id.tvProfileName)));
        // Clears any intents queued earlier, so the next started activity is the one this click
        // starts.
        shadowOf(app).clearNextStartedActivities();
        profile.findViewById(R.id.ivProfilePhoto).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(PictureViewActivity.class.getName(), viewer.getComponent().getClassName());
        // endsWith lets the stored scheme-relative value pass even with a scheme prefixed, as the
        // exact https form in the photos test shows.
        assertTrue(viewer.getStringExtra("photoURL").endsWith("//example.com/ann.png"));
    }

    /** After a friend request from the profile, its picture still opens full screen. */
    @Test
    public void profilePictureStillOpensAfterAFriendRequest() {
        JsonObject ann = user("Ann", 1);
        ann.addProperty("avatar", "//example.com/ann.png");
        activity = signInAfresh(user("Kit", 1));
        View profile = profileOf(ann);
        // The click comes right after the header has loaded, so the request goes out with the
        // profile fully bound.
        profile.findViewById(R.id.tvProfileAddFriends).performClick();
        // The button turns to Pending once the backend has taken the request, and the header
        // rebinds.
        idleUntil(() -> activity.getString(R.string.pending).equals(textOrNull(profile, R.id.tvProfileAddFriends)));
        shadowOf(app).clearNextStartedActivities();
        profile.findViewById(R.id.ivProfilePhoto).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        // Checks that the picture still starts an activity after the header has been rebound by
        // the request.
        assertNotNull(viewer);
        assertEquals(PictureViewActivity.class.getName(), viewer.getComponent().getClassName());
    }

    // ------------------------------------------------------------------ check in

    /** Checking in at a gym needs having joined it; then the check-in is posted at the gym. */
    @Test
    public void checkInAtAGymFromItsProfile() {
        JsonObject max = gym("Max");
        JsonObject ann = user("Ann", 1);
        activity = signInAfresh(ann);
        View gym = profileOf(max);
        idleUntil(() -> "Iron Gym".equals(textOrNull(gym, R.id.tvProfileName)));
        // Before joining, the check-in is refused with a toast and no post is written.
        assertEquals("You are not following the gym", toastAfterClick(gym.findViewById(R.id.tvProfileChallenge)));

        // The join only changes the store, so the profile is opened again to load the new
        // membership.
        join(ann, max);
        View joined = profileOf(max);
        // The Leave gym label confirms that the reopened profile sees the membership before
        // check-in is tried.
        idleUntil(() -> activity.getString(R.string.leave_gym).equals(textOrNull(joined, R.id.tvProfileAddFriends)));
        assertEquals("Check in successfully", toastAfterClick(joined.findViewById(R.id.tvProfileChallenge)));
        // Posts are appended, so the check-in is the last entry.
        JsonObject checkIn = backend.store.posts.get(backend.store.posts.size() - 1);
        assertEquals("checkin", checkIn.get("post_type").getAsString());
        assertEquals(ann.get("id"), checkIn.get("account_id"));
        // The gyms field carries the gym's id in string form.
        assertEquals(max.get("id").getAsString(), checkIn.get("gyms").getAsString());
    }

    // ------------------------------------------------------------------ the profile's feed

    /** A profile's feed has its posts and those on its wall; a message left there lands on it. */
    @Test
    public void profileFeedShowsTheWallAndTakesAMessage() {
        JsonObject ann = user("Ann", 1);
        JsonObject kit = user("Kit", 1);
        post(1, ann, "text", "Ann's run").addProperty("text", "Ann's run");
        post(2, kit, "text", "Kit's own").addProperty("text", "Kit's own");
        activity = signInAfresh(kit);
        View profile = profileOf(ann);
        // Tab 0 is the feed on another user's profile.
        ProfileFitFeedsFragment feed = tab(0, ProfileFitFeedsFragment.class);
        RecyclerView list = feed.getView().findViewById(R.id.recycler_view);
        // Two rows: a composer row at position 0 plus Ann's single post; Kit's own post is not on
        // Ann's wall.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(textOrNull(row(list, 1), R.id.tvDescription).contains("Ann's run"));

        shadowOf(app).clearNextStartedActivities();
        // Row 0 is the composer row that leads to CreatePostActivity.
        row(list, 0).findViewById(R.id.postMessageContainer).performClick();
        Intent composer = shadowOf(app).getNextStartedActivity();
        assertEquals(CreatePostActivity.class.getName(), composer.getComponent().getClassName());
        // The activity is built from the captured intent so the extras that name whose wall it is
        // carry over.
        CreatePostActivity create = Robolectric.buildActivity(CreatePostActivity.class, composer).setup().get();
        ((EditText) create.findViewById(R.id.etMessage)).setText("Nice pace!");
        // The toolbar text acts as the send button; the activity finishes once the post is stored.
        create.findViewById(R.id.tvToolbar).performClick();
        idleUntil(create::isFinishing);
        JsonObject wall = backend.store.posts.get(backend.store.posts.size() - 1);
        // The wall post targets Ann while its author stays Kit.
        assertEquals(ann.get("id").getAsString(), wall.get("to_id").getAsString());
        assertEquals(kit.get("id"), wall.get("account_id"));

        // Reopening the profile makes the feed load again from the backend.
        View again = profileOf(ann);
        RecyclerView reloaded = tab(0, ProfileFitFeedsFragment.class).getView().findViewById(R.id.recycler_view);
        // Three rows now: composer, the new wall post and Ann's run; the newest comes first at
        // position 1.
        idleUntil(() -> reloaded.getAdapter().getItemCount() == 3);
        assertTrue(textOrNull(row(reloaded, 1), R.id.tvDescription).contains("Nice pace!"));
    }

    // ------------------------------------------------------------------ photos and albums

    /** Photos and albums; a picture opens full screen, an album's in its viewer; the owner deletes. */
    @Test
    public void photosAndAlbumsAreShownOpenedAndDeleted() {
        JsonObject ann = user("Ann", 1);
        // A single photo post; its picture goes into the Photos row.
        post(1, ann, "photo", null).addProperty("image", "//example.com/one.png");
        // Album id 2 holds images 11 and 12, and album id 3 holds image 13; id 3 has a later
        // created_at.
        album(2, ann, "Summer", 11, 12);
        album(3, ann, "Winter", 13);
        activity = signInAfresh(user("Kit", 1));
        profileOf(ann);
        // Photos is tab 3 on another user's profile.
        RecyclerView others = tab(3, ProfilePhotosFragment.class).getView().findViewById(R.id.recycler_view);
        // Three rows: the Photos row followed by the two albums.
        idleUntil(() -> others.getAdapter().getItemCount() == 3);
        assertEquals(activity.getString(R.string.photos), textOrNull(row(others, 0), R.id.tvName));
        // Winter comes before Summer because post 3's created_at is one second later than post
        // 2's.
        assertEquals("Winter", textOrNull(row(others, 1), R.id.tvName));
        // Only the owner gets an album's menu.
        assertEquals(View.GONE, row(others, 1).findViewById(R.id.ivMenuDots).getVisibility());

        shadowOf(app).clearNextStartedActivities();
        // Each row nests its own RecyclerView of pictures; this taps the first picture in the
        // Photos row.
        row(row(others, 0).findViewById(R.id.recycler_view), 0).performClick();
        Intent picture = shadowOf(app).getNextStartedActivity();
        assertEquals(PictureViewActivity.class.getName(), picture.getComponent().getClassName());
        // The scheme-relative image value reaches the viewer as a full https address.
        assertEquals("https://example.com/one.png", picture.getStringExtra("photoURL"));
        // Row 2 is Summer; position 1 in it is image 12.
        row(row(others, 2).findViewById(R.id.recycler_view), 1).performClick();
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileAlbumViewActivity.class.getName(), album.getComponent().getClassName());
        ViewPager gallery = Robolectric.buildActivity(ProfileAlbumViewActivity.class, album).setup().get().findViewById(R.id.viewPager);
        // The viewer pages through Summer's two pictures and starts on the one tapped, index 1.
        assertEquals(2, gallery.getAdapter().getCount());
        assertEquals(1, gallery.getCurrentItem());

        activity = signInAfresh(ann);
        myProfile();
        // On the owner's own profile, Photos is at tab 2 rather than 3.
        RecyclerView mine = tab(2, ProfilePhotosFragment.class).getView().findViewById(R.id.recycler_view);
        idleUntil(() -> mine.getAdapter().getItemCount() == 3);
        View winter = row(mine, 1);
        // Only the owner sees the album menu, unlike the GONE menu checked above for Kit.
        assertEquals(View.VISIBLE, winter.findViewById(R.id.ivMenuDots).getVisibility());
        winter.findViewById(R.id.ivMenuDots).performClick();
        // The menu click raises a confirmation; confirm presses its positive button.
        confirm();
        // Deleting Winter (post 3) leaves the Photos row and Summer.
        idleUntil(() -> mine.getAdapter().getItemCount() == 2);
        assertFalse(hasPost(3));

        // A long press on a picture deletes it (its post).
        row(row(mine, 0).findViewById(R.id.recycler_view), 0).performLongClick();
        confirm();
        idleUntil(() -> !hasPost(1));
        // And one of an album's, which stays with the other.
        row(row(mine, 1).findViewById(R.id.recycler_view), 0).performLongClick();
        confirm();
        // With posts 1 and 3 gone, Summer (post 2) is the only post and sits at index 0.
        idleUntil(() -> backend.store.posts.get(0).getAsJsonArray("album_images").size() == 1);
        // Image 12 remains, so only the pressed picture was removed from the album.
        assertEquals(12, backend.store.posts.get(0).getAsJsonArray("album_images").get(0).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void profileWithoutPhotosSaysSoOnItsPhotosTab() {
        JsonObject ann = user("Ann", 1);
        activity = signInAfresh(user("Kit", 1));
        profileOf(ann);
        View tab = tab(3, ProfilePhotosFragment.class).getView();
        // The empty message appears only once loading finishes, so the test waits for it to become
        // visible.
        idleUntil(() -> tab.findViewById(R.id.tvContents).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_photos), textOrNull(tab, R.id.tvContents));
    }

    // ------------------------------------------------------------------ videos

    /** Videos play; only the owner has the cross, which deletes one. */
    @Test
    public void videosPlayAndTheOwnerDeletesOne() {
        JsonObject ann = user("Ann", 1);
        // Two video posts; post 2 is one second newer than post 1.
        post(1, ann, "video_album", "Hill sprints").addProperty("video", "//example.com/hill.mp4");
        post(2, ann, "video_album", "Cool down").addProperty("video", "//example.com/cool.mp4");
        activity = signInAfresh(user("Kit", 1));
        profileOf(ann);
        // Videos is tab 4 on another user's profile.
        RecyclerView others = tab(4, ProfileVideosFragment.class).getView().findViewById(R.id.recycler_view);
        idleUntil(() -> others.getAdapter().getItemCount() == 2);
        View newest = row(others, 0);
        // Newest first, so row 0 is post 2.
        assertEquals("Cool down", textOrNull(newest, R.id.tvTitle));
        // The delete cross is hidden from anyone but the owner.
        assertEquals(View.GONE, newest.findViewById(R.id.ivCross).getVisibility());
        shadowOf(app).clearNextStartedActivities();
        newest.performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The video address reaches the player with https in front of the scheme-relative value.
        assertEquals("https://example.com/cool.mp4", player.getStringExtra("videoUrl"));

        activity = signInAfresh(ann);
        myProfile();
        // On the owner's profile, Videos is at tab 3.
        RecyclerView mine = tab(3, ProfileVideosFragment.class).getView().findViewById(R.id.recycler_view);
        idleUntil(() -> mine.getAdapter().getItemCount() == 2);
        // Row 1 is the older video, post 1.
        View cross = row(mine, 1).findViewById(R.id.ivCross);
        assertEquals(View.VISIBLE, cross.getVisibility());
        cross.performClick();
        confirm();
        idleUntil(() -> !hasPost(1));
        // The list drops the row once the backend has deleted the post.
        assertEquals(1, mine.getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ friends

    /** Another user's Friends tab lists that user's friends. */
    @Test
    public void friendsTabListsTheProfilesFriends() {
        JsonObject ann = user("Ann", 1);
        JsonObject lou = user("Lou", 1);
        // Moe is not related to anyone, so he checks that the tab lists only Ann's friends.
        user("Moe", 1);
        // Friendship is seeded as each user having a sent request to the other.
        befriend(ann, lou);
        activity = signInAfresh(user("Kit", 1));
        profileOf(ann);
        RecyclerView friends = tab(2, ProfileFriendsFragment.class).getView().findViewById(R.id.recycler_view);
        // The count is checked first because row() fails when no holder exists at that position.
        idleUntil(() -> friends.getAdapter().getItemCount() >= 1 && "Lou Lee".equals(textOrNull(row(friends, 0), R.id.tvName)));
    }

    // ------------------------------------------------------------------ reviews

    /** A gym's reviews are read and written; an empty review is refused; the gym writes none of its own. */
    @Test
    public void gymReviewsAreReadAndWritten() {
        JsonObject max = gym("Max");
        JsonObject ann = user("Ann", 1);
        activity = signInAfresh(ann);
        profileOf(max);
        // Reviews is the last tab of a gym, index 7.
        RecyclerView reviews = tab(7, ProfileReviewsFragment.class).getView().findViewById(R.id.recycler_view);
        // Before any review the list holds one row, the Write review row.
        idleUntil(() -> reviews.getAdapter().getItemCount() == 1);
        TextView write = row(reviews, 0).findViewById(R.id.tvGroup);
        assertEquals(activity.getString(R.string.write_review), write.getText().toString());
        write.performClick();
        idle();
        Dialog dialog = shown(AlertDialog.class);
        // Submitting empty text is refused with a toast, and no review is stored.
        assertEquals("Please enter your review", toastAfterClick(dialog.findViewById(R.id.tvSubmit)));
        assertTrue(backend.store.gymReviews.isEmpty());
        ((EditText) dialog.findViewById(R.id.etMessage)).setText("Great trainers");
        assertEquals("Review added successfully", toastAfterClick(dialog.findViewById(R.id.tvSubmit)));
        assertEquals("Great trainers", backend.store.gymReviews.get(0).get("review").getAsString());
        assertEquals(ann.get("id"), backend.store.gymReviews.get(0).get("account_id"));
        // Two rows now: the write row and Ann's review after it.
        idleUntil(() -> reviews.getAdapter().getItemCount() == 2);
        assertEquals("Ann Lee", textOrNull(row(reviews, 1), R.id.tvName));
        assertEquals("Great trainers", textOrNull(row(reviews, 1), R.id.tvCommentText));

        activity = signInAfresh(max);
        myProfile();
        RecyclerView own = tab(7, ProfileReviewsFragment.class).getView().findViewById(R.id.recycler_view);
        // On the gym's own profile there is no write row, so the single row is Ann's review.
        idleUntil(() -> own.getAdapter().getItemCount() == 1);
        assertEquals("Great trainers", textOrNull(row(own, 0), R.id.tvCommentText));
    }

    // ------------------------------------------------------------------ trainers and members

    /** A gym's trainers; a message reaches one, and an appointment opens for it. */
    @Test
    public void gymTrainersAreMessagedAndBooked() {
        JsonObject max = gym("Max");
        JsonObject cat = user("Cat", 2);
        // Giving Cat the same place_id as Iron Gym ties her to it, so she is listed among its
        // trainers.
        cat.add("gyms", gyms("place-1"));
        activity = signInAfresh(user("Ann", 1));
        profileOf(max);
        // Trainers is tab 5 of a gym.
        RecyclerView trainers = tab(5, ProfileTrainersFragment.class).getView().findViewById(R.id.recycler_view);
        idleUntil(() -> trainers.getAdapter().getItemCount() == 1);
        View trainer = row(trainers, 0);
        assertEquals("Cat Lee", textOrNull(trainer, R.id.tvName));

        trainer.findViewById(R.id.tvMessage).performClick();
        idle();
        Dialog dialog = shown(AlertDialog.class);
        ((EditText) dialog.findViewById(R.id.etMessage)).setText("Free on Monday?");
        // The success toast shows the message was sent; the store's last message holds its body.
        assertEquals("Message deliver successfully", toastAfterClick(dialog.findViewById(R.id.tvSubmit)));
        JsonObject message = backend.store.messages.get(backend.store.messages.size() - 1);
        assertEquals("Free on Monday?", message.get("body").getAsString());

        shadowOf(app).clearNextStartedActivities();
        trainer.findViewById(R.id.tvMakeAppt).performClick();
        Intent appointment = shadowOf(app).getNextStartedActivity();
        assertEquals(AppointmentPostActivity.class.getName(), appointment.getComponent().getClassName());
        // The extra keys are matched exactly as the code that launches the activity spells them.
        assertEquals(cat.get("id").getAsString(), appointment.getStringExtra("userId"));
        assertEquals("Cat Lee", appointment.getStringExtra("userNmae"));
    }

    /** A gym's members are the users who joined it. */
    @Test
    public void gymMembersAreThoseWhoJoined() {
        JsonObject max = gym("Max");
        JsonObject ann = user("Ann", 1);
        // Ben never joined, so the member list holds only Ann.
        user("Ben", 1);
        join(ann, max);
        activity = signInAfresh(user("Kit", 1));
        profileOf(max);
        // Members is tab 6 of a gym.
        RecyclerView members = tab(6, ProfileMembersFragment.class).getView().findViewById(R.id.recycler_view);
        idleUntil(() -> members.getAdapter().getItemCount() == 1);
        assertEquals("Ann Lee", textOrNull(row(members, 0), R.id.tvName));
    }

    // ------------------------------------------------------------------ classes

    /** A member joins a gym's class and leaves it; the gym removes a member from its own. */
    @Test
    public void classesAreJoinedAndMembersRemoved() {
        JsonObject max = gym("Max");
        JsonObject cat = user("Cat", 2);
        cat.add("gyms", gyms("place-1"));
        JsonObject ben = user("Ben", 1);
        // One class with 5 slots and Ben already booked, so it shows 1/5.
        JsonObject gymClass = gymClass(1, max, cat, 5, ben);
        JsonObject ann = user("Ann", 1);
        activity = signInAfresh(ann);
        profileOf(max);
        // Classes is tab 4 of a gym.
        RecyclerView classes = tab(4, ProfileClassesFragment.class).getView().findViewById(R.id.recycler_view);
        idleUntil(() -> classes.getAdapter().getItemCount() == 1);
        View row = row(classes, 0);
        assertEquals("1/5 " + activity.getString(R.string.str_class_booked), textOrNull(row, R.id.tvSlots));
        row.findViewById(R.id.tvJoin).performClick();
        // Waits for both the backend record and the refreshed row, which shows 2/5 after the join.
        idleUntil(() -> gymClass.getAsJsonArray("users").size() == 2
                && ("2/5 " + activity.getString(R.string.str_class_booked)).equals(textOrNull(row(classes, 0), R.id.tvSlots)));
        // The joiner is appended after Ben, at index 1.
        assertEquals(ann.get("id"), gymClass.getAsJsonArray("users").get(1));
        View joined = row(classes, 0);
        // Once Ann has booked, the Join button is hidden.
        assertEquals(View.GONE, joined.findViewById(R.id.tvJoin).getVisibility());
        // Ann may take only herself out.
        RecyclerView members = joined.findViewById(R.id.rvMembers);
        // Member rows follow the users array; Ben at row 0 has no close control for Ann.
        assertEquals(View.GONE, row(members, 0).findViewById(R.id.ivClose).getVisibility());
        // Ann's own close control at row 1 takes her back out.
        row(members, 1).findViewById(R.id.ivClose).performClick();
        idleUntil(() -> gymClass.getAsJsonArray("users").size() == 1);

        activity = signInAfresh(max);
        myProfile();
        RecyclerView own = tab(4, ProfileClassesFragment.class).getView().findViewById(R.id.recycler_view);
        idleUntil(() -> own.getAdapter().getItemCount() == 1);
        View ownRow = row(own, 0);
        // The gym cannot join its own class, so Join is hidden there too.
        assertEquals(View.GONE, ownRow.findViewById(R.id.tvJoin).getVisibility());
        // The gym may remove any member; Ben is the only one left, at row 0.
        row(ownRow.findViewById(R.id.rvMembers), 0).findViewById(R.id.ivClose).performClick();
        idleUntil(() -> gymClass.getAsJsonArray("users").size() == 0);
    }

    // ------------------------------------------------------------------ the screens

    /** The signed-in user's profile from the menu, once its header has loaded. */
    private View myProfile() {
        // Opens the overflow menu first, because the My profile entry is a view inside it.
        shadowOf(activity).clickMenuItem(R.id.action_menu);
        idle();
        activity.findViewById(R.id.action_my_profile).performClick();
        idle();
        // Confirms the menu opened the own-profile fragment before waiting on its header.
        assertTrue(shown() instanceof ProfileTabsFragment);
        return loaded(shown().getView());
    }

    /** The user's profile as a tap on the user's name opens it, once its header has loaded. */
    private View profileOf(JsonObject user) {
        // Converts the seeded JsonObject to the app's User with Gson, the same model a tap on a
        // name passes.
        Util.launchProfile(activity, new Gson().fromJson(user, User.class));
        idle();
        assertTrue(shown() instanceof UserProfileTabsFragment);
        return loaded(shown().getView());
    }

    /** Waits for the profile's header to name its user: some tabs read what it loaded. */
    private View loaded(View profile) {
        // Both the activity's stored name and the header text must be set before tabs are read,
        // since some tab pages read what the header loaded.
        idleUntil(() -> activity.profileUserName != null && !textOrNull(profile, R.id.tvProfileName).isEmpty());
        return profile;
    }

    /** Selects the profile's tab and answers its page once it has a view. */
    private <T extends Fragment> T tab(int position, Class<T> type) {
        // Always reads the fragment currently in the main container, so it follows the latest
        // profileOf or myProfile.
        View profile = shown().getView();
        ((TabLayout) profile.findViewById(R.id.tabs)).getTabAt(position).select();
        idle();
        // A one-element array lets the lambda hand its result back out.
        Fragment[] page = new Fragment[1];
        idleUntil(() -> {
            // Tab pages are child fragments of the profile; any page whose view exists and matches
            // the type is kept, and the last match wins.
            for (Fragment fragment : shown().getChildFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) page[0] = fragment;
            }
            return page[0] != null;
        });
        return type.cast(page[0]);
    }

    /**
     * Picks a picture from the gallery that the edit button opens (below Android 13, as
     * MediaPicker.isAndroid13orHigher answers); answers the toast that follows.
     */
    private String pickPicture(View edit, String name) throws Exception {
        // The permission is granted up front so no runtime permission prompt comes between the
        // click and the chooser.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.performClick();
        idle();
        // The chooser is a framework AlertDialog; item 0 opens the gallery.
        shadowOf(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        // Captures the gallery request so the result can be returned through the same intent.
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picture = new File(activity.getCacheDir(), name);
        // A real three-byte file is written so the returned Uri points to a file that exists.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // The toast count is noted before the result, so the wait below looks only for a toast
        // that comes after it.
        int shown = ShadowToast.shownToastCount();
        // Returns the picture as the gallery's result, which starts the upload.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Presses the positive button of the confirmation dialog the preceding click raised.
     */
    private void confirm() {
        idle();
        shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The last dialog of this kind that is showing (a loading dialog may have come after it). */
    private static <T extends Dialog> T shown(Class<T> type) {
        // Scans every dialog shown so far and keeps the last one of the type that is still
        // showing, so a later loading dialog of another type is skipped.
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) found = type.cast(dialog);
        }
        // Fails with the type's name when nothing matching is showing.
        assertNotNull("no " + type.getSimpleName() + " showing", found);
        return found;
    }

    private Fragment shown() {
        // The main container holds the current screen, so this reads whichever profile or settings
        // page was opened last.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    private static View row(RecyclerView list, int position) {
        // The list is measured and laid out at a fixed 480 by 4000 size, so it binds view holders
        // for the rows that fit; without a layout pass, findViewHolderForAdapterPosition finds
        // none.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Fails naming the position when that row was not bound.
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /**
     * Lets a view found by id, such as a nested list inside a row, be passed straight in.
     */
    private static View row(View list, int position) {
        return row((RecyclerView) list, position);
    }

    // ------------------------------------------------------------------ the stand-in's data

    private static JsonObject user(String first, int type) {
        // Builds the user through Screens.user and gives it a lowercase user name; Locale.ROOT
        // keeps the lowercasing independent of the default locale.
        JsonObject user = Screens.user(first, type);
        synchronized (backend.store) {
            user.addProperty("user_name", first.toLowerCase(Locale.ROOT));
        }
        return user;
    }

    /** A gym manager with its gym, Iron Gym at place-1. */
    private static JsonObject gym(String first) {
        // Type 3 makes the gym manager that owns the gym record.
        JsonObject manager = user(first, 3);
        JsonObject gym = new JsonObject();
        // The gym shares its manager's id, so joining, members and classes all refer to the gym by
        // that id.
        gym.add("id", manager.get("id"));
        gym.addProperty("name", "Iron Gym");
        gym.addProperty("address", "1 Main St");
        // This place_id is the one the gyms helper uses to tie trainers to this gym.
        gym.addProperty("place_id", "place-1");
        manager.add("account_gym", gym);
        return manager;
    }

    /**
     * Builds a one-entry gyms list, with id 1, that points at the given place_id.
     */
    private static JsonArray gyms(String placeId) {
        JsonObject gym = new JsonObject();
        gym.addProperty("id", 1);
        gym.addProperty("place_id", placeId);
        JsonArray gyms = new JsonArray();
        gyms.add(gym);
        return gyms;
    }

    /** The user asked to join the gym, as FriendRoutes keeps it. */
    private static void join(JsonObject user, JsonObject gym) {
        // Creates the array on the first join so that later joins append to it.
        if (!user.has("sent_requests")) user.add("sent_requests", new JsonArray());
        // The joined id is stored as a string.
        user.getAsJsonArray("sent_requests").add(gym.get("id").getAsString());
    }

    private static void befriend(JsonObject a, JsonObject b) {
        // Two calls make the request mutual, with each user in the other's sent requests.
        join(a, b);
        join(b, a);
    }

    /** A public post as PostRoutes keeps it. */
    private static JsonObject post(int id, JsonObject author, String type, String text) {
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.add("account_id", author.get("id"));
        post.addProperty("post_type", type);
        // A null text becomes an empty string, so every post carries a text field.
        post.addProperty("text", text == null ? "" : text);
        post.addProperty("share_with", "Public");
        // created_at is now plus id seconds, so a higher id is always newer; the newest-first
        // order asserted in the tests rests on this.
        post.addProperty("created_at", Instant.now().plusSeconds(id).toString());
        // Appended under the store's monitor, the same one that the cleanup and hasPost take.
        synchronized (backend.store) {
            backend.store.posts.add(post);
        }
        return post;
    }

    private static void album(int id, JsonObject author, String title, int... imageIds) {
        // An album is a post typed Album with empty text, plus a title and its images.
        JsonObject post = post(id, author, "Album", null);
        post.addProperty("album", title);
        JsonArray images = new JsonArray();
        for (int imageId : imageIds) {
            JsonObject image = new JsonObject();
            image.addProperty("id", imageId);
            // Each image points back to its album's post id, and its picture address is built from
            // the image id.
            image.addProperty("album_id", id);
            image.addProperty("image", "//example.com/" + imageId + ".png");
            images.add(image);
        }
        post.add("album_images", images);
    }

    private static boolean hasPost(int id) {
        synchronized (backend.store) {
            // Scans all posts by id under the store's monitor; used to wait for a deletion to
            // reach the backend.
            return backend.store.posts.stream().anyMatch(post -> post.get("id").getAsInt() == id);
        }
    }

    /** A class of the gym tomorrow, as Store.gymClasses keeps it. */
    private static JsonObject gymClass(int id, JsonObject gym, JsonObject trainer, int slots, JsonObject... booked) {
        JsonObject gymClass = new JsonObject();
        gymClass.addProperty("id", id);
        gymClass.add("account_id", gym.get("id"));
        gymClass.add("trainer_id", trainer.get("id"));
        gymClass.addProperty("specialty_id", 1);
        // The class is dated tomorrow so it counts as upcoming.
        gymClass.addProperty("class_date", LocalDate.now().plusDays(1).toString());
        gymClass.addProperty("class_time", "07:00 AM");
        gymClass.addProperty("duration", 60);
        gymClass.addProperty("total_slot", slots);
        gymClass.addProperty("status", true);
        JsonArray users = new JsonArray();
        // The booked users' ids are stored in argument order, which fixes the order of the member
        // rows.
        for (JsonObject user : booked) users.add(user.get("id"));
        gymClass.add("users", users);
        // Added under the store's monitor, after which it is returned so tests can watch its users
        // array change.
        synchronized (backend.store) {
            backend.store.gymClasses.add(gymClass);
        }
        return gymClass;
    }
}
