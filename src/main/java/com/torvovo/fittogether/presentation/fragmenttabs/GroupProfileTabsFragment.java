/*
 * Shows a group's profile screen: a header with title, location, member count, avatar and cover
 * image, above a scrollable tab row and ViewPager whose pages come from GroupProfilePagerAdapter.
 * onCreate reads the group id, name, user type and optional event id from the arguments,
 * onCreateView binds the views and builds the tabs, and the header is painted from aboutResponse
 * whenever hitGetGroupAboutRequest returns, a MessageEvent arrives, or the fragment resumes.
 * Picking a new avatar or cover, through the camera or a gallery launcher chosen by Android
 * version, stores the file in mFile or mCoverFile, uploads it, then refetches group data. Joining
 * or leaving, messaging and editing also go through the app's API service, and
 * isProfileImageClicked, set before a picker opens, tells every picker callback which image it is
 * for.
 */
package com.torvovo.fittogether.presentation.fragmenttabs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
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
import com.torvovo.fittogether.model.apiresponse.GetGroupAboutResponse;
import com.torvovo.fittogether.model.groups.EditGroup;
import com.torvovo.fittogether.pager.GroupProfilePagerAdapter;
import com.torvovo.fittogether.presentation.activities.GroupEditActivity;
import com.torvovo.fittogether.presentation.activities.InviteFriendsActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.PictureViewActivity;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.ImagePickerBuilderHelper;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.MediaPicker;
import com.torvovo.fittogether.utilities.MediaPickerDialog;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupProfileTabsFragment extends Fragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener, MediaPickerListener {

    /**
     * Set to true by a tap on the avatar edit icon and to false by a tap on the cover; each picker
     * result callback reads it to choose the target view, the file field and the upload call.
     */
    private boolean isProfileImageClicked = false;
    /**
     * Loading dialog created in onCreate; each API call shows it before enqueueing and dismisses
     * it in both callbacks, so it must exist before any hit* method runs, including the fetch
     * started from onCreate when an eventId is present.
     */
    private Dialog progressBar;
    private CustomTextView tvProfileAddress, tvProfileChallenge, tvProfileAddFriends, tvProfileName,
            tvMembers;
    private Toolbar toolbar;
    private CircleImageView ivProfilePhoto;
    private ViewPager viewPager;
    private ImageView ivForward, ivProfilePhotoEdit, ivProfileBackgroundImage;
    private LinearLayout llProfileChallenge, llFriendProfileAddView, ivChallenge,
            llProfileAddFriends,
            llProfileMessage;
    /**
     * userType "1", "2" or "3" each builds the same six tabs, any other value builds none. status
     * is "1" when the server reports the user joined and "2" otherwise; it is empty until the
     * first setProfileData and picks both the button label and the join action sent.
     */
    private String userType = "1", groupId = "", groupName = "", status = "";
    private RelativeLayout rlToolbarIcon;
    /**
     * Latest group data, from the server or from an EventBus event; while it is null,
     * setProfileData changes nothing and tapping the avatar opens no viewer.
     */
    private GetGroupAboutResponse aboutResponse = null;
    /**
     * Filled field by field in setProfileData and handed to GroupEditActivity under "groupData" by
     * launchEditGroup.
     */
    private final EditGroup editGroup = new EditGroup();
    private String eventId = "";
    /**
     * Initial pager page; onCreate sets it to 5 when an eventId is given, which is the Events tab
     * in the six-tab order built in setupViewPager.
     */
    private int selected = 0;
    /**
     * Registered only below Android 13 by initImagePickerLauncher and passed to
     * ImagePickerBuilderHelper in selectImage, so its results reach the callback built in
     * getActivityResultLauncher.
     */
    private ActivityResultLauncher<Intent> launcher;
    /**
     * True only when the group data marks the current user as owner; onClick ignores taps on the
     * cover image while it is false.
     */
    private Boolean profileBackgroundEditFlag = false;
    /**
     * Upload sources for hitProfileUpdateAvatar and hitCoverUpdateAvatar; each picker callback
     * assigns the matching field just before calling its upload, and the uploads read the field
     * without a null check.
     */
    private File mFile, mCoverFile;
    private final MediaPicker mediaPicker = new MediaPicker();
    private final MediaPickerDialog mediaPickerDialog = new MediaPickerDialog();
    /**
     * Created by launchCamera just before the camera launches; the TakePicture callback reads this
     * same field to find and show the written image, so it has to stay unchanged while the camera
     * is open.
     */
    private Uri cameraImageUri;

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * fragment reaches STARTED. The callback returns early unless a photo was taken; it then resolves
     * the file at cameraImageUri and uploads it only when that yields a non-null File.
     */
    private final ActivityResultLauncher<Uri> cameraLauncherForAndroid13 = registerForActivityResult(
            new ActivityResultContracts.TakePicture(),
            isSuccess -> {
                if (!Boolean.TRUE.equals(isSuccess)) {
                    return;
                }
                try {
                    if (isProfileImageClicked) {
                        File imageFile = mediaPicker.getImagePath(requireActivity(), cameraImageUri);
                        if (imageFile != null) {
                            mFile = imageFile;
                            Glide.with(this).clear(ivProfilePhoto);
                            Glide.with(this)
                                    .load(cameraImageUri)
                                    .apply(GlideRequestOptions.profileImageOptions)
                                    .into(ivProfilePhoto);

                            hitProfileUpdateAvatar();
                        }
                    } else {
                        File imageFile = mediaPicker.getImagePath(requireActivity(), cameraImageUri);
                        if (imageFile != null) {
                            mCoverFile = imageFile;
                            Glide.with(this).clear(ivProfileBackgroundImage);
                            Glide.with(this)
                                    .load(cameraImageUri)
                                    .apply(GlideRequestOptions.profileImageOptions)
                                    .into(ivProfileBackgroundImage);

                            hitCoverUpdateAvatar();
                        }
                    }
                } catch (Exception e) {
                    Log.d("exception", e.toString());
                }
            }
    );

    /**
     * Assigned only when mediaPicker reports Android 13 or higher; result(2) uses it, and result
     * is reached from the media picker dialog, which onClick opens only on that same branch.
     */
    private ActivityResultLauncher<Intent> galleryLauncherForAndroid13;

    // Implement methods from MediaPickerListener
    @Override
    public void result(int pickerType) {
        // Called back by MediaPickerDialog: 1 opens the camera, 2 opens an ACTION_PICK chooser
        // over external image storage, and any other value does nothing.
        if (pickerType == 1) {
            launchCamera();
        } else if (pickerType == 2) {
            galleryLauncherForAndroid13.launch(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        }
    }

    @Override
    public void dismiss() {
    }

    /**
     * Legacy gallery handler: a cancelled pick or missing data does nothing. The bitmap is decoded
     * only to check that the URI yields an image; Glide loads the URI for display, and the upload
     * file is built from imageData.getPath(), the URI's path component as it stands.
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncher() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Uri imageData = null;
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        imageData = result.getData().getData();

                        try {
                            // getBitmap opens the content stream; an IOException here is logged
                            // below, and neither view nor file changes.
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageData);
                            if (bitmap != null) {
                                if (isProfileImageClicked) {
                                    Glide.with(this).clear(ivProfilePhoto);
                                    Glide.with(this).load(imageData).apply(GlideRequestOptions.profileImageOptions).into(ivProfilePhoto);
                                    mFile = new File(imageData.getPath());
                                    hitProfileUpdateAvatar();
                                } else {
                                    Glide.with(this).clear(ivProfileBackgroundImage);
                                    Glide.with(getActivity()).load(imageData).apply(GlideRequestOptions.profileImageOptions).into(ivProfileBackgroundImage);
                                    mCoverFile = new File(imageData.getPath());
                                    hitCoverUpdateAvatar();
                                }
                            }
                        } catch (IOException e) {
                            Log.e("Error", e.toString());
                        }
                    }
                });
    }

    /**
     * Android 13+ gallery handler with the same flow as the legacy one, except that the upload
     * file comes from the path MediaPicker.getRealPathFromURI resolves for the content URI.
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncherFor13() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Uri imageData = null;
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        imageData = result.getData().getData();
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), imageData);
                            if (bitmap != null) {

                                if (isProfileImageClicked) {
                                    Glide.with(this).clear(ivProfilePhoto);
                                    Glide.with(this).load(imageData).apply(GlideRequestOptions.profileImageOptions).into(ivProfilePhoto);

                                    String selectedImagePath = MediaPicker.getRealPathFromURI(imageData, requireActivity());
                                    mFile = new File(selectedImagePath);
                                    hitProfileUpdateAvatar();
                                } else {
                                    Glide.with(this).clear(ivProfileBackgroundImage);
                                    Glide.with(this).load(imageData).apply(GlideRequestOptions.profileImageOptions).into(ivProfileBackgroundImage);
                                    String selectedImagePath = MediaPicker.getRealPathFromURI(imageData, requireActivity());
                                    mCoverFile = new File(selectedImagePath);
                                    hitCoverUpdateAvatar();
                                }
                            }
                        } catch (IOException e) {
                            Log.e("Error", e.toString());
                        }
                    }
                });
    }

    /**
     * Any exception from creating the URI or launching is logged, so a failure leaves the screen
     * and both files unchanged.
     */
    private void launchCamera() {
        try {
            cameraImageUri = mediaPicker.createImageUri(requireActivity());
            cameraLauncherForAndroid13.launch(cameraImageUri);
        } catch (Exception e) {
            Log.d("launchCamera:", e.toString());
        }
    }

    /**
     * Api call for update group cover image
     */
    private void hitCoverUpdateAvatar() {
        // Sends mCoverFile as multipart part "cover" typed image/jpg, with a "1" text part and the
        // base64-encoded group id as text parts. Success and failure both refetch group data so
        // the header shows what the server holds; offline, only a toast appears and the locally
        // shown cover stays.
        if (Util.isConnectingToInternet(getActivity())) {
            progressBar.show();
            final String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
            final RequestBody userfile = RequestBody.create(MediaType.parse("image/jpg"), mCoverFile);
            final MultipartBody.Part imageFileBody = MultipartBody.Part.createFormData("cover", mCoverFile.getName(), userfile);
            AppController.getApiService().updateGroupCoverAvatar(fitBitId, RequestBody.create(MediaType.parse(getString(R.string.text_plain)), "1"), RequestBody.create(MediaType.parse(getString(R.string.text_plain)), Util.base64Encode(groupId)), imageFileBody).enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull final Call<String> call, @NonNull final Response<String> response) {
                    Util.dismissDialog(progressBar);
                    try {
                        hitGetGroupAboutRequest();
                    } catch (final Exception e) {
                        hitGetGroupAboutRequest();

                    }
                }

                @Override
                public void onFailure(@NonNull final Call<String> call, @NonNull final Throwable t) {
                    Util.dismissDialog(progressBar);
                    hitGetGroupAboutRequest();

                }
            });
        } else {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
        }
    }


    /**
     * Api call for send message
     */
    private void hitCreateMessageRequest(final String msg) {
        // Sends the base64-encoded user id and group id with the raw message text, and shows the
        // delivered toast on any response. showMessageDialog already trims the text, rejects empty
        // input and checks connectivity, so the check here repeats it.
        if (Util.isConnectingToInternet(getActivity())) {
            final String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
            final String userIdvalue = Utilities.getInstance(getActivity()).getStringPreferences("userID");
            progressBar.show();
            AppController.getApiService().createMessageResponse(fitBitId, Util.base64Encode(userIdvalue), Util.base64Encode(groupId), msg).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull final Call<Object> call, @NonNull final Response<Object> response) {
                    Util.dismissDialog(progressBar);
                    try {
                        // getResources needs the fragment to be attached; the catch keeps a late
                        // response after detaching from crashing.
                        Util.showToastMsg(getActivity(), getResources().getString(R.string.str_msg_delivered));
                    } catch (final Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }

                @Override
                public void onFailure(@NonNull final Call<Object> call, @NonNull final Throwable t) {
                    Util.dismissDialog(progressBar);
                    Log.e("Exception", t.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }
            });
        } else {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
        }
    }

    /**
     * Api call for group about
     */
    private void hitGetGroupAboutRequest() {
        // Central refresh that the upload and join calls end in. The body is stored as is and the
        // header repainted; a failure leaves aboutResponse and the views as they were.
        if (Util.isConnectingToInternet(getActivity())) {
            final String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
            progressBar.show();
            AppController.getApiService().getGroupAboutResponse(fitBitId, Util.base64Encode(groupId)).enqueue(new Callback<GetGroupAboutResponse>() {
                @Override
                public void onResponse(@NonNull final Call<GetGroupAboutResponse> call, @NonNull final Response<GetGroupAboutResponse> response) {
                    Util.dismissDialog(progressBar);
                    try {
                        // response.body() is null for a non-2xx response, so aboutResponse becomes
                        // null and setProfileData leaves the views untouched while the avatar tap
                        // stops working.
                        aboutResponse = response.body();
                        setProfileData();
                    } catch (final Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }

                @Override
                public void onFailure(@NonNull final Call<GetGroupAboutResponse> call, @NonNull final Throwable t) {
                    Util.dismissDialog(progressBar);
                    Log.e("Exception", t.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }
            });
        } else {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
        }
    }

    /**
     * Api call for group join/unjoin
     */
    private void hitJoinUnJoinRequest() {
        // Toggles membership from status: "1" sends "remove", anything else sends "add", including
        // the empty status before data loads. On a response the refetch updates status and the
        // button label; on failure both stay as they were.
        if (Util.isConnectingToInternet(getActivity())) {
            final String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
            final String actionType = status.equalsIgnoreCase("1") ? "remove" : "add";
            progressBar.show();

            AppController.getApiService().joinUnJoinRequest(fitBitId, Util.base64Encode(groupId), actionType).enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull final Call<String> call, @NonNull final Response<String> response) {
                    Util.dismissDialog(progressBar);
                    try {
                        hitGetGroupAboutRequest();
                    } catch (final Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }

                @Override
                public void onFailure(@NonNull final Call<String> call, @NonNull final Throwable t) {
                    Util.dismissDialog(progressBar);
                    Log.e("Exception", t.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");

                }
            });

        } else {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");

        }
    }


    /**
     * Api call for upload group profile avatar
     */
    private void hitProfileUpdateAvatar() {
        // Sends mFile as multipart part "group_image" typed image/jpg with the base64-encoded
        // group id as a text part, then refetches group data on any response so the avatar
        // reflects the server.
        if (Util.isConnectingToInternet(getActivity())) {
            progressBar.show();
            final String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
            final RequestBody userFile = RequestBody.create(MediaType.parse("image/jpg"), mFile);
            final MultipartBody.Part imageFileBody = MultipartBody.Part.createFormData("group_image", mFile.getName(), userFile);
            AppController.getApiService().updateGroupProfileAvatar(fitBitId, RequestBody.create(MediaType.parse(getString(R.string.text_plain)), Util.base64Encode(groupId)), imageFileBody).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull final Call<Object> call, @NonNull final Response<Object> response) {
                    Util.dismissDialog(progressBar);
                    try {
                        hitGetGroupAboutRequest();
                    } catch (final Exception e) {
                        Util.showToastMsg(getActivity(), "Something went wrong");
                    }
                }

                @Override
                public void onFailure(@NonNull final Call<Object> call, @NonNull final Throwable t) {
                    Util.dismissDialog(progressBar);
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }
            });
        } else {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
        }
    }

    private void initImagePickerLauncher() {
        // Registers exactly one gallery launcher, matched to the branch onClick takes for the same
        // version check. Registration has to happen before the fragment is STARTED, which is why
        // it runs from onCreateView.
        if (mediaPicker.isAndroid13orHigher()) {
            galleryLauncherForAndroid13 = getActivityResultLauncherFor13();
        } else {
            launcher = getActivityResultLauncher();
        }
    }

    private void launchEditGroup() {
        // editGroup is final and initialised at declaration, so this check passes every time.
        if (editGroup != null) {
            final Bundle bundle = new Bundle();
            final Intent intent = new Intent(getActivity(), GroupEditActivity.class);
            bundle.putSerializable("groupData", editGroup);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void selectImage() {
        // Reached only through startGallery, which onClick calls only below Android 13, the same
        // case in which launcher was registered.
        new ImagePickerBuilderHelper(requireActivity(), launcher, 5);
    }


    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog and toolbar are taken from the host activity here, before this fragment has a
        // view, because the toolbar belongs to the activity layout.
        progressBar = Util.loadingDialog(getActivity());
        toolbar = getActivity().findViewById(R.id.toolbar);
        rlToolbarIcon = getActivity().findViewById(R.id.rlToolbarIcon);
        if (rlToolbarIcon != null)
            rlToolbarIcon.setVisibility(View.GONE);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        }
        Util.setFilterVisibality(getActivity(), false);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // Argument keys are used as they stand: "userId" carries the group id and "userNmae"
            // the group name.
            if (bundle.containsKey("userType")) {
                userType = bundle.getString("userType");
            }
            if (bundle.containsKey("userId")) {
                groupId = bundle.getString("userId");
            }
            if (bundle.containsKey("userNmae")) {
                groupName = bundle.getString("userNmae");
            }
            if (bundle.containsKey("eventId")) {
                eventId = bundle.getString("eventId");
                // With a non-empty eventId the pager opens on index 5 and group data is fetched at
                // once; progressBar already exists at this point. Without one, this method starts
                // no fetch, and the header waits for a MessageEvent or an upload or join response.
                if (!TextUtils.isEmpty(eventId)) {
                    selected = 5;
                    hitGetGroupAboutRequest();
                }
            }
        }
        // The global group id is set here and in onResume and cleared to "" in onPause, so it
        // holds this group only while the fragment is resumed or about to be.
        AppController.setGroupId(groupId);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.gorup_profile_home_tabs_fragment, container, false);
        // Binds every view field and builds the tabs; setProfileData and onClick depend on these
        // fields being set.
        setupViewPager(view, selected);
        initImagePickerLauncher();
        if (toolbar != null) {
            toolbar.setTitle(groupName);
            toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registration happens in onStart, and the isRegistered checks on both sides make repeated
        // start and view-destroy cycles harmless.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Event BUS Implementation For Getting Callbacks
     */
    @Subscribe
    public void onMessageEvent(final MessageEvent event) {
        // Type 131 refetches and flags a group update in AppController; type 100 only refetches.
        // Any event carrying groupAboutResponse replaces the cached data. setProfileData then
        // repaints from whatever is cached now, e.g. a type 131 event without payload repaints the
        // old data first and the fetched data later.
        if (event != null) {
            if (event.type == 131) {
                hitGetGroupAboutRequest();
                AppController.setIsGroupUpdated(true);
            }
            if (event.type == 100) {
                hitGetGroupAboutRequest();
            }
            if (event.groupAboutResponse != null) {
                aboutResponse = event.groupAboutResponse;
            }
            setProfileData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * Set group profile Data
     */
    private void setProfileData() {
        // Every field comes from getGroupAbout(); an exception such as a null group object is
        // logged and skips the remaining steps, so later values like status, groupName and
        // editGroup keep their previous contents.
        if (aboutResponse != null) {
            try {
                tvProfileName.setText(aboutResponse.getGroupAbout().getTitle());
                tvProfileAddress.setText(aboutResponse.getGroupAbout().getLocation());
                final String members = aboutResponse.getGroupAbout().getMembers();
                // A null member count formats the members string with an empty argument and one
                // leading space; otherwise the count is inserted after three spaces.
                if (members == null) {
                    tvMembers.setText(String.format(" " + getString(R.string.members), ""));
                } else {
                    tvMembers.setText(String.format("   " + getString(R.string.members), members));
                }
                // Owners get the avatar edit icon, the llProfileMessage control that opens the
                // edit screen, and the ability to change the cover; everyone else has all three
                // hidden or ignored.
                if (aboutResponse.getGroupAbout().getOwner()) {
                    ivProfilePhotoEdit.setVisibility(View.VISIBLE);
                    llProfileMessage.setVisibility(View.VISIBLE);
                    profileBackgroundEditFlag = Boolean.TRUE;
                } else {
                    ivProfilePhotoEdit.setVisibility(View.GONE);
                    llProfileMessage.setVisibility(View.GONE);
                    profileBackgroundEditFlag = Boolean.FALSE;
                }
                final String imgCoverURL = "https:" + aboutResponse.getGroupAbout().getCoverImage();
                final String imgGroupURL = "https:" + aboutResponse.getGroupAbout().getImage();
                if (Util.isValidURL(imgCoverURL)) {
                    Glide.with(getActivity()).load(imgCoverURL).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(ivProfileBackgroundImage);
                }
                if (Util.isValidURL(imgGroupURL)) {
                    Glide.with(this).load(imgGroupURL).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(ivProfilePhoto);
                }
                // getJoined() true maps to "1" and false to "2", which setUserFriendFields turns
                // into the leave or join label.
                status = aboutResponse.getGroupAbout().getJoined() ? "1" : "2";
                setUserFriendFields();
                // Updating groupName lets onResume and the toolbar show the server's title instead
                // of the one passed in the arguments.
                groupName = aboutResponse.getGroupAbout().getTitle();
                editGroup.setTitle(aboutResponse.getGroupAbout().getTitle());
                editGroup.setDescription(aboutResponse.getGroupAbout().getDescription());
                editGroup.setAddress(aboutResponse.getGroupAbout().getLocation());
                // The id comes from the fragment's argument, not from the response.
                editGroup.setId(groupId);
                editGroup.setPublic(aboutResponse.getGroupAbout().isPublic());
                editGroup.setImage(imgGroupURL);
                if (toolbar != null) {
                    toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
                    toolbar.setTitle(groupName);
                }
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
        }
    }

    /**
     * Group joining status
     */
    private void setUserFriendFields() {

        // Chooses the join button label: "1" shows leave, "2" shows join; an empty status leaves
        // the view as the layout defines it.
        if (status.equalsIgnoreCase("1")) {
            llFriendProfileAddView.setVisibility(View.VISIBLE);
            tvProfileAddFriends.setText(R.string.leave_group);
            tvProfileAddFriends.setTextColor(getResources().getColor(R.color.textColorWhite));
        } else if (status.equalsIgnoreCase("2")) {
            llFriendProfileAddView.setVisibility(View.VISIBLE);
            tvProfileAddFriends.setText(R.string.join_group);
            tvProfileAddFriends.setTextColor(getResources().getColor(R.color.textColorWhite));

        } else if (status.equalsIgnoreCase("3")) {
            llFriendProfileAddView.setVisibility(View.VISIBLE);
            tvProfileAddFriends.setText(R.string.leave_group);
            tvProfileAddFriends.setTextColor(getResources().getColor(R.color.textColorWhite));
        }
    }

    /**
     * setting data to pager
     */
    private void setupViewPager(View view, int selectedItem) {
        // Owner-only controls start hidden here and are shown by setProfileData once the group
        // data marks the user as owner.
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        tvProfileName = (CustomTextView) view.findViewById(R.id.tvProfileName);
        tvProfileAddress = (CustomTextView) view.findViewById(R.id.tvProfileAddress);
        ivProfilePhoto = (CircleImageView) view.findViewById(R.id.ivProfilePhoto);
        ivProfileBackgroundImage = (ImageView) view.findViewById(R.id.ivProfileBackgroundImage);
        ivProfilePhotoEdit = (ImageView) view.findViewById(R.id.ivProfilePhotoEdit);
        tvProfileAddFriends = (CustomTextView) view.findViewById(R.id.tvProfileAddFriends);
        tvProfileChallenge = (CustomTextView) view.findViewById(R.id.tvProfileChallenge);
        llFriendProfileAddView = (LinearLayout) view.findViewById(R.id.llFriendProfileAddView);
        ivProfilePhotoEdit.setVisibility(View.GONE);
        ivChallenge = (LinearLayout) view.findViewById(R.id.ivChallenge);
        llProfileAddFriends = (LinearLayout) view.findViewById(R.id.llProfileAddFriends);
        llProfileChallenge = (LinearLayout) view.findViewById(R.id.llProfileChallenge);
        llProfileMessage = (LinearLayout) view.findViewById(R.id.llProfileMessage);
        tvMembers = (CustomTextView) view.findViewById(R.id.tvMembers);
        ivForward = (ImageView) view.findViewById(R.id.ivForward);
        llProfileMessage.setVisibility(View.GONE);

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The cast assumes the host is MainActivity; going back is left to its goBack
                    // method.
                    final MainActivity mainActivity = (MainActivity) getActivity();
                    if (mainActivity != null) {
                        mainActivity.goBack();
                    }
                }
            });
        }
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Each known user type adds the same six tabs in the order FitFeeds, About, Photos,
        // Videos, Members, Events, indices 0 to 5; ivForward jumps to 4 and an eventId opens 5.
        if (userType.equalsIgnoreCase("1")) {
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabFitFeeds)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabAbout)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabPhotos)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabVideos)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabMembers)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabEvents)));
        } else if (userType.equalsIgnoreCase("2")) {
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabFitFeeds)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabAbout)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabPhotos)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabVideos)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabMembers)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabEvents)));
        } else if (userType.equalsIgnoreCase("3")) {
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabFitFeeds)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabAbout)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabPhotos)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabVideos)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabMembers)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabEvents)));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Customizing Tab
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        // TabLayout's first child holds one view per tab; each gets the placeholder background, a
        // fixed 70 by 30 sdp size and side and top margins, with its params cast to
        // LinearLayout.LayoutParams.
        for (int j = 0; j < vg.getChildCount(); j++) {
            View tab = vg.getChildAt(j);
            tab.setBackground(getResources().getDrawable(R.drawable.ic_tab_placeholder3));
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) tab.getLayoutParams();
            llp.setMargins(getResources().getDimensionPixelSize(R.dimen._3sdp), getResources().getDimensionPixelSize(R.dimen._8sdp), getResources().getDimensionPixelSize(R.dimen._3sdp), 0);
            llp.width = getResources().getDimensionPixelSize(R.dimen._70sdp);
            llp.height = getResources().getDimensionPixelSize(R.dimen._30sdp);
            tab.setLayoutParams(llp);
            tabLayout.requestLayout();
        }

        PagerAdapter adapter;
        // The event id reaches the adapter only when non-empty, through the five-argument
        // constructor.
        if (TextUtils.isEmpty(eventId)) {
            adapter = new GroupProfilePagerAdapter(getChildFragmentManager(), tabLayout.getTabCount(), userType, groupId);
        } else {
            adapter = new GroupProfilePagerAdapter(getChildFragmentManager(), tabLayout.getTabCount(), userType, groupId, eventId);
        }
        // ViewPager treats an offscreen limit below 1 as 1, so one neighbouring page on each side
        // is still kept.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(adapter);
        // Two-way sync: swipes move the tab indicator through TabLayoutOnPageChangeListener, and
        // tab taps move the pager through onTabSelected; the fragment's own page listener is added
        // alongside and does nothing.
        viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);
        // Runs after the adapter is set, since the pager has no pages to select before that.
        viewPager.setCurrentItem(selectedItem);
        adapter.notifyDataSetChanged();


        tvProfileAddFriends.setOnClickListener(this);
        tvProfileChallenge.setOnClickListener(this);
        llProfileAddFriends.setOnClickListener(this);
        llProfileChallenge.setOnClickListener(this);
        llProfileMessage.setOnClickListener(this);
        ivChallenge.setOnClickListener(this);
        ivProfilePhotoEdit.setOnClickListener(this);
        ivProfileBackgroundImage.setOnClickListener(this);
        ivProfilePhoto.setOnClickListener(this);
        ivForward.setOnClickListener(this);

    }

    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        // Tab positions match pager indices because the adapter is given the tab count from this
        // TabLayout.
        final int position = tab.getPosition();
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(final TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(final TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {

    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the id on pause pairs with setting it in onCreate and onResume.
        AppController.setGroupId("");
    }

    @Override
    public void onResume() {
        // Restores the shared activity toolbar title and colour and the hidden filter, then
        // repaints the header from the cached aboutResponse without a network call.
        Util.setFilterVisibality(getActivity(), false);
        if (toolbar != null) {
            toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
            toolbar.setTitle(groupName);
        }
        AppController.setGroupId(groupId);
        setProfileData();
        super.onResume();
    }

    @Override
    public void onClick(final View v) {
        // Dispatches by view identity; both the text and its container trigger the same action.
        if (v == tvProfileAddFriends || v == llProfileAddFriends) {
            hitJoinUnJoinRequest();
        } else if (v == llProfileMessage) {
            // llProfileMessage opens the group edit screen, and it is visible only to owners.
            launchEditGroup();
        } else if (v == ivProfilePhotoEdit) {
            // The flag is set before any picker opens because the result arrives asynchronously
            // and the callback needs to know the target.
            isProfileImageClicked = true;
            if (mediaPicker.isAndroid13orHigher()) {
                mediaPickerDialog.showMediaPickerDialog(requireActivity(), requireActivity().getWindow().getDecorView().findViewById(android.R.id.content), this);
            } else {
                startGallery();
            }
        } else if (v == ivProfileBackgroundImage) {
            // The cover is clickable for everyone, but only owners get past this check.
            if (profileBackgroundEditFlag) {
                isProfileImageClicked = false;
                if (mediaPicker.isAndroid13orHigher()) {
                    mediaPickerDialog.showMediaPickerDialog(requireActivity(), requireActivity().getWindow().getDecorView().findViewById(android.R.id.content), this);
                } else {
                    startGallery();
                }
            }
        } else if (v == ivChallenge) {
            // ivChallenge opens the group message dialog rather than a challenge screen.
            showMessageDialog();
        } else if (v == tvProfileChallenge || v == llProfileChallenge) {
            final Intent intent = new Intent(getActivity(), InviteFriendsActivity.class);
            intent.putExtra("userNmae", tvProfileName.getText().toString());
            intent.putExtra("userId", groupId);
            startActivity(intent);
        } else if (v == ivProfilePhoto) {
            // The full-size viewer needs cached group data; the URL is built the same way as in
            // setProfileData.
            if (aboutResponse != null) {
                final String imgGroupURL = "https:" + aboutResponse.getGroupAbout().getImage();
                final Intent intent = new Intent(getActivity(), PictureViewActivity.class);
                intent.putExtra("photoURL", imgGroupURL);
                startActivity(intent);
            }
        } else if (v == ivForward) {
            if (viewPager != null) {
                // Index 4 is the Members tab in the order built in setupViewPager.
                viewPager.setCurrentItem(4);
            }
        }

    }

    /**
     * Shows a dialog for sending a message to the group
     */
    private void showMessageDialog() {

        // The dialog closes only when the trimmed text is non-empty and the device is online;
        // otherwise it stays open and shows a toast.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.create_message_dialog, null);

        final CustomEditText etMessage = (CustomEditText) view.findViewById(R.id.etMessage);
        final TextView tvSubmit = (CustomTextView) view.findViewById(R.id.tvSubmit);
        alertDialog.setView(view);
        alertDialog.show();
        tvSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final String msg = etMessage.getText().toString().trim();
                if (msg.length() > 0) {
                    if (Util.isConnectingToInternet(getActivity())) {
                        alertDialog.dismiss();
                        hitCreateMessageRequest(msg);
                    } else {
                        Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                    }
                } else {
                    Util.showToastMsg(getActivity(), "Please enter your message");
                }
            }
        });
    }

    private void startGallery() {
        // Requests READ_EXTERNAL_STORAGE through Dexter; a grant opens the picker, a denial shows
        // a toast, and the rationale callback continues the request without showing any
        // explanation.
        Dexter.withContext(getActivity()).withPermission(Manifest.permission.READ_EXTERNAL_STORAGE).withListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(final PermissionGrantedResponse response) {
                selectImage();
            }

            @Override
            public void onPermissionDenied(final PermissionDeniedResponse response) {
                Toast.makeText(getActivity(), "Storage permissions are required to access photos.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(final PermissionRequest permission, final PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).check();

    }

}
