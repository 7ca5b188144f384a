/*
 * Lets the user caption a story image or video, whose path comes in the "extraStoryPath" extra,
 * and post it. onCreate reads the path, initialize wires the toolbar and its Post action, setData
 * previews the file, and clickListener lets a video be played. On Post, a path containing ".mp4"
 * or ".MP4" is uploaded through the upload-service library on a separate thread while the screen
 * closes at once. Any other path is sent as an image through the Retrofit API service behind a
 * loading dialog, and the screen closes on success. The fields path, file, text, uri and request
 * carry data between these steps, so setData must run before Post reads file.
 */
package com.torvovo.fittogether.presentation.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.bumptech.glide.Glide;
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.HttpStackForAndroidUploadServiceTimeout;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;

import net.gotev.uploadservice.UploadServiceConfig;
import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.network.ServerResponse;
import net.gotev.uploadservice.observer.request.RequestObserver;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;
import net.gotev.uploadservice.protocols.multipart.MultipartUploadRequest;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CaptionStoryPostActivity extends AppCompatActivity implements Constants {

    private CustomEditText etCaption;
    private CustomTextView toolbarBtn;
    private AdjustableImageView storyDisplayImage;
    private ImageView ivPlay;
    private Dialog progressBar;
    /**
     * Caption, trimmed; it is copied from etCaption only when Post is tapped, and both upload
     * routes read it after that.
     */
    private String text = "";
    /**
     * Stays empty when no "extraStoryPath" extra is given, and then setData and the Post action
     * both do nothing.
     */
    private String path = "";
    /**
     * Set only for video paths, so tapping the play icon does nothing for an image.
     */
    private String uri = "";
    /**
     * Reset from the current time in milliseconds before each video upload; the int cast keeps
     * only the low 32 bits, so the value may be negative.
     */
    private Integer notificationID = 0;
    /**
     * Built on the worker thread in uploadVideo and then read on the UI thread when the observer
     * subscribes.
     */
    private MultipartUploadRequest request = null;
    /**
     * Created in setData from path; both upload methods send this file.
     */
    private File file;

    private void clickListener() {
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard: uri is empty for images, so no player is opened.
                if (!uri.isEmpty()) {
                    Intent intent = new Intent(CaptionStoryPostActivity.this, VideoPlayerActivity.class);
                    intent.putExtra("videoUrl", uri);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Sends the file as a multipart part named "image", plus the story type "image" and the
     * caption as plain-text bodies, with the stored "fitbit_id" preference as the first argument.
     * The loading dialog is dismissed in both callbacks; the screen finishes only on a successful
     * HTTP response, and otherwise it stays open.
     */
    private void hitPostRequestWithImage() {
        // Any network call is checked for availability of internet here
        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }

        // Otherwise progress bar is shown and server is hit for getting response
        progressBar.show();
        String fitbit_user_id = Utilities.getInstance(this).getStringPreferences("fitbit_id");

        try {
            // The part is labelled image/jpg for every path that is not routed to video.
            RequestBody photoBody = RequestBody.create(MediaType.parse("image/jpg"), file);
            MultipartBody.Part photo = MultipartBody.Part.createFormData("image", file.getName(), photoBody);
            AppController.getApiService().createStoriesWithCaptionResponse(fitbit_user_id,
                    RequestBody.create(MediaType.parse(getString(R.string.text_plain)), "image"), photo,
                    RequestBody.create(MediaType.parse(getString(R.string.text_plain)), text))
                    .enqueue(new Callback<Object>() {
                        @Override
                        public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                            Util.dismissDialog(progressBar);
                            Util.showToastMsg(CaptionStoryPostActivity.this, "Something went wrong, server not responding");
                        }

                        @Override
                        public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                            Util.dismissDialog(progressBar);
                            try {
                                if (response.isSuccessful()) {
                                    Util.showToastMsg(CaptionStoryPostActivity.this, "Story upload successfully");
                                    finish();
                                }

                            } catch (Exception e) {
                                Util.showToastMsg(CaptionStoryPostActivity.this, "Something went wrong");
                            }
                        }
                    });

        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * The caller finishes the activity right after this returns, so the upload goes on from the
     * new thread after the screen is gone. notificationID must be set before the thread starts,
     * because uploadVideo builds the upload ID from it.
     */
    private void hitPostVideoUploadRequestBackground() {
        // Any network call is checked for availability of internet here
        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }
        Util.showToastMsg(this, "Video is uploading");
        notificationID = (int) new Date().getTime();
        new Thread(new Runnable() {
            public void run() {
                uploadVideo();
            }
        }).start();
    }

    /**
     * Creates the loading dialog here, and hitPostRequestWithImage depends on that when it shows
     * the dialog.
     */
    private void initialize() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarBtn = (CustomTextView) findViewById(R.id.tvToolbar);
        etCaption = (CustomEditText) findViewById(R.id.etCaption);
        ivPlay = (ImageView) findViewById(R.id.ivPlay);
        storyDisplayImage = (AdjustableImageView) findViewById(R.id.storyDisplayImage);

        progressBar = Util.loadingDialog(this);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Post");

        toolbarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With no path, Post does nothing.
                    if (!path.isEmpty()) {

                        Util.hideSoftKeyboard(CaptionStoryPostActivity.this, etCaption);
                        // The caption is captured before either route runs, because both read the
                        // text field.
                        text = etCaption.getText().toString().trim();
                        // The test is on substrings and is case-sensitive. For example, "clip.Mp4"
                        // matches neither string and goes the image route.
                        if (path.contains(".mp4") || path.contains(".MP4")) {
                            hitPostVideoUploadRequestBackground();
                            // The activity closes at once for videos; progress and the result are
                            // reported only through the upload observer.
                            finish();
                        } else {
                            hitPostRequestWithImage();
                        }
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                }
            }
        });

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first so it does not stay open after the screen closes.
                Util.hideSoftKeyboard(CaptionStoryPostActivity.this, etCaption);
                finish();
            }
        });
    }

    /**
     * For a video, uri is set, the play icon is shown and Glide renders the file into the preview.
     * For an image, any earlier load is cleared before the path is loaded. Exceptions are only
     * logged, which leaves the preview empty.
     */
    private void setData() {
        try {
            if (!path.isEmpty()) {
                file = new File(path);
                if (path.contains(".mp4") || path.contains(".MP4")) {
                    uri = file.getAbsolutePath();
                    ivPlay.setVisibility(View.VISIBLE);
                    Glide.with(this).load(file).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(storyDisplayImage);
                } else {
                    ivPlay.setVisibility(View.GONE);
                    Glide.with(this).clear(storyDisplayImage);
                    Glide.with(this).load(path).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(storyDisplayImage);
                }
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    /**
     * Runs on the background thread started by hitPostVideoUploadRequestBackground. It installs
     * the custom HTTP stack through the static UploadServiceConfig, so every later upload uses it.
     * It then builds a POST to the base URL plus "feeds/create_story", with the "fitbit_id"
     * preference as the Authorization header and the "story_type" and "text" fields. Subscribing
     * to progress is handed to the UI thread.
     */
    private void uploadVideo() {
        String fitbit_user_id = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        try {
            UploadServiceConfig.setHttpStack(new HttpStackForAndroidUploadServiceTimeout());
            // The base URL comes from the "fittogether.api.url" system property, with a fallback.
            // The path is appended directly, so the base must end in a slash.
            request = new MultipartUploadRequest(this, System.getProperty("fittogether.api.url", "https://app.example/api/v1/") + "feeds/create_story")
                    .setMethod("POST")
                    .addHeader("Authorization", fitbit_user_id)
                    .addParameter("story_type", "video")
                    .addParameter("text", text)
                    .setMaxRetries(0);
            // The file is sent under the "video" field. The upload ID "video" plus notificationID
            // tells apart uploads started at different times.
            request.addFileToUpload(file.getPath(), "video")
                    .setUploadID("video" + notificationID);

            // The request is built off the main thread, but the subscription and its lifecycle are
            // set up on the UI thread.
            CaptionStoryPostActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // The one-element array lets the delegate reach the observer, which is only
                    // assigned after the anonymous delegate has been created.
                    final RequestObserver[] observer = new RequestObserver[1];
                    // The observer uses the application context and a stand-alone lifecycle that
                    // reports RESUMED on each call. This keeps it from being tied to this
                    // activity, which has already finished.
                    observer[0] = request.subscribe(getApplicationContext(), new LifecycleOwner() {
                        @NonNull
                        @Override
                        public Lifecycle getLifecycle() {
                            LifecycleRegistry registry = new LifecycleRegistry(this);
                            registry.markState(Lifecycle.State.RESUMED);
                            return registry;
                        }
                    }, new RequestObserverDelegate() {
                        @Override
                        public void onCompleted(@NonNull Context context, @NonNull UploadInfo uploadInfo) {
                            // Unregisters when the upload ends, so the observer does not stay
                            // subscribed.
                            if (observer[0] != null) {
                                observer[0].unregister();
                            }
                        }

                        @Override
                        public void onCompletedWhileNotObserving() {
                            Log.d("uploading Progress->", "Not observing");
                        }

                        @Override
                        public void onError(@NonNull Context context, @NonNull UploadInfo uploadInfo, @NonNull Throwable exception) {
                            Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onProgress(@NonNull Context context, @NonNull UploadInfo uploadInfo) {
                            // At 100 percent, every notification this app has posted is cancelled,
                            // not just this upload's.
                            if (uploadInfo.getProgressPercent() == 100) {
                                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                notificationManager.cancelAll();
                                Log.d("uploading Progress->", String.valueOf(uploadInfo.getProgressPercent()));
                            }
                        }

                        @Override
                        public void onSuccess(@NonNull Context context, @NonNull UploadInfo uploadInfo, @NonNull ServerResponse serverResponse) {
                            Log.d("File upload", "Completed");
                            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            notificationManager.cancelAll();
                            Util.showToastMsg(CaptionStoryPostActivity.this, "Story upload successfully");
                            // Posts a MessageEvent with empty text and code 811 on the default
                            // EventBus for any subscriber.
                            EventBus.getDefault().post(new MessageEvent("", 811));
                        }
                    });
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: path is read before setData uses it, and initialize must find the views
     * before setData and clickListener touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caption_story_post);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("extraStoryPath")) {
            path = intent.getStringExtra("extraStoryPath");
        }
        initialize();
        setData();
        clickListener();
    }
}
