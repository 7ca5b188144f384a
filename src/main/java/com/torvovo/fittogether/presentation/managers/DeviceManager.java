/*
 * Sends this device's Firebase Cloud Messaging token to the backend. registerDeviceRequest()
 * checks for a connection and then calls hitRegisterDeviceRequest(). That method reads the stored
 * fitbit_id and asks Firebase for the token asynchronously. It then saves the token under the
 * deviceToken preference and passes it, with the device id, hardware and software info and the
 * platform name, to the API service. The server's reply is not used, and only transport failures
 * are logged.
 */
package com.torvovo.fittogether.presentation.managers;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.NetworkUtil;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceManager 
{
	private static final String TAG = DeviceManager.class.getSimpleName();
	private Context mContext;

	public DeviceManager(Context context) 
	{
		mContext = context;
	}

	private void hitRegisterDeviceRequest()
	{
		final String storedFitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
		// A one-slot array lets the anonymous listener below store the token, since a captured
		// local must be effectively final.
		final String[] token = new String[1];
		token[0] = "";
		// This try only covers starting the token request; the listener runs later, outside it.
		try {
			FirebaseMessaging.getInstance().getToken()
					.addOnCompleteListener(new OnCompleteListener<String>() {
						@Override
						public void onComplete(@NonNull Task<String> task) {
							// On failure nothing is saved or sent, and no retry is made.
							if (!task.isSuccessful()) {
								Log.d(getTag(), "Fetching FCM registration token failed"
										+ task.getException());
								return;
							}
							// Get new FCM registration token
							token[0] = task.getResult();
							Utilities.getInstance(mContext).saveStringPreferences("deviceToken", token[0]);
							Log.d("deviceToken", "FCM registration token received");
							String deviceID = Util.getDeviceId(mContext);
							String deviceModel = Util.getHardwareAndSoftwareInfo(mContext);
							// The stored fitbit id fills both of the first two arguments.
							Call<Object> call = AppController.getApiService()
									.registerDeviceTokenResponse(storedFitbitId, storedFitbitId, token[0],
											"Android", deviceID, deviceModel);
							call.enqueue(new Callback<Object>() {
								@Override
								public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
								}

								@Override
								public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
									Log.e(getTag(), t.getMessage());
								}
							});
						}
					});
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	public void registerDeviceRequest()
	{
		// When offline, the call returns without doing anything and is not queued for later.
		if(NetworkUtil.isConnectedToInternet(mContext))
		{
			hitRegisterDeviceRequest();
		}
	}

	static String getTag() {
		return TAG;
	}

}
