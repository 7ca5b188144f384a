/*
 * Runs the screen for creating a fitspot: the user enters a name and description, picks a location
 * through Places autocomplete, can attach a photo from the camera or gallery, and picks activities
 * from a list loaded from the server. onCreate builds the loading dialog and the image TypedArray,
 * registers the gallery launcher, wires the views and then requests the activity list. The camera
 * launcher is registered in the constructor and the gallery launcher in onCreate, so both exist
 * before the activity is started. Image results store the picked file in mFile, and the spinner
 * listener stores the selection in selectedActivities. The Create button validates the fields and
 * then sends one of two post calls, depending on whether mFile is set.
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
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.ImagePickerBuilderHelper;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.MediaPicker;
import com.torvovo.fittogether.utilities.MediaPickerDialog;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;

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

/**
 * Also a MediaPickerListener, so the picker dialog shown on Android 13+ reports the user's camera
 * or gallery choice back through result(int).
 */
public class FitspotPostActivity extends AppCompatActivity implements View.OnClickListener, Constants, MediaPickerListener {
    private CustomEditText etName, etDescription;
    private CustomTextView toolbarBtn, tvLocation;

    private ImageView ivImagePreview;
    private Uri cameraImageUri;

    /**
     * File to upload with the post; null means the post is sent without an image, and each
     * successful camera or gallery pick replaces it.
     */
    private File mFile;
    /**
     * Drawable resource ids indexed like the server's activity list; released in onDestroy.
     */
    private TypedArray images;
    private final List<SettingActivity> list = new ArrayList<>();
    /**
     * Null until the spinner listener reports a selection; index i refers to list.get(i).
     */
    private boolean[] selectedActivities = null;
    /**
     * Passed both to Util.getAutoCompleteSearchIntent and startActivityForResult, and matched
     * again in onActivityResult.
     */
    private final int LOCATION_REQUEST_CODE = 101;

    /**
     * mDescription, mName and mLocation are filled by validateFields just before a post is built.
     */
    private String mDescription;
    private String mName;
    private String mLocation;

    /**
     * Only set below Android 13; initImagePickerLauncher registers either this or
     * galleryLauncherForAndroid13, never both.
     */
    private ActivityResultLauncher<Intent> launcher;

    private Dialog progressBar;
    private ActivityResultLauncher<Intent> galleryLauncherForAndroid13;

    /**
     * Final and registered in the constructor, because registerForActivityResult must be called
     * before the activity reaches STARTED.
     */
    private final ActivityResultLauncher<Uri> cameraLauncherForAndroid13;
    private final MediaPicker mediaPicker = new MediaPicker();
    private final MediaPickerDialog mediaPickerDialog= new MediaPickerDialog();
    public FitspotPostActivity() {
        cameraLauncherForAndroid13 = registerForActivityResult(
                new ActivityResultContracts.TakePicture(),
                success -> {
                    // success can be null or false when the user backs out of the camera;
                    // Boolean.TRUE.equals covers both, and the preview and mFile stay unchanged.
                    if (!Boolean.TRUE.equals(success)) {
                        return;
                    }
                    try {
                        // Turns the content Uri created in launchCamera into a file; if that gives
                        // null, nothing is shown or stored.
                        File file = mediaPicker.getImagePath(this, cameraImageUri);
                        if (file!=null) {
                            mFile = file;
                            // Clearing first stops an earlier pending load from overwriting the
                            // new preview.
                            Glide.with( this ).clear( ivImagePreview);
                            Glide.with( this ).load( cameraImageUri).
                                    apply(GlideRequestOptions.profileImageOptions).into(ivImagePreview);
                            ivImagePreview.setVisibility( View.VISIBLE );
                        }
                    } catch (Exception e) {
                        Log.d("exception", e.toString());

                    }
                });
    }

    /**
     * req_code is both handed to the helper and used as the request code, so onActivityResult can
     * recognise the reply.
     */
    private void autoCompleteSearchIntent(int req_code, CustomTextView searchAddress) {
        Intent intent = Util.getAutoCompleteSearchIntent(this, req_code, searchAddress);
        startActivityForResult(intent, req_code);
    }

    /**
     * Creates the launcher that receives the picked gallery image.
     *
     * @return activity result launcher
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncher() {
        // When the result is not RESULT_OK or carries no data, the whole activity finishes, not
        // just the picker.
        return registerForActivityResult( new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                Intent intent = result.getData();
                Uri uri = intent.getData();
                try {
                    // The bitmap is decoded only as a readability check; on IOException the
                    // previous preview and mFile are kept.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    if (bitmap != null) {
                        Glide.with( this ).clear( ivImagePreview);
                        Glide.with( this ).load( uri ).
                                apply(GlideRequestOptions.profileImageOptions).into(ivImagePreview);
                        ivImagePreview.setVisibility( View.VISIBLE );
                        // mFile is built from the resolved file-system path of the picked Uri so
                        // it can be sent as a multipart body.
                        mFile = new File(MediaPicker.getRealPathFromURI(uri, this));
                    }
                } catch (IOException e) {
                    Log.e("Error", e.toString());
                }
            } else {
                finish();

            }
        } );
    }private ActivityResultLauncher<Intent> getActivityResultLauncherFor13() {
        return registerForActivityResult( new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                Intent intent = result.getData();
                Uri uri = intent.getData();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    if (bitmap != null) {
                        Glide.with( this ).clear( ivImagePreview);
                        Glide.with( this ).load( uri ).
                                apply(GlideRequestOptions.profileImageOptions).into(ivImagePreview);
                        ivImagePreview.setVisibility( View.VISIBLE );
                        String realPath = MediaPicker.getRealPathFromURI(uri, this);
                        mFile = new File(realPath);
                    }
                } catch (IOException e) {
                    Log.e("Error", e.toString());
                }
            } else {
                finish();

            }
        } );}

    /**
     * Loads the activities once from onCreate; when offline it returns before showing the progress
     * dialog.
     */
    private void hitActivitiesRequest() {

        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }

        String fitbitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        progressBar.show();
        AppController.getApiService().getSettingActivitiesResponse(fitbitId).enqueue(new Callback<GetSettingActivitiesResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetSettingActivitiesResponse> call, @NonNull Response<GetSettingActivitiesResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    // Any failure here, such as a null body, is caught and reported as a toast
                    // instead of crashing the callback.
                    List<SettingActivity> activityList = response.body().getActivities();
                    for (int i = 0; i < activityList.size(); i++) {
                        SettingActivity dataActivities = activityList.get(i);
                        // Each activity gets the drawable at its own position, for example item 2
                        // gets images[2]; if the array is shorter, -1 is stored.
                        dataActivities.setImage(images.getResourceId(i, -1));
                        dataActivities.setSelected(false);
                    }
                    // Appended rather than replaced, so the spinner adapter built next sees
                    // exactly these items.
                    list.addAll(activityList);
                    // Must run after the list is filled, because the adapter wraps list directly.
                    setActivities();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    Util.showToastMsg(getApplicationContext(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetSettingActivitiesResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Sends the fitspot, with the selected activity ids as strings and the validated text fields
     * as text/plain parts.
     */
    private void hitFitspotPostRequest() {
        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        Call<Object> fitspotPostResponse;
        String fitbitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");

        ArrayList<String> selectedActivity = new ArrayList<>();

        // For example, with selection {false, true, true} and list ids 5, 8, 9 the request carries
        // ["8", "9"].
        if (selectedActivities != null) {
            for (int i = 0; i < selectedActivities.length; i++) {
                if (selectedActivities[i]) {
                    selectedActivity.add("" + list.get(i).getId());
                }
            }
        } else {
            if (list.isEmpty()) {
                Util.dismissDialog(progressBar);
                Util.showToastMsg(getApplicationContext(),"Please" + " " + "select" + " " + "activities");
                return;
            }
            selectedActivity.add("" + list.get(0).getId());
        }
        // Two endpoints: without an image only text parts are sent; otherwise the file is added as
        // the "fitspot_image" part typed image/jpg.
        if (mFile == null) {
            RequestBody fitspotName = RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mName);
            RequestBody fitspotDescription = RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mDescription);
            RequestBody fitspotLocation = RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mLocation);
            fitspotPostResponse = AppController.getApiService().fitspotPostResponse(fitbitId, selectedActivity, fitspotName, fitspotDescription, fitspotLocation);
        } else {
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), mFile);
            MultipartBody.Part file = MultipartBody.Part.createFormData("fitspot_image", mFile.getName(), requestFile);
            RequestBody fitspotName = RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mName);
            RequestBody fitspotDescription = RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mDescription);
            RequestBody fitspotLocation = RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mLocation);
            fitspotPostResponse = AppController.getApiService().fitspotPicturePostResponse(fitbitId, selectedActivity, fitspotName, fitspotDescription, fitspotLocation, file);
        }
        fitspotPostResponse.enqueue(new Callback<Object>() {
            // A successful HTTP response is treated as posted: subscribers are notified, RESULT_OK
            // is set and the screen closes.
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                Util.dismissDialog(progressBar);
                // Any non-2xx status keeps the screen open so the user can retry.
                if (!response.isSuccessful()) {
                    Util.showToastMsg(getApplicationContext(), "Something went wrong");
                    return;
                }
                try {
                    EventBus.getDefault().post(new MessageEvent("Fitspot posted successfully", 1));
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    Util.showToastMsg(getApplicationContext(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }
    /**
     * Called from onCreate so the gallery launcher is registered before STARTED, on whichever path
     * the OS version selects.
     */
    private void initImagePickerLauncher() {

        if (mediaPicker.isAndroid13orHigher()) {
            galleryLauncherForAndroid13 = getActivityResultLauncherFor13();} else {launcher = getActivityResultLauncher();

        }
    }

    /**
     * The toolbar's "Create" text is the submit button; its click goes through onClick, and the
     * navigation arrow just closes the screen.
     */
    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarBtn = findViewById(R.id.tvToolbar);
        toolbar.setTitle(getString(R.string.lblFitspot));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Create");
        toolbarBtn.setOnClickListener(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initialize() {
        ivImagePreview = findViewById(R.id.ivImagePreview);
        tvLocation = findViewById(R.id.tvLocation);
        etName = findViewById(R.id.etName);
        etDescription = findViewById(R.id.etDescription);
        ivImagePreview.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
    }

    /**
     * A fresh Uri is stored in cameraImageUri before launching so the camera callback reads the
     * same location; failures are only logged.
     */
    private void launchCamera() {
        try {
            cameraImageUri = mediaPicker.createImageUri(this);
            // Ensure the launcher launches the camera intent
            cameraLauncherForAndroid13.launch(cameraImageUri);
        } catch (Exception e) {
            Log.d("launchCamera:", e.toString());
        }
    }

    /**
     * Reached only after the storage permission is granted in startGallery; uses the pre-13
     * launcher.
     */
    private void selectImage() {
        new ImagePickerBuilderHelper(this, launcher, 2);
    }

    /**
     * Binds list to the multi-select spinner and requires at least one selection; each report
     * replaces selectedActivities with the spinner's array.
     */
    private void setActivities() {

        MultiSelectSpinner multiselectSpinner = findViewById(R.id.multiselectSpinner);

        // setup the adapter
        ArrayAdapter<SettingActivity> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, list);
        multiselectSpinner.setListAdapter(arrayAdapter).setTitle("Select Activities")
                .setListener(new BaseMultiSelectSpinner.MultiSpinnerListener() {
                    @Override
                    public void onItemsSelected(boolean[] selected) {
                        selectedActivities = selected;
                    }
                }).setMinSelectedItems(1).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Restyles the spinner's displayed text view to white with the asset font
                        // named in R.string.font; a font load failure is only logged.
                        TextView tv = ((TextView) (parent.getChildAt(0)));
                        tv.setTextColor(getResources().getColor(R.color.textColorWhite));
                        try {
                            Typeface typeFace = Typeface.createFromAsset(getAssets(), getString(R.string.font));
                            tv.setTypeface(typeFace);
                        } catch (Exception e) {
                            Log.d("Exception ", e.getMessage());
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        // pre-select the first activity
        multiselectSpinner.selectItem(0, true);
        selectedActivities[0] = true;
    }

    /**
     * Pre-13 gallery path: asks for READ_EXTERNAL_STORAGE through Dexter, and denial closes the
     * screen.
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
                        // Continues the request straight away without showing any rationale of its
                        // own.
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Copies all three fields, trimmed, into the m* fields; name and location need at least 2
     * characters, description may be empty.
     */
    private boolean validateFields() {
        mDescription = etDescription.getText().toString().trim();
        mLocation = tvLocation.getText().toString().trim();

        mName = etName.getText().toString().trim();
        // For example, " a " trims to "a" with length 1 and is rejected.
        if (mName.length() < 2) {
            Util.showToastMsg(this, "Please enter name");
            return false;
        } else if (mLocation.length() < 2) {
            Util.showToastMsg(this, "Please enter location");
            return false;
        }
        return true;
    }

    @Override
    public void dismiss() {

    }

    /**
     * Receives the dialog's choice: 1 opens the camera, 2 opens ACTION_PICK on external images,
     * and other values are ignored.
     */
    @Override
    public void result(int which) {
        switch (which) {

            case 1:
                launchCamera();
                break;
            case 2:
                // Only reachable on Android 13+, the only path where galleryLauncherForAndroid13
                // is registered.
                galleryLauncherForAndroid13.launch(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
                break;
        }
    }
    /**
     * Handles only the Places autocomplete reply: success writes the place address into
     * tvLocation, an error status is logged, and a cancel changes nothing.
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
        // Views are matched by reference against the fields stored during setup.
        if (v == toolbarBtn) {
            if (validateFields()) {
                hitFitspotPostRequest();
            }
        }  else if (v == ivImagePreview) {
            // On Android 13+ the picker dialog is shown and reports back through result(); older
            // versions go straight to the permission check and gallery.
            if (mediaPicker.isAndroid13orHigher()) {
                mediaPickerDialog.showMediaPickerDialog(this, getWindow().getDecorView().findViewById(android.R.id.content),this);}
            else {
                startGallery();
            }} else if (v == tvLocation) {
                autoCompleteSearchIntent(LOCATION_REQUEST_CODE, tvLocation);

            }

    }

    /**
     * progressBar and images are created before hitActivitiesRequest, because its callback uses
     * both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_fitspot);

        progressBar=Util.loadingDialog(this);
        images = getResources().obtainTypedArray(R.array.activities_images_array);

        initImagePickerLauncher();
        initToolBar();
        initialize();
        hitActivitiesRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the TypedArray obtained in onCreate.
        if (images != null) images.recycle();
    }



}
