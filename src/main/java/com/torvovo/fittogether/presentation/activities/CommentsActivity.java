/*
 * Shows the comment thread of one post and lets the user add text, image or video comments, edit
 * or delete their own, open replies and mention friends. Comments come from Retrofit calls into
 * the shared list, which CommentsAdapter renders, and each change is followed by a fresh
 * comment-count request. Picking media runs from the action menu to result(int), then to a
 * launcher or legacy intent, then to a callback that sets mFile and shows a preview.
 * AppController.mediaType, together with the visible preview container, decides which send path
 * onClick takes. On leaving, the count and the caller's row index go back through an EventBus
 * MessageEvent.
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
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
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
import com.torvovo.fittogether.adapters.CommentsAdapter;
import com.torvovo.fittogether.adapters.SuggestionsAdapter;
import com.torvovo.fittogether.hashtag.Mention;
import com.torvovo.fittogether.hashtag.views.HashTagEditText;
import com.torvovo.fittogether.interfaces.MediaPickerListener;
import com.torvovo.fittogether.model.apiresponse.GetCommentsCountResponse;
import com.torvovo.fittogether.model.apiresponse.GetUserCommentsResponse;
import com.torvovo.fittogether.model.apiresponse.PostCommentResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitfeedsdata.Comment;
import com.torvovo.fittogether.model.fitfeedsdata.CreateComment;
import com.torvovo.fittogether.model.reply.Reply;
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
 * The activity is its own listener for view clicks, both adapters, mention queries, the action
 * menu and the media picker dialog, so every one of those callbacks works on the same fields
 * declared below.
 */
public class CommentsActivity extends AppCompatActivity implements View.OnClickListener, Constants, CommentsAdapter.ClickListener, SuggestionsAdapter.ClickListener,
        QueryListener, SuggestionsListener, CommentActionMenuAdapter.onDialogItemClickListener, MediaPickerListener {
    /**
     * Request code for the legacy video capture intent started by dispatchTakeVideoIntent() and
     * matched in onActivityResult.
     */
    private static final int REQUEST_VIDEO_CAPTURE = 11;
    /**
     * The same list instance is handed to CommentsAdapter, so it is only mutated in place (clear,
     * addAll, add, remove) and then followed by notifyDataSetChanged.
     */
    private final List<Comment> list = new ArrayList<>();
    private RecyclerView recyclerView,rvSuggestions;
    private HashTagEditText etMessage;
    /**
     * Text of the comment being sent; validateFields fills it trimmed for text posts, and the
     * video path fills it untrimmed because the upload thread reads it after the input has been
     * cleared.
     */
    private String message = "";
    private CommentsAdapter mAdapter;
    private CircleImageView userImage;
    private int postId = 0;
    /**
     * position is the caller's row index, and -1 means none was passed, which stops
     * updateCommentsList from posting an event. A positive nCommentId asks for that comment's
     * reply screen to open after the first load; launchReplyScreen sets it back to 0.
     */
    private int position = -1,nCommentId = 0;
    private String mentionUserName = "";
    private Dialog progressBar;
    private ImageView ivSend, ivAdd;
    private SuggestionsAdapter mSuggestionsAdapter;
    private final List<User> suggestionsList = new ArrayList<User>();
    private Mentions mentions;
    /**
     * Latest count from hitGetCommentsCountRequest, sent back to the opener in updateCommentsList.
     */
    int commentsCount=0;
    private ImageView ivVideoPreview,ivImagePreview, ivPlay,ivCloseImage, ivCloseVideo;
    private RelativeLayout videoContainer,imageContainer;
    private DialogPlus dialog;
    private ArrayList<Item> commentActionItemsArrayList;
    private final MediaPickerDialog mediaPickerDialog = new MediaPickerDialog();
    /**
     * True when the device is below Android 13 at the time video was chosen; result(int) then uses
     * the legacy capture path.
     */
    private Boolean isLowerDevice = false;
    /**
     * Absolute path of the currently previewed video; ivPlay only opens the player when this is
     * non-empty.
     */
    private String uri = "";
    /**
     * Size in MB as returned by FileUtils.getFileSizeInMB; every video path rejects values above
     * 300.
     */
    private long videoSize = 0L;
    private final MediaPicker mediaPicker = new MediaPicker();
    private Uri videoCaptureUri, cameraImageUri;
    /**
     * The media file to send. Image and video pickers overwrite it, and both upload methods read
     * it.
     */
    private File mFile;
    /**
     * Built on the upload thread in uploadVideo and read by the main-thread runnable that
     * subscribes to it, so it is kept as a field rather than a local.
     */
    private MultipartUploadRequest request = null;
    /**
     * Set from the current time just before each video upload and used to make the upload ID
     * "video" plus this number.
     */
    private Integer notificationID = 0;


    /**
     * All launchers are registered while the activity is being constructed, as the Activity Result
     * API requires registration before the activity is started. This one serves selectImage() and
     * delivers to onImagePicked.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onImagePicked);

    /**
     * Launched from result(int) with ACTION_PICK on the external images collection.
     */
    private ActivityResultLauncher<Intent> imageGalleryLauncherForAndroid13 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onGalleryImagePicked);

    /**
     * TakePicture writes into cameraImageUri, which must be created before launch; the callback
     * only receives whether saving succeeded.
     */
    private final ActivityResultLauncher<Uri> cameraImageLauncherForAndroid13 = registerForActivityResult(new ActivityResultContracts.TakePicture(),
            this::onCameraImageTaken);

    /**
     * Delivers to onGalleryVideoResult, which reads the first item of the returned clip data.
     */
    private ActivityResultLauncher<Intent> videoGalleryLauncherForAndroid13 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onGalleryVideoResult);

    /**
     * TakeVideo writes into videoCaptureUri; the returned thumbnail is not used by the callback.
     */
    private final ActivityResultLauncher<Uri> videoCaptureLaunchForAndroid13 = registerForActivityResult(new ActivityResultContracts.TakeVideo(),
            this::onVideoCaptured);

    /**
     * Order matters here: the loading dialog must exist before any request shows it, intent data
     * must be read before initialize passes mentionUserName on, and the views and adapter must
     * exist before the two requests' callbacks touch them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        progressBar = Util.loadingDialog(this);
        initToolBar();
        getIntentData();
        initialize();
        hitGetUserCommentRequest();
        hitGetCommentsCountRequest();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber is registered twice, so the check keeps repeated
        // onStart calls harmless. Unregistering happens only in onDestroy, so events still arrive
        // while the activity is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the initial load has not returned yet, so the list is empty and no
        // second fetch starts. Later resumes, such as returning from the reply or edit screen,
        // reload the thread, and the dialog the reload shows is dismissed at once, so it runs
        // without a blocking loader.
        if (!list.isEmpty()) {
            hitGetUserCommentRequest();
            Util.dismissDialog(progressBar);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 401 is the code launchReplyScreen uses; a successful reply screen passes its data
        // straight on as this screen's result, and this screen closes.
        if (requestCode == 401 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
        // 402 is the request code used by launchEditScreen(int). The "position" extra echoes
        // the index sent there, so it indexes into list as it was when the edit started.
        // "userReplyt" is the key exactly as the edit screen uses it.
        if (requestCode == 402 && resultCode == Activity.RESULT_OK) {
            // The result carries either an edited comment or an edited reply. Both the editable
            // text and the display text are copied into the existing row instead of reloading the
            // whole thread.
            if (data.getExtras().containsKey("userComment")) {
                Comment mComments = (Comment) data.getExtras().getSerializable("userComment");
                if (data.getExtras().containsKey("position")) {
                    int pos = data.getExtras().getInt("position");
                    list.get(pos).setEditText(mComments.getEditText());
                    list.get(pos).setText(mComments.getText());
                    mAdapter.notifyDataSetChanged();
                }
                Util.showToastMsg(getApplicationContext(), "Comment updated");
            } else if (data.getExtras().containsKey("userReplyt")) {
                Reply mReply = (Reply) data.getExtras().getSerializable("userReplyt");
                if (data.getExtras().containsKey("position")) {
                    int pos = data.getExtras().getInt("position");
                    // Works on the row's recent reply object, which locally created comments set
                    // to an empty Reply so this call has an object to update.
                    list.get(pos).getRecentReply().setEditReply(mReply.getEditReply());
                    list.get(pos).getRecentReply().setReply(mReply.getReply());
                    mAdapter.notifyDataSetChanged();
                }
                Util.showToastMsg(getApplicationContext(), "Reply updated");
            }
        }

        // Result of dispatchTakeVideoIntent(), used only below Android 13. The file path is read
        // from the MediaStore DATA column of the returned content URI. Any failure on the way is
        // logged and reported to the user, and no preview is shown.
        if(requestCode == REQUEST_VIDEO_CAPTURE && resultCode == Activity.RESULT_OK){
            String filePath ="";
            try {

                Uri videoPath =  data.getData();
                Log.d("path", videoPath.getPath());

                // Let's read picked video path using content resolver
                String[] filePathColumn = { MediaStore.Video.Media.DATA };
                // The DATA column gives a file-system path. Without it, File, size check and Glide
                // below would have no path to work with.
                Cursor cursor = getApplicationContext().getContentResolver().query(videoPath, filePathColumn, null, null, null);
                try {
                    cursor.moveToFirst();

                    filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    uri = filePath;
                } finally {
                    // Closed in finally so the cursor is released even when the column lookup
                    // throws.
                    cursor.close();
                }

                mFile = new File(filePath);

                videoSize = FileUtils.getFileSizeInMB(mFile);
                // Example: a 350 MB file shows the toast and returns before the preview is shown,
                // while a file of exactly 300 passes.
                if (videoSize > 300) {
                    Util.showToastMsg(this, "Please select a video of max size 300MB");
                    return;
                }

                imageContainer.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);

                // Clearing first drops any pending load into the reused preview view before the
                // new file is loaded.
                Glide.with(this).clear(ivVideoPreview);
                Glide.with(this)
                        .load(mFile)
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(ivVideoPreview);

            }catch (Exception e){
                Log.e("MediaException", e.toString());
                Util.showToastMsg(getApplicationContext(), "Something went wrong");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Posts the count event and finishes before the default back handling runs.
        updateCommentsList();
        super.onBackPressed();
    }

    private void getIntentData() {

        // Clears any previous rows so a fresh load starts from an empty list.
        list.clear();
        Intent pIntent = getIntent();
        if (pIntent != null) {

            if (pIntent.hasExtra("postId"))
                postId = pIntent.getIntExtra("postId", 0);
            // An extra is read only when its key is present, so without "position" the field keeps
            // -1 and no event is posted on exit.
            if (pIntent.hasExtra("position"))
                position = pIntent.getIntExtra("position", 0);
            if (pIntent.hasExtra("userNmae"))
                mentionUserName = pIntent.getStringExtra("userNmae");
            if (pIntent.hasExtra("nCommentId"))
                nCommentId = pIntent.getIntExtra("nCommentId",0);
        }
    }

    /**
     * Kotlin-facing callback for the UwMediaPicker launch; it forwards the picked models and
     * returns null as the Unit result.
     */
    public Unit onMediaPicked(List uwMediaPickerMediaModels) {
        onGalleryVideoPicked(uwMediaPickerMediaModels);
        return null;
    }

    private void initialize() {
        ivSend = (ImageView) findViewById(R.id.ivSend);
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        etMessage = (HashTagEditText) findViewById(R.id.etMessage);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        userImage = (CircleImageView) findViewById(R.id.userImage);

        User user = AppController.getUser_2();
        if (user != null) {
            Util.setProfileImage(user, userImage, getApplicationContext());

        }

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets the shared list plus this activity twice, as context and as its click
        // listener.
        mAdapter = new CommentsAdapter(list, this, this);
        recyclerView.setAdapter(mAdapter);

        ivSend.setOnClickListener(this);
        ivAdd.setOnClickListener(this);

        // Scrolls to the newest comment, which is the last element, whenever rows are already
        // present.
        if (!list.isEmpty())
            recyclerView.scrollToPosition(list.size() - 1);

        rvSuggestions = (RecyclerView) findViewById(R.id.recycler_view_friends);
        RecyclerView.LayoutManager sLayoutManager= new LinearLayoutManager(this);
        rvSuggestions.setItemAnimator(new DefaultItemAnimator());
        rvSuggestions.setLayoutManager(sLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvSuggestions.getContext(),
                ((LinearLayoutManager) sLayoutManager).getOrientation());
        rvSuggestions.addItemDecoration(dividerItemDecoration);
        mSuggestionsAdapter = new SuggestionsAdapter(suggestionsList, this, this);
        rvSuggestions.setAdapter(mSuggestionsAdapter);

        initMentions(etMessage);
        // The mention candidates are copied from AppController into this screen's own list after
        // the adapter is built, then the adapter is told the data changed.
        suggestionsList.addAll(AppController.getSuggestionsList());
        mSuggestionsAdapter.notifyDataSetChanged();
        // Gives the adapter the input box and the user name from the intent, so adapter-side
        // actions can use them.
        mAdapter.setEditTextView(etMessage);
        mAdapter.setMentionUserName(mentionUserName);

        // Items of the "+" action menu; onDialogItemClicked treats index 0 as image and 1 as
        // video.
        commentActionItemsArrayList = FtUtils.generateCommentActionMenuItemsList();

        videoContainer = (RelativeLayout) findViewById(R.id.videoContainer);
        imageContainer = (RelativeLayout) findViewById(R.id.imageContainer);
        ivImagePreview = (ImageView) findViewById(R.id.ivImagePreview);
        ivVideoPreview = (ImageView) findViewById(R.id.ivVideoPreview);
        ivPlay = (ImageView) findViewById(R.id.ivPlay);
        ivCloseVideo = (ImageView) findViewById(R.id.ivCloseVideo);
        ivCloseImage = (ImageView) findViewById(R.id.ivCloseImage);

        ivPlay.setOnClickListener(this);
        ivCloseVideo.setOnClickListener(this);
        ivCloseImage.setOnClickListener(this);

    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.lblComments));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow takes the same exit path as back: post the count event, then
                // finish.
                updateCommentsList();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A media send needs both the matching media type and its visible preview. For example,
        // with mediaType set to video but the video preview hidden, the tap falls through to the
        // text path and needs non-empty text.
        if (view == ivSend) {
            if (AppController.mediaType.equals(getApplicationContext().getResources().getString(R.string.video)) && videoContainer.getVisibility() == View.VISIBLE) {
                hitPostCommentVideoUploadRequestBackground();
            } else if (AppController.mediaType.equals(getApplicationContext().getResources().getString(R.string.image)) && imageContainer.getVisibility() == View.VISIBLE) {
                hitPostCommentRequestWithImage();
            } else {
                if (validateFields())
                    hitPostCommentRequest();
            }
        } else if (view == ivAdd) {
            showActionMenu();
        } else if (view == ivCloseVideo) {
            // Closing a preview resets the media type and hides the container; mFile keeps its
            // value, but sending ignores it because the container is no longer visible.
            AppController.mediaType = "";
            videoContainer.setVisibility(View.GONE);
        }else if(view == ivCloseImage){
            AppController.mediaType = "";
            imageContainer.setVisibility(View.GONE);
        }else if(view == ivPlay){
            if(!uri.isEmpty()){
                Intent intent = new Intent(this, VideoPlayerActivity.class);
                intent.putExtra("videoUrl", uri);
                startActivity(intent);
            }
        }

    }

    private void initMentions(HashTagEditText etMentions) {

        // Attaches mention detection to the input; typed queries arrive in onQueryReceived and
        // suggestion visibility in displaySuggestions.
        mentions = new Mentions.Builder(this, etMentions)

                .highlightColor(R.color.red)
                .suggestionsListener(this)
                .queryListener(this)
                .build();

    }

    /**
     * Public and called from onCreate, onResume and after a video upload succeeds; each call
     * replaces the whole list with the server's copy.
     */
    public void hitGetUserCommentRequest() {

        try {
            if (!Util.isConnectingToInternet(this)) {
                Util.showToastMsg(this, "Please make sure your device is connected with internet.");
                return;
            }

            // The stored fitbit_id preference is sent as the identity value of each API call;
            // uploadVideo sends it as the Authorization header.
            String fit_bitId = Utilities.getInstance(getApplicationContext()).getStringPreferences("fitbit_id");

            // Skips showing the dialog while the activity is closing, as a dialog cannot be shown
            // for a window that is going away.
            if (!this.isFinishing())
                progressBar.show();

            AppController.getApiService().getUserCommentsResponse(fit_bitId, postId).enqueue(new Callback<GetUserCommentsResponse>() {
                @Override
                public void onResponse(@NonNull Call<GetUserCommentsResponse> call, @NonNull Response<GetUserCommentsResponse> response) {

                    Util.dismissDialog(progressBar);

                        try {

                        // Retrofit returns a null body for non-2xx responses, so the call below
                        // throws and the catch only logs it, leaving the old rows in place.
                        if (response.body().getComment() != null) {

                            list.clear();
                            list.addAll(response.body().getComment());
                            mAdapter.notifyDataSetChanged();

                            if (!list.isEmpty())
                                recyclerView.scrollToPosition(list.size() - 1);

                            // Opens the reply screen for the requested comment once it appears. If
                            // the id is not in the list, nCommentId stays set and the search
                            // repeats on the next load.
                            if(nCommentId >0){

                                for (int k =0; k<list.size();k++){

                                    Comment mComments = list.get(k);

                                    if(nCommentId == mComments.getId()){
                                        launchReplyScreen(k);
                                        break;
                                    }
                                }

                            }

                        }
                    } catch (Exception ex) {
                        Log.e("Exception", ex.getMessage());

                    }

                }

                @Override
                public void onFailure(@NonNull Call<GetUserCommentsResponse> call, @NonNull Throwable e) {
                    Util.dismissDialog(progressBar);
                    com.torvovo.fittogether.utilities.Log.e("Exception", e.getMessage());
                    Util.showToastMsg(getApplicationContext(),"Something went wrong, server not responding");
                }
            });

        } catch (Exception e) {
            com.torvovo.fittogether.utilities.Log.e("Exception", e.getMessage());
        }

    }

    /**
     * hitting api to get comments count
     */
    private void hitGetCommentsCountRequest() {
        if (!Util.isConnectingToInternet(this)) {

            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }
        String fit_bitId = Utilities.getInstance(CommentsActivity.this).getStringPreferences("fitbit_id");
        // Runs without the loading dialog. It is called after every post, delete and 711 event to
        // keep commentsCount current.
        AppController.getApiService().getCommentsCountResponse(fit_bitId,postId).enqueue(new Callback<GetCommentsCountResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetCommentsCountResponse> call, @NonNull Response<GetCommentsCountResponse> response) {

                try {
                    // The count changes only when HTTP succeeds and the body's success flag is
                    // true; otherwise the last value stays.
                    if(response.isSuccessful()){
                        if(response.body().getSuccess())
                            commentsCount=response.body().getCount();
                    }
                } catch (Exception ex) {
                    Log.e("Exception", ex.getMessage());

                }
            }

            @Override
            public void onFailure(@NonNull Call<GetCommentsCountResponse> call, @NonNull Throwable e) {
                Log.e("Exception", e.getMessage());
            }
        });
    }

    private void hitPostCommentRequest() {
        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }

        String fit_bitId = Utilities.getInstance(CommentsActivity.this).getStringPreferences("fitbit_id");

        progressBar.show();

        // Sends the trimmed text that validateFields stored in message.
        AppController.getApiService().postCommentResponse(fit_bitId, postId, message).enqueue(new Callback<PostCommentResponse>() {
            @Override
            public void onResponse(@NonNull Call<PostCommentResponse> call, @NonNull Response<PostCommentResponse> response) {

                Util.dismissDialog(progressBar);

                try {

                    // The new row is built from the response instead of reloading the thread. A
                    // null body makes these calls throw, which shows the error toast.
                    CreateComment mComments = response.body().getComments();
                    User user = response.body().getCommentedBy();

                    Comment comment = new Comment();
                    comment.setText(mComments.getText());
                    comment.setEditText(mComments.getEditText());
                    comment.setId(mComments.getId());
                    comment.setCreatedAt(mComments.getCreatedAt());
                    comment.setUserId("" + user.getId());
                    comment.setAvatar(user.getAvatar());
                    comment.setFirstName(user.getFirstName());
                    comment.setLastName(user.getLastName());
                    comment.setCommentTime(response.body().getTime());
                    comment.setUserType(user.getUserType());
                    comment.setPic(user.getPic());

                    // An empty or null user name is stored as "" so the row never holds null
                    // there.
                    if (TextUtils.isEmpty(user.getUserName()))
                        comment.setUserName("");
                    else
                        comment.setUserName(user.getUserName());

                    // A new comment starts unliked with zero likes and zero remaining replies. An
                    // empty Reply is attached so getRecentReply() returns an object, as
                    // onActivityResult calls methods on it.
                    comment.setLiked(false);
                    comment.setLikesCount(0);
                    comment.setReplyRemainingCount(0);
                    comment.setRecentReply(new Reply());

                    list.add(comment);
                    mAdapter.notifyDataSetChanged();

                    recyclerView.scrollToPosition(list.size() - 1);

                    // Clearing the input only after success keeps the typed text when posting
                    // fails.
                    etMessage.setText("");
                    hitGetCommentsCountRequest();

                } catch (Exception ex) {
                    Log.e("Exception", ex.getMessage());
                    Util.showToastMsg(getApplicationContext(),"Something went wrong");

                }

            }

            @Override
            public void onFailure(@NonNull Call<PostCommentResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getApplicationContext(),"Something went wrong, server not responding");
            }
        });
    }

    /**
     * The comment id is read before the request because the callback only has the index. The row
     * at that index is removed only when the server reports success.
     */
    private void hitDeleteCommentRequest(int position) {

       // Reads the id from the row at the given index before the request starts.
       final int commentId = list.get(position).getId();

        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }

        String fit_bitId = Utilities.getInstance(CommentsActivity.this).getStringPreferences("fitbit_id");

        progressBar.show();

        AppController.getApiService().deleteCommentResponse(fit_bitId, commentId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

                Util.dismissDialog(progressBar);

                try {

                    // On a non-2xx result the toast is shown and the row stays; on success the row
                    // at the captured index is removed and the count is refetched.
                    if (!response.isSuccessful()) {
                        Util.showToastMsg(getApplicationContext(),"Something went wrong");
                        return;
                    }
                    list.remove(position);
                    mAdapter.notifyDataSetChanged();
                    hitGetCommentsCountRequest();

                } catch (Exception ex) {
                    Log.e("Exception", ex.getMessage());

                }

            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getApplicationContext(),"Something went wrong, server not responding");
            }
        });
    }

    private boolean validateFields() {
        // Example: an input of "   " trims to "", has length 0, shows the toast and returns false,
        // so nothing is sent.
        message = etMessage.getText().toString().trim();
        if (message.length() < 1) {
            Util.showToastMsg(this, "Please add your comment first");
            return false;
        }
        return true;
    }

    @Override
    public void onDialogItemClicked(int position) {
        // The menu dialog is the one stored by showActionMenu.
        dialog.dismiss();
        switch (position) {
            case 0:
                // mediaType is set before any picker opens, because result(int), the previews'
                // send checks and onClick all branch on it.
                AppController.mediaType = getApplicationContext().getResources().getString(R.string.image);

                // Below Android 13 the image path goes straight to the gallery under
                // READ_EXTERNAL_STORAGE with no camera choice; from 13 on the camera/gallery
                // dialog is shown.
                if (!mediaPicker.isAndroid13orHigher()) {
                    startGalleryForImage();
                    break;
                }
                mediaPickerDialog.showMediaPickerDialog(this, getWindow().getDecorView().findViewById(android.R.id.content), this);
                break;
            case 1:
                AppController.mediaType = getApplicationContext().getResources().getString(R.string.video);
                // Video always shows the dialog; this flag records the version check so
                // result(int) can pick the legacy capture path.
                isLowerDevice = mediaPicker.isAndroid13orHigher() ? false : true;
                mediaPickerDialog.showMediaPickerDialog(this, getWindow().getDecorView().findViewById(android.R.id.content), this);

                break;
            default:
                break;
        }
    }

    /**
     * Callback from the media picker dialog. Option 1 means capture with the camera, and any other
     * option opens the gallery for the chosen media type.
     */
    @Override
    public void result(int option) {
        if (option == 1) {
            // Image capture is reached only from Android 13 on, because below that the image
            // option skips this dialog.
            if (AppController.mediaType.equals(getApplicationContext().getResources().getString(R.string.image))) {
                imageCaptureLaunchForAndroid13();
            } else if (AppController.mediaType.equals(getApplicationContext().getResources().getString(R.string.video)) && isLowerDevice) {
                captureVideo();
            } else {
                videoCaptureLaunchForAndroid13();
            }
        } else if (AppController.mediaType.equals(getApplicationContext().getResources().getString(R.string.image))) {
            imageGalleryLauncherForAndroid13.launch(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        } else {
            startVideoGallery();
        }
    }

    // get lower device captured video

    private void captureVideo() {

        // The legacy capture path requests WRITE_EXTERNAL_STORAGE through Dexter before starting
        // the camera intent.
        String perms = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        Dexter.withContext(this)
                .withPermissions(perms)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing a rationale.
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            dispatchTakeVideoIntent();
                        } else {
                            // Shows how many permissions were denied and the first one's name, for
                            // example "1 android.permission.WRITE_EXTERNAL_STORAGE".
                            Toast.makeText(CommentsActivity.this, "" + report.getDeniedPermissionResponses().size() + " " + report.getDeniedPermissionResponses().get(0).getPermissionName(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).check();
    }

    private void dispatchTakeVideoIntent() {

        // A VM policy from a bare Builder has no detections, so installing it replaces any earlier
        // VM policy for the whole process before the camera intent starts.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        // If no app can handle video capture, nothing starts and no message is shown.
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
        }
    }

    private void launchReplyScreen(int position) {
        // The comment object itself is passed along with its index, so the reply screen can show
        // it without another fetch.
        Comment mComments = list.get(position);
        Intent mIntent = new Intent(CommentsActivity.this, ReplyActivity.class);
        // Under the "postId" key this passes the comment's own id, not the post id held in the
        // field.
        mIntent.putExtra("postId", mComments.getId());
        mIntent.putExtra("position", position);
        mIntent.putExtra("comments", mComments);
        mIntent.putExtra("nCommentId",nCommentId);
        if (!TextUtils.isEmpty(mentionUserName))
            mIntent.putExtra("userNmae", mentionUserName);
        // Reset after being passed on, so later reloads of the list do not open the reply screen
        // again.
        nCommentId=0;
        startActivityForResult(mIntent, 401);
    }

    @Override
    public void onItemLongClicked(int position) {
        showActionDialog(position);
    }

    private void showActionDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CommentsActivity.this, R.style.AlertDialog);
        builder.setCancelable(true);
        // Index 0 opens the edit screen and index 1 deletes, both for the long-pressed row.
        CharSequence options[] = {"Edit Comment", "Delete Comment"};
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    launchEditScreen(position);
                } else if (which == 1) {
                    hitDeleteCommentRequest(position);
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
     * Opens the edit screen with code 402 and passes the index so the result can update the same
     * row.
     */
    private void launchEditScreen(int position) {
        Intent mIntent = new Intent(CommentsActivity.this, EditCommentsActivity.class);
        mIntent.putExtra("postId", postId);
        mIntent.putExtra("commentId", list.get(position).getId());
        // Passes the editable form of the text (getEditText), not the display text.
        mIntent.putExtra("commentText", list.get(position).getEditText());
        mIntent.putExtra("position", position);
        startActivityForResult(mIntent, 402);
    }

    @Override
    public void dismiss() {

    }

    /**
     * Left empty; the suggestion list's visibility is set in onSuggestionDisplay instead.
     */
    @Override
    public void displaySuggestions(boolean display) {
    }

    @Override
    public void onQueryReceived(String query) {

            if (mSuggestionsAdapter != null) {
                // A null or empty query hides suggestions. Otherwise the list is filtered with
                // Util.filter and shown only if any user matches; for example, a query with no
                // matching user hides the list.
                if (query == null) {
                    mSuggestionsAdapter.setDisplay(false);
                } else if (query.equalsIgnoreCase("")) {
                    mSuggestionsAdapter.setDisplay(false);
                } else {
                    List<User> filterContacts = Util.filter(suggestionsList, query);
                    mSuggestionsAdapter.setFilter(filterContacts);
                    if (filterContacts.isEmpty()) {
                        mSuggestionsAdapter.setDisplay(false);
                    } else {
                        mSuggestionsAdapter.setDisplay(true);
                    }
                }
            }

    }

    @Override
    public void onSuggestionDisplay(boolean display) {
        // Shows or removes the suggestion list from layout according to the flag.
        rvSuggestions.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSuggestionItemClicked(int position, User user) {
        if (user != null) {
            try {
                Mention mention = new Mention();
                // Users without a user name are skipped, so only a non-empty name is inserted as a
                // mention into the input.
                if (!TextUtils.isEmpty(user.getUserName())) {
                    mention.setMentionName(user.getUserName());
                    mentions.insertMention(mention);
                }
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }
        }
    }

    /**
     * Default EventBus thread mode, so this runs on whichever thread posted the event. Only type
     * 711 triggers a count refresh; every other type is ignored.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent.type == 711) {
            hitGetCommentsCountRequest();
            }
    }

    private void updateCommentsList() {
        // Example: opened with position 3 and a current count of 5, this posts MessageEvent(3, 5,
        // 111). Without a position nothing is posted, but the screen still closes.
        if(position !=-1) {
            EventBus.getDefault().post(new MessageEvent(position,commentsCount,111));
        }
        finish();
    }

    public void setMentionUserName(String mUserNmae) {
        // Prefills the input with a mention, for example "runner" becomes "@runner " with a
        // trailing space ready for the comment text; an empty or null name leaves the input
        // unchanged.
        if (!TextUtils.isEmpty(mUserNmae))
            etMessage.setText("@" + mUserNmae + " ");
    }

    private void selectImage() {
        // The helper launches through launcher, so the result arrives in onImagePicked.
        new ImagePickerBuilderHelper(this, launcher, 0);
    }

    private void showActionMenu(){
        // A new adapter and dialog are built on each open; the dialog is kept in the field so
        // onDialogItemClicked can dismiss it.
        CommentActionMenuAdapter adapter = new CommentActionMenuAdapter(this, commentActionItemsArrayList, this);
        dialog = FtUtils.getCommentActionMenu(this, adapter);
        dialog.show();
    }

    private void hitPostCommentRequestWithImage() {

        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        String fit_bitId = Utilities.getInstance(CommentsActivity.this).getStringPreferences("fitbit_id");
        try {
            // The file goes in a part named "image" typed image/jpg. Post id and the untrimmed
            // input text go as text/plain parts, and text may be empty here since validateFields
            // is not called.
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), mFile);
            MultipartBody.Part image = MultipartBody.Part.createFormData("image", mFile.getName(), requestBody);
            Call<PostCommentResponse> messageCall = AppController.getApiService().postCommentResponseWithImage(fit_bitId,
                    RequestBody.create(MediaType.parse(getString(R.string.text_plain)), String.valueOf(postId)),
                    image,
                    RequestBody.create(MediaType.parse(getString(R.string.text_plain)), etMessage.getText().toString()));
            messageCall.enqueue(new Callback<PostCommentResponse>() {
                @Override
                public void onResponse(@NonNull Call<PostCommentResponse> call, @NonNull Response<PostCommentResponse> response) {
                    Util.dismissDialog(progressBar);
                    try {
                        if (response.isSuccessful()) {

                            CreateComment mComments = response.body().getComments();
                            User user = response.body().getCommentedBy();

                            Comment comment = new Comment();
                            // Text and edit text are copied only when non-empty, so an image-only
                            // comment keeps the Comment's own defaults for them.
                            if(mComments.getText() !=null && !mComments.getText().isEmpty())
                                comment.setText(mComments.getText());

                            if(mComments.getEditText() != null && !mComments.getEditText().isEmpty())
                                comment.setEditText(mComments.getEditText());

                            comment.setId(mComments.getId());
                            comment.setCreatedAt(mComments.getCreatedAt());
                            comment.setUserId("" + user.getId());
                            comment.setAvatar(user.getAvatar());
                            comment.setFirstName(user.getFirstName());
                            comment.setLastName(user.getLastName());
                            comment.setCommentTime(response.body().getTime());
                            comment.setUserType(user.getUserType());
                            comment.setPic(user.getPic());
                            // Unlike the text path, the row also gets the comment type and the
                            // image URL from the response.
                            comment.setCommentType(mComments.getCommentType());
                            comment.setImage(mComments.getImage().getUrl());

                            if (TextUtils.isEmpty(user.getUserName()))
                                comment.setUserName("");
                            else
                                comment.setUserName(user.getUserName());

                            comment.setLiked(false);
                            comment.setLikesCount(0);
                            comment.setReplyRemainingCount(0);
                            comment.setRecentReply(new Reply());

                            list.add(comment);
                            mAdapter.notifyDataSetChanged();

                            recyclerView.scrollToPosition(list.size() - 1);

                            etMessage.setText("");
                            // Only a successful post hides the image preview; on a non-2xx reply
                            // the dialog is dismissed and the preview stays for another try.
                            imageContainer.setVisibility(View.GONE);

                            hitGetCommentsCountRequest();

                        }

                    } catch (Exception ex) {
                        Util.showToastMsg(getApplicationContext(),"Something went wrong");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<PostCommentResponse> call, @NonNull Throwable t) {
                    Util.dismissDialog(progressBar);
                    Util.showToastMsg(getApplicationContext(),"Something went wrong, server not responding");
                }
            });

        } catch (Exception ex) {
            Log.e("Exception", ex.getMessage());
        }

    }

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
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    private void onImagePicked(@NonNull ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();

            if (data != null) {
                Uri mImageUri = data.getData();
                Bitmap bitmap = null;
                try {
                    // The bitmap is decoded only to confirm the picked image can be read. The
                    // preview itself is loaded by Glide from the URI, and a null bitmap resets the
                    // media type.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mImageUri);
                    if (bitmap != null) {
                        imageContainer.setVisibility(View.VISIBLE);
                        videoContainer.setVisibility(View.GONE);
                        Glide.with(this).clear(ivImagePreview);
                        Glide.with(this)
                                .load(mImageUri)
                                .apply(GlideRequestOptions.profileImageOptions)
                                .into(ivImagePreview);
                        ivImagePreview.setVisibility(View.VISIBLE);
                        // The file to upload comes from resolving the content URI to a real path.
                        mFile = new File(MediaPicker.getRealPathFromURI(mImageUri, this));
                    } else {
                        AppController.mediaType = "";
                    }
                } catch (IOException e) {
                    // An unreadable image is only logged; the preview state stays as it was.
                    Log.e("MediaException", e.toString());
                }
            }
        }
    }

    // upload video through background

    private void hitPostCommentVideoUploadRequestBackground() {

        if (!Util.isConnectingToInternet(getApplicationContext())) {
            Util.showToastMsg(getApplicationContext(), "Please make sure your device is connected with internet.");
            return;
        }

        // The UI is reset before the upload starts: media type cleared, text moved into message,
        // input emptied and preview hidden, so the user can continue while the upload runs.
        AppController.mediaType = "";
        message = etMessage.getText().toString();
        etMessage.setText("");
        videoContainer.setVisibility(View.GONE);
        Util.hideSoftKeyboard(this, etMessage);
        Util.showToastMsg(this, "Video is uploading");

        // The millisecond time is cast to int, which keeps only its low 32 bits, so the number may
        // be negative; it only needs to differ between uploads.
        notificationID = (int) new Date().getTime();

        // uploadVideo runs on a plain new thread; it hands its subscription step back to the main
        // thread itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadVideo();
            }
        }).start();

    }

    private void uploadVideo() {

        Log.d("videofile", mFile.getPath());

        String fit_bitId = Utilities.getInstance(getApplicationContext()).getStringPreferences("fitbit_id");

        try {

            // Sets the HTTP stack of the upload library's global configuration, so it applies to
            // every upload request created afterwards.
            UploadServiceConfig.setHttpStack(new HttpStackForAndroidUploadServiceTimeout());

            // The base address can be overridden by the "fittogether.api.url" system property, and
            // "feeds/create_comment" is appended to it.
            request = new MultipartUploadRequest(this, System.getProperty("fittogether.api.url", "https://app.service.example/api/v1/") + "feeds/create_comment")
                    .setMethod("POST")
                    .addHeader("Authorization", fit_bitId)
                    .addParameter("text", message)
                    .addParameter("post_id", String.valueOf(postId))
                    .setMaxRetries(0)
                    .addFileToUpload(mFile.getPath(), "video");

            request.setUploadID("video" + notificationID);
            // Subscribing is posted to the main looper because it registers with a lifecycle, and
            // the lifecycle library expects that on the main thread.
            Handler mainHandler = new Handler(this.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    // A one-element array lets the delegate below reach the observer, which is
                    // only assigned after subscribe returns.
                    final RequestObserver[] observer = new RequestObserver[1];
                    observer[0] = request.subscribe(getApplicationContext(), new LifecycleOwner() {
                        @NonNull
                        @Override
                        public Lifecycle getLifecycle() {
                            // Each call returns a new registry already RESUMED, so the observer
                            // never sees this activity stop or be destroyed and stays subscribed
                            // until onCompleted unregisters it.
                            LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
                            lifecycleRegistry.markState(Lifecycle.State.RESUMED);
                            return lifecycleRegistry;
                        }
                    }, new RequestObserverDelegate() {

                        @Override
                        public void onProgress(@NonNull Context context, @NonNull UploadInfo uploadInfo) {

                            Integer progressValue = uploadInfo.getProgressPercent();

                            // At 100 percent every notification this app has posted is cancelled,
                            // not only this upload's.
                            if (progressValue == 100) {
                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.cancelAll();
                            }

                            Log.d("uploading Progress->", String.valueOf(uploadInfo.getProgressPercent()));
                        }

                        @Override
                        public void onSuccess(@NonNull Context context, @NonNull UploadInfo uploadInfo,@NonNull  ServerResponse serverResponse) {

                            Log.d("File upload", "Completed");

                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancelAll();

                            // The video comment is created on the server, so the thread is
                            // reloaded to show it instead of adding a row locally.
                            hitGetUserCommentRequest();

                        }

                        @Override
                        public void onError(@NonNull Context context, @NonNull UploadInfo uploadInfo,@NonNull  Throwable throwable) {

                            // Failures are shown only as a toast with the error message; the
                            // preview and text were already cleared before the upload started.
                            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onCompleted(@NonNull Context context, @NonNull UploadInfo uploadInfo) {
                            // Unregistering in onCompleted stops further callbacks to this
                            // delegate once the upload has finished.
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
            };
            mainHandler.post(myRunnable);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * One video at most can be chosen, shown in a grid of 4 columns. The result arrives in
     * onMediaPicked().
     */
    private void pickVideoFromGallery() {
         UwMediaPicker.Companion
                .with(this)
                .setGalleryMode(UwMediaPicker.GalleryMode.VideoGallery)
                .setGridColumnCount(4)
                .setMaxSelectableMediaCount(1)
                .setLightStatusBar(true)
                .launch(this::onMediaPicked);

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
                        Toast.makeText(getApplicationContext(), "Storage permissions are required to access photos.", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    private void imageCaptureLaunchForAndroid13() {
        try {
            // The capture target URI is created and stored first, because the camera writes into
            // it and onCameraImageTaken reads it back. Failures are only logged.
            cameraImageUri = mediaPicker.createImageUri(this);
            cameraImageLauncherForAndroid13.launch(cameraImageUri);
        } catch (Exception e) {
            com.torvovo.fittogether.utilities.Log.d("MediaException", e.toString());

        }
    }

    /**
     * Success is decided by isSaved and by whether a file can be resolved for cameraImageUri
     * through getVideoPath.
     */
    private void onCameraImageTaken(@NonNull Boolean isSaved) {
        try {
            // The file for the captured image is resolved through getVideoPath; mFile and the
            // preview change only when saving succeeded and a file was found, otherwise the media
            // type is reset.
            File imageFile = mediaPicker.getVideoPath(this, cameraImageUri);
            if (isSaved && imageFile != null) {

                mFile = imageFile;

                imageContainer.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);

                Glide.with(this).clear(ivImagePreview);
                Glide.with(this)
                        .load(cameraImageUri)
                        .apply(GlideRequestOptions.profileImageOptions)
                        .into(ivImagePreview);
                ivImagePreview.setVisibility(View.VISIBLE);
            } else {
                AppController.mediaType = "";
            }
        } catch (Exception ex) {
            com.torvovo.fittogether.utilities.Log.d("MediaException", ex.toString());
        }
    }

    private void videoCaptureLaunchForAndroid13() {
        try {
            // videoCaptureUri is stored before launch so onVideoCaptured can resolve the recorded
            // file.
            videoCaptureUri = mediaPicker.createVideoUri(this);
            videoCaptureLaunchForAndroid13.launch(videoCaptureUri);
        } catch (Exception e) {
            com.torvovo.fittogether.utilities.Log.d("MediaException", e.toString());
        }
    }

    private void onGalleryImagePicked(@NonNull ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                Uri galleryImageUri = data.getData();
                Bitmap bitmap = null;
                try {
                    // Same steps as onImagePicked, for the ACTION_PICK result launched from
                    // result(int).
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), galleryImageUri);
                    if (bitmap != null) {
                        imageContainer.setVisibility(View.VISIBLE);
                        videoContainer.setVisibility(View.GONE);
                        Glide.with(this).clear(ivImagePreview);
                        Glide.with(this)
                                .load(galleryImageUri)
                                .apply(GlideRequestOptions.profileImageOptions)
                                .into(ivImagePreview);
                        ivImagePreview.setVisibility(View.VISIBLE);
                        String selectedImageFilePath = MediaPicker.getRealPathFromURI(galleryImageUri, this);
                        mFile = new File(selectedImageFilePath);
                    } else {
                        AppController.mediaType = "";
                    }
                } catch (IOException e) {
                    com.torvovo.fittogether.utilities.Log.e("MediaException", e.toString());
                }
            }
        }
    }

    private void onGalleryVideoResult(@NonNull ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            try {
                Intent data = result.getData();
                if (data != null) {
                    // Takes the first item of the returned clip data and resolves it to a real
                    // file path.
                    Uri videoPath = data.getClipData().getItemAt(0).getUri();
                    String filePath = MediaPicker.getRealPathFromURI(videoPath, this);
                    mFile = new File(filePath);
                    videoSize = FileUtils.getFileSizeInMB(mFile);
                    // Same 300 MB rule as the other video paths; a larger file returns before the
                    // preview or uri change.
                    if (videoSize > 300) {
                        Util.showToastMsg(this, "Please select a video of max size 300MB");
                        return;
                    }

                    imageContainer.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.VISIBLE);
                    uri = mFile.getAbsolutePath();
                    Glide.with(this).clear(ivVideoPreview);
                    Glide.with(this)
                            .load(mFile)
                            .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(ivVideoPreview);
                } else {
                    AppController.mediaType = "";
                }
            } catch (Exception ex) {
                com.torvovo.fittogether.utilities.Log.d("Error", ex.toString());
            }
        }
    }

    private void onVideoCaptured(Bitmap thumbNail) {
        try {
            File videoFile = mediaPicker.getVideoPath(this, videoCaptureUri);
            // A null file resets the media type so a later send falls back to the text path.
            if (videoFile != null) {
                mFile = videoFile;
                videoSize = FileUtils.getFileSizeInMB(mFile);
                if (videoSize > 300) {
                    Util.showToastMsg(this, "Please select a video of max size 300MB");
                    return;
                }

                imageContainer.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
                // Stored so ivPlay can open this recording in the player.
                uri = videoFile.getAbsolutePath();
                Glide.with(this).clear(ivVideoPreview);
                Glide.with(this)
                        .load(mFile)
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(ivVideoPreview);
            } else {
                AppController.mediaType = "";
            }
        } catch (Exception ex) {
            com.torvovo.fittogether.utilities.Log.d("MediaException", ex.toString());
        }
    }

    /**
     * @param values picked video
     * @return return null
     */

    private Unit onGalleryVideoPicked(List<UwMediaPickerMediaModel> values) {
        // An empty selection changes nothing. Only the first picked item is used, and mFile is
        // replaced only after the size check passes, so a rejected 350 MB file leaves the previous
        // selection in place.
        if (values.size() != 0) {
            String selectedVideoPath = values.get(0).getMediaPath();
            File pickedFile = new File(selectedVideoPath);

            videoSize = FileUtils.getFileSizeInMB(pickedFile);
            if (videoSize > 300) {
                Util.showToastMsg(this, "Please select a video of max size 300MB");
                return null;
            }
            mFile = pickedFile;

            imageContainer.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);
            // Stored so ivPlay can open the picked video.
            uri = mFile.getAbsolutePath();
            Glide.with(this).clear(ivVideoPreview);
            Glide.with(this)
                    .load(mFile)
                    .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                    .into(ivVideoPreview);
        }

        // Returns null as the Unit value the Kotlin launch callback expects.
        return null;
    }
}
