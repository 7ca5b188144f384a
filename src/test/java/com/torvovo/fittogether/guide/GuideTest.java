/*
 * Runs a new user's first launch under Robolectric. With preferences cleared, the splash screen
 * starts the guide, and the test builds the guide from that intent. The pager is moved to its
 * third page, and skip opens login and finishes the guide. A second splash launch, with the
 * preferences left as they are, goes straight to login. The shows() helper tells the current page
 * apart from the neighbours the pager keeps built.
 */
package com.torvovo.fittogether.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.TestBackend;
import com.torvovo.fittogether.presentation.account.LoginActivity;
import com.torvovo.fittogether.presentation.activities.SplashActivity;
import com.torvovo.fittogether.utilities.Utilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** A new user sees the guide, swipes, skips to login; started again, the app opens login. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * Runs once before any test in the class, so the backend is up before the first activity is
     * built.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void newUserSwipesTheGuideAndSkipsToLogin() {
        // Gives the splash no saved state, so it routes to the guide as the next assertion
        // expects.
        Utilities.getInstance(RuntimeEnvironment.getApplication()).clearAllSharedPreferences();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Only reads the intent the splash started; the test builds that screen itself with the
        // same intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.pager);
        assertTrue(shows(pager, R.string.str_guide_page1));
        // Jumps through page 1 to page 2 without smooth scrolling; the looper idle lets the pager
        // settle before visibility is checked.
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(pager, R.string.str_guide_page3));
        // The page 2 view still exists as the neighbour of page 3, so only the on-screen check can
        // rule it out.
        assertFalse(shows(pager, R.string.str_guide_page2));

        guide.findViewById(R.id.skipTv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // Preferences are not cleared here, so this launch shows whether skipping was remembered.
        SplashActivity again = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** Whether a view showing that text is on screen, not just on a page beside the current one. */
    private static boolean shows(ViewPager pager, int text) {
        ArrayList<View> found = new ArrayList<>();
        pager.findViewsWithText(found, pager.getContext().getString(text), View.FIND_VIEWS_WITH_TEXT);
        // Requires exactly one match, and getGlobalVisibleRect returns false for a view clipped
        // entirely outside the window, such as a page beside the current one.
        return found.size() == 1 && found.get(0).getGlobalVisibleRect(new Rect());
    }
}
