/*
 * Lets a user pick a profile photo and a cover photo during the setup wizard, from the gallery or,
 * on Android 13 and later, also from the camera, and uploads them before moving on to the next
 * step. A tap on either image sets isProfilePhotoClicked, and every result callback reads it to
 * decide whether the image fills the profile view and mFile or the cover view and mCoverFile.
 * Below Android 13 a tap first asks for storage permission and then opens the gallery through
 * launcher. From 13 on, a dialog offers camera or gallery through result(). Continue chains the
 * uploads through listener callbacks: profile upload, then cover upload, then launchWizards,
 * skipping each upload whose file is null.
 */
package com.torvovo.fittogether.presentation.setupwizard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.MediaPickerListener;
import com.torvovo.fittogether.interfaces.OnCoverPhotoListener;
import com.torvovo.fittogether.interfaces.OnProfilePhotoListener;
import com.torvovo.fittogether.interfaces.OnUserDataUpdateListener;
import com.torvovo.fittogether.model.apiresponse.GetProfileAboutResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.presentation.managers.SettingsApiManager;
import com.torvovo.fittogether.presentation.setupwizard.gymmanager.SwManagerMainGymFragment;
import com.torvovo.fittogether.presentation.setupwizard.trainer.SwTrainerDOBFragment;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.ImagePickerBuilderHelper;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.MediaPicker;
import com.torvovo.fittogether.utilities.MediaPickerDialog;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Wizards;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;

public class SwProfilePhotoFragment extends Fragment
        implements View.OnClickListener, OnProfilePhotoListener, PermissionListener, OnCoverPhotoListener, OnUserDataUpdateListener, MediaPickerListener {
    private CustomTextView tvContinue, tvSkip, tvDots, tvUpload, tvProfilePhotoContents;
    private CircleImageView ivProfilePhoto;
    private ImageView ivCoverPhoto;
    /**
     * Files picked on this screen; each stays null until an image is chosen, and a null file makes
     * Continue skip that upload.
     */
    private File mCoverFile, mFile;
    /**
     * isProfilePhotoClicked records which image was tapped last, so the result callbacks that both
     * images share know where the picked image belongs.
     */
    private boolean isProfilePhotoExist = false, isCoverPhotoExist = false, isProfilePhotoClicked = false;
    /**
     * Passed with launcher to ImagePickerBuilderHelper on the gallery path used below Android 13.
     */
    private static final int PICKER = 8;
    private final MediaPicker mediaPicker = new MediaPicker();
    private final MediaPickerDialog mediaPickerDialog = new MediaPickerDialog();
    /**
     * Only one of these two is registered, chosen by Android version in onCreate: launcher below
     * 13, galleryLauncherForAndroid13 from 13 on. Each is used only on its own version's path, so
     * the other one stays null.
     */
    private ActivityResultLauncher<Intent> launcher, galleryLauncherForAndroid13;
    /**
     * Kept because TakePicture reports only success or failure, not where the photo went;
     * launchCamera stores the target here before launching.
     */
    private Uri cameraImageUri;
    // Shows the captured photo in the profile or cover view, depending on which one was tapped
    private final ActivityResultLauncher<Uri> cameraLauncherForAndroid13 = registerForActivityResult(
            new ActivityResultContracts.TakePicture(),
            result -> {
                // A false or null result means the capture was cancelled or failed, so both the
                // views and the files keep their current state.
                if (!Boolean.TRUE.equals(result)) {
                    return;
                }
                if (isProfilePhotoClicked) {
                    try {
                        // Resolves the captured URI to a file for upload; a null path leaves mFile
                        // as it was and nothing new is displayed.
                        File imagePath = mediaPicker.getImagePath(requireActivity(), cameraImageUri);
                        if (imagePath != null) {
                            mFile = imagePath;
                            // Clearing first cancels any pending load on this view, so an earlier
                            // request cannot overwrite the new photo.
                            Glide.with(this).clear(ivProfilePhoto);
                            Glide.with(this)
                                    .load(cameraImageUri)
                                    .apply(GlideRequestOptions.profileImageOptions)
                                    .into(ivProfilePhoto);
                        }
                    } catch (Exception e) {
                        Log.d("Exception", e.toString());
                    }
                } else {
                    try {
                        // Same handling as the profile branch, but the photo fills the cover view
                        // and mCoverFile.
                        File imagePath = mediaPicker.getImagePath(requireActivity(), cameraImageUri);
                        if (imagePath != null) {
                            mCoverFile = imagePath;
                            Glide.with(this).clear(ivCoverPhoto);
                            Glide.with(this)
                                    .load(cameraImageUri)
                                    .apply(GlideRequestOptions.profileImageOptions)
                                    .into(ivCoverPhoto);
                        }
                    } catch (Exception e) {
                        Log.d("Exception", e.toString());
                    }
                }
            }
    );

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sw_profile_picture_fragment, container, false);
        initializeViews(view);
        return view;
    }

    private void initializeViews(View view) {
        tvDots = view.findViewById(R.id.tvDots);
        tvContinue = view.findViewById(R.id.tvContinue);
        tvSkip = view.findViewById(R.id.tvSkip);
        tvSkip.setVisibility(View.VISIBLE);
        tvUpload = view.findViewById(R.id.tvUpload);
        tvProfilePhotoContents = view.findViewById(R.id.tvProfilePhotoContents);
        tvContinue.setVisibility(View.VISIBLE);
        ivCoverPhoto = view.findViewById(R.id.ivCoverPhoto);
        ivProfilePhoto = view.findViewById(R.id.ivProfilePhoto);
        tvContinue.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
        ivCoverPhoto.setOnClickListener(this);
        ivProfilePhoto.setOnClickListener(this);
        // Highlights the progress dot that belongs to this wizard step.
        Util.setSelectedDotColor(getActivity(),Wizards.PROFILE_PICTURE_SCREEN,tvDots);
        setProfilePhotoContents();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cover photo is fetched from the server and arrives in onCoverPhotoResponse, while
        // the profile photo is drawn at once from the cached user.
        SettingsApiManager apiManager = new SettingsApiManager(getActivity());
        apiManager.getCoverPhoto(this);
        setProfilePhoto();
    }

    private void selectImage() {
        // Reached only below Android 13, after storage permission is granted, so launcher is the
        // one registered in onCreate.
        new ImagePickerBuilderHelper(requireActivity(), launcher, PICKER);
    }

    private void checkStoragePermission() {
        // Dexter reports back to this fragment through onPermissionGranted, onPermissionDenied or
        // onPermissionRationaleShouldBeShown.
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(this).check();
    }

    private void uploadProfilePhoto() {
        SettingsApiManager profilePhotoManager = new SettingsApiManager(getActivity());
        // On success the manager calls onProfilePhotoSuccess, which goes on to the cover photo.
        profilePhotoManager.uploadProfilePhoto(mFile, this);
    }

    private void uploadCoverPhoto() {
        SettingsApiManager apiManager = new SettingsApiManager(getActivity());
        // On success the manager calls onCoverPhotoSuccess, which moves the wizard on.
        apiManager.uploadCoverPhoto(mCoverFile, this);
    }

    /**
     * Returns false and shows a toast when no profile photo has been picked yet.
     */
    private boolean validateProfilePhoto() {
        if (mFile == null) {
            Util.showToastMsg(getActivity(), getString(R.string.str_select_photo));
            return false;
        } else
            return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvContinue:
                // Example: with only a cover picked, mFile is null, so checkCoverPhoto uploads the
                // cover and onCoverPhotoSuccess then advances; with neither picked, the screen
                // advances at once.
                if (mFile != null) {
                    uploadProfilePhoto();
                } else {
                    checkCoverPhoto();
                }
                break;
            case R.id.tvSkip:
                // Skipping moves on without uploading any image already picked.
                launchWizards();
                break;
            case R.id.ivCoverPhoto:
                // Set before any picker opens, so the result callback routes the image to the
                // cover.
                isProfilePhotoClicked = false;
                // From Android 13 the dialog answers through result() with camera or gallery;
                // older versions go through the permission check to the gallery picker.
                if (mediaPicker.isAndroid13orHigher()) {
                    mediaPickerDialog.showMediaPickerDialog(requireActivity(), requireActivity().getWindow().getDecorView().findViewById(android.R.id.content), this);
                } else {
                    checkStoragePermission();
                }
                break;
            case R.id.ivProfilePhoto:
                // Set before any picker opens, so the result callback routes the image to the
                // profile photo.
                isProfilePhotoClicked = true;
                if (mediaPicker.isAndroid13orHigher()) {
                    mediaPickerDialog.showMediaPickerDialog(requireActivity(), requireActivity().getWindow().getDecorView().findViewById(android.R.id.content), this);
                } else {
                    checkStoragePermission();
                }
                break;
        }
    }


    private void setProfilePhoto() {
        User user = AppController.getUser_2();
        Util.setWizardsProfileImage(user, ivProfilePhoto, getActivity());
        // Records whether the cached user already has a profile photo.
        isProfilePhotoExist = Util.isProfilePhotoExist(user);
    }

    private void setCoverPhoto() {
        User user = AppController.getUser_2();
        // Uses the same helper as the profile photo, drawing from the cached user into the cover
        // view.
        Util.setWizardsProfileImage(user, ivCoverPhoto, getActivity());
    }

    private void checkCoverPhoto() {
        // Last step of the Continue chain before advancing: uploads the cover when one was picked,
        // otherwise advances at once.
        if (mCoverFile != null) {
            uploadCoverPhoto();
        } else {
            launchWizards();
        }
    }

    private void setProfilePhotoContents() {
        // The text depends on the user type; with no cached user, or a type other than 1, 2 or 3,
        // the layout's own text stays.
        if (AppController.getUser_2() != null) {
            int type = AppController.getUser_2().getUserType();
            switch (type) {
                case 1:
                    tvProfilePhotoContents.setText(R.string.str_member_without_profile_pic);
                    break;
                case 2:
                    tvProfilePhotoContents.setText(R.string.str_trainer_member_without_profile_pic);
                    break;
                case 3:
                    tvProfilePhotoContents.setText(R.string.str_manager_member_without_profile_pic);
                default:
                    break;
            }
        }
    }

    // Moves on to the next wizard step for the user's type
    private void launchWizards() {
        // Types other than 1, 2 and 3 match no case, so no next step is launched.
        int userType = AppController.getUser_2().getUserType();
        switch (userType) {
            case 1:
                Util.launchSatUpWizards(getActivity(), new SwDOBFragment());
                break;
            case 2:
                Util.launchSatUpWizards(getActivity(), new SwTrainerDOBFragment());
                break;
            case 3:
                Util.launchSatUpWizards(getActivity(), new SwManagerMainGymFragment());
                break;
        }
    }

    @Override
    public void onProfilePhotoSuccess() {
        // The profile upload is done, so the chain goes on to the cover upload or advances when no
        // cover was picked.
        checkCoverPhoto();
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
        // Storage access was granted on a device below Android 13, so the gallery picker can open.
        selectImage();
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
        // A denied permission leaves the picker closed; a toast explains why.
        Util.showToastMsg(getActivity(), getString(R.string.str_storage_permission));
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
        // Goes straight on to the system permission dialog without showing a rationale first.
        permissionToken.continuePermissionRequest();
    }

    @Override
    public void onCoverPhotoSuccess() {
        // The last upload is done, so the wizard advances.
        launchWizards();
    }

    @Override
    public void onCoverPhotoResponse(GetProfileAboutResponse getProfileAboutResponse) {
        // The stored cover path is given the https: scheme, and only a string that then passes the
        // URL check is loaded into the view.
        String image = "https:" + getProfileAboutResponse.getAbout().getCoverImg();
        if (Util.isValidURL(image)) {
            Glide.with(requireActivity())
                    .load(image)
                    .apply(GlideRequestOptions.wizardsCoverPlaceHolderOptions)
                    .into(ivCoverPhoto);
        }
        // The existence check uses the raw cover value, not the prefixed string.
        isCoverPhotoExist = Util.isCoverPhotoExist(getProfileAboutResponse.getAbout().getCoverImg());
    }

    @Override
    public void onUserDataUpdate(User user) {

    }

    @Override
    public void result(int code) {
        // Code 1 from the media picker dialog starts the camera and code 2 the gallery.
        if (code == 1) {
            launchCamera();
        } else if (code == 2) {
            // Opens the system gallery for images; the result goes to the handler from
            // getActivityResultLauncherFor13.
            galleryLauncherForAndroid13.launch(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        }
    }

    /**
     * Gallery result handler for devices below Android 13, registered in onCreate. getBitmap
     * decodes the chosen image as a check that it can be read; if it throws, neither the view nor
     * the file changes.
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncher() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                Uri uri = result.getData().getData();
                if (isProfilePhotoClicked) {
                    try {
                        if (MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri) != null) {
                            Glide.with(this).clear(ivProfilePhoto);
                            Glide.with(getActivity())
                                    .load(uri)
                                    .apply(GlideRequestOptions.wizardsProfilePlaceHolderOptions)
                                    .into(ivProfilePhoto);
                            // The file path is resolved through the content resolver.
                            mFile = new File(MediaPicker.getRealPathFromURI(uri, getActivity()));
                        }
                    } catch (IOException e) {
                    }
                } else {
                    try {
                        if (MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri) != null) {
                            Glide.with(this).clear(ivCoverPhoto);
                            Glide.with(getActivity())
                                    .load(uri)
                                    .apply(GlideRequestOptions.wizardsCoverPlaceHolderOptions)
                                    .into(ivCoverPhoto);
                            // Same path resolution as the profile branch, but the file becomes the
                            // cover upload.
                            mCoverFile = new File(MediaPicker.getRealPathFromURI(uri, getActivity()));
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Gallery handler for Android 13 and later; it differs from the older one only in making the
     * profile or cover choice after the bitmap check, and a read failure is logged.
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncherFor13() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                Uri uri = result.getData().getData();
                try {
                    if (MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), uri) != null) {
                        if (isProfilePhotoClicked) {
                            Glide.with(this).clear(ivProfilePhoto);
                            Glide.with(this)
                                    .load(uri)
                                    .apply(GlideRequestOptions.wizardsProfilePlaceHolderOptions)
                                    .into(ivProfilePhoto);
                            String path = MediaPicker.getRealPathFromURI(uri, requireActivity());
                            mFile = new File(path);
                        } else {
                            Glide.with(this).clear(ivCoverPhoto);
                            Glide.with(this)
                                    .load(uri)
                                    .apply(GlideRequestOptions.wizardsCoverPlaceHolderOptions)
                                    .into(ivCoverPhoto);
                            String path = MediaPicker.getRealPathFromURI(uri, requireActivity());
                            mCoverFile = new File(path);
                        }
                    }
                } catch (IOException e) {
                    Log.e("Exception", e.toString());
                }
            }
        });
    }

    private void initImagePickerLauncher() {
        // Launchers must be registered before the fragment is created, so this runs from onCreate;
        // registering later throws an IllegalStateException.
        if (mediaPicker.isAndroid13orHigher()) {
            galleryLauncherForAndroid13 = getActivityResultLauncherFor13();
        } else {
            launcher = getActivityResultLauncher();
        }
    }

    private void launchCamera() {
        try {
            // createImageUri makes the target the camera writes into; any failure here is logged
            // and the camera does not open.
            Uri imageUri = mediaPicker.createImageUri(requireActivity());
            cameraImageUri = imageUri;
            cameraLauncherForAndroid13.launch(imageUri);
        } catch (Exception e) {
            Log.d("launchCamera:", e.toString());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment receive menu callbacks, which here add no items and handle none.
        setHasOptionsMenu(true);
        initImagePickerLauncher();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every menu item to other handlers.
        return false;
    }

    @Override
    public void dismiss() {

    }
}
