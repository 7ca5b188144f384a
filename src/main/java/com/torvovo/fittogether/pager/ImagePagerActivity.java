/*
 * Shows a single image, passed through the "commentImage" intent extra, in a zoomable view under a
 * toolbar whose back arrow closes the screen. onCreate sets up the toolbar, then stores the extra,
 * then loads the image. Loading must come last because it uses the stored value. Glide fetches the
 * image over https and shows a placeholder drawable as a thumbnail until the full image arrives.
 */
package com.torvovo.fittogether.pager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.jsibbold.zoomage.ZoomageView;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;

public class ImagePagerActivity extends AppCompatActivity {
    /**
     * Stays null when the launching intent has no "commentImage" extra.
     */
    private String mURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        initToolBar();
        Intent intent = getIntent();
        // The getIntent null check and the hasExtra check leave mURL null rather than failing when
        // the extra is absent.
        if (intent != null && intent.hasExtra("commentImage")) {
            mURL = intent.getStringExtra("commentImage");
        }
        initialize();
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Image");
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initialize() {
        ZoomageView ivImage = findViewById(R.id.ivImage);
        try {
            // "https:" is prepended, so the extra must hold the rest of the URL after the scheme's
            // colon. A null mURL becomes the text "https:null" in Java string concatenation.
            if (Util.isValidURL("https:" + mURL)) {
                DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(ivImage);
                // The thumbnail request loads the placeholder resource, and Glide shows it until
                // the main request finishes.
                Glide.with(this).load("https:" + mURL).thumbnail(Glide.with(this).load(R.drawable.ic_image_place_holder)).into(imageViewTarget);
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
    }
}
