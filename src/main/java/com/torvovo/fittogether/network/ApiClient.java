/*
 * Builds and caches two Retrofit instances that share one lenient Gson and the same base URL; each
 * is created on its first get call and reused after that. getClient pairs shorter timeouts with a
 * scalars converter for plain-text bodies, while getRetrofitClient allows very long transfers and
 * parses only through Gson.
 */
package com.torvovo.fittogether.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.NetworkUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * This class is used to send the request to server by using Retrofit 2 class approach.
 */


public class ApiClient implements Constants {

    /**
     * The system property "fittogether.api.url" points the app at another backend (a stand-in in
     * tests and runs); without it the production URL is used.
     */
    private static final String BASE_URL = System.getProperty("fittogether.api.url", "https://app.backend.example/api/v1/");

    /**
     * Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted names or
     * single-quoted strings.
     */
    private static final Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    private static Retrofit retrofit;
    private static Retrofit retrofitClient;

    public static Retrofit getClient() {
        if (retrofit == null) {
            // Connect and read give up after 120 seconds, but writes get 900 seconds (15 minutes),
            // so a large request body can take that long to send. The logging level is read once,
            // when the client is first built.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(900, TimeUnit.SECONDS)
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(NetworkUtil.getLogLevel()))
                    .build();

            // Converters are tried in the order they are added, so the scalars converter handles
            // String and primitive bodies as plain text before Gson sees them.
            retrofit = new Retrofit.Builder()
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .baseUrl(BASE_URL)
                    .client(okHttpClient)
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getRetrofitClient() {
        if (retrofitClient == null) {
            // Every timeout here is 120 minutes (two hours), and there is no scalars converter, so
            // even String responses go through Gson.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.MINUTES)
                    .readTimeout(120, TimeUnit.MINUTES)
                    .writeTimeout(120, TimeUnit.MINUTES)
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(NetworkUtil.getLogLevel()))
                    .build();

            retrofitClient = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .baseUrl(BASE_URL)
                    .client(okHttpClient)
                    .build();
        }
        return retrofitClient;
    }


}
