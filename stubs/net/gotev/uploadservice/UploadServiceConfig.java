package net.gotev.uploadservice;

import android.app.Application;

import net.gotev.uploadservice.network.HttpStack;

import okhttp3.OkHttpClient;

/**
 * Stand-in for Android Upload Service 4.x's UploadServiceConfig: holds the notification channel
 * the upload progress is shown on, the debug switch and the HTTP stack uploads are sent with.
 */
public class UploadServiceConfig {

    private static String defaultNotificationChannel;
    private static boolean debug;
    private static HttpStack httpStack;

    private UploadServiceConfig() {
    }

    public static void initialize(Application context, String defaultNotificationChannel, boolean debug) {
        UploadServiceConfig.defaultNotificationChannel = defaultNotificationChannel;
        UploadServiceConfig.debug = debug;
    }

    public static synchronized void setHttpStack(HttpStack httpStack) {
        UploadServiceConfig.httpStack = httpStack;
    }

    /**
     * Without a stack set, uploads go through a plain OkHttpClient.
     */
    public static synchronized HttpStack getHttpStack() {
        if (httpStack == null) {
            final OkHttpClient client = new OkHttpClient();
            httpStack = new HttpStack() {
                @Override
                public OkHttpClient newClient() {
                    return client;
                }
            };
        }
        return httpStack;
    }

    /**
     * Null until initialize has run; uploads then show no notification.
     */
    public static String getDefaultNotificationChannel() {
        return defaultNotificationChannel;
    }

    public static boolean isDebug() {
        return debug;
    }
}
