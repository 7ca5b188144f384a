/*
 * Shows the onboarding tutorial as swipeable pages in a ViewPager backed by TabAdapters, with a
 * CircleIndicator tracking the current page. Tapping skip stores the onBoardSkip preference, opens
 * LoginActivity and finishes this activity so Back does not return to the tutorial. initData must
 * run after setContentView, and setOnClickListeners after initData, because it uses skipTv.
 */
package com.torvovo.fittogether.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.pager.TabAdapters;
import com.torvovo.fittogether.presentation.account.LoginActivity;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import me.relex.circleindicator.CircleIndicator;

public class GuideActivity extends FragmentActivity implements Constants, View.OnClickListener {
    private ImageView ivBack;
    private CustomTextView skipTv;

    private void initData() {
        ViewPager vp = findViewById(R.id.pager);
        CircleIndicator indicator = findViewById(R.id.indicator);

        skipTv = findViewById(R.id.skipTv);

        vp.setAdapter(new TabAdapters(getSupportFragmentManager()));
        indicator.setViewPager(vp);

    }

    private void setOnClickListeners() {
        skipTv.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays the content out behind the status bar while keeping insets stable, so the tutorial
        // pages fill the screen.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_tutorial);
        initData();
        setOnClickListeners();
    }

    @Override
    public void onClick(View view) {

        if (view == skipTv) {
            Utilities.getInstance(this).saveBooleanPreferences("onBoardSkip", true);
            startActivity(new Intent(this, LoginActivity.class));
        } else if (view == ivBack) {
        } else {
            // Clicks from any other view return early, so the activity stays open.
            return;
        }
        finish();
    }
}
