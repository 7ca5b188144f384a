/*
 * Lets the user pick or take one photo, write a caption with @mentions, choose a share type and
 * upload it all as a multipart post. onCreate reads the target ids from the intent, registers the
 * result launcher for the platform level, builds the views and then opens a picker at once: a
 * camera-or-gallery dialog when mediaPicker.isAndroid13orHigher() is true, otherwise the
 * storage-permission gallery flow. The picker callbacks store the chosen file in mFile and show
 * the preview, and the toolbar Post button uploads mFile to one of three endpoints chosen by FT_ID
 * and userToId. Mention queries from the caption filter suggestionsList into the suggestions list.
 */
package com.torvovo.fittogether.presentation.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.SuggestionsAdapter;
import com.torvovo.fittogether.hashtag.Mention;
import com.torvovo.fittogether.hashtag.views.HashTagEditText;
import com.torvovo.fittogether.interfaces.MediaPickerListener;
import com.torvovo.fittogether.model.apiresponse.SuccessResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.ImagePickerBuilderHelper;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.MediaPicker;
import com.torvovo.fittogether.utilities.MediaPickerDialog;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomSpinner;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.percolate.mentions.Mentions;
import com.percolate.mentions.QueryListener;
import com.percolate.mentions.SuggestionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own listener for the toolbar button, the suggestion rows, the mention
 * queries and the media picker dialog, so all of those callbacks land in the methods below.
 */
public class PicturePostActivity extends AppCompatActivity implements View.OnClickListener, Constants, SuggestionsAdapter.ClickListener, QueryListener, SuggestionsListener,  MediaPickerListener {
    private HashTagEditText etMessage;
    private Mentions mentions;
    private Dialog progressBar;
    private CustomTextView toolbarBtn;
    private CustomSpinner shareType;
    private CircleImageView userImage;
    private AdjustableImageView ivImagePreview;
    private ArrayAdapter<CharSequence> mAdapter;
    /**
     * Spinner position restored by setAdapter; the initial 0 selects the first share type.
     */
    private int shareTypeSelected = 0;
    /**
     * Text of the selected spinner item, sent as the share-type part; it stays empty until
     * onItemSelected has run.
     */
    private String mShareType = "";
    /**
     * Empty means no recipient; this picks which createPicturePostResponse overload is called.
     */
    private String userToId = "";
    /**
     * A non-empty value sends the post to the fitspot endpoint instead of the regular one.
     */
    private String FT_ID = "";
    private String postType = "";
    /**
     * Set only by the picker callbacks; while it is null, building the upload throws at
     * mFile.getName() and the outer catch in hitPictureUploadRequest shows an error message.
     */
    private File mFile;
    private RecyclerView rvSuggestions;
    private SuggestionsAdapter mSuggestionsAdapter;
    /**
     * Filled once in onCreate; the adapter is built with this same list, so notifyDataSetChanged
     * after addAll shows the new entries.
     */
    private final List<User> suggestionsList = new ArrayList<>();

    private ActivityResultLauncher<Intent> launcher;
    private final MediaPicker mediaPicker = new MediaPicker();
    private final MediaPickerDialog mediaPickerDialog = new MediaPickerDialog();

    private ActivityResultLauncher<Intent> galleryLauncherForAndroid13;

    /**
     * Created in launchCameraForAndroid13 before the camera starts, and read again by the camera
     * callback, which gets only a success flag.
     */
    private Uri cameraImageUri;

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, because
     * registerForActivityResult must be called before the STARTED state.
     */
    private final ActivityResultLauncher<Uri> cameraLauncherForAndroid13 = registerForActivityResult(
            new ActivityResultContracts.TakePicture(),
                success -> {
                    try {
                        // mFile and the preview change only when a photo was taken and a file is
                        // resolved. Otherwise, or
                        // on an exception, the screen stays open with the preview hidden.
                        final File videoFile = mediaPicker.getVideoPath(PicturePostActivity.this, cameraImageUri);
                        if (success && videoFile != null) {
                            mFile = videoFile;
                            // Drops any earlier image or pending load on the preview before the
                            // new photo is loaded into it.
                            Glide.with(this).clear(ivImagePreview);
                            Glide.with(this).load(cameraImageUri).apply(GlideRequestOptions.profileImageOptions).into(ivImagePreview);
                            ivImagePreview.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Log.d("MediaException", e.toString());
                    }
                }
        );
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_picture);
        progressBar = Util.loadingDialog(this);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("toId")) {
                userToId = intent.getStringExtra("toId");
            }
        }
        if (intent != null) {
            if (intent.hasExtra("fitspotId")) {
                FT_ID = intent.getStringExtra("fitspotId");
            }
            if (intent.hasExtra("postType")) {
                postType = intent.getStringExtra("postType");
            }
        }
        initImagePickerLauncher();
        initToolBar();
        initialize();
        invalidateOptionsMenu();
        if (mediaPicker.isAndroid13orHigher()) {
            mediaPickerDialog.
                    showMediaPickerDialog(
                            PicturePostActivity.this,
                            getWindow().getDecorView().findViewById(android.R.id.content),
                            PicturePostActivity.this
                    );
        } else {
            startGallery();
        }
        // The suggestions come from AppController only here, so mentions typed later are filtered
        // against this snapshot.
        suggestionsList.addAll(AppController.getSuggestionsList());
        mSuggestionsAdapter.notifyDataSetChanged();

    }

    /**
     * Result handler for the gallery on the older path, used through launcher by selectImage. A
     * cancel or an empty result closes the whole screen. getBitmap only checks that the image can
     * be decoded; the preview is loaded from the URI by Glide, and mFile is built from the
     * resolved file path. An IOException is logged and leaves mFile as it was.
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncher() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        final Uri imageUri = result.getData().getData();
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                            if (bitmap != null) {
                                Glide.with(this).clear(ivImagePreview);
                                Glide.with(this).load(imageUri).apply(GlideRequestOptions.profileImageOptions).into(ivImagePreview);
                                ivImagePreview.setVisibility(View.VISIBLE);
                                mFile = new File(MediaPicker.getRealPathFromURI(imageUri, PicturePostActivity.this));
                            }
                        } catch (IOException e) {
                            Log.e("MediaException", e.toString());
                        }
                    } else {
                        finish();
                    }
                });
    }
    /**
     * Same handling as getActivityResultLauncher, registered for the newer path and launched by
     * result() with an ACTION_PICK intent; cancelling the gallery here also finishes the activity.
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncherFor13() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        final Uri imageUri = result.getData().getData();
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                            if (bitmap != null) {
                                Glide.with(this).clear(ivImagePreview);
                                Glide.with(this).load(imageUri).apply(GlideRequestOptions.profileImageOptions).into(ivImagePreview);
                                ivImagePreview.setVisibility(View.VISIBLE);
                                String imagePath = MediaPicker.getRealPathFromURI(imageUri, PicturePostActivity.this);
                                mFile = new File(imagePath);
                            }
                        } catch (IOException e) {
                            Log.e("MediaException", e.toString());
                        }
                    } else {
                        finish();
                    }
                });
    }
    /**
     * Needs a network connection and, in practice, a chosen mFile. It shows the loading dialog,
     * sends the caption, the share type and the file as a multipart "photo" part typed image/jpg,
     * and picks the endpoint: fitspot when FT_ID is set, otherwise the plain post with or without
     * a recipient. Every HTTP response closes the screen with RESULT_OK, even a failed one, while
     * a network failure leaves it open so Post can be pressed again.
     */
    private void hitPictureUploadRequest() {
        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        // The token passed as the first argument of every endpoint is the string stored under the
        // "fitbit_id" preference key.
        final String accessToken = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        try {
            final RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), mFile);
            final MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("photo", mFile.getName(), requestFile);
            /*FitSpot picture post*/
            if (!FT_ID.equalsIgnoreCase("")) {
                // The fitspot request sends postType from the intent where the other endpoints
                // send the fixed "photo", and adds FT_ID as its last part.
                Call<SuccessResponse> requestCall = AppController.getApiService().createFitspotPicturePostResponse(accessToken,
                        RequestBody.create(MediaType.parse(getString(R.string.text_plain)), etMessage.getText().toString().trim()),
                        RequestBody.create(MediaType.parse(getString(R.string.text_plain)), postType),
                        RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mShareType),
                        fileToUpload,
                        RequestBody.create(MediaType.parse(getString(R.string.text_plain)), FT_ID));
                requestCall.enqueue(new Callback<SuccessResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<SuccessResponse> call, @NonNull Response<SuccessResponse> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            if (response.isSuccessful()) {
                                //noinspection ConstantConditions
                                if (response.body().getSuccess()) {
                                    // Broadcast on the default EventBus with code 1 so subscribers
                                    // elsewhere can react to the new post; this happens only when
                                    // the body reports success.
                                    EventBus.getDefault().post(new MessageEvent("Picture posted successfully", 1));
                                } else {
                                    Util.showToastMsg(getApplicationContext(), "Something went wrong, Please try again");
                                }
                            } else {
                                Util.showToastMsg(getApplicationContext(), "Something went wrong, Please try again");
                            }
                            //Still close the screen if response is not success
                            Intent returnIntent = new Intent();
                            // Set for every HTTP response, so the caller gets RESULT_OK whether or
                            // not the post was accepted.
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();

                        } catch(Exception ex) {

                            // An exception here, for example a successful response with no body,
                            // skips finish(), so the screen stays open with the message shown.
                            Util.showToastMsg(getApplicationContext(), "Something went wrong");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<SuccessResponse> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                    }
                });
            } else {
                Call<SuccessResponse> requestCall;
                // With no recipient, the four-part overload is used; otherwise userToId is sent as
                // an extra part just before the file.
                if (userToId.equalsIgnoreCase("")) {
                    requestCall = AppController.getApiService().createPicturePostResponse(accessToken,
                            RequestBody.create(MediaType.parse(getString(R.string.text_plain)), etMessage.getText().toString().trim()),
                            RequestBody.create(MediaType.parse(getString(R.string.text_plain)), "photo"),
                            RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mShareType),
                            fileToUpload);
                } else {
                    requestCall = AppController.getApiService().createPicturePostResponse(accessToken,
                            RequestBody.create(MediaType.parse(getString(R.string.text_plain)), etMessage.getText().toString().trim()),
                            RequestBody.create(MediaType.parse(getString(R.string.text_plain)), "photo"),
                            RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mShareType),
                            RequestBody.create(MediaType.parse(getString(R.string.text_plain)), userToId),
                            fileToUpload);
                }
                // Handles the response the same way as the fitspot callback: dismiss the dialog,
                // post the event on success, then finish with RESULT_OK.
                requestCall.enqueue(new Callback<SuccessResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<SuccessResponse> call, @NonNull Response<SuccessResponse> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            if (response.isSuccessful()) {
                                //noinspection ConstantConditions
                                if (response.body().getSuccess()) {
                                    EventBus.getDefault().post(new MessageEvent("Picture posted successfully", 1));
                                } else {
                                    Util.showToastMsg(getApplicationContext(), "Something went wrong, Please try again");
                                }
                            } else {
                                Util.showToastMsg(getApplicationContext(), "Something went wrong, Please try again");
                            }
                            //Still close the screen if response is not success
                            Intent returnIntent = new Intent();
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        } catch(Exception ex) {
                            Util.showToastMsg(getApplicationContext(), "Something went wrong");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<SuccessResponse> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                    }
                });
            }
        } catch (Exception ex) {
            // Errors while building the request dismiss the dialog, show a message and are logged.
            Util.dismissDialog(progressBar);
            Util.showToastMsg(this, "Something went wrong, Please try again");
            Log.e("Exception", ex.getMessage());
        }
    }
    /**
     * Registers only the launcher for the current platform level and leaves the other null;
     * result() uses galleryLauncherForAndroid13 only on the newer path, and selectImage uses
     * launcher only on the older one.
     */
    private void initImagePickerLauncher() {
        if (mediaPicker.isAndroid13orHigher()) {
            galleryLauncherForAndroid13 = getActivityResultLauncherFor13();
        } else {
            launcher = getActivityResultLauncher();
        }
    }
    /**
     * Ties the caption field to this activity: typed mention queries arrive in onQueryReceived,
     * and changes to the suggestions list arrive in onSuggestionDisplay; mentions are highlighted
     * in red.
     */
    private void initMentions(HashTagEditText hashTagEditText) {
        mentions = new Mentions.Builder(this, hashTagEditText)
                .highlightColor(R.color.red)
                .suggestionsListener(this)
                .queryListener(this)
                .build();
    }
    /**
     * The toolbar text button labelled "Post" routes to onClick, which starts the upload; the
     * navigation arrow closes the screen without posting.
     */
    private void initToolBar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarBtn = (CustomTextView) findViewById(R.id.tvToolbar);
        toolbar.setTitle(getString(R.string.lblPicture));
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
     * The preview starts hidden until a picker result arrives, the profile image is set only when
     * AppController has a user, and the suggestions list is vertical with dividers. initMentions
     * needs etMessage and setAdapter needs mAdapter, so both run last.
     */
    private void initialize() {

        ivImagePreview = (AdjustableImageView) findViewById(R.id.ivImagePreview);
        etMessage = (HashTagEditText) findViewById(R.id.etMessage);
        shareType = (CustomSpinner) findViewById(R.id.shareType);
        userImage = (CircleImageView) findViewById(R.id.ivImage);
        final User user = AppController.getUser_2();
        if (user != null) {
            Util.setProfileImage(user, userImage, getApplicationContext());
        }
        mAdapter = ArrayAdapter.createFromResource(this, R.array.share_type, R.layout.item_spinner_text_green_dropdown);
        mAdapter.setDropDownViewResource(R.layout.item_spinner_green);
        ivImagePreview.setVisibility(View.GONE);
        rvSuggestions = (RecyclerView) findViewById(R.id.recycler_view_friends);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvSuggestions.setItemAnimator(new DefaultItemAnimator());
        rvSuggestions.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvSuggestions.getContext(),
                ((LinearLayoutManager) mLayoutManager).getOrientation());
        rvSuggestions.addItemDecoration(dividerItemDecoration);
        mSuggestionsAdapter = new SuggestionsAdapter(suggestionsList, this, this);
        rvSuggestions.setAdapter(mSuggestionsAdapter);
        initMentions(etMessage);
        setAdapter();
    }
    /**
     * The target URI has to exist before the camera starts, because the camera writes into it; any
     * failure is logged and the screen stays open with no photo.
     */
    private void launchCameraForAndroid13() {
        try {
            cameraImageUri = mediaPicker.createImageUri(PicturePostActivity.this);
            cameraLauncherForAndroid13.launch(cameraImageUri);
        } catch (Exception e) {
            Log.d("MediaException", e.toString());
        }
    }
    /**
     * Hands the older-path launcher, together with 0, to ImagePickerBuilderHelper, which runs the
     * gallery pick.
     */
    private void selectImage() {
        new ImagePickerBuilderHelper(PicturePostActivity.this, launcher, 0);
    }
    /**
     * onItemSelected keeps both the item text and its position; Android normally fires it for the
     * initial setSelection once laid out, so mShareType gets the first entry without the user
     * touching the spinner.
     */
    private void setAdapter() {
        mAdapter.setDropDownViewResource(R.layout.item_spinner_green);
        shareType.setAdapter(mAdapter);
        shareType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final TextView selectedItem = (TextView) parent.getChildAt(0);

                mShareType = parent.getItemAtPosition(position).toString();
                shareTypeSelected = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        shareType.setSelection(shareTypeSelected);
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE through Dexter: if granted, the gallery opens; if denied, a
     * toast is shown and the screen closes; for a rationale the request simply continues without
     * an explanation.
     */
    private void startGallery() {
        Dexter.withContext(this)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        selectImage();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                        Toast.makeText(getApplicationContext(), "Storage permissions are required to access photos.", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                })
                .check();
    }
    @Override
    public void onClick(View view) {
        // Only the toolbar Post button is wired to this listener.
        if (view == toolbarBtn) {
            hitPictureUploadRequest();
        }
    }
    /**
     * A first back press only hides an open suggestions list; the next one leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (rvSuggestions.getVisibility() == View.VISIBLE) {
            rvSuggestions.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
    /**
     * A null or empty query hides the suggestions. Otherwise Util.filter narrows suggestionsList,
     * the adapter gets the result, and the list is shown only if it is non-empty: for example, a
     * query matching nobody gives an empty list, so the display is turned off.
     */
    @Override
    public void onQueryReceived(String query) {

        if (mSuggestionsAdapter != null) {
            if (query == null) {
                mSuggestionsAdapter.setDisplay(false);
                return;
            }
            if (query.equalsIgnoreCase("")) {
                mSuggestionsAdapter.setDisplay(false);
                return;
            }
            final List<User> filteredSuggestionList = Util.filter(suggestionsList, query);
            mSuggestionsAdapter.setFilter(filteredSuggestionList);
            if (filteredSuggestionList.isEmpty()) {
                mSuggestionsAdapter.setDisplay(false);
            } else {
                mSuggestionsAdapter.setDisplay(true);
            }
        }
    }
    /**
     * Driven by the adapter's setDisplay calls made from onQueryReceived.
     */
    @Override
    public void onSuggestionDisplay(boolean displayed) {
        rvSuggestions.setVisibility(displayed ? View.VISIBLE : View.GONE);
    }
    /**
     * Inserts the selected user's name as a mention in the caption; a null user is ignored.
     */
    @Override
    public void onSuggestionItemClicked(int adapterPosition, User mSelectedUser) {
        if (mSelectedUser != null) {
            Mention mention = new Mention();
            mention.setMentionName(mSelectedUser.getUserName());
            mentions.insertMention(mention);
        }
    }
    /**
     * Closing the picker dialog without a choice closes the whole screen, as a cancelled gallery
     * pick does.
     */
    @Override
    public void dismiss() {
        finish();
    }
    /**
     * MediaPickerListener callback from the dialog shown in onCreate, where this activity is
     * passed as the listener.
     */
    @Override
    public void result(final int type) {
        // Type 1 opens the camera. Any other type opens the gallery.
        if (type == 1) launchCameraForAndroid13();
        else galleryLauncherForAndroid13.launch(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }
    /**
     * Visibility is handled in onSuggestionDisplay, so this callback does nothing.
     */
    @Override
    public void displaySuggestions(boolean display) {
    }
}
