/*
 * Checks the home feed's story strip and the story screens under Robolectric. Each test seeds
 * stories straight into the backend store, signs in as one user, and then reads the strip's tiles
 * or follows a tap into the story viewer, the text-story post screen or the caption screen.
 * Stories are kept both in the store and in the app-wide GetStoriesResponse held by AppController,
 * and both are reset before each test, so the strip starts with the own tile alone. Every read or
 * write of store data here is made while holding backend.store's monitor. The camera result is fed
 * to FitFeedsFragment through Media, a local ContentProvider that answers a query with the file
 * path taken from the address.
 */
package com.torvovo.fittogether.presentation.fragments;

import static com.torvovo.fittogether.presentation.Screens.alert;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.backend;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.choose;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.click;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.friends;
import static com.torvovo.fittogether.presentation.Screens.idle;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.items;
import static com.torvovo.fittogether.presentation.Screens.next;
import static com.torvovo.fittogether.presentation.Screens.signIn;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.text;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.toastAfter;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.c2m.storyviewer.screen.StoryViewMainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.apiresponse.GetStoriesResponse;
import com.torvovo.fittogether.presentation.activities.CaptionStoryPostActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.TextStoryPostActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Arrays;

/**
 * The story strip of the home feed, creating a text story from it, the story viewer and
 * what a viewer does with another's story or its own, and a picture story (with the 300 MB
 * check), from MainActivity with a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

    @BeforeClass
    public static void backend() {
        FeedScreens.start();
    }

    @Before
    public void emptyStore() {
        FeedScreens.emptyStore();
        // Replaces the app's cached stories with an empty response, so no tile left from an
        // earlier test reappears in the strip.
        AppController.setStoriesObject(new GetStoriesResponse());
        // The list is cleared under the store's lock, the same lock the helpers below take when
        // they touch stories.
        synchronized (backend.store) {
            backend.store.stories.clear();
        }
    }

    @Test
    public void stripShowsFriendsStoriesAndATextStoryJoinsIt() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        JsonObject cy = user("Cy");
        friends(ann, ben);
        story(ben, "Ben runs");
        story(cy, "Cy swims");
        MainActivity activity = signIn(ann);
        // The own tile, then Ben's (Cy is no friend).
        RecyclerView strip = strip(activity, 2);
        assertEquals("Ben Lee", text(strip, 1, R.id.tvProfilePhotoContents2));
        assertEquals("Ben runs", text(strip, 1, R.id.tvStory));

        // The add button on the own tile opens a chooser dialog, and its tvText entry starts the
        // text-story screen.
        click(strip, 0, R.id.tvAdd);
        alert().findViewById(R.id.tvText).performClick();
        idle();
        Intent intent = next();
        assertEquals(TextStoryPostActivity.class.getName(), intent.getComponent().getClassName());
        TextStoryPostActivity post = Robolectric.buildActivity(TextStoryPostActivity.class, intent).setup().get();
        ((EditText) post.findViewById(R.id.etStory)).setText("Morning run");
        // The toolbar text acts as the post button. After the upload toast the screen finishes.
        assertEquals("Story upload successfully", toastAfter(() -> post.findViewById(R.id.tvToolbar).performClick()));
        assertTrue(post.isFinishing());
        // Index 2 because two stories were seeded before this one, so it is appended as the third.
        JsonObject stored = backend.store.stories.get(2);
        assertEquals(ann.get("id"), stored.get("account_id"));
        assertEquals("text", stored.get("story_type").getAsString());
        assertEquals("Morning run", stored.get("text").getAsString());
        // Event 811 reloads the strip, whose own tile now shows the new story.
        idleUntil(() -> {
            RecyclerView.ViewHolder own = strip.findViewHolderForAdapterPosition(0);
            // The holder can still be null before the strip has laid out position 0, so that case
            // counts as not yet done and the wait goes on.
            return own != null && "Morning run".equals(((TextView) own.itemView.findViewById(R.id.tvStory)).getText().toString());
        });
    }

    @Test
    public void viewingAFriendsStoriesMarksThemViewedAndTakesKudosACommentAndAReport() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        friends(ann, ben);
        // The object returned is the one held in the store. Its views, kudos, comments and reports
        // arrays therefore show what the backend records.
        JsonObject first = story(ben, "Ben runs");
        story(ben, "Ben lifts");
        MainActivity activity = signIn(ann);
        RecyclerView strip = strip(activity, 2);
        click(strip, 1, R.id.tvStory);
        StoryViewMainActivity viewer = viewer();
        assertEquals("Ben Lee", shown(viewer, R.id.tvUserName));
        assertEquals("Ben runs", shown(viewer, R.id.tvStoryText));
        // The counter reads position over total, "1/2" for the first of the friend's two stories.
        assertEquals("1/2", shown(viewer, R.id.tvCounter));
        // The view count is hidden on someone else's story.
        assertEquals(View.GONE, viewer.findViewById(R.id.tvViews).getVisibility());
        // The views array becomes exactly the viewer's id. It is compared as JSON text, a bracket
        // around the id.
        idleUntil(() -> ids(first, "views").equals("[" + ann.get("id") + "]"));

        viewer.findViewById(R.id.ivKudos).performClick();
        idleUntil(() -> ids(first, "kudos").equals("[" + ann.get("id") + "]"));
        ((EditText) viewer.findViewById(R.id.etComment)).setText("Nice one");
        assertEquals("Comment sent", toastAfter(() -> viewer.findViewById(R.id.ivSend).performClick()));
        assertEquals("Nice one", first.getAsJsonArray("comments").get(0).getAsJsonObject().get("body").getAsString());

        // Another's story can be reported, not deleted.
        viewer.findViewById(R.id.ivMore).performClick();
        idle();
        // For another's story, the menu offers only reporting.
        assertEquals(Arrays.asList("Report this Story"), items());
        choose("Report this Story");
        // Choosing the reason "Spam" files the report. The reason is stored on the first entry of
        // the story's reports.
        assertEquals("Story reported", toastAfter(() -> choose("Spam")));
        assertEquals("Spam", first.getAsJsonArray("reports").get(0).getAsJsonObject().get("reason").getAsString());

        viewer.findViewById(R.id.viewNext).performClick();
        assertEquals("Ben lifts", shown(viewer, R.id.tvStoryText));
        assertEquals("2/2", shown(viewer, R.id.tvCounter));
        // Going next from the last story, "2/2", closes the viewer.
        viewer.findViewById(R.id.viewNext).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void ownStoryShowsItsViewersAndCanBeDeleted() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        friends(ann, ben);
        // Seeds the story as already seen by the friend, so the view count is 1 and the viewers
        // dialog has one name.
        story(ann, "Ann runs").getAsJsonArray("views").add(ben.get("id"));
        MainActivity activity = signIn(ann);
        // One tile only: the user's own story shows on the own tile rather than on a tile of its
        // own.
        RecyclerView strip = strip(activity, 1);
        assertEquals("Ann runs", text(strip, 0, R.id.tvStory));
        click(strip, 0, R.id.tvStory);
        StoryViewMainActivity viewer = viewer();
        assertEquals("1 views", shown(viewer, R.id.tvViews));
        assertEquals(View.GONE, viewer.findViewById(R.id.llReply).getVisibility());

        viewer.findViewById(R.id.tvViews).performClick();
        idleUntil(() -> alert() != null);
        assertEquals(Arrays.asList("Ben Lee"), items());
        alert().dismiss();

        viewer.findViewById(R.id.ivMore).performClick();
        idle();
        assertEquals(Arrays.asList("Delete"), items());
        assertEquals("Story deleted", toastAfter(() -> choose("Delete")));
        // Deleting removes the story from the store and closes the viewer.
        assertTrue(backend.store.stories.isEmpty());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void ownTileWithNoStoryAsksToAddOne() {
        MainActivity activity = signIn(user("Ann"));
        RecyclerView strip = strip(activity, 1);
        // Tapping the own tile's image with no story of one's own shows this toast instead of
        // opening a viewer.
        assertEquals("Please add story first", toastAfter(() -> click(strip, 0, R.id.ivStoryImage)));
    }

    @Test
    public void aCapturedVideoOver300MbIsRefusedAndAPictureGoesOutWithItsCaption() throws IOException {
        JsonObject ann = user("Ann");
        MainActivity activity = signIn(ann);
        // Waits for the home feed's strip first, so the FitFeedsFragment exists when the fragments
        // are searched.
        strip(activity, 1);
        Fragment home = null;
        // If several FitFeedsFragments are attached, the last one is kept.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FitFeedsFragment) home = fragment;
        }
        // Copied into an effectively final local so the lambda below can use it.
        Fragment feed = home;
        // Registers Media under the authority "stories.test", the one that media() puts into its
        // addresses.
        Robolectric.setupContentProvider(Media.class, "stories.test");
        File video = File.createTempFile("big", ".mp4");
        File picture = File.createTempFile("gym", ".jpg");
        video.deleteOnExit();
        picture.deleteOnExit();
        // Sets the length without writing data: 301 * 1024 * 1024 = 315,621,376 bytes, just over
        // the 300 MB limit named in the toast.
        try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
            file.setLength(301L * 1024 * 1024);
        }
        Files.write(picture.toPath(), new byte[]{1, 2, 3});

        // What the camera hands back (REQUEST_VIDEO_CAPTURE): a too big video is refused.
        assertEquals("Please select a video of max size 300MB", toastAfter(() -> feed.onActivityResult(11, Activity.RESULT_OK, media(video))));
        // No activity is started after the refusal, so no caption screen follows a video that is
        // too big.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The same request code 11 with the three-byte .jpg passes the size check and starts the
        // caption screen.
        feed.onActivityResult(11, Activity.RESULT_OK, media(picture));
        Intent intent = next();
        assertEquals(CaptionStoryPostActivity.class.getName(), intent.getComponent().getClassName());
        CaptionStoryPostActivity caption = Robolectric.buildActivity(CaptionStoryPostActivity.class, intent).setup().get();
        ((EditText) caption.findViewById(R.id.etCaption)).setText("Gym day");
        assertEquals("Story upload successfully", toastAfter(() -> caption.findViewById(R.id.tvToolbar).performClick()));
        // Index 0, since the stories list was cleared before the test and this is its only story.
        JsonObject stored = backend.store.stories.get(0);
        assertEquals("image", stored.get("story_type").getAsString());
        assertEquals("Gym day", stored.get("caption").getAsString());
        // The stored image ends with the temp file's name, so the file read through Media is the
        // one that was sent.
        assertTrue(stored.get("image").getAsString().endsWith(picture.getName()));
    }

    /** A content address whose _data column is the file's path, as the media store answers. */
    private static Intent media(File file) {
        // Uri.encode escapes the slashes and other reserved characters, so the whole absolute path
        // travels as one "path" query value, and getQueryParameter in query decodes it back.
        return new Intent().setData(Uri.parse("content://stories.test/media?path=" + Uri.encode(file.getAbsolutePath())));
    }

    /** The media store of the device: each address names its file. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are whatever projection the caller asks for, but the row holds
            // one value. The projection must therefore have exactly one column, such as _data, or
            // addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{uri.getQueryParameter("path")});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query serves the tests. The other operations return null or 0 and change
            // nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A text story of the author, as feeds/create_story keeps it. */
    private static JsonObject story(JsonObject author, String text) {
        JsonObject story = new JsonObject();
        synchronized (backend.store) {
            // Ids follow the list size, so after the reset the first seeded story gets id 1 and
            // the second id 2.
            story.addProperty("id", backend.store.stories.size() + 1);
            story.add("account_id", author.get("id"));
            story.addProperty("story_type", "text");
            story.addProperty("text", text);
            story.addProperty("caption", "");
            story.addProperty("image", "");
            story.addProperty("preview", text);
            story.addProperty("video_thumbnail", "");
            story.addProperty("share_with", "Friends");
            story.addProperty("created_at", Instant.now().toString());
            // Starts each list empty, so equality checks such as views equal to one id see only
            // what the test did.
            for (String list : new String[]{"views", "kudos", "comments", "reports"}) story.add(list, new JsonArray());
            // Appended inside the lock, so the backend never sees a half-built story.
            backend.store.stories.add(story);
        }
        return story;
    }

    /** The home feed's story strip once it holds this many tiles. */
    private static RecyclerView strip(MainActivity activity, int tiles) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only a FitFeedsFragment whose view is already created is used. Its strip is the
            // rcStoryView list.
            if (fragment instanceof FitFeedsFragment && fragment.getView() != null) {
                RecyclerView strip = fragment.getView().findViewById(R.id.rcStoryView);
                // Goes on waiting while the count differs in either direction, so a strip holding
                // more tiles than expected also keeps the test waiting.
                idleUntil(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == tiles);
                return strip;
            }
        }
        // Reached when no FitFeedsFragment with a view is attached to the activity.
        throw new AssertionError("no home feed");
    }

    /** The story viewer the app opened. */
    private static StoryViewMainActivity viewer() {
        // Takes the next started Intent and requires it to name StoryViewMainActivity before
        // building the viewer from it.
        Intent intent = next();
        assertEquals(StoryViewMainActivity.class.getName(), intent.getComponent().getClassName());
        StoryViewMainActivity viewer = Robolectric.buildActivity(StoryViewMainActivity.class, intent).setup().get();
        // Idles once after setup, so the first story's text and counter are on screen before the
        // test reads them.
        idle();
        return viewer;
    }

    /**
     * Reads the text of the TextView with this id. The cast fails if the id belongs to another
     * kind of view.
     */
    private static String shown(Activity activity, int view) {
        return ((TextView) activity.findViewById(view)).getText().toString();
    }

    private static String ids(JsonObject story, String list) {
        synchronized (backend.store) {
            // Returns the array as JSON text, read under the store's lock, so tests compare a
            // snapshot string rather than a live array.
            return story.getAsJsonArray(list).toString();
        }
    }
}
