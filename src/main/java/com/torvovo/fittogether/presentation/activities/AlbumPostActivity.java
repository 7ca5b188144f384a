/*
 * Lets the user pick up to ten gallery images, name an album, write a caption with @-mentions,
 * choose a share type and upload the result as an album post. onCreate reads the optional extras
 * toId, fitspotId and postType, builds the toolbar, picture grid, share spinner and mention
 * suggestions, then opens a picker: the system photo picker on Android 13 and up, otherwise a
 * storage permission request through Dexter followed by UwMediaPicker. Picked URIs collect in one
 * shared list that the grid adapter shows and that long-press deletion edits. The toolbar Post
 * button runs validate, which starts a worker thread to build a multipart upload; its observer,
 * subscribed on the UI thread, posts an EventBus success event and a delayed runnable closes the
 * screen with RESULT_OK.
 */
package com.torvovo.fittogether.presentation.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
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
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.AlbumPictureAdapter;
import com.torvovo.fittogether.adapters.SuggestionsAdapter;
import com.torvovo.fittogether.hashtag.Mention;
import com.torvovo.fittogether.hashtag.views.HashTagEditText;
import com.torvovo.fittogether.model.apiresponse.AlbumPostResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.HttpStackForAndroidUploadServiceTimeout;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.MediaPicker;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomEditText;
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity itself is the listener for the toolbar button, picture long-presses, suggestion
 * taps and the Mentions query and suggestion callbacks, so all of those events arrive in the
 * methods below.
 */
public class AlbumPostActivity extends AppCompatActivity
        implements View.OnClickListener, Constants, AlbumPictureAdapter.ClickListener, SuggestionsAdapter.ClickListener, QueryListener, SuggestionsListener {
    private HashTagEditText etMessage;
    private CustomEditText etAlbumName;
    private CustomSpinner shareType;
    private CircleImageView userImage;
    private ArrayAdapter<CharSequence> mAdapter;

    /**
     * Spinner index, starting at 0 so setAdapter selects the first share type; mShareType holds
     * that entry's text and is sent as share_with.
     */
    private int shareTypeSelected = 0;
    private String mShareType = "";
    private Dialog progressBar;
    /**
     * Image URIs shown in the grid; the same list object is handed to AlbumPictureAdapter. Most
     * paths add to it in place, but handlePickedMedia swaps in a new list and must pass it to the
     * adapter through updateAdapter.
     */
    private List<Uri> list = new ArrayList<>();
    private AlbumPictureAdapter mPictureAdapter;
    /**
     * An empty string means the extra was absent; whether this and FT_ID are empty decides which
     * request variant is built.
     */
    private String userToId = "";
    private String FT_ID = "";
    /**
     * Sent as current_controller (or as the Retrofit postType part), and only when FT_ID is set.
     */
    private String postType = "";

    private RecyclerView rvSuggestions;
    /**
     * Filled once in onCreate from AppController; onQueryReceived filters it per query and leaves
     * it unchanged.
     */
    private final List<User> suggestionsList = new ArrayList<>();
    private SuggestionsAdapter mSuggestionsAdapter;

    private Mentions mentions;
    /**
     * Built on the worker thread in uploadAlbum and read afterwards on the UI thread when
     * subscribing, so it must be assigned before the runOnUiThread block is posted.
     */
    private MultipartUploadRequest request = null;
    private CustomTextView toolbarBtn;

    /**
     * Current time in milliseconds narrowed to int (the low 32 bits), used as the suffix of the
     * upload ID so each screen instance gets its own ID.
     */
    private final Integer notificationID = (int) new Date().getTime();
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here, such
     * as hideLoaderRunnable, run on the main looper.
     */
    private Handler handler = new Handler();

    private final MediaPicker mediaPicker = new MediaPicker();
    private ActivityResultLauncher<Intent> galleryLauncherForAndroid13;

    /**
     * Created on the first Post tap; null until then, which is why onDestroy checks it.
     */
    private Dialog loader;

    /**
     * Must be registered during onCreate, before the activity starts. On RESULT_OK with data, each
     * clip item is turned into a file path by MediaPicker, parsed back into a Uri and appended to
     * list; a cancelled pick closes the screen, because it only exists to post picked images.
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncherFor13() {

        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {

                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        try {
                            Intent data = result.getData();
                            // Any exception while reading or converting items is logged; items
                            // appended before the failure stay in the list.
                            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                                String pictureUri = MediaPicker.getRealPathFromURI(data.getClipData().getItemAt(i).getUri(), this);
                                list.add(Uri.parse(pictureUri));
                            }
                            mPictureAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Log.e("Error", e.toString());
                        }
                    } else {
                        finish();
                    }
                });
    }
    /**
     * Posted with a delay from onProgress; dismisses the loader and closes the screen with
     * RESULT_OK so the caller can refresh.
     */
    private final Runnable hideLoaderRunnable = new Runnable() {
        @Override
        public void run() {
            loader.dismiss();

            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Removes every pending copy of hideLoaderRunnable. After the first copy finishes the
     * activity, the copies queued by later progress updates are dropped here instead of running.
     */
    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(hideLoaderRunnable);
    }
    /**
     * Order matters: initialize creates mPictureAdapter and mSuggestionsAdapter, which the picker
     * result and the suggestion copy below both use, and the Android 13 launcher must be
     * registered before startGallery launches it.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_album);

        progressBar = Util.loadingDialog(this);

        final Intent intent = getIntent();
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
        invalidateOptionsMenu();

        // On older versions galleryLauncherForAndroid13 stays null; startGallery only reads it on
        // the same version check.
        if (mediaPicker.isAndroid13orHigher()){
            initGalleryPickerLauncher();
        }

        startGallery();

        // Copied after the adapter exists, so it needs an explicit notify to appear.
        suggestionsList.addAll(AppController.getSuggestionsList());
        mSuggestionsAdapter.notifyDataSetChanged();
    }

    private void initGalleryPickerLauncher() {
            galleryLauncherForAndroid13 = getActivityResultLauncherFor13();
    }

    /**
     * Connects the caption field to this activity's onQueryReceived and onSuggestionDisplay
     * callbacks; highlightColor gets a color resource id.
     */
    private void initMentions(HashTagEditText hashTagEditTxt) {
        mentions = new Mentions.Builder(this, hashTagEditTxt)
                .highlightColor(R.color.red)
                .suggestionsListener(this)
                .queryListener(this)
                .build();
    }

    /**
     * Retrofit variant of the upload: builds an image part per URI, picks one of three API calls,
     * then enqueues. A successful HTTP response closes the screen with RESULT_OK whether or not
     * the message reported success, while a network failure only shows a toast and keeps the
     * screen open.
     */
    private void hitPictureUploadRequest() {
        if (!Util.isConnectingToInternet(AlbumPostActivity.this)) {
            Util.showToastMsg(AlbumPostActivity.this, "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        // Token stored in preferences, passed as the first argument of every API call.
        final String fitbitId = Utilities.getInstance(AlbumPostActivity.this).getStringPreferences("fitbit_id");
        List<MultipartBody.Part> imageParts = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            File imageFile;
            // Each Uri's path is read as a local file and sent as an album[] form part typed
            // image/jpg; a URISyntaxException skips only that image.
            try {
                ContentUriUtils.INSTANCE.getFilePath(getApplicationContext(), list.get(i));
                imageFile = new File(list.get(i).getPath());
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), imageFile);
                imageParts.add(MultipartBody.Part.createFormData("album[]", imageFile.getName(), requestFile));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        Call<AlbumPostResponse> albumPostCall = null;
        // Example: no fitspotId and no toId sends name, caption, "Album" and share type; with toId
        // the sixth argument adds userToId; with fitspotId the fitspot call adds postType and the
        // Base64 form of FT_ID, and userToId is not sent.
        if (FT_ID.equalsIgnoreCase("")) {
            if (userToId.equalsIgnoreCase("")) {
                albumPostCall = AppController.getApiService()
                        .createAlbumPostResponse(fitbitId,
                                RequestBody.create(MediaType.parse(getString(R.string.text_plain)), etAlbumName.getText().toString().trim()),
                                RequestBody.create(MediaType.parse(getString(R.string.text_plain)), etMessage.getText().toString().trim()),
                                RequestBody.create(MediaType.parse(getString(R.string.text_plain)), "Album"),
                                RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mShareType), imageParts);
            } else {
                albumPostCall = AppController.getApiService()
                        .createAlbumPostResponse(fitbitId,
                                RequestBody.create(MediaType.parse(getString(R.string.text_plain)), etAlbumName.getText().toString().trim()),
                                RequestBody.create(MediaType.parse(getString(R.string.text_plain)), etMessage.getText().toString().trim()),
                                RequestBody.create(MediaType.parse(getString(R.string.text_plain)), "Album"),
                                RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mShareType),
                                RequestBody.create(MediaType.parse(getString(R.string.text_plain)), userToId), imageParts);
            }
        } else {
            albumPostCall = AppController.getApiService()
                    .createFitspotAlbumPostResponse(fitbitId,
                            RequestBody.create(MediaType.parse(getString(R.string.text_plain)), etAlbumName.getText().toString().trim()),
                            RequestBody.create(MediaType.parse(getString(R.string.text_plain)), etMessage.getText().toString().trim()),
                            RequestBody.create(MediaType.parse(getString(R.string.text_plain)), "Album"),
                            RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mShareType), imageParts,
                            RequestBody.create(MediaType.parse(getString(R.string.text_plain)), postType),
                            RequestBody.create(MediaType.parse(getString(R.string.text_plain)), Util.base64Encode(FT_ID)));
        }
        albumPostCall.enqueue(new Callback<AlbumPostResponse>() {
            @Override
            public void onResponse(@NonNull Call<AlbumPostResponse> call, @NonNull Response<AlbumPostResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // Substring test, so messages such as "success" or "Posted successfully"
                        // both count as success and trigger the EventBus event.
                        if (response.body().getMessage().contains("succes")) {
                            EventBus.getDefault().post(new MessageEvent("Album posted successfully", 1));
                        } else {
                            Util.showToastMsg(getApplicationContext(), response.body().getMessage());
                        }


                    }

                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    Util.showToastMsg(getApplicationContext(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<AlbumPostResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * The toolbar's text button is relabelled Post and routed to onClick, which runs validate; the
     * navigation arrow closes the screen without uploading.
     */
    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarBtn = findViewById(R.id.tvToolbar);
        toolbar.setTitle(getString(R.string.lblAlbum));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Post");
        toolbarBtn.setOnClickListener(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Binds views, loads the signed-in user's avatar if present, then sets up a two-column picture
     * grid over the shared list and a vertical, divided suggestions list. Mentions are attached
     * last because they need etMessage.
     */
    private void initialize() {
        etMessage = findViewById(R.id.etMessage);
        etAlbumName = findViewById(R.id.etAlbumName);
        shareType = findViewById(R.id.shareType);
        userImage = findViewById(R.id.ivImage);

        User user = AppController.getUser_2();
        if (user != null) {
            Util.setProfileImage(user, userImage, getApplicationContext());
        }
        // Share type choices come from the share_type string array resource.
        mAdapter = ArrayAdapter.createFromResource(this, R.array.share_type, R.layout.item_spinner_text_green_dropdown);
        setAdapter();

        // Adding the recyclerview for the pictures
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mPictureAdapter = new AlbumPictureAdapter(list, this, this);
        recyclerView.setAdapter(mPictureAdapter);

        rvSuggestions = findViewById(R.id.recycler_view_friends);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvSuggestions.setItemAnimator(new DefaultItemAnimator());
        rvSuggestions.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvSuggestions.getContext(), ((LinearLayoutManager) mLayoutManager).getOrientation());
        rvSuggestions.addItemDecoration(dividerItemDecoration);
        mSuggestionsAdapter = new SuggestionsAdapter(suggestionsList, this, this);
        rvSuggestions.setAdapter(mSuggestionsAdapter);

        initMentions(etMessage);
    }

    /**
     * The listener is attached before setSelection, so the selected entry's text is recorded in
     * mShareType and its index in shareTypeSelected.
     */
    private void setAdapter() {
        mAdapter.setDropDownViewResource(R.layout.item_spinner_green);
        shareType.setAdapter(mAdapter);
        shareType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> adapterView, final View view, int i, long l) {
                TextView textView = (TextView) adapterView.getChildAt(0);
                mShareType = adapterView.getItemAtPosition(i).toString();
                shareTypeSelected = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        shareType.setSelection(shareTypeSelected);
    }

    // onActivityResult is invoked when the picture is returned
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 233) {
                String toastMessage;
                if (data.getParcelableArrayListExtra("SELECTED_PHOTOS").size() != 0) {
                    ArrayList<Uri> receivedList = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
                    if (receivedList != null) {
                        list.addAll(receivedList);
                        mPictureAdapter.notifyDataSetChanged();
                    }
                    toastMessage = "Number of Images Selected:" + data.getStringArrayListExtra("SELECTED_PHOTOS").size();
                } else {
                    finish();
                    toastMessage = "No image selected";
                }
                Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
            }
        } else {
            finish();
        }
    }

    /**
     * On Android 13 and up the system picker needs no storage permission and is capped at 10
     * images, then the method returns. Below that, Dexter asks for WRITE_EXTERNAL_STORAGE: a grant
     * opens UwMediaPicker, a denial only shows a toast and leaves the empty screen open, and the
     * rationale case continues the request without explaining first.
     */
    private void startGallery() {
        if (mediaPicker.isAndroid13orHigher()) {
            Intent pickIntent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            pickIntent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 10);
            galleryLauncherForAndroid13.launch(pickIntent);
            return;
        }
        Dexter.withContext(this).withPermission("android.permission.WRITE_EXTERNAL_STORAGE").withListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                pickImagesFromGallery();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                Toast.makeText(getApplicationContext(), "Storage permissions are required to access photos.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).check();
    }

    /**
     * A non-empty result maps each model's media path to a Uri and replaces the list;
     * updateAdapter is needed because the adapter still holds the old list object. An empty result
     * closes the screen. Returns null as the Unit value the Kotlin callback type expects.
     */
    private Unit handlePickedMedia(List mediaPickerResult) {
        if (mediaPickerResult.size() > 0) {
            List<Uri> receivedList = new ArrayList<>();
            for (Object model : mediaPickerResult) {
                receivedList.add(Uri.parse(((UwMediaPickerMediaModel) model).getMediaPath()));
            }
            list = receivedList;
            mPictureAdapter.updateAdapter(list);
            mPictureAdapter.notifyDataSetChanged();
        }else {
            finish();
        }
        return null;
    }

    /**
     * Public target of the method reference passed to UwMediaPicker.launch; delegates to
     * handlePickedMedia.
     */
    public Unit onMediaPicked(List mediaPickerResult) {
            handlePickedMedia(mediaPickerResult);
        return  null ;
    }

    /**
     * Same 10-image cap as the Android 13 picker, shown in four columns; launch errors are printed
     * and the screen stays open.
     */
    private void pickImagesFromGallery() {
        try {
            UwMediaPicker.Companion.with(this)
                    .setGalleryMode(UwMediaPicker.GalleryMode.ImageGallery)
                    .setGridColumnCount(4)
                    .setMaxSelectableMediaCount(10)
                    .setLightStatusBar(true)
                    .launch(this::onMediaPicked);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A visible suggestions list takes the first back press and is hidden; the next press leaves
     * the screen.
     */
    @Override
    public void onBackPressed() {
        if (rvSuggestions.getVisibility() == View.VISIBLE) {
            rvSuggestions.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Only the Post button is registered with this listener.
     */
    @Override
    public void onClick(View v) {
        if (v == toolbarBtn) {
            validate();
        }
    }

    // Hitting service request on background
    private void hitAlbumUploadRequestBackground() {
        if (!Util.isConnectingToInternet(getApplicationContext())) {
            Util.showToastMsg(getApplicationContext(), "Please make sure your device is connected with internet.");
            return;
        }
        Util.showToastMsg(this,"Album is uploading");
        Util.hideSoftKeyboard(this, etMessage);

        final String fitbitId = Utilities.getInstance(AlbumPostActivity.this).getStringPreferences("fitbit_id");
        loader = Util.loadingDialog(this);
        loader.show();
        new Thread(new Runnable() {
            public void run() {
                uploadAlbum(fitbitId);
            }
        }).start();
    }

    /**
     * Runs on the worker thread. Installs the timeout HTTP stack into the upload service's global
     * config, builds the request variant, adds each image file, sets the upload ID and then hops
     * to the UI thread to subscribe.
     */
    private void uploadAlbum(String fitbitId) {
        try {
            UploadServiceConfig.setHttpStack(new HttpStackForAndroidUploadServiceTimeout());

            // All three variants post to feeds/create_album with the token as the Authorization
            // header; toId adds post_from, and fitbitspot adds post_from, current_controller and
            // the Base64 form of FT_ID as current_profile.
            if (FT_ID.equalsIgnoreCase("")) {
                if (userToId.equalsIgnoreCase("")) {
                    // The base URL comes from the fittogether.api.url system property, falling
                    // back to a built-in default, with the endpoint path appended.
                    // setMaxRetries(0) reports a failure once to onError without retrying.
                    request = new MultipartUploadRequest(AlbumPostActivity.this, System.getProperty("fittogether.api.url", "https://api.example/api/v1/") + "feeds/create_album")
                            .setMethod("POST")
                            .addHeader("Authorization", fitbitId)
                            .addParameter("title", etAlbumName.getText().toString().trim())
                            .addParameter("posttextnew", etMessage.getText().toString().trim())
                            .addParameter("post_type", "Album")
                            .addParameter("share_with", mShareType)
                            .setMaxRetries(0);
                } else {
                    request = new MultipartUploadRequest(AlbumPostActivity.this, System.getProperty("fittogether.api.url", "https://api.example/api/v1/") + "feeds/create_album")
                            .setMethod("POST")
                            .addHeader("Authorization", fitbitId)
                            .addParameter("title", etAlbumName.getText().toString().trim())
                            .addParameter("posttextnew", etMessage.getText().toString().trim())
                            .addParameter("post_type", "Album")
                            .addParameter("share_with", mShareType)
                            .addParameter("post_from", userToId)
                            .setMaxRetries(0);
                }
            } else {
                request = new MultipartUploadRequest(AlbumPostActivity.this, System.getProperty("fittogether.api.url", "https://api.example/api/v1/") + "feeds/create_album")
                        .setMethod("POST")
                        .addHeader("Authorization", fitbitId)
                        .addParameter("title", etAlbumName.getText().toString().trim())
                        .addParameter("posttextnew", etMessage.getText().toString().trim())
                        .addParameter("post_type", "Album")
                        .addParameter("share_with", mShareType)
                        .addParameter("post_from", userToId)
                        .addParameter("current_controller", postType)
                        .addParameter("current_profile", Util.base64Encode(FT_ID))
                        .setMaxRetries(0);
            }

            List<MultipartBody.Part> imageParts = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                File imageFile;
                try {
                    ContentUriUtils.INSTANCE.getFilePath(getApplicationContext(), list.get(i));
                    imageFile = new File(list.get(i).getPath());
                    RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), imageFile);
                    imageParts.add(MultipartBody.Part.createFormData("album[]", imageFile.getName(), requestFile));
                    // Each image goes out as an album[] file field read from its path. A missing
                    // file raises FileNotFoundException, which the outer catch handles by
                    // abandoning the whole upload.
                    request.addFileToUpload(list.get(i).getPath(), "album[]");
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

            // Example: a notificationID of 12345 gives the upload ID "image12345".
            request.setUploadID("image" + notificationID);
            // The observer is subscribed on the main thread. The one-element array lets
            // onCompleted, inside the anonymous delegate, reach the observer that subscribe
            // returns only after the delegate is created.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final RequestObserver[] observer = new RequestObserver[1];
                    // Each getLifecycle call returns a fresh registry marked RESUMED, so the
                    // observer acts as always active instead of following this activity's
                    // lifecycle; onCompleted therefore unregisters it explicitly.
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

                            // At 100 percent all of this app's notifications are cancelled. Every
                            // progress update queues another hideLoaderRunnable 5000 ms out; the
                            // first to run closes the screen and onStop clears the rest.
                            if(uploadInfo.getProgressPercent() == 100){
                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.cancelAll();
                            }
                            handler.postDelayed(hideLoaderRunnable,5000);
                            Log.d("uploading Progress->", String.valueOf(uploadInfo.getProgressPercent()));
                        }

                        @Override
                        public void onSuccess(@NonNull Context context, @NonNull UploadInfo uploadInfo,
                                              @NonNull ServerResponse serverResponse) {

                            // Only clears notifications and broadcasts success with type 1;
                            // dismissing the loader and closing the screen are left to
                            // hideLoaderRunnable.
                            Log.d("File upload", "Completed");
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancelAll();
                            EventBus.getDefault().post(new MessageEvent("Album posted successfully", 1));

                        }

                        @Override
                        public void onError(@NonNull Context context, @NonNull UploadInfo uploadInfo, @NonNull Throwable exception) {

                            // Dismisses the loader and shows the error text. The screen stays open
                            // for another Post unless a hideLoaderRunnable from an earlier
                            // progress update is still pending.
                            Log.d("File upload", exception.getMessage());
                            Util.dismissDialog(loader);
                            Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onCompleted(@NonNull Context context, @NonNull UploadInfo uploadInfo) {
                            // Runs after success or error, so the observer is released in both
                            // cases.
                            if (observer[0] != null) {
                                observer[0].unregister();
                            }
                        }

                        @Override
                        public void onCompletedWhileNotObserving() {
                            Log.d("uploading Progress->", "Not observing");

                        }

                    });
                }
            });

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            runOnUiThread(() -> {
                Util.dismissDialog(loader);
                Util.showToastMsg(getApplicationContext(), "Something went wrong");
            });
        }
    }

    /**
     * Images are checked before the album name, so with no images and an empty name only "Please
     * select pictures from album" is shown; an empty message means both checks passed.
     */
    private void validate() {
        String emptyMessage = "";
        if (list.isEmpty()) {
            emptyMessage = "Please select pictures from album";
        } else if (etAlbumName.getText().toString().trim().length() < 1) {
            emptyMessage = "Please enter album name";
        }
        if (!emptyMessage.isEmpty()) {
            Util.showToastMsg(this,emptyMessage);
        } else {
            hitAlbumUploadRequestBackground();
        }
    }

    /**
     * Confirms before removing; YES deletes the image at the tapped position from the shared list
     * and redraws the grid.
     */
    @Override
    public void onItemLongClicked(final int position) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        } else {
            builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        }
        builder.setTitle("Delete Picture")
                .setMessage("Are you sure you want to delete this picture?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        list.remove(position);
                        mPictureAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Opens the gallery picker only when the first permission for request code 0 was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 0) {
                pickImagesFromGallery();
            }
        }
    }

    /**
     * Inserts the tapped user's user name into the caption as a mention through the Mentions
     * library.
     */
    @Override
    public void onSuggestionItemClicked(int position, User user) {
        if (user != null) {
            Mention m = new Mention();
            m.setMentionName(user.getUserName());
            mentions.insertMention(m);
        }
    }

    /**
     * Shows or hides the suggestions list; onBackPressed reads this visibility to decide whether
     * the back press only closes the list.
     */
    @Override
    public void onSuggestionDisplay(boolean isDisplay) {
        rvSuggestions.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
    }

    /**
     * Left empty; suggestion visibility changes only in onSuggestionDisplay and onBackPressed.
     */
    @Override
    public void displaySuggestions(boolean display) {

    }

    /**
     * A null or empty query hides suggestions. Otherwise the full list is filtered with
     * Util.filter, and the adapter shows results only if the filter matched at least one user.
     */
    @Override
    public void onQueryReceived(String query) {
        if (mSuggestionsAdapter != null) {
            if (query == null) {
                mSuggestionsAdapter.setDisplay(false);
            } else if (query.equalsIgnoreCase("")) {
                mSuggestionsAdapter.setDisplay(false);
            } else {
                List<User> filter = Util.filter(suggestionsList, query);
                mSuggestionsAdapter.setFilter(filter);
                if (filter.isEmpty()) {
                    mSuggestionsAdapter.setDisplay(false);
                } else {
                    mSuggestionsAdapter.setDisplay(true);
                }
            }
        }
    }

    /**
     * Dismisses a loader that is still showing so it does not stay attached to the destroyed
     * activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (loader != null) {
            loader.dismiss();
        }
    }
}
