/*
 * Runs a two-step exchange with no screen of its own. The redirect's code goes to the Fitbit token
 * endpoint, the returned user id and tokens are written onto the user held by AppController, and
 * then the same values are posted to the app's server. Only a StatusCode.SUCCESS answer from that
 * server leads to the toast, MessageEvent 100 on the EventBus and closing. Every other outcome of
 * either step goes through failed(), which toasts and closes.
 */
package com.torvovo.fittogether.presentation.activities;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.model.apiresponse.GetFitbitLoginResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitbit.FitBitUserModel;
import com.torvovo.fittogether.utilities.StatusCode;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives Fitbit's sign-in redirect (fittogether://auth_callback?code=...) that the menu's Fitbit
 * button and the composer's Sync open: trades the code for the account's tokens, keeps them on the
 * signed-in user where syncFitbit reads them, and saves them with feeds/save_fitbit as the sync does.
 */
public class FitbitCallbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the authorization code from the redirect's query string; it is used once, in the
        // token request below.
        String code = getIntent().getData().getQueryParameter("code");
        // The client id and redirect URI of the menu's authorize URL; no client secret is kept, so
        // no Authorization header is sent.
        AppController.getFitBitApiService().getFitBitToken(null, "YOUR_FITBIT_CLIENT_ID", "authorization_code",
                "fittogether://auth_callback", code).enqueue(new Callback<FitBitUserModel>() {
            @Override
            public void onResponse(@NonNull Call<FitBitUserModel> call, @NonNull Response<FitBitUserModel> response) {
                // A non-2xx answer from Fitbit ends the flow before the user object is touched.
                if (!response.isSuccessful()) {
                    failed();
                    return;
                }
                // Updates the user AppController holds and stores it back with setUser, so later
                // readers of the user see the new Fitbit id and tokens.
                User user = AppController.getUser_2();
                user.setUid(response.body().getUserId());
                user.setOauthToken(response.body().getAccessToken());
                user.setFitbitRefereshToken(response.body().getRefreshToken());
                AppController.setUser(user);
                // The server save is chained here so it starts only once the tokens are on the
                // user it reads them from.
                saveFitbit(user);
            }

            @Override
            public void onFailure(@NonNull Call<FitBitUserModel> call, @NonNull Throwable t) {
                failed();
            }
        });
    }

    private void saveFitbit(User user) {
        // The account is identified by the fitbit_id preference, the same key MainActivity's
        // server calls send.
        String fitbitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        AppController.getApiService().fitbitLoginResponse(fitbitId, user.getUid(), user.getOauthToken(),
                user.getFitbitRefereshToken()).enqueue(new Callback<GetFitbitLoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetFitbitLoginResponse> call, @NonNull Response<GetFitbitLoginResponse> response) {
                // A missing body counts as failure just like a non-success status; Retrofit gives
                // a null body for non-2xx codes, so those land here too.
                if (response.body() == null || response.body().getStatus() != StatusCode.SUCCESS) {
                    failed();
                    return;
                }
                Util.showToastMsg(FitbitCallbackActivity.this, "Fitbit synced successfully");
                // Code 100 tells EventBus subscribers that the Fitbit link was saved.
                EventBus.getDefault().post(new MessageEvent(100));
                finish();
            }

            @Override
            public void onFailure(@NonNull Call<GetFitbitLoginResponse> call, @NonNull Throwable t) {
                failed();
            }
        });
    }

    /**
     * Shared exit for every failure in both requests: one generic message, then the screen closes.
     */
    private void failed() {
        Util.showToastMsg(this, "Something went wrong, server not responding");
        finish();
    }
}
