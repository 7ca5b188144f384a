package com.torvovo.fittogether.network;

/**
 * Upload progress of a request body, as the screen that sends it hears of it.
 */
public class ProgressRequestBody {

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }
}
