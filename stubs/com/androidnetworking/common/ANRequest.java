/*
 * Sends one POST with a JSON body through AndroidNetworking's client and posts the text, or an
 * ANError, to the main looper. Any code outside 200 to 299 counts as an error.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for Fast Android Networking's ANRequest: one request, sent asynchronously through the
 * OkHttpClient given to AndroidNetworking.initialize, with its result delivered on the main looper.
 */
public class ANRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Request request;

    private ANRequest(Request request) {
        this.request = request;
    }

    public void getAsString(final StringRequestListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        AndroidNetworking.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(new ANError(e));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                String text;
                try {
                    text = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                final String body = text;
                // The library's ANError keeps a failed answer's code and body in fields of their
                // own. This stub puts both only in the message.
                final boolean successful = code >= 200 && code < 300;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (successful) {
                            listener.onResponse(body);
                        } else {
                            listener.onError(new ANError("HTTP " + code + ": " + body));
                        }
                    }
                });
            }
        });
    }

    /**
     * Collects a POST request's JSON body, headers and tag.
     */
    public static class PostRequestBuilder {

        private final String url;
        private final Headers.Builder headers = new Headers.Builder();
        private String body = "";
        private Object tag;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject jsonObject) {
            if (jsonObject != null) {
                body = jsonObject.toString();
            }
            return this;
        }

        public PostRequestBuilder addHeaders(String key, String value) {
            headers.add(key, value);
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * OkHttp's dispatcher runs calls in the order they come, so the priority changes nothing.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .headers(headers.build())
                    .post(RequestBody.create(JSON, body));
            if (tag != null) {
                builder.tag(tag);
            }
            return new ANRequest(builder.build());
        }
    }
}
