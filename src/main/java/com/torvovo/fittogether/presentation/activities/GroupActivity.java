/*
 * Runs the screen for creating a group: the user enters a name, a description, a location from
 * place autocomplete, a share type, one or more activities and an optional image. onCreate fetches
 * the activity list from the server, gives each entry a drawable from a typed array by position,
 * and then fills the multi-select spinner. The toolbar button copies the validated text into
 * mName, mDescription and mLocation and sends the create request, with mFile as the image part
 * when it has been set by the camera or a gallery launcher. On Android 13 or higher, tapping the
 * preview opens a picker dialog whose result() callback chooses camera or gallery; below that,
 * storage permission is requested first and the older gallery launcher is used. A successful
 * create posts an EventBus event and closes the screen.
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

public class GroupActivity extends AppCompatActivity implements View.OnClickListener ,Constants, MediaPickerListener {
    /**
     * Request code for the place autocomplete screen; onActivityResult reacts only to this value.
     */
    private final int LOCATION_REQUEST_CODE = 101;
    private CustomTextView tvLocation;
    private CustomTextView toolbarBtn;
    private ImageView ivImagePreview;
    /**
     * Activity drawables, read by the index each activity has in the server response; recycled in
     * onDestroy.
     */
    private TypedArray images;
    private ArrayAdapter<CharSequence> mAdapter;
    /**
     * Filled only by validateFields, so they hold current values only right after a passing
     * validation, just before hitCreateGroupRequest reads them.
     */
    private String mName, mDescription, mLocation;
    private Dialog progressBar;
    private CustomEditText etName, etDescription;
    private CustomSpinner shareType;
    private final List<SettingActivity> list = new ArrayList<>();
    /**
     * One flag per entry of list, in the same order; stays null until the multi-select spinner
     * reports a selection, and true indexes are turned into activity ids in hitCreateGroupRequest.
     */
    private boolean[] selectedActivities = null;
    private CircleImageView userImage;
    /**
     * Spinner position kept so setAdapter can restore it with setSelection; starts at the first
     * entry.
     */
    private int shareTypeSelected=0;
    /**
     * Image to upload; while null the create request is sent without an image part.
     */
    private File mFile;
    /**
     * Set to "true" for spinner position 0 and "false" for any other; empty until the spinner
     * listener fires.
     */
    private String mShareType="";
    private final MediaPicker mediaPicker = new MediaPicker();
    private final MediaPickerDialog mediaPickerDialog = new MediaPickerDialog();
    /**
     * Uri the camera writes into, kept so the TakePicture callback can resolve and show the same
     * image.
     */
    private Uri cameraImageUri;

    /**
     * Only one of these two launchers is registered, chosen by initImagePickerLauncher from the
     * Android version; the other stays null.
     */
    private ActivityResultLauncher<Intent> launcher;
    private ActivityResultLauncher<Intent> galleryLauncherForAndroid13;
    /**
     * Registered as a field initializer, so it exists before onCreate, as
     * registerForActivityResult requires. A false or null success returns early and keeps any
     * earlier image; Boolean.TRUE.equals covers the null case.
     */
    private final ActivityResultLauncher<Uri> cameraLauncherForAndroid13 =registerForActivityResult(new ActivityResultContracts.TakePicture(), success -> {
        if (!Boolean.TRUE.equals(success)) {
            return;
        }
        try {
            // When the uri cannot be resolved to a file, mFile and the preview are left unchanged.
            File path = mediaPicker.getImagePath(this, cameraImageUri);
            if(path!=null){
                mFile = path;
                // Clearing first cancels any earlier load on the preview so it cannot replace the
                // new image.
                Glide.with(this).clear(ivImagePreview);
                Glide.with(this).load(cameraImageUri).apply(GlideRequestOptions.profileImageOptions).into(ivImagePreview);
                ivImagePreview.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.d("exception", e.toString());
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        // One loading dialog is created here and reused by both network requests.
        progressBar=Util.loadingDialog(this);
        images = getResources().obtainTypedArray(R.array.activities_images_array);
        // Launchers are registered before any view can trigger them, since registration must
        // happen before the activity is started.
        initImagePickerLauncher();
        initToolBar();
        initialize();
        invalidateOptionsMenu();
        // Runs last because its response handler reads images and the spinner views set up above.
        hitActivitiesRequest();
    }

    //    **Initialize UI**
    private void initialize(){
        ivImagePreview=findViewById(R.id.ivImagePreview);
        shareType=findViewById(R.id.shareType);
        tvLocation=findViewById(R.id.tvLocation);
        etName=findViewById(R.id.etName);
        etDescription=findViewById(R.id.etDescription);
        userImage=findViewById(R.id.ivImage);
        // The profile picture is drawn only when a stored user exists; otherwise the view keeps
        // its layout default.
        User user=AppController.getUser_2();
        if (user!=null){
            Util.setProfileImage(user,userImage,getApplicationContext());
        }
        ivImagePreview.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        // The share type choices come from the share_type_group string array; position 0 maps to
        // "true" in setAdapter.
        mAdapter = ArrayAdapter.createFromResource(this,R.array.share_type_group, R.layout.item_spinner_text_green_dropdown);
        setAdapter();
    }

//    **Initialize Toolbar**
    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarBtn = findViewById(R.id.tvToolbar);
        toolbar.setTitle(getString(R.string.lblGroup));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Create");
        toolbarBtn.setOnClickListener(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }

        });
    }

    // Opens the place autocomplete screen; the result arrives in onActivityResult
    private void autoCompleteSearchIntent(int requestCode, CustomTextView view) {
        startActivityForResult(Util.getAutoCompleteSearchIntent(this, requestCode, view), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only LOCATION_REQUEST_CODE is handled; any other request code, and a cancelled
        // autocomplete, change nothing.
        switch (requestCode) {
            case LOCATION_REQUEST_CODE:
                switch (resultCode) {
                    case RESULT_OK:
                        Place currentPlace = Autocomplete.getPlaceFromIntent(data);
                        if (currentPlace != null) {
                            switch (requestCode) {
                                case LOCATION_REQUEST_CODE:
                                    // The place address becomes the location text, which
                                    // validateFields later reads into mLocation.
                                    tvLocation.setText(currentPlace.getAddress());
                                    break;
                            }
                        }
                        break;

                    case AutocompleteActivity.RESULT_ERROR:
                        // On an autocomplete error only the status message is logged and
                        // tvLocation keeps its old text.
                        Status status = Autocomplete.getStatusFromIntent(data);
                        Log.e("Place",status.getStatusMessage());
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(final View v) {
        // One listener serves three views, so the clicked view is matched by identity.
        if(v==toolbarBtn){
            // validateFields both checks the input and fills the fields the request reads, so it
            // must run first.
            if(validateFields())
                hitCreateGroupRequest();
        } else if (v == ivImagePreview) {
            // The dialog reports the user's choice back through result(); the older path asks for
            // storage permission inside startGallery.
            if (mediaPicker.isAndroid13orHigher()) {
                mediaPickerDialog.showMediaPickerDialog(this, getWindow().getDecorView().findViewById(android.R.id.content),this);
            }else {
                startGallery();
            }
        } else if (v == tvLocation) {
            autoCompleteSearchIntent(LOCATION_REQUEST_CODE, tvLocation);
        }
    }
//    **Select Activities**
    private void setActivities() {
        MultiSelectSpinner multiSelectSpinner = findViewById(R.id.multiselectSpinner);
        // ArrayAdapter shows each SettingActivity through its toString, in the same order as list,
        // so spinner positions match selectedActivities indexes.
        multiSelectSpinner.setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, list))
                .setTitle("Select Activities")
                .setListener(new BaseMultiSelectSpinner.MultiSpinnerListener() {
                    @Override
                    public void onItemsSelected(boolean[] selected) {
                        // Replaced with the spinner's array on each selection change.
                        selectedActivities=selected;
                    }
                })
                .setMinSelectedItems(1)
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        // Child 0 is the spinner's displayed view; it is recolored and given the
                        // asset font, and a font load failure is logged while the default font
                        // stays.
                        TextView textView =(TextView) parent.getChildAt(0);
                        textView.setTextColor( getResources().getColor(R.color.textColorWhite));
                        try{
                            Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font));
                            textView.setTypeface(typeface);
                        }catch (Exception e){
                            Log.d("Exception ",e.getMessage());
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                });
        // The first activity starts selected, in line with the minimum of one selected item.
        multiSelectSpinner.selectItem(0,true);
        selectedActivities[0]=true;
    }

//    **Get Activities Request**
    private void hitActivitiesRequest() {
        // When offline the request is skipped before the dialog shows, so list stays empty and the
        // spinner is never filled.
        if(!Util.isConnectingToInternet(this)){
            Util.showToastMsg(this,"Please make sure your device is connected with internet.");
            return;
        }
        // The stored fitbit_id is the user key passed to both API calls.
        String fitbitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        progressBar.show();
        Call<GetSettingActivitiesResponse> call = AppController.getApiService().getSettingActivitiesResponse(fitbitId);
        call.enqueue(new Callback<GetSettingActivitiesResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetSettingActivitiesResponse> call, @NonNull Response<GetSettingActivitiesResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    // A null body throws here. The exception is logged and reported, and list stays
                    // empty.
                    List<SettingActivity> orgList = response.body().getActivities();
                    for(int i=0; i<orgList.size(); i++){
                        SettingActivity settingActivity=orgList.get(i);
                        // Entry i of the typed array is paired with activity i; -1 is the fallback
                        // when that entry holds no resource.
                        settingActivity.setImage(images.getResourceId(i,-1));
                        settingActivity.setSelected(false);
                    }
                    // list is filled only here, after every entry has its image, so setActivities
                    // builds its adapter from the complete list.
                    list.addAll(orgList);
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

//    **Make Request For group creation**
    private void hitCreateGroupRequest() {
        if(!Util.isConnectingToInternet(this)){
            Util.showToastMsg(this,"Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        Call<String> call;
        String fitbitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        ArrayList<String> activities = new ArrayList<>();
        // Selected indexes map to ids by position in list; with no reported selection the first
        // activity is used, and with an empty list the dialog is dismissed and the request stops.
        if (selectedActivities!=null) {
            for (int j = 0; j < selectedActivities.length; j++) {
                if (selectedActivities[j]) {
                    activities.add(list.get(j).getId() + "");
                }
            }
        }else if (!list.isEmpty()){
            activities.add(list.get(0).getId() + "");
        } else {
            Util.dismissDialog(progressBar);
            Util.showToastMsg(getApplicationContext(),"Please select activities");
            return;
        }

        // Without an image four text parts are sent; with one, the same parts plus a multipart
        // image.
        if (mFile == null) {
            call = AppController.getApiService().createGroupResponse(fitbitId,
                    RequestBody.create(MediaType.parse(getString(R.string.text_plain)),mName),
                    RequestBody.create(MediaType.parse(getString(R.string.text_plain)),mDescription),
                    RequestBody.create(MediaType.parse(getString(R.string.text_plain)),mLocation),
                    RequestBody.create(MediaType.parse(getString(R.string.text_plain)),mShareType));
        } else {
            // The file goes out as image/jpg under the form name group[group_image], keeping its
            // own file name.
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), mFile);
            MultipartBody.Part groupImage = MultipartBody.Part.createFormData("group[group_image]", mFile.getName(), requestFile);
            call = AppController.getApiService().createGroupResponse(fitbitId,
                    RequestBody.create(MediaType.parse(getString(R.string.text_plain)),mName),
                    RequestBody.create(MediaType.parse(getString(R.string.text_plain)),mDescription),
                    RequestBody.create(MediaType.parse(getString(R.string.text_plain)),mLocation),
                    RequestBody.create(MediaType.parse(getString(R.string.text_plain)),mShareType),
                    groupImage);
        }

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Util.dismissDialog(progressBar);
                try {
                    // Any non-null body counts as success; its contents are not examined before
                    // the event with code 1 is posted and the screen closes.
                    if (response.body() != null) {
                        EventBus.getDefault().post(new MessageEvent("Group created successfully",1));
                        finish();
                    } else {
                        Util.showToastMsg(getApplicationContext(), "Something went wrong Please try again");
                    }
                } catch (Exception e) {
                    Util.showToastMsg(getApplicationContext(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    private void selectImage(){
        // The result of this pick goes to the callback built in getActivityResultLauncher, since
        // launcher was registered with it.
        new ImagePickerBuilderHelper(this, launcher,2);
    }

    //          **  Validate Fields  **
    private boolean validateFields() {
        // Values are trimmed before the checks, so spaces alone do not count toward the length.
        mName = etName.getText().toString().trim();
        mDescription = etDescription.getText().toString().trim();
        mLocation = tvLocation.getText().toString().trim();
        String msg = "";

        // Each field needs at least two characters, checked in order, and only the first failure
        // is shown; for example a name of "A" gives "Please enter name" even when the description
        // is empty too.
        if (mName.length() < 2) {
            msg = "Please enter name";
        } else if (mDescription.length() < 2) {
            msg = "Please enter description";
        } else if (mLocation.length() < 2) {
            msg = "Please enter address";
        } else {
            return true;
        }

        Util.showToastMsg(this, msg);
        return false;
    }

//    **Set Adapter for ShareType Spinner**
    private void setAdapter() {
        // The dropdown rows use a different layout from the closed spinner set in initialize.
        mAdapter.setDropDownViewResource(R.layout.item_spinner_green);
        shareType.setAdapter(mAdapter);
        shareType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) parent.getChildAt(0);
                textView.setTextColor(getResources().getColor(R.color.textColorWhite));
                // For example position 0 stores "true" and position 1 stores "false", which is
                // sent as the share type part.
                mShareType=position==0?"true":"false";
                shareTypeSelected=position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Applies the stored position; on first setup this is position 0.
        shareType.setSelection(shareTypeSelected);
    }

    //    **Open Gallery for Images**
    private void startGallery() {
        // Used only below Android 13. A grant opens the picker through selectImage; a denial shows
        // a toast and closes the whole screen.
        Dexter.withContext(this).withPermission(Manifest.permission.READ_EXTERNAL_STORAGE).withListener(new PermissionListener() {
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
                // The rationale step continues the request straight away with no extra explanation
                // to the user.
                token.continuePermissionRequest();
            }
        }).check();
    }

    @Override
    public void result(int result) {
        // 1 starts the camera and 2 the gallery.
        if (result == 1)
            launchCamera();
        else if (result == 2)
            galleryLauncherForAndroid13.launch(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }
    @Override
    public void dismiss() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Typed arrays from obtainTypedArray must be recycled; the null check covers a destroy
        // before it was obtained.
        if (images != null) images.recycle();
    }

    /**
     * Reached only from the Android 13 picker dialog through result().
     */
    private void launchCamera() {
        try {
            // The target uri is created and stored before launch so the TakePicture callback reads
            // the same one; if creation fails it is logged and the camera does not open.
            Uri imageUri = mediaPicker.createImageUri(this);
            cameraImageUri = imageUri;
            cameraLauncherForAndroid13.launch(imageUri);
        } catch (Exception e) {
            Log.d("launchCamera:", e.toString());
        }
    }

    private ActivityResultLauncher<Intent> getActivityResultLauncher() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // A cancelled pick or a missing data intent leaves this screen as it is.
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                Uri selectedImageUri = result.getData().getData();
                try {
                    // Decoding the bitmap checks that the uri can be read; only then are the
                    // preview and mFile updated, and an IOException leaves both as they were.
                    Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                    if (imageBitmap != null) {
                        Glide.with(this).clear(ivImagePreview);
                        Glide.with(this).load(selectedImageUri).apply(GlideRequestOptions.profileImageOptions).into(ivImagePreview);
                        ivImagePreview.setVisibility(View.VISIBLE);
                        // The upload file comes from the path that getRealPathFromURI resolves,
                        // not from the content uri itself.
                        mFile = new File(MediaPicker.getRealPathFromURI(selectedImageUri, this));
                    }
                } catch (IOException e) {
                    Log.e("Error", e.toString());
                }

            }
        });
    }

    private ActivityResultLauncher<Intent> getActivityResultLauncherFor13() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Same handling as the older launcher, but here a cancelled or empty result closes the
            // activity.
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                Uri selectedImageUri = result.getData().getData();
                try {
                    Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                    if (imageBitmap != null) {
                        Glide.with(this).clear(ivImagePreview);
                        Glide.with(this).load(selectedImageUri).apply(GlideRequestOptions.profileImageOptions).into(ivImagePreview);
                        ivImagePreview.setVisibility(View.VISIBLE);
                        String realImagePath = MediaPicker.getRealPathFromURI(selectedImageUri, this);
                        mFile = new File(realImagePath);
                    }
                } catch (IOException e) {
                    Log.e("Error", e.toString());
                }

            }else finish();
        });
    }

    private void initImagePickerLauncher() {
        // Uses the same version check as onClick, so each path launches the launcher that was
        // actually registered and never the null one.
        if (mediaPicker.isAndroid13orHigher()) {
            galleryLauncherForAndroid13 = getActivityResultLauncherFor13();
        } else {
            launcher = getActivityResultLauncher();
        }
    }

}
