/*
 * Builds a multipart/form-data body from the added parameters and files and, on the first
 * subscribe, sends it with the OkHttp client of UploadServiceConfig's HttpStack, retrying only
 * network failures. It then posts whole-percent progress, success or error, and completion to
 * delegates whose lifecycle is not destroyed, on the main looper. The static RUNNING map, keyed by
 * upload id, makes a later subscribe join the upload already running. This stub starts a plain
 * thread for the upload, unlike the library, which runs uploads in its UploadService.
 */
package net.gotev.uploadservice.protocols.multipart;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import net.gotev.uploadservice.UploadServiceConfig;
import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.network.ServerResponse;
import net.gotev.uploadservice.observer.request.RequestObserver;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Stand-in for Android Upload Service 4.x's MultipartUploadRequest: subscribe starts the upload,
 * which posts the parameters and files as multipart/form-data with the OkHttp client of
 * UploadServiceConfig's HttpStack on a background thread, and reports progress, then success or
 * error, then completion to the subscribed delegates on the main looper, for as long as their
 * lifecycle is not destroyed. A progress notification is shown on the channel given to
 * UploadServiceConfig.initialize while the upload runs. Only one upload runs per upload id.
 */
public class MultipartUploadRequest {

    private static final String TAG = "UploadService";
    private static final Map<String, MultipartUploadRequest> RUNNING = new HashMap<>();

    private final Context context;
    private final String serverUrl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Headers.Builder headers = new Headers.Builder();
    private final List<String[]> parameters = new ArrayList<>();
    private final List<String[]> files = new ArrayList<>();
    private final List<Observer> observers = new ArrayList<>();
    private String method = "POST";
    private int maxRetries = 3;
    private String uploadId = UUID.randomUUID().toString();
    private boolean started;
    private boolean finished;
    private int lastPercent = -1;

    public MultipartUploadRequest(Context context, String serverUrl) {
        if (HttpUrl.parse(serverUrl) == null) {
            throw new IllegalArgumentException("Invalid server URL: " + serverUrl);
        }
        this.context = context.getApplicationContext();
        this.serverUrl = serverUrl;
    }

    public MultipartUploadRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    public MultipartUploadRequest addHeader(String headerName, String headerValue) {
        headers.add(headerName, headerValue);
        return this;
    }

    public MultipartUploadRequest addParameter(String paramName, String paramValue) {
        parameters.add(new String[]{paramName, paramValue});
        return this;
    }

    public MultipartUploadRequest addFileToUpload(String filePath, String parameterName)
            throws FileNotFoundException {
        if (filePath == null || !new File(filePath).isFile()) {
            throw new FileNotFoundException("No file at " + filePath);
        }
        files.add(new String[]{parameterName, filePath});
        return this;
    }

    /**
     * The number of further attempts after a network failure. A reply from the server is never
     * retried.
     */
    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = Math.max(0, maxRetries);
        return this;
    }

    public MultipartUploadRequest setUploadID(String uploadID) {
        this.uploadId = uploadID;
        return this;
    }

    /**
     * Starts the upload and observes it. Subscribing again once it has ended calls
     * onCompletedWhileNotObserving; while another request with the same upload id is running, the
     * delegate observes that one instead. Call it on the main thread.
     */
    public RequestObserver subscribe(Context context, LifecycleOwner lifecycleOwner, RequestObserverDelegate delegate) {
        final Observer observer = new Observer(context, lifecycleOwner, delegate);
        MultipartUploadRequest running;
        synchronized (RUNNING) {
            running = RUNNING.get(uploadId);
            if (running == null && !started) {
                RUNNING.put(uploadId, this);
                running = this;
                started = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        upload();
                    }
                }, "upload-" + uploadId).start();
            }
        }
        if (running == null || running.finished) {
            delegate.onCompletedWhileNotObserving();
        } else {
            running.observers.add(observer);
        }
        final MultipartUploadRequest observed = running;
        return new RequestObserver(new Runnable() {
            @Override
            public void run() {
                if (observed != null) {
                    observed.observers.remove(observer);
                }
            }
        });
    }

    private void upload() {
        OkHttpClient client = UploadServiceConfig.getHttpStack().newClient();
        long totalBytes = 0;
        ServerResponse response = null;
        Throwable error = null;
        for (int attempt = 0; attempt <= maxRetries; attempt++) {
            try {
                MultipartBody body = buildBody();
                totalBytes = body.contentLength();
                Request request = new Request.Builder()
                        .url(serverUrl)
                        .headers(headers.build())
                        .method(method, new ProgressBody(body, totalBytes))
                        .build();
                try (Response reply = client.newCall(request).execute()) {
                    response = new ServerResponse(reply.code(), reply.body() != null ? reply.body().string() : "");
                }
                error = response.getCode() >= 200 && response.getCode() < 300 ? null
                        : new IOException("Upload error: the server answered " + response.getCode()
                        + " " + response.getBodyString());
                break;
            } catch (IOException | RuntimeException e) {
                error = e;
            }
        }
        final UploadInfo info = new UploadInfo(error == null ? totalBytes : 0, totalBytes);
        final ServerResponse serverResponse = response;
        final Throwable exception = error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                finish(info, serverResponse, exception);
            }
        });
    }

    private MultipartBody buildBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String[] parameter : parameters) {
            builder.addFormDataPart(parameter[0], parameter[1]);
        }
        for (String[] file : files) {
            File upload = new File(file[1]);
            builder.addFormDataPart(file[0], upload.getName(),
                    RequestBody.create(MediaType.parse(contentType(upload)), upload));
        }
        return builder.build();
    }

    private static String contentType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(name);
        }
        return type != null ? type : "application/octet-stream";
    }

    /**
     * Runs on the upload thread; only whole-percent changes are passed on.
     */
    private void onBytesWritten(long uploadedBytes, long totalBytes) {
        final UploadInfo info = new UploadInfo(uploadedBytes, totalBytes);
        int percent = info.getProgressPercent();
        if (percent == lastPercent) {
            return;
        }
        lastPercent = percent;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showNotification(info.getProgressPercent());
                for (Observer observer : new ArrayList<>(observers)) {
                    if (observer.isAlive()) {
                        observer.delegate.onProgress(observer.context, info);
                    }
                }
            }
        });
    }

    private void finish(UploadInfo info, ServerResponse response, Throwable error) {
        finished = true;
        synchronized (RUNNING) {
            RUNNING.remove(uploadId);
        }
        NotificationManagerCompat.from(context).cancel(uploadId, 0);
        if (UploadServiceConfig.isDebug()) {
            Log.d(TAG, "Upload " + uploadId + (error == null ? " succeeded" : " failed: " + error));
        }
        for (Observer observer : new ArrayList<>(observers)) {
            if (!observer.isAlive()) {
                continue;
            }
            if (error == null) {
                observer.delegate.onSuccess(observer.context, info, response);
            } else {
                observer.delegate.onError(observer.context, info, error);
            }
            observer.delegate.onCompleted(observer.context, info);
        }
        observers.clear();
    }

    private void showNotification(int percent) {
        String channel = UploadServiceConfig.getDefaultNotificationChannel();
        if (channel == null || finished) {
            return;
        }
        NotificationManagerCompat.from(context).notify(uploadId, 0,
                new NotificationCompat.Builder(context, channel)
                        .setSmallIcon(android.R.drawable.stat_sys_upload)
                        .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                        .setContentText(percent + "%")
                        .setProgress(100, percent, false)
                        .setOngoing(true)
                        .setOnlyAlertOnce(true)
                        .build());
    }

    /**
     * A delegate with the context and lifecycle it was subscribed with.
     */
    private static class Observer {

        final Context context;
        final LifecycleOwner owner;
        final RequestObserverDelegate delegate;

        Observer(Context context, LifecycleOwner owner, RequestObserverDelegate delegate) {
            this.context = context;
            this.owner = owner;
            this.delegate = delegate;
        }

        boolean isAlive() {
            return owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
        }
    }

    /**
     * Counts the bytes of the multipart body as OkHttp writes them.
     */
    private class ProgressBody extends RequestBody {

        private final RequestBody body;
        private final long totalBytes;

        ProgressBody(RequestBody body, long totalBytes) {
            this.body = body;
            this.totalBytes = totalBytes;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return totalBytes;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            onBytesWritten(0, totalBytes);
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    onBytesWritten(Math.min(written, totalBytes), totalBytes);
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
