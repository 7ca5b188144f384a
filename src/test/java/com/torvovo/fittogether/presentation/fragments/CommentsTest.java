/*
 * Robolectric tests drive the comment screens end to end against a backend whose store the tests
 * fill directly and later read back. Each test seeds users, a post and comments or replies into
 * backend.store, then signs in. It reaches CommentsActivity through a tap in the home feed that
 * starts it for request 401, then clicks rows, menus, edit screens and the send button, checking
 * both the drawn rows and the stored records. Robolectric only records the activities a screen
 * starts, so each child screen is built by hand from the recorded intent, and its result is handed
 * back with receiveResult. The static backend is started once per class and its lists are cleared
 * before every test.
 */
package com.torvovo.fittogether.presentation.fragments;

import static com.torvovo.fittogether.presentation.fragments.FeedScreens.backend;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.choose;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.click;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.homeFeed;
import static com.torvovo.fittogether.presentation.Screens.clickText;
import static com.torvovo.fittogether.presentation.Screens.idle;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.Screens.next;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.post;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.row;
import static com.torvovo.fittogether.presentation.Screens.signIn;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.text;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.toastAfter;
import static com.torvovo.fittogether.presentation.fragments.FeedScreens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.pager.ImagePagerActivity;
import com.torvovo.fittogether.presentation.activities.CommentsActivity;
import com.torvovo.fittogether.presentation.activities.EditCommentsActivity;
import com.torvovo.fittogether.presentation.activities.EditReplyActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.PictureViewCommentsActivity;
import com.torvovo.fittogether.presentation.activities.ReplyActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;

/**
 * A post's comments, opened from its comment count in the home feed: read and write them (and
 * the feed's count follows), edit or delete one's own, kudos, replies, edit or delete
 * a reply, a comment's picture full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @BeforeClass
    public static void backend() {
        // Sets the static backend field that every helper and the store checks in both files read,
        // so it must run before any test signs in.
        FeedScreens.start();
    }

    @Before
    public void emptyStore() {
        // Clears users, posts and the app's kept first feed page, but not the comment lists, which
        // are cleared below.
        FeedScreens.emptyStore();
        // The lock is the same one comment and reply take. Both derive a new id from list size
        // plus one, so after this clear the ids start again at 1.
        synchronized (backend.store) {
            backend.store.comments.clear();
            backend.store.commentReplies.clear();
            backend.store.commentLikes.clear();
            backend.store.replyLikes.clear();
        }
    }

    @Test
    public void commentsAreReadAndWrittenAndTheFeedCountFollows() throws Exception {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        // One post by Ann with one comment by Ben, so the feed's comment count starts at "1".
        JsonObject post = post(ann, "text", "Ann ran");
        comment(ben, post, "Nice run");
        MainActivity main = signIn(ann);
        RecyclerView feed = homeFeed(main, 1);
        assertEquals("1", text(feed, 0, R.id.tvComments));
        CommentsActivity comments = openComments(main, feed);
        // Waits until the first fetch of comments has filled the list with exactly Ben's comment.
        RecyclerView list = list(comments, 1);
        assertEquals("Nice run", text(list, 0, R.id.tvCommentText));

        EditText message = comments.findViewById(R.id.etMessage);
        // A message of spaces only is refused with a toast, so blank text is not sent.
        message.setText("   ");
        assertEquals("Please add your comment first", toastAfter(() -> comments.findViewById(R.id.ivSend).performClick()));
        message.setText("Me too");
        comments.findViewById(R.id.ivSend).performClick();
        // Sending needs a round trip to the backend, so the test waits for the second row rather
        // than checking at once.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Me too", text(list, 1, R.id.tvCommentText));
        // Index 1 because Ben's seeded comment sits at index 0. The stored author is the signed-in
        // Ann even though the test never passes her id.
        assertEquals("Me too", backend.store.comments.get(1).get("text").getAsString());
        assertEquals(ann.get("id"), backend.store.comments.get(1).get("account_id"));

        // The count asked after sending goes back to the feed's row as the screen closes.
        countIsIn(comments, 2);
        comments.onBackPressed();
        idle();
        // Ben's comment plus Ann's new one gives "2" in the feed row after the comments screen
        // closes.
        assertEquals("2", text(feed, 0, R.id.tvComments));
    }

    @Test
    public void onlyOwnCommentIsEditedAndDeleted() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        JsonObject post = post(ben, "text", "Ben ran");
        comment(ben, post, "Ben's words");
        comment(ann, post, "Old words");
        CommentsActivity comments = open(ann);
        RecyclerView list = list(comments, 2);
        // The three-dot menu shows only on the signed-in user's own comment: hidden on Ben's row
        // 0, shown on Ann's row 1.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ivMenuDots).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.ivMenuDots).getVisibility());

        click(list, 1, R.id.ivMenuDots);
        choose("Edit Comment");
        // The intent the comments screen started for the edit screen. Nothing launches it, so the
        // edit screen is built from it on the next line.
        Intent opened = next();
        EditCommentsActivity edit = Robolectric.buildActivity(EditCommentsActivity.class, opened).setup().get();
        EditText message = edit.findViewById(R.id.etMessage);
        assertEquals("Old words", message.getText().toString());
        message.setText(" ");
        // The toolbar text acts as the save button and refuses a blank message with the same toast
        // as sending.
        assertEquals("Please add your comment first", toastAfter(() -> edit.findViewById(R.id.tvToolbar).performClick()));
        message.setText("New words");
        edit.findViewById(R.id.tvToolbar).performClick();
        idleUntil(edit::isFinishing);
        // Delivering the edit screen's result to the comments screen makes it show "Comment
        // updated" and redraw row 1 with the new words.
        assertEquals("Comment updated", toastAfter(() -> shadowOf(comments).receiveResult(opened, Activity.RESULT_OK, shadowOf(edit).getResultIntent())));
        assertEquals("New words", text(list, 1, R.id.tvCommentText));
        assertEquals("New words", backend.store.comments.get(1).get("text").getAsString());

        click(list, 1, R.id.ivMenuDots);
        choose("Delete Comment");
        // Deleting first reaches the store and then the list, and both are asynchronous, so each
        // is waited for in turn.
        idleUntil(() -> backend.store.comments.size() == 1);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // Only Ben's comment is left, now at position 0.
        assertEquals("Ben's words", text(list, 0, R.id.tvCommentText));
    }

    @Test
    public void commentAndReplyKudosAreGivenAndTakenBack() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        JsonObject post = post(ben, "text", "Ben ran");
        // comment returns the seeded record, so the reply's comment_id points at Ben's comment.
        reply(ben, comment(ben, post, "Ben's words"), "Ben's reply");
        CommentsActivity comments = open(ann);
        // One row, because the reply is drawn inside its comment's row (tvCommentTextReply) rather
        // than as a row of its own.
        RecyclerView list = list(comments, 1);
        assertEquals("Ben's reply", text(list, 0, R.id.tvCommentTextReply));
        click(list, 0, R.id.tvKudos);
        click(list, 0, R.id.tvKudosReply);
        // Both counts read "1" straight after the clicks, before the test waits for the store
        // below.
        assertEquals("1", text(list, 0, R.id.tvKudos));
        assertEquals("1", text(list, 0, R.id.tvKudosReply));
        idleUntil(() -> backend.store.commentLikes.size() == 1 && backend.store.replyLikes.size() == 1);
        assertEquals(ann.get("id"), backend.store.commentLikes.get(0).get("account_id"));
        click(list, 0, R.id.tvKudos);
        // Taking the kudos back leaves the count empty rather than "0".
        assertEquals("", text(list, 0, R.id.tvKudos));
        idleUntil(() -> backend.store.commentLikes.isEmpty());
    }

    @Test
    public void repliesAreReadAndWritten() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        JsonObject post = post(ben, "text", "Ben ran");
        reply(ben, comment(ben, post, "Ben's words"), "Ben's reply");
        CommentsActivity comments = open(ann);
        RecyclerView list = list(comments, 1);
        // The count on a comment row opens the replies screen, built by hand on the next line.
        click(list, 0, R.id.tvComments);
        ReplyActivity replies = Robolectric.buildActivity(ReplyActivity.class, next()).setup().get();
        RecyclerView thread = replies.findViewById(R.id.recycler_view);
        // Two items: the comment heading the thread at 0, then Ben's reply at 1.
        idleUntil(() -> thread.getAdapter().getItemCount() == 2);
        assertEquals("Ben's words", text(thread, 0, R.id.tvCommentText));
        assertEquals("Ben's reply", text(thread, 1, R.id.tvCommentTextReply));

        EditText message = replies.findViewById(R.id.etMessage);
        message.setText("");
        assertEquals("Please add your comment first", toastAfter(() -> replies.findViewById(R.id.ivSend).performClick()));
        message.setText("Ann's reply");
        replies.findViewById(R.id.ivSend).performClick();
        idleUntil(() -> thread.getAdapter().getItemCount() == 3);
        assertEquals("Ann's reply", text(thread, 2, R.id.tvCommentTextReply));
        // Index 1 because Ben's seeded reply is at 0, and the author recorded is the signed-in
        // Ann.
        assertEquals("Ann's reply", backend.store.commentReplies.get(1).get("reply").getAsString());
        assertEquals(ann.get("id"), backend.store.commentReplies.get(1).get("account_id"));
    }

    /** The comment heading its replies is edited from the replies screen, and shows the new words. */
    @Test
    public void ownCommentIsEditedFromItsReplies() {
        JsonObject ann = user("Ann");
        JsonObject post = post(ann, "text", "Ann ran");
        // Ann owns the comment here, so its menu is offered in the heading row of the replies
        // screen.
        reply(ann, comment(ann, post, "Old words"), "Ann's reply");
        CommentsActivity comments = open(ann);
        click(list(comments, 1), 0, R.id.tvComments);
        ReplyActivity replies = Robolectric.buildActivity(ReplyActivity.class, next()).setup().get();
        RecyclerView thread = replies.findViewById(R.id.recycler_view);
        idleUntil(() -> thread.getAdapter().getItemCount() == 2);
        click(thread, 0, R.id.ivMenuDots);
        choose("Edit Comment");
        Intent opened = next();
        EditCommentsActivity edit = Robolectric.buildActivity(EditCommentsActivity.class, opened).setup().get();
        ((EditText) edit.findViewById(R.id.etMessage)).setText("New words");
        edit.findViewById(R.id.tvToolbar).performClick();
        idleUntil(edit::isFinishing);
        // The result goes back to the replies screen, which started the edit, and it redraws its
        // heading row.
        assertEquals("Comment updated", toastAfter(() -> shadowOf(replies).receiveResult(opened, Activity.RESULT_OK, shadowOf(edit).getResultIntent())));
        assertEquals("New words", text(thread, 0, R.id.tvCommentText));
    }

    @Test
    public void ownReplyIsEditedAndDeleted() {
        JsonObject ann = user("Ann");
        JsonObject ben = user("Ben");
        JsonObject post = post(ben, "text", "Ben ran");
        // Ann's reply under Ben's comment, so the reply menu is shown to Ann by the reply's own
        // author.
        reply(ann, comment(ben, post, "Ben's words"), "Old reply");
        CommentsActivity comments = open(ann);
        RecyclerView list = list(comments, 1);
        click(list, 0, R.id.ivMenuDotsReply);
        choose("Edit Reply");
        Intent opened = next();
        EditReplyActivity edit = Robolectric.buildActivity(EditReplyActivity.class, opened).setup().get();
        EditText message = edit.findViewById(R.id.etMessage);
        assertEquals("Old reply", message.getText().toString());
        message.setText("");
        assertEquals("Please add your comment first", toastAfter(() -> edit.findViewById(R.id.tvToolbar).performClick()));
        message.setText("New reply");
        edit.findViewById(R.id.tvToolbar).performClick();
        idleUntil(edit::isFinishing);
        // A reply edit answers with "Reply updated" and redraws the reply inside row 0 of the
        // comments list.
        assertEquals("Reply updated", toastAfter(() -> shadowOf(comments).receiveResult(opened, Activity.RESULT_OK, shadowOf(edit).getResultIntent())));
        assertEquals("New reply", text(list, 0, R.id.tvCommentTextReply));
        assertEquals("New reply", backend.store.commentReplies.get(0).get("reply").getAsString());

        click(list, 0, R.id.ivMenuDotsReply);
        choose("Delete Reply");
        // Deleting is checked in the store only, not in the list.
        idleUntil(() -> backend.store.commentReplies.isEmpty());
    }

    /** On this Android a video comment from the gallery needs leave to read videos, then the picker opens. */
    @Test
    public void videoFromTheGalleryOpensThePicker() {
        JsonObject ann = user("Ann");
        post(ann, "text", "Ann ran");
        CommentsActivity comments = open(ann);
        // Waits for the first fetch, which yields no rows, before using the add button.
        list(comments, 0);
        // With the read-videos permission already granted, choosing the gallery starts the picker
        // instead of asking for leave.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        comments.findViewById(R.id.ivAdd).performClick();
        idle();
        // "Video" is matched by its text anywhere in the window, then the dialog it opens offers
        // the gallery choice.
        clickText(comments.getWindow().getDecorView(), "Video");
        ShadowDialog.getLatestDialog().findViewById(R.id.lytGalleryPick).performClick();
        idle();
        // The picker is started for a result and asks for any video type.
        assertEquals("video/*", shadowOf(comments).getNextStartedActivityForResult().intent.getType());
        // The comments screen stays open while the picker runs.
        assertFalse(comments.isFinishing());
    }

    @Test
    public void commentPictureOpensFullScreen() {
        JsonObject ann = user("Ann");
        JsonObject post = post(ann, "text", "Ann ran");
        // Seeded with empty text, then turned into an image comment before the screen is opened
        // and the comments are fetched.
        JsonObject comment = comment(ann, post, "");
        comment.addProperty("comment_type", "image");
        comment.addProperty("image", "1-shot.png");
        CommentsActivity comments = open(ann);
        RecyclerView list = list(comments, 1);
        click(list, 0, R.id.ivImagePreview);
        Intent opened = next();
        assertEquals(ImagePagerActivity.class.getName(), opened.getComponent().getClassName());
        // The stored file name comes back as a full backend address under media/.
        assertEquals(backend.url("media/1-shot.png"), opened.getStringExtra("commentImage"));
        // Building the pager from that intent checks that it starts with the extra it is given.
        Robolectric.buildActivity(ImagePagerActivity.class, opened).setup();
    }

    @Test
    public void pictureViewCommentsOpenTheCommentsAndTakeTheirCount() throws Exception {
        JsonObject ann = user("Ann");
        JsonObject post = post(ann, "photo", "a photo");
        // A photo post with an image set, so a tap on its row opens the picture view with comments
        // instead of the comments screen.
        post.addProperty("image", "//127.0.0.1/media/a.jpg");
        comment(ann, post, "First");
        MainActivity main = signIn(ann);
        RecyclerView feed = homeFeed(main, 1);
        row(feed, 0).performClick();
        ShadowActivity.IntentForResult picture = shadowOf(main).getNextStartedActivityForResult();
        // The picture view is started for result 401, the same request the comment count uses.
        assertEquals(401, picture.requestCode);
        assertEquals(PictureViewCommentsActivity.class.getName(), picture.intent.getComponent().getClassName());
        PictureViewCommentsActivity viewer = Robolectric.buildActivity(PictureViewCommentsActivity.class, picture.intent).setup().get();
        TextView count = viewer.findViewById(R.id.tvComments);
        assertEquals("1", count.getText().toString());
        count.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(viewer).getNextStartedActivityForResult();
        // From the picture view the comments screen is started for 401 as well.
        assertEquals(401, opened.requestCode);
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, opened.intent).setup().get();
        list(comments, 1);
        ((EditText) comments.findViewById(R.id.etMessage)).setText("Second");
        comments.findViewById(R.id.ivSend).performClick();
        idleUntil(() -> backend.store.comments.size() == 2);
        // Waits until the screen has taken in the new count of 2 before it closes.
        countIsIn(comments, 2);
        comments.onBackPressed();
        idle();
        // After closing, both the picture view's count and the feed row read "2".
        assertEquals("2", count.getText().toString());
        assertEquals("2", text(feed, 0, R.id.tvComments));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the first post's comment count: MainActivity starts the comments for request 401. */
    private static CommentsActivity openComments(MainActivity main, RecyclerView feed) {
        // The tap is recorded rather than followed, so the started intent is read back and its
        // request code and target are checked.
        click(feed, 0, R.id.tvComments);
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(401, opened.requestCode);
        assertEquals(CommentsActivity.class.getName(), opened.intent.getComponent().getClassName());
        return Robolectric.buildActivity(CommentsActivity.class, opened.intent).setup().get();
    }

    /**
     * Expects exactly one post in the signed-in user's home feed and opens the comments of that
     * first row.
     */
    private static CommentsActivity open(JsonObject user) {
        MainActivity main = signIn(user);
        return openComments(main, homeFeed(main, 1));
    }

    /** Waits until the count the screen asked after sending is in (it goes back as the screen closes). */
    private static void countIsIn(CommentsActivity comments, int count) throws Exception {
        // commentsCount is private to CommentsActivity, so it is read by reflection.
        java.lang.reflect.Field counted = CommentsActivity.class.getDeclaredField("commentsCount");
        counted.setAccessible(true);
        // The check is repeated while the looper runs until the field equals count. The checked
        // IllegalAccessException is rethrown as an AssertionError because the lambda cannot throw
        // it.
        idleUntil(() -> {
            try {
                return counted.getInt(comments) == count;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Waits for the adapter to hold exactly rows items. A call with 0 waits for an empty first
     * fetch.
     */
    private static RecyclerView list(CommentsActivity comments, int rows) {
        RecyclerView list = comments.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static JsonObject comment(JsonObject author, JsonObject post, String text) {
        JsonObject comment = new JsonObject();
        synchronized (backend.store) {
            // The id is the list size plus one, so on a cleared store the first comment gets 1 and
            // the second gets 2.
            comment.addProperty("id", backend.store.comments.size() + 1);
            comment.add("post_id", post.get("id"));
            comment.add("account_id", author.get("id"));
            comment.addProperty("text", text);
            comment.addProperty("comment_type", "text");
            // Dated a minute back, earlier than any reply seeded thirty seconds back.
            comment.addProperty("created_at", Instant.now().minusSeconds(60).toString());
            backend.store.comments.add(comment);
        }
        return comment;
    }

    private static void reply(JsonObject author, JsonObject comment, String text) {
        JsonObject reply = new JsonObject();
        synchronized (backend.store) {
            // Ids follow the same size-plus-one rule as comments, counted over replies to all
            // comments.
            reply.addProperty("id", backend.store.commentReplies.size() + 1);
            reply.add("comment_id", comment.get("id"));
            reply.add("account_id", author.get("id"));
            reply.addProperty("reply", text);
            reply.addProperty("reply_type", "text");
            reply.addProperty("created_at", Instant.now().minusSeconds(30).toString());
            backend.store.commentReplies.add(reply);
        }
    }
}
