package net.gotev.uploadservice.network;

import okhttp3.OkHttpClient;

/**
 * Stand-in for Android Upload Service 4.x's HttpStack: hands out the OkHttp client that uploads
 * are sent with, so an implementation decides its timeouts and interceptors.
 */
public interface HttpStack {

    OkHttpClient newClient();
}
