/*
 * Shows one comment with its replies and lets the user post a text, image or video reply, edit or
 * delete entries, and insert @mentions from a suggestion list. onCreate reads the intent extras,
 * builds both adapters, then fetches the replies into list, where the comment sits first as item
 * type 2 and each reply follows as type 3. A media choice flows from the add button through an
 * action menu and a camera/gallery dialog into result launchers that set mFile, uri and the
 * preview containers. The send button picks its upload path from AppController.mediaType together
 * with which preview container is visible: Retrofit for text and image replies, a background
 * multipart upload service for video. Leaving the screen posts an EventBus MessageEvent carrying
 * the caller's position and the list size.
 */
package com.torvovo.fittogether.presentation.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.orhanobut.dialogplus.DialogPlus;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.CommentActionMenuAdapter;
import com.torvovo.fittogether.actions.Item;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.RepliesAdapter;
import com.torvovo.fittogether.adapters.SuggestionsAdapter;
import com.torvovo.fittogether.hashtag.Mention;
import com.torvovo.fittogether.hashtag.views.HashTagEditText;
import com.torvovo.fittogether.interfaces.MediaPickerListener;
import com.torvovo.fittogether.model.apiresponse.GetCommentReplyResponse;
import com.torvovo.fittogether.model.apiresponse.GetRepliesResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitfeedsdata.Comment;
import com.torvovo.fittogether.model.reply.Reply;
import com.torvovo.fittogether.model.reply.ReplyItem;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.FileUtils;
import com.torvovo.fittogether.utilities.FtUtils;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.HttpStackForAndroidUploadServiceTimeout;
import com.torvovo.fittogether.utilities.ImagePickerBuilderHelper;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.MediaPicker;
import com.torvovo.fittogether.utilities.MediaPickerDialog;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.percolate.mentions.Mentions;
import com.percolate.mentions.QueryListener;
import com.percolate.mentions.SuggestionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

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
 * Acts as its own listener for clicks, reply long-clicks, suggestion taps, mention queries, the
 * add-media action menu and the camera/gallery dialog, so all of these callbacks read and write
 * the same fields below.
 */
public class ReplyActivity extends AppCompatActivity implements View.OnClickListener, Constants,
        RepliesAdapter.ClickListener, SuggestionsAdapter.ClickListener, QueryListener, SuggestionsListener,
        CommentActionMenuAdapter.onDialogItemClickListener, MediaPickerListener {

    private Toolbar toolbar;
    private ImageView ivSend;
    private HashTagEditText etMessage;
    private RecyclerView recyclerView, rvSuggestions;
    private RepliesAdapter mAdapter;
    /**
     * Backing list shared by reference with RepliesAdapter; after loading, index 0 holds the
     * header comment, so reply indices are shifted by one. It is final and only cleared and
     * refilled in place, so the adapter never needs a new list.
     */
    private final List<ReplyItem> list = new ArrayList<>();
    /**
     * Id sent with every reply request and with the video upload; taken from the "postId" extra
     * and left at 0 if that extra is absent.
     */
    private int commentId = 0;
    /**
     * Index of this comment in the calling screen; -1 means no "position" extra was passed, which
     * suppresses the MessageEvent on exit.
     */
    private int position = -1;
    /**
     * Header comment taken from the "comments" extra; it becomes the type 2 item at the top of
     * list.
     */
    private Comment comment = null;
    private CircleImageView userImage;
    /**
     * Handed to RepliesAdapter through setMentionUserName; read from the "userNmae" extra and
     * empty when that extra is missing.
     */
    private String mentionUserName = "";
    /**
     * Filled once from AppController.getSuggestionsList() in initialize; onQueryReceived filters
     * this full list on every query and hands the result to the adapter through setFilter.
     */
    private List<User> suggestionsList = new ArrayList<>();
    private SuggestionsAdapter mSuggestionsAdapter;
    private Mentions mentions;
    private Dialog progressBar;
    private ImageView ivAdd, ivPlay, ivVideoPreview, ivImagePreview,
            ivCloseVideo, ivCloseImage;
    private RelativeLayout imageContainer, videoContainer;
    private final MediaPickerDialog mediaPickerDialog = new MediaPickerDialog();
    private DialogPlus dialog;
    private ArrayList<Item> commentActionItemsArrayList = null;
    /**
     * True below Android 13; set when video is chosen in the action menu and read in result() to
     * send a camera choice down the legacy capture intent.
     */
    private Boolean isLowerDevice = false;
    /**
     * Absolute path of the chosen video; the play button opens VideoPlayerActivity only when this
     * is non-empty.
     */
    private String uri = "";
    /**
     * File attached by the next image or video send; every picker and camera callback writes it,
     * so the most recent successful pick is what gets uploaded.
     */
    private File mFile;
    /**
     * Request code matched in onActivityResult for the legacy video capture intent started by
     * dispatchTakeVideoIntent.
     */
    private static final int REQUEST_VIDEO_CAPTURE = 12;
    /**
     * Size in megabytes as computed by FileUtils; each video path compares it with a 300 MB cap
     * before showing the preview.
     */
    private long videoSize = 0;
    /**
     * Output location created just before the Android 13 video capture launches; the capture
     * callback resolves the recorded file from it.
     */
    private Uri videoCaptureUri;
    private final MediaPicker mediaPicker = new MediaPicker();
    /**
     * Built on the upload thread and subscribed from the UI thread, so this field carries the
     * request between the two.
     */
    private MultipartUploadRequest request = null;
    /**
     * Set from the clock just before each video upload and appended to the upload id.
     */
    private Integer notificationID = 0;
    /**
     * Reply text used by the text and video sends; validateFields stores it trimmed, while the
     * video path copies the field untrimmed.
     */
    private String message;
    /**
     * Output location created before TakePicture launches; the capture callback loads the preview
     * from it and resolves the file behind it.
     */
    private Uri cameraImageUri;
    private ActivityResultLauncher<Intent> videoGalleryLauncherForAndroid13 =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    try {
                        Intent data = result.getData();
                        if (data != null) {
                            String mediaPath = mediaPicker.getRealPathFromURI(data.getClipData().getItemAt(0).getUri(), this);
                            mFile = new File(mediaPath);
                            videoSize = FileUtils.getFileSizeInMB(mFile);
                            if (videoSize > 300) {
                                Util.showToastMsg(this, "Please select a video of max size 300MB");
                                return;
                            }
                            imageContainer.setVisibility(View.GONE);
                            videoContainer.setVisibility(View.VISIBLE);
                            uri = mFile.getAbsolutePath();
                            Glide.with(this).clear(ivVideoPreview);
                            Glide.with(this).load(mFile)
                                    .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                                    .into(ivVideoPreview);
                        } else {
                            AppController.mediaType = "";
                        }
                    } catch (Exception e) {
                        Log.d("Error", e.toString());
                    }
                }
            });
    /**
     * Handles the ACTION_PICK image gallery started from result(). Decoding the bitmap first
     * confirms the URI opens as an image; a null decode clears the media type so send falls back
     * to text, and an IOException is only logged.
     */
    private ActivityResultLauncher<Intent> imageGalleryLauncherForAndroid13 =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Uri resultUri = result.getData().getData();
                    try {
                        Bitmap b = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                        if (b != null) {
                            imageContainer.setVisibility(View.VISIBLE);
                            videoContainer.setVisibility(View.GONE);
                            Glide.with(this).clear(ivImagePreview);
                            Glide.with(this).load(resultUri).apply(GlideRequestOptions.profileImageOptions).into(ivImagePreview);
                            ivImagePreview.setVisibility(View.VISIBLE);
                            // Glide can show the URI directly, but the multipart upload needs a
                            // File, so the real path is resolved separately here.
                            String mediaPath = mediaPicker.getRealPathFromURI(resultUri, this);
                            mFile = new File(mediaPath);

                        } else {
                            AppController.mediaType = "";
                        }
                    } catch (IOException exception) {
                        Log.e("MediaException", exception.toString());
                    }
                }
            });
    /**
     * TakePicture reports true only when the camera wrote to cameraImageUri; the file is then
     * resolved from that URI, and a false result or a null file clears the media type so send
     * takes the text path.
     */
    private final ActivityResultLauncher<Uri> cameraImageLauncherForAndroid13 =
            registerForActivityResult(new ActivityResultContracts.TakePicture(), b -> {
                try {
                    File file = mediaPicker.getVideoPath(this, cameraImageUri);
                    if (Boolean.TRUE.equals(b) && file != null) {
                        imageContainer.setVisibility(View.VISIBLE);
                        videoContainer.setVisibility(View.GONE);
                        mFile = file;
                        Glide.with(this).clear(ivImagePreview);
                        Glide.with(this).load(cameraImageUri).apply(GlideRequestOptions.profileImageOptions).into(ivImagePreview);
                        ivImagePreview.setVisibility(View.VISIBLE);
                    } else {
                        AppController.mediaType = "";
                    }
                } catch (Exception exception) {
                    Log.d("MediaException", exception.toString());
                }
            });
    /**
     * Result handler passed to ImagePickerBuilderHelper on the pre-Android 13 image path; it shows
     * the preview and resolves mFile in the same way as the Android 13 gallery handler.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    try {
                        Uri resultUri = result.getData().getData();
                        Bitmap b = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                        if (b != null) {
                            imageContainer.setVisibility(View.VISIBLE);
                            videoContainer.setVisibility(View.GONE);
                            Glide.with(this).clear(ivImagePreview);
                            Glide.with(this).load(resultUri).apply(GlideRequestOptions.profileImageOptions).into(ivImagePreview);
                            ivImagePreview.setVisibility(View.VISIBLE);
                            // mFile is resolved through the content resolver.
                            mFile = new File(MediaPicker.getRealPathFromURI(resultUri, this));
                        } else {
                            AppController.mediaType = "";
                        }
                    } catch (IOException e) {
                        Log.e("MediaException", e.toString());
                    }
                }
            });
    /**
     * TakeVideo hands back a thumbnail, which is ignored here; the recording is read back from
     * videoCaptureUri instead. A 250 MB recording passes the cap and shows the video preview, a
     * 301 MB one only shows the toast.
     */
    private final ActivityResultLauncher<Uri> videoCaptureLaunchForAndroid13 =
            registerForActivityResult(new ActivityResultContracts.TakeVideo(), bitmap -> {
                try {
                    File file = mediaPicker.getVideoPath(this, videoCaptureUri);
                    if (file != null) {
                        mFile = file;
                        videoSize = FileUtils.getFileSizeInMB(file);
                        if (videoSize > 300) {
                            Util.showToastMsg(this, "Please select a video of max size 300MB");
                            return;
                        }
                        imageContainer.setVisibility(View.GONE);
                        videoContainer.setVisibility(View.VISIBLE);
                        uri = file.getAbsolutePath();
                        Glide.with(this).clear(ivVideoPreview);
                        Glide.with(this).load(mFile)
                                .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                                .into(ivVideoPreview);
                    } else {
                        AppController.mediaType = "";
                    }
                } catch (Exception exception) {
                    Log.d("MediaException", exception.toString());
                }
            });


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replies);
        // The loading dialog is created before any request so hitGetUserCommentRequest can show it
        // right away.
        progressBar = Util.loadingDialog(this);
        initToolBar();
        // getIntentData has to run before initialize, which passes mentionUserName to the adapter.
        // The replies request comes last because it needs comment, commentId and mAdapter.
        getIntentData();
        initialize();
        hitGetUserCommentRequest();
    }

    /**
     * Copies the extras into fields, each only when its key is present, so missing keys keep the
     * defaults: commentId 0, position -1, comment null and mentionUserName empty. Clearing list
     * first drops anything left from an earlier state.
     */
    private void getIntentData() {
        list.clear();
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("postId")) {
                commentId = intent.getIntExtra("postId", 0);
            }
            if (intent.hasExtra("position")) {
                position = intent.getIntExtra("position", 0);
            }
            if (intent.hasExtra("comments")) {
                comment = (Comment) intent.getSerializableExtra("comments");
            }
            if (intent.hasExtra("userNmae")) {
                mentionUserName = intent.getStringExtra("userNmae");
            }
        }
    }

    private void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.lblReplies));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        setSupportActionBar(toolbar);
        // The toolbar back arrow uses the same exit path as the system back button, so the caller
        // still receives the reply count.
        toolbar.setNavigationOnClickListener(v -> updateCommentsList());
    }

    /**
     * Wires views, adapters and click listeners. The suggestions adapter is attached before the
     * suggestions are added, so the notifyDataSetChanged call below reaches an adapter that is
     * already on the RecyclerView.
     */
    private void initialize() {
        ivSend = findViewById(R.id.ivSend);
        etMessage = findViewById(R.id.etMessage);
        recyclerView = findViewById(R.id.recycler_view);
        userImage = findViewById(R.id.userImage);

        User user = AppController.getUser_2();
        if (user != null) {
            Util.setProfileImage(user, userImage, getApplicationContext());
        }

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds the same list instance, so later adds and removes only need a
        // notifyDataSetChanged call.
        mAdapter = new RepliesAdapter(list, this, this);
        recyclerView.setAdapter(mAdapter);
        ivSend.setOnClickListener(this);

        // list is still empty here on creation, since getIntentData has just cleared it, so this
        // scroll does not run in onCreate.
        if (!list.isEmpty()) {
            recyclerView.scrollToPosition(list.size() - 1);
        }

        rvSuggestions = findViewById(R.id.recycler_view_friends);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvSuggestions.setItemAnimator(new DefaultItemAnimator());
        rvSuggestions.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(rvSuggestions.getContext(),
                        linearLayoutManager.getOrientation());
        rvSuggestions.addItemDecoration(dividerItemDecoration);
        mSuggestionsAdapter = new SuggestionsAdapter(suggestionsList, this, this);
        rvSuggestions.setAdapter(mSuggestionsAdapter);
        // Mentions watches etMessage and reports typed mention queries to onQueryReceived and list
        // visibility to onSuggestionDisplay.
        initMentions(etMessage);
        suggestionsList.addAll(AppController.getSuggestionsList());
        mSuggestionsAdapter.notifyDataSetChanged();
        mAdapter.setEditTextView(etMessage);
        mAdapter.setMentionUserName(mentionUserName);
        // Items for the add-media menu; onDialogItemClicked treats index 0 as image and index 1 as
        // video.
        commentActionItemsArrayList = FtUtils.generateCommentActionMenuItemsList();

        ivAdd = findViewById(R.id.ivAdd);
        videoContainer = findViewById(R.id.videoContainer);
        imageContainer = findViewById(R.id.imageContainer);
        ivImagePreview = findViewById(R.id.ivImagePreview);
        ivVideoPreview = findViewById(R.id.ivVideoPreview);
        ivPlay = findViewById(R.id.ivPlay);
        ivCloseVideo = findViewById(R.id.ivCloseVideo);
        ivCloseImage = findViewById(R.id.ivCloseImage);
        ivPlay.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        ivCloseVideo.setOnClickListener(this);
        ivCloseImage.setOnClickListener(this);
    }

    private void initMentions(HashTagEditText editText) {
        Mentions.Builder mentionsBuilder = new Mentions.Builder(this, editText);
        mentions = mentionsBuilder
                .highlightColor(R.color.red)
                .suggestionsListener(this).queryListener(this).build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A 401 result is forwarded unchanged to this screen's caller and the screen closes.
        if (requestCode == 401 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }

        // 402 is the code used by startActivityForResult(int), which edits the header comment and
        // gets it back under "userComment", and by the adapter's reply edit ("userReplyt"). The
        // returned "position" is a list index that counts the header.
        if (requestCode == 402 && resultCode == RESULT_OK && data.getExtras().containsKey("userComment")) {
            Comment editedComment = (Comment) data.getExtras().getSerializable("userComment");
            int position = data.getExtras().getInt("position");
            // The header edit writes into the item's Comment, so the returned position must point
            // at the header; reply items hold null there.
            list.get(position).getComment().setEditText(editedComment.getEditText());
            list.get(position).getComment().setText(editedComment.getText());
            mAdapter.notifyDataSetChanged();
            Util.showToastMsg(getApplicationContext(), "Comment updated");
        } else if (requestCode == 402 && resultCode == RESULT_OK) {
            // Any other OK result under 402 is treated as a reply edit; without a "position" extra
            // the list stays unchanged but the toast still shows.
            Reply reply = (Reply) data.getExtras().getSerializable("userReplyt");
            if (data.getExtras().containsKey("position")) {
                int position = data.getExtras().getInt("position");
                list.get(position).getReply().setEditReply(reply.getEditReply());
                list.get(position).getReply().setReply(reply.getReply());
                mAdapter.notifyDataSetChanged();
            }
            Util.showToastMsg(getApplicationContext(), "Reply updated");
        }

        // The legacy capture hands back a content URI; querying its "_data" column yields the file
        // path that size checking and MultipartUploadRequest need. Any exception in this block,
        // including one from a null cursor, is swallowed.
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK) {
            try {
                Uri videoUri = data.getData();
                Log.d("path", videoUri.getPath());
                String[] filePath = {"_data"};
                String videoString;
                // try-with-resources closes the cursor before the path is used.
                try (Cursor cursor = getApplicationContext().getContentResolver().query(videoUri, filePath,
                        null, null, null)) {
                    cursor.moveToFirst();
                    videoString = cursor.getString(cursor.getColumnIndex(filePath[0]));
                }
                uri = videoString;
                mFile = new File(videoString);
                videoSize = FileUtils.getFileSizeInMB(mFile);
                if (videoSize > 300) {
                    Util.showToastMsg(this, "Please select a video of max size 300MB");
                    return;
                }
                imageContainer.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
                Glide.with(this).clear(ivVideoPreview);
                Glide.with(this).load(mFile).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(ivVideoPreview);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // updateCommentsList already calls finish(), so super.onBackPressed then runs on an
        // activity that is finishing.
        updateCommentsList();
        super.onBackPressed();
    }

    /**
     * Reports back and closes. The count is list.size(), which includes the header item: a comment
     * with three loaded replies posts 4. 113 is the event code MessageEvent carries for this
     * update.
     */
    private void updateCommentsList() {
        if (position != -1) {
            int noOfReplies = list.size();
            EventBus.getDefault().post(new MessageEvent(position, noOfReplies, 113));
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        // A video send needs both the video media type and a visible video container, and an image
        // send likewise; closing a preview resets the type and hides the container, so after a
        // pick and close the send falls through to a text reply that needs non-empty text.
        if (view == ivSend) {
            if (AppController.mediaType.equals(getApplicationContext().getResources().getString(R.string.video))
                    && videoContainer.getVisibility() == View.VISIBLE) {
                hitPostCommentVideoUploadRequestBackground();
            } else if (AppController.mediaType.equals(getApplicationContext().getResources().getString(R.string.image))
                    && imageContainer.getVisibility() == View.VISIBLE) {
                hitPostCommentReplyRequestWithImage();
            } else {
                if (validateFields()) {
                    hitPostCommentRequest();
                }
            }
        } else if (view == ivAdd) {
            showActionMenu();
        } else if (view == ivCloseVideo) {
            AppController.mediaType = "";
            videoContainer.setVisibility(View.GONE);
        } else if (view == ivCloseImage) {
            AppController.mediaType = "";
            imageContainer.setVisibility(View.GONE);
        } else if (view == ivPlay) {
            // uri is set only by the video paths, so the player opens only after a video was
            // picked or recorded.
            if (!uri.isEmpty()) {
                Intent intent = new Intent(this, VideoPlayerActivity.class);
                intent.putExtra("videoUrl",uri);
                startActivity(intent);
            }
        }
    }

    private void showActionMenu() {
        // A new DialogPlus is built on every tap and kept in dialog so onDialogItemClicked can
        // dismiss it.
        dialog = FtUtils.getCommentActionMenu(this, new CommentActionMenuAdapter(this, commentActionItemsArrayList, this));
        dialog.show();
    }

    @Override
    public void onDialogItemClicked(int index) {
        dialog.dismiss();
        switch (index) {
            case 0: //Image
                AppController.mediaType = getApplicationContext().getResources().getString(R.string.image);
                // On Android 13 and higher the image choice goes through the camera/gallery
                // dialog; older devices go straight to the gallery behind a storage permission
                // check, without a camera option.
                if (mediaPicker.isAndroid13orHigher()) {
                    mediaPickerDialog.showMediaPickerDialog(this, getWindow().getDecorView().findViewById(android.R.id.content), this);
                } else {
                    startGalleryForImage();
                }
                break;
            case 1: //Video
                AppController.mediaType = getApplicationContext().getResources().getString(R.string.video);
                // Video always opens the camera/gallery dialog; this flag decides later whether
                // the camera choice uses the legacy intent or TakeVideo.
                isLowerDevice = mediaPicker.isAndroid13orHigher() ? false : true;
                mediaPickerDialog.showMediaPickerDialog(this, getWindow().getDecorView().findViewById(android.R.id.content), this);
                break;
        }
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE before the pre-Android 13 image gallery; a denial shows a
     * toast and closes the whole reply screen, not just the picker.
     */
    private void startGalleryForImage() {
        Dexter.withContext(this)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        selectImage();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Toast.makeText(getApplicationContext(), "Storage permissions are required to access photos.", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                        // Continuing lets the system permission prompt appear without showing any
                        // custom rationale first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void selectImage() {
        // The helper receives launcher, so the picked image comes back through that handler.
        new ImagePickerBuilderHelper(this, launcher, 0);
    }

    /**
     * Deletes the comment held by the item at index, so index must point at an item with a
     * non-null Comment, which is the header; reply items hold null there. The local commentId
     * shadows the field. On success the item is removed and count subscribers are notified;
     * failures toast.
     */
    private void hitDeleteCommentRequest(final int index) {
        int commentId = list.get(index).getComment().getId();
        if (!Util.isConnectingToInternet(ReplyActivity.this)) {
            Util.showToastMsg(ReplyActivity.this, "Please make sure your device is connected with internet.");
            return;
        }
        // The token stored under the "fitbit_id" preference is sent as the access token with every
        // request on this screen.
        String accessToken = Utilities.getInstance(ReplyActivity.this).getStringPreferences("fitbit_id");
        progressBar.show();
        Call<String> call;
        call = AppController.getApiService().deleteCommentResponse(accessToken, commentId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Util.dismissDialog(progressBar);
                try {
                    if (response.isSuccessful()) {
                        // index was captured when the long-click menu opened and is used unchanged
                        // here.
                        list.remove(index);
                        mAdapter.notifyDataSetChanged();
                        commentCountUpdated();
                    } else {
                        Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    private void commentCountUpdated() {
        // Posts event code 711 through EventBus after each reply added or item deleted, so
        // subscribers elsewhere can refresh their counts.
        EventBus.getDefault().post(new MessageEvent(711));
    }

    /**
     * Long-click menu on an item: "Edit Comment" opens the editor through
     * startActivityForResult(int), "Delete Comment" sends the delete request at once.
     */
    private void showActionDialog(final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ReplyActivity.this, R.style.AlertDialog);
        builder.setCancelable(true);
        final String[] options = {"Edit Comment", "Delete Comment"};
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        startActivityForResult(index);
                        break;
                    case 1:
                        hitDeleteCommentRequest(index);
                        break;
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Overload taking a list index; it builds the EditCommentsActivity intent and starts it under
     * 402. The edited item's id and current edit text are passed, and position comes back in the
     * result so onActivityResult knows which item to update.
     */
    private void startActivityForResult(int position) {
        Intent intent = new Intent(ReplyActivity.this, EditCommentsActivity.class);
        intent.putExtra("postId", commentId);
        // "postId" carries this screen's commentId field, the same key getIntentData reads it from.
        intent.putExtra("commentId", list.get(position).getComment().getId());
        intent.putExtra("commentText", list.get(position).getComment().getEditText());
        intent.putExtra("position", position);
        startActivityForResult(intent, 402);
    }

    @Override
    public void onItemLongClicked(int index) {
        showActionDialog(index);
    }

    @Override
    public void onSuggestionDisplay(boolean displaying) {
        // Shows or hides the friends list as Mentions reports whether suggestions should be
        // visible.
        rvSuggestions.setVisibility(displaying ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onQueryReceived(@NonNull String query) {
        if (mSuggestionsAdapter != null) {
            if (query == null) {
                mSuggestionsAdapter.setDisplay(false);
                return;
            }
            if (query.equalsIgnoreCase("")) {
                mSuggestionsAdapter.setDisplay(false);
                return;
            }
            List<User> mySuggestion = Util.filter(suggestionsList, query);
            mSuggestionsAdapter.setFilter(mySuggestion);
            if (mySuggestion.isEmpty()) {
                mSuggestionsAdapter.setDisplay(false);
            } else {
                mSuggestionsAdapter.setDisplay(true);
            }
        }
    }

    @Override
    public void onSuggestionItemClicked(int i, User user) {
        try {
            if (user != null) {
                Mention mentionModel = new Mention();
                mentionModel.setMentionName(user.getUserName());
                mentions.insertMention(mentionModel);
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void displaySuggestions(boolean display) {
    }

    /**
     * Rebuilds list from scratch: it clears it, adds the header as type 2 with a null reply, then
     * appends one type 3 item per returned reply in response order. It also reruns after a video
     * upload succeeds, which is why it clears first rather than appending. Without a connection it
     * returns before clearing, leaving the list untouched.
     */
    private void hitGetUserCommentRequest() {
        try {
            if (!Util.isConnectingToInternet(ReplyActivity.this)) {
                Util.showToastMsg(ReplyActivity.this, "Please make sure your device is connected with internet.");
                return;
            }

            ReplyItem item = new ReplyItem();
            item.setComment(comment);
            item.setItemType(2);
            item.setReply(null);
            list.clear();
            list.add(item);
            String accessToken = Utilities.getInstance(this).getStringPreferences("fitbit_id");

            // Skips showing the dialog while the activity is closing, for example when an upload
            // callback reruns this late.
            if (!isFinishing()) {
                progressBar.show();
            }
            AppController.getApiService().getAllReplies(accessToken, commentId).enqueue(new Callback<GetRepliesResponse>() {
                @Override
                public void onResponse(@NonNull Call<GetRepliesResponse> call, @NonNull Response<GetRepliesResponse> response) {
                    Util.dismissDialog(progressBar);
                    try {
                        if (response.isSuccessful()) {
                            if (response.body().isSuccess()) {
                                List<Reply> replyList = response.body().getReplies();
                                if (!replyList.isEmpty()) {
                                    for (Reply reply : replyList) {
                                        ReplyItem item = new ReplyItem();
                                        item.setItemType(3);
                                        item.setReply(reply);
                                        item.setComment(null);
                                        list.add(item);
                                    }
                                }
                            }
                        }
                        // The adapter is notified even when the response failed, so the header
                        // added above still appears.
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GetRepliesResponse> call, @NonNull Throwable t) {
                    Util.dismissDialog(progressBar);
                    Log.e("Exception", t.getMessage());
                    Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                }
            });
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Legacy video capture below Android 13, gated on WRITE_EXTERNAL_STORAGE; a denial toasts the
     * denied count followed by the first denied permission name, for example "1
     * android.permission.WRITE_EXTERNAL_STORAGE".
     */
    private void captureVideo() {
        Dexter.withContext(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            dispatchTakeVideoIntent();
                        } else {
                            Toast.makeText(
                                    ReplyActivity.this,
                                    report.getDeniedPermissionResponses().size() + " " +
                                            report.getDeniedPermissionResponses().get(0).getPermissionName(),
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(
                            List<PermissionRequest> permissions,
                            PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void dispatchTakeVideoIntent() {
        // A VmPolicy built with no detections replaces any process-wide StrictMode VM checks,
        // including the one for exposing file URIs to other apps.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The intent is started only when some app can handle video capture; otherwise nothing
        // happens.
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
        }
    }

    /**
     * Posts an image reply as multipart: mFile as the "image" part typed image/jpg, plus commentId
     * and the raw text as parts whose media type comes from R.string.text_plain. The text is sent
     * as typed without validateFields, so an image can go out with empty text.
     */
    private void hitPostCommentReplyRequestWithImage() {
        if (!Util.isConnectingToInternet(ReplyActivity.this)) {
            Util.showToastMsg(ReplyActivity.this, "Please make sure your device is connected with internet.");
            return;
        }

        progressBar.show();
        String accessToken = Utilities.getInstance(ReplyActivity.this).getStringPreferences("fitbit_id");
        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), mFile);
            MultipartBody.Part imageData = MultipartBody.Part.createFormData("image", mFile.getName(), requestBody);
            AppController.getApiService()
                    .postCommentReplyResponseWithImage(accessToken,
                            RequestBody.create(
                                    MediaType.parse(getString(R.string.text_plain)),
                                    String.valueOf(commentId)
                            ),
                            imageData,
                            RequestBody.create(
                                    MediaType.parse(getString(R.string.text_plain)),
                                    etMessage.getText().toString()
                            )
                    )
                    .enqueue(new Callback<GetCommentReplyResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<GetCommentReplyResponse> call, @NonNull Response<GetCommentReplyResponse> response) {
                            Util.dismissDialog(progressBar);
                            try {
                                if (response.isSuccessful()) {
                                    // A successful post clears the media type, hides the preview
                                    // and empties the text so the next send takes the text path.
                                    if (response.body().isSuccess()) {
                                        ReplyItem item = new ReplyItem();
                                        item.setReply(response.body().getReply());
                                        item.setComment(null);
                                        item.setItemType(3);
                                        AppController.mediaType = "";
                                        imageContainer.setVisibility(View.GONE);
                                        etMessage.setText("");
                                        list.add(item);

                                    }
                                }
                                // Refresh, scroll and count event run after any response that does
                                // not throw, successful or not.
                                mAdapter.notifyDataSetChanged();
                                recyclerView.scrollToPosition(list.size() - 1);
                                commentCountUpdated();
                            } catch (Exception e) {
                                Log.e("Exception", e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<GetCommentReplyResponse> call, @NonNull Throwable t) {
                            Util.dismissDialog(progressBar);
                            Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                        }
                    });
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Sends the message field, which validateFields fills; call this only after validateFields
     * returns true so the trimmed current text is what goes out.
     */
    private void hitPostCommentRequest() {
        if (!Util.isConnectingToInternet(ReplyActivity.this)) {
            Util.showToastMsg(ReplyActivity.this, "Please make sure your device is connected with internet.");
            return;
        }
        String accessToken = Utilities.getInstance(ReplyActivity.this).getStringPreferences("fitbit_id");
        progressBar.show();
        AppController.getApiService().postCommentReplyResponse(accessToken, commentId,
                message).enqueue(new Callback<GetCommentReplyResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetCommentReplyResponse> call, @NonNull Response<GetCommentReplyResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    if (response.isSuccessful()) {
                        // The returned reply is appended locally instead of refetching, then the
                        // list scrolls to it.
                        if (response.body().isSuccess()) {
                            ReplyItem item = new ReplyItem();
                            item.setReply(response.body().getReply());
                            item.setComment(null);
                            item.setItemType(3);
                            list.add(item);
                            etMessage.setText("");
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(list.size() - 1);
                    commentCountUpdated();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetCommentReplyResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Trims the input and stores it in message for hitPostCommentRequest; whitespace-only input
     * such as "   " trims to "" and is rejected with a toast.
     */
    private boolean validateFields() {
        message = etMessage.getText().toString().trim();
        if (message.length() < 1) {
            Util.showToastMsg(ReplyActivity.this, "Please add your comment first");
            return false;
        }
        return true;
    }

    /**
     * Callback from UwMediaPicker, passed by method reference; the Unit return type fits the
     * Kotlin function it expects, and null is returned on every path. Only the first item is read,
     * matching the picker's limit of one, and an empty selection changes nothing.
     */
    private Unit onMediaPicked(List list) {
        if (list.size() != 0) {
            String mediaPath = ((UwMediaPickerMediaModel) list.get(0)).getMediaPath();
            mFile = new File(mediaPath);
            videoSize = FileUtils.getFileSizeInMB(mFile);
            if (videoSize > 300) {
                Util.showToastMsg(this, "Please select a video of max size 300MB");
                return null;
            }
            imageContainer.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);
            uri = mFile.getAbsolutePath();
            Glide.with(this).clear(ivVideoPreview);
            Glide.with(this).load(mFile)
                    .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                    .into(ivVideoPreview);
        }
        return null;
    }

    @Override
    public void result(int index) {
        // Routes the dialog choice: index 1 is the camera, any other index the gallery. Camera
        // with image opens TakePicture, video below Android 13 the legacy intent, and every other
        // case TakeVideo; gallery with image opens ACTION_PICK, and anything else the video
        // gallery behind a permission check.
        if (index == 1) { //Camera
            if (AppController.mediaType.equals(getApplicationContext().getResources().getString(R.string.image))) {
                imageCaptureLaunchForAndroid13();
            } else if (AppController.mediaType.equals(getApplicationContext().getResources().getString(R.string.video))
                    && isLowerDevice) {
                captureVideo();
            } else {
                videoCaptureLaunchForAndroid13();
            }
        } else { //Gallery
            if (AppController.mediaType.equals(getApplicationContext().getResources().getString(R.string.image))) {
                imageGalleryLauncherForAndroid13.launch(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
            } else {
                startVideoGallery();
            }
        }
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
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // A denial toasts and closes the whole reply screen.
                        Toast.makeText(getApplicationContext(), "Storage permissions are required to access photos.", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void pickVideoFromGallery() {
        // Opens a four-column video-only grid limited to one selection and hands the selection to
        // onMediaPicked.
        UwMediaPicker.Companion.with(this)
                .setGalleryMode(UwMediaPicker.GalleryMode.VideoGallery)
                .setGridColumnCount(4)
                .setMaxSelectableMediaCount(1)
                .setLightStatusBar(true)
                .launch(this::onMediaPicked);
    }

    /**
     * Creates a fresh output URI for each recording; if creating it or launching fails, the
     * exception is logged and no capture starts.
     */
    private void videoCaptureLaunchForAndroid13() {
        try {
            videoCaptureUri = mediaPicker.createVideoUri(this);
            videoCaptureLaunchForAndroid13.launch(videoCaptureUri);
        } catch (Exception exception) {
            Log.d("MediaException", exception.toString());
        }
    }

    /**
     * Clears the chosen media, the input field and the keyboard before the upload begins, so the
     * user can keep working while it runs; message keeps the typed text for uploadVideo, and the
     * work itself runs on a new thread.
     */
    private void hitPostCommentVideoUploadRequestBackground() {
        if (!Util.isConnectingToInternet(getApplicationContext())) {
            Util.showToastMsg(getApplicationContext(), "Please make sure your device is connected with internet.");
            return;
        }

        AppController.mediaType = "";
        message = etMessage.getText().toString();
        etMessage.setText("");
        videoContainer.setVisibility(View.GONE);
        Util.hideSoftKeyboard(ReplyActivity.this, etMessage);
        Util.showToastMsg(this, "Video is uploading...");
        // Casting the millisecond clock to int keeps only its low 32 bits, so this id can be
        // negative; it only needs to vary between uploads.
        notificationID = (int) new Date().getTime();
        new Thread(new Runnable() {
            public void run() {
                uploadVideo();
            }
        }).start();
    }

    /**
     * Creates a fresh output URI for each photo; if creating it or launching fails, the exception
     * is logged and no capture starts.
     */
    private void imageCaptureLaunchForAndroid13() {
        try {
            cameraImageUri = mediaPicker.createImageUri(this);
            cameraImageLauncherForAndroid13.launch(cameraImageUri);
        } catch (Exception exception) {
            Log.d("MediaException", exception.toString());
        }
    }

    /**
     * Builds a multipart POST to the base URL from the "fittogether.api.url" system property, or
     * its default, plus feeds/create_comment_reply, with the token as Authorization, reply and
     * comment_id as parameters and the video under "video". mFile is read when this thread runs,
     * and setMaxRetries(0) means a failed upload is not retried.
     */
    private void uploadVideo() {
        File file;
        String accessToken = Utilities.getInstance(getApplicationContext()).getStringPreferences("fitbit_id");
        try {
            file = mFile;
            // Replaces the upload service's process-wide HTTP stack before the request is built,
            // so it applies to every upload made afterwards.
            UploadServiceConfig.setHttpStack(new HttpStackForAndroidUploadServiceTimeout());

            request = new MultipartUploadRequest(this,
                    System.getProperty("fittogether.api.url", "https://app.example/api/v1/") + "feeds/create_comment_reply")
                    .setMethod("POST")
                    .addHeader("Authorization", accessToken)
                    .addParameter("reply", message)
                    .addParameter("comment_id", String.valueOf(commentId))
                    .setMaxRetries(0)
                    .addFileToUpload(file.getPath(), "video")
                    .setUploadID("video" + notificationID);
            // The subscription is made on the UI thread because it attaches the observer to this
            // activity's lifecycle.
            runOnUiThread(new Runnable() {
                public void run() {
                    // The observer follows this screen's lifecycle and is released when it is destroyed
                    request.subscribe(ReplyActivity.this,
                            new LifecycleOwner() {
                                @NonNull
                                @Override
                                public Lifecycle getLifecycle() {
                                    // This returns the activity's own lifecycle.
                                    return ReplyActivity.this.getLifecycle();
                                }
                            },
                            new RequestObserverDelegate() {
                                public void onProgress(@NonNull Context context, @NonNull UploadInfo uploadInfo) {
                                    // At 100 percent every notification of this app is cancelled,
                                    // not only the upload's own progress notification.
                                    if (uploadInfo.getProgressPercent() == 100) {
                                        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                        nMgr.cancelAll();
                                    }
                                    int progress = uploadInfo.getProgressPercent();
                                    Log.d("uploading Progress->", String.valueOf(progress));
                                }

                                public void onSuccess(@NonNull Context context, @NonNull UploadInfo uploadInfo,
                                                      @NonNull ServerResponse serverResponse) {
                                    Log.d("File upload", "Completed");
                                    NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    nMgr.cancelAll();
                                    // The new reply is not parsed from serverResponse; the list is
                                    // reloaded from the server instead.
                                    hitGetUserCommentRequest();
                                }

                                public void onError(@NonNull Context context, @NonNull UploadInfo uploadInfo,
                                                    @NonNull Throwable exception) {
                                    // Upload failures only show the exception message as a toast;
                                    // the chosen video and text were already cleared when the
                                    // upload began.
                                    Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                                public void onCompleted(@NonNull Context context, @NonNull UploadInfo uploadInfo) {
                                }

                                public void onCompletedWhileNotObserving() {
                                    Log.d("uploading Progress->", "Not observing");
                                }
                            });

                }
            });
        } catch (FileNotFoundException e) {
            // Raised by addFileToUpload when the file cannot be found; it is only printed, and no
            // request is subscribed, so the user gets no feedback beyond the earlier uploading
            // toast.
            e.printStackTrace();
        }
    }
}
