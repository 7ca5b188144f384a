/*
 * Declares the Retrofit endpoints for story actions. Each one takes the Authorization header value
 * exactly as the caller passes it, plus a story id, and returns a Call that runs only once it is
 * executed or enqueued. Six of the seven calls return Call<Any>, so Gson parses their replies into
 * generic maps and lists.
 */
package com.c2m.storyviewer.network

import com.c2m.storyviewer.data.ViewsOnStoriesResponse
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * These are the Network Calls being used into the Application.
 * Calls are
 * 1. viewStory
 * 2. kudosStory
 * 3. deleteStory
 * 4. deleteStoryForAdmin
 * 5. commentStory
 * 6. reportStory
 * 7. getSeenStoryUserList
 */
interface StoryApiInterface {
    /**
     * The id goes in the query string of a GET, so the request has no body.
     */
    @GET("feeds/view_story")
    fun viewStory(@Header("Authorization") token: String,
                  @Query("story_id") id: Int
    ): Call<Any>

    @FormUrlEncoded
    @POST("feeds/create_stories_kudo")
    fun kudosStory(@Header("Authorization") token: String, @Field("story_id") id: Int): Call<Any>

    /**
     * The id travels as a query parameter, not a form field, because this DELETE sends no body.
     */
    @DELETE("feeds/remove_story")
    fun deleteStory(@Header("Authorization") token: String,
                    @Query("story_id") id: Int
    ): Call<Any>

    /**
     * The id and the action are posted as form fields; this code does not check the action string.
     */
    @FormUrlEncoded
    @POST("accounts/admin_delete_story")
    fun deleteStoryForAdmin(@Header("Authorization") token: String,
                            @Field("story_id") id: Int,
                            @Field("account_action") action: String
    ): Call<Any>


    /**
     * Retrofit form-encodes the comment text, so spaces and ampersands in body reach the server
     * escaped.
     */
    @FormUrlEncoded
    @POST("feeds/create_story_comments")
    fun commentStory(
            @Header("Authorization") token: String,
            @Field("story_id") id: Int,
            @Field("body") body: String): Call<Any>


    @FormUrlEncoded
    @POST("feeds/report_story")
    fun reportStory(
            @Header("Authorization") token: String,
            @Field("story_id") id: Int,
            @Field("reason") reason: String): Call<Any>


    /**
     * The page number is sent as a query parameter, and the reply is parsed into
     * ViewsOnStoriesResponse with its remaining_count.
     */
    @GET("feeds/kudos_users_list")
    fun getSeenStoryUserList(
            @Header("Authorization") token: String,
            @Query("story_id") id: Int,
            @Query("page") page: Int
    ): Call<ViewsOnStoriesResponse>
}
