/*
 * Android Application subclass that starts the app's services and then serves as a static,
 * process-wide cache. At process start it builds the Retrofit service interfaces and starts
 * Firebase, Crashlytics, AndroidNetworking, the Facebook SDK and the upload service. The cache
 * holds the signed-in user, feed posts, stories, conversations, groups, friends, suggestions and
 * notifications. Each cached getter fills its field from SnappyDB through SnappyDBUtil when the
 * in-memory copy is empty or null, and the setters only swap the in-memory reference, except
 * setUser, which also writes to the store. onCreate must run first: it sets mInstance, which
 * getContext and getSnappyInstance depend on, and until configRetrofit runs every service getter
 * returns null.
 */
package com.torvovo.fittogether;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import com.androidnetworking.AndroidNetworking;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.torvovo.fittogether.model.apiresponse.GetStoriesResponse;
import com.torvovo.fittogether.model.apiresponse.GetUsersDetailResponse;
import com.torvovo.fittogether.model.appmodels.GymAccountId;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitfeedsdata.PostsItem;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.model.groups.Group;
import com.torvovo.fittogether.model.message.Conversation;
import com.torvovo.fittogether.model.notifications.NotificationsList;
import com.torvovo.fittogether.network.ApiClient;
import com.torvovo.fittogether.network.ApiInterface;
import com.torvovo.fittogether.network.Auth0ApiClient;
import com.torvovo.fittogether.network.Auth0ApiInterface;
import com.torvovo.fittogether.network.FitBitApiClient;
import com.torvovo.fittogether.network.FitBitApiInterface;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.SnappyDBUtil;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.gotev.uploadservice.UploadServiceConfig;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class AppController extends MultiDexApplication {
    /**
     * Every cached list starts as an empty ArrayList, so a getter called before any load returns
     * an empty list rather than null; emptiness is also the signal that makes the list getters try
     * SnappyDB.
     */
    private static List<User> suggestionsList = new ArrayList<>();
    private static List<NotificationsList> notificationsLists = new ArrayList<>();
    private static List<PostsItem> postsItemList = new ArrayList<>();
    private static List<Conversation> conversationList = new ArrayList<>();
    private static List<UserInfo> suggestedFriendsList = new ArrayList<>();
    private static List<Group> groupsList = new ArrayList<>();
    private static List<Group> myGroupsList = new ArrayList<>();
    private static List<User> myFriendsList = new ArrayList<>();
    private static User user;
    private static ApiInterface apiService;
    private static ApiInterface apiServiceClient;
    private static Auth0ApiInterface auth0ApiService;
    private static FitBitApiInterface fitBitapiService;
    private static DB snappy;
    /**
     * Set in onCreate and null before then, so getContext, getInstance and getSnappyInstance
     * depend on onCreate having run.
     */
    private static AppController mInstance;
    private static GetStoriesResponse getStoriesResponse;
    private static GymAccountId gymAccountId = null;
    private static OkHttpClient httpClient;
    private static String TAG = AppController.class.getSimpleName();
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * These start as empty strings rather than null; the setters store whatever they are given,
     * null included.
     */
    private static String userId = "", fitSpotId = "", groupId = "";
    private static boolean isGroupUpdated = false;
    public static String mediaType = "";
    public static String storyMediaType = "";
    public static int filterPosition = -1;

    /**
     * Empties the cached lists in place, so any caller still holding a list returned by a getter
     * sees it emptied too, and drops the stories object. groupsList, user, the IDs and
     * gymAccountId are left untouched. Nothing in SnappyDB is removed, so the next getter call
     * finds an empty list and reloads the stored copy.
     */
    public static void clearData() {
        notificationsLists.clear();
        postsItemList.clear();
        conversationList.clear();
        suggestionsList.clear();
        suggestedFriendsList.clear();
        myFriendsList.clear();
        myGroupsList.clear();
        getStoriesResponse = null;
    }

    /**
     * Builds the four service interfaces once per process; apiService and apiServiceClient both
     * come from ApiClient, but through two different factories, getClient and getRetrofitClient.
     */
    private static void configRetrofit() {
        apiService = ApiClient.getClient().create(ApiInterface.class);
        auth0ApiService = Auth0ApiClient.getClient().create(Auth0ApiInterface.class);
        fitBitapiService = FitBitApiClient.getClient().create(FitBitApiInterface.class);
        apiServiceClient = ApiClient.getRetrofitClient().create(ApiInterface.class);
    }

    public static ApiInterface getApiService() {
        return apiService;
    }

    public static ApiInterface getApiServiceClient() {
        return apiServiceClient;
    }

    public static Auth0ApiInterface getAuth0ApiService() {
        return auth0ApiService;
    }

    public static Context getContext() {
        return mInstance;
    }

    /**
     * Loads from the "conversationList" key only while the cached list is empty, so a list that is
     * genuinely empty is re-read from storage on every call. A null load result leaves the empty
     * list in place, and any exception is logged and the current list returned. The other list
     * getters below follow the same pattern, each with its own key.
     */
    public static synchronized List<Conversation> getConversationList() {
        try {
            if (conversationList.isEmpty()) {
                List conversationObject = SnappyDBUtil.getListData("conversationList", Conversation.class);
                if (conversationObject != null) {
                    conversationList = conversationObject;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return conversationList;
    }

    public static FitBitApiInterface getFitBitApiService() {
        return fitBitapiService;
    }

    public static String getFitSpotId() {
        return fitSpotId;
    }

    public static String getGroupId() {
        return groupId;
    }

    /**
     * Same lazy load as getConversationList, from the "groupsList" key.
     */
    public static synchronized List<Group> getGroupsList() {
        try {
            if (groupsList.isEmpty()) {
                List groupData = SnappyDBUtil.getListData("groupsList", Group.class);
                if (groupData != null) {
                    groupsList = groupData;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return groupsList;
    }

    public static GymAccountId getGymAccountId() {
        return gymAccountId;
    }

    /**
     * Lazily built and shared with AndroidNetworking. Timeouts: 60 s to connect, 60 s to read, 500
     * s to write. Logs full request and response bodies in debug builds only.
     */
    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {

            httpClient = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(500, TimeUnit.SECONDS)
                    .addInterceptor(new HttpLoggingInterceptor()
                            .setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY
                                    : HttpLoggingInterceptor.Level.NONE)).build();
        }
        return httpClient;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public static synchronized List<User> getMyFriendsList() {
        try {
            if (myFriendsList.isEmpty()) {
                List list = SnappyDBUtil.getListData("myFriendsList", User.class);
                if (list != null) {
                    myFriendsList = list;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return myFriendsList;
    }

    public static synchronized List<Group> getMyGroupsList() {
        try {
            if (myGroupsList.isEmpty()) {
                List myGroupData = SnappyDBUtil.getListData("myGroupsList", Group.class);
                if (myGroupData != null) {
                    myGroupsList = myGroupData;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return myGroupsList;
    }

    /**
     * Reads the "notificationList" key, singular unlike the field name, so data stored under any
     * other key is not found here.
     */
    public static synchronized List<NotificationsList> getNotificationsLists() {
        try {
            if (notificationsLists.isEmpty()) {
                List objectData = SnappyDBUtil.getListData("notificationList", NotificationsList.class);
                if (objectData != null) {
                    notificationsLists = objectData;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return notificationsLists;
    }

    public static synchronized List<PostsItem> getPostsItemList() {
        try {
            if (postsItemList.isEmpty()) {
                List postsList = SnappyDBUtil.getListData("postsList", PostsItem.class);
                if (postsList != null) {
                    postsItemList = postsList;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return postsItemList;
    }

    /**
     * Opens the database with the application instance on first use and reuses that handle
     * afterwards. If opening fails, the error is logged, snappy stays null and null is returned,
     * and the next call tries to open it again.
     */
    public static synchronized DB getSnappyInstance() {
        try {
            if (snappy == null) {
                snappy = DBFactory.open(mInstance);
            }
        } catch (SnappydbException e) {
            Log.e("Error", e.toString());
        }
        return snappy;
    }

    /**
     * Uses null rather than emptiness as the not-loaded signal, reading the "storiesObject" key;
     * because clearData resets the field to null, the stored stories come back on the next call.
     */
    public static synchronized GetStoriesResponse getStoriesObject() {
        try {
            if (getStoriesResponse == null) {
                GetStoriesResponse storiesObject = SnappyDBUtil.getObject("storiesObject", GetStoriesResponse.class);
                if (storiesObject != null) {
                    getStoriesResponse = storiesObject;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return getStoriesResponse;
    }

    public static synchronized List<UserInfo> getSuggestedFriendsList() {
        try {
            if (suggestedFriendsList.isEmpty()) {
                List object = SnappyDBUtil.getListData("suggestedFriendsList", UserInfo.class);
                if (object != null) {
                    suggestedFriendsList = object;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return suggestedFriendsList;
    }

    /**
     * Unlike the other list getters, this one reads a whole GetUsersDetailResponse from
     * "userDetailData" and keeps only its user list. It passes that list through
     * setSuggestionsList, so a null list is ignored and the cache stays empty.
     */
    public static synchronized List<User> getSuggestionsList() {
        try {
            if (suggestionsList.isEmpty()) {
                GetUsersDetailResponse object = SnappyDBUtil.getObject("userDetailData", GetUsersDetailResponse.class);
                if (object != null) {
                    setSuggestionsList(object.getUser());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return suggestionsList;
    }

    /**
     * Reads "userData", the key setUser writes, only while user is null, so a missing record is
     * looked up again on the next call. Unlike the list getters, it has no try/catch around the
     * read.
     */
    public static synchronized User getUser_2() {
        if (user == null) {
            user = SnappyDBUtil.getObject("userData", User.class);
        }
        return user;
    }

    public static String getUserId_2() {
        return userId;
    }

    public static boolean isIsGroupUpdated() {
        return isGroupUpdated;
    }

    /**
     * Stores the caller's list reference directly and does not write to SnappyDB; the same holds
     * for the other list setters below.
     */
    public static synchronized void setConversationList(List<Conversation> conversations) {
        try {
            conversationList = conversations;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static void setFitSpotId(String fitSpotId) {
        AppController.fitSpotId = fitSpotId;
    }

    public static void setGroupId(String groupId) {
        AppController.groupId = groupId;
    }

    public static synchronized void setGroupsList(List<Group> groups) {
        try {
            groupsList = groups;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static void setGymAccountId(GymAccountId gymAccountId) {
        AppController.gymAccountId = gymAccountId;
    }

    public static void setIsGroupUpdated(boolean isGroupUpdated) {
        AppController.isGroupUpdated = isGroupUpdated;
    }

    public static synchronized void setMyFriendsList(List<User> myFriendsList) {
        AppController.myFriendsList = myFriendsList;
    }

    public static synchronized void setMyGroupsList(List<Group> myGroupsList) {
        try {
            AppController.myGroupsList = myGroupsList;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static synchronized void setNotificationsLists(List<NotificationsList> notificationsLists) {
        try {
            AppController.notificationsLists = notificationsLists;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static synchronized void setPostsItemList(List<PostsItem> postsItems) {
        try {
            postsItemList = postsItems;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static synchronized void setStoriesObject(GetStoriesResponse response) {
        try {
            getStoriesResponse = response;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static synchronized void setSuggestedFriendsList(List<UserInfo> userList) {
        try {
            suggestedFriendsList = userList;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * The only list setter that ignores null, so getSuggestionsList can pass a possibly missing
     * user list straight in.
     */
    public static synchronized void setSuggestionsList(List<User> users) {
        try {
            if (users != null) suggestionsList = users;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * The only setter that also persists, to "userData", which getUser_2 reads back after a restart.
     */
    public static synchronized void setUser(User user) {
        SnappyDBUtil.saveObject("userData", user);
        AppController.user = user;
    }

    public static void setUserId(String userId) {
        AppController.userId = userId;
    }

    /**
     * Creates the low-importance channel whose id, "Channel_For_Progress", is also handed to
     * UploadServiceConfig in onCreate. Android accepts creating an existing channel id again, so
     * this can run on every start.
     */
    private void createNotificationChannel() {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel("Channel_For_Progress", "Fit Together", importance);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            //noinspection ConstantConditions
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Called when the application is starting, before any other application objects have been
     * created.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before everything else here, because the static getters that need a context
        // read mInstance.
        mInstance = this;
        configRetrofit();
        // Firebase is initialised explicitly before the FirebaseAnalytics and Crashlytics
        // instances are requested.
        FirebaseApp.initializeApp(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        // Hands AndroidNetworking the same lazily built OkHttpClient that getHttpClient returns to
        // the rest of the app.
        AndroidNetworking.initialize(getApplicationContext(), getHttpClient());
        // The Facebook SDK is initialised before app events are activated and before its debug
        // logging is switched on.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        createNotificationChannel();
        // Runs after createNotificationChannel so that, on API 26 and above, the channel the
        // upload service posts progress to already exists; its debug flag follows
        // BuildConfig.DEBUG.
        UploadServiceConfig.initialize(this, "Channel_For_Progress", BuildConfig.DEBUG);
    }
}
