/*
 * Works like the feed album viewer, but for profile photos. The photo list from the intent is
 * copied into a local list and passed to ProfileGalleryPagerAdapter behind the ViewPager, and the
 * pager opens on the given index; the toolbar arrow finishes the screen. The toolbar is set up
 * before the pager, and the list is filled before the adapter gets it.
 */
package com.torvovo.fittogether.presentation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.profilephotos.AlbumPhoto;
import com.torvovo.fittogether.pager.gallery.ProfileGalleryPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through one album's photos, full screen and zoomable. The photos arrive in the
 * "albumImagesList" extra (the album's list of AlbumPhoto) and the tapped photo's index in
 * "position", which is the page shown first.
 */
public class ProfileAlbumViewActivity extends AppCompatActivity {
    /**
     * Filled once in onCreate; it stays empty when the extra is absent, which leaves the pager
     * with no pages.
     */
    private final List<AlbumPhoto> list = new ArrayList<>();

    /**
     * The Serializable extra is cast to a typed list, which can't be checked, so the warning is
     * silenced.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_view);
        initToolBar();
        int position = 0;
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("albumImagesList")) {
                list.addAll((List<AlbumPhoto>) intent.getSerializableExtra("albumImagesList"));
            }
            // Index of the tapped photo, 0 when absent; ViewPager clamps an index past the last
            // page to the last page.
            position = intent.getIntExtra("position", 0);
        }

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new ProfileGalleryPagerAdapter(this, getSupportFragmentManager(), list));
        viewPager.setCurrentItem(position);
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.lblAlbum));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only finishes the viewer.
                finish();
            }
        });
    }
}
