package com.torvovo.fittogether.presentation.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.utilities.Util;

/**
 * Plays one video full screen with the platform player and its playback controls. The address
 * arrives in the "videoUrl" extra: a web URL (the server's scheme-relative paths already carry
 * "https:"), a content Uri, or the path of a file picked or recorded on the device.
 */
public class VideoPlayerActivity extends AppCompatActivity {
    private VideoView videoView;
    private ProgressBar progressBar;
    /**
     * Where playback stood when the screen was paused, so it resumes there.
     */
    private int playbackPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        initToolBar();
        videoView = findViewById(R.id.videoView);
        progressBar = findViewById(R.id.progressBar);

        String videoUrl = null;
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("videoUrl")) {
            videoUrl = intent.getStringExtra("videoUrl");
        }
        // Nothing to play: say so and leave, instead of showing an empty player.
        if (TextUtils.isEmpty(videoUrl)) {
            Util.showToastMsg(this, "Video not available");
            finish();
            return;
        }

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                progressBar.setVisibility(View.GONE);
                videoView.seekTo(playbackPosition);
                videoView.start();
            }
        });
        // Returning true keeps the platform's own error dialog away; the toast says it instead.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                progressBar.setVisibility(View.GONE);
                Util.showToastMsg(VideoPlayerActivity.this, "Unable to play this video");
                return true;
            }
        });
        // A plain path parses to a Uri without a scheme, which the player opens as a file.
        videoView.setVideoURI(Uri.parse(videoUrl));
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.lblVideo));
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
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            playbackPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
