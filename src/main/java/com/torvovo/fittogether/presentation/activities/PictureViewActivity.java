/*
 * Shows one picture in a zoomable view, loaded from the "photoURL" extra. When a "thumbnailURL"
 * extra is present, that image is loaded as a thumbnail shown until the full picture is ready. A
 * URL that fails Util.isValidURL shows a placeholder drawable instead. The toolbar back arrow
 * closes the screen.
 */
package com.torvovo.fittogether.presentation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;

public class PictureViewActivity extends AppCompatActivity implements View.OnClickListener, Constants {
    /**
     * Stays empty when the extra is absent, which selects the load without a thumbnail.
     */
    String thumbnailUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_view);
        initToolBar();
        final ZoomageView imageView = (ZoomageView) findViewById(R.id.ivImage);
        final Intent intent = getIntent();
        if (intent != null) {
            final String imageUrl = intent.getStringExtra("photoURL");
            if (intent.hasExtra("thumbnailURL")) {
                thumbnailUrl = intent.getStringExtra("thumbnailURL");
            }
            try {
                // Util.isValidURL decides between the remote load and the placeholder; an
                // exception from any branch is only logged and the screen stays open.
                final boolean isValidUrl = Util.isValidURL(imageUrl);
                if (isValidUrl) {
                    if (TextUtils.isEmpty(thumbnailUrl)) {
                        Glide.with(PictureViewActivity.this)
                                .load(imageUrl)
                                .apply(GlideRequestOptions.defaultImmediateLoaderOptions)
                                .into(imageView);
                    } else {
                        // Glide requests the thumbnail alongside the full image and replaces it
                        // once the full image has loaded.
                        Glide.with(PictureViewActivity.this)
                                .load(imageUrl)
                                .apply(GlideRequestOptions.defaultImmediateLoaderOptions)
                                .thumbnail(Glide.with(PictureViewActivity.this)
                                        .load(thumbnailUrl))
                                .into(imageView);
                    }
                } else {
                    Glide.with(PictureViewActivity.this)
                            .load(R.drawable.ic_image_place_holder)
                            .apply(GlideRequestOptions.defaultImmediateLoaderOptions)
                            .into(imageView);
                }
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
        }
    }
    private void initToolBar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.lblPicture));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void onClick(View view) {

    }
}
