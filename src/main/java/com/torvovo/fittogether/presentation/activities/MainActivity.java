package com.torvovo.fittogether.presentation.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.apiresponse.GetGymsResponse;
import com.torvovo.fittogether.model.profileabout.MyGym;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Utilities;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in home: a toolbar above R.id.main_fragment, which hosts the app's screens.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The user's gyms, read by the menu's My Gym. Null until the first answer arrives.
     */
    public List<MyGym> list;
    /**
     * User name of the profile on screen, written by the profile tabs and read by their reviews tab.
     */
    public String profileUserName;
    private ImageView ivActionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ivActionButton = (ImageView) findViewById(R.id.ivActionButton);
        hitGetGymsRequest();
    }

    public void hitGetGymsRequest() {
        String fitID = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        AppController.getApiService().getGymsResponse(fitID, 1).enqueue(new Callback<GetGymsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetGymsResponse> call, @NonNull Response<GetGymsResponse> response) {
                if (response.body() != null) {
                    list = response.body().getMyGyms();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetGymsResponse> call, @NonNull Throwable t) {
                Log.e("Failure", t.getMessage());
            }
        });
    }

    /**
     * Shows the fragment in R.id.main_fragment with the bundle as its arguments; back returns to
     * the screen before it.
     */
    public void launchFragmentWithBackStack(Bundle bundle, Fragment fragment) {
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Like launchFragmentWithBackStack, but the fragment takes the place of the one on screen, so
     * back skips it.
     */
    public void launchFragmentWithoutBackStack(Bundle bundle, Fragment fragment) {
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment).commit();
    }

    public void goBack() {
        getSupportFragmentManager().popBackStack();
    }

    public ImageView getFloatingActionButton() {
        return ivActionButton;
    }

    public void showActionButtonOnScreen(boolean show) {
        ivActionButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
