/*
 * Shows a profile screen inside MainActivity for three user types (social user, trainer, gym). The
 * screen has a header with name, cover, avatar and action buttons, plus a ViewPager whose tabs
 * depend on userType. onCreate reads the arguments that fix userType, userID and the first tab,
 * and onCreateView binds the views and tabs through setupViewPager. Profile data arrives later as
 * a GetProfileAboutResponse, mostly inside EventBus MessageEvents handled by onMessageEvent, and
 * setProfileData and setUserFriendFields then draw it. The header actions send Retrofit requests
 * for friend/follow/join, messages, check-ins, blocking and reporting; these update the shared
 * status string or post events, and EventBus registration lasts from onStart to onDestroyView.
 */
package com.torvovo.fittogether.presentation.fragmenttabs;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.interfaces.MediaPickerListener;
import com.torvovo.fittogether.interfaces.OnUserBlockListener;
import com.torvovo.fittogether.model.apiresponse.GetCreateMessageResponse;
import com.torvovo.fittogether.model.apiresponse.GetProfileAboutResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.appmodels.UserLogin;
import com.torvovo.fittogether.model.profileabout.AccountManagerGym;
import com.torvovo.fittogether.pager.UserProfilePagerAdapter;
import com.torvovo.fittogether.presentation.activities.AppointmentPostActivity;
import com.torvovo.fittogether.presentation.activities.ChallengeFriendPostActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.managers.ApiManager;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.ImagePickerBuilderHelper;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.MediaPicker;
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
 * Implements the tab and page listeners to keep TabLayout and ViewPager in step,
 * View.OnClickListener for the header actions, OnUserBlockListener for the block API result and
 * MediaPickerListener for the camera or gallery choice.
 */
public class UserProfileTabsFragment extends Fragment implements TabLayout.OnTabSelectedListener,
        ViewPager.OnPageChangeListener, View.OnClickListener, OnUserBlockListener, MediaPickerListener {

    /**
     * Gallery launcher handed to the picker helper by selectImage; initImagePickerLauncher assigns
     * it only when mediaPicker.isAndroid13orHigher() is false.
     */
    private ActivityResultLauncher<Intent> launcher;
    /**
     * Assigned only when isAndroid13orHigher() is true; result(2) launches it with an ACTION_PICK
     * intent on the external images collection.
     */
    private ActivityResultLauncher<Intent> galleryLauncherForAndroid13;
    /**
     * Starting tab index from the "tabPosition" argument, applied once by setupViewPager.
     */
    private int selected = 0;
    /**
     * Profile kind as a string: "1" and "2" get the seven-tab layout with challenge and goal
     * counts, "3" the eight-tab gym layout with members and check-in. The default "1" holds when
     * the arguments have no "userType".
     */
    private String userType = "1";
    /**
     * Profile id from the "userId" argument, sent Base64-encoded to most endpoints. When it is
     * empty, hitGetProfileAboutRequest uses the overload without a friend id and
     * hitCheckInPostRequest sends location id 0 with an empty address.
     */
    private String userID = "";
    private String userName = "";
    /**
     * Relationship code for the add-friend action, "1", "2" or "3" as mapped in
     * setUserFriendFields. setProfileData copies it from getFriendOrNot, the friend requests
     * overwrite it, and onClick uses "2" to choose between adding and cancelling.
     */
    private String status = "";
    /**
     * Latest profile data, null until an event or hitGetProfileAboutRequest supplies it. The
     * avatar and block-icon click handlers, the check-in request and event 550 all test it before
     * reading it.
     */
    private GetProfileAboutResponse aboutResponse = null;
    /**
     * From the "createAt" argument; when it is not empty it goes to the pager adapter's longer
     * constructor.
     */
    private String createdAt = "";
    /**
     * Set by a successful check-in so that onMessageEvent skips one following non-550 event for a
     * gym profile and then clears it.
     */
    private boolean isCheckIn = false;
    /**
     * From the "friendsFrom" argument; postStickyEvent posts only when it is true.
     */
    private boolean isFromFriends = false;
    /**
     * Index chosen in the report dialog; showUserReportDialog resets it to -1 (nothing chosen)
     * each time it builds the dialog.
     */
    private int selectedOption = -1;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private RelativeLayout rlToolbarIcon;
    /**
     * Shared loading dialog that most requests show and then dismiss in both callbacks. onCreate
     * creates it, so no request may start before onCreate.
     */
    private Dialog progressBar;
    private CustomTextView tvChallenges, tvGoals, tvProfileName, tvProfileAddress;
    private CustomTextView tvProfileAddFriends, tvProfileMessage, tvProfileChallenge;
    private ImageView ivProfileBackgroundImage, ivBlockUser, ivForward;
    private CircleImageView ivProfilePhoto;
    private LinearLayout llFriendProfileAddView, llChallengeGoalView, llMembersView;
    private LinearLayout llProfileAddFriends, llProfileMessage, llProfileChallenge;
    private CustomTextView tvMembers, tvTime;
    /**
     * Cached logged-in account from SnappyDB "userData". hitUserDetailRequest reads its email and
     * fit id and replaces it with the server copy.
     */
    private User user;
    private final MediaPicker mediaPicker = new MediaPicker();
    /**
     * Capture target made by launchCamera. It is kept in a field because the TakePicture callback
     * receives only a success flag, not the URI.
     */
    private Uri cameraImageUri;
    /**
     * File that hitProfileUpdateAvatar uploads as the avatar; it has to be set before that call.
     */
    private File mFile;

    /**
     * Sends the block request with this fragment as listener, so onUserBlockResponse runs when it
     * completes; an empty userID sends nothing.
     */
    private void blockUser() {
        if (!TextUtils.isEmpty(userID)) {

            new ApiManager(getActivity()).userBlockRequest(userID, this);
        }
    }

    private void goBack() {
        // The cast requires the host to be a MainActivity; a null activity (fragment detached) is
        // skipped.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.goBack();
        }
    }

    /**
     * Sends a friend, follow or join request for userID. When offline it returns at once with a
     * toast, before the loading dialog shows. On a 2xx reply it sets status to "3", redraws the
     * action through setUserFriendFields, posts event 701 and, when opened from friends, sticky
     * event 703.
     */
    private void hitAddFriendRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        // The "fitbit_id" preference is passed as the login token by every request in this class.
        String loginToken = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        String fbFriendId = Util.base64Encode(userID);
        Call<String> call = AppController.getApiService().addFriendResponse(loginToken, fbFriendId);

        progressBar.show();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call1, @NonNull Response<String> response) {
                Util.dismissDialog(progressBar);
                // A non-2xx reply leaves status untouched, so the action still offers to add.
                if (!response.isSuccessful()) {
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                    return;
                }
                try {
                    // A successful call sets status to "3" (request sent).
                    status = "3";
                    setUserFriendFields();
                    // EventBus delivers event 701 to every subscriber, this fragment included.
                    EventBus.getDefault().post(new MessageEvent(701));
                    postStickyEvent();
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
     * Undoes or withdraws the relationship; onClick calls it for every status other than "2". It
     * follows the same offline and loading-dialog pattern as hitAddFriendRequest.
     */
    private void hitCancelFriendRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        String loginToken = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        String friendId = Util.base64Encode(userID);
        Call<String> call = AppController.getApiService().cancelFriendResponse(loginToken, friendId);

        progressBar.show();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call1, @NonNull Response<String> response) {
                Util.dismissDialog(progressBar);
                try {
                    // Any server reply reaches this point, and status "2" turns the action back
                    // into its add, follow or join label.
                    status = "2";
                    setUserFriendFields();
                    EventBus.getDefault().post(new MessageEvent(701));
                    postStickyEvent();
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
     * Posts a public "checkin" status for the gym in aboutResponse. A status of "2" (not joined)
     * is refused before any request. With a non-empty userID the gym's id and address come from
     * getAccountGym, and a missing response or gym stops with a toast.
     */
    private void hitCheckInPostRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        if (status.equalsIgnoreCase("2")) {
            Util.showToastMsg(getActivity(), "You are not following the gym");
            return;
        }

        String locationAddress = "";
        int locationID = 0;

        if (!userID.equalsIgnoreCase("")) {
            if (aboutResponse == null) {
                Util.showToastMsg(getActivity(), "Don't have any gym");
                return;
            }
            AccountManagerGym gym = aboutResponse.getAccountGym();
            if (gym == null) {
                Util.showToastMsg(getActivity(), "Don't have any gym");
                return;
            }

            locationAddress = gym.getAddress();
            locationID = gym.getId();
        }

        String loginToken = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        Call<Object> call = AppController.getApiService().checkinWithGymPostResponse(loginToken, "", "checkin", "Public", locationID, locationAddress);

        progressBar.show();
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call1, @NonNull Response<Object> response) {
                Util.dismissDialog(progressBar);
                try {
                    if (!response.isSuccessful()) {
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                        return;
                    }
                    // The flag must be set before event 17 is posted. A @Subscribe method with the
                    // default thread mode runs on the posting thread, so onMessageEvent receives
                    // this very event at once, skips it for the gym profile and clears the flag.
                    isCheckIn = true;
                    Util.showToastMsg(getActivity(), "Check in successfully");
                    EventBus.getDefault().post(new MessageEvent(17));
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Sends a direct message from the logged-in user (the "userID" preference) to the profile's
     * user, with both ids Base64-encoded. An empty success field in the reply shows the generic
     * delivered string; otherwise the server's own text is shown.
     */
    private void hitCreateMessageRequest(String message) {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        String loginToken = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        String fbUserID = Utilities.getInstance(getActivity()).getStringPreferences("userID");
        String fbMsgUserID = Util.base64Encode(fbUserID);
        String fbMsgFriendID = Util.base64Encode(userID);
        Call<GetCreateMessageResponse> call = AppController.getApiService().GetCreateMessageResponse(loginToken, fbMsgUserID, fbMsgFriendID, message);

        progressBar.show();
        call.enqueue(new Callback<GetCreateMessageResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetCreateMessageResponse> call1, @NonNull Response<GetCreateMessageResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    if (!response.isSuccessful()) {
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                        return;
                    }
                    // A 2xx reply with no body throws here and is only logged, so no toast
                    // appears.
                    String resMsg = response.body().getSuccess();
                    if (TextUtils.isEmpty(resMsg)) {
                        Util.showToastMsg(getActivity(), getResources().getString(R.string.str_msg_delivered));
                    } else {
                        Util.showToastMsg(getActivity(), resMsg);
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetCreateMessageResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Fetches profile data, adding the Base64 friend id only when userID is not empty. A null body
     * keeps the previous aboutResponse, and failures are logged without a toast.
     */
    private void hitGetProfileAboutRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        Call<GetProfileAboutResponse> call;
        String loginToken = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        if (userID.equalsIgnoreCase("")) {
            call = AppController.getApiService().getProfileAboutResponse(loginToken);
        } else {
            String fbFriendID = Util.base64Encode(userID);
            call = AppController.getApiService().getProfileAboutResponse(loginToken, fbFriendID);
        }

        progressBar.show();
        call.enqueue(new Callback<GetProfileAboutResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetProfileAboutResponse> call1, @NonNull Response<GetProfileAboutResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    GetProfileAboutResponse profileAboutResponse = response.body();
                    if (profileAboutResponse != null) {
                        aboutResponse = profileAboutResponse;
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetProfileAboutResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
            }
        });
    }

    /**
     * Uploads mFile as a JPEG multipart part named "avatar". Any HTTP reply, success or not, is
     * followed by hitUserDetailRequest, which refreshes the cached user and shows the success
     * toast; only a transport failure shows an error here.
     */
    private void hitProfileUpdateAvatar() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        progressBar.show();
        String loginToken = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        RequestBody fBody = RequestBody.create(MediaType.parse("image/jpg"), mFile);
        MultipartBody.Part fileMultipart = MultipartBody.Part.createFormData("avatar", mFile.getName(), fBody);

        Call<String> call = AppController.getApiService().updateProfileAvatar(loginToken, fileMultipart);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

                // The dialog is dismissed first because hitUserDetailRequest shows the same
                // progressBar again.
                Util.dismissDialog(progressBar);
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
     * Reports the given profile id with a reason text. It uses a loading dialog of its own instead
     * of progressBar, and a transport failure is only logged, with no toast.
     */
    private void hitReportProfileRequest(String id, String reason) {
        if (!Util.isConnectingToInternet(requireActivity())) {
            Util.showToastMsg(requireActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        Dialog loadingDialog = Util.loadingDialog(requireActivity());
        String loginToken = Utilities.getInstance(requireActivity()).getStringPreferences("fitbit_id");
        Call<Object> call = AppController.getApiService().reportProfileResponse(loginToken, id, reason);

        loadingDialog.show();
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call1, @NonNull Response<Object> response) {
                loadingDialog.dismiss();
                try {
                    if (response.isSuccessful()) {
                        Util.showToastMsg(requireActivity(), "Profile Reported successfully");

                    } else {
                        Util.showToastMsg(requireActivity(), "Something went wrong please try again");
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                loadingDialog.dismiss();
                Log.e("Exception", t.getMessage());
            }
        });
    }

    /**
     * Logs in again with the cached user's email and fit id to get the current account, then saves
     * it to SnappyDB under "userData" and in user.
     */
    private void hitUserDetailRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        Call<UserLogin> call = AppController.getApiService().getUserLoginResponse(user.getEmail(), user.getFitId());
        progressBar.show();
        call.enqueue(new Callback<UserLogin>() {
            @Override
            public void onResponse(@NonNull Call<UserLogin> call1, @NonNull Response<UserLogin> response) {
                Util.dismissDialog(progressBar);
                try {
                    // A null body throws here and lands in the catch, so nothing is saved and the
                    // success toast is skipped.
                    SnappyDBUtil.saveObject("userData", response.body().getUser());
                    user = response.body().getUser();
                    Util.showToastMsg(getActivity(), "Profile have been updated successfully");
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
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

    /**
     * Registers only one of the two gallery launchers, chosen by the mediaPicker version check. It
     * runs from onCreate, where registration is still allowed.
     */
    private void initImagePickerLauncher() {
        if (mediaPicker.isAndroid13orHigher()) {
            galleryLauncherForAndroid13 = getActivityResultLauncherFor13();
        } else {
            launcher = getActivityResultLauncher();
        }
    }

    /**
     * Handles the gallery result. The URI is decoded to a Bitmap first, so an unreadable image
     * throws IOException and is only logged. A readable one is shown in the cover view through
     * Glide after any pending load there is cleared; nothing is uploaded.
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncher() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Uri uri = data.getData();
                            try {
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                                if (bitmap != null) {
                                    Glide.with(this).clear(ivProfileBackgroundImage);
                                    Glide.with(getActivity()).load(uri).apply(GlideRequestOptions.profileImageOptions).into(ivProfileBackgroundImage);
                                }
                            } catch (IOException e) {
                                Log.e("Error", e.toString());
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as getActivityResultLauncher, except that after loading it also passes the URI to
     * MediaPicker.getRealPathFromURI.
     */
    private ActivityResultLauncher<Intent> getActivityResultLauncherFor13() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Uri uri = data.getData();
                            try {
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), uri);
                                if (bitmap != null) {
                                    Glide.with(this).clear(ivProfileBackgroundImage);
                                    Glide.with(this).load(uri).apply(GlideRequestOptions.profileImageOptions).into(ivProfileBackgroundImage);

                                    MediaPicker.getRealPathFromURI(uri, requireActivity());
                                }
                            } catch (IOException e) {
                                Log.e("Error", e.toString());
                            }
                        }
                    }
                });
    }


    /**
     * Registered in a field initializer because registerForActivityResult has to be called before
     * the fragment reaches CREATED. The picture counts as taken when TakePicture reports success
     * and getImagePath returns a path for cameraImageUri.
     */
    private final ActivityResultLauncher<Uri> cameraLauncherForAndroid13 = registerForActivityResult(
            new ActivityResultContracts.TakePicture(),
            result -> {
                // A cancelled or failed capture leaves the cover as it was.
                if (!Boolean.TRUE.equals(result)) {
                    return;
                }
                try {

                    // The cover image is replaced only when the captured URI resolves to a file.
                    File imagePath = mediaPicker.getImagePath(requireActivity(), cameraImageUri);
                    if (imagePath != null) {
                        Glide.with(this).clear(ivProfileBackgroundImage);
                        Glide.with(this).load(cameraImageUri).apply(GlideRequestOptions.profileImageOptions).into(ivProfileBackgroundImage);
                    }

                } catch (Exception e) {
                    Log.d("exception", e.toString());
                }
            }
    );

    /**
     * Creates the capture URI before launching, so the camera writes there and the callback can
     * read it back from cameraImageUri. An error while creating it is logged and the camera is not
     * opened.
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
     * Because it is sticky, a subscriber that registers later still receives event 703.
     */
    private void postStickyEvent() {
        if (isFromFriends) {
            EventBus.getDefault().postSticky(new MessageEvent(703));
        }
    }

    private void selectImage() {
        new ImagePickerBuilderHelper(requireActivity(), launcher, 1);
    }

    /**
     * Draws aboutResponse into the header and does nothing while it is null. An exception partway,
     * such as a missing nested object, is caught and logged, and views not yet reached keep their
     * old content.
     */
    private void setProfileData() {
        if (aboutResponse != null) {
            try {
                //Profile Name and Detail
                if (aboutResponse.getAccount().isUserBlocked()) {
                    ivBlockUser.setImageDrawable(getResources().getDrawable(R.drawable.ic_unblock_user));
                    Util.showToastMsg(getActivity(), getString(R.string.strMsgBlockUser));
                    goBack();
                } else {
                    ivBlockUser.setImageDrawable(getResources().getDrawable(R.drawable.ic_block_user));
                }
                aboutResponse.getAccount().getCompany();

                // Example: first name "Ann" and last name "Lee" give "Ann Lee" for the toolbar
                // title and the name view; for gyms the name view is then overwritten with the
                // about name.
                String profileName = aboutResponse.getAccount().getFirstName() + " " + aboutResponse.getAccount().getLastName();
                if (toolbar != null) {
                    toolbar.setTitle("" + profileName);
                }
                tvProfileName.setText(profileName);
                // Only types "1" and "2" set the subtitle to a role label here; for type "3" it
                // becomes the gym address further down.
                if (userType.equalsIgnoreCase("1")) {
                    tvProfileAddress.setTextColor(getResources().getColor(R.color.red));
                    tvProfileAddress.setText(getString(R.string.social_user));

                } else if (userType.equalsIgnoreCase("2")) {
                    tvProfileAddress.setTextColor(getResources().getColor(R.color.red));
                    tvProfileAddress.setText(getString(R.string.trainer));
                }

                if (userType.equalsIgnoreCase("3")) {

                    llChallengeGoalView.setVisibility(View.GONE);
                    llMembersView.setVisibility(View.VISIBLE);
                    tvProfileName.setText(aboutResponse.getAbout().getAbout().getName());

                    String time = Util.getDay(aboutResponse.getAbout().getAbout().getTimings());

                    // A formatted result of exactly " - " leaves the timing view's visibility as
                    // it was; any other text is shown.
                    if (!time.equals(" - ")) {
                        tvTime.setVisibility(View.VISIBLE);
                        tvTime.setText(Util.getDay(aboutResponse.getAbout().getAbout().getTimings()));
                    }
                    Log.d("time", time);
                    // Example: getGymMember() of 12 gives "  12 Members", with the two leading
                    // spaces kept in the text.
                    String membersCount = "  " + aboutResponse.getGymMember() + " Members";
                    tvMembers.setText(membersCount);
                    tvProfileAddress.setTextColor(getResources().getColor(R.color.textColorWhite));
                    tvProfileAddress.setText(aboutResponse.getAbout().getAbout().getAddress());
                } else {
                    llFriendProfileAddView.setVisibility(View.VISIBLE);
                    llChallengeGoalView.setVisibility(View.VISIBLE);
                    llMembersView.setVisibility(View.GONE);
                    tvTime.setVisibility(View.GONE);

                    // Example: 4 completed challenges and 2 goals give "4 Challenges Completed"
                    // and "2 Goals Completed".
                    String challengesCount = aboutResponse.getAbout().getChallange().getAllchalenge() + " Challenges Completed";
                    String goalsCount = aboutResponse.getGoalsCompleted() + " Goals Completed";
                    //Profile Challenges and Goals
                    tvChallenges.setText(challengesCount);
                    tvGoals.setText(goalsCount);
                }

                // The cover path gets an "https:" prefix, so a scheme-relative value starting with
                // "//" becomes a full URL. A value that fails isValidURL leaves the current cover
                // in place.
                String profileBackgroundImage = "https:" + aboutResponse.getAbout().getCoverImg();
                if (Util.isValidURL(profileBackgroundImage)) {
                    Glide.with(getActivity()).load(profileBackgroundImage)
                            .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(ivProfileBackgroundImage);
                }
                Util.setProfileImage(aboutResponse.getAccount(), ivProfilePhoto, getActivity());

                // When the server sends no friend state, it is treated as "2", the add/follow/join
                // state.
                if (aboutResponse.getFriendOrNot() == null) {
                    status = "2";
                } else {
                    status = aboutResponse.getFriendOrNot();
                }
                // Runs after the type-specific layout above, so the visibilities it sets win. For
                // a gym, the challenge/goal view stays hidden.
                setUserFriendFields();
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    // Stores the profile's user name on the host activity for other code to read.
                    activity.profileUserName = aboutResponse.getAccount().getUserName();
                }
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
        }
    }

    /**
     * Sets the action label and view visibility from status and userType. For types "1"/"2"/"3",
     * status "1" gives friend/unfollow/leave gym, "2" add friend/follow/join, and "3"
     * pending/unfollow/leave gym. Any other status changes nothing, and any other userType returns
     * before recolouring. Example: a trainer ("2") with status "3" shows unfollow.
     */
    private void setUserFriendFields() {
        // Gyms show the check-in icon, other profiles the challenge icon
        int challengeIcon = userType.equalsIgnoreCase("3") ? R.drawable.ic_checkin_post_icon : R.drawable.ic_challenge_icon;
        // Statuses "1" and "3" differ only for type "1", where they show friend versus pending.
        if (status.equalsIgnoreCase("1")) {
            if (userType.equalsIgnoreCase("1")) {
                llFriendProfileAddView.setVisibility(View.VISIBLE);
                llChallengeGoalView.setVisibility(View.VISIBLE);
                llMembersView.setVisibility(View.GONE);
                tvProfileAddFriends.setText(R.string.friend);

            } else if (userType.equalsIgnoreCase("2")) {
                llFriendProfileAddView.setVisibility(View.VISIBLE);
                llChallengeGoalView.setVisibility(View.VISIBLE);
                llMembersView.setVisibility(View.GONE);
                tvProfileAddFriends.setText(R.string.un_follow);

            } else if (userType.equalsIgnoreCase("3")) {
                llFriendProfileAddView.setVisibility(View.VISIBLE);
                llChallengeGoalView.setVisibility(View.GONE);
                llMembersView.setVisibility(View.VISIBLE);
                tvProfileAddFriends.setText(R.string.leave_gym);
            } else {
                return;
            }
            tvProfileAddFriends.setTextColor(getResources().getColor(R.color.textColorWhite));
            tvProfileChallenge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(challengeIcon), null, null, null);
        } else if (status.equalsIgnoreCase("2")) {
            if (userType.equalsIgnoreCase("1")) {
                llFriendProfileAddView.setVisibility(View.VISIBLE);
                llChallengeGoalView.setVisibility(View.VISIBLE);
                llMembersView.setVisibility(View.GONE);
                tvProfileAddFriends.setText(R.string.add_friendsLbl);

            } else if (userType.equalsIgnoreCase("2")) {
                llFriendProfileAddView.setVisibility(View.VISIBLE);
                llChallengeGoalView.setVisibility(View.VISIBLE);
                llMembersView.setVisibility(View.GONE);
                tvProfileAddFriends.setText(R.string.follow);

            } else if (userType.equalsIgnoreCase("3")) {
                llFriendProfileAddView.setVisibility(View.VISIBLE);
                llChallengeGoalView.setVisibility(View.GONE);
                llMembersView.setVisibility(View.VISIBLE);
                tvProfileAddFriends.setText(R.string.join);
            } else {
                return;
            }

            tvProfileAddFriends.setTextColor(getResources().getColor(R.color.textColorWhite));
            tvProfileChallenge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(challengeIcon), null, null, null);
        } else if (status.equalsIgnoreCase("3")) {
            if (userType.equalsIgnoreCase("1")) {
                llFriendProfileAddView.setVisibility(View.VISIBLE);
                llChallengeGoalView.setVisibility(View.VISIBLE);
                llMembersView.setVisibility(View.GONE);
                tvProfileAddFriends.setText(R.string.pending);

            } else if (userType.equalsIgnoreCase("2")) {
                llFriendProfileAddView.setVisibility(View.VISIBLE);
                llChallengeGoalView.setVisibility(View.VISIBLE);
                llMembersView.setVisibility(View.GONE);
                tvProfileAddFriends.setText(R.string.un_follow);

            } else if (userType.equalsIgnoreCase("3")) {
                llFriendProfileAddView.setVisibility(View.VISIBLE);
                llChallengeGoalView.setVisibility(View.GONE);
                llMembersView.setVisibility(View.VISIBLE);
                tvProfileAddFriends.setText(R.string.leave_gym);
            } else {
                return;
            }

            tvProfileAddFriends.setTextColor(getResources().getColor(R.color.textColorWhite));
            tvProfileChallenge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(challengeIcon), null, null, null);
        }
    }

    /**
     * Binds every header view, wires the listeners, builds the tabs for userType and attaches the
     * pager adapter. It must run before setProfileData or setUserFriendFields, because both use
     * these view fields.
     */
    private void setupViewPager(View view, int selected) {
        viewPager = view.findViewById(R.id.pager);

        tvChallenges = view.findViewById(R.id.tvChallenges);
        tvGoals = view.findViewById(R.id.tvGoals);
        ImageView ivChallenge = view.findViewById(R.id.ivChallenge);
        ImageView ivGoals = view.findViewById(R.id.ivGoals);

        tvProfileName = view.findViewById(R.id.tvProfileName);
        tvProfileAddress = view.findViewById(R.id.tvProfileAddress);
        ivProfilePhoto = view.findViewById(R.id.ivProfilePhoto);
        ivProfileBackgroundImage = view.findViewById(R.id.ivProfileBackgroundImage);
        // The block and report icon reuses the layout's cover-edit image view, and the photo edit
        // icon is hidden here.
        ivBlockUser = view.findViewById(R.id.ivProfileBackgroundEdit);
        ImageView ivProfilePhotoEdit = view.findViewById(R.id.ivProfilePhotoEdit);

        tvProfileAddFriends = view.findViewById(R.id.tvProfileAddFriends);
        tvProfileMessage = view.findViewById(R.id.tvProfileMessage);
        tvProfileChallenge = view.findViewById(R.id.tvProfileChallenge);

        llFriendProfileAddView = view.findViewById(R.id.llFriendProfileAddView);
        llChallengeGoalView = view.findViewById(R.id.llChallengeGoalView);
        llProfileAddFriends = view.findViewById(R.id.llProfileAddFriends);
        llProfileMessage = view.findViewById(R.id.llProfileMessage);
        llProfileChallenge = view.findViewById(R.id.llProfileChallenge);
        tvMembers = view.findViewById(R.id.tvMembers);
        llMembersView = view.findViewById(R.id.llMembersView);
        tvTime = view.findViewById(R.id.tvTime);
        ivForward = view.findViewById(R.id.ivForward);

        ivBlockUser.setVisibility(View.VISIBLE);
        ivProfilePhotoEdit.setVisibility(View.GONE);

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        activity.goBack();
                    }
                }
            });
        }

        ivBlockUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action menu opens only once profile data has loaded and the account is not
                // already blocked.
                if (aboutResponse != null) {
                    if (!aboutResponse.getAccount().isUserBlocked()) {
                        showActionDialog();
                    }
                }
            }
        });

        // Types "1" and "2" add the same seven tabs. Type "3" adds eight, including trainers,
        // members and reviews but no friends or events tab. Any other userType adds none, so the
        // adapter gets a count of zero.
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        if (userType.equalsIgnoreCase("1")) {
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabFitFeeds)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabAbout)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabFriends)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabPhotos)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabVideos)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabEvents)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabClasses)));


        }

        if (userType.equalsIgnoreCase("2")) {
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabFitFeeds)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabAbout)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabFriends)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabPhotos)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabVideos)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabEvents)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profileTabClasses)));
        }

        if (userType.equalsIgnoreCase("3")) {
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

        // The first child of TabLayout holds one view per tab. Each gets the placeholder
        // background, left, top and right margins from the _3sdp and _8sdp dimensions with a
        // bottom margin of 0, and a fixed size from _70sdp by _30sdp.
        ViewGroup tabStrip = ((ViewGroup) tabLayout.getChildAt(0));
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.ic_tab_placeholder3));
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) tabStrip.getChildAt(i).getLayoutParams();
            p.setMargins(getResources().getDimensionPixelSize(R.dimen._3sdp), getResources().getDimensionPixelSize(R.dimen._8sdp),
                    getResources().getDimensionPixelSize(R.dimen._3sdp), 0);

            p.width = getResources().getDimensionPixelSize(R.dimen._70sdp);
            p.height = getResources().getDimensionPixelSize(R.dimen._30sdp);
            tabStrip.getChildAt(i).setLayoutParams(p);

            tabLayout.requestLayout();
        }
        final UserProfilePagerAdapter adapter;
        // Both constructors receive the tab count just built, so pages and tabs line up. createdAt
        // picks the longer one when it is set.
        if (!createdAt.equalsIgnoreCase("")) {
            adapter = new UserProfilePagerAdapter(getContext(), getChildFragmentManager(), tabLayout.getTabCount(), userType, userID, createdAt);
        } else {
            adapter = new UserProfilePagerAdapter(getContext(), getChildFragmentManager(), tabLayout.getTabCount(), userType, userID);
        }

        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(adapter);

        // The sync runs both ways: page swipes move the tab indicator through
        // TabLayoutOnPageChangeListener, and tab taps move the page through onTabSelected.
        viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(this);

        viewPager.addOnPageChangeListener(this);
        // Applies the starting tab from the arguments; ViewPager clamps an index past the last
        // page to the last page.
        viewPager.setCurrentItem(selected);
        adapter.notifyDataSetChanged();

        tvProfileAddFriends.setOnClickListener(this);
        tvProfileMessage.setOnClickListener(this);
        tvProfileChallenge.setOnClickListener(this);

        llProfileAddFriends.setOnClickListener(this);
        llProfileMessage.setOnClickListener(this);
        llProfileChallenge.setOnClickListener(this);
        ivForward.setOnClickListener(this);


        // Gyms start with a zero member count until setProfileData fills in the real one.
        if (userType.equalsIgnoreCase("3")) {
            llChallengeGoalView.setVisibility(View.GONE);
            llMembersView.setVisibility(View.VISIBLE);
            tvMembers.setText(R.string.zero_members);

        }

        // Tapping the avatar shows the full profile image, but only after profile data has loaded.
        ivProfilePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (aboutResponse != null) {
                    Util.showProfileImage(aboutResponse.getAccount(), getActivity());
                }
            }
        });

    }

    /**
     * Menu built from Constants.reportUserArray: index 0 blocks the user and index 1 opens the
     * report dialog, while any other index does nothing.
     */
    private void showActionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AlertDialog);
        builder.setCancelable(true);
        builder.setItems(Constants.reportUserArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    blockUser();
                } else if (which == 1) {
                    showUserReportDialog();
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Message composer whose trimmed text must not be empty. The connectivity check runs before
     * the dialog is dismissed, so when offline the dialog stays open with the typed text.
     */
    private void showMessageDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialog).create();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.create_message_dialog, null);
        final CustomEditText etMessage = (CustomEditText) view.findViewById(R.id.etMessage);
        final CustomTextView tvSubmit = (CustomTextView) view.findViewById(R.id.tvSubmit);
        alertDialog.setView(view);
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
     * Report dialog over Constants.userReportOptions. Option 5 shows a free-text box, and that
     * text replaces the option label as the reason.
     */
    private void showUserReportDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(requireActivity(), R.style.AlertDialog);

        CharSequence[] chooseOptions = Constants.userReportOptions;
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.fitfeeds_report_post, null);
        final CustomEditText etMessage = view.findViewById(R.id.etMessage);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setTitle("Please select a problem");
        selectedOption = -1;
        builder.setSingleChoiceItems(chooseOptions, selectedOption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedOption = which;
                if (selectedOption == 5) {
                    etMessage.setVisibility(View.VISIBLE);
                } else {
                    etMessage.setVisibility(View.GONE);
                }
            }
        });

        // This empty listener only makes the builder create the button. The real handler is set
        // after show(), because a builder-set button always closes the dialog and invalid input
        // here must keep it open.
        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        // getButton returns the button only after show(), which is why this comes after
        // dialog.show().
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Example: option 5 with "ok" typed sends "ok", but with "a" a toast asks for a
                // message and the dialog stays open. Any other option sends its own label. An
                // empty userID closes the dialog without sending a request.
                if (selectedOption == -1) {
                    Util.showToastMsg(requireActivity(), "Please select an option");
                } else if (selectedOption == 5) {
                    String message = etMessage.getText().toString().trim();
                    if (message.length() >= 2) {
                        dialog.dismiss();
                        if (!TextUtils.isEmpty(userID)) {
                            hitReportProfileRequest(userID, message);
                        }
                    } else {
                        Util.showToastMsg(requireActivity(), "Please type your message");
                    }
                } else {
                    dialog.dismiss();
                    if (!TextUtils.isEmpty(userID)) {
                        hitReportProfileRequest(userID, chooseOptions[selectedOption].toString());
                    }

                }
            }
        });
    }

    @Override
    public void dismiss() {

    }

    /**
     * Routes header taps, where each action has both a text view and its enclosing layout as
     * targets. Status "2" adds and every other status cancels; the challenge action posts a
     * check-in for gyms and opens the challenge screen otherwise.
     */
    @Override
    public void onClick(View view) {

        if (view == tvProfileAddFriends || view == llProfileAddFriends) {
            if (status.equalsIgnoreCase("2")) {
                hitAddFriendRequest();
            } else {
                hitCancelFriendRequest();
            }

        } else if (view == tvProfileMessage || view == llProfileMessage) {
            showMessageDialog();
        } else if (view == tvProfileChallenge || view == llProfileChallenge) {
            if (userType.equalsIgnoreCase("3")) {
                hitCheckInPostRequest();
            } else {
                Intent intent = new Intent(getActivity(), ChallengeFriendPostActivity.class);
                // These extra keys match the argument keys that onCreate reads, "userNmae" and
                // "userId".
                intent.putExtra("userNmae", tvProfileName.getText().toString());
                intent.putExtra("userId", userID);
                startActivity(intent);
            }
        } else if (view == ivForward) {
            if (viewPager != null) {
                // Page 6 is the classes tab for types "1" and "2" and the members tab for type
                // "3".
                viewPager.setCurrentItem(6);
            }
        }
    }

    /**
     * Reads the arguments, creates progressBar, registers the picker launchers, sets up the
     * activity's toolbar and loads the cached user. A field keeps its default when its key is
     * missing, and any exception in the try block is only logged.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.setUserId(userID);

        progressBar = Util.loadingDialog(getActivity());
        Bundle args = getArguments();
        initImagePickerLauncher();
        try {
            if (args != null) {
                if (args.containsKey("userType")) {
                    userType = args.getString("userType");
                }

                if (args.containsKey("userId")) {
                    userID = args.getString("userId");
                }

                if (args.containsKey("userNmae")) {
                    userName = args.getString("userNmae");
                }

                if (args.containsKey("tabPosition")) {
                    selected = args.getInt("tabPosition");
                }

                if (args.containsKey("createAt")) {
                    createdAt = args.getString("createAt");
                }

                if (args.containsKey("friendsFrom")) {
                    isFromFriends = args.getBoolean("friendsFrom");
                }
            }

            // The toolbar belongs to the host activity, not this layout, so it is looked up there
            // and may be null; rlToolbarIcon is hidden while this screen is shown.
            toolbar = getActivity().findViewById(R.id.toolbar);
            rlToolbarIcon = getActivity().findViewById(R.id.rlToolbarIcon);
            if (rlToolbarIcon != null) {
                rlToolbarIcon.setVisibility(View.GONE);
            }

            if (toolbar != null) {
                toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
            }
            // Read once here; hitUserDetailRequest is the other place that writes this field.
            user = SnappyDBUtil.getObject("userData", User.class);

            Util.setFilterVisibality(getActivity(), false);

        } catch (Exception exp) {
            Log.e("Exception", exp.getMessage());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_home_user_tabs_fragment, container, false);
        // selected is already set here because onCreate always runs before onCreateView.
        setupViewPager(view, selected);

        if (toolbar != null) {
            // Shows the name from the arguments until setProfileData replaces it with the
            // account's first and last name.
            toolbar.setTitle("" + userName);
            toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Receives every MessageEvent posted while registered, including this fragment's own 701 and
     * 17. Type 550 opens the appointment screen with the gym's id and name from aboutResponse; any
     * other type refreshes the profile from the event.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent msg) {
        if (msg != null) {

            // Type 550 reads the gym from aboutResponse, so without loaded profile data and a gym
            // the event only shows a toast.
            if (msg.type == 550) {
                if (aboutResponse == null || aboutResponse.getAccountGym() == null) {
                    Util.showToastMsg(getActivity(), "Don't have any gym");
                    return;
                }
                Intent intent = new Intent(getActivity(), AppointmentPostActivity.class);
                intent.putExtra("userId", userID);
                intent.putExtra("userNmae", userName);
                intent.putExtra("extraGymId", aboutResponse.getAccountGym().getId());
                intent.putExtra("extraGymName", aboutResponse.getAccountGym().getName());
                startActivity(intent);
            } else {
                if (userType.equalsIgnoreCase("3")) {
                    if (isCheckIn) {
                        // The flag is cleared so that a check-in skips just one event.
                        isCheckIn = false;
                        return;
                    }
                    // For gym profiles the event's response is shown at once by setProfileData
                    // below and also refetched. The fetch callback only stores the result; it
                    // reaches the views on the next setProfileData call.
                    aboutResponse = msg.aboutResponse;
                    hitGetProfileAboutRequest();
                } else {
                    // For other profile types, an event without data leaves the current profile
                    // untouched.
                    if (msg.aboutResponse == null) {
                        return;
                    }
                    aboutResponse = msg.aboutResponse;
                }
                setProfileData();

            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Left empty because the tab indicator already follows the page through the
     * TabLayoutOnPageChangeListener set in setupViewPager.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the shared AppController user id while this screen is not in front; onResume sets
        // it again.
        AppController.setUserId("");
    }

    @Override
    public void onResume() {
        Util.setFilterVisibality(getActivity(), false);
        if (toolbar != null) {
            // The title falls back to the argument name, and setProfileData then replaces it with
            // the full name when data is loaded.
            toolbar.setTitle("" + userName);
        }
        setProfileData();

        AppController.setUserId(userID);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when the same subscriber registers twice, hence the check; onDestroyView
        // removes the registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the tapped tab; indexes match because the adapter was built with the
        // tab count.
        int position = tab.getPosition();
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onUserBlockResponse() {
        // Runs after ApiManager completes the block: posts events 701, 703 (sticky, only when
        // opened from friends) and 100, and leaves this screen.
        EventBus.getDefault().post(new MessageEvent(701));
        postStickyEvent();
        goBack();
        EventBus.getDefault().post(new MessageEvent(100));
    }

    @Override
    public void result(int pickerType) {
        // 1 opens the camera and 2 the gallery.
        if (pickerType == 1) {
            launchCamera();
        } else if (pickerType == 2) {
            galleryLauncherForAndroid13.launch(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        }
    }
}
