/*
 * Wraps the app's settings-related server calls behind listener-based methods for the settings
 * screens. Most public methods store the given listener in a field of matching type and, only when
 * the device is online, call a private request method. That method shows the one shared loading
 * dialog, enqueues a Retrofit call with the cached token, and in the callback hides the dialog and
 * notifies whatever listener the field holds at that moment. Several update requests chain a
 * follow-up fetch on success: either the about-options request for the user's role or the
 * user-data request. Those fetches store the returned user in SnappyDB and AppController before
 * notifying listeners, so the UI reads data that is already cached.
 */
package com.torvovo.fittogether.presentation.managers;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.NonNull;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnActivitiesListener;
import com.torvovo.fittogether.interfaces.OnCoverPhotoListener;
import com.torvovo.fittogether.interfaces.OnDOBUpdateListener;
import com.torvovo.fittogether.interfaces.OnGymTrainersListener;
import com.torvovo.fittogether.interfaces.OnGymUpdateListener;
import com.torvovo.fittogether.interfaces.OnLocationUpdateListener;
import com.torvovo.fittogether.interfaces.OnManagerMainGymListener;
import com.torvovo.fittogether.interfaces.OnProfilePhotoListener;
import com.torvovo.fittogether.interfaces.OnSocialUserGymListener;
import com.torvovo.fittogether.interfaces.OnSuccessResponseListener;
import com.torvovo.fittogether.interfaces.OnTrainerGymListener;
import com.torvovo.fittogether.interfaces.OnTrainerMainGymListener;
import com.torvovo.fittogether.interfaces.OnUserDataUpdateListener;
import com.torvovo.fittogether.model.apiresponse.AboutOptionsResponseNew;
import com.torvovo.fittogether.model.apiresponse.GetGynClassesResponse;
import com.torvovo.fittogether.model.apiresponse.GetProfileAboutResponse;
import com.torvovo.fittogether.model.apiresponse.GetSettingAboutGymManagerResponse;
import com.torvovo.fittogether.model.apiresponse.GetSettingActivitiesResponse;
import com.torvovo.fittogether.model.apiresponse.GetSettingTrainerNewResponse;
import com.torvovo.fittogether.model.apiresponse.GetTrainersResponse;
import com.torvovo.fittogether.model.apiresponse.ProfileResponse;
import com.torvovo.fittogether.model.appmodels.SettingActivity;
import com.torvovo.fittogether.model.appmodels.Timing;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.appmodels.UserLogin;
import com.torvovo.fittogether.model.classes.GymData;
import com.torvovo.fittogether.model.classes.SpecialitiesAmenities;
import com.torvovo.fittogether.model.requestmodel.CreateGymClass;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.NetworkUtil;
import com.torvovo.fittogether.utilities.SnappyDBUtil;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Provides access to API response from the remote server.
 * acts as an intermediate layer between the ui views and the data source.
 */
public class SettingsApiManager {

    //custom Events
    private OnActivitiesListener onActivitiesListener;
    /**
     * Like every listener field here, this keeps the last listener passed to a public method until
     * another call replaces it; callbacks read the field when the response arrives, not when the
     * request was sent.
     */
    private OnCoverPhotoListener onCoverPhotoListener;
    /**
     * Set by both DOB update methods, but notified only from the about-options responses that
     * those updates trigger on success.
     */
    private OnDOBUpdateListener onDOBUpdateListener;
    private OnGymTrainersListener onGymTrainersListener;
    /**
     * Notified after gym list updates for either role, and also by any about-options response,
     * including ones started by location or DOB updates.
     */
    private OnGymUpdateListener onGymUpdateListener;
    /**
     * Never notified by the location update responses directly; only the about-options fetch those
     * updates chain to calls onLocationUpdate.
     */
    private OnLocationUpdateListener onLocationUpdateListener;
    /**
     * Shared by the manager fetch, which gets onManagerMainGymResponse with the body, and by the
     * timings, amenities, client fee and main gym updates, which only get onManagerMainGymUpdate.
     */
    private OnManagerMainGymListener onManagerMainGymListener;
    private OnProfilePhotoListener onProfilePhotoListener;
    private OnSocialUserGymListener onSocialUserGymListener;
    private OnSuccessResponseListener onSuccessResponseListener;
    private OnTrainerGymListener onTrainerGymListener;
    /**
     * Shared by the trainer main-gym fetch, which passes the response body, and by the trainer
     * main-gym and speciality updates, which only confirm success.
     */
    private OnTrainerMainGymListener onTrainerMainGymListener;
    /**
     * Only getUpdatedUserData sets this, but every user-data response notifies it while set,
     * including refreshes started by photo uploads, gender updates and getUserData.
     */
    private OnUserDataUpdateListener onUserDataUpdateListener;

    //global variables
    private final String TAG = SettingsApiManager.class.getSimpleName();
    /**
     * Used for the connectivity check, resources, preferences and toasts; it must be able to host
     * the loading dialog built in the constructor.
     */
    private Context mContext;
    /**
     * One dialog serves every request of this instance; the first response to arrive hides it,
     * even if another request is still pending.
     */
    private Dialog progressBar;
    private String email;
    /**
     * Read once at construction and sent as the first argument of every request except the
     * user-data fetch, which reads the preference again each time.
     */
    private String token;

    /**
     * The token and dialog are fixed here, so a manager created before the "fitbit_id" preference
     * changes keeps sending the old value to most endpoints.
     */
    public SettingsApiManager(Context mContext) {
        this.mContext = mContext;
        Utilities utilities = Utilities.getInstance(this.mContext);
        // Whatever this preference holds is sent as-is; nothing here checks for a missing or empty
        // value before requests go out.
        token = utilities.getStringPreferences("fitbit_id");
        // Created once and reused, so requests show and hide the same dialog object instead of
        // stacking new ones.
        progressBar = Util.loadingDialog(this.mContext);
    }

    /**
     * Get activities form the server
     */
    public void getActivities(OnActivitiesListener onActivitiesListener) {
        // Stored before the connectivity check, so even an offline call replaces the previous
        // listener.
        this.onActivitiesListener = onActivitiesListener;

        // When offline nothing else happens: no dialog, no toast and no listener call, so the
        // caller gets no signal at all.
        if (NetworkUtil.isConnectedToInternet(mContext)) hitActivitiesRequest();
    }

    /**
     * Get cover photo detal of the user
     */
    public void getCoverPhoto(OnCoverPhotoListener onCoverPhotoListener) {
        this.onCoverPhotoListener = onCoverPhotoListener;

        // Fetches the profile "about" data and hands the whole response body to the listener, not
        // just a photo URL.
        if (NetworkUtil.isConnectedToInternet(mContext)) hitGetProfileAboutRequest();
    }

    /**
     * Get trainers of the gym
     */
    public void getGymTrainers(OnGymTrainersListener onGymTrainersListener) {
        this.onGymTrainersListener = onGymTrainersListener;

        // The trainer list is requested for the user id held in preferences, which is
        // base64-encoded inside the request method.
        if (NetworkUtil.isConnectedToInternet(mContext)) hitGymTrainersRequest();
    }

    /**
     * Get main gyms of gym managers
     */
    public void getManagerMainGyms(OnManagerMainGymListener onManagerMainGymListener) {
        this.onManagerMainGymListener = onManagerMainGymListener;

        // Fetches the gym manager's settings; the body reaches the listener only on a success
        // status.
        if (NetworkUtil.isConnectedToInternet(mContext)) hitGymManagerAboutOptionsRequest();
    }

    /**
     * Get gyms of social user
     */
    public void getSocialUserGyms(OnSocialUserGymListener onSocialUserGymListener) {
        this.onSocialUserGymListener = onSocialUserGymListener;

        // Besides returning the body, this fetch replaces the cached user and also fires any
        // location, gym and DOB listeners still stored from earlier calls.
        if (NetworkUtil.isConnectedToInternet(mContext)) hitSocialUserAboutOptionsRequest();
    }

    /**
     * Get gyms of trainer
     */
    public void getTrainerGyms(OnTrainerGymListener onTrainerGymListener) {
        this.onTrainerGymListener = onTrainerGymListener;

        // Same flow as the social-user fetch but against the trainer endpoint, delivering the body
        // through the trainer gym listener.
        if (NetworkUtil.isConnectedToInternet(mContext)) hitTrainerAboutOptionsRequest();
    }

    /**
     * Get main gyms of trainers
     */
    public void getTrainerMainGyms(OnTrainerMainGymListener onTrainerMainGymListener) {
        this.onTrainerMainGymListener = onTrainerMainGymListener;

        // The body reaches the listener whatever the HTTP status, so the listener may get null for
        // an error reply.
        if (NetworkUtil.isConnectedToInternet(mContext)) hitTrainerMainGymRequest();
    }

    /**
     * Get user's updated data
     */
    public void getUpdatedUserData(OnUserDataUpdateListener onUserDataUpdateListener) {
        // The listener is kept after this call, so later refreshes from photo uploads or gender
        // changes also reach it.
        this.onUserDataUpdateListener = onUserDataUpdateListener;

        if (NetworkUtil.isConnectedToInternet(mContext)) hitUserDataRequest();
    }

    /**
     * Get user's updated data
     */
    public void getUserData() {

        // Refreshes the cached user with no listener of its own, yet still notifies a user-data
        // listener stored by an earlier getUpdatedUserData call.
        if (NetworkUtil.isConnectedToInternet(mContext)) hitUserDataRequest();
    }

    /**
     * Update activities of the user
     */
    public void updateActivities(List<SettingActivity> selectedActivitiesList,
                                 OnActivitiesListener onActivitiesListener) {
        this.onActivitiesListener = onActivitiesListener;

        // The full list is passed in; only entries marked selected are sent, as string ids.
        if (NetworkUtil.isConnectedToInternet(mContext))
            hitUpdateActivitiesRequest(selectedActivitiesList);
    }

    /**
     * Update date of birth of social user
     */
    public void updateDOB(String timestamp, OnDOBUpdateListener onDOBUpdateListener) {
        this.onDOBUpdateListener = onDOBUpdateListener;

        // On success this chains into the social-user about-options fetch, and that response is
        // what calls the DOB listener.
        if (NetworkUtil.isConnectedToInternet(mContext))
            hitUpdateSocialUserDOBRequest(timestamp);
    }

    /**
     * Update gender of the user
     */
    public void updateGender(int genderIndex) {

        // No listener is taken; the index is sent unchanged and a success triggers a user-data
        // refresh.
        if (NetworkUtil.isConnectedToInternet(mContext))
            hitUpdateGenderRequest(genderIndex);
    }

    /**
     * Update gym timings of gym manager
     */
    public void updateGymTimings(Timing timings, OnManagerMainGymListener onManagerMainGymListener) {
        this.onManagerMainGymListener = onManagerMainGymListener;

        // Sends all fourteen day start and end values in one request; only success is reported,
        // without the new data.
        if (NetworkUtil.isConnectedToInternet(mContext)) hitGymTimingRequest(timings);
    }

    /**
     * Update amenities of the gym manager
     */
    public void updateManagerAmenities(List<SpecialitiesAmenities> amenities,
                                       OnManagerMainGymListener onManagerMainGymListener) {
        this.onManagerMainGymListener = onManagerMainGymListener;

        // Only amenities flagged selected are sent; an all-unselected list sends an empty id list.
        if (NetworkUtil.isConnectedToInternet(mContext))
            hitUpdateManagerAmenitiesRequest(amenities);
    }

    /**
     * Update client fee of the gym manager
     */
    public void updateManagerClientFee(int clientFeeId,
                                       String clientFeeName,
                                       OnManagerMainGymListener onManagerMainGymListener) {
        this.onManagerMainGymListener = onManagerMainGymListener;

        // Both the fee id and its name are sent as given, with no lookup or check here.
        if (NetworkUtil.isConnectedToInternet(mContext))
            hitUpdateManagerClientFeeRequest(clientFeeId, clientFeeName);
    }

    /**
     * Update main gym of the manager
     */
    public void updateManagerMainGyms(GymData mainGym, OnManagerMainGymListener onManagerMainGymListener) {
        this.onManagerMainGymListener = onManagerMainGymListener;

        // Uses one gym's display name, address and place id; see the request method for how they
        // map to arguments.
        if (NetworkUtil.isConnectedToInternet(mContext)) hitUpdateManagerMainGymsRequest(mainGym);
    }

    /**
     * Update gyms of the social user
     */
    public void updateSocialUserGyms(List<GymData> updatedGymsData, OnGymUpdateListener onGymUpdateListener) {
        this.onGymUpdateListener = onGymUpdateListener;

        // Each gym contributes one entry to five parallel lists, so their order is kept in the
        // request.
        if (NetworkUtil.isConnectedToInternet(mContext))
            hitUpdateSocialUserGymsRequest(updatedGymsData);
    }

    /**
     * Update location of the social user
     */
    public void updateSocialUserLocation(String locationId, OnLocationUpdateListener onLocationUpdateListener) {
        this.onLocationUpdateListener = onLocationUpdateListener;

        // On success the social-user about-options fetch runs, and that response fires the
        // location listener.
        if (NetworkUtil.isConnectedToInternet(mContext))
            hitUpdateSocialUserLocationRequest(locationId);
    }

    /**
     * Update dob of the trainer
     */
    public void updateTrainerDOB(String timestamp, OnDOBUpdateListener onDOBUpdateListener) {
        this.onDOBUpdateListener = onDOBUpdateListener;

        // On success the trainer about-options fetch runs, and that response fires the DOB
        // listener.
        if (NetworkUtil.isConnectedToInternet(mContext)) hitUpdateTrainerDOBRequest(timestamp);
    }

    /**
     * Update trainer gyms/clubs
     */
    public void updateTrainerGyms(List<GymData> updatedGymsData, OnGymUpdateListener onGymUpdateListener) {
        this.onGymUpdateListener = onGymUpdateListener;

        // Builds the same five parallel lists as the social-user version but posts them to the
        // trainer endpoint.
        if (NetworkUtil.isConnectedToInternet(mContext)) hitUpdateTrainerGymsRequest(updatedGymsData);
    }

    /**
     * Update main gyms/clubs of the trainer
     */
    public void updateTrainerMainGyms(List<GymData> updatedGymsData, OnTrainerMainGymListener onTrainerMainGymListener) {
        this.onTrainerMainGymListener = onTrainerMainGymListener;

        // Unlike updateTrainerGyms, success is reported through the trainer main-gym listener's
        // update callback.
        if (NetworkUtil.isConnectedToInternet(mContext))
            hitUpdateTrainerMainGymsRequest(updatedGymsData);
    }

    /**
     * Update speciality of the trainer
     */
    public void updateTrainerSpecialities(List<SpecialitiesAmenities> specialities,
                                          OnTrainerMainGymListener onTrainerMainGymListener) {
        this.onTrainerMainGymListener = onTrainerMainGymListener;

        // Only selected specialities are sent, by id, through the trainer settings endpoint.
        if (NetworkUtil.isConnectedToInternet(mContext))
            hitUpdateTrainerSpecialitiesRequest(specialities);
    }

    /**
     * Update location of the trainer
     */
    public void updateTrainerUserLocation(String locationId,
                                          OnLocationUpdateListener onLocationUpdateListener) {
        this.onLocationUpdateListener = onLocationUpdateListener;

        // On success this chains into the trainer about-options fetch, which notifies the location
        // listener.
        if (NetworkUtil.isConnectedToInternet(mContext))
            hitUpdateTrainerUserLocationRequest(locationId);
    }

    /**
     * Upload cover photo of the user
     */
    public void uploadCoverPhoto(File coverPhotoFile, OnCoverPhotoListener onCoverPhotoListener) {
        this.onCoverPhotoListener = onCoverPhotoListener;

        // The file is sent as a multipart part; a successful upload also refreshes the cached
        // user.
        if (NetworkUtil.isConnectedToInternet(mContext))
            hitUpdateCoverPhotoRequest(coverPhotoFile);
    }

    /**
     * Update profile photo of the user
     */
    public void uploadProfilePhoto(File profilePhotoFile, OnProfilePhotoListener onProfilePhotoListener) {
        this.onProfilePhotoListener = onProfilePhotoListener;

        // Like the cover upload but with a different form field and no extra type part.
        if (NetworkUtil.isConnectedToInternet(mContext))
            hitUpdateProfilePhotoRequest(profilePhotoFile);
    }

    /**
     * Create gym class
     */
    public void createGymClass(OnSuccessResponseListener onSuccessResponseListener, CreateGymClass gymClass) {
        this.onSuccessResponseListener = onSuccessResponseListener;

        // The listener comes first in this signature, unlike every other public method here, which
        // takes it last.
        if (NetworkUtil.isConnectedToInternet(mContext))
            hitCreateGymClassRequest(gymClass);
    }

    /**
     * Implementation for all request
     */
    private void hitActivitiesRequest() {
        // Shown before enqueueing; every callback path below hides it again.
        progressBar.show();
        // Retrofit delivers these callbacks on the Android main thread, so the dialog, resources
        // and toasts are used directly inside them.
        AppController.getApiService().getSettingActivitiesResponse(token)
                .enqueue(new Callback<GetSettingActivitiesResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<GetSettingActivitiesResponse> call,
                                           @NonNull Response<GetSettingActivitiesResponse> response) {
                        // Hidden before parsing, so a parsing exception below still leaves the
                        // dialog closed.
                        Util.dismissDialog(progressBar);
                        try {
                            // body() is null on an error status; the resulting exception is caught
                            // below, logged, and the listener is not called and no toast is shown.
                            List<SettingActivity> activityList = response.body().getActivities();
                            List<String> userActivityIds = response.body().getActivityId();
                            // Images come from a resource array matched by position: the activity
                            // at list index 2 gets the array entry at index 2, regardless of its
                            // id.
                            TypedArray activityImageArray = mContext.getResources()
                                    .obtainTypedArray(R.array.activities_images_array);

                            // With no user ids at all, every activity is explicitly reset to
                            // unselected.
                            if (userActivityIds == null) {
                                for (int index = 0; index < activityList.size(); index++) {
                                    SettingActivity activity = activityList.get(index);
                                    activity.setImage(activityImageArray.getResourceId(index, -1));
                                    activity.setSelected(false);
                                }
                            } else {
                                // In this branch an activity is only ever set selected, never
                                // cleared, so unmatched ones keep whatever value they were parsed
                                // with.
                                for (int index = 0; index < activityList.size(); index++) {
                                    SettingActivity activity
                                            = activityList.get(index);
                                    activity.setImage(activityImageArray.getResourceId(index, -1));
                                    // An empty id list skips matching, leaving selection as
                                    // parsed.
                                    if (!userActivityIds.isEmpty())
                                        for (int i = 0; i < userActivityIds.size(); i++) {
                                            // Ids are compared as text: an activity with id 12
                                            // becomes "12" and matches a server id of "12";
                                            // case-insensitive comparison makes no difference for
                                            // purely numeric ids.
                                            if (userActivityIds.get(i)
                                                    .equalsIgnoreCase(activity.getId() + "")) {
                                                activity.setSelected(true);
                                            }
                                        }
                                }
                            }

                            // Recycled only after both loops finish reading images; the exception
                            // path skips this call.
                            activityImageArray.recycle();

                            // An empty response is not saved, so a previously cached activity list
                            // survives it.
                            if (!activityList.isEmpty()) {
                                SnappyDBUtil.saveListData("activitiesList", activityList);
                            }

                            // The listener gets the same list objects that were just cached, with
                            // images and selection already applied.
                            if (onActivitiesListener != null)
                                onActivitiesListener.onActivitiesResponse(activityList);

                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<GetSettingActivitiesResponse> call, @NonNull Throwable t) {
                        // Transport failures such as no connection or a timeout land here rather
                        // than in onResponse, and show the generic error toast.
                        Util.dismissDialog(progressBar);
                        Log.e(TAG, t.getMessage());
                        showErrorMessage();
                    }
                });
    }

    private void hitCreateGymClassRequest(CreateGymClass gymClass) {
        progressBar.show();
        // Fetched per request rather than cached, so the current stored user id is used.
        Utilities utilities = Utilities.getInstance(mContext);
        // Unlike the trainers request, this id is sent raw, not base64-encoded.
        String userId = utilities.getStringPreferences("userID");
        // Arguments follow the API method's order: token, user id, trainer, type, date, slot,
        // duration, then time.
        AppController.getApiService().createGymClass(token, userId, gymClass.getTrainer(), gymClass.getType(),
                gymClass.getDate(), gymClass.getSlot(), gymClass.getDuration(), gymClass.getTime())
                .enqueue(new Callback<GetGynClassesResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<GetGynClassesResponse> call,
                                           @NonNull Response<GetGynClassesResponse> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            // A non-success status is silent here: no toast and no listener call.
                            if (response.isSuccessful()) {
                                if (onSuccessResponseListener != null)
                                    onSuccessResponseListener.onSuccess();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<GetGynClassesResponse> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e(TAG, t.getMessage());
                        showErrorMessage();
                    }
                });
    }

    private void hitGetProfileAboutRequest() {
        progressBar.show();
        AppController.getApiService().getProfileAboutResponse(token)
                .enqueue(new Callback<GetProfileAboutResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<GetProfileAboutResponse> call,
                                           @NonNull Response<GetProfileAboutResponse> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            // Only a success status reaches the listener; error statuses produce
                            // nothing visible.
                            if (response.isSuccessful()) {
                                if (onCoverPhotoListener != null)
                                    onCoverPhotoListener.onCoverPhotoResponse(response.body());
                            }
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage());
                        }
                    }

                    // Unlike most failure handlers here, this one only logs and shows no toast.
                    @Override
                    public void onFailure(@NonNull Call<GetProfileAboutResponse> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e(TAG, t.getMessage());
                    }
                });
    }

    private void hitGymManagerAboutOptionsRequest() {
        progressBar.show();
        AppController.getApiService().getSettingAboutGymManagerResponse(token)
                .enqueue(new Callback<GetSettingAboutGymManagerResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<GetSettingAboutGymManagerResponse> call,
                                           @NonNull Response<GetSettingAboutGymManagerResponse> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            // The listener gets the parsed manager settings on success; other
                            // statuses are silent.
                            if (response.isSuccessful()) {
                                if (onManagerMainGymListener != null)
                                    onManagerMainGymListener.onManagerMainGymResponse(response.body());
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<GetSettingAboutGymManagerResponse> call,
                                          @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e(TAG, t.getMessage());
                        showErrorMessage();
                    }
                });
    }

    private void hitGymTimingRequest(Timing timing) {
        progressBar.show();
        // Fourteen values go out in day order from Sunday to Saturday, each day's start before its
        // end, matching the API method's parameter order.
        AppController.getApiService().updateSettingAboutGymManagerResponse(
                token,
                timing.getSundayStart(),
                timing.getSundayEnd(),
                timing.getMondayStart(),
                timing.getMondayEnd(),
                timing.getTuesdayStart(),
                timing.getTuesdayEnd(),
                timing.getWednesdayStart(),
                timing.getWednesdayEnd(),
                timing.getThrusdayStart(),
                timing.getThrusdayEnd(),
                timing.getFridayStart(),
                timing.getFridayEnd(),
                timing.getSaturdayStart(),
                timing.getSaturdayEnd())
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            // Success is reported without new data; a listener needing fresh
                            // values must fetch again.
                            if (response.isSuccessful()) {
                                if (onManagerMainGymListener != null)
                                    onManagerMainGymListener.onManagerMainGymUpdate();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e("Exception", t.getMessage());
                        showErrorMessage();
                    }
                });
    }

    private void hitGymTrainersRequest() {
        progressBar.show();
        Utilities utilities = Utilities.getInstance(mContext);
        // The stored user id is base64-encoded before being sent, unlike in the gym class request.
        String userId = Util.base64Encode(utilities.getStringPreferences("userID"));
        AppController.getApiService().getTrainersResponse(token, userId)
                .enqueue(new Callback<GetTrainersResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<GetTrainersResponse> call,
                                           @NonNull Response<GetTrainersResponse> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            if (response.isSuccessful()) {
                                if (onGymTrainersListener != null)
                                    onGymTrainersListener.onGymTrainersResponse(response.body());
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<GetTrainersResponse> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e(TAG, t.getMessage());
                        showErrorMessage();
                    }
                });
    }

    private void hitSocialUserAboutOptionsRequest() {
        progressBar.show();
        AppController.getApiService().getAboutOptionsResponse(token)
                .enqueue(new Callback<AboutOptionsResponseNew>() {
                    @Override
                    public void onResponse(@NonNull Call<AboutOptionsResponseNew> call,
                                           @NonNull Response<AboutOptionsResponseNew> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            // No status check here; an error reply's null body throws, is caught
                            // and logged, and no listener is called.
                            User user = response.body().getAccount();
                            // The user is persisted before AppController is updated and before
                            // listeners run, so listeners see the new cached data.
                            SnappyDBUtil.saveObject("userData", user);
                            AppController.setUser(user);

                            // Each non-null listener is called in turn: location, social gyms, gym
                            // update, then DOB; stale listeners from earlier calls fire too.
                            if (onLocationUpdateListener != null) onLocationUpdateListener.onLocationUpdate();
                            if (onSocialUserGymListener != null)
                                onSocialUserGymListener.onSocialGymResponse(response.body());
                            if (onGymUpdateListener != null) onGymUpdateListener.onGymUpdate();
                            if (onDOBUpdateListener != null) onDOBUpdateListener.onDOBUpdate();
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<AboutOptionsResponseNew> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e(TAG, t.getMessage());
                        showErrorMessage();
                    }
                });
    }

    private void hitTrainerAboutOptionsRequest() {
        progressBar.show();
        AppController.getApiService().getAboutOptionsTrainerResponse(token)
                .enqueue(new Callback<AboutOptionsResponseNew>() {
                    @Override
                    public void onResponse(@NonNull Call<AboutOptionsResponseNew> call,
                                           @NonNull Response<AboutOptionsResponseNew> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            // Same as the social-user handler: no status check, and a null body
                            // ends in the catch with nothing notified.
                            User user = response.body().getAccount();
                            // Written to the same "userData" key as the social-user fetch and the
                            // user-data refresh, so the last response to arrive wins.
                            SnappyDBUtil.saveObject("userData", user);
                            AppController.setUser(user);

                            // Same notification order as the social-user fetch, with the trainer
                            // gym listener in place of the social one.
                            if (onLocationUpdateListener != null) onLocationUpdateListener.onLocationUpdate();
                            if (onTrainerGymListener != null)
                                onTrainerGymListener.onTrainerGymResponse(response.body());
                            if (onGymUpdateListener != null) onGymUpdateListener.onGymUpdate();
                            if (onDOBUpdateListener != null) onDOBUpdateListener.onDOBUpdate();
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<AboutOptionsResponseNew> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e(TAG, t.getMessage());
                        showErrorMessage();
                    }
                });
    }

    private void hitTrainerMainGymRequest() {
        progressBar.show();
        AppController.getApiService().getSettingTrainerResponseNew(token)
                .enqueue(new Callback<GetSettingTrainerNewResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<GetSettingTrainerNewResponse> call,
                                           @NonNull Response<GetSettingTrainerNewResponse> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            // No status check: for an error reply the listener receives a null
                            // body.
                            if (onTrainerMainGymListener != null)
                                onTrainerMainGymListener.onTrainerMainGymResponse(response.body());
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<GetSettingTrainerNewResponse> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e(TAG, t.getMessage());
                        showErrorMessage();
                    }
                });
    }

    private void hitUpdateActivitiesRequest(List<SettingActivity> selectedActivitiesList) {
        // Only selected activities are collected; with none selected an empty list is sent.
        ArrayList<String> selectedIds = new ArrayList<>();
        for (SettingActivity activity : selectedActivitiesList) {
            // Numeric ids are turned into strings by concatenation, e.g. 5 becomes "5".
            if (activity.getSelected()) selectedIds.add(activity.getId() + "");
        }
        // Shown after the id list is built, so a failure while building it leaves no dialog open.
        progressBar.show();
        AppController.getApiService().updateSettingActivitiesResponse(token, selectedIds)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            // The listener is called on a success status only. Any other status
                            // shows the generic error toast.
                            if (!response.isSuccessful()) showErrorMessage();
                            else if (onActivitiesListener != null) onActivitiesListener.onUpdateActivitiesResponse();
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e(TAG, t.getMessage());
                        showErrorMessage();
                    }
                });
    }

    private void hitUpdateCoverPhotoRequest(File coverPhotoFile) {
        progressBar.show();
        // The part is always labelled image/jpg, whatever the file's real format.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), coverPhotoFile);
        // The file travels in the "cover" form field under its own file name.
        MultipartBody.Part coverPhoto = MultipartBody.Part.createFormData("cover", coverPhotoFile.getName(), requestFile);
        // A constant "4" goes out as the type part, with the media type read from a string
        // resource.
        RequestBody type = RequestBody.create(MediaType.parse(mContext.getString(R.string.text_plain)), "4");

        AppController.getApiService().updateCoverAvatar(token, type, coverPhoto)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            // This runs on a success status only; any other status shows the
                            // generic error toast. The listener is called without a null
                            // check and before the user-data refresh. If it throws, the refresh is
                            // skipped and the generic error toast is shown instead.
                            if (response.isSuccessful()) {
                                onCoverPhotoListener.onCoverPhotoSuccess();
                                // The user-data refresh does not show the dialog again; it relies
                                // on it already being closed here.
                                hitUserDataRequest();
                            } else {
                                showErrorMessage();
                            }
                        } catch (Exception ex) {
                            // Any exception in the success path, including from the listener, ends
                            // here with the generic toast.
                            showErrorMessage();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        // Unlike most failure handlers, the throwable is not logged.
                        showErrorMessage();
                    }
                });
    }

    private void hitUpdateGenderRequest(int genderIndex) {
        progressBar.show();
        // The index is passed straight through; its meaning is set by the server.
        AppController.getApiService().updateAboutResponse(token, genderIndex)
                .enqueue(new Callback<ProfileResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ProfileResponse> call,
                                           @NonNull Response<ProfileResponse> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            if (response.isSuccessful()) {
                                // The refresh updates the cached user; failure statuses from the
                                // gender update itself are silent.
                                hitUserDataRequest();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ProfileResponse> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e("Exception", t.getMessage());
                        showErrorMessage();
                    }
                });
    }

    private void hitUpdateManagerAmenitiesRequest(List<SpecialitiesAmenities> amenities) {
        progressBar.show();
        // Collected after the dialog is shown; ids are sent as the model returns them, without
        // conversion.
        ArrayList<String> amenityIds = new ArrayList<>();
        for (SpecialitiesAmenities amenity : amenities) {
            // Only entries flagged selected are sent, so the request carries the full chosen set
            // rather than changes.
            if (amenity.isSelected()) {
                amenityIds.add(amenity.getId());
            }
        }

        AppController.getApiService().updateSettingAboutGymManagerResponse(token, amenityIds)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            if (response.isSuccessful()) {
                                if (onManagerMainGymListener != null)
                                    onManagerMainGymListener.onManagerMainGymUpdate();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e("Exception", t.getMessage());
                        showErrorMessage();
                    }
                });
    }

    private void hitUpdateManagerClientFeeRequest(int clientFeeId, String clientFeeName) {
        progressBar.show();

        // This overload of the manager update endpoint carries only the fee id and name.
        AppController.getApiService().updateSettingAboutGymManagerResponse(token, clientFeeId, clientFeeName)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            if (response.isSuccessful()) {
                                if (onManagerMainGymListener != null)
                                    onManagerMainGymListener.onManagerMainGymUpdate();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e("Exception", t.getMessage());
                        showErrorMessage();
                    }
                });
    }

    private void hitUpdateManagerMainGymsRequest(GymData mainGym) {
        progressBar.show();

        // The display name fills three arguments and the user address two, followed by the place
        // id; swapping them would send the wrong field to the server.
        AppController.getApiService().updateSettingAboutGymManagerResponse(
                token,
                mainGym.getDisplayName(),
                mainGym.getDisplayName(),
                mainGym.getDisplayName(),
                mainGym.getUserGymAddress(),
                mainGym.getUserGymAddress(),
                mainGym.getPlaceId())
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            if (response.isSuccessful()) {
                                if (onManagerMainGymListener != null)
                                    onManagerMainGymListener.onManagerMainGymUpdate();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e("Exception", t.getMessage());
                        showErrorMessage();
                    }
                });
    }

    private void hitUpdateProfilePhotoRequest(File profilePhotoFile) {
        progressBar.show();
        // As with the cover, the part is labelled image/jpg regardless of the file.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), profilePhotoFile);
        // Sent under the "avatar" form field; unlike the cover upload no type part is added.
        MultipartBody.Part profilePhoto = MultipartBody.Part.createFormData("avatar",
                profilePhotoFile.getName(), requestFile);

        AppController.getApiService().updateProfileAvatar(token, profilePhoto)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            // This runs on a success status only; any other status shows the
                            // generic error toast. The listener is called without a null
                            // check. If it throws, the user-data refresh is skipped and the
                            // generic error toast is shown.
                            if (response.isSuccessful()) {
                                onProfilePhotoListener.onProfilePhotoSuccess();
                                hitUserDataRequest();
                            } else {
                                showErrorMessage();
                            }
                        } catch (Exception ex) {
                            showErrorMessage();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        // No logging here either, only the generic toast.
                        showErrorMessage();
                    }
                });
    }

    private void hitUpdateSocialUserDOBRequest(String timestamp) {
        progressBar.show();
        // The same timestamp is passed for two arguments of this overload.
        AppController.getApiService().updateAboutResponse(token, timestamp, timestamp)
                .enqueue(new Callback<ProfileResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ProfileResponse> call,
                                           @NonNull Response<ProfileResponse> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            if (response.isSuccessful()) {
                                // The DOB listener is notified only once this follow-up fetch
                                // succeeds, not by the update response itself.
                                hitSocialUserAboutOptionsRequest();
                            } else {
                                // An error status shows the HTTP reason phrase, not the generic
                                // server error text.
                                Util.showToastMsg(mContext, response.message());
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ProfileResponse> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e("Exception", t.getMessage());
                        showErrorMessage();
                    }
                });
    }

    private void hitUpdateSocialUserGymsRequest(List<GymData> updatedGymsData) {
        progressBar.show();
        // Five parallel lists where the same index describes the same gym; two gyms give five
        // lists of two entries.
        ArrayList<String> placeIdList = new ArrayList<>();
        ArrayList<String> userGymNameList = new ArrayList<>();
        ArrayList<String> displayNameList = new ArrayList<>();
        ArrayList<String> gymAddressList = new ArrayList<>();
        ArrayList<String> formattedAddressList = new ArrayList<>();
        for (GymData gymData : updatedGymsData) {
            placeIdList.add(gymData.getPlaceId());
            userGymNameList.add(gymData.getUserGymName());
            displayNameList.add(gymData.getDisplayName());
            gymAddressList.add(gymData.getUserGymAddress());
            // A null getter value is added as is, keeping the lists aligned.
            formattedAddressList.add(gymData.getUserGymFormattedAddress());
        }

        // The formatted address list is passed before the plain address list, the reverse of how
        // they are filled, to match the API method's parameters.
        AppController.getApiService().updateAboutResponse(token, placeIdList, userGymNameList, displayNameList,
                formattedAddressList, gymAddressList)
                .enqueue(new Callback<ProfileResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ProfileResponse> call,
                                           @NonNull Response<ProfileResponse> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            if (response.isSuccessful()) {
                                // Only a success status fires the gym listener; other statuses are
                                // silent.
                                if (onGymUpdateListener != null) onGymUpdateListener.onGymUpdate();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ProfileResponse> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e("Exception", t.getMessage());
                        showErrorMessage();
                    }
                });
    }

    private void hitUpdateSocialUserLocationRequest(String locationId) {
        progressBar.show();
        AppController.getApiService().updateAboutResponse(token, locationId)
                .enqueue(new Callback<ProfileResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ProfileResponse> call,
                                           @NonNull Response<ProfileResponse> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            if (response.isSuccessful()) {
                                // On success the about-options fetch refreshes the user and fires
                                // the location listener; other statuses are silent.
                                hitSocialUserAboutOptionsRequest();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ProfileResponse> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e("Exception", t.getMessage());
                        showErrorMessage();
                    }
                });
    }

    private void hitUpdateTrainerDOBRequest(String timestamp) {
        progressBar.show();
        // The trainer endpoint takes the timestamp once, unlike the social-user version.
        AppController.getApiService().updateTrainerAboutResponse(token, timestamp)
                .enqueue(new Callback<ProfileResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ProfileResponse> call, @NonNull Response<ProfileResponse> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            if (response.isSuccessful()) {
                                // Refetching trainer about options is what notifies the DOB
                                // listener and updates the cached user.
                                hitTrainerAboutOptionsRequest();
                            } else {
                                // Non-success shows the server's reason phrase as a toast.
                                Util.showToastMsg(mContext, response.message());
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ProfileResponse> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e("Exception", t.getMessage());
                        showErrorMessage();
                    }
                });
    }

    private void hitUpdateTrainerGymsRequest(List<GymData> updatedGymsData) {
        progressBar.show();
        // Same five parallel lists as the social-user gym update, one entry per gym at matching
        // indexes.
        ArrayList<String> placeIdList = new ArrayList<>();
        ArrayList<String> userGymNameList = new ArrayList<>();
        ArrayList<String> displayNameList = new ArrayList<>();
        ArrayList<String> gymAddressList = new ArrayList<>();
        ArrayList<String> formattedAddressList = new ArrayList<>();
        for (GymData gymData : updatedGymsData) {
            placeIdList.add(gymData.getPlaceId());
            userGymNameList.add(gymData.getUserGymName());
            displayNameList.add(gymData.getDisplayName());
            gymAddressList.add(gymData.getUserGymAddress());
            formattedAddressList.add(gymData.getUserGymFormattedAddress());
        }

        // Argument order matches the social-user call, with formatted addresses before plain
        // addresses.
        AppController.getApiService().updateTrainerAboutResponse(token, placeIdList, userGymNameList, displayNameList,
                formattedAddressList, gymAddressList)
                .enqueue(new Callback<ProfileResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ProfileResponse> call, @NonNull Response<ProfileResponse> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            if (response.isSuccessful()) {
                                // Shares the gym listener with the social-user update, so one
                                // screen can handle either role.
                                if (onGymUpdateListener != null) onGymUpdateListener.onGymUpdate();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ProfileResponse> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e("Exception", t.getMessage());
                        showErrorMessage();
                    }
                });
    }

    private void hitUpdateTrainerMainGymsRequest(List<GymData> updatedGymsData) {
        progressBar.show();
        // Same list construction as the other gym updates, posted to the trainer settings endpoint
        // instead.
        ArrayList<String> placeIdList = new ArrayList<>();
        ArrayList<String> userGymNameList = new ArrayList<>();
        ArrayList<String> displayNameList = new ArrayList<>();
        ArrayList<String> gymAddressList = new ArrayList<>();
        ArrayList<String> formattedAddressList = new ArrayList<>();
        for (GymData gymData : updatedGymsData) {
            placeIdList.add(gymData.getPlaceId());
            userGymNameList.add(gymData.getUserGymName());
            displayNameList.add(gymData.getDisplayName());
            gymAddressList.add(gymData.getUserGymAddress());
            formattedAddressList.add(gymData.getUserGymFormattedAddress());
        }

        // Uses the trainer settings endpoint, with formatted addresses again placed before plain
        // addresses.
        AppController.getApiService().updateSettingTrainerResponseNew(token, placeIdList, userGymNameList, displayNameList,
                formattedAddressList, gymAddressList)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            if (response.isSuccessful()) {
                                // Success goes to the main-gym update callback, not the gym update
                                // listener.
                                if (onTrainerMainGymListener != null)
                                    onTrainerMainGymListener.onTrainerMainGymUpdate();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e("Exception", t.getMessage());
                        showErrorMessage();
                    }
                });
    }

    private void hitUpdateTrainerSpecialitiesRequest(List<SpecialitiesAmenities> specialities) {
        progressBar.show();
        // Only selected specialities are sent; none selected sends an empty list.
        ArrayList<String> specialityIds = new ArrayList<>();
        for (SpecialitiesAmenities speciality : specialities) {
            if (speciality.isSelected()) {
                specialityIds.add(speciality.getId());
            }
        }

        // Shares the trainer settings endpoint with the main-gym update, using a different
        // overload.
        AppController.getApiService().updateSettingTrainerResponseNew(token, specialityIds)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            if (response.isSuccessful()) {
                                if (onTrainerMainGymListener != null)
                                    onTrainerMainGymListener.onTrainerMainGymUpdate();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e("Exception", t.getMessage());
                        showErrorMessage();
                    }
                });
    }

    private void hitUpdateTrainerUserLocationRequest(String locationId) {
        progressBar.show();
        // A separate trainer location endpoint; the social-user version goes through the about
        // update instead.
        AppController.getApiService().updateTrainerUserLocationResponse(token, locationId)
                .enqueue(new Callback<ProfileResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ProfileResponse> call, @NonNull Response<ProfileResponse> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            if (response.isSuccessful()) {
                                // The follow-up trainer fetch is what fires the location listener
                                // and refreshes the cached user.
                                hitTrainerAboutOptionsRequest();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ProfileResponse> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e("Exception", t.getMessage());
                        showErrorMessage();
                    }
                });
    }

    private void hitUserDataRequest() {
        // Token and email are read again here, shadowing the fields, so this request always uses
        // the current stored values.
        Utilities utilities = Utilities.getInstance(mContext);
        String token = utilities.getStringPreferences("fitbit_id");
        String email = utilities.getStringPreferences("userEmail");
        // Email comes before token in this call, unlike the token-first order of every other
        // request.
        AppController.getApiService().getUserLoginResponse(email, token)
                .enqueue(new Callback<UserLogin>() {
                    @Override
                    public void onResponse(@NonNull Call<UserLogin> call, @NonNull Response<UserLogin> response) {
                        // This method never shows the dialog, but it still dismisses the shared
                        // one, which may close a dialog another pending request opened.
                        Util.dismissDialog(progressBar);
                        try {
                            if (response.isSuccessful()) {
                                // Reached only on a success status; a null user or body throws, is
                                // logged, and leaves the cache untouched.
                                User user = response.body().getUser();
                                // Written under the same key the about-options fetches use, so
                                // later reads get whichever user arrived last.
                                SnappyDBUtil.saveObject("userData", user);
                                AppController.setUser(user);

                                // Receives the freshly stored user, so the UI and cache agree.
                                if (onUserDataUpdateListener != null)
                                    onUserDataUpdateListener.onUserDataUpdate(user);
                            }
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<UserLogin> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        // Failure is only logged; callers such as the photo uploads have already
                        // reported success by this point.
                        Log.e(TAG, t.getMessage());
                    }
                });
    }

    /**
     * Helper methods to show toast message
     */
    private void showErrorMessage() {
        // Shows the same fixed server error text for transport failures and for most non-success
        // statuses.
        Util.showToastMsg(mContext, mContext.getString(R.string.str_server_exception_error));
    }

    private void showMessage(int messageResId) {
        // Resolves the given string resource id and shows it as a toast through the same helper.
        Util.showToastMsg(mContext, mContext.getString(messageResId));
    }
}
