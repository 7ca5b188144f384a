package com.c2m.storyviewer.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Configuration of the API Client for the story calls.
 * It uses the production base URL, or the one the system property "fittogether.story.url" gives.
 */
class StoryApiClient {

    val devBaseUrl: String = "https://dev-api.example/api/v1/"
    val localBaseUrl: String = "https://local-api.example/api/v1/"
    val prodBaseUrl: String = System.getProperty("fittogether.story.url", "https://api.example/api/v1/")

    /**
     * Only prodBaseUrl reaches the builder; relative paths in StoryApiInterface resolve against
     * it, so it must end with a slash.
     */
    val retrofit: Retrofit = Retrofit.Builder().baseUrl(prodBaseUrl)
            .addConverterFactory(GsonConverterFactory.create()).build()

    fun getApi(): StoryApiInterface {
        return retrofit.create(StoryApiInterface::class.java)
    }

}
