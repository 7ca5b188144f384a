/*
 * Network helpers: a fixed OkHttp logging level and a connectivity check. The check is available
 * with or without an error toast.
 */
package com.torvovo.fittogether.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torvovo.fittogether.R;

import okhttp3.logging.HttpLoggingInterceptor;

public class NetworkUtil {

    public static HttpLoggingInterceptor.Level getLogLevel() {
        // NONE turns off HTTP body and header logging for any client built with this level.
        return HttpLoggingInterceptor.Level.NONE;
    }

    public static boolean isConnectedToInternet(Context context) {
        // Same check as isConnectingToInternet, but it also shows a toast when there is no
        // connection.
        boolean isConnectedToInternet = isConnectingToInternet(context);
        if (!isConnectedToInternet) {
            Util.showToastMsg(context.getString(R.string.str_internet_connected_error));
        }
        return isConnectedToInternet;
    }

    public static boolean isConnectingToInternet(Context context){
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If there is no ConnectivityManager or no active network, the method reports not
        // connected. A network counts only in the CONNECTED state, not while it is still
        // connecting.
        if (connectivity != null)
        {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED)
            {
                return true;
            }

        }
        return false;
    }
}
