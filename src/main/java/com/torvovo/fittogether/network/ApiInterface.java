/*
 * Declares the HTTP endpoints the app talks to, for Retrofit to turn into a working client at
 * runtime. Each method maps its arguments onto one request and returns a Call that sends nothing
 * until execute() or enqueue() is invoked. A single Call object can run only once, so a retry
 * needs clone(). Most methods take the Authorization header as their first argument, and Retrofit
 * sends that string exactly as given, so any scheme prefix must already be part of it. Many
 * endpoints are reached through several overloads that differ in which keys they carry; Java picks
 * the overload from the static argument types at compile time. Retrofit leaves out any @Field,
 * @Query, @Header or @Part whose value is null, while int, double and boolean parameters are
 * always written.
 */
package com.torvovo.fittogether.network;

import com.torvovo.fittogether.model.apiresponse.AboutOptionsResponseNew;
import com.torvovo.fittogether.model.apiresponse.AdminActionResponse;
import com.torvovo.fittogether.model.apiresponse.AlbumPostResponse;
import com.torvovo.fittogether.model.apiresponse.BlockedUsersResponse;
import com.torvovo.fittogether.model.apiresponse.ChangePasswordResponse;
import com.torvovo.fittogether.model.apiresponse.ChangeUsernameResponse;
import com.torvovo.fittogether.model.apiresponse.ConversationMessage;
import com.torvovo.fittogether.model.apiresponse.DeleteAccountResponse;
import com.torvovo.fittogether.model.apiresponse.DeletePhotoResponse;
import com.torvovo.fittogether.model.apiresponse.EventDetailResponse;
import com.torvovo.fittogether.model.apiresponse.GetAllNotificationsResponse;
import com.torvovo.fittogether.model.apiresponse.GetAppVersionResponse;
import com.torvovo.fittogether.model.apiresponse.GetAvailableSlotsResponse;
import com.torvovo.fittogether.model.apiresponse.GetCheckInCountResponse;
import com.torvovo.fittogether.model.apiresponse.GetClassesResponse;
import com.torvovo.fittogether.model.apiresponse.GetCommentReplyResponse;
import com.torvovo.fittogether.model.apiresponse.GetCommentsCountResponse;
import com.torvovo.fittogether.model.apiresponse.GetCreateMessageResponse;
import com.torvovo.fittogether.model.apiresponse.GetEventCommentsResponse;
import com.torvovo.fittogether.model.apiresponse.GetEventsResponseItem;
import com.torvovo.fittogether.model.apiresponse.GetFitbitLoginResponse;
import com.torvovo.fittogether.model.apiresponse.GetFitbitRefreshTokenResponse;
import com.torvovo.fittogether.model.apiresponse.GetFitsportFitFeedsResponse;
import com.torvovo.fittogether.model.apiresponse.GetFitspotAboutResponse;
import com.torvovo.fittogether.model.apiresponse.GetFitspotEventsResponse;
import com.torvovo.fittogether.model.apiresponse.GetFitspotGroupsResponse;
import com.torvovo.fittogether.model.apiresponse.GetFitspotPhotosResponse;
import com.torvovo.fittogether.model.apiresponse.GetFitspotProfileVideos;
import com.torvovo.fittogether.model.apiresponse.GetFitspotsResponse;
import com.torvovo.fittogether.model.apiresponse.GetFriendsListResponse;
import com.torvovo.fittogether.model.apiresponse.GetGroupAboutResponse;
import com.torvovo.fittogether.model.apiresponse.GetGroupMembersResponse;
import com.torvovo.fittogether.model.apiresponse.GetGroupsResponse;
import com.torvovo.fittogether.model.apiresponse.GetGymsResponse;
import com.torvovo.fittogether.model.apiresponse.GetGynClassesResponse;
import com.torvovo.fittogether.model.apiresponse.GetHashTagFitFeedsResponse;
import com.torvovo.fittogether.model.apiresponse.GetHomeFitFeedsResponse;
import com.torvovo.fittogether.model.apiresponse.GetMembersResponse;
import com.torvovo.fittogether.model.apiresponse.GetMessagesResponse;
import com.torvovo.fittogether.model.apiresponse.GetMostActiveMembersResponse;
import com.torvovo.fittogether.model.apiresponse.GetMyAppointmentsResponse;
import com.torvovo.fittogether.model.apiresponse.GetMyConversationsResponse;
import com.torvovo.fittogether.model.apiresponse.GetMyEventsResponse;
import com.torvovo.fittogether.model.apiresponse.GetMyFeedsResponse;
import com.torvovo.fittogether.model.apiresponse.GetNotInviteEventListResponse;
import com.torvovo.fittogether.model.apiresponse.GetNotificationCountResponse;
import com.torvovo.fittogether.model.apiresponse.GetNotificationsResponse;
import com.torvovo.fittogether.model.apiresponse.GetPhotosResponse;
import com.torvovo.fittogether.model.apiresponse.GetProfileAboutResponse;
import com.torvovo.fittogether.model.apiresponse.GetProfileFitFeedsResponse;
import com.torvovo.fittogether.model.apiresponse.GetProfileVideos;
import com.torvovo.fittogether.model.apiresponse.GetRepliesResponse;
import com.torvovo.fittogether.model.apiresponse.GetReviewsRequest;
import com.torvovo.fittogether.model.apiresponse.GetSearchResponse;
import com.torvovo.fittogether.model.apiresponse.GetSettingAboutGymManagerResponse;
import com.torvovo.fittogether.model.apiresponse.GetSettingActivitiesResponse;
import com.torvovo.fittogether.model.apiresponse.GetSettingEmail;
import com.torvovo.fittogether.model.apiresponse.GetSettingPrivacy;
import com.torvovo.fittogether.model.apiresponse.GetSettingTrainerNewResponse;
import com.torvovo.fittogether.model.apiresponse.GetSettingTrainerResponse;
import com.torvovo.fittogether.model.apiresponse.GetStoriesResponse;
import com.torvovo.fittogether.model.apiresponse.GetSuggestedFitspotsResponse;
import com.torvovo.fittogether.model.apiresponse.GetSuggestedFriendsResponse;
import com.torvovo.fittogether.model.apiresponse.GetSuggestedTrainerResponse;
import com.torvovo.fittogether.model.apiresponse.GetTaggedUserResponse;
import com.torvovo.fittogether.model.apiresponse.GetTrainersResponse;
import com.torvovo.fittogether.model.apiresponse.GetTrainersWorkingResponse;
import com.torvovo.fittogether.model.apiresponse.GetUpdateCountResponse;
import com.torvovo.fittogether.model.apiresponse.GetUserCommentsResponse;
import com.torvovo.fittogether.model.apiresponse.GetUsersDetailResponse;
import com.torvovo.fittogether.model.apiresponse.MyStoriesResponse;
import com.torvovo.fittogether.model.apiresponse.NotificationSettingsResponse;
import com.torvovo.fittogether.model.apiresponse.PostCommentResponse;
import com.torvovo.fittogether.model.apiresponse.PostEventCommentResponse;
import com.torvovo.fittogether.model.apiresponse.ProfileResponse;
import com.torvovo.fittogether.model.apiresponse.SearchActionResponse;
import com.torvovo.fittogether.model.apiresponse.SuccessResponse;
import com.torvovo.fittogether.model.apiresponse.UserSignUpResponse;
import com.torvovo.fittogether.model.appmodels.UserLogin;
import com.torvovo.fittogether.model.dashboard.MyStats;
import com.torvovo.fittogether.model.message.DeleteMessage;
import com.torvovo.fittogether.model.requestmodel.CommentReplyRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {
    //Auth APIs
    @FormUrlEncoded
    @POST("accounts/signup")
    Call<UserSignUpResponse> getUserSignUpResponse(@Field("userId") String userId, @Field("provider") String provider,
                                                   @Field("connection") String connection, @Field("email") String email,
                                                   @Field("first_name") String first_name, @Field("last_name") String last_name,
                                                   @Field("user_type") int user_type, @Field("username") String username,
                                                   @Field("id_token") String id_token, @Field("aud") String aud);

    /**
     * Posts to the same signup path as getUserSignUpResponse, but sends pic instead of user_type,
     * id_token and aud. The body is parsed into a plain Object rather than a model, so the caller
     * has to cast or re-read whatever structure the converter produced.
     */
    @FormUrlEncoded
    @POST("accounts/signup")
    Call<Object> getFacebookLoginResponse(@Field("userId") String userId, @Field("provider") String provider,
                                          @Field("connection") String connection, @Field("email") String email,
                                          @Field("first_name") String first_name, @Field("last_name") String last_name,
                                          @Field("username") String username, @Field("pic") String pic);

    /**
     * Builds exactly the same eight-field form, sent to the same path, as
     * getFacebookLoginResponse; the two methods differ only in name. Which sign-in route is meant
     * therefore rests entirely on the provider and connection strings the caller passes.
     */
    @FormUrlEncoded
    @POST("accounts/signup")
    Call<Object> getAppleLoginResponse(@Field("userId") String userId, @Field("provider") String provider,
                                       @Field("connection") String connection, @Field("email") String email,
                                       @Field("first_name") String first_name, @Field("last_name") String last_name,
                                       @Field("username") String username, @Field("pic") String pic);

    /**
     * Carries no Authorization header, because this is the request that starts a session. Both
     * values are Strings, so a null fit_id is dropped from the form rather than sent as an empty
     * value.
     */
    @FormUrlEncoded
    @POST("accounts/login")
    Call<UserLogin> getUserLoginResponse(@Field("email") String email, @Field("fit_id") String fit_id);

    /**
     * A GET whose two values go into the query string; a null value removes that key from the URL.
     * The single-argument overload of this name targets settings/check_email instead, so passing
     * one String rather than two silently sends the request to a different path.
     */
    @GET("settings/check_user_data")
    Call<String> getCheckUserExistResponse(@Query("register_username") String register_username,
                                           @Query("username") String username);

    /**
     * Sends the same device_token, device_type and device_id keys that registerDeviceTokenResponse
     * sends, without device_detail. fit_id travels in the form body, while the token goes in the
     * header.
     */
    @FormUrlEncoded
    @POST("accounts/logout")
    Call<Object> logoutFromDeviceResponse(@Header("Authorization") String authToken, @Field("fit_id") String fit_id,
                                          @Field("device_token") String device_token, @Field("device_type") String device_type,
                                          @Field("device_id") String device_id);

    /**
     * device_detail is a single form field of text, so any structured detail has to be serialized
     * into a String by the caller before the call.
     */
    @FormUrlEncoded
    @POST("accounts/register_fcm_token")
    Call<Object> registerDeviceTokenResponse(@Header("Authorization") String authToken, @Field("fit_id") String fit_id,
                                             @Field("device_token") String device_token, @Field("device_type") String device_type,
                                             @Field("device_id") String device_id, @Field("device_detail") String device_detail);

    /**
     * The DELETE declares no body, so fit_id travels in the query string. It parses into the same
     * DeleteAccountResponse type as disableAccountResponse, and callers can share handling between
     * the two.
     */
    @DELETE("accounts/delete")
    Call<DeleteAccountResponse> deleteAccountResponse(@Header("Authorization") String authToken,
                                                      @Query("fit_id") String fit_id);

    @POST("accounts/disable")
    Call<DeleteAccountResponse> disableAccountResponse(@Header("Authorization") String authToken);

    /**
     * The form holds just the new value under the password key. No current password is part of
     * this request, so any check of it has to happen outside this call.
     */
    @FormUrlEncoded
    @POST("change_password")
    Call<ChangePasswordResponse> changePasswordResponse(@Header("Authorization") String authToken,
                                                        @Field("password") String password);

    /**
     * A one-field form. A null username is dropped, which leaves a form-encoded POST with an empty
     * body.
     */
    @FormUrlEncoded
    @POST("change_username")
    Call<ChangeUsernameResponse> changeUsernameResponse(@Header("Authorization") String authToken,
                                                        @Field("username") String username);

    //Trainer APIs
    @FormUrlEncoded
    @POST("settings/update_setting_trainer_tab_data")
    Call<Object> updateSettingTrainerResponse(@Header("Authorization") String authToken, @Field("fitness_discpline") String fitness_discpline,
                                              @Field("certs") String certs, @Field("awards") String awards, @Field("bootcamp") String bootcamp,
                                              @Field("location_bootcamp") String location_bootcamp, @Field("affiliate") String affiliate,
                                              @Field("url") String url, @Field("train_user_type") String train_user_type,
                                              @Field("home_training") String home_training, @Field("group_training") String group_training,
                                              @Field("specialty[]") ArrayList<Integer> specialty);

    /**
     * The full trainer tab update: scalar fields plus a specialties[] list of Integers and five
     * parallel gym lists. The lists become repeated keys with no index, so matching user_gym_id
     * with user_gym_name and the address lists can rest only on position. Callers keep all five
     * lists the same length and order. This overload sends specialties[], while
     * updateSettingTrainerResponse sends specialty[] to the same path.
     */
    @FormUrlEncoded
    @POST("settings/update_setting_trainer_tab_data")
    Call<Object> updateSettingTrainerResponseNew(@Header("Authorization") String authToken, @Field("fitness_discpline") String fitness_discpline,
                                              @Field("certs") String certs, @Field("awards") String awards, @Field("bootcamp") String bootcamp,
                                              @Field("location_bootcamp") String location_bootcamp, @Field("affiliate") String affiliate,
                                              @Field("url") String url, @Field("train_user_type") String train_user_type,
                                              @Field("home_training") String home_training, @Field("group_training") String group_training,
                                              @Field("specialties[]") ArrayList<Integer> specialty,
                                              @Field("user_gym_id[]") ArrayList<String> user_gym_id,
                                              @Field("user_gym_name[]") ArrayList<String> user_gym_name,
                                              @Field("gym_name[]") ArrayList<String> gym_name,
                                              @Field("user_gym_formatted_address[]") ArrayList<String> user_gym_formatted_address,
                                              @Field("user_gym_address[]") ArrayList<String> user_gym_address);

    /**
     * Sends just the specialties[] key, here built from String elements instead of the Integers of
     * the longer overload. An empty list yields a form with no fields.
     */
    @FormUrlEncoded
    @POST("settings/update_setting_trainer_tab_data")
    Call<Object> updateSettingTrainerResponseNew(@Header("Authorization") String authToken,
                                                 @Field("specialties[]") ArrayList<String> specialty);

    /**
     * Sends only the five gym lists to the trainer tab path and leaves every scalar trainer field
     * out of the request. The positional pairing described for the long overload applies here too.
     */
    @FormUrlEncoded
    @POST("settings/update_setting_trainer_tab_data")
    Call<Object> updateSettingTrainerResponseNew(@Header("Authorization") String authToken,
                                                 @Field("user_gym_id[]") ArrayList<String> user_gym_id,
                                                 @Field("user_gym_name[]") ArrayList<String> user_gym_name,
                                                 @Field("gym_name[]") ArrayList<String> gym_name,
                                                 @Field("user_gym_formatted_address[]") ArrayList<String> user_gym_formatted_address,
                                                 @Field("user_gym_address[]") ArrayList<String> user_gym_address);

    /**
     * The trainer about form uses the key goals[], while updateAboutResponse for social users uses
     * goal[]. This overload has four gym lists and no user_gym_formatted_address[], unlike the
     * gym-only overload of the same name.
     */
    @FormUrlEncoded
    @POST("settings/update_trainer_user_about_options")
    Call<ProfileResponse> updateTrainerAboutResponse(@Header("Authorization") String authToken,
                                                     @Field("bio") String bio, @Field("gender") String gender,
                                                     @Field("user_location") String user_location, @Field("zipcode") String zipcode,
                                                     @Field("goals[]") ArrayList<String> goals, @Field("industry") String industry,
                                                     @Field("selected_profession") String selected_profession,
                                                     @Field("company") String company, @Field("relationship") String relationship,
                                                     @Field("birth_format") String birth_format, @Field("belong") String belong,
                                                     @Field("reason") String reason, @Field("user_gym_id[]") ArrayList<String> user_gym_id,
                                                     @Field("user_gym_name[]") ArrayList<String> user_gym_name,
                                                     @Field("gym_name[]") ArrayList<String> gym_name,
                                                     @Field("user_gym_address[]") ArrayList<String> user_gym_address);

    /**
     * Sends birth_format alone. A second (String, String) overload under this name could not
     * coexist, which is why the location update has its own method name.
     */
    @FormUrlEncoded
    @POST("settings/update_trainer_user_about_options")
    Call<ProfileResponse> updateTrainerAboutResponse(@Header("Authorization") String authToken,
                                                     @Field("birth_format") String birth_format);

    /**
     * Sends only user_location to the trainer about path; compare updateAboutResponse(String,
     * String), which does the same for the social about path.
     */
    @FormUrlEncoded
    @POST("settings/update_trainer_user_about_options")
    Call<ProfileResponse> updateTrainerUserLocationResponse(@Header("Authorization") String authToken,
                                                            @Field("user_location") String user_location);

    /**
     * The five gym lists without any other about field, again paired only by position. It shares
     * the ProfileResponse result type with every other overload of this name.
     */
    @FormUrlEncoded
    @POST("settings/update_trainer_user_about_options")
    Call<ProfileResponse> updateTrainerAboutResponse(@Header("Authorization") String authToken,
                                                     @Field("user_gym_id[]") ArrayList<String> user_gym_id,
                                                     @Field("user_gym_name[]") ArrayList<String> user_gym_name,
                                                     @Field("gym_name[]") ArrayList<String> gym_name,
                                                     @Field("user_gym_formatted_address[]") ArrayList<String> user_gym_formatted_address,
                                                     @Field("user_gym_address[]") ArrayList<String> user_gym_address);

    /**
     * The JSONObject is passed to the Retrofit converter as the whole body, and the explicit
     * Content-Type header labels it as JSON. What bytes are actually written depends on how the
     * configured converter serializes an org.json object.
     */
    @Headers("Content-Type: application/json")
    @POST("create_fitbit_goal")
    Call<Object> createGoalsPost(@Header("Authorization") String authToken, @Body JSONObject object);

    /**
     * The activity[] list is sent as repeated keys. An empty list produces a form-encoded POST
     * with no fields, so the request carries only the header.
     */
    @FormUrlEncoded
    @POST("settings/get_update_activity")
    Call<Object> updateSettingActivitiesResponse(@Header("Authorization") String authToken, @Field("activity[]") ArrayList<String> activity);

    /**
     * Read counterpart for the activity list that updateSettingActivitiesResponse writes.
     */
    @GET("settings/activities")
    Call<GetSettingActivitiesResponse> getSettingActivitiesResponse(@Header("Authorization") String authToken);

    /**
     * date is passed through as an opaque String with no conversion, so the caller supplies it in
     * whatever form the server parses.
     */
    @GET("trainers_working")
    Call<GetTrainersWorkingResponse> getTrainersWorkingResponse(@Header("Authorization") String authToken,
                                                                @Query("date") String date);

    /**
     * page is a primitive int, so it is always in the URL; there is no overload without it.
     */
    @GET("profiles/get_suggested_trainer")
    Call<GetSuggestedTrainerResponse> getSuggestedTrainerResponse(@Header("Authorization") String authToken,
                                                                  @Query("page") int page);

    /**
     * No paging parameter; the whole response arrives in one GetFitspotsResponse, the same type
     * getMyFitspotsResponse parses.
     */
    @GET("fitspots/index")
    Call<GetFitspotsResponse> getFitspotsResponse(@Header("Authorization") String authToken);

    /**
     * Same response type as getFitspotsResponse, differing only in path, so one parser handles
     * both lists.
     */
    @GET("fitspots/my_fitspots")
    Call<GetFitspotsResponse> getMyFitspotsResponse(@Header("Authorization") String authToken);

    /**
     * Splits its data across two channels: activity_ids[] is added to the URL query as repeated
     * keys, while title, description, location and the image go as multipart body parts. The image
     * part has no name in its annotation, so it must carry its own form name and filename when
     * built. Parts are written in the order declared.
     */
    @Multipart
    @POST("fitspots/create")
    Call<Object> fitspotPicturePostResponse(@Header("Authorization") String authToken, @Query("activity_ids[]") ArrayList<String> activity_ids,
                                            @Part("title") RequestBody title, @Part("description") RequestBody description,
                                            @Part("location") RequestBody location, @Part MultipartBody.Part image);

    /**
     * The same request as fitspotPicturePostResponse minus the image part. The body is still
     * multipart, so each value must still be wrapped in a RequestBody.
     */
    @Multipart
    @POST("fitspots/create")
    Call<Object> fitspotPostResponse(@Header("Authorization") String authToken, @Query("activity_ids[]") ArrayList<String> activity_ids,
                                     @Part("title") RequestBody title, @Part("description") RequestBody description,
                                     @Part("location") RequestBody location);

    /**
     * The type string passes through unchanged and decides the action on the server side. The same
     * id and type form is used by joinUnJoinRequest and eventAttendingOrNotAttendingResponse.
     */
    @FormUrlEncoded
    @POST("fitspots/add_del_going")
    Call<String> followUnFollowRequest(@Header("Authorization") String authToken, @Field("id") String id, @Field("type") String type);

    /**
     * Unlike fitspot creation, the edit carries the fitspot id in the query string and sends no
     * activity_ids[].
     */
    @Multipart
    @POST("fitspots/edit")
    Call<Object> editFitspotPostResponse(@Header("Authorization") String authToken, @Query("id") String id,
                                         @Part("title") RequestBody title, @Part("description") RequestBody description,
                                         @Part("location") RequestBody location);

    /**
     * Image-bearing counterpart of editFitspotPostResponse; the unnamed image part comes last,
     * after location.
     */
    @Multipart
    @POST("fitspots/edit")
    Call<Object> editFitspotPicturePostResponse(@Header("Authorization") String authToken, @Query("id") String id,
                                                @Part("title") RequestBody title, @Part("description") RequestBody description, @Part("location") RequestBody location,
                                                @Part MultipartBody.Part image);

    /**
     * position and id are sent as body parts, not query values, so both must be wrapped in
     * RequestBody before the call.
     */
    @Multipart
    @POST("fitspots/cover")
    Call<String> updateFitspotCoverAvatar(@Header("Authorization") String authToken,
                                          @Part("position") RequestBody position, @Part("id") RequestBody id, @Part MultipartBody.Part image);

    /**
     * Like updateFitspotCoverAvatar but with no position part; the result is parsed into Object
     * rather than String.
     */
    @Multipart
    @POST("fitspots/update_profile_image")
    Call<Object> updateFitspotProfileAvatar(@Header("Authorization") String authToken,
                                            @Part("id") RequestBody id, @Part MultipartBody.Part image);

    /**
     * A single id query value selects the fitspot. The groups/about counterpart parses into its
     * own GetGroupAboutResponse type.
     */
    @GET("fitspots/about")
    Call<GetFitspotAboutResponse> getFitspotAboutResponse(@Header("Authorization") String authToken, @Query("id") String id);

    /**
     * The fitspot feed is paged by a primitive page value, which is always present.
     * getGroupFitFeedsResponse parses into the same type.
     */
    @GET("fitspots/feed")
    Call<GetFitsportFitFeedsResponse> getFitsportFitFeedsResponse(@Header("Authorization") String authToken,
                                                                  @Query("id") String id, @Query("page") int page);

    /**
     * GetFitspotEventsResponse is also the result type of getGroupEventsResponse, so a change to
     * it affects both.
     */
    @GET("fitspots/get_events")
    Call<GetFitspotEventsResponse> getFitspotEventsResponse(@Header("Authorization") String authToken, @Query("id") String id);

    /**
     * Returns the groups attached to one fitspot, selected by the id query value.
     */
    @GET("fitspots/get_group")
    Call<GetFitspotGroupsResponse> getFitspotGroupsResponse(@Header("Authorization") String authToken, @Query("id") String id);

    /**
     * GetFitspotPhotosResponse is shared with getGroupPhotosResponse.
     */
    @GET("fitspots/images")
    Call<GetFitspotPhotosResponse> getFitspotPhotosResponse(@Header("Authorization") String authToken, @Query("id") String id);

    /**
     * GetFitspotProfileVideos is shared with getGroupProfileVideosResponse.
     */
    @GET("fitspots/videos")
    Call<GetFitspotProfileVideos> getFitspotProfileVideosResponse(@Header("Authorization") String authToken, @Query("id") String id);

    /**
     * Sends fitspots as a String, while checkinWithFitspotPostResponse sends it as an Integer to
     * the same path. A null String here drops the key, just as a null Integer does there.
     */
    @FormUrlEncoded
    @POST("feeds/check_in")
    Call<Object> fitspotCheckInRequest(@Header("Authorization") String authToken, @Field("posttextnew") String posttextnew,
                                       @Field("post_type") String post_type, @Field("share_with") String share_with,
                                       @Field("fitspots") String fitspots, @Field("selected_location") String selected_location);

    /**
     * All-groups list with a mandatory page; same response type as getMyGroupsResponse.
     */
    @GET("groups/all_groups")
    Call<GetGroupsResponse> getAllGroupsResponse(@Header("Authorization") String authToken, @Query("page") int page);

    /**
     * Same result type as getAllGroupsResponse, so one adapter can render either list.
     */
    @GET("groups/my_groups")
    Call<GetGroupsResponse> getMyGroupsResponse(@Header("Authorization") String authToken, @Query("page") int page);

    /**
     * Builds the same request as joinUnJoinFitsportGroupRequest; only the method name differs.
     */
    @FormUrlEncoded
    @POST("groups/add_del_member")
    Call<String> joinUnJoinRequest(@Header("Authorization") String authToken, @Field("id") String id, @Field("type") String type);

    /**
     * Identical in path, fields and result type to joinUnJoinRequest.
     */
    @FormUrlEncoded
    @POST("groups/add_del_member")
    Call<String> joinUnJoinFitsportGroupRequest(@Header("Authorization") String authToken, @Field("id") String id, @Field("type") String type);

    /**
     * Invites one account per call. To invite everyone, inviteAllFriendsResponse sends just
     * group_id to a separate path.
     */
    @FormUrlEncoded
    @POST("groups/invite_for_group")
    Call<Object> inviteFriendResponse(@Header("Authorization") String authToken, @Field("group_id") String group_id,
                                      @Field("account_id") String account_id);

    /**
     * Takes no account list; the single group_id is the whole form.
     */
    @FormUrlEncoded
    @POST("groups/invite_all_for_group")
    Call<Object> inviteAllFriendsResponse(@Header("Authorization") String authToken, @Field("group_id") String group_id);

    /**
     * Part names are written literally as group[title], group[description] and so on, bracket
     * nesting included. is_public is a RequestBody, so the caller chooses the exact text sent for
     * it.
     */
    @Multipart
    @POST("groups/create")
    Call<String> createGroupResponse(@Header("Authorization") String authToken,
                                     @Part("group[title]") RequestBody grouptitle, @Part("group[description]") RequestBody groupdescription,
                                     @Part("group[address]") RequestBody groupaddress, @Part("group[is_public]") RequestBody isPublic,
                                     @Part MultipartBody.Part image);

    /**
     * The same group creation without the image part; Java selects it when no MultipartBody.Part
     * argument is passed.
     */
    @Multipart
    @POST("groups/create")
    Call<String> createGroupResponse(@Header("Authorization") String authToken,
                                     @Part("group[title]") RequestBody grouptitle, @Part("group[description]") RequestBody groupdescription,
                                     @Part("group[address]") RequestBody groupaddress, @Part("group[is_public]") RequestBody isPublic);

    /**
     * A PUT that puts the group id in the query string and the group values in multipart parts,
     * with the optional image last.
     */
    @Multipart
    @PUT("groups/edit")
    Call<Object> editGroupResponse(@Header("Authorization") String authToken, @Query("id") String id,
                                   @Part("group[title]") RequestBody grouptitle, @Part("group[description]") RequestBody description,
                                   @Part("group[address]") RequestBody groupaddress, @Part("group[is_public]") RequestBody is_public,
                                   @Part MultipartBody.Part image);

    /**
     * Image-free overload of editGroupResponse, chosen when no MultipartBody.Part argument is
     * given.
     */
    @Multipart
    @PUT("groups/edit")
    Call<Object> editGroupResponse(@Header("Authorization") String authToken, @Query("id") String id,
                                   @Part("group[title]") RequestBody grouptitle, @Part("group[description]") RequestBody description,
                                   @Part("group[address]") RequestBody groupaddress,
                                   @Part("group[is_public]") RequestBody is_public);

    /**
     * Mirrors updateFitspotCoverAvatar on the groups path: position and id are body parts, and the
     * image part is last.
     */
    @Multipart
    @POST("groups/cover")
    Call<String> updateGroupCoverAvatar(@Header("Authorization") String authToken,
                                        @Part("position") RequestBody position, @Part("id") RequestBody id, @Part MultipartBody.Part image);

    /**
     * Group counterpart of updateFitspotProfileAvatar, with an id part followed by the image part.
     */
    @Multipart
    @POST("groups/update_profile_image")
    Call<Object> updateGroupProfileAvatar(@Header("Authorization") String authToken,
                                          @Part("id") RequestBody id, @Part MultipartBody.Part image);

    /**
     * Group about data for the id query value, parsed into a group-specific type, unlike most of
     * the group reads that follow.
     */
    @GET("groups/about")
    Call<GetGroupAboutResponse> getGroupAboutResponse(@Header("Authorization") String authToken, @Query("id") String id);

    /**
     * The only group read here that is paged; the id and page values are both query values.
     */
    @GET("groups/members")
    Call<GetGroupMembersResponse> getGroupMembersResponse(@Header("Authorization") String authToken, @Query("id") String id, @Query("page") int page);

    /**
     * Parses into GetFitspotEventsResponse, the fitspot model, so group and fitspot events share
     * one shape.
     */
    @GET("groups/get_events")
    Call<GetFitspotEventsResponse> getGroupEventsResponse(@Header("Authorization") String authToken, @Query("id") String id);

    /**
     * Reuses the fitspot feed type GetFitsportFitFeedsResponse, with the same id and page query
     * values as the fitspot feed.
     */
    @GET("groups/feed")
    Call<GetFitsportFitFeedsResponse> getGroupFitFeedsResponse(@Header("Authorization") String authToken,
                                                               @Query("id") String id, @Query("page") int page);

    /**
     * Shares GetFitspotPhotosResponse with the fitspot photos read.
     */
    @GET("groups/images")
    Call<GetFitspotPhotosResponse> getGroupPhotosResponse(@Header("Authorization") String authToken, @Query("id") String id);

    /**
     * Shares GetFitspotProfileVideos with the fitspot videos read.
     */
    @GET("groups/videos")
    Call<GetFitspotProfileVideos> getGroupProfileVideosResponse(@Header("Authorization") String authToken, @Query("id") String id);

    //Settings APIs
    @GET("settings/get_social_about_options")
    Call<AboutOptionsResponseNew> getAboutOptionsResponse(@Header("Authorization") String authToken);

    /**
     * Trainer counterpart of getAboutOptionsResponse; both parse into AboutOptionsResponseNew.
     */
    @GET("settings/get_trainer_about_options")
    Call<AboutOptionsResponseNew> getAboutOptionsTrainerResponse(@Header("Authorization") String authToken);

    /**
     * This overload has no Authorization header and a different path from the two-argument check;
     * overload resolution alone decides which path is hit.
     */
    @GET("settings/check_email")
    Call<String> getCheckUserExistResponse(@Query("email") String email);

    /**
     * Read side of the flags that updateNotificationSettingsResponse writes.
     */
    @GET("settings/get_push_notification_settings")
    Call<NotificationSettingsResponse> getPushNotificationsSettingResponse(@Header("Authorization") String authToken);

    /**
     * All eighteen flags are primitive booleans, so every call writes each one as true or false. A
     * caller cannot change a single flag without resending the other seventeen, and should read
     * them with getPushNotificationsSettingResponse first.
     */
    @FormUrlEncoded
    @POST("settings/update_push_notification_settings")
    Call<Object> updateNotificationSettingsResponse(@Header("Authorization") String authToken,
                                                    @Field("friend_request") boolean friend_request,
                                                    @Field("friend_request_approved") boolean friend_request_approved,
                                                    @Field("join_gym_request") boolean join_gym_request,
                                                    @Field("appointment_request") boolean appointment_request,
                                                    @Field("appointment_approve") boolean appointment_approve,
                                                    @Field("event_request") boolean event_request,
                                                    @Field("group_invite") boolean group_invite,
                                                    @Field("group_post") boolean group_post,
                                                    @Field("post_on_wall") boolean post_on_wall,
                                                    @Field("commented") boolean commented,
                                                    @Field("mentioned") boolean mentioned,
                                                    @Field("replied") boolean replied,
                                                    @Field("post_kudos") boolean post_kudos,
                                                    @Field("reply_kudos") boolean reply_kudos,
                                                    @Field("comment_kudos") boolean comment_kudos,
                                                    @Field("challenge") boolean challenge,
                                                    @Field("challenge_winner") boolean challenge_winner,
                                                    @Field("goal_crushed") boolean goal_crushed);

    /**
     * avatar is a plain String form field here; an image file is uploaded through
     * updateProfileAvatar as a multipart part instead.
     */
    @FormUrlEncoded
    @POST("settings/update_profile")
    Call<String> getUpdateSettingsBasicResponse(@Field("Authorization") String authToken, @Field("account_id") String account_id,
                                                @Field("user_name") String user_name, @Field("first_name") String first_name,
                                                @Field("last_name") String last_name, @Field("account_url") String account_url,
                                                @Field("mobile") String mobile, @Field("avatar") String avatar);

    /**
     * The body consists of a single unnamed image part, which must carry its own form name and
     * filename.
     */
    @Multipart
    @POST("settings/update_avatar")
    Call<String> updateProfileAvatar(@Header("Authorization") String authToken, @Part MultipartBody.Part image);

    /**
     * Profile cover upload: position as a named part, then the image.
     */
    @Multipart
    @POST("accounts/update_cover_image")
    Call<String> updateCoverAvatar(@Header("Authorization") String authToken,
                                   @Part("position") RequestBody position, @Part MultipartBody.Part image);

    /**
     * train_client_at_your_gym is a boxed Integer here but a String in the long overload; both are
     * written as text, and a null value drops the key in either case.
     */
    @FormUrlEncoded
    @POST("settings/update_about_gym")
    Call<Object> updateSettingAboutGymManagerResponse(@Header("Authorization") String authToken,
                                                      @Field("train_client_at_your_gym") Integer train_client_at_your_gym,
                                                      @Field("fee") String fee);

    /**
     * Fourteen hour strings, a start and an end for each day from Sunday to Saturday. A null value
     * drops that key, so one day can be omitted by passing null for both its values.
     */
    @FormUrlEncoded
    @POST("settings/update_about_gym")
    Call<Object> updateSettingAboutGymManagerResponse(@Header("Authorization") String authToken,
                                                      @Field("sunday_start") String sunday_start,
                                                      @Field("sunday_end") String sunday_end,
                                                      @Field("monday_start") String monday_start,
                                                      @Field("monday_end") String monday_end,
                                                      @Field("tuesday_start") String tuesday_start,
                                                      @Field("tuesday_end") String tuesday_end,
                                                      @Field("wednesday_start") String wednesday_start,
                                                      @Field("wednesday_end") String wednesday_end,
                                                      @Field("thursday_start") String thursday_start,
                                                      @Field("thursday_end") String thursday_end,
                                                      @Field("friday_start") String friday_start,
                                                      @Field("friday_end") String friday_end,
                                                      @Field("saturday_start") String saturday_start,
                                                      @Field("saturday_end") String saturday_end);

    /**
     * The complete gym manager form: three lists (specialty[], groupclasses[] and amenity[]), the
     * fee fields, the fourteen hour strings and six location fields, twenty-six keys in all. Java
     * can select this overload only when every argument is supplied in this exact order.
     */
    @FormUrlEncoded
    @POST("settings/update_about_gym")
    Call<Object> updateSettingAboutGymManagerResponse(@Header("Authorization") String authToken,
                                                      @Field("specialty[]") ArrayList<String> specialty,
                                                      @Field("franchise") String franchise,
                                                      @Field("groupclasses[]") ArrayList<String> groupclasses,
                                                      @Field("train_client_at_your_gym") String train_client_at_your_gym,
                                                      @Field("fee") String fee,
                                                      @Field("amenity[]") ArrayList<String> amenity,
                                                      @Field("sunday_start") String sunday_start,
                                                      @Field("sunday_end") String sunday_end,
                                                      @Field("monday_start") String monday_start,
                                                      @Field("monday_end") String monday_end,
                                                      @Field("tuesday_start") String tuesday_start,
                                                      @Field("tuesday_end") String tuesday_end,
                                                      @Field("wednesday_start") String wednesday_start,
                                                      @Field("wednesday_end") String wednesday_end,
                                                      @Field("thursday_start") String thursday_start,
                                                      @Field("thursday_end") String thursday_end,
                                                      @Field("friday_start") String friday_start,
                                                      @Field("friday_end") String friday_end,
                                                      @Field("saturday_start") String saturday_start,
                                                      @Field("saturday_end") String saturday_end,
                                                      @Field("name") String name,
                                                      @Field("user_gym_name") String user_gym_name,
                                                      @Field("display_name") String display_name,
                                                      @Field("formatted_address") String formatted_address,
                                                      @Field("address") String address,
                                                      @Field("place_id") String place_id);


    /**
     * Sends only the six location fields, so the hours, fee and list keys are absent from the
     * request.
     */
    @FormUrlEncoded
    @POST("settings/update_about_gym")
    Call<Object> updateSettingAboutGymManagerResponse(@Header("Authorization") String authToken,
                                                      @Field("name") String name,
                                                      @Field("user_gym_name") String user_gym_name,
                                                      @Field("display_name") String display_name,
                                                      @Field("formatted_address") String formatted_address,
                                                      @Field("address") String address,
                                                      @Field("place_id") String place_id);

    /**
     * An amenity[] list alone; an empty list leaves the form with no fields.
     */
    @FormUrlEncoded
    @POST("settings/update_about_gym")
    Call<Object> updateSettingAboutGymManagerResponse(@Header("Authorization") String authToken,
                                                      @Field("amenity[]") ArrayList<String> amenity);

    /**
     * Reads settings/get_main_gym into GetSettingTrainerResponse, while the trainer tab data
     * itself comes from getSettingTrainerResponseNew.
     */
    @GET("settings/get_main_gym")
    Call<GetSettingTrainerResponse> getSettingTrainerResponse(@Header("Authorization") String authToken);

    /**
     * Read counterpart of updateSettingTrainerResponseNew.
     */
    @GET("settings/get_setting_trainer_tab_data")
    Call<GetSettingTrainerNewResponse> getSettingTrainerResponseNew(@Header("Authorization") String authToken);

    @GET("settings/get_manager_about_options ")
    Call<GetSettingAboutGymManagerResponse> getSettingAboutGymManagerResponse(@Header("Authorization") String authToken);

    /**
     * Java picks between this overload and the int one by static type: updateAboutResponse(token,
     * "x") sends user_location=x, while updateAboutResponse(token, 2) sends gender=2.
     */
    @FormUrlEncoded
    @POST("settings/update_social_user_about_options")
    Call<ProfileResponse> updateAboutResponse(@Header("Authorization") String authToken,
                                              @Field("user_location") String user_location);

    /**
     * Social about form using goal[] (the trainer form uses goals[]), plus my_trainer, birthday
     * and trainer_contacts, which the trainer form lacks. Its five gym lists pair by position
     * only.
     */
    @FormUrlEncoded
    @POST("settings/update_social_user_about_options")
    Call<ProfileResponse> updateAboutResponse(@Header("Authorization") String authToken,
                                              @Field("bio") String bio, @Field("gender") String gender,
                                              @Field("user_location") String user_location, @Field("zipcode") String zipcode,
                                              @Field("my_trainer") String my_trainer,
                                              @Field("goal[]") ArrayList<String> goals,
                                              @Field("industry") String industry,
                                              @Field("selected_profession") String selected_profession,
                                              @Field("company") String company, @Field("relationship") String relationship,
                                              @Field("birthday") String birthday, @Field("birth_format") String birth_format,
                                              @Field("belong") String belong, @Field("reason") String reason,
                                              @Field("trainer_contacts") String trainer_contacts,
                                              @Field("user_gym_id[]") ArrayList<String> user_gym_id,
                                              @Field("user_gym_name[]") ArrayList<String> user_gym_name,
                                              @Field("gym_name[]") ArrayList<String> gym_name,
                                              @Field("user_gym_formatted_address[]") ArrayList<String> user_gym_formatted_address,
                                              @Field("user_gym_address[]") ArrayList<String> user_gym_address);

    /**
     * gender is a primitive int, so this overload always sends it; it never omits the key.
     */
    @FormUrlEncoded
    @POST("settings/update_social_user_about_options")
    Call<ProfileResponse> updateAboutResponse(@Header("Authorization") String authToken,
                                              @Field("gender") int gender);

    /**
     * birthday and birth_format travel together in this overload, unlike the trainer path, where
     * birth_format is sent alone.
     */
    @FormUrlEncoded
    @POST("settings/update_social_user_about_options")
    Call<ProfileResponse> updateAboutResponse(@Header("Authorization") String authToken,
                                              @Field("birthday") String birthday,
                                              @Field("birth_format") String birth_format);

    /**
     * The five gym lists alone, sent to the social about path.
     */
    @FormUrlEncoded
    @POST("settings/update_social_user_about_options")
    Call<ProfileResponse> updateAboutResponse(@Header("Authorization") String authToken,
                                              @Field("user_gym_id[]") ArrayList<String> user_gym_id,
                                              @Field("user_gym_name[]") ArrayList<String> user_gym_name,
                                              @Field("gym_name[]") ArrayList<String> gym_name,
                                              @Field("user_gym_formatted_address[]") ArrayList<String> user_gym_formatted_address,
                                              @Field("user_gym_address[]") ArrayList<String> user_gym_address);

    /**
     * Read side of the email flags that the four update methods below write.
     */
    @GET("settings/email_notification_settings")
    Call<GetSettingEmail> getSettingEmailResponse(@Header("Authorization") String authToken);

    /**
     * All four update methods post to the same path with different flag sets; each sends only its
     * own keys, and every key it declares is a primitive boolean that is always written.
     */
    @FormUrlEncoded
    @POST("settings/update_email_settings")
    Call<Object> updateSettingEmailGymManagerResponse(@Header("Authorization") String authToken,
                                                      @Field("new_review") boolean new_review,
                                                      @Field("appointment_approve") boolean appointment_approve,
                                                      @Field("group_invitation") boolean group_invitation,
                                                      @Field("mentioned_in") boolean mentioned_in,
                                                      @Field("comment_on_post") boolean comment_on_post);

    /**
     * Four flags; compared with the gym manager form, this set has no new_review.
     */
    @FormUrlEncoded
    @POST("settings/update_email_settings")
    Call<Object> updateSettingEmailSocialUserResponse(@Header("Authorization") String authToken,
                                                      @Field("appointment_approve") boolean appointment_approve,
                                                      @Field("group_invitation") boolean group_invitation,
                                                      @Field("mentioned_in") boolean mentioned_in,
                                                      @Field("comment_on_post") boolean comment_on_post);

    /**
     * Six flags, adding new_rating and new_appointment_request to the social user set.
     */
    @FormUrlEncoded
    @POST("settings/update_email_settings")
    Call<Object> updateSettingEmailTrainerResponse(@Header("Authorization") String authToken,
                                                   @Field("new_rating") boolean new_rating,
                                                   @Field("new_appointment_request") boolean new_appointment_request,
                                                   @Field("appointment_approve") boolean appointment_approve,
                                                   @Field("group_invitation") boolean group_invitation,
                                                   @Field("mentioned_in") boolean mentioned_in,
                                                   @Field("comment_on_post") boolean comment_on_post);

    /**
     * The widest set, ten flags, including new_review, friend_request_approved, new_friend_request
     * and new_message.
     */
    @FormUrlEncoded
    @POST("settings/update_email_settings")
    Call<Object> updateSettingEmailNotificationsResponse(@Header("Authorization") String authToken,
                                                         @Field("new_rating") boolean new_rating,
                                                         @Field("new_appointment_request") boolean new_appointment_request,
                                                         @Field("new_review") boolean new_review,
                                                         @Field("appointment_approve") boolean appointment_approve,
                                                         @Field("group_invitation") boolean group_invitation,
                                                         @Field("mentioned_in") boolean mentioned_in,
                                                         @Field("comment_on_post") boolean comment_on_post,
                                                         @Field("friend_request_approved") boolean friend_request_approved,
                                                         @Field("new_friend_request") boolean new_friend_request,
                                                         @Field("new_message") boolean new_message);

    /**
     * A parameterless read of profiles/searchall; the paged text search is getSearchResponse at
     * the different path profiles/search_all.
     */
    @GET("profiles/searchall")
    Call<GetSearchResponse> getSearchUsersResponse(@Header("Authorization") String authToken);

    /**
     * Suggested friends, paged; reomveSuggestedFriendResponse removes one entry by id.
     */
    @GET("profiles/get_suggested_friend")
    Call<GetSuggestedFriendsResponse> getSuggestedFriendsResponse(@Header("Authorization") String authToken,
                                                                  @Query("page") int page);

    /**
     * Sends the suggestion's id as the only form field.
     */
    @FormUrlEncoded
    @POST("profiles/remove_suggested_friend")
    Call<Object> reomveSuggestedFriendResponse(@Header("Authorization") String authToken, @Field("id") String id);

    /**
     * Without an id query value the request names no profile, and only the Authorization header
     * identifies whose profile is meant.
     */
    @GET("profiles/act_me")
    Call<GetProfileAboutResponse> getProfileAboutResponse(@Header("Authorization") String authToken);

    /**
     * Same path with an id query value; a null id drops the key and makes the request identical to
     * the one-argument overload.
     */
    @GET("profiles/act_me")
    Call<GetProfileAboutResponse> getProfileAboutResponse(@Header("Authorization") String authToken, @Query("id") String id);

    /**
     * Every privacy value is a String, so a null argument drops that key from the form.
     */
    @FormUrlEncoded
    @POST("settings/update_privacy")
    Call<Object> updateSettingPrivacyResponse(@Header("Authorization") String authToken, @Field("profile_pic") String profile_pic,
                                              @Field("email") String email, @Field("mobile") String mobile,
                                              @Field("birthday") String birthday, @Field("work") String work,
                                              @Field("location") String location, @Field("bio") String bio);

    /**
     * Read side of updateSettingPrivacyResponse.
     */
    @GET("settings/privacy")
    Call<GetSettingPrivacy> getSettingPrivacyResponse(@Header("Authorization") String authToken);

    /**
     * Four social link strings; a null one is left out of the form.
     */
    @FormUrlEncoded
    @POST("settings/update_social_settings")
    Call<Object> updateSettingSocialResponse(@Header("Authorization") String authToken, @Field("fb_link") String fb_link,
                                             @Field("tw_link") String tw_link, @Field("google_link") String google_link,
                                             @Field("linked_link") String linked_link);

    /**
     * Paged suggestions parsed into GetSuggestedFitspotsResponse.
     */
    @GET("profiles/suggested_fitspot")
    Call<GetSuggestedFitspotsResponse> getSuggestedFitspotResponse(
            @Header("Authorization") String authToken, @Query("page") int page);

    /**
     * A profile feed chosen by the id and page query values.
     */
    @GET("profiles/index")
    Call<GetProfileFitFeedsResponse> getProfileFitFeedsResponse(
            @Header("Authorization") String authToken, @Query("id") String id,
            @Query("page") int page);

    /**
     * tag is a query value, so Retrofit percent-encodes characters such as # and &; the caller
     * passes the raw tag text.
     */
    @GET("profiles/get_tag_posts")
    Call<GetHashTagFitFeedsResponse> getHashTagFitFeedsResponse(
            @Header("Authorization") String authToken, @Query("tag") String tag,
            @Query("page") int page);

    /**
     * The profile id travels as an HTTP header named id, not as a query value, so it never appears
     * in the URL. This overload sends no page.
     */
    @GET("profiles/friends_list")
    Call<GetFriendsListResponse> getFriendsListResponse(
            @Header("Authorization") String authToken, @Header("id") String id);

    /**
     * Paged variant; the id is still sent as a header while page goes into the query string.
     */
    @GET("profiles/friends_list")
    Call<GetFriendsListResponse> getFriendsListResponse(
            @Header("Authorization") String authToken, @Header("id") String id, @Query("page") int page);

    /**
     * Members of the profile named by id.
     */
    @GET("profiles/members")
    Call<GetMembersResponse> getMembersResponse(
            @Header("Authorization") String authToken, @Query("id") String id);

    /**
     * Trainers linked to the profile named by id.
     */
    @GET("profiles/trainers")
    Call<GetTrainersResponse> getTrainersResponse(
            @Header("Authorization") String authToken, @Query("id") String id);

    /**
     * Returns GetNotificationsResponse, a different type from getNotificationsListResponse, which
     * uses profiles/get_notifications.
     */
    @GET("profiles/notifications")
    Call<GetNotificationsResponse> getNotificationsResponse(
            @Header("Authorization") String authToken, @Query("id") String id);

    /**
     * Parses into GetAllNotificationsResponse, the same type as the paged
     * getNotificationsListPageResponse.
     */
    @GET("profiles/get_notifications")
    Call<GetAllNotificationsResponse> getNotificationsListResponse(
            @Header("Authorization") String authToken, @Query("id") String id);

    /**
     * Sending a request and cancelling one both name the other account with to_id, while accept
     * and reject take an id.
     */
    @FormUrlEncoded
    @POST("friendships/friend_request")
    Call<String> addFriendResponse(@Header("Authorization") String authToken, @Field("to_id") String to_id);

    /**
     * A PUT with no body parameter: id goes in the query string and Retrofit sends an empty
     * request body.
     */
    @PUT("friendships/friend_request_accept")
    Call<String> acceptFriendResponse(@Header("Authorization") String authToken, @Query("id") String id);

    /**
     * reject posts id as a form field, whereas accept sends it as a query value on a PUT.
     */
    @FormUrlEncoded
    @POST("friendships/friend_request_reject")
    Call<String> rejectFriendResponse(@Header("Authorization") String authToken, @Field("id") String id);

    /**
     * Uses to_id, the same key as addFriendResponse, so a caller can pass the same account id to
     * both.
     */
    @FormUrlEncoded
    @POST("friendships/friend_request_cancel")
    Call<String> cancelFriendResponse(@Header("Authorization") String authToken, @Field("to_id") String to_id);

    /**
     * Block and unblock each send one id field to paths without a module prefix.
     */
    @FormUrlEncoded
    @POST("block_account")
    Call<Object> userBlockResponse(@Header("Authorization") String authToken, @Field("id") String id);

    /**
     * Reverse of userBlockResponse, with the same one-field form.
     */
    @FormUrlEncoded
    @POST("unblock")
    Call<Object> userUnBlockResponse(@Header("Authorization") String authToken, @Field("id") String id);

    /**
     * The blocked list has no page parameter; it parses into BlockedUsersResponse, which the
     * disabled-account reads share.
     */
    @GET("blocked_accounts")
    Call<BlockedUsersResponse> getBlockedUsersResponse(@Header("Authorization") String authToken);

    /**
     * entity_type and entity_id let one endpoint report more than one kind of entity; the free
     * feedback text goes in its own field.
     */
    @FormUrlEncoded
    @POST("feeds/send_feedback")
    Call<Object> reportPostResponse(@Header("Authorization") String authToken, @Field("entity_type") String entity_type,
                                    @Field("entity_id") String entity_id, @Field("feedback") String feedback);

    /**
     * Profile reports use account_id and reason instead of the entity fields used for posts.
     */
    @FormUrlEncoded
    @POST("feeds/report_profile")
    Call<Object> reportProfileResponse(@Header("Authorization") String authToken, @Field("account_id") String account_id,
                                       @Field("reason") String reason);

    /**
     * Details of the current user, identified only by the Authorization header.
     */
    @GET("profiles/user_details")
    Call<GetUsersDetailResponse> getUsersDetailResponse(@Header("Authorization") String authToken);

    /**
     * Dates and times are separate strings: start_date and start_time, then end_date and end_time.
     * The key trainor_id is spelled as shown and must stay that way to match the form the server
     * reads.
     */
    @FormUrlEncoded
    @POST("appointments/save_user_appointment")
    Call<Object> createAppointmentPost(@Header("Authorization") String authToken, @Field("account_id") String account_id,
                                       @Field("trainor_id") String trainor_id, @Field("title") String title,
                                       @Field("description") String description, @Field("gyms") String gyms,
                                       @Field("start_date") String start_date, @Field("start_time") String start_time,
                                       @Field("end_date") String end_date, @Field("end_time") String end_time);

    /**
     * Same path as createAppointmentPost; the only difference in the request is the leading id
     * field. A null id drops that key and makes the request identical to a create.
     */
    @FormUrlEncoded
    @POST("appointments/save_user_appointment")
    Call<Object> editAppointmentPost(@Header("Authorization") String authToken, @Field("id") String id,
                                     @Field("account_id") String account_id, @Field("trainor_id") String trainor_id,
                                     @Field("title") String title, @Field("description") String description,
                                     @Field("gyms") String gyms, @Field("start_date") String start_date,
                                     @Field("start_time") String start_time, @Field("end_date") String end_date,
                                     @Field("end_time") String end_time);

    /**
     * id is a primitive int in the query string, so it is always sent, unlike the String ids
     * elsewhere.
     */
    @DELETE("appointments/delete_user_event")
    Call<Object> deleteAppointmentResponse(@Header("Authorization") String authToken, @Query("id") int id);

    /**
     * The caller's type string picks accept or reject; the id names the invite.
     */
    @FormUrlEncoded
    @POST("events/event_request")
    Call<String> acceptOrRejectEventInviteResponse(@Header("Authorization") String authToken, @Field("id") String id, @Field("type") String type);

    /**
     * Same id and type form as event invites, on the groups path.
     */
    @FormUrlEncoded
    @POST("groups/group_request")
    Call<String> acceptOrRejectGroupResponse(@Header("Authorization") String authToken, @Field("id") String id, @Field("type") String type);

    /**
     * Challenges also carry notificationId, which the event and group versions do not.
     */
    @FormUrlEncoded
    @POST("challenges/challenge_request")
    Call<String> acceptOrRejectChallengeInviteResponse(@Header("Authorization") String authToken, @Field("id") String id,
                                                       @Field("notificationId") String notificationId, @Field("type") String type);

    /**
     * Count only; the list itself comes from the notification list methods.
     */
    @GET("profiles/get_notifications_count")
    Call<GetNotificationCountResponse> getNotificationCountResponse(@Header("Authorization") String authToken);

    /**
     * Paged notification list; its result type matches getNotificationsListResponse.
     */
    @GET("profiles/get_notifications_list")
    Call<GetAllNotificationsResponse> getNotificationsListPageResponse(@Header("Authorization") String authToken,
                                                                       @Query("page") int page);

    /**
     * The search text is a query value and is percent-encoded; page is always present.
     */
    @GET("profiles/search_all")
    Call<GetSearchResponse> getSearchResponse(@Header("Authorization") String authToken,
                                              @Query("search") String search, @Query("page") int page);

    /**
     * Appointment approval with the same id and type form as the event and group requests.
     */
    @FormUrlEncoded
    @POST("appointments/approve_user_event")
    Call<Object> acceptOrRejectAppointmentResponse(@Header("Authorization") String authToken,
                                                   @Field("id") String id, @Field("type") String type);

    /**
     * A GET that reports back a count in GetUpdateCountResponse; the messages version sits at a
     * separate path.
     */
    @GET("profiles/update_badge_count_notifications")
    Call<GetUpdateCountResponse> updateNotificationCountResponse(@Header("Authorization") String authToken);

    /**
     * Message-badge counterpart of updateNotificationCountResponse, sharing its result type.
     */
    @GET("profiles/update_badge_count_messages")
    Call<GetUpdateCountResponse> updateMessageCountResponse(@Header("Authorization") String authToken);

    /**
     * Sends both notification_id and notification_type, so the caller must know the type of the
     * notification being marked.
     */
    @FormUrlEncoded
    @POST("is_read_notification")
    Call<Object> getIsReadNotificationResponse(@Header("Authorization") String authToken,
                                               @Field("notification_id") String notification_id,
                                               @Field("notification_type") String notification_type);

    /**
     * The body is parsed as a top-level JSON array into ArrayList<GetEventsResponseItem>, not as a
     * wrapper object.
     */
    @GET("events/get_events")
    Call<ArrayList<GetEventsResponseItem>> getEventsResponse(@Header("Authorization") String authToken,
                                                             @Query("account_id") String account_id);


    /**
     * The event_id and page query values are both required by the signature; page cannot be
     * omitted.
     */
    @GET("event_details")
    Call<EventDetailResponse> getEventDetailResponse(@Header("Authorization") String authToken,
                                                     @Query("event_id") String event_id, @Query("page") int page);

    /**
     * The add-or-remove choice rides in type, as with the fitspot and group membership calls.
     */
    @FormUrlEncoded
    @POST("events/add_del_attending")
    Call<String> eventAttendingOrNotAttendingResponse(@Header("Authorization") String authToken, @Field("id") String id,
                                                      @Field("type") String type);

    /**
     * invite_friends travels in the URL query while every other value is a multipart part, so it
     * is percent-encoded in the URL instead of being written into the body. event_type is the last
     * part.
     */
    @Multipart
    @POST("events/create")
    Call<Object> eventPostResponse(@Header("Authorization") String authToken, @Part("title") RequestBody title,
                                   @Part("description") RequestBody description, @Part("fitspot_id") RequestBody fitspot_id,
                                   @Part("event_date") RequestBody event_date, @Part("event_start_time") RequestBody event_start_time,
                                   @Part("event_end_time") RequestBody event_end_time, @Part("group_id") RequestBody group_id,
                                   @Part("invite") RequestBody invite, @Part("event_end_date") RequestBody event_end_date,
                                   @Part("location") RequestBody location, @Query("invite_friends") String invite_friends,
                                   @Part("event_type") RequestBody event_type);

    /**
     * Same as eventPostResponse with the image part appended after event_type.
     */
    @Multipart
    @POST("events/create")
    Call<Object> eventPicturePostResponse(@Header("Authorization") String authToken, @Part("title") RequestBody title,
                                          @Part("description") RequestBody description, @Part("fitspot_id") RequestBody fitspot_id,
                                          @Part("event_date") RequestBody event_date, @Part("event_start_time") RequestBody event_start_time,
                                          @Part("event_end_time") RequestBody event_end_time, @Part("group_id") RequestBody group_id,
                                          @Part("invite") RequestBody invite, @Part("event_end_date") RequestBody event_end_date,
                                          @Part("location") RequestBody location, @Query("invite_friends") String invite_friends,
                                          @Part("event_type") RequestBody event_type, @Part MultipartBody.Part image);

    /**
     * event_id is a String and post_id an int rather than RequestBody, so Retrofit passes them
     * through its configured converter to build those parts. invite_friends again goes in the
     * query string of the PUT.
     */
    @Multipart
    @PUT("events/edit_event")
    Call<Object> eventEditPostResponse(@Header("Authorization") String authToken, @Part("event_id") String event_id,
                                       @Part("title") RequestBody title, @Part("description") RequestBody description,
                                       @Part("fitspot_id") RequestBody fitspot_id, @Part("event_date") RequestBody event_date,
                                       @Part("event_start_time") RequestBody event_start_time, @Part("event_end_time") RequestBody event_end_time,
                                       @Part("group_id") RequestBody group_id, @Part("invite") RequestBody invite,
                                       @Part("event_end_date") RequestBody event_end_date, @Part("location") RequestBody location,
                                       @Query("invite_friends") String invite_friends, @Part("event_type") RequestBody event_type,
                                       @Part("post_id") int post_id);

    /**
     * In this variant the image part sits before post_id, which is the last part.
     */
    @Multipart
    @PUT("events/edit_event")
    Call<Object> eventEditPicturePostResponse(@Header("Authorization") String authToken, @Part("event_id") String event_id,
                                              @Part("title") RequestBody title, @Part("description") RequestBody description,
                                              @Part("fitspot_id") RequestBody fitspot_id, @Part("event_date") RequestBody event_date,
                                              @Part("event_start_time") RequestBody event_start_time, @Part("event_end_time") RequestBody event_end_time,
                                              @Part("group_id") RequestBody group_id, @Part("invite") RequestBody invite,
                                              @Part("event_end_date") RequestBody event_end_date, @Part("location") RequestBody location,
                                              @Query("invite_friends") String invite_friends, @Part("event_type") RequestBody event_type,
                                              @Part MultipartBody.Part image, @Part("post_id") int post_id);

    /**
     * id fills the {id} segment, so an id of 42 requests events/get_event_comments/42.
     */
    @GET("events/get_event_comments/{id}")
    Call<GetEventCommentsResponse> getEventCommentsResponse(@Header("Authorization") String authToken, @Path("id") int id);

    /**
     * A GET carrying event_id in the query string; the result is read as a String.
     */
    @GET("events/give_event_kudos")
    Call<String> eventKudosResponse(@Header("Authorization") String authToken, @Query("event_id") String event_id);

    /**
     * Creates a comment from event_id and the comment text.
     */
    @FormUrlEncoded
    @POST("events/create_comment_on_event")
    Call<PostEventCommentResponse> postEventCommentResponse(@Header("Authorization") String authToken,
                                                            @Field("event_id") String event_id, @Field("text") String text);

    /**
     * Edits a comment by its int id and returns the comments response type, not a single comment.
     */
    @FormUrlEncoded
    @POST("events/edit_event_comment")
    Call<GetEventCommentsResponse> updateEventCommentsResponse(
            @Header("Authorization") String authToken, @Field("id") int id, @Field("text") String text);

    /**
     * Deletes by a primitive int id, which is always sent.
     */
    @FormUrlEncoded
    @POST("events/delete_event_comment")
    Call<String> deleteEventCommentResponse(@Header("Authorization") String authToken, @Field("id") int id);

    /**
     * Paged list of friends for an event, keyed by event_id.
     */
    @GET("events/invite_list")
    Call<GetNotInviteEventListResponse> getNotInvitedFriendList(@Header("Authorization") String autoToken,
                                                                @Query("event_id") String event_id, @Query("page") int page);

    /**
     * delete_all is a boxed Boolean, so passing null drops the key and the form carries only
     * event_id.
     */
    @FormUrlEncoded
    @POST("events/event_delete_all")
    Call<Object> deleteInvitedAllUser(@Header("Authorization") String autoToken, @Field("event_id") String event_id,
                                      @Field("delete_all") Boolean delete_all);


    /**
     * invite_ids is a single int despite the plural key, so each call invites exactly one account.
     */
    @FormUrlEncoded
    @POST("events/event_single_invite")
    Call<Object> sendEventInvite(@Header("Authorization") String autoToken, @Field("event_id") String event_id,
                                 @Field("invite_ids") int invite_ids);

    /**
     * delete_id is one int, so each call removes one invite.
     */
    @FormUrlEncoded
    @POST("events/event_single_delete")
    Call<Object> deleteInvitesUser(@Header("Authorization") String autoToken, @Field("event_id") String event_id,
                                   @Field("delete_id") int delete_id);

    /**
     * invite_all is a boxed Boolean; a null value leaves just event_id in the form.
     */
    @FormUrlEncoded
    @POST("events/event_invite_all")
    Call<Object> sendEventInviteAll(@Header("Authorization") String autoToken, @Field("event_id") String event_id,
                                    @Field("invite_all") Boolean invite_all);

    /**
     * The gyms of the profile named by id, parsed into GetGymsResponse.
     */
    @GET("profiles/dashboard_gyms")
    Call<GetGymsResponse> getMyGymsResponse(@Header("Authorization") String authToken, @Query("id") String id);

    /**
     * Parses into GetHomeFitFeedsResponse, the home feed type, not a gyms type.
     */
    @GET("profiles/my_dashboard_gyms")
    Call<GetHomeFitFeedsResponse> getMyDashboardGymsResponse(@Header("Authorization") String authToken,
                                                             @Query("page") int page);

    /**
     * Photos of the profile named by id.
     */
    @GET("profiles/photos")
    Call<GetPhotosResponse> getPhotosResponse(@Header("Authorization") String authToken,
                                              @Query("id") String id);

    /**
     * Videos of the profile named by id.
     */
    @GET("profiles/videos")
    Call<GetProfileVideos> getProfileVideosResponse(@Header("Authorization") String authToken,
                                                    @Query("id") String id);

    /**
     * specialty_id is a primitive int, so it is always present in the query string.
     */
    @GET("get_slots")
    Call<GetAvailableSlotsResponse> getAvailableSlotsResponse(@Header("Authorization") String authToken,
                                                              @Query("specialty_id") int specialty_id);

    /**
     * Without page the key is absent from the URL; the paged overload below adds it.
     */
    @GET("profiles/my_appointments")
    Call<GetMyAppointmentsResponse> getMyAppointmentsResponse(@Header("Authorization") String authToken);

    /**
     * Same path and type with a page value, which is always sent.
     */
    @GET("profiles/my_appointments")
    Call<GetMyAppointmentsResponse> getMyAppointmentsResponse(@Header("Authorization") String authToken,
                                                              @Query("page") int page);

    /**
     * Unpaged form of the my_events read.
     */
    @GET("profiles/my_events")
    Call<GetMyEventsResponse> getMyEventsResponse(@Header("Authorization") String authToken);

    /**
     * Paged form of the my_events read.
     */
    @GET("profiles/my_events")
    Call<GetMyEventsResponse> getMyEventsResponse(@Header("Authorization") String authToken,
                                                  @Query("page") int page);

    /**
     * Each element of images becomes its own part and must carry its own name and filename. An
     * empty list adds no image parts, leaving only the four text parts.
     */
    @POST("feeds/create_album")
    @Multipart
    Call<AlbumPostResponse> createAlbumPostResponse(
            @Header("Authorization") String authToken, @Part("title") RequestBody title,
            @Part("posttextnew") RequestBody posttextnew,
            @Part("post_type") RequestBody post_type,
            @Part("share_with") RequestBody share_with,
            @Part List<MultipartBody.Part> images);

    /**
     * Inserts a post_from part between share_with and the images.
     */
    @POST("feeds/create_album")
    @Multipart
    Call<AlbumPostResponse> createAlbumPostResponse(
            @Header("Authorization") String authToken, @Part("title") RequestBody title,
            @Part("posttextnew") RequestBody posttextnew,
            @Part("post_type") RequestBody post_type,
            @Part("share_with") RequestBody share_with,
            @Part("post_from") RequestBody post_from,
            @Part List<MultipartBody.Part> images);

    /**
     * The images come before current_controller and current_profile here, so those two parts are
     * written after the images.
     */
    @POST("feeds/create_album")
    @Multipart
    Call<AlbumPostResponse> createFitspotAlbumPostResponse(
            @Header("Authorization") String authToken, @Part("title") RequestBody title,
            @Part("posttextnew") RequestBody posttextnew,
            @Part("post_type") RequestBody post_type,
            @Part("share_with") RequestBody share_with,
            @Part List<MultipartBody.Part> images, @Part("current_controller") RequestBody current_controller,
            @Part("current_profile") RequestBody current_profile);

    /**
     * Link post tied to a fitspot through fitspot_id; a null fitspot_id drops that key.
     */
    @POST("feeds/create_post")
    @FormUrlEncoded
    Call<Object> createFitspotLinkPostResponse(@Header("Authorization") String authToken,
                                               @Field("posttextnew") String posttextnew,
                                               @Field("post_type") String post_type,
                                               @Field("share_with") String share_with,
                                               @Field("link") String link,
                                               @Field("link_type") String link_type,
                                               @Field("link_thumbnail") String link_thumbnail,
                                               @Field("link_title") String link_title,
                                               @Field("link_description") String link_description,
                                               @Field("fitspot_id") String fitspot_id);

    /**
     * Sends a group_id part after the picture and parses into SuccessResponse, unlike the Object
     * result of the video variant.
     */
    @POST("feeds/create_post")
    @Multipart
    Call<SuccessResponse> createFitspotPicturePostResponse(
            @Header("Authorization") String authToken,
            @Part("posttextnew") RequestBody posttextnew,
            @Part("post_type") RequestBody post_type,
            @Part("share_with") RequestBody share_with,
            @Part MultipartBody.Part picture, @Part("group_id") RequestBody group_id);

    /**
     * Video counterpart of createFitspotPicturePostResponse, with the same trailing group_id part.
     */
    @POST("feeds/create_post")
    @Multipart
    Call<Object> createFitspotVideoPostResponse(
            @Header("Authorization") String authToken,
            @Part("posttextnew") RequestBody posttextnew,
            @Part("post_type") RequestBody post_type,
            @Part("share_with") RequestBody share_with,
            @Part MultipartBody.Part video, @Part("group_id") RequestBody group_id);

    /**
     * Text-only post carrying group_id as a form field.
     */
    @POST("feeds/create_post")
    @FormUrlEncoded
    Call<Object> createFitspotPostResponse(@Header("Authorization") String authToken,
                                           @Field("posttextnew") String posttextnew,
                                           @Field("post_type") String post_type,
                                           @Field("share_with") String share_with,
                                           @Field("group_id") String group_id);


    /**
     * Same link fields as createFitspotLinkPostResponse, but the final key is group_id instead of
     * fitspot_id.
     */
    @POST("feeds/create_post")
    @FormUrlEncoded
    Call<Object> createGroupLinkPostResponse(@Header("Authorization") String authToken,
                                             @Field("posttextnew") String posttextnew,
                                             @Field("post_type") String post_type,
                                             @Field("share_with") String share_with,
                                             @Field("link") String link,
                                             @Field("link_type") String link_type,
                                             @Field("link_thumbnail") String link_thumbnail,
                                             @Field("link_title") String link_title,
                                             @Field("link_description") String link_description,
                                             @Field("group_id") String group_id);

    /**
     * The same link post as the fitspot and group variants, minus their trailing id field.
     */
    @POST("feeds/create_post")
    @FormUrlEncoded
    Call<Object> createLinkPostResponse(@Header("Authorization") String authToken,
                                        @Field("posttextnew") String posttextnew,
                                        @Field("post_type") String post_type,
                                        @Field("share_with") String share_with,
                                        @Field("link") String link,
                                        @Field("link_type") String link_type,
                                        @Field("link_thumbnail") String link_thumbnail,
                                        @Field("link_title") String link_title,
                                        @Field("link_description") String link_description);

    /**
     * Adds post_from as the last form field; a null post_from produces the same request as the
     * overload above.
     */
    @POST("feeds/create_post")
    @FormUrlEncoded
    Call<Object> createLinkPostResponse(@Header("Authorization") String authToken,
                                        @Field("posttextnew") String posttextnew,
                                        @Field("post_type") String post_type,
                                        @Field("share_with") String share_with,
                                        @Field("link") String link,
                                        @Field("link_type") String link_type,
                                        @Field("link_thumbnail") String link_thumbnail,
                                        @Field("link_title") String link_title,
                                        @Field("link_description") String link_description,
                                        @Field("post_from") String post_from);

    /**
     * The minimal text post: three form fields only.
     */
    @POST("feeds/create_post")
    @FormUrlEncoded
    Call<Object> createPostResponse(@Header("Authorization") String authToken,
                                    @Field("posttextnew") String posttextnew,
                                    @Field("post_type") String post_type,
                                    @Field("share_with") String share_with);

    /**
     * Adds post_from; a null value makes the request identical to the three-field overload.
     */
    @POST("feeds/create_post")
    @FormUrlEncoded
    Call<Object> createPostResponse(@Header("Authorization") String authToken,
                                    @Field("posttextnew") String posttextnew,
                                    @Field("post_type") String post_type,
                                    @Field("share_with") String share_with,
                                    @Field("post_from") String post_from);

    /**
     * Video post as multipart; the video part is last and must carry its own name and filename.
     */
    @POST("feeds/create_post")
    @Multipart
    Call<Object> createVideoPostResponse(
            @Header("Authorization") String authToken,
            @Part("posttextnew") RequestBody posttextnew,
            @Part("post_type") RequestBody post_type,
            @Part("share_with") RequestBody share_with,
            @Part MultipartBody.Part video);

    /**
     * post_from is a part placed before the video part.
     */
    @POST("feeds/create_post")
    @Multipart
    Call<Object> createVideoPostResponse(
            @Header("Authorization") String authToken,
            @Part("posttextnew") RequestBody posttextnew,
            @Part("post_type") RequestBody post_type,
            @Part("share_with") RequestBody share_with,
            @Part("post_from") RequestBody post_from,
            @Part MultipartBody.Part video);

    /**
     * Picture post parsed into SuccessResponse, unlike the video posts, which return Object.
     */
    @POST("feeds/create_post")
    @Multipart
    Call<SuccessResponse> createPicturePostResponse(
            @Header("Authorization") String authToken,
            @Part("posttextnew") RequestBody posttextnew,
            @Part("post_type") RequestBody post_type,
            @Part("share_with") RequestBody share_with,
            @Part MultipartBody.Part picture);

    /**
     * post_from precedes the picture part, matching the video overload's order.
     */
    @POST("feeds/create_post")
    @Multipart
    Call<SuccessResponse> createPicturePostResponse(
            @Header("Authorization") String authToken,
            @Part("posttextnew") RequestBody posttextnew,
            @Part("post_type") RequestBody post_type,
            @Part("share_with") RequestBody share_with,
            @Part("post_from") RequestBody post_from,
            @Part MultipartBody.Part picture);

    /**
     * Home feed without a post_type filter; page is always sent.
     */
    @GET("feeds/get_posts")
    Call<GetHomeFitFeedsResponse> getHomeFitFeedsResponse(@Header("Authorization") String authToken,
                                                          @Query("page") int page);

    /**
     * Same path with a post_type query value; a null post_type drops it and gives the same request
     * as the overload above.
     */
    @GET("feeds/get_posts")
    Call<GetHomeFitFeedsResponse> getHomeFitFeedsResponse(@Header("Authorization") String authToken, @Query("post_type") String post_type,
                                                          @Query("page") int page);

    /**
     * Fetches a single post by post_id, but parses the result into the home feed type.
     */
    @GET("get_comment_posts")
    Call<GetHomeFitFeedsResponse> getFitFeedsSinglePostResponse(@Header("Authorization") String authToken, @Query("post_id") String post_id);

    /**
     * page and request are query values; a null request drops that key.
     */
    @GET("feeds/get_stories")
    Call<GetStoriesResponse> getStoriesResponse(@Header("Authorization") String authToken,
                                                @Query("page") int page, @Query("request") String request);

    /**
     * The current user's stories, identified by the Authorization header alone.
     */
    @GET("feeds/my_story")
    Call<MyStoriesResponse> getMyStoriesResponse(@Header("Authorization") String authToken);

    /**
     * The image part follows the story_type part.
     */
    @POST("feeds/create_story")
    @Multipart
    Call<Object> createStoriesWithImageResponse(@Header("Authorization") String authToken,
                                                @Part("story_type") RequestBody storyType, @Part MultipartBody.Part image);

    /**
     * Here the caption goes last, in the part named text.
     */
    @POST("feeds/create_story")
    @Multipart
    Call<Object> createStoriesWithCaptionResponse(@Header("Authorization") String authToken,
                                                  @Part("story_type") RequestBody storyType, @Part MultipartBody.Part image, @Part("text") RequestBody text);

    /**
     * Text-only stories use a form-encoded body instead of multipart, with story_type and text as
     * plain fields.
     */
    @FormUrlEncoded
    @POST("feeds/create_story")
    Call<Object> createStoriesWithTextResponse(@Header("Authorization") String authToken,
                                               @Field("story_type") String story_type, @Field("text") String text);

    /**
     * post_id is an int and always sent; the result is read as a String.
     */
    @FormUrlEncoded
    @POST("feeds/give_kudos")
    Call<String> updateKudosResponse(@Header("Authorization") String authToken, @Field("post_id") int post_id);

    /**
     * Reads replies for a comment id.
     */
    @GET("feeds/get_comment_replies")
    Call<GetRepliesResponse> getAllReplies(@Header("Authorization") String authToken, @Query("id") int id);

    /**
     * One of three ways to post a reply: a form with comment_id and reply text.
     */
    @FormUrlEncoded
    @POST("feeds/create_comment_reply")
    Call<GetCommentReplyResponse> postCommentReplyResponse(@Header("Authorization") String authToken,
                                                           @Field("comment_id") int comment_id, @Field("reply") String reply);

    /**
     * The same path with a JSON body built from CommentReplyRequest by the converter, and an
     * Accept header asking for JSON in reply.
     */
    @POST("feeds/create_comment_reply")
    @Headers("Accept: application/json")
    Call<GetCommentReplyResponse> postCommentReplyResponse(@Header("Authorization") String authToken,
                                                           @Body CommentReplyRequest commentReplyRequest);

    /**
     * Multipart reply with an image; the parts go in the order comment_id, image, reply.
     */
    @Multipart
    @POST("feeds/create_comment_reply")
    Call<GetCommentReplyResponse> postCommentReplyResponseWithImage(@Header("Authorization") String authToken,
                                                                    @Part("comment_id") RequestBody id, @Part MultipartBody.Part part, @Part("reply") RequestBody reply);

    /**
     * A form-encoded PATCH, which Retrofit allows because PATCH carries a body.
     */
    @FormUrlEncoded
    @PATCH("feeds/edit_comment_reply")
    Call<GetCommentReplyResponse> updateReplyResponse(@Header("Authorization") String authToken,
                                                      @Field("id") int id, @Field("reply") String reply);

    /**
     * Deletes a comment through a POST form with an int id.
     */
    @FormUrlEncoded
    @POST("feeds/delete_comment")
    Call<String> deleteCommentResponse(@Header("Authorization") String authToken, @Field("id") int id);

    /**
     * Deletes a post through a POST form with an int id.
     */
    @FormUrlEncoded
    @POST("feeds/destroy_post")
    Call<String> deletePostResponse(@Header("Authorization") String authToken, @Field("id") int id);

    /**
     * Deletes a reply with a DELETE whose id is in the query string, unlike the POST-based comment
     * delete.
     */
    @DELETE("feeds/destroy_comment_reply")
    Call<String> deleteReplyResponse(@Header("Authorization") String authToken, @Query("id") int id);

    /**
     * The new text is sent before the post id; both are form fields.
     */
    @FormUrlEncoded
    @POST("feeds/edit_post")
    Call<String> editPostResponse(@Header("Authorization") String authToken, @Field("text") String text, @Field("id") int id);

    /**
     * DELETE with a query id; the result shares the DeletePhotoResponse type with
     * deleteAlbumPhotoResponse.
     */
    @DELETE("delete_album")
    Call<DeletePhotoResponse> deleteAlbumResponse(@Header("Authorization") String authToken,
                                                  @Query("id") int id);

    /**
     * Removes one image from an album by its int id.
     */
    @DELETE("delete_album_image")
    Call<DeletePhotoResponse> deleteAlbumPhotoResponse(@Header("Authorization") String authToken,
                                                       @Query("id") int id);

    /**
     * Reply kudos send reply_id, while comment kudos send comment_id to a separate path.
     */
    @FormUrlEncoded
    @POST("feeds/comment_reply_likes")
    Call<String> updateReplyKudos(@Header("Authorization") String authToken, @Field("reply_id") int reply_id);

    /**
     * Comment kudos take one int comment_id.
     */
    @FormUrlEncoded
    @POST("feeds/comment_likes")
    Call<String> updateCommentKudos(@Header("Authorization") String authToken, @Field("comment_id") int comment_id);

    /**
     * Count of comments for an int post_id.
     */
    @GET("feeds/post_comment_count")
    Call<GetCommentsCountResponse> getCommentsCountResponse(@Header("Authorization") String authToken,
                                                            @Query("post_id") int post_id);

    /**
     * Parts are written as post_id, then the image, then text.
     */
    @Multipart
    @POST("feeds/create_comment")
    Call<PostCommentResponse> postCommentResponseWithImage(@Header("Authorization") String authToken,
                                                           @Part("post_id") RequestBody id, @Part MultipartBody.Part part, @Part("text") RequestBody text);

    /**
     * The Java parameter list matches createMessageResponse exactly; the two send identical
     * requests and differ only in parsing the result into GetCreateMessageResponse or Object.
     */
    @FormUrlEncoded
    @POST("messages/send_message")
    Call<GetCreateMessageResponse> GetCreateMessageResponse(@Header("Authorization") String authToken,
                                                            @Field("sender_id") String sender_id, @Field("recipient_id") String recipient_id,
                                                            @Field("body") String body);

    /**
     * Same request as GetCreateMessageResponse with an untyped Object result.
     */
    @FormUrlEncoded
    @POST("messages/send_message")
    Call<Object> createMessageResponse(@Header("Authorization") String authToken,
                                       @Field("sender_id") String sender_id, @Field("recipient_id") String recipient_id,
                                       @Field("body") String body);

    /**
     * All recipients travel in the single ids String value, not as a repeated ids[] list, so the
     * caller joins them into one value before the call.
     */
    @FormUrlEncoded
    @POST("messages/notify_all_users")
    Call<Object> sendMessageToUsersResponse(@Header("Authorization") String authToken,
                                            @Field("ids") String ids, @Field("body") String body);

    /**
     * The Java parameter is named reply, but the form key is text, matching the multipart comment
     * upload.
     */
    @FormUrlEncoded
    @POST("feeds/create_comment")
    Call<PostCommentResponse> postCommentResponse(@Header("Authorization") String authToken,
                                                  @Field("post_id") int post_id, @Field("text") String reply);

    /**
     * The body is parsed as a top-level JSON array into List<ConversationMessage>.
     */
    @GET("messages/get_last_five_msg")
    Call<List<ConversationMessage>> getConversationMessagesResponse(@Header("Authorization") String authToken, @Query("conversation_id") int id);

    /**
     * Unfiltered classes for the profile id.
     */
    @GET("profiles/show_classes")
    Call<GetClassesResponse> getClassesResponse(@Header("Authorization") String authToken,
                                                @Query("id") String id);

    /**
     * Adds the date, class_type_id and trainer_id filters; passing null for any one drops that
     * key, so a call with all three null sends the same request as the one-argument overload.
     */
    @GET("profiles/show_classes")
    Call<GetClassesResponse> getClassesResponse(@Header("Authorization") String authToken,
                                                @Query("id") String id,
                                                @Query("date") String date,
                                                @Query("class_type_id") String class_type_id,
                                                @Query("trainer_id") String trainer_id);

    /**
     * Joins a class by gym_class_id; the account is taken from the Authorization header.
     */
    @FormUrlEncoded
    @POST("attend_class")
    Call<String> joinClassesResponse(@Header("Authorization") String authToken,
                                     @Field("gym_class_id") String gym_class_id);

    /**
     * Unlike joining, removal names the account_id explicitly, along with gym_class_id.
     */
    @FormUrlEncoded
    @POST("remove_from_class")
    Call<String> removeFromClassesResponse(@Header("Authorization") String authToken,
                                           @Field("gym_class_id") String gym_class_id,
                                           @Field("account_id") String account_id);

    /**
     * Stats and challenges both parse into GetMyFeedsResponse despite their different paths.
     */
    @GET("profiles/my_stats")
    Call<GetMyFeedsResponse> getMyStatisticsResponse(@Header("Authorization") String authToken);

    /**
     * Shares GetMyFeedsResponse with getMyStatisticsResponse.
     */
    @GET("profiles/my_challenges")
    Call<GetMyFeedsResponse> getMyChallengesResponse(@Header("Authorization") String authToken);

    /**
     * url goes in as a query value, and characters such as ?, & and = are percent-encoded, so a
     * full address arrives at the server as one parameter.
     */
    @GET("search")
    Call<SearchActionResponse> getSearchActionResponse(@Header("Authorization") String authToken,
                                                       @Query("url") String url);

    /**
     * email and password are sent as HTTP headers alongside Authorization; a null header is left
     * out. The post variant sends post_id, while the account variant sends account_id to the same
     * path.
     */
    @FormUrlEncoded
    @POST("accounts/admin_actions")
    Call<AdminActionResponse> adminPostActionsRepose(@Header("Authorization") String authToken,
                                                     @Header("email") String header_email,
                                                     @Header("password") String header_password,
                                                     @Field("account_action") String account_action,
                                                     @Field("post_id") String post_id);

    /**
     * Account-level admin action, keyed by account_id instead of post_id.
     */
    @FormUrlEncoded
    @POST("accounts/admin_actions")
    Call<AdminActionResponse> adminAccountActionsRepose(@Header("Authorization") String authToken,
                                                        @Header("email") String header_email,
                                                        @Header("password") String header_password,
                                                        @Field("account_action") String account_action,
                                                        @Field("account_id") String account_id);

    /**
     * Sends email and password headers and no page.
     */
    @GET("accounts/get_disabled_accounts")
    Call<BlockedUsersResponse> getDisabledAccounts(@Header("Authorization") String authToken,
                                                   @Header("email") String header_email,
                                                   @Header("password") String header_password);

    /**
     * Same path with a page query value and only the Authorization header; both overloads parse
     * into BlockedUsersResponse.
     */
    @GET("accounts/get_disabled_accounts")
    Call<BlockedUsersResponse> getDisabledAccountsResponse(@Header("Authorization") String authToken,
                                                           @Query("page") int page);

    /**
     * Reviews for the profile id; the result type is named GetReviewsRequest.
     */
    @GET("profiles/reviews")
    Call<GetReviewsRequest> getReviewsResponse(@Header("Authorization") String authToken,
                                               @Query("id") String id);

    /**
     * Posts a review text for gym_id.
     */
    @FormUrlEncoded
    @POST("profiles/review_gym")
    Call<Object> createReviewResponse(@Header("Authorization") String authToken,
                                      @Field("gym_id") String gym_id, @Field("review") String review);

    /**
     * The four createChallengePost overloads are told apart by argument count and by the type of
     * to_id: a String sends to challenges/create, while an ArrayList sends to
     * create_multi_challenge.
     */
    @FormUrlEncoded
    @POST("challenges/create")
    Call<Object> createChallengePost(@Header("Authorization") String authToken,
                                     @Field("qty") String qty,
                                     @Field("category_id") String category_id, @Field("to_id") String to_id);

    /**
     * Adds post_from as a fourth field; a null value gives the same request as the overload above.
     */
    @FormUrlEncoded
    @POST("challenges/create")
    Call<Object> createChallengePost(@Header("Authorization") String authToken,
                                     @Field("qty") String qty, @Field("category_id") String category_id,
                                     @Field("to_id") String to_id, @Field("post_from") String post_from);

    /**
     * A list of three ids becomes to_id[]=a&to_id[]=b&to_id[]=c on the multi-challenge path; an
     * empty list sends no to_id key at all.
     */
    @FormUrlEncoded
    @POST("challenges/create_multi_challenge")
    Call<Object> createChallengePost(@Header("Authorization") String authToken,
                                     @Field("qty") String qty, @Field("category_id") String category_id,
                                     @Field("to_id[]") ArrayList<String> to_id, @Field("post_from") String post_from);

    /**
     * Multi-challenge without post_from.
     */
    @FormUrlEncoded
    @POST("challenges/create_multi_challenge")
    Call<Object> createChallengePost(@Header("Authorization") String authToken,
                                     @Field("qty") String qty, @Field("category_id") String category_id,
                                     @Field("to_id[]") ArrayList<String> to_id);

    /**
     * by is a free String passed straight into the query string.
     */
    @GET("most_active_members")
    Call<GetMostActiveMembersResponse> getMostActiveMembersResponse(@Header("Authorization") String authToken,
                                                                    @Query("by") String by);

    /**
     * Statistics for the profile id, parsed into the dashboard MyStats type.
     */
    @GET("profiles/all_stats")
    Call<MyStats> getMyStatsResponse(@Header("Authorization") String authToken, @Query("id") String id);

    /**
     * from_date and to_date are opaque strings; a null one is dropped from the query string.
     */
    @GET("gym_checkins")
    Call<GetCheckInCountResponse> getXCheckInCounts(@Header("Authorization") String authToken,
                                                    @Query("from_date") String from_date,
                                                    @Query("to_date") String to_date);

    /**
     * id fills the {id} path segment, so an id of 7 requests feeds/get_user_comments/7.
     */
    @GET("feeds/get_user_comments/{id}")
    Call<GetUserCommentsResponse> getUserCommentsResponse(@Header("Authorization") String authToken,
                                                          @Path("id") int id);

    /**
     * An edit returns the comments response type, which mirrors the event comment edit.
     */
    @FormUrlEncoded
    @POST("feeds/edit_comment")
    Call<GetUserCommentsResponse> updateCommentsResponse(
            @Header("Authorization") String authToken,
            @Field("id") int id, @Field("text") String text);

    /**
     * Paged conversation list.
     */
    @GET("conversations/get_conv")
    Call<GetMyConversationsResponse> getMyConversationsResponse(
            @Header("Authorization") String authToken, @Query("page") int page);

    /**
     * Despite the path, this removes by a single int id and parses the result into DeleteMessage.
     */
    @FormUrlEncoded
    @POST("conversations/delete_message")
    Call<DeleteMessage> deleteConversationResponse(
            @Header("Authorization") String authToken, @Field("id") int id);

    /**
     * Messages of one conversation, chosen by the cid query value.
     */
    @GET("conversations/get_messages")
    Call<GetMessagesResponse> getMessagesResponse(
            @Header("Authorization") String authToken, @Query("cid") String cid);

    /**
     * Deletes one message by an int id on the messages path, separate from
     * deleteConversationResponse.
     */
    @FormUrlEncoded
    @POST("messages/del_message")
    Call<String> deleteMessageResponse(
            @Header("Authorization") String authToken, @Field("id") int id);

    /**
     * id fills the {id} path segment and is percent-encoded if it contains reserved characters.
     */
    @GET("get_tagged_user/{id}")
    Call<GetTaggedUserResponse> getTaggedUserResponse(
            @Header("Authorization") String authToken, @Path("id") String id);

    /**
     * A version check parsed into GetAppVersionResponse.
     */
    @GET("google_play_app_version")
    Call<GetAppVersionResponse> getAppVersionResponse(@Header("Authorization") String authToken);

    /**
     * Saves uid and oauth_token without a refresh token.
     */
    @FormUrlEncoded
    @POST("feeds/save_fitbit")
    Call<GetFitbitLoginResponse> fitbitLoginResponse(
            @Header("Authorization") String authToken, @Field("uid") String uid,
            @Field("oauth_token") String oauth_token);

    /**
     * Adds the fitbit_referesh_token field, spelled as shown; a null value gives the same request
     * as the two-field overload.
     */
    @FormUrlEncoded
    @POST("feeds/save_fitbit")
    Call<GetFitbitLoginResponse> fitbitLoginResponse(
            @Header("Authorization") String authToken, @Field("uid") String uid,
            @Field("oauth_token") String oauth_token, @Field("fitbit_referesh_token") String fitbit_referesh_token);

    /**
     * Sends the same three values as the longer save overload, but as query values on a GET.
     */
    @GET("feeds/get_refresh_token")
    Call<GetFitbitRefreshTokenResponse> getFitbitRefreshTokenResponse(
            @Header("Authorization") String authToken, @Query("uid") String uid,
            @Query("oauth_token") String oauth_token, @Query("fitbit_referesh_token") String fitbit_referesh_token);

    /**
     * lat and _long are primitive doubles, so both are always sent, written in Java's text form,
     * for example 51.5 as "51.5".
     */
    @FormUrlEncoded
    @POST("feeds/check_in")
    Call<Object> checkinPostResponse(@Header("Authorization") String authToken,
                                     @Field("posttextnew") String posttextnew,
                                     @Field("post_type") String post_type,
                                     @Field("share_with") String share_with,
                                     @Field("selected_location") String selected_location,
                                     @Field("latitude") double lat, @Field("longitude") double _long);

    /**
     * fitspots is a boxed Integer; a null value drops it. This and the gym variant differ only in
     * which place key they carry.
     */
    @FormUrlEncoded
    @POST("feeds/check_in")
    Call<Object> checkinWithFitspotPostResponse(@Header("Authorization") String authToken,
                                                @Field("posttextnew") String posttextnew,
                                                @Field("post_type") String post_type, @Field("share_with") String share_with,
                                                @Field("fitspots") Integer fitspots, @Field("selected_location") String selected_location);

    /**
     * Same form as the fitspot check-in with gyms in place of fitspots.
     */
    @FormUrlEncoded
    @POST("feeds/check_in")
    Call<Object> checkinWithGymPostResponse(@Header("Authorization") String authToken,
                                            @Field("posttextnew") String posttextnew,
                                            @Field("post_type") String post_type, @Field("share_with") String share_with,
                                            @Field("gyms") Integer gyms, @Field("selected_location") String selected_location);

    /**
     * Paged list of all gyms, parsed into GetGymsResponse.
     */
    @GET("get_all_gyms")
    Call<GetGymsResponse> getGymsResponse(@Header("Authorization") String authToken,
                                          @Query("page") int page);

    /**
     * Every value, including total_slot, duration and class_time, is a String, so the caller
     * formats numbers and times before the call; a null value drops its key.
     */
    @FormUrlEncoded
    @POST("create_class")
    Call<GetGynClassesResponse> createGymClass(@Header("Authorization") String authToken,
                                               @Field("account_id") String account_id, @Field("trainer_id") String trainer_id,
                                               @Field("specialty_id") String specialty_id, @Field("class_date") String class_date,
                                               @Field("total_slot") String total_slot, @Field("duration") String duration,
                                               @Field("class_time") String class_time);
}
