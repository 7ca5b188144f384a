/*
 * Shows one fitspot's profile: a header with name, address, check-in and group counts, cover and
 * profile images, and a set of swipeable tabs whose pages come from FitspotProfilePagerAdapter.
 * onCreate reads the fitspot id, name, user type and optional event id from the arguments.
 * setupViewPager then binds the header views and builds the tabs. setProfileData fills the header
 * whenever aboutResponse is replaced, either by hitGetFitspotAboutRequest or by a MessageEvent
 * that carries a payload. Following, checking in and uploading images each go through Retrofit and
 * then refetch the about data, so the header follows the server. Image picking shares the
 * isProfileImageClicked flag: onClick sets it before opening the camera or gallery, and the result
 * callbacks read it to decide whether the image becomes the avatar (mFile) or the cover
 * (mCoverFile).
 */
package com.torvovo.fittogether.presentation.fragmenttabs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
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
import com.torvovo.fittogether.model.apiresponse.GetFitspotAboutResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitspot.EditFitspot;
import com.torvovo.fittogether.pager.FitspotProfilePagerAdapter;
import com.torvovo.fittogether.presentation.activities.EventPostActivity;
import com.torvovo.fittogether.presentation.activities.FitspotEditActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.PictureViewActivity;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.ImagePickerBuilderHelper;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.MediaPicker;
import com.torvovo.fittogether.utilities.MediaPickerDialog;
import com.torvovo.fittogether.utilities.SnappyDBUtil;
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

/**
 * The fragment is its own listener for tab selection, page changes, view clicks and the media
 * picker dialog, so all of those callbacks land in the methods below.
 */
public class FitspotProfileTabsFragment extends Fragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener, MediaPickerListener {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private CustomTextView tvProfileAddress, tvChallenges, tvGoals, tvProfileName, tvProfileMessage, tvProfileChallenge, tvProfileAddFriends, tvEditFitspot;
    private CircleImageView ivProfilePhoto;
    private ImageView ivProfilePhotoEdit, ivProfileBackgroundImage;
    private Dialog progressBar;
    /**
     * True when the pending image pick is for the profile avatar and false when it is for the
     * cover. onClick sets it before any picker opens, and all three result callbacks read it.
     */
    private boolean isProfileImageClicked = false;
    private LinearLayout llProfileAddFriends, llFriendProfileAddView, llProfileMessage, llProfileChallenge;
    /**
     * userType chooses which tab set is built ("1", "2" or "3"). status is "1" when the viewer has
     * joined the fitspot, "2" when not, and empty until setProfileData runs. location is kept for
     * the check-in request.
     */
    private String userType = "1", fitspotId = "", fitspotName = "", status = "", location = "";
    private GetFitspotAboutResponse aboutResponse = null;
    /**
     * Snapshot of the fitspot's editable fields. setProfileData fills it and FitspotEditActivity
     * receives it; it is updated in place and never replaced.
     */
    private final EditFitspot editFitspot = new EditFitspot();
    private String eventId = "";
    /**
     * Index of the page shown first. onCreate sets it to 4 when an event id is passed, which is
     * the Events tab in the order setupViewPager builds.
     */
    private int selected = 0;
    private RelativeLayout rlToolbarIcon;
    /**
     * Avatar file chosen by the user; hitProfileUpdateAvatar reads it to build its upload.
     */
    private File mFile;
    /**
     * Cover file chosen by the user; hitCoverUpdateAvatar reads it to build its upload.
     */
    private File mCoverFile;
    /**
     * Mirrors the owner flag from the last about response. onClick ignores taps on the cover while
     * it is false.
     */
    private Boolean profileBackgroundEditFlag = false;

    private final MediaPicker  mediaPicker = new MediaPicker();
    /**
     * Gallery launcher used below Android 13. initImagePickerLauncher registers only one of this
     * and galleryLauncherForAndroid13.
     */
    private ActivityResultLauncher<Intent> launcher;
    private final MediaPickerDialog mediaPickerDialog = new MediaPickerDialog();
    private ActivityResultLauncher<Intent> galleryLauncherForAndroid13;
    /**
     * Target URI created by launchCamera and kept here so the TakePicture callback can read the
     * photo back from it.
     */
    private Uri cameraImageUri;

    /**
     * Registered in a field initializer so it exists before the fragment is created, as
     * registerForActivityResult requires. The contract writes the photo to the URI passed to
     * launch and reports only a success flag.
     */
    private final ActivityResultLauncher<Uri> cameraLauncherForAndroid13 =
            registerForActivityResult(new ActivityResultContracts.TakePicture(), success -> {
                // A cancelled or failed capture leaves both image views and both files as they
                // were.
                if (!Boolean.TRUE.equals(success)) {
                    return;
                }
                // The flag is read once here, so both branches use the value that was set when the
                // picker opened.
                boolean isImageClick = isProfileImageClicked;
                try {
                    if (isImageClick) {
                        // A null path skips both the preview and the upload, because
                        // hitProfileUpdateAvatar builds its request from mFile.
                        File imagePath = mediaPicker.getImagePath(requireActivity(), cameraImageUri);
                        if (imagePath != null) {
                            mFile = imagePath;
                            // Clearing first cancels any pending Glide load into this view, so an
                            // older request cannot overwrite the new photo.
                            Glide.with(this).clear(ivProfilePhoto);
                            Glide.with(this)
                                    .load(cameraImageUri)
                                    .apply(GlideRequestOptions.profileImageOptions)
                                    .into(ivProfilePhoto);
                            hitProfileUpdateAvatar();
                        }
                    } else {
                        File imagePath = mediaPicker.getImagePath(requireActivity(), cameraImageUri);
                        if (imagePath != null) {
                            mCoverFile = imagePath;
                            Glide.with(this).clear(ivProfileBackgroundImage);
                            Glide.with(this)
                                    .load(cameraImageUri)
                                    .apply(GlideRequestOptions.profileImageOptions)
                                    .into(ivProfileBackgroundImage);
                            // Uploads mCoverFile. The cover upload refetches the about data on
                            // both success and failure.
                            hitCoverUpdateAvatar();
                        }
                    }
                } catch (Exception e) {
                    Log.d("exception", e.toString());
                }
            });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every network call below shows and dismisses this same loading dialog instance.
        progressBar = Util.loadingDialog(getActivity());
        // The toolbar belongs to the host activity and may be null; each use below checks for
        // that.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        // Launchers must be registered before the fragment reaches STARTED, so this runs in
        // onCreate rather than on click.
        initImagePickerLauncher();

        rlToolbarIcon = (RelativeLayout) getActivity().findViewById(R.id.rlToolbarIcon);
        if (rlToolbarIcon != null) {
            rlToolbarIcon.setVisibility(View.GONE);
        }
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        }
        User user = SnappyDBUtil.getObject("userData", User.class);
        Util.setFilterVisibality(getActivity(), false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Each argument is optional. A missing key keeps the field's default, so userType
            // stays "1" and the ids stay empty.
            if (bundle.containsKey("userType")) {
                userType = bundle.getString("userType");
            }
            if (bundle.containsKey("userId")) {
                fitspotId = bundle.getString("userId");
            }
            // The key is read exactly as spelled here. A caller that uses another spelling leaves
            // fitspotName empty until setProfileData replaces it.
            if (bundle.containsKey("userNmae")) {
                fitspotName = bundle.getString("userNmae");
            }
            if (bundle.containsKey("eventId")) {
                eventId = bundle.getString("eventId");
                // An empty event id is treated like a missing one: the pager opens on page 0 and
                // no about request is made here.
                if (!TextUtils.isEmpty(eventId)) {
                    selected = 4;
                    // Within onCreate, this is the only path that fetches the about data.
                    // Otherwise the header stays empty until a MessageEvent payload or a later
                    // refetch supplies it.
                    hitGetFitspotAboutRequest();
                }
            }
        }
        // Stored in AppController. onPause clears it to an empty string and onResume sets it
        // again.
        AppController.setFitSpotId(fitspotId);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fitspot_profile_home_tabs_fragment, container, false);
        // Builds the tabs and pager with the page chosen in onCreate, so the arguments must
        // already have been read.
        setupViewPager(rootView, selected);
        if (toolbar != null) {
            toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
            // fitspotName is still the argument value here. setProfileData replaces it with the
            // fitspot title later.
            toolbar.setTitle(fitspotName);
        }
        return rootView;
    }

    private void launchCamera() {
        try {
            // A new URI is made for each capture. If creating it or launching the camera fails,
            // the error is only logged and no camera opens.
            cameraImageUri = mediaPicker.createImageUri(requireActivity());
            cameraLauncherForAndroid13.launch(cameraImageUri);
        }catch (Exception e){
            Log.d("launchCamera:", e.toString());
        }
    }

    /**
     * Registered only below Android 13. selectImage passes this launcher to
     * ImagePickerBuilderHelper.
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncher() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Cancelled picks and results without data return silently.
            if (result.getResultCode() == Activity.RESULT_OK) {
                final Intent data = result.getData();
                if (data != null) {
                    Uri returnUri = data.getData();
                    Bitmap bitmapImage = null;

                    try {
                        // The decoded bitmap serves only as a check that the URI yields an image;
                        // Glide loads from the URI itself.
                        bitmapImage = MediaStore.Images.Media
                                .getBitmap(getActivity().getContentResolver(), returnUri);

                        if (bitmapImage != null) {
                            if (isProfileImageClicked) {
                                Glide.with(this).clear(ivProfilePhoto);
                                Glide.with(this)
                                        .load(returnUri)
                                        .apply(GlideRequestOptions.profileImageOptions)
                                        .into(ivProfilePhoto);
                                // As in the Android 13 launcher, the path is resolved through
                                // getRealPathFromURI.
                                mFile = new File(MediaPicker.getRealPathFromURI(returnUri, getActivity()));
                                // The preview is set before the upload. On a successful response
                                // the refetch redraws the avatar from the server URL; on a network
                                // failure the local preview stays.
                                hitProfileUpdateAvatar();

                            } else {
                                Glide.with(this).clear(ivProfileBackgroundImage);
                                Glide.with(getActivity())
                                        .load(returnUri)
                                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                                        .into(ivProfileBackgroundImage);
                                // Resolved the same way as the avatar, but stored as the cover
                                // file that hitCoverUpdateAvatar reads.
                                mCoverFile = new File(MediaPicker.getRealPathFromURI(returnUri, getActivity()));
                                hitCoverUpdateAvatar();

                            }
                        }

                    } catch (IOException e) {
                        Log.e("Error", e.toString());
                    }
                }
            }
        });
    }


    /**
     * Registered only on Android 13 and higher. result launches it with an ACTION_PICK intent when
     * the dialog's gallery option is chosen.
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncherFor13() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                final Intent data = result.getData();
                if (data != null) {
                    Uri returnUri = data.getData();
                    Bitmap bitmapImage = null;
                    try {
                        bitmapImage = MediaStore.Images.Media
                                .getBitmap(requireActivity().getContentResolver(), returnUri);

                        // Follows the same steps as the pre-13 launcher: check the decode, preview
                        // with Glide, resolve a file, then upload.
                        if (bitmapImage != null) {
                            if (isProfileImageClicked) {
                                Glide.with(this).clear(ivProfilePhoto);
                                Glide.with(this)
                                        .load(returnUri)
                                        .apply(GlideRequestOptions.profileImageOptions)
                                        .into(ivProfilePhoto);
                                mFile = new File(      MediaPicker.getRealPathFromURI(returnUri, requireActivity()));
                                hitProfileUpdateAvatar();
                            } else {
                                Glide.with(this).clear(ivProfileBackgroundImage);
                                Glide.with(this)
                                        .load(returnUri)
                                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                                        .into(ivProfileBackgroundImage);
                                mCoverFile = new File(MediaPicker.getRealPathFromURI(returnUri, requireActivity()));
                                hitCoverUpdateAvatar();

                            }
                        }

                    } catch (IOException e) {
                        Log.e("Error", e.toString());
                    }
                }
            }
        });
    }

    /**
     * Requests READ_EXTERNAL_STORAGE through Dexter and opens the picker only once it is granted.
     * A denial shows a toast and does nothing else.
     */
    private void startGallery() {
        Dexter.withContext(getActivity())
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        selectImage();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Toast.makeText(getActivity(), "Storage permissions are required to access photos.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continuing lets the system permission prompt appear without a custom
                        // rationale screen.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    /**
     * Passes the current editFitspot snapshot. If no about response has arrived yet, its fields
     * are still unset.
     */
    private void launchEditFitspot() {
        if (editFitspot != null) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(getActivity(), FitspotEditActivity.class);
            bundle.putSerializable("fitspotData", editFitspot);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    /**
     * Registers exactly one gallery launcher, chosen by the same version check that onClick uses.
     * The path onClick takes therefore finds the launcher it needs.
     */
    private void initImagePickerLauncher(){
        if(mediaPicker.isAndroid13orHigher()){
            galleryLauncherForAndroid13 = getActivityResultLauncherFor13();
        }else {
            launcher = getActivityResultLauncher();
        }
    }

    private void selectImage() {
        // Gives the helper the launcher registered by getActivityResultLauncher, whose callback
        // handles a picked image.
        new ImagePickerBuilderHelper(getActivity(), launcher, 4);
    }

    /**
     * Does nothing until aboutResponse is set, so the call in onResume is harmless before the
     * first response arrives. Any exception, for example from unbound views or a missing about
     * object, is caught and logged, which can leave the header partly updated.
     */
    private void setProfileData() {
        if (aboutResponse != null) {
            try {
                tvProfileName.setText(aboutResponse.getFitspotAbout().getTitle());
                tvProfileAddress.setText(aboutResponse.getFitspotAbout().getLocation());
                location = aboutResponse.getFitspotAbout().getLocation();
                // The counts are shown as text: a check-in count of 3 becomes "3 Checkins Today".
                String checkIns = aboutResponse.getFitspotAbout().getCheckinCount() + " Checkins Today";
                String groups = aboutResponse.getFitspotAbout().getActiveGroup() + " Groups Active";
                tvChallenges.setText(checkIns);
                tvGoals.setText(groups);
                String image = "https:" + aboutResponse.getFitspotAbout().getCoverImage();
                String profileImage = "https:" + aboutResponse.getFitspotAbout().getImage();
                if (Util.isValidURL(image)) {
                    Glide.with(getActivity())
                            .load(image)
                            .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(ivProfileBackgroundImage);
                }
                if (Util.isValidURL(profileImage)) {
                    Glide.with(getActivity())
                            .load(profileImage)
                            .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(ivProfilePhoto);


                }
                // Only the owner gets the edit icon, the edit text and cover editing.
                if (aboutResponse.getFitspotAbout().getOwner()) {
                    ivProfilePhotoEdit.setVisibility(View.VISIBLE);
                    profileBackgroundEditFlag = true;
                    tvEditFitspot.setVisibility(View.VISIBLE);
                } else {
                    ivProfilePhotoEdit.setVisibility(View.GONE);
                    profileBackgroundEditFlag = false;
                    tvEditFitspot.setVisibility(View.GONE);
                }
                // Maps the join flag to the status codes that setUserFriendFields and
                // hitFollowUnFollowRequest read.
                status = aboutResponse.getFitspotAbout().getJoin() ? "1" : "2";
                setUserFriendFields();
                // Replaces the name from the arguments, so the toolbar title and the check-in
                // dialog use the server's title.
                fitspotName = aboutResponse.getFitspotAbout().getTitle();


                editFitspot.setTitle(aboutResponse.getFitspotAbout().getTitle());
                editFitspot.setDescription(aboutResponse.getFitspotAbout().getDescription());
                editFitspot.setAddress(aboutResponse.getFitspotAbout().getLocation());
                editFitspot.setId(fitspotId);
                editFitspot.setActivities(aboutResponse.getFitspotAbout().getActivities());
                // The edit screen receives the prefixed URL, not the raw server path.
                editFitspot.setImage(profileImage);

                if (toolbar != null) {
                    toolbar.setTitle(fitspotName);
                }

            } catch (Exception e) {
                Log.e("Error", e.toString());
            }

        }
    }

    private void setUserFriendFields() {
        // The follow control changes only once status is known. With an empty status, the view
        // keeps the visibility and text the layout gives it.
        if (status.equalsIgnoreCase("1")) {
            llFriendProfileAddView.setVisibility(View.VISIBLE);
            tvProfileAddFriends.setText(R.string.un_follow);
            tvProfileAddFriends.setTextColor(getResources().getColor(R.color.textColorWhite));
        } else if (status.equalsIgnoreCase("2")) {
            llFriendProfileAddView.setVisibility(View.VISIBLE);
            tvProfileAddFriends.setText(R.string.follow);
            tvProfileAddFriends.setTextColor(getResources().getColor(R.color.textColorWhite));
        }
    }


    /**
     * Binds every header view, wires back navigation, builds the tabs and pager, and registers
     * this fragment as the click listener. It must run before setProfileData can reach the views.
     */
    private void setupViewPager(View rootView, int selected) {
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        tvChallenges = (CustomTextView) rootView.findViewById(R.id.tvChallenges);
        tvGoals = (CustomTextView) rootView.findViewById(R.id.tvGoals);
        tvProfileName = (CustomTextView) rootView.findViewById(R.id.tvProfileName);
        tvProfileAddress = (CustomTextView) rootView.findViewById(R.id.tvProfileAddress);
        ivProfilePhoto = (CircleImageView) rootView.findViewById(R.id.ivProfilePhoto);
        ivProfileBackgroundImage = (ImageView) rootView.findViewById(R.id.ivProfileBackgroundImage);
        ivProfilePhotoEdit = (ImageView) rootView.findViewById(R.id.ivProfilePhotoEdit);
        tvProfileAddFriends = (CustomTextView) rootView.findViewById(R.id.tvProfileAddFriends);
        tvProfileMessage = (CustomTextView) rootView.findViewById(R.id.tvProfileMessage);
        tvProfileChallenge = (CustomTextView) rootView.findViewById(R.id.tvProfileChallenge);
        llProfileAddFriends = (LinearLayout) rootView.findViewById(R.id.llProfileAddFriends);
        llProfileMessage = (LinearLayout) rootView.findViewById(R.id.llProfileMessage);
        llProfileChallenge = (LinearLayout) rootView.findViewById(R.id.llProfileChallenge);
        tvEditFitspot = (CustomTextView) rootView.findViewById(R.id.tvEditFitspot);
        llFriendProfileAddView = (LinearLayout) rootView.findViewById(R.id.llFriendProfileAddView);
        // The edit controls start hidden; setProfileData reveals them for owners.
        ivProfilePhotoEdit.setVisibility(View.GONE);
        tvEditFitspot.setVisibility(View.GONE);
        ImageView ivCallenge = (ImageView) rootView.findViewById(R.id.ivChallenge);
        if (toolbar != null) {
            // Back navigation is handed to the host MainActivity's goBack.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        activity.goBack();
                    }
                }
            });
        }
        // Tab Layout
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // Each recognised user type adds the same six tabs in the same order. Any other value adds
        // none, so the adapter gets a tab count of 0.
        if (userType.equalsIgnoreCase("1")) {
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabFitFeeds)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabAbout)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabPhotos)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabVideos)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabEvents)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabGroups)));
        }
        if (userType.equalsIgnoreCase("2")) {
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabFitFeeds)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabAbout)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabPhotos)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabVideos)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabEvents)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabGroups)));
        }
        if (userType.equalsIgnoreCase("3")) {
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabFitFeeds)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabAbout)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabPhotos)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabVideos)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabEvents)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabGroups)));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The first child of the TabLayout holds the tab views. Each tab gets a background,
        // margins and a fixed width and height from dimension resources.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            View vgTab = vg.getChildAt(j);
            vgTab.setBackground(getResources().getDrawable(R.drawable.ic_tab_placeholder3));
            // The cast relies on the tab strip laying out its children with
            // LinearLayout.LayoutParams.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vgTab.getLayoutParams();
            params.setMargins(getResources().getDimensionPixelSize(R.dimen._3sdp), getResources().getDimensionPixelSize(R.dimen._9sdp), getResources().getDimensionPixelSize(R.dimen._3sdp), 0);
            params.width = getResources().getDimensionPixelSize(R.dimen._70sdp);
            params.height = getResources().getDimensionPixelSize(R.dimen._29sdp);
            vgTab.setLayoutParams(params);
            tabLayout.requestLayout();
        }
        // Creating the pager adapter
        FitspotProfilePagerAdapter pagerAdapter;
        // The event id is passed on only when it is present, so the adapter's event constructor
        // never receives an empty id.
        if (TextUtils.isEmpty(eventId)) {
            pagerAdapter = new FitspotProfilePagerAdapter(getContext(), getChildFragmentManager(), tabLayout.getTabCount(), userType, fitspotId);
        } else {
            pagerAdapter = new FitspotProfilePagerAdapter(getContext(), getChildFragmentManager(), tabLayout.getTabCount(), userType, fitspotId, eventId);
        }
        // ViewPager raises any value below 1 to 1, so the pages next to the current one are still
        // created.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);
        // Keeps tabs and pages in step both ways: this listener moves the tab indicator on swipes,
        // and onTabSelected moves the pager on tab taps.
        viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);
        // Opens on page 4 when an event id was given and on page 0 otherwise.
        viewPager.setCurrentItem(selected);
        pagerAdapter.notifyDataSetChanged();
        tvProfileAddFriends.setOnClickListener(this);
        tvProfileMessage.setOnClickListener(this);
        tvProfileChallenge.setOnClickListener(this);
        llProfileAddFriends.setOnClickListener(this);
        llProfileMessage.setOnClickListener(this);
        llProfileChallenge.setOnClickListener(this);
        ivProfilePhotoEdit.setOnClickListener(this);
        ivProfileBackgroundImage.setOnClickListener(this);
        tvEditFitspot.setOnClickListener(this);
        ivProfilePhoto.setOnClickListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(int position, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
    /**
     * Fetches the fitspot's about data into aboutResponse and redraws the header. When offline it
     * only shows a toast. The token comes from the "fitbit_id" preference and the fitspot id is
     * sent base64-encoded.
     */
    private void hitGetFitspotAboutRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String token = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        Call<GetFitspotAboutResponse> call = AppController.getApiService().getFitspotAboutResponse(token, Util.base64Encode(fitspotId));
        progressBar.show();
        call.enqueue(new Callback<GetFitspotAboutResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetFitspotAboutResponse> call, @NonNull Response<GetFitspotAboutResponse> response) {
                // The dialog is dismissed before the body is read, for success and error codes
                // alike.
                Util.dismissDialog(progressBar);
                try {
                    // Whatever body arrives replaces aboutResponse. A null body sets it to null,
                    // and setProfileData then leaves the header unchanged.
                    aboutResponse = response.body();
                    setProfileData();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetFitspotAboutResponse> call,@NonNull Throwable e) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", e.getMessage());
                // A failure only shows a toast; aboutResponse keeps its previous value.
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Sends "remove" when status is "1" (joined) and "add" otherwise, including before any status
     * is known. A response with any status code triggers a refetch, which redraws the follow
     * label.
     */
    private void hitFollowUnFollowRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String token = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        String action = "";
        if (status.equalsIgnoreCase("1")) {
            action = "remove";
        } else {
            action = "add";
        }
        Call<String> call = AppController.getApiService().followUnFollowRequest(token, Util.base64Encode(fitspotId), action);
        progressBar.show();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Util.dismissDialog(progressBar);
                try {
                    hitGetFitspotAboutRequest();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call,@NonNull Throwable e) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", e.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }
    /**
     * Sends the text as a message from the current user, whose id comes from the "userID"
     * preference, to this fitspot. Both ids are base64-encoded.
     */
    private void hitCreateMessageRequest(String message) {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String token = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        String ownerId = Utilities.getInstance(getActivity()).getStringPreferences("userID");
        Call<Object> call = AppController.getApiService().createMessageResponse(token, Util.base64Encode(ownerId), Util.base64Encode(fitspotId), message);
        progressBar.show();
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                Util.dismissDialog(progressBar);
                try {
                    Util.showToastMsg(getActivity(), getResources().getString(R.string.str_msg_delivered));
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call,@NonNull Throwable e) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", e.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Checks the user in at this fitspot with the location from the last about response, or an
     * empty string if none has arrived. Here the fitspot id is passed unencoded.
     */
    private void hitCheckInPostRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String token = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        Call<Object> call = AppController.getApiService().fitspotCheckInRequest(token, "", "checkin", "Public", fitspotId, location);
        progressBar.show();
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call,@NonNull Response<Object> response) {
                Util.dismissDialog(progressBar);
                try {
                    // A non-2xx response shows the error toast and skips both the event and the
                    // refetch.
                    if (!response.isSuccessful()) {
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                        return;
                    }
                    // Posts a type 1 MessageEvent. This fragment's own handler acts on it only if
                    // the event carries an about payload.
                    EventBus.getDefault().post(new MessageEvent("Check in successfully", 1));
                    // The refetch picks up the new check-in count.
                    hitGetFitspotAboutRequest();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call,@NonNull Throwable e) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", e.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }


    /**
     * Uploads mFile as the multipart part "fitspot_image", with the encoded fitspot id as a text
     * part. mFile must be set first; each picker callback assigns it just before calling.
     */
    private void hitProfileUpdateAvatar() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        String fitbitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // The part is labelled image/jpg whatever format the picked file has.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), mFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("fitspot_image", mFile.getName(), requestFile);
        Call<Object> call = AppController.getApiService().updateFitspotProfileAvatar(fitbitId, RequestBody.create(MediaType.parse(getString(R.string.text_plain)), Util.base64Encode(fitspotId)), body);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                Util.dismissDialog(progressBar);
                try {
                    // Refreshes the header from the server on a response with any status code. A
                    // network failure triggers no refetch, so the local preview stays.
                    hitGetFitspotAboutRequest();
                } catch (Exception e) {
                    Util.showToastMsg(getActivity(), "Something went wrong");
                }

            }

            @Override
            public void onFailure(@NonNull Call<Object> call,@NonNull Throwable e) {
                Util.dismissDialog(progressBar);
                Util.showToastMsg(getActivity(),"Something went wrong, server not responding");
            }
        });
    }


    /**
     * Performs the same multipart upload for the cover, under the part "cover", with an extra text
     * part "1" ahead of the encoded id.
     */
    private void hitCoverUpdateAvatar() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        String fitbitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), mCoverFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("cover", mCoverFile.getName(), requestFile);
        Call<String> call = AppController.getApiService().updateFitspotCoverAvatar(fitbitId, RequestBody.create(MediaType.parse(getString(R.string.text_plain)), "1"), RequestBody.create(MediaType.parse(getString(R.string.text_plain)), Util.base64Encode(fitspotId)), body);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Util.dismissDialog(progressBar);
                try {
                    hitGetFitspotAboutRequest();
                } catch (Exception e) {
                    hitGetFitspotAboutRequest();
                }

            }

            @Override
            public void onFailure(@NonNull  Call<String> call, @NonNull  Throwable e) {
                Util.dismissDialog(progressBar);
                // Refetches even after a failure, so the header goes back to the server's cover
                // instead of the unsent preview.
                hitGetFitspotAboutRequest();
            }
        });
    }

    /**
     * Dispatches by view identity, so each control and its surrounding layout trigger the same
     * action.
     */
    @Override
    public void onClick(View view) {

        if (view == tvProfileAddFriends || view == llProfileAddFriends) {
            hitFollowUnFollowRequest();
        } else if (view == ivProfilePhotoEdit) {
            // Set before any picker opens so the result callback knows which image to replace.
            isProfileImageClicked = true;
            if(mediaPicker.isAndroid13orHigher()){
                // Android 13 and higher use the in-app dialog, whose choice comes back through
                // result. Older versions go through the storage permission and the pre-13
                // launcher.
                mediaPickerDialog.showMediaPickerDialog(requireActivity(),
                        requireActivity().getWindow().getDecorView().findViewById(android.R.id.content), this);
            }else {
                startGallery();
            }
        } else if (view == ivProfileBackgroundImage) {
            // Taps on the cover do nothing for non-owners.
            if (!profileBackgroundEditFlag) {
                return;
            }
            isProfileImageClicked = false;
            if(mediaPicker.isAndroid13orHigher()){
                mediaPickerDialog.showMediaPickerDialog(requireActivity(),
                        requireActivity().getWindow().getDecorView().findViewById(android.R.id.content), this);
            }else {
                startGallery();
            }
        } else if (view == tvProfileMessage || view == llProfileMessage) {
            // The message controls open the check-in confirmation.
            showCheckInDialog();
        } else if (view == tvProfileChallenge || view == llProfileChallenge) {
            // Opens the event post screen with the fitspot id under both extras.
            Intent intent = new Intent(getActivity(), EventPostActivity.class);
            intent.putExtra("toId", fitspotId);
            intent.putExtra("fitspotId", fitspotId);
            startActivity(intent);
        } else if (view == tvEditFitspot) {
            launchEditFitspot();
        }else if (view == ivProfilePhoto) {
            // Tapping the photo before the about data arrives does nothing.
            if (aboutResponse != null) {
                String profileImage = "https:" + aboutResponse.getFitspotAbout().getImage();
                Intent intent = new Intent(getActivity(), PictureViewActivity.class);
                intent.putExtra("photoURL", profileImage);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard avoids registering twice, which EventBus rejects with an exception, when
        // onStart runs again without the view having been destroyed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onStart; events posted while the view is gone are not
        // delivered to this fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    // Called when a MessageEvent is posted
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if (event != null) {
            // Type 121 switches to page 4, the Events tab; types 131 and 100 refetch the about
            // data.
            if (event.type == 121) {
                viewPager.setCurrentItem(4);
            }
            if (event.type == 131) {
                hitGetFitspotAboutRequest();
            }
            if (event.type == 100) {
                hitGetFitspotAboutRequest();
            }
            // Every event that carries a payload, whatever its type, replaces aboutResponse with
            // it and redraws the header. Types 131 and 100 also start a refetch, which overwrites it
            // again when that request returns.
            if (event.fitspotAboutResponse != null) {
                aboutResponse = event.fitspotAboutResponse;
                setProfileData();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Cleared while the fragment is paused; onResume restores it.
        AppController.setFitSpotId("");
    }

    @Override
    public void onResume() {
        // The toolbar title, the AppController id and the header are set again on each resume,
        // because the toolbar belongs to the activity rather than to this fragment.
        Util.setFilterVisibality(getActivity(), false);
        if (toolbar != null) {
            toolbar.setTitle(fitspotName);
        }
        AppController.setFitSpotId(fitspotId);
        // Does nothing until aboutResponse exists; after that it redraws the header from the
        // stored response.
        setProfileData();
        super.onResume();
    }

    /**
     * Builds a dialog with a message field. Submit is refused for empty or whitespace-only text
     * and when offline; otherwise it closes the dialog and sends the message.
     */
    private void showMessageDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialog).create();
        View mViewDailog = LayoutInflater.from(getActivity()).inflate(R.layout.create_message_dialog, null);
        CustomEditText etMessage = (CustomEditText) mViewDailog.findViewById(R.id.etMessage);
        CustomTextView tvSubmit = (CustomTextView) mViewDailog.findViewById(R.id.tvSubmit);
        alertDialog.setView(mViewDailog);
        alertDialog.show();
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = etMessage.getText().toString().trim();
                if (message.length() > 0) {
                    if (!Util.isConnectingToInternet(getActivity())) {
                        Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                        return;
                    }
                    alertDialog.dismiss();
                    hitCreateMessageRequest(message);
                } else {
                    Util.showToastMsg(getActivity(), "Please enter your message");
                }
            }
        });
    }

    /**
     * Asks for confirmation using the current fitspotName, which is the server title once loaded.
     * Only the positive button sends the check-in.
     */
    private void showCheckInDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
        builder1.setCancelable(true);
        builder1.setTitle("Check in");
        builder1.setMessage("Do you want to check in at " + fitspotName + " Fitspot?");
        builder1.setPositiveButton("Check in",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        hitCheckInPostRequest();
                    }
                });
        builder1.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder1.show();
    }

    /**
     * Callback from MediaPickerDialog, which is shown only on Android 13 and higher, the same
     * versions on which galleryLauncherForAndroid13 is registered. Picker types other than 1 and 2
     * are ignored.
     */
    @Override
    public void result(int pickerType) {
        // 1 = camera option chosen in the media picker dialog, 2 = gallery
        if (pickerType == 1) {
            launchCamera();
        } else if (pickerType == 2) {
            galleryLauncherForAndroid13.launch(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        }
    }

    /**
     * Required by MediaPickerListener. Closing the dialog needs no cleanup here, and
     * isProfileImageClicked keeps its last value.
     */
    @Override
    public void dismiss() {

    }
}
