/*
 * Lets the user edit their basic profile (names, website, a three-part mobile number and the
 * profile photo) and sends the changes to the server. onCreate loads the cached user from SnappyDB
 * under "userData", builds the loading dialog, asks SettingsApiManager for fresh data (delivered
 * to onUserDataUpdate) and registers the image-result launcher. onCreateView then wires the
 * toolbar and views and fills them from that user. Save runs validateFields, which copies the
 * trimmed field text into the m-prefixed fields that hitProfileUpdateRequest sends. Both a
 * successful text update and a successful avatar upload end in hitUserDetailRequest, which
 * re-fetches the user and stores it in SnappyDB, this fragment and AppController.
 */
package com.torvovo.fittogether.presentation.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnUserDataUpdateListener;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.appmodels.UserLogin;
import com.torvovo.fittogether.presentation.managers.SettingsApiManager;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.ImagePickerBuilderHelper;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.MediaPicker;
import com.torvovo.fittogether.utilities.SnappyDBUtil;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomButton;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsBasicFragment extends Fragment implements View.OnClickListener, OnUserDataUpdateListener {
    private CustomTextView toolbarBtn;
    private CustomEditText etFirstName;
    private CustomEditText etLastName;
    private CustomEditText etWebsite;
    private CustomEditText etMobile1;
    private CustomEditText etMobile2;
    private CustomEditText etMobile3;
    private CustomTextView tvUserName;
    private CircleImageView ivProfilePhoto;
    private CustomButton btnDeleteAccount;
    private Toolbar toolbarSetting;
    private Dialog progressBar;
    private User user;
    /**
     * Only validateFields fills these, and only hitProfileUpdateRequest reads them, so they hold
     * the text as it was at the last Save press.
     */
    private String mUserName, mFirstName, mLastName, mWebsiteUrl, mMobile1, mMobile2, mMobile3;
    /**
     * Set from the picked image's resolved path just before hitProfileUpdateAvatar reads it.
     */
    private File mFile;
    /**
     * Created from onCreate. AndroidX requires result launchers to be registered before the
     * fragment is started.
     */
    private ActivityResultLauncher<Intent> launcher;

    private ActivityResultLauncher<Intent> getActivityResultLauncher() {
        // The callback continues only for RESULT_OK with a non-null result Intent. Decoding the
        // bitmap checks that the picked URI can be read. An IOException is logged and nothing is
        // shown or uploaded.
        return registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        Uri imageUri = result.getData().getData();
                        try {
                            Bitmap imagePhotoImage = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
                            if (imagePhotoImage != null) {
                                // Cancels any earlier load on the view before the picked URI is
                                // loaded as the new preview.
                                Glide.with(this).clear(ivProfilePhoto);
                                Glide.with(getActivity()).load(imageUri).apply(GlideRequestOptions.profileImageOptions).into(ivProfilePhoto);
                                // The upload starts right after the preview is set, so the preview
                                // stays even if the upload later fails.
                                mFile = new File(MediaPicker.getRealPathFromURI(imageUri, getActivity()));
                                hitProfileUpdateAvatar();
                            }
                        } catch (IOException e) {
                            Log.e("Error", e.toString());
                        }
                    }
                }
        );
    }

    /**
     * Sends mFile as the multipart part "avatar", keyed by the "fitbit_id" preference. Without a
     * connection it only shows a toast and never shows the dialog.
     */
    private void hitProfileUpdateAvatar() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        String fitbitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // The media type is always image/jpg, whatever format was picked.
        RequestBody postBody = RequestBody.create(MediaType.parse("image/jpg"), mFile);
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("avatar", mFile.getName(), postBody);
        AppController.getApiService().updateProfileAvatar(fitbitId, multipartBody).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // Retrofit calls onResponse for any HTTP reply, error codes included. An error code
                // shows a toast; any other reply leads to a user refresh.
                Util.dismissDialog(progressBar);
                if (!response.isSuccessful()) {
                    Util.showToastMsg(getActivity(), "Something went wrong");
                    return;
                }
                try {
                    hitUserDetailRequest();
                } catch (Exception e) {
                    Util.showToastMsg(getActivity(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Sends the values captured by validateFields. The mobile number is the three parts joined,
     * e.g. "555", "123", "4567" becomes "5551234567", and all blank becomes "". The avatar
     * argument is always an empty string; the photo travels separately through
     * hitProfileUpdateAvatar.
     */
    private void hitProfileUpdateRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String mobile = mMobile1 + mMobile2 + mMobile3;
        String avatar = "";
        if (user == null) {
            Util.showToastMsg(getActivity(), "Something went wrong");
            return;
        }
        progressBar.show();
        // The numeric user id is turned into a string by appending "".
        AppController.getApiService().getUpdateSettingsBasicResponse(user.getFitId(), user.getId() + "", mUserName, mFirstName, mLastName, mWebsiteUrl, mobile, avatar).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Util.dismissDialog(progressBar);
                try {
                    // Only a body equal to "1", ignoring case, triggers the refresh. Any other
                    // reply, a null body included, shows an error toast.
                    if (response.body() != null && response.body().equalsIgnoreCase("1")) {
                        hitUserDetailRequest();
                    } else {
                        Util.showToastMsg(getActivity(), "Something went wrong");
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Re-fetches the current user by email and fitId. On success it replaces the cached copy under
     * "userData", the same key onCreate reads, as well as this fragment's user and AppController's
     * user.
     */
    private void hitUserDetailRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        AppController.getApiService().getUserLoginResponse(user.getEmail(), user.getFitId()).enqueue(new Callback<UserLogin>() {
            @Override
            public void onResponse(@NonNull Call<UserLogin> call, @NonNull Response<UserLogin> response) {
                Util.dismissDialog(progressBar);
                try {
                    // A null body throws here, and the catch below turns that into the generic
                    // error toast.
                    SnappyDBUtil.saveObject("userData", response.body().getUser());
                    user = response.body().getUser();
                    AppController.setUser(user);
                    Util.refreshNavigationView(getActivity());
                    Util.showToastMsg(getActivity(), "Basic settings have been updated successfully");
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserLogin> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    private void initImagePickerLauncher() {
        launcher = getActivityResultLauncher();
    }

    private void initToolBar(View rootView) {
        toolbarSetting = rootView.findViewById(R.id.toolbarSetting);
        toolbarBtn = rootView.findViewById(R.id.tvSettingToolbar);
        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Save");
        // Validation shows its own toast on failure, so nothing is sent then.
        toolbarBtn.setOnClickListener(v -> {
            if (validateFields()) {
                hitProfileUpdateRequest();
            }
        });
        Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.settingsTabBasic), requireActivity());
    }

    private void initializeViews(View rootView) {
        etFirstName = rootView.findViewById(R.id.etFirstName);
        etLastName = rootView.findViewById(R.id.etLastName);
        etWebsite = rootView.findViewById(R.id.etWebsite);
        etMobile1 = rootView.findViewById(R.id.etMobile1);
        etMobile2 = rootView.findViewById(R.id.etMobile2);
        etMobile3 = rootView.findViewById(R.id.etMobile3);
        tvUserName = rootView.findViewById(R.id.etUserName);
        ivProfilePhoto = rootView.findViewById(R.id.ivProfilePhoto);
        btnDeleteAccount = rootView.findViewById(R.id.btnDeleteAccount);
        btnDeleteAccount.setOnClickListener(this);
        ivProfilePhoto.setOnClickListener(this);
    }

    private void selectImage() {
        // Hands the launcher over so the chosen image comes back through the callback built in
        // getActivityResultLauncher.
        new ImagePickerBuilderHelper(requireActivity(), launcher, 6);
    }

    /**
     * A null user leaves every view unchanged.
     */
    private void setFields() {
        if (user != null) {
            etFirstName.setText(user.getFirstName());
            etLastName.setText(user.getLastName());
            tvUserName.setText(user.getUserName());
            etWebsite.setText(user.getAccountUrl());
            String phoneNumber = user.getMobile();
            // A ten-digit number is split into 3-3-4 parts across the mobile fields
            if (phoneNumber != null) {
                // Any other length, e.g. an 11-digit number, leaves the three mobile fields as
                // they were.
                if (phoneNumber.length() == 10) {
                    etMobile1.setText(phoneNumber.substring(0, 3));
                    etMobile2.setText(phoneNumber.substring(3, 6));
                    etMobile3.setText(phoneNumber.substring(6, 10));
                }
            }
            Util.setProfileImage(user, ivProfilePhoto, getActivity());
        }
    }

    /**
     * Checks run in order, and the first failing one shows its toast and returns false. Names need
     * at least 3 characters after trimming, so "Al" fails. The website is checked only when it is
     * non-empty. The mobile parts may all be blank; otherwise they need at least 3, 3 and 4
     * characters, e.g. "55", "123", "4567" fails.
     */
    private boolean validateFields() {
        mFirstName = etFirstName.getText().toString().trim();
        mLastName = etLastName.getText().toString().trim();
        // The user name is read back from a text view and sent unchanged.
        mUserName = tvUserName.getText().toString().trim();
        mWebsiteUrl = etWebsite.getText().toString().trim();
        mMobile1 = etMobile1.getText().toString().trim();
        mMobile2 = etMobile2.getText().toString().trim();
        mMobile3 = etMobile3.getText().toString().trim();
        if (mFirstName.length() < 3) {
            Util.showToastMsg(getActivity(), getString(R.string.strValidFirstName));
        } else if (mLastName.length() < 3) {
            Util.showToastMsg(getActivity(), getString(R.string.strValidLastName));
        } else if (mWebsiteUrl.length() > 0 && !Util.isValidURL(mWebsiteUrl)) {
            Util.showToastMsg(getActivity(), getString(R.string.strValidWeb));
        } else if ((mMobile1.length() + mMobile2.length() + mMobile3.length() > 0) && (mMobile1.length() < 3 || mMobile2.length() < 3 || mMobile3.length() < 4)) {
            Util.showToastMsg(getActivity(), getString(R.string.strValidMobile));
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == btnDeleteAccount) {
            Log.d("btn", "delete");
        } else if (v == ivProfilePhoto) {
            // The picker opens only when the storage permission check returns true.
            if (Utilities.getInstance(getActivity()).checkExternalStoragePermission(getActivity())) {
                selectImage();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        user = SnappyDBUtil.getObject("userData", User.class);
        progressBar = Util.loadingDialog(getActivity());
        SettingsApiManager settingsApiManager = new SettingsApiManager(getActivity());
        // Fresh data arrives through onUserDataUpdate, which refills the fields.
        settingsApiManager.getUpdatedUserData(this);
        initImagePickerLauncher();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.settings_basic_fragment, container, false);
        initToolBar(rootView);
        initializeViews(rootView);
        // Fills the fields from the cached user loaded in onCreate.
        setFields();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // toolbarSetting stays null until onCreateView runs; on each resume this re-applies the
        // title and back action.
        if (toolbarSetting != null) {
            Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.settingsTabBasic), getActivity());
        }
    }

    @Override
    public void onUserDataUpdate(User user) {
        this.user = user;
        setFields();
    }

}
