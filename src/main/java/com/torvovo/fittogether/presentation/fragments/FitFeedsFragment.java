/*
 * Runs the home feed screen: a vertical list of posts, a horizontal strip of stories, a row of
 * filter chips and a list of suggested users, and the ways to create a story. Posts and stories
 * each load a first page through Retrofit, then fetch further pages as the user scrolls; cached
 * copies held in AppController fill the lists before the network replies. The lists are shared by
 * reference with their adapters, and a null element in either one marks a progress row; page
 * counters, load-more flags and a generation counter keep the paging requests in order. Story
 * creation runs from a popup through permission checks, pickers or camera launchers to the caption
 * screen, a direct multipart image upload, or a background video upload through the upload
 * service. EventBus events, received between onStart and onDestroyView, update single rows or
 * reload the feed, the stories or the suggestions.
 */
package com.torvovo.fittogether.presentation.fragments;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.anilokcun.uwmediapicker.UwMediaPicker;
import com.anilokcun.uwmediapicker.model.UwMediaPickerMediaModel;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.ActionMenuAdapter;
import com.torvovo.fittogether.actions.EventJoin;
import com.torvovo.fittogether.actions.Item;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.FilterAdapter;
import com.torvovo.fittogether.adapters.ProfileFitFeedsAdapter;
import com.torvovo.fittogether.adapters.StoryAdapter;
import com.torvovo.fittogether.adapters.SuggestionsAdapter;
import com.torvovo.fittogether.interfaces.CreateStoryPopupListener;
import com.torvovo.fittogether.interfaces.MediaPickerListener;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetHomeFitFeedsResponse;
import com.torvovo.fittogether.model.apiresponse.GetStoriesResponse;
import com.torvovo.fittogether.model.apiresponse.GetUsersDetailResponse;
import com.torvovo.fittogether.model.apiresponse.StoriesResponseItem;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitfeedsdata.PostsItem;
import com.torvovo.fittogether.presentation.activities.CaptionStoryPostActivity;
import com.torvovo.fittogether.presentation.activities.TextStoryPostActivity;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.CreateStoryPopupDialog;
import com.torvovo.fittogether.utilities.FileUtils;
import com.torvovo.fittogether.utilities.FtUtils;
import com.torvovo.fittogether.utilities.HttpStackForAndroidUploadServiceTimeout;
import com.torvovo.fittogether.utilities.ImagePickerBuilderHelper;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.MediaPicker;
import com.torvovo.fittogether.utilities.MediaPickerDialog;
import com.torvovo.fittogether.utilities.SnappyDBUtil;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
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
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the listener interfaces of its adapters, popups and pickers, so each of those calls
 * back into this fragment rather than into separate objects. Implementing Constants brings that
 * interface's constants into scope without qualification.
 */
public class FitFeedsFragment extends Fragment implements View.OnClickListener, ProfileFitFeedsAdapter.ClickListener,
        ActionMenuAdapter.onDialogItemClickListener, SuggestionsAdapter.ClickListener, CreateStoryPopupListener, StoryAdapter.AddStoryListener, MediaPickerListener, Constants, FilterAdapter.onFilterItemClickListener {
    private static final String TAG = FitFeedsFragment.class.getSimpleName();
    /**
     * Fragment has no RESULT_OK of its own, so this holds the same value as Activity.RESULT_OK
     * (-1), which every result launcher here compares against.
     */
    private static final int RESULT_OK = -1;
    /**
     * The same list object is handed to ProfileFitFeedsAdapter in initialize, so every add, remove
     * or clear here must be followed by an adapter notify. Null entries are progress rows, not
     * posts.
     */
    private final List<PostsItem> list = new ArrayList<>();
    /**
     * Shared with SuggestionsAdapter and passed to the feed adapter; setSuggestionData refills it
     * in place instead of replacing it, so both adapters keep seeing the current users.
     */
    private final List<User> suggestionsList = new ArrayList<>();
    /**
     * Gives the Android 13 check and builds the file Uris and File objects that the camera
     * launchers write to and read back.
     */
    private final MediaPicker mediaPicker = new MediaPicker();
    /**
     * Shows the choice between capture and gallery; the choice comes back through result(int).
     */
    private final MediaPickerDialog mediaPickerDialog = new MediaPickerDialog();
    /**
     * Set on the upload thread in uploadVideo and read on the main thread inside its runOnUiThread
     * block, after the assignment has happened.
     */
    MultipartUploadRequest request = null;
    /**
     * Request code for the older capture flow started by dispatchTakeVideoIntent; onActivityResult
     * only handles results that carry it.
     */
    private static final int REQUEST_VIDEO_CAPTURE = 11;
    private RecyclerView recyclerView, rvSuggestions, rcStoryView, rcFilterView;
    private ProfileFitFeedsAdapter mAdapter;
    private SwipeRefreshLayout swipeView;
    private WrapContentLinearLayoutManager horizontalLayoutManager;
    private StoryAdapter storyAdapter;
    /**
     * Last feed page requested. A full load resets it to 1, each page request raises it before
     * sending, and resetPageLoad lowers it again when a page fails.
     */
    private int page = 1;
    private int storyPage = 1;
    /**
     * False while a page request is in flight or after an empty page; onLoadMore does nothing
     * while it is false.
     */
    private boolean canLoadMore = true;
    /**
     * Raised by each full feed response. A page request keeps the value it started with and drops
     * its reply when the two differ, so pages meant for a list that has since been replaced are
     * never appended.
     */
    private int feedGeneration = 0;
    /**
     * Story counterpart of canLoadMore: cleared when a story page request starts and set again
     * only when that page brings stories.
     */
    private boolean canLoadMoreStories = true;
    private SuggestionsAdapter mSuggestionsAdapter;
    /**
     * Shared with StoryAdapter. After a full story load, index 0 holds a placeholder item, and a
     * null at the end marks the progress item of a story page request.
     */
    private List<StoriesResponseItem> storiesResponseItems = new ArrayList<>();
    private ImageView fabAdd;
    /**
     * The media file most recently picked or captured. hitPostRequestWithImage and uploadVideo
     * read it, so it must be set before either runs.
     */
    private File mFile;
    /**
     * TakePicture only reports success or failure, so the target Uri is kept here to find the file
     * again in the callback.
     */
    private Uri cameraImageUri;
    private Uri videoCaptureUri;
    /**
     * Absolute path of the picked or recorded video, set after the size check passes.
     */
    private String mediaPath = "";
    /**
     * Size in whole megabytes as returned by FileUtils.getFileSizeInMB; any value above 300 blocks
     * the upload or the caption screen.
     */
    private long videoSize = 0;
    /**
     * Set when the video option is chosen from the story popup; result(int) reads it to pick the
     * older capture flow instead of the TakeVideo launcher.
     */
    private Boolean isLowerDevice = false;
    /**
     * Set from the current time just before each video upload and used only to build that upload's
     * id.
     */
    private Integer notificationID = 0;
    private ArrayList<Item> filterActionMenuItemsList = new ArrayList<>();
    private FilterAdapter filterAdapter;
    private Toolbar toolbar;
    private RelativeLayout rlToolbarIcon;
    private DialogPlus dialog;
    private Dialog progressBar;
    private ArrayList<Item> itemsArrayList;
    /**
     * Current filter sent with every page request so later pages follow the active filter; an
     * empty string is the unfiltered feed.
     */
    private String postType = "";

    /*
     * This is the activity result launcher for android 12 and lower for selecting an image
     * from gallery
     * */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Any other result code, such as a cancel, is ignored and leaves mFile and the
                // media type as they were.
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    Uri uri = result.getData().getData();
                    try {
                        // The bitmap is decoded only as a check that the Uri can be read; an
                        // unreadable Uri throws IOException, which is logged below and the pick is
                        // dropped.
                        Bitmap selectedImage = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), uri);
                        if (selectedImage != null) {
                            // The caption screen gets the file path the content Uri resolves to.
                            mFile = new File(MediaPicker.getRealPathFromURI(uri, requireActivity()));
                            launchStoryCaptionScreen(mFile.getPath());
                        } else {
                            // Clears the shared media type that result(int) reads, so a later
                            // dialog choice is not routed as an image.
                            AppController.storyMediaType = "";
                        }
                    } catch (IOException e) {
                        Log.e("MediaException", e.toString());
                    }
                }
            });

    /*
     * This is the activity result launcher for camera on android 13
     * */
    private final ActivityResultLauncher<Uri> cameraImageLauncherForAndroid13 = registerForActivityResult(
            new ActivityResultContracts.TakePicture(),
            success -> {
                try {
                    // The local variable shadows the field, so the field changes only after the
                    // capture is confirmed and a file was resolved from cameraImageUri.
                    File mFile = mediaPicker.getVideoPath(requireActivity(), cameraImageUri);
                    if (Boolean.TRUE.equals(success) && mFile != null) {
                        this.mFile = mFile;
                        // A camera photo is uploaded straight away as an image story, without the
                        // caption screen.
                        hitPostRequestWithImage();
                    } else
                        AppController.storyMediaType = "";
                } catch (Exception e) {
                    Log.d("MediaException", e.toString());
                }
            });

    /*
     * This is the activity result launcher for video capture on android 13
     * */
    private final ActivityResultLauncher<Uri> videoCaptureLaunchForAndroid13 = registerForActivityResult(
            new ActivityResultContracts.TakeVideo(),
            result -> {
                try {
                    // The TakeVideo result argument is not used; whether the recording worked is
                    // judged by whether a file can be resolved from videoCaptureUri.
                    File mFile = mediaPicker.getVideoPath(requireActivity(), videoCaptureUri);
                    if (mFile != null) {
                        this.mFile = mFile;
                        videoSize = FileUtils.getFileSizeInMB(mFile);
                        // Example: a 350 MB recording shows the toast and returns, so no upload
                        // starts, while a 40 MB one goes on to upload.
                        if (videoSize > 300) {
                            Util.showToastMsg(requireActivity(), "Please select a video of max size 300MB");
                            return;
                        }

                        mediaPath = mFile.getAbsolutePath();
                        // When getFileSizeInMB reports 0 the path is kept but no upload starts.
                        if (videoSize > 0) {
                            hitPostVideoUploadRequestBackground();
                        }
                    } else
                        AppController.storyMediaType = "";
                } catch (Exception e) {
                    Log.d("MediaException", e.toString());
                }
            });

    /*This is the activity result launcher for getting the image from gallery on
     * android 13*/
    private ActivityResultLauncher<Intent> imageGalleryLauncherForAndroid13 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    Uri imageUri = result.getData().getData();
                    try {
                        /*Getting the bitmap of th image we choose from gallery to
                         * check whether the image path is valid or not
                         * */
                        Bitmap selectedImage = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), imageUri);
                        // A null bitmap means the picked image could not be decoded, which cancels
                        // the story and resets the media type.
                        if (selectedImage != null) {
                            /*Getting the real path of the image to save it for further use*/
                            String realPath = MediaPicker.getRealPathFromURI(imageUri, requireActivity());
                            mFile = new File(realPath);
                            // Unlike the launcher used below Android 13, a gallery image picked
                            // here is uploaded directly instead of opening the caption screen.
                            hitPostRequestWithImage();
                        } else {
                            AppController.storyMediaType = "";
                        }
                    } catch (IOException e) {
                        Log.e("MediaException", e.toString());
                    }
                }
            });

    /**
     * Handles a picker that can return either kind of media and sorts the result by its file path
     * before opening the caption screen.
     */
    private ActivityResultLauncher<Intent> galleryLauncherForAndroid13 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    try {
                        Intent videoIntent = result.getData();
                        if (videoIntent != null) {
                            /*Getting the real path of the media chosen by the user*/
                            String imagePath = MediaPicker.getRealPathFromURI(videoIntent.getClipData().getItemAt(0).getUri(), requireActivity());
                            mFile = new File(imagePath);
                            // Sorting is by substring: any path containing "mp4", such as
                            // "/x/clip.mp4", counts as a video and passes through the 300 MB
                            // check.
                            if (mFile.getAbsolutePath().contains("mp4")) {
                                videoSize = FileUtils.getFileSizeInMB(mFile);
                                if (videoSize > 300) {
                                    Util.showToastMsg(requireActivity(), "Please select a video of max size 300MB");
                                    return;
                                }
                                launchStoryCaptionScreen(imagePath);
                            } else if (mFile.getAbsolutePath().contains(".jpg") || mFile.getAbsolutePath().contains(".png") || mFile.getAbsolutePath().contains(".jpeg") || mFile.getAbsolutePath().contains(".gif")) {
                                Bitmap selectedImage = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), videoIntent.getData());
                                if (selectedImage != null) {
                                    // For images the file is rebuilt from the path of the intent's
                                    // data Uri rather than from the resolved real path used for
                                    // the check above.
                                    mFile = new File(videoIntent.getData().getPath());
                                    launchStoryCaptionScreen(videoIntent.getData().getPath());
                                }
                            }
                        } else {
                            AppController.storyMediaType = "";
                        }
                    } catch (Exception e) {
                        Log.e("MediaException", e.toString());
                    }
                }
            });
    /**
     * Video-only counterpart: the first picked item is size-checked and then uploaded in the
     * background, with no caption screen.
     */
    private ActivityResultLauncher<Intent> videoGalleryLauncherForAndroid13 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    try {
                        Intent videoIntent = result.getData();
                        if (videoIntent != null) {
                            /*Getting the real path of the video chosen by the user*/
                            String videoPath = MediaPicker.getRealPathFromURI(videoIntent.getClipData().getItemAt(0).getUri(), requireActivity());
                            mFile = new File(videoPath);
                            videoSize = FileUtils.getFileSizeInMB(mFile);
                            if (videoSize > 300) {
                                Util.showToastMsg(requireActivity(), "Please select a video of max size 300MB");
                                return;
                            }
                            mediaPath = mFile.getAbsolutePath();
                            hitPostVideoUploadRequestBackground();
                        } else {
                            AppController.storyMediaType = "";
                        }
                    } catch (Exception e) {
                        Log.d("Error", e.toString());
                    }
                }
            });

    /**
     * Asks for write access to storage through Dexter and opens the camera app only when every
     * requested permission is granted.
     */
    private void captureVideo() {

        Dexter.withContext(requireActivity()).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // Continuing the token lets the system permission dialog appear without a
                        // rationale screen.
                        permissionToken.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            dispatchTakeVideoIntent();
                        } else {
                            // The toast shows how many permissions were denied and the name of the
                            // first denied one.
                            Toast.makeText(requireActivity(), report.getDeniedPermissionResponses().size() + " " + report.getDeniedPermissionResponses().get(0).getPermissionName(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).check();
    }

    private void dispatchTakeVideoIntent() {
        // Installing a policy built from an empty builder replaces any active StrictMode VM policy
        // with one that checks nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // When no app can handle video capture, nothing starts and no message is shown; the result
        // arrives in onActivityResult under REQUEST_VIDEO_CAPTURE.
        if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_VIDEO_CAPTURE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The loading dialog must exist before hitProfileFitFeedsRequest below, which shows it at
        // once.
        progressBar = Util.loadingDialog(getActivity());
        // Both requests start before any view exists; their callbacks use the adapters and views
        // that initialize creates in onCreateView.
        hitGetStoriesRequest();
        // The empty post type asks for the unfiltered feed, the only case whose result is cached.
        hitProfileFitFeedsRequest("");
        itemsArrayList = FtUtils.generateActionMenuItemsList();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_fitfeeds_fragment2, container, false);

        // initToolbar reads the toolbar from the host activity, so it needs the activity's layout
        // in place, not this fragment's view.
        initToolbar();
        initialize(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills both lists from the AppController caches when they are still empty, so cached
        // content shows before the network replies.
        loadStoriesList();
        loadPostsList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared media type so a later instance does not start with a pending story
        // type.
        AppController.storyMediaType = "";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onStart; onStop does not unregister, so events still
        // reach this fragment while it is stopped but the view exists.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of the older capture flow are handled here; the launchers registered as
        // fields receive their own results.
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK) {
            try {
                Uri videoUri = null;
                if (data != null) {
                    videoUri = data.getData();
                }
                if (data != null) {
                    Log.d("path", videoUri.getPath());
                    // The DATA column is the file path column shared by all MediaStore items, so
                    // it also works for a video Uri.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // Get the cursor
                    Cursor cursor = requireActivity().getContentResolver().query(videoUri, filePathColumn, null, null, null);
                    String videoPath;
                    try {
                        // Move to first row
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        videoPath = cursor.getString(columnIndex);
                    } finally {
                        // The cursor is closed in finally even when reading the column throws.
                        cursor.close();
                    }
                    mediaPath = videoPath;
                    mFile = new File(videoPath);
                    videoSize = FileUtils.getFileSizeInMB(mFile);
                    // Same 300 MB limit as the other pickers; a larger recording stops here with a
                    // toast.
                    if (videoSize > 300) {
                        Util.showToastMsg(requireActivity(), "Please select a video of max size 300MB");
                        return;
                    }
                    launchStoryCaptionScreen(videoPath);
                } else {
                    AppController.storyMediaType = "";
                }
            } catch (Exception e) {
                // getStackTrace only returns the trace, so a failure here, such as an empty
                // cursor, ends the handling without any message.
                e.getStackTrace();
            }

        }
    }

    /*
     * This is the onclick listener for different views*/
    @Override
    public void onClick(View view) {

    }

    /**
     * Uses the suggestions cached in AppController and asks the server only when that cache is
     * empty.
     */
    private void loadSuggestions() {
        try {
            List<User> suggestionList = AppController.getSuggestionsList();
            if (suggestionList.isEmpty()) {
                hitGetUserDetailRequest();
            } else setSuggestionData(suggestionList);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }


    /*
     * This method is used to pick a video from
     * the gallery using the UWMediaPickerLibrary
     * */
    private void pickVideoFromGallery() {
        // Opens the library picker limited to videos, four columns and one item; the choice comes
        // back through onVideoPickerResult.
        UwMediaPicker.Companion.with(this)
                .setGalleryMode(UwMediaPicker.GalleryMode.VideoGallery)
                .setGridColumnCount(4)
                .setMaxSelectableMediaCount(1)
                .setLightStatusBar(true)
                .launch(this::onVideoPickerResult);
    }

    /*
     * This method is used to pick the image or video from
     * the gallery using the UWMediaPickerLibrary
     * */
    private void pickFromGallery() {
        // Same picker in mixed image and video mode; the choice comes back through
        // onGalleryPickerResult.
        UwMediaPicker.Companion.with(this)
                .setGalleryMode(UwMediaPicker.GalleryMode.ImageAndVideoGallery)
                .setGridColumnCount(4)
                .setMaxSelectableMediaCount(1)
                .setLightStatusBar(true)
                .launch(this::onGalleryPickerResult);
    }

    /**
     * Public with a raw List so it can serve as the library callback; it passes the list on to the
     * typed handler.
     */
    public Unit onGalleryPickerResult(List pickedMedia) {
        onGalleryMediaPicked(pickedMedia);
        return null;
    }

    public Unit onVideoPickerResult(List pickedMedia) {
        onVideoMediaPicked(pickedMedia);
        return null;
    }

    /**
     * The picker allows one item, so only index 0 is used; an empty list, as after a cancel,
     * changes nothing.
     */
    private Unit onGalleryMediaPicked(List<UwMediaPickerMediaModel> model) {
        if (model.size() != 0) {
            String imagePath = model.get(0).getMediaPath();
            mFile = new File(imagePath);
            videoSize = FileUtils.getFileSizeInMB(mFile);
            // The size check comes before the type check, so it also blocks images: a 350 MB png
            // gets the video size message.
            if (videoSize > 300) {
                Util.showToastMsg(requireActivity(), "Please select a video of max size 300MB");
                return null;
            }
            mediaPath = mFile.getAbsolutePath();

            // Matches jpg, jpeg, png and gif in lower or upper case, and "mp4" or "MP4" anywhere
            // in the path; a path such as "/x/photo.webp" passes the size check but opens nothing.
            if (mediaPath.contains(".jpg") || mediaPath.contains(".jpeg") || mediaPath.contains(".png") || mediaPath.contains(".gif") || mediaPath.contains(".GIF") || mediaPath.contains(".JPG") || mediaPath.contains(".JPEG") || mediaPath.contains(".PNG") || mediaPath.contains("mp4") || mediaPath.contains("MP4"))
                launchStoryCaptionScreen(mediaPath);
        }
        return null;
    }

    /**
     * No extension check is needed because this handler only receives results from the video-only
     * picker.
     */
    private Unit onVideoMediaPicked(List<UwMediaPickerMediaModel> model) {
        if (model.size() != 0) {
            String videoPath = model.get(0).getMediaPath();
            mFile = new File(videoPath);
            videoSize = FileUtils.getFileSizeInMB(mFile);
            if (videoSize > 300) {
                Util.showToastMsg(requireActivity(), "Please select a video of max size 300MB");
                return null;
            }
            mediaPath = mFile.getAbsolutePath();
            launchStoryCaptionScreen(videoPath);
        }
        return null;
    }

    private void showActionMenu() {
        CreateStoryPopupDialog storyPopupDialog = new CreateStoryPopupDialog();
        // The popup is anchored on the activity's content view and reports the chosen option to
        // createStoryPopupSelection.
        storyPopupDialog.showCreateStoryPopupDialog(requireActivity(), requireActivity().getWindow().getDecorView().findViewById(android.R.id.content), this);

    }

    @Override
    public void createStoryPopupSelection(int option) {
        // Option 0 opens the text story screen, 1 opens the gallery on devices below Android 13
        // and does nothing on newer ones, 2 starts an image story and 3 a video story; any other
        // value is ignored.
        switch (option) {
            case 0: {
                startActivity(new Intent(requireActivity(), TextStoryPostActivity.class));
            }
            break;
            case 1: {
                if (!mediaPicker.isAndroid13orHigher()) {
                    // Passing true selects the mixed image and video picker once permission is
                    // granted.
                    startVideoGallery(true);
                }
            }
            break;
            case 2: {
                // The media type is stored before the dialog opens because result(int) reads it to
                // choose between image and video capture.
                AppController.storyMediaType = requireActivity().getResources().getString(R.string.image);
                if (!mediaPicker.isAndroid13orHigher()) {
                    startGalleryForImage();
                    // Below Android 13 the image path goes straight to the permission check and
                    // gallery, and this return skips the dialog.
                    return;
                }
                mediaPickerDialog.showMediaPickerDialog(requireActivity(), requireActivity().getWindow().getDecorView().findViewById(android.R.id.content), this);
            }
            break;
            case 3: {
                AppController.storyMediaType = requireActivity().getResources().getString(R.string.video);
                // Recorded here for result(int), which uses it to choose the older capture flow on
                // devices below Android 13.
                isLowerDevice = !mediaPicker.isAndroid13orHigher();
                mediaPickerDialog.showMediaPickerDialog(requireActivity(), requireActivity().getWindow().getDecorView().findViewById(android.R.id.content), this);
            }
            break;
        }
    }

    @Override
    public void onAddStoryClicked() {
        showActionMenu();
    }

    @Override
    public void onAddButtonClicked(int position) {
        // The position is not used; the add button and the add story item both open the same
        // popup.
        showActionMenu();
    }

    @Override
    public void dismiss() {

    }

    private void setSuggestionData(List<User> suggestionList) {
        try {
            // The list is refilled in place because the suggestions adapter holds this same
            // object.
            suggestionsList.clear();
            suggestionsList.addAll(suggestionList);
            mSuggestionsAdapter.notifyDataSetChanged();
            // The feed adapter gets both the list and the suggestions adapter through its two
            // setSuggestionList overloads.
            mAdapter.setSuggestionList(suggestionsList);
            mAdapter.setSuggestionList(mSuggestionsAdapter);
            // Caches the incoming list so loadSuggestions can later skip the request; an exception
            // anywhere above, for example when the adapters do not exist yet, ends in a toast
            // instead.
            AppController.setSuggestionsList(suggestionList);
        } catch (Exception e) {
            Util.showToastMsg(getActivity(), "Something went wrong");
        }
    }

    private void initToolbar() {
        // The host activity's layout must contain R.id.toolbar; R.id.rlToolbarIcon may be missing
        // and is then left alone.
        toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(null);
        rlToolbarIcon = requireActivity().findViewById(R.id.rlToolbarIcon);

        if (rlToolbarIcon != null) {
            rlToolbarIcon.setVisibility(View.VISIBLE);
        }
    }

    private void launchStoryCaptionScreen(String storyPath) {
        Intent intent = new Intent(requireActivity(), CaptionStoryPostActivity.class);
        // The caption screen gets the local file path as a string extra under the key
        // "extraStoryPath".
        intent.putExtra("extraStoryPath", storyPath);
        startActivity(intent);
    }

    private void initialize(View view) {
        swipeView = view.findViewById(R.id.swipeView);
        recyclerView = view.findViewById(R.id.recycler_view);
        rcStoryView = view.findViewById(R.id.rcStoryView);
        rcFilterView = view.findViewById(R.id.rcFilterView);
        horizontalLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rcStoryView.setLayoutManager(horizontalLayoutManager);

        // Starts with empty own-story values; hitGetStoriesRequest replaces this adapter with one
        // built from the server's own-story fields.
        storyAdapter = new StoryAdapter(storiesResponseItems, requireActivity(), "", "", this);
        rcStoryView.setAdapter(storyAdapter);

        rcStoryView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // the story list scrolls horizontally, so load more once its end is reached
                if (!rcStoryView.canScrollHorizontally(1)) {
                    loadMoreStories();
                }
            }
        });

        filterActionMenuItemsList = FtUtils.generateFilterActionMenuItemsList();
        filterAdapter = new FilterAdapter(filterActionMenuItemsList, requireActivity(), this);
        rcFilterView.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false));
        rcFilterView.setAdapter(filterAdapter);
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(this.getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(mLayoutManager);

        // The feed adapter gets the RecyclerView along with the shared list, and calls back into
        // this fragment for clicks and paging.
        mAdapter = new ProfileFitFeedsAdapter(recyclerView, list, getActivity(), this, false);
        recyclerView.setAdapter(mAdapter);

        rvSuggestions = view.findViewById(R.id.recycler_view_friends);

        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        rvSuggestions.setItemAnimator(new DefaultItemAnimator());
        rvSuggestions.setLayoutManager(layoutManager);

        // The divider follows the orientation of the suggestions layout manager.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvSuggestions.getContext(),
                layoutManager.getOrientation());
        rvSuggestions.addItemDecoration(dividerItemDecoration);

        mSuggestionsAdapter = new SuggestionsAdapter(suggestionsList, getActivity(), this);
        rvSuggestions.setAdapter(mSuggestionsAdapter);

        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging needs at least five posts: a first page of four posts never asks for page
                // two.
                if (!canLoadMore || list == null || list.size() < 5) {
                    return;
                }
                try {
                    if (!Util.isConnectingToInternet(getActivity())) {
                        Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                        return;
                    }
                    // A null element is the progress row. Only one may be in the list while a page
                    // request is in flight, because the page response removes the first null as
                    // that row.
                    list.add(null);
                    // The insert notice is posted to the next frame because onLoadMore can run
                    // inside a scroll callback, where RecyclerView does not allow adapter change
                    // notices.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyItemInserted(list.size() - 1);
                        }
                    });
                    // Passes the current filter so the next page belongs to the same feed as the
                    // pages already shown.
                    hitProfileFitFeedsPageRequest(postType);
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }

            }
        });

        //implementing swipe to refresh

        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always reloads the unfiltered feed; the spinner stops at the start of
                // hitProfileFitFeedsRequest, not when the reply arrives.
                hitProfileFitFeedsRequest("");
            }
        });

        // this shows the suggestions in profile finess feeds
        loadSuggestions();
    }

    private void startVideoGallery(boolean isImage) {
        // From Android 13 on, WRITE_EXTERNAL_STORAGE is never granted; media are read under
        // READ_MEDIA_IMAGES and READ_MEDIA_VIDEO.
        Dexter.withContext(requireActivity()).withPermission(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                        ? Manifest.permission.WRITE_EXTERNAL_STORAGE
                        : isImage ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_MEDIA_VIDEO)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // true opens the mixed image and video picker, false the video-only
                        // picker.
                        if (isImage) {
                            pickFromGallery();
                        } else {
                            pickVideoFromGallery();
                        }


                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Toast.makeText(requireActivity(), "Storage permissions are required to access photos.", Toast.LENGTH_SHORT).show();
                        // A denial closes the whole host activity, not only the picker flow.
                        requireActivity().finish();

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                                                                   PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                }).check();
    }

    private void startGalleryForImage() {

        // Only reached below Android 13, from option 2 of the story popup; a grant opens the image
        // picker through selectImage.
        Dexter.withContext(requireActivity()).withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        selectImage();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Toast.makeText(requireActivity(), "Storage permissions are required to access photos.", Toast.LENGTH_SHORT).show();
                        requireActivity().finish();

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                                                                   PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                }).check();
    }

    @Subscribe
    public void onEventJoin(EventJoin event) {
        try {
            Boolean isChecked = event.isJoin;
            int pos = event.position;

            list.get(pos).setAttending(isChecked);
            mAdapter.notifyItemChanged(pos);

        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    @Override
    public void onKudosClicked(int position, CustomTextView tvKudosCount) {
        // The connectivity check comes before the optimistic change, so offline taps leave the
        // count untouched.
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        Log.e("Kudos", "Position : " + position);
        // item and list.get(position) are the same object, so the changes below are also what
        // hitKudosRequest undoes on failure.
        PostsItem item = list.get(position);

        hitKudosRequest(item);

        // Example: a post with 10 kudos and isKudo false becomes 11 and true; tapping again gives
        // 10 and false.
        if (list.get(position).isKudo())
            list.get(position).setKudosCount(item.getKudosCount() - 1);
        else
            list.get(position).setKudosCount(item.getKudosCount() + 1);

        // setting whether user doing kudos or not
        list.get(position).setKudo(!item.isKudo());

        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onSuggestionItemClicked(int position, User user) {
        if (user != null) {
            // Only a non-null user is passed on to the feed adapter as a mention.
            mAdapter.setMention(user);
        }
    }

    @Override
    public void onDialogItemClicked(int position) {
        Log.e("item Position", "Position :" + position);
        // The action dialog is dismissed before FtUtils.launchScreen opens the screen chosen by
        // position.
        dialog.dismiss();
        FtUtils.launchScreen(getActivity(), position);
    }

    @Override
    public void onSharePostClicked(String postId, String postType) {
        // Sharing and editing both reload the unfiltered feed from page 1 so the change shows.
        hitProfileFitFeedsRequest("");
    }

    @Override
    public void onEditPost() {
        hitProfileFitFeedsRequest("");
    }

    @Override
    public void onImageLoad(int position, String imageUrl) {
        try {
            Log.e("Updated Link", imageUrl + "      Position : " + position);
            // Stores the refreshed image address in the post at that position and redraws only
            // that row; a bad position is caught and logged.
            list.get(position).getPost().setImage(imageUrl);
            mAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Type 1 and type 100 both show the event's message when it has text and reload the feed.
        // Type 100 also matches the next check, so it sends two full reloads.
        if (event.type == 1 || event.type == 100) {
            if (!TextUtils.isEmpty(event.message)) Util.showToastMsg(getActivity(), event.message);
            hitProfileFitFeedsRequest("");
        }
        if (event.type == 100) {
            hitProfileFitFeedsRequest("");
        }

        if (event.type == 702) {
            loadSuggestions();
        }
        // Type 111 carries a comment count in size and a post index in position; only that row is
        // redrawn.
        if (event.type == 111) {
            try {
                int count = event.size;
                int pos = event.position;

                list.get(pos).setCommentCount(count);
                mAdapter.notifyItemChanged(pos);

            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }
        }

        // Type 811 reloads the story strip from its first page; types not checked here are
        // ignored.
        if (event.type == 811) {
            hitGetStoriesRequest();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (fabAdd != null) {
            fabAdd.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        if (toolbar != null) {

            // Reapplies the settings from initToolbar because the toolbar belongs to the activity
            // and outlives this fragment's pauses.
            toolbar.setNavigationIcon(null);
            if (rlToolbarIcon != null) {
                rlToolbarIcon.setVisibility(View.VISIBLE);
            }
        }
        // Stories reload on every resume; on first display this runs in addition to the request
        // made in onCreate.
        hitGetStoriesRequest();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check is needed because EventBus rejects a second registration of the same
        // subscriber, and onStart runs again after each stop while the view is kept.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSuggestionDisplay(boolean isVisible) {
        // The feed adapter decides when the suggestions list is shown; this only applies the
        // visibility.
        rvSuggestions.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUserProfileClicked(PostsItem item) {
        Util.launchProfile(getActivity(), item.getUser());
    }

    /*Callback from the MediaPickerDialog*/
    @Override
    public void result(int request) {
        // On 1 a capture launcher is chosen by media type: image uses TakePicture, video below
        // Android 13 uses the older capture flow, and anything else, including an empty type, uses
        // TakeVideo. Every other value opens the video-only gallery picker.
        if (request == 1) {
            if (AppController.storyMediaType.equals(requireActivity().getResources().getString(R.string.image))) {
                imageCaptureLaunchForAndroid13();
            } else if (AppController.storyMediaType.equals(requireActivity().getResources().getString(R.string.video)) && isLowerDevice) {
                captureVideo();
            } else {
                videoCaptureLaunchForAndroid13();
            }
        } else {
            startVideoGallery(false);
        }
    }

    /*This is the onFilterItemClick listener for selecting
     * the filter from filter adapter*/
    @Override
    public void onFilterItemClicked(int position) {
        // Clicks and the filter change share one path through launchFilterScreen.
        launchFilterScreen(position);
    }

    /*------------------------------API------------------------------------------------*/

    /**
     * Hit this service for getting profile details
     */
    private void hitGetUserDetailRequest() {
        // Offline, the toast is the only result and no request is sent.
        if (!Util.isConnectingToInternet(requireActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String fitbitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        AppController.getApiService().getUsersDetailResponse(fitbitId).enqueue(new Callback<GetUsersDetailResponse>() {
            @Override
            public void onFailure(@NonNull Call<GetUsersDetailResponse> call, @NonNull Throwable t) {
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }

            @Override
            public void onResponse(@NonNull Call<GetUsersDetailResponse> call, @NonNull Response<GetUsersDetailResponse> response) {
                try {
                    // A null body throws here and ends in the generic toast below; an empty user
                    // list changes nothing.
                    List<User> user = response.body().getUser();
                    if (!user.isEmpty()) {
                        setSuggestionData(user);
                        // The full response is stored in SnappyDB under "userDetailData";
                        // setSuggestionData has already cached the same users in AppController,
                        // and the next line stores them again.
                        SnappyDBUtil.saveObject("userDetailData", response.body());
                        AppController.setSuggestionsList(response.body().getUser());
                    }
                } catch (Exception e) {
                    Util.showToastMsg(getActivity(), "Something went wrong");
                }
            }
        });
    }

    /**
     * Hit this service for profile feeds list
     *
     */
    private void hitProfileFitFeedsRequest(final String postType) {
        // The swipe spinner stops before the request instead of after it; while the fragment has
        // no view, swipeView is still null and this is skipped.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }

        if (!Util.isConnectingToInternet(requireActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String fitbitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // Paging state is reset before sending so page requests made meanwhile count from page 1
        // again.
        page = 1;
        canLoadMore = true;
        // The dialog is dismissed in both callbacks; an offline return above happens before it is
        // shown.
        progressBar.show();
        AppController.getApiService().getHomeFitFeedsResponse(fitbitId, postType, page).enqueue(new Callback<GetHomeFitFeedsResponse>() {
            @Override
            public void onFailure(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }

            @Override
            public void onResponse(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Response<GetHomeFitFeedsResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    // A null body throws here, so the list is left as it was and only a log entry
                    // remains.
                    List<PostsItem> feeds = response.body().getPosts();
                    /*caching the posts only for the unfiltered feed*/
                    if (postType.equals("")) {
                        Util.savePostsList(feeds);
                        AppController.setPostsItemList(feeds);
                    }
                    // Clearing also drops any progress row a page request had added.
                    list.clear();
                    // A page request still in flight answers for the old list, so it is ignored.
                    feedGeneration++;
                    // Resetting again here matters when a page request ran while this one was
                    // pending: that request raised page to 2, and without this the next page after
                    // the fresh list would be page 3.
                    page = 1;
                    canLoadMore = true;
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setLoaded();
                    // An empty reply leaves the feed empty after the first notify.
                    if (!feeds.isEmpty()) {
                        list.addAll(feeds);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }
        });
    }

    private void loadMoreStories() {
        // Stops while a story page request is in flight or after an empty page.
        if (!canLoadMoreStories)
            return;
        // Fewer than three items, the placeholder included, means the first page was short, so no
        // further page is asked for.
        if (storiesResponseItems == null || storiesResponseItems.size() < 3) {
            return;
        }

        try {
            if (!Util.isConnectingToInternet(requireActivity())) {
                Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                return;
            }

            // The null is the progress item; hitGetStoriesPageRequest removes the last element
            // when its page arrives.
            storiesResponseItems.add(null); //progress item
            // Posted for the same reason as in the feed's onLoadMore: this runs from a scroll
            // callback.
            rcStoryView.post(new Runnable() {
                @Override
                public void run() {
                    storyAdapter.notifyItemInserted(storiesResponseItems.size() - 1);
                }
            });
            hitGetStoriesPageRequest();


        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    private void hitGetStoriesPageRequest() {
        if (!Util.isConnectingToInternet(requireActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        String fitbitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // Cleared before sending so the repeated scroll events at the strip's end do not start
        // duplicate requests.
        canLoadMoreStories = false;
        // Raised before sending: after a full load, the first page request asks for page 2.
        storyPage = storyPage + 1;

        AppController.getApiService().getStoriesResponse(fitbitId, storyPage, "android").enqueue(new Callback<GetStoriesResponse>() {
            @Override
            public void onFailure(@NonNull Call<GetStoriesResponse> call, @NonNull Throwable t) {
                Log.e("Failure", t.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call<GetStoriesResponse> call, @NonNull Response<GetStoriesResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        GetStoriesResponse serviceResponse = response.body();
                        if (serviceResponse != null) {
                            List<StoriesResponseItem> stories = serviceResponse.getGetStoriesResponse();
                            if (!stories.isEmpty()) {
                                canLoadMoreStories = true;
                                // Removes the last element, which is the progress item added in
                                // loadMoreStories, before the new stories are appended.
                                storiesResponseItems.remove(storiesResponseItems.size() - 1); //remove progress item
                                storiesResponseItems.addAll(stories);
                                storyAdapter.notifyDataSetChanged();
                            } else
                                canLoadMoreStories = false;
                        }
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }
        });
    }


    /**
     * Package-private and final so other code in the package can request a story reload directly.
     */
    final void hitGetStoriesRequest() {
        if (!Util.isConnectingToInternet(requireActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        String fitbitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // Resets story paging so the strip starts again at page 1 and may page again.
        storyPage = 1;
        canLoadMoreStories = true;

        AppController.getApiService().getStoriesResponse(fitbitId, storyPage, "android").enqueue(new Callback<GetStoriesResponse>() {
            @Override
            public void onFailure(@NonNull Call<GetStoriesResponse> call, @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call<GetStoriesResponse> call, @NonNull Response<GetStoriesResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        // requireActivity throws when the fragment is no longer attached; the
                        // catch below then drops the response.
                        final FragmentActivity mActivity = requireActivity();
                        StoriesResponseItem item = new StoriesResponseItem();
                        GetStoriesResponse serviceResponse = response.body();
                        if (serviceResponse != null) {
                            List<StoriesResponseItem> stories = serviceResponse.getGetStoriesResponse();
                            // The placeholder is inserted at index 0 of the response's own list
                            // before the object is saved and cached, so the cached copy also
                            // starts with it.
                            item.setStoryType("storyPlaceholder");
                            stories.add(0, item);
                            Util.saveStoriesObject(serviceResponse);
                            //Caching the data and story object for fast loading
                            AppController.setStoriesObject(serviceResponse);
                            storiesResponseItems.clear();

                            if (!stories.isEmpty()) {
                                storiesResponseItems.addAll(stories);
                            }

                            if (isAdded() && mActivity != null) {
                                // A new adapter and layout manager are built because the own-story
                                // fields are only passed through the adapter's constructor; both
                                // still use the same shared list.
                                storyAdapter = new StoryAdapter(storiesResponseItems, requireActivity(), serviceResponse.getMyStory(), serviceResponse.getMyStoryType(), FitFeedsFragment.this);
                                horizontalLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                                rcStoryView.setLayoutManager(horizontalLayoutManager);
                                rcStoryView.setAdapter(storyAdapter);
                                storyAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }
        });
    }

    private void hitProfileFitFeedsPageRequest(final String postType) {
        if (!Util.isConnectingToInternet(requireActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        // Cleared first so onLoadMore cannot start a second page request while this one is in
        // flight.
        canLoadMore = false;
        String fitbitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        page++;
        // Captured before sending; comparing it in the callbacks shows whether a full reload has
        // replaced the list meanwhile.
        final int generation = feedGeneration;
        AppController.getApiService().getHomeFitFeedsResponse(fitbitId, postType, page).enqueue(new Callback<GetHomeFitFeedsResponse>() {
            @Override
            public void onFailure(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
                // A failure for a replaced list must not roll back page, which the full reload has
                // already reset.
                if (generation != feedGeneration) {
                    return;
                }
                // Example: page 3 fails, page drops back to 2, and the next scroll asks for page 3
                // again.
                resetPageLoad();
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }

            @Override
            public void onResponse(@NonNull Call<GetHomeFitFeedsResponse> call, @NonNull Response<GetHomeFitFeedsResponse> response) {
                if (generation != feedGeneration) {
                    return;
                }
                try {
                    // A null body throws here and the catch rolls the page back through
                    // resetPageLoad.
                    List<PostsItem> feeds = response.body().getPosts();

                    if (!feeds.isEmpty()) {
                        canLoadMore = true;
                        // This removes the progress row added in onLoadMore. A full load that
                        // answered meanwhile has already cleared it, and then nothing is removed.
                        list.remove(null); //remove progress item
                        list.addAll(feeds);

                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                    } else {
                        // An empty page ends paging until the next full load sets canLoadMore
                        // again.
                        canLoadMore = false;

                        list.remove(null); //remove progress item
                        // After removal, list.size() is the old index of the progress row: with 10
                        // posts and the row at index 10, removal leaves size 10 and notifies
                        // position 10.
                        mAdapter.notifyItemRemoved(list.size());
                        mAdapter.setLoaded();
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    resetPageLoad();
                }
            }
        });
    }

    /*Undo a page load that returned no usable page*/
    private void resetPageLoad() {
        // Drops the progress row, then lowers page by one but never below 1, so the failed page is
        // asked for again.
        list.remove(null);
        if (page > 1) {
            page = page - 1;
        }
        canLoadMore = true;
        mAdapter.notifyDataSetChanged();
        mAdapter.setLoaded();
    }

    /**
     * This api is used that when user loves a post/image/video
     */
    private void hitKudosRequest(final PostsItem item) {
        // No connectivity check here; onKudosClicked checks before calling.
        String fitbitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        AppController.getApiService().updateKudosResponse(fitbitId, item.getPost().getId()).enqueue(new Callback<String>() {
            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
                // Reverses the optimistic toggle with the same rule: a post at 11 with isKudo true
                // goes back to 10 and false.
                item.setKudosCount(item.isKudo() ? item.getKudosCount() - 1 : item.getKudosCount() + 1);
                item.setKudo(!item.isKudo());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // A non-2xx reply is turned into a failure so the same revert runs.
                if (!response.isSuccessful())
                    onFailure(call, new Exception("HTTP " + response.code()));
            }
        });
    }


    /**
     * Hit this service for creating and uploading the image
     */
    private void hitPostRequestWithImage() {
        if (!Util.isConnectingToInternet(requireActivity())) {
            Util.showToastMsg(requireActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        // The dialog stays up until either callback dismisses it.
        progressBar.show();
        String fitbitId = Utilities.getInstance(requireActivity()).getStringPreferences("fitbit_id");
        try {
            String storyType = "image";
            // The file is always sent as image/jpg under the form field "image", whatever its
            // extension.
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), mFile);
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("image", mFile.getName(), fileBody);

            // The story type goes as a text part whose media type string comes from
            // R.string.text_plain.
            AppController.getApiService().createStoriesWithImageResponse(fitbitId, RequestBody.create(MediaType.parse(getString(R.string.text_plain)), storyType), filePart).enqueue(new Callback<Object>() {
                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                    Util.dismissDialog(progressBar);
                    Util.showToastMsg("Something went wrong, server not responding");
                }

                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    Util.dismissDialog(progressBar);
                    try {
                        if (response.isSuccessful()) {
                            Util.showToastMsg(requireActivity(), "Story upload successfully");
                            // A successful upload reloads the story strip from page 1 so the new
                            // story appears; an unsuccessful reply only closes the dialog.
                            hitGetStoriesRequest();
                        }
                    } catch (Exception e) {
                        Util.showToastMsg(requireActivity(), "Something went wrong");
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Starts uploading the selected video in the background
     */
    private void hitPostVideoUploadRequestBackground() {
        if (!Util.isConnectingToInternet(requireActivity())) {
            Util.showToastMsg(requireActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        // The media type is cleared when the upload starts, so a later dialog choice does not
        // reuse it.
        AppController.storyMediaType = "";
        Util.showToastMsg(requireActivity(), "Video is uploading");
        // The time in milliseconds is cut to an int, keeping its low 32 bits: 4294967297 becomes
        // 1, so the upload id would be "video1".
        notificationID = (int) (new Date().getTime());
        // uploadVideo builds the request on this new thread and moves back to the main thread only
        // to subscribe.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                uploadVideo();
            }
        });
        thread.start();
    }

    private void imageCaptureLaunchForAndroid13() {

        try {
            // The Uri is kept in a field because the TakePicture callback reports only success.
            cameraImageUri = mediaPicker.createImageUri(requireActivity());
            cameraImageLauncherForAndroid13.launch(cameraImageUri);
        } catch (Exception e) {
            Log.d("MediaException", e.toString());
        }
    }

    private void videoCaptureLaunchForAndroid13() {
        try {
            // Kept in a field for the same reason: the TakeVideo callback resolves the file from
            // this Uri.
            videoCaptureUri = mediaPicker.createVideoUri(requireActivity());
            videoCaptureLaunchForAndroid13.launch(videoCaptureUri);
        } catch (Exception e) {
            Log.d("MediaException", e.toString());
        }
    }

    private void selectImage() {
        // The helper starts the pick through launcher, whose callback opens the caption screen.
        new ImagePickerBuilderHelper(requireActivity(), launcher, 0);
    }

    private void loadPostsList() {
        // Only an empty list is filled, so a view recreated after a load keeps its posts.
        if (list.isEmpty()) {
            try {
                // No notify is needed: the adapter holds this same list and reads it at its first
                // layout.
                list.addAll(AppController.getPostsItemList());
                if (!list.isEmpty()) {
                    // Cached posts are already on screen, so the dialog from onCreate is dismissed
                    // without waiting for the network.
                    Util.dismissDialog(progressBar);
                }
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }
        }
    }

    private void loadStoriesList() {
        if (storiesResponseItems.size() == 0) {
            try {
                // A cache stored by hitGetStoriesRequest already contains the placeholder at index
                // 0; a missing cache throws and is logged.
                storiesResponseItems.addAll(AppController.getStoriesObject().getGetStoriesResponse());
                if (!storiesResponseItems.isEmpty()) {
                    Util.dismissDialog(progressBar);
                    if (storyAdapter != null) {
                        // Only the own-story value is copied into the existing adapter; the story
                        // type stays at the value it was built with.
                        storyAdapter.myStory = AppController.getStoriesObject().getMyStory();
                        storyAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }
        }
    }

    /*This is the helper method for launching the filter screen on
     * FitFeedsFragment*/
    private void launchFilterScreen(int position) {
        // page is reset before the switch, so even an unknown position resets it even though no
        // request follows.
        page = 1;
        switch (position) {
            case 0: {
                // Each known position is stored in AppController.filterPosition and mapped to one
                // post type string.
                AppController.filterPosition = position;
                postType = "challenge";
            }
            break;
            case 1: {
                AppController.filterPosition = position;
                postType = "fitspot";
            }
            break;
            case 2: {
                AppController.filterPosition = position;
                postType = "fitbit";
            }
            break;
            case 3: {
                AppController.filterPosition = position;
                postType = "gym";
            }
            break;
            case 4: {
                AppController.filterPosition = position;
                postType = "goals";
            }
            break;
            case 5: {
                AppController.filterPosition = position;
                postType = "friends_only";
            }
            break;
            default:
                return;
        }
        // The filter row is redrawn before the filtered feed is loaded from page 1.
        filterAdapter.notifyDataSetChanged();
        hitProfileFitFeedsRequest(postType);
    }

    private void uploadVideo() {
        // Captured on entry so the callbacks can check whether an activity was present when the
        // upload began.
        final FragmentActivity activity = getActivity();
        String fitbitId = Utilities.getInstance(requireActivity()).getStringPreferences("fitbit_id");
        try {
            // Sets the global HTTP stack of the upload service each time a video upload starts.
            UploadServiceConfig.setHttpStack(new HttpStackForAndroidUploadServiceTimeout());
            // The base address is read from the system property "fittogether.api.url", with a
            // built-in default when it is unset, and "feeds/create_story" is appended.
            request = new MultipartUploadRequest(requireActivity(), System.getProperty("fittogether.api.url", "https://app.feedhost.example/api/v1/") + "feeds/create_story")
                    .setMethod("POST").addHeader("Authorization", fitbitId).addParameter("story_type", "video")
                    .setMaxRetries(0).addFileToUpload(mFile.getPath(), "video").setUploadID("video" + notificationID);
            // Subscribing to the upload happens on the main thread, so the request built on this
            // thread is handed over here.
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A one-element array lets the delegate below reach the observer, which only
                    // exists after subscribe returns.
                    final RequestObserver[] observer = new RequestObserver[1];
                    observer[0] = request.subscribe(requireActivity().getApplicationContext(), new LifecycleOwner() {
                        @NonNull
                        @Override
                        public Lifecycle getLifecycle() {
                            // A new registry marked RESUMED is returned on each call, so the
                            // observer is not tied to this fragment's lifecycle and can report
                            // after it has gone; the callbacks therefore check isAdded.
                            LifecycleRegistry registry = new LifecycleRegistry(this);
                            registry.markState(Lifecycle.State.RESUMED);
                            return registry;
                        }
                    }, new RequestObserverDelegate() {
                        @Override
                        public void onProgress(@NonNull Context context, @NonNull UploadInfo uploadInfo) {
                            // At 100 percent every notification this app has posted is cancelled,
                            // while the fragment is still added.
                            if (uploadInfo.getProgressPercent() == 100) {
                                if (isAdded() && activity != null)
                                    ((NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

                                Log.d("uploading Progress->", String.valueOf(uploadInfo.getProgressPercent()));
                            }
                        }

                        @Override
                        public void onError(@NonNull Context context, @NonNull UploadInfo uploadInfo, @NonNull Throwable exception) {
                            // Errors show the exception's message only while the fragment is still
                            // added.
                            if (!isAdded() || activity == null) return;
                            Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCompleted(@NonNull Context context, @NonNull UploadInfo uploadInfo) {
                            // Completion follows both success and error, so the observer is
                            // unregistered on either outcome.
                            if (observer[0] != null) {
                                observer[0].unregister();
                            }
                        }

                        @Override
                        public void onSuccess(@NonNull Context context, @NonNull UploadInfo uploadInfo, @NonNull ServerResponse serverResponse) {
                            // On success, the notifications are cancelled and the story strip
                            // reloads so the new video story appears.
                            if (!isAdded() || activity == null) return;
                            Log.d("File upload", "Completed");
                            Util.showToastMsg(requireActivity(), "Story upload successfully");
                            NotificationManager notificationManager = (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancelAll();
                            hitGetStoriesRequest();
                        }

                        @Override
                        public void onCompletedWhileNotObserving() {
                            if (!isAdded() || activity == null) return;
                            Log.d("uploading Progress->", "Not observing");
                        }
                    });
                }
            });
        } catch (FileNotFoundException e) {
            // Only a missing file is caught here: the stack trace is printed and no upload starts.
            e.printStackTrace();
        }
    }
}
