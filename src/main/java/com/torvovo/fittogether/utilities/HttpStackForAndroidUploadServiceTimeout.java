package com.torvovo.fittogether.utilities;

import net.gotev.uploadservice.network.HttpStack;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * HTTP stack for the upload service with long timeouts, so that large album and video uploads on a
 * slow connection are not cut off. Set it with UploadServiceConfig.setHttpStack before creating an
 * upload request.
 */
public class HttpStackForAndroidUploadServiceTimeout implements HttpStack {

    /**
     * Connecting and waiting for the reply may take 2 minutes each, writing the request body 15
     * minutes, the same as ApiClient's Retrofit client.
     */
    private static final long CONNECT_TIMEOUT_SECONDS = 120;
    private static final long READ_TIMEOUT_SECONDS = 120;
    private static final long WRITE_TIMEOUT_SECONDS = 900;

    private final OkHttpClient client;

    public HttpStackForAndroidUploadServiceTimeout() {
        client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public OkHttpClient newClient() {
        return client;
    }
}
