/*
 * Checks where taps on a post lead, driving the real screens under Robolectric against the backend
 * that FeedScreens starts. Each test seeds users and posts with FeedScreens helpers and signs in.
 * It then clicks a view or a link span in a feed row and either reads the Intent that was started,
 * or builds the target activity from that Intent and checks its screen. The backend starts once
 * for the class, and its store is reset before every test. Store positions such as posts.get(0)
 * and counts such as notifications.size() == 1 therefore count only what the running test seeded.
 */
package com.torvovo.fittogether.presentation.fragments;

import static com.torvovo.fittogether.presentation.fragments.FeedScreens.backend;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.click;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.clickLink;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.description;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.homeFeed;
import static com.torvovo.fittogether.presentation.Screens.idle;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.Screens.next;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.post;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.row;
import static com.torvovo.fittogether.presentation.Screens.shown;
import static com.torvovo.fittogether.presentation.Screens.signIn;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.text;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.toastAfter;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.presentation.activities.AlbumListingActivity;
import com.torvovo.fittogether.presentation.activities.AlbumViewActivity;
import com.torvovo.fittogether.presentation.activities.HashTagFeedsActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.PictureViewCommentsActivity;
import com.torvovo.fittogether.presentation.activities.VideoPlayerActivity;
import com.torvovo.fittogether.presentation.fragmenttabs.FitspotProfileTabsFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.NotificationsTabsFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.UserProfileTabsFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Where a post leads: the single post a notification opens, the hashtag feed, the
 * links in a post's text, the picture and album viewers, the video player and YouTube.
 */
@RunWith(RobolectricTestRunner.class)
public class PostLinksTest {
    /**
     * A media prefix with no scheme, stored in seeded posts. The assertions expect the app to put
     * "https:" in front of it, so MEDIA + "summit.jpg" reaches the viewer as "https:" followed by
     * that same text.
     */
    private static final String MEDIA = "//127.0.0.1/media/";

    @BeforeClass
    public static void backend() {
        FeedScreens.start();
    }

    /**
     * Runs before each test so the counts of notifications, kudos and album images asserted below
     * begin at zero.
     */
    @Before
    public void emptyStore() {
        FeedScreens.emptyStore();
    }

    /**
     * One user gives kudos to another's post. The post's owner then opens the resulting
     * notification and lands on a single-post view of that post, which shows one kudos.
     */
    @Test
    public void kudosNotificationOpensThePost() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        post(ann, "text", "Ann's first");
        post(ann, "text", "Ann's words");
        // The home feed shows both posts, and row 0 is the one given kudos. The asserts at the end
        // prove that this is "Ann's words", the later of the two posts.
        RecyclerView bens = homeFeed(signIn(ben), 2);
        click(bens, 0, R.id.tvKudos);
        // The owner signs in only after the backend holds exactly one notification, so the
        // notifications list has something to load.
        idleUntil(() -> backend.store.notifications.size() == 1);

        MainActivity activity = signIn(ann);
        shadowOf(activity).clickMenuItem(R.id.action_notifications);
        idle();
        Fragment tabs = shown(activity);
        assertTrue(tabs instanceof NotificationsTabsFragment);
        ((TabLayout) tabs.getView().findViewById(R.id.tabs)).getTabAt(3).select();
        idle();
        RecyclerView others = null;
        // If several pages match, the last one in the child fragment list is kept.
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            if (page instanceof NotificationsFragment2) others = page.getView().findViewById(R.id.recycler_view);
        }
        // Copied into an effectively final local, because the lambdas below cannot capture the
        // reassigned variable others.
        RecyclerView notifications = others;
        idleUntil(() -> notifications.getAdapter().getItemCount() == 1);
        // The notification's tvReply opens the post inside MainActivity rather than in a new
        // activity, so it is read with shown(activity) and not with next().
        click(notifications, 0, R.id.tvReply);
        assertTrue(shown(activity) instanceof FitFeedsPostViewFragment);
        RecyclerView post = shown(activity).getView().findViewById(R.id.recycler_view);
        idleUntil(() -> post.getAdapter().getItemCount() == 1);
        assertEquals("Ann's words", description(post, 0));
        assertEquals("1", text(post, 0, R.id.tvKudos));
    }

    @Test
    public void hashtagOpensItsFeedWhereOtherTagsAreSearched() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        post(ann, "text", "#swim at noon");
        post(ann, "text", "Evening #Run");
        post(ben, "text", "Morning #run with friends");
        MainActivity activity = signIn(ann);
        RecyclerView feed = homeFeed(activity, 3);
        // Clicks the span whose text is "#run" inside row 0's description. This is the link the
        // post's text turned the tag into.
        clickLink(row(feed, 0).findViewById(R.id.tvDescription), "#run");
        Intent tagged = next();
        assertEquals(HashTagFeedsActivity.class.getName(), tagged.getComponent().getClassName());
        assertEquals("#run", tagged.getStringExtra("hashTag"));

        // Robolectric records started activities but does not launch them. The screen is therefore
        // built from the captured Intent and taken through setup(), which creates, starts and
        // resumes it.
        HashTagFeedsActivity hashtags = Robolectric.buildActivity(HashTagFeedsActivity.class, tagged).setup().get();
        RecyclerView list = hashtags.findViewById(R.id.recycler_view);
        // Two of the three posts are listed, "Evening #Run" and "Morning #run with friends", so
        // the tag search here ignores letter case.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        EditText search = hashtags.findViewById(R.id.etSearch);
        search.setText("#");
        // A search for "#" alone counts as typing nothing: the IME search action shows this toast
        // instead of searching.
        assertEquals("Please type something to search", toastAfter(() -> search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)));
        search.setText("#swim");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The new search replaces the whole list with the single post tagged #swim.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("#swim at noon", ((TextView) row(list, 0).findViewById(R.id.tvDescription)).getText().toString());
    }

    @Test
    public void linksInAPostOpenWhatTheyName() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        JsonObject cy = user("Cy");
        // A check-in that mentions another user. Its lat_long array and selected_location give the
        // header link "City park", whose tap uses the two numbers in the order they are stored.
        JsonObject checkIn = post(ben, "checkin", "Out with @cy");
        checkIn.add("lat_long", JsonParser.parseString("[52.5,13.4]"));
        checkIn.addProperty("selected_location", "City park");
        // The fitspot post embeds a fitspot with id 3. The assert below expects that id to reach
        // the profile as its "userId" argument.
        post(ben, "fitspot", "Come").add("fitspot", JsonParser.parseString("{\"id\":3,\"title\":\"The hill\"}"));
        MainActivity activity = signIn(ann);
        // Two rows: row 0 is the fitspot post, seeded later, and row 1 is the check-in. The clicks
        // below rely on this order.
        RecyclerView feed = homeFeed(activity, 2);

        // The author's name in the header opens that author's UserProfileTabsFragment, with the
        // author's id as the "userId" argument.
        clickLink(row(feed, 1).findViewById(R.id.tvHeaderLeftTitle), "Ben Lee");
        idleUntil(() -> shown(activity) instanceof UserProfileTabsFragment);
        assertEquals(ben.get("id").getAsString(), shown(activity).getArguments().getString("userId"));
        // Going back brings the feed in front again before the next link in the same rows is
        // clicked.
        activity.onBackPressed();
        idle();
        clickLink(row(feed, 1).findViewById(R.id.tvDescription), "@cy");
        // The wait checks the userId as well as the fragment type. This proves the mention opened
        // the mentioned user's profile, not just any profile.
        idleUntil(() -> shown(activity) instanceof UserProfileTabsFragment
                && cy.get("id").getAsString().equals(shown(activity).getArguments().getString("userId")));
        activity.onBackPressed();
        idle();
        clickLink(row(feed, 0).findViewById(R.id.tvHeaderLeftTitle), "The hill");
        idleUntil(() -> shown(activity) instanceof FitspotProfileTabsFragment);
        // The fitspot profile receives the fitspot's id under the key "userId", here "3".
        assertEquals("3", shown(activity).getArguments().getString("userId"));
        activity.onBackPressed();
        idle();
        clickLink(row(feed, 1).findViewById(R.id.tvHeaderLeftTitle), "City park");
        // The place link starts a navigation Intent built from the stored coordinates: [52.5,13.4]
        // becomes "google.navigation:q=52.5,13.4".
        assertEquals("google.navigation:q=52.5,13.4", next().getDataString());
    }

    @Test
    public void pictureAndAlbumOpenInTheirViewers() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        // The album is seeded first, so it is posts.get(0) in the store and row 1 in the feed,
        // below the later photo post.
        post(ann, "Album", "Race day").add("album_images", JsonParser.parseString(
                "[{\"id\":1,\"image\":\"" + MEDIA + "1.jpg\"},{\"id\":2,\"image\":\"" + MEDIA + "2.jpg\"}]"));
        post(ben, "photo", "Summit").addProperty("image", MEDIA + "summit.jpg");
        MainActivity activity = signIn(ann);
        RecyclerView feed = homeFeed(activity, 2);

        // The picture, with its kudos.
        row(feed, 0).performClick();
        Intent picture = next();
        assertEquals(PictureViewCommentsActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("https:" + MEDIA + "summit.jpg", picture.getStringExtra("photoURL"));
        PictureViewCommentsActivity viewer = Robolectric.buildActivity(PictureViewCommentsActivity.class, picture).setup().get();
        // The viewer's count shows "1" as soon as the tap is made. The backend's kudos list is
        // awaited separately afterwards.
        viewer.findViewById(R.id.tvKudos).performClick();
        assertEquals("1", ((TextView) viewer.findViewById(R.id.tvKudos)).getText().toString());
        idleUntil(() -> backend.store.kudos.size() == 1);

        // An album's second tile opens the album's pages at the second picture.
        click(feed, 1, R.id.ivImage01);
        Intent pages = next();
        assertEquals(AlbumViewActivity.class.getName(), pages.getComponent().getClassName());
        AlbumViewActivity album = Robolectric.buildActivity(AlbumViewActivity.class, pages).setup().get();
        ViewPager pager = album.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // Pager positions start at 0, so position 1 is the second picture, the tile that was
        // tapped.
        assertEquals(1, pager.getCurrentItem());

        // Its link lists the pictures, where the owner deletes one.
        clickLink(row(feed, 1).findViewById(R.id.tvHeaderLeftTitle), "an album");
        Intent grid = next();
        assertEquals(AlbumListingActivity.class.getName(), grid.getComponent().getClassName());
        AlbumListingActivity listing = Robolectric.buildActivity(AlbumListingActivity.class, grid).setup().get();
        RecyclerView images = listing.findViewById(R.id.recyclerView);
        assertEquals(2, images.getAdapter().getItemCount());
        // A long press on the second picture of the grid brings up a confirm dialog, and its
        // positive button deletes that picture.
        row(images, 1).performLongClick();
        idle();
        com.torvovo.fittogether.presentation.Screens.alert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The album stays at store index 0 because indexes follow seed order, not feed order.
        // After the delete it keeps one of its two images.
        idleUntil(() -> backend.store.posts.get(0).getAsJsonArray("album_images").size() == 1);
        // The grid's adapter drops the deleted picture as well, leaving one of the two.
        assertEquals(1, images.getAdapter().getItemCount());
    }

    @Test
    public void videoPlaysInTheAppAndYoutubeLeavesIt() {
        JsonObject ann = user("Ann");
        JsonObject link = post(ann, "link", "Watch this");
        link.addProperty("link", "https://www.youtube.com/watch?v=abc123");
        link.addProperty("link_type", "link");
        // Seeded after the link post, so the video is row 0 and the link is row 1.
        post(ann, "video", "My lap").addProperty("video", MEDIA + "lap.mp4");
        MainActivity activity = signIn(ann);
        RecyclerView feed = homeFeed(activity, 2);

        click(feed, 0, R.id.ivVideoImage);
        Intent play = next();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // Like the pictures, the stored scheme-less video address reaches the player with "https:"
        // in front of it.
        assertEquals("https:" + MEDIA + "lap.mp4", play.getStringExtra("videoUrl"));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        assertEquals(View.VISIBLE, player.findViewById(R.id.videoView).getVisibility());

        row(feed, 1).performClick();
        Intent youtube = next();
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        // The value of the link's v= parameter becomes the data of a vnd.youtube: URI:
        // watch?v=abc123 gives "vnd.youtube:abc123".
        assertEquals("vnd.youtube:abc123", youtube.getDataString());
    }
}
