/*
 * Lets the user edit an existing fitspot and send the changes to the server. onCreate fills the
 * name, address and description from the serialized "fitspotData" extra, then fetches the activity
 * list into a multi-select spinner. A new picture from the camera or gallery is shown in
 * ivImagePreview and stored in mFile, and a Places autocomplete result fills tvLocation. The
 * Update toolbar button runs validateFields, which sets mName, mLocation and mDescription, and
 * then hitFitspotEditRequest, which posts a MessageEvent and closes the screen on success. The
 * result launchers are registered during construction or onCreate, before the activity starts.
 */
package com.torvovo.fittogether.presentation.activities;

import android.Manifest;
import android.app.Activity;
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
import androidx.annotation.Nullable;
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
import com.torvovo.fittogether.model.fitspot.EditFitspot;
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

public class FitspotEditActivity extends AppCompatActivity implements View.OnClickListener, Constants, MediaPickerListener {
    private CustomEditText etName, etDescription;
    private CustomTextView tvLocation;
    private ImageView ivImagePreview;
    private Dialog progressBar;
    private CustomTextView toolbarBtn;
    /**
     * launcher serves the gallery picker below Android 13 and galleryLauncherForAndroid13 serves
     * it from Android 13 on. initImagePickerLauncher registers only the one that matches the
     * running version, so the other stays null.
     */
    private ActivityResultLauncher<Intent> launcher , galleryLauncherForAndroid13;
    /**
     * Registered in a field initializer because AndroidX requires launchers to be registered
     * before the activity reaches STARTED. onCameraResult runs only when the photo was saved.
     */
    private final ActivityResultLauncher<Uri> cameraLauncherForAndroid13 = registerForActivityResult(
            new ActivityResultContracts.TakePicture(), isSaved -> {
                if (Boolean.TRUE.equals(isSaved)) onCameraResult();
            });
    /**
     * Set by launchCamera before the camera opens and read again in onCameraResult, because the
     * TakePicture callback only reports whether the photo was saved, not where.
     */
    private Uri cameraImageUri;
    /**
     * Request code for the Places autocomplete screen, which is started with
     * startActivityForResult and handled in onActivityResult rather than through a launcher.
     */
    private final int LOCATION_REQUEST_CODE = 101;
    /**
     * Activities from the server, in the order the server returned them. Spinner position i and
     * selectedActivities[i] both refer to list.get(i).
     */
    private final List<SettingActivity> list = new ArrayList<>();
    /**
     * Drawable ids taken from a resource array, one per activity position; it is recycled in
     * onDestroy.
     */
    private TypedArray images;
    private List<String> idList = new ArrayList<>();
    private String mLocation , mName , mDescription;
    private int id = 0;
    /**
     * Checked state per spinner row, replaced whenever the spinner reports a selection; null until
     * the spinner is first set up.
     */
    private boolean[] selectedActivities = null;
    /**
     * The image to upload. It stays null until the user picks or takes a new picture, and it
     * decides which edit endpoint hitFitspotEditRequest calls.
     */
    private File mFile;
    private EditFitspot editFitspot = new EditFitspot();
    /**
     * Taken from the passed fitspot in setData and sent base64-encoded with the edit request.
     */
    private String fitspotId = "";
    private final  MediaPicker mediaPicker= new MediaPicker();;
    private final MediaPickerDialog mediaPickerDialog = new MediaPickerDialog();;

    /**
     * Util builds the autocomplete intent; the chosen place comes back to onActivityResult under
     * the same request code.
     */
    private void autoCompleteSearchIntent(int PLACE_AUTOCOMPLETE_REQUEST_CODE ,CustomTextView view) {
        startActivityForResult(Util.getAutoCompleteSearchIntent(this,
                PLACE_AUTOCOMPLETE_REQUEST_CODE, view), PLACE_AUTOCOMPLETE_REQUEST_CODE);
    }
    /**
     * Registers the gallery launcher used below Android 13. It must be called from onCreate,
     * because registration after the activity has started throws.
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncher(){
        return registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancelled picker, or a result without data, leaves the current image as it
                    // was.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        Uri fileUri = result.getData().getData();
                        try {
                            // Decoding the bitmap checks that the URI yields a readable image;
                            // only the URI itself is passed to Glide for display.
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                                    getContentResolver(), fileUri);
                            if(bitmap != null) {
                                // Clearing first cancels any pending load into the view, so an
                                // older image cannot overwrite the new one.
                                Glide.with(this).clear(ivImagePreview);
                                Glide.with(this).load(fileUri)
                                        .apply(GlideRequestOptions.profileImageOptions)
                                        .into(ivImagePreview);
                                ivImagePreview.setVisibility(View.VISIBLE);
                                // The upload file is resolved through the content resolver.
                                mFile = new File(MediaPicker.getRealPathFromURI(fileUri, this));
                            }
                        } catch (IOException e) {
                            Log.e("Error",e.toString());
                        }
                    } else {
                        Log.d("Image", "Selection cancelled");
                    }
                }
        );
    }

    /**
     * Same handling as getActivityResultLauncher, but its result is stored in
     * galleryLauncherForAndroid13, which result() launches after the user picks the gallery option
     * in the media dialog.
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncherFor13(){
        return registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        Uri fileUri = result.getData().getData();
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                                    getContentResolver(), fileUri);
                            if(bitmap != null) {
                                Glide.with(this).clear(ivImagePreview);
                                Glide.with(this).load(fileUri)
                                        .apply(GlideRequestOptions.profileImageOptions)
                                        .into(ivImagePreview);
                                ivImagePreview.setVisibility(View.VISIBLE);

                                String filePath =MediaPicker.getRealPathFromURI(fileUri, this);
                                mFile = new File(filePath);
                            }
                        } catch (IOException e) {
                            Log.e("Error",e.toString());
                        }
                    } else {
                        Log.d("Image", "Selection cancelled");
                    }
                }
        );
    }
    /**
     * Loads the activity choices for the spinner. It needs progressBar and images to be ready,
     * which is why onCreate creates them before calling this method.
     */
    private void hitActivitiesRequest() {
        if (!Util.isConnectingToInternet(FitspotEditActivity.this)) {
            Util.showToastMsg(FitspotEditActivity.this, "Please make sure your device is connected with internet.");
            return;
        }
        // The same stored "fitbit_id" preference identifies the user in both requests in this
        // file.
        String mFitbitId = Utilities.getInstance(FitspotEditActivity.this).getStringPreferences("fitbit_id");
        progressBar.show();
        Call<GetSettingActivitiesResponse> call = AppController.getApiService().getSettingActivitiesResponse(mFitbitId);
        call.enqueue(new Callback<GetSettingActivitiesResponse>() {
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
                    // On an error status the body is null, so the user is told and nothing is set up.
                    if (!response.isSuccessful() || response.body() == null) {
                        Util.showToastMsg(getApplicationContext(), "Something went wrong");
                        return;
                    }
                    List<SettingActivity> activityList = response.body().getActivities();
                    // Each activity gets the drawable at its own position in the images array,
                    // with -1 as the fallback when that entry holds no resource. All activities
                    // start unselected.
                    for(int i = 0; i < activityList.size(); i++){
                        SettingActivity activity  = activityList.get(i);
                        activity.setImage(images.getResourceId(i, -1));
                        activity.setSelected(false);
                    }
                    // The activities are appended to the field list and not swapped in, so the
                    // spinner adapter and selectedActivities keep the same indexes.
                    list.addAll(activityList);
                    setActivities();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }
        });
    }
    /**
     * Sends the edited fitspot. It relies on validateFields having just set mName, mDescription
     * and mLocation, which onClick guarantees by calling it first.
     */
    private void hitFitspotEditRequest() {
        if (!Util.isConnectingToInternet(FitspotEditActivity.this)) {
            Util.showToastMsg(FitspotEditActivity.this, "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        String mFitbitId = Utilities.getInstance(FitspotEditActivity.this).getStringPreferences("fitbit_id");
        List<String> idList = new ArrayList<>();
        // Each checked position adds the id of the activity at that index. For example, a
        // selection of {true, false, true} collects the ids of list.get(0) and list.get(2).
        if (selectedActivities != null) {
            for (int i = 0; i < selectedActivities.length; i++) {
                boolean checked = selectedActivities[i];
                if (checked) {
                    idList.add("" + list.get(i).getId());
                }
            }
        } else {
            // With no spinner selection and no activities loaded, the loading dialog shown above
            // has to be dismissed before returning, or it would stay on screen.
            if (list.isEmpty()) {
                Util.dismissDialog(progressBar);
                Util.showToastMsg(getApplicationContext(), "Please select activities");
                return;
            } else {
                idList.add("" + list.get(0).getId());
            }
        }

        // Name, description and location are sent as separate plain-text parts, using the media
        // type stored in the string resources.
        RequestBody requestName = RequestBody.create( MediaType.parse(getString(R.string.text_plain)), mName);

        RequestBody requestDescription = RequestBody.create( MediaType.parse(getString(R.string.text_plain)), mDescription);
        RequestBody requestLocation = RequestBody.create( MediaType.parse(getString(R.string.text_plain)), mLocation);

        Call<Object> call;
        // With no new image, the text-only endpoint is used. Otherwise the file goes as a
        // multipart part named "fitspot_image", keeping the file's own name.
        if(mFile == null){
             call = AppController.getApiService().editFitspotPostResponse(mFitbitId, Util.base64Encode(fitspotId), requestName, requestDescription, requestLocation);
        }else {
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), mFile);
            MultipartBody.Part imageBody = MultipartBody.Part.createFormData("fitspot_image", mFile.getName(), requestFile);
            call = AppController.getApiService().editFitspotPicturePostResponse(mFitbitId, Util.base64Encode(fitspotId), requestName, requestDescription, requestLocation, imageBody);
        }
        call.enqueue(new Callback<Object>() {
            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }

            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                Util.dismissDialog(progressBar);
                try {
                    if (!response.isSuccessful()) {
                        Util.showToastMsg(getApplicationContext(), "Something went wrong");
                        return;
                    }
                    // Subscribers on the default EventBus are notified of the update, and this
                    // screen then closes.
                    EventBus.getDefault().post(new MessageEvent("Fitspot updated successfully", 131));
                    finish();
                } catch (Exception e) {
                    Util.showToastMsg(getApplicationContext(), "Something went wrong");
                }
            }
        });
    }




    /**
     * Only one gallery launcher is registered, chosen by the platform version; the same check in
     * onClick decides which picking path runs, so the launcher that is used is never the
     * unregistered one.
     */
    private void initImagePickerLauncher(){
        if (mediaPicker.isAndroid13orHigher()) {
            galleryLauncherForAndroid13 = getActivityResultLauncherFor13();
        }
        else {
            launcher = getActivityResultLauncher();
        }
    }
    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarBtn = findViewById(R.id.tvToolbar);
        toolbar.setTitle(getString(R.string.lblEditFitspot));
        // Also adds an "Update" text button that goes through onClick, and makes the back arrow
        // close the screen without saving.
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);

        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Update");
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
     * Must run before setData, which writes into the views found here.
     */
    private void initialize() {
        ivImagePreview = findViewById(R.id.ivImagePreview);
        tvLocation = findViewById(R.id.tvLocation);
        etName = findViewById(R.id.etName);
        etDescription = findViewById(R.id.etDescription);
        tvLocation.setOnClickListener(this);
        ivImagePreview.setOnClickListener(this);
    }
    /**
     * Asks the media picker for a target URI and has the camera write the photo there. Any failure
     * is only logged, and the current image stays as it is.
     */
    private void launchCamera(){
        try {
            cameraImageUri = mediaPicker.createImageUri(this);
            cameraLauncherForAndroid13.launch(cameraImageUri);

        }catch (Exception e){
            Log.d("launchCamera:" , e.toString());
        }
    }
    // Shows the photo taken by the camera and keeps its file for upload
    private void onCameraResult() {
        try {
            // When no file can be resolved for the URI, both mFile and the preview are left
            // unchanged.
            File imagePath = mediaPicker.getImagePath(this, cameraImageUri);
            if (imagePath != null) {
                mFile = imagePath;
                Glide.with(this).clear(ivImagePreview);
                Glide.with(this).load(cameraImageUri)
                        .apply(GlideRequestOptions.profileImageOptions)
                        .into(ivImagePreview);
                ivImagePreview.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.d("exception", e.toString());
        }
    }
    /**
     * Hands the pre-Android 13 launcher to the shared picker helper; the picked image arrives in
     * the callback registered by getActivityResultLauncher.
     */
    private void selectImage() {
        new ImagePickerBuilderHelper(this, launcher, 2);
    }
    private void setActivities() {
        MultiSelectSpinner multiSelectSpinner = findViewById(R.id.multiselectSpinner);
        ArrayAdapter<SettingActivity> arrayAdapter = new ArrayAdapter<>(FitspotEditActivity.this, android.R.layout.simple_list_item_multiple_choice, list);
        // The listener stores each selection array the spinner reports in selectedActivities,
        // which hitFitspotEditRequest reads.
        multiSelectSpinner.setListAdapter(arrayAdapter).setTitle("Select Activities").setListener(new BaseMultiSelectSpinner.MultiSpinnerListener() {
            @Override
            public void onItemsSelected(boolean[] selected) {
                selectedActivities = selected;
            }
        }).setMinSelectedItems(1).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Restyles the spinner's visible summary text with the app colour and asset font.
                // If the font fails to load, the error is only logged and the default typeface
                // stays.
                TextView textView = (TextView) parent.getChildAt(0);
                textView.setTextColor(getResources().getColor(R.color.textColorLightBlack));
                try {
                    Typeface typeFace = Typeface.createFromAsset(getAssets(), getString(R.string.font));
                    textView.setTypeface(typeFace);
                } catch (Exception e) {
                    Log.d("Exception ", e.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The first activity is preselected so the spinner starts at the minimum of one selected
        // item set just above.
        multiSelectSpinner.selectItem(0, true);
        selectedActivities[0] =true;
    }

    /**
     * Only the text fields and the id are copied; the existing image is not loaded into
     * ivImagePreview.
     */
    private void setData() {
        etName.setText(editFitspot.getTitle());
        tvLocation.setText(editFitspot.getAddress());
        etDescription.setText(editFitspot.getDescription());
        fitspotId = editFitspot.getId();
    }

    /**
     * Used only below Android 13. If storage permission is granted, the picker opens; if it is
     * denied, a message is shown and the whole edit screen closes.
     */
    private void startGallery() {
        Dexter.withContext(this)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override public void onPermissionGranted(PermissionGrantedResponse response) {selectImage();}
                    @Override public void onPermissionDenied(PermissionDeniedResponse response) {
                        Toast.makeText(getApplicationContext(),"Storage permissions are required to access photos.",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    // The request is continued without showing any extra explanation.
                    @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {token.continuePermissionRequest();}
                }).check();
    }
    /**
     * Trims the inputs and stores them in fields for the request. Name and location need at least
     * two characters, so " A " trims to "A" and is rejected. Description may be empty.
     */
    private boolean validateFields() {
        mDescription = etDescription.getText().toString().trim();
        mLocation = tvLocation.getText().toString().trim();
        mName = etName.getText().toString().trim();
        if (mName.length() < 2) {
            Util.showToastMsg(FitspotEditActivity.this, "Please enter name");
            return false;
        }
        if (mLocation.length() < 2) {
            Util.showToastMsg(FitspotEditActivity.this, "Please enter location");
            return false;
        }
        return true;
    }

    /**
     * Required by MediaPickerListener; nothing needs closing here.
     */
    @Override
    public void dismiss() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOCATION_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Only the place's address is copied into the location field; name and coordinates
                // are not used.
                Place place = Autocomplete.getPlaceFromIntent(data);
                if(place != null && requestCode == LOCATION_REQUEST_CODE) {
                    tvLocation.setText(place.getAddress());
                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // Autocomplete errors and cancellations are only logged, and the location text is
                // kept.
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.e("Place", status.getStatusMessage());
            } else if (resultCode == RESULT_CANCELED) {
                Log.e("Place", "Canceled");
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the three views registered with this listener.
        if (v == toolbarBtn) {
            if (validateFields()) {
                hitFitspotEditRequest();
            }
        }else if(v == ivImagePreview){
            // On Android 13 and above, a dialog offers camera or gallery and reports the choice
            // through result(); below that, the storage permission flow is used.
            if(mediaPicker.isAndroid13orHigher()){
                mediaPickerDialog.showMediaPickerDialog(this,
                        this.getWindow().getDecorView().findViewById(android.R.id.content), this);
            }else{
                startGallery();
            }
        }else if(v == tvLocation){
            autoCompleteSearchIntent(LOCATION_REQUEST_CODE , tvLocation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_fitspot);
        // The loading dialog and the images array must exist before hitActivitiesRequest runs at
        // the end of this method, because the request and its callback use both.
        progressBar = Util.loadingDialog(FitspotEditActivity.this);
        images = getResources().obtainTypedArray(R.array.activities_images_array);
        // Launchers are registered here, while the activity is still being created, as AndroidX
        // requires.
        initImagePickerLauncher();
        initToolBar();
        initialize();
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            if (bundle.containsKey("fitspotData")) {
                // Without a "fitspotData" extra, editFitspot keeps its empty instance, the fields
                // stay blank and fitspotId stays "".
                editFitspot = (EditFitspot) bundle.getSerializable("fitspotData");
                setData();
            }
        }
        hitActivitiesRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the typed array obtained in onCreate; the null check covers a destroy that
        // happens before it was obtained.
        if (images != null) images.recycle();
    }

    @Override
    public void result(int option) {
        // Option 1 opens the camera. Any other option opens the gallery.
        if (option == 1)
            launchCamera();
        else
            galleryLauncherForAndroid13.launch(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }
}
