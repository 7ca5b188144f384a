package com.torvovo.fittogether.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for Fitbit's OAuth token endpoint.
 */
public class FitBitApiClient {

    /**
     * The system property "fittogether.fitbit.url" points the app at another host.
     */
    private static final String BASE_URL = System.getProperty("fittogether.fitbit.url", "https://api.fitbit.com/oauth2/");

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(BASE_URL)
                    .build();
        }
        return retrofit;
    }
}
