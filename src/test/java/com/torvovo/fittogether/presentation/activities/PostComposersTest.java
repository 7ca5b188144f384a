/*
 * Posts through each composer the way a user reaches it: the action button's grid, the Challenges
 * tab's composer row, or that row's + grid. Each test signs in through Screens.signIn, which
 * stores the shell in main for the navigation helpers. The test opens the composer with
 * Screens.open, often first submits it incomplete to read the rejection toast, then fills it in
 * and waits for the screen to finish. Picker results are fed back with receiveResult on the intent
 * the screen started for a result. The outcome is read from the backend store, through lastPost or
 * its fitspots, and then looked for in the home feed with homeFeedShowing. The backend store is
 * shared across the class, and the Geocoder shadow comes from the @Config.
 */
package com.torvovo.fittogether.presentation.activities;

import static com.torvovo.fittogether.presentation.Screens.befriend;
import static com.torvovo.fittogether.presentation.Screens.chooseInDialog;
import static com.torvovo.fittogether.presentation.Screens.choosePlace;
import static com.torvovo.fittogether.presentation.Screens.clickText;
import static com.torvovo.fittogether.presentation.Screens.frame;
import static com.torvovo.fittogether.presentation.Screens.homeFeedShowing;
import static com.torvovo.fittogether.presentation.Screens.idle;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.Screens.lastPost;
import static com.torvovo.fittogether.presentation.Screens.next;
import static com.torvovo.fittogether.presentation.Screens.open;
import static com.torvovo.fittogether.presentation.Screens.select;
import static com.torvovo.fittogether.presentation.Screens.toastAfterClick;
import static com.torvovo.fittogether.presentation.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.presentation.Screens;
import com.torvovo.fittogether.TestBackend;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.presentation.fragmenttabs.UserProfileTabsFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.Locale;

import standin.backend.BackendServer;

/**
 * The post composers, from MainActivity with a signed-in user, each reached as the program
 * reaches it: text and link posts (the composer row of a home tab), picture, video,
 * album, goals, check-in at a fitspot and at a picked place, and fitspot (the action
 * button's grid), a challenge (the action grid of a home tab), a challenge from a friend's
 * profile. Each checks what the stand-in stored and the post in the home feed, after a mistake the
 * screen checks for. Then where a text post goes: a friend's wall, a fitspot or a group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.KnownPlaces.class)
public class PostComposersTest {
    /**
     * Shared by every test; it stores the posts, fitspots and uploaded files that the assertions
     * read.
     */
    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The signed-in shell; signIn replaces it, and homeAction, composerRowView and actionGrid read
     * it.
     */
    private MainActivity main;

    @BeforeClass
    public static void backend() {
        backend = TestBackend.start();
        // A spinner reports a selection once it has laid out, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @Before
    public void storageMayBeRead() {
        // Robolectric gives each test a fresh application, so the storage permissions are granted
        // again before every test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_VIDEO);
    }

    @Test
    public void textAndLinkPostsFromTheComposerRow() throws Exception {
        JsonObject me = signIn(user("Ann"));
        CreatePostActivity composer = open(composerRow(), CreatePostActivity.class);
        // An empty message is rejected before anything is sent.
        assertEquals("Please add your message", toastAfterClick(composer.findViewById(R.id.tvToolbar)));
        type(composer, R.id.etMessage, "Leg day #strong");
        composer.findViewById(R.id.tvToolbar).performClick();
        // A finishing composer is the signal that the post was sent.
        idleUntil(composer::isFinishing);
        JsonObject text = lastPost();
        assertEquals("Leg day #strong", text.get("text").getAsString());
        assertEquals("text", text.get("post_type").getAsString());
        assertEquals("Public", text.get("share_with").getAsString());
        assertEquals(me.get("id"), text.get("account_id"));

        // The link is previewed from the page it names, then posted without it.
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] page = ("<html><head><title>Trail run</title><meta property=\"og:description\" content=\"Ten miles\">"
                + "<meta property=\"og:image\" content=\"/trail.png\"></head><body></body></html>").getBytes(StandardCharsets.UTF_8);
        site.createContext("/trail", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            // The declared length is the page's byte count, so the body is written in full and the
            // exchange can then be closed.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        // A page with no picture is posted as a link all the same.
        byte[] plain = "<html><head><title>Route notes</title></head><body></body></html>".getBytes(StandardCharsets.UTF_8);
        site.createContext("/notes", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, plain.length);
            exchange.getResponseBody().write(plain);
            exchange.close();
        });
        site.start();
        try {
            String url = "http://127.0.0.1:" + site.getAddress().getPort() + "/trail";
            composer = open(composerRow(), CreatePostActivity.class);
            // The /notes link is posted first and /trail second, so lastPost afterwards returns
            // the /trail post with the full preview.
            type(composer, R.id.etMessage, "Read " + url.replace("/trail", "/notes"));
            composer.findViewById(R.id.tvToolbar).performClick();
            idleUntil(composer::isFinishing);
            composer = open(composerRow(), CreatePostActivity.class);
            type(composer, R.id.etMessage, "Look " + url);
            composer.findViewById(R.id.tvToolbar).performClick();
            idleUntil(composer::isFinishing);
        } finally {
            // Stops the server in finally with no delay, so it closes even when a step inside
            // fails.
            site.stop(0);
        }
        JsonObject link = lastPost();
        assertEquals("link", link.get("post_type").getAsString());
        assertEquals("Trail run", link.get("link_title").getAsString());
        assertEquals("Ten miles", link.get("link_description").getAsString());
        // The page names its image with a relative path, so only the ending is compared.
        assertTrue(link.get("link_thumbnail").getAsString().endsWith("/trail.png"));
        // The link is taken out of the text; "Look " plus the address leaves "Look ", hence the
        // trim.
        assertEquals("Look", link.get("text").getAsString().trim());
        homeFeedShowing(main, "Leg day #strong");
        homeFeedShowing(main, "Trail run");
        homeFeedShowing(main, "Route notes");
    }

    /** The composer rows of a friend's profile feed, a fitspot's and a group's open the composer with these extras. */
    @Test
    public void textPostsGoWhereTheComposerWasOpenedFor() {
        JsonObject me = signIn(user("Kit"));
        JsonObject friend = user("Lou");
        befriend(me, friend);
        // The three arrays go together by index: the post field that should hold the target, its
        // expected id, and the composer intent.
        String[] targets = {"to_id", "fitspot_id", "group_id"};
        String[] ids = {friend.get("id").getAsString(), "7", "9"};
        // Fitspot and group composers both pass their id as "fitspotId"; only postType tells the
        // two apart.
        Intent[] composers = {
                new Intent(main, CreatePostActivity.class).putExtra("toId", ids[0]),
                new Intent(main, CreatePostActivity.class).putExtra("fitspotId", ids[1]).putExtra("postType", "fitspot"),
                new Intent(main, CreatePostActivity.class).putExtra("fitspotId", ids[2]).putExtra("postType", "group")};
        for (int i = 0; i < targets.length; i++) {
            CreatePostActivity composer = open(composers[i], CreatePostActivity.class);
            type(composer, R.id.etMessage, "Hi " + targets[i]);
            composer.findViewById(R.id.tvToolbar).performClick();
            idleUntil(composer::isFinishing);
            JsonObject post = lastPost();
            assertEquals("Hi " + targets[i], post.get("text").getAsString());
            assertEquals("text", post.get("post_type").getAsString());
            assertEquals(ids[i], post.get(targets[i]).getAsString());
            // Each post carries its own target field and neither of the other two.
            for (String other : targets) assertEquals(other.equals(targets[i]), post.has(other));
        }
    }

    @Test
    public void picturePostFromTheActionButton() throws Exception {
        signIn(user("Ben"));
        // Counted before the cancelled attempt, so the +1 below shows that the cancel added no
        // post.
        int posts = backend.store.posts.size();
        // Cancelling the gallery closes the screen, and nothing is posted.
        PicturePostActivity screen = open(homeAction("Picture"), PicturePostActivity.class);
        // Chooses the dialog's option 0 and returns the intent the screen started for a result.
        ShadowActivity.IntentForResult gallery = chooseInDialog(screen, 0);
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(screen.isFinishing());

        screen = open(homeAction("Picture"), PicturePostActivity.class);
        gallery = chooseInDialog(screen, 0);
        File picture = file("sunrise.png", PNG);
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        type(screen, R.id.etMessage, "Sunrise");
        screen.findViewById(R.id.tvToolbar).performClick();
        idleUntil(screen::isFinishing);
        assertEquals(posts + 1, backend.store.posts.size());
        JsonObject post = lastPost();
        assertEquals("photo", post.get("post_type").getAsString());
        assertEquals("Sunrise", post.get("text").getAsString());
        // Downloading the stored image and comparing its byte count confirms the upload reached
        // the backend.
        assertEquals(PNG.length, download(post.get("image").getAsString()).length);
        homeFeedShowing(main, "Sunrise");
    }

    @Test
    public void videoPostUploadsThroughTheUploadService() throws Exception {
        signIn(user("Cy"));
        VideoPostActivity screen = open(homeAction("Video"), VideoPostActivity.class);
        // No camera app takes the video, so there is none to post.
        chooseInDialog(screen, 0);
        assertEquals("Please select a video", toastAfterClick(screen.findViewById(R.id.tvToolbar)));

        // Reopens the chooser; option 1 is the one whose result intent receives the file.
        screen.findViewById(R.id.llAddMore).performClick();
        idle();
        ShadowActivity.IntentForResult gallery = chooseInDialog(screen, 1);
        // The content is not a real video; only its byte count is compared after the upload.
        File video = file("swim.mp4", "not really a video".getBytes(StandardCharsets.UTF_8));
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        RecyclerView videos = screen.findViewById(R.id.recycler_view_videos);
        idleUntil(() -> videos.getAdapter().getItemCount() == 1);
        type(screen, R.id.etMessage, "Laps");
        // Sending only starts the upload service and shows this toast; the post appears on the
        // backend later, so the test waits for its text.
        assertEquals("Video is uploading", toastAfterClick(screen.findViewById(R.id.tvToolbar)));
        idleUntil(() -> "Laps".equals(lastPost().get("text").getAsString()));
        JsonObject post = lastPost();
        assertEquals("video_album", post.get("post_type").getAsString());
        assertEquals(1, post.getAsJsonArray("video_album").size());
        assertEquals(video.length(), download(post.get("video").getAsString()).length);
        // Advances the main looper by 30 seconds so the screen's delayed finish can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(screen.isFinishing());
        homeFeedShowing(main, "Laps");
    }

    @Test
    public void albumPostUploadsItsPictures() throws Exception {
        signIn(user("Dee"));
        AlbumPostActivity screen = open(homeAction("Album"), AlbumPostActivity.class);
        // The album screen starts its picker as soon as it opens, with no chooser dialog.
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Two files are returned through ClipData, as a multi-select picker returns them.
        ClipData pictures = ClipData.newRawUri("pictures", Uri.fromFile(file("a.png", PNG)));
        pictures.addItem(new ClipData.Item(Uri.fromFile(file("b.png", PNG))));
        Intent picked = new Intent();
        picked.setClipData(pictures);
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, picked);
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        idleUntil(() -> grid.getAdapter().getItemCount() == 2);
        type(screen, R.id.etMessage, "Summit");
        // The album name is required even when a message is present.
        assertEquals("Please enter album name", toastAfterClick(screen.findViewById(R.id.tvToolbar)));
        type(screen, R.id.etAlbumName, "Hike");
        assertEquals("Album is uploading", toastAfterClick(screen.findViewById(R.id.tvToolbar)));
        idleUntil(() -> "Summit".equals(lastPost().get("text").getAsString()));
        JsonObject post = lastPost();
        assertEquals("Album", post.get("post_type").getAsString());
        assertEquals("Hike", post.get("album").getAsString());
        JsonArray images = post.getAsJsonArray("album_images");
        assertEquals(2, images.size());
        assertEquals(PNG.length, download(images.get(1).getAsJsonObject().get("image").getAsString()).length);
        // Five seconds of looper time let the screen's delayed finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(screen.isFinishing());
        homeFeedShowing(main, "Summit");
    }

    @Test
    public void challengeOfUpToTenFriendsFromTheActionGrid() {
        JsonObject me = user("Eve");
        // Eleven friends are added, one more than a challenge accepts.
        String letters = "ABCDEFGHIJK";
        for (char letter : letters.toCharArray()) befriend(me, user("Pal" + letter));
        signIn(me);
        // Waits until every friend is in the app's suggestion list, which the friend search is
        // expected to draw from.
        idleUntil(() -> AppController.getSuggestionsList().size() == letters.length());
        ChallengePostActivity screen = open(actionGrid("Challenge"), ChallengePostActivity.class);
        assertEquals("Please select your friend", toastAfterClick(screen.findViewById(R.id.tvToolbar)));
        // The search uses the lower-case usernames that user() stores, such as "pala" for PalA.
        for (char letter : letters.substring(0, 10).toCharArray()) pickFriend(screen, "pal" + letter);
        pickFriend(screen, "palk");
        // The eleventh pick is refused with this toast and is not added, so ten opponents remain.
        assertEquals("User already added 10 friends in your challenge list", ShadowToast.getTextOfLatestToast());
        select(screen, R.id.spStartTime, 1); // Steps
        select(screen, R.id.spEndTime, 3); // Today
        screen.findViewById(R.id.tvToolbar).performClick();
        idleUntil(screen::isFinishing);

        JsonObject post = lastPost();
        assertEquals("challenge", post.get("post_type").getAsString());
        JsonObject challenge = post.getAsJsonObject("challenges");
        assertEquals(1, challenge.get("multiuser_challenge").getAsInt());
        // In both challenge tests the stored number equals the spinner position: Steps at 1 gives
        // category_id 1 and Today at 3 gives qty 0, while Miles at 3 and 2 Days at 2 give 3 and 2.
        assertEquals(1, challenge.get("category_id").getAsInt());
        assertEquals(0, challenge.get("qty").getAsInt());
        JsonArray opponents = post.getAsJsonArray("challengeto");
        assertEquals(10, opponents.size());
        // Opponents keep the order they were picked in, so the tenth is PalJ.
        assertEquals("PalJ", opponents.get(9).getAsJsonObject().get("first_name").getAsString());
        homeFeedShowing(main, "Steps Challenge");
    }

    @Test
    public void challengeAFriendFromTheirProfile() {
        JsonObject me = user("Fay");
        JsonObject friend = user("Gil");
        befriend(me, friend);
        signIn(me);
        Bundle profile = new Bundle();
        profile.putString("userId", friend.get("id").getAsString());
        profile.putString("userType", "1");
        profile.putString("userNmae", "Gil Lee");
        // Handing back a friend's profile under request code 401 opens that friend's profile tabs
        // in the shell.
        main.onActivityResult(401, Activity.RESULT_OK, new Intent().putExtras(profile));
        idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        assertTrue(shown instanceof UserProfileTabsFragment);
        shown.getView().findViewById(R.id.llProfileChallenge).performClick();
        Intent intent = next();
        assertEquals(friend.get("id").getAsString(), intent.getStringExtra("userId"));
        // Built from the intent the profile started, which carries the friend's id as "userId".
        ChallengeFriendPostActivity screen = Robolectric.buildActivity(ChallengeFriendPostActivity.class, intent).setup().get();
        select(screen, R.id.spStartTime, 3); // Miles
        select(screen, R.id.spEndTime, 2); // 2 Days
        screen.findViewById(R.id.tvToolbar).performClick();
        idleUntil(screen::isFinishing);
        main.onBackPressed(); // from the profile to the home tabs

        JsonObject post = lastPost();
        assertEquals("challenge", post.get("post_type").getAsString());
        assertEquals(me.get("id"), post.get("account_id"));
        JsonObject challenge = post.getAsJsonObject("challenges");
        // A challenge made from a profile is against one friend, so multiuser_challenge is 0,
        // unlike the grid's challenge, where it is 1.
        assertEquals(0, challenge.get("multiuser_challenge").getAsInt());
        assertEquals(3, challenge.get("category_id").getAsInt());
        assertEquals(2, challenge.get("qty").getAsInt());
        assertEquals(friend.get("id").getAsString(), post.getAsJsonArray("challengeto").get(0).getAsJsonObject().get("id").getAsString());
        homeFeedShowing(main, "Miles Challenge");
    }

    @Test
    public void goalsPostThroughAndroidNetworking() {
        signIn(user("Hal"));
        GoalsPostActivity screen = open(homeAction("Goal"), GoalsPostActivity.class);
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // The screen is expected to start with exactly one goal row.
        idleUntil(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        select(row, R.id.spGoal, 1); // Steps
        // The toast text ends with a space, and it is compared exactly.
        assertEquals("Please add # steps / miles / calories ", toastAfterClick(screen.findViewById(R.id.tvToolbar)));
        ((EditText) row.findViewById(R.id.etCount)).setText("8000");
        select(row, R.id.spDuration, 2); // Weekly
        screen.findViewById(R.id.tvToolbar).performClick();
        idleUntil(screen::isFinishing);

        JsonObject post = lastPost();
        assertEquals("goals", post.get("post_type").getAsString());
        JsonObject goal = post.getAsJsonArray("goal_post").get(0).getAsJsonObject();
        // The heading joins the duration and the goal type chosen in the two spinners: Weekly and
        // Steps.
        assertEquals("Weekly Steps", goal.get("goal_heading").getAsString());
        assertEquals("8000", goal.get("target").getAsString());
        assertEquals("Goal created successfully", ShadowToast.getTextOfLatestToast());
        homeFeedShowing(main, "set new goals");
    }

    @Test
    public void checkInAtAFollowedFitspot() {
        JsonObject me = signIn(user("Ida"));
        JsonObject fitspot = new JsonObject();
        // Locks the store so that its size, and so the new id (size + 1), cannot change while the
        // fitspot is added.
        synchronized (backend.store) {
            fitspot.addProperty("id", backend.store.fitspots.size() + 1);
            fitspot.addProperty("title", "Pier Steps");
            fitspot.addProperty("location", "Pier 5");
            JsonArray followers = new JsonArray();
            // Listing the user as a follower is what puts this fitspot in the check-in screen's My
            // Fitspot spinner.
            followers.add(me.get("id").getAsString());
            fitspot.add("followers", followers);
            backend.store.fitspots.add(fitspot);
        }
        CheckInActivity screen = open(homeAction("Check In"), CheckInActivity.class);
        assertEquals("Please select a location", toastAfterClick(screen.findViewById(R.id.tvToolbar)));
        screen.findViewById(R.id.btnMyFitspot).performClick();
        Spinner fitspots = screen.findViewById(R.id.spFitspotCheckIn);
        // Waits for two entries; the followed fitspot lands at position 1, which is selected next.
        idleUntil(() -> fitspots.getCount() == 2);
        select(screen, R.id.spFitspotCheckIn, 1);
        type(screen, R.id.etMessage, "Stair sprints");
        screen.findViewById(R.id.tvToolbar).performClick();
        idleUntil(screen::isFinishing);
        JsonObject post = lastPost();
        assertEquals("checkin", post.get("post_type").getAsString());
        assertEquals(fitspot.get("id"), post.get("fitspot_id"));
        // The post's selected_location holds the fitspot's location, not its title.
        assertEquals("Pier 5", post.get("selected_location").getAsString());
        homeFeedShowing(main, "Pier Steps");
    }

    /** The picked place goes on the check-in screen's map (the Maps stand-in) and into the post. */
    @Test
    public void checkInAtAPickedPlace() {
        signIn(user("Liv"));
        CheckInActivity screen = open(homeAction("Check In"), CheckInActivity.class);
        // The device is at a known place; the user answers the location prompt with Allow.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(38.76);
        here.setLongitude(-9.09);
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The screen asks for fine location first.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Robolectric shows no permission dialog, so the grant and the callback are both supplied
        // by hand.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A progress dialog shows while the location is fetched, and the test waits for it to
        // close.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        idleUntil(() -> !loading.isShowing());
        screen.findViewById(R.id.tvCheckIn).performClick();
        choosePlace(screen, "Lisbon Oceanarium");
        type(screen, R.id.etMessage, "Sharks");
        screen.findViewById(R.id.tvToolbar).performClick();
        idleUntil(screen::isFinishing);
        JsonObject post = lastPost();
        assertEquals("checkin", post.get("post_type").getAsString());
        assertEquals("Lisbon Oceanarium", post.get("selected_location").getAsString());
        // Where the Places stand-in's Geocoder (Screens.KnownPlaces) puts every place.
        assertEquals(40.78, post.getAsJsonArray("lat_long").get(0).getAsDouble(), 1e-9);
        assertEquals(-73.96, post.getAsJsonArray("lat_long").get(1).getAsDouble(), 1e-9);
        homeFeedShowing(main, "Lisbon Oceanarium");
    }

    @Test
    public void fitspotIsCreatedAndFollowed() {
        JsonObject me = signIn(user("Jo"));
        FitspotPostActivity screen = open(homeAction("Fitspot"), FitspotPostActivity.class);
        assertEquals("Please enter name", toastAfterClick(screen.findViewById(R.id.tvToolbar)));
        type(screen, R.id.etName, "River Loop");
        type(screen, R.id.etDescription, "Flat and shady");
        screen.findViewById(R.id.tvLocation).performClick();
        choosePlace(screen, "Riverside Drive");
        screen.findViewById(R.id.tvToolbar).performClick();
        idleUntil(screen::isFinishing);

        // The newest fitspot is the last one in the store.
        JsonObject fitspot = backend.store.fitspots.get(backend.store.fitspots.size() - 1);
        assertEquals("River Loop", fitspot.get("title").getAsString());
        assertEquals("Riverside Drive", fitspot.get("location").getAsString());
        assertEquals(me.get("id"), fitspot.get("account_id"));
        // activity_ids is a JSON array of strings, compared in its serialized form.
        assertEquals("[\"1\"]", fitspot.get("activity_ids").toString());
        JsonObject post = lastPost();
        assertEquals("fitspot", post.get("post_type").getAsString());
        assertEquals(fitspot.get("id"), post.get("fitspot_id"));
        homeFeedShowing(main, "River Loop");
    }

    // ------------------------------------------------------------------ helpers

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** A user of the stand-in with the data the shell needs (name, date of birth). */
    private static JsonObject user(String first) {
        // The username is the first name lower-cased with Locale.ROOT, so the result does not
        // depend on the device's locale; pickFriend searches by it.
        JsonObject user = Screens.user(first, 1);
        synchronized (backend.store) {
            user.addProperty("user_name", first.toLowerCase(Locale.ROOT));
        }
        return user;
    }
    /** Signs the user in as Screens.signIn does, keeping the screen in main. */
    private JsonObject signIn(JsonObject user) {
        // Keeps the shell in main for the helpers below.
        main = Screens.signIn(user);
        return user;
    }

    /** The action button's grid: the composer with this label. */
    private Intent homeAction(String label) {
        main.findViewById(R.id.ivActionButton).performClick();
        idle();
        clickText(main.getWindow().getDecorView(), label);
        // Returns the intent the grid item started; callers build the composer from it with open.
        return next();
    }

    /** The Challenges tab's composer row (row 0 of its feed). */
    private View composerRowView() {
        ((TabLayout) main.findViewById(R.id.homeTabs)).getTabAt(1).select();
        // The Challenges tab is selected so that the page's feed is laid out and its first row is
        // the composer row.
        idle();
        RecyclerView feed = shownPage().getView().findViewById(R.id.recycler_view);
        // Each poll renders a frame so the RecyclerView lays out its rows; without layout,
        // getChildCount stays at 0.
        idleUntil(() -> {
            frame();
            return feed.getChildCount() > 0;
        });
        return feed.getChildAt(0);
    }

    /** Taps the composer row: the text composer. */
    private Intent composerRow() {
        // The message container opens the text composer.
        composerRowView().findViewById(R.id.postMessageContainer).performClick();
        return next();
    }

    /** The composer row's + button: the action grid, and in it the composer with this label. */
    private Intent actionGrid(String label) {
        // The + button opens the action grid, whose items are then found by label.
        composerRowView().findViewById(R.id.tvAddPost).performClick();
        idle();
        clickText(main.getWindow().getDecorView(), label);
        return next();
    }

    /** Types a name into the challenge's friend search and picks the first match. */
    private static void pickFriend(ChallengePostActivity screen, String name) {
        type(screen, R.id.etName, name);
        RecyclerView matches = screen.findViewById(R.id.recycler_view);
        // Waits for exactly one match, so a name that matches several friends never satisfies the
        // wait.
        idleUntil(() -> {
            frame();
            return matches.getChildCount() == 1;
        });
        matches.getChildAt(0).performClick();
        idle();
    }

    /** A file in the app's cache, as a picker hands one back. */
    private File file(String name, byte[] content) throws Exception {
        // Written into the app's cache directory; a second call with the same name overwrites the
        // file.
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    /** The bytes of an uploaded file, from its address without the scheme. */
    private static byte[] download(String address) throws Exception {
        try (InputStream in = new URL("http:" + address).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The page the home pager shows. */
    private Fragment shownPage() {
        // Same rule as in MainActivityTest: of the fragments in the pager's container, the current
        // page is the one whose menu is visible.
        ViewPager pager = main.findViewById(R.id.homePager);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isMenuVisible() && fragment.getId() == pager.getId()) return fragment;
        }
        return null;
    }
}
