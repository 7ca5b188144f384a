package com.torvovo.fittogether.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

/** A1: a new user sees the guide, swipes, skips to login; started again, the app opens login. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void newUserSwipesTheGuideAndSkipsToLogin() {
        Utilities.getInstance(RuntimeEnvironment.getApplication()).clearAllSharedPreferences();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());

        guide.findViewById(R.id.skipTv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        SplashActivity again = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
