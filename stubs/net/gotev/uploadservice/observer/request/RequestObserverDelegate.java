package net.gotev.uploadservice.observer.request;

import android.content.Context;

import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.network.ServerResponse;

/**
 * Stand-in for Android Upload Service 4.x's RequestObserverDelegate: receives an upload's events
 * on the main thread. onCompleted follows both onSuccess and onError.
 */
public interface RequestObserverDelegate {

    void onProgress(Context context, UploadInfo uploadInfo);

    void onSuccess(Context context, UploadInfo uploadInfo, ServerResponse serverResponse);

    void onError(Context context, UploadInfo uploadInfo, Throwable exception);

    void onCompleted(Context context, UploadInfo uploadInfo);

    /**
     * Called when a request is subscribed to after its upload already ended.
     */
    void onCompletedWhileNotObserving();
}
