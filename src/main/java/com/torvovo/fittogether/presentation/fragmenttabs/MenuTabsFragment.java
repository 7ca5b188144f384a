/*
 * Builds the app's main menu screen. It inflates the menu layout, sends every menu entry to one
 * click handler, and shows or hides entries based on the stored "userType" preference and an admin
 * check. onCreateView runs toolbar setup, view binding, visibility rules and the
 * profile-completeness check in that order. That check sets isUserDataMissing, which onClick later
 * reads to block some entries. Each menu choice either replaces the content of main_fragment after
 * clearing the back stack or starts another activity, while logout wipes stored data and the
 * Fitbit icon drives a chain of server calls that can fall back to a browser sign-in.
 */
package com.torvovo.fittogether.presentation.fragmenttabs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.model.apiresponse.GetFitbitLoginResponse;
import com.torvovo.fittogether.model.apiresponse.GetFitbitRefreshTokenResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.profileabout.MyGym;
import com.torvovo.fittogether.presentation.account.LoginActivity;
import com.torvovo.fittogether.presentation.activities.AdminViewActivity;
import com.torvovo.fittogether.presentation.activities.DirectMessageActivity;
import com.torvovo.fittogether.presentation.activities.InviteContactsActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.SetUpWizardActivity;
import com.torvovo.fittogether.presentation.fragments.ManageGymFragment;
import com.torvovo.fittogether.presentation.settings.DisabledAccountsFragment;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.SnappyDBUtil;
import com.torvovo.fittogether.utilities.StatusCode;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener for every menu view, so onClick dispatches on the view id
 * instead of holding one listener per entry.
 */
public class MenuTabsFragment extends Fragment implements View.OnClickListener, Constants {
    /**
     * Menu entries bound in initView; each one registers this fragment as its click listener.
     */
    private CustomTextView actionMyProfile, actionDashboard, actionMyGym, actionManageGym, actionFeedback, actionWizards, actionSettings, actionInviteContacts,
            actionMyTrainer, actionDisabled, actionDirectMessage, actionAdmin;
    private CustomTextView tvLogout, tvName;
    private CircleImageView ivUserImage;
    private Toolbar toolbar;
    private RelativeLayout rlToolbarIcon;
    private ImageView tvFitbit;
    private User user;
    /**
     * Starts false and is set only by checkMissingUserData; it stays false when no cached user
     * exists or the user type is not 1, 2 or 3, leaving every entry usable.
     */
    private Boolean isUserDataMissing = false;
    /**
     * Containers for admin-only entries, shown only when Util.checkAdminActions returns true.
     */
    private LinearLayout llAdminMenuContainer1, llAdminMenuContainer2;
    /**
     * Loading dialog created once per view in initView, shown during the Fitbit login call and
     * dismissed in both of its callbacks.
     */
    private Dialog progressBar;
    /**
     * Read from AppController in initView for the header, then read again at each Fitbit sync so
     * the newest stored tokens are used.
     */
    private User currentUser;
    /**
     * Read from preferences in initView; setViewVisibility and checkMissingUserData both compare
     * it with "1", "2" and "3", so initView must run before them.
     */
    private String userType;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // The cast assumes the host is MainActivity; that activity's public gym list drives the
        // my-gym entry.
        MainActivity activity = (MainActivity) requireActivity();
        switch (view.getId()) {
            case R.id.action_my_profile:
                // While required profile fields are missing, the profile screen is blocked and a
                // toast asks the user to finish the profile.
                if (!isUserDataMissing) {
                    Fragment fragment = new ProfileTabsFragment();
                    launchFragment(fragment);
                } else {
                    Util.showToastMsg(requireActivity(), "please complete your profile first");
                }
                break;
            case R.id.action_dashboard:
                Fragment dashboardFragment = new DashboardIconTabsFragment();
                launchFragment(dashboardFragment);
                break;
            case R.id.action_my_gym:
                if (!isUserDataMissing) {
                    // A null list leaves the tap without effect. An empty list shows a toast, a
                    // single gym opens its manager's profile directly, and a list of, say, three
                    // gyms opens a picker dialog.
                    if (activity.list != null) {
                        if (activity.list.isEmpty()) {
                            Util.showToastMsg(requireActivity(), "You don't have any gym");
                            return;
                        }

                        if (activity.list.size() > 1) {
                            showMyGymsDialog(activity.list);
                        } else {
                            launchProfile(activity.list.get(0));
                        }
                    }
                }
                break;
            case R.id.action_manage_gym:
                Fragment manageGymFragment = new ManageGymFragment();
                launchFragment(manageGymFragment);
                break;
            case R.id.action_settings:
                // Settings is ignored without any message while profile data is missing.
                if (!isUserDataMissing) {
                    Fragment settingTabFragment = new SettingsTabsFragment();
                    launchFragment(settingTabFragment);
                }
                break;

            case R.id.action_invite_contacts:
                Util.startNewActivity(requireActivity(), new InviteContactsActivity());
                break;

            case R.id.action_wizards:
                Util.startNewActivity(requireActivity(), new SetUpWizardActivity());
                break;

            case R.id.action_feedback:
                Util.feedbackEmail(requireActivity());
                break;

            case R.id.action_my_trainer:
                if (!isUserDataMissing) {
                    // The trainer id comes from the cached "userData" record, not from
                    // currentUser. A null id shows a toast, an empty id does nothing, and any
                    // other id opens that profile as user type "2" with an empty name.
                    User user = SnappyDBUtil.getObject("userData", User.class);
                    if (user != null) {
                        String trainerId = user.getMyTrainer();
                        if (trainerId != null) {
                            if (!trainerId.equalsIgnoreCase("")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("userId", "" + trainerId);
                                bundle.putString("userType", "2");
                                bundle.putString("userNmae", "");
                                launchFragmentBackStackInclusive(bundle, new UserProfileTabsFragment());
                            }
                        } else {
                            Util.showToastMsg(requireActivity(), "You don't have any trainer");
                        }
                    }
                }
                break;

            case R.id.action_admin:
                Util.startNewActivity(requireActivity(), new AdminViewActivity());
                break;

            case R.id.tvLogout:
                logoutFromApp();
                break;

            case R.id.tvFitbit:
                // A sync starts only when a connection is available; otherwise the shared
                // connection-error string is shown.
                if (Util.isConnectingToInternet(requireActivity())) {
                    syncFitbit();
                } else {
                    Util.showToastMsg(requireActivity(), getString(R.string.str_internet_connected_error));
                }
                break;

            case R.id.ivUserImage:
                // currentUser is null when AppController had no user at initView time, and then
                // tapping the photo does nothing.
                if (currentUser != null) {
                    Util.showProfileImage(currentUser, requireActivity());
                }
                break;

            case R.id.action_direct_message:
                Util.startNewActivity(requireActivity(), new DirectMessageActivity());
                break;

            case R.id.action_disabled:
                Fragment fragment = new DisabledAccountsFragment();
                launchFragment(fragment);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the host's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_tabs_fragment, container, false);

        initToolBar();   // Initialize the toolbar and its components
        // Order matters: initView reads userType, which setViewVisibility and checkMissingUserData
        // then compare.
        initView(view);
        setViewVisibility();
        checkMissingUserData();
        return view;
    }

    private void initToolBar() {
        // The toolbar belongs to the host activity, not to this fragment's layout, so it is looked
        // up through the activity; only rlToolbarIcon is null-checked.
        toolbar = requireActivity().findViewById(R.id.toolbar);
        rlToolbarIcon = requireActivity().findViewById(R.id.rlToolbarIcon);
        if (rlToolbarIcon != null) {
            rlToolbarIcon.setVisibility(View.VISIBLE);
        }
        // Removes any navigation icon left on the shared toolbar by a previous screen.
        toolbar.setNavigationIcon(null);
    }

    private void initView(View view) {
        actionMyProfile = view.findViewById(R.id.action_my_profile);
        actionDashboard = view.findViewById(R.id.action_dashboard);
        actionMyGym = view.findViewById(R.id.action_my_gym);
        actionManageGym = view.findViewById(R.id.action_manage_gym);
        actionFeedback = view.findViewById(R.id.action_feedback);
        actionWizards = view.findViewById(R.id.action_wizards);
        actionSettings = view.findViewById(R.id.action_settings);
        actionInviteContacts = view.findViewById(R.id.action_invite_contacts);
        actionMyTrainer = view.findViewById(R.id.action_my_trainer);
        actionDisabled = view.findViewById(R.id.action_disabled);
        actionDirectMessage = view.findViewById(R.id.action_direct_message);
        actionAdmin = view.findViewById(R.id.action_admin);
        llAdminMenuContainer1 = view.findViewById(R.id.llAdminMenuContainer1);
        llAdminMenuContainer2 = view.findViewById(R.id.llAdminMenuContainer2);
        tvLogout = view.findViewById(R.id.tvLogout);
        tvName = view.findViewById(R.id.tvName);
        ivUserImage = view.findViewById(R.id.ivUserImage);
        tvFitbit = view.findViewById(R.id.tvFitbit);


        // Created here so it can be reused by every later Fitbit login call on this view.
        progressBar = Util.loadingDialog(requireActivity());

        actionMyProfile.setOnClickListener(this);
        actionDashboard.setOnClickListener(this);
        actionMyGym.setOnClickListener(this);
        actionManageGym.setOnClickListener(this);
        actionFeedback.setOnClickListener(this);
        actionWizards.setOnClickListener(this);
        actionSettings.setOnClickListener(this);
        actionInviteContacts.setOnClickListener(this);
        actionMyTrainer.setOnClickListener(this);
        actionDisabled.setOnClickListener(this);
        actionDirectMessage.setOnClickListener(this);
        actionAdmin.setOnClickListener(this);

        tvLogout.setOnClickListener(this);
        ivUserImage.setOnClickListener(this);
        tvFitbit.setOnClickListener(this);

        // Read before setViewVisibility and checkMissingUserData, which both depend on this value.
        userType = Utilities.getInstance(requireActivity()).getStringPreferences("userType");
        // Fills the header name and photo when a user is available.
        currentUser = AppController.getUser_2();
        if (currentUser != null) {
            tvName.setText(currentUser.getFullName());
            Util.setProfileImage(currentUser, ivUserImage, requireActivity());
        }

    }

    @Override
    public void onDestroy() {
        // Leaves the host's shared toolbar visible once this fragment is destroyed.
        super.onDestroy();
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the toolbar state each time the screen comes back, because other fragments
        // change the same host toolbar; toolbar is only non-null after onCreateView has run.
        Util.setFilterVisibality(getActivity(), false);
        if (toolbar != null) {
            rlToolbarIcon = requireActivity().findViewById(R.id.rlToolbarIcon);
            if (rlToolbarIcon != null) {
                rlToolbarIcon.setVisibility(View.VISIBLE);
            }
            toolbar.setNavigationIcon(null);
        }
    }

    private void launchProfile(MyGym gym) {
        if (gym == null)
            return;

        // A manager id of 0 means no profile can be opened. Otherwise the id and type are passed
        // as strings, so id 42 with type 3 becomes "42" and "3".
        if (gym.getGymManagerId() == 0) {
            Util.showToastMsg(requireActivity(), getResources().getString(R.string.str_msg_gym_profile_not_available));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("userId", "" + gym.getGymManagerId());
            bundle.putString("userType", "" + gym.getGymManagerUserType());
            bundle.putString("userNmae", gym.getGymManagerName());
            launchFragmentBackStackInclusive(bundle, new UserProfileTabsFragment());
        }
    }

    /**
     * Pops every back-stack entry before the replace, so menu screens never pile up and the new
     * transaction is the only entry left. Any exception, such as a commit after state is saved, is
     * logged and the screen stays unchanged.
     */
    public void launchFragment(Fragment fragment) {
        try {
            final FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main_fragment, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Same navigation as launchFragment, but the arguments are attached before the transaction so
     * the new fragment has them when it is created.
     */
    public void launchFragmentBackStackInclusive(Bundle bundle, Fragment fragment) {
        try {
            fragment.setArguments(bundle);
            final FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main_fragment, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Runs the server logout first because hitLogoutRequest reads "fitbit_id" and "deviceToken"
     * from preferences, which clearAllSharedPreferences wipes a few steps later.
     */
    private void logoutFromApp() {
        MainActivity mainActivity = (MainActivity) requireActivity();

        hitLogoutRequest();
        Util.setIconBadgeCount(requireActivity(), 0);
        Util.clearAllNotification(requireActivity());

        Utilities utility = Utilities.getInstance(requireActivity());
        // Read before the wipe and written back afterwards, so this one flag survives logout,
        // while "onBoardSkip" is forced to true.
        boolean doNotShowAgain = utility.getBooleanPreferences("doNotShowAgain");
        utility.clearAllSharedPreferences();

        // Removes each cached object under its key; any failure is logged and the logout carries
        // on.
        try {          // remove cache data
            SnappyDBUtil.deleteObjectOrList("userData");
            SnappyDBUtil.deleteObjectOrList("userActionData");
            SnappyDBUtil.deleteObjectOrList("userDetailData");
            SnappyDBUtil.deleteObjectOrList("notificationList");
            SnappyDBUtil.deleteObjectOrList("postsList");
            SnappyDBUtil.deleteObjectOrList("conversationList");
            SnappyDBUtil.deleteObjectOrList("suggestedFriendsList");
            SnappyDBUtil.deleteObjectOrList("myFriendsList");

            AppController.clearData();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }

        utility.saveBooleanPreferences("onBoardSkip", true);
        utility.saveBooleanPreferences("doNotShowAgain", doNotShowAgain);

        // Opens the login screen and then finishes MainActivity, so pressing back from login does
        // not return to the menu.
        Util.startNewActivity(requireActivity(), new LoginActivity());

        mainActivity.finish();
    }

    private void hitLogoutRequest() {
        // The stored "fitbit_id" is sent as both of the first two request fields.
        String userId = Utilities.getInstance(requireActivity()).getStringPreferences("fitbit_id");
        String deviceToken = Utilities.getInstance(requireActivity()).getStringPreferences("deviceToken");
        // With an empty device token no request is sent; local cleanup in logoutFromApp still
        // runs.
        if (deviceToken.equalsIgnoreCase(""))
            return;

        if (Util.isConnectingToInternet(requireActivity())) {
            String deviceUniqueId = Util.getDeviceId(requireActivity());
            // Fire-and-forget request: a response is ignored and a failure is only logged, so
            // logout never waits on the server.
            AppController.getApiService().logoutFromDeviceResponse(userId, userId, deviceToken, "Android",
                    deviceUniqueId).enqueue(new Callback<>() {
                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                    Log.e("Exception", t.getMessage());
                }

                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                }
            });
        }
    }

    private void showMyGymsDialog(List<MyGym> gyms) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style
                .AlertDialog);

        builder.setTitle("Select Gym");
        builder.setCancelable(true);

        // Names are stored in list order, so the row index the dialog returns maps straight back
        // to the gym; tapping the second row gives which = 1 and gyms.get(1).
        final CharSequence[] array = new CharSequence[gyms.size()];
        for (int i = 0; i < gyms.size(); i++) {
            array[i] = gyms.get(i).getGymName();
        }

        builder.setItems(array, (dialog, which) -> {
                    MyGym myGym = gyms.get(which);
                    launchProfile(myGym);
                    dialog.dismiss();
                }
        );

        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    private void setViewVisibility() {
        try {
            // Only the three known types change visibility; any other value leaves the layout
            // defaults for these two entries.
            if (userType.equalsIgnoreCase("1")) {      // for user
                actionManageGym.setVisibility(View.GONE);
                actionMyTrainer.setVisibility(View.VISIBLE);
            } else if (userType.equalsIgnoreCase("2")) {    // for trainer
                actionMyTrainer.setVisibility(View.GONE);
            } else if (userType.equalsIgnoreCase("3")) {   // for gym
                actionMyTrainer.setVisibility(View.GONE);
                actionMyGym.setVisibility(View.GONE);
                actionManageGym.setVisibility(View.VISIBLE);
            }


            // The admin check runs after the type rules and wins over them, so an admin of type
            // "2" or "3" still sees the trainer entry. An exception anywhere here is logged and
            // leaves later views at their layout defaults.
            if (Util.checkAdminActions(requireActivity())) {
                llAdminMenuContainer1.setVisibility(View.VISIBLE);
                llAdminMenuContainer2.setVisibility(View.VISIBLE);
                actionMyTrainer.setVisibility(View.VISIBLE);
            } else {
                llAdminMenuContainer1.setVisibility(View.GONE);
                llAdminMenuContainer2.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Final step of a successful sync: posts a MessageEvent with code 100 on the default EventBus
     * so that subscribed screens can respond.
     */
    public void refreshFitFeeds() {
        Util.showToastMsg(requireActivity(), "Fitbit synced successfully");
        EventBus.getDefault().post(new MessageEvent(100));
    }

    /**
     * Second step of the sync, reached when a login attempt does not succeed. It asks the server
     * for new credentials and retries the login with them; any other status opens the browser
     * sign-in.
     */
    private void getRefreshTokenFromServer(String uid, String oauthToken, String refreshToken) {
        if (!Util.isConnectingToInternet(requireActivity())) {
            Util.showToastMsg(requireActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String userId = Utilities.getInstance(requireActivity()).getStringPreferences("fitbit_id");
        AppController.getApiService().getFitbitRefreshTokenResponse(userId, uid, oauthToken, refreshToken).enqueue(new Callback<>() {
            @Override
            public void onFailure(@NonNull Call<GetFitbitRefreshTokenResponse> call, @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
                Util.showToastMsg("Something went wrong, server not responding");
            }

            @Override
            public void onResponse(@NonNull Call<GetFitbitRefreshTokenResponse> call, @NonNull Response<GetFitbitRefreshTokenResponse> response) {
                try {
                    // A null body throws inside the try and is only logged, so the user gets no
                    // message in that case.
                    if (response.body().getStatus() == StatusCode.SUCCESS) {
                        GetFitbitRefreshTokenResponse refreshTokenResponse = response.body();
                        // hitFitbitLoginRequest calls back into this method when its status is not
                        // SUCCESS, so the two calls alternate until one login succeeds or the
                        // refresh returns a non-success status.
                        hitFitbitLoginRequest(refreshTokenResponse.getUid(), refreshTokenResponse.getOauthToken(), refreshTokenResponse.getFitbitRefereshToken());
                    } else {

                        launchFitbitLoginScreen();
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }
        });
    }

    /**
     * Sends the stored credentials to the server as the main sync step. The progress dialog is
     * dismissed first in both callbacks, so it closes whatever the outcome.
     */
    private void hitFitbitLoginRequest(String uid, String oauthToken, String refreshToken) {
        if (!Util.isConnectingToInternet(requireActivity())) {
            Util.showToastMsg(requireActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        String userId = Utilities.getInstance(requireActivity()).getStringPreferences("fitbit_id");

        AppController.getApiService().fitbitLoginResponse(userId, uid, oauthToken, refreshToken).enqueue(new Callback<>() {
            @Override
            public void onFailure(@NonNull Call<GetFitbitLoginResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg("Something went wrong, server not responding");
            }

            @Override
            public void onResponse(@NonNull Call<GetFitbitLoginResponse> call, @NonNull Response<GetFitbitLoginResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    if (response.body().getStatus() == StatusCode.SUCCESS) {
                        refreshFitFeeds();
                    } else {
                        // The original credentials are passed on so the server can refresh them.
                        getRefreshTokenFromServer(uid, oauthToken, refreshToken);
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }
        });
    }

    /**
     * Reads the user again so that tokens saved since the view was built are used. All three
     * values must be non-empty; if even one is missing, the browser sign-in opens. With no user at
     * all, nothing happens.
     */
    private void syncFitbit() {
        currentUser = AppController.getUser_2();
        if (currentUser != null) {
            if (!TextUtils.isEmpty(currentUser.getUid()) && !TextUtils.isEmpty(currentUser.getOauthToken()) && !TextUtils.isEmpty(currentUser.getFitbitRefereshToken())) {
                hitFitbitLoginRequest(currentUser.getUid(), currentUser.getOauthToken(), currentUser.getFitbitRefereshToken());
            } else {
                launchFitbitLoginScreen();
            }
        }
    }

    /**
     * Opens Fitbit's OAuth authorization page in a Custom Tab. The sign-in result comes back
     * through the redirect URI, which this fragment does not handle.
     */
    private void launchFitbitLoginScreen() {
        String url = "https://www.fitbit.com/oauth2/authorize?response_type=code&client_id=YOUR_FITBIT_CLIENT_ID&scope=activity%20nutrition%20heartrate%20location%20nutrition%20profile%20settings%20sleep%20social%20weight&prompt=login&redirect_uri=fittogether://auth_callback";
        CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
        intent.launchUrl(requireActivity(), Uri.parse(url));
    }
    /**
     * Empty strings count as missing. Type "1" needs first name, last name and date of birth,
     * while types "2" and "3" need only the two names; a type-1 user with both names but dob "" is
     * flagged as missing data.
     */
    private void checkMissingUserData(){
        user = SnappyDBUtil.getObject("userData", User.class);
        if (user != null) {
            String firstName = user.getFirstName();
            String lastName = user.getLastName();
            user.getGymId();
            String dob = user.getDob();

            if(userType.equalsIgnoreCase("1")){
                if (firstName == null || firstName.equalsIgnoreCase("") || lastName == null || lastName.equalsIgnoreCase("") ||
                        dob == null || dob.equalsIgnoreCase("") ){
                    isUserDataMissing = true;
                }else{
                    isUserDataMissing = false;
                }
            }else if(userType.equalsIgnoreCase("2")){
                if (firstName == null || firstName.equalsIgnoreCase("") || lastName == null || lastName.equalsIgnoreCase("")
                        ){
                    isUserDataMissing = true;
                }else{
                    isUserDataMissing = false;
                }
            }else if(userType.equalsIgnoreCase("3")){
                if (firstName == null || firstName.equalsIgnoreCase("") || lastName == null || lastName.equalsIgnoreCase("")
                        ){
                    isUserDataMissing = true;
                }else{
                    isUserDataMissing = false;
                }
            }
        }
    }
}
