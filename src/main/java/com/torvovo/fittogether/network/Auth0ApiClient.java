package com.torvovo.fittogether.network;

import com.torvovo.fittogether.utilities.NetworkUtil;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit client for the Auth0 tenant (sign-up, password grant, reset mail, user PATCH).
 */
public class Auth0ApiClient {

    /**
     * The system property "fittogether.auth0.url" points the app at another tenant (a stand-in in
     * tests and runs).
     */
    private static final String BASE_URL = System.getProperty("fittogether.auth0.url", "https://tenant.example/");

    private static Retrofit retrofit;

    /**
     * Scalars first, so the plain-text answer of dbconnections/change_password reaches a
     * Call<String>.
     */
    public static Retrofit getClient() {
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(NetworkUtil.getLogLevel()))
                    .build();
            retrofit = new Retrofit.Builder()
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(BASE_URL)
                    .client(okHttpClient)
                    .build();
        }
        return retrofit;
    }
}
