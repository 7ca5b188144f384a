/*
 * Checks what the home screen of a signed-in user lists, under Robolectric, against a backend that
 * FeedScreens starts once for the class and empties before every test. Each test first creates
 * users, friendships and posts as JSON objects, sometimes adding fields to a post right after
 * creating it, and then signs in to get a MainActivity. It then polls with idleUntil until the
 * RecyclerView under test holds the rows it expects. Only then does it read row view types and
 * texts, because the rows arrive from requests that finish later.
 */
package com.torvovo.fittogether.presentation.fragments;

import static com.torvovo.fittogether.presentation.fragments.FeedScreens.backend;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.description;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.feed;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.friends;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.header;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.homeFeed;
import static com.torvovo.fittogether.presentation.Screens.idle;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.post;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.pullToRefresh;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.row;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.scrollToEnd;
import static com.torvovo.fittogether.presentation.Screens.signIn;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.text;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.presentation.activities.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home feed (what it shows, paging, pull to refresh, the filter chips), the category
 * tabs, and the row each kind of post gets, from MainActivity's home tabs with a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class FitFeedsTest {

    /**
     * Runs once for the class, so every test talks to the same backend; the reset before each test
     * is what keeps their data apart.
     */
    @BeforeClass
    public static void backend() {
        FeedScreens.start();
    }

    /**
     * Clears what the previous test stored, so counts such as the 23 rows below include only the
     * posts this test creates.
     */
    @Before
    public void emptyStore() {
        FeedScreens.emptyStore();
    }

    @Test
    public void homeFeedShowsWhatTheUserMaySeeNewestFirstPageByPageAndRefreshes() {
        // Ann and Ben are friends and Cy is not Ann's friend. The 23 rows expected below are the
        // 22 numbered posts plus Ben's post to friends, so neither of the posts Cy restricted
        // reaches Ann.
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        JsonObject cy = user("Cy");
        friends(ann, ben);
        post(ben, "text", "Ben to friends").addProperty("share_with", "Friends");
        post(cy, "text", "Cy to friends").addProperty("share_with", "Friends");
        post(cy, "text", "Cy only me").addProperty("share_with", "Only Me");
        // Odd numbers go to Cy and even ones to Ann, so the feed mixes the user's own posts with a
        // stranger's; Post 22 is created last and is the newest.
        for (int i = 1; i <= 22; i++) post(i % 2 == 0 ? ann : cy, "text", "Post " + i);
        MainActivity activity = signIn(ann);
        RecyclerView feed = feed(activity, FitFeedsFragment.class);
        idleUntil(() -> feed.getAdapter().getItemCount() >= 10);
        // The next pages come as the user scrolls to the end, ten a page, until one comes empty.
        scrollToEnd(feed, 23);
        // Newest first: Post 22 is at index 0, Post 1 at index 21, and Ben's post, created before
        // the loop, is the oldest at index 22.
        assertEquals("Post 22", description(feed, 0));
        assertEquals("Post 1", description(feed, 21));
        assertEquals("Ben to friends", description(feed, 22));

        // The next start shows the first page it kept while it asks again, and still loses no post.
        activity = signIn(ann);
        RecyclerView again = feed(activity, FitFeedsFragment.class);
        idleUntil(() -> again.getAdapter().getItemCount() >= 10);
        scrollToEnd(again, 23);
        // Checking all 22 indexes after the second start shows the kept page and the fresh pages
        // join with no duplicate and no gap: index i must hold Post 22 - i, so index 21 holds Post
        // 1.
        for (int i = 0; i < 22; i++) assertEquals("Post " + (22 - i), description(again, i));

        // Ben posts after the feed has loaded, so only the refresh can bring this post in. It must
        // then appear at row 0, and the spinner must be off once the answer has come.
        post(ben, "text", "Fresh one");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeView);
        pullToRefresh(swipe);
        idleUntil(() -> "Fresh one".equals(description(again, 0)));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void filterChipsAskForTheirKindOfPost() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        friends(ann, ben);
        // One post of each kind, except two check-ins and two text posts. For those two kinds the
        // chip must pick one post of the pair: the check-in with a gyms field, and the text post
        // shared with friends.
        post(ben, "challenge", "a challenge");
        post(ben, "fitspot", "a fitspot");
        post(ben, "fitbit", "statistics");
        post(ben, "checkin", "at the gym").addProperty("gyms", "4");
        post(ben, "checkin", "at the park");
        post(ben, "goals", "goals");
        post(ben, "text", "to friends").addProperty("share_with", "Friends");
        post(ben, "text", "to all");
        MainActivity activity = signIn(ann);
        RecyclerView feed = homeFeed(activity, 8);
        // The chips are a RecyclerView of their own, so row(chips, chip) taps the chip at that
        // position.
        RecyclerView chips = activity.findViewById(R.id.rcFilterView);
        // Each chip leaves the one post of its kind: its row type and, where the kind has two posts, its text.
        Object[][] expected = {{2, null}, {11, null}, {10, null}, {8, "at the gym"}, {12, null}, {7, "to friends"}};
        // Chips are tapped in the order of the expected rows, which follows the creation order:
        // challenge, fitspot, fitbit, the gym check-in, goals and the text post to friends. The
        // park check-in and the public text post are what those two chips must leave out.
        for (int chip = 0; chip < expected.length; chip++) {
            row(chips, chip).performClick();
            int type = (int) expected[chip][0];
            // The wait needs both a single row and the right view type, because right after a tap
            // the list can still hold the previous result.
            idleUntil(() -> feed.getAdapter().getItemCount() == 1 && feed.getAdapter().getItemViewType(0) == type);
            // Text is compared only where a kind has two posts; for the other kinds the view type
            // alone identifies the post.
            if (expected[chip][1] != null) assertEquals(expected[chip][1], description(feed, 0));
        }
    }

    @Test
    public void categoryTabsShowTheirKindUnderTheComposer() {
        // All posts are Ann's own, one of each kind, with the check-in marked as at a gym.
        JsonObject ann = user("Ann");
        post(ann, "challenge", "a challenge");
        post(ann, "fitspot", "a fitspot");
        post(ann, "fitbit", "statistics");
        post(ann, "checkin", "at the gym").addProperty("gyms", "4");
        post(ann, "goals", "goals");
        post(ann, "text", "plain");
        MainActivity activity = signIn(ann);
        TabLayout tabs = activity.findViewById(R.id.homeTabs);
        // tab, page, the row type of its kind
        Object[][] categories = {{1, ChallengeFragment.class, 2}, {2, FitspotFragment.class, 11},
                {3, StatisticsFragment.class, 10}, {4, GymsFragment.class, 8}, {6, GoalsFragment.class, 12}};
        // The table holds tabs 1, 2, 3, 4 and 6, so tabs 0 and 5 are never visited here.
        for (Object[] category : categories) {
            // Selecting a tab swaps the page fragment; idle lets that transaction run before
            // feed() looks the fragment up by its class.
            tabs.getTabAt((int) category[0]).select();
            idle();
            @SuppressWarnings("unchecked")
            RecyclerView feed = feed(activity, (Class<? extends Fragment>) category[1]);
            // Two rows means the composer plus the single post of the page's kind, so a page that
            // also listed the text post or another kind fails here.
            idleUntil(() -> feed.getAdapter().getItemCount() == 2);
            // Row 0 is the composer.
            assertEquals(20, feed.getAdapter().getItemViewType(0));
            // Each page's row type is the same one the chip test expects for that kind, for
            // example 8 for the gym check-in.
            assertEquals(category[2], feed.getAdapter().getItemViewType(1));
        }
    }

    @Test
    public void eachKindOfPostGetsItsRow() {
        JsonObject ann = user("Ann");
        String media = "//127.0.0.1/media/";
        post(ann, "text", "words");
        JsonObject link = post(ann, "link", "see this");
        link.addProperty("link", "https://example.com/page");
        link.addProperty("link_type", "link");
        link.addProperty("link_title", "Example page");
        post(ann, "photo", "a photo").addProperty("image", media + "a.jpg");
        // Nested fields are parsed from JSON text so they are stored as arrays or objects rather
        // than as strings.
        post(ann, "Album", "an album").add("album_images", JsonParser.parseString(
                "[{\"id\":1,\"image\":\"" + media + "1.jpg\"},{\"id\":2,\"image\":\"" + media + "2.jpg\"}]"));
        post(ann, "video", "a video").addProperty("video", media + "v.mp4");
        // The two video posts differ only in where the video lives, and the two challenge posts
        // only in multiuser_challenge, 0 or 1; the types below give each post of a pair a
        // different row.
        post(ann, "video", "a youtube video").addProperty("video", "https://www.youtube.com/watch?v=abc");
        post(ann, "video_album", "videos").add("video_album", JsonParser.parseString("[{\"id\":1,\"video\":\"" + media + "v.mp4\"}]"));
        post(ann, "challenge", "one to one").add("challenges", JsonParser.parseString("{\"id\":1,\"multiuser_challenge\":0}"));
        post(ann, "challenge", "one to many").add("challenges", JsonParser.parseString("{\"id\":2,\"multiuser_challenge\":1}"));
        post(ann, "goals", "goals").add("goal_post", JsonParser.parseString(
                "[{\"goal_heading\":\"Steps\",\"target\":\"10000\",\"remaining_time\":\"2 days\"}]"));
        JsonObject checkIn = post(ann, "checkin", "here");
        checkIn.add("lat_long", JsonParser.parseString("[52.5,13.4]"));
        checkIn.addProperty("selected_location", "City park");
        post(ann, "event", "party").add("events", JsonParser.parseString("{\"id\":5,\"title\":\"Run club\",\"event_date\":\"05-03-2030\"}"));
        post(ann, "fitspot", "new spot").add("fitspot", JsonParser.parseString("{\"id\":3,\"title\":\"The park\"}"));
        post(ann, "fitbit", "my day").add("fitbit", JsonParser.parseString("{\"calories\":\"2100\",\"steps\":\"9000\",\"distance\":\"4\"}"));
        // A kind that appears nowhere else in these tests; as the newest post it is row 0.
        post(ann, "dance", "unknown kind");
        MainActivity activity = signIn(ann);
        RecyclerView feed = feed(activity, FitFeedsFragment.class);
        idleUntil(() -> feed.getAdapter().getItemCount() >= 10);
        // Fifteen posts are more than one page of ten, so the second page is reached only by
        // scrolling.
        scrollToEnd(feed, 15);
        // Newest first: the rows' view types, from the unknown kind back to the text post.
        int[] types = {0, 10, 11, 14, 8, 12, 3, 2, 15, 9, 4, 5, 6, 9, 7};
        for (int i = 0; i < types.length; i++) assertEquals("row " + i, types[i], feed.getAdapter().getItemViewType(i));
        // Each check reads a view that only that row's layout has, so it also shows the right
        // holder was bound: the unknown kind shows its raw type name, the fitbit row its steps,
        // and the event row its title in the date field.
        assertEquals("dance", text(feed, 0, R.id.tvFeedType));
        assertEquals("9000", text(feed, 1, R.id.tvStepsCount));
        assertEquals("Ann Lee created a fitspot The park", header(feed, 2));
        assertEquals("Run club", text(feed, 3, R.id.tvDate));
        assertEquals("Ann Lee checked in at City park", header(feed, 4));
        assertEquals("Ann Lee added an album", header(feed, 11));
        assertEquals("Example page", text(feed, 13, R.id.tvLinkTitle));
        assertEquals("words", description(feed, 14));
    }
}
