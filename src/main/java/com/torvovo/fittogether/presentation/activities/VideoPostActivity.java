/*
 * Gathers up to five videos, each recorded or picked from the gallery and each under 300 MB, then
 * posts them with a message and a share setting as one multipart upload. onCreate reads the target
 * ids from the intent, builds the views and opens the capture-or-gallery dialog at once. Results
 * from the different pickers append to the shared videoList (shown in the grid) and mFileList
 * (uploaded); removal by position assumes the two line up. Posting runs validate, then
 * hitVideoUploadRequestBackground, then uploadVideo on a worker thread; each progress callback
 * schedules hideLoaderRunnable to finish the screen 30 seconds later, unless onStop cancels it.
 * Text typed into the message filters a mention suggestions list.
 */
package com.torvovo.fittogether.presentation.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anilokcun.uwmediapicker.UwMediaPicker;
import com.anilokcun.uwmediapicker.model.UwMediaPickerMediaModel;
import com.bumptech.glide.Glide;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.MultiVideoAdapter;
import com.torvovo.fittogether.adapters.SuggestionsAdapter;
import com.torvovo.fittogether.hashtag.Mention;
import com.torvovo.fittogether.hashtag.views.HashTagEditText;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.network.ProgressRequestBody;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.FileUtils;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.HttpStackForAndroidUploadServiceTimeout;
import com.torvovo.fittogether.utilities.MediaPicker;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomSpinner;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.percolate.mentions.Mentions;
import com.percolate.mentions.QueryListener;
import com.percolate.mentions.SuggestionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import droidninja.filepicker.utils.ContentUriUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

import net.gotev.uploadservice.UploadServiceConfig;
import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.network.ServerResponse;
import net.gotev.uploadservice.observer.request.RequestObserver;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;
import net.gotev.uploadservice.protocols.multipart.MultipartUploadRequest;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as its own listener for clicks, mention queries, suggestion display, upload progress and
 * grid item clicks; displaySuggestions, onError and onFinish have empty bodies.
 */
public class VideoPostActivity extends AppCompatActivity implements View.OnClickListener, Constants, SuggestionsAdapter.ClickListener,
        QueryListener, SuggestionsListener, ProgressRequestBody.UploadCallbacks, MultiVideoAdapter.ClickListener {
    private static final int REQUEST_CODE_ANDROID_11 = 101;
    /**
     * Request code for the legacy camera intent; onActivityResult matches it to read the recorded
     * file.
     */
    private static final int REQUEST_VIDEO_CAPTURE = 11;
    /**
     * Delay in milliseconds (30 000, that is 30 s) between each upload progress callback and the
     * run of hideLoaderRunnable.
     */
    private final int LOADER_DISPLAY_LENGTH = 30000;
    private ImageView ivImagePreview;
    private CustomTextView tvVideoSize, toolbarBtn;
    private CustomSpinner shareType;
    /**
     * Spinner position, restored by setAdapter; mShareType holds that row's label and is sent as
     * share_with.
     */
    private int shareTypeSelected = 0;
    /**
     * uri holds the path of the last single video, which a click on the preview opens in the
     * player.
     */
    private String mShareType = "", uri = "", videoPath;
    private HashTagEditText etMessage;
    private Mentions mentions;
    private Notification.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Current time in milliseconds cast to int, keeping only the low 32 bits, so it can be
     * negative; serves both as the notification id and as part of the upload id.
     */
    private final Integer notificationID = (int) new Date().getTime();
    private Notification notification;
    private RelativeLayout rlVideo;
    /**
     * Size in MB of the file last examined, compared against the 300 MB limit.
     */
    private long videoSize = 0;
    private File mFile;
    private RecyclerView rvSuggestions, rvMultiVideo;
    private boolean is3gp = false;
    private SuggestionsAdapter mSuggestionsAdapter;
    /**
     * Filled from the intent extras in onCreate; uploadVideo picks the post target from which of
     * these are non-empty.
     */
    private String userToId = "", FT_ID = "", postType = "";
    private final List<User> suggestionsList = new ArrayList<>();
    /**
     * Built on the worker thread in uploadVideo and read again inside the UI-thread runnable that
     * subscribes to it.
     */
    private MultipartUploadRequest request = null;
    /**
     * URIs shown in the video grid; built from file paths with Uri.parse, so getPath returns the
     * path again.
     */
    private List<Uri> videoList = new ArrayList<>();
    /**
     * Chooses the branch taken for request code 233 in onActivityResult; choosing the gallery sets
     * it to false.
     */
    private Boolean isCaptureVideo = false;
    /**
     * Files actually sent by the upload; its size drives the five-video cap in onClick and
     * pickVideoFromGallery.
     */
    private List<File> mFileList = new ArrayList<>();
    private final MediaPicker mediaPicker = new MediaPicker();
    /**
     * Registered only on Android 13 or higher, in onCreate; the dialog's gallery choice launches
     * it on those versions.
     */
    private ActivityResultLauncher<Intent> galleryLauncherForAndroid13;

    private LinearLayout llAddMore;
    private ArrayAdapter<CharSequence> mAdapter;
    private CircleImageView userImage;
    private String fileName;

    private Dialog loader;
    private Dialog progressBar;

    /**
     * Created by videoCaptureLaunch before the camera opens and read back in the capture callback
     * to find the file.
     */
    private Uri videoCaptureUri;
    private MultiVideoAdapter multiVideoAdapter;

    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there.
     */
    private Handler handler = new Handler();

    /**
     * Installs a VM policy built with no checks, replacing any VM policy set earlier for the
     * process, then starts the camera app only if some app can handle the intent; if none can,
     * nothing happens.
     */
    private void dispatchTakeVideoIntent() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
        }
    }

    @Override
    public void displaySuggestions(boolean display) {

    }

    /**
     * Registration must happen before the activity starts, which is why onCreate calls this
     * through initGalleryPickerLauncher. The callback walks the returned ClipData, turns each item
     * into a file path and keeps files below 300 MB in both lists. An exception in any item is
     * logged and ends the loop; items already added stay, but the grid refresh is skipped. A
     * cancelled or empty result finishes the activity.
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncherFor13() {
        return registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        try {
                            Intent data = result.getData();
                            ClipData clipData = data.getClipData();
                            for (int i = 0; i < data.getClipData().getItemCount(); i++) {

                                Uri videoUri = clipData.getItemAt(i).getUri();
                                String filename = MediaPicker.getRealPathFromURI(videoUri, this);
                                Log.d("filename", filename);
                                mFile = new File(filename);

                                videoSize = FileUtils.getFileSizeInMB(mFile);

                                // Strictly below 300: a file reporting 299 is kept, one reporting
                                // 300 is refused with a toast.
                                if (videoSize < 300) {
                                    videoList.add(Uri.parse(filename));
                                    mFileList.add(mFile);
                                } else {
                                    Util.showToastMsg(this, "Please select a video of max size 300MB");
                                }
                            }
                            multiVideoAdapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            Log.e("Error", e.toString());
                        }
                    } else {
                        finish();
                    }
                });

    }

    /**
     * Registered in a field initializer, so it exists before the activity starts. The callback
     * ignores its argument and resolves the recorded file from videoCaptureUri, then updates both
     * lists, the grid, the single preview and the size label.
     */
    private final ActivityResultLauncher<Uri> videoCaptureLaunchForAndroid13 =
            registerForActivityResult(
                    new ActivityResultContracts.TakeVideo(),
                    bitmap -> {

                        try {
                            File file = mediaPicker.getVideoPath(this, videoCaptureUri);

                            if (file != null) {
                                mFile = file;
                                videoSize = FileUtils.getFileSizeInMB(mFile);
                                // Here only sizes above 300 are refused, so a file reporting
                                // exactly 300 passes, unlike the gallery paths.
                                if (videoSize > 300) {
                                    Util.showToastMsg(this, "Please select a video of max size 300MB");
                                    return;
                                }
                                mFileList.add(file);
                                // Clears any earlier load on the preview before the new file is
                                // loaded into it.
                                Glide.with(this).clear(ivImagePreview);
                                uri = (mFile.getAbsolutePath());
                                videoList.add(Uri.parse(mFile.getAbsolutePath()));
                                multiVideoAdapter.updateAdapter(videoList);
                                multiVideoAdapter.notifyDataSetChanged();

                                Glide.with(this).load(mFile).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(ivImagePreview);

                                videoSize = FileUtils.getFileSizeInMB(mFile);
                                tvVideoSize.setText(String.format(getString(R.string.video_size), FileUtils.getDefaultFileSize(mFile)));
                                // The extension check looks at the file path text only.
                                is3gp = mFile.toString().endsWith(".3gp");
                            }
                        } catch (Exception e) {
                            Log.d("MediaException", e.toString());
                        }
                    }
            );

    /**
     * Returns early with a toast when there is no connection. Otherwise it hides the keyboard and
     * shows a loading dialog on the UI thread, then runs the upload on a new thread. The loader is
     * dismissed later by onError, hideLoaderRunnable, onDestroy or the file-not-found path.
     */
    private void hitVideoUploadRequestBackground() {
        if (!Util.isConnectingToInternet(getApplicationContext())) {
            Util.showToastMsg(getApplicationContext(), "Please make sure your device is connected with internet.");
            return;
        }
        Util.showToastMsg(this, "Video is uploading");

        Util.hideSoftKeyboard(this, etMessage);
        this.loader = Util.loadingDialog(this);
        this.loader.show();

        Thread videoUploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                uploadVideo();
            }
        });
        videoUploadThread.start();
    }

    private void initGalleryPickerLauncher() {
        galleryLauncherForAndroid13 = getActivityResultLauncherFor13();
    }

    /**
     * Mentions reports typed queries to onQueryReceived and display changes to
     * onSuggestionDisplay, both on this activity.
     */
    private void initMentions(HashTagEditText hashTagEditText) {
        mentions = new Mentions.Builder(this, hashTagEditText)
                .highlightColor(R.color.red)
                .suggestionsListener(this).queryListener(this)
                .build();
    }

    /**
     * The toolbar text button reads "Post" and routes through onClick to validate; the back arrow
     * finishes the activity.
     */
    private void initToolBar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarBtn = findViewById(R.id.tvToolbar);
        toolbar.setTitle(getString(R.string.lblVideo));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Post");
        toolbarBtn.setOnClickListener(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Order matters: mAdapter must exist before setAdapter uses it, and etMessage must be found
     * before initMentions binds to it. The single-video area and size label start hidden;
     * suggestions use a vertical list with dividers and the videos a two-column grid.
     */
    private void initialize() {
        ivImagePreview = findViewById(R.id.ivImagePreview);
        tvVideoSize = findViewById(R.id.tvVideoSize);
        rlVideo = findViewById(R.id.rlVideo);
        etMessage = findViewById(R.id.etMessage);
        shareType = findViewById(R.id.shareType);


        llAddMore = findViewById(R.id.llAddMore);
        userImage = findViewById(R.id.ivImage);

        // The profile image is set only when a user is available.
        User user = AppController.getUser_2();
        if (user != null) {
            Util.setProfileImage(user, userImage, getApplicationContext());
        }

        llAddMore.setOnClickListener(this);

        mAdapter = ArrayAdapter.createFromResource(this, R.array.share_type, R.layout.item_spinner_text_green_dropdown);
        setAdapter();
        rlVideo.setVisibility(View.GONE);

        ivImagePreview.setOnClickListener(this);
        tvVideoSize.setVisibility(View.GONE);
        rvSuggestions = findViewById(R.id.recycler_view_friends);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        rvSuggestions.setItemAnimator(new DefaultItemAnimator());
        rvSuggestions.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvSuggestions.getContext(),
                mLayoutManager.getOrientation());
        rvSuggestions.addItemDecoration(dividerItemDecoration);
        mSuggestionsAdapter = new SuggestionsAdapter(suggestionsList, this, this);
        rvSuggestions.setAdapter(mSuggestionsAdapter);
        initMentions(etMessage);

        rvMultiVideo = findViewById(R.id.recycler_view_videos);
        rvMultiVideo.setLayoutManager(new GridLayoutManager(this, 2));
        multiVideoAdapter = new MultiVideoAdapter(videoList, this, this);
        rvMultiVideo.setAdapter(multiVideoAdapter);
    }

    /**
     * Returns Unit because the picker's callback comes from Kotlin; returning null is accepted
     * from Java. An empty selection means the user backed out, so the activity finishes. Files of
     * 300 MB or more are skipped without a toast, and mFile is left on the last file examined even
     * if it was refused.
     */
    private Unit handlePickedMedia(List<UwMediaPickerMediaModel> list) {
        List<Uri> pickedMediaUriList = new ArrayList<>();
        if (list.size() != 0) {
            for (UwMediaPickerMediaModel item : list) {
                pickedMediaUriList.add(Uri.parse(item.getMediaPath()));
            }

            for (int i = 0; i < list.size(); i++) {
                mFile = new File(list.get(i).getMediaPath());
                videoSize = FileUtils.getFileSizeInMB(mFile);
                if (videoSize < 300) {

                    videoList.add(Uri.parse(list.get(i).getMediaPath()));
                    mFileList.add(mFile);
                }
            }

            multiVideoAdapter.updateAdapter(videoList);
            multiVideoAdapter.notifyDataSetChanged();
        } else {
            finish();
        }
        return null;
    }

    /**
     * Limits selection to what remains of the cap of five: with 2 files already chosen, at most 3
     * more can be picked.
     */
    private void pickVideoFromGallery() {
        UwMediaPicker.Companion.with(this)
                .setGalleryMode(UwMediaPicker.GalleryMode.VideoGallery)
                .setGridColumnCount(4)
                .setMaxSelectableMediaCount(5
                        - mFileList.size())
                .setLightStatusBar(true)
                .launch(list -> handlePickedMedia(list));
    }

    /**
     * Asks for storage write permission before opening the camera. On denial the toast shows how
     * many permissions were denied and the name of the first one. When a rationale is due, the
     * request simply continues, so the system dialog is shown again without an explanation.
     */
    private void recordVideo() {
        Dexter.withContext(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            dispatchTakeVideoIntent();
                        } else {
                            Toast.makeText(VideoPostActivity.this,
                                    report.getDeniedPermissionResponses().size()
                                            + " " + report.getDeniedPermissionResponses().get(0).getPermissionName(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissionRequests, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Each selection stores the row label for share_with and its position; mShareType stays empty
     * until the spinner reports a selection. setSelection restores the saved position, 0 the first
     * time.
     */
    private void setAdapter() {
        mAdapter.setDropDownViewResource(R.layout.item_spinner_green);
        shareType.setAdapter(mAdapter);
        shareType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                TextView selectedView = (TextView) adapterView.getChildAt(0);
                mShareType = adapterView.getItemAtPosition(position).toString();
                shareTypeSelected = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        shareType.setSelection(shareTypeSelected);
    }

    /**
     * The dialog cannot be dismissed by tapping outside. Capture uses the TakeVideo launcher on
     * Android 13 or higher and the permission plus camera intent path below that. Gallery uses the
     * media picker below 13 and the system content chooser with multiple selection on 13 or
     * higher, then switches the view from the single preview to the grid. Cancel finishes the
     * whole activity, also when the dialog was opened from "add more" with videos already chosen.
     */
    private void showCaptureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setCancelable(false);
        final CharSequence[] options = {"Capture Video", "Select From Gallery"};
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    if (mediaPicker.isAndroid13orHigher()) {
                        videoCaptureLaunch();
                    } else {
                        recordVideo();
                    }
                } else if (item == 1) {
                    if (!mediaPicker.isAndroid13orHigher()) {
                        startVideoGallery();
                    } else {
                        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        galleryIntent.setType("video/*");
                        galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        galleryLauncherForAndroid13.launch(galleryIntent);
                    }
                    isCaptureVideo = false;
                    rlVideo.setVisibility(View.GONE);
                    tvVideoSize.setVisibility(View.GONE);
                    rvMultiVideo.setVisibility(View.VISIBLE);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    private void startVideoGallery() {
        // From Android 13 on, WRITE_EXTERNAL_STORAGE is never granted; videos are read under
        // READ_MEDIA_VIDEO.
        Dexter.withContext(this)
                .withPermission(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        pickVideoFromGallery();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                        // Denial ends the screen, since nothing can be picked without the
                        // permission.
                        Toast.makeText(getApplicationContext(), "Storage permissions are required to access photos.", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Posts progress out of 100 under the same notificationID, so each call replaces the previous
     * notification instead of adding one.
     */
    private void updateProgress(int progress) {
        notificationBuilder.setOngoing(true).setProgress(100, progress, false);
        notificationManager.notify(notificationID, notificationBuilder.build());
    }

    /**
     * Picks the post target: 2 (group) when FT_ID is set, whatever userToId holds; 1 when only
     * userToId is set; 0 for neither. The stored "fitbit_id" preference becomes the Authorization
     * header.
     */
    private void uploadVideo() {
        String fitbitId = Utilities.getInstance(getApplicationContext()).getStringPreferences("fitbit_id");
        int type = 0;
        if (FT_ID.equalsIgnoreCase("")) {
            if (userToId.equalsIgnoreCase("")) {
                type = 0;
            } else {
                type = 1;
            }
        } else {
            type = 2;
        }
        uploadVideo(fitbitId, type);
    }

    /**
     * Builds one POST to "feeds/create_post" under a base URL taken from a JVM system property
     * with a built-in default, carrying the trimmed message, post type and share setting plus
     * every file under the same "video_album[]" field. Retries are set to 0, so a failed attempt
     * is not repeated.
     */
    private void uploadVideo(String fitbitId, int type) {
        try {
            // The HTTP stack is set on the upload service's global config, so it applies to every
            // upload started afterwards.
            UploadServiceConfig.setHttpStack(new HttpStackForAndroidUploadServiceTimeout());
            if (TextUtils.isEmpty(postType)) {
                // Posts with no type from the intent default to "video_album".
                postType = "video_album";
            }
             request = new MultipartUploadRequest(this, System.getProperty("fittogether.api.url", "https://app.videoposts.example/api/v1/") + "feeds/create_post")
                    .setMethod("POST").addHeader("Authorization", fitbitId)
                    .addParameter("posttextnew", etMessage.getText().toString().trim())
                    .addParameter("post_type", postType)
                    .addParameter("share_with", mShareType)
                    .setMaxRetries(0);

            for (int i = 0; i < mFileList.size(); i++) {
                request.addFileToUpload(mFileList.get(i).getPath(), "video_album[]");
            }

            // The upload id is fixed per activity instance, so both uploads from the same screen
            // would share it.
            request.setUploadID("video" + notificationID);
            // The target parameter is added after the files; type 0 adds neither post_from nor
            // group_id.
            if (type == 1) {
                request.addParameter("post_from", userToId);
            } else if (type == 2) {
                request.addParameter("group_id", FT_ID);
            }

            // Subscription is handed to the UI thread, while the request itself was built on the
            // worker thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Observes through a lifecycle that is always RESUMED instead of this
                    // activity's own, so callbacks keep arriving after the activity stops or
                    // finishes. A new registry is built on every call. The observer is
                    // unregistered once the upload completes.
                    final RequestObserver[] observer = new RequestObserver[1];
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
                        public void onProgress(@NonNull Context context, @NonNull UploadInfo uploadInfo) {
                            // At 100 % every notification of the app is cancelled, not only this
                            // upload's.
                            if (uploadInfo.getProgressPercent() == 100) {
                                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                notificationManager.cancelAll();

                            }
                            // Each progress callback posts another run; postDelayed does not merge
                            // them. With callbacks at 0 s and 2 s, hideLoaderRunnable runs at 30 s
                            // and again at 32 s, until onStop removes all pending runs.
                            handler.postDelayed(hideLoaderRunnable, LOADER_DISPLAY_LENGTH);
                            Log.d("uploading Progress->", String.valueOf(uploadInfo.getProgressPercent()));
                        }

                        // The loader is dismissed and the message shown, but the activity stays
                        // open; a run already scheduled by onProgress can still finish it later.
                        @Override
                        public void onError(@NonNull Context context, @NonNull UploadInfo uploadInfo, @NonNull Throwable throwable) {
                            Log.d("File upload", throwable.getMessage());
                            if (loader != null) loader.dismiss();
                            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        // Called after success or error, so the observer is released in both
                        // cases.
                        @Override
                        public void onCompleted(@NonNull Context context, @NonNull UploadInfo uploadInfo) {
                            if (observer[0] != null) {
                                observer[0].unregister();
                            }
                        }

                        @Override
                        public void onSuccess(@NonNull Context context, @NonNull UploadInfo uploadInfo, @NonNull ServerResponse serverResponse) {
                            Log.d("File upload", "Completed");
                            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            notificationManager.cancelAll();
                            EventBus.getDefault().post(new MessageEvent("Video posted successfully", 1));
                        }

                        @Override
                        public void onCompletedWhileNotObserving() {
                            Log.d("uploading Progress->", "Not observing");
                        }
                    });
                }
            });
        } catch (FileNotFoundException e) {
            // Raised when a chosen file cannot be added; the loader and toast are handled on the
            // UI thread since this runs on the worker.
            e.printStackTrace();
            runOnUiThread(() -> {
                if (loader != null) loader.dismiss();
                Util.showToastMsg(VideoPostActivity.this, "Selected video could not be found");
            });
        }
    }

    /**
     * Requires at least one file in mFileList; the message text may be empty.
     */
    private void validate(){
        if(mFileList.size() == 0){
            Util.showToastMsg(this,"Please select a video");
            return;
        }
        hitVideoUploadRequestBackground();
    }
    /**
     * The URI is stored before launch because the capture callback reads it from the field; if
     * creating it fails, the error is logged and the camera does not open.
     */
    private void videoCaptureLaunch() {try {
        videoCaptureUri = mediaPicker.createVideoUri(this);
        videoCaptureLaunchForAndroid13.launch(videoCaptureUri);
    } catch (Exception e) {
        Log.d("MediaException", e.toString());
    }

    }

    /**
     * Any result other than RESULT_OK, for any request code, finishes the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Result Code", "Code: " + resultCode);

        if (resultCode == RESULT_OK) {
            // file picker result
            if (requestCode == 233) {
                Toast.makeText(this, "try", Toast.LENGTH_SHORT).show();
                if (data.getStringArrayListExtra("SELECTED_PHOTOS").size() != 0) {
                    ArrayList<Uri> extra = data.getParcelableArrayListExtra("SELECTED_PHOTOS");

                    if (extra != null) {
                        try {
                            // Capture mode takes only the first URI, resolves it to a file path
                            // and shows it in the single preview.
                            if (isCaptureVideo) {
                                Uri fileUri = extra.get(0);

                                uri = ContentUriUtils.INSTANCE.getFilePath(getApplicationContext(), fileUri);
                                mFile = new File(uri);
                                mFileList.add(mFile);
                                Glide.with(this).load(mFile).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(ivImagePreview);
                                videoSize = FileUtils.getFileSizeInMB(mFile);

                                tvVideoSize.setText(String.format(getString(R.string.video_size), FileUtils.getDefaultFileSize(mFile)));

                                is3gp = mFile.toString().endsWith(".3gp");
                            } else {
                                // Only videoList grows here; mFileList, which the upload and the
                                // five-video cap read, is unchanged.
                                videoList.addAll(extra);
                                multiVideoAdapter.notifyDataSetChanged();
                            }
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    finish();
                }
            }
            // camera capture result
            else if (requestCode == REQUEST_VIDEO_CAPTURE) {
                try {
                    // The camera returns a content URI; the MediaStore DATA column query turns it
                    // into a file path.
                    Uri contentUri = data.getData();
                    Log.d("path", contentUri.getPath());
                    String[] proj = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getApplicationContext().getContentResolver().query(contentUri, proj, null, null, null);
                    try {
                        cursor.moveToFirst();
                        int column_index = cursor.getColumnIndex(proj[0]);
                        uri = cursor.getString(column_index);
                    } finally {
                        // The cursor is closed even when reading the column throws.
                        cursor.close();
                    }
                    mFile = new File(uri);

                    videoSize = FileUtils.getFileSizeInMB(mFile);
                    // Same strict rule as the gallery: 299 is kept, 300 refused. The grid is
                    // refreshed either way.
                    if (videoSize < 300) {
                        videoList.add(Uri.parse(uri));
                        mFileList.add(mFile);
                    } else {
                        Util.showToastMsg(this, "Please select a video of max size 300MB");
                    }
                    multiVideoAdapter.updateAdapter(videoList);
                    multiVideoAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // A missing result, null cursor or missing column all end here with a toast.
                    e.getStackTrace();
                    Util.showToastMsg(this, "Could not read the captured video");
                }
            }
        } else {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // The first back press only hides an open suggestions list; the next one leaves the
        // screen.
        if (rvSuggestions.getVisibility() == View.VISIBLE) {
            rvSuggestions.setVisibility(View.GONE);
        } else super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked view with the stored references.
        if (v == toolbarBtn) {
            validate();
        } else if (v == ivImagePreview) {
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra("videoUrl", uri);
            startActivity(intent);
        } else if (v == llAddMore) {
            // The cap counts mFileList, so videos present only in videoList do not count toward
            // five.
            if (mFileList.size() >= 5) {
                Util.showToastMsg(this, "You can not select any more media");
            } else {
                showCaptureDialog();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_video);
        // progressBar is created here while loader is made fresh on each upload.
        progressBar = Util.loadingDialog(this);
        final Intent intent = getIntent();
        // Extras are read before the views are built, because uploadVideo later decides the target
        // from them.
        if (intent != null && intent.hasExtra("toId")) {
            userToId = intent.getStringExtra("toId");
        }

        if (intent != null) {
            if (intent.hasExtra("fitspotId")) {
                FT_ID = intent.getStringExtra("fitspotId");
            }
            if (intent.hasExtra("postType")) {
                postType = intent.getStringExtra("postType");
            }
        }
        initToolBar();
        initialize();
        this.invalidateOptionsMenu();
        // The launcher has to be registered here, before the activity starts, and before the
        // dialog can launch it.
        if (mediaPicker.isAndroid13orHigher())
            initGalleryPickerLauncher();
        // The dialog opens right away, so the screen starts by asking for a video; it needs the
        // views and launcher set up above.
        showCaptureDialog();
        // Suggestions are copied into the list the adapter was built on, then the adapter is
        // refreshed.
        suggestionsList.addAll(AppController.getSuggestionsList());
        mSuggestionsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a showing loader so its window is not left attached to a destroyed activity.
        if (loader != null) loader.dismiss();
    }

    /**
     * Only posted after hitVideoUploadRequestBackground has created loader, so loader is set when
     * this runs. Reports RESULT_OK with an empty intent and closes the screen.
     */
    private Runnable hideLoaderRunnable = new Runnable() {
        @Override
        public void run() {
            loader.dismiss();
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onItemClicked(int pos, Uri path) {
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("videoUrl", path.getPath());
        startActivity(intent);
    }

    /**
     * Confirms and then deletes the item at pos from both lists. pos is an int, so remove works by
     * index, not by object. This assumes videoList and mFileList line up position by position.
     */
    @Override
    public void onItemLongClicked(int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder
                .setTitle("Delete Picture")
                .setMessage("Are you sure you want to delete this picture?")
                .setPositiveButton("YES", (dialog, which) -> {
                    videoList.remove(pos);
                    mFileList.remove(pos);
                    multiVideoAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onProgressUpdate(int percentage) {
        updateProgress(percentage);
        Log.e("Progress", "Progress: " + percentage);
    }

    @Override
    public void onQueryReceived(@NonNull String query) {
        if (mSuggestionsAdapter != null) {
            if (query == null) {
                mSuggestionsAdapter.setDisplay(false);
            } else {
                if (query.equalsIgnoreCase("")) {
                    mSuggestionsAdapter.setDisplay(false);
                } else {
                    List<User> list = Util.filter(suggestionsList, query);
                    mSuggestionsAdapter.setFilter(list);
                    if (list.isEmpty()) {
                        mSuggestionsAdapter.setDisplay(false);
                    } else {
                        mSuggestionsAdapter.setDisplay(true);
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(hideLoaderRunnable);
    }

    @Override
    public void onSuggestionDisplay(boolean display) {
        rvSuggestions.setVisibility(display ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onSuggestionItemClicked(int position, User userModel) {
        if (userModel != null) {
            Mention mention = new Mention();
            mention.setMentionName(userModel.getUserName());
            mentions.insertMention(mention);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
