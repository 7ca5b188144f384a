/*
 * Setup-wizard step for choosing and uploading a cover photo. The image-result launcher is
 * registered in onCreate. Once the view exists, the fragment shows the profile photo, requests
 * fresh user data and loads the current cover from the server, which also sets isCoverPhotoExist.
 * Tapping the cover or the Upload text asks for storage permission through Dexter and then opens
 * the picker; the picked image is previewed and kept in mFile. Continue uploads a new file, skips
 * ahead when a cover already exists and nothing was picked, or asks for a photo otherwise. The
 * next step depends on the user type.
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
import com.torvovo.fittogether.interfaces.OnCoverPhotoListener;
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
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Wizards;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;

public class SwCoverPhotoFragment extends Fragment implements View.OnClickListener, OnCoverPhotoListener, PermissionListener, OnUserDataUpdateListener {

    private CustomTextView tvDots, tvContinue, tvCoverPhotoContents, tvSkip, tvUpload;
    private CircleImageView ivProfilePhoto;
    private ImageView ivCoverPhoto;
    /**
     * Set from the server's cover link; it decides whether Continue may go on without a newly
     * picked file.
     */
    private boolean isCoverPhotoExist = false;
    /**
     * Stays null until a picked image has been previewed and resolved to a file path.
     */
    private File mFile;
    private ActivityResultLauncher<Intent> launcher;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // registerForActivityResult must be called before the fragment is started, so the launcher
        // is created here and not when the picker is opened.
        initImagePickerLauncher();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sw_cover_picture_fragment, container, false);
        initializeViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setProfilePhoto();
    }

    private void initializeViews(View v) {
        tvDots = v.findViewById(R.id.tvDots);
        tvContinue = v.findViewById(R.id.tvContinue);
        ivProfilePhoto = v.findViewById(R.id.ivProfilePhoto);
        ivCoverPhoto = v.findViewById(R.id.ivCoverPhoto);
        tvCoverPhotoContents = v.findViewById(R.id.tvCoverPhotoContents);
        tvUpload = v.findViewById(R.id.tvUpload);

        tvContinue.setVisibility(View.VISIBLE);
        tvContinue.setOnClickListener(this);
        ivCoverPhoto.setOnClickListener(this);
        tvUpload.setOnClickListener(this);

        // The dot index is the same for every user type on this screen.
        Util.setSelectedDotColor(getActivity(), Wizards.COVER_PICTURE_SCREEN, tvDots);
        setCoverPhotoContents();
    }

    // User types: 1 member, 2 trainer, 3 gym manager
    private void launchWizards() {
        // User types other than 1 to 3 leave the wizard on this screen.
        switch (AppController.getUser_2().getUserType()) {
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

    private void setCoverPhotoContents() {
        if (AppController.getUser_2() != null) {
            switch (AppController.getUser_2().getUserType()) {
                case 1:
                    tvCoverPhotoContents.setText(R.string.str_member_without_cover_pic);
                    break;

                case 2:
                    tvCoverPhotoContents.setText(R.string.str_trainer_member_without_cover_pic);
                    break;

                case 3:
                    tvCoverPhotoContents.setText(R.string.str_manager_member_without_cover_pic);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivCoverPhoto:
            // Both the cover image and the Upload text start the same permission-then-pick flow.
            case R.id.tvUpload:
                checkStoragePermission();
                break;

            case R.id.tvContinue:
                // Existing cover plus picked file means upload; existing cover with no file means
                // advance; no cover means a file is required first.
                if (isCoverPhotoExist) {
                    if (mFile != null) {
                        uploadCoverPhoto();
                    } else {
                        launchWizards();
                    }
                } else {
                    if (validateCoverPhoto())
                        uploadCoverPhoto();
                }
                break;

            case R.id.tvSkip:
                launchWizards();
                break;
        }
    }

    private boolean validateCoverPhoto() {
        if (mFile == null) {
            Util.showToastMsg(getActivity(), getString(R.string.str_select_photo));
            return false;
        } else {
            return true;
        }
    }

    private void uploadCoverPhoto() {
        // On success the manager calls back onCoverPhotoSuccess, which advances the wizard.
        new SettingsApiManager(getActivity()).uploadCoverPhoto(mFile, this);
    }

    private void checkStoragePermission() {
        Dexter.withContext(getActivity()).withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(this).check();
    }

    //--Storage permission overrides-- --Start
    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        selectImage();
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        Util.showToastMsg(getActivity(), getString(R.string.str_storage_permission));
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // Continues the request without showing a custom rationale, so the system permission
        // prompt appears.
        token.continuePermissionRequest();
    }
    // --Storage permission overrides-- --End

    @Override
    public void onUserDataUpdate(User user) {
        // Receives the refreshed user requested in setProfilePhoto and redraws the profile image.
        Util.setWizardsProfileImage(user, ivProfilePhoto, getActivity());
    }

    private void setProfilePhoto() {
        // The cached user is drawn first, and the server refresh replaces it when onUserDataUpdate
        // arrives.
        Util.setWizardsProfileImage(AppController.getUser_2(), ivProfilePhoto, getActivity());
        new SettingsApiManager(getActivity()).getUpdatedUserData(this);
        new SettingsApiManager(getActivity()).getCoverPhoto(this);
    }

    @Override
    public void onCoverPhotoResponse(GetProfileAboutResponse response) {
        String coverPhotoLink = response.getAbout().getCoverImg();
        String link = "https:" + coverPhotoLink;
        if (Util.isValidURL(link))
            Glide.with(getActivity()).load(link).apply(GlideRequestOptions.wizardsCoverPlaceHolderOptions).into(ivCoverPhoto);
        // Existence is judged on the raw link, not on the prefixed one.
        isCoverPhotoExist = Util.isCoverPhotoExist(coverPhotoLink);
    }

    @Override
    public void onCoverPhotoSuccess() {
        launchWizards();
    }

    private void selectImage() {
        // The helper receives the registered launcher, so the picked image comes back to the
        // callback in getActivityResultLauncher.
        new ImagePickerBuilderHelper(requireActivity(), launcher, 7);
    }

    private ActivityResultLauncher<Intent> getActivityResultLauncher() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Cancelled picks, or results with no data, leave the preview and mFile
                    // unchanged.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        Uri uri = result.getData().getData();
                        try {
                            // The bitmap is decoded only to check that the URI is a readable
                            // image; if decoding throws, the error is logged and mFile keeps its
                            // previous value.
                            if (MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri) != null) {
                                // Clears any pending or earlier load into the view before the new
                                // image is shown.
                                Glide.with(this).clear(ivCoverPhoto);
                                Glide.with(getActivity())
                                        .load(uri)
                                        .apply(GlideRequestOptions.wizardsCoverPlaceHolderOptions)
                                        .into(ivCoverPhoto);
                                // Resolved to a filesystem path because the upload takes a File,
                                // not a URI.
                                mFile = new File(MediaPicker.getRealPathFromURI(uri, getActivity()));
                            }
                        } catch (IOException e) {
                            Log.e("Error", e.toString());
                        }
                    }
                });
    }

    private void initImagePickerLauncher() {
        launcher = getActivityResultLauncher();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
