package com.torvovo.fittogether.presentation.fragments;

import static com.torvovo.fittogether.presentation.Screens.alert;
import static com.torvovo.fittogether.presentation.Screens.idle;
import static com.torvovo.fittogether.presentation.Screens.idleUntil;
import static com.torvovo.fittogether.presentation.Screens.settle;
import static com.torvovo.fittogether.presentation.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.TestBackend;
import com.torvovo.fittogether.presentation.Screens;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.utilities.Util;

import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.backend.BackendServer;

/**
 * What the feed tests share: users and posts of the backend stand-in, signing in from the
 * launcher as MainActivityTest does, and reading and working the feed's rows and dialogs.
 */
public final class FeedScreens {
    static BackendServer backend;

    private FeedScreens() {
    }

    /** Starts the stand-in before the application does (from @BeforeClass). */
    static void start() {
        backend = TestBackend.start();
    }

    /**
     * No users, posts or what was done with them (the stand-in outlives a test), and no first
     * page of the feed kept by the app (as after a logout).
     */
    static void emptyStore() {
        Util.savePostsList(new ArrayList<>());
        AppController.setPostsItemList(new ArrayList<>());
        synchronized (backend.store) {
            backend.store.users.clear();
            backend.store.posts.clear();
            backend.store.kudos.clear();
            backend.store.postReports.clear();
            backend.store.eventAttendees.clear();
            backend.store.notifications.clear();
        }
    }

    /** A member of the stand-in with the data the shell needs; user_name is the name in lower case. */
    static JsonObject user(String first) {
        JsonObject user = Screens.user(first, 1);
        synchronized (backend.store) {
            user.addProperty("user_name", first.toLowerCase(Locale.ROOT));
        }
        return user;
    }

    /** Two users who asked each other to be friends. */
    static void friends(JsonObject a, JsonObject b) {
        for (JsonObject[] pair : new JsonObject[][]{{a, b}, {b, a}}) {
            JsonArray sent = new JsonArray();
            sent.add(pair[1].get("id").getAsString());
            pair[0].add("sent_requests", sent);
        }
    }

    /** A post as the composers store it (Store.posts), made a second after the one before. */
    static JsonObject post(JsonObject author, String type, String text) {
        JsonObject post = new JsonObject();
        synchronized (backend.store) {
            int id = 1;
            for (JsonObject other : backend.store.posts) id = Math.max(id, other.get("id").getAsInt() + 1);
            post.addProperty("id", id);
            post.add("account_id", author.get("id"));
            post.addProperty("text", text);
            post.addProperty("post_type", type);
            post.addProperty("share_with", "Public");
            post.addProperty("created_at", Instant.now().minusSeconds(1000 - id).toString());
            backend.store.posts.add(post);
        }
        return post;
    }

    /** The list of the home page, tab or screen of this class. */
    static RecyclerView feed(MainActivity activity, Class<? extends Fragment> page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.getView() != null) return fragment.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** The home feed once its first page is in. */
    static RecyclerView homeFeed(MainActivity activity, int rows) {
        RecyclerView feed = feed(activity, FitFeedsFragment.class);
        idleUntil(() -> feed.getAdapter().getItemCount() == rows);
        return feed;
    }

    /** Scrolls down, as the pages come, until the list holds this many rows (and no more come). */
    static void scrollToEnd(RecyclerView feed, int rows) {
        idleUntil(() -> {
            feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
            return feed.getAdapter().getItemCount() == rows;
        });
        for (int i = 0; i < 20; i++) {
            feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
            idle();
        }
        // A last empty page still on its way holds the progress row until it answers.
        settle();
        assertEquals(rows, feed.getAdapter().getItemCount());
    }

    /** What a pull on the list does: the layout's listener (which it keeps to itself) hears of it. */
    public static void pullToRefresh(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The row at this position, scrolled into view and bound. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static String text(RecyclerView list, int position, int view) {
        return ((TextView) row(list, position).findViewById(view)).getText().toString();
    }

    static String description(RecyclerView feed, int position) {
        return text(feed, position, R.id.tvDescription);
    }

    static String header(RecyclerView feed, int position) {
        return text(feed, position, R.id.tvHeaderLeftTitle);
    }

    static void click(RecyclerView list, int position, int view) {
        row(list, position).findViewById(view).performClick();
        idle();
    }

    /** Taps the link of the text view that reads label, as a finger on it does. */
    static void clickLink(TextView view, String label) {
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(label)) {
                span.onClick(view);
                idle();
                return;
            }
        }
        throw new AssertionError("no link " + label + " in " + text);
    }

    /** The items of the list the alert on screen offers. */
    static List<String> items() {
        AlertDialog alert = alert();
        assertNotNull("no alert", alert);
        ListAdapter adapter = alert.getListView().getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i).toString());
        return items;
    }

    static void choose(String item) {
        int index = items().indexOf(item);
        assertTrue("no item " + item + " in " + items(), index >= 0);
        shadowOf(alert().getListView()).performItemClick(index);
        idle();
    }

    /** Clicks the view and waits for the toast it brings. */
    static String toastAfter(Runnable click) {
        int shown = ShadowToast.shownToastCount();
        click.run();
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }
}
