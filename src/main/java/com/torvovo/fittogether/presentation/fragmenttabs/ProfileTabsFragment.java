/*
 * Shows the signed-in user's profile screen: a header with name, role line, counts, avatar and
 * cover image, above a tab strip whose tabs and pager pages depend on the stored user type. Header
 * data is cached as a GetProfileAboutResponse, which either arrives through EventBus or is fetched
 * after an image upload, and setProfileData redraws the header from that cache. An edit icon
 * records in isProfileImageClicked whether the avatar or the cover is changing, then opens a
 * camera/gallery dialog on Android 13 and higher or a permission-checked gallery below it. The
 * picked image is previewed and uploaded as multipart; on success the user record and then the
 * About data are fetched again in sequence. Activity result launchers are registered at
 * construction and in onCreate, before the fragment starts.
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
import com.torvovo.fittogether.model.apiresponse.GetProfileAboutResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.appmodels.UserLogin;
import com.torvovo.fittogether.pager.ProfilePagerAdapter;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.settings.SettingsAboutFragment;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.ImagePickerBuilderHelper;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.MediaPicker;
import com.torvovo.fittogether.utilities.MediaPickerDialog;
import com.torvovo.fittogether.utilities.SnappyDBUtil;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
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
 * Acts as its own listener for tab taps, pager page changes and the media picker dialog; the pager
 * callbacks, tab reselect and unselect, and dismiss have empty bodies.
 */
public class ProfileTabsFragment extends Fragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, MediaPickerListener {

    TabLayout tabLayout;
    private ViewPager viewPager;
    private User user;
    private CustomTextView tvChallenges,tvGoals,tvProfileName,tvProfileAddress, tvEdit, tvMembers, tvTime;
    private LinearLayout llComponentView, llMembersView, llChallengeGoalView;
    private CircleImageView ivProfilePhoto;
    private ImageView ivProfileBackgroundImage, ivForward;
    /**
     * One loading dialog serves both upload requests and the user-detail request: each shows it
     * just before enqueueing and dismisses it in every callback.
     */
    private Dialog progressBar;
    /**
     * Each file is set by a result handler immediately before the matching upload method reads it;
     * calling an upload with its file unset would throw when the request body is built.
     */
    private File mFile,mCoverFile;
    /**
     * Null until the first EventBus payload or About fetch; setProfileData does nothing while it
     * is null.
     */
    private GetProfileAboutResponse aboutResponse;
    /**
     * Read from preferences in setupViewPager; values "1", "2" and "3" are compared ignoring case.
     * setProfileData relies on it being set, which holds because onCreateView runs before
     * onResume.
     */
    private String userType;
    /**
     * Routes every picker result: true sends it to the avatar preview and upload, false to the
     * cover.
     */
    private boolean isProfileImageClicked = false;
    private Toolbar toolbar;
    private RelativeLayout rlToolbarIcon;
    private ImageView toolbarIcon;

    /**
     * Registered only below Android 13 and used only by selectImage; on newer versions it stays
     * null.
     */
    private ActivityResultLauncher<Intent> launcher;
    private final MediaPicker mediaPicker = new MediaPicker();
    private final MediaPickerDialog mediaPickerDialog = new MediaPickerDialog();
    /**
     * Set by launchCamera right before the camera opens, because the camera callback receives only
     * a success flag and reads the target URI from here.
     */
    private Uri cameraImageUri;
    /**
     * Registered only on Android 13 and higher, and launched only from result() for the gallery
     * choice.
     */
    private ActivityResultLauncher<Intent> galleryLauncherForAndroid13;

    /**
     * Registered in the field initializer, so it exists on every version, though only the Android
     * 13+ dialog path launches it.
     */
    private final ActivityResultLauncher<Uri> cameraLauncherForAndroid13 =
            registerForActivityResult(new ActivityResultContracts.TakePicture(),
                    saved -> {
                        // A false or null result, such as a cancelled capture, leaves both images
                        // and both files untouched.
                        if (!Boolean.TRUE.equals(saved)) {
                            return;
                        }
                        if (isProfileImageClicked) {
                            try {
                                // Resolves the captured content URI to a file for upload; a null
                                // path skips both the preview and the upload.
                                File imagePath = mediaPicker.getImagePath(requireActivity(), cameraImageUri);
                                if (imagePath != null) {
                                    mFile = imagePath;
                                    // Clearing first cancels any pending Glide load into the view,
                                    // so an older request cannot overwrite the new preview.
                                    Glide.with(ProfileTabsFragment.this).clear(ivProfilePhoto);
                                    // The preview loads from the content URI while the upload uses
                                    // the resolved file.
                                    Glide.with(ProfileTabsFragment.this).load(cameraImageUri).apply(GlideRequestOptions.profileImageOptions).into(ivProfilePhoto);
                                    hitProfileUpdateAvatar();
                                }
                            } catch (Exception e) {
                                Log.d("exception", e.toString());
                            }
                        } else {
                            try {
                                File imagePath = mediaPicker.getImagePath(requireActivity(), cameraImageUri);
                                if (imagePath != null) {
                                    mCoverFile = imagePath;
                                    Glide.with(ProfileTabsFragment.this).clear(ivProfileBackgroundImage);
                                    Glide.with(ProfileTabsFragment.this).load(cameraImageUri).apply(GlideRequestOptions.profileImageOptions).into(ivProfileBackgroundImage);
                                    hitCoverUpdateAvatar();
                                }
                            } catch (Exception ex) {
                                Log.d("exception", ex.toString());
                            }
                        }
                    });

    /**
     * Gallery result handler below Android 13; it routes the picked image by
     * isProfileImageClicked, exactly as the camera callback does.
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncher() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Cancelled pickers and results without data are ignored, so nothing is
                    // previewed or uploaded.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Uri uri = data.getData();
                            try {
                                // The decoded bitmap is used only as a readability check; Glide
                                // displays the image from the URI. An unreadable URI throws
                                // IOException, which is logged, and no upload starts.
                                Bitmap selectedImage = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                                if (selectedImage != null) {
                                    if (isProfileImageClicked) {
                                        Glide.with(ProfileTabsFragment.this).clear(ivProfilePhoto);
                                        Glide.with(ProfileTabsFragment.this).load(uri).apply(GlideRequestOptions.profileImageOptions).into(ivProfilePhoto);
                                        // As in the 13+ handler, the upload file is resolved
                                        // through MediaPicker.getRealPathFromURI.
                                        mFile = new File(MediaPicker.getRealPathFromURI(uri, getActivity()));
                                        hitProfileUpdateAvatar();
                                    } else {
                                        Glide.with(ProfileTabsFragment.this).clear(ivProfileBackgroundImage);
                                        Glide.with(getActivity()).load(uri).apply(GlideRequestOptions.profileImageOptions).into(ivProfileBackgroundImage);
                                        mCoverFile = new File(MediaPicker.getRealPathFromURI(uri, getActivity()));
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
     * Gallery result handler for Android 13 and higher. It has the same routing as the older
     * handler, and the upload file also comes from the resolved real path of the content URI.
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncherFor13() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Uri uri = data.getData();
                            try {
                                Bitmap selectedImage = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), uri);
                                if (selectedImage != null) {
                                    if (isProfileImageClicked) {
                                        Glide.with(ProfileTabsFragment.this).clear(ivProfilePhoto);
                                        Glide.with(ProfileTabsFragment.this).load(uri).apply(GlideRequestOptions.profileImageOptions).into(ivProfilePhoto);
                                        String realPath = MediaPicker.getRealPathFromURI(uri, requireActivity());
                                        mFile = new File(realPath);
                                        hitProfileUpdateAvatar();
                                    } else {
                                        Glide.with(ProfileTabsFragment.this).clear(ivProfileBackgroundImage);
                                        Glide.with(ProfileTabsFragment.this).load(uri).apply(GlideRequestOptions.profileImageOptions).into(ivProfileBackgroundImage);
                                        String realPath = MediaPicker.getRealPathFromURI(uri, requireActivity());
                                        mCoverFile = new File(realPath);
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
     * Runs before the fragment starts, which is required for registerForActivityResult;
     * registering the launchers later in the lifecycle would throw.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressBar = Util.loadingDialog(getActivity());
        // The cached user supplies the email and fit id that hitUserDetailRequest sends.
        user= SnappyDBUtil.getObject("userData", User.class);
        AppController.setUserId("");
        initImagePickerLauncher();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_home_tabs_fragment, container, false);
        // Binds every view and builds the tabs, so it must run before any setProfileData call
        // touches the header views; page 0 is always the first shown.
        setupViewPager(view,0);
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.profile));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The isRegistered check keeps the unregister call from failing when the subscriber was
        // never registered.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The About data arrives from elsewhere through EventBus. Each event with a payload replaces
     * the cached response and redraws the header. Other events are ignored.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if(event != null && event.aboutResponse != null) {
            aboutResponse = event.aboutResponse;
            setProfileData();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPause() {
        super.onPause();
        AppController.setUserId("");
    }

    @Override
    public void onResume() {
        Util.setFilterVisibality(getActivity(),false);
        // Redraws from whatever response is cached; before the first response arrives this does
        // nothing.
        setProfileData();
        AppController.setUserId("");
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects registering the same subscriber twice, so the check lets onStart run
        // again after the fragment is stopped and restarted.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // Tab taps drive the pager here; swipes flow back to the tabs through the
        // TabLayoutOnPageChangeListener set in setupViewPager.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * The picker dialog's dismiss callback needs no action here.
     */
    @Override
    public void dismiss() {

    }

    /**
     * Reloads the login record with the stored email and fit id, replaces both the local user and
     * the AppController copy, refreshes the navigation view, then chains into the About fetch.
     * Offline, it only shows a toast and sends nothing.
     */
    private void hitUserDetailRequest() {
        if(!Util.isConnectingToInternet (getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        // The offline check comes first so the dialog is never shown for a request that is not
        // sent.
        progressBar.show();
        AppController.getApiService ().getUserLoginResponse(user.getEmail(), user.getFitId()).enqueue(new Callback<UserLogin>() {
            @Override
            public void onFailure(@NonNull Call<UserLogin> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception",t.getMessage());
                Util.showToastMsg(getActivity(),"Something went wrong, server not responding");
            }

            @Override
            public void onResponse(@NonNull Call<UserLogin> call, @NonNull Response<UserLogin> response) {
                Util.dismissDialog(progressBar);
                try {
                    // A null body throws here; the exception is only logged, so the chain stops
                    // with no refresh and no success toast.
                    user=response.body().getUser();
                    AppController.setUser(response.body().getUser());
                    Util.refreshNavigationView(getActivity());
                    hitGetProfileAboutRequest();
                    // The toast appears as soon as the About request is enqueued, before it
                    // completes.
                    Util.showToastMsg(getActivity(), "Profile have been updated successfully");
                } catch (Exception e) {
                    Log.e("Exception",e.getMessage());
                }

            }
        });
    }

    /**
     * Uploads mCoverFile as the multipart part "cover", under the file's own name, alongside a
     * fixed plain-text part; it runs only from the picker handlers after the file is set.
     */
    private void hitCoverUpdateAvatar() {
        if(!Util.isConnectingToInternet (getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        // The same "fitbit_id" preference identifies the user for both uploads and the About
        // fetch.
        String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // An OkHttp file body reads the file when the request is written, so the file must still
        // exist at that moment, not only when this line runs.
        RequestBody cover = RequestBody.create(MediaType.parse("image/jpg"), mCoverFile);
        MultipartBody.Part fileToUploadCover = MultipartBody.Part.createFormData("cover", mCoverFile.getName(), cover);
        AppController.getApiService ().updateCoverAvatar(userId,RequestBody.create(MediaType.parse(getString(R.string.text_plain)),"4"),fileToUploadCover).enqueue(new Callback<String>() {
            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Util.showToastMsg(getActivity(),"Something went wrong, server not responding");
            }

            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // The body is not inspected. Any HTTP response dismisses the dialog; a successful
                // one starts the user refresh, and an error status shows the error toast.
                try {
                    Util.dismissDialog(progressBar);
                    if (!response.isSuccessful()) {
                        Util.showToastMsg(getActivity(),"Something went wrong");
                        return;
                    }
                    hitUserDetailRequest();
                } catch (Exception ignored) {
                    Util.showToastMsg(getActivity(),"Something went wrong");
                }
            }
        });
    }

    /**
     * Uploads mFile as multipart field "avatar". It follows the same rules as
     * hitCoverUpdateAvatar: the file must already be set, and any successful HTTP response leads
     * to the user refresh.
     */
    private void hitProfileUpdateAvatar() {
        if(!Util.isConnectingToInternet (getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        // Shown only after the connectivity check passes; both callbacks dismiss it before
        // anything else.
        progressBar.show();
        String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        RequestBody avatar = RequestBody.create(MediaType.parse("image/jpg"), mFile);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("avatar", mFile.getName(), avatar);
        AppController.getApiService ().updateProfileAvatar(userId,fileToUpload).enqueue(new Callback<String>() {
            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Util.showToastMsg(getActivity(),"Something went wrong, server not responding");
            }

            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                try {
                    Util.dismissDialog(progressBar);
                    if (!response.isSuccessful()) {
                        Util.showToastMsg(getActivity(),"Something went wrong");
                        return;
                    }
                    hitUserDetailRequest();
                } catch (Exception ignored) {
                    Util.showToastMsg(getActivity(),"Something went wrong");
                }
            }
        });
    }

    /**
     * Registers exactly one gallery launcher, chosen by Android version. Android 13+ goes dialog,
     * result(), galleryLauncherForAndroid13; older versions go startGallery, selectImage,
     * launcher. Each path uses only the launcher registered for it.
     */
    private void initImagePickerLauncher() {
        if (mediaPicker.isAndroid13orHigher()) {
            galleryLauncherForAndroid13 = getActivityResultLauncherFor13();
        } else {
            launcher = getActivityResultLauncher();
        }
    }

    /**
     * Hands the legacy launcher to the picker helper, so the chosen image comes back to the
     * handler built in getActivityResultLauncher.
     */
    private void selectImage() {
        new ImagePickerBuilderHelper(requireActivity(), launcher, 4);
    }
    @Override
    public void result(int pickerType) {
        // 1 is the camera option of the media picker dialog, 2 the gallery
        if (pickerType == 1) {
            launchCamera();
        } else if (pickerType == 2) {
            // The pick result goes to the Android 13+ handler; any pickerType other than 1 or 2
            // does nothing.
            galleryLauncherForAndroid13.launch(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        }
    }

    /**
     * Creates a fresh URI for every capture and stores it before launching. A failure while
     * creating or launching is logged, and no camera opens.
     */
    private void launchCamera() {
        try {
        cameraImageUri =mediaPicker.createImageUri(requireActivity());
        cameraLauncherForAndroid13.launch(cameraImageUri);
        }catch (Exception e){
            Log.d("launchCamera:",e.toString());
        }
    }

    /**
     * Redraws the header from aboutResponse; it is called from onResume, the EventBus handler and
     * the About fetch. With no cached response it returns at once.
     */
    private void setProfileData() {
        if(aboutResponse !=null) {
            try {
                aboutResponse.getAccount().getCompany();
                String profileName = aboutResponse.getAccount().getFirstName() + " " + aboutResponse.getAccount().getLastName();
                tvProfileName.setText(profileName);
                // Role line by type: "1" shows the social-user string and "2" the trainer string,
                // both in red. For "3" the address branch below overwrites this text.
                if(userType.equalsIgnoreCase("1")) {
                    tvProfileAddress.setTextColor(getResources().getColor(R.color.red));
                    tvProfileAddress.setText(getString(R.string.social_user));
                } else if(userType.equalsIgnoreCase("2")) {
                    tvProfileAddress.setTextColor(getResources().getColor(R.color.red));
                    tvProfileAddress.setText(getString(R.string.trainer));
                }
                // Type "3" switches the header to the gym layout: members row shown, challenge row
                // hidden, and the name, address and timings taken from the nested about object
                // instead of the account.
                if(userType.equalsIgnoreCase("3")) {
                    llChallengeGoalView.setVisibility(View.GONE);
                    llMembersView.setVisibility(View.VISIBLE);
                    tvProfileName.setText(aboutResponse.getAbout().getAbout().getName());
                    // The time row is shown only when Util.getDay does not return " - "; otherwise
                    // tvTime keeps whatever visibility it already had.
                    if((!Util.getDay(aboutResponse.getAbout().getAbout().getTimings()).equals(" - "))) {
                        tvTime.setVisibility(View.VISIBLE);
                        tvTime.setText(Util.getDay(aboutResponse.getAbout().getAbout().getTimings()));
                    }
                    // Pads the member count with three spaces, for example a count of 12 gives "
                    // 12 Members".
                    tvMembers.setText(String.format("%s%s Members", "   ", aboutResponse.getGymMember()));
                    tvProfileAddress.setTextColor(getResources().getColor(R.color.textColorWhite));
                    tvProfileAddress.setText(aboutResponse.getAbout().getAbout().getAddress());
                } else {
                    // Any type other than "3" shows counts, for example 5 challenges and 2 goals
                    // give "5 Challenges Completed" and "2 Goals Completed".
                    llChallengeGoalView.setVisibility(View.VISIBLE);
                    llMembersView.setVisibility(View.GONE);
                    tvTime.setVisibility(View.GONE);
                    String challengesComp = aboutResponse.getAbout().getChallange().getAllchalenge() + " Challenges Completed";
                    String goalComp = aboutResponse.getGoalsCompleted() + " Goals Completed";
                    tvChallenges.setText(challengesComp);
                    tvGoals.setText(goalComp);
                }
                String profileCoverImage = "https:"+aboutResponse.getAbout().getCoverImg();
                if(Util.isValidURL(profileCoverImage)){
                    Glide.with(getActivity()).load(profileCoverImage).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(ivProfileBackgroundImage);
                }
                Util.setProfileImage(aboutResponse.getAccount(),ivProfilePhoto,getActivity());
                // The cast requires a MainActivity host; any other host throws, and the catch
                // below handles it.
                MainActivity mainActivity = (MainActivity)getActivity();
                if(mainActivity!=null){
                    mainActivity.profileUserName = aboutResponse.getAccount().getUserName();
                }
            } catch (Exception e) {
                Log.e(getString(R.string.error), e.toString());
            }
        }
    }

    /**
     * Fetches About data without the loading dialog. The body replaces the cache even when null,
     * and a null cache makes later redraws do nothing until another response arrives.
     */
    private void hitGetProfileAboutRequest() {
        if(!Util.isConnectingToInternet (getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        AppController.getApiService ().getProfileAboutResponse(userId).enqueue(new Callback<GetProfileAboutResponse>() {
            @Override
            public void onFailure(@NonNull Call<GetProfileAboutResponse> call, @NonNull Throwable t) {
                Log.e("Exception",t.getMessage());
                Util.showToastMsg(getActivity(),"Something went wrong, server not responding");
            }

            @Override
            public void onResponse(@NonNull Call<GetProfileAboutResponse> call, @NonNull Response<GetProfileAboutResponse> response) {
                try {
                    aboutResponse=response.body();
                    setProfileData();
                } catch (Exception e) {
                    Log.e("Exception",e.getMessage());
                }

            }
        });
    }

    /**
     * Binds the header views, configures the host's toolbar, builds the tabs from userType, sizes
     * each tab view, wires the pager to the tabs and sets the click listeners. tabNo is the page
     * selected first.
     */
    private void setupViewPager(View view, int tabNo) {
        viewPager = view.findViewById(R.id.pager);
        tvChallenges = view.findViewById(R.id.tvChallenges);
        tvGoals = view.findViewById(R.id.tvGoals);
        ImageView ivChallenge = view.findViewById(R.id.ivChallenge);
        ImageView ivGoals = view.findViewById(R.id.ivGoals);
        tvProfileName = view.findViewById(R.id.tvProfileName);
        tvProfileAddress = view.findViewById(R.id.tvProfileAddress);
        ivProfilePhoto = view.findViewById(R.id.ivProfilePhoto);
        ivProfileBackgroundImage = view.findViewById(R.id.ivProfileBackgroundImage);
        ImageView ivProfileBackgroundEdit = view.findViewById(R.id.ivProfileBackgroundEdit);
        ImageView ivProfilePhotoEdit = view.findViewById(R.id.ivProfilePhotoEdit);
        llComponentView = view.findViewById(R.id.llComponentView);
        tvEdit = view.findViewById(R.id.tvEdit);

        tvMembers = view.findViewById(R.id.tvMembers);
        llMembersView = view.findViewById(R.id.llMembersView);

        tvTime = view.findViewById(R.id.tvTime);
        llChallengeGoalView = view.findViewById(R.id.llChallengeGoalView);
        ivForward = view.findViewById(R.id.ivForward);

        // The toolbar and icon are looked up in the host activity, not this layout; either may be
        // absent, so both are null-checked.
        toolbar = getActivity().findViewById(R.id.toolbar);
        rlToolbarIcon = getActivity().findViewById(R.id.rlToolbarIcon);
        if (rlToolbarIcon != null) {
            rlToolbarIcon.setVisibility(View.GONE);
        }
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.profile));
            toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
            toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   MainActivity mainActivity = (MainActivity) getActivity();
                   if (mainActivity!=null) {
                       mainActivity.goBack();
                   }
                }
            });
        }
        tabLayout = view.findViewById(R.id.tabs);
        userType=Utilities.getInstance(getActivity()).getStringPreferences("userType");
        // Types "1" and "2" get the same six tabs and type "3" gets eight; any other value adds
        // none, so the adapter is built with zero pages. The adapter receives only the tab count,
        // so its page order must match these lists.
        if(userType.equalsIgnoreCase("1")) {
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabFitFeeds)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabAbout)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabPhotos)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabVideos)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabEvents)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabClasses)));
        }
        if(userType.equalsIgnoreCase("2")) {
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabFitFeeds)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabAbout)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabPhotos)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabVideos)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabEvents)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabClasses)));
        }
        if(userType.equalsIgnoreCase("3")) {
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabFitFeeds)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabAbout)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabPhotos)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabVideos)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabClasses)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabTrainers)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabMembers)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabReview)));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Child 0 of the TabLayout holds the tab views. Each one gets a placeholder background,
        // margins of 3, 8, 3 and 0 sdp, and a fixed 70 by 30 sdp size. This runs after the tabs
        // are added, so every tab is covered.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);

        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            v.setBackground(getResources().getDrawable(R.drawable.ic_tab_placeholder3));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
            params.setMargins(getResources().getDimensionPixelSize(R.dimen._3sdp), getResources().getDimensionPixelSize(R.dimen._8sdp), getResources().getDimensionPixelSize(R.dimen._3sdp), 0);
            params.width = getResources().getDimensionPixelSize(R.dimen._70sdp);
            params.height = getResources().getDimensionPixelSize(R.dimen._30sdp);
            v.setLayoutParams(params);
            tabLayout.requestLayout();
        }
        // The tab count is read after the tabs are added, so the page count equals the tab count
        // for the current user type.
        final ProfilePagerAdapter adapter = new ProfilePagerAdapter(getContext(), getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(adapter);
        // This primary listener moves the tab indicator on swipes. The fragment itself is added as
        // a second listener below, and both receive every page change.
        viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(tabNo);
        adapter.notifyDataSetChanged();

        // The flag is set before any picker opens because every result handler reads it to choose
        // the avatar or cover path.
        ivProfilePhotoEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isProfileImageClicked = true;
                if (mediaPicker.isAndroid13orHigher()) {
                    mediaPickerDialog.showMediaPickerDialog(requireActivity(), requireActivity().getWindow().getDecorView().findViewById(android.R.id.content), ProfileTabsFragment.this);
                } else {
                    startGallery();
                }
            }
        });

        ivProfileBackgroundEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // False routes the next picked image to mCoverFile and the cover upload.
                isProfileImageClicked = false;
                if (mediaPicker.isAndroid13orHigher()) {
                    mediaPickerDialog.showMediaPickerDialog(requireActivity(), requireActivity().getWindow().getDecorView().findViewById(android.R.id.content), ProfileTabsFragment.this);
                } else {
                    startGallery();
                }
            }
        });

        // Applies the gym header layout before any data arrives; setProfileData repeats these
        // visibility changes once a response is cached.
        if (userType.equalsIgnoreCase("3")) {
            llChallengeGoalView.setVisibility(View.GONE);
            llMembersView.setVisibility(View.VISIBLE);
            tvMembers.setText("  2131887083");
        }
        // The full image can be opened only after About data has been cached; before that, taps do
        // nothing.
        ivProfilePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(aboutResponse !=null) {
                    Util.showProfileImage(aboutResponse.getAccount(), getActivity());
                }
            }
        });

        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.launchFragmentWithoutBackStack (new SettingsAboutFragment(),requireActivity());
            }
        });

        // Jumps to page index 6; with the eight tabs of type "3" this is the Members tab.
        ivForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(6);
                }
            }
        });

    }


    /**
     * Only reached below Android 13. Dexter asks for READ_EXTERNAL_STORAGE: a grant opens the
     * picker, a denial shows a toast, and a rationale request continues straight to the system
     * prompt without explaining anything first.
     */
    private void startGallery() {
        Dexter.withContext(getActivity())
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Toast.makeText(getActivity(), "Storage permissions are required to access photos.", Toast.LENGTH_SHORT).show();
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

}
