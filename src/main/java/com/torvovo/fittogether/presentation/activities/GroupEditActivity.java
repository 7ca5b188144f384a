/*
 * An Android screen for editing an existing group. It receives the group as the "groupData" extra,
 * fills the name, description, address and share-type fields, and lets the user pick a new image
 * and an address. On Update it validates the fields and sends a multipart edit request; on success
 * it posts a MessageEvent and closes. The picker callbacks and spinner listeners write shared
 * fields (mFile, mShareType), and hitEditGroupRequest reads them. The launchers are registered in
 * the field initializer and in onCreate, and the views are bound before setData fills them.
 */
package com.torvovo.fittogether.presentation.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.interfaces.MediaPickerListener;
import com.torvovo.fittogether.model.apiresponse.GetSettingActivitiesResponse;
import com.torvovo.fittogether.model.appmodels.SettingActivity;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.groups.EditGroup;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.ImagePickerBuilderHelper;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.MediaPicker;
import com.torvovo.fittogether.utilities.MediaPickerDialog;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomSpinner;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.apptik.widget.multiselectspinner.BaseMultiSelectSpinner;
import io.apptik.widget.multiselectspinner.MultiSelectSpinner;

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

public class GroupEditActivity extends AppCompatActivity implements View.OnClickListener, Constants, MediaPickerListener {

    /**
     * Request code for the Places autocomplete screen; onActivityResult uses it to recognise the
     * address result.
     */
    private final int LOCATION_REQUEST_CODE = 101;
    /**
     * Filled by hitActivitiesRequest and backing both activity adapters, so the spinners show
     * whatever has been appended so far.
     */
    private final List<SettingActivity> list = new ArrayList<>();
    private List<String> idList = new ArrayList<>();
    private ImageView ivImagePreview;
    private CustomEditText etName, etDescription;
    /**
     * Built in initialize from the share_type_group array; position 0 means a public group.
     */
    private ArrayAdapter<CharSequence> mAdapter;
    private CustomSpinner spActivities, shareType;
    private CustomTextView tvLocation, toolbarBtn;
    private Dialog progressBar;
    /**
     * Obtained in onCreate and recycled in onDestroy; hitActivitiesRequest reads it by the index
     * of each activity in the server response.
     */
    private TypedArray images;
    private int id = 0;
    /**
     * Written by the multi-select spinner listener; it stays null until that listener first fires.
     */
    private boolean[] selectedActivities = null;
    /**
     * Last share-type position chosen; setAdapter applies it again when the adapter is attached.
     */
    private int shareTypeSelected = 0;
    /**
     * Only mShareType starts as ""; the other three are null until validateFields fills them just
     * before the edit request.
     */
    private String mName, mDescription, mLocation, mShareType = "";
    private CircleImageView userImage;
    /**
     * Only one of the two gallery launchers is registered, chosen by OS version in
     * initImagePickerLauncher; the other stays null.
     */
    private ActivityResultLauncher<Intent> launcher;
    private ActivityResultLauncher<Intent> galleryLauncherForAndroid13;
    /**
     * New group image; null means no new image, so the request is sent without an image part.
     */
    private File mFile;
    /**
     * Placeholder until onCreate replaces it with the "groupData" extra.
     */
    private EditGroup editGroup = new EditGroup();
    /**
     * Empty until setData copies the group's id; it is base64-encoded before being sent.
     */
    private String groupId = "";
    /**
     * Set by launchCamera before the capture starts and read back in the camera callback.
     */
    private Uri cameraImageUri;
    private final MediaPicker mediaPicker = new MediaPicker();
    private final MediaPickerDialog mediaPickerDialog = new MediaPickerDialog();
    /**
     * Registered as a field initializer, so registration happens while the activity is being
     * constructed, before it is started. The callback gets a Boolean that may be null or false;
     * both cases return early. It resolves a file from the capture URI and updates mFile and the
     * preview only when that path is non-null.
     */
    private final ActivityResultLauncher<Uri> cameraLauncherForAndroid13 = registerForActivityResult(
            new ActivityResultContracts.TakePicture(),
            success -> {
                if (!Boolean.TRUE.equals(success)) {
                    return;
                }
                try {
                    File imagePath = mediaPicker.getImagePath(GroupEditActivity.this, cameraImageUri);
                    if (imagePath != null) {
                        mFile = imagePath;
                        // Clearing first cancels any earlier Glide load into the same view, so a
                        // late old image cannot replace the new one.
                        Glide.with(GroupEditActivity.this).clear(ivImagePreview);
                        Glide.with(GroupEditActivity.this).load(cameraImageUri).apply(GlideRequestOptions.profileImageOptions).into(ivImagePreview);
                        ivImagePreview.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.d("exception", e.toString());
                }
            });

    /**
     * Builds the Places autocomplete intent through Util and starts it with the request-code API;
     * the picked address comes back through onActivityResult.
     */
    private void autoCompleteSearchIntent(int requestCode, CustomTextView tv) {
        Intent completeIntent = Util.getAutoCompleteSearchIntent(this, requestCode, tv);
        startActivityForResult(completeIntent, requestCode);
    }

    /**
     * Gallery launcher for versions below Android 13. The bitmap is decoded only to confirm the
     * content is readable; Glide loads the preview from the URI itself, and mFile is built from
     * the URI's path.
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncher() {
        return registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancelled pick or a result with no data is ignored, leaving the current
                    // preview and mFile unchanged.
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        Uri selectedImage = result.getData().getData();
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                            if (bitmap != null) {
                                Glide.with(GroupEditActivity.this).clear(ivImagePreview);
                                Glide.with(GroupEditActivity.this).load(selectedImage).apply(GlideRequestOptions.profileImageOptions).into(ivImagePreview);
                                ivImagePreview.setVisibility(View.VISIBLE);
                                mFile = new File(selectedImage.getPath());
                            }
                        } catch (IOException e) {
                            Log.e("Error", e.toString());
                        }
                    }
                });
    }

    /**
     * Gallery launcher for Android 13 and higher; the file is resolved through
     * MediaPicker.getRealPathFromURI. If the result is not OK or carries no data, the activity is
     * closed.
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncherFor13() {
        return registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        Uri selectedImage = result.getData().getData();
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                            if (bitmap != null) {
                                Glide.with(GroupEditActivity.this).clear(ivImagePreview);
                                Glide.with(GroupEditActivity.this).load(selectedImage).apply(GlideRequestOptions.profileImageOptions).into(ivImagePreview);
                                ivImagePreview.setVisibility(View.VISIBLE);

                                String filePath = MediaPicker.getRealPathFromURI(selectedImage, GroupEditActivity.this);
                                mFile = new File(filePath);
                            }
                        } catch (IOException e) {
                            Log.e("Error", e.toString());
                        }
                    } else {
                        finish();
                    }
                });
    }

    /**
     * Loads the user's activities, gives each one a drawable taken by position from the images
     * array, appends them to list and then builds the multi-select spinner. For example, the third
     * activity returned gets the third entry of activities_images_array.
     */
    private void hitActivitiesRequest() {
        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }
        // The fitbit_id preference identifies the user to the API, here and in the edit request.
        String fitbitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        progressBar.show();
        Call<GetSettingActivitiesResponse> getSettingActivities = AppController.getApiService().getSettingActivitiesResponse(fitbitId);
        getSettingActivities.enqueue(new Callback<GetSettingActivitiesResponse>() {
            @Override
            public void onFailure(@NonNull Call<GetSettingActivitiesResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }

            @Override
            public void onResponse(@NonNull Call<GetSettingActivitiesResponse> call, @NonNull Response<GetSettingActivitiesResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    List<SettingActivity> settingActivityList = response.body().getActivities();
                    for (int i = 0; i < settingActivityList.size(); i++) {
                        SettingActivity settingActivity = settingActivityList.get(i);
                        // getResourceId returns -1 for an index past the end of the array, so any
                        // activities beyond the image count get -1.
                        settingActivity.setImage(images.getResourceId(i, -1));
                        settingActivity.setSelected(false);
                    }
                    list.addAll(settingActivityList);
                    setActivities();
                } catch (Exception e) {
                    // A missing body or list surfaces as an exception here; it is only logged and
                    // list stays unchanged.
                    Log.e("Exception", e.getMessage());
                }
            }
        });
    }

    /**
     * Sends the edit through one of two editGroupResponse calls: text parts only when mFile is
     * null, or the same parts plus an image part. It relies on validateFields having just set
     * mName, mDescription and mLocation. mShareType comes from the share-type listener. Each text
     * value is wrapped as a RequestBody with the media type held in R.string.text_plain.
     */
    private void hitEditGroupRequest() {
        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        final String fitbitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        Call<Object> call;
        if (mFile == null) {
            call = AppController.getApiService().editGroupResponse(
                    fitbitId
                    , Util.base64Encode(groupId)
                    , RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mName)
                    , RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mDescription)
                    , RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mLocation)
                    , RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mShareType));
        } else {
            // The file is sent with the content type image/jpg under the form field
            // group[group_image], using the file's own name as the filename.
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), mFile);
            MultipartBody.Part body = MultipartBody.Part.createFormData("group[group_image]", mFile.getName(), requestFile);
            call = AppController.getApiService().editGroupResponse(
                    fitbitId
                    , Util.base64Encode(groupId)
                    , RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mName)
                    , RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mDescription)
                    , RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mLocation)
                    , RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mShareType)
                    , body);
        }
        call.enqueue(new Callback<Object>() {
            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                // The dialog is dismissed first in both callbacks, so it closes however the call
                // ends.
                Util.dismissDialog(progressBar);
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }

            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                Util.dismissDialog(progressBar);
                try {
                    // A non-2xx response shows a toast and keeps the screen open, so the user can
                    // press Update again.
                    if (!response.isSuccessful()) {
                        Util.showToastMsg(getApplicationContext(), "Something went wrong");
                        return;
                    }
                    // Posted on the default EventBus for subscribers elsewhere in the app; the
                    // activity finishes only after this post.
                    EventBus.getDefault().post(new MessageEvent("Group updated successfully", 131));
                    finish();
                } catch (Exception e) {
                    Util.showToastMsg(getApplicationContext(), "Something went wrong");
                }
            }
        });
    }

    /**
     * Must run during onCreate because registerForActivityResult needs the activity not yet
     * started; result() uses the Android 13 launcher and selectImage uses the other.
     */
    private void initImagePickerLauncher() {
        if(mediaPicker.isAndroid13orHigher())
            galleryLauncherForAndroid13 = getActivityResultLauncherFor13();
         else launcher = getActivityResultLauncher();
    }

    /**
     * Sets the title and back arrow and shows the "Update" text button; onClick tells that button
     * apart by comparing the view with toolbarBtn.
     */
    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarBtn = findViewById(R.id.tvToolbar);
        toolbar.setTitle(getString(R.string.lblEditGroup));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Update");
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
     * Binds the form views and shows the current user's profile image when AppController.getUser_2
     * returns a user. It then builds the share-type adapter and attaches it through setAdapter;
     * setData needs these views, so this must run first.
     */
    private void initialize() {
        this.ivImagePreview = findViewById(R.id.ivImagePreview);
        ivImagePreview = findViewById(R.id.ivImagePreview);
        tvLocation = findViewById(R.id.tvLocation);
        etName = findViewById(R.id.etName);
        etDescription = findViewById(R.id.etDescription);
        spActivities = findViewById(R.id.spActivities);
        shareType = findViewById(R.id.shareType);
        userImage = findViewById(R.id.ivImage);
        User user = AppController.getUser_2();
        if (user != null) {
            Util.setProfileImage(user, userImage, getApplicationContext());
        }
        ivImagePreview.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        mAdapter = ArrayAdapter.createFromResource(this, R.array.share_type_group, R.layout.item_spinner_text_green_dropdown);

        setAdapter();
    }

    /**
     * Creates a fresh URI for each capture and stores it before launching, because the callback
     * only receives a success flag. Any failure is logged and the camera is not launched.
     */
    private void launchCamera() {
        try {
            cameraImageUri = mediaPicker.createImageUri(this);
            cameraLauncherForAndroid13.launch(cameraImageUri);
        } catch (Exception ex) {
            Log.d("launchCamera:", ex.toString());
        }
    }

    /**
     * Passes the pre-13 gallery launcher to ImagePickerBuilderHelper, which starts the pick; the
     * result arrives in getActivityResultLauncher's callback.
     */
    private void selectImage() {
        new ImagePickerBuilderHelper(this, launcher, 3);
    }

    /**
     * Attaches list to the multi-select spinner, stores each selection array in
     * selectedActivities, and requires at least one item. It then preselects the first item, so
     * list must hold at least one activity.
     */
    private void setActivities() {
        MultiSelectSpinner multiSelectSpinner = findViewById(R.id.multiselectSpinner);

        MultiSelectSpinner multiSelectSpinner2 = (MultiSelectSpinner) multiSelectSpinner.setListAdapter(new ArrayAdapter<SettingActivity>(this, android.R.layout.simple_list_item_multiple_choice, list)).setTitle("Select Activities").setListener(new BaseMultiSelectSpinner.MultiSpinnerListener() {
            @Override
            public void onItemsSelected(boolean[] selected) {
                selectedActivities = selected;
            }
        });
        multiSelectSpinner2.setMinSelectedItems(1);
        multiSelectSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Child 0 is the view showing the current selection; it is recoloured and given
                // the app font on each selection.
                TextView selectedText = (TextView) parent.getChildAt(0);
                selectedText.setTextColor(getResources().getColor(R.color.textColorLightBlack));
                try {
                    selectedText.setTypeface(Typeface.createFromAsset(getAssets()
                            , getString(R.string.font)));
                } catch (Exception ex) {
                    Log.d("Exception ", ex.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        multiSelectSpinner2.selectItem(0, true);
        selectedActivities[0] = true;
    }

    /**
     * Single-select version of the activity picker over the same list; the shown text is replaced
     * with the selected activity's name.
     */
    private void setActivitiesAdapter() {
        ArrayAdapter<SettingActivity> arrayAdapter = new ArrayAdapter<SettingActivity>(
                this, R.layout.item_spinner_text, list);

        arrayAdapter.setDropDownViewResource(R.layout.item_spinner);
        spActivities.setAdapter(arrayAdapter);
        spActivities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedText = (TextView) parent.getChildAt(0);
                selectedText.setTextColor(getResources().getColor(R.color.textColorLightBlack));
                SettingActivity activity = list.get(position);
                selectedText.setText(activity.getName());
                try {
                    selectedText.setTypeface(Typeface.createFromAsset(getApplication().getAssets()
                            , getString(R.string.font)));
                } catch (Exception e) {
                    Log.d("Exception ", e.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Selecting position 0 needs a non-empty list for list.get in the listener.
        spActivities.setSelection(0);
    }

    /**
     * Maps the share-type position to the text sent to the server: position 0 gives "true"
     * (public) and any other position gives "false".
     */
    private void setAdapter() {

        mAdapter.setDropDownViewResource(R.layout.item_spinner_green);
        shareType.setAdapter(mAdapter);
        shareType.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        TextView textView = (TextView) parent.getChildAt(0);
                        if (position == 0) {
                            /*true shows public*/
                            mShareType = "true";
                        } else {
                            mShareType = "false";
                        }
                        shareTypeSelected = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        // The stored position is applied here; setData later sets 0 or 1 from the group's isPublic
        // flag.
        shareType.setSelection(shareTypeSelected);
    }

    /**
     * Copies the received group into the form; isPublic maps to position 0 and anything else to 1,
     * matching the mapping in setAdapter.
     */
    private void setData() {
        etName.setText(editGroup.getTitle());
        tvLocation.setText(editGroup.getAddress());
        etDescription.setText(editGroup.getDescription());
        groupId = editGroup.getId();
        shareType.setSelection(editGroup.isPublic() ? 0 : 1);
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE through Dexter before the pre-13 pick. A denial shows a toast
     * and closes the activity; when a rationale is due, the request simply continues.
     */
    private void startGallery() {
        Dexter.withContext(this)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Toast.makeText(getApplicationContext(), "Storage permissions are required to access photos.", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        selectImage();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Trims the three inputs into the fields the request sends and requires at least 2 characters
     * in each. Fields are checked in the order name, description, address and only the first
     * failure is shown. For example, the name "A" fails with "Please enter name" even if the other
     * fields are empty.
     */
    private boolean validateFields() {

        String error = "";
        mDescription = etDescription.getText().toString().trim();
        mLocation = tvLocation.getText().toString().trim();
        mName = etName.getText().toString().trim();

        if (mName.length() < 2)
            error = "Please enter name";
        else if (mDescription.length() < 2)
            error = "Please enter description";
        else if (mLocation.length() < 2)
            error = "Please enter address";
        if (!error.isEmpty()) {
            Util.showToastMsg(this, error);
            return false;
        }

        return true;
    }

    /**
     * Media picker dialog callback; nothing needs to change here when the dialog is dismissed.
     */
    @Override
    public void dismiss() {

    }

    /**
     * Handles only the address request: an OK result puts the place's address into tvLocation, an
     * error result logs the status, and a cancel changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOCATION_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                if (place != null && requestCode == LOCATION_REQUEST_CODE) {
                    tvLocation.setText(place.getAddress());
                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.e("Place", status.getStatusMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so only the bound instances trigger these actions.
        if (v == toolbarBtn) {
            if (validateFields())
                hitEditGroupRequest();
        } else if (v == ivImagePreview) {
            // On Android 13 and higher a dialog offers camera or gallery and reports the choice
            // through result(); older versions go straight to the permission check and gallery.
            if (mediaPicker.isAndroid13orHigher()) {
                mediaPickerDialog.showMediaPickerDialog(this, getWindow().getDecorView().findViewById(android.R.id.content), this);
            } else {
                startGallery();
            }
        } else if (v == tvLocation) {
            autoCompleteSearchIntent(LOCATION_REQUEST_CODE, tvLocation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);
        // Created before any request can run, because both network methods show and dismiss it.
        progressBar = Util.loadingDialog(this);
        images = getResources().obtainTypedArray(R.array.activities_images_array);
        // Launchers are registered before the views are set up, while registration is still
        // allowed.
        initImagePickerLauncher();
        initToolBar();
        initialize();
        invalidateOptionsMenu();

        Bundle bundle = getIntent().getExtras();
        // Without the extra, editGroup stays the empty default, the fields stay blank and groupId
        // stays "".
        if (bundle != null && bundle.containsKey("groupData")) {
            editGroup = (EditGroup) bundle.getSerializable("groupData");
            setData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The typed array holds resources until recycled, so it is released when the screen is
        // destroyed.
        if (images != null) images.recycle();
    }

    /**
     * Reached only from the media picker dialog, which is shown only on Android 13 and higher,
     * where galleryLauncherForAndroid13 is the launcher that was registered.
     */
    @Override
    public void result(int action) {
        // Action 1 opens the camera and action 2 the gallery.
        if (action == 1) {
            launchCamera();
        } else if (action == 2) {
            galleryLauncherForAndroid13.launch(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        }
    }
}
